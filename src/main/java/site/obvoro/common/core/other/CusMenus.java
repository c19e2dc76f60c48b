/*
 * Answers whether the handle's account has ordered a given menu code, by looking up at most one
 * cus_menus row with a matching CorpNo_ and Code_. The answer is true exactly when such a row
 * exists.
 */
package site.obvoro.common.core.other;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 帐套订购的菜单（表 cus_menus）
 */
public class CusMenus {

    public static boolean isOrderMenu(IHandle handle, String menuCode) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_ from %s", "cus_menus");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", menuCode).build();
        query.setMaximum(1);
        query.openReadonly();
        return !query.eof();
    }
}
