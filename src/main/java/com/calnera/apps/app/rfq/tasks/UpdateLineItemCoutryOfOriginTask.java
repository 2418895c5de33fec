/*
 * Writes an edited country-of-origin value from paramMap to a target chosen by the type of the
 * edited row's relationship. For a line-item quotation relationship, it sets the value on the
 * first related product attributes object. It then resolves the quotation through the line item
 * and has RFQHelper reset the HTS number and quota category for the new value. For a
 * selected-component relationship, it sets the attribute on the relationship itself under a pushed
 * context. Any other type changes nothing. setParamMap must be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class UpdateLineItemCoutryOfOriginTask implements Task<Void>
{

	private ParamMap paramMap = null;

	public Void execute()
	{
		String updatingObjectId = paramMap.getObjectId();
		String relationshipId = paramMap.getRelationshipId();

		SurrogateRelationship lineItemRel = new SurrogateRelationship(relationshipId);
		// The relationship type decides which object receives the new value.
		String relType = lineItemRel.getData("type");
		String newCountryOfOriginValue = paramMap.getNewValue();
		if (relType.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION))
		{
			List objectList = lineItemRel.getRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES, true);
			String rfqLineQuotationProductAttrId = null;
			if (objectList != null && objectList.size() > 0)
			{
				// Only the first related product attributes object is used; if none is found,
				// nothing is updated.
				rfqLineQuotationProductAttrId = (String) ((Map) objectList.get(0)).get("id");
			}
			if (rfqLineQuotationProductAttrId != null && rfqLineQuotationProductAttrId.length() > 0)
			{
				try
				{
					SurrogateObject lineItem = new SurrogateObject(updatingObjectId);
					SurrogateObject rfqLineQuotationProductAttr = new SurrogateObject(rfqLineQuotationProductAttrId);
					rfqLineQuotationProductAttr
						.setAttributeValue(RFQConstants.ATTR_COUNTRY_OF_ORIGIN, newCountryOfOriginValue);
					// The quotation is found by following the line item's line-item quotation
					// relationship to its to-side id.
					String quotationId = lineItem.getData("from[" + RFQConstants.REL_LINE_ITEM_QUOTATION
						+ "].to.id");
					Context context = RunningState.getContext();
					Quotation quotation = new Quotation(context, quotationId);
					// Runs after the attribute write and receives the same new value, the
					// relationship id and the product attributes id.
					RFQHelper.resetHTSNumAndQuotaCategory(context, quotation, relationshipId,
						rfqLineQuotationProductAttrId, newCountryOfOriginValue);
				}
				catch (FrameworkException e)
				{
					LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
				}
				catch (Exception e)
				{
					LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
				}
			}
		}
		else if (relType.equalsIgnoreCase(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT))
		{
			try
			{
				// The pop sits in a finally block so the context is restored even when the write
				// fails; a FrameworkException is only printed.
				ContextUtil.pushContext(RunningState.getContext());
				try
				{
					lineItemRel.setAttributeValue(RFQConstants.ATTR_COUNTRY_OF_ORIGIN, newCountryOfOriginValue);
				}
				finally
				{
					ContextUtil.popContext(RunningState.getContext());
				}
			}
			catch (FrameworkException e)
			{
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * @return the paramMap
	 */
	public ParamMap getParamMap()
	{
		return paramMap;
	}

	/**
	 * @param paramMap
	 *            the paramMap to set
	 */
	public void setParamMap(ParamMap paramMap)
	{
		this.paramMap = paramMap;
	}
}
