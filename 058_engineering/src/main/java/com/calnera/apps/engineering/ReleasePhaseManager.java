package com.calnera.apps.engineering;

import com.lanvebex.enovia.bom.ReleasePhase;
import com.lanvebex.enovia.bom.modeler.impl.BOMCollaborationService;
import com.lanvebex.enovia.bom.modeler.interfaces.services.IBOMCollaborationService;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeManagement;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeRequest;
import com.lanvebex.enovia.enterprisechangemgt.util.ChangeUtil;
import com.lanvebex.enovia.partmanagement.modeler.interfaces.services.IPartService;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PolicyUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * This class contains all java methods for Release Phase upgrade
 */
public class ReleasePhaseManager
	{
	   static String RELATIONSHIP_PART_SPECIFICATION = PropertyUtil.getSchemaProperty("relationship_PartSpecification");
	   static String ATTRIBUTE_EFFECTIVITY_EXPRESION = PropertyUtil.getSchemaProperty("attribute_EffectivityExpression");
	   
	   /**
	    * Resolves the actual name of the Proposed state in the EBOM Markup policy, so the
	    * comparisons here follow that policy's naming. The comparisons ignore case.
	    */
	   public static final String ebommarkupproposedState	   = PropertyUtil.getSchemaProperty("policy", DomainConstants.POLICY_EBOM_MARKUP, "state_Proposed");
	   /**
	    * Relationship select for the EBOM connection id, which floatEBOMrelationship uses to move
	    * or replace each usage.
	    */
	   private static final String CONNECTION_ID = "id[connection]";
	  /**
	     * Renames the given objects to their own name with the revision reset to the first
	     * EC Part minor sequence, when the ResetRevision property of the EC Part policy is True.
	     *
	     * @param context Matrix context
	     * @param objectIds Ids of the objects to modify
	     * @return the output of the last modify command
	     * @throws Exception if operation fails
	     */

	public static String resetRevision(Context context, StringList objectIds) throws Exception
	   {	                
	        String strReturnMessage   = "";
	        String revision     = "";
	        
	        DomainObject doObject = null;
        
	   	
	        SelectList objectSelects = new SelectList(4);
	        objectSelects.addElement(DomainConstants.SELECT_TYPE);
	        objectSelects.addElement(DomainConstants.SELECT_NAME);	        
	        objectSelects.addElement(DomainConstants.SELECT_REVISION);
	        
		       // 1. Fetch the value of the Reset Revision property
		       String statement = "print policy $1 select $2 dump";
		       String resetRevision = MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_EC_PART, "property[ResetRevision].value"});
		
	        String strDevelopmentMinorSequence = (String) FrameworkUtil.split(MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_DEVELOPMENT_PART, "minorsequence"}), ",").get(0);
	           
	           String sReset = "True";
	           
	           // The ResetRevision property is compared case-insensitively.
	           if(sReset.equalsIgnoreCase(resetRevision)){//If resetRevision is set to True.
	         	  // The first entry of the EC Part minor sequence is used; for example, "01,02"
	         	  // gives "01".
	         	  revision = (String) FrameworkUtil.split(MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_EC_PART, "minorsequence"}), ",").get(0);//Then the new revision will be reset to the first EC Part minor sequence
	           }	                   
	   		   
	           // Without the setting the objects are left unchanged.
	           if("".equals(revision))
	               return "";
	           
	          for(int i=0; i<objectIds.size(); i++){	        		        	
	        		doObject = DomainObject.newInstance(context,(String)objectIds.get(i));
	                Map objectMap = doObject.getInfo(context, objectSelects);
	                String sPartObjectType     = (String)objectMap.get(DomainConstants.SELECT_TYPE);
	                String sPartName  =          (String)objectMap.get(DomainConstants.SELECT_NAME);
	                String sPartRev   =          (String)objectMap.get(DomainConstants.SELECT_REVISION);
	               
	                String MQL = "mod bus $1 $2 $3 name $4 revision $5";
	                // Each object keeps its type and name and only its revision changes. Only the
	                // output of the last command is returned.
	                strReturnMessage = MqlUtil.mqlCommand(context, MQL, new String[]{sPartObjectType, sPartName, sPartRev, sPartName, revision});
						        
	            }        
	   
	        
	       return strReturnMessage;
	  }
	    
