/*
 * A tree of ECS elements rendered as markup: each snippet owns one element, set to pretty-print,
 * plus child snippets that are rendered after it. Rendering calls prepare first when hasPrepared
 * is false, and subclasses use that hook to fill in the element. The element is then written,
 * followed by each child in insertion order. Static helpers build query strings, escape single
 * quotes for JavaScript, and create select, option and image tags.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.util.LogUtil;

import java.io.IOException;
import java.io.Serializable;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.img;
import org.apache.ecs.xhtml.option;
import org.apache.ecs.xhtml.select;

public class HTMLSnippet {
    private List<HTMLSnippet> snippets = new ArrayList<HTMLSnippet>();

    private ConcreteElement element;

    public HTMLSnippet() {
        this(new ElementContainer());
    }

    public HTMLSnippet(final ConcreteElement element) {
        this.element = element;
        this.element.setPrettyPrint(true);
    }

    public void append(final HTMLSnippet snippet) {
        snippets.add(snippet);
    }

    /**
     * The cast is unchecked, so a mismatched expected type fails with ClassCastException where the
     * result is assigned, not here.
     */
    public <T extends ConcreteElement> T getContainedElement() {
        return (T) element;
    }

    public void prepare() {
    }

    /**
     * Here this always returns false, so prepare runs on every render and every getResultElement
     * call, and overriding prepare methods must tolerate repeated calls.
     */
    public boolean hasPrepared() {
        return false;
    }

    @Override
    public String toString() {
        // An IOException is logged, and whatever was written before it is returned instead of
        // being propagated.
        StringWriter writer = new StringWriter();
        try {
            this.toString(writer);
        } catch (IOException e) {
            LogUtil.error(HTMLSnippet.class.getPackage().getName(),
                    e.toString(), e);
        }
        return writer.toString();
    }

    public void toString(final Writer writer) throws IOException {
        if (!hasPrepared()) {
            prepare();
        }
        this.element.output(writer);

        for (final HTMLSnippet element : snippets) {
            element.toString(writer);
        }
    }

    public static String toQueryString(final Map<String, Serializable> params) {
        StringBuilder buf = new StringBuilder();

        // Each pair gets an escaped-ampersand prefix and the first prefix is removed afterwards,
        // so {a=1, b=2} gives "a=1&amp;b=2" in the map's iteration order. An empty map gives an
        // empty string because delete clamps its end, and keys and values are not URL-encoded.
        for (final Map.Entry<String, Serializable> entry : params.entrySet()) {
            buf.append("&amp;").append(entry.getKey()).append('=').append(
                    entry.getValue());
        }
        buf.delete(0, "&amp;".length());

        return buf.toString();
    }

    public static String toQueryString(final String name, final String value,
            final String... args) {
        StringBuilder buf = new StringBuilder();

        buf.append(name).append('=').append(value);
        // The extra args are read as name/value pairs: the body advances i once for the name and
        // the loop header advances it again after the value, so ("x", "0", "a", "1", "b", "2")
        // gives "x=0&amp;a=1&amp;b=2".
        for (int i = 0; i < args.length; i++) {
            buf.append("&amp;").append(args[i++]);
            buf.append('=').append(args[i]);
        }
        return buf.toString();
    }

    public static String escapeJSQuote(final String aStr) {
        // A regex replacement turns each ' into \' (the backslash is doubled again for the
        // replacement syntax), so O'Brien becomes O\'Brien inside a single-quoted JavaScript
        // literal.
        return aStr.replaceAll("[']", "\\\\'");
    }

    public static select createSelectTag(final String id, final int count) {
        // For id "row" and count 3, the select gets the name "row3" and the id "row3Id".
        String new_id = id + count + "Id";
        String new_name = id + count;
        select box = new select(new_name);
        box.setID(new_id);

        return box;
    }

    public static option createOptionTag(final String value,
            final String text) {
        option opt_element = new option();
        opt_element.setValue(value);
        opt_element.setTagText(text);

        return opt_element;
    }

    public static option createOptionTag(final String value,
            final String text, final boolean selected) {
        option opt_element = new option();
        opt_element.setValue(value);
        opt_element.setTagText(text);
        opt_element.setSelected(selected);

        return opt_element;
    }

    public static img createImageTag(final String img,
            final String imagetitle) {
        img image = new img(img);
        image.setTitle(imagetitle);

        return image;
    }

    public <T extends ConcreteElement> T getResultElement() {
        if (!hasPrepared()) {
            this.prepare();
        }
        // Instead of writing text, this collects the element and each child's result element,
        // built recursively, into the registry of a new TextElement.
        TextElement outermost = new TextElement();

        outermost.addElementToRegistry(this.element);
        for (final HTMLSnippet element : snippets) {
            outermost.addElementToRegistry(element.getResultElement());
        }
        return (T) outermost;
    }
}
