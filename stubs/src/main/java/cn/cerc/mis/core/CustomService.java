// Stand-in for the framework's cn.cerc.mis.core.CustomService: base of the service beans whose public methods ServiceSign calls.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ISession;

public abstract class CustomService implements IHandle {
    private ISession session;
    private DataSet dataIn = new DataSet();
    private DataSet dataOut = new DataSet();

    @Override
    public ISession getSession() {
        return session;
    }

    public void setSession(ISession session) {
        this.session = session;
    }

    /** The request: head = parameters, rows = list input. */
    public DataSet dataIn() {
        return dataIn;
    }

    public void setDataIn(DataSet dataIn) {
        this.dataIn = dataIn;
    }

    /** The response. */
    public DataSet dataOut() {
        return dataOut;
    }

    public void setDataOut(DataSet dataOut) {
        this.dataOut = dataOut;
    }

    /** Records the failure message and answers false, as in {@code return fail("...")}. */
    public boolean fail(String message) {
        dataOut.setMessage(message);
        return false;
    }

    public IStatus success() {
        return IStatus.of(1, dataOut.message());
    }

    /** A message on a call that still succeeds. */
    public void setMessage(String message) {
        dataOut.setMessage(message);
    }
}
