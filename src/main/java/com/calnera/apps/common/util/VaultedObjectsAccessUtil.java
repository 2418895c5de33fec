/*
 * Decides which relationships and object types carry workspace folder access, and resynchronizes
 * selected users' grants on folder content. The static helpers build the relationship pattern and
 * the type list, the latter read from a framework property with a Document fallback.
 * updateVaultedObjectsAccess resolves person ids to user names, wipes those users' grants on each
 * object, and re-grants what they hold on the folders connected to it.
 */
package com.calnera.apps.common.util;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Access of the objects kept in workspace folders (vaulted objects): which relationships and
 * types take their access from the folders, and bringing the grants of such objects in line
 * with the folders that hold them.
 */
public class VaultedObjectsAccessUtil
{
    /**
     * The relationships from a workspace or folder down to the content that takes its grants:
     * folders of a workspace, sub-folders, folder content and routes in the scope.
     */
    public static Pattern getFolderContentRelRequireGrants(Context context) throws FrameworkException
    {
        Pattern relPattern = new Pattern(DomainObject.RELATIONSHIP_WORKSPACE_VAULTS);
        relPattern.addPattern(DomainObject.RELATIONSHIP_SUB_VAULTS);
        relPattern.addPattern(DomainObject.RELATIONSHIP_VAULTED_OBJECTS);
        relPattern.addPattern(DomainObject.RELATIONSHIP_ROUTE_SCOPE);
        return relPattern;
    }

    /**
     * The folder content types that take grants from the folder, read from the property
     * emxFramework.FolderContentTypesThatRequireGrants (symbolic names, comma separated);
     * Document when the property is not set.
     */
    public static StringList getFolderContentTypesRequireGrants(Context context) throws FrameworkException
    {
        StringList types = new StringList();
        String symbolicTypes = "";
        try {
            symbolicTypes = EnoviaResourceBundle.getProperty(context, "emxFramework.FolderContentTypesThatRequireGrants");
        } catch (Exception e) {
            symbolicTypes = "";
        }
        // A missing, blank or unreadable property yields just Document, so an unset property never
        // gives an empty list.
        if (symbolicTypes == null || "".equals(symbolicTypes.trim())) {
            types.add(DomainObject.TYPE_DOCUMENT);
            return types;
        }
        for (Object symbolicType : FrameworkUtil.split(symbolicTypes, ",")) {
            // Each entry is a symbolic name resolved to the actual type name; entries resolving to
            // nothing are dropped and repeats are kept once, so "type_A, type_A" gives one type.
            String type = PropertyUtil.getSchemaProperty(context, ((String) symbolicType).trim());
            if (type != null && !"".equals(type) && !types.contains(type)) {
                types.add(type);
            }
        }
        return types;
    }

    /** The types that are granted access through the workspace: routes and the folder content types. */
    public static StringList getTypesConfiguredToGrantAccess(Context context) throws FrameworkException
    {
        StringList types = getFolderContentTypesRequireGrants(context);
        // Checked first so Route appears only once when the property already lists it.
        if (!types.contains(DomainObject.TYPE_ROUTE)) {
            types.add(DomainObject.TYPE_ROUTE);
        }
        return types;
    }

    /**
     * Brings the grants of the given persons (members and leads, by id) on the given vaulted
     * objects in line with the folders that hold each object: what they hold on the object is
     * revoked, then what they hold on those folders is granted on it again.
     */
    public void updateVaultedObjectsAccess(Context context, String[] objectIds, String[] memberIds, String[] leadIds, String mode) throws Exception
    {
        if (objectIds == null || objectIds.length == 0) {
            return;
        }
        StringList users = new StringList();
        // Members and leads are merged into one list of names; a person in both lists is handled
        // once.
        for (String[] personIds : new String[][] { memberIds, leadIds }) {
            if (personIds == null) {
                continue;
            }
            for (String personId : personIds) {
                String userName = new DomainObject(personId).getInfo(context, DomainObject.SELECT_NAME);
                if (userName != null && !users.contains(userName)) {
                    users.add(userName);
                }
            }
        }
        // No resolvable users means nothing to revoke or grant, so the objects are left untouched.
        if (users.isEmpty()) {
            return;
        }
        for (String objectId : objectIds) {
            BusinessObjectList objects = new BusinessObjectList();
            objects.add(new BusinessObject(objectId));
            // Revoking before granting makes the folder grants replace, not add to, whatever these
            // users held on the object.
            BusinessObject.revokeAccessRights(context, objects, users);

            AccessList grants = new AccessList();
            // Folders holding the object sit on the from side of its Vaulted Objects connections;
            // an object in no folder ends with the users' grants revoked and none given back.
            StringList folderIds = new DomainObject(objectId).getInfoList(context,
                    "to[" + DomainObject.RELATIONSHIP_VAULTED_OBJECTS + "].from.id");
            for (Object folderId : folderIds) {
                BusinessObject folder = new BusinessObject((String) folderId);
                for (Object user : users) {
                    grants.addAll(folder.getAccessForGrantee(context, (String) user));
                }
            }
            // Grants from every holding folder and user are collected into one list and applied in
            // a single call.
            if (!grants.isEmpty()) {
                BusinessObject.grantAccessRights(context, objects, grants);
            }
        }
    }
}
