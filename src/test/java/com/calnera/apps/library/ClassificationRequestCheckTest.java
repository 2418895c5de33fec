/*
 * Calls the classification expand service directly with a request that has an iteration level and
 * a selectable but no root. It checks that the call fails with a JSON web exception whose status
 * is 400 and whose error code marks a parsing failure.
 */
package com.calnera.apps.library;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calnera.apps.classificationCommon.jaxb.ExpandReq;
import com.calnera.apps.classificationCommon.resource.ClassificationExpandManager;
import com.lanvebex.platform.restServices.JsonWebApplicationException;

import org.junit.jupiter.api.Test;

/** The classification services refuse incomplete requests with 400 before touching any data. */
class ClassificationRequestCheckTest {

    @Test
    void anExpandWithoutRootIsABadRequest() {
        // The request is complete except for the root.
        ExpandReq req = new ExpandReq();
        req.setExpand_iter("1");
        req.getSelect_bo().add("ds6w:label");

        JsonWebApplicationException e = assertThrows(JsonWebApplicationException.class,
                () -> ClassificationExpandManager.getData(null, req, "", null));

        assertEquals(400, e.getStatus());
        assertEquals("REQUEST_PARSING_ERROR", e.getErrorCode());
    }
}
