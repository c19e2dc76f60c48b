/*
 * Lists, adds, edits and enables or disables personal supplier records through the local
 * SvrPerSupInfo services. execute builds a search panel, runs the search and shows results as card
 * blocks on phones or a grid elsewhere; append and modify render vertical forms that save through
 * services; updateDisable flips the disabled flag; appendAll runs a bulk import by object type.
 * All methods share two per-user MemoryBuffers, keyed "FrmPerSupInfo" for the list and
 * "FrmPerSupInfo.modify" for editing, so a message written before a redirect is shown once by the
 * target page and then cleared. updateDisable reads the record code that the modify buffer holds,
 * so it only works after the edit page has been visited.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.CodeNameField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.RadioField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIUrl;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.entity.PerSupInfoEntity;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.ui.style.SsrChunkStyleCommon;

/**
 * Registered as a web form needing the purchase.base.manage permission; prototype scope makes
 * Spring create a new instance each time the bean is requested, so per-request state on the form
 * is not shared.
 */
@Webform(module = "Scm", name = "个人供应商资料", group = MenuGroupEnum.日常操作)
@Permission("purchase.base.manage")
@Component
@Scope("prototype")
@LastModified(main = "王明", name = "李华", date = "2024-03-26")
public class FrmPerSupInfo extends CustomForm {

