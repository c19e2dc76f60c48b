// Stand-in for the framework's cn.cerc.ui.ssr.form.VuiForm: a search <form method=post> of filter blocks over a DataRow.
package cn.cerc.ui.ssr.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.IForm;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.ViewDisplay;

/**
 * readAll(request, submitNames...): when the request carries any of the submit names, every block field is taken
 * from the request ("" when absent); otherwise only the fields present in the request are taken. The values taken
 * go into dataRow() and into the buffer; a submit also sets the marker key SAVED. Fields not taken are restored
 * from the buffer once a submit was saved there, so a later visit keeps the filter; otherwise dataRow()'s defaults
 * stay.
 */
public class VuiForm extends UIComponent {
    /** Buffer key marking that this form's filter values were saved. */
    public static final String SAVED = "_vuiform_saved_";
    private final List<SsrFormBlock> blocks = new ArrayList<>();
    private DataRow dataRow = new DataRow();
    private MemoryBuffer buffer;
    private String action;

    public VuiForm(UIComponent owner) {
        super(owner);
        setCssClass("vuiForm");
    }

    public VuiForm buffer(MemoryBuffer buffer) {
        this.buffer = buffer;
        return this;
    }

    public VuiForm action(String action) {
        this.action = action;
        return this;
    }

    /** The row the filter values are read into (updated in place). */
    public VuiForm dataRow(DataRow dataRow) {
        this.dataRow = dataRow;
        return this;
    }

    public DataRow dataRow() {
        return dataRow;
    }

    /** Missing fields are always tolerated here. */
    public VuiForm strict(boolean strict) {
        return this;
    }

    /** Page templates are not kept by the stand-in. */
    public VuiForm templateId(String templateId) {
        return this;
    }

    public SsrFormStyleDefault defaultStyle() {
        return new SsrFormStyleDefault();
    }

    public <T extends SsrFormBlock> T addBlock(T block) {
        blocks.add(block);
        return block;
    }

    /** User customisation is not kept by the stand-in. */
    public VuiForm loadConfig(IForm form) {
        return this;
    }

    public VuiForm readAll(HttpServletRequest request, String... submitNames) {
        boolean submit = Arrays.stream(submitNames).anyMatch(name -> request.getParameter(name) != null);
        boolean saved = buffer != null && "true".equals(buffer.getString(SAVED));
        for (SsrFormBlock block : blocks) {
            for (String field : block.fields()) {
                String value = request.getParameter(field);
                if (submit || value != null) {
                    value = value == null ? "" : value;
                    dataRow.setValue(field, value);
                    if (buffer != null)
                        buffer.setValue(field, value);
                } else if (saved)
                    dataRow.setValue(field, buffer.getString(field));
            }
        }
        if (submit && buffer != null)
            buffer.setValue(SAVED, "true");
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<form method=\"post\"%s", attributes());
        if (action != null)
            html.print(" action=\"%s\"", Html.escape(action));
        html.println(">");
        boolean hidden = false;
        for (SsrFormBlock block : blocks) {
            if (block.display() == ViewDisplay.默认隐藏) {
                hidden = true;
                html.print("<div class=\"vuiBlock vui-hidden\" style=\"display:none\">");
            } else
                html.print("<div class=\"vuiBlock\">");
            block.output(html, dataRow);
            html.println("</div>");
        }
        if (hidden)
            html.println("<button type=\"button\" onclick=\"this.form.querySelectorAll('.vui-hidden').forEach("
                    + "e => e.style.display = e.style.display == 'none' ? '' : 'none')\">更多条件</button>");
        html.println("</form>");
    }
}
