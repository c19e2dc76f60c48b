// Stand-in for the framework's cn.cerc.mis.core.AbstractForm: base of the page forms; dispatches a function code to the
// public no-arg method of that name and writes the IPage it returns.
package cn.cerc.mis.core;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cn.cerc.db.core.ISession;
import cn.cerc.db.mysql.Jdbc;
import cn.cerc.mis.security.Webform;

public abstract class AbstractForm implements IForm {
    private HttpServletRequest request;
    private HttpServletResponse response;
    private ISession session;
    private IClient client;
    private String name;
    private boolean queryMode;

    /** The default function. */
    public IPage execute() throws Exception {
        return null;
    }

    @Override
    public String _call(String funcCode) throws Exception {
        return callDefault(funcCode);
    }

    /**
     * Invokes the public no-arg method funcCode (funcCode_phone first for phones). An IPage is written to the
     * response and null answered (when called through FormQuery a RedirectPage answers "redirect:url"); a String is
     * answered as is; void/null answers null.
     */
    public String callDefault(String funcCode) throws Exception {
        Method method = findAction(funcCode);
        Object result;
        try {
            result = method.invoke(this);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof Exception ex)
                throw ex;
            if (cause instanceof Error err)
                throw err;
            throw e;
        }
        if (result instanceof RedirectPage redirect && queryMode)
            return "redirect:" + redirect.getUrl();
        if (result instanceof IPage page) {
            page.write(getResponse());
            return null;
        }
        return result instanceof String text ? text : null;
    }

    private Method findAction(String funcCode) throws NoSuchMethodException {
        if (isPhone()) {
            Method phone = action(funcCode + "_phone");
            if (phone != null)
                return phone;
        }
        Method method = action(funcCode);
        if (method == null)
            throw new NoSuchMethodException(String.format("%s 没有功能 %s", getClass().getSimpleName(), funcCode));
        return method;
    }

    private Method action(String funcCode) {
        try {
            Method method = getClass().getMethod(funcCode);
            Class<?> owner = method.getDeclaringClass();
            Class<?> type = method.getReturnType();
            if (owner == Object.class || (owner == AbstractForm.class && !"execute".equals(funcCode)))
                return null;
            if (IPage.class.isAssignableFrom(type) || type == String.class || type == void.class || type == Object.class)
                return method;
            return null;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    void setQueryMode(boolean queryMode) {
        this.queryMode = queryMode;
    }

    public boolean isPhone() {
        return client != null && client.isPhone();
    }

    /** userinfo.SuperUser_ of the signed-in user. */
    public boolean isSuperUser() {
        return Jdbc.select(this, "select SuperUser_ from userinfo where CorpNo_=? and Code_=?",
                List.of(getCorpNo(), getUserCode())).getBoolean("SuperUser_");
    }

    @Override
    public ISession getSession() {
        return session;
    }

    public void setSession(ISession session) {
        this.session = session;
    }

    @Override
    public HttpServletRequest getRequest() {
        return request;
    }

    public void setRequest(HttpServletRequest request) {
        this.request = request;
    }

    @Override
    public HttpServletResponse getResponse() {
        return response;
    }

    public void setResponse(HttpServletResponse response) {
        this.response = response;
    }

    @Override
    public IClient getClient() {
        return client;
    }

    public void setClient(IClient client) {
        this.client = client;
    }

    /** The caption: as set, else the @Webform name, else the class name. */
    @Override
    public String getName() {
        if (name != null)
            return name;
        Webform webform = getClass().getAnnotation(Webform.class);
        return webform != null ? webform.name() : getClass().getSimpleName();
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }
}
