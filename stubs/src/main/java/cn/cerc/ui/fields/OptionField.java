// Stand-in for the framework's cn.cerc.ui.fields.OptionField: a <select> over key/text options.
package cn.cerc.ui.fields;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class OptionField extends AbstractField {
    protected final Map<String, String> items = new LinkedHashMap<>();

    public OptionField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    /** Adds one option (insertion order is kept). */
    public OptionField put(String key, String text) {
        items.put(key, text);
        return this;
    }

    /** One option per constant: key = ordinal, text = name(). */
    public OptionField copyValues(Enum<?>[] values) {
        for (Enum<?> item : values)
            items.put(String.valueOf(item.ordinal()), item.name());
        return this;
    }

    /** A read-only select is disabled, and a hidden input posts its value. */
    @Override
    protected void outputInput(HtmlWriter html) {
        String current = inputValue();
        html.print("<select id=\"%s\" name=\"%s\"%s>", Html.escape(getId()), Html.escape(field),
                readonly ? " disabled" : "");
        items.forEach((key, text) -> html.print("<option value=\"%s\"%s>%s</option>", Html.escape(key),
                key.equals(current) ? " selected" : "", Html.escape(text)));
        html.print("</select>");
        if (readonly)
            html.print("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>", Html.escape(field), Html.escape(current));
    }

    @Override
    protected String cellText(DataRow row) {
        String key = row.getString(field);
        return items.getOrDefault(key, key);
    }
}
