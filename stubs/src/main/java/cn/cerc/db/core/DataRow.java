// Stand-in for the framework's cn.cerc.db.core.DataRow: one record (ordered field -> value); getString and the number getters never give null.
package cn.cerc.db.core;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public class DataRow {
    private final Map<String, Object> items = new LinkedHashMap<>();
    private FieldDefs fields;

    public DataRow() {
    }

    DataRow(FieldDefs fields) {
        this.fields = fields;
    }

    public static DataRow of(Object... nameValuePairs) {
        if (nameValuePairs.length % 2 != 0)
            throw new IllegalArgumentException("DataRow.of needs name/value pairs");
        DataRow row = new DataRow();
        for (int i = 0; i < nameValuePairs.length; i += 2)
            row.setValue((String) nameValuePairs[i], nameValuePairs[i + 1]);
        return row;
    }

    public DataRow setValue(String field, Object value) {
        items.put(field, value);
        if (fields != null)
            fields.add(field);
        return this;
    }

    public Object getValue(String field) {
        return items.get(field);
    }

    /** Read-only live view of the values, in field order. */
    public Map<String, Object> items() {
        return Collections.unmodifiableMap(items);
    }

    public boolean exists(String field) {
        return items.containsKey(field);
    }

    public boolean hasValue(String field) {
        return !getString(field).isEmpty();
    }

    public void copyValues(DataRow source) {
        source.items.forEach(this::setValue);
    }

    public void clear() {
        items.clear();
    }

    public int size() {
        return items.size();
    }

    public String getString(String field) {
        return toText(items.get(field));
    }

    public int getInt(String field) {
        Object v = items.get(field);
        if (v instanceof Number n)
            return n.intValue();
        if (v instanceof Boolean b)
            return b ? 1 : 0;
        if (v instanceof Enum<?> e)
            return e.ordinal();
        String s = toText(v).trim();
        if (s.isEmpty())
            return 0;
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return (int) Double.parseDouble(s);
        }
    }

    public double getDouble(String field) {
        Object v = items.get(field);
        if (v instanceof Number n)
            return n.doubleValue();
        String s = toText(v).trim();
        return s.isEmpty() ? 0 : Double.parseDouble(s);
    }

    public boolean getBoolean(String field) {
        Object v = items.get(field);
        if (v instanceof Boolean b)
            return b;
        if (v instanceof Number n)
            return n.doubleValue() != 0;
        String s = toText(v).trim();
        return "true".equalsIgnoreCase(s) || "1".equals(s) || "on".equalsIgnoreCase(s);
    }

    /** Accepts an enum value, an ordinal (Number or numeric text) or a constant name; null when empty. */
    public <T extends Enum<T>> T getEnum(String field, Class<T> type) {
        Object v = items.get(field);
        if (type.isInstance(v))
            return type.cast(v);
        String s = toText(v).trim();
        if (s.isEmpty())
            return null;
        T[] all = type.getEnumConstants();
        if (v instanceof Number || s.matches("-?\\d+")) {
            int i = (v instanceof Number n) ? n.intValue() : Integer.parseInt(s);
            if (i < 0 || i >= all.length)
                throw new IllegalArgumentException(String.format("%s: no %s with ordinal %d", field, type.getSimpleName(), i));
            return all[i];
        }
        return Enum.valueOf(type, s);
    }

    /** A date or a "yyyy-MM-dd[ ...]" text; today when the field is missing or empty. */
    public FastDate getFastDate(String field) {
        Object v = items.get(field);
        if (v instanceof Datetime d)
            return new FastDate(d.asLocalDateTime().toLocalDate());
        String s = toText(v).trim();
        return s.isEmpty() ? new FastDate() : new FastDate(s);
    }

    static String toText(Object v) {
        if (v == null)
            return "";
        if (v instanceof String s)
            return s;
        if (v instanceof Double || v instanceof Float) {
            double d = ((Number) v).doubleValue();
            if (Double.isNaN(d) || Double.isInfinite(d))
                return String.valueOf(d);
            return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
        }
        if (v instanceof BigDecimal b)
            return b.stripTrailingZeros().toPlainString();
        if (v instanceof Enum<?> e)
            return String.valueOf(e.ordinal());
        return v.toString();
    }

    @Override
    public String toString() {
        return items.toString();
    }
}
