/*
 * Server-side helpers for requirement objects: building requirements from form fields or
 * name/value attribute arrays, connecting objects, making requirement versions and moving
 * relationships onto them, revising, reading and writing per-user boolean preferences, choosing
 * icons, and resolving search hits to object ids. Instance methods work on this object itself:
 * createRequirementObject and createRequirementVersion create the business object first and then
 * read getId() or set attributes on it, so they need a fresh instance. Static methods take ids and
 * build their own DomainObject handles. Most writing methods start a transaction through
 * ContextUtil, commit at the end, and abort and rethrow on any exception.
 */
package com.calnera.apps.requirements;

import com.lanvebex.cv.query.search.CVSearch;
import com.lanvebex.federated_search.exceptions.FederatedSearchException;
import com.lanvebex.federated_search.search_utils.answer.JSONAnswer;
import com.lanvebex.federated_search.search_utils.answer.JSONHit;
import com.lanvebex.federated_search.search_utils.query.SearchQueryParam;
import com.lanvebex.requirements.ReqSchemaUtil;
import com.lanvebex.requirements.ReqServices;
import com.lanvebex.requirements.UnifiedAutonamingServices;
import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.mxAttr;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.apps.requirements.ui.UITableRichText;
import com.calnera.apps.requirements.webservices.Attribute;

