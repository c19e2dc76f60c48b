/*
 * Upload page: a standard page that also loads the Viewer.js style and scripts, and builds an
 * upload form inside its content.
 */
package site.obvoro.common.ui;

import cn.cerc.mis.other.MemoryBuffer;
import site.obvoro.common.ui.other.UploadView;

/**
 * 附档上传页面：标准页面加上传表单，附档列表中的图片以 Viewer.js（jQuery 插件）查看
 */
public class Vine012Upload extends UICustomPage {

    public Vine012Upload(CustomForm form) {
        super(form);
        addCssFile("js/viewerjs/dist/viewer.min.css");
        addScriptFile("js/viewerjs/dist/viewer.min.js");
        // The jQuery plugin is added after viewer.min.js because it wraps it. jQuery itself is
        // already added by the base constructor.
        addScriptFile("js/jquery-viewer/dist/jquery-viewer.min.js");
    }

    public UploadView createUploadView(MemoryBuffer buff) {
        return new UploadView(getContent(), getForm().getRequest(), buff);
    }
}
