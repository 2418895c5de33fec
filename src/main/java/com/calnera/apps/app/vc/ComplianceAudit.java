/*
 * Declares the serializable compliance audit type; each constructor forwards an object id, or
 * none, to AbstractComplianceAudit.
 */
package com.calnera.apps.app.vc;

import com.calnera.apps.app.core.SurrogateObject;

import java.io.Serializable;

/**
 * The <code>ComplianceAudit</code> class represents the Compliance Audit type.
 */
public class ComplianceAudit extends AbstractComplianceAudit implements Serializable{
    
    private static final long serialVersionUID = 20090928L;

    public ComplianceAudit() {
    }

    public ComplianceAudit(String objectId) {
        super(objectId);
    }

    public ComplianceAudit(SurrogateObject object) {
        // Only the surrogate's object id is passed on.
        super(object.getObjectId());
    }

}
