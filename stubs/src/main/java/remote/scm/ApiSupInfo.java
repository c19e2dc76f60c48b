// Stand-in for a supplier account's ApiSupInfo service (SCM): the adverts it shows to its customers.
package remote.scm;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class ApiSupInfo extends CustomService {

    /**
     * In: Source_, SrcType_ (both optional filters). Out: this company's enabled adverts in force today (table
     * sup_ad) with SupCorpNo_ and SupName_ (the supplier's short name) added.
     */
    public boolean getSupAD() throws SQLException {
        DataRow headIn = dataIn().head();
        List<Object> params = new ArrayList<>();
        StringBuilder sql = new StringBuilder("select a.*, a.CorpNo_ as SupCorpNo_, ifnull(o.ShortName_,'') as SupName_"
                + " from sup_ad a left join ourinfo o on o.CorpNo_=a.CorpNo_ where a.CorpNo_=? and a.Enabled_=1"
                + " and (a.BeginDate_ is null or a.BeginDate_<=now()) and (a.EndDate_ is null or a.EndDate_>=now())");
        params.add(getCorpNo());
        for (String field : new String[] { "Source_", "SrcType_" }) {
            if (headIn.hasValue(field)) {
                sql.append(" and a.").append(field).append("=?");
                params.add(headIn.getString(field));
            }
        }
        sql.append(" order by a.It_, a.UID_");
        RemoteDb.appendTo(dataOut(), this, sql.toString(), params.toArray());
        return true;
    }
}
