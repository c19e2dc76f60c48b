/*
 * Tests adding, editing, disabling and enabling suppliers by working the TFrmSupInfo pages as a
 * browser would. form reads a page's form back into posted fields, and add follows the list's 增加
 * link and posts the filled form. sup and init read the stored supplier, its accounting object and
 * its opening payable. The database is shared and duplicate short names are refused, so the tests
 * use distinct short names.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.scm.Browser.message;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

/** Add, edit, disable and enable a supplier from the list's 增加 button (TFrmSupInfo.append/.modify/.stop). */
public class SupAppendTest {
    private static final String CORP = "214001";

    /** The fields the page's form posts back (inputs, checked boxes, selected options), some replaced. */
    static String[] form(String html, String formId, String... changes) {
        // The lazy match stops at the first </form> after the form's id, so only that form's
        // fields are read.
        Matcher m = Pattern.compile("<form[^>]*id=\"" + formId + "\".*?</form>", Pattern.DOTALL).matcher(html);
        assertTrue(m.find(), "form " + formId);
        String body = m.group();
        List<String> out = new ArrayList<>();
        Matcher in = Pattern.compile("<input[^>]*>|<select[^>]*name=\"([^\"]*)\"[^>]*>(.*?)</select>",
                Pattern.DOTALL).matcher(body);
        while (in.find()) {
            String tag = in.group(), name, value;
            if (in.group(1) != null) {
                name = in.group(1);
                Matcher opt = Pattern.compile("<option value=\"([^\"]*)\"( selected)?").matcher(in.group(2));
                value = "";
                // Takes the first option while the value is still empty, then any selected one:
                // options "", A and selected B give B; options "" and A give A.
                while (opt.find())
                    if (value.isEmpty() || opt.group(2) != null)
                        value = opt.group(1);
            } else {
                // Unchecked boxes are left out, as a browser leaves them out of the post.
                if (tag.contains("type=\"checkbox\"") && !tag.contains("checked"))
                    continue;
                name = attr(tag, "name");
                value = attr(tag, "value");
            }
            // Changes replace the values of fields present in the form, the last one for a name
            // winning; a change naming a field the form lacks is not sent.
            for (int i = 0; i < changes.length; i += 2)
                if (changes[i].equals(name))
                    value = changes[i + 1];
            out.add(name);
            out.add(value);
        }
        out.add("opera");
        out.add("submit");
        return out.toArray(new String[0]);
    }

    static String attr(String tag, String name) {
        // The leading space keeps name from matching inside attributes such as data-name; a
        // missing attribute gives "".
        Matcher m = Pattern.compile(" " + name + "=\"([^\"]*)\"").matcher(tag);
        return m.find() ? m.group(1) : "";
    }

    /** Opens the list, clicks 增加, fills the form (and the changes) and saves it; answers the code or the page's message. */
    static String add(Browser b, String shortName, String initAmount, String... changes) {
        String list = b.get("TFrmSupInfo");
        // Searches back from the 增加 label to the nearest <a, so href comes from that anchor's own
        // tag.
        String href = attr(list.substring(list.lastIndexOf("<a", list.indexOf(">增加</a>"))), "href");
        String page = b.get(href);
        // A redirect here means the user may not add, and the redirect target is answered instead
        // of a code.
        if (b.location != null)
            return b.location;
        // These fields go to form as changes, so they fill only fields the append form has, and
        // the caller's changes come later and override them.
        List<String> fields = new ArrayList<>(List.of("ShortName_", shortName, "Contact_", "王五", "Mobile_", "13800000001",
                "Address_", "广东省深圳市南山区科技园", "InitAmount_", initAmount));
        fields.addAll(List.of(changes));
        page = b.post("TFrmSupInfo.append", form(page, "append", fields.toArray(new String[0])));
        if (b.location == null)
            return message(page);
        assertTrue(b.location.startsWith("TFrmSupInfo.modify?code=S"), b.location);
        // Adding 5 skips "code=" itself, leaving the supplier code, which starts with S.
        return b.location.substring(b.location.indexOf("code=") + 5);
    }

