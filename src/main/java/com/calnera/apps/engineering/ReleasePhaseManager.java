/*
 * Supports moving engineering parts out of the Development release phase and into Production.
 * Several checks load a part's EBOM child parts through getRelatedObjects with a policy, state or
 * release-phase filter. They scan the returned maps for child states, pending change objects, next
 * revisions, VPLM specifications, proposed markups or empty effectivity, and most return a flag or
 * status string at the first match. gotoProductionForRevise performs the move inside one
 * transaction. It revises the parent and its development-mode children through
 * setToProductionOnNewRevision, floats EBOM connections onto the new revisions with
 * floatEBOMrelationship, sets change control and connects the new revisions to a change object.
 * resetRevision and setToProductionOnNewRevision apply the same ResetRevision rule to pick a
 * revision.
 */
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
import com.calnera.jsystem.util.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>ReleasePhaseManager</code> class contains various methods used
 * by the Release Phase Actions.
 * 
 */
public class ReleasePhaseManager
{
    /**
     * Schema name of the Part Specification relationship, resolved once when the class loads;
     * isPartSynchronizedWithVPLM follows it from a part to its VPLM core reference objects.
     */
    static String RELATIONSHIP_PART_SPECIFICATION = PropertyUtil
            .getSchemaProperty("relationship_PartSpecification");

    /**
     * Schema name of the effectivity expression attribute; checkEffectivityExists reads it from
     * each EBOM connection, not from the parts.
     */
    static String ATTRIBUTE_EFFECTIVITY_EXPRESION = PropertyUtil
            .getSchemaProperty("attribute_EffectivityExpression");
    
    /**
     * Name of the Proposed state in the EBOM markup policy; checkIfPartHasProposedMarkups compares
     * markup states with it, ignoring case.
     */
    public static final String ebommarkupproposedState = PropertyUtil.getSchemaProperty("policy",
            DomainConstants.POLICY_EBOM_MARKUP, "state_Proposed");

