// Stand-in for the framework's default style of a VuiGrid: makes its columns.
package cn.cerc.ui.ssr.grid;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import cn.cerc.ui.core.Html;

public class SsrGridStyleDefault {

    public SsrGridColumn getIt() {
        return new SsrGridColumn("序", (row, rowNo) -> String.valueOf(rowNo));
    }

    public SsrGridColumn getString(String title, String field, int width) {
        return new SsrGridColumn(title, (row, rowNo) -> Html.escape(row.getString(field)));
    }

    /** Shows the constant name for the stored ordinal. */
    public SsrGridColumn getOption(String title, String field, int width, Enum<?>[] values) {
        return new SsrGridColumn(title, (row, rowNo) -> {
            String value = row.getString(field);
            if (value.matches("\\d+") && Integer.parseInt(value) < values.length)
                value = values[Integer.parseInt(value)].name();
            return Html.escape(value);
        });
    }

    public OperaColumn getOpera(int width) {
        return new OperaColumn();
    }

    /** A link column: option("_content", text) sets the caption, onCallback("url", supplier) the per-row URL. */
    public static class OperaColumn extends SsrGridColumn {
        private final Map<String, String> options;
        private final Map<String, Supplier<String>> callbacks;

        public OperaColumn() {
            this(new HashMap<>(), new HashMap<>());
        }

        private OperaColumn(Map<String, String> options, Map<String, Supplier<String>> callbacks) {
            super("操作", (row, rowNo) -> {
                Supplier<String> url = callbacks.get("url");
                return String.format("<a href=\"%s\">%s</a>", Html.escape(url == null ? "" : url.get()),
                        Html.escape(options.getOrDefault("_content", "内容")));
            });
            this.options = options;
            this.callbacks = callbacks;
        }

        public OperaColumn option(String key, String value) {
            options.put(key, value);
            return this;
        }

        public OperaColumn onCallback(String name, Supplier<String> callback) {
            callbacks.put(name, callback);
            return this;
        }
    }
}
