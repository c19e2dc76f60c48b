/*
 * Wraps a handle to read the company's accounting base settings; AccBase keeps only the handle, so
 * each ACC_2100_ROOT call asks CorpOptions again.
 */
package site.obvoro.common.finance.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import site.obvoro.common.admin.options.CorpOptions;

/**
 * 帐套的会计科目基础设定
 */
public class AccBaseFactory {
    /** 帐套参数代码：应付帐款根科目 */
    public static final String ACC_2100 = "Acc2100Root";

    public static AccBase get(IHandle handle) {
        return new AccBase(handle);
    }

    public static class AccBase {
        private final IHandle handle;

        private AccBase(IHandle handle) {
            this.handle = handle;
        }

        /** 应付帐款根科目，未设置时为 2100 */
        public String ACC_2100_ROOT() {
            String value = CorpOptions.getValue(handle, ACC_2100);
            // Whatever Utils.isEmpty treats as empty gives the default root 2100; any other stored
            // code is returned as it is.
            return Utils.isEmpty(value) ? "2100" : value;
        }
    }
}
