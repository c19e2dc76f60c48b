// Stand-in for the framework's cn.cerc.ui.fields.RadioField: radio inputs over options; the option text in a grid.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class RadioField extends OptionField {

    public RadioField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field);
    }

    /** One option per constant: key = ordinal, text = name(). */
    public RadioField add(Enum<?>[] values) {
        copyValues(values);
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        String current = inputValue();
        items.forEach((key, text) -> html.print("<label><input type=\"radio\" name=\"%s\" value=\"%s\"%s%s/>%s</label> ",
                Html.escape(field), Html.escape(key), key.equals(current) ? " checked" : "",
                readonly ? " disabled" : "", Html.escape(text)));
    }
}
