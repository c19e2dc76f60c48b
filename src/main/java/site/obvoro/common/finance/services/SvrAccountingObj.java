/*
 * Implements the finance append service for accounting objects as a prototype-scoped bean. append
 * creates the object, or renames it when one of the same type already exists, and stops when the
 * existing object has a different type. For supplier objects, append then fills the supplier's
 * supinfo ObjCode_ with the same code, but only if it is still empty. The trimmed code is returned
 * in the output head.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.accounting.entity.AccountingObjEntity;
import site.obvoro.common.finance.accounting.entity.AccountingObjEntity.ObjTypeEnum;
import site.obvoro.common.scm.entity.SupInfoEntity;

/**
 * 财务核算对象（客户、供应商...）
 */
@Component
@Scope("prototype")
@Description("财务核算对象")
public class SvrAccountingObj implements IService {

    /**
     * 建立核算对象：输入 code_（对象代码，即供应商代码）、name_、obj_type_；输出表头 code_。对象已存在（同类别）时
     * 只更新名称。供应商对象的代码同时写入该供应商的 supinfo.ObjCode_（尚未设置时）。
     */
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException {
        // Code and name are trimmed, so surrounding spaces never reach the stored key or name.
        String code = headIn.getString("code_").trim();
        String name = headIn.getString("name_").trim();
        ObjTypeEnum objType = headIn.getEnum("obj_type_", ObjTypeEnum.class);

        EntityOne<AccountingObjEntity> entity = EntityOne.open(handle, AccountingObjEntity.class, code);
        if (entity.isPresent()) {
            // stopRun throws when its condition is true. Example: S001 already exists as 客户, so
            // appending it as 供应商 stops, while appending it again as 客户 only renames it.
            DataValidateException.stopRun(String.format("核算对象 %s 已存在，且类别为 %s！", code, entity.get().getObj_type_()),
                    entity.get().getObj_type_() != objType);
            entity.update(item -> item.setName_(name));
        } else {
            // New objects always start as 使用中, whatever the input says.
            entity.orElseInsert(item -> {
                item.setCode_(code);
                item.setName_(name);
                item.setObj_type_(objType);
                item.setUsed_(AccountingObjEntity.ObjUsedEnum.使用中);
            });
        }
        if (objType == ObjTypeEnum.供应商) {
            // Runs for both new and existing supplier objects. An ObjCode_ that is already set is
            // kept as it is.
            EntityOne.open(handle, SupInfoEntity.class, code).update(item -> {
                if (Utils.isEmpty(item.getObjCode_()))
                    item.setObjCode_(code);
            });
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("code_", code);
        // setOk marks the result as successful. The head carries only the code.
        return dataOut.setOk();
    }

}
