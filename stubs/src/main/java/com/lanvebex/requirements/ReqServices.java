// Stand-in for the host's requirement services (com.lanvebex.requirements.ReqServices): duplicate and
// revise a requirement or specification in the kernel, and find its latest revision.
package com.lanvebex.requirements;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import matrix.db.BusinessObject;
import matrix.db.Context;

public class ReqServices {
    /** A copy of the object under an automatic name, at its revision. */
    public static BusinessObject addDuplicate(Context context, String objectId, boolean copyFiles) throws Exception {
        BusinessObject bo = new BusinessObject(objectId);
        bo.open(context);
        String name = UnifiedAutonamingServices.autoname(context, bo.getTypeName());
        return addDuplicate(context, objectId, name, null, copyFiles);
    }

    /** A copy of the object under the given name and revision (the object's revision when null). */
    public static BusinessObject addDuplicate(Context context, String objectId, String name, String revision, boolean copyFiles) throws Exception {
        BusinessObject bo = new BusinessObject(objectId);
        bo.open(context);
        String rev = revision == null ? bo.getRevision() : revision;
        BusinessObject copy = bo.clone(context, name, rev, bo.getVault(), copyFiles);
        bo.close(context);
        return copy;
    }

    /** The next revision of the object, in the sequence of its policy. */
    public static BusinessObject addRevision(Context context, String objectId, boolean copyFiles) throws Exception {
        BusinessObject bo = new BusinessObject(objectId);
        bo.open(context);
        return bo.revise(context, bo.getNextSequence(context), bo.getVault());
    }

    /** The given revision of the object (the next one of its policy when null). */
    public static BusinessObject addRevision(Context context, String objectId, String physicalId, String newRevision, boolean copyFiles) throws Exception {
        if (newRevision == null) return addRevision(context, objectId, copyFiles);
        BusinessObject bo = new BusinessObject(objectId);
        bo.open(context);
        return bo.revise(context, newRevision, bo.getVault());
    }

    public static DomainObject getLastMajorRevision(Context context, DomainObject object) throws FrameworkException {
        try {
            return DomainObject.newInstance(context, object.getLastRevision(context));
        } catch (FrameworkException e) {
            throw e;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /** The relationship id itself: the stand-in keeps no separate link to the latest revision. */
    public static String getLatestRevisionRelId(Context context, String relId) throws Exception {
        return relId;
    }
}
