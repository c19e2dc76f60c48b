// Stand-in for the framework's client description: phone when the User-Agent says "Mobile" or device=phone, kanban for device=kanban.
package cn.cerc.mis.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class AppClient implements IClient {
    private final String device;

    public AppClient(String device) {
        this.device = device == null ? "pc" : device;
    }

    /** The device from the parameter "device" (kept in the HTTP session), else from the User-Agent. */
    public static AppClient of(HttpServletRequest request) {
        String device = request.getParameter("device");
        HttpSession session = request.getSession(false);
        if (device != null && !device.isEmpty()) {
            if (session != null)
                session.setAttribute("device", device);
        } else if (session != null && session.getAttribute("device") != null)
            device = (String) session.getAttribute("device");
        else {
            String agent = request.getHeader("User-Agent");
            device = agent != null && agent.contains("Mobile") ? "phone" : "pc";
        }
        return new AppClient(device);
    }

    @Override
    public boolean isPhone() {
        return "phone".equals(device);
    }

    @Override
    public boolean isKanban() {
        return "kanban".equals(device);
    }
}
