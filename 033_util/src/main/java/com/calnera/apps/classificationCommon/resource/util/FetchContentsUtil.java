/*
 * Builds a JSON answer describing a batch of objects named by physical id. parseRequest copies the
 * ids, predicate names and flags from the request into instance fields. Each id is then read
 * through DomainObject, either as a classification-model object or as content that may gain the
 * ids of related classification objects. The collected maps become a "results" array of name/value
 * attribute pairs, with icon URLs added when computed selects were requested. getResponse must run
 * parseRequest first because both readers depend on the select list it builds, so the instance
 * holds per-request state.
 */
package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.jaxb.FetchContentReq;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import matrix.db.Context;
import matrix.util.StringList;

public class FetchContentsUtil {

	/**
	 * Selects handed to getInfo: icon attributes when images are requested, plus the database
	 * attributes mapped from the select predicates; cleared and rebuilt by each parseRequest.
	 */
	private StringList _select_query = new StringList();
	/**
	 * Set to true by parseRequest when compute_select_bo is non-empty; it drives both the batch
	 * icon fetch and the per-result icon attributes.
	 */
	private boolean _fetchImage = false;
	private final static String SELECT_PHYSICALID = "physicalid";

	private static final String CLASSIFICATION_FIELD = "classification";

	private List<String> objPhysicalIds = new ArrayList<String>();
	private List<String> _select_predicate = new ArrayList<String>();
	/**
	 * Passed with every PredicateAttrManager.getAttributeValue lookup.
	 */
	private Set<String> _person_predicates = new HashSet<String>();

	/**
	 * Predicates whose output values have square brackets stripped; for content objects it is also
	 * handed to getInfo.
	 */
	private List<String> _classification_attribute = new ArrayList<String>();

