// Stand-in for the framework's cn.cerc.ui.fields.BooleanField: a checkbox posting "true"/"false"; a yes/no column.
package cn.cerc.ui.fields;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class BooleanField extends AbstractField {
    private String trueText = "是";
    private String falseText = "否";

    public BooleanField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public BooleanField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field);
    }

    public BooleanField setBooleanText(String trueText, String falseText) {
        this.trueText = trueText;
        this.falseText = falseText;
        return this;
    }

    /** The checkbox (value "true") comes before a hidden "false" of the same name: the first posted value wins. */
    @Override
    protected void outputInput(HtmlWriter html) {
        boolean checked = "true".equals(inputValue()) || getBoolean();
        html.print("<input type=\"checkbox\" id=\"%s\" name=\"%s\" value=\"true\"%s%s/>", Html.escape(getId()),
                Html.escape(field), checked ? " checked" : "", readonly ? " onclick=\"return false;\"" : "");
        html.print("<input type=\"hidden\" name=\"%s\" value=\"false\"/>", Html.escape(field));
    }

    @Override
    protected String cellText(DataRow row) {
        return row.getBoolean(field) ? trueText : falseText;
    }
}
