/*
 * Resolves an account's base currency and loads the account's currencies into option fields.
 * getDefaultCurrency tries three sources in order: a currency row flagged Default_, then the
 * currency in the cached account info, then CNY. loadTo lists every currency row and returns that
 * base currency as the field default. If the base currency has no row of its own, loadTo adds a
 * bare option for it.
 */
package site.obvoro.common.finance;

import org.springframework.stereotype.Component;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.ui.fields.OptionField;
import site.obvoro.common.cache.OurInfoList;

/**
 * 币别与汇率（表 currency，每个帐套各自维护，Default_ 为本位币）
 */
@Component
public class CurrencyRate {
    public static final String TABLE = "currency";
    /** 系统默认币别 */
    public static final String CNY = "CNY";

    /** 系统默认币别 */
    public String DefaultCurrency() {
        return CNY;
    }

    /** 帐套的本位币：币别表中的默认币别，其次为帐套资料中的币别，都未设置时为系统默认币别 */
    public String getDefaultCurrency(IHandle handle) {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_ from %s", TABLE);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).eq("Default_", true).build();
        // Only one flagged row is read, so if several rows carry Default_, one of them wins.
        query.setMaximum(1);
        query.openReadonly();
        if (!query.eof())
            return query.getString("Code_");
        // Missing account info and an empty currency both lead to CNY.
        String currency = OurInfoList.get(handle.getCorpNo()).map(item -> item.getCurrency_()).orElse("");
        return Utils.isEmpty(currency) ? DefaultCurrency() : currency;
    }

    /** 将帐套的币别载入选项栏位，返回本位币作为栏位的默认值 */
    public String loadTo(IHandle handle, OptionField field) {
        String defaultCurrency = getDefaultCurrency(handle);
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select Code_,Name_ from %s", TABLE);
        query.addWhere().eq("CorpNo_", handle.getCorpNo()).build();
        // The base currency is listed first, and the other currencies follow in code order.
        query.add("order by Default_ desc,Code_");
        query.openReadonly();
        boolean found = false;
        while (query.fetch()) {
            String code = query.getString("Code_");
            field.put(code, String.format("%s %s", code, query.getString("Name_")));
            // Example: the base currency falls back to "USD" but the table holds only CNY and EUR,
            // so found stays false and a "USD" option is added. The returned default then always
            // has a matching option.
            found |= code.equals(defaultCurrency);
        }
        if (!found)
            field.put(defaultCurrency, defaultCurrency);
        return defaultCurrency;
    }
}
