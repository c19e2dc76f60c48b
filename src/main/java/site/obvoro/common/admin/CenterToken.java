package site.obvoro.common.admin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.IServerToken;

/**
 * 访问中心（平台帐套 000000）服务的令牌
 */
public class CenterToken implements IServerToken {
    /** 平台帐套 */
    public static final String CENTER_CORP = "000000";
    private final IHandle handle;

    public CenterToken(IHandle handle) {
        this.handle = handle;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }

    @Override
    public String getTargetCorpNo() {
        return CENTER_CORP;
    }
}
