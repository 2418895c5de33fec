/*
 * Calls two TnA access checks directly and asserts that each grants access. Their inputs are set
 * by hand with setters instead of being read from a database.
 */
package com.calnera.apps.app.tna;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.tna.prod.actions.CellAccessCheckForTnAEventDefinition;
import com.calnera.apps.app.tna.template.actions.CheckCreateTnATemplateTypeAccess;

import java.util.HashMap;
import java.util.Map;

import matrix.db.JPO;

import org.junit.jupiter.api.Test;

/**
 * The TnA access checks on plain input: a cell of an event definition and the create-template type.
 */
class TnAAccessChecksTest {

    @Test
    void aDependentCellIsEditableWhenTheActualDateMatchesAnyEntryOfTheRange() {
        CellAccessCheckForTnAEventDefinition check = new CellAccessCheckForTnAEventDefinition();
        check.setCellValue("%s");
        // Empty editable and uneditable lists leave the dependency on Lab Dip as the only case
        // under test.
        check.setEditable(new String[0]);
        check.setUnEditable(new String[0]);
        check.setDependency(new String[] { "Lab Dip" });
        check.setEditableRange(new String[] { "Empty", "Not Empty" });
        // The actual date "Not Empty" matches the second range entry, not the first, and that is
        // still enough to make the cell editable.
        check.setActDate("Not Empty");
        assertTrue(check.check("Lab Dip"));
    }

    @Test
    void aTemplateTypeWithAPrefixAndNoCommaIsGrantedWhenVisible() throws Exception {
        Map<String, Object> args = new HashMap<String, Object>();
        // The type value carries a "_selectedType:" prefix and no comma; the visible list holds
        // the type as it reads after that prefix.
        args.put("type", "_selectedType:Product TnA Template");
        CheckCreateTnATemplateTypeAccess check = new CheckCreateTnATemplateTypeAccess();
        check.setProgramMap(new ProgramMap(JPO.packArgs(args)));
        check.setVisibleTemplateType(new String[] { "Material TnA Template", "Product TnA Template" });
        assertTrue(check.execute());
    }
}
