// Stand-in for the framework's cn.cerc.ui.fields.UploadField: an <input type=file>.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public class UploadField extends AbstractField {
    private boolean multiple;

    public UploadField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public UploadField setMultiple(boolean multiple) {
        this.multiple = multiple;
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        html.print("<input type=\"file\" id=\"%s\" name=\"%s\"%s%s/>", Html.escape(getId()), Html.escape(field),
                multiple ? " multiple" : "", required ? " required" : "");
    }
}
