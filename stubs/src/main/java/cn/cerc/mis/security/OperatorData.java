// Stand-in for the framework's cn.cerc.mis.security.OperatorData: a permission code to check for the "execute" action.
package cn.cerc.mis.security;

public class OperatorData {
    private final String permissionCode;

    public OperatorData(String permissionCode) {
        this.permissionCode = permissionCode;
    }

    public String getPermissionCode() {
        return permissionCode;
    }
}
