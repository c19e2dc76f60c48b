// Stand-in for the framework's cn.cerc.mis.ado.EntityOne: access to one entity record (by key values or a where).
package cn.cerc.mis.ado;

import java.util.List;
import java.util.function.Consumer;
import java.util.function.Supplier;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;

public class EntityOne<T> {
    private final IHandle handle;
    private final EntityMeta<T> meta;
    private EntityMeta.Record<T> record;
    private DataSet dataSet;

    private EntityOne(IHandle handle, List<EntityMeta.Record<T>> records, EntityMeta<T> meta) {
        this.handle = handle;
        this.meta = meta;
        this.record = records.isEmpty() ? null : records.get(0);
    }

    /** The record with these key values (after the handle's corp when the key has corpNo = true). */
    public static <T> EntityOne<T> open(IHandle handle, Class<T> clazz, String... keyValues) {
        EntityMeta<T> meta = EntityMeta.of(clazz);
        return new EntityOne<>(handle, meta.findByKeys(handle, keyValues), meta);
    }

    /** The first record matching the where (limited to the handle's corp when the key has corpNo = true). */
    public static <T> EntityOne<T> open(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        EntityMeta<T> meta = EntityMeta.of(clazz);
        return new EntityOne<>(handle, meta.findByWhere(handle, where), meta);
    }

    public <X extends Throwable> EntityOne<T> isPresentThrow(Supplier<X> supplier) throws X {
        if (record != null)
            throw supplier.get();
        return this;
    }

    public <X extends Throwable> EntityOne<T> isEmptyThrow(Supplier<X> supplier) throws X {
        if (record == null)
            throw supplier.get();
        return this;
    }

    public boolean isPresent() {
        return record != null;
    }

    public boolean isEmpty() {
        return record == null;
    }

    /** The entity, or null. */
    public T get() {
        return record == null ? null : record.entity;
    }

    /** Applies fn to the record and saves it (onUpdatePost); nothing when there is no record. */
    public EntityOne<T> update(Consumer<T> fn) {
        if (record != null) {
            fn.accept(record.entity);
            post(record.entity);
        }
        return this;
    }

    /** Without a record: creates one, applies fn and inserts it (onInsertPost). */
    public EntityOne<T> orElseInsert(Consumer<T> fn) {
        if (record == null) {
            T entity = meta.newInstance();
            fn.accept(entity);
            post(entity);
        }
        return this;
    }

    /** Inserts the entity when there is no record, else saves it over the current one. */
    public EntityOne<T> post(T entity) {
        if (record == null) {
            EntityMeta.Record<T> created = new EntityMeta.Record<>(entity, null);
            meta.insert(handle, created);
            record = created;
        } else {
            record.entity = entity;
            meta.update(handle, record);
        }
        dataSet = null;
        return this;
    }

    /** Deletes the record, if any. */
    public EntityOne<T> delete() {
        if (record != null) {
            meta.delete(handle, record);
            record = null;
            dataSet = null;
        }
        return this;
    }

    /** The record as a data set (empty when there is none). */
    public DataSet dataSet() {
        if (dataSet == null)
            dataSet = meta.toDataSet(record == null ? List.of() : List.of(record));
        return dataSet;
    }

    /** The current record (an empty row when there is none). */
    public DataRow current() {
        return record == null ? new DataRow() : dataSet().current();
    }
}
