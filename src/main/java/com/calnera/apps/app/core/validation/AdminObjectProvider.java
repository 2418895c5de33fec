/*
 * Supplies, as a message parameter, the admin name given at construction, whatever message, index,
 * result or object is passed in.
 */
package com.calnera.apps.app.core.validation;

import com.calnera.apps.app.core.text.AdminObjectName;
import com.calnera.apps.app.core.text.Message;

public class AdminObjectProvider implements ParameterProvider {
    private AdminObjectName adminName = null;

    public AdminObjectProvider(AdminObjectName adminName) {
        this.adminName = adminName;
    }

    public Object createParameter(Message message, int paramIndex, Result result, Checkee theObject) {
        return adminName;
    }
}
