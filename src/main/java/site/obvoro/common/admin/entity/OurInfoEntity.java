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
    public static final String TABLE = "ourinfo";

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String CorpNo_ = "";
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
    @Column(length = 10, name = "集团总部帐套")
    private String ParentCorp_ = "";
    @Column(length = 11, name = "最大帐号个数")
    private Integer MaxUserNum_ = 0;
    @Column(length = 11, name = "付款方式")
    private Integer PaymentType_ = 0;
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

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorpNo_() {
        return CorpNo_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getShortName_() {
        return ShortName_;
    }

    public void setShortName_(String ShortName_) {
        this.ShortName_ = ShortName_;
    }

    public String getName_() {
        return Name_;
    }

    public void setName_(String Name_) {
        this.Name_ = Name_;
    }

    public String getIndustry_() {
        return Industry_;
    }

    public void setIndustry_(String Industry_) {
        this.Industry_ = Industry_;
    }

    public String getIndustryCode_() {
        return IndustryCode_;
    }

    public void setIndustryCode_(String IndustryCode_) {
        this.IndustryCode_ = IndustryCode_;
    }

    public String getCurrency_() {
        return Currency_;
    }

    public void setCurrency_(String Currency_) {
        this.Currency_ = Currency_;
    }

    public String getContact_() {
        return Contact_;
    }

    public void setContact_(String Contact_) {
        this.Contact_ = Contact_;
    }

    public String getTel_() {
        return Tel_;
    }

    public void setTel_(String Tel_) {
        this.Tel_ = Tel_;
    }

    public String getManagerPhone_() {
        return ManagerPhone_;
    }

    public void setManagerPhone_(String ManagerPhone_) {
        this.ManagerPhone_ = ManagerPhone_;
    }

    public String getCorpMailbox_() {
        return CorpMailbox_;
    }

    public void setCorpMailbox_(String CorpMailbox_) {
        this.CorpMailbox_ = CorpMailbox_;
    }

    public String getFax_() {
        return Fax_;
    }

    public void setFax_(String Fax_) {
        this.Fax_ = Fax_;
    }

    public String getArea1_() {
        return Area1_;
    }

    public void setArea1_(String Area1_) {
        this.Area1_ = Area1_;
    }

    public String getArea2_() {
        return Area2_;
    }

    public void setArea2_(String Area2_) {
        this.Area2_ = Area2_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String Address_) {
        this.Address_ = Address_;
    }

    public String getParentCorp_() {
        return ParentCorp_;
    }

    public void setParentCorp_(String ParentCorp_) {
        this.ParentCorp_ = ParentCorp_;
    }

    public int getMaxUserNum_() {
        return MaxUserNum_ == null ? 0 : MaxUserNum_;
    }

    public void setMaxUserNum_(int MaxUserNum_) {
        this.MaxUserNum_ = MaxUserNum_;
    }

    public int getPaymentType_() {
        return PaymentType_ == null ? 0 : PaymentType_;
    }

    public void setPaymentType_(int PaymentType_) {
        this.PaymentType_ = PaymentType_;
    }

    public int getStatus_() {
        return Status_ == null ? 0 : Status_;
    }

    public void setStatus_(int Status_) {
        this.Status_ = Status_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public String getAppUser_() {
        return AppUser_;
    }

    public void setAppUser_(String AppUser_) {
        this.AppUser_ = AppUser_;
    }

    public Datetime getAppDate_() {
        return AppDate_;
    }

    public void setAppDate_(Datetime AppDate_) {
        this.AppDate_ = AppDate_;
    }

    public String getUpdateUser_() {
        return UpdateUser_;
    }

    public void setUpdateUser_(String UpdateUser_) {
        this.UpdateUser_ = UpdateUser_;
    }

    public Datetime getUpdateDate_() {
        return UpdateDate_;
    }

    public void setUpdateDate_(Datetime UpdateDate_) {
        this.UpdateDate_ = UpdateDate_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
    }
}
