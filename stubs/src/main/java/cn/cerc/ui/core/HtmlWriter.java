// Stand-in for the framework's HTML writer handed to components and script callbacks.
package cn.cerc.ui.core;

public class HtmlWriter {
    private final StringBuilder builder = new StringBuilder();

    public HtmlWriter print(String value) {
        builder.append(value == null ? "" : value);
        return this;
    }

    public HtmlWriter print(String format, Object... args) {
        builder.append(String.format(format, args));
        return this;
    }

    public HtmlWriter println(String value) {
        builder.append(value == null ? "" : value).append("\n");
        return this;
    }

    public HtmlWriter println(String format, Object... args) {
        builder.append(String.format(format, args)).append("\n");
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
