/*
 * Design environment that previews the form's modify page under 修改页面设计.
 */
package site.obvoro.common.ui;

/**
 * VUI 修改页面设计环境
 */
public class VuiModifyEnvironment extends VuiEnvironment {

    public VuiModifyEnvironment(CustomForm form) {
        super(form, "修改页面设计", "modify");
    }
}
