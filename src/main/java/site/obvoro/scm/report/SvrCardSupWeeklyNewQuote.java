/*
 * Builds a pie-chart card from SvrScmStatis.getPieData1, called with an empty DataRow. Each source
 * row's name_ becomes key and its value_ becomes value in a new DataSet, in source order. An empty
 * source yields an empty DataSet that is still marked ok.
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
import site.obvoro.common.core.IVuiReportPie;
import site.obvoro.scm.services.SvrScmStatis;

@CardGroup("Scm")
@LastModified(name = "王一", date = "2023-09-26")
@Component
@Description("本周新增请购审核数据")
@Permission("conn.sup.manage")
public class SvrCardSupWeeklyNewQuote extends CustomEntityService<EmptyEntity, EmptyEntity, EmptyEntity, SvrCardSupWeeklyNewQuote.BodyOutEntity>
        implements IVuiReportPie {

    public static final String title = "本周新增请购审核数据";

    public static class BodyOutEntity extends CustomEntity {
        @Column(length = 20, name = "日期")
        String key;
        @Column(length = 20, name = "数量")
        Integer value;
    }

    @Override
    protected DataSet process(IHandle handle, EmptyEntity headIn, List<EmptyEntity> bodyIn) throws ServiceException, DataException {

        DataSet origin = new SvrScmStatis().getPieData1(handle, DataRow.of());

        DataSet dataOut = new DataSet();
        // Resets the cursor so the fetch loop walks every row from the start.
        origin.first();
        while (origin.fetch()) {
            // Writes the lower-case key and value columns, matching the BodyOutEntity field names;
            // value_ is read through getInt.
            dataOut.append()
                    .setValue("key", origin.getString("name_"))
                    .setValue("value", origin.getInt("value_"));
        }

        return dataOut.setOk();
    }

}
