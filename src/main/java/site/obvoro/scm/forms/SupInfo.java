/*
 * Shows a read-only detail page for the supplier named by the code request parameter. The supplier
 * record comes from a local download service, and the page stops with a message unless exactly one
 * row comes back. It then adds a basic-data card, a card of this month's purchase and payable
 * figures when the operator passes acc.ap.manage, and a card for the linked system account.
 * getPurInfo chains two local service calls for the current month into a PurInfoRecord and returns
 * it partly filled if either call fails or does not return exactly one row. A per-user buffer
 * named SupInfo supplies a one-time message that is cleared after display.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.other.MemoryBuffer;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.OperatorData;
import cn.cerc.mis.security.PassportRecord;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.SecurityPolice;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.mvc.AbstractPage;
import cn.cerc.ui.other.UrlMenu;
import cn.cerc.ui.vcl.UIText;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.BufferType;
import site.obvoro.common.core.TBType;
import site.obvoro.common.finance.FinanceServices;
import site.obvoro.common.scm.ScmServices;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetCard;
import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.scm.PurInfoRecord;

@Webform(module = "my", name = "供应商资料维护", group = MenuGroupEnum.其它工具)
@Permission("purchase.base.manage")
@Component
@Scope("prototype")
public class SupInfo extends CustomForm {

    @Override
    public IPage execute() {
        var jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/sheetCard.css");
        var header = jspPage.getHeader();
        header.addLeftMenu("TFrmSupInfo", "供应商资料维护");
        if (this.getClient().isPhone()) {
            header.addLeftMenu("javascript: history.go(-1);", "返回");
        }

        // 工具条
        var toolbar = jspPage.getToolBar(this);
        // 顶工具条
        var section = new UISheetHelp(toolbar);
        {
            section.addLine("供应商基本资料");
        }

        header.setPageTitle("供应商基本资料");

        // 获取参数
        String supCode = this.getRequest().getParameter("code");
        // Both a missing and an empty code parameter end the page early with only the message.
        if (supCode == null || "".equals(supCode)) {
            jspPage.setMessage("供应商代码不允许为空！");
            return jspPage;
        }

        // 获取供应商资料
        ServiceSign svr = ScmServices.TAppSupInfo.Download.callLocal(this, DataRow.of("Code_", supCode));
        if (svr.isFail()) {
            jspPage.setMessage(svr.dataOut().message());
            return jspPage;
        }

        DataSet dataOut = svr.dataOut();
        // Zero rows and several rows are both treated as not found, so the cards below can read
        // dataOut's current row as the single supplier.
        if (dataOut.size() != 1) {
            jspPage.setMessage(String.format("找不到供应商【%s】的资料，请确认是否存在！", supCode));
            return jspPage;
        }
        // 基本资料
        var item1 = new UISheetCard(jspPage.getDocument().getContent());
        {
            item1.setCaption("基本资料");
            // 个体户供应商 get no 修改 link; every other type can be edited through
            // TFrmSupInfo.modify.
            if (dataOut.getInt("SupType_") != SupInfoEntity.SupType.个体户供应商.ordinal()) {
                item1.getUrl().setName("修改").setUrl(String.format("TFrmSupInfo.modify?code=%s", supCode));
            }
            new UIText(item1).setText(String.format("供应商简称：%s", dataOut.getString("ShortName_")));
            new UIText(item1).setText(String.format("供应商全称：%s", dataOut.getString("Name_")));
            new UIText(item1).setText(String.format("联系人：%s", dataOut.getString("Contact_")));
            // 有采购基础管理权限才显示手机
            var ps = new PassportRecord(this, "purchase.base.manage");
            if (ps.isExecute()) {
                new UIText(item1).setText(String.format("手机：%s", dataOut.getString("Mobile_")));
            }
        }
        // 交易统计
        if (SecurityPolice.check(this, new OperatorData("acc.ap.manage"))) {
            var itemPur = getPurInfo(jspPage, supCode);
            var item2 = new UISheetCard(jspPage.getDocument().getContent());
            {
                item2.setCaption("交易统计");
                item2.getUrl().setName("查看采购对账单").setUrl(String.format("TFrmCheckAP?supCode=%s", supCode));

                // If getPurInfo returned early, these lines show whatever a new PurInfoRecord
                // holds for the fields that were never set.
                new UIText(item2).setText(String.format("本月进货总笔数：%s,总金额：%s", itemPur.gettInNum(), itemPur.gettInOriAmount()));
                new UIText(item2).setText(String.format("本月退货总笔数：%s,总金额：%s", itemPur.gettOutNum(), itemPur.gettOutOriAmount()));
                new UIText(item2).setText(String.format("应付账款余额：%s", itemPur.getEndAmount()));
            }
        }
        // 系统帐套
        var item3 = new UISheetCard(jspPage.getDocument().getContent());
        {
            item3.setCaption("系统帐套");
            new UIText(item3).setText(String.format("是否已开通帐套：%s", Utils.isEmpty(dataOut.getString("VineCorp_")) ? "否" : "是"));
            String vineCorp = dataOut.getString("VineCorp_");
            // The account number and the two analysis links appear only when VineCorp_ is
            // non-empty; the yes/no line above is always shown.
            if (!"".equals(vineCorp)) {
                new UIText(item3).setText(String.format("帐套编号：%s", vineCorp));
                var line3 = new UIComponent(item3);
                var line4 = new UIComponent(item3);
                new UrlMenu(line3).setName("进销存分析").setUrl(String.format("TSchInOutBalanceAnalysis?supCode=%s", supCode));
                new UrlMenu(line4).setName("浏览该供应商商品").setUrl(String.format("TFrmProSearch?supCode=%s", supCode));
            }
        }
        // The same one-time message pattern as the picker, but using this form's own buffer name.
        try (MemoryBuffer buff = new MemoryBuffer(BufferType.getUserForm, this.getUserCode(), "SupInfo")) {
            String msg = buff.getString("msg");
            if (!"".equals(msg)) {
                jspPage.setMessage(msg);
                buff.setValue("msg", "");
            }
        }
        return jspPage;
    }

    @SuppressWarnings("deprecation")
    public PurInfoRecord getPurInfo(AbstractPage jspPage, String supCode) {
        var itemPur = new PurInfoRecord();

        // Month boundaries come from the current date, so the totals always cover the calendar
        // month in progress.
        String TBDate_From = new Datetime().toMonthBof().toString();
        String TBDate_To = new Datetime().toMonthEof().toString();
        DataRow dataInPur = new DataRow();
        dataInPur.setValue("TBDate_From", TBDate_From);
        dataInPur.setValue("TBDate_To", TBDate_To);
        dataInPur.setValue("SupCode_", supCode);
        // 获取本月进退货数据
        ServiceSign svrPur = ScmServices.TAppSupInfo.getPurInfo.callLocal(this, dataInPur);
        if (svrPur.isFail()) {
            jspPage.setMessage(svrPur.dataOut().message());
            return itemPur;
        }

        DataSet dataOutPur = svrPur.dataOut();
        if (dataOutPur.size() != 1) {
            return itemPur;
        }

        itemPur.settInNum(dataOutPur.getInt("TInNum_"));
        itemPur.settInOriAmount(dataOutPur.getDouble("TInOriAmount_"));
        itemPur.settOutNum(dataOutPur.getInt("TOutNum_"));
        itemPur.settOutOriAmount(dataOutPur.getDouble("TOutOriAmount_"));

        // From and to are the same year-month, so the payable query covers exactly one month and
        // EndAmount_ is that month's closing balance.
        String YMFrom = new Datetime().getYearMonth();
        String YMTo = new Datetime().getYearMonth();
        DataRow dataInAp = new DataRow();
        dataInAp.setValue("TB_", TBType.AP.name());
        dataInAp.setValue("YMFrom_", YMFrom);
        dataInAp.setValue("YMTo_", YMTo);
        dataInAp.setValue("SupCode_", supCode);
        // 获取应付账款数据
        ServiceSign svrAp = FinanceServices.TAppTranAP.getAPInfo.callLocal(this, dataInAp);
        if (svrAp.isFail()) {
            jspPage.setMessage(svrAp.dataOut().message());
            return itemPur;
        }
        DataSet dataOutAp = svrAp.dataOut();
        if (dataOutAp.size() != 1) {
            return itemPur;
        }

        itemPur.setEndAmount(dataOutAp.getDouble("EndAmount_"));
        return itemPur;
    }

    @Override
    public String _call(String methodCode) throws Exception {
        return super.callDefault(methodCode);
    }

}
