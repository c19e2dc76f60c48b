/*
 * Static methods that return fixed relative view paths for the two selection dialogs.
 */
package site.obvoro.common.core;

/**
 * 各种选择对话框的视图地址
 */
public class DialogConfig {

    /** 供应商选择 */
    public static String showSupDialog() {
        return "dialog/supDialog.html";
    }

    /** 仓别选择 */
    public static String showPartStockDialog() {
        return "dialog/partStockDialog.html";
    }
}
