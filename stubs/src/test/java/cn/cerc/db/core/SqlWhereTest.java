// Tests of the SqlWhere stand-in: condition text, groups and parameter order.
package cn.cerc.db.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

class SqlWhereTest {

    @Test
    void textAndParams() {
        SqlWhere where = new SqlWhere();
        where.eq("corp_no_", "000000").eq("year(h.TBDate_)", "2024").lte("month(h.TBDate_)", 3);
        where.AND().like("name_", "ab", SqlWhere.LinkOptionEnum.All).or().like("short_name_", "ab",
                SqlWhere.LinkOptionEnum.Right);
        where.in("code_", List.of("x", "y")).neq("c", null).eq("d", true);
        assertEquals("corp_no_=? and year(h.TBDate_)=? and month(h.TBDate_)<=? and (name_ like ? or short_name_ like ?)"
                + " and code_ in (?,?) and c is not null and d=?", where.text());
        assertEquals(List.of("000000", "2024", 3, "%ab%", "ab%", "x", "y", true), where.params());
    }

    @Test
    void emptyGroupAndEmptyIn() {
        SqlWhere where = new SqlWhere();
        where.AND();
        assertEquals("", where.text());
        where.in("a", List.of()).between("t", new FastDate("2024-01-01"), new Datetime("2024-01-31 23:59:59"));
        assertEquals("1=0 and t between ? and ?", where.text());
        assertEquals(2, where.params().size());
    }

    @Test
    void buildWritesIntoQueryBeforeLaterText() {
        SqlQuery query = new SqlQuery(null);
        query.add("select * from %s", "supinfo");
        query.addWhere().eq("CorpNo_", "214001").eq("Name_", "O'Neil").build();
        query.setMaximum(1);
        query.add("order by Code_");
        assertEquals("select * from supinfo\nwhere CorpNo_=? and Name_=?\norder by Code_\nlimit 1", query.getSqlText());
        assertEquals(List.of("214001", "O'Neil"), query.getParams());
        assertEquals("supinfo", query.table());
    }
}
