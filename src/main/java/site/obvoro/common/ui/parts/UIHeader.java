/*
 * Page header that writes a breadcrumb nav of links, each followed by a › separator, and then the
 * page title in an h1. All text and URLs are escaped.
 */
package site.obvoro.common.ui.parts;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * 页头：左侧导航菜单（面包屑）与页面标题
 */
public class UIHeader extends UIComponent {
    /**
     * Each entry is {url, caption}, the reverse order of UIFooter's {caption, url}.
     */
    private final List<String[]> leftMenus = new ArrayList<>();
    private String pageTitle = "";

    public UIHeader(UIComponent owner) {
        super(owner);
        setCssClass("header");
    }

    public void setPageTitle(String pageTitle) {
        // Null becomes "", so output always has a title string, possibly empty.
        this.pageTitle = pageTitle == null ? "" : pageTitle;
    }

    public void addLeftMenu(String url, String caption) {
        leftMenus.add(new String[] { url, caption });
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<header%s><nav>", attributes());
        for (String[] menu : leftMenus)
            html.print("<a href=\"%s\">%s</a><span> › </span>", Html.escape(menu[0]), Html.escape(menu[1]));
        html.print("<h1>%s</h1>", Html.escape(pageTitle));
        html.println("</nav></header>");
    }
}
