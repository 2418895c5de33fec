/*
 * Runs a classification search in stages. It builds a select list from the requested predicates
 * and fills a named set, either by a temp query over the model's root types when no root id is
 * given or by expanding the root over relationships. It then sorts that set, prints one page of it
 * as JSON, counts all its members and deletes it. getResponse drives this and turns each returned
 * row into a map from predicate to value, adding icons when asked. The set label from SearchParam
 * is the state shared by every MQL call, so the set must be filled before it is sorted, printed or
 * deleted.
 */
package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.SearchParam;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonValue;
import jakarta.json.stream.JsonParsingException;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class SearchUtil {
	/**
	 * Always added to the select list, because rows are keyed and filtered by it and icons are
	 * looked up by it.
	 */
	public final static String SELECT_PHYSICALID = "physicalid";
	/**
	 * RESULT and INFO are the keys of the maps returned by listContents and getResponse.
	 */
	public final static String RESULT = "result";
	public final static String INFO = "infos";

	/**
	 * Method to fetch and generate the response
	 * 
	 * @param context
	 * @param searchParam
	 * @param iconPath
	 * @param model
	 * @return
	 * @throws JsonWebApplicationException
	 */
	public static Map<String, MapList> getResponse(Context context, SearchParam searchParam, String iconPath,
			ClassificationModelProvider model) throws JsonWebApplicationException {

		// Gets INFO copied from listContents and RESULT with rows rebuilt per predicate.
		Map resultMap = new HashMap();
		try {
			StringList select_query = new StringList();

			// Icon attributes come first in the select list and are fetched only when icons are
			// requested.
			if (!searchParam.getIcons().isEmpty()) {
				select_query.addAll(IconFetchUtil.getIconAttributes(context));
			}
			select_query.addAll(PredicateAttrManager.getDBAttributes(searchParam.getSelect_predicate()));
			// Needed even if no predicate maps to it, since rows without a physical id are dropped
			// below.
			if (!select_query.contains(SELECT_PHYSICALID)) {
				select_query.add(SELECT_PHYSICALID);
			}
			// The default is newest modified first. The order field is used only if it maps to
			// exactly one DB select, so a predicate mapped to two selects keeps "-modified". Any
			// order_by other than "asc" sorts descending.
			String orderByAttr = "-modified";
			String orderFieldvalue = searchParam.getOrder_field();
			String orderbyfield = null;
			if (!orderFieldvalue.isEmpty()) {
				List orderList = PredicateAttrManager.getDBAttribute(orderFieldvalue);
				if (orderList.size() == 1)
					orderbyfield = (String) orderList.get(0);

			}
			if (null != orderbyfield && !orderbyfield.isEmpty()) {
				if (searchParam.getOrder_by().equals("asc")) {
					orderByAttr = "+" + orderbyfield;
				} else {
					orderByAttr = "-" + orderbyfield;
				}
			}

			// listContents fills, sorts, pages and deletes the set.
			Map expandSelect = listContents(context, searchParam, select_query, orderByAttr, model);
			resultMap.put(INFO, (MapList) expandSelect.get(INFO));
			MapList busExpandList = (MapList) expandSelect.get(RESULT);

			HashMap iconResult = null;
			if (!searchParam.getIcons().isEmpty()) {
				// Icons for the whole page are fetched in one call and then picked per row by
				// physical id.
				iconResult = IconFetchUtil.getIcons(context, iconPath, select_query, busExpandList);
			}
			model.getAllTypes();

			// A null RESULT, from an empty page or unparsable output, gives zero rows.
			int len = null != busExpandList ? busExpandList.size() : 0;
			MapList returnList = new MapList();

			for (int i = 0; i < len; i++) {
				Map expandInfo = (Map) busExpandList.get(i);

				if (!expandInfo.isEmpty()) {

					String phyID = null != expandInfo.get(SELECT_PHYSICALID)
							? expandInfo.get(SELECT_PHYSICALID).toString()
							: "";
					if (!phyID.isEmpty()) {

						Map resultObjFinal = new HashMap();

						int predicatesCount = searchParam.getSelect_predicate().size();
						for (int j = 0; j < predicatesCount; j++) {
							String strPredicate = (String) searchParam.getSelect_predicate().get(j);
							if (!strPredicate.isEmpty()) {
								// getAttributeValue returns null for predicates it cannot resolve,
								// and those keys are left out, while an empty string found for a
								// select is kept.
								String predValue = PredicateAttrManager.getAttributeValue(context, expandInfo,
										strPredicate, searchParam.getPerson_predicate());
								if (predValue != null) {
									resultObjFinal.put(strPredicate, predValue);
								}
							}
						}

						if (!searchParam.getIcons().isEmpty()) {
							HashMap iconObjects = IconFetchUtil.getIconsValue(iconResult, phyID);
							String icon = (String) iconObjects.get("icon");
							String largeicon = (String) iconObjects.get("largeicon");
							if (null != icon && !icon.isEmpty()) {
								resultObjFinal.put("icon", icon);
							}
							if (null != largeicon && !largeicon.isEmpty()) {
								resultObjFinal.put("largeicon", largeicon);
							}
						}
						returnList.add(resultObjFinal);

					}
				}
			}
			resultMap.put(RESULT, returnList);
		} catch (JsonWebApplicationException je) {
			// Errors already mapped keep their own code. Any other exception becomes
			// RESULT_PROCESSING_ERROR.
			throw je;
		} catch (Exception rpe) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR",
					"error in processing result");
		}

		return resultMap;
	}

	/**
	 * @param context
	 * @param searchParam
	 * @param selectQuery
	 * @param orderByAttr
	 * @return
	 * @throws MatrixException
	 */
	private static Map<String, MapList> listContents(Context context, SearchParam searchParam, StringList selectQuery,
			String orderByAttr, ClassificationModelProvider model) throws MatrixException {

		Map resultMap = new HashMap();
		boolean isStandard = false;
		StringBuffer printQuery;
		String list;

		// A missing or empty root id selects the query over root types; otherwise the root is
		// expanded.
		try {
			if (null == searchParam.getRoot_physicalid() || searchParam.getRoot_physicalid().isEmpty()) {
				listRootContentsToSet(context, searchParam, model);
			} else {
				listContentsToSet(context, searchParam, model);
			}
		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_FETCH_ERROR",
					"error in fetching result");
		}

		HashMap stdClassificationDetails = new HashMap();

		// For usage "Standard", the relationship attribute values of each object one level from
		// the root over "Standard Classified Item" are gathered by physical id, to be merged into
		// that object's row later.
		if (UIUtil.isNotNullAndNotEmpty(searchParam.getUsage())
				&& "Standard".equals(searchParam.getUsage())) {

			isStandard = true;
			String relName = "Standard Classified Item";

			/*
			 * The select value $4 helps fetch relationship attribute. As per json output --
			 * "relationship[Standard Classified Item].attribute.value": [ "..value.." ]
			 */
			String expandStandardClassCmd = MqlUtil.mqlCommand(context,
					"expand bus $1 recurse to 1 from relationship $2 select bus $3 $4 where $5 json",
					new String[] { searchParam.getRoot_physicalid(), relName, SELECT_PHYSICALID, "relationship["
							+ relName + "].attribute.value",
							searchParam.getQuery(), searchParam.getLabel() });

			JsonArray result = null;

			try {
				// Output that does not parse as a JSON array is treated as no result.
				result = JsonServices.getJsonArray(expandStandardClassCmd);
			} catch (JsonParsingException jpe) {
				result = null;
			}
			if (null != result && !result.isEmpty()) {

				int len = result.size();
				for (int i = 0; i < len; i++) {
					JsonObject obj = result.getJsonObject(i);
					JsonObject busSelect = obj.getJsonObject("busselect");
					String physicalID = busSelect.getString(SELECT_PHYSICALID);

					HashMap relDetails = new HashMap();

					Set<Entry<String, JsonValue>> setJsonValue = busSelect.entrySet();

					for (Entry<String, JsonValue> entry : setJsonValue) {
						String key = entry.getKey();
						if (key.equals(SELECT_PHYSICALID)) {
							continue;
						}
						// Every key other than physicalid must start with the 39-character prefix
						// "relationship[Standard Classified Item]." and contain ".value". For
						// example "relationship[Standard Classified Item].attribute[Note].value"
						// yields "attribute[Note]".
						String relKey = key.substring(39, key.lastIndexOf(".value"));
						JsonValue jsonValue = entry.getValue();

						if (!key.isEmpty()) {
							if (jsonValue.getValueType() == JsonValue.ValueType.STRING) {
								relDetails.put(relKey, busSelect.getString(key));
							} else if (jsonValue.getValueType() == JsonValue.ValueType.ARRAY) {
								// Arrays are flattened by removing brackets and quotes, so
								// ["a","b"] becomes a,b.
								relDetails.put(relKey, jsonValue.toString().replaceAll("[\\[\\]\"]", ""));
							}
						}
					}

					stdClassificationDetails.put(physicalID, relDetails);
				}
			}
		}

		try {
			// Sorting the set first makes the start and end range of the print below follow the
			// chosen order.
			MqlUtil.mqlCommand(context, "sort set $1 select $2;", new String[] { searchParam.getLabel(), orderByAttr });

			// Parameters are numbered in order: $1 is the label, then one per select, then start
			// and end. With two selects, they are $2 and $3, start is $4 and end is $5.
			StringList paramList = new StringList();
			int count = 1;
			printQuery = new StringBuffer();
			printQuery.append("print set $" + count++);
			paramList.add(searchParam.getLabel());
			printQuery.append(" select ");
			Iterator itr = selectQuery.iterator();
			while (itr.hasNext()) {
				String ele = (String) itr.next();
				printQuery.append("$" + count++ + " ");
				paramList.add(ele);
			}

			printQuery.append("start $" + count++ + " ");
			paramList.add(String.valueOf(searchParam.getStart()));
			printQuery.append("end $" + count++ + " ");
			// End is start plus page size, e.g. start 20 and nresults 10 give end 30.
			paramList.add(String.valueOf((searchParam.getStart() + searchParam.getNresults())));
			printQuery.append("json");

			list = MqlUtil.mqlCommand(context, printQuery.toString(), paramList);

			JsonObject jsonObject = null;
			try {
				jsonObject = JsonServices.getJsonObject(list);
			} catch (JsonParsingException jpe) {
				jsonObject = null;
			}
			MapList listResult = null;
			if (null != jsonObject && !jsonObject.isEmpty()) {
				JsonArray memberList = JsonServices.getArray(jsonObject, "memberList");
				if (null != memberList && memberList.size() > 0) {
					listResult = new MapList(memberList.size());
					int listLength = memberList.size();
					for (int i = 0; i < listLength; i++) {
						JsonValue obj = memberList.get(i);
						// Only object members with non-empty selectdata become rows, and that
						// selectdata must hold physicalid or getString throws.
						if (null != obj && obj.getValueType() == JsonValue.ValueType.OBJECT) {
							JsonObject selectdataObject = JsonServices.getJsonObject((JsonObject) obj, "selectdata");
							if (null != selectdataObject && !selectdataObject.isEmpty()) {
								String phyID = selectdataObject.getString(SELECT_PHYSICALID);
								Map selectObjs = new HashMap();

								Set<Entry<String, JsonValue>> selectSet = selectdataObject.entrySet();

								for (Entry<String, JsonValue> entry : selectSet) {
									String key = entry.getKey();
									JsonValue jsonValue = entry.getValue();
									if (!key.isEmpty()) {
										if (jsonValue.getValueType() == JsonValue.ValueType.STRING) {
											selectObjs.put(key, selectdataObject.getString(key));
										} else if (jsonValue.getValueType() == JsonValue.ValueType.ARRAY) {
											selectObjs.put(key, jsonValue.toString().replaceAll("[\\[\\]\"]", ""));
										}
									}
								}
								// Standard details are put last, so they replace selects of the
								// same name.
								if (isStandard) {
									if (!stdClassificationDetails.isEmpty()) {
										if (stdClassificationDetails.containsKey(phyID)) {
											selectObjs.putAll((Map) stdClassificationDetails.get(phyID));
										}
									}
								}
								listResult.add(selectObjs);
							}
						}
					}
				}
			}
			resultMap.put(RESULT, listResult);

			// The total hit count comes from a second, unpaged print of the whole set.
			long nTotalResults = 0;
			String printObject = MqlUtil.mqlCommand(context, "print set $1 select $2 json;",
					new String[] { searchParam.getLabel(), SELECT_PHYSICALID });

			if (null != printObject && !printObject.isEmpty()) {
				JsonObject totalMemberList = null;
				try {
					totalMemberList = JsonServices.getJsonObject(printObject);
				} catch (JsonParsingException jpe) {
					totalMemberList = null;
				}
				if (null != totalMemberList && !totalMemberList.isEmpty()) {
					JsonArray all_memberList = JsonServices.getArray(totalMemberList, "memberList");
					if (null != all_memberList && all_memberList.size() > 0) {
						nTotalResults = all_memberList.size();
					}
				}
			}
			// The set is deleted once counted, and also on the failure path below, so the label
			// can be reused.
			MqlUtil.mqlCommand(context, "delete set $1;", new String[] { searchParam.getLabel() });
			MapList infoList = new MapList();
			Map infoDetails = new HashMap();
			int nresults = null != listResult ? listResult.size() : 0;

			long next_start = searchParam.getStart() + nresults;
			// Integer division gives the page index, e.g. start 20 and nresults 10 give 2. If 10
			// rows come back, next_start is "30 3". A page size of zero throws here and is
			// reported as RESULT_SETPROCESSING_ERROR.
			long next_index_value = (long) (searchParam.getStart() / searchParam.getNresults());

			infoDetails.put("nhits", nTotalResults);
			infoDetails.put("nresults", nresults);
			infoDetails.put("next_start", String.valueOf(next_start) + " " + String.valueOf(next_index_value + 1));
			infoList.add(infoDetails);
			resultMap.put(INFO, infoList);
		} catch (Exception mExp) {
			MqlUtil.mqlCommand(context, "delete set $1;", new String[] { searchParam.getLabel() });
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_SETPROCESSING_ERROR",
					"error in result set processing");
		}
		return resultMap;
	}

	/**
	 * @param context
	 * @param searchParam
	 * @param model
	 * @throws MatrixException
	 */
	private static void listRootContentsToSet(Context context, SearchParam searchParam,
			ClassificationModelProvider model) throws MatrixException {

		// Root types are joined with commas and the trailing comma is cut, e.g. [A, B] gives
		// "A,B". An empty list makes substring throw, which the caller reports as
		// RESULT_FETCH_ERROR.
		String strRootTypes = "";
		List<String> rootTypes = model.getRootTypes();
		int len = rootTypes.size();
		for (int i = 0; i < len; i++) {
			// csv of root types
			strRootTypes += rootTypes.get(i) + ",";
		}
		strRootTypes = strRootTypes.substring(0, strRootTypes.length() - 1);
		// $3, $4 and $5 fill the type, name and revision positions, and $1 is the where clause.
		MqlUtil.mqlCommand(context, "temp query bus $3 $4 $5 where $1 into set $2;",
				new String[] { searchParam.getQuery(), searchParam.getLabel(), strRootTypes, "*", "-" });
	}

	/**
	 * @param context
	 * @param searchParam
	 * @param model
	 * @throws MatrixException
	 */
	private static void listContentsToSet(Context context, SearchParam searchParam, ClassificationModelProvider model)
			throws MatrixException {
		String classifiedItemRel = model.getClassifiedItemRelation();
		String classificationRels = String.join(",", model.getClassificationRelations());
		String tempRels = "";
		String tempTo = "";
		// With no states requested, the classified item relation is replaced by all model
		// relations and no state filter is built. Otherwise states [A, B] give the prefix
		// (relationship.to.current matchlist "A,B" ",") && before the query.
		if (null == searchParam.getStates_to_fetch() || searchParam.getStates_to_fetch().size() == 0) {
			classifiedItemRel = String.join(",", model.getAllRelations());
		} else {
			String stateTo = "\"" + String.join(",", searchParam.getStates_to_fetch()) + "\"";
			tempTo = "(relationship.to.current matchlist " + stateTo + " \",\") && ";
		}

		String query = tempTo + searchParam.getQuery();
		// When rels_to_fetch is set, one expand over those relations uses the plain query and
		// ignores any state filter.
		if (searchParam.getRels_to_fetch() != null && !searchParam.getRels_to_fetch().isEmpty()) {
			tempRels = String.join(",", searchParam.getRels_to_fetch());
			MqlUtil.mqlCommand(context,
					"expand bus $1 recurse to 1 from relationship $2 select bus where $3 into set $4;",
					new String[] { searchParam.getRoot_physicalid(), tempRels, searchParam.getQuery(),
							searchParam.getLabel() });
		} else {
		// "into" creates the set from the classification relations with the state-filtered query.
		// It must run before the "onto" call, which adds objects over the classified item relation
		// to that same set with the unfiltered query.
		MqlUtil.mqlCommand(context,
				"expand bus $1 recurse to 1 from relationship $2 select bus where $3 into set $4;",
				new String[] { searchParam.getRoot_physicalid(), classificationRels, query, searchParam.getLabel() });

		MqlUtil.mqlCommand(context,
				"expand bus $1 recurse to 1 from relationship $2 select bus where $3 onto set $4;",
				new String[] { searchParam.getRoot_physicalid(), classifiedItemRel, searchParam.getQuery(),
						searchParam.getLabel() });
		}
	}
}
