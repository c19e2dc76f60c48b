/*
 * Maps per_supinfo rows, one per account and per_code_, enforced by the unique index on corp_no_
 * and per_code_. Fields start as empty strings, zero or false, except the two timestamps, which
 * stay null until the insert hook runs. onInsertPost fills the account from the handle and both
 * audit pairs. onUpdatePost refreshes only the update pair, so creation data stays as first
 * written.
 */
package site.obvoro.common.scm.entity;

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
 * 个人供应商（车队长、司机等），每个帐套内以 per_code_（PS+5位流水）区分
 */
@Component
@Entity
@EntityKey(fields = {"corp_no_", "per_code_"}, corpNo = true)
@Table(name = PerSupInfoEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_no_per_code", columnList = "corp_no_,per_code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("个人供应商")
public class PerSupInfoEntity extends CustomEntity {
    public static final String TABLE = "per_supinfo";

    /**
     * 个人供应商类别，以 ordinal 存于 obj_type_
     */
    public enum ObjTypeEnum {
        其他,
        车队长,
        司机;
    }

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String corp_no_ = "";
    // Unique only together with corp_no_, so the same code may exist in different accounts.
    @Column(length = 10, name = "个人代码")
    private String per_code_ = "";
    @Column(length = 30, name = "姓名")
    private String per_name_ = "";
    @Column(length = 11, name = "对象类别")
    private ObjTypeEnum obj_type_ = ObjTypeEnum.其他;
    @Column(length = 30, name = "对象代码")
    private String obj_code_ = "";
    @Column(length = 10, name = "归属供应商")
    private String sup_code_ = "";
    @Column(name = "期初应付金额")
    private Double amount_ = 0d;
    @Column(name = "停用否")
    private Boolean disable_ = false;
    @Column(name = "生效否")
    private Boolean final_ = false;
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

    public void setPer_code_(String per_code_) {
        this.per_code_ = per_code_;
    }

    public void setPer_name_(String per_name_) {
        this.per_name_ = per_name_;
    }

    public void setObj_type_(ObjTypeEnum obj_type_) {
        this.obj_type_ = obj_type_;
    }

    public void setObj_code_(String obj_code_) {
        this.obj_code_ = obj_code_;
    }

    public String getSup_code_() {
        return sup_code_;
    }

    public void setSup_code_(String sup_code_) {
        this.sup_code_ = sup_code_;
    }

    // Returns 0 instead of failing when the column was loaded as null.
    public double getAmount_() {
        return amount_ == null ? 0d : amount_;
    }

    public void setAmount_(double amount_) {
        this.amount_ = amount_;
    }

    public void setDisable_(boolean disable_) {
        this.disable_ = disable_;
    }

    public void setFinal_(boolean final_) {
        this.final_ = final_;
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
        // super runs first, then the account and audit values are set. The account set here
        // replaces any value the caller set earlier.
        super.onInsertPost(handle);
        setCorp_no_(handle.getCorpNo());
        setCreate_user_(handle.getUserCode());
        // Created and updated times come from two separate clock reads, so they may differ by a
        // moment.
        setCreate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // The creation user and time are left unchanged.
        setUpdate_user_(handle.getUserCode());
        setUpdate_time_(new Datetime());
    }
}
