// Stand-in for the framework's cn.cerc.mis.ado.BatchCache: entities looked up by their key and kept for the batch.
package cn.cerc.mis.ado;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import cn.cerc.db.core.IHandle;

public class BatchCache<T> {
    private final IHandle handle;
    private final EntityMeta<T> meta;
    private final Map<String, T> items = new HashMap<>();

    BatchCache(IHandle handle, Class<T> clazz) {
        this.handle = handle;
        this.meta = EntityMeta.of(clazz);
    }

    /** The entity with this key value (after the corp), or null. */
    public T get(String key) {
        if (key == null || key.isEmpty())
            return null;
        return items.computeIfAbsent(key, k -> {
            List<EntityMeta.Record<T>> list = meta.findByKeys(handle, k);
            return list.isEmpty() ? null : list.get(0).entity;
        });
    }

    /** getter's value for the entity with this key; the key itself when there is none, "" for a null value. */
    public String getOrDefault(Function<T, String> getter, String key) {
        T entity = get(key);
        if (entity == null)
            return key == null ? "" : key;
        String value = getter.apply(entity);
        return value == null ? "" : value;
    }
}
