/*
 * Queues master data for an external ERP program. Each upload call inserts one row into sync_erp
 * with the company, data type, record code, the whole dataset as JSON, status 0, and the user and
 * time that queued it.
 */
package site.obvoro.common.stock.bo;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 与外部 ERP 的资料同步：upload 将资料记入同步队列（表 sync_erp，Status_ 0 待同步），由 ERP 连接程序取走
 */
public class SyncERP {
    public static final String TABLE = "sync_erp";
    private final IHandle handle;

    public SyncERP(IHandle handle) {
        this.handle = handle;
    }

    /**
     * @param dataIn   触发同步的服务请求
     * @param dataType 资料类别，如 SupCode（供应商）
     * @param data     要同步的资料，单头为资料本身（Code_ 为资料代码）
     */
    public void upload(DataSet dataIn, String dataType, DataSet data) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", TABLE);
        // A maximum of 0 rows keeps the open from reading existing queue rows, because the query
        // is only used to append a new one.
        query.setMaximum(0);
        query.open();
        query.append();
        query.setValue("CorpNo_", handle.getCorpNo());
        query.setValue("DataType_", dataType);
        // Code_ is taken from the data's head row, so the caller must set it there before
        // uploading.
        query.setValue("Code_", data.head().getString("Code_"));
        query.setValue("Data_", data.json());
        query.setValue("Status_", 0);
        query.setValue("AppUser_", handle.getUserCode());
        query.setValue("AppDate_", new Datetime());
        query.post();
    }
}
