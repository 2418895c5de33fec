// Stand-in for the platform create-content framework (new-object forms), written from the callers.
package com.lanvebex.createcontent.models;

import matrix.db.CreateParameters;

public class ENONewBOProxy {
    private final CreateParameters createParameters;
    public ENONewBOProxy(CreateParameters createParameters) { this.createParameters = createParameters; }
    public CreateParameters getCreateParameters() { return createParameters; }
}
