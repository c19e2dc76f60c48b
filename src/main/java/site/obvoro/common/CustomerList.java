/*
 * Collects the accounts that belong to the LangWang group by reading every corp_options row for
 * the LangWangCsm code across all accounts. A fresh SystemHandle serves the query and is closed
 * when the try block ends. A row counts only when its trimmed Value_ passes CorpOptions.isOn. The
 * LinkedHashSet keeps query order and stores each account once.
 */
package site.obvoro.common;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.admin.options.CorpOptions;
import site.obvoro.common.core.SystemHandle;

/**
 * 特定客户群的帐套清单
 */
public class CustomerList {
    /** 帐套参数代码：属于朗旺云仓客户群 */
    public static final String LANG_WANG_CSM = "LangWangCsm";

    /** 朗旺云仓客户群的帐套（帐套参数 LangWangCsm 开启者），这些帐套的供应商资料显示税别 */
    public static Collection<String> langWangCsmCorpNos() {
        // LinkedHashSet drops a repeated CorpNo_ and keeps the order in which rows are fetched.
        Set<String> items = new LinkedHashSet<>();
        try (SystemHandle handle = new SystemHandle()) {
            MysqlQuery query = new MysqlQuery(handle);
            query.add("select CorpNo_,Value_ from %s", CorpOptions.TABLE);
            // Only Code_ is filtered, not CorpNo_, so rows from every account are read.
            query.addWhere().eq("Code_", LANG_WANG_CSM).build();
            query.openReadonly();
            while (query.fetch()) {
                // The raw column is read here, not through CorpOptions.getValue, so it must be
                // trimmed first: " on " becomes "on" and counts as on.
                if (CorpOptions.isOn(query.getString("Value_").trim()))
                    items.add(query.getString("CorpNo_"));
            }
        }
        return items;
    }
}
