/*
 * Reads and writes option rows of NetInfoOptionEntity, keyed by network code and option code.
 * search filters by whichever of net_code_, option_code_ and option_name_ the head supplies, and
 * also flattens the results into the DataSet head as option_code_ to option_value_ pairs. modify
 * upserts each row of its input and returns an empty ok DataSet.
 */
package site.obvoro.scm.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.mis.ado.EntityOne;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.IService;
import cn.cerc.mis.core.LastModified;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.scm.entity.NetInfoOptionEntity;

@Component
@Scope("prototype")
@LastModified(name = "陈四", date = "2023-11-20")
public class SvrNetInfoOption implements IService {

    public DataSet search(IHandle handle, DataRow headIn) {
        DataSet dataSet = EntityQuery.findDataSet(handle, NetInfoOptionEntity.class, where -> {
            // Each filter applies only when the head has a value for it; with an empty head no
            // condition is added here.
            if (headIn.hasValue("net_code_")) {
                where.eq("net_code_", headIn.getString("net_code_"));
            }
            if (headIn.hasValue("option_code_")) {
                where.eq("option_code_", headIn.getString("option_code_"));
            }
            if (headIn.hasValue("option_name_")) {
                where.eq("option_name_", headIn.getString("option_name_"));
            }
        }).disableStorage();
        DataRow head = dataSet.head();
        dataSet.first();
        // Each row sets a head field named by its option_code_; for example, a row with
        // option_code_ X and option_value_ 5 sets head X to 5, and when two rows share a code the
        // later one wins.
        while (dataSet.fetch()) {
            head.setValue(dataSet.getString("option_code_"), dataSet.getString("option_value_"));
        }
        return dataSet.setOk();
    }

    public DataSet modify(IHandle handle, DataSet dataIn) {
        for (DataRow item : dataIn) {
            String netCode = item.getString("net_code_");
            String optionCode = item.getString("option_code_");
            String optionName = item.getString("option_name_");
            String optionValue = item.getString("option_value_");
            // Opens by the net_code_ and option_code_ pair: an existing row gets only its value
            // updated and keeps its stored option_name_, while a missing row is inserted with all
            // four columns.
            EntityOne.open(handle, NetInfoOptionEntity.class, netCode, optionCode)
                    .update(t -> t.setOption_value_(optionValue))
                    .orElseInsert(t -> {
                        t.setNet_code_(netCode);
                        t.setOption_code_(optionCode);
                        t.setOption_name_(optionName);
                        t.setOption_value_(optionValue);
                    });
        }

        return new DataSet().setOk();
    }
}
