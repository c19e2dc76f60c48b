// Stand-in for the framework's cn.cerc.mis.core.IPage: what a form action returns.
package cn.cerc.mis.core;

import java.io.IOException;

import javax.servlet.http.HttpServletResponse;

public interface IPage {

    /** Writes the page to the response. */
    void write(HttpServletResponse response) throws IOException;
}
