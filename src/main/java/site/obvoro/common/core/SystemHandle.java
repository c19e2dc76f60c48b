/*
 * Gives code that has no user handle a session as account 000000 and user system. Each instance
 * opens its own Session, and close() releases it, so callers use it in try-with-resources.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Session;

/**
 * 系统句柄：供没有用户句柄的缓存与公共工具读取数据库，用完即关闭其连接
 */
public class SystemHandle implements IHandle, AutoCloseable {
    private final Session session = new Session("000000", "system", "系统");

    @Override
    public ISession getSession() {
        return session;
    }

    @Override
    public void close() {
        session.close();
    }
}
