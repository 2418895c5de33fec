// Stand-in for the platform's change object (com.lanvebex): its affected items are the objects
// connected to it over Affected Item; its change actions hang from it over Change Action.
package com.lanvebex.enovia.enterprisechangemgt.common;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

public class ChangeManagement extends DomainObject {
    public ChangeManagement(String id) throws Exception {
        super(id);
    }

    /** Connects the objects as affected items; "objIDCAMap" maps each object id to the change id. */
    public Map connectAffectedItems(Context context, StringList objectIds) throws Exception {
        Map objIDCAMap = new HashMap();
        for (Object id : objectIds) {
            connectTo(context, ChangeConstants.RELATIONSHIP_AFFECTED_ITEM, DomainObject.newInstance(context, (String) id));
            objIDCAMap.put(id, getObjectId());
        }
        Map result = new HashMap();
        result.put("objIDCAMap", objIDCAMap);
        return result;
    }

    public MapList getChangeActions(Context context) throws FrameworkException {
        return getRelatedObjects(context, ChangeConstants.RELATIONSHIP_CHANGE_ACTION, "*",
                new StringList(SELECT_ID), new StringList(), false, true, (short) 1, null, null, 0);
    }
}
