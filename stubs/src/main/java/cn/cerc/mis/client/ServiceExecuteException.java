// Stand-in for the framework's cn.cerc.mis.client.ServiceExecuteException: a service call that failed.
package cn.cerc.mis.client;

public class ServiceExecuteException extends Exception {
    private static final long serialVersionUID = 1L;

    public ServiceExecuteException(String message) {
        super(message);
    }
}
