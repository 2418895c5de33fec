/*
 * Replaces the size objects connected to an allocation with the ids in a comma-separated string,
 * all inside one transaction. execute parses newValue into ids, reads each existing size
 * connection under objectId, disconnects them, connects the new ids, and then refreshes the
 * allocation's BOM for the size change. An exception inside the transaction aborts it and returns
 * ABORT; otherwise it commits and returns CONTINUE. objectId and newValue must be set before
 * execute.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.bom.CurrentAABOM;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class UpdateAASize implements BusinessProcessAction {
	/**
	 * Id of the allocation. It is used as the parent of the size connections and also to build the
	 * BOM that is refreshed afterwards.
	 */
	private String objectId = "";
	private String newValue = "";
	private boolean updateSize = true;

	public String getObjectId() {
		return objectId;
	}

	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	public String getNewValue() {
		return newValue;
	}

	public void setNewValue(String newValue) {
		this.newValue = newValue;
	}

	@Override
	public Response execute() {
		final Context context = RunningState.getContext();
		new CurrentAssortmentAllocation(objectId);

		final String DEL_T = ",";
		StringList selList = new StringList();
		List mlSizeList = new StringList();

		Map relData = null;
		try {
			ContextUtil.startTransaction(context, true);

			// A null or empty value skips every change but still commits and returns CONTINUE, so
			// an empty value never clears the existing sizes.
			if (newValue != null && newValue.length() > 0) {
				// split is called only when a comma is present. For example, "a,b" gives two ids,
				// while "a" is added whole as a single id.
				if (newValue.indexOf(DEL_T) > -1) {
					selList = FrameworkUtil.split(newValue, DEL_T);
				} else {
					selList.add(newValue);
				}
				System.out.println("selList===>" + selList);

				if (selList.size() > 0) {
					String[] pIds = new String[selList.size()];

					StringList busSelects = new StringList(2);
					busSelects.add("id");
					busSelects.add("name");

					StringList relSelects = new StringList(1);
					relSelects.add("id[connection]");

					SurrogateObject parent = new SurrogateObject(objectId);
					// Selects the connection id of each REL_ASSORTMENT_QUANTITY_BY_SIZE link to a
					// TYPE_SIZE object one level deep, so that each link can be removed below.
					mlSizeList = parent.getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, AAConstants.TYPE_SIZE, false, true, 1, busSelects, relSelects, "", "", "", "", new HashMap());
					System.out.println("mlSizeList===>" + mlSizeList);
					// remove the existing size connections one by one
					for (int i = 0; i < mlSizeList.size(); i++) {
						relData = (Map) mlSizeList.get(i);
						SurrogateRelationship.disconnect(new String[] { (String) relData.get("id[connection]") });
					}

					// pIds was sized from selList, so this copy fills it exactly before connectTo.
					for (int i = 0; i < selList.size(); i++) {
						pIds[i] = (String) selList.get(i);
					}
					parent.connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, pIds);
					// Runs after the new connections exist so that the refresh sees them. Because
					// it is inside the transaction, a failure here also rolls back the size
					// change.
					new CurrentAABOM(objectId).refreshBOMOnSizeChange();
				}
			}
			ContextUtil.commitTransaction(context);

		} catch (Exception ex) {
			ex.printStackTrace();
			// After an abort the method returns ABORT, so the caller does not take the sizes as updated.
			ContextUtil.abortTransaction(context);
			return new Response(Response.Status.ABORT);
		}
		return new Response(Response.Status.CONTINUE);
	}

	public boolean isUpdateSize() {
		return updateSize;
	}

	public void setUpdateSUC(boolean updateSize) {
		this.updateSize = updateSize;
	}

	/**
	 * Runnable that loads assortment orders from the given released allocation under
	 * whereCondition. run stores the rows in data, and getData reads them afterwards.
	 */
	private class SuperDataGetAOList implements Runnable {
		public List<Map> data = null;
		public List<String> selectableItems = null;
		public String whereCondition = null;
		public ReleasedAssortmentAllocation raa = null;

		public SuperDataGetAOList(ReleasedAssortmentAllocation ra, String whereCondition) {
			this.whereCondition = whereCondition;
			this.raa = ra;
		}

		public List<String> getSelectableItems() {
			selectableItems = new ArrayList<String>();
			selectableItems.add("id");
			return this.selectableItems;
		}

		@Override
		public void run() {
			// getSelectableItems rebuilds its list on each call, so the query always selects id
			// alone.
			data = raa.getAssortmentOrder(getSelectableItems(), null, whereCondition);
		}

		public List<Map> getData() {
			// Returns an empty list instead of null when run has not set data.
			return (null == data) ? new ArrayList<Map>() : data;
		}
	}
}
