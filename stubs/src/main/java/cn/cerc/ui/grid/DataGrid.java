// Stand-in for the framework's cn.cerc.ui.grid.DataGrid: a table with one row per record of its DataSet.
package cn.cerc.ui.grid;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.IRecordOwner;
import cn.cerc.ui.core.UIComponent;
import cn.cerc.ui.fields.AbstractField;

/**
 * The fields created with this grid as owner are its columns. output() walks the data set (first()/fetch(), so
 * its cursor follows the row being written) and asks each column for its cell. When phone lines were added
 * (addLine), the rows are written as a list of lines instead of a table.
 */
public class DataGrid extends UIComponent implements IRecordOwner {
    private final List<Line> lines = new ArrayList<>();
    private DataSet dataSet;
    private int rowNo;

    public DataGrid(UIComponent owner) {
        super(owner);
        setCssClass("dbgrid");
    }

    public DataGrid setDataSet(DataSet dataSet) {
        this.dataSet = dataSet;
        return this;
    }

    public DataSet dataSet() {
        return dataSet;
    }

    /** The data set's current record: while output() runs, the row being written. */
    @Override
    public DataRow current() {
        return dataSet != null ? dataSet.current() : new DataRow();
    }

    /** 1-based number of the row being written. */
    public int getRowNo() {
        return rowNo;
    }

    public List<AbstractField> getColumns() {
        List<AbstractField> result = new ArrayList<>();
        for (UIComponent item : getComponents())
            if (item instanceof AbstractField field)
                result.add(field);
        return result;
    }

    public Line addLine() {
        Line line = new Line();
        lines.add(line);
        return line;
    }

    @Override
    public void output(HtmlWriter html) {
        List<AbstractField> columns = getColumns();
        if (lines.isEmpty()) {
            html.println("<table%s>", attributes());
            html.print("<tr>");
            for (AbstractField col : columns)
                html.print("<th>%s</th>", Html.escape(col.getName()));
            html.println("</tr>");
        } else
            html.println("<div%s>", attributes());
        if (dataSet != null) {
            rowNo = 0;
            dataSet.first();
            while (dataSet.fetch()) {
                rowNo++;
                if (lines.isEmpty())
                    outputRow(html, columns, dataSet.current());
                else
                    outputLines(html, dataSet.current());
            }
        }
        html.println(lines.isEmpty() ? "</table>" : "</div>");
    }

    private void outputRow(HtmlWriter html, List<AbstractField> columns, DataRow row) {
        html.print("<tr>");
        for (AbstractField col : columns) {
            if (col.getAlign() != null)
                html.print("<td style=\"text-align:%s\">", Html.escape(col.getAlign()));
            else
                html.print("<td>");
            col.outputCell(html, row);
            html.print("</td>");
        }
        html.println("</tr>");
    }

    private void outputLines(HtmlWriter html, DataRow row) {
        html.println("<div class=\"dbgrid-row\">");
        for (Line line : lines) {
            html.print(line.table ? "<table class=\"dbgrid-line\"><tr>" : "<div class=\"dbgrid-line\">");
            for (AbstractField item : line.items) {
                html.print(line.table ? "<td>" : "<span>");
                String caption = item.getShortName();
                if (caption != null && !caption.isEmpty())
                    html.print("%s：", Html.escape(caption));
                item.outputCell(html, row);
                html.print(line.table ? "</td>" : "</span> ");
            }
            html.println(line.table ? "</tr></table>" : "</div>");
        }
        html.println("</div>");
    }

    /** A phone layout line: some columns written on one line (or as one table row). */
    public static class Line {
        private final List<AbstractField> items = new ArrayList<>();
        private boolean table;

        /** Null fields are skipped. */
        public Line addItem(AbstractField... fields) {
            Arrays.stream(fields).filter(Objects::nonNull).forEach(items::add);
            return this;
        }

        public Line setTable(boolean table) {
            this.table = table;
            return this;
        }
    }
}
