// Stand-in for the framework's cn.cerc.mis.core.DataValidateException: invalid input of a service.
package cn.cerc.mis.core;

import java.util.Objects;

import cn.cerc.db.core.DataException;

public class DataValidateException extends DataException {
    private static final long serialVersionUID = 1L;

    public DataValidateException(String message) {
        super(message);
    }

    /** Throws with the message when the condition holds. */
    public static void stopRun(String message, boolean condition) throws DataValidateException {
        if (condition)
            throw new DataValidateException(message);
    }

    /** Throws with the message when both values are equal (e.g. stopRun("代码不允许为空", "", code)). */
    public static void stopRun(String message, Object value, Object compare) throws DataValidateException {
        if (Objects.equals(value, compare))
            throw new DataValidateException(message);
    }
}
