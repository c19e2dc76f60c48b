// Stand-in for the framework's cn.cerc.ui.fields.ItField: the row-number column of a DataGrid.
package cn.cerc.ui.fields;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.grid.DataGrid;

public class ItField extends AbstractField {

    public ItField(UIComponent owner) {
        super(owner, "序", null);
        setAlign("center");
    }

    @Override
    protected String cellText(DataRow row) {
        for (UIComponent item = getOwner(); item != null; item = item.getOwner()) {
            if (item instanceof DataGrid grid)
                return String.valueOf(grid.getRowNo());
        }
        return "";
    }

    @Override
    public void output(HtmlWriter html) {
    }
}
