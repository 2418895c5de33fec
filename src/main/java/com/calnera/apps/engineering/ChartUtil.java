/*
 * Collects and formats the numbers behind engineering dashboard charts for the context user. It
 * produces object counts for parts, specifications, reference documents and changes as clickable
 * HTML tiles, and state tallies for parts (split into week-of-age buckets), change orders (split
 * by severity) and change actions. The constructor first fills static caches of policy states,
 * OCDX state labels and label-to-state maps, then stores the user's ownership where-clauses and
 * English severity and change-state labels as instance fields. getCountDataForENGCharts sets the
 * isIndexSearch flag that picks the query path in getObjectCount: it tries the search index first
 * and falls back to the database on any exception. getFilteredChartData turns a clicked chart cell
 * (state, age, severity) back into an object list, translating chart labels into real state names
 * through the cached maps.
 */
package com.calnera.apps.engineering;

import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.enovia.changeaction.factory.ChangeActionFactory;
import com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.dvo.IEngineeringViewRefinements;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IMyEngineeringViewService;
import com.lanvebex.enovia.partmanagement.modeler.util.PartMgtUtil;
import com.lanvebex.federated_search.search_utils.query.Order;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.VaultUtil;
import com.calnera.apps.framework.ui.UIUtil;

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
 * Static fields are shared by every instance and filled once. The where-clauses, severity labels,
 * query flag and object cache belong to one instance, which is built from one user's context.
 */
public class ChartUtil implements EngineeringConstants{

	/**
	 * Object lists keyed by type name alone, filled by getCacheObjects and getCacheObjectsData. A
	 * second request for the same type gets the first result back, whatever where clause it
	 * carries.
	 */
	private Map<String,MapList>	mapCacheData = new HashMap();
	/**
	 * Maps a policy name to its raw state names, in the order the policy lists them.
	 * getStateForPolicy hands out the cached list itself, so a caller that edits it, as the
	 * change-action methods do, changes what later callers see.
	 */
	private static Map<String,StringList>	stateCache = new HashMap();
	/**
	 * English labels of all states of the OCDX policies, each label once, in the order first met.
	 * setOCDXStates fills it together with ocdxStateKays, so both lists share indexes.
	 */
	private static StringList	ocdxStates = new StringList();
	/**
	 * Resource keys of the form emxFramework.State.<policy>.<state>, with spaces turned into
	 * underscores, one per entry of ocdxStates at the same index. Localizing them keeps the chart
	 * columns in the same order.
	 */
	private static StringList	ocdxStateKays = new StringList();
	/**
	 * Maps a chart label to actual state names, read once from the
	 * emxEngineeringCentral.OCDX.StateMapping property. getFilteredChartData uses it for part
	 * types.
	 */
	private static Map<String,StringList>	ocdxToActualStateMap = new HashMap();
	/**
	 * Maps an English state label to the state names that carry it across the four change
	 * policies. getFilteredChartData uses it for change types.
	 */
	private static Map<String,StringList>	ocdxToActualStateMapForChange = new HashMap();
	public static final String SELECT_CURRENT_DURATION = "current.duration";
	public static final String SELECT_COUNT = "COUNT TRUE";
	public static final String POLICY_OCDX = "OCDX";
	/**
	 * MQL template: $1 is the expression evaluated over the temporary query, $2 the type (a comma
	 * list is allowed), $3 and $4 the name and revision patterns, $5 the vault pattern and $6 the
	 * where clause. getObjectCount parses the output as a long.
	 */
	private static final String countQuery = "eval expr '$1' on temp query bus \"$2\" $3 $4 vault \"$5\" where \"$6\"";
	/**
	 * Prints the states of policy $1 as one comma-separated line, which callers split on commas.
	 */
	private static final String stateQuery = "print policy '$1' select $2 dump";
	/**
	 * Low, Medium and High severity labels read in English. The index (0, 1, 2) is the row of the
	 * change-order tally and also the number accepted as the severity request parameter.
	 */
	private final StringList	severityList;
    private final String specTypes;
	/**
	 * Database and index forms of the same filter come in pairs, and the i-prefixed field of each
	 * pair is in index syntax. This pair drops objects whose policy equals the
	 * TYPE_MANUFACTURING_PART name.
	 */
	private final String partWhereExpr = new StringBuilder("policy!=\"").append(TYPE_MANUFACTURING_PART).append("\"").toString();
	private final String ipartWhereExpr = " AND NOT (policy:\"" + TYPE_MANUFACTURING_PART + "\")";
	/**
	 * Keeps only objects whose Is Version Object attribute is False, in database and index form.
	 */
	private final String specWhereExpr = new StringBuilder("attribute[").append(ATTRIBUTE_IS_VERSION_OBJECT).append("]==False").toString();
	private final String ispecWhereExpr = " AND (is_95_version_95_object:False)";
	/**
	 * Keeps objects that have an incoming Reference Document relationship, in database and index
	 * form.
	 */
	private final String refDocWhereExpr = new StringBuilder("to[").append(RELATIONSHIP_REFERENCE_DOCUMENT).append("]=='True'").toString();
	private final String irefDocWhereExpr = "AND (is_95_reference_95_document:True)";
	/**
	 * Matches objects whose Technical Assignee or Senior Technical Assignee relationship points to
	 * a person named like the context user.
	 */
	private final String changeWhereExpr;
	private final String ownerWhereExpr;
	private final String iownerWhereExpr;
    private final String sCOStateDraft;
    private final String sCOStateEvaluate;
    private String iwhereExpression;
    /**
     * Chooses the path in getObjectCount: true selects the full-text index, false a database MQL
     * count. getCountDataForENGCharts sets it and leaves it set, so later getObjectCount calls on
     * the same instance follow the last path used.
     */
    private boolean isIndexSearch = false;
	
	/**
	 * To Create Chart Util Instance
	 * @param context
	 * @throws Exception
	 */
	public ChartUtil(Context context) throws Exception{
		// Each of the three cache setters returns at once when its cache is already filled, so
		// later instances skip the policy and property reads.
		setOCDXStates(context);
		setOcdxToActualStateMap(context);
		setOcdxToActualStateMapECM(context);
		// Comma-joined specification type names, which getCountDataForENGCharts splits again into
		// versioned and non-versioned groups.
		specTypes = FrameworkUtil.join(EngineeringUtil.getPartSpecificationTypes(context), ",");
		HashMap contextUser = EngineeringUtil.getContextUser(context); 
		// Two ownership clauses are built for the context user. The database form comes from
		// EngineeringUtil. The index form, built in the next statement, accepts objects whose
		// project and organization match the user's, or whose ownership entry starts with
		// "<organization>|<project>|" or with "-|<user>|".
		ownerWhereExpr = (String)EngineeringUtil.getWhereExpressionForPnO(context, contextUser);	
        //index search
        iownerWhereExpr = "((project:\"" + (String)contextUser.get("project") + "\" AND" + " organization:\"" + (String)contextUser.get("organization") + "\") OR " + "(ownership:\"" + (String)contextUser.get("organization") + "|" + (String)contextUser.get("project") + "|*\" OR " + "ownership:\"-|" + context.getUser() + "|*\"))";
		changeWhereExpr = new StringBuilder(100).append("from[").append(ChangeConstants.RELATIONSHIP_TECHNICAL_ASSIGNEE).append("].to.name=='").
				append(context.getUser()).append("' || ").append("from[").append(ChangeConstants.RELATIONSHIP_SENIOR_TECHNICAL_ASSIGNEE).
				append("].to.name=='").append(context.getUser()).append("'").toString();
		// These labels are read with Locale.ENGLISH whatever the user's locale, because they are
		// compared with stored severity values and with request parameters rather than shown.
		String severityLow = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.Low");
		String severityMedium = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.Medium");
		String severityHigh = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.Range.Severity.High");
		severityList = StringList.create(new String[] { severityLow, severityMedium, severityHigh });
        // English labels of the Formal Change Propose and Prepare states. getFilteredChartData
        // compares the requested state with them when it trims change-order results.
        sCOStateDraft = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.State.Formal_Change.Propose");
        sCOStateEvaluate = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", Locale.ENGLISH, "emxFramework.State.Formal_Change.Prepare");
	}

