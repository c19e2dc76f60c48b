package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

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
public class SvrSupBank extends SupLines {
    public static final String TABLE = "supbank";

    public SvrSupBank() {
        // The two arrays map Name_ to SupAccountBank_ and AccountNo_ to SupAccountNo_.
        super(TABLE, "SupCode_,It_,AccountBank_,Name_,AccountNo_,Code_,Remark_", "银行帐号",
                new String[] { "Name_", "AccountNo_" }, new String[] { "SupAccountBank_", "SupAccountNo_" });
    }

    @Override
    protected void validate(DataRow headIn) throws DataValidateException {
        // Checked after trim, so a value made only of spaces counts as empty.
        DataValidateException.stopRun("户名不允许为空！", Utils.isEmpty(headIn.getString("AccountBank_").trim()));
        DataValidateException.stopRun("银行名称不允许为空！", Utils.isEmpty(headIn.getString("Name_").trim()));
        DataValidateException.stopRun("银行帐号不允许为空！", Utils.isEmpty(headIn.getString("AccountNo_").trim()));
        // Lengths are checked on the untrimmed input, so surrounding spaces count toward the
        // limit.
        checkLength("户名", headIn.getString("AccountBank_"), 80);
        checkLength("银行名称", headIn.getString("Name_"), 80);
        checkLength("银行帐号", headIn.getString("AccountNo_"), 40);
        checkLength("银行代码", headIn.getString("Code_"), 30);
        checkLength("备注", headIn.getString("Remark_"), 200);
    }

    @Override
    protected void copyFields(MysqlQuery query, DataRow headIn) {
        query.setValue("AccountBank_", headIn.getString("AccountBank_").trim());
        query.setValue("Name_", headIn.getString("Name_").trim());
        query.setValue("AccountNo_", headIn.getString("AccountNo_").trim());
        query.setValue("Code_", headIn.getString("Code_").trim());
        // Remark_ is stored as entered, while the other fields are trimmed.
        query.setValue("Remark_", headIn.getString("Remark_"));
    }

    /** 最后一个帐号删除后，供应商资料仍是该帐号时清空 */
    @Override
    protected void lastLineDeleted(IHandle handle, MysqlQuery sup, DataRow line) {
        // If supinfo's account number was since changed to another value, it is kept. Only a match
        // is blanked, with the update user and time stamped.
        if (line.getString("AccountNo_").equals(sup.getString("SupAccountNo_")))
            updateSupInfo(handle, sup, "", "");
    }

}
