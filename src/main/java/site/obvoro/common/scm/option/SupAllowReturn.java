/*
 * Supplier option for whether returns are allowed. It shows a stored value as display text and
 * adds a two-choice option field bound to value_ to a vertical form.
 */
package site.obvoro.common.scm.option;

import cn.cerc.ui.fields.OptionField;

import org.springframework.stereotype.Component;

import site.obvoro.common.crm.option.IObjOption;
import site.obvoro.common.ui.parts.UIFormVertical;

/**
 * 供应商参数：允许退货（1 允许，0 不允许）
 */
@Component
public class SupAllowReturn implements IObjOption {

    @Override
    public String getFieldName(String value) {
        // Only exactly "0" reads as not allowed. "1", an empty string or any other value shows as
        // allowed.
        return "0".equals(value) ? "不允许" : "允许";
    }

    @Override
    public void setField(UIFormVertical form) {
        new OptionField(form, "允许退货", "value_").put("1", "允许").put("0", "不允许");
    }

}
