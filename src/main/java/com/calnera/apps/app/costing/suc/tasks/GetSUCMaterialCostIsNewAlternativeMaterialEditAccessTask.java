package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.tasks.AbstractGetIsNewAlternativeMaterialEditAccessTask;
import com.calnera.apps.domain.DomainConstants;

import java.util.List;
import java.util.Map;

/**
 * The <code>GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask</code> provides logic to determine if Part Name field value for Is New Alternative Material should
 * show on SUC table based on Material Change Permission.
 * 
 */
public class GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask extends AbstractGetIsNewAlternativeMaterialEditAccessTask {

	/**
	 * Creates Get Is New Alternative Material Edit Access Task that determines if Part Name and Shared / Not Shared Material should show up based on
	 * Material Change Permission
	 * 
	 * @param programMap Passes in information about Material Change Information for SUC Table.
	 */
	public GetSUCMaterialCostIsNewAlternativeMaterialEditAccessTask(final ProgramMap programMap) {
		super(programMap);
	}

	/**
	 * Build reference information specific to SUC Table.
	 * 
	 * @return Returns information specific to SUC Table.
	 */
	@Override
	protected List<Map<String, String>> buildReferenceInfo() {
		// Each table row supplies one id, in row order. A row with no id leaves null in its slot.
		final List mapObjects = getProgramMap().getObjectList();

		final String[] sucIds = new String[mapObjects.size()];
		int i = 0;
		for(Map<String, String> mapObject: (List<Map<String, String>>) mapObjects){
			sucIds[i] = mapObject.get(DomainConstants.SELECT_ID);
			i++;
		}

		// Only the is-new-alternative-material select is retrieved for these ids.
		return new ObjectInfoRetriever(sucIds)
		.getData(new String[]{SEL_IS_NEW_ALT_MATERIAL});
	}

}
