/*
 * Tests supplier attachments, the Excel template, Excel import with its result workbooks, list
 * export and per-user grid columns of TFrmSupInfo over HTTP. The upload helper hand-builds a
 * multipart body and sends it through Browser.send. The jxl library builds and reads the .xls
 * workbooks, and SQL plus MongoOSS lookups confirm what was stored. Tests create their own
 * suppliers through TAppSupInfo.Append and keep the generated code. Checks after a redirect read
 * Browser.location. The import test reads the success, ignore and fail workbooks of the latest
 * import through resultExport in the same session.
 */
package site.obvoro.scm.forms;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.net.URI;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;

import cn.cerc.db.mongo.MongoOSS;
import jxl.Sheet;
import jxl.Workbook;
import jxl.WorkbookSettings;
import jxl.write.Label;
import jxl.write.WritableWorkbook;
import site.obvoro.scm.Browser;

/** Supplier attachments, Excel import/export and grid columns of TFrmSupInfo (issue 11). */
public class SupFilesExcelTest {
    /**
     * Every SQL query and attachment storage path in this class uses this corporation.
     */
    private static final String CORP = "214001";

    /** A file part of a multipart post. */
    record Part(String fileName, byte[] data) {
    }

    /**
     * A file part with no name and no bytes. It triggers the "choose a file first" messages and
     * fills the file field when only the template is wanted.
     */
    static final Part EMPTY = new Part("", new byte[0]);

    /** POST /forms/{path} as multipart/form-data; fields are name, value (String or Part), ... */
    static HttpResponse<byte[]> upload(Browser b, String path, Object... fields) throws Exception {
        String boundary = "j6b0undary", crlf = "\r\n";
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        for (int i = 0; i < fields.length; i += 2) {
            String head = "--" + boundary + crlf + "Content-Disposition: form-data; name=\"" + fields[i] + "\"";
            if (fields[i + 1] instanceof Part p) {
                body.write((head + "; filename=\"" + p.fileName() + "\"" + crlf
                        + "Content-Type: application/octet-stream" + crlf + crlf).getBytes(StandardCharsets.UTF_8));
                body.write(p.data());
            } else
                body.write((head + crlf + crlf + fields[i + 1]).getBytes(StandardCharsets.UTF_8));
            // Each part's data ends with CRLF before the next delimiter. Without it the delimiter
            // would not start a line and would be read as part of the data.
            body.write(crlf.getBytes());
        }
        // The closing delimiter carries a trailing "--", which ends the body.
        body.write(("--" + boundary + "--" + crlf).getBytes());
        return b.send(request(path).header("Content-Type", "multipart/form-data; boundary=" + boundary).POST(HttpRequest.BodyPublishers.ofByteArray(body.toByteArray())));
    }

    /** 导入 of the import page with the given file; answers the page. */
    static String importFile(Browser b, Part file) throws Exception {
        // The file goes in field file1 with importFile=true. The answer is decoded as UTF-8 so the
        // Chinese messages can be matched.
        return new String(upload(b, "TFrmSupInfo.importExcel", "file1", file, "importFile", "true").body(), StandardCharsets.UTF_8);
    }

    static Sheet sheet(byte[] xls) throws Exception {
        // Only the first sheet is read, straight from the bytes in memory.
        return Workbook.getWorkbook(new ByteArrayInputStream(xls)).getSheet(0);
    }

    static String newSupplier(Browser b, String shortName) {
        // PayType_ is always 1 here. The new supplier's code comes from the head record of the
        // service answer.
        return b.call("TAppSupInfo.Append", "ShortName_", shortName, "PayType_", 1).head().getString("Code_");
    }

