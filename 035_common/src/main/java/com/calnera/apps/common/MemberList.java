package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/*
 * MemberList class takes care of peculiarities of Member List. 
 */
public class MemberList extends DomainObject {

	/**
	 * These names are resolved from schema properties once, when the class loads.
	 */
	public static final String RELATIONSHIP_ASSIGNED_TO_SPECIFICATION_OFFICE = PropertyUtil
	        .getSchemaProperty("relationship_AssignedToSpecificationOffice");

	public static final String RELATIONSHIP_MEMBER_LIST = PropertyUtil
            .getSchemaProperty("relationship_MemberList");

	public static final String RELATIONSHIP_LIST_MEMBER = PropertyUtil
            .getSchemaProperty("relationship_ListMember");

	public static final String RELATIONSHIP_DISTRIBUTION_LIST = PropertyUtil
            .getSchemaProperty("relationship_DistributionList");

	public static final String TYPE_MEMBER_LIST = PropertyUtil
            .getSchemaProperty("type_MemberList");

	public static final String POLICY_MEMBER_LIST = PropertyUtil
            .getSchemaProperty("policy_MemberList");
    
    public static final String RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE    = 
    								PropertyUtil.getSchemaProperty("relationship_DefaultSpecificationOffice");
    
    public static final String RELATIONSHIP_DEFAULT_REGION  				= 
    								PropertyUtil.getSchemaProperty("relationship_DefaultRegion");
    
    public static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE			= 
    								PropertyUtil.getSchemaProperty("relationship_BusinessUnitEmployee");
    
    public static final String ROLE_SPECIFICATION_MANAGER   				= 
        							PropertyUtil.getSchemaProperty("role_SpecificationManager");
    
    public static final String ROLE_SPECIFICATION_OFFICE_MANAGER   			= 
									PropertyUtil.getSchemaProperty("role_SpecificationOfficeManager");

    public static final String SELECT_RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE_FROM_NAME = 
    	                            "to[" + RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE + "].from.name";
    public static final String SELECT_RELATIONSHIP_DEFAULT_REGION_FROM_NAME =
    								"to[" + RELATIONSHIP_DEFAULT_REGION + "].from.name";
    public static final String SELECT_RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE_FROM_NAME =
    								"to[" + RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE + "].from.name";

    // State
	public static final String STATE_MEMBER_LIST_ACTIVATED = PropertyUtil
            .getSchemaProperty("policy", POLICY_MEMBER_LIST, "state_Active");

	public static final String STATE_MEMBER_LIST_INACTIVATED = PropertyUtil
            .getSchemaProperty("policy", POLICY_MEMBER_LIST, "state_Inactive");

    /**
     * Holds the id of the last create or modify, which those methods return.
     */
    String objectId;

    /**
     * Constructor used to create MemberList object
     * 
     */
    public MemberList() {
        super();
    }

    /**
     * Constructor used to create MemberList object from a DecoratedOid object
     * 
     * @param oid -
     *            DecoratedOid object
     * @throws Exception
     */
    public MemberList(DecoratedOid oid) throws Exception {
        // Only the plain object id is taken from the decorated oid.
        super(oid.getOID());
    }

