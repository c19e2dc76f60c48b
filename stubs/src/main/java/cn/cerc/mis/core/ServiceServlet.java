// Stand-in for the framework's service dispatcher: POST /services/{Service}.{method} (a CustomEntityService by its name
// alone) with a data set in (JSON or form parameters), the data out as JSON (state, message, head, body).
package cn.cerc.mis.core;

import java.io.IOException;
import java.util.Map;
import java.util.stream.Collectors;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Session;
import cn.cerc.mis.client.ServiceSign;
import cn.cerc.mis.security.SecurityPolice;

public class ServiceServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void service(HttpServletRequest request, HttpServletResponse response) throws IOException {
        request.setCharacterEncoding("UTF-8");
        String id = request.getPathInfo() == null ? "" : request.getPathInfo().replaceFirst("^/", "");
        Session session = WebSupport.session(request);
        if (session == null) {
            answer(response, 401, "请先登录");
            return;
        }
        try {
            String beanId = id.contains(".") ? id.substring(0, id.indexOf('.')) : id;
            String beanName = Application.findBeanName(beanId);
            if (beanName == null) {
                answer(response, 404, "找不到服务：" + id);
                return;
            }
            IHandle handle = () -> session;
            Class<?> type = Application.getContext().getType(beanName);
            if (type == null || !SecurityPolice.check(handle, type)) {
                answer(response, 403, "您没有权限执行此服务：" + id);
                return;
            }
            DataSet dataIn;
            try {
                dataIn = readInput(request);
            } catch (RuntimeException e) {
                answer(response, 400, "无法识别的输入：" + e.getMessage());
                return;
            }
            ServiceSign svr = new ServiceSign(id).callLocal(handle, dataIn);
            response.setContentType("application/json;charset=UTF-8");
            response.getWriter().write(svr.dataOut().json());
        } finally {
            session.close();
        }
    }

    /**
     * Form posts: the parameters go into the head. Otherwise the body is a data set as DataSet.json() writes it
     * ({"head":{..},"body":[{..},..]}); query parameters are added to the head.
     */
    static DataSet readInput(HttpServletRequest request) throws IOException {
        DataSet dataIn = new DataSet();
        String type = request.getContentType() == null ? "" : request.getContentType().toLowerCase();
        if (!type.startsWith("application/x-www-form-urlencoded") && !type.startsWith("multipart/"))
            dataIn.setJson(request.getReader().lines().collect(Collectors.joining("\n")));
        DataRow head = dataIn.head();
        for (Map.Entry<String, String[]> item : request.getParameterMap().entrySet())
            head.setValue(item.getKey(), item.getValue().length > 0 ? item.getValue()[0] : "");
        return dataIn;
    }

    private static void answer(HttpServletResponse response, int status, String message) throws IOException {
        DataSet dataOut = new DataSet();
        dataOut.setState(0);
        dataOut.setMessage(message);
        response.setStatus(status);
        response.setContentType("application/json;charset=UTF-8");
        response.getWriter().write(dataOut.json());
    }
}
