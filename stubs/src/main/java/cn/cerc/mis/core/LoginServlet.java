// Stand-in for the framework's sign-in: GET /login lists the enabled users of table userinfo as links
// /login?corpNo=..&userCode=.. which sign in (no password) and go to /forms/TFrmSupInfo; /login?logout=1 signs out.
package cn.cerc.mis.core;

import java.io.IOException;
import java.io.PrintWriter;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import cn.cerc.db.core.ISession;
import cn.cerc.db.core.Session;
import cn.cerc.ui.core.Html;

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
        ISession session = new Session("", "", "");
        try {
            Connection conn = session.getConnection();
            String message = "";
            if (corpNo != null && userCode != null) {
                String userName = userName(conn, corpNo, userCode);
                if (userName != null) {
                    HttpSession http = request.getSession(true);
                    http.setAttribute(WebSupport.CORP_NO, corpNo);
                    http.setAttribute(WebSupport.USER_CODE, userCode);
                    http.setAttribute(WebSupport.USER_NAME, userName);
                    response.sendRedirect(HOME);
                    return;
                }
                message = String.format("用户 %s/%s 不存在或已停用", corpNo, userCode);
            }
            writeUsers(conn, response, message);
        } catch (SQLException e) {
            WebSupport.writeHtml(response, 500, "读取用户资料失败", e.getMessage());
        } finally {
            WebSupport.close(session);
        }
    }

    private static String userName(Connection conn, String corpNo, String userCode) throws SQLException {
        try (PreparedStatement ps = conn.prepareStatement(
                "select Name_ from userinfo where CorpNo_=? and Code_=? and Enabled_=1")) {
            ps.setString(1, corpNo);
            ps.setString(2, userCode);
            try (ResultSet rs = ps.executeQuery()) {
                return rs.next() ? (rs.getString(1) == null ? "" : rs.getString(1)) : null;
            }
        }
    }

    private static void writeUsers(Connection conn, HttpServletResponse response, String message)
            throws SQLException, IOException {
        response.setContentType("text/html;charset=UTF-8");
        PrintWriter out = response.getWriter();
        out.println("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>登录</title></head><body>");
        out.println("<h3>选择登录用户</h3>");
        if (!message.isEmpty())
            out.printf("<p style=\"color:red\">%s</p>%n", Html.escape(message));
        out.println("<ul>");
        try (PreparedStatement ps = conn.prepareStatement(
                "select CorpNo_, Code_, Name_ from userinfo where Enabled_=1 order by CorpNo_, Code_");
                ResultSet rs = ps.executeQuery()) {
            while (rs.next()) {
                String corpNo = rs.getString(1);
                String userCode = rs.getString(2);
                out.printf("<li><a href=\"/login?corpNo=%s&amp;userCode=%s\">%s %s %s</a></li>%n", encode(corpNo),
                        encode(userCode), Html.escape(corpNo), Html.escape(userCode), Html.escape(rs.getString(3)));
            }
        }
        out.println("</ul></body></html>");
    }

    private static String encode(String text) {
        return URLEncoder.encode(text == null ? "" : text, StandardCharsets.UTF_8);
    }
}
