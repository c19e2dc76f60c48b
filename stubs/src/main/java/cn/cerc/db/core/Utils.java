// Stand-in for the framework's cn.cerc.db.core.Utils: small static text/number helpers.
package cn.cerc.db.core;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> items) {
        return items == null || items.isEmpty();
    }

    /** 1-based substring like Delphi Copy: copy("PS00020", 3, 5) = "00020"; clipped to the text. */
    public static String copy(String text, int start, int count) {
        if (text == null || count <= 0)
            return "";
        int from = Math.max(start, 1) - 1;
        if (from >= text.length())
            return "";
        return text.substring(from, Math.min(text.length(), from + count));
    }

    public static int strToIntDef(String text, int def) {
        if (text == null)
            return def;
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static String intToStr(int value) {
        return String.valueOf(value);
    }

    /** Escapes a value for a '...' SQL literal (quote doubled, backslash escaped). */
    public static String safeString(String text) {
        return text == null ? "" : text.replace("\\", "\\\\").replace("'", "''");
    }

    public static <T> T iif(boolean cond, T a, T b) {
        return cond ? a : b;
    }

    /** True when the text is a non-empty run of digits. */
    public static boolean isNumeric(String text) {
        return text != null && !text.isEmpty() && text.chars().allMatch(c -> c >= '0' && c <= '9');
    }

    public static String trim(String text) {
        return text == null ? "" : text.trim();
    }

    public static String newGuid() {
        return UUID.randomUUID().toString().toUpperCase();
    }

    public static String formatFloat(String pattern, double value) {
        return new DecimalFormat(pattern).format(value);
    }

    /** URL-encodes text (spaces as %20), e.g. for a Content-Disposition file name. */
    public static String encode(String text, String charsetName) {
        return URLEncoder.encode(text, Charset.forName(charsetName)).replace("+", "%20");
    }
}
