/*
 * Covers sourcing against a bare kernel. A pass-through RFQ fails at the licence check and records
 * the refused licence on the context. The calculator's formula rules are traced with worked
 * numbers, and a formula whose variable has no value is refused. Clearing a roll-up keeps two
 * parallel formula lists aligned, and a failed price-period delete must leave the user and
 * transaction as they were. Each test makes its own creator context.
 */
package com.calnera.apps.sourcing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Hashtable;

import com.calnera.apps.KernelSeed;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import matrix.db.Context;
import matrix.util.StringList;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Sourcing: an RFQ passed through to a supplier's quotation ends at the licence check (the kernel
 * reserves none); the cost formulas of line items are worked out by the sourcing calculator.
 */
class SourcingJobTest {

    @BeforeAll
    static void seed() throws Exception {
        // Only the kernel seed is needed; the objects these tests use are made inside the tests
        // themselves.
        KernelSeed.ensure();
    }

    @Test
    void passingAnRfqThroughToAQuotationEndsAtTheLicenceRefusal() throws Exception {
        Context context = KernelSeed.creator();
        // Empty name arrays are enough here, because the refusal happens before any of them would
        // be used.
        assertThrows(FrameworkException.class, () -> new RequestToSupplier().createPassThroughRFQ(context,
                "R7B RFQ", "pass through", "", new String[0], new String[0]));
        // After the refusal, the context holds the refused licence, followed by a comma, under
        // invalidatedLicenses.
        assertEquals("ENO_QUT_TP,", context.getCustomData("invalidatedLicenses"));
    }

    @Test
    void costFormulasFollowTheOperatorRulesWithPricesFromTheSchedule() throws Exception {
        Context context = KernelSeed.creator();
        // the schedule a call is given stays the calculator's (static) value table until the next call replaces it
        assertEquals(28.0, Calculator.CalculateExpression(context, "", "attribute[Unit Price] * 2 + 2 ** 3", prices("10")));
        // With Unit Price 10 this is (10 + 5) / 2 = 7.5. The parentheses override the usual
        // precedence, so the result is not 10 + 5 / 2 = 12.5.
        assertEquals(7.5, Calculator.CalculateExpression(context, "", "(attribute[Unit Price] + 5) / 2", prices("10")));
        // subtraction groups from the left, powers from the right; minus binds before a power
        assertEquals(3.0, Calculator.CalculateExpression(context, "", "8 - 3 - 2", null));
        // This is 2 ** (3 ** 2) = 2 ** 9 = 512. Grouping from the left would give (2 ** 3) ** 2 =
        // 64.
        assertEquals(512.0, Calculator.CalculateExpression(context, "", "2 ** 3 ** 2", null));
        // This is (-2) ** 2 = 4. If the power bound first, the result would be -(2 ** 2) = -4.
        assertEquals(4.0, Calculator.CalculateExpression(context, "", "-2 ** 2", null));
    }

    @Test
    void aFormulaWhoseValuesCannotBeReadIsNotPricedAtZero() throws Exception {
        // no request object answers for the variable, so there is no value to compute with
        assertThrows(MatrixParseException.class,
                () -> Calculator.CalculateExpression(KernelSeed.creator(), "", "attribute[Unit Price] * 2", null));
    }

    @Test
    void clearingTheRollUpsOfADroppedAttributeKeepsTheOtherEntriesApart() throws Exception {
        // Each test makes its own context instead of sharing one.
        Context context = KernelSeed.creator();
        // A policy with two states is created here so that an RTS Template object can be added
        // without the library seed.
        KernelSeed.mql("add policy SJTemplate type \"RTS Template\" state Inactive state Active",
                "add bus \"RTS Template\" SJ-RFQ A policy SJTemplate");
        RTSTemplate template = new RTSTemplate(KernelSeed.mql("print bus \"RTS Template\" SJ-RFQ A select id dump").trim());
        // Entries are separated by '|' and their fields by '~': a name, a formula, and a Yes/No
        // flag.
        template.setAttributeValue(context, DomainConstants.ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, "Price~Bolts:Weight * 2~Yes|Qty~Bolts:Count~No");
        // The calculation attribute holds the same entries in the same order, with the formulas
        // written in variable form.
        template.setAttributeValue(context, DomainConstants.ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS, "Price~w * 2~Yes|Qty~c~No");

        // the extendable entry stays with a blank formula, still one entry of the list
        template.clearLineItemRollupFormulas(context, new StringList("Bolts:Weight"));
        // Only the Price entry used Bolts:Weight. Its formula becomes a single space, so
        // "Price~Bolts:Weight * 2~Yes" reads "Price~ ~Yes". The entry count stays at two.
        assertEquals("Price~ ~Yes|Qty~Bolts:Count~No", template.getAttributeValue(context, DomainConstants.ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS));
        // The calculation list is blanked at the same position, so the two attributes still line
        // up entry by entry.
        assertEquals("Price~ ~Yes|Qty~c~No", template.getAttributeValue(context, DomainConstants.ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS));
    }

    @Test
    void deletingAPricePeriodWhoseConnectionIsGoneLeavesTheUserAsBefore() throws Exception {
        Context context = KernelSeed.creator();
        // No connection has this id, so both deletions must fail.
        StringList gone = new StringList("1.1.9.9999");
        assertThrows(FrameworkException.class, () -> new SupplierLineItem().deletePricePeriod(context, gone));
        assertThrows(FrameworkException.class, () -> new RTSQuotation().deletePricePeriod(context, gone));
        // Even after the failures, the context must still run as creator, so any user switch made
        // during the call has to be undone on the failure path too.
        assertEquals("creator", context.getUser());
        // No transaction may be left open by a failed delete.
        assertFalse(ContextUtil.isTransactionActive(context));
    }

    /**
     * The value table is keyed by the exact variable text used in the formulas, and each value is
     * held as a string.
     */
    private static Hashtable prices(String unitPrice) {
        Hashtable prices = new Hashtable();
        prices.put("attribute[Unit Price]", unitPrice);
        return prices;
    }

    @Test
    void onlyWellFormedFormulasValidate() throws Exception {
        // This formula mixes an attribute variable, a decimal literal, and a colon-separated name,
        // and it validates.
        assertTrue(Calculator.validateExpression("(attribute[Unit Price] + 1.5) * PriceGroup:UnitPrice:Buyer"));
        // Two binary operators in a row are rejected.
        assertFalse(Calculator.validateExpression("2 + * 3"));
        // A doubled unary minus is rejected.
        assertFalse(Calculator.validateExpression("--3"));
        // A parenthesis left unclosed is rejected.
        assertFalse(Calculator.validateExpression("(2 + 3"));
    }
}
