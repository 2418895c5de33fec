/*
 * Wraps requirement business objects and builds, copies, replaces and commits them from form
 * values, each inside its own database transaction. Each public mutating method starts a
 * transaction on the context and does its reads, creates and connections. It then commits, or on
 * any exception aborts and rethrows the failure wrapped in FrameworkException. Creation and
 * getRelName share one rule that picks the relationship to a parent from the parent's type.
 * Several methods repoint this instance with setId, first at a parent and then at a new or copied
 * object, so its id changes during these calls. The class also supplies the parent lookup and
 * operation ranking for hierarchical change handling.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.ReqServices;
import com.calnera.apps.common.HierarchicalChangeSupport;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MailUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Inherited members such as getInfo, connect, getRelatedObjects and setId act on whatever object
 * id this instance currently holds.
 */
public class Requirement extends ProductLineCommon implements HierarchicalChangeSupport {
  public Requirement() throws Exception {
    super();
  }

  public Requirement(String id) throws Exception {
    super(id);
  }

  public Requirement(BusinessObject bo) throws Exception {
    super(bo);
  }

  /**
   * Unwraps the decorated id with getOID and builds from that plain id string.
   */
  public Requirement(DecoratedOid oid) throws Exception {
    super(oid.getOID());
  }

  /**
   * Create object with type, name, revision, description, originated, state,
   * policy, group, vault, owner and connect product and requirement.
   *
   * @param _context
   * @param _formBean holds form field name(key) value(value) information.
   * @return String object id
   * @throws FrameworkException.
   */
  public String create(final Context _context, final FormBean _formBean) throws
      FrameworkException {
    // Everything from the form reads to the design responsibility connection runs in one
    // transaction, so a failure at any step ends in the abort below.
    try {
      String relationship = null;
      // Every write below depends on this transaction; it ends either in the commit before the
      // return or in the abort in the catch.
      ContextUtil.startTransaction(_context, true);

      String i18RequirementName = null;
      String i18Revision = null;
      String actualSymbName = null;
      String description = null;
      String policy = null;
      String vault = null;
            String attrPriority = null;
            String attrDifficulty = null;
            String attrSponsoringCustomer = null;
            String attrRequirementClassification = null;
            String attrEstimatedCost = null;
            String attrUserRequirementImportance = null;
            String attrSynopsis = null;
            String attrNotes = null;

      String relName = null;
      String relId = "";
      StringList objectList = new StringList();
      String productId = null;

      i18RequirementName = (String) _formBean.getElementValue("txtRequirementName");
      i18Revision = (String) _formBean.getElementValue("txtReqRevision");
      actualSymbName = (String) _formBean.getElementValue("txtReqActualType");

      description = (String) _formBean.getElementValue("txtRequirementDescription");
      policy = (String) _formBean.getElementValue("txtRequirementPolicy");
      vault = (String) _formBean.getElementValue("txtRequirementVault");

      String designResponsibilityId = (String) _formBean.getElementValue("txtDRId");

            attrPriority = (String) _formBean
              .getElementValue("lstRequirementPriority");
      attrDifficulty = (String) _formBean.getElementValue(
          "lstRequirementDifficulty");
      attrSponsoringCustomer = (String) _formBean.getElementValue(
          "txtRequirementCustomer");
      attrRequirementClassification = (String) _formBean
          .getElementValue("lstRequirementClassification");
      attrEstimatedCost = (String) _formBean.getElementValue(
          "txtRequirementEstimatedCost");
      attrUserRequirementImportance = (String) _formBean.getElementValue(
          "txtUserRequirementImportance");

      attrSynopsis = (String) _formBean.getElementValue(
          "txtRequirementSynopsis");
      attrNotes = (String) _formBean.getElementValue("txtRequirementNotes");

      // Keys are schema attribute names resolved through the context; values are the raw form
      // strings, and HashMap also stores null values for fields the form did not send.
      HashMap attrMap = new HashMap();

      attrMap.put(ReqSchemaUtil.getPriorityAttribute(_context),
                  attrPriority);
      attrMap.put(ReqSchemaUtil.getDifficultyAttribute(_context),
                  attrDifficulty);

      attrMap.put(ReqSchemaUtil.getSponsoringCustomerAttribute(
          _context),
                  attrSponsoringCustomer);
      attrMap.put(ReqSchemaUtil.
                  getRequirementClassificationAttribute(_context),
                  attrRequirementClassification);
      attrMap.put(ReqSchemaUtil.getEstimatedCostAttribute(_context),
                  attrEstimatedCost);
      attrMap.put(ReqSchemaUtil.getUserRequirementImportanceAttribute(
          _context),
                  attrUserRequirementImportance);
      attrMap.put(ReqSchemaUtil.getSynopsisAttribute(_context),
                  attrSynopsis);
      attrMap.put(ReqSchemaUtil.getNotesAttribute(_context),
                  attrNotes);
      String ownerName = (String) _formBean.getElementValue("txtRequirementOwnerId");

      String parentId = (String) _formBean.getElementValue("txtObjectId");

      // The parent id is rejected when null, empty or the literal text "null". In that case
      // relName stays null, and that null is what reaches the create call as the relationship.
      if (parentId != null && !"".equals(parentId) &&
          !"null".equals(parentId)) {
        boolean fromConnect = true;
        if (!("").equalsIgnoreCase(parentId)) {
          // Repoints this instance at the parent so getInfo reads the parent's type; it is pointed
          // at the new object again after creation.
          setId(parentId);
          StringList children = new StringList();
          StringList childrenListTypes = new StringList();
          boolean isExist = false;
          String parentType = this.getInfo(_context, SELECT_TYPE);
          StringList typeList = null;
          relName = null;

          /**
           * Relation Construction
           */
          //Connect to Products object
          childrenListTypes = ProductLineUtil.getChildrenTypes(_context,
              ReqSchemaUtil.getProductsType(_context));

          // The checks run in order: product subtypes, feature subtypes, the model type, then the
          // requirement type and its subtypes. Each match overwrites relName, so the last matching
          // check wins. For example, a parent that matches the model type gets the candidate item
          // relationship unless it is also in the requirement type list.
          int sizeList = childrenListTypes.size();
          for (int i = 0; i < sizeList; i++) {
            String strType = (String) childrenListTypes.get(i);

            // The product and feature checks ignore case, while the model and requirement checks
            // use exact equals and contains.
            if (parentType.equalsIgnoreCase(strType)) {
              relName = ReqSchemaUtil.getProductRequirementRelationship(
                  _context);
            }
          }

          childrenListTypes = ProductLineUtil.getChildrenTypes(
              _context, ReqSchemaUtil.getFeaturesType(_context));
          sizeList = childrenListTypes.size();
          for (int i = 0; i < sizeList; i++) {
            String strType = (String) childrenListTypes.get(i);

            if (parentType.equalsIgnoreCase(strType)) {
              relName = ReqSchemaUtil.
                  getRequirementSatisfiedByRelationship(_context);
            }
          }
          // For Model type
          String modelType = ReqSchemaUtil.getModelType(_context);
          if (parentType.equals(modelType)) {
            relName = ReqSchemaUtil.getCandidateItemRelationship(_context);
          }

          // For Sub type
          typeList = ProductLineUtil.getChildrenTypes(
              _context,
               ReqSchemaUtil.getRequirementType(_context));
          // Adding the base requirement type makes a parent of exactly that type, not only its
          // subtypes, get the sub-requirement relationship.
          typeList.add(ReqSchemaUtil.getRequirementType(_context));
          if (typeList.contains(parentType)) {
            relName = ReqSchemaUtil.getSubRequirementRelationship(
                _context);

          }
        }
      }

      relationship = relName;
      // Delegates to the inherited create overload with everything gathered above. The id it
      // returns is the new object's id, returned to the caller as relId.
      relId = this.create(_context,
                          actualSymbName,
                          i18RequirementName,
                          i18Revision,
                          description,
                          policy,
                          vault,
                          attrMap,
                          ownerName,
                          parentId,
                          relationship,
                          true); // checkPolicy value
      // Points this instance at the newly created object so the connect below attaches the design
      // responsibility to it, not to the parent.
      setId(relId);

      //connect design responsibility object to this requirement
      if (designResponsibilityId != null &&
          !"".equalsIgnoreCase(designResponsibilityId) &&
          !"null".equalsIgnoreCase(designResponsibilityId)) {
        RelationshipType relType = new RelationshipType(RequirementsUtil.
            getDesignResponsibilityRelationship(_context));
        DomainObject drObj = DomainObject.newInstance(_context,
            designResponsibilityId);
        // Reads whether the current user holds fromconnect access on the design responsibility
        // object; the select result is compared to "TRUE" ignoring case.
        boolean fromConnect = drObj.getInfo(_context,
            "current.access[fromconnect]").equalsIgnoreCase("TRUE");
        // Without that access the context is pushed before connecting. The matching pop sits in
        // the finally block, so every push is popped even when connect throws.
        if (!fromConnect) {
          ContextUtil.pushContext(_context);
        }

        try {
          connect(_context, relType, false, drObj); //dir = false
        } finally {
          if (!fromConnect) {
            ContextUtil.popContext(_context);
          }
        }
      }

      // Commits only after both the create and the optional design responsibility connection have
      // succeeded.
      ContextUtil.commitTransaction(_context);
      return relId;
    } catch (Exception ex) {
      ContextUtil.abortTransaction(_context);
      throw new FrameworkException(ex);
    }
  }

