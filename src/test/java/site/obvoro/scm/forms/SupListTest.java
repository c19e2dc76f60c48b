/*
 * Covers the supplier list TFrmSupInfo (category links, search filters, and 生效/撤销 through
 * updateFinal), the SelectSupInfo picker, and the SupInfo card with its month figures. The
 * @BeforeAll step inserts two users with different rights, a sub-category, and four suppliers in
 * different Final_/Disable_ states. It also adds purchase headers and lines and payable balances,
 * which the tests then read. The static search and lists helpers are reused by SupMoreTest.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.scm.Browser.message;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.other.MemoryBuffer;
import site.obvoro.common.core.BufferType;
import site.obvoro.scm.Browser;

/** Supplier list with category navigation, 生效/撤销, the picker and the supplier card (issues 5 and 8). */
public class SupListTest {
    private static final String CORP = "214001";
    /**
     * Category code for the sub-category. SL8002 is filed under it, the other three under 1002,
     * which its page links to as the parent.
     */
    private static final String SUB = "10028801";

    @BeforeAll
    static void input() {
        Browser.sql(CORP, "insert into userinfo (CorpNo_,Code_,Name_) values (?,'j8mgr','列表主管'),(?,'j8clerk','列表文员')", CORP, CORP);
        // j8mgr has action '*' on every permission, while j8clerk has only 'execute'. That gap is
        // what finalAndCancelNeedRights expects to be refused.
        Browser.sql(CORP, "insert into userrights (CorpNo_,UserCode_,Permission_,Action_) values (?,'j8mgr','*','*'),(?,'j8clerk','*','execute')", CORP, CORP);
        Browser.sql(CORP, "insert into objecttype (CorpNo_,Code_,Name_) values (?,?,'列表测试类')", CORP, SUB);
        // Final_ comes before Disable_. SL8001 is final and in use, and SL8002 is the same but in
        // SUB with VineCorp_ 214088. SL8003 is not final and stopped, and SL8004 is not final and
        // in use.
        String sql = "insert into supinfo (CorpNo_,Code_,ShortName_,Name_,ObjType_,Mobile_,VineCorp_,Final_,Disable_) values (?,?,?,?,?,?,?,?,?)";
        Browser.sql(CORP, sql, CORP, "SL8001", "列甲钢材", "列甲钢材公司", "1002", "13877770001", "", 1, 0);
        Browser.sql(CORP, sql, CORP, "SL8002", "列乙五金", "列乙五金公司", SUB, "13877770002", "214088", 1, 0);
        Browser.sql(CORP, sql, CORP, "SL8003", "列丙塑料", "列丙塑料公司", "1002", "13877770003", "", 0, 1);
        Browser.sql(CORP, sql, CORP, "SL8004", "列丁纸品", "列丁纸品公司", "1002", "13877770004", "", 0, 0);
        // last is the first of this month minus one day, the last day of the previous month, which
        // also holds across a year change.
        LocalDate today = LocalDate.now(), last = today.withDayOfMonth(1).minusDays(1);
        // For SL8001 only L8AB1 and L8AB2 are posted AB lines of this month, giving 2 lines and
        // 100 + 60 = 160. L8BG1 is the one return of 30. L8AB3 is unposted, L8AB4 falls in the
        // previous month, and L8AB5 belongs to SL8002.
        String h = "insert into TranA2H (CorpNo_,TB_,TBNo_,TBDate_,SupCode_,Status_) values (?,?,?,?,?,?)";
        Browser.sql(CORP, h, CORP, "AB", "L8AB1", today.toString(), "SL8001", 1);
        Browser.sql(CORP, h, CORP, "AB", "L8AB2", today.withDayOfMonth(1).toString(), "SL8001", 1);
        Browser.sql(CORP, h, CORP, "BG", "L8BG1", today.toString(), "SL8001", 1);
        Browser.sql(CORP, h, CORP, "AB", "L8AB3", today.toString(), "SL8001", 0);       // not posted
        Browser.sql(CORP, h, CORP, "AB", "L8AB4", last.toString(), "SL8001", 1);        // last month
        Browser.sql(CORP, h, CORP, "AB", "L8AB5", today.toString(), "SL8002", 1);       // other supplier
        // One body line (It_ 1) per header carries its amount.
        String b = "insert into TranA2B (CorpNo_,TBNo_,It_,OriAmount_) values (?,?,1,?)";
        for (Object[] r : new Object[][] { { "L8AB1", 100 }, { "L8AB2", 60 }, { "L8BG1", 30 }, { "L8AB3", 900 },
                { "L8AB4", 800 }, { "L8AB5", 700 } })
            Browser.sql(CORP, b, CORP, r[0], r[1]);
        // SL8001 has an AP balance of 345.5 for this month and 111 for the previous one; the card
        // shows the current month's 345.5.
        String a = "insert into ARAPamount (CorpNo_,YM_,TB_,ObjCode_,EndAmount_) values (?,?,'AP','SL8001',?)";
        DateTimeFormatter ym = DateTimeFormatter.ofPattern("yyyyMM");
        Browser.sql(CORP, a, CORP, today.format(ym), 345.5);
        Browser.sql(CORP, a, CORP, last.format(ym), 111);
    }

