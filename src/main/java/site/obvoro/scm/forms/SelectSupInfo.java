/*
 * Builds a supplier picker page in which a search box and the current category feed a local
 * supplier-download service. Category rows in the result become navigation links, and the
 * remaining suppliers are shown as a card list on phones or as a grid elsewhere. Each supplier row
 * has a 选择 link to the buffered select target, carrying its code. A per-user memory buffer named
 * after the form carries the title, current category, select target and a one-time message between
 * requests. Two passports decide whether the mobile number and the payable amount are shown.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.fields.DoubleField;
import cn.cerc.ui.fields.ItField;
import cn.cerc.ui.fields.OperaField;
import cn.cerc.ui.fields.StringField;
import cn.cerc.ui.grid.DataGrid;
import cn.cerc.ui.other.UrlMenu;
import cn.cerc.ui.ssr.block.SsrBlockStyleDefault;
import cn.cerc.ui.ssr.block.VuiBlock1101;
import cn.cerc.ui.ssr.block.VuiBlock2101;
import cn.cerc.ui.ssr.block.VuiBlock310101;
import cn.cerc.ui.ssr.block.VuiChunk;
import cn.cerc.ui.ssr.form.SsrFormStyleDefault;
import cn.cerc.ui.ssr.form.VuiForm;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.LinkBothField;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.style.SsrChunkStyleCommon;

@Webform(module = "my", name = "选择供应商", group = MenuGroupEnum.其它工具)
@Permission("users")
@Component
@Scope("prototype")
public class SelectSupInfo extends CustomForm {

    /**
     * Category code prefix, used both as the default objType and to tell category rows apart from
     * supplier rows in the downloaded data: any row whose Code_ starts with it is treated as a
     * category node.
     */
    public static final String ObjSupType = "1002";

    @Override
    public IPage execute() {
        var jspPage = new UICustomPage(this);
        var header = jspPage.getHeader();
        var toolbar = jspPage.getToolBar(this);
        // 顶工具条
        var section = new UISheetUrl(toolbar);
        {
            var url1 = section.addUrl();
            url1.setName("供应商资料维护");
            url1.setSite("TFrmSupInfo");
            // 有“采购基础管理”的权限的人员才可以浏览供应商的“手机号码”
            var ps1 = new PassportRecord(this, "purchase.base.manage");
            // 有“应付账款管理”的权限的人员才可以浏览供应商对应的“应付款”
            var ps2 = new PassportRecord(this, "acc.ap.manage");

            // The buffer is keyed by user code and the name SelectSupInfo and is closed when the
            // block ends. selectTitle and selectTarget are read from it here but never written in
            // this file, so they must already be in the same buffer when the page opens.
            try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "SelectSupInfo")) {
                header.setPageTitle(buff.getString("selectTitle"));

                VuiForm search = new VuiForm(jspPage.getContent());
                search.buffer(buff).action("SelectSupInfo");
                search.dataRow(new DataRow());
                search.strict(false);
                SsrFormStyleDefault style = search.defaultStyle();
                search.templateId(this.getClass().getSimpleName() + "_execute_search");
                search.addBlock(style.getSearchTextButton().field("SearchText_").autofocus(true));
                search.loadConfig(this);
                // readAll fills the form's data row from the request, using "submit" as the
                // trigger, so the SearchText_ value is ready before it is copied into the service
                // input below.
                search.readAll(this.getRequest(), "submit");

                String objType = jspPage.getValue(buff, "objType");
                // An empty value means no category was chosen, so the page falls back to
                // ObjSupType and stores it in the buffer for later requests.
                if ("".equals(objType)) {
                    objType = ObjSupType;
                    buff.setValue("objType", objType);
                }

                // 获取供应商数据
                DataRow headIn = DataRow.of("Disable_", false, "ObjType_", objType, "Final_", true);
                // The fixed filters are set first and the search row is copied over them, so a
                // search field with the same name would replace a default. For example, objType
                // 10020001 plus a search text sends Disable_ false, ObjType_ 10020001, Final_ true
                // and SearchText_.
                headIn.copyValues(search.dataRow());
                ServiceSign svr = ScmServices.TAppSupInfo.Download.callLocal(this, headIn);
                if (svr.isFail()) {
                    // 服务调用失败
                    jspPage.setMessage(svr.message());
                    return jspPage;
                } else {
                    // 获取数据
                    DataSet dataOut = svr.dataOut();
                    UIGroupBox levels = new UIGroupBox(jspPage.getContent());
                    levels.setId("category");
                    // 分类节点作为导航菜单显示，并从列表中移除
                    while (dataOut.fetch()) {
                        if (dataOut.getString("Code_").startsWith(ObjSupType)) {
                            UrlMenu url = new UrlMenu(levels);
                            url.setName(dataOut.getString("ShortName_"));
                            url.setUrl(String.format("SelectSupInfo?objType=%s", dataOut.getString("Code_")));
                            url.setCssStyle("padding-right:1.5em;");
                            dataOut.delete();
                        }
                    }
                    // 获取上级数据
                    UrlMenu urlParent = null;
                    // The parent category is the current code minus its last four characters. For
                    // example, 10020001 links back to 1002, while 1002 itself (length 4) gets no
                    // 返回上级 link.
                    if (!"".equals(objType) && objType.length() > 4) {
                        urlParent = new UrlMenu(null);
                        urlParent.setName("返回上级");
                        urlParent.setUrl(String.format("SelectSupInfo?objType=%s", objType.substring(0, objType.length() - 4)));
                    }
                    if (urlParent != null) {
                        levels.addComponent(urlParent);
                    }
                    if (this.getClient().isPhone()) {
                        // 移动端
                        VuiChunk chunk = new VuiChunk(jspPage.getContent());
                        // The fetch loop above left the cursor past the last row, so it is rewound
                        // before the chunk reads the data set.
                        dataOut.first();
                        chunk.dataSet(dataOut);
                        chunk.strict(false);
                        SsrBlockStyleDefault chunkStyle = chunk.defaultStyle();
                        var chunkCommonStyle = new SsrChunkStyleCommon();
                        {
                            VuiBlock310101 block = new VuiBlock310101(chunk);
                            block.slot0(chunkStyle.getIt());
                            // The link is built by a supplier that reads Code_ from dataOut's
                            // current row when called, so each card gets the code of whichever row
                            // is current at render time. It opens the SupInfo detail page in a new
                            // tab.
                            block.slot1(chunkCommonStyle.getLinkBothField(dataOut, "", "ShortName_").url(() -> {
                                var link = new UrlRecord();
                                link.setSite("SupInfo");
                                link.putParam("code", dataOut.getString("Code_"));
                                link.setTarget("_blank");
                                return link.getUrl();
                            }));
                            // The select link is the buffered target page with the row code
                            // appended as ?code=. For example, target X and code Y give X?code=Y.
                            String selectTarget = buff.getString("selectTarget");
                            block.slot2(chunkStyle.getOpera(() -> {
                                var link = new UrlRecord();
                                link.setSite(String.format("%s?code=%s", selectTarget, dataOut.getString("Code_")));
                                return link.getUrl();
                            }).text("选择"));
                        }
                        {
                            VuiBlock2101 block = new VuiBlock2101(chunk);
                            block.slot0(chunkStyle.getRowString2("联系人", "Contact_"));
                            // The payable amount slot is filled only for operators holding
                            // acc.ap.manage; the contact slot is always filled.
                            if (ps2.isExecute()) {
                                block.slot1(chunkStyle.getRowNumber("应付账款", "PRAmount"));
                            }
                        }
                        // The whole mobile-number block is left out of the card unless the
                        // operator holds purchase.base.manage.
                        if (ps1.isExecute()) {
                            VuiBlock1101 block = new VuiBlock1101(chunk);
                            block.slot0(chunkStyle.getRowString2("手机号码", "Mobile_"));
                        }
                    } else {
                        // 数据记录显示
                        DataGrid grid = jspPage.createGrid(jspPage.getContent(), dataOut);
                        new ItField(grid);
                        String selectTarget = buff.getString("selectTarget");
                        OperaField opera = new OperaField(grid);
                        opera.setShortName("");
                        // Renders a raw anchor for each record, pointing at
                        // selectTarget?code=<Code_>, in the same form as the phone branch's select
                        // link.
                        opera.createText((record, html) -> {
                            String supCode = record.getString("Code_");
                            html.print("<a href=\"%s?code=%s\">选择</a>", selectTarget, supCode);
                        });

                        // 供应商
                        LinkBothField col1 = new LinkBothField(grid, "供应商简称", "ShortName_", "VineCorp_");
                        col1.setShortName("");
                        col1.createUrl((record, link) -> {
                            link.setSite("SupInfo");
                            link.putParam("code", record.getString("Code_"));
                            link.setTarget("_blank");
                        });

                        // Contact is always shown. Mobile and payable columns are added only when
                        // the matching passport allows it, so the grid's column set depends on the
                        // operator.
                        new StringField(grid, "联系人", "Contact_", 6);
                        if (ps1.isExecute()) {
                            new StringField(grid, "手机号码", "Mobile_", 6);
                        }
                        // 需要有应付款的权限才能查看应付款金额
                        if (ps2.isExecute()) {
                            new DoubleField(grid, "应付账款", "PRAmount", 4);
                        }
                    }
                }

                // A buffered message is shown once and then cleared, so it does not reappear on
                // the next load.
                String msg = jspPage.getValue(buff, "msg");
                if (!"".equals(msg)) {
                    jspPage.setMessage(msg);
                    buff.setValue("msg", "");
                }
            }
        }
        return jspPage;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        // No extra entry points: every function code is passed to the base class default handling.
        return super.callDefault(funcCode);
    }

}
