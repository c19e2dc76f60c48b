// Stand-in for the other servers' data access: plain JDBC on the caller's connection (values as parameters).
package remote;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Collections;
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

    /** Inserts one row: the map's keys are the columns. */
    public static void insert(IHandle handle, String table, Map<String, Object> values) throws SQLException {
        String sql = String.format("insert into %s (%s) values (%s)", table, String.join(",", values.keySet()),
                String.join(",", Collections.nCopies(values.size(), "?")));
        exec(handle, sql, values.values().toArray());
    }

    /**
     * The number after the highest "prefix + digits" value of column among the rows matching where (1 when there is
     * none), e.g. 2 after C00001.
     */
    public static int nextNumber(IHandle handle, String table, String column, String prefix, int digits, String where,
            Object... params) throws SQLException {
        Object[] args = Arrays.copyOf(params, params.length + 1);
        args[params.length] = String.format("^%s[0-9]{%d}$", prefix, digits);
        String max = scalar(handle, String.format("select max(%s) from %s where %s and %s regexp ?", column, table,
                where, column), args);
        return max.isEmpty() ? 1 : Integer.parseInt(max.substring(prefix.length())) + 1;
    }

    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis());
    }

    private static PreparedStatement prepare(IHandle handle, String sql, Object... params) throws SQLException {
        Connection conn = handle.getSession().getConnection();
        PreparedStatement ps = conn.prepareStatement(sql);
        try {
            for (int i = 0; i < params.length; i++)
                ps.setObject(i + 1, params[i]);
        } catch (SQLException e) {
            ps.close();
            throw e;
        }
        return ps;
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
