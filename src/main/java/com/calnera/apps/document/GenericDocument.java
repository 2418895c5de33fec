package com.calnera.apps.document;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * <code>GenericDocument</code> class represents the GenericDocument JPO
 * functionality for the AEF type.
 */
public class GenericDocument extends CommonDocument
{
	/**
	 * These schema names are resolved once, when the class loads. The fields are not final, so any
	 * later assignment changes them for every caller.
	 */
	public static String TYPE_GENERIC_DOCUMENT = PropertyUtil.getSchemaProperty("type_GenericDocument");
	public static String ATTRIBUTE_APPROVER = PropertyUtil.getSchemaProperty("attribute_Approver");
	public static String RELATIONSHIP_CLASSIFIED_ITEM = PropertyUtil.getSchemaProperty("relationship_ClassifiedItem");

	/**
	 * Constructs a new GenericDocument type object.
	 */
    public GenericDocument()
    {
        super();
    }

    /**
     * Constructs a new GenericDocument type object with given Matrix BusinessObject.
     * @param businessObject is a Matrix BusinessObject object.
     */
    public GenericDocument(BusinessObject businessObject) throws Exception
    {
        super(businessObject);
    }

    /**
     * Constructs a new GenericDocument type object with given Matrix objectId.
     * @param objectId is a String object representing a Matrix objectId.
     */
    public GenericDocument(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new GenericDocument type object with given Matrix DecoratedOid of objectId.
     * @param oid is a DecoratedOid representing a Matrix objectId.
     */
    public GenericDocument(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * The JPO name for which this  JPO will perform function on objects.
     */
    public static final String GENERIC_DOCUMENT_JPO = "emxGenericDocument";

    /**
     * <code>createAndConnect</code> API creates a GenericDocument and connects it to
     * the given parent object.
     *
     * @param context
     * @param type
     * @param name
     * @param revision
     * @param policy
     * @param vault
     * @param description
     * @param approver person assigned to approve the GenericDocument
     * @param attributes
     * @param relationship
     * @param parentId
     */
    public void createAndConnect(Context context, String type, String name, String revision, String policy, String vault, String description,
        String approver, Map attributes, String relationship, String parentId) throws Exception {
        String title = null;
    	// The transaction opens before any validation, so every failure below goes through the
    	// abort in the catch block, including a rejected type or approver.
    	ContextUtil.startTransaction(context, true);
        try
        {
            // A null type falls back to the generic document type. Any other type must derive from
            // it.
            if (type == null)
                type = TYPE_GENERIC_DOCUMENT;
            else if (!mxType.isOfParentType(context, type, TYPE_GENERIC_DOCUMENT))
            	throw new MatrixException("Type " + type + " is not a subtype of " + TYPE_GENERIC_DOCUMENT);

            Person person;
            // Any failure while resolving the approver is reported only as "Invalid Approver",
            // whatever its cause.
            try {
                String objectID = PersonUtil.getPersonObjectID(context, approver);
                person = new Person(objectID);
            }
            catch (Exception e) {
            	throw new MatrixException("Invalid Approver");
            }
            // One of the approver roles is enough. If the role list were empty, every approver
            // would be rejected.
            StringList roles = getRolesForApprovers(context);
            boolean hasRole = false;
            for (Iterator it = roles.iterator(); it.hasNext(); ) {
            	String role = (String) it.next();
            	if (person.hasRole(context, role)) {
            		hasRole = true;
            		break;
            	}
            }
            if (!hasRole)
            	throw new MatrixException("Approver Does not have " + FrameworkUtil.join(roles, ",") + " Role(s)");

            if (UIUtil.isNullOrEmpty(relationship))
                relationship = RELATIONSHIP_CLASSIFIED_ITEM;

            // When the caller passes a map, the Approver attribute is written into that same map,
            // so the caller sees it afterwards.
            if (attributes == null)
                attributes = new HashMap();
            // add the approver to the attributes
            attributes.put(ATTRIBUTE_APPROVER, approver);

            // The title is null when the attributes carry no title entry.
            title = (String) attributes.get(CommonDocument.SELECT_TITLE);

            DomainObject folder = null;
            // A null or empty parent id creates the document without a folder.
            if (!UIUtil.isNullOrEmpty(parentId)) {
                folder = new DomainObject(parentId);
            }
            // Vault is passed ahead of policy here, which is the reverse of this method's own
            // parameter order.
            super.createAndConnect(context, type, name, revision, vault, policy, description, title, null, folder, relationship, "true", attributes);
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex)
        {
        	// The original exception is rethrown after the abort, so callers see the real cause.
        	ContextUtil.abortTransaction(context);
            ex.printStackTrace();
            throw ex;
        }

    }

    /** Returns all persons assigned to the approver roles.
     * @param context
     * @return
     * @throws Exception
     */
    public static StringList getApprovers(Context context) throws Exception
    {
        final StringList approvers = new StringList();
        // A person who holds several approver roles is added once per role. No de-duplication is
        // done here.
        Iterator it = getRolesForApprovers(context).iterator();
        while (it.hasNext()) {
            String role = (String) it.next();
            approvers.addAll(PersonUtil.getPersonFromRole(context, role));
        }
        return approvers;
    }
    
    public static StringList getRolesForApprovers(Context context) {
    	StringList roleList = new StringList();
    	// These symbolic names are resolved on every call, and the returned list keeps this order.
    	String rolePropertyNames = "role_Reviewer,role_VPLMProjectLeader,role_VPLMProjectAdministrator";
    	Iterator it = FrameworkUtil.split(rolePropertyNames, ",").iterator();
    	while (it.hasNext()) {
    		String name = (String) it.next();
    		roleList.add(PropertyUtil.getSchemaProperty(name));
    	}
    	return roleList;
    }
}
