/*
 * Exercises personal suppliers through the FrmPerSupInfo pages and the SvrPerSupInfo services,
 * checking results in per_supinfo and the opening-payable table ac_cp_per_init. @BeforeAll signs
 * in the admin once and creates two ordinary suppliers through TAppSupInfo.Append. Most tests then
 * add people through the page and read the new codes from the redirect. All tests share the admin
 * browser and one database, so each creates its own people instead of relying on fixed codes.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.scm.Browser.message;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

/** Personal suppliers: FrmPerSupInfo pages and the SvrPerSupInfo service. */
public class PerSupInfoTest {
    private static Browser admin;
    private static String supA, supB;

    @BeforeAll
    static void suppliers() {
        admin = Browser.admin();
        supA = addSupplier("个人甲供应商");
        supB = addSupplier("个人乙供应商");
    }

    private static String addSupplier(String name) {
        // The service answers the generated supplier code in its head; a refusal fails the setup
        // with the service's message.
        DataSet ds = admin.call("TAppSupInfo.Append", "ShortName_", name, "Name_", name + "公司", "Contact_", "王",
                "Mobile_", "13800000001", "Address_", "x", "isAsync", true);
        assertTrue(ds.isOk(), ds.message());
        return ds.head().getString("Code_");
    }

    /** Adds through the page; answers the new code (null when refused). */
    private static String append(Browser b, String name, String supCode, String amount) {
        // A saved person redirects to its modify page, such as
        // FrmPerSupInfo.modify?perCode=PS00012, and the code is whatever follows perCode=; with no
        // redirect, location is null.
        b.post("FrmPerSupInfo.append", "per_name_", name, "sup_code_", supCode, "amount_", amount, "opera", "submit");
        return b.location == null ? null : b.location.replaceFirst(".*perCode=", "");
    }

    private static String modify(String perCode, String name, String supCode, String amount) {
        // The modify page is opened first so the following post edits that person; the post
        // carries no code of its own.
        admin.get("FrmPerSupInfo.modify?perCode=" + perCode);
        return message(admin.post("FrmPerSupInfo.modify", "per_name_", name, "sup_code_", supCode, "amount_", amount,
                "opera", "submit"));
    }

    private static DataSet person(String perCode) {
        return Browser.sql("214001", "select * from per_supinfo where corp_no_='214001' and per_code_=?", perCode);
    }

    private static DataSet opening(String perCode) {
        return Browser.sql("214001", "select ym_,sup_code_,amount_,final_ from ac_cp_per_init where corp_no_='214001'"
                + " and per_code_=?", perCode);
    }

    /** The list row (grid line) of a person, or "" when it is not listed. */
    private static String listRow(String html, String perCode) {
        // The quote after the code keeps PS00012 from also matching a row of PS000120; tags become
        // spaces so the row's text can be searched.
        for (String tr : html.split("<tr"))
            if (tr.contains("perCode=" + perCode + "\""))
                return tr.replaceAll("<[^>]*>", " ");
        return "";
    }

    private static int number(String perCode) {
        // Drops the two-letter prefix, so PS00012 gives 12.
        return Integer.parseInt(perCode.substring(2));
    }

    @Test
    void appendStoresOpeningAmountAndNumbersCodes() {
        String zs = append(admin, "张三", supA, "100");
        assertTrue(zs.matches("PS\\d{5}"), zs);
        // The success message appears on the first page after the add and is gone on the next
        // load.
        assertEquals("增加成功", message(admin.get("FrmPerSupInfo.modify?perCode=" + zs)));
        assertEquals("", message(admin.get("FrmPerSupInfo.modify?perCode=" + zs)), "shown once");
        DataSet init = opening(zs);
        assertEquals(1, init.size());
        assertEquals("202401", init.getString("ym_"));
        assertEquals(100, init.getDouble("amount_"));
        assertEquals(supA, init.getString("sup_code_"));
        // A new opening amount is not final, so later edits may still change it.
        assertFalse(init.getBoolean("final_"));

        String ls = append(admin, "李四", supA, "");
        assertEquals(number(zs) + 1, number(ls));
        // An empty amount creates no opening row.
        assertEquals(0, opening(ls).size());
        assertEquals("李四", person(ls).getString("per_name_"));

        // Only 7-character codes of this company count when numbering.
        Browser.sql("214001", "insert into per_supinfo (corp_no_,per_code_,per_name_,sup_code_) values "
                + "('214001','PS000900','八位码',?),('999999','PS00950','他司',?)", supA, supA);
        // If PS000900 counted, the next number would follow 900, and if the other company's
        // PS00950 counted it would follow 950; getting ls plus one shows both are skipped.
        assertEquals(number(ls) + 1, number(append(admin, "编号测试", supA, "")));
    }

    @Test
    void appendRefusesBadInput() {
        // Each refused post stays on the page, so the message is read from the answer itself.
        assertEquals("个人名称不允许为空！", message(admin.post("FrmPerSupInfo.append", "per_name_", "", "sup_code_",
                supA, "opera", "submit")));
        assertEquals("个人名称目前只支持30个字符，请勿超出长度！", message(admin.post("FrmPerSupInfo.append", "per_name_",
                "长".repeat(31), "sup_code_", supA, "opera", "submit")));
        assertEquals("所属供应商不允许为空！", message(admin.post("FrmPerSupInfo.append", "per_name_", "王五", "sup_code_",
                "", "opera", "submit")));
        assertEquals(0, Browser.sql("214001", "select * from per_supinfo where per_name_ in ('','王五')").size());
        // Thirty characters is the limit and is accepted, unlike the 31 above.
        String code = append(admin, "长".repeat(30), supA, "");
        assertEquals("长".repeat(30), person(code).getString("per_name_"));

        Browser buyer = new Browser("214001", "buyer");
        // Without the add right the post redirects to the list; that location has no perCode=, so
        // append hands it back unchanged.
        assertEquals("FrmPerSupInfo", append(buyer, "无权", supA, ""));
        assertEquals("您没有增加权限，请您与管理员联系！", message(buyer.get("FrmPerSupInfo")));
    }

