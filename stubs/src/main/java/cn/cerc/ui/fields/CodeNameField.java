// Stand-in for the framework's cn.cerc.ui.fields.CodeNameField: hidden code + name text input + dialog link.
package cn.cerc.ui.fields;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.UrlRecord;

/**
 * Writes <input type=hidden name={field}>, <input type=text name={nameField}> and a link
 * {dialog}?field={code input id}&nameField={name input id} (target _blank) that the dialog view fills back.
 */
public class CodeNameField extends StringField {
    private String nameField;

    public CodeNameField(UIComponent owner, String name, String field) {
        super(owner, name, field);
    }

    public CodeNameField setNameField(String nameField) {
        this.nameField = nameField;
        return this;
    }

    public String getNameField() {
        return nameField;
    }

    public CodeNameField setDialog(String dialog) {
        this.dialog = dialog;
        return this;
    }

    @Override
    protected void outputInput(HtmlWriter html) {
        if (nameField == null) {
            super.outputInput(html);
            return;
        }
        html.print("<input type=\"hidden\" id=\"%s\" name=\"%s\" value=\"%s\"/>", Html.escape(getId()),
                Html.escape(field), Html.escape(inputValue()));
        html.print("<input type=\"text\" id=\"%s\" name=\"%s\" value=\"%s\"%s/>", Html.escape(nameField),
                Html.escape(nameField), Html.escape(getRecord().getString(nameField)), inputAttributes());
        if (dialog != null) {
            UrlRecord link = new UrlRecord().setSite(dialog).putParam("field", getId()).putParam("nameField", nameField);
            html.print(" <a href=\"%s\" target=\"_blank\">选择</a>", Html.escape(link.getUrl()));
        }
    }
}
