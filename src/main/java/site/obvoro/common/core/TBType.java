package site.obvoro.common.core;

/**
 * 单据类别，数据库中以 name() 存于各单头的 TB_ 栏位
 */
public enum TBType {
    /** 采购申请（请购单，PurH） */
    DA,
    /** 应付帐款 */
    AP;
}
