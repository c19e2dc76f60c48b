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
 * 供应商更多联系人：表 supcontact，每个供应商按序 It_ 1,2,... 编号。序1的联系人与手机同步到
 * supinfo.Contact_/Mobile_（供应商资料主要联系人）。
 */
@Component
@Scope("prototype")
@Description("供应商联系人")
public class SvrSupContact implements IService {
    public static final String TABLE = "supcontact";

    public DataSet download(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select SupCode_,It_,Contact_,Mobile_,QQ_,Email_,Remark_ from %s", TABLE);
        SqlWhere where = query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCode_", supCode);
        if (headIn.hasValue("It_"))
            where.eq("It_", headIn.getInt("It_"));
        where.build();
        query.add("order by It_");
        query.openReadonly();
        if (headIn.hasValue("It_") && query.eof())
            throw new DataValidateException(String.format("找不到供应商 %s 序号为 %s 的联系人！", supCode, headIn.getString("It_")));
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
                updateSupInfo(handle, sup, headIn.getString("Contact_"), headIn.getString("Mobile_"));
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
            DataValidateException.stopRun(String.format("找不到供应商 %s 序号为 %s 的联系人！", supCode, it), query.eof());
            query.edit();
            copyFields(query, headIn);
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.post();
            if (it == 1)
                updateSupInfo(handle, sup, headIn.getString("Contact_"), headIn.getString("Mobile_"));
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
            DataValidateException.stopRun(String.format("找不到供应商 %s 序号为 %s 的联系人！", supCode, it), query.eof());
            query.delete();
            // 其余的行重新编号为 1,2,...，新的序1成为供应商的主要联系人；删光时供应商资料保持不变
            MysqlQuery rest = SupLines.renumber(handle, TABLE, supCode);
            if (it == 1 && !rest.eof())
                updateSupInfo(handle, sup, rest.getString("Contact_"), rest.getString("Mobile_"));
            tx.commit();
        }
        return new DataSet().setOk();
    }

    private void validate(String supCode, DataRow headIn) throws DataValidateException {
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        DataValidateException.stopRun("联系人姓名不允许为空！", Utils.isEmpty(headIn.getString("Contact_").trim()));
        SupLines.checkLength("姓名", headIn.getString("Contact_"), 30);
        SupLines.checkLength("手机号码", headIn.getString("Mobile_"), 30);
        SupLines.checkLength("QQ号码", headIn.getString("QQ_"), 20);
        SupLines.checkLength("邮箱", headIn.getString("Email_"), 60);
        SupLines.checkLength("备注", headIn.getString("Remark_"), 200);
    }

    private void copyFields(MysqlQuery query, DataRow headIn) {
        query.setValue("Contact_", headIn.getString("Contact_").trim());
        query.setValue("Mobile_", headIn.getString("Mobile_").trim());
        query.setValue("QQ_", headIn.getString("QQ_").trim());
        query.setValue("Email_", headIn.getString("Email_").trim());
        query.setValue("Remark_", headIn.getString("Remark_"));
    }

    private void updateSupInfo(IHandle handle, MysqlQuery sup, String contact, String mobile) {
        sup.edit();
        sup.setValue("Contact_", contact.trim());
        sup.setValue("Mobile_", mobile.trim());
        sup.setValue("UpdateUser_", handle.getUserCode());
        sup.setValue("UpdateDate_", new Datetime());
        sup.post();
    }

}
