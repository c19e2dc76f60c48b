// Stand-in for the cloud-warehouse server's SvrCsmSupInfo service: keeps the suppliers its client companies send.
package remote.csm;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import com.google.gson.Gson;

import cn.cerc.db.core.DataSet;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class SvrCsmSupInfo extends CustomService {

    /**
     * Runs on the cloud-warehouse company. In: head net_corp_no_ (the sending company), rows = its supinfo rows.
     * Each row is stored (insert or update by sending company + Code_) in csm_sup_info under this company, with the
     * whole row as JSON in data_.
     */
    public boolean asyncSupInfo() throws SQLException {
        String csmCorpNo = getCorpNo();
        String netCorpNo = dataIn().head().getString("net_corp_no_");
        if (csmCorpNo == null || "".equals(csmCorpNo))
            return fail("请选择要同步的云仓帐套！");
        if (!RemoteDb.exists(this, "select CorpNo_ from ourinfo where CorpNo_=?", csmCorpNo))
            return fail(String.format("云仓帐套 %s 不存在！", csmCorpNo));
        if ("".equals(netCorpNo))
            return fail("来源帐套不允许为空！");
        DataSet dataIn = dataIn();
        if (dataIn.size() == 0)
            return fail("没有需要同步的供应商资料！");

        List<String> fields = dataIn.fieldNames();
        Gson gson = new Gson();
        dataIn.first();
        while (dataIn.fetch()) {
            String supCode = dataIn.getString("Code_");
            if ("".equals(supCode))
                return fail("供应商代码不允许为空！");
            Map<String, String> all = new LinkedHashMap<>();
            for (String field : fields)
                all.put(field, dataIn.getString(field));
            Map<String, Object> row = new LinkedHashMap<>();
            row.put("short_name_", dataIn.getString("ShortName_"));
            row.put("name_", dataIn.getString("Name_"));
            row.put("contact_", dataIn.getString("Contact_"));
            row.put("mobile_", dataIn.getString("Mobile_"));
            row.put("tel_", dataIn.getString("Tel1_"));
            row.put("address_", dataIn.getString("Address_"));
            row.put("email_", dataIn.getString("Email_"));
            row.put("vine_corp_", dataIn.getString("VineCorp_"));
            row.put("disable_", dataIn.getBoolean("Disable_"));
            row.put("data_", gson.toJson(all));
            row.put("update_user_", getUserCode());
            row.put("update_time_", RemoteDb.now());
            if (RemoteDb.exists(this, "select UID_ from csm_sup_info where corp_no_=? and net_corp_no_=? and sup_code_=?",
                    csmCorpNo, netCorpNo, supCode)) {
                StringBuilder sql = new StringBuilder("update csm_sup_info set ");
                sql.append(String.join("=?,", row.keySet())).append("=? where corp_no_=? and net_corp_no_=? and sup_code_=?");
                Object[] params = new Object[row.size() + 3];
                System.arraycopy(row.values().toArray(), 0, params, 0, row.size());
                params[row.size()] = csmCorpNo;
                params[row.size() + 1] = netCorpNo;
                params[row.size() + 2] = supCode;
                RemoteDb.exec(this, sql.toString(), params);
            } else {
                row.put("corp_no_", csmCorpNo);
                row.put("net_corp_no_", netCorpNo);
                row.put("sup_code_", supCode);
                row.put("create_user_", getUserCode());
                row.put("create_time_", RemoteDb.now());
                RemoteDb.insert(this, "csm_sup_info", row);
            }
        }
        return true;
    }
}
