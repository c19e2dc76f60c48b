// Stand-in for the framework's cn.cerc.mis.core.CustomEntityService: a service typed by entities; the request head
// becomes the HeadIn entity, the rows the BodyIn list, and process() answers the data set.
package cn.cerc.mis.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;

import org.springframework.core.ResolvableType;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityMeta;

public abstract class CustomEntityService<HeadIn extends CustomEntity, BodyIn extends CustomEntity, //
        HeadOut extends CustomEntity, BodyOut extends CustomEntity> {

    protected abstract DataSet process(IHandle handle, HeadIn headIn, List<BodyIn> bodyIn)
            throws ServiceException, DataException;

    /** Builds head-in and body-in from the request (required columns checked) and answers what process answers. */
    @SuppressWarnings("unchecked")
    public DataSet execute(IHandle handle, DataSet dataIn) throws ServiceException, DataException {
        ResolvableType type = ResolvableType.forClass(getClass()).as(CustomEntityService.class);
        Class<?> headClass = type.getGeneric(0).resolve(EmptyEntity.class);
        Class<?> bodyClass = type.getGeneric(1).resolve(EmptyEntity.class);
        HeadIn headIn = (HeadIn) toEntity(headClass, dataIn.head(), -1);
        List<BodyIn> bodyIn = new ArrayList<>();
        if (bodyClass != EmptyEntity.class) {
            int row = 0;
            for (DataRow item : dataIn)
                bodyIn.add((BodyIn) toEntity(bodyClass, item, ++row));
        }
        return process(handle, headIn, bodyIn);
    }

    /**
     * The entity whose fields take the row's values of the same name (converted to the field type, enums from the
     * ordinal); a `@Column(nullable = false)` field without a value fails with its column name.
     */
    static Object toEntity(Class<?> clazz, DataRow row, int rowNo) throws DataValidateException {
        Object entity = EntityMeta.newInstance(clazz);
        for (Field field : EntityMeta.fieldsOf(clazz)) {
            String name = field.getName();
            Column column = field.getAnnotation(Column.class);
            if (!row.hasValue(name)) {
                if (column != null && !column.nullable()) {
                    String title = column.name().isEmpty() ? name : column.name();
                    throw new DataValidateException(rowNo < 0 ? String.format("%s 不允许为空", title)
                            : String.format("第 %d 行：%s 不允许为空", rowNo, title));
                }
                if (!row.exists(name))
                    continue;
            }
            try {
                EntityMeta.set(field, entity, EntityMeta.fromText(field.getType(), row.getString(name)));
            } catch (IllegalArgumentException e) {
                String title = column != null && !column.name().isEmpty() ? column.name() : name;
                throw new DataValidateException(String.format("%s 的值无效：%s", title, row.getString(name)));
            }
        }
        return entity;
    }
}
