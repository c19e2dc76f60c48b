/*
 * Grid column that prints the normal string cell and then, when the row's linkField column holds a
 * company code, an escaped [互联] marker whose tooltip names that code.
 */
package site.obvoro.common.ui;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;

/**
 * 表格栏位：显示为链接，当该行已有互联帐套（linkField 有值）时在后面加上互联标记
 */
public class LinkBothField extends StringField {
    private final String linkField;

    public LinkBothField(DataGrid owner, String title, String field, String linkField) {
        super(owner, title, field);
        this.linkField = linkField;
    }

    @Override
    public void outputCell(HtmlWriter html, DataRow row) {
        super.outputCell(html, row);
        // The mark is printed after the base cell output, so it follows whatever markup the base
        // class writes.
        html.print(linkMark(row.getString(linkField)));
    }

    /** The 互联 mark written after a linked row's text ("" when corpNo is empty). */
    public static String linkMark(String corpNo) {
        // An empty code yields no mark. A non-empty code is HTML-escaped before it goes into the
        // title attribute.
        if (corpNo.isEmpty())
            return "";
        return String.format(" <span class=\"linkBoth\" title=\"已互联帐套：%s\">[互联]</span>", Html.escape(corpNo));
    }
}
