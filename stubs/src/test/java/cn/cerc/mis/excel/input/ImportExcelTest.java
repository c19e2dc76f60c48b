// Tests of the stand-in ImportExcel sheet parsing: titles mapped to template codes, required cells.
package cn.cerc.mis.excel.input;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.List;

import org.junit.jupiter.api.Test;

import cn.cerc.db.core.DataSet;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

class ImportExcelTest {
    private static final List<String[]> COLUMNS = List.of(new String[] { "ShortName_", "供应商简称", "required" },
            new String[] { "Contact_", "联系人" });

    private static jxl.Sheet sheet(String[][] cells) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        WritableWorkbook book = Workbook.createWorkbook(out);
        WritableSheet sheet = book.createSheet("Sheet1", 0);
        for (int r = 0; r < cells.length; r++)
            for (int c = 0; c < cells[r].length; c++)
                sheet.addCell(new Label(c, r, cells[r][c]));
        book.write();
        book.close();
        return Workbook.getWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet(0);
    }

    @Test
    void titlesMapToCodes() throws Exception {
        DataSet data = ImportExcel.readSheet(sheet(new String[][] { { "联系人", "其它", "供应商简称" },
                { "张三", "x", "东方五金" }, { "", "", "" }, { "李四", "", "西城机电" } }), COLUMNS);
        assertEquals(2, data.size());
        data.first();
        data.fetch();
        assertEquals("东方五金", data.getString("ShortName_"));
        assertEquals("张三", data.getString("Contact_"));
        data.fetch();
        assertEquals("西城机电", data.getString("ShortName_"));
    }

    @Test
    void requiredCell() throws Exception {
        ColumnValidateException e = assertThrows(ColumnValidateException.class, () -> ImportExcel
                .readSheet(sheet(new String[][] { { "供应商简称", "联系人" }, { "A", "x" }, { "", "y" } }), COLUMNS));
        assertEquals(2, e.getRow());
        assertEquals(0, e.getCol());
    }
}
