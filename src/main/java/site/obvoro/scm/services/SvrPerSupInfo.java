/*
 * Keeps the per-company records of individual ("personal") suppliers, each tied to a supplier
 * code, with an optional opening payable amount stored separately per opening year-month. search
 * filters the records and adds each supplier's short name. append and modify validate input, then
 * write the record and its opening amount in one transaction through SaveInitAmount. modify also
 * refuses a supplier change once an opening row exists. New codes come from createPerCode, which
 * reads the highest existing code with the same prefix and adds one.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.ado.BatchCache;
import cn.cerc.mis.ado.EntityMany;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.ui.plugins.PluginsFactory;

import java.util.Optional;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.options.corp.AccInitYearMonth;
import site.obvoro.common.finance.entity.AcCpPerInitEntity;
import site.obvoro.common.scm.entity.PerSupInfoEntity;
import site.obvoro.common.scm.entity.SupInfoEntity;
import site.obvoro.scm.forms.FrmPerSupInfo;

@Component
@Description("个人供应商资料")
@LastModified(main = "张三", name = "张三", date = "2024-02-26")
public class SvrPerSupInfo implements IService {

    /**
     * Every condition below is added to the same where clause. The search_text_ group is ANDed
     * with the rest and matches an exact personal code, a name like the text, or an exact supplier
     * code.
     */
    public DataSet search(IHandle handle, DataRow headIn) {
        EntityMany<PerSupInfoEntity> entity = EntityMany.open(handle, PerSupInfoEntity.class, where -> {
            if (headIn.hasValue("search_text_")) {
                where.AND().eq("per_code_", headIn.getString("search_text_"))
                        .or().like("per_name_", headIn.getString("search_text_"), SqlWhere.LinkOptionEnum.All)
                        .or().eq("sup_code_", headIn.getString("search_text_"));
            }
            if (headIn.hasValue("sup_code_")) {
                where.eq("sup_code_", headIn.getString("sup_code_"));
            }
            if (headIn.hasValue("disable_")) {
                where.eq("disable_", headIn.getBoolean("disable_"));
            }
            if (headIn.hasValue("final_")) {
                where.eq("final_", headIn.getBoolean("final_"));
            }
            if (headIn.hasValue("per_code_")) {
                where.eq("per_code_", headIn.getString("per_code_"));
            }
        });
        // The dataset is detached from storage before the loop writes a sup_name_ value into each
        // row.
        DataSet dataOut = entity.dataSet()
                .disableStorage();
        // One batch cache serves every row's supplier lookup, so there is no separate query per
        // row.
        BatchCache<SupInfoEntity> supBatch = EntityQuery.findBatch(handle, SupInfoEntity.class);
        while (dataOut.fetch()) {
            String supName = supBatch.getOrDefault(SupInfoEntity::getShortName_, dataOut.getString("sup_code_"));
            dataOut.setValue("sup_name_", supName);
        }
        return dataOut.setOk();
    }

    /**
     * Returns a dataset whose head carries the generated per_code_.
     */
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException {
        // 取出客户端传参
        String perName = headIn.getString("per_name_");
        String supCode = headIn.getString("sup_code_");
        // 期初金额
        double amount = headIn.getDouble("amount_");
        // The empty check must come before the length check, because stopRun throws on the first
        // failure and so keeps perName.length() from running on a missing name.
        DataValidateException.stopRun("个人名称不允许为空！", Utils.isEmpty(perName));
        DataValidateException.stopRun("个人名称目前只支持30个字符，请勿超出长度！", perName.length() > 30);
        DataValidateException.stopRun("所属供应商不允许为空！", Utils.isEmpty(supCode));

        // 创建个人供应商代码
        String perCode = createPerCode(handle, "PS");
        // 个人供应商资料
        try (Transaction tx = new Transaction(handle)) {
            // The entity is opened by the new code, and the built item is posted as a fresh
            // record. New records are always enabled, final, of type 其他 with an empty object code.
            EntityOne<PerSupInfoEntity> entity = EntityOne.open(handle, PerSupInfoEntity.class, perCode);
            PerSupInfoEntity item = new PerSupInfoEntity();
            item.setPer_code_(perCode);
            item.setPer_name_(perName);
            item.setObj_type_(PerSupInfoEntity.ObjTypeEnum.其他);
            item.setObj_code_("");
            item.setSup_code_(supCode);
            item.setDisable_(false);
            item.setAmount_(amount);
            item.setFinal_(true);
            entity.post(item);
            // A zero amount skips the opening-balance row entirely, so no zero-valued row is
            // created.
            double initAmount = item.getAmount_();
            if (initAmount != 0) {
                // 保存期初金额
                SaveInitAmount(handle, perCode, supCode, initAmount);
            }
            tx.commit();
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("per_code_", perCode);
        return dataOut.setOk();
    }

    /**
     * Only name, supplier and amount are changed; disable_ and final_ keep their stored values.
     */
    public DataSet modify(IHandle handle, DataRow headIn) throws DataValidateException {
        // 取出客户端传参
        String perCode = headIn.getString("per_code_");
        String perName = headIn.getString("per_name_");
        String supCode = headIn.getString("sup_code_");
        double amount = headIn.getDouble("amount_");

        DataValidateException.stopRun("个人代码不允许为空！", Utils.isEmpty(perCode));
        DataValidateException.stopRun("个人名称不允许为空！", Utils.isEmpty(perName));
        DataValidateException.stopRun("个人名称目前只支持30个字符，请勿超出长度！", perName.length() > 30);
        DataValidateException.stopRun("所属供应商不允许为空！", Utils.isEmpty(supCode));
        try (Transaction tx = new Transaction(handle)) {
            EntityOne<PerSupInfoEntity> entity = EntityOne.open(handle, PerSupInfoEntity.class, perCode)
                    .isEmptyThrow(() -> new DataValidateException("个人供应商不存在！"));
            PerSupInfoEntity item = entity.get();
            String oldSupCode = item.getSup_code_();
            item.setPer_name_(perName);
            item.setSup_code_(supCode);
            item.setAmount_(amount);
            entity.post(item);
            // The check runs after the post but inside the transaction. If it throws, tx.commit is
            // never reached, so the changed record is not committed.
            if (!oldSupCode.equals(supCode)) {
                // 校验期初单据
                checkInitSupCode(handle, perCode, supCode);
            }
            double initAmount = item.getAmount_();
            // A zero amount leaves any existing opening-balance row as it is rather than clearing
            // it.
            if (initAmount != 0) {
                // 保存期初金额
                SaveInitAmount(handle, perCode, item.getSup_code_(), initAmount);
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    /**
     * 校验期初单据,是否存在期初应付金额
     * <p>
     * 存在则不允许变更
     */
    private void checkInitSupCode(IHandle handle, String perCode, String supCode) throws DataValidateException {
        // 期初年月
        String initYM = AccInitYearMonth.getYearMonth(handle);
        // Without an opening year-month there is no key for the opening row, so the call stops
        // here.
        DataValidateException.stopRun("财务期初开帐年月不允许为空！", Utils.isEmpty(initYM));
        // The opening row is keyed by (year-month, personal code). Any existing row blocks the
        // change, whatever its amount.
        EntityOne.open(handle, AcCpPerInitEntity.class, initYM, perCode)
                .isPresentThrow(() -> new DataValidateException("该个人供应商存在应付期初金额，不允许进行变更！"));
    }

    /**
     * Unlike append and modify, this write runs without an explicit transaction. A missing record
     * raises DataQueryException rather than DataValidateException.
     */
    public DataSet updateDisable(IHandle handle, DataRow headIn) throws DataValidateException, DataQueryException {
        String perCode = headIn.getString("per_code_");
        boolean disable = headIn.getBoolean("disable_");
        DataValidateException.stopRun("个人代码不允许为空！", Utils.isEmpty(perCode));
        EntityOne<PerSupInfoEntity> entity = EntityOne.open(handle, PerSupInfoEntity.class, perCode)
                .isEmptyThrow(() -> new DataQueryException("个人供应商不存在！"));
        PerSupInfoEntity item = entity.get();
        // 输入是否禁用
        item.setDisable_(disable);
        entity.post(item);
        return new DataSet().setOk();
    }

    /**
     * 使用当前账套最大代码自增长+1，长度始终为7位
     * 例：当前最大代码为“PS00020”，生成代码为“PS00021”
     */
    public static String createPerCode(IHandle handle, String prefix) {
        MysqlQuery mq = new MysqlQuery(handle);
        // Only per_code_ is read; the single row that follows is the highest matching code.
        mq.add("select per_code_ from %s", "per_supinfo");
        mq.addWhere().eq("corp_no_", handle.getCorpNo())
                .like("per_code_", prefix, SqlWhere.LinkOptionEnum.Right)
                .eq("length(per_code_)", 7).build();
        mq.setMaximum(1);
        mq.add("order by per_code_ desc");
        mq.openReadonly();
        int i = 1;
        if (!mq.eof()) {
            // Utils.copy is 1-based here: "PS00020" from position 3 for 5 characters gives
            // "00020", so i becomes 21. A non-numeric tail gives 0, so i becomes 1. The positions
            // assume a two-character prefix.
            i = Utils.strToIntDef(Utils.copy(mq.getString("per_code_"), 3, 5), 0) + 1;
        }
        // A last code of PS99999 would give 100000, which no longer fits five digits.
        if (i > 99999) {
            throw new RuntimeException("编码总数大于 99999，系统暂不支持！");
        }
        // Padding then keeping the last five characters zero-fills the number: 21 gives "0000021",
        // length 7, copied from position 3 for 5 as "00021", returning "PS00021".
        String str = "00000" + Utils.intToStr(i);
        return prefix + Utils.copy(str, str.length() - 4, 5);
    }

    //  保存期初金额
    private void SaveInitAmount(IHandle handle, String perCode, String supCode, double initAmount)
            throws DataValidateException {
        // This repeats the caller's zero check, so the method is also a no-op when called directly
        // with zero.
        if (initAmount == 0) {
            return;
        }

        // 期初年月
        String initYM = AccInitYearMonth.getYearMonth(handle);
        DataValidateException.stopRun("财务期初开帐年月不允许为空！", Utils.isEmpty(initYM));

        EntityOne<AcCpPerInitEntity> entityOne = EntityOne.open(handle, AcCpPerInitEntity.class, initYM, perCode);
        if (entityOne.isPresent()) {
            AcCpPerInitEntity entity = entityOne.get();
            // An unchanged amount returns before the final check, so re-saving the same value
            // succeeds even on a final row.
            if (entity.getAmount_() == initAmount) {
                return;
            }
            if (entity.getFinal_()) {
                throw new DataValidateException(String.format("个人供应商 %s 的期初应付帐款已经生效，不允许变更！", perCode));
            }
            // Only the amount is updated, not the supplier code. modify's check already rejects a
            // supplier change while this row exists.
            entityOne.update(item -> {
                item.setAmount_(initAmount);
            });
        } else {
            // New opening rows start non-final, so they can still be changed by later saves.
            entityOne.orElseInsert(item -> {
                item.setYm_(initYM);
                item.setPer_code_(perCode);
                item.setSup_code_(supCode);
                item.setAmount_(initAmount);
                item.setFinal_(false);
                item.setRemark_("个人供应商基本资料录入");
            });
        }
    }

    /**
     * Does nothing when no plugin implements the interface, and also for object types other than
     * 车队长 and 司机. Every path returns an ok dataset.
     */
    public DataSet appendAll(IHandle handle, DataRow headIn) {
        Optional<FrmPerSupInfo.PerSupInfo_Interface> pluginsOne = PluginsFactory.getPluginsOne(handle,
                FrmPerSupInfo.PerSupInfo_Interface.class);
        if (pluginsOne.isPresent()) {
            PerSupInfoEntity.ObjTypeEnum objType = headIn.getEnum("obj_type_", PerSupInfoEntity.ObjTypeEnum.class);
            // 车队长
            if (PerSupInfoEntity.ObjTypeEnum.车队长 == objType) {
                // 增加所有车辆
                pluginsOne.get().appendCapAll(handle);
            } else if (PerSupInfoEntity.ObjTypeEnum.司机 == objType) {
                // 增加所有司机
                pluginsOne.get().appendDriverAll(handle);
            }

        }
        return new DataSet().setOk();
    }

}
