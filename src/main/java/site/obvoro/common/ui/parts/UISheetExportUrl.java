/*
 * Toolbar link section titled 数据导出 with its own CSS class, otherwise the same as UISheetUrl.
 */
package site.obvoro.common.ui.parts;

/**
 * 工具栏区块：数据导出链接
 */
public class UISheetExportUrl extends UISheetUrl {

    public UISheetExportUrl(UIToolbar owner) {
        super(owner);
        setCaption("数据导出");
        setCssClass("sheetExportUrl");
    }
}
