/*
 * Runs the project service's getProjects program method through JPO.invoke as the KernelSeed
 * creator, and expects a MatrixException whose innermost message names ENO_PGE_TP; the kernel is
 * seeded once, before any test runs.
 */
package com.lanvebex.enovia.dpm;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceParameters;
import matrix.db.JPO;
import matrix.util.MatrixException;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The DPM project service's program methods (what the REST application runs for
 * /resources/v1/modeler/projects/...) check the project licence first; the kernel reserves none.
 */
class ProjectServiceJobTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
    }

    @Test
    void getProjectsEndsAtTheLicenceRefusal() throws Exception {
        ServiceParameters params = new ServiceParameters();
        params.setServiceName("projects");
        MatrixException e = assertThrows(MatrixException.class, () -> JPO.invoke(KernelSeed.creator(),
                "com.lanvebex.enovia.dpm.ProjectService", null, "getProjects", JPO.packArgs(params), Object.class));
        // String.valueOf keeps a null message from throwing here, and the same text serves as the
        // failure message.
        assertTrue(String.valueOf(rootMessage(e)).contains("ENO_PGE_TP"), String.valueOf(rootMessage(e)));
    }

    /**
     * Keeps the last non-null message found down the cause chain, else the top message, which may
     * itself be null.
     */
    private static String rootMessage(Throwable t) {
        String message = t.getMessage();
        while (t.getCause() != null) {
            t = t.getCause();
            if (t.getMessage() != null) message = t.getMessage();
        }
        return message;
    }
}
