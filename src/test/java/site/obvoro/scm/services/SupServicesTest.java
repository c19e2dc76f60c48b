/*
 * Calls the remaining TAppSupInfo methods, mostly through an admin Browser; one is called in
 * process and the group checks use a separate account's browser. Rows are seeded with plain SQL,
 * and the test checks both the replies and the fields stored on suppliers. call prefixes the
 * method with "TAppSupInfo.", sql always runs on the 214001 connection, and sup reads one field of
 * a 214001 supplier. corp and newSup insert companies and suppliers for other CorpNo_ values where
 * needed. The last test redirects System.out to check what the main methods print.
 */
package site.obvoro.scm.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bson.Document;
import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.Session;
import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.mis.client.ServiceSign;
import site.obvoro.common.MongoTable;
import site.obvoro.scm.Browser;

/** The other TAppSupInfo calls and the sign printers (TAppSupInfo.main, SvrScmStatis.main). */
public class SupServicesTest {
    /**
     * The tests treat this browser's account as 214001, the account whose suppliers sup and newSup
     * handle.
     */
    private final Browser b = Browser.admin();

    private DataSet call(Browser br, String method, Object... head) {
        return br.call("TAppSupInfo." + method, head);
    }

    /**
     * Every statement runs on the 214001 connection, so rows for other accounts are told apart
     * only by the CorpNo_ values they carry.
     */
    private static DataSet sql(String text, Object... params) {
        return Browser.sql("214001", text, params);
    }

    private static String sup(String code, String field) {
        return sql("select * from supinfo where CorpNo_='214001' and Code_=?", code).getString(field);
    }

    /**
     * Name_ is the short name followed by "公司"; ParentCorp_ links the child accounts in the group
     * test.
     */
    private static void corp(String corpNo, String shortName, String parent) {
        sql("insert into ourinfo (CorpNo_,ShortName_,Name_,ParentCorp_) values (?,?,?,?)", corpNo, shortName, shortName + "公司", parent);
    }

    /**
     * type is stored in SupType_ and vineCorp in VineCorp_, the linked account.
     */
    private static void newSup(String corpNo, String code, String name, int type, String vineCorp) {
        sql("insert into supinfo (CorpNo_,Code_,ShortName_,SupType_,VineCorp_) values (?,?,?,?,?)",
                corpNo, code, name, type, vineCorp);
    }

    @Test
    public void suppliersFromLinkedAccounts() {
        // 214881 and 214884 share the short name J8甲, which later triggers the
        // duplicate-short-name refusal.
        corp("214881", "J8甲", "");
        corp("214882", "J8乙", "");
        corp("214883", "J8丙", "");
        corp("214884", "J8甲", "");
        // A customer of 214881 whose record the apply call writes back to.
        sql("insert into cusinfo (CorpNo_,Code_,ShortName_,AppDate_,UpdateDate_) values ('214881','C881','示例制造',now(),now())");
        // Book info stored in Mongo that validateSup returns as readme_.
        MongoConfig.database().getCollection(MongoTable.getBookInfo()).insertOne(new Document("corpNo_", "214881").append("readme_", "甲简介"));

        // the write-back fails: nothing is kept
        assertEquals("找不到客户代码 C404 的客户资料！", call(b, "AppendByCusApply", "SupCorpNo_", "214881", "CusCode_", "C404").message());
        assertEquals(0, sql("select * from supinfo where VineCorp_='214881'").size());
        // A known customer code creates a 214001 supplier linked to 214881.
        DataSet out = call(b, "AppendByCusApply", "SupCorpNo_", "214881", "CusCode_", "C881");
        String code = out.records().get(0).getString("Code_");
        // The supplier name is taken from 214881's ourinfo Name_.
        assertEquals("J8甲公司", sup(code, "Name_"));
        assertEquals("21400101", sup(code, "SalesCode_"));
        // The service writes 214001 into the customer's VineCorp_ in the supplier account.
        assertEquals("214001", sql("select VineCorp_ from cusinfo where CorpNo_='214881' and Code_='C881'").getString("VineCorp_"));
        // Repeating the apply call returns the same code, so no second supplier is made.
        assertEquals(code, call(b, "AppendByCusApply", "SupCorpNo_", "214881", "CusCode_", "C881").records().get(0).getString("Code_"));

        DataSet rows = new DataSet();
        rows.append().setValue("SupCode_", "214881").append().setValue("SupCode_", "214882");
        // A batch call: 214881 maps to the existing supplier, while 214882 gets a new one whose
        // SalesCode_ is the logged-in user.
        out = b.call("TAppSupInfo.AppendSupInfoByCusVineCorp", rows);
        assertEquals(code, out.records().get(0).getString("Code_"));
        assertEquals("admin", out.records().get(1).getString("SalesCode_"));

        // validateSup finds the supplier already linked to 214881 and adds the Mongo readme to the
        // head.
        out = call(b, "validateSup", "SupCorpNo_", "214881");
        assertEquals(code, out.head().getString("SupCode_"));
        assertEquals("甲简介", out.head().getString("readme_"));
        // 214883 has no supplier yet, so one is created with the automatic-creation remark.
        String newCode = call(b, "validateSup", "SupCorpNo_", "214883").head().getString("SupCode_");
        assertEquals("在线采购作业时系统自动建立", sup(newCode, "Remark_"));
        assertEquals("调用错误，供应商帐套不允许为空！", call(b, "validateSup", "SupCorpNo_", "").message());
        // 214884's short name J8甲 is already used by the supplier made for 214881, so it is
        // refused.
        assertEquals("供应商简称 J8甲 已经存在, 不允许重复!", call(b, "validateSup", "SupCorpNo_", "214884").message());
    }

