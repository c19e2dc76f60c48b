/*
 * Supplier option for default delivery days. It shows the stored value as a day count and adds a
 * digits-only text field bound to value_.
 */
package site.obvoro.common.scm.option;

import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.StringField;

import org.springframework.stereotype.Component;

import site.obvoro.common.crm.option.IObjOption;
import site.obvoro.common.ui.parts.UIFormVertical;

/**
 * 供应商参数：默认交货天数（0 表示未设置）
 */
@Component
public class SupDeliveryDays implements IObjOption {

    @Override
    public String getFieldName(String value) {
        // A value that does not parse takes the default 0. So "abc", "0" and "-3" all show 未设置,
        // while "7" shows "7 天".
        int days = Utils.strToIntDef(value, 0);
        return days > 0 ? days + " 天" : "未设置";
    }

    @Override
    public void setField(UIFormVertical form) {
        // The pattern accepts zero to four digits, so an empty entry also passes it.
        new StringField(form, "默认交货天数", "value_").setPattern("\\d{0,4}").setPlaceholder("下单后的默认交货天数，0 表示未设置");
    }

}
