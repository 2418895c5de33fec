// Stand-in for the platform's configuration modeler product (com.lanvebex): its product and model
// details and its product-configuration propagation belong to the configuration engine, which does
// not run in this host, so every call is refused.
package com.lanvebex.enovia.configuration.modeler;

import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class Product {
    private final String id;

    public Product(String id) { this.id = id; }

    public Map getProductDetails(Context context, StringList selects) throws Exception { throw ModelerNone.none(); }

    public Map getModelDetails(Context context, StringList selects) throws Exception { throw ModelerNone.none(); }

    public String[] cloneProductConfiguration(Context context, String[] levels, String[] bomAttributes, Map attributes, boolean ebomSync) throws Exception { throw ModelerNone.none(); }

    public String[] moveProductConfiguration(Context context, String[] levels, Map attributes) throws Exception { throw ModelerNone.none(); }
}
