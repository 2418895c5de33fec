/*
 * Vetoes a change to a rate relationship when another rate on the same parent already has the same
 * brand, division and season; it returns 1 to block the change and 0 to allow it. execute reads
 * positional arguments and loads all of the parent's REL_AGENT_RATE relationships in one getInfo
 * call. It turns each rate into a "brand,division,season" key. The rate being changed supplies the
 * candidate key, which the new season value or the object id can override. The other rates form
 * the list the candidate is checked against, and a match raises showErrorMsg before returning 1.
 */
package com.calnera.apps.app.poa.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.poa.POAConstants;
import com.calnera.apps.app.poa.POAExtConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Map;

import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This task is used to check that a rate will not create duplicate information on a rates relationship.
 */
public class CheckUniqueCombinationForRateTask implements Task<Integer>
{
	/**
	 * execute reads index 1 as the attribute name, 2 as the new value, 3 as the parent id, 4 as
	 * the object id and 5 as the rate relationship id; index 0 is never read.
	 */
	private String[] args = null;

	public CheckUniqueCombinationForRateTask(final String[] args)
	{
		this.args = args;
	}

	/**
	 * Sends message E0011 to MqlHelper.mqlError, with the brand/division/season combination label
	 * as its only parameter.
	 */
	protected void showErrorMsg()
	{
		Message errorMsg = new Message("E0011", Message.MessageType.ERROR);
		errorMsg.setParameter(0, new Message("emxSourcingAccelerator.Common.BrandDivisionSeasonCombination"));
		MqlHelper.mqlError(errorMsg.toString());
	}

	@Override
	public Integer execute()
	{
		// allow updates that don't involve these fields or there is no items to check
		if (args == null)
		{
			return 0;
		}

		// An args array with fewer than six elements throws here; the catch below logs it and
		// returns 1, so the change is blocked.
		try
		{
			final String attrName = args[1];
			final String newAttrVal = args[2];
			final String parentId = args[3];
			final String objectId = args[4];
			final String rateId = args[5];

			// allow updates that don't involve these fields
			if (attrName != null && attrName.length() > 0 && (!attrName.equals(POAExtConstants.ATTR_SEASON)))
			{
				return 0;
			}

			final Context context = RunningState.getContext();
			
			DomainObject agent = DomainObject.newInstance(context, parentId);
			// These ids include the rate being changed. The loop below copies them into a String
			// array for the batch getInfo call.
			StringList rateIdSelect = agent.getInfoList(context, new ExpressionBuilder().from(POAExtConstants.REL_AGENT_RATE).id().toString());
			
			String[] rateIds = new String[rateIdSelect.size()];
			
			for(int i = 0; i < rateIdSelect.size(); i++)
			{
				rateIds[i] = rateIdSelect.get(i).toString();
			}
			String IDSel = new ExpressionBuilder().id().toString();
			String typeSelect = new ExpressionBuilder().to().type().toString();
			String toIdSel = new ExpressionBuilder().to().id().toString();
			String brandIdSel = new ExpressionBuilder().to().to(POAExtConstants.REL_DIVISION).from().id().toString();
			String seasonSel = new ExpressionBuilder().attribute(POAExtConstants.ATTR_SEASON).toString();
			
			SelectList sl = new SelectList();
			sl.add(IDSel);
			sl.add(typeSelect);
			sl.add(toIdSel);
			sl.add(brandIdSel);
			sl.add(seasonSel);
			
			MapList rates = DomainRelationship.getInfo(context, rateIds, sl);
			int rateCount = rates.size();
			
			String brandId = "";
			String divisionId = "";
			String season = "";
			ArrayList<String> existingCombos = new ArrayList<String>();
			for(int i = 0; i < rateCount; i++)
			{
				Map relInfo = (Map)rates.get(i);
				String toId = "";
				String brand = "";
				String division = "";
				
				// A company or agent end is taken as the brand and leaves the division empty. Any
				// other end is taken as the division, and its REL_DIVISION source becomes the
				// brand. Keys therefore look like "C1,,S1" or "B1,D1,S1".
				String type = (String)relInfo.get(typeSelect);
				StringBuilder existing = new StringBuilder();
				
				if(type.equalsIgnoreCase(POAExtConstants.TYPE_COMPANY) || type.equalsIgnoreCase(POAExtConstants.TYPE_AGENT))
				{
					toId = (String)relInfo.get(toIdSel);
				}
				else
				{
					toId = (String)relInfo.get(brandIdSel);
					division = (String)relInfo.get(toIdSel);
				}
				
				String season2 = (String)relInfo.get(seasonSel);
				
				// The changed rate is kept out of existingCombos so it cannot match its own stored
				// values; its values become the candidate instead.
				if(rateId.equals((String)relInfo.get(IDSel)))
				{
					brandId = toId;
					divisionId = division;
					season = season2;
				}
				else
				{
					existing.append(toId);
					existing.append(",");
					existing.append(division);
					existing.append(",");
					existing.append(season2);
					
					existingCombos.add(existing.toString());
				}
			}
			
			if(POAExtConstants.ATTR_SEASON.equals(attrName))
			{
				season = newAttrVal;
			}
			
			// A whitespace-only name has already returned 0 above, so only a null or empty name
			// reaches this block.
			if (attrName == null || attrName.trim().length() == 0)
			{
				// With no attribute name, brand and division come from the object id instead of
				// the rate's stored end. A company or agent gives brand only; anything else gives
				// division plus its REL_DIVISION brand.
				final DomainObject itemDom = DomainObject.newInstance(context, objectId);
				if (itemDom.isKindOf(context, POAExtConstants.TYPE_COMPANY) || itemDom.isKindOf(context, POAExtConstants.TYPE_AGENT))
				{
					brandId = objectId;
					divisionId = "";
				}
				else
				{
					divisionId = objectId;
					brandId = itemDom.getInfo(context, new ExpressionBuilder().to(POAExtConstants.REL_DIVISION).from().id().toString());
				}
			}
			
			// Matching is exact and case-sensitive on the whole joined string: "B1,D1,S1" does not
			// match "B1,D1,s1".
			if(existingCombos.indexOf(brandId + "," + divisionId + "," + season) >= 0)
			{
				showErrorMsg();
				return 1;
			} 
			

		}
		catch (Exception ex)
		{
			// Any failure, including a null type read in the loop, is logged and blocks the change
			// instead of letting it through.
			LogUtil.error(POAConstants.PACKAGE_NAME, ex.toString(), ex);
			return 1;
		}

		return 0;
	}
}
