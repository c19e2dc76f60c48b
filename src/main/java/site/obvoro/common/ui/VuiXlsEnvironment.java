/*
 * Export design environment that does not call a form method. Instead it builds a page whose grid
 * lists each column code and title from ExportExcelQueue.TITLES.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import site.obvoro.common.core.excel.ExportExcelQueue;

/**
 * VUI 导出页面设计环境：导出 Excel（ExportExcelQueue）写出的栏位及其标题
 */
public class VuiXlsEnvironment extends VuiEnvironment {

    public VuiXlsEnvironment(CustomForm form) {
        super(form, "导出页面设计", "export");
    }

    @Override
    protected IPage design() {
        UICustomPage page = new UICustomPage(form);
        // The breadcrumb link uses the form's simple class name as its URL.
        page.getHeader().addLeftMenu(form.getClass().getSimpleName(), title());
        DataSet columns = new DataSet();
        // One row per TITLES entry, in that map's iteration order.
        ExportExcelQueue.TITLES.forEach((field, name) -> columns.append().setValue("Field_", field).setValue("Name_", name));
        DataGrid grid = page.createGrid(page.getContent(), columns);
        // ItField is created first, so its column comes before the two text columns.
        new ItField(grid);
        new StringField(grid, "栏位代码", "Field_", 6);
        new StringField(grid, "栏位标题", "Name_", 8);
        return page;
    }
}
