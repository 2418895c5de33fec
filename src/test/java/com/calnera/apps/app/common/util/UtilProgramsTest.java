/*
 * Calls program methods of the common util part in two ways: through JPO.invoke, which returns a
 * typed value, and through "execute program" in the kernel's command shell for methods that are
 * checked by reading the object back. The kernel is reset and seeded from suite-items.mql once for
 * the class, then the creator context is taken and the cached symbolic names are cleared. Several
 * tests change the seeded items (T9B-A's link, T9B-B's agent, T9B-X's colour), and no reseed
 * follows, so those changes remain in the kernel. The field and paramMap helpers build the
 * fieldMap and paramMap shapes the methods read.
 */
package com.calnera.apps.app.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's common util part (024), run as the UI framework and the kernel run programs. */
class UtilProgramsTest {
    /**
     * Set once in seed; every test except the supplier representative one runs on it.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                UtilProgramsTest.class.getResourceAsStream("/seed/suite-items.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The schema names were read before this seed added its types: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // Unlike the dispatch test's helper, this one does not quote the type, so callers pass
        // quotes where the type has spaces, as item() does.
        return KernelSeed.mql("print bus " + type + " " + name + " - select id dump").trim();
    }

    private static String item(String name) throws Exception {
        return id("\"T9b Item\"", name);
    }

    /** A program map with a field whose settings are given as key, value pairs. */
    private static HashMap<String, Object> field(String... settings) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < settings.length; i += 2) map.put(settings[i], settings[i + 1]);
        HashMap<String, Object> fieldMap = new HashMap<String, Object>();
        fieldMap.put("settings", map);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("fieldMap", fieldMap);
        return programMap;
    }

    /**
     * Puts the pairs under "paramMap" in the given map and returns that same map, so it can wrap
     * field(...) and send both maps in one call.
     */
    private static HashMap<String, Object> paramMap(HashMap<String, Object> programMap, String... values) {
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (int i = 0; i < values.length; i += 2) map.put(values[i], values[i + 1]);
        programMap.put("paramMap", map);
        return programMap;
    }

    /**
     * Only success is checked; the printed output is discarded, so callers verify the effect by
     * printing the object.
     */
    private static void execute(String program, String method, HashMap<String, Object> programMap) throws Exception {
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program " + program + " -method " + method + " "
                + JPO.packArgs(programMap)[0]), mql.getError());
    }

    @Test
    void theTypeAheadCostListsFiveHiddenValuesWithTheirDisplays() throws Exception {
        // Called with no arguments; five hidden keys come back, each mapped to its display text,
        // for example hidden3 to display3.
        Map<?, ?> values = (Map<?, ?>) JPO.invoke(context, "TypeAheadHelper", null, "getCost", new String[0], HashMap.class);
        assertEquals(5, values.size());
        assertEquals("display3", values.get("hidden3"));
    }

    @Test
    void anEditWithNothingToWriteAsksForARefresh() throws Exception {
        assertEquals(Map.of("Action", "refresh"),
                JPO.invoke(context, "UtilTaskManager", null, "updateNothingAndRefresh", new String[0], Map.class));
    }

    @Test
    void theSimpleRangeOffersABlankThenTheNamesOfTheRangeType() throws Exception {
        Map<?, ?> range = (Map<?, ?>) JPO.invoke(context, "RangeProgramHelper", null, "getSimpleRange",
                JPO.packArgs(field("Range Type", "type_BuyerDesk", "Default", "blank")), HashMap.class);
        assertEquals(List.of("", "T9B-DESK"), range.get("field_choices"));
    }

    @Test
    void theAttributeDropdownOffersTheAttributesRangeSorted() throws Exception {
        Map<?, ?> dropdown = (Map<?, ?>) JPO.invoke(context, "AttributeHelper", null, "getAttributeDropdown",
                JPO.packArgs(field("Range Attribute", "attribute_T9bColour")), HashMap.class);
        // The range comes back sorted as Blue, Green, Red, with one display choice for each.
        assertEquals(List.of("Blue", "Green", "Red"), dropdown.get("field_choices"));
        assertEquals(3, ((List<?>) dropdown.get("field_display_choices")).size());
    }

    @Test
    void theFormFieldShowsTheAttributeNamedInItsSettings() throws Exception {
        HashMap<String, Object> args = paramMap(field("Get Attribute", "attribute_T9bNote"), "objectId", item("T9B-A"));
        assertEquals("first", JPO.invoke(context, "WebFormUtil", null, "getCurrentTypeDisplayValue", JPO.packArgs(args), String.class));
    }

    @Test
    void theSearchShowsTheGivenDisplayTypesAndHidesTheRealTypeNames() throws Exception {
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // Two symbolic type names separated by a comma; the result shows the display text,
        // followed by a hidden input that carries the real names in the same order.
        requestMap.put("searchType", "type_T9bItem,type_BuyerDesk");
        requestMap.put("searchDisplayType", "Items");
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("requestMap", requestMap);
        assertEquals("Items<input type=\"hidden\" name=\"Type\" value=\"T9b Item,Buyer Desk\">",
                JPO.invoke(context, "SearchUtil", null, "getSearchDefaultType", JPO.packArgs(args), String.class));
    }

    @Test
    void onlyAUserWithTheSupplierRepresentativeRoleIsOne() throws Exception {
        // A separate context connected as user t9b-rep, who holds the role; the creator context
        // does not, so it gets FALSE.
        Context rep = new Context("", "t9b-rep", "", null);
        rep.connect();
        assertEquals(Boolean.TRUE, JPO.invoke(rep, "SecurityHelper", null, "checkSupplierReprentative", new String[0], Boolean.class));
        assertEquals(Boolean.FALSE, JPO.invoke(context, "SecurityHelper", null, "checkSupplierReprentative", new String[0], Boolean.class));
    }

    @Test
    void theYardageSearchAddsThePurchaseClassClauseToTheQuery() throws Exception {
        // Positional arguments after the first: type, name, vaults, where clause, purchase class clause.
        MapList found = (MapList) JPO.invoke(context, "PurchaseClassHelper", null, "searchSampleYardageRequest",
                new String[] { "", "T9b Item", "T9B-*", "*", "", "attribute[T9b Colour] == Blue" }, MapList.class);
        // The colour clause narrows the T9B-* items to T9B-A alone.
        assertEquals(1, found.size());
        assertEquals(item("T9B-A"), ((Map<?, ?>) found.get(0)).get("id"));
    }

    @Test
    void aSourcingMembersDivisionIsItsBuyerDesk() throws Exception {
        // No field is needed here; only the person's object id is passed.
        HashMap<String, Object> args = paramMap(new HashMap<String, Object>(), "objectId", id("Person", "t9b-buyer"));
        assertEquals("T9B-DESK", JPO.invoke(context, "HierarchyHelper", null, "getSourcingDivisionDisplayString",
                JPO.packArgs(args), String.class));
    }

    @Test
    void aNewObjectIsConnectedToTheParentInTheFieldsDirection() throws Exception {
        // relDir "to": the parent is the from end, the new object the to end.
        HashMap<String, Object> args = paramMap(field("typePattern", "type_T9bItem", "relName", "relationship_T9bLink", "relDir", "to"),
                "objectId", item("T9B-A"), "New OID", item("T9B-C"));
        // TRUE means the connection was made; T9B-A, the parent, is then the from end of T9b Link,
        // and T9B-C is the to end.
        assertEquals(Boolean.TRUE, JPO.invoke(context, "ConnectionHelper", null, "createAndConnect", JPO.packArgs(args), Boolean.class));
        assertEquals("T9B-C", KernelSeed.mql("print bus \"T9b Item\" T9B-A - select from[T9b Link].to.name dump").trim());
    }

    @Test
    void theCompanyAgentIsReplacedByTheOneChosenInTheForm() throws Exception {
        // Prints every Company Agent of T9B-B; a single name after the second call shows that the
        // first agent was replaced rather than joined.
        String agentOf = "print bus \"T9b Item\" T9B-B - select from[Company Agent].to.name dump";
        execute("OrganizationHelper", "updateCompanyAgent", paramMap(new HashMap<String, Object>(),
                "objectId", item("T9B-B"), "New Value", item("T9B-C")));
        assertEquals("T9B-C", KernelSeed.mql(agentOf).trim());
        execute("OrganizationHelper", "updateCompanyAgent", paramMap(new HashMap<String, Object>(),
                "objectId", item("T9B-B"), "New Value", item("T9B-X")));
        assertEquals("T9B-X", KernelSeed.mql(agentOf).trim());
    }

    @Test
    void anEditedFieldWritesTheAttributeOnlyWhenTheValueChanged() throws Exception {
        String colourOf = "print bus \"T9b Item\" T9B-X - select attribute[T9b Colour] dump";
        // The old value is empty and the new one is Red, so they differ and the attribute is
        // written.
        execute("UtilHelper", "updateAttributeValue", paramMap(field("Admin Type", "attribute_T9bColour"),
                "objectId", item("T9B-X"), "Old value", "", "New Value", "Red"));
        assertEquals("Red", KernelSeed.mql(colourOf).trim());
        // The same value as before writes nothing (the object stays as it is even if told otherwise).
        KernelSeed.mql("modify bus \"T9b Item\" T9B-X - \"T9b Colour\" Green");
        execute("UtilHelper", "updateAttributeValue", paramMap(field("Admin Type", "attribute_T9bColour"),
                "objectId", item("T9B-X"), "Old value", "Red", "New Value", "Red"));
        assertEquals("Green", KernelSeed.mql(colourOf).trim());
    }

    @Test
    void aMessageKeepsADollarSignOfTheValuePutIntoIt() throws Exception {
        // A key with no text in the bundle stands for itself; its <SupplierName> is filled in.
        assertEquals("Returned by US$ Textiles", ResourceManager.getI18nString(context,
                "Returned by <SupplierName>", Map.of("<SupplierName>", "US$ Textiles")));
    }

    @Test
    void aDivisionInTheUnlimitedContextKeepsTheFraction() {
        // An exact 1/3 has no finite decimal form, and plain BigDecimal.divide with
        // MathContext.UNLIMITED throws ArithmeticException for it; this test expects
        // MathHelper.divide to return a value whose first four decimals, truncated by
        // RoundingMode.DOWN, are 0.3333.
        BigDecimal third = MathHelper.divide(MathContext.UNLIMITED, BigDecimal.ONE, new BigDecimal(3));
        assertEquals("0.3333", third.setScale(4, RoundingMode.DOWN).toPlainString());
    }
}
