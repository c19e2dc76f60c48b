// Stand-in for the framework's cn.cerc.ui.phone.Block307: a clickable list entry (title and lines).
package cn.cerc.ui.phone;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.vcl.UIText;

public class Block307 extends UIComponent {
    private final UIText title = new UIText();
    private final List<String> items = new ArrayList<>();
    private final UrlRecord url = new UrlRecord();

    public Block307(UIComponent owner) {
        super(owner);
        setCssClass("block307");
    }

    public UIText getTitle() {
        return title;
    }

    public Block307 addItem(String line) {
        items.add(line);
        return this;
    }

    public UrlRecord getUrl() {
        return url;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<a%s href=\"%s\"><div><b>", attributes(), Html.escape(url.getUrl()));
        html.print(title.getText());
        html.print("</b></div>");
        items.forEach(item -> html.print("<div>%s</div>", Html.escape(item)));
        html.println("</a>");
    }
}
