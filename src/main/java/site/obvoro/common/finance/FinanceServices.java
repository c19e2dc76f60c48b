/*
 * Holds ServiceSign constants for finance services, grouped by service class. Each constant
 * carries only a "Class.method" service name, and callers invoke it through ServiceSign. For
 * example, SvrAccountingObj.append names the append method of SvrAccountingObj.
 */
package site.obvoro.common.finance;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the finance module (all local services).
 */
public class FinanceServices {

    public static class SvrAccountingObj {
        public static final ServiceSign append = new ServiceSign("SvrAccountingObj.append");
    }

    public static class TAppTranAP {
        public static final ServiceSign getAPInfo = new ServiceSign("TAppTranAP.getAPInfo");
    }

    public static class SvrObjOption {
        public static final ServiceSign searchSupOption = new ServiceSign("SvrObjOption.searchSupOption");
        public static final ServiceSign ownerModify = new ServiceSign("SvrObjOption.ownerModify");
        public static final ServiceSign append = new ServiceSign("SvrObjOption.append");
        public static final ServiceSign delete = new ServiceSign("SvrObjOption.delete");
    }

}
