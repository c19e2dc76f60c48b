package site.obvoro.common.crm;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the customer module. All of them run in another company's account (callRemote
 * with RemoteToken).
 */
public class CrmServices {

    public static class ApiCusInfo {
        public static final ServiceSign updateByCusCode = new ServiceSign("ApiCusInfo.updateByCusCode");
        public static final ServiceSign getCusInfoByCusCorpNo = new ServiceSign("ApiCusInfo.getCusInfoByCusCorpNo");
    }

    public static class TAppCusInfo {
        public static final ServiceSign AppendCusInfoByCusVineCorp = new ServiceSign("TAppCusInfo.AppendCusInfoByCusVineCorp");
    }

}
