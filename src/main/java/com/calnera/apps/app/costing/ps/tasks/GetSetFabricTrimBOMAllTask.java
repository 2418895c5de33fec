package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;

/**
 * Class to return all fabric and trim set header.
 *
 * @@jve:decl-index=0:
 */
public class GetSetFabricTrimBOMAllTask extends GetSetBOMAllTask
{

	/**
	 * Instantiates a new gets the set fabric item bom all task.
	 *
	 * @param programMap the program map
	 */
	public GetSetFabricTrimBOMAllTask(final ProgramMap programMap)
	{
		super(programMap);
	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMAllTask#getNonProductEntry(com.calnera.apps.app.bom.PackNSetBOMHolder)
	 */
	@Override
	protected List<Map> getNonProductEntry(final PackNSetBOMHolder holder)
	{
		// Set headers are unchanged. Only the non-product header rows come from the details
		// variant called with true.
		return holder.getPackNSetNonProductBOMDetails(true);
	}

}
