// Stand-in for the framework's cn.cerc.mis.ado.EntityQuery: static entity look-ups.
package cn.cerc.mis.ado;

import java.util.Optional;
import java.util.function.Consumer;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;

public final class EntityQuery {

    private EntityQuery() {
    }

    public static <T> DataSet findDataSet(IHandle handle, Class<T> clazz, Consumer<SqlWhere> where) {
        return EntityMany.open(handle, clazz, where).dataSet();
    }

    public static <T> BatchCache<T> findBatch(IHandle handle, Class<T> clazz) {
        return new BatchCache<>(handle, clazz);
    }

    public static <T> Optional<T> findOne(IHandle handle, Class<T> clazz, String... keyValues) {
        return Optional.ofNullable(EntityOne.open(handle, clazz, keyValues).get());
    }
}
