// Stand-in for the framework's cn.cerc.ui.vcl.UIDiv: a <div> container.
package cn.cerc.ui.vcl;

import cn.cerc.ui.core.UIComponent;

public class UIDiv extends UIComponent {

    public UIDiv(UIComponent owner) {
        super(owner);
    }
}
