package site.obvoro.common.ui;

/**
 * VUI 导出页面设计环境
 */
public class VuiXlsEnvironment extends VuiEnvironment {

    public VuiXlsEnvironment(CustomForm form) {
        super(form, "导出页面设计");
    }
}
