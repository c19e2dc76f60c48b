/*
 * Lists a company's product major classes, preferring the partclass table and falling back to the
 * classes used in PartInfo.
 */
package site.obvoro.common.pdm.bo;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 商品分类（表 partclass），没有维护分类时取商品资料中用到的大类
 */
public class PartClassList {

    public static List<Class1Record> getClass1(IHandle handle, String corpNo) {
        List<Class1Record> items = new ArrayList<>();
        MysqlQuery query = new MysqlQuery(handle);
        // Each class is ordered by its smallest It_, then by name, so repeated class rows collapse
        // into one.
        query.add("select Class1_,min(It_) as It_ from %s", "partclass");
        query.add("where CorpNo_='%s' and Class1_<>''", Utils.safeString(corpNo));
        query.add("group by Class1_ order by It_,Class1_");
        query.openReadonly();
        // The fallback runs only when partclass has no non-empty class for the company; empty
        // class names are excluded from both queries.
        if (query.eof()) {
            query = new MysqlQuery(handle);
            query.add("select distinct Class1_ from %s", "PartInfo");
            query.add("where CorpNo_='%s' and Class1_<>''", Utils.safeString(corpNo));
            query.add("order by Class1_");
            query.openReadonly();
        }
        while (query.fetch())
            items.add(new Class1Record(query.getString("Class1_")));
        return items;
    }
}
