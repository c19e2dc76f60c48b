// Stand-in for the framework's sign-in: GET /login lists the enabled users of table userinfo as links
// /login?corpNo=..&userCode=.. which sign in (no password) and go to /forms/TFrmSupInfo; /login?logout=1 signs out.
package cn.cerc.mis.core;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Session;
import cn.cerc.db.mysql.Jdbc;
import cn.cerc.ui.core.Html;

/**
 * Only "/" and "/login" are answered, and "/" goes straight home when WebSupport already finds a
 * session. A logout invalidates the HTTP session and then shows the user list again. A
 * corpNo/userCode pair that matches no enabled row re-renders that list with a red message. The
 * Session opened for the lookup is closed in finally.
 */
public class LoginServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;
    private static final String HOME = "/forms/TFrmSupInfo";

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        String uri = request.getRequestURI();
        if (!"/".equals(uri) && !"/login".equals(uri)) {
            response.sendError(404);
            return;
        }
        if ("1".equals(request.getParameter("logout"))) {
            HttpSession http = request.getSession(false);
            if (http != null)
                http.invalidate();
        } else if ("/".equals(uri) && WebSupport.session(request) != null) {
            response.sendRedirect(HOME);
            return;
        }
        String corpNo = request.getParameter("corpNo");
        String userCode = request.getParameter("userCode");
        Session session = new Session("", "", "");
        IHandle handle = () -> session;
        try {
            String message = "";
            if (corpNo != null && userCode != null) {
                DataSet user = Jdbc.select(handle,
                        "select Name_ from userinfo where CorpNo_=? and Code_=? and Enabled_=1", List.of(corpNo, userCode));
                if (!user.eof()) {
                    HttpSession http = request.getSession(true);
                    http.setAttribute(WebSupport.CORP_NO, corpNo);
                    http.setAttribute(WebSupport.USER_CODE, userCode);
                    http.setAttribute(WebSupport.USER_NAME, user.getString("Name_"));
                    response.sendRedirect(HOME);
                    return;
                }
                message = String.format("用户 %s/%s 不存在或已停用", corpNo, userCode);
            }
            writeUsers(handle, response, message);
        } catch (RuntimeException e) {
            WebSupport.writeHtml(response, 500, "读取用户资料失败", e.getMessage());
        } finally {
            session.close();
        }
    }

    private static void writeUsers(IHandle handle, HttpServletResponse response, String message) throws IOException {
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>登录</title></head><body>");
        out.println("<h3>选择登录用户</h3>");
        if (!message.isEmpty())
            out.printf("<p style=\"color:red\">%s</p>%n", Html.escape(message));
        out.println("<ul>");
        for (DataRow row : Jdbc.select(handle,
                "select CorpNo_, Code_, Name_ from userinfo where Enabled_=1 order by CorpNo_, Code_", List.of())) {
            String corpNo = row.getString("CorpNo_");
            String userCode = row.getString("Code_");
            out.printf("<li><a href=\"/login?corpNo=%s&amp;userCode=%s\">%s %s %s</a></li>%n", encode(corpNo),
                    encode(userCode), Html.escape(corpNo), Html.escape(userCode), Html.escape(row.getString("Name_")));
        }
        out.println("</ul></body></html>");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text, StandardCharsets.UTF_8);
    }
}