    /**
     * Builds the list page: search conditions go into one DataRow, that row is the query sent to
     * the search service, and the returned DataSet feeds either phone cards or a desktop grid.
     */
    @Override
    public IPage execute() throws Exception {

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        jspPage.addScriptFile("js/accounting/FrmAccountingObj.js");
        header.setPageTitle("个人供应商资料");

        String uri = getRequest().getRequestURI();
        UIFooter footer = jspPage.getFooter();

        // The Add button appears only when OurInfoList permits the current company; ownerPage
        // carries this page's URI to the append page.
        if (OurInfoList.build().isPermit(getCorpNo())) {
            footer.addButton("增加", String.format("FrmPerSupInfo.append?ownerPage=%s", uri));
        }

        // The list buffer keeps this user's search conditions between visits and carries one-shot
        // messages from append, modify and appendAll.
        try (MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo")) {
            DataRow current = new DataRow();
            // Defaulting disable_ to false means a first visit, before anything is submitted,
            // searches for records in use rather than disabled ones.
            current.setValue("disable_", false);

            // 使用VUI模式
            VuiForm search = new VuiForm(jspPage.getContent());
            search.buffer(listBuff).dataRow(current);
            search.action(FrmPerSupInfo.class.getSimpleName());
            // Phones keep the optional filters hidden by default; other clients switch to
            // selectable display and a separate template id, so the two layouts keep separate
            // saved configurations.
            int display = ViewDisplay.默认隐藏.ordinal();
            search.templateId(this.getClass().getSimpleName() + "_execute_search");

            // 选择默认隐藏还是默认显示的控制条件
            if (!this.isPhone()) {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(this.getClass().getSimpleName() + "_execute_search_pc");
            }

            // ---------------- 检索 ----------------------
            var style = search.defaultStyle();
            search.addBlock(style.getSearchTextButton().field("search_text_"));
            // The supplier filter is read-only, so it can only be filled through the supplier
            // dialog, not typed.
            search.addBlock(style
                    .getCodeName("归属供应商", "sup_code_", DialogConfig.showSupDialog())
                    .readonly(true)).display(display);

            // LinkedHashMap keeps insertion order, so the status choice lists "in use" before
            // "disabled"; keys are the text forms of the boolean stored in disable_.
            Map<String, String> disableMap = new LinkedHashMap<>();
            disableMap.put("false", "使用中");
            disableMap.put("true", "已停用");
            search.addBlock(style.getString("使用状态", "disable_")
                    .toMap(disableMap)).display(display);
            // Runs after every block is added so the saved configuration applies to the full set
            // of blocks.
            search.loadConfig(this);

            // ---------------- 重置、检索 ------------------
            search.strict(false);
            // Must run before the service call below, because the call sends current as its search
            // conditions.
            search.readAll(this.getRequest(), "submit");

            ServiceSign svr = ScmServices.SvrPerSupInfo.search.callLocal(this, current);
            // On failure the page returns with only the service message and no result list.
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            UIForm contentForm = new UIForm(jspPage.getContent());
            contentForm.setId("form2");
            // The closures below read dataOut directly rather than a passed record, so each
            // returns values for whichever row dataOut is positioned on when the card renders.
            if (getClient().isPhone()) {
                var chunk = new VuiChunk(contentForm);
                chunk.dataSet(dataOut);
                var blockStyle = chunk.defaultStyle();
                var chunkStyle = new SsrChunkStyleCommon();
                {
                    VuiBlock310101 itemBlock = new VuiBlock310101(chunk);
                    itemBlock.slot0(blockStyle.getIt());
                    itemBlock.slot1(blockStyle.getRowString2("个人名称", "per_name_"));
                    // Each card's action links to the edit page with that row's per_code_ as
                    // perCode.
                    itemBlock.slot2(blockStyle.getOpera(() -> {
                        var url = new UrlRecord();
                        url.setSite("FrmPerSupInfo.modify");
                        url.putParam("perCode", dataOut.getString("per_code_"));
                        return url.getUrl();
                    }));
                }
                {
                    VuiBlock3201 infoBlock = new VuiBlock3201(chunk);
                    infoBlock.slot0(blockStyle.getNumber("对象类别", "obj_type_").toList(PerSupInfoEntity.ObjTypeEnum.values()));
                    // Shows the supplier name as a link to the SupInfo page for the row's
                    // sup_code_.
                    infoBlock.slot1(chunkStyle.getCustomString("归属供应商", "sup_name_", () -> {
                        String supCode = dataOut.getString("sup_code_");
                        UIUrl url = new UIUrl();
                        url.setText(dataOut.getString("sup_name_"));
                        url.setSite("SupInfo").putParam("code", supCode);
                        return url.toString();
                    }));
                    infoBlock.slot2(chunkStyle.getCustomString("状态", "disable_", () -> {
                        // Maps the flag to display text: true gives "disabled", false gives "in
                        // use".
                        return dataOut.getBoolean("disable_") ? "已停用" : "使用中";
                    }));
                }
            } else {
                // The desktop branch shows the same columns as the phone cards, with the edit link
                // in the last column.
                DataGrid grid = jspPage.createGrid(contentForm, dataOut);
                grid.setDataSet(dataOut);
                new ItField(grid);
                new StringField(grid, "个人名称", "per_name_", 4);
                StringField col1 = new StringField(grid, "归属供应商", "sup_name_", 4);
                col1.createUrl((record, url) -> {
                    url.setSite("SupInfo");
                    url.putParam("code", record.getString("sup_code_"));
                });
                RadioField col2 = new RadioField(grid, "对象类别", "obj_type_", 4);
                col2.add(PerSupInfoEntity.ObjTypeEnum.values());
                BooleanField col3 = new BooleanField(grid, "状态", "disable_", 4);
                col3.setBooleanText("已停用", "使用中");
                OperaField opera = new OperaField(grid);
                // The edit column has an empty header, and each cell shows the text "内容" linking
                // to modify.
                opera.setShortName("").setValue("内容");
                opera.createUrl((record, url) -> {
                    url.setSite("FrmPerSupInfo.modify");
                    url.putParam("perCode", record.getString("per_code_"));
                });
            }
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetUrl section = new UISheetUrl(toolbar);
            // A plugin implementing PerSupInfo_Interface may add extra toolbar links; without one
            // the toolbar section stays empty.
            var pluginsOne = PluginsFactory.getPluginsOne(this, PerSupInfo_Interface.class);
            if (pluginsOne.isPresent()) {
                pluginsOne.get().addToolBar(section);
            }
            // Shows a message left by another action and then blanks it, so a refresh does not
            // show it again.
            String msg = jspPage.getValue(listBuff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                listBuff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Shows the add form, and on submit calls the append service and redirects to the edit page of
     * the new record.
     */
    public IPage append() {

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("增加个人供应商");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("增加个人供应商");

        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo.modify");
             MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo")) {

            // Without insert rights the message goes into the list buffer, because the redirect
            // lands on the list page, which displays and clears it.
            if (!SecurityPolice.check(this, "purchase.base.manage", "insert")) {
                listBuff.setValue("msg", "您没有增加权限，请您与管理员联系！");
                return new RedirectPage(this, "FrmPerSupInfo");
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmPerSupInfo.append");

            // 个人名称
            new StringField(form, "个人名称", "per_name_");

            // 归属供应商
            var fdSupCode = new CodeNameField(form, "归属供应商", "sup_code_");
            fdSupCode.setNameField("sup_name_").setDialog(DialogConfig.showSupDialog());
            fdSupCode.setShowStar(true).setPlaceholder("请选择归属供应商");
            // Required and read-only: a supplier can only be picked through the dialog, and the
            // form will not accept it empty.
            fdSupCode.setRequired(true).setReadonly(true);

            // 期初金额
            new DoubleField(form, "期初金额", "amount_");

            // 读取表单
            form.readAll();

            // 提交
            UIFooter footer = jspPage.getFooter();
            footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));

            // readAll is called again only to test for a submission: an empty result means a plain
            // first visit, so the blank form is returned without saving.
            if (Utils.isEmpty(form.readAll())) {
                return jspPage;
            }

            // 保存入库
            ServiceSign svr = ScmServices.SvrPerSupInfo.append.callLocal(this, form.current());
            // On failure the same page comes back with the entered values and the service message,
            // letting the user correct and resubmit.
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // The service returns the new code in its head; the message goes into the modify
            // buffer because the redirect target is the edit page.
            String perCode = svr.dataOut().head().getString("per_code_");
            modifyBuff.setValue("msg", "增加成功");
            return new RedirectPage(this, String.format("FrmPerSupInfo.modify?perCode=%s", perCode));
        }
    }

    /**
     * Loads one record by perCode into an edit form, saves submitted changes, and offers enable or
     * disable buttons by its current state.
     */
    public IPage modify() {

        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("修改个人供应商");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("修改个人供应商");

        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo.modify");
             MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo")) {

            // Without update rights the user is sent back to the list with the refusal message
            // stored in the list buffer.
            if (!SecurityPolice.check(this, "purchase.base.manage", "update")) {
                listBuff.setValue("msg", "您没有修改权限，请您与管理员联系！");
                return new RedirectPage(this, "FrmPerSupInfo");
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction("FrmPerSupInfo.modify");

            // The code comes through getValue with the modify buffer; updateDisable later reads
            // the same "perCode" key from that buffer.
            String perCode = jspPage.getValue(modifyBuff, "perCode");
            // Reuses the search service filtered by per_code_; a failed call and an empty result
            // both end with the service message and no form data.
            ServiceSign svr = ScmServices.SvrPerSupInfo.search.callLocal(this, DataRow.of("per_code_", perCode));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            DataSet dataOut = svr.dataOut();
            if (dataOut.eof()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            // 个人名称
            StringField fdPerName = new StringField(form, "个人名称", "per_name_");
            // Values from the stored record are put into the form row before readAll, so a plain
            // visit shows the current data.
            form.current().setValue(fdPerName.getField(), dataOut.getString("per_name_"));

            // 归属供应商
            var fdSupCode = new CodeNameField(form, "归属供应商", "sup_code_");
            fdSupCode.setNameField("sup_name_").setDialog(DialogConfig.showSupDialog());
            fdSupCode.setPlaceholder("请选择归属供应商").setRequired(true).setReadonly(true);
            form.current().setValue(fdSupCode.getField(), dataOut.getString("sup_code_"));
            form.current().setValue(fdSupCode.getNameField(), dataOut.getString("sup_name_"));

            // 期初金额
            var fdAmount = new DoubleField(form, "期初金额", "amount_");
            form.current().setValue(fdAmount.getField(), dataOut.getDouble("amount_"));

            form.readAll();
            UIFooter footer = jspPage.getFooter();
            // A disabled record gets only an Enable button and no Save; an active record gets Save
            // and Disable.
            if (dataOut.getBoolean("disable_")) {
                // The link carries only the new flag; updateDisable takes the record code from the
                // modify buffer.
                String url = UrlRecord.builder("FrmPerSupInfo.updateDisable").put("disable_", "false").build().getUrl();
                footer.addButton("启用", url);
            } else {
                footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));
                String url = UrlRecord.builder("FrmPerSupInfo.updateDisable").put("disable_", "true").build().getUrl();
                footer.addButton("停用", url);
            }
            // A non-empty read means the form was submitted; per_code_ is set on the row so the
            // modify service knows which record to update.
            if (!Utils.isEmpty(form.readAll())) {
                ServiceSign modifySvr = ScmServices.SvrPerSupInfo.modify.callLocal(this, form.current().setValue("per_code_", perCode));
                if (modifySvr.isFail()) {
                    jspPage.setMessage(modifySvr.message());
                    return jspPage;
                }
                jspPage.setMessage("修改成功");
                return jspPage;
            }
            // Shows, once, a message left by append or updateDisable, then clears it.
            String msg = jspPage.getValue(modifyBuff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                modifyBuff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Calls the bulk import service with the request's "type" parameter as obj_type_ (null when
     * absent), stores the outcome in the list buffer and redirects to the list, which shows it.
     */
    public IPage appendAll() {
        try (MemoryBuffer listBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo")) {
            ServiceSign svr = ScmServices.SvrPerSupInfo.appendAll.callLocal(this, DataRow.of("obj_type_", getRequest().getParameter("type")));
            if (svr.isFail()) {
                listBuff.setValue("msg", svr.message());
            } else {
                listBuff.setValue("msg", "导入成功！");
            }
            return new RedirectPage(this, "FrmPerSupInfo");
        }
    }

    /**
     * Sets or clears the disabled flag of the record whose code the modify buffer holds, then
     * redirects back to the edit page, which shows the stored message.
     */
    public IPage updateDisable() throws WorkingException {
        try (MemoryBuffer modifyBuff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "FrmPerSupInfo.modify")) {
            String perCode = modifyBuff.getString("perCode");
            // Boolean.parseBoolean gives true only for "true" ignoring case; a missing or other
            // value gives false, which enables the record.
            boolean disable = Boolean.parseBoolean(getRequest().getParameter("disable_"));
            ServiceSign svr = ScmServices.SvrPerSupInfo.updateDisable.callLocal(this,
                    DataRow.of("per_code_", perCode, "disable_", disable));
            if (svr.isFail()) {
                // Unlike the other actions, a failure here is thrown as a WorkingException instead
                // of being shown as a page message.
                throw new WorkingException(svr.dataOut().message());
            }
            if (disable) {
                modifyBuff.setValue("msg", "该供应商已成功停用！");
            } else {
                modifyBuff.setValue("msg", "该供应商已成功启用！");
            }
            return new RedirectPage(this, "FrmPerSupInfo.modify");
        }
    }

    /**
     * Hands function dispatch to the base class default handling.
     */
    @Override
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

    /**
     * Extension point located through PluginsFactory.getPluginsOne; in this form, execute only
     * calls addToolBar, passing the list page's toolbar section.
     */
    public interface PerSupInfo_Interface extends PluginsImpl {

        /**
         * 增加额外的页面按钮
         *
         * @param section 工具栏对象
         */
        void addToolBar(UISheetUrl section);

        void appendCapAll(IHandle handle);

        void appendDriverAll(IHandle handle);
    }
}
