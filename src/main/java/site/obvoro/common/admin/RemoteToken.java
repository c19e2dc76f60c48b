/*
 * Pairs the caller's handle with a target account code. A ServiceSign.callRemote call reads both
 * through IServerToken. Both values are fixed at construction.
 */
package site.obvoro.common.admin;

import cn.cerc.db.core.IHandle;
import cn.cerc.mis.client.IServerToken;

/**
 * 访问其它帐套（如上游供应商、云仓）服务的令牌
 */
public class RemoteToken implements IServerToken {
    private final IHandle handle;
    private final String corpNo;

    public RemoteToken(IHandle handle, String corpNo) {
        this.handle = handle;
        this.corpNo = corpNo;
    }

    @Override
    public IHandle getHandle() {
        return handle;
    }

    @Override
    public String getTargetCorpNo() {
        return corpNo;
    }
}
