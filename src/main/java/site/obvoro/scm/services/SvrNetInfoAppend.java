/*
 * Inserts one row into the table behind NetInfoEntity from header fields. Two uniqueness checks
 * run in order: first the short name through the UK_Corp_ShortName key, then the code; either
 * match stops the service with a DataQueryException. Only when both are absent is a new row
 * inserted, with optional fields written only when non-empty and the use status set to in use. The
 * inserted record is returned as a DataSet.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.UsedEnum;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.DataQueryException;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.scm.entity.NetInfoEntity;

@Component
@Description("新增平台所对接网货公司表数据")
@LastModified(name = "李二", date = "2023-12-20")
public class SvrNetInfoAppend extends
        CustomEntityService<SvrNetInfoAppend.HeadInEntity, EmptyEntity, EmptyEntity, NetInfoEntity> {

    /**
     * Input header; code_, name_ and short_name_ are declared non-nullable, and the other columns
     * are optional and copied only when filled.
     */
    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "网货公司代码", length = 10, nullable = false)
        String code_;
        @Column(name = "第三方平台全称", length = 30, nullable = false)
        String name_;
        @Column(name = "第三方平台简称", length = 30, nullable = false)
        String short_name_;
        @Column(name = "网货公司信用代码", length = 30)
        String credit_code_;
        @Column(name = "网货公司访问地址", length = 200)
        String net_url_;
        @Column(name = "联系人", length = 30)
        String contact_;
        @Column(name = "手机号码", length = 30)
        String mobile_;
        @Column(name = "网货公司企业地址信息", length = 200)
        String address_;
        @Column(name = "备注", length = 100)
        String remark_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // Rejects a short name that already exists before the code is looked at, so a duplicate
        // short name fails even when the code is new.
        EntityOne.open(handle, NetInfoEntity.UK_Corp_ShortName.class, headIn.short_name_)
                .isPresentThrow(() -> new DataQueryException("当前第三方平台简称 %s 已存在", headIn.short_name_));

        // isPresentThrow stops on an existing code, so orElseInsert runs only for a new code, and
        // the same EntityOne then holds the inserted row.
        EntityOne<NetInfoEntity> entity = EntityOne.open(handle, NetInfoEntity.class, headIn.code_)
                .isPresentThrow(() -> new DataQueryException("当前第三方平台代码 %s 已存在", headIn.code_))
                .orElseInsert(item -> {
                    item.setCode_(headIn.code_);
                    item.setName_(headIn.name_);
                    item.setShort_name_(headIn.short_name_);
                    // Optional values are copied only when Utils.isEmpty says they are filled, so
                    // an empty string leaves the column at its entity default instead of being
                    // written.
                    if (!Utils.isEmpty(headIn.credit_code_)) {
                        item.setCredit_code_(headIn.credit_code_);
                    }
                    if (!Utils.isEmpty(headIn.net_url_)) {
                        item.setNet_url_(headIn.net_url_);
                    }
                    if (!Utils.isEmpty(headIn.contact_)) {
                        item.setContact_(headIn.contact_);
                    }
                    if (!Utils.isEmpty(headIn.mobile_)) {
                        item.setMobile_(headIn.mobile_);
                    }
                    if (!Utils.isEmpty(headIn.address_)) {
                        item.setAddress_(headIn.address_);
                    }
                    if (!Utils.isEmpty(headIn.remark_)) {
                        item.setRemark_(headIn.remark_);
                    }
                    // New entries start in use; the caller cannot choose the status here, unlike
                    // in the modify service.
                    item.setUsed_(UsedEnum.使用中);
                });
        // dataSet() exposes the row just inserted, returned to the caller marked ok.
        return entity.dataSet().setOk();
    }
}
