/*
 * Reads per-account switches, each looked up by its option key through CorpOptions.
 */
package site.obvoro.common.plugins;

import cn.cerc.db.core.IHandle;
import site.obvoro.common.admin.options.CorpOptions;

/**
 * 帐套个性化配置
 */
public class CorpConfig {
    /** 帐套参数代码：供应商资料显示【备注申明】栏位 */
    public static final String SUP_REPORT_REMARK = "EnableSupReportRemark";

    /**
     * Returns true when the account has the EnableSupReportRemark option switched on.
     */
    public static boolean enableSupReportRemark(IHandle handle) {
        return CorpOptions.isOn(handle, SUP_REPORT_REMARK);
    }
}
