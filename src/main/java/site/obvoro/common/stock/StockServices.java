package site.obvoro.common.stock;

import cn.cerc.mis.client.ServiceSign;

/**
 * Service signs of the stock module (local services).
 */
public class StockServices {

    public static class TAppPartStock {
        public static final ServiceSign download = new ServiceSign("TAppPartStock.download");
    }

}
