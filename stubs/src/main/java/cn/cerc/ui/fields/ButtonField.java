// Stand-in for the framework's cn.cerc.ui.fields.ButtonField: a submit button posting name=value.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** Written as <button type="submit" name="{field, else id}" value="{data}" onclick="..">{name}</button>. */
public class ButtonField extends AbstractField {
    private String data;
    private String onclick;

    public ButtonField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public ButtonField(UIComponent owner, String name, String field, String data) {
        super(owner, name, field);
        this.data = data;
    }

    public ButtonField setData(String data) {
        this.data = data;
        return this;
    }

    @Override
    public ButtonField setName(String name) {
        super.setName(name);
        return this;
    }

    public ButtonField setOnclick(String onclick) {
        this.onclick = onclick;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<button type=\"submit\"");
        if (getId() != null)
            html.print(" id=\"%s\" name=\"%s\"", Html.escape(getId()), Html.escape(field != null ? field : getId()));
        if (data != null)
            html.print(" value=\"%s\"", Html.escape(data));
        if (onclick != null)
            html.print(" onclick=\"%s\"", Html.escape(onclick));
        html.println(">%s</button>", Html.escape(name));
    }
}
