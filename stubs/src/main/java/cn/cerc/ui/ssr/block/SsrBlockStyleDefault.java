// Stand-in for the framework's cn.cerc.ui.ssr.block.SsrBlockStyleDefault: makes the slot blocks of a VuiChunk.
package cn.cerc.ui.ssr.block;

import java.util.function.Supplier;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;

public class SsrBlockStyleDefault {
    private final VuiChunk chunk;

    public SsrBlockStyleDefault(VuiChunk chunk) {
        this.chunk = chunk;
    }

    /** The row number. */
    public ISsrSlot getIt() {
        return (html, row) -> html.print("<span class=\"it\">%d</span>", chunk.getRowNo());
    }

    /** A checkbox named {name} with the supplied value, then the row number. */
    public ISsrSlot getCheckboxIt(String name, Supplier<String> value) {
        return (html, row) -> html.print("<input type=\"checkbox\" name=\"%s\" value=\"%s\"/> %d", Html.escape(name),
                Html.escape(value.get()), chunk.getRowNo());
    }

    /** A link to the supplied URL; caption "内容" unless text(..) sets one. */
    public OperaSlot getOpera(Supplier<String> url) {
        return new OperaSlot(url);
    }

    public FieldSlot getRowString2(String title, String field) {
        return new FieldSlot(title, field);
    }

    public FieldSlot getString2(String title, String field) {
        return new FieldSlot(title, field);
    }

    public FieldSlot getRowNumber(String title, String field) {
        return new FieldSlot(title, field);
    }

    public FieldSlot getNumber(String title, String field) {
        return new FieldSlot(title, field);
    }

    /** "title：value"; with toList(..) the stored ordinal shows as the constant name. */
    public static class FieldSlot implements ISsrSlot {
        private final String title;
        private final String field;
        private Enum<?>[] list;

        public FieldSlot(String title, String field) {
            this.title = title;
            this.field = field;
        }

        public FieldSlot toList(Enum<?>[] values) {
            this.list = values;
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            String value = row.getString(field);
            if (list != null && value.matches("\\d+") && Integer.parseInt(value) < list.length)
                value = list[Integer.parseInt(value)].name();
            if (title != null && !title.isEmpty())
                html.print("<span class=\"title\">%s：</span>", Html.escape(title));
            html.print("<span>%s</span>", Html.escape(value));
        }
    }

    public static class OperaSlot implements ISsrSlot {
        private final Supplier<String> url;
        private String text = "内容";

        public OperaSlot(Supplier<String> url) {
            this.url = url;
        }

        public OperaSlot text(String text) {
            this.text = text;
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            html.print("<a href=\"%s\">%s</a>", Html.escape(url.get()), Html.escape(text));
        }
    }
}
