// Stand-in for the framework's cn.cerc.mis.security.PassportRecord: the user's actions on one permission code.
package cn.cerc.mis.security;

import cn.cerc.db.core.IHandle;

public class PassportRecord {
    private final IHandle handle;
    private final String permissionCode;

    public PassportRecord(IHandle handle, String permissionCode) {
        this.handle = handle;
        this.permissionCode = permissionCode;
    }

    public boolean isExecute() {
        return SecurityPolice.check(handle, permissionCode, "execute");
    }

    public boolean isOutput() {
        return SecurityPolice.check(handle, permissionCode, "output");
    }
}
