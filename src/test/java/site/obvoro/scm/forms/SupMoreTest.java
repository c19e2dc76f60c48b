/*
 * Exercises further TFrmSupInfo features with an admin session. They are the coordinate map count
 * and position JSON, moving checked suppliers to another category, and per-supplier custom
 * parameters. The rest are creating a partner corporation with its link card, syncing suppliers to
 * a cloud-warehouse corporation, and the page-design preview pages. Each test creates fresh
 * suppliers with addSup, drives the forms, and confirms the result in later pages or with SQL in
 * the corporations involved. Messages after a redirect are read through the local message helper.
 * SupListTest's search and lists helpers are reused for list checks.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

/**
 * Supplier map, category move, custom parameters, partner account creation, cloud-warehouse sync, page designs.
 */
public class SupMoreTest {
    private final Browser b = Browser.admin();

    /**
     * The full name is the short name plus 有限公司. A failed append stops the test with the service's
     * own message.
     */
    private String addSup(String shortName, String contact, String mobile, String address) {
        DataSet out = b.call("TAppSupInfo.Append", "ShortName_", shortName, "Name_", shortName + "有限公司",
                "Contact_", contact, "Mobile_", mobile, "Address_", address);
        assertTrue(out.isOk(), out.message());
        return out.head().getString("Code_");
    }

    /**
     * Takes a page path rather than HTML, fetches it with the admin session and returns its
     * message.
     */
    private String message(String page) {
        return Browser.message(b.get(page));
    }

    /**
     * Reads the count from the map page. The test compares before and after, so suppliers left by
     * other tests do not matter.
     */
    private int mapTotal() {
        Matcher m = Pattern.compile("使用中供应商数量：(\\d+)").matcher(b.get("TFrmSupInfo.hotmap"));
        assertTrue(m.find());
        return Integer.parseInt(m.group(1));
    }

    @Test
    public void hotmapCountsAndListsOnlySuppliersWithCoordinates() {
        int before = mapTotal();
        String s1 = addSup("图一测", "甲测", "13971200001", "陕西省西安市雁塔区一路");
        String s2 = addSup("图二测", "乙测", "13971200002", "陕西省西安市雁塔区二路");
        String s3 = addSup("图三测", "丙测", "13971200003", "陕西省西安市雁塔区三路"); // no coordinates
        String s4 = addSup("图四测", "丁测", "13971200004", "");                     // no address
        // s1, s2 and s4 get coordinates and s3 none. The count still rises only by 2 because s4,
        // having no address, is not counted either.
        Browser.sql("214001", "update supinfo set Longitude_='108.9',Latitude_='34.5' where CorpNo_='214001' and Code_ in (?,?,?)",
                s1, s2, s4);
        assertEquals(before + 2, mapTotal());
        String json = b.get("TFrmSupInfo.getPositionList");
        assertTrue(json.contains("\"code\":\"" + s1 + "\"") && json.contains("\"code\":\"" + s2 + "\""), json);
        // The mobile is rendered with a trailing space in the JSON.
        assertTrue(json.contains("\"contact\":\"甲测\"") && json.contains("\"mobile\":\"13971200001 \""), json);
        assertFalse(json.contains(s3) || json.contains(s4), json);
        // only a super user sees the map link
        assertTrue(b.get("TFrmSupInfo").contains("TFrmSupInfo.hotmap"));
        // buyer is not a super user, so the link is missing from their list.
        assertFalse(new Browser("214001", "buyer").get("TFrmSupInfo").contains("TFrmSupInfo.hotmap"));
    }

    @Test
    public void moveCheckedSuppliersToSubCategory() {
        // A sub-category owned by admin. The chooser lists it as an input with its code, then the
        // second post without opera performs the move.
        Browser.sql("214001", "insert into objecttype (CorpNo_,Code_,Name_,AppUser_,UpdateUser_) values ('214001','10029901','移类测','admin','admin')");
        String s1 = addSup("移一测", "甲测", "13971200011", "");
        String chooser = b.post("TFrmSupInfo.moveCategory", "opera", "moveCategory", "checkBoxName", s1);
        assertTrue(chooser.contains("value=\"10029901\"/> 移类测"), chooser);
        b.post("TFrmSupInfo.moveCategory", "checkBoxName", s1, "objType", "10029901");
        assertEquals("TFrmSupInfo", b.location);
        assertEquals("已将 1 个供应商移动至分类【移类测】", message("TFrmSupInfo"));
        // the list keeps the filters admin set in other tests: search with the default ones
        assertTrue(SupListTest.lists(SupListTest.search(b, "TFrmSupInfo?objType=10029901", "", "false", "true"), s1));
        // Opens category 1002 again, leaving admin's list on that category for later list calls.
        b.get("TFrmSupInfo?objType=1002");
        // nothing checked
        b.post("TFrmSupInfo.moveCategory", "objType", "10029901");
        assertEquals("请先勾选需要移动分类的供应商！", message("TFrmSupInfo"));
    }

