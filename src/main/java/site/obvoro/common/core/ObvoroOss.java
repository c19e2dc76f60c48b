package site.obvoro.common.core;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * 文件服务（OSS）站点
 */
public class ObvoroOss {
    public static final String KEY = "obvoro.oss.host";

    /**
     * 取系统属性 obvoro.oss.host，其次取 application.properties 中的同名设定，都没有时为本机服务器
     */
    public static String host() {
        String host = System.getProperty(KEY);
        if (host == null || host.isBlank()) {
            Properties props = new Properties();
            try (InputStream in = ObvoroOss.class.getClassLoader().getResourceAsStream("application.properties")) {
                if (in != null)
                    props.load(in);
            } catch (IOException e) {
                // 读不到设定时使用默认值
            }
            host = props.getProperty(KEY, "http://localhost:" + props.getProperty("server.port", "8080") + "/oss");
        }
        host = host.trim();
        return host.endsWith("/") ? host.substring(0, host.length() - 1) : host;
    }
}
