// Stand-in for the platform's XML parent node (an element or a document).
package com.calnera.jdom;

import java.util.List;

public interface Parent {
    List<Content> getContent();

    int getContentSize();

    int indexOf(Content child);

    boolean removeContent(Content child);

    Parent addContent(Content child);

    Document getDocument();
}
