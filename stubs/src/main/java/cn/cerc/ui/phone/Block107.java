// Stand-in for the framework's cn.cerc.ui.phone.Block107: a captioned input with a pick list (<datalist>).
package cn.cerc.ui.phone;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UITextBox;

public class Block107 extends UIComponent {
    private final UIText caption = new UIText();
    private final UITextBox input = new UITextBox(null);
    private final List<String> items = new ArrayList<>();
    private final String listId = "list107_" + Integer.toHexString(System.identityHashCode(this));

    public Block107(UIComponent owner) {
        super(owner);
        setCssClass("block107");
    }

    public UIText getCaption() {
        return caption;
    }

    public UITextBox getInput() {
        return input;
    }

    public List<String> getItems() {
        return items;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s><label>", attributes());
        html.print(caption.getText());
        html.print("</label> ");
        input.setList(listId).output(html);
        html.print("<datalist id=\"%s\">", listId);
        items.forEach(item -> html.print("<option value=\"%s\"></option>", Html.escape(item)));
        html.println("</datalist></div>");
    }
}
