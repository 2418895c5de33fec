/*
 * Seeds one EBOM connection from CO-TOP to CO-SUB, with CO-TOP also linked to CO-MODEL by
 * Configuration Context, and runs configured operations and effectivity analysis against it. The
 * connection's id (rel) and physical id (pid) are read once in seed and shared by every test. The
 * operations take rel, while the delete and analysis results are keyed by pid. Tests that set
 * AuthoringContextID on a fresh context expect the configuration licence refusal, while tests on
 * the shared context reach a computed result. Test order is not fixed, so no test may rely on
 * another test's changes to the connection.
 */
package com.calnera.apps.effectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.configuration.ConfigurationUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.effectivity.operations.DeleteImplementer;
import com.calnera.apps.factory.ConfigExpressionModelerServicesFactory;
import com.calnera.apps.factory.ConfigFilterablesFactory;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationGlobalResult;
import com.calnera.apps.interfaces.ICfgOperationImplementer.ConfiguredOperationStatus;
import com.calnera.apps.interfaces.IConfigEffectivityAnalysisServices.EffectivityConsistencyAnalysis;
import com.calnera.apps.modeler_services.ConfiguredOperationsServices;
import com.calnera.apps.modeler_services.TypeServices;
import com.calnera.apps.unresolvedebom.CFFUtil;
import com.lanvebex.enovia.authoringcontext.modeler.AuthoringContextBOFactory;
import com.lanvebex.platform.model.itf.nav.INavBusConnection;
import com.lanvebex.vplm.config.appservices.interfaces.IConfigExpressionServices.CfgExpressionView;
import com.lanvebex.vplm.config.services.ConfigExpressionXMLServices;
import com.lanvebex.vplm.config.services.cfg_license.CfgLicenseNotGrantedException;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Configured operations and effectivity analysis on an EBOM connection whose parent part has a model
 * (Configuration Context): under an authoring context they end at the configuration licence refusal;
 * behind it, an implementer and the analysis service compute their results from the connection.
 */
