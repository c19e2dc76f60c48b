package site.obvoro.common.pdm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.db.mysql.Transaction;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

/**
 * 供应商明细行（银行帐号、联系人）的共用服务：行按公司、供应商代码与序 It_ 1,2,... 存放，
 * 序1的两个字段同步到供应商资料 supinfo 的两个字段。
 */
abstract class SupLines implements IService {
    private final String table;
    /**
     * Pasted into the download select as written, so it must be a valid column list for the table.
     */
    private final String fields;
    private final String title;
    /**
     * Paired by index with supFields: lineFields[0] goes to supFields[0] and lineFields[1] to
     * supFields[1]. Both arrays need at least two entries.
     */
    private final String[] lineFields;
    private final String[] supFields;

    /**
     * @param fields     download 返回的字段
     * @param title      提示中的明细名称
     * @param lineFields 序1中同步到供应商资料的两个字段
     * @param supFields  对应的 supinfo 两个字段
     */
    SupLines(String table, String fields, String title, String[] lineFields, String[] supFields) {
        this.table = table;
        this.fields = fields;
        this.title = title;
        this.lineFields = lineFields;
        this.supFields = supFields;
    }

    /** 检查新增、修改的输入 */
    protected abstract void validate(DataRow headIn) throws DataValidateException;

    /** 将输入写入明细行 */
    protected abstract void copyFields(MysqlQuery query, DataRow headIn);

    /** 删除序1后已无明细行时调用，line 为被删除的行；默认不改供应商资料 */
    protected void lastLineDeleted(IHandle handle, MysqlQuery sup, DataRow line) {
    }

    /**
     * Lists all lines of the supplier in It_ order, or one line when It_ is given. The supplier's
     * existence is not checked here, so an unknown code without It_ returns an empty set that is
     * still marked ok.
     */
    public DataSet download(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = supCode(headIn);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select %s from %s", fields, table);
        SqlWhere where = query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCode_", supCode);
        if (headIn.hasValue("It_"))
            where.eq("It_", headIn.getInt("It_"));
        where.build();
        query.add("order by It_");
        query.openReadonly();
        if (headIn.hasValue("It_") && query.eof())
            throw new DataValidateException(notFound(supCode, headIn.getString("It_")));
        return query.setOk();
    }

