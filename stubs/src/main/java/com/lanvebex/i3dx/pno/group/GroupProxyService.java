// Stand-in for the platform's user-group directory service: there is no group directory here, so
// no group is found by its URI.
package com.lanvebex.i3dx.pno.group;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class GroupProxyService {
    private GroupProxyService() { }

    public static BusinessObjectWithSelect getGroupByURI(Context context, String uri, StringList selects) throws MatrixException {
        throw new MatrixException("no user group with URI '" + uri + "': no group directory service here");
    }
}
