// Stand-in for the framework's cn.cerc.ui.core.ViewDisplay: how an SSR block is displayed (callers pass ordinal()).
package cn.cerc.ui.core;

public enum ViewDisplay {
    /** hidden until the user opens the "more" toggle */
    默认隐藏,
    /** shown (the user may choose) */
    选择显示,
    /** always shown */
    强制显示;

    /** The constant for an ordinal. */
    public static ViewDisplay of(int ordinal) {
        return values()[ordinal];
    }
}