	/**
	 * For each of the Formal Change, Fast Track Change, Change Action and Cancelled policies, maps
	 * the English label of every state to the state names that show that label. A name already
	 * listed under a label is skipped, so a name shared by two policies is added once. Different
	 * names with the same label end up together: if one policy's "X" and another's "Y" both have
	 * label "L", "L" maps to both. Returns at once when the map is already filled.
	 */
	private static void setOcdxToActualStateMapECM(Context txt) throws Exception{
		if(!ocdxToActualStateMapForChange.isEmpty()){return;}

		StringList existingList;
		StringList stateList = StringList.create(new String[]{ChangeConstants.POLICY_FORMAL_CHANGE,ChangeConstants.POLICY_FASTTRACK_CHANGE,ChangeConstants.POLICY_CHANGE_ACTION,ChangeConstants.POLICY_CANCELLED});

		for (Iterator iterator = stateList.iterator(); iterator.hasNext();) {
			String policyName = (String) iterator.next();
			StringList stateListForPolicy = getStateForPolicy(txt, policyName);
			for (Iterator stateIterator = stateListForPolicy.iterator(); stateIterator.hasNext();) {
				String stateName = (String) stateIterator.next();
				String ocdxState =getI18NStateName(txt, stateName, policyName,Locale.ENGLISH);

				if(ocdxToActualStateMapForChange.containsKey(ocdxState))
				{
					existingList = ocdxToActualStateMapForChange.get(ocdxState);
					if(existingList.contains(stateName))
						continue;

					ocdxToActualStateMapForChange.get(ocdxState).add(stateName);
				}else{
					StringList stringList = StringList.create(new String[]{stateName});
					ocdxToActualStateMapForChange.put(ocdxState,stringList);
				}
			}
		}
	}


