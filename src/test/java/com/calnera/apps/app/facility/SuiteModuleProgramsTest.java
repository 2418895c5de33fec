/*
 * Adds the facility-supplier seed to the kernel as it stands, without a reseed, and exercises the
 * facility, supplier, POA and channel programs. Field-update methods run through an MQL execute
 * program command with the packed paramMap, the way a form submits them. Their result is then
 * checked by reading the connection back with MQL. Triggers and table methods are called with
 * JPO.invoke; triggers take plain strings and answer 0 to allow or 1 to refuse. Tests change
 * connections on shared seeded objects, and each rate test uses its own seasons to keep its checks
 * apart.
 */
package com.calnera.apps.app.facility;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.cache.CacheManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.app.supplier.SupplierExtHelper;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Program methods of the suite's facility and supplier modules, run as the kernel runs programs. */
class SuiteModuleProgramsTest {
    private static Context context;

    @BeforeAll
    static void seed() throws Exception {
        KernelSeed.ensure();
        KernelSeed.run(new BufferedReader(new InputStreamReader(
                SuiteModuleProgramsTest.class.getResourceAsStream("/seed/facility-supplier.mql"), StandardCharsets.UTF_8)));
        context = KernelSeed.creator();
        // The schema names were read before this seed added the modules' types: read them again.
        CacheManager.getInstance().clearTenant(context, CacheManager._entityNames.SYMBOLIC_NAMES);
    }

    private static String id(String type, String name) throws Exception {
        // The type goes in unquoted, so callers quote multiword types themselves, as with Business
        // Unit.
        return KernelSeed.mql("print bus " + type + " " + name + " - select id dump").trim();
    }

    /** Runs the field-update program of a facility's allocation office with the name typed in the form. */
    private static void updateAllocationOffice(String facilityId, String newValue) throws Exception {
        // The form passes the edited object and the typed value under objectId and New Value,
        // inside paramMap.
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", facilityId);
        paramMap.put("New Value", newValue);
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        MQLCommand mql = new MQLCommand();
        // Asserts the command's success flag, with the MQL error text as the failure message.
        assertTrue(mql.executeCommand(context, "execute program FacilityHelper -method updateFacilityAllocationOffice "
                + JPO.packArgs(programMap)[0]), mql.getError());
    }

    @Test
    void theAllocationOfficeIsConnectedThenMovedToTheNewOffice() throws Exception {
        String facility = id("Facility", "M9A-FAC");
        // Reads the name at the to end of the facility's Allocation Office connections; a leftover
        // old connection would make the answer more than one name.
        String officeOf = "print bus Facility M9A-FAC - select from[Allocation Office].to.name dump";

        // The first call connects the facility to M9A-HK.
        updateAllocationOffice(facility, "M9A-HK");
        assertEquals("M9A-HK", KernelSeed.mql(officeOf).trim());

        // The existing connection is replaced, not doubled.
        updateAllocationOffice(facility, "M9A-SH");
        assertEquals("M9A-SH", KernelSeed.mql(officeOf).trim());
    }

    @Test
    void theProductTypeListsTheCompanysFlaggedTypes() throws Exception {
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // The company id is read from requestMap, the way a form passes the object it shows.
        requestMap.put("objectId", id("Company", "M9A-CO"));
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("requestMap", requestMap);

        Object html = JPO.invoke(context, "SupplierHelper", null, "getProductType", JPO.packArgs(args), String.class);

        // The answer is HTML: the company's flagged product types joined by a line-break tag,
        // Accessories before Footwear.
        assertEquals("Accessories<br>Footwear", html);
    }

    @Test
    void theRateListColumnsShowTheBrandOfEachRow() throws Exception {
        HashMap<String, Object> brand = new HashMap<String, Object>();
        brand.put("id", id("Company", "M9A-CO"));
        HashMap<String, Object> division = new HashMap<String, Object>();
        // Business Unit is quoted here because id leaves the type unquoted.
        division.put("id", id("\"Business Unit\"", "M9A-KIDS"));
        MapList rows = new MapList();
        rows.add(brand);
        rows.add(division);
        HashMap<String, Object> args = new HashMap<String, Object>();
        args.put("objectList", rows);
        // Both column methods take the same packed arguments and answer one cell per row, the
        // brand row first.
        String[] packed = JPO.packArgs(args);

        // A brand row shows its own name, a division row the brand it belongs to.
        assertEquals(List.of("M9A-CO", "M9A-CO"), JPO.invoke(context, "POAExtHelper", null, "getBrandName", packed, Vector.class));
        // The division column is empty for a brand and names the division itself.
        assertEquals(List.of("", "M9A-KIDS"), JPO.invoke(context, "POAExtHelper", null, "getDivisionName", packed, Vector.class));
    }

    @Test
    void theDeliveryPeriodIsLockedOnceAnAllocationProductDeliveryUsesTheChannel() throws Exception {
        // The trigger arguments are the channel id and the name of the attribute being changed.
        String period = "Period";
        // A channel no allocation product delivers to may change its period.
        assertEquals(0, JPO.invoke(context, "ChannelAssortmentHelper", null, "triggerEditAccessCheckForDeliveryPeriod",
                new String[] { id("Channel", "M9A-FREE"), period }));
        // Once one does, the trigger refuses the change.
        assertEquals(1, JPO.invoke(context, "ChannelAssortmentHelper", null, "triggerEditAccessCheckForDeliveryPeriod",
                new String[] { id("Channel", "M9A-USED"), period }));
        // Other attributes of that channel stay free.
        assertEquals(0, JPO.invoke(context, "ChannelAssortmentHelper", null, "triggerEditAccessCheckForDeliveryPeriod",
                new String[] { id("Channel", "M9A-USED"), "Description" }));
    }

