// Stand-in for the public API server's SvrGeocode service (address -> map location): it never finds a location.
package remote.papi;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class SvrGeocode extends CustomService {

    /**
     * In: address_. There is no map service here: the answer is ok with one row whose location_ ("lng,lat"),
     * longitude_ and latitude_ are empty, so the supplier is saved without coordinates.
     */
    public boolean execute() {
        if ("".equals(dataIn().head().getString("address_").trim()))
            return fail("地址不允许为空！");
        dataOut().append().setValue("address_", dataIn().head().getString("address_")).setValue("location_", "")
                .setValue("longitude_", "").setValue("latitude_", "");
        return true;
    }
}
