// Stand-in for the product-data kernel (host program): a business object handle (by id or type/name/revision) and the operations the project calls on it.
package matrix.db;

import java.util.ArrayList;
import java.util.List;

import matrix.db.KernelStore.Obj;
import matrix.db.KernelStore.Rel;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/** Public methods never call other overridable ones: subclasses of the project override many of them. */
public class BusinessObject {
    protected String objectId;
    protected String typeName = "";
    protected String objName = "";
    protected String revision = "";
    protected String vaultName = "";
    private boolean open;

    public BusinessObject() { }
    public BusinessObject(String id) { this.objectId = id; refresh(); }
    public BusinessObject(BusinessObject other) {
        objectId = other.objectId;
        typeName = other.typeName;
        objName = other.objName;
        revision = other.revision;
        vaultName = other.vaultName;
    }
    public BusinessObject(String type, String name, String revision, String vault) {
        this.typeName = type == null ? "" : type;
        this.objName = name == null ? "" : name;
        this.revision = revision == null ? "" : revision;
        this.vaultName = vault == null ? "" : vault;
        Obj o = KernelStore.find(typeName, objName, this.revision);
        if (o != null) objectId = o.id;
    }

    /** Re-reads type, name, revision and vault from the store. */
    private void refresh() {
        Obj o = KernelStore.obj(objectId);
        if (o != null) {
            objectId = o.id;
            typeName = o.type;
            objName = o.name;
            revision = o.revision;
            vaultName = o.vault;
        }
    }

    Obj obj() throws MatrixException {
        Obj o = objectId != null ? KernelStore.obj(objectId) : KernelStore.find(typeName, objName, revision);
        if (o == null) {
            throw new MatrixException("Error: #1900068: business object failed\nError: #1500029: No business object '"
                + (objectId != null ? objectId : typeName + " " + objName + " " + revision) + "'");
        }
        objectId = o.id;
        return o;
    }

    // ---- identity ----
    public String getObjectId() { if (objectId == null) { Obj o = KernelStore.find(typeName, objName, revision); if (o != null) objectId = o.id; } return objectId == null ? "" : objectId; }
    public String getObjectId(Context c) throws MatrixException { return obj().id; }
    public void setObjectId(String id) { objectId = id; refresh(); }
    public String getTypeName() { refresh(); return typeName; }
    public String getName() { refresh(); return objName; }
    public String getRevision() { refresh(); return revision; }
    public String getVault() { refresh(); return vaultName; }
    public BusinessType getBusinessType(Context c) throws MatrixException { return new BusinessType(obj().type, new Vault(obj().vault)); }
    public String getUniqueName() { return getTypeName() + " " + getName() + " " + getRevision(); }
    public String getShortUniqueName() { return typeName + " " + objName + " " + revision; }
    public void setName(String n) { objName = n; }
    public void setRevision(String r) { revision = r; }
    public void setVault(String v) { vaultName = v; }

    // ---- open/close (the store needs neither) ----
    public void open(Context c) throws MatrixException { obj(); open = true; refresh(); }
    public void open(Context c, boolean b) throws MatrixException { obj(); open = true; refresh(); }
    public void close(Context c) throws MatrixException { open = false; }
    public boolean isOpen() { return open; }
    public boolean exists(Context c) throws MatrixException { return (objectId != null ? KernelStore.obj(objectId) : KernelStore.find(typeName, objName, revision)) != null; }
    /**
     * Setters such as setName(String), setRevision and setVault(String) change only this handle's
     * fields, and this update pushes none of them into the store; it only stamps the modified
     * time, whereas the kernel's update writes such pending changes to the object.
     */
    public void update(Context c) throws MatrixException { obj().modified = System.currentTimeMillis(); }

