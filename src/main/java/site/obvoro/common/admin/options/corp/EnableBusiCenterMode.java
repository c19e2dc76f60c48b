/*
 * Tests the current account's EnableBusiCenterMode option; only 1, true or on count as enabled.
 */
package site.obvoro.common.admin.options.corp;

import cn.cerc.db.core.IHandle;
import site.obvoro.common.admin.options.CorpOptions;

/**
 * 启用子企业模式：开启后由集团总部统一维护基本资料，子企业不能新增与修改
 */
public class EnableBusiCenterMode {
    public static final String CODE = "EnableBusiCenterMode";

    public static boolean isOn(IHandle handle) {
        return CorpOptions.isOn(handle, CODE);
    }
}
