/*
 * Checked exception that carries only the given message text, with no cause attached.
 */
package site.obvoro.common.core;

/**
 * 作业执行异常：页面或服务无法继续时抛出，消息直接显示给用户
 */
public class WorkingException extends Exception {
    private static final long serialVersionUID = 1L;

    public WorkingException(String message) {
        super(message);
    }
}