    @Test
    public void stateChanges() {
        newSup("214001", "J8S1", "J8停用", 0, "");
        newSup("214001", "J8S2", "J8移动", 0, "");
        sql("insert into objecttype (CorpNo_,Code_,Name_) values ('214001','10028802','J8原料')");
        // Stop_SupInfo returns the supplier with Disable_ set.
        assertTrue(call(b, "Stop_SupInfo", "Code_", "J8S1").head().getBoolean("Disable_"));

        DataSet rows = new DataSet();
        // The head's ObjType_ is applied to every Code_ in the records.
        rows.head().setValue("ObjType_", "10028802");
        rows.append().setValue("Code_", "J8S1");
        rows.append().setValue("Code_", "J8S2");
        assertTrue(b.call("TAppSupInfo.UpdateObjType", rows).isOk());
        assertEquals("10028802", sup("J8S2", "ObjType_"));
        // Exactly one history line lists the codes joined by a comma together with the category
        // name.
        assertEquals(1, sql("select * from history_log where Log_ like '%J8S1,J8S2%J8原料%'").size());
        rows.head().setValue("ObjType_", "10010001");
        // A category code not seeded for 214001 is refused.
        assertEquals("不能接受的对象分类代码！", b.call("TAppSupInfo.UpdateObjType", rows).message());
        rows.head().setValue("ObjType_", "1002");
        rows.append().setValue("Code_", "J8S404");
        // A missing supplier in the batch is named in the message.
        assertEquals("找不到供应商 J8S404 的资料！", b.call("TAppSupInfo.UpdateObjType", rows).message());
        // J8S1 keeps its earlier category after both refused batches.
        assertEquals("10028802", sup("J8S1", "ObjType_"));

        // Links J8S2 to 214885; an unknown supplier code is refused with its code in the message.
        assertTrue(call(b, "writeSupVineCorp", "SupCode_", "J8S2", "VineCorp_", "214885").isOk());
        assertEquals("214885", sup("J8S2", "VineCorp_"));
        assertEquals("未查到供应商基本信息，供应商代码：J8S404", call(b, "writeSupVineCorp", "SupCode_", "J8S404", "VineCorp_", "1").message());
    }

