package site.obvoro.common.core;

/**
 * 缓存类型
 */
public enum BufferType {
    /** 用户在某个页面上的缓存 */
    getUserForm;
}
