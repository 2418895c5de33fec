/*
 * Runs UIExpression, UISearchUtil, UIComponent and UISearch helpers on plain strings, maps and
 * JSON, with no page and no object. Setup only ensures the kernel and takes the creator context.
 * Each test builds its own input, so the tests do not depend on one another.
 */
package com.calnera.apps.framework.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import com.calnera.apps.KernelSeed;
import com.calnera.jdom.Element;
import com.calnera.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.Context;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Expression text, full search field lists and refinements, and sorted settings XML, on plain input. */
class UISearchExpressionTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
    }

    @Test
    void aPlainDollarSignStaysInTheExpressionText() throws Exception {
        // A dollar sign followed by a digit starts no expression and is copied as is.
        assertEquals("Price $5 net", UIExpression.substituteValues(context, null, "Price $5 net", null));
    }

    @Test
    void anExpressionAfterAPlainDollarSignIsStillRead() throws Exception {
        // With no object id an unresolved select prints its own body.
        assertEquals("Price $5 for owner", UIExpression.substituteValues(context, null, "Price $5 for $<owner>", null));
    }

    @Test
    void aRequestVariableWithoutAPageContextPrintsItsBody() throws Exception {
        // This is the two-argument overload. With no page context, the $[request:who] body is
        // printed without its markers.
        assertEquals("Hello request:who", UIExpression.substituteValues(context, "Hello $[request:who]"));
    }

    @Test
    void aFieldListOfSkippedEntriesGivesNoSelectables() throws Exception {
        // The field list text null is skipped, which leaves an empty selectables string.
        assertEquals("", UISearchUtil.getFormBasedSelectables(context, "null"));
    }

    @Test
    void aFieldIsDroppedOnlyForADefaultOfTheSameName() throws Exception {
        // Field NAME and default TYPENAME are different names, even though one contains the other,
        // so the field stays.
        HashMap<String, String> command = new HashMap<>(Map.of("field", "NAME=x", "default", "TYPENAME=y", "fieldSeparator", "|"));
        UISearchUtil.resolveDefaultFieldConflict(context, command);
        assertEquals("NAME=x", command.get("field"));
    }

    @Test
    void aWildcardRefinementClearsTheFilter() throws Exception {
        JSONObject filters = new JSONObject();
        UISearchUtil.addToFilters(context, filters, "OWNER", "ann", null);
        // The split takes the part after | in ann|*, a lone *. Adding it for OWNER removes the
        // OWNER key that ann created.
        UISearchUtil.addToFilters(context, filters, "OWNER", "ann|*".split("\\|")[1], null);
        assertFalse(filters.contains("OWNER"));
    }

    @Test
    void aSortedSettingsMapNestsAValueThatIsNotText() {
        // The TreeMap fixes the key order as a, then b. The map under a is not text, so it becomes
        // a nested child, and the element still has two children.
        Map<String, Object> settings = new TreeMap<>(Map.of("b", "x", "a", Map.of("k", "v")));
        Element element = new UIComponent().explodeSortMap("settings", settings, "string", "ascending");
        assertEquals(2, element.getChildren().size());
    }

    @Test
    void aRangeOnTheRevisionBoundsTheRevisionItselfOnBothSides() throws Exception {
        // IsBetween splits txt_Revision on the space into A and C. Revision is written bare, while
        // Weight in the next test is wrapped in attribute[].
        HashMap<String, String> form = new HashMap<>(Map.of("attrList", "Revision", "timeZone", "0", "reqLocaleLang", "en",
                "reqLocaleCty", "", "reqLocaleVar", "", "comboDescriptor_Revision", "IsBetween", "txt_Revision", "A C"));
        assertEquals("(Revision >= const\"A\") &&(Revision <= const\"C\")", UISearch.getAdvanceSearchWhereExpression(context, form));
    }

    @Test
    void aQuoteInASearchValueStaysInsideTheConstant() throws Exception {
        // The conditions for Name and Weight are joined by ||. The quote in the value and in the
        // unit is escaped inside each const. The unit is appended after a space to both bounds of
        // the range.
        HashMap<String, String> form = new HashMap<>(Map.of("attrList", "Name,Weight", "timeZone", "0", "reqLocaleLang", "en",
                "reqLocaleCty", "", "reqLocaleVar", "", "comboDescriptor_Name", "Equals", "txt_Name", "12\" pipe",
                "comboDescriptor_Weight", "IsBetween", "txt_Weight", "1 2", "units_Weight", "in\""));
        assertEquals("(Name == const\"12\\\" pipe\")||(attribute[Weight] >= const\"1 in\\\"\") &&(attribute[Weight] <= const\"2 in\\\"\")",
                UISearch.getAdvanceSearchWhereExpression(context, form));
    }
}
