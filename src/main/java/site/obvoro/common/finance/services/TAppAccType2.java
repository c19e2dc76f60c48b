/*
 * Creates accounts in acctype2 under a parent account and reports whether an account is already at
 * the deepest level. AppendItem checks the parent, optionally reuses an existing child for the
 * same accounting object, then finds the next free four-digit suffix and inserts the child.
 * levelOf treats a stored level below 1 as 1 in both methods.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.core.DataValidateException;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.finance.entity.Acctype2Entity;

/**
 * 会计科目（表 acctype2）：下级科目代码 = 上级科目代码 + 4 位流水号，级次最多 MAX_LEVEL 级。
 */
@Component
@Scope("prototype")
@Description("会计科目")
public class TAppAccType2 extends CustomService {
    /** 科目最大级次，达到此级次的科目不能再增加下级科目 */
    public static final int MAX_LEVEL = 4;
    /**
     * Digits in a child's suffix; this caps one parent at 9999 children.
     */
    private static final int SEQ_LENGTH = 4;

    /**
     * 输入 AccCode_；科目存在且已达最大级次（不能再增加下级，直接使用该科目）时输出该科目一行：Code_, Name_, Level_，
     * 否则无数据。
     */
    public DataSet getAccMaximum(IHandle handle, DataRow headIn) {
        DataSet dataOut = new DataSet();
        Acctype2Entity item = EntityOne.open(handle, Acctype2Entity.class, headIn.getString("AccCode_")).get();
        // A missing account and one below MAX_LEVEL both give an empty result.
        if (item != null && levelOf(item) >= MAX_LEVEL) {
            dataOut.append();
            dataOut.setValue("Code_", item.getCode_());
            dataOut.setValue("Name_", item.getName_());
            dataOut.setValue("Level_", levelOf(item));
        }
        return dataOut.setOk();
    }

    /**
     * 在上级科目 parentAccCode 之下建立名为 accName、核算对象为 objCode 的下级科目，返回新科目代码。
     * reuse 为 true 时，若上级之下已有该核算对象的科目则直接返回其代码。
     */
    public String AppendItem(String parentAccCode, String accName, String objCode, boolean reuse)
            throws DataValidateException {
        Acctype2Entity parent = EntityOne.open(this, Acctype2Entity.class, parentAccCode)
                .isEmptyThrow(() -> new DataValidateException(String.format("上级科目 %s 不存在！", parentAccCode)))
                .get();
        int level = levelOf(parent);
        DataValidateException.stopRun(String.format("科目 %s 已是最末级科目，不能再增加下级科目！", parentAccCode),
                level >= MAX_LEVEL);
        // Reuse is skipped when objCode is empty, so such calls go straight to creating a child.
        if (reuse && !Utils.isEmpty(objCode)) {
            Acctype2Entity exists = EntityOne.open(this, Acctype2Entity.class,
                    where -> where.eq("ParentCode_", parentAccCode).eq("ObjCode_", objCode)).get();
            if (exists != null)
                return exists.getCode_();
        }

        // 下级科目的最大代码 + 1
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_ from %s", Acctype2Entity.TABLE);
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("ParentCode_", parentAccCode).build();
        query.add("order by Code_ desc");
        query.setMaximum(1);
        query.openReadonly();
        int seq = 1;
        // Only the highest existing child code is read; its text after the parent code is parsed
        // as the last sequence, and a non-numeric suffix restarts at 1. Example: parent 1002 with
        // highest child 10020007 gives seq 8 and code 10020008.
        if (!query.eof() && query.getString("Code_").startsWith(parentAccCode))
            seq = Utils.strToIntDef(query.getString("Code_").substring(parentAccCode.length()), 0) + 1;
        String accCode;
        EntityOne<Acctype2Entity> entity;
        // Each pass formats the next suffix with leading zeros and retries while that code already
        // exists; seq reaching 10000 would need five digits, so the call stops instead.
        do {
            DataValidateException.stopRun(String.format("科目 %s 的下级科目已满，不能再增加！", parentAccCode),
                    seq >= Math.pow(10, SEQ_LENGTH));
            accCode = parentAccCode + String.format("%0" + SEQ_LENGTH + "d", seq++);
            entity = EntityOne.open(this, Acctype2Entity.class, accCode);
        } while (entity.isPresent());

        // Copied into a final variable for the lambda; the loop exits only when the code is
        // absent, so orElseInsert inserts here.
        String newCode = accCode;
        entity.orElseInsert(item -> {
            item.setCode_(newCode);
            item.setName_(accName);
            item.setParentCode_(parentAccCode);
            // The child sits one level below the parent's effective level, e.g. a parent at level
            // 2 gives level 3.
            item.setLevel_(level + 1);
            item.setAssistControl_(false);
            item.setObjCode_(objCode);
        });
        return newCode;
    }

    private static int levelOf(Acctype2Entity item) {
        return Math.max(1, item.getLevel_());
    }

}
