package com.calnera.apps.app.assortment.allocation;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Base class representing a CurrentAssortmentAllocation.
 */
public abstract class AbstractCurrentAssortmentAllocation
	extends AssortmentAllocation
	implements Serializable
{
	/**
	 * Fixed version id for serialized instances. Changing it stops forms serialized earlier from
	 * deserializing into this class.
	 */
	private static final long serialVersionUID = 20081204L;	

	/**
	 * Default constructor.
	 */
	public AbstractCurrentAssortmentAllocation(){}

	/**
	 * Constructor taking an object id string.
	 * 
	 * @param id object id of this CurrentAssortmentAllocation.
	 */
	public AbstractCurrentAssortmentAllocation(String id)
	{
		super(id);
	}

	/**
	 * Constructor taking a SurrogateObject.
	 * 
	 * @param so SurrogateObject representing this CurrentAssortmentAllocation.
	 */
	public AbstractCurrentAssortmentAllocation(SurrogateObject so)
	{
		// Only the object id of the surrogate is kept, so a null so fails here with a
		// NullPointerException.
		super(so.getObjectId());
	}

	/**
	 * Obtain the symbolic type name of the CurrentAssortmentAllocation type.
	 * 
	 * @return String containing the symbolic type name of CurrentAssortmentAllocation.
	 */
	@Override
	public String getSymbolicTypeName()
	{
	     // This is a literal rather than an AAConsts value, unlike getTypeName. Keep the two in
	     // step if the type is renamed.
	     return "type_CurrentAssortmentAllocation";
	}

	/**
	 * Obtain the type name of the CurrentAssortmentAllocation type.
	 * 
	 * @return String containing the type name of CurrentAssortmentAllocation.
	 */
	@Override
	public String getTypeName()
	{
		return AAConsts.TYPE_CURRENT_ASSORTMENT_ALLOCATION;
	}

	/**
	 * Obtain the symbolic default policy name of the CurrentAssortmentAllocation type.
	 * 
	 * @return String containing the symbolic default policy name of CurrentAssortmentAllocation.
	 */
	@Override
	public String getSymbolicDefaultPolicyName()
	{
	     // The override only delegates, so this type uses the default policy of its parent.
	     return super.getSymbolicDefaultPolicyName();
	}

	/**
	 * Obtain the default policy name of the CurrentAssortmentAllocation type.
	 * 
	 * @return String containing the default policy name of CurrentAssortmentAllocation.
	 */
	@Override
	public String getDefaultPolicyName()
	{
	     return super.getDefaultPolicyName();
	}

	/**
	 * Returns the AssortmentAllocation object connected to this CurrentAssortmentAllocation via the AssortmentAllocationCopyLines relationship.
	 * 
	 * @return AssortmentAllocation object connected to this CurrentAssortmentAllocation via the AssortmentAllocationCopyLines relationship.
	 */
	public Map getAssortmentAllocationCopyLines(List<String> businessObjectSelects, List<String> relationshipSelects){
		// Read as a single related object, so only one copy-lines link is expected per allocation.
		return getRelatedObject(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, true, businessObjectSelects, relationshipSelects);
	}

	/**
	 * Returns the AssortmentAllocation object connected to this CurrentAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 * 
	 * @return AssortmentAllocation object connected to this CurrentAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 */
	public Map getReleasedAssortmentAllocation(List<String> businessObjectSelects, List<String> relationshipSelects){
		return getRelatedObject(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, true, businessObjectSelects, relationshipSelects);
	}

	/**
	 * Connects a AssortmentAllocation to this CurrentAssortmentAllocation using the AssortmentAllocationCopyLines relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be connected to this CurrentAssortmentAllocation using the AssortmentAllocationCopyLines relationship.
	 */
	public void connectAssortmentAllocationCopyLines(SurrogateObject s)
	{
		// Copy lines are linked with connectFrom, while released allocations below use connectTo.
		// The two relationships therefore run in opposite directions relative to this object.
		connectFrom(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, s);
	}

	/**
	 * Connects a AssortmentAllocation to this CurrentAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be connected to this CurrentAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 */
	public void connectReleasedAssortmentAllocation(SurrogateObject s)
	{
		// AbstractReleasedAssortmentAllocation connects this same relationship with connectFrom,
		// so each class describes one end of the same link. Keep the two directions opposite.
		connectTo(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, s);
	}

	/**
	 * Disconnects all objects connected to this CurrentAssortmentAllocation via the AssortmentAllocationCopyLines relationship.
	 */
	public void disconnectAssortmentAllocationCopyLines(){
		List relIdSelect = new ArrayList();
		relIdSelect.add("id");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, relIdSelect, null, "","", "", "", null);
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
	 * Disconnects the objects matching the filter that are connected to this CurrentAssortmentAllocation via the AssortmentAllocationCopyLines relationship.
	 * @param filter relationship filter.
	 */
	public void disconnectAssortmentAllocationCopyLines(String filter){
		List relIdSelect = new ArrayList();
		// The relationship id is selected under the same key that the loop reads, giving one entry
		// per related object.
		relIdSelect.add("id[connection]");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, "*", true, true, 1, relIdSelect, null, filter,"", "", "", null);
		// The array length equals the list size, so the loop below fills every slot exactly once.
		String[] deleteRelIds = new String[relatedObjectList != null ? relatedObjectList.size() : 0];

		int count = 0;
		Iterator objectIter = relatedObjectList.iterator();
		while (objectIter.hasNext()){
			Map objectMap = (Map)objectIter.next();

			deleteRelIds[count] = (String)objectMap.get("id[connection]");
			count++;
		}
		// All matched relationships are removed in a single call.
		SurrogateRelationship.disconnect(deleteRelIds);
	}

	/**
	 * Disconnects a SurrogateObject from this CurrentAssortmentAllocation using the AssortmentAllocationCopyLines relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be disconnected to this CurrentAssortmentAllocation using the AssortmentAllocationCopyLines relationship.
	 */
	public void disconnectAssortmentAllocationCopyLines(SurrogateObject s)
	{
		String relId = getRelationshipId(s, AAConsts.REL_ASSORTMENT_ALLOCATION_COPY_LINES, true);
		// An object that is not connected yields no relationship id, and the method then does
		// nothing.
		if (relId != null && relId.length() > 0)
			SurrogateRelationship.disconnect(new String[] { relId });
	}

	/**
	 * Disconnects all objects connected to this CurrentAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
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
	 * Disconnects the objects matching the filter that are connected to this CurrentAssortmentAllocation via the ReleasedAssortmentAllocation relationship.
	 * @param filter relationship filter.
	 */
	public void disconnectReleasedAssortmentAllocation(String filter){
		List relIdSelect = new ArrayList();
		relIdSelect.add("id[connection]");
		List relatedObjectList = getRelatedObjects(AAConsts.REL_RELEASED_ASSORTMENT_ALLOCATION, "*", true, true, 1, relIdSelect, null, filter,"", "", "", null);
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
	 * Disconnects a SurrogateObject from this CurrentAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
	 * 
	 * @param s SurrogateAssortmentAllocation object to be disconnected to this CurrentAssortmentAllocation using the ReleasedAssortmentAllocation relationship.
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