    /**
     * Method to reset the revision of the given parts. When the Reset Revision
     * setting on the Part policy is True the revision becomes 1 or A,
     * otherwise the parts are left unchanged.
     * 
     * @param context
     * @param partIds
     * @return the output of the last modify command
     * @throws Exception
     */
    public static String resetRevision (Context context, StringList partIds) throws Exception
    {

        // Holds only the output of the most recent modify command, so with an empty partIds list
        // the method returns "".
        String result = "";
        // Stays empty unless ResetRevision is True, and an empty value ends the method before any
        // part is modified.
        String Expr = "";
        DomainObject dom = null;
        // Type, name and revision together locate the business object in the modify command below.
        SelectList selects = new SelectList(4);
        selects.addElement("type");
        selects.addElement("name");
        selects.addElement("revision");

        // The ResetRevision switch is read from the EC part policy, while the sequence below comes
        // from the development part policy.
        String resetSetting = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
            DomainConstants.POLICY_EC_PART, "property[ResetRevision].value" });

        String seqExpr = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
            DomainConstants.POLICY_DEVELOPMENT_PART, "minorsequence" });

        // Only the first entry of the comma-separated minor sequence counts; for example "1,2,3"
        // gives "1".
        String minorSeq = (String) FrameworkUtil.split(seqExpr, ",").get(0);

        if ("True".equalsIgnoreCase(resetSetting))
        {
            // Rule: with ResetRevision True the new revision is "1" when the development policy's
            // first minor sequence is "A", and "A" otherwise. Example: a minor sequence of "A,B,C"
            // gives "1". Without the setting the parts are left unchanged.
            Expr = "A".equals(minorSeq) ? "1" : "A";
        }

        // With ResetRevision not True, no part is changed and the empty string is returned, not
        // null.
        if ("".equals(Expr))
            return "";

        for (int i = 0; i < partIds.size(); i++)
        {
            String objectId = (String) partIds.get(i);
            // Each id is opened on its own, so every part costs one info read and one modify
            // command.
            dom = DomainObject.newInstance(context, objectId);
            Map busInfo = dom.getInfo(context, selects);
            // The name is passed twice, once to locate the object and once as its new name, so
            // only the revision changes.
            result = MqlUtil.mqlCommand(context, "mod bus $1 $2 $3 name $4 revision $5",
                    new String[] {(String) busInfo.get("type"), (String) busInfo.get("name"),
                            (String) busInfo.get("revision"), (String) busInfo.get("name"), Expr });
        }

        return result;
    }

    /**
     * @param context
     * @param objectList the EBOM parts
     * @throws Exception
     */

    public static void setAttributesOnPartObj (Context context,
            StringList objectList) throws Exception
    {

        DomainObject dom = null;
        String nextPhase = "";
        // The first part is handled apart from the rest because its type alone decides the next
        // phase that every part in the list receives.
        if (objectList.size() >= 1)
        {
                dom = DomainObject.newInstance(context, (String) objectList.get(0));
        }
            SelectList selects = new SelectList(4);
            selects.addElement(DomainObject.SELECT_TYPE);
            selects.addElement(DomainObject.SELECT_CURRENT);
            Map busInfo = dom.getInfo(context, selects);
            // ReleasePhase is asked for the phases that follow Development for the first part's
            // type.
            StringList phasesList = ReleasePhase.getNextPhaseList(context, (String) busInfo
                    .get(DomainObject.SELECT_TYPE), "Development");
            // The first returned phase is written to the first part and reused for all later parts
            // without looking up their types.
            nextPhase = (String) phasesList.get(0);
            dom.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE, nextPhase);
            // Change control is switched on only for parts that do not already have it.
            IPartService service = IPartService.getService(context, (String) objectList.get(0));
            if (!service.isChangeControlled(context))
            {
                    service.setChangeControlled(context , Boolean.TRUE);      
            }
            // Starts at 1 because index 0 was handled above; each remaining part gets the same
            // nextPhase and the same change-control step.
            for (int i = 1; i < objectList.size(); i++)
            {
                dom = DomainObject.newInstance(context, (String) objectList.get(i));
                dom.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE,
                            nextPhase);

                    service = IPartService.getService(context, (String) objectList.get(i));
                    if (!service.isChangeControlled(context))
                    {
                            service.setChangeControlled(context , Boolean.TRUE);      
                    }
             }

        return;
    }
    
    /**
     * Returns false at the first EBOM child part for which PolicyUtil.checkState, called with the
     * child id, the parent's current state name and flag 0, returns true; with no children, or
     * none that match, returns true.
     */
    public static boolean checkIfBOMChildStatesHigherThanParent (Context context, String objectId) throws Exception
    {
        DomainObject partObj = DomainObject.newInstance(context, objectId);
        StringList busSelects = new StringList(DomainObject.SELECT_CURRENT);
        busSelects.add("id");
        // The parent's current state name is the single reference that every child is checked
        // against.
        String parentCurrent = partObj.getInfo(context, DomainObject.SELECT_CURRENT);
       MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
                context,
                DomainObject.RELATIONSHIP_EBOM, // pattern to match relationships
                DomainObject.TYPE_PART, // pattern to match types
                busSelects, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short)0, // recursion level
                null, // object where clause
                null,0);
       if(!bomRelObjects.isEmpty()){
           for(int i=0; i<bomRelObjects.size(); i++){
               if(PolicyUtil.checkState(context, (String)((Map)bomRelObjects.get(i)).get("id"), parentCurrent, 0)){
                   return false;
               }
           }
       }
       
       return true;
   }
    
    /**
     * Builds a list that starts with the given part id and then adds each EBOM child in the
     * Development phase. As soon as such a child passes checkState against "Preliminary" with flag
     * 1, it returns an empty list instead. Example: a parent with two development children that
     * both fail the check yields three ids, parent first.
     */
    public static StringList getChildStateStatus (Context context, String objectId) throws Exception
    {
        StringList allEbomRevisions = new StringList();
        boolean isMajorRevisions = false;
        allEbomRevisions.add(objectId);
        DomainObject partObj = DomainObject.newInstance(context, objectId);
        StringList busSelects = new StringList(DomainObject.SELECT_POLICY);
		busSelects.addElement("id");
		busSelects.addElement("current");
		busSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
		Map mapObjSelect = partObj.getInfo(context, busSelects);
		// By default only EC part children that are not Obsolete are read; when the parent uses
		// the Configured Part policy, the filter is replaced by one that admits Configured Part
		// children in any state.
		String sWhereExp = DomainObject.SELECT_POLICY + " == '" + DomainConstants.POLICY_EC_PART
		+ "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
		if(EngineeringConstants.POLICY_CONFIGURED_PART.equals((String)mapObjSelect.get(DomainConstants.SELECT_POLICY))){
			sWhereExp = DomainConstants.SELECT_POLICY + "=='"+EngineeringConstants.POLICY_CONFIGURED_PART+"'";
		}
        // The same select list serves parent and children, so each child map carries policy, id,
        // current state and release phase.
        MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
                context,
                DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
                DomainObject.TYPE_PART, // pattern to match types
                busSelects, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short)0, // recursion level
               	sWhereExp, // object where clause
                null,0);
       
       if(!bomRelObjects.isEmpty()){
           for(int i=0; i<bomRelObjects.size(); i++){
        	   	Map map = (Map)bomRelObjects.get(i);
        	   	
	        	   	String releasePhase = (String) map.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
	        	   	if("Development".equals(releasePhase)){
		        	   	String childId = (String) map.get(DomainConstants.SELECT_ID);
		        	   	String childState = (String) map.get(DomainConstants.SELECT_CURRENT);
                	   allEbomRevisions.add(childId);
                	   // A development child with an empty current state is still added to the
                	   // list but skips the state check.
                	   if(childState != null && !"".equals(childState)){
	                	   isMajorRevisions = PolicyUtil.checkState(context, childId, "Preliminary", 1);
	                       if(isMajorRevisions){
	                    	   // The list is otherwise never empty, because the parent id goes in
	                    	   // first, so an empty result marks a child that passed the state
	                    	   // check.
	                    	   allEbomRevisions.clear();
	                    	   return allEbomRevisions;
	                       }
                	   }
	        	   	}
               }  
       }
       
       return allEbomRevisions;
   }
    
    /**
     * Returns "ChangeExistsForChildParts" when a child or, if nextRevisionExists is set, the
     * parent itself has an open change, and "" otherwise.
     */
    public static String checkIfChildAssociatedWithChange (Context context, String objectId, boolean nextRevisionExists) throws Exception
    {
        String dummyChngExits = "";
        MapList allEbomRevisions = new MapList();
        DomainObject partObj = DomainObject.newInstance(context, objectId);
        StringList busSelects = new StringList(DomainObject.SELECT_POLICY);
		busSelects.addElement("id");
		// Gives the current state of the change object connected to the child as an affected item;
		// the loop reads it as one string.
		busSelects.addElement("to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"].from.current");
		busSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
		busSelects.addElement("next.id");
		String sWhereExp = DomainObject.SELECT_POLICY + " == '" + DomainConstants.POLICY_EC_PART
		+ "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
		// Name and current state are the fields fetched for each proposed change object.
		StringList infoLst = new StringList();
		
	   	infoLst.add(DomainObject.SELECT_NAME);
	   	infoLst.add(DomainObject.SELECT_CURRENT);
        MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
                context,
                DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
                DomainObject.TYPE_PART, // pattern to match types
                busSelects, // object selects
                null, // relationship selects
                false, // to direction
                true, // from direction
                (short)0, // recursion level
               	sWhereExp, // object where clause
                null,0);
      
       if(!bomRelObjects.isEmpty()){
           for(int i=0; i<bomRelObjects.size(); i++){
        	   	Map map = (Map)bomRelObjects.get(i);
        	   	
	        	   	String releasePhase = (String) map.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);

	        	   	String childId = (String) map.get(DomainConstants.SELECT_ID);
	        	   	
	        	   	if("Development".equals(releasePhase)){
	        	   		
	        	   		// For each Development child, the change objects that ChangeUtil reports
	        	   		// as proposed for that id are fetched; any not in the Change Action
	        	   		// Complete state ends the scan.
	        	   		MapList changeList = (MapList)ChangeUtil.getChangeObjectsInProposed(context, infoLst, new String[] {childId}, 1).get(childId);
	        	   		
	        	   		for(int k=0; k< changeList.size(); k++){
	        	   			String chngSt = (String)((Map)changeList.get(k)).get(DomainObject.SELECT_CURRENT);
	        	   			if(!chngSt.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_COMPLETE))
	        	   				return "ChangeExistsForChildParts";
	        	   		}
	        	   		// dummyChngExits keeps its value across iterations, so once a development
	        	   		// child has set it, the check below also applies on later passes.
	        	   		dummyChngExits = (String) map.get("to["+ChangeConstants.RELATIONSHIP_AFFECTED_ITEM+"].from.current");
	        	   		allEbomRevisions.add(childId);
	        	   	}
	        	    
	        	   	// The affected-item state is compared with the literal "Complete";
	        	   	// allEbomRevisions is non-empty only after some Development child has been
	        	   	// seen.
	        	   	if(UIUtil.isNotNullAndNotEmpty(dummyChngExits) && !dummyChngExits.equalsIgnoreCase("Complete") && allEbomRevisions.size() > 0)
	        	   		return "ChangeExistsForChildParts";
       	   }
         }// end of IF
       
       // The parent itself is checked only when the caller reports that a next revision exists,
       // first for proposed changes and then through its affected-item connections.
       if(nextRevisionExists){
    	   // The select keeps affected-item connections whose change object is not in the ECO
    	   // Release state; output containing "True" below marks the parent as blocked.
    	   String parentChangeStatus = MqlUtil.mqlCommand(context,
    			   "print bus $1 select $2 dump", new String[] {objectId,
    					   "to["+EngineeringConstants.RELATIONSHIP_AFFECTED_ITEM+"|.from.current!= "+EngineeringConstants.STATE_ECO_RELEASE+"]"});
    	   // Applies the same proposed-change test used for the children, here to the parent id.
    	   MapList majorChangedData = (MapList)ChangeUtil.getChangeObjectsInProposed(context, infoLst, new String[] {objectId}, 1).get(objectId);
    	   for(int k=0; k< majorChangedData.size(); k++){
    		   String chngSt = (String)((Map)majorChangedData.get(k)).get(DomainObject.SELECT_CURRENT);
    		   if(!chngSt.equalsIgnoreCase(ChangeConstants.STATE_CHANGE_ACTION_COMPLETE)){
    			   return "ChangeExistsForChildParts";
    		   }
    	   }
    	   if(parentChangeStatus.contains("True")){
    		   return "ChangeExistsForChildParts";
    	   }
       }
             
       return "";
   }
    
    /**
     * Returns true when any EC part EBOM child in the Development phase is in the Approved state.
     * Unlike the other checks, Obsolete children are not filtered out and the loop does not stop
     * early.
     */
    public static boolean checkIfChildInApprovedState (Context context, String objectId) throws Exception
   {
       // Only ever moves from false to true, so one approved development child is enough.
       boolean isParentState = false;
       DomainObject partObj = DomainObject.newInstance(context, objectId);
       StringList busSelects = new StringList(DomainObject.SELECT_POLICY);
		busSelects.addElement("id");
		busSelects.addElement(DomainObject.SELECT_CURRENT);
		busSelects.addElement(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
		String sWhereExp = DomainObject.SELECT_POLICY + " == '" + DomainConstants.POLICY_EC_PART
		+ "'";
       MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
               context,
               DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
               DomainObject.TYPE_PART, // pattern to match types
               busSelects, // object selects
               null, // relationship selects
               false, // to direction
               true, // from direction
               (short)0, // recursion level
              	sWhereExp, // object where clause
               null,0);
      
      if(!bomRelObjects.isEmpty()){
          for(int i=0; i<bomRelObjects.size(); i++){
       	   Map map = (Map)bomRelObjects.get(i);
       	   String releasePhase = (String) map.get(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
       	   String crrnt = (String) map.get(DomainObject.SELECT_CURRENT);
       	   if("Development".equals(releasePhase)){
       		   if(DomainObject.STATE_PART_APPROVED.equals(crrnt))
       			   isParentState = true;
       	   }
              }
      } 
       return isParentState;
   }
    
    /**
     * Returns false when the parent, or a Development-phase EBOM child, has VPM Visible set to
     * true but no Part Specification link to a VPLM core reference object. Parts whose VPM Visible
     * value is not "true" are not checked, so a part with no children and no visibility returns
     * true.
     */
    public static boolean isPartSynchronizedWithVPLM (Context context, String objectId) throws Exception
   {
       String childVPLMRevisions = "";
       String parentVPLMRevisions = "";
       DomainObject partObj = DomainObject.newInstance(context, objectId);
       String vpmVisibleValue = partObj.getInfo(context, "attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value");
       if("true".equalsIgnoreCase(vpmVisibleValue)){
       // The select keeps only Part Specification targets of the VPLM core reference kind and
       // prints their ids; empty output means no such object is linked.
       parentVPLMRevisions = MqlUtil.mqlCommand(context,
               "print bus $1 select $2 dump", new String[] {objectId,
            		   "from["+ RELATIONSHIP_PART_SPECIFICATION + "|to.type.kindof["+EngineeringConstants.TYPE_VPLM_CORE_REF+"]].to.id"});
    if(parentVPLMRevisions==null || "".equals(parentVPLMRevisions))
    	return false;
       }
       StringList busSelects = new StringList(DomainObject.SELECT_ID);
		busSelects.addElement("attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value");
		// Only children whose release phase attribute equals Development are read.
		String sWhereExp = "(attribute["+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE+"]==Development)";
       MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
               context,
               DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
               DomainObject.TYPE_PART, // pattern to match types
               busSelects, // object selects
               null, // relationship selects
               false, // to direction
               true, // from direction
               (short)0, // recursion level
              	sWhereExp, // object where clause
               null,0);
      String childId = "";
      for(int i=0; i< bomRelObjects.size(); i++){
    	  Map childMap = (Map) bomRelObjects.get(i);
    	  childId = (String) childMap.get(DomainConstants.SELECT_ID);
    	  // The visibility value is reread from each child map, so each child is tested on its own
    	  // setting.
    	  vpmVisibleValue = (String) childMap.get("attribute["+EngineeringConstants.ATTRIBUTE_VPM_VISIBLE+"].value");
    	  if("true".equalsIgnoreCase(vpmVisibleValue)){
             childVPLMRevisions = MqlUtil.mqlCommand(context,
                     "print bus $1 select $2 dump", new String[] {childId,
                  		   "from["+ RELATIONSHIP_PART_SPECIFICATION + "|to.type.kindof["+EngineeringConstants.TYPE_VPLM_CORE_REF+"]].to.id"});
          if(childVPLMRevisions==null || "".equals(childVPLMRevisions))
        	  return false;
    	  }
      }
    
       return true;
   }
    
    /**
     * Returns false when the part or a Development-phase EBOM child has an EBOM markup in the
     * Proposed state, and true otherwise. The parent is checked first, so children are read only
     * when the parent has no proposed markup.
     */
    public static boolean checkIfPartHasProposedMarkups (Context context, String objectId) throws Exception
   {
       boolean isNoProposedMarkups = false;
       DomainObject partObj = DomainObject.newInstance(context, objectId);
       // Gives one entry per markup connected to the part, each being that markup's current state.
       StringList infoLst = partObj.getInfoList(context, "from["+DomainConstants.RELATIONSHIP_EBOM_MARKUP+"].to.current");
       for(int i=0; i< infoLst.size(); i++){
    	   String str = (String)infoLst.get(i);
    	   if(ebommarkupproposedState.equalsIgnoreCase(str)){
    		   isNoProposedMarkups = false;
               return isNoProposedMarkups;
    	   }
       }
       
       StringList busSelects = new StringList();
		busSelects.addElement("from["+DomainConstants.RELATIONSHIP_EBOM_MARKUP+"].to.current");
		String sWhereExp = "(attribute["+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE+"]==Development)";
      MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
              context,
              DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
              DomainObject.TYPE_PART, // pattern to match types
              busSelects, // object selects
              null, // relationship selects
              false, // to direction
              true, // from direction
              (short)0, // recursion level
             	sWhereExp, // object where clause
              null,0);
      for(int i=0; i< bomRelObjects.size(); i++){
    	  Map childMap = (Map) bomRelObjects.get(i);
    	  // A child with several markups gives a list of their states.
    	  Object mkpStates = childMap.get("from["+DomainConstants.RELATIONSHIP_EBOM_MARKUP+"].to.current");
    	  StringList propoMkps = EngineeringUtil.toStringList(mkpStates);
    	  for(int j=0; j< propoMkps.size(); j++){
    	  if(ebommarkupproposedState.equalsIgnoreCase((String) propoMkps.get(j))){
    		  isNoProposedMarkups =  false;
    		  return isNoProposedMarkups;
    	  }
    	  }
      }
   
      return true;
  }
    
    /**
     * Returns the first minor sequence value of the policy used for the given release phase
     * 
     * @param context
     * @param releasePhase
     * @return
     * @throws Exception
     */
    public static String getRevisionSequenceForReleasePhase (Context context, String releasePhase) throws Exception
    {
        String minorSequence = null;
        // Any phase other than Development, compared ignoring case, uses the EC part policy;
        // releasePhase must not be null.
        if (releasePhase.equalsIgnoreCase("Development"))
        {
            minorSequence = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
                EngineeringConstants.POLICY_DEVELOPMENT_PART, "minorsequence" });

        } else
        {
            minorSequence = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
                EngineeringConstants.POLICY_EC_PART, "minorsequence" });
        }
        // Example: a policy minor sequence of "A,B,C" returns "A".
        minorSequence = (String) FrameworkUtil.split(minorSequence, ",").get(0);
        return minorSequence;
    }   
    
    
    /**
    *This method is to check whether the Interface value of given MarkUp is "Set to Production"
    *@param context
    *@param objectID - As markup id
    *@return boolean
    *@throws Exception if operation fails.
    */
   public static boolean isItemMarkupForSetToProduction(Context context, String objectID) throws Exception {
	   String interfaceName = "";
	   boolean eCPart = false;
	   // Prints the interfaces on the markup; indexOf then matches the Set To Production interface
	   // name anywhere in that output.
	   interfaceName = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] {objectID,"interface"});
	   if(UIUtil.isNotNullAndNotEmpty(interfaceName) && interfaceName.indexOf(EngineeringConstants.INTERFACE_SET_TO_PRODUCTION)>-1){
		   eCPart = true;
	   }
	   	return eCPart;
   }
   
   /*
    * This method moves an EBOM to production: the parent and its development-mode EC children are revised
    * to the Production release phase, the EBOM connections are floated to the new revisions and the new
    * revisions are connected as affected items to the given change object.*/
   public static void gotoProductionForRevise(Context parmContext, String strParentOID, String changeOrderID) throws Exception
   {
       Map map1 = new HashMap();
       StringBuffer sbBusIds = new StringBuffer();
       // sLstBusId and Newids are filled in step: entry i of the first is the part whose EBOM
       // connections are moved, and entry i of the second is the part they move to.
       StringList sLstBusId = new StringList();
       StringList Newids = new StringList();
       
       StringList busSelect = new StringList();
       
       busSelect.add("policy");
       busSelect.addElement("id");
       busSelect.addElement("vault");
       busSelect.add("last.id");
       busSelect.add("last.policy");
       busSelect.add(EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
       // Collects the new revision ids of the parent and revised children; these get change
       // control and become affected items.
       StringList newPartIds = new StringList();
       // Revise, float and connect run in one transaction, committed at the end of the try block
       // or aborted on any exception.
       ContextUtil.startTransaction(parmContext, true); 
       // The BOM_GO_TO_PRODUCTION flag is set for the length of the operation and removed in the
       // finally block whether or not it succeeds.
       parmContext.setCustomData("BOM_GO_TO_PRODUCTION","TRUE");
       
       
       try{
    	   
    	   
           //Getting all EBOM children
           MapList stuffInfo = new DomainObject(strParentOID).getRelatedObjects(
        		   parmContext,
                   DomainConstants.RELATIONSHIP_EBOM,     // relationship pattern
                   DomainConstants.TYPE_PART, // object pattern
                   busSelect,                   // object selects
                   null,                   // relationship selects
                   false,                  // to direction
                   true,                   // from direction
                   (short) 0,             // recursion level
                   null,                   // object where clause
                   null,0);
           //Iteraterate the MapList
           Map temp = null;
           Part part=  new Part();
           String newObjId;
           String revisedObjId;
           part.setId(strParentOID); // part object
           
           // The parent is revised first, so its new id opens the comma-joined id string.
           newObjId = setToProductionOnNewRevision(parmContext, strParentOID);
           sbBusIds.append(newObjId);
           newPartIds.add(newObjId);
           for (Iterator i = stuffInfo.iterator(); i.hasNext();)
           {
               temp = (Map) i.next();
               // last.id is each child's latest revision, used both for the development-mode test
               // and as the float target.
               String newParentChildId = (String) temp.get("last.id");
               
                // Development-mode EC children are revised to Production; the contains check keeps
                // a child that appears more than once in the BOM from being revised twice.
                if(ReleasePhase.isECPartWithDevMode(parmContext, newParentChildId)){
                	//Code to make the child ReleasePhase to production
                	if(!sLstBusId.contains(newParentChildId)){ //Checking Child already modified or not

                 	   part.setId(newParentChildId);
                 	   revisedObjId = setToProductionOnNewRevision(parmContext,newParentChildId);
                 	   sbBusIds.append(',');
                 	   sbBusIds.append(revisedObjId);
                 	   newPartIds.add(revisedObjId);
                 	   sLstBusId.addElement(newParentChildId);
                 	   Newids.addElement(revisedObjId);
                 	}   
                }else{
                	// Other children are not revised; their EBOM connections move from the child
                	// found to its latest revision. Example: child C1 with latest revision C2 adds
                	// C1 to sLstBusId and C2 to Newids.
                	sLstBusId.addElement((String) temp.get("id"));
               	   Newids.addElement(newParentChildId);
                }
               
           }
           
           
           //After the Revision , EBOM connection has to replace with the revision child, below logic is implemented for that
           for (int i=0 ; i<sLstBusId.size() ; i++){
           	
           	String newChildRelID = (String) sLstBusId.get(i);
               String strNewChldId=(String) Newids.get(i);
               // Moves the EBOM connections that point at the first id over to the second.
               floatEBOMrelationship(parmContext, newChildRelID, strNewChldId);
           }
           
           for(int i=0;i<newPartIds.size();i++){
        	   // Every new revision, the parent included, is set change controlled before being
        	   // connected to the change object.
        	   IPartService.getService(parmContext , (String) newPartIds.get(i)).setChangeControlled(parmContext, Boolean.TRUE);
           }
           
           
           map1.put("selectedItems", StringUtils.split(sbBusIds.toString(), ","));
           map1.put("relType", "relationship_AffectedItem");
           ChangeRequest changeRequestBean = new ChangeRequest(changeOrderID);
           ChangeManagement changeManagementBean = new ChangeManagement(changeOrderID);
           DomainObject domObj = DomainObject.newInstance(parmContext, changeOrderID);
           // A change request object connects through ChangeRequest, and any other type goes
           // through ChangeManagement.
           if(domObj.isKindOf(parmContext, ChangeConstants.TYPE_CHANGE_REQUEST)){
        	   changeRequestBean.connectAffectedItems(parmContext, newPartIds);
           }else{
        	   changeManagementBean.connectAffectedItems(parmContext, newPartIds);
           }
           ContextUtil.commitTransaction(parmContext);
    } catch (Exception e) {
        // Aborting rolls back the revisions and floats; the exception is rethrown as a
        // FrameworkException carrying only the message.
        ContextUtil.abortTransaction(parmContext);
        e.printStackTrace();
        throw new FrameworkException(e.getMessage());
    }
     finally{
         parmContext.removeFromCustomData("BOM_GO_TO_PRODUCTION");
     }
}
   
   /**
    * Revises the part in its own vault, sets the new revision's release phase attribute to
    * Production and returns the new object id.
    */
   private static String setToProductionOnNewRevision(Context context, String busId) throws Exception{
       String Expr = "";
       String curRevision = "";
       String vaultName = "";

       Expr = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
                  DomainConstants.POLICY_EC_PART, "property[ResetRevision].value" });

       String seqExpr = MqlUtil.mqlCommand(context, "print policy $1 select $2 dump", new String[] {
                  DomainConstants.POLICY_DEVELOPMENT_PART, "minorsequence" });

       String minorSeq = (String) FrameworkUtil.split(seqExpr, ",").get(0);

       // The default revision is the part's next sequence value; it is replaced by "1" or "A"
       // under the same ResetRevision rule used by resetRevision.
       curRevision = DomainObject.newInstance(context, busId).getNextSequence(context);
       vaultName = DomainObject.newInstance(context, busId).getInfo(context, "vault");
       if ("True".equalsIgnoreCase(Expr))
       {
           curRevision = "A".equals(minorSeq) ? "1" : "A";
       }

       DomainObject domObj = new DomainObject(DomainObject.newInstance(context, busId).revise(context, null,
             curRevision, vaultName, true));
             domObj.setAttributeValue(context, EngineeringConstants.ATTRIBUTE_RELEASE_PHASE, "Production");
       String newObjId = domObj.getId(context);
       return newObjId;
    }
   
