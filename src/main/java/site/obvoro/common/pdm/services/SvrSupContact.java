package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 供应商更多联系人：表 supcontact，每个供应商按序 It_ 1,2,... 编号。序1的联系人与手机同步到
 * supinfo.Contact_/Mobile_（供应商资料主要联系人）；删光时供应商资料保持不变。
 */
@Component
@Scope("prototype")
@Description("供应商联系人")
public class SvrSupContact extends SupLines {
    public static final String TABLE = "supcontact";

    public SvrSupContact() {
        super(TABLE, "SupCode_,It_,Contact_,Mobile_,QQ_,Email_,Remark_", "联系人",
                new String[] { "Contact_", "Mobile_" }, new String[] { "Contact_", "Mobile_" });
    }

    @Override
    protected void validate(DataRow headIn) throws DataValidateException {
        // A name made only of spaces is rejected, while Mobile_, QQ_ and Email_ may be empty.
        DataValidateException.stopRun("联系人姓名不允许为空！", Utils.isEmpty(headIn.getString("Contact_").trim()));
        checkLength("姓名", headIn.getString("Contact_"), 30);
        checkLength("手机号码", headIn.getString("Mobile_"), 30);
        checkLength("QQ号码", headIn.getString("QQ_"), 20);
        checkLength("邮箱", headIn.getString("Email_"), 60);
        checkLength("备注", headIn.getString("Remark_"), 200);
    }

    @Override
    protected void copyFields(MysqlQuery query, DataRow headIn) {
        query.setValue("Contact_", headIn.getString("Contact_").trim());
        // Mobile_, QQ_ and Email_ are trimmed like the name, while Remark_ is kept as entered.
        query.setValue("Mobile_", headIn.getString("Mobile_").trim());
        query.setValue("QQ_", headIn.getString("QQ_").trim());
        query.setValue("Email_", headIn.getString("Email_").trim());
        query.setValue("Remark_", headIn.getString("Remark_"));
    }

}
