/*
 * Reads the current account's AccInitYearMonth option through CorpOptions.getValue, returning the
 * trimmed text or "".
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import site.obvoro.common.admin.options.CorpOptions;

/**
 * 财务期初开帐年月（yyyyMM），未设置时为空
 */
public class AccInitYearMonth {
    public static final String CODE = "AccInitYearMonth";

    public static String getYearMonth(IHandle handle) {
        return CorpOptions.getValue(handle, CODE);
    }
}
