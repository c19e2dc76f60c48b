package site.obvoro.common.papi;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the public API server (callRemote with PApiToken).
 */
public class PApiServices {

    public static class SvrGeocode {
        public static final ServiceSign execute = new ServiceSign("SvrGeocode.execute");
    }

}
