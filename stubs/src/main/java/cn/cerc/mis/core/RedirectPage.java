// Stand-in for the framework's cn.cerc.mis.core.RedirectPage: a 302 to another form ("Form[.func][?k=v]") or a path.
package cn.cerc.mis.core;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.servlet.http.HttpServletResponse;

public class RedirectPage implements IPage {
    private final StringBuilder url;

    /** The owning form is not needed: the url names the target. */
    public RedirectPage(IForm form, String url) {
        this.url = new StringBuilder(url == null ? "" : url);
    }

    /** Adds a query parameter. */
    public RedirectPage put(String key, String value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(encode(key)).append('=').append(encode(value));
        return this;
    }

    /** The target as given, with the added parameters. */
    public String getUrl() {
        return url.toString();
    }

    /** The address sent: /forms/<url> unless the url starts with "/" or "http". */
    public static String resolve(String url) {
        return url.startsWith("/") || url.startsWith("http") ? url : "/forms/" + url;
    }

    @Override
    public void write(HttpServletResponse response) throws IOException {
        response.sendRedirect(resolve(getUrl()));
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