    static DataSet sup(String code) {
        // +0 makes Final_ and Disable_ read as numbers; the left join adds the accounting object
        // named by ObjCode_, if there is one.
        return Browser.sql(CORP, "select s.*,s.Final_+0 fnl,s.Disable_+0 dis,a.name_ accName,a.used_ accUsed"
                + " from supinfo s left join ac_accounting_obj a on a.corp_no_=s.CorpNo_ and a.code_=s.ObjCode_"
                + " where s.CorpNo_=? and s.Code_=?", CORP, code);
    }

    static DataSet init(String code) {
        return Browser.sql(CORP, "select amount_,final_+0 fnl from ac_cp_init where corp_no_=? and sup_code_=?", CORP,
                code);
    }

    @Test
    public void addFromList() {
        String code = add(Browser.admin(), "鹏城宏达", "500", "PayDays_", "30");
        DataSet row = sup(code);
        assertEquals(30, row.getInt("PayDays_"));
        // Name_ was not filled, so it takes the short name, and PYCode_ holds initials made from
        // it.
        assertEquals("鹏城宏达", row.getString("Name_"));
        assertEquals("PCHD", row.getString("PYCode_"));
        assertEquals(1.0, row.getDouble("Discount_"));
        assertEquals("CNY", row.getString("Currency_"));
        // The admin may finalise, so the supplier is final while its opening payable of 500 is
        // not.
        assertEquals(1, row.getInt("fnl"));
        assertEquals("鹏城宏达", row.getString("accName"), "accounting object of the supplier");
        DataSet init = init(code);
        assertEquals(500.0, init.getDouble("amount_"));
        assertEquals(0, init.getInt("fnl"));
    }

    @Test
    public void addRefused() {
        Browser admin = Browser.admin();
        add(admin, "鹏城重名", "0");
        // The second add of the same short name is refused.
        assertEquals("供应商简称 鹏城重名 已经存在, 不允许重复!", add(admin, "鹏城重名", "0"));
        assertEquals("供应商简称不可以为空，请重新输入！", add(admin, "", "0"));
        assertEquals("【供应商简称】输入过长,请减少输入,最多允许输入30个字符", add(admin, "鹏".repeat(31), "0"));
        // One row: the first 鹏城重名, with neither the duplicate nor the 31-character name stored.
        assertEquals(1, Browser.sql(CORP, "select count(*) n from supinfo where ShortName_ like '鹏城重名%' or ShortName_=?",
                "鹏".repeat(31)).getInt("n"));
        Browser buyer = new Browser(CORP, "buyer");
        // The buyer's click on 增加 redirects to the list, and add answers that location.
        assertEquals("TFrmSupInfo", add(buyer, "鹏城无权", "0"));
        assertEquals("您没有增加权限，请您与管理员联系！", message(buyer.get("TFrmSupInfo")));
    }

    @Test
    public void finalOnlyWithFinishRight() {
        // j4clerk gets only execute on everything and insert on supplier management, so it can add
        // but not finalise.
        Browser.sql(CORP, "insert into userinfo (CorpNo_,Code_,Name_) values (?,'j4clerk','j4clerk')", CORP);
        Browser.sql(CORP, "insert into userrights (CorpNo_,UserCode_,Permission_,Action_) values (?,'j4clerk','*','execute'),"
                + "(?,'j4clerk','purchase.base.manage','insert')", CORP, CORP);
        String code = add(new Browser(CORP, "j4clerk"), "鹏城未审", "0");
        assertEquals(0, sup(code).getInt("fnl"));
        assertTrue(init(code).eof(), "no opening row for 0");
    }

