// Stand-in for the framework's cn.cerc.ui.fields.DoubleField: a number input / number column.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

public class DoubleField extends StringField {

    public DoubleField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public DoubleField(UIComponent owner, String name, String field, int width) {
        super(owner, name, field);
        setAlign("right");
    }
}
