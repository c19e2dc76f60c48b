// Stand-in for the framework's cn.cerc.db.mongo.MongoQuery: a DataSet over a MongoDB collection, chosen by SQL-like text.
package cn.cerc.db.mongo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bson.Document;
import org.bson.types.ObjectId;

import com.mongodb.client.MongoCollection;
import com.mongodb.client.model.Filters;
import com.mongodb.client.model.Projections;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Datetime;
import cn.cerc.db.core.IHandle;

/**
 * Text: "select f1,f2|* from collection [where a='x' [and b='y' | and c=3 ...]]" (quotes escaped as '' or \').
 * Documents become records ("_id" as hex text, dates as Datetime). post() inserts appended records and $sets
 * changed fields of loaded ones; delete() removes the document by _id.
 */
public class MongoQuery extends DataSet {
    private static final Pattern SELECT = Pattern.compile(
            "^\\s*select\\s+(.+?)\\s+from\\s+(\\S+)(?:\\s+where\\s+(.*))?$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
    private static final Pattern COND = Pattern.compile(
            "(\\w+)\\s*=\\s*(?:'((?:[^'\\\\]|''|\\\\.)*)'|(-?\\d+(?:\\.\\d+)?))");
    private final List<String> lines = new ArrayList<>();
    private String collectionName;

    /** The handle is not needed: the in-process database serves every company. */
    public MongoQuery(IHandle handle) {
    }

    public MongoQuery add(String text) {
        lines.add(text);
        return this;
    }

    public MongoQuery add(String format, Object... args) {
        lines.add(String.format(format, args));
        return this;
    }

    private MongoCollection<Document> collection() {
        return MongoConfig.database().getCollection(collectionName);
    }

    public MongoQuery open() {
        String text = String.join(" ", lines);
        Matcher m = SELECT.matcher(text);
        if (!m.matches())
            throw new IllegalArgumentException("MongoQuery: cannot read " + text);
        collectionName = m.group(2);
        List<org.bson.conversions.Bson> filters = new ArrayList<>();
        if (m.group(3) != null) {
            Matcher c = COND.matcher(m.group(3));
            while (c.find()) {
                Object value;
                if (c.group(2) != null)
                    value = c.group(2).replace("''", "'").replaceAll("\\\\(.)", "$1");
                else if (c.group(3).contains("."))
                    value = Double.parseDouble(c.group(3));
                else
                    value = Long.parseLong(c.group(3));
                filters.add(value instanceof Number n
                        ? Filters.or(Filters.eq(c.group(1), n.longValue() == n.doubleValue() ? n.longValue() : n),
                                Filters.eq(c.group(1), n.doubleValue()))
                        : Filters.eq(c.group(1), value));
            }
        }
        var find = collection().find(filters.isEmpty() ? new Document() : Filters.and(filters));
        String select = m.group(1).trim();
        if (!select.equals("*"))
            find = find.projection(Projections.include(select.split("\\s*,\\s*")));
        clear();
        for (Document doc : find) {
            DataRow row = newRecord();
            doc.forEach((key, value) -> row.setValue(key, fromBson(value)));
            setStored(row);
        }
        first();
        return this;
    }

    public void edit() {
    }

    public void post() {
        if (collectionName == null)
            throw new IllegalStateException("MongoQuery.post(): not opened");
        saveChanges(row -> {
            Document doc = document(row, row.items().keySet());
            collection().insertOne(doc);
            row.setValue("_id", doc.getObjectId("_id").toHexString());
        }, (row, changed) -> {
            Document set = document(row, changed);
            if (!set.isEmpty())
                collection().updateOne(Filters.eq("_id", new ObjectId(row.getString("_id"))), new Document("$set", set));
        });
    }

    @Override
    protected void deleteStorage(DataRow row) {
        if (row.hasValue("_id"))
            collection().deleteOne(Filters.eq("_id", new ObjectId(row.getString("_id"))));
    }

    /** The fields (all but _id) as a document. */
    private static Document document(DataRow row, Collection<String> fields) {
        Document doc = new Document();
        for (String field : fields)
            if (!field.equals("_id"))
                doc.append(field, toBson(row.getValue(field)));
        return doc;
    }

    private static Object fromBson(Object value) {
        if (value instanceof ObjectId id)
            return id.toHexString();
        if (value instanceof Date d)
            return new Datetime(d.getTime());
        return value;
    }

    private static Object toBson(Object value) {
        if (value instanceof Datetime d)
            return new Date(d.getTimestamp());
        if (value instanceof Enum<?> e)
            return e.ordinal();
        return value;
    }
}
