// Stand-in for the central admin server's TAppVineOptions service: the companies that share their contact data.
package remote.admin;

import java.sql.SQLException;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class TAppVineOptions extends CustomService {
    /** Option (table corp_options) a company turns on ("1"/"true"/"on") to share its contact data in the mall. */
    public static final String AllowMallShare = "AllowMallShare";

    /** No input. Out: rows CorpNo_, ShortName_, Contact_, Tel_ of every company with the option on. */
    public boolean getAllowMallShareCorp() throws SQLException {
        RemoteDb.appendTo(dataOut(), this, "select o.CorpNo_, o.ShortName_, o.Contact_, o.Tel_ from corp_options v"
                + " join ourinfo o on o.CorpNo_=v.CorpNo_ where v.Code_=? and v.Value_ in ('1','true','on')"
                + " order by o.CorpNo_", AllowMallShare);
        return true;
    }
}
