package com.calnera.apps.unresolvedebom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.enterprisechangemgt.util.EffectivityUtil;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.Change;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.input.SAXBuilder;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Change operations for PUE ECOs: deleting and cancelling them, creating the Configured ECO for an
 * ECO, and checking effectivity intersection.
 */
public class PUEChange extends Change
{
	public PUEChange() throws Exception
	{
	}
	/**
	 * One framework instance is shared by every instance and by the static methods of this class.
	 */
	public static EffectivityFramework effectivity = new EffectivityFramework();

	
	  	/** 
	     * this method will disconnect ECO from UEBOM relations and delete the ECOs
	     * @param context Context Object
	     * @param objectIdArr array of ChangeIds (ie ecoids) 
	     * @throws Exception if operation fails
	     **/
	    public void deletePUEECOs(Context context,String[] objectIdArr) throws Exception {
		// Change connections are removed before the change objects are deleted. Proposed
		// effectivity is refreshed last, and only on edges whose change connection was removed
		// while the edge itself was kept.
		MapList effectivityMapList = new MapList();
		StringList disconnectUEBOMRels = disconnectUEBOMRels(context,objectIdArr);
		Object objectList = null;
		for(int count = 0 ; count < disconnectUEBOMRels.size(); count ++){
			Map relabEffMap = new HashMap();
			String relId	= (String)disconnectUEBOMRels.get(count);
			// Each relationship id is passed under the key id[connection].
			relabEffMap.put("id[connection]",relId);
			effectivityMapList.add(relabEffMap);
		}
		objectList = (Object)objectIdArr;
		DomainObject.deleteObjects (context,(String[])objectList);
		// Skipped when no edge was kept, for example when every change operation was Add.
		if(effectivityMapList.size()>0)
		{
			effectivity.refreshProposedEffectivity(context, effectivityMapList);
		}
	    }
	    
	    /**
	 	 * This method traverses thru the EBOM Change Connections of the changes and then disconnects accordingly
		 * @param context the eMatrix <code>Context</code> object
		 * @param objectIdArr the change ids
		 * @return StringList of the ids of the relationships whose change connection was removed
		 * @throws Exception if the method fails.
		 */
		private StringList disconnectUEBOMRels(Context context, String[] objectIdArr) throws Exception{
			StringList objectIdList  	= new StringList();
			StringList removedRelIdList  = new StringList(); 
			//Mql for finding the EBOMChange connection
			StringBuffer typePattern = new StringBuffer();
			// Builds from[<EBOM Change relationship>].id, which lists the EBOM Change connections
			// going out of a change object.
			typePattern.append("from[").append(UnresolvedEBOMConstants.RELATIONSHIP_EBOM_CHANGE).append("]").append(".").append(DomainConstants.SELECT_ID);
			
			StringList ebomChangeList = null;
			String strObjectIdEntry = "";
			RelToRelUtil	util 	= new RelToRelUtil();
			String strTargetEntry	="";
			String strSourceEntry	="";
			
			for (int i=0; i<objectIdArr.length; i++) {
				strObjectIdEntry = objectIdArr[i];
				ebomChangeList		=	newInstance(context,strObjectIdEntry).getInfoList(context, typePattern.toString());

				// objectIdList is reset for each change, so the MOD stack update receives only
				// the products of the current change.
				objectIdList.clear();
				objectIdList.addAll(getStringListOfProductsForChangeId(context, strObjectIdEntry));
				//MODStacks for creating MODStackXML
				MODStacks.updateMODStackXML(context, objectIdList, strObjectIdEntry);
				SAXBuilder builder = new SAXBuilder();
				builder.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
				builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
				builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				for(Iterator itrObj 		= ebomChangeList.iterator(); itrObj.hasNext();){
					
					strTargetEntry 	=(String) itrObj.next();
					DomainRelationship relObj	=	new DomainRelationship(strTargetEntry);
					String strOperation			=	relObj.getAttributeValue(context, UnresolvedEBOMConstants.ATTRIBUTE_BOM_OPERATION);
					// An Add operation removes the related edge itself. Any other operation keeps
					// the edge, removes only the change connection, and reports the edge id to the
					// caller.
					if("Add".equals(strOperation)){
						//if the attribute operation on the edge value is Add, disconnect the related edge
						strSourceEntry = util.getFromToRelId(context,strTargetEntry, false);
						DomainRelationship.disconnect(context, strSourceEntry);
					} else{
						//Otherwise keep the related edge and disconnect the change connection
						strSourceEntry = util.getFromToRelId(context,strTargetEntry, false);
						removedRelIdList.add(strSourceEntry);
						DomainRelationship.disconnect(context, strTargetEntry);
						
					}
				}	
			}
			return removedRelIdList;
		 }
		
