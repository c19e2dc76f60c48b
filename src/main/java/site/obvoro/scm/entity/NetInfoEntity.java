/*
 * Maps one row of the p_net_info table, which holds a network freight company known to one company
 * (corp_no_). Each row is keyed by corp_no_ plus code_, and its full name and short name are also
 * unique within the corp. Nullable text columns come back as Optional, and required columns come
 * back as raw values. The insert hook fills the company and all four audit columns from the
 * calling handle, and the update hook refreshes only the updater pair, so callers never set these
 * themselves. Two nested subclasses carry alternate entity keys for lookups by name or by short
 * name.
 */
package site.obvoro.scm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.LastModified;

import java.util.Optional;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Index;
import javax.persistence.Table;
import javax.persistence.Version;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

@Component
@Entity
@EntityKey(fields = {"corp_no_", "code_"}, corpNo = true)
@Table(name = NetInfoEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_code_", columnList = "corp_no_,code_", unique = true), //
        @Index(name = "uk_corp_name_", columnList = "corp_no_,name_", unique = true), //
        @Index(name = "uk_corp_short_", columnList = "corp_no_,short_name_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("平台所对接网货公司表")
@LastModified(name = "张三", date = "2023-12-04")
public class NetInfoEntity extends CustomEntity {
    public static final String TABLE = "p_net_info";

    // Four fixed six-character codes, each short enough for the 10-character code_ column.
    public static final String 小象智云事后单 = "N00001";
    public static final String 小象智云实时单 = "N00002";
    public static final String 快货运实时单 = "N00003";
    public static final String 中智运 = "N00004";

    // A surrogate key generated on insert and backed by the PRIMARY index, while lookups by
    // business key go through corp_no_ and code_.
    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;//uid
    // This value is overwritten from the handle in onInsertPost, so any value set before insert is
    // discarded.
    @Column(length = 10, nullable = false, name = "公司别")
    private String corp_no_;//公司别
    @Column(length = 10, nullable = false, name = "网货代码")
    private String code_;// 网货代码
    // Both name_ and short_name_ have unique indexes per corp, so a second company with the same
    // full or short name under one corp fails on insert.
    @Column(length = 30, nullable = false, name = "网货公司全称")
    private String name_;// 网货公司中文全称
    @Column(length = 30, nullable = false, name = "网货公司简称")
    private String short_name_;// 网货公司名称
    @Column(length = 30, name = "网货公司信用代码")
    private String credit_code_;// 网货公司信用代码
    @Column(length = 200, name = "网货公司访问地址")
    private String net_url_;// 网货公司访问地址
    @Column(length = 30, name = "联系人")
    private String contact_;// 网货公司联系人
    @Column(length = 30, name = "手机号码")
    private String mobile_;// 网货公司联系人手机号码
    @Column(length = 200, name = "网货公司企业地址信息")
    private String address_;// 网货公司企业地址信息
    // The enum is held directly, and the Integer setter below maps a number onto it by ordinal.
    @Column(length = 11, nullable = false, name = "使用状态")
    private UsedEnum used_;//使用状态
    @Column(length = 100, name = "备注")
    private String remark_;// 备注
    @Column(length = 10, nullable = false, name = "更新人员")
    private String update_user_;
    @Column(columnDefinition = "datetime", nullable = false, name = "更新时间")
    private Datetime update_time_;
    @Column(length = 10, nullable = false, name = "创建人员")
    private String create_user_;
    @Column(columnDefinition = "datetime", nullable = false, name = "创建时间")
    private Datetime create_time_;
    // The @Version annotation marks this as the JPA optimistic-lock version counter.
    @Column(length = 11, nullable = false, name = "版本号")
    @Version
    private Integer version_;

    // A non-static inner subclass whose only change is the entity key, corp_no_ plus name_, which
    // matches the uk_corp_name_ index.
    @EntityKey(fields = {"corp_no_", "name_"}, corpNo = true)
    public class UK_Corp_Name extends NetInfoEntity {
    }

    // The same pattern as above, keyed on corp_no_ plus short_name_ to match uk_corp_short_.
    @EntityKey(fields = {"corp_no_", "short_name_"}, corpNo = true)
    public class UK_Corp_ShortName extends NetInfoEntity {
    }

    public Integer getUID_() {
        return UID_;
    }

    public void setUID_(Integer UID_) {
        this.UID_ = UID_;
    }

    public String getCorp_no_() {
        return corp_no_;
    }

    public void setCorp_no_(String corp_no_) {
        this.corp_no_ = corp_no_;
    }

    public String getCode_() {
        return code_;
    }

    public void setCode_(String code_) {
        this.code_ = code_;
    }

    public String getName_() {
        return name_;
    }

    public void setName_(String name_) {
        this.name_ = name_;
    }

    public String getShort_name_() {
        return short_name_;
    }

    public void setShort_name_(String short_name_) {
        this.short_name_ = short_name_;
    }

    // Optional.ofNullable turns a null column into an empty Optional, whereas getters for required
    // columns return null before the row is filled.
    public Optional<String> getCredit_code_() {
        return Optional.ofNullable(credit_code_);
    }

    public void setCredit_code_(String credit_code_) {
        this.credit_code_ = credit_code_;
    }

    public Optional<String> getNet_url_() {
        return Optional.ofNullable(net_url_);
    }

    public void setNet_url_(String net_url_) {
        this.net_url_ = net_url_;
    }

    public Optional<String> getContact_() {
        return Optional.ofNullable(contact_);
    }

    public void setContact_(String contact_) {
        this.contact_ = contact_;
    }

    public Optional<String> getMobile_() {
        return Optional.ofNullable(mobile_);
    }

    public void setMobile_(String mobile_) {
        this.mobile_ = mobile_;
    }

    public Optional<String> getAddress_() {
        return Optional.ofNullable(address_);
    }

    public void setAddress_(String address_) {
        this.address_ = address_;
    }

    public UsedEnum getUsed_() {
        return used_;
    }

    public void setUsed_(UsedEnum used_) {
        this.used_ = used_;
    }

    // This setter indexes UsedEnum.values() by ordinal, so 0 gives the first declared constant and
    // 1 gives the second. A null argument throws NullPointerException on unboxing, and a value
    // outside 0 to values().length-1 throws ArrayIndexOutOfBoundsException.
    public void setUsed_(Integer used_) {
        this.used_ = UsedEnum.values()[used_];
    }

    public Optional<String> getRemark_() {
        return Optional.ofNullable(remark_);
    }

    public void setRemark_(String remark_) {
        this.remark_ = remark_;
    }

    public String getUpdate_user_() {
        return update_user_;
    }

    public void setUpdate_user_(String update_user_) {
        this.update_user_ = update_user_;
    }

    public Datetime getUpdate_time_() {
        return update_time_;
    }

    public void setUpdate_time_(Datetime update_time_) {
        this.update_time_ = update_time_;
    }

    public String getCreate_user_() {
        return create_user_;
    }

    public void setCreate_user_(String create_user_) {
        this.create_user_ = create_user_;
    }

    public Datetime getCreate_time_() {
        return create_time_;
    }

    public void setCreate_time_(Datetime create_time_) {
        this.create_time_ = create_time_;
    }

    public Integer getVersion_() {
        return version_;
    }

    public void setVersion_(Integer version_) {
        this.version_ = version_;
    }

    // The superclass hook runs first, then corp, creator and updater are set, all taken from the
    // same handle.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());

        // The update pair is also filled on insert because both columns are declared non-null. The
        // two new Datetime() calls are separate, so the create and update times can differ
        // slightly.
        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Only the updater pair is touched here, so corp_no_ and the create fields keep their loaded
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }
}
