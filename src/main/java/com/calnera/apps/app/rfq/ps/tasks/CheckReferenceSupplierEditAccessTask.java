package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;

import matrix.util.StringList;

/**
 * Performs row level access check.
 * Rows connected through the Line Item or Line Item Quotation
 * relationships get no access.
 */
public class CheckReferenceSupplierEditAccessTask implements Task<StringList>
{
    /** The program map. */
    private ProgramMap programMap = null;

    public CheckReferenceSupplierEditAccessTask(ProgramMap programMap)
    {
        this.programMap = programMap;
    }

    /** Perform the row based access check.
     * @return StringList accessList
     */
    @Override
    public StringList execute()
    {
        List objectList = (List) programMap.get("objectList");
        // Relationship names are taken row by row in list order, so index i always refers to row
        // i.
        String[] relationshipIds = Collections.valuesFromMaps(objectList, "relationship", new String[0]);

        StringList editAccessCol = new StringList();
        int noPR = objectList.size();
        for (int i = 0; i < noPR; i++)
        {
            // The comparison ignores case. Rows reached through Line Item or Line Item Quotation
            // are locked, and all others are editable.
            if (relationshipIds[i].equalsIgnoreCase(RFQConstants.REL_LINE_ITEM) || 
                    relationshipIds[i].equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION))
                editAccessCol.add(false);
            else
                editAccessCol.add(true);
        }
        return editAccessCol;
    }
}
