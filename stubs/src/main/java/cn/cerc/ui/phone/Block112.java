// Stand-in for the framework's cn.cerc.ui.phone.Block112: a left label with a right value.
package cn.cerc.ui.phone;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class Block112 extends UIComponent {
    private String leftText = "";
    private String rightText = "";

    public Block112(UIComponent owner) {
        super(owner);
        setCssClass("block112");
    }

    public Block112 setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public Block112 setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div%s><span>%s</span> <span>%s</span></div>", attributes(), Html.escape(leftText),
                Html.escape(rightText));
    }
}
