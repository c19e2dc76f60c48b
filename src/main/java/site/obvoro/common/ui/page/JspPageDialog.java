/*
 * Dialog page that behaves exactly like UICustomPage and adds nothing to it.
 */
package site.obvoro.common.ui.page;

import site.obvoro.common.ui.CustomForm;
import site.obvoro.common.ui.UICustomPage;

/**
 * 对话框页面：与标准页面相同的取值与页面变量
 */
public class JspPageDialog extends UICustomPage {

    public JspPageDialog(CustomForm form) {
        super(form);
    }
}
