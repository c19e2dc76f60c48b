/*
 * Guards the creation of finance objects. checkInitSystem stops with DataValidateException unless
 * the account's opening year-month is set and is in yyyyMM form.
 */
package site.obvoro.common.finance;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.common.admin.options.corp.AccInitYearMonth;

/**
 * 财务公共检查
 */
public class FinanceTools {

    /** 新增对象前检查财务期初开帐年月已正确设置 */
    public static void checkInitSystem(IHandle handle) throws DataValidateException {
        String ym = AccInitYearMonth.getYearMonth(handle);
        if (Utils.isEmpty(ym))
            throw new DataValidateException("财务期初开帐年月未设置，请先完成财务期初设置！");
        // The pattern takes four digits plus a month from 01 to 12. "202401" passes, while "20241"
        // and "202413" are rejected.
        if (!ym.matches("\\d{4}(0[1-9]|1[0-2])"))
            throw new DataValidateException(String.format("财务期初开帐年月 %s 不正确，应为 yyyyMM 格式！", ym));
    }
}
