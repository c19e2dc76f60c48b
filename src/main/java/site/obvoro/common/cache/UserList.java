/*
 * Maps user codes to names by loading the whole userinfo table into a map. The map is rebuilt once
 * it is older than TIMEOUT. names() is synchronized, so only one thread reloads at a time. The old
 * map is swapped out whole and never changed in place.
 */
package site.obvoro.common.cache;

import java.util.HashMap;
import java.util.Map;

import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.core.SystemHandle;

/**
 * 用户名称缓存（表 userinfo，用户代码全系统唯一），每 60 秒重新载入
 */
public class UserList {
    private static final long TIMEOUT = 60 * 1000;
    private static Map<String, String> names = new HashMap<>();
    /**
     * Starts at 0, so the first call always loads.
     */
    private static long loadTime;

    /** 用户姓名；空代码得空字符串，找不到时返回代码本身 */
    public static String getName(String userCode) {
        if (Utils.isEmpty(userCode))
            return "";
        // An unknown code falls back to itself, so callers always get something to show.
        return names().getOrDefault(userCode, userCode);
    }

    private static synchronized Map<String, String> names() {
        if (System.currentTimeMillis() - loadTime > TIMEOUT) {
            // The new map is filled completely before the swap. A reader holding the old map never
            // sees a half-loaded one.
            Map<String, String> items = new HashMap<>();
            try (SystemHandle handle = new SystemHandle()) {
                MysqlQuery query = new MysqlQuery(handle);
                query.add("select Code_,Name_ from %s", "userinfo");
                query.openReadonly();
                while (query.fetch())
                    items.put(query.getString("Code_"), query.getString("Name_"));
            }
            names = items;
            loadTime = System.currentTimeMillis();
        }
        return names;
    }
}
