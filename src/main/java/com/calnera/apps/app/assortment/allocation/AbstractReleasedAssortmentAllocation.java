package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class representing a ReleasedAssortmentAllocation.
 */
public abstract class AbstractReleasedAssortmentAllocation
	extends AssortmentAllocation
	implements Serializable
{
	/**
	 * Same version id as the current allocation class. Changing it stops forms serialized earlier
	 * from deserializing into this class.
	 */
	private static final long serialVersionUID = 20081204L;	

	/**
	 * Default constructor.
	 */
	public AbstractReleasedAssortmentAllocation(){}

	/**
	 * Constructor taking an object id string.
	 * 
	 * @param id object id of this ReleasedAssortmentAllocation.
	 */
	public AbstractReleasedAssortmentAllocation(String id)
	{
		super(id);
	}

	/**
	 * Constructor taking a SurrogateObject.
	 * 
	 * @param so SurrogateObject representing this ReleasedAssortmentAllocation.
	 */
	public AbstractReleasedAssortmentAllocation(SurrogateObject so)
	{
		// Only the object id of the surrogate is kept, so a null so fails here with a
		// NullPointerException.
		super(so.getObjectId());
	}

	/**
	 * Obtain the symbolic type name of the ReleasedAssortmentAllocation type.
	 * 
	 * @return String containing the symbolic type name of ReleasedAssortmentAllocation.
	 */
	@Override
	public String getSymbolicTypeName()
	{
	     // This is a literal rather than an AAConsts value, unlike getTypeName. Keep the two in
	     // step if the type is renamed.
	     return "type_ReleasedAssortmentAllocation";
	}

	/**
	 * Obtain the type name of the ReleasedAssortmentAllocation type.
	 * 
	 * @return String containing the type name of ReleasedAssortmentAllocation.
	 */
	@Override
	public String getTypeName()
	{
		return AAConsts.TYPE_RELEASED_ASSORTMENT_ALLOCATION;
	}

	/**
	 * Obtain the symbolic default policy name of the ReleasedAssortmentAllocation type.
	 * 
	 * @return String containing the symbolic default policy name of ReleasedAssortmentAllocation.
	 */
	@Override
	public String getSymbolicDefaultPolicyName()
	{
	     // The override only delegates, so this type uses the default policy of its parent.
	     return super.getSymbolicDefaultPolicyName();
	}

	/**
	 * Obtain the default policy name of the ReleasedAssortmentAllocation type.
	 * 
	 * @return String containing the default policy name of ReleasedAssortmentAllocation.
	 */
	@Override
	public String getDefaultPolicyName()
	{
	     return super.getDefaultPolicyName();
	}

	/**
	 * Returns the list of AssortmentOrder objects connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 * 
	 * @return list of AssortmentOrder objects connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 */
	public List<Map> getAssortmentOrder(List<String> businessObjectSelects, List<String> relationshipSelects){
		// AssortmentOrder is read as a list because a released allocation can hold several orders.
		// The group and released links are read as single objects.
		return getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER, "*", true, true, 1, businessObjectSelects, relationshipSelects, "", "", "", "", null);
	}

	/**
	 * Returns the list of AssortmentOrder objects matching the filter that are connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 * 
	 * @return list of AssortmentOrder objects matching the filter that are connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 */
	public List<Map> getAssortmentOrder(List<String> businessObjectSelects, List<String> relationshipSelects, String filter){
		// The filter is the only argument that differs from the overload above. All other
		// arguments must stay the same so that both return the same kind of rows.
		return getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER, "*", true, true, 1, businessObjectSelects, relationshipSelects, filter, "", "", "", null);
	}

	/**
	 * Returns the AssortmentOrderGroup object connected to this ReleasedAssortmentAllocation via the AssortmentOrderGroup relationship.
	 * 
	 * @return AssortmentOrderGroup object connected to this ReleasedAssortmentAllocation via the AssortmentOrderGroup relationship.
	 */
	public Map getAssortmentOrderGroup(List<String> businessObjectSelects, List<String> relationshipSelects){
		// Read through getRelatedObject, so at most one order group is expected per released
		// allocation.
		return getRelatedObject(AAConsts.REL_ASSORTMENT_ORDER_GROUP, true, businessObjectSelects, relationshipSelects);
	}

	/**
	 * Returns the AssortmentAllocation object connected to this ReleasedAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 * 
	 * @return AssortmentAllocation object connected to this ReleasedAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 */
	public Map getReleasedAssortmentAllocation(List<String> businessObjectSelects, List<String> relationshipSelects){
		// This is the other end of the link that AbstractCurrentAssortmentAllocation reads under
		// the same relationship name.
		return getRelatedObject(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, true, businessObjectSelects, relationshipSelects);
	}

	/**
	 * Connects a AssortmentOrder to this ReleasedAssortmentAllocation using the AssortmentOrder relationship.
	 * 
	 * @param s SurrogateAssortmentOrder object to be connected to this ReleasedAssortmentAllocation using the AssortmentOrder relationship.
	 */
	public void connectAssortmentOrder(SurrogateObject s)
	{
		// Orders are linked with connectFrom and the order group with connectTo, so these two
		// relationships run in opposite directions relative to this object.
		connectFrom(AAConsts.REL_ASSORTMENT_ORDER, s);
	}

	/**
	 * Connects a AssortmentOrderGroup to this ReleasedAssortmentAllocation using the AssortmentOrderGroup relationship.
	 * 
	 * @param s SurrogateAssortmentOrderGroup object to be connected to this ReleasedAssortmentAllocation using the AssortmentOrderGroup relationship.
	 */
	public void connectAssortmentOrderGroup(SurrogateObject s)
	{
		// Only connectTo is used here. Code that reads the group back through
		// getAssortmentOrderGroup relies on that direction.
		connectTo(AAConsts.REL_ASSORTMENT_ORDER_GROUP, s);
	}

	/**
	 * Connects a AssortmentAllocation to this ReleasedAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be connected to this ReleasedAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 */
	public void connectReleasedAssortmentAllocation(SurrogateObject s)
	{
		// AbstractCurrentAssortmentAllocation connects this relationship with connectTo, so both
		// classes describe the same link from opposite ends. Keep the directions opposite.
		connectFrom(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, s);
	}

	/**
	 * Disconnects all objects connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 */
	public void disconnectAssortmentOrder(){
		List relIdSelect = new ArrayList();
		relIdSelect.add("id");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER, "*", true, true, 1, relIdSelect, null, "","", "", "", null);
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		// All collected ids go to one disconnect call instead of one call per relationship.
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects the objects matching the filter that are connected to this ReleasedAssortmentAllocation via the AssortmentOrder relationship.
	 * @param filter relationship filter.
	 */
	public void disconnectAssortmentOrder(String filter){
		List relIdSelect = new ArrayList();
		// The relationship id is selected under the same key that the loop reads, giving one entry
		// per matched order.
		relIdSelect.add("id[connection]");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER, "*", true, true, 1, relIdSelect, null, filter,"", "", "", null);
		// The array length equals the list size, so the loop below fills every slot exactly once.
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		// All orders matched by the filter are disconnected together in one call.
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects a SurrogateObject from this ReleasedAssortmentAllocation using the AssortmentOrder relationship.
	 * 
	 * @param s SurrogateAssortmentOrder object to be disconnected to this ReleasedAssortmentAllocation using the AssortmentOrder relationship.
	 */
	public void disconnectAssortmentOrder(SurrogateObject s)
	{
		String relId = getRelationshipId(s, AAConsts.REL_ASSORTMENT_ORDER, true);
		// An order that is not connected yields no relationship id, and the method then does
		// nothing.
		if (relId != null && relId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { relId });
	}

	/**
	 * Disconnects all objects connected to this ReleasedAssortmentAllocation via the AssortmentOrderGroup relationship.
	 */
	public void disconnectAssortmentOrderGroup(){
		List relIdSelect = new ArrayList();
		relIdSelect.add("id");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER_GROUP, "*", true, true, 1, relIdSelect, null, "","", "", "", null);
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects the objects matching the filter that are connected to this ReleasedAssortmentAllocation via the AssortmentOrderGroup relationship.
	 * @param filter relationship filter.
	 */
	public void disconnectAssortmentOrderGroup(String filter){
		List relIdSelect = new ArrayList();
		// The relationship id is selected under the same key that the loop reads, giving one entry
		// per matched group.
		relIdSelect.add("id[connection]");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ORDER_GROUP, "*", true, true, 1, relIdSelect, null, filter,"", "", "", null);
		// The array length equals the list size, so the loop below fills every slot exactly once.
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects a SurrogateObject from this ReleasedAssortmentAllocation using the AssortmentOrderGroup relationship.
	 * 
	 * @param s SurrogateAssortmentOrderGroup object to be disconnected to this ReleasedAssortmentAllocation using the AssortmentOrderGroup relationship.
	 */
	public void disconnectAssortmentOrderGroup(SurrogateObject s)
	{
		String relId = getRelationshipId(s, AAConsts.REL_ASSORTMENT_ORDER_GROUP, true);
		// A group that is not connected yields no relationship id, and the method then does
		// nothing.
		if (relId != null && relId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { relId });
	}

	/**
	 * Disconnects all objects connected to this ReleasedAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 */
	public void disconnectReleasedAssortmentAllocation(){
		List relIdSelect = new ArrayList();
		relIdSelect.add("id");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, "*", true, true, 1, relIdSelect, null, "","", "", "", null);
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects the objects matching the filter that are connected to this ReleasedAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 * @param filter relationship filter.
	 */
	public void disconnectReleasedAssortmentAllocation(String filter){
		List relIdSelect = new ArrayList();
		// The relationship id is selected under the same key that the loop reads, giving one entry
		// per matched allocation.
		relIdSelect.add("id[connection]");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, "*", true, true, 1, relIdSelect, null, filter,"", "", "", null);
		// The array length equals the list size, so the loop below fills every slot exactly once.
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		// Removing this link also removes it as seen from the current allocation, since both
		// classes share the one relationship.
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects a SurrogateObject from this ReleasedAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be disconnected to this ReleasedAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 */
	public void disconnectReleasedAssortmentAllocation(SurrogateObject s)
	{
		String relId = getRelationshipId(s, AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, true);
		// If s is not linked through this relationship, no id is found and nothing is
		// disconnected.
		if (relId != null && relId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { relId });
	}

}