	/*
	 * Method to fetch and generate the response
	 */
	public JsonObject getResponse(Context context, FetchContentReq _fetch_contents_req, String iconPath, String type,
			ClassificationModelProvider dataProvider) throws JsonWebApplicationException {
		this.parseRequest(context, _fetch_contents_req);
		JsonObjectBuilder job = Json.createObjectBuilder();
		try {
			Map resultData = null;
			MapList csList = new MapList();
			MapList resultList = null;
			// Check if the type matches any type of the classification model
			if (dataProvider.getAllTypes().contains(type)) {
				for (String objID : objPhysicalIds) {
					resultData = getAllDetailsClassificationTypeObj(context, objID);
					csList.add(resultData);
				}
				resultList = csList;
			} else {
				for (String objID : objPhysicalIds) {
					resultData = getAllDetailsOfContent(context, objID, dataProvider);
					csList.add(resultData);
				}
				resultList = csList;
			}
			HashMap iconResult = null;
			if (_fetchImage) {
				iconResult = IconFetchUtil.getIcons(context, iconPath, _select_query, resultList);
			}
			int len = null != resultList ? resultList.size() : 0;

			job.add("infos", Json.createObjectBuilder().add("nresults", len));
			JsonArrayBuilder resultsJsonArray = Json.createArrayBuilder();

			for (int i = 0; i < len; i++) {
				JsonObjectBuilder resultObj = Json.createObjectBuilder();
				JsonArrayBuilder attributesArray = Json.createArrayBuilder();

				// A null or empty map produces no result entry, yet nresults still counts it:
				// three ids with one empty map give nresults 3 and two results.
				Map expandInfo = (Map) resultList.get(i);
				if (null != expandInfo && !expandInfo.isEmpty()) {
					int predicatesCount = _select_predicate.size();
					for (int j = 0; j < predicatesCount; j++) {
						String predicate = _select_predicate.get(j);
						// Empty predicate names are skipped, and predicates whose value comes back
						// null add no attribute.
						if (!predicate.isEmpty()) {
							String predValue = PredicateAttrManager.getAttributeValue(context, expandInfo, predicate,
									_person_predicates);
							if (predValue != null) {
								JsonObjectBuilder attrObj = Json.createObjectBuilder();
								attrObj.add("name", predicate);
								if (_classification_attribute.contains(predicate)) {
									// The regex removes every '[' and ']', so "[A, B]" is written
									// as "A, B".
									attrObj.add("value", predValue.replaceAll("[\\[\\]]", ""));

								} else {
									attrObj.add("value", predValue);

								}
								attributesArray.add(attrObj);
							}
						}
					}

					// A result is emitted only when its map carries a non-empty physicalid, which
					// is also the key for the icon lookup.
					String phyID = null != expandInfo.get(SELECT_PHYSICALID)
							? expandInfo.get(SELECT_PHYSICALID).toString()
							: "";
					if (!phyID.isEmpty()) {
						// Only getAllDetailsOfContent stores this field, as a ";"-joined id
						// string.
						if (expandInfo.containsKey(CLASSIFICATION_FIELD)
								&& null != expandInfo.get(CLASSIFICATION_FIELD)) {
							attributesArray.add(Json.createObjectBuilder().add("name", CLASSIFICATION_FIELD)
									.add("value", (String) expandInfo.get(CLASSIFICATION_FIELD)));
						}
						if (true == _fetchImage) {
							// Reads this object's entry from the icons fetched once for the whole
							// batch above.
							HashMap iconObjects = IconFetchUtil.getIconsValue(iconResult, phyID);
							String icon = (String) iconObjects.get("icon");
							String largeicon = (String) iconObjects.get("largeicon");

							if (null != icon && !icon.isEmpty()) {
								attributesArray.add(Json.createObjectBuilder().add("name", "type_icon_url")
										.add("value", icon));
							}
							if (null != largeicon && !largeicon.isEmpty()) {
								attributesArray.add(Json.createObjectBuilder().add("name", "preview_url")
										.add("value", largeicon));
							}
						}
						resultObj.add("attributes", attributesArray);
						resultsJsonArray.add(resultObj);
					}
				}
			}

			job.add("results", resultsJsonArray);
		} catch (JsonWebApplicationException je) {
			// Rethrown unchanged so its own status survives; any other exception becomes a 500
			// RESULT_PROCESSING_ERROR.
			throw je;
		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR",
					"error in processing result");
		}
		return job.build();
	}

	/**
	 * Method to parse json payload. Sample: { "physicalid": [ <physicalid of object1>,
	 * <physicalid of object2>, ...... ], "select_predicate": [ <attribute_name1>,
	 * <attribute_name2>, ...... ], "compute_select_bo": <boolean value> }
	 */
	public void parseRequest(Context context, FetchContentReq _fetch_contents_req)
			throws JsonWebApplicationException {
		try {
			// A missing request or an empty id list reaches the catch below and is reported as
			// BAD_REQUEST.
			if (null == _fetch_contents_req) {
				throw new Exception("REQUEST_PARSING_ERROR");
			}

			objPhysicalIds = _fetch_contents_req.getPhysicalid();
			if (null == objPhysicalIds || objPhysicalIds.isEmpty()) {
				throw new Exception("REQUEST_PARSING_ERROR");
			}

			// Cleared first so that repeated calls on the same instance do not accumulate selects.
			_select_query.clear();
			if (!_fetch_contents_req.getCompute_select_bo().isEmpty()) {
					_select_query.addAll(IconFetchUtil.getIconAttributes(context));
				_fetchImage = true;
			}
			_select_predicate.clear();
			// The field now refers to the request's own list, so only the previous list was
			// cleared.
			_select_predicate = _fetch_contents_req.getSelect_predicate();
			_select_query.addAll(PredicateAttrManager.getDBAttributes(_select_predicate));

			_person_predicates.clear();
			_person_predicates = _fetch_contents_req.getPerson_predicate();

			_classification_attribute.clear();
			_classification_attribute=_fetch_contents_req.getClassification_attribute();

		} catch (Exception e) {
			throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR",
					"error in parsing request");
		}
	}

	/**
	 * Reads the content object's selects, checks whether it is a kind of any model type, and when
	 * "classification" was requested for such an object stores the ids of objects related through
	 * the model relationships.
	 */
	public Map getAllDetailsOfContent(Context context, String strObjId, ClassificationModelProvider dataProvider) {
		Map objAttributes = null;
		try {
			DomainObject dom = new DomainObject(strObjId);
			objAttributes = dom.getInfo(context, _select_query, _classification_attribute);
			List<String> rootTypes = dataProvider.getAllTypes();

			// Stays true once the object is a kind of any model type; the loop stops at the first
			// match.
			boolean isRoot = false;
			int len = rootTypes.size();
			for (int k = 0; k < len; k++) {
				isRoot = dom.isKindOf(context, rootTypes.get(k));
				if (isRoot) {
					break;
				}
			}
			// Adding classification details if selected during fetch content call

			String classificationRel = "";
			// Joins the relationship names for getRelatedObjects: ["R1","R2"] becomes "R1,R2," and
			// the trailing comma is removed, leaving "R1,R2".
			List<String> classificationRels = dataProvider.getAllRelations();
			len = classificationRels.size();
			for (int i = 0; i < len; i++) {
				classificationRel += classificationRels.get(i) + ",";
			}
			classificationRel = classificationRel.substring(0, classificationRel.length() - 1);

			// The lookup runs only when the caller selected "classification" and the object
			// matched a model type.
			if (_select_predicate.contains(CLASSIFICATION_FIELD) && isRoot == true) {
				StringList relSelect = new StringList();
				relSelect.add("id");

				MapList lstClassificationInfo = dom.getRelatedObjects(context, classificationRel, "*", relSelect, null,
						true, false, (short) 0, null, null, 0);

				String fieldDelimiter = ";";
				StringBuffer classificationInfo = new StringBuffer();
				Iterator itr = lstClassificationInfo.iterator();
				// The related ids are joined with ";": ids 10 and 20 give "10;20", and no related
				// objects give an empty string.
				while (itr.hasNext()) {
					Map classificationMap = (Map) itr.next();
					classificationInfo.append(classificationMap.get("id"));
					if (itr.hasNext()) {
						classificationInfo.append(fieldDelimiter);
					}
				}
				objAttributes.put(CLASSIFICATION_FIELD, classificationInfo.toString());
			}
		} catch (Exception e) {

		}
		// If an exception occurs, the map is returned as it stood at that moment, or null if
		// getInfo had not completed.
		return objAttributes;
	}

	/**
	 * Reads only the select list, with no relationship lookup; returns null if the read fails.
	 */
	public Map getAllDetailsClassificationTypeObj(Context context, String strObjId) {
		Map objAttributes = null;

		try {
			DomainObject dom = new DomainObject(strObjId);
			objAttributes = dom.getInfo(context, _select_query);
		} catch (Exception e) {

		}
		return objAttributes;
	}
}
