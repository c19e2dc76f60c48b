/*
 * Design environment that previews the form's append page under 新增页面设计.
 */
package site.obvoro.common.ui;

/**
 * VUI 新增页面设计环境
 */
public class VuiAppendEnvironment extends VuiEnvironment {

    public VuiAppendEnvironment(CustomForm form) {
        super(form, "新增页面设计", "append");
    }
}
