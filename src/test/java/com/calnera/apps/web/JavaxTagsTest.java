/*
 * Drives the javax tags by hand against PageDouble, in the order a JSP container would use:
 * setPageContext, then doStartTag, and for body tags setBodyContent and doAfterBody. page() builds
 * a PageDouble whose session holds the creator's context. Its request is a dynamic proxy that
 * answers headers, the URI and the query from one map. render() and body() return everything the
 * tag wrote to the page's text buffer. Body is a minimal BodyContent that keeps the body in memory
 * so a tag can read it back.
 */
package com.calnera.apps.web;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.taglib.*;
import com.calnera.servlet.Framework;

import java.io.Reader;
import java.io.StringReader;
import java.io.Writer;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.BodyContent;
import javax.servlet.jsp.tagext.BodyTagSupport;
import javax.servlet.jsp.tagext.Tag;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The tags of WEB-INF/emxFramework.tld, each run in a page of the creator's session. */
class JavaxTagsTest {

    @BeforeAll
    static void seed() throws Exception {
        // The creator's context and the type-ahead store used below depend on this seeding.
        KernelSeed.ensure();
    }

    @Test
    void editOptionListWritesTheOptionsSortedWithTheSelectedOne() throws Exception {
        EditOptionListTag tag = new EditOptionListTag();
        tag.setOptionList(List.of("Beta", "Alpha"));
        tag.setValueList(List.of("b", "a"));
        tag.setSelected("b");
        tag.setName("fruit");
        // The options are written sorted by label, so Alpha comes before Beta even though Beta was
        // given first. Each value stays with its label, "selected" goes on the option whose value
        // is "b", and the select id is the name followed by "Id".
        assertEquals("\n<select id=\"fruitId\" name=\"fruit\"  title=\"\"><option value=\"a\">Alpha</option>\n"
                + "<option value=\"b\" selected>Beta</option>\n</select>", render(tag, Map.of()));
    }

    @Test
    void editOptionListKeepsTheOnChangeHandlerWhenTheManualEntryListIsEmpty() throws Exception {
        EditOptionListTag tag = new EditOptionListTag();
        tag.setOptionList(List.of("Alpha"));
        tag.setValueList(List.of("a"));
        // An empty manual-entry list must not cost the select its onChange handler, which appears
        // as onChange = "check()".
        tag.setManualEntryList(List.of());
        tag.setEventMap(Map.of("onChange", "check()"));
        tag.setName("fruit");
        assertEquals("\n<select id=\"fruitId\" name=\"fruit\"  title=\"\" onChange = \"check()\"><option value=\"a\">Alpha</option>\n"
                + "</select>", render(tag, Map.of()));
    }

    @Test
    void editOptionListWithAManualEntryListAndNoSelectedValueLeavesTheTextBoxEmpty() throws Exception {
        EditOptionListTag tag = new EditOptionListTag();
        tag.setOptionList(List.of("Alpha"));
        // List.of answers contains(null) by throwing NullPointerException, while Arrays.asList
        // returns false.
        tag.setValueList(Arrays.asList("a")); // the tag asks the list whether it contains null
        tag.setManualEntryList(List.of("Other"));
        tag.setName("fruit");
        String html = render(tag, Map.of());
        // With a manual-entry list, a text input follows whose id is the select id plus "txt". Its
        // value is empty because nothing is selected.
        assertTrue(html.contains("<input type=\"text\" id=\"fruitIdtxt\" name=\"fruit\" value=\"\""), html);
    }

    @Test
    void sortInitSortsTheListAndKeepsTheSortForTheColumnHeaders() throws Exception {
        MapList rows = new MapList(List.of(Map.of("name", "B"), Map.of("name", "A")));
        SortInitTag tag = new SortInitTag();
        tag.setMapList(rows);
        tag.setDefaultSortKey("name");
        tag.setDefaultSortDir("ascending");
        tag.setDefaultSortType("string");
        // The current query carries sortKey=x. The expected URI drops it, adds pageNumber=1 and
        // ends with "&", so the column headers can append their own sort parameters.
        PageDouble page = page(Map.of("uri", "/common/emxTable.jsp", "query", "table=T1&sortKey=x"));
        tag.setPageContext(page);
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        // The map list is sorted in place, so the caller's rows object now starts with "A".
        assertEquals("A", ((Map<?, ?>) rows.get(0)).get("name"));
        assertEquals("/common/emxTable.jsp?table=T1&pageNumber=1&", page.attributes.get("emxAppLib.uri"));
        assertEquals("name ascending string", page.attributes.get("emxAppLib.currentSortKey") + " "
                + page.attributes.get("emxAppLib.currentSortDir") + " " + page.attributes.get("emxAppLib.currentSortType"));
    }

