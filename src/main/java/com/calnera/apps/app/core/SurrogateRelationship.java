/*
 * Wraps one connection, held as a DomainRelationship together with its id, and reads and changes
 * it on the server; calls that need a context take it from RunningState. Methods that write call
 * checkActiveTransaction first, and Matrix errors are rethrown as unchecked FrameworkException.
 * Connecting further objects or relationships goes through an MQL ConnectionCommand, after which
 * QueryConnection looks up the new connection so its id can be wrapped in a new
 * SurrogateRelationship. Queries for related items are delegated to a fresh RelToRelQuery keyed by
 * this relationship's id.
 */
package com.calnera.apps.app.core;

import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelToRelQuery;
import com.calnera.apps.app.core.mql.ConnectionCommand;
import com.calnera.apps.app.core.mql.ModifyRelationCommand;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.domain.DomainRelationship;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SurrogateRelationship extends Surrogate implements Checkee {
    /**
     * getFrom, getTo and getTypeName open this relationship before reading from it.
     */
    private DomainRelationship relationship = null;

    /**
     * Set directly by the id constructor, or read from the server by the DomainRelationship
     * constructor.
     */
    private String relationshipId = null;

    public SurrogateRelationship(String id) {
        try {
            relationshipId = id;
            relationship = DomainRelationship.newInstance(RunningState.getContext(), id);
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        }
    }
    
    protected SurrogateRelationship(DomainRelationship r) {
        relationship = r;
        // initialize the property values
        if (relationshipId == null) {
            // Asks for the "id[connection]" selectable and takes the first returned value; a
            // missing or empty result raises an exception that is rethrown as FrameworkException.
            try {
                StringList list = new StringList();
                list.add("id[connection]");

                relationshipId = (String) ((StringList) relationship.getRelationshipData(RunningState.getContext(), list).get("id[connection]")).firstElement();
            } catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
    }

    /**
     * Closes the SurrogateRelationship
     *
     * @exception FrameworkException
     *                if any error occurs
     */
    public void close() {
        try {
            relationship.close(RunningState.getContext());
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get the data item for specific key map.
     */
    public Map<String, String> getData(List<String> key) {
        try {
            // Keys are copied into a StringList in order. For each selectable only the first
            // returned value is kept, and keys with no values are left out of the map, so callers
            // should expect missing keys rather than empty strings.
            StringList list =new StringList(key.size());
            for(String s : key) {
                list.add(s);
            }
            Map<String, StringList> data = relationship.getRelationshipData(RunningState.getContext(), list);

            Map<String, String> map = new HashMap<String, String>();
            for (Map.Entry<String, StringList> entry : data.entrySet()) {
                StringList sl = entry.getValue();
                if (sl.size() > 0) {
                    map.put(entry.getKey(), (String) sl.get(0));
                }
            }
                return map;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get the data item for the specific key.
     */
    public String getData(String key) {
        try {
            StringList list = new StringList();
            list.add(key);
            // Unlike the list form, a key with no value yields the empty string.
            StringList data = (StringList) relationship.getRelationshipData(RunningState.getContext(), list).get(key);

            String rtn = "";
            if (data != null && data.size() > 0) {
                rtn = (String) data.get(0);
            }
            return rtn;
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Opens the SurrogateRelationship
     *
     * @exception FrameworkException
     *                if any error occurs
     */
    public void open() {
        try {
            relationship.open(RunningState.getContext());

        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Update the relationship
     *
     * @throws FrameworkException
     *             if any error occurs
     */
    public void update() {
        try {
            checkActiveTransaction();
            relationship.update(RunningState.getContext());
        } catch (MatrixException ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Get the ID of the relationship
     */
    public String getId() {
        return relationshipId;
    }

    /**
     * Each call builds a new RelToRelQuery; forward, the optional where clause and the selectable
     * keys are passed through unchanged.
     */
    public List<Map<String, String>> getRelatedObjects(String connectionPattern, String objectPattern, boolean forward) {
        return new RelToRelQuery().getRelatedObjects(getId(), connectionPattern, objectPattern, forward);
    }

    public List<Map<String, String>> getRelatedObjects(String connectionPattern, String objectPattern, boolean forward, String where) {
        return new RelToRelQuery().getRelatedObjects(getId(), connectionPattern, objectPattern, forward, where);
    }

    public List<Map<String, String>> getRelatedObjects(String connectionPattern, String objectPattern, boolean forward, String where, String... keys) {
        return new RelToRelQuery().getRelatedObjects(getId(), connectionPattern, objectPattern, forward, where, keys);
    }

    /**
     * Passes forward as true, while getFromRelatedObjects passes false; pattern is used as the
     * connection pattern and expand as the object pattern.
     */
    public List<Map<String, String>> getToRelatedObjects(String pattern, String expand) {
        return getRelatedObjects(pattern, expand, true);
    }

    public List<Map<String, String>> getFromRelatedObjects(String pattern, String expand) {
        return getRelatedObjects(pattern, expand, false);
    }

    public SurrogateRelationship addToObject(String pattern, SurrogateObject obj) {
        return addToObject(pattern, obj.getObjectId());
    }

    /**
     * Connects this relationship and the object with pattern, then finds the new connection by the
     * object id, this id and the same pattern, and wraps the "id" value found.
     */
    public SurrogateRelationship addToObject(String pattern, String objectId) {
        checkActiveTransaction();
        new ConnectionCommand(pattern, true, getId(), false, objectId).execute();
        String relId = new QueryConnection().getRelationDetail(objectId, null, null, getId(), pattern).get("id");
        return new SurrogateRelationship(relId);
    }

    /**
     * Across the three connect methods, each boolean passed to ConnectionCommand is true exactly
     * where the id after it is a relationship id; here both are.
     */
    public SurrogateRelationship addToRelation(String pattern, String relationshipId) {
        checkActiveTransaction();
        new ConnectionCommand(pattern, true, getId(), true, relationshipId).execute();

        String relId = new QueryConnection().getRelationDetail(null, null, relationshipId, getId(), pattern).get("id");
        return new SurrogateRelationship(relId);
    }

    public SurrogateRelationship addFromObject(String pattern, SurrogateObject obj) {
        return addFromObject(pattern, obj.getObjectId());
    }

    /**
     * Puts the object id first and this id last in the command, and the lookup passes them in the
     * matching swapped positions.
     */
    public SurrogateRelationship addFromObject(String pattern, String objectId) {
        checkActiveTransaction();
        new ConnectionCommand(pattern, false, objectId, true, getId()).execute();
        String relId = new QueryConnection().getRelationDetail(null, objectId, getId(), null, pattern).get("id");
        return new SurrogateRelationship(relId);
    }

    /**
     * Static, so it works on ids alone without an instance; all given ids go to one disconnect
     * call.
     */
    public static void disconnect(String... rids) {
        try {
            checkActiveTransaction();
            DomainRelationship.disconnect(RunningState.getContext(), rids);
        } catch (com.calnera.apps.domain.util.FrameworkException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the relationship object
     *
     * @return The relationship object
     */
    protected DomainRelationship getDomainRelationship() {
        return relationship;
    }

    /**
     * Returns a map containing the values of all attributes
     *
     * @return A map containing the values of the attributes
     */
    public Map<String, String> getAttributeValues() {
        try {
            return relationship.getAttributeMap(RunningState.getContext(), true);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * Return a string map containing the values of the attributes
     *
     * @param names
     *            The attribute names
     * @return A map containing the values of the attributes
     */
    public Map<String, String> getAttributeValues(String... names) {
        // Names are copied into a StringList for one server call, and the map holds only the
        // attributes that come back, keyed by each Attribute's own name.
        try {
            Map<String, String> map = new HashMap<String, String>();
            StringList nam =new StringList();
            for (String name : names) {
                nam.add(name);
            }

            AttributeList list = relationship.getAttributeValues(RunningState.getContext(), nam);
            for (int i = 0, count = list.size(); i < count; i++) {
                Attribute attr = (Attribute) list.get(i);
                map.put(attr.getName(), attr.getValue());
            }

            return map;

        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public void setAttributeValues(Map<String, String> attrs) {
        try {
            checkActiveTransaction();
            relationship.setAttributeValues(RunningState.getContext(), attrs);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

    }

    /**
     * Returns the value of the attribute
     *
     * @param name
     *            The attribute name
     * @return The value of the attribute
     */
    public String getAttributeValue(String name) {
        try {
            return relationship.getAttributeValue(RunningState.getContext(), name);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
    }

    public void setAttributeValue(String name, String value) {
        try {
            checkActiveTransaction();
            relationship.setAttributeValue(RunningState.getContext(), name, value);
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }

    }

    public SurrogateObject getFrom() {
        try {
            // Opens the relationship first so the from end can be read. The end is returned as a
            // plain SurrogateObject built from its id, not through SurrogateObjectFactory, so no
            // type-specific subclass is used; getTo works the same way.
            relationship.open(RunningState.getContext());
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return new SurrogateObject(relationship.getFrom().getObjectId());
    }

    public SurrogateObject getTo() {
        try {
            relationship.open(RunningState.getContext());
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return new SurrogateObject(relationship.getTo().getObjectId());
    }

    public String getTypeName() {
        try {
            relationship.open(RunningState.getContext());
        } catch (MatrixException e) {
            throw new FrameworkException(e);
        }
        return relationship.getTypeName();
    }

    public List<Map<String, String>> getRelatedRelationships(String connectionPattern, String pattern, boolean from) {
        return new RelToRelQuery().getRelatedRelationships(getId(), connectionPattern, pattern, from, null);
    }

    public List<Map<String, String>> getRelatedRelationships(String connectionPattern, String pattern, boolean from, String where) {
        return new RelToRelQuery().getRelatedRelationships(getId(), connectionPattern, pattern, from, where);
    }

    public void addInterface(String name) {
        checkActiveTransaction();

        // Builds an MQL modify action with the name in single quotes, so name Foo gives add
        // interface 'Foo', applied to this connection id by ModifyRelationCommand; removeInterface
        // does the same with remove.
        String action = "add interface '" + name + "'";
        new ModifyRelationCommand(getId(), action).execute();
    }

    public void removeInterface(String name) {
        checkActiveTransaction();

        String action = "remove interface '" + name + "'";
        new ModifyRelationCommand(getId(), action).execute();
    }
}
