package site.obvoro.common.ui;

import java.util.Map;

import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Webform;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.vcl.UIText;
import org.springframework.util.ClassUtils;
import site.obvoro.common.ui.parts.UISheetCard;
import site.obvoro.common.ui.parts.UISheetHelp;

/**
 * VUI 页面设计环境：显示 Mongo 集合 vui_design 中模版编号为“表单名.函数名”的页面设计
 */
public abstract class VuiEnvironment {
    private final CustomForm form;
    private final String caption;

    protected VuiEnvironment(CustomForm form, String caption) {
        this.form = form;
        this.caption = caption;
    }

    public IPage getPage() {
        UICustomPage page = new UICustomPage(form);
        Class<?> clazz = ClassUtils.getUserClass(form);
        Webform webform = clazz.getAnnotation(Webform.class);
        String title = webform != null ? webform.name() : form.getName();
        page.getHeader().addLeftMenu(clazz.getSimpleName(), title);
        page.getHeader().setPageTitle(String.format("%s - %s", title, caption));

        String templateId = clazz.getSimpleName() + "." + funcCode();
        new UISheetHelp(page.getToolBar(form)).addLine("模版编号：%s", Html.escape(templateId));

        MongoQuery query = new MongoQuery(form);
        query.add("select * from %s", "vui_design");
        query.add("where templateId_='%s'", templateId.replace("'", "''"));
        query.open();
        if (query.eof())
            return page.setMessage("未保存页面设计");
        while (query.fetch()) {
            UISheetCard card = new UISheetCard(page.getContent());
            card.setCaption(caption);
            for (Map.Entry<String, Object> item : query.current().items().entrySet()) {
                if (!"_id".equals(item.getKey()))
                    new UIText(card).setText(String.format("%s：%s", Html.escape(item.getKey()), Html.escape(item.getValue())));
            }
        }
        return page;
    }

    /** 当前请求的函数名，如 /forms/TFrmSupInfo.test 为 test */
    private String funcCode() {
        String uri = form.getRequest().getRequestURI();
        String name = uri.substring(uri.lastIndexOf('/') + 1);
        int site = name.indexOf('.');
        return site < 0 ? "execute" : name.substring(site + 1);
    }
}
