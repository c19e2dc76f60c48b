// Stand-in for the framework's cn.cerc.db.core.IHandle: whatever carries the signed-in session.
package cn.cerc.db.core;

public interface IHandle {

    ISession getSession();

    default String getCorpNo() {
        return getSession().getCorpNo();
    }

    default String getUserCode() {
        return getSession().getUserCode();
    }
}
