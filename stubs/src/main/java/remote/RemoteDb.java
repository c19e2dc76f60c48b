// Stand-in for the other servers' data access: plain JDBC on the caller's connection (values as parameters).
package remote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;

/**
 * The remote servers share the application's database: they work on the JDBC connection of the handle they run on
 * (the caller's own connection, so the caller's transaction covers their writes).
 */
public final class RemoteDb {
    /**
     * The @Permission of every remote stand-in. ServiceSign.callRemote does not check it; it only keeps the other
     * servers' services from being posted to this application's /services/ by ordinary users (admins with "*" pass).
     */
    public static final String PERMISSION = "remote.server";
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private RemoteDb() {
    }

    /** Runs a select and returns its rows as a new data set. */
    public static DataSet query(IHandle handle, String sql, Object... params) throws SQLException {
        DataSet ds = new DataSet();
        appendTo(ds, handle, sql, params);
        return ds;
    }

    /** Runs a select and appends its rows to target; returns the number of rows. */
    public static int appendTo(DataSet target, IHandle handle, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(handle, sql, params); ResultSet rs = ps.executeQuery()) {
            ResultSetMetaData md = rs.getMetaData();
            int count = 0;
            while (rs.next()) {
                target.append();
                for (int i = 1; i <= md.getColumnCount(); i++)
                    target.setValue(md.getColumnLabel(i), read(rs.getObject(i)));
                count++;
            }
            return count;
        }
    }

    /** The first column of the first row as text, "" when there is no row or the value is null. */
    public static String scalar(IHandle handle, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(handle, sql, params); ResultSet rs = ps.executeQuery()) {
            if (!rs.next())
                return "";
            Object value = read(rs.getObject(1));
            return value == null ? "" : value.toString();
        }
    }

    public static boolean exists(IHandle handle, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(handle, sql, params); ResultSet rs = ps.executeQuery()) {
            return rs.next();
        }
    }

    public static int exec(IHandle handle, String sql, Object... params) throws SQLException {
        try (PreparedStatement ps = prepare(handle, sql, params)) {
            return ps.executeUpdate();
        }
    }

    /**
     * Inserts one row. Only the given fields that the table has are written (names case-insensitive); the table's
     * other NOT NULL columns without default get "", 0, false or now, so the row fits whatever the owner declared.
     */
    public static void insert(IHandle handle, String table, Map<String, Object> values) throws SQLException {
        Map<String, Object> row = new LinkedHashMap<>();
        Connection conn = handle.getSession().getConnection();
        try (ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null,
                table.replace("_", conn.getMetaData().getSearchStringEscape() + "_"), null)) {
            while (rs.next()) {
                String column = rs.getString("COLUMN_NAME");
                Object value = null;
                boolean given = false;
                for (Map.Entry<String, Object> item : values.entrySet()) {
                    if (column.equalsIgnoreCase(item.getKey())) {
                        value = item.getValue();
                        given = true;
                    }
                }
                if (given)
                    row.put(column, value);
                else if ("NO".equals(rs.getString("IS_NULLABLE")) && rs.getString("COLUMN_DEF") == null
                        && !"YES".equals(rs.getString("IS_AUTOINCREMENT")))
                    row.put(column, filler(rs.getInt("DATA_TYPE")));
            }
        }
        if (row.isEmpty())
            throw new SQLException("table not found: " + table);
        String sql = String.format("insert into %s (%s) values (%s)", table, String.join(",", row.keySet()),
                String.join(",", Collections.nCopies(row.size(), "?")));
        exec(handle, sql, row.values().toArray());
    }

    private static Object filler(int sqlType) {
        return switch (sqlType) {
            case Types.BIT, Types.BOOLEAN -> false;
            case Types.TINYINT, Types.SMALLINT, Types.INTEGER, Types.BIGINT, Types.DECIMAL, Types.NUMERIC, Types.FLOAT,
                    Types.DOUBLE, Types.REAL -> 0;
            case Types.DATE, Types.TIME, Types.TIMESTAMP -> now();
            default -> "";
        };
    }

    /** Next code "prefix + digits" of a table within one company, e.g. C00001. */
    public static String nextCode(IHandle handle, String table, String corpNo, String prefix, int digits)
            throws SQLException {
        String max = scalar(handle, String.format("select max(Code_) from %s where CorpNo_=? and Code_ like ?"
                + " and length(Code_)=?", table), corpNo, prefix + "%", prefix.length() + digits);
        int next = 1;
        if (!max.isEmpty()) {
            try {
                next = Integer.parseInt(max.substring(prefix.length())) + 1;
            } catch (NumberFormatException e) {
                next = Integer.parseInt(scalar(handle, String.format("select count(*) from %s where CorpNo_=?", table),
                        corpNo)) + 1;
            }
        }
        return prefix + String.format("%0" + digits + "d", next);
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    /** Text of a date parameter, null when empty (so a datetime column gets NULL). */
    public static String dateOrNull(String text) {
        return text == null || text.trim().isEmpty() ? null : text.trim();
    }

    private static PreparedStatement prepare(IHandle handle, String sql, Object... params) throws SQLException {
        Connection conn = handle.getSession().getConnection();
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, write(params[i]));
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
    }

    // framework values (Datetime, FastDate, enums...) go as their text
    private static Object write(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Timestamp)
            return value;
        if (value instanceof Enum<?> e)
            return e.ordinal();
        return value.toString();
    }

    // dates come back as "yyyy-MM-dd HH:mm:ss" text, which sorts and prints the same everywhere
    private static Object read(Object value) {
        if (value instanceof Timestamp ts)
            return ts.toLocalDateTime().format(TIME);
        if (value instanceof LocalDateTime ldt)
            return ldt.format(TIME);
        if (value instanceof java.sql.Date || value instanceof java.time.LocalDate)
            return value.toString();
        return value;
    }
}