    // ---- life ----
    public void create(Context c, String policy) throws MatrixException { doCreate(c, policy); }
    private void doCreate(Context c, String policy) throws MatrixException {
        Obj o = KernelStore.create(c, typeName, objName, revision, policy, vaultName, null);
        objectId = o.id;
        refresh();
    }
    public void create(Context c, String type, String name, String rev, String policy, String vault) throws MatrixException {
        typeName = type;
        objName = name;
        revision = rev == null ? "" : rev;
        vaultName = vault == null ? "" : vault;
        doCreate(c, policy);
    }
    public static BusinessObject create(Context c, CreateParameters p) throws MatrixException {
        BusinessObject b = new BusinessObject(p.type, p.name, p.revision, p.vault);
        b.doCreate(c, p.policy);
        if (p.attributes != null) for (java.util.Map.Entry<String, String> e : p.attributes.entrySet()) b.setAttr(e.getKey(), e.getValue());
        return b;
    }
    public void remove(Context c) throws MatrixException { KernelStore.delete(obj().id); }

    public BusinessObject revise(Context c, String newRev, String vault) throws MatrixException { return doRevise(c, newRev, vault); }
    private BusinessObject doRevise(Context c, String newRev, String vault) throws MatrixException {
        Obj o = obj();
        Obj n = KernelStore.create(c, o.type, o.name, newRev, o.policy, vault == null || vault.isEmpty() ? o.vault : vault, null);
        n.attrs.putAll(o.attrs);
        n.description = o.description;
        return new BusinessObject(n.id);
    }
    /** Puts this object after previous in its revision sequence: this store reads a sequence from type and name, so it only checks both objects exist. */
    public void revise(Context c, BusinessObject previous, boolean b) throws MatrixException { obj(); previous.obj(); }
    /** Callers pass (context, null, new revision, vault, copy files). */
    public BusinessObject revise(Context c, String currentRev, String newRev, String vault, boolean copyFiles) throws MatrixException { return doRevise(c, newRev, vault); }
    public BusinessObject revise(Context c, String currentRev, String newRev, String vault, String physicalId, boolean copyFiles, boolean b2) throws MatrixException {
        return doRevise(c, newRev, vault);
    }
    /** A copy with the files (Document's versioning keeps the replaced file in such a copy). */
    public BusinessObject clone(Context c, String name, String rev, String vault) throws MatrixException { return doClone(c, name, rev, vault, true); }
    private BusinessObject doClone(Context c, String name, String rev, String vault, boolean copyFiles) throws MatrixException {
        Obj o = obj();
        Obj n = KernelStore.create(c, o.type, name, rev, o.policy, vault == null || vault.isEmpty() ? o.vault : vault, null);
        n.attrs.putAll(o.attrs);
        n.description = o.description;
        if (copyFiles) KernelStore.copyFiles(o, n, null, null, false);
        return new BusinessObject(n.id);
    }
    public BusinessObject clone(Context c, String name, String rev, String vault, boolean copyFiles) throws MatrixException { return doClone(c, name, rev, vault, copyFiles); }
    /** A copy under a new name and revision; a type other than null or "" also changes the type. */
    public BusinessObject clone(Context c, String type, String name, String rev, String vault, boolean copyFiles) throws MatrixException {
        BusinessObject b = doClone(c, name, rev, vault, copyFiles);
        if (type != null && !type.isEmpty()) KernelStore.obj(b.getObjectId()).type = type;
        return b;
    }
    public BusinessObject change(Context c, String type, String name, String rev, String vault, String policy) throws MatrixException {
        return doChange(type, name, rev, vault, policy);
    }
    private BusinessObject doChange(String type, String name, String rev, String vault, String policy) throws MatrixException {
        Obj o = obj();
        if (type != null && !type.isEmpty()) o.type = type;
        if (name != null && !name.isEmpty()) o.name = name;
        if (rev != null) o.revision = rev;
        if (vault != null && !vault.isEmpty()) o.vault = vault;
        if (policy != null && !policy.isEmpty()) o.policy = policy;
        o.modified = System.currentTimeMillis();
        refresh();
        return this;
    }

