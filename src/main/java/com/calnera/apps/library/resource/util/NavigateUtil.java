package com.calnera.apps.library.resource.util;

import com.lanvebex.platform.restServices.JsonWebApplicationException;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.library.LibraryCentralConstants;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.json.Json;
import javax.json.JsonObjectBuilder;
import javax.ws.rs.core.Response;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * This class provides method to navigate through different levels of objects using path expansion 
 */
public class NavigateUtil{
	/*
	 * This method returns all the objects from different levels with list of attributes even after level changes.  
	 */
	public static HashMap<String,Map> getNavigateResults(Context context, String sUUIDOrExternalId,  List<String> requiredAttributes) throws Exception{
		
		// Keys are "input_object" plus one entry per "level" value of the expanded objects.
		HashMap<String, Map> response = new HashMap<String, Map>();
		
		// A blank id is rejected before any database access and is reported as a 500.
		if(null == sUUIDOrExternalId || sUUIDOrExternalId.trim().isEmpty()) {
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "INPUT_IDs_MISSING","Missing the input_physical_ids paramter");
		}
		
		StringList mqlAttributes = new StringList();
		mqlAttributes.addAll(PredicateAttrManager.getDBAttributes(requiredAttributes));
		
		try  {
			DomainObject object = new DomainObject(sUUIDOrExternalId);
			Map row0 = object.getInfo(context, mqlAttributes);
			response.put("input_object", row0);
			//get information of subclasses relationship
			MapList expandObjectList = object.getRelatedObjects(context, LibraryCentralConstants.RELATIONSHIP_SUBCLASS, "*", mqlAttributes, null, true, false, (short) 0, null, null, 0);
			// Rows are keyed by their "level" value, so when several related objects share a
			// level, the last one read replaces the others.
			for (Iterator iterator = expandObjectList.iterator(); iterator.hasNext();) {
				Map<String, String> expObject = (Map<String, String>) iterator.next();
				response.put(expObject.get("level"), expObject);
			}
		}catch (FrameworkException e) {
			// Any FrameworkException from the lookup or the expansion is reported as a missing
			// object.
			throw new JsonWebApplicationException(Response.Status.INTERNAL_SERVER_ERROR, "OBJECT_NOT_EXISITNG","Object with ID: " + sUUIDOrExternalId+ " does not exist");
		}
		return response;
	}
	
	/*
	 * This method constructs the navigation response for each single object
	 */
	public static JsonObjectBuilder buildSingleObject(Context context, Map rs, List<String> field) {
		JsonObjectBuilder jsonobject = Json.createObjectBuilder();
		for (String key : field) {
			String strrs = null;
			List<String> dbkeys = PredicateAttrManager.getDBAttribute(key);
			// With a single select the key is added when it has a value. With several, the first
			// non-blank value is used, and the key is left out when all are blank.
			if (dbkeys.size() == 1) {
				strrs = (String) rs.get(dbkeys.get(0));
				if (null != strrs)
					jsonobject.add(key, strrs);
			} else {
				for (String intkey : dbkeys) {
					String value = (String) rs.get(intkey);
					if (null == value || value.trim().isEmpty())
						continue;
					strrs = value;
					jsonobject.add(key, strrs);
					break;
				}
			}
			// Taxonomies are added only for the type predicate. Exact type matches are tested
			// first so that no MQL query runs for them.
			if("ds6w:type".equals(key)) {
				if (null!=strrs) {
					if(strrs.equals(LibraryCentralConstants.TYPE_GENERAL_LIBRARY)){
						jsonobject.add("flattenedtaxonomies", Json
								.createArrayBuilder().add("types/Libraries").add("types/General Library"));
					}else if (strrs.equals(LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
						jsonobject.add("flattenedtaxonomies", Json
								.createArrayBuilder().add("types/Classification").add("types/General Class"));
					}else if (isTypeKindOfParentType(context, strrs, LibraryCentralConstants.TYPE_GENERAL_LIBRARY)) {
						jsonobject.add("flattenedtaxonomies", Json
								.createArrayBuilder().add("types/Libraries").add("types/General Library"));
					}else if (isTypeKindOfParentType(context, strrs, LibraryCentralConstants.TYPE_GENERAL_CLASS)) {
						jsonobject.add("flattenedtaxonomies", Json
								.createArrayBuilder().add("types/Classification").add("types/General Class"));
					}
				}
			}
		}
		return jsonobject;
	}
	
	/*
	 * This method checks if parentType is parent of type or not
	 */
	private static boolean isTypeKindOfParentType(Context context, String type, String parentType) {
		// Any failure, including an unknown type name, yields false.
		try {
			String typeToEvaluate = type;
			String queryString = "kindof["+parentType+"]";
			
			// The names are passed as $1/$2 arguments rather than pasted into the command. "dump"
			// prints only the value, compared below as TRUE.
			String queryResult = MqlUtil.mqlCommand(context, "print type $1 select $2 dump", true, new String[] {typeToEvaluate,queryString});
			
			if(queryResult.equalsIgnoreCase("TRUE")) {
				return true;
			}else {
				return false;
			}
		}catch (Exception e) {
			return false;
		}
	}
}
