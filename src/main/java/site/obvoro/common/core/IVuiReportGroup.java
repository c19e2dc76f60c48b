package site.obvoro.common.core;

/**
 * 分组数值卡片
 */
public interface IVuiReportGroup extends IVuiReport {
}
