/*
 * Builds the JSON reply for a fetch-contents request in two calls on one instance. parseRequest
 * stores the requested physical ids, predicates and flags in fields and turns the predicates into
 * a database select list. getResponse then loads each object with that list and turns its values
 * into name/value attribute pairs. Classified items go through getAllDetailsOfContent, which can
 * add a semicolon-joined list of related object ids under "classification", while libraries and
 * classes go through getAllDetailsClassificationTypeObj. When the request asked for computed
 * selects, icon and preview URLs are fetched in one batch through IconFetchUtil and added to each
 * result.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.library.LibraryCentralConstants;
import com.calnera.apps.library.jaxb.FetchContentReq;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.json.Json;
import javax.json.JsonArrayBuilder;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.StringList;

public class FetchContentsUtil {

	private final static String SELECT_PHYSICALID = "physicalid";
	private final static String CLASSIFICATION_FIELD = "classification";
	private final static String OBJECT_TYPE_CLASSIFIED_ITEM = "ClassifiedItem";

	/**
	 * These fields hold per-request state that parseRequest fills and that getResponse and both
	 * loaders read.
	 */
	private List<String> objPhysicalIds = new ArrayList<String>();
	private StringList _select_query = new StringList();
	/**
	 * Only ever set to true, in parseRequest, when compute_select_bo is non-empty; it decides both
	 * whether icon selects are queried and whether icon URLs are added to the reply.
	 */
	private boolean _fetchImage = false;
	private List<String> _select_predicate = new ArrayList<String>();
	private Set<String> _person_predicates = new HashSet<String>();
	private List<String> _classification_attribute = new ArrayList<String>();

	public void parseRequest(Context context, FetchContentReq requestFromBody) throws JsonWebApplicationException {
		// Every failure here is reported as the same BAD_REQUEST error, including a null request,
		// an empty or null id list, or a null list from a request getter.
		try {
			if (null == requestFromBody) {
				throw new Exception("REQUEST_PARSING_ERROR");
			}

			objPhysicalIds = requestFromBody.getPhysicalid();
			if (null == objPhysicalIds || true == objPhysicalIds.isEmpty()) {
				throw new Exception("REQUEST_PARSING_ERROR");
			}

			_select_query.clear();
			if (false == requestFromBody.getCompute_select_bo().isEmpty()) {
				// Icon selects are queried with each object so that getIcons later finds the
				// thumbnail and modeler values in each object's info map.
				List<String> thumbnailAttrs = IconFetchUtil.getIconAttributes(context);
				_select_query.addAll(thumbnailAttrs);
				_fetchImage = true;
			}

			_select_predicate.clear();
			_select_predicate = requestFromBody.getSelect_predicate();
			// The database attribute names for the predicates are appended after any icon selects,
			// and both sets are fetched in one getInfo call per object.
			_select_query.addAll(PredicateAttrManager.getDBAttributes(_select_predicate));

			_person_predicates.clear();
			_person_predicates = requestFromBody.getPerson_predicate();
			_classification_attribute.clear();
			_classification_attribute = requestFromBody.getClassification_attribute();
		} catch (Exception ex) {
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR",
					"error in parsing request");
		}
	}

	@SuppressWarnings("unchecked")
	public JsonObject getResponse(Context context, String strLocale, String objectType) throws JsonWebApplicationException {
		JsonObjectBuilder fetchContentResponse = Json.createObjectBuilder();
		try {

			Map<String, Object> objectListAttributeMap = null;
			MapList objContentlist = new MapList();

			// Only these object types load data; any other type leaves the list empty, so the
			// reply has nresults 0 and an empty results array.
			if (objectType.equals(OBJECT_TYPE_CLASSIFIED_ITEM)) {
				for (String objectId : objPhysicalIds) {
					objectListAttributeMap = getAllDetailsOfContent(context, objectId);
					objContentlist.add(objectListAttributeMap);
				}
			} else if (objectType.equals(LibraryCentralConstants.TYPE_GENERAL_LIBRARY)
					|| objectType.equals(LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
				for (String objectId : objPhysicalIds) {
					objectListAttributeMap = getAllDetailsClassificationTypeObj(context, objectId);
					objContentlist.add(objectListAttributeMap);
				}
			}

			HashMap<String, HashMap<String, String>> icons = null;
			if (_fetchImage) {
				icons = IconFetchUtil.getIcons(context, strLocale, _select_query, objContentlist);
			}

			// nresults counts every loaded entry, including null maps from failed loads and maps
			// without a physical id; both of those are left out of results, so results can be
			// shorter than nresults.
			int count = null != objContentlist ? objContentlist.size() : 0;
			fetchContentResponse.add("infos", Json.createObjectBuilder().add("nresults", count));
			JsonArrayBuilder jsonArrayBuilderOfresults = Json.createArrayBuilder();

			for (int index = 0; index < count; index++) {
				JsonObjectBuilder contentdetails = Json.createObjectBuilder();
				JsonArrayBuilder jsonArrayBuilder = Json.createArrayBuilder();
				Map<String, Object> dataMap = (Map<String, Object>) objContentlist.get(index);

				if (null != dataMap && !dataMap.isEmpty()) {
					// Attributes appear in the order of the requested predicates, and empty
					// predicate names or predicates whose value comes back null are left out.
					int predicateCount = _select_predicate.size();
					for (int indexPredicate = 0; indexPredicate < predicateCount; indexPredicate++) {
						String predicateId = _select_predicate.get(indexPredicate);

						if (predicateId.isEmpty()) {
							continue;
						}
						String value = PredicateAttrManager.getAttributeValue(context, dataMap,predicateId, _person_predicates);
						if (null != value) {
							JsonObjectBuilder jsonObjectBuilderAttribute = Json.createObjectBuilder();
							jsonObjectBuilderAttribute.add("name", predicateId);

							if (_classification_attribute.contains(predicateId)) {
								// Strips every square bracket, so a value such as "[Red, Blue]" is
								// sent as "Red, Blue".
								value = value.replaceAll("[\\[\\]]", "");
								jsonObjectBuilderAttribute.add("value", value);
							} else {
								jsonObjectBuilderAttribute.add("value", value);
							}
							jsonArrayBuilder.add(jsonObjectBuilderAttribute);
						}
					}
					// The physical id is used to look up icons, and an entry without one is
					// dropped from results altogether.
					String objectId = null != dataMap.get(SELECT_PHYSICALID) ? dataMap.get(SELECT_PHYSICALID).toString() : "";
					if (!objectId.isEmpty()) {
						// Only getAllDetailsOfContent fills this key.
						if (dataMap.containsKey(CLASSIFICATION_FIELD)) {
							if (null != dataMap.get(CLASSIFICATION_FIELD)) {
								jsonArrayBuilder.add(Json.createObjectBuilder().add("name", CLASSIFICATION_FIELD)
										.add("value", (String) dataMap.get(CLASSIFICATION_FIELD)));
							}
						}

						if (true == _fetchImage) {
							// getIconsValue returns a map holding both keys even when no icon was
							// found, so these lookups never get a null map; empty URLs are not
							// added.
							HashMap<String, String> iconDetails = IconFetchUtil.getIconsValue(icons, objectId);
							String iconImageUrl = iconDetails.get(IconFetchUtil.ICON);
							String previewImageUrl = iconDetails.get(IconFetchUtil.LARGEICON);
							if (null != iconImageUrl && !iconImageUrl.isEmpty()) {
								jsonArrayBuilder.add(Json.createObjectBuilder().add("name", "type_icon_url")
										.add("value", iconImageUrl));
							}
							if (null != previewImageUrl && !previewImageUrl.isEmpty()) {
								jsonArrayBuilder.add(Json.createObjectBuilder().add("name", "preview_url")
										.add("value", previewImageUrl));
							}
						}
						contentdetails.add("attributes", jsonArrayBuilder);
						jsonArrayBuilderOfresults.add(contentdetails);
					}
				}
			}
			fetchContentResponse.add("results", jsonArrayBuilderOfresults);
		} catch (JsonWebApplicationException jsonEx) {
			throw jsonEx;
		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR",
					"error in processing result");
		}
		return fetchContentResponse.build();
	}

	/**
	 * Loads one classified item with the shared select list. On any exception it returns what it
	 * has so far: null if getInfo failed, which getResponse then skips, or the map without the
	 * classification entry.
	 */
	public Map getAllDetailsOfContent(Context context, String objectPhysicalID) {
		Map dataMap = null;
		try {
			DomainObject contentObject = new DomainObject(objectPhysicalID);
			dataMap = contentObject.getInfo(context, _select_query,_classification_attribute);

			// The related-id list is built only when the classification predicate was requested
			// and the object is itself a class or library.
			if (_select_predicate.contains(CLASSIFICATION_FIELD) && (contentObject.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_CLASS)
					|| contentObject.isKindOf(context, LibraryCentralConstants.TYPE_GENERAL_LIBRARY))) {
				StringList busSelect = new StringList();
				busSelect.add("id");

				MapList classifyItems = contentObject.getRelatedObjects(context,
						// relationship pattern of class and its content.
						"Classified Item,Subclass",
						// object pattern, for wild card '*' is used for all type of
						// objects
						"*", busSelect, null, true, false, (short) 0, null, null, 0);

				StringBuffer classification = new StringBuffer();
				String separator = ";";

				// Joins the related ids with semicolons and no trailing separator, so ids A, B, C
				// give "A;B;C", and no related objects give an empty string.
				for (Iterator iterator = classifyItems.iterator(); iterator.hasNext();) {
					Map map = (Map) iterator.next();
					classification.append(map.get("id"));
					if (iterator.hasNext()) {
						classification.append(separator);
					}
				}
				dataMap.put(CLASSIFICATION_FIELD,classification.toString());
			}
		} catch (Exception e) {
			return dataMap;
		}
		return dataMap;
	}

	/**
	 * Loads a library or class with the shared select list only, without the classification list;
	 * returns null if the object cannot be loaded.
	 */
	public Map getAllDetailsClassificationTypeObj(Context context, String objectPhysicalID) {
		Map dataMap = null;

		try {
			DomainObject contentObject = new DomainObject(objectPhysicalID);
			dataMap = contentObject.getInfo(context, _select_query);
		} catch (Exception e) {
			return dataMap;
		}
		return dataMap;
	}
}
