// Stand-in for the framework's cn.cerc.db.core.DataSet: records with a cursor, a head row, state/message and JSON form.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.Set;
import java.util.function.BiConsumer;
import java.util.function.Consumer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

/**
 * Cursor rules: recNo is 1-based. open()/append()/appendDataSet()/setSort()/first() leave no fetch loop in
 * progress, so the next fetch() gives record 1; later fetch() calls advance. delete() inside a fetch loop steps
 * the cursor back so the next fetch() gives the record that followed. The iterator moves the cursor too.
 */
public class DataSet implements Iterable<DataRow> {
    /** Gson used for json()/setJson(): Datetime as its text, enums as ordinals, whole numbers read as Long. */
    public static final Gson GSON = new GsonBuilder().serializeNulls().serializeSpecialFloatingPointValues()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .registerTypeHierarchyAdapter(Datetime.class,
                    (JsonSerializer<Datetime>) (src, t, c) -> new JsonPrimitive(src.toString()))
            .registerTypeHierarchyAdapter(Enum.class,
                    (JsonSerializer<Enum<?>>) (src, t, c) -> new JsonPrimitive(src.ordinal()))
            .create();

    private final List<DataRow> records = new ArrayList<>();
    private final FieldDefs fields = new FieldDefs();
    private final DataRow head = new DataRow();
    /** Storage-backed sets: records appended since the last post; values each stored record was loaded/posted with. */
    private final Set<DataRow> appended = Collections.newSetFromMap(new IdentityHashMap<>());
    private final Map<DataRow, Map<String, Object>> stored = new IdentityHashMap<>();
    private int recNo = 0;
    private boolean fetching;
    private int state = 0;
    private String message = "";
    private boolean meta;
    private boolean readonly;
    private boolean storage = true;

    public DataRow head() {
        return head;
    }

    /** The record at the cursor; a detached empty row when there is none. */
    public DataRow current() {
        return (recNo >= 1 && recNo <= records.size()) ? records.get(recNo - 1) : new DataRow();
    }

    public boolean eof() {
        return records.isEmpty() || recNo > records.size();
    }

    public int size() {
        return records.size();
    }

    /** Read-only view of the records. */
    public List<DataRow> records() {
        return Collections.unmodifiableList(records);
    }

    public DataSet first() {
        recNo = records.isEmpty() ? 0 : 1;
        fetching = false;
        return this;
    }

    public boolean fetch() {
        if (fetching)
            recNo++;
        else {
            fetching = true;
            recNo = 1;
        }
        if (recNo > records.size()) {
            fetching = false;
            recNo = records.size() + 1;
            return false;
        }
        return true;
    }

    /** Adds a row bound to this set's fields at the end, without moving the cursor (for loaders). */
    protected DataRow newRecord() {
        DataRow row = new DataRow(fields);
        records.add(row);
        return row;
    }

    /** Marks a loaded record as stored with its present values. */
    protected void setStored(DataRow row) {
        stored.put(row, new HashMap<>(row.items()));
    }

    /** Removes all records (not head, fields, state). */
    public DataSet clear() {
        records.clear();
        appended.clear();
        stored.clear();
        recNo = 0;
        fetching = false;
        return this;
    }

    public DataSet append() {
        appended.add(newRecord());
        recNo = records.size();
        fetching = false;
        return this;
    }

    public DataSet setValue(String field, Object value) {
        if (recNo < 1 || recNo > records.size())
            throw new IllegalStateException("setValue(" + field + "): no current record");
        records.get(recNo - 1).setValue(field, value);
        return this;
    }

    public Object getValue(String field) {
        return current().getValue(field);
    }

    public String getString(String field) {
        return current().getString(field);
    }

    public int getInt(String field) {
        return current().getInt(field);
    }

    public double getDouble(String field) {
        return current().getDouble(field);
    }

    public boolean getBoolean(String field) {
        return current().getBoolean(field);
    }

    public <T extends Enum<T>> T getEnum(String field, Class<T> type) {
        return current().getEnum(field, type);
    }

    /** Removes the current record (and, in subclasses, its stored copy). */
    public void delete() {
        if (recNo < 1 || recNo > records.size())
            return;
        DataRow row = records.get(recNo - 1);
        appended.remove(row);
        if (stored.remove(row) != null && storage)
            deleteStorage(row);
        records.remove(recNo - 1);
        if (fetching)
            recNo--;
        else if (recNo > records.size())
            recNo = records.size();
    }

    /** Hook for storage-backed sets: delete() calls it for a stored record (storage on) before it leaves memory. */
    protected void deleteStorage(DataRow row) {
    }

    /**
     * For storage-backed sets: hands each appended record to insert and each stored record whose values changed to
     * update (with the changed fields), then takes them as stored. With storage off, only forgets the appended ones.
     */
    protected void saveChanges(Consumer<DataRow> insert, BiConsumer<DataRow, List<String>> update) {
        if (!storage) {
            appended.clear();
            return;
        }
        for (DataRow row : records) {
            if (appended.remove(row)) {
                insert.accept(row);
            } else {
                Map<String, Object> old = stored.get(row);
                if (old == null)
                    continue;
                List<String> changed = new ArrayList<>();
                row.items().forEach((key, value) -> {
                    if (!old.containsKey(key) || !Objects.equals(old.get(key), value))
                        changed.add(key);
                });
                if (changed.isEmpty())
                    continue;
                update.accept(row, changed);
            }
            setStored(row);
        }
    }

