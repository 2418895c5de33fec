/*
 * Runs UIMatrixExpressionHandler.main on an expression and checks what it prints to standard
 * output. Before that, the setup loads the symbolic-type seed and clears the tenant's
 * symbolic-name cache. Without the clear, names that were cached before the seed ran could be used
 * and the new type's name could stay unresolved.
 */
package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** UIMatrixExpressionHandler's main: prints the expression given with its symbolic names resolved. */
class UIMatrixExpressionHandlerTest {

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                UIMatrixExpressionHandlerTest.class.getResourceAsStream("/seed/symbolic-type.mql"), StandardCharsets.UTF_8)));
        // Cleared after the seed so that the next lookup reads the newly added symbolic names.
        CacheManager.getInstance().clearTenant(KernelSeed.creator(), CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    @Test
    void mainResolvesTheSymbolicNamesAndKeepsUnknownOnes() throws Exception {
        // Standard output is swapped for a buffer so the printed text can be read back. The
        // finally block restores the original stream even when main throws.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            UIMatrixExpressionHandler.main(new String[] {"type == type_W3Widget && attribute[attribute_W3None] > 1"});
        } finally {
            System.setOut(out);
        }
        // type_W3Widget resolves to W3Widget, while attribute_W3None has no mapping and is printed
        // as it was given.
        assertEquals("type == W3Widget && attribute[attribute_W3None] > 1", printed.toString(StandardCharsets.UTF_8).trim());
    }
}
