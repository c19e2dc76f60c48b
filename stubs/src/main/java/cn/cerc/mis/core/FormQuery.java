// Stand-in for the framework's cn.cerc.mis.core.FormQuery: runs another form's function on the same request, response
// and session, answering its text result (a RedirectPage becomes "redirect:<url>").
package cn.cerc.mis.core;

import cn.cerc.mis.security.SecurityPolice;

public final class FormQuery {

    private FormQuery() {
    }

    /** formFunc = "Form" or "Form.func"; answers "" when the function wrote the response itself. */
    public static String call(IForm owner, String formFunc) throws Exception {
        int dot = formFunc.indexOf('.');
        String formId = dot < 0 ? formFunc : formFunc.substring(0, dot);
        String funcCode = dot < 0 ? "execute" : formFunc.substring(dot + 1);
        String beanName = Application.findBeanName(formId);
        Object bean = beanName == null ? null : Application.getBean(owner, beanName);
        if (!(bean instanceof IForm form))
            throw new IllegalStateException("找不到页面：" + formId);
        if (!SecurityPolice.check(owner, bean.getClass()))
            throw new SecurityException("您没有权限使用此功能：" + formId);
        if (form instanceof AbstractForm abstractForm)
            abstractForm.setQueryMode(true);
        String result = form._call(funcCode);
        return result == null ? "" : result;
    }
}
