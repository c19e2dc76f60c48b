// Stand-in for a company account's ApiCusInfo service (CRM): its customer records (table cusinfo) seen by other companies.
package remote.crm;

import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class ApiCusInfo extends CustomService {

    /**
     * Links one of this company's customer records to the customer's own account. In: DownCusCode_ (the customer
     * code here), CusCorpNo_ (the customer's company). The record's VineCorp_ becomes CusCorpNo_.
     */
    public boolean updateByCusCode() throws SQLException {
        DataRow headIn = dataIn().head();
        String cusCode = headIn.getString("DownCusCode_");
        String cusCorpNo = headIn.getString("CusCorpNo_");
        if ("".equals(cusCode))
            return fail("客户代码不允许为空！");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        DataSet ds = RemoteDb.query(this, "select Code_, VineCorp_ from cusinfo where CorpNo_=? and Code_=?",
                getCorpNo(), cusCode);
        if (ds.eof())
            return fail(String.format("找不到客户代码 %s 的客户资料！", cusCode));
        String vineCorp = ds.getString("VineCorp_");
        if (!"".equals(vineCorp) && !vineCorp.equals(cusCorpNo))
            return fail(String.format("客户 %s 已经与帐套 %s 建立互联，不允许重复！", cusCode, vineCorp));
        RemoteDb.exec(this, "update cusinfo set VineCorp_=?, UpdateUser_=?, UpdateDate_=? where CorpNo_=? and Code_=?",
                cusCorpNo, getUserCode(), RemoteDb.now(), getCorpNo(), cusCode);
        return true;
    }

    /** In: CusCorpNo_. Out: this company's customer records linked to that company (cusinfo.*; Code_ first). */
    public boolean getCusInfoByCusCorpNo() throws SQLException {
        String cusCorpNo = dataIn().head().getString("CusCorpNo_");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        RemoteDb.appendTo(dataOut(), this, "select * from cusinfo where CorpNo_=? and VineCorp_=? order by Code_",
                getCorpNo(), cusCorpNo);
        return true;
    }
}
