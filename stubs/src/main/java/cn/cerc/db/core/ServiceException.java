// Stand-in for the framework's cn.cerc.db.core.ServiceException: checked error of a service call.
package cn.cerc.db.core;

public class ServiceException extends Exception {

    public ServiceException(String message) {
        super(message);
    }

    public ServiceException(String message, Throwable cause) {
        super(message, cause);
    }
}
