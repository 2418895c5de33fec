package com.calnera.apps.app.sr;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Wrapper for Builds objects that reads related suppliers, facilities, samples and sample orders,
 * and keeps the order quantity in step with the sample sizes.
 */
public class Builds extends AbstractWrapperObject {

    // =========================================================================
    // Attributes
    // =========================================================================
    private static final long serialVersionUID = 1L;


    // =========================================================================
    // Constructors
    // =========================================================================
    public Builds( final Context context) throws FrameworkException {
        super(context);
    }

    public Builds( final Context context,  final String oid) throws FrameworkException {
        super(context, oid);
    }

    public Builds(final Context context, final BusinessObject object)
            throws FrameworkException {
        super(context, object);
    }


    // =========================================================================
    // Methods
    // =========================================================================
    /**
     * Returns the default type for the object type.
     * 
     * return the default type for the object type.
     */
    @Override
    public String getTypeName() {
        // This is a symbolic name, not the resolved type name.
        return "type_Builds";
    }

    /**
     * Returns the default policy for the object type.
     * 
     * return the default policy for the object type.
     */
    @Override
    public String getDefaultPolicyName() {
        return "policy_Requests";
    }

    public String getSampleTypeName( final Context context) throws Exception {
        final StringList list = this.getInfoList(context, "type");
        // Returns only the first value. An empty list throws rather than returning null.
        return (String) list.get(0);
    }

    /**
     * get the OID of the related suppliers.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the OID of the supplier related to this object through the
     *         Design Responsibility relationship
     * @throws Exception
     *             if the operation fails
     */
    public String getSelectedSupplierOID( final Context context) throws Exception {
        // Returns an empty string when no supplier is connected, and null when the map has no "id"
        // entry.
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedSupplier(context, objectSelects, null);
        return getOID(map);
    }

    public String getSelectedFacilityOID( final Context context) throws Exception {
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedFacility(context, objectSelects, null);
        return getOID(map);
    }

    public String getSelectedSourcingMemberOID( final Context context) throws Exception {
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedSourcingMember(context, objectSelects, null);
        return getOID(map);
    }

    public String getSelectedMeasurementChartOID( final Context context) throws Exception {
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedMeasurementChart(context, objectSelects, null);
        return getOID(map);
    }

    public String getSelectedProductOID( final Context context) throws Exception {
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedProduct(context, objectSelects, null);
        return getOID(map);
    }

    public String getSelectedFGPOAOID( final Context context) throws Exception {
        final StringList objectSelects = getOIDObjectSelect();
        final Map map = getSelectedFGPOA(context, objectSelects, null);
        return getOID(map);
    }

    /**
     * get the Map of data for the related suppliers.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the selectables that are related to this object through the
     *         Design Responsibility relationship
     * @throws Exception
     *             if the operation fails
     */
    public Map getSelectedSupplier( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        return getRelatedObject(context, SampleRequestConstants.REL_DESIGN_RESPONSIBILITY, false,
                objectSelects, relSelects);
    }

    public Map getSelectedFacility( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        return getRelatedObject(context, SampleRequestConstants.REL_MANUFACTORING_RESPONSIBILITY,
                false, objectSelects, relSelects);
    }

    public Map getSelectedMeasurementChart( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        return getRelatedObject(context, SampleRequestConstants.REL_BUILD_FIT, false, objectSelects,
                relSelects);
    }

    public Map getSelectedSourcingMember( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        return getRelatedObject(context, SampleRequestConstants.REL_SOURCING_MEMBER, false,
                objectSelects, relSelects);
    }

    public Map getSelectedProduct( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        return getRelatedObject(context, SampleRequestConstants.REL_PRODUCT_BUILD, false,
                objectSelects, relSelects);
    }

    public Map getSelectedFGPOA( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        // This is the only single-object getter here that passes true for this flag; all the
        // others pass false.
        return getRelatedObject(context, SampleRequestConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE,
                true, objectSelects, relSelects);
    }

    /**
     * get the related sample sizes.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the active sample sizes related to this object through the
     *         Sample Measurements relationship
     * @throws Exception
     *             if the operation fails
     */
    public MapList getSampleSizes( final Context context) throws Exception {

        // initialize the input parameters
        final StringList objectSelects = new StringList();
        objectSelects.add("id");
        final StringList relationshipSelects = new StringList();
        relationshipSelects.add("id[connection]");
        final String objectType = PropertyUtil.getSchemaProperty(context,
                "type_SampleSize");
        final boolean getFrom = true;
        final boolean getTo = false;
        final short recurseLevel = 1;
        // Inactive sample sizes are excluded by state.
        final String objectWhere = "current == Active";
        final String relationshipPattern = "";

        // return the object of the related sample sizes
        return getRelatedObjects(context, SampleRequestConstants.REL_SAMPLE_MEASUREMENTS, objectType,
                objectSelects, relationshipSelects, getTo, getFrom,
                recurseLevel, objectWhere, relationshipPattern);
    }

