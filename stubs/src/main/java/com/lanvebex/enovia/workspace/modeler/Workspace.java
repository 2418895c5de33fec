// Stand-in for the platform's workspace modeler: creates a workspace object and links a workspace
// template to it, through the project's domain layer.
package com.lanvebex.enovia.workspace.modeler;

import java.util.Map;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

@SuppressWarnings({"rawtypes", "unchecked"})
public class Workspace {
    private String objectId = "";

    public Workspace() { }

    /** Creates an object of type (a unique name when name is empty) under policy, with description and attributes. */
    public void create(Context context, String type, String name, String description, Map<Object, Object> attributes, String policy) throws FrameworkException {
        DomainObject obj = DomainObject.newInstance(context);
        String objName = name == null || name.isEmpty() ? obj.getUniqueName() : name;
        obj.createObject(context, type, objName, "", policy, context.getVaultName(), attributes == null ? null : (Map) attributes);
        if (description != null && !description.isEmpty()) obj.setDescription(context, description);
        objectId = obj.getObjectId();
    }

    public String getObjectId() { return objectId; }

    /** Connects template to this workspace by the workspace-template relationship; a modeler with no workspace does nothing. */
    public void connectWorkspaceTemplate(Context context, DomainObject template, boolean cloneFolders, boolean keepAccess) throws FrameworkException {
        if (objectId.isEmpty() || template == null) return;
        template.connectTo(context, DomainConstants.RELATIONSHIP_WORKSPACE_TEMPLATE, DomainObject.newInstance(context, objectId));
    }
}
