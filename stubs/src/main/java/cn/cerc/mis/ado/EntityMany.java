// Stand-in for the framework's cn.cerc.mis.ado.EntityMany: access to the entity records matching a where.
package cn.cerc.mis.ado;

import java.util.List;
import java.util.function.Consumer;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;

public class EntityMany<T> {
    private final IHandle handle;
    private final EntityMeta<T> meta;
    private final List<EntityMeta.Record<T>> records;
    private DataSet dataSet;

    private EntityMany(IHandle handle, EntityMeta<T> meta, List<EntityMeta.Record<T>> records) {
        this.handle = handle;
        this.meta = meta;
        this.records = records;
    }

    /** The records matching the where (limited to the handle's corp when the key has corpNo = true), by UID_. */
    public static <T> EntityMany<T> open(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        EntityMeta<T> meta = EntityMeta.of(clazz);
        return new EntityMany<>(handle, meta, meta.findByWhere(handle, where));
    }

    public DataSet dataSet() {
        if (dataSet == null)
            dataSet = meta.toDataSet(records);
        return dataSet;
    }

    /** Applies fn to every record and saves each one (onUpdatePost). */
    public EntityMany<T> updateAll(Consumer<T> fn) {
        for (EntityMeta.Record<T> record : records) {
            fn.accept(record.entity);
            meta.update(handle, record);
        }
        dataSet = null;
        return this;
    }
}
