package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;

/**
 * Class to return all pack header rows for fabric and trim view.
 *
 * @@jve:decl-index=0:
 */
public class GetPackFabricTrimBOMAllTask extends GetPackBOMAllTask
{

	/**
	 * Instantiates a new gets the pack fabric item bom all task.
	 *
	 * @param programMap the program map
	 */
	public GetPackFabricTrimBOMAllTask(final ProgramMap programMap)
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
		// Pack headers are unchanged. Only the non-product header rows come from the details
		// variant that is called with true.
		return holder.getPackNSetNonProductBOMDetails(true);
	}

}
