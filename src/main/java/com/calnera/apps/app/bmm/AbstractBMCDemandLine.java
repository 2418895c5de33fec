package com.calnera.apps.app.bmm;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for a BMCDemandLine object. For each of its relationships it offers two query
 * overloads, one connect method and three disconnect overloads: all links, links whose related
 * object matches a where clause, and the link to one given object.
 */
public abstract class AbstractBMCDemandLine extends BMCInventoryBase implements Serializable
{
    /**
     * Fixed serialization version. Changing it makes instances serialized under the old value fail
     * to deserialize.
     */
    private static final long serialVersionUID = 20090406L;

    public AbstractBMCDemandLine() 
    {
        super();
    }


    public AbstractBMCDemandLine(String id) 
    {
        super(id);
    }
    
    /**
     * Only the object id is taken from the surrogate. A null surrogate throws NullPointerException
     * while the super argument is evaluated, before any base construction runs.
     */
    public AbstractBMCDemandLine(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }


    /**
     * Returns the object's symbolic type name.
     *
     * @return String of type name.
     */
    public String getSymbolicTypeName() 
    {
        // Symbolic form of the type, kept as a literal. getTypeName gives the real name from
        // BMMConsts.
        return "type_BMCDemandLine";
    }

    /**
     * Returns the object's real type name.
     *
     * @return String of type name.
     */
    @Override
    public String getTypeName() 
    {
        // Real type name, taken from BMMConsts rather than written inline.
        return BMMConsts.TYPE_BMC_DEMAND_LINE;
    }

    /**
     * Returns the object's symbolic default policy name.
     *
     * @return String of default policy name.
     */
    public String getSymbolicDefaultPolicyName() 
    {
        // Symbolic form of the default policy. getDefaultPolicyName gives the real name from
        // BMMConsts.
        return "policy_BMCDemandLine";
    }

