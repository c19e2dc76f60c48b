/*
 * Checked exception whose message names the supplier code that could not be found.
 */
package site.obvoro.common.scm.bo;

/**
 * 找不到指定的供应商
 */
public class SupNotFindException extends Exception {
    private static final long serialVersionUID = 1L;

    public SupNotFindException(String supCode) {
        super(String.format("找不到供应商 %s 的资料！", supCode));
    }
}
