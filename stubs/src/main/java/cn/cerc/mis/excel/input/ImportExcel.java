// Stand-in for the framework's cn.cerc.mis.excel.input.ImportExcel: reads an upload form (flags + .xls files), parses
// the sheets by a column template, and writes the template (or a data set) as an .xls download.
package cn.cerc.mis.excel.input;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import jxl.Cell;
import jxl.Sheet;
import jxl.Workbook;
import jxl.read.biff.BiffException;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * The template id names a classpath file {@code excel/<templateId>.txt}, UTF-8, one column per line:
 * {@code code,title[,required]} (blank lines and lines starting with '#' are skipped).
 */
public class ImportExcel {
    /** Row field of dataSet(): index of the uploaded file, read by readFileData. */
    public static final String FILE_INDEX = "fileIndex";

    private final HttpServletRequest request;
    private final HttpServletResponse response;
    private final DataSet dataSet = new DataSet();
    private final List<FileItem> files = new ArrayList<>();
    private String templateId;
    private List<String[]> columns;
    private DataSet exportData;

    public ImportExcel(HttpServletRequest request, HttpServletResponse response) {
        this.request = request;
        this.response = response;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
        this.columns = null;
    }

    /** Head = the form fields (e.g. exportTemplate/importFile = "true"); rows = the uploaded files (by FILE_INDEX). */
    public void init() throws IOException {
        if (!ServletFileUpload.isMultipartContent(request)) {
            for (Map.Entry<String, String[]> item : request.getParameterMap().entrySet())
                dataSet.head().setValue(item.getKey(), item.getValue().length > 0 ? item.getValue()[0] : "");
            return;
        }
        DiskFileItemFactory factory = new DiskFileItemFactory();
        factory.setSizeThreshold(Integer.MAX_VALUE); // keep every upload in memory
        ServletFileUpload upload = new ServletFileUpload(factory);
        upload.setHeaderEncoding("UTF-8");
        try {
            for (FileItem item : upload.parseRequest(request)) {
                if (item.isFormField())
                    dataSet.head().setValue(item.getFieldName(), item.getString("UTF-8"));
                else if (item.getSize() > 0) {
                    files.add(item);
                    dataSet.append();
                    dataSet.setValue(FILE_INDEX, files.size() - 1);
                }
            }
        } catch (FileUploadException e) {
            throw new IOException("读取上传文件失败：" + e.getMessage(), e);
        }
        dataSet.first();
    }

    public DataSet dataSet() {
        return dataSet;
    }

    /** Data to write instead of the empty template. */
    public void setDataSet(DataSet exportData) {
        this.exportData = exportData;
    }

    /** Writes an .xls with the template's titles as the first row and, after setDataSet, one row per record. */
    public void exportTemplate() throws IOException, WriteException {
        List<String[]> cols = columns();
        String fileName = Utils.encode(templateId + ".xls", "UTF-8");
        response.reset();
        response.setContentType("application/vnd.ms-excel");
        response.addHeader("Content-Disposition", "attachment; filename*=UTF-8''" + fileName);
        OutputStream out = response.getOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        for (int c = 0; c < cols.size(); c++)
            sheet.addCell(new Label(c, 0, cols.get(c)[1]));
        if (exportData != null) {
            int r = 0;
            exportData.first();
            while (exportData.fetch()) {
                r++;
                for (int c = 0; c < cols.size(); c++)
                    sheet.addCell(new Label(c, r, exportData.getString(cols.get(c)[0])));
            }
        }
        book.write();
        book.close();
        out.flush();
    }

    /**
     * The records of an uploaded file: the first sheet row holds titles (or codes), mapped to the template codes;
     * unknown titles are skipped, empty rows too; an empty required cell throws ColumnValidateException.
     */
    public DataSet readFileData(DataRow fileRow) throws IOException, ColumnValidateException {
        int index = fileRow.getInt(FILE_INDEX);
        if (index < 0 || index >= files.size())
            throw new IOException("找不到上传的文件");
        List<String[]> cols = columns();
        try (InputStream in = files.get(index).getInputStream()) {
            return readSheet(Workbook.getWorkbook(in).getSheet(0), cols);
        } catch (BiffException e) {
            throw new IOException("无法识别的 Excel 文件（请使用 .xls 格式）：" + e.getMessage(), e);
        }
    }

    static DataSet readSheet(Sheet sheet, List<String[]> cols) throws ColumnValidateException {
        Map<String, String[]> byTitle = new HashMap<>();
        for (String[] col : cols) {
            byTitle.put(col[1], col);
            byTitle.putIfAbsent(col[0], col);
        }
        DataSet result = new DataSet();
        if (sheet.getRows() == 0)
            return result;
        Cell[] titles = sheet.getRow(0);
        String[][] mapped = new String[titles.length][];
        for (int c = 0; c < titles.length; c++)
            mapped[c] = byTitle.get(titles[c].getContents().trim());
        for (String[] col : cols) {
            if (isRequired(col) && !java.util.Arrays.asList(mapped).contains(col))
                throw new ColumnValidateException("缺少栏位：" + col[1], 0, titles.length);
        }
        for (int r = 1; r < sheet.getRows(); r++) {
            Cell[] cells = sheet.getRow(r);
            boolean empty = true;
            for (Cell cell : cells)
                empty &= cell.getContents().trim().isEmpty();
            if (empty)
                continue;
            result.append();
            for (int c = 0; c < mapped.length; c++) {
                if (mapped[c] == null)
                    continue;
                String value = c < cells.length ? cells[c].getContents().trim() : "";
                if (value.isEmpty() && isRequired(mapped[c]))
                    throw new ColumnValidateException(mapped[c][1] + " 不允许为空", r, c);
                result.setValue(mapped[c][0], value);
            }
        }
        result.first();
        return result;
    }

    private static boolean isRequired(String[] col) {
        return col.length > 2 && "required".equalsIgnoreCase(col[2]);
    }

    /** The template columns {code, title[, required]} from classpath excel/<templateId>.txt. */
    private List<String[]> columns() throws IOException {
        if (columns == null)
            columns = loadTemplate(templateId);
        return columns;
    }

    static List<String[]> loadTemplate(String templateId) throws IOException {
        String path = "excel/" + templateId + ".txt";
        InputStream in = ImportExcel.class.getClassLoader().getResourceAsStream(path);
        if (in == null)
            throw new IOException("找不到导入模版：" + path);
        List<String[]> result = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                line = line.replace("\uFEFF", "").trim();
                if (line.isEmpty() || line.startsWith("#"))
                    continue;
                String[] parts = line.split(",");
                for (int i = 0; i < parts.length; i++)
                    parts[i] = parts[i].trim();
                result.add(parts.length > 1 ? parts : new String[] { parts[0], parts[0] });
            }
        }
        return result;
    }
}
