// Stand-in for the framework's cn.cerc.db.mysql.Transaction: a JDBC transaction on the session's connection.
package cn.cerc.db.mysql;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.IdentityHashMap;
import java.util.Map;

import cn.cerc.db.core.IHandle;

/**
 * Nesting on one connection: only the outermost Transaction commits or rolls back. An inner one that closes
 * without commit() marks the whole as rollback-only; the outermost commit() then rolls back and throws.
 */
public class Transaction implements AutoCloseable {
    private static final class State {
        private int depth;
        private boolean rollbackOnly;
    }

    private static final Map<Connection, State> STATES = new IdentityHashMap<>();
    private final Connection conn;
    private final boolean outer;
    private boolean committed;
    private boolean closed;

    public Transaction(IHandle handle) {
        this.conn = handle.getSession().getConnection();
        synchronized (STATES) {
            State state = STATES.get(conn);
            outer = state == null;
            if (outer) {
                try {
                    conn.setAutoCommit(false);
                } catch (SQLException e) {
                    throw new RuntimeException(e);
                }
                state = new State();
                STATES.put(conn, state);
            }
            state.depth++;
        }
    }

    public void commit() {
        if (closed || committed)
            return;
        committed = true;
        if (!outer)
            return;
        State state;
        synchronized (STATES) {
            state = STATES.get(conn);
        }
        try {
            if (state.rollbackOnly) {
                conn.rollback();
                throw new IllegalStateException("transaction rolled back: an inner transaction did not commit");
            }
            conn.commit();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void close() {
        if (closed)
            return;
        closed = true;
        synchronized (STATES) {
            State state = STATES.get(conn);
            state.depth--;
            if (!outer) {
                if (!committed)
                    state.rollbackOnly = true;
                return;
            }
            STATES.remove(conn);
        }
        try {
            if (!committed)
                conn.rollback();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } finally {
            try {
                conn.setAutoCommit(true);
            } catch (SQLException e) {
                // the connection is unusable; the next use reports it
            }
        }
    }
}
