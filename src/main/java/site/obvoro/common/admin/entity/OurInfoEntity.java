/*
 * Account master row in table ourinfo, one row per CorpNo_. OurInfoList caches it for display and
 * validation. GroupToken and ObvoroCommon query it by ParentCorp_ to find group relations. The
 * getters expose the fields those readers use. The two hooks keep only the audit fields current.
 */
package site.obvoro.common.admin.entity;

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
 * 帐套（企业）基本资料，以 CorpNo_ 区分；ParentCorp_ 指向所属集团的总部帐套。
 * 各帐套共用一张表，故键值不取当前帐套，新增时也不改写 CorpNo_
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_"}, corpNo = false)
@Table(name = OurInfoEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp", columnList = "CorpNo_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("帐套资料")
public class OurInfoEntity extends CustomEntity {
    // Used by raw queries in ObvoroCommon and GroupToken, as well as by @Table.
    public static final String TABLE = "ourinfo";

    // Generated surrogate key. EntityKey lookups use CorpNo_ instead.
    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String CorpNo_ = "";
    // Shown as the account's display name. OurInfoList.validate rejects an account whose short
    // name is empty.
    @Column(length = 30, name = "企业简称")
    private String ShortName_ = "";
    @Column(length = 80, name = "企业全称")
    private String Name_ = "";
    @Column(length = 30, name = "行业分类")
    private String Industry_ = "";
    @Column(length = 10, name = "行业代码")
    private String IndustryCode_ = "";
    @Column(length = 10, name = "本位币")
    private String Currency_ = "";
    @Column(length = 30, name = "联系人")
    private String Contact_ = "";
    @Column(length = 30, name = "企业电话")
    private String Tel_ = "";
    @Column(length = 30, name = "资料管理员电话")
    private String ManagerPhone_ = "";
    @Column(length = 50, name = "企业邮箱")
    private String CorpMailbox_ = "";
    @Column(length = 30, name = "传真号码")
    private String Fax_ = "";
    @Column(length = 30, name = "所在城市")
    private String Area1_ = "";
    @Column(length = 30, name = "所在区")
    private String Area2_ = "";
    @Column(length = 200, name = "联系地址")
    private String Address_ = "";
    // Empty means the account is not a child. GroupToken.isChildCorp tests only whether this is
    // empty, and getSubCorpMap matches children by it.
    @Column(length = 10, name = "集团总部帐套")
    private String ParentCorp_ = "";
    @Column(length = 11, name = "最大帐号个数")
    private Integer MaxUserNum_ = 0;
    @Column(length = 11, name = "付款方式")
    private Integer PaymentType_ = 0;
    // OurInfoList treats only the value 1 as enabled. The default 0 and any other value block new
    // data.
    @Column(length = 11, name = "启用状态")
    private Integer Status_ = 0;
    @Column(length = 200, name = "说明")
    private String Remark_ = "";
    @Column(length = 10, name = "建档人员")
    private String AppUser_ = "";
    @Column(columnDefinition = "datetime", name = "建档时间")
    private Datetime AppDate_;
    @Column(length = 10, name = "更新人员")
    private String UpdateUser_ = "";
    @Column(columnDefinition = "datetime", name = "更新时间")
    private Datetime UpdateDate_;

    // Read by TFrmVineLinkEnroll for the customer line and by OurInfoList.validate for the empty
    // check.
    public String getShortName_() {
        return ShortName_;
    }

    public String getName_() {
        return Name_;
    }

    public String getIndustry_() {
        return Industry_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public String getContact_() {
        return Contact_;
    }

    public String getTel_() {
        return Tel_;
    }

    public String getCorpMailbox_() {
        return CorpMailbox_;
    }

    public String getFax_() {
        return Fax_;
    }

    public String getAddress_() {
        return Address_;
    }

    // Returned as stored. A blank string is not the same as empty to Utils.isEmpty only if that
    // method does not trim, so callers rely on that method's rule.
    public String getParentCorp_() {
        return ParentCorp_;
    }

    // A null column maps to 0, so a row without a status is never seen as enabled and callers can
    // compare with == 1.
    public int getStatus_() {
        return Status_ == null ? 0 : Status_;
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

    // Unlike DeptEntity, CorpNo_ is left as given. Creator and updater both get the handle's user
    // and fresh times.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    // Only the updater fields change, so the creation audit stays intact.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }
}
