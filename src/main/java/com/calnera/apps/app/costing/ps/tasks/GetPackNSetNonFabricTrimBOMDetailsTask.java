package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.bom.PackNSetBOMHolder;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.List;
import java.util.Map;

/**
 * Class to return all BOM components for IAD and Non - fabric/trim view.
 *
 * @@jve:decl-index=0:
 */
public class GetPackNSetNonFabricTrimBOMDetailsTask extends GetPackNSetBOMDetailsTask
{

	/**
	 * Instantiates a new gets the pack and set non fabric item BOM details task.
	 *
	 * @param map the map
	 */
	public GetPackNSetNonFabricTrimBOMDetailsTask(final ProgramMap map)
	{
		super(map);

	}

	/*
	 * (non-Javadoc)
	 * @see com.calnera.apps.app.costing.ps.tasks.GetPackNSetBOMDetailsTask#getSubProductBOMDetails(java.lang.String, java.lang.String)
	 */
	@Override
	protected List<Map> getSubProductBOMDetails(final String setBOMHolderId, final String holderOID)
	{
		// Sub-product rows exclude fabric and trim. Master product rows are unchanged.
		return new PackNSetBOMHolder(setBOMHolderId).getSubProductNonFabricTrimBOMDetails(holderOID);
	}

}
