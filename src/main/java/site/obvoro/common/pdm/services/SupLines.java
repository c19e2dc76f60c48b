package site.obvoro.common.pdm.services;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

/**
 * 供应商明细行（银行帐号、联系人）的共用操作：行按公司、供应商代码与序 It_ 存放。
 */
class SupLines {

    /** 打开供应商主档（可编辑），不存在时报错 */
    static MysqlQuery openSupInfo(IHandle handle, String supCode) throws DataValidateException {
        MysqlQuery sup = new MysqlQuery(handle);
        sup.add("select UID_,CorpNo_,Code_,Contact_,Mobile_,SupAccountBank_,SupAccountNo_,UpdateUser_,UpdateDate_ from %s",
                "supinfo");
        sup.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", supCode).build();
        sup.open();
        DataValidateException.stopRun(String.format("供应商 %s 不存在！", supCode), sup.eof());
        return sup;
    }

    /** 打开供应商的明细行（可编辑）；it > 0 时只取该行 */
    static MysqlQuery openLines(IHandle handle, String table, String supCode, int it) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", table);
        SqlWhere where = query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCode_", supCode);
        if (it > 0)
            where.eq("It_", it);
        where.build();
        query.add("order by It_");
        query.open();
        return query;
    }

    /** 将供应商剩余的明细行重新编号为 1,2,...，返回停在第一行的数据集 */
    static MysqlQuery renumber(IHandle handle, String table, String supCode) {
        MysqlQuery query = openLines(handle, table, supCode, 0);
        int i = 0;
        while (query.fetch()) {
            i++;
            if (query.getInt("It_") != i) {
                query.edit();
                query.setValue("It_", i);
                query.post();
            }
        }
        query.first();
        return query;
    }

    static void checkLength(String title, String value, int max) throws DataValidateException {
        DataValidateException.stopRun(String.format("%s 不能超过 %d 个字符！", title, max),
                value != null && value.length() > max);
    }

}
