/*
 * Builds the data behind an engineering My View dashboard: HTML count cells for parts,
 * specifications, changes and reference documents; per-state chart series for parts, change orders
 * and change actions; and filtered object lists for chart drill-down popups. Each query runs one
 * of two ways, chosen per call by isExaleadSearch: as MQL or DomainObject queries scoped to the
 * context user, or as XLSearch full-text refinements. Policy state lists, the merged OCDX part
 * state labels and the OCDX-to-actual state mapping live in static fields shared by all instances.
 * Query results are cached per instance by type. The constructor must run first, because it fills
 * the OCDX lists and builds the where expressions and query limit that the instance methods rely
 * on.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UISearchUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.AttributeRefinement;
import com.calnera.search.ComplexRefinement;
import com.calnera.search.SearchRefinement;
import com.calnera.search.SearchResult;
import com.calnera.search.SortRefinement;
import com.calnera.search.TaxonomyRefinement;
import com.calnera.search.XLSearch;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Implements EngineeringConstants so that type, policy, relationship and select constants can be
 * used unqualified.
 */
public class ChartUtil implements EngineeringConstants {

	/**
	 * Per-instance cache of query results, keyed only by type name and shared by getCacheObjects
	 * and getCacheObjectsData. Whichever runs first for a type fixes the where clause and selects
	 * that later calls for that type see. The full-text path neither reads nor fills it.
	 */
	private Map<String, MapList>		mapCacheData				= new HashMap<String, MapList>();
	/**
	 * Internal state names per policy, shared by every instance and filled on first lookup by
	 * getStateForPolicy or getI18NStateForPolicy; entries are never removed.
	 */
	private static Map<String, StringList> stateCache			= new HashMap<String, StringList>();
	/**
	 * English display labels of the merged OCDX part states, without duplicates, kept
	 * index-aligned with ocdxStateKays.
	 */
	private static StringList ocdxStates = new StringList();
	/**
	 * Resource key of the form emxFramework.State.<policy>.<state> for the ocdxStates entry at the
	 * same index, used to translate that label into other locales.
	 */
	private static StringList ocdxStateKays = new StringList();
	/**
	 * Maps an OCDX state label to the internal state names it covers; parsed once from the
	 * StateMapping property and used to filter parts in getFilteredChartData.
	 */
	private static Map<String, StringList> ocdxToActualStateMap = new HashMap<String, StringList>();
	public static final String		SELECT_CURRENT_DURATION 	= "current.duration";
	/**
	 * Eval expression passed as $1 of countQuery, so the MQL returns the number of matching
	 * objects rather than their rows.
	 */
	public static final String		SELECT_COUNT 				= "COUNT TRUE";
	public static final String		POLICY_OCDX 				= "OCDX";
	/**
	 * Placeholders: $1 eval expression, $2 type (may be a comma list), $3 name and $4 revision
	 * patterns, $5 row limit, $6 where clause.
	 */
	private static final String		countQuery					= "eval expr '$1' on temp query bus \"$2\" $3 $4 limit $5 where \"$6\"";
	/**
	 * Prints a policy's states as one comma-separated line, which callers split into a StringList.
	 */
	private static final String 	stateQuery					= "print policy '$1' select $2 dump";
	/**
	 * English Low, Medium and High labels; their indexes 0 to 2 are the rows of the change order
	 * matrix and the severity index that getFilteredChartData receives.
	 */
	private final StringList severityList;
	/**
	 * Comma-joined specification types, split again later and sorted into version and non-version
	 * groups for the spec count.
	 */
	private final String specTypes;
	/**
	 * Drops objects whose policy is TYPE_MANUFACTURING_PART from part queries.
	 */
	private final String partWhereExpr = new StringBuilder("policy!=\"").append(TYPE_MANUFACTURING_PART).append("\"").toString();
	private final String specWhereExpr = new StringBuilder("attribute[").append(ATTRIBUTE_IS_VERSION_OBJECT).append("]==False").toString();
	/**
	 * Limits document queries to objects connected by the reference document relationship.
	 */
	private final String refDocWhereExpr = new StringBuilder("to[").append(RELATIONSHIP_REFERENCE_DOCUMENT).append("]=='True'").toString();
	private final String changeWhereExpr;
	/**
	 * Person and organization where clause for the context user, used as the base of the
	 * non-change queries.
	 */
	private final String ownerWhereExpr;
	/**
	 * Kept as text and parsed wherever a number is needed: as the MQL limit, the findObjects row
	 * cap and the XLSearch page bound.
	 */
	private final String sInitialQueryLimit;
	
	/*
	 * constructor which will initialize ocdx state list and severity list
	 * @param matrix context
	 * @throws exception
	 */
	public ChartUtil(Context context) throws Exception {
		
		// Both static loaders return early once filled, so only the first instance pays for the
		// MQL and property reads.
		setOCDXStates(context);
		setOcdxToActualStateMap(context);
		
		specTypes = FrameworkUtil.join(EngineeringUtil.getPartSpecificationTypes(context), ",");
		// Passing false asks for the string form of the clause; getExaleadObjectCount passes true
		// and casts the result of the same call to a ComplexRefinement.
		ownerWhereExpr = (String)EngineeringUtil.getWhereExpressionForPnO(context, EngineeringUtil.getContextUser(context), false);
		changeWhereExpr = new StringBuilder(100)
				.append("from[").append(ChangeConstants.RELATIONSHIP_TECHNICAL_ASSIGNEE).append("].to.name=='").append(context.getUser()).append("' ")
				.append("|| from[").append(ChangeConstants.RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE).append("].to.name=='").append(context.getUser()).append("'").toString();
		
		// Labels are read in English, the form compared against each change order's severity value
		// in getStateQuantityDataForENGCharts.
		String low = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.Low");
		String medium = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.Medium");
		String high = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.High");
		
		sInitialQueryLimit = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.InitialLoad.QueryLimit");
		severityList = StringList.create(new String[] {low, medium, high});
	}
	
