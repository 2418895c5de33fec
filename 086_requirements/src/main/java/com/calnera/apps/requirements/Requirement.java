/*
 * Creates, clones, replaces and commits requirement business objects from form input or id lists.
 * Each of these methods opens its own transaction, commits it at the end and, on any exception,
 * aborts it and rethrows the cause wrapped in FrameworkException. Several methods call setId, so
 * the object id held by this instance changes as a side effect, and inherited calls such as
 * getInfo and connect act on whichever id was set last. The caller object's type decides which
 * relationship links a new requirement, and getHierarchicalParent and getOrderForOperation supply
 * what HierarchicalChangeSupport asks for.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.UnifiedAutonamingServices;
import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Inherited calls such as getInfo, connect and getRelatedObjects act on the id this instance
 * currently holds, which the methods below repoint with setId.
 */
public class Requirement extends ProductLineCommon implements HierarchicalChangeSupport
{
	/**
	 * Leaves the id unset; create(Context, FormBean) sets it to the new object before the design
	 * responsible is connected.
	 */
	public Requirement() throws Exception {
		super();
	}

	public Requirement(String objectId) throws Exception {
		super(objectId);
	}
	
	public Requirement(BusinessObject bo) throws Exception
	{
		super(bo);
	}
	
	/**
	 * Only the plain object id from getOID is kept.
	 */
	public Requirement(DecoratedOid oid) throws Exception {
		super(oid.getOID());
	}

