// Stand-in for the platform's issue service (com.lanvebex.enovia.issue): an item connected to an issue, named by the physical ids of its path.
package com.lanvebex.enovia.issue.interfaces;

import java.util.List;

import matrix.db.Context;

public interface IConnectedItem {
    List getPhysicalId();

    void delete(Context context) throws Exception;
}