    @Test
    public void modify() {
        Browser admin = Browser.admin();
        // Made first so that renaming the second supplier to this name can be refused.
        add(admin, "鹏城已有", "0");
        String code = add(admin, "鹏城改名", "500", "PayDays_", "30");
        String page = admin.get("TFrmSupInfo.modify?code=" + code);
        assertTrue(page.contains("name=\"PayDays_\" value=\"30\""));
        // Renaming Name_ also renames the accounting object, and InitAmount_ replaces the opening
        // amount while it is not final.
        admin.post("TFrmSupInfo.modify", form(page, "modify", "Name_", "鹏城改名电子公司", "Contact_", "赵六",
                "InitAmount_", "800", "PayDays_", "45"));
        assertEquals("TFrmSupInfo.modify", admin.location);
        assertEquals("供应商代码为" + code + "的相关信息保存成功！", message(admin.get(admin.location)));
        DataSet row = sup(code);
        assertEquals("赵六", row.getString("Contact_"));
        assertEquals(45, row.getInt("PayDays_"));
        assertEquals("鹏城改名电子公司", row.getString("accName"));
        assertEquals(800.0, init(code).getDouble("amount_"));

        page = admin.get("TFrmSupInfo.modify?code=" + code);
        // The refused rename leaves the stored short name as it was.
        assertEquals("供应商简称 鹏城已有 已经存在, 不允许重复!",
                message(admin.post("TFrmSupInfo.modify", form(page, "modify", "ShortName_", "鹏城已有"))));
        assertEquals("鹏城改名", sup(code).getString("ShortName_"));

        // a final opening payable is not changed any more
        Browser.sql(CORP, "update ac_cp_init set final_=1 where corp_no_=? and sup_code_=?", CORP, code);
        page = admin.get("TFrmSupInfo.modify?code=" + code);
        assertEquals("供应商 " + code + " 的期初应付帐款已经生效，不允许变更！",
                message(admin.post("TFrmSupInfo.modify", form(page, "modify", "InitAmount_", "900"))));
        assertEquals(800.0, init(code).getDouble("amount_"));

        // the service keeps both coordinates it is given
        assertTrue(admin.call("TAppSupInfo.Modify", "Code_", code, "ShortName_", "鹏城改名", "Name_", "鹏城改名",
                "Longitude_", "113.95", "Latitude_", "22.54").isOk());
        row = sup(code);
        assertEquals("113.95,22.54", row.getString("Longitude_") + "," + row.getString("Latitude_"));
    }

    @Test
    public void stopAndEnable() {
        Browser admin = Browser.admin();
        String code = add(admin, "鹏城停用", "0");
        String page = admin.get("TFrmSupInfo.modify?code=" + code);
        // A running supplier's page calls enableSup(0) and carries forbid=false, which is the
        // request the next line opens.
        assertTrue(page.contains("javascript:enableSup(0);") && page.contains("name=\"forbid\" value=\"false\""));
        admin.get("TFrmSupInfo.stop?code=" + code + "&forbid=false"); // what enableSup(0) opens
        assertEquals("TFrmSupInfo.modify?code=" + code, admin.location);
        page = admin.get(admin.location);
        assertEquals("该供应商已成功停用！", message(page));
        assertTrue(page.contains("javascript:enableSup(1);") && page.contains("page_main(true,true)"));
        DataSet row = sup(code);
        // Stopping marks both the supplier and its accounting object, and writes a history_log row
        // naming the code and the short name.
        assertEquals(1, row.getInt("dis"));
        assertEquals(1, row.getInt("accUsed"), "已停用");
        assertFalse(Browser.sql(CORP, "select * from history_log where CorpNo_=? and Log_=?", CORP,
                "停用了供应商" + code + "-鹏城停用").eof());

        admin.get("TFrmSupInfo.stop?code=" + code + "&forbid=true"); // what enableSup(1) opens
        assertEquals("该供应商已成功启用！", message(admin.get(admin.location)));
        row = sup(code);
        assertEquals(0, row.getInt("dis"));
        assertEquals(0, row.getInt("accUsed"), "使用中");
    }
}
