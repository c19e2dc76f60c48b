// Stand-in for the framework's cn.cerc.ui.phone.Block104: a search input with a submit button.
package cn.cerc.ui.phone;

import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.ext.UITextBox;

public class Block104 extends UIComponent {
    private final UITextBox input = new UITextBox(null);
    private final UITextBox submit = new UITextBox(null).setType("submit");

    public Block104(UIComponent owner) {
        super(owner);
        setCssClass("block104");
    }

    public UITextBox getInput() {
        return input;
    }

    /** An <input type=submit>: setName/setValue give the posted name and value (the value is also its caption). */
    public UITextBox getSubmit() {
        return submit;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s>", attributes());
        input.output(html);
        submit.output(html);
        html.println("</div>");
    }
}
