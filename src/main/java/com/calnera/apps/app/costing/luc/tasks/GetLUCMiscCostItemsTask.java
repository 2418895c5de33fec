/*
 * Fetches the miscellaneous cost items linked to one landed unit cost object along the
 * LUC-miscellaneous relationship, one level deep, limited to the misc cost attribute group type.
 * Callers set the object and relationship select lists through the setters before calling execute.
 * Both lists start null, and each returned map holds the values for the selects supplied.
 */
package com.calnera.apps.app.costing.luc.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.costing.luc.LUCConstants;

import java.util.List;
import java.util.Map;

/**
 * Get the misc cost items for LUC.
 * 
 *
 */
public class GetLUCMiscCostItemsTask implements Task<List<Map>> {

	private String objectId;
	private List<String> objSelectList = null;
	private List<String> objRelList = null;

	/**
	 * Constructor for the task.
	 * 
	 * @param objectId
	 *            The id of the object.
	 */
	public GetLUCMiscCostItemsTask(String objectId) {
		this.objectId = objectId;
	}

	/** {@inheritDoc} */
	@Override
	public List<Map> execute() {
        SurrogateObject lucObject = new SurrogateObject(objectId);
		
		// Only the object id and the two select lists vary between calls; every other argument of
		// the query is fixed here.
		return lucObject.getRelatedObjects(LUCConstants.REL_LUC_MISCELLANEOUS,
				LUCConstants.TYPE_LUC_MISCELLANEOUS_COST_ATTRIBUTE_GROUP,
				false, true, 1, objSelectList, objRelList, "", "", "", "", null);
	}

	public List<String> getObjSelectList() {
		return objSelectList;
	}

	public void setObjSelectList(List<String> objSelectList) {
		this.objSelectList = objSelectList;
	}

	public List<String> getObjRelList() {
		return objRelList;
	}

	public void setObjRelList(List<String> objRelList) {
		this.objRelList = objRelList;
	}

}
