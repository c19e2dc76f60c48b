/*
 * Supplies slots for mobile chunk cards: a link slot that appends the linked-company mark from
 * VineCorp_, and a slot that prints supplied text. Each slot writes an optional escaped title
 * label before its value.
 */
package site.obvoro.common.ui.style;

import java.util.function.Supplier;

import cn.cerc.db.core.DataRow;
import cn.cerc.db.core.DataSet;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.ssr.block.ISsrSlot;
import site.obvoro.common.ui.LinkBothField;

/**
 * 手机卡片（VuiChunk）的公用栏位样式
 */
public class SsrChunkStyleCommon {

    /** 链接栏位，已有互联帐套（VineCorp_）时加上互联标记；手机版的 LinkBothField */
    public LinkBothSlot getLinkBothField(DataSet dataSet, String title, String field) {
        // The slot prints plain escaped text until a URL supplier is set through url().
        return new LinkBothSlot(title, field);
    }

    /** 显示 text 提供的文字（可含 HTML） */
    public ISsrSlot getCustomString(String title, String field, Supplier<String> text) {
        // text is called on every output and its result is not escaped, so it may hold HTML.
        return (html, row) -> {
            outputTitle(html, title);
            html.print("<span>%s</span>", text.get());
        };
    }

    private static void outputTitle(HtmlWriter html, String title) {
        // A null or empty title writes no label. For example, title 品牌 writes 品牌：.
        if (title != null && !title.isEmpty())
            html.print("<span class=\"title\">%s：</span>", Html.escape(title));
    }

    public static class LinkBothSlot implements ISsrSlot {
        private final String title;
        private final String field;
        /**
         * Optional, and evaluated on each output. It does not receive the row.
         */
        private Supplier<String> url;

        public LinkBothSlot(String title, String field) {
            this.title = title;
            this.field = field;
        }

        public LinkBothSlot url(Supplier<String> url) {
            this.url = url;
            return this;
        }

        @Override
        public void output(HtmlWriter html, DataRow row) {
            outputTitle(html, title);
            String text = Html.escape(row.getString(field));
            if (url != null)
                html.print("<a href=\"%s\">%s</a>", Html.escape(url.get()), text);
            else
                html.print(text);
            // The mark always comes from VineCorp_, whatever field is shown, and is empty when
            // that column is empty.
            html.print(LinkBothField.linkMark(row.getString("VineCorp_")));
        }
    }
}