    @Test
    void attachments() throws Exception {
        Browser admin = Browser.admin(), buyer = new Browser(CORP, "buyer");
        String code = newSupplier(admin, "J6附件商");
        // A small binary array; the download further down must return exactly these bytes.
        byte[] png = { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10, 0, 1, 2 };
        byte[] txt = "附件正文 j6".getBytes(StandardCharsets.UTF_8);
        admin.get("TFrmSupInfo.supUploadFile?supCode=" + code);
        // Both files share the field name "file" in one post.
        upload(admin, "TFrmSupInfo.uploadFile", "supCode", code, "file", new Part("J6pic.png", png), "file",
                new Part("j6note.txt", txt));
        assertEquals("TFrmSupInfo.supUploadFile?supCode=" + code, admin.location);
        String page = admin.get(admin.location);
        // The upload named J6pic.png is listed, and later addressed, as j6pic.png.
        assertTrue(page.contains("附件上传成功！") && page.contains(">j6pic.png<") && page.contains(">j6note.txt<"), page);
        // Both files are small: 11 bytes for the array, and 15 bytes for the UTF-8 text with its
        // four three-byte characters. Each shows as 0.01KB. The upload time is shown as yyyy-MM-dd
        // HH:mm:ss.
        assertTrue(page.contains(">0.01KB<") && page.matches("(?s).*<td>\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d</td>.*"));
        // the image viewer the page calls: jQuery, Viewer.js and its jQuery wrapper from the npm packages, served here
        for (String[] js : new String[][] { { "jquery/dist/jquery.min.js", "jQuery v3.7.1" },
                { "viewerjs/dist/viewer.min.js", "Viewer.js v1.6.0" }, { "jquery-viewer/dist/jquery-viewer.min.js", "jQuery Viewer v1.0.1" } }) {
            assertTrue(page.contains("<script src=\"js/" + js[0] + "\">"), js[0]);
            // Each script must be served with status 200 and contain its version banner.
            HttpResponse<byte[]> file = admin.send(request("js/" + js[0]));
            assertTrue(file.statusCode() == 200 && new String(file.body(), StandardCharsets.UTF_8).contains(js[1]), js[0]);
        }

        HttpResponse<byte[]> down = admin.send(request("TFrmSupInfo.downloadFile?fileName=j6pic.png&supCode=" + code));
        assertArrayEquals(png, down.body());
        // A Content-Disposition that starts with "attachment" makes a browser save the file rather
        // than show it.
        assertTrue(down.headers().firstValue("Content-Disposition").orElse("").startsWith("attachment"));

        // buyer may only look: no upload, download or delete
        upload(buyer, "TFrmSupInfo.uploadFile", "supCode", code, "file", new Part("x.txt", txt));
        // The buyer's upload above stored nothing; the upload page shows the missing-right text
        // instead.
        assertTrue(buyer.get("TFrmSupInfo.supUploadFile?supCode=" + code).contains("您没有上传权限"));
        for (String[] r : new String[][] { { "download", "下载" }, { "delete", "删除" } }) {
            // Each refused action redirects, and the rights message is read from buyer.location.
            buyer.get("TFrmSupInfo." + r[0] + "File?fileName=j6note.txt&supCode=" + code);
            assertTrue(buyer.get(buyer.location).contains("您没有" + r[1] + "权限"));
        }

        // Attachments are kept in MongoOSS under corp/supInfo/supplier/file name. The checks
        // before and after show the delete removes the stored object, not just the list entry.
        String name = CORP + "/supInfo/" + code + "/j6note.txt";
        assertTrue(MongoOSS.findByName(name).isPresent());
        admin.get("TFrmSupInfo.deleteFile?fileName=j6note.txt&supCode=" + code);
        page = admin.get(admin.location);
        assertTrue(page.contains("j6note.txt已删除！") && !page.contains(">j6note.txt<") && page.contains(">j6pic.png<"));
        assertTrue(MongoOSS.findByName(name).isEmpty());

        // Posting the empty part redirects to a page asking for a file to be chosen first.
        upload(admin, "TFrmSupInfo.uploadFile", "supCode", code, "file", EMPTY);
        assertTrue(admin.get(admin.location).contains("请先选择需要上传的附件！"));
    }