/**
    * This method is to float the EBOM relationship to new part reivision, from old part revision
    * @param context, oldPart Id, newPart ID
    * @throws Exception
    */
   
   public static void floatEBOMrelationship(Context context, String oldPartId, String newPartId) throws Exception{
	   DomainObject objNewPart = new DomainObject(newPartId);
	   DomainObject objOldPart = new DomainObject(oldPartId);
	    String typePattern = PropertyUtil.getSchemaProperty(context,"type_Part");
	    String relPattern = PropertyUtil.getSchemaProperty(context,"relationship_EBOM");
	    StringList objectSelects = new StringList(2);
	    objectSelects.add(DomainConstants.SELECT_ID);
	    objectSelects.add(DomainConstants.POLICY_CLASSIFICATION);
	      StringList relSelects = new StringList(1);
	      // The connection id is selected so that each returned map also names the EBOM
	      // relationship to move.
	      relSelects.add("id[connection]");
	 // query all EBOM relationships
	      MapList relMap = objOldPart.getRelatedObjects(
	                                    context,                  // matrix context
	                                    relPattern,                 //rel pattern
	                                    typePattern,                   // object pattern
	                                    objectSelects,
	                                    relSelects,                 //relationship selects
	                                    true,                  //getTo
	                                    false,                   //getFrom
	                                    (short)1,       //recursion level
	                                    "",                //object where clause
	                                    "");             //rel where clause

	        for(Iterator i=relMap.iterator();i.hasNext();){
	             Map BusRel=(Map)i.next();
	             String EBOMRelId = (String) BusRel.get("id[connection]");
	           
	             String BusChildId=(String) BusRel.get("id");
	         // A connection stays on the old revision when its parent part is an EC part in
	         // development mode.
	         boolean isHistoryECPart = ReleasePhase.isECPartWithDevMode(context,BusChildId);
	         if(! isHistoryECPart)
	              DomainRelationship.setToObject(context, EBOMRelId, objNewPart);
	              
	          Map inputMap = null;

	          IBOMCollaborationService  bomCollaboService = new BOMCollaborationService();
	          if(bomCollaboService != null)
	          {
	        	  inputMap = new HashMap();
	        	  // The replace input maps the connection id to itself, so each call handles
	        	  // exactly one connection.
	        	  inputMap.put(EBOMRelId, EBOMRelId);
	        	  // The replace call runs under a pushed context, and the context is popped right
	        	  // after it returns or fails.
	        	  ContextUtil.pushContext(context);
	        	  try {
	        		  bomCollaboService.replace(context, inputMap);
	        	  } finally {
	        		  ContextUtil.popContext(context);
	        	  }
	              
	          }
	         }
	 	   }
