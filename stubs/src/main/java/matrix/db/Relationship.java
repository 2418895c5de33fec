// Stand-in for the product-data kernel (host program): a connection handle and the operations the project calls on it.
package matrix.db;

import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;
import matrix.util.StringList;

/** Public methods never call other overridable ones: DomainRelationship overrides many of them. */
public class Relationship {
    protected String relId;
    private boolean open;

    public Relationship() { }
    public Relationship(String id) { this.relId = id; }
    public Relationship(Relationship other) { this.relId = other == null ? null : other.relId; }

    Rel rel() throws MatrixException {
        Rel r = KernelStore.rel(relId);
        if (r == null) throw new MatrixException("Error: #1900068: print connection failed\nError: #1500029: No business object or connection with ID '" + relId + "'");
        return r;
    }

    public String getName() { Rel r = KernelStore.rel(relId); return r == null ? "" : r.id; }
    public String getId() { return relId; }
    public String getTypeName() { Rel r = KernelStore.rel(relId); return r == null ? "" : r.type; }
    public RelationshipType getRelationshipType() { return new RelationshipType(getTypeName()); }
    /** A connection's name is its id. */
    public void setName(String name) { relId = name; }
    /** The ends read when the handle was opened: the handle still answers them after the connection is removed. */
    private String openFromId, openToId;

    public void open(Context c) throws MatrixException { Rel r = rel(); openFromId = r.fromId; openToId = r.toId; open = true; }
    public void close(Context c) throws MatrixException { open = false; }
    public boolean isOpen() { return open; }
    public boolean exists(Context c) throws MatrixException { return KernelStore.rel(relId) != null; }
    public void remove(Context c) throws MatrixException { KernelStore.disconnect(rel().id); }
    public void update(Context c) throws MatrixException { rel().modified = System.currentTimeMillis(); }
    public String getPhysicalId(Context c) throws MatrixException { return rel().physicalid; }

    public BusinessObject getFrom() { Rel r = KernelStore.rel(relId); return new BusinessObject(r == null ? openFromId : r.fromId); }
    public BusinessObject getTo() { Rel r = KernelStore.rel(relId); return new BusinessObject(r == null ? openToId : r.toId); }
    public BusinessObject getFrom(Context c) throws MatrixException { return new BusinessObject(rel().fromId); }
    public BusinessObject getTo(Context c) throws MatrixException { return new BusinessObject(rel().toId); }

    public AttributeList getAttributes(Context c) throws MatrixException { return BusinessObject.attributeList(rel().attrs); }
    public void addBusinessInterface(Context c, BusinessInterface i) throws MatrixException { if (!rel().interfaces.contains(i.getName())) rel().interfaces.add(i.getName()); }
    public AttributeList getAttributeValues(Context c) throws MatrixException { return BusinessObject.attributeList(rel().attrs); }
    public AttributeList getAttributeValues(Context c, boolean details) throws MatrixException { return BusinessObject.attributeList(rel().attrs); }
    public AttributeList getAttributeValues(Context c, StringList names) throws MatrixException {
        AttributeList l = new AttributeList();
        for (Object n : names) l.add(attr((String) n));
        return l;
    }
    public Attribute getAttributeValues(Context c, String name) throws MatrixException { return attr(name); }
    private Attribute attr(String name) throws MatrixException {
        String v = rel().attrs.get(name);
        if (v == null) throw new MatrixException("Error: #1900068: print connection failed\nError: #1500023: Attribute '" + name + "' does not exist");
        return new Attribute(new AttributeType(name), v);
    }
    public void setAttributeValue(Context c, String name, String value) throws MatrixException { setAttr(name, value); }
    public void setAttributeValues(Context c, AttributeList attrs) throws MatrixException {
        if (attrs != null) for (Attribute a : attrs) setAttr(a.getName(), a.getValue());
    }
    public void setAttributes(Context c, AttributeList attrs) throws MatrixException {
        if (attrs != null) for (Attribute a : attrs) setAttr(a.getName(), a.getValue());
    }
    private void setAttr(String name, String value) throws MatrixException {
        KernelStore.setAttribute(rel().attrs, name, value, "connection");
        rel().modified = System.currentTimeMillis();
    }

    public static RelationshipWithSelectList getSelectRelationshipData(Context c, StringList ids, StringList selects) throws MatrixException {
        return getSelectRelationshipData(c, ids.toStringArray(), selects);
    }
    public static RelationshipWithSelectList getSelectRelationshipData(Context c, String[] ids, StringList selects) throws MatrixException {
        RelationshipWithSelectList l = new RelationshipWithSelectList();
        if (ids == null) return l;
        for (String id : ids) {
            Rel r = KernelStore.rel(id);
            if (r == null) throw new MatrixException("Error: #1900068: print connection failed\nError: #1500029: No business object or connection with ID '" + id + "'");
            l.add(new RelationshipWithSelect(r, selects));
        }
        return l;
    }

    @Override public String toString() { return relId; }
    @Override public boolean equals(Object o) { return o instanceof Relationship && String.valueOf(relId).equals(String.valueOf(((Relationship) o).relId)); }
    @Override public int hashCode() { return String.valueOf(relId).hashCode(); }
}
