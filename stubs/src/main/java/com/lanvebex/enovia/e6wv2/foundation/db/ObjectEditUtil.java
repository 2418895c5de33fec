// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.db;

import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import java.util.Map;
import matrix.db.BusinessObject;
import matrix.db.Context;

/** Writes the given attribute values on an object. */
public class ObjectEditUtil {
    public static void modify(Context context, String objectId, Map<String, String> attributes, boolean resetImage) throws FoundationException {
        try {
            BusinessObject bo = new BusinessObject(objectId);
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                bo.setAttributeValue(context, e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new FoundationException(e);
        }
    }

    /** Writes the given attribute values on a connection. */
    public static void modifyConnection(Context context, String relId, Map<String, String> attributes, boolean resetImage) throws FoundationException {
        try {
            matrix.db.Relationship rel = new matrix.db.Relationship(relId);
            for (Map.Entry<String, String> e : attributes.entrySet()) {
                rel.setAttributeValue(context, e.getKey(), e.getValue());
            }
        } catch (Exception e) {
            throw new FoundationException(e);
        }
    }
}
