/*
 * Vertical input form whose fields bind to one DataRow. readAll copies submitted parameters into
 * it, including code-name pairs and unchecked checkboxes. output writes a post form with each
 * visible field in a list item. forEachField is also used by UploadView to walk nested fields.
 */
package site.obvoro.common.ui.parts;

import java.util.function.Consumer;

import javax.servlet.http.HttpServletRequest;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.IRecordOwner;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.CodeNameField;

/**
 * 纵向排列的录入表单，各栏位绑定 current()，由 JS submitForm(id[, opera]) 提交
 */
public class UIFormVertical extends UIComponent implements IRecordOwner {
    private final HttpServletRequest request;
    /**
     * Can be replaced through setRecord, so the form can edit a row the caller already holds.
     */
    private DataRow current = new DataRow();
    private String action;

    public UIFormVertical(UIComponent owner, HttpServletRequest request) {
        super(owner);
        this.request = request;
    }

    public void setAction(String action) {
        this.action = action;
    }

    @Override
    public DataRow current() {
        return current;
    }

    public void setRecord(DataRow record) {
        this.current = record;
    }

    /**
     * 将提交的栏位值写入 current()，返回提交的 opera（未提交时为空字符串），可重复调用
     */
    public String readAll() {
        // Only a non-empty opera counts as a submit, and that decides whether absent checkboxes
        // are read as false.
        String opera = request.getParameter("opera");
        boolean submit = opera != null && !opera.isEmpty();
        forEachField(this, field -> {
            // Example: an unchecked BooleanField sends no parameter, so on a submit it is set to
            // false. On a plain page load without opera, the stored value is left alone.
            readValue(field.getField(), submit && field instanceof BooleanField);
            // A CodeNameField also has a name column, which is read from the request alongside the
            // code column.
            if (field instanceof CodeNameField codeName)
                readValue(codeName.getNameField(), false);
        });
        return submit ? opera : "";
    }

    /** Calls action for every field inside owner, at any depth. */
    public static void forEachField(UIComponent owner, Consumer<AbstractField> action) {
        // Recursion descends only into non-field components, so children of a field are not
        // visited.
        for (UIComponent item : owner.getComponents()) {
            if (item instanceof AbstractField field)
                action.accept(field);
            else
                forEachField(item, action);
        }
    }

    private void readValue(String code, boolean checkbox) {
        // Fields with a null or empty code are unbound and skipped.
        if (code == null || code.isEmpty())
            return;
        String value = request.getParameter(code);
        // Non-checkbox fields without a parameter keep their value, so repeated calls never clear
        // data.
        if (value != null)
            current.setValue(code, value);
        else if (checkbox)
            current.setValue(code, false);
    }

    @Override
    public void output(HtmlWriter html) {
        // The class always starts with formVertical, followed by any custom class.
        String css = getCssClass() == null ? "formVertical" : "formVertical " + getCssClass();
        html.print("<form method=\"post\" id=\"%s\" class=\"%s\"", Html.escape(getId()), Html.escape(css));
        if (action != null)
            html.print(" action=\"%s\"", Html.escape(action));
        if (getCssStyle() != null)
            html.print(" style=\"%s\"", Html.escape(getCssStyle()));
        html.println("><ul>");
        for (UIComponent item : getComponents()) {
            // Hidden fields are written bare, without an li, so they take no list row.
            if (item instanceof AbstractField field && field.isHidden()) {
                item.output(html);
                continue;
            }
            html.print("<li>");
            item.output(html);
            html.println("</li>");
        }
        html.println("</ul></form>");
    }
}
