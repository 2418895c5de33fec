/*
 * Wraps a delivery tracking business object and, through its static helper, records delivery
 * events against a sample order line item. The constructors pass the context and an optional id or
 * business object to AbstractWrapperObject. The two name getters supply the symbolic type and
 * policy names. addDeliveryLines turns each map of shipping and receipt values into a new tracking
 * object linked to one line item, inside a single transaction that it opens only when none is
 * active.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class DeliveryTracking extends AbstractWrapperObject
{
	private static final long serialVersionUID = 1L;

	public DeliveryTracking(Context context) throws FrameworkException
	{
		super(context);
	}

	public DeliveryTracking(Context context, String busId)
			throws FrameworkException
	{
		super(context, busId);
	}

	public DeliveryTracking(Context context, BusinessObject busObject)
			throws FrameworkException
	{
		super(context, busObject);
	}

	/**
	 * Returns a symbolic schema name rather than a resolved type name; SampleOrderAllocation
	 * resolves the same string with PropertyUtil.getSchemaProperty before querying.
	 */
	public String getTypeName()
	{
		return "type_DeliveryTracking";
	}

	public String getDefaultPolicyName()
	{
		return "policy_DeliveryTracking";
	}

  /**
   * Each element of lineItems must be a Map keyed by the carrier constant and the literal keys
   * ReceiptDate, ReceiptQty, WarehouseReferenceNo, ShipDate and ShipQty. It returns false without
   * touching the database when the list is null or lineID is null or empty. It returns true once
   * every map has become a connected tracking object, so an empty list still returns true.
   */
  public static boolean addDeliveryLines(Context context, String lineID, ArrayList lineItems) throws Exception
  {
    if (lineItems == null || lineID == null || lineID.length() == 0) return false;

    DeliveryTracking          deliveryTracking    = null;
    DomainObject              lineItemObject      = DomainObject.newInstance(context, lineID);
    Map                       lineItem            = null;

    String                    warehouseReferenceNo       = null;
    String                    receiptQty                  = null;
    String                    receiptDate                 = null;
    String                    carrier                     = null;
    String                    shipQty                     = null;
    String                    shipDate                    = null;

    HashMap                   attributeMap           = null;

    // A caller that already holds a transaction keeps control of commit and abort; only a
    // transaction started here is committed or aborted here.
    boolean isOwningTransaction = !context.isTransactionActive();

    try
    {
        if (isOwningTransaction)
        {
        	ContextUtil.startTransaction(context, true);
        }

        for (Iterator iterator = lineItems.iterator(); iterator.hasNext();)
        {
            lineItem = (Map)iterator.next();

            carrier = (String) lineItem.get(SampleOrderConstants.ATTRMAP_CARRIER);
            receiptDate = (String) lineItem.get("ReceiptDate");
            receiptQty = (String) lineItem.get("ReceiptQty");
            warehouseReferenceNo = (String) lineItem.get("WarehouseReferenceNo");
            shipDate = (String) lineItem.get("ShipDate");
            shipQty = (String) lineItem.get("ShipQty");

            attributeMap = new HashMap();
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_RECEIPT_DATE, receiptDate);
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_RECEIPT_QUANTITY, receiptQty);
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_CARRIER, carrier);
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_WAREHOUSE_REFERENCE_NO, warehouseReferenceNo);
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_SHIP_DATE, shipDate);
            appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_SHIP_QUANTITY, shipQty);

            // Each map gets a fresh wrapper, so each delivery record is a separate object, created
            // with blank vault and name.
            deliveryTracking = new DeliveryTracking(context);
            deliveryTracking.create(context, "", "", attributeMap);

            deliveryTracking.connect(context, "relationship_DeliveryTracking", lineItemObject, true, null);
         }

        if (isOwningTransaction)
        {
        	ContextUtil.commitTransaction(context);
        }

     }
     catch (Exception e)
     {
          // Aborting here undoes every tracking object created in earlier iterations; the original
          // exception is then rethrown unchanged.
          if (isOwningTransaction)
          {
          	ContextUtil.abortTransaction(context);
          }

          throw e;
     }
	return true;
  }
}
