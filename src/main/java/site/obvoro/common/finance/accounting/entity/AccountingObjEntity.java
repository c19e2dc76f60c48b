/*
 * Maps ac_accounting_obj, with one row per accounting object per account, kept unique on corp_no_
 * plus code_. Type and usage status are enum fields that default to their first constants.
 * onInsertPost stamps the account, the creator and both times from the handle. onUpdatePost
 * refreshes only the updater and the update time. obj_type_ is the only field that can be read
 * back, which is what lets SvrAccountingObj reject a type clash.
 */
package site.obvoro.common.finance.accounting.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 财务核算对象（客户、供应商、员工等），每个帐套内以 code_ 区分
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = AccountingObjEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_no_code", columnList = "corp_no_,code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("财务核算对象")
public class AccountingObjEntity extends CustomEntity {
    // The @Table annotation also uses this constant.
    public static final String TABLE = "ac_accounting_obj";

    /**
     * 对象类别，以 ordinal 存于 obj_type_
     */
    public enum ObjTypeEnum {
        /**
         * This first constant is the default type for new objects. New types must go after 部门 so
         * that the ordinals of existing rows keep their meaning.
         */
        其他,
        客户,
        供应商,
        员工,
        部门;
    }

    /**
     * 使用状态，以 ordinal 存于 used_
     */
    public enum ObjUsedEnum {
        /**
         * New objects start as 使用中. Reordering these constants would flip the status of stored
         * rows.
         */
        使用中,
        已停用;
    }

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String corp_no_ = "";
    @Column(length = 30, name = "对象代码")
    private String code_ = "";
    @Column(length = 80, name = "对象名称")
    private String name_ = "";
    @Column(length = 11, name = "对象类别")
    private ObjTypeEnum obj_type_ = ObjTypeEnum.其他;
    @Column(length = 11, name = "使用状态")
    private ObjUsedEnum used_ = ObjUsedEnum.使用中;
    @Column(length = 100, name = "备注")
    private String remark_ = "";
    @Column(length = 10, name = "创建人员")
    private String create_user_ = "";
    @Column(columnDefinition = "datetime", name = "创建时间")
    private Datetime create_time_;
    @Column(length = 10, name = "更新人员")
    private String update_user_ = "";
    @Column(columnDefinition = "datetime", name = "更新时间")
    private Datetime update_time_;

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public ObjTypeEnum getObj_type_() {
        return obj_type_;
    }

    public void setObj_type_(ObjTypeEnum obj_type_) {
        this.obj_type_ = obj_type_;
    }

    public void setUsed_(ObjUsedEnum used_) {
        this.used_ = used_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // The parent hook runs first, then the stamps. Creator and updater are both the inserting
        // user.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        // Create and update times come from two separate Datetime objects, so they can differ by a
        // few milliseconds.
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The creator fields are left as they were on insert.
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }
}
