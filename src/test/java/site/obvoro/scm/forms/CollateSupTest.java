/*
 * Drives the supplier part mapping pages and services as the admin of company 214001, against a
 * supplier company linked to it both ways. The @BeforeAll data creates the link records and the
 * parts on each side. Each test then maps parts and checks rows in part_sup (buyer side) and
 * part_cus (supplier side) through count. Each test deletes its mapping again, because all tests
 * of the run share one database.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static site.obvoro.scm.Browser.message;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import site.obvoro.scm.Browser;

/** Mapping a linked supplier's part to an own part (TFrmCollateSup, TAppCollateSup). */
public class CollateSupTest {
    private static final String SUP_CORP = "214951";

    @BeforeAll
    public static void data() {
        Browser.sql(SUP_CORP, "insert into ourinfo (CorpNo_,ShortName_,Name_) values (?,'螺丝厂J5','螺丝厂J5有限公司')", SUP_CORP);
        // In the supplier's company, customer CJ5 points back to 214001; the part_cus check
        // expects this code.
        Browser.sql("214001", "insert into cusinfo (CorpNo_,Code_,ShortName_,VineCorp_,AppDate_,UpdateDate_) values (?,'CJ5','示例制造','214001',now(),now())", SUP_CORP);
        // SJ5A serves the two desktop tests and SJ5P the phone test, so their mappings don't
        // collide.
        for (String sup : new String[] { "SJ5A", "SJ5P" })
            Browser.sql("214001", "insert into supinfo (CorpNo_,Code_,ShortName_,VineCorp_) values ('214001',?,?,?)", sup, sup, SUP_CORP);
        // The last value is Classify_; MJ5-1 gets 1, the model part that mapping must refuse.
        String sql = "insert into PartInfo (CorpNo_,Code_,Desc_,Spec_,Unit_,Brand_,Class1_,Class2_,Classify_) values (?,?,?,?,'PCS',?,?,?,?)";
        for (Object[] p : new Object[][] { { SUP_CORP, "P-100", "Bolt", "M6", "ACME", "F", "", 0 },
                { SUP_CORP, "P-200", "Nut", "", "ACME", "F", "", 0 }, { "214001", "BJ5-1", "螺栓", "M6", "J5牛牌", "J5紧固件", "螺栓", 0 },
                { "214001", "BJ5-2", "螺母", "M6", "J5马牌", "J5紧固件", "", 0 }, { "214001", "MJ5-1", "螺栓型号", "", "J5牛牌", "J5型号类", "", 1 } })
            Browser.sql("214001", sql, p);
    }

    /**
     * Runs as company 214001, with the table and condition joined into the SQL text as given.
     */
    private static int count(String table, String where) {
        return Browser.sql("214001", "select UID_ from " + table + " where " + where).size();
    }

    @Test
    public void mapAndDeleteOnDesktop() {
        Browser b = Browser.admin();
        String page = b.get("TFrmCollateSup?supCode=SJ5A&supPart=P-100");
        assertTrue(page.contains("品名规格：Bolt_M6") && page.contains("action='TFrmCollateSup.append'"), page);
        // Only the own part is given: the supplier and supplier part chosen by the previous
        // request are kept for this browser between requests, and append redirects back to the
        // page.
        b.get("TFrmCollateSup.append?partCode=BJ5-1");
        assertEquals("TFrmCollateSup", b.location);
        page = b.get(b.location);
        assertEquals("成功建立与上游商品的对照关系", message(page));
        assertTrue(page.contains("我的料号：BJ5-1"), page);
        assertEquals(1, count("part_sup", "CorpNo_='214001' and SupCode_='SJ5A' and SupPart_='P-100' and PartCode_='BJ5-1'"));
        assertEquals(1, count("part_cus", "CorpNo_='214951' and CusCorpNo_='214001' and CusCode_='CJ5' and PartCode_='P-100' and CusPart_='BJ5-1'"));

        // If no delete link is present, replaceAll returns the whole page and the next assertion
        // fails.
        String link = page.replaceAll("(?s).*href='(TFrmCollateSup\\.delete[^']*)'.*", "$1");
        assertEquals("TFrmCollateSup.delete?partCode=BJ5-1", link);
        b.get(link);
        assertEquals("成功删除与上游商品的对照关系", message(b.get(b.location)));
        assertEquals(0, count("part_sup", "SupCode_='SJ5A'"));
        assertEquals(0, count("part_cus", "CorpNo_='214951'"));
    }

