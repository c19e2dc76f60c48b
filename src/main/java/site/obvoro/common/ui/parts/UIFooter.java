/*
 * Page footer that writes caption and URL pairs as button links. When a target id is set, it also
 * writes a 全选 checkbox that calls the page's checkAll script. With neither, it writes nothing.
 */
package site.obvoro.common.ui.parts;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * 页脚：操作按钮，可带“全选”勾选框
 */
public class UIFooter extends UIComponent {
    /**
     * Each entry is {caption, url}, kept in the order added.
     */
    private final List<String[]> buttons = new ArrayList<>();
    private String checkAllTargetId;

    public UIFooter(UIComponent owner) {
        super(owner);
        setCssClass("footer");
    }

    public void addButton(String caption, String url) {
        buttons.add(new String[] { caption, url });
    }

    public void setCheckAllTargetId(String checkAllTargetId) {
        this.checkAllTargetId = checkAllTargetId;
    }

    @Override
    public void output(HtmlWriter html) {
        // A footer with no buttons and no target id writes no element at all.
        if (buttons.isEmpty() && checkAllTargetId == null)
            return;
        html.print("<footer%s>", attributes());
        // The checkbox comes before the buttons. Its escaped target id is passed to checkAll,
        // which the page's script must define.
        if (checkAllTargetId != null)
            html.print("<label><input type=\"checkbox\" onclick=\"checkAll(this, '%s')\"/>全选</label>",
                    Html.escape(checkAllTargetId));
        for (String[] button : buttons)
            html.print("<a class=\"button\" href=\"%s\">%s</a>", Html.escape(button[1]), Html.escape(button[0]));
        html.println("</footer>");
    }
}