    @Test
    void modifyKeepsSupplierWhileOpeningExists() {
        // While an opening amount exists the name may still change.
        String ps = append(admin, "赵六", supA, "100");
        assertEquals("修改成功", modify(ps, "赵六六", supA, "100"));
        assertEquals("赵六六", person(ps).getString("per_name_"));

        // The whole edit is refused, so the name stays as it was as well as the supplier.
        assertEquals("该个人供应商存在应付期初金额，不允许进行变更！", modify(ps, "赵七", supB, "100"));
        assertEquals("赵六六", person(ps).getString("per_name_"));
        assertEquals(supA, person(ps).getString("sup_code_"));

        // The opening amount follows edits until it is final.
        assertEquals("修改成功", modify(ps, "赵六六", supA, "120"));
        assertEquals(120, opening(ps).getDouble("amount_"));
        // Marks the opening final directly in the database; after that even an edit that keeps the
        // supplier is refused when it changes the amount.
        Browser.sql("214001", "update ac_cp_per_init set final_=1 where corp_no_='214001' and per_code_=?", ps);
        assertEquals("个人供应商 " + ps + " 的期初应付帐款已经生效，不允许变更！", modify(ps, "赵六六", supA, "130"));
        assertEquals(120, opening(ps).getDouble("amount_"));

        // Without an opening record the supplier may change.
        String other = append(admin, "钱八", supA, "");
        // This person has no opening row, so the supplier change is allowed.
        assertEquals("修改成功", modify(other, "钱八", supB, "0"));
        assertEquals(supB, person(other).getString("sup_code_"));
    }

    @Test
    void disableAndEnableShowInList() {
        String ps = append(admin, "孙停用", supA, "");
        // updateDisable takes no code; it acts on the person whose modify page was opened just
        // before.
        admin.get("FrmPerSupInfo.modify?perCode=" + ps);
        admin.get("FrmPerSupInfo.updateDisable?disable_=true");
        assertEquals("FrmPerSupInfo.modify", admin.location);
        String page = admin.get("FrmPerSupInfo.modify");
        assertEquals("该供应商已成功停用！", message(page));
        // A disabled person's page offers only the enable link and no submitForm save.
        assertTrue(page.contains("updateDisable?disable_=false") && !page.contains("submitForm(&#39;"), "only 启用");

        // The disable_ filter decides whether disabled people are listed at all: true lists this
        // row as 已停用, false leaves it out.
        assertTrue(listRow(admin.post("FrmPerSupInfo", "submit", "search", "disable_", "true"), ps).contains("已停用"));
        assertEquals("", listRow(admin.post("FrmPerSupInfo", "submit", "search", "disable_", "false"), ps));

        admin.get("FrmPerSupInfo.updateDisable?disable_=false");
        assertEquals("该供应商已成功启用！", message(admin.get("FrmPerSupInfo.modify")));
        assertTrue(listRow(admin.post("FrmPerSupInfo", "submit", "search", "disable_", "false"), ps).contains("使用中"));

        DataSet ds = admin.call("SvrPerSupInfo.updateDisable", "per_code_", "PS0XXXX", "disable_", true);
        assertEquals("个人供应商不存在！", ds.message());
    }

    @Test
    void searchByTextAndSupplier() {
        String a = append(admin, "周张查", supA, "");
        String b = append(admin, "吴查询", supB, "");
        // 张查 is part of the name 周张查, so only that person's row is listed.
        String text = admin.post("FrmPerSupInfo", "submit", "search", "search_text_", "张查", "sup_code_", "",
                "disable_", "false");
        assertTrue(listRow(text, a).contains("个人甲供应商"), "row shows the supplier name");
        assertEquals("", listRow(text, b));
        String bySup = admin.post("FrmPerSupInfo", "submit", "search", "search_text_", "", "sup_code_", supB,
                "disable_", "false");
        assertEquals("", listRow(bySup, a));
        assertFalse(listRow(bySup, b).isEmpty());
        // The code matches exactly; other companies' rows stay out.
        Browser.sql("214001", "insert into per_supinfo (corp_no_,per_code_,per_name_,sup_code_) values "
                + "('999999',?,'外司张查',?)", a, supA);
        // Another company now has a row with the same code, yet the search by code answers one
        // row, this company's.
        DataSet ds = admin.call("SvrPerSupInfo.search", "search_text_", a);
        assertEquals(1, ds.size());
        assertEquals("周张查", ds.getString("per_name_"));
    }

    @Test
    void appendAllReportsSuccess() {
        // type=1 redirects to the list, where the import success message is shown.
        admin.get("FrmPerSupInfo.appendAll?type=1");
        assertEquals("FrmPerSupInfo", admin.location);
        assertEquals("导入成功！", message(admin.get("FrmPerSupInfo")));
        assertTrue(admin.call("SvrPerSupInfo.appendAll", "obj_type_", 2).isOk());
    }
}
