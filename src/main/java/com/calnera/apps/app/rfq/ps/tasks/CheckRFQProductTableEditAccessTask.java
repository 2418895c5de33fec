package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TableEditAccess Check Task
 *
 * Check on row basis whether the product in RFQ pricing structure
 * can be edited or not
 */
public class CheckRFQProductTableEditAccessTask extends AbstractCheckTableEditAccess
{
    private ProgramMap programMap = null;

    public CheckRFQProductTableEditAccessTask(ProgramMap programMap)
    {
        super(programMap);
    }

	/**
	 * Only the Line Item type is listed as editable; a new list is built on every call.
	 */
	@Override
	public List<String> getEditableTypes() 
	{
		List<String> typeList = new ArrayList<String>();
		typeList.add(RFQConstants.TYPE_LINE_ITEM);
		return typeList;
	}
}
