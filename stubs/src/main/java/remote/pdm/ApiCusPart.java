// Stand-in for a supplier account's ApiCusPart service (PDM): its parts mapped to its customers' part codes.
package remote.pdm;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

import cn.cerc.db.core.DataRow;
import cn.cerc.mis.core.CustomService;
import cn.cerc.mis.security.Permission;
import remote.RemoteDb;

@Component
@Scope("prototype")
@Permission(RemoteDb.PERMISSION)
public class ApiCusPart extends CustomService {

    /**
     * Records (or changes) on this supplier's side which customer part one of its parts is. In: CusCode_ (the
     * customer's code here; looked up by CusCorpNo_ when empty), CusCorpNo_, CusPart_, PartCode_ (part here), Remark_.
     */
    public boolean appendPart_Cus() throws SQLException {
        DataRow headIn = dataIn().head();
        String cusCorpNo = headIn.getString("CusCorpNo_");
        String partCode = headIn.getString("PartCode_");
        String cusPart = headIn.getString("CusPart_");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        if ("".equals(partCode))
            return fail("商品料号不允许为空！");
        if ("".equals(cusPart))
            return fail("客户料号不允许为空！");
        if (!RemoteDb.exists(this, "select Code_ from PartInfo where CorpNo_=? and Code_=?", getCorpNo(), partCode))
            return fail(String.format("找不到商品料号 %s 的商品信息！", partCode));
        String cusCode = headIn.getString("CusCode_");
        if ("".equals(cusCode))
            cusCode = RemoteDb.scalar(this, "select Code_ from cusinfo where CorpNo_=? and VineCorp_=? order by Code_",
                    getCorpNo(), cusCorpNo);

        if (RemoteDb.exists(this, "select UID_ from part_cus where CorpNo_=? and CusCorpNo_=? and PartCode_=?",
                getCorpNo(), cusCorpNo, partCode)) {
            RemoteDb.exec(this, "update part_cus set CusPart_=?, CusCode_=?, Remark_=?, UpdateUser_=?, UpdateDate_=?"
                    + " where CorpNo_=? and CusCorpNo_=? and PartCode_=?", cusPart, cusCode, headIn.getString("Remark_"),
                    getUserCode(), RemoteDb.now(), getCorpNo(), cusCorpNo, partCode);
            return true;
        }
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("CorpNo_", getCorpNo());
        row.put("CusCorpNo_", cusCorpNo);
        row.put("CusCode_", cusCode);
        row.put("PartCode_", partCode);
        row.put("CusPart_", cusPart);
        row.put("Remark_", headIn.getString("Remark_"));
        row.put("AppUser_", getUserCode());
        row.put("AppDate_", RemoteDb.now());
        row.put("UpdateUser_", getUserCode());
        row.put("UpdateDate_", RemoteDb.now());
        RemoteDb.insert(this, "part_cus", row);
        return true;
    }

    /**
     * Removes the mapping. In: SupCorpNo_ (this company), CusCorpNo_, PartCode_ (part here), CusPart_. A mapping that
     * is not here any more is not an error (the customer can always drop its side).
     */
    public boolean deletePart_Cus() throws SQLException {
        DataRow headIn = dataIn().head();
        String cusCorpNo = headIn.getString("CusCorpNo_");
        String partCode = headIn.getString("PartCode_");
        if ("".equals(cusCorpNo))
            return fail("客户帐套不允许为空！");
        if ("".equals(partCode))
            return fail("商品料号不允许为空！");
        RemoteDb.exec(this, "delete from part_cus where CorpNo_=? and CusCorpNo_=? and PartCode_=? and CusPart_=?",
                getCorpNo(), cusCorpNo, partCode, headIn.getString("CusPart_"));
        return true;
    }
}
