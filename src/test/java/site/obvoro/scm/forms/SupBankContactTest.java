/*
 * Drives the supplier bank-account and contact pages of TFrmSupInfo through an admin Browser
 * session, then checks the stored rows in corporation 214001 with direct SQL. Each test inserts
 * its own supplier under a distinct code. It then posts the append, modify and delete forms and
 * reads back both the rendered HTML and the supbank or supcontact rows ordered by It_. Deletes
 * answer with a redirect, so their message is read from the page that b.location points to
 * afterwards.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.scm.Browser.message;

import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import site.obvoro.scm.Browser;

/** Supplier bank accounts and contacts (TFrmSupInfo.registerMoreBank... / registerMoreContact...). */
public class SupBankContactTest {
    /**
     * JUnit builds a new instance for each test method by default, so each test gets a fresh admin
     * session.
     */
    private final Browser b = Browser.admin();

    /**
     * Adds a bare supplier whose short name equals its code and returns that code. Each test
     * passes a different code, so their rows never meet.
     */
    private static String newSup(String code) {
        Browser.sql("214001", "insert into supinfo (CorpNo_,Code_,ShortName_) values ('214001',?,?)", code, code);
        return code;
    }

    private static DataSet lines(String table, String sup) {
        return Browser.sql("214001", "select * from " + table + " where CorpNo_='214001' and SupCode_=? order by It_", sup);
    }

    /**
     * Returns the message of the page the append post answers with. AccountBank_ is "户" plus the
     * supplier code, which is the second cell the list checks below expect.
     */
    private String addBank(String sup, String name, String no) {
        return message(b.post("TFrmSupInfo.appendSupBank", "supCode", sup, "opera", "append", "AccountBank_", "户" + sup,
                "Name_", name, "AccountNo_", no, "Code_", "", "Remark_", "r"));
    }

    @Test
    public void bankAccounts() {
        String sup = newSup("SJ5BANK");
        assertEquals("添加成功，您可以继续添加或返回！", addBank(sup, "工商银行", "6222001"));
        assertEquals("添加成功，您可以继续添加或返回！", addBank(sup, "建设银行", "6217002"));
        // An account number of one space counts as empty and is refused, so the list holds only
        // two lines, numbered 1 and 2 in insert order.
        assertEquals("银行帐号不允许为空！", addBank(sup, "农业银行", " "));
        String list = b.get("TFrmSupInfo.registerMoreBank?supCode=" + sup);
        assertTrue(list.contains("<td>1</td><td>户SJ5BANK</td><td>工商银行</td><td>6222001</td>"), list);
        assertTrue(list.contains("<td>2</td><td>户SJ5BANK</td><td>建设银行</td><td>6217002</td>"), list);
        String edit = b.get("TFrmSupInfo.modify?code=" + sup);
        assertTrue(edit.contains("\"SupAccountBank_\" value=\"工商银行\"") && edit.contains("\"SupAccountNo_\" value=\"6222001\""), edit);

        assertEquals("修改成功！", message(b.post("TFrmSupInfo.modifySupBank", "opera", "modify", "It_", "2", "AccountBank_",
                "户", "Name_", "建设银行", "AccountNo_", "6217002", "Code_", "", "Remark_", "新备注", "supCode", sup, "it", "2")));
        assertEquals("新备注", lines("supbank", sup).records().get(1).getString("Remark_"));
        // The delete answers with a redirect to the list, and the success message only appears
        // once that location is fetched.
        b.get("TFrmSupInfo.deleteSupBank?supCode=" + sup + "&it=2");
        assertEquals("TFrmSupInfo.registerMoreBank?supCode=" + sup, b.location);
        assertEquals("删除成功！", message(b.get(b.location)));
        assertEquals(1, lines("supbank", sup).size());
    }

    @Test
    public void contacts() {
        String sup = newSup("SJ5CONT");
        for (String[] c : new String[][] { { "李采购", "13911112222" }, { "赵会计", "13933334444" } })
            assertEquals("添加成功，您可以继续添加或返回！", message(b.post("TFrmSupInfo.appendContact", "supCode", sup,
                    "opera", "append", "Contact_", c[0], "Mobile_", c[1], "QQ_", "", "Email_", "", "Remark_", "")));
        assertTrue(b.get("TFrmSupInfo.registerMoreContact?supCode=" + sup).contains("<td>2</td><td>赵会计</td>"));
        String edit = b.get("TFrmSupInfo.modify?code=" + sup);
        assertTrue(edit.contains("name=\"Contact_\" value=\"李采购\"") && edit.contains("value=\"13911112222\""), edit);
        assertEquals("联系人姓名不允许为空！", message(b.post("TFrmSupInfo.modifyContact", "opera", "modify", "It_", "2",
                "Contact_", "", "Mobile_", "1", "supCode", sup, "it", "2")));
        assertEquals("赵会计", lines("supcontact", sup).records().get(1).getString("Contact_"));
        b.get("TFrmSupInfo.deleteContact?supCode=" + sup + "&it=2");
        assertEquals("删除成功！", message(b.get(b.location)));
        assertEquals(1, lines("supcontact", sup).size());
    }

    // line 1 deleted: the rest is renumbered and the new line 1 becomes the supplier's account
    @Test
    public void deleteFirstLineMovesNextUp() {
        String sup = newSup("SJ5REN");
        addBank(sup, "招商银行", "6225");
        addBank(sup, "中国银行", "6013");
        b.get("TFrmSupInfo.deleteSupBank?supCode=" + sup + "&it=1");
        DataSet ds = lines("supbank", sup);
        // Size and It_ are joined into one string, so a failure shows both. One row left with It_
        // 1 means 中国银行 moved from 2 to 1.
        assertEquals("1:1", ds.size() + ":" + ds.getInt("It_"));
        DataSet s = Browser.sql("214001", "select SupAccountBank_,SupAccountNo_ from supinfo where CorpNo_='214001' and Code_=?", sup);
        assertEquals("中国银行/6013", s.getString("SupAccountBank_") + "/" + s.getString("SupAccountNo_"));
    }

    @Test
    public void unknownSupplierOrLineIsRefused() {
        // SJ5NONE is never inserted, so the append is refused and the code appears in the message.
        assertEquals("供应商 SJ5NONE 不存在！", addBank("SJ5NONE", "a", "1"));
        String sup = newSup("SJ5MISS");
        b.get("TFrmSupInfo.deleteSupBank?supCode=" + sup + "&it=9");
        assertEquals("找不到供应商 SJ5MISS 序号为 9 的银行帐号！", message(b.get(b.location)));
    }
}
