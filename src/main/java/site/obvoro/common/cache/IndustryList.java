/*
 * Loads the whole industry table on every call to create, using a fresh SystemHandle. Nothing is
 * kept between calls. Rows are sorted by It_ and then Code_. Each row becomes an immutable
 * code-and-name pair.
 */
package site.obvoro.common.cache;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.core.SystemHandle;

/**
 * 行业分类（表 industry，全系统共用）
 */
public class IndustryList {

    /**
     * Immutable pair. Its getters use the column names so that UI code can bind to them like an
     * entity.
     */
    public static class Industry {
        private final String code;
        private final String name;

        public Industry(String code, String name) {
            this.code = code;
            this.name = name;
        }

        public String getCode_() {
            return code;
        }

        public String getName_() {
            return name;
        }
    }

    /**
     * Each call opens and closes its own connection and returns a new list, which is empty when
     * the table has no rows.
     */
    public static List<Industry> create() {
        List<Industry> items = new ArrayList<>();
        try (SystemHandle handle = new SystemHandle()) {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select Code_,Name_ from %s order by It_,Code_", "industry");
            query.openReadonly();
            while (query.fetch())
                items.add(new Industry(query.getString("Code_"), query.getString("Name_")));
        }
        return items;
    }
}
