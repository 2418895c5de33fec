/*
 * Creates, copies and checks task deliverable documents that may be tied to a version-controlled
 * file or folder, and turns sync URLs stored with them into usable ones. create builds a new
 * object under a parent task in one transaction, connects it through the task deliverable
 * relationship and, when the source describes a vcfile or vcfolder, attaches it with MQL and adds
 * the VC Document interface. clone reads each source document and its connection and feeds them to
 * create, reusing copies already made through a map the caller owns. The two
 * checkICDeliverableforCompletionState overloads compare each deliverable's current state with the
 * completion state stored on its connection, and mark connections that have reached it. resolveURL
 * substitutes object values into a URL, joins it to a project URL and passes the result through
 * verifyURL; the remaining methods list or delete IC objects under a task.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringItr;
import matrix.util.StringList;

// IC Document Implementation Class
public class ICDocument extends Task
{
     /**
      * Select expression for the Title attribute value, for use in select lists passed to
      * getInfo-style calls.
      */
     public static final String SELECT_TITLE = "attribute[" + ATTRIBUTE_TITLE + "].value";
     
     /**
      * Reads the Completion State attribute from the incoming task deliverable connections of an
      * object, that is, the state the deliverable has to reach on the task side.
      */
     protected static final String SELECT_COMPLETION_STATE = "to[" + DomainConstants.RELATIONSHIP_TASK_DELIVERABLE + "].attribute[" + DomainConstants.ATTRIBUTE_COMPLETION_STATE + "].value";
    // Empty constructor
    public ICDocument() {
    }
    
    // Overloaded constructor
    public ICDocument(String objectId) throws Exception {
    	super(objectId);
    }
    
    /**
     * Wraps an existing business object directly, without looking up an id.
     */
    public ICDocument(BusinessObject busObj) {
        super(busObj);
    }
    
    /**
     * Passes the plain object id of the decorated id on to the Task constructor.
     */
    public ICDocument(DecoratedOid id) throws Exception {
    	super(id.getOID());
    }
    
    //Creates the IC document, connects it to the parent and attaches its vc file or folder
    public void create(Context context,
                        DomainObject parentObject, Map mapForDocObj,
                        Map mapForDocAttr,Map stContData) throws FrameworkException {
        // The transaction covers object creation, the VC connection and every attribute update,
        // and the catch below aborts it, so a failure leaves no half-built document behind.
        ContextUtil.startTransaction(context,true);
        try {
            
            String strMessage = "";
            
            String contentId = (String)stContData.get("id");
            
            // The new name is the content name from stContData joined by a hyphen with the value
            // of getUniqueName, so content named "Spec" gives "Spec-" followed by that value.
            String name = (String)stContData.get("name")+"-"+getUniqueName(strMessage);
            
            // Type and policy come from the source object's info, so the copy is of the same type
            // and policy as the source.
            String policy = (String)mapForDocObj.get(DomainConstants.SELECT_POLICY);
            String type = (String)mapForDocObj.get(DomainConstants.SELECT_TYPE);
            
            // Revision "-" is used here and again in both MQL commands below, which address the
            // new object by type, name and revision rather than by id.
            String revision = "-";
            // The returned connection from parentObject is kept so that its completion attributes
            // can be set after the VC steps.
            DomainRelationship relITC = createAndConnect(context,type, name, revision, policy, null, DomainConstants.RELATIONSHIP_TASK_DELIVERABLE, parentObject, true);
             String store = "";
             String path = "";
             String selector = "";
             String selectorValue = "";
             String format = "";
             String vcType = "";
             // Both flags come from the "vcfile" and "vcfolder" selects and must be present in
             // mapForDocObj, because equalsIgnoreCase is called on them directly; a null would
             // throw and abort the transaction.
             String hasVCFile = (String)mapForDocObj.get("vcfile");
             String hasVCFolder = (String)mapForDocObj.get("vcfolder");
             boolean isVC = false;

             // Only the first vcfile entry, [1], is read. A null, empty or "null" specifier falls
             // back to Trunk:Latest.
             if(hasVCFile.equalsIgnoreCase("TRUE")){
            	 store = (String)mapForDocObj.get("vcfile[1].store");
            	 path = (String)mapForDocObj.get("vcfile[1].path");
            	 String versionName = (String)mapForDocObj.get("vcfile[1].specifier");
            	 if(versionName == null || "".equals(versionName) || versionName.equals("null"))
            	 versionName = "Trunk:Latest";
            	 selector = "selector";
            	 selectorValue = versionName;
            	 format = (String)mapForDocObj.get("vcfile[1].format");
            	 vcType = "vcfile";
            	 isVC = true;

             }
             
             // This check runs after the file check, so when both flags are TRUE the folder's
             // store, path, config and format overwrite the file's, and the folder is the one
             // connected.
             if(hasVCFolder.equalsIgnoreCase("TRUE")){
            	 store = (String)mapForDocObj.get("vcfolder[1].store");
            	 path = (String)mapForDocObj.get("vcfolder[1].path");
            	 String versionName = (String)mapForDocObj.get("vcfolder[1].config");
            	 if(versionName == null || "".equals(versionName) || versionName.equals("null"))
            	 versionName = "Trunk:Latest";
            	 selector = "config";
            	 selectorValue = versionName;
            	 format = (String)mapForDocObj.get("vcfolder[1].format");
            	 vcType = "vcfolder";
            	 isVC = true;

             }
             
             //if it is vc file /folder then do the following
             if(isVC){
            	 //connect the vc file or folder to the new object
            	 StringBuffer connectMQL = new StringBuffer(128);
                 // Values go in as $n parameters, while the vcType and selector keywords are
                 // appended literally from the two fixed choices above. For a folder this gives
                 // "connect bus $1 $2 $3 vcfolder $4 config $5 format $6 store $7 complete".
                 connectMQL.append("connect bus $1 $2 $3 ");
                 connectMQL.append(vcType);
                 connectMQL.append(" $4 ");
                 connectMQL.append(selector);
                 connectMQL.append(" $5 format $6 store $7 complete");
                 MqlUtil.mqlCommand(context, connectMQL.toString(),
                         (String)mapForDocObj.get(DomainConstants.SELECT_TYPE),
                         name, revision, path, selectorValue, format, store);
                 
                 //add vc document
                 MqlUtil.mqlCommand(context, "modify bus $1 $2 $3 add interface $4",
                         (String)mapForDocObj.get(DomainConstants.SELECT_TYPE),
                         name, revision, "VC Document");
             }
             
            //Update the Attributes of the connection with the passed values
            Map mapRelAttrib = new HashMap(2);
            // The new connection takes the completion state that clone read from the source
            // document's own connection and stored under the attribute name.
            String intialcompletionStateForRelationship = (String)mapForDocObj.get(DomainConstants.ATTRIBUTE_COMPLETION_STATE);
            mapRelAttrib.put(DomainConstants.ATTRIBUTE_COMPLETION_STATE, intialcompletionStateForRelationship);
            String reachedCompletion = (String)mapForDocObj.get(DomainConstants.ATTRIBUTE_REACHED_COMPLETION);
            // Reached Completion is copied only when the source value is exactly "Yes"; null,
            // "null", empty or any other value leave the attribute as the connection was created.
            if(reachedCompletion!= null && !"null".equals(reachedCompletion) && !"".equals(reachedCompletion)){
            	if("Yes".equals(reachedCompletion)){
            		mapRelAttrib.put(DomainConstants.ATTRIBUTE_REACHED_COMPLETION, reachedCompletion);
            	}
            }
            // Sets the completion attributes on the new task deliverable connection, not on the
            // document object.
            relITC.setAttributeValues(context, mapRelAttrib);
            //Update the Description and
            //Update the Attributes of the object with the passed values
            String documentdescription = (String)mapForDocObj.get("description");
            // The source's sync identifier is dropped before the attributes are copied to the new
            // object. This removes it from the caller's map as well.
            mapForDocAttr.remove(DomainConstants.ATTRIBUTE_SYNC_IDENTIFIER);
            setAttributeValues(context, mapForDocAttr);
            // A null description leaves the new object's description unchanged.
            if(documentdescription != null)
                setDescription(context, documentdescription);
            ContextUtil.commitTransaction(context);
        }catch (Exception e) {
            // Any exception, including one from the MQL commands, rolls back every step above and
            // is rethrown wrapped.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }
    
    /**
     * Each entry of strListIds is "objectId|relationshipId" for one source deliverable.
     * mapContentObjId maps source document ids to the ids of their copies, and mapForTaskObj is
     * passed to create as stContData, where it supplies the name.
     */
    public void clone(Context context,StringList strListIds,
            DomainObject projectSpace, Map mapForTaskObj,
            Map mapContentObjId) throws Exception {
        Map mapForDocObjInfo = new HashMap();
        Map mapForDocObjAttr = null;
        String fileName = "";
        String relTDId = "";
        String objId = "";
        // objDocument points at each source document in turn, and objDocument2 at a copy that
        // already exists.
        ICDocument objDocument = new ICDocument();
        ICDocument objDocument2 = new ICDocument();
        String vcFileInfo = "";
        String parentId = "";
        Task taskFolder = new Task();
        StringItr stItr = new StringItr(strListIds);
        while(stItr.next()){
            if(stItr.obj() != null &&
                    !"null".equals(stItr.obj())&&
                    !"".equals(stItr.obj())){
                // Tokens are read two per pass, so "111|222" gives objId 111 and relTDId 222. If
                // an entry holds more pairs, only the last pair counts.
                StringTokenizer strTknId = new StringTokenizer(stItr.obj(),"|");
                while(strTknId.hasMoreTokens()){
                   objId = strTknId.nextToken();
                   relTDId = strTknId.nextToken();
               }
            }else{
                // Null, "null" or empty entries skip the rest of the loop body.
                continue;
            }
            objDocument.setId(objId);

            DomainRelationship relTD = new DomainRelationship(relTDId);
            // The source document's attributes become the attribute values of the copy in create.
            mapForDocObjAttr = objDocument.getAttributeMap(context, true);
            // These selects are the ones create reads: description, type, policy, the vcfile and
            // vcfolder flags, and the store, version, path and format of their first entry.
            StringList slAttrs = new StringList(13);
            slAttrs.add(DomainConstants.SELECT_DESCRIPTION);
            slAttrs.add((DomainConstants.SELECT_TYPE));
            slAttrs.add((DomainConstants.SELECT_POLICY));
            slAttrs.add("vcfile");
            slAttrs.add("vcfile[1].store");
            slAttrs.add("vcfile[1].specifier");
            slAttrs.add("vcfile[1].path");
            slAttrs.add("vcfile[1].format");
            
            slAttrs.add("vcfolder");
            slAttrs.add("vcfolder[1].store");
            slAttrs.add("vcfolder[1].config");
            slAttrs.add("vcfolder[1].path");
            slAttrs.add("vcfolder[1].format");
            mapForDocObjInfo = objDocument.getInfo(context, slAttrs);
            
            // The completion state is read from the source's own connection and placed under the
            // attribute name, which is the key create looks for.
            String COSTATE = relTD.getAttributeValue(context,DomainConstants.ATTRIBUTE_COMPLETION_STATE);
            mapForDocObjInfo.put(DomainConstants.ATTRIBUTE_COMPLETION_STATE , COSTATE );
            // The first time a source id appears, a new document is created and its id recorded. A
            // later entry with the same source id, in this call or a later call sharing the map,
            // only connects projectSpace to the existing copy and sets the completion state on
            // that connection.
            if(mapContentObjId.get(objId) == null){
               objDocument.create(context,projectSpace,
                    mapForDocObjInfo,mapForDocObjAttr,mapForTaskObj);
               mapContentObjId.put(objId,objDocument.getId());
            }else{
            	objDocument2.setId((String)mapContentObjId.get(objId));
            	DomainRelationship relation = DomainRelationship.connect(context,projectSpace, DomainConstants.RELATIONSHIP_TASK_DELIVERABLE, objDocument2);
                relation.setAttributeValue(context, DomainConstants.ATTRIBUTE_COMPLETION_STATE, COSTATE);
            }
        }
    }
    

	/**
	 * Returns whether every task deliverable of strID that has not yet reached completion has now
	 * done so. On the way it writes "Yes" to Reached Completion on IC document and IC folder
	 * connections whose object has reached the connection's completion state. Plain Document
	 * deliverables never affect the result.
	 */
	public boolean checkICDeliverableforCompletionState(Context context,
			String strID) throws Exception {
		DebugUtil.debug("Entering IC creation...");
		try {
			MapList mList = null;
			String icID = "", type = "", targetID = "", attributeStatus = "", targetType="",complStatus = "";
			boolean bCompleted = true;
			StringList currentStateList = new StringList();
			String currentState = "";
			int targetState = 0, relatedObjectState = 0;
			String connectionID = "", attributeReachedCompletion = "";
	
			DomainObject task = DomainObject.newInstance(context, strID);
	
			// Expand all TaskDeliverables.
			StringList objSelects = new StringList(2);
			objSelects.addElement(SELECT_CURRENT);
			objSelects.addElement(SELECT_ID);
			objSelects.addElement(SELECT_TYPE);
			// Registers the state select as multi-value, so that each result map holds the full
			// state list of the object rather than a single string.
			addMultiValueSelect(SELECT_STATE);
			objSelects.addElement(SELECT_STATE);
	
			String strAttrCompleted = "attribute["
					+ ATTRIBUTE_COMPLETION_STATE + "]";
			String strAttrReachedCompletion = "attribute["
					+ ATTRIBUTE_REACHED_COMPLETION + "]";
	
			StringList relSelects = new StringList(3);
			relSelects.addElement("id[connection]");
			// added to check for the completion state of ICDeliverables.
			relSelects.addElement(strAttrCompleted);
			relSelects.addElement(strAttrReachedCompletion);
	
			// Retrieve all deliverables that have not reached completion.
			String whereClause = "(!(" + strAttrReachedCompletion + " ~~ "
					+ "Yes" + "))";
			// The where clause leaves out connections whose Reached Completion matches "Yes". Only
			// objects one level away on the task's outgoing side are returned.
			mList = task.getRelatedObjects(context,
					RELATIONSHIP_TASK_DELIVERABLE, "*", objSelects, relSelects,
					false, true, (short) 1, null, whereClause);
			Iterator i = mList.iterator();
	
			DomainObject icContentID = DomainObject.newInstance(context);
			if (mList != null && mList.size() > 0) {
				while (i.hasNext()) {
					Map m = (Map) i.next();
					icID = (String) m.get(SELECT_ID);
					type = (String) m.get(SELECT_TYPE);
					connectionID = (String) m.get("id[connection]");
					currentState = (String) m.get(SELECT_CURRENT);
					attributeStatus = (String) m.get(strAttrCompleted);
					attributeReachedCompletion = (String) m
							.get(strAttrReachedCompletion);
					// When the state value comes back as a single String, the cast fails and that
					// value is appended to the list instead.
					Object tempState = m.get(SELECT_STATE);
					try {
						currentStateList = (StringList) tempState;
					} catch (Exception e) {
						currentStateList.add((String) tempState);
					}
					// Completion is decided by position in the state list. With states [A, B, C],
					// current B gives 1 and completion state C gives 2; 1 >= 2 fails, so the task
					// is not complete. With completion state B it passes. A completion state not
					// in the list gives -1, which every current state meets.
					targetState = currentStateList.indexOf(currentState);
					relatedObjectState = currentStateList
							.indexOf(attributeStatus);
	
					icContentID.setId(icID);
					if(icContentID.isKindOf(context,TYPE_IC_DOCUMENT) || icContentID.isKindOf(context,TYPE_IC_FOLDER)){
						if ((attributeReachedCompletion != null && !"".equals(attributeReachedCompletion) && attributeReachedCompletion.equals("Yes")) || (targetState >= relatedObjectState)) {
							if(connectionID != null && !"".equals(connectionID) ){
							   // "Yes" is written only when a connection id is present and the
							   // value is not already "Yes".
							   if(!attributeReachedCompletion.equals("Yes")){
									DomainRelationship.setAttributeValue(context, connectionID, ATTRIBUTE_REACHED_COMPLETION, "Yes");
							   }
							}
						}else{
							bCompleted = false;
						}
					}else if(!icContentID.getType(context).equals(TYPE_DOCUMENT)){
					    //other content except plain documents is not completed while reached completion is set but not "Yes"
						if (attributeReachedCompletion!= null && !"".equals(attributeReachedCompletion) && !attributeReachedCompletion.equals("Yes")){
							bCompleted = false;
						}
					}
			    }
			} else {
				bCompleted = true;
			}
			return bCompleted;
		} catch (Exception e) {
			// The trace is printed and the error is rethrown wrapped, so the caller never receives
			// a partial answer.
			e.printStackTrace();
			throw new FrameworkException(e);
		}
	
	}
  
	/**
	 * Changes the shared static list under that list's own lock and adds each select only once, so
	 * concurrent callers do not add duplicates. The registration stays in the list after this call
	 * returns.
	 */
	private static void addMultiValueSelect(String select) {
		synchronized (DomainObject.MULTI_VALUE_LIST) {
			if (!DomainObject.MULTI_VALUE_LIST.contains(select)) {
				DomainObject.MULTI_VALUE_LIST.add(select);
			}
		}
	}

	/**
	 * Checks for each given task whether its IC deliverables have reached their completion state.
	 * IC deliverables whose current state is at or beyond the completion state get their
	 * reached completion attribute set to "Yes".
	 * Returns one map per task that maps the task id to "true" or "false".
	 */
	public MapList checkICDeliverableforCompletionState(Context context,String[] strTaskObjID) throws Exception
	{
		String strContainerId = "";
		int targetState = 0;
		int initComplState =0;
		MapList checkICInfoMapList = new MapList();
		MapList mList = null;
		// Every select goes through from[task deliverable], so for each task it yields one value
		// per connection. Registering them as multi-value makes each one a StringList, where index
		// i refers to the same connection across all six lists.
		String strChildId = "from["+RELATIONSHIP_TASK_DELIVERABLE+"].to.id";
		String strChildType = "from["+RELATIONSHIP_TASK_DELIVERABLE+"].to.type";
		String strRelatedState = "from["+RELATIONSHIP_TASK_DELIVERABLE+"].attribute["+ATTRIBUTE_COMPLETION_STATE+"].value";
		String strChildState = "from["+RELATIONSHIP_TASK_DELIVERABLE+"].to.current";
		String strConnectionID =  "from["+RELATIONSHIP_TASK_DELIVERABLE+"].id";
		String strAttrReachedCompletion = "from["+RELATIONSHIP_TASK_DELIVERABLE+"].attribute["+ATTRIBUTE_REACHED_COMPLETION+"].value";
		
		StringList selectStringList = new StringList();
		//relationship id, needed to set reached completion
		addMultiValueSelect(strConnectionID);
		selectStringList.add(strConnectionID);
		addMultiValueSelect(strChildId);
		selectStringList.add(strChildId);
		addMultiValueSelect(strChildType);
		selectStringList.add(strChildType);
		addMultiValueSelect(strRelatedState);
		selectStringList.add(strRelatedState);
		addMultiValueSelect(strChildState);
		selectStringList.addElement(strChildState);
		selectStringList.addElement(SELECT_ID);
		addMultiValueSelect(strAttrReachedCompletion);
		selectStringList.addElement(strAttrReachedCompletion);
		
		if(strTaskObjID != null){
			// A single getInfo call covers all tasks. A null array skips the query and returns an
			// empty MapList.
			MapList objMapList = DomainObject.getInfo(context,strTaskObjID,selectStringList);
			Object contentValue = null;
			String domICId = "";
			String contentICId = "";
			String relationId = "";
			StringList contItrValues = null;
			StringList domStateCurrent = null; 
			StringList contTypesList = null;
			StringList curConnectionIDs = null;
			StringList contStateCurrent = null;
			//initialized variable for intialcompletestate and reachedcompletion
			StringList relatedState = null;
			StringList curReachedCompletionStates = null;
			DomainObject icContentID = DomainObject.newInstance(context);
			for ( Iterator itrContent = objMapList.iterator(); itrContent.hasNext(); ) {
				HashMap taskMap = (HashMap) itrContent.next();
				
				contItrValues =  (StringList)taskMap.get(strChildId);
				contTypesList =  (StringList)taskMap.get(strChildType);
				
				curConnectionIDs =  (StringList)taskMap.get(strConnectionID);
				
				relatedState =  (StringList)taskMap.get(strRelatedState);
				contStateCurrent =  (StringList)taskMap.get(strChildState);
				domICId=(String)taskMap.get(SELECT_ID);
				
				curReachedCompletionStates = (StringList)taskMap.get(strAttrReachedCompletion);
				
				String checkCState= "true";
				String passingConId = "";
				String reachedCompletion = "";
				String currentStateOfRelation = "";
				String contTypeId = "";
				
				HashMap  totalStateMap = new HashMap();
				int currentICState = 0;
				int completionStateInt = 0;
			
				// A task without deliverables counts as complete.
				if(contItrValues != null && contItrValues.size() > 0){
					for(int i = 0; i < contItrValues.size(); i++){
						contentICId = (String)contItrValues.get(i);
						if((contentICId != null && !"null".equals(contentICId) && !"".equals(contentICId))){
							icContentID.setId(contentICId);
							// this will have all states from min to max
							StringList allStates=icContentID.getInfoList(context, SELECT_STATE);
							relationId = (String)curConnectionIDs.get(i);
							String completionState = (String)relatedState.get(i);
							reachedCompletion = (String)curReachedCompletionStates.get(i);
							currentStateOfRelation = (String)contStateCurrent.get(i);
							contTypeId = (String)contTypesList.get(i);						
							// This uses the same index comparison as the single-task overload,
							// with a completion state missing from the list giving -1. There is no
							// where filter here, so connections already set to "Yes" also reach
							// the checks and count as complete.
							currentICState = allStates.indexOf(currentStateOfRelation);
							completionStateInt = allStates.indexOf(completionState);
							if(icContentID.isKindOf(context,TYPE_IC_DOCUMENT) || icContentID.isKindOf(context,TYPE_IC_FOLDER)){
								if ((reachedCompletion != null && !"".equals(reachedCompletion) && reachedCompletion.equals("Yes")) || (currentICState >= completionStateInt)) {
									if(relationId != null && !"".equals(relationId) ){
									   if(!reachedCompletion.equals("Yes")){
											DomainRelationship.setAttributeValue(context, relationId, ATTRIBUTE_REACHED_COMPLETION, "Yes");
									   }
									}
								}else{
									checkCState = "false";					
								}
							}else if(!icContentID.getType(context).equals(TYPE_DOCUMENT)){
							    //other content except plain documents is not completed while reached completion is set but not "Yes"
								if (reachedCompletion!= null && !"".equals(reachedCompletion) && !reachedCompletion.equals("Yes")){									
									checkCState = "false";					
								}
							}
						}	
					}
				}else{
					checkCState = "true";		
				}
				
				// Adds one single-entry map per task, keyed by the task id, in the order getInfo
				// returned the tasks.
				totalStateMap.put(domICId,checkCState);
				checkICInfoMapList.add(totalStateMap);
			}
		}
		return checkICInfoMapList;
	}

    /*
    This Method Verifies the SYNC URL if the URL is in "sync://ServerName:Port/Path" or "syncs://ServerName:Port/Path" Format 
     and appends ';' to the URL if this object is an IC document.
     Any other URL gives an empty string.
     */ 
     public String verifyURL(Context context,String strSyncURL)throws FrameworkException{
    	 String serverName="";
    	 String port="";
    	 StringTokenizer strTknRelId =  null;
    	 String url="";
    	 String versionHTTP="http://";
    	 try {
    		 if(strSyncURL != null && !"null".equals(strSyncURL) && !"".equals(strSyncURL)){    			 
    			 if((strSyncURL.startsWith("sync://") || strSyncURL.startsWith("syncs://")) && (!strSyncURL.startsWith("sync:///"))){
    				 if(strSyncURL.startsWith("syncs://")){
        	    		 strTknRelId = new StringTokenizer(strSyncURL.substring(8),":");
        	    		 url = versionHTTP.concat(strSyncURL.substring(8));
        	    	 }else if(strSyncURL.startsWith("sync://")){
        	    		 strTknRelId = new StringTokenizer(strSyncURL.substring(7),":");
        	    		 url = versionHTTP.concat(strSyncURL.substring(7));
        	    	 }
        	    	 if(strTknRelId.hasMoreTokens()){
        	    		 // Tokens are taken in pairs. "host:2647/Proj/a" gives serverName "host"
        	    		 // and port "2647/Proj/a". An odd number of tokens throws
        	    		 // NoSuchElementException, which the catch turns into an empty result.
        	    		 while(strTknRelId.hasMoreTokens()){
        	    			 serverName= strTknRelId.nextToken();
        	    			 port= strTknRelId.nextToken();
        	    		 }
        	    		 if(serverName == null || "null".equals(serverName) || "".equals(serverName)){
        	    			 strSyncURL="";
        	    		 }
        	    		 if(port == null || "null".equals(port) || "".equals(port)){
        	    			 strSyncURL="";
        	    		 }
        	    		 URL url1 = new URL(url);
        	    		 String strPort = Integer.toString(url1.getPort());
        	    		 if(strPort == null || "null".equals(strPort) || "".equals(strPort) || url1.getPort() == -1){
        	    			 strSyncURL="";
        	    		 }
        	    		 // The IC document check applies to this object's own id, not to anything
        	    		 // named in the URL, so the id must be set before calling.
        	    		 DomainObject domObj = new DomainObject(this.getId());
        	    		 if(domObj.isKindOf(context,TYPE_IC_DOCUMENT)){
        	    			 if(!strSyncURL.endsWith(";") && !"".equals(strSyncURL)){
	        	    			 strSyncURL = strSyncURL.concat(";");
	        	    		 }
        	    		 }
        	    		
        	    	 }else{
        	    		 strSyncURL = "";
        	    	 }    			 
    			 }else{
    				 strSyncURL = "";
    			 }    			 
    		 }else{
    			 strSyncURL="";
    		 } 
         }catch (Exception e) {
        	 // Any exception, such as a malformed URL, yields an empty string instead of an error.
        	 strSyncURL="";
         }
     return strSyncURL;
     }
    
    /*
     This Method Resolves the SyncURL for an IC Delivarable.
     A URL that is not a sync URL is resolved and prefixed with the project URL read from the object.
     the OBJECTID is passed to Substitute values.
     Returns an empty string if the result is not a valid sync URL.
     */
     public String resolveURL(Context context,String strSyncURL,String strObjectID) throws FrameworkException{
    	 String resolverdURL="";
    		if((strSyncURL != null && !"null".equals(strSyncURL) && !"".equals(strSyncURL)) && (strObjectID != null && !"null".equals(strObjectID) && !"".equals(strObjectID))){
    			// A relative path is resolved against the IC project URL attribute, which is read
    			// from the deliverable object itself.
    			if(!strSyncURL.startsWith("sync://") && !strSyncURL.startsWith("syncs://")){
    		    	 StringList slAttrs = new StringList(1);
    		    	 slAttrs.add("attribute["+ATTRIBUTE_IC_PROJECT_URL+"]");
    		    	 DomainObject domICDeliverObj = DomainObject.newInstance(context, strObjectID);
    		    	 Map mapInfo = domICDeliverObj.getInfo(context,slAttrs);
    		    	 String delSyncURL= "";
    		         String projectURL = (String)mapInfo.get("attribute["+ATTRIBUTE_IC_PROJECT_URL+"]");
    				 // Object values are substituted into the deliverable path before it is
    				 // joined.
    				 resolverdURL = getDeliverableSyncURL(context,strSyncURL,strObjectID);
    				 if(projectURL != null && !"null".equals(projectURL) && !"".equals(projectURL)){
    					 String projectSyncURL = getProjectSyncURL(context,projectURL,strObjectID);
    					 // Joining happens only when the substituted path is non-empty and not
    					 // already a sync URL, and the substituted project URL is non-empty.
    					 if((resolverdURL != null && !"null".equals(resolverdURL) && !"".equals(resolverdURL)) && (!resolverdURL.startsWith("sync:")) && (projectSyncURL!= null && !"null".equals(projectSyncURL)) && !(("".equals(projectSyncURL)))){
    						 //join the project URL and the deliverable path with exactly one slash
    	    				if(((projectSyncURL.endsWith("/")) && (!resolverdURL.startsWith("/"))) || ((!projectSyncURL.endsWith("/")) && (resolverdURL.startsWith("/")))){
    	    					resolverdURL= projectSyncURL.concat(resolverdURL);
    	    				}else if(((projectSyncURL.endsWith("/")) && (resolverdURL.startsWith("/")))){
    	    					resolverdURL= projectSyncURL.concat(resolverdURL.substring(1, resolverdURL.length()));
    	    				}else if(((!projectSyncURL.endsWith("/")) && (!resolverdURL.startsWith("/")))){
    	    					resolverdURL= projectSyncURL.concat("/").concat(resolverdURL);
    	    				}
    						 // The joined URL is checked again, so an IC document gets ";"
    						 // appended and an invalid URL becomes empty.
    						 resolverdURL = verifyURL(context,resolverdURL);
    					 }
    				 }
    				 // Anything that still does not start with a sync scheme, such as a path with
    				 // no project URL, is returned as an empty string.
    				 if(resolverdURL != null && !(resolverdURL.startsWith("sync://") || resolverdURL.startsWith("syncs://"))){
    					 resolverdURL = "";
    				 }
    			}else{
    				// An absolute URL is verified first and substituted afterwards. Values
    				// substituted into it are not checked again.
    				String delSyncURL = verifyURL(context,strSyncURL);
    				resolverdURL = getDeliverableSyncURL(context,delSyncURL,strObjectID);
    			}
    		}
     return resolverdURL;
     }
	 /*
	     This Method Replaces the Substitution Strings with Selectables
	     the OBJECTID is passed to getInfo on selectables if any are present in the URL
	     and the given project URL is used as prefix.
	     if it is not a valid sync URL then returns empty string.
	  */

     public String resolveURL(Context context,String strSyncURL,String strObjectID,String projectSyncURL) throws FrameworkException{
    	         
    	 // Works like the two-argument form, but takes the project URL from the caller instead of
    	 // reading the object's attribute.
    	 String resolverdURL="";
    	 
    		 if((strSyncURL != null && !"null".equals(strSyncURL) && !"".equals(strSyncURL)) && (strObjectID != null && !"null".equals(strObjectID) && !"".equals(strObjectID))){
    			if(!strSyncURL.startsWith("sync://") && !strSyncURL.startsWith("syncs://")){
 		  		resolverdURL = getDeliverableSyncURL(context,strSyncURL,strObjectID);
 			 // An empty projectSyncURL passes this test; its substituted value must still be
 			 // non-empty for the join below.
 			 if(projectSyncURL != null && !"null".equals(projectSyncURL)){
 				 String resolveProjectURL = getProjectSyncURL(context,projectSyncURL,strObjectID);
				 if((resolverdURL != null && !"null".equals(resolverdURL) && !"".equals(resolverdURL)) && (!resolverdURL.startsWith("sync:")) && (resolveProjectURL!= null && !"null".equals(resolveProjectURL)) && !(("".equals(resolveProjectURL)))){
					//join the project URL and the deliverable path with exactly one slash
    				if(((resolveProjectURL.endsWith("/")) && (!resolverdURL.startsWith("/"))) || ((!resolveProjectURL.endsWith("/")) && (resolverdURL.startsWith("/")))){
    					resolverdURL= resolveProjectURL.concat(resolverdURL);
    				}else if(((resolveProjectURL.endsWith("/")) && (resolverdURL.startsWith("/")))){
    					resolverdURL= resolveProjectURL.concat(resolverdURL.substring(1, resolverdURL.length()));
    				}else if(((!resolveProjectURL.endsWith("/")) && (!resolverdURL.startsWith("/")))){
    					resolverdURL= resolveProjectURL.concat("/").concat(resolverdURL);
    				}
					resolverdURL = verifyURL(context,resolverdURL);
				 }
			 }
			 if(resolverdURL != null && !(resolverdURL.startsWith("sync://") || resolverdURL.startsWith("syncs://"))){
				 resolverdURL = "";
			 }
    			}else{
    				String delSyncURL = verifyURL(context,strSyncURL);
    				resolverdURL = getDeliverableSyncURL(context,delSyncURL,strObjectID);
    			}
    		 }
     return resolverdURL;
     }
    
     public String getDeliverableSyncURL(Context context,String strSyncURL,String strObjectID) throws FrameworkException{ 
     	// Replaces the substitution strings in the URL with values from the object, using the
     	// language of the context's locale.
     	return MessageUtil.substituteValues(context,strSyncURL,strObjectID,context.getLocale().getLanguage());
     }
     
     public String getProjectSyncURL(Context context,String strProjectURL,String strObjectID) throws FrameworkException{ 
      	// Performs the same substitution as getDeliverableSyncURL, applied to a project URL.
      	return MessageUtil.substituteValues(context,strProjectURL,strObjectID,context.getLocale().getLanguage());
     }

     /*
     this Method is used to find the IC Related Objects of the task and all its subtasks.
     fields will be passed only.
    */
     public MapList getICObjects(Context context,String strObjectId,StringList fields) throws FrameworkException{
    	 //STRING EXPANSION TO IC DOCUMENT, IC DOCUMENT FOLDER OBJECTS FROM THE TASK TYPE ONLY.
    	 if(fields == null){
    		 // By default only the id is selected. SELECT_TYPE is then added to whichever list is
    		 // used, including a list the caller passed in.
    		 fields = new StringList(4);
    		 fields.add(SELECT_ID);
    	 }
    	 fields.add(SELECT_TYPE);
    	 MapList icObjMapList = new MapList();
    	 // The type pattern includes Task so that the expansion can pass through subtasks; task
    	 // objects are filtered out again below.
    	 Pattern icObjPattrn = new Pattern(TYPE_TASK);
    	 icObjPattrn.addPattern(TYPE_IC_FOLDER);
    	 icObjPattrn.addPattern(TYPE_IC_DOCUMENT);
    	 
    	 Pattern relPattrn = new Pattern(RELATIONSHIP_SUBTASK);
    	 relPattrn.addPattern(RELATIONSHIP_TASK_DELIVERABLE);
    	 
    	 Pattern icObjPattrn1 = new Pattern(TYPE_IC_DOCUMENT);
    	 icObjPattrn1.addPattern(TYPE_IC_FOLDER);
    	 
    	 DomainObject  tempdomObj = DomainObject.newInstance(context);
    	 if(strObjectId != null && !"".equals(strObjectId) && !"null".equals(strObjectId)){
    		 DomainObject  paramdomObj = DomainObject.newInstance(context,strObjectId);
    		 // Recursion level 0 here, against level 1 in getICObjectsFromTask, lets the walk
    		 // follow subtask connections down to deliverables below the top task.
    		 MapList tempObjMapList = paramdomObj.getRelatedObjects( 
    	               context,	            
    	               relPattrn.getPattern(), 
    	               icObjPattrn.getPattern(),
    	               false, 
    	               true, 
    	               (short) 0, 
    	               fields, 
    	               null, 
    	               null, 
    	               null, 
    	               null,
    	               null, 
    	               null);
    		 Iterator itr = tempObjMapList.iterator();
    		 String tempType = "";
    		 String tempId = "";
    		 ArrayList idList = new ArrayList();
    		 while(itr.hasNext()){
    			 Map mapTemp = (Map)itr.next();
    			 tempId = (String)mapTemp.get(SELECT_ID);
    			 
    			 tempdomObj.setId(tempId);
    			 tempType = (String)mapTemp.get(SELECT_TYPE);
    			 // isKindOf also drops subtypes of Task. An object reached along several paths is
    			 // kept only once, checked by its id.
    			 if(!tempdomObj.isKindOf(context, TYPE_TASK)){
    				 if(!idList.contains(tempId)){
    					 idList.add(tempId);
        				 icObjMapList.add(mapTemp);
    				 }
    				 
    			 }
    			 
    		 }
    	 }
    	return icObjMapList;
     }
     
     /*
     this Method is used to find the IC Related Objects directly connected to the task.
     fields will be passed only.
    */
     public MapList getICObjectsFromTask(Context context,String strObjectId,StringList fields) throws FrameworkException{
    	 
    	 // A fields list supplied by the caller must contain SELECT_ID, because duplicates are
    	 // detected by that value.
    	 if(fields == null){
    		 fields = new StringList(1);
    		 fields.add(SELECT_ID);
    	 }
    	 MapList icObjMapList = new MapList();
    	 Pattern icObjPattrn = new Pattern(TYPE_IC_FOLDER);
    	 icObjPattrn.addPattern(TYPE_IC_DOCUMENT);
    	 
    	 Pattern relPattrn = new Pattern(RELATIONSHIP_TASK_DELIVERABLE);
    	 
    	 if(strObjectId != null && !"".equals(strObjectId) && !"null".equals(strObjectId)){
    		 DomainObject  paramdomObj = DomainObject.newInstance(context,strObjectId);
    		 // Level 1 limits the result to deliverables connected directly to this task.
    		 MapList tempObjMapList = paramdomObj.getRelatedObjects( 
    	               context,	            
    	               relPattrn.getPattern(), 
    	               icObjPattrn.getPattern(),
    	               false, 
    	               true, 
    	               (short) 1, 
    	               fields, 
    	               null, 
    	               null, 
    	               null, 
    	               null,
    	               null, 
    	               null);
    		 Iterator itr = tempObjMapList.iterator();
    		 String tempId = "";
    		 ArrayList idList = new ArrayList();
    		 while(itr.hasNext()){
    			 Map mapTemp = (Map)itr.next();
    			 tempId = (String)mapTemp.get(SELECT_ID);
    			 if(!idList.contains(tempId)){
    				 idList.add(tempId);
    				 icObjMapList.add(mapTemp);
				 }
    		 }
    	 }
    	return icObjMapList;
     }
     
     /*
     this Method is used to Delete the IC Objects in the Given Array.
     */
     public void deleteICObjects(Context context,String[] strObjIds) throws FrameworkException{
 		// start the transaction
 		ContextUtil.startTransaction(context, true);// true == update
 		// allowed
 		try {
 			// A single ICDocument instance is pointed at each id in turn.
 			ICDocument icd = new ICDocument();
 			for(int j = 0; j < strObjIds.length; j++){
 				if(strObjIds[j] != null &&
 						!"null".equals(strObjIds[j])&&
 						!"".equals(strObjIds[j])){
 					icd.setId(strObjIds[j]);	
 					// A save point is set before each object. If open fails, only that save point
 					// is rolled back and the id is skipped. A failure in deleteObject or close
 					// reaches the outer catch and aborts every deletion in the call.
 					ContextUtil.setSavePoint(context,"OBJECTDELETE");
 					try {
						icd.open(context);
				   }catch (Exception e) {
					ContextUtil.abortSavePoint(context,"OBJECTDELETE");
					continue;
				   }
 					icd.deleteObject(context);
 					icd.close(context);
 				}
 			}
 			// commit and close the transaction.
 			ContextUtil.commitTransaction(context);
 		} catch (Exception e) {
 			// Aborting undoes all deletions made earlier in this call before the error is
 			// rethrown.
 			ContextUtil.abortTransaction(context);
             throw new FrameworkException(e);
 		} 
     }

}
