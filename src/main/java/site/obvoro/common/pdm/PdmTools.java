/*
 * Shared static helpers for object categories, user category grants and outsourcing-supplier
 * departments, each working on the caller's handle. allowCreateChildObject relies on
 * enableUserAccredit to decide whether grants apply at all.
 */
package site.obvoro.common.pdm;

import java.util.function.Consumer;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import site.obvoro.common.admin.entity.DeptEntity;
import site.obvoro.common.admin.options.CorpOptions;
import site.obvoro.common.core.entity.ObjectTypeEntity;

/**
 * 商品与对象资料的公共函数
 */
public class PdmTools {
    /** 帐套参数代码：启用用户分类授权（表 UserAccredit） */
    public static final String USER_ACCREDIT = "EnableUserAccredit";

    public static boolean enableUserAccredit(IHandle handle) {
        return CorpOptions.isOn(handle, USER_ACCREDIT);
    }

    /**
     * 将 parentObjType 的下一级分类追加到 dataSet：Code_ 为分类代码，nameField 为分类名称，IsType_ 为 true
     */
    public static void getObjTypeList(IHandle handle, DataSet dataSet, String parentObjType, String nameField) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_,Name_ from %s", ObjectTypeEntity.TABLE);
        // Direct children only: codes that start with the parent and are exactly four characters
        // longer. Example: parent 1002 matches 10020001 but not 100200010001.
        query.addWhere().eq("CorpNo_", handle.getCorpNo())
                .like("Code_", parentObjType, SqlWhere.LinkOptionEnum.Right)
                .eq("length(Code_)", parentObjType.length() + 4).build();
        query.add("order by Code_");
        query.openReadonly();
        while (query.fetch()) {
            dataSet.append();
            dataSet.setValue("Code_", query.getString("Code_"));
            dataSet.setValue(nameField, query.getString("Name_"));
            dataSet.setValue("IsType_", true);
        }
    }

    /**
     * 是否允许在指定分类下建立对象：未启用分类授权时都允许，否则用户须有该分类或其上级分类的授权
     */
    public static boolean allowCreateChildObject(IHandle handle, String objType) {
        if (!enableUserAccredit(handle))
            return true;
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select ObjCode_ from %s", "UserAccredit");
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("UserCode_", handle.getUserCode()).build();
        query.openReadonly();
        while (query.fetch()) {
            String objCode = query.getString("ObjCode_");
            // A grant covers the category and everything beneath it by prefix, so a grant on 1002
            // allows 10020003. Empty grant codes are skipped because an empty prefix would match
            // every category.
            if (!"".equals(objCode) && objType.startsWith(objCode))
                return true;
        }
        return false;
    }

    /** 建立或更新外发供应商对应的部门，部门代码即供应商代码 */
    public static void saveDept(IHandle handle, String code, String name) {
        // The same values apply whether the department exists (update) or is created
        // (orElseInsert, which also sets the code), so the department is re-enabled in both cases.
        Consumer<DeptEntity> fill = item -> {
            item.setName_(name);
            item.setDepute_(true);
            item.setDisable_(false);
        };
        EntityOne.open(handle, DeptEntity.class, code).update(fill).orElseInsert(item -> {
            item.setCode_(code);
            fill.accept(item);
        });
    }
}
