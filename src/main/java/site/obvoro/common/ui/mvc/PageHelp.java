/*
 * Loads a page's help from the classpath resource static/help/{pageCode}.txt. Each non-blank line
 * becomes a line of a new UISheetHelp section, captioned 帮助, on the given toolbar.
 */
package site.obvoro.common.ui.mvc;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import site.obvoro.common.ui.parts.UISheetHelp;
import site.obvoro.common.ui.parts.UIToolbar;

/**
 * 页面帮助：读取 static/help/{pageCode}.txt（每行一条说明），加入工具栏
 */
public class PageHelp {

    private PageHelp() {
    }

    public static UISheetHelp get(UIToolbar toolbar, String pageCode) {
        InputStream input = PageHelp.class.getClassLoader().getResourceAsStream(String.format("static/help/%s.txt", pageCode));
        // With no resource, no section is created and null is returned, so callers must check for
        // null.
        if (input == null)
            return null;
        UISheetHelp section = new UISheetHelp(toolbar);
        section.setCaption("帮助");
        // Read as UTF-8. Try-with-resources closes the reader and with it the stream. Lines are
        // later printed unescaped, so the file may contain markup.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.isBlank())
                    section.addLine(line);
            }
        } catch (IOException e) {
            // A read error keeps the lines read so far and appends an error line instead of
            // throwing.
            section.addLine("读取帮助失败：" + e.getMessage());
        }
        return section;
    }
}
