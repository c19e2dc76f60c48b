// Stand-in for the framework's cn.cerc.db.core.FieldDefs: the ordered field definitions of a DataSet.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FieldDefs {
    private final Map<String, FieldMeta> items = new LinkedHashMap<>();

    /** Adds the field, or returns its meta when it exists. */
    public FieldMeta add(String code) {
        return items.computeIfAbsent(code, FieldMeta::new);
    }

    public FieldMeta get(String code) {
        return items.get(code);
    }

    public List<String> names() {
        return new ArrayList<>(items.keySet());
    }

    public Collection<FieldMeta> metas() {
        return items.values();
    }
}
