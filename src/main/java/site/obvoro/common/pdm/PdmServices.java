/*
 * Holds constant ServiceSign handles, each built from a Class.method string, that callers use to
 * invoke the supplier bank, supplier contact and customer-part services. The nested classes give
 * call sites a typed path such as PdmServices.SvrSupBank.append instead of a literal string.
 */
package site.obvoro.common.pdm;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the product-data module. ApiCusPart runs in the supplier's account (callRemote
 * with RemoteToken); SvrSupBank and SvrSupContact are local services.
 */
public class PdmServices {

    /**
     * These strings are the only thing tying the constants to the service methods, so renaming a
     * service method means changing the matching string here.
     */
    public static class SvrSupBank {
        public static final ServiceSign download = new ServiceSign("SvrSupBank.download");
        public static final ServiceSign append = new ServiceSign("SvrSupBank.append");
        public static final ServiceSign modify = new ServiceSign("SvrSupBank.modify");
        public static final ServiceSign delete = new ServiceSign("SvrSupBank.delete");
    }

    public static class SvrSupContact {
        public static final ServiceSign download = new ServiceSign("SvrSupContact.download");
        public static final ServiceSign append = new ServiceSign("SvrSupContact.append");
        public static final ServiceSign modify = new ServiceSign("SvrSupContact.modify");
        public static final ServiceSign delete = new ServiceSign("SvrSupContact.delete");
    }

    public static class ApiCusPart {
        public static final ServiceSign appendPart_Cus = new ServiceSign("ApiCusPart.appendPart_Cus");
        public static final ServiceSign deletePart_Cus = new ServiceSign("ApiCusPart.deletePart_Cus");
    }

}
