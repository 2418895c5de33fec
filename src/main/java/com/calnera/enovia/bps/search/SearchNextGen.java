/*
 * Turns the parameters of one search request into a single JSON refinement object for the SnN
 * search. The constructor reads every parameter into supportedParamMap and decides
 * isRedirectToSnN, and getRefinementForSnN then reads that map to add table columns, sort order,
 * selection mode, a precondition query string, include and exclude id lists and advanced-search
 * predicates. The query string comes from generateUQL, which parses the field parameter into
 * ParseFieldParam terms and maps each name to its indexed name. It can also add results of
 * programs named in the parameters as "program:method" and run through JPO.invoke. resourceIn,
 * resourceNotIn, includeEmpty, types and some map keys are filled as side effects during
 * getRefinementForSnN, so the order of its steps matters.
 */
package com.calnera.enovia.bps.search;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.BPSJsonObjectBuilder;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.framework.ui.UIFullSearchConstants;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UISearchUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.config.Config;
import com.calnera.search.index.config.DataModelConfig;
import com.calnera.search.index.config.Field;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonValue;
import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class resolves parameters passed via url and convert data into required
 * format for BPS API parameters.
 */
public class SearchNextGen implements UIFullSearchConstants {
	/**
	 * Enumeration of the request parameter names; it is read to the end once, by redirectToSnN
	 * during construction.
	 */
	private Enumeration reqParams;

	// Unsupported parameters; any of them in the request disables the redirect to SnN
	private enum unsupportedParams {

	}

	/**
	 * Holds every request parameter by name, plus derived keys: "field_actual" (the field value
	 * before symbolic names are converted), "RequestValuesMap", and "form" when a Person type sets
	 * it. The whole map is handed to the helper classes and packed as arguments for every JPO
	 * call, so keys added here are visible to those programs.
	 */
	private Map supportedParamMap = new HashMap();
	private Context context;
	private HttpServletRequest request;
	/**
	 * Decided once in the constructor; when false, getRefinementForSnN adds nothing and returns an
	 * empty object.
	 */
	private boolean isRedirectToSnN;
	/**
	 * Set by getParsedFieldValue to the actual type names of the field value; getActualParamVal
	 * then uses it to resolve CURRENT state names, so it must be set before CURRENT terms are
	 * converted.
	 */
	private String types = new String();
	/**
	 * Ids that results must not contain; filled by getPhysicalIdFromOIDs from the exclude program
	 * and from txtExcludeOIDs.
	 */
	private JsonArrayBuilder resourceNotIn = Json.createArrayBuilder();
	/**
	 * Ids that results are limited to; filled by getPhysicalIdFromOIDs, or with the single literal
	 * entry "OBJECTID" when the include program returns nothing.
	 */
	private JsonArrayBuilder resourceIn = Json.createArrayBuilder();
	private JsonArrayBuilder sourceArray = Json.createArrayBuilder();
	/**
	 * Becomes true only when the include program returns an empty list; getRefinementForSnN then
	 * skips both exclude lists.
	 */
	private boolean includeEmpty = false;

	public boolean getRedirectToSnN() {
		return isRedirectToSnN;
	}

	/**
	 * The fields are assigned before redirectToSnN runs, because that method reads reqParams,
	 * request and context.
	 */
	public SearchNextGen(Context context, HttpServletRequest request, Enumeration reqParams) throws Exception {
		this.reqParams = reqParams;
		this.context = context;
		this.request = request;
		isRedirectToSnN = redirectToSnN();
	}

	/**
	 * Copies the request parameters into supportedParamMap and returns false if
	 * any unsupported parameter is present.
	 */
	private boolean redirectToSnN() throws Exception {
		// Starts true; a parameter whose name matches an unsupportedParams constant, ignoring
		// case, clears it. The loop keeps going after that, so every parameter is still copied
		// into the map.
		boolean redirectToSnN = true;

		while (reqParams.hasMoreElements()) {
			String paramName = (String) reqParams.nextElement();
			String paramValue = Request.getParameter(request, paramName);
			unsupportedParams[] unSuppPramList = unsupportedParams.values();
			for (unsupportedParams param : unSuppPramList) {
				if (paramName.equalsIgnoreCase(param.name())) {
					redirectToSnN = false;
				}
			}

			// For "field", the raw value is kept under "field_actual" and the converted value
			// replaces it under "field". getFieldSeperator receives the map as filled so far, so
			// it only holds parameters that were enumerated before field.
			if (paramName.equalsIgnoreCase("field")) {
				String fieldSaperator = UISearchUtil.getFieldSeperator(context, (HashMap) supportedParamMap);
				supportedParamMap.put("field_actual", paramValue);
				paramValue = UISearchUtil.convertSymbolicNames(context, paramValue, fieldSaperator);
			}
			supportedParamMap.put(paramName, paramValue);
		}
		return redirectToSnN;

	}

