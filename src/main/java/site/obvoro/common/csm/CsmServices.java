package site.obvoro.common.csm;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the cloud-warehouse module; they run in the cloud-warehouse company's account
 * (callRemote with RemoteToken).
 */
public class CsmServices {

    public static class SvrCsmSupInfo {
        public static final ServiceSign asyncSupInfo = new ServiceSign("SvrCsmSupInfo.asyncSupInfo");
    }

}
