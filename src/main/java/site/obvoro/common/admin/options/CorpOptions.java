/*
 * Reads per-account option values from corp_options. getValue returns the current account's
 * trimmed value, or "" when there is no row. isOn turns a value into a flag that AccInitYearMonth,
 * EnableBusiCenterMode and the other option holders share.
 */
package site.obvoro.common.admin.options;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 帐套参数：表 corp_options 中每个帐套每个参数代码（Code_）一笔，值存于 Value_
 */
public class CorpOptions {
    public static final String TABLE = "corp_options";

    /** 取得当前帐套的参数值，未设置时为空字符串 */
    public static String getValue(IHandle handle, String code) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Value_ from %s", TABLE);
        // Filtered by the handle's account, so one account never sees another's options.
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", code).build();
        query.openReadonly();
        // An account with no row and a row holding only spaces both give "".
        return query.eof() ? "" : query.getString("Value_").trim();
    }

    /** 参数值为 1、true 或 on 时视为开启 */
    public static boolean isOn(IHandle handle, String code) {
        return isOn(getValue(handle, code));
    }

    public static boolean isOn(String value) {
        // "1" must match exactly, while "TRUE" or "On" match ignoring case. "", "yes", "0" and
        // null all give false.
        return "1".equals(value) || "true".equalsIgnoreCase(value) || "on".equalsIgnoreCase(value);
    }
}
