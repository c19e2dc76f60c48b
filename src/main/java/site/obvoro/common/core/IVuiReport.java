/*
 * Gives entity column codes and display names for card reports through a static helper. The helper
 * reads the entity class's own fields by reflection.
 */
package site.obvoro.common.core;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.persistence.Column;

import cn.cerc.mis.ado.CustomEntity;

/**
 * 首页卡片报表服务
 */
public interface IVuiReport {

    /**
     * 按声明顺序返回实体的栏位代码与显示名称（@Column 的 name，未设置时为栏位代码）
     */
    static Map<String, String> buildFields(Class<? extends CustomEntity> clazz) {
        Map<String, String> items = new LinkedHashMap<>();
        // getDeclaredFields covers only this class, so fields inherited from CustomEntity are not
        // listed.
        for (Field field : clazz.getDeclaredFields()) {
            // Static fields such as TABLE are skipped, and so are compiler-made fields.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic())
                continue;
            Column column = field.getAnnotation(Column.class);
            // For example, DeptEntity's Code_ maps to "部门代码", and a field whose @Column has no
            // name maps to its own field name.
            String name = column != null && !"".equals(column.name()) ? column.name() : field.getName();
            items.put(field.getName(), name);
        }
        return items;
    }
}
