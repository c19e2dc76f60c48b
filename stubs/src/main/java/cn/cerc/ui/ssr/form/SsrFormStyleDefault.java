// Stand-in for the framework's cn.cerc.ui.ssr.form.SsrFormStyleDefault: makes the filter blocks of a VuiForm.
package cn.cerc.ui.ssr.form;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import cn.cerc.db.core.DataRow;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UrlRecord;

public class SsrFormStyleDefault {
    /** Name and value of the search/submit buttons (callers pass "submit" to readAll). */
    public static final String SUBMIT = "submit";

    public SearchTextButton getSearchTextButton() {
        return new SearchTextButton();
    }

    public SubmitButton getSubmitButton() {
        return new SubmitButton();
    }

    public StringBlock getString(String title, String field) {
        return new StringBlock(title, field);
    }

    public CodeNameBlock getCodeName(String title, String field, String dialog) {
        return new CodeNameBlock(title, field, dialog);
    }

    public DateBlock getDate(String title, String field) {
        return new DateBlock(title, field);
    }

    private static void submitButton(HtmlWriter html) {
        html.print("<button type=\"submit\" name=\"%s\" value=\"search\">查询</button>", SUBMIT);
    }

    private static void input(HtmlWriter html, String type, String name, String value, String extra) {
        html.print("<input type=\"%s\" id=\"%s\" name=\"%s\" value=\"%s\"%s/>", type, Html.escape(name),
                Html.escape(name), Html.escape(value), extra);
    }

    /** A search text input (field "SearchText_" unless set) and the search button. */
    public static class SearchTextButton extends SsrFormBlock {
        private boolean autofocus;

        public SearchTextButton() {
            super("", "SearchText_");
        }

        public SearchTextButton field(String field) {
            this.field = field;
            return this;
        }

        public SearchTextButton autofocus(boolean autofocus) {
            this.autofocus = autofocus;
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            input(html, "search", field, row.getString(field), " placeholder=\"请输入查询条件\"" + (autofocus ? " autofocus" : ""));
            html.print(" ");
            submitButton(html);
        }
    }

    public static class SubmitButton extends SsrFormBlock {

        public SubmitButton() {
            super("", null);
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            submitButton(html);
        }
    }

    /** A text input, or a select when options were given with toMap(..). */
    public static class StringBlock extends SsrFormBlock {
        private final Map<String, String> items = new LinkedHashMap<>();

        public StringBlock(String title, String field) {
            super(title, field);
        }

        public StringBlock toMap(String key, String text) {
            items.put(key, text);
            return this;
        }

        public StringBlock toMap(Map<String, String> items) {
            this.items.putAll(items);
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            label(html);
            String value = row.getString(field);
            if (items.isEmpty()) {
                input(html, "text", field, value, "");
                return;
            }
            html.print("<select id=\"%s\" name=\"%s\">", Html.escape(field), Html.escape(field));
            items.forEach((key, text) -> html.print("<option value=\"%s\"%s>%s</option>", Html.escape(key),
                    key.equals(value) ? " selected" : "", Html.escape(text)));
            html.print("</select>");
        }
    }

    /**
     * Hidden code input {field}, name text input {field}_name, and a link
     * {dialog}?field={field}&nameField={field}_name (target _blank).
     */
    public static class CodeNameBlock extends SsrFormBlock {
        private final String dialog;
        private boolean readonly;

        public CodeNameBlock(String title, String field, String dialog) {
            super(title, field);
            this.dialog = dialog;
        }

        public CodeNameBlock readonly(boolean readonly) {
            this.readonly = readonly;
            return this;
        }

        @Override
        public List<String> fields() {
            return List.of(field, field + "_name");
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            String nameField = field + "_name";
            html.print("<label for=\"%s\">%s</label> ", Html.escape(nameField), Html.escape(title));
            input(html, "hidden", field, row.getString(field), "");
            input(html, "text", nameField, row.getString(nameField), readonly ? " readonly" : "");
            if (dialog != null) {
                String url = new UrlRecord().setSite(dialog).putParam("field", field).putParam("nameField", nameField)
                        .getUrl();
                html.print(" <a href=\"%s\" target=\"_blank\">选择</a>", Html.escape(url));
            }
        }
    }

    /** A "yyyy-MM-dd" text input. */
    public static class DateBlock extends SsrFormBlock {
        private String pattern;

        public DateBlock(String title, String field) {
            super(title, field);
        }

        public DateBlock pattern(String pattern) {
            this.pattern = pattern;
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            label(html);
            input(html, "text", field, row.getString(field), " placeholder=\"yyyy-MM-dd\""
                    + (pattern == null ? "" : " pattern=\"" + Html.escape(pattern) + "\""));
        }
    }
}
