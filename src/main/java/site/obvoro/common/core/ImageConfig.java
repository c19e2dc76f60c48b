/*
 * Makes device icons as inline SVG data URIs. Each device has a grey normal version and a blue
 * hover version. All of them go through textIcon, which draws a rounded square with centred text
 * and Base64-encodes it for use as an img src.
 */
package site.obvoro.common.core;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 系统图片。此处以内嵌的 SVG 占位图表示，不依赖外部图片文件
 */
public class ImageConfig {

    public static String Device_Pc() {
        return textIcon("电脑", "#f2f2f2", "#666666");
    }

    public static String Device_Pc_Hover() {
        return textIcon("电脑", "#3a8ee6", "#ffffff");
    }

    public static String Device_Kanban() {
        return textIcon("看板", "#f2f2f2", "#666666");
    }

    public static String Device_Kanban_Hover() {
        return textIcon("看板", "#3a8ee6", "#ffffff");
    }

    /** 48x48 的圆角方块，中间写上文字，作为 img 的 src 使用 */
    public static String textIcon(String text, String background, String color) {
        // & is escaped first, so the &lt; added next is not escaped again. This keeps the text
        // from breaking the SVG markup.
        String svg = String.format("<svg xmlns='http://www.w3.org/2000/svg' width='48' height='48'>"
                + "<rect width='48' height='48' rx='6' fill='%s'/>"
                + "<text x='24' y='29' font-size='12' text-anchor='middle' fill='%s'>%s</text></svg>",
                background, color, text.replace("&", "&amp;").replace("<", "&lt;"));
        // The SVG is encoded as UTF-8 bytes, so Chinese label text is kept inside the data URI.
        return "data:image/svg+xml;base64," + Base64.getEncoder().encodeToString(svg.getBytes(StandardCharsets.UTF_8));
    }
}
