/*
 * Design environment that previews the page the form's execute method builds.
 */
package site.obvoro.common.ui;

/**
 * VUI 查询页面设计环境
 */
public class VuiSearchEnvironment extends VuiEnvironment {

    public VuiSearchEnvironment(CustomForm form) {
        super(form, "查询页面设计", "execute");
    }
}