	/**
	 * Builds the refinement object only when isRedirectToSnN is set. Keys are added in a fixed
	 * order: filters, columns, precondition flag, mode, title, sort, precond, id lists,
	 * recent-search types, source, advanced search. Later steps rely on side effects of earlier
	 * ones: generateUQL may extend field_actual, and the include list may set includeEmpty.
	 */
	public JsonObject getRefinementForSnN() throws Exception {
		JsonObjectBuilder jsonBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
		JsonArrayBuilder typesBuilder = Json.createArrayBuilder();
		JsonObjectBuilder recentSearchBuilder = BPSJsonObjectBuilder
				.createJsonObjectBuilder(Json.createObjectBuilder());

		if (isRedirectToSnN) {
			jsonBuilder.add("app_socket_id", "");
			// A form parameter adds the attribute names, types and display values of its advanced
			// filters as three arrays.
			if (supportedParamMap.get("form") != null) {
				SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(context,
						(HashMap) supportedParamMap);
				jsonBuilder.add("attributeDisplayVals", filters.getAdvFilterAttrDispVals());
				jsonBuilder.add("attributeTypes", filters.getAdvFilterAttrTypes());
				jsonBuilder.add("attributes", filters.getAdvFilterAttrs());

			}
			if (supportedParamMap.get("table") != null) {
				// The request's values map is stored in supportedParamMap before the table config
				// is built, so SearchNextGenTableConfig receives it together with the other
				// parameters.
				HashMap requesValuesMap = UINavigatorUtil.getRequestParameterValuesMap(request);
				supportedParamMap.put("RequestValuesMap", requesValuesMap);
				SearchNextGenTableConfig tableConfig = new SearchNextGenTableConfig(context, supportedParamMap);
				JsonArray columns = tableConfig.getCoulmns();
				JsonArray columnsDispVals = tableConfig.getCoulmnsDispVals();
				jsonBuilder.add("columns", columns);
				jsonBuilder.add("columnsDisplayVals", columnsDispVals);
			}

			String addPrecond = (String) supportedParamMap.get("addPreCondParam");
			String searchOnInit = (String) supportedParamMap.get("searchOnInit");
			// default_with_precond is false when either addPreCondParam or searchOnInit equals
			// "false", ignoring case; for example searchOnInit=FALSE gives false. Any other value
			// or a missing value gives true.
			if (((UIUtil.isNotNullAndNotEmpty(addPrecond) && "false".equalsIgnoreCase(addPrecond))
					|| (UIUtil.isNotNullAndNotEmpty(searchOnInit) && "false".equalsIgnoreCase(searchOnInit)))) {
				jsonBuilder.add("default_with_precond", false);
			} else {
				jsonBuilder.add("default_with_precond", true);
			}

			jsonBuilder.add("default_search_criteria", "");

			// selection "none" forces mode "default" and single selection whatever submitURL says.
			// Otherwise "multiple" gives multiSel true, and a non-empty submitURL gives mode
			// "furtive". The comparison here is case-sensitive, unlike most others in this class.
			if ((String) supportedParamMap.get("selection") != null
					&& ((String) supportedParamMap.get("selection")).equals("none")) {
				jsonBuilder.add("mode", "default");
				jsonBuilder.add("multiSel", false);
			} else {
				if ((String) supportedParamMap.get("selection") != null
						&& ((String) supportedParamMap.get("selection")).equals("multiple")) {
					jsonBuilder.add("multiSel", true);
				} else {
					jsonBuilder.add("multiSel", false);
				}
				if (UIUtil.isNotNullAndNotEmpty((String) supportedParamMap.get("submitURL"))) {
					jsonBuilder.add("mode", "furtive");
				} else {
					jsonBuilder.add("mode", "default");
				}
			}

			if (supportedParamMap.get("header") != null) {
				// The title is the header value used as a key in the resource file named by
				// StringResourceFileId, resolved for the session locale.
				jsonBuilder.add("title", EnoviaResourceBundle.getProperty(context,
						(String) supportedParamMap.get("StringResourceFileId"), context.getSession().getLocale(),
						(String) supportedParamMap.get("header")));
			} else {
				jsonBuilder.add("title", "");
			}
			jsonBuilder.add("widget_id", "");

			// Fall back to the configured default sort column if none is passed
			String sortColumnName = (String) supportedParamMap.get("sortColumnName");
			String sortDirection = (String) supportedParamMap.get("sortDirection");
			if (UIUtil.isNullOrEmpty(sortColumnName)) {
				sortColumnName = EnoviaResourceBundle.getProperty(context,
						"emxFramework.3DSearch.InContext.DefaultSortColumn");
			}
			// A second table config is built here, whether or not a table parameter was given, to
			// map the sort column's display name to its column.
			if (UIUtil.isNotNullAndNotEmpty(sortColumnName)) {

				JsonArrayBuilder orderFieldBuilder = Json.createArrayBuilder();
				JsonArrayBuilder orderByBuilder = Json.createArrayBuilder();
				SearchNextGenTableConfig tableConfig = new SearchNextGenTableConfig(context, supportedParamMap);
				JsonArray columns = tableConfig.getCoulmns();
				JsonArray columnsDispVals = tableConfig.getCoulmnsDispVals();
				for (int i = 0; i < columnsDispVals.size(); i++) {
					// The display values are JSON strings whose toString includes the quotes, so
					// the name is wrapped in quotes before comparing. For example sortColumnName
					// Name matches the element "Name", and the column at the same index is used.
					// Only the first match counts; with no match, order_field and order_by are
					// both added as empty arrays.
					if (("\"" + sortColumnName + "\"").equalsIgnoreCase(columnsDispVals.get(i).toString())) {
						orderFieldBuilder.add(columns.get(i));
						if (UIUtil.isNotNullAndNotEmpty(sortDirection)) {
							// Only "descending", ignoring case, gives "desc"; any other non-empty
							// value gives "asc", as a missing value does.
							if ("descending".equalsIgnoreCase(sortDirection))
								orderByBuilder.add("desc");
							else
								orderByBuilder.add("asc");
						} else {
							orderByBuilder.add("asc");
						}
						break;
					}
				}
				jsonBuilder.add("order_field", orderFieldBuilder.build());
				jsonBuilder.add("order_by", orderByBuilder.build());
			}

			// Precondition query built from the URL parameters
			jsonBuilder.add("precond", generateUQL());

			// A non-empty rdfQuery switches to RDF search: generateUQL then builds its clauses
			// from rdfQuery, and the id lists and advanced_search are not filled below.
			String rdfQueryParam = (String) supportedParamMap.get("rdfQuery");
			boolean isRdfSearch = false;
			if (UIUtil.isNotNullAndNotEmpty(rdfQueryParam)) {
				isRdfSearch = true;
			}
			if (!isRdfSearch) {
				// The include list runs first because an empty include result sets includeEmpty,
				// and then neither exclude list is applied.
				getUQLFromIncludeOIDList();
				if (!includeEmpty) {
					getUQLFromExcludeOIDList();
					getUQLFromTxtExcludeOIDsList();
				}
			}
			// The id builders are built only here, after all three list methods have had a chance
			// to add to them.
			jsonBuilder.add("resourceid_in", resourceIn.build());
			jsonBuilder.add("resourceid_not_in", resourceNotIn.build());
			// Recent search type menu
			String field_actual = (String) supportedParamMap.get("field_actual");
			// field_actual is read after generateUQL, so it may already hold a fieldQueryProgram
			// result that getParsedFieldValue appended.
			if (UIUtil.isNotNullAndNotEmpty(field_actual)) {
				// getTypes with removeNot set skips entries written with "!=", so negated types
				// are left out of the recent-search menu.
				String[] typesToSplit = (getTypes(field_actual, true)).split(",");
				for (String type : typesToSplit) {
					typesBuilder.add(type);
				}
				recentSearchBuilder.add("types", typesBuilder.build());
			}
			jsonBuilder.add("recent_search", recentSearchBuilder.build());
			if (UIUtil.isNotNullAndNotEmpty((String) supportedParamMap.get("source"))) {
				JsonArrayBuilder jsonSelectionbuilder = Json.createArrayBuilder();
				String value = (String) supportedParamMap.get("source");

				// The source value is split on commas, and each part becomes one element of the
				// "source" array.
				String[] sourceValues = value.split(",");
				for (String source : sourceValues) {
					System.out.println("SearchNextGen : source : " + source);
					jsonSelectionbuilder.add(source);
				}
				jsonBuilder.add("source", jsonSelectionbuilder);
			}
			String rdfQuery = (String) supportedParamMap.get("rdfQuery");
			if (UIUtil.isNullOrEmpty(rdfQuery)) {
				jsonBuilder.add("advanced_search", getJsonAdvSearch(field_actual));
			}
			// Checked only for RDF searches; an rdfQuery containing "Group" adds addWildCard as
			// the string "true".
			if (isRdfSearch && ((String) supportedParamMap.get("rdfQuery")).contains("Group")) {
				jsonBuilder.add("addWildCard", "true");
			}
		}
		return jsonBuilder.build();
	}

