/*
 * Shared helpers keyed to the caller's handle. One lists the child accounts of the current account
 * from ourinfo. The other tests the current account's CsmVerify option through CorpOptions.
 */
package site.obvoro.common;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.admin.options.CorpOptions;

/**
 * 公共函数
 */
public class ObvoroCommon {
    /** 帐套参数代码：允许同步供应商至云仓 */
    public static final String CSM_VERIFY = "CsmVerify";

    /** 集团总部的子企业：帐套代码 -> 企业简称，没有子企业时为空 */
    public static Map<String, String> getSubCorpMap(IHandle handle) {
        Map<String, String> items = new LinkedHashMap<>();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select CorpNo_,ShortName_ from %s", OurInfoEntity.TABLE);
        // Children are the rows whose ParentCorp_ equals the current account, so an account with
        // no children gets an empty map.
        query.addWhere().eq("ParentCorp_", handle.getCorpNo()).build();
        // Rows are sorted by CorpNo_, and the LinkedHashMap keeps that order for callers.
        query.add("order by CorpNo_");
        query.openReadonly();
        while (query.fetch())
            items.put(query.getString("CorpNo_"), query.getString("ShortName_"));
        return items;
    }

    /** 帐套可将供应商同步至云仓 */
    public static boolean checkCsmVerify(IHandle handle) {
        // Reads only the handle's own account row; the value must be 1, true or on.
        return CorpOptions.isOn(handle, CSM_VERIFY);
    }
}