	/**
     * Create a Requirement Object.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param formBean - the form holding the requirement values
     * @returns String Object id of created requirement
     * @throws FrameworkException
     */
    public String create(Context context, FormBean formBean) throws FrameworkException
    {
	
		try 
		{
			// The transaction is opened before the caller's type is read, so the lookup, the
			// create and the design responsible connect all commit or all abort together.
			ContextUtil.startTransaction(context, true);		    
			String id = "";
			
			String reqName = (String)formBean.getElementValue("txtRequirementName");
            String reqRevision = (String)formBean.getElementValue("txtReqRevision");
            String type = (String)formBean.getElementValue("txtReqActualType");            
            String description = (String)formBean.getElementValue("txtRequirementDescription");
            String policy = (String)formBean.getElementValue("txtRequirementPolicy");
            String vault = (String)formBean.getElementValue("txtRequirementVault");
            String drId  = (String)formBean.getElementValue("txtDRId");
            String priority = (String)formBean.getElementValue("lstRequirementPriority");
            String difficulty = (String)formBean.getElementValue("lstRequirementDifficulty");
            String customer = (String)formBean.getElementValue("txtRequirementCustomer");
            String classification = (String)formBean.getElementValue("lstRequirementClassification");
            String cost = (String)formBean.getElementValue("txtRequirementEstimatedCost");
            String importance = (String)formBean.getElementValue("txtUserRequirementImportance");
            String synopsis = (String) formBean.getElementValue("txtRequirementSynopsis");
            String notes = (String) formBean.getElementValue("txtRequirementNotes");
            
            HashMap attributesMap = new HashMap();
            attributesMap.put(ReqSchemaUtil.getPriorityAttribute(context), priority);
            attributesMap.put(ReqSchemaUtil.getDifficultyAttribute(context), difficulty);
            attributesMap.put(ReqSchemaUtil.getSponsoringCustomerAttribute(context), customer);
            attributesMap.put(ReqSchemaUtil.getRequirementClassificationAttribute(context), classification);
            attributesMap.put(ReqSchemaUtil.getEstimatedCostAttribute(context), cost);
            attributesMap.put(ReqSchemaUtil.getUserRequirementImportanceAttribute(context), importance);
            attributesMap.put(ReqSchemaUtil.getSynopsisAttribute(context), synopsis);
            attributesMap.put(ReqSchemaUtil.getNotesAttribute(context), notes);

            String owner = (String)formBean.getElementValue("txtRequirementOwnerId");
            String caller = (String)formBean.getElementValue("txtObjectId");
            String relName = null;
            
            StringList objectSelects = new StringList();
            String specObjectId = null;

        	// A null, empty or literal "null" caller skips the lookup, so relName stays null and
        	// the new requirement is created without a chosen relationship.
        	if(caller != null && !"".equals(caller) && !"null".equals(caller))
        	{
        		String objType = null;
        		boolean reqStructCaller = true;
        		
        		if(!"".equalsIgnoreCase(caller))
        		{
        			// Points this instance at the caller only so getInfo can read the caller's
        			// type; the setId after the create repoints it at the new object.
        			setId(caller);             		 
        			objType = getInfo(context, DomainConstants.SELECT_TYPE);
					
					StringList childTypesList    = null;
					         						
					// Each break leaves only its own loop, so every later check still runs and a
					// later match overrides an earlier one: a type found in both the feature list
					// and the requirement list ends up with the sub-requirement relationship.
					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getProductsType(context));
					for(int i = 0; i < childTypesList.size(); i++)
					{ 
						if(objType.equalsIgnoreCase((String)childTypesList.get(i)))
						{
							relName = ReqSchemaUtil.getProductRequirementRelationship(context);
							break;
						}
					}
					
					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getFeaturesType(context));
					for(int i = 0; i < childTypesList.size(); i++)
					{ 
						if(objType.equalsIgnoreCase((String)childTypesList.get(i)))
						{
							relName = ReqSchemaUtil.getRequirementSatisfiedByRelationship(context);
							break;
						}
					}

					// Unlike the loops, this test uses case-sensitive equals, so only the exact
					// model type name matches.
					if(objType.equals(ReqSchemaUtil.getModelType(context)))
					{
						relName = ReqSchemaUtil.getCandidateItemRelationship(context);
					}

					// The base requirement type is appended because the list from getChildrenTypes
					// is matched as if it held only subtypes, so a caller that is a plain
					// requirement would otherwise fall through.
					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getRequirementType(context));
					childTypesList.add(ReqSchemaUtil.getRequirementType(context));
					if( childTypesList.contains(objType) ) {
                        relName = ReqSchemaUtil.getSubRequirementRelationship(context);
                    }
        		}
      	}
			
			// Passes the caller id and the chosen relationship on with the attribute map; the
			// returned value is the new object's id and is also this method's result.
			id = create(context, type, reqName, reqRevision, description, policy, vault, attributesMap,owner,caller,relName, true);			
			
			this.setId(id);
			
			// connect a Design Responsible to Requirement
			if (drId != null && !"".equalsIgnoreCase(drId) && !"null".equalsIgnoreCase(drId))
			{
				RelationshipType drRelType = new RelationshipType(RequirementsUtil
						.getDesignResponsibilityRelationship(context));
				DomainObject designResponsible = DomainObject.newInstance(
						context, drId);

				// The select yields the string "true" when the current user may connect from the
				// design responsible object; any other value is treated as no access.
				String access = designResponsible.getInfo(context,
						"current.access[fromconnect]");
				boolean hasAccess = false;
				if (access.equalsIgnoreCase("true")) {
					hasAccess = true;
				}
				// without fromconnect access the connection is made as super user
				if (hasAccess == false) {
					// Without that access the connect runs under the pushed context, and the
					// finally block pops only when a push happened, keeping push and pop balanced
					// even if connect throws.
					ContextUtil.pushContext(context);
				}

				try {
					// The false flag makes this requirement the to end, so the relationship runs
					// from the design responsible to the new requirement.
					connect(context, drRelType, false, designResponsible);
				} finally {
					if (hasAccess == false) {
						ContextUtil.popContext(context);
					}
				}
			}
						
			ContextUtil.commitTransaction(context);
			
 	        return id;
		} catch (Exception e) {
		    ContextUtil.abortTransaction(context);
		    throw new FrameworkException(e);
        }
    }
    
    /**
     * Clones the requirement named by the form's objectId under a new name and revision in the
     * source's vault, clones its child structure through SpecificationStructure, then sets
     * description and title and changes the clone's type if the requested type differs from
     * sourceType. The settings map passed in is written to and keeps those entries after the call.
     */
    public void copyRequirement(Context context, FormBean formBean, Map settings) throws FrameworkException
	{
		try 
		{
			ContextUtil.startTransaction(context, true);
			
			Map objMap = new HashMap();

            String reqName = (String)formBean.getElementValue("txtRequirementName");
            String type = (String)formBean.getElementValue("txtReqActualType");
            String revision = (String)formBean.getElementValue("txtRequirementRevision");
            String description = (String)formBean.getElementValue("txtRequirementDescription");
            String policy = (String)formBean.getElementValue("txtRequirementPolicy");
            String objId = (String)formBean.getElementValue("objectId");
            String reqType = (String)formBean.getElementValue("sourceType");
            
			String title = (String)formBean.getElementValue("txtTitle");
            String chkAutoName = (String)formBean.getElementValue("chkAutoName");
            // Mapping null to an empty string lets the later equalsIgnoreCase test run without a
            // null check.
            String autoName = (chkAutoName== null) ? "" : chkAutoName;
			
			DomainObject objReq = DomainObject.newInstance(context, objId);
			String vault = objReq.getInfo(context, DomainConstants.SELECT_VAULT);
			
			// A blank or literal "null" name is replaced by one generated by autoname for the
			// requested type, not for the source's type.
			if (reqName == null || "".equalsIgnoreCase (reqName) || "null".equalsIgnoreCase (reqName))
			{
				reqName = UnifiedAutonamingServices.autoname(context, type);
			}
			DomainObject domReq = new DomainObject(objId);
			String objRequirementType = domReq.getInfo(context, DomainConstants.SELECT_TYPE);
			
			MapList mlSpecStructure = new MapList(); 
			SpecificationStructure specStructure = new SpecificationStructure();
			Stack stkPostSetWorklist = new Stack();
            stkPostSetWorklist.push(objId);
			Map resultMap = null;
			
			// These entries go into the caller's own map and steer how CloneRequirement connects
			// the cloned children; autoName is written only when the checkbox value is "true",
			// otherwise any existing entry is left as it was.
			settings.put("connectProgram","emxSpecificationStructure");
			settings.put("connectFunction","addExistingToStructure");
			settings.put("prefix", EnoviaResourceBundle.getProperty(context,"emxRequirementsStringResource",context.getLocale(),"emxRequirements.ImportStructure.Prefix.Default"));	
			
			if (autoName.equalsIgnoreCase("true") ) 
			{				
				settings.put("autoName", autoName);
			}
			
			// The clone keeps the source's vault read above; only name and revision come from the
			// form and the computed name.
			BusinessObject boClone1_temp = objReq.cloneObject(context, reqName, revision, vault);
			DomainObject cloneObject = new DomainObject(boClone1_temp);
			String relLdgObjectId = cloneObject.getId();
			
			// clone the child objects of the source requirement
			if(objRequirementType != null)
			{
				// CloneRequirement copies the children of the source onto the clone, whose id is
				// passed as the target; objMap starts empty and is handed over for its use.
				resultMap = specStructure.CloneRequirement(context,objId,relLdgObjectId,settings,objMap);
			}
			// Repoints this instance at the clone so the getInfo below reads the clone's data, not
			// the source's.
			setId(relLdgObjectId);
			cloneObject.setDescription(context, description); 
			cloneObject.setAttributeValue(context, ReqSchemaUtil.getTitleAttribute(context), title);
			
			// reqType must be present in the form; a null value throws here, which aborts the
			// transaction and undoes the clone. When the source type and the requested type
			// differ, only the type is changed.
			if (!reqType.equalsIgnoreCase(type))
			{
        		
        			StringList slSelects = new StringList();
	        		slSelects.add(DomainConstants.SELECT_TYPE);
	        		slSelects.add(DomainConstants.SELECT_NAME);
	        		slSelects.add(DomainConstants.SELECT_REVISION);
	        		slSelects.add(DomainConstants.SELECT_POLICY);
	        		slSelects.add(DomainConstants.SELECT_VAULT);
	        		slSelects.add(ReqSchemaUtil.getTitleAttribute(context));
        			
	                Map mpObject = getInfo(context, slSelects);
	                // Name, revision, vault and policy are reread from the clone and passed back
	                // unchanged, so the change moves the clone to the requested type and keeps
	                // everything else.
	                boClone1_temp.change(context, type, (String)mpObject.get(DomainConstants.SELECT_NAME), (String)mpObject.get(DomainConstants.SELECT_REVISION), (String)mpObject.get(DomainConstants.SELECT_VAULT), (String)mpObject.get(DomainConstants.SELECT_POLICY));
			}

			ContextUtil.commitTransaction(context);

		} catch (Exception e) {
		    ContextUtil.abortTransaction(context);
		    throw new FrameworkException(e);
		}
	}


    /**
     * Repoints an existing relationship from the source requirement to a new one and mails the
     * owner of the context object about the swap, all in one transaction.
     */
    public void replaceRequirement(Context context, FormBean formBean) throws FrameworkException
    {
	
		try 
		{
			ContextUtil.startTransaction(context, true);
			
			String relId = (String)formBean.getElementValue("txtRelId");
            String sourceReqId = (String)formBean.getElementValue("txtSourceReqId");
            String newRequirementId = (String)formBean.getElementValue("txtNewRequirementId");
            String contextObjectId = (String)formBean.getElementValue("txtContextObjectId");
            
            boolean allowUnconnectedTo = false;
            
        	List relInfoList = (List) DomainRelationship.getInfo(context, new String[] { relId },new StringList("name[connection]"));
        	// Only the first entry is read because exactly one relationship id was queried.
        	Map mpObject = (Map) relInfoList.get(0);
        	if (mpObject.containsKey("name[connection]"))
        	{
        		allowUnconnectedTo = true;
        	}
            
            // Only the to end moves; the from end and the relationship id stay, so the context
            // object now points at the new requirement.
            DomainRelationship.setToObject(context, relId,DomainObject.newInstance(context,newRequirementId));
            
    		StringList slSelects = new StringList(DomainConstants.SELECT_NAME);
    		slSelects.add(DomainConstants.SELECT_TYPE);
    		slSelects.add(DomainConstants.SELECT_REVISION);
    		slSelects.add(DomainConstants.SELECT_OWNER);

    		// Results are read by position in the order of this id array: element 0 is the source,
    		// 1 the new requirement and 2 the context object.
    		BusinessObjectWithSelectList bolist = DomainObject.getSelectBusinessObjectData(context, new String[]{sourceReqId, newRequirementId, contextObjectId}, slSelects);
            
        	String sourceReqType=bolist.getElement(0).getSelectData(DomainConstants.SELECT_TYPE);
        	String sourceReqName=bolist.getElement(0).getSelectData(DomainConstants.SELECT_NAME);
        	String sourceReqRevision=bolist.getElement(0).getSelectData(DomainConstants.SELECT_REVISION);

        	String newReqType=bolist.getElement(1).getSelectData(DomainConstants.SELECT_TYPE);
        	String newReqName=bolist.getElement(1).getSelectData(DomainConstants.SELECT_NAME);
        	String newReqRevision=bolist.getElement(1).getSelectData(DomainConstants.SELECT_REVISION);

        	String specificationStructureType=bolist.getElement(2).getSelectData(DomainConstants.SELECT_TYPE);
        	String specificationStructureName=bolist.getElement(2).getSelectData(DomainConstants.SELECT_NAME);
        	String specificationStructureRevision=bolist.getElement(2).getSelectData(DomainConstants.SELECT_REVISION);
        	String specificationStructureOwner=bolist.getElement(2).getSelectData(DomainConstants.SELECT_OWNER);
            
			// notify the owner of the context object about the replacement
			String messageSubject = MessageUtil.getMessage(context,null,"emxRequirements.Notification.Subject.RequirementReplaced",new String [] {sourceReqType, sourceReqName, sourceReqRevision},null,context.getLocale(),"emxRequirementsStringResource");
			// The subject takes the source's type, name and revision; the body takes nine values,
			// the source's, the new requirement's and the context object's type, name and revision
			// in that order.
			String messageBody = MessageUtil.getMessage(context,null,"emxRequirements.Notification.Message.RequirementReplaced", new String [] {sourceReqType, sourceReqName, sourceReqRevision, newReqType, newReqName, newReqRevision, specificationStructureType, specificationStructureName, specificationStructureRevision}, null,context.getLocale(),"emxRequirementsStringResource");
        	
			StringList toList = new StringList(specificationStructureOwner);
			StringList ccList = new StringList();
			StringList bccList = new StringList();
			StringList objectIdList = new StringList(contextObjectId);
        	
	        // The mail is sent before the commit, so if sending throws, the relationship change is
	        // aborted as well.
	        MailUtil.sendMessage(context,toList,ccList,bccList,messageSubject,messageBody,objectIdList);

			ContextUtil.commitTransaction(context);
			
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
		    throw new FrameworkException(e);
        }
    }   
    
    
    
    /**
     * Moves each selected requirement from candidate to committed in three passes: connect it to
     * the candidate as a committed item, connect it to the product with the committed attribute
     * set, then drop its candidate item link. A failure at any step aborts all three passes.
     */
    public void commitSelectedRequirements (Context context, String strCandidate, String strProduct, String strSelectedReq[]) throws FrameworkException
    {
		try 
		{
			ContextUtil.startTransaction(context, true);
			
			DomainObject doProduct = DomainObject.newInstance(context, strProduct); 
	        DomainObject candidate = DomainObject.newInstance(context, strCandidate);

	        String strProdReqRel = ReqSchemaUtil.getProductRequirementRelationship(context);
	        DomainRelationship.connect(context, candidate, ReqSchemaUtil.getCommittedItemRelationship(context), true, strSelectedReq, false);

	        //create product requirement relationship
	        String committedRequirementAttribute = ReqSchemaUtil.getCommittedRequirementAttribute(context);
	        // Every new product requirement relationship gets this same value, which marks it as
	        // coming from a commit.
	        String committedRequirementAttributeValue = "Yes";
	        DomainRelationship domRelProductRequirement = null;
	        int countReq = strSelectedReq.length;		
	        
	        for(int i=0;i<countReq;i++)
	        {
	        	
	        	// Each iteration builds a separate relationship, so n selected ids give n product
	        	// requirement relationships.
	        	DomainObject req = new DomainObject(strSelectedReq[i].toString());
	        	domRelProductRequirement = DomainRelationship.connect(context, doProduct, strProdReqRel, req);
	            domRelProductRequirement.setAttributeValue(context, committedRequirementAttribute, committedRequirementAttributeValue);
	        }
	        
	        //disconnecting
	        DomainObject domReq = new DomainObject();
	        for ( int i=0; i < strSelectedReq.length; i++ )
			{
	        	domReq =  DomainObject.newInstance(context, strSelectedReq[i]);
	        	
	        	// Removes the candidate item link that commitSelectedRequirements replaces with
	        	// the committed item connection made above.
	        	candidate.disconnect(context, new RelationshipType(ReqSchemaUtil.getCandidateItemRelationship(context)), true, domReq);	        	
			}
			ContextUtil.commitTransaction(context);
			
		} catch (Exception e) {
		    ContextUtil.abortTransaction(context);
		    throw new FrameworkException(e);
        }
  	}


    /**
     * 
     *Method will return the Relationship Name depend on Object
     * @param context
     * @param callerObjectId
     * @throws FrameworkException
     */
    public String getRelName(Context context, String callerObjectId) throws FrameworkException
	{
    	try 
		{
    		String relName   = "";
    		String caller = callerObjectId;
    		if(caller != null && !"".equals(caller) && !"null".equals(caller))
	    	{
	    		String objType = null;
	    		boolean reqStructCaller = true;
	    		
	    		if(!"".equalsIgnoreCase(caller))
	    		{
	    			setId(caller);             		 
	    			objType = getInfo(context, DomainConstants.SELECT_TYPE);

					StringList childTypesList = new StringList();					
					
					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getProductsType(context));
					for(int i = 0; i < childTypesList.size(); i++)
					{ 
						if(objType.equalsIgnoreCase((String)childTypesList.get(i)))
						{
							relName = ReqSchemaUtil.getProductRequirementRelationship(context);
							break;
						}
					}
					
					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getFeaturesType(context));
					for(int i = 0; i < childTypesList.size(); i++)
					{ 
						if(objType.equalsIgnoreCase((String)childTypesList.get(i)))
						{
							relName = ReqSchemaUtil.getRequirementSatisfiedByRelationship(context);
							break;
						}
					}

					if(objType.equals(ReqSchemaUtil.getModelType(context)))
					{
						relName = ReqSchemaUtil.getCandidateItemRelationship(context);
					}

					childTypesList = ProductLineUtil.getChildrenTypes(context, ReqSchemaUtil.getRequirementType(context));
					childTypesList.add(ReqSchemaUtil.getRequirementType(context));
					if( childTypesList.contains(objType) ) {
                        relName = ReqSchemaUtil.getSubRequirementRelationship(context);
                    }
	    		}
	    	} 
    		
    		return relName;

    	} catch(Exception ex) 	 
		{
    		 throw new FrameworkException(ex);
		}
    }    
    
    /**
     * Returns the objects one level away that connect to this requirement through the spec
     * structure relationship from their side, with id, name, type, owner, revision and whether the
     * current state can be revised. Any failure is rethrown as MatrixException.
     */
    public MapList getHierarchicalParent(Context context) throws MatrixException{
		
		  MapList hierarchicalParentList = new MapList();

		try{
			String relPattern = ReqSchemaUtil.getSpecStructureRelationship(context);
          	StringList selectable  =    new StringList();
          	selectable.addElement(DomainConstants.SELECT_ID);
          	selectable.addElement(DomainConstants.SELECT_NAME);
          	selectable.addElement(DomainConstants.SELECT_TYPE);
            selectable.addElement(DomainConstants.SELECT_OWNER);
          	selectable.addElement(DomainConstants.SELECT_REVISION);

          	StringBuffer sbResult = new StringBuffer();
          	sbResult.append("current.revisionable");
          	selectable.addElement(sbResult.toString());
          	
          	// With getTo true and getFrom false only objects on the from end are returned, that
          	// is, the parents that point at this requirement.
          	hierarchicalParentList = getRelatedObjects(context,relPattern,"*",selectable,null,true,false,(short)1,null,null,0);

		}catch (Exception ex) 	 
		{
			throw new MatrixException(ex);
		}
		return hierarchicalParentList;
	}

    /**
     * Revise gives 0, Release gives 1, and anything else, null included since equals is called on
     * the literal, gives 2.
     */
    public int getOrderForOperation(String operation) throws MatrixException
    {  	  
    	if ("Revise".equals(operation)) 
    	{
    		return 0;
    	}
    	if ("Release".equals(operation)) 
    	{
    		return 1;
    	}
    	return 2;
    }
}
