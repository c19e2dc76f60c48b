// Stand-in for the framework's cn.cerc.ui.vcl.UIText: raw text/HTML (callers escape values themselves).
package cn.cerc.ui.vcl;

import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIText extends UIComponent {
    private String text = "";

    public UIText() {
        super(null);
    }

    public UIText(UIComponent owner) {
        super(owner);
    }

    public UIText setText(String text) {
        this.text = text == null ? "" : text;
        return this;
    }

    public String getText() {
        return text;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s>", attributes());
        html.print(text);
        html.println("</div>");
    }
}