    @Test
    public void refusals() {
        Browser b = Browser.admin();
        assertEquals("找不到上游料号 P-999 的商品信息！", message(b.get("TFrmCollateSup?supCode=SJ5A&supPart=P-999")));
        // Each refusal below redirects, so the message is read from the page at b.location.
        String append = "TFrmCollateSup.append?supCode=SJ5A&supPart=P-200&partCode=";
        b.get(append + "XJ5");
        assertEquals("找不到商品料号 XJ5 的商品信息！", message(b.get(b.location)));
        b.get(append + "MJ5-1");
        assertEquals("商品料号 MJ5-1 为型号商品，不允许设置对照关系", message(b.get(b.location)));
        assertEquals(0, count("part_sup", "SupCode_='SJ5A'"));
        b.get(append + "BJ5-1");
        b.get(append + "BJ5-2");
        // P-200 was mapped to BJ5-1 by the previous line, so mapping it to BJ5-2 is refused and
        // the count stays 1.
        assertEquals("当前上游料号【P-200】已经与商品料号【BJ5-1】建立对照，不允许重复对照！", message(b.get(b.location)));
        assertEquals(1, count("part_sup", "SupCode_='SJ5A'"));
        // BJ5-2 was never mapped, so the service delete must fail.
        assertFalse(b.call("TAppCollateSup.delete", "SupCorpNo_", SUP_CORP, "SupCode_", "SJ5A", "SupPart_", "P-200",
                "PartCode_", "BJ5-2").isOk());
        b.get("TFrmCollateSup.delete?partCode=BJ5-1");
        assertEquals(0, count("part_sup", "SupCode_='SJ5A'"));
        // a company that is not the supplier's account: its parts are neither shown nor mapped
        Browser.sql("214952", "insert into PartInfo (CorpNo_,Code_,Desc_) values ('214952','P-300','Washer')");
        // 214952 is not SJ5A's linked company (that is 214951), so the lookup and the append give
        // the same refusal.
        for (String service : new String[] { "TAppCollateSup.getPartInfo", "TAppCollateSup.append" })
            assertEquals("供应商 SJ5A 未与帐套 214952 互联！", b.call(service, "SupCorpNo_", "214952", "SupCode_", "SJ5A",
                    "SupPart_", "P-300", "PartCode_", "BJ5-2").message(), service);
        assertEquals(0, count("part_sup", "SupCorpNo_='214952'"));
    }

    @Test
    public void phoneListAndSetCollate() {
        Browser b = Browser.admin();
        String page = b.get("TFrmCollateSup?device=phone&supCode=SJ5P&supPart=P-100");
        assertTrue(page.contains("TFrmCollateSup.setCollate?partCode=BJ5-1") && page.contains("value=\"J5马牌\""), page);
        // The brand filter alone keeps BJ5-2 (brand J5马牌) and drops BJ5-1.
        page = b.post("TFrmCollateSup", "brand", "J5马牌", "class1", "", "searchBox", "", "submit", "search");
        assertTrue(page.contains("partCode=BJ5-2") && !page.contains("partCode=BJ5-1"), page);
        // Class and search text together keep only BJ5-1: BJ5-2's description lacks the text and
        // MJ5-1 is in another class.
        page = b.post("TFrmCollateSup", "brand", "所有品牌", "class1", "J5紧固件", "searchBox", "螺栓", "submit", "search");
        assertTrue(page.contains("partCode=BJ5-1") && !page.contains("partCode=BJ5-2") && !page.contains("MJ5-1"), page);

        page = b.get("TFrmCollateSup.setCollate?partCode=BJ5-1");
        assertTrue(page.contains("Bolt_M6") && page.contains("<span>BJ5-1</span>") && page.contains("设置商品对照"), page);
        // append with no parameters maps the part chosen on the setCollate page just before.
        b.get("TFrmCollateSup.append");
        page = b.get(b.location);
        assertTrue(page.contains("<span>BJ5-1</span>") && page.contains("TFrmCollateSup.delete?partCode=BJ5-1"), page);
        b.get("TFrmCollateSup.delete?partCode=BJ5-1");
        assertEquals(0, count("part_sup", "SupCode_='SJ5P'"));
    }
}
