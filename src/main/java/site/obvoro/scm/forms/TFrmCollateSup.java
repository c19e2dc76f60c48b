/*
 * Web form that links one of the user's own part codes to a part of an upstream supplier. It has a
 * desktop view (execute), a phone view (execute_phone), a confirmation page (setCollate) and two
 * actions (append, delete). Every method opens the same per-user MemoryBuffer named after this
 * form, so the values supCode, supPart, partCode and msg are shared between requests. Each view
 * checks supCode and supPart, resolves the supplier's corporation number and asks
 * TAppCollateSup.getPartInfo for the upstream part and its current link. append and delete store a
 * result text under msg, clear partCode and redirect back here, where the next view shows msg once
 * and then empties it.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.core.RedirectPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UrlRecord;
import cn.cerc.ui.phone.Block102;
import cn.cerc.ui.phone.Block104;
import cn.cerc.ui.phone.Block107;
import cn.cerc.ui.phone.Block112;
import cn.cerc.ui.phone.Block307;
import cn.cerc.ui.vcl.UIForm;
import cn.cerc.ui.vcl.UIText;
import cn.cerc.ui.vcl.ext.UIGroupBox;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.crm.entity.MySupCorpInfo;
import site.obvoro.common.pdm.bo.Class1Record;
import site.obvoro.common.pdm.bo.PartClassList;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.bo.SupNotFindException;
import site.obvoro.common.stock.StockServices;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.page.JspPageDialog;
import site.obvoro.common.ui.parts.UIFooter;
import site.obvoro.common.ui.parts.UIHeader;
import site.obvoro.common.ui.parts.UISheetCard;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UISheetUrl;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * Registered as a web form under the TLink module and guarded by the conn.base.manage permission.
 * Prototype scope makes Spring create a new instance on each lookup. The class has no fields and
 * carries state across requests only through the MemoryBuffer.
 */
@Webform(module = "TLink", name = "对照上游商品", group = MenuGroupEnum.基本设置)
@Permission("conn.base.manage")
@Component
@Scope("prototype")
public class TFrmCollateSup extends CustomForm {

