/*
 * Shows one link card for the current account. It reads cardNo from the request and asks the
 * center service for all link data where this account is the customer. It then moves to the row
 * with that CardNo_ and lists its fields as text lines on a sheet card. Each failed step returns
 * the page early with a message, and no card is drawn.
 */
package site.obvoro.common.admin.forms;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.MenuGroupEnum;
import cn.cerc.mis.security.Permission;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.vcl.UIText;
import site.obvoro.common.admin.AdminServices;
import site.obvoro.common.admin.CenterToken;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;
import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;
import site.obvoro.common.ui.parts.UISheetCard;

/**
 * 互联卡片：本帐套（客户）与上游帐套（供应商）的互联资料，由中心服务 ApiLinkCard.getLinkInfo 取得
 */
@Webform(module = "TLink", name = "互联卡片", group = MenuGroupEnum.基本设置)
@Permission("conn.base.manage")
@Component
@Scope("prototype")
public class TFrmVineLinkEnroll extends CustomForm {

    /**
     * The header and CSS are set up before any check, so the message pages keep the same frame.
     */
    public IPage detail() {
        UICustomPage jspPage = new UICustomPage(this);
        jspPage.addCssFile("css/sheetCard.css");
        jspPage.getHeader().addLeftMenu("TFrmSupInfo", "供应商资料维护");
        jspPage.getHeader().setPageTitle("互联卡片");

        String cardNo = getRequest().getParameter("cardNo");
        // An empty parameter stops the page before any remote call is made.
        if (Utils.isEmpty(cardNo))
            return jspPage.setMessage("互联卡片编号不允许为空！");

        // The CenterToken sends the call to account 000000, with the current account as
        // CusCorpNo_. The service returns every card for that customer, not just the requested
        // one.
        ServiceSign svr = AdminServices.ApiLinkCard.getLinkInfo.callRemote(new CenterToken(this),
                DataRow.of("CusCorpNo_", getCorpNo()));
        if (svr.isFail())
            return jspPage.setMessage(svr.dataOut().message());
        DataSet dataOut = svr.dataOut();
        // locate moves the cursor to the matching row, and every getString below reads that row;
        // without a match, nothing is read.
        if (!dataOut.locate("CardNo_", cardNo))
            return jspPage.setMessage(String.format("找不到互联卡片 %s，请确认是否存在！", cardNo));

        String cusCorpNo = dataOut.getString("CusCode_");
        // The name comes from the 60-second cache. An unknown account gives "", so that line shows
        // the code and a trailing space.
        String cusName = OurInfoList.get(cusCorpNo).map(OurInfoEntity::getShortName_).orElse("");
        UISheetCard card = new UISheetCard(jspPage.getContent());
        card.setCaption("互联卡片");
        addLine(card, "卡片编号", dataOut.getString("CardNo_"));
        addLine(card, "客户帐套", cusCorpNo + " " + cusName);
        addLine(card, "供应商帐套", dataOut.getString("SupCode_") + " " + dataOut.getString("ShortName_"));
        addLine(card, "供应商处的客户代码", dataOut.getString("DownCusCode_"));
        addLine(card, "客户处的供应商代码", dataOut.getString("UpSupCode_"));
        // Final_ as a boolean decides which of the two fixed labels is shown.
        addLine(card, "生效状态", dataOut.getBoolean("Final_") ? "已生效" : "未生效");
        addLine(card, "有效截止", dataOut.getString("AccEndDate_"));
        addLine(card, "建立时间", dataOut.getString("AppDate_"));
        addLine(card, "更新时间", dataOut.getString("UpdateDate_"));
        return jspPage;
    }

    private static void addLine(UISheetCard card, String title, String value) {
        // Only the value is HTML-escaped. The titles are fixed literals in this class.
        new UIText(card).setText(String.format("%s：%s", title, Html.escape(value)));
    }
}
