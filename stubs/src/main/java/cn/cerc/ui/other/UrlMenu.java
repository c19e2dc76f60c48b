// Stand-in for the framework's cn.cerc.ui.other.UrlMenu: a menu link <a href=url>name</a>.
package cn.cerc.ui.other;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UrlMenu extends UIComponent {
    private String name = "";
    private String url = "";

    public UrlMenu(UIComponent owner) {
        super(owner);
    }

    public UrlMenu setName(String name) {
        this.name = name;
        return this;
    }

    public UrlMenu setUrl(String url) {
        this.url = url;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<a%s href=\"%s\">%s</a>", attributes(), Html.escape(url), Html.escape(name));
    }
}
