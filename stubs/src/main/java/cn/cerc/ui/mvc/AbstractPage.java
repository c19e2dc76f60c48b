// Stand-in for the framework's cn.cerc.ui.mvc.AbstractPage: an HTML page (IPage) built from a UIDocument.
package cn.cerc.ui.mvc;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

import javax.servlet.http.HttpServletResponse;

import cn.cerc.mis.core.IForm;
import cn.cerc.mis.core.IPage;
import cn.cerc.ui.core.Html;
import cn.cerc.ui.core.HtmlWriter;
import cn.cerc.ui.core.UIComponent;

/**
 * write(response): a text/html UTF-8 document; title = the form's name; css links in the head; the body from
 * outputBody(html); then the script files and the script codes (run on window load). The script codes are
 * evaluated first, so a message they set still shows.
 */
public abstract class AbstractPage implements IPage {
    private final IForm form;
    private final UIDocument document = new UIDocument(null);
    private final Set<String> cssFiles = new LinkedHashSet<>();
    private final Set<String> scriptFiles = new LinkedHashSet<>();
    private final List<Consumer<HtmlWriter>> scriptCodes = new ArrayList<>();
    private String message;

    public AbstractPage(IForm form) {
        this.form = form;
    }

    public IForm getForm() {
        return form;
    }

    public AbstractPage setMessage(String message) {
        this.message = message;
        return this;
    }

    public String getMessage() {
        return message;
    }

    public void addCssFile(String file) {
        cssFiles.add(file);
    }

    public void addScriptFile(String file) {
        scriptFiles.add(file);
    }

    public void addScriptCode(Consumer<HtmlWriter> code) {
        scriptCodes.add(code);
    }

    public UIDocument getDocument() {
        return document;
    }

    public UIComponent getContent() {
        return document.getContent();
    }

    @Override
    public void write(HttpServletResponse response) throws IOException {
        HtmlWriter codes = new HtmlWriter();
        scriptCodes.forEach(code -> code.accept(codes));
        HtmlWriter html = new HtmlWriter();
        html.println("<!DOCTYPE html>");
        html.println("<html><head><meta charset=\"UTF-8\"/>");
        html.println("<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>");
        html.println("<title>%s</title>", Html.escape(form == null ? "" : form.getName()));
        cssFiles.forEach(file -> html.println("<link rel=\"stylesheet\" href=\"%s\"/>", Html.escape(file)));
        html.println("</head><body>");
        outputBody(html);
        scriptFiles.forEach(file -> html.println("<script src=\"%s\"></script>", Html.escape(file)));
        if (!scriptCodes.isEmpty()) {
            html.println("<script>window.addEventListener('load', function () {");
            html.println(codes.toString());
            html.println("});</script>");
        }
        html.println("</body></html>");
        response.setContentType("text/html;charset=UTF-8");
        response.getWriter().write(html.toString());
    }

    /** The body: the message (when set), then the document. */
    protected void outputBody(HtmlWriter html) {
        outputMessage(html);
        document.output(html);
    }

    protected void outputMessage(HtmlWriter html) {
        if (message != null && !message.isEmpty())
            html.println("<div id=\"msg\" class=\"message\">%s</div>", Html.escape(message));
    }
}
