package site.obvoro.common.pdm.bo;

/**
 * 企业通讯录资料的来源，以 ordinal 存于 SourceType_
 */
public enum SourceType {
    cusInfo,
    supInfo,
    userInfo;
}
