/*
 * Web page that lets a user pick which optional grid columns of the owner page stay visible. call
 * reads the user's column records through GridColumnsManager.open, applies a submitted save to
 * them, then renders a checkbox form that posts back to action. ownerPage and action are read by
 * call and by the rendered form, so set them before call.
 */
package site.obvoro.common.pdm.bo;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;

/**
 * 表格自定义页面：勾选所属页面（ownerPage）表格中要显示的可选栏位，保存到 Mongo
 */
public class CustomGridPage extends UICustomPage {
    private final CustomForm form;
    private String ownerPage = "";
    private String action = "";

    public CustomGridPage(CustomForm form) {
        super(form);
        this.form = form;
    }

    public void addMenuPath(String url, String caption) {
        getHeader().addLeftMenu(url, caption);
    }

    public void setOwnerPage(String ownerPage) {
        this.ownerPage = ownerPage;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /** 处理保存请求并建立页面内容 */
    public void call() {
        getHeader().setPageTitle("表格自定义");
        MongoQuery query = GridColumnsManager.open(form, ownerPage);
        if ("save".equals(form.getRequest().getParameter("opera"))) {
            String[] values = form.getRequest().getParameterValues("field");
            // Unchecked boxes are not submitted, so a missing field list hides every column.
            Set<String> checked = new HashSet<>(values == null ? Set.of() : Arrays.asList(values));
            while (query.fetch()) {
                boolean visible = checked.contains(query.getString("field_"));
                // Only records whose flag changes are edited, and the single post after the loop
                // saves them together.
                if (visible != query.getBoolean("visible_")) {
                    query.edit();
                    query.setValue("visible_", visible);
                }
            }
            query.post();
            setMessage("表格栏位设定已保存！");
        }
        // An empty list ends here with only the message, so no empty form is rendered.
        if (query.size() == 0) {
            setMessage("尚无可自定义的栏位，请先在所属页面查询出资料后再设定！");
            return;
        }
        new UIComponent(getContent()) {
            @Override
            public void output(HtmlWriter html) {
                html.println("<form id=\"customGrid\" method=\"post\" action=\"%s\">", Html.escape(action));
                html.println("<input type=\"hidden\" name=\"opera\" value=\"save\">");
                html.println("<ul class=\"customGrid\">");
                // Rewinds the shared query, which the save loop may have left at its end, before
                // listing the records in it_ order.
                query.first();
                while (query.fetch()) {
                    html.println("<li><label><input type=\"checkbox\" name=\"field\" value=\"%s\"%s> %s</label></li>",
                            Html.escape(query.getString("field_")), query.getBoolean("visible_") ? " checked" : "",
                            Html.escape(query.getString("name_")));
                }
                html.println("</ul>");
                html.println("<button type=\"submit\">保存</button> <a href=\"%s\">返回</a>", Html.escape(ownerPage));
                html.println("</form>");
            }
        };
    }
}
