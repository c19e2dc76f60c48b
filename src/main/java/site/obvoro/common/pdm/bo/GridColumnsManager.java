/*
 * Keeps per-user, per-page grid column visibility in Mongo and applies it to a DataGrid.
 * loadFromMongo registers any column not yet stored as visible and, when the page has data,
 * detaches hidden columns from the grid; open is shared with CustomGridPage, which edits the same
 * records.
 */
package site.obvoro.common.pdm.bo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import cn.cerc.db.core.IHandle;
import cn.cerc.db.mongo.MongoQuery;
import cn.cerc.db.core.Utils;
import cn.cerc.ui.fields.AbstractField;
import cn.cerc.ui.grid.DataGrid;
import site.obvoro.common.MongoTable;

/**
 * 表格栏位自定义：每个用户每个页面的每个可选栏位在 Mongo 中有一笔设定（visible_ 为是否显示）
 */
public class GridColumnsManager {
    private final IHandle handle;
    private final DataGrid grid;

    public GridColumnsManager(IHandle handle, DataGrid grid) {
        this.handle = handle;
        this.grid = grid;
    }

    /**
     * 依用户的设定隐藏 items 中不显示的栏位；尚未登记的栏位登记为显示，供【表格自定义】页面选择
     */
    public void loadFromMongo(String pageId, List<AbstractField> items, boolean hasData) {
        MongoQuery query = open(handle, pageId);
        Map<String, Boolean> visible = new HashMap<>();
        while (query.fetch())
            visible.put(query.getString("field_"), query.getBoolean("visible_"));
        // New columns are numbered after the stored ones: with three records stored, the next two
        // get it_ 4 and 5 and so list last.
        int it = visible.size();
        for (AbstractField item : items) {
            if (item == null || visible.containsKey(item.getField()))
                continue;
            query.append();
            query.setValue("corpNo_", handle.getCorpNo());
            query.setValue("userCode_", handle.getUserCode());
            query.setValue("pageId_", pageId);
            query.setValue("field_", item.getField());
            query.setValue("name_", item.getName());
            query.setValue("it_", ++it);
            query.setValue("visible_", true);
            visible.put(item.getField(), true);
        }
        query.post();
        // Without data the columns are registered but none are hidden.
        if (!hasData)
            return;
        for (AbstractField item : items) {
            // Every non-null field is in the map after the loop above, so get returns a value
            // here; only columns owned by this grid are detached.
            if (item != null && item.getOwner() == grid && !visible.get(item.getField()))
                item.setOwner(null);
        }
    }

    /** 打开用户在指定页面的栏位设定 */
    static MongoQuery open(IHandle handle, String pageId) {
        MongoQuery query = new MongoQuery(handle);
        query.add("select * from %s", MongoTable.getGridColumns());
        query.add("where corpNo_='%s' and userCode_='%s' and pageId_='%s'", Utils.safeString(handle.getCorpNo()),
                Utils.safeString(handle.getUserCode()), Utils.safeString(pageId));
        query.open();
        // Ordering by it_ is applied to the opened result and gives the column order on the
        // settings page.
        query.setSort("it_");
        return query;
    }
}
