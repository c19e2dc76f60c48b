// Stand-in for the framework's cn.cerc.db.core.Handle: a plain IHandle over a session.
package cn.cerc.db.core;

public class Handle implements IHandle {
    private final ISession session;

    public Handle(ISession session) {
        this.session = session;
    }

    @Override
    public ISession getSession() {
        return session;
    }
}
