// Stand-in helper of the framework's dispatcher: the signed-in session of an HTTP request, and small answers.
package cn.cerc.mis.core;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import cn.cerc.db.core.Session;
import cn.cerc.ui.core.Html;

final class WebSupport {
    static final String CORP_NO = "corpNo";
    static final String USER_CODE = "userCode";
    static final String USER_NAME = "userName";

    private WebSupport() {
    }

    /** A new session for the signed-in user of this HTTP session, or null when nobody is signed in. */
    static Session session(HttpServletRequest request) {
        HttpSession http = request.getSession(false);
        if (http == null || http.getAttribute(CORP_NO) == null || http.getAttribute(USER_CODE) == null)
            return null;
        return new Session((String) http.getAttribute(CORP_NO), (String) http.getAttribute(USER_CODE),
                (String) http.getAttribute(USER_NAME));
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
