/*
 * Produces the data behind an engineering dashboard: object counts rendered as clickable HTML
 * tiles, per-state and per-age quantities for the part, change order and change action charts, and
 * filtered object lists for drill-down tables. The constructor fills shared static OCDX caches
 * (state labels, their resource keys and the OCDX-to-actual state map). It also builds
 * per-instance where clauses that the count and query methods put in front of their own filters.
 * Query results are cached per type in an instance map used by both getCacheObjects and
 * getCacheObjectsData, while policy state lists are cached statically across instances. The chart
 * methods turn their counters into strings for the client: state names joined with commas or
 * dashes, and quantity arrays written in bracket form.
 */
package com.calnera.apps.engineering;

import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IEngineeringViewRefinements;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IMyEngineeringViewService;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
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
 * Implements EngineeringConstants so its TYPE_, POLICY_, ATTRIBUTE_, COMMA and SELECT_RIGHTBRACE
 * constants are used here without qualification.
 */
public class ChartUtil implements EngineeringConstants {

	// Caches query results per type, filled by getCacheObjects and
	// getCacheObjectsData
	private Map<String, MapList> mapCacheData = new HashMap<String, MapList>();

	// Stores states per policy
	private static Map<String, StringList> stateCache = new HashMap<String, StringList>();
	/**
	 * English labels of the states of all OCDX policies, without duplicates, filled by
	 * setOCDXStates and shared by all instances; index i here belongs with index i in
	 * ocdxStateKays.
	 */
	private static StringList ocdxStates = new StringList();
	/**
	 * Resource keys of the form emxFramework.State.<policy>.<state>, one for each label in
	 * ocdxStates and in the same order.
	 */
	private static StringList ocdxStateKays = new StringList();
	/**
	 * Maps an OCDX state label to the actual state names it stands for; read once from a property
	 * and used to widen a part state filter in getFilteredChartData.
	 */
	private static Map<String, StringList> ocdxToActualStateMap = new HashMap<String, StringList>();


	/**
	 * Pseudo policy name that getI18NStateForPolicy answers from the merged OCDX key list instead
	 * of querying a policy.
	 */
	public static final String POLICY_OCDX                  		= "OCDX";
	/**
	 * Selectable for how long an object has been in its current state; getAgeInWeeks divides it by
	 * the number of seconds in a week.
	 */
	public static final String SELECT_CURRENT_DURATION              = "current.duration";
	public static final String SELECT_COUNT   						= "COUNT TRUE";
	/**
	 * Template evaluated by getObjectCount: $1 is the expression, $2 the type list, $3 and $4
	 * receive '*' for any name and revision, and $5 is the where clause; the output is parsed as a
	 * long.
	 */
	private static final String countQuery = "eval expr '$1' on temp query bus \"$2\" $3 $4 where \"$5\"";
	/**
	 * Prints the states of a policy; the dump output is split on commas into the state list.
	 */
	private static final String stateQuery = "print policy '$1' select $2 dump";
	/**
	 * Comma-joined part specification types, split again and sorted into versioned and
	 * non-versioned groups when specifications are counted.
	 */
	private final String specTypes;

	/**
	 * Severity labels in Low, Medium, High order; a label's position is its row in coQuantity and
	 * the number a caller passes as the severity filter.
	 */
	private final StringList severityList;

	private final String partWhereExpr;
	private final String specWhereExpr;
	private final String refDocWhereExpr;
	private final String changeWhereExpr;
	private final String ownerWhereExpr;
    public ChartUtil(Context ctx)  throws Exception{
    	// The static OCDX caches are filled first, because the chart methods copy ocdxStates and
    	// getFilteredChartData reads the state map without filling either itself. Both calls
    	// return at once when their cache already holds data, so later instances query nothing.
    	setOCDXStates(ctx);
    	setOcdxToActualStateMap(ctx);
        // Excludes objects whose policy equals TYPE_MANUFACTURING_PART; used for the part count
        // tile, the cached part list and the part branch of getCacheObjectsData, so all of these
        // cover the same parts.
        partWhereExpr = new StringBuilder("policy!=\"").append(TYPE_MANUFACTURING_PART).append("\"").toString() ;

        // Keeps only objects whose Is Version Object attribute is False; applied to the versioned
        // specification types.
        specWhereExpr = new StringBuilder("attribute[").append(ATTRIBUTE_IS_VERSION_OBJECT).append("]==False").toString();

        // Keeps documents that have an incoming reference document relationship.
        refDocWhereExpr = new StringBuilder("to[").append(RELATIONSHIP_REFERENCE_DOCUMENT).append("]=='True'").toString();

        specTypes	= FrameworkUtil.join(EngineeringUtil.getPartSpecificationTypes(ctx),",");

        // Joined with && or || to every where clause that is not built for change types.
        ownerWhereExpr = (String)EngineeringUtil.getWhereExpressionForPnO(ctx, EngineeringUtil.getContextUser(ctx));

    	// Matches objects whose technical assignee or senior technical assignee is the context
    	// user, compared by name.
    	changeWhereExpr = new StringBuilder(100)
        .append("from[")
        .append(ChangeConstants.RELATIONSHIP_TECHNICAL_ASSIGNEE)
        .append("].to.name=='")
        .append(ctx.getUser())
        .append("'")
        .append(" || ")
        .append("from[")
        .append(ChangeConstants.RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE)
        .append("].to.name=='")
        .append(ctx.getUser())
        .append("'")
        .toString();

        // Severity labels are read in English whatever the user's locale, since the change order
        // loops compare them with the severity attribute values returned by the query.
        String lowSev		= EnoviaResourceBundle.getProperty(ctx,"emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.Low");
        String mediumSev	= EnoviaResourceBundle.getProperty(ctx,"emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.Medium");
        String highSev		= EnoviaResourceBundle.getProperty(ctx,"emxFrameworkStringResource",Locale.ENGLISH,"emxFramework.Range.Severity.High");
        severityList	= StringList.create(new String[]{lowSev,mediumSev,highSev});
	}

