// Stand-in for the framework's MySQL access layer: JDBC helpers (parameterised select, insert/update/delete by UID_).
package cn.cerc.db.mysql;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.FastDate;
import cn.cerc.db.core.IHandle;

/**
 * All methods use the handle's session connection (so they join a running Transaction) and throw an
 * unchecked {@link RuntimeException} (message includes the SQL) on SQL errors. Parameter values may be
 * String, numbers, Boolean, Datetime (-> DATETIME), FastDate (-> DATE), enums (-> ordinal) or null.
 * Values read back: Datetime for DATETIME/TIMESTAMP, FastDate for DATE, Double for DECIMAL, Integer/Long,
 * Boolean for BIT(1)/TINYINT(1), String.
 */
public final class Jdbc {
    /** One table column: actual name, java.sql.Types code, nullability, auto-increment. */
    public record Column(String name, int type, boolean nullable, boolean autoIncrement) {
    }

    private static final Map<String, Map<String, Column>> COLUMNS = new ConcurrentHashMap<>();

    private Jdbc() {
    }

    /** Runs a parameterised select; the result has its cursor on record 1. */
    public static DataSet select(IHandle handle, String sql, List<?> params) {
        DataSet ds = new DataSet();
        query(handle.getSession().getConnection(), sql, params, ds.fields()::add, row -> {
            ds.append();
            row.forEach(ds.current()::setValue);
        });
        return ds.first();
    }

    /** Runs insert/update/delete/DDL text with parameters; returns the update count. */
    public static int execute(IHandle handle, String sql, List<?> params) {
        try (PreparedStatement ps = handle.getSession().getConnection().prepareStatement(sql)) {
            bind(ps, params);
            return ps.executeUpdate();
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    /**
     * Inserts the row's fields that are columns of the table (case-insensitive; others are skipped, null
     * values for NOT NULL columns too); the generated UID_ is written back into the row. Returns it (0 if none).
     */
    public static long insert(IHandle handle, String table, DataRow row) {
        Map<String, Column> columns = columns(handle.getSession().getConnection(), table);
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        Column auto = null;
        for (Column col : columns.values()) {
            if (col.autoIncrement)
                auto = col;
            String field = fieldOf(row, col.name);
            if (field == null)
                continue;
            Object value = coerce(row.getValue(field), col);
            if (value == null && (!col.nullable || col.autoIncrement))
                continue;
            names.add(col.name);
            values.add(value);
        }
        String sql = String.format("insert into %s (%s) values (%s)", table, String.join(",", names),
                String.join(",", java.util.Collections.nCopies(names.size(), "?")));
        if (names.isEmpty())
            sql = String.format("insert into %s () values ()", table);
        try (PreparedStatement ps = handle.getSession().getConnection().prepareStatement(sql,
                Statement.RETURN_GENERATED_KEYS)) {
            bind(ps, values);
            ps.executeUpdate();
            try (ResultSet rs = ps.getGeneratedKeys()) {
                if (auto != null && rs.next()) {
                    long key = rs.getLong(1);
                    String field = fieldOf(row, auto.name);
                    row.setValue(field != null ? field : auto.name, key <= Integer.MAX_VALUE ? (Object) (int) key : key);
                    return key;
                }
            }
            return 0;
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    /**
     * Updates the given fields (null = all row fields) that are columns of the table, except UID_, where
     * UID_ = the row's UID_. Returns the update count (0 when nothing to write).
     */
    public static int update(IHandle handle, String table, DataRow row, Collection<String> fields) {
        Map<String, Column> columns = columns(handle.getSession().getConnection(), table);
        String uidField = fieldOf(row, "UID_");
        if (uidField == null || !row.hasValue(uidField))
            throw new IllegalStateException("update " + table + ": the record has no UID_");
        List<String> sets = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (String field : fields != null ? fields : row.items().keySet()) {
            Column col = columns.get(field);
            if (col == null || col.name.equalsIgnoreCase("UID_"))
                continue;
            Object value = coerce(row.getValue(field), col);
            if (value == null && !col.nullable)
                continue;
            sets.add(col.name + "=?");
            values.add(value);
        }
        if (sets.isEmpty())
            return 0;
        values.add(row.getValue(uidField));
        return execute(handle, String.format("update %s set %s where UID_=?", table, String.join(",", sets)), values);
    }

    /** Deletes the row of the table whose UID_ is uid. */
    public static int delete(IHandle handle, String table, Object uid) {
        return execute(handle, String.format("delete from %s where UID_=?", table), List.of(uid));
    }

    /** The columns of a table by name, case-insensitive (read once via JDBC metadata, then cached). */
    public static Map<String, Column> columns(Connection conn, String table) {
        return COLUMNS.computeIfAbsent(table.toLowerCase(), key -> {
            String sql = "select * from " + table + " where 1=0";
            try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
                ResultSetMetaData md = rs.getMetaData();
                Map<String, Column> result = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
                for (int i = 1; i <= md.getColumnCount(); i++)
                    result.put(md.getColumnName(i), new Column(md.getColumnName(i), md.getColumnType(i),
                            md.isNullable(i) != ResultSetMetaData.columnNoNulls, md.isAutoIncrement(i)));
                return result;
            } catch (SQLException e) {
                throw error(sql, e);
            }
        });
    }

    /** Runs a select: labels go to onColumn (in order), then each row (label -> value) to onRow. */
    public static void query(Connection conn, String sql, List<?> params, Consumer<String> onColumn,
            Consumer<Map<String, Object>> onRow) {
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                ResultSetMetaData md = rs.getMetaData();
                int count = md.getColumnCount();
                for (int i = 1; i <= count; i++)
                    onColumn.accept(md.getColumnLabel(i));
                while (rs.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int i = 1; i <= count; i++)
                        row.put(md.getColumnLabel(i), fromJdbc(rs.getObject(i)));
                    onRow.accept(row);
                }
            }
        } catch (SQLException e) {
            throw error(sql, e);
        }
    }

