/*
 * Wraps a stored business object, through its SurrogateObject base, with helpers for two
 * relationships: the component attribute group relationship and the pending job relationship. Each
 * relationship has readers that run getRelatedObjects or getRelatedObject with caller-supplied
 * selects, a connect method, and three disconnect variants: all connections, connections passing a
 * filter string, or the one connection to a given object. Every disconnect path first gathers
 * relationship ids and then removes them in one SurrogateRelationship.disconnect call.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.product.StyleConstants;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class AbstractComponentAttributeGroup extends SurrogateObject implements Serializable
{
	private static final long serialVersionUID = 20090511L;

    public AbstractComponentAttributeGroup()
    {
        super();    
    }

    public AbstractComponentAttributeGroup(String objectId)
    {
        super(objectId);    
    }

    /**
     * Keeps only the object id of the given object, so the new instance refers to the same stored
     * object; a null argument throws NullPointerException while the super call's argument is
     * evaluated.
     */
    public AbstractComponentAttributeGroup(SurrogateObject surrObject)
    {
        super(surrObject.getObjectId());    
    }

    public String getSymbolicTypeName() {
        return "type_ComponentAttributeGroup";
    }
    @Override
    public String getTypeName() {
    	return StyleConstants.TYPE_COMPONENT_ATTRIBUTE_GROUP;
    }

    public String getSymbolicDefaultPolicyName() {
        return "policy_AttributeGroup";
    }

    /**
     * Returns one map of the selected business and relationship values, not a list, for the
     * component attribute group relationship.
     */
    public Map getComponentAttributeGroup(List<String> busSelects, List<String> relSelects) {
        return this.getRelatedObject(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP, true, busSelects, relSelects);
    }

    /**
     * Reads objects one level away over the pending job relationship with no filter; the overload
     * below differs only in passing whereExpression where this one passes an empty string.
     */
    public List<Map> getPendingJob(List<String> busSelects, List<String> relSelects) {
        return this.getRelatedObjects(BMCConsts.REL_PENDING_JOB, "*", true, true, 1, busSelects,relSelects, "", "", "", "", null);
    }

	public List<Map> getPendingJob(List<String> busSelects, List<String> relSelects,String whereExpression) {
        return this.getRelatedObjects(BMCConsts.REL_PENDING_JOB, "*", true, true, 1, busSelects,relSelects, whereExpression, "", "", "", null);
    }
   	
    /**
     * Uses connectFrom, while connectPendingJob uses connectTo, so the two relationships are
     * created in opposite directions relative to this object.
     */
    public void connectComponentAttributeGroup(SurrogateObject object) {
        this.connectFrom(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP, object);
    }
   	
    public void connectPendingJob(SurrogateObject object) {
        this.connectTo(BMCConsts.REL_PENDING_JOB, object);
    }
   	
    /**
     * Reads the connected objects one level deep, copies the id[connection] value of each row into
     * an array sized to the result, and disconnects them all in a single call.
     */
    public void disconnectComponentAttributeGroup() {
        List busSelects = new ArrayList();
        busSelects.add("id");

        List liConnected = this.getRelatedObjects(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP, "*", 
                                                  true, true, 1, busSelects, null, "", "", "", "", null);
        String[] rels = new String[liConnected == null? 0: liConnected.size()];
        int i = 0;
        for (Iterator iter = liConnected.iterator(); iter.hasNext(); ) {
            Map mapConnection = (Map) iter.next();
            rels[i] = (String) mapConnection.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(rels);
    }

   	
    /**
     * Differs from the no-argument variant only in passing sConnectedStr where that variant passes
     * an empty string, so only the connections of matching rows are removed.
     */
    public void disconnectComponentAttributeGroup(String sConnectedStr) {
        List busSelects = new ArrayList();
        busSelects.add("id[connection]");

        List liConnected = this.getRelatedObjects(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP, "*", 
                                                  true, true, 1, busSelects, null, sConnectedStr, "", "", "", null);


        String[] rels = new String[liConnected == null? 0: liConnected.size()];
        int i = 0;
        for (Iterator iter = liConnected.iterator(); iter.hasNext(); ) {
            Map mapConnection = (Map) iter.next();
            rels[i] = (String) mapConnection.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(rels);
    }

   	
    /**
     * When the relationship id lookup yields null or an empty string, nothing is disconnected and
     * no error is raised.
     */
    public void disconnectComponentAttributeGroup(SurrogateObject object) {
        String relationshipId = getRelationshipId(object, AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP, true);
        if (relationshipId != null && relationshipId.length() > 0) {
            String[] rels = new String[1];
            rels[0] = relationshipId;
            SurrogateRelationship.disconnect(rels);
        }
    }

   	
    /**
     * Pending job counterpart of the no-argument component attribute group disconnect, removing
     * every connection found together.
     */
    public void disconnectPendingJob() {
        List busSelects = new ArrayList();
        busSelects.add("id");

        List liConnected = this.getRelatedObjects(BMCConsts.REL_PENDING_JOB, "*", 
                                                  true, true, 1, busSelects, null, "", "", "", "", null);
        String[] rels = new String[liConnected == null? 0: liConnected.size()];
        int i = 0;
        for (Iterator iter = liConnected.iterator(); iter.hasNext(); ) {
            Map mapConnection = (Map) iter.next();
            rels[i] = (String) mapConnection.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(rels);
    }

   	
    /**
     * sConnectedStr limits which related rows, and so which pending job connections, are removed.
     */
    public void disconnectPendingJob(String sConnectedStr) {
        List busSelects = new ArrayList();
        busSelects.add("id[connection]");

        List liConnected = this.getRelatedObjects(BMCConsts.REL_PENDING_JOB, "*", 
                                                  true, true, 1, busSelects, null, sConnectedStr, "", "", "", null);


        String[] rels = new String[liConnected == null? 0: liConnected.size()];
        int i = 0;
        for (Iterator iter = liConnected.iterator(); iter.hasNext(); ) {
            Map mapConnection = (Map) iter.next();
            rels[i] = (String) mapConnection.get("id[connection]");
            i++;
        }
        SurrogateRelationship.disconnect(rels);
    }

   	
    /**
     * Removes only the pending job connection to the given object, skipping the call when no
     * relationship id is found.
     */
    public void disconnectPendingJob(SurrogateObject object) {
        String relationshipId = getRelationshipId(object, BMCConsts.REL_PENDING_JOB, true);
        if (relationshipId != null && relationshipId.length() > 0) {
            String[] rels = new String[1];
            rels[0] = relationshipId;
            SurrogateRelationship.disconnect(rels);
        }
    }


}
