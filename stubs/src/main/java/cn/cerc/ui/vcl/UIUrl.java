// Stand-in for the framework's cn.cerc.ui.vcl.UIUrl: an anchor; toString() gives its <a> HTML.
package cn.cerc.ui.vcl;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

public class UIUrl extends UIComponent {
    private final UrlRecord url = new UrlRecord();
    private String text = "";

    public UIUrl() {
        super(null);
    }

    public UIUrl(UIComponent owner) {
        super(owner);
    }

    public UIUrl setText(String text) {
        this.text = text;
        return this;
    }

    public UIUrl setSite(String site) {
        url.setSite(site);
        return this;
    }

    public UIUrl putParam(String key, String value) {
        url.putParam(key, value);
        return this;
    }

    public String getHref() {
        return url.getUrl();
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<a%s href=\"%s\">%s</a>", attributes(), Html.escape(getHref()), Html.escape(text));
    }
}
