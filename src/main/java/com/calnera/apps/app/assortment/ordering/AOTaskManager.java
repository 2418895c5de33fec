/*
 * Static JPO entry points that supply default values and a choice list for assortment-order forms
 * and start LUC creation from an order. Most methods read the order id from the request map key
 * "aoId", build an ExpressionBuilder select path starting at that order, and have
 * FrameworkMediator run a GetLUCFieldValueTask to read the value. getPOARangeWithCurrentUser adds
 * the order's POA to a range fetched for the current user, and createFromAOProcess calls the
 * zymLUC program and then runs follow-up actions on the new LUC.
 */
package com.calnera.apps.app.assortment.ordering;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.tasks.GetLUCFieldValueTask;
import com.calnera.apps.app.assortment.ordering.tasks.ProcessActionsOnLUCCreationFromAO;
import com.calnera.apps.app.common.data.share.RetrievePOARangeWithCurrentUser;
import com.calnera.apps.app.common.util.mediator.FrameworkMediator;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

public class AOTaskManager {

	/**
	 * This JPO method returns the default POA name of the assortment order.
	 *
	 * @param context
	 * @param args
	 * @throws Exception
	 */
	public static String getDefaultPOA(Context context, String[] args) throws Exception{
		ProgramMap programMap = new ProgramMap(args);
		String defaultPOA = "";
		Map requestMap 	= (Map)programMap.get("requestMap");
		String objectId = (String)requestMap.get("aoId");
		// An absent or empty aoId skips the lookup, and the method returns "" rather than null.
		if (objectId != null  && objectId.length() > 0) {
			// Walks REL_ASSORTMENT_ORDER and then REL_FINISHED_GOOD_PRODUCTION_OFFICE, and selects
			// the name of the object it reaches.
			String POAName = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().name().toString();
			defaultPOA = (String) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, POAName, objectId));
		}
		return defaultPOA;
	}


	@SuppressWarnings("unchecked")
	public static HashMap getPOARangeWithCurrentUser(Context context, String[] args) throws Exception {

		try {

			// begin is paired with end in the finally block, so the running state is closed even
			// when the range retrieval or the task throws; no other method in this class opens
			// one.
			RunningState.begin(context);
			RetrievePOARangeWithCurrentUser control = new RetrievePOARangeWithCurrentUser("FGPOA");
			// The returned map must hold parallel "field_choices" and "field_display_choices"
			// lists, because the code below appends to both so that an id and its display name
			// share the same index.
			HashMap map = control.execute();
			ProgramMap programMap = new ProgramMap(args);
			Map requestMap = (Map)programMap.get("requestMap");
			String objectId = (String)requestMap.get("aoId");
			if (objectId != null  && objectId.length() > 0) {
				String POAName = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().name().toString();
				String POAId = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id().toString();
				List<String> fieldNames = new ArrayList<String>();
				fieldNames.add(POAName);
				fieldNames.add(POAId);
				// Both expressions go to a single task call, which returns a map keyed by the
				// expression strings; the keys are read back below, and POAName and POAId are
				// reused to hold the values.
				Map<String, String> fieldValue = (Map<String, String>) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, fieldNames, objectId));
				POAName = fieldValue.get(POAName);
				POAId = fieldValue.get(POAId);
				List choices = (List) map.get("field_choices");
				List displayChoices = (List) map.get("field_display_choices");
				// The order's POA goes at the end of the range, with no check whether its id is
				// already listed.
				choices.add(POAId);
				displayChoices.add(POAName);
			}
			// Without an aoId, the range is returned exactly as it was retrieved.
			return map;
		} finally {
			RunningState.end();
		}
	}

	/**
     * This JPO method returns Default Country Of Import from AC.
     *
     * @param context, args
     * @throws Exception
     */
	public static String getCountryOfImport(Context context, String args[]) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap 	= programMap.getRequestMap();
		// Here and in the three methods below, aoId goes to the task without the null-or-empty
		// check that getDefaultPOA makes.
		String objectId = (String)requestMap.get("aoId");
		// Reads the country attribute of the object reached from the order through
		// REL_ALLOCATION_CHANNEL.
		String countryField = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_ALLOCATION_CHANNEL).to().attribute(SUCConstants.ATTR_COUNTRY);
		String defaultCOI = (String) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, countryField, objectId));
		return defaultCOI;
	}

	/**
     * This JPO method returns Default Currency from AC.
     *
     * @param context, args
     * @throws Exception
     */
	public static String getDefaultCurrency(Context context, String args[]) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap 	= programMap.getRequestMap();
		String objectId = (String)requestMap.get("aoId");
		// Same path as getCountryOfImport, but reads the currency attribute instead.
		String currencyField = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_ALLOCATION_CHANNEL).to().attribute(SUCConstants.ATTR_CURRENCY);
		String defaultCurrency = (String) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, currencyField, objectId));
		return defaultCurrency;
	}

	/**
	 * This JPO method returns Default final destination
	 *
	 * @param context, args
	 * @throws Exception
	 */
	public static String getDefaultFinalDestination(Context context, String args[]) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap = programMap.getRequestMap();
		String objectId = (String)requestMap.get("aoId");
		// Follows REL_SELECTED_FINAL_DESTINATION instead of the production office relationship and
		// returns that object's name.
		String name = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().from(SUCConstants.REL_SELECTED_FINAL_DESTINATION).to().name().toString();
		String defaultFD = (String) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, name, objectId));
		return defaultFD;
	}

	/**
	 * This JPO method returns Default Ship Mode
	 *
	 * @param context, args
	 * @throws Exception
	 */
	public static String getDefaultShipMode(Context context, String args[]) throws Exception {
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap = programMap.getRequestMap();
		String objectId = (String)requestMap.get("aoId");
		// A single hop: the ship mode attribute is read from the object at the end of
		// REL_ASSORTMENT_ORDER.
		String attribute = new ExpressionBuilder().from(SUCConstants.REL_ASSORTMENT_ORDER).to().attribute(AAConsts.ATTR_SHIP_MODE).toString();
		String defaultShipMode = (String) FrameworkMediator.executeTask(context, new GetLUCFieldValueTask(programMap, attribute, objectId));
		return defaultShipMode;
	}

	/**
	 *
	 * This process creates a LUC from AO and runs the follow-up actions on it
	 *
	 * @param context
	 * @param args
	 */
	public static HashMap createFromAOProcess(Context context,String args[])throws Exception{
		ProgramMap programMap = new ProgramMap(args);
		Map requestMap = programMap.getRequestMap();
		String objectId = (String)requestMap.get("aoId");

		// Calls the createFromSUC method of the zymLUC program with the same args, so its request
		// map also carries aoId.
		HashMap lucMap = (HashMap) JPO.invoke(context, "zymLUC", null, "createFromSUC",
			args, HashMap.class);

		// A null result, or one without "LucId", is returned unchanged (possibly null) and no
		// follow-up actions run; otherwise the caller gets the task's map instead of lucMap.
		if (lucMap != null && lucMap.containsKey("LucId")){

			String strLUCId = (String) lucMap.get("LucId");

			return FrameworkMediator.executeTask(context, new ProcessActionsOnLUCCreationFromAO(strLUCId,objectId));

		}

		return lucMap;
	}

}