    /**
     * Desktop view. It shows a card with the upstream part and a second card that either shows the
     * linked own part with a delete link or offers a form to create the link. A failed service
     * call, or an empty supCode or supPart, stops rendering and returns the page with only the
     * message.
     */
    @Override
    public IPage execute() throws DataValidateException, SupNotFindException {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("对照上游商品");

        // 页面上方菜单：网址列表+帮助文件提示
        UIToolbar toolbar = jspPage.getToolBar(this);
        UISheetHelp section1 = new UISheetHelp(toolbar);
        section1.addLine("如果您的料号未与上游建立对照关系，请您先设置对照关系，才能进行上游接单操作！");
        UISheetUrl section2 = new UISheetUrl(toolbar);
        section2.addUrl().setName("进货单").setSite("TFrmTranAB");

        // The try-with-resources closes the buffer on every exit, including the early returns. The
        // key (user code plus form name) is the same in all methods, so values written by append
        // or delete are seen here.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCollateSup")) {
            String supCode = jspPage.getValue(buff, "supCode");
            // supCode is checked before getSupCorpNo, so an empty code never reaches the supplier
            // lookup.
            if ("".equals(supCode)) {
                jspPage.setMessage("供应商代码不允许为空!");
                return jspPage;
            }
            // The lookup runs before supPart is checked. A SupNotFindException or
            // DataValidateException from it leaves execute instead of becoming a page message.
            String supCorpNo = getSupCorpNo(supCode);
            String supPart = jspPage.getValue(buff, "supPart");
            if ("".equals(supPart)) {
                jspPage.setMessage("上游料号不允许为空!");
                return jspPage;
            }

            // 获取上游料号的资料
            var svr = ScmServices.TAppCollateSup.getPartInfo.callLocal(this,
                    DataRow.of("SupCorpNo_", supCorpNo, "SupCode_", supCode, "SupPart_", supPart));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            // The head row carries both sides: the Sup* fields of the upstream part, the Cus*
            // fields of the linked own part, and the CollateSup_ flag that chooses which branch is
            // rendered below.
            DataRow record1 = svr.dataOut().head();
            UISheetCard card1 = new UISheetCard(jspPage.getDocument().getContent());
            card1.setCaption("上游资料");
            // Service text is passed through escapeHtml because UIText content is written as
            // markup. A '<' in a description shows as text instead of opening a tag.
            new UIText(card1).setText(String.format("上游料号：%s", escapeHtml(record1.getString("SupPart_"))));
            new UIText(card1).setText(String.format("品名规格：%s", escapeHtml(record1.getString("SupDesc_"))));
            new UIText(card1).setText(String.format("商品单位：%s", escapeHtml(record1.getString("SupUnit_"))));
            new UIText(card1).setText(String.format("商品品牌：%s", escapeHtml(record1.getString("SupBrand_"))));
            new UIText(card1).setText(String.format("商品类别：%s", escapeHtml(record1.getString("SupClass_"))));

            UISheetCard card2 = new UISheetCard(jspPage.getDocument().getContent());
            card2.setCaption("我的资料");

            // When CollateSup_ is false, no own part is linked yet, so the card offers a way to
            // enter one instead of showing Cus* fields.
            boolean collateSup = record1.getBoolean("CollateSup_");
            if (!collateSup) {
                new UIText(card2).setText("请前往 <a href='TFrmPartInfo'>商品基本资料</a> 获取您要与上游对照的料号");
                // This raw form submits the typed partCode to TFrmCollateSup.append. append reads
                // it through getValue along with supCode and supPart from the shared buffer.
                new UIText(card2).setText("<form id='form1' action='TFrmCollateSup.append'><input id='partCode' name='partCode' value='' placeholder='填写您的商品料号进行对照' />  <button>建立对照</button></form>");
            } else {
                new UIText(card2).setText(String.format("我的料号：%s", escapeHtml(record1.getString("CusPart_"))));
                new UIText(card2).setText(String.format("品名规格：%s", escapeHtml(record1.getString("CusDesc_"))));
                new UIText(card2).setText(String.format("商品单位：%s", escapeHtml(record1.getString("CusUnit_"))));
                new UIText(card2).setText(String.format("商品品牌：%s", escapeHtml(record1.getString("CusBrand_"))));
                new UIText(card2).setText(String.format("商品类别：%s", escapeHtml(record1.getString("CusClass_"))));
                // The link hands the linked own part code to delete as partCode. delete combines
                // it with the supCode and supPart held in the buffer.
                new UIText(card2).setText("<a href='TFrmCollateSup.delete?partCode=" + escapeHtml(record1.getString("CusPart_")) + "';>删除对照</a>");
            }

            // 上个操作的消息
            String msg = jspPage.getValue(buff, "msg");
            // msg is set by append or delete before they redirect. It is cleared after display so
            // the message appears only once.
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    /**
     * Phone view. The upstream block matches the desktop one, but values go into Block112 rows
     * without escapeHtml. When no link exists, it shows a filterable list of own parts. Each entry
     * opens setCollate with that part's code.
     */
    public IPage execute_phone() throws Exception {
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.setPageTitle("对照上游商品");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCollateSup")) {
            String supCode = jspPage.getValue(buff, "supCode");
            if ("".equals(supCode)) {
                jspPage.setMessage("供应商代码不允许为空");
                return jspPage;
            }
            String supCorpNo = getSupCorpNo(supCode);
            String supPart = jspPage.getValue(buff, "supPart");
            if ("".equals(supPart)) {
                jspPage.setMessage("上游商品料号不允许为空");
                return jspPage;
            }

            // 获取上游的资料
            var svr = ScmServices.TAppCollateSup.getPartInfo.callLocal(this,
                    DataRow.of("SupCorpNo_", supCorpNo, "SupCode_", supCode, "SupPart_", supPart));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            Block102 header1 = new Block102(jspPage.getContent());
            header1.getTitle().setText("上游商品资料");

            UIGroupBox box1 = new UIGroupBox(jspPage.getContent());
            DataRow record = svr.dataOut().head();
            new Block112(box1).setLeftText("上游料号：").setRightText(record.getString("SupPart_"));
            new Block112(box1).setLeftText("品名规格：").setRightText(record.getString("SupDesc_"));
            new Block112(box1).setLeftText("商品单位：").setRightText(record.getString("SupUnit_"));
            new Block112(box1).setLeftText("商品品牌：").setRightText(record.getString("SupBrand_"));
            new Block112(box1).setLeftText("商品类别：").setRightText(record.getString("SupClass_"));

            Block102 header2 = new Block102(jspPage.getContent());
            header2.getTitle().setText("我的商品资料");

            UIGroupBox box2 = new UIGroupBox(jspPage.getContent());
            boolean collateSup = record.getBoolean("CollateSup_");
            // If a link exists, the footer gets a delete button whose URL carries CusPart_ as
            // partCode, in the same way as the desktop link.
            if (collateSup) {
                Block112 line21 = new Block112(box2);
                line21.setLeftText("我的料号：");
                line21.setRightText(record.getString("CusPart_"));
                Block112 line22 = new Block112(box2);
                line22.setLeftText("品名规格：");
                line22.setRightText(record.getString("CusDesc_"));
                Block112 line23 = new Block112(box2);
                line23.setLeftText("商品单位：");
                line23.setRightText(record.getString("CusUnit_"));
                Block112 line24 = new Block112(box2);
                line24.setLeftText("商品品牌：");
                line24.setRightText(record.getString("CusBrand_"));
                Block112 line25 = new Block112(box2);
                line25.setLeftText("商品类别：");
                line25.setRightText(record.getString("CusClass_"));
                UIFooter footer = jspPage.getFooter();
                footer.addButton("删除对照", String.format("TFrmCollateSup.delete?partCode=%s", record.getString("CusPart_")));
            } else {
                // The search form posts back to this form itself. The brand, class1 and searchBox
                // values read below therefore reflect the last submission, or whatever getValue
                // finds for the buffer.
                UIForm acform = new UIForm(box2);
                acform.setAction("TFrmCollateSup");
                acform.setId("form2");

                // 读取用户设置的值
                String brand = jspPage.getValue(buff, "brand");
                String class1 = jspPage.getValue(buff, "class1");
                String searchText = jspPage.getValue(buff, "searchBox");

                Block107 block11 = new Block107(acform);
                block11.getCaption().setText("商品品牌：");
                block11.getInput().setName("brand");
                block11.getInput().setValue(brand);
                block11.getInput().setPlaceholder("请点击选择商品品牌");

                // getBrands puts the "所有品牌" entry first, ahead of the brands from the service. A
                // service failure throws WorkingException out of execute_phone.
                List<String> brands = getBrands();
                for (String brandName : brands) {
                    block11.getItems().add(brandName);
                }

                Block107 block21 = new Block107(acform);
                block21.setId("pType1");
                block21.getCaption().setText("商品大类：");
                block21.getInput().setName("class1");
                block21.getInput().setValue(class1);
                block21.getInput().setType("text");
                block21.getInput().setPlaceholder("请点击选择商品大类");

                // getClass1 lists the names from PartClassList for the current corporation. Unlike
                // brands, there is no "all" entry.
                List<String> class1List = getClass1();
                for (String str : class1List) {
                    block21.getItems().add(str);
                }

                Block104 block5 = new Block104(acform);
                block5.getInput().setId("searchBox");
                block5.getInput().setName("searchBox");
                block5.getInput().setValue(searchText);
                block5.getInput().setAutofocus(true);
                block5.getSubmit().setName("submit");
                block5.getSubmit().setValue("search");

                // The own-part list is filtered by the search text, brand and major class typed
                // into the form. A failure ends the page before the list group is built.
                var svr2 = StockServices.TAppPartStock.download.callLocal(this, DataRow.of("SearchText_", searchText, "Brand_", brand, "Class1_", class1));
                if (svr2.isFail()) {
                    jspPage.setMessage(svr2.message());
                    return jspPage;
                }

                DataSet dataOut = svr2.dataOut();
                // The service returns a status text in the head row, which is shown as the page
                // message. The msg block at the end runs after this, so a stored msg is set last.
                jspPage.setMessage(dataOut.head().getString("message"));
                UIGroupBox box31 = new UIGroupBox(jspPage.getContent());
                // Each fetched row becomes one Block307 card. Zero rows leave box31 empty with
                // only the head message.
                while (dataOut.fetch()) {
                    Block307 block6 = new Block307(box31);
                    String desc = dataOut.getString("Desc_");
                    String spec = dataOut.getString("Spec_");
                    // The spec is joined to the description only when present. For example, Desc_
                    // "Bolt" and Spec_ "M6" give "Bolt_M6", while an empty spec leaves "Bolt".
                    if (!"".equals(spec)) {
                        desc = desc + "_" + spec;
                    }
                    block6.getTitle().setText(desc);
                    block6.addItem("商品品牌：" + dataOut.getString("Brand_"));

                    String partClass1 = dataOut.getString("Class1_");
                    String partClass2 = dataOut.getString("Class2_");
                    String partClass3 = dataOut.getString("Class3_");
                    // Classes are joined with '-' and empty levels are skipped. "A","B","C" gives
                    // "A-B-C", and "A","","C" gives "A-C".
                    if (!"".equals(partClass2)) {
                        partClass1 = partClass1 + "-" + partClass2;
                    }
                    if (!"".equals(partClass3)) {
                        partClass1 = partClass1 + "-" + partClass3;
                    }
                    block6.addItem("商品类别：" + partClass1);

                    block6.addItem("商品料号：" + dataOut.getString("Code_"));
                    UrlRecord url = block6.getUrl();
                    // Tapping a card opens setCollate with that row's Code_ as partCode, which
                    // becomes the own part proposed for the link.
                    url.setSite("TFrmCollateSup.setCollate");
                    url.putParam("partCode", dataOut.getString("Code_"));
                }
            }

            // 上个操作的消息
            String msg = jspPage.getValue(buff, "msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    // 设置上下游商品料号的对照
    public IPage setCollate() throws DataValidateException, SupNotFindException {
        // Confirmation page. It shows the upstream part beside the chosen own part and offers a
        // footer button that calls append. It does not change the link itself. It needs supCode,
        // supPart and partCode to be non-empty and stops with a message at the first empty one.
        UICustomPage jspPage = new UICustomPage(this);
        UIHeader header = jspPage.getHeader();
        header.addLeftMenu("TFrmCollateSup", "对照上游商品");
        header.setPageTitle("设置商品对照");

        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCollateSup")) {
            String supCode = jspPage.getValue(buff, "supCode");
            if ("".equals(supCode)) {
                jspPage.setMessage("供应商代码不允许为空!");
                return jspPage;
            }
            String supCorpNo = getSupCorpNo(supCode);
            String supPart = jspPage.getValue(buff, "supPart");
            if ("".equals(supPart)) {
                jspPage.setMessage("上游商品料号不允许为空");
                return jspPage;
            }
            // partCode normally comes from the Block307 link in execute_phone.
            String partCode = jspPage.getValue(buff, "partCode");
            if ("".equals(partCode)) {
                jspPage.setMessage("我的商品料号不允许为空");
                return jspPage;
            }

            // 获取上游的资料
            var svr = ScmServices.TAppCollateSup.getPartInfo.callLocal(this,
                    DataRow.of("SupCorpNo_", supCorpNo, "SupCode_", supCode, "SupPart_", supPart));
            if (svr.isFail()) {
                jspPage.setMessage(svr.message());
                return jspPage;
            }

            Block102 header1 = new Block102(jspPage.getContent());
            header1.getTitle().setText("上游商品资料");

            UIGroupBox box1 = new UIGroupBox(jspPage.getContent());

            DataRow record = svr.dataOut().head();
            new Block112(box1).setLeftText("上游料号：").setRightText(record.getString("SupPart_"));
            new Block112(box1).setLeftText("品名规格：").setRightText(record.getString("SupDesc_"));
            new Block112(box1).setLeftText("商品单位：").setRightText(record.getString("SupUnit_"));
            new Block112(box1).setLeftText("商品品牌：").setRightText(record.getString("SupBrand_"));
            new Block112(box1).setLeftText("商品类别：").setRightText(record.getString("SupClass_"));

            // The own part is fetched by its exact code through the same download service that
            // execute_phone uses for searching.
            var svr2 = StockServices.TAppPartStock.download.callLocal(this, DataRow.of("Code_", partCode));
            if (svr2.isFail()) {
                jspPage.setMessage(svr2.message());
                return jspPage;
            }

            DataSet dataOut = svr2.dataOut();

            Block102 header2 = new Block102(jspPage.getContent());
            header2.getTitle().setText("我的商品资料");

            UIGroupBox box2 = new UIGroupBox(jspPage.getContent());

            // Fields are read from the result's current record without a fetch loop, so only one
            // part is shown. Desc/spec and class joining follow the same rules as the list in
            // execute_phone.
            new Block112(box2).setLeftText("我的料号：").setRightText(dataOut.getString("Code_"));

            String desc = dataOut.getString("Desc_");
            String spec = dataOut.getString("Spec_");
            if (!"".equals(spec)) {
                desc = desc + "_" + spec;
            }
            new Block112(box2).setLeftText("品名规格：").setRightText(desc);

            new Block112(box2).setLeftText("商品单位：").setRightText(dataOut.getString("Unit_"));

            new Block112(box2).setLeftText("商品品牌：").setRightText(dataOut.getString("Brand_"));

            String partClass1 = dataOut.getString("Class1_");
            String partClass2 = dataOut.getString("Class2_");
            String partClass3 = dataOut.getString("Class3_");
            if (!"".equals(partClass2)) {
                partClass1 = partClass1 + "-" + partClass2;
            }
            if (!"".equals(partClass3)) {
                partClass1 = partClass1 + "-" + partClass3;
            }
            new Block112(box2).setLeftText("商品类别：").setRightText(partClass1);

            UIFooter footer = jspPage.getFooter();
            // The append URL has no partCode parameter. append must find the chosen code through
            // getValue on the shared buffer.
            footer.addButton("设置商品对照", "TFrmCollateSup.append");
        }
        return jspPage;
    }

    // 删除上下游商品的对照
    public IPage delete() throws DataValidateException, SupNotFindException {
        // The dialog page is used only to read values together with the buffer. It is never
        // returned, since the method always ends with a redirect.
        JspPageDialog jspPage = new JspPageDialog(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCollateSup")) {
            String supCode = jspPage.getValue(buff, "supCode");
            String supPart = jspPage.getValue(buff, "supPart");
            String partCode = jspPage.getValue(buff, "partCode");
            // Unlike the views, delete and append skip the empty checks. An empty supCode goes
            // straight to getSupCorpNo, and empty values go to the service, which decides whether
            // they fail.
            String supCorpNo = getSupCorpNo(supCode);

            // 删除对照
            var svr = ScmServices.TAppCollateSup.delete.callLocal(this, DataRow.of("PartCode_", partCode,
                    "SupCorpNo_", supCorpNo, "SupCode_", supCode, "SupPart_", supPart));
            // The outcome is not shown here but parked in msg. The redirected view displays it and
            // then clears it.
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", "成功删除与上游商品的对照关系");
            }

            // partCode is cleared whatever the outcome, so a stale own part code is not reused by
            // a later setCollate or append.
            buff.setValue("partCode", "");
        }

        // 重定向回对照上游商品页面
        return new RedirectPage(this, "TFrmCollateSup");
    }

    // 增加上下游商品的对照
    public IPage append() throws DataValidateException, SupNotFindException {
        // Mirror of delete. It calls TAppCollateSup.append with the same four fields and reports
        // through msg in the same way.
        JspPageDialog jspPage = new JspPageDialog(this);
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, getUserCode(), "TFrmCollateSup")) {
            String supCode = jspPage.getValue(buff, "supCode");
            String supPart = jspPage.getValue(buff, "supPart");
            String partCode = jspPage.getValue(buff, "partCode");
            String supCorpNo = getSupCorpNo(supCode);

            // 增加对照
            var svr = ScmServices.TAppCollateSup.append.callLocal(this, DataRow.of("PartCode_", partCode,
                    "SupCorpNo_", supCorpNo, "SupCode_", supCode, "SupPart_", supPart));
            if (svr.isFail()) {
                buff.setValue("msg", svr.message());
            } else {
                buff.setValue("msg", "成功建立与上游商品的对照关系");
            }

            // Clearing partCode after linking means a repeated append without a new code sends an
            // empty PartCode_ to the service.
            buff.setValue("partCode", "");
        }

