/*
 * Reads and maintains per-object parameter settings in p_obj_option for the current company. Every
 * public method resolves the object kind through kindOf and the parameter definitions through
 * getDefines. The three write methods go through openValue, which validates the object, the
 * parameter and, for suppliers, the supinfo row, then returns an editable query on the object's
 * setting row. searchSupOption merges definitions with the object's own rows; append and delete
 * create or remove that row, and this decides whether a parameter shows as custom or falls back to
 * its default.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.DataValidateException;
import cn.cerc.mis.core.IService;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 对象（供应商等）自定义参数，表 p_obj_option：obj_code_ 为空的行是参数定义（name_ 与默认值 value_，
 * corp_no_ 为空表示所有公司通用），其余行是某个对象的设定值。code_ 同时是显示/录入该参数的 IObjOption
 * Bean 的名称（首字母小写）。obj_option_ 为对象种类：1 = 供应商。
 */
@Component
@Scope("prototype")
@Description("对象自定义参数")
public class SvrObjOption implements IService {
    public static final String TABLE = "p_obj_option";
    /**
     * Kind value stored in obj_option_; kindOf uses it when the request omits obj_option_.
     */
    public static final int SUPPLIER = 1;

    /**
     * 输入 obj_code_（供应商代码），可选 code_、obj_option_（默认 1）；输出每个参数一行：obj_code_, code_,
     * name_, value_（对象的设定值，未设定时为默认值）, custom_（是否已单独设定）
     */
    public DataSet searchSupOption(IHandle handle, DataRow headIn) throws DataValidateException {
        String objCode = headIn.getString("obj_code_");
        DataValidateException.stopRun("对象代码不允许为空！", Utils.isEmpty(objCode));
        int kind = kindOf(headIn);
        String code = headIn.getString("code_");
        // An empty code_ loads every definition of this kind, giving one output row per defined
        // parameter; otherwise the map holds at most that one code.
        Map<String, String[]> defines = getDefines(handle, kind, code);

        MysqlQuery values = new MysqlQuery(handle);
        values.add("select code_,value_ from %s", TABLE);
        // Reads only this company's settings for the object. A setting row whose code has no
        // definition is never output, because the loop below walks the definitions and not these
        // rows.
        SqlWhere where = values.addWhere().eq("corp_no_", handle.getCorpNo()).eq("obj_option_", kind)
                .eq("obj_code_", objCode);
        if (!"".equals(code))
            where.eq("code_", code);
        where.build();
        values.openReadonly();

        DataSet dataOut = new DataSet();
        for (Map.Entry<String, String[]> item : defines.entrySet()) {
            // locate moves the cursor onto the matching setting row, so the getString below reads
            // that row; without a match the definition's default is used. Example: default N and
            // stored Y give value_ Y and custom_ true.
            boolean custom = values.locate("code_", item.getKey());
            dataOut.append();
            dataOut.setValue("obj_code_", objCode);
            dataOut.setValue("obj_option_", kind);
            dataOut.setValue("code_", item.getKey());
            dataOut.setValue("name_", item.getValue()[0]);
            dataOut.setValue("value_", custom ? values.getString("value_") : item.getValue()[1]);
            dataOut.setValue("custom_", custom);
        }
        dataOut.first();
        return dataOut.setOk();
    }

    /** 保存对象的参数值：输入 obj_code_, code_, value_ */
    public DataSet ownerModify(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery query = openValue(handle, headIn);
        String value = headIn.getString("value_");
        // Runs after openValue, so an unknown object or parameter is reported before an over-long
        // value; 200 characters pass and 201 fail.
        DataValidateException.stopRun("参数值不能超过 200 个字符！", value.length() > 200);
        if (query.eof())
            insert(handle, query, headIn, value);
        else {
            query.edit();
            query.setValue("value_", value);
            query.setValue("update_user_", handle.getUserCode());
            query.setValue("update_time_", new Datetime());
            query.post();
        }
        return new DataSet().setOk();
    }

    /** 为对象增加参数（取默认值）：输入 obj_code_, code_ */
    public DataSet append(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery query = openValue(handle, headIn);
        String code = headIn.getString("code_");
        // Unlike ownerModify, adding fails when a setting row already exists; the new row starts
        // with the definition's default value.
        DataValidateException.stopRun(String.format("参数 %s 已经设置过，不需要重复增加！", code), !query.eof());
        String value = getDefines(handle, kindOf(headIn), code).get(code)[1];
        insert(handle, query, headIn, value);
        return new DataSet().setOk();
    }

