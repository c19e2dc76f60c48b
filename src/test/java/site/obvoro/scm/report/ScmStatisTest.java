/*
 * Seeds company J15001 once with users, suppliers and purchase requests. As it seeds, it records
 * in lines how many approved request lines the statistics should count on each date. Each test
 * then works out its expected figures with count and compares them with the SvrScmStatis methods
 * and the supplier card services. rows turns each reply into "name=value" strings in record order.
 */
package site.obvoro.scm.report;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

/** A company of its own (J15001): every supplier and request line counted is made here. */
public class ScmStatisTest {
    private static final String CORP = "J15001";
    private static final LocalDate today = LocalDate.now();
    /**
     * Monday of the current week; previousOrSame makes it today when today is a Monday.
     */
    private static final LocalDate monday = today.with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
    private static final Map<LocalDate, Integer> lines = new TreeMap<>();
    private static Browser boss;

    private static void request(String no, String tb, LocalDate date, int status, int fin, int approved) {
        Browser.sql(CORP, "insert into PurH (CorpNo_,TB_,TBNo_,TBDate_,Status_,Final_) values (?,?,?,?,?,?)", CORP, tb,
                no, date + " 10:00:00", status, fin);
        for (int i = 0; i <= approved; i++)
            Browser.sql(CORP, "insert into PurB (CorpNo_,TBNo_,It_,Approval_) values (?,?,?,?)", CORP, no, i, i > 0);
        // Only DA requests with Status_ 1 and Final_ 1 are expected to count. merge adds requests
        // of the same date, so when today is Monday, DA1 and DA5 give 2 + 1 = 3 for today.
        if ("DA".equals(tb) && status == 1 && fin == 1)
            lines.merge(date, approved, Integer::sum);
    }

    @BeforeAll
    public static void input() {
        Browser.sql(CORP, "insert into userinfo (CorpNo_,Code_,Name_,SuperUser_,Enabled_) values (?,'boss','老板',0,1),(?,'clerk','文员',0,1)", CORP, CORP);
        // boss has every right. clerk only has conn.base.manage, which the card refusal test
        // relies on.
        Browser.sql(CORP, "insert into userrights (CorpNo_,UserCode_,Permission_,Action_) values (?,'boss','*','*'),(?,'clerk','conn.base.manage','*')", CORP, CORP);
        String sup = "insert into supinfo (CorpNo_,Code_,Disable_,AppDate_) values (?,?,?,now() - interval ? day)";
        // Each entry is code, Disable_, and days since AppDate_. S1 and S2 are enabled and new, S3
        // is disabled and new, S4 is enabled and 40 days old, S5 is disabled and old.
        Object[][] sups = { { "S1", false, 0 }, { "S2", false, 0 }, { "S3", true, 0 }, { "S4", false, 40 }, { "S5", true, 40 } };
        for (Object[] s : sups)
            Browser.sql(CORP, sup, CORP, s[0], s[1], s[2]);
        // DA2 has status 0, DA3 is not final and AP4 is not a DA type, so none of the three is
        // expected to count. The others vary the date: this week, the Sunday before it, 1 January
        // and last year.
        request("DA1", "DA", today, 1, 1, 2);
        request("DA2", "DA", today, 0, 1, 1);
        request("DA3", "DA", today, 1, 0, 1);
        request("AP4", "AP", today, 1, 1, 1);
        request("DA5", "DA", monday, 1, 1, 1);
        request("DA6", "DA", monday.minusDays(1), 1, 1, 1);
        request("DA7", "DA", today.withDayOfYear(1), 1, 1, 1);
        request("DA8", "DA", today.minusYears(1), 1, 1, 1);
        boss = new Browser(CORP, "boss");
    }

    /**
     * Sums the entries with from <= date <= to. month and weekday filter only when non-zero, and
     * weekday uses ISO numbering, 1 = Monday to 7 = Sunday.
     */
    private static int count(LocalDate from, LocalDate to, int month, int weekday) {
        return lines.entrySet().stream().filter(e -> !e.getKey().isBefore(from) && !e.getKey().isAfter(to)
                && (month == 0 || e.getKey().getMonthValue() == month)
                && (weekday == 0 || e.getKey().getDayOfWeek().getValue() == weekday)).mapToInt(Map.Entry::getValue).sum();
    }

    /**
     * Fails the test with the service message unless the call is ok. Iterating moves the cursor,
     * and only the first two field names are read.
     */
    private static List<String> rows(DataSet ds, String... fields) {
        assertTrue(ds.isOk(), ds.message());
        List<String> list = new ArrayList<>();
        for (var row : ds)
            list.add(row.getString(fields[0]) + "=" + row.getInt(fields[1]));
        return list;
    }

    @Test
    public void dataCountsNewSuppliersTodaysApprovedLinesAndAllSuppliers() {
        // Two new suppliers, because S1 and S2 count and the disabled S3 does not. Three in total,
        // because S1, S2 and S4 are enabled. Today's approvals come from the map.
        List<String> expected = List.of("新增供应商数量=2", "新增请购审核数=" + count(today, today, 0, 0), "总供应商数量=3");
        assertEquals(expected, rows(boss.call("SvrScmStatis.getData"), "key_", "value_"));
        assertEquals(expected, rows(boss.call("SvrCardSupSummary"), "key_", "value_"));
    }

    @Test
    public void lineDataGivesEveryMonthOfThisYearUpToThisOne() {
        List<String> expected = new ArrayList<>();
        // One entry per month from January to the current month, keyed by the year, a dash and the
        // month number without a leading zero (March is "-3"). The range starts on 1 January, so
        // DA8 from last year never counts.
        for (int m = 1; m <= today.getMonthValue(); m++)
            expected.add(today.getYear() + "-" + m + "=" + count(today.withDayOfYear(1), today, m, 0));
        assertEquals(expected, rows(boss.call("SvrScmStatis.getLineData1"), "name_", "value_"));
        DataSet card = boss.call("SvrCardSupYearlyQuote");
        assertEquals(expected, rows(card, "key_", "value_"));
        // The yearly card also gives display names to its key_ and value_ fields.
        assertEquals("日期 数量", card.fields().get("key_").getName() + " " + card.fields().get("value_").getName());
    }

    @Test
    public void pieDataGivesSevenDaysOfThisWeek() {
        String[] days = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
        List<String> expected = new ArrayList<>();
        // Seven entries from Monday to Sunday. The range ends today, so later weekdays are 0, and
        // DA6 on the Sunday before Monday is left out.
        for (int d = 1; d <= 7; d++)
            expected.add(days[d - 1] + "=" + count(monday, today, 0, d));
        assertEquals(expected, rows(boss.call("SvrScmStatis.getPieData1"), "name_", "value_"));
        // The weekly card uses the field names key and value, not key_ and value_.
        assertEquals(expected, rows(boss.call("SvrCardSupWeeklyNewQuote"), "key", "value"));
    }

    @Test
    public void cardsRefuseUserWithoutSupplierRight() {
        Browser clerk = new Browser(CORP, "clerk");
        for (String card : new String[] { "SvrCardSupSummary", "SvrCardSupYearlyQuote", "SvrCardSupWeeklyNewQuote" }) {
            DataSet out = clerk.call(card);
            // Each card refuses clerk: the state is not ok, there are no rows, and the message
            // carries the no-permission text.
            assertTrue(!out.isOk() && out.size() == 0 && out.message().contains("没有权限"), card);
        }
    }
}
