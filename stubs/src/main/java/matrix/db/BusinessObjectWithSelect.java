// Stand-in for the product-data kernel (host program): an object with the values of the selects asked for it.
package matrix.db;

import java.util.Hashtable;

import matrix.util.StringList;

public class BusinessObjectWithSelect extends BusinessObject {
    private final SelectedData data;

    BusinessObjectWithSelect(String id, SelectedData data) { super(id); this.data = data; }
    public BusinessObjectWithSelect() { this.data = new SelectedData(); }

    /** The value of select; several values joined by BEL (\u0007); "" when nothing matched. */
    public String getSelectData(String select) { return data.data(select); }
    /** Every value of select; null when select was not asked for. */
    public StringList getSelectDataList(String select) { return data.list(select); }
    /** Select -> StringList of its values; selects that matched nothing are not in it. */
    public Hashtable getHashtable() { return data.listTable(); }
    /** The selects asked for, in order. */
    public StringList getSelectKeys() { return data.keys(); }
}
