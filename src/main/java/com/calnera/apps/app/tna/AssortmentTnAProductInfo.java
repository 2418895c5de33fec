/*
 * Binds an object of this type by object id or by the id of a surrogate object, creates it with
 * its own symbolic type name and default policy, and writes the current time into its refresh
 * timestamp attribute.
 */
package com.calnera.apps.app.tna;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.io.Serializable;
import java.util.Map;

public class AssortmentTnAProductInfo extends AbstractAssortmentTnAProductInfo
        implements
        Serializable {
    private static final long serialVersionUID = 20091010L;

    public AssortmentTnAProductInfo() {
        super();
    }

    public AssortmentTnAProductInfo(String objectId) {
        super(objectId);
    }

    public AssortmentTnAProductInfo(SurrogateObject surrogateObject) {
        super(surrogateObject.getObjectId());
    }

    /**
     * The four middle arguments are passed as empty strings, so only the type, the policy and the
     * attribute map are supplied.
     */
    public void createInstance(Map<String, String> attrMap) {
        create(this.getSymbolicTypeName(), this.getSymbolicDefaultPolicyName(),
                "", "", "", "", attrMap);
    }

    public void updateRefreshTimestamp() {
        MatrixDateFormat dateFormat = new MatrixDateFormat();
        setAttributeValue(TnAConsts.ATTR_REFRESH_TIMESTAMP, dateFormat.formatCurrentTime());
    }
}
