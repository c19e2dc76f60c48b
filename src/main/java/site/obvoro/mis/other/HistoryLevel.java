/*
 * Each constant is a retention period in months. append writes one history_log row for the
 * handle's company and user, storing the constant's ordinal as Level_ and a deadline that many
 * months ahead, or null for Forever's 0.
 */
package site.obvoro.mis.other;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;

/**
 * 操作履历的保存期限。append 在表 history_log 写入一笔履历，Level_ 为 ordinal，Deadline_ 为到期日（永久保存为空）
 */
public enum HistoryLevel {
    /** 保存 1 个月 */
    Month1(1),
    /** 保存 3 个月 */
    Month3(3),
    /** 保存 1 年 */
    Year1(12),
    /** 保存 3 年 */
    Year3(36),
    /** 永久保存 */
    Forever(0);

    public static final String TABLE = "history_log";
    private final int months;

    HistoryLevel(int months) {
        this.months = months;
    }

    /** 写入一笔当前用户的操作履历 */
    public void append(IHandle handle, String text) {
        Datetime now = new Datetime();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", TABLE);
        query.setMaximum(0);
        query.open();
        query.append();
        query.setValue("CorpNo_", handle.getCorpNo());
        query.setValue("UserCode_", handle.getUserCode());
        // The stored value is the constant's position in the enum, so Year1 is stored as 2;
        // reordering or inserting constants changes what existing rows mean.
        query.setValue("Level_", ordinal());
        query.setValue("Log_", text.length() > 1000 ? text.substring(0, 1000) : text);
        query.setValue("AppDate_", now);
        query.setValue("Deadline_", months == 0 ? null : now.inc(Datetime.DateType.Month, months));
        query.post();
    }
}
