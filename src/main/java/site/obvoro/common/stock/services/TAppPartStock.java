/*
 * Service that looks up the current company's PartInfo items, either by exact part code or by
 * search text, brand and first-class filters. It returns at most MAX_RECORD rows sorted by code,
 * with a head message describing the result. It reads one row beyond the limit to tell whether the
 * list was cut off.
 */
package site.obvoro.common.stock.services;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.SqlWhere;
import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 本公司商品查询（商品资料 PartInfo）。
 */
@Component
@Scope("prototype")
@Description("商品库存查询")
public class TAppPartStock extends CustomService {
    /**
     * Rows returned per call. The query fetches one more than this so that an extra row signals
     * truncation.
     */
    private static final int MAX_RECORD = 100;

    /**
     * 输入 Code_（按料号精确查找），或 SearchText_（料号、品名、规格模糊查找）、Brand_、Class1_（"所有..."
     * 或空表示不限）；输出 Code_,Desc_,Spec_,Unit_,Brand_,Class1_,Class2_,Class3_，表头 message 为查询结果说明。
     */
    public boolean download() {
        DataRow headIn = dataIn().head();
        String code = headIn.getString("Code_");
        MysqlQuery query = new MysqlQuery(this);
        query.add("select Code_,Desc_,Spec_,Unit_,Brand_,Class1_,Class2_,Class3_ from %s", "PartInfo");
        SqlWhere where = query.addWhere().eq("CorpNo_", getCorpNo());
        // A non-empty Code_ ignores every other filter and matches exactly.
        if (!"".equals(code)) {
            where.eq("Code_", code);
        } else {
            String searchText = headIn.getString("SearchText_").trim();
            // The text is matched against code, name or spec, joined by OR inside one group that
            // is ANDed with the company condition.
            if (!"".equals(searchText)) {
                where.AND().like("Code_", searchText, SqlWhere.LinkOptionEnum.All)
                        .or().like("Desc_", searchText, SqlWhere.LinkOptionEnum.All)
                        .or().like("Spec_", searchText, SqlWhere.LinkOptionEnum.All);
            }
            if (isFilter(headIn.getString("Brand_")))
                where.eq("Brand_", headIn.getString("Brand_"));
            if (isFilter(headIn.getString("Class1_")))
                where.eq("Class1_", headIn.getString("Class1_"));
        }
        where.build();
        query.add("order by Code_");
        query.setMaximum(MAX_RECORD + 1);
        query.openReadonly();
        // Only an exact-code lookup fails when nothing matches. An empty filtered search succeeds
        // and reports it in the message instead.
        if (!"".equals(code) && query.eof())
            return fail(String.format("找不到商品料号 %s 的商品信息！", code));

        int count = 0;
        // The loop stops once count reaches MAX_RECORD, even though the extra row was fetched, so
        // the output never exceeds MAX_RECORD rows.
        while (query.fetch() && count < MAX_RECORD) {
            dataOut().append().copyRecord(query.current());
            count++;
        }
        String message;
        // Example: 101 rows read gives count 100 and size 101, so the truncation message is used.
        // 37 rows gives 共找到 37 笔商品.
        if (count == 0)
            message = "没有找到符合条件的商品";
        else if (query.size() > MAX_RECORD)
            message = String.format("符合条件的商品超过 %d 笔，只显示前 %d 笔，请输入更精确的查询条件", MAX_RECORD, MAX_RECORD);
        else
            message = String.format("共找到 %d 笔商品", count);
        dataOut().head().setValue("message", message);
        // Moves the output cursor back to the first appended row.
        dataOut().first();
        return true;
    }

    /**
     * Blank values and values starting with 所有 add no condition. For example, "所有品牌" or "  " adds
     * nothing, while "A1" adds Brand_ = 'A1'.
     */
    private boolean isFilter(String value) {
        return !"".equals(value.trim()) && !value.startsWith("所有");
    }

}
