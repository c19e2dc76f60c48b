// Stand-in for the central admin server's ApiUserInfo service: looks up user accounts of every company.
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
public class ApiUserInfo extends CustomService {

    /** In: Mobile_. Out: the users (CorpNo_, Code_, Name_, Mobile_) of any company with that mobile. */
    public boolean checkMobile() throws SQLException {
        String mobile = dataIn().head().getString("Mobile_").trim();
        if ("".equals(mobile))
            return fail("手机号码不允许为空！");
        RemoteDb.appendTo(dataOut(), this, "select CorpNo_, Code_, Name_, Mobile_ from userinfo where Mobile_=?",
                mobile);
        return true;
    }
}
