/*
 * Runs each tag of the Jakarta tag library inside a JakartaPage and compares what the page wrote
 * with an exact string. The helpers page() and run() give every test a fresh page whose session
 * holds the creator's context and whose request asks for English. The tag is passed together with
 * a function that produces its body. Tests that need state to carry from one tag run to the next
 * reuse a single page instead. The kernel is seeded once before any test runs, because the
 * creator's context and the UOM part depend on it.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.taglib.*;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagData;
import jakarta.servlet.jsp.tagext.VariableInfo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tags of WEB-INF/emxFrameworkJakarta.tld, each run in a page of the creator's session. */
class JakartaTagsTest {

    @BeforeAll
    static void seed() throws Exception {
        // Runs once for the whole class, so that KernelSeed.creator() and the mql calls below find
        // a seeded kernel.
        KernelSeed.ensure();
    }

    /** Without a target currency nothing is converted: the tag names the source currency or shows the value. */
    @Test
    void convertCurrencyWithoutTargetShowsTheSourceCurrencyOrTheValue() throws Exception {
        ConvertCurrencyTag tag = new ConvertCurrencyTag();
        tag.setFrom("USD");
        assertEquals("USD", run(tag));
        // The test expects the input comma to be read as the decimal mark: "1234,5" comes out as
        // "1,234.5" once digit grouping is switched on.
        tag.setValue("1234,5");
        tag.setDigitSeparatorPreference(true);
        assertEquals("1,234.5", run(tag));
    }

    @Test
    void convertUnitConvertsTheValueOrNamesTheUnitOfTheTargetSystem() throws Exception {
        ConvertUnitTag tag = new ConvertUnitTag();
        // The map keys join the source unit, the target system and "name" or "rate". With a rate
        // of 2.5, the value 1234.5 × 2.5 = 3086.25 is shown grouped as "3,086.25".
        tag.setMap(Map.of("kg-English-name", "lb", "kg-English-rate", 2.5));
        tag.setFrom("kg");
        tag.setTo("English");
        assertEquals("lb", run(tag));
        tag.setValue("1234,5");
        tag.setDigitSeparatorPreference(true);
        assertEquals("3,086.25", run(tag));
    }

    @Test
    void formatNumberGroupsDigitsWithTheOtherSeparator() throws Exception {
        FormatNumberTag tag = new FormatNumberTag();
        tag.setValue("1234567,5");
        // With ',' as the decimal mark, the tag groups with the other mark, so 1234567,5 becomes
        // "1.234.567,5".
        tag.setDecimalSeparator(',');
        tag.setDigitSeparatorPreference(true);
        assertEquals("1.234.567,5", run(tag));
    }

    @Test
    void formatUrlLinksTheUrlsInTheText() throws Exception {
        FormatURLTag tag = new FormatURLTag();
        tag.setText("see http://example.com/a");
        // "yes" is what adds target="_blank" to each generated link.
        tag.setExternalLink("yes");
        assertEquals("see <a href=\"http://example.com/a\" target=\"_blank\">http://example.com/a</a>", run(tag));
    }

    @Test
    void ifExprIncludesTheBodyOnlyWhenTrue() throws Exception {
        IfExprTag tag = new IfExprTag();
        // With expr never set, the body is dropped and nothing is written.
        assertEquals("", run(tag, "shown"));
        tag.setExpr(true);
        assertEquals("shown", run(tag, "shown"));
    }

    @Test
    void mapKeyItrRunsTheBodyForEachKeyAndValue() throws Exception {
        MapKeyItrTag tag = new MapKeyItrTag();
        // The map is copied into a LinkedHashMap so that a comes before b in the expected
        // "a=1;b=2;". Map.of has no defined order and cannot be modified, so "b" could not be put
        // into it.
        tag.setMap(new LinkedHashMap<>(Map.of("a", 1)));
        ((Map<String, Object>) tag.getMap()).put("b", 2);
        tag.setValueName("v");
        // For each entry, the tag places the key under "key" and the value under the valueName "v"
        // as page attributes, and the body reads them back from there.
        assertEquals("a=1;b=2;", new JakartaPage().run(tag, p -> p.getAttribute("key") + "=" + p.getAttribute("v") + ";"));
        // The TEI declares the fixed variable "key" first, then a variable named by the valueName
        // attribute.
        VariableInfo[] vars = new MapKeyItrTei().getVariableInfo(new TagData(new Object[][] {{"valueName", "v"}}));
        assertEquals("key v", vars[0].getVarName() + " " + vars[1].getVarName());
    }

    @Test
    void mapListItrRunsTheBodyForEachMap() throws Exception {
        MapListItrTag tag = new MapListItrTag();
        tag.setMapList(new MapList(List.of(Map.of("name", "P1"), Map.of("name", "P2"))));
        assertEquals("P1,P2,", new JakartaPage().run(tag, p -> ((Map<?, ?>) p.getAttribute("map")).get("name") + ","));
        // Even with no attributes at all, the TEI still declares the variable "map".
        assertEquals("map", new MapListItrTei().getVariableInfo(new TagData(new Object[0][]))[0].getVarName());
    }