    /**
     * Returns the object's real default policy name.
     *
     * @return String of default policy name.
     */
    public String getDefaultPolicyName() 
    {
        return BMMConsts.POLICY_BMC_DEMAND_LINE;
    }

 
    /**
     * gets the objects related to the BMCDemandLine through the AgendaItem relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getAgendaItem(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Both directions are searched at recursion level 1, so rows come only from objects
        // directly linked to this one, whichever end of the link it sits on. The "*" pattern
        // accepts any related type. The (short) cast is required because Java does not narrow an
        // int literal to short in a method argument.
        return getRelatedObjects(           
                BMMConsts.REL_AGENDA_ITEM,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                selectable,                         // object selects
                select,                             // relationship selects
                "",                                 // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",             // optional order direction
                null);                              // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the AgendaItem relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getAgendaItem(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // Same query as the two-argument overload except for the object where clause. That clause
        // filters the related objects, not the relationships.
        return getRelatedObjects(           
                BMMConsts.REL_AGENDA_ITEM,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                selectable,                         // object selects
                select,                             // relationship selects
                objectWhereClause,                  // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",             // optional order direction
                null);                              // list of needed data
    }

    
    /**
     * gets the objects related to the BMCDemandLine through the BMCDeliveryDemandLine relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getBMCDeliveryDemandLine(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Both directions at recursion level 1, so only directly linked objects of any type are
        // returned.
        return getRelatedObjects(           
                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,         // relationship pattern
                "*",                                            // object pattern
                true,                                           // get To relationships
                true,                                           // get From relationships
                (short)1,                                       // recursion level
                selectable,                                     // object selects
                select,                                         // relationship selects
                "",                                             // object where clause
                "",                                             // relationship where clause
                "",                                             // optional order by clause
                "",                             // optional order direction
                null);                                          // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the BMCDeliveryDemandLine relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getBMCDeliveryDemandLine(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // Same as the two-argument overload, plus a filter on the related objects.
        return getRelatedObjects(           
                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,         // relationship pattern
                "*",                                            // object pattern
                true,                                           // get To relationships
                true,                                           // get From relationships
                (short)1,                                       // recursion level
                selectable,                                     // object selects
                select,                                         // relationship selects
                objectWhereClause,                              // object where clause
                "",                                             // relationship where clause
                "",                                             // optional order by clause
                 "",             // optional order direction
                null);                                          // list of needed data
    }

    
    /**
     * gets the BMCDemandLine related to the BMCDemandLine through the BMCDemandLine relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return Map of the related object.
     */
    public Map getBMCDemandLine(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Unlike the other getters, this returns one Map rather than a list. It passes false as
        // the To flag instead of searching both directions, so it reads this relationship from a
        // single side.
        return getRelatedObject(           
                BMMConsts.REL_BMC_DEMAND_LINE,                  // relationship pattern
                false,                                          // get To relationships?
                selectable,                                     // object selects
                select);                                        // relationship selects
    }

    
    /**
     * gets the objects related to the BMCDemandLine through the BMCSettledDetail relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getBMCSettledDetail(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Searches both directions, so BMCSettledDetail links created with connectTo are still
        // found.
        return getRelatedObjects(           
                BMMConsts.REL_BMC_SETTLED_DETAIL,       // relationship pattern
                "*",                                    // object pattern
                true,                                   // get To relationships
                true,                                   // get From relationships
                (short)1,                               // recursion level
                selectable,                             // object selects
                select,                                 // relationship selects
                "",                                     // object where clause
                "",                                     // relationship where clause
                "",                                     // optional order by clause
                "",             // optional order direction
                null);                                  // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the BMCSettledDetail relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getBMCSettledDetail(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // Adds an object where clause to the two-argument query. The relationship where clause
        // stays empty.
        return getRelatedObjects(           
                BMMConsts.REL_BMC_SETTLED_DETAIL,       // relationship pattern
                "*",                                    // object pattern
                true,                                   // get To relationships
                true,                                   // get From relationships
                (short)1,                               // recursion level
                selectable,                             // object selects
                select,                                 // relationship selects
                objectWhereClause,                      // object where clause
                "",                                     // relationship where clause
                "",                                     // optional order by clause
                 "",             // optional order direction
                null);                                  // list of needed data
    }

    
    /**
     * gets the objects related to the BMCDemandLine through the DecisionAppliesTo relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getDecisionAppliesTo(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Direct DecisionAppliesTo neighbours in either direction.
        return getRelatedObjects(           
                BMMConsts.REL_DECISION_APPLIES_TO,      // relationship pattern
                "*",                                    // object pattern
                true,                                   // get To relationships
                true,                                   // get From relationships
                (short)1,                               // recursion level
                selectable,                             // object selects
                select,                                 // relationship selects
                "",                                     // object where clause
                "",                                     // relationship where clause
                "",                                     // optional order by clause
                "",             // optional order direction
                null);                                  // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the DecisionAppliesTo relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getDecisionAppliesTo(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // objectWhereClause filters the related objects. The relationship direction and depth are
        // the same as in the two-argument overload.
        return getRelatedObjects(           
                BMMConsts.REL_DECISION_APPLIES_TO,      // relationship pattern
                "*",                                    // object pattern
                true,                                   // get To relationships
                true,                                   // get From relationships
                (short)1,                               // recursion level
                selectable,                             // object selects
                select,                                 // relationship selects
                objectWhereClause,                      // object where clause
                "",                                     // relationship where clause
                "",                                     // optional order by clause
                 "",             // optional order direction
                null);                                  // list of needed data
    }

    
    /**
     * gets the objects related to the BMCDemandLine through the MaterialTransaction relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getMaterialTransaction(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Searches both directions, so MaterialTransaction links created with connectTo are still
        // returned.
        return getRelatedObjects(           
                BMMConsts.REL_MATERIAL_TRANSACTION,         // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                selectable,                                 // object selects
                select,                                     // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",             // optional order direction
                null);                                      // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the MaterialTransaction relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getMaterialTransaction(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // Same query with an object where clause added.
        return getRelatedObjects(           
                BMMConsts.REL_MATERIAL_TRANSACTION,         // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                selectable,                                 // object selects
                select,                                     // relationship selects
                objectWhereClause,                          // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",             // optional order direction
                null);                                      // list of needed data
    }

    
    /**
     * gets the objects related to the BMCDemandLine through the PendingJob relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @return List of related Maps.
     */
    public List<Map> getPendingJob(
                            List<String> selectable, 
                            List<String> select) 
    {
        // Direct PendingJob neighbours in either direction, at recursion level 1.
        return getRelatedObjects(           
                BMMConsts.REL_PENDING_JOB,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                selectable,                         // object selects
                select,                             // relationship selects
                "",                                 // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",             // optional order direction
                null);                              // list of needed data
    }