    public boolean locate(String field, Object value) {
        String text = DataRow.toText(value);
        for (int i = 0; i < records.size(); i++) {
            if (records.get(i).getString(field).equals(text)) {
                recNo = i + 1;
                return true;
            }
        }
        return false;
    }

    /** Sorts in memory; each item is "Field" or "Field DESC"/"Field ASC". Then the cursor is on record 1. */
    public DataSet setSort(String... fields) {
        Comparator<DataRow> all = (a, b) -> 0;
        for (String item : fields) {
            String[] parts = item.trim().split("\\s+");
            String field = parts[0];
            boolean desc = parts.length > 1 && "desc".equalsIgnoreCase(parts[1]);
            Comparator<DataRow> one = (a, b) -> compareValues(a.getValue(field), b.getValue(field));
            all = all.thenComparing(desc ? one.reversed() : one);
        }
        records.sort(all);
        return first();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static int compareValues(Object a, Object b) {
        if (a == null || b == null)
            return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof Number x && b instanceof Number y)
            return Double.compare(x.doubleValue(), y.doubleValue());
        if (a instanceof Comparable && a.getClass() == b.getClass())
            return ((Comparable) a).compareTo(b);
        return DataRow.toText(a).compareTo(DataRow.toText(b));
    }

    public DataSet appendDataSet(DataSet source) {
        for (DataRow row : source.records) {
            append();
            current().copyValues(row);
        }
        return this;
    }

    public void copyRecord(DataRow source) {
        current().copyValues(source);
    }

    /** key -> value text over all records. */
    public Map<String, String> toMap(String keyField, String valueField) {
        Map<String, String> result = new LinkedHashMap<>();
        for (DataRow row : records)
            result.put(row.getString(keyField), row.getString(valueField));
        return result;
    }

    @Override
    public Iterator<DataRow> iterator() {
        fetching = false;
        return new Iterator<>() {
            private int index = 0;

            @Override
            public boolean hasNext() {
                return index < records.size();
            }

            @Override
            public DataRow next() {
                if (index >= records.size())
                    throw new NoSuchElementException();
                recNo = ++index;
                return records.get(index - 1);
            }
        };
    }

    public FieldDefs fields() {
        return fields;
    }

    public List<String> fieldNames() {
        return fields.names();
    }

    public DataSet setMeta(boolean meta) {
        this.meta = meta;
        return this;
    }

    public DataSet setReadonly(boolean readonly) {
        this.readonly = readonly;
        return this;
    }

    public boolean isReadonly() {
        return readonly;
    }

    /** Later writes stay in memory: post()/delete() no longer touch storage. */
    public DataSet disableStorage() {
        this.storage = false;
        return this;
    }

    public boolean isStorage() {
        return storage;
    }

    public DataSet setOk() {
        this.state = 1;
        return this;
    }

    public boolean isOk() {
        return state == 1;
    }

    public DataSet setState(int state) {
        this.state = state;
        return this;
    }

    public int state() {
        return state;
    }

    public DataSet setMessage(String message) {
        this.message = message == null ? "" : message;
        return this;
    }

    public String message() {
        return message;
    }

    /** {"state":n,"message":"..","head":{..},"meta":[{"code":..,"name":..}](when setMeta(true)),"body":[{..},..]} */
    public String json() {
        JsonObject root = new JsonObject();
        root.addProperty("state", state);
        root.addProperty("message", message);
        root.add("head", GSON.toJsonTree(head.items()));
        if (meta) {
            JsonArray list = new JsonArray();
            for (FieldMeta item : fields.metas()) {
                JsonObject obj = new JsonObject();
                obj.addProperty("code", item.getCode());
                obj.addProperty("name", item.getName());
                list.add(obj);
            }
            root.add("meta", list);
        }
        JsonArray body = new JsonArray();
        for (DataRow row : records)
            body.add(GSON.toJsonTree(row.items()));
        root.add("body", body);
        return GSON.toJson(root);
    }

    /** Restores state, message, head, meta and records from json() text ("rows" is accepted for "body"). */
    public DataSet setJson(String json) {
        clear();
        head.clear();
        state = 0;
        message = "";
        if (json == null || json.isBlank())
            return this;
        JsonObject root = JsonParser.parseString(json).getAsJsonObject();
        if (root.has("state") && !root.get("state").isJsonNull())
            state = root.get("state").getAsInt();
        if (root.has("message") && !root.get("message").isJsonNull())
            message = root.get("message").getAsString();
        if (root.has("head") && root.get("head").isJsonObject())
            toMap(root.get("head")).forEach(head::setValue);
        if (root.has("meta") && root.get("meta").isJsonArray()) {
            meta = true;
            for (JsonElement item : root.getAsJsonArray("meta")) {
                JsonObject obj = item.getAsJsonObject();
                FieldMeta fm = fields.add(obj.get("code").getAsString());
                if (obj.has("name") && !obj.get("name").isJsonNull())
                    fm.setName(obj.get("name").getAsString());
            }
        }
        JsonElement body = root.has("body") ? root.get("body") : root.get("rows");
        if (body != null && body.isJsonArray()) {
            for (JsonElement item : body.getAsJsonArray())
                toMap(item).forEach(newRecord()::setValue);
        }
        return first();
    }

    private static Map<String, Object> toMap(JsonElement obj) {
        return GSON.fromJson(obj, new TypeToken<LinkedHashMap<String, Object>>() {}.getType());
    }

    @Override
    public String toString() {
        return json();
    }
}
