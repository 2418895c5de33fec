/*
 * Wraps requirement group objects. It deletes a group together with its sub-group tree, moves a
 * group under a new parent, and links or unlinks specifications. Groups nest through the sub
 * requirement group relationship, and specifications hang off a group through the group content
 * relationship. Static helpers tell whether raw or pipe-delimited ids refer to requirement group
 * objects by reading their type.
 */
package com.calnera.apps.requirements;

import com.lanvebex.requirements.ReqSchemaUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.security.InvalidParameterException;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>RequirementGroup</code> class represents the Requirement Group type
 * in the MyPLM system.
 *
 */
public class RequirementGroup extends DomainObject {

	private static final long serialVersionUID = 1L;

	/**
     * Constructs a new RequirementGroup object.
     *
     * @throws Exception if the operation fails
     */
    public RequirementGroup() throws Exception {
        super();
 }

    /**
     * Constructs a new RequirementGroup object from the given requirement object Id.
     *
     * @param objectId
     *            the requirement objectId
     * @throws Exception if the operation fails
     */
    public RequirementGroup(String objectId) throws Exception {
        super(objectId);
    }

    /**
     * Deletes the current Requirement Group with all Sub Requirement Groups.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @throws Exception if operation fails
     */
    public void deleteGroupWithSubGroups(Context context) throws Exception {

        // Get the Sub Groups and delete them
        StringList selects = new StringList();
        // Only ids are needed, since each found sub group is deleted by id.
        selects.addElement(SELECT_ID);
        // Follows the sub requirement group relationship in the from direction only, keeping
        // objects of the requirement group type.
        MapList subGroups = getRelatedObjects(
        		context,
            ReqSchemaUtil.getSubRequirementGroupRelationship(context), //pattern to match relationships
            ReqSchemaUtil.getRequirementGroupType(context), //pattern to match types
            selects, //object selects
            null,  //relationship selects
            false, //to direction
            true, //from direction
            (short) 0, //recursion level
            null, //where clause
            null, //relationship where clause
            0);

        // Deletes every found sub group, in list order, before deleting this group itself.
        for (Iterator iterator = subGroups.iterator(); iterator.hasNext();) {
            Map subGroup = (Map) iterator.next();
            String subGroupId = (String) subGroup.get(SELECT_ID);
            DomainObject obj = new DomainObject(subGroupId);
            obj.deleteObject(context);
        }

        // Delete the object ( relationships are dropped along )
        deleteObject(context);
    }

    /**
     * Disconnect existing and connect new parent.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param parentId - parent Requirement Group id
     * @throws Exception if operation fails
     */
	public void setParentGroup(Context context, String parentId) throws Exception {
		// Reparenting is delegated entirely to the inherited setRelatedObject, with the
		// relationship name resolved from the context on each call.
		setRelatedObject(context, ReqSchemaUtil.
				getSubRequirementGroupRelationship(context), false, parentId);

    }

	/**
	 * Method to attach a specification structure.
	 *
	 * @param context -
	 *            the eMatrix <code>Context</code> object
	 * @param specificatinId -
	 *            the object id of the specification
	 */
	public void attachSpecification(Context context, String specificatinId) throws Exception {

	    // A null or empty id is rejected before any database call. An id made only of spaces
	    // passes this check.
	    if (null == specificatinId || specificatinId.length() == 0) {
	        throw new InvalidParameterException(
	                "Requirement Group:attach specification failed - invalid specification object id");
	    }

	    // Each call adds a new content relationship to the given specification; this method does
	    // not check whether one already exists.
	    DomainRelationship.connect(context, this, new RelationshipType(
	        ReqSchemaUtil.getRequirementGroupContentRelationship(context)),
	            new DomainObject(specificatinId));
	}

	/**
	 * Method to detach the specification structure.
	 *
	 * @param context -
	 *            the eMatrix <code>Context</code> object
	 * @param specificatinId -
	 *            the object id of the specification
	 */
	public void detachSpecification(Context context, String specificatinId) throws Exception {

	    if (null == specificatinId || specificatinId.length() == 0) {
	        throw new InvalidParameterException(
	                "Requirement Group:detach specification failed - invalid specification object id");
	    }

	    // Removes the group content relationship between this group and the given specification.
	    disconnect(context, new RelationshipType(
	            ReqSchemaUtil.getRequirementGroupContentRelationship(context)), true,
	                new DomainObject(specificatinId));
	}

    /**
     * Verify given <code>objectId</code> is for Requirement Group object.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param objectId - ID of the Object
     * @return boolean true when the Object ID is for Requirement Group type.
     * @throws Exception if operation fails
     */
    public static boolean isRequirementGroupObject(Context context, String objectId) throws Exception {
        boolean isRequirementGroup = false;
        // Trims the id, then splits it on a literal "|" written as a character class so it is not
        // read as alternation. With one piece the whole id is used; otherwise the second piece is
        // used. For example, "a|b" gives "b", "|x" gives "x", and "x|" gives "x" because split
        // drops trailing empties.
        String sObjId = objectId.trim();
        String parts[] = sObjId.split("[|]");
        if (parts.length == 1) {
            objectId = parts[0];
        } else {
            objectId = parts[1];
        }

        DomainObject object = new DomainObject(objectId);
        String type = object.getType(context);
        // The type must equal the requirement group type ignoring case; subtypes return false.
        if (type.equalsIgnoreCase(ReqSchemaUtil.getRequirementGroupType(context))) {
            isRequirementGroup = true;
        }
        return isRequirementGroup;
    }

    /**
     * Verify given <code>objectIds</code> is for Requirement Group objects.
     *
     * @param context - the eMatrix <code>Context</code> object
     * @param objectIds - String array of Object IDs
     * @return boolean true when the any Object ID is for Requirement Group type.
     * @throws Exception if operation fails
     */
    public static boolean isRequirementGroupObject(Context context, String[] objectIds) throws Exception {
        boolean isRequirementGroup = false;
        String objectId;
        String sObjId;
        // Returns true if any id is a group. There is no early exit, so every id's type is read.
        // An empty array gives false, and a null element throws at trim.
        for (int i = 0; i < objectIds.length; i++) {
            sObjId = objectIds[i].trim();
            String parts[] = sObjId.split("[|]");
            if (parts.length == 1) {
                objectId = parts[0];
            } else {
                objectId = parts[1];
            }

            DomainObject object = new DomainObject(objectId);
            String type = object.getType(context);
            if (type.equalsIgnoreCase(ReqSchemaUtil.getRequirementGroupType(context))) {
                isRequirementGroup = true;
            }
        }
        return isRequirementGroup;
    }
}