import jakarta.servlet.http.HttpServletRequest;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Policy;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class RequirementsCommon extends DomainObject
{
	
	/**
	 * Separator that linkWithDecision uses to split its comma-separated list of decision ids.
	 */
	final static public String STR_COMMA = ",";
	/*
	 * Preference names
	 */
	public static String PREF_STRUCTURE_COMPARE_INC_PARAMETERS = "StructureCompareIncludeParameters";
	public static final String PREF_STRUCTURE_COMPARE_INC_SUB_REQ = "StructureCompareIncludeSubReq";
	public static final String PREF_STRUCTURE_COMPARE_INC_DERIVED_REQ = "StructureCompareIncludeDerivedReq";
	public static final String PREF_REPORT_REQ_TESTCASE_INC_SUB_REQ = "ReqTestCaseIncludeSubReq";
	public static final String PREF_REPORT_REQ_TESTCASE_INC_DERIVED_REQ = "ReqTestCaseIncludeDerivedReq";
	public static final String PREF_REPORT_REQ_FEATURE_INC_SUB_REQ = "ReqFeatureIncludeSubReq";
	public static final String PREF_REPORT_REQ_FEATURE_INC_DERIVED_REQ = "ReqFeatureIncludeDerivedReq";
	public static final String PREF_DELETE_CHILDREN_INC_SUB_REQ = "DeleteChildrenIncludeSubReq";
	public static final String PREF_DELETE_CHILDREN_INC_DERIVED_REQ = "DeleteChildrenIncludeDerivedReq";
	public static final String PREF_RESERVE_INC_DERIVED_REQ = "ReserveIncludeDerivedReq";
	public static final String PREF_RESERVE_INC_PARAM = "ReserveIncludeParam";
	public static final String PREF_RESERVE_INC_SUB_REQ = "ReserveIncludeSubReq";
	public static final String PREF_RFLP_INC_SUB_REQ = "RFLPIncludeSubReq";
	
	/**
   * Default constructor of the class
   *
   * @throws Exception
   *					if the operation fails.
   */
	public RequirementsCommon()throws Exception{}
	/**
	 * constructor
	 * @param id
	 * @throws Exception
	 */
	public RequirementsCommon(String id)throws Exception{
		// Binds this instance to the existing object with the given id, so instance methods act on
		// that object rather than creating one.
		super(id);
	}
	
	/**
	 * Constructor
	 * @param busObj
	 */
	public RequirementsCommon(BusinessObject busObj) 
	{
		super(busObj);
	}

	/**
	 * Constructor
	 * @param decoratedOid
	 * @throws Exception
	 */
	public RequirementsCommon(DecoratedOid decoratedOid) 
	throws Exception
	{
		// Only the plain object id is kept from the decorated id; nothing else from the wrapper is
		// passed on.
		super(decoratedOid.getOID());
	}
   

	/**
	 * Gets all active ProjectFolders
	 *
	 * @param context
	 * @throws Exception
	 */
	public static MapList getActiveProjectFolders ( Context context ) throws Exception {

		// Starts as an empty list, so callers get an empty MapList rather than null when the
		// person has no matching projects.
		MapList projectList = new MapList();
		try {

			// Type and relationship names are read from the schema helper at call time instead of
			// being hard-coded, so the traversal follows the deployed schema names.
			String sProjectType = ReqSchemaUtil.getProjectSpaceType(context);
			String sRelationshipPattern = ReqSchemaUtil.getMemberRelationship(context);
			 // object selects
			 StringList busselectList = new StringList(3);
			 busselectList.addElement("id");
			 busselectList.addElement("name");

			// expression build for Active state
			StringBuffer sObjWhereExp = new StringBuffer();			
			// Builds the object where clause that drops projects in the two excluded states,
			// giving the string ((current!= Complete) && (current!= Archieve)).
			sObjWhereExp.append("((");
			sObjWhereExp.append("current");
			sObjWhereExp.append("!= ");
			sObjWhereExp.append("Complete");
			sObjWhereExp.append(") && (");
			sObjWhereExp.append("current");
			sObjWhereExp.append("!= ");
			sObjWhereExp.append("Archieve");
			sObjWhereExp.append("))");

			// The traversal starts from the logged-in person's object, so the result depends on
			// who owns the context; it follows the member relationship in the to direction only,
			// selecting id and name.
			String personId = Person.getPerson(context).getId();
			DomainObject personObj = new DomainObject(personId.trim());

			// build the MapList for Project Folders
			projectList = personObj.getRelatedObjects(context,
		             sRelationshipPattern,         // relationship pattern
		             sProjectType,                 // object pattern
		             busselectList,                // object selects
		             null,                         // relationship selects
		             true,                         // to direction
		             false,                        // from direction
		             (short) 0,                    // recursion level
		             sObjWhereExp.toString(),      // object where clause
		             null);

		} catch (Exception ex) {

			// The stack trace is printed and the same exception is rethrown unchanged, so callers
			// still see the original failure.
			ex.printStackTrace();
			throw ex;
		}

		return projectList;
	}
   /**
    * This method creates a new Requirement object.
    *
    * @param context
    * @param formBean -
    */
    public String createRequirementObject(Context context, FormBean formBean) throws FrameworkException {

	    try {
		// License check runs before any form field is read; if it throws, the outer catch aborts a
		// transaction that has not started yet and wraps the error.
		ComponentsUtil.checkLicenseReserved(context,"ENO_RMF_TP");
		String sLinkStatusAtt = ReqSchemaUtil.getLinkStatusAttrubite(context);
		String ownerId = (String)formBean.getElementValue("txtRequirementOwnerId");
		String objId = (String) formBean.getElementValue("txtObjectId");
		String relName =  (String)formBean.getElementValue("relationship");
		String state = (String)formBean.getElementValue("lstRequirementStatus");
		String actual =(String) formBean.getElementValue("txtRequirementTargetSpecificationActual");

		String name = (String) formBean.getElementValue("txtRequirementName");
		String revision =(String) formBean.getElementValue("txtReqRevision");

		String requirementType = (String) formBean.getElementValue("txtReqActualType");
		String description =(String) formBean.getElementValue("txtRequirementDescription");
		String title =(String) formBean.getElementValue("txtTitle");
		String policy = (String) formBean.getElementValue("txtRequirementPolicy");
		String vault = (String) formBean.getElementValue("txtRequirementVault");

		String sDRId = (String) formBean.getElementValue("txtDRId");

		String priority = (String) formBean.getElementValue("lstRequirementPriority");
		String difficulty = (String) formBean.getElementValue("lstRequirementDifficulty");
		String customer = (String) formBean.getElementValue("txtRequirementCustomer");
		String classification = (String) formBean.getElementValue("lstRequirementClassification");
		String estimatedCost = (String) formBean.getElementValue("txtRequirementEstimatedCost");
		String estimatedCostUnit = (String) formBean.getElementValue("units_txtRequirementEstimatedCost");
		String userRequirementImportance = (String) formBean.getElementValue("txtUserRequirementImportance");
		String synopsis = (String) formBean.getElementValue("txtRequirementSynopsis");
		String notes = (String) formBean.getElementValue("txtRequirementNotes");
		String designatedUser = (String) formBean.getElementValue("txtDesignatedUser");
		String category = (String) formBean.getElementValue("txtReqCategory");
		String sRichTextContent = (String) formBean.getElementValue("txtContentData");
		String sRichText = (String) formBean.getElementValue("txtContentText");
		String sRichTextType = (String) formBean.getElementValue("txtContentType");
		String sDecisionActual = (String)formBean.getElementValue("txtDecisionActual");

		String sDecisionSelection = (String) formBean.getElementValue("txtDecisionSelection");
		// Holds the id of the relationship that connects the new object to its parent; it stays
		// empty unless a status was chosen and a parent connection exists, and is later handed to
		// linkWithDecision.
		String sLinkStatus = "";

        // Fourteen entries are always put into this map, so the isEmpty check further down never
        // skips setAttributeValues; empty form fields are stored as whatever the form returned.
        HashMap attributeMap = new HashMap();

        attributeMap.put (ReqSchemaUtil.getPriorityAttribute(context), priority);
        attributeMap.put (ReqSchemaUtil.getDifficultyAttribute(context), difficulty);
        attributeMap.put (ReqSchemaUtil.getSponsoringCustomerAttribute(context), customer);
        attributeMap.put (ReqSchemaUtil.getRequirementClassificationAttribute(context), classification);
        // Amount and unit are joined with one space, so an amount of 100 with unit USD is stored
        // as "100 USD".
        attributeMap.put (ReqSchemaUtil.getEstimatedCostAttribute(context), estimatedCost + " " + estimatedCostUnit);
	attributeMap.put (ReqSchemaUtil.getUserRequirementImportanceAttribute(context), userRequirementImportance);
        attributeMap.put (ReqSchemaUtil.getSynopsisAttribute(context), synopsis);
        attributeMap.put (ReqSchemaUtil.getNotesAttribute(context), notes);
	attributeMap.put (ReqSchemaUtil.getContentTextAttribute(context), sRichText);
	attributeMap.put (ReqSchemaUtil.getContentDataAttribute(context), sRichTextContent);
	attributeMap.put (ReqSchemaUtil.getContentTypeAttribute(context), sRichTextType);
	attributeMap.put (ReqSchemaUtil.getRequirementCategoryAttribute(context), category);
	attributeMap.put (ReqSchemaUtil.getDesignatedUserAttribute(context), designatedUser);
	attributeMap.put (ReqSchemaUtil.getTitleAttribute(context), title);

        //Query to get Schema property
        String relSign = PropertyUtil.getSchemaProperty(context, relName);

        // The literal string "null" counts as missing here, as it does for vault, name, objId and
        // description, since form values can arrive as that text.
        if (policy == null || "".equalsIgnoreCase(policy) || "null".equalsIgnoreCase(policy)) {
            policy = getDefaultPolicy(context, requirementType);
        }

        // With no revision given, the first value of the policy's major sequence is used, else the
        // first of its minor sequence; a policy with neither leaves revision empty.
        if (revision == null || revision.equals("")) {
            Policy policyObj = new Policy(policy);
            policyObj.open(context);
            if (policyObj.hasMajorSequence(context)) {
                revision = policyObj.getFirstInMajorSequence(context);
            } else if (policyObj.hasSequence(context)) {
                revision = policyObj.getFirstInMinorSequence(context);
            }
        }

        // Falls back to the vault of the current context.
        if (vault == null || "".equalsIgnoreCase(vault) || "null".equalsIgnoreCase(vault)) {
            vault = context.getVault().toString();
        }

        // Transaction starts only after the lookups above; everything from object creation to the
        // decision links is committed or aborted as one unit.
        ContextUtil.startTransaction(context, true);

        String newObjId;
        // When a parent object id is present, the new requirement is created and connected to it
        // in one call, using the relationship name resolved from the form's relationship symbolic
        // name.
        if (objId != null && !"".equalsIgnoreCase(objId) && !"null".equalsIgnoreCase(objId)) {
           DomainObject dobjSpecObj = newInstance(context, objId);

            if (name == null || "".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name)) {
                name = UnifiedAutonamingServices.autoname(context, requirementType);
            }
            // createAndConnect binds this instance to the new object, which is why getId() returns
            // the new id right after.
            createAndConnect(context, requirementType, name, revision, policy, vault,relSign,dobjSpecObj, true);
            newObjId = getId();

        } else {
            if (name == null || "".equalsIgnoreCase(name) || "null".equalsIgnoreCase(name)) {
                name = UnifiedAutonamingServices.autoname(context, requirementType);
            }
            // Without a parent the object is created unconnected, so the later link-status lookup
            // on to[relSign] finds no relationship.
            this.createObject(context, requirementType, name, revision, policy, vault);
            newObjId = getId();
        }

        // Attributes and description are set on this instance, that is the object just created,
        // not on the parent.
        if (!attributeMap.isEmpty()) {
            this.setAttributeValues(context, attributeMap);
        }
        if (description != null && !description.equals("") && !description.equals("null")) {
            this.setDescription(context, description);
        }

		// Owner is set even when the form left it empty or null; the value is passed through as
		// read.
		this.setOwner(context, ownerId);

	    // newObjId comes from getId() right after creation, so this guard only skips the follow-up
	    // steps if creation produced no id.
	    if (newObjId != null && !"".equals(newObjId) && !"null".equals(newObjId)) {

            DomainObject dObj = new DomainObject(newObjId);

	    // Optional design-responsibility parent: when an id is given, the new requirement is
	    // connected to it with the design responsibility relationship.
	    if (sDRId != null && !"".equalsIgnoreCase(sDRId) && !"null".equalsIgnoreCase(sDRId)) {
		RelationshipType relationshipType = new RelationshipType(RequirementsUtil
								.getDesignResponsibilityRelationship(context));
		boolean isNoWriteAccessOnBparent = false;
		DomainObject dObjParent = newInstance(context, sDRId);
		// The parent's fromconnect access is read as a "true"/"false" string; only "true" lets the
		// connect run under the caller's own context.
		String sAccess = dObjParent.getInfo(context, "current.access[fromconnect]");
		if (sAccess.equalsIgnoreCase("true")) {
		    isNoWriteAccessOnBparent = true;
		}
		// connect as super user when the current user may not connect from the parent
		if (!isNoWriteAccessOnBparent) {
		    ContextUtil.pushContext(context);
		}
		// The pop sits in finally so the pushed context is removed even when connect throws,
		// keeping push and pop balanced before the outer catch aborts the transaction.
		try {
		    connect(context, relationshipType, false, dObjParent);
		} finally {
		    if (!isNoWriteAccessOnBparent) {
		        ContextUtil.popContext(context);
		    }
		}
	    }

            // The chosen status is written as an attribute on the parent relationship, not on the
            // object; if the object has no to[relSign] connection, nothing is written.
            if (state != null && !"".equalsIgnoreCase(state) && !"null".equalsIgnoreCase(state)) {
              sLinkStatus=dObj.getInfo(context, "to["+relSign+"].id");
             if(sLinkStatus!=null && !"".equals(sLinkStatus) && !"null".equals(sLinkStatus)){
                 DomainRelationship.setAttributeValue(context,sLinkStatus,sLinkStatusAtt,state);
             }
            }
//          Added for saving the decision information.
	    linkWithDecision(context, sDecisionActual, sDecisionSelection, newObjId, sLinkStatus);
         }
	    // Commit happens only after the decision links, so a failure in any step leaves no partial
	    // requirement behind.
	    ContextUtil.commitTransaction(context);
        return newObjId;

	    } catch (Exception ex) {
		// Every failure, license errors included, is wrapped in a FrameworkException after the
		// abort.
		ContextUtil.abortTransaction(context);
		throw new FrameworkException(ex);
	    }
	}

  /**
     *
     * @param context
     * @param sDecisionActual
     * @param sDecisionSelection
     * @param sReqId
     * @param sRelId
     * @throws Exception
     */
    public static void linkWithDecision(Context context, String sDecisionActual,
										String sDecisionSelection, String sReqId, String sRelId)
								throws Exception {
        // Nothing happens when no decision ids were given, whatever the selection value is.
        if (sDecisionActual != null && !"".equalsIgnoreCase(sDecisionActual)
				&& !"null".equalsIgnoreCase(sDecisionActual)) {

			String arrDecision[] = null;
			// Example: "d1,d2" splits into two ids; the array has the same length as the list, and
			// empty tokens are not copied, so their slots stay null.
			StringList slDecision = FrameworkUtil.split(sDecisionActual, STR_COMMA);

			arrDecision = new String[slDecision.size()];

			for (int i = 0; i < slDecision.size(); i++) {
				if (!"".equals(slDecision.get(i))) {
					arrDecision[i] = (String) slDecision.get(i);
				}
			}

			// Selection "req" or "both" connects the requirement object to every decision in one
			// call with the decision relationship.
			if ("both".equalsIgnoreCase(sDecisionSelection)
					|| "req".equalsIgnoreCase(sDecisionSelection)) {
				DomainRelationship.connect(context,
								DomainObject.newInstance(context, sReqId), ReqSchemaUtil
										.getDecisionRelationship(context), false, arrDecision);
			}
			// Selection "rel" or "both" connects each decision to the relationship sRelId rather
			// than to an object, one MQL command per id; any other selection value, null included,
			// adds nothing here. With "d1,d2" and "both", two object connections and two
			// relationship connections are made.
			if ("both".equalsIgnoreCase(sDecisionSelection)
					|| "rel".equalsIgnoreCase(sDecisionSelection)) {
				for (int i = 0; i < slDecision.size(); i++) {
					if (!"".equals(slDecision.get(i))) {
						String sDecisionId = (String) slDecision.get(i);
						// The ids are passed as positional $1..$3 arguments, not concatenated into
						// the command text.
						MqlUtil.mqlCommand(context,
										"add connection $1 from $2 torel $3", new String[] {
														ReqSchemaUtil.getDecisionRelationship(context),
														sDecisionId, sRelId });
					}
				}
			}
		}
	}

	// Returns, per relationship id, whether a decision is connected to it ("true"/"false")
	public Map relConnectedToRel(Context context, String[] sRelIds) throws FrameworkException {

		// Each relationship id gets its own MQL print, so the cost grows with the array length;
		// the result maps each id to "true" or "false".
		try {
			Map newMap = new HashMap();
            String sValue = "";

			for (int i = 0; i < sRelIds.length; i++) {
				// Selects the ids of decision connections that point at this relationship, joined
				// by "|"; output with no such connection is empty.
				sValue = MqlUtil.mqlCommand(context,
								"print connection $1 select $2 dump $3", new String[] {
												sRelIds[i],
												"tomid["
														+ ReqSchemaUtil.getDecisionRelationship(context)
														+ "].id", "|" });
				// Any non-empty output, one id or several, maps to "true".
				if ("".equals(sValue))
					newMap.put(sRelIds[i], "false");
				else
					newMap.put(sRelIds[i], "true");

			}
			return newMap;

		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}
	}

	/**
	 * Despite its name, the ids given are relationship ids; the connections are removed in one
	 * transaction and the objects themselves stay. Returns true whenever no exception was thrown.
	 */
	public boolean removeObjects(Context context, String[] strarrObjectIds) throws FrameworkException {

		try {
			ContextUtil.startTransaction(context, true);
			DomainRelationship.disconnect(context, strarrObjectIds, false);
			ContextUtil.commitTransaction(context);
		} catch (Exception ex) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(ex);
		}
		return true;
	}

	/**
	 * Creates a new requirement version of reqId on this instance: same type, name and vault, the
	 * version policy, and a revision made from the original revision plus a numeric suffix;
	 * attributes and description are copied from frameID, which may differ from reqId.
	 */
	public DomainRelationship createRequirementVersion(Context context, String reqId, String frameID) throws Exception
    {
        DomainRelationship returnedRelId=null;

        DomainObject dobjObject = newInstance(context, reqId);
        String originalName = dobjObject.getInfo(context, "name");
        String originalType = dobjObject.getInfo(context, "type");
        String originalRevision = dobjObject.getInfo(context, "revision");

        String requirementVersionRelString = ReqSchemaUtil.getRequirementVersionRelationship(context);
        String requirementVersionPolicy=ReqSchemaUtil.getRequirementVersionPolicy(context);
        // Collects the versions already connected from reqId through the requirement version
        // relationship, one level deep, reading only their revisions.
        MapList requirementsMapList=dobjObject.getRelatedObjects(context,requirementVersionRelString,"*",
				new StringList("revision"),new StringList("id[connection]"),false,true,(short)1,null,null);
         int tempRevisionNumber;
        int maxRevisionNumber=0;

        // The suffix is the highest number after the last "-" among existing version revisions.
        // Example: versions "A-1" and "A-3" give 3, so the new revision is "A-4"; with no versions
        // it is "A-1". A suffix that is not a number makes parseInt throw before any transaction
        // starts.
        for(int count=0; count < requirementsMapList.size(); count++)
        {

            String revision = (String)((Map)requirementsMapList.get(count)).get("revision");

            String[] temp=revision.split("-");
            String tempRevision=temp[temp.length-1];
            tempRevisionNumber=Integer.parseInt(tempRevision);
            if(tempRevisionNumber>maxRevisionNumber)
            {
                maxRevisionNumber=tempRevisionNumber;
            }
        }

        maxRevisionNumber++;

        String newRevision=originalRevision+"-"+maxRevisionNumber;

        try
        {
            ContextUtil.startTransaction(context, true);
            // Create a new object.
            this.createObject(context, originalType, originalName, newRevision,requirementVersionPolicy,dobjObject.getInfo(context, "vault"));

            // Links the new version to reqId with the version relationship; the returned
            // relationship is what the method gives back.
            returnedRelId=this.addRelatedObject(context,new RelationshipType(requirementVersionRelString),true,reqId);
            // Attribute and description values come from frameID, so the version copies that
            // object's data, not necessarily the requirement's.
            DomainObject framObject = newInstance(context, frameID);
            //Roll up all the attribute values.
            Map attributeMap = framObject.getAttributeMap(context);
            // The copy is made inside the same transaction as creation, so a failing attribute
            // write also removes the new version.
            this.setAttributeValues(context,attributeMap);
            String desc = framObject.getInfo(context,"description");
            this.setDescription(context,desc);
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }

        return returnedRelId;
    }


    /**
     * This method will roll up the information to the
     * requirement version object depending on the condition.
     *
     * @param context user details context object.
     * @param option Options rollUpAll or rollUpContent.
     * @param requirementVersionObjectId Requirement Version Object Id.
     * @param requirementObjectId Requirement Object Id.
     * @param connectedRequirements connectedRequirements it will contain all the relationship ids
     *		  to which a requirement version has been connected.
     * @throws Exception
     *
     */
    public void rollUpRequirementVersionInfo(Context context, String option, String requirementVersionObjectId,
            String requirementObjectId, String connectedRequirements) throws Exception
    {
        // option selects what is copied from requirement to version before relationships are
        // moved; a value other than rollUpAll or rollUpContent copies nothing but still moves the
        // connections.
        DomainObject requirementVersionObj = newInstance(context, requirementVersionObjectId);
        DomainObject requirementObj = newInstance(context, requirementObjectId);

        // rollUpAll copies every attribute plus the description; rollUpContent copies only the
        // content data, type and text attributes. These copies run outside the transaction used
        // below.
        if(option.equals("rollUpAll"))
        {
            Map attributeMap = requirementObj.getAttributeMap(context);
            requirementVersionObj.setAttributeValues(context,attributeMap);
            String desc = requirementObj.getInfo(context,"description");
            requirementVersionObj.setDescription(context,desc);
        }
        else if(option.equals("rollUpContent"))
        {
            //from the requirement object
            String contentData = requirementObj.getAttributeValue(context,ReqSchemaUtil.getContentDataAttribute(context));
            String contentType = requirementObj.getAttributeValue(context,ReqSchemaUtil.getContentTypeAttribute(context));
            String contentText = requirementObj.getAttributeValue(context,ReqSchemaUtil.getContentTextAttribute(context));
            //set to the requirement version object
            requirementVersionObj.setAttributeValue(context,ReqSchemaUtil.getContentDataAttribute(context),contentData);
            requirementVersionObj.setAttributeValue(context,ReqSchemaUtil.getContentTypeAttribute(context),contentType);
            requirementVersionObj.setAttributeValue(context,ReqSchemaUtil.getContentTextAttribute(context),contentText);
        }

        // connectedRequirements is a comma-separated list of relationship ids to move from the
        // requirement onto the version; null or empty skips the move.
        if(connectedRequirements != null && connectedRequirements.length() >0)
        {
            String[] relIds = connectedRequirements.split(",");
            StringList objectSelects = new StringList();
            objectSelects.add("from.id[connection]");
            objectSelects.add("to.id[connection]");
            objectSelects.add("type[connection]");

            // Reads both ends and the type of every listed relationship; the loop assumes row i of
            // the result belongs to relIds[i].
            MapList relInfo = DomainRelationship.getInfo(context,relIds,objectSelects);
            if(!(relInfo.isEmpty()))
            {
                try
                {
                    // Each relationship is deleted and a new one of the same type is created in
                    // its place, so the new connections get new ids and only type and ends carry
                    // over.
                    ContextUtil.startTransaction(context, true);
                    String fromId = null;
                    String toId = null;
                    String relType = null;
                    RelationshipType relTypeObj = null;
                    for(int i=0; i<relInfo.size(); i++)
                    {
                        Map temp = (Map)relInfo.get(i);
                        fromId = (String)temp.get("from.id[connection]");
                        toId = (String)temp.get("to.id[connection]");
                        relType = (String)temp.get("type[connection]");
                        relTypeObj = new RelationshipType(relType);
                        // If the requirement was the from end, the version becomes the new from
                        // end; otherwise the version replaces the to end and the old from object
                        // is kept.
                        if(fromId.equals(requirementObjectId))
                        {
                            // Every relationship in the list is assumed to touch the requirement;
                            // one that does not is still rebuilt with the version as its to end.
                            DomainRelationship.disconnect(context,relIds[i]);
                            DomainRelationship.connect(context,requirementVersionObj,relTypeObj,DomainObject.newInstance(context,toId));
                        }
                        else
                        {
                            DomainRelationship.disconnect(context,relIds[i]);
                            DomainRelationship.connect(context,DomainObject.newInstance(context,fromId),relTypeObj,requirementVersionObj);
                        }

                    }
                    ContextUtil.commitTransaction(context);
                }
                catch(Exception ex)
                {
                    ContextUtil.abortTransaction(context);
                    throw ex;
                }

            }
        }

    }

  
	/**
   * This method Connects two specifications, features, or requirements.
   *
   * @param context
   * @param connectionFromObjectId
   * @param connectionToObjectId
   * @param connectionType -
   *
   * @return objectAddRowString -
   */
	public static String connectObjects(Context context, String connectionFromObjectId, String connectionToObjectId, String connectionType)
	throws Exception
	{
		// Defaults to the XML row form of the result.
		return connectObjects(context, connectionFromObjectId, connectionToObjectId, connectionType, true);
	}

    	/**
     * This method Connects two specifications, features, or requirements.
     *
     * @param context
     * @param connectionFromObjectId
     * @param connectionToObjectId
     * @param connectionType
     * @param parentRowIdPresent -
     *
     * @return objectAddRowString -
     */
	public static String connectObjects(
        Context context,
        String connectionFromObjectId,
        String connectionToObjectId,
        String connectionType,
        boolean parentRowIdPresent)
        throws Exception
	{
        // License check comes before any object handle is created, so an unlicensed call connects
        // nothing.
        ComponentsUtil.checkLicenseReserved(context,"ENO_RMF_TP");
        DomainObject dObjFrom = newInstance(context, connectionFromObjectId);
        DomainObject dObjTo = newInstance(context, connectionToObjectId);

        // connectionType is the relationship type name; the connection runs from the first id to
        // the second.
        DomainRelationship relid = DomainRelationship.connect(context, dObjFrom, connectionType, dObjTo);
        // The relationship is opened only to read its id; openRelationship reports whether this
        // call opened it, and that flag is passed back on close so an already open relationship is
        // left open.
        boolean needsDelete = relid.openRelationship(context);
        StringList selects = new StringList("id");
        StringList relInfo = (StringList) relid.getRelationshipData(context, selects).get("id");
        relid.closeRelationship(context, needsDelete);
	String strRetValue ="";

        // With a parent row the result is an item element for a structure table, for example <item
        // oid="to" relId="r" pid="from" />; otherwise only the new relationship id is returned.
        if(parentRowIdPresent){
            strRetValue = "<item " + "oid=\"" + connectionToObjectId + "\" " + "relId=\"" +
                (String) relInfo.elementAt(0) + "\" " + "pid=\"" + connectionFromObjectId + "\" " + "/>";
        }else{
            strRetValue = (String) relInfo.elementAt(0);
        }

        return strRetValue;
	}

	/**
	 * To create an object
	 * @param context
	 * @param objectId
	 * @param source
	 * @param attrs
	 * @param busName
	 * @param rType
	 * @param relAttrs
	 * @return
	 * @throws Exception
	 */
	public static String createObject(
	    Context context,
	    String objectId,
	    String source,
        Attribute[] attrs,
        String busName,
	    String rType,
        Attribute[] relAttrs)
	    throws Exception
	{
		String result = "";

		try
		{
            // Every step below, from creation to relationship attributes, is one transaction.
            ComponentsUtil.checkLicenseReserved(context,"ENO_RMF_TP");
			ContextUtil.startTransaction(context, true);

			String objectTypeName = "";
			String objectName = "";
			String objectRevision = "";
			String objectPolicy = "";
			String objectVault = "";
			String objectDesc = "";
			String objId = "";
			String owner="";
			// Parallel lists: index j of names and values always refers to the same non-reserved
			// attribute, filled in input order.
			Vector objectAttrNames = new Vector();
			Vector objectAttrValues = new Vector();
			int i = 0;
			int objectFlag = 0;
			// Entries whose names match the reserved keys set object properties; the last entry
			// wins for a repeated key, and every other entry is queued as an attribute to set
			// after creation.
			for (i = 0; i < attrs.length ; i++)
			{
				if (attrs[i].name.equals("Type"))
				{
					objectTypeName = attrs[i].value;
				}
				else if (attrs[i].name.equals("Name"))
				{
					objectName = attrs[i].value;
				}
				else if (attrs[i].name.equals("Revision"))
				{
					objectRevision = attrs[i].value;
				}
				else if (attrs[i].name.equals("Policy"))
				{
					objectPolicy = attrs[i].value;
				}
				else if (attrs[i].name.equals("Vault"))
				{
					objectVault = attrs[i].value;
				}
				else if (attrs[i].name.equals("Description"))
				{
					objectDesc = attrs[i].value;
				}
				else if (attrs[i].name.equals("TryAutoNameIfNotUnique"))
				{
					// accepted but not used
				}
				else if (attrs[i].name.equals("Objid"))
				{
					// A non-empty Objid switches the call to update mode: no object is created and
					// no relationship is added later.
					if(!attrs[i].value.equals(""))
					{
						objId = attrs[i].value;
						objectFlag = 1;
					}
				}
				else if (attrs[i].name.equals("Owner"))
				{
					owner = attrs[i].value;

				}
				else
				{
					//add this to list
					objectAttrNames.add(attrs[i].name);
					objectAttrValues.add(attrs[i].value);
				}
			}

			// Without an explicit policy, one is picked by substring of the type name in this
			// order; since Specification is tested before Requirement, a type named "Requirement
			// Specification" gets the specification policy. A type matching none keeps an empty
			// policy.
			if (objectPolicy.isEmpty())
			{
				if (objectTypeName.contains("Chapter"))
				{
					objectPolicy = ReqSchemaUtil.getChapterPolicy(context);
				}
				else if (objectTypeName.contains("Comment"))
				{
					objectPolicy = ReqSchemaUtil.getCommentPolicy(context);
				}
				else if (objectTypeName.contains("Specification"))
				{
					objectPolicy = ReqSchemaUtil.getRequirementSpecificationPolicy(context);
				}
				else if (objectTypeName.contains("Requirement"))
				{
					objectPolicy = ReqSchemaUtil.getRequirementPolicy(context);
				}
			}

			// Initialize the default value for revision and vault if none are present
			if (objectRevision == null || objectRevision.equals(""))
			{
				// Same default as in createRequirementObject: first major sequence value, else
				// first minor sequence value.
				Policy policyObj = new Policy (objectPolicy);
				policyObj.open (context);
				if(policyObj.hasMajorSequence(context))
					objectRevision = policyObj.getFirstInMajorSequence(context);
				else if(policyObj.hasSequence(context))
					objectRevision = policyObj.getFirstInMinorSequence(context);
			}

			// Defaults to the name of the context's vault.
			if (objectVault == null || objectVault.equals(""))
			{
				objectVault = context.getVault().getName();
			}

			DomainObject requirement;
			// Code to create as well as connect if object id is given.
			if(1 == objectFlag)
			{
				// In update mode the given id is used as is and its name is not read, so the
				// result ends with an empty name unless a Name entry was supplied.
				requirement = new DomainObject(objId);
			}
			// else create the object.
			else
			{
				requirement = new DomainObject();
				// A supplied name is used only when no object with that type, name, revision and
				// vault exists yet; a missing or already taken name falls through to autonaming.
				if(objectName != null && !objectName.equals("") && !(new BusinessObject(objectTypeName,objectName,objectRevision,objectVault).exists(context)))
				{
					requirement.createObject(context, objectTypeName, objectName, objectRevision, objectPolicy, objectVault);
				}
				else
				{
					//Call autoname to get the name.
					String newName = UnifiedAutonamingServices.createObjectWithAutoName(context,objectTypeName,objectPolicy,objectRevision,objectVault);
					// createObjectWithAutoName returns the id of the object it created, which is
					// why it is passed to setId and the real name is then read back.
					requirement.setId(newName);
					objectName =requirement.getInfo (context,"name");

				}
			}

			// setting of the object description
			if(objectDesc != null && !objectDesc.equals(""))
			{
				requirement.setDescription(context, objectDesc);
			}
			if(owner != null && !owner.equals(""))
			{
				requirement.setOwner(context,owner);
			}
			// for setting of object attributes.
			for (int j = 0; j < objectAttrNames.size(); j++)
			{
				String attr = (String) objectAttrNames.elementAt(j);
				String val = (String) objectAttrValues.elementAt(j);
				// Excel imports may route an attribute to a program configured per attribute
				// instead of a plain set.
				if(source.equals("Excel")){

					String excelAttr = attr;
					excelAttr = excelAttr.replace(" ", "_");
					// Spaces in the attribute name become underscores, so "Content Text" is looked
					// up as emxRequirements.ExcelCapture.Content_Text.Program.
					String key = "emxRequirements.ExcelCapture." + excelAttr + ".Program";
					String property = "";
					try
					{
						property = EnoviaResourceBundle.getProperty(context,key);
					} catch (FrameworkException e)
					{
						// never mind the exception, just go on and set the attribute
					}
					// An empty result or the key returned unchanged means no program is
					// configured, and the value is set directly.
					if (!property.equals("") && !property.equals(key))
					{
						String inputArgs[] = new String[3];
						inputArgs[0] = requirement.getId();
						inputArgs[1] = attr;
						inputArgs[2] = val;
						// The property must read program:method; the program method then gets the
						// object id, attribute name and value. A property without exactly one
						// colon sets nothing at all.
						String jpoDetails[] = property.split(":");
						if(jpoDetails.length== 2)
						{
							JPO.invoke(context, jpoDetails[0], null, jpoDetails[1], inputArgs, null);
						}
					}
					else{
						requirement.setAttributeValue(context, attr, val);
					}
				}else {
					// set only if value is in the choices range.
					// Rich text attributes should be accepted as long as they fit within the given limit
					StringList choices = mxAttr.getChoices(context, attr);
					// For attributes with a range, a value outside the choices is skipped without
					// an error, and the rest of the import goes on.
					if(choices != null)
					{
						if(choices.contains(val))
						{
							requirement.setAttributeValue(context, attr, val);
						}
					}
					else {
						// Only the Content Data attribute has a size limit, and only on one
						// database kind, found by checking the server name.
						if ("Content Data".equals(attr))
						{
							String dbServerName = UITableRichText.getDBServerName(context);
							boolean isOracleDB = (dbServerName.toLowerCase().indexOf("oracle") >= 0);
							// The limit is 4194304 characters, which is 4096 times 1024, so the
							// message can show both the actual size and the limit in the same
							// unit.
							if(isOracleDB && val.length() > 4194304)
							{
									// need to send the actual and the maximum size to be added to the message.
									String errorTemplate = EnoviaResourceBundle.getProperty(context,
											"emxRequirementsStringResource", context.getLocale(),
											"emxRequirements.SCE.Message.DataSizeError");
									// The resource text uses numbered placeholders; they are
									// turned into format specifiers for String.format. Example: a
									// value of 5000000 characters reports 4882.8 against the limit
									// 4096.
									errorTemplate = errorTemplate.replace("{0:0.0}", "%.1f");
									errorTemplate = errorTemplate.replace("{1:0}", "%d");
									// Throwing here aborts the whole transaction, including the
									// object already created above.
									throw new Exception(
											String.format(context.getLocale(), errorTemplate,
													val.length()*1.0/1024, (4096)));
							}
						}
						requirement.setAttributeValue(context, attr, val);
					}
				}
			}

			// Only newly created objects are connected; in update mode busName and rType are
			// ignored.
			if(0 == objectFlag)
			{
				if(busName != null && !busName.equals(""))
				{
						RelationshipType reln = new RelationshipType(rType);
						// busName is used as the id of the object to relate to, with rType as the
						// relationship type name.
						DomainRelationship relid = requirement.addRelatedObject(context, reln, true, busName);

						// Code for taking care of relationship's attribute
						if(relAttrs!=null) {
							for (i = 0; i < relAttrs.length ; i++)	{
								relid.setAttributeValue(context,relAttrs[i].name,relAttrs[i].value);
							}
						}

						// When the new connection is a specification structure relationship, the
						// specification's children are renumbered so the new object fits into
						// their sequence order.
						if(ReqSchemaUtil.getSpecStructureRelationship(context).equals(relid.getTypeName()))	{
							DomainObject requirementSpec=DomainObject.newInstance(context,busName);
							SpecificationStructure.normalizeSequenceOrder(context,requirementSpec);
						}
				}
			}
			// The result is built before commit, so a failed commit still throws instead of
			// returning it.
			result = requirement.getId () + "|"+objectName;
			ContextUtil.commitTransaction(context);
		}
		catch (Exception e)
		{
			// The null check guards the abort only; the original exception is rethrown unwrapped.
			if (context != null)
			{
				ContextUtil.abortTransaction(context);
			}
			throw e;
		}
		return result;
	}

	/**
	 * This method returns a boolean value of the preference given its name
	 * @param context
	 * @param preferenceName
	 * @return
	 * @throws FrameworkException
	 */
	public static boolean getBooleanPreference(Context context, String preferenceName) throws FrameworkException {
		// The preference is stored on the user's person admin object under "preference_RMT" plus
		// its name; for example ReserveIncludeParam is read from
		// preference_RMTReserveIncludeParam.
		String preferenceValue = PropertyUtil.getAdminProperty(context,
		"person", context.getUser(), "preference_RMT" + preferenceName);

		// An empty or missing user value falls back to the default in the properties under
		// emxRequirements.Preference.<name>.Default.
		if (preferenceValue == null || preferenceValue.equals("")){
			preferenceValue = EnoviaResourceBundle.getProperty(context, "emxRequirements.Preference."+preferenceName+".Default");
		}
		// Only "true", in any case, gives true; any other text, null included, gives false.
		return "true".equalsIgnoreCase(preferenceValue);
	}
	/**
	 *
	 * @param context
	 * @param preferenceName
	 * @param state
	 * @throws FrameworkException
	 */
	public static void setBooleanPreference(Context context, String preferenceName, boolean state) throws FrameworkException {
		// Writes "true" or "false", which getBooleanPreference reads back.
		PropertyUtil.setAdminProperty(context,"person", context.getUser(), "preference_RMT" + preferenceName, ""+state);
	}
	/**
	 *
	 * @param context
	 * @param preferenceName
	 * @param request
	 * @throws FrameworkException
	 */
	public static void setBooleanPreference(Context context, String preferenceName,HttpServletRequest request) throws FrameworkException {
		// Checkbox semantics: the request parameter of the same name must be "on" to store true;
		// an absent parameter stores false.
		setBooleanPreference(context,preferenceName,"on".equalsIgnoreCase(Request.getParameter(request,preferenceName)));
	}
	/**
	 *
	 * @param context
	 * @param requirementOrSpecObject
	 * @return
	 * @throws FrameworkException
	 */

	public static boolean isLastRevision(Context context, DomainObject requirementOrSpecObject) throws FrameworkException{
		boolean isLast = false;
	    // needPop becomes true only after the push succeeds, so the finally never pops a context
	    // that was not pushed.
	    boolean needPop = false;
		try {
	    	ContextUtil.pushContext(context);
	    	needPop = true;
	        // The last-revision lookup and the id comparison both run under the pushed context.
	        DomainObject lastObject = getLastRevision(context,requirementOrSpecObject);
	        String lastObjectID = lastObject.getId(context);
	        isLast = requirementOrSpecObject.getId(context).equals(lastObjectID);
	    } catch (Exception e) {
	        throw new FrameworkException(e);
	    } finally {
	    	if (needPop) {
	    		ContextUtil.popContext(context);
	    	}
	    }
	    return isLast;
	}

	/**
	 * The string is opened as an object id, not as a policy name, and the answer comes from that
	 * object's policy.
	 */
	public static boolean isMajorPolicy(Context context, String policy) throws MatrixException{
		DomainObject domainObject = DomainObject.newInstance(context, policy);
        return isMajorPolicy(context,domainObject);
	}

	/**
	 * A policy without a minor sequence counts as major, including one with no sequence at all.
	 */
	public static boolean isMajorPolicy(Context context, DomainObject requirementOrSpecObject) throws MatrixException{
		return !requirementOrSpecObject.getPolicy(context).hasMinorSequence(context);
	}
      /**
       * Convenience overload: opens the id and delegates to the DomainObject version.
       */
      public static DomainObject getLastRevision(Context context, String reqOrFeatureOrSpecId) throws FrameworkException{
        DomainObject domainObject = DomainObject.newInstance(context, reqOrFeatureOrSpecId);
        return getLastRevision(context,domainObject);

    }
    /*
     * Returns the last major revision of the requirement or specification/feature/etc.
     */
    public static DomainObject getLastRevision(Context context, DomainObject requirementOrSpecObject) throws FrameworkException{
        // Returns what the requirement services report as the last major revision, which may be
        // the given object itself.
        return ReqServices.getLastMajorRevision(context, requirementOrSpecObject);
    }
    /**
     * Opens the id and delegates to the DomainObject overload below.
     */
    public static BusinessObject revise(Context context, String objectId, boolean copyFiles) throws Exception{
        DomainObject domainObject = DomainObject.newInstance(context,objectId);
        return revise(context,domainObject,copyFiles);
    }
    public static BusinessObject revise(Context context, DomainObject domainObject, boolean copyFiles) throws Exception{
        // The new revision is made first; documents are copied onto the returned object
        // afterwards, outside any transaction opened here.
        BusinessObject ret = ReqServices.addRevision(context, domainObject.getObjectId(context), true);
            //If revision has checkedin files, copy them to the newly revised object
        copyReqSpecDocuments(context, domainObject, copyFiles, ret);
        return ret;
    }
    /**
     *
     * @param context
     * @param objToRevise
     * @param newRevString
     * @param description
     * @return
     * @throws MatrixException
     */
    public static BusinessObject revise(Context context, BusinessObject objToRevise, String newRevString, String description) throws MatrixException{
      	// Always copies document files along with the revision, using the caller's revision
      	// string; any failure is wrapped in a MatrixException.
      	DomainObject dObj= DomainObject.newInstance(context,objToRevise);
    	try
    	{
    		BusinessObject ret = ReqServices.addRevision(context, objToRevise.getObjectId(),null, newRevString, true);
			copyReqSpecDocuments(context, dObj, true, ret);
    		return ret;
    	}catch(Exception e)
    	{
    		throw new MatrixException(e);
    	}
    }
	/**
	 * @param context
	 * @param domainObject
	 * @param copyFiles
	 * @param ret
	 * @throws FrameworkException
	 * @throws Exception
	 * @throws MatrixException
	 */
	private static void copyReqSpecDocuments(Context context, DomainObject domainObject, boolean copyFiles, BusinessObject ret) throws FrameworkException, Exception, MatrixException {
		// Documents are copied only for objects of the software requirement specification kind;
		// other types are revised without copying.
		if (domainObject.isKindOf(context, PropertyUtil.getSchemaProperty(context, "type_SoftwareRequirementSpecification"))){
			// files are copied only when the specification is not a VC Document
			String cvdObjectAssociated= domainObject.getInfo(context,"interface.kindof[VC Document]");
            // A missing or non-"true" interface answer means the object is not a VC Document, and
            // only then are files copied.
            if((null == cvdObjectAssociated) || (!"true".equalsIgnoreCase(cvdObjectAssociated)))
            {
	            // The source id passed to copyDocumentFiles is the last major revision as found
	            // when this runs; copyFiles decides whether file contents are copied.
	            DomainObject parObject = getLastRevision(context,domainObject);
	            CommonDocument doc = new CommonDocument(domainObject);
	            doc.copyDocumentFiles(context,parObject.getObjectId(context),ret, copyFiles);
            }
		}
	}
   /* Returns the first revision of the given policy, or of the
    * object's policy when no policy is given.
    */
     public static String getDefaultRevision(Context context, DomainObject domainObject, String typename) throws FrameworkException {
        // Returns the first revision string of a policy, shaped by how many sequences the policy
        // has.
        String defaultRevString = "";
        try {
            // Despite its name, typename is treated as a policy name; only when it is null is the
            // object's own policy used.
            String policyName = typename;
            // The object is closed in finally only if this call opened it, so an object opened by
            // the caller stays open.
            if (typename == null){
                boolean needsDelete = domainObject.openObject(context);
                try {
                    policyName = domainObject.getPolicy(context).getName();
                } finally {
                    domainObject.closeObject(context, needsDelete);
                }
            }
            Policy p = new Policy(policyName);
            p.open(context);

            String deliminator = "";
            String majorRev = "";
            String minorRev = "";

            // if policy is double sequence use both majorRev and minorRev
            // else if the single policy only exists, one of them should be present
            if ( p.hasMinorSequence(context) && p.hasMajorSequence(context) ){
                // A policy with both sequences yields major, delimiter and minor joined; with no
                // delimiter defined, "-" is used, so first values A and 1 give "A-1".
                if (p.delimiter(context) == null ) {
                    deliminator = "-";
                } else{
                    deliminator = p.delimiter(context);
                }

                majorRev = p.getFirstInMajorSequence();
                minorRev = p.getFirstInMinorSequence();

                // A policy with only a minor sequence yields its first minor value; any other
                // policy yields its first major value.
                defaultRevString = majorRev + deliminator + minorRev;
            } else if (p.hasMinorSequence() ) {
                defaultRevString = p.getFirstInMinorSequence();
            } else {
                defaultRevString = p.getFirstInMajorSequence();
            }
            // The policy is closed only on the success path; on an exception the error is wrapped
            // and returned to the caller.
            p.close(context);
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
        return defaultRevString;
    }

    /**
    *
    * update Latest version
    * @param context
    * @param reqOrFeatureID
    * @param packetMap
    * @returns boolean isLatestVersion
    * @throws FrameworkException
    */

	public boolean updateRevision(Context context, String reqOrFeatureID, Map packetMap) throws FrameworkException{
		// True when at least one of the given objects already is its own latest revision; entries
		// that are not latest never reset it.
		boolean isLatestVersion = false;
		try {
			// packetMap must hold parallel arrays under RelId and ObjId: relId[i] is the
			// candidate-item relationship that points to objId[i].
			String[] relId = (String [])packetMap.get("RelId");
			String[]	objId = (String [])packetMap.get("ObjId");
			DomainObject domainObject = new DomainObject();
			 DomainObject lastMajorRevObject = new DomainObject();
			String relType = null;
			RelationshipType relationshipType = new RelationshipType(ProductLineConstants.RELATIONSHIP_CANDIDATE_ITEM);
			DomainObject domObject = DomainObject.newInstance(context,reqOrFeatureID);
			MapList relatedReqObjects=new MapList();
		     StringList	objectSelects = new StringList("id");
			 // Gathers the ids of candidate items connected from reqOrFeatureID, one level deep,
			 // so duplicates can be detected below.
			 relatedReqObjects = domObject.getRelatedObjects(context,
					ProductLineConstants.RELATIONSHIP_CANDIDATE_ITEM,
								"*",
								objectSelects,
								null,
								false,
								true,
								(short)1,
								"","");
				String objectId = "";
				StringList objectIdList= new StringList();
				// objectIdList grows as relationships are moved, so later entries in the same call
				// see the latest revisions already attached.
				for(int i =0;i<relatedReqObjects.size();i++)
				{
					objectId = (String)((Map)relatedReqObjects.get(i)).get("id");
					objectIdList.addElement(objectId);
				}
			// For each object: if its latest revision is already a candidate item, its own
			// connection is removed; if not, the existing relationship is redirected to the latest
			// revision. Example: objects B1 and B2 are both older revisions of B3, and B3 is not
			// connected: B1's relationship moves to B3, then B2's is removed.
			for(int i = 0; i < objId.length ; i ++)
			{
				domainObject = new DomainObject(objId[i]);
				//lastMajorRevObject is latest version
				 lastMajorRevObject = RequirementsCommon.getLastRevision(context,domainObject);
				String	latestVersionId = lastMajorRevObject.getObjectId();
				 DomainObject latestObject= new DomainObject(latestVersionId);
				// Removes the candidate-item connection between this object and reqOrFeatureID.
				if(!latestVersionId.equals(objId[i]) && objectIdList.contains(latestVersionId))
				{
					domainObject.disconnect(context,relationshipType,false,domObject);
				}
				else if(!latestVersionId.equals(objId[i]) && !objectIdList.contains(latestVersionId))
				{
				 // Keeps the relationship and its attributes, changing only its to end to the
				 // latest revision.
				 DomainRelationship.setToObject(context,relId[i],latestObject);
				 objectIdList.add(latestVersionId);
				}
				else if(latestVersionId.equals(objId[i]))
				{
					// Nothing is changed for an entry that already is the latest revision.
					isLatestVersion = true;

				}

			}
		} catch (Exception e) {
			 throw new FrameworkException(e);
		}
	return isLatestVersion;
	}
	 /**
     * Returns the range values of the given attribute
     *
     * @param context
     * @param attributeName
     * @return StringList object containing values of the passed attribute
     * @throws Exception if the operation fails
     */
	public static StringList getAttributeRange(Context context, String attributeName) throws Exception
	{
		// The attribute type is opened only to read its range choices and is closed before
		// returning; the open and close happen outside any transaction.
		AttributeType attType = new AttributeType(attributeName);

		//open attribute
		attType.open(context);

		//get attribute range values
		StringList attList = (StringList)attType.getChoices();

		// close attribute
		attType.close(context);

		return attList;
	}

    /**
     * this method returns the icon for a type, taking the
     * relationship into account for requirements.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param iconType the name of the type
     * @param typeName the name of the relationship, may be null
     * @return String path of the icon.
     */
    public static String getIconForType(Context context,String iconType, String typeName ) {

		// Unknown types get an empty path, so callers must handle "".
		String iconFileName ="";

        // The specification type is matched by its literal name, while the other types are
        // compared with names from the schema helper.
        if ("Requirement Specification".equals(iconType)) {
            iconFileName = "images/iconReqTypeRequirementSpecification.png";
        } else if (ReqSchemaUtil.getCommentType(context).equals(iconType)) {
            iconFileName = "images/iconReqTypeComment.png";
        } else if (ReqSchemaUtil.getChapterType(context).equals(iconType)){
            iconFileName = "images/iconReqTypeChapter.png";
        } else if (ReqSchemaUtil.getRequirementType(context).equals(iconType)) {

            // For requirements the icon depends on the relationship that reached them:
            // specification structure gives the plain icon, sub requirement its own icon, and any
            // other relationship name the derived icon.
            if (typeName != null) {
                if (typeName.equals(ReqSchemaUtil.getSpecStructureRelationship(context))) {
                    iconFileName = "images/iconReqTypeRequirement.png";
                } else if ( typeName.equals(ReqSchemaUtil.getSubRequirementRelationship(context)) ){
                    iconFileName = "images/iconReqTypeSubRequirement.png";
                } else {
                    // Every relationship other than the two above, including unrelated ones, gets
                    // the derived requirement icon.
                    iconFileName = "images/iconReqTypeDerivedRequirement.png";
                }
            } else {
                 iconFileName = "images/iconReqTypeRequirement.png";
            }
		} else if (ReqSchemaUtil.getTestCaseType(context).equals(iconType)){
            iconFileName = "images/iconPlcTypeTestCase.png";
        }

        // Test cases use the shared icon under images, not a requirement-specific one.
        return iconFileName;

    }

    /**
     * objectID here is a root kind, Functional, Logical or Physical in any case, not an object id;
     * each kind calls its own method of the traceability program.
     */
    public static MapList getVPLMFRoots(Context context, String objectID,String[] objectSelects) throws MatrixException{

		// Only the Functional call passes these two constructor arguments; the other kinds pass
		// none.
		String method[] = new String[2];
		MapList vplmfRoots = new MapList();
		// Any other value throws a MatrixException instead of returning an empty list.
		if (objectID.equalsIgnoreCase("Functional")) {
			method[0] = "JPO Constructor argument0";
			method[1] = "JPO Constructor argument2";
			vplmfRoots = (MapList) JPO.invoke(context, "emxVPLMTraceabilityReport", method,
							"getVPLMFunctionalRoots", objectSelects, MapList.class);
		} else if (objectID.equalsIgnoreCase("Logical")) {
			vplmfRoots = (MapList) JPO.invoke(context, "emxVPLMTraceabilityReport", null,
							"getVPLMLogicalRoots", objectSelects, MapList.class);
		}else if (objectID.equalsIgnoreCase("Physical")) {
			vplmfRoots = (MapList) JPO.invoke(context, "emxVPLMTraceabilityReport", null,
							"getVPLMPhysicalRoots", objectSelects, MapList.class);
		} else {
			throw new MatrixException("Non existing type");
		}

		return vplmfRoots;
	}
    
    /**
     * Depth-first search through the expanded tree: every map whose id matches, in any case, is
     * added as a trimmed copy with id, level and relationship id, so one object reached by several
     * paths adds one row per path.
     */
    private static void findIdinMap(Context ctx, String id, MapList list, MapList result){
		for (Iterator iter = list.iterator();iter.hasNext();){
			Map currMap = (Map)iter.next();
			String currId = (String)currMap.get("id");
			if (id.equalsIgnoreCase(currId)){
				String level = (String)currMap.get("level");
				String idRow = (String)currMap.get("id[connection]");
				Map tempMap = new HashMap();
				tempMap.put("id", currId);
				tempMap.put("level", level);
				tempMap.put("id[connection]", idRow);
				result.add(tempMap);
			}
			// Nested children lists are searched after the current row, so rows from deeper levels
			// are added after their parents.
			MapList children = (MapList) currMap.get("children");
			if (children != null) {
				findIdinMap(ctx, id, children, result);
			}
		}
	}

    /**
     * Rows come out grouped by the order of ids in the list, then the whole result is sorted by
     * level.
     */
    public static MapList getOrderedObjectMaps(Context ctx, StringList list,
                    String orderDirection, MapList expandProjectNewResult) {
		MapList newOrderedResult = new MapList();

		// The caller's list is consumed: every id is removed from it while searching, so it is
		// empty afterwards.
		while (!list.isEmpty()) {
			String tempId = (String) list.remove(0);
			findIdinMap(ctx, tempId, expandProjectNewResult, newOrderedResult);
		}

		// Levels are compared as strings, so "10" sorts before "2" in ascending order.
		newOrderedResult.sort("level", orderDirection, "string");
		return newOrderedResult;
	}
   
    /**
     * Returns the id of relationship associated with the latest major version
     *
     * @param context the eMatrix <code>Context</code> object
     * @param relID - the id of the relationship from the revised object
     * @return the rel id of the relationship associated with the latest major version
     * @throws MatrixException if the operation fails
     */
      	public static String getLatestRevisionRelId(Context context, String relID)throws MatrixException {
		
	
    	// Returns relID unchanged unless a matching connection from the last revision of the from
    	// object is found.
    	String typeName="";
    	
    	// Reads both end ids and the type of the given relationship, then closes it before the
    	// lookup.
    	DomainRelationship relObj=DomainRelationship.newInstance(context,relID);
		relObj.open(context);
		String fromID=	relObj.getFrom().getObjectId();
		String toID=relObj.getTo().getObjectId();
		typeName=relObj.getTypeName();
		relObj.close(context);
		
		// The from object is replaced by its last major revision, while the to end stays the same.
		DomainObject parRevision=getLastRevision(context,fromID);
		parRevision.open(context);
		String parentRevisionId=parRevision.getObjectId();
		parRevision.close(context);
		// Searches for a connection of the same type from that last revision to the same to
		// object.
		String whereExpression = "from.id=="+parentRevisionId+" && to.id=="+toID;		
		String relid=relID;
		MQLCommand mql=new	MQLCommand();
		// The query runs first only to check that the command succeeds, and runs again through
		// MqlUtil to read its output; a failing query leaves relID as the result.
		if(mql.executeCommand(context,"query connection type $1 where $2 select $3 dump $4;",new String[]{typeName,whereExpression,"id","|"}))
		{
		String strResult=MqlUtil.mqlCommand(context,"query connection type $1 where $2 select $3 dump $4;",new String[]{typeName,whereExpression,"id","|"});
		// The id is taken as the second "|"-separated field of the dump output; with several
		// matches only that first id is used.
		if((null!=strResult)&&(!strResult.isEmpty()))
			relid=strResult.split("[|]")[1];
		}
		  
		return relid;
    }
    
    /**
     * Searches the federated index for up to nbResults objects of the given type and returns their
     * object ids and read access; an IOException during the search returns null instead of a list.
     */
    public static MapList cvFetchData(Context context, int nbResults, String type)
    {
        MapList mapList = new MapList();
        try
        {
            // Quotes wrap the taxonomy path, so type Requirement builds the query
            // flattenedtaxonomies:"types/Requirement".
            String quote = "\"";

            // use following FederatedSearch library class
			CVSearch cvSearch = new CVSearch(context);
            SearchQueryParam queryParam = new SearchQueryParam();

            // set the Locale - example fr,en_US,de,it
            queryParam.setLocale(context.getLocale().toString());

            // set the tenant
            queryParam.setTenant(context.getTenant());

            // do nothing to have all attributes
            queryParam.setSelectFile(new ArrayList());
            // set number of results
            queryParam.setNresults(nbResults);
            // set the label
            queryParam.setLabel("3DSpace" + Math.random());
            // set the query
            String query ="";

            // The type string is inserted as is, with no escaping.
            query = "flattenedtaxonomies:" + quote + "types/"+type+ quote;
            	System.out.println(query);
            queryParam.setQuery(query);

          //call launch search method
            JSONAnswer answer;
            try {
                // The search label includes a random number, so each call sends a different label.
                answer = cvSearch.run(queryParam);
                System.out.println(answer);
                 // answer.results contains the list of hits
                if (answer.results != null ){
                 // A null or empty answer leaves the list empty, which the conversion below turns
                 // into an empty lookup.
                 if(answer.results.size() > 0 ){
                   for (int i = 0; i < answer.results.size(); i++) {
                     JSONHit hit = (JSONHit) answer.results.get(i);
                     // create the map and add it to mapList
                     Map map = new HashMap();
                      // Only the resourceid attribute is kept, stored as physicalid with its first
                      // value; a hit without it still adds a map, just without that key.
                      for (int j = 0; j < hit.attributes.size(); j++)
                      {
                        JSONHit.HitAttribute attr = (JSONHit.HitAttribute) hit.attributes.get(j);
                        if("resourceid".equalsIgnoreCase(attr.name))
                        	map.put("physicalid", (String)attr.value.get(0));
                      }
                     mapList.add(map);

                 }
                 }
                }
            }
            catch(IOException e)
            {
                 e.printStackTrace();
                 // Returns null here, unlike the FederatedSearchException path below, which still
                 // converts whatever hits were already collected.
                 return null;
            }
        }
        catch(FederatedSearchException e)
        {
            e.printStackTrace();
        }

        // Hits are turned into object rows in one batched lookup.
        return convertPhysicalIdToObjectID(context,mapList);


    }
    /**
     * Turns maps holding physicalid into rows with id and current.access[read], fetched for all
     * ids in one call.
     */
    public static MapList convertPhysicalIdToObjectID(Context context,MapList mapList) {
		// The array follows the list order, so row i of the lookup refers to map i; a map without
		// physicalid leaves a null at its index.
		String[] physicalIds = new String[mapList.size()];
		MapList objects = new MapList();
		for (int i = 0; i < mapList.size(); i++) {
			Map map = (Map)mapList.get(i);
			physicalIds[i] = (String)map.get("physicalid");
		}
		StringList objectSelects = new StringList();
		objectSelects.add("id");
		objectSelects.add("current.access[read]");
		// On a FrameworkException the stack trace is printed and an empty MapList is returned
		// instead of throwing.
		try {
			objects = DomainObject.getInfo(context, physicalIds, objectSelects);
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
		return objects;
	}
}
