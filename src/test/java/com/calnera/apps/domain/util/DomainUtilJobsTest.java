/*
 * Exercises domain-core utilities with small inputs against the kernel. They cover nested
 * transactions, person and format lookups, collections, the type, table and channel caches, suite
 * registration, rich-text and URL encoding, request filtering, and admin registration of names
 * that hold double quotes. One-time setup creates a person, a type with no subtypes, a one-column
 * table and a viewer program that later tests use; other tests add their own admin objects.
 * Servlet requests are dynamic proxies that answer only the one method each test needs and return
 * null for all others.
 */
package com.calnera.apps.domain.util;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.cache.ChannelCache;
import com.calnera.apps.cache.TableCache;
import com.calnera.apps.framework.ui.UIRTEUtil;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The domain core's utilities on plain input: person map, viewer options, collections, derived types, tables, suites, rich text, links, request filters. */
class DomainUtilJobsTest {
    /**
     * Shared by the tests that read or register data; the transaction test builds its own context.
     */
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        context = KernelSeed.creator();
        // Creates both the Person business object with first and last name and the person admin of
        // the same name. It also adds a type with no derived types, a table with one column and no
        // settings, and the viewer program emxDUViewer.
        KernelSeed.mql(
                "add bus Person du-ann - policy Person \"First Name\" Ann \"Last Name\" Lee",
                "add person du-ann",
                "add type DU-Leaf",
                "add table DU-Plain column name Type businessobject type label Type",
                "add program emxDUViewer");
    }

    @Test
    void anAbortInANestedTransactionKeepsTheOuterCommitFromSavingTheWork() throws Exception {
        // A separate creator context keeps the nested transaction and its failed commit away from
        // the shared context.
        Context ctx = KernelSeed.creator();
        // The second start nests inside the first; both are update transactions.
        ContextUtil.startTransaction(ctx, true);
        ContextUtil.startTransaction(ctx, true);
        // The $1 and $2 placeholders are filled from the arguments, so the policy name with a
        // space needs no quoting here.
        MqlUtil.mqlCommand(ctx, "add bus Part $1 A policy $2", "DU-TX", "EC Part");
        // Only the inner transaction is aborted; the outer one is still open.
        ContextUtil.abortTransaction(ctx);

        // Committing the outer transaction after an inner abort throws, and the outer abort that
        // follows ends it with nothing saved, so the query prints nothing.
        assertThrows(FrameworkException.class, () -> ContextUtil.commitTransaction(ctx));
        ContextUtil.abortTransaction(ctx);
        assertEquals("", KernelSeed.mql("temp query bus Part DU-TX * select id dump").trim());
    }

    @Test
    void personMapOfAnotherUserHoldsThatUsersFullName() throws Exception {
        Map<?, ?> person = PersonUtil.getPersonMap(context, "du-ann");
        // The full name joins the first and last name attributes with a space: Ann and Lee give
        // "Ann Lee".
        assertEquals("Ann Lee", person.get(PersonUtil.PROPERTY_FULL_NAME));
    }

    @Test
    void viewerOptionSetForAPersonIsReadBack() throws Exception {
        FormatUtil format = new FormatUtil("format_generic");
        // The viewer list is written for the named person on the generic format and must read back
        // as the same one-entry list.
        format.setViewerOptions(context, "du-ann", new StringList(new String[] {"emxDUViewer"}));
        assertEquals(new StringList(new String[] {"emxDUViewer"}), format.getViewerOptions(context, "du-ann"));
    }

    @Test
    void collectionNameAndIdOfAnUnknownCollectionAreNull() throws Exception {
        // An unknown collection id and an unknown collection name each give null rather than an
        // exception.
        assertNull(SetUtil.getCollectionName(context, "0.0.0.0"));
        assertNull(SetUtil.getCollectionId(context, "du-no-such-collection"));
    }

    @Test
    void typeWithoutDerivedTypesHasNoDerivedTypes() throws Exception {
        // The TYPES cache maps a type name to its derived types; a type with none gives an empty
        // list.
        List<?> derived = CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPES, "DU-Leaf");
        assertEquals(0, derived.size());
    }

    @Test
    void tableWithRelativeWidthLoadsAColumnWithoutSettings() {
        // The third argument asks for relative widths; the table's one column has no settings and
        // the load still returns a map with the table name.
        Map<String, Object> table = TableCache.loadTable(context, "DU-Plain", true);
        assertEquals("DU-Plain", table.get("name"));
    }

    @Test
    void channelWhoseDescriptionNamesTheUserKeepsItsSettings() throws Exception {
        // The description contains the word "user", and the settings must still come back as the
        // single Height entry.
        KernelSeed.mql("add channel DU-Tasks description \"Tasks of the user\" setting Height 200");
        Map<String, Object> channel = ChannelCache.loadChannel(context, "DU-Tasks", "", false);
        assertEquals("Tasks of the user", channel.get("description"));
        assertEquals(Map.of("Height", "200"), channel.get("settings"));
    }

    @Test
    void registeredSuiteSetsTheRegisteredTreeMenu() throws Exception {
        // The property named after the suite on the system-information program marks it
        // registered. isSuiteRegistered then returns true and sets the global MX_TREE_MENU to the
        // last argument.
        KernelSeed.mql("add program eServiceSystemInformation.tcl",
                "modify program eServiceSystemInformation.tcl add property appVersionDUSuite value 1.0");
        assertTrue(FrameworkUtil.isSuiteRegistered(context, "appVersionDUSuite", true, "du-unregistered", "du-registered"));
        assertEquals("du-registered", MqlUtil.mqlCommand(context, "get env global $1", "MX_TREE_MENU"));
    }

    @Test
    void richTextKeepsANonBreakingSpace() throws Exception {
        // The encoded text must equal the input, so the &nbsp; entity survives.
        assertEquals("<b>a&nbsp;b</b>", UIRTEUtil.htmlEncode(context, "<b>a&nbsp;b</b>"));
    }

    @Test
    void hrefParametersAreEncodedOnce() {
        // The space in the name value is the character that must be encoded.
        String url = "emxTree.jsp?name=a b&rev=1";
        jakarta.servlet.http.HttpServletRequest request = (jakarta.servlet.http.HttpServletRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {jakarta.servlet.http.HttpServletRequest.class},
                (proxy, method, args) -> "getHeader".equals(method.getName()) ? "Mozilla/5.0 (X11; Linux x86_64) Firefox/120.0" : null);
        // encodeHref must give the same string as one pass of encodeURLParamValues, so a value is
        // not encoded twice.
        assertEquals(FrameworkUtil.encodeURLParamValues(url), FrameworkUtil.encodeHref(request, url));
    }

    @Test
    void aLoneAsteriskFilterEmptiesAParameterValue() {
        javax.servlet.http.HttpServletRequest request = (javax.servlet.http.HttpServletRequest) Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[] {javax.servlet.http.HttpServletRequest.class},
                (proxy, method, args) -> "getParameterValues".equals(method.getName()) ? new String[] {"abc"} : null);
        // The filter pattern is static, so the finally block resets it to empty for the other
        // tests. The call runs under a 10-second preemptive timeout.
        Request.setFilterPattern("*");
        try {
            // With "*" as the pattern, the one value "abc" comes back as one empty string.
            assertArrayEquals(new String[] {""}, assertTimeoutPreemptively(Duration.ofSeconds(10),
                    () -> Request.getParameterValues(request, "name")));
        } finally {
            Request.setFilterPattern("");
        }
    }

    @Test
    void registrationOfATypeWithAQuoteInItsNameIsCreatedTransferredUpdatedAndDeleted() throws Exception {
        // The embedded double quote is passed as part of the one $1 argument, so the type name
        // keeps it.
        MqlUtil.mqlCommand(context, "add type $1", "DU 12\" Pipe");
        MqlUtil.mqlCommand(context, "add type $1", "DU 14\" Pipe");
        RegistrationUtil registration = new RegistrationUtil();
        HashMap<String, String> request = new HashMap<>();
        request.put("lstAdminType", "type");
        request.put("lstunregisteredadmins", "DU 12\" Pipe");
        request.put("txtSymbolicName", "type_DUPipe");
        request.put("txtOriginalName", "12\" Pipe");
        // Registers the first type under type_DUPipe and stores the given original name as a
        // property on the type.
        registration.createRegistration(context, request);
        // registeredTo prints the admin the symbolic name points to, in the form "type" plus the
        // name.
        assertEquals("type DU 12\" Pipe", registeredTo("type_DUPipe"));
        assertEquals("12\" Pipe", MqlUtil.mqlCommand(context, "print type $1 select $2 dump", "DU 12\" Pipe", "property[original name].value"));

        // Transfer takes the symbolic name from the admin in hdnregisteredadmins and gives it to
        // the one in lstunregisteredadmins, here from the 12" type to the 14" type.
        request.put("hdnregisteredadmins", "DU 12\" Pipe");
        request.put("lstregisteredadmins", "type_DUPipe");
        request.put("lstunregisteredadmins", "DU 14\" Pipe");
        registration.transferRegistration(context, request);
        assertEquals("type DU 14\" Pipe", registeredTo("type_DUPipe"));
        request.put("hdnregisteredadmins", "DU 14\" Pipe");
        request.put("lstunregisteredadmins", "DU 12\" Pipe");
        // Transferring back with an empty symbolic name leaves the 12" type's original-name
        // property as it was.
        request.put("txtSymbolicName", "");
        registration.transferRegistration(context, request);
        assertEquals("12\" Pipe", MqlUtil.mqlCommand(context, "print type $1 select $2 dump", "DU 12\" Pipe", "property[original name].value"));

        request.put("hdnregisteredadmins", "DU 12\" Pipe");
        request.put("txtSymbolicName", "type_DUPipe");
        request.put("txtOriginalName", "Pipe 12\"");
        // Update rewrites the original-name property on the type named in hdnregisteredadmins.
        registration.updateRegistration(context, request);
        assertEquals("Pipe 12\"", MqlUtil.mqlCommand(context, "print type $1 select $2 dump", "DU 12\" Pipe", "property[original name].value"));
        // After delete the symbolic-name property is gone, so registeredTo prints an empty string.
        registration.deleteRegistration(context, request);
        assertEquals("", registeredTo("type_DUPipe"));
    }

    private static String registeredTo(String symbolicName) throws Exception {
        // Registrations are properties on the eServiceSchemaVariableMapping.tcl program; the
        // property's .to gives the admin it points to.
        return MqlUtil.mqlCommand(context, "print program $1 select $2 dump", "eServiceSchemaVariableMapping.tcl", "property[" + symbolicName + "].to");
    }

    @Test
    void stateOfAPolicyWithAQuoteInItsNameIsRegistered() throws Exception {
        MqlUtil.mqlCommand(context, "add policy $1 state $2", "DU 12\" Pipe", "Cut 12\"");
        RegistrationUtil registration = new RegistrationUtil();
        HashMap<String, String> request = new HashMap<>();
        request.put("hdnMode", "create");
        request.put("txtSymbolicName", "state_Cut");
        request.put("lstpolicy", "DU 12\" Pipe");
        request.put("lststatenames", "Cut 12\"");
        // Create mode registers the state under state_Cut on the policy, with both names holding a
        // double quote.
        registration.registerProcess(context, request);
        assertTrue(registration.getPropertyStates(context, "DU 12\" Pipe").contains("Cut 12\""));
        // getPropertyStates gives the raw state name, while getStateNames gives it HTML-escaped,
        // with &quot; for the quote.
        assertTrue(registration.getStateNames(context, "DU 12\" Pipe").contains("Cut 12&quot;"));
    }

    @Test
    void viewerWithAQuoteInItsNameIsRegisteredAndAssignedToAFormat() throws Exception {
        KernelSeed.mql("add program emxViewerRegistration");
        MqlUtil.mqlCommand(context, "add format $1", "DU 12\" Plot");
        RegistrationUtil registration = new RegistrationUtil();
        HashMap<String, String> request = new HashMap<>();
        request.put("hdnMode", "create");
        request.put("hdnViewerServlet", "DU 12\" Viewer");
        request.put("txtViewerTip", "Shows 12\" plots");
        registration.registerViewerProcess(context, request);
        // The viewer list gives the tip text HTML-escaped, so the quote appears as &quot;.
        assertTrue(registration.getViewerServlets(context).contains("Shows 12&quot; plots"));
        request.put("hdnMode", "assign");
        request.put("lstformats", "DU 12\" Plot");
        request.put("hdnAssignedValues", "DU 12\" Viewer");
        // Assign mode links the viewer in hdnAssignedValues to the format in lstformats; the
        // assigned list comes back escaped as well.
        registration.assignProcess(context, request);
        assertTrue(registration.getAssignedViewers(context, "DU 12\" Plot").contains("DU 12&quot; Viewer"));
    }
}