	/**
	 * Builds the advanced_search object. The type list and its one-type preselection are added
	 * unless showFormTypes is "All" or addPreCondParam is "false", ignoring case. Predicates come
	 * either from the form's filter attributes, split into basic and common, or from the
	 * configured basic-attribute list plus formInclusionList.
	 */
	private JsonObject getJsonAdvSearch(String typeParam) throws Exception {

		JsonObjectBuilder advSearchBuilder = BPSJsonObjectBuilder
				.createJsonObjectBuilder(Json.createObjectBuilder());
		String showFormTypes = (String) supportedParamMap.get("showFormTypes");
		if (showFormTypes == null
				|| (showFormTypes != null && !"All".equalsIgnoreCase((String) supportedParamMap.get("showFormTypes")))) {
			String addPreCondParam = (String) supportedParamMap.get("addPreCondParam");
			// Proceeds when addPreCondParam is empty, missing, or anything but "false", ignoring
			// case.
			if (!UIUtil.isNotNullAndNotEmpty(addPreCondParam) || !"false".equalsIgnoreCase(addPreCondParam)) {
				JsonArrayBuilder typesBuilder = Json.createArrayBuilder();
				JsonArrayBuilder predicatesBuilder = Json.createArrayBuilder();
				// getALLTypes gives names joined by ", "; splitting on "," below leaves a leading
				// space on every element after the first, which is why trim is used.
				String types = getALLTypes();

				if (!UIUtil.isNullOrEmpty(types)) {
					// Removes a trailing ", " if one is there.
					types = types.replaceAll(", $", "");
					String[] typesToSplit = types.split(",");
					for (String type : typesToSplit) {
						JsonObjectBuilder inner = BPSJsonObjectBuilder
								.createJsonObjectBuilder(Json.createObjectBuilder());
						String typeName = type;
						if (type.contains("type_")) {
							// Drops the first six characters; for an element after the first, such
							// as " type_Part", this leaves "Part".
							typeName = typeName.substring(6, typeName.length());
						}
						inner.add("uri", "ds6wg:" + typeName.trim());
						// Every type gets an empty predicates array, since nothing is added to
						// predicatesBuilder.
						inner.add("predicates", predicatesBuilder.build());
						typesBuilder.add(inner);
						// Person searches use the person search form unless a form is given
						if (typeName.trim().equals("Person") && supportedParamMap.get("form") == null) {
							// Setting form here, before the check further down, makes the form
							// branch build the predicates for Person searches.
							supportedParamMap.put("form", "AEFSearchPersonForm");
						}
					}
					advSearchBuilder.add("ds6w:type", typesBuilder.build());

					// With exactly one type, it is also preselected along with sourceArray as its
					// data source; the untrimmed split value is used here, not the shortened
					// typeName.
					if (typesToSplit.length == 1) {
						JsonArrayBuilder typeselectsBuilder = Json.createArrayBuilder();
						JsonObjectBuilder json = BPSJsonObjectBuilder
								.createJsonObjectBuilder(Json.createObjectBuilder());
						JsonArrayBuilder selectionBuilder = Json.createArrayBuilder();
						selectionBuilder.add("ds6wg:" + typesToSplit[0].trim());
						json.add("ds6w:type", selectionBuilder);
						json.add("ds6w:dataSource", sourceArray);
						advSearchBuilder.add("selection", json.build());
					}

				}
			}
		}
		// Boolean.valueOf gives true only for "true", ignoring case; a missing parameter gives
		// false.
		boolean showInitialResults = Boolean.valueOf((String) supportedParamMap.get("showInitialResults"));
		Boolean views = Boolean.valueOf((String) supportedParamMap.get("viewFormBased"));
		advSearchBuilder.add("showByDefault", views.booleanValue());
		advSearchBuilder.add("searchOnInit", showInitialResults);
		advSearchBuilder.add("showExtension", false);
		advSearchBuilder.add("showPLMParameter", false);

		JsonArrayBuilder common_predicatesBuilder = Json.createArrayBuilder();
		JsonArrayBuilder basic_predicatesBuilder = Json.createArrayBuilder();

		// Comma-separated attribute names that go into basic_predicates rather than
		// common_predicates.
		String inContextBasicList = EnoviaResourceBundle.getProperty(context,
				"emxFramework.3DSearch.InContext.DefaultBasicAttributes");
		// Each form attribute uri is split after its first colon, so "ds6w:label" becomes "label".
		// If that name occurs anywhere in the basic list, as a substring match, the attribute goes
		// to basic_predicates, otherwise to common_predicates. uris, types and nlsNames are read
		// by the same index, so they must be parallel arrays.
		if (supportedParamMap.get("form") != null) {
			SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(context,
					(HashMap) supportedParamMap);
			try {
				JsonArray uris = filters.getAdvFilterAttrs();
				JsonArray types = filters.getAdvFilterAttrTypes();
				JsonArray nlsNames = filters.getAdvFilterAttrDispVals();

				if (uris.size() > 0) {
					for (int i = 0; i < uris.size(); i++) {
						String uriStr = uris.getString(i);
						String uriStrWithoutDs6w = uriStr.substring(uriStr.indexOf(":") + 1, uriStr.length());
						if (!inContextBasicList.contains(uriStrWithoutDs6w)) {
							JsonObject obj = BPSJsonObjectBuilder
									.createJsonObjectBuilder(Json.createObjectBuilder())
									.add("uri", uris.get(i)).add("showByDefault", true)
									.add("nlsName", nlsNames.get(i))
									.add("type", types.getString(i).toString()).build();
							common_predicatesBuilder.add(obj);
						}
						if (inContextBasicList.contains(uriStrWithoutDs6w)) {
							JsonObject obj = BPSJsonObjectBuilder
									.createJsonObjectBuilder(Json.createObjectBuilder())
									.add("uri", uris.get(i)).add("showByDefault", true)
									.add("nlsName", nlsNames.get(i))
									.add("type", types.getString(i).toString()).build();
							basic_predicatesBuilder.add(obj);
						}

					}

				}
			} catch (Exception excp) {
				// Any failure while reading the filters is only printed; the predicates gathered
				// before it are kept, and basic_predicates is still added below.
				System.out.println("exception: " + excp.getMessage() + " :" + excp.toString());
			}
			advSearchBuilder.add("basic_predicates", basic_predicatesBuilder.build());
		} else {
			// Without a form, basic_predicates lists each configured name with "ds6w:" in front,
			// and has no nlsName or type.
			StringList list = FrameworkUtil.split(inContextBasicList, ",");
			JsonArrayBuilder atrrBuilder = Json.createArrayBuilder();
			if (inContextBasicList != null && !"".equals(inContextBasicList)) {
				for (int i = 0; i < list.size(); i++) {
					atrrBuilder.add(
							BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder()).add("uri", "ds6w:" + (String) list.get(i)).build());
				}
			}
			advSearchBuilder.add("basic_predicates", atrrBuilder.build());

			// formInclusionList adds its attributes to common_predicates, skipping any uri equal
			// to an entry of the configured basic list; failures are printed and ignored as above.
			if (supportedParamMap.get("formInclusionList") != null) {
				SearchNextGenAdvanceFilters filters = new SearchNextGenAdvanceFilters(context,
						(HashMap) supportedParamMap);
				try {
					JsonArray uris = filters.getAdvFormListFilterAttrs();
					JsonArray types = filters.getAdvFilterAttrTypes();
					JsonArray nlsNames = filters.getAdvFilterAttrDispVals();

					if (uris.size() > 0) {
						for (int i = 0; i < uris.size(); i++) {
							JsonObjectBuilder obj = BPSJsonObjectBuilder
									.createJsonObjectBuilder(Json.createObjectBuilder());
							String uri = uris.getString(i);
							String type = types.getString(i).toString();
							String nlsName = nlsNames.getString(i).toString();
							if (!list.contains(uri)) {
								obj.add("uri", uri);
								obj.add("nlsName", nlsName);
								obj.add("type", type);
								obj.add("showByDefault", true);
								common_predicatesBuilder.add(obj.build());
							}
						}
					}
				} catch (Exception excp) {
					System.out.println("exception: " + excp.getMessage() + " :" + excp.toString());
				}
			}
		}
		advSearchBuilder.add("common_predicates", common_predicatesBuilder.build());

