// Stand-in for the framework's cn.cerc.db.core.Session: a signed-in user with one lazily opened JDBC connection.
package cn.cerc.db.core;

import java.sql.Connection;
import java.sql.SQLException;

import cn.cerc.db.mysql.MysqlConfig;

public class Session implements ISession, AutoCloseable {
    /** The connection, shared by copies of a session. */
    private static final class Link {
        private Connection connection;
    }

    private final String corpNo;
    private final String userCode;
    private final String userName;
    private final Link link;

    public Session(String corpNo, String userCode, String userName) {
        this(corpNo, userCode, userName, new Link());
    }

    private Session(String corpNo, String userCode, String userName, Link link) {
        this.corpNo = corpNo;
        this.userCode = userCode;
        this.userName = userName;
        this.link = link;
    }

    /** Same user and the same JDBC connection (so the same transaction), other company. */
    public Session copy(String corpNo) {
        return new Session(corpNo, userCode, userName, link);
    }

    @Override
    public String getCorpNo() {
        return corpNo;
    }

    @Override
    public String getUserCode() {
        return userCode;
    }

    @Override
    public String getUserName() {
        return userName;
    }

    @Override
    public Connection getConnection() {
        synchronized (link) {
            try {
                if (link.connection == null || link.connection.isClosed())
                    link.connection = MysqlConfig.open();
            } catch (SQLException e) {
                throw new RuntimeException(e);
            }
            return link.connection;
        }
    }

    /** Closes the connection (shared with copies); a later getConnection() opens a new one. */
    @Override
    public void close() {
        synchronized (link) {
            try {
                if (link.connection != null)
                    link.connection.close();
            } catch (SQLException e) {
                // closing anyway
            }
            link.connection = null;
        }
    }
}
