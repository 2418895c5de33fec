/*
 * Keeps the identifiers of a target part, product, relationship, row and change for an unresolved
 * EBOM edit, and offers helpers that work on part-to-relationship connections and on change
 * prerequisites. The static connect and disconnect helpers first check the license reservation and
 * rethrow any failure as a FrameworkException. removeOnPendingChange reads the EBOM Change
 * connections on a relationship to decide whether a change may remove it. addPrerequisite finds
 * the change that added a relationship and makes the given change its prerequisite, skipping
 * duplicates.
 */
package com.calnera.apps.unresolvedebom;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.Hashtable;
import java.util.Iterator;

import matrix.db.Context;
import matrix.util.StringList;

public class UnresolvedEBOM
{	
	public UnresolvedEBOM()
	{
		
	}
	
	String sourcePartID = "";
	String sTarProdId	="";
	String sTarPartId	="";
	String sTarCtxtECOId="";
	String sTargetProdId 	="";
    String sTargetPartRelId = "";
    String sTargetPartRowId = "";
	private static final String OPERATION_REMOVE = "Remove";

	public String getSTargetPartRelId() {
		return sTargetPartRelId;
	}
	public void setSTargetPartRelId(String targetPartRelId) {
		sTargetPartRelId = targetPartRelId;
	}
	/**
	 * This getter and its setter use sTarPartId, while getSTargetProdId and setSTargetProdId use
	 * sTargetProdId, which is a different field from sTarProdId.
	 */
	public String getSTargetPartId() {
		return sTarPartId;
	}
	public void setSTargetPartId(String targetPartId) {
		sTarPartId = targetPartId;
	}
	public String getSTargetProdId() {
		return sTargetProdId;
	}
	
	public void setSTargetProdId(String targetProdId) {
		sTargetProdId = targetProdId;
	}
	public String getSTargetCtxtECOId() {
		return sTarCtxtECOId;
	}
	public void setSTargetCtxtECOId(String targetCtxtECOId) {
		sTarCtxtECOId = targetCtxtECOId;
	}
	public String getSTargetPartRowId() {
		return sTargetPartRowId;
	}
	
	public void setSTargetPartRowId(String targetPartRowId) {
		sTargetPartRowId = targetPartRowId;
	}

	
	/**
	 * toStringList convert and return StringList. If Object is not having value return Empty StringList
	 * @param value
	 * @return StringList
	 */
	public static StringList toStringList(Object value){
		// A null value gives an empty list, so callers can iterate the result without a null
		// check.
		if(value == null)
			return new StringList();
		StringList retVal = new StringList(1);
		// A StringList is returned as the same instance. Any other value is cast to String, so a
		// value of another type throws ClassCastException.
		if( value instanceof StringList )
			retVal = (StringList) value;
		else 
			retVal.addElement((String) value);
		
		return retVal;
	}

	/**
	 * connectObjToRel method to connection. If connectionData there then add connection with data.
	 *
	 * @param context
	 * @param fromId
	 * @param toRelId
	 * @param connectionData
	 * @param connectType
	 * @return void
	 * @throws Exception
	 */
	public static void connectObjToRel( Context context, String fromId, String toRelId, String connectionData, String connectType) throws Exception{
		try{
			ComponentsUtil.checkLicenseReserved(context, "ENO_XCE_TP"); }
	     catch (Exception e)
	     {
	    	 throw new FrameworkException(e.getMessage()); 
	     }
		
		// $1 is the connection type, $2 the from object id and $3 the target relationship id.
		String cmdMql = "add connection '$1' from \"$2\" torel \"$3\"";
		if(connectionData != null && !"".equals(connectionData)) {
			// connectionData is expected as a quoted name, a space, then a value. For "'Quantity'
			// 2", the first replace cuts from "' " onward to give "'Quantity", and stripping
			// quotes gives "Quantity". The greedy value pattern removes everything up to the last
			// "' ", giving "2".
			String connectionAttrName = connectionData.replaceAll("\\' .*","");
			connectionAttrName = connectionAttrName.replaceAll("\\'", "").trim();
			String connectionAttrValue = connectionData.replaceAll("^.*\\' ","").trim();
			// The extra $4 and $5 arguments set that attribute name and value on the new
			// connection.
			MqlUtil.mqlCommand(context, cmdMql+" \"$4\" \"$5\"", new String[] { connectType, fromId, toRelId, connectionAttrName, connectionAttrValue });
		}
		else{
			MqlUtil.mqlCommand(context, cmdMql, new String[] { connectType, fromId, toRelId });	
		}
	}
	
	
	/**
	 * Description: This method is used to disconnect from Part to relationship connection
	 * 
	 * @param context
	 * @param relId
	 * @throws FrameworkException
	 */
	public static void disconnectObjToRel(Context context, String relId) throws FrameworkException{
		try
		{
			ComponentsUtil.checkLicenseReserved(context, "ENO_XCE_TP"); }
	     catch (Exception e)
	     {
	    	 throw new FrameworkException(e.getMessage()); 
	     }
		DomainRelationship.disconnect(context,relId);
	}
	
