// Stand-in for the framework's cn.cerc.db.core.DataException: checked data error, base of mis' DataValidateException/DataQueryException.
package cn.cerc.db.core;

public class DataException extends Exception {

    public DataException(String message) {
        super(message);
    }

    public DataException(String message, Throwable cause) {
        super(message, cause);
    }
}
