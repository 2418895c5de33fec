/*
 * Updates properties of one object inside a transaction, then reads the object back as JSON.
 * setProperties maps each requested name to a basic field (state, owner, description, or Title
 * with backslash escapes removed) or to an existing attribute, and rejects unknown names. It
 * commits, then calls getProperties, which builds a FetchContentReq from the caller's JSON and
 * returns what FetchContentsUtil produces. Any failure in setProperties aborts the transaction,
 * logs the error and rethrows it.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.basicServicesClasses.JsonServices;
import com.lanvebex.enovia.bps.widget.UIWidgetUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.library.jaxb.FetchContentReq;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.json.JsonObject;
import javax.servlet.http.HttpServletRequest;

import matrix.db.Context;

public class ClassificationTypesPropertiesUtil {
	
	private ClassificationTypesPropertiesUtil() {}
	
	private static final Logger _log = Logger.getLogger(ClassificationTypesPropertiesUtil.class.getName());
	
	
	/**
	 * Sets the attributes on the object
	 * 
	 * @param context
	 *            context object
	 * @param strObjectPhysicalId
	 *            physical id of the object to set attribute on
	 * @param attrMap
	 *            map of attributes to set
	 * 
	 * @throws Exception
	 *             if operation fails
	 */
	@SuppressWarnings("unchecked")
	public static JsonObject setProperties(Context context, String strObjectPhysicalId, Map<String, String> attrMap, HttpServletRequest request, JsonObject addElemJson ) throws Exception {
		try {
			DomainObject doObject = new DomainObject(strObjectPhysicalId);

			// Start the transaction
			ContextUtil.startTransaction(context, true);

			for (Map.Entry<String, String> entry : attrMap.entrySet()) {
				String strAttributeName = entry.getKey();
				String strAttributeValue = entry.getValue();

				// Get the attribute values
				Map attributeTypes = doObject.getAttributeMap(context);
				
				// The keys "status", "owner", "description" and "title" bypass the attribute-name
				// check below, even when an attribute of that name exists.
				switch (strAttributeName) {
				case "status":
					// The value goes to setState, so it is treated as a target state rather than
					// as an attribute value.
					doObject.setState(context, strAttributeValue);
					break;

				case "owner":
					doObject.setOwner(context, strAttributeValue);
					break;

				case "description":
					doObject.setDescription(context, strAttributeValue);
					break;
					
				case "title":
					// Drop the backslash that escapes a quote or another backslash
					char [] ca = strAttributeValue.toCharArray();
					char res = '\\';
					char str = '"';
					
					String strRes = "";
					for (int i=0; i<ca.length; i++) {
						// A backslash is dropped only when a quote or another backslash follows
						// it. For example, a\"b\\c becomes a"b\c, while a\n and a trailing
						// backslash stay as they are.
						if ((i+1 < ca.length) && (ca[i] == res) && (ca[i+1] == str || ca[i +1] == res))
							i++;
						
						strRes += ca[i];
					}

					doObject.setAttributeValue(context, DomainConstants.ATTRIBUTE_TITLE, strRes);
					break;
                    
				default:
					// Any other name must be an existing attribute of the object. Otherwise the
					// exception reaches the abort, so updates already applied in this loop are
					// rolled back.
					if (attributeTypes.containsKey(strAttributeName))
						doObject.setAttributeValue(context, strAttributeName, strAttributeValue);
					else
						throw (new Exception("Property " + strAttributeName + " does not exist in object (" + strObjectPhysicalId + ") being modified "));
				}
			}

			// Commit the transaction
			ContextUtil.commitTransaction(context);
			// The response reflects the object after the commit, read back through the fetch path
			// rather than built from attrMap.
			return getProperties(context, strObjectPhysicalId, request, addElemJson);
					
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			_log.log(Level.SEVERE, "Error during setProperties", e);
			throw e;
		}
	}
	
	/**
	 * Gets the attributes on the object
	 * 
	 * @param context
	 *            context object
	 * @param strObjectPhysicalId
	 *            physical id of the object to get attributes on
	 * 
	 * @throws Exception
	 *             if operation fails
	 */

	private static JsonObject getProperties(Context context,
			String strObjectPhysicalId, HttpServletRequest request, JsonObject jo) throws Exception {
		JsonObject jo1 = null;
		
		try {
			String svrRealPath = UIWidgetUtil.getSeverRealPath(request);
			
			FetchContentsUtil fcu = new FetchContentsUtil();
			FetchContentReq fcr = new FetchContentReq();
			List<String> ll = new ArrayList<String> ();
			// The fetch request is built from jo, which must supply physicalid, select_predicate,
			// person_predicate and compute_select_bo. Classification attributes are always
			// requested as an empty list.
			String pId = JsonServices.getString(jo.get("physicalid"));
			ll.add(pId);
			fcr.setPhysicalid(ll);
			fcr.setSelect_predicate(JsonServices.getArrayToList(jo.get("select_predicate")));
			fcr.setClassification_attribute(new ArrayList<String> ());
			fcr.setPerson_predicate(new HashSet<String> (JsonServices.getArrayToList(jo.get("person_predicate"))));
			fcr.setCompute_select_bo(JsonServices.getArrayToList(jo.get("compute_select_bo")));
			fcu.parseRequest(context, fcr);
			
			DomainObject obj = new DomainObject(strObjectPhysicalId);
			// parseRequest runs before getResponse so the fetch utility knows what to select. The
			// type passed here comes from strObjectPhysicalId, not from the physicalid in jo.
			jo1 = fcu.getResponse(context, svrRealPath, obj.getType(context));
			

		} catch (Exception e) {
			throw e;
		}
		
		return jo1;
	}
}