  /**
   * Copy the Requirement Information.
   *
   * @param _context
   * @param _formBean holds form field name(key) value(value) information.
   * @param _paramMap parameters passed on to the structure cloning.
   * @throws FrameworkException.
   */
  public void copyRequirement(final Context _context, final FormBean _formBean,
                              final Map _paramMap) throws FrameworkException {
      try {
        ContextUtil.startTransaction(_context, true);

        String hasAccess = "";
        // Starts empty and is passed to CloneRequirement together with the parameter map.
        Map linkStructMap = new HashMap();

        String strCopyRequirementName = "";
        String strCopyRequirementType = "";
        String strCopyRequirementRev = "";
        String description = "";
        String policy = "";
        String strTreeID = "";
        String strSourceType = "";
        String strTitle = "";
        String strAutoNameFlag = "";

        strCopyRequirementName = (String) _formBean.getElementValue(
                                 "txtRequirementName");
        strCopyRequirementType = (String) _formBean.getElementValue(
                                 "txtReqActualType");
        strCopyRequirementRev = (String) _formBean.getElementValue(
                                "txtRequirementRevision");
        description = (String) _formBean.getElementValue(
                      "txtRequirementDescription");
        policy = (String) _formBean.getElementValue("txtRequirementPolicy");
        strTreeID = (String) _formBean.getElementValue("objectId");
        strSourceType = (String) _formBean.getElementValue("sourceType");
        strTitle = (String) _formBean.getElementValue("txtTitle");
        strAutoNameFlag = (String) _formBean.getElementValue("chkAutoName");
        // A missing auto-name checkbox becomes an empty string, so the equalsIgnoreCase test below
        // never runs on null.
        strAutoNameFlag = (strAutoNameFlag == null) ? "" : strAutoNameFlag;

        DomainObject.newInstance(_context, strTreeID);
        
                // The source object's type read here gates the structure cloning further down.
                String currentType = new DomainObject(strTreeID).getInfo(_context, SELECT_TYPE);

        MapList relStructMapList = new MapList();
        SpecificationStructure specificatioSpec = new SpecificationStructure();

        Stack<String> typeStackIds = new Stack<String>();
                typeStackIds.push(strTreeID);
                MapList mapList = null;


        // These entries are written into the caller's own map, which is then handed to
        // CloneRequirement. The prefix text comes from the requirements string resource in the
        // context's locale.
        _paramMap.put("connectProgram", "emxSpecificationStructure");
        _paramMap.put("connectFunction", "addExistingToStructure");
        _paramMap.put("prefix", EnoviaResourceBundle.getProperty(_context, "emxRequirementsStringResource",
                    _context.getLocale(), "emxRequirements.ImportStructure.Prefix.Default"));
        
        // The autoName key is set only when the checkbox value is "true" in any case; otherwise
        // the map keeps whatever the caller put there.
        if (strAutoNameFlag.equalsIgnoreCase("true")) {
          _paramMap.put("autoName", strAutoNameFlag);
        }
        //Add the duplicate requirement
        BusinessObject vplmBO = null;
        // Creates the duplicate of the source object with the requested name and revision; the
        // returned business object supplies the copy's id.
        try{
            vplmBO = ReqServices.addDuplicate(_context, strTreeID,
                                    strCopyRequirementName, strCopyRequirementRev, true);
            
        } catch(Exception e){
            e.printStackTrace();
        }
        DomainObject copyReqObj = new DomainObject(vplmBO);
        String vCopyReqId = copyReqObj.getId();
        
        // Disconnect it from the hierarchical tree
        String query = "print bus $1 select $2 dump";
        // Collects the ids of the copy's Specification Structure, Sub Requirement and Derived
        // Requirement relationships as one comma-joined string, so they can all be removed before
        // the structure is cloned onto the copy.
        String relationPat = MqlUtil.mqlCommand(_context, query, new String[]{vCopyReqId,"relationship[Specification Structure].id"})+","+
        MqlUtil.mqlCommand(_context, query, new String[]{vCopyReqId,"relationship[Sub Requirement].id"})+","+
        MqlUtil.mqlCommand(_context, query, new String[]{vCopyReqId,"relationship[Derived Requirement].id"});
        
        // Empty pieces come from queries that return nothing. For example, "" + "," + "r1" + "," +
        // "" gives ",r1,", which splits to "" and "r1" because split drops trailing empties; only
        // "r1" is disconnected.
        String[] tokens = relationPat.split(",");
        for(int i=0; i<tokens.length; i++){
            if(!tokens[i].isEmpty())
                DomainRelationship.disconnect(_context, tokens[i], true);
        }
        
        if(currentType != null)
        {
        	// Clones the source's structure onto the copy using the parameter map and link map
        	// built above.
        	new SpecificationStructure().CloneRequirement(_context, strTreeID, vCopyReqId, _paramMap, linkStructMap);
        }
        
        // Points this instance at the copy so the getInfo call below reads the copy, not the
        // source.
        setId(vCopyReqId);
        //Set the Other Requirements Attributes
        copyReqObj.setDescription(_context, description);
        copyReqObj.setAttributeValue(_context, ReqSchemaUtil.getTitleAttribute(_context), strTitle);

        // Change the copy to the requested type when it differs from the source type
        if(!strSourceType.equalsIgnoreCase(strCopyRequirementType))
        {
        	StringList busSelects = new StringList();
        	busSelects.add(SELECT_TYPE);
        	busSelects.add(SELECT_NAME);
        	busSelects.add(SELECT_REVISION);
        	busSelects.add(SELECT_POLICY);
        	busSelects.add(SELECT_VAULT);
        	busSelects.add(ReqSchemaUtil.getTitleAttribute(_context));
        	// Of the values read from the copy, only name, revision, vault and policy are used.
        	// They are passed back unchanged, so change alters the type alone.
        	Map selectRequirement = getInfo(_context, busSelects);

        	String sName = (String)selectRequirement.get(SELECT_NAME);
        	String sType = (String)selectRequirement.get(SELECT_TYPE);
        	String sRevision = (String)selectRequirement.get(SELECT_REVISION);
        	String sPolicy = (String) selectRequirement.get(SELECT_POLICY);
        	String sVault = (String)selectRequirement.get(SELECT_VAULT);
        	vplmBO.change(_context, strCopyRequirementType, sName, sRevision, sVault, sPolicy);
        }
        // The duplicate, the disconnections, the clone, the attribute updates and any type change
        // are all committed together.
        ContextUtil.commitTransaction(_context);
      } catch (Exception ex) {
        ContextUtil.abortTransaction(_context);
        throw new FrameworkException(ex);
      }
    }

