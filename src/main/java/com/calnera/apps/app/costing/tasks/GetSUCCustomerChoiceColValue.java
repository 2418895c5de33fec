/*
 * Produces one display string per table row for a customer-choice column. The constructor picks
 * which part of each row's split id is used, based on the type the table is shown from. execute
 * then collects those ids from the "objectList" rows, looks up the related customer choices of
 * each non-empty id, and joins their sorted marketing names. The returned vector keeps row order,
 * with "" for rows whose selected id is empty.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetSUCCustomerChoiceColValue implements Task<Vector<String>>
{
	protected ProgramMap programMap = null;

	/**
	 * Type the table is shown from
	 */
	protected String fromType = null;

	/**
	 * Index of the id taken from the split object ids
	 */
	private int TYPE_FLAG;

	public GetSUCCustomerChoiceColValue(ProgramMap programMap, String fromType)
	{
		this.programMap = programMap;
		this.fromType = fromType;
		// Any other fromType leaves TYPE_FLAG at 0, Java's default for an int field, so such
		// tables read the same part of the split id as the products case.
		if (StyleConstants.TYPE_PRODUCTS.equals(this.fromType))
		{
			this.TYPE_FLAG = 0;
		}
		else if (SUCConstants.TYPE_SUPPLIER_UNIT_COST.equals(fromType))
		{
			this.TYPE_FLAG = 1;
		}
		else if (LUCConstants.TYPE_LANDED_UNIT_COST.equals(fromType))
		{
			this.TYPE_FLAG = 2;
		}
		else if (LUCConstants.TYPE_CHANNEL.equals(fromType))
		{
			this.TYPE_FLAG = 3;
		}
	}

	@Override
	public Vector<String> execute()
	{
		// Holds exactly one entry per row of objectList, in the same order, so the values line up
		// with the table rows.
		Vector<String> vtVal = new Vector<String>();
		HashMap result = (HashMap) programMap.get("columnMap");
		String CUSTOMER_CHOICE = (String) result.get("expression_businessobject");
		String name = (String) result.get("name");

		List<String> lstSurrogateActualId = new ArrayList<String>();
		List<String> lstSurrogateId = new ArrayList<String>();
		getActualObjIds(lstSurrogateId, lstSurrogateActualId);

		// Keyed by id so the second loop can put each row's string back in row order; an id shared
		// by several rows is looked up once per occurrence but maps to a single string.
		Map<String, String> mpSurId_New_Value = new HashMap<String, String>();
		for (String surrogateId : lstSurrogateActualId)
		{
			String value = getCustomerChoiceDisplayString(surrogateId);
			mpSurId_New_Value.put(surrogateId, value);
		}

		for (String surrgateId : lstSurrogateId)
		{

			if (surrgateId != null && surrgateId.length() > 0)
			{
				vtVal.add(mpSurId_New_Value.get(surrgateId));
			}
			else
			{
				vtVal.add("");
			}
		}
		return vtVal;
	}

	private String getCustomerChoiceDisplayString(String surrgoateId)
	{
		String CONTACT = ", ";
		// Reads the marketing name of each customer choice connected to this object over the
		// product choices relationship.
		SurrogateObject surogateObject = new SurrogateObject(surrgoateId);
		String marketingNameID = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
		List<String> strSelect = new ArrayList<String>();
		strSelect.add(marketingNameID);
		List<Map> listInfo = surogateObject.getRelatedObjects(SUCConstants.RELATIONSHIP_PRODUCT_CHOICES,
				SUCConstants.TYPE_CUSTOMER_CHOICE, false, true, 1, strSelect, null, null, null);
		int nSize = listInfo.size();
		StringBuilder sbuUidsX = new StringBuilder();
		List<String> Orderable_customers = new ArrayList<String>(nSize);
		for (Map map : listInfo)
		{
			Orderable_customers.add((String) map.get(marketingNameID));
		}
		// Sorting before joining makes the output independent of the order the related objects
		// come back in: names Red and Blue give "Blue, Red".
		Collections.sort(Orderable_customers);
		for (int nX = 0; nX < nSize; nX++)
		{
			sbuUidsX.append(Orderable_customers.get(nX)).append(CONTACT);
		}
		// Every name is followed by the separator, so the last separator is cut off; with no
		// related choices the builder is empty and "" is returned.
		return sbuUidsX.toString().length() > 0
				? sbuUidsX.toString().substring(0, sbuUidsX.toString().lastIndexOf(CONTACT)) : "";
	}

	/**
	 * Collects the id at TYPE_FLAG of each row; all of them go to lstSurrogateId,
	 * the non-empty ones also to lstSurrogateActualId.
	 */
	private void getActualObjIds(List<String> lstSurrogateId, List<String> lstSurrogateActualId)
	{
		List<Map<String, Object>> objList = (List<Map<String, Object>>) programMap.get("objectList");
		for (int column = 0, ColumnSize = objList.size(); column < ColumnSize; column++)
		{
			String objectIds = (String) objList.get(column).get("id");
			String[] strAryObjIds = CostingHelper.splitObjIds(objectIds);
			// The split array must have more than TYPE_FLAG elements, otherwise this index throws.
			String strSurrogateId = strAryObjIds[TYPE_FLAG];
			lstSurrogateId.add(strSurrogateId);
			if (strSurrogateId != null && strSurrogateId.length() > 0)
				lstSurrogateActualId.add(strSurrogateId);
		}

	}
}
