/*
 * Builds a design-preview page by reflectively calling the form's public no-argument method named
 * funcCode. If the result is a UICustomPage, it is titled with the form's name plus the caption.
 * Subclasses choose the caption and method, or override design entirely.
 */
package site.obvoro.common.ui;

import java.lang.reflect.InvocationTargetException;

import cn.cerc.mis.core.IPage;
import cn.cerc.mis.security.Webform;
import org.springframework.util.ClassUtils;

/**
 * VUI 页面设计环境：在页面设计的标题下显示所设计的页面，该页面由表单自身的函数 funcCode 生成
 */
public abstract class VuiEnvironment {
    protected final CustomForm form;
    private final String caption;
    private final String funcCode;

    protected VuiEnvironment(CustomForm form, String caption, String funcCode) {
        this.form = form;
        this.caption = caption;
        this.funcCode = funcCode;
    }

    public IPage getPage() {
        IPage page = design();
        // Other IPage types are returned untitled. Example: a form named 订单 with caption 修改页面设计
        // gives 订单 - 修改页面设计.
        if (page instanceof UICustomPage custom)
            custom.getHeader().setPageTitle(String.format("%s - %s", title(), caption));
        return page;
    }

    /** 所设计的页面 */
    protected IPage design() {
        try {
            // getMethod finds only public methods, inherited ones included. A missing method
            // surfaces as IllegalStateException.
            return (IPage) form.getClass().getMethod(funcCode).invoke(form);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            // Runtime exceptions from the form method propagate unchanged. Checked ones are
            // wrapped, keeping the cause.
            throw cause instanceof RuntimeException err ? err : new IllegalStateException(cause.getMessage(), cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 表单的名称 */
    protected String title() {
        // getUserClass looks past a proxy subclass so the Webform annotation on the real class is
        // found. Without the annotation, form.getName() is used.
        Webform webform = ClassUtils.getUserClass(form).getAnnotation(Webform.class);
        return webform != null ? webform.name() : form.getName();
    }
}
