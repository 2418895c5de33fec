/*
 * Replaces the size connections of an assortment order with the ids held in newValue; the caller
 * sets objectId and newValue before calling execute. execute splits newValue on commas, removes
 * each size connection it finds on the order, then connects the order to every listed id in one
 * call. A private Runnable wraps a query on a released allocation for order ids and keeps the
 * result so it can be read after it has run.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Replaces the size connections of an assortment order with the size ids listed in newValue. It
 * returns ABORT when a step inside the try block fails, else CONTINUE.
 */
public class UpdateAOSize implements BusinessProcessAction {
	/**
	 * Both default to empty; with an empty newValue, execute changes nothing and returns CONTINUE.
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

	public Response execute() {
		// Replace the existing size connections with the comma-separated size ids in newValue
		new CurrentAssortmentOrder(objectId);
		StringList ids = new StringList();
		try {
			if (newValue != null && newValue.length() > 0) {
				// Without a comma the whole value is taken as one id; "s1,s2" yields two ids,
				// while "s1" yields just s1.
				if (newValue.indexOf(",") > -1) {
					ids = FrameworkUtil.split(newValue, ",");
				} else {
					ids.add(newValue);
				}
				if (ids.size() > 0) {
					String[] relIds = new String[ids.size()];
					StringList selectStatements = new StringList(2);
					selectStatements.add("id");
					selectStatements.add("name");
					StringList selectRelStatements = new StringList(1);
					selectRelStatements.add("id[connection]");
					SurrogateObject object = new SurrogateObject(objectId);
					List<Map> existingObjects = object.getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
							AAConstants.TYPE_SIZE, false, true, 1, selectStatements, selectRelStatements, "", "", "",
							"", new HashMap());
					// All current connections are removed one at a time before connecting, so
					// afterwards the order is connected only to the listed ids.
					for (int i = 0; i < existingObjects.size(); i++) {
						String relId = (String) existingObjects.get(i).get("id[connection]");
						SurrogateRelationship.disconnect(new String[] { relId });
					}
					for (int i = 0; i < ids.size(); i++) {
						relIds[i] = (String) ids.get(i);
					}
					object.connectTo(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE, relIds);
				}
			}
		} catch (Exception err) {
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
	 * A Runnable lets the query run on another thread; the result is stored in data and read
	 * through getData once run has finished.
	 */
	private class SuperDataGetAOList implements Runnable {
		public List<Map> data = null;
		public List<String> selectableItems = null;
		public String whereCondition = null;
		public ReleasedAssortmentAllocation raa = null;

		public SuperDataGetAOList(ReleasedAssortmentAllocation raa, String whereCondition) {
			this.whereCondition = whereCondition;
			this.raa = raa;
		}

		/**
		 * The list is rebuilt on every call and selects only the id of each order.
		 */
		public List<String> getSelectableItems() {
			selectableItems = new ArrayList<String>();
			selectableItems.add("id");
			return selectableItems;
		}

		@Override
		public void run() {
			data = raa.getAssortmentOrder(getSelectableItems(), null, whereCondition);

		}

		/**
		 * Returns an empty list instead of null when run has not set data yet or the query
		 * returned null.
		 */
		public List<Map> getData() {
			return data == null ? new ArrayList<Map>() : data;
		}

	}
}
