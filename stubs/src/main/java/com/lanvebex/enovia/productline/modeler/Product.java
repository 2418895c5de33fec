// Stand-in for the platform's product modeler (com.lanvebex): product derivation changes are made
// by the platform's configuration engine, which does not run in this host, so they are refused.
package com.lanvebex.enovia.productline.modeler;

import matrix.db.Context;

public class Product {
    private String id;

    public void setId(String id) { this.id = id; }

    public void deleteChild(Context context, String childId, String derivativeRel) throws Exception { throw none(); }

    public void insertProductDerivation(Context context, String modelId, String parentId) throws Exception { throw none(); }

    private static UnsupportedOperationException none() {
        return new UnsupportedOperationException("no product derivation engine in this host");
    }
}
