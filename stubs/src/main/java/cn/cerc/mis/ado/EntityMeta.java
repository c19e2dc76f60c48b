// Stand-in for the framework's entity mapping behind EntityOne/EntityMany/EntityQuery: table, key, fields and plain JDBC.
package cn.cerc.mis.ado;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import javax.persistence.Table;
import javax.persistence.Transient;
import javax.persistence.Version;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.Jdbc;

/**
 * Table from @Table(name) (searched up the class chain), key from the nearest @EntityKey (so an inner alternate-key
 * class uses its own key over the outer entity's table), columns = java field names that exist in the table, enums as
 * ordinals, Datetime as datetime, UID_ as the row id, @Version counted up. Writes go through Jdbc.
 */
public final class EntityMeta<T> {
    private static final Map<Class<?>, EntityMeta<?>> cache = new ConcurrentHashMap<>();
    private static final String UID = "UID_";

    private final Class<T> clazz;
    private final String table;
    private final String[] keyFields;
    private final boolean corpNo;
    private final List<Field> fields;
    private final Field versionField;

    /** One loaded row: the entity and its UID_. */
    static final class Record<T> {
        T entity;
        Long uid;

        Record(T entity, Long uid) {
            this.entity = entity;
            this.uid = uid;
        }
    }

    @SuppressWarnings("unchecked")
    public static <T> EntityMeta<T> of(Class<T> clazz) {
        return (EntityMeta<T>) cache.computeIfAbsent(clazz, EntityMeta::new);
    }

