// Stand-in for the framework's cn.cerc.ui.core.UIComponent: a node of the page tree that writes itself as HTML.
package cn.cerc.ui.core;

import java.util.ArrayList;
import java.util.List;

public class UIComponent {
    private UIComponent owner;
    private final List<UIComponent> components = new ArrayList<>();
    private String id;
    private String cssClass;
    private String cssStyle;

    public UIComponent(UIComponent owner) {
        setOwner(owner);
    }

    public UIComponent setOwner(UIComponent owner) {
        if (this.owner != null)
            this.owner.components.remove(this);
        this.owner = owner;
        if (owner != null)
            owner.components.add(this);
        return this;
    }

    public UIComponent getOwner() {
        return owner;
    }

    public UIComponent addComponent(UIComponent child) {
        child.setOwner(this);
        return this;
    }

    public List<UIComponent> getComponents() {
        return components;
    }

    public UIComponent setId(String id) {
        this.id = id;
        return this;
    }

    public String getId() {
        return id;
    }

    public UIComponent setCssClass(String cssClass) {
        this.cssClass = cssClass;
        return this;
    }

    public String getCssClass() {
        return cssClass;
    }

    public UIComponent setCssStyle(String cssStyle) {
        this.cssStyle = cssStyle;
        return this;
    }

    public String getCssStyle() {
        return cssStyle;
    }

    /** The id, class and style attributes, each with a leading space, for the element this component writes. */
    protected String attributes() {
        StringBuilder sb = new StringBuilder();
        if (id != null)
            sb.append(" id=\"").append(Html.escape(id)).append("\"");
        if (cssClass != null)
            sb.append(" class=\"").append(Html.escape(cssClass)).append("\"");
        if (cssStyle != null)
            sb.append(" style=\"").append(Html.escape(cssStyle)).append("\"");
        return sb.toString();
    }

    /** Writes this component; the plain container writes its children inside a div. */
    public void output(HtmlWriter html) {
        html.print("<div%s>", attributes());
        outputChildren(html);
        html.println("</div>");
    }

    protected void outputChildren(HtmlWriter html) {
        for (UIComponent child : new ArrayList<>(components))
            child.output(html);
    }

    @Override
    public String toString() {
        HtmlWriter html = new HtmlWriter();
        output(html);
        return html.toString();
    }
}
