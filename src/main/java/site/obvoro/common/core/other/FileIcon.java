/*
 * Classifies a path by its lower-cased extension. Image paths serve as their own icon. Other files
 * get a text icon built by ImageConfig, labelled with the upper-case extension and colored by
 * type, with grey as the fallback color.
 */
package site.obvoro.common.core.other;

import java.util.Map;
import java.util.Set;

import site.obvoro.common.core.ImageConfig;

/**
 * 依文件扩展名判断文件类型与显示图标
 */
public class FileIcon {
    private static final Set<String> IMAGES = Set.of("jpg", "jpeg", "png", "gif", "bmp", "webp", "svg");
    private static final Map<String, String> COLORS = Map.of("pdf", "#d93025", "doc", "#2b579a", "docx", "#2b579a",
            "xls", "#217346", "xlsx", "#217346", "ppt", "#d24726", "pptx", "#d24726", "zip", "#8d6e63", "rar", "#8d6e63",
            "txt", "#607d8b");

    public static boolean isImage(String path) {
        return IMAGES.contains(extension(path));
    }

    /** 图片文件直接显示其本身，其它文件显示标有扩展名的图标 */
    public static String getIcon(String path) {
        if (isImage(path))
            return path;
        String ext = extension(path);
        // Example: "a/report.PDF" gives ext "pdf", so the label is "PDF" with the pdf color.
        // "notes" has no dot, so the label is "FILE" with #9e9e9e.
        return ImageConfig.textIcon("".equals(ext) ? "FILE" : ext.toUpperCase(), COLORS.getOrDefault(ext, "#9e9e9e"), "#ffffff");
    }

    private static String extension(String path) {
        if (path == null)
            return "";
        // Only the part after the last '/' is checked, so "v1.2/readme" has no extension. A null
        // path also yields "".
        String name = path.substring(path.lastIndexOf('/') + 1);
        int index = name.lastIndexOf('.');
        return index < 0 ? "" : name.substring(index + 1).toLowerCase();
    }
}
