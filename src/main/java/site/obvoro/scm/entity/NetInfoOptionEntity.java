/*
 * Maps one row of p_net_info_option, which holds one setting value for one network freight company
 * code within one company. It is unique on corp_no_, net_code_ and option_code_. The static map
 * lists four option codes with display labels. Its insert and update hooks stamp the company and
 * audit columns from the handle the same way NetInfoEntity does.
 */
package site.obvoro.scm.entity;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.EntityKey;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlServer;
import cn.cerc.db.core.SqlServerType;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.core.LastModified;

import java.util.LinkedHashMap;
import java.util.Map;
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
@EntityKey(fields = {"corp_no_", "net_code_", "option_code_"}, corpNo = true)
@Table(name = NetInfoOptionEntity.TABLE, indexes = { //
        @Index(name = "PRIMARY", columnList = "UID_", unique = true), //
        @Index(name = "uk_corp_net_option", columnList = "corp_no_,net_code_,option_code_", unique = true), //
})
@SqlServer(type = SqlServerType.Mysql)
@Description("第三方网货配置表")
@LastModified(name = "李四", date = "2023-11-20")
public class NetInfoOptionEntity extends CustomEntity {
    // A LinkedHashMap iterates in put order: NetAccountNo, NetAccountPwd, NetPayPwd, NetPayRate.
    // Keys are short codes and values are their labels. It is a shared static, so a put anywhere
    // changes it for every user in the JVM.
    public static final Map<String, String> map = new LinkedHashMap<>();

    static {
        map.put("NetAccountNo", "登录账号");
        map.put("NetAccountPwd", "登录密码");
        map.put("NetPayPwd", "支付密码");
        map.put("NetPayRate", "支付费率");

    }

    public static final String TABLE = "p_net_info_option";

    @Id
    @GeneratedValue
    @Column(length = 11, nullable = false, name = "主键ID")
    private Integer UID_;//UID_
    @Column(length = 10, nullable = false, name = "公司别")
    private String corp_no_;//公司别
    // Its length of 10 equals that of the code_ column in NetInfoEntity.
    @Column(length = 10, nullable = false, name = "网货公司代码")
    private String net_code_;// 网货公司代码
    // This is the last part of the unique key, so each corp holds at most one value per option
    // code per company code, and a duplicate insert fails on uk_corp_net_option.
    @Column(length = 30, nullable = false, name = "参数代码")
    private String option_code_;// 参数代码
    @Column(length = 30, nullable = false, name = "参数名称")
    private String option_name_;// 参数名称
    // The value is stored as text of at most 100 characters whatever the option is, so numeric
    // settings must be parsed by whoever reads them.
    @Column(length = 100, nullable = false, name = "参数数值")
    private String option_value_;// 参数数值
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
    // The @Version annotation marks the JPA optimistic-lock version counter.
    @Column(length = 11, nullable = false, name = "版本号")
    @Version
    private Integer version_;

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

    public String getNet_code_() {
        return net_code_;
    }

    public void setNet_code_(String net_code_) {
        this.net_code_ = net_code_;
    }

    public String getOption_code_() {
        return option_code_;
    }

    public void setOption_code_(String option_code_) {
        this.option_code_ = option_code_;
    }

    public String getOption_name_() {
        return option_name_;
    }

    public void setOption_name_(String option_name_) {
        this.option_name_ = option_name_;
    }

    public String getOption_value_() {
        return option_value_;
    }

    public void setOption_value_(String option_value_) {
        this.option_value_ = option_value_;
    }

    // Only remark_ is nullable among the text columns, so it alone is wrapped in Optional.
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

    // The superclass hook runs first. After it, corp_no_ is overwritten from the handle and both
    // audit pairs are filled, since all four are declared non-null.
    @Override
    public void onInsertPost(IHandle handle) {
        super.onInsertPost(handle);

        setCorp_no_(handle.getCorpNo());
        setCreate_time_(new Datetime());
        setCreate_user_(handle.getUserCode());

        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }

    // Only the updater pair is refreshed here, so corp_no_ and the create fields keep their loaded
    // values.
    @Override
    public void onUpdatePost(IHandle handle) {
        super.onUpdatePost(handle);

        setUpdate_time_(new Datetime());
        setUpdate_user_(handle.getUserCode());
    }


}
