// Stand-in for the host's requirement versioning services (com.lanvebex.requirements.ReqRevisionServices).
package com.lanvebex.requirements;

import matrix.db.BusinessObject;
import matrix.db.Context;

public class ReqRevisionServices {
    public enum AddVersionsMask { WITH_FILE_COPY }
    public enum AddVersionsOperations { REVISION }

    /** The physical id of the last revision of the object. */
    public static String getLastVersionPid(Context context, String physicalId) throws Exception {
        BusinessObject bo = new BusinessObject(physicalId);
        return bo.getLastRevision(context).getPhysicalId(context);
    }

    public static BusinessObject addRevision(Context context, String objectId, AddVersionsMask mask, AddVersionsOperations operation) throws Exception {
        return ReqServices.addRevision(context, objectId, mask == AddVersionsMask.WITH_FILE_COPY);
    }
}
