// Stand-in for the platform's workspace modeler: creates and revises workspace template objects
// through the project's domain layer.
package com.lanvebex.enovia.workspace.modeler;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class WorkspaceTemplate {
    public WorkspaceTemplate() { }

    /** Creates template name at revision "1" with the description; returns its id. */
    public String createWorkspaceTemplate(Context context, String name, String description, boolean includeRoster,
                                          boolean includeBuyerDesk, boolean includeFolders, String availability) throws FrameworkException {
        DomainObject template = DomainObject.newInstance(context);
        template.createObject(context, DomainConstants.TYPE_WORKSPACE_TEMPLATE, name, "1", DomainConstants.POLICY_WORKSPACE_TEMPLATE, context.getVaultName());
        if (description != null && !description.isEmpty()) template.setDescription(context, description);
        return template.getObjectId();
    }

    /** Revises the last revision of template name; returns the new revision's id. */
    public String reviseWorkspaceTemplate(Context context, String name, String description, boolean includeRoster,
                                          boolean includeBuyerDesk, boolean includeFolders, String availability) throws Exception {
        BusinessObject last = new BusinessObject(DomainConstants.TYPE_WORKSPACE_TEMPLATE, name, "1", context.getVaultName()).getLastRevision(context);
        DomainObject template = DomainObject.newInstance(context, last.getObjectId());
        String newId = (String) template.createRevision(context).get(DomainConstants.SELECT_ID);
        if (description != null && !description.isEmpty()) DomainObject.newInstance(context, newId).setDescription(context, description);
        return newId;
    }
}
