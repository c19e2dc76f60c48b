/*
 * Checks a given text length against the length declared in a field's JPA @Column and throws a
 * DataValidateException naming the column, or the field when the column has no name; a length
 * equal to the limit passes.
 */
package site.obvoro.common.utils;

import javax.persistence.Column;

import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.DataValidateException;

/**
 * 实体相关的公共函数
 */
public class EntityUtils {

    /** 检查内容长度不超过实体栏位 @Column 的 length */
    public static void validateEntityFieldLength(Class<? extends CustomEntity> clazz, String fieldName, int length)
            throws DataValidateException {
        Column column;
        try {
            // Only fields declared on clazz itself are found, so an unknown or inherited field
            // returns without any check.
            column = clazz.getDeclaredField(fieldName).getAnnotation(Column.class);
        } catch (NoSuchFieldException e) {
            return;
        }
        if (column != null && length > column.length()) {
            String name = "".equals(column.name()) ? fieldName : column.name();
            throw new DataValidateException(String.format("%s 的长度不允许超过 %d 个字符，请勿超出长度！", name, column.length()));
        }
    }
}
