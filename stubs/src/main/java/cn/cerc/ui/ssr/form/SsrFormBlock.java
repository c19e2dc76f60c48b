// Stand-in for the framework's block of a VuiForm (made by SsrFormStyleDefault): one filter input.
package cn.cerc.ui.ssr.form;

import java.util.List;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.ViewDisplay;

public abstract class SsrFormBlock {
    protected final String title;
    protected String field;
    private ViewDisplay display = ViewDisplay.选择显示;

    protected SsrFormBlock(String title, String field) {
        this.title = title;
        this.field = field;
    }

    /** A ViewDisplay ordinal: 默认隐藏 blocks start hidden behind the form's "更多条件" toggle. */
    public SsrFormBlock display(int ordinal) {
        this.display = ViewDisplay.of(ordinal);
        return this;
    }

    public ViewDisplay display() {
        return display;
    }

    /** Pins the block: always shown. */
    public SsrFormBlock fixed(VuiForm form) {
        this.display = ViewDisplay.强制显示;
        return this;
    }

    /** The request/data-row keys this block posts. */
    public List<String> fields() {
        return field == null ? List.of() : List.of(field);
    }

    /** Writes the block's input(s), valued from the form's data row. */
    public abstract void output(HtmlWriter html, DataRow row);

    protected void label(HtmlWriter html) {
        if (title != null && !title.isEmpty())
            html.print("<label for=\"%s\">%s</label> ", Html.escape(field), Html.escape(title));
    }
}