        // 重定向回对照上游商品页面
        return new RedirectPage(this, "TFrmCollateSup");
    }

    /**
     * Replaces the five HTML special characters with entities, e.g. "a<b & 'c'" becomes "a&lt;b
     * &amp; &#39;c&#39;". Null comes back as null and an empty string as empty. Other characters
     * are copied unchanged. The builder starts at the input length and grows when entities are
     * added.
     */
    private static String escapeHtml(String text) {
        if (text == null)
            return null;
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '&' -> sb.append("&amp;");
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }

    private String getSupCorpNo(String supCode) throws DataValidateException, SupNotFindException {
        // Resolves the supplier code to the supplier's corporation number within the current
        // user's corporation. Every method calls this before talking to TAppCollateSup.
        return MySupCorpInfo.getSupCorpNo(this, this.getCorpNo(), supCode);
    }

    private List<String> getBrands() throws WorkingException {
        List<String> items = new ArrayList<>();
        // The "所有品牌" entry is placed first so the brand picker offers an unfiltered choice, with
        // the service's brands following in fetch order.
        items.add("所有品牌");
        var svr = ScmServices.TAppSCMBrand.Search_Brand.callLocal(this);
        if (svr.isFail()) {
            // A failed brand search throws instead of returning a partial list, so the phone view
            // never shows the picker with only the placeholder entry.
            throw new WorkingException(svr.message());
        }
        DataSet dataOut = svr.dataOut();
        while (dataOut.fetch()) {
            items.add(dataOut.getString("Brand_"));
        }
        return items;
    }

    private List<String> getClass1() throws WorkingException {
        List<String> items = new ArrayList<>();
        // Only names are kept. The picker stores the chosen name in class1, which goes to the
        // download service as Class1_.
        List<Class1Record> list = PartClassList.getClass1(this, getCorpNo());
        for (Class1Record item : list) {
            items.add(item.getName());
        }
        return items;
    }


    /**
     * Passes the requested function id to the base class's default dispatch. The named methods
     * (execute, setCollate, append, delete) are reached through that path by id.
     */
    public String _call(String funcId) throws Exception {
        return super.callDefault(funcId);
    }

}
