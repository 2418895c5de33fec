/*
 * Builds the data behind an engineering dashboard's count cells and bar charts. It counts parts,
 * specifications, changes and reference documents and renders each count as an HTML table cell. It
 * also tallies parts by state and by weeks spent in that state, change orders by severity and
 * state, and change actions by state. The constructor fills static OCDX state lists and a state
 * mapping, and builds per-user where expressions. The query methods add owner, originator and
 * modified-since filters to those expressions and run them through MqlUtil.mqlCommand or
 * DomainObject.findObjects. Results are cached per type in mapCacheData, and getFilteredChartData
 * narrows them for drill-down by state, age bucket and severity.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.List;
import matrix.util.StringList;

/**
 * Holds per-instance query caches, while the OCDX lists and stateCache are static and shared by
 * every instance in the JVM.
 */
public class ChartUtil implements EngineeringConstants 
{
	/**
	 * Type name to result list, written by both getCacheObjects and getCacheObjectsData; whichever
	 * runs first for a type fixes that type's rows for this instance, whatever where expression a
	 * later call passes.
	 */
	private Map<String,MapList> mapCacheData       = new HashMap<>();
	/**
	 * Policy name to its state names; never cleared, and getStateForPolicy hands out the stored
	 * StringList itself, so changes made by callers persist in the cache.
	 */
	private static Map<String,StringList> stateCache = new HashMap<>();
	/**
	 * English state labels of the OCDX policies, with duplicates dropped, in the order first seen;
	 * index-aligned with ocdxStateKays.
	 */
	private static StringList ocdxStates = new StringList();
	/**
	 * Resource keys of the form emxFramework.State.<policy>.<state>, with spaces replaced by
	 * underscores, one for each entry of ocdxStates.
	 */
	private static StringList ocdxStateKays = new StringList();
	/**
	 * OCDX state label to the actual state names it covers, read from
	 * emxEngineeringCentral.OCDX.StateMapping; used by getFilteredChartData.
	 */
	private static Map<String,StringList> ocdxToActualStateMap = new HashMap<>();
	/**
	 * Seconds an object has spent in its current state; getAgeInWeeks turns it into a week bucket.
	 */
	public static final String SELECT_CURRENT_DURATION = "current.duration";
	public static final String SELECT_COUNT  = "COUNT TRUE";
	public static final String POLICY_OCDX   = "OCDX";
	/**
	 * Filled as $1 expression, $2 type pattern, $3 and $4 wildcard patterns, $5 row limit and $6
	 * where clause; the command's output is parsed as a long count.
	 */
	private static final String countQuery = "eval expr '$1' on temp query bus \"$2\" $3 $4 limit $5 where \"$6\"";
	/**
	 * Dumps a policy's state names as one comma-separated string, which the callers split on
	 * commas.
	 */
	private static final String stateQuery = "print policy '$1' select $2 dump";
	/**
	 * Severity labels in low, medium, high order; the index is both the row of intQuantityCO and
	 * the severity number that getFilteredChartData accepts.
	 */
	private final StringList severityList;
	private final String specTypes;
	private final String partWhereExpr = new StringBuilder("policy!=\"").append(TYPE_MANUFACTURING_PART).append("\"").toString();
	private final String specWhereExpr = new StringBuilder("attribute[").append(ATTRIBUTE_IS_VERSION_OBJECT).append("]==False").toString();    
	private final String refDocWhereExpr = new StringBuilder("to[").append(RELATIONSHIP_REFERENCE_DOCUMENT).append("]=='True'").toString();
	/**
	 * Matches objects whose technical assignee or senior technical assignee relationship leads to
	 * a person named like the context user.
	 */
	private final String changeWhereExpr;    
	private final String ownerWhereExpr;
	/**
	 * Kept as text: it goes verbatim into countQuery and is cast to short for findObjects.
	 */
	private final String sInitialQueryLimit;

	/**
	 * Both static setters return early once their data is present, so only the first instance in
	 * the JVM queries policies and reads the mapping property.
	 */
	public ChartUtil(Context context) throws Exception 
	{
		// prepare all criteria required for search query
		setOCDXStates(context);
		setOcdxToActualStateMap(context);
		specTypes     = FrameworkUtil.join(EngineeringUtil.getPartSpecificationTypes(context), ",");
		ownerWhereExpr = (String) EngineeringUtil.getWhereExpressionForPnO(context, EngineeringUtil.getContextUser(context));
		changeWhereExpr = new StringBuilder(100).append("from[").append(ChangeConstants.RELATIONSHIP_TECHNICAL_ASSIGNEE).append("].to.name=='")
												.append(context.getUser()).append("' || from[").append(ChangeConstants.RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE)
												.append("].to.name=='").append(context.getUser()).append("'").toString();
        // Labels are read in English whatever the user's locale, because they are compared with
        // stored severity attribute values.
        String  sSeverityLow    = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.Low");
        String  sSeverityMedium = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.Medium");
        String  sSeverityHigh   = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.High");
        sInitialQueryLimit = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.InitialLoad.QueryLimit");
        severityList = StringList.create(new String[]{ sSeverityLow, sSeverityMedium, sSeverityHigh });
	}