    static String search(Browser u, String path, String text, String disable, String fnl) {
        // Every filter field is posted, with empty dates and type. Disable_ and Final_ take
        // "true", "false" or "", and with Final_ "" final and not-final suppliers are both listed.
        return u.post(path, "submit", "search", "SearchText_", text, "Disable_", disable, "Final_", fnl, "SupType_", "",
                "AppDate_From", "", "AppDate_To", "", "UpdateDate_From", "", "UpdateDate_To", "");
    }

    static boolean lists(String html, String code) {
        // A supplier counts as listed only when its check box is rendered. Stopped suppliers get
        // no check boxes, so they never count.
        return html.contains("name=\"checkBoxName\" value=\"" + code + "\"");
    }

    @Test
    void listNavigatesCategoriesAndFilters() {
        Browser u = new Browser(CORP, "j8mgr");
        // The default list is in use, final and category 1002, so only SL8001 shows. SL8002 sits
        // in SUB, SL8003 is stopped and SL8004 is not final.
        String html = u.get("TFrmSupInfo");
        assertTrue(html.contains("<title>供应商资料维护</title>") && html.contains("selected>使用中") && html.contains("selected>已生效"));
        assertTrue(lists(html, "SL8001"));
        assertFalse(lists(html, "SL8002") || lists(html, "SL8003") || lists(html, "SL8004"));
        assertTrue(html.contains("href=\"TFrmSupInfo?objType=" + SUB + "\">列表测试类</a>"));
        html = u.get("TFrmSupInfo?objType=" + SUB);
        assertTrue(lists(html, "SL8002") && !lists(html, "SL8001"));
        assertTrue(html.contains("href=\"TFrmSupInfo?objType=1002\">返回上级</a>") && html.contains("<td>列表测试类</td>"));
        html = u.get("TFrmSupInfo?objType=1002");
        assertTrue(lists(html, "SL8001") && !lists(html, "SL8002") && !html.contains("返回上级"));
        // search text covers every category: short name, code, mobile
        assertTrue(lists(search(u, "TFrmSupInfo", "列乙五金", "false", "true"), "SL8002"));
        assertTrue(lists(search(u, "TFrmSupInfo", "SL8001", "false", "true"), "SL8001"));
        html = search(u, "TFrmSupInfo", "13877770002", "false", "true");
        assertTrue(lists(html, "SL8002") && !lists(html, "SL8001"));
        // With Final_ "" and Disable_ "false", SL8001 and SL8004 are listed; SL8003 is stopped.
        html = search(u, "TFrmSupInfo", "列", "false", "");
        assertTrue(lists(html, "SL8001") && lists(html, "SL8004") && !lists(html, "SL8003"));
        html = search(u, "TFrmSupInfo", "列", "true", "");
        // stopped suppliers are listed with no check boxes
        assertTrue(html.contains("TFrmSupInfo.modify?code=SL8003") && !html.contains("TFrmSupInfo.modify?code=SL8001")
                && !html.contains("name=\"checkBoxName\"") && !html.contains("TFrmSupInfo.updateFinal"));
        assertEquals("没有找到符合条件的数据，请重新查询！", message(search(u, "TFrmSupInfo", "无此供应商", "false", "")));
    }

