// Stand-in for the framework's cn.cerc.mis.core.DataQueryException: a record is missing or already exists.
package cn.cerc.mis.core;

import cn.cerc.db.core.DataException;

public class DataQueryException extends DataException {
    private static final long serialVersionUID = 1L;

    /** The message is String.format(format, args) when args are given. */
    public DataQueryException(String format, Object... args) {
        super(args == null || args.length == 0 ? format : String.format(format, args));
    }
}
