package site.obvoro.common.admin;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the admin module. SvrNetInfoBase points at this project's entity services
 * (called by name alone); the others run on the central admin server (callRemote with CenterToken).
 */
public class AdminServices {

    public static class SvrNetInfoBase {
        public static final ServiceSign search = new ServiceSign("SvrNetInfoSearch");
        public static final ServiceSign append = new ServiceSign("SvrNetInfoAppend");
        public static final ServiceSign modify = new ServiceSign("SvrNetInfoModify");
    }

    public static class ApiLinkCard {
        public static final ServiceSign getLinkInfo = new ServiceSign("ApiLinkCard.getLinkInfo");
    }

    public static class TAppVineOptions {
        public static final ServiceSign getAllowMallShareCorp = new ServiceSign("TAppVineOptions.getAllowMallShareCorp");
    }

    public static class TAppOurInfo {
        public static final ServiceSign Append = new ServiceSign("TAppOurInfo.Append");
        public static final ServiceSign checkManagerPhone = new ServiceSign("TAppOurInfo.checkManagerPhone");
    }

    public static class ApiUserInfo {
        public static final ServiceSign checkMobile = new ServiceSign("ApiUserInfo.checkMobile");
    }

    public static class TAppLinkCard {
        public static final ServiceSign Append = new ServiceSign("TAppLinkCard.Append");
    }

}