    public BusinessObject getPreviousRevision(Context c) throws MatrixException { return revisionAt(c, -1); }
    public BusinessObject getNextRevision(Context c) throws MatrixException { return revisionAt(c, 1); }
    public BusinessObject getLastRevision(Context c) throws MatrixException { return revisionAt(c, Integer.MAX_VALUE); }
    /** The revision that would follow this one in the policy's sequence. */
    public String getNextSequence(Context c) throws MatrixException { return KernelMql.nextRevision(obj()); }
    /** This store keeps one revision sequence, so the next major revision is the next in it. */
    public String getNextMajorSequence(Context c) throws MatrixException { return KernelMql.nextRevision(obj()); }
    public BusinessObjectList getRevisions(Context c) throws MatrixException {
        BusinessObjectList l = new BusinessObjectList();
        for (String id : KernelSelect.values(obj(), "revisions.id")) l.add(new BusinessObject(id));
        return l;
    }
    private BusinessObject revisionAt(Context c, int delta) throws MatrixException {
        List<String> ids = KernelSelect.values(obj(), "revisions.id");
        int me = ids.indexOf(obj().id);
        int at = delta == Integer.MAX_VALUE ? ids.size() - 1 : me + delta;
        if (at < 0 || at >= ids.size()) return new BusinessObject("", "", "", "");
        return new BusinessObject(ids.get(at));
    }

    // ---- basics ----
    public String getDescription(Context c) throws MatrixException { return obj().description; }
    public void setDescription(Context c, String d) throws MatrixException { obj().description = d == null ? "" : d; obj().modified = System.currentTimeMillis(); }
    public String getDescription() { Obj o = KernelStore.obj(objectId); return o == null ? "" : o.description; }
    public void setDescription(String d) { Obj o = KernelStore.obj(objectId); if (o != null) o.description = d == null ? "" : d; }
    public User getOwner(Context c) throws MatrixException { return new User(obj().owner); }
    public User getOwner() { Obj o = KernelStore.obj(objectId); return new User(o == null ? "" : o.owner); }
    public void setOwner(Context c, String owner) throws MatrixException { obj().owner = owner; }
    public void setOwner(String owner) { Obj o = KernelStore.obj(objectId); if (o != null) o.owner = owner; }
    /** The object's project (second alternate owner); the stand-in keeps none, as its "project" select. */
    public User getAltOwner2(Context c) throws MatrixException { obj(); return new User(""); }
    public Policy getPolicy(Context c) throws MatrixException { return new Policy(obj().policy); }
    public Policy getPolicy() { Obj o = KernelStore.obj(objectId); return new Policy(o == null ? "" : o.policy); }
    public void setPolicy(Context c, String policy) throws MatrixException { obj().policy = policy; }
    public BusinessObjectBasics getBasics(Context c) throws MatrixException { return new BusinessObjectBasics(obj()); }
    public State getCurrentState(Context c) throws MatrixException { return new State(obj().current); }
    public StateList getStates(Context c) throws MatrixException {
        StateList l = new StateList();
        KernelStore.Admin p = KernelStore.findAdmin("policy", obj().policy);
        if (p != null) for (String s : p.states) {
            State st = new State(s);
            st.setCurrent(s.equals(obj().current));
            l.add(st);
        }
        return l;
    }
    /**
     * Promote and demote move one step along the policy's states with no checks, triggers or
     * signatures; the kernel refuses a promote while required signatures are unapproved or a check
     * fails.
     */
    public void promote(Context c) throws MatrixException { moveState(1); }
    public void demote(Context c) throws MatrixException { moveState(-1); }
    /** Sets the object straight to the named state of its policy (the flag is not used here). */
    public void setState(Context c, String state, boolean override) throws MatrixException { changeState(c, state); }
    void changeState(Context c, String state) throws MatrixException {
        KernelStore.Admin p = KernelStore.findAdmin("policy", obj().policy);
        if (p == null || !p.states.contains(state)) throw new MatrixException("Error: #1900068: modify business object failed\nError: #1500081: State '" + state + "' not found in policy '" + obj().policy + "'");
        obj().current = state;
    }
    private void moveState(int d) throws MatrixException {
        Obj o = obj();
        KernelStore.Admin p = KernelStore.findAdmin("policy", o.policy);
        int i = p == null ? -1 : p.states.indexOf(o.current);
        if (i < 0 || i + d < 0 || i + d >= p.states.size()) {
            throw new MatrixException("Error: #1900068: " + (d > 0 ? "promote" : "demote") + " business object failed\nError: #1500203: Business object '" + o.type + " " + o.name + " " + o.revision + "' cannot be " + (d > 0 ? "promoted" : "demoted") + " from state '" + o.current + "'");
        }
        o.current = p.states.get(i + d);
        o.modified = System.currentTimeMillis();
        o.history.add((d > 0 ? "promote" : "demote") + " - time: " + KernelStore.formatDate(o.modified) + "  state: " + o.current);
    }
    public boolean isLocked(Context c) throws MatrixException { return !obj().locker.isEmpty(); }
    /**
     * Takes the lock even when another user already holds it; the kernel refuses to lock an object
     * that is already locked.
     */
    public void lock(Context c) throws MatrixException { obj().locker = c.getUser(); }
    public void lockForUpdate(Context c) throws MatrixException { obj().locker = c.getUser(); }
    public StringList getHistory(Context c) throws MatrixException { return new StringList(obj().history); }
    public void setName(Context c, String n) throws MatrixException { obj().name = n; objName = n; }
    public void setVault(Context c, String v) throws MatrixException { obj().vault = v; vaultName = v; }
    public void setVault(Context c, Vault v) throws MatrixException { obj().vault = v.getName(); vaultName = v.getName(); }
    public void setPolicy(Context c, Policy p) throws MatrixException { obj().policy = p.getName(); }
    public void setPolicy(Policy p) throws MatrixException { obj().policy = p.getName(); }
    public void setOwner(Context c, User u) throws MatrixException { obj().owner = u.getName(); }
    public void enablePromotionToState(Context c, State s) throws MatrixException { }
    public void disablePromotionToState(Context c, State s) throws MatrixException { }
    public void unlock(Context c) throws MatrixException { obj().locker = ""; }
    /**
     * Records only the interface's name: its attributes are not added to the object, so
     * getAttributeValue on one of them still throws here, unlike the kernel, which gives the
     * object the interface's attributes.
     */
    public void addInterface(Context c, BusinessInterface i) throws MatrixException { if (!obj().interfaces.contains(i.getName())) obj().interfaces.add(i.getName()); }

