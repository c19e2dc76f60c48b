// Stand-in for the OSS file server: GET /oss/<file name> answers that GridFS file (ObvoroOss.host() points here).
package remote.oss;

import java.io.IOException;
import java.net.URLConnection;
import java.util.Optional;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.mongodb.client.gridfs.model.GridFSFile;

import cn.cerc.db.mongo.MongoOSS;

public class OssServlet extends HttpServlet {
    private static final long serialVersionUID = 1L;

    @Override
    protected void doGet(HttpServletRequest request, HttpServletResponse response) throws IOException {
        String name = request.getPathInfo() == null ? "" : request.getPathInfo().substring(1);
        Optional<GridFSFile> file = MongoOSS.findByName(name);
        if (file.isEmpty()) {
            response.sendError(HttpServletResponse.SC_NOT_FOUND);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(name);
        response.setContentType(type != null ? type : "application/octet-stream");
        MongoOSS.bucket().downloadToStream(file.get().getId(), response.getOutputStream());
    }
}
