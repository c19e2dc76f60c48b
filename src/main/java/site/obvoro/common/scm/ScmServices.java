/*
 * Holds fixed ServiceSign constants, grouped in nested classes named after the service they
 * address. Each sign's text is the nested class name, a dot and a method name. The method names
 * keep mixed casing exactly as written, such as TAppSupInfo.Download beside SvrPerSupInfo.search.
 */
package site.obvoro.common.scm;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the supply-chain module. ApiSupInfo runs in the supplier's own account
 * (callRemote with RemoteToken); the others are local services.
 */
public class ScmServices {

    /**
     * Method parts here mix styles (Download, updateFinal, update_SupInfo_Disable), and each
     * constant's name matches its method part letter for letter.
     */
    public static class TAppSupInfo {
        public static final ServiceSign Download = new ServiceSign("TAppSupInfo.Download");
        public static final ServiceSign Append = new ServiceSign("TAppSupInfo.Append");
        public static final ServiceSign Modify = new ServiceSign("TAppSupInfo.Modify");
        public static final ServiceSign updateFinal = new ServiceSign("TAppSupInfo.updateFinal");
        public static final ServiceSign update_SupInfo_Disable = new ServiceSign("TAppSupInfo.update_SupInfo_Disable");
        public static final ServiceSign createCorpNo = new ServiceSign("TAppSupInfo.createCorpNo");
        public static final ServiceSign getPurInfo = new ServiceSign("TAppSupInfo.getPurInfo");
        public static final ServiceSign UpdateObjType = new ServiceSign("TAppSupInfo.UpdateObjType");
    }

    /**
     * Every SvrPerSupInfo sign uses a lower-case method name, unlike most of TAppSupInfo.
     */
    public static class SvrPerSupInfo {
        public static final ServiceSign search = new ServiceSign("SvrPerSupInfo.search");
        public static final ServiceSign append = new ServiceSign("SvrPerSupInfo.append");
        public static final ServiceSign modify = new ServiceSign("SvrPerSupInfo.modify");
        public static final ServiceSign appendAll = new ServiceSign("SvrPerSupInfo.appendAll");
        public static final ServiceSign updateDisable = new ServiceSign("SvrPerSupInfo.updateDisable");
    }

    public static class TAppCollateSup {
        public static final ServiceSign getPartInfo = new ServiceSign("TAppCollateSup.getPartInfo");
        public static final ServiceSign append = new ServiceSign("TAppCollateSup.append");
        public static final ServiceSign delete = new ServiceSign("TAppCollateSup.delete");
    }

    public static class TAppSCMBrand {
        public static final ServiceSign Search_Brand = new ServiceSign("TAppSCMBrand.Search_Brand");
    }

    public static class ApiSupInfo {
        public static final ServiceSign getSupAD = new ServiceSign("ApiSupInfo.getSupAD");
    }

}
