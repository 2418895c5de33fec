/*
 * Updates the weight attribute from a table edit in which the number and the unit are edited
 * separately. isGetUnit decides whether the new value is a unit, kept with the stored input value,
 * or a number, kept with the stored input unit. The combined "value unit" string is then written.
 * For a line-item quotation relationship, the target is the first product attributes object
 * related on the to side. For a selected-component relationship, it is the relationship itself,
 * written under a pushed context. setProgramMap must be called before execute.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;
import java.util.Map;

public class UpdateQuotationAttributeWeightTask implements Task<Void>
{

	private ProgramMap programMap = null;
	/**
	 * With stored weight "2.5 kg": when true, new value "lb" gives "2.5 lb"; when false, new value
	 * "3" gives "3 kg".
	 */
	private boolean isGetUnit = false;

	/**
	 * @return the isGetUnit
	 */
	public boolean isGetUnit()
	{
		return isGetUnit;
	}

	/**
	 * @param isGetUnit
	 *            the isGetUnit to set
	 */
	public void setGetUnit(boolean isGetUnit)
	{
		this.isGetUnit = isGetUnit;
	}

	public Void execute()
	{
		ParamMap paramMap = programMap.getParamMap();
		String newValue = paramMap.getNewValue();
		String attributeName = RFQConstants.ATTR_WEIGHT;
		String relationshipId = paramMap.getRelationshipId();
		SurrogateRelationship rel = new SurrogateRelationship(relationshipId);
		String type = rel.getData("type");
		// The relationship type picks the target; any other type leaves the weight unchanged.
		if (type.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION))
		{
			List objectList = rel.getToRelatedObjects(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES,
				RFQConstants.TYPE_RFQ_QUOTATION_PRODUCT_ATTRIBUTES);
			// With no product attributes object, nothing is written; only the first one is used.
			if (objectList != null && objectList.size() > 0)
			{
				String productAttributesId = (String) ((Map) objectList.get(0)).get("id");
				SurrogateObject obj = new SurrogateObject(productAttributesId);
				// The inputvalue and inputunit selects split the stored weight into its number and
				// its unit, so the untouched half can be kept.
				String attrValue = obj.getData(new StringBuilder("attribute[").append(attributeName)
					.append("].inputvalue").toString());
				String unit = obj.getData(new StringBuilder("attribute[").append(attributeName).append("].inputunit")
					.toString());
				String replacedValue = "";
				if (isGetUnit)
				{
					replacedValue = attrValue + " " + newValue;
				}
				else
				{
					replacedValue = newValue + " " + unit;
				}
				obj.setAttributeValue(attributeName, replacedValue);
			}
		}
		else if (type.equalsIgnoreCase(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT))
		{
			String attrValue = rel.getData(new StringBuilder("attribute[").append(attributeName)
				.append("].inputvalue").toString());
			String unit = rel.getData(new StringBuilder("attribute[").append(attributeName).append("].inputunit")
				.toString());
			String replacedValue = "";
			if (isGetUnit)
			{
				replacedValue = attrValue + " " + newValue;
			}
			else
			{
				replacedValue = newValue + " " + unit;
			}
			try
			{
				// Writing the relationship attribute happens under a pushed context, popped in
				// finally; a FrameworkException is only printed.
				ContextUtil.pushContext(RunningState.getContext());
				try
				{
					rel.setAttributeValue(attributeName, replacedValue);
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
	 * @return the programMap
	 */
	public ProgramMap getProgramMap()
	{
		return programMap;
	}

	/**
	 * @param programMap
	 *            the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap)
	{
		this.programMap = programMap;
	}
}