    public static void bind(PreparedStatement ps, List<?> params) throws SQLException {
        if (params == null)
            return;
        for (int i = 0; i < params.size(); i++)
            ps.setObject(i + 1, toJdbc(params.get(i)));
    }

    /** Java value -> JDBC parameter value. */
    public static Object toJdbc(Object value) {
        if (value instanceof FastDate d)
            return java.sql.Date.valueOf(d.asLocalDateTime().toLocalDate());
        if (value instanceof Datetime d)
            return Timestamp.valueOf(d.asLocalDateTime());
        if (value instanceof Enum<?> e)
            return e.ordinal();
        if (value instanceof CharSequence s)
            return s.toString();
        return value;
    }

    /** JDBC result value -> the value kept in a DataRow. */
    public static Object fromJdbc(Object value) {
        if (value instanceof Timestamp t)
            return new Datetime(t.toLocalDateTime());
        if (value instanceof LocalDateTime t)
            return new Datetime(t);
        if (value instanceof java.sql.Date d)
            return new FastDate(d.toLocalDate());
        if (value instanceof LocalDate d)
            return new FastDate(d);
        if (value instanceof BigDecimal b)
            return b.doubleValue();
        if (value instanceof BigInteger b)
            return b.longValue();
        if (value instanceof Short || value instanceof Byte)
            return ((Number) value).intValue();
        if (value instanceof java.sql.Time t)
            return t.toString();
        return value;
    }

    /** Fits a value to a column: "" -> null/0 for numbers and dates, "true"/"false" for bits, dates by column. */
    private static Object coerce(Object value, Column col) {
        boolean numeric = switch (col.type) {
            case Types.BIT, Types.BOOLEAN, Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL,
                    Types.NUMERIC, Types.FLOAT, Types.REAL, Types.DOUBLE -> true;
            default -> false;
        };
        boolean date = col.type == Types.DATE || col.type == Types.TIMESTAMP || col.type == Types.TIME;
        if (value instanceof String s && (numeric || date)) {
            String t = s.trim();
            if (t.isEmpty())
                return numeric && !col.nullable ? 0 : null;
            if (numeric && (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("false")))
                return Boolean.parseBoolean(t);
            if (date)
                return col.type == Types.DATE ? new FastDate(t) : new Datetime(t);
            return t;
        }
        if (value instanceof Datetime d && col.type == Types.DATE)
            return new FastDate(d.asLocalDateTime().toLocalDate());
        if (value instanceof Datetime d && !date)
            return d.toString();
        return value;
    }

    private static String fieldOf(DataRow row, String column) {
        if (row.exists(column))
            return column;
        for (String field : row.items().keySet())
            if (field.equalsIgnoreCase(column))
                return field;
        return null;
    }

    static RuntimeException error(String sql, SQLException e) {
        return new RuntimeException(e.getMessage() + " [" + sql + "]", e);
    }
}
