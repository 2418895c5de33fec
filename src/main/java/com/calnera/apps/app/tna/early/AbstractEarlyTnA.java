/*
 * Base class for Early TnA objects, giving their symbolic and resolved type and policy names plus
 * helpers for the assortment-allocation relationship. Reads go through the inherited
 * getRelatedObjects, one level deep. Connecting uses connectFrom. Disconnecting either looks up
 * one relationship id for a given object, or collects ids from a query and passes them to
 * SurrogateRelationship.disconnect in one batch.
 */
package com.calnera.apps.app.tna.early;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractEarlyTnA extends TimeAndAction implements Serializable {
    private static final long serialVersionUID = 20090803L;

    public AbstractEarlyTnA() {
    }

    public AbstractEarlyTnA(String objectId) {
        super(objectId);
    }

    /**
     * Only the object id is taken from the given object.
     */
    public AbstractEarlyTnA(SurrogateObject object) {
        super(object.getObjectId());
    }

    @Override
    public String getSymbolicTypeName() {
        // The symbolic names here are what EarlyTnA.createInstance passes to create; the resolved
        // constants below are returned by getTypeName and getDefaultPolicyName.
        return "type_EarlyTnA";
    }

    @Override
    public String getTypeName() {
        return TnAConsts.TYPE_EARLY_TNA;
    }

    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_EarlyTnA";
    }

    @Override
    public String getDefaultPolicyName() {
        return TnAConsts.POLICY_EARLY_TNA;
    }

    /**
     * This method is used to get EarlyTnAAssortmentAllocation related objects
     * @param objectSelects
     * @param relationshipSelects
     * @return
     */
    public List<Map> getEarlyTnAAssortmentAllocation(List<String> objectSelects, List<String> relationshipSelects) {
        // Expands one level across the relationship with the "*" type pattern and no where
        // clauses. The caller's selects decide which keys each returned map holds.
        return getRelatedObjects(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                relationshipSelects,
                "",
                "",
                "",
                "",
                null);
    }

    /**
     * This method is used to get EarlyTnAAssortmentAllocation related objects
     * @param objectSelects
     * @param relationshipSelects
     * @param relationshipWhere
     * @return
     */
    public List<Map> getEarlyTnAAssortmentAllocation(List<String> objectSelects, List<String> relationshipSelects, String relationshipWhere) {
        // Same expansion as the two-argument form, except relationshipWhere filters which
        // relationships are followed.
        return getRelatedObjects(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION,
                "*",
                true,
                true,
                1,
                objectSelects,
                relationshipSelects,
                relationshipWhere,
                "",
                "",
                "",
                null);
    }

    /**
     * This method is used to connect EarlyTnA to EarlyTnAAssortmentAllocation
     * @param object - object to be connected
     */
    public void connectEarlyTnAAssortmentAllocation(SurrogateObject object) {
        connectFrom(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION, object);
    }

    /**
     * This method is used to disconnect all EarlyTnAAssortmentAllocation relationships
     */
    public void disconnectEarlyTnAAssortmentAllocation() {
        // Selects the related object's id; relationship selects are passed as null.
        List<String> objectSelects = new ArrayList<String>();
        objectSelects.add("id");
        List<Map> listEarlyTnAAssortmentAllocation = getRelatedObjects(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION, "*", true, true, 1,
                objectSelects, null, "", "", "", "", null);
        // The array is sized to the row count, so each row fills exactly one slot.
        String[] relationshipIds = new String[listEarlyTnAAssortmentAllocation != null ? listEarlyTnAAssortmentAllocation.size() : 0];
        int i = 0;
        for (Map earlyTnAAssortmentAllocation : listEarlyTnAAssortmentAllocation) {
            // Each row is read under the key "id[connection]", and that value becomes the
            // relationship id passed to disconnect.
            relationshipIds[i++] = (String) earlyTnAAssortmentAllocation.get("id[connection]");
        }
        SurrogateRelationship.disconnect(relationshipIds);
    }

    /**
     * This method is used to disconnect EarlyTnAAssortmentAllocation relationships
     * @param relationshipWhere - where clause
     */
    public void disconnectEarlyTnAAssortmentAllocation(String relationshipWhere) {
        List<String> objectSelects = new ArrayList<String>();
        // Here the connection id is requested directly, which matches the key read below.
        objectSelects.add("id[connection]");
        List<Map> listEarlyTnAAssortmentAllocation = getRelatedObjects(TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION, "*", true, true, 1,
                objectSelects, null, relationshipWhere, "", "", "", null);
        String[] relationshipIds = new String[listEarlyTnAAssortmentAllocation != null ? listEarlyTnAAssortmentAllocation.size() : 0];
        int i = 0;
        for (Map earlyTnAAssortmentAllocation : listEarlyTnAAssortmentAllocation) {
            relationshipIds[i++] = (String) earlyTnAAssortmentAllocation.get("id[connection]");
        }
        SurrogateRelationship.disconnect(relationshipIds);
    }

    /**
     * This method is used to disconnect EarlyTnA
     * @param object - object to be disconnected
     */
    public void disconnectEarlyTnAAssortmentAllocation(SurrogateObject object) {
        // A null or empty id means the object is not connected through this relationship, and then
        // nothing is disconnected.
        String relId = getRelationshipId(object, TnAConsts.REL_EARLY_TNA_ASSORTMENT_ALLOCATION, true);
        if (relId != null && relId.length() > 0) {
            SurrogateRelationship.disconnect(new String[]{relId});
        }
    }
}
