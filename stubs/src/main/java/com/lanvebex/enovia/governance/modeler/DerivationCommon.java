// Stand-in for the platform's derivation-tree services (com.lanvebex): the node parameters and
// indexes of derivation trees belong to the configuration engine, which does not run in this host.
package com.lanvebex.enovia.governance.modeler;

import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;

public class DerivationCommon {
    public String computeParentNodeAvailableIndexForNodeDeletion(Context context, String type, String nodeIndex, String childIndex, String parentIndex) throws Exception { throw none(); }

    public Map retrieveNodeParameters(Context context, String type) throws Exception { throw none(); }

    public HashMap createDerivedNode(Context context, String type, String name, String rootId) throws Exception { throw none(); }

    public HashMap insertDerivedNode(Context context, String type, String name, String rootId, String relatedNodeId) throws Exception { throw none(); }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no derivation engine in this host");
    }
}