/**
 * Reads each EBOM connection whose parent uses the Configured Part policy and returns true at the
 * first one with a null or empty effectivity expression; returns false when all of them have a
 * value or none match.
 */
public static boolean checkEffectivityExists(Context context, String objectId) throws Exception
{
	boolean isEffExists = false;
	// This filter is passed as the relationship where clause, so it tests the policy of each
	// connection's from side.
	String sWhereExp = "(from.policy==\""+EngineeringConstants.POLICY_CONFIGURED_PART+"\")";
	StringList busSelects = new StringList(DomainConstants.SELECT_ID);
	busSelects.addElement("attribute["+ATTRIBUTE_EFFECTIVITY_EXPRESION+"]");
	DomainObject partObj = DomainObject.newInstance(context, objectId);
	// busSelects is passed as relationship selects, so id and effectivity come from the
	// connections rather than the child parts.
	MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
			context,
			DomainConstants.RELATIONSHIP_EBOM, // pattern to match relationships
			DomainConstants.TYPE_PART, // pattern to match types
			null, // object selects
			busSelects, // relationship selects
			false, // to direction
			true, // from direction
			(short)0, // recursion level
			null , // object where clause
			sWhereExp ,0);
	String effExpr = "";
	for(int i=0; i<bomRelObjects.size(); i++){
		Map childMap = (Map) bomRelObjects.get(i);
		effExpr = (String) childMap.get("attribute["+ATTRIBUTE_EFFECTIVITY_EXPRESION+"]");
		if(UIUtil.isNullOrEmpty(effExpr)){
			isEffExists = true;
			return isEffExists;
		}
	}
	return isEffExists;
}


