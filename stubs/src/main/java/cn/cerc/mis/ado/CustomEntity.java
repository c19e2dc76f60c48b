// Stand-in for the framework's cn.cerc.mis.ado.CustomEntity: base of ORM entities and service head/body entities.
package cn.cerc.mis.ado;

import cn.cerc.db.core.IHandle;

public abstract class CustomEntity {

    /** Called before an insert is written. */
    public void onInsertPost(IHandle handle) {
    }

    /** Called before an update is written. */
    public void onUpdatePost(IHandle handle) {
    }
}
