package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The action will be executed when change the current supplier unit cost and
 * current landded unit cost
 */
public class UpdateProcessForApplySUCLUC implements BusinessProcessAction {
	/**
	 * Get business process action action object id
	 */
	public String getObjectId() {
		return objectId;
	}

	/**
	 * Set business process action action object id
	 *
	 * @param objectId
	 */
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	}

	/** Get selected size target object id */
	public String[] getSObjIds() {
		return sObjIds;
	}

	/** Set selected size target object id */
	public void setSObjIds(String[] sObjIds) {
		this.sObjIds = sObjIds;
	}

	/** assortment allocation id */
	private String objectId = "";

	/** size allocation target id */
	private String[] sObjIds = new String[0];

	/**
	 * Execute the action
	 *
	 * @return null
	 */
	@Override
	public Response execute() {
		// if doesn't set the targetObj, just return
		if (sObjIds == null || sObjIds.length == 0)
			return null;

		// Entry i of the bulk read below is paired with sObjIds[i]. The read must return the
		// targets in that order and hold at least iSize entries.
		int iSize = sObjIds.length;

		// get sizeAllocation information
		if (objectId != null && objectId.length() > 0) {
			SurrogateObject sObj = new SurrogateObject(objectId);

			String strCurrentSupplierUnitCostIdSelect = new ExpressionBuilder()
					.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id()
					.toString();
			String strCurrentLandedUnitCostIdSelect = new ExpressionBuilder()
					.from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).to().id()
					.toString();

			String strCurrentSupplierUnitCostRelSelect = new ExpressionBuilder()
					.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).id()
					.toString();
			String strCurrentLandedUnitCostRelSelect = new ExpressionBuilder()
					.from(AAConsts.REL_PLANNED_LANDED_UNIT_COST).id()
					.toString();

			List<String> selectList = new ArrayList<String>();
			selectList.add(strCurrentSupplierUnitCostIdSelect);
			// Only the target object ids are needed from the allocation. Relationship ids are read
			// from the targets instead.
			selectList.add(strCurrentLandedUnitCostIdSelect);

			Map<String, String> dataMap = sObj
					.getData(selectList);

			String strCurrentSupplierUnitCostId = dataMap
					.get(strCurrentSupplierUnitCostIdSelect);
			String strCurrentLandedUnitCostId = dataMap
					.get(strCurrentLandedUnitCostIdSelect);

			List<Map<String, String>> dataList;
			// In case of supplier unit cost is set
			if (strCurrentSupplierUnitCostId != null
					&& strCurrentSupplierUnitCostId.length() > 0) {

				List<String> strSObjSelectList = new ArrayList<String>();
				strSObjSelectList.add("id");

				List<String> strFromSelectList = new ArrayList<String>();

				strFromSelectList.add("id[connection]");

				SurrogateObject sCurrentSupplierUnitCostObj = new SurrogateObject(
						strCurrentSupplierUnitCostId);

				ObjectInfoRetriever oir = new ObjectInfoRetriever(sObjIds);
				List<String> allSelect = new ArrayList<String>();
				// The landed unit cost's target id is not selected, so a target's landed link
				// cannot be compared and is always replaced below.
				allSelect.add(strCurrentSupplierUnitCostIdSelect);
				allSelect.add(strCurrentSupplierUnitCostRelSelect);
				allSelect.add(strCurrentLandedUnitCostRelSelect);

				dataList = oir.getData(allSelect
						.toArray(new String[0]));

				// In case of landed unit cost is set
				if (strCurrentLandedUnitCostId != null
						&& strCurrentLandedUnitCostId.length() > 0) {
					SurrogateObject sCurrentLandedUnitCostObj = new SurrogateObject(
							strCurrentLandedUnitCostId);
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurSupplierUnitCostId = sObjInfo
								.get(strCurrentSupplierUnitCostIdSelect);

						// The supplier link is replaced only when it is absent or points
						// elsewhere. The old connection is disconnected first.
						if (strCurSupplierUnitCostId == null
								|| !strCurSupplierUnitCostId
										.equals(strCurrentSupplierUnitCostId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strCurrentSupplierUnitCostRelSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(
									AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
									sCurrentSupplierUnitCostObj);
						}
						// if relId is not blank
						String strRelId = sObjInfo
								.get(strCurrentLandedUnitCostRelSelect);
						// The landed link is always dropped and recreated, even when it already
						// points to the same cost object.
						if (strRelId != null && strRelId.length() > 0)
							SurrogateRelationship
									.disconnect(new String[] { strRelId });
						strSObjId
								.connectTo(
										AAConsts.REL_PLANNED_LANDED_UNIT_COST,
										sCurrentLandedUnitCostObj);

					}
				}
				// In case of landed unit cost is not set
				else {
					// With no landed unit cost on the allocation, the targets' landed links are
					// left unchanged.
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurSupplierUnitCostId = sObjInfo
								.get(strCurrentSupplierUnitCostIdSelect);

						if (strCurSupplierUnitCostId == null
								|| !strCurSupplierUnitCostId
										.equals(strCurrentSupplierUnitCostId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strCurrentSupplierUnitCostRelSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(
									AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST,
									sCurrentSupplierUnitCostObj);
						}
					}
				}
			}
		}
		// This always returns null.
		return null;
	}
}