	//Disconnects all relationships of the given types connected to the source object
	public static int disConnectRelatedObjects(Context context, String[] args) throws Exception {
		try {
			String strchangeObjectId	= args[0];
			String strRelType 			= args[1];
			StringList slrelID = new StringList();
			DomainObject domobjSrc = new DomainObject(strchangeObjectId);			
			StringList objectSelects = new StringList();
			StringList relSelects = new StringList();
			objectSelects.addElement(DomainConstants.SELECT_ID);
			relSelects.addElement(DomainConstants.SELECT_RELATIONSHIP_ID);
			
			for (Object objRel : FrameworkUtil.split(strRelType, ","))
			{
				String strRelTypeForQuery = PropertyUtil.getSchemaProperty(context, objRel.toString());
				MapList mlRelatedObjs = new MapList();
				mlRelatedObjs = domobjSrc.getRelatedObjects(context,strRelTypeForQuery, // relationship pattern
		                            DomainConstants.QUERY_WILDCARD, 				// object pattern
		                            objectSelects, 									// object selects
		                            relSelects, 									// relationship selects
		                            true, 											// to direction
		                            true, 											// from direction
		                            (short) 1, 										// recursion level
		                            "", 											// object where clause
		                            "");
				for (int iter = 0; iter < mlRelatedObjs.size(); iter++)
					slrelID.addElement(((Hashtable)mlRelatedObjs.get(iter)).get(DomainConstants.SELECT_RELATIONSHIP_ID).toString());
				
			}
			// All collected ids are disconnected in a single call, after every relationship type
			// has been gathered.
			DomainRelationship.disconnect(context, (String[])slrelID.toArray(new String[slrelID.size()]));
		}
		catch (FrameworkException fex) {
			throw fex;
		}
		return 0;
	}
	
