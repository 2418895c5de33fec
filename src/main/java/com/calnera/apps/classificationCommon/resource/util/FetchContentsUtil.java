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

/**
 * Per-request state lives in instance fields that parseRequest fills and getResponse reads, so an
 * instance handles one request at a time.
 */
public class FetchContentsUtil {

    private StringList _select_query = new StringList();
    private boolean _fetchImage = false;
    private final static String SELECT_PHYSICALID = "physicalid";
    private final static String CLASSIFICATION_FIELD = "classification";
    private List<String> objPhysicalIds = new ArrayList<String>();
    private List<String> _select_predicate = new ArrayList<String>();
    private Set<String> _person_predicates = new HashSet<String>();
    private List<String> _classification_attribute = new ArrayList<String>();

    /**
     * This method takes the input and fetches data from it.
     * 
     * @param context user context
     * @param input fetch content request which contains physical ids of all nodes and selectable data's
     * @param servlet servlet context
     * @param objType Object type
     * @param classificationProvider provider of the classification types and relations
     * @return fetchs JsonObject of all requested Content and their attributes
     */

    public JsonObject getResponse(final Context context, final FetchContentReq input, final String servlet, String objType, ClassificationModelProvider classificationProvider)
    		throws JsonWebApplicationException {

        // Parse the request and keep all required input
        parseRequest(context, input);

        JsonObjectBuilder results = Json.createObjectBuilder();
        try {
            JsonObjectBuilder infoResult = null;
            MapList allObjects = new MapList();

            // Objects whose requested type is a provider type are read with _select_query only.
            // They get no classification attributes and no classification field.
            if (classificationProvider.getAllTypes().contains(objType)) {
                // fetch all attributes of all objects
                for (String electedPhysicalId: objPhysicalIds) { // fetch Details of all the contents

                    Map objInfoMapThirdParty = getAllDetailsClassificationTypeObj(context, electedPhysicalId);
                    allObjects.add(objInfoMapThirdParty);
                }
            }
			else {
					// fetch all attributes of all objects
					for (String electedPhysicalId: objPhysicalIds) { // fetch Details of all the contents

					Map objInfoMap = getAllDetailsOfContent(context, electedPhysicalId, classificationProvider);
					allObjects.add(objInfoMap);
			}
        }

            HashMap<String,HashMap<String,String>> iconsMap = null;
            if (_fetchImage==true)
            	iconsMap = IconFetchUtil.getIcons(context, servlet, _select_query, allObjects);

            // Each requested id adds one entry. A failed lookup adds null, which is skipped below
            // like an empty entry.
            int size = null != allObjects ? allObjects.size() : 0;
            // nresults counts every fetched row, including rows skipped below for being empty or
            // having no physical id.
            JsonObjectBuilder info = Json.createObjectBuilder().add("nresults", size);
            results.add("infos", info);

            JsonArrayBuilder jsonArray = Json.createArrayBuilder();
            for (int j = 0; j < size; j++) {
                JsonObjectBuilder resObjBuilder = Json.createObjectBuilder();

                JsonArrayBuilder attribArr = Json.createArrayBuilder();
                Map data = (Map)allObjects.get(j);
                if (null == data || data.isEmpty())
                    continue;
                // prepare result
                int nAttributes = _select_predicate.size();
                for (int i = 0; i < nAttributes; i++) {
                    String predicateId = _select_predicate.get(i);
                    if (predicateId.isEmpty())
                        continue;

                    String value = PredicateAttrManager.getAttributeValue(context, data, predicateId, _person_predicates);
                    if(value != null){
                        JsonObjectBuilder resObject = Json.createObjectBuilder();
                        resObject.add("name", predicateId);
                        if(_classification_attribute.contains(predicateId)) {
                        // Classification attribute values lose their square brackets, e.g. "[a,
                        // b]" becomes "a, b".
                        value = value.replaceAll("[\\[\\]]", "");
                        resObject.add("value", value);
                        }else {
                        	resObject.add("value", value);
                        }
                        attribArr.add(resObject);
                    }
                }

                // physical id
                String phyId = (null != data.get(SELECT_PHYSICALID)) ? data.get(SELECT_PHYSICALID).toString() : "";
                // Rows without a physical id are dropped even though their attributes were already
                // computed.
                if (phyId.isEmpty())
                    continue;
                // classification
                if (data.containsKey(CLASSIFICATION_FIELD)) {
                    if(null != data.get(CLASSIFICATION_FIELD))
                        attribArr.add(Json.createObjectBuilder().add("name", CLASSIFICATION_FIELD).add("value", (String)data.get(CLASSIFICATION_FIELD)));
                }

                if (_fetchImage==true) {
                    HashMap<String,String> elmIconMap = IconFetchUtil.getIconsValue(iconsMap, phyId);

                    String iconStr = elmIconMap.get(IconFetchUtil.ICON);
                    String lIconStr = elmIconMap.get(IconFetchUtil.LARGEICON);

                    if (null!=iconStr && !iconStr.isEmpty())
                       attribArr.add(Json.createObjectBuilder().add("name", "type_icon_url").add("value", iconStr));

                    if (null!=lIconStr && !lIconStr.isEmpty())
                        attribArr.add(Json.createObjectBuilder().add("name", "preview_url").add("value", lIconStr));


                }

                resObjBuilder.add("attributes", attribArr);
                jsonArray.add(resObjBuilder);
            }

            results.add("results", jsonArray);
        } catch (JsonWebApplicationException xr) {
            // Rethrown as is so a specific status is not replaced by the generic 500.
            throw xr;
        } catch (Exception e) {
            throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "RESULT_PROCESSING_ERROR",
                    "error in processing result");
        }

