// Stand-in for the framework's cn.cerc.mis.security.SecurityPolice: reads the user's rights from table userrights.
package cn.cerc.mis.security;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import cn.cerc.db.core.IHandle;

public final class SecurityPolice {

    private SecurityPolice() {
    }

    /**
     * True when the user holds the action (or "*") on the permission code (or "*") in userrights.
     * "users"/"guest" and an empty code are open to every signed-in user.
     */
    public static boolean check(IHandle handle, String permissionCode, String action) {
        if (permissionCode == null || permissionCode.isEmpty() || Permission.USERS.equals(permissionCode)
                || Permission.GUEST.equals(permissionCode))
            return handle != null && handle.getSession() != null;
        String sql = "select count(*) from userrights where CorpNo_=? and UserCode_=? and (Permission_=? or Permission_='*')"
                + " and (Action_=? or Action_='*')";
        try {
            Connection conn = handle.getSession().getConnection();
            try (PreparedStatement ps = conn.prepareStatement(sql)) {
                ps.setString(1, handle.getCorpNo());
                ps.setString(2, handle.getUserCode());
                ps.setString(3, permissionCode);
                ps.setString(4, action);
                try (ResultSet rs = ps.executeQuery()) {
                    return rs.next() && rs.getInt(1) > 0;
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException("读取用户权限失败：" + e.getMessage(), e);
        }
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
