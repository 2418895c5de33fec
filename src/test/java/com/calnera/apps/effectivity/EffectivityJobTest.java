/*
 * Exercises the effectivity code against a kernel seeded from /seed/effectivity.mql. It covers
 * setting an expression through the updateRelExpression program method, merging XML dictionaries,
 * and turning expression XML into text. It also builds date, series and sequence conditions from
 * the JSON a selector sends. Each condition test feeds selected values into a condition and checks
 * the @EF_ expression text it gives back; the sequence test also reads that text back into a
 * second condition. Objects carry EF- names unique to their test, so tests sharing the kernel do
 * not collide.
 */
package com.calnera.apps.effectivity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The effectivity job: an expression set on a connection through the framework's program method. */
class EffectivityJobTest {
    private static final String DATE_EXPRESSION = "@EF_DT(01/01/2020 00:00:00-12/31/2020 00:00:00)";
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        // The seed script is read from the test classpath. If the resource is absent,
        // getResourceAsStream returns null and the reader's constructor throws before anything
        // runs.
        KernelSeed.run(new BufferedReader(new InputStreamReader(EffectivityJobTest.class.getResourceAsStream("/seed/effectivity.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
    }

    @Test
    void anExpressionOnAConnectionEndsAtTheLicenceRefusal() throws Exception {
        KernelSeed.mql("add bus Part EF-TOP A policy \"EC Part\"", "add bus Part EF-SUB A policy \"EC Part\"",
                "connect bus Part EF-TOP A relationship EBOM to Part EF-SUB A");
        String rel = KernelSeed.mql("print bus Part EF-TOP A select from[EBOM].id dump").trim();

        // The date selector is registered: its settings are read from its command.
        assertEquals("date", EffectivitySettingsManager.getEffectivitySetting(context, "categoryType", "Date", null));
        // The keyword DT is looked up among the selectors the user may use, which a user without
        // the product licences (every user of this kernel) is not offered.
        assertNull(EffectivitySettingsManager.getEffectivityNameByKeyword(context, "DT"));

        // So the program method that sets a connection's expression fails, and nothing is stored.
        HashMap paramMap = new HashMap();
        // The program method reads its inputs from a map stored under "paramMap" in the packed
        // program map: relId names the connection and "New Value" gives the expression.
        paramMap.put("relId", rel);
        paramMap.put("New Value", DATE_EXPRESSION);
        HashMap programMap = new HashMap();
        programMap.put("paramMap", paramMap);
        // JPO.invoke surfaces the method's failure as a MatrixException.
        assertThrows(MatrixException.class, () -> JPO.invoke(context, EffectivityFramework.class.getName(), null,
                "updateRelExpression", JPO.packArgs(programMap), Object.class));
        // An empty attribute shows that the failed call left the connection untouched.
        assertEquals("", KernelSeed.mql("print connection " + rel + " select attribute[Effectivity Expression] dump").trim());
    }

    @Test
    void dictionariesOfTheSameUuidMergeAndOthersAreAppended() throws Exception {
        StringList dictionaries = new StringList();
        dictionaries.add("<Dictionary Uuid=\"D1\"><Criterion Uuid=\"C1\"/></Dictionary>");

        // Both strings share Uuid D1, so C2 is merged into the existing dictionary and the list
        // stays at one entry.
        List merged = ConfigEngineServices.combineXMLDictionary(context, dictionaries, "<Dictionary Uuid=\"D1\"><Criterion Uuid=\"C2\"/></Dictionary>");
        assertEquals(1, merged.size());
        String dictionary = (String) merged.get(0);
        assertTrue(dictionary.contains("\"C1\"") && dictionary.contains("\"C2\""), dictionary);

        // D2 matches nothing in the list, so its string is appended unchanged as the second entry.
        List appended = ConfigEngineServices.combineXMLDictionary(context, merged, "<Dictionary Uuid=\"D2\"/>");
        assertEquals(2, appended.size());
        assertEquals("<Dictionary Uuid=\"D2\"/>", appended.get(1));
    }

    @Test
    void aCriterionIsMergedOnlyIntoTheCriterionOfTheSameUuidAndType() throws Exception {
        // The stored dictionary holds two Feature criteria, C1 and C2. A match by Uuid alone would
        // find C1, and a match by Type alone would find either of them.
        StringList dictionaries = new StringList();
        dictionaries.add("<Dictionary Uuid=\"D1\"><Criterion Uuid=\"C1\" Type=\"Feature\"/><Criterion Uuid=\"C2\" Type=\"Feature\"/></Dictionary>");

        List merged = ConfigEngineServices.combineXMLDictionary(context, dictionaries,
                "<Dictionary Uuid=\"D1\"><Criterion Uuid=\"C1\" Type=\"Option\"><Value Uuid=\"V1\"/></Criterion></Dictionary>");
        // no criterion C1 of type Option stands in the dictionary, so V1 goes nowhere, least of all into C2
        assertFalse(((String) merged.get(0)).contains("V1"), (String) merged.get(0));
    }

    @Test
    void aNotOverAnAndKeepsItsParentheses() throws Exception {
        // The true and false Booleans are rendered as EFF_VALID and EFF_INVALID. The parentheses
        // keep NOT applied to the whole AND, not just to its first operand.
        String xml = "<CfgEffectivityExpression xmlns=\"urn:com:lanvebex:config\"><Expression><NOT><AND>"
                + "<Boolean>true</Boolean><Boolean>false</Boolean></AND></NOT></Expression></CfgEffectivityExpression>";
        // An empty dictionary suffices because the expression names no criteria.
        CFFEffectivityExpression expression = new CFFEffectivityExpression(context, xml, "<CfgDictionary xmlns=\"urn:com:lanvebex:config:dictionary\"/>");
        assertEquals("NOT (EFF_VALID AND EFF_INVALID)", expression.getActualExpr(context));
    }

    @Test
    void aDateRangeWithOnlyAStartRunsToInfinity() throws Exception {
        // The start is formatted with the kernel's display date style and the context's locale, so
        // the parser gets a date it accepts whatever that locale is.
        String start = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), context.getLocale())
                .format(new GregorianCalendar(2020, 0, 1).getTime());
        // The effectivitymigration EffectivityFramework is named in full because this package has
        // its own class of that name. A "~" with nothing after it marks a range with only a start;
        // the expected text ends in "-^", the open upper end.
        Map formatted = new com.calnera.apps.effectivitymigration.EffectivityFramework().formatExpression(context, "Date", start + "~", 0.0);
        String actual = (String) formatted.get("actualValue");
        assertTrue(actual.matches("@EF_DT\\(.*2020.*-\\^\\)"), actual);
    }

    @Test
    void aSelectorWithoutACommandHasNoModes() throws Exception {
        // No command exists for "Unregistered", so both packages' settings managers give an empty
        // JSON array rather than failing.
        assertEquals("[]", EffectivitySettingsManager.getEffectivityModesJSON(context, "Unregistered"));
        assertEquals("[]", com.calnera.apps.effectivitymigration.EffectivitySettingsManager.getEffectivityModesJSON(context, "Unregistered"));
    }

    @Test
    void aTypedSeriesRangeKeepsTheOrderOfItsEnds() throws Exception {
        // Registers the ProductRevision selector as a command with keyword PR, which gives @EF_PR
        // in the expected text, and with category series.
        KernelSeed.mql("add command CFFEffectivityProductRevision setting keyword PR setting categoryType series",
                "add bus Part EF-PR-CTX A policy \"EC Part\"", "add bus Part EF-PR-1 A policy \"EC Part\"",
                "add bus Part EF-PR-2 A policy \"EC Part\"");
        String ctx = KernelSeed.mql("print bus Part EF-PR-CTX A select physicalid dump").trim();
        String one = KernelSeed.mql("print bus Part EF-PR-1 A select physicalid dump").trim();
        String two = KernelSeed.mql("print bus Part EF-PR-2 A select physicalid dump").trim();
        // the range is typed from the end whose id sorts last to the one whose id sorts first
        String from = one.compareTo(two) > 0 ? one : two, to = from.equals(one) ? two : one;

        SeriesEffectivityCondition range = new SeriesEffectivityCondition(context, "ProductRevision");
        // insertAsRange is true, with one "from-to" value and the context part's physical id as
        // parentId. The expected text prefixes each id with PHY@EF: and puts the range in brackets
        // after the parent.
        range.setSelectedValues(context, "{\"insertAsRange\":true,\"values\":[\"" + from + "-" + to + "\"],\"parentId\":\"" + ctx + "\"}");
        assertEquals("@EF_PR(PHY@EF:" + ctx + "[PHY@EF:" + from + "-PHY@EF:" + to + "])", range.getActualExpression(context));
    }

    @Test
    void aSingleInfinityUnitIsReadBack() throws Exception {
        KernelSeed.mql("add command CFFEffectivityUnit setting keyword UN setting categoryType sequence",
                "add bus Part EF-UN-CTX A policy \"EC Part\"");
        // Unlike the series test, the parent here is given by object id rather than physical id.
        String ctx = KernelSeed.mql("print bus Part EF-UN-CTX A select id dump").trim();

        SequenceEffectivityCondition selected = new SequenceEffectivityCondition(context, "Unit");
        // A lone "^", not inserted as a range, is a single infinity unit.
        selected.setSelectedValues(context, "{\"insertAsRange\":false,\"values\":[\"^\"],\"parentId\":\"" + ctx + "\"}");
        String stored = selected.getActualExpression(context);

        SequenceEffectivityCondition readBack = new SequenceEffectivityCondition(context, "Unit");
        // Parsing the stored text into a fresh condition and printing it again must give the same
        // text. This shows that writing and reading agree on the lone "^".
        readBack.setActualExpression(context, stored);
        assertEquals(stored, readBack.getActualExpression(context));
    }

    @Test
    void aSingleDateInsertedAsRangeRunsToInfinity() throws Exception {
        // A separate context set to UTC leaves the shared context's timezone as it was. It also
        // fixes the day the date is stored on, so 1/1/2020 is not shifted by a local offset.
        Context utc = KernelSeed.creator();
        utc.setTimezone("UTC");
        DateEffectivityCondition date = new DateEffectivityCondition(utc, "Date");
        date.setSelectedValues(utc, "{\"insertAsRange\":true,\"values\":[\"Jan 1, 2020\"]}");
        String stored = date.getActualExpression(utc);
        // Only the date and the open end are checked; the time between them is left as the
        // condition writes it.
        assertTrue(stored.startsWith("@EF_DT(1/1/2020 ") && stored.endsWith("-^)"), stored);
    }
}
