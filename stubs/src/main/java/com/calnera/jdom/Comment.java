// Stand-in for the platform's XML comment: wraps a JDOM2 comment.
package com.calnera.jdom;

public class Comment extends Content {
    private static final long serialVersionUID = 1L;

    private org.jdom2.Comment node;

    Comment(org.jdom2.Comment node) { this.node = node; }

    org.jdom2.Comment node() { return node; }

    @Override
    public Comment clone() {
        Comment copy = (Comment) super.clone();
        copy.node = node.clone();
        return copy;
    }
}
