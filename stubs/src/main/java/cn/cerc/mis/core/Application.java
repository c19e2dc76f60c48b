// Stand-in for the framework's cn.cerc.mis.core.Application: holder of the Spring context and bean look-up for a handle.
package cn.cerc.mis.core;

import java.beans.Introspector;

import org.springframework.context.ApplicationContext;

import cn.cerc.db.core.IHandle;

public final class Application {
    private static ApplicationContext context;

    private Application() {
    }

    public static void setContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getContext() {
        return context;
    }

    /** The bean of this type (a new one for prototype beans), bound to the handle's session. */
    public static <T> T getBean(IHandle handle, Class<T> clazz) {
        return init(requireContext().getBean(clazz), handle);
    }

    /** The bean of this name (exact, else Spring's default form of it), bound to the handle's session. */
    public static Object getBean(IHandle handle, String beanName) {
        String name = findBeanName(beanName);
        if (name == null)
            throw new IllegalStateException("找不到组件：" + beanName);
        return init(requireContext().getBean(name), handle);
    }

    /** The registered bean name for a form/service id: exact, else decapitalised (Spring's default names), or null. */
    public static String findBeanName(String beanName) {
        ApplicationContext ctx = requireContext();
        if (beanName == null || beanName.isEmpty())
            return null;
        if (ctx.containsBean(beanName))
            return beanName;
        String name = Introspector.decapitalize(beanName);
        return ctx.containsBean(name) ? name : null;
    }

    /** Hands the caller's session (and, for forms, request/response/client) to a freshly got bean. */
    static <T> T init(T bean, IHandle handle) {
        if (handle == null)
            return bean;
        if (bean instanceof CustomService service)
            service.setSession(handle.getSession());
        if (bean instanceof AbstractForm form) {
            form.setSession(handle.getSession());
            if (handle instanceof IForm owner) {
                form.setRequest(owner.getRequest());
                form.setResponse(owner.getResponse());
                form.setClient(owner.getClient());
            }
        }
        return bean;
    }

    private static ApplicationContext requireContext() {
        if (context == null)
            throw new IllegalStateException("Application.setContext has not been called");
        return context;
    }
}
