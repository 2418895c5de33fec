package com.calnera.apps.app.smo;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.mt.FabricTestRoundDetail;
import com.calnera.apps.app.mt.MaterialTestRoundDetail;
import com.calnera.apps.app.mt.MaterialTestingConstants;
import com.calnera.apps.app.mt.TrimTestRoundDetail;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Wraps one purchase line detail object. Getters follow its connections, and setters write its
 * attributes.
 */
public class PurchaseLine extends AbstractWrapperObject {

	/**
	 * Instantiates a new purchase line.
	 * 
	 * @param context
	 *            the context
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public PurchaseLine(Context context) throws FrameworkException {
		super(context);
	}

	/**
	 * Instantiates a new purchase line.
	 * 
	 * @param context
	 *            the context
	 * @param objectId
	 *            the object id
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public PurchaseLine(Context context, String objectId)
			throws FrameworkException {
		super(context, objectId);
	}

	/**
	 * Instantiates a new purchase line.
	 * 
	 * @param context
	 *            the context
	 * @param bus
	 *            the bus
	 * @throws FrameworkException
	 *             the framework exception
	 */
	public PurchaseLine(Context context, BusinessObject bus)
			throws FrameworkException {
		super(context, bus);
	}

	/**
	 * Gets the type name.
	 * 
	 * @return the type name
	 */
	public String getTypeName() {
		return "type_MPOPurchaseLineDetail";
	}

	/**
	 * Gets the default policy name.
	 * 
	 * @return the default policy name
	 */
	public String getDefaultPolicyName() {
		return "policy_MaterialOrderPurchaseDetail";
	}

	/**
	 * Gets the related MPO header.
	 * 
	 * @param context
	 *            the context
	 * @param busSelects
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the MPO header
	 * @throws Exception
	 *             the exception
	 */
	public Map getMPOHeader(Context context, StringList busSelects,
			StringList relSelects) throws Exception {
		// false means this detail is on the to side. This matches the to[...].from.id select in
		// getMPOHeader(Context).
		return getRelatedObject(context, MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL,
				false, busSelects, relSelects);
	}

	/**
	 * Gets the related selected material color.
	 * 
	 * @param context
	 *            the context
	 * @param busSelects
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the selected material color
	 * @throws Exception
	 *             the exception
	 */
	public Map getSelectedMaterialColor(Context context,
			StringList busSelects, StringList relSelects) throws Exception {
		// true means this detail is on the from side. This matches the from[...].to.id select in
		// getRelatedColorOrPrintId.
		return getRelatedObject(context, MPOConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE,
				true, busSelects, relSelects);
	}

	/**
	 * Gets the related allocation details.
	 * 
	 * @param context
	 *            the context
	 * @param busSelect
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the related allocation details
	 * @throws Exception
	 *             the exception
	 */
	public MapList getRelatedAllocationDetails(Context context,
			StringList busSelect, StringList relSelects) throws Exception {
		// Follows only outgoing connections, one level deep, with no object or relationship where
		// clauses.
		return getRelatedObjects(context,
				MPOConstants.REL_SAMPLE_MATERIAL_ORDER_ALLOCATION,
				MPOConstants.TYPE_MPO_PURCHASE_LINE_ALLOCATION_DETAIL, busSelect,
				relSelects, false, true, (short) 1, "", "");
	}

	/**
	 * Gets the allocation - delivery relationship.
	 * 
	 * @param context
	 *            the context
	 * @param allocationDomObj
	 *            the allocation domain object
	 * @param busSelect
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the purchase line allocation related delivery
	 * @throws Exception
	 *             the exception
	 */
	public MapList getAllocationRelatedDeliverys(Context context,
			DomainObject allocationDomObj, StringList busSelect,
			StringList relSelects) throws Exception {

		return allocationDomObj.getRelatedObjects(context,
				MPOConstants.REL_MPO_PURCHASE_ALLOCATION_DELIVERY,
				MPOConstants.TYPE_DELIVERY_TRACKING, busSelect, relSelects, false, true,
				(short) 1, "", "", 0);
	}

	/**
	 * Gets the Delivery - Location relationship.
	 * 
	 * @param context
	 *            the context
	 * @param deliveryDomObj
	 *            the delivery domain object
	 * @param busSelects
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the delivery - location relationship
	 * @throws Exception
	 *             the exception
	 */
	public Map getDelievryRecipientLocation(Context context,
			DomainObject deliveryDomObj, StringList busSelects,
			StringList relSelects) throws Exception {
		return deliveryDomObj.getRelatedObject(context,
				MPOConstants.REL_RESPONSIBLE_RECIPIENT, true, busSelects, relSelects);
	}

