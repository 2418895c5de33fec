// Stand-in for the platform's change helpers (com.lanvebex): the change objects an item is proposed in
// (connected to it over Affected Item) or realized in (over Implemented Item), by item id.
package com.lanvebex.enovia.enterprisechangemgt.util;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;

import matrix.db.Context;
import matrix.util.StringList;

public final class ChangeUtil {
    private ChangeUtil() { }

    public static Map getChangeObjectsInProposed(Context context, StringList selects, String[] ids, int level) throws FrameworkException {
        return related(context, ChangeConstants.RELATIONSHIP_AFFECTED_ITEM, selects, ids);
    }

    public static Map getChangeObjectsInRealized(Context context, StringList selects, String[] ids, int level) throws FrameworkException {
        return related(context, ChangeConstants.RELATIONSHIP_IMPLEMENTED_ITEM, selects, ids);
    }

    private static Map related(Context context, String rel, StringList selects, String[] ids) throws FrameworkException {
        Map result = new HashMap();
        for (String id : ids) {
            MapList changes = DomainObject.newInstance(context, id).getRelatedObjects(context, rel, "*", selects, new StringList(),
                    true, false, (short) 1, null, null, 0);
            result.put(id, changes);
        }
        return result;
    }
}
