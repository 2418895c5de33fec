// Stand-in for the Word converter library (com.aspose.words), written from the callers: the content range of a document.
package com.aspose.words;

public class Range {
    /**
     * Every range here starts with an empty bookmark list, whereas an Aspose.Words range lists the
     * bookmarks in its document.
     */
    private final BookmarkCollection bookmarks = new BookmarkCollection();
    public BookmarkCollection getBookmarks() { return bookmarks; }
}
