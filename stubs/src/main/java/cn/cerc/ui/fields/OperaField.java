// Stand-in for the framework's cn.cerc.ui.fields.OperaField: a grid column holding a link (text = value).
package cn.cerc.ui.fields;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class OperaField extends AbstractField {

    public OperaField(UIComponent owner) {
        this(owner, "操作", 2);
    }

    public OperaField(UIComponent owner, String name, int width) {
        super(owner, name, null);
        this.value = "内容";
        setAlign("center");
    }

    @Override
    public OperaField setShortName(String shortName) {
        super.setShortName(shortName);
        return this;
    }

    @Override
    public OperaField setValue(String value) {
        super.setValue(value);
        return this;
    }

    @Override
    protected String cellText(DataRow row) {
        return value == null ? "" : value;
    }

    @Override
    public void output(HtmlWriter html) {
    }
}
