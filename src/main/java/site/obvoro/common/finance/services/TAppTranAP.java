/*
 * Looks up a supplier's latest payable balance within a month range in ARAPamount and returns
 * exactly one row, whether or not any balance exists.
 */
package site.obvoro.common.finance.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 应付帐款查询（月结余额表 ARAPamount）。
 */
@Component
@Scope("prototype")
@Description("应付帐款")
public class TAppTranAP extends CustomService {

    /**
     * 输入 SupCode_、TB_、YMFrom_、YMTo_（yyyyMM）；输出一行 SupCode_、YM_、EndAmount_：
     * 区间内最后一个有余额记录的年月的期末金额，没有记录时为 0。
     */
    public boolean getAPInfo() {
        DataRow headIn = dataIn().head();
        String supCode = headIn.getString("SupCode_");
        String ymTo = headIn.getString("YMTo_");

        MysqlQuery query = new MysqlQuery(this);
        query.add("select YM_,EndAmount_ from %s", "ARAPamount");
        query.addWhere().eq("CorpNo_", getCorpNo()).eq("TB_", headIn.getString("TB_")).eq("ObjCode_", supCode)
                .between("YM_", headIn.getString("YMFrom_"), ymTo).build();
        query.add("order by YM_ desc");
        query.setMaximum(1);
        query.openReadonly();

        dataOut().append();
        dataOut().setValue("SupCode_", supCode);
        // With no record the row reports YMTo_ and a zero amount instead of returning no row.
        dataOut().setValue("YM_", query.eof() ? ymTo : query.getString("YM_"));
        dataOut().setValue("EndAmount_", query.eof() ? 0d : query.getDouble("EndAmount_"));
        return true;
    }

}
