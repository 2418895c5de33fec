// Stand-in for the platform's XML text node: wraps a JDOM2 text.
package com.calnera.jdom;

public class Text extends Content {
    private static final long serialVersionUID = 1L;

    private org.jdom2.Text node;

    public Text(String text) {
        try {
            bind(new Nodes.XText(text));
        } catch (org.jdom2.IllegalDataException e) {
            throw Nodes.illegal(e);
        }
    }

    Text(org.jdom2.Text node) { bind(node); }

    final void bind(org.jdom2.Text n) {
        node = n;
        if (n instanceof Nodes.XText) {
            ((Nodes.XText) n).wrapper = this;
        } else if (n instanceof Nodes.XCDATA && this instanceof CDATA) {
            ((Nodes.XCDATA) n).wrapper = (CDATA) this;
        }
    }

    static Text of(org.jdom2.Text t) {
        if (t == null) {
            return null;
        }
        if (t instanceof Nodes.XText && ((Nodes.XText) t).wrapper != null) {
            return ((Nodes.XText) t).wrapper;
        }
        return new Text(t);
    }

    org.jdom2.Text node() { return node; }

    @Override
    public Text clone() {
        Text copy = (Text) super.clone();
        copy.bind(node.clone());
        return copy;
    }
}
