// Stand-in for the framework's base of the SSR chunk blocks (VuiBlock1101, 2101, ...): a card line of slots.
package cn.cerc.ui.ssr.block;

import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

public abstract class VuiBlock extends UIComponent {
    private final VuiChunk chunk;
    protected final ISsrSlot[] slots;
    protected int[] ratio;

    protected VuiBlock(VuiChunk owner, int count) {
        super(owner);
        this.chunk = owner;
        this.slots = new ISsrSlot[count];
        setCssClass("vuiBlock");
    }

    protected void slot(int index, ISsrSlot slot) {
        slots[index] = slot;
    }

    /** Writes the slots for the chunk's row being written; unset slots are skipped. */
    @Override
    public void output(HtmlWriter html) {
        html.print("<div%s>", attributes());
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null)
                continue;
            if (ratio != null && i < ratio.length)
                html.print("<span class=\"slot\" style=\"flex:%d\">", ratio[i]);
            else
                html.print("<span class=\"slot\">");
            slots[i].output(html, chunk.current());
            html.print("</span> ");
        }
        html.println("</div>");
    }
}
