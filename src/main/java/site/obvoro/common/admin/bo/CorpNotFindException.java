/*
 * Checked exception whose message names the account code that could not be found.
 */
package site.obvoro.common.admin.bo;

/**
 * 找不到指定的帐套
 */
public class CorpNotFindException extends Exception {
    private static final long serialVersionUID = 1L;

    public CorpNotFindException(String corpNo) {
        super(String.format("找不到帐套 %s 的资料！", corpNo));
    }
}
