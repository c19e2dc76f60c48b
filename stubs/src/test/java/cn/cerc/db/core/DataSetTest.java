// Tests of the DataSet stand-in: cursor rules, getters and the JSON round trip.
package cn.cerc.db.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class DataSetTest {
    enum Kind {
        A, B, C
    }

    private static DataSet codes(String... codes) {
        DataSet ds = new DataSet();
        for (String code : codes)
            ds.append().setValue("code", code);
        return ds;
    }

    private static List<String> fetchAll(DataSet ds) {
        List<String> result = new ArrayList<>();
        while (ds.fetch())
            result.add(ds.getString("code"));
        return result;
    }

    @Test
    void fetchStartsAtFirstRecordWithoutFirst() {
        DataSet ds = codes("a", "b", "c");
        assertEquals("c", ds.getString("code"));
        assertEquals(List.of("a", "b", "c"), fetchAll(ds));
        assertTrue(ds.eof());
        ds.first();
        assertEquals("a", ds.getString("code"));
        assertEquals(List.of("a", "b", "c"), fetchAll(ds));
    }

    @Test
    void deleteInsideFetchLoopKeepsNextRecord() {
        DataSet ds = codes("a", "b", "b", "c");
        List<String> seen = new ArrayList<>();
        while (ds.fetch()) {
            seen.add(ds.getString("code"));
            if (ds.getString("code").equals("b"))
                ds.delete();
        }
        assertEquals(List.of("a", "b", "b", "c"), seen);
        assertEquals(List.of("a", "c"), fetchAll(ds));
    }

    @Test
    void emptySetCurrentIsNotNull() {
        DataSet ds = new DataSet();
        assertTrue(ds.eof());
        assertNotNull(ds.current());
        assertEquals("", ds.getString("x"));
        assertFalse(ds.fetch());
    }

    @Test
    void iteratorMovesCursor() {
        DataSet ds = codes("a", "b");
        for (DataRow row : ds)
            ds.setValue("copy", row.getString("code") + "!");
        assertEquals(List.of("a", "b"), fetchAll(ds));
        ds.first();
        assertEquals("a!", ds.getString("copy"));
    }

    @Test
    void sortAppendDataSetAndLocate() {
        DataSet ds = codes("b", "a", "c");
        ds.setSort("code DESC");
        assertEquals(List.of("c", "b", "a"), fetchAll(ds));
        DataSet all = new DataSet();
        all.appendDataSet(ds);
        all.appendDataSet(codes("d"));
        assertEquals(4, all.size());
        assertEquals(List.of("c", "b", "a", "d"), fetchAll(all));
        assertTrue(all.locate("code", "a"));
        assertEquals(3, all.getRecNo());
        assertFalse(all.locate("code", "x"));
        assertEquals("d", all.toMap("code", "code").get("d"));
    }

    @Test
    void gettersParseAndNeverReturnNull() {
        DataRow row = DataRow.of("i", "12", "d", "", "b", "true", "n", null, "e1", 2, "e2", "1", "e3", "C",
                "f", "2024-03-05", "x", 3.0);
        assertEquals(12, row.getInt("i"));
        assertEquals(0.0, row.getDouble("d"));
        assertTrue(row.getBoolean("b"));
        assertEquals("", row.getString("n"));
        assertEquals("", row.getString("missing"));
        assertTrue(row.exists("n"));
        assertFalse(row.hasValue("n"));
        assertEquals(Kind.C, row.getEnum("e1", Kind.class));
        assertEquals(Kind.B, row.getEnum("e2", Kind.class));
        assertEquals(Kind.C, row.getEnum("e3", Kind.class));
        assertEquals("2024-03-06", row.getFastDate("f").inc(Datetime.DateType.Day, 1).toString());
        assertEquals("3", row.getString("x"));
        assertEquals("00020", Utils.copy("PS00020", 3, 5));
        assertEquals("0", Utils.copy("0", 1, 5));
        assertEquals(-1, Utils.strToIntDef("false", -1));
    }

    @Test
    void jsonRoundTrip() {
        DataSet ds = codes("a", "b");
        ds.setValue("when", new Datetime("2024-01-02 03:04:05")).setValue("n", 7).setValue("ok", true);
        ds.head().setValue("title", "T").setValue("kind", Kind.B);
        ds.setMessage("hello").setOk();
        DataSet copy = new DataSet();
        copy.setJson(ds.json());
        assertTrue(copy.isOk());
        assertEquals("hello", copy.message());
        assertEquals("T", copy.head().getString("title"));
        assertEquals(Kind.B, copy.head().getEnum("kind", Kind.class));
        assertEquals(2, copy.size());
        assertEquals("a", copy.getString("code"));
        copy.fetch();
        copy.fetch();
        assertEquals("2024-01-02 03:04:05", copy.getString("when"));
        assertEquals(7, copy.getInt("n"));
        assertEquals("7", copy.getString("n"));
        assertTrue(copy.getBoolean("ok"));
        assertEquals(ds.json(), copy.json());
    }

    @Test
    void metaTravelsInJson() {
        DataSet ds = new DataSet().setMeta(true);
        ds.append().setValue("key_", "k");
        ds.fields().add("key_").setName("Key");
        DataSet copy = new DataSet();
        copy.setJson(ds.json());
        assertEquals("Key", copy.fields().get("key_").getName());
    }
}
