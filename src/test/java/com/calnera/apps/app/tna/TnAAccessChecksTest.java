package com.calnera.apps.app.tna;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.app.tna.prod.actions.CellAccessCheckForTnAEventDefinition;

import org.junit.jupiter.api.Test;

/**
 * The TnA access checks on plain input: a cell of an event definition and the create-template type.
 */
class TnAAccessChecksTest {

    @Test
    void aDependentCellIsEditableWhenTheActualDateMatchesAnyEntryOfTheRange() {
        CellAccessCheckForTnAEventDefinition check = new CellAccessCheckForTnAEventDefinition();
        check.setCellValue("%s");
        check.setEditable(new String[0]);
        check.setUnEditable(new String[0]);
        check.setDependency(new String[] { "Lab Dip" });
        check.setEditableRange(new String[] { "Empty", "Not Empty" });
        check.setActDate("Not Empty");
        assertTrue(check.check("Lab Dip"));
    }
}
