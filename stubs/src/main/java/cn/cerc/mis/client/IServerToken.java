// Stand-in for the framework's token type of ServiceSign.callRemote: which server (company) a remote call goes to.
package cn.cerc.mis.client;

import cn.cerc.db.core.IHandle;

public interface IServerToken {

    /** The caller's handle. */
    IHandle getHandle();

    /** The company whose server runs the call. */
    String getTargetCorpNo();
}
