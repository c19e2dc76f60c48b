// Stand-in for the framework's cn.cerc.ui.core.IRecordOwner: a component whose fields bind to its current record.
package cn.cerc.ui.core;

import cn.cerc.db.core.DataRow;

public interface IRecordOwner {

    /** The record the fields inside this owner read and write (for a grid: the row being written). */
    DataRow current();
}
