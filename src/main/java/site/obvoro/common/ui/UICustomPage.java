/*
 * Standard page that renders header, message, main content, optional toolbar and footer in that
 * order, then emits each value registered with add as a JavaScript variable. It also builds
 * vertical forms with numbered ids and data grids, and reads request parameters with a
 * memory-buffer fallback.
 */
package site.obvoro.common.ui;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.Gson;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.mvc.AbstractPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * 标准页面：页头（标题、导航）、提示信息、内容、工具栏、页脚按钮
 */
public class UICustomPage extends AbstractPage {
    /**
     * Header and footer have no owner, so they sit outside the document tree and outputBody writes
     * them explicitly.
     */
    private final UIHeader header = new UIHeader(null);
    private final UIFooter footer = new UIFooter(null);
    private UIToolbar toolbar;
    private final Map<String, Object> items = new LinkedHashMap<>();
    private int formCount;

    public UICustomPage(CustomForm form) {
        super(form);
        addCssFile("css/page.css");
        addScriptFile("js/jquery/dist/jquery.min.js");
        addScriptFile("js/submitForm.js");
    }

    public UIHeader getHeader() {
        return header;
    }

    public UIFooter getFooter() {
        return footer;
    }

    /**
     * The toolbar is created on the first call and reused afterwards. A page that never calls this
     * renders no toolbar at all.
     */
    public UIToolbar getToolBar(CustomForm form) {
        if (toolbar == null)
            toolbar = new UIToolbar(null);
        return toolbar;
    }

    /**
     * 取请求参数（同时存入缓存），请求中没有时取缓存中的值，不会返回 null
     */
    public String getValue(MemoryBuffer buff, String key) {
        // A parameter present in the request wins, even when empty, and overwrites the buffered
        // value. An absent parameter falls back to the buffer.
        String value = getForm().getRequest().getParameter(key);
        if (value != null) {
            buff.setValue(key, value);
            return value;
        }
        return buff.getString(key);
    }

    /**
     * 将值以 JS 变量的形式提供给页面脚本
     */
    public void add(String key, Object value) {
        // Keys keep the order of their first insertion. Adding an existing key replaces its value
        // but not its position.
        items.put(key, value);
    }

    public UIFormVertical createForm() {
        UIFormVertical form = new UIFormVertical(getContent(), getForm().getRequest());
        // Ids count up per page, so the first form is form1 and the second form2, letting
        // submitForm address each form by id.
        form.setId("form" + (++formCount));
        return form;
    }

    public DataGrid createGrid(UIComponent owner, DataSet dataSet) {
        DataGrid grid = new DataGrid(owner);
        grid.setDataSet(dataSet);
        // Every grid built here gets the same id, grid.
        grid.setId("grid");
        return grid;
    }

    @Override
    protected void outputBody(HtmlWriter html) {
        header.output(html);
        outputMessage(html);
        html.println("<div class=\"page\"><div class=\"main\">");
        getDocument().output(html);
        html.println("</div>");
        // The toolbar is written inside the page div, after the main div has been closed.
        if (toolbar != null)
            toolbar.output(html);
        html.println("</div>");
        footer.output(html);
        if (!items.isEmpty()) {
            html.println("<script>");
            Gson gson = new Gson();
            // Values are JSON-encoded with Gson and null becomes "". So add("total", 3) writes var
            // total = 3; keys are written as-is and must be valid script identifiers.
            items.forEach((key, value) -> html.println("var %s = %s;", key, gson.toJson(value == null ? "" : value)));
            html.println("</script>");
        }
    }
}
