// Stand-in for the framework's cn.cerc.ui.ssr.grid.VuiGrid: an SSR table, one row per data-set record.
package cn.cerc.ui.ssr.grid;

import java.util.ArrayList;
import java.util.List;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.IForm;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.core.ViewDisplay;

/** output() walks the data set with first()/fetch(), so callbacks reading the data set see the row being written. */
public class VuiGrid extends UIComponent {
    private final List<SsrGridColumn> columns = new ArrayList<>();
    private DataSet dataSet;

    public VuiGrid(UIComponent owner) {
        super(owner);
        setCssClass("dbgrid");
    }

    /** Page templates are not kept by the stand-in. */
    public VuiGrid templateId(String templateId) {
        return this;
    }

    public VuiGrid dataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public SsrGridStyleDefault defaultStyle() {
        return new SsrGridStyleDefault();
    }

    public <T extends SsrGridColumn> T addBlock(T column) {
        columns.add(column);
        return column;
    }

    /** User customisation is not kept by the stand-in. */
    public VuiGrid loadConfig(IForm form) {
        return this;
    }

    @Override
    public void output(HtmlWriter html) {
        List<SsrGridColumn> shown = columns.stream().filter(c -> c.display() != ViewDisplay.默认隐藏).toList();
        html.println("<table%s>", attributes());
        html.print("<tr>");
        shown.forEach(col -> html.print("<th>%s</th>", Html.escape(col.getTitle())));
        html.println("</tr>");
        if (dataSet != null) {
            int rowNo = 0;
            dataSet.first();
            while (dataSet.fetch()) {
                rowNo++;
                html.print("<tr>");
                for (SsrGridColumn col : shown) {
                    html.print("<td>");
                    html.print(col.cell(dataSet.current(), rowNo));
                    html.print("</td>");
                }
                html.println("</tr>");
            }
        }
        html.println("</table>");
    }
}
