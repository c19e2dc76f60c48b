/*
 * Looks up sample data stored as DataSet JSON in sysmenu_sample by its registered key. Blank
 * entries are treated the same as missing ones.
 */
package site.obvoro.common.admin;

import java.util.Optional;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 系统菜单的附属资料。示例数据存于表 sysmenu_sample（Code_ 为登记的键值，Data_ 为 DataSet 的 json）
 */
public class SysMenuList {
    public static final String SAMPLE_TABLE = "sysmenu_sample";

    /** 取得以 sampleKey 登记的示例数据，未登记时为空 */
    public Optional<DataSet> getSampleData(IHandle handle, String sampleKey) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Data_ from %s", SAMPLE_TABLE);
        query.addWhere().eq("Code_", sampleKey).build();
        // At most one row is read, so if a Code_ is repeated only the first row fetched is used.
        query.setMaximum(1);
        query.openReadonly();
        // A value that is empty or only whitespace counts as unregistered, so setJson never gets
        // blank text.
        if (query.eof() || "".equals(query.getString("Data_").trim()))
            return Optional.empty();
        DataSet dataSet = new DataSet();
        // The untrimmed column text goes to setJson; the trim above is only used for the emptiness
        // test.
        dataSet.setJson(query.getString("Data_"));
        return Optional.of(dataSet);
    }
}
