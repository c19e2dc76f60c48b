// Stand-in for the framework's cn.cerc.ui.vcl.ext.UIGroupBox: a plain container box.
package cn.cerc.ui.vcl.ext;

import cn.cerc.ui.core.UIComponent;

public class UIGroupBox extends UIComponent {

    public UIGroupBox(UIComponent owner) {
        super(owner);
        setCssClass("groupBox");
    }
}
