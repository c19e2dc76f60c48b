/*
 * Serves a card-group report that passes through the rows SvrScmStatis.getData returns for the
 * current handle, called with an empty DataRow as its filter. When that result has no rows, a
 * fresh empty DataSet is returned instead, so the caller gets a DataSet marked ok either way.
 */
package site.obvoro.scm.report;

import cn.cerc.db.core.DataException;
import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.ServiceException;
import cn.cerc.mis.ado.CustomEntity;
import cn.cerc.mis.ado.EmptyEntity;
import cn.cerc.mis.core.CustomEntityService;
import cn.cerc.mis.core.LastModified;
import cn.cerc.mis.security.Permission;

import java.util.List;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReportGroup;
import site.obvoro.scm.services.SvrScmStatis;

@CardGroup("Scm")
@LastModified(name = "王一", date = "2023-09-25")
@Component
@Description("供应商数据摘要")
@Permission("conn.sup.manage")
public class SvrCardSupSummary extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity,
        SvrCardSupSummary.BodyOutEntity> implements IVuiReportGroup {

    public static final String title = "供应商数据摘要";

    /**
     * Declares the key_ and value_ output columns; process copies nothing into them and returns
     * the statistics rows as they come.
     */
    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 20, name = "键")
        String key_;
        @Column(length = 20, name = "值")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {
        DataSet dataOut = new DataSet();
        DataSet origin = new SvrScmStatis().getData(handle, DataRow.of());
        // eof() is true when origin holds no rows, and only then is the empty default kept;
        // otherwise the statistics DataSet object itself is returned.
        if (!origin.eof()) {
            dataOut = origin;
        }
        return dataOut.setOk();
    }
}