    @Test
    void aCompanyThatIsNoFactoryMayChangeItsCountry() throws Exception {
        // M9A-CO has no facility process among its capabilities, so the country check lets it pass;
        // M9A-FAB has one, which makes it a factory.
        assertEquals(0, JPO.invoke(context, "SupplierExtHelper", null, "triggerCompanyModifyAttributeCheck",
                new String[] { id("Company", "M9A-CO"), "Country" }));
        // Called directly as a static method rather than through JPO, and its answer is compared
        // as a Boolean object.
        assertEquals(Boolean.TRUE, SupplierExtHelper.isFactory(context, id("Company", "M9A-FAB")));
        assertEquals(Boolean.FALSE, SupplierExtHelper.isFactory(context, id("Company", "M9A-CO")));
    }

    @Test
    void aProductionOfficeKeepsOneRatePerBrandAndSeason() throws Exception {
        String office = id("POA", "M9A-SH");
        // The brand now has a spring SS27 rate at this office.
        KernelSeed.mql("connect bus POA M9A-SH - relationship \"Agent Rate\" to Company M9A-CO - Season SS27");
        // select id dump on the connect returns the new connection's id, the rate the checks below
        // try to move.
        String autumn = KernelSeed.mql("connect bus POA M9A-SH - relationship \"Agent Rate\" to Company M9A-CO - Season FW27 select id dump").trim();

        // Moving the autumn rate to the spring season would give the brand two spring rates: refused.
        assertEquals(1, JPO.invoke(context, "POATaskManager", null, "checkUniqueCombinationForRate",
                new String[] { autumn, "Season", "SS27", office, "", autumn }));
        // A season the brand has no rate for yet is accepted.
        assertEquals(0, JPO.invoke(context, "POATaskManager", null, "checkUniqueCombinationForRate",
                new String[] { autumn, "Season", "SS28", office, "", autumn }));
    }

    @Test
    void aRateRepeatingABrandAndSeasonStopsWithNoTransactionLeftOpen() throws Exception {
        // An SS29 rate for the brand, with no division, now exists at this office, so the form's
        // values repeat it.
        KernelSeed.mql("connect bus POA M9A-HK - relationship \"Agent Rate\" to Company M9A-CO - Season SS29");
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("POA", "M9A-HK"));
        HashMap<String, Object> requestMap = new HashMap<String, Object>();
        // Brand and division come as display names and the season as a plain value, as the create
        // form fills requestMap.
        requestMap.put("BrandDisplay", "M9A-CO");
        requestMap.put("DivisionDisplay", "");
        requestMap.put("Season", "SS29");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        programMap.put("requestMap", requestMap);

        // The post-create process answers a map whose Action entry says whether the create goes
        // on.
        HashMap<?, ?> result = (HashMap<?, ?>) JPO.invoke(context, "POAExtHelper", null, "postCreatePOARateProcess", JPO.packArgs(programMap), HashMap.class);

        assertEquals("Stop", result.get("Action"));
        // The refusal must not leave the shared context inside a transaction, which every later
        // test would otherwise inherit.
        assertFalse(context.isTransactionActive());
    }

    @Test
    void thePrimaryContactIsThePersonNamedInTheForm() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("POA", "M9A-HK"));
        // Here New Value is the person's name, not an id.
        paramMap.put("New Value", "m9a-buyer");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program POAHelper -method updatePOAPrimaryContact "
                + JPO.packArgs(programMap)[0]), mql.getError());

        // Reads the person at the to end of the office's Primary Contact connection.
        assertEquals("m9a-buyer", KernelSeed.mql("print bus POA M9A-HK - select from[Primary Contact].to.name dump").trim());
    }

    @Test
    void aBlankPrimaryContactLeavesNoTransactionOpen() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("POA", "M9A-SH"));
        // An empty New Value.
        paramMap.put("New Value", "");
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);

        // Called through JPO.invoke rather than MQL, so the transaction state can be checked
        // afterwards on the very context the program ran in.
        assertEquals(0, JPO.invoke(context, "POAHelper", null, "updatePOAPrimaryContact", JPO.packArgs(programMap)));
        assertFalse(context.isTransactionActive());
    }

    @Test
    void theFacilitysBrandIsTheCompanyChosenInTheForm() throws Exception {
        HashMap<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("objectId", id("Facility", "M9A-FAC"));
        // Unlike the other field updates, New Value here is the company's id, not its name.
        paramMap.put("New Value", id("Company", "M9A-CO"));
        HashMap<String, Object> programMap = new HashMap<String, Object>();
        programMap.put("paramMap", paramMap);
        MQLCommand mql = new MQLCommand();
        assertTrue(mql.executeCommand(context, "execute program FactoryExtHelper -method updateFacilityBrand "
                + JPO.packArgs(programMap)[0]), mql.getError());

        // The brand is the from end of the connection, the facility its to end.
        assertEquals("M9A-CO", KernelSeed.mql("print bus Facility M9A-FAC - select to[Brand].from.name dump").trim());
    }
}
