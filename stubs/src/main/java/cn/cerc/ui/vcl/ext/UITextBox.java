// Stand-in for the framework's cn.cerc.ui.vcl.ext.UITextBox: an <input> element (any type).
package cn.cerc.ui.vcl.ext;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UITextBox extends UIComponent {
    private String type = "text";
    private String name;
    private String value;
    private String placeholder;
    private String list;
    private boolean autofocus;

    public UITextBox(UIComponent owner) {
        super(owner);
    }

    public UITextBox setType(String type) {
        this.type = type;
        return this;
    }

    public UITextBox setName(String name) {
        this.name = name;
        return this;
    }

    public UITextBox setValue(String value) {
        this.value = value;
        return this;
    }

    public UITextBox setPlaceholder(String placeholder) {
        this.placeholder = placeholder;
        return this;
    }

    public UITextBox setAutofocus(boolean autofocus) {
        this.autofocus = autofocus;
        return this;
    }

    /** The id of a <datalist> offering values. */
    public UITextBox setList(String list) {
        this.list = list;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<input type=\"%s\"%s", Html.escape(type), attributes());
        if (name != null)
            html.print(" name=\"%s\"", Html.escape(name));
        if (value != null)
            html.print(" value=\"%s\"", Html.escape(value));
        if (placeholder != null)
            html.print(" placeholder=\"%s\"", Html.escape(placeholder));
        if (list != null)
            html.print(" list=\"%s\"", Html.escape(list));
        html.println(autofocus ? " autofocus/>" : "/>");
    }
}
