/*
 * Wraps a sample order line item and manages the shipment allocations, measurement sample sizes
 * and sample request status attached to it. Query helpers read the header, choice, build and
 * related objects through AbstractWrapperObject. The shipment-number methods scan allocation
 * revisions to find the largest number on this line or across the whole order, and
 * addShipmentLines uses them to number and create new allocations. The status and quantity methods
 * keep the sample request state and the order, keep and total quantity attributes in step with the
 * line's own state and sample sizes.
 */
package com.calnera.apps.app.so;

import com.calnera.apps.app.common.AbstractWrapperObject;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.SelectsStringListHelper;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class SampleOrderLineItem extends AbstractWrapperObject
{
	private static final long serialVersionUID = 1L;

	public SampleOrderLineItem(Context context) throws FrameworkException
	{
		super(context);
	}

	public SampleOrderLineItem(Context context, String busId)
			throws FrameworkException
	{
		super(context, busId);
	}

	public SampleOrderLineItem(Context context, BusinessObject busObject)
			throws FrameworkException
	{
		super(context, busObject);
	}

	public String getTypeName()
	{
		return "type_SampleOrderLineItem";
	}

	public String getDefaultPolicyName()
	{
		return "policy_SampleOrderLineItem";
	}

	/**
	 * Reads the header over REL_SAMPLE_ORDER_LINE, the same relationship
	 * SampleOrder.getRelatedDetailLines uses to list line items.
	 */
	public Map getHeader(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
	{
		return getRelatedObject(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_LINE, false, objectSelects,
				relationshipSelects);
	}

	public Map getSelectedChoice(Context context, StringList objectSelects,
			StringList relationshipSelects) throws Exception
	{
		return getRelatedObject(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_CHOICE, false,
				objectSelects, relationshipSelects);
	}

	/**
	 * Returns all allocations of this line, one level deep and unfiltered; the shipment-number
	 * methods read their revisions.
	 */
	public MapList getRelatedAllocationDetails(Context context,
			StringList objectSelects, StringList relationshipSelects)
			throws Exception
	{
		String typeName = PropertyUtil.getSchemaProperty(context,
				"type_SampleOrderAllocation");

		return getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION, typeName,
				objectSelects, relationshipSelects, false, true, (short) 1,
				"", "");
	}

    /**
     * Counts only sample sizes whose current state is Active; updateRequestQty derives the order
     * quantity from this count.
     */
    public MapList getRelatedMeasurementSampleSizes(Context context,
                    StringList objectSelects, StringList relationshipSelects)
                    throws Exception
    {
            String typeName = PropertyUtil.getSchemaProperty(context,
                            "type_SampleSize");

            return getRelatedObjects(context,
                            SampleOrderConstants.RELATIONSHIP_SAMPLE_MEASUREMENTS, typeName,
                            objectSelects, relationshipSelects, false, true, (short) 1,
                            "current == Active", "");
    }

    /**
     * Applies the same Active filter over RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS; updateKeepQty
     * takes the keep quantity from this count.
     */
    public MapList getRelatedKeepMeasurementSampleSizes(Context context,
                    StringList objectSelects, StringList relationshipSelects)
                    throws Exception
    {
            String typeName = PropertyUtil.getSchemaProperty(context,
                            "type_SampleSize");

            return getRelatedObjects(context,
                            SampleOrderConstants.RELATIONSHIP_SAMPLE_ORDER_MEASUREMENTS, typeName,
                            objectSelects, relationshipSelects, false, true, (short) 1,
                            "current == Active", "");
    		}

    /**
     * Returns the sample request linked through REL_SAMPLE_ORDER; updateSRStatus reads its id and
     * current state.
     */
    public Map getRelatedBuild(Context context, StringList objectSelects,
                    StringList relationshipSelects) throws Exception
    {
    	return getRelatedObject(context, SampleOrderConstants.REL_SAMPLE_ORDER, true, objectSelects, relationshipSelects);
    }

    /**
     * The where clause matches revisions against shipmentNo followed by a dot and a wildcard. With
     * shipmentNo 2 the pattern is 2.*, which covers revisions such as 2.0, 2.1 and 2.10 among this
     * line's allocations.
     */
    public MapList getSplitAllocationDetails(Context context, String shipmentNo,
			StringList objectSelects, StringList relationshipSelects)
			throws Exception
	{
		String typeName = PropertyUtil.getSchemaProperty(context,
				"type_SampleOrderAllocation");

		return getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION, typeName,
				objectSelects, relationshipSelects, false, true, (short) 1,
				"revision ~~ \""+shipmentNo+".*\"", "");
	}

    /**
     * Overload taking object and relationship where clauses; the two-select version above passes
     * empty strings for both.
     */
    public MapList getRelatedAllocationDetails(Context context,
			StringList objectSelects, StringList relationshipSelects, String whereExp, String relWhere)
			throws Exception
	{
		String typeName = PropertyUtil.getSchemaProperty(context,
				"type_SampleOrderAllocation");

		return getRelatedObjects(context,
				SampleOrderConstants.REL_SAMPLE_ORDER_ALLOCATION, typeName,
				objectSelects, relationshipSelects, false, true, (short) 1,
				whereExp, relWhere);
	}

    /**
     * Searches every line of the parent order, not only this one. It climbs to the header, lists
     * all of its detail lines and gathers the revision of every allocation under each line. It
     * returns 0 when none exist. Otherwise the revisions are sorted as real numbers and the top
     * one is parsed, so with 2.9 and 3.2 the result is 3.2.
     */
    public float getMaximumSOShipmentNo(Context context) throws Exception
    {
    	StringList objectSelects = new StringList("revision");

    	StringList relationshipSelects = new StringList();

        //get the sample order object id
        String objectId = this.getInfo(context,
        	       "to["+SampleOrderConstants.REL_SAMPLE_ORDER_LINE+"].from.id");


        // objectId comes from the select above, which reads the from side of the line relationship
        // pointing at this item, that is, the sample order header.
        SampleOrder sampleOrder = new SampleOrder(context, objectId);

        //get the sample order details line
        MapList detailsLines = sampleOrder.getRelatedDetailLines(context,
        		SelectsStringListHelper.getOIDObjectSelectList(),
				SelectsStringListHelper.getEmptySelectList());

        Map detailsLine;
        SampleOrderLineItem sampleOrderLineItem;
        String lineItemObjectId;
        MapList allocations = new MapList();

        for (Iterator iterator = detailsLines.iterator(); iterator.hasNext();)
        {
       		detailsLine     = (Map)iterator.next();
       		lineItemObjectId = (String) detailsLine.get("id");

       		sampleOrderLineItem = new SampleOrderLineItem(context, lineItemObjectId);

       		allocations.addAll(sampleOrderLineItem.getRelatedAllocationDetails(context, objectSelects, relationshipSelects));
        }

        //return if there is no allocation
        if (allocations.size() == 0) return 0.0f;

  	    allocations.sort("revision", "descending", "real");

  	    return Float.parseFloat((String)((Map)allocations.get(0)).get("revision"));
    }

    /**
     * Works like getMaximumSOShipmentNo but only over this line's own allocations, returning 0
     * when it has none.
     */
    public float getMaximumRelatedShipmentNo(Context context) throws Exception
    {
    	StringList objectSelects = new StringList("revision");

    	StringList relationshipSelects = new StringList();



        MapList detailsLines = this.getRelatedAllocationDetails(context,
        		objectSelects, relationshipSelects);



  	    //return if there is no allocation
        if (detailsLines.size() == 0) return 0.0f;

        detailsLines.sort("revision", "descending", "real");

  	    return Float.parseFloat((String)((Map)detailsLines.get(0)).get("revision"));
    }

	/**
	 * Produces the next split number under the whole-number part of maxShipmentNo. Example:
	 * maxShipmentNo 2.0 gives base 2; with no allocation matching 2.* the answer is 2.0, while
	 * existing 2.0 and 2.1 give 2.2. Base and fraction are split at the dot position found in
	 * maxShipmentNo, so the matching revisions are expected to share that base length.
	 */
	public String getNextSplitShipmentNo(Context context,
			String maxShipmentNo) throws Exception
	{
		StringList objectSelects = new StringList("revision");

		StringList relationshipSelects = new StringList();

        //extract the whole number part
        int pos = maxShipmentNo.indexOf(".");

        String baseShipmentNo;

        // pos is -1 when there is no dot; a leading dot (pos 0) is handled the same way, so the
        // whole string becomes the base.
        if (pos > 0)
        {
             baseShipmentNo = maxShipmentNo.substring(0, pos);
        }
     	else
     	{
     		baseShipmentNo = maxShipmentNo;
     	}

        MapList splitLines = this.getSplitAllocationDetails(context,
        		baseShipmentNo, objectSelects, relationshipSelects);

  	    //return if there is no allocation
        if (splitLines.size() == 0) return baseShipmentNo + ".0";

  	     splitLines.sort("revision", "descending", "real");

  	     //retrieve current maximum revision
  	     String curAllocationShipmentNo = (String)((Map)splitLines.get(0)).get("revision");

  	     // The real-number sort ranks fraction 9 above 10, so the largest fraction is compared as an integer.
  	     if (pos > 0)
  	     {
  	         for (Iterator iterator = splitLines.iterator(); iterator.hasNext();)
  	         {
  	             String revision = (String)((Map)iterator.next()).get("revision");
  	             if (Integer.parseInt(revision.substring(pos + 1)) > Integer.parseInt(curAllocationShipmentNo.substring(pos + 1)))
  	             {
  	                 curAllocationShipmentNo = revision;
  	             }
  	         }
  	     }

  	     //extract the fraction part
       	 if (pos > 0)
          {
              pos = pos + 1;
              maxShipmentNo = curAllocationShipmentNo.substring(pos);
       	  }

       	  else
       	  {
       		// Without a dot in maxShipmentNo, the whole chosen revision is parsed as the integer
       		// to increment.
       		maxShipmentNo = curAllocationShipmentNo;
       	  }

  	      // Example: chosen revision 2.10 gives fraction 10, so newFractionNo is 11 and the result
  	      // is 2.11.
  	      int newFractionNo = Integer.parseInt(maxShipmentNo) + 1;

  	      return baseShipmentNo + "." + Integer.toString(newFractionNo);
    }

	/**
	 * Creates one allocation per map in lineItems. Each allocation gets a shipment number as its
	 * revision, order quantity and remarks attributes, a link from this line item, and links to
	 * the production office, ship-to company and ship-to location named in the map. Returns false
	 * without changes when this wrapper has no id or lineItems is null, and true otherwise.
	 */
	public boolean addShipmentLines(Context context, ArrayList lineItems, boolean isNewAllocation)
    	throws Exception
    {
		Map                     lineItem                  = null;
    	SampleOrderAllocation   sampleOrderAllocation     = null;

    	if ( getId() == null || lineItems == null)
        {
    		return false;
    	}

        String                  shipmentNo           = null;
        String                  orderQuantity        = null;
        String                  remarks              = null;
        String                  address              = null;
        String                  shipToCompany        = null;
        String                  poa                  = null;
        HashMap                 attributeMap         = null;

        // Ownership rule as elsewhere: only a transaction opened here is committed or aborted
        // here. The base number below is computed before that transaction starts.
        boolean isOwningTransaction = !context.isTransactionActive();

        double      maxSOShipmentNo = 0.0f;

        double      maxRelShipmentNo = 0.0f;

        String baseShipmentNo;

    	// If this line already has allocations, the base is its largest number. Otherwise the base
    	// is the order's largest number plus one, or 1.0 when the order has none. Example: no
    	// allocations here and an order maximum of 3.2 give a base starting with 4.
    	// getNextSplitShipmentNo keeps only that whole part, so the first new allocation is 4.0.
    	maxRelShipmentNo = getMaximumRelatedShipmentNo(context);

    	if (maxRelShipmentNo == 0.0f)
        {
        	maxSOShipmentNo = getMaximumSOShipmentNo(context); //get sample order maximum shipment no

        	if (maxSOShipmentNo == 0.0f)
        	{
        		baseShipmentNo = "1.0";
        	}

        	else
        	{
        		maxSOShipmentNo = maxSOShipmentNo + 1.0f;

        		baseShipmentNo = Double.toString(maxSOShipmentNo);
        	}
        }
        else
        {
        	baseShipmentNo = Double.toString(maxRelShipmentNo);
        }

       try
       {
            if (isOwningTransaction)
            {
            	ContextUtil.startTransaction(context, true);
            }

            for (Iterator iterator = lineItems.iterator(); iterator.hasNext();)
            {
                 lineItem = (Map)iterator.next();

                 orderQuantity = (String) lineItem.get(ApparelSourcingDomainConstants.ATTR_QUANTITY);
                 remarks = (String) lineItem.get("Remarks");
                 address = (String) lineItem.get(ApparelSourcingDomainConstants.ATTR_ADDRESS);
                 shipToCompany = (String) lineItem.get("ShipToCompany");
                 shipmentNo = (String) lineItem.get("ShipmentNo");
                 poa = (String) lineItem.get("POA");

                // A ShipmentNo supplied in the map is used as is. Otherwise the next split number
                // is looked up per line, after the allocations of earlier lines in this loop have
                // already been created and connected.
                if (shipmentNo == null || shipmentNo.length() == 0)
                {
                	shipmentNo = getNextSplitShipmentNo(context, baseShipmentNo);
                }

                attributeMap = new HashMap();
                appendAttributeMap(attributeMap, SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, orderQuantity);
                appendAttributeMap(attributeMap, SampleOrderConstants.ATTR_REMARKS, remarks);

                // The shipment number becomes the allocation's revision, which is the value the
                // revision queries and sorts above read back.
                sampleOrderAllocation = new SampleOrderAllocation(context);


                //create a new sample order allocation
                sampleOrderAllocation.create(context, "", "", shipmentNo, attributeMap);


                connect(context,
                		"relationship_SampleOrderAllocation",
                		sampleOrderAllocation,
                		false, null);

                // Each call returns null without linking when its id is missing, so POA,
                // ShipToCompany and the address entry are optional; the address value is used as
                // the ship-to location id.
                sampleOrderAllocation.addAllocationPOA(context, poa);
                sampleOrderAllocation.addAllocationShipToCompany(context, shipToCompany);
                sampleOrderAllocation.addAllocationShipToLocation(context, address);
            }

            if (isOwningTransaction)
            {
            	ContextUtil.commitTransaction(context);
            }

         } catch (Exception e) {

             // Aborting removes every allocation and link created by earlier iterations before the
             // exception is rethrown.
             if (isOwningTransaction)
             {
                 ContextUtil.abortTransaction(context);
             }

             throw e;

         }
        return true;
    }

	/**
	 * Moves the linked sample request forward to match this line. An Open line acknowledges a
	 * Preliminary or Requested request, and a Shipped line ships an Acknowledged request. State
	 * names come from symbolic names through FrameworkUtil.lookupStateName. Any other combination,
	 * or a line with no linked request, changes nothing.
	 */
	public void updateSRStatus(Context context) throws Exception
	{
		String lineStatus = this.getInfo(context, "current");

		String checkState = FrameworkUtil.lookupStateName(context, SampleOrderConstants.DEFAULT_POLICY_SAMPLE_ORDER_LINE, "state_Open");

		//when the line item is open, set the state of sample request to acknowledged
		if (lineStatus.equals(checkState))
		{
			StringList objectSelects = new StringList("id");
			objectSelects.add("current");

			//retrieve the sample request
			Map buildDetail = this.getRelatedBuild(context, objectSelects, new StringList());

			if (buildDetail != null)
			{
				String buildStatus = (String)buildDetail.get("current");

				checkState = FrameworkUtil.lookupStateName(context, 
				        SampleRequestConstants.DEFAULT_POLICY, "state_Preliminary");
				
				String checkState1 = FrameworkUtil.lookupStateName(context, 
				        SampleRequestConstants.DEFAULT_POLICY, "state_Requested");
				
				//proceed only if the state is not yet acknowledged
				if (buildStatus.equals(checkState)  || buildStatus.equals(checkState1) )
				{
					DomainObject sampleRequest =
						DomainObject.newInstance(context, (String)buildDetail.get("id"));

					sampleRequest.setState(context,  FrameworkUtil.lookupStateName(context, 
                        SampleRequestConstants.DEFAULT_POLICY, "state_Acknowledged"));
				}
			}
		}
		else
		{
			checkState = FrameworkUtil.lookupStateName(context, SampleOrderConstants.DEFAULT_POLICY_SAMPLE_ORDER_LINE, "state_Shipped");

			if (lineStatus.equals(checkState))
			{
				StringList objectSelects = new StringList("id");
				objectSelects.add("current");

				//retrieve the sample request
				Map buildDetail = this.getRelatedBuild(context, objectSelects, new StringList());

				if (buildDetail != null)
				{
					String buildStatus = (String)buildDetail.get("current");

					//proceed only if the state is currently at Acknowledged stage
					if (buildStatus.equals(FrameworkUtil.lookupStateName(context,
                            SampleRequestConstants.DEFAULT_POLICY, "state_Acknowledged")))
					{
						DomainObject sampleRequest =
							DomainObject.newInstance(context, (String)buildDetail.get("id"));

						sampleRequest.setState(context, 
						        FrameworkUtil.lookupStateName(context, 
                                SampleRequestConstants.DEFAULT_POLICY, "state_Shipped"));
					}
				}
			}
		}
	}


    /**
     * Sets the order quantity to the number of Active sample sizes linked to this line. When that
     * changes the value, it also recomputes the total as keep quantity plus that count. Example:
     * stored order 2, keep 1 and three Active sizes give order 3 and total 4. An empty stored
     * value counts as 0.
     */
    public void updateRequestQty(Context context) throws Exception
    {
    	String oldOrderQuantity = this.getAttributeValue(context, SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY);

    	int orderQuantity;

    	if (oldOrderQuantity != null && oldOrderQuantity.length() != 0)
        {
        	orderQuantity = Integer.parseInt(oldOrderQuantity);
        }

        else
        {
        	orderQuantity = 0;
        }

    	MapList measurementSampleSizes = this.getRelatedMeasurementSampleSizes(context,
    			new StringList("id"), new StringList());

    	// When the count already equals the stored value, neither attribute is written, so the
    	// total is not refreshed either.
    	if (measurementSampleSizes.size() != orderQuantity)
        {
    		this.setAttributeValue(context,
    				SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY, Integer.toString(measurementSampleSizes.size()));
    		
    		//Total Order Quantity is updated along with the Order Quantity
    		String keepQuantity = this.getAttributeValue(context, SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY);
    		setAttributeValue(context,
    				SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY, Integer.toString(
            Integer.parseInt(keepQuantity) + measurementSampleSizes.size()));
    	}
    }
    
    /**
     * Unlike updateRequestQty, this always writes. The keep quantity becomes the count of Active
     * kept sizes, and the total becomes order quantity (empty counts as 0) plus that count.
     * Example: order 3 and two kept sizes give keep 2 and total 5.
     */
    public void updateKeepQty(Context context) throws Exception
    {    	
    	MapList keepMeasurementSampleSizes = this.getRelatedKeepMeasurementSampleSizes(context,
    			new StringList("id"), new StringList());

		this.setAttributeValue(context,
				SampleOrderConstants.ATTRIBUTE_KEEP_QUANTITY, Integer.toString(keepMeasurementSampleSizes.size()));
		
		//Total Order Quantity is updated along with the Keep Quantity
		String orderQuantity = this.getAttributeValue(context, SampleOrderConstants.ATTRIBUTE_ORDER_QUANTITY);
		setAttributeValue(context,
				SampleOrderConstants.ATTRIBUTE_TOTAL_ORDER_QUANTITY, Integer.toString(
        (orderQuantity == null || orderQuantity.length() == 0 ? 0 : Integer.parseInt(orderQuantity)) + keepMeasurementSampleSizes.size()));
    }
}
