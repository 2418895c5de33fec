// Stand-in for the product-data kernel (host program): a list of select expressions.
package matrix.util;

import java.util.Collection;

public class SelectList extends StringList {
    public SelectList() { }
    public SelectList(int capacity) { super(capacity); }

    public void addId() { add("id"); }
    public void addName() { add("name"); }
    public void addType() { add("type"); }
    public void addRevision() { add("revision"); }
    public void addCurrentState() { add("current"); }
    public void addDescription() { add("description"); }
    public void addAttribute(String name) { add("attribute[" + name + "]"); }
}
