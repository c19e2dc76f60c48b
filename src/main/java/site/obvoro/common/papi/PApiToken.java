package site.obvoro.common.papi;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.IServerToken;
import site.obvoro.common.admin.CenterToken;

/**
 * 访问公共接口服务（地理编码等，由平台帐套提供）的令牌
 */
public class PApiToken implements IServerToken {
    private final IHandle handle;

    public PApiToken(IHandle handle) {
        this.handle = handle;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }

    @Override
    public String getTargetCorpNo() {
        return CenterToken.CENTER_CORP;
    }
}