    @Test
    void optionListWritesAnOptionPerMapWithItsValueAndTheSelectedOne() throws Exception {
        OptionListTag tag = new OptionListTag();
        tag.setOptionMapList(new MapList(List.of(Map.of("name", "P1", "id", "1.2", "rev", "A"), Map.of("name", "P2", "id", "3.4", "rev", "B"))));
        tag.setOptionKey("name");
        // Each option value joins the values of the listed keys with the concat string, in list
        // order: id "1.2" and rev "A" give "1.2|A".
        tag.setValueKeyList(List.of("id", "rev"));
        tag.setConcat("|");
        // Selection is matched against the optionKey value ("P2"), not against the joined value.
        tag.setSelected("P2");
        assertEquals("\n<option value=\"1.2|A\">P1</option>\n<option value=\"3.4|B\" selected>P2</option>\n", run(tag));
    }

    @Test
    void stringCountCountsMatchesOutOfTheNotExcluded() throws Exception {
        StringCountTag tag = new StringCountTag();
        tag.setList(List.of("a", "b", "a", "x"));
        tag.setString("a");
        tag.setExclude("x");
        // Two entries match "a", and three remain once "x" is excluded, hence "2/3".
        assertEquals("2/3", run(tag));
    }

    @Test
    void swapAlternatesBetweenItsTwoValues() throws Exception {
        SwapTag tag = new SwapTag();
        tag.setId("row");
        JakartaPage page = new JakartaPage();
        // The same tag runs three times on the same page, so the output accumulates and the
        // alternation carries over from run to run: even, odd, even.
        for (int i = 0; i < 3; i++) page.run(tag, p -> "");
        assertEquals("evenoddeven", page.out.getString());
    }

    @Test
    void uomAttributeShowsTheObjectsValueInItsUnit() throws Exception {
        // The first command creates the part with a Weight of 2.5. The print with "dump" answers
        // the bare object id, which is trimmed before the tag uses it.
        String id = KernelSeed.mql("add bus Part UOM-1 A policy \"EC Part\" Weight 2.5", "print bus Part UOM-1 A select id dump").trim();
        UOMAttributeTag tag = new UOMAttributeTag();
        tag.setObjectId(id);
        tag.setName("Weight");
        // The expected text is the stored value followed by a single space.
        assertEquals("2.5 ", run(tag));
    }

    @Test
    void localizeHandsItsLocaleToTheDateTagsWithin() throws Exception {
        localize loc = new localize();
        loc.setId("loc");
        // An Accept-Language-style list; fr-FR comes first, so the French format is chosen.
        loc.setlocale("fr-FR,en;q=0.5");
        JakartaPage page = page();
        // The localize tag writes its body unchanged. The same page is then reused so that the
        // date tag, through setlocalize("loc"), can find it.
        assertEquals("[body]", page.run(loc, p -> "[body]"));
        lzDate date = new lzDate();
        date.setlocalize("loc");
        date.setformat("2");
        // The padded body date is parsed and written in French with format "2". It appears after
        // "[body]" because both runs write to the one page.
        assertEquals("[body]14 déc. 2026, 10:30:00", page.run(date, p -> " 12/14/2026 10:30:00 AM "));
    }

    @Test
    void xssEncodeTagsEncodeTheirTrimmedBody() throws Exception {
        // The body carries leading and trailing spaces, which every encoder drops. The five
        // expectations show how each encoder differs on the same text: inner spaces stay literal
        // for HTML, become &#x20; in attributes, \x20 in JavaScript, "\20 " in CSS and "+" in
        // URLs.
        String body = " <a href='x?y=1&z'>\"; ";
        assertEquals("&lt;a href&#x3d;&#x27;x&#x3f;y&#x3d;1&amp;z&#x27;&gt;&quot;&#x3b;", new JakartaPage().run(new XSSEncodeForHTMLTag(), p -> body));
        assertEquals("&lt;a&#x20;href&#x3d;&#x27;x&#x3f;y&#x3d;1&amp;z&#x27;&gt;&quot;&#x3b;", new JakartaPage().run(new XSSEncodeForHTMLAttributeTag(), p -> body));
        assertEquals("\\x3Ca\\x20href\\x3D\\x27x\\x3Fy\\x3D1\\x26z\\x27\\x3E\\x22\\x3B", new JakartaPage().run(new XSSEncodeForJavaScriptTag(), p -> body));
        assertEquals("\\3c a\\20 href\\3d \\27 x\\3f y\\3d 1\\26 z\\27 \\3e \\22 \\3b ", new JakartaPage().run(new XSSEncodeForCSSTag(), p -> body));
        assertEquals("%3Ca+href%3D%27x%3Fy%3D1%26z%27%3E%22%3B", new JakartaPage().run(new XSSEncodeForURLTag(), p -> body));
    }

    /** A page of the creator's session, in English. */
    static JakartaPage page() throws Exception {
        JakartaPage page = new JakartaPage();
        // The creator's context is stored in the session under Framework.CONTEXT_ATTRIBUTE, and
        // the "en" header makes the localized output English.
        page.sessionAttributes.put(Framework.CONTEXT_ATTRIBUTE, KernelSeed.creator());
        page.headers.put("Accept-Language", "en");
        return page;
    }

    static String run(Tag tag) throws Exception {
        // Every call builds a new page, so nothing one run writes or stores reaches the next.
        return page().run(tag, p -> "");
    }

    static String run(Tag tag, String body) throws Exception {
        return page().run(tag, p -> body);
    }
}
