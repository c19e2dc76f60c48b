// Stand-in for the framework's cn.cerc.ui.phone.Block102: a section title bar.
package cn.cerc.ui.phone;

import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIText;

public class Block102 extends UIComponent {
    private final UIText title = new UIText();

    public Block102(UIComponent owner) {
        super(owner);
        setCssClass("block102");
    }

    public UIText getTitle() {
        return title;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s><h3>", attributes());
        html.print(title.getText());
        html.println("</h3></div>");
    }
}
