package site.obvoro.common.core;

/**
 * 饼图卡片
 */
public interface IVuiReportPie extends IVuiReport {
}
