/*
 * Reads one object and the objects related to it over the classification relations, then turns
 * single rows into JSON. getNavigateResults returns a map that holds the object under
 * "input_object" and each related row keyed by its level string. buildSingleObject maps one row to
 * JSON keyed by predicate name and, for a ds6w:type value that is a classification type or a kind
 * of one, adds that type's flattened taxonomies. isTypeKindOfParentType answers the kind-of check
 * with an MQL query and treats any failure as false.
 */
package com.calnera.apps.classificationCommon.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.classificationCommon.resource.dataProvider.ClassificationModelProvider;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import jakarta.json.Json;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.ws.rs.core.Response;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class NavigateUtil {

    private final static String QUERY_WILDCARD = "*";

    public static HashMap<String, Map> getNavigateResults(final Context context, final String phyID, final List<String> predicates, ClassificationModelProvider classificationProvider) throws Exception {
        HashMap<String, Map> navigateResults = new HashMap<String, Map>();
        // A blank id is rejected as a 500 INPUT_IDs_MISSING before any database access.
        if (null == phyID || phyID.trim().isEmpty())
            throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "INPUT_IDs_MISSING",
                    "Missing the input_physical_ids paramter");

        StringList select = new StringList();
        select.addAll(PredicateAttrManager.getDBAttributes(predicates)); // get all select queries

        try {
            DomainObject boObj = new DomainObject(phyID);
            // A FrameworkException from here or from the expand below is reported as
            // OBJECT_NOT_EXISITNG; other exceptions propagate unchanged.
            Map obj_data = boObj.getInfo(context, select);

            navigateResults.put("input_object", obj_data); // main element

            // handle the multiple relation-ids type connections
            String rel = "";
            List<String> allClassificationRel = classificationProvider.getClassificationRelations();
            int nRelations = allClassificationRel.size();
            for (int i = 0; i < nRelations; i++) {
                rel = rel + allClassificationRel.get(i) + ",";
            }
            // With an empty relation list, substring(0, -1) throws a
            // StringIndexOutOfBoundsException, which is not caught here.
            rel = rel.substring(0, rel.length() - 1);

            MapList objects = boObj.getRelatedObjects(context, rel, QUERY_WILDCARD, select, null, true, false, (short)0,
                    null, null, 0);

            for (Iterator itr = objects.iterator(); itr.hasNext();) {
                Map ml = (Map)itr.next();
                // Related rows are keyed by level, so when two rows share level "1" the second
                // replaces the first.
                navigateResults.put((String)ml.get("level"), ml);
            }

        } catch (FrameworkException ex) {
            throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "OBJECT_NOT_EXISITNG",
                    "Object with ID: " + phyID + " does not exist");
        }

        return navigateResults;
    }

    public static JsonObjectBuilder buildSingleObject(final Context context, final Map record,
            final List<String> predicates, ClassificationModelProvider classificationProvider) {
        JsonObjectBuilder attribBuilder = Json.createObjectBuilder();
        
        // Both provider lists are read once per record, not once per predicate.
        List<String> allTypes = classificationProvider.getAllTypes();
        Map<String, List<String>> flattenedTaxonomiesForTypes = classificationProvider.getFlattenedTaxonomiesForTypes();

        // set all attributes
        for (String predName : predicates) {
            List<String> dbAttrNames = PredicateAttrManager.getDBAttribute(predName);
            String value = null;
            // With a single database attribute, any non-null value is added, including an empty
            // one. With several, the first non-blank value wins; for example, with candidates ["",
            // "X"] the value is "X".
            if(dbAttrNames.size() == 1){
                value = (String)record.get(dbAttrNames.get(0));
                if(null != value){
                    attribBuilder.add(predName,value);
                }
            }else{
                boolean attributeAddedFlag = false;
                for(String attrName : dbAttrNames){
                    value = (String)record.get(attrName);
                    if(null != value && !value.trim().isEmpty()){
                        attribBuilder.add(predName,value);
                        attributeAddedFlag = true;
                        break;
                    }
                }
                
                // Without this reset, value would hold the last candidate's blank or null value,
                // and the type check below could run on it.
                if(!attributeAddedFlag){
                    // no usable value found among the candidate attributes
                    value = null;
                }
            }
            
            if ("ds6w:type".equals(predName) && null != value) {
                int len_type = allTypes.size();
                for (int len = 0; len < len_type; len++) {
                    String constant_type = allTypes.get(len);
                    // For each classification type that matches, "flattenedtaxonomies" is added
                    // again; JsonObjectBuilder replaces an existing name, so the last matching
                    // type's taxonomies are the ones kept.
                    if (value.equals(constant_type) || isTypeKindOfParentType(context, value, constant_type)) {
                        List<String> flattenedTaxonomies = flattenedTaxonomiesForTypes.get(constant_type);
                        JsonArrayBuilder taxonomyArrayBuilder = Json.createArrayBuilder();
                        int len_tax = flattenedTaxonomies.size();
                        for (int i = 0; i < len_tax; i++) {
                            taxonomyArrayBuilder.add(flattenedTaxonomies.get(i));
                        }
                        attribBuilder.add("flattenedtaxonomies", taxonomyArrayBuilder);
                    }
                }
            }
        }

        return attribBuilder;
    }
    
    private static boolean isTypeKindOfParentType(Context context, String bo_type, String constant_type){
    	try{
        // The values are passed as $1 and $2 parameters, and the dumped result is compared with
        // "TRUE" ignoring case; any exception counts as not a kind of the type.
        String strResult = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", true, new String[]{bo_type, "kindof["+constant_type+"]"});
        boolean isKind = strResult.equalsIgnoreCase("TRUE");
        if(!isKind){ 
            return false;
        }
    	}catch(Exception e){
    		return false;
    	}
        
        return true;
    }

}
