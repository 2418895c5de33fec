/*
 * Runs a search and returns one page of results plus paging info. getResponse builds the select
 * list and sort order and calls listContents. listContents has a search provider fill a named set,
 * then sorts the set, prints one page as JSON, counts all members and deletes the set. getResponse
 * then turns each row into predicate values, type flags and icons.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.SearchParam;
import com.calnera.apps.library.resource.dataProvider.SearchProviderFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.JsonArray;
import javax.json.JsonObject;
import javax.json.JsonValue;
import javax.json.stream.JsonParsingException;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class provides methods for search related job
 */

public class SearchUtil {
	
	/**
	 * Always selected: rows without it are skipped, and it is used to open each object.
	 */
	public static final String SELECT_PHYSICALID = "physicalid";
	public static final String RESULT = "result";
	public static final String INFO = "infos";
	/*
	 * This method returns the output of search
	 */
	
	public static Map<String, MapList> getResponse(Context ctx, SearchParam search, String baseObj)
			throws JsonWebApplicationException {
		// Ends up with two entries, INFO and RESULT.
		Map<String, MapList> finalResult = new HashMap();
		try {
			StringList mqlAttributes = new StringList();
			// Icon selects are added only when icons are requested. The same list goes to getIcons
			// later.
			if (!search.getIcons().isEmpty()) {
				mqlAttributes.addAll(IconFetchUtil.getIconAttributes(ctx));
			}
			mqlAttributes.addAll(PredicateAttrManager.getDBAttributes(search.getSelect_predicate()));
			if (!mqlAttributes.contains(SELECT_PHYSICALID)) {
				mqlAttributes.add(SELECT_PHYSICALID);
			}
			String order = "-modified";
			String order_by = "asc";
			String order_field = search.getOrder_field();
			String strOrderField = null;
			// The sort field is used only when the predicate maps to exactly one select. For
			// example, "ds6w:modified" gives "+modified.generic" or "-modified.generic".
			// "ds6w:label" maps to four selects and "ds6w:status" maps to two, so both fall back
			// to "-modified".
			if (!order_field.isEmpty()) {
				String orderField = order_field;
				List<String> lOrderFields = PredicateAttrManager.getDBAttribute(orderField);
				if (lOrderFields.size() == 1) {
					strOrderField = lOrderFields.get(0);
				}
			}
			if (null != strOrderField && !strOrderField.isEmpty()) {

				// Any order_by value other than "asc" gives the "-" prefix.
				if (search.getOrder_by().equals(order_by))
					order = "+" + strOrderField;
				else {
					order = "-" + strOrderField;
				}
			}
			Map mresult = listContents(ctx, search, mqlAttributes, order);
			finalResult.put(INFO, (MapList) mresult.get(INFO));
			MapList result = (MapList) mresult.get(RESULT);
			HashMap<String, HashMap<String, String>> iconMap = null;
			if (!search.getIcons().isEmpty()) {
				iconMap = IconFetchUtil.getIcons(ctx, baseObj, mqlAttributes, result);
			}
			// The result is null when the print returned no members, and the loop then adds
			// nothing.
			int size = null != result ? result.size() : 0;
			MapList finalResultList = new MapList();
			for (int j = 0; j < size; j++) {
				Map mrs = (Map) result.get(j);
				if (mrs.isEmpty())
					continue;
				String physicalid = null != mrs.get("physicalid") ? mrs.get("physicalid").toString() : "";
				if (physicalid.isEmpty()) {
					continue;
				}

				Map mfintemp = new HashMap();
				String key = null;
				// A null value is left out, as happens for status when no state resolves. A single
				// select with no value gives an empty string instead.
				int sizekey = search.getSelect_predicate().size();
				int i;
				for (i = 0; i < sizekey; i++) {
					key = search.getSelect_predicate().get(i);
					if (key.isEmpty()) {
						continue;
					}
					String value = PredicateAttrManager.getAttributeValue(ctx, mrs, key, search.getPerson_predicate());
					if (null != value)
						mfintemp.put(key, value);
				}

				DomainObject obj = new DomainObject(physicalid);

				// The flag is keyed by the type name and holds Boolean true. Library is tested
				// first, so an object that is a kind of both types gets only the library flag.
				if (obj.isKindOf(ctx, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
					mfintemp.put(LibraryCentralConstants.TYPE_GENERAL_LIBRARY, true);
				} else if (obj.isKindOf(ctx, LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
					mfintemp.put(LibraryCentralConstants.TYPE_GENERAL_CLASS, true);
				}

				if (!search.getIcons().isEmpty()) {
					HashMap iconValue = IconFetchUtil.getIconsValue(iconMap, physicalid);
					String icon = (String) iconValue.get("icon");
					String largeicon = (String) iconValue.get("largeicon");
					if (null != icon && !icon.isEmpty()) {
						mfintemp.put("icon", icon);
					}
					if (null != largeicon && !largeicon.isEmpty()) {
						mfintemp.put("largeicon", largeicon);
					}
				}
				finalResultList.add(mfintemp);
			}
			finalResult.put(RESULT, finalResultList);
			return finalResult;
		} catch (JsonWebApplicationException eweb) {
			throw eweb;
		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR",
					"error in processing result");
		}
	}

	/**
	 * list contents method yields the list of objects based on the corresponding search predicates
	 * 
	 * INFO preds:- total number of objects available, provided with the search parameters, number of search results 
	 * next start.
	 * 
	 * result:- contains all the objects retrieved as a result of the search. 
	 * Parameter : context
	 * search associated params (Ex:- category, workspace, workspace context etc.)
	 * exportFields := contains the select props
	 * 	
	 * */
	private static Map<String, MapList> listContents(Context ctx, SearchParam search, StringList exportFields,
			String order) throws MatrixException {
		Map<String, MapList> res = new HashMap();
		try {
			// The provider fills the set named by search.getLabel(), and every command below
			// addresses the set by that label.
			SearchProviderFactory.getSearchProvider(search).listContentsToSet(ctx, search);
		}
		catch(Exception ex) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_FETCH_ERROR",
					"error in fetching result");
		}
		try {
			// Sorting comes before printing, so the start/end window takes a slice of the sorted
			// order.
			MqlUtil.mqlCommand(ctx, "sort set $1 select $2;", new String[] { search.getLabel(), order });
			// Placeholders are numbered in the same order as args. With two selects the command is
			// "print set $1 select $2 $3 start $4 end $5 json", with args [label, sel1, sel2,
			// start, start+nresults].
			int index = 1;
			StringList args = new StringList();
			StringBuffer command = new StringBuffer();
			command.append("print set $" + index++);
			args.add(search.getLabel());
			command.append(" select ");
			for (Iterator iterator = exportFields.iterator(); iterator.hasNext();) {
				String key = (String) iterator.next();
				command.append("$" + index++ + " ");
				args.add(key);
			}
			command.append("start $" + index++ + " ");
			args.add(String.valueOf(search.getStart()));
			command.append("end $" + index++ + " ");
			args.add(String.valueOf(search.getStart() + search.getNresults()));
			command.append("json");

			String result = MqlUtil.mqlCommand(ctx, command.toString(), args);// get results using select fields data
			JsonObject jsonobject = null;
			try {
				jsonobject = JsonServices.getJsonObject(result);
			}
			catch(JsonParsingException pe) {
				// Output that can't be parsed is treated as no members.
				jsonobject = null;
			}
			MapList resultMapList = null;
			if (null != jsonobject && !jsonobject.isEmpty()) {
				JsonArray memberList = JsonServices.getArray(jsonobject, "memberList");
				if (null != memberList && memberList.size() > 0) {
					// Stays null when there are no members, so the "result" entry holds null.
					resultMapList = new MapList(memberList.size());
					int memberCount = memberList.size();
					for (int j = 0; j < memberCount; j++) {
						JsonValue selectData = memberList.get(j);
						if ((null != selectData) && (selectData.getValueType() == JsonValue.ValueType.OBJECT)) {
							JsonObject member = JsonServices.getJsonObject((JsonObject) selectData, "selectdata");
							if (null != member && !member.isEmpty()) {
								Map mplresult = new HashMap();
								for (Map.Entry<String, JsonValue> entry : member.entrySet()) {
									String key = entry.getKey();
									JsonValue memberj = entry.getValue();
									if (!key.isEmpty()) {

										// String values are kept as they are. Arrays are flattened
										// by stripping brackets and quotes, so ["a","b"] becomes
										// a,b. Values of any other JSON type are dropped.
										if ((memberj.getValueType() == JsonValue.ValueType.STRING))
											mplresult.put(key, member.getString(key));
										else if ((memberj.getValueType() == JsonValue.ValueType.ARRAY)) {
											String values = member.get(key).toString().replaceAll("[\\[\\]\"]", "");
											mplresult.put(key, values);
										}
									}

								}
								resultMapList.add(mplresult);
							}
						}

					}
				}
			}
			res.put("result", resultMapList);
			long totalnumberitems = 0L;

			// The total comes from printing only physicalid for the whole set, with no start/end,
			// and counting the members.
			String result1 = MqlUtil.mqlCommand(ctx, "print set $1 select $2 json;", new String[] { search.getLabel(), SELECT_PHYSICALID });
			JsonObject jsonobject1 = null;
			if (null != result1 && !result1.isEmpty()) {
				try {
					jsonobject1 = JsonServices.getJsonObject(result1);
				}
				catch(JsonParsingException pe) {
					jsonobject1 = null;
				}
				if (null != jsonobject1 && !jsonobject1.isEmpty()) {
					JsonArray memberListphy = JsonServices.getArray(jsonobject1, "memberList");
					if (null != memberListphy && memberListphy.size() > 0) {
						totalnumberitems = memberListphy.size();
					}
				}
			}

			// The set is deleted once it has been read. The catch block below deletes it too when
			// processing fails.
			MqlUtil.mqlCommand(ctx, "delete set $1;", new String[] { search.getLabel() });

			MapList mlresult1 = new MapList();
			Map mp1 = new HashMap();
			int sizeres = null != resultMapList ? resultMapList.size() : 0;
			// Example: start 20, nresults 10 and 10 rows returned give next_start "30 3", because
			// nidx is 20/10 = 2, plus 1.
			long nextStartNum = search.getStart() + sizeres;
			long nidx = (search.getStart()) / search.getNresults();
			mp1.put("nhits", totalnumberitems);
			mp1.put("nresults", sizeres);
			mp1.put("next_start", String.valueOf(nextStartNum) + " " + String.valueOf(nidx + 1));
			mlresult1.add(mp1);
			res.put("infos", mlresult1);
		} catch (Exception e) {
			MqlUtil.mqlCommand(ctx, "delete set $1;", new String[] { search.getLabel() });
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_SETPROCESSING_ERROR",
					"error in result set processing");
		}
		return res;
	}

}
