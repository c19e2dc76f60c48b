/*
 * Runs the supplier maintenance web form. It provides a searchable supplier list and add and edit
 * pages. It also has sub-pages for extra contacts, bank accounts, attachments and per-supplier
 * option settings, plus Excel import and export, a position map and a sync to the cloud warehouse.
 * Each public method handles one request action, and most pages hand state to the next request
 * through per-user MemoryBuffer entries keyed by "TWebSup" or by the action name. A common pattern
 * is to store a "msg" value, redirect, then show and clear that message when the target page
 * renders. Supplier data moves through ScmServices, PdmServices, FinanceServices, PApiServices and
 * CsmServices calls, while attachment records live in a Mongo collection with their bytes in
 * MongoOSS. Two plugin interfaces let other modules add search blocks and form fields, and react
 * after contact or bank changes.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mongo.MongoOSS;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.local.amap.AMapInfo;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.client.ServiceExecuteException;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.FormQuery;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.JsonPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.excel.input.ColumnValidateException;
import cn.cerc.mis.excel.input.ImportExcel;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.core.ViewDisplay;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.fields.BooleanField;
import cn.cerc.ui.fields.ButtonField;
import cn.cerc.ui.fields.DateTimeField;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.OptionField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.fields.TextAreaField;
import cn.cerc.ui.fields.UploadField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.UrlMenu;
import cn.cerc.ui.plugins.PluginsFactory;
import cn.cerc.ui.plugins.PluginsImpl;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2201;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiBlock3201;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.UIDiv;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIImage;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.UIUrl;
import cn.cerc.ui.vcl.ext.UIGroupBox;
import cn.cerc.ui.vcl.ext.UITextBox;

import com.mongodb.client.gridfs.model.GridFSFile;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import jxl.write.WriteException;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.CustomerList;
import site.obvoro.common.ObvoroCommon;
import site.obvoro.common.MongoTable;
import site.obvoro.common.admin.RemoteToken;
import site.obvoro.common.admin.options.corp.EnableBusiCenterMode;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.DialogConfig;
import site.obvoro.common.core.ObvoroOss;
import site.obvoro.common.core.GroupToken;
import site.obvoro.common.core.ImageConfig;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.core.excel.ExportExcelQueue;
import site.obvoro.common.core.other.CusMenus;
import site.obvoro.common.core.other.FileIcon;
import site.obvoro.common.crm.option.IObjOption;
import site.obvoro.common.csm.CsmServices;
import site.obvoro.common.finance.CurrencyRate;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.papi.PApiServices;
import site.obvoro.common.papi.PApiToken;
import site.obvoro.common.pdm.PdmServices;
import site.obvoro.common.pdm.bo.CustomGridPage;
import site.obvoro.common.pdm.bo.GridColumnsManager;
import site.obvoro.common.plugins.CorpConfig;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.LinkBothField;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.Vine012Upload;
import site.obvoro.common.ui.VuiAppendEnvironment;
import site.obvoro.common.ui.VuiModifyEnvironment;
import site.obvoro.common.ui.VuiSearchEnvironment;
import site.obvoro.common.ui.VuiXlsEnvironment;
import site.obvoro.common.ui.amap.UIHotMap;
import site.obvoro.common.ui.mvc.PageHelp;
import site.obvoro.common.ui.other.UploadView;
import site.obvoro.common.ui.page.JspPageDialog;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIFormVertical;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetExportUrl;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;
import site.obvoro.common.ui.style.SsrChunkStyleCommon;

/**
 * Registered as a Scm web form that needs the purchase.base.manage permission. Prototype scope
 * makes the Spring container build a new instance on each lookup, so the injected currencyRate is
 * the only field this class keeps.
 */
@Webform(module = "Scm", name = "供应商资料维护", group = MenuGroupEnum.日常操作)
@Permission("purchase.base.manage")
@Component
@Scope("prototype")
public class TFrmSupInfo extends CustomForm {
    /**
     * Used only by moveCategory, appendCusObject and deleteCusObject, to warn when a forwarded
     * form result does not start with the expected redirect prefix.
     */
    private static final Logger log = LoggerFactory.getLogger(TFrmSupInfo.class);

    /**
     * Injected helper used by append and modify. It fills the currency option list, supplies the
     * preset currency for a new supplier, and gives the fallback currency when no currency field
     * is shown.
     */
    @Autowired
    public CurrencyRate currencyRate;

    /**
     * Code prefix that marks category rows. In execute, any downloaded row whose Code_ starts with
     * it becomes a category link instead of a grid row. It is also the default objType and the
     * hidden PCode value posted with form2.
     */
    public static final String ObjSupType = "1002";
    /**
     * Row cap sent as MaxRecord_ to the Download service in execute and to update_SupInfo_Disable
     * in stop. It is separate from the maxRecord search default of 500, which travels as its own
     * field in the search row.
     */
    public static final int maxRecord = 5000;
    /**
     * Extension points for the main pages. execute loads every implementation with getPluginsList,
     * while append and modify use getPluginsOne, so only a single implementation can add fields to
     * those forms.
     */
    public interface TFrmSupInfo_executeImpl extends PluginsImpl {

        /**
         * 在 {@link #execute()} 中添加搜索条件
         */
        void execute_attachSearch(VuiForm search, IHandle handle);

        /**
         * 在 {@link #execute()} 中添加子公司编号
         */
        void execute_searchSubCorpNo(IHandle handle, DataSet dataOut, DataRow dataIn) throws DataQueryException;

        /**
         * 在 {@link #append()} 中添加表单字段
         */
        void append_appendField(IHandle handle, UIFormVertical form);

        /**
         * 在 {@link #modify()} 中添加表单字段
         */
        void modify_appendField(IHandle handle, UIFormVertical form, String shortName);
    }

    /**
     * Follow-up hooks for the contact and bank sub-pages. Each is called only after the matching
     * PdmServices call succeeds, and it receives the same DataRow that was sent to the service, so
     * it sees SupCode_, It_ and the form values.
     */
    public interface TFrmSupInfoContactAndBank_executeImpl extends PluginsImpl {

        /**
         * Receives the append row, which holds SupCode_ plus every value copied from the append
         * form, including the hidden supCode.
         */
        void contact_append(IHandle handle, DataRow dataIn);

        void contact_modify(IHandle handle, DataRow dataIn);

        void contact_delete(IHandle handle, DataRow dataIn);

        /**
         * Receives the bank append row, which has the same shape as the contact case: SupCode_
         * plus the copied form values.
         */
        void bank_append(IHandle handle, DataRow dataIn);

        void bank_modify(IHandle handle, DataRow dataIn);

        /**
         * Receives only SupCode_ and It_, because deleteSupBank builds the row from the request
         * parameters rather than from a form.
         */
        void bank_delete(IHandle handle, DataRow dataIn);
    }

    /**
     * Renders this form through the Vui search environment instead of the hand-built page in
     * execute. test_append and test_modify do the same for the add and edit layouts.
     */
    public IPage test() {
        return new VuiSearchEnvironment(this).getPage();
    }

    public IPage test_append() {
        return new VuiAppendEnvironment(this).getPage();
    }

    public IPage test_modify() {
        return new VuiModifyEnvironment(this).getPage();
    }

    /**
     * Produces the spreadsheet view through VuiXlsEnvironment, built from this form.
     */
    public IPage xls() {
        return new VuiXlsEnvironment(this).getPage();
    }