    /**
     * Checks whether the relationship may be removed for the given pending change
     * @param context the eMatrix <code>Context</code> object
     * @param ecoRelId the relationship id
     * @param sChangeId the change id
     * @return true if the relationship may be removed
     * @throws Exception if the operation fails
     */
    public static boolean removeOnPendingChange(Context context, String ecoRelId,String sChangeId) throws Exception{
    	try{
	    	// If either id is null or empty, no check is done and the method returns true.
	    	if(ecoRelId!=null && ecoRelId.length()>0 && sChangeId!=null && sChangeId.length()>0){
		    	DomainRelationship dRel 	= new DomainRelationship(ecoRelId);
		        StringList slSelects 			= new StringList(2);
		        slSelects.add("type[connection]");
		        slSelects.add("tomid[" + UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE + "].from.id");
		        slSelects.add("tomid[" + UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE + "].attribute.value");
		        
		        Hashtable relInfo 			= dRel.getRelationshipData(context, slSelects);
		        
		        // Each select comes back as a StringList, and element 0 of the type list is the
		        // relationship type.
		        StringList connect			  = (StringList) relInfo.get("type[connection]");
		        StringList changeIdList 	= (StringList) relInfo.get("tomid[" + UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE + "].from.id");
		        
		        // An EBOM Pending relationship may be removed only by a change that is connected
		        // to it through EBOM Change.
		        if(UnresolvedEBOMConstants.RELATIONSHIP_EBOM_PENDING.equals((String)connect.get(0))){
			        return changeIdList.contains(sChangeId);
		        }
		        else if(UnresolvedEBOMConstants.RELATIONSHIP_EBOM.equals((String)connect.get(0))){
		        	// An EBOM relationship may not be removed if any of its EBOM Change
		        	// connections holds the value Remove, compared without case. Any other
		        	// relationship type falls through to true.
		        	StringList changeOpsList 	= (StringList) relInfo.get("tomid[" + UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE + "].attribute.value");
		        	for (Iterator iterator = changeOpsList.iterator(); iterator.hasNext();) {
		        		String sChangeOps = (String) iterator.next();
		        		if(OPERATION_REMOVE.equalsIgnoreCase(sChangeOps)){
		        			return false;
		        		}
					}
		        }
	    	}
    	}catch(Exception e){
    		// The stack trace is printed, and the same exception is then rethrown to the caller.
    		e.printStackTrace();
    		throw e;
    	}
    	return true;
    }
    
    /**
     * Connects the given change as prerequisite of the non released change that added the relationship.
     * @param context-Context
     * @param relId- String,  
     * @param objectid-String  
     * @throws Exception
     */
	public void addPrerequisite(Context context, String relId,String objectid)throws Exception
	{
		// The literal string "null" is treated the same as a missing id.
		if(relId==null || "".equals(relId) || "null".equals(relId)){
			return;
		}
		UnresolvedPart partObj 	= new UnresolvedPart();
		String prodId		=	"";
		
		prodId				=	partObj.getAddECOFromRelId(context, relId);
		
		// If the lookup returns an empty id, there is no change to link and nothing is done.
		if(!"".equals(prodId))
		{
			DomainObject changeDomObj 	= DomainObject.newInstance(context,prodId);
			String strstate 			= changeDomObj.getInfo(context, "current");
			// No link is made when the found change is the given object itself, or when its
			// current state is Release, compared without case.
			if(!(prodId.equals(objectid)) && !("Release".equalsIgnoreCase(strstate)))
			{
				// These are the ids of changes already connected as prerequisites of the found
				// change. Checking them stops a second identical connection.
				StringList	slTgtAddAddEcoId = changeDomObj.getInfoList(context, "to["+ UnresolvedEBOMConstants.RELATIONSHIP_PREREQUISITE + "].from.id");
				boolean result1 = false;
				
				if(!(slTgtAddAddEcoId.isEmpty()))
				{
					result1 = slTgtAddAddEcoId.contains(objectid);
				}
				
				if(!result1)
				{
					//Connect	
					DomainObject domObj = DomainObject.newInstance(context,objectid);
					// The connect from objectid to the found change runs under the pushed context.
					// The finally block pops it whether connect succeeds or throws.
					ContextUtil.pushContext(context);
					try
			    	{
						DomainRelationship.connect(context,domObj,UnresolvedEBOMConstants.RELATIONSHIP_PREREQUISITE,changeDomObj);
						
			    	}catch(Exception e){
			    		throw e;
			    	}
			    	finally {
			    		ContextUtil.popContext(context);
			    	}
				}
			}
		}
	}
	
}
