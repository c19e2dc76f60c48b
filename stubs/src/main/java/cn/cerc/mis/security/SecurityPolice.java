// Stand-in for the framework's cn.cerc.mis.security.SecurityPolice: reads the user's rights from table userrights.
package cn.cerc.mis.security;

import java.util.List;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.Jdbc;

public final class SecurityPolice {

    private SecurityPolice() {
    }

    /**
     * True when the user holds the action (or "*") on the permission code (or "*") in userrights.
     * "users" and an empty code are open to every signed-in user.
     */
    public static boolean check(IHandle handle, String permissionCode, String action) {
        if (permissionCode == null || permissionCode.isEmpty() || Permission.USERS.equals(permissionCode))
            return handle != null && handle.getSession() != null;
        String sql = "select count(*) n from userrights where CorpNo_=? and UserCode_=?"
                + " and (Permission_=? or Permission_='*') and (Action_=? or Action_='*')";
        return Jdbc.select(handle, sql, List.of(handle.getCorpNo(), handle.getUserCode(), permissionCode, action))
                .getInt("n") > 0;
    }

    public static boolean check(IHandle handle, OperatorData data) {
        return check(handle, data.getPermissionCode(), "execute");
    }

    /** The @Permission of a form or service class ("execute" right); classes without one are open to signed-in users. */
    public static boolean check(IHandle handle, Class<?> clazz) {
        Permission permission = clazz.getAnnotation(Permission.class);
        return permission == null || check(handle, permission.value(), "execute");
    }
}