    @Override
    public IPage execute() throws DataQueryException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        jspPage.addScriptFile("js/accounting/FrmAccountingObj.js");
        jspPage.addScriptFile("js/base/supplier/TFrmSupInfo.js");
        header.setPageTitle("供应商资料维护");
        String uri = this.getRequest().getRequestURI();
        // Controls the add, check-all, import and activate/revoke entries. It starts true and
        // turns false only when business-center mode is on and the current company is a child
        // company, so child companies can browse but not create or change status from here.
        boolean enableButton = true;
        // 如果系统已启动子企业模式，则新增和编辑按钮入口将对总入及子企业进行分开管理
        if (EnableBusiCenterMode.isOn(this)) {
            GroupToken groupToken = new GroupToken(this);
            if (groupToken.isChildCorp()) {
                enableButton = false;
            }
        }
        // 为供应商资料维护界面添加插件服务
        List<TFrmSupInfo_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfo_executeImpl.class);

        UIFooter footer = jspPage.getFooter();
        if (enableButton) {
            // 只有符合条件的企业才能新增供应商
            if (OurInfoList.build().isPermit(this.getCorpNo())) {
                footer.addButton("增加", String.format("TFrmSupInfo.append?ownerPage=%s", uri));
            }
            footer.setCheckAllTargetId("checkBoxName");
        }
        // The "TWebSup" buffer is shared with updateFinal, append, modify, stop, createCorpNo and
        // syncSupToCsm. Those actions leave a "msg" value in it before redirecting, and this page
        // shows and clears that message at the end. It also keeps the chosen objType between
        // visits.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            jspPage.addScriptCode(html -> {
                html.println("trCheck();");
                html.println("trPosition();");
            });
            VuiForm search = new VuiForm(jspPage.getContent());

            // 设置默认查询条件
            DataRow searchData = new DataRow();
            searchData.setValue("maxRecord", 500);
            searchData.setValue("Disable_", "false");
            searchData.setValue("Final_", "true");

            search.action("TFrmSupInfo");
            search.strict(false);
            search.dataRow(searchData);
            search.buffer(buff);

            SsrFormStyleDefault searchStyle = search.defaultStyle();
            search.addBlock(searchStyle.getSearchTextButton().field("SearchText_").autofocus(true));

            // 手机端默认隐藏查询栏，点开搜索框内容才展示
            int display;
            // On phones the extra filters are hidden until the search panel is opened, and a
            // separate template id is used. On desktop they are shown selectively with the "_pc"
            // template. The chosen ordinal is applied to every filter block below.
            if (isPhone()) {
                display = ViewDisplay.默认隐藏.ordinal();
                search.templateId(getClass().getSimpleName() + "_execute_search");
            } else {
                display = ViewDisplay.选择显示.ordinal();
                search.templateId(getClass().getSimpleName() + "_execute_search_pc");
            }
            // The pattern limits date input to four digits, dash, two digits, dash, two digits.
            // For example "2024-01-31" passes and "2024/1/31" does not.
            search.addBlock(searchStyle.getDate("建档起始", "AppDate_From").pattern("\\d{4}-\\d{2}-\\d{2}")).display(display);
            search.addBlock(searchStyle.getDate("建档截止", "AppDate_To").pattern("\\d{4}-\\d{2}-\\d{2}")).display(display);
            search.addBlock(searchStyle.getString("供应商状态", "Disable_")
                    .toMap("false", "使用中").toMap("true", "已停用"))
                    .display(display);
            search.addBlock(searchStyle.getString("生效状态", "Final_")
                    .toMap("", "所有状态").toMap("false", "未生效").toMap("true", "已生效"))
                    .display(display);
            search.addBlock(searchStyle.getDate("更新起始", "UpdateDate_From").pattern("\\d{4}-\\d{2}-\\d{2}")).display(display);
            search.addBlock(searchStyle.getDate("更新截止", "UpdateDate_To").pattern("\\d{4}-\\d{2}-\\d{2}")).display(display);
            // Builds supplier type options keyed by the enum ordinal as text. The first constant
            // becomes "0", the second "1", and so on. The LinkedHashMap keeps enum order, and the
            // empty key added below stands for all types.
            LinkedHashMap<String, String> supTypeMap = new LinkedHashMap<>();
            for (SupInfoEntity.SupType supType : SupInfoEntity.SupType.values()) {
                supTypeMap.put(supType.ordinal() + "", supType.name());
            }
            search.addBlock(searchStyle.getString("供应商类别", "SupType_")
                    .toMap("", "所有类别").toMap(supTypeMap)).display(display);

            // Plugins add their blocks before loadConfig and readAll, so their fields get saved
            // settings and request values like the built-in filters do.
            pluginsList.forEach(plugin -> plugin.execute_attachSearch(search, this));

            search.loadConfig(this);
            // Reads the submitted filter values into search.dataRow(). That row then decides the
            // disable flag and the activate/revoke buttons, and it is copied into the service
            // input.
            search.readAll(getRequest(), "submit", "search");

            // Converted to 1 or 0 for the page variable. The value 0 also decides whether the
            // desktop grid gets a checkbox column.
            int disable = search.dataRow().getBoolean("Disable_") ? 1 : 0;

            // objType picks the category level being browsed. When it is empty it falls back to
            // ObjSupType and is saved in the buffer. Otherwise the parent code is the value minus
            // its last four characters, so "10020001" gives parent "1002".
            String objType = jspPage.getValue(buff, "objType");
            if ("".equals(objType)) {
                objType = ObjSupType;
                buff.setValue("objType", objType);
            } else {
                jspPage.add("parentCode", objType.substring(0, objType.length() - 4));
            }

            UrlMenu urlParent = null;
            // A back link appears only below the top level. The default ObjSupType is four
            // characters long, so it gets no link, while "10020001" links back to objType=1002.
            if (!"".equals(objType) && objType.length() > 4) {
                urlParent = new UrlMenu(null);
                urlParent.setName("返回上级");
                urlParent.setUrl(String.format("TFrmSupInfo?objType=%s", objType.substring(0, objType.length() - 4)));
            }
            jspPage.add("disable", disable);
            jspPage.add("nextPage", "TFrmPaidAP.addSingle");

            // The service input is the search row plus MaxRecord_ and ObjType_. Plugin filters
            // read in by the search form reach the service this way as well.
            DataRow dataIn = new DataRow();
            dataIn.copyValues(search.dataRow());
            dataIn.setValue("MaxRecord_", maxRecord);
            dataIn.setValue("ObjType_", objType);
            // 获取供应商资料
            ServiceSign svr = ScmServices.TAppSupInfo.Download.callLocal(this, dataIn);
            // 如果失败则直接反馈错误信息
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            // Plugins see the downloaded DataSet and its input after a successful call, before
            // category rows are split off and the rest is rendered.
            for (TFrmSupInfo_executeImpl item : pluginsList) {
                item.execute_searchSubCorpNo(this, dataOut, dataIn);
            }
            // 先从 dataOut 收集供应商分类
            UIGroupBox levels = new UIGroupBox(jspPage.getContent());
            levels.setId("category");
            // Walks all rows and moves each category row, recognised by its Code_ prefix, into a
            // link in the "category" box. delete() removes the row, so only supplier rows remain
            // for the list below.
            while (dataOut.fetch()) {
                if (dataOut.getString("Code_").startsWith(ObjSupType)) {
                    UrlMenu url = new UrlMenu(levels);
                    url.setName(dataOut.getString("ShortName_"));
                    url.setUrl(String.format("TFrmSupInfo?objType=%s", dataOut.getString("Code_")));
                    url.setCssStyle("padding-right:1.5em;");
                    dataOut.delete();
                }
            }
            if (urlParent != null) {
                levels.addComponent(urlParent);
            }
            // 将 dataOut 放到 grid
            dataOut.first();
            if (!dataOut.eof()) {
                // form2 is the form that the activate/revoke buttons and the cloud-sync dialog
                // submit. It carries the checked Code_ values as checkBoxName plus the hidden
                // PCode and categoryTag values.
                UIForm form = new UIForm(jspPage.getContent());
                form.setId("form2");
                form.addHidden("PCode", ObjSupType);
                form.addHidden("categoryTag", "sup");
                // Phones get a card layout built from Vui blocks and desktops get a DataGrid. Both
                // read from the same dataOut, and the row suppliers in the lambdas read dataOut's
                // current record as each card is drawn.
                if (this.getClient().isPhone()) {
                    VuiChunk chunk = new VuiChunk(form);
                    chunk.dataSet(dataOut);

                    SsrBlockStyleDefault style = chunk.defaultStyle();
                    SsrChunkStyleCommon chunkStyle = new SsrChunkStyleCommon();
                    // 选择框+供应商简称+更多按钮
                    VuiBlock310101 block1 = new VuiBlock310101(chunk);
                    // Uses the same checkbox name as the desktop column, so updateFinal and
                    // syncSupToCsm read the selection the same way on both layouts.
                    block1.slot0(style.getCheckboxIt("checkBoxName", () -> dataOut.getString("Code_")));
                    block1.slot1(chunkStyle.getLinkBothField(dataOut, "", "ShortName_").url(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("SupInfo");
                        url.putParam("code", dataOut.getString("Code_"));
                        return url.getUrl();
                    }));
                    block1.slot2(style.getOpera(() -> {
                        UrlRecord url = new UrlRecord();
                        url.setSite("TFrmSupInfo.modify");
                        url.putParam("code", dataOut.getString("Code_"));
                        return url.getUrl();
                    }));
                    // 联系人/联系电话/手机号
                    VuiBlock3201 block2 = new VuiBlock3201(chunk);
                    block2.slot0(style.getString2("联系人", "Contact_"));
                    block2.slot1(style.getString2("电话号码", "Tel1_"));
                    block2.slot2(style.getString2("手机号码", "Mobile_"));
                    // 应付账款/使用中
                    VuiBlock2201 block3 = new VuiBlock2201(chunk);
                    // The payable amount is shown through plain double-to-text concatenation, so
                    // 1200 appears as "1200.0".
                    block3.slot0(chunkStyle.getCustomString("应付账款", "PRAmount", () -> dataOut.getDouble("PRAmount") + ""));
                    block3.slot1(chunkStyle.getCustomString("状态", "Disable_", () -> dataOut.getBoolean("Disable_") ? "已停用" : "使用中"));
                    block3.ratio(1, 2);
                    // 所属分类
                    VuiBlock1101 block4 = new VuiBlock1101(chunk);
                    block4.slot0(style.getString2("所属分类", "ObjName_"));
                } else {
                    DataGrid grid = jspPage.createGrid(form, dataOut);
                    grid.setDataSet(dataOut);

                    AbstractField select = null;
                    // The selection column exists only when listing suppliers still in use. With
                    // disabled suppliers nothing can be checked, which matches the activate/revoke
                    // buttons being hidden in that case.
                    if (disable == 0) {
                        select = new StringField(grid, "选择", "checkbox", 2);
                        select.setAlign("center");
                        select.setShortName("");
                        select.createText((record, html)
                                -> html.print("<input type=\"checkbox\" id=\"checkBoxName\" name=\"checkBoxName\" value=\"%s\"/>",
                                record.getString("Code_")));
                    }
                    ItField it = new ItField(grid);
                    StringField col7 = new StringField(grid, "供应商代码", "Code_", 4);
                    // Shows the short name together with VineCorp_ and links to the SupInfo page
                    // for the row's code.
                    LinkBothField col1 = new LinkBothField(grid, "供应商简称", "ShortName_", "VineCorp_");
                    col1.setShortName("");
                    col1.createUrl((record, url) -> {
                        url.setSite("SupInfo");
                        url.putParam("code", record.getString("Code_"));
                    });
                    StringField col2 = new StringField(grid, "联系人", "Contact_", 6);
                    StringField col5 = new StringField(grid, "电话号码", "Tel1_", 6);
                    StringField col3 = new StringField(grid, "手机号码", "Mobile_", 6);
                    DoubleField col10 = new DoubleField(grid, "应付账款", "PRAmount", 4);
                    BooleanField col6 = new BooleanField(grid, "状态", "Disable_",
                            4);
                    col6.setBooleanText("已停用", "使用中");
                    BooleanField col8 = new BooleanField(grid, "生效状态", "Final_",
                            4);
                    col8.setBooleanText("已生效", "未生效");
                    StringField col9 = new StringField(grid, "所属分类", "ObjName_",
                            8);
                    OperaField opera = new OperaField(grid);
                    opera.setShortName("").setValue("内容");
                    opera.createUrl((record, url) -> {
                        url.setSite("TFrmSupInfo.modify");
                        url.putParam("code", record.getString("Code_"));
                    });
                    // Passes the code and category columns, plus a flag for whether the grid has
                    // rows, to GridColumnsManager. It loads the saved column layout under the
                    // TFrmSupInfo key, the same key that setCustomGrid edits.
                    List<AbstractField> items = new ArrayList<>();
                    items.add(col7);
                    items.add(col9);
                    GridColumnsManager gcm = new GridColumnsManager(this, grid);
                    gcm.loadFromMongo("TFrmSupInfo", items, grid.dataSet().size() > 0);
                }
            } else {
                // The empty-result message appears only when the request carries a submit
                // parameter, so a first visit with no suppliers shows no warning.
                if (getRequest().getParameter("submit") != null) {
                    jspPage.setMessage("没有找到符合条件的数据，请重新查询！");
                }
            }

            UIToolbar toolbar = jspPage.getToolBar(this);
            PageHelp.get(toolbar, "TFrmSupInfo");
            UISheetUrl section = new UISheetUrl(toolbar);
            // These entries call script functions from the files added at the top of the page,
            // such as the one that opens category authorization.
            section.addUrl().setName("分类授权管控").setSite("javascript:updateObjType()");
            section.addUrl().setName("表格自定义").setSite("TFrmSupInfo.setCustomGrid");

            // The map entry is offered only to super users, which makes hotmap reachable from the
            // toolbar for them alone.
            if (this.isSuperUser()) {
                section.addUrl().setName("供应商地图分布").setSite("TFrmSupInfo.hotmap");
            }

            // 生成对象代码
            section.addUrl().setName("生成对象代码").setSite("javascript:appendAll('FrmAccountingObj.appendAll', '2')");

            // 同步供应商至云仓（云仓版才配套同步）
            if (ObvoroCommon.checkCsmVerify(this)) {
                section.addUrl().setName("同步供应商至云仓").
                        setSite("javascript:showCsmCorpNoDialog('',(row)=>submitFinish('TFrmSupInfo.syncSupToCsm','form2',row));");
            }

            // Both import and export need the output right on purchase.base.manage. Import also
            // needs enableButton, so child companies can export but not import.
            PassportRecord ps = new PassportRecord(this, "purchase.base.manage");
            if (ps.isOutput()) {
                // 子企业不显示导入入口
                if (enableButton) {
                    UISheetUrl section2 = new UISheetUrl(toolbar);
                    section2.setCaption("导入数据");
                    UrlRecord url2 = section2.addUrl();
                    url2.setSite("TFrmSupInfo.importExcel");
                    url2.setName("+批次导入供应商");
                }
                UISheetExportUrl section3 = new UISheetExportUrl(toolbar);
                UrlRecord url1 = section3.addUrl();
                url1.setName("导出XLS");
                url1.setSite("TFrmSupInfo.export");
                // Passes the id and export key of the Download call that produced this list as URL
                // parameters of the export link.
                url1.putParam("service", svr.id());
                url1.putParam("exportKey", svr.getExportKey());
            }

            // Activate and revoke post form2 with opera "1" or "0" to updateFinal. They appear
            // only for suppliers in use and only when enableButton is set.
            if (!search.dataRow().getBoolean("Disable_") && enableButton) {
                footer.addButton("生效", "javascript:submitForm('form2','1','TFrmSupInfo.updateFinal')");
                footer.addButton("撤销", "javascript:submitForm('form2','0','TFrmSupInfo.updateFinal')");
            }
            // Shows once any message left in the TWebSup buffer by another action, then clears it
            // so a reload does not repeat it.
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    public IPage updateFinal() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // The codes checked in form2. With none checked, a message is stored and the list page
            // reloads without calling the service.
            String[] items = getRequest().getParameterValues("checkBoxName");
            String fnl = getRequest().getParameter("opera");

            if (items == null || items.length == 0) {
                buff.setValue("msg", "请先勾选需要修改的数据！");
                return new RedirectPage(this, "TFrmSupInfo");
            }
            // 组织参数
            DataSet dataIn = new DataSet();
            // Only opera "1" sets Final_ true, and any other value revokes. The data set gets one
            // row per checked code in SupCode_, so three checked suppliers become three rows under
            // a single head.
            dataIn.head().setValue("Final_", "1".equals(fnl));
            for (String item : items) {
                dataIn.append();
                dataIn.setValue("SupCode_", item);
            }
            // 调用服务
            ServiceSign svr = ScmServices.TAppSupInfo.updateFinal.callLocal(this, dataIn);
            // 如果失败则直接反馈错误信息
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                // The success text depends on the same opera test, giving "生效成功" for "1" and
                // "撤销成功" otherwise.
                buff.setValue("msg", String.format("%s成功", "1".equals(fnl) ? "生效" : "撤销"));
            }
            return new RedirectPage(this, "TFrmSupInfo");
        }
    }

    /**
     * 表格定制化
     *
     * @return IPage
     */
    public IPage setCustomGrid() {
        // Opens the column editor under the TFrmSupInfo key read by GridColumnsManager in execute.
        // It returns to the list page and posts back to this same action.
        CustomGridPage page = new CustomGridPage(this);
        page.addMenuPath("TFrmSupInfo", "供应商资料维护");
        page.setOwnerPage("TFrmSupInfo");
        page.setAction("TFrmSupInfo.setCustomGrid");
        page.call();
        return page;
    }

    public IPage export() throws WorkingException {
        // Builds the export through ExportExcelQueue using the TWebSup buffer name and this action
        // as the target.
        return new ExportExcelQueue(this).export("TFrmSupInfo", "TWebSup", "TFrmSupInfo.export");
    }

    public IPage append() throws WorkingException, ServiceExecuteException, DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        UIFooter footer = jspPage.getFooter();

        UIToolbar toolbar = jspPage.getToolBar(this);
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.setPageTitle("增加供应商资料");
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("带 * 号的栏位为必填项，关键栏位有给出相应的说明，如有疑问请点击栏位后面的问号按钮");
        section.addLine("供应商资料一经建立不允许删除，只能启用或者停用！");
        section.addLine("帐套编号：帐套编号由系统默认生成，不能修改！");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // ownerPage is read at the start because the final redirect depends on it.
            String ownerPage = jspPage.getValue(buff, "ownerPage");
            // 权限检查
            if (!SecurityPolice.check(this, "purchase.base.manage", "insert")) {
                buff.setValue("msg", "您没有增加权限，请您与管理员联系！");
                return new RedirectPage(this, "TFrmSupInfo");
            }

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmSupInfo.append");
            form.setId("append");

            // An optional plugin can put its fields at the top of the form. A field named
            // subCorpNos, if a plugin adds one, is read back below from form.current().
            PluginsFactory.getPluginsOne(this, TFrmSupInfo_executeImpl.class)
                    .ifPresent(plugin -> plugin.append_appendField(this, form));

            OptionField fdSupType = new OptionField(form, "供应商类别", "SupType_");
            fdSupType.copyValues(SupInfoEntity.SupType.values());

            // For this one company number the contact, mobile and address fields show a required
            // star. The star is only a display hint, because append does not check those three
            // fields before calling the service.
            boolean is224023 = "224023".equals(getCorpNo());

            StringField fdShortName = new StringField(form, "供应商简称", "ShortName_");
            fdShortName.setMark(new UIText().setText("在此填写供应商的简称"));
            fdShortName.setShowStar(true);

            StringField fdName = new StringField(form, "供应商全称", "Name_");
            fdName.setMark(new UIText().setText("若供应商全称为空，则默认与供应商简称一致"));

            StringField fdContact = new StringField(form, "联系人", "Contact_");
            fdContact.setMark(new UIText().setText("在此处填写供应商联系人的姓名"));
            if (is224023) {
                fdContact.setShowStar(true);
            }

            StringField fdMobile = new StringField(form, "手机号码", "Mobile_");
            fdMobile.setMark(new UIText().setText("为方便向该供应商下单时通知对方，不允许为空！"));
            // Accepts an 11-digit number that starts with 1, such as "13800000000".
            fdMobile.setPattern("1\\d{10}");
            if (is224023) {
                fdMobile.setShowStar(true);
            }

            StringField fdTel1 = new StringField(form, "电话号码", "Tel1_");

            StringField fdAddress = new StringField(form, "联系地址", "Address_");
            if (is224023) {
                fdAddress.setShowStar(true);
            }
            fdAddress.setMark(new UIText().setText("联系地址至少包含省市区字段（省+市+区+详细地址）或者（市+区+详细地址）"));

            StringField fdERPCode = new StringField(form, "ERP供应商代码", "ERPCode_");

            StringField fdFax = new StringField(form, "传真号码", "Fax_");
            StringField fdEmail = new StringField(form, "电子邮箱", "Email_");
            StringField fdSalesCode = new StringField(form, "业务人员", "SalesCode_");

            OptionField fdPayType = new OptionField(form, "付款方式", "PayType_");
            fdPayType.put("0", "0.现金");
            fdPayType.put("1", "1.月结");
            fdPayType.put("2", "2.代收");

            StringField fdPayDays = new StringField(form, "付款天数", "PayDays_");
            fdPayDays.setPattern("^\\d+$").setPlaceholder("请输入正整数");

            OptionField fdTaxType = null;
            // Companies in langWangCsmCorpNos get a tax type choice, and the pay-days field is
            // hidden for them.
            if (CustomerList.langWangCsmCorpNos().contains(getCorpNo())) {
                fdTaxType = new OptionField(form, "税别", "TaxType_");
                fdTaxType.put("0", "0.零税");
                fdTaxType.put("1", "1.应税外加");
                fdTaxType.put("2", "2.应税内含");
                fdPayDays.setHidden(true);// 付款天数栏位隐藏
            }

            StringField fdApDay = new StringField(form, "付款日", "ApDay_");
            fdApDay.setPattern("^\\d+$").setPlaceholder("请输入正整数");

            DoubleField fdTaxRate = new DoubleField(form, "税率", "TaxRate_");
            fdTaxRate.setPattern("[-+]?\\d+(?:\\.\\d+)?").setPlaceholder("请输入正确的数字");

            GroupToken group = new GroupToken(this);
            // 如果是集团，则不需要期初应付账款，只有公司才需要
            if (!group.isGroupCorp()) {
                StringField fdInitAmount = new StringField(form, "期初应付账款", "InitAmount_");
                fdInitAmount.setPattern("[-+]?\\d+(?:\\.\\d+)?").setPlaceholder("请输入正确的数字");
                fdInitAmount.setMark(new UIText().setText("新增该供应商资料，若还有该供应商的应付账款，请在此填写。"
                        + "若为本公司在供应商有预存款则以负数填写，若为欠款，则以正数的填写。填写完成后， "
                        + "需要到【基本资料】模组下的【财务期初录入】程式进行生效。生效后，即在【采购对账单】显示为该供应商的“应付账款”。"));
            }

            OptionField fdCurrency = null;
            // The currency choice appears only when the FrmCurrencyRate menu is enabled. loadTo
            // fills the options and its result becomes the preselected value.
            if (CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
                fdCurrency = new OptionField(form, "币别", "Currency_");
                form.current().setValue(fdCurrency.getField(), currencyRate.loadTo(this, fdCurrency));
            }
            StringField fdDiscount = new StringField(form, "折扣率", "Discount_");
            // Preset to 1 on a fresh form, matching the help text that says the rate defaults to
            // 1.
            form.current().setValue(fdDiscount.getField(), "1");

            fdDiscount.setMark(new UIText().setText("此栏位为折扣，默认折扣率为1，如与该供应商的交易，进货都打8折，那么“折扣率”则填写0.8（进货价*折扣率=实际进价）， "
                    + "若无折扣，则为1，不得填写0。修改此栏位后，将影响后续新开的采购单、进货单取价，请您务必小心！"));
            StringField fdRemark = new StringField(form, "备注", "Remark_");

            BooleanField fdDepute = new BooleanField(form, "外发否", "Depute_");
            fdDepute.setMark(new UIText().setText("若为委外供应商，请勾选此选项！"));

            // Must run after every field exists, because it reads request values into the fields
            // declared above, including those added by plugins.
            form.readAll();

            footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));
            // A missing or empty opera means the form is only being shown. Any value means a save
            // request.
            String submit = getRequest().getParameter("opera");
            if (submit == null || "".equals(submit)) {
                return jspPage;
            } else {
                // Most text values are trimmed before saving, but mobile, phone and pay days are
                // stored as entered. InitAmount_ and ApDay_ come from the raw request instead of
                // the fields.
                DataRow head = new DataRow();
                head.setValue("SupType_", fdSupType.getInt());
                head.setValue("ShortName_", fdShortName.getString().trim());
                head.setValue("ERPCode_", fdERPCode.getString().trim());
                head.setValue("Contact_", fdContact.getString().trim());
                head.setValue("Name_", fdName.getString().trim());
                head.setValue("Mobile_", fdMobile.getString());
                head.setValue("Tel1_", fdTel1.getString());
                head.setValue("Address_", fdAddress.getString().trim());
                head.setValue("Email_", fdEmail.getString().trim());

                head.setValue("Remark_", fdRemark.getString().trim());
                head.setValue("PayType_", fdPayType.getInt());
                head.setValue("Fax_", fdFax.getString().trim());
                head.setValue("SalesCode_", fdSalesCode.getString().trim());
                head.setValue("InitAmount_", getRequest().getParameter("InitAmount_"));
                head.setValue("ApDay_", getRequest().getParameter("ApDay_"));
                head.setValue("PayDays_", fdPayDays.getString());
                head.setValue("Discount_", fdDiscount.getDouble());
                head.setValue("subCorpNos", form.current().getString("subCorpNos"));

                // 检测输入合法性
                if (fdShortName.getString().trim().length() > 30) {
                    jspPage.setMessage("【供应商简称】输入过长,请减少输入,最多允许输入30个字符");
                    return jspPage;
                }
                if (fdName.getString().trim().length() > 80) {
                    jspPage.setMessage("【供应商全称】输入过长,请减少输入,最多允许输入80个字符");
                    return jspPage;
                }
                // Without a currency field, the default currency from currencyRate is stored so
                // the service always receives Currency_.
                if (fdCurrency != null) {
                    head.setValue("Currency_", fdCurrency.getString());
                } else {
                    head.setValue("Currency_", currencyRate.getDefaultCurrency(this));
                }
                if (fdTaxType != null) {
                    head.setValue("TaxType_", fdTaxType.getInt());
                }
                if (fdTaxRate != null) {
                    head.setValue("TaxRate_", fdTaxRate.getDouble());
                }
                head.setValue("Depute_", fdDepute.getBoolean());
                head.setValue("GetLastUP_", false);
                // Files the new supplier under the category last browsed on the list page, taken
                // from the shared TWebSup buffer.
                head.setValue("ObjType_", jspPage.getValue(buff, "objType"));

                if ("".equals(fdShortName.getString())) {
                    jspPage.setMessage("供应商简称不可以为空，请重新输入！");
                    return jspPage;
                }

                //更新经纬度
                if (!Utils.isEmpty(fdAddress.getString())) {
                    ServiceSign svr = PApiServices.SvrGeocode.execute.callRemote(
                            new PApiToken(this),
                            DataRow.of("address_", fdAddress.getString()));

                    if (!svr.isFail() && !svr.dataOut().eof()) {
                        String position = svr.dataOut().getString("location_");
                        if (!Utils.isEmpty(position)) {
                            String[] positionArr = position.split(",");
                            head.setValue("Longitude_", positionArr[0]);
                            head.setValue("Latitude_", positionArr[1]);
                        }
                    }
                }

                /*======调取服务保存该供应商的信息======*/
                ServiceSign svr = ScmServices.TAppSupInfo.Append.callLocal(this, head);
                if (svr.isFail()) {
                    jspPage.setMessage(svr.dataOut().message());
                    return jspPage;
                }

                // When the list page's add button started this flow, the user goes straight to the
                // edit page of the code the service returned. Any other caller gets a "新增成功"
                // message in the buffer and returns to its own ownerPage.
                if ("/forms/TFrmSupInfo".equals(ownerPage)) {
                    String newSupCode = svr.dataOut().head().getString("Code_");
                    return new RedirectPage(this, String.format("TFrmSupInfo.modify?code=%s", newSupCode));
                } else {
                    buff.setValue("msg", "新增成功");
                    return new RedirectPage(this, ownerPage);
                }
            }
        }
    }

    public IPage modify() throws WorkingException, ServiceExecuteException, DataValidateException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.setPageTitle("修改供应商资料");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // The code is read through the TWebSup buffer. Redirects that carry no code, such as
            // the one after a save or from createCorpNo, depend on this to reopen the same
            // supplier.
            String code = jspPage.getValue(buff, "code");
            jspPage.addScriptFile("js/base/TFrmSupInfo_Modify-1.js");

            // 下载
            ServiceSign svr = ScmServices.TAppSupInfo.Download
                    .callLocal(this, DataRow.of("Code_", code));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            // A successful call with no rows means the code was not found. The page shows the
            // service message and no form.
            if (dataOut.eof()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            // 输出当前编号
            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section = new UISheetHelp(toolbar);
            section.addLine("供应商代码：" + dataOut.getString("Code_"));
            section.addLine("帐套编号：" + dataOut.getString("VineCorp_"));
            section.addLine("帐套编号由系统默认生成，不能修改！");
            section.addLine("建档人员：<a href=\"UserInfo?code=%s\">%s</a>", dataOut.getString("AppUser_"),
                    dataOut.getString("AppName"));
            section.addLine("建档时间：%s", dataOut.getString("AppDate_"));
            section.addLine("更新人员：<a href=\"UserInfo?code=%s\">%s</a>", dataOut.getString("UpdateUser_"),
                    dataOut.getString("UpdateName"));
            section.addLine("更新时间：%s", dataOut.getString("UpdateDate_"));

            UISheetUrl section2 = new UISheetUrl(toolbar);
            UrlRecord url = section2.addUrl();
            url.setName("互联申请列表");
            url.setSite("FrmLinkApplyList");

            // Contact, bank and attachment links pass the code as supCode. Each target keeps it in
            // its own buffer so its later redirects can find it again.
            section2.addUrl().setSite("TFrmSupInfo.registerMoreContact")
                    .setName("登记更多联系人").putParam("supCode", code);
            section2.addUrl().setSite("TFrmSupInfo.registerMoreBank")
                    .setName("登记供应商银行帐号").putParam("supCode", code);

            // The extra link management entry is shown only for suppliers whose stored SupType_
            // equals the ordinal of 协力供应商. It passes that supplier's code, mobile and short name.
            if (dataOut.getInt("SupType_") == SupInfoEntity.SupType.协力供应商.ordinal()) {
                UrlRecord alink = section2.addUrl();
                alink.setName("互联申请管理");
                alink.setSite("FrmAssistant");
                alink.putParam("code", dataOut.getString("Code_"));
                alink.putParam("mobile", dataOut.getString("Mobile_"));
                alink.putParam("shortName", dataOut.getString("ShortName_"));
            }

            section2.addUrl().setSite("TFrmPaidAP.append").setName("快速付款").putParam("code", code);
            section2.addUrl().setSite("TFrmSupInfo.supUploadFile").setName("夹带附档").putParam("supCode", code);

            boolean enableButton = true;
            // 如果系统已启动子企业模式，则新增和编辑按钮入口将对总入及子企业进行分开管理
            if (EnableBusiCenterMode.isOn(this)) {
                GroupToken groupToken = new GroupToken(this);
                if (groupToken.isChildCorp()) {
                    enableButton = false;
                }
            }

            // The option settings entry follows the same child-company rule as the list page
            // buttons.
            if (enableButton) {
                UrlRecord ownerUrl = section2.addUrl();
                ownerUrl.setName("供应商参数设置");
                ownerUrl.setSite("TFrmSupInfo.ownerDetail");
                ownerUrl.putParam("objCode", code);
            }

            // 权限检查
            jspPage.addScriptCode(html -> {
                boolean modifyCompetence = true;
                if (!SecurityPolice.check(this, "purchase.base.manage", "update")) {
                    jspPage.setMessage("您没有修改权限，所以无法修改，若要修改，请与管理员联系！");
                    modifyCompetence = false;
                }
                html.print("page_main(%s,%s);", modifyCompetence, dataOut.getBoolean("Disable_"));
            });

            UIFormVertical form = jspPage.createForm();
            form.setAction("TFrmSupInfo.modify");
            form.setId("modify");

            // The single plugin also receives the stored short name, so it can base its fields on
            // the supplier being edited.
            PluginsFactory.getPluginsOne(this, TFrmSupInfo_executeImpl.class)
                    .ifPresent(plugin -> plugin.modify_appendField(this, form, dataOut.getString("ShortName_")));

            // A supplier with a VineCorp_ value has its type locked. The option list holds only
            // the stored type and is read-only, while other suppliers can pick any type.
            OptionField fdSupType = new OptionField(form, "供应商类别", "SupType_");
            if (!"".equals(dataOut.getString("VineCorp_"))) {
                fdSupType.put(dataOut.getString("SupType_"),
                        dataOut.getEnum("SupType_", SupInfoEntity.SupType.class).name());
                fdSupType.setReadonly(true);
            } else {
                fdSupType.copyValues(SupInfoEntity.SupType.values());
            }
            form.current().setValue(fdSupType.getField(), dataOut.getInt("SupType_"));

            StringField fdShortName = new StringField(form, "供应商简称", "ShortName_");
            fdShortName.setMark(new UIText().setText("在此填写供应商的简称"));
            fdShortName.setShowStar(true);
            form.current().setValue(fdShortName.getField(), dataOut.getString("ShortName_"));

            StringField fdName = new StringField(form, "供应商全称", "Name_");
            fdName.setMark(new UIText().setText("若供应商全称为空，则默认与供应商简称一致"));
            form.current().setValue(fdName.getField(), dataOut.getString("Name_"));

            StringField fdContact = new StringField(form, "联系人", "Contact_");
            fdContact.setMark(new UIText().setText("在此处填写供应商联系人的姓名"));
            fdContact.setShowStar(true);
            form.current().setValue(fdContact.getField(), dataOut.getString("Contact_"));

            StringField fdMobile = new StringField(form, "手机号码", "Mobile_");
            fdMobile.setMark(new UIText().setText("为方便向该供应商下单时通知对方，不允许为空！"));
            fdMobile.setShowStar(true);
            form.current().setValue(fdMobile.getField(), dataOut.getString("Mobile_"));

            StringField fdTel1 = new StringField(form, "电话号码", "Tel1_");
            form.current().setValue(fdTel1.getField(), dataOut.getString("Tel1_"));

            StringField fdAddress = new StringField(form, "联系地址", "Address_");

            fdAddress.setMark(new UIText().setText("省+市+区/县+详细地址(地址中应包含【省】、【市】、【区】、【县】等字眼至少2个)"));
            fdAddress.setShowStar(true);
            form.current().setValue(fdAddress.getField(), dataOut.getString("Address_"));

            StringField fdERPCode = new StringField(form, "ERP供应商代码", "ERPCode_");
            form.current().setValue(fdERPCode.getField(), dataOut.getString("ERPCode_"));

            StringField fdFax = new StringField(form, "传真号码", "Fax_");
            form.current().setValue(fdFax.getField(), dataOut.getString("Fax_"));

            StringField fdEmail = new StringField(form, "电子邮箱", "Email_");
            form.current().setValue(fdEmail.getField(), dataOut.getString("Email_"));

            StringField fdSalesCode = new StringField(form, "业务人员", "SalesCode_");
            form.current().setValue(fdSalesCode.getField(), dataOut.getString("SalesCode_"));

            StringField fdPayDays = new StringField(form, "付款天数", "PayDays_");
            fdPayDays.setPattern("^\\d+$").setPlaceholder("请输入正整数");
            form.current().setValue(fdPayDays.getField(), dataOut.getString("PayDays_"));
            // For this one company number the payment class is shown read-only and pay days cannot
            // be edited.
            if ("131001".equals(getCorpNo())) {
                StringField fdPayClass = new StringField(form, "付款类别", "PayClass_");
                fdPayClass.setReadonly(true);
                form.current().setValue(fdPayClass.getField(), dataOut.getString("PayClass_"));

                fdPayDays.setReadonly(true);// 付款天数栏位只读
            }

            StringField fdApDay = new StringField(form, "付款日", "ApDay_");
            fdApDay.setPattern("^\\d+$").setPlaceholder("请输入正整数");
            form.current().setValue(fdApDay.getField(), dataOut.getString("ApDay_"));

            OptionField fdPayType = new OptionField(form, "付款方式", "PayType_");
            fdPayType.put("0", "0.现金");
            fdPayType.put("1", "1.月结");
            fdPayType.put("2", "2.代收");
            form.current().setValue(fdPayType.getField(), dataOut.getInt("PayType_"));

            OptionField fdTaxType = null;
            // Tax type is offered to langWangCsmCorpNos companies plus one further company number,
            // which is a wider condition than append uses.
            if (CustomerList.langWangCsmCorpNos().contains(getCorpNo()) || "214009".equals(getCorpNo())) {
                fdTaxType = new OptionField(form, "税别", "TaxType_");
                fdTaxType.put("0", "0.零税");
                fdTaxType.put("1", "1.应税外加");
                fdTaxType.put("2", "2.应税内含");
                form.current().setValue(fdTaxType.getField(), dataOut.getInt("TaxType_"));
            }

            DoubleField fdTaxRate = new DoubleField(form, "税率", "TaxRate_");
            fdTaxRate.setPattern("[-+]?\\d+(?:\\.\\d+)?").setPlaceholder("请输入正确的数字");
            form.current().setValue(fdTaxRate.getField(), dataOut.getDouble("TaxRate_"));

            GroupToken group = new GroupToken(this);

            if (!group.isGroupCorp()) {
                StringField fdInitAmount = new StringField(form, "期初应付账款", "InitAmount_");
                fdInitAmount.setPattern("[-+]?\\d+(?:\\.\\d+)?").setPlaceholder("请输入正确的数字");
                fdInitAmount.setMark(new UIText().setText("新增该供应商资料，若还有该供应商的应付账款，请在此填写。"
                        + "若为本公司在供应商有预存款则以负数填写，若为欠款，则以正数的填写。填写完成后， "
                        + "需要到【基本资料】模组下的【财务期初录入】程式进行生效。生效后，即在【采购对账单】显示为该供应商的“应付账款”。"));
                form.current().setValue(fdInitAmount.getField(), dataOut.getDouble("InitAmount_"));
            }

            OptionField fdCurrency = null;
            if (CusMenus.isOrderMenu(this, "FrmCurrencyRate")) {
                fdCurrency = new OptionField(form, "币别", "Currency_");
                currencyRate.loadTo(this, fdCurrency);
                form.current().setValue(fdCurrency.getField(), dataOut.getString("Currency_"));
            }
            StringField fdDiscount = new StringField(form, "折扣率", "Discount_");
            fdDiscount.setPattern("[-+]?\\d+(?:\\.\\d+)?").setPlaceholder("请输入正确的数字");
            fdDiscount.setMark(new UIText().setText("此栏位为折扣，默认折扣率为1，如与该供应商的交易，进货都打8折，那么“折扣率”则填写0.8（进货价*折扣率=实际进价），"
                    + " 若无折扣，则为1，不得填写0。修改此栏位后，将影响后续新开的采购单、进货单取价，请您务必小心！"));

            form.current().setValue(fdDiscount.getField(), dataOut.getDouble("Discount_"));

            StringField fdRemark = new StringField(form, "备注", "Remark_");
            form.current().setValue(fdRemark.getField(), dataOut.getString("Remark_"));

            // Bank name and number are read-only here and are sent back unchanged with the save.
            StringField fdSupAccountBank = new StringField(form, "银行名称", "SupAccountBank_");
            fdSupAccountBank.setReadonly(true);
            form.current().setValue(fdSupAccountBank.getField(), dataOut.getString("SupAccountBank_"));

            StringField fdSupAccountNo = new StringField(form, "银行帐号", "SupAccountNo_");
            fdSupAccountNo.setReadonly(true);
            form.current().setValue(fdSupAccountNo.getField(), dataOut.getString("SupAccountNo_"));

            TextAreaField fdReportRemark = null;
            if (CorpConfig.enableSupReportRemark(this)) {
                fdReportRemark = new TextAreaField(form, "备注申明", "ReportRemark_");
                fdReportRemark.setRows(5);
                form.current().setValue(fdReportRemark.getField(), dataOut.getString("ReportRemark_"));
            }

            BooleanField fdDepute = new BooleanField(form, "外发否", "Depute_");
            fdDepute.setMark(new UIText().setText("若为委外供应商，请勾选此选项！"));
            form.current().setValue(fdDepute.getField(), dataOut.getBoolean("Depute_"));

            // Hidden fields carry the code and the current Disable_ flag in the modify form.
            StringField fdcode = new StringField(form, "", "code");
            fdcode.setHidden(true);
            form.current().setValue(fdcode.getField(), code);

            StringField fdCWCode = null;
            // The outsourcing warehouse field exists only when the stored record has Depute_ set.
            // Ticking 外发否 in this request does not add it until the supplier is saved and
            // reopened.
            if (dataOut.getBoolean("Depute_")) {
                fdCWCode = new StringField(form, "委外仓别", "CWCode_");
                fdCWCode.setDialog(DialogConfig.showPartStockDialog(), "5")
                        .setValue(dataOut.getString("CWCode_"))
                        .setReadonly(true);
                fdCWCode.setPlaceholder("请点击选择仓别");
            }

            StringField fdforbid = new StringField(form, "", "forbid");
            fdforbid.setHidden(true);
            form.current().setValue(fdforbid.getField(), dataOut.getBoolean("Disable_"));

            form.readAll();

            UIFooter footer = jspPage.getFooter();
            // Buttons need update permission and enableButton. A disabled supplier gets only the
            // enable button, while an active one gets save and stop, so a disabled supplier cannot
            // be saved from this page.
            if (SecurityPolice.check(this, "purchase.base.manage", "update") && enableButton) {
                if (dataOut.getBoolean("Disable_")) {
                    footer.addButton("启用", "javascript:enableSup(1);");
                } else {
                    footer.addButton("保存", String.format("javascript:submitForm('%s')", form.getId()));
                    footer.addButton("停用", "javascript:enableSup(0);");
                }
            }

            // On a plain display, a message left by a previous save or by stop is shown once and
            // cleared.
            String submit = getRequest().getParameter("opera");
            if (submit == null || "".equals(submit)) {
                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
                return jspPage;
            } else {
                if ("".equals(fdShortName.getString())) {
                    jspPage.setMessage("供应商简称不能为空！");
                    return jspPage;
                }

                // The same company number that shows required stars on append is checked here.
                // Contact, mobile and address must all be non-empty before the other checks run.
                if ("224023".equals(getCorpNo())) {
                    if ("".equals(fdContact.getString())) {
                        jspPage.setMessage("联系人不能为空！");
                        return jspPage;
                    }
                    if ("".equals(fdMobile.getString())) {
                        jspPage.setMessage("手机号码不能为空！");
                        return jspPage;
                    }
                    if ("".equals(fdAddress.getString())) {
                        jspPage.setMessage("联系地址不能为空！");
                        return jspPage;
                    }
                }

                // 检测输入合法性
                if (fdShortName.getString().trim().length() > 30) {
                    jspPage.setMessage("【供应商简称】输入过长,请减少输入,最多允许输入30个字符");
                    return jspPage;
                }
                if (fdName.getString().trim().length() > 80) {
                    jspPage.setMessage("【供应商全称】输入过长,请减少输入,最多允许输入80个字符");
                    return jspPage;
                }

                // The head starts with the code from the buffer, so the service updates the
                // supplier that was loaded. Only the short and full names are trimmed on this
                // path.
                DataRow head = new DataRow();
                head.setValue("Code_", code);
                head.setValue("SupType_", fdSupType.getInt());
                head.setValue("ShortName_", fdShortName.getString().trim());
                head.setValue("ERPCode_", fdERPCode.getString());
                head.setValue("Contact_", fdContact.getString());
                head.setValue("Name_", fdName.getString().trim());
                head.setValue("Mobile_", fdMobile.getString());
                head.setValue("Tel1_", fdTel1.getString());
                head.setValue("Address_", fdAddress.getString());
                head.setValue("subCorpNos", form.current().getString("subCorpNos"));
                // Passes through the plugin's read-only marker along with its subCorpNos value,
                // both read from the form row.
                head.setValue("subCorpNoReadonly", form.current().getString("sub_corp_no_readonly_"));

                // Uses the same geocoding step as append. A failed lookup only leaves the
                // coordinates out and does not stop the save.
                if (!Utils.isEmpty(fdAddress.getString())) {
                    ServiceSign geoSvr = PApiServices.SvrGeocode.execute.callRemote(
                            new PApiToken(this),
                            DataRow.of("address_", fdAddress.getString()));

                    if (!geoSvr.isFail() && !geoSvr.dataOut().eof()) {
                        String position = geoSvr.dataOut().getString("location_");
                        if (!Utils.isEmpty(position)) {
                            String[] positionArr = position.split(",");
                            head.setValue("Longitude_", positionArr[0]);
                            head.setValue("Latitude_", positionArr[1]);
                        }
                    }
                }

                head.setValue("Email_", fdEmail.getString());
                head.setValue("Remark_", fdRemark.getString());
                head.setValue("Fax_", fdFax.getString());
                head.setValue("SalesCode_", fdSalesCode.getString());
                head.setValue("Discount_", fdDiscount.getDouble());
                // VineCorp_ is copied from the stored record rather than the form, so editing
                // never changes it.
                head.setValue("VineCorp_", dataOut.getString("VineCorp_"));
                head.setValue("Currency_", dataOut.getString("Currency_"));

                head.setValue("PayType_", fdPayType.getInt());
                head.setValue("GetLastUP_", false);
                head.setValue("Depute_", fdDepute.getBoolean());
                head.setValue("InitAmount_", getRequest().getParameter("InitAmount_"));
                head.setValue("AllowCreatePart_", false);
                // Uses the same stored Depute_ test that decided whether fdCWCode was created, so
                // the field is present whenever it is read here.
                if (dataOut.getBoolean("Depute_")) {
                    head.setValue("CWCode_", fdCWCode.getString("CWCode_"));
                }
                // Replaces the stored currency set above with the form choice, or with the default
                // when the currency menu is off.
                if (fdCurrency != null) {
                    head.setValue("Currency_", fdCurrency.getString());
                } else {
                    head.setValue("Currency_", currencyRate.getDefaultCurrency(this));
                }
                if (fdTaxType != null) {
                    head.setValue("TaxType_", fdTaxType.getInt());
                }
                head.setValue("TaxRate_", fdTaxRate.getDouble());
                if (fdReportRemark != null) {
                    head.setValue("ReportRemark_", fdReportRemark.getString());
                }
                head.setValue("SupAccountBank_", fdSupAccountBank.getString());
                head.setValue("SupAccountNo_", fdSupAccountNo.getString());
                head.setValue("ApDay_", fdApDay.getString());
                head.setValue("PayDays_", fdPayDays.getString());

                ServiceSign modifySvr = ScmServices.TAppSupInfo.Modify.callLocal(this, head);
                if (modifySvr.isFail()) {
                    jspPage.setMessage(modifySvr.dataOut().message());
                    return jspPage;
                }
                // The message is buffered and the redirect omits the code. The reload picks the
                // code from the buffer and shows this text once.
                buff.setValue("msg", String.format("供应商代码为%s的相关信息保存成功！", code));
                return new RedirectPage(this, "TFrmSupInfo.modify");
            }
        }
    }

    /**
     * 供应商 - 多银行帐号
     **/
    public IPage registerMoreBank() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.setPageTitle("登记供应商银行帐号");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("登记供应商更多银行帐号，序1的银行将默认应用到供应商资料与付款单中的供应商账户中");
        UIFooter footer = jspPage.getFooter();

        // This page has its own buffer key. supCode comes through it, and deleteSupBank writes its
        // message under the same key so it appears here after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.registerMoreBank")) {
            String supCode = jspPage.getValue(buff, "supCode");
            // Child companies cannot add, view or delete bank rows. The add button and both
            // operation columns depend on this same check.
            if (!new GroupToken(this).isChildCorp())
                footer.addButton("增加", "TFrmSupInfo.appendSupBank?supCode=" + supCode);
            // Looks up the short name for the heading and shows the raw supCode when no supplier
            // matches.
            BatchCache<SupInfoEntity> sl = EntityQuery.findBatch(this, SupInfoEntity.class);
            section.addLine("当前供应商：%s", sl.getOrDefault(SupInfoEntity::getShortName_, supCode));
            // 去数据库查询出其所有的银行帐号
            ServiceSign svr = PdmServices.SvrSupBank.download
                    .callLocal(this, DataRow.of("SupCode_", supCode));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

            StringField it = new StringField(grid, "序", "It_", 3);
            StringField col1 = new StringField(grid, "户名", "AccountBank_", 4);
            col1.setShortName("");
            StringField col2 = new StringField(grid, "银行名称", "Name_", 5);
            StringField col3 = new StringField(grid, "银行帐号", "AccountNo_", 4);
            StringField col4 = new StringField(grid, "银行代码", "Code_", 5);
            StringField col5 = new StringField(grid, "备注", "Remark_", 8);
            if (!new GroupToken(this).isChildCorp()) {
                OperaField opera1 = new OperaField(grid, "查看", 3);
                opera1.setShortName("");
                opera1.setValue("内容");
                opera1.createUrl((record, url) -> {
                    url.setSite("TFrmSupInfo.modifySupBank");
                    url.putParam("supCode", supCode);
                    url.putParam("it", record.getString("It_"));
                });
                OperaField opera2 = new OperaField(grid);
                opera2.setShortName("");
                opera2.setValue("删除");
                opera2.createUrl((record, url) -> {
                    url.setSite("TFrmSupInfo.deleteSupBank");
                    url.putParam("supCode", supCode);
                    url.putParam("it", record.getString("It_"));
                });
                // On phones the columns are grouped into explicit lines. On desktop no lines are
                // added, so the grid keeps its default column layout.
                if (getClient().isPhone()) {
                    grid.addLine().addItem(it, col1, opera1, opera2);
                    grid.addLine().addItem(col2, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                    grid.addLine().addItem(col5);
                }
            } else {
                if (getClient().isPhone()) {
                    grid.addLine().addItem(it, col1);
                    grid.addLine().addItem(col2, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                    grid.addLine().addItem(col5);
                }
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * 供应商 - 多银行帐号 - 添加
     * 无需MessageForm因为添加完可以无限重新添加
     * 参数 supCode 供应商代码
     */
    public IPage appendSupBank() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.addLeftMenu("TFrmSupInfo.registerMoreBank", "登记供应商银行帐号");
        header.setPageTitle("新增银行帐号");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("新增银行帐号");

        // Taken from the request only. The hidden supCode field carries it back on each save, so
        // repeated adds stay on the same supplier.
        String supCode = getRequest().getParameter("supCode");
        UIFormVertical form1 = jspPage.createForm();
        form1.setAction("TFrmSupInfo.appendSupBank");
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form1.getId()));

        StringField col1 = new StringField(form1, "供应商代码", "supCode");
        col1.setHidden(true);
        form1.current().setValue(col1.getField(), supCode);

        StringField col2 = new StringField(form1, "户名", "AccountBank_");
        col2.setPlaceholder("户名不允许为空！");
        new StringField(form1, "银行名称", "Name_").setPlaceholder("银行名称不允许为空！");
        new StringField(form1, "银行帐号", "AccountNo_").setPlaceholder("银行帐号不允许为空！");
        new StringField(form1, "银行代码", "Code_");
        new StringField(form1, "备注", "Remark_");
        form1.readAll();
        String submit = getRequest().getParameter("opera");
        if (submit == null || "".equals(submit)) {
            return jspPage;
        } else {
            DataRow dataIn = new DataRow();
            dataIn.setValue("SupCode_", supCode);
            // The service input holds SupCode_ plus every form value, including the hidden supCode
            // field.
            dataIn.copyValues(form1.current());
            ServiceSign svr = PdmServices.SvrSupBank.append.callLocal(this, dataIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
            pluginsList.forEach(plugin -> plugin.bank_append(this, dataIn));

            jspPage.setMessage("添加成功，您可以继续添加或返回！");
            // After a successful add the form is emptied but supCode is restored, so the next
            // account can be entered for the same supplier right away.
            form1.current().clear();
            form1.current().setValue("supCode", supCode);
            return jspPage;
        }
    }

    /**
     * 供应商 - 多银行帐号 - 修改
     **/
    public IPage modifySupBank() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.addLeftMenu("TFrmSupInfo.registerMoreBank", "登记供应商银行帐号");
        header.setPageTitle("修改银行帐号");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("修改供应商银行帐号");

        String supCode = getRequest().getParameter("supCode");
        String it = getRequest().getParameter("it");
        // 先去数据库下载
        ServiceSign svr = PdmServices.SvrSupBank.download.callLocal(this,
                DataRow.of("SupCode_", supCode, "It_", it));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();

        UIFormVertical form1 = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form1.getId()));
        form1.setAction("TFrmSupInfo.modifySupBank");
        form1.setRecord(dataOut.current());

        new StringField(form1, "序", "It_").setReadonly(true);
        StringField col2 = new StringField(form1, "户名", "AccountBank_");
        col2.setPlaceholder("户名不允许为空！");
        new StringField(form1, "银行名称", "Name_").setPlaceholder("银行名称不允许为空！");
        new StringField(form1, "银行帐号", "AccountNo_").setPlaceholder("银行帐号不允许为空！");
        new StringField(form1, "银行代码", "Code_");
        new StringField(form1, "备注", "Remark_");
        new StringField(form1, "", "supCode").setHidden(true);
        new StringField(form1, "", "it").setHidden(true);
        form1.readAll();
        String submit = getRequest().getParameter("opera");
        if (submit == null || "".equals(submit)) {
            return jspPage;
        } else {
            // 组织参数进行修改
            DataRow dataIn = new DataRow();
            dataIn.setValue("SupCode_", supCode);
            dataIn.setValue("It_", it);
            dataIn.copyValues(form1.current());
            ServiceSign modifySvr = PdmServices.SvrSupBank.modify.callLocal(this, dataIn);
            if (modifySvr.isFail()) {
                jspPage.setMessage(modifySvr.dataOut().message());
                return jspPage;
            }

            List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
            pluginsList.forEach(plugin -> plugin.bank_modify(this, dataIn));

            jspPage.setMessage("修改成功！");
            return jspPage;
        }
    }

    /**
     * 供应商 - 多银行账号 - 删除
     */
    public IPage deleteSupBank() {
        String supCode = getRequest().getParameter("supCode");
        String it = getRequest().getParameter("it");

        // Writes its result message under the registerMoreBank key so the list page shows it after
        // the redirect below. Plugins run only after a successful delete.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.registerMoreBank")) {
            DataRow headIn = DataRow.of("SupCode_", supCode, "It_", it);
            // 去数据库删除
            ServiceSign svr = PdmServices.SvrSupBank.delete.callLocal(this, headIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", "删除成功！");

                List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
                pluginsList.forEach(plugin -> plugin.bank_delete(this, headIn));
            }
        }
        return new RedirectPage(this, "TFrmSupInfo.registerMoreBank?supCode=" + supCode);
    }

    /**
     * 供应商资料维护>联系人维护
     **/
    public IPage registerMoreContact() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.setPageTitle("登记更多联系人");
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("登记供应商更多联系人，序1的联系人将更新供应商资料主要联系人栏位");
        UIFooter footer = jspPage.getFooter();

        // Mirrors the bank page. It has its own buffer key shared with deleteContact, the same
        // child-company rule and the same phone layout.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.registerMoreContact")) {
            String supCode = jspPage.getValue(buff, "supCode");
            if (!new GroupToken(this).isChildCorp())
                footer.addButton("增加", "TFrmSupInfo.appendContact?supCode=" + supCode);
            BatchCache<SupInfoEntity> sl = EntityQuery.findBatch(this, SupInfoEntity.class);
            section.addLine("当前供应商：%s", sl.getOrDefault(SupInfoEntity::getShortName_, supCode));

            // 去数据库查询出其所有的联系人
            ServiceSign svr = PdmServices.SvrSupContact.download
                    .callLocal(this, DataRow.of("SupCode_", supCode));
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }
            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);

            StringField it = new StringField(grid, "序", "It_", 3);
            StringField col1 = new StringField(grid, "姓名", "Contact_", 4);
            col1.setShortName("");
            StringField col2 = new StringField(grid, "手机号码", "Mobile_", 5);
            StringField col3 = new StringField(grid, "QQ号码", "QQ_", 4);
            StringField col4 = new StringField(grid, "邮箱", "Email_", 5);
            StringField col5 = new StringField(grid, "备注", "Remark_", 8);
            if (!new GroupToken(this).isChildCorp()) {
                OperaField opera1 = new OperaField(grid, "查看", 3);
                opera1.setShortName("");
                opera1.setValue("内容");
                opera1.createUrl((record, url) -> {
                    url.setSite("TFrmSupInfo.modifyContact");
                    url.putParam("supCode", supCode);
                    url.putParam("it", record.getString("It_"));
                });
                OperaField opera2 = new OperaField(grid);
                opera2.setShortName("");
                opera2.setValue("删除");
                opera2.createUrl((record, url) -> {
                    url.setSite("TFrmSupInfo.deleteContact");
                    url.putParam("supCode", supCode);
                    url.putParam("it", record.getString("It_"));
                });
                if (getClient().isPhone()) {
                    grid.addLine().addItem(it, col1, opera1, opera2);
                    grid.addLine().addItem(col2, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                    grid.addLine().addItem(col5);
                }
            } else {
                if (getClient().isPhone()) {
                    grid.addLine().addItem(it, col1);
                    grid.addLine().addItem(col2, col3).setTable(true);
                    grid.addLine().addItem(col4).setTable(true);
                    grid.addLine().addItem(col5);
                }
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }

    /**
     * 供应商联系人 - 添加 无需MessageForm因为添加完可以无限重新添加
     * 参数 supCode 供应商代码
     */
    public IPage appendContact() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.addLeftMenu("TFrmSupInfo.registerMoreContact", "登记更多联系人");
        header.setPageTitle("新增联系人");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("新增更多联系人员");

        // Contact adds follow the bank add flow. The hidden supCode carries the supplier, and
        // after success the form is cleared except for supCode.
        String supCode = getRequest().getParameter("supCode");
        UIFormVertical form1 = jspPage.createForm();
        form1.setAction("TFrmSupInfo.appendContact");
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','append')", form1.getId()));

        StringField col1 = new StringField(form1, "供应商代码", "supCode");
        col1.setHidden(true);
        form1.current().setValue(col1.getField(), supCode);

        StringField col2 = new StringField(form1, "姓名", "Contact_");
        col2.setPlaceholder("姓名不允许为空！");
        col2.setMark(new UIText(form1).setText("姓名不允许为空！"));
        new StringField(form1, "手机号码", "Mobile_");
        new StringField(form1, "QQ号码", "QQ_");
        new StringField(form1, "邮箱", "Email_");
        new StringField(form1, "备注", "Remark_");
        form1.readAll();
        String submit = getRequest().getParameter("opera");
        if (submit == null || "".equals(submit)) {
            return jspPage;
        } else {
            // 组织参数并调用服务
            DataRow dataIn = new DataRow();
            dataIn.setValue("SupCode_", supCode);
            dataIn.copyValues(form1.current());
            // No local empty-name check runs here, so a blank name depends on the service to
            // reject it. Only modifyContact checks the name before calling.
            ServiceSign svr = PdmServices.SvrSupContact.append.callLocal(this, dataIn);
            if (svr.isFail()) {
                jspPage.setMessage(svr.dataOut().message());
                return jspPage;
            }

            List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
            pluginsList.forEach(plugin -> plugin.contact_append(this, dataIn));

            jspPage.setMessage("添加成功，您可以继续添加或返回！");
            form1.current().clear();
            form1.current().setValue("supCode", supCode);
            return jspPage;
        }
    }

    /**
     * 供应商联系人 - 修改
     **/
    public IPage modifyContact() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.addLeftMenu("TFrmSupInfo.modify", "修改");
        header.addLeftMenu("TFrmSupInfo.registerMoreContact", "登记更多联系人");
        header.setPageTitle("修改联系人");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("修改更多联系人员");

        String supCode = getRequest().getParameter("supCode");
        String it = getRequest().getParameter("it");
        // 先去数据库下载
        ServiceSign svr = PdmServices.SvrSupContact.download.callLocal(this,
                DataRow.of("SupCode_", supCode, "It_", it));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }
        DataSet dataOut = svr.dataOut();

        UIFormVertical form1 = jspPage.createForm();
        UIFooter footer = jspPage.getFooter();
        footer.addButton("保存", String.format("javascript:submitForm('%s','modify')", form1.getId()));
        form1.setAction("TFrmSupInfo.modifyContact");
        form1.setRecord(dataOut.current());

        new StringField(form1, "序", "It_").setReadonly(true);
        StringField col2 = new StringField(form1, "姓名", "Contact_");
        col2.setPlaceholder("姓名不允许为空！");
        col2.setMark(new UIText(form1).setText("姓名不允许为空！"));
        new StringField(form1, "手机号码", "Mobile_");
        new StringField(form1, "QQ号码", "QQ_");
        new StringField(form1, "邮箱", "Email_");
        new StringField(form1, "备注", "Remark_");
        new StringField(form1, "", "supCode").setHidden(true);
        new StringField(form1, "", "it").setHidden(true);
        form1.readAll();
        String submit = getRequest().getParameter("opera");
        if (submit == null || "".equals(submit)) {
            return jspPage;
        } else {
            // The name must be non-empty before saving. Both the service call and the plugin hook
            // are skipped when it is blank.
            String contact = col2.getString();
            if ("".equals(contact)) {
                jspPage.setMessage("联系人姓名不允许为空！");
                return jspPage;
            }
            DataRow dataIn = new DataRow();
            dataIn.setValue("SupCode_", supCode);
            dataIn.setValue("It_", it);
            dataIn.copyValues(form1.current());
            ServiceSign modifySvr = PdmServices.SvrSupContact.modify.callLocal(this, dataIn);
            if (modifySvr.isFail()) {
                jspPage.setMessage(modifySvr.dataOut().message());
                return jspPage;
            }

            List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
            pluginsList.forEach(plugin -> plugin.contact_modify(this, dataIn));

            jspPage.setMessage("修改成功！");
            return jspPage;
        }
    }

    /**
     * 供应商联系人 - 删除
     * 参数 supCode 供应商代码
     */
    public IPage deleteContact() {
        String supCode = getRequest().getParameter("supCode");
        String it = getRequest().getParameter("it");

        // Uses the registerMoreContact buffer so the result message appears on the contact list
        // after the redirect.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.registerMoreContact")) {
            DataRow headIn = DataRow.of("SupCode_", supCode, "It_", it);

            // 去数据库删除
            ServiceSign svr = PdmServices.SvrSupContact.delete.callLocal(this, headIn);
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
            } else {
                buff.setValue("msg", "删除成功！");

                List<TFrmSupInfoContactAndBank_executeImpl> pluginsList = PluginsFactory.getPluginsList(this, TFrmSupInfoContactAndBank_executeImpl.class);
                pluginsList.forEach(plugin -> plugin.contact_delete(this, headIn));
            }
        }
        return new RedirectPage(this, "TFrmSupInfo.registerMoreContact?supCode=" + supCode);
    }

    /**
     * 供应商分类授权
     */
    public IPage moveCategory() throws Exception {
        // Runs the TFrmMoveCategory form and returns null when it gives nothing. A result such as
        // "redirect:TFrmSupInfo" has its 9-character prefix removed and becomes "TFrmSupInfo". Any
        // other text is logged and still used as the redirect target.
        String form = FormQuery.call(this, "TFrmMoveCategory");
        if (Utils.isEmpty(form)) {
            return null;
        }
        if (form.startsWith("redirect:")) {
            form = form.substring(9);
        } else {
            log.warn("错误的重定向方式：{}", form);
        }
        return new RedirectPage(this, form);
    }

    /**
     * 供应商自定义参数设置
     */
    public IPage appendCusObject() throws Exception {
        // Uses the same forwarding pattern as moveCategory, applied to the appendCusObject action
        // of TFrmMoveCategory.
        String form = FormQuery.call(this, "TFrmMoveCategory.appendCusObject");
        if (Utils.isEmpty(form)) {
            return null;
        }
        if (form.startsWith("redirect:")) {
            form = form.substring(9);
        } else {
            log.warn("错误的重定向方式：{}", form);
        }
        return new RedirectPage(this, form);
    }

    /**
     * 删除供应商自定义参数设置
     */
    public IPage deleteCusObject() throws Exception {
        // Uses the same forwarding pattern for the deleteCusObject action of TFrmMoveCategory.
        String form = FormQuery.call(this, "TFrmMoveCategory.deleteCusObject");
        if (Utils.isEmpty(form)) {
            return null;
        }
        if (form.startsWith("redirect:")) {
            form = form.substring(9);
        } else {
            log.warn("错误的重定向方式：{}", form);
        }
        return new RedirectPage(this, form);
    }


    public IPage stop() throws WorkingException {
        JspPageDialog jspPage = new JspPageDialog(this);
        String code = getRequest().getParameter("code");
        // The forbid parameter holds the current disabled state, and the new state is its inverse.
        // An active supplier sends "false", which gives forbid true and asks the service to
        // disable it. A missing parameter parses as false, so it also disables.
        boolean forbid = !Boolean.parseBoolean(getRequest().getParameter("forbid"));
        String ownerPage = getRequest().getParameter("ownerPage");

        if (ownerPage == null || "".equals(ownerPage)) {
            ownerPage = "SelectSupInfo";
        }
        jspPage.add("ownerPage", ownerPage);

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // 组织数据
            DataSet dataIn = new DataSet();
            dataIn.head().setValue("NewDisable", forbid);
            dataIn.head().setValue("MaxRecord_", maxRecord);

            // A row is added only when a code is given. Otherwise the service receives just the
            // head with NewDisable and MaxRecord_.
            if (code != null && !"".equals(code)) {
                // 查找单个
                dataIn.append();
                dataIn.setValue("Code_", code);
            }

            // 调用服务
            ServiceSign svr = ScmServices.TAppSupInfo.update_SupInfo_Disable.callLocal(this, dataIn);

            // 修改后传回错误值
            if (svr.isFail()) {
                // Unlike the other actions, a failure here throws rather than leaving a buffered
                // message.
                throw new WorkingException(svr.dataOut().message());
            } else {
                if (forbid) {
                    // The message is chosen by the same inverted flag: true means the supplier was
                    // just disabled.
                    buff.setValue("msg", "该供应商已成功停用！");
                } else {
                    buff.setValue("msg", "该供应商已成功启用！");
                }
                return new RedirectPage(this, "TFrmSupInfo.modify?code=" + code);
            }
        }
    }

    /**
     * 创建供应商编号
     *
     * @return IPage
     */
    public IPage createCorpNo() {
        JspPageDialog jspPage = new JspPageDialog(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // The supplier code comes through the TWebSup buffer. When it is empty, the user is
            // sent back to modify, which reopens the buffered supplier.
            String code = jspPage.getValue(buff, "code");
            if ("".equals(code)) {
                buff.setValue("msg", "协力商代码不允许为空！");
                return new RedirectPage(this, "TFrmSupInfo.modify");
            }
            // 调用服务
            ServiceSign svr = ScmServices.TAppSupInfo.createCorpNo.callLocal(
                    this, DataRow.of("Code_", code));

            // 修改后传回错误值
            if (svr.isFail()) {
                buff.setValue("msg", svr.dataOut().message());
                return new RedirectPage(this, "TFrmSupInfo.modify");
            } else {
                // On success the service returns a LinkCard_ value, and the browser goes to the
                // enrollment detail page for that card number.
                DataRow headOut = svr.dataOut().head();
                String linkCard = headOut.getString("LinkCard_");

                UrlRecord url = new UrlRecord();
                url.setSite("TFrmVineLinkEnroll.detail");
                url.putParam("cardNo", linkCard);
                return new RedirectPage(this, url.getUrl());
            }
        }
    }

    /**
     * 导入供应商
     */
    public IPage importExcel() throws InstantiationException, IllegalAccessException, IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        header.setPageTitle("导入资料");

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section = new UISheetHelp(toolbar);
        section.addLine("注：若excel文件数据较多，建议您分多次进行导入！");
        section.addLine("付款方式取值为：0=现金；1=月结(默认)，进价折扣率可不填，默认值为1");

        // 建立上传form
        UIForm form = new UIForm(jspPage.getDocument().getContent());
        form.setCssClass("importExeclForm");
        form.setEnctype("multipart/form-data");
        form.addHidden("target1", "import template");
        form.addHidden("target2", "import template");
        new UIText(form).setText("<p style=\"margin: 1em 0 1em 1em\">请选择要上传的excel文件：</p>");
        UITextBox input = new UITextBox(form);
        input.setType("file");
        input.setId("file1");
        input.setName("file1");

        // 第一步
        ButtonField btn1 = new ButtonField(null, null, null);
        btn1.setOwner(form);
        btn1.setData("true").setName("下载模版").setId("exportTemplate");

        // 第二步
        ButtonField btn2 = new ButtonField(null, null, null);
        btn2.setOwner(form);
        btn2.setData("true").setName("导入").setId("importFile");
        jspPage.addScriptCode(html -> {
            html.println("$('button[name=%s]').click(function(){", btn2.getId());
            html.println("    showMsg('系统正在导入您的客户资料...');");
            html.println("});");
            html.println("$(\"#%s\").css('margin-left', '1em');", input.getId());
        });

        try {
            ImportExcel imp = new ImportExcel(getRequest(), getResponse());
            imp.setTemplateId("TFrmSupInfo.importExcel");
            imp.init();

            // 判断导出模版被点击
            if ("true".equals(imp.dataSet().head().getString("exportTemplate"))) {
                imp.exportTemplate();
                return null;
            }

            // 判断导入被点击
            if ("true".equals(imp.dataSet().head().getString("importFile"))) {
                // Each row of this data set stands for one uploaded file. readFileData turns it
                // into supplier rows, and excelAppend saves them and appends result text to the
                // form.
                DataSet dataSet = imp.dataSet();
                if (dataSet.eof()) {
                    jspPage.setMessage("请先选择需要导入的文件！");
                } else {
                    while (dataSet.fetch()) {
                        DataSet data = imp.readFileData(dataSet.current());
                        excelAppend(data, form);
                    }
                }
            }
        } catch (ColumnValidateException err) {
            // Row and column in the exception start at zero and are shown starting at one. A
            // failure at row 0, column 2 reads "第1行第3列".
            new UIText(form).setText(String.format("<p>%s</p>", String.format("第%d行第%d列：%s", err.getRow() + 1,
                    err.getCol() + 1, err.getMessage())));
        } catch (Exception e) {
            new UIText(form).setText(String.format("<p>%s</p>", e.getMessage()));
        }
        return jspPage;
    }

    private void excelAppend(DataSet data, UIForm form) throws InstantiationException, IllegalAccessException,
            IllegalArgumentException, InvocationTargetException, NoSuchMethodException, SecurityException {

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.importExcel")) {
            // The result buffer is cleared at the start of every file. When several files are
            // imported in one request, only the last file's success, fail and ignore sets remain
            // for resultExport.
            buff.clear();
            Map<String, List<String>> msgMap = new HashMap<>();
            msgMap.put("success", new ArrayList<>());
            msgMap.put("fail", new ArrayList<>());
            msgMap.put("ignore", new ArrayList<>());

            DataSet success = new DataSet();
            DataSet fail = new DataSet();
            DataSet ignore = new DataSet();

            // 该遍历是用于导入模版中的供应商信息
            data.first();
            while (data.fetch()) {
                DataRow dataIn = new DataRow();
                dataIn.copyValues(data.current());
                dataIn.setValue("GetLastUP_", false);

                // 付款方式未填或无法识别时默认为1：月结
                dataIn.setValue("PayType_", Utils.strToIntDef(dataIn.getString("PayType_"), 1));
                /*======== 该服务用于保存输入的供应商信息 ========*/
                ServiceSign svr = ScmServices.TAppSupInfo.Append.callLocal(this, dataIn);
                if (svr.isFail()) {
                    // A failure whose message contains "不允许重复" counts as a duplicate and is
                    // ignored. Every other failure is listed with the row's short name and the
                    // service message.
                    if (svr.dataOut().message().contains("不允许重复")) {
                        msgMap.get("ignore").add(svr.dataOut().message());
                        ignore.append().copyRecord(data.current());
                    } else {
                        fail.append().copyRecord(data.current());
                        msgMap.get("fail").add(
                                String.format("客户简称 %s 导入失败，原因：%s", data.getString("ShortName_"), svr.dataOut().message()));
                    }
                } else {
                    String msg = String.format("[%s,%s]导入成功！", svr.dataOut().head().getString("Code_"),
                            dataIn.getString("ShortName_"));
                    msgMap.get("success").add(msg);
                    success.append().copyRecord(data.current());
                }
            }

            // Each result group gets a link to resultExport with its type and a read-only text
            // area. getListString joins the messages one per line.
            new UIText(form).setText("<p>导入成功:<a href='TFrmSupInfo.resultExport?type=success'>点击下载导入成功的供应商资料</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("success")) + "</textarea>");

            new UIText(form).setText("<p>导入失败:<a href='TFrmSupInfo.resultExport?type=fail'>点击下载导入失败的供应商资料</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("fail")) + "</textarea>");

            new UIText(form).setText("<p>重复导入忽略:<a href='TFrmSupInfo.resultExport?type=ignore'>点击下载忽略的供应商资料</a></p>");
            new UIText(form).setText("<textarea rows='5' style='width: 60%' readonly='readonly' class='improtArea'>"
                    + getListString(msgMap.get("ignore")) + "</textarea>");

            // The three outcome sets are stored as JSON under "success", "fail" and "ignore", the
            // values the resultExport links pass as type.
            buff.setValue("success", success.json());
            buff.setValue("fail", fail.json());
            buff.setValue("ignore", ignore.json());
        }
    }

    public void resultExport() throws WriteException, IOException {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.importExcel")) {
            // type selects which stored set is exported: success, fail or ignore. The rows are
            // written through the same import template, so the downloaded file has the import
            // columns.
            String type = getRequest().getParameter("type");

            ImportExcel imp = new ImportExcel(getRequest(), getResponse());
            imp.setTemplateId("TFrmSupInfo.importExcel");
            imp.init();

            DataSet dataOut = new DataSet();
            dataOut.setJson(buff.getString(type));
            imp.setDataSet(dataOut);

            imp.exportTemplate();
        }
    }

    private String getListString(List<String> list) {
        // Joins the items with newlines and no trailing separator, so ["a","b"] gives "a\nb" and
        // an empty list gives "".
        StringBuilder result = new StringBuilder();
        for (String str : list) {
            if (result.length() > 0) {
                result.append("\n").append(str);
            } else {
                result.append(str);
            }
        }
        return result.toString();
    }

    /**
     * 供应商地图分布
     */
    public IPage hotmap() {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader top = jspPage.getHeader();
        top.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        top.setPageTitle("供应商地图分布");

        jspPage.addScriptFile("js/hotmap.js");
        jspPage.addScriptCode(html -> {
            html.println("initDeviceIcon('deviceBox');");
        });

        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("1、滑动鼠标滚轮可放大和缩小地图页面");
        section1.addLine("2、对着地图按住鼠标左键滑动可移动地图");

        // SupInfoPosition provides both the count of suppliers in use shown here and the point
        // list that getPositionList returns.
        SupInfoPosition supInfo = Application.getBean(this, SupInfoPosition.class);
        UISheetHelp section2 = new UISheetHelp(toolbar);
        section2.setCaption("数据汇总");
        section2.addLine(String.format("使用中供应商数量：%s", supInfo.getTotal(this)));

        // The map loads its points from the getPositionList action, and setPosition fixes the
        // initial view.
        UIHotMap map = new UIHotMap(jspPage, jspPage.getContent(),
                "TFrmSupInfo.getPositionList");
        map.setPosition("108.919244,34.539972");

        // The device switch box is added only on non-phone clients. Its images depend on whether
        // the client is in kanban mode.
        if (!getClient().isPhone()) {
            UIDiv deviceBox = new UIDiv(jspPage.getContent());
            deviceBox.setId("deviceBox");

            boolean isKanban = jspPage.getForm().getClient().isKanban();
            new UIImage(deviceBox).setSrc(isKanban ? ImageConfig.Device_Pc() : ImageConfig.Device_Kanban());
            new UIImage(deviceBox).setSrc(isKanban ? ImageConfig.Device_Pc_Hover() : ImageConfig.Device_Kanban_Hover()).setCssStyle("display: none;");
        }
        return jspPage;
    }

    public IPage getPositionList() {
        JsonPage jspPage = new JsonPage(this);
        SupInfoPosition supInfo = Application.getBean(this, SupInfoPosition.class);
        try {
            // Returns the supplier points as "list". Any exception becomes a failed result
            // carrying the exception message instead of an error page.
            Set<AMapInfo> list = supInfo.getList(this);
            jspPage.put("list", list);
        } catch (Exception e) {
            return jspPage.setResultMessage(false, e.getMessage());
        }
        return jspPage.setResultMessage(true, "success");
    }

    public IPage supUploadFile() {
        Vine012Upload jspPage = new Vine012Upload(this);

        // 当点击图片时触发事件
        jspPage.addScriptCode(html -> {
            html.println("$('#grid').viewer({");
            html.println("  url: 'data-original',");
            html.println("  rotatable: true,");// 启用旋转功能
            html.println("  scalable: false,");// 禁止缩放功能
            html.println("  fullscreen: false,");// 关闭全屏
            html.println("  title: false,");// 关闭图片标题
            html.println("});");

            html.println("$('.imgGridClass').click(function(event) {");
            html.println("  event.stopPropagation();");
            html.println("});");
        });

        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo.modify", "修改供应商资料");
        header.setPageTitle("附档");
        this.setName("夹带附档");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.supUploadFile")) {
            // supCode comes through this action's buffer. uploadFile, downloadFile and deleteFile
            // all redirect back here with it and leave their messages under the same key.
            String supCode = jspPage.getValue(buff, "supCode");
            if (Utils.isEmpty(supCode)) {
                jspPage.setMessage("供应商代码不允许为空");
                return jspPage;
            }

            jspPage.addScriptFile("js/modifyDocument-7.js");

            UIToolbar toolbar = jspPage.getToolBar(this);
            UISheetHelp section1 = new UISheetHelp(toolbar);
            section1.addLine("查看和上传附档文件");

            UploadView upload = jspPage.createUploadView(buff);
            upload.setAction("TFrmSupInfo.uploadFile");
            new StringField(upload, "供应商代码", "supCode").setHidden(true);
            new UploadField(upload, "附件", "file").setMultiple(true);

            upload.current().setValue("supCode", supCode);
            new ButtonField(upload.getButtons(), "上传", "submit", "upload").setOnclick("updateStatus()");
            upload.readAll();

            // Loads every attachment record for the company, then keeps only those whose supCode_
            // matches. The filtering happens in this loop rather than in the query.
            MongoQuery query = new MongoQuery(this);
            query.add("select * from %s", MongoTable.getSupInfo());
            query.add("where corpNo_='%s'", this.getCorpNo());
            query.open();
            DataSet ds = new DataSet();
            while (query.fetch()) {
                if (query.getString("supCode_").equals(supCode)) {
                    ds.append().copyRecord(query.current());
                }
            }
            ds.first();

            String ossSite = ObvoroOss.host();

            DataGrid grid = jspPage.createGrid(jspPage.getContent(), ds);
            ItField it = new ItField(grid);

            StringField col1 = new StringField(grid, "文件名", "fileName_", 10);
            col1.setShortName("");
            // File names link to the OSS host only for users with export permission. The path is
            // company number, "supInfo", supplier code and file name, the same layout used when
            // uploading.
            if (SecurityPolice.check(this, "purchase.base.manage", "export")) {
                col1.createUrl((record, url) -> {
                    String ossFile = String.format("%s/supInfo/%s/%s",
                            getCorpNo(), supCode, record.getString("fileName_"));
                    url.setSite(ossSite + "/" + ossFile);
                    url.setTarget("_blank");
                });
            }

            StringField fileType = new StringField(grid, "文件类型", "imageBox", 6);
            // 当中出现文件类头像或文件icon
            fileType.createText((data, html) -> {
                String ossPath = ossSite + String.format("/%s/supInfo/%s/%s", getCorpNo(), supCode, data.getString("fileName_"));
                String imgGridClass = "imgGridClass";
                String iconString = "<img style='max-height:1.25rem;' src=%s class=%s>";
                if (FileIcon.isImage(ossPath)) {
                    imgGridClass = "";
                }
                String icon = FileIcon.getIcon(ossPath);
                html.print(iconString, icon, imgGridClass);
            });

            DoubleField col2 = new DoubleField(grid, "文件大小", "fileSize_", 4);
            col2.createText((record, html) -> {
                // Size is divided by 1000 and shown with up to two decimals. A 2048-byte file
                // shows as "2.05KB".
                html.print(Utils.formatFloat("#.##", record.getDouble("fileSize_") / 1000) + "KB");
            });
            DateTimeField col3 = new DateTimeField(grid, "上传时间", "uploadTime_");

            OperaField opera1 = null;
            if (!getClient().isPhone()) {
                opera1 = new OperaField(grid);
                opera1.setShortName("").setValue("下载").createUrl((record, url) -> {
                    url.setSite("TFrmSupInfo.downloadFile");
                    url.putParam("fileName", record.getString("fileName_"));
                    url.putParam("supCode", supCode);
                });
            }

            OperaField opera2 = new OperaField(grid);
            opera2.setShortName("").setValue("删除").createUrl((record, url) -> {
                url.setSite("TFrmSupInfo.deleteFile");
                url.putParam("fileName", record.getString("fileName_"));
                url.putParam("supCode", supCode);
            });

            // On phones the columns are grouped into lines. opera1 is null on phones because the
            // download column is created only for other clients.
            if (getClient().isPhone()) {
                grid.addLine().addItem(it, col1, opera1, opera2);
                grid.addLine().addItem(col2, col3).setTable(true);
            }

            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }

        return jspPage;
    }

    /**
     * 上传文件
     */
    public IPage uploadFile() throws FileUploadException, IOException, DataValidateException {
        // Read from the query string first. For a multipart post the form's own supCode field, if
        // present, replaces it inside the loop below.
        String supCode = getRequest().getParameter("supCode");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.supUploadFile")) {
            // 权限检查
            if (!SecurityPolice.check(this, "purchase.base.manage", "insert")) {
                buff.setValue("msg", "您没有上传权限，请您与管理员联系！");
                // Without insert permission the user returns to the attachment page. It uses the
                // buffered supCode when the request gave none.
                return new RedirectPage(this, String.format("TFrmSupInfo.supUploadFile?supCode=%s", Utils.isEmpty(supCode) ? buff.getValue("supCode") : supCode));
            }
        }
        // Create a factory for disk-based file items
        DiskFileItemFactory factory = new DiskFileItemFactory();

        // Set factory constraints
        factory.setSizeThreshold(5 * 1024);

        // Create a new file upload handler
        ServletFileUpload upload = new ServletFileUpload(factory);

        List<FileItem> uploadFiles = upload.parseRequest(getRequest());
        String fileName = "";

        for (FileItem fileItem : uploadFiles) {
            if (!fileItem.isFormField()) {
                // Empty file parts are skipped, so submitting without choosing a file leaves
                // fileName empty and leads to the "select a file" message.
                if (fileItem.getSize() > 0) {
                    if ("".equals(supCode)) {
                        throw new DataValidateException("供应商代码不能为空");
                    }
                    // The name is lower-cased and '=', '<' and '>' become spaces. Tracing
                    // "A<B>=C.pdf" gives "a b  c.pdf".
                    fileName = fileItem.getName().toLowerCase().replace("=",
                                    " ").replace(">=", " ").replace("<=", " ")
                            .replace("<>", " ").replace(">", " ").replace("<", " ");
                    if ("file".equals(fileItem.getFieldName())) {
                        // 夹带附件
                        MongoQuery ds = new MongoQuery(this);
                        ds.add("select * from %s", MongoTable.getSupInfo());
                        ds.add("where corpNo_='%s'", this.getCorpNo());
                        ds.open();
                        ds.append();

                        // 记录附件信息至MongoDB
                        ds.setValue("corpNo_", this.getCorpNo());
                        ds.setValue("supCode_", supCode);
                        String ossFile = String.format("%s/supInfo/%s/%s",
                                this.getCorpNo(), supCode, fileName);
                        MongoOSS.upload(ossFile, fileItem.getInputStream(), null);
                        ds.setValue("fileName_", fileName);
                        ds.setValue("fileSize_", fileItem.getSize());
                        ds.setValue("uploadTime_", new Datetime());
                        ds.post();
                    }
                }
            } else {
                if ("supCode".equals(fileItem.getFieldName())) {
                    // Multipart form fields arrive decoded as ISO-8859-1. Taking those bytes back
                    // and decoding them as UTF-8 recovers non-Latin supplier codes.
                    supCode = new String(fileItem.getString().getBytes(StandardCharsets.ISO_8859_1),
                            StandardCharsets.UTF_8);
                }
            }
        }

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.supUploadFile")) {
            // The message depends on the last stored file name, so any saved file yields the
            // success text.
            if (!"".equals(fileName)) {
                buff.setValue("msg", "附件上传成功！");
            } else {
                buff.setValue("msg", "请先选择需要上传的附件！");
            }
        }
        return new RedirectPage(this,
                String.format("TFrmSupInfo.supUploadFile?supCode=%s", supCode));
    }

    /**
     * 下载文件
     */
    public IPage downloadFile() throws IOException {
        String fileName = getRequest().getParameter("fileName");
        String supCode = getRequest().getParameter("supCode");
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.supUploadFile")) {
            // 权限检查
            if (!SecurityPolice.check(this, "purchase.base.manage", "export")) {
                buff.setValue("msg", "您没有下载权限，请您与管理员联系！");
                return new RedirectPage(this,
                        String.format("TFrmSupInfo.supUploadFile?supCode=%s", supCode));
            }
        }

        String ossFile = String.format("%s/supInfo/%s/%s", this.getCorpNo(), supCode, fileName);
        // Resets the response and sends a binary attachment with a URL-encoded file name. When no
        // stored file matches, the headers go out with an empty body. Returning null tells the
        // framework the response is already written.
        getResponse().reset();
        getResponse().setContentType("application/octet-stream;charset=UTF-8");
        fileName = Utils.encode(fileName, StandardCharsets.UTF_8.name());
        getResponse().addHeader("Content-Disposition", "attachment;filename=" + fileName);
        Optional<GridFSFile> file = MongoOSS.findByName(ossFile);
        if (file.isPresent()) {
            MongoOSS.bucket().downloadToStream(file.get().getId(),
                    getResponse().getOutputStream());
        }
        return null;
    }

    /**
     * 删除附件
     */
    public IPage deleteFile() {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.supUploadFile")) {
            String fileName = getRequest().getParameter("fileName");
            String supCode = getRequest().getParameter("supCode");

            // Deleting needs the nullify right rather than delete or update.
            if (!SecurityPolice.check(this, "purchase.base.manage", "nullify")) {
                buff.setValue("msg", "您没有删除权限，请您与管理员联系！");
                return new RedirectPage(this,
                        String.format("TFrmSupInfo.supUploadFile?supCode=%s", supCode));
            }

            String ossFile = String.format("%s/supInfo/%s/%s",
                    this.getCorpNo(), supCode, fileName);
            try {
                MongoQuery ds = new MongoQuery(this);
                ds.add("select * from %s", MongoTable.getSupInfo());
                ds.add("where corpNo_='%s'", this.getCorpNo());
                ds.open();
                // Scans the company's records for the first one matching both supplier code and
                // file name. It removes that record and the OSS file, then stops. When nothing
                // matches, no message is set.
                while (ds.fetch()) {
                    if (ds.getString("supCode_").equals(supCode) && ds.getString("fileName_").equals(fileName)) {
                        ds.delete();
                        MongoOSS.delete(ossFile);
                        buff.setValue("msg", fileName + "已删除！");
                        break;
                    }
                }
            } catch (Exception e) {
                buff.setValue("msg", e.getMessage());
            }
            return new RedirectPage(this,
                    String.format("TFrmSupInfo.supUploadFile?supCode=%s", supCode));
        }
    }

    /**
     * 同步供应商至云仓
     */
    public IPage syncSupToCsm() throws Exception {
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TWebSup")) {
            // Without checked codes, no Code_ filter is applied and every supplier the entity
            // query returns is sent. For one company number the set is limited to suppliers whose
            // RegCode_ is that company.
            String[] items = getRequest().getParameterValues("checkBoxName");
            List<Object> list = new ArrayList<>();
            if (items != null && items.length > 0) {
                list.addAll(Arrays.asList(items));
            }

            DataSet dataSet = EntityMany.open(this, SupInfoEntity.class, where -> {
                if (!list.isEmpty())
                    where.in("Code_", list);
                // 指定企业只同步本企业登记的供应商
                if ("131001".equals(getCorpNo())) {
                    where.eq("RegCode_", getCorpNo());
                }
            }).dataSet().setReadonly(false);
            dataSet.head().setValue("net_corp_no_", getCorpNo());
            // 调用服务
            String asyncCorpNo = getRequest().getParameter("asyncCorpNo");
            ServiceSign svr1 = CsmServices.SvrCsmSupInfo.asyncSupInfo
                    .callRemote(new RemoteToken(this, asyncCorpNo), dataSet);

            // 修改后传回错误值
            if (svr1.isFail()) {
                buff.setValue("msg", svr1.message());
                return new RedirectPage(this, "TFrmSupInfo");
            } else {
                buff.setValue("msg", "操作成功！");
                return new RedirectPage(this, "TFrmSupInfo");
            }
        }
    }

    /**
     * 供应商自定义参数设置
     */
    public IPage ownerDetail() throws WorkingException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        String objCode = getRequest().getParameter("objCode");
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo.modify?code=" + objCode, "供应商资料");
        header.setPageTitle("供应商参数设置");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.ownerDetail")) {

            // Lists the option settings for one supplier, with obj_option_ set to 1 and objCode
            // taken from the request.
            ServiceSign svr = FinanceServices.SvrObjOption.searchSupOption.callLocal(this,
                    DataRow.of("obj_code_", objCode, "obj_option_", 1));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }

            DataSet dataOut = svr.dataOut();
            DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
            AbstractField it = new ItField(grid).setAlign("center");
            StringField name = new StringField(grid, "参数描述", "name_", 30);
            AbstractField valueField = new StringField(grid, "当前状态", "value_", 10).setAlign("center");
            valueField.setShortName("");
            valueField.createText((row, html) -> {
                String value = row.getString("value_");
                String beanName = row.getString("code_");
                //检查前两位字符是否都为大写，若不是则将首字母转为小写
                if (!beanName.substring(0, 2).toUpperCase().equals(beanName.substring(0, 2))) {
                    beanName = row.getString("code_").substring(0, 1).toLowerCase() + row.getString("code_").substring(1);
                }
                // The matching IObjOption bean turns the stored value into display text.
                // ownerModify uses the same naming rule to let that bean build its edit field.
                IObjOption cusOption = (IObjOption) Application.getBean(this, beanName);
                html.println(cusOption.getFieldName(value));
            });
            OperaField opera = new OperaField(grid);
            opera.setShortName("");
            opera.setValue("设置");

            opera.createUrl((record, url) -> {
                url.setSite("TFrmSupInfo.ownerModify");
                url.putParam("obj_code_", objCode);
                url.putParam("code_", record.getString("code_"));
            });

            if (getClient().isPhone()) {
                grid.addLine().addItem(it, opera);
                grid.addLine().addItem(name, valueField).setTable(true);
            }
        }

        return jspPage;
    }

    public IPage ownerModify() throws WorkingException, ServiceExecuteException {
        UICustomPage jspPage = new UICustomPage(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmSupInfo.ownerModify")) {
            // Both keys come through this action's buffer. The redirect after saving uses objCode
            // and code parameter names, so the reload relies on the buffered obj_code_ and code_
            // values.
            String objCode = jspPage.getValue(buff, "obj_code_");
            String code = jspPage.getValue(buff, "code_");
            UIHeader header = jspPage.getHeader();
            header.addLeftMenu("TFrmSupInfo.ownerDetail?objCode=" + objCode, "供应商参数设置");
            header.setPageTitle("设置");

            ServiceSign svr = FinanceServices.SvrObjOption.searchSupOption.callLocal(this,
                    DataRow.of("obj_code_", objCode, "code_", code));
            if (svr.isFail()) {
                return jspPage.setMessage(svr.message());
            }
            // A successful call with no rows means the option code is unknown. The page shows a
            // "does not exist" message instead of a form.
            if (svr.dataOut().eof()) {
                return jspPage.setMessage(String.format("参数 %s 不存在", code));
            }

            DataRow current = svr.dataOut().current();
            UIFormVertical form = jspPage.createForm();
            form.setRecord(current);
            form.setId("form");
            form.setAction("TFrmSupInfo.ownerModify");
            form.setCssClass("ownerModify");

            String beanName = code;
            //检查前两位字符是否都为大写，若不是则将首字母转为小写
            if (!beanName.substring(0, 2).toUpperCase().equals(beanName.substring(0, 2))) {
                beanName = code.substring(0, 1).toLowerCase() + code.substring(1);
            }
            // Hidden fields post the object and option codes back, so form.current() holds them
            // when sent to ownerModify.
            new StringField(form, "对象代码", "obj_code_").setHidden(true);
            new StringField(form, "参数代码", "code_").setHidden(true);

            IObjOption cusOption = (IObjOption) Application.getBean(this, beanName);
            cusOption.setField(form);

            jspPage.getFooter().addButton("保存", String.format("javascript:submitForm('%s','ownerModify')", form.getId()));
            // readAll returns the submit value. A non-empty value saves the form row, buffers the
            // outcome and redirects. An empty value shows the form and any pending message.
            String submit = form.readAll();

            if (!Utils.isEmpty(submit)) {
                ServiceSign modify = FinanceServices.SvrObjOption.ownerModify.callLocal(this, form.current());
                if (modify.isFail()) {
                    buff.setValue("msg", modify.message());
                } else {
                    buff.setValue("msg", "修改成功");
                }
                return new RedirectPage(this, new UIUrl()
                        .setSite("TFrmSupInfo.ownerModify")
                        .putParam("objCode", objCode)
                        .putParam("code", code).getHref());
            }
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
            return jspPage;
        }
    }


    @Override
    public String _call(String funcId) throws Exception {
        // Passes every function id to the default dispatcher, which maps request actions to the
        // public methods above.
        return super.callDefault(funcId);
    }
}