class ConfiguredOperationsJobTest {
    private static Context context;
    /**
     * Object id of the CO-TOP to CO-SUB connection. It is the only EBOM connection CO-TOP has, so
     * the select in seed returns a single id.
     */
    private static String rel;
    /**
     * Physical id of that same connection; the delete result and the analysis use it as their key.
     */
    private static String pid;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // Adding EBOM to the Effectivity Framework interface lets EBOM connections hold the
        // effectivity attributes that the delete test sets and reads back. CO-AC is used only as
        // the authoring context object.
        KernelSeed.mql("modify interface \"Effectivity Framework\" add relationship EBOM",
                "add bus Part CO-TOP A policy \"EC Part\"", "add bus Part CO-SUB A policy \"EC Part\"", "add bus Part CO-MODEL A policy \"EC Part\"",
                "add bus Part CO-AC - policy \"EC Part\"",
                "connect bus Part CO-TOP A relationship \"Configuration Context\" to Part CO-MODEL A",
                "connect bus Part CO-TOP A relationship EBOM to Part CO-SUB A");
        rel = KernelSeed.mql("print bus Part CO-TOP A select from[EBOM].id dump").trim();
        pid = KernelSeed.mql("print connection " + rel + " select physicalid dump").trim();
        context = KernelSeed.creator();
    }

    /**
     * Each call builds a new creator context, so the AuthoringContextID custom data set on it
     * never reaches the shared context the other tests use.
     */
    private static Context underAuthoringContext() throws Exception {
        Context ctx = KernelSeed.creator();
        ctx.setCustomData("AuthoringContextID", KernelSeed.id("Part", "CO-AC"));
        return ctx;
    }

    @Test
    void addUnderAnAuthoringContextEndsAtTheLicenceRefusal() throws Exception {
        Context ctx = underAuthoringContext();
        // The filterable names the EBOM connection by rel twice and carries the model part's
        // physical id as its only entry in the list.
        ConfigFilterableCBPImpl cbp = new ConfigFilterableCBPImpl(ConfigExpressionXMLServices.getXSDPath(ctx), "EBOM", rel, rel,
                Arrays.asList(KernelSeed.mql("print bus Part CO-MODEL A select physicalid dump").trim()));
        assertThrows(CfgLicenseNotGrantedException.class, () -> ConfiguredOperationsServices.Add(ctx, cbp, AuthoringContextBOFactory.get(ctx)));
    }

    @Test
    void evolveInstanceUnderAnAuthoringContextEndsAtTheLicenceRefusal() throws Exception {
        // evolveInstance wraps the refusal: the thrown MatrixException carries
        // CfgLicenseNotGrantedException as its cause.
        MatrixException e = assertThrows(MatrixException.class, () -> CFFUtil.evolveInstance(underAuthoringContext(), rel));
        assertInstanceOf(CfgLicenseNotGrantedException.class, e.getCause());
    }

    @Test
    void unsetExpressionsEndsAtTheLicenceRefusal() {
        // Even on the shared context, with no authoring context, unsetting reaches a refusal. The
        // message is checked for UNSET_VARIANT and is printed when it lacks it.
        FrameworkException e = assertThrows(FrameworkException.class, () -> ConfigurationUtil.unsetExpressions(context, rel, true, false));
        assertTrue(e.getMessage().contains("UNSET_VARIANT"), e.getMessage());
    }

    @Test
    void deleteWithoutOperandAsksForAPhysicalDeleteAndEmptiesTheEffectivity() throws Exception {
        // Gives the connection compiled and binary effectivity values first, so the empty
        // attribute read at the end shows that the delete cleared it.
        KernelSeed.mql("modify connection " + rel + " \"Effectivity Compiled Form\" CF1 \"Effectivity Expression Binary\" B1");
        // INavBusConnection is written as a lambda returning rel, so the list holds exactly the
        // seeded connection.
        List<INavBusConnection> connections = Collections.singletonList(() -> rel);
        ConfiguredOperationGlobalResult result = new DeleteImplementer(context,
                ConfigFilterablesFactory.getConfigFilterablesFactory(context).createListOfFilterables(context, connections)).execute();

        // The per-instance result is looked up by pid, not rel. NEED_PHYSICAL_OP says the
        // connection is left for a physical delete, while its effectivity attribute is emptied.
        assertEquals(ConfiguredOperationStatus.NEED_PHYSICAL_OP, result.results.get(pid).instanceStatus);
        assertEquals("", KernelSeed.mql("print connection " + rel + " select attribute[Effectivity Compiled Form] dump").trim());
    }

    @Test
    void analysisFindsAConnectionWithoutEffectivityConsistent() throws Exception {
        // The single entry maps pid to null and is copied into a mutable HashMap. With the current
        // view, that one instance comes back as consistent.
        EffectivityConsistencyAnalysis analysis = new ConfigExpressionModelerServicesFactory().getIConfigEffectivityAnalysisServices()
                .performEffConsistencyAnalysis(context, new java.util.HashMap<>(Collections.singletonMap(pid, null)), false, true, CfgExpressionView.CFG_EXPRVIEW_CURRENT);

        assertFalse(analysis.hasInconsistency);
        assertEquals(Collections.singleton(pid), analysis.consistentInstances);
    }

    @Test
    void analysisOfAConnectionThatIsNotFilterableIsEmpty() throws Exception {
        // The Configuration Context connection from CO-TOP is not filterable. Passing it with an
        // empty value gives an analysis with no consistent instances and no inconsistency.
        String ccRel = KernelSeed.mql("print bus Part CO-TOP A select from[Configuration Context].id dump").trim();
        String ccPid = KernelSeed.mql("print connection " + ccRel + " select physicalid dump").trim();

        EffectivityConsistencyAnalysis analysis = new ConfigExpressionModelerServicesFactory().getIConfigEffectivityAnalysisServices()
                .performEffConsistencyAnalysis(context, new java.util.HashMap<>(Collections.singletonMap(ccPid, "")), false, true, CfgExpressionView.CFG_EXPRVIEW_CURRENT);
        assertFalse(analysis.hasInconsistency);
        assertTrue(analysis.consistentInstances.isEmpty());
    }

    @Test
    void aTypeNamedLikePartOfAConfigurableReferenceIsNotConfigurable() throws Exception {
        // Par is added as a real type whose name is a prefix of Part, so the check passes only if
        // whole type names are compared. The type stays in the kernel for any later test.
        KernelSeed.mql("add type Par");

        assertTrue(TypeServices.isReferenceTypeERConfigurable(KernelSeed.creator(), "Part"));
        assertFalse(TypeServices.isReferenceTypeERConfigurable(KernelSeed.creator(), "Par"));
    }
}
