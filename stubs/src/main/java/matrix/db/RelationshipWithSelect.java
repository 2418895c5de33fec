// Stand-in for the product-data kernel (host program): a connection with its selected data and, in an expansion, the object it leads to.
package matrix.db;

import java.util.Hashtable;

import matrix.db.KernelStore.Rel;
import matrix.util.StringList;

public class RelationshipWithSelect extends Relationship {
    private final SelectedData relData;
    private final SelectedData targetData;
    private final String targetId;
    private final int level;
    private final boolean fromSide;

    /** A connection by itself (getSelectRelationshipData). */
    RelationshipWithSelect(Rel r, StringList selects) {
        super(r.id);
        relData = new SelectedData(r, selects);
        targetData = new SelectedData();
        targetId = r.toId;
        level = 0;
        fromSide = true;
    }

    /** A row of an expansion. */
    RelationshipWithSelect(KernelExpand.Row row, StringList objSelects, StringList relSelects) {
        super(row.rel.id);
        relData = new SelectedData(row.rel, relSelects);
        targetData = new SelectedData(row.target, objSelects);
        targetId = row.target.id;
        level = row.level;
        fromSide = row.fromSide;
    }

    public String getSelectData(String select) { return relData.data(select); }
    public StringList getSelectDataList(String select) { return relData.list(select); }
    /** The connection selects: single values as String, several as StringList. */
    public Hashtable getRelationshipData() { return relData.table(); }
    /** The object selects of the object reached: single values as String, several as StringList. */
    public Hashtable getTargetData() { return targetData.table(); }
    public String getTargetSelectData(String select) { return targetData.data(select); }
    public BusinessObjectWithSelect getTarget() { return new BusinessObjectWithSelect(targetId, targetData); }
    public StringList getSelectKeys() { return relData.keys(); }
    public StringList getSelectValues() { return relData.flatValues(); }
    public short getLevel() { return (short) level; }
    public Hashtable getHashtable() { return relData.table(); }
}
