/*
 * Maps acctype2, which holds one row per account and subject code Code_, enforced by a unique
 * index. Unlike the other finance entities here, its columns use CamelCase_ names and the audit
 * columns are AppUser_/AppDate_ and UpdateUser_/UpdateDate_. Level and assist-control flag are
 * boxed, with getters that map null to 0 and false. onInsertPost stamps the account, the creator
 * and both dates from the handle. onUpdatePost refreshes only the updater and the update date.
 */
package site.obvoro.common.finance.entity;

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
 * 会计科目，每个帐套内以科目代码 Code_ 区分，下级科目代码以上级科目代码开头
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true)
@Table(name = Acctype2Entity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corpno_code", columnList = "CorpNo_,Code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("会计科目")
public class Acctype2Entity extends CustomEntity {
    // The @Table annotation also uses this constant.
    public static final String TABLE = "acctype2";

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String CorpNo_ = "";
    @Column(length = 30, name = "科目代码")
    private String Code_ = "";
    @Column(length = 80, name = "科目名称")
    private String Name_ = "";
    @Column(length = 30, name = "上级科目")
    private String ParentCode_ = "";
    @Column(length = 11, name = "科目级次")
    private Integer Level_ = 0;
    @Column(name = "辅助核算")
    private Boolean AssistControl_ = false;
    @Column(length = 30, name = "核算对象")
    private String ObjCode_ = "";
    @Column(length = 100, name = "备注")
    private String Remark_ = "";
    @Column(length = 10, name = "建档人员")
    private String AppUser_ = "";
    @Column(columnDefinition = "datetime", name = "建档时间")
    private Datetime AppDate_;
    @Column(length = 10, name = "更新人员")
    private String UpdateUser_ = "";
    @Column(columnDefinition = "datetime", name = "更新时间")
    private Datetime UpdateDate_;

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String Name_) {
        this.Name_ = Name_;
    }

    public void setParentCode_(String ParentCode_) {
        this.ParentCode_ = ParentCode_;
    }

    public int getLevel_() {
        // The null check prevents an unboxing failure on rows without a level.
        return Level_ == null ? 0 : Level_;
    }

    public void setLevel_(int Level_) {
        // The primitive parameter means a level set here is never null.
        this.Level_ = Level_;
    }

    public boolean getAssistControl_() {
        // Null reads as false, matching the field's default.
        return AssistControl_ == null ? false : AssistControl_;
    }

    public void setAssistControl_(boolean AssistControl_) {
        this.AssistControl_ = AssistControl_;
    }

    public void setObjCode_(String ObjCode_) {
        this.ObjCode_ = ObjCode_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        // The account comes from the handle, so callers do not need to set CorpNo_.
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        // AppDate_ and UpdateDate_ come from two separate Datetime objects, so they can differ
        // slightly.
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        // AppUser_ and AppDate_ are left as they were on insert.
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }
}
