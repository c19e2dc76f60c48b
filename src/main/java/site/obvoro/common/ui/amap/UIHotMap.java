package site.obvoro.common.ui.amap;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import site.obvoro.common.ui.UICustomPage;

/**
 * 地图分布：由页面脚本 js/hotmap.js 从 dataUrl 读取各点并列出
 */
public class UIHotMap extends UIComponent {
    private final String dataUrl;
    private String position = "";

    public UIHotMap(UICustomPage page, UIComponent owner, String dataUrl) {
        super(owner);
        this.dataUrl = dataUrl;
        setId("hotmap");
        setCssClass("hotmap");
        page.addScriptFile("js/hotmap.js");
        page.addScriptCode(html -> html.println("loadHotMap('%s', '%s', '%s');", getId(), dataUrl, position));
    }

    public void setPosition(String position) {
        this.position = position == null ? "" : position;
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div%s data-url=\"%s\" data-position=\"%s\"></div>", attributes(), Html.escape(dataUrl),
                Html.escape(position));
    }
}
