// Stand-in for the central admin server's TAppLinkCard service: creates a link card between two companies.
package remote.admin;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;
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
public class TAppLinkCard extends CustomService {

    /**
     * In: CusCode_ (customer company), SupCode_ (supplier company), CardType_, Final_, AccEndDate_, CusUPLevel_,
     * DownCusCode_ (customer code at the supplier), UpSupCode_ (supplier code at the customer), Remark_.
     * Out: head CardNo_ (LC + yyyyMMdd + 4 digits).
     */
    public boolean Append() throws SQLException {
        DataRow headIn = dataIn().head();
        String cusCorpNo = headIn.getString("CusCode_");
        String supCorpNo = headIn.getString("SupCode_");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        if ("".equals(supCorpNo))
            return fail("供应商帐套不允许为空！");
        if (cusCorpNo.equals(supCorpNo))
            return fail("不允许与自己建立互联！");
        for (String corpNo : new String[] { cusCorpNo, supCorpNo }) {
            if (!RemoteDb.exists(this, "select CorpNo_ from ourinfo where CorpNo_=?", corpNo))
                return fail(String.format("帐套 %s 不存在！", corpNo));
        }
        if (RemoteDb.exists(this, "select CardNo_ from linkcard where CusCode_=? and SupCode_=?", cusCorpNo, supCorpNo))
            return fail(String.format("帐套 %s 与 %s 已经建立互联，不允许重复！", cusCorpNo, supCorpNo));

        String prefix = "LC" + new SimpleDateFormat("yyyyMMdd").format(new Date());
        String cardNo = prefix
                + String.format("%04d", RemoteDb.nextNumber(this, "linkcard", "CardNo_", prefix, 4, "1=1"));

        Map<String, Object> row = new LinkedHashMap<>();
        row.put("CardNo_", cardNo);
        row.put("CardType_", headIn.getInt("CardType_"));
        row.put("CusCode_", cusCorpNo);
        row.put("SupCode_", supCorpNo);
        row.put("Final_", headIn.getBoolean("Final_"));
        row.put("AccEndDate_", headIn.getString("AccEndDate_"));
        row.put("CusUPLevel_", headIn.getInt("CusUPLevel_"));
        row.put("DownCusCode_", headIn.getString("DownCusCode_"));
        row.put("UpSupCode_", headIn.getString("UpSupCode_"));
        row.put("Remark_", headIn.getString("Remark_"));
        row.put("AppUser_", getUserCode());
        row.put("AppDate_", RemoteDb.now());
        row.put("UpdateUser_", getUserCode());
        row.put("UpdateDate_", RemoteDb.now());
        RemoteDb.insert(this, "linkcard", row);
        dataOut().head().setValue("CardNo_", cardNo);
        return true;
    }
}
