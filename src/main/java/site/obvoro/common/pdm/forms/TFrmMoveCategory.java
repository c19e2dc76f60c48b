/*
 * Web handlers that move checked suppliers to another category and add or remove a supplier's
 * custom parameters. Each handler reads its inputs with param, returns a chooser page while the
 * target category or parameter is still missing, and otherwise calls a local service. execute
 * reports through the user's form buffer and redirects to TFrmSupInfo, while the parameter
 * handlers redirect to the supplier's parameter page or show a message page with a back link. The
 * chooser forms post back to TFrmSupInfo actions with the earlier inputs as hidden fields, so the
 * second request repeats them plus the choice.
 */
package site.obvoro.common.pdm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

import java.util.function.Consumer;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.entity.ObjectTypeEntity;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;

/**
 * 对象移动分类与对象自定义参数，经 FormQuery.call 由 TFrmSupInfo.moveCategory / appendCusObject / deleteCusObject
 * 调用（同一请求），完成后返回 "redirect:&lt;url&gt;"；尚未选择分类或参数时输出选择页面（表单提交回调用者）。
 */
@Webform(module = "Scm", name = "移动分类", group = MenuGroupEnum.其它工具)
@Permission("purchase.base.manage")
@Component
@Scope("prototype")
public class TFrmMoveCategory extends CustomForm {
    /**
     * Root category code for suppliers; PCode must begin with it to be accepted.
     */
    private static final String SUP_ROOT = "1002";

    /**
     * 将勾选的供应商（checkBoxName）移动至所选分类（objType，须在 PCode 之下）；categoryTag=sup 时返回供应商列表
     */
    @Override
    public IPage execute() throws Exception {
        String[] codes = getRequest().getParameterValues("checkBoxName");
        // Missing categoryTag and PCode default to sup and the supplier root, so a request without
        // them passes the first check.
        String tag = Utils.isEmpty(getRequest().getParameter("categoryTag")) ? "sup"
                : getRequest().getParameter("categoryTag");
        String root = Utils.isEmpty(getRequest().getParameter("PCode")) ? SUP_ROOT : getRequest().getParameter("PCode");
        String objType = param("objType", "ObjType_");
        // Every outcome except the chooser page leaves its text under msg in this user's buffer
        // and redirects to TFrmSupInfo.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            if (!"sup".equals(tag) || !root.startsWith(SUP_ROOT)) {
                buff.setValue("msg", String.format("不支持的分类类别：%s", tag));
                return new RedirectPage(this, "TFrmSupInfo");
            }
            if (codes == null || codes.length == 0) {
                buff.setValue("msg", "请先勾选需要移动分类的供应商！");
                return new RedirectPage(this, "TFrmSupInfo");
            }
            // On the first pass no category is chosen yet, so the chooser is shown with the
            // checked codes carried along.
            if ("".equals(objType))
                return chooseCategory(codes, tag, root);

