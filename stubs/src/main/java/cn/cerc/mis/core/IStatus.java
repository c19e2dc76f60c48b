// Stand-in for the framework's cn.cerc.mis.core.IStatus: the outcome of a service call (state > 0 = ok).
package cn.cerc.mis.core;

public interface IStatus {

    int getState();

    String getMessage();

    default boolean isOk() {
        return getState() > 0;
    }

    static IStatus of(int state, String message) {
        return new IStatus() {
            @Override
            public int getState() {
                return state;
            }

            @Override
            public String getMessage() {
                return message == null ? "" : message;
            }
        };
    }
}