    /**
     * get the related customer choices.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @return the customer choices related to this object through the
     *         Build Choice relationship
     * @throws Exception
     *             if the operation fails
     */
    public MapList getCustomerChoices( final Context context) throws Exception {

        // initialize the input parameters
        final StringList objectSelects = new StringList();
        objectSelects.add("id");
        objectSelects.add("current");
        final StringList relationshipSelects = new StringList();
        relationshipSelects.add("id[connection]");
        final String objectType = PropertyUtil.getSchemaProperty(context,
                "type_CustomerChoice");
        final boolean getFrom = true;
        final boolean getTo = false;
        final short recurseLevel = 1;
        final String objectWhere = "";
        final String relationshipPattern = "";

        // return the object of the related customer choices
        return getRelatedObjects(context,
                PropertyUtil.getSchemaProperty(context, "relationship_BuildChoice"),
                objectType, objectSelects, relationshipSelects, getFrom,
                getTo, recurseLevel, objectWhere, relationshipPattern);
    }

    /**
     * get the StringList of OID related selectors.
     * 
     * @return the StringList with the OID related selectors
     */
    public StringList getOIDObjectSelect() {

        // return the list
        final StringList objectSelects = new StringList();
        objectSelects.add("id");
        return objectSelects;
    }

    /**
     * get the OID from a map of related object data.
     * 
     * @return the OID in the map, or an empty string if the map is null
     * @throws Exception
     *             if the operation fails
     */
    public String getOID( final Map map) throws Exception {
        // A null map yields an empty string, but a map without "id" yields null.
        return (map != null) ? (String) map.get("id") : "";
    }

    public Map getRelatedSampleOrder( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        final String type = PropertyUtil.getSchemaProperty(context, "type_SampleOrderLineItem");
        // One level toward the line items, skipping cancelled ones.
        final MapList partsList = getRelatedObjects(context,
                SampleRequestConstants.REL_SAMPLE_ORDER, // relationship pattern
                type, // object pattern
                objectSelects, // object selects
                relSelects, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                "current != Cancelled", // object where clause
                "");
        Map objectMap = null;
        // When several line items match, only the first returned is used. Null means none is
        // connected.
        if (partsList.size() > 0) {
            objectMap = (Map) partsList.get(0);
        }
        return objectMap;
    }
    
    /**
     * A Shipped request may be demoted only if it has no non-cancelled line item or that line item
     * is Open. An Acknowledged request may be demoted only if no non-cancelled line item exists.
     * Any other state always allows it.
     */
    public boolean canDemote(final Context context) throws Exception {
        boolean canDemote = true;
        final String currentState= this.getInfo(context,"current");
        // The request states are resolved from the request policy, while Open below comes from the
        // line item policy.
        final String shippedState = FrameworkUtil.lookupStateName(context,
                SampleRequestConstants.DEFAULT_POLICY, "state_Shipped");
        final String acknowledgeState = FrameworkUtil.lookupStateName(context,
                SampleRequestConstants.DEFAULT_POLICY, "state_Acknowledged");
        final StringList objectSelect = new StringList();
        objectSelect.add("id");    
    
        //check if shipped
        //if shipped then allowed to demote if sample order is open
        if ( currentState.equals(shippedState)) {
           // The state is selected only here because only this branch reads it.
           objectSelect.add("current");
           final Map relatedSO = this.getRelatedSampleOrder(context,objectSelect,new StringList());
           if ( relatedSO != null) {
               final String soCurrent = (String)relatedSO.get("current");
               final String openCurrent = FrameworkUtil.lookupStateName(context,
                       SampleRequestConstants.DEFAULT_POLICY_SAMPLE_ORDER_LINE, "state_Open");
               if ( soCurrent.equals(openCurrent) == false) {
                   canDemote = false;
               }
           }
        } 
        //if acknowledged then canDemote false if sample order not null
        else if ( currentState.equals(acknowledgeState)) {
            // Only the presence of a line item matters here, so the id alone is selected.
            final Map relatedSO = this.getRelatedSampleOrder(context,objectSelect,new StringList());
            if ( relatedSO != null) {
                canDemote = false;
            }
        }
        //if any other state then no need to check 
        return canDemote;
    }

    
    /**
     * Sets Order Quantity to the number of Active sample sizes. Example: three active sizes and a
     * stored "5" store "3".
     */
    public void updateRequestQty(final Context context) throws Exception {

        //get the current order quantity
        final String orderQtyStr = this.getAttributeValue(context,SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY);
        int orderQty = 0;
        if ( orderQtyStr != null && orderQtyStr.length() != 0) {
            // Blank counts as 0. A non-integer value such as "2.5" throws NumberFormatException.
            orderQty = Integer.parseInt(orderQtyStr);
        }
        //get size of sample measurements related to this object
        final StringList objectSelect = new StringList();
        objectSelect.add("id");    
        final MapList relatedSample = this.getRelatedMeasurementSampleSizes(context,objectSelect,new StringList());
        // Writes only when the count differs, so an unchanged quantity is not rewritten.
        if ( relatedSample.size() != orderQty) {
            //set order qty to sample count
            this.setAttributeValue(context,SampleRequestConstants.ATTRIBUTE_ORDER_QUANTITY,Integer.toString(relatedSample.size()));
        }
    }
    
    public MapList getRelatedMeasurementSampleSizes( final Context context,
             final StringList objectSelects,  final StringList relSelects) throws Exception {
        final String type = PropertyUtil.getSchemaProperty(context, "type_SampleSize");
        // One level in the from direction, Active sample sizes only.
        final MapList samplesList = getRelatedObjects(context,
            SampleRequestConstants.REL_SAMPLE_MEASUREMENT, // relationship pattern
            type, // object pattern
            objectSelects, // object selects
            relSelects, // relationship selects
            false, // to direction
            true, // from direction
            (short) 1, // recursion level
            "current == Active", // object where clause
            "");
        return samplesList;
    }    

}
