/*
 * Builds the pick-list for a cost-type cell in a quotation table: the attribute's allowed ranges,
 * minus the values that existing cost objects already use. The row suffix of the edited column
 * locates that row's product cell. A product value without "|" takes the header-level path; with
 * "|", the part before the first "|" is used as the sub-product id for the sub-level path. The
 * constructor copies the query settings from RFQQuotationCostType and takes the relationship id
 * from the request map entry "relId". execute then calls filterRange, which combines
 * getAttributeRange, one of the two object queries, and getExistingValue.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.util.StringList;

public class ReloadRFQQuotationCostTypeRange implements Task<Map>
{
	/**
	 * Selects which of the two related-object queries filterRange runs.
	 */
	private static enum CostLevel
	{
		HEADER, 
		SUB
	};

	/**
	 * Prefix of the product cell key; the row suffix is appended, so a target "Cost3" reads the
	 * key "Product3".
	 */
	private static final String COLUMN_PRODUCT = "Product";

	private ProgramMap programMap = null;
	private String lineItemQuotationId = null;
	/**
	 * Set in execute; after a "|" split it holds only the first segment, which becomes the
	 * sub-product filter value.
	 */
	private String productColumnValue = null;
	private String headerLevelAttributeExpression = null;
	private String subLevelAttributeExpression = null;
	private String attributeName = null;
	private String costTypeName = null;
	private boolean fromHeaderLevel = false;
	private boolean fromSubLevel = false;
	private String relationshipName = null;

	/**
	 * The relationship id read from "relId" is the anchor for both object queries; the other
	 * fields configure the attribute, type, relationship and direction used there.
	 */
	public ReloadRFQQuotationCostTypeRange(ProgramMap programMap, RFQQuotationCostType type)
	{
		this.programMap = programMap;
		Map requestMap = programMap.getRequestMap();
		lineItemQuotationId = (String) requestMap.get("relId");
		headerLevelAttributeExpression = type.getHeaderLevelAttrExpr();
		subLevelAttributeExpression = type.getSubLevelAttrExpr();
		attributeName = type.getAttributeName();
		costTypeName = type.getType();
		fromHeaderLevel = type.isFromHeaderLevel();
		fromSubLevel = type.isFromSubLevel();
		relationshipName = type.getRelationshipName();
	}

	/**
	 * Without an "Event" entry an empty map is returned, so neither result key is present.
	 */
	public Map execute()
	{
		Map result = new HashMap();
		Map eventMap = (Map) programMap.get("Event");
		if (eventMap == null)
		{
			return result;
		}
		String current = (String) eventMap.get("Target");
		// the last character of the target column name is the row suffix of the product column
		String lastChar = current.subSequence(current.length() - 1, current.length()).toString();
		productColumnValue = (String) ((Map) programMap.get("columnValues")).get(COLUMN_PRODUCT + lastChar);
		StringList range = new StringList();
		if (productColumnValue != null && productColumnValue.length() > 0)
		{
			try
			{
				// For example "123|A" becomes "123" before the sub-level query.
				if (productColumnValue.contains("|") == false)
				{
					range = filterRange(CostLevel.HEADER);
				}
				else
				{
					productColumnValue = (String) FrameworkUtil.split(productColumnValue, "|").get(0);
					range = filterRange(CostLevel.SUB);
				}
				if (eventMap != null)
				{
					// Appends a blank choice after the filtered values.
					range.add("");
				}
			}
			catch (Exception e)
			{
				LogUtil.error(SUCConstants.PACKAGE_NAME, e.toString(), e);
			}
		}
		// Reached with no usable list when the product cell is missing or empty, when a query
		// threw (caught above), or when every range value was already used. The result then holds
		// a single blank entry.
		if (range == null || range.size() == 0)
		{
			range = new StringList();
			range.add("");
		}
		// The same list object serves as both the stored values and the display values.
		result.put("RangeValues", range);
		result.put("RangeDisplayValues", range);
		return result;
	}

	/**
	 * Header cost objects are related objects whose to-side select on the selected-component
	 * relationship equals "False". Direction comes from fromHeaderLevel, and each map carries "id"
	 * and the header-level attribute expression.
	 */
	private List<Map> getHeaderCostObjectList(SurrogateRelationship rel)
	{
		FilterCondition filter = new FilterCondition(new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).toString(),
			ConditionOperator.EQUAL, "False");
		return (List) rel.getRelatedObjects(relationshipName, costTypeName, fromHeaderLevel, filter.toString(), new String[]
		{ "id", headerLevelAttributeExpression });
	}

	/**
	 * Sub-product cost objects must satisfy both conditions: the to-side sub-product flag equals
	 * "TRUE", AND the selected-component relationship id equals subProductOID. The direction is
	 * fixed to true, and the header-level expression is selected because getExistingValue reads
	 * that key.
	 */
	private List<Map> getSubProductCostObjectList(SurrogateRelationship rel, String subProductOID)
	{
		String subProductExp = new ExpressionBuilder().to().attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
		FilterCondition filter = new FilterCondition(subProductExp, ConditionOperator.EQUAL, "TRUE");
		FilterCondition filter2 = new FilterCondition(new ExpressionBuilder().to().from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT).torel().id()
			.toString(), ConditionOperator.EQUAL, subProductOID);
		FilterCondition totalFilter = new FilterCondition();
		totalFilter.addCondition(LogicalOperator.NONE, filter);
		totalFilter.addCondition(LogicalOperator.AND, filter2);
		return (List) rel.getRelatedObjects(relationshipName, costTypeName, true, totalFilter.toString(), new String[]
		{ "id", headerLevelAttributeExpression });
	}

	/**
	 * Collects the distinct non-empty values of the header-level expression from each object map.
	 * Null and empty values are skipped, and the level argument does not change the result.
	 */
	private Set<String> getExistingValue(List<Map> objectList, CostLevel level)
	{
		Set result = new HashSet();
		String attributeExp = headerLevelAttributeExpression;
		for (Iterator objectIterator = objectList.iterator(); objectIterator.hasNext();)
		{
			Map objectMap = (Map) objectIterator.next();
			String attributeValue = (String) objectMap.get(attributeExp);
			if (attributeValue != null && attributeValue.length() > 0)
			{
				result.add(attributeValue);
			}
		}
		return result;
	}

	/**
	 * On FrameworkException the error is logged and an empty list is returned, so filterRange
	 * yields nothing and execute falls back to the single blank entry.
	 */
	private StringList getAttributeRange()
	{
		try
		{
			return FrameworkUtil.getRanges(RunningState.getContext(), attributeName);
		}
		catch (FrameworkException e)
		{
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
		return new StringList();
	}

	/**
	 * Example: ranges [A, B, C] with existing values {B} returns [A, C]. On the header path an
	 * empty or null relationship id skips the query, leaving the full range.
	 */
	private StringList filterRange(CostLevel level)
	{
		StringList range = getAttributeRange();
		Set existingValues = new HashSet();
		List objectList = new ArrayList();
		if (level.equals(CostLevel.HEADER))
		{
			if (lineItemQuotationId != null && lineItemQuotationId.length() > 0)
			{
				SurrogateRelationship rel = new SurrogateRelationship(lineItemQuotationId);
				objectList = getHeaderCostObjectList(rel);
			}
		}
		else if (level.equals(CostLevel.SUB))
		{
			SurrogateRelationship rel = new SurrogateRelationship(lineItemQuotationId);
			objectList = getSubProductCostObjectList(rel, productColumnValue);
		}
		existingValues = getExistingValue(objectList, level);
		Iterator valueIterator = existingValues.iterator();
		while (valueIterator.hasNext())
		{
			String existingValue = (String) valueIterator.next();
			if (range.contains(existingValue))
			{
				range.remove(existingValue);
			}
		}
		return range;
	}
}