            DataSet dataIn = new DataSet();
            dataIn.head().setValue("ObjType_", objType);
            // One detail row per checked supplier, with the target category in the head.
            for (String code : codes)
                dataIn.append().setValue("Code_", code);
            ServiceSign svr = ScmServices.TAppSupInfo.UpdateObjType.callLocal(this, dataIn);
            // On failure the service message is kept; on success the count is the number of codes
            // submitted, and the category name falls back to its code when no category row is
            // found.
            if (svr.isFail())
                buff.setValue("msg", svr.dataOut().message());
            else
                buff.setValue("msg", String.format("已将 %d 个供应商移动至分类【%s】", codes.length,
                        EntityQuery.findOne(this, ObjectTypeEntity.class, objType).map(ObjectTypeEntity::getName_)
                                .orElse(objType)));
            return new RedirectPage(this, "TFrmSupInfo");
        }
    }

    /** 为供应商（objCode）增加自定义参数（code，未指定时选择） */
    public IPage appendCusObject() throws Exception {
        String objCode = param("objCode", "obj_code_");
        String code = param("code", "code_");
        if ("".equals(objCode))
            return message("供应商代码不允许为空！", "TFrmSupInfo");
        // An empty code means the user still has to pick a parameter.
        if ("".equals(code))
            return chooseOption(objCode);
        return callOption(FinanceServices.SvrObjOption.append, objCode, code);
    }

    /** 删除供应商（objCode）的自定义参数设定（code），恢复为默认值 */
    public IPage deleteCusObject() throws Exception {
        String objCode = param("objCode", "obj_code_");
        String code = param("code", "code_");
        if ("".equals(objCode))
            return message("供应商代码不允许为空！", "TFrmSupInfo");
        // Delete offers no chooser: a missing code is an error with a link back to the parameter
        // page.
        if ("".equals(code))
            return message("参数代码不允许为空！", ownerDetail(objCode));
        return callOption(FinanceServices.SvrObjOption.delete, objCode, code);
    }

    /** 调用参数服务（输入 obj_code_, code_），成功后回到供应商参数设置，失败时显示原因 */
    private IPage callOption(ServiceSign sign, String objCode, String code) {
        // Success returns to TFrmSupInfo.ownerDetail for the same objCode; failure shows the
        // service message with a back link to that page.
        ServiceSign svr = sign.callLocal(this, DataRow.of("obj_code_", objCode, "code_", code));
        if (svr.isFail())
            return message(svr.message(), ownerDetail(objCode));
        return new RedirectPage(this, "TFrmSupInfo.ownerDetail").put("objCode", objCode);
    }

    /**
     * Back-link URL of the supplier's parameter page, used by the message pages.
     */
    private static String ownerDetail(String objCode) {
        return "TFrmSupInfo.ownerDetail?objCode=" + objCode;
    }

    private IPage chooseCategory(String[] codes, String tag, String root) {
        DataSet types = EntityQuery.findDataSet(this, ObjectTypeEntity.class,
                where -> where.like("Code_", root, SqlWhere.LinkOptionEnum.Right));
        // The root itself is added when it has no category row, so moving suppliers to the top
        // level is still offered.
        if (!types.locate("Code_", root))
            types.append().setValue("Code_", root).setValue("Name_", "全部供应商");
        // Sorting by code lists each category right after its parent.
        types.setSort("Code_");
        // Supplier cache used to show each short name, or the code when none is found.
        BatchCache<SupInfoEntity> sups = EntityQuery.findBatch(this, SupInfoEntity.class);
        UICustomPage page = newPage("移动分类", "TFrmSupInfo", "供应商资料维护");
        content(page, html -> {
            html.println("<form method=\"post\" action=\"TFrmSupInfo.moveCategory\">");
            html.println("<input type=\"hidden\" name=\"categoryTag\" value=\"%s\"/>", Html.escape(tag));
            html.println("<input type=\"hidden\" name=\"PCode\" value=\"%s\"/>", Html.escape(root));
            html.print("<p>移动的供应商：");
            for (String code : codes) {
                html.print("<input type=\"hidden\" name=\"checkBoxName\" value=\"%s\"/>", Html.escape(code));
                html.print("<span style=\"padding-right:1em\">%s</span>",
                        Html.escape(sups.getOrDefault(SupInfoEntity::getShortName_, code)));
            }
            html.println("</p>");
            html.println("<p>请选择移动至的分类：</p><ul style=\"list-style:none\">");
            while (types.fetch()) {
                String code = types.getString("Code_");
                // Indent grows 2em per four-character level below the root: with root 1002, 1002
                // gets 0em and 10020001 gets 2em.
                html.println("<li style=\"padding-left:%dem\"><label><input type=\"radio\" name=\"objType\" value=\"%s\"/> %s</label></li>",
                        (code.length() - root.length()) / 4 * 2, Html.escape(code), Html.escape(types.getString("Name_")));
            }
            html.println("</ul><button type=\"submit\">确定移动</button>");
            html.println("</form>");
        });
        return page;
    }

    private IPage chooseOption(String objCode) {
        // Asks for supplier-kind parameters of this object; a failure leads to a message page
        // linking back to the parameter page.
        ServiceSign svr = FinanceServices.SvrObjOption.searchSupOption.callLocal(this,
                DataRow.of("obj_code_", objCode, "obj_option_", 1));
        if (svr.isFail())
            return message(svr.message(), ownerDetail(objCode));
        DataSet options = svr.dataOut();
        UICustomPage page = newPage("增加参数", ownerDetail(objCode), "供应商参数设置");
        content(page, html -> {
            html.println("<form method=\"post\" action=\"TFrmSupInfo.appendCusObject\">");
            html.println("<input type=\"hidden\" name=\"objCode\" value=\"%s\"/>", Html.escape(objCode));
            html.println("<p>请选择要为供应商 %s 增加的参数：</p><ul style=\"list-style:none\">", Html.escape(objCode));
            int count = 0;
            while (options.fetch()) {
                // Parameters with custom_ set already have a value for this supplier and are left
                // out; if none remain, a note replaces the submit button.
                if (options.getBoolean("custom_"))
                    continue;
                count++;
                html.println("<li><label><input type=\"radio\" name=\"code\" value=\"%s\"/> %s</label></li>",
                        Html.escape(options.getString("code_")), Html.escape(options.getString("name_")));
            }
            html.println("</ul>");
            html.println(count > 0 ? "<button type=\"submit\">确定增加</button>" : "<p>所有参数都已经设置过了。</p>");
            html.println("</form>");
        });
        return page;
    }

    private IPage message(String text, String backUrl) {
        // A plain message page whose only action is the back link.
        UICustomPage page = newPage("提示", backUrl, "返回");
        page.setMessage(text);
        return page;
    }

    private UICustomPage newPage(String title, String backUrl, String backCaption) {
        UICustomPage page = new UICustomPage(this);
        page.getHeader().addLeftMenu(backUrl, backCaption);
        page.getHeader().setPageTitle(title);
        return page;
    }

    private void content(UICustomPage page, Consumer<HtmlWriter> writer) {
        // The anonymous component is created on the page content, and the writer runs when the
        // page outputs, not at this call.
        new UIComponent(page.getContent()) {
            @Override
            public void output(HtmlWriter html) {
                writer.accept(html);
            }
        };
    }

    /** 第一个有值的请求参数，没有时为 "" */
    private String param(String... names) {
        // Names are tried in order and the first non-blank value is returned trimmed; e.g. a blank
        // objCode and an obj_code_ of ' S01 ' give 'S01'.
        for (String name : names) {
            String value = getRequest().getParameter(name);
            if (!Utils.isEmpty(value))
                return value.trim();
        }
        return "";
    }

}
