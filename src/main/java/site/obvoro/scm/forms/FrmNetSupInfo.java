/*
 * Lists, registers and edits company records (full and short name, contact, mobile, access URL,
 * usage state) through the SvrNetInfoBase search, append and modify services. execute renders a
 * filter form and the search results, as a card chunk on phones and a grid elsewhere, with each
 * row linking to modify with its code. append and modify each rebuild their form on every request
 * and call the service only when the form's submit value names that action. After a successful
 * save both redirect to modify with the code. A per-user MemoryBuffer keyed by action name carries
 * a one-shot "msg" that the landing page shows and then clears.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock3101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.ssr.grid.VuiGrid;

import java.util.LinkedHashMap;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

@Webform(module = "McMenus", name = "第三方网货公司管理", group = MenuGroupEnum.日常操作)
@Permission("conn.base.manage")
@Component
@Scope("prototype")
@LastModified(name = "李华", date = "2023-12-20")
public class FrmNetSupInfo extends CustomForm {

    @Override
    public IPage execute() throws Exception {
        UICustomPage page = new UICustomPage(this);
        // Each of the three actions repeats this check against a fixed corporation code and
        // returns only a message page for any other corporation, before any buffer or service is
        // touched.
        if (!"000000".equals(this.getCorpNo())) {
            return page.setMessage("您没有权限使用此菜单");
        }

        // 处理脚部按钮
        UIFooter footer = page.getFooter();
        footer.addButton("登记", "FrmNetSupInfo.append");

        //处理帮助工具条
        UIToolbar toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.setCaption("操作说明");
        section.addLine(
                "查询对接第三方网货公司列表。");

        // The buffer is keyed by user code and the plain class name, so filter values persist per
        // user for this list and stay apart from the append and modify buffers; try-with-resources
        // closes it on every return path.
        var buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmNetSupInfo.class.getSimpleName());
        try (buff) {
            var bForm = new VuiForm(page.getContent());
            bForm.action("FrmNetSupInfo");
            bForm.buffer(buff);
            bForm.dataRow(new DataRow());
            bForm.strict(false);
            bForm.templateId(this.getClass().getSimpleName());
            var formStyle = bForm.defaultStyle();
            // 查询按钮
            bForm.addBlock(formStyle.getSubmitButton());

            // 第一行的内容
            bForm.addBlock(formStyle.getString("网货名称", "name_")).fixed(bForm);
            // Option keys are enum ordinals as strings. For example, the first UsedEnum constant
            // becomes "0" mapped to its name. The empty key, put first and kept first by
            // LinkedHashMap, is the prompt entry and sends no usage filter.
            LinkedHashMap<String, String> map = new LinkedHashMap<>();
            map.put("", "请选择使用状态");
            for (var item : UsedEnum.values()) {
                map.put(item.ordinal() + "", item.name());
            }
            bForm.addBlock(formStyle.getString("使用状态", "used_").toMap(map));

            // 加载自定义
            bForm.loadConfig(this);
            // Filled from the request (using "submit") after loadConfig, so the submitted filter
            // values end up in bForm.dataRow(), which is then passed to the search service.
            bForm.readAll(this.getRequest(), "submit");

            // 请求后台服务
            var svr = AdminServices.SvrNetInfoBase.search.callLocal(this, bForm.dataRow());
            // isFail routes the service's message to the page, and the page is returned without a
            // result list.
            if (svr.isFail(msg -> page.setMessage(msg)))
                return page;

            var dataOut = svr.dataOut();
            // Phone clients get stacked card blocks and other clients get a column grid, both
            // bound to the same dataOut.
            if (this.getClient().isPhone()) {
                VuiChunk chunk = new VuiChunk(page.getContent());
                chunk.dataSet(dataOut);
                var style = chunk.defaultStyle();
                var block11 = new VuiBlock3101(chunk);
                block11.slot0(style.getIt());
                block11.slot1(style.getRowString2("网货公司简称", "short_name_"));
                // The supplier reads code_ from dataOut's current record at the time it is called,
                // so the link depends on dataOut being positioned on the row being drawn.
                block11.slot2(style.getOpera(() -> new UrlRecord().setSite("FrmNetSupInfo.modify")
                        .putParam("code", dataOut.getString("code_")).getUrl()));
                var block21 = new VuiBlock1101(chunk);
                block21.slot0(style.getRowString2("网货公司全称", "name_"));
                var block3 = new VuiBlock2101(chunk);
                block3.slot0(style.getRowString2("联系人", "contact_"));
                block3.slot1(style.getRowString2("联系电话", "mobile_"));
                var block4 = new VuiBlock1101(chunk);
                block4.slot0(style.getRowString2("网货公司访问地址", "net_url_"));
                var block5 = new VuiBlock1101(chunk);
                // On phones the usage state is shown as a number field mapped through the enum
                // list; the grid shows the same column as an option field.
                block5.slot0(style.getRowNumber("使用状态", "used_").toList(UsedEnum.values()));
            } else {
                var grid = new VuiGrid(page.getContent());
                // A separate template id from the filter form, so column customisation loaded at
                // 134 is stored apart from the form's.
                grid.templateId(this.getClass().getSimpleName() + "_execute_grid");
                grid.dataSet(dataOut);
                var gridStyle = grid.defaultStyle();
                grid.addBlock(gridStyle.getIt());
                grid.addBlock(gridStyle.getString("网货公司全称", "name_", 6));
                grid.addBlock(gridStyle.getString("网货公司简称", "short_name_", 6));
                grid.addBlock(gridStyle.getString("联系人", "contact_", 4));
                grid.addBlock(gridStyle.getString("联系电话", "mobile_", 5));
                grid.addBlock(gridStyle.getString("网货公司访问地址", "net_url_", 8));
                grid.addBlock(gridStyle.getOption("使用状态", "used_", 3, UsedEnum.values()));
                // 增加一列，显示内容
                grid.addBlock(gridStyle.getOpera(2))
                        .option("_content", "内容")
                        .onCallback("url", () -> new UrlRecord()
                                .setSite("FrmNetSupInfo.modify")
                                .putParam("code", dataOut.getString("code_")).getUrl())
                        .display(ViewDisplay.强制显示.ordinal());
                // 加载自定义
                grid.loadConfig(this);
            }

            // Shows a pending "msg" once, then blanks it so a reload does not repeat it.
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * 新增第三方网货公司基本信息
     */
    public IPage append() {
        UICustomPage page = new UICustomPage(this);
        if (!"000000".equals(this.getCorpNo())) {
            return page.setMessage("您没有权限使用此菜单");
        }

        //处理页头
        UIHeader header = page.getHeader();
        header.addLeftMenu(FrmNetSupInfo.class.getSimpleName(), "第三方网货公司管理");
        header.setPageTitle("登记");

        //处理帮助工具条
        UIToolbar toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.setCaption("操作说明");
        section.addLine(
                "新增网货公司基本信息。");

        // The ".append" suffix keeps this page's buffer separate from the list and modify buffers.
        var buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmNetSupInfo.class.getSimpleName() + ".append");
        try (buff) {
            var form = page.createForm();
            form.setAction(FrmNetSupInfo.class.getSimpleName() + ".append");
            form.setId("append");

            // Code, full name and short name are marked required with a star; any real check on
            // them is left to the append service.
            new StringField(form, "网货公司代码", "code_").setShowStar(true);
            new StringField(form, "网货公司全称", "name_").setShowStar(true);
            new StringField(form, "网货公司简称", "short_name_").setShowStar(true);
            new StringField(form, "信用代码", "credit_code_");
            new StringField(form, "访问地址", "net_url_");
            new StringField(form, "联系人", "contact_");
            new StringField(form, "手机号码", "mobile_");
            new StringField(form, "企业地址信息", "address_");
            new TextAreaField(form, "备注", "remark_");
            // The second argument to submitForm is the value that readAll returns at 184, which is
            // what triggers the save.
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','append')", form.getId()));

            // On a plain GET readAll does not return "append", so only the empty form is rendered.
            if ("append".equals(form.readAll())) {
                var svr = AdminServices.SvrNetInfoBase.append.callLocal(this, form.current());
                if (svr.isFail(msg -> page.setMessage(msg))) {
                    return page;
                }
                // The success text goes into the modify buffer rather than this one because the
                // redirect lands on modify, which shows and clears it at 260.
                try (var buff2 = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmNetSupInfo.class.getSimpleName() + ".modify")) {
                    buff2.setValue("msg", "新增网货公司信息成功");
                }
                // Redirects with the code just entered, so the user lands on the edit page of the
                // new record.
                return new RedirectPage(this, FrmNetSupInfo.class.getSimpleName() + ".modify")
                        .put("code", form.current().getString("code_"));
            }
            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * 修改第三方网货公司基本信息
     */
    public IPage modify() {
        UICustomPage page = new UICustomPage(this);
        if (!"000000".equals(this.getCorpNo())) {
            return page.setMessage("您没有权限使用此菜单");
        }

        //处理页头
        UIHeader header = page.getHeader();
        header.addLeftMenu(FrmNetSupInfo.class.getSimpleName(), "第三方网货公司管理");
        header.setPageTitle("内容");

        //处理帮助工具条
        UIToolbar toolbar = page.getToolBar(this);
        var section = new UISheetHelp(toolbar);
        section.setCaption("操作说明");
        section.addLine(
                "修改网货公司基本信息。");

        var buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), FrmNetSupInfo.class.getSimpleName() + ".modify");
        try (buff) {
            // The record key is taken through page.getValue with the modify buffer; both redirects
            // in this form pass it as the code parameter.
            String code = page.getValue(buff, "code");

            //载入网货公司数据
            var svr = AdminServices.SvrNetInfoBase.search.callLocal(this, DataRow.of("code_", code));
            if (svr.isFail(msg -> page.setMessage(msg)))
                return page;

            var form = page.createForm();
            form.setAction(FrmNetSupInfo.class.getSimpleName() + ".modify");
            form.setId("modify");
            // The form is bound to the current row of the search result before the fields are
            // added, so they open with the stored values.
            form.setRecord(svr.dataOut().current());

            // The code is hidden but still submitted, so the modify service and the redirect at
            // 257 both receive the key.
            new StringField(form, "代码", "code_").setHidden(true);
            new StringField(form, "网货公司全称", "name_").setShowStar(true);
            new StringField(form, "网货公司简称", "short_name_").setShowStar(true);
            new StringField(form, "信用代码", "credit_code_");
            new StringField(form, "访问地址", "net_url_");
            new StringField(form, "联系人", "contact_");
            new StringField(form, "手机号码", "mobile_");
            new StringField(form, "企业地址信息", "address_");
            // Usage state can only be edited here; the append form has no such field.
            new OptionField(form, "使用状态", "used_").copyValues(UsedEnum.values());
            new TextAreaField(form, "备注", "remark_");
            page.getFooter().addButton("保存", String.format("javascript:submitForm('%s','modify')", form.getId()));

            // The branch runs only when the submit value matches "modify" from the button at 249.
            if ("modify".equals(form.readAll())) {
                svr = AdminServices.SvrNetInfoBase.modify.callLocal(this, form.current());
                if (svr.isFail(msg -> page.setMessage(msg))) {
                    return page;
                }
                // The message is stored in this action's own buffer because the redirect returns
                // to this same action, which on the following GET shows it at 260 and then clears
                // it.
                buff.setValue("msg", "修改网货公司基本信息成功");
                return new RedirectPage(this, FrmNetSupInfo.class.getSimpleName() + ".modify").put("code", form.current().getString("code_"));
            }

            String msg = page.getValue(buff, "msg");
            if (!Utils.isEmpty(msg)) {
                page.setMessage(msg);
                buff.setValue("msg", "");
            }
            return page;
        }
    }

    /**
     * Dispatch of funcId is left entirely to the parent's callDefault.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }
}