    @Test
    public void addSetAndRemoveCustomParameter() {
        String s1 = addSup("参一测", "甲测", "13971200021", "");
        // The append page offers SupDeliveryDays. Once added it shows 未设置 until a value is set,
        // then "7 天" after modifying to 7.
        assertTrue(b.get("TFrmSupInfo.appendCusObject?objCode=" + s1).contains("value=\"SupDeliveryDays\""));
        b.post("TFrmSupInfo.appendCusObject", "objCode", s1, "code", "SupDeliveryDays");
        assertEquals("TFrmSupInfo.ownerDetail?objCode=" + s1, b.location);
        assertTrue(b.get("TFrmSupInfo.ownerDetail?objCode=" + s1).contains("未设置"));
        assertTrue(b.get("TFrmSupInfo.ownerModify?obj_code_=" + s1 + "&code_=SupDeliveryDays").contains("默认交货天数"));
        b.post("TFrmSupInfo.ownerModify", "opera", "ownerModify", "obj_code_", s1, "code_", "SupDeliveryDays", "value_", "7");
        assertEquals("修改成功", message(b.location));
        assertTrue(b.get("TFrmSupInfo.ownerDetail?objCode=" + s1).contains("7 天"));
        b.post("TFrmSupInfo.deleteCusObject", "objCode", s1, "code", "SupDeliveryDays");
        assertEquals("TFrmSupInfo.ownerDetail?objCode=" + s1, b.location);
        // Deleting the parameter removes its p_obj_option row, and the detail page falls back to
        // 未设置.
        assertEquals(0, Browser.sql("214001", "select * from p_obj_option where corp_no_='214001' and obj_code_=?", s1).size());
        assertTrue(b.get("TFrmSupInfo.ownerDetail?objCode=" + s1).contains("未设置"));
        // removing again, an unknown parameter
        assertTrue(b.post("TFrmSupInfo.deleteCusObject", "objCode", s1, "code", "SupDeliveryDays").contains("没有单独设置"));
        assertTrue(b.post("TFrmSupInfo.appendCusObject", "objCode", s1, "code", "SupNope").contains("参数 SupNope 不存在"));
    }

