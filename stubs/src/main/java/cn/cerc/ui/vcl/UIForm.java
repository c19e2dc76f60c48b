// Stand-in for the framework's cn.cerc.ui.vcl.UIForm: a <form method=post> with hidden inputs; its fields bind to current().
package cn.cerc.ui.vcl;

import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.IRecordOwner;
import cn.cerc.ui.core.UIComponent;

public class UIForm extends UIComponent implements IRecordOwner {
    private final Map<String, String> hiddens = new LinkedHashMap<>();
    private DataRow record = new DataRow();
    private String action;
    private String enctype;

    public UIForm(UIComponent owner) {
        super(owner);
    }

    public UIForm setAction(String action) {
        this.action = action;
        return this;
    }

    public UIForm setEnctype(String enctype) {
        this.enctype = enctype;
        return this;
    }

    public UIForm addHidden(String name, String value) {
        hiddens.put(name, value);
        return this;
    }

    @Override
    public DataRow current() {
        return record;
    }

    public UIForm setRecord(DataRow record) {
        this.record = record;
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<form method=\"post\"%s", attributes());
        if (action != null)
            html.print(" action=\"%s\"", Html.escape(action));
        if (enctype != null)
            html.print(" enctype=\"%s\"", Html.escape(enctype));
        html.println(">");
        hiddens.forEach((name, value) -> html.println("<input type=\"hidden\" name=\"%s\" value=\"%s\"/>",
                Html.escape(name), Html.escape(value)));
        outputChildren(html);
        html.println("</form>");
    }
}
