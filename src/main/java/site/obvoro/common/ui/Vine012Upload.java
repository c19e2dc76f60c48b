package site.obvoro.common.ui;

import cn.cerc.mis.other.MemoryBuffer;
import site.obvoro.common.ui.other.UploadView;

/**
 * 附档上传页面：标准页面加上传表单
 */
public class Vine012Upload extends UICustomPage {

    public Vine012Upload(CustomForm form) {
        super(form);
    }

    public UploadView createUploadView(MemoryBuffer buff) {
        return new UploadView(getContent(), getForm().getRequest(), buff);
    }
}
