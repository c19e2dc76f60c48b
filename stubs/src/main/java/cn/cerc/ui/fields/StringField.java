// Stand-in for the framework's cn.cerc.ui.fields.StringField: a text input / text column.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

public class StringField extends AbstractField {
    protected String pattern;
    protected String dialog;
    protected String dialogParam;

    public StringField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public StringField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field);
    }

    public StringField setPattern(String pattern) {
        this.pattern = pattern;
        return this;
    }

    /** Adds a "选择" link that opens the dialog view: {dialog}?field={input id}&param={param} in a new window. */
    public StringField setDialog(String dialog, String param) {
        this.dialog = dialog;
        this.dialogParam = param;
        return this;
    }

    @Override
    public StringField setValue(String value) {
        super.setValue(value);
        return this;
    }

    @Override
    protected String inputAttributes() {
        String result = super.inputAttributes();
        return pattern == null ? result : result + " pattern=\"" + Html.escape(pattern) + "\"";
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        super.outputInput(html);
        if (dialog != null) {
            UrlRecord link = new UrlRecord().setSite(dialog).putParam("field", getId());
            if (dialogParam != null)
                link.putParam("param", dialogParam);
            html.print(" <a href=\"%s\" target=\"_blank\">选择</a>", Html.escape(link.getUrl()));
        }
    }
}