    /** 删除对象的参数设定（恢复为默认值）：输入 obj_code_, code_ */
    public DataSet delete(IHandle handle, DataRow headIn) throws DataValidateException {
        MysqlQuery query = openValue(handle, headIn);
        DataValidateException.stopRun(String.format("参数 %s 没有单独设置，不需要删除！", headIn.getString("code_")),
                query.eof());
        // Removing the row makes searchSupOption fall back to the definition's default.
        query.delete();
        return new DataSet().setOk();
    }

    private int kindOf(DataRow headIn) {
        // A missing obj_option_ means suppliers, so callers that send only obj_code_ and code_
        // work on supplier settings.
        return headIn.hasValue("obj_option_") ? headIn.getInt("obj_option_") : SUPPLIER;
    }

    /** 参数定义：code_ -> {name_, 默认值}，本公司的定义优先于通用定义 */
    private Map<String, String[]> getDefines(IHandle handle, int kind, String code) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select corp_no_,code_,name_,value_ from %s", TABLE);
        // Definition rows have an empty obj_code_; corp_no_ '' selects the shared definitions and
        // the current company code selects its own.
        SqlWhere where = query.addWhere().in("corp_no_", List.of("", handle.getCorpNo())).eq("obj_option_", kind)
                .eq("obj_code_", "");
        if (!"".equals(code))
            where.eq("code_", code);
        where.build();
        // Within each code the shared '' row sorts before the company row, so the later put
        // overwrites it and the company definition wins, while the key keeps its first position in
        // code order. Example: code A shared with name X and company with name Y gives A -> {Y,
        // Y's default}.
        query.add("order by code_,corp_no_");
        query.openReadonly();
        Map<String, String[]> items = new LinkedHashMap<>();
        while (query.fetch())
            items.put(query.getString("code_"), new String[]{query.getString("name_"), query.getString("value_")});
        return items;
    }

    /** 校验对象与参数后打开对象的参数值（可编辑，可能为空） */
    private MysqlQuery openValue(IHandle handle, DataRow headIn) throws DataValidateException {
        String objCode = headIn.getString("obj_code_");
        String code = headIn.getString("code_");
        int kind = kindOf(headIn);
        DataValidateException.stopRun("对象代码不允许为空！", Utils.isEmpty(objCode));
        DataValidateException.stopRun("参数代码不允许为空！", Utils.isEmpty(code));
        // This check guarantees that append and insert find the code in getDefines, so their
        // get(code) lookups return an entry.
        DataValidateException.stopRun(String.format("参数 %s 不存在", code), getDefines(handle, kind, code).isEmpty());
        // Only suppliers are checked against supinfo; other kinds accept any object code.
        if (kind == SUPPLIER) {
            MysqlQuery sup = new MysqlQuery(handle);
            sup.add("select Code_ from %s", "supinfo");
            sup.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Code_", objCode).build();
            sup.openReadonly();
            DataValidateException.stopRun(String.format("供应商 %s 不存在！", objCode), sup.eof());
        }
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", TABLE);
        query.addWhere().eq("corp_no_", handle.getCorpNo()).eq("obj_option_", kind).eq("obj_code_", objCode)
                .eq("code_", code).build();
        // Opened editable, not read-only, because callers edit, append to or delete the row in
        // place.
        query.open();
        return query;
    }

    private void insert(IHandle handle, MysqlQuery query, DataRow headIn, String value) {
        query.append();
        query.setValue("corp_no_", handle.getCorpNo());
        query.setValue("obj_option_", kindOf(headIn));
        query.setValue("obj_code_", headIn.getString("obj_code_"));
        query.setValue("code_", headIn.getString("code_"));
        query.setValue("name_", getDefines(handle, kindOf(headIn), headIn.getString("code_"))
                .get(headIn.getString("code_"))[0]);
        query.setValue("value_", value);
        query.setValue("create_user_", handle.getUserCode());
        query.setValue("create_time_", new Datetime());
        query.setValue("update_user_", handle.getUserCode());
        query.setValue("update_time_", new Datetime());
        query.post();
    }

}