	/**
	 * Get i18n state name from policy and state name
	 * @param context - matrix context
	 * @param state - state internal name
	 * @param policy - internal name
	 * @param locale - language name
	 * @return i18n state name
	 */
	public static String getI18NStateName(Context context, String state, String policy, Locale locale) throws Exception {
		
		// A null locale falls back to English, here and in the other state translators.
		locale = (locale == null) ? Locale.ENGLISH : locale;
		// Spaces become underscores in both parts, so policy EC Part with state In Work gives
		// emxFramework.State.EC_Part.In_Work. A null state or policy throws NullPointerException
		// from replaceAll.
		String sKey = new StringBuilder("emxFramework.State.").append(policy.replaceAll(" ", "_")).append(".").append(state.replaceAll(" ", "_")).toString();
		boolean isKeyExist = EngineeringUtil.isKeyExist(context, sKey, "emxFrameworkStringResource", locale);
		// Without a resource entry, the internal state name itself is returned as the label.
		String sValue = state;
		if (isKeyExist) {
			sValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, sKey);
		}
		
		return sValue;
	} 
	
	/**
	 * Takes a full resource key as state, as held in ocdxStateKays, and looks it up with no
	 * existence check and no fallback.
	 */
	public static String getI18NStateName(Context context, String state, Locale locale) throws Exception {

		locale = (locale == null) ? Locale.ENGLISH : locale;
		return EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale, state);
	}

	/**
	 * Get internal state names for a given policy 
	 * @param context - matrix context
	 * @param policy - policy name
	 * @return list of state name
	 */
	public static StringList getStateForPolicy(Context context, String policy) throws Exception {

		StringList lStates = null;
		// Only the first call per policy runs MQL. The cached list itself is returned, so callers
		// must not modify it.
		if (!stateCache.containsKey(policy)) {
			lStates = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] {policy, "state"}), ",");
			stateCache.put(policy, lStates);
		} else {
			lStates = stateCache.get(policy);
		}
		return lStates;
	}

	/**
	 * Get internationalized state names for a given policy
	 * @param context
	 * @param policy
	 * @param locale
	 * @return list of i18n state name
	 */
	public static StringList getI18NStateForPolicy(Context context, String policy, Locale locale) throws Exception {

		StringList lStates = null, i18n_States = null;
		locale = (locale == null) ? Locale.ENGLISH : locale;
		// OCDX is a pseudo-policy merged from several part policies. Its labels come from the
		// stored keys in ocdxStates order, so index i of the result and of ocdxStates name the
		// same state.
		if (policy.equals(POLICY_OCDX)) {
			// Refills the static lists if they are empty, which covers calls made before any
			// instance was constructed.
			if (ocdxStateKays.isEmpty()) {
				setOCDXStates(context);
			}
			i18n_States = new StringList(ocdxStateKays.size());
			for (Iterator itr = ocdxStateKays.iterator(); itr.hasNext();) {
				String sKey = (String) itr.next();
				i18n_States.addElement(getI18NStateName(context, sKey, locale));
			}
		} else {
			// Uses the same cache as getStateForPolicy. A fresh list is built for the
			// translations, so appending to the result leaves the cache untouched.
			if (!stateCache.containsKey(policy)) {
				lStates = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] {policy, "state"}), ",");
				stateCache.put(policy, lStates);
			} else {
				lStates = stateCache.get(policy);
			}			
			i18n_States = new StringList(lStates.size());
			for (Iterator itr = lStates.iterator(); itr.hasNext();) {
				String sState = (String) itr.next();
				i18n_States.add(getI18NStateName(context, sState, policy, locale));
			}
		}
		return i18n_States;
	}
	
	/**
	 * Get OCDX policies from installed apps
	 * @param context - matrix context
	 * @return policy names 
	 */
	private static StringList getOCDXPolicies(Context context) throws Exception {
		
		// The configured part policy is added after the four fixed part policies, and only when
		// that application is registered.
		boolean isConfigCentral = FrameworkUtil.isSuiteRegistered(context, "appVersionEngineeringConfigurationCentral", false, null, null);
		StringList policies = StringList.create(new String[] {POLICY_EC_PART, POLICY_DEVELOPMENT_PART, POLICY_MANUFACTURER_EQUIVALENT, POLICY_STANDARD_PART});
		if (isConfigCentral) {
			policies.addElement(PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart"));
		}
		return policies;
	}
	
	/*
	 * To get translated OCDX states 
	 * @param context - matrix context
	 * @throws Exception
	 */
	private static void setOCDXStates(Context context) throws Exception {
		// Skips all work once both lists hold entries. If either is empty the loop runs again, and
		// the contains check stops duplicate labels.
		if (ocdxStates.isEmpty() || ocdxStateKays.isEmpty()) {
			StringList policies = getOCDXPolicies(context);
			for (Iterator iterator = policies.iterator(); iterator.hasNext();) {
				String policy = (String) iterator.next();

				StringList lStates = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] {policy, "state"}), ",");
				for (Iterator states = lStates.iterator(); states.hasNext();) {
					String state = (String) states.next();
					String i18NState = getI18NStateName(context, state, policy, Locale.ENGLISH);
					// Duplicates are detected by English label, so when two policies share a
					// label, the key of the first policy in getOCDXPolicies order is kept.
					if (!ocdxStates.contains(i18NState)) {
						ocdxStates.add(i18NState);
						// Uses the same key format that getI18NStateName builds, stored at the
						// same index as the label just added.
						ocdxStateKays.add("emxFramework.State."+policy.replaceAll(" ", "_") + "." + state.replaceAll(" ", "_"));
					};
				}
			}
		}
	}

	/**
	 * Get mapping of OCDX states and actual states from properties file
	 * @param context
	 */
	private static void setOcdxToActualStateMap(Context context) throws Exception {

		// Filled once; later calls return at once.
		if (!ocdxToActualStateMap.isEmpty()) {
			return;
		}
		// Expected format is comma-separated entries, each an OCDX label, a colon and internal
		// states separated by |, such as Label:StateA|StateB. An entry without a colon fails at
		// get(1).
		String ocxStateMapping = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.OCDX.StateMapping");
		StringList mappings = FrameworkUtil.split(ocxStateMapping, ",");
		for (int i = 0; i < mappings.size(); i++) {
			StringList ocdxStateAndValues = FrameworkUtil.split((String)mappings.get(i), ":");
			// This local ocdxStates shadows the static field of the same name; only the map is
			// written here.
			StringList ocdxStates = FrameworkUtil.split((String)ocdxStateAndValues.get(1), "|");
			ocdxToActualStateMap.put((String)ocdxStateAndValues.get(0), ocdxStates);
		}
	}
	
	/**
	 * Get object count using an MQL eval query
	 * @param matrix context
	 * @param object type
	 * @param where clause
	 * @param true to set 'OR' or else 'AND'
	 */
	public long getObjectCount(Context context, String type, String whereExp, boolean isOrRequired) throws Exception {
		
		long objCount = 0;
		String sWhere = null;
		// Change counts are scoped to objects the user owns or originated and that were modified
		// on or after the date getDateAfter gives for DefaultNoOfDays. Other types use the person
		// and organization clause.
		if ("Change".equalsIgnoreCase(type)) {
			sWhere = new StringBuilder(100)
					.append("(").append(SELECT_OWNER).append("=='").append(context.getUser()).append("' ")
					.append("|| ").append(SELECT_ORIGINATOR).append("=='").append(context.getUser()).append("') ")
					.append("&& ").append(SELECT_MODIFIED).append(">='")
					.append(getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))))
					.append("'").toString();
			// An extra expression is joined with OR or AND according to isOrRequired.
			// getCountDataForENGCharts passes null for changes, so nothing is appended in that
			// case.
			sWhere += UIUtil.isNotNullAndNotEmpty(whereExp) ? (isOrRequired ? " || (" : " && (") + whereExp + ")" : "";
		} else { 
			sWhere = ownerWhereExpr;
			sWhere += UIUtil.isNotNullAndNotEmpty(whereExp) ? (isOrRequired ? " || (" : " && ") + whereExp + "" : "";
		}
		
		// An empty type, such as a version group with no members, yields 0 without running a
		// query.
		if (UIUtil.isNotNullAndNotEmpty(type)) {
			String mqlCountQuery = MqlUtil.mqlCommand(context, countQuery, new String[] {SELECT_COUNT, type, "*", "*", sInitialQueryLimit, sWhere});
			// The eval prints a bare number; any other output makes parseLong throw.
			objCount = Long.parseLong(mqlCountQuery);
		}
		return objCount;
	}

	/**
	 * Get My view summary custom table cell which will look as follows
	 * <td onclick="openURLInDetails('url')" class="counterCell blue">
	 * <span class="counterText blue">count</span><br/>label</td>
	 * @param matrix context
	 * @param count value
	 * @param url of popup/navigated to
	 * @param label key
	 * @param theme color
	 */
	public String getCountHTML(Context context, long count, String url, String label, String theme) throws Exception {
		
		StringBuilder elementHTML = new StringBuilder(1000);
		// A zero count is always gray, whatever theme is given. Otherwise the theme, defaulting to
		// blue, styles both the cell and the number.
		String className = count == 0 ? "grayBright" : UIUtil.isNotNullAndNotEmpty(theme) ? theme : "blue";
		String sLabel = UIUtil.isNotNullAndNotEmpty(label) ? label : "emxEngineeringCentral.Label.Counts" ;
		elementHTML.append("<td ");
		// The click handler is added only when a URL is given; without one the cell is not
		// clickable.
		if (UIUtil.isNotNullAndNotEmpty(url)) {
			elementHTML.append("onclick='openURLInDetails(\"").append(url).append("\")' ");
		}
		elementHTML.append("class='counterCell ").append(className).append("'>");
		elementHTML.append("<span class='counterText ").append(className).append("'>").append(count).append("</span>");
		elementHTML.append("<br/>");
		// The label is a resource key resolved in the user's locale, not display text.
		elementHTML.append(EnoviaResourceBundle.getProperty(context,"emxEngineeringCentralStringResource", context.getLocale() , sLabel));
		elementHTML.append("</td>");
		return elementHTML.toString();
	}

	
	/**
	 * Internal method to get list of objects for charts. uses cache
	 * @param matrix context
	 * @param 	isExaleadSearch - true to call exalead web services
	 */
	private MapList getCacheObjects(Context context, String type, String whereExp, StringList selects, boolean isOrRequired, boolean isExaleadSearch) throws Exception {

		String sWhere = null;
		// Change orders and change actions are limited to objects the user owns or originated,
		// modified within the default day window, in place of the ownerWhereExpr used for other
		// types.
		if("Change Order".equalsIgnoreCase(type) || "Change Action".equalsIgnoreCase(type)) {
			sWhere = new StringBuilder(100)
					.append("(").append(SELECT_OWNER).append("=='").append(context.getUser()).append("' ")
					.append("|| ").append(SELECT_ORIGINATOR).append("=='").append(context.getUser()).append("') ")
					.append("&& ").append(SELECT_MODIFIED).append(">='")
					.append(getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))))
					.append("'").toString();
			sWhere += UIUtil.isNotNullAndNotEmpty(whereExp) ? (isOrRequired ? " || (" : " && (") + whereExp + ")" : "";
		} else {
			sWhere = ownerWhereExpr;
			sWhere += (UIUtil.isNotNullAndNotEmpty(whereExp) ? (isOrRequired ? " || (" : " && ") + whereExp : "") +"";
		}
		
		// Only the database path uses mapCacheData. The first call for a type queries and stores
		// the result; later calls wrap the stored list in a new MapList.
		if (!isExaleadSearch) {
			if (mapCacheData.get(type) == null) {
				MapList objects = DomainObject.findObjects(context, type, "*", "*", "*", "*", sWhere,
					null, true, selects, (short) Integer.parseInt(sInitialQueryLimit), null, null);
				mapCacheData.put(type, new MapList(objects));
				return objects;
			} else {
				return new MapList(mapCacheData.get(type));
			}
		}else {
			MapList mlObjectList = new MapList();
			// Full-text results are fetched fresh on every call with the type's own refinements,
			// so whereExp and selects play no part here.
			return (MapList) getExaleadObjectCount(context, type, false);
		}
	}

	/**
	 * Get parts list data for My views charts
	 * @param matrix context
	 * @throws Exception
	 */
	public MapList getPartForCharts(Context context, boolean isExaleadSearch) throws Exception {

		// Policy and current.duration are selected because the chart loop needs the policy to
		// build state labels and the duration to pick the week bucket.
		return getCacheObjects(context, TYPE_PART, partWhereExpr,
				StringList.create(new String[] {DomainObject.SELECT_ID, DomainObject.SELECT_CURRENT, DomainObject.SELECT_POLICY, SELECT_CURRENT_DURATION}), false, isExaleadSearch);
	}

	/**
	 * Get change order data for My view charts
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public MapList getChangeOrderForCharts(Context context, boolean isExaleadSearch) throws Exception {

		// No extra where clause is needed, since getCacheObjects supplies the owner and date scope
		// for change orders. Severity is selected for the severity-by-state matrix.
		return getCacheObjects(context, ChangeConstants.TYPE_CHANGE_ORDER, null, 
				StringList.create(new String[] {DomainObject.SELECT_ID, DomainObject.SELECT_CURRENT, ChangeConstants.SELECT_ATTRIBUTE_SEVERITY}), false, isExaleadSearch);
	}
	
	/**
	 * Get change action data for my view charts
	 * 
	 * @param context
	 * @return MapList containing CA objects
	 * @throws Exception
	 */
	public MapList getChangeActionForCharts(Context context) throws Exception 
	{
			IChangeActionServices changeActionServices = ChangeActionFactory.CreateChangeActionFactory();
			Set mlResultantIDlist = new HashSet(); 
			// The Owner, Contributor and Reviewer ID lists are merged into a set, so a change
			// action the user holds in several roles is counted once. When the map is present, all
			// three lists must be present too, since addAll(null) throws.
			Map getChangesMapList = changeActionServices.getChangesForUser(context, context.getUser());
			if(getChangesMapList!=null)
			{
				ArrayList arrayListforOwnerList  = (ArrayList) getChangesMapList.get("Owner");
				ArrayList arrayListforContributorList = (ArrayList) getChangesMapList.get("Contributor");
				ArrayList arrayListforReviewerList = (ArrayList) getChangesMapList.get("Reviewer");
							
				mlResultantIDlist.addAll(arrayListforOwnerList);
				mlResultantIDlist.addAll(arrayListforContributorList);
				mlResultantIDlist.addAll(arrayListforReviewerList);
								
			}
			StringList slResultantList = new StringList();
			if(mlResultantIDlist !=null)
			{
				slResultantList.addAll(mlResultantIDlist);
			}
			
			StringList slSelects = new StringList(DomainConstants.SELECT_MODIFIED);
			slSelects.add(DomainConstants.SELECT_ID);
			slSelects.add(DomainConstants.SELECT_CURRENT);
			
			
			String strDays = null;
			String strUserName = context.getUser();
			// The person's own day window is used first. An empty preference falls back to
			// DefaultNoOfDays, while a null one reaches parseInt and throws NumberFormatException.
			strDays = PropertyUtil.getAdminProperty(context, TYPE_PERSON, strUserName, "preference_MyViewPreference");

	        if ("".equals(strDays))
	        {
	        	strDays = EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays");
	        }
	
	        int iNumberOfDays= Integer.parseInt(strDays);

	    		
	          MapList mlModifiedCAList = new MapList();          
	            // Each change action is read with its own getInfo call, so the cost grows with the
	            // number of IDs.
	            for( int count = 0; count<slResultantList.size(); count++)
	            {
	            	DomainObject domObj = DomainObject.newInstance(context,(String)slResultantList.get(count));
	            	Map<String, String> objectData = domObj.getInfo(context,slSelects);
	            	String strLastModifiedDate = objectData.get(DomainConstants.SELECT_MODIFIED);
	            	String strDate = getDateAfter(iNumberOfDays);
	            	// An object is kept only when modified strictly after the cutoff, which
	            	// getDateAfter sets one day beyond the window: a 7-day window keeps changes
	            	// modified after the date 8 days back.
	            	if(new Date(strLastModifiedDate).after(new Date(strDate)))
	            	{
	            		mlModifiedCAList.add(objectData);
	            	}	                    	
	            }
		return mlModifiedCAList;
	}
	
	/**
	 * Get HTML for counts on part, spec, change and document
	 * @param context
	 * @return HTML
	 * @throws Exception
	 */
	public String[] getCountDataForENGCharts(Context context) throws Exception {
		
		String sHtmlPart = ""; String sHtmlSpec = ""; String sHtmlChange = ""; String sHtmlDoc = "";
		long specVCount = 0, specNVCount = 0, specCount = 0, partCount = 0, changeCount = 0, docCount = 0;
		
		// Runs outside the try, so a failure while splitting spec types propagates instead of
		// yielding empty cells.
		Map mVersionChartData = getTypesBasedOnVersionforCharts(context,FrameworkUtil.split(specTypes, ","));
	
		try {
			boolean isExaleadSearch = isExaleadSearch(context);
			// Both branches fill the same five counts; the full-text path returns Integer totals,
			// which are widened here to long.
			if (isExaleadSearch) {
				
				partCount = (Integer) getExaleadObjectCount(context, TYPE_PART, true);
				specVCount = (Integer) getExaleadObjectCount(context, (String)mVersionChartData.get("versionTypes"), true);
				specNVCount = (Integer) getExaleadObjectCount(context, (String)mVersionChartData.get("nonVersionTypes"), true);	
				
				changeCount = (Integer) getExaleadObjectCount(context, TYPE_CHANGE, true);
				docCount = (Integer) getExaleadObjectCount(context, CommonDocument.TYPE_DOCUMENTS, true);
				
			} else {
				
				partCount = getObjectCount(context, TYPE_PART, partWhereExpr, false);
				// Version types pass specWhereExpr, so only rows whose Is Version Object attribute
				// is False are counted; an empty group string yields 0.
				specVCount = getObjectCount(context, (String)mVersionChartData.get("versionTypes"), specWhereExpr, false);
				specNVCount = getObjectCount(context, (String)mVersionChartData.get("nonVersionTypes"), "", false);			
				changeCount = getObjectCount(context, TYPE_CHANGE, null, true);
				docCount = getObjectCount(context, CommonDocument.TYPE_DOCUMENTS, refDocWhereExpr, false);
			}
			// The versioned and non-versioned groups add up to the single Specifications cell.
			specCount = specVCount + specNVCount;
			
			String baseURL = "../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=emxPart:findMyViewObjects"
					+ "&toolbar=ENCFullSearchToolbar";
			String baseParam = "&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource"
					+ "&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral";
			
			String sUrlPart = baseURL + "&type=type_Part&mode=view&header=emxEngineeringCentral.Common.Parts" + baseParam;
			String sUrlSpec = baseURL + "&type=type_CADModel,type_CADDrawing,type_DrawingPrint,type_Sketch&mode=view&header=emxEngineeringCentral.Common.Specifications" + baseParam 
					+ "&portalCmdName=MyENGView_Specifications&portalMode=true&showTabHeader=true";
			String sUrlChange = baseURL + "&type=type_Change&mode=view&header=emxEngineeringCentral.Markup.Change" + baseParam
					+ "&portalCmdName=MyENGView_Changes&portalMode=true&showTabHeader=true";
			String sUrlDoc = baseURL + "&type=type_DOCUMENTS&mode=view&header=emxEngineeringCentral.ECOSummary.ReferenceDocuments" + baseParam
					+ "&portalCmdName=ENCMyViewReferenceDocuments&portalMode=true&showTabHeader=true";
			
			sHtmlPart = getCountHTML(context, partCount, sUrlPart, "emxEngineeringCentral.Common.Parts", "green");
			sHtmlSpec = getCountHTML(context, specCount, sUrlSpec, "emxEngineeringCentral.Common.Specifications", "yellow");
			sHtmlChange = getCountHTML(context, changeCount, sUrlChange, "emxEngineeringCentral.Markup.Change", "redBright");
			sHtmlDoc = getCountHTML(context, docCount, sUrlDoc, "emxEngineeringCentral.ECOSummary.ReferenceDocuments", "blueBright");
		}catch (Exception e){
			// Any failure blanks all four cells rather than showing some counts and not others.
			sHtmlPart = sHtmlSpec = sHtmlChange = sHtmlDoc ="";
			e.printStackTrace();
		}
		// The order is fixed: part, specification, change, document.
		return new String[] {sHtmlPart, sHtmlSpec, sHtmlChange, sHtmlDoc};
	}

	/**
	 * Runs a full-text search for one type, or a comma list of types, scoped much like the
	 * database queries. With isCountOnly it returns the total hit count as an Integer; otherwise
	 * it returns a MapList of records from every fetched page.
	 */
	private Object getExaleadObjectCount(Context context, String objectType, boolean isCountOnly) throws Exception {

		String sinitialQueryLimit = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.InitialLoad.QueryLimit");

		MapList mlPNOItemList = new MapList();
		ComplexRefinement complexOptionValue = null;
		String sPostedCondition = "";
		String sType = objectType;
		String sName = "*";
		String role = context.getRole();
		role = role.replaceAll("ctx::",""); 
		StringList roles=FrameworkUtil.split(role, ".");
		HashMap idList = EngineeringUtil.getContextUser(context);
		sName = (UIUtil.isNullOrEmpty(sName)) ? "*" : sName;
		// Non-change types start from the person and organization refinement. Change types instead
		// get a refinement built from the user's day window below.
		if (!("Change".equals(sType) || ChangeConstants.TYPE_CHANGE_ORDER.equals(sType) || ChangeConstants.TYPE_CHANGE_ACTION.equals(sType) || ChangeConstants.TYPE_CHANGE_REQUEST.equals(sType))) {
			complexOptionValue = (ComplexRefinement) EngineeringUtil.getWhereExpressionForPnO(context, idList,true);
		}
		// The type-specific helpers take the refinement built so far where they accept one and
		// return the refinement to search with. A type string containing TYPE_CAD_MODEL also gets
		// the specification conditions.
		if ("Part".equals(sType)) {
			complexOptionValue = (ComplexRefinement) EngineeringUtil.getPartWhereExpression(context, sPostedCondition, complexOptionValue, sType, true);
		} else if ("Change".equals(sType) || ChangeConstants.TYPE_CHANGE_ORDER.equals(sType) || ChangeConstants.TYPE_CHANGE_ACTION.equals(sType) || ChangeConstants.TYPE_CHANGE_REQUEST.equals(sType)) {
			String strDays = null;
			String strUserName = context.getUser();
			strDays = PropertyUtil.getAdminProperty(context, TYPE_PERSON, strUserName, "preference_MyViewPreference");
			if ("".equals(strDays)) {
				strDays = EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays");
			}
			int iNumberOfDays = Integer.parseInt(strDays);
			String sDate = getDateAfter(iNumberOfDays);
			complexOptionValue = (ComplexRefinement) EngineeringUtil.getChangeWhereExpression(context, sPostedCondition, sType, sDate, true);
		}
		if (sType.indexOf(DomainConstants.TYPE_CAD_MODEL) != -1) {
			complexOptionValue = (ComplexRefinement) EngineeringUtil.getSpecsWhereExpression(context, complexOptionValue, sType);
		}
		if (sType.equals(CommonDocument.TYPE_DOCUMENTS)) {
			complexOptionValue = (ComplexRefinement) EngineeringUtil.getReferenceDocumentWhereExpression(context, sPostedCondition, complexOptionValue, sType, true);
		}
		try {
			TaxonomyRefinement txRef = new TaxonomyRefinement("TYPES", sType, true);
			complexOptionValue.addRefinement(txRef);
			complexOptionValue.addRefinement(new AttributeRefinement("name",sName, 0));
			SortRefinement modifiedSortRefinement = new SortRefinement("modified", false);
			SearchRefinement[] optionsArray = {complexOptionValue, modifiedSortRefinement};
			SearchResult result = null;
			XLSearch search = new XLSearch(context);
			// The page size is 100, or the configured limit if that is smaller.
			int searchBatchSize = Integer.parseInt(sinitialQueryLimit);
			int iDisplayItems = 100;
			if(searchBatchSize < iDisplayItems)
				iDisplayItems = searchBatchSize;
			int iPageNo = 0;
			search.setPageSize(iDisplayItems);
			result = search.search(context, optionsArray, iPageNo);
			int iCount = result.getTotalCount();
			if (isCountOnly) {
				return iCount;
			}
			mlPNOItemList = EngineeringUtil.getExaleadRecordsList(context, result, sType, true);
			float batchCount = 0;
			// Example: with limit 1000 and 250 hits, pageCount is 2.5 and batchCount 3, so pages 0
			// to 2 are read. With 5000 hits, integer division gives 1000/100 = 10 pages. Fewer
			// hits than one page means only page 0 is read.
			if (iCount > 0) {
				float pageCount = 1;
				if (iCount < iDisplayItems) {
					pageCount = 1;
				} else if (iCount < searchBatchSize) {
					pageCount = (float) iCount / iDisplayItems;
				} else {
					pageCount = searchBatchSize / iDisplayItems;
				}
				batchCount = (float)Math.ceil(pageCount);
			}
			// Page 0 was already read above, so the loop starts at 1.
			for (int pageNo = 1; pageNo < batchCount; pageNo++) {
				result = search.search(context, optionsArray, pageNo);
				mlPNOItemList.addAll(EngineeringUtil.getExaleadRecordsList(context, result, sType, true));
			}
			return mlPNOItemList;
		} catch (Exception ex) {
			ex.printStackTrace();
			// Search errors are printed and rethrown wrapped in a MatrixException.
			throw new MatrixException(ex);
		}
	}	
	
	/**
	 * Builds nine chart strings: per-state week-age counts for parts, a severity-by-state matrix
	 * for change orders and per-state counts for change actions, each with English and localized
	 * state labels. On error it returns whatever entries were already put.
	 */
	public Map<String,String> getStateQuantityDataForENGCharts(Context context) throws Exception {

		MapList mlPartList = null;
		MapList mlCOList = null;
		MapList mlCAList = null ;
		Map<String, String> chartData = new HashMap<String, String>(9);
		try {
		
			boolean isExaleadSearch = isExaleadSearch(context);
			// Full-text mode pulls records from XLSearch. Database mode uses the cached queries,
			// and change actions come from the change action services lookup.
			if (isExaleadSearch) {
				
				mlPartList = new MapList();
				mlCOList = new MapList();
				mlCAList = new MapList();
				mlPartList = getPartForCharts(context, isExaleadSearch);
				mlCOList = getChangeOrderForCharts(context, isExaleadSearch);
				mlCAList = (MapList) getExaleadObjectCount(context, ChangeConstants.TYPE_CHANGE_ACTION, false);
				
			} else {
				
				mlPartList = getPartForCharts(context, isExaleadSearch);
				mlCOList = getChangeOrderForCharts(context, isExaleadSearch);
				mlCAList = getChangeActionForCharts(context) ;
			}

			// This is a copy of the shared static list, so states appended below stay local to
			// this call.
			StringList slOCDXState = new StringList();
			slOCDXState.addAll(ocdxStates);
			StringList slCOState = getStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE); 
			StringList slCAState = getStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION);
			// Built from ocdxStateKays, so it lines up index by index with slOCDXState; both lists
			// grow together below.
			StringList i18n_slOCDXState = getI18NStateForPolicy(context, POLICY_OCDX, context.getLocale());

			// Initialization of data quantity for OCDX state on week basis (0 to 10 weeks)
			int[][] coCount = new int[3][slCOState.size()];		//Matrix to contain CO stateCount with respect to Severity
			int[] caCount = new int[slCAState.size()];
			// List of lists(containing 11 week buckets) for OCDX state
			List<List<Integer>> stateQuantity = new ArrayList<List<Integer>>(slOCDXState.size());

			Map mapObj;

			//Loop to initialize states and state quantities of OCDX Part state quantities
			Iterator itr = mlPartList.iterator();
			// Adds one row of eleven zeros per known OCDX label: buckets 0 to 9 are whole weeks in
			// the current state, and bucket 10 holds ten weeks or more.
			for (int init_stateIndex=0; init_stateIndex < slOCDXState.size(); init_stateIndex++) {
				//Inner list to contain 11 week buckets
				List <Integer> weekData = new ArrayList<Integer>(11);
				//initialize weekData list for state index
				weekData.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
				//Add weekData to quantities (List of List of week buckets for an OCDX state) 
				stateQuantity.add(weekData);
			}

			// Iterate and update MapList (ie state quantities on week basis) to contain Data Quantity list for states
			// with respect to OCDX PART states and their Duration
			while (itr.hasNext()) {
				mapObj = (Map)itr.next();
				String stDuration = (String)mapObj.get(ChartUtil.SELECT_CURRENT_DURATION);
				// Parts are grouped by English label, so states of different policies that share
				// one label land in one row.
				String i18stCurrent = getI18NStateName(context, (String) mapObj.get(DomainObject.SELECT_CURRENT), 
						(String) mapObj.get(DomainObject.SELECT_POLICY),Locale.ENGLISH);
				
				if (!slOCDXState.contains(i18stCurrent)) {	//If state index is not already available adding new index to stateQuantity list and storing latest index 
					slOCDXState.add(i18stCurrent);	
					// The localized label is appended at the same time, so both label lists keep
					// matching indexes.
					i18n_slOCDXState.add(getI18NStateName(context, (String) mapObj.get(DomainObject.SELECT_CURRENT), (String) mapObj.get(DomainObject.SELECT_POLICY),
							context.getLocale()));

					//Inner list to contain 11 week buckets
					List <Integer> weekData = new ArrayList<Integer>(11);
					//initialize weekData list for state index
					weekData.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
					//Add weekData to quantities (List of List of week buckets for an OCDX state) 
					stateQuantity.add(weekData);
				}

				int stIndex = slOCDXState.indexOf(i18stCurrent);	// State index for slState
				List <Integer> weekData = stateQuantity.get(stIndex); //List of week values for state index
				// Example: a duration of 1,300,000 seconds gives week 2, so bucket 2 of that
				// state's row goes up by one.
				int iDuration = getAgeInWeeks(context, stDuration);
				int iColumnCount = weekData.get(iDuration);
				iColumnCount += 1;
				// Removing and reinserting at the same index replaces the count in place. The row
				// is also reinserted at its own index, so the order of rows is unchanged.
				weekData.remove(iDuration);
				weekData.add(iDuration, new Integer(iColumnCount));
				stateQuantity.remove(stIndex);
				stateQuantity.add(stIndex, weekData);

			}

			itr = mlCOList.iterator();
			String sCurrent ;
			String sSeverity;
			while (itr.hasNext()) {
				mapObj = (Map)itr.next();
				sSeverity = (String)mapObj.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				sCurrent = (String)mapObj.get(DomainObject.SELECT_CURRENT);
				// Rows follow severityList order and columns follow the formal change policy state
				// order; a change order whose severity or state is not found is skipped.
				if (severityList.indexOf(sSeverity) < 0 || slCOState.indexOf(sCurrent) < 0)
					continue;
				coCount[severityList.indexOf(sSeverity)][slCOState.indexOf(sCurrent)] += 1;
			}

			itr = mlCAList.iterator();			
			while (itr.hasNext()) {
				mapObj = (Map)itr.next();				
				// A change action state not in the change action policy gives index -1, which
				// throws, and the catch below then returns chartData with only the entries
				// already put.
				caCount[slCAState.indexOf((String)mapObj.get(DomainObject.SELECT_CURRENT))] += 1;
			}

			// Translate all the State values
			chartData.put("statePartEn", FrameworkUtil.join(slOCDXState, ","));
			// Entry i of statePart, statePartEn and quantityPart all describe the same row.
			chartData.put("statePart", FrameworkUtil.join(i18n_slOCDXState, ","));
			// quantityPart holds one 11-value list per label, rendered by getArrayListToString.
			chartData.put("quantityPart", getArrayListToString(stateQuantity));

			// Change order and change action labels are translated twice, in English for the En
			// keys and in the user's locale for the display keys, in the policy state order used
			// for the count columns.
			StringList i18n_slCOState = getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, Locale.ENGLISH);
			chartData.put("stateCOEn", FrameworkUtil.join(i18n_slCOState, ","));
			i18n_slCOState = getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale());
			chartData.put("stateCO", FrameworkUtil.join(i18n_slCOState, ","));
			chartData.put("quantityCO", getArrayToString(coCount));

			StringList i18n_slCAState = getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, Locale.ENGLISH);
			chartData.put("stateCAEn", FrameworkUtil.join(i18n_slCAState, ","));
			i18n_slCAState = getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, context.getLocale());
			chartData.put("stateCA", FrameworkUtil.join(i18n_slCAState, ","));
			// Arrays.toString gives [n, n, ...], one count per change action state.
			chartData.put("quantityCA", Arrays.toString(caCount));
			
		} catch(Exception e) {
			// Errors are only printed; the caller gets a partly filled map.
			e.printStackTrace();
		}
		return chartData;
	}

	/**
	 * Get Age in weeks
	 * @param context
	 * @param duration in seconds
	 * @return age in weeks
	 */
	private int getAgeInWeeks(Context context, String duration) throws Exception {
		
		// A missing or empty duration counts as week 0.
		long lDuration =0 ;
		if(UIUtil.isNotNullAndNotEmpty(duration)) {
			lDuration = Long.parseLong(duration);
			// Integer division by 604800 seconds: 1,300,000 seconds is 2 weeks.
			lDuration = (lDuration / 604800L); // seconds in a week
		}
		// Capped at 10, so ages of ten weeks or more share the last of the eleven buckets.
		lDuration = lDuration >= 10 ? 10 : lDuration;
		return (int) lDuration;
	}
	
	/**
	 * Convert matrix into comma separated strings
	 * @param matrix
	 * @return comma separated value
	 */
	private String getArrayToString(int[][] matrix) throws Exception {
		
		StringBuilder sStr = new StringBuilder(1000);
		sStr.append("[");
		// Each row is rendered by Arrays.toString. Rows are separated by COMMA, with
		// SELECT_RIGHTBRACE after the last; an empty matrix yields just the opening bracket.
		for (int i = 0; i < matrix.length; i++) {
			sStr.append(Arrays.toString(matrix[i]));
			sStr.append(i != (matrix.length -1) ? COMMA : SELECT_RIGHTBRACE);
		}
		return sStr.toString();
	}
	
	/**
	 * Convert list of list to comma separated strings
	 * @param List 2D
	 * @return comma separated value
	 */
	private String getArrayListToString(List<List<Integer>> matrix) throws Exception {

		StringBuilder sStr = new StringBuilder(1000);
		sStr.append("[");
		// Same layout as getArrayToString, with List.toString rendering each row.
		for (int i = 0; i < matrix.size(); i++) {
			sStr.append(matrix.get(i).toString());
			sStr.append(i != (matrix.size() -1) ? COMMA : SELECT_RIGHTBRACE);
		}
		return sStr.toString();
	}

	/**
	 * Get list of object info to be displayed in popup
	 * @param context
	 * @param 	type - key map
	 * 			state - key map
	 * 			age	- key map
	 * 			severity - key map
	 * @return list of map
	 * @throws Exception
	 */
	public MapList getFilteredChartData(Context context, Map dataFilter) throws Exception {

		// state is matched against internal current values after any OCDX mapping; age is a week
		// bucket from 0 to 10; severity is a row index into severityList.
		String type = (String) dataFilter.get("type");
		String state = (String) dataFilter.get("state");
		String age = (String)dataFilter.get("age");
		String severity = (String)dataFilter.get("severity");
		MapList mlObjectList = new MapList();
		
		if (isExaleadSearch(context)) {
			// Full-text mode returns all records of the type, which are then filtered below like
			// the database rows.
			mlObjectList = (MapList) getExaleadObjectCount(context, type, false);			
		} else {
		
			// Passes ownerWhereExpr; getCacheObjectsData replaces it for change orders and change
			// actions and adds the part filter for parts.
			mlObjectList = getCacheObjectsData(context, type, ownerWhereExpr, 
				StringList.create(new String[] {SELECT_ID, SELECT_CURRENT , SELECT_CURRENT_DURATION, ChangeConstants.SELECT_ATTRIBUTE_SEVERITY}), false);
		}
		// indexOf matches any type string that contains TYPE_PART, not only an equal one.
		if (type.indexOf(TYPE_PART) > -1) {
			
			// An OCDX label maps to every internal state it stands for; an unmapped value is used
			// as a single internal state.
			StringList lFilteredStates = ocdxToActualStateMap.get(state);
			if (lFilteredStates == null) {
				lFilteredStates = new StringList(state);
			}
			// An empty age means no age filter, marked by -1. Otherwise only rows in exactly that
			// bucket stay, so 10 keeps ten weeks or more.
			int filterAge = UIUtil.isNotNullAndNotEmpty(age) ? Integer.parseInt(age) : -1;

			for (Iterator itr = mlObjectList.iterator(); itr.hasNext();) {
				Map<String, String> mapObject = (Map) itr.next();
				if (!lFilteredStates.contains(mapObject.get(SELECT_CURRENT))) {
					itr.remove();
				} else {
					int iAge = getAgeInWeeks(context, (String)mapObject.get(SELECT_CURRENT_DURATION));
					if(filterAge != -1 && iAge != filterAge) {
						itr.remove();
					}
				}
			}
		} else if(type.indexOf(ChangeConstants.TYPE_CHANGE_ORDER) > -1 && UIUtil.isNotNullAndNotEmpty(severity)) {
			// Severity arrives as a row index matching the quantityCO rows; for example, 2 selects
			// the High label. An index outside 0 to 2 throws.
			int iColumn = Integer.parseInt(severity);
			String sRow = (String) severityList.get(iColumn);
			for (Iterator itr = mlObjectList.iterator(); itr.hasNext();) {
				Map mapObject = (Map) itr.next();
				if (!(state.equals(mapObject.get(SELECT_CURRENT)) && sRow.equals(mapObject.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY)))) {
					itr.remove();
				}
			}
		} else {
			// Other types, including change orders with no severity given, are filtered on state
			// alone.
			for (Iterator itr = mlObjectList.iterator(); itr.hasNext();) {
				Map mapObject = (Map) itr.next();
				if (!state.equals(mapObject.get(SELECT_CURRENT))) {	
					itr.remove();
				}
			}
		}

		// Above 32000 rows, a warning notice is raised through MQL and an empty list is returned
		// instead.
		if (mlObjectList.size() > 32000) {
			String sWarning = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", 
					context.getLocale(), "emxEngineeringCentral.Alert.checkInitialLoadLimit");
			MqlUtil.mqlCommand(context, "notice $1" , new String[] {sWarning});
			mlObjectList = new MapList();
		}
		return mlObjectList;
	}

	/**
	 * Database query behind getFilteredChartData; it shares mapCacheData with getCacheObjects.
	 */
	private MapList getCacheObjectsData(Context context, String type, String whereExp, StringList selects, boolean isOrRequired) throws Exception {

		String sWhere = null;
		if (ChangeConstants.TYPE_CHANGE_ORDER.equalsIgnoreCase(type) || ChangeConstants.TYPE_CHANGE_ACTION.equalsIgnoreCase(type)) {
			sWhere = new StringBuilder(100)
					.append("(").append(DomainConstants.SELECT_OWNER).append("=='").append(context.getUser()).append("' ")
					.append("|| ").append(SELECT_ORIGINATOR).append("=='").append(context.getUser()).append("') ")
					.append("&& ").append(DomainConstants.SELECT_MODIFIED).append(">='")
					.append(getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))))
					.append("'").toString();
			// A non-empty where expression for a change order or change action is replaced by the
			// owner-or-originator and modified-date clause; an empty one is kept.
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				whereExp = sWhere;
			}
		}
		// The part filter is added only on a cache miss, and the cache key is the type alone.
		if (mapCacheData.get(type) == null) {
			if (type.equalsIgnoreCase(TYPE_PART)) {
				whereExp = whereExp + " && "+partWhereExpr;
			}
			MapList objects = DomainObject.findObjects(context, type, "*", "*", "*", "*", whereExp,
					null, true, selects, (short) Integer.parseInt(sInitialQueryLimit), null,null);
			mapCacheData.put(type, new MapList(objects));
			return objects;
		} else {
			return new MapList(mapCacheData.get(type));
		}
	}

	 public String getDateAfter(int nDays) {
		 
		 // Counts back nDays plus one from now and formats the result as month/day/year without
		 // zero padding; Calendar months start at 0, hence the +1. For example, nDays 7 lands
		 // eight days back.
		 GregorianCalendar gCalendar = new GregorianCalendar();
		 gCalendar.setTime(new Date());
		 // one extra day back
		 gCalendar.add(Calendar.DATE, 0-nDays-1);
		 return (gCalendar.get(Calendar.MONTH) + 1) + "/" + gCalendar.get(Calendar.DATE) + "/" + gCalendar.get(Calendar.YEAR);
	 }
	
	/**
	 * Sorts spec types by their Is Version Object attribute using one MQL print per type; a null
	 * list gives two empty strings.
	 */
	private Map getTypesBasedOnVersionforCharts(Context context, StringList slTypesList)throws Exception {

		Map mFinalTypes = new HashMap();
		StringList slVersionObj = new StringList();
		StringList slNonVersionObj = new StringList();
		int listSize = 0;
		if (null != slTypesList) {
			listSize = slTypesList.size();
		}
		for (int i = 0; i < listSize; i++) {
			String strType = (String) slTypesList.get(i);
			String strBusObjQuery = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {strType, "attribute[Is Version Object]"});
			// Only True, in any case, counts as versioned; any other output, including an empty
			// one, lands in the non-version group.
			if ("True".equalsIgnoreCase(strBusObjQuery)) {
				slVersionObj.add(slTypesList.get(i));
			} else {
				slNonVersionObj.add(slTypesList.get(i));
			}
		}
		// An empty group becomes an empty string, which getObjectCount turns into a zero count
		// without querying.
		mFinalTypes.put("versionTypes", slVersionObj.size() > 0 ? slVersionObj.join(",") : "");
		mFinalTypes.put("nonVersionTypes", slNonVersionObj.size() > 0 ? slNonVersionObj.join(",") : "");
		return mFinalTypes;
	}
	
	/**
	 * Reads the configured full-text query type and asks UISearchUtil whether it selects the
	 * search engine path; true sends each caller down its XLSearch branch.
	 */
	public boolean isExaleadSearch(Context context) throws FrameworkException {
		
		HashMap settingsMap = new HashMap();
		String sQueryType = EnoviaResourceBundle.getProperty(context, "emxFramework.FullTextSearch.QueryType");
		settingsMap.put("QueryType", sQueryType);
		return UISearchUtil.isAutonomySearch(context, settingsMap);
	}
}