    /**
     * gets the objects related to the BMCDemandLine through the PendingJob relationship.
     *
     * @param selectable object selectables.
     * @param select relationship selectables.
     * @param objectWhereClause string query expression for objects.
     * @return List of related Maps.
     */
    public List<Map> getPendingJob(
                            List<String> selectable, 
                            List<String> select,
                            String objectWhereClause) 
    {
        // Same query with an object where clause added.
        return getRelatedObjects(           
                BMMConsts.REL_PENDING_JOB,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                selectable,                         // object selects
                select,                             // relationship selects
                objectWhereClause,                  // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                 "",             // optional order direction
                null);                              // list of needed data
    }

    
    /**
     * Connects an AgendaItem to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectAgendaItem(SurrogateObject surrogate) 
    {
        // AgendaItem is created with connectFrom, while BMCSettledDetail, MaterialTransaction and
        // PendingJob use connectTo. Swapping the call changes which end of the new link this
        // object occupies. The getters search both directions, so they return the link either way.
        connectFrom(
            BMMConsts.REL_AGENDA_ITEM,      // name of the relationship
            surrogate);                     // object to connect
    }

    /**
     * Connects an BMCDeliveryDemandLine to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectBMCDeliveryDemandLine(SurrogateObject surrogate) 
    {
        // BMCDeliveryDemandLine links are created with connectFrom, like AgendaItem.
        connectFrom(
            BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,     // name of the relationship
            surrogate);                                 // object to connect
    }

    /**
     * Connects an BMCDemandLine to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectBMCDemandLine(SurrogateObject surrogate) 
    {
        // Links one BMCDemandLine to another with connectFrom. getBMCDemandLine reads this
        // relationship with the To flag set to false.
        connectFrom(
            BMMConsts.REL_BMC_DEMAND_LINE,      // name of the relationship
            surrogate);                         // object to connect
    }

    /**
     * Connects an BMCSettledDetail to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectBMCSettledDetail(SurrogateObject surrogate) 
    {
        // Uses connectTo, so this object takes the opposite end from the relationships created
        // with connectFrom. Keep it paired with how BMCSettledDetail links are expected to be
        // oriented.
        connectTo(
            BMMConsts.REL_BMC_SETTLED_DETAIL,           // name of the relationship
            surrogate);                                 // object to connect
    }

    /**
     * Connects an DecisionAppliesTo to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectDecisionAppliesTo(SurrogateObject surrogate) 
    {
        // DecisionAppliesTo links are created with connectFrom.
        connectFrom(
            BMMConsts.REL_DECISION_APPLIES_TO,      // name of the relationship
            surrogate);                             // object to connect
    }

    /**
     * Connects an MaterialTransaction to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectMaterialTransaction(SurrogateObject surrogate) 
    {
        // Uses connectTo like BMCSettledDetail and PendingJob, not connectFrom like AgendaItem.
        connectTo(
            BMMConsts.REL_MATERIAL_TRANSACTION,         // name of the relationship
            surrogate);                                 // object to connect
    }

    /**
     * Connects an PendingJob to this BMCDemandLine.
     *
     * @param surrogate to connect to this BMCDemandLine
     */ 
    public void connectPendingJob(SurrogateObject surrogate) 
    {
        // Uses connectTo, the same direction as BMCSettledDetail and MaterialTransaction.
        connectTo(
            BMMConsts.REL_PENDING_JOB,          // name of the relationship
            surrogate);                         // object to connect
    }

 
    /**
     * Disconnects all AgendaItem(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectAgendaItem() 
    {
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_AGENDA_ITEM,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                relSelectList,                      // object selects
                null,                               // relationship selects
                "",                                 // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",                 // optional order direction
                null);
        // One slot per returned row. With three rows the array has length 3 and the loop fills
        // indices 0, 1 and 2. An empty result gives a zero-length array, which is still handed to
        // disconnect.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        // i advances in the for header together with the iterator, so it always equals the
        // position of the current row in the list.
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            // The connection id, not the related object's id, is what
            // SurrogateRelationship.disconnect takes.
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all AgendaItem(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectAgendaItem(String relWhereClause) 
    {
        // This overload selects "id[connection]" so each row carries the id of the linking
        // relationship rather than of the related object.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // relWhereClause is passed in the object where slot, so it picks links by properties of
        // the object at the other end. The relationship where clause stays empty.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_AGENDA_ITEM,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                objSelectList,                      // object selects
                null,                               // relationship selects
                relWhereClause,                     // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",                 // optional order direction
                null);
        // Sized to the filtered result. When nothing matches the where clause, a zero-length array
        // is passed on.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            // The key read here must match the selectable added above, or every slot would be
            // filled with null.
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the AgendaItem relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the AgendaItem from
     */ 
    public void disconnectAgendaItem(SurrogateObject surrogate) 
    {
        // An empty or null result means this object has no AgendaItem link to the surrogate.
        String relId = getRelationshipId(
                surrogate,                          // object to disconnect from
                BMMConsts.REL_AGENDA_ITEM,      // relationship pattern
                true);                              // get To types
        // Both null and empty ids are treated as "no link", so disconnecting an object that is not
        // connected does nothing.
        if (relId != null && relId.length() > 0) 
        {
            // Wrapped in an array because disconnect takes a batch of ids, as in the other
            // overloads.
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all BMCDeliveryDemandLine(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectBMCDeliveryDemandLine() 
    {
        // Disconnects every BMCDeliveryDemandLine link in both directions, gathered in one query
        // and removed in one disconnect call.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,     // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                relSelectList,                              // object selects
                null,                                       // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                             // optional order direction
                null);
        // One slot per row. For example, two linked objects give a length-2 array filled at
        // indices 0 and 1.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all BMCDeliveryDemandLine(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectBMCDeliveryDemandLine(String relWhereClause) 
    {
        // Selects the connection id so each row identifies the relationship to remove.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // The where clause filters by the related object's properties. Links to objects that do
        // not match are kept.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,     // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                objSelectList,                              // object selects
                null,                                       // relationship selects
                relWhereClause,                             // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                 // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the BMCDeliveryDemandLine relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the BMCDeliveryDemandLine from
     */ 
    public void disconnectBMCDeliveryDemandLine(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                                      // object to disconnect from
                BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE,     // relationship pattern
                true);                                          // get To types
        // No link found to the surrogate leaves everything unchanged.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all BMCDemandLine(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectBMCDemandLine() 
    {
        // Disconnects every BMCDemandLine link, whichever end this object is on, because both
        // directions are queried.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_DEMAND_LINE,              // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                relSelectList,                              // object selects
                null,                                       // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                         // optional order direction
                null);
        // Array length equals the number of rows, so every slot is assigned by the loop.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all BMCDemandLine(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectBMCDemandLine(String relWhereClause) 
    {
        // Selects "id[connection]" so the loop below reads a relationship id from each row.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // Only links whose related BMCDemandLine object matches relWhereClause are collected.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_DEMAND_LINE,              // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                objSelectList,                              // object selects
                null,                                       // relationship selects
                relWhereClause,                             // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                         // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the BMCDemandLine relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the BMCDemandLine from
     */ 
    public void disconnectBMCDemandLine(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                                      // object to disconnect from
                BMMConsts.REL_BMC_DEMAND_LINE,              // relationship pattern
                true);                                          // get To types
        // Null or empty id means this object has no BMCDemandLine link to the surrogate, so
        // nothing is disconnected.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all BMCSettledDetail(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectBMCSettledDetail() 
    {
        // Removes all BMCSettledDetail links found in either direction, even though this class
        // creates them with connectTo.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_SETTLED_DETAIL,           // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                relSelectList,                              // object selects
                null,                                       // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                         // optional order direction
                null);
        // One slot per returned row, filled in list order.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all BMCSettledDetail(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectBMCSettledDetail(String relWhereClause) 
    {
        // Each row must carry the connection id, because disconnect works on relationship ids.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // relWhereClause narrows the set by the related object's properties.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_BMC_SETTLED_DETAIL,           // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                objSelectList,                              // object selects
                null,                                       // relationship selects
                relWhereClause,                             // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                 // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the BMCSettledDetail relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the BMCSettledDetail from
     */ 
    public void disconnectBMCSettledDetail(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                                  // object to disconnect from
                BMMConsts.REL_BMC_SETTLED_DETAIL,           // relationship pattern
                true);                                      // get To types
        // No matching link turns the call into a no-op rather than a disconnect of an empty batch.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all DecisionAppliesTo(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectDecisionAppliesTo() 
    {
        // Removes every DecisionAppliesTo link in both directions in one batch.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_DECISION_APPLIES_TO,          // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                relSelectList,                              // object selects
                null,                                       // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                         // optional order direction
                null);
        // Sized from the result list. Three rows give indices 0 to 2.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all DecisionAppliesTo(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectDecisionAppliesTo(String relWhereClause) 
    {
        // Selects the connection id for each related row.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // Links are kept when their related object fails relWhereClause.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_DECISION_APPLIES_TO,          // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                objSelectList,                              // object selects
                null,                                       // relationship selects
                relWhereClause,                             // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                 // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the DecisionAppliesTo relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the DecisionAppliesTo from
     */ 
    public void disconnectDecisionAppliesTo(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                                  // object to disconnect from
                BMMConsts.REL_DECISION_APPLIES_TO,          // relationship pattern
                true);                                      // get To types
        // Skips the disconnect when the surrogate is not linked through DecisionAppliesTo.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all MaterialTransaction(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectMaterialTransaction() 
    {
        // Removes every MaterialTransaction link in both directions in one batch.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_MATERIAL_TRANSACTION,         // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                relSelectList,                              // object selects
                null,                                       // relationship selects
                "",                                         // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                         // optional order direction
                null);
        // One slot per row returned by the query above.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all MaterialTransaction(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectMaterialTransaction(String relWhereClause) 
    {
        // Selects the connection id so each row names the relationship to remove.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // relWhereClause is applied to the related objects, not to the MaterialTransaction
        // relationships.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_MATERIAL_TRANSACTION,         // relationship pattern
                "*",                                        // object pattern
                true,                                       // get To relationships
                true,                                       // get From relationships
                (short)1,                                   // recursion level
                objSelectList,                              // object selects
                null,                                       // relationship selects
                relWhereClause,                             // object where clause
                "",                                         // relationship where clause
                "",                                         // optional order by clause
                "",                 // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the MaterialTransaction relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the MaterialTransaction from
     */ 
    public void disconnectMaterialTransaction(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                                      // object to disconnect from
                BMMConsts.REL_MATERIAL_TRANSACTION,         // relationship pattern
                true);                                          // get To types
        // Nothing is disconnected when no MaterialTransaction link to the surrogate exists.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

    /**
     * Disconnects all PendingJob(s) relationships associated with this BMCDemandLine.
     */ 
    public void disconnectPendingJob() 
    {
        // Removes every PendingJob link in both directions in one batch.
        List relSelectList = new ArrayList<String>();
        relSelectList.add("id");
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_PENDING_JOB,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                relSelectList,                      // object selects
                null,                               // relationship selects
                "",                                 // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",                 // optional order direction
                null);
        // Length equals the row count, so each slot is written once by the loop.
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(
                    "id[connection]");
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects all PendingJob(s) relationships associated with this BMCDemandLine
     * whose related objects match the inputted where clause.
     *
     * @param relWhereClause object query expression used to select the
     * relationship(s) to disconnect.
     */ 
    public void disconnectPendingJob(String relWhereClause) 
    {
        // Selects the connection id so each row identifies a PendingJob relationship.
        List objSelectList = new ArrayList<String>();
        objSelectList.add("id[connection]");
        // Only links whose related object matches relWhereClause are collected.
        List relatedObjects = getRelatedObjects(       
                BMMConsts.REL_PENDING_JOB,          // relationship pattern
                "*",                                // object pattern
                true,                               // get To relationships
                true,                               // get From relationships
                (short)1,                           // recursion level
                objSelectList,                      // object selects
                null,                               // relationship selects
                relWhereClause,                     // object where clause
                "",                                 // relationship where clause
                "",                                 // optional order by clause
                "",                 // optional order direction
                null);
        String[] relIds = new String[(relatedObjects != null) ? 
                relatedObjects.size() : 0];
        int i = 0;
        // first collect all applicable relationship ids
        for (Iterator iter = relatedObjects.iterator(); iter.hasNext(); i++) 
        {
            Map relatedObject = (Map)iter.next();
            relIds[i] = (String)relatedObject.get(("id[connection]"));
        }
        // then disconnect
        SurrogateRelationship.disconnect(relIds);
    }

    /**
     * Disconnects the PendingJob relationship between this BMCDemandLine and
     * one inputted object.
     *
     * @param surrogate object to disconnect the PendingJob from
     */ 
    public void disconnectPendingJob(SurrogateObject surrogate) 
    {
        String relId = getRelationshipId(
                surrogate,                          // object to disconnect from
                BMMConsts.REL_PENDING_JOB,      // relationship pattern
                true);                              // get To types
        // A missing PendingJob link to the surrogate leaves the object unchanged.
        if (relId != null && relId.length() > 0) 
        {
            SurrogateRelationship.disconnect(new String[] { relId });
        }
    }

}
