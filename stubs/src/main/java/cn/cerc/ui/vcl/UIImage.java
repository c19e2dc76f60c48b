// Stand-in for the framework's cn.cerc.ui.vcl.UIImage: an <img>; a blank placeholder when no source is set.
package cn.cerc.ui.vcl;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UIImage extends UIComponent {
    /** 1x1 transparent GIF */
    public static final String BLANK = "data:image/gif;base64,R0lGODlhAQABAIAAAAAAAP///yH5BAEAAAAALAAAAAABAAEAAAIBRAA7";
    private String src;

    public UIImage(UIComponent owner) {
        super(owner);
    }

    public UIImage setSrc(String src) {
        this.src = src;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        String value = src == null || src.isEmpty() ? BLANK : src;
        html.println("<img%s src=\"%s\" alt=\"\"/>", attributes(), Html.escape(value));
    }
}
