// Stand-in for the framework's cn.cerc.mis.core.JsonPage: answers the put values as a JSON object.
package cn.cerc.mis.core;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import com.google.gson.GsonBuilder;

public class JsonPage implements IPage {
    private final Map<String, Object> items = new LinkedHashMap<>();

    /** The owning form is not needed to write the page. */
    public JsonPage(IForm form) {
    }

    public JsonPage put(String key, Object value) {
        items.put(key, value);
        return this;
    }

    /** Puts "result" (the flag) and "message". */
    public JsonPage setResultMessage(boolean result, String message) {
        items.put("result", result);
        items.put("message", message);
        return this;
    }

    @Override
    public void write(HttpServletResponse response) throws IOException {
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(new GsonBuilder().serializeNulls().create().toJson(items));
    }
}
