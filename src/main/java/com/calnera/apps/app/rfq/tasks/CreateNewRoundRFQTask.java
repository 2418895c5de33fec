/*
 * Creates a new round of an RFQ by cloning it, using field values taken either from the request
 * or, for CMT RFQs, from a container entry saved by an earlier step. execute copies those values
 * into the request map and adds a landing-factors map. For CMT it also adds default material cost
 * inputs. It then packs everything for RFQHelper's clone action inside one transaction. After a
 * clone that returns an id, it stores the landing-factor flag on the new object as a true/false
 * attribute and returns the id with an Action of continue.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class CreateNewRoundRFQTask implements Task<HashMap<String, String>>
{

	public static final String FIELD_SOURCING_MEMBER_OID = "SourcingMemberOID";

	/**
	 * The FGPOA value is read under FIELD_FGPOA but written to the request map under FIELD_FGPOA0.
	 */
	public static final String FIELD_FGPOA = "FGPOA";
	public static final String FIELD_FGPOA0 = "FGPOA0";
	public static final String FIELD_TRADE_POINT = "TradePoint";
	public static final String FIELD_DESCRIPTION = ApparelSourcingDomainConstants.ATTR_DESCRIPTION;
	public static final String FIELD_BID_TYPE = "BidType";
	public static final String FIELD_TRADE_TERMS = "ShippingTerms";
	public static final String FIELD_DUE_DATE = "DueDate";
	public static final String FIELD_INCLUDE_LANDING_FACTORS = "IncludeLandingFactorName";
	public static final String FIELD_LUC_CURRENCY = "LUCCurrency";

	/**
	 * Landing-factor keys are read from the source map only when FIELD_INCLUDE_LANDING_FACTORS
	 * parses as true, and are never copied into the request map.
	 */
	public static final String FIELD_CHANNEL_DEFINITION = "ChannelDefinition";
	public static final String FIELD_DISTRIBUTION_CENTER = "DistributionCenter";
	public static final String FIELD_PROJECTED_DATE_OF_IMPORT = "ProjectedDateOfImport";
	public static final String FIELD_SHIP_MODE = "LUCShipMode";

	protected static final String FIELD_BOMVARIANT = "BOMVariant";

	private ProgramMap programMap = null;

	public CreateNewRoundRFQTask(ProgramMap programMap)
	{
		this.programMap = programMap;
	}

	@Override
	public HashMap<String, String> execute()
	{
		HashMap returnMap = new HashMap<String, String>();

		HashMap inputMap = new HashMap();

		final Map paramMap = (Map) programMap.get("paramMap");
		// RFQType is compared as an exact, case-sensitive string, so any value other than "CMT",
		// null included, takes the non-CMT path.
		boolean isCmt = "CMT".equals((String) paramMap.get("RFQType"));

		Map sourceMap = null;

		HashMap requestMap = (HashMap) programMap.get("requestMap");

		if (isCmt)
		{
			// For CMT the input map is seeded with default material cost entries from a
			// CreateCMTRFQTask built on the same program map, and field values come from the
			// RFQCreateNewRoundStep1 container entry instead of the request.
			inputMap.putAll(new CreateCMTRFQTask(programMap).buildDefaultInputMaterialCostInfo());
			sourceMap = (Map) RunningState.getContainer().get("RFQCreateNewRoundStep1");
		}
		else
			sourceMap = (Map) programMap.get("requestMap");

		// productIds is written back after the field copy, so the request map carries it whether
		// or not a source map was found.
		String productIds = (String) programMap.getRequestMap().get("productIds");

		// With no source map nothing is copied and no landing-factor entry is added, so the clone
		// receives only the request map, the product ids and any CMT defaults.
		if (sourceMap != null)
		{
			String sourcingMemberOid = (String) sourceMap.get(FIELD_SOURCING_MEMBER_OID);
			String FGPOA = (String) sourceMap.get(FIELD_FGPOA);
			String tradePoint = (String) sourceMap.get(FIELD_TRADE_POINT);
			String description = (String) sourceMap.get(FIELD_DESCRIPTION);
			String bidType = (String) sourceMap.get(FIELD_BID_TYPE);
			String tradeTerms = (String) sourceMap.get(FIELD_TRADE_TERMS);
			String dueDate = (String) sourceMap.get(FIELD_DUE_DATE);

			String bomVariant = (String) sourceMap.get(FIELD_BOMVARIANT);
			// In the non-CMT case the source map is the same requestMap object, so these puts
			// mostly rewrite existing values, while keys that were missing become null entries.
			requestMap.put(FIELD_SOURCING_MEMBER_OID, sourcingMemberOid);
			requestMap.put(FIELD_FGPOA0, FGPOA);
			requestMap.put(FIELD_TRADE_POINT, tradePoint);
			requestMap.put(FIELD_DESCRIPTION, description);
			requestMap.put(FIELD_BID_TYPE, bidType);
			requestMap.put(FIELD_TRADE_TERMS, tradeTerms);
			requestMap.put(FIELD_BOMVARIANT, bomVariant);
			requestMap.put(FIELD_DUE_DATE, dueDate);

			// Once the flag is true, buildIncludeLandingFactors always adds the distribution
			// center entry, so an empty result means the flag was absent or not true, and the
			// fixed defaults are sent instead.
			Map includeLandingFactors = buildIncludeLandingFactors(sourceMap);
			if (includeLandingFactors.size() > 0)
			{
				inputMap.put(FIELD_INCLUDE_LANDING_FACTORS, buildIncludeLandingFactors(sourceMap));
			}
			else
			{
				inputMap.put(FIELD_INCLUDE_LANDING_FACTORS, buildDefualtIncludeLandingFactors());
			}

		}

		requestMap.put("productIds", productIds);

		inputMap.put("requestMap", requestMap);

		Context context = RunningState.getContext();
		
		String objectId = null;
		

		try
		{
			// The clone and the attribute update share this transaction, so a failure in either
			// step aborts both in the catch block.
			ContextUtil.startTransaction(context, true);

			// Now process the clone operation
			objectId = RFQHelper.processActionsOnRFQCloneByJSP(context, JPO.packArgs(inputMap));

			// add the Include Landing Factor flag
			if (!UIUtil.isNullOrEmpty(objectId))
			{
				// Boolean.parseBoolean ignores case and gives false for null, so a missing source
				// map or flag stores "false", while "TRUE" stores "true".
				final String includeLandingFactorsFlag = sourceMap == null ? null : (String) sourceMap.get(FIELD_INCLUDE_LANDING_FACTORS);

				DomainObject.newInstance(context, objectId).setAttributeValue(context, RFQConstants.ATTR_INCLUDE_LANDING_FACTORS,
						Boolean.parseBoolean(includeLandingFactorsFlag) ? Boolean.TRUE.toString() : Boolean.FALSE.toString());
			}

			ContextUtil.commitTransaction(context);

		}
		catch (Exception e)
		{
			// The transaction is aborted before logging, and the cause is rethrown wrapped in
			// FrameworkException. The log records only the exception's toString, without its
			// stack.
			ContextUtil.abortTransaction(context);

			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}

		returnMap.put("Action", "continue");
		// If the clone returned null or an empty id, the attribute step was skipped and that value
		// is returned unchanged.
		returnMap.put("objectId", objectId);
		return returnMap;
	}

	/**
	 * Returns the landing-factor attributes only when the flag parses as true, and an empty map
	 * otherwise. Channel definition, projected date, ship mode and currency are added only when
	 * non-empty, but the distribution center is always present. For example, flag "true" with ship
	 * mode "Air" and nothing else gives the distribution center mapped to "" and ship mode mapped
	 * to "Air".
	 */
	private Map<String, String> buildIncludeLandingFactors(final Map<String, Object> requestMap)
	{
		final String includeLandingFactorsFlag = (String) requestMap.get(FIELD_INCLUDE_LANDING_FACTORS);
		final Map<String, String> defaultIncludeLandingFactors = new HashMap<String, String>();
		if (includeLandingFactorsFlag != null && Boolean.parseBoolean(includeLandingFactorsFlag))
		{
			final String lucCurrency = (String) requestMap.get(FIELD_LUC_CURRENCY);
			final String channelDefinition = (String) requestMap.get(FIELD_CHANNEL_DEFINITION);
			final String shipMode = (String) requestMap.get(FIELD_SHIP_MODE);
			final String projectedDateOfImport = (String) requestMap.get(FIELD_PROJECTED_DATE_OF_IMPORT);
			final String distributionCenter = (String) requestMap.get(FIELD_DISTRIBUTION_CENTER);

			if (validateStringValue(channelDefinition))
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_CHANNEL_DEFINITION, channelDefinition);

			if (validateStringValue(distributionCenter))
			{
				// A non-empty distribution center value is resolved as an object through
				// SurrogateObjectFactory, so the map carries that object's name rather than the
				// raw value.
				SurrogateObject surrogateOrg = SurrogateObjectFactory.getInstance().newInstance(distributionCenter);
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_DISTRIBUTION_CENTER, surrogateOrg.getName());
			}
			else
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_DISTRIBUTION_CENTER, "");

			if (validateStringValue(projectedDateOfImport))
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT, projectedDateOfImport);

			if (validateStringValue(shipMode))
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_SHIP_MODE, shipMode);

			if (validateStringValue(lucCurrency))
				defaultIncludeLandingFactors.put(RFQConstants.ATTR_LUC_CURRENCY, lucCurrency);

		}
		return defaultIncludeLandingFactors;
	}

	/**
	 * Used when the flag is not true: the distribution center and projected date are blank, and
	 * ship mode and LUC currency are "Unassigned". Channel definition is left out.
	 */
	private Map<String, String> buildDefualtIncludeLandingFactors()
	{
		final Map<String, String> includeLandingFactors = new HashMap<String, String>();
		includeLandingFactors.put(RFQConstants.ATTR_DISTRIBUTION_CENTER, "");
		includeLandingFactors.put(RFQConstants.ATTR_PROJECTED_DATE_OF_IMPORT, "");
		includeLandingFactors.put(RFQConstants.ATTR_SHIP_MODE, "Unassigned");
		includeLandingFactors.put(RFQConstants.ATTR_LUC_CURRENCY, "Unassigned");
		return includeLandingFactors;
	}

	/**
	 * Returns true for any non-null string longer than zero, so a value made only of whitespace
	 * counts as present.
	 */
	private boolean validateStringValue(final String value)
	{
		return (value != null && value.length() > 0);
	}

}
