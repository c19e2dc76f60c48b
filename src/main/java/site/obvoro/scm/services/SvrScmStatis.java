/*
 * Builds dashboard statistics for supplier management, each as a small key/value dataset with
 * state 1. getData gives today's count of new enabled suppliers, today's approved request lines
 * and the total of enabled suppliers. getLineData1 counts approved lines per month of the current
 * year, and getPieData1 counts them per weekday of the current week, both filling empty slots with
 * zero. The approval counts all join PurH headers to PurB lines with the same filters, so one
 * document with several approved lines counts several times. The class is prototype-scoped, so
 * Spring gives a new instance on each lookup.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.temporal.TemporalAdjusters;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.TBType;

@Component
@Scope("prototype")
@Description("供应商管理MC统计")
@LastModified(name = "李四", date = "2023-12-04")
public class SvrScmStatis implements IService {

    @Description("统计供应商新增数、供应商报价审核新增报价以及供应商总人数")
    public DataSet getData(IHandle handle, DataRow headIn) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select count(*) as sup_num from %s", "supinfo");
        // AppDate_ must fall between the start and end of today, so only suppliers created today
        // are counted.
        query.addWhere().eq("CorpNo_", handle.getCorpNo())
                .between("AppDate_", new Datetime().toDayStart(), new Datetime().toDayEnd())
                .eq("Disable_", false)
                .build();
        query.openReadonly();

        MysqlQuery approvalQuery = new MysqlQuery(handle);
        approvalQuery.add("select count(*) as approval_num from %s h", "PurH");
        approvalQuery.add("inner join  %s b", "PurB");
        approvalQuery.add("on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_");
        // Both bounds are today's date. Only final documents of type DA with status 1 whose body
        // line is approved are counted.
        approvalQuery.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                .between("h.TBDate_", new FastDate(), new FastDate())
                .eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 1)
                .eq("h.Final_", true)
                .eq("b.Approval_", true)
                .build();
        approvalQuery.openReadonly();

        MysqlQuery totalQuery = new MysqlQuery(handle);
        totalQuery.add("select count(*) as total_num from %s", "supinfo");
        totalQuery.addWhere().eq("CorpNo_", handle.getCorpNo())
                .eq("Disable_", false)
                .build();
        totalQuery.openReadonly();
        DataSet ds = new DataSet();
        // The three rows go out in fixed order: new suppliers, approvals, total. Front ends can
        // rely on code_ to tell them apart.
        ds.append()
                .setValue("key_", "新增供应商数量")
                .setValue("code_", "add_order_total_")
                .setValue("value_", query.getInt("sup_num"));
        ds.append()
                .setValue("key_", "新增请购审核数")
                .setValue("code_", "add_quotation_total_")
                .setValue("value_", approvalQuery.getInt("approval_num"));
        ds.append()
                .setValue("key_", "总供应商数量")
                .setValue("code_", "manufacturer_total_")
                .setValue("value_", totalQuery.getInt("total_num"));
        return ds.setState(1);
    }

    @Description("统计本年报价审核")
    public DataSet getLineData1(IHandle handle, DataRow headIn) {
        DataSet ds = new DataSet();
        // 获取当前年
        String year = new Datetime().getYear();
        // 获取当前日期、月份
        LocalDate today = LocalDate.now();
        int month = today.getMonthValue();
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select count(*) as nums,month(h.TBDate_) as months from %s h", "PurH");
        query.add("inner join  %s b", "PurB");
        query.add("on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_");
        // Months run from January up to the current month of the current year, so future months
        // are never queried.
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                .eq("year(h.TBDate_)", year)
                .lte("month(h.TBDate_)", month)
                .eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 1)
                .eq("h.Final_", true)
                .eq("b.Approval_", true)
                .build();
        query.add("group by months");
        query.setSort("months");
        query.openReadonly();
        // Keys are the month numbers as text ("1" to "12"), which is why the loop below looks them
        // up with String.valueOf(i).
        Map<String, String> queryMap = query.toMap("months", "nums");

        // Every month up to now gets a row even without data. In March, with counts only for
        // February, the rows are year-1 with 0, year-2 with its count, and year-3 with 0.
        for (int i = 1; i <= month; i++) {
            String num = String.valueOf(i);
            if (queryMap.containsKey(num)) {
                ds.append()
                        .setValue("name_", String.join("-", year, num))
                        .setValue("value_", queryMap.get(num));
            } else {
                ds.append()
                        .setValue("name_", String.join("-", year, num))
                        .setValue("value_", 0);
            }
        }
        return ds.setState(1);
    }

    @Description("统计本周新增报价")
    public DataSet getPieData1(IHandle handle, DataRow headIn) {
        DataSet ds = new DataSet();
        // 获取当前日期
        LocalDate today = LocalDate.now();
        // previousOrSame returns today itself on a Monday, so the week always starts on the
        // current or most recent Monday.
        LocalDate mondayDate = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY)); // 获取本周的星期一

        LocalDateTime mondayTime = mondayDate.atStartOfDay();
        // The Monday is converted through the system default time zone into epoch millis, and then
        // to the start of that day for the lower bound.
        Datetime monday = new Datetime(mondayTime.atZone(ZoneId.systemDefault())
                .toInstant()
                .toEpochMilli())
                .toDayStart();
        MysqlQuery query = new MysqlQuery(handle);
        // MySQL weekday() numbers Monday as 0 through Sunday as 6, which matches the keys of the
        // map built below.
        query.add("select count(*) as nums,weekday(h.TBDate_) as days from %s h", "PurH");
        query.add("inner join  %s b", "PurB");
        query.add("on h.CorpNo_=b.CorpNo_ and h.TBNo_=b.TBNo_");
        query.addWhere().eq("h.CorpNo_", handle.getCorpNo())
                .between("h.TBDate_", monday, new Datetime().toDayEnd())
                .eq("h.TB_", TBType.DA.name())
                .eq("h.Status_", 1)
                .eq("h.Final_", true)
                .eq("b.Approval_", true)
                .build();
        query.add("group by days");
        query.setSort("days");
        query.openReadonly();
        // A LinkedHashMap keeps insertion order, so the output always lists Monday to Sunday. Days
        // later in the week than today get 0.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        map.put("0", "周一");
        map.put("1", "周二");
        map.put("2", "周三");
        map.put("3", "周四");
        map.put("4", "周五");
        map.put("5", "周六");
        map.put("6", "周日");
        Map<String, String> queryMap = query.toMap("days", "nums");

        if (!map.isEmpty()) {
            map.forEach((k, v) -> {
                if (queryMap.containsKey(k)) {
                    ds.append().setValue("name_", v).setValue("value_", queryMap.get(k));
                } else {
                    ds.append().setValue("name_", v).setValue("value_", 0);
                }
            });
        }
        return ds.setState(1);
    }

    /**
     * A standalone entry point outside the service calls. It only hands this class to
     * ServiceSign.buildSourceCode.
     */
    public static void main(String[] args) {
        ServiceSign.buildSourceCode(SvrScmStatis.class);
    }
}
