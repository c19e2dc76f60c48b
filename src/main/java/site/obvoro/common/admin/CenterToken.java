/*
 * A RemoteToken whose target account is always 000000.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.IHandle;

/**
 * 访问中心（平台帐套 000000）服务的令牌
 */
public class CenterToken extends RemoteToken {

    public CenterToken(IHandle handle) {
        super(handle, "000000");
    }
}
