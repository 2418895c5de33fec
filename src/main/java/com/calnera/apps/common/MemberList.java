/*
 * Manages member-list business objects. It creates a list and links it to an owner chosen by
 * scope, deletes lists, and switches lists between the Active and InActive states. It also removes
 * members, modifies a list (including its scope link and name), and hands member additions to a
 * server-side program. Each method that changes data, apart from the member-adding helper, opens a
 * transaction with ContextUtil.startTransaction, aborts it in its catch block and rethrows the
 * exception. Schema names for types, relationships, policies and roles are resolved once, when the
 * class loads, through PropertyUtil. The create and modify methods read the keys Description,
 * OwningBU, Scope and CompanyId from the supplied hashtable.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * create, modify and removeMembers act on the object this instance is bound to. delete, activate
 * and inactivate work only on the ids they are given and ignore that binding.
 */
public class MemberList extends DomainObject
{
    public static final String RELATIONSHIP_ASSIGNED_TO_SPECIFICATION_OFFICE = PropertyUtil.getSchemaProperty("relationship_AssignedToSpecificationOffice");
    public static final String RELATIONSHIP_MEMBER_LIST = PropertyUtil.getSchemaProperty("relationship_MemberList");
    public static final String RELATIONSHIP_LIST_MEMBER = PropertyUtil.getSchemaProperty("relationship_ListMember");
    /**
     * Has no initializer here; it is assigned once, in the static block at the end of the class.
     */
    public static final String RELATIONSHIP_DISTRIBUTION_LIST;
    public static final String TYPE_MEMBER_LIST = PropertyUtil.getSchemaProperty("type_MemberList");
    public static final String POLICY_MEMBER_LIST = PropertyUtil.getSchemaProperty("policy_MemberList");
    public static final String RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE = PropertyUtil.getSchemaProperty("relationship_DefaultSpecificationOffice");
    public static final String RELATIONSHIP_DEFAULT_REGION = PropertyUtil.getSchemaProperty("relationship_DefaultRegion");
    public static final String RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE = PropertyUtil.getSchemaProperty("relationship_BusinessUnitEmployee");
    public static final String ROLE_SPECIFICATION_MANAGER;
    public static final String ROLE_SPECIFICATION_OFFICE_MANAGER;
    

    /**
     * Builds the select "to[<rel>].from.name", which reads the name of the object on the from side
     * of that relationship where it points to this object.
     */
    public static final String SELECT_RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE_FROM_NAME = 
        (new StringBuilder()).append("to[").append(RELATIONSHIP_DEFAULT_SPECIFICATION_OFFICE).append("].from.name").toString();
    public static final String SELECT_RELATIONSHIP_DEFAULT_REGION_FROM_NAME = 
        (new StringBuilder()).append("to[").append(RELATIONSHIP_DEFAULT_REGION).append("].from.name").toString();
    public static final String SELECT_RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE_FROM_NAME = 
        (new StringBuilder()).append("to[").append(RELATIONSHIP_BUSINESS_UNIT_EMPLOYEE).append("].from.name").toString();
    /**
     * Looks up these state names within the member list policy rather than globally.
     */
    public static final String STATE_MEMBER_LIST_ACTIVATED = PropertyUtil.getSchemaProperty("policy", POLICY_MEMBER_LIST, "state_Active");
    public static final String STATE_MEMBER_LIST_INACTIVATED = PropertyUtil.getSchemaProperty("policy", POLICY_MEMBER_LIST, "state_Inactive");
    /**
     * Holds the id that create and modify return. The local variable of the same name in delete
     * hides it.
     */
    String objectId;

    public MemberList() { }

    public MemberList(DecoratedOid oid) throws Exception { super(oid.getOID()); }
    public MemberList(String objectId) throws Exception { super(objectId); }
    public MemberList(BusinessObject mqlObject) throws Exception { super(mqlObject); }

    public void clear() throws FrameworkException { super.clear(); }

