// Stand-in for the TVC framework: type information read from the kernel schema.
package com.technia.tvc.core.db.model;

import com.technia.tvc.core.TVCException;
import com.technia.tvc.core.db.transaction.TxManager;

import matrix.db.BusinessType;
import matrix.db.Context;

public class TypeInfo {
    private final String name;
    private TypeInfo(String name) { this.name = name; }

    public static TypeInfo getInstance(String typeName) { return new TypeInfo(typeName); }

    /** True when this type is the given type or derives from it. */
    public boolean isDerivedFrom(String type) throws TVCException {
        if (name == null || type == null) return false;
        if (name.equals(type)) return true;
        Context ctx = TxManager.getLocalTxContext().getContext();
        try {
            return new BusinessType(name, null).getParents(ctx).contains(type);
        } catch (Exception e) {
            throw new TVCException(e);
        }
    }
}
