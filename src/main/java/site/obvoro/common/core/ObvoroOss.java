/*
 * Finds the file-service host. application.properties is read from the classpath on every call,
 * and a system property with the same key overrides it.
 */
package site.obvoro.common.core;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/**
 * 文件服务（OSS）站点
 */
public class ObvoroOss {
    private static final String KEY = "obvoro.oss.host";

    /**
     * 取 application.properties 中的 obvoro.oss.host，系统属性 obvoro.oss.host 优先
     */
    public static String host() {
        Properties props = new Properties();
        try (InputStream in = ObvoroOss.class.getResourceAsStream("/application.properties")) {
            props.load(in);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // The system property wins. If neither source has the key, the result is null.
        return System.getProperty(KEY, props.getProperty(KEY));
    }
}