    @Test
    void typeAheadSavedValuesAreCommittedAndOfferedOnTheNextPage() throws Exception {
        TypeAheadSaveTag save = new TypeAheadSaveTag();
        save.setContext(KernelSeed.creator());
        save.setForm("w3Form");
        save.setField("name");
        save.setDisplayFieldValue("Widget");
        save.setHiddenFieldValue("w1");
        TypeAheadCommitTag commit = new TypeAheadCommitTag();
        commit.setContext(KernelSeed.creator());
        PageDouble page = page(Map.of());
        // Commit runs after save on the same page; the committed values are what the display tag
        // reads later.
        for (Tag tag : new Tag[] {save, commit}) {
            tag.setPageContext(page);
            assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        }
        TypeAheadDisplayTag display = new TypeAheadDisplayTag();
        display.setContext(KernelSeed.creator());
        display.setForm("w3Form");
        display.setField("name");
        display.setDisplayField("nameDisplay");
        display.setHiddenField("nameOID");
        // render() builds a new page, so Widget/w1 can reach the display only through what commit
        // stored for the creator's context, not through the earlier page.
        assertEquals("<div style=\"display: none;\" class=\"type_ahead\" id=\"type_ahead_name\"></div><script type=\"text/javascript\">"
                + "new Ajax.TypeAhead('nameDisplay', 'type_ahead_name', 'nameOID', '', new Array(\"Widget\"), new Array(\"w1\"), 2, {}, null, 'null', 'null')"
                + "</script>", render(display, Map.of()));
    }

    @Test
    void typeAheadHiddenValuesStartWithTheFirstValueThatHasOne() throws Exception {
        PageDouble page = page(Map.of());
        // The form name w4Form keeps these saves apart from the w3Form saves of the previous test.
        // The first pair's hidden value is the string "null", and the expected output keeps only
        // the Widget/w1 pair.
        for (String[] v : new String[][] {{"Gadget", "null"}, {"Widget", "w1"}}) {
            TypeAheadSaveTag save = new TypeAheadSaveTag();
            save.setContext(KernelSeed.creator());
            save.setForm("w4Form");
            save.setField("name");
            save.setDisplayFieldValue(v[0]);
            save.setHiddenFieldValue(v[1]);
            save.setPageContext(page);
            save.doStartTag();
        }
        TypeAheadCommitTag commit = new TypeAheadCommitTag();
        commit.setContext(KernelSeed.creator());
        commit.setPageContext(page);
        commit.doStartTag();
        TypeAheadDisplayTag display = new TypeAheadDisplayTag();
        display.setContext(KernelSeed.creator());
        display.setForm("w4Form");
        display.setField("name");
        display.setDisplayField("nameDisplay");
        display.setHiddenField("nameOID");
        assertEquals("<div style=\"display: none;\" class=\"type_ahead\" id=\"type_ahead_name\"></div><script type=\"text/javascript\">"
                + "new Ajax.TypeAhead('nameDisplay', 'type_ahead_name', 'nameOID', '', new Array(\"Widget\"), new Array(\"w1\"), 2, {}, null, 'null', 'null')"
                + "</script>", render(display, Map.of()));
    }

    @Test
    void i18nWritesTheBundlesStringForTheKeyInItsBody() throws Exception {
        // The body is trimmed to the key before lookup, and the English bundle answers "<First
        // Name> <Last Name>".
        assertEquals("<First Name> <Last Name>", body(new i18n(), " emxFramework.FullName.Format "));
    }

    @Test
    void i18nScriptEscapesQuotesAndDropsSemicolonsForScripts() throws Exception {
        // In the expected text the quotes are preceded by a backslash and no semicolon remains.
        assertEquals("<|>|\\\"|\\'| |(|)", body(new i18nScript(), "emxFramework.InputFilter.BadChars"));
    }

    @Test
    void mxLinkLinksTheStyleSheetForInternetExplorer() throws Exception {
        mxLinkTag tag = new mxLinkTag();
        tag.setId("css");
        tag.setTYPE("text/css");
        tag.setHREF("../common/styles/emxUIDefault.css");
        tag.setREL("stylesheet");
        // The MSIE User-Agent header reaches the tag through the proxy's getHeader.
        assertEquals("<link TYPE=\"text/css\" ID=\"css\" HREF=\"../common/styles/emxUIDefault.css\" REL=\"stylesheet\" >",
                render(tag, Map.of("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 6.1)")));
    }

