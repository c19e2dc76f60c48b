package site.obvoro.common.ui;

import cn.cerc.mis.core.AbstractForm;

/**
 * 所有页面表单的基类：请求、会话、客户端与函数分派都由 AbstractForm 提供
 */
public abstract class CustomForm extends AbstractForm {

}