        JsonObject outObject = results.build();

        return outObject;
    }

    /**
     * This method parses the request input to necessary internal field
     * 
     * @param context user context
     * @param input fetch content request parsed object from JAXB object
     */
    public void parseRequest(final Context context, final FetchContentReq input) throws JsonWebApplicationException {
        try {
            // A null request and a missing or empty id list both end as BAD_REQUEST through the
            // catch below.
            if (null == input)
                throw new Exception("REQUEST_PARSING_ERROR");

            // get physical ids
            objPhysicalIds = input.getPhysicalid();
            if (null == objPhysicalIds || objPhysicalIds.isEmpty())
                throw new Exception("REQUEST_PARSING_ERROR");

            // clear and make query keywords
            _select_query.clear();
            // if icons required
            if (!input.getCompute_select_bo().isEmpty()) {
                _select_query.addAll(IconFetchUtil.getIconAttributes(context));
                _fetchImage = true;
            }

            _select_predicate.clear();
            _select_predicate = input.getSelect_predicate();
            // nonNlsStatus is always requested on top of the caller's predicates.
            _select_predicate.add("nonNlsStatus");
            _select_query.addAll(PredicateAttrManager.getDBAttributes(_select_predicate));

            // get the person type attribute names
            _person_predicates.clear();
            _person_predicates = input.getPerson_predicate();

            // get _classification_attribute names
            _classification_attribute.clear();
            _classification_attribute = input.getClassification_attribute();

        } catch (Exception e) {
            throw new JsonWebApplicationException(Response.Status.BAD_REQUEST, "REQUEST_PARSING_ERROR",
                    "error in parsing request");
        }
    }

    /**
     * utility wrapper for Domain object.getInfo() method
     * 
     * @param context user context
     * @param electedPhysicalId pysical id of the object to be get
     * @param classificationProvider provider of the classification types and relations
     * @return Map containing info object
     */
    public Map getAllDetailsOfContent(final Context context, final String electedPhysicalId, ClassificationModelProvider classificationProvider) {
        Map objInfoMap=null;
        try {
            DomainObject boObj = new DomainObject(electedPhysicalId);
            // Classification attributes are passed as the multi-value selects of getInfo.
            objInfoMap = boObj.getInfo(context, _select_query, _classification_attribute);
            boolean classificationFlag = false;
            List<String> alltypes = classificationProvider.getAllTypes();
            int sizeLen = alltypes.size();
            for (int len = 0; len < sizeLen; len++) {

                // The classification lookup below runs only when the object is kind of at least
                // one provider type.
                if (boObj.isKindOf(context, alltypes.get(len))) {
                    classificationFlag = true;
                    break;
                }
            }
            String rel = "";
            List<String> allClassificationRel = classificationProvider.getAllRelations();
            int nRelations = allClassificationRel.size();
            for (int i = 0; i < nRelations; i++) {
                rel = rel + allClassificationRel.get(i) + ",";
            }
            // Same joining rule as in ExpandUtil. With no relations the exception is swallowed
            // below, and objInfoMap is returned without a classification field.
            rel = rel.substring(0, rel.length() - 1);
            if (_select_predicate.contains(CLASSIFICATION_FIELD) && classificationFlag) { // if classification required
                StringList selectQuery = new StringList();
                selectQuery.add("id");
                // Follows the relations with getTo true and getFrom false, at level 0, selecting
                // only "id".
                MapList objects = boObj.getRelatedObjects(context, rel, "*", selectQuery, null, true, false, (short)0, null,
                        null, 0);
                String delim = ";";
                StringBuffer bufValue = new StringBuffer();
                // Related ids are joined with ';', e.g. ids 1, 2 and 3 give "1;2;3".
                for (Iterator itr = objects.iterator(); itr.hasNext();) {
                    Map ml = (Map)itr.next();
                    bufValue.append(ml.get("id"));
                    if (itr.hasNext())
                        bufValue.append(delim);
                }
                objInfoMap.put(CLASSIFICATION_FIELD, bufValue.toString());
            }

        } catch (Exception e) {
        }

        return objInfoMap;
    }
    
    /**
     * utility wrapper for Third party Classification Type object.getInfo() method
     * 
     * @param context user context
     * @param electedPhysicalId pysical id of the object to be get
     * @return Map containing info object
     */
    public Map getAllDetailsClassificationTypeObj(final Context context, final String electedPhysicalId) {
        Map objInfoMapThirdParty=null;
        try {
            DomainObject boObj = new DomainObject(electedPhysicalId);
            // Errors are swallowed and give null, which the caller adds to allObjects as is.
            objInfoMapThirdParty = boObj.getInfo(context, _select_query);

        } catch (Exception e) {
        }

        return objInfoMapThirdParty;
    }
}
