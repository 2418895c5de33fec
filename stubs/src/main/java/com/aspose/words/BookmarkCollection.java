// Stand-in for the Word converter library (com.aspose.words), written from the callers: the bookmarks of a range.
package com.aspose.words;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BookmarkCollection implements Iterable<Bookmark> {
    private final List<Bookmark> bookmarks = new ArrayList<Bookmark>();
    void add(String name) { bookmarks.add(new Bookmark(this, name)); }
    void remove(Bookmark b) { bookmarks.remove(b); }
    public Iterator<Bookmark> iterator() { return new ArrayList<Bookmark>(bookmarks).iterator(); }
}
