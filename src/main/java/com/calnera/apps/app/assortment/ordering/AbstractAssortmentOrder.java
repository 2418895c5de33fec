package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Abstract base for the Assortment Order type, built on AssortmentObject. For each relationship
 * named in AOConsts it offers a getter, a connect method and three disconnect forms: all
 * connections, those matching a where clause, or the one to a given object.
 */
public abstract class AbstractAssortmentOrder extends AssortmentObject implements
		Serializable {
	
	// Constructors
	private static final long serialVersionUID = 20081204L;

	/** default constructor */
	public AbstractAssortmentOrder() {

		// Default constructor.  Need to explicitly declare it here
		// since we define other constructors.
	}
	

	/**
	 * Passes the id straight to the superclass, so this wraps an existing object by its id.
	 */
	public AbstractAssortmentOrder(final String objectId) {
		super(objectId);
	}
	
	/**
	 * @param object surrogate object
	 * 
	 */
	public AbstractAssortmentOrder(final SurrogateObject object) {
		// Only the object id carries over from the given object. A null argument throws
		// NullPointerException before the superclass constructor runs.
		super(object.getObjectId());
	}

	/**
	 * Returns the MQL Type symbolic name. This type will be "AssortmentOrder".
	 * 
	 * @return symbolic type name
	 */
	public String getSymbolicTypeName() {

		// Gives "type_AssortmentOrder". This symbolic name is separate from the database name
		// returned by getTypeName.
		return ("type_" + "AssortmentOrder");
	}
	
    /**
     * The name of this type in the database.
     *
     * @return the MQL Type name
     */
    @Override
	public String getTypeName() {
        // Comes from AOConsts, not from the symbolic name above, so renaming one leaves the other
        // unchanged.
        return AOConsts.TYPE_ASSORTMENT_ORDER;
    }

	/**
	 * Returns the MQL Type default policy.
	 * 
	 * @return symbolic policy name
	 */
	public String getSymbolicDefaultPolicyName() {
		// Gives "policy_AssortmentOrder", separate from the policy name returned by
		// getDefaultPolicyName.
		return ("policy_" + "AssortmentOrder");
	}

    /**
     * Returns the name of the default policy for this type.
     *
     * @return policy name
     */
	public String getDefaultPolicyName() {
        // Comes from AOConsts, independent of the symbolic policy name above.
        return AOConsts.POLICY_ASSORTMENT_ORDER;
    }
    
    /**
     * Get the Assortment Order.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getAssortmentOrder(final List<String> busSelects,
            final List<String> relSelects) {

        // Returns one Map for a single related object. The list-returning getters below are used
        // where a relationship can hold many rows.
        return getRelatedObject(AOConsts.REL_ASSORTMENT_ORDER, true,
                busSelects, relSelects);
    }
    

    /**
     * Get the Assortment Quantity by Size.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return List Map
     */
    @SuppressWarnings("unchecked")
	public List<Map> getAssortmentQuantityBySize(final List<String> busSelects,
            final List<String> relSelects) {

        // The empty where clause applies no filter, so every object related this way comes back,
        // one Map per row.
        return getRelatedObjects(AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, "*", true,
                true, (short) 1, busSelects, relSelects, "", "", "", "", null);
    }
    
    
    /**
     * Get the Assortment Quantity by Size.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @param whereClause the business object where clause
     * @return List Map
     */
    @Override
	@SuppressWarnings("unchecked")
	public List<Map> getAssortmentQuantityBySize(final List<String> busSelects,
            final List<String> relSelects, final String whereClause) {

        // Same query as the two-argument form, with the where clause in the slot that form leaves
        // as "". The @Override means a supertype declares this signature, so it must not change.
        return getRelatedObjects(AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
                "*", true, true, (short) 1, busSelects, relSelects,
            whereClause, "", "", "", null);
    }
    
    
    /**
     * Get the BOM Holder.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getBOMHolder(final List<String> busSelects,
            final List<String> relSelects) {

        // Same single-object lookup as getAssortmentOrder, over the BOM Holder relationship.
        return getRelatedObject(AOConsts.REL_BOM_HOLDER, true,
                busSelects, relSelects);
    }
    

    /**
     * Get the FG Facility.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getFGFacility(final List<String> busSelects,
            final List<String> relSelects) {

        return getRelatedObject(AOConsts.REL_FG_FACILITY, true,
                busSelects, relSelects);
    }
    
    
    /**
     * Get the FG Supplier.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getFGSupplier(final List<String> busSelects,
            final List<String> relSelects) {

        return getRelatedObject(AOConsts.REL_FG_SUPPLIER, true,
                busSelects, relSelects);
    }
    
    
    /**
     * Get the Production Landed Unit Cost.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getProductionLandedUnitCost(final List<String> busSelects,
            final List<String> relSelects) {

        // The landed and supplier unit costs use separate relationships, so each getter returns
        // only its own related object.
        return getRelatedObject(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, true,
                busSelects, relSelects);
    }
    

    /**
     * Get the Production Supplier Unit Cost.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getProductionSupplierUnitCost(final List<String> busSelects,
            final List<String> relSelects) {

        return getRelatedObject(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, true,
                busSelects, relSelects);
    }
    
    
    /**
     * Get the Selected PO/A Sourcing Division Department.
     *
     * @param busSelects business select statements
     * @param relSelects relationship select statements
     * @return Map
     */
    @SuppressWarnings("unchecked")
	public Map getSelectedPOASourcingDivisionDepartment(final List<String> busSelects,
            final List<String> relSelects) {

        // Single-object lookup; the relationship name is taken from AOConsts as written.
        return getRelatedObject(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, true,
                busSelects, relSelects);
    }
    
    
    // CONNECT /////////////////////////////////////////////////////////////////


    /**
     * Connect the Assortment Order.
     *
   * @param busObj the business object
     */
    public void connectAssortmentOrder(final SurrogateObject busObj) {

        // Every connect method here uses connectTo with a relationship name from AOConsts. The
        // matching getter and disconnect methods query that same name.
        connectTo(AOConsts.REL_ASSORTMENT_ORDER, busObj);
    }
    

    /**
     * Connect the Assortment Quantity by Size.
     *
   * @param busObj the business object
     */
    public void connectAssortmentQuantityBySize(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, busObj);
    }
 
	
    /**
     * Connect the BOM Holder.
     *
   * @param busObj the business object
     */
    public void connectBOMHolder(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_BOM_HOLDER, busObj);
    }
    

    /**
     * Connect the FG Facility.
     *
   * @param busObj the business object
     */
    public void connectFGFacility(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_FG_FACILITY, busObj);
    }
    

    /**
     * Connect the FG Supplier.
     *
   * @param busObj the business object
     */
    public void connectFGSupplier(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_FG_SUPPLIER, busObj);
    }
	

    /**
     * Connect the Production Landed Unit Cost.
     *
   * @param busObj the business object
     */
    public void connectProductionLandedUnitCost(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, busObj);
    }
    

    /**
     * Connect the Production Supplier Unit Cost.
     *
   * @param busObj the business object
     */
    public void connectProductionSupplierUnitCost(final SurrogateObject busObj) {

        connectTo(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, busObj);
    }
	

    /**
     * Connect the Selected PO/A Sourcing Division Department.
     *
   * @param busObj the business object
     */
    public void connectSelectedPOASourcingDivisionDepartment(final SurrogateObject busObj) {

        // Same connectTo pattern; the relationship constant must match the one used by the getter
        // and disconnect methods.
        connectTo(AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, busObj);
    }
	
    
    // DISCONNECT///////////////////////////////////////////////////////////////
 
    /**
     * Disconnect the Assortment Order.
     *
     */
    public void disconnectAssortmentOrder() {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
                AOConsts.REL_ASSORTMENT_ORDER, "*", true, true, (short) 1,
                relIds, null, "", "", "",
                "", null);

        // One slot per returned row, so an empty result gives an empty array, which is still
        // passed to disconnect.
        String[] typeIds = new String[typeList != null ? typeList.size() : 0];
        int i = 0;
        // i advances once per row, so slots fill in list order. Each value is cast to String, and
        // a non-String value throws ClassCastException.
        for (final Map map : typeList) {
            typeIds[i] = (String) map.get("id[connection]");
            i++;
        }

        // All collected connection ids are removed in a single call.
        SurrogateRelationship.disconnect(typeIds);
    }
    
    
    /**
     * Disconnect the Assortment Order.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectAssortmentOrder(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        // Rows are read back under this same select string below, so the two must change together.
        relIds.add("id[connection]");

        // The where clause limits which related objects match, so only their connections are
        // removed.
        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_ORDER, "*", true, true, (short) 1,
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
     * Disconnect the Assortment Order.
     *
     * @param busObj the business object
     */
    public void disconnectAssortmentOrder(final SurrogateObject busObj) {

        // Looks up the connection between this object and the given one over this relationship.
        String relId = getRelationshipId(busObj,
        		AOConsts.REL_ASSORTMENT_ORDER, true);

        // With no connection found, the method does nothing. disconnect is never called with a
        // null or empty id.
        if(relId == null || relId.length() <= 0){
            return;
        }
        // Removes only this one connection; other connections over the same relationship stay.
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the Assortment Quantity by Size.
     *
     */
    @Override
	public void disconnectAssortmentQuantityBySize() {
        // @Override ties this signature to a supertype method. The body follows the same
        // collect-then-disconnect steps as disconnectAssortmentOrder().
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, "*", true,
                true, (short) 1, relIds, null, "",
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
     * Disconnect the Assortment Quantity by Size.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectAssortmentQuantityBySize(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        // Same select string as the key read back below.
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, "*", true,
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
     * Disconnect the Assortment Quantity by Size.
     *
     * @param busObj the business object
     */
    public void disconnectAssortmentQuantityBySize(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, true);

        // An unconnected object is a no-op here, as in disconnectAssortmentOrder(SurrogateObject).
        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the BOM Holder.
     *
     */
    public void disconnectBOMHolder() {
        // Removes every BOM Holder connection found by the query, using the same steps as
        // disconnectAssortmentOrder().
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_BOM_HOLDER, "*", true, true, (short) 1,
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
     * Disconnect the BOM Holder.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectBOMHolder(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        // The select string and the key read below must stay equal.
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_BOM_HOLDER, "*", true, true, (short) 1,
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
     * Disconnect the BOM Holder.
     *
     * @param busObj the business object
     */
    public void disconnectBOMHolder(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_BOM_HOLDER, true);

        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the FG Facility.
     *
     */
    public void disconnectFGFacility() {
        // Removes every FG Facility connection found, with the same array-fill steps as above.
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_FG_FACILITY, "*", true, true, (short) 1,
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
     * Disconnect the FG Facility.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectFGFacility(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_FG_FACILITY, "*", true, true, (short) 1,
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
     * Disconnect the FG Facility.
     *
     * @param busObj the business object
     */
    public void disconnectFGFacility(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_FG_FACILITY, true);

        // An empty or null id skips the call, so nothing is removed.
        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the FG Supplier.
     *
     */
    public void disconnectFGSupplier() {
        // Removes every FG Supplier connection found by the unfiltered query.
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_FG_SUPPLIER, "*", true, true, (short) 1,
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
     * Disconnect the FG Supplier.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectFGSupplier(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_FG_SUPPLIER, "*", true, true, (short) 1,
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
     * Disconnect the FG Supplier.
     *
     * @param busObj the business object
     */
    public void disconnectFGSupplier(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_FG_SUPPLIER, true);

        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the Production Landed Unit Cost.
     *
     */
    public void disconnectProductionLandedUnitCost() {
        // Affects only Production Landed Unit Cost connections. Supplier unit cost connections use
        // a different relationship and stay.
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, "*", true,
                true, (short) 1, relIds, null, "",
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
     * Disconnect the Production Landed Unit Cost.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectProductionLandedUnitCost(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, "*", true,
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
     * Disconnect the Production Landed Unit Cost.
     *
     * @param busObj the business object
     */
    public void disconnectProductionLandedUnitCost(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_PRODUCTION_LANDED_UNIT_COST, true);

        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the Production Supplier Unit Cost.
     *
     */
    public void disconnectProductionSupplierUnitCost() {
        // Affects only Production Supplier Unit Cost connections, leaving landed unit cost
        // connections in place.
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, "*", true,
                true, (short) 1, relIds, null, "",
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
     * Disconnect the Production Supplier Unit Cost.
     *
     * @param whereClause the business object Where clause
     */
    public void disconnectProductionSupplierUnitCost(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, "*", true,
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
     * Disconnect the Production Supplier Unit Cost.
     *
     * @param busObj the business object
     */
    public void disconnectProductionSupplierUnitCost(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST, true);

        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
    
    
    /**
     * Disconnect the Selected PO/A Sourcing Division Department.
     *
     */
    public void disconnectSelectedPOASourcingDivisionDepartment() {
        // Removes every Selected PO/A Sourcing Division Department connection found.
        List<String> relIds = new ArrayList<String>();
        relIds.add("id");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, "*", true,
                true, (short) 1, relIds, null, "",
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
     * Disconnect the Selected PO/A Sourcing Division Department.
     *
     * @param whereClause the business object where clause
     */
    public void disconnectSelectedPOASourcingDivisionDepartment(final String whereClause) {

        List<String> relIds = new ArrayList<String>();
        // The select string and the key read below must stay equal.
        relIds.add("id[connection]");

        List<Map> typeList = getRelatedObjects(
        		AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, "*", true,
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
     * Disconnect the Selected PO/A Sourcing Division Department.
     *
     * @param busObj the business object
     */
    public void disconnectSelectedPOASourcingDivisionDepartment(final SurrogateObject busObj) {

        String relId = getRelationshipId(busObj,
        		AOConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT, true);

        // No connection means no call to disconnect.
        if(relId == null || relId.length() <= 0){
            return;
        }
        SurrogateRelationship.disconnect(new String[] { relId });
    }
}
