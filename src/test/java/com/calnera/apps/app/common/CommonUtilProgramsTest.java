/*
 * Runs the suite's common utility programs as the kernel runs them, through an execute program MQL
 * command with positional arguments, and checks their effect by reading objects back with print
 * bus. The class seed reseeds the kernel and loads suite-programs.mql, whose brands, host
 * organization and expense connections the expense and compare tests share. The two transit tests
 * each add their own Transit Matrix type and object, then open a RunningState around the lookup
 * and end it in finally. Every test uses the single creator context taken after the seed.
 */
package com.calnera.apps.app.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.app.common.transitmatrix.TransitDate;
import com.calnera.apps.app.common.util.EnhanceObjectCompare;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.tna.ClosingDate;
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
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's common utilities, run through the kernel's execute program. */
class CommonUtilProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.reseed();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                CommonUtilProgramsTest.class.getResourceAsStream("/seed/suite-programs.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The script added types after the symbolic names may already have been cached, so the
        // tenant's cached names are cleared.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // The type is quoted because the seeded types contain spaces, and the revision is the
        // dash. Trimming drops the line end that dump leaves.
        return KernelSeed.mql("print bus \"" + type + "\" " + name + " - select id dump").trim();
    }

    /** Runs execute program with the given arguments; answers what it printed. */
    private static String exec(String program, String method, String... args) throws Exception {
        // Each argument is referenced as $1, $2 and so on, so the kernel binds the values by
        // position rather than splicing them into the command text. With no arguments the command
        // ends after the method name.
        StringBuilder cmd = new StringBuilder("execute program " + program + " -method " + method);
        for (int i = 1; i <= args.length; i++) cmd.append(" $").append(i);
        MQLCommand mql = new MQLCommand();
        // A failed command fails the test with the kernel's own error text; otherwise the printed
        // output is trimmed and returned.
        assertTrue(mql.executeCommand(context, cmd.toString(), args), mql.getError());
        return mql.getResult().trim();
    }

    private static String expense(String brand, String attribute) throws Exception {
        // Reads the attribute from the Organization Expense connection that ends at the brand, not
        // from the brand itself.
        return KernelSeed.mql("print bus \"Q9p Organization\" " + brand + " - select \"to[Organization Expense].attribute[" + attribute + "]\" dump").trim();
    }

    @Test
    void anEditedExpenseKeepsOnlyTheRateOrTheAmountItIsChargedBy() throws Exception {
        MapList rows = new MapList();
        for (String brand : new String[] { "Q9P-BRAND-A", "Q9P-BRAND-B" }) {
            String connection = KernelSeed.mql("print bus \"Q9p Organization\" " + brand + " - select \"to[Organization Expense].id\" dump").trim();
            // The test gives each table row nothing but the brand's expense connection id, under
            // the key id[connection].
            rows.add(new HashMap<String, Object>(Map.of("id[connection]", connection)));
        }
        HashMap<String, Object> tableData = new HashMap<String, Object>();
        tableData.put("ObjectList", rows);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("tableData", tableData);

        // packArgs answers an array of strings, and only its first element is passed, as the
        // single $1 argument.
        exec("OrganizationExtHelper", "postProcessEditOrganizationalExpenses", JPO.packArgs(programMap)[0]);

        // Charged by percent: the amount is cleared, the rate stays.
        assertEquals(0.0, Double.parseDouble(expense("Q9P-BRAND-A", "Organization Cost Amount")));
        assertEquals(5.0, Double.parseDouble(expense("Q9P-BRAND-A", "Organization Cost Rate")));
        // Charged by amount: the rate is cleared, the amount stays.
        assertEquals(40.0, Double.parseDouble(expense("Q9P-BRAND-B", "Organization Cost Amount")));
        assertEquals(0.0, Double.parseDouble(expense("Q9P-BRAND-B", "Organization Cost Rate")));
    }

    @Test
    void theComparedObjectsAreTheFirstPartsOfTheSelectedTableRows() throws Exception {
        String host = id("Q9p Organization", "Q9P-HOST");
        String[] rows = new String[2];
        String[] brands = { id("Q9p Organization", "Q9P-BRAND-B"), id("Q9p Organization", "Q9P-BRAND-A") };
        for (int i = 0; i < 2; i++) {
            // Brand B is put in the first row, so the row order differs from the name order, and
            // the later assertion proves that the row order is kept.
            String connection = KernelSeed.mql("print bus \"Q9p Organization\" " + (i == 0 ? "Q9P-BRAND-B" : "Q9P-BRAND-A")
                    + " - select \"to[Organization Expense].id\" dump").trim();
            // Each row joins object, connection and parent with "|". The compared object is the
            // first part, here the brand id at the same index.
            rows[i] = brands[i] + "|" + connection + "|" + host;
        }

        // The kernel runs the program on the selected rows (object|connection|parent); a row of no object fails.
        exec("EnhanceObjectCompare", "setObjectIDS", rows);
        MQLCommand mql = new MQLCommand();
        // A failing program shows up as a false result from executeCommand, not as an exception.
        assertFalse(mql.executeCommand(context, "execute program EnhanceObjectCompare -method setObjectIDS $1", "9.9.9.9|1.2.3.4|" + host));

        // The objects compared are the rows' objects, in row order.
        EnhanceObjectCompare compare = new EnhanceObjectCompare();
        // Calling setObjectIDS directly on a new instance runs the same row parsing without the
        // kernel, so the stored ids can be read back.
        compare.setObjectIDS(context, rows);
        assertEquals(List.of(brands), List.of(compare.getObjectIDS()));
    }

    @Test
    void plainObjectIdsAreComparedAsGiven() throws Exception {
        String[] brands = { id("Q9p Organization", "Q9P-BRAND-A"), id("Q9p Organization", "Q9P-BRAND-B") };
        EnhanceObjectCompare compare = new EnhanceObjectCompare();
        // Ids that contain no "|" are kept whole and in the order given.
        compare.setObjectIDS(context, brands);
        assertEquals(List.of(brands), List.of(compare.getObjectIDS()));
    }

    @Test
    void aTransitDateCountedBackToNewYearsDayMovesBackToTheClosingDayBeforeIt() throws Exception {
        // Sea freight from Q9P-PORT to Q9P-DC takes 2 days; Wednesday is its only closing day.
        String type = "add type \"Transit Matrix\"";
        // Each attribute is created first and then appended to the type command, so the type is
        // added only once all of its attributes exist.
        for (String a : new String[] { "Ship Mode", "From Point", "To Point", "Transit Time", "Effective Date From",
                "Effective Date To", "Is Sunday Closing Day", "Is Monday Closing Day", "Is Tuesday Closing Day",
                "Is Wednesday Closing Day", "Is Thursday Closing Day", "Is Friday Closing Day", "Is Saturaday Closing Day" }) {
            KernelSeed.mql("add attribute \"" + a + "\" type string");
            type += " attribute \"" + a + "\"";
        }
        // Only the Wednesday flag is set true, and the transit time of 2 is the count that is
        // stepped back.
        KernelSeed.mql(type, "add policy Q9pTransit type \"Transit Matrix\" state Active",
                "add bus \"Transit Matrix\" Q9P-SEA - policy Q9pTransit \"Ship Mode\" Sea \"From Point\" Q9P-PORT \"To Point\" Q9P-DC"
                        + " \"Transit Time\" 2 \"Effective Date From\" \"01/01/2026 12:00:00 AM\" \"Effective Date To\" \"12/31/2027 12:00:00 AM\""
                        + " \"Is Wednesday Closing Day\" true");
        // The Transit Matrix type was added after the names were cached, so the cache is cleared
        // before the lookup resolves it.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);

        // Sunday 3 January 2027 less 2 days is Friday 1 January; the closing day before it is Wednesday 30 December.
        RunningState.begin(context);
        try {
            // The answer comes back in the same month/day/year with 12:00:00 AM form as the date
            // arguments.
            assertEquals("12/30/2026 12:00:00 AM", new TransitDate().lookupTransitDate("Sea", "Q9P-PORT", "Q9P-DC",
                    "06/01/2026 12:00:00 AM", "01/03/2027 12:00:00 AM", true));
        } finally {
            RunningState.end();
        }
    }

    @Test
    void aClosingDateSearchedForwardIsEmptyWhenTheMatrixClosesOnNoDay() throws Exception {
        // Air freight from Q9P-PORT to Q9P-DC has no closing day at all.
        String type = "add type \"Transit Matrix\"";
        // This uses the same attribute set as the transit test, but the object sets no transit
        // time and no closing-day flag.
        for (String a : new String[] { "Ship Mode", "From Point", "To Point", "Transit Time", "Effective Date From",
                "Effective Date To", "Is Sunday Closing Day", "Is Monday Closing Day", "Is Tuesday Closing Day",
                "Is Wednesday Closing Day", "Is Thursday Closing Day", "Is Friday Closing Day", "Is Saturaday Closing Day" }) {
            KernelSeed.mql("add attribute \"" + a + "\" type string");
            type += " attribute \"" + a + "\"";
        }
        KernelSeed.mql(type, "add policy Q9pTransit type \"Transit Matrix\" state Active",
                "add bus \"Transit Matrix\" Q9P-AIR - policy Q9pTransit \"Ship Mode\" Air \"From Point\" Q9P-PORT \"To Point\" Q9P-DC"
                        + " \"Effective Date From\" \"01/01/2026 12:00:00 AM\" \"Effective Date To\" \"12/31/2027 12:00:00 AM\"");
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);

        // The forward walk stops after one week; with no closing day found the answer is empty.
        RunningState.begin(context);
        try {
            // An empty string, not null, is what signals that no closing day was found.
            assertEquals("", new ClosingDate().getClosingDate("Q9P-PORT", "Q9P-DC", "Air", "06/01/2026 12:00:00 AM", true));
        } finally {
            RunningState.end();
        }
    }
}
