// Stand-in for the platform properties-editing framework (edit-properties modelers), written from the callers.
package com.lanvebex.properties.itf;

import com.lanvebex.properties.models.NotificationBase;
import java.util.Map;
import matrix.db.Context;

public abstract class ENOPropertiesModelerAbstract {
    public abstract NotificationBase checkAttributesForRead(Context context, ENOUObjectItf objItf,
            Map<String, AttributeElementAbstract> attrs);

    public abstract NotificationBase checkAttributesForCommit(Context context, ENOUObjectItf objItf,
            Map<String, AttributeElementAbstract> attrs);

    public abstract boolean commitIsManaged();
}