  /**
   * Replace Procedure.
   * 
   * @param _context
   * @param _formBean holds form field name(key) value(value) information.
   * @throws FrameworkException.
   */
  public void replaceRequirement(Context _context, FormBean _formBean) throws FrameworkException
  {

      try
      {
          // The relationship repointing and the notification share this transaction, so a failure
          // in sending the mail also aborts the repointing.
          ContextUtil.startTransaction(_context, true);
          String relId = (String)_formBean.getElementValue("txtRelId");
          String requirementId = (String)_formBean.getElementValue("txtSourceReqId");
          String newReqId = (String)_formBean.getElementValue("txtNewRequirementId");
          String parentReqId = (String)_formBean.getElementValue("txtContextObjectId");
          String revisedParentRelId = "";
          boolean hasAccess = false;
          String relCon = ((Hashtable) DomainRelationship.getInfo(_context, new String[]{
              relId
          }, new StringList("name[connection]")).get(0)).containsKey("name[connection]") ?
                          "TRUE" : "FALSE";

          // Moves the to-end of the existing relationship from the old requirement to the new one,
          // so the parent keeps the same relationship id but now points at the replacement.
          DomainRelationship.setToObject(_context, relId, DomainObject.newInstance(_context, newReqId));

          StringList busSelects = new StringList(SELECT_NAME);
          busSelects.add(SELECT_TYPE);
          busSelects.add(SELECT_REVISION);
          busSelects.add(SELECT_OWNER);
          // One batch read for three ids. The results are read back by position: 0 for the old
          // requirement, 1 for the new one and 2 for the parent, so the array order must not
          // change.
          BusinessObjectWithSelectList objectListWithSelectList = DomainObject.getSelectBusinessObjectData(_context, new String[]{
              requirementId, newReqId, parentReqId
          },
              busSelects);
          String oldReqType = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(0)).getSelectData(SELECT_TYPE);
          String oldReqName = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(0)).getSelectData(SELECT_NAME);
          String oldReqRevision = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(0)).getSelectData(SELECT_REVISION);
          String newReqType = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(1)).getSelectData(SELECT_TYPE);
          String newReqName = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(1)).getSelectData(SELECT_NAME);
          String newReqRevision = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(1)).getSelectData(SELECT_REVISION);
          String parentReqType = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(2)).getSelectData(SELECT_TYPE);
          String parentReqName = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(2)).getSelectData(SELECT_NAME);
          String parentReqRevision = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(2)).getSelectData(SELECT_REVISION);
          // The recipient is the owner of the parent object, not of either requirement.
          String ownerId = ((BusinessObjectWithSelect) objectListWithSelectList.getElement(2)).getSelectData(SELECT_OWNER);
          // The message arguments are the type, name and revision of the old, new and parent
          // objects, in that order; the subject uses only the old object's three. These positions
          // must match the placeholders in the resource text.
          String[] messageArg = {oldReqType, oldReqName, oldReqRevision, newReqType, newReqName, newReqRevision, parentReqType, parentReqName, parentReqRevision};
          String[] subjectArg = {oldReqType, oldReqName, oldReqRevision};
          String notificationSubject = MessageUtil.getMessage(_context,
                                                              null,
                                                              "emxRequirements.Notification.Subject.RequirementReplaced",
                                                              subjectArg,
                                                              null,
                                                              _context.getLocale(),
                                                              "emxRequirementsStringResource");
          String notificationMessage = MessageUtil.getMessage(_context,
                                                              null,
                                                              "emxRequirements.Notification.Message.RequirementReplaced",
                                                              messageArg,
                                                              null,
                                                              _context.getLocale(),
                                                              "emxRequirementsStringResource");
          // Only the parent's owner is addressed; cc and bcc stay empty, and the parent id is
          // passed as the related object.
          StringList to = new StringList(ownerId);
          StringList cc = new StringList();
          StringList bcc = new StringList();
          StringList objectIds = new StringList(parentReqId);

          MailUtil.sendMessage(_context, to, cc, bcc, notificationSubject, notificationMessage, objectIds);
          ContextUtil.commitTransaction(_context);
      } catch (Exception ex)
      {
          ContextUtil.abortTransaction(_context);
          throw new FrameworkException(ex);
      }
}

  /**
   * Commit selected Requirements to selected Product.
   *
   * @param _context
   * @param _modelId - ID of the Model Object.
   * @param _productId - ID of the Product Object.
   * @param _reqObjectIds - Array of Requirement Objects IDs.
   * @throws FrameworkException.
   */
  public void commitSelectedRequirements(final Context _context, final String _modelId, final String _productId,
      final String[] _reqObjectIds) throws FrameworkException {
    try {
      ContextUtil.startTransaction(_context, true);
      Requirement requirement = null;
      DomainObject productObj = newInstance(_context, _productId);
      DomainObject modelObj = newInstance(_context, _modelId);
      String prodReqRel = ReqSchemaUtil.getProductRequirementRelationship(_context);

      // commit to Model
      DomainRelationship.connect(_context,
                           modelObj,
                           ReqSchemaUtil.getCommittedItemRelationship(_context),
                           true,
                           _reqObjectIds,
                           false);

      // commit to product
      String reqCommittedAtt = ReqSchemaUtil.getCommittedRequirementAttribute(_context);
      // Every new product-to-requirement link gets its committed attribute set to "Yes".
      String reqCommittedAttVal = "Yes";
      String reqObjId = "";
      DomainRelationship reqProdDomRel = null;
      // Requirements are connected to the product one at a time because each returned relationship
      // must be tagged with the attribute. A null entry throws at toString, and that aborts the
      // whole transaction.
      for (int itr1 = 0, numReqObjects = _reqObjectIds.length; itr1 < numReqObjects; itr1++) {
        reqObjId = _reqObjectIds[itr1].toString();
        DomainObject reqNameObj = new DomainObject(reqObjId);

        reqProdDomRel = DomainRelationship.connect(_context,
                                             productObj,
                                             prodReqRel,
                                             reqNameObj);
        reqProdDomRel.setAttributeValue(_context, reqCommittedAtt, reqCommittedAttVal);
      }

      DomainObject domRelship = new DomainObject();

      // remove property of committing on model to model object.
      for (int itr = 0, numReqObjects = _reqObjectIds.length; itr < numReqObjects; itr++) {
        // Removes the model's candidate item link to each requirement, so after commit the model
        // holds them only as committed items.
        DomainObject requirementObject = newInstance(_context, _reqObjectIds[itr]);
        RelationshipType relationshipType = new RelationshipType(ReqSchemaUtil.
            getCandidateItemRelationship(_context));
        modelObj.disconnect(_context, relationshipType, true, requirementObject);
      }

      // The model links, the product links and the candidate removals are committed together; with
      // an empty id array the loops do nothing.
      ContextUtil.commitTransaction(_context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(_context);
      throw new FrameworkException(e);
    }
  }

  public String getRelName(Context _context, String _parentId) throws FrameworkException {
    // Starts as an empty string, which is what the caller gets when there is no parent or no type
    // matches. create starts from null instead.
    String relName = "";
    try{
            if(_parentId != null && !"".equals(_parentId) && !"null".equals(_parentId))
            {
	          boolean fromConnect = true;
	          String objId = "";
	        	  objId = _parentId;
	          if(! ("").equalsIgnoreCase(_parentId))
	          {
	             // Side effect: this instance is left pointing at the parent after the call
	             // returns.
	             setId(objId);
	             StringList children = null;
	             StringList childrenListTypes = null;
	             boolean isExist=false;
	             String parentType = this.getInfo(_context,SELECT_TYPE);
	             StringList typeList = null;
	                 /**
	                  * Relation Construction
	                  */
	                 //Connect to Products object
	                 childrenListTypes = ProductLineUtil.getChildrenTypes(_context,ReqSchemaUtil.getProductsType(_context)) ;

	                 // Applies the same ordered checks as create, with the same last-match-wins
	                 // result and the same mix of case-insensitive and exact comparisons.
	                 int sizeList = childrenListTypes.size();
	                 for (int i = 0; i < sizeList; i++) {
	               	 String strType = (String)childrenListTypes.get(i);

	                    if(parentType.equalsIgnoreCase(strType))
	                    {
	                    	relName = ReqSchemaUtil.getProductRequirementRelationship(_context);
	                    }
	                 }

	                 //Connect to Features object
	                 childrenListTypes = ProductLineUtil.getChildrenTypes(_context,ReqSchemaUtil.getFeaturesType(_context)) ;
	                 sizeList = childrenListTypes.size();
	                 for (int i = 0; i < sizeList; i++) {
	               	 String strType = (String)childrenListTypes.get(i);

	                    if(parentType.equalsIgnoreCase(strType))
	                    {
	                    	relName=ReqSchemaUtil.getRequirementSatisfiedByRelationship(_context);
	                    }
	                 }
	                 // For Model type
	                 String modelType =	ReqSchemaUtil.getModelType(_context);
	                 if (parentType.equals(modelType))
	                	 relName=ReqSchemaUtil.getCandidateItemRelationship(_context);

	                 // For Sub type
	                 typeList = ProductLineUtil.getChildrenTypes(_context,ReqSchemaUtil.getRequirementType(_context)) ;
	                 typeList.add(ReqSchemaUtil.getRequirementType(_context));
	                 if (typeList.contains(parentType))
	                	 relName=ReqSchemaUtil.getSubRequirementRelationship(_context);
	          }
	       }
    }
    catch (Exception e) {
        throw new FrameworkException(e);
    }
    return relName;
}

  /**
   * This method gives Parent for HierarchicalChangeSupport Interface
   */
  public MapList getHierarchicalParent(Context context) throws MatrixException
  {
      MapList parentList = new MapList();
     try
     {
         // Parents are objects linked to this one over the specification structure relationship.
         String Specification_Structure = ReqSchemaUtil.getSpecStructureRelationship(context);
         StringList slObjectSelect = new StringList();
         slObjectSelect.addElement(SELECT_ID);
         slObjectSelect.addElement(SELECT_NAME);
         slObjectSelect.addElement(SELECT_TYPE);
         slObjectSelect.addElement(SELECT_OWNER);
         slObjectSelect.addElement(SELECT_REVISION);
         StringBuffer sbSelectable = new StringBuffer();
         // The revisionable flag of the current state is selected alongside id, name, type, owner
         // and revision.
         sbSelectable.append("current.revisionable");
         slObjectSelect.addElement(sbSelectable.toString());
         // The call uses type pattern "*", to direction only and one level, so it returns just the
         // direct objects on the other end of that relationship.
         return getRelatedObjects(
                 context,
                 Specification_Structure,
                 "*",
                 slObjectSelect,
                 null,
                 true,
                 false,
                 (short)1,
                 null,
                 null,
                 0);
     }
     catch(Exception e)
     {
         // Any failure, including in schema name lookup, surfaces as MatrixException as the
         // interface requires.
         throw new MatrixException(e);
     }
 }

  /**
   * This method gives the order for HierarchicalChangeSupport Interface
   */
  public int getOrderForOperation(String operationName) throws MatrixException
  {
      // Revise ranks 0 and Release 1; any other name, including null, gets 2. Calling equals on
      // the literal keeps a null name from throwing.
      if("Revise".equals(operationName))
          return 0;
      else if ("Release".equals(operationName))
          return 1;
      else
          return 2;
  }

}
