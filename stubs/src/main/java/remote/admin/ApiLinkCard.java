// Stand-in for the central admin server's ApiLinkCard service: the link cards of a customer company.
package remote.admin;

import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class ApiLinkCard extends CustomService {

    /**
     * In: CusCorpNo_ (the customer company). Out: one row per card with the card fields (CardNo_, SupCode_ = supplier
     * company, AppDate_...) plus VineCorp_ and ShortName_ of the supplier.
     */
    public boolean getLinkInfo() throws SQLException {
        DataRow headIn = dataIn().head();
        String cusCorpNo = headIn.getString("CusCorpNo_");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        String sql = "select l.*, l.SupCode_ as VineCorp_, ifnull(o.ShortName_,'') as ShortName_"
                + " from linkcard l left join ourinfo o on o.CorpNo_=l.SupCode_ where l.CusCode_=?"
                + " order by l.AppDate_ desc, l.UID_ desc";
        RemoteDb.appendTo(dataOut(), this, sql, cusCorpNo);
        return true;
    }
}
