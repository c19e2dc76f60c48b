/*
 * Container that writes its toolbar sections inside an aside element.
 */
package site.obvoro.common.ui.parts;

import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * 工具栏：容纳帮助、链接、导出等区块
 */
public class UIToolbar extends UIComponent {

    public UIToolbar(UIComponent owner) {
        super(owner);
        setCssClass("toolbar");
    }

    @Override
    public void output(HtmlWriter html) {
        // An empty toolbar writes nothing. A section that prints nothing, such as a UISheetUrl
        // without links, still makes the aside appear.
        if (getComponents().isEmpty())
            return;
        html.print("<aside%s>", attributes());
        outputChildren(html);
        html.println("</aside>");
    }
}
