/*
 * Tests the p_net_info screens and services through a Browser signed in to account 000000 as user
 * platform. Results are checked in the returned page text and also read straight from the table
 * through Browser.sql. The helpers row, register and listed wrap the table query, the append form
 * post and the search form post. Each test writes under its own NJ60xx codes.
 */
package site.obvoro.scm.net;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

public class NetInfoTest {
    /**
     * JUnit 5 by default creates a new test instance for each test method, so each test starts
     * with a fresh Browser for the same account and user.
     */
    private final Browser platform = new Browser("000000", "platform");

    /**
     * Bypasses the pages and reads the stored row at the query's cursor. The refusal test depends
     * on hasValue("code_") being false when no row was stored.
     */
    private static DataRow row(String code) {
        return Browser.sql("000000", "select * from p_net_info where code_=?", code).current();
    }

    /**
     * Posts the append form and returns the response page, which callers search for refusal
     * messages. On success the browser's location becomes the modify page, as the first test
     * asserts.
     */
    private String register(String code, String name, String shortName) {
        return platform.post("FrmNetSupInfo.append", "opera", "append", "code_", code, "name_", name,
                "short_name_", shortName);
    }

    /**
     * Submits the search form with the name_ and used_ filters. It only reports whether the short
     * name registered by the first test appears, so it tells nothing about other companies.
     */
    private boolean listed(String name, String used) {
        return platform.post("FrmNetSupInfo", "submit", "search", "name_", name, "used_", used)
                .contains("小象智云J6");
    }

    @Test
    public void registerShowsOnEditPageAndInList() {
        register("NJ6001", "小象智云科技有限公司J6", "小象智云J6");
        // A successful append redirects to the modify page of the new code.
        assertEquals("FrmNetSupInfo.modify?code=NJ6001", platform.location);
        String page = platform.get(platform.location);
        // The first visit after the redirect shows the success notice and the saved full name as
        // an input value.
        assertTrue(page.contains("新增网货公司信息成功") && page.contains("value=\"小象智云科技有限公司J6\""), page);
        // A second visit no longer shows the notice, so it appears only once.
        assertFalse(platform.get("FrmNetSupInfo.modify?code=NJ6001").contains("新增网货公司信息成功"));
        // Substrings of either the full name or the short name match. An empty name with used_ 0
        // also finds it, which means a new record is stored as not in use.
        assertTrue(listed("科技有限公司J6", "") && listed("智云J6", "") && listed("", "0"));
        // An unrelated name finds nothing, and used_ 1 excludes the record even though "小象"
        // matches.
        assertFalse(listed("快货J6", "") || listed("小象", "1"));
    }

    @Test
    public void registerRefusesTakenShortNameTakenCodeAndEmptyCode() {
        register("NJ6011", "甲公司J6", "甲J6");
        // The short name of NJ6011 is refused for a different code, and the message quotes the
        // short name.
        assertTrue(register("NJ6012", "乙公司J6", "甲J6").contains("当前第三方平台简称 甲J6 已存在"));
        assertTrue(register("NJ6011", "乙公司J6", "乙J6").contains("当前第三方平台代码 NJ6011 已存在"));
        assertTrue(register("", "乙公司J6", "乙J6").contains("不允许为空"));
        // Neither refused post left a row: the empty-code attempt stored nothing, and NJ6012,
        // refused for its short name, stored nothing either.
        assertFalse(row("").hasValue("code_") || row("NJ6012").hasValue("code_"));
    }

    @Test
    public void editStoresValuesAndRefusesAnotherShortName() {
        // the service answers the new record
        assertEquals("丙J6", platform.call("SvrNetInfoAppend", "code_", "NJ6021", "name_", "丙公司J6", "short_name_", "丙J6")
                .getString("short_name_"));
        // This second record owns the short name 丁J6, which the edit of NJ6021 later tries to
        // take.
        platform.call("SvrNetInfoAppend", "code_", "NJ6022", "name_", "丁公司J6", "short_name_", "丁J6");
        // Stamps known audit values so the checks at the end can prove the edit rewrote them.
        Browser.sql("000000", "update p_net_info set update_user_='x', update_time_='2000-01-01' where code_='NJ6021'");
        // Version read before any edit; the refused post below must not raise it.
        int version = row("NJ6021").getInt("version_");
        platform.get("FrmNetSupInfo.modify?code=NJ6021");
        // Taking another record's short name is refused with a message naming that short name.
        assertTrue(platform.post("FrmNetSupInfo.modify", "opera", "modify", "code_", "NJ6021", "name_", "丙公司J6",
                "short_name_", "丁J6", "used_", "0").contains("丁J6 简称已存在"));
        platform.post("FrmNetSupInfo.modify", "opera", "modify", "code_", "NJ6021", "name_", "丙公司J6",
                "short_name_", "丙新J6", "used_", "1");
        assertTrue(platform.get(platform.location).contains("修改网货公司基本信息成功"));
        DataRow row = row("NJ6021");
        assertEquals("丙新J6 1 platform " + (version + 1), String.join(" ", row.getString("short_name_"),
                row.getString("used_"), row.getString("update_user_"), row.getString("version_")));
        // The update time was overwritten with a current value, not left at the stamped one.
        assertFalse(row.getString("update_time_").startsWith("2000"));
    }

    @Test
    public void otherCompanyIsRefusedOnEveryPage() {
        // admin belongs to another company; the list, append and modify pages all answer with the
        // no-permission text.
        Browser admin = Browser.admin();
        for (String page : new String[] { "FrmNetSupInfo", "FrmNetSupInfo.append", "FrmNetSupInfo.modify?code=NJ6001" })
            assertTrue(admin.get(page).contains("您没有权限使用此菜单"), page);
        // The append post is refused as well, and the row check shows nothing was stored.
        admin.post("FrmNetSupInfo.append", "opera", "append", "code_", "NJ6031", "name_", "戊公司J6", "short_name_", "戊J6");
        assertFalse(row("NJ6031").hasValue("code_"));
    }

    @Test
    public void optionModifyUpsertsAndSearchPutsValueInHead() {
        // Saves the same net_code_ and option_code_ twice, first with a1 and then with a2, to show
        // that modify updates an existing option rather than adding a second one.
        for (String value : new String[] { "a1", "a2" }) {
            DataSet dataIn = new DataSet();
            dataIn.append().setValue("net_code_", "NJ6041").setValue("option_code_", "NetAccountNo")
                    .setValue("option_name_", "登录账号").setValue("option_value_", value);
            assertTrue(platform.call("SvrNetInfoOption.modify", dataIn).isOk());
        }
        DataSet out = platform.call("SvrNetInfoOption.search", "net_code_", "NJ6041");
        // Exactly one option row is left, holding the later value a2. Search also copies each
        // option into the head under its option_code_.
        assertEquals("1 a2 a2", out.size() + " " + out.getString("option_value_") + " " + out.head().getString("NetAccountNo"));
    }
}
