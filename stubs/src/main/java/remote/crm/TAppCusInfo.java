// Stand-in for a company account's TAppCusInfo service (CRM): creates customer records for linked companies.
package remote.crm;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class TAppCusInfo extends CustomService {

    /**
     * In: rows CusCode_ = a customer's company number. For each, the customer record of this company linked to it
     * (VineCorp_) is returned, or created from that company's ourinfo (code C + 5 digits). Out: the records.
     */
    public boolean AppendCusInfoByCusVineCorp() throws SQLException {
        DataSet dataIn = dataIn();
        dataIn.first();
        while (dataIn.fetch()) {
            String cusCorpNo = dataIn.getString("CusCode_");
            if ("".equals(cusCorpNo))
                return fail("客户帐套不允许为空！");
            String sql = "select * from cusinfo where CorpNo_=? and VineCorp_=?";
            if (RemoteDb.appendTo(dataOut(), this, sql, getCorpNo(), cusCorpNo) > 0)
                continue;

            DataSet corp = RemoteDb.query(this, "select * from ourinfo where CorpNo_=?", cusCorpNo);
            if (corp.eof())
                return fail(String.format("找不到客户帐套 %s 的资料！", cusCorpNo));
            String shortName = corp.getString("ShortName_");
            if (RemoteDb.exists(this, "select Code_ from cusinfo where CorpNo_=? and ShortName_=?", getCorpNo(), shortName))
                return fail(String.format("客户简称 %s 已经存在, 不允许重复!", shortName));

            Map<String, Object> row = new LinkedHashMap<>();
            row.put("CorpNo_", getCorpNo());
            row.put("Code_", String.format("C%05d", RemoteDb.nextNumber(this, "cusinfo", "Code_", "C", 5, "CorpNo_=?",
                    getCorpNo())));
            row.put("ShortName_", shortName);
            row.put("Name_", corp.getString("Name_"));
            row.put("Contact_", corp.getString("Contact_"));
            row.put("Tel1_", corp.getString("Tel_"));
            row.put("Mobile_", corp.getString("Tel_"));
            row.put("Address_", corp.getString("Address_"));
            row.put("Currency_", corp.getString("Currency_"));
            row.put("VineCorp_", cusCorpNo);
            row.put("Disable_", false);
            row.put("AppUser_", getUserCode());
            row.put("AppDate_", RemoteDb.now());
            row.put("UpdateUser_", getUserCode());
            row.put("UpdateDate_", RemoteDb.now());
            RemoteDb.insert(this, "cusinfo", row);
            RemoteDb.appendTo(dataOut(), this, sql, getCorpNo(), cusCorpNo);
        }
        return true;
    }
}