    // ---- attributes ----
    public BusinessObjectAttributes getAttributes(Context c) throws MatrixException { return new BusinessObjectAttributes(attributeList(obj().attrs)); }
    public BusinessObjectAttributes getAttributes(Context c, boolean hidden) throws MatrixException { return new BusinessObjectAttributes(attributeList(obj().attrs)); }
    public AttributeList getAttributeValues(Context c) throws MatrixException { return attributeList(obj().attrs); }
    public AttributeList getAttributeValues(Context c, boolean details) throws MatrixException { return attributeList(obj().attrs); }
    public AttributeList getAttributeValues(Context c, StringList names) throws MatrixException { return attrs(names); }
    public AttributeList getAttributes(Context c, StringList names) throws MatrixException { return attrs(names); }
    public AttributeList getAttributes(Context c, StringList names, boolean nativeOnly) throws MatrixException { return attrs(names); }
    public AttributeList getAttributeValues(Context c, StringList names, boolean nativeOnly) throws MatrixException { return attrs(names); }
    private AttributeList attrs(StringList names) throws MatrixException {
        AttributeList l = new AttributeList();
        for (Object n : names) l.add(attr((String) n));
        return l;
    }
    public AttributeWithUnitsList getAttributesWithUnits(Context c, StringList names, boolean nativeOnly, String system) throws MatrixException {
        AttributeWithUnitsList l = new AttributeWithUnitsList();
        // Each value is repeated as database, input and system value with empty units, and the
        // unit system argument is ignored; the kernel gives a measured attribute's units and its
        // value converted to that system.
        for (Object n : names) { String v = attr((String) n).getValue(); l.add(new AttributeWithUnits((String) n, v, "", v, "", v, "")); }
        return l;
    }
    public Attribute getAttributeValues(Context c, String name) throws MatrixException { return attr(name); }
    private Attribute attr(String name) throws MatrixException {
        String v = obj().attrs.get(name);
        if (v == null) throw new MatrixException("Error: #1900068: print business object failed\nError: #1500023: Attribute '" + name + "' does not exist");
        return new Attribute(new AttributeType(name), v);
    }
    public String getAttributeValue(Context c, String name) throws MatrixException { return attr(name).getValue(); }
    public void setAttributeValue(Context c, String name, String value) throws MatrixException { setAttr(name, value); }
    public void setAttributeValues(Context c, AttributeList attrs) throws MatrixException {
        if (attrs != null) for (Attribute a : attrs) setAttr(a.getName(), a.getValue());
    }
    public void setAttributes(Context c, AttributeList attrs) throws MatrixException {
        if (attrs != null) for (Attribute a : attrs) setAttr(a.getName(), a.getValue());
    }
    private void setAttr(String name, String value) throws MatrixException {
        Obj o = obj();
        KernelStore.setAttribute(o.attrs, name, value, "business object");
        o.modified = System.currentTimeMillis();
    }
    static AttributeList attributeList(java.util.Map<String, String> attrs) {
        AttributeList l = new AttributeList();
        attrs.forEach((k, v) -> l.add(new Attribute(new AttributeType(k), v)));
        return l;
    }

