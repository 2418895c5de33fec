// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent;

import com.lanvebex.createcontent.ErrorMngt.ENONewAppException;
import com.lanvebex.createcontent.models.ENONewBOProxy;
import com.lanvebex.createcontent.models.ENONewContext;
import com.lanvebex.createcontent.models.ENONewOptions;
import com.lanvebex.createcontent.models.ENONewType;
import matrix.db.CreateParameters;

/** Base of an application's create adapter: the platform sets newContext before calling it. */
public class ENONewApplicationAdapter {
    protected ENONewContext newContext;

    /** A proxy holding create parameters for the type (other fields empty). */
    public ENONewBOProxy createProxyForUIinitialization(ENONewType type, ENONewOptions options) throws ENONewAppException {
        CreateParameters p = new CreateParameters();
        p.setType(type.getType());
        return new ENONewBOProxy(p);
    }
}