    @Test
    void finalAndCancelNeedRights() {
        Browser u = new Browser(CORP, "j8mgr");
        // opera 1 makes the checked suppliers final and 0 cancels. Either way the post redirects
        // to TFrmSupInfo, which shows the message.
        u.post("TFrmSupInfo.updateFinal", "checkBoxName", "SL8004", "opera", "1");
        assertEquals("TFrmSupInfo", u.location);
        assertEquals("生效成功", message(u.get("TFrmSupInfo")));
        assertTrue(Browser.sql(CORP, "select Final_ from supinfo where Code_='SL8004'").getBoolean("Final_"));
        Browser clerk = new Browser(CORP, "j8clerk");
        // The clerk is refused both ways, so Final_ stays true until the manager cancels.
        clerk.post("TFrmSupInfo.updateFinal", "checkBoxName", "SL8004", "opera", "0");
        assertEquals("很遗憾，您未有撤销供应商的权限，无法操作", message(clerk.get("TFrmSupInfo")));
        clerk.post("TFrmSupInfo.updateFinal", "checkBoxName", "SL8004", "opera", "1");
        assertEquals("很遗憾，您未有生效供应商的权限，无法操作", message(clerk.get("TFrmSupInfo")));
        assertTrue(Browser.sql(CORP, "select Final_ from supinfo where Code_='SL8004'").getBoolean("Final_"));
        u.post("TFrmSupInfo.updateFinal", "checkBoxName", "SL8004", "opera", "0");
        assertEquals("撤销成功", message(u.get("TFrmSupInfo")));
        assertFalse(Browser.sql(CORP, "select Final_ from supinfo where Code_='SL8004'").getBoolean("Final_"));
        // With no check box posted the user is asked to check rows first. An unknown code is named
        // in the message.
        u.post("TFrmSupInfo.updateFinal", "opera", "1");
        assertEquals("请先勾选需要修改的数据！", message(u.get("TFrmSupInfo")));
        u.post("TFrmSupInfo.updateFinal", "checkBoxName", "SL8999", "opera", "1");
        assertTrue(message(u.get("TFrmSupInfo")).contains("SL8999"));
    }

    @Test
    void pickerListsWithCategoryLinks() {
        Browser u = new Browser(CORP, "j8mgr");
        // The picker's target page is stored in j8mgr's user-form buffer for SelectSupInfo, and
        // each 选择 link points to it.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, "j8mgr", "SelectSupInfo")) {
            buff.setValue("selectTarget", "FrmL8Target");
        }
        String html = u.get("SelectSupInfo?objType=1002");
        assertTrue(html.contains("<a href=\"FrmL8Target?code=SL8001\">选择</a>"));
        // SL8004 is not final and SL8003 is stopped, so neither gets a link.
        assertFalse(html.contains("code=SL8004\">") || html.contains("code=SL8003\">"));
        assertTrue(html.contains("href=\"SelectSupInfo?objType=" + SUB + "\">列表测试类</a>"));
        html = u.get("SelectSupInfo?objType=" + SUB);
        assertTrue(html.contains("FrmL8Target?code=SL8002") && html.contains("SelectSupInfo?objType=1002\">返回上级"));
    }

    @Test
    void cardShowsMonthFiguresAndPayable() {
        Browser u = Browser.admin();
        String html = u.get("SupInfo?code=SL8001");
        assertTrue(html.contains("供应商简称：列甲钢材") && html.contains("手机：13877770001"));
        // 2 lines totalling 160.0. The unposted L8AB3 and last month's L8AB4 are left out, as is
        // the return, which is counted separately.
        assertTrue(html.contains("本月进货总笔数：2,总金额：160.0"));
        assertTrue(html.contains("本月退货总笔数：1,总金额：30.0"));
        assertTrue(html.contains("应付账款余额：345.5") && html.contains("是否已开通帐套：否"));
        html = u.get("SupInfo?code=SL8002");
        // SL8002 has only L8AB5 (700) and no ARAPamount row, so its balance is 0.0. Its VineCorp_
        // 214088 shows as an opened account.
        assertTrue(html.contains("本月进货总笔数：1,总金额：700.0") && html.contains("应付账款余额：0.0"));
        assertTrue(html.contains("是否已开通帐套：是") && html.contains("帐套编号：214088"));
        assertEquals("找不到供应商【SL8999】的资料，请确认是否存在！", message(u.get("SupInfo?code=SL8999")));
        assertEquals("供应商代码不允许为空！", message(u.get("SupInfo")));
        // The service gives the same message when called with no code.
        assertEquals("供应商代码不允许为空！", u.call("TAppSupInfo.getPurInfo").message());
    }

    @Test
    void shortNameOfUnknownErpCodeIsEmpty() {
        // An unknown ERP code still answers OK, with an empty short name rather than an error.
        DataSet out = Browser.admin().call("TAppSupInfo.Get_ShortName", "ERPCode_", "L8-NONE");
        assertTrue(out.isOk());
        assertEquals("", out.head().getString("ShortName_"));
    }
}
