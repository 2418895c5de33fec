package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the Assortment Order Group type. Unlike AbstractAssortmentOrder, it extends
 * SurrogateObject directly and so inherits nothing from AssortmentObject.
 */
public abstract class AbstractAssortmentOrderGroup extends SurrogateObject implements
		Serializable {
	
	// Constructors
	private static final long serialVersionUID = 20081204L;

	/** default constructor */
	public AbstractAssortmentOrderGroup() {

		// Default constructor.  Need to explicitly declare it here
		// since we define other constructors.
	}
	

	public AbstractAssortmentOrderGroup(final String objectId) {
		// Wraps an existing object by its id.
		super(objectId);
	}
	
	/**
	 * @param object surrogate object
	 * 
	 */
	public AbstractAssortmentOrderGroup(final SurrogateObject object) {
		// Keeps only the object id. A null argument throws NullPointerException.
		super(object.getObjectId());
	}

	/**
	 * Returns the MQL Type symbolic name. This type will be "AssortmentOrderGroup".
	 * 
	 * @return symbolic type name
	 */
	public String getSymbolicTypeName() {

		// Gives "type_AssortmentOrderGroup", separate from the AOConsts name returned by
		// getTypeName.
		return ("type_" + "AssortmentOrderGroup");
	}
	
    /**
     * The name of this type in the database.
     *
     * @return the MQL Type name
     */
    @Override
	public String getTypeName() {
        return AOConsts.TYPE_ASSORTMENT_ORDER_GROUP;
    }

	/**
	 * Returns the MQL Type default policy.
	 * 
	 * @return symbolic policy name
	 */
	public String getSymbolicDefaultPolicyName() {
		// Gives "policy_AssortmentOrderGroup", separate from the AOConsts policy name.
		return ("policy_" + "AssortmentOrderGroup");
	}

    /**
     * Returns the name of the default policy for this type.
     *
     * @return policy name
     */
	public String getDefaultPolicyName() {
        return AOConsts.POLICY_ASSORTMENT_ORDER_GROUP;
    }
    
    /**
     * Get the Assortment Order Group.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getAssortmentOrderGroup(final List<String> busSelects,
            final List<String> relSelects) {

        return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER_GROUP, true,
                busSelects, relSelects);
    }

    /**
     * Get the Assortment Order Split Lines.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return List Map
     */
    @SuppressWarnings("unchecked")
	public List<Map> getAssortmentOrderSplitLines(final List<String> busSelects, final List<String> relSelects) {

        // With an empty where clause, every split-line object related this way is returned.
        return getRelatedObjects(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true,
                true, (short) 1, busSelects, relSelects, "", "", "", "", null);
    }


    /**
     * Get the Assortment Order Split Lines.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @param whereClause the business object where clause
     * @return List Map
     */
    @SuppressWarnings("unchecked")
	public List<Map> getAssortmentOrderSplitLines(final List<String> busSelects, final List<String> relSelects, final String whereClause) {

        // Same query with the where clause filling the slot the two-argument form leaves as "".
        return getRelatedObjects(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true,
                true, (short) 1, busSelects, relSelects, whereClause, "", "", "", null);
    }

    // CONNECT /////////////////////////////////////////////////////////////////


    /**
     * Connect the Assortment Order Group.
     *
   * @param busObj the business object
     */
    public void connectAssortmentOrderGroup(final SurrogateObject busObj) {

        // Calls connectFrom, while every other connect method in these classes calls connectTo.
        // Keep this call distinct when copying the pattern.
        connectFrom(AOConsts.REL_ASSORTMENT_ORDER_GROUP, busObj);
    }
    

    /**
     * Connect the Assortment Order Split Lines.
     *
   * @param busObj the business object
     */
    public void connectAssortmentOrderSplitLines(final SurrogateObject busObj) {

        // Uses connectTo, like the connect methods in AbstractAssortmentOrder.
        connectTo(AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, busObj);
    }
 
	
    // DISCONNECT///////////////////////////////////////////////////////////////
 
    /**
     * Disconnect the Assortment Order Group.
     *
     */
    public void disconnectAssortmentOrderGroup() {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
                AOConsts.REL_ASSORTMENT_ORDER_GROUP, "*", true, true, (short) 1,
                relIds, null, "", "", "",
                "", null);

        // One array slot per row. An empty result still reaches disconnect as an empty array.
        String[] typeIds = new String[typeList != null ? typeList.size() : 0];
        int i = 0;
        for (final Map map : typeList) {
            typeIds[i] = (String) map.get("id[connection]");
            i++;
        }

        SurrogateRelationship.disconnect(typeIds);
    }
    
    
    /**
     * Disconnect the Assortment Order Group.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectAssortmentOrderGroup(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        // Rows are read back under this same select string, so the two must change together.
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_ORDER_GROUP, "*", true, true, (short) 1,
                relIds, null, whereClause, "", "",
                "", null);

        String[] typeIds = new String[typeList != null ? typeList.size() : 0];
        int i = 0;
        for (final Map map : typeList) {
            typeIds[i] = (String) map.get("id[connection]");
            i++;
        }

        SurrogateRelationship.disconnect(typeIds);
    }
    
    
    /**
     * Disconnect the Assortment Order Group.
     *
     * @param busObj the business object
     */
    public void disconnectAssortmentOrderGroup(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_ASSORTMENT_ORDER_GROUP, true);

        // With no connection to the given object, nothing is disconnected.
        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the Assortment Order Split Lines.
     *
     */
    public void disconnectAssortmentOrderSplitLines() {
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        // Removes every split-line connection found, filling the id array in list order.
        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true, true, (short) 1,
                relIds, null, "", "", "",
                "", null);

        String[] typeIds = new String[typeList != null ? typeList.size() : 0];
        int i = 0;
        for (final Map map : typeList) {
            typeIds[i] = (String) map.get("id[connection]");
            i++;
        }

        SurrogateRelationship.disconnect(typeIds);
    }
    
    
    /**
     * Disconnect the Assortment Order Split Lines.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectAssortmentOrderSplitLines(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, "*", true,
                true, (short) 1, relIds, null, whereClause,
                "", "", "", null);

        String[] typeIds = new String[typeList != null ? typeList.size() : 0];
        int i = 0;
        for (final Map map : typeList) {
            typeIds[i] = (String) map.get("id[connection]");
            i++;
        }

        SurrogateRelationship.disconnect(typeIds);
    }
    
    
    /**
     * Disconnect the Assortment Order Split Lines.
     *
     * @param busObj the business object
     */
    public void disconnectAssortmentOrderSplitLines(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_ASSORTMENT_ORDER_SPLIT_LINES, true);

        // A null or empty id ends the method before disconnect is called.
        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
}