/**
   * Sets the release phase following Development on the given parts and makes them change controlled.
   * 
   * @param context Matrix context
   * @param objectIds Ids of the parts to update
   * @throws Exception if operation fails
   */

    public static void setAttributesOnPartObj(Context context, StringList objectIds) throws Exception
      {
      	
      	DomainObject domObject=null;
      	
      	// objectIds must hold at least one id; the first object supplies the type that decides the
      	// phase.
      	if(objectIds.size()>=1)
	    	     domObject=DomainObject.newInstance(context, (String)objectIds.get(0));
      	
      	
      	
      	SelectList objectSelects = new SelectList(4);
          objectSelects.addElement(DomainConstants.SELECT_TYPE);
          objectSelects.addElement(DomainConstants.SELECT_CURRENT);
          
          //Get the object info
          Map policyMap = domObject.getInfo(context, objectSelects);
          String sType     = (String)policyMap.get(DomainConstants.SELECT_TYPE); 
          // The first phase after Development for this type is written to every object in the
          // list, not just the first.
          StringList policyState = ReleasePhase.getNextPhaseList(context,sType,"Development");
    	  

          
          domObject.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE,(String)policyState.get(0));	      	      
	    	  IPartService partService = IPartService.getService(context, (String) objectIds.get(0));	    	
	    	  // setChangeControlled is called only when needed, so parts that are already change
	    	  // controlled are left as they are.
	    	  if (!partService.isChangeControlled(context)) {
	    		  partService.setChangeControlled(context, Boolean.TRUE);
	    	  }
	    	  for (int i = 1; i < objectIds.size(); i++) {
	    		  domObject=DomainObject.newInstance(context, (String)objectIds.get(i));
	    		  domObject.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE,(String)policyState.get(0));
	    		  partService = IPartService.getService(context, (String) objectIds.get(i));	    		
	    		  if (!partService.isChangeControlled(context)) {
	    			  partService.setChangeControlled(context, Boolean.TRUE);
	    		  }
	    	  }
     }

   
   /**
    * check if the child exists in EBOM with state higher than parent state
    * @param context
    * @param objectId
    * @return boolean
    * @throws Exception
    */
   public static boolean checkIfBOMChildStatesHigherThanParent(Context context, String objectId) throws Exception 
      {
	  final String id = "id";
      DomainObject objPartBOM = DomainObject.newInstance(context, objectId);
      StringList objectSelects = new StringList(DomainConstants.SELECT_CURRENT);
      objectSelects.add(id);
      String state = objPartBOM.getInfo(context, DomainConstants.SELECT_CURRENT);
      MapList mlPartEBOM = objPartBOM.getRelatedObjects(context, DomainConstants.RELATIONSHIP_EBOM, // rel pattern
              DomainConstants.TYPE_PART, // object pattern
              objectSelects, null, // object selects, relationship selects
              false, true, // to direction, from direction
              (short) 0, // recursion level
              null, // object where clause
              null, 0);
      if(!mlPartEBOM.isEmpty())
   	   {
      	for(int i = 0; i<mlPartEBOM.size(); i++) 	
      		{
   	    	 Map partEBOM = (Map) mlPartEBOM.get(i);
   	    	 String partID =  (String)partEBOM.get(id);
   	    	 // Returns false on the first child that passes the state check against the parent's
   	    	 // current state. An empty EBOM returns true.
   	    	 if(PolicyUtil.checkState(context,partID, state, 0))
   	    	  return false;
      		 }
      	  }   	 
      return true;
      }
   
   
   /**
    * Returns the part id followed by the ids of its EBOM children in the Development phase,
    * or an empty list if such a child passes the Preliminary state check.
    * @param context
    * @param objectId
    * @return StringList of ids
    * @throws Exception
    */
   public static StringList getChildStateStatus(Context context, String objectId) throws Exception {
       String id = "";
       String current = "";
       StringList ids = new StringList();
       boolean isPartInPreliminary = false;
       //Add the parent Object ID for Preliminary Check 
       ids.add(objectId);
       DomainObject dObject = DomainObject.newInstance(context, objectId);
       StringList objectSelects = new StringList(DomainConstants.SELECT_POLICY);
       objectSelects.addElement(DomainConstants.SELECT_ID);
       objectSelects.addElement("current");
       objectSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
       //Get the object info
       Map policyMap = dObject.getInfo(context, objectSelects);
       // By default only non-obsolete EC Part children are checked. When the parent is a
       // Configured Part, only Configured Part children are checked instead.
       String whereClause = "policy == '" + DomainConstants.POLICY_EC_PART + "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
       if(EngineeringConstants.POLICY_CONFIGURED_PART.equals((String)policyMap.get(DomainConstants.SELECT_POLICY)))
       	whereClause = DomainConstants.SELECT_POLICY + "=='" + EngineeringConstants.POLICY_CONFIGURED_PART + "'";
       
       MapList relatedObjects = dObject.getRelatedObjects(context,
               DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
               DomainConstants.TYPE_PART, // object pattern
               objectSelects, // object selects
               null, // relationship selects
               false, // to direction
               true, // from direction
               (short) 0, // recursion level
               whereClause, // object where clause
               null, 0);


       if (!relatedObjects.isEmpty()) {
           for (int i = 0; i < relatedObjects.size(); i++) {
           	
           	Map changeMap = (Map) relatedObjects.get(i);
               String releasePhase = (String) changeMap.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
               if("Development".equals(releasePhase)){
            	   id = (String) changeMap.get(DomainConstants.SELECT_ID);
            	   current = (String) changeMap.get("current");
            	   ids.add(id);
            	   if(current!=null && !"".equals(current)){
            		   isPartInPreliminary = PolicyUtil.checkState(context, id, "Preliminary", 1);
            	   }
            	   // The list is cleared as soon as one Development child passes the Preliminary
            	   // check, so callers see an empty list rather than a partial one.
            	   if(isPartInPreliminary){
            		   ids.clear();
            		   return ids;
            	   }
               }
           }
       }
       
       
       return ids;
   }

   /**
    * Check if the child has change exists
    * @param context
    * @param objectId
    * @param includeParent whether changes on the part itself are checked as well
    * @return String
    * @throws Exception
    */
   public static String checkIfChildAssociatedWithChange(Context context, String objectId,boolean includeParent) throws Exception {
       String id = "";
       String econame = "";
       String ecostate = "";
       StringList ids = new StringList();
       DomainObject dObject = DomainObject.newInstance(context, objectId);
       StringList objectSelects = new StringList(DomainConstants.SELECT_POLICY);
       objectSelects.addElement(DomainConstants.SELECT_ID);
       objectSelects.addElement("to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"]"+".from"+ ".name");
       objectSelects.addElement("to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"]"+".from"+ "." +DomainConstants.SELECT_CURRENT);
       objectSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
       objectSelects.addElement("next.id");
       // Only non-obsolete EC Part children are examined; their release phase is checked inside
       // the loop.
       String whereClause = "policy == '" + DomainConstants.POLICY_EC_PART + "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
       StringList busSelect = new StringList();
       busSelect.add(DomainConstants.SELECT_NAME);
       busSelect.add(DomainConstants.SELECT_CURRENT);
       MapList relatedObjects = dObject.getRelatedObjects(context,
               DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
               DomainConstants.TYPE_PART, // object pattern
               objectSelects, // object selects
               null, // relationship selects
               false, // to direction
               true, // from direction
               (short) 0, // recursion level
               whereClause, // object where clause
               null, 0);
       
       
       if (!relatedObjects.isEmpty()) {
           for (int i = 0; i < relatedObjects.size(); i++) {
           	
           	Map changeMap = (Map) relatedObjects.get(i);
               String releasePhase = (String) changeMap.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
               id = (String) changeMap.get(DomainConstants.SELECT_ID);
               if("Development".equals(releasePhase)){
            	   // The result map is keyed by object id, so the entry for this child is read
            	   // directly.
            	   MapList proposedChangeObjects = (MapList)ChangeUtil.getChangeObjectsInProposed(context,busSelect,new String[]{id},1).get(id);
            	   for (int l = 0; l < proposedChangeObjects.size(); l++){
                       Map changeObjectMap = (Map) proposedChangeObjects.get(l);
                       String state = (String)changeObjectMap.get(DomainConstants.SELECT_CURRENT);
                       // A proposed change still in any state other than Complete or Cancelled
                       // blocks at once, before the affected-item check is reached.
                       if(!(state.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_COMPLETE)) && !(state.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_CANCEL))){
                      	 return "ChangeExistsForChildParts";
                       }
            	   }
            	   econame = (String) changeMap.get("to["+ChangeConstants.RELATIONSHIP_AFFECTED_ITEM+"]"+".from"+ ".name");
                   ecostate = (String) changeMap.get("to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"]"+".from"+ "." +DomainConstants.SELECT_CURRENT);
                   ids.add(id);
               }
               String nextId = (String) changeMap.get("next.id");
               // An affected-item change blocks unless it is Complete, released, implemented or
               // cancelled. This check takes effect only after at least one Development child has
               // been collected in ids.
               if(UIUtil.isNotNullAndNotEmpty(econame) && !ecostate.equalsIgnoreCase("Complete") && !ecostate.equalsIgnoreCase(EngineeringConstants.STATE_ECO_RELEASE) && !ecostate.equalsIgnoreCase(EngineeringConstants.STATE_ECO_IMPLEMENTED) && !ecostate.equalsIgnoreCase(EngineeringConstants.STATE_ECO_CANCELLED)){      	   
    	    	   if(ids.size()>0){
    	       			return "ChangeExistsForChildParts";
    	    	   }
               }
               
           }
       }
       
       // Change can be attached on Parent also. The above check is not enough 
       if(includeParent) {
	       // Each select prints a TRUE or FALSE result for an Affected Item connection whose
	       // change is not in the named state. The part counts as blocked unless at least one
	       // result contains FALSE.
	       String relCommand = MqlUtil.mqlCommand(context, "print bus $1 select $2 $3 $4 dump", 
				 new String[]{objectId, 
				 "to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"|.from.current!= "+EngineeringConstants.STATE_ECO_RELEASE+"]",
				 "to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"|.from.current!= "+EngineeringConstants.STATE_ECO_IMPLEMENTED+"]",
				 "to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"|.from.current!= "+EngineeringConstants.STATE_ECO_CANCELLED+"]"});

		  	  // Proposed changes on the part itself block unless they are Complete or Cancelled,
		  	  // the same rule that is applied to the children.
		  	  MapList proposedParentecos= (MapList)ChangeUtil.getChangeObjectsInProposed(context,busSelect,new String[]{objectId},1).get(objectId);
		  	  for (int l = 0; l < proposedParentecos.size(); l++){
	              Map changeObjectMap = (Map) proposedParentecos.get(l);
	              String state = (String)changeObjectMap.get(DomainConstants.SELECT_CURRENT);
	              if(!(state.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_COMPLETE)) && !(state.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_CANCEL))){
	             	 return "ChangeExistsForChildParts";
	              }
		  	  }
	     	 
		  	  if(!relCommand.contains("FALSE"))
		  	  {
		  			return "ChangeExistsForChildParts";
		  	  }
       }
       
       return "";
   }

   
   /**
    * return true , if parent has any child in approved state
    * @param context
    * @param objectId
    * @return boolean
    * @throws Exception
    */
   public static boolean checkIfChildInApprovedState(Context context, String objectId) throws Exception {
       boolean isChildInApprovedState = false;
       DomainObject dObject = DomainObject.newInstance(context, objectId);
       StringList objectSelects = new StringList(DomainConstants.SELECT_POLICY);
       objectSelects.addElement(DomainConstants.SELECT_ID);
       objectSelects.addElement("current");
       objectSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
       // Unlike the other child checks, obsolete EC Part children are not filtered out here.
       String whereClause = "policy == '" + DomainConstants.POLICY_EC_PART + "'" ;
       MapList relatedObjects = dObject.getRelatedObjects(context,
               DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
               DomainConstants.TYPE_PART, // object pattern
               objectSelects, // object selects
               null, // relationship selects
               false, // to direction
               true, // from direction
               (short) 0, // recursion level
               whereClause, // object where clause
               null, 0);


       if (!relatedObjects.isEmpty()) {
           for (int i = 0; i < relatedObjects.size(); i++) {
           	
           	Map changeMap = (Map) relatedObjects.get(i);
               String releasePhase = (String) changeMap.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
               String approvedStateCurrent = (String) changeMap.get("current");
               if("Development".equals(releasePhase)){
            	   // Only Development-phase children count. The loop does not stop at the first
            	   // match, but the result is the same.
            	   if(DomainConstants.STATE_PART_APPROVED.equals(approvedStateCurrent))
            		   isChildInApprovedState = true;
               }
           }
       }
       
       
       return isChildInApprovedState;
   }

   /**
    * checks the part and its connected children parts whether the parts have VPLM CAD connection.
    * @param context
    * @param objectId
    * @return boolean
    * @throws Exception
    */
   public static boolean isPartSynchronizedWithVPLM(Context context, String objectId) throws Exception 
   {
	   String id = "";
	   DomainObject dObject = DomainObject.newInstance(context, objectId);

	   // A VPM-visible part must have at least one Part Specification to a VPLM core reference
	   // type. A part that is not VPM-visible passes without this lookup.
	   if("true".equalsIgnoreCase(dObject.getInfo(context,"attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value"))){
		   String command = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", 
				   new String[]{objectId, "from["+RELATIONSHIP_PART_SPECIFICATION+"|to.type.kindof["+EngineeringConstants.TYPE_VPLM_CORE_REF+"]].to.id"});
		   if(command==null || "".equals(command)){
			   return false;
		   }
	   }
	   
	   StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
	   objectSelects.addElement("attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value");
	   // Only EBOM children in the Development phase are tested, and the first VPM-visible child
	   // without such a link fails the check.
	   String whereClause = "(attribute["+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE+"]"+"=="+"Development)";

	   MapList relatedObjects = dObject.getRelatedObjects(context,
			   DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
			   DomainConstants.TYPE_PART, // object pattern
			   objectSelects, // object selects
			   null, // relationship selects
			   false, // to direction
			   true, // from direction
			   (short) 0, // recursion level
			   whereClause, // object where clause
			   null, 0);
	   for (int i = 0; i < relatedObjects.size(); i++) {
		   Map changeMap = (Map) relatedObjects.get(i);

		   id = (String) changeMap.get(DomainConstants.SELECT_ID);
		   if("true".equalsIgnoreCase((String)changeMap.get("attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value"))){
			   String command = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", 
					   new String[]{id, "from["+RELATIONSHIP_PART_SPECIFICATION+"|to.type.kindof["+EngineeringConstants.TYPE_VPLM_CORE_REF+"]].to.id"});
			   if(command==null || "".equals(command)){
				   return false;
			   }
		   }
	   }

	   return true;
   }   

   /**
       * This method checks whether there are no proposed markups attached on the part
       * or on its EBOM children in the Development phase.
       * 
       * @param context
       *            The ematrix context of the request.
       * @param objectId
       *            Part objectId
       * @return boolean
       * @exception Exception
       */
   public static boolean checkIfPartHasProposedMarkups(Context context, String objectId) throws Exception
      {
	      DomainObject dObject = DomainObject.newInstance(context, objectId);
	      
	      // The part's own markups are checked first. A true result means no Proposed markup was
	      // found on the part or on any Development-phase child.
	      StringList relSelectsInfo = dObject.getInfoList(context, "from[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].to.current");
	      
	      for(int i = 0 ; i < relSelectsInfo.size(); i++)
	      {
	    	 String   state      = (String) relSelectsInfo.get(i);
            if (ebommarkupproposedState.equalsIgnoreCase(state))
            {
          	  return false;
    		 
            }
	      }
	      
	      StringList objectSelects = new StringList();
	      objectSelects.addElement("from[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].to.current");
	      String whereClause = "(attribute["+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE+"]"+"=="+"Development)";

	      MapList relatedObjects = dObject.getRelatedObjects(context,
	              DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
	              DomainConstants.TYPE_PART, // object pattern
	              objectSelects, // object selects
	              null, // relationship selects
	              false, // to direction
	              true, // from direction
	              (short) 0, // recursion level
	              whereClause, // object where clause
	              null, 0);


	      if (!relatedObjects.isEmpty()) {
	          for (int i = 0; i < relatedObjects.size(); i++) {
	          	
	          	Map changeMap = (Map) relatedObjects.get(i);
	          	  // A child with several markups gives a list of their states.
	          	  StringList markupStates = EngineeringUtil.toStringList(changeMap.get("from[" + DomainConstants.RELATIONSHIP_EBOM_MARKUP + "].to.current"));
	          	  for (int j = 0; j < markupStates.size(); j++) {
	          		  if (ebommarkupproposedState.equalsIgnoreCase((String) markupStates.get(j))) {
	          			  return false;
	          		  }
	          	  }
	          }
	      }
	    	 
	    	 return true;
    	 
   	  }
	    

	/**
     * Get Revision Sequence For Particular Release Phase
     * 
     * @param context
     *            Matrix Context object
     * @param relesePhase
     *          Release Phase name
     * @return String of revision
     * @exception Exception
     */
	public static String getRevisionSequenceForReleasePhase(Context context, String relesePhase) throws Exception{

		String strReturnMessage  = null;
		StringList splitLoginStr = null;

		//Get the valid sequence for Revision

		String revision;
		// relesePhase must not be null. Any value other than Development, in any case, uses the EC
		// Part sequence.
		if(relesePhase.equalsIgnoreCase("Development"))
        {
			strReturnMessage = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump",new String[]{EngineeringConstants.POLICY_DEVELOPMENT_PART,"minorsequence"});
        }
		else
		{
			strReturnMessage = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump",new String[]{EngineeringConstants.POLICY_EC_PART,"minorsequence"});
		}
     // Only the first sequence entry is returned; for example, "A,B,C" gives "A".
     splitLoginStr = FrameworkUtil.split(strReturnMessage, ",");
     revision = (String)splitLoginStr.get(0);

	return revision;
	}
	

	   /**
	    * Checks whether the given markup carries the Set To Production interface.
	    * @param context The matrix context object.
	    * @param markupId Id of the markup.
	    * @return true if the interface is present
	    * @throws Exception
	    */	   
    	   public static boolean isItemMarkupForSetToProduction(Context context, String markupId) throws Exception {
		   
		   String CurPolicy = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[]{markupId,"interface"});
		   // The dump lists every interface on the markup, and any occurrence of the interface
		   // name counts as a match.
		   if(UIUtil.isNotNullAndNotEmpty(CurPolicy) && CurPolicy.indexOf(EngineeringConstants.INTERFACE_SET_TO_PRODUCTION)>-1)
		   {
			     return true;
		   }
			   
		    return false;
	   }
	   
		/**
		 * Revises the part and its EBOM children that are in development mode into the Production phase,
		 * floats the EBOM connections to the new revisions and connects them to the given change.
		 * 
		 * @param context the Matrix Context object.
		 * @param sPartId Id of the top part.
		 * @param sChangeId Id of the change object.
		 * @throws Exception if the operation fails.
		 * 
		 */	
		public static void gotoProductionForRevise(Context context, String sPartId,String sChangeId) throws Exception {
			
			Part objPart = null;
			StringBuffer newObjectBuffer=new StringBuffer();
			StringList eboms=new StringList();
			StringList parts=new StringList();
			StringList objectSelects = new StringList(DomainConstants.SELECT_POLICY);
			objectSelects.addElement(DomainConstants.SELECT_ID);
			objectSelects.addElement(DomainConstants.SELECT_VAULT);
			objectSelects.add("last.id");
			objectSelects.add("last.policy");
			objectSelects.add(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
			StringList newObjects = new StringList();

			ContextUtil.startTransaction(context, true);
			// The flag is set only after the transaction starts and is removed in the finally
			// block, so it is cleared whether the revise commits, aborts or throws.
			context.setCustomData("BOM_GO_TO_PRODUCTION","TRUE");

			try {
				
				DomainObject domainObject = new DomainObject(sPartId);
				MapList relBusObjPageList = domainObject.getRelatedObjects(
			        		context,                	
			        		DomainConstants.RELATIONSHIP_EBOM,
			        		DomainConstants.TYPE_PART,
			                objectSelects,
			                null,
			                false,
			                true,
			                (short) 0,
			                null,
			                null, 0);
				
					
					String sNewObjectId = "";
					
					objPart = new Part();
					objPart.setId(sPartId); 

					sNewObjectId = setToProductionOnNewRevision(context,sPartId); 
					newObjectBuffer.append(sNewObjectId);
					newObjects.add(sNewObjectId);
					
					
					 for (Iterator iterator = relBusObjPageList.iterator(); iterator.hasNext();) {
					        Map map = (Map) iterator.next();
					        String sChildObjectId = (String) map.get(DomainConstants.SELECT_ID);
					        String sLastId = (String) map.get("last.id");
					        // The parts list keeps a child that appears more than once in the
					        // expansion from being revised or floated twice.
					        if (ReleasePhase.isECPartWithDevMode(context, sChildObjectId) && !parts.contains(sChildObjectId)) {
					        	objPart.setId(sChildObjectId); 
					        	// The child's latest revision is revised only while it is itself
					        	// still in development mode. Otherwise the existing latest
					        	// revision becomes the float target unchanged, and no new object
					        	// is created for it.
					        	if(ReleasePhase.isECPartWithDevMode(context, sLastId)){
					        		sLastId = setToProductionOnNewRevision(context,sChildObjectId);
					        		newObjectBuffer.append(',');
					        		newObjectBuffer.append(sLastId);
					        		newObjects.add(sLastId);
					        	}
					        	   parts.addElement(sChildObjectId);
								   eboms.addElement(sLastId);
					        }
					 }
					 		// Floating runs only after every revision has been created. Parts and
					 		// eboms are parallel lists, so index i of parts is always paired with
					 		// index i of eboms and the two must be appended together.
					 		for (int i = 0; i < parts.size(); i++) {
								 floatEBOMrelationship(context,(String)parts.get(i),(String)eboms.get(i));
					        }
					 		// Every new revision becomes change controlled, including the top
					 		// part's, which is at index 0.
					 		for (int i = 0; i < newObjects.size(); i++) {
					 			IPartService partService = IPartService.getService(context, (String) newObjects.get(i));
								partService.setChangeControlled(context, Boolean.TRUE);
							}
					 		ChangeRequest changeRequest = new ChangeRequest(sChangeId);
		    				ChangeManagement changeOrder = new ChangeManagement(sChangeId);
					 		DomainObject changeDomObject = DomainObject.newInstance(context, sChangeId);
					 		// A change request connects the new revisions as affected items and
					 		// then wires its actions to them. The action id is looked up under the
					 		// top part's new revision id in objIDCAMap. Any other change kind is
					 		// treated as a change order.
					 		if (changeDomObject.isKindOf(context, ChangeConstants.TYPE_CHANGE_REQUEST)) {
						        Map impactedAffectedItemMap = changeRequest.connectAffectedItems(context, newObjects);
			    			    String impactedObjId = (String) ((Map) impactedAffectedItemMap.get("objIDCAMap")).get(sNewObjectId);
			    				EngineeringUtil.createConnectionsWithCAandCR(context, sChangeId, impactedObjId, newObjects); 
							}else{
								changeOrder.connectAffectedItems(context, newObjects);
							}
					 
			    // Commit the transaction
				ContextUtil.commitTransaction(context);
				
			} catch (Exception e) {
				// Everything done since startTransaction is rolled back. Callers see only a
				// FrameworkException carrying the message; the stack trace goes to standard error.
				ContextUtil.abortTransaction(context);
				e.printStackTrace();
				throw new FrameworkException(e.getMessage());
			}
			
			finally{
				context.removeFromCustomData("BOM_GO_TO_PRODUCTION");
			}
			
		}
		
		
	    /**
	     * Revises the given object into the Production phase, resetting the revision
	     * when the ResetRevision property of the EC Part policy is True.
	     * @param context The matrix context object.
	     * @param sObjectId Id of the object to revise.
	     * @return id of the new revision
	     * @throws Exception
	     */	  
		private static String setToProductionOnNewRevision(Context context, String sObjectId) throws Exception {
			
	    	
		        String sPartRev = "";
		        String sVault = "";
		        
		       // 1. Fetch the value of the Reset Revision property
		       String statement = "print policy $1 select $2 dump";
		       String resetRevision = MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_EC_PART, "property[ResetRevision].value"});
               
	        String strDevelopmentMinorSequence = (String) FrameworkUtil.split(MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_DEVELOPMENT_PART, "minorsequence"}), ",").get(0);
	           
	           // The next sequence of the object is the default revision, and the new revision
	           // stays in the same vault as the source.
	           sPartRev   =  DomainObject.newInstance(context, sObjectId).getNextSequence(context);
	           sVault = DomainObject.newInstance(context, sObjectId).getInfo(context, "vault");
	           
	           // The match is case-insensitive, so True, TRUE and true all reset. The first entry
	           // of the sequence is used; for example, a dump of "01,02,03" gives "01".
	           if("True".equalsIgnoreCase(resetRevision)){//If resetRevision is set to True.
	        	   
	        	   
	            String revisionValue = MqlUtil.mqlCommand(context, statement, new String[]{DomainConstants.POLICY_EC_PART, "minorsequence"});
	            StringList minorSequence = FrameworkUtil.split(revisionValue, ",");
	          	sPartRev = (String)minorSequence.get(0);
	           }

	           
				DomainObject newEbomObj = new DomainObject(DomainObject.newInstance(context,sObjectId).revise(context, null, sPartRev , sVault , true ));
				// Only the new revision gets the Production phase; the source revision keeps its
				// current phase.
				newEbomObj.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE,"Production");
				return newEbomObj.getId(context);
		}	   
	   
		  /**
		   * Moves the EBOM connections from the parents of a part to its new revision,
		   * except for parents that are EC parts in development mode.
		   * @param context The matrix context object.
		   * @param fromDomObject Id of the old revision.
		   * @param toDomObject Id of the new revision.
		   * @throws Exception
		   */	   

		public static void floatEBOMrelationship(Context context, String fromDomObject, String toDomObject) throws Exception {
			
			DomainObject to = new DomainObject(toDomObject);
			DomainObject from = new DomainObject(fromDomObject);
			String PART_TYPE = PropertyUtil.getSchemaProperty(context, "type_Part");
			String EBOM_RELATIONSHIP = PropertyUtil.getSchemaProperty(context, "relationship_EBOM");
			StringList busSelectStmts = new StringList(2);
			busSelectStmts.add(DomainConstants.SELECT_ID);
			busSelectStmts.add(DomainConstants.POLICY_CLASSIFICATION);
			StringList relSelectStmts = new StringList(1);
			relSelectStmts.add(CONNECTION_ID);
			// The to direction at level 1 returns only the immediate parents that use this
			// revision. childObjID therefore holds the parent's id, and strRelID holds the EBOM
			// connection to it.
			MapList usages = from.getRelatedObjects(context, EBOM_RELATIONSHIP, // relationship pattern
					PART_TYPE, // object pattern
					busSelectStmts, // Object selectables
					relSelectStmts, // relationship selectables
					true, // to direction
					false, // from direction
					(short) 1, // recursionLevel
					"", // busWhereSelectStmts
					"");//Relationship where select tstmt
			for (Iterator iterator = usages.iterator(); iterator.hasNext();) { 
				Map hmObject = (Map) iterator.next();
				String strRelID = (String)hmObject.get(CONNECTION_ID);
				String childObjID = (String)hmObject.get(DomainConstants.SELECT_ID);
				
				// A connection under a parent that is still an EC part in development mode stays
				// on the old revision. All other connections are moved to the new revision.
				if (!ReleasePhase.isECPartWithDevMode(context, childObjID)) {
					DomainRelationship.setToObject(context,strRelID, to);
		        }
				IBOMCollaborationService bomService=new BOMCollaborationService();
		        if(bomService!=null)
		        {
			        // replace is called for every usage with each connection id mapped to itself,
			        // whether or not the connection was moved. It runs under a pushed context.
			        Map replaceMap = new HashMap();
			        replaceMap.put(strRelID,strRelID);	
			        ContextUtil.pushContext(context);
			        try {
			        	bomService.replace(context, replaceMap);
			        } finally {
			        	ContextUtil.popContext(context);
			        }
		        }

		 }
			
		}
		
	 /**
	   * Check if any EBOM connection from a Configured Part has no effectivity expression
	   * @param context
	   * @param objectId
	   * @return boolean value
	   * @throws Exception
	   * 
	   */
	  public static boolean checkEffectivityExists(Context context, String objectId) throws Exception {
		  boolean isAttributeExists = false;
		  DomainObject dObject = DomainObject.newInstance(context, objectId);
	      StringList objectSelects = new StringList(DomainConstants.SELECT_ID);
	      objectSelects.addElement("attribute["+ATTRIBUTE_EFFECTIVITY_EXPRESION+"]");
	      // The relationship where clause keeps only connections whose from side is a Configured
	      // Part.
	      String whereClause = "(from.policy==\"" +EngineeringConstants.POLICY_CONFIGURED_PART +"\")"; 
	      
	      MapList relatedObjects = dObject.getRelatedObjects(context,
	              DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
	              DomainConstants.TYPE_PART, // object pattern
	              null, // object selects
	              objectSelects, // relationship selects
	              false, // to direction
	              true, // from direction
	              (short) 0, // recursion level
	              null, // object where clause
	              whereClause, 0); // rel where clause
	   
	      String attributeValue;
	      if (!relatedObjects.isEmpty()) {
	    	  for (int i = 0; i < relatedObjects.size(); i++) {
		          	
		          	Map mapAttrField = (Map) relatedObjects.get(i);
		          	attributeValue = (String)mapAttrField.get("attribute["+ATTRIBUTE_EFFECTIVITY_EXPRESION+"]");
		          
		          	// True means at least one such connection has an empty effectivity expression.
		          	// The loop stops at the first one, and an empty BOM returns false.
		          	if(UIUtil.isNullOrEmpty(attributeValue)) {
		          		isAttributeExists = true; 
		          		break;
		          }			
	    	  }
	      }
		 
		return isAttributeExists;		  		  
	  }

	  /**
	   * Check if an EBOM child already has a next revision
	   * @param context
	   * @param objectId
	   * @param allowProductionNextRevision "True" if a next revision outside the Development phase is allowed
	   * @return "NextRevExists" if a blocking next revision exists, otherwise an empty string
	   * @throws Exception
	   */
	  public static String checkIfNextRevisionExistsForChild(Context context, String objectId, String allowProductionNextRevision) throws Exception {
	       DomainObject dObject = DomainObject.newInstance(context, objectId);
	       StringList objectSelects = new StringList(DomainConstants.SELECT_POLICY);
	       objectSelects.addElement(DomainConstants.SELECT_ID);
	       objectSelects.addElement("next.id");
	       objectSelects.addElement("next." + EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
	       String whereClause = "policy == '" + DomainConstants.POLICY_EC_PART + "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
	       MapList relatedObjects = dObject.getRelatedObjects(context,
	               DomainConstants.RELATIONSHIP_EBOM, // relationship pattern
	               DomainConstants.TYPE_PART, // object pattern
	               objectSelects, // object selects
	               null, // relationship selects
	               false, // to direction
	               true, // from direction
	               (short) 0, // recursion level
	               whereClause, // object where clause
	               null, 0);

	       if (!relatedObjects.isEmpty()) {
	           for (int i = 0; i < relatedObjects.size(); i++) {
	        	   Map childMap = (Map) relatedObjects.get(i);
	        	   String nextId = (String) childMap.get("next.id");
	        	   String nextReleasePhase = (String) childMap.get("next." + EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
	        	   // A child without a next revision never blocks.
	        	   if (UIUtil.isNotNullAndNotEmpty(nextId)) {
	        		   // A next revision in the Development phase always blocks, whatever the flag
	        		   // says.
	        		   if ("Development".equalsIgnoreCase(nextReleasePhase)) {
	        			   return "NextRevExists";
	        		   }
	        		   // Any other next revision blocks when the flag is empty or False, in any
	        		   // case. Any other flag value allows it.
	        		   if (UIUtil.isNullOrEmpty(allowProductionNextRevision) || "False".equalsIgnoreCase(allowProductionNextRevision)) {
	        			   return "NextRevExists";
	        		   }
	        	   }
	           }
	       }
	       return "";
	  }
     
}