    /**
     * Constructor used to create MemberList object from MemberList's object id
     * 
     * @param objectId -
     *            MemberList's object id
     * @throws Exception
     */
    public MemberList(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Constructor used to create MemberList object from BusinessObject object
     * 
     * @param obj -
     *            BusinessObject object
     * @throws Exception
     */
    public MemberList(BusinessObject obj) throws Exception {
        super(obj);
    }

    /**
     * Clears all private member data fields.
     */
    @Override
	public void clear() throws FrameworkException {
        super.clear();
    }

    /**
     * This method creates the MemberList object under a given context, type,
     * name, revision, vault and policy, or with a generated name.
     * 
     * @param context -
     *            matrix context
     * @param type -
     *            MemberList type to be given
     * @param name -
     *            Member List name to be given
     * @param revision -
     *            MemberList revision
     * @param vault -
     *            MemberList vault
     * @param policy -
     *            MemberList policy
     * @param autoName -
     *            generate the name instead of creating with the given one
     * @param memberListHash -
     *            Member List attributes
     * @return String - the object id of the Member List
     * @exception Exception
     */
    public String create(Context context, String type, String name,
            String revision, String vault, String policy, boolean autoName,
            Hashtable memberListHash) throws Exception {

        try {
            // Everything below runs in one update transaction. Any failure aborts it and the
            // exception is rethrown unchanged.
            ContextUtil.startTransaction(context, true);
            // If autoName is true then generate name using business logic
            if (autoName) {
                // With autoName set, the type, name, revision, vault and policy arguments are not
                // used. The object is created through the autoname service with the Member List
                // type and policy, and this instance is bound to the result.
                setId(FrameworkUtil.autoName(context,
                        FrameworkUtil.getAliasForAdmin(context, "type",
                                TYPE_MEMBER_LIST, true), "-",
                        FrameworkUtil.getAliasForAdmin(context, "policy",
                                POLICY_MEMBER_LIST, true)));
            } else {
                try {
                    this.createObject(context, type, name, revision,
                            vault, policy);
                } catch (Exception ex) {
                	ContextUtil.abortTransaction(context);
                    throw ex;
                }
            }

            this.objectId = this.getObjectId(context);

            String sDescription = (String) memberListHash.get("Description");
            String sOwningBU = (String) memberListHash.get("OwningBU");
            // The map must hold "Scope": a missing value fails on the comparison below.
            // "Description", "OwningBU" and "CompanyId" may be absent.
            String sScope = (String) memberListHash.get("Scope");
            String sCompanyId = (String) memberListHash.get("CompanyId");

            this.setDescription(context, sDescription);

            RelationshipType relType = new RelationshipType(
                    RELATIONSHIP_MEMBER_LIST);
            // Enterprise lists are connected from the owning business unit when one is given and
            // not blank, otherwise from the company.
            if (sScope.equalsIgnoreCase("Enterprise")) {
                if (sOwningBU != null && !sOwningBU.trim().equals("")) {
                    addFromObject(context, relType, sOwningBU);
                } else {
                    addFromObject(context, relType, sCompanyId);
                }
            }
            // Personal lists are connected from the context user's Person object. Any other scope
            // leaves the list without a Member List connection.
            if (sScope.equalsIgnoreCase("Personal")) {
                String personId = PersonUtil.getPersonObjectID(context);
                addFromObject(context, relType, personId);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw ex;
        }
        return this.objectId;
    }

    /**
     * This method deletes an MemberList object under a given context and
     * objectIds.
     * 
     * @param context -
     *            matrix context
     * @param objectIds -
     *            String array of objectIds
     * @exception Exception
     */
    public void delete(Context context, String[] objectIds) throws Exception {
        try {
            // All deletions share one transaction. One refused list aborts the whole batch,
            // including lists already deleted earlier in the loop.
            ContextUtil.startTransaction(context, true);

            String objectId = null;
            StringList distributionIDList = new StringList();
            StringList distributionNameList = new StringList();

            // A null array is reported with a localized "no results" message. An empty array
            // deletes nothing and commits.
            if (objectIds == null) {
                String msgNoPartLists = i18nNow.getI18nString(
                        "emxComponents.MemberList.NoResults",
                        "emxComponentsStringResource", context.getLocale()
                                .toString());
                throw new Exception(msgNoPartLists);
            }

            // Now delete all Member Lists.
            // If a Member List is in Distribution List relationship,
            // inform user with error

            for (int i = 0; i < objectIds.length; i++) {
                objectId = objectIds[i];
                DomainObject memberListObj = DomainObject.newInstance(context,
                        objectId);

                String listName = memberListObj.getInfo(context, "name");
                String memberListOwner = memberListObj.getInfo(context, "owner");

                // A Member List used in a Distribution List can't be deleted
                if (memberListObj.hasRelatedObjects(context,
                        RELATIONSHIP_DISTRIBUTION_LIST, false)) {
                    String sMessage1 = "emxComponents.MemberList.DeleteErrorMsg";
                    String sMessage2 = "emxComponents.MemberList.DeleteErrorMsgPlus";
                    String stringResourceFile = "emxComponentsStringResource";
                    String sMessage = i18nNow.getI18nString(sMessage1,
                            stringResourceFile, context.getLocale().toString());
                    sMessage += " " + listName + ".";
                    sMessage += i18nNow.getI18nString(sMessage2,
                            stringResourceFile, context.getLocale().toString());

                    throw new Exception(sMessage);
                }

                // check if the current context user is the owner of this Member
                // List, if yes, then continue deleting, or else throw an
                // exception
                if (memberListOwner.equals(context.getUser()) == true) {
                    memberListObj.deleteObject(context);
                } else {
                    String msgPrefix = i18nNow.getI18nString(
                            "emxComponents.MemberList.DeleteErrorMsg",
                            "emxComponentsStringResource", context.getLocale()
                                    .toString());
                    msgPrefix = msgPrefix + " " + listName + ".";
                    throw new Exception(msgPrefix);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw ex;
        }
    }

    /**
     * This method makes an MemberList object as active under a given context
     * and objectIds.
     * 
     * @param context -
     *            matrix context
     * @param objectIds -
     *            String array of objectIds
     * @exception Exception
     */
    public void activate(Context context, String[] objectIds) throws Exception {

        // A null array does nothing and starts no transaction.
        if (objectIds != null) {
            try {
                ContextUtil.startTransaction(context, true);
                for (int i = 0; i < objectIds.length; i++) {
                    DomainObject memberListObject = new DomainObject(objectIds[i]);
                    String currentState = memberListObject.getInfo(context,
                            "current");
                    String listName = memberListObject.getInfo(context, "name");

                    // Check if the member list is already Active
                    if (currentState.equalsIgnoreCase("Active")) {
                        String errorMsg1 = "emxComponents.MemberList.AlreadyActive";
                        String errorMsg2 = " emxComponents.MemberList.AlreadyActivePlus";
                        String stringResourceFile = "emxComponentsStringResource";
                        String sMessage = i18nNow.getI18nString(errorMsg1,
                                stringResourceFile, context.getLocale()
                                        .toString());
                        sMessage += " " + listName + " ";
                        sMessage += i18nNow.getI18nString(errorMsg2,
                                stringResourceFile, context.getLocale()
                                        .toString());
                        throw new Exception(sMessage);
                    }

                    // change the State to Active
                    else if (currentState.equalsIgnoreCase("InActive")) {
                        memberListObject.setState(context, "Active");
                    }
                }
                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
            	ContextUtil.abortTransaction(context);
                throw ex;
            }
        }
    }

    /**
     * This method makes an MemberList object as inactive under a given context
     * and objectIds.
     * 
     * @param context -
     *            matrix context
     * @param objectIds -
     *            String array of objectIds
     * @exception Exception
     */
    public void inactivate(Context context, String[] objectIds)
            throws Exception {

        if (objectIds != null) {
            try {
                ContextUtil.startTransaction(context, true);
                for (int i = 0; i < objectIds.length; i++) {
                    DomainObject memberListObject = new DomainObject(objectIds[i]);
                    String currentState = memberListObject.getInfo(context,
                            "current");
                    String listName = memberListObject.getInfo(context, "name");

                    // Check if the member list is already inActive
                    if (currentState.equalsIgnoreCase("InActive")) {
                        String errorMsg1 = "emxComponents.MemberList.AlreadyInactive";
                        String errorMsg2 = " emxComponents.MemberList.AlreadyInactivePlus";
                        String stringResourceFile = "emxComponentsStringResource";
                        String sMessage = i18nNow.getI18nString(errorMsg1,
                                stringResourceFile, context.getLocale()
                                        .toString());
                        sMessage += listName + " ";
                        sMessage += i18nNow.getI18nString(errorMsg2,
                                stringResourceFile, context.getLocale()
                                        .toString());
                        throw new Exception(sMessage);
                    }

                    // change the State to InActive
                    else if (currentState.equalsIgnoreCase("Active")) {
                        memberListObject.setState(context, "InActive");
                    }
                }

                ContextUtil.commitTransaction(context);
            } catch (Exception ex) {
            	ContextUtil.abortTransaction(context);
                throw ex;
            }
        }
    }

    /**
     * This method removes members from a Member List passing the array of member
     * ids and member list id
     * 
     * @param context -
     *            matrix context
     * @param members -
     *            String list of Members
     * @param memberListId -
     *            String MemberListId
     * @exception Exception
     */
    public void removeMembers(Context context, String[] members,
            String memberListId) throws Exception {

        try {
            if (members != null) {

                ContextUtil.startTransaction(context, true);
                DomainObject memberObject = null;
                RelationshipType relType = new RelationshipType(
                        RELATIONSHIP_LIST_MEMBER);
                for (int i = 0; i < members.length; i++) {
                    memberObject = new DomainObject(members[i]);
                    // This instance is re-bound to memberListId on each pass. After the call it
                    // refers to that list, whatever it referred to before.
                    this.open(context);
                    this.setId(memberListId);
                    // Removes the List Member connection between the list and each given member.
                    this.disconnect(context, relType, true, memberObject);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw ex;
        }
    }

    /**
     * This method modifies the MemberList and related attributes under a given
     * context
     * 
     * @param context -
     *            matrix context
     * @param name -
     *            new name of the Member List
     * @param keepRevision -
     *            keep the current name instead of changing it
     * @param memberListHash -
     *            Member List attributes
     * @return String - the object id of the Member List
     * @exception Exception
     */
    public String modify(Context context, String name, boolean keepRevision,
            Hashtable memberListHash) throws Exception {

        try {
            ContextUtil.startTransaction(context, true);
            this.objectId = this.getObjectId(context);
            String sDescription = (String) memberListHash.get("Description");
            String sOwningBU = (String) memberListHash.get("OwningBU");
            String sScope = (String) memberListHash.get("Scope");
            String sCompanyId = (String) memberListHash.get("CompanyId");
            this.setDescription(context, sDescription);

            // Setting OwningBU

            RelationshipType relType = new RelationshipType(
                    RELATIONSHIP_MEMBER_LIST);
            // The existing Member List connection is removed before the scope rules below connect
            // the list again. This way a scope or owner change does not leave the old connection
            // behind.
            String relId = this.getInfo(context, "to[" + RELATIONSHIP_MEMBER_LIST + "].id");

            if (relId != null && !"".equals(relId)) {
                DomainRelationship.disconnect(context, relId);
            }

            // Same scope rules as in create: Enterprise goes to the business unit or the company,
            // Personal to the context user. Any other scope ends with no connection at all.
            if (sScope.equalsIgnoreCase("Enterprise")) {
                    if (sOwningBU != null && !sOwningBU.trim().equals("")) {
                        addFromObject(context, relType, sOwningBU);
                    } else {
                        addFromObject(context, relType, sCompanyId);
                    }
            } else if (sScope.equalsIgnoreCase("Personal")) {
                    String personId = PersonUtil.getPersonObjectID(context);
                    addFromObject(context, relType, personId);
            }

            // The name is changed only when keepRevision is false and the new name differs.
            // Otherwise the name argument is ignored.
            if (!keepRevision) {
                // Now Modify the name
                if (!this.getInfo(context, DomainConstants.SELECT_NAME).equals(
                        name)) {
                    String type = this.getInfo(context,
                            DomainConstants.SELECT_TYPE);
                    String revision = this.getInfo(context,
                            DomainConstants.SELECT_REVISION);
                    String policy = this.getInfo(context,
                            DomainConstants.SELECT_POLICY);
                    String vault = this.getInfo(context,
                            DomainConstants.SELECT_VAULT);
                    String newId = change(context, type, name, revision, vault,
                            policy);
                    // The id is re-read from the object returned by the change, so the returned id
                    // reflects the renamed object.
                    this
                            .objectId = (new DomainObject(newId))
                            .getInfo(context, DomainConstants.SELECT_ID);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
        	ContextUtil.abortTransaction(context);
            throw ex;
        }
        return this.objectId;
    }

    /**
     * Adds members through the emxMemberList JPO with no constructor arguments. Any exception is
     * printed to standard error and not rethrown, so the caller cannot tell whether members were
     * added.
     */
    public static void addMembersToMemberList(Context context, String sMemberListId, String memberType, String[] memberID ){
 		
		
 		Map paramMap = new HashMap();
		paramMap.put("sMemberListId", sMemberListId);
		paramMap.put("memberType",memberType);
		paramMap.put("memberID", memberID);

 		String methodName = "addMembersToMemberList";	
		try{
			JPO.invoke(context, "emxMemberList".trim(), null, methodName, JPO.packArgs(paramMap));			
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
