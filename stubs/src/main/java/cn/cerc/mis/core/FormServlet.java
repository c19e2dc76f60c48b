// Stand-in for the framework's page dispatcher: GET/POST /forms/{Form}[.{func}] runs the form bean; other paths under
// /forms/ (with a '/' or a static file extension) are served from classpath static/.
package cn.cerc.mis.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Map;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Session;
import cn.cerc.mis.security.SecurityPolice;

/**
 * Each request is handled in a fixed order. The path selects a bean, and SecurityPolice checks it.
 * For an AbstractForm, the request, response, session and client are then set on it. A "redirect:"
 * answer becomes a redirect, and any other text is written unless the form already committed the
 * response. The Session from WebSupport is closed in finally, including after a 403, 404 or error
 * page.
 */
public class FormServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final Logger log = LoggerFactory.getLogger(FormServlet.class);
    private static final Map<String, String> TYPES = Map.of("js", "application/javascript;charset=UTF-8", "css",
            "text/css;charset=UTF-8", "html", "text/html;charset=UTF-8", "png", "image/png", "jpg", "image/jpeg",
            "jpeg", "image/jpeg", "gif", "image/gif", "svg", "image/svg+xml", "ico", "image/x-icon");

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        String path = request.getPathInfo() == null ? "" : request.getPathInfo().replaceFirst("^/", "");
        if (path.isEmpty()) {
            response.sendRedirect("/forms/TFrmSupInfo");
            return;
        }
        if (isStatic(path)) {
            serveStatic(path, response);
            return;
        }
        Session session = WebSupport.session(request);
        if (session == null) {
            response.sendRedirect("/login");
            return;
        }
        try {
            int dot = path.indexOf('.');
            String formId = dot < 0 ? path : path.substring(0, dot);
            String funcCode = dot < 0 ? "execute" : path.substring(dot + 1);
            String beanName = Application.findBeanName(formId);
            Object bean = beanName == null ? null : Application.getContext().getBean(beanName);
            if (!(bean instanceof IForm form)) {
                WebSupport.writeHtml(response, 404, "找不到页面", formId);
                return;
            }
            IHandle handle = () -> session;
            if (!SecurityPolice.check(handle, bean.getClass())) {
                WebSupport.writeHtml(response, 403, "您没有权限使用此菜单", formId);
                return;
            }
            if (bean instanceof AbstractForm abstractForm) {
                abstractForm.setRequest(request);
                abstractForm.setResponse(response);
                abstractForm.setSession(session);
                abstractForm.setClient(AppClient.of(request));
            }
            String result = form._call(funcCode);
            if (result != null && result.startsWith("redirect:"))
                response.sendRedirect(RedirectPage.resolve(result.substring(9)));
            else if (result != null && !response.isCommitted()) {
                response.setContentType("text/html;charset=UTF-8");
                response.getWriter().write(result);
            }
        } catch (NoSuchMethodException e) {
            WebSupport.writeHtml(response, 404, "找不到页面", e.getMessage());
        } catch (Exception e) {
            log.error("form {} failed", path, e);
            WebSupport.writeHtml(response, 500, "执行出错", e.getMessage() != null ? e.getMessage() : e.toString());
        } finally {
            session.close();
        }
    }

    private static boolean isStatic(String path) {
        int dot = path.lastIndexOf('.');
        return path.contains("/") || (dot > 0 && TYPES.containsKey(path.substring(dot + 1).toLowerCase()));
    }

    private static void serveStatic(String path, HttpServletResponse response) throws IOException {
        URL url = path.contains("..") ? null : FormServlet.class.getClassLoader().getResource("static/" + path);
        if (url == null) {
            response.sendError(404);
            return;
        }
        int dot = path.lastIndexOf('.');
        String type = dot < 0 ? null : TYPES.get(path.substring(dot + 1).toLowerCase());
        response.setContentType(type != null ? type : "application/octet-stream");
        try (InputStream in = url.openStream(); OutputStream out = response.getOutputStream()) {
            in.transferTo(out);
        }
    }
}