	/**
	 * Builds the key emxFramework.State.<policy>.<state> with spaces replaced by underscores. For
	 * example, policy "Formal Change" and state "In Work" give
	 * emxFramework.State.Formal_Change.In_Work. It returns that key's text in the given locale, or
	 * in English when none is given. When the key is missing from the resource file, the raw state
	 * name comes back instead.
	 */
	public static String getI18NStateName(Context context, String stateName, String policyName, Locale locale) throws Exception {
		String i18keyForState = "";
		if(locale ==null) {
			locale = Locale.ENGLISH;
		}
		i18keyForState="emxFramework.State."+policyName.replaceAll(" ","_")+"."+stateName.replaceAll(" ","_");

		if (EngineeringUtil.isKeyExist(context, i18keyForState, "emxFrameworkStringResource", locale)) {
			i18keyForState = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, i18keyForState);
		} else {
			i18keyForState = stateName;
		}
		return i18keyForState;
	}
	/**
	 * Looks up a ready-made key with no existence check and no fallback to a raw state name,
	 * unlike the four-argument form. It is used for the keys stored in ocdxStateKays.
	 */
	public static String getI18NStateName(Context context, String i18keyForState, Locale locale) throws Exception {
		if(locale ==null) {
			locale = Locale.ENGLISH;
		}
		i18keyForState = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, i18keyForState);
		return i18keyForState;
	}

	/**
	 * Runs the policy-state query once per policy name and serves later calls from stateCache. The
	 * returned list is the cached object, so edits made by the caller persist.
	 */
	public static StringList getStateForPolicy(Context context, String policyName) throws Exception {
		StringList stateList;
		if(!stateCache.containsKey(policyName)) {
			stateList = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { policyName, "state" }), ",");
			stateCache.put(policyName, stateList);
		} else {
			stateList = stateCache.get(policyName);
		}
		return stateList;
	}
	/**
	 * For OCDX, localizes each stored key in ocdxStateKays, so the labels follow the ocdxStates
	 * order that the part tallies use. For any other policy, it localizes the cached states one by
	 * one in policy order. Either way, index i of the result lines up with index i of the list the
	 * callers count against. A null locale means English.
	 */
	public static StringList getI18NStateForPolicy(Context context, String policyName, Locale locale) throws Exception {
		if(locale == null) {
			locale = Locale.ENGLISH;
		}
		StringList returnList = null;
		if(policyName.equals(POLICY_OCDX)) {
			// Refills the OCDX lists if they are empty, for callers that run before any instance
			// has been built.
			if (ocdxStateKays.isEmpty()) {
				setOCDXStates(context);
			}
			returnList = new StringList(ocdxStateKays.size());

			for (Iterator iterator = ocdxStateKays.iterator(); iterator.hasNext();) {
				String stateName= (String) iterator.next();
				returnList.addElement(getI18NStateName(context,stateName, locale));
			}
		}
		else {
			StringList stateList;
			// Same cache read as getStateForPolicy, repeated inline.
			if(!stateCache.containsKey(policyName)) {
				stateList = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { policyName, "state" }), ",");
				stateCache.put(policyName, stateList);
			} else {
				stateList = stateCache.get(policyName);
			}
			//Returning a list of I18N state names
			returnList = new StringList(stateList.size());

			for (Iterator iterator = stateList.iterator(); iterator.hasNext();) {
				String stateName = (String) iterator.next();
				returnList.add(getI18NStateName(context, stateName, policyName, locale));
			}
		}
		return returnList;
	}



	/**
	 * The OCDX policies are POLICY_EC_PART, POLICY_DEVELOPMENT_PART,
	 * POLICY_MANUFACTURER_EQUIVALENT and POLICY_STANDARD_PART. The configured part policy is added
	 * when the appVersionEngineeringConfigurationCentral suite is registered.
	 */
	private static StringList getOCDXPolicies(Context context) throws Exception {
		boolean isECProdInstalled = FrameworkUtil.isSuiteRegistered(context, "appVersionEngineeringConfigurationCentral", false, null, null);
		StringList policyList = StringList.create(new String[] { POLICY_EC_PART, POLICY_DEVELOPMENT_PART, POLICY_MANUFACTURER_EQUIVALENT, POLICY_STANDARD_PART });
		if(isECProdInstalled) {
			policyList.addElement(PropertyUtil.getSchemaProperty(context, "policy_ConfiguredPart"));
		}
		return policyList;
	}

	/**
	 * set a single list for all the states available for all OCDX policies available
	 * @param context
	 * @throws Exception
	 */
	private static void setOCDXStates(Context context) throws Exception {
		// Skips the work only when both lists are filled.
		if(!ocdxStates.isEmpty() && !ocdxStateKays.isEmpty()) return;
		StringList ocdxPolicies = getOCDXPolicies(context);
		for (Iterator iterator = ocdxPolicies.iterator(); iterator.hasNext();) {
			String ocdxPolicy = (String) iterator.next();

			// Reads states straight from the server rather than through getStateForPolicy, so this
			// step leaves stateCache unchanged.
			StringList stateList = FrameworkUtil.split(MqlUtil.mqlCommand(context, stateQuery, new String[] { ocdxPolicy, "state" }), ",");

			for (Iterator stateIterator = stateList.iterator(); stateIterator.hasNext();) {
				String stateName = (String) stateIterator.next();
				// States are merged by English label. If two OCDX policies both have a state
				// labelled "L", one entry is kept, and its key names whichever policy
				// getOCDXPolicies lists first.
				String ocdxState =getI18NStateName(context, stateName, ocdxPolicy,Locale.ENGLISH);
				if(!ocdxStates.contains(ocdxState)){
					ocdxStates.add(ocdxState);
					ocdxStateKays.add("emxFramework.State."+ocdxPolicy.replaceAll(" ","_")+"."+stateName.replaceAll(" ","_"));
				}
			}
		}
	}

	/**
	 * Read and form a map between OCDX states and actual states from properties file to store it in cache
	 * @param context
	 * @throws Exception
	 */
	private static void setOcdxToActualStateMap(Context context) throws Exception {
		if(!ocdxToActualStateMap.isEmpty()) return;
		// The property holds comma-separated entries of the form "label:state1|state2". For
		// example, "A:x|y,B:z" yields A→[x, y] and B→[z]. It is read once per JVM, because the map
		// is static and checked for emptiness first.
		String stateMapping =  EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.OCDX.StateMapping");

		StringList ocdxActualStateList = FrameworkUtil.split(stateMapping,",");

		for (int i = 0; i < ocdxActualStateList.size(); i++) {

			StringList pair = FrameworkUtil.split((String)ocdxActualStateList.get(i),":");

			ocdxToActualStateMap.put((String)pair.get(0), FrameworkUtil.split((String)pair.get(1), "|"));

		}
	}

	/**
	 * Counts the objects of a type, or of a comma list of types, that the context user can see.
	 * isIndexSearch picks either a full-text index query, whose hit total is returned, or a
	 * database MQL count, and whereExp must use the syntax of the chosen path. For the type
	 * "Change", the ownership clause is replaced by an owner-or-originator clause limited to
	 * recently modified objects. isTaxonomyChartRequest changes how types are matched in the index
	 * and how filters are joined in the database path.
	 */
	public long getObjectCount(Context context, String type, String whereExp, boolean isTaxonomyChartRequest) throws Exception {
		long count = 0l;
        if(isIndexSearch){

        // use index search
        StringBuilder iquery=new StringBuilder();
        String iwhereExp = "";
        
        if ("Change".equalsIgnoreCase(type)){
            // The look-back window in days comes from the user's preference_MyViewPreference
            // property, or from emxEngineeringCentral.MyView.DefaultNoOfDays when that is empty.
            // It must parse as an integer.
            String days = PropertyUtil.getAdminProperty(context, TYPE_PERSON, context.getUser(), "preference_MyViewPreference");
            if ("".equals(days))
            	days = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays");
               String partOwnerExp = new StringBuilder(100).append("(").append("owner").append(":\"").append(context.getUser()).append("\" OR ").append("originator").append(":\"").append(context.getUser()).append("\")").toString();
                // With a window of 30 days, the clause asks for a [ds6w:modified] value later than
                // the M/D/YYYY date 30 days before today, as formatted by getDateAfter.
                String whereClause_ = " AND ([ds6w:modified] > \""+getDateAfter(Integer.parseInt(days))+"\")";
            iwhereExp=partOwnerExp+whereClause_;
        }else{
            // whereExp is appended straight after the ownership clause, with nothing inserted
            // between them, so each filter starts with its own AND.
            if (UIUtil.isNotNullAndNotEmpty(whereExp)) { 
                iwhereExp = iownerWhereExpr + whereExp;
             }else{
                iwhereExp = iownerWhereExpr;
            }
        }
            
        // In taxonomy mode, each type becomes a flattenedtaxonomies match. For example, "A,B"
        // gives (flattenedtaxonomies:"types/A" OR flattenedtaxonomies:"types/B").
        String aTypes[] = type.split(","); 
        
        if(isTaxonomyChartRequest){
        iquery.append("(").append("flattenedtaxonomies:\"types/").append(aTypes[0]);
        for (int i=1;i<= aTypes.length - 1;i++) {
            iquery.append("\" OR ").append("flattenedtaxonomies:\"types/").append(aTypes[i]);
        }
        iquery.append("\")");
        }else{
            // Otherwise each type is an exact [ds6w:type] match. "A,B" gives ([ds6w:type]:"A" OR
            // [ds6w:type]:"B"), and a single type A gives ([ds6w:type]:"A").
            if(aTypes.length > 1){
                iquery.append("(");
                for (int i=0;i< aTypes.length - 1;i++) {
                       iquery.append("[ds6w:type]:").append("\"").append(aTypes[i]).append("\"").append(" OR ");
                      
                } 
               iquery.append("[ds6w:type]:").append("\"").append(aTypes[aTypes.length - 1]).append("\"").append(")");
                
            }
             else{
                iquery.append("([ds6w:type]:").append("\"").append(type).append("\"").append(")");
            }
        }
        // The vault pattern is split on commas and the parts are OR-ed, so "v1,v2" adds AND (vault
        // :"v1" OR vault:"v2").
        String iVaultString = VaultUtil.getSearchVaultPattern(context);
        String vaultPatern[] = iVaultString.split(",");
        iquery.append(" AND (");
        for (int i=0; i < vaultPatern.length - 1;i++){
            iquery.append("vault :").append("\"").append(vaultPatern[i]).append("\"").append(" OR ");
        }
        iquery.append("vault:").append("\"").append(vaultPatern[vaultPatern.length - 1]).append("\"").append(")");
        iquery.append(" AND ").append(iwhereExp);
        
        // Only the hit total is read, so the ordering and start offset do not change the count.
        // The query is sent to the one source listed below.
        SearchQueryParam param = new SearchQueryParam();
        param.setQuery(iquery.toString());
        param.setOrderBy(Order.desc);
        param.setLabel("Query Part From Index");
        param.setStart(0);
        List<String> sources = new ArrayList<String>();
        sources.add("3dspace");
        param.setSource(sources);
        
        CVSearch search = new CVSearch(context);
        count = search.run(param).infos.nhits;
        }else{
        
		// Database path: the where clause is built from the same pieces as in the index path, but
		// in MQL syntax.
		if ("Change".equalsIgnoreCase(type)) {
			String days = PropertyUtil.getAdminProperty(context, TYPE_PERSON, context.getUser(), "preference_MyViewPreference");
			if ("".equals(days)) {
				days = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays");
			}
			String partOwnerExp = new StringBuilder(100).append("(").append("owner").append("=='").append(context.getUser()).
					append("' || ").append(DomainConstants.SELECT_ORIGINATOR).append("=='").append(context.getUser()).
					append("') && ").append("modified").append(">='").append(getDateAfter(Integer.parseInt(days))).append("'").toString();
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				// For a taxonomy request, the extra filter is OR-ed with the user clause instead
				// of AND-ed, so it widens rather than narrows the match. With whereExp "X", a
				// taxonomy request gives "(owner=='u' || originator=='u') && modified>='d' ||
				// (X)".
				whereExp = partOwnerExp + ((isTaxonomyChartRequest)?" || (":" && (")+ whereExp  + ")";
			} else {
				whereExp = partOwnerExp;
			}
		} else {
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				// Other types follow the same joining rule: ownerWhereExpr && X, or ownerWhereExpr
				// || X for a taxonomy request.
				whereExp = ownerWhereExpr  + ((isTaxonomyChartRequest)?" || ":" && ") + whereExp;
			} else {
				whereExp = ownerWhereExpr;
			}
		}
		// An empty type gives 0 without running a query. This is how an empty versioned or
		// non-versioned specification group counts as nothing on this path.
		if (UIUtil.isNotNullAndNotEmpty(type)) {
			String vault = VaultUtil.getSearchVaultPattern(context);
			count = Long.parseLong(MqlUtil.mqlCommand(context, countQuery, new String[] { SELECT_COUNT, type, "*", "*", vault, whereExp }));
		}
        
        }
		return count;
	}
	
	/**
	 * Renders one count tile: a large number that opens expandURL through openURLInDetailsBOM when
	 * clicked, plus a search-criteria icon for some colors. The type argument is used as the CSS
	 * color; a zero count forces grey, and an empty type gives blue.
	 */
	public String getCountHTML(Context context, long expandCount, String expandURL, String messageKey, String type) throws Exception {
		StringBuilder chartValues = new StringBuilder(1000);
		String color = expandCount == 0 ? "grey" : (UIUtil.isNotNullAndNotEmpty(type) ? type : "blue");
		
		String message = UIUtil.isNotNullAndNotEmpty(messageKey) ? messageKey : "emxEngineeringCentral.Label.Counts";
		String searchTooltip= PartMgtUtil.getDisplayPropertyValue(context, "emxEngineeringCentral.Subheader.SearchCriteria",
				"emxEngineeringCentralStringResource");
		 
		// Counts of 100000 or more are shown as "100K+", but the click handler still receives the
		// exact count.
		if(expandCount>=100000)
		chartValues.append("<div class=\"data\" id=\"count\" style=\"font-size: 25pt;color:").append(color).append(";\"").append(" onclick=\"openURLInDetailsBOM('").append(expandURL).append("',").append(expandCount).append(",").append("'").append(color).append("'").append(")\">") .append("100K+").append(
				"</div>");
		
		else
		
		chartValues.append("<div class=\"data\" id=\"count\" style=\"font-size: 25pt;color:").append(color).append(";\"").append(" onclick=\"openURLInDetailsBOM('").append(expandURL).append("',").append(expandCount).append(",").append("'").append(color).append("'").append(")\">") .append(expandCount).append(
				"</div>");

		// The search-criteria icon appears only on green, maroon and blue tiles. As
		// getCountDataForENGCharts calls this, that means the part, specification and
		// reference-document tiles with a non-zero count, and never the red change tile.
		if(color.equals("green") || color.equals("maroon") || color.equals("blue"))
			chartValues.append("<div class=\"filter_img\"> <img src=\"../common/images/iconActionShowSearchCriteria.png\" title=\"").append(searchTooltip)
			.append("\" onclick='javascript:openSearchCriteria(\"").append(color)
			.append("\")'>").append("</div>");
		
		return chartValues.toString();
	}

	/**
	 * Adds the user clause to whereExp, fetches objects of the type, and keeps the result in
	 * mapCacheData. For the literal type names "Change Order" and "Change Action", the clause is
	 * owner or originator plus a recent-modification window. For other types it is the ownership
	 * clause, joined to whereExp with && or, for taxonomy requests, with ||.
	 */
	private MapList getCacheObjects(Context context, String type, String whereExp, StringList fetchAttributes,boolean isTaxonomyChartRequest) throws Exception {
		if ("Change Order".equalsIgnoreCase(type) || "Change Action".equalsIgnoreCase(type)) {
			String days = PropertyUtil.getAdminProperty(context, TYPE_PERSON, context.getUser(), "preference_MyViewPreference");
			if ("".equals(days)) {
				days = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays");
			}
			String partOwnerExp = new StringBuilder(100).append("(").append("owner").append("=='").append(context.getUser()).
					append("' || ").append(DomainConstants.SELECT_ORIGINATOR).append("=='").append(context.getUser()).
					append("') && ").append("modified").append(">='").append(getDateAfter(Integer.parseInt(days))).append("'").toString();
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				whereExp = partOwnerExp + ((isTaxonomyChartRequest)?" || (":" && (")+ whereExp  + ")";
			} else {
				whereExp = partOwnerExp;
			}
		} else {
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				whereExp = ownerWhereExpr  + ((isTaxonomyChartRequest)?" || ":" && ") + whereExp;
			} else {
				whereExp = ownerWhereExpr;
			}
		}
		// The cache key is only the type, so the where clause takes effect only on the first call
		// for that type. Later calls get a new MapList built from the cached entry.
		if(mapCacheData.get(type) == null) {
			MapList list = DomainObject.findObjects(context, type, "*", whereExp, fetchAttributes);
			mapCacheData.put(type, new MapList(list));
			return list;
		}
		return new MapList(mapCacheData.get(type));
	}

	public MapList getPartForCharts(Context context) throws Exception {
		// current.duration is the time spent in the current state, which getAgeInWeeks reads as
		// seconds to choose the week bucket.
		StringList fetchAttributes = StringList.create(new String[] { SELECT_ID, SELECT_CURRENT, "policy", "current.duration" });
		return getCacheObjects(context, TYPE_PART, partWhereExpr, fetchAttributes,false);
	}
	
	public MapList getChangeOrderForCharts(Context context) throws Exception {
		StringList fetchAttributes = StringList.create(new String[] { SELECT_ID, SELECT_CURRENT, ChangeConstants.SELECT_ATTRIBUTE_SEVERITY, "policy" });
		// No extra filter is passed, so only the user clause chosen in getCacheObjects applies.
		return getCacheObjects(context, ChangeConstants.TYPE_CHANGE_ORDER, null, fetchAttributes,false);
	}

	/**
	 * Gathers the change actions the context user owns, contributes to or reviews, using a set so
	 * that an action appearing in several roles is read once. Each one is then read by id and kept
	 * only if it was modified after the start of the day the look-back window begins. For example,
	 * with 30 days, anything modified since midnight 30 days ago is kept. These results bypass
	 * mapCacheData, so every call reads each object again.
	 */
	public MapList getChangeActionForCharts(Context context) throws Exception {
		IChangeActionServices iCA  = ChangeActionFactory.CreateChangeActionFactory();
		Set object_ids = new HashSet();
		Map mapChangeAction = iCA.getChangesForUser(context,  context.getUser());
		if(mapChangeAction!=null){
			ArrayList listOwnerCA = (ArrayList)mapChangeAction.get("Owner");
			ArrayList listContributorCA = (ArrayList)mapChangeAction.get("Contributor");
			ArrayList listReviewerCA = (ArrayList)mapChangeAction.get("Reviewer");

			object_ids.addAll(listOwnerCA);
			object_ids.addAll(listContributorCA);
			object_ids.addAll(listReviewerCA);
		}
		StringList oList = new StringList();
		if(object_ids!=null){
			oList.addAll(object_ids);
		}

		StringList fetchAttributes = new StringList("modified");
		fetchAttributes.add(SELECT_ID);
		fetchAttributes.add(SELECT_CURRENT);

		String days = PropertyUtil.getAdminProperty(context, TYPE_PERSON, context.getUser(), "preference_MyViewPreference");
		if ("".equals(days)) {
			days = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays");
		}
		int num = Integer.parseInt(days);

		MapList filteredMapList = new MapList();
		for(int i=0;i<oList.size();i++){
			DomainObject dobj = DomainObject.newInstance(context,(String)oList.get(i));
			Map map = dobj.getInfo(context, fetchAttributes);
			String modifiedDate = (String)map.get("modified");
			String modifDatTo = getDateAfter(num);
			// Both strings go through the deprecated Date(String) parser. The cutoff has no time
			// part, so it is midnight, and after() is strict, so an object modified exactly at
			// that midnight is dropped.
			Date date1 = new Date(modifiedDate);
			Date date2 = new Date(modifDatTo);
			if(date1.after(date2)){
				filteredMapList.add(map);
			}

		}
		return filteredMapList;


	}

	/**
	 * Returns four HTML tiles in the order parts, specifications, reference documents, changes;
	 * documents come before changes, unlike the order in which the counts are computed. Each
	 * tile's URL opens an indented table of the same objects.
	 */
	public String[] getCountDataForENGCharts(Context context) throws Exception {
		String partURL = "../common/emxIndentedTable.jsp?clearLimitNotice=true&table=ENCEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCPartSearchToolbar&type=type_Part&mode=view&"
				+ "header=emxEngineeringCentral.Common.Parts&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&"
				+ "suiteKey=EngineeringCentral&customSearchCriteria=true&openedFromChart=true"; 
		String specURL = "../common/emxIndentedTable.jsp?clearLimitNotice=true&table=ENCSpecsMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCPartSpecificationSearchToolbar&"
				+ "type=type_CADModel,type_CADDrawing,type_DrawingPrint,type_PartSpecification&mode=view&header=emxEngineeringCentral.Common.Specifications&selection=multiple&freezePane=Name&"
				+ "StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&suiteKey=EngineeringCentral&customSearchCriteria=true&openedFromChart=true"; 
		String refDocURL = "../common/emxIndentedTable.jsp?clearLimitNotice=true&table=ENCReferenceDocumentMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_DOCUMENTS&mode=view&"
				+ "header=emxEngineeringCentral.ECOSummary.ReferenceDocuments&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&"
				+ "suiteKey=EngineeringCentral&openedFromChart=true"; 
		String changeURL = "../common/emxIndentedTable.jsp?clearLimitNotice=true&table=ENCChangeMyEngineeringView&program=enoENGView:findMyViewObjects&toolbar=ENCFullSearchToolbar&type=type_Change&mode=view&"
				+ "header=emxEngineeringCentral.Markup.Change&selection=multiple&freezePane=Name&StringResourceFileId=emxEngineeringCentralStringResource&SuiteDirectory=engineeringcentral&"
				+ "suiteKey=EngineeringCentral&openedFromChart=true";
		long partCount = 0;
		long specCount = 0;
		long refDocCount = 0;
		long changeCount = 0;
		long startTime = 0;
		// This runs outside the try block, so a failure here reaches the caller instead of
		// producing empty tiles.
		Map mPartSpecs = getTypesBasedOnVersionforCharts(context, FrameworkUtil.split(specTypes,","));
		try {
            startTime = System.currentTimeMillis();
			try{
                 // Any exception in the four index counts, even in the last one, drops to the
                 // database block, which redoes all four counts and overwrites any already
                 // gathered.
                 isIndexSearch = true;
                // use index search
				 partCount = getObjectCount(context, TYPE_PART, ipartWhereExpr,true);
                 // Specifications are counted as the sum of two queries: versioned types keep only
                 // non-version objects, and the other types exclude the VPLM_PosResourceRef
                 // policy.
                 specCount = getObjectCount(context, (String)mPartSpecs.get("versionTypes"), ispecWhereExpr,true)+
                                  getObjectCount(context, (String)mPartSpecs.get("nonVersionTypes"), " AND NOT (policy: VPLM_PosResourceRef) ",true);
  			     changeCount = getObjectCount(context, TYPE_CHANGE, null,true);
			     refDocCount = getObjectCount(context, CommonDocument.TYPE_DOCUMENTS, irefDocWhereExpr,true);
				System.out.println("Index results:  partcount = "+partCount+" : spec count = "+specCount+" : changeCount = "+changeCount+" : refDocCount = "+refDocCount);

			}catch(Exception e){
                  isIndexSearch = false;
                // fall back to DB search
				 partCount = getObjectCount(context, TYPE_PART, partWhereExpr,false);
                 specCount = getObjectCount(context, (String)mPartSpecs.get("versionTypes"), specWhereExpr,false)+
                 getObjectCount(context, (String)mPartSpecs.get("nonVersionTypes"), "  policy!= VPLM_PosResourceRef ",false);
  			     // Changes are counted with the taxonomy flag even here; because the filter is
  			     // null, the database path ignores the flag.
  			     changeCount = getObjectCount(context, TYPE_CHANGE, null,true);
			     refDocCount = getObjectCount(context, CommonDocument.TYPE_DOCUMENTS, refDocWhereExpr,false);
				System.out.println("DB results:  partcount = "+partCount+" : spec count = "+specCount+" : changeCount = "+changeCount+" : refDocCount = "+refDocCount);
			}

			long totalTime = System.currentTimeMillis() - startTime;
			partURL = appendLimitAndSubheader(context,partCount,partURL); 
			specURL = appendLimitAndSubheader(context,specCount,specURL);
			refDocURL = appendLimitAndSubheader(context,refDocCount,refDocURL);
			changeURL = appendLimitAndSubheader(context,changeCount,changeURL);
			
			// The fifth argument is the tile color, which getCountHTML also uses to decide whether
			// to add the search-criteria icon.
			String partHTML = getCountHTML(context, partCount, partURL,"emxEngineeringCentral.Common.Parts","green");
			String specHTML = getCountHTML(context, specCount, specURL,"emxEngineeringCentral.Common.Specifications","maroon");
			String changeHTML = getCountHTML(context, changeCount, changeURL,"emxEngineeringCentral.Markup.Change","red");
			String docHTML = getCountHTML(context, refDocCount, refDocURL,"emxEngineeringCentral.ECOSummary.ReferenceDocuments","blue");
			return new String[] { partHTML, specHTML, docHTML,changeHTML };
		} catch(Exception e) {
			e.printStackTrace();
		}
		// Reached only after an exception outside the fallback block, such as one from the
		// database counts or from building the HTML; the caller then gets four empty strings.
		return new String[] { "", "", "", ""};
	}

	/*
	 * This method is used to add the Limit and the current record size information
	 * to the expandURL which will be used by the indented table,
	 * to show the warning notice which will show the current record count and the allowed limit.
	 */
	private static String appendLimitAndSubheader(Context context, Long objectcount,String expandURL)throws Exception{
				// substitutionValue[0] is the number of rows the table will show, capped at the
				// limit, and substitutionValue[1] is the total. With a limit of 1000, a count of
				// 2500 gives "1000" and "2500", a count of 150000 gives "1000" and "100K", and a
				// count of 300 gives "300" twice. The limit property must parse as a long.
				String limit = PartMgtUtil.getPropertyValue(context, "emxEngineeringCentral.MaximumDisplay.QueryLimit");
				String[] substitutionValue = new String[2]; 
				String txtSubhdr="";
				if(objectcount>Long.parseLong(limit)){
					substitutionValue[0]=limit;
					if(objectcount>=100000)
						substitutionValue[1]="100K";
					else
						substitutionValue[1] = String.valueOf(objectcount);
				}else{
					substitutionValue[0]= String.valueOf(objectcount);
					substitutionValue[1] = substitutionValue[0];
				}
				
				txtSubhdr= PartMgtUtil.getMacrosConvertedPropertyValue(context, "emxEngineeringCentral.MyEngViewSubHeader.MaxObjectsCount", 
						substitutionValue, "emxEngineeringCentralStringResource");
				
				expandURL = expandURL+"&QueryLimit="+limit+"&subHeader="+txtSubhdr;
		return expandURL;
	}

	/**
	 * Builds the part, change-order and change-action tallies in one map: state label lists joined
	 * by commas, each with a matching quantity array. Part rows follow the OCDX labels, and any
	 * other label met on a part is appended as a new row. Each part row has 11 week buckets: 0 to
	 * 9 weeks, plus one for 10 weeks or more. Change orders form a 3-row grid of severity by
	 * Formal Change state, and change actions form a single row over the Change Action states
	 * followed by the Cancelled states.
	 */
	public Map<String,String> getStateQuantityDataForENGCharts(Context context) throws Exception {
		Map<String,String> returnMap = new HashMap(9);
		try {
			MapList partList = new MapList();
			MapList changeOrderList = new MapList();
			MapList changeActionList = new MapList();
			partList = getPartForCharts(context);
			changeOrderList = getChangeOrderForCharts(context);
			changeActionList = getChangeActionForCharts(context);

			// A copy of the static ocdxStates list, so any state added in the loop below stays
			// local to this call.
			StringList activeStateListForPart = new StringList(ocdxStates.size());
			activeStateListForPart.addAll(ocdxStates);

			StringList activeStateListForChangeOrder = getStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE);
			StringList activeStateListForChangeAction = getStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION);
			StringList cancelledStates = getStateForPolicy(context, ChangeConstants.POLICY_CANCELLED);
			// Moves the Cancelled policy states to the end of the Change Action list; removing
			// them first keeps a shared name from appearing twice. This is the cached list in
			// stateCache, so repeating the two steps on later calls leaves it unchanged. The
			// stateCA labels read below therefore include these states in the same order.
			activeStateListForChangeAction.removeAll(cancelledStates);
			activeStateListForChangeAction.addAll(cancelledStates);

			// Localized OCDX labels, index-aligned with activeStateListForPart because both come
			// from the parallel OCDX lists.
			StringList activeStateListForPolicy = getI18NStateForPolicy(context, POLICY_OCDX, context.getLocale());

			int[][] quantityCOArray = new int[3][activeStateListForChangeOrder.size()];
			int[] quantityCAArray = new int[activeStateListForChangeAction.size()];

			//Create an array list array for part

			List<List<Integer>> addedCountList = new ArrayList<List<Integer>>(activeStateListForPart.size());

			Iterator partItr = partList.iterator();


			for(int i=0;i<activeStateListForPart.size();i++) {

				List<Integer> innerList = new ArrayList<Integer>(11);
				innerList.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));

				addedCountList.add(innerList);
			}

			while(partItr.hasNext()) {
				Map partMap = (Map)partItr.next();
				String duration = (String)partMap.get(SELECT_CURRENT_DURATION);
				String stateEn = getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), Locale.ENGLISH);
				String i18nState = getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), context.getLocale());

				// A part whose English state label is not among the OCDX labels gets a new row,
				// and its localized label is appended at the same index.
				if(!activeStateListForPart.contains(stateEn)) {
					activeStateListForPart.add(stateEn);
					activeStateListForPolicy.add(getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), context.getLocale()));
					List<Integer> newList1 = new ArrayList<Integer>(11);
					newList1.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
					addedCountList.add(newList1);
				}

				if(!activeStateListForPolicy.contains(i18nState)) {
					activeStateListForPolicy.add(i18nState);
				}

				int index = activeStateListForPart.indexOf(stateEn);
				//get the inner list based on the index and increment it accordingly
				List <Integer>list = addedCountList.get(index);			

				//calculate age based on duration
				int ageInWeeks = getAgeInWeeks(context,duration);

				// Example: a duration of 1300000 seconds gives 1300000 / 604800 = 2 whole weeks,
				// so bucket 2 of the state's row goes up by one. Removing and re-adding at the
				// same index replaces the value without shifting its neighbours, and the row is
				// then put back at its own index.
				int incrementedCount = list.get(ageInWeeks);

				incrementedCount += 1;

				list.remove(ageInWeeks);

				list.add(ageInWeeks,incrementedCount);

				addedCountList.remove(index);

				addedCountList.add(index,list);
			}


			for (Iterator coIterator = changeOrderList.iterator(); coIterator.hasNext();) {
				Map changeOrderMap = (Map)coIterator.next();
				String severity = (String)changeOrderMap.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				String state = (String)changeOrderMap.get(SELECT_CURRENT);
				// Rows follow severityList order and columns follow the Formal Change state order.
				// A change order whose severity or state is outside those lists is skipped.
				int severityIndex = severityList.indexOf(severity);
				int stateIndex = activeStateListForChangeOrder.indexOf(state);
				if (severityIndex < 0 || stateIndex < 0) {
					continue;
				}
				quantityCOArray[severityIndex][stateIndex]++;
			}

			for (Iterator caIterator = changeActionList.iterator(); caIterator.hasNext();) {
				Map changeActionMap = (Map)caIterator.next();
				String state = (String)changeActionMap.get(SELECT_CURRENT);
				// Each change action's state is looked up in the reordered Change Action list to
				// pick its slot.
				quantityCAArray[activeStateListForChangeAction.indexOf(state)]++;
			}
			// Keys ending in En carry English labels for matching, and the others carry localized
			// labels for display. quantityPart looks like "[[1, 0, ...],[0, 2, ...]]", with rows
			// in the order of statePartEn.
			returnMap.put("statePartEn", FrameworkUtil.join(activeStateListForPart, ","));
			returnMap.put("statePart", FrameworkUtil.join(activeStateListForPolicy, ","));
			returnMap.put("quantityPart", getArrayListToString(addedCountList));

			returnMap.put("stateCOEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, Locale.ENGLISH), ","));
			returnMap.put("stateCO", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale()), ","));
			returnMap.put("quantityCO", getArrayToString(quantityCOArray));

			returnMap.put("stateCAEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, Locale.ENGLISH), ","));
			returnMap.put("stateCA", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, context.getLocale()), ","));
			returnMap.put("quantityCA", Arrays.toString(quantityCAArray));

		} catch (Exception e) {
			// On failure, the map holds whatever entries were put before the exception.
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * 604800 is the number of seconds in a week (7 × 24 × 3600), and integer division drops any
	 * partial week. An empty duration counts as 0, and anything from 10 weeks up falls into bucket
	 * 10. For example, 8000000 seconds is 13 weeks and goes to bucket 10. The result therefore
	 * stays within 0..10 and indexes the 11-slot rows.
	 */
	private int getAgeInWeeks(Context context, String seconds) throws Exception {

		long age = UIUtil.isNotNullAndNotEmpty(seconds) ? Long.parseLong(seconds)/604800 : 0;
		int  ageinweeks = (int) (age>=10 ? 10 : age);
		return ageinweeks;
	}
	/**
	 * Joins the rows into "[[r0],[r1],[r2]]", with each row in Arrays.toString form, for example
	 * "[[1, 0],[0, 2],[0, 0]]".
	 */
	private String getArrayToString(int[][] array) throws Exception {
		StringBuilder sb = new StringBuilder(1000);
		sb.append("[");
		for (int i = 0; i < array.length; i++) {
			sb.append(Arrays.toString(array[i]));
			String term = (i == array.length - 1 ? "]" : ",");
			sb.append(term);
		}
		return sb.toString();
	}
	/**
	 * Same layout as getArrayToString, but for list rows, using List.toString for each row.
	 */
	private String getArrayListToString(List<List<Integer>> inputList) throws Exception {
		StringBuilder sb = new StringBuilder(1000);
		sb.append("[");
		for (int i = 0; i < inputList.size(); i++) {
			sb.append(inputList.get(i).toString());
			String term = (i == inputList.size() - 1 ? "]" : ",");
			sb.append(term);
		}
		return sb.toString();
	}


	/**
	 * The limit comes from QueryLimit, then initialQueryLimit, then the
	 * emxEngineeringCentral.MaximumDisplay.QueryLimit property, whichever is first non-empty. It
	 * is then converted by PartMgtUtil.getValueInShort.
	 */
	private int getQueryLimit(Context context, Map reqMap) throws MatrixException{
		String queryLimit = (String)reqMap.get("QueryLimit");
		if(PartMgtUtil.isNullOrEmpty(queryLimit)) {
			String advSearchQueryLimit = (String)reqMap.get("initialQueryLimit");
			queryLimit = PartMgtUtil.isNullOrEmpty(advSearchQueryLimit) ? EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MaximumDisplay.QueryLimit") : advSearchQueryLimit;
		}
		return PartMgtUtil.getValueInShort(queryLimit);
	}

	/**
	 * "Type" wins when present. Otherwise sSelType is used when sFromExportToExcel is "True" in
	 * any letter case, and "type" is used in every other case.
	 */
	private String getSelectedType(Map reqMap){
		String type = (String)reqMap.get("Type");
		String sType = "True".equalsIgnoreCase((String)reqMap.get("sFromExportToExcel")) ? (String)reqMap.get("sSelType")
				: (String)reqMap.get("type");
		return PartMgtUtil.isNullOrEmpty(type) ? sType : type;
	}

	/**
	 * Checks in this order: a name containing the change order or change action type gives
	 * ChangeView; an exact case-insensitive match with TYPE_DOCUMENTS gives ReferenceDocumentView;
	 * a name containing the CAD model type gives SpecificationView; anything else gives PartView.
	 * The substring checks let a comma list of types match.
	 */
	private String getEngineeringView(String type){
		if(type.indexOf(ChangeConstants.TYPE_CHANGE_ORDER) > -1 || type.indexOf(ChangeConstants.TYPE_CHANGE_ACTION) > -1) {
			return "ChangeView";
		}else if(CommonDocument.TYPE_DOCUMENTS.equalsIgnoreCase(type)) {
			return "ReferenceDocumentView";
		}else if(type.indexOf(DomainConstants.TYPE_CAD_MODEL) > -1) {
			return "SpecificationView";
		}
		return "PartView";
	}

	/**
	 * Returns the objects behind one chart cell. The request gives the type, the clicked state
	 * label, an age bucket and a severity index. These become refinements for the view chosen by
	 * getEngineeringView, run through the Indexed service when SearchEngine is "Indexed" and
	 * through the RealTime service otherwise.
	 */
	public MapList getFilteredChartData(Context context, Map reqMap) throws Exception {
		// Retrieve Parameter values
		String type = (String)reqMap.get("type");
		String state = (String)reqMap.get("state");
		String ageInWeeks = (String)reqMap.get("age");
		String severity = (String)reqMap.get("severity");
		String searchEngine = (String)reqMap.get("SearchEngine");
		IMyEngineeringViewService service = "Indexed".equalsIgnoreCase(searchEngine) ? IMyEngineeringViewService.getService(context, "Indexed") : IMyEngineeringViewService.getService(context, "RealTime");
		String sType = getSelectedType(reqMap);
		String strView = getEngineeringView(sType);
		// Fill the Engineering Refinements
		IEngineeringViewRefinements service_refinements = IEngineeringViewRefinements.getService(context, strView);

		service_refinements.setObjectSelect(context, new String[] { SELECT_ID, SELECT_CURRENT, SELECT_CURRENT_DURATION, ChangeConstants.SELECT_ATTRIBUTE_SEVERITY });
		service_refinements.setQueryLimit(getQueryLimit(context, reqMap));
		service_refinements.setType(context, new String[] { sType });
		if(UIUtil.isNotNullAndNotEmpty(state)){
			StringList actualStates = new StringList();
			// Part chart labels are mapped through the OCDX property map, and change labels
			// through the map built from the change policies. A label with no mapping is used as
			// the state name itself.
			if(type.indexOf(TYPE_PART) > -1){
				actualStates = ocdxToActualStateMap.get(state);
			}else if(type.indexOf(TYPE_CHANGE) > -1){
				actualStates = ocdxToActualStateMapForChange.get(state);
			}
			if(actualStates == null || actualStates.isEmpty()){
				actualStates = new StringList(state);
			}
			service_refinements.setState(context, (String[]) actualStates.toArray(new String[0]));
		}
		if(UIUtil.isNotNullAndNotEmpty(ageInWeeks)){
			service_refinements.setAgeInWeeks(Integer.parseInt(ageInWeeks));
		}
		if(UIUtil.isNotNullAndNotEmpty(severity)){
			// The severity parameter is the row index from the change-order grid: 0, 1 or 2
			// becomes the English Low, Medium or High label. Setting it also turns on the
			// change-order trimming below.
			int sev = Integer.parseInt(severity);
			severity = (String)severityList.get(sev);
			service_refinements.setSeverity(severity);
		}

		MapList filteredList = new MapList();
		filteredList	= service.getObjects(context, service_refinements);

		// For a change-order request with a severity, two kinds of result are removed. Formal
		// Change orders not in the Propose state are removed when the clicked label is the Propose
		// label. Orders of any other policy are removed when the clicked label is the Prepare
		// label. Each order checked costs one policy read.
		if(type.indexOf(ChangeConstants.TYPE_CHANGE_ORDER) > -1 && UIUtil.isNotNullAndNotEmpty(severity)) {

			for (Iterator coIterator = filteredList.iterator(); coIterator.hasNext();) {
				Map changeOrderMap = (Map)coIterator.next();
				String coPolicy = DomainObject.newInstance(context, (String)changeOrderMap.get("id")).getInfo(context, DomainObject.SELECT_POLICY); 
				String coCurrentState = (String)changeOrderMap.get(SELECT_CURRENT);
				if((ChangeConstants.POLICY_FORMAL_CHANGE.equalsIgnoreCase(coPolicy) && state.equalsIgnoreCase(sCOStateDraft) && !ChangeConstants.STATE_FORMALCHANGE_PROPOSE.equalsIgnoreCase(coCurrentState))
						|| (!ChangeConstants.POLICY_FORMAL_CHANGE.equalsIgnoreCase(coPolicy) && state.equalsIgnoreCase(sCOStateEvaluate)))
					coIterator.remove();

			}
		}
		// Above 32000 objects, the user gets the emxEngineeringCentral.Alert.checkInitialLoadLimit
		// notice through MQL, and an empty list is returned instead of the results.
		if(filteredList.size() > 32000) {
			String tempAlertLimit = EnoviaResourceBundle.getProperty(context, "emxEngineeringCentralStringResource", context.getLocale(),
			"emxEngineeringCentral.Alert.checkInitialLoadLimit");
			MqlUtil.mqlCommand(context,"notice $1", new String[] {tempAlertLimit});
			filteredList = new MapList();
		}
		return filteredList;

	}

	/**
	 * Fetches objects through mapCacheData like getCacheObjects and shares its cache, so whichever
	 * of the two runs first for a type fixes the list both return. For the change order and change
	 * action types, a non-empty whereExp is replaced by an owner-or-originator clause. For the
	 * part type, the manufacturing-policy filter is added on the first fetch.
	 */
	private MapList getCacheObjectsData(Context context, String type, String whereExp, StringList fetchAttributes,boolean isTaxonomyChartRequest) throws Exception {
		if (ChangeConstants.TYPE_CHANGE_ORDER.equalsIgnoreCase(type) || ChangeConstants.TYPE_CHANGE_ACTION.equalsIgnoreCase(type)) {
			String partOwnerExp = new StringBuilder(100).append("(").append("owner").append("=='").append(context.getUser()).
					append("' || ").append(DomainConstants.SELECT_ORIGINATOR).append("=='").append(context.getUser()).
					append("') && ").append("modified").append(">='").append(EnoviaResourceBundle.getProperty(context, "emxEngineeringCentral.MyView.DefaultNoOfDays")).append("'").toString();
			if (UIUtil.isNotNullAndNotEmpty(whereExp)) {
				whereExp = partOwnerExp;
			}
		}

		if(mapCacheData.get(type) == null) {
			if(type.equalsIgnoreCase(TYPE_PART))
				whereExp = whereExp + " && " +  partWhereExpr;
			MapList list = DomainObject.findObjects(context, type, "*", whereExp, fetchAttributes);
			mapCacheData.put(type, new MapList(list));
			return list;
		}
		return new MapList(mapCacheData.get(type));
	}

	/**
	 * Goes back num days, then writes the month (1-based), the day of month, and the
	 * year. Example: when the shifted day is the 10th of month 3, the result is "3/10/" followed by
	 * the year.
	 */
	public String getDateAfter(int num) {
		// Subtracting through the calendar rolls back across month and year ends; for example, 10
		// days before the 5th of a month gives a date late in the previous month. An input of 0
		// gives today, and no zero padding is added.
		GregorianCalendar gc = new GregorianCalendar();
		Date firstDate = new Date();
		gc.setTime(firstDate);
		gc.add(Calendar.DATE, 0-num);
		String modifiedDate = (gc.get(gc.MONTH)+1)+"/"+gc.get(gc.DAY_OF_MONTH)+"/"+gc.get(gc.YEAR);
		return modifiedDate;
	}

	/**
	 * Splits the given types by the Is Version Object attribute read from each type definition:
	 * "True" in any letter case puts the type in versionTypes, and anything else in
	 * nonVersionTypes. Each entry holds the comma-joined names, or an empty string when the group
	 * is empty. One MQL call is made per type.
	 */
	private Map getTypesBasedOnVersionforCharts(Context context, StringList typeList) throws Exception{
		Map partSpecMap = new HashMap();
		StringList nonVersionTypeList = new StringList();
		StringList versionTypeList = new StringList();

		int noOfPartSpecTypes = typeList == null ? 0 : typeList.size();

		for(int i=0; i<noOfPartSpecTypes; i++) {
			String isVersionTypes = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", new String[] {(String)typeList.get(i), "attribute[Is Version Object]"});
			if("True".equalsIgnoreCase(isVersionTypes)) {
				versionTypeList.add((String)typeList.get(i));
			} else {
				nonVersionTypeList.add((String)typeList.get(i));
			}
		}
		partSpecMap.put("versionTypes", versionTypeList.size()>0 ? versionTypeList.join(",") : "");
		partSpecMap.put("nonVersionTypes", (nonVersionTypeList.size()>0)? nonVersionTypeList.join(",") : "");

		return partSpecMap;
	}

	/**
	 * Tallies the user's change orders into a 3-row grid, with one row per severity in
	 * severityList order and one column per Formal Change state. Labels are joined by "-" rather
	 * than the commas used in getStateQuantityDataForENGCharts.
	 */
	public Map<String,String> getDataforCOCharts(Context context) throws Exception {
		Map<String,String> returnMap = new HashMap(9);
		try {
			MapList changeOrderList = new MapList();
			changeOrderList = getChangeOrderForCharts(context);

			StringList activeStateListForChangeOrder = getStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE);

			int[][] quantityCOArray = new int[3][activeStateListForChangeOrder.size()];

			for (Iterator coIterator = changeOrderList.iterator(); coIterator.hasNext();) {
				Map changeOrderMap = (Map)coIterator.next();
				String severity = (String)changeOrderMap.get(ChangeConstants.SELECT_ATTRIBUTE_SEVERITY);
				String state = (String)changeOrderMap.get(SELECT_CURRENT);
				String policy = (String)changeOrderMap.get(SELECT_POLICY);
				// A change order whose severity or state is outside those lists is skipped.
				if (severityList.indexOf(severity) < 0) {
					continue;
				}
				// fast track changes in Prepare are counted in the first state
				if(ChangeConstants.POLICY_FASTTRACK_CHANGE.equalsIgnoreCase(policy)&&(ChangeConstants.STATE_FASTTRACKCHANGE_PREPARE.equalsIgnoreCase(state))){
					quantityCOArray[severityList.indexOf(severity)][0]++;
				}
				else if (activeStateListForChangeOrder.indexOf(state) >= 0)
					quantityCOArray[severityList.indexOf(severity)][activeStateListForChangeOrder.indexOf(state)]++;

			}
			returnMap.put("stateCOEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, Locale.ENGLISH), "-"));
			returnMap.put("stateCO", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_FORMAL_CHANGE, context.getLocale()), "-"));
			returnMap.put("quantityCO", getArrayToString(quantityCOArray));


		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}



	/**
	 * Tallies the user's recent change actions over the Change Action states followed by the
	 * Cancelled states, with labels joined by "-". It reorders the cached Change Action list the
	 * same way getStateQuantityDataForENGCharts does, so the labels read afterwards line up with
	 * the counts.
	 */
	public Map<String,String> getDataforCACharts(Context context) throws Exception {
		Map<String,String> returnMap = new HashMap(9);
		try {

			MapList changeActionList = new MapList();
			changeActionList = getChangeActionForCharts(context);

			StringList activeStateListForChangeAction = getStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION);
			StringList cancelledStates = getStateForPolicy(context, ChangeConstants.POLICY_CANCELLED);
			activeStateListForChangeAction.removeAll(cancelledStates);
			activeStateListForChangeAction.addAll(cancelledStates);



			int[] quantityCAArray = new int[activeStateListForChangeAction.size()];

			for (Iterator caIterator = changeActionList.iterator(); caIterator.hasNext();) {
				Map changeActionMap = (Map)caIterator.next();
				String state = (String)changeActionMap.get(SELECT_CURRENT);
				quantityCAArray[activeStateListForChangeAction.indexOf(state)]++;
			}
			returnMap.put("stateCAEn", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, Locale.ENGLISH), "-"));
			returnMap.put("stateCA", FrameworkUtil.join(getI18NStateForPolicy(context, ChangeConstants.POLICY_CHANGE_ACTION, context.getLocale()), "-"));
			returnMap.put("quantityCA", Arrays.toString(quantityCAArray));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}

	/**
	 * Same as getArrayListToString but separates rows with "-", giving for example "[[1, 0]-[0,
	 * 2]]"; the commas inside each row remain.
	 */
	private String getArrayListToStringPart(List<List<Integer>> inputList) throws Exception {
		StringBuilder sb = new StringBuilder(1000);
		sb.append("[");
		for (int i = 0; i < inputList.size(); i++) {
			sb.append(inputList.get(i).toString());
			String term = (i == inputList.size() - 1 ? "]" : "-");
			sb.append(term);
		}
		return sb.toString();
	}

	/**
	 * Builds only the part tally of getStateQuantityDataForENGCharts, with the same 11 week
	 * buckets and the same row-append rule. Labels are joined with "-" and rows are formatted
	 * through getArrayListToStringPart.
	 */
	public Map<String,String> getStateDataforChartsPart(Context context) throws Exception {
		Map<String,String> returnMap = new HashMap(9);
		try {
			MapList partList = new MapList();
			partList = getPartForCharts(context);

			// Same copy of the static ocdxStates list as in getStateQuantityDataForENGCharts.
			StringList activeStateListForPart = new StringList(ocdxStates.size());
			activeStateListForPart.addAll(ocdxStates);

			StringList activeStateListForPolicy = getI18NStateForPolicy(context, POLICY_OCDX, context.getLocale());

			//Create an array list array for part

			List<List<Integer>> addedCountList = new ArrayList<List<Integer>>(activeStateListForPart.size());

			Iterator partItr = partList.iterator();


			for(int i=0;i<activeStateListForPart.size();i++) {

				List<Integer> innerList = new ArrayList<Integer>(11);
				innerList.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0)); 

				addedCountList.add(innerList);
			}

			while(partItr.hasNext()) {
				Map partMap = (Map)partItr.next();
				String duration = (String)partMap.get(SELECT_CURRENT_DURATION);
				String stateEn = getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), Locale.ENGLISH);
				String i18nState = getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), context.getLocale());

				if(!activeStateListForPart.contains(stateEn)) {
					activeStateListForPart.add(stateEn);
					activeStateListForPolicy.add(getI18NStateName(context, (String)partMap.get(SELECT_CURRENT), (String)partMap.get(SELECT_POLICY), context.getLocale()));
					List<Integer> newList1 = new ArrayList<Integer>(11);
					newList1.addAll(Arrays.asList(0,0,0,0,0,0,0,0,0,0,0));
					addedCountList.add(newList1);
				}

				if(!activeStateListForPolicy.contains(i18nState)) {
					activeStateListForPolicy.add(i18nState);
				}

				int index = activeStateListForPart.indexOf(stateEn);
				//get the inner list based on the index and increment it accordingly
				List <Integer>list = addedCountList.get(index);

				//calculate age based on duration
				int ageInWeeks = getAgeInWeeks(context,duration);

				// Same increment as in getStateQuantityDataForENGCharts: the row value is unboxed,
				// raised by one and written back to the same bucket.
				int incrementedCount = new Integer(list.get(ageInWeeks));

				incrementedCount = incrementedCount+1;

				list.remove(ageInWeeks);

				list.add(ageInWeeks,incrementedCount);

				addedCountList.remove(index);

				addedCountList.add(index,list);
			}

			returnMap.put("statePartEn", FrameworkUtil.join(activeStateListForPart, "-"));
			returnMap.put("statePart", FrameworkUtil.join(activeStateListForPolicy, "-"));
			returnMap.put("quantityPart", getArrayListToStringPart(addedCountList));

		} catch (Exception e) {
			e.printStackTrace();
		}
		return returnMap;
	}



}
