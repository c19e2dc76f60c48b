/*
 * Toolbar section of links. addUrl hands out a new UrlRecord for the caller to fill, and output
 * writes each record as an escaped link paragraph under the caption, 相关操作 by default.
 */
package site.obvoro.common.ui.parts;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

/**
 * 工具栏区块：相关链接
 */
public class UISheetUrl extends UIComponent {
    private final List<UrlRecord> urls = new ArrayList<>();
    private String caption = "相关操作";

    public UISheetUrl(UIToolbar owner) {
        super(owner);
        setCssClass("sheetUrl");
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    /**
     * The record is stored before it is filled, so values set on the returned object later still
     * appear in output.
     */
    public UrlRecord addUrl() {
        UrlRecord url = new UrlRecord();
        urls.add(url);
        return url;
    }

    @Override
    public void output(HtmlWriter html) {
        // With no links, the whole section, heading included, is omitted.
        if (urls.isEmpty())
            return;
        html.print("<section%s><h3>%s</h3>", attributes(), Html.escape(caption));
        for (UrlRecord url : urls) {
            String target = url.getTarget();
            // A target attribute is written only when non-empty. For example, _blank gives
            // target="_blank".
            html.print("<p><a href=\"%s\"%s>%s</a></p>", Html.escape(url.getUrl()),
                    target == null || target.isEmpty() ? "" : String.format(" target=\"%s\"", Html.escape(target)),
                    Html.escape(url.getName()));
        }
        html.println("</section>");
    }
}