    @Test
    public void accountsAndAmounts() {
        // The short name has spaces on both sides so the account name can show they are removed.
        newSup("214001", "J8A1", " J8科目 ", 0, "");
        String acc = call(b, "getAccCode", "supCode", "J8A1").head().getString("accCode");
        // The account name is built from the trimmed short name and the supplier code in brackets.
        assertEquals("应付帐款-J8科目(J8A1)", sql("select Name_ from acctype2 where CorpNo_='214001' and Code_=?", acc).getString("Name_"));
        assertEquals(acc, sup("J8A1", "AccCode_"));
        // The account code is stored on the supplier, and a second call returns it instead of
        // making another account.
        assertEquals(acc, call(b, "getAccCode", "supCode", "J8A1").head().getString("accCode"));
        assertEquals("", call(b, "getObjCode", "supCode", "J8A1").head().getString("objCode"));

        // A negative payable balance for the current year-month; the service reports it with the
        // sign flipped, as 300.5.
        sql("insert into arapamount (CorpNo_,YM_,TB_,ObjCode_,EndAmount_) values ('214001',?,'AP','J8A1',-300.5)",
                new Datetime().getYearMonth());
        assertEquals(300.5, call(b, "getSupAPAmount", "SupCode_", "J8A1").head().getDouble("APAmount_"));
        assertEquals("供应商代码不允许为空！", call(b, "getSupAPAmount", "SupCode_", "").message());

        // J8AB1 (100 + 50 = 150) is expected as inflow and J8BG1 (30) as outflow. J8AB2 has status
        // 0 and is not final, so its 999 is left out of both totals.
        sql("insert into trana2h (CorpNo_,TB_,TBNo_,TBDate_,SupCode_,Status_,Final_) values"
                + " ('214001','AB','J8AB1','2020-03-01','J8A1',1,1),('214001','BG','J8BG1','2020-03-02','J8A1',1,1),('214001','AB','J8AB2','2020-03-03','J8A1',0,0)");
        sql("insert into trana2b (CorpNo_,TBNo_,It_,OriAmount_) values"
                + " ('214001','J8AB1',1,100),('214001','J8AB1',2,50),('214001','J8BG1',1,30),('214001','J8AB2',1,999)");
        DataRow pur = new ServiceSign("TAppSupInfo.getPurInfo").callLocal(new Handle(new Session("214001", "admin", "管理员")), // in-process
                DataRow.of("SupCode_", "J8A1", "TBDate_From", "2020-03-01", "TBDate_To", "2020-03-31")).dataOut().records().get(0);
        // The totals print as doubles, which gives "150.0/30.0".
        assertEquals("150.0/30.0", pur.getDouble("TInOriAmount_") + "/" + pur.getDouble("TOutOriAmount_"));
        // In the March range the reply holds exactly one supplier code, J8A1, keyed to account
        // 214001.
        assertEquals("{J8A1=214001}", call(b, "Get_SupInfo", "TBDate_From", "2020-03-01", "TBDate_To", "2020-03-31").toMap("Code_", "CorpNo_").toString());
    }

    @Test
    public void lookups() {
        newSup("214001", "J8L1", "J8查找", 0, "214886");
        sql("update supinfo set ERPCode_='J8-ERP' where CorpNo_='214001' and Code_='J8L1'");
        // Looked up by ERPCode_ rather than by Code_.
        assertEquals("J8查找", call(b, "Get_ShortName", "ERPCode_", "J8-ERP").head().getString("ShortName_"));
        assertEquals("214886", call(b, "DownLoadSingle_1", "Code_", "J8L1").head().getString("VineCorp_"));
        assertEquals("该供应商基本信息未找到，请确认！", call(b, "DownLoadSingle_1", "Code_", "J8L404").message());
        assertEquals("J8查找", call(b, "getSupInfo", "SupCode_", "J8L1").head().getString("ShortName_"));
        // getSupAsShortName takes a short name and returns the code; getSupList takes a linked
        // account.
        assertEquals("J8L1", call(b, "getSupAsShortName", "ShortName_", "J8查找").records().get(0).getString("Code_"));
        assertEquals("{J8L1=J8查找}", call(b, "getSupList", "SupCorpNo_", "214886").toMap("Code_", "ShortName_").toString());

        // 214887 shares its bank account (ShareInfo_ 1) and 214888 does not, so only the first is
        // returned and the second is refused.
        sql("insert into scmbank (CorpNo_,It_,AccountBank_,AccountNo_,ShareInfo_) values ('214887',1,'工行','6222',1),('214888',1,'农行','6224',0)");
        assertEquals("6222", call(b, "Search_PaymentInfo", "Code_", "214887").records().get(0).getString("AccountNo_"));
        assertEquals("对不起，对方没有登记或开放查询付款帐号资料！", call(b, "Search_PaymentInfo", "Code_", "214888").message());
    }