/**
 * Returns "NextRevExists" at the first non-obsolete EC part child that has a next revision, when
 * that revision is in the Development phase or when allPropDraftExists is null, empty or "False";
 * returns "" otherwise.
 */
public static String checkIfNextRevisionExistsForChild (Context context, String objectId, String allPropDraftExists) throws Exception
{
    String dummyNextId = "";
    String dummyNextPhase = "";
    DomainObject partObj = DomainObject.newInstance(context, objectId);
    StringList busSelects = new StringList(DomainObject.SELECT_POLICY);
	busSelects.addElement("id");
	busSelects.addElement("next.id");
	busSelects.addElement("next."+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
	String sWhereExp = DomainObject.SELECT_POLICY + " == '" + DomainConstants.POLICY_EC_PART
	+ "' && current != " + DomainConstants.STATE_PART_OBSOLETE;
    MapList bomRelObjects = partObj.getRelatedObjects( //method for getting all EBOM relationship
            context,
            DomainObject.RELATIONSHIP_EBOM, // pattern to match relationships
            DomainObject.TYPE_PART, // pattern to match types
            busSelects, // object selects
            null, // relationship selects
            false, // to direction
            true, // from direction
            (short)0, // recursion level
           	sWhereExp, // object where clause
            null,0);
   
    if(!bomRelObjects.isEmpty()){
        for(int i=0; i<bomRelObjects.size(); i++){
        	Map map = (Map)bomRelObjects.get(i);
        	 dummyNextId = (String) map.get("next.id");
        	 dummyNextPhase = (String)map.get("next."+EngineeringConstants.ATTRIBUTE_RELEASE_PHASE_VALUE);
        	 if(UIUtil.isNotNullAndNotEmpty(dummyNextId)){
        		if("Development".equalsIgnoreCase(dummyNextPhase)){
        			return "NextRevExists";
        		}
        		
        		 // Example: a child whose next revision is in Production, with allPropDraftExists
        		 // set to "True", does not stop the scan.
        		 if(UIUtil.isNullOrEmpty(allPropDraftExists) || "False".equalsIgnoreCase(allPropDraftExists))
        		 return "NextRevExists";
        	 }
        }
    }
    return "";
}
}
