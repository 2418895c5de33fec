/*
 * Reports the type and default policy names of a pre-assortment line and gives it read, connect
 * and disconnect operations over seven relationships, each delegated to helpers inherited through
 * BMCDemandLine. Every reader passes a relationship constant and the caller's selectables to
 * getRelatedObjects, or to getRelatedObject for the single demand line. Connect methods hand the
 * other object to connectFrom or connectTo, depending on the relationship. Disconnect methods
 * either gather connection ids by querying a relationship and remove them in one
 * SurrogateRelationship.disconnect call, or look up and remove the one connection to a given
 * object. The class declares no instance fields, so all state comes from the inherited object
 * identity.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Type and policy names of a pre-assortment line and access to its related objects.
 */
public abstract class AbstractBMCPreAssortmentLine extends BMCDemandLine implements Serializable {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize with an InvalidClassException.
	 */
	private static final long serialVersionUID = 20090406L;

	/**
	 * Builds a line with no object id, leaving identity entirely to the no-argument superclass
	 * constructor.
	 */
	public AbstractBMCPreAssortmentLine() {
        super();
    }

    /**
     * Binds the new line to an existing object by its id through the superclass constructor.
     */
    public AbstractBMCPreAssortmentLine(String objectId) {
        super(objectId);
    }

    /**
     * Takes only the object id from the given surrogate, so nothing else held by that argument
     * carries over to the new instance; a null argument throws before the superclass runs.
     */
    public AbstractBMCPreAssortmentLine(SurrogateObject object) {
        super(object.getObjectId());
    }

    /**
     * Literal symbolic type name, kept alongside the resolved constant returned by getTypeName so
     * callers can choose either form.
     */
    @Override
    public String getSymbolicTypeName() {
        return "type_BMCPreAssortmentLine";
    }

    /**
     * Type name comes from BMMConsts rather than a literal, so it follows whatever value that
     * constant holds.
     */
    @Override
    public String getTypeName() {
        return BMMConsts.TYPE_BMC_PREASSORTMENT_LINE;
    }

    /**
     * The default policy is the demand-line one, not a pre-assortment-specific policy, so both
     * kinds of line share the same default policy name.
     */
    @Override
    public String getSymbolicDefaultPolicyName() {
        return "policy_BMCDemandLine";
    }

    /**
     * Returns the same demand-line policy constant as the parent type would name, keeping it
     * paired with the symbolic policy name above.
     */
    @Override
    public String getDefaultPolicyName() {
        return BMMConsts.POLICY_BMC_DEMAND_LINE;
    }

