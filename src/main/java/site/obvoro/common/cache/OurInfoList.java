/*
 * Caches ourinfo rows in a static map shared by all threads, keyed by CorpNo_. get serves an entry
 * until it is older than TIMEOUT, then reloads it through a SystemHandle. A missing account drops
 * its entry and returns empty. validate and isPermit both build on get, so they see the same
 * cached row.
 */
package site.obvoro.common.cache;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import cn.cerc.db.core.Utils;
import cn.cerc.mis.ado.EntityQuery;
import cn.cerc.mis.core.DataValidateException;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.core.SystemHandle;

/**
 * 帐套资料缓存（表 ourinfo），找到的资料保留 60 秒
 */
public class OurInfoList {
    /**
     * 60,000 ms. Entries older than this are reloaded on the next get.
     */
    private static final long TIMEOUT = 60 * 1000;
    /**
     * Shared by all threads. Two threads that miss together may both load, and the later put wins.
     */
    private static final Map<String, Item> items = new ConcurrentHashMap<>();

    private record Item(OurInfoEntity entity, long time) {
    }

    public static OurInfoList build() {
        return new OurInfoList();
    }

    /** 任一帐套的资料，帐套不存在时为空 */
    public static Optional<OurInfoEntity> get(String corpNo) {
        if (Utils.isEmpty(corpNo))
            return Optional.empty();
        Item item = items.get(corpNo);
        // For example, an entry loaded at t=0 is still served at t=60,000, since the difference is
        // not greater than TIMEOUT. At t=60,001 it is reloaded.
        if (item == null || System.currentTimeMillis() - item.time() > TIMEOUT) {
            OurInfoEntity entity = load(corpNo);
            if (entity == null) {
                // An account that no longer exists loses its stale entry. A miss is not cached, so
                // each call for an unknown code queries again.
                items.remove(corpNo);
                return Optional.empty();
            }
            item = new Item(entity, System.currentTimeMillis());
            items.put(corpNo, item);
        }
        return Optional.of(item.entity());
    }

    /** 检查帐套资料是否可用：帐套存在、已启用、企业简称已设置 */
    public static void validate(String corpNo) throws DataValidateException {
        OurInfoEntity entity = get(corpNo).orElseThrow(() -> new DataValidateException(String.format("帐套 %s 不存在！", corpNo)));
        // Checked before the short name, so a disabled account reports that it is disabled even if
        // its name is blank.
        if (entity.getStatus_() != 1)
            throw new DataValidateException(String.format("帐套 %s 已停用，不允许新增资料！", corpNo));
        if (Utils.isEmpty(entity.getShortName_()))
            throw new DataValidateException(String.format("帐套 %s 的企业简称未设置，请先完善帐套资料！", corpNo));
    }

    /** 帐套已启用时才允许新增资料 */
    public boolean isPermit(String corpNo) {
        // Same status rule as validate, but it returns false instead of throwing. An unknown
        // account is not permitted.
        return get(corpNo).map(item -> item.getStatus_() == 1).orElse(false);
    }

    private static OurInfoEntity load(String corpNo) {
        try (SystemHandle handle = new SystemHandle()) {
            // The key is CorpNo_ alone because OurInfoEntity's EntityKey is not scoped to an
            // account.
            return EntityQuery.findOne(handle, OurInfoEntity.class, corpNo).orElse(null);
        }
    }
}
