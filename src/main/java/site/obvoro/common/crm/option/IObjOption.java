package site.obvoro.common.crm.option;

import cn.cerc.mis.client.ServiceExecuteException;
import site.obvoro.common.core.WorkingException;
import site.obvoro.common.ui.parts.UIFormVertical;

/**
 * 对象参数：每个参数代码对应一个同名（首字母小写）的 Spring bean
 */
public interface IObjOption {

    /** 参数值的显示文字 */
    String getFieldName(String value);

    /** 在表单中加入参数的输入栏位 */
    void setField(UIFormVertical form) throws WorkingException, ServiceExecuteException;
}
