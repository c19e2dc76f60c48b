/*
 * Gives the MongoDB collection names as fixed strings from static methods, so callers share one
 * spelling of each name.
 */
package site.obvoro.common;

/**
 * MongoDB 集合名称
 */
public class MongoTable {

    /** 帐套简介：corpNo_、readme_、attestCategory_、iconImage_ */
    public static String getBookInfo() {
        return "book_info";
    }

    /** 供应商附档：corpNo_、supCode_、fileName_、fileSize_、uploadTime_ */
    public static String getSupInfo() {
        return "sup_info_file";
    }

    /** 表格栏位自定义：corpNo_、userCode_、pageId_、columns_ */
    public static String getGridColumns() {
        return "grid_columns";
    }
}