    private EntityMeta(Class<T> clazz) {
        this.clazz = clazz;
        this.fields = fieldsOf(clazz);
        Table t = null;
        EntityKey key = null;
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            if (t == null)
                t = c.getAnnotation(Table.class);
            if (key == null)
                key = c.getAnnotation(EntityKey.class);
        }
        Class<?> outer = clazz;
        while (isInner(outer))
            outer = outer.getSuperclass();
        this.table = t != null && !t.name().isEmpty() ? t.name() : outer.getSimpleName();
        this.keyFields = key != null ? key.fields() : new String[0];
        this.corpNo = key != null && key.corpNo() && keyFields.length > 0;
        Field version = null;
        for (Field f : fields)
            if (f.isAnnotationPresent(Version.class))
                version = f;
        this.versionField = version;
    }

    private static boolean isInner(Class<?> c) {
        return c.isMemberClass() && !Modifier.isStatic(c.getModifiers());
    }

    /** The instance fields from the top superclass down to the class (synthetic, static, transient excluded). */
    public static List<Field> fieldsOf(Class<?> clazz) {
        List<Class<?>> chain = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != Object.class && c != CustomEntity.class; c = c.getSuperclass())
            chain.add(0, c);
        List<Field> result = new ArrayList<>();
        for (Class<?> c : chain) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                if (f.isSynthetic() || Modifier.isStatic(mod) || Modifier.isTransient(mod)
                        || f.isAnnotationPresent(Transient.class))
                    continue;
                f.setAccessible(true);
                result.add(f);
            }
        }
        return result;
    }

    /** A new entity; a non-static inner (alternate-key) class gets a fresh outer instance. */
    public static <E> E newInstance(Class<E> type) {
        try {
            if (isInner(type)) {
                Class<?> outer = type.getEnclosingClass();
                Constructor<E> ctor = type.getDeclaredConstructor(outer);
                ctor.setAccessible(true);
                return ctor.newInstance(newInstance(outer));
            }
            Constructor<E> ctor = type.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("无法创建 " + type.getName() + "：" + e, e);
        }
    }

    public T newInstance() {
        return newInstance(clazz);
    }

    // ---------------------------------------------------------------- reading

    /** Rows by the key values; with corpNo the handle's corp fills the first key field. */
    List<Record<T>> findByKeys(IHandle handle, String... keyValues) {
        if (keyFields.length == 0)
            throw new IllegalStateException(clazz.getName() + " 没有定义 @EntityKey");
        StringBuilder sql = new StringBuilder("select * from ").append(table);
        List<Object> params = new ArrayList<>();
        int i = 0;
        if (corpNo) {
            params.add(handle.getCorpNo());
            i = 1;
        }
        for (int v = 0; i < keyFields.length && keyValues != null && v < keyValues.length; i++, v++)
            params.add(keyValues[v]);
        for (int k = 0; k < params.size(); k++)
            sql.append(k == 0 ? " where " : " and ").append(keyFields[k]).append("=?");
        sql.append(" order by ").append(UID);
        return select(handle, sql.toString(), params);
    }

    /** Rows matching the where (corp filter first when the key has corpNo = true), in UID_ order. */
    List<Record<T>> findByWhere(IHandle handle, Consumer<SqlWhere> where) {
        SqlWhere sqlWhere = new SqlWhere();
        if (where != null)
            where.accept(sqlWhere);
        StringBuilder sql = new StringBuilder("select * from ").append(table);
        List<Object> params = new ArrayList<>();
        String text = sqlWhere.text();
        if (corpNo) {
            sql.append(" where ").append(keyFields[0]).append("=?");
            params.add(handle.getCorpNo());
            if (!text.isEmpty())
                sql.append(" and (").append(text).append(")");
        } else if (!text.isEmpty())
            sql.append(" where ").append(text);
        params.addAll(sqlWhere.params());
        sql.append(" order by ").append(UID);
        return select(handle, sql.toString(), params);
    }

    private List<Record<T>> select(IHandle handle, String sql, List<Object> params) {
        List<Record<T>> result = new ArrayList<>();
        try (PreparedStatement ps = connection(handle).prepareStatement(sql)) {
            Jdbc.bind(ps, params);
            try (ResultSet rs = ps.executeQuery()) {
                Map<String, String> labels = labels(rs.getMetaData());
                while (rs.next()) {
                    T entity = newInstance();
                    readRow(rs, labels, entity);
                    String uid = labels.get(UID.toLowerCase());
                    result.add(new Record<>(entity, uid == null ? null : rs.getLong(uid)));
                }
            }
        } catch (SQLException e) {
            throw new IllegalStateException(String.format("读取 %s 失败：%s", table, e.getMessage()), e);
        }
        return result;
    }

    private void readRow(ResultSet rs, Map<String, String> labels, Object entity) throws SQLException {
        for (Field f : fields) {
            String label = labels.get(f.getName().toLowerCase());
            if (label != null)
                set(f, entity, read(rs, label, f.getType()));
        }
    }

    private static Map<String, String> labels(ResultSetMetaData meta) throws SQLException {
        Map<String, String> labels = new HashMap<>();
        for (int i = 1; i <= meta.getColumnCount(); i++)
            labels.put(meta.getColumnLabel(i).toLowerCase(), meta.getColumnLabel(i));
        return labels;
    }

    private static Object read(ResultSet rs, String label, Class<?> type) throws SQLException {
        if (type == String.class)
            return rs.getString(label);
        if (Datetime.class.isAssignableFrom(type)) {
            Timestamp ts;
            try {
                ts = rs.getTimestamp(label);
            } catch (SQLException e) {
                ts = null;
            }
            return ts == null ? null : newDatetime(type, ts.getTime());
        }
        Object value = rs.getObject(label);
        if (value == null)
            return null;
        if (type.isEnum())
            return toEnum(type, value.toString());
        return convert(type, value);
    }

    // ---------------------------------------------------------------- writing

    void insert(IHandle handle, Record<T> record) {
        T entity = record.entity;
        if (corpNo) {
            Field corp = field(keyFields[0]);
            if (corp != null && corp.getType() == String.class && isBlank(get(corp, entity)))
                set(corp, entity, handle.getCorpNo());
        }
        if (entity instanceof CustomEntity ce)
            ce.onInsertPost(handle);
        if (versionField != null && get(versionField, entity) == null)
            set(versionField, entity, convert(versionField.getType(), 0));
        Map<String, Jdbc.Column> columns = Jdbc.columns(connection(handle), table);
        DataRow row = new DataRow();
        for (Field f : fields) {
            Object value = get(f, entity);
            if (value != null && !UID.equalsIgnoreCase(f.getName()) && columns.containsKey(f.getName()))
                row.setValue(f.getName(), value);
        }
        record.uid = Jdbc.insert(handle, table, row);
        reload(handle, record);
    }

    void update(IHandle handle, Record<T> record) {
        T entity = record.entity;
        if (entity instanceof CustomEntity ce)
            ce.onUpdatePost(handle);
        Object oldVersion = versionField == null ? null : get(versionField, entity);
        if (versionField != null)
            set(versionField, entity, convert(versionField.getType(),
                    oldVersion == null ? 1 : ((Number) oldVersion).longValue() + 1));
        Map<String, Jdbc.Column> columns = Jdbc.columns(connection(handle), table);
        List<String> names = new ArrayList<>();
        List<Object> values = new ArrayList<>();
        for (Field f : fields) {
            if (!UID.equalsIgnoreCase(f.getName()) && columns.containsKey(f.getName())) {
                names.add(f.getName() + "=?");
                values.add(get(f, entity));
            }
        }
        StringBuilder sql = new StringBuilder("update ").append(table).append(" set ").append(String.join(",", names))
                .append(" where ").append(UID).append("=?");
        values.add(record.uid);
        if (oldVersion != null) {
            sql.append(" and ").append(versionField.getName()).append("=?");
            values.add(oldVersion);
        }
        if (Jdbc.execute(handle, sql.toString(), values) == 0)
            throw new IllegalStateException(String.format("%s 的记录已被他人修改或删除，请刷新后重试", table));
    }

    void delete(IHandle handle, Record<T> record) {
        Jdbc.delete(handle, table, record.uid);
    }

    /** Re-reads the row into the same entity (picks up column defaults after an insert). */
    private void reload(IHandle handle, Record<T> record) {
        if (record.uid == null)
            return;
        try (PreparedStatement ps = connection(handle).prepareStatement(
                String.format("select * from %s where %s=?", table, UID))) {
            ps.setLong(1, record.uid);
            try (ResultSet rs = ps.executeQuery()) {
                if (rs.next())
                    readRow(rs, labels(rs.getMetaData()), record.entity);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(String.format("读取 %s 失败：%s", table, e.getMessage()), e);
        }
    }

    private static Connection connection(IHandle handle) {
        return handle.getSession().getConnection();
    }

    // ---------------------------------------------------------------- data set

    /** The records as a data set: one row per entity, fields by java name, enums as ordinals. */
    DataSet toDataSet(List<Record<T>> records) {
        DataSet ds = new DataSet();
        for (Record<T> record : records) {
            ds.append();
            boolean hasUid = false;
            for (Field f : fields) {
                Object value = get(f, record.entity);
                ds.setValue(f.getName(), value instanceof Enum<?> e ? e.ordinal() : value);
                hasUid |= UID.equalsIgnoreCase(f.getName());
            }
            if (!hasUid)
                ds.setValue(UID, record.uid);
        }
        if (!records.isEmpty())
            ds.first();
        return ds;
    }

    // ---------------------------------------------------------------- reflection / conversion helpers

    private Field field(String name) {
        for (Field f : fields)
            if (f.getName().equalsIgnoreCase(name))
                return f;
        return null;
    }

    public static Object get(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void set(Field f, Object entity, Object value) {
        try {
            if (value == null && f.getType().isPrimitive())
                return;
            f.set(entity, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isBlank(Object value) {
        return value == null || value.toString().isEmpty();
    }

    /** Text (request value) to a field type: numbers, booleans, enums (ordinal or name), Datetime; blank -> null. */
    public static Object fromText(Class<?> type, String text) {
        if (type == String.class)
            return text;
        if (text == null || text.isBlank())
            return null;
        text = text.trim();
        if (type.isEnum())
            return toEnum(type, text);
        if (Datetime.class.isAssignableFrom(type)) {
            try {
                return type.getConstructor(String.class).newInstance(text);
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException("无法识别的日期：" + text);
            }
        }
        if (type == boolean.class || type == Boolean.class)
            return "true".equalsIgnoreCase(text) || "1".equals(text) || "on".equalsIgnoreCase(text);
        return convert(type, text);
    }

    private static Object convert(Class<?> type, Object value) {
        if (type.isInstance(value))
            return value;
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Number n)
                return n.intValue() != 0;
            return "true".equalsIgnoreCase(value.toString()) || "1".equals(value.toString());
        }
        if (value instanceof Boolean b)
            value = b ? 1 : 0;
        String text = value.toString();
        if (type == int.class || type == Integer.class)
            return value instanceof Number n ? n.intValue() : (int) Double.parseDouble(text);
        if (type == long.class || type == Long.class)
            return value instanceof Number n ? n.longValue() : (long) Double.parseDouble(text);
        if (type == double.class || type == Double.class)
            return value instanceof Number n ? n.doubleValue() : Double.parseDouble(text);
        if (type == float.class || type == Float.class)
            return value instanceof Number n ? n.floatValue() : Float.parseFloat(text);
        if (type == short.class || type == Short.class)
            return value instanceof Number n ? n.shortValue() : Short.parseShort(text);
        if (type == BigDecimal.class)
            return new BigDecimal(text);
        if (type == String.class)
            return text;
        return value;
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    private static Object toEnum(Class<?> type, String text) {
        Object[] values = type.getEnumConstants();
        try {
            int index = (int) Double.parseDouble(text);
            return index >= 0 && index < values.length ? values[index] : null;
        } catch (NumberFormatException e) {
            return Enum.valueOf((Class) type, text);
        }
    }

    private static Object newDatetime(Class<?> type, long millis) {
        try {
            return type.getConstructor(long.class).newInstance(millis);
        } catch (ReflectiveOperationException e) {
            return new Datetime(millis);
        }
    }
}
