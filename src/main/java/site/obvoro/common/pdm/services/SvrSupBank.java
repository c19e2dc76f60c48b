package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 供应商多银行帐号：表 supbank，每个供应商按序 It_ 1,2,... 编号。序1的银行名称与帐号同步到
 * supinfo.SupAccountBank_/SupAccountNo_（供应商资料与付款单使用）。
 */
@Component
@Scope("prototype")
@Description("供应商银行帐号")
public class SvrSupBank implements IService {
    public static final String TABLE = "supbank";

    public DataSet download(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select SupCode_,It_,AccountBank_,Name_,AccountNo_,Code_,Remark_ from %s", TABLE);
        SqlWhere where = query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCode_", supCode);
        if (headIn.hasValue("It_"))
            where.eq("It_", headIn.getInt("It_"));
        where.build();
        query.add("order by It_");
        query.openReadonly();
        if (headIn.hasValue("It_") && query.eof())
            throw new DataValidateException(String.format("找不到供应商 %s 序号为 %s 的银行帐号！", supCode, headIn.getString("It_")));
        return query.setOk();
    }

    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        validate(supCode, headIn);
        int it = 1;
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = SupLines.openSupInfo(handle, supCode);
            MysqlQuery query = SupLines.openLines(handle, TABLE, supCode, 0);
            while (query.fetch())
                it = Math.max(it, query.getInt("It_") + 1);
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            query.setValue("SupCode_", supCode);
            query.setValue("It_", it);
            copyFields(query, headIn);
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.post();
            if (it == 1)
                updateSupInfo(handle, sup, headIn.getString("Name_"), headIn.getString("AccountNo_"));
            tx.commit();
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("SupCode_", supCode);
        dataOut.head().setValue("It_", it);
        return dataOut.setOk();
    }

    public DataSet modify(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        int it = headIn.getInt("It_");
        DataValidateException.stopRun("序号不允许为空！", it <= 0);
        validate(supCode, headIn);
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = SupLines.openSupInfo(handle, supCode);
            MysqlQuery query = SupLines.openLines(handle, TABLE, supCode, it);
            DataValidateException.stopRun(String.format("找不到供应商 %s 序号为 %s 的银行帐号！", supCode, it), query.eof());
            query.edit();
            copyFields(query, headIn);
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.post();
            if (it == 1)
                updateSupInfo(handle, sup, headIn.getString("Name_"), headIn.getString("AccountNo_"));
            tx.commit();
        }
        return new DataSet().setOk();
    }

    public DataSet delete(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        int it = headIn.getInt("It_");
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        DataValidateException.stopRun("序号不允许为空！", it <= 0);
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = SupLines.openSupInfo(handle, supCode);
            MysqlQuery query = SupLines.openLines(handle, TABLE, supCode, it);
            DataValidateException.stopRun(String.format("找不到供应商 %s 序号为 %s 的银行帐号！", supCode, it), query.eof());
            String oldNo = query.getString("AccountNo_");
            query.delete();
            // 其余的行重新编号为 1,2,...，新的序1同步到供应商资料
            MysqlQuery rest = SupLines.renumber(handle, TABLE, supCode);
            if (it == 1) {
                if (!rest.eof())
                    updateSupInfo(handle, sup, rest.getString("Name_"), rest.getString("AccountNo_"));
                else if (oldNo.equals(sup.getString("SupAccountNo_")))
                    updateSupInfo(handle, sup, "", "");
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    private void validate(String supCode, DataRow headIn) throws DataValidateException {
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        DataValidateException.stopRun("户名不允许为空！", Utils.isEmpty(headIn.getString("AccountBank_").trim()));
        DataValidateException.stopRun("银行名称不允许为空！", Utils.isEmpty(headIn.getString("Name_").trim()));
        DataValidateException.stopRun("银行帐号不允许为空！", Utils.isEmpty(headIn.getString("AccountNo_").trim()));
        SupLines.checkLength("户名", headIn.getString("AccountBank_"), 80);
        SupLines.checkLength("银行名称", headIn.getString("Name_"), 80);
        SupLines.checkLength("银行帐号", headIn.getString("AccountNo_"), 40);
        SupLines.checkLength("银行代码", headIn.getString("Code_"), 30);
        SupLines.checkLength("备注", headIn.getString("Remark_"), 200);
    }

    private void copyFields(MysqlQuery query, DataRow headIn) {
        query.setValue("AccountBank_", headIn.getString("AccountBank_").trim());
        query.setValue("Name_", headIn.getString("Name_").trim());
        query.setValue("AccountNo_", headIn.getString("AccountNo_").trim());
        query.setValue("Code_", headIn.getString("Code_").trim());
        query.setValue("Remark_", headIn.getString("Remark_"));
    }

    private void updateSupInfo(IHandle handle, MysqlQuery sup, String bankName, String accountNo) {
        sup.edit();
        sup.setValue("SupAccountBank_", bankName.trim());
        sup.setValue("SupAccountNo_", accountNo.trim());
        sup.setValue("UpdateUser_", handle.getUserCode());
        sup.setValue("UpdateDate_", new Datetime());
        sup.post();
    }

}
