// Stand-in for the framework's cn.cerc.ui.fields.AbstractField: base of the input fields and grid columns.
package cn.cerc.ui.fields;

import java.util.function.BiConsumer;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.IRecordOwner;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIText;

/**
 * A field has a caption (name) and a record key (field). It binds to the current() record of its nearest owner
 * that is an IRecordOwner (looked up on every access). In a form, output(html) writes a labelled input named by
 * the field code; in a DataGrid, the grid calls outputCell(html, row) for each row. The fluent setters return
 * AbstractField (subclasses narrow the ones the callers chain). Column widths the callers pass are not used.
 */
public abstract class AbstractField extends UIComponent {
    protected String name;
    protected final String field;
    protected String shortName;
    protected String align;
    protected String value;
    protected String placeholder;
    protected boolean readonly;
    protected boolean hidden;
    protected boolean showStar;
    protected boolean required;
    protected UIText mark;
    protected BiConsumer<DataRow, HtmlWriter> text;
    protected BiConsumer<DataRow, UrlRecord> url;
    private final DataRow local = new DataRow();

    protected AbstractField(UIComponent owner, String name, String field) {
        super(owner);
        this.name = name;
        this.field = field;
    }

    public String getName() {
        return name;
    }

    public AbstractField setName(String name) {
        this.name = name;
        return this;
    }

    public String getField() {
        return field;
    }

    /** The caption for compact (phone) layouts: the short name when set, else the name. */
    public String getShortName() {
        return shortName != null ? shortName : name;
    }

    public AbstractField setShortName(String shortName) {
        this.shortName = shortName;
        return this;
    }

    public String getAlign() {
        return align;
    }

    public AbstractField setAlign(String align) {
        this.align = align;
        return this;
    }

    /** A default input value (used while the record has no such field); link text for OperaField. */
    public AbstractField setValue(String value) {
        this.value = value;
        return this;
    }

    public AbstractField setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public AbstractField setReadonly(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    public AbstractField setRequired(boolean required) {
        this.required = required;
        return this;
    }

    public AbstractField setShowStar(boolean showStar) {
        this.showStar = showStar;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public AbstractField setHidden(boolean hidden) {
        this.hidden = hidden;
        return this;
    }

    /** Help text shown after the input; the UIText is taken out of any other owner so it shows only here. */
    public AbstractField setMark(UIText mark) {
        if (mark != null)
            mark.setOwner(null);
        this.mark = mark;
        return this;
    }

    /** Custom HTML for each grid cell. */
    public void createText(BiConsumer<DataRow, HtmlWriter> text) {
        this.text = text;
    }

    /** Makes each grid cell a link; the callback fills the UrlRecord for the row. */
    public void createUrl(BiConsumer<DataRow, UrlRecord> url) {
        this.url = url;
    }

    /** The id of the input: the one set, else the field code. */
    @Override
    public String getId() {
        String id = super.getId();
        return id != null ? id : field;
    }

    /** The current record of the nearest IRecordOwner above this field (a private empty row when there is none). */
    public DataRow getRecord() {
        for (UIComponent item = getOwner(); item != null; item = item.getOwner()) {
            if (item instanceof IRecordOwner owner) {
                DataRow row = owner.current();
                if (row != null)
                    return row;
            }
        }
        return local;
    }

    public String getString() {
        return field == null ? "" : getRecord().getString(field);
    }

    public String getString(String field) {
        return getRecord().getString(field);
    }

    public int getInt() {
        return field == null ? 0 : getRecord().getInt(field);
    }

    public double getDouble() {
        return field == null ? 0 : getRecord().getDouble(field);
    }

    public boolean getBoolean() {
        return field != null && getRecord().getBoolean(field);
    }

    /** The text for the input: the record's value when it has the field, else the default value. */
    protected String inputValue() {
        DataRow row = getRecord();
        if (field != null && row.exists(field))
            return row.getString(field);
        return value == null ? "" : value;
    }

    @Override
    public void output(HtmlWriter html) {
        if (hidden) {
            html.println("<input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"%s\"/>", Html.escape(getId()),
                    Html.escape(field), Html.escape(inputValue()));
            return;
        }
        html.print("<div class=\"field\">");
        if (name != null && !name.isEmpty())
            html.print("<label for=\"%s\">%s%s</label> ", Html.escape(getId()), Html.escape(name),
                    showStar ? "<span class=\"star\">*</span>" : "");
        outputInput(html);
        if (mark != null)
            html.print(" <span class=\"mark\">%s</span>", mark.getText());
        html.println("</div>");
    }

    /** Writes the input element(s); default: a text input. */
    protected void outputInput(HtmlWriter html) {
        html.print("<input type=\"text\" id=\"%s\" name=\"%s\" value=\"%s\"%s/>", Html.escape(getId()),
                Html.escape(field), Html.escape(inputValue()), inputAttributes());
    }

    /** placeholder, readonly and required attributes, each with a leading space. */
    protected String inputAttributes() {
        StringBuilder sb = new StringBuilder();
        if (placeholder != null)
            sb.append(" placeholder=\"").append(Html.escape(placeholder)).append('"');
        if (readonly)
            sb.append(" readonly");
        if (required)
            sb.append(" required");
        return sb.toString();
    }

    /** Writes the grid cell of this column for the row: the text callback, else the (linked) cell text. */
    public void outputCell(HtmlWriter html, DataRow row) {
        if (text != null) {
            text.accept(row, html);
            return;
        }
        String content = Html.escape(cellText(row));
        if (url == null) {
            html.print(content);
            return;
        }
        UrlRecord link = new UrlRecord();
        url.accept(row, link);
        String target = link.getTarget() == null ? "" : String.format(" target=\"%s\"", Html.escape(link.getTarget()));
        html.print("<a href=\"%s\"%s>%s</a>", Html.escape(link.getUrl()), target, content);
    }

    /** The plain text of the cell (escaped by outputCell). */
    protected String cellText(DataRow row) {
        return field == null ? "" : row.getString(field);
    }
}
