/*
 * Loads map positions for the current corporation's enabled suppliers that have an address and
 * both coordinates, caching them as AMapInfo items along with their count. Each getter calls init
 * on first use and afterwards returns the cached field. Because the bean is prototype-scoped, the
 * cache lasts as long as the instance. When user accreditation is enabled, only suppliers whose
 * ObjType_ starts with one of the user's granted ObjCode_ values are read.
 */
package site.obvoro.scm.forms;

import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.local.amap.AMapInfo;

import java.util.HashSet;
import java.util.Set;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import site.obvoro.common.pdm.PdmTools;

@Component
@Scope("prototype")
public class SupInfoPosition {

    /**
     * set and total are filled together by init. Because an empty set or zero total both trigger
     * init, a corporation with no matching suppliers runs the query again on every call.
     */
    private final Set<AMapInfo> set = new HashSet<>();
    private int total = 0;

    public Set<AMapInfo> getList(IHandle handle) {
        if (set.size() > 0) {
            return set;
        } else {
            init(handle);
            return set;
        }
    }

    public int getTotal(IHandle handle) {
        if (total > 0) {
            return total;
        }
        init(handle);
        return total;
    }

    private synchronized void init(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select si.Code_,si.Longitude_,si.Latitude_,si.Address_,si.Contact_,si.Name_,si.Mobile_,si.Tel1_");
        query.add("from %s si", "supinfo");
        query.add("where CorpNo_='%s'", handle.getCorpNo());
        if (PdmTools.enableUserAccredit(handle)) {
            // Prefix match on the category code: a granted ObjCode_ of 1002 admits any supplier
            // whose ObjType_ begins with 1002, such as 10020001.
            query.add(
                    "and exists(select * from %s where CorpNo_='%s' and UserCode_='%s' and left(si.ObjType_,length(ObjCode_))=ObjCode_)",
                    "UserAccredit", handle.getCorpNo(), handle.getUserCode());
        }
        query.add("and (si.Address_ is not null and si.Address_<>'')");
        query.add("and si.Disable_=%s", false);
        query.add("and si.Longitude_ is not null");
        query.add("and si.Latitude_ is not null");
        query.openReadonly();

        // With no rows the method returns before touching the fields, leaving the set empty and
        // total at zero.
        if (query.eof()) {
            return;
        }

        DataSet dataOut = new DataSet();
        dataOut.appendDataSet(query);
        // total is taken from the row count before the items are added.
        total = dataOut.size();
        while (dataOut.fetch()) {
            AMapInfo item = new AMapInfo();
            item.setLongitude(dataOut.getString("Longitude_"));
            item.setLatitude(dataOut.getString("Latitude_"));
            item.setCode(dataOut.getString("Code_"));
            item.setAddress(dataOut.getString("Address_"));
            item.setContact(dataOut.getString("Contact_"));
            // Mobile and Tel1_ are joined with a single space into the one mobile field.
            item.setMobile(dataOut.getString("Mobile_") + " " + dataOut.getString("Tel1_"));
            item.setName(dataOut.getString("Name_"));
            set.add(item);
        }
    }

}
