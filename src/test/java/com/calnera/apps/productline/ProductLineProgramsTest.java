/*
 * Runs program methods of the product-line and configuration classes, either through JPO.invoke or
 * by execute program in MQL. Setup ensures and reseeds the kernel, loads the engineering-programs
 * script, takes the creator context and clears the tenant's cached symbolic names. Each test
 * creates its own T6- objects by MQL and calls one program method. It then checks the returned
 * value, the stored data read back by MQL, or the caller's user and transaction state afterwards.
 */
package com.calnera.apps.productline;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the product-line and configuration parts, run as the kernel runs programs. */
class ProductLineProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(ProductLineProgramsTest.class.getResourceAsStream("/seed/engineering-programs.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The symbolic names were read before this seed added its schema: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // The type is quoted because names such as Product Variant contain spaces. The object is
        // always taken at revision A.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " A select id dump").trim();
    }

    private static Object level(String program, String expandLevel) throws Exception {
        // A raw HashMap with only expandLevel set, packed by JPO.packArgs, the argument form that
        // getLevelfromSB is given.
        HashMap paramMap = new HashMap();
        paramMap.put("expandLevel", expandLevel);
        // The result is requested as Integer, so the asserted 0, 1 and 3 compare as boxed
        // Integers.
        return JPO.invoke(context, program, null, "getLevelfromSB", JPO.packArgs(paramMap), Integer.class);
    }

    @Test
    void theExpandLevelOfTheStructureBrowserIsRead() throws Exception {
        // Both programs must map the same inputs the same way: All gives 0, empty gives 1, a digit
        // string gives its number, and any other text fails.
        for (String program : new String[] { "com.calnera.apps.configuration.ConfigurationUtil", ProductLineUtil.class.getName() }) {
            assertEquals(0, level(program, "All"), program);
            assertEquals(1, level(program, ""), program);
            assertEquals(3, level(program, "3"), program);
            MatrixException e = assertThrows(MatrixException.class, () -> level(program, "x"), program);
            // The parse failure reaches the caller wrapped in a MatrixException that still carries
            // Java's NumberFormatException text.
            assertTrue(e.getMessage().contains("For input string: \"x\""), e.getMessage());
        }
    }

    @Test
    void buildsProductVariantsAndConfigurationsAreDeletedByTheirPrograms() throws Exception {
        KernelSeed.mql("add bus Builds T6-BLD A policy Builds", "add bus \"Product Variant\" T6-PV A policy \"Product Variant\"",
                "add bus \"Product Configuration\" T6-PC A policy \"Product Configuration\"");
        // execute program prints the method's return value. deleteBuilds prints true; the output
        // of the other two deletes is not checked.
        assertEquals("true", KernelSeed.mql("execute program com.calnera.apps.productline.Build -method deleteBuilds " + id("Builds", "T6-BLD")).trim());
        KernelSeed.mql("execute program com.calnera.apps.configuration.ProductVariant -method deleteObjects " + id("Product Variant", "T6-PV"));
        KernelSeed.mql("execute program com.calnera.apps.configuration.ProductConfiguration -method deleteObjects " + id("Product Configuration", "T6-PC"));
        // One mql call runs three queries. Empty combined output means all three objects are gone.
        assertEquals("", KernelSeed.mql("temp query bus Builds T6-BLD * dump", "temp query bus \"Product Variant\" T6-PV * dump",
                "temp query bus \"Product Configuration\" T6-PC * dump").trim());
    }

    @Test
    void deletingAProductVariantGivesTheCallerBackItsOwnUser() throws Exception {
        KernelSeed.mql("add bus \"Product Variant\" T6-PV2 A policy \"Product Variant\"");
        String user = context.getUser();
        // Called directly, with the object id in a plain String array.
        JPO.invoke(context, "com.calnera.apps.configuration.ProductVariant", null, "deleteObjects", new String[] { id("Product Variant", "T6-PV2") }, null);
        assertEquals(user, context.getUser());
    }

    @Test
    void aFrozenProductConfigurationIsNotDeleted() throws Exception {
        // After two promotes, the configuration is in a state that deleteObjects refuses.
        KernelSeed.mql("add bus \"Product Configuration\" T6-FROZEN A policy \"Product Configuration\"",
                "promote bus \"Product Configuration\" T6-FROZEN A", "promote bus \"Product Configuration\" T6-FROZEN A");
        MatrixException refusal = assertThrows(MatrixException.class, () -> JPO.invoke(context, "com.calnera.apps.configuration.ProductConfiguration", null,
                "deleteObjects", new String[] { id("Product Configuration", "T6-FROZEN") }, null));
        assertTrue(refusal.getMessage().contains("ProductConfigurationInvalidState"), refusal.getMessage());
        // The object is still found after the refusal.
        assertEquals("Product Configuration,T6-FROZEN,A", KernelSeed.mql("temp query bus \"Product Configuration\" T6-FROZEN * dump").trim());
    }

    @Test
    void aPastStartDateIsRefusedAndALaterOneStored() throws Exception {
        KernelSeed.mql("add bus \"Test Execution\" T6-TE A policy \"Test Execution\"");
        String testExecution = id("Test Execution", "T6-TE");
        // 1000 ms after the epoch is long past, so checkDate throws. The empty attribute read next
        // shows that nothing was stored.
        MatrixException past = assertThrows(MatrixException.class, () -> checkStartDate(testExecution, 1000L));
        assertTrue(past.getMessage().contains("InvalidEstimatedStartDate"), past.getMessage());
        assertEquals("", KernelSeed.mql("print bus \"Test Execution\" T6-TE A select attribute[Estimated Start Date] dump").trim());

        // 2100-01-01T00:00:00Z, saved in the US form.
        checkStartDate(testExecution, 4102444800000L);
        // The stored date reads back as month/day/year on a 12-hour clock, so midnight prints as
        // 12:00:00 AM.
        assertEquals("1/1/2100 12:00:00 AM", KernelSeed.mql("print bus \"Test Execution\" T6-TE A select attribute[Estimated Start Date] dump").trim());
    }

    private static void checkStartDate(String objectId, long millis) throws Exception {
        // checkDate is given paramMap.objectId and fieldMap.name. The request value is keyed by
        // that name plus _msvalue and holds epoch milliseconds in a String array.
        HashMap paramMap = new HashMap(), fieldMap = new HashMap(), requestMap = new HashMap(), programMap = new HashMap();
        paramMap.put("objectId", objectId);
        fieldMap.put("name", "EstimatedStartDate");
        requestMap.put("EstimatedStartDate_msvalue", new String[] { String.valueOf(millis) });
        programMap.put("paramMap", paramMap);
        programMap.put("fieldMap", fieldMap);
        programMap.put("requestMap", requestMap);
        JPO.invoke(context, TestExecution.class.getName(), null, "checkDate", JPO.packArgs(programMap), null);
    }

    @Test
    void productLineObjectsAreDisconnectedAndDeleted() throws Exception {
        KernelSeed.mql("add bus Part T6-PL1 A policy \"EC Part\"", "add bus Part T6-PL2 A policy \"EC Part\"",
                "connect bus Part T6-PL1 A relationship EBOM to Part T6-PL2 A");
        // Takes the EBOM relationship id, because removeObjects works on relationship ids while
        // deleteObjects works on object ids.
        String rel = KernelSeed.mql("print bus Part T6-PL1 A select from[EBOM].id dump").trim();
        assertEquals("true", KernelSeed.mql("execute program com.calnera.apps.productline.ProductLineCommon -method removeObjects " + rel).trim());
        // from[EBOM] prints FALSE once no EBOM connection is left.
        assertEquals("FALSE", KernelSeed.mql("print bus Part T6-PL1 A select from[EBOM] dump").trim());
        KernelSeed.mql("execute program com.calnera.apps.productline.ProductLineCommon -method deleteObjects " + id("Part", "T6-PL2"));
        assertEquals("", KernelSeed.mql("temp query bus Part T6-PL2 * dump").trim());
    }

    @Test
    void aListContainsAProductOnlyWithAKindOfProducts() throws Exception {
        KernelSeed.mql("add bus Product T6-PRD A policy Product", "add bus Part T6-NOTPRD A policy \"EC Part\"");
        String part = id("Part", "T6-NOTPRD"), product = id("Product", "T6-PRD");
        // A list holding only the Part is false. Adding one Product makes it true, so one product
        // among other objects is enough.
        assertEquals(Boolean.FALSE, JPO.invoke(context, ProductLineUtil.class.getName(), null, "isListContainProduct", new String[] { part }, Boolean.class));
        assertEquals(Boolean.TRUE, JPO.invoke(context, ProductLineUtil.class.getName(), null, "isListContainProduct", new String[] { part, product }, Boolean.class));
    }

    @Test
    void aProductWithoutMarketingNameIsShownByItsNameInTheSearchTable() throws Exception {
        KernelSeed.mql("add bus Product T6-NOMKT A policy Product");
        HashMap row = new HashMap(), programMap = new HashMap();
        row.put("id", id("Product", "T6-NOMKT"));
        MapList objectList = new MapList();
        objectList.add(row);
        programMap.put("objectList", objectList);
        // The row holds only an id. With no marketing name, the cell falls back to the object
        // name, returned as a one-element StringList.
        assertEquals("[T6-NOMKT]", String.valueOf(JPO.invoke(context, "com.calnera.apps.configuration.ConfigurationUtil", null,
                "displayNameForSearchTable", JPO.packArgs(programMap), StringList.class)));
    }

    @Test
    void theChoicesAndDefaultOfAnAttributeAreRead() throws Exception {
        // The result maps the attribute name to its choices in order. Under Select Default
        // Attributes it holds the default, Red.
        Map choices = (Map) JPO.invoke(context, ProductLineUtil.class.getName(), null, "getAttributeChoices", new String[] { "T6 Colour" }, Map.class);
        assertEquals("[{name=Red}, {name=Blue}]", String.valueOf(choices.get("T6 Colour")));
        assertEquals("[{T6 Colour=Red}]", String.valueOf(choices.get("Select Default Attributes")));
    }

    @Test
    void deletingTheFirstImageRenumbersTheOthersAndMakesTheNextOnePrimary() throws Exception {
        KernelSeed.mql("add bus Product T6-IMGP A policy Product", "add bus Image T6-IMG1 A policy Image", "add bus Image T6-IMG2 A policy Image",
                "add bus Image T6-IMG3 A policy Image",
                "connect bus Product T6-IMGP A relationship Image to Image T6-IMG1 A \"Sequence Order\" 1",
                "connect bus Product T6-IMGP A relationship Image to Image T6-IMG2 A \"Sequence Order\" 2",
                "connect bus Product T6-IMGP A relationship Image to Image T6-IMG3 A \"Sequence Order\" 3",
                "connect bus Product T6-IMGP A relationship \"Primary Image\" to Image T6-IMG1 A");
        // Deleting the image in order 1 shifts orders 2 and 3 down to 1 and 2. Primary Image then
        // points to the image now first, T6-IMG2.
        KernelSeed.mql("execute program com.calnera.apps.productline.Image -method delete " + id("Image", "T6-IMG1"));
        assertEquals("", KernelSeed.mql("temp query bus Image T6-IMG1 * dump").trim());
        assertEquals("1", KernelSeed.mql("print bus Image T6-IMG2 A select to[Image].attribute[Sequence Order] dump").trim());
        assertEquals("2", KernelSeed.mql("print bus Image T6-IMG3 A select to[Image].attribute[Sequence Order] dump").trim());
        assertEquals("T6-IMG2", KernelSeed.mql("print bus Product T6-IMGP A select from[Primary Image].to.name dump").trim());
    }

    @Test
    void movingTheFirstImageUpChangesNothingAndLeavesNoTransactionOpen() throws Exception {
        KernelSeed.mql("add bus Product T6-MVP A policy Product", "add bus Image T6-MV1 A policy Image", "add bus Image T6-MV2 A policy Image",
                "connect bus Product T6-MVP A relationship Image to Image T6-MV1 A \"Sequence Order\" 1",
                "connect bus Product T6-MVP A relationship Image to Image T6-MV2 A \"Sequence Order\" 2");
        // Takes the Image relationship id of the image in order 1; moveImage is given relationship
        // ids.
        String first = KernelSeed.mql("print bus Image T6-MV1 A select to[Image].id dump").trim();
        // Moving up from order 1 returns false and swaps nothing.
        assertFalse(new Image().moveImage(context, null, first, id("Product", "T6-MVP"), true));
        // No transaction may stay open after the early false return.
        assertFalse(context.isTransactionActive());
        assertEquals("1", KernelSeed.mql("print bus Image T6-MV1 A select to[Image].attribute[Sequence Order] dump").trim());
    }

    @Test
    void aFailedConnectionOfNewBuildsGivesTheCallerBackItsOwnUser() throws Exception {
        HashMap argMap = new HashMap(Map.of("Number Of Builds", "2", "multiBuildCreation", "true", "TypeActual", "Builds",
                "Policy", "Builds", "Vault", context.getVault().getName(), "timeZone", "0", "ProductOID", "0.0.0.0"));
        String user = context.getUser();
        assertThrows(Exception.class, () -> Build.createMultipleBuilds(context, argMap));
        // The user after the failure must equal the one read before the call.
        assertEquals(user, context.getUser());
    }
}
