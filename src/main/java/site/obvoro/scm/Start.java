/*
 * Boots the application. It loads application.properties with JVM system properties laid over it,
 * configures the MySQL connection, starts MongoDB and creates the Spring context over three
 * package roots. It then starts Jetty on localhost with the form, service, login and OSS servlets.
 * main blocks on the server until it stops, while tests call start directly and get the running
 * Server back to read its port.
 */
package site.obvoro.scm;

import java.io.InputStream;
import java.util.Properties;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

import cn.cerc.db.mongo.MongoConfig;
import cn.cerc.db.mysql.MysqlConfig;
import cn.cerc.mis.core.Application;
import cn.cerc.mis.core.FormServlet;
import cn.cerc.mis.core.LoginServlet;
import cn.cerc.mis.core.ServiceServlet;
import remote.oss.OssServlet;

/**
 * 启动：Spring 容器、MariaDB、进程内 MongoDB 与 Jetty
 */
public class Start {

    public static void main(String[] args) throws Exception {
        start(null).join();
    }

    /** 启动服务，port 为 null 时取设置中的端口，0 为任一空闲端口 */
    public static Server start(Integer port) throws Exception {
        Properties props = new Properties();
        // The resource must be on the classpath; without it the stream is null and load throws.
        try (InputStream in = Start.class.getResourceAsStream("/application.properties")) {
            props.load(in);
        }
        props.putAll(System.getProperties());
        MysqlConfig.init(props.getProperty("db.url"), props.getProperty("db.user"), props.getProperty("db.password"));
        MongoConfig.start();
        Application.setContext(new AnnotationConfigApplicationContext("site.obvoro", "cn.cerc", "remote"));

        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("localhost");
        connector.setPort(port != null ? port : Integer.parseInt(props.getProperty("server.port")));
        server.addConnector(connector);
        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.addServlet(FormServlet.class, "/forms/*");
        context.addServlet(ServiceServlet.class, "/services/*");
        context.addServlet(LoginServlet.class, "/login");
        // Mapping "/" also makes LoginServlet the default for any path the other mappings don't
        // match.
        context.addServlet(LoginServlet.class, "/");
        context.addServlet(OssServlet.class, "/oss/*");
        server.setHandler(context);
        server.start();
        return server;
    }
}
