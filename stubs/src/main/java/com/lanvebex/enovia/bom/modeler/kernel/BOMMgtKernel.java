// Stand-in for the platform's BOM kernel access: reads and writes objects and connections through the
// project's domain layer.
package com.lanvebex.enovia.bom.modeler.kernel;

import java.util.HashMap;
import java.util.Map;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MqlUtil;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class BOMMgtKernel {
    private BOMMgtKernel() { }

    public static String getInfo(Context context, String objectId, String select) throws MatrixException {
        return DomainObject.newInstance(context, objectId).getInfo(context, select);
    }

    public static StringList getInfoList(Context context, String objectId, String select) throws MatrixException {
        return DomainObject.newInstance(context, objectId).getInfoList(context, select);
    }

    /** The values of the named attributes of a connection. */
    public static Map getRelAttributes(Context context, String relId, StringList attributeNames) throws MatrixException {
        Map all = DomainRelationship.getAttributeMap(context, relId);
        Map result = new HashMap();
        for (Object name : attributeNames) {
            result.put(name, all.get(name));
        }
        return result;
    }

    public static void setRelAttributes(Context context, String relId, Map attributes) throws MatrixException {
        new DomainRelationship(relId).setAttributeValues(context, attributes);
    }

    /** Moves the to-end of a connection onto another object. */
    public static void setToObject(Context context, String relId, String toObjectId) throws MatrixException {
        DomainRelationship.setToObject(context, relId, DomainObject.newInstance(context, toObjectId));
    }

    /** "ParentId" and "ChildId" of a connection. */
    public static Map getParentAndChildId(Context context, String relId) throws MatrixException {
        matrix.db.Relationship rel = new matrix.db.Relationship(relId);
        Map result = new HashMap();
        result.put("ParentId", rel.getFrom(context).getObjectId());
        result.put("ChildId", rel.getTo(context).getObjectId());
        return result;
    }

    public static String printConnection(Context context, String relId, String select) throws MatrixException {
        return MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", relId, select);
    }
}