    @Test
    public void createPartnerAccountAndLink() {
        String s1 = addSup("帐一测", "赵六", "13971200031", "广东省深圳市南山区科技园");
        // Creating the account redirects to the link-card page, whose card number starts with LC.
        // The new corporation's code is read back from the supplier's VineCorp_.
        b.get("TFrmSupInfo.createCorpNo?code=" + s1);
        assertTrue(b.location.startsWith("TFrmVineLinkEnroll.detail?cardNo=LC"), b.location);
        String cardNo = b.location.substring(b.location.indexOf('=') + 1);
        String corpNo = Browser.sql("214001", "select VineCorp_ from supinfo where CorpNo_='214001' and Code_=?", s1).getString("VineCorp_");
        DataSet corp = Browser.sql("214001", "select * from ourinfo where CorpNo_=?", corpNo);
        assertEquals("帐一测", corp.getString("ShortName_"));
        // The address 广东省深圳市南山区科技园 is split into province and city for the new corporation.
        assertEquals("广东省", corp.getString("Area1_"));
        assertEquals("深圳市", corp.getString("Area2_"));
        // The card ties customer 214001 to the new corporation. UpSupCode_ is s1 in 214001, and
        // DownCusCode_ is a cusinfo row in the new corporation that points back to 214001.
        DataSet card = Browser.sql("214001", "select * from linkcard where CardNo_=?", cardNo);
        assertEquals("214001", card.getString("CusCode_"));
        assertEquals(corpNo, card.getString("SupCode_"));
        assertEquals(s1, card.getString("UpSupCode_"));
        assertEquals(1, Browser.sql(corpNo, "select * from cusinfo where CorpNo_=? and VineCorp_='214001' and Code_=?",
                corpNo, card.getString("DownCusCode_")).size());
        // the page it lands on shows the card; an unknown card and none give a message
        String detail = b.get(b.location);
        for (String text : new String[] { "卡片编号：" + cardNo, "客户帐套：214001 示例制造", "供应商帐套：" + corpNo + " 帐一测",
                "供应商处的客户代码：" + card.getString("DownCusCode_"), "客户处的供应商代码：" + s1, "生效状态：已生效" })
            assertTrue(detail.contains(text), text);
        assertEquals("找不到互联卡片 LC0，请确认是否存在！", message("TFrmVineLinkEnroll.detail?cardNo=LC0"));
        assertEquals("互联卡片编号不允许为空！", message("TFrmVineLinkEnroll.detail"));
        // again; a bad mobile; a mobile already managing an account
        b.get("TFrmSupInfo.createCorpNo?code=" + s1);
        // s1 already has an account, so it is refused. s2's mobile 12345 is invalid, and s3 reuses
        // s1's mobile, which now manages an account.
        assertEquals("协力供应商的帐套已存在!", message("TFrmSupInfo.modify"));
        String s2 = addSup("帐二测", "钱七", "12345", "广东省深圳市福田区");
        b.get("TFrmSupInfo.createCorpNo?code=" + s2);
        assertEquals("协力供应商的手机号码格式无效!", message("TFrmSupInfo.modify"));
        String s3 = addSup("帐三测", "孙八", "13971200031", "广东省深圳市福田区");
        b.get("TFrmSupInfo.createCorpNo?code=" + s3);
        assertEquals("已经有帐套的手机号码，不能建立互联关系，请来联系客服处理", message("TFrmSupInfo.modify"));
    }

    @Test
    public void syncCheckedSuppliersToCloudWarehouse() {
        String s1 = addSup("仓一测", "甲测", "13971200041", "");
        String s2 = addSup("仓二测", "乙测", "13971200042", "");
        // Two checkBoxName values send both suppliers. Rows land in corporation 000000's
        // csm_sup_info, tagged with net corporation 214001.
        b.post("TFrmSupInfo.syncSupToCsm", "opera", "sync", "checkBoxName", s1, "checkBoxName", s2, "asyncCorpNo", "000000");
        assertEquals("操作成功！", message("TFrmSupInfo"));
        assertEquals(2, Browser.sql("000000", "select * from csm_sup_info where corp_no_='000000' and net_corp_no_='214001' and sup_code_ in (?,?)",
                s1, s2).size());
        b.post("TFrmSupInfo.syncSupToCsm", "opera", "sync", "checkBoxName", s1, "asyncCorpNo", "999998");
        // An unknown target corporation is refused with its code in the message.
        assertEquals("云仓帐套 999998 不存在！", message("TFrmSupInfo"));
    }

    @Test
    public void pageDesignEnvironmentsShowTheirPages() {
        String s1 = addSup("设一测", "甲测", "13971200051", ""), s2 = addSup("设二测", "乙测", "13971200052", "");
        // The test page takes the same search form as the list, so both 设 suppliers are listed.
        String page = SupListTest.search(b, "TFrmSupInfo.test", "设", "false", "");
        assertTrue(page.contains("<h1>供应商资料维护 - 查询页面设计</h1>") && page.contains("供应商状态") && page.contains("生效状态"));
        assertTrue(SupListTest.lists(page, s1) && SupListTest.lists(page, s2), page);
        page = b.get("TFrmSupInfo.test_append");
        assertTrue(page.contains("新增页面设计") && page.contains("供应商全称") && page.contains("name=\"PayDays_\""), page);
        page = b.get("TFrmSupInfo.test_modify?code=" + s1);
        assertTrue(page.contains("修改页面设计") && page.contains("name=\"ShortName_\" value=\"设一测\""), page);
        // An unknown code renders the modify design without the ShortName_ field.
        assertFalse(b.get("TFrmSupInfo.test_modify?code=S99999").contains("name=\"ShortName_\""));
        page = b.get("TFrmSupInfo.xls");
        // The export design lists each field's code and title in adjacent cells.
        assertTrue(page.contains("导出页面设计") && page.contains("<td>PRAmount</td><td>应付余额</td>"), page);
    }
}
