// Stand-in for the framework's cn.cerc.ui.fields.RadioField: radio inputs over options; the option text in a grid.
package cn.cerc.ui.fields;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class RadioField extends AbstractField {
    private final Map<String, String> items = new LinkedHashMap<>();

    public RadioField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field, width);
    }

    /** One option per constant: key = ordinal, text = name(). */
    public RadioField add(Enum<?>[] values) {
        for (Enum<?> item : values)
            items.put(String.valueOf(item.ordinal()), item.name());
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        String current = inputValue();
        items.forEach((key, text) -> html.print("<label><input type=\"radio\" name=\"%s\" value=\"%s\"%s%s/>%s</label> ",
                Html.escape(field), Html.escape(key), key.equals(current) ? " checked" : "",
                readonly ? " disabled" : "", Html.escape(text)));
    }

    @Override
    protected String cellText(DataRow row) {
        String key = row.getString(field);
        return items.getOrDefault(key, key);
    }
}