    /**
     * Lists agenda-item objects with the requested object and relationship selectables; every
     * filter string is empty and the final argument is null, so this returns the same as the
     * three-argument overload called with an empty where clause.
     */
    @Override
    public List<Map> getAgendaItem(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_AGENDA_ITEM,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Same query as the two-argument form except that the caller's clause fills the eighth
     * argument, the slot the unfiltered form leaves as an empty string.
     */
    @Override
    public List<Map> getAgendaItem(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_AGENDA_ITEM,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Reads delivery demand lines with no filter, passing the pattern "*", two true flags and the
     * short value 1 exactly as the other list readers in this class do.
     */
    @Override
    public List<Map> getBMCDeliveryDemandLine(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Filtered form of the delivery demand line reader; an empty objectWhereClause makes it match
     * the unfiltered overload call for call.
     */
    @Override
    public List<Map> getBMCDeliveryDemandLine(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * The only reader that returns a single Map instead of a list, calling getRelatedObject with
     * the flag false; the matching disconnectBMCDemandLine methods still query through
     * getRelatedObjects and can remove several connections.
     */
    @Override
    public Map getBMCDemandLine(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObject(
                                BMMConsts.REL_BMC_DEMAND_LINE,
                                false,
                                objectSelectables,
                                relationshipSelectables);
    }

    /**
     * Lists settled-detail objects; the argument pattern matches every other unfiltered reader,
     * differing only in the relationship constant.
     */
    @Override
    public List<Map> getBMCSettledDetail(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_BMC_SETTLED_DETAIL,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Filtered settled-detail reader; the where clause is passed through untouched as the eighth
     * argument.
     */
    @Override
    public List<Map> getBMCSettledDetail(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_BMC_SETTLED_DETAIL,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Lists the objects on the decision-applies-to relationship with no filtering.
     */
    @Override
    public List<Map> getDecisionAppliesTo(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_DECISION_APPLIES_TO,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Filtered decision-applies-to reader, identical to the unfiltered one apart from the clause
     * argument.
     */
    @Override
    public List<Map> getDecisionAppliesTo(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_DECISION_APPLIES_TO,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Lists material transactions; the relationship selectables list is forwarded as given, unlike
     * the disconnect queries, which pass null there.
     */
    @Override
    public List<Map> getMaterialTransaction(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_MATERIAL_TRANSACTION,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Filtered material transaction reader; the clause is the only argument that differs from the
     * unfiltered call.
     */
    @Override
    public List<Map> getMaterialTransaction(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_MATERIAL_TRANSACTION,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Lists pending jobs with empty filter strings and a null last argument.
     */
    @Override
    public List<Map> getPendingJob(List<String> objectSelectables, List<String> relationshipSelectables) {
        return getRelatedObjects(
                                BMMConsts.REL_PENDING_JOB,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                "",
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Filtered pending-job reader, passing objectWhereClause where the unfiltered form passes an
     * empty string.
     */
    @Override
    public List<Map> getPendingJob(List<String> objectSelectables, List<String> relationshipSelectables, String objectWhereClause) {
        return getRelatedObjects(
                                BMMConsts.REL_PENDING_JOB,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                relationshipSelectables,
                                objectWhereClause,
                                "",
                                "",
                                "",
                                null);
    }

    /**
     * Agenda items join through connectFrom, as do delivery demand lines, demand lines and
     * decision-applies-to; the other three relationships use connectTo, so a new relationship must
     * pick the helper that matches how its readers and disconnects treat it.
     */
    @Override
    public void connectAgendaItem(SurrogateObject object) {
        connectFrom(BMMConsts.REL_AGENDA_ITEM, object);
    }

    /**
     * Connects a delivery demand line through connectFrom, the same helper the agenda-item link
     * uses.
     */
    @Override
    public void connectBMCDeliveryDemandLine(SurrogateObject object) {
        connectFrom(BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, object);
    }

    /**
     * Demand lines also connect through connectFrom, even though their reader returns only one
     * related object.
     */
    @Override
    public void connectBMCDemandLine(SurrogateObject object) {
        connectFrom(BMMConsts.REL_BMC_DEMAND_LINE, object);
    }

    /**
     * Settled details connect through connectTo, one of the three relationships that use that
     * helper rather than connectFrom.
     */
    @Override
    public void connectBMCSettledDetail(SurrogateObject object) {
        connectTo(BMMConsts.REL_BMC_SETTLED_DETAIL, object);
    }

    /**
     * Decision-applies-to links use connectFrom like the agenda-item and demand-line
     * relationships.
     */
    @Override
    public void connectDecisionAppliesTo(SurrogateObject object) {
        connectFrom(BMMConsts.REL_DECISION_APPLIES_TO, object);
    }

    /**
     * Material transactions connect through connectTo, grouped with settled details and pending
     * jobs.
     */
    @Override
    public void connectMaterialTransaction(SurrogateObject object) {
        connectTo(BMMConsts.REL_MATERIAL_TRANSACTION, object);
    }

    /**
     * Pending jobs connect through connectTo, the last of the three relationships that use it.
     */
    @Override
    public void connectPendingJob(SurrogateObject object) {
        connectTo(BMMConsts.REL_PENDING_JOB, object);
    }

    /**
     * Removes every agenda-item connection: queries the relationship with no filter, takes the
     * "id[connection]" entry of each returned map, and passes all ids to
     * SurrogateRelationship.disconnect in one call.
     */
    @Override
    public void disconnectAgendaItem() {
        // Raw List so it can be handed to getRelatedObjects in the selectable position without
        // generic conversion.
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        // Relationship selectables are null here, so the only values requested per row come from
        // objectSelectables.
        List result = getRelatedObjects(
                                BMMConsts.REL_AGENDA_ITEM,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        // The array is sized to the number of returned rows, so the loop below fills each slot in
        // order; three related objects give ids at indexes 0, 1 and 2.
        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        // The index advances once per row, so each map contributes exactly one connection id and
        // the array ends fully filled.
        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        // All collected ids go to SurrogateRelationship.disconnect in a single call rather than
        // one call per connection.
        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Removes only the agenda-item connections whose related objects match the where clause,
     * requesting "id[connection]" directly so each row carries the id read below.
     */
    @Override
    public void disconnectAgendaItem(String objectWhereclause) {
        // The selectable asked for here is the same key the loop reads from each map.
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        // The caller's clause takes the eighth argument; the other filter strings stay empty and
        // the relationship selectables are null.
        List result = getRelatedObjects(
                                BMMConsts.REL_AGENDA_ITEM,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        // One slot per matching row; with no matches the array has length zero and the disconnect
        // call receives an empty array.
        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        // Disconnects the filtered set in one batch, just like the unfiltered variant.
        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Removes the single agenda-item connection to one given object instead of querying the whole
     * relationship.
     */
    @Override
    public void disconnectAgendaItem(SurrogateObject object) {
        // Looks up the id of the connection between this line and the given object on the
        // agenda-item relationship, passing true as the third argument as every single-object
        // disconnect does.
        String strRelId = getRelationshipId(object, BMMConsts.REL_AGENDA_ITEM, true);
        // A null or empty id means no connection was found, and the method then returns without
        // calling disconnect at all.
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes every delivery demand line connection, reading "id[connection]" from each row and
     * disconnecting them all in one batch.
     */
    @Override
    public void disconnectBMCDeliveryDemandLine() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Filtered form: only delivery demand lines matching the clause are disconnected, with
     * "id[connection]" requested and read per row.
     */
    @Override
    public void disconnectBMCDeliveryDemandLine(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Single-object form for delivery demand lines; nothing is disconnected when the lookup yields
     * a null or empty id.
     */
    @Override
    public void disconnectBMCDeliveryDemandLine(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes all demand-line connections found by a list query, so more than one connection is
     * removed if more than one exists, even though getBMCDemandLine reports only one.
     */
    @Override
    public void disconnectBMCDemandLine() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Disconnects the demand lines matching the clause; an empty clause leaves the query the same
     * as the unfiltered form's.
     */
    @Override
    public void disconnectBMCDemandLine(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_DEMAND_LINE,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Removes the demand-line connection to the given object only when getRelationshipId returns a
     * non-empty id.
     */
    @Override
    public void disconnectBMCDemandLine(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_BMC_DEMAND_LINE, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes every settled-detail connection in one SurrogateRelationship.disconnect call built
     * from the "id[connection]" entries of the query result.
     */
    @Override
    public void disconnectBMCSettledDetail() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_SETTLED_DETAIL,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Filtered settled-detail removal; the selectable and the key read from each map are both
     * "id[connection]".
     */
    @Override
    public void disconnectBMCSettledDetail(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_BMC_SETTLED_DETAIL,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Looks up and removes the one settled-detail connection to the given object, doing nothing
     * when no id is found.
     */
    @Override
    public void disconnectBMCSettledDetail(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_BMC_SETTLED_DETAIL, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes all decision-applies-to connections, gathering one id per returned row before the
     * single batch disconnect.
     */
    @Override
    public void disconnectDecisionAppliesTo() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_DECISION_APPLIES_TO,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Disconnects only the decision-applies-to connections whose related objects satisfy the where
     * clause.
     */
    @Override
    public void disconnectDecisionAppliesTo(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_DECISION_APPLIES_TO,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Single-object decision-applies-to removal, skipped when the relationship id is null or
     * empty.
     */
    @Override
    public void disconnectDecisionAppliesTo(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_DECISION_APPLIES_TO, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes every material transaction connection, using the same collect-then-disconnect steps
     * as the other unfiltered removals.
     */
    @Override
    public void disconnectMaterialTransaction() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_MATERIAL_TRANSACTION,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Filtered material transaction removal; rows are matched by the caller's clause and each
     * yields one connection id.
     */
    @Override
    public void disconnectMaterialTransaction(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_MATERIAL_TRANSACTION,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Removes the material transaction connection to one object, wrapping the looked-up id in a
     * one-element array for SurrogateRelationship.disconnect.
     */
    @Override
    public void disconnectMaterialTransaction(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_MATERIAL_TRANSACTION, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }

    /**
     * Removes every pending-job connection in a single batch of ids read from "id[connection]".
     */
    @Override
    public void disconnectPendingJob() {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id");

        List result = getRelatedObjects(
                                BMMConsts.REL_PENDING_JOB,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                "",
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Filtered pending-job removal, passing the clause as the eighth query argument and
     * disconnecting all matching rows together.
     */
    @Override
    public void disconnectPendingJob(String objectWhereclause) {
        List objectSelectables = new ArrayList();
        objectSelectables.add("id[connection]");

        List result = getRelatedObjects(
                                BMMConsts.REL_PENDING_JOB,
                                "*",
                                true,
                                true,
                                (short) 1,
                                objectSelectables,
                                null,
                                objectWhereclause,
                                "",
                                "",
                                "",
                                null);

        String[] ids = new String[(result != null) ? result.size() : 0];
        int index = 0;

        for (Iterator i = result.iterator(); i.hasNext();) {
            ids[index++] = (String) (((Map) i.next()).get("id[connection]"));
        }

        SurrogateRelationship.disconnect(ids);
    }

    /**
     * Removes the pending-job connection to the given object only when a non-empty relationship id
     * is found, otherwise leaving the line unchanged.
     */
    @Override
    public void disconnectPendingJob(SurrogateObject object) {
        String strRelId = getRelationshipId(object, BMMConsts.REL_PENDING_JOB, true);
        if (strRelId != null && strRelId.length() > 0) {
            String arrRels[] = new String[] { strRelId };
            SurrogateRelationship.disconnect(arrRels);
        }
    }
}
