// Stand-in for the framework's cn.cerc.db.core.SqlServerType: kinds of SQL server.
package cn.cerc.db.core;

public enum SqlServerType {
    Mysql
}
