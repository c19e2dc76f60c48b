/*
 * Lists rows of the p_net_info table through a read-only MySQL query. The where clause always
 * fixes corp_no_ to one value. It adds equality filters on code_ and used_ and a like match on
 * name_ or short_name_, each only when the matching header field is non-empty.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.core.Strict;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.scm.entity.NetInfoEntity;

@Component
@Description("查询平台所对接网货公司表数据")
@LastModified(name = "李二", date = "2023-12-20")
public class SvrNetInfoSearch extends
        CustomEntityService<SvrNetInfoSearch.HeadInEntity, EmptyEntity, EmptyEntity, NetInfoEntity> {

    @Strict(false)
    public static class HeadInEntity extends CustomEntity {
        @Column(name = "网货公司代码", length = 10)
        String code_;
        @Column(name = "第三方平台名称", length = 30)
        String name_;
        @Column(name = "供应商名称", length = 30)
        String sup_name_;
        @Column(name = "使用状态", length = 1)
        String used_;
    }

    @Override
    protected DataSet process(IHandle handle, HeadInEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        // A missing header is replaced by an empty one, so every filter below sees empty fields
        // and is skipped.
        if (headIn == null) {
            headIn = new HeadInEntity();
        }

        MysqlQuery query = new MysqlQuery(handle);
        query.add("select * from %s", "p_net_info");
        SqlWhere where = query.addWhere();
        where.eq("corp_no_", "000000");
        if (!Utils.isEmpty(headIn.code_)) {
            where.eq("code_", headIn.code_);
        }
        if (!Utils.isEmpty(headIn.used_)) {
            where.eq("used_", headIn.used_);
        }
        // The text is matched with like against either name_ or short_name_ using the All link
        // option, and AND() joins this pair to the earlier conditions.
        if (!Utils.isEmpty(headIn.name_)) {
            where.AND().like("name_", headIn.name_, SqlWhere.LinkOptionEnum.All).or()
                    .like("short_name_", headIn.name_, SqlWhere.LinkOptionEnum.All);
        }
        where.build();
        // Opened read-only after where.build() has assembled the conditions; the query object
        // itself is returned as the result DataSet.
        query.openReadonly();
        return query.setOk();
    }
}
