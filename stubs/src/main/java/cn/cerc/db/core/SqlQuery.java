// Stand-in for the framework's cn.cerc.db.core.SqlQuery: a DataSet loaded from SQL text over the session's JDBC connection.
package cn.cerc.db.core;

import java.util.ArrayList;
import java.util.List;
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
    private int maximum = -1;
    private String[] sort;

    public SqlQuery(IHandle handle) {
        this.handle = handle;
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

    /** The SQL text that open() sends. */
    public String getSqlText() {
        String text = String.join("\n", lines);
        return maximum >= 0 ? text + "\nlimit " + maximum : text;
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

    private void load() {
        clear();
        Jdbc.query(handle.getSession().getConnection(), getSqlText(), params, fields()::add, values -> {
            DataRow row = newRecord();
            values.forEach(row::setValue);
            setStored(row);
        });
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

    /** Marks the current record for editing (changes are found by comparison at post()). */
    public void edit() {
        if (eof())
            throw new IllegalStateException("edit(): no current record");
    }

    /** Writes every appended record (INSERT) and every changed loaded record (UPDATE by UID_). */
    public void post() {
        if (isReadonly())
            throw new IllegalStateException("post(): the query was opened read-only");
        saveChanges(row -> Jdbc.insert(handle, table(), row),
                (row, changed) -> Jdbc.update(handle, table(), row, changed));
    }

    @Override
    protected void deleteStorage(DataRow row) {
        if (isReadonly())
            return;
        if (!row.hasValue("UID_"))
            throw new IllegalStateException("delete(): the record has no UID_");
        Jdbc.delete(handle, table(), row.getValue("UID_"));
    }
}
