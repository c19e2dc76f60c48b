// Stand-in for the framework's column block of a VuiGrid (made by SsrGridStyleDefault).
package cn.cerc.ui.ssr.grid;

import java.util.function.BiFunction;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.ViewDisplay;

public class SsrGridColumn {
    private final String title;
    private final BiFunction<DataRow, Integer, String> cell;
    private ViewDisplay display = ViewDisplay.选择显示;

    /** cell gives the cell HTML for (row, 1-based row number). */
    public SsrGridColumn(String title, BiFunction<DataRow, Integer, String> cell) {
        this.title = title;
        this.cell = cell;
    }

    /** A ViewDisplay ordinal; 默认隐藏 columns are not written. */
    public SsrGridColumn display(int ordinal) {
        this.display = ViewDisplay.of(ordinal);
        return this;
    }

    public ViewDisplay display() {
        return display;
    }

    public String getTitle() {
        return title;
    }

    public String cell(DataRow row, int rowNo) {
        return cell.apply(row, rowNo);
    }
}
