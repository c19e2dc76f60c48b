/*
 * Classification row in table objecttype, unique per account and code. Child levels extend the
 * parent's code by four digits. The insert hook stamps the current account and the creator. The
 * update hook refreshes only the updater. These match DeptEntity's audit rules, so every category
 * is filed under the account that inserts it.
 */
package site.obvoro.common.core.entity;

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
 * 对象分类树，每级4位代码，供应商的根分类为 1002
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true)
@Table(name = ObjectTypeEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corpno_code", columnList = "CorpNo_,Code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("对象分类")
public class ObjectTypeEntity extends CustomEntity {
    // Table name, also used in the @Table annotation above.
    public static final String TABLE = "objecttype";

    // Generated surrogate key. Lookups by EntityKey use CorpNo_ with Code_.
    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    // Filled from the handle on insert, so callers need not set it.
    @Column(length = 10, name = "帐套代码")
    private String CorpNo_ = "";
    // Holds up to 30 characters, which allows seven full four-digit levels.
    @Column(length = 30, name = "分类代码")
    private String Code_ = "";
    @Column(length = 30, name = "分类名称")
    private String Name_ = "";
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

    // Called by onInsertPost. A value set here before insert is replaced by the handle's account.
    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getName_() {
        return Name_;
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
        // Forces the row into the inserting account, matching the corpNo-scoped EntityKey. Creator
        // and updater get the same user.
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Leaves the creation audit alone and refreshes only the updater user and time.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }
}
