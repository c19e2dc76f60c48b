/*
 * Service that lists the distinct non-empty brands used in the current company's PartInfo records,
 * one Brand_ per output row, sorted by brand.
 */
package site.obvoro.common.scm.services;

import cn.cerc.db.mysql.MysqlQuery;
import cn.cerc.mis.core.CustomService;

import org.springframework.context.annotation.Description;
import org.springframework.context.annotation.Scope;
import org.springframework.stereotype.Component;

/**
 * 本公司的商品品牌（取自商品资料 PartInfo 中使用过的品牌）。
 */
@Component
@Scope("prototype")
@Description("商品品牌")
public class TAppSCMBrand extends CustomService {

    /** 输出：每个品牌一行 Brand_，按品牌排序 */
    public boolean Search_Brand() {
        MysqlQuery query = new MysqlQuery(this);
        query.add("select distinct Brand_ from %s", "PartInfo");
        // Limits rows to the caller's company and drops blank brands, so an empty Brand_ never
        // appears in the list.
        query.addWhere().eq("CorpNo_", getCorpNo()).neq("Brand_", "").build();
        query.add("order by Brand_");
        query.openReadonly();
        // The read-only result is appended to the output dataset. No matching rows simply gives an
        // empty list, and the call still returns true.
        dataOut().appendDataSet(query);
        return true;
    }

}