    /**
     * Adds one line and returns SupCode_ and the new It_ in the head.
     */
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = supCode(headIn);
        // Validation runs before the transaction, so rejected input never reaches the database.
        validate(headIn);
        int it = 1;
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = openSupInfo(handle, supCode);
            MysqlQuery query = openLines(handle, supCode, 0);
            while (query.fetch())
                it = Math.max(it, query.getInt("It_") + 1);
            query.append();
            query.setValue("CorpNo_", handle.getCorpNo());
            query.setValue("SupCode_", supCode);
            query.setValue("It_", it);
            copyFields(query, headIn);
            query.setValue("AppUser_", handle.getUserCode());
            query.setValue("AppDate_", new Datetime());
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.post();
            // Only a supplier's first line is mirrored to supinfo; later lines leave supinfo
            // alone.
            if (it == 1)
                updateSupInfo(handle, sup, headIn);
            // Nothing is committed unless every step above succeeded.
            tx.commit();
        }
        DataSet dataOut = new DataSet();
        dataOut.head().setValue("SupCode_", supCode);
        dataOut.head().setValue("It_", it);
        return dataOut.setOk();
    }

    public DataSet modify(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = supCode(headIn);
        int it = headIn.getInt("It_");
        // An It_ of zero or below is rejected before any query runs.
        DataValidateException.stopRun("序号不允许为空！", it <= 0);
        validate(headIn);
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = openSupInfo(handle, supCode);
            // With it > 0 the query holds at most that one line, so eof means the number does not
            // exist.
            MysqlQuery query = openLines(handle, supCode, it);
            DataValidateException.stopRun(notFound(supCode, it), query.eof());
            query.edit();
            copyFields(query, headIn);
            query.setValue("UpdateUser_", handle.getUserCode());
            query.setValue("UpdateDate_", new Datetime());
            query.post();
            if (it == 1)
                updateSupInfo(handle, sup, headIn);
            tx.commit();
        }
        return new DataSet().setOk();
    }

    public DataSet delete(IHandle handle, DataRow headIn) throws DataValidateException {
        String supCode = supCode(headIn);
        int it = headIn.getInt("It_");
        DataValidateException.stopRun("序号不允许为空！", it <= 0);
        try (Transaction tx = new Transaction(handle)) {
            MysqlQuery sup = openSupInfo(handle, supCode);
            MysqlQuery query = openLines(handle, supCode, it);
            DataValidateException.stopRun(notFound(supCode, it), query.eof());
            // Keeps the deleted row so lastLineDeleted can compare its values with supinfo.
            DataRow line = query.current();
            query.delete();
            // 其余的行重新编号为 1,2,...，新的序1同步到供应商资料；删光时由 lastLineDeleted 处理
            MysqlQuery rest = renumber(handle, supCode);
            if (it == 1) {
                if (!rest.eof())
                    updateSupInfo(handle, sup, rest.current());
                else
                    lastLineDeleted(handle, sup, line);
            }
            tx.commit();
        }
        return new DataSet().setOk();
    }

    private static String supCode(DataRow headIn) throws DataValidateException {
        String supCode = headIn.getString("SupCode_");
        DataValidateException.stopRun("供应商代码不允许为空！", Utils.isEmpty(supCode));
        return supCode;
    }

    /**
     * it is an Object so both the int from modify and delete and the raw string from download fit.
     */
    private String notFound(String supCode, Object it) {
        return String.format("找不到供应商 %s 序号为 %s 的%s！", supCode, it, title);
    }

    /** 打开供应商主档（可编辑），不存在时报错 */
    private static MysqlQuery openSupInfo(IHandle handle, String supCode) throws DataValidateException {
        // Opened editable inside the caller's transaction. The column list covers every supFields
        // name used by both subclasses and the audit columns that updateSupInfo writes.
        MysqlQuery sup = new MysqlQuery(handle);
        sup.add("select UID_,CorpNo_,Code_,Contact_,Mobile_,SupAccountBank_,SupAccountNo_,UpdateUser_,UpdateDate_ from %s",
                "supinfo");
        sup.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", supCode).build();
        sup.open();
        DataValidateException.stopRun(String.format("供应商 %s 不存在！", supCode), sup.eof());
        return sup;
    }

    /** 打开供应商的明细行（可编辑）；it > 0 时只取该行 */
    private MysqlQuery openLines(IHandle handle, String supCode, int it) {
        // Opened editable rather than read-only because append, modify, delete and renumber all
        // post through it.
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", table);
        SqlWhere where = query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("SupCode_", supCode);
        if (it > 0)
            where.eq("It_", it);
        where.build();
        query.add("order by It_");
        query.open();
        return query;
    }

    /** 将供应商剩余的明细行重新编号为 1,2,...，返回停在第一行的数据集 */
    private MysqlQuery renumber(IHandle handle, String supCode) {
        MysqlQuery query = openLines(handle, supCode, 0);
        int i = 0;
        while (query.fetch()) {
            i++;
            if (query.getInt("It_") != i) {
                query.edit();
                query.setValue("It_", i);
                query.post();
            }
        }
        query.first();
        return query;
    }

    /** 将序1（line）的两个同步字段写入供应商资料 */
    private void updateSupInfo(IHandle handle, MysqlQuery sup, DataRow line) {
        updateSupInfo(handle, sup, line.getString(lineFields[0]), line.getString(lineFields[1]));
    }

    protected void updateSupInfo(IHandle handle, MysqlQuery sup, String value1, String value2) {
        // Both values are trimmed, so neither may be null. The update user and time are stamped on
        // each write.
        sup.edit();
        sup.setValue(supFields[0], value1.trim());
        sup.setValue(supFields[1], value2.trim());
        sup.setValue("UpdateUser_", handle.getUserCode());
        sup.setValue("UpdateDate_", new Datetime());
        sup.post();
    }

    /**
     * A null value passes. The limit counts Java chars, so a max of 30 rejects a 31-character
     * name.
     */
    static void checkLength(String title, String value, int max) throws DataValidateException {
        DataValidateException.stopRun(String.format("%s 不能超过 %d 个字符！", title, max),
                value != null && value.length() > max);
    }

}
