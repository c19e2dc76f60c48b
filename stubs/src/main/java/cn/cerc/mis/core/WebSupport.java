// Stand-in helper of the framework's dispatcher: the signed-in session of an HTTP request, and small answers.
package cn.cerc.mis.core;

import java.io.IOException;
import java.sql.Connection;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Session;
import cn.cerc.ui.core.Html;

final class WebSupport {
    private static final Logger log = LoggerFactory.getLogger(WebSupport.class);
    static final String CORP_NO = "corpNo";
    static final String USER_CODE = "userCode";
    static final String USER_NAME = "userName";

    private WebSupport() {
    }

    /** A new session for the signed-in user of this HTTP session, or null when nobody is signed in. */
    static ISession session(HttpServletRequest request) {
        HttpSession http = request.getSession(false);
        if (http == null || http.getAttribute(CORP_NO) == null || http.getAttribute(USER_CODE) == null)
            return null;
        return new Session((String) http.getAttribute(CORP_NO), (String) http.getAttribute(USER_CODE),
                (String) http.getAttribute(USER_NAME));
    }

    /** Closes the session's JDBC connection (rolls back what was not committed). */
    static void close(ISession session) {
        if (session == null)
            return;
        try {
            if (session instanceof AutoCloseable closeable)
                closeable.close();
            else {
                Connection conn = session.getConnection();
                if (conn != null)
                    conn.close();
            }
        } catch (Exception e) {
            log.warn("closing the session failed", e);
        }
    }

    static void writeHtml(HttpServletResponse response, int status, String title, String message) throws IOException {
        if (response.isCommitted())
            return;
        response.reset();
        response.setStatus(status);
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().printf("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>%s</title></head>"
                + "<body><h3>%s</h3><p>%s</p><p><a href=\"/forms/TFrmSupInfo\">返回</a></p></body></html>",
                Html.escape(title), Html.escape(title), Html.escape(message));
    }
}