	/**
	 * Looks up the localized label of a state under the key emxFramework.State.<policy>.<state>,
	 * with spaces in both parts replaced by underscores; policy 'My Policy' and state 'In Work'
	 * give emxFramework.State.My_Policy.In_Work. A null locale becomes English. When the key does
	 * not exist the symbolic state name itself is returned, so an untranslated state still shows
	 * its own name.
	 */
	public static String getI18NStateName(Context context, String symbolicName, String i18PolicyName, Locale locale) throws Exception{
		locale = locale == null ? Locale.ENGLISH : locale;
		String s = "emxFramework.State."+i18PolicyName.replaceAll(" ", "_")+"."+symbolicName.replaceAll(" ", "_");
		if(EngineeringUtil.isKeyExist(context,s,"emxFrameworkStringResource",locale))
			 return EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale, s);
		return symbolicName;
	}

	/**
	 * Unlike the overload above, symbolicName is used as the complete resource key; this is how
	 * the keys stored in ocdxStateKays are translated.
	 */
	public static String getI18NStateName(Context context, String symbolicName,Locale locale) throws Exception{
		return EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource",locale==null ? Locale.ENGLISH : locale, symbolicName);
	}

	/**
	 * Returns the states of a policy, querying them on the first call and serving them from the
	 * static stateCache afterwards. The list returned is the cached instance itself, so edits made
	 * by a caller stay visible to later calls for the same policy.
	 */
	public static StringList getStateForPolicy(Context context,String policy) throws Exception{
		StringList stateList;
		if(!stateCache.containsKey(policy)){
			String states	= MqlUtil.mqlCommand(context, stateQuery, new String[]{policy,"state"});
			stateList=FrameworkUtil.split(states, ",");
			stateCache.put(policy, stateList);
		}else{
			stateList = stateCache.get(policy);
		}
		return stateList;
	}

    /**
     * Returns localized state labels for a policy. For POLICY_OCDX the stored resource keys are
     * translated one by one, and the OCDX caches are refilled first if the key list is empty. For
     * any other policy the raw states come from stateCache, filled as in getStateForPolicy, and
     * each one is translated through its policy key. A new list is built in both cases, so callers
     * may add to it without touching the caches.
     */
    public static StringList getI18NStateForPolicy(Context context,String policy, Locale locale) throws Exception{
        locale = locale == null ? Locale.ENGLISH : locale;
        StringList stateList;
        if(policy.equals(POLICY_OCDX)){
            if(ocdxStateKays.isEmpty())
                setOCDXStates(context);
            stateList=new StringList(ocdxStateKays.size());
            for (Iterator iterator = ocdxStateKays.iterator(); iterator.hasNext();) {
                String stateKey = (String) iterator.next();
                stateList.addElement(getI18NStateName(context, stateKey, locale));
            }
        }else{
        	StringList temp;
            if(!stateCache.containsKey(policy)){
                String states   = MqlUtil.mqlCommand(context, stateQuery, new String[]{policy,"state"});
                temp=FrameworkUtil.split(states, ",");
                stateCache.put(policy, temp);
            }else{
            	temp = stateCache.get(policy);
            }
            stateList = new StringList(temp.size());
            for (Iterator iterator = temp.iterator(); iterator.hasNext();) {
                String state = (String) iterator.next();
                stateList.add(getI18NStateName(context, state, policy, locale));
            }
        }
        return stateList;
    }


	/**
	 * The four fixed part policies are always included; the configured part policy is added only
	 * when the engineering configuration suite is registered.
	 */
	private static StringList getOCDXPolicies(Context ctx) throws Exception{
        boolean isMECADInstalled =  FrameworkUtil.isSuiteRegistered(ctx,"appVersionEngineeringConfigurationCentral",false,null,null);
        StringList ocdxPolicies = StringList.create(
                new String[]{POLICY_EC_PART,POLICY_DEVELOPMENT_PART,POLICY_MANUFACTURER_EQUIVALENT,POLICY_STANDARD_PART}
                );
        if(isMECADInstalled)
        	ocdxPolicies.addElement(PropertyUtil.getSchemaProperty(ctx,"policy_ConfiguredPart"));

        return ocdxPolicies;
	}

	/**
	 * Collects English labels and their keys across all OCDX policies. Labels are deduplicated, so
	 * when states of two policies share an English label, only the first policy's key is stored
	 * and both end up in one chart column.
	 */
	private static void setOCDXStates(Context context) throws Exception{
		// Returns at once when both lists already hold entries, so the policy queries run only
		// while the lists are unfilled.
		if(!ocdxStates.isEmpty() && !ocdxStateKays.isEmpty()){
			return;
		}
		StringList ocdxPolicies = getOCDXPolicies(context);
		for (Iterator iterator = ocdxPolicies.iterator(); iterator.hasNext();) {
			String policy = (String) iterator.next();
			String states	= MqlUtil.mqlCommand(context, stateQuery, new String[]{policy,"state"});
			StringList stateList=FrameworkUtil.split(states, ",");
			for (Iterator iterator2 = stateList.iterator(); iterator2.hasNext();) {
				String state = (String) iterator2.next();
				String i18NState = getI18NStateName(context, state, policy, Locale.ENGLISH);
				// The check is on the English label, not on the raw state name; the key is added
				// only together with its label, which keeps both lists the same length and order.
				if(!ocdxStates.contains(i18NState))
					{
						ocdxStates.add(i18NState);
						ocdxStateKays.add("emxFramework.State."+policy.replaceAll(" ", "_")+"."+state.replaceAll(" ", "_"));
					}
			}
		}
	}

	/**
	 * Parses a property of the form label:state1|state2,label2:state3 into ocdxToActualStateMap,
	 * so 'A:x|y,B:z' maps A to [x, y] and B to [z]. It runs only while the map is empty. Each
	 * comma-separated entry needs a colon, because the part after it is read by index.
	 */
	private static void setOcdxToActualStateMap(Context ctx) throws Exception{
		if(!ocdxToActualStateMap.isEmpty())
			return;
		String OCDXToActualState	= EnoviaResourceBundle.getProperty(ctx,"emxEngineeringCentral.OCDX.StateMapping");
		StringList stateMap			= FrameworkUtil.split(OCDXToActualState, ",");
		for (int i = 0; i < stateMap.size(); i++) {
			StringList tempMap	= FrameworkUtil.split(stateMap.get(i),":");
			ocdxToActualStateMap.put(tempMap.get(0),FrameworkUtil.split(tempMap.get(1),"|"));
		}
	}

	/**
	 *
	 * @param context
	 * @param type		- object type
	 * @param where		-  where clause
	 * @param fromTable	- true to combine the where clause with OR instead of AND
	 * @return count 	- returns count based on type and where clause, 0 if type is empty
	 * @throws Exception
	 */
	public long getObjectCount(Context context,String type,String where,boolean fromTable) throws Exception{

		// Change counts are limited to objects the user owns or originated that were modified on
		// or after the cutoff from getDateAfter, using the default day count property. With where
		// 'current==X' and fromTable false the clause becomes the owner/originator test && the
		// modified test && (current==X); with fromTable true the caller's clause is ORed on
		// instead.
		if("Change".equalsIgnoreCase(type)){
			int days = Integer.parseInt(EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays"));
			StringBuilder sbWhere = new StringBuilder(100);
			sbWhere.append("(")
			.append(DomainObject.SELECT_OWNER)
			.append("=='")
			.append(context.getUser())
			.append("'")
			.append(" || ")
			.append(DomainObject.SELECT_ORIGINATOR)
			.append("=='")
			.append(context.getUser())
			.append("') && ")
			.append(DomainObject.SELECT_MODIFIED)
			.append(">='")
			.append(getDateAfter(days))
			.append("'")
			;
			String changeWhere = sbWhere.toString();
			where = UIUtil.isNotNullAndNotEmpty(where) ? changeWhere + (fromTable ? " || (" : " && (") + where + ")" : changeWhere;
		}else{

			where = UIUtil.isNotNullAndNotEmpty(where) ? ownerWhereExpr + (fromTable ? " || (" : " && ") + where + "" : ownerWhereExpr ;
		}
		// For other types ownerWhereExpr alone is used when where is empty; otherwise the caller's
		// clause is joined to it with && when fromTable is false.
		long count = 0;
		// An empty type list skips the query and leaves the count at 0, which is how an empty
		// specification type group adds nothing to specCount.
		if(UIUtil.isNotNullAndNotEmpty(type))
			count=Long.parseLong(MqlUtil.mqlCommand(context, countQuery,new String[]{SELECT_COUNT,type,"*","*",where}));
		return count;
	}



	/**
	 * Renders one count tile: a large number whose click calls openURLInDetailsBOM with the url,
	 * the count and the colour. A count of 0 is always grey; otherwise titleColor is used, or blue
	 * when it is empty.
	 */
	public String getCountHTML(Context context, long count, String url,String title,String titleColor) throws Exception{
		StringBuilder sbContent = new StringBuilder(1000);
		String color = count == 0? "grey" : UIUtil.isNotNullAndNotEmpty(titleColor) ? titleColor : "blue";
		title = UIUtil.isNotNullAndNotEmpty(title) ? title : "emxEngineeringCentral.Label.Counts";
		String iconAlt			 = PartMgtUtil.getDisplayPropertyValue(context,"emxEngineeringCentral.Subheader.SearchCriteria","emxEngineeringCentralStringResource");
		sbContent.append("<div class=\"data\" id=\"count\" style=\"font-size: 25pt;color:")
		.append(color)
		.append(";\"")
		.append(" onclick=\"openURLInDetailsBOM('")
		.append(url).append("',")
		.append(count).append(",")
		.append("'")
		.append(color)
		.append("'").append(")\">")
		.append(count)
		.append("</div>")
		;
		// The search criteria icon is added only for green, maroon and blue tiles, so zero-count
		// tiles and the red change tile get none.
		if (color.equals("green") || color.equals("maroon") || color.equals("blue")) {
			sbContent.append("<div class=\"filter_img\">")
					.append(" <img src=\"../common/images/iconActionShowSearchCriteria.png\" title=\"")
					.append(iconAlt).append("\" onclick='javascript:openSearchCriteria(\"")
					.append(color).append("\")'>").append("</div>");
		}
		return sbContent.toString();
	}


	/**
	 * Returns objects of one type for a chart. The where clause is built as in getObjectCount,
	 * except that the change rule applies to Change Order and Change Action. Results are cached
	 * per type: the first call runs findObjects and stores a copy, and later calls for that type
	 * return a fresh copy of the stored list whatever where, selects or fromTable they pass.
	 * Callers can therefore change the returned list without affecting the cache.
	 */
	private MapList getCacheObjects(Context context,String type, String where,StringList selects,boolean fromTable) throws Exception{

		if("Change Order".equalsIgnoreCase(type) || "Change Action".equalsIgnoreCase(type)){
			int days = Integer.parseInt(EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays"));
			StringBuilder sbWhere = new StringBuilder(100);
			sbWhere.append("(")
			.append(DomainObject.SELECT_OWNER)
			.append("=='")
			.append(context.getUser())
			.append("'")
			.append(" || ")
			.append(DomainObject.SELECT_ORIGINATOR)
			.append("=='")
			.append(context.getUser())
			.append("') && ")
			.append(DomainObject.SELECT_MODIFIED)
			.append(">='")
			.append(getDateAfter(days))
			.append("'")
			;
			String changeWhere = sbWhere.toString();
			where = UIUtil.isNotNullAndNotEmpty(where) ? changeWhere + (fromTable ? " || (" : " && (") + where + ")" : changeWhere;
		}
		else
			where = UIUtil.isNotNullAndNotEmpty(where) ? ownerWhereExpr + (fromTable ? " || (" : " && ") + where + ""  : ownerWhereExpr ;


		if(mapCacheData.get(type)==null){
			MapList mlRequired	= DomainObject.findObjects(context,type,"*",where,selects);
			mapCacheData.put(type, new MapList(mlRequired));
			return mlRequired;
		}
		return new MapList(mapCacheData.get(type));
	}


	/**
	 *
	 * @param context
	 * @return MapList contains - (id, current, policy and current.duration) of type Part
	 * @throws Exception
	 */
	public MapList getPartForCharts(Context context) throws Exception{
		// Requests id, current state, policy and time in state, which the part chart needs to pick
		// a state column and a week bucket.
		return getCacheObjects(context, TYPE_PART, partWhereExpr,StringList.create(new String[]{DomainConstants.SELECT_ID,DomainConstants.SELECT_CURRENT,DomainConstants.SELECT_POLICY,SELECT_CURRENT_DURATION}),false);
	}

	/**
	 *
	 * @param context
	 * @return MapList contains - (id, current, severity) of type Change Order
	 * @throws Exception
	 */
	public MapList getChangeOrderForCharts(Context context) throws Exception{
		// No extra where is passed, so only the owner/originator and modified-date rule from
		// getCacheObjects applies.
		return getCacheObjects(context, ChangeConstants.TYPE_CHANGE_ORDER,null, StringList.create(new String[]{DomainConstants.SELECT_ID,DomainConstants.SELECT_CURRENT,ChangeConstants.SELECT_ATTRIBUTE_SEVERITY}),false);
	}

	/**
	 *
	 * @param context
	 * @return MapList contains - (id, current, modified) of type Change Action
	 * @throws Exception
	 */
	public MapList getChangeActionForCharts(Context context) throws Exception{

		IChangeActionServices übService = ChangeActionFactory.CreateChangeActionFactory();
		// Gathers ids of change actions the user owns, contributes to or reviews; collecting them
		// in a set drops ids that appear under more than one role.
		Set changeActions = new HashSet<>();
		Map workObjectMap = übService.getChangesForUser(context,context.getUser());
		if(workObjectMap!=null) {
			ArrayList ownedChanges = (ArrayList)workObjectMap.get("Owner");
			ArrayList contributedChanges = (ArrayList)workObjectMap.get("Contributor");
			ArrayList reviewedChanges = (ArrayList)workObjectMap.get("Reviewer");
			changeActions.addAll(ownedChanges);
			changeActions.addAll(contributedChanges);
			changeActions.addAll(reviewedChanges);

		}
		StringList list = new StringList();
		if(changeActions!=null) {
		list.addAll(changeActions);
		}

		StringList selectable = new StringList("modified");
		selectable.add(DomainConstants.SELECT_ID);
		selectable.add(DomainConstants.SELECT_CURRENT);
		// The day window comes from the user's MyView preference on the person admin object; an
		// empty preference falls back to the default day count property, and a non-numeric value
		// makes parseInt throw.
		String instantDays = PropertyUtil.getAdminProperty(context, TYPE_PERSON, context.getUser(), "preference_MyViewPreference");
		if("".equals(instantDays)){
			 instantDays = EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays");
		}
		int days= Integer.parseInt(instantDays);
		MapList changesWithModifiedDate = new MapList();
		// Each id is read with its own getInfo call. The cutoff from getDateAfter has no time
		// part, so it parses as the start of that day, and only changes modified strictly after it
		// are kept.
		for (int i = 0; i < list.size(); i++) {
			DomainObject changeDO = DomainObject.newInstance(context,list.get(i));
			Map datamap = changeDO.getInfo(context, selectable);
			String modifiedDate = (String) datamap.get("modified");
			String dateAfter = getDateAfter(days);
			Date modDate = new Date(modifiedDate);
			Date compDate = new Date(dateAfter);
			if (modDate.after(compDate))
			{
				changesWithModifiedDate.add(datamap);
			}
		}

		return changesWithModifiedDate;
	}

	/**
	 * Builds the four count tiles. For each one the count is taken first, then the matching table
	 * url gets the query limit and subheader, then the HTML is rendered; an exception anywhere in
	 * this chain yields four empty strings instead of partial tiles.
	 */
	public String[] getCountDataForENGCharts(Context context) throws Exception{
		String dddUrl				= "../common/emxIndentedTable.jsp?table=ENCEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCPartSearchToolbar&type=type_Part&mode=view&header=emxEngineeringCentral.Common.Parts&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&customSearchCriteria=true&openedFromChart=true";
		String specUrl				= "../common/emxIndentedTable.jsp?table=ENCSpecsMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCPartSpecificationSearchToolbar&type=type_CADModel,type_CADDrawing,type_DrawingPrint,type_PartSpecification&mode=view&header=emxEngineeringCentral.Common.Specifications&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&customSearchCriteria=true&openedFromChart=true";
		String changeUrl			= "../common/emxIndentedTable.jsp?table=ENCChangeMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_Change&mode=view&header=emxEngineeringCentral.Markup.Change&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&openedFromChart=true";
		String referenceDocUrl		= "../common/emxIndentedTable.jsp?table=ENCReferenceDocumentMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_DOCUMENTS&mode=view&header=emxEngineeringCentral.ECOSummary.ReferenceDocuments&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&openedFromChart=true";
		long dddCount,changeCount,referenceDocCount,specCount;

		dddCount = specCount = changeCount = referenceDocCount = 0;

		// Splits the specification types by whether they are version objects, so that only
		// versioned types get the specWhereExpr filter.
		Map<String,String> typeVersionInfo = getTypesBasedOnVersionforCharts(context, FrameworkUtil.split(specTypes, ","));

		String graphData[];

		try {
			dddCount 		= getObjectCount(context, TYPE_PART, partWhereExpr,	false);
			// Versioned types are counted with specWhereExpr and non-versioned types with no extra
			// clause; an empty group contributes 0.
			specCount		= getObjectCount(context, typeVersionInfo.get("versionTypes"), specWhereExpr, false) + getObjectCount(context, typeVersionInfo.get("nonVersionTypes"), "", false);
			// fromTable only matters when where is non-empty, and null is passed here, so it has
			// no effect on this count.
			changeCount		= getObjectCount(context, TYPE_CHANGE, null, true);
			referenceDocCount = getObjectCount(context,CommonDocument.TYPE_DOCUMENTS, refDocWhereExpr,false);

			dddUrl				= appendLimitAndSubheader(context, dddCount, dddUrl);
			specUrl				= appendLimitAndSubheader(context, specCount, specUrl);
			changeUrl			= appendLimitAndSubheader(context, changeCount, changeUrl);
			referenceDocUrl		= appendLimitAndSubheader(context, referenceDocCount, referenceDocUrl);

			String div1				= getCountHTML(context, dddCount, dddUrl, "emxEngineeringCentral.Common.Parts", "green");
			String div2				= getCountHTML(context, specCount, specUrl, "emxEngineeringCentral.Common.Specifications", "maroon");
			String div3				= getCountHTML(context, changeCount, changeUrl, "emxEngineeringCentral.Markup.Change", "red");
			String div4				= getCountHTML(context, referenceDocCount, referenceDocUrl, "emxEngineeringCentral.ECOSummary.ReferenceDocuments", "blue");

			// Tile order is parts, specifications, reference documents, change, which differs from
			// the order in which the divs are built.
			graphData				= new String[]{div1,div2,div4,div3};

		} catch (Exception e) {
			graphData = new String[]{"","","",""};
			e.printStackTrace();
		}
		return graphData;
	}


	/**
	 * Adds the query limit and a subheader to a table url. When count exceeds the limit the
	 * subheader macros receive the limit and the real count, so limit 1000 and count 1500 give
	 * {1000, 1500}; otherwise both values are the count, so 200 gives {200, 200}. The limit
	 * property must parse as a long.
	 */
	private static String appendLimitAndSubheader(Context context,Long count,String url) throws Exception{

		String query_limit 	= PartMgtUtil.getPropertyValue(context,"emxEngineeringCentral.MaximumDisplay.QueryLimit");
		String subHeader 	= "";
		String resultCount[] = new String[2];
		if(count>Long.parseLong(query_limit)){
			resultCount[0]	= query_limit;
			resultCount[1]	= String.valueOf(count);
		}else{
			resultCount[0]	= String.valueOf(count);
			resultCount[1]	= resultCount[0];
		}
		subHeader			= PartMgtUtil.getMacrosConvertedPropertyValue(context,"emxEngineeringCentral.MyEngViewSubHeader.MaxObjectsCount", resultCount, "emxEngineeringCentralStringResource");
		return url + "&QueryLimit="+query_limit+"&subHeader="+subHeader;

	}

	/*
	 * Builds state names and per-state quantities for the part, change order
	 * and change action charts.
	 */
	public Map<String, String> getStateQuantityDataForENGCharts(Context context) throws Exception{

		// Fills statePartEn, statePart, quantityPart, stateCOEn, stateCO, quantityCO, stateCAEn,
		// stateCA and quantityCA. An exception is printed and the map is returned holding only the
		// keys put before it.
		Map<String, String> dataForENGCharts = new HashMap<String, String>(9);
		try {
			MapList partData = new MapList();
			MapList coData = new MapList();
			MapList caData = new MapList();
			partData	= getPartForCharts(context);
			coData		= getChangeOrderForCharts(context);
			caData		= getChangeActionForCharts(context);

			// This is a copy of the static ocdxStates list. Part states added below stay local to
			// this call.
			StringList partStates = new StringList(ocdxStates.size());
			partStates.addAll((matrix.util.List) ocdxStates);
			StringList coStates = getStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE);
			StringList caStates = getStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION);
			// Moves the cancelled states to the end of the change action list. Because caStates is
			// the cached list this edits the cache, but repeating it on later calls leaves the
			// order the same, since removeAll takes those states out before addAll appends them
			// again.
			StringList caCanceledStates = getStateForPolicy(context, ChangeConstants.POLICY_CANCELLED);
			caStates.removeAll(caCanceledStates);
			caStates.addAll((matrix.util.List) caCanceledStates);

			// At this point the localized labels line up with partStates by index, because both
			// come from the same stored keys in the same order.
			StringList i18nPartStates = getI18NStateForPolicy(context, POLICY_OCDX,context.getLocale());
			// One row per severity in severityList order and one column per formal change state.
			int coQuantity[][] = new int[3][coStates.size()];
			int caQuantity[] = new int[caStates.size()];

			// One row per part state, each with 11 week buckets: index 0 to 9 for whole weeks
			// spent in the state and index 10 for ten weeks or more.
			List<List<Integer>> partQuantity = new ArrayList<List<Integer>>(partStates.size());
			for (int i = 0; i < partStates.size(); i++) {
				List<Integer> weeks = new ArrayList<Integer>(11);
				weeks.addAll(Arrays.asList( new Integer[]{0,0,0,0,0,0,0,0,0,0,0}));
				partQuantity.add(weeks);
			}
			for(Iterator iter = partData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String current = (String) state.get(SELECT_CURRENT);
				String i18nCurrent = getI18NStateName(context, current, (String)state.get(DomainConstants.SELECT_POLICY),Locale.ENGLISH);
				String i18nCurrentLocal = getI18NStateName(context, current, (String)state.get(DomainConstants.SELECT_POLICY),context.getLocale());
				// A part whose English state label is not yet known adds a column: the English
				// label, its localized label and a zeroed row are appended together so the three
				// lists keep matching indexes.
				if(!partStates.contains(i18nCurrent)){
					partStates.add(i18nCurrent);
					i18nPartStates.add(getI18NStateName(context, current,(String)state.get(DomainConstants.SELECT_POLICY), context.getLocale()));
					List<Integer> weeks = new ArrayList<Integer>(11);
					weeks.addAll(Arrays.asList( new Integer[]{0,0,0,0,0,0,0,0,0,0,0}));
					partQuantity.add(weeks);
				}
				// A localized label that is still missing is added even when its English label was
				// already known.
				if(!i18nPartStates .contains(i18nCurrentLocal)){
					i18nPartStates .add(i18nCurrentLocal);
				}

				// For example, a part in the third state with a duration of 1,300,000 seconds gets
				// week index 2 and increments partQuantity[2][2]. The remove and add pairs below
				// act as setting the value at that index and keep list sizes unchanged.
				int stateIndex		= partStates.indexOf(i18nCurrent);
				List<Integer> temp	= partQuantity.get(stateIndex);
				int duration = getAgeInWeeks(context, (String)state.get(SELECT_CURRENT_DURATION));
				int quantity = ((Integer)temp.get(duration)).intValue();
				quantity++;

				temp.remove(duration);
				temp.add(duration, quantity);
				partQuantity.remove(stateIndex);
				partQuantity.add(stateIndex, temp);
			}

			for(Iterator iter = coData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String severity = (String) state.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				String current = (String) state.get(SELECT_CURRENT);
				// Each change order is counted under its severity row and its current state
				// column; one whose severity or state is not in its list is skipped.
				if(severityList.indexOf(severity) < 0 || coStates.indexOf(current) < 0)
					continue;
				coQuantity[severityList.indexOf(severity)][coStates.indexOf(current)]++;
			}
			int stateIndex;
			for(Iterator iter = caData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String current = (String)state.get(SELECT_CURRENT);
				// Each change action is counted in the column of its current state in caStates.
				stateIndex=caStates.indexOf(current);
				caQuantity[stateIndex]++;
			}
			// English labels go out under the En keys and localized ones under the plain keys;
			// quantityPart holds one bracketed list of 11 numbers per state.
			dataForENGCharts.put("statePartEn", FrameworkUtil.join(partStates,","));
			dataForENGCharts.put("statePart", FrameworkUtil.join(i18nPartStates,","));
			dataForENGCharts.put("quantityPart", getArrayListToString(partQuantity));

			// Change order and change action labels are translated again from the cached policy
			// state lists, once in English and once in the user's locale.
			dataForENGCharts.put("stateCOEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE,Locale.ENGLISH),","));
			dataForENGCharts.put("stateCO", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale()),","));
			dataForENGCharts.put("quantityCO", getArrayToString(coQuantity));

			dataForENGCharts.put("stateCAEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION,Locale.ENGLISH),","));
			dataForENGCharts.put("stateCA", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION,context.getLocale()),","));
			dataForENGCharts.put("quantityCA", Arrays.toString(caQuantity));


		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataForENGCharts;
	}

	/**
	 * Converts current.duration, treated as seconds, to whole weeks by dividing by 604800, and
	 * caps the result at 10 so it indexes one of the 11 buckets. 1,300,000 gives 2, 9,000,000
	 * gives 14 which is capped to 10, and an empty or null duration gives 0.
	 */
	private int getAgeInWeeks(Context context,String duration) throws Exception{
		long age = 0 ;
		if(UIUtil.isNotNullAndNotEmpty(duration))
			age = Long.parseLong(duration)/(3600*24*7);
		int age_in_week = (int) (age >= 10 ? 10 : age);
		return age_in_week;
	}

	/**
	 * Writes each row with Arrays.toString, so a 3 by 2 array becomes '[' then '[1, 0]', COMMA,
	 * '[0, 2]', COMMA, '[0, 0]' and SELECT_RIGHTBRACE after the last row. An empty array yields
	 * only '['.
	 */
	private String getArrayToString(int [][]array) throws Exception{
		StringBuilder sbArray = new StringBuilder(1000);
		sbArray.append("[");
			for (int i = 0; i < array.length;i++) {
				sbArray.append(Arrays.toString(array[i]));
				sbArray.append(i != array.length-1 ? COMMA : SELECT_RIGHTBRACE );
			}
		return sbArray.toString();
	}
	/**
	 * Same layout as getArrayToString for a list of lists, using List.toString for each row.
	 */
	private String getArrayListToString(List<List<Integer>> array) throws Exception{
		StringBuilder sbArray = new StringBuilder(1000);
		sbArray.append("[");
			for (int i = 0; i < array.size();i++) {
				sbArray.append(array.get(i).toString());
				sbArray.append(i != array.size()-1 ? COMMA : SELECT_RIGHTBRACE );
			}
		return sbArray.toString();
	}

	/**
	 * The QueryLimit parameter wins, then initialQueryLimit, then the MaximumDisplay property; the
	 * chosen text is converted by getValueInShort.
	 */
	private int getQueryLimit(Context context,Map paramMap) throws MatrixException{

		String limit = (String) paramMap.get("QueryLimit");
		if(PartMgtUtil.isNullOrEmpty(limit)){
			String initialLimit	= (String) paramMap.get("initialQueryLimit");
			limit	= PartMgtUtil.isNullOrEmpty(initialLimit) ? EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MaximumDisplay.QueryLimit" ) : initialLimit;
		}
		return PartMgtUtil.getValueInShort(limit);
	}

	/**
	 * A 'Type' parameter wins; otherwise sSelType is used when the request comes from an Excel
	 * export, and 'type' in every other case.
	 */
	private String getSelectedType(Map paramMap){

		String type = (String)paramMap.get("Type");
		String selType = "True".equalsIgnoreCase((String) paramMap.get("sFromExportToExcel")) ? (String)paramMap.get("sSelType") : (String)paramMap.get("type");

		return PartMgtUtil.isNullOrEmpty(type) ? selType : type ;
	}

	/**
	 * Picks the refinement view from the selected type string. Change order and change action
	 * names are matched as substrings, documents only by exact name ignoring case, and CAD model
	 * as a substring; anything else gets the part view. The checks run in that order, so a string
	 * containing both a change type and CAD model gets the change view.
	 */
	private String getEngineeringView(String selectedName){

		if(selectedName.indexOf(ChangeConstants.TYPE_CHANGE_ORDER) > -1 || selectedName.indexOf(ChangeConstants.TYPE_CHANGE_ACTION) > -1)
			return "ChangeView";
		else if(CommonDocument.TYPE_DOCUMENTS.equalsIgnoreCase(selectedName))
			return "ReferenceDocumentView";
		if(selectedName.indexOf(DomainConstants.TYPE_CAD_MODEL) > -1)
			return "SpecificationView";
		else
			return "PartView";
	}

	/**
	 * Returns the objects behind one chart segment. The SearchEngine parameter chooses the indexed
	 * or the real-time service, the selected type chooses the refinement view, and the optional
	 * state, age and severity parameters narrow the query, which then runs with the computed query
	 * limit.
	 */
	public MapList getFilteredChartData(Context context, Map paramMap) throws Exception{

		String type = (String) paramMap.get("type");
    	String state = (String) paramMap.get("state");
    	String age = (String) paramMap.get("age");
    	String severity = (String) paramMap.get("severity");
	    IMyEngineeringViewService service = "Indexed".equalsIgnoreCase((String) paramMap.get("SearchEngine")) ? IMyEngineeringViewService.getService(context, "Indexed") : IMyEngineeringViewService.getService(context, "RealTime");

		String selectedType = getSelectedType(paramMap);
	    IEngineeringViewRefinements refinementsService = IEngineeringViewRefinements.getService(context, getEngineeringView(selectedType));

		refinementsService.setObjectSelect(context, new String[]{DomainConstants.SELECT_ID,DomainConstants.SELECT_CURRENT,SELECT_CURRENT_DURATION,ChangeConstants.SELECT_ATTRIBUTE_SEVERITY});
		refinementsService.setQueryLimit(getQueryLimit(context,paramMap));
		refinementsService.setType(context, new String[]{selectedType});

		if(UIUtil.isNotNullAndNotEmpty(state)){
			StringList mappedState = new StringList();
			// For part charts the state parameter is an OCDX label and is replaced by its mapped
			// actual states; when there is no mapping, or for other types, the label itself is
			// used as the only state.
			if(type.indexOf(TYPE_PART) > -1)
				mappedState = ocdxToActualStateMap.get(state);
			if(mappedState==null || mappedState.isEmpty())
				mappedState = new StringList(state);
			refinementsService.setState(context,(String[]) mappedState.toArray(new String[0]));
		}

		if(UIUtil.isNotNullAndNotEmpty(age))
			refinementsService.setAgeInWeeks(Integer.parseInt(age));

		if(UIUtil.isNotNullAndNotEmpty(severity)){
			// severity is a position in severityList, so 0, 1 and 2 select the low, medium and
			// high labels, the same order as the coQuantity rows.
			int sev = Integer.parseInt(severity);
			refinementsService.setSeverity(severityList.get(sev));
		}

		MapList objectList = new MapList();
		objectList = service.getObjects(context, refinementsService);

		int too_big_limit = 32000; // above this count an alert is shown instead of the results
		// The alert text is sent through a notice command and an empty list replaces the results.
		if(objectList.size() > too_big_limit)
		{
			String alertmsg   = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource",context.getLocale(),"emxEngineeringCentral.Alert.checkInitialLoadLimit");
			MqlUtil.mqlCommand(context, "notice $1", new String[]{alertmsg});
			objectList=new MapList();
		}

		return objectList;
	}


	/**
	 * Variant of getCacheObjects that uses the same mapCacheData, so whichever of the two first
	 * loads a type fills the entry that both return. For change types a non-empty where is
	 * replaced by the owner/originator clause rather than combined with it.
	 */
	private MapList getCacheObjectsData(Context context,String type, String where,StringList selects,boolean fromTable) throws Exception{

		if(ChangeConstants.TYPE_CHANGE_ORDER.equalsIgnoreCase(type) || ChangeConstants.TYPE_CHANGE_ACTION.equalsIgnoreCase(type)){
			StringBuilder localWhere = new StringBuilder(100);
			localWhere.append("(")
		    .append(DomainObject.SELECT_OWNER)
		    .append("=='")
		    .append(context.getUser())
		    .append("'")
		    .append(" || ")
		    .append(DomainObject.SELECT_ORIGINATOR)
		    .append("=='")
		    .append(context.getUser())
		    .append("') && ")
		    .append(DomainObject.SELECT_MODIFIED)
		    .append(">='")
		    .append(EnoviaResourceBundle.getProperty(context,"emxEngineeringCentral.MyView.DefaultNoOfDays"))
		    .append("'")
		    ;
			if(UIUtil. isNotNullAndNotEmpty(where))
				where = localWhere.toString();
		}

		if(mapCacheData.get(type)==null){

			// partWhereExpr is added only when the query actually runs; a cached part list is
			// returned as it was stored.
			if(type.equalsIgnoreCase(TYPE_PART))
				where = where +" && "+partWhereExpr;

			MapList mlDataList = DomainObject.findObjects(context,type,"*",where,selects);
			mapCacheData.put(type, new MapList(mlDataList));
			return mlDataList;
		}
		return new MapList(mapCacheData.get(type));
	}

    /**
     * Returns the date the given number of days before now as month/day/year without leading
     * zeros. One is added to Calendar.MONTH because it counts from 0, so a MONTH value of 0 prints
     * as 1. A negative days value gives a date in the future.
     */
    public String getDateAfter(int days){
        GregorianCalendar currentDate = new GregorianCalendar();
        currentDate.setTime(new Date());

        currentDate.add(GregorianCalendar.DATE, -days);
        return (currentDate.get(GregorianCalendar.MONTH)+1) + "/" + currentDate.get(GregorianCalendar.DAY_OF_MONTH) + "/" + currentDate.get(GregorianCalendar.YEAR);
    }

    /**
     * Sorts the given types by the Is Version Object attribute printed for each type: 'True', in
     * any case, puts a type in versionTypes, and any other answer puts it in nonVersionTypes. Each
     * group is returned comma-joined, or as an empty string when it is empty; a null list gives
     * two empty strings.
     */
    private Map getTypesBasedOnVersionforCharts(Context context,StringList typeList) throws Exception {
		Map all = new HashMap();

        StringList versionedTypes = new StringList();
		StringList nonVersionedTypes = new StringList();

		int len = typeList == null ? 0 : typeList.size();
		for (int i=0; i<len; i++) {
			String isVersionEnabled = MqlUtil.mqlCommand(context,"print type $1 select $2 dump",new String[]{(String)typeList.get(i),"attribute[Is Version Object]"});
			if ("True".equalsIgnoreCase(isVersionEnabled)) {
                versionedTypes.add(typeList.get(i));
			} else {
                nonVersionedTypes.add(typeList.get(i));
			}
		}
		all.put("versionTypes", versionedTypes.size() > 0 ? versionedTypes.join(",") : "");
		all.put("nonVersionTypes", nonVersionedTypes.size() > 0 ? nonVersionedTypes.join(",") : "");
	   return all;
	}

	/**
	 * Change order chart data only, counted as in getStateQuantityDataForENGCharts but with state
	 * labels joined by '-'. On an exception the map comes back without the keys not yet put.
	 */
	public Map<String, String> getDataforCOCharts(Context context) throws Exception{

		Map<String, String> dataForCOCharts = new HashMap<String, String>(9);
		try {
			MapList coData = new MapList();
			coData		= getChangeOrderForCharts(context);

			StringList coStates = getStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE);

			int coQuantity[][] = new int[3][coStates.size()];

			for(Iterator iter = coData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String severity = (String) state.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				String current = (String) state.get(SELECT_CURRENT);
				if(severityList.indexOf(severity) < 0 || coStates.indexOf(current) < 0)
					continue;
				coQuantity[severityList.indexOf(severity)][coStates.indexOf(current)]++;
			}
			dataForCOCharts.put("stateCOEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE,Locale.ENGLISH),"-"));
			dataForCOCharts.put("stateCO", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale()),"-"));
			dataForCOCharts.put("quantityCO", getArrayToString(coQuantity));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataForCOCharts;
	}

	/**
	 * Change action chart data only, with the same column order as
	 * getStateQuantityDataForENGCharts, cancelled states last, and labels joined by '-'.
	 */
	public Map<String, String> getDataforCACharts(Context context) throws Exception{

		Map<String, String> dataForCAharts = new HashMap<String, String>(9);
		try {
			MapList caData = new MapList();
			caData		= getChangeActionForCharts(context);

			StringList caStates = getStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION);
			StringList caCanceledStates = getStateForPolicy(context, ChangeConstants.POLICY_CANCELLED);
			caStates.removeAll(caCanceledStates);
			caStates.addAll((matrix.util.List) caCanceledStates);

			int caQuantity[] = new int[caStates.size()];
			int stateIndex;
			for(Iterator iter = caData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String current = (String)state.get(SELECT_CURRENT);
				stateIndex=caStates.indexOf(current);
				caQuantity[stateIndex]++;
			}

			dataForCAharts.put("stateCAEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION,Locale.ENGLISH),"-"));
			dataForCAharts.put("stateCA", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION,context.getLocale()),"-"));
			dataForCAharts.put("quantityCA", Arrays.toString(caQuantity));


		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataForCAharts;
	}

	/**
	 * Same as getArrayListToString, but rows are separated by '-' to match the dash-joined labels
	 * of getStateDataforChartsPart.
	 */
	private String getArrayListToStringPart(List<List<Integer>> array) throws Exception{
		StringBuilder sbArray = new StringBuilder(1000);
		sbArray.append("[");
			for (int i = 0; i < array.size();i++) {
				sbArray.append(array.get(i).toString());
				sbArray.append(i != array.size()-1 ? "-" : SELECT_RIGHTBRACE);
			}
		return sbArray.toString();
	}

	/**
	 * Part counterpart of getDataforCOCharts, joined with "-". It starts from a copy of the static
	 * ocdxStates list and grows it the same way as getStateQuantityDataForENGCharts.
	 */
	public Map<String, String> getStateDataforChartsPart(Context context) throws Exception{

		Map<String, String> dataForPartCharts = new HashMap<String, String>(9);
		try {
			MapList partData = new MapList();
			partData	= getPartForCharts(context);
			StringList partStates = new StringList(ocdxStates.size());
			partStates.addAll((matrix.util.List) ocdxStates);
			StringList i18nPartStates = getI18NStateForPolicy(context, POLICY_OCDX,context.getLocale());
			int stateIndex;


			List<List<Integer>> partQuantity = new ArrayList<List<Integer>>(partStates.size());
			for (int i = 0; i < partStates.size(); i++) {
				List<Integer> weeks = new ArrayList<Integer>(11);
				weeks.addAll(Arrays.asList( new Integer[]{0,0,0,0,0,0,0,0,0,0,0}));
				partQuantity.add(weeks);
			}
			for(Iterator iter = partData.iterator();iter.hasNext();){
				Map state = (Map) iter.next();
				String current = (String) state.get(SELECT_CURRENT);
				String i18nCurrent = getI18NStateName(context, current, (String)state.get(DomainConstants.SELECT_POLICY),Locale.ENGLISH);
				String i18nCurrentLocal = getI18NStateName(context, current, (String)state.get(DomainConstants.SELECT_POLICY),context.getLocale());
				// The English label, the localized label and a zeroed row of 11 buckets are
				// appended together, so partStates, i18nPartStates and partQuantity keep matching
				// indexes for the increment below.
				if(!partStates.contains(i18nCurrent)){
					partStates.add(i18nCurrent);
					i18nPartStates.add(getI18NStateName(context, current,(String)state.get(DomainConstants.SELECT_POLICY), context.getLocale()));
					List<Integer> weeks = new ArrayList<Integer>(11);
					weeks.addAll(Arrays.asList( new Integer[]{0,0,0,0,0,0,0,0,0,0,0}));
					partQuantity.add(weeks);
				}
				if(!i18nPartStates .contains(i18nCurrentLocal)){
					i18nPartStates .add(i18nCurrentLocal);
				}

				stateIndex = partStates.indexOf(i18nCurrent);
				List<Integer> temp = partQuantity.get(stateIndex);
				int duration = getAgeInWeeks(context, (String)state.get(SELECT_CURRENT_DURATION));
				// Boxing into a new Integer and unboxing again leaves the value unchanged.
				int quantity = new Integer(((Integer)temp.get(duration)).intValue());
				quantity++;

				temp.remove(duration);
				temp.add(duration, quantity);
				partQuantity.remove(stateIndex);
				partQuantity.add(stateIndex, temp);
			}

			// Values are joined with '-' rather than the commas used by
			// getStateQuantityDataForENGCharts.
			dataForPartCharts.put("statePartEn", FrameworkUtil.join(partStates,"-"));
			dataForPartCharts.put("statePart", FrameworkUtil.join(i18nPartStates,"-"));
			dataForPartCharts.put("quantityPart", getArrayListToStringPart(partQuantity));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return dataForPartCharts;
	}

}
