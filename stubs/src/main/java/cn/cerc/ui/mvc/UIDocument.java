// Stand-in for the framework's cn.cerc.ui.mvc.UIDocument: the page's component tree; its content holds the page parts.
package cn.cerc.ui.mvc;

import cn.cerc.ui.core.UIComponent;

public class UIDocument extends UIComponent {
    private final UIComponent content;

    public UIDocument(UIComponent owner) {
        super(owner);
        setCssClass("document");
        content = new UIComponent(this);
        content.setCssClass("content");
    }

    public UIComponent getContent() {
        return content;
    }
}
