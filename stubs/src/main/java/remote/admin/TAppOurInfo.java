// Stand-in for the central admin server's TAppOurInfo service: company accounts (check a manager phone, open one).
package remote.admin;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class TAppOurInfo extends CustomService {

    /** In: ManagerPhone_. Out: the companies (CorpNo_, ShortName_, ManagerPhone_) already managed by that phone. */
    public boolean checkManagerPhone() throws SQLException {
        String phone = dataIn().head().getString("ManagerPhone_").trim();
        if ("".equals(phone))
            return fail("资料管理员电话不允许为空！");
        RemoteDb.appendTo(dataOut(), this,
                "select CorpNo_, ShortName_, ManagerPhone_ from ourinfo where ManagerPhone_=?", phone);
        return true;
    }

    /**
     * Opens a new company account. In: Industry_, IndustryCode_, ShortName_, Name_, Contact_, MaxUserNum_, Tel_,
     * ManagerPhone_, Area1_, Area2_, Address_, PaymentType_, Status_, Remark_. Creates the ourinfo row under the next
     * free 6-digit corp number and its manager user (code corp + "01", all rights). Out: one row CorpNo_, UserCode_.
     */
    public boolean Append() throws SQLException {
        DataRow headIn = dataIn().head();
        String shortName = headIn.getString("ShortName_").trim();
        String name = headIn.getString("Name_").trim();
        String phone = headIn.getString("ManagerPhone_").replaceAll("\\s+", "");
        String contact = headIn.getString("Contact_").trim();
        if ("".equals(shortName))
            return fail("企业简称不允许为空！");
        if ("".equals(name))
            return fail("企业名称不允许为空！");
        if ("".equals(phone))
            return fail("资料管理员电话不允许为空！");
        if (RemoteDb.exists(this, "select CorpNo_ from ourinfo where ManagerPhone_=?", phone))
            return fail(String.format("手机号码 %s 已经是其它帐套的管理员电话！", phone));
        if (RemoteDb.exists(this, "select Code_ from userinfo where Mobile_=?", phone))
            return fail(String.format("手机号码 %s 已经被其它帐号使用！", phone));

        int next = RemoteDb.nextNumber(this, "ourinfo", "CorpNo_", "", 6, "1=1");
        String corpNo = String.format("%06d", Math.max(next, 100001));
        String userCode = corpNo + "01";

        Map<String, Object> corp = new LinkedHashMap<>();
        corp.put("CorpNo_", corpNo);
        corp.put("ShortName_", shortName);
        corp.put("Name_", name);
        corp.put("Industry_", headIn.getString("Industry_"));
        corp.put("IndustryCode_", headIn.getString("IndustryCode_"));
        corp.put("Contact_", contact);
        corp.put("Tel_", headIn.getString("Tel_"));
        corp.put("ManagerPhone_", phone);
        corp.put("Area1_", headIn.getString("Area1_"));
        corp.put("Area2_", headIn.getString("Area2_"));
        corp.put("Address_", headIn.getString("Address_"));
        corp.put("Currency_", "CNY");
        corp.put("MaxUserNum_", headIn.getInt("MaxUserNum_"));
        corp.put("PaymentType_", headIn.getInt("PaymentType_"));
        corp.put("Status_", headIn.getInt("Status_"));
        corp.put("Remark_", headIn.getString("Remark_"));
        corp.put("AppUser_", getUserCode());
        corp.put("AppDate_", RemoteDb.now());
        corp.put("UpdateUser_", getUserCode());
        corp.put("UpdateDate_", RemoteDb.now());
        RemoteDb.insert(this, "ourinfo", corp);

        Map<String, Object> user = new LinkedHashMap<>();
        user.put("CorpNo_", corpNo);
        user.put("Code_", userCode);
        user.put("Name_", "".equals(contact) ? "管理员" : contact);
        user.put("Mobile_", phone);
        user.put("SuperUser_", true);
        user.put("Enabled_", true);
        RemoteDb.insert(this, "userinfo", user);

        Map<String, Object> right = new LinkedHashMap<>();
        right.put("CorpNo_", corpNo);
        right.put("UserCode_", userCode);
        right.put("Permission_", "*");
        right.put("Action_", "*");
        RemoteDb.insert(this, "userrights", right);

        dataOut().append().setValue("CorpNo_", corpNo).setValue("UserCode_", userCode);
        return true;
    }
}
