/*
 * Answers group questions for the handle's account. isChildCorp reads the cached ourinfo row and
 * checks ParentCorp_. isGroupCorp queries for any row whose ParentCorp_ points to this account.
 */
package site.obvoro.common.core;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.core.Utils;
import cn.cerc.db.mysql.MysqlQuery;
import site.obvoro.common.admin.entity.OurInfoEntity;
import site.obvoro.common.cache.OurInfoList;

/**
 * 集团关系：ourinfo.ParentCorp_ 指向集团总部帐套
 */
public class GroupToken {
    private final IHandle handle;

    public GroupToken(IHandle handle) {
        this.handle = handle;
    }

    /** 当前帐套是某集团的子企业 */
    public boolean isChildCorp() {
        // An account missing from ourinfo counts as not a child.
        return OurInfoList.get(handle.getCorpNo()).map(item -> !Utils.isEmpty(item.getParentCorp_())).orElse(false);
    }

    /** 当前帐套是集团总部（有子企业） */
    public boolean isGroupCorp() {
        MysqlQuery query = new MysqlQuery(handle);
        query.add("select CorpNo_ from %s", OurInfoEntity.TABLE);
        query.addWhere().eq("ParentCorp_", handle.getCorpNo()).build();
        // Only an existence check, so one row is enough and none of its columns are read.
        query.setMaximum(1);
        query.openReadonly();
        return !query.eof();
    }
}
