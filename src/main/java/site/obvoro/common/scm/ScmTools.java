/*
 * Builds the next supplier code for an account from the highest numeric suffix among codes with
 * the given prefix.
 */
package site.obvoro.common.scm;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.scm.entity.SupInfoEntity;

/**
 * 采购模组公共函数
 */
public class ScmTools {

    /**
     * 取得帐套内下一个供应商代码：前缀加上 5 位以上的流水号，如 S00001、S00002
     */
    public static String createCustomerNo(IHandle handle, String prefix) {
        String flag = Utils.safeString(prefix);
        MysqlQuery query = new MysqlQuery(handle);
        // SQL substring is 1-based, so starting at the prefix length plus one drops the prefix.
        // Prefix S and code S00012 give 00012, which casts to 12.
        query.add("select max(cast(substring(Code_,%d) as unsigned)) as MaxNo_ from %s", flag.length() + 1, SupInfoEntity.TABLE);
        // Only codes made of the prefix followed by digits alone count; S00A1 is skipped.
        query.add("where CorpNo_='%s' and Code_ regexp '^%s[0-9]+$'", Utils.safeString(handle.getCorpNo()), flag);
        query.openReadonly();
        long next = (query.eof() ? 0 : (long) query.getDouble("MaxNo_")) + 1;
        // %05d pads to at least five digits without cutting longer numbers: 13 gives S00013 and
        // 123456 gives S123456.
        return String.format("%s%05d", prefix, next);
    }
}