		return advSearchBuilder.build();
	}

	/**
	 * Collects the type names selected by the field parameter, without those
	 * negated with NOT, as a comma separated string.
	 */
	private String getALLTypes() throws Exception {

		// Works in two passes over the parsed field terms. The first adds each positive Type or
		// taxonomy value, together with the cached type list for that value from CacheManager, and
		// skips INTERFACES and " NOT " terms. The second removes every " NOT " value and its
		// cached list. For example, TYPES Part with cached [Part, Part A] minus NOT Part A gives
		// "Part".
		List<String> typesList = new ArrayList();
		String actualFieldValue = "";
		List lstParsedFieldValue = getParsedFieldValue();
		DataModelConfig dmcConfig = (DataModelConfig) Config.getInstance(context, Config.ConfigType.DataModelConfig);
		for (Iterator i = lstParsedFieldValue.iterator(); i.hasNext();) {
			ParseFieldParam fieldParam = (ParseFieldParam) i.next();
			actualFieldValue = "";
			if (getActualParamName(fieldParam, dmcConfig).equals("flattenedtaxonomies")
					|| getActualParamName(fieldParam, dmcConfig).equals("type")) {
				if (fieldParam.getOperator().equals(" NOT ")) {

				} else {
					if (fieldParam.getParamName().equalsIgnoreCase("Type")) {
						typesList.add(getActualParamVal(fieldParam));
					} else {
						if (fieldParam.getParamName().equalsIgnoreCase("INTERFACES")) {

						} else {
							actualFieldValue = getActualParamVal(fieldParam);
							if (!typesList.contains(actualFieldValue))
								typesList.add(actualFieldValue);
							try {
								List typesCache = (List) CacheManager.getInstance().getValue(context,
										CacheManager._entityNames.TYPES, new String[] { actualFieldValue });
								// Cached types are added only when the cache has entries that are
								// not all in the list yet; lookup failures are ignored, so the
								// plain value stays.
								if (typesCache != null && typesCache.size() > 0 && !typesList.containsAll(typesCache)
										&& !typesCache.toString().equals("[]")) {
									typesList.addAll(typesCache);
								}
							} catch (Exception e) {

							}
						}

					}
				}
			}
		}
		// for value removal
		for (Iterator i = lstParsedFieldValue.iterator(); i.hasNext();) {
			// Runs after the first pass is complete, so a negated type is removed even when a
			// later positive term added it.
			ParseFieldParam fieldParam = (ParseFieldParam) i.next();
			actualFieldValue = "";
			if (getActualParamName(fieldParam, dmcConfig).equals("flattenedtaxonomies")
					|| getActualParamName(fieldParam, dmcConfig).equals("type")) {
				if (fieldParam.getOperator().equals(" NOT ")) {
					if (fieldParam.getParamName().equalsIgnoreCase("Type")) {
						typesList.remove(getActualParamVal(fieldParam));
					} else {
						actualFieldValue = getActualParamVal(fieldParam);
						typesList.remove(actualFieldValue);
						try {
							List listTypes = (List) CacheManager.getInstance().getValue(context,
									CacheManager._entityNames.TYPES, new String[] { actualFieldValue });
							typesList.removeAll(listTypes);
						} catch (Exception e) {

						}
					}
				} else {

				}
			}
		}
		// The HashSet drops duplicates but does not keep the order, so the order of the returned
		// names is not fixed.
		HashSet unique = new HashSet(typesList);
		typesList = new ArrayList(unique);
		// List.toString without its brackets: [Part, Document] gives "Part, Document", and an
		// empty list gives "".
		return typesList.toString().substring(1, typesList.toString().length() - 1);
	}

	/**
	 * Assembles the precondition query. Without RDF it is the field clauses, unless
	 * addPreCondParam is "false". With RDF it is rdfQuery AND the public-status clause, with the
	 * include uri clause put in front using AND and the exclude clause added after using AND NOT.
	 * The program's mxid clause is always added last with OR.
	 */
	private String generateUQL() throws Exception {
		String uqlStr = "";
		String fromFieldParamUql = "";
		String uqlFromIncludeOID = "";
		String uqlFromExcludeOID = "";
		String uqlFromProgram = "";
		String addPrecond = (String) supportedParamMap.get("addPreCondParam");

		String rdfQueryParam = (String) supportedParamMap.get("rdfQuery");
		boolean bRdfSearch = false;
		if (UIUtil.isNotNullAndNotEmpty(rdfQueryParam))
			bRdfSearch = true;

		if (!"false".equalsIgnoreCase(addPrecond) && !bRdfSearch) {
			fromFieldParamUql = getUQLFromFieldParam();
		}

		if (bRdfSearch) {
			fromFieldParamUql = (String) supportedParamMap.get("rdfQuery");
			System.out.println("SearchNextGen : generateUQL : uqlFromFieldParam : " + fromFieldParamUql);
			if (!"".equalsIgnoreCase(fromFieldParamUql)) {
				// Appended to every non-empty rdfQuery.
				fromFieldParamUql = fromFieldParamUql + " AND " + "[ds6w:status]:(Public)";
			}
		}

		if (!"".equalsIgnoreCase(fromFieldParamUql)) {
			uqlStr = uqlStr + fromFieldParamUql;

		}

		// Include and exclude programs become uri clauses in the query only for RDF searches;
		// otherwise getRefinementForSnN sends them as the resourceid lists.
		if (bRdfSearch) {
			// included uql
			uqlFromIncludeOID = getUQLFromIncludeOID();

			// excluded uql
			uqlFromExcludeOID = getUQLFromExcludeOID();

			if (!"".equalsIgnoreCase(uqlFromIncludeOID)) {

				if (!"".equalsIgnoreCase(uqlStr)) {
					uqlStr = uqlFromIncludeOID + " AND " + uqlStr;
				} else {
					uqlStr = uqlStr + uqlFromIncludeOID;

				}
			}

			if (!"".equalsIgnoreCase(uqlFromExcludeOID)) {
				if (!"".equalsIgnoreCase(uqlStr)) {
					uqlStr = uqlStr + " AND " + " NOT " + uqlFromExcludeOID;
				} else {
					uqlStr = uqlStr + "NOT " + uqlFromExcludeOID;
				}
			}
		}

		// program map uql
		uqlFromProgram = getUQLFromProgram();

		if (!"".equalsIgnoreCase(uqlFromProgram)) {
			if (!"".equalsIgnoreCase(uqlStr)) {
				// The program clause is joined with OR, so its ids widen the query rather than
				// narrow it.
				uqlStr = uqlStr + " OR " + uqlFromProgram;
			} else {
				uqlStr = uqlStr + uqlFromProgram;

			}
		}
		return uqlStr;
	}

	/**
	 * Builds the query clauses from the parsed field parameter; consecutive
	 * type/interface terms share one "flattenedtaxonomies:" prefix.
	 */
	private String getUQLFromFieldParam() throws Exception {
		// Builds the clauses term by term, adding each term's braces, operator, name:"value" and
		// then its bool op padded with spaces. For example, two TYPES terms Part and Doc with
		// empty braces and operators and bool op OR give flattenedtaxonomies:"types/Part" OR
		// "types/Doc" followed by the last term's bool op.
		String uqlFromFieldParam = "";
		List lstParsedFieldValue = getParsedFieldValue();
		DataModelConfig dmcConfig = (DataModelConfig) Config.getInstance(context, Config.ConfigType.DataModelConfig);
		// Used as a flag: non-zero while a "flattenedtaxonomies:" prefix is open, so following
		// taxonomy terms do not repeat it.
		int openBracesCounter = 0;
		String prevParamName = "";
		for (Iterator i = lstParsedFieldValue.iterator(); i.hasNext();) {
			ParseFieldParam fieldParam = (ParseFieldParam) i.next();
			String fieldValue = "";

			String actualParamName = getActualParamName(fieldParam, dmcConfig);
			String paramName = fieldParam.getParamName();

			// Taxonomy values get "types/" or "interfaces/" in front; Type maps to "type" and is
			// not a taxonomy, so its value is used as resolved.
			if ("flattenedtaxonomies".equals(actualParamName)) {
				if (paramName.equalsIgnoreCase("TYPES")) {
					fieldValue = "types/" + getActualParamVal(fieldParam);
				}
				if (paramName.equalsIgnoreCase("INTERFACE") || paramName.equalsIgnoreCase("INTERFACES")) {
					fieldValue = "interfaces/" + getActualParamVal(fieldParam);
				}					
			} else {
				fieldValue = getActualParamVal(fieldParam);
			}

			// A change of parameter name closes the open prefix group, so the next taxonomy term
			// starts a new prefix.
			if (UIUtil.isNotNullAndNotEmpty(prevParamName) && !prevParamName.equals(paramName)) {
				openBracesCounter = 0;
				prevParamName = "";
			}

			if (actualParamName.equals("flattenedtaxonomies") && openBracesCounter == 0) {
				// The term that opens the prefix writes its open braces before the prefix, and
				// again before its value on the next line.
				uqlFromFieldParam = uqlFromFieldParam + fieldParam.getOpenBraces() + actualParamName + ":";
				openBracesCounter = 1;
			}

			uqlFromFieldParam = uqlFromFieldParam + fieldParam.getOpenBraces() + fieldParam.getOperator();

			if (!actualParamName.equals("flattenedtaxonomies")) {
				uqlFromFieldParam = uqlFromFieldParam + actualParamName + ":";
			}

			uqlFromFieldParam = uqlFromFieldParam + "\"" + fieldValue + "\"" + fieldParam.getCloseBraces();

			if (actualParamName.equals("flattenedtaxonomies") && openBracesCounter != 0) {
				// While a prefix is open, each taxonomy term writes its close braces a second
				// time, which balances the extra open braces written before the prefix.
				uqlFromFieldParam = uqlFromFieldParam + fieldParam.getCloseBraces();
			}
			if (actualParamName.equals("flattenedtaxonomies") && openBracesCounter != 0) {
				// A term with close braces ends the prefix group; a term without them records its
				// name, so the next term with the same name stays in the group.
				if (UIUtil.isNotNullAndNotEmpty(fieldParam.getCloseBraces())) {
					openBracesCounter = 0;
				} else {
					prevParamName = paramName;
				}
			}

			uqlFromFieldParam = uqlFromFieldParam + " " + fieldParam.getBoolOp() + " ";
		}
		return uqlFromFieldParam;
	}

	/**
	 * The includeOIDprogram value must have the form program:method. Both parts are checked by
	 * validateMethodBeforeInvoke before JPO.invoke runs it with the packed parameter map. The
	 * returned ids become one OR-joined uri clause; an empty, missing or literal "null" value, or
	 * an empty result, gives "".
	 */
	private String getUQLFromIncludeOID() throws MatrixException, Exception {

		String uqlFromCombinedOID = "";
		String programParamValue = (String) supportedParamMap.get("includeOIDprogram");
		if (programParamValue == null || (programParamValue != null && "".equals(programParamValue))
				|| (programParamValue != null && "null".equals(programParamValue))) {
		} else {
			StringList include_list = StringUtil.split(programParamValue, ":");
			String include_jpoName = null, include_methodName = null;
			if (include_list.size() > 0) {
				include_jpoName = (String) include_list.elementAt(0);
				include_methodName = (String) include_list.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, include_jpoName, include_methodName, "includeOIDprogram");
			StringList includeList = (StringList) JPO.invoke(context, include_jpoName, null, include_methodName,
					JPO.packArgs(supportedParamMap), StringList.class);

			if (includeList.size() < 1) {
			} else if (includeList.size() > 0) {
				uqlFromCombinedOID = uqlFromCombinedOID + getUQLFromUUIDs(includeList);
			}
		}
		return uqlFromCombinedOID;
	}

	/**
	 * Runs the program named by the program parameter, which returns a MapList. The ids collected
	 * from it by convertIncludeOIDList become an OR-joined mxid clause, for example " (mxid:1.2 OR
	 * mxid:3.4) ".
	 */
	private String getUQLFromProgram() throws MatrixException, Exception {

		String uqlFromIncludeOID = "";
		String programParamValue = (String) supportedParamMap.get("program");
		if (programParamValue == null || (programParamValue != null && "".equals(programParamValue))
				|| (programParamValue != null && "null".equals(programParamValue))) {
		} else {
			StringList include_list = StringUtil.split(programParamValue, ":");
			String include_jpoName = null, include_methodName = null;
			if (include_list.size() > 0) {
				include_jpoName = (String) include_list.elementAt(0);
				include_methodName = (String) include_list.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, include_jpoName, include_methodName, "program");
			MapList map_include_oid = (MapList) JPO.invoke(context, include_jpoName, null, include_methodName,
					JPO.packArgs(supportedParamMap), MapList.class);

			if (map_include_oid.size() < 1) {
			} else if (map_include_oid.size() > 0) {
				StringList includeIdList = convertIncludeOIDList(map_include_oid);
				uqlFromIncludeOID = uqlFromIncludeOID + getUQLFromOIDs(includeIdList, true);
			}
		}
		return uqlFromIncludeOID;
	}

	/**
	 * Drops the first entry of the MapList and collects the "id" of each
	 * remaining entry.
	 *
	 * @param map_include_oid
	 * @return StringList of the object ids
	 */
	private StringList convertIncludeOIDList(MapList map_include_oid) {
		// Removes the first entry from the caller's MapList itself. With a single entry the id
		// list is empty, and getUQLFromOIDs then gives " () ". An entry with no "id" key adds
		// null.
		map_include_oid.remove(0);
		Iterator objItr = map_include_oid.iterator();
		StringList objectIdList = new StringList();
		String objId = null;
		while (objItr.hasNext()) {
			Map objMap = (Map) objItr.next();
			objId = (String) objMap.get("id");
			objectIdList.add(objId);
		}

		return objectIdList;
	}

	/**
	 * Same steps as getUQLFromIncludeOID, but with excludeOIDprogram; generateUQL puts NOT in
	 * front of the clause it returns.
	 */
	private String getUQLFromExcludeOID() throws MatrixException, Exception {
		String uqlFromCombinedOID = "";
		String programParamValue = (String) supportedParamMap.get("excludeOIDprogram");
		if (programParamValue == null || (programParamValue != null && "".equals(programParamValue))
				|| (programParamValue != null && "null".equals(programParamValue))) {
		} else {
			StringList include_list = StringUtil.split(programParamValue, ":");
			String include_jpoName = null, include_methodName = null;
			if (include_list.size() > 0) {
				include_jpoName = (String) include_list.elementAt(0);
				include_methodName = (String) include_list.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, include_jpoName, include_methodName, "excludeOIDprogram");
			StringList excludeList = (StringList) JPO.invoke(context, include_jpoName, null, include_methodName,
					JPO.packArgs(supportedParamMap), StringList.class);

			if (excludeList.size() < 1) {
			} else if (excludeList.size() > 0) {

				uqlFromCombinedOID = uqlFromCombinedOID + getUQLFromUUIDs(excludeList);
			}
		}
		return uqlFromCombinedOID;
	}

	/**
	 * Builds an mxid clause: OR-joined ids when uqlFlag is set, otherwise
	 * AND-joined NOT terms.
	 */
	private String getUQLFromOIDs(StringList OIDs, boolean uqlFlag) {
		// For [a, b], true gives " (mxid:a OR mxid:b) " and false gives " (NOT mxid:a AND NOT
		// mxid:b) "; an empty list gives " () ".
		String uql = "";
		uql += " (";
		for (Iterator i = OIDs.iterator(); i.hasNext();) {
			if (uqlFlag) {
				uql += "mxid:" + i.next();
				if (i.hasNext()) {
					uql += " OR ";
				}
			} else {

				uql += "NOT mxid:" + i.next();
				if (i.hasNext()) {
					uql += " AND ";
				}
			}

		}
		uql += ") ";
		return uql;
	}

	private String getUQLFromUUIDs(StringList UUIDs) {
		// For [u1, u2] this gives " (uri:"u1" OR uri:"u2") ", with each value quoted as given.
		String uql = "";
		uql += " (";
		for (Iterator i = UUIDs.iterator(); i.hasNext();) {
			uql += "uri:\"" + i.next() + "\"";
			if (i.hasNext()) {
				uql += " OR ";
			}
		}
		uql += ") ";
		return uql;
	}

	private List getParsedFieldValue() throws Exception {
		// Returns the parsed terms of field_actual, extended by fieldQueryProgram's result when
		// there is one. With neither a field nor a program parameter, it falls back to
		// createDefaultTypeRefinement. No usable value gives an empty list.
		String typeParam = (String) supportedParamMap.get("field_actual");
		// If fieldQueryProgram is added, invoke the jpo and append its result to
		// field_actual
		String fieldQueryProgram = Request.getParameter(request, "fieldQueryProgram");
		if (UIUtil.isNotNullAndNotEmpty(fieldQueryProgram)) {
			String[] fieldQueryProgramSplit = fieldQueryProgram.split(":");
			String jsonFileName = fieldQueryProgramSplit[0];
			String methodName = fieldQueryProgramSplit[1];
			// fieldQueryProgram must contain a colon, since index 1 of the split is read before
			// the method check.
			FrameworkUtil.validateMethodBeforeInvoke(context, jsonFileName, methodName, "program");
			String strPolicy = (String) JPO.invoke(context, jsonFileName, null, methodName,
					JPO.packArgs(supportedParamMap), String.class);
			if (UIUtil.isNotNullAndNotEmpty(strPolicy)) {
				if (UIUtil.isNotNullAndNotEmpty(typeParam)) {
					typeParam = typeParam + ":" + strPolicy;
				} else {
					typeParam = strPolicy;
				}
			}
			supportedParamMap.put("field_actual", typeParam);
		}
		String programParamValue = (String) supportedParamMap.get("program");
		if (UIUtil.isNullOrEmpty(typeParam) && UIUtil.isNullOrEmpty(programParamValue)) {
			typeParam = createDefaultTypeRefinement();
			if (UIUtil.isNullOrEmpty(typeParam))
				return new ArrayList();
		}

		if (UIUtil.isNotNullAndNotEmpty(typeParam)) {

			// Sets the types field as a side effect before parsing, so CURRENT terms parsed here
			// can be resolved against these types.
			types = getTypes(typeParam);
			return ParseFieldParam.parse(typeParam);
		} else
			return new ArrayList();

	}

	private String getTypes(String fieldval) throws Exception {
		return getTypes(fieldval, false);
	}

	/**
	 * Returns the actual type names from the TYPES/Type entry of the field
	 * value; with removeNot set, negated entries are skipped.
	 */
	private String getTypes(String typeVal, boolean removeNot) throws Exception {
		// Splits the field value with the separator for the current parameters and reads each
		// entry's operator. "!=" is checked before ">" and "<", and "=" is the default. For
		// "TYPES=type_Part" the name is TYPES and the value goes to getActualNames. When several
		// TYPES or Type entries appear, the last one wins. An entry with none of the operators
		// makes indexOf return -1 and substring throw.
		String types = "";
		StringList fieldList = FrameworkUtil.splitString(typeVal,
				UISearchUtil.getFieldSeperator(context, (HashMap) supportedParamMap));
		for (int i = 0; i < fieldList.size(); i++) {
			String field = (String) fieldList.get(i);
			String fieldOperator = "=";
			if (field.indexOf("!=") != -1) {
				if (removeNot) {
					continue;
				} else
					fieldOperator = "!=";
			} else if (field.indexOf(">") != -1) {
				fieldOperator = ">";
			} else if (field.indexOf("<") != -1) {
				fieldOperator = "<";
			}

			String fieldName = field.substring(0, field.indexOf(fieldOperator));
			String fieldValue = field.substring(field.indexOf(fieldOperator) + fieldOperator.length());

			if ("TYPES".equalsIgnoreCase(fieldName) || "Type".equalsIgnoreCase(fieldName)) {
				types = UISearchUtil.getActualNames(context, fieldValue);
			}

		}

		return types;
	}

	/**
	 * For InContext Business Object Search, default Type Selector value to be passed
	 * for Rendering the Attributes.
	 */
	private String createDefaultTypeRefinement() throws Exception {
		// Joins the types from UISearchUtil.getTypes, called with a null value, with commas, so
		// [Part, Document] gives "TYPES=Part,Document". An empty list still gives the non-empty
		// "TYPES=", so the caller goes on to parse it.
		String strDefaultFieldValue = null;

		matrix.util.StringList slTypes = UISearchUtil.getTypes(context, strDefaultFieldValue, false);
		strDefaultFieldValue = "";
		int iSize = slTypes.size();

		for (int i = 0; i < iSize; i++) {
			String strTypeSelected = (String) slTypes.get(i);
			strDefaultFieldValue += strTypeSelected;
			if (i != (iSize - 1))
				strDefaultFieldValue += ",";

		}
		strDefaultFieldValue = "TYPES" + "=" + strDefaultFieldValue;

		return strDefaultFieldValue;
	}

	private String getActualParamName(ParseFieldParam fieldParam, DataModelConfig dmcConfig) throws MatrixException {
		// Type maps to "type", and TYPES or INTERFACES map to "flattenedtaxonomies", all ignoring
		// case. Any other name is looked up as an indexed field in the data model config and
		// replaced by its indexed name, or kept as is when the config has no such field.
		String actualParamName = null;
		if (fieldParam.getParamName().equalsIgnoreCase("TYPES")
				|| fieldParam.getParamName().equalsIgnoreCase("INTERFACES")
				|| fieldParam.getParamName().equalsIgnoreCase("Type")) {
			if (fieldParam.getParamName().equalsIgnoreCase("Type")) {
				actualParamName = "type";
			} else {
				actualParamName = "flattenedtaxonomies";
			}
		} else {
			Field field = dmcConfig.indexedBOField(fieldParam.getParamName());
			actualParamName = field != null ? field.indexedAs() : fieldParam.getParamName();
		}
		return actualParamName;
	}

	private String getActualParamVal(ParseFieldParam fieldParam) throws Exception {
		// Values of the type, policy, role and interface names starting with type_, policy_,
		// interface_ or role_ are resolved with getSchemaProperty; an empty result falls back to
		// the raw value, so "type_Part" stays "type_Part" if no property exists. CURRENT values
		// are turned into state names for the types field. Other values pass through unchanged.
		String actualParamValue = null;
		String paramValue = fieldParam.getParamValue();
		if (fieldParam.getParamName().equalsIgnoreCase("TYPES")
				|| fieldParam.getParamName().equalsIgnoreCase("Policy")
				|| fieldParam.getParamName().equalsIgnoreCase("userrole")
				|| fieldParam.getParamName().equalsIgnoreCase("Type")
				|| fieldParam.getParamName().equalsIgnoreCase("INTERFACE")
				|| fieldParam.getParamName().equalsIgnoreCase("INTERFACES")) {
			boolean isNameSymbolic = paramValue.startsWith("type_") || paramValue.startsWith("policy_")
					|| paramValue.startsWith("interface_") || paramValue.startsWith("role_");

			actualParamValue = isNameSymbolic ? PropertyUtil.getSchemaProperty(context, paramValue) : paramValue;
			actualParamValue = UIUtil.isNotNullAndNotEmpty(actualParamValue) ? actualParamValue : paramValue;
		} else if (fieldParam.getParamName().equalsIgnoreCase("CURRENT")) {
			UISearchUtil utility = new UISearchUtil();
			actualParamValue = utility.getStateNames(context, paramValue, types);
		} else {
			actualParamValue = paramValue;
		}
		return actualParamValue;
	}

	/**
	 * This method checks the "includeOIDprogram" parameter passed from the URL and
	 * set the include objectId in the search criteria.
	 *
	 * @throws MatrixException, Exception
	 */
	private void getUQLFromIncludeOIDList() throws MatrixException, Exception {
		// Missing, empty and literal "null" values are all treated as no include program.
		String programParamValue = (String) supportedParamMap.get("includeOIDprogram");
		if (programParamValue == null || (programParamValue != null && "".equals(programParamValue))
				|| (programParamValue != null && "null".equals(programParamValue))) {
			return;
		} else {
			// Invoke the JPO and get the object id list which needed to be included

			StringList include_list = StringUtil.split(programParamValue, ":");
			String include_jpoName = null, include_methodName = null;
			if (include_list.size() > 0) {
				include_jpoName = (String) include_list.elementAt(0);
				include_methodName = (String) include_list.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, include_jpoName, include_methodName, "includeOIDprogram");
			StringList includeList = (StringList) JPO.invoke(context, include_jpoName, null, include_methodName,
					JPO.packArgs(supportedParamMap), StringList.class);

			if (includeList.size() < 1) {
				// An empty result still limits results, through the literal entry "OBJECTID", and
				// sets includeEmpty so the exclude lists are skipped.
				resourceIn.add("OBJECTID");
				includeEmpty = true;
			} else if (includeList.size() > 0) {

				getPhysicalIdFromOIDs(includeList, true);
			}
		}
	}

	/**
	 * This method checks the "excludeOIDprogram" parameter passed from the URL and
	 * set the exclude objectId in the search criteria.
	 *
	 * @throws MatrixException, Exception
	 */

	private void getUQLFromExcludeOIDList() throws MatrixException, Exception {

		// An empty result from the exclude program adds nothing, and does not affect includeEmpty.
		String programParamValue = (String) supportedParamMap.get("excludeOIDprogram");
		if (programParamValue == null || (programParamValue != null && "".equals(programParamValue))
				|| (programParamValue != null && "null".equals(programParamValue))) {
		} else {
			// Invoke the JPO to add the "not in" criteria for SnN.

			StringList include_list = StringUtil.split(programParamValue, ":");
			String include_jpoName = null, include_methodName = null;
			if (include_list.size() > 0) {
				include_jpoName = (String) include_list.elementAt(0);
				include_methodName = (String) include_list.elementAt(1);
			}

			FrameworkUtil.validateMethodBeforeInvoke(context, include_jpoName, include_methodName, "excludeOIDprogram");
			StringList excludeList = (StringList) JPO.invoke(context, include_jpoName, null, include_methodName,
					JPO.packArgs(supportedParamMap), StringList.class);

			if (excludeList.size() > 0) {

				getPhysicalIdFromOIDs(excludeList, false);

			}
		}
	}

	/**
	 * This method checks the "txtExcludeOIDs" parameter passed from the URL and set
	 * the exclude objectId in the search criteria.
	 */
	private void getUQLFromTxtExcludeOIDsList() {

		// A comma-separated list of ids taken directly from the request, sent to resourceNotIn
		// like the exclude program's ids.
		String txtExcludeOIDs = (String) supportedParamMap.get("txtExcludeOIDs");
		if (txtExcludeOIDs == null || (txtExcludeOIDs != null && "".equals(txtExcludeOIDs))
				|| (txtExcludeOIDs != null && "null".equals(txtExcludeOIDs))) {
		} else {
			StringList excludeList = StringUtil.split(txtExcludeOIDs, ",");
			if (excludeList.size() > 0) {
				getPhysicalIdFromOIDs(excludeList, false);
			}
		}
	}

	/**
	 * This method convert the passed objectId list to respective physical id and
	 * put them into the the include criteria if the flag passed is true otherwise
	 * it puts inside exclude criteria.
	 *
	 * @param OIDs
	 * @param isIncludeCriteria
	 */
	private void getPhysicalIdFromOIDs(StringList OIDs, boolean isIncludeCriteria) {

		// Only the first id decides how the whole list is treated, so the list must be non-empty;
		// every caller checks its size first. If the check throws, the ids are treated as not
		// being object ids and are added unchanged.
		Boolean isObjectId = false;
		String firstId = ((String) OIDs.get(0)).toString();
		try {
			isObjectId = FrameworkUtil.isObjectIdOnly(context, firstId);
		} catch (FrameworkException e1) {
		}

		if (isObjectId) {
			// All ids go into one getInfo call that selects physicalid; if it throws, the MapList
			// stays empty and nothing is added to either builder.
			String[] objectIds = new String[OIDs.size()];
			for (int i = 0; i < OIDs.size(); i++) {
				objectIds[i] = (String) OIDs.get(i);
			}

			// Object Selectable
			StringList objectSelects = new StringList(1);
			objectSelects.add("physicalid");

			MapList objectMapList = new MapList();
			try {
				objectMapList = DomainObject.getInfo(context, objectIds, objectSelects);
			} catch (FrameworkException e) {
			}

			Iterator itr = objectMapList.iterator();

			if (isIncludeCriteria) {
				while (itr.hasNext()) {
					resourceIn.add((String) ((Map) itr.next()).get("physicalid"));
				}
			} else {
				while (itr.hasNext()) {
					resourceNotIn.add((String) ((Map) itr.next()).get("physicalid"));
				}
			}
		} else {
			Iterator itr = OIDs.iterator();
			if (isIncludeCriteria) {
				while (itr.hasNext()) {
					resourceIn.add(itr.next().toString());
				}
			} else {
				while (itr.hasNext()) {
					resourceNotIn.add(itr.next().toString());
				}
			}
		}
	}

}
