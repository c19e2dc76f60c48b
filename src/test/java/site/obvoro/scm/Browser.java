package site.obvoro.scm;

import java.io.InputStream;
import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.db.core.Handle;
import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Session;
import cn.cerc.db.mysql.Jdbc;

/**
 * A signed-in user of the test server: pages and services over HTTP, with its own cookies.
 */
public class Browser {
    private static String base;
    private final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager())
            .followRedirects(HttpClient.Redirect.NEVER).build();
    /** Where the last request was redirected to (path and query after /forms/), or null. */
    public String location;

    public Browser(String corpNo, String userCode) {
        startServer();
        send(HttpRequest.newBuilder(URI.create(base + "/login?corpNo=" + corpNo + "&userCode=" + userCode)).GET());
    }

    /** The seeded user with every right. */
    public static Browser admin() {
        return new Browser("214001", "admin");
    }

    private static synchronized void startServer() {
        if (base != null)
            return;
        try {
            resetDatabase();
            Server server = Start.start(0);
            base = "http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Empties every table and loads the seed again, so each test run starts from the same data. */
    private static void resetDatabase() throws Exception {
        Properties props = new Properties();
        try (InputStream in = Browser.class.getResourceAsStream("/application.properties")) {
            props.load(in);
        }
        props.putAll(System.getProperties());
        try (Connection conn = DriverManager.getConnection(props.getProperty("db.url"), props.getProperty("db.user"),
                props.getProperty("db.password")); Statement st = conn.createStatement()) {
            List<String> tables = new ArrayList<>();
            try (var rs = conn.getMetaData().getTables(conn.getCatalog(), null, "%", new String[] { "TABLE" })) {
                while (rs.next())
                    tables.add(rs.getString("TABLE_NAME"));
            }
            for (String table : tables)
                st.execute("truncate table `" + table + "`");
            String seed = Files.readString(Path.of("src/main/resources/seed.sql"));
            for (String sql : seed.replaceAll("(?m)^--.*$", "").split(";\\s*\\n"))
                if (!sql.isBlank())
                    st.execute(sql);
        }
    }

    /** Runs SQL with parameters on the database, as the given company, for test input and checks. */
    public static DataSet sql(String corpNo, String sql, Object... params) {
        startServer();
        IHandle handle = new Handle(new Session(corpNo, "admin", "admin"));
        if (sql.trim().toLowerCase().startsWith("select"))
            return Jdbc.select(handle, sql, List.of(params));
        Jdbc.execute(handle, sql, List.of(params));
        return null;
    }

    /** The text of the page's message box, or "". */
    public static String message(String html) {
        Matcher m = Pattern.compile("class=\"message\">([^<]*)").matcher(html);
        return m.find() ? m.group(1) : "";
    }

    /** The address of a path on the test server. */
    public static String url(String path) {
        startServer();
        return base + path;
    }

    public HttpResponse<byte[]> send(HttpRequest.Builder request) {
        try {
            HttpResponse<byte[]> resp = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            location = resp.headers().firstValue("Location").map(v -> v.replaceFirst("^.*/forms/", ""))
                    .orElse(null);
            return resp;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /forms/{path}; answers the page text (not following a redirect: see location). */
    public String get(String path) {
        return new String(send(HttpRequest.newBuilder(URI.create(base + "/forms/" + path)).GET()).body(),
                StandardCharsets.UTF_8);
    }

    /** POST /forms/{path} with form fields given as name, value, name, value... */
    public String post(String path, String... fields) {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2)
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        return new String(send(HttpRequest.newBuilder(URI.create(base + "/forms/" + path))
                .header("Content-Type", "application/x-www-form-urlencoded")
                .POST(HttpRequest.BodyPublishers.ofString(body.toString()))).body(), StandardCharsets.UTF_8);
    }

    /** POST /services/{service} with the data set as JSON; answers the data set sent back. */
    public DataSet call(String service, DataSet dataIn) {
        String text = new String(send(HttpRequest.newBuilder(URI.create(base + "/services/" + service))
                .header("Content-Type", "application/json")
                .POST(HttpRequest.BodyPublishers.ofString(dataIn.json()))).body(), StandardCharsets.UTF_8);
        DataSet dataOut = new DataSet();
        dataOut.setJson(text);
        return dataOut;
    }

    /** POST /services/{service} with the head fields given as name, value, ... */
    public DataSet call(String service, Object... head) {
        DataSet dataIn = new DataSet();
        dataIn.head().copyValues(DataRow.of(head));
        return call(service, dataIn);
    }
}
