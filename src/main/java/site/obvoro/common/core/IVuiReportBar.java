package site.obvoro.common.core;

/**
 * 柱状图卡片
 */
public interface IVuiReportBar extends IVuiReport {
}
