// Stand-in for the framework's cn.cerc.ui.ssr.block.VuiChunk: phone list, one card per data-set row.
package cn.cerc.ui.ssr.block;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/** output() walks the data set with first()/fetch(), so suppliers reading the data set see the row being written. */
public class VuiChunk extends UIComponent {
    private DataSet dataSet;
    private int rowNo;

    public VuiChunk(UIComponent owner) {
        super(owner);
        setCssClass("vuiChunk");
    }

    public VuiChunk dataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    /** Missing fields are always tolerated here. */
    public VuiChunk strict(boolean strict) {
        return this;
    }

    public SsrBlockStyleDefault defaultStyle() {
        return new SsrBlockStyleDefault(this);
    }

    /** 1-based number of the row being written. */
    public int getRowNo() {
        return rowNo;
    }

    /** The row being written. */
    public DataRow current() {
        return dataSet == null ? new DataRow() : dataSet.current();
    }

    @Override
    public void output(HtmlWriter html) {
        html.println("<div%s>", attributes());
        if (dataSet != null) {
            rowNo = 0;
            dataSet.first();
            while (dataSet.fetch()) {
                rowNo++;
                html.println("<div class=\"chunkRow\">");
                outputChildren(html);
                html.println("</div>");
            }
        }
        html.println("</div>");
    }
}
