/*
 * Calls apparel program methods against a kernel reseeded once for the class from suite-items.mql.
 * Some are called by name through JPO.invoke, others as GenericUtil static methods. The seed runs
 * the script, takes the creator context and clears its symbolic-name cache, so the programs
 * resolve names to the schema the script made. Tests cover parsing table row ids, carry-over data
 * for products, and converting between decimals and fractions in sixteenths.
 */
package com.calnera.apps.apr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.apr.util.GenericUtil;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the apparel part (029), run as the UI framework runs them. */
class AprProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                AprProgramsTest.class.getResourceAsStream("/seed/suite-items.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // Clears cached symbolic names so that lookups see the schema the script just added.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    /**
     * Answers the id of revision 1 of the named Part.
     */
    private static String part(String name) throws Exception {
        return KernelSeed.mql("print bus Part " + name + " 1 select id dump").trim();
    }

    @Test
    void tableRowIdsSplitIntoRelationshipObjectParentAndRow() throws Exception {
        HashMap<String, Object> request = new HashMap<String, Object>();
        // Each id is made of "|"-separated fields, in this order: relationship, object, parent,
        // then row.
        request.put("emxTableRowId", new String[] { "r1|o1|p1|0,1", "r2|o2", "bad|one|two" });
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("RequestValuesMap", request);

        // The request values sit under RequestValuesMap; the answer is a map of four parallel
        // lists, one per field.
        Map<?, ?> rows = (Map<?, ?>) JPO.invoke(context, "UIHandler", null, "parseTableRowIds", JPO.packArgs(args), Map.class);

        // A two-field id has no parent or row; an id of three fields is dropped.
        assertEquals(List.of("r1", "r2"), rows.get("relIdList"));
        assertEquals(List.of("o1", "o2"), rows.get("objIdList"));
        // The two-field row keeps its place in the parent and row lists with an empty string, so
        // index i still lines up across all four lists.
        assertEquals(List.of("p1", ""), rows.get("parentIdList"));
        assertEquals(List.of("0,1", ""), rows.get("rowIdList"));
    }

    @Test
    void theCarryOverDataHoldsOneRowPerProductInTheGivenOrder() throws Exception {
        // The program takes the product ids themselves as its arguments.
        MapList rows = (MapList) JPO.invoke(context, "GenericUtil", null, "getAllProductDataForCarryOver",
                new String[] { part("T9B-FABRIC"), part("T9B-STYLE") }, MapList.class);
        assertEquals(2, rows.size());
        // Rows follow the order of the arguments, so row 0 is the fabric.
        Map<?, ?> fabric = (Map<?, ?>) rows.get(0);
        assertEquals(part("T9B-FABRIC"), fabric.get("id"));
        // The seed makes the fabric an EC Part in its Preliminary state, and the row reports these
        // under policy and current.
        assertEquals("EC Part", fabric.get("policy"));
        assertEquals("Preliminary", fabric.get("current"));
        assertEquals(part("T9B-STYLE"), ((Map<?, ?>) rows.get(1)).get("id"));
    }

    @Test
    void aFractionThatRoundsUpToAWholeCarriesIntoTheWholeNumber() throws Exception {
        // .98 * 16 = 15.68 rounds to 16/16, so the whole part goes up by one.
        assertEquals("3", GenericUtil.convertDecimalToFraction("2.98"));
        // Negatives carry the same way, away from zero: -2.98 gives -3.
        assertEquals("-3", GenericUtil.convertDecimalToFraction("-2.98"));
    }

    @Test
    void negativeFractionsReadBackAsTheirDecimal() throws Exception {
        // The sign applies to the whole mixed number: -1 1/2 reads as -(1 + 1/2), not -1 + 1/2.
        assertEquals("-1.5", GenericUtil.convertFractionToDecimal(context, "-1 1/2"));
        // A fraction with no whole part keeps its sign: -1/2 gives -0.5.
        assertEquals("-0.5", GenericUtil.convertFractionToDecimal(context, "-1/2"));
    }
}
