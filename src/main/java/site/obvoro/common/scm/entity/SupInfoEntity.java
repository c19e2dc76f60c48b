/*
 * Maps supinfo, the supplier master row, one per account and Code_ under the unique index on
 * CorpNo_ and Code_. Defaults are empty strings, 0 or false, except that Discount_ starts at 1 and
 * Longitude_, Latitude_ and the two timestamps start null. Each insert or update through the
 * entity stamps the user and time and sets a new GUID in UpdateKey_. SupLines also edits four of
 * these columns with its own query, stamping UpdateUser_ and UpdateDate_ itself and leaving
 * UpdateKey_ unchanged.
 */
package site.obvoro.common.scm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

/**
 * 供应商资料，每个帐套内以 Code_ 区分
 */
@Component
@Entity
@EntityKey(fields = {"CorpNo_", "Code_"}, corpNo = true)
@Table(name = SupInfoEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_code", columnList = "CorpNo_,Code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("供应商资料")
public class SupInfoEntity extends CustomEntity {
    // ScmTools.createCustomerNo reads this table to find the highest numbered code.
    public static final String TABLE = "supinfo";

    /**
     * 供应商类别，以 ordinal 存于 SupType_
     */
    public enum SupType {
        普通供应商,
        协力供应商,
        渠道供应商,
        个体户供应商,
        云仓供应商,
        物流供应商;
    }

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;
    @Column(length = 10, name = "帐套代码")
    private String CorpNo_ = "";
    @Column(length = 10, name = "供应商代码")
    private String Code_ = "";
    @Column(length = 30, name = "供应商简称")
    private String ShortName_ = "";
    @Column(length = 80, name = "供应商全称")
    private String Name_ = "";
    @Column(length = 30, name = "拼音码")
    private String PYCode_ = "";
    // An Integer rather than a SupType, set through setSupType_(int). SupType.协力供应商.ordinal()
    // gives 1, and the default 0 is the first type.
    @Column(length = 11, name = "供应商类别")
    private Integer SupType_ = 0;
    @Column(length = 30, name = "对象分类")
    private String ObjType_ = "";
    @Column(length = 30, name = "财务对象代码")
    private String ObjCode_ = "";
    @Column(length = 30, name = "应付科目")
    private String AccCode_ = "";
    @Column(length = 30, name = "联系人")
    private String Contact_ = "";
    @Column(length = 30, name = "手机号码")
    private String Mobile_ = "";
    @Column(length = 30, name = "联系电话")
    private String Tel1_ = "";
    @Column(length = 30, name = "传真号码")
    private String Fax_ = "";
    @Column(length = 50, name = "电子邮件")
    private String Email_ = "";
    @Column(length = 200, name = "联系地址")
    private String Address_ = "";
    // Has no default, unlike the other strings, so both coordinates are null until set.
    @Column(length = 20, name = "经度")
    private String Longitude_;
    @Column(length = 20, name = "纬度")
    private String Latitude_;
    @Column(length = 30, name = "业务人员")
    private String SalesCode_ = "";
    @Column(length = 11, name = "付款方式")
    private Integer PayType_ = 0;
    @Column(length = 30, name = "付款类别")
    private String PayClass_ = "";
    @Column(length = 11, name = "付款天数")
    private Integer PayDays_ = 0;
    @Column(length = 11, name = "付款日")
    private Integer ApDay_ = 0;
    @Column(length = 11, name = "税别")
    private Integer TaxType_ = 0;
    @Column(name = "税率")
    private Double TaxRate_ = 0d;
    @Column(length = 10, name = "币别")
    private String Currency_ = "";
    // Starts at 1, while every other numeric field starts at 0.
    @Column(name = "折扣率")
    private Double Discount_ = 1d;
    @Column(name = "期初应付账款")
    private Double InitAmount_ = 0d;
    @Column(name = "取最后进价")
    private Boolean GetLastUP_ = false;
    @Column(name = "允许创建料品")
    private Boolean AllowCreatePart_ = false;
    @Column(name = "外发否")
    private Boolean Depute_ = false;
    @Column(length = 10, name = "委外仓别")
    private String CWCode_ = "";
    @Column(length = 30, name = "ERP代码")
    private String ERPCode_ = "";
    @Column(length = 30, name = "委托代码")
    private String EntrustCode_ = "";
    @Column(length = 10, name = "登记帐套")
    private String RegCode_ = "";
    @Column(length = 10, name = "互联帐套")
    private String VineCorp_ = "";
    @Column(name = "接入协力圈")
    private Boolean InVine_ = false;
    @Column(length = 11, name = "授权等级")
    private Integer Accredit_ = 0;
    @Column(name = "停用否")
    private Boolean Disable_ = false;
    @Column(name = "生效否")
    private Boolean Final_ = false;
    @Column(length = 255, name = "备注")
    private String Remark_ = "";
    @Column(length = 500, name = "备注申明")
    private String ReportRemark_ = "";
    @Column(length = 80, name = "银行名称")
    private String SupAccountBank_ = "";
    @Column(length = 50, name = "银行帐号")
    private String SupAccountNo_ = "";
    @Column(length = 10, name = "建档人员")
    private String AppUser_ = "";
    @Column(columnDefinition = "datetime", name = "建档时间")
    private Datetime AppDate_;
    @Column(length = 10, name = "更新人员")
    private String UpdateUser_ = "";
    @Column(columnDefinition = "datetime", name = "更新时间")
    private Datetime UpdateDate_;
    // Holds the GUID that each insert and update hook sets.
    @Column(length = 40, name = "更新标识")
    private String UpdateKey_ = "";

    public Integer getUID_() {
        return UID_;
    }

    public void setCorpNo_(String CorpNo_) {
        this.CorpNo_ = CorpNo_;
    }

    public String getCode_() {
        return Code_;
    }

    public void setCode_(String Code_) {
        this.Code_ = Code_;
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

    public void setPYCode_(String PYCode_) {
        this.PYCode_ = PYCode_;
    }

    public void setSupType_(int SupType_) {
        this.SupType_ = SupType_;
    }

    public void setObjType_(String ObjType_) {
        this.ObjType_ = ObjType_;
    }

    public String getObjCode_() {
        return ObjCode_;
    }

    public void setObjCode_(String ObjCode_) {
        this.ObjCode_ = ObjCode_;
    }

    // The Optional is empty when Contact_ was loaded as null.
    public Optional<String> getContact_() {
        return Optional.ofNullable(Contact_);
    }

    public void setContact_(String Contact_) {
        this.Contact_ = Contact_;
    }

    public String getMobile_() {
        return Mobile_;
    }

    public void setMobile_(String Mobile_) {
        this.Mobile_ = Mobile_;
    }

    public void setTel1_(String Tel1_) {
        this.Tel1_ = Tel1_;
    }

    public void setFax_(String Fax_) {
        this.Fax_ = Fax_;
    }

    public void setEmail_(String Email_) {
        this.Email_ = Email_;
    }

    public String getAddress_() {
        return Address_;
    }

    public void setAddress_(String Address_) {
        this.Address_ = Address_;
    }

    public void setLongitude_(String Longitude_) {
        this.Longitude_ = Longitude_;
    }

    public void setLatitude_(String Latitude_) {
        this.Latitude_ = Latitude_;
    }

    public void setSalesCode_(String SalesCode_) {
        this.SalesCode_ = SalesCode_;
    }

    public void setPayType_(int PayType_) {
        this.PayType_ = PayType_;
    }

    public void setPayClass_(String PayClass_) {
        this.PayClass_ = PayClass_;
    }

    public void setPayDays_(int PayDays_) {
        this.PayDays_ = PayDays_;
    }

    public void setApDay_(int ApDay_) {
        this.ApDay_ = ApDay_;
    }

    public void setTaxType_(int TaxType_) {
        this.TaxType_ = TaxType_;
    }

    public void setTaxRate_(double TaxRate_) {
        this.TaxRate_ = TaxRate_;
    }

    public void setCurrency_(String Currency_) {
        this.Currency_ = Currency_;
    }

    public void setDiscount_(double Discount_) {
        this.Discount_ = Discount_;
    }

    // Returns 0 when the column is null.
    public double getInitAmount_() {
        return InitAmount_ == null ? 0d : InitAmount_;
    }

    public void setInitAmount_(double InitAmount_) {
        this.InitAmount_ = InitAmount_;
    }

    public void setGetLastUP_(boolean GetLastUP_) {
        this.GetLastUP_ = GetLastUP_;
    }

    public void setAllowCreatePart_(boolean AllowCreatePart_) {
        this.AllowCreatePart_ = AllowCreatePart_;
    }

    // Returns false when the column is null.
    public boolean getDepute_() {
        return Depute_ == null ? false : Depute_;
    }

    public void setDepute_(boolean Depute_) {
        this.Depute_ = Depute_;
    }

    public void setCWCode_(String CWCode_) {
        this.CWCode_ = CWCode_;
    }

    public void setERPCode_(String ERPCode_) {
        this.ERPCode_ = ERPCode_;
    }

    public String getVineCorp_() {
        return VineCorp_;
    }

    public void setVineCorp_(String VineCorp_) {
        this.VineCorp_ = VineCorp_;
    }

    public void setInVine_(boolean InVine_) {
        this.InVine_ = InVine_;
    }

    public void setAccredit_(int Accredit_) {
        this.Accredit_ = Accredit_;
    }

    public void setDisable_(boolean Disable_) {
        this.Disable_ = Disable_;
    }

    public void setFinal_(boolean Final_) {
        this.Final_ = Final_;
    }

    public String getRemark_() {
        return Remark_;
    }

    public void setRemark_(String Remark_) {
        this.Remark_ = Remark_;
    }

    public void setReportRemark_(String ReportRemark_) {
        this.ReportRemark_ = ReportRemark_;
    }

    public void setSupAccountBank_(String SupAccountBank_) {
        this.SupAccountBank_ = SupAccountBank_;
    }

    public void setSupAccountNo_(String SupAccountNo_) {
        this.SupAccountNo_ = SupAccountNo_;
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

    public void setUpdateKey_(String UpdateKey_) {
        this.UpdateKey_ = UpdateKey_;
    }

    @Override
    public void onInsertPost(IHandle handle) {
        // super runs first, then the values are set. The CorpNo_ set here replaces whatever the
        // caller set.
        super.onInsertPost(handle);
        setCorpNo_(handle.getCorpNo());
        setAppUser_(handle.getUserCode());
        setAppDate_(new Datetime());
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        // A new GUID is set on every insert and, in the hook below, on every update, so the key
        // changes after each write through the entity.
        setUpdateKey_(Utils.newGuid());
    }

    @Override
    public void onUpdatePost(IHandle handle) {
        // The creation user and time stay as they were; only the update pair and the key change.
        super.onUpdatePost(handle);
        setUpdateUser_(handle.getUserCode());
        setUpdateDate_(new Datetime());
        setUpdateKey_(Utils.newGuid());
    }
}