    /**
     * If autoNameSeries is true, the type, name, revision, vault and policy arguments are ignored.
     * The id instead comes from autoName, using the admin aliases for the member list type and
     * policy.
     */
    public String create(Context context, String type, String name, String revision, String vault, String policy, boolean autoNameSeries, Hashtable hashtable) throws Exception
    {
    	try {
	        ContextUtil.startTransaction(context,true);
	        if(autoNameSeries)
	        {
	            setId(FrameworkUtil.autoName(context, FrameworkUtil.getAliasForAdmin(context, "type", TYPE_MEMBER_LIST, true), "-", FrameworkUtil.getAliasForAdmin(context, "policy", POLICY_MEMBER_LIST, true)));
	        } else
	        {
	            try
	            {
	                createObject(context, type, name, revision, vault, policy);
	            }
	            catch(Exception e)
	            {
	                // A create failure aborts here and then, once rethrown, aborts again in the
	                // outer catch.
	                ContextUtil.abortTransaction(context);
	                throw e;
	            }
	        }
	        objectId = getObjectId(context);
	        String description = (String)hashtable.get("Description");
	        String owningBU = (String)hashtable.get("OwningBU");
	        // Scope must be present. A null value throws a NullPointerException at the
	        // equalsIgnoreCase test below, which aborts the transaction.
	        String scope = (String)hashtable.get("Scope");
	        String companyId = (String)hashtable.get("CompanyId");
	        setDescription(context, description);
	        RelationshipType relationshipType = new RelationshipType(RELATIONSHIP_MEMBER_LIST);
	        // Example: scope "enterprise" with owningBU "  " trims to empty, so the list is linked
	        // from companyId. With scope "Personal", it is linked from the current user's person
	        // object. Any other scope adds no Member List link.
	        if(scope.equalsIgnoreCase("Enterprise"))
	            if(owningBU != null && !owningBU.trim().equals(""))
	                addFromObject(context, relationshipType, owningBU);
	            else
	                addFromObject(context, relationshipType, companyId);
	        if(scope.equalsIgnoreCase("Personal"))
	            addFromObject(context, relationshipType, PersonUtil.getPersonObjectID(context));
	        ContextUtil.commitTransaction(context);
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
        return objectId;
    }

    /**
     * The whole loop runs inside one transaction. The first list that fails a check throws out of
     * the loop and reaches the abort in the catch block.
     */
    public void delete(Context context, String objectIds[])throws Exception
    {
    	try {
	        ContextUtil.startTransaction(context,true);
	        // A null array throws the localized NoResults message. An empty array commits without
	        // doing anything.
	        if(objectIds == null)
	        {
	            String errorMsg = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.MemberList.NoResults");
	            throw new Exception(errorMsg);
	        }
	        for(int i = 0; i < objectIds.length; i++)
	        {
	            String objectId = objectIds[i];
	            StringList selects1 = new StringList();
	            StringList dummyObjSelects = new StringList();
	            DomainObject domObj = DomainObject.newInstance(context, objectId);
	            String memberListName = domObj.getInfo(context, "name");
	            String memberListOwner = domObj.getInfo(context, "owner");
	            // A list with any Distribution List relationship is refused before the owner
	            // check. The message ends with the list name and the DeleteErrorMsgPlus text.
	            if(domObj.hasRelatedObjects(context, RELATIONSHIP_DISTRIBUTION_LIST, false))
	            {
	                String resourceBundle = "emxComponentsStringResource";
	                String errorMsg1 = EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.DeleteErrorMsg");
	                errorMsg1 = (new StringBuilder()).append(errorMsg1).append(" ").append(memberListName).append(".").toString();
	                errorMsg1 = (new StringBuilder()).append(errorMsg1).append(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.DeleteErrorMsgPlus")).toString();
	                throw new Exception(errorMsg1);
	            }
	            // Only the list's owner, compared exactly with the context user, may delete it.
	            // Anyone else gets DeleteErrorMsg followed by " <name>.".
	            if(memberListOwner.equals(context.getUser())) {
	                domObj.deleteObject(context);
	            } else
	            {
	                String errMsg = EnoviaResourceBundle.getProperty(context, "emxComponentsStringResource", context.getLocale(), "emxComponents.MemberList.DeleteErrorMsg");
	                errMsg = (new StringBuilder()).append(errMsg).append(" ").append(memberListName).append(".").toString();
	                throw new Exception(errMsg);
	            }
	        }
	        ContextUtil.commitTransaction(context);
    	}catch(Exception ex) {
    		ContextUtil.abortTransaction(context);
    		throw ex;
    	}
    }

    /**
     * A null array skips the transaction entirely and returns normally.
     */
    public void activate(Context context, String objectIds[])throws Exception
    {
    	try {
	    	if(objectIds != null) {
	            ContextUtil.startTransaction(context, true);
	            for(int i = 0; i < objectIds.length; i++)
	            {
	                DomainObject domObj = new DomainObject(objectIds[i]);
	                String memberListState = domObj.getInfo(context, "current");
	                String memberListName = domObj.getInfo(context, "name");
	                // States are compared case-insensitively. An already Active list throws, and
	                // that stops the whole batch. A list in a state other than Active or InActive
	                // is left unchanged and raises no error.
	                if(memberListState.equalsIgnoreCase("Active"))
	                {
	                    String resourceBundle = "emxComponentsStringResource";
	                    String errMsg = EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.AlreadyActive");
	                    errMsg = (new StringBuilder()).append(errMsg).append(" ").append(memberListName).append(" ").toString();
	                    errMsg = (new StringBuilder()).append(errMsg).append(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.AlreadyActivePlus")).toString();
	                    throw new Exception(errMsg);
	                }
	                if(memberListState.equalsIgnoreCase("InActive"))
	                    domObj.setState(context, "Active");
	            }
	            ContextUtil.commitTransaction(context);
	
	    	}
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
    }

    /**
     * Mirrors activate. Here the AlreadyInactive message is joined to the list name with no space
     * between them.
     */
    public void inactivate(Context context, String objectIds[])throws Exception
    {
    	try {
	    	if(objectIds != null) {
	            ContextUtil.startTransaction(context, true);
	            for(int i = 0; i < objectIds.length; i++)
	            {
	                DomainObject domObj = new DomainObject(objectIds[i]);
	                String memberListState = domObj.getInfo(context, "current");
	                String memberListName = domObj.getInfo(context, "name");
	                if(memberListState.equalsIgnoreCase("InActive"))
	                {
	                    String resourceBundle = "emxComponentsStringResource";
	                    String errMsg = EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.AlreadyInactive");
	                    // Example: list "Ops" produces "<AlreadyInactive text>Ops
	                    // <AlreadyInactivePlus text>".
	                    errMsg = (new StringBuilder()).append(errMsg).append(memberListName).append(" ").toString();
	                    errMsg = (new StringBuilder()).append(errMsg).append(EnoviaResourceBundle.getProperty(context, resourceBundle, context.getLocale(), "emxComponents.MemberList.AlreadyInactivePlus")).toString();
	                    throw new Exception(errMsg);
	                }
	                if(memberListState.equalsIgnoreCase("Active"))
	                    domObj.setState(context, "InActive");
	            }
	            ContextUtil.commitTransaction(context);
	
	    	}
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
    }

    public void removeMembers(Context context, String objectIds[], String memberListId)throws Exception
    {
    	try {
	        if(objectIds != null) {
	            ContextUtil.startTransaction(context, true);
	            // Each id in objectIds names a member, not a list. Every member is disconnected
	            // from the one list identified by memberListId.
	            RelationshipType relationshipType = new RelationshipType(RELATIONSHIP_LIST_MEMBER);
	            for(int i = 0; i < objectIds.length; i++)
	            {
	                DomainObject domObj = new DomainObject(objectIds[i]);
	                // Reopens and rebinds this instance to memberListId on every iteration, before
	                // it disconnects the List Member relationship to the current member.
	                open(context);
	                setId(memberListId);
	                disconnect(context, relationshipType, true, domObj);
	            }
	        }
            ContextUtil.commitTransaction(context);
    	} catch (Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
    }

    /**
     * Works on the object this instance is already bound to, so a bound constructor or setId must
     * come first.
     */
    public String modify(Context context, String name, boolean renameInProgress, Hashtable hashtable)throws Exception
    {
    	try {
	        ContextUtil.startTransaction(context,true);
	        // Reads the id before any rename. If a rename happens below, it is replaced with the
	        // new object's id.
	        objectId = getObjectId(context);
	        String description = (String)hashtable.get("Description");
	        setDescription(context, description);
	        String owningBU = (String)hashtable.get("OwningBU");
	        String scope = (String)hashtable.get("Scope");
	        String companyId = (String)hashtable.get("CompanyId");
	        RelationshipType relationshipType = new RelationshipType(RELATIONSHIP_MEMBER_LIST);
	        // The select "to[<Member List>].id" gives the id of the existing scope link. It is
	        // removed so the link can be rebuilt from the new Scope values.
	        String relId = getInfo(context, (new StringBuilder()).append("to[").append(RELATIONSHIP_MEMBER_LIST).append("].id").toString());
	  
	        // A null or empty id means there is no current link, so the disconnect is skipped.
	        if(relId != null && !"".equals(relId))
	            DomainRelationship.disconnect(context, relId);
	        // Uses the same Enterprise and Personal rules as create. Here the Personal test is an
	        // else-if, so it runs only when scope is not Enterprise.
	        if(scope.equalsIgnoreCase("Enterprise")) {
	            if(owningBU != null && !owningBU.trim().equals("")) {
	                addFromObject(context, relationshipType, owningBU);
	            } else {
	                addFromObject(context, relationshipType, companyId);
	            }
	        } else if(scope.equalsIgnoreCase("Personal")) {
	            addFromObject(context, relationshipType, PersonUtil.getPersonObjectID(context));
	        }
	        // Renames only when renameInProgress is false and the stored name differs. Example:
	        // the stored name is "Team A" and name is "Team B". change is then called with the
	        // current type, revision, vault and policy, and objectId takes the resulting object's
	        // id.
	        if(!renameInProgress && !getInfo(context, "name").equals(name)) {
	            String type = getInfo(context, "type");
	            String revision = getInfo(context, "revision");
	            String policy = getInfo(context, "policy");
	            String vault = getInfo(context, "vault");
	            String newOid = change(context, type, name, revision, vault, policy).getObjectId();
	            DomainObject doNew = new DomainObject(newOid);
	            objectId = doNew.getInfo(context, "id");
	        }
	        ContextUtil.commitTransaction(context);
    	}catch(Exception e) {
    		ContextUtil.abortTransaction(context);
    		throw e;
    	}
        return objectId;
    }
    
    /**
     * Packs sMemberListId, memberType and memberID into a map and invokes addMembersToMemberList
     * of the emxMemberList program. No constructor arguments are passed.
     */
    public static void addMembersToMemberList(Context context, String oidMemberList, String defaultMemberType, String[] objectIds)
    {
        Map programMap = new HashMap();
        programMap.put("sMemberListId", oidMemberList);
        programMap.put("memberType", defaultMemberType);
        programMap.put("memberID", objectIds);
        try {
            JPO.invoke(context, "emxMemberList", null, "addMembersToMemberList", JPO.packArgs(programMap));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Static initializers run in textual order. This block therefore runs after all the field
     * initializers above and assigns the three final fields declared without a value.
     */
    static 
    {
        RELATIONSHIP_DISTRIBUTION_LIST = PropertyUtil.getSchemaProperty("relationship_DistributionList");
        ROLE_SPECIFICATION_MANAGER = PropertyUtil.getSchemaProperty("role_SpecificationManager");
        ROLE_SPECIFICATION_OFFICE_MANAGER = PropertyUtil.getSchemaProperty("role_SpecificationOfficeManager");
    }
}