	/**
	 * Gets the allocation - ship to location relationship.
	 * 
	 * @param context
	 *            the context
	 * @param allocationDomObj
	 *            the allocation domain object
	 * @param busSelects
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the allocation - ship to location relationship
	 * @throws Exception
	 *             the exception
	 */
	public Map getAllocationRelatedShipToLocation(Context context,
			DomainObject allocationDomObj, StringList busSelects,
			StringList relSelects) throws Exception {
		return allocationDomObj.getRelatedObject(context,
				MPOConstants.REL_SHIPS_TO_LOCATION, true, busSelects, relSelects);
	}

	/**
	 * Set the Total Cost = Purchase Cost * Quantity
	 * 
	 * @param context
	 *            the ematrix Context
	 * @throws Exception
	 */
	public int setTotalCost(Context context) throws Exception {
		try {

			String currentTotalCost = null;
			currentTotalCost = getAttributeValue(context,
					MPOConstants.ATTR_TOTAL_COST);
			MathContext mc = MathHelper
					.getContext("emxSourcing.SMO");
			// An empty or non-numeric Purchase Cost, Quantity or current Total Cost makes the
			// BigDecimal constructor throw. The catch below logs it and leaves Total Cost
			// unchanged.
			BigDecimal purchaseCost = new BigDecimal(getAttributeValue(
					context, MPOConstants.ATTR_PURCHASE_COST));
			BigDecimal quantity = new BigDecimal(getAttributeValue(context,
					MPOConstants.ATTR_QUANTITY));
			// Total Cost is Purchase Cost times Quantity at the precision from the
			// "emxSourcing.SMO" context, and the stored value is rounded separately under the
			// TotalCost key. For example, a cost of 2.50 and a quantity of 4 give 10.00. compareTo
			// ignores scale, so a stored "10" counts as equal and nothing is written. A write only
			// happens when the numbers really differ.
			BigDecimal totalCostToBeSet = purchaseCost.multiply(quantity, mc);
			// If the Total Cost isn't equal to the calculated value
			if (totalCostToBeSet.compareTo(new BigDecimal(currentTotalCost)) != 0) {
				// Set the Total Cost = Purchase Cost * Quantity
				setAttributeValue(
						context,
						MPOConstants.ATTR_TOTAL_COST,
						MathHelper.round("emxSourcingAccelerator.SMO.TotalCost",
								totalCostToBeSet).toPlainString());
			}
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(), ex);
		}
		// Always returns 0, even when the calculation or the write failed and was only logged.
		return 0;
	}

	/**
	 * Update Ship To Location Relationship Attribute
	 * 
	 * @param context
	 *            the ematrix Context
	 * @throws Exception
	 */
	public int updateAllocationShipToRelAttribute(Context context,
			DomainObject allocationDomObj, String strAttribute,
			String strNewValue, String strOldValue) throws Exception {

		// Null or unchanged values skip the lookup and the update entirely.
		if (strNewValue != null && !strNewValue.equals(strOldValue)) {
			try {
				StringList busSelects = new StringList(0);
				StringList relSelects = new StringList(1);
				// The relationship id is read back under this exact select key, so the two must
				// stay identical.
				relSelects.add("id[connection]");
				Map allocationRelatedShipToLoc =
								getAllocationRelatedShipToLocation(context,
								allocationDomObj, busSelects, relSelects);
				// With no ship-to connection, nothing is updated and no error is raised.
				if (allocationRelatedShipToLoc != null) {
					String strRelId = (String) allocationRelatedShipToLoc
							.get("id[connection]");
					Map mapAttrAndValues = new HashMap(1);
					// Update Attribute Value
					mapAttrAndValues.put(strAttribute, strNewValue);
					ConnectionHelper.updateConnectionAttributes(context,
							strRelId, mapAttrAndValues);
				}
			} catch (Exception ex) {
				// Failures are logged and swallowed, and the method still returns 0.
				LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(), ex);
			}
		}
		return 0;
	}

	/**
	 * Update Responsible Recipient Relationship Attribute
	 * 
	 * @param context
	 *            the ematrix Context
	 * @throws Exception
	 */
	public int updateDeliveryResponsibleRecipientRelAttribute(
			Context context, DomainObject deliveryDomObj, String strAttribute,
			String strNewValue, String strOldValue) throws Exception {

		// Null or unchanged values skip the lookup and the update entirely.
		if (strNewValue != null && !strNewValue.equals(strOldValue)) {
			try {
				StringList busSelects = new StringList(0);
				StringList relSelects = new StringList(1);
				relSelects.add("id[connection]");
				Map deliveryRespRec = getDelievryRecipientLocation(
						context, deliveryDomObj, busSelects, relSelects);
				// With no responsible recipient connection, nothing is updated.
				if (deliveryRespRec != null) {
					String strRelId = (String) deliveryRespRec
							.get("id[connection]");
					Map mapAttrAndValues = new HashMap(1);
					// Update Attribute Value
					mapAttrAndValues.put(strAttribute, strNewValue);
					ConnectionHelper.updateConnectionAttributes(context,
							strRelId, mapAttrAndValues);
				}
			} catch (Exception ex) {
				LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(), ex);
			}
		}
		return 0;
	}

	/**
	 * Set Purchase Line Detail Status
	 * @param context The Context object.
	 * @throws Exception if operation fails
	 */
	@SuppressWarnings("rawtypes")
	public int setStatus(Context context) throws Exception {

		try {
			String statusValue = getAttributeValue(context,
					MPOConstants.ATTR_MPO_DETAIL_STATUS);
				// Compares against the looked-up state name, not the symbolic "state_Cancelled"
				// string.
				String statusCancelled = FrameworkUtil.lookupStateName(
							context, MPOConstants.POLICY_MPO_PURCHASE_LINE_DETAIL,"state_Cancelled");

			// When the status attribute names the policy's Cancelled state, the object is promoted
			// one step instead of having its state set directly. Any other value must be a state
			// name that setState accepts.
			if (statusValue.equals(statusCancelled)) {
				//promote the object
				this.promote(context);
			} else {
				this.setState(context, statusValue);
			}
		} catch (Exception ex) {
			// A null status or a failed state change is logged and then rethrown to the caller.
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}
		return 0;
	}
	
	/**
	 * Gets the related color.
	 * 
	 * @param context
	 *            the context
	 * @param busSelect
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the selected color
	 * @throws Exception
	 *             the exception
	 */
	public MapList getSelectedColor(Context context, StringList busSelect,
			StringList relSelects) throws Exception {
		return getRelatedObjects(context,
				MPOConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE, MPOConstants.TYPE_COLOR, busSelect,
				relSelects, false, true, (short) 1, "", "");
	}
	
	/**
	 * Gets the related print.
	 * 
	 * @param context
	 *            the context
	 * @param busSelect
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the selected print
	 * @throws Exception
	 *             the exception
	 */
	public MapList getSelectedPrint(Context context, StringList busSelect,
			StringList relSelects) throws Exception {
		return getRelatedObjects(context,
				MPOConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE, MPOConstants.TYPE_PRINT, busSelect,
				relSelects, false, true, (short) 1, "", "");
	}	
	
	/**
	 * Gets the related trim size.
	 * 
	 * @param context
	 *            the context
	 * @param busSelect
	 *            the object selects
	 * @param relSelects
	 *            the relationship selects
	 * @return the selected trim size
	 * @throws Exception
	 *             the exception
	 */
	public MapList getSelectedSize(Context context, StringList busSelect,
			StringList relSelects) throws Exception {
		return getRelatedObjects(context,
				MPOConstants.REL_SELECTED_TRIM_SIZE, MPOConstants.TYPE_TRIM_SIZE, busSelect,
				relSelects, false, true, (short) 1, "", "");
	}

	/**
	 * Sets the purchase cost.
	 * 
	 * @param context
	 *            the context
	 * @param purchaseCost
	 *            the purchases cost
	 * @throws Exception
	 *             the exception
	 */
	public void setPurchaseCost(Context context, String purchaseCost)
			throws Exception {

		try {
			// Unlike setTotalCost and the relationship updates, these setters log and then
			// rethrow, so callers see the failure.
			setAttributeValue(context, MPOConstants.ATTR_PURCHASE_COST, purchaseCost);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}
			}
			
	/**
	 * Sets the Cost Type Attribute.
	 * 
	 * @param context
	 *            the context
	 * @param costType
	 *            Value of Cost Type to be set
	 * @throws Exception
	 *             the exception
	 */
	public void setCostType(Context context, String costType) throws Exception {
		try {
			setAttributeValue(context, MPOConstants.ATTR_COST_TYPE, costType);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(), ex);
			throw ex;
		}
	}
	
	/**
	 * Sets the Shipping Terms Attribute.
	 * 
	 * @param context
	 *            the context
	 * @param shippingTerms
	 *            Value of Shipping Terms to be set
	 * @throws Exception
	 *             the exception
	 */
	public void setTradeTerms(Context context, String shippingTerms)
			throws Exception {
		try {
			setAttributeValue(context, MPOConstants.ATTR_SHIPPING_TERMS, shippingTerms);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}
	}

	/**
	 * Sets the Point of Shipment Attribute.
	 * 
	 * @param context
	 *            the context
	 * @param pointOfShipment
	 *            Value of Point of Shipment to be set
	 * @throws Exception
	 *             the exception
	 */
	public void setPointOfShipment(Context context, String pointOfShipment)
			throws Exception {
		try {
			setAttributeValue(context, MPOConstants.ATTR_POINT_OF_SHIPMENT, pointOfShipment);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}
	}
	
	/**
	 * Sets the Ship Mode Attribute.
	 * 
	 * @param context
	 *            the context
	 * @param shipMode
	 *            Value of Ship Mode to be set
	 * @throws Exception
	 *             the exception
	 */
	public void setShipMode(Context context, String shipMode)
			throws Exception {
		try {
			setAttributeValue(context, MPOConstants.ATTR_SHIP_MODE, shipMode);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}
	}

	/**
	 * Sets the Remarks Attribute.
	 * 
	 * @param context
	 *            the context
	 * @param remarks
	 *            Value of Remarks to be set
	 * @throws Exception
	 *             the exception
	 */
	public void setRemarks(Context context, String remarks) throws Exception {
		try {
			setAttributeValue(context, MPOConstants.ATTR_REMARKS, remarks);
		} catch (Exception ex) {
			LogUtil.error(MPOConstants.PACKAGE_NAME, ex.toString(),
					ex);
			throw ex;
		}

	}
	
	/**
	 * Returns related SMR Line Item ID.
	 * 
	 * @param context
	 *            the context
	 * @throws Exception
	 *             the exception
	 * @return String value of Related SMR Line Item ID
	 */
	public String getRelatedSMRLineId(Context context) throws Exception {
		// torel follows a relationship that points to another connection, so this returns a
		// relationship id, not an object id.
		String selectStr = "from[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM
				+ "].torel.id";
		String strRelatedSMRLineId = getInfo(context, selectStr);
		return strRelatedSMRLineId;
	}

	/**
	 * Returns related Reused Color/Print ID.
	 * 
	 * @param context
	 *            the context
	 * @throws Exception
	 *             the exception
	 * @return String value of related Reused Color/Print ID
	 */
	public String getRelatedColorOrPrintId(Context context) throws Exception {
		String selectStr = "from[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE
				+ "].to.id";
		String strRelatedColorOrPrintId = getInfo(context, selectStr);
		return strRelatedColorOrPrintId;
	}
	
	/**
	 * Returns related Color ID from Trim Order Line.
	 * 
	 * @param context
	 *            the context
	 * @throws Exception
	 *             the exception
	 * @return String value of Color ID from related Trim Order Line
	 */
	public String getRelatedColorIdFromTrimOrderLine(Context context) throws Exception {
		String selectStr = "from[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_CHOICE_FOR_TRIM
				+ "].to.id";
		String strRelatedColorIdFromTrimOrderLine = getInfo(context, selectStr);
		return strRelatedColorIdFromTrimOrderLine;
	}

	/**
	 * Returns related Selected Trim Size ID.
	 * 
	 * @param context
	 *            the context
	 * @throws Exception
	 *             the exception
	 * @return String value of related Selected Trim Size ID
	 */
	public String getRelatedTrimSizeId(Context context) throws Exception {
		String selectStr = "from[" + MPOConstants.REL_SELECTED_TRIM_SIZE + "].to.id";
		String strRelatedTrimSizeId = getInfo(context, selectStr);
		return strRelatedTrimSizeId;
	}
	
	/**
	 * Returns boolean value of Material Testing Required from related SMR line item.
	 * 
	 * @param context
	 *            the context
	 * @throws Exception
	 *             the exception
	 * @return boolean value of Material Testing Required
	 */
	public boolean relatedSMRLineRequestTesting(Context context) throws Exception
	{
		boolean isRequestTesting = false;
		// Reads the attribute from that SMR line item connection, not from this object.
		String selectStr = "from[" + MPOConstants.REL_SAMPLE_MATERIAL_ORDER_LINE_ITEM + "].torel.attribute[" + MPOConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]";
		String strRequestTesting = getInfo(context, selectStr);
		
		// Only "Yes", in any case, counts as requested. Null, empty or any other value gives
		// false.
		if (strRequestTesting!=null && strRequestTesting.equalsIgnoreCase("Yes"))
			isRequestTesting = true;
		
		return isRequestTesting;
	}
	
	/**
	 * Gets "Attribute Material Testing Required" Attribute value
	 * 
	 * @param context
	 *            the Framework Context object
	 * @return    String value of "Attribute Material Testing Required"
	 * @throws Exception
	 */
    public String getAttributeTestingRequired(Context context) throws Exception
    {
    	return this.getInfo(context,"attribute[" + MPOConstants.ATTR_MATERIAL_TESTING_REQUIRED + "]");
    }
	
	/**
	 * Creates a Material Test Round Detail for this purchase line detail and
	 * connects it to this object, its color/print and, for trims, its size.
	 * 
	 * @param context
	 *            the context
	 * @param isFabric
	 *            true for a fabric test round, false for a trim test round
	 * @return the created test round detail, or null if none was created
	 * @throws Exception
	 *             the exception
	 */
	public MaterialTestRoundDetail createMaterialTestRoundDetail(Context context, boolean isFabric) throws Exception
	{
		String MPOPLDetailId = getInfo(context, "id");
		String strColorOrPrintId = null;
		String strTrimSizeId = null; // For Trim only
		MaterialTestRoundDetail MTRDetail = null;

		// parseBoolean ignores case and gives false for null or any other text, so only a present
		// connection counts as an existing test round.
		boolean hasTestingColor = Boolean.parseBoolean(getInfo(context, "to["
				+ MaterialTestingConstants.REL_SMO_TESTING_COLOR + "]"));
		// A test round is created only when the detail is not under the cancelled policy, testing
		// is requested on the related SMR line or on this detail ("Yes" in any case), and no test
		// round is connected yet. Otherwise null is returned and nothing is connected.
		if (!getInfo(context, "policy").equals(MPOConstants.POLICY_CANCELLED_MPO_PURCHASE_LINE_DETAIL)
				&& (relatedSMRLineRequestTesting(context) 
				|| getAttributeTestingRequired(context).equalsIgnoreCase("Yes"))  && !hasTestingColor) {

				if (isFabric) {
					MTRDetail = new FabricTestRoundDetail(context);
				} else {
					MTRDetail = new TrimTestRoundDetail(context);
				}
				// The object must exist before it can be connected. The first connection, through
				// the SMO testing color relationship, is what sets hasTestingColor on later calls,
				// so one detail gets at most one test round.
				MTRDetail.create(context);

			//Connect MPOPLDetail to TestingColor relationship
			MTRDetail.addToObject(context, new RelationshipType(
				MaterialTestingConstants.REL_SMO_TESTING_COLOR), MPOPLDetailId);

			// Fabrics take their color or print from the order choice relationship, and trims take
			// theirs from the trim choice relationship.
			strColorOrPrintId = isFabric ? getRelatedColorOrPrintId(context)
					: getRelatedColorIdFromTrimOrderLine(context);
			// An empty id means no such connection exists, so that link is skipped and the round
			// stays connected only to this detail.
			if (strColorOrPrintId !=null &&	strColorOrPrintId.trim().length() > 0) {
				MTRDetail.addToObject(context, new RelationshipType(
					MaterialTestingConstants.REL_MATERIAL_TESTING_COLOR),strColorOrPrintId);
			}

			// Only trim rounds are linked to a selected trim size.
			if (!isFabric) {
				strTrimSizeId = getRelatedTrimSizeId(context);
				if (strTrimSizeId !=null && strTrimSizeId.trim().length() > 0) {		
					MTRDetail.addToObject(context,new RelationshipType( MPOConstants.REL_SELECTED_TRIM_SIZE),
							strTrimSizeId);
				}
			}

			} 
		return MTRDetail;
	}
	
	/**
	 * Get related MPO header object 
	 * @param context  Context object.
	 * @throws Exception if operation fails
	 */
	
	public MaterialPurchaseOrder getMPOHeader(Context context) throws Exception {
		// Reads the header id across the detail relationship, with the header on the from side.
		String MPOId  = getInfo(context, "to["+ MPOConstants.REL_SAMPLE_MATERIAL_ORDER_DETAIL + "].from.id");
		MaterialPurchaseOrder mpo = new MaterialPurchaseOrder(context, MPOId );
		return mpo;
	}

}
