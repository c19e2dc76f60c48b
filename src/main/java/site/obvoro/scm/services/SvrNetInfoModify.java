/*
 * Updates an existing NetInfoEntity row, keyed by code_, from header fields. It first rejects a
 * short name held by any other code, then loads the row for the code and fails if none exists;
 * both failures raise DataQueryException before anything is written. The update always rewrites
 * name, short name and use status, while the optional fields change only when a non-empty value is
 * sent.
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
@Description("修改平台所对接网货公司表数据")
@LastModified(name = "赵三", date = "2023-11-16")
public class SvrNetInfoModify extends
        CustomEntityService<SvrNetInfoModify.HeadInEntity, EmptyEntity, EmptyEntity, NetInfoEntity> {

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
        /**
         * Unlike the insert input, the status is required here and is written with no empty check.
         */
        @Column(name = "使用状态", length = 1, nullable = false)
        UsedEnum used_;
    }


    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // The neq on code_ excludes the row being edited, so keeping its own short name passes
        // while taking another row's short name fails.
        EntityOne.open(handle, NetInfoEntity.class,
                        ow -> ow.neq("code_", headIn.code_)
                                .eq("short_name_", headIn.short_name_)).isPresentThrow(
                        () -> new DataQueryException("%s 简称已存在", headIn.short_name_));

        // isEmptyThrow makes a missing code an error instead of falling through to an insert.
        EntityOne<NetInfoEntity> entityOne = EntityOne.open(handle, NetInfoEntity.class, headIn.code_)
                .isEmptyThrow(() -> new DataQueryException("编号为 %s 第三平台不存在", headIn.code_));
        entityOne.update(item -> {
            item.setName_(headIn.name_);
            item.setShort_name_(headIn.short_name_);
            // An empty optional value leaves the stored value unchanged, so this service cannot
            // clear these columns; for example, sending an empty remark_ keeps the old remark.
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
            item.setUsed_(headIn.used_);
        });
        // Returns the updated row as held by the EntityOne, marked ok.
        return entityOne.dataSet().setOk();
    }
}
