/*
 * Multipart upload form whose fields bind to its own current() row. readAll fills that row from
 * request parameters, uses the page buffer for fields still without a value, and returns the
 * submitted opera. output writes each child in a div, with the buttons container last.
 */
package site.obvoro.common.ui.other;

import javax.servlet.http.HttpServletRequest;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.IRecordOwner;
import cn.cerc.ui.core.UIComponent;
import site.obvoro.common.ui.parts.UIFormVertical;

/**
 * 文件上传表单（multipart），栏位值取自请求，没有时取页面缓存
 */
public class UploadView extends UIComponent implements IRecordOwner {
    private final HttpServletRequest request;
    private final MemoryBuffer buff;
    /**
     * Owned by this view and never replaced. Fields read and show their values through it.
     */
    private final DataRow current = new DataRow();
    private final UIComponent buttons;
    private String action;

    public UploadView(UIComponent owner, HttpServletRequest request, MemoryBuffer buff) {
        super(owner);
        this.request = request;
        this.buff = buff;
        // The buttons container is a child of this view, so output skips it in the loop and writes
        // it at the end.
        this.buttons = new UIComponent(this);
        this.buttons.setCssClass("buttons");
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public DataRow current() {
        return current;
    }

    public UIComponent getButtons() {
        return buttons;
    }

    /**
     * 将提交的栏位值写入 current()，未提交且没有值的栏位取缓存中的同名值；返回提交的 opera
     */
    public String readAll() {
        // Walks nested containers too, reaching fields at any depth.
        UIFormVertical.forEachField(this, field -> {
            String code = field.getField();
            // Fields without a field code hold no value and are skipped.
            if (code == null || code.isEmpty())
                return;
            String value = request.getParameter(code);
            // The request value wins. Otherwise the buffer value is used only when current has no
            // value for the code and the buffer value is non-empty, so values already in the row
            // are kept.
            if (value != null)
                current.setValue(code, value);
            else if (!current.hasValue(code) && !buff.getString(code).isEmpty())
                current.setValue(code, buff.getString(code));
        });
        String opera = request.getParameter("opera");
        // A missing opera becomes "", so callers can compare it without a null check.
        return opera == null ? "" : opera;
    }

    @Override
    public void output(HtmlWriter html) {
        // attributes() supplies the element attributes. action is added, escaped, only when it has
        // been set.
        html.print("<form method=\"post\" enctype=\"multipart/form-data\"%s", attributes());
        if (action != null)
            html.print(" action=\"%s\"", Html.escape(action));
        html.println(">");
        for (UIComponent item : getComponents()) {
            if (item == buttons)
                continue;
            html.print("<div>");
            item.output(html);
            html.println("</div>");
        }
        buttons.output(html);
        html.println("</form>");
    }
}
