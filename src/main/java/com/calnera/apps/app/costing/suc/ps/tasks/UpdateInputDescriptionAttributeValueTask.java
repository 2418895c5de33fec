/*
 * Writes the new value into the description of the edited business object, which the base execute
 * calls only after a real change. A FrameworkException is logged and not rethrown, so the base
 * execute still returns true.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Map;

import matrix.db.Context;

public class UpdateInputDescriptionAttributeValueTask
        extends
            UpdateBusinessObjectAttributeValue
        implements
            Task<Boolean> {

    public UpdateInputDescriptionAttributeValueTask(ProgramMap programMap) {
        super(programMap);
    }

    @Override
    public void updateAttributeValue(Map map,Context context, String objectID, String newValue) {
        DomainObject domainObject;
        try {
            // Building the domain object and setting the description are in one try block, so a
            // failure in either is logged the same way.
            domainObject = DomainObject.newInstance(context, objectID);
            domainObject.setDescription(context, newValue);
        } catch (FrameworkException exception) {
            LogUtil.error(SUCConstants.PACKAGE_NAME, exception.toString(),
                    exception);
        }
    }

}
