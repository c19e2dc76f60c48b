// Stand-in for the framework's cn.cerc.db.mysql.BuildQuery: collects conditions and SQL text, then opens a MysqlQuery.
package cn.cerc.db.mysql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.SqlQuery;

/** SQL = added text, then "where c1 and c2 ..." (only when conditions exist), then the order text, then the limit. */
public class BuildQuery {
    private final IHandle handle;
    private final List<String> lines = new ArrayList<>();
    private final List<String> conditions = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();
    private String orderText;
    private int maximum = -1;
    private MysqlQuery dataSet;

    public BuildQuery(IHandle handle) {
        this.handle = handle;
    }

    private BuildQuery condition(String text, Object... values) {
        conditions.add(text);
        Collections.addAll(params, values);
        return this;
    }

    public BuildQuery byField(String field, String value) {
        return condition(field + "=?", value);
    }

    public BuildQuery byField(String field, boolean value) {
        return condition(field + "=?", value);
    }

    public BuildQuery byField(String field, int value) {
        return condition(field + "=?", value);
    }

    /** A raw condition, ANDed as written. */
    public BuildQuery byParam(String sqlCondition) {
        return condition("(" + sqlCondition + ")");
    }

    public BuildQuery byBetween(String field, Datetime from, Datetime to) {
        return condition(field + " between ? and ?", from, to);
    }

    /** (f1 like '%text%' or f2 like '%text%' ...) */
    public BuildQuery byLink(String[] fields, String text) {
        if (fields.length == 0 || text == null || text.isEmpty())
            return this;
        List<String> items = new ArrayList<>();
        for (String field : fields)
            items.add(field + " like ?");
        String pattern = "%" + text + "%";
        return condition("(" + String.join(" or ", items) + ")", Arrays.stream(fields).map(f -> pattern).toArray());
    }

    public BuildQuery setMaximum(int maximum) {
        this.maximum = maximum;
        return this;
    }

    public BuildQuery add(String text) {
        lines.add(text);
        return this;
    }

    public BuildQuery add(String format, Object... args) {
        lines.add(String.format(format, args));
        return this;
    }

    public BuildQuery setOrderText(String orderText) {
        this.orderText = orderText;
        return this;
    }

    private MysqlQuery build() {
        MysqlQuery query = new MysqlQuery(handle);
        lines.forEach(query::add);
        if (!conditions.isEmpty())
            query.addSql("where " + String.join(" and ", conditions), params);
        if (orderText != null && !orderText.isEmpty())
            query.add(orderText);
        query.setMaximum(maximum);
        return query;
    }

    public MysqlQuery open() {
        dataSet = build().open();
        return dataSet;
    }

    public SqlQuery openReadonly() {
        dataSet = build().openReadonly();
        return dataSet;
    }

    /** The query opened last (null before any open). */
    public MysqlQuery dataSet() {
        return dataSet;
    }
}
