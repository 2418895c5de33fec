/*
 * Produces one display value per table row for an alternative material description column. execute
 * maps each row's id to its BOM-selected material through MaterialCostAttributeGroup, then fetches
 * all their descriptions in one ObjectInfoRetriever call. A description is shown only where the
 * matching entry of originalAlterSoureceDisplay is non-empty. That vector must be set before
 * execute and hold at least as many entries as there are returned rows.
 */
package com.calnera.apps.app.costing.suc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.MaterialCostAttributeGroup;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

public class GetAlternativeMaterialDescriptionColumnDisplayTask implements Task<Vector<String>> {
	/**
	 * Per-row source display values, matched to the returned rows by index.
	 */
	private Vector<String> originalAlterSoureceDisplay = null;

	public Vector<String> getOriginalAlterSoureceDisplay() {
		return originalAlterSoureceDisplay;
	}

	public void setOriginalAlterSoureceDisplay(Vector<String> originalAlterSoureceDisplay) {
		this.originalAlterSoureceDisplay = originalAlterSoureceDisplay;
	}

	private ProgramMap programMap = null;

	public GetAlternativeMaterialDescriptionColumnDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Vector<String> execute() {
		Vector result = new Vector();
		Context context = RunningState.getContext();
		List objectList = programMap.getObjectList();
		int size = objectList.size();
		if (size > 0) {
			String[] idArray = new String[size];
			int idx = 0;
			try {
				for (Iterator iterator = objectList.iterator(); iterator.hasNext(); idx++) {
					Map map = (Map) iterator.next();
					String id = (String) map.get("id");
					MaterialCostAttributeGroup materialAttribute = new MaterialCostAttributeGroup(context, id);
					idArray[idx] = materialAttribute.getBOMSelectedMaterial(context);
				}
			} catch (Exception e) {
				LogUtil.error(getClass().getPackage().getName(), e.toString());
				throw new FrameworkException(e);
			}

			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(idArray);
			List list = objectInfoRetriever.getData(new String[] { "description" });
			idx = 0;
			String value = null;
			for (Map map : (List<Map>) list) {
				String sourceDisplay = originalAlterSoureceDisplay.get(idx);
				// Rows without a source display get an empty string; a null description also
				// becomes empty.
				if ((sourceDisplay != null && sourceDisplay.length() > 0)) {
					value = (String) map.get("description");
				} else {
					value = "";
				}
				value = value != null ? value : ""; 
				result.add(value);
				idx++;
			}
		}

		// An empty object list yields an empty vector without any lookup.
		return result;
	}
}
