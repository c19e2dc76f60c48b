// Stand-in for the framework's cn.cerc.db.core.SqlQuery: a DataSet loaded from SQL text over the session's JDBC connection.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.cerc.db.mysql.Jdbc;

/**
 * The SQL text is sent as written; only the stand-in's own values (SqlWhere) go as parameters. setMaximum(n)
 * appends "limit n" after all text at open time (-1 = no limit). open() gives an editable result: append()ed
 * records are INSERTed and changed ones UPDATEd by UID_ on post(); delete() deletes by UID_; the table is the
 * first one after "from". Only fields that are columns of the table are written.
 */
public class SqlQuery extends DataSet {
    private static final Pattern FROM = Pattern.compile("\\bfrom\\s+`?([\\w.]+)`?", Pattern.CASE_INSENSITIVE);
    private final IHandle handle;
    private final List<String> lines = new ArrayList<>();
    private final List<Object> params = new ArrayList<>();
    private final Map<DataRow, Map<String, Object>> loaded = new IdentityHashMap<>();
    private final Set<DataRow> appended = java.util.Collections.newSetFromMap(new IdentityHashMap<>());
    private int maximum = -1;
    private String[] sort;
    private boolean active;

    public SqlQuery(IHandle handle) {
        this.handle = handle;
    }

    public IHandle getHandle() {
        return handle;
    }

    public SqlQuery add(String text) {
        lines.add(text);
        return this;
    }

    public SqlQuery add(String format, Object... args) {
        lines.add(String.format(format, args));
        return this;
    }

    /** Adds text carrying '?' placeholders and their values (used by SqlWhere.build()). */
    public SqlQuery addSql(String text, List<Object> values) {
        lines.add(text);
        params.addAll(values);
        return this;
    }

    public SqlWhere addWhere() {
        return new SqlWhere(null, this);
    }

    public SqlQuery setMaximum(int maximum) {
        this.maximum = maximum;
        return this;
    }

    public int getMaximum() {
        return maximum;
    }

    /** The SQL text that open() sends. */
    public String getSqlText() {
        String text = String.join("\n", lines);
        return maximum >= 0 ? text + "\nlimit " + maximum : text;
    }

    public List<Object> getParams() {
        return params;
    }

    /** The table written by post()/delete(): the first one after "from". */
    public String table() {
        Matcher m = FROM.matcher(String.join("\n", lines));
        if (!m.find())
            throw new IllegalStateException("no 'from <table>' in: " + getSqlText());
        return m.group(1);
    }

    public SqlQuery open() {
        load();
        setReadonly(false);
        return this;
    }

    public SqlQuery openReadonly() {
        load();
        setReadonly(true);
        return this;
    }

    public boolean isActive() {
        return active;
    }

    private void load() {
        clear();
        loaded.clear();
        appended.clear();
        Jdbc.query(handle.getSession().getConnection(), getSqlText(), params, fields()::add, values -> {
            DataRow row = newRecord();
            values.forEach(row::setValue);
            loaded.put(row, new HashMap<>(values));
        });
        active = true;
        if (sort != null)
            super.setSort(sort);
        first();
    }

    /** Also remembered, so a sort set before open() is applied to the loaded records. */
    @Override
    public DataSet setSort(String... fields) {
        this.sort = fields;
        return super.setSort(fields);
    }

    @Override
    public SqlQuery append() {
        super.append();
        appended.add(current());
        return this;
    }

    /** Marks the current record for editing (changes are found by comparison at post()). */
    public void edit() {
        if (eof())
            throw new IllegalStateException("edit(): no current record");
    }

    /** Writes every appended record (INSERT) and every changed loaded record (UPDATE by UID_). */
    public void post() {
        if (isReadonly())
            throw new IllegalStateException("post(): the query was opened read-only");
        if (!isStorage()) {
            appended.clear();
            return;
        }
        String table = table();
        for (DataRow row : records()) {
            if (appended.remove(row)) {
                Jdbc.insert(handle, table, row);
            } else {
                Map<String, Object> old = loaded.get(row);
                if (old == null)
                    continue;
                List<String> changed = new ArrayList<>();
                for (Map.Entry<String, Object> e : row.items().entrySet())
                    if (!old.containsKey(e.getKey()) || !Objects.equals(old.get(e.getKey()), e.getValue()))
                        changed.add(e.getKey());
                if (changed.isEmpty())
                    continue;
                Jdbc.update(handle, table, row, changed);
            }
            loaded.put(row, new HashMap<>(row.items()));
        }
    }

    @Override
    protected void deleteStorage(DataRow row) {
        boolean fresh = appended.remove(row);
        loaded.remove(row);
        if (fresh || !isStorage() || isReadonly())
            return;
        if (!row.hasValue("UID_"))
            throw new IllegalStateException("delete(): the record has no UID_");
        Jdbc.delete(handle, table(), row.getValue("UID_"));
    }
}