	/**
		 * This method is to cancel the transient or saved PUE ECO
		 * Disconnects affected items, reference documents, routes and prerequisites,
		 * disconnects the UEBOMs associated to the PUE ECO and cancels the ECO
		 * @param context Context	 - Ematrix Context object
		 * @param objectIdArr String[]  change object ids, the first one is cancelled
		 * @param cancelReason the reason for cancel
		 * @throws Exception
		 */
		public void cancelPUEECO(Context context, String[] objectIdArr, String cancelReason) throws Exception{
			// Only the first id is cancelled, promoted and handed to cancelChange.
			// disconnectUEBOMRels below still receives the whole array.
			String strObjectId 				=	objectIdArr[0];
			
			String strAttributeBranchTo			= 	PropertyUtil.getSchemaProperty(context, "attribute_BranchTo");
			String strAttributeReasonForCancel	= 	PropertyUtil.getSchemaProperty(context, "attribute_ReasonForCancel");
			String strPersonCorporate 			= 	PropertyUtil.getSchemaProperty(context, "person_Corporate");
			DomainObject domObjPar 				= 	new DomainObject();

			domObjPar.setId(strObjectId);
			// Layout expected by disConnectRelatedObjects: the object id, then the symbolic
			// relationship names separated by commas.
			String[] strRelIdArr = {strObjectId,"relationship_AffectedItem,relationship_ReferenceDocument,relationship_ObjectRoute,relationship_Prerequisite"};

			boolean isContextPushed = false;
			
			try{
				// All steps run under the pushed context. The flag lets the finally block pop only
				// when the normal pop below has not already run.
				ContextUtil.pushContext(context);
				isContextPushed = true;
				// Code added to disconnect objects. 
				disConnectRelatedObjects(context, strRelIdArr);
				
				// BranchTo and the cancel reason are written before promote, so they are already
				// set when the promotion runs.
				domObjPar.setAttributeValue(context, strAttributeBranchTo,"Cancel");
				domObjPar.setAttributeValue(context,strAttributeReasonForCancel, cancelReason );
				domObjPar.promote(context);
				domObjPar.setOwner(context,strPersonCorporate );
				
				disconnectUEBOMRels(context,objectIdArr);
				
				// added for PUE ECO to cancel the effectivity
					effectivity.cancelChange(context, strObjectId);	
				
				// The flag is cleared right after popping so the finally block does not pop a
				// second time.
				ContextUtil.popContext(context);
				isContextPushed = false;
			}catch(Exception e){
				throw e;
			}
			finally{
				if(isContextPushed){
					ContextUtil.popContext(context);
				}
			}
	         
		 }
        
		/**
		 * This method is to get all the Products participate in the given PUE ECO.
		 * 
		 * @param context
		 * @param strChangeId
		 * @return StringList ,Product IDs
		 * @throws Exception
		 */
		public static StringList getStringListOfProductsForChangeId(
				Context context, String strChangeId) throws Exception {

			// Collects the keys of every effectivity's expression sequence map. Duplicates are not
			// removed, so a product can appear more than once.
			StringList slModel = new StringList();
			MapList effectivityMapList = effectivity.getEffectivityOnChange(context, strChangeId);
			for(int i=0;i<effectivityMapList.size();i++){
				Map effetivityMap = (Map) effectivityMapList.get(i);
				String strProductValue = (String) effetivityMap.get("actualValue");
				Map mapEach = effectivity.getExpressionSequence(context, strProductValue);
				
				Iterator itrList = mapEach.keySet().iterator();
				while(itrList.hasNext()){
					String product = (String)itrList.next();
					slModel.addElement(product);
				}
			}
			
			return slModel;
		}
		
