// Stand-in for the framework's slot block of the SSR chunk blocks: what VuiBlock*.slotN(..) accepts.
package cn.cerc.ui.ssr.block;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.HtmlWriter;

/** Writes one slot of a chunk card for the row being written (the chunk's data set cursor is on that row). */
@FunctionalInterface
public interface ISsrSlot {

    void output(HtmlWriter html, DataRow row);
}
