// Stand-in helper of the UI stand-in: HTML escaping.
package cn.cerc.ui.core;

public final class Html {

    private Html() {
    }

    public static String escape(Object value) {
        if (value == null)
            return "";
        String text = value.toString();
        StringBuilder sb = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
            case '<' -> sb.append("&lt;");
            case '>' -> sb.append("&gt;");
            case '&' -> sb.append("&amp;");
            case '"' -> sb.append("&quot;");
            case '\'' -> sb.append("&#39;");
            default -> sb.append(c);
            }
        }
        return sb.toString();
    }
}