	/**
	 * Get actual state name using actual state name and policy name.
	 * @param context
	 * @param actualStateName
	 * @param policyName
	 * @param locale
	 * @return state name in given Locale
	 * @throws Exception
	 */
	public static String getI18NStateName(Context context,String actualStateName, String policyName, Locale locale) throws Exception {
		// For example, policy "EC Part" with state "In Work" gives key
		// emxFramework.State.EC_Part.In_Work; when that key is absent for the locale, the raw
		// state name comes back unchanged.
		locale = locale == null ? Locale.ENGLISH : locale ;
		String strI18NStateKeys = "emxFramework.State."+policyName.replaceAll(" ", "_")+"."+actualStateName.replaceAll(" ", "_");
		if( EngineeringUtil.isKeyExist(context, strI18NStateKeys, "emxFrameworkStringResource", locale) ){
			return EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, strI18NStateKeys);
		}
		return actualStateName ;
	}

	/**
	 * Get I18N  State name in given locale.
	 * @param context
	 * @param actualStateName
	 * @param locale
	 * @return state name in given Locale
	 * @throws Exception
	 */
	public static String	getI18NStateName(Context context,String actualStateName,Locale locale) throws Exception
	{
		// Unlike the four-argument overload, this takes a complete resource key, such as an entry
		// of ocdxStateKays, and does no existence check before the lookup.
		locale = locale == null ? Locale.ENGLISH : locale;			
		return	EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale,actualStateName);
	}

	/**
	 * @description get all states name (actual name) from given policy name.
	 * @param context
	 * @param strPolicyName
	 * @return StringList containing actual state name
	 * @throws Exception
	 */
	public static StringList getStateForPolicy(Context context, String strPolicyName)throws Exception
	{
		// The first call per policy runs the print policy command; later calls return the same
		// cached list instance.
		StringList slStates = null;
		if(!stateCache.containsKey(strPolicyName)){
			slStates = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { strPolicyName, "state" }), ",");
			stateCache.put(strPolicyName, slStates);
		}else 
			slStates = stateCache.get(strPolicyName);
		return slStates;
	}

	/**
	 * @description Get state names(language support) for passed policy name and its context locale.
	 * @param context
	 * @param strPolicyName
	 * @param locale
	 * @return StringList containing state names(different language) for passed policy type. 
	 * @throws Exception
	 */
	public static StringList	getI18NStateForPolicy(Context context,String strPolicyName,Locale locale) throws Exception
	{
		locale = locale == null ? Locale.ENGLISH : locale;			
		StringList slTemp = null;
		StringList slStates = null;
		// The OCDX pseudo-policy has no database states, so its labels come from ocdxStateKays,
		// refilled when empty. Other policies share stateCache with getStateForPolicy. Either way
		// a new list is returned, so the caller can append to it.
		if(strPolicyName.equals(POLICY_OCDX)){
			if(ocdxStateKays.isEmpty()){
				setOCDXStates(context);
			}
			slStates = new StringList(ocdxStateKays.size());
			for(String sStateKey : ocdxStateKays){
				slStates.addElement(getI18NStateName(context, sStateKey, locale)) ;
			}
		}else{
			if (!stateCache.containsKey(strPolicyName)) {
				slTemp = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { strPolicyName, "state" }), ",");
				stateCache.put(strPolicyName, slTemp);
			} else
				slTemp = stateCache.get(strPolicyName);
			slStates = new StringList(slTemp.size());
			for (String sState : slTemp) {
				slStates.add(getI18NStateName(context, sState, strPolicyName, locale));
			}
		}
		return slStates;
	}

	/**
	 * @description Get OCDX policy name list.
	 * @param context
	 * @return StringList containing OCDX policy names.
	 * @throws Exception
	 */
	private static StringList getOCDXPolicies(Context context)throws Exception
	{ 
		// The configured part policy is added only when that suite is registered; a fresh list is
		// built on each call, so appending to it changes nothing shared.
		boolean bConfigInstall = FrameworkUtil.isSuiteRegistered(context, "appVersionEngineeringConfigurationCentral", false, null, null);
		StringList slPolicyNames = StringList.create(POLICY_EC_PART,POLICY_DEVELOPMENT_PART,POLICY_MANUFACTURER_EQUIVALENT,POLICY_STANDARD_PART);
		if(bConfigInstall) 
		{
			slPolicyNames.addElement(PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart"));
		}
		return slPolicyNames;
	}

	/**
	 * @description Collect OCDX states in key format as well as actual state value.
	 * @param context
	 * @throws Exception
	 */
	private static void setOCDXStates(Context context) throws Exception {
		// Skips the work only when both lists are filled; a label shared by two policies is kept
		// once, with the key of the policy listed first in getOCDXPolicies.
		if(!ocdxStates.isEmpty() && !ocdxStateKays.isEmpty()) 
			return;
		StringList slStates = null;
		StringList slPolicyNames = getOCDXPolicies(context);
		for(String sPolicyName : slPolicyNames) {
			slStates = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { sPolicyName, "state" }), ",");
			for(String sState : slStates) {
				String strState = getI18NStateName(context, sState, sPolicyName, Locale.ENGLISH);
				if(!ocdxStates.contains(strState)) {
					ocdxStates.add(strState);
					ocdxStateKays.add("emxFramework.State."+sPolicyName.replaceAll(" ", "_")+"."+sState.replaceAll(" ", "_"));
				}
			}
		}
	}

	/**
	 * @description Map each OCDX state to its actual state names, read from the state mapping property.
	 * @param context
	 * @throws Exception
	 */
	private static void	setOcdxToActualStateMap(Context context) throws Exception
	{
		if(!ocdxToActualStateMap.isEmpty()) 
			return;
		// Entries look like Label:StateA|StateB, separated by commas; an entry without a colon
		// makes slTemp.get(1) throw.
		String sOCDXStateMapping = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.OCDX.StateMapping");
		StringList slMapping = FrameworkUtil.split(sOCDXStateMapping, ",");
		for(int i=0;i<slMapping.size();i++)
		{
			StringList slTemp = FrameworkUtil.split((String)slMapping.get(i), ":");
			ocdxToActualStateMap.put((String)slTemp.get(0), FrameworkUtil.split((String)slTemp.get(1), "|"));
		}
	}

	/**
	 * @description Get count of business objects of type/pattern "sType" using a where condition "whereExpr".
	 * @param context
	 * @param sType
	 * @param whereExpr
	 * @param isOrQuery
	 * @return long containing count of business objects.
	 * @throws Exception
	 */
	public long getObjectCount(Context context, String sType, String whereExpr, boolean isOrQuery) throws Exception 
	{
		// The Change branch keeps objects that the user owns or originated and that were modified
		// within the DefaultNoOfDays window; isOrQuery chooses whether the caller's expression is
		// joined by || or &&. Other types start from ownerWhereExpr.
		String sfinalWhereExpr = null;
		// it is change query
		if("Change".equalsIgnoreCase(sType)) {
			String ownerOrOriginatorQry = "";
			ownerOrOriginatorQry += "(";
			ownerOrOriginatorQry += "owner" + "=='" + context.getUser() +"' || "+ SELECT_ORIGINATOR + "=='" + context.getUser() + "'"+ ") && ";
			// The property is parsed as an int, so a missing or non-numeric value throws
			// NumberFormatException.
			String modifiedSince = "modified" + ">='" + getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))) + "'";
			ownerOrOriginatorQry += modifiedSince;

			// find owner or originator type changes,
			if(UIUtil.isNotNullAndNotEmpty(whereExpr)) {
				// Value of where expression might be change for change query, use existing whereExpr
				// (whereExpr : TECHNICAL_ASSIGNEE_EXPR || SENIOR_TECHNICAL_ASSIGNEE_EXPR ),
				sfinalWhereExpr = ownerOrOriginatorQry + (isOrQuery ? " || (" : " && ("); 
				sfinalWhereExpr += whereExpr + ")";
			} else {
				sfinalWhereExpr = ownerOrOriginatorQry;
			}
		} else {
			sfinalWhereExpr = UIUtil.isNotNullAndNotEmpty(whereExpr) ? ownerWhereExpr + (isOrQuery ? " || (" : " && ") +whereExpr+"" : ownerWhereExpr;
		}

		// An empty or null type returns 0 without querying, which getCountDataForENGCharts relies
		// on when a version group is empty; non-numeric command output throws.
		return UIUtil.isNotNullAndNotEmpty(sType) ? Long.parseLong(MqlUtil.mqlCommand(context, countQuery, new String[] {SELECT_COUNT,sType,"*","*",sInitialQueryLimit,sfinalWhereExpr})) : 0;
	}

	/**
	 * @description Get HTML format of business object count for portlet(mxWidgetJQCountCell) at different column level.
	 * @param context
	 * @param count
	 * @param srcLink
	 * @param strTitle
	 * @param borderSet
	 * @return String (HTML format)
	 * @throws Exception
	 */
	public String getCountHTML(Context context, long count, String srcLink, String strTitle, String borderSet) throws Exception 
	{
		StringBuilder sbContent = new StringBuilder(1000);
		// A zero count always shows grayBright, even when borderSet is given; a nonzero count uses
		// borderSet, or blue if none is given.
		String sBorderColor = ( count==0 ) ? "grayBright" : (UIUtil.isNotNullAndNotEmpty(borderSet) ? borderSet : "blue");
		String sHeadingTitle = UIUtil.isNotNullAndNotEmpty(strTitle) ? strTitle : "emxEngineeringCentral.Label.Counts";
		
		
		sbContent.append("<td ");
		// The cell is clickable only when a link is supplied; the link is placed inside the
		// openURLInDetails call as given.
		if(UIUtil.isNotNullAndNotEmpty(srcLink)) {
			sbContent.append("onclick='openURLInDetails(\"").append(srcLink).append("\")' ");
		}
		sbContent.append("class='counterCell ").append(sBorderColor).append("'>");
		sbContent.append("<span class='counterText ").append(sBorderColor).append("'>").append(count).append("</span><br/>");
		// sHeadingTitle is a resource key, resolved in the user's locale.
		sbContent.append(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource",context.getLocale(), sHeadingTitle));
		
		sbContent.append("</td>");
		return sbContent.toString();
	}

	/**
	 * @description Get list of Business objects of type "sType" using a where condition "whereExpr" and select list defined in "selectList".
	 * @param context
	 * @param sType
	 * @param whereExpr
	 * @param selectList
	 * @param isOrQuery
	 * @return MapList Containing business objects.
	 * @throws Exception
	 */
	private MapList getCacheObjects(Context context,String sType,String whereExpr,StringList selectList, boolean isOrQuery) throws Exception 
	{
		// Only the literal names "Change Order" and "Change Action", compared ignoring case, get
		// the owner, originator and modified filter; every other type uses ownerWhereExpr.
		String sfinalWhereExpr = null;
		// for Change Order (Change Action Too)
		if("Change Order".equalsIgnoreCase(sType) || "Change Action".equalsIgnoreCase(sType)) {
			String ownerOrOriginatorQry = "";
			ownerOrOriginatorQry += "(";
			ownerOrOriginatorQry += "owner" + "=='" + context.getUser()+"' || "+ SELECT_ORIGINATOR + "=='" + context.getUser() + "'"+ ") && ";
			String modifiedSince = "modified" + ">='" + getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))) + "'";
			ownerOrOriginatorQry += modifiedSince;
			sfinalWhereExpr = UIUtil.isNotNullAndNotEmpty(whereExpr) ? ownerOrOriginatorQry + (isOrQuery ? " || (" : " && (") + whereExpr+ ")" : ownerOrOriginatorQry;
		} else {
			sfinalWhereExpr = UIUtil.isNotNullAndNotEmpty(whereExpr) ? ownerWhereExpr + (isOrQuery ? " || (" : " && ") +whereExpr+"" : ownerWhereExpr;
		}

		// The where expression is built before the cache check, but on a hit it is ignored and the
		// stored rows are returned, wrapped in a new MapList.
		if(mapCacheData.get(sType)==null) {
			MapList mlTemp = DomainObject.findObjects(context, sType, "*", "*", "*", "*", sfinalWhereExpr, null, true, selectList, (short) Integer.parseInt(sInitialQueryLimit), null, null);
			mapCacheData.put(sType, new MapList(mlTemp));
			return mlTemp;
		}else
			return new MapList(mapCacheData.get(sType));
	}

	/**
	 * @description Get all parts required for bar chart daisplay for part.
	 * @param context
	 * @return MapList 
	 * @throws Exception
	 */
	public MapList getPartForCharts(Context context) throws Exception
	{
		// Asks for current, policy and current.duration, which the state and week bucketing in
		// getStateQuantityDataForENGCharts reads.
		return getCacheObjects(context,TYPE_PART,partWhereExpr, StringList.create("id","current","policy",SELECT_CURRENT_DURATION),false);
	}

	/**
	 * @description Get all Change orders required for bar chart widget for Change Order.
	 * @param context
	 * @return MapList
	 * @throws Exception
	 */
	public MapList getChangeOrderForCharts(Context context) throws Exception
	{
		// Passes no extra where, so change orders are limited only by owner or originator and the
		// modified window.
		return getCacheObjects(context,ChangeConstants.TYPE_CHANGE_ORDER, null, StringList.create("id","current",ChangeConstants.SELECT_ATTRIBUTE_SEVERITY),false);
	}

	/**
	 * @description Get all Change Actions required for bar chart widget for Change Action.
	 * @param context
	 * @return MapList
	 * @throws Exception
	 */
	public MapList getChangeActionForCharts(Context context) throws Exception
	{
		// Gathers change action ids listed under the Owner, Contributor and Reviewer keys for the
		// user; the HashSet drops ids that appear in more than one role, so the iteration order is
		// unspecified.
		IChangeActionServices chnageActionFactoryServices = ChangeActionFactory.CreateChangeActionFactory();
		Set<String> uniqueCAIds = new HashSet<String>();

		Map changesForUser = chnageActionFactoryServices.getChangesForUser(context, context.getUser());

		if( changesForUser !=null )
		{
			ArrayList changeActionsObtainedForOwner = (ArrayList) changesForUser.get("Owner");
			ArrayList changeActionsObtainedForContributor = (ArrayList) changesForUser.get("Contributor");
			ArrayList changeActionsObtainedForReviewer = (ArrayList) changesForUser.get("Reviewer");		
			uniqueCAIds.addAll(changeActionsObtainedForOwner);
			uniqueCAIds.addAll(changeActionsObtainedForContributor);
			uniqueCAIds.addAll(changeActionsObtainedForReviewer);
		}

		StringList finalCAIdsList = new StringList();
		if( uniqueCAIds != null){
			finalCAIdsList.addAll(uniqueCAIds);
		}

		StringList objectSelects = new StringList("modified");
		objectSelects.add(DomainConstants.SELECT_ID);
		objectSelects.add(DomainConstants.SELECT_CURRENT);

		String strMyViewPreferenceDays = "";
		// A personal preference overrides the day window; an empty string falls back to the
		// DefaultNoOfDays property.
		strMyViewPreferenceDays  =  PropertyUtil.getAdminProperty(context, DomainConstants.TYPE_PERSON, context.getUser(), "preference_MyViewPreference");

		if(("").equals(strMyViewPreferenceDays)){
			strMyViewPreferenceDays = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays");
		}
		int iNumberOfDObjects = Integer.parseInt(strMyViewPreferenceDays);
		MapList changeActionList = new MapList();

		// Each id costs one getInfo round trip; a change action is kept only if its modified time
		// is strictly after the cutoff date.
		for (int i= 0 ; i < finalCAIdsList.size(); i++){

			DomainObject dobj =  DomainObject.newInstance(context, finalCAIdsList.get(i));
			Map dobjDetailsMap = dobj.getInfo(context, objectSelects);
			String  caModifiedDate = (String) dobjDetailsMap.get("modified");
			String minTime = getDateAfter(iNumberOfDObjects);

			// The modified string and the M/D/YYYY cutoff are both parsed with the Date(String)
			// constructor, so the modified value must be in a form it accepts.
			Date modifiedDate = new Date(caModifiedDate);
			Date minDate      = new Date(minTime);

			boolean isChangeActionToBeIncluded = modifiedDate.after(minDate);
			if(isChangeActionToBeIncluded)
			{
				changeActionList.add(dobjDetailsMap);
			}		

		}
		return changeActionList;
	}

	/**
	 * Returns four HTML cells in the order part, specification, change and reference document; any
	 * failure inside the try gives four empty strings.
	 */
	public String[] getCountDataForENGCharts(Context context) throws Exception 
	{
		long 	partCount 	= 0;
		long   specCount  	= 0; 
		long   changeCount 	= 0; 
		long   refDocCount 	= 0;
		// Computed outside the try, so a failure while classifying specification types propagates
		// to the caller.
		Map 	typesMap 	= getTypesBasedOnVersionforCharts(context,FrameworkUtil.split(specTypes, ","));

		String[] arrCountValue = null;
		try {
			partCount 	= getObjectCount(context, TYPE_PART, partWhereExpr,false);
			// Version-object types are counted only where Is Version Object is False, non-version
			// types without extra condition, and the two counts are summed.
			specCount 	= getObjectCount(context,(String)typesMap.get("versionTypes"),specWhereExpr,false) + getObjectCount(context,(String)typesMap.get("nonVersionTypes"),"",false);
			// With no extra expression, only the owner, originator and modified-window filter of
			// the Change branch applies.
			changeCount = getObjectCount(context,TYPE_CHANGE,null,true);
			refDocCount = getObjectCount(context,CommonDocument.TYPE_DOCUMENTS,refDocWhereExpr,false);
			String   partHTML 			= getCountHTML(context, partCount,	"../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=emxPart:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_Part&mode=view&header=emxEngineeringCentral.Common.Parts&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral","emxEngineeringCentral.Common.Parts","green");
			String   specHTML 			= getCountHTML(context, specCount , "../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=emxPart:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_CADModel,type_CADDrawing,type_DrawingPrint,type_Sketch&mode=view&header=emxEngineeringCentral.Common.Specifications&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&portalCmdName=MyENGView_Specifications&portalMode=true&showTabHeader=true","emxEngineeringCentral.Common.Specifications","yellow");
			String   changeHTML 		= getCountHTML(context, changeCount ,"../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=emxPart:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_Change&mode=view&header=emxEngineeringCentral.Markup.Change&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&portalCmdName=MyENGView_Changes&portalMode=true&showTabHeader=true","emxEngineeringCentral.Markup.Change","redBright");
			String refDocHTML 			= getCountHTML(context, refDocCount ,"../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=emxPart:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_DOCUMENTS&mode=view&header=emxEngineeringCentral.ECOSummary.ReferenceDocuments&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&portalCmdName=ENCMyViewReferenceDocuments&portalMode=true&showTabHeader=true","emxEngineeringCentral.ECOSummary.ReferenceDocuments","blueBright");
			arrCountValue = new String[]{partHTML,specHTML,changeHTML,refDocHTML};
		} catch (Exception e) {
			arrCountValue = new String[] {"","","",""};
			e.printStackTrace();
		}
		return arrCountValue;	
	}
	/**
	 * @description Get Map containing 9 below String
	 * 		        statePartEn statePart quantityPart
					stateCOEn stateCO quantityCO
					stateCAEn stateCA quantityCA
	 * @param context
	 * @return Map with 9 String data below.
	 * @throws Exception
	 */
	public Map<String,String> getStateQuantityDataForENGCharts(Context context) throws Exception 
	{
		// An exception in the queries or loops is printed and leaves the map empty, because every
		// put comes after them.
		Map<String, String> resultMap = new HashMap<>(9); 

		try {
			MapList  mlPart = new MapList(), mlChangeOrder = new MapList(), mlChangeAction = new MapList();
			mlPart = getPartForCharts(context);
			mlChangeOrder = getChangeOrderForCharts(context);
			mlChangeAction = getChangeActionForCharts(context);
			//================================  statePartEn statePart quantityPart  ===========================================
			StringList slStates = new StringList(ocdxStates.size());
			slStates.addAll(ocdxStates);
			StringList slStateNames_CO  = getStateForPolicy(context,ChangeConstants.POLICY_FORMAL_CHANGE);
			StringList slStateNamesCA = getStateForPolicy(context,ChangeConstants.POLICY_CHANGE_ACTION);
			StringList slStateNamesCAC = getStateForPolicy(context,ChangeConstants.POLICY_CANCELLED);
			// Moves the cancelled-policy states to the end; for example [A,B,C] less [C,D] plus
			// [C,D] gives [A,B,C,D], and a repeat gives the same. Because the cached list is
			// changed in place, the later stateCA labels follow this same order.
			slStateNamesCA.removeAll(slStateNamesCAC);
			slStateNamesCA.addAll((List) slStateNamesCAC);
			// Built from ocdxStateKays, which is in ocdxStates order, so it starts index-aligned
			// with slStates.
			StringList slOCDXStatesI18N = getI18NStateForPolicy(context,POLICY_OCDX, context.getLocale());
			int i=0;
			// Three rows, one per severityList entry, by one column per formal change state.
			int[][] intQuantityCO = new int[3][slStateNames_CO.size()];
			int[] intQuantityCA = new int[slStateNamesCA.size()];
			// One row per part state label, each with 11 counters for week buckets 0 to 10; bucket
			// 10 means ten weeks or more.
			java.util.List<java.util.List<Integer>> list = new ArrayList<>(slStates.size());
			Iterator iterator = mlPart.iterator();
			for(i=0;i<slStates.size();i++)
			{
				java.util.List<Integer> lTemp = new ArrayList<>(11);
				lTemp.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
				list.add(lTemp);
			}
			while (iterator.hasNext()) 
			{
				int bucket = 0;
				Object object = iterator.next();
				Map objectMap = (Map)object;
				// Despite its name, this is the current.duration value in seconds, not a state.
				String state = (String)objectMap.get(SELECT_CURRENT_DURATION);
				String stateName = getI18NStateName(context, (String)objectMap.get(DomainConstants.SELECT_CURRENT), (String)objectMap.get(DomainConstants.SELECT_POLICY), Locale.ENGLISH);
				// A state whose English label is not among the OCDX labels is appended to slStates
				// and to the localized list, with a new zero row, so the three lists stay
				// index-aligned.
				if(!slStates.contains(stateName)) {
					slStates.add(stateName);                    
					slOCDXStatesI18N.add(getI18NStateName(context, (String)objectMap.get(DomainConstants.SELECT_CURRENT), (String)objectMap.get(DomainConstants.SELECT_POLICY), context.getLocale()));
					java.util.List<Integer> lTemp = new ArrayList<>(11);
					lTemp.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
					list.add(lTemp);
				}

				int abstractState = slStates.indexOf(stateName);
				java.util.List<Integer> tlist = list.get(abstractState);
				bucket = getAgeInWeeks(context, state);
				// Increments the bucket in place: with bucket 3 holding 4, removing and
				// reinserting at index 3 leaves 5 there. Putting the row back at the same index
				// keeps the row order.
				int inc = tlist.get(bucket);
				inc++;
				tlist.remove(bucket);
				tlist.add(bucket, inc);
				list.remove(abstractState);
				list.add(abstractState, tlist);
			}
			//stateCO  StateCOEn  quantityCO
			iterator = mlChangeOrder.iterator();
			while (iterator.hasNext()) 
			{
				Map objectMap = (Map)iterator.next();
				String severity = (String)objectMap.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				String state = (String)objectMap.get(DomainConstants.SELECT_CURRENT);
				// A change order whose severity is not one of severityList's values, or whose state
				// is not one of the formal change policy's states, is skipped.
				if (severityList.indexOf(severity) < 0 || slStateNames_CO.indexOf(state) < 0)
					continue;
				// For example, a Medium change order in the third formal state increments
				// intQuantityCO[1][2].
				intQuantityCO[severityList.indexOf(severity)][slStateNames_CO.indexOf(state)]++;
			}
			//intQuantityCA  stateCA
			iterator = mlChangeAction.iterator();
			while (iterator.hasNext()) 
			{
				Map objectMap = (Map)iterator.next();
				String state = (String)objectMap.get(DomainConstants.SELECT_CURRENT);
				// A change action in a state outside slStateNamesCA gives index -1, the increment
				// throws, and the catch returns an empty map, because nothing is put until all
				// loops finish.
				intQuantityCA[slStateNamesCA.indexOf(state)]++;
			}
			// English labels, localized labels and the counter rows share one index order.
			resultMap.put("statePartEn",	FrameworkUtil.join(slStates,","));
			resultMap.put("statePart",FrameworkUtil.join(slOCDXStatesI18N,","));
			resultMap.put("quantityPart",getArrayListToString(list));
			// Read from the same cached formal change list as slStateNames_CO, so the labels line
			// up with the columns of intQuantityCO.
			resultMap.put("stateCOEn",	FrameworkUtil.join(getI18NStateForPolicy(context,ChangeConstants.POLICY_FORMAL_CHANGE, Locale.ENGLISH),"," ));
			resultMap.put("stateCO",FrameworkUtil.join(getI18NStateForPolicy(context,ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale()),"," ));
			resultMap.put("quantityCO",getArrayToString(intQuantityCO));
			resultMap.put("stateCAEn",	FrameworkUtil.join(getI18NStateForPolicy(context,ChangeConstants.POLICY_CHANGE_ACTION, Locale.ENGLISH),","));
			resultMap.put("stateCA",	FrameworkUtil.join(getI18NStateForPolicy(context,ChangeConstants.POLICY_CHANGE_ACTION, context.getLocale()),","));
			resultMap.put("quantityCA",Arrays.toString(intQuantityCA));
		} catch (Exception e) {
			e.printStackTrace();			
		}
		return resultMap;
	}

	/**
	 * @param context
	 * @param currentDuration
	 * @return int
	 * @throws Exception
	 */
	private int getAgeInWeeks(Context context,String currentDuration) throws Exception 
	{
		// Integer division by 604800 seconds per week, capped at 10. For example, 1,300,000
		// seconds gives bucket 2; empty or null gives 0, and a non-numeric value throws.
		long lRange  = 10;
		long lRE = UIUtil.isNotNullAndNotEmpty(currentDuration) ? Long.parseLong(currentDuration)/(7*86400) : 0;
		return (int) (lRE >= lRange ? lRange : lRE) ;
	}

	/**
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private String getArrayToString(int[][] arr) throws Exception
	{
		// Each row is written with Arrays.toString, rows are joined with COMMA and the last row is
		// followed by SELECT_RIGHTBRACE; intQuantityCO always has three rows.
		StringBuilder sbValue = new StringBuilder(1000);
		sbValue.append("[");
		for (int i = 0; i < arr.length; i++) {
			sbValue.append(Arrays. toString(arr[i]));
			sbValue.append( i==(arr.length-1) ? SELECT_RIGHTBRACE : COMMA);
		}
		return sbValue.toString();
	}

	/**
	 * @param arr
	 * @return
	 * @throws Exception
	 */
	private String getArrayListToString(java.util.List<java.util.List<Integer>> arr) throws Exception {
		// Same layout as getArrayToString, for the variable number of part state rows; an empty
		// list yields only the opening bracket.
		StringBuilder sbValue = new StringBuilder(1000);
		sbValue.append("[");
		for (int i = 0; i < arr.size(); i++) {
			sbValue.append(arr.get(i).toString());
			sbValue.append( i==(arr.size()-1) ? SELECT_RIGHTBRACE : COMMA);
		}
		return sbValue.toString();
	}

	/**
	 * @description get MapList of Business objects based on filtered parameter type,age,state and severity within given parameter map.
	 * @param context
	 * @param filterParameterMap: Containing filtering data for type,age,state and severity ( type is always present).
	 * @return
	 * @throws Exception
	 */
	public MapList getFilteredChartData(Context context, Map filterParameterMap) throws Exception 
	{
		// The rows come from the same per-type cache as the chart methods; the select list matters
		// only when this is the first query for the type.
		String type = (String)filterParameterMap.get("type");
		String state = (String)filterParameterMap.get("state");
		String age = (String)filterParameterMap.get("age");
		String severity = (String)filterParameterMap.get("severity");
		MapList mlResult = new MapList();
		MapList mlTemp = getCacheObjectsData(context, type, ownerWhereExpr, StringList.create("id","current","current.duration",ChangeConstants.SELECT_ATTRIBUTE_SEVERITY),false);
		// Part types are matched by substring. The OCDX label is expanded to its actual states, or
		// used as-is when unmapped. age is a week bucket, and -1 means any age, so age "10" keeps
		// parts ten weeks old or older.
		if (type.indexOf(TYPE_PART) > -1) {
			StringList slState  = ocdxToActualStateMap.get(state);  
			slState = slState == null ? new StringList(state): slState;
			int ageInt = UIUtil.isNotNullAndNotEmpty(age) ? Integer.parseInt(age) : -1;
			for (Iterator itr = mlTemp.iterator(); itr.hasNext();) {
				Map map = (Map) itr.next();
				if(!slState.contains(map.get(DomainConstants.SELECT_CURRENT))) {
					itr.remove();
					continue;
				}
				int currentage = getAgeInWeeks(context,(String)map.get(SELECT_CURRENT_DURATION));
				if(ageInt != -1 && currentage != ageInt ) {
					itr.remove();
				}

			}
		} else if (type.indexOf(ChangeConstants.TYPE_CHANGE_ORDER) > -1 && UIUtil.isNotNullAndNotEmpty(severity)) {
			// severity is an index into severityList, so "0" selects the low label; both the state
			// and the severity must match exactly.
			int severityInt = Integer.parseInt(severity);
			severity = (String)severityList.get(severityInt);
			for (Iterator itr = mlTemp.iterator(); itr.hasNext();) {
				Map    map = (Map) itr.next();
				if(!( state.equals(map.get(DomainConstants.SELECT_CURRENT)) && severity.equals(map.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY)))) {
					itr.remove();
				}
			}
		} else {
			// This branch, which includes change orders with no severity given, filters on the
			// state alone.
			for (Iterator itr = mlTemp.iterator(); itr.hasNext();) {
				Map map = (Map) itr.next();
				if (!state.equals(map.get(DomainConstants.SELECT_CURRENT))) {
					itr.remove();
				}
			}
		}

		// More than 32000 rows sends a localized notice through a notice command and returns an
		// empty list instead.
		if(mlTemp.size()>32000) {
			String checkInitialQueryLimit = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource",context.getLocale(), "emxEngineeringCentral.Alert.checkInitialLoadLimit");
			MqlUtil.mqlCommand(context, "notice $1", new String[]{checkInitialQueryLimit});
			mlResult = new MapList();
		}else {
			mlResult = mlTemp;
		}
		return mlResult;
	}

	/**
	 * @param context
	 * @param type
	 * @param whereExpr
	 * @param selectList
	 * @param isOrQuery
	 * @return
	 * @throws Exception
	 */
	private MapList getCacheObjectsData(Context context,String type,String whereExpr,StringList selectList, boolean isOrQuery) throws Exception {
		// for change orders
		if (ChangeConstants.TYPE_CHANGE_ORDER.equalsIgnoreCase(type) || ChangeConstants.TYPE_CHANGE_ACTION.equalsIgnoreCase(type)) {
			String ownerOrOriginatorQry = "";
			ownerOrOriginatorQry += "(";
			ownerOrOriginatorQry += "owner" + "=='" + context.getUser() +"' || "+ SELECT_ORIGINATOR + "=='" + context.getUser() + "'"+ ") && ";
			String modifiedSince = "modified" + ">='" + getDateAfter(Integer.parseInt(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays"))) + "'";
			ownerOrOriginatorQry += modifiedSince;
			whereExpr = UIUtil.isNotNullAndNotEmpty(whereExpr) ? ownerOrOriginatorQry : whereExpr;
		}

		if (mapCacheData.get(type) == null) {
			// The policy filter is added only on a cache miss, so it shapes the rows stored for
			// later calls as well.
			if (type.equalsIgnoreCase(TYPE_PART))
				whereExpr += " && " + partWhereExpr;
			MapList tempMap = DomainObject.findObjects(context, type, "*", "*", "*", "*", whereExpr, null, true, selectList, (short) Integer.parseInt(sInitialQueryLimit), null, null);
			mapCacheData.put(type, new MapList(tempMap));
			return tempMap;
		} else
			return new MapList(mapCacheData.get(type));
	}

	/**
	 * @description get Date string(mm/dd/yyyy) of before daysToGoBack
	 * @param daysToGoBack
	 * @return
	 */
	public String getDateAfter(int daysToGoBack) {
		// Calendar.add handles month and year rollover; the result is M/D/YYYY with no zero
		// padding, in the default time zone, and a negative argument moves forward in time.
		GregorianCalendar thatDay = new GregorianCalendar();
		Date na = new Date();
		thatDay.setTime(na);
		thatDay.add(Calendar.DATE, 0 - daysToGoBack);
		return ((thatDay.get(Calendar.MONTH) + 1) + "/" + thatDay.get(Calendar.DATE) + "/" + thatDay.get(Calendar.YEAR));
	}

	/**
	 * @param context
	 * @param types
	 * @return
	 * @throws Exception
	 */
	private Map getTypesBasedOnVersionforCharts(Context context, StringList types) throws Exception {
		// Runs one print type command per type; only an output of "True", ignoring case, marks a
		// version type, and anything else, including empty output, counts as non-version. An empty
		// group becomes "", which getObjectCount turns into 0.
		Map result = new HashMap();
		StringList versionTypes = new StringList();
		StringList nonVersionTypes = new StringList();
		int size = (types != null) ? types.size() : 0;
		for (int i = 0; i < size; i++) {
			String isVersionableType = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] { (String) types.get(i),"attribute[Is Version Object]" });
			if ("True".equalsIgnoreCase(isVersionableType)) {
				versionTypes.add(types.get(i));
			} else
				nonVersionTypes.add(types.get(i));
		}
		result.put("versionTypes", versionTypes.size() > 0 ? versionTypes.join(",") : "");
		result.put("nonVersionTypes", nonVersionTypes.size() > 0 ? nonVersionTypes.join(",") : "");

		return result;
	}

}
