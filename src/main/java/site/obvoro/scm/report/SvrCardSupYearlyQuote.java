/*
 * Produces a bar-chart card of yearly data. A sample DataSet registered under CardSupYearlyQuote
 * in SysMenuList takes precedence when present. Otherwise rows come from SvrScmStatis.getLineData1
 * and are copied into key_ and value_ columns. Field names from BodyOutEntity are then attached so
 * the output carries column labels.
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
import java.util.Optional;

import javax.persistence.Column;

import org.springframework.context.annotation.Description;
import org.springframework.stereotype.Component;

import site.obvoro.common.admin.SysMenuList;
import site.obvoro.common.core.CardGroup;
import site.obvoro.common.core.IVuiReport;
import site.obvoro.common.core.IVuiReportBar;
import site.obvoro.scm.services.SvrScmStatis;

@CardGroup("Scm")
@LastModified(name = "王一", date = "2023-09-26")
@Component
@Description("本年请购审核数据")
@Permission("conn.sup.manage")
public class SvrCardSupYearlyQuote extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity,
        SvrCardSupYearlyQuote.BodyOutEntity> implements IVuiReportBar {

    public static final String title = "本年请购审核数据";

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 20, name = "日期")
        String key_;
        @Column(length = 20, name = "数量")
        Integer value_;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {

        // The sample lookup runs first and short-circuits: when it returns data, the statistics
        // service is never called.
        Optional<DataSet> sampleData = new SysMenuList().getSampleData(handle, "CardSupYearlyQuote");
        if (sampleData.isPresent()) {
            return sampleData.get().setOk();
        }

        DataSet origin = new SvrScmStatis().getLineData1(handle, DataRow.of());

        // An empty source is returned as is, before the metadata setup, so an empty result carries
        // none of the BodyOutEntity field names.
        if (origin.eof()) {
            return origin.setOk();
        }

        // Metadata is enabled on the output so the field names attached after the loop travel with
        // it.
        DataSet dataOut = new DataSet().setMeta(true);
        origin.first();
        while (origin.fetch()) {
            dataOut.append();
            dataOut.setValue("key_", origin.getString("name_")).setValue("value_", origin.getInt("value_"));
        }
        // For each field and name pair that buildFields yields for BodyOutEntity, the field is
        // added to the output's field list and given that name, so key_ and value_ get labels.
        IVuiReport.buildFields(BodyOutEntity.class)
                .forEach((field, name) -> dataOut.fields().add(field).setName(name));
        return dataOut.setOk();
    }
}