    // ---- connections ----
    public Relationship connect(Context c, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException { return doConnect(type.getName(), isFrom, other); }
    private Relationship doConnect(String type, boolean isFrom, BusinessObject other) throws MatrixException {
        Rel r = isFrom ? KernelStore.connect(type, obj().id, other.obj().id) : KernelStore.connect(type, other.obj().id, obj().id);
        return new Relationship(r.id);
    }
    public Relationship connect(Context c, ConnectParameters p) throws MatrixException {
        Rel r = p.from ? KernelStore.connect(p.relType, obj().id, p.target) : KernelStore.connect(p.relType, p.target, obj().id);
        if (p.attributes != null) for (Attribute a : p.attributes) KernelStore.setAttribute(r.attrs, a.getName(), a.getValue(), "connection");
        return new Relationship(r.id);
    }
    public void disconnect(Context c, RelationshipType type, boolean isFrom, BusinessObject other) throws MatrixException {
        String from = isFrom ? obj().id : other.obj().id, to = isFrom ? other.obj().id : obj().id;
        for (Rel r : KernelStore.rels()) {
            if (r.type.equals(type.getName()) && from.equals(r.fromId) && to.equals(r.toId)) { KernelStore.disconnect(r.id); return; }
        }
        throw new MatrixException("Error: #1900068: disconnect business object failed\nError: #1500112: No connection '" + type.getName() + "' found");
    }
    public RelationshipList getFromRelationship(Context c) throws MatrixException { return rels(true); }
    public RelationshipList getToRelationship(Context c) throws MatrixException { return rels(false); }
    public RelationshipList getAllRelationship(Context c) throws MatrixException { RelationshipList l = rels(true); l.addAll(rels(false)); return l; }
    public RelationshipList getAllRelationship(Context c, short levels, boolean fromRoot) throws MatrixException { RelationshipList l = rels(true); l.addAll(rels(false)); return l; }
    public void disconnect(Context c, Relationship r) throws MatrixException { KernelStore.disconnect(r.rel().id); }
    private RelationshipList rels(boolean from) throws MatrixException {
        String id = obj().id;
        RelationshipList l = new RelationshipList();
        for (Rel r : KernelStore.rels()) if (id.equals(from ? r.fromId : r.toId)) l.add(new Relationship(r.id));
        return l;
    }

    // ---- expansion ----
    public ExpansionWithSelect expandSelect(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                            boolean getTo, boolean getFrom, short level) throws MatrixException {
        return doExpand(c, relPattern, typePattern, objSelects, relSelects, getTo, getFrom, level, null, null, 0);
    }
    public ExpansionWithSelect expandSelect(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                            boolean getTo, boolean getFrom, short level, String objWhere, String relWhere) throws MatrixException {
        return doExpand(c, relPattern, typePattern, objSelects, relSelects, getTo, getFrom, level, objWhere, relWhere, 0);
    }
    public ExpansionWithSelect expandSelect(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                            boolean getTo, boolean getFrom, short level, String objWhere, String relWhere, boolean checkHidden) throws MatrixException {
        return doExpand(c, relPattern, typePattern, objSelects, relSelects, getTo, getFrom, level, objWhere, relWhere, 0);
    }
    private ExpansionWithSelect doExpand(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                         boolean getTo, boolean getFrom, int level, String objWhere, String relWhere, int limit) throws MatrixException {
        List<KernelExpand.Row> rows = KernelExpand.expand(c, obj(), relPattern, typePattern, getTo, getFrom, level, objWhere, relWhere, limit);
        return new ExpansionWithSelect(this, KernelExpand.select(rows, objSelects, relSelects));
    }
    public ExpansionIterator getExpansionIterator(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                                  boolean getTo, boolean getFrom, short level, String objWhere, String relWhere, short limit,
                                                  boolean checkHidden, boolean preventDuplicates, short pageSize) throws MatrixException {
        return new ExpansionIterator(doExpand(c, relPattern, typePattern, objSelects, relSelects, getTo, getFrom, level, objWhere, relWhere, limit).getRelationships());
    }
    public ExpansionIterator getExpansionIterator(Context c, String relPattern, String typePattern, StringList objSelects, StringList relSelects,
                                                  boolean getTo, boolean getFrom, short level, String objWhere, String relWhere, short limit,
                                                  boolean checkHidden, boolean preventDuplicates, short pageSize, boolean b) throws MatrixException {
        return new ExpansionIterator(doExpand(c, relPattern, typePattern, objSelects, relSelects, getTo, getFrom, level, objWhere, relWhere, limit).getRelationships());
    }
    /** Both directions, levels deep, objects of typePattern over connections of relPattern. */
    public Expansion expand(Context c, short levels, String typePattern, String relPattern) throws MatrixException {
        return new Expansion(this, KernelExpand.select(KernelExpand.expand(c, obj(), relPattern, typePattern, true, true, levels, null, null, 0), null, null));
    }
    public Expansion expand(Context c, short levels, String typePattern, String relPattern, short mode, boolean objectOriented) throws MatrixException {
        return new Expansion(this, KernelExpand.select(KernelExpand.expand(c, obj(), relPattern, typePattern, true, true, levels, null, null, 0), null, null));
    }

    // ---- selects ----
    public BusinessObjectWithSelect select(Context c, StringList selects) throws MatrixException {
        return new BusinessObjectWithSelect(obj().id, new SelectedData(obj(), selects));
    }
    public BusinessObjectWithSelect select(Context c, SelectList selects) throws MatrixException { return new BusinessObjectWithSelect(obj().id, new SelectedData(obj(), selects)); }

    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context c, String[] ids, StringList selects) throws MatrixException {
        BusinessObjectWithSelectList l = new BusinessObjectWithSelectList();
        if (ids == null) return l;
        for (String id : ids) {
            Obj o = KernelStore.objOrThrow(id);
            l.add(new BusinessObjectWithSelect(o.id, new SelectedData(o, selects)));
        }
        return l;
    }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context c, String[] ids, StringList selects, boolean preventDuplicates) throws MatrixException {
        return getSelectBusinessObjectData(c, ids, selects);
    }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context c, String[] ids, SelectList selects) throws MatrixException {
        return getSelectBusinessObjectData(c, ids, (StringList) selects);
    }
    public static BusinessObjectWithSelectList getSelectBusinessObjectData(Context c, StringList ids, StringList selects, boolean preventDuplicates) throws MatrixException {
        return getSelectBusinessObjectData(c, ids.toStringArray(), selects);
    }

    public String getPhysicalId(Context c) throws MatrixException { return obj().physicalid; }
    public BusinessInterfaceList getBusinessInterfaces(Context c) throws MatrixException { return interfaces(); }
    public BusinessInterfaceList getBusinessInterfaces(Context c, boolean inherited) throws MatrixException { return interfaces(); }
    private BusinessInterfaceList interfaces() throws MatrixException {
        BusinessInterfaceList l = new BusinessInterfaceList();
        for (String i : obj().interfaces) l.add(new BusinessInterface(i, new Vault(obj().vault)));
        return l;
    }
    public void addBusinessInterface(Context c, BusinessInterface i) throws MatrixException { if (!obj().interfaces.contains(i.getName())) obj().interfaces.add(i.getName()); }

    // ---- access and signatures: this kernel grants every access and keeps no signatures ----
    public boolean checkAccess(Context c, short access) throws MatrixException { obj(); return true; }
    /** The kernel keeps no access rules: every user holds every access on every object. */
    public AccessMask getAccessMask(Context c) throws MatrixException { obj(); AccessMask a = new AccessMask(); a.setAllAccess(true); return a; }
    /** Every grant on the object: grants are not kept, so none. */
    public AccessList getAccessAll(Context c) throws MatrixException { obj(); return new AccessList(); }
    /** The grants to a grantee, and the grants by a grantor: grants are not kept, so none. */
    public AccessList getAccessForGrantee(Context c, String grantee) throws MatrixException { obj(); return new AccessList(); }
    public AccessList getAccessForGrantor(Context c, String grantor) throws MatrixException { obj(); return new AccessList(); }
    /** The users granted access on the object: grants are not kept, so none. */
    public StringList getGrantees(Context c) throws MatrixException { obj(); return new StringList(); }
    /** Grants are not kept: the grant of a grantee by a grantor is an access with no bits. */
    public Access getAccessForGranteeGrantor(Context c, String grantee, String grantor) throws MatrixException {
        obj(); Access a = new Access(); a.setUser(grantee); a.setGrantor(grantor); return a;
    }
    /**
     * Grants and revokes do nothing here, as no grants are kept; in the kernel they add or remove
     * the listed grants on each object.
     */
    public static void grantAccessRights(Context c, BusinessObjectList objs, AccessList access) throws MatrixException { }
    public static void grantAccessRights(Context c, BusinessObjectList objs, Access access) throws MatrixException { }
    public static void revokeAccessRights(Context c, BusinessObjectList objs) throws MatrixException { }
    public static void revokeAccessRights(Context c, BusinessObjectList objs, StringList users) throws MatrixException { }
    public static void revokeAccessRights(Context c, BusinessObjectList objs, AccessList access) throws MatrixException { }
    public SignatureList getSignatures(Context c, String fromState, String toState) throws MatrixException { obj(); return new SignatureList(); }
    public SignatureList getSignatures(Context c, State fromState, State toState) throws MatrixException { obj(); return new SignatureList(); }
    /**
     * Does nothing, as no signatures are kept; the kernel records the approval and its comment on
     * the signature.
     */
    public void approveSignature(Context c, Signature s, String comment) throws MatrixException { }

    /** Paths are not kept by this store. */
    public void addPath(Context c, String pathType, Path.Element[] elements, AttributeList attrs) throws MatrixException {
        throw new MatrixException("Error: #1900068: add path failed\nError: paths are not kept by this kernel");
    }

    /** Paths are not kept by this store: there are none to delete. */
    public void deleteAllPaths(Context c) throws MatrixException { }

    // ---- files ----
    public FileList getFiles(Context c) throws MatrixException {
        FileList l = new FileList();
        for (String[] f : obj().files) l.add(new File(f[1], f[0], Long.parseLong(f[2])));
        return l;
    }
    public FileList getFiles(Context c, String format) throws MatrixException {
        FileList l = new FileList();
        for (String[] f : obj().files) if (f[0].equals(format)) l.add(new File(f[1], f[0], Long.parseLong(f[2])));
        return l;
    }
    /** Date of the object's last change, in the kernel's date format. */
    public String getModified(Context c) throws MatrixException { return KernelStore.formatDate(obj().modified); }
    /** When the object was created (its originated date). */
    public String getCreated(Context c) throws MatrixException { return KernelStore.formatDate(obj().originated); }
    /** The policy's default format: this stand-in's policies all answer "generic". */
    public String getDefaultFormat(Context c) throws MatrixException { return "generic"; }
    /** The object's formats that hold files (a format without files lists none). */
    public FormatList getFormats(Context c) throws MatrixException {
        FormatList l = new FormatList();
        java.util.Set<String> seen = new java.util.LinkedHashSet<>();
        for (String[] f : obj().files) if (seen.add(f[0])) l.add(new Format(f[0]));
        return l;
    }
    /** Checks file dir/fileName in under format; the store keeps its bytes. */
    public void checkinFile(Context c, boolean unlock, boolean append, String host, String format, String fileName, String dir) throws MatrixException {
        // The unlock flag, host and store are not used, so the object's lock stays as it was; the
        // kernel unlocks the object when unlock is true.
        KernelStore.checkin(obj(), format, new java.io.File(dir, fileName), !append);
    }
    public void checkinFile(Context c, boolean unlock, boolean append, String host, String format, String store, String fileName, String dir) throws MatrixException {
        KernelStore.checkin(obj(), format, new java.io.File(dir, fileName), !append);
    }
    public void checkinFromServer(Context c, boolean unlock, boolean append, String format, String store, FileList files) throws MatrixException {
        // The append flag is ignored and each file is always added beside those already in the
        // format; the kernel replaces them when append is false.
        for (File f : files) KernelStore.checkin(obj(), format, new java.io.File(f.getPath().isEmpty() ? f.getName() : f.getPath()), false);
    }
    /** Writes the checked-in file into dir. */
    public void checkoutFile(Context c, boolean lock, String format, String fileName, String dir) throws MatrixException {
        // The lock flag is ignored here and in the other checkout methods; the kernel locks the
        // object for the user when lock is true.
        KernelStore.checkout(obj(), format, fileName, new java.io.File(dir));
    }
    /** Records the start date of a state of the object in its history. */
    public void startDate(Context c, String state, String date) throws MatrixException {
        obj().history.add("start date - state: " + state + " date: " + date);
    }
    /** Writes the checked-in file to out. */
    public void checkoutFile(Context c, boolean lock, String format, String fileName, java.io.OutputStream out) throws MatrixException {
        Obj o = obj();
        if (o.files.stream().noneMatch(x -> x[0].equals(format) && x[1].equals(fileName))) throw new MatrixException("Error: #1900068: checkout business object failed\nError: #1500403: No file '" + fileName + "' in format '" + format + "'");
        try { out.write(java.nio.file.Files.readAllBytes(KernelStore.stored(o, format, fileName).toPath())); } catch (java.io.IOException e) { throw new MatrixException(e.getMessage()); }
    }
    public void checkoutFiles(Context c, boolean lock, String format, FileList files, String dir) throws MatrixException {
        for (File f : files) KernelStore.checkout(obj(), format, f.getName(), new java.io.File(dir));
    }

    @Override public String toString() { refresh(); return typeName + " " + objName + " " + revision; }
    @Override public boolean equals(Object o) { return o instanceof BusinessObject && String.valueOf(objectId).equals(String.valueOf(((BusinessObject) o).objectId)); }
    @Override public int hashCode() { return String.valueOf(objectId).hashCode(); }
}
