// Stand-in for the TVC framework: business-object helpers working in the thread's transaction context.
package com.technia.tvc.core.db;

import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.transaction.TxManager;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.ExpansionWithSelect;
import matrix.util.StringList;

public final class BusinessObjectUtils {
    private BusinessObjectUtils() { }

    public static ExpansionWithSelect expandSelect(String objectId, String relPattern, String typePattern,
            StringList objSelects, StringList relSelects, boolean getTo, boolean getFrom, int level,
            String objWhere, String relWhere, boolean checkHidden) throws TVCException {
        Context ctx = TxManager.getLocalTxContext().getContext();
        try {
            return new BusinessObject(objectId).expandSelect(ctx, relPattern, typePattern, objSelects,
                    relSelects, getTo, getFrom, (short) level, objWhere, relWhere, checkHidden);
        } catch (Exception e) {
            throw new TVCException(e);
        }
    }

    /** The object of that type, name and revision, looked up in the kernel. */
    public static BusinessObjectWithSelect newBusinessObject(String type, String name, String revision, String vault) throws TVCException {
        return select(new BusinessObject(type, name, revision, vault), new StringList());
    }

    public static BusinessObjectWithSelect select(BusinessObject bo, StringList selects) throws TVCException {
        Context ctx = TxManager.getLocalTxContext().getContext();
        try {
            return bo.select(ctx, selects);
        } catch (Exception e) {
            throw new TVCException(e);
        }
    }
}
