// Stand-in for the framework's cn.cerc.mis.core.IForm: a page form, owner of the pages it returns.
package cn.cerc.mis.core;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import cn.cerc.db.core.IHandle;

public interface IForm extends IHandle {

    HttpServletRequest getRequest();

    HttpServletResponse getResponse();

    IClient getClient();

    String getName();

    void setName(String name);

    /** Runs the form function, e.g. "execute" or "modify"; answers the response text or null. */
    String _call(String funcCode) throws Exception;
}
