/*
 * Makes every attribute in the given map read-only when the license reservation check for the
 * "ENO_LBC_TP" feature fails, and otherwise leaves the attributes as they are. The commit check
 * does nothing and returns null, and commitIsManaged returns false.
 */
package com.calnera.apps.library;

import com.lanvebex.properties.itf.AttributeElementAbstract;
import com.lanvebex.properties.itf.ENOPropertiesModelerAbstract;
import com.lanvebex.properties.itf.ENOUObjectItf;
import com.lanvebex.properties.models.NotificationBase;
import com.calnera.apps.common.util.ComponentsUtil;

import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

public class EditPropertiesClassificationModeler extends ENOPropertiesModelerAbstract {

    @Override
    public NotificationBase checkAttributesForRead(Context context, ENOUObjectItf objItf, Map<String, AttributeElementAbstract> attrs) {
        boolean hasFeature = true;
        try {
            // A missing reservation is detected only through a thrown MatrixException; any
            // unchecked exception from this call is not caught and leaves the read check.
            ComponentsUtil.checkLicenseReserved(context, "ENO_LBC_TP");
        } catch(MatrixException ex) {
            hasFeature = false;
        }
        if (!hasFeature) {
            for (Map.Entry<String, AttributeElementAbstract> entry : attrs.entrySet()) {
                AttributeElementAbstract elt = entry.getValue();
                elt.setReadOnly(true);
            }
        }
        return null;
    }

    @Override
    public NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf objItf,
            Map<String, AttributeElementAbstract> attrs) {         
        return null;
    }

    @Override
    public boolean commitIsManaged() {
        return false;
    }

}
