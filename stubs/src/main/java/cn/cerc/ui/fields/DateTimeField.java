// Stand-in for the framework's cn.cerc.ui.fields.DateTimeField: a date/time text input / column.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.UIComponent;

public class DateTimeField extends StringField {

    public DateTimeField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }
}
