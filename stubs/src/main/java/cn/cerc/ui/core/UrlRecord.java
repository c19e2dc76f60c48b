// Stand-in for the framework's cn.cerc.ui.core.UrlRecord: a link (site, caption, params, target) and its URL text.
package cn.cerc.ui.core;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class UrlRecord {
    private String site;
    private String name;
    private String target;
    private final Map<String, String> params = new LinkedHashMap<>();

    public UrlRecord setSite(String site) {
        this.site = site;
        return this;
    }

    public UrlRecord setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return name;
    }

    public UrlRecord setTarget(String target) {
        this.target = target;
        return this;
    }

    public String getTarget() {
        return target;
    }

    public UrlRecord putParam(String key, String value) {
        params.put(key, value);
        return this;
    }

    /** The site plus the URL-encoded params ("?k=v&..", or "&.." when the site already has a query). */
    public String getUrl() {
        StringBuilder sb = new StringBuilder(site == null ? "" : site);
        boolean query = sb.indexOf("?") >= 0;
        for (Map.Entry<String, String> item : params.entrySet()) {
            sb.append(query ? '&' : '?');
            query = true;
            sb.append(encode(item.getKey())).append('=').append(encode(item.getValue()));
        }
        return sb.toString();
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }

    public static Builder builder(String site) {
        return new Builder(site);
    }

    public static class Builder {
        private final UrlRecord url = new UrlRecord();

        private Builder(String site) {
            url.setSite(site);
        }

        public Builder put(String key, String value) {
            url.putParam(key, value);
            return this;
        }

        public UrlRecord build() {
            return url;
        }
    }

    @Override
    public String toString() {
        return getUrl();
    }
}