    @Test
    public void groupAndCentralServer() {
        // an account of its own: exact counts, other accounts' suppliers left out
        corp("214880", "J8集团", "");
        // Two child accounts under 214880; their suppliers and ads are used by the group calls.
        corp("214871", "J8子一", "214880");
        corp("214872", "J8子二", "214880");
        sql("insert into userinfo (CorpNo_,Code_,Name_,Enabled_) values ('214880','j8','J8',1)");
        sql("insert into userrights (CorpNo_,UserCode_,Permission_,Action_) values ('214880','j8','*','*')");
        Browser g = new Browser("214880", "j8");
        // Before any linkcard row exists, getSupLink refuses.
        assertEquals("您未与任何系统供应商建立互联，无法获取供应商帐套信息！", call(g, "getSupLink").message());

        // Supplier types 0, 1 and 4 are enabled; G5, of type 2, is disabled just below.
        newSup("214880", "G1", "G普通", 0, "214871");
        newSup("214880", "G2", "G协力", 1, "214872");
        newSup("214880", "G4", "G云仓", 4, "");
        newSup("214880", "G5", "G停用", 2, "");
        sql("update supinfo set Disable_=1 where CorpNo_='214880' and Code_='G5'");
        // Suppliers with the same short name in the two child accounts, which the group search
        // finds and overview leaves out.
        newSup("214871", "X1", "G普通", 0, "");
        newSup("214872", "X1", "G普通", 0, "");
        // overview counts the enabled suppliers of this account alone
        assertEquals("{普通供应商=1, 协力供应商=1, 云仓供应商=1}", call(g, "overview").toMap("key_", "value_").toString());

        // The test expects both child accounts whose suppliers carry that short name, with names
        // taken from ourinfo.
        assertEquals("{214871=J8子一, 214872=J8子二}", call(g, "searchGroupByShortName", "ShortName_", "G普通").toMap("CorpNo_", "CorpName_").toString());

        sql("insert into linkcard (CardNo_,CusCode_,SupCode_,Final_,AppDate_,UpdateDate_) values"
                + " ('J8C1','214880','214871',1,'2024-01-01',now()),('J8C2','214880','214872',0,'2024-02-01',now())");
        // Both cards come back, including the one with Final_ 0, and the expected order puts the
        // later AppDate_ first.
        assertEquals("{J8C2=G协力, J8C1=G普通}", call(g, "getSupLink").toMap("CardNo_", "ShortName_").toString());

        sql("insert into corp_options (CorpNo_,Code_,Value_) values ('214871','AllowMallShare','1')");
        DataSet mail = call(g, "getSupMail");
        // The mall-share option on 214871 makes it appear; locate moves the cursor so getString
        // reads that row.
        assertTrue(mail.locate("VineCorp_", "214871") && "J8子一".equals(mail.getString("ShortName_")));

        sql("insert into sup_ad (CorpNo_,It_,Source_,SrcType_,Title_) values"
                + " ('214871',1,'mall','banner','子一广告'),('214872',1,'mall','popup','子二广告')");
        // Only the ad matching both Source_ and SrcType_ is returned, with its CorpNo_ given as
        // SupCorpNo_.
        assertEquals("{子一广告=214871}", call(g, "getSupCorpNoAD", "Source_", "mall", "SrcType_", "banner").toMap("Title_", "SupCorpNo_").toString());
    }

    @Test
    public void signDeclarations() {
        PrintStream old = System.out;
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        // Autoflush keeps every printed line in the buffer before it is read.
        System.setOut(new PrintStream(text, true));
        TAppSupInfo.main(null);
        SvrScmStatis.main(null);
        // The real console is put back before asserting on the captured text.
        System.setOut(old);
        assertTrue(text.toString().contains("ServiceSign getSupMail = new ServiceSign(\"TAppSupInfo.getSupMail\");"));
        // Each main prints Java ServiceSign field declarations for its service methods.
        assertTrue(text.toString().contains("ServiceSign getPieData1 = new ServiceSign(\"SvrScmStatis.getPieData1\");"));
    }
}