    /** Fills the template's rows 1.. with the given cells. */
    static byte[] fill(byte[] template, String[]... rows) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WorkbookSettings ws = new WorkbookSettings();
        // Sets the user name jxl records as the writer of the workbook.
        ws.setWriteAccess("j6");
        WritableWorkbook book = Workbook.createWorkbook(out, Workbook.getWorkbook(new ByteArrayInputStream(template)), ws);
        for (int r = 0; r < rows.length; r++)
            for (int c = 0; c < rows[r].length; c++)
                book.getSheet(0).addCell(new Label(c, r + 1, rows[r][c]));
        // The workbook is written and then closed, and only then is the byte array taken from the
        // stream.
        book.write();
        book.close();
        return out.toByteArray();
    }

    @Test
    void importExcel() throws Exception {
        Browser admin = Browser.admin();
        newSupplier(admin, "J6已有商");
        // An empty file with exportTemplate=true answers with the blank template, whose row 0
        // holds the column titles.
        byte[] template = upload(admin, "TFrmSupInfo.importExcel", "file1", EMPTY,
                "exportTemplate", "true").body();
        Sheet titles = sheet(template);
        assertEquals("供应商简称", titles.getCell(0, 0).getContents());
        // Columns 8 and 9 (counting from 0) are payment type and discount rate; 甲's row below puts
        // "0" and "0.95" there.
        assertEquals("付款方式,进价折扣率", titles.getCell(8, 0).getContents() + "," + titles.getCell(9, 0).getContents());

        // Three rows: 甲 sets payment type 0 and discount 0.95. 乙 gives only short and full names,
        // so it gets the defaults. The third reuses an existing short name and is ignored.
        byte[] xls = fill(template, new String[] { "J6导入甲", "", "张三", "", "", "", "", "", "0", "0.95" },
                new String[] { "J6导入乙", "J6导入乙公司" }, new String[] { "J6已有商" });
        String page = importFile(admin, new Part("in.xls", xls));
        // Captures the generated code (S plus digits) and the short name of each success line.
        // find() runs in list order, so 甲's line must come before 乙's.
        Matcher m = Pattern.compile("\\[(S\\d+),(J6导入.)\\]导入成功！").matcher(page);
        for (String shortName : List.of("J6导入甲", "J6导入乙")) {
            assertTrue(m.find() && m.group(2).equals(shortName), page);
            var row = Browser.sql(CORP, "select PayType_,Discount_ from supinfo where CorpNo_=? and Code_=? and ShortName_=?",
                    CORP, m.group(1), shortName);
            assertEquals(shortName.endsWith("甲") ? 0 : 1, row.getInt("PayType_"));           // 未填付款方式默认月结
            assertEquals(shortName.endsWith("甲") ? 0.95 : 1.0, row.getDouble("Discount_"));   // 未填折扣率默认 1
        }
        assertTrue(page.contains("供应商简称 J6已有商 已经存在, 不允许重复!"), page);
        // The success sheet has 3 rows: the title row plus the two new suppliers. Ignore has J6已有商
        // in row 1, and fail has only its title row.
        assertEquals(3, result(admin, "success").getRows());
        assertEquals("J6已有商", result(admin, "ignore").getCell(0, 1).getContents());
        assertEquals(1, result(admin, "fail").getRows());

        // too long a short name fails in TAppSupInfo.Append; an empty one stops the whole file
        String longName = "J6" + "长".repeat(29);
        page = importFile(admin, new Part("f.xls", fill(template, new String[] { longName })));
        assertTrue(page.contains("客户简称 " + longName + " 导入失败，原因：供应商简称目前只支持30个字符"), page);
        assertEquals(longName, result(admin, "fail").getCell(0, 1).getContents());
        // The empty short name is on the third row counting the title as row 1. The whole file is
        // refused, so J6导入丙 on the row before is not saved either.
        page = importFile(admin, new Part("e.xls", fill(template, new String[] { "J6导入丙" }, new String[] { "", "无简称" })));
        assertTrue(page.contains("第3行第1列：供应商简称 不允许为空"), page);
        assertEquals(0, Browser.sql(CORP, "select * from supinfo where ShortName_='J6导入丙'").size());

        assertTrue(importFile(admin, EMPTY).contains("请先选择需要导入的文件！"));
    }

    static HttpRequest.Builder request(String path) {
        // Page paths are resolved under /forms/ of the server address from Browser.url.
        return HttpRequest.newBuilder(URI.create(Browser.url("/forms/" + path)));
    }

    static Sheet result(Browser b, String type) throws Exception {
        // The type (success, ignore or fail) picks one result workbook of the latest import.
        return sheet(b.send(request("TFrmSupInfo.resultExport?type=" + type)).body());
    }

    @Test
    void exportList() throws Exception {
        Browser admin = Browser.admin();
        String a = newSupplier(admin, "J6导出一"), b = newSupplier(admin, "J6导出二");
        newSupplier(admin, "J6另一家");
        // The text J6导出 matches two of the three new suppliers. The list holds an export link with
        // a service name and an exportKey, written with an HTML-escaped &amp;.
        String list = admin.post("TFrmSupInfo", "submit", "search", "SearchText_", "J6导出", "Disable_", "false", "Final_", "");
        Matcher m = Pattern.compile("TFrmSupInfo\\.export\\?service=([\\w.]+)&amp;exportKey=(\\w+)").matcher(list);
        assertTrue(m.find(), list);
        Sheet sheet = sheet(admin.send(request("TFrmSupInfo.export?service=" + m.group(1) + "&exportKey=" + m.group(2))).body());
        // Three rows: the title, then a and b in creation order; J6另一家 does not match the search.
        assertEquals(3, sheet.getRows());
        assertEquals(List.of("供应商代码", a, b), List.of(sheet.getCell(0, 0).getContents(), sheet.getCell(0, 1).getContents(),
                sheet.getCell(0, 2).getContents()));
        // An unknown exportKey answers with the expired-data message instead of a workbook.
        assertTrue(admin.get("TFrmSupInfo.export?service=TAppSupInfo.Download&exportKey=none").contains("导出资料已过期"));
    }

    @Test
    void customGrid() {
        Browser admin = Browser.admin(), buyer = new Browser(CORP, "buyer");
        newSupplier(admin, "J6表格商");
        String column = "<th>所属分类</th>";
        assertTrue(admin.get("TFrmSupInfo").contains(column));
        // ObjName_ is checked by default. Saving only Code_ drops the 所属分类 column for admin, while
        // buyer still sees it. The final save restores ObjName_, leaving admin's grid as it
        // started.
        assertTrue(admin.get("TFrmSupInfo.setCustomGrid").contains("value=\"ObjName_\" checked"));
        admin.post("TFrmSupInfo.setCustomGrid", "opera", "save", "field", "Code_");
        assertFalse(admin.get("TFrmSupInfo").contains(column));
        assertTrue(buyer.get("TFrmSupInfo").contains(column));    // stored per user
        assertTrue(admin.post("TFrmSupInfo.setCustomGrid", "opera", "save", "field", "Code_", "field", "ObjName_")
                .contains("表格栏位设定已保存！"));
        assertTrue(admin.get("TFrmSupInfo").contains(column));
    }
}
