/*
 * Token for public API calls; it only hands the handle to CenterToken.
 */
package site.obvoro.common.papi;

import cn.cerc.db.core.IHandle;
import site.obvoro.common.admin.CenterToken;

/**
 * 访问公共接口服务（地理编码等，由平台帐套提供）的令牌
 */
public class PApiToken extends CenterToken {

    public PApiToken(IHandle handle) {
        super(handle);
    }
}