    /** A page of the creator's session; request answers headers and uri/query from the map. */
    static PageDouble page(Map<String, String> request) throws Exception {
        Map<String, Object> session = new HashMap<>();
        session.put(Framework.CONTEXT_ATTRIBUTE, KernelSeed.creator());
        // The session double is built from this map, so tags find the creator's context under
        // Framework.CONTEXT_ATTRIBUTE.
        PageDouble page = new PageDouble(XSSInputFilterTest.session(session));
        // One map serves both header lookups and the "uri" and "query" keys. Any method not listed
        // returns null.
        page.request = (HttpServletRequest) Proxy.newProxyInstance(JavaxTagsTest.class.getClassLoader(),
                new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> switch (m.getName()) {
                    case "getHeader" -> request.get(a[0]);
                    case "getRequestURI" -> request.get("uri");
                    case "getQueryString" -> request.get("query");
                    case "getLocale" -> java.util.Locale.ENGLISH;
                    case "getScheme" -> "http";
                    case "getServerName" -> "localhost";
                    // Methods with a primitive result must be listed here, because a proxy that
                    // returns null for them throws NullPointerException when the result is
                    // unboxed.
                    case "getServerPort" -> 8080;
                    case "getContextPath" -> "";
                    default -> null;
                });
        return page;
    }

    static String render(Tag tag, Map<String, String> request) throws Exception {
        PageDouble page = page(request);
        tag.setPageContext(page);
        // Only tags that skip their body can be rendered this way; body tags go through body()
        // instead.
        assertEquals(Tag.SKIP_BODY, tag.doStartTag());
        return page.text.toString();
    }

    /** Runs an i18n tag of a localize tag (bundle emxFramework, English) on body; answers what it wrote. */
    static String body(BodyTagSupport tag, String body) throws Exception {
        localize loc = new localize();
        loc.setlocale("en-US");
        loc.setbundle("emxFramework");
        PageDouble page = page(Map.of());
        page.attributes.put("loc", loc);
        // setlocalize is found by reflection because BodyTagSupport does not declare it; both i18n
        // and i18nScript provide it.
        tag.getClass().getMethod("setlocalize", String.class).invoke(tag, "loc");
        tag.setPageContext(page);
        // EVAL_BODY_BUFFERED asks for a buffered body. Here the test stands in for the container
        // by filling a Body and handing it to the tag.
        assertEquals(BodyTagSupport.EVAL_BODY_BUFFERED, tag.doStartTag());
        // The Body encloses the page's writer, and whatever the tag writes in doAfterBody ends up
        // in page.text, which is returned.
        Body content = new Body(page.getOut());
        content.print(body);
        tag.setBodyContent(content);
        assertEquals(Tag.SKIP_BODY, tag.doAfterBody());
        return page.text.toString();
    }

    /** A tag's buffered body. */
    static final class Body extends BodyContent {
        /**
         * Holds everything printed into the body until the tag reads it back with getString or
         * getReader.
         */
        private final StringBuilder s = new StringBuilder();
        Body(JspWriter enclosing) { super(enclosing); }
        /**
         * Every print overload appends straight to s, so nothing is ever flushed to the enclosing
         * writer on its own.
         */
        @Override public void write(char[] b, int off, int len) { s.append(b, off, len); }
        @Override public void print(String x) { s.append(x); } @Override public void print(Object x) { s.append(x); } @Override public void print(boolean x) { s.append(x); }
        @Override public void print(char x) { s.append(x); } @Override public void print(int x) { s.append(x); } @Override public void print(long x) { s.append(x); }
        @Override public void print(float x) { s.append(x); } @Override public void print(double x) { s.append(x); } @Override public void print(char[] x) { s.append(x); }
        @Override public void newLine() { s.append('\n'); }
        @Override public void println() { newLine(); }
        @Override public void println(String x) { print(x); newLine(); } @Override public void println(Object x) { print(x); newLine(); }
        @Override public void println(boolean x) { print(x); newLine(); }
        @Override public void println(char x) { print(x); newLine(); } @Override public void println(int x) { print(x); newLine(); }
        @Override public void println(long x) { print(x); newLine(); }
        @Override public void println(float x) { print(x); newLine(); } @Override public void println(double x) { print(x); newLine(); }
        @Override public void println(char[] x) { print(x); newLine(); }
        /**
         * Emptying s is the whole of clear; clearBuffer does the same.
         */
        @Override public void clear() { s.setLength(0); }
        @Override public void clearBuffer() { clear(); }
        @Override public void close() { }
        /**
         * Reports no buffer space left, as there is no fixed-size buffer behind s.
         */
        @Override public int getRemaining() { return 0; }
        @Override public Reader getReader() { return new StringReader(s.toString()); }
        @Override public String getString() { return s.toString(); }
        /**
         * Copies the buffered text to w and keeps it in s.
         */
        @Override public void writeOut(Writer w) throws java.io.IOException { w.write(s.toString()); }
    }
}
