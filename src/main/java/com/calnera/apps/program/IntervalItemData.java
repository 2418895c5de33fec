/*
 * Creates interval data objects for cost or benefit items. create builds an Interval Item Data
 * object with an empty revision in the context's vault and connects it to the given item in one
 * createAndConnect call. It returns the new connection so that callers can set the interval's
 * values on it.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;

/**
 * The interval data of a cost or benefit item: the item connects to it once per interval, and
 * each connection carries the values for that interval.
 */
public class IntervalItemData extends DomainObject {

    public IntervalItemData() {
        super();
    }

    /**
     * Creates the interval data object (named uniquely when name is null) and connects it from
     * the item by the given relationship; returns the connection.
     */
    public DomainRelationship create(Context context, String name, String policy, String relationship, DomainObject item)
            throws FrameworkException {
        // A null name gets a unique one with prefix ID-; a given name is used as it is.
        String objectName = name == null ? getUniqueName("ID-") : name;
        return createAndConnect(context, ProgramCentralConstants.TYPE_INTERVAL_ITEM_DATA, objectName, "", policy, context.getVault().getName(),
                relationship, item, true);
    }
}
