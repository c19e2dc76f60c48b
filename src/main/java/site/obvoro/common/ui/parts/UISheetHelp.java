/*
 * Toolbar section that writes an escaped heading, 操作提示 by default, and then each added line as a
 * paragraph.
 */
package site.obvoro.common.ui.parts;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * 工具栏区块：帮助说明，每行原样输出（可含链接）
 */
public class UISheetHelp extends UIComponent {
    private final List<String> lines = new ArrayList<>();
    private String caption = "操作提示";

    public UISheetHelp(UIToolbar owner) {
        super(owner);
        setCssClass("sheetHelp");
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void addLine(String line) {
        lines.add(line);
    }

    /**
     * Formats before storing, so addLine("共 %d 笔", 3) stores 共 3 笔.
     */
    public void addLine(String format, Object... args) {
        lines.add(String.format(format, args));
    }

    @Override
    public void output(HtmlWriter html) {
        html.print("<section%s><h3>%s</h3>", attributes(), Html.escape(caption));
        for (String line : lines)
            html.print("<p>%s</p>", line);
        html.println("</section>");
    }
}