		/**
		 * This method is used to create a change object of type Configured ECO connected to the given ECO
		 * and returns its Object id; if one exists its effectivity is updated
		 * @param context Context - Ematrix Context Object
		 * @param strECOId the ECO id
		 * @param prodIds the effectivity to set on the change
		 * @return String - Change Action Id,  
		 * @throws Exception, FrameworkException
		 */
		public static String createCCA(Context context, String strECOId, String prodIds)throws FrameworkException,Exception {

			try {
				// A license failure stops the call before anything is read or created.
				ComponentsUtil.checkLicenseReserved(context,"ENO_XCE_TP");

			} catch (Exception e) {
				throw new FrameworkException(e.getMessage());
			}

			String strChangeActionId = "";
			String strRet 					= DomainConstants.EMPTY_STRING;
			
			DomainObject ecoObj = DomainObject.newInstance(context, strECOId);
	        StringBuffer sbSelect = new StringBuffer();
	        sbSelect.append("from[");
	        sbSelect.append(ChangeConstants.RELATIONSHIP_CHANGE_ACTION);
	        sbSelect.append("].");
	        sbSelect.append("to[");
	        sbSelect.append(ChangeConstants.TYPE_CCA);
	        sbSelect.append("]");
	        sbSelect.append(".id");
			// Looks for a change object already linked to the ECO through Change Action; an empty
			// result means none exists yet.
			String strCCAId	=ecoObj.getInfo(context,sbSelect.toString());
			
			if (UIUtil.isNullOrEmpty(strCCAId)) {
				// Create the PUE ECO.

				strChangeActionId = 
					FrameworkUtil.autoName(context, "type_ConfiguredECO", "policy_PUEECO");
				
				// Connect the change objects.
				DomainObject ccaObj = DomainObject.newInstance(context, strChangeActionId);
				// The description is copied only when the ECO is under the fast-track change
				// policy.
				if (ChangeConstants.POLICY_FASTTRACK_CHANGE.equals(ecoObj.getPolicy(context).toString())) {
					ccaObj.setDescription(context, ecoObj.getDescription(context));
				}
				// do copy of the ECO's Severity to PUE ECO
				ccaObj.setAttributeValue(context, DomainConstants.ATTRIBUTE_SEVERITY,
						ecoObj.getAttributeValue(context, DomainConstants.ATTRIBUTE_SEVERITY));
							
				DomainRelationship.connect(context, ecoObj,
						ChangeConstants.RELATIONSHIP_CHANGE_ACTION, ccaObj);
				strRet = strChangeActionId;
				
				EffectivityFramework effFrmWork = new EffectivityFramework();
				
				effFrmWork.setEffectivityOnChange(context, strChangeActionId, prodIds);
			} else {
				//Check if any effectivity on PUE ECO 
				Map effectivityTypeMap = EffectivityUtil.getEffectivityOnChange(context, strCCAId);
				String actualValueString = (String) effectivityTypeMap.get("actualValue");
				
				// An existing object is updated only when it already carries effectivity that
				// differs from prodIds. With no effectivity captured, it is left as is.
				if(UIUtil.isNotNullAndNotEmpty(actualValueString) && !actualValueString.equals(prodIds)){
					EffectivityFramework effFrmWork = new EffectivityFramework();
					effFrmWork.setEffectivityOnChange(context, strCCAId, prodIds); //update the effectivity caputured.
				}
				
				strRet = strCCAId;
			}
			return strRet;
		}
		
		/**
		 * Checks if the effectivity at the change intersects the effectivity on the target connection
		 * @param context the eMatrix <code>Context</code> object
		 * @param strECEffectivity effectivity at the change
		 * @param targetId the target id
		 * @return boolean - indicating if the effectivities intersect
		 * @throws Exception if operation fails
		 */
		public boolean isIntersectEffectivity(Context context,String strECEffectivity,String targetId) throws Exception {
			// Only the first row of each table is used. The result is false when neither the
			// proposed expression nor the edge expression has a value.
			boolean boolIntersectionThere 	= false;
			String strUEEffectivity		= null;
			MapList mlTable				= effectivity.getRelProposedExpression(context,targetId);
			if(mlTable!=null && !mlTable.isEmpty()){
				Map eMap	=(Map)mlTable.get(0);
				strUEEffectivity = (String)eMap.get("actualValue");
			}
			if(UIUtil.isNullOrEmpty(strUEEffectivity)){
				// If effectivity is not present in RelProposedExpression table, check in edge itself.
				mlTable				= effectivity.getRelExpression(context,targetId);
				if(mlTable != null && mlTable.size() > 0){
					Map eValTbl=	(Map)mlTable.get(0);
					strUEEffectivity = (String)eValTbl.get("actualValue");
			    }
			}
			if(UIUtil.isNotNullAndNotEmpty(strUEEffectivity)){
				boolIntersectionThere = effectivity.isIntersectChangeExpr(context,strECEffectivity,strUEEffectivity);
			}
			return boolIntersectionThere;
		}
}


/* 
	        Checking Effectivity
	        Validation Flow :
	        1) Check for effectivity in RPE.
	        2) If effectivity is there in RPE, do checking and return.
	        3) If effectivity is not there in RPE, get the effectivity from Edge, do checking and return.
*/
