/*
 * Static entry points called with JPO-packed argument arrays: each unpacks args with
 * JPO.unpackArgs, reads keys from the nested maps and delegates to the common util helpers. The
 * three update methods share createOrUpdateRelationship. It links the object edited in the
 * request's paramMap to the object named by "New Value", creating the link when none exists and
 * updating it otherwise. The rest serve attribute ranges, a facility list and a fixed validation
 * result.
 */
package com.calnera.apps.app.facility;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.app.common.util.SearchUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>FacilityHelper</code> class contains implementation code for
 * the eMatrixServlet.
 *
 */
final public class FacilityHelper {
	/**
	 * Private, so the class is never instantiated.
	 */
	private FacilityHelper() {
		// static methods and constants only
	}

	/**
	 * Reads only index 0 of the "srcDestRelName" and "isTo" arrays in "reqTableMap". The
	 * relationship entry is a symbolic name, resolved here through the context.
	 * Boolean.parseBoolean gives false for anything other than "true" in any case, null included.
	 */
	public static int addExisting(Context context,String args[]) throws Exception{
		try {
			HashMap programMap = (HashMap) JPO.unpackArgs(args) ;
			Map requestMap = (Map)programMap.get("reqTableMap");
			String[] strRelationship = (String[]) requestMap.get("srcDestRelName");
			String[] strIsTo = (String[])requestMap.get("isTo");


			RelationshipType relType = new RelationshipType(PropertyUtil.getSchemaProperty(context,strRelationship[0]));
			SearchUtil.addExisting(context,args,relType,Boolean.parseBoolean(strIsTo[0]));
			return 0;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
		
	}

	public static int updateFacilityAllocationOffice(Context context, String args[]) 
	throws Exception {
		// Passing null makes createOrUpdateRelationship take the id from paramMap's "objectId";
		// its boolean result is dropped, so this returns 0 unless an exception propagates.
		String objectId =null;
		FacilityHelper.createOrUpdateRelationship(context, args, objectId,FacilityConstants.SYMBOLIC_TYPE_POA,
				FacilityConstants.SYMBOLIC_REL_ALLOCATION_OFFICE, true);
		return 0;
	}

	public static int updateFacilityQCAgent(Context context, String args[]) 
	throws Exception {
        // Same flow as updateFacilityAllocationOffice, with the QC agent relationship.
        String objectId =null;
        FacilityHelper.createOrUpdateRelationship(context, args, objectId,FacilityConstants.SYMBOLIC_TYPE_POA,
        		FacilityConstants.SYMBOLIC_REL_QC_AGENT, true);
		return 0;
	}

	public static int updateFacilityFGAgent(Context context, String args[]) 
	throws Exception {
        // Same flow as updateFacilityAllocationOffice, with the FG agent relationship.
        String objectId =null;
        FacilityHelper.createOrUpdateRelationship(context, args, objectId,FacilityConstants.SYMBOLIC_TYPE_POA,
        		FacilityConstants.SYMBOLIC_REL_FG_AGENT, true);		
		return 0;
	}
	
	/**
	 * Returns true when a connection was created or updated. Returns false when no connection
	 * existed and either no "New Value" object was found or connect returned null. fromTo is
	 * passed unchanged to both the existence check and the update.
	 */
	private static boolean createOrUpdateRelationship(Context context,
			String[] args, String objectId, String symbolicTypeName,
			String relationshipSymbolic, boolean fromTo) throws Exception {
		
		HashMap programMap = (HashMap) JPO.unpackArgs(args);
		HashMap paramMap = (HashMap) programMap.get("paramMap");
		String objectId1 = null;
		// A blank id such as "  " (trim length 0) is reset to null so the next check falls back to
		// paramMap's "objectId"; a non-blank id is kept as given.
		if(objectId!=null&&objectId.trim().length()<1){
			objectId = objectId1;
		}
		if(objectId==null){
			objectId = (String)paramMap.get("objectId");
		}
		
		String newValue = (String)paramMap.get("New Value");
		DomainObject obj = DomainObject.newInstance(context, objectId);
		// Built from the symbolic type and the "New Value" text; a null result is handled in both
		// branches below.
		DomainObject busObject = ObjectHelper.getDomainObject(context, symbolicTypeName, newValue);
		if(!ConnectionHelper.isConnectionExist(context,objectId,symbolicTypeName,relationshipSymbolic,fromTo)){//create connection
			if(null==busObject||null==ConnectionHelper.connect(context, relationshipSymbolic, obj, busObject,null)){
				return false;
			}
			return true;
		}else{//update connection
			// With no matching object the update receives an empty id rather than null.
			String busObjectId = "";
			if(null!=busObject){
				busObjectId = busObject.getId();
			}
			ConnectionHelper.updateConnection(context,objectId,relationshipSymbolic,busObjectId,fromTo);
			return true;
		}
		
	}

	public static StringList getAttributeRange(Context context, String[] args) throws Exception{
		Map programMap = (Map)JPO.unpackArgs(args);
		String attributeName = ArgsExtractHelper.getAttributeName(programMap);
		return AttributeHelper.getAttributeRange(context, attributeName);
	}
	/**
	 * Returns only the name select for the objects found, passing the resolved facility type
	 * first, "*" second and an empty revision pattern.
	 */
	public static MapList getAllFacility(Context context) throws Exception{
		MapList ret = new MapList();
		String typePattern = "*";
		String revisionPattern = "";
		StringList objectSelects = new StringList(1);
		objectSelects.add(DomainObject.SELECT_NAME);
		ret = DomainObject.findObjects(context, FacilityConstants.TYPE_FACILITY, typePattern, revisionPattern, objectSelects);
		
		return ret;
	}
	
	/**
	 * Ignores its arguments and always returns a two-entry map: "Action" set to "Stop" and
	 * "Message" set to a fixed text.
	 */
	public static HashMap formPostProcObjValidate(Context context,String[] args) throws Exception{
		String actionLevel = "Stop";
		String errorMessage = "error, why";
		HashMap ret = new HashMap(2);
		String ACTION_NAME = "Action";
		String MESSAGE_NAME = "Message";
		ret.put(ACTION_NAME, actionLevel);
		ret.put(MESSAGE_NAME, errorMessage);
		return ret;
	}
	/**
	 * Same argument handling as getAttributeRange, but delegating to the boolean variant in
	 * AttributeHelper.
	 */
	public static StringList getAttributeRangeForBooleanAttribute(Context context, String[] args) throws Exception{
		Map programMap = (Map)JPO.unpackArgs(args);
		String attributeName = ArgsExtractHelper.getAttributeName(programMap);
		return com.calnera.apps.app.common.util.AttributeHelper.getAttributeRangeForBooleanAttribute(context, attributeName);
	}

	
}
