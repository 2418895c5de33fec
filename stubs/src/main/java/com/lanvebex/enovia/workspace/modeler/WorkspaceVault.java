// Stand-in for the platform's workspace modeler: creates a folder (workspace vault) and connects it
// below its parent, through the project's domain layer.
package com.lanvebex.enovia.workspace.modeler;

import java.util.Map;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import matrix.db.Context;
import matrix.util.MatrixException;

@SuppressWarnings({"rawtypes", "unchecked"})
public class WorkspaceVault {
    private String objectId = "";

    public WorkspaceVault() { }

    /** Creates folder vaultName under policy with the attributes, connected from the parent (by id, or the object given) by parentRelName. */
    public void create(Context context, String parentObjectId, String parentRelName, String vaultName, DomainObject parentObject,
                       Map<Object, Object> attributes, String policy, boolean isCreateAction) throws MatrixException {
        DomainObject folder = DomainObject.newInstance(context);
        String name = vaultName == null || vaultName.isEmpty() ? folder.getUniqueName() : vaultName;
        folder.createObject(context, DomainConstants.TYPE_WORKSPACE_VAULT, name, "", policy, context.getVaultName(), attributes == null ? null : (Map) attributes);
        DomainObject parent = parentObject != null ? parentObject
                : parentObjectId == null || parentObjectId.isEmpty() ? null : DomainObject.newInstance(context, parentObjectId);
        if (parent != null && parentRelName != null && !parentRelName.isEmpty()) parent.connectTo(context, parentRelName, folder);
        objectId = folder.getObjectId();
    }

    public String getObjectId() { return objectId; }
}
