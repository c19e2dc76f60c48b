/*
 * Card component that writes a title bar with the escaped caption and an optional link menu, then
 * each child in its own cardLine div.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.other.UrlMenu;

/**
 * 资料卡片：标题、标题右侧的链接，以及逐行显示的内容
 */
public class UISheetCard extends UIComponent {
    private String caption = "";
    /**
     * Created lazily by getUrl. Until then, no link is written in the title bar.
     */
    private UrlMenu url;

    public UISheetCard(UIComponent owner) {
        super(owner);
        setCssClass("sheetCard");
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public UrlMenu getUrl() {
        // The menu has no owner, so it is not among the card's children and is written only
        // through this field.
        if (url == null)
            url = new UrlMenu(null);
        return url;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s><div class=\"cardTitle\"><span>%s</span>", attributes(), Html.escape(caption));
        if (url != null)
            url.output(html);
        html.println("</div><div class=\"cardBody\">");
        // One cardLine per child, in insertion order. A card with no children still writes an
        // empty body.
        for (UIComponent child : getComponents()) {
            html.print("<div class=\"cardLine\">");
            child.output(html);
            html.println("</div>");
        }
        html.println("</div></div>");
    }
}
