// Stand-in for the framework's cn.cerc.db.core.ISession: the signed-in user, with its database connection.
package cn.cerc.db.core;

import java.sql.Connection;

public interface ISession {

    String getCorpNo();

    String getUserCode();

    String getUserName();

    /** The JDBC connection of this session (opened on first use, kept for nested transactions). */
    Connection getConnection();
}
