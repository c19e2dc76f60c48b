// Stand-in for the framework's cn.cerc.db.core.SqlWhere: a WHERE builder; field text as written, values as JDBC parameters.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Conditions are joined with "and"; or() makes the next one join with "or". AND() opens a sub-group
 * (returned; conditions chained on it go inside its parentheses) that is ANDed to this level.
 * text() gives the condition text with '?' placeholders (no "where" keyword, "" when empty), params()
 * the values in the same order; build() writes "where " + text() into the owning query.
 */
public class SqlWhere {
    public enum LinkOptionEnum {
        /** '%v%' */
        All,
        /** '%v' */
        Left,
        /** 'v%' */
        Right
    }

    private record Item(boolean or, String text, List<Object> params, SqlWhere group) {
    }

    private final SqlWhere parent;
    private final SqlQuery query;
    private final List<Item> items = new ArrayList<>();
    private boolean nextOr;

    public SqlWhere() {
        this(null, null);
    }

    SqlWhere(SqlWhere parent, SqlQuery query) {
        this.parent = parent;
        this.query = query;
    }

    private SqlWhere add(String text, Object... params) {
        List<Object> list = new ArrayList<>();
        Collections.addAll(list, params);
        items.add(new Item(nextOr, text, list, null));
        nextOr = false;
        return this;
    }

    public SqlWhere eq(String field, Object value) {
        return value == null ? add(field + " is null") : add(field + "=?", value);
    }

    public SqlWhere neq(String field, Object value) {
        return value == null ? add(field + " is not null") : add(field + "<>?", value);
    }

    public SqlWhere lte(String field, Object value) {
        return add(field + "<=?", value);
    }

    public SqlWhere between(String field, Object from, Object to) {
        return add(field + " between ? and ?", from, to);
    }

    public SqlWhere like(String field, String value, LinkOptionEnum option) {
        String v = value == null ? "" : value;
        String pattern = switch (option) {
            case All -> "%" + v + "%";
            case Left -> "%" + v;
            case Right -> v + "%";
        };
        return add(field + " like ?", pattern);
    }

    /** An empty collection matches nothing. */
    public SqlWhere in(String field, Collection<?> values) {
        if (values == null || values.isEmpty())
            return add("1=0");
        return add(field + " in (" + String.join(",", Collections.nCopies(values.size(), "?")) + ")", values.toArray());
    }

    public SqlWhere or() {
        nextOr = true;
        return this;
    }

    public SqlWhere AND() {
        SqlWhere group = new SqlWhere(this, query);
        items.add(new Item(nextOr, null, null, group));
        nextOr = false;
        return group;
    }

    public boolean isEmpty() {
        return text().isEmpty();
    }

    public String text() {
        StringBuilder sb = new StringBuilder();
        for (Item item : items) {
            String text = item.group == null ? item.text : item.group.text();
            if (text.isEmpty())
                continue;
            if (item.group != null)
                text = "(" + text + ")";
            if (sb.length() > 0)
                sb.append(item.or ? " or " : " and ");
            sb.append(text);
        }
        return sb.toString();
    }

    public List<Object> params() {
        List<Object> result = new ArrayList<>();
        for (Item item : items) {
            if (item.group == null)
                result.addAll(item.params);
            else
                result.addAll(item.group.params());
        }
        return result;
    }

    /** Writes "where ..." (of the outermost level) into the owning query's SQL at this point. */
    public SqlWhere build() {
        SqlWhere root = this;
        while (root.parent != null)
            root = root.parent;
        if (root.query == null)
            throw new IllegalStateException("SqlWhere.build(): not bound to a query");
        if (!root.isEmpty())
            root.query.addSql("where " + root.text(), root.params());
        return this;
    }

    @Override
    public String toString() {
        return text();
    }
}
