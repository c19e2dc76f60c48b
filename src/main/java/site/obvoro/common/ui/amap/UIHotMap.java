/*
 * Map component whose page script call, loadHotMap, receives the element id, data URL and
 * position. The page must load js/hotmap.js itself.
 */
package site.obvoro.common.ui.amap;

import cn.cerc.ui.core.UIComponent;
import site.obvoro.common.ui.UICustomPage;

/**
 * 地图分布：由页面脚本 js/hotmap.js（页面自行加入）从 dataUrl 读取各点并列出
 */
public class UIHotMap extends UIComponent {
    private String position = "";

    public UIHotMap(UICustomPage page, UIComponent owner, String dataUrl) {
        super(owner);
        setId("hotmap");
        setCssClass("hotmap");
        // The lambda reads position only when the page writes its script code, so setPosition
        // after construction still takes effect.
        page.addScriptCode(html -> html.println("loadHotMap('%s', '%s', '%s');", getId(), dataUrl, position));
    }

    public void setPosition(String position) {
        this.position = position == null ? "" : position;
    }
}
