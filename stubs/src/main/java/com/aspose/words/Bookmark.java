// Stand-in for the Word converter library (com.aspose.words), written from the callers: a bookmark of a document.
package com.aspose.words;

public class Bookmark {
    private final BookmarkCollection owner;
    private final String name;
    Bookmark(BookmarkCollection owner, String name) { this.owner = owner; this.name = name; }
    public void remove() { owner.remove(this); }
}
