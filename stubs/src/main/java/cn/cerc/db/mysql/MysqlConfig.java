// Stand-in for the framework's cn.cerc.db.mysql.MysqlConfig: where the MariaDB/MySQL database is (set once at start).
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

public final class MysqlConfig {
    private static String url;
    private static String user;
    private static String password;

    private MysqlConfig() {
    }

    public static synchronized void init(String url, String user, String password) {
        MysqlConfig.url = url;
        MysqlConfig.user = user;
        MysqlConfig.password = password;
    }

    /** A new connection (autocommit on). */
    public static Connection open() {
        if (url == null)
            throw new IllegalStateException("MysqlConfig.init(url, user, password) was not called");
        try {
            return DriverManager.getConnection(url, user, password);
        } catch (SQLException e) {
            throw new RuntimeException("cannot connect to " + url + ": " + e.getMessage(), e);
        }
    }
}
