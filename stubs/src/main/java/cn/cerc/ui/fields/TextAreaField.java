// Stand-in for the framework's cn.cerc.ui.fields.TextAreaField: a <textarea>.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class TextAreaField extends AbstractField {
    private int rows = 3;

    public TextAreaField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public TextAreaField setRows(int rows) {
        this.rows = rows;
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        html.print("<textarea id=\"%s\" name=\"%s\" rows=\"%d\"%s>%s</textarea>", Html.escape(getId()),
                Html.escape(field), rows, inputAttributes(), Html.escape(inputValue()));
    }
}
