// Stand-in for the framework's cn.cerc.mis.other.MemoryBuffer: a per-key value store that survives requests (in-process map).
package cn.cerc.mis.other;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MemoryBuffer implements AutoCloseable {
    private static final Map<String, Map<String, Object>> buffers = new ConcurrentHashMap<>();
    private final Map<String, Object> items;

    public MemoryBuffer(Enum<?> type, String... keys) {
        String key = type.getDeclaringClass().getName() + "." + type.name() + ":" + String.join(".", keys);
        this.items = buffers.computeIfAbsent(key, k -> new ConcurrentHashMap<>());
    }

    /** The value as text, "" when absent. */
    public String getString(String key) {
        Object value = items.get(key);
        return value == null ? "" : value.toString();
    }

    /** The value, "" when absent. */
    public Object getValue(String key) {
        Object value = items.get(key);
        return value == null ? "" : value;
    }

    public MemoryBuffer setValue(String key, Object value) {
        if (value == null)
            items.remove(key);
        else
            items.put(key, value);
        return this;
    }

    public void clear() {
        items.clear();
    }

    @Override
    public void close() {
    }
}
