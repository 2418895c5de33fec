/*
 * Reapplies an assortment allocation's production-office and allocation-office division/department
 * connections to a list of size target objects. execute reads the requested sides from the
 * comma-separated filter criteria, then reads the allocation's connected ids through
 * SurrogateObject. It then reads every target's connected ids and relationship ids in one
 * ObjectInfoRetriever call. For each target whose connection differs from the allocation's, the
 * old relationship is disconnected and a new one is made to the allocation's object. objectId,
 * sObjIds and the filter criteria must be set before execute, and execute never reads zymProgram.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The action will be executed when change the POA division/department (for
 * Finished good and Allocation Office source)
 */
public class UpdateProcessForApplyPOADivDept implements BusinessProcessAction {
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

	/**
	 * Get the business process action program
	 */
	public String getZymProgram() {
		return zymProgram;
	}

	/** set the business process action program */
	public void setZymProgram(String zymProgram) {
		this.zymProgram = zymProgram;
	}

	/** Get selected size target object id */
	public String[] getSObjIds() {
		return sObjIds;
	}

	/** Set selected size target object id */
	public void setSObjIds(String[] sObjIds) {
		this.sObjIds = sObjIds;
	}

	/** Get filter criteria (comma-separated target types, e.g. 3,2) */
	public String getFilterCriteria() {
		return fitlerCriteria;
	}

	/** Set filter criteria */
	public void setFilterCriteria(String fitlerCriteria) {
		this.fitlerCriteria = fitlerCriteria;
	}

	/** assortment allocation id */
	private String objectId = "";
	/**
	 * business process action program
	 */
	private String zymProgram = "";

	/** size allocation target id */
	private String[] sObjIds = new String[0];

	// target type
	private String fitlerCriteria = "";

	/**
	 * Execute the action
	 * 
	 * @return null
	 */
	@Override
	public Response execute() {
		// if doesn't set the targetObj, just return
		if (getFilterCriteria() == null || getFilterCriteria().length() == 0
				|| sObjIds == null || sObjIds.length == 0)
			return null;

		// The target count drives every loop below, and each loop reads dataList by the same
		// index, so the retriever's rows are taken to follow the order of sObjIds.
		int iSize = sObjIds.length;
		// A relationship type left empty here marks a side the filter criteria did not request,
		// and the select list below skips empty types.
		String strFGProductionOfficeRelType = "";
		String strSelectedPOASourcingDivDeptRelType = "";
		String strCurrentAllocationOfficeRelType = "";
		String strAllocationOfficeSourcingDivDeptRelType = "";

		// The criteria are split on commas without trimming: "3,2" gives ["3","2"] and turns on
		// both sides, "3" alone turns on only the production side, and "2, 3" gives ["2"," 3"], so
		// only the allocation side matches.
		List<String> typeList = Arrays.asList(getFilterCriteria().split(","));
		// Only two size target types can apply POA: for Allocation and for
		// Production
		boolean isProduction = typeList.contains("3");
		boolean isAllocation = typeList.contains("2");

		if (isProduction) {
			strFGProductionOfficeRelType = AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE;
			strSelectedPOASourcingDivDeptRelType = AAConsts.REL_SELECTED_POA_SOURCING_DIVISION_DEPARTMENT;
		}
		if (isAllocation) {
			strCurrentAllocationOfficeRelType = AAConsts.REL_SELECTED_ALLOCATION_OFFICE;
			strAllocationOfficeSourcingDivDeptRelType = AAConsts.REL_SELECTED_ALLOCATION_OFFICE_SOURCING_DIVISION_DEPARTMENT;
		}

		// get sizeAllocation information
		if (objectId != null && objectId.length() > 0) {
			SurrogateObject sObj = new SurrogateObject(objectId);

			// Two kinds of select are built for each relationship: from(rel).to().id() reads the
			// id of the connected object, and from(rel).id() reads the id of the relationship
			// itself, which is what disconnect takes.
			String strFGProductionOfficeIdSelect = new ExpressionBuilder()
					.from(strFGProductionOfficeRelType).to().id().toString();

			String strSelectedPOASourcingDivDeptIdSelect = new ExpressionBuilder()
					.from(strSelectedPOASourcingDivDeptRelType).to().id()
					.toString();

			String strCurrentAllocationOfficeIdSelect = new ExpressionBuilder()
					.from(strCurrentAllocationOfficeRelType).to().id()
					.toString();
			String strAllocationOfficeSourcingDivDeptIdSelect = new ExpressionBuilder()
					.from(strAllocationOfficeSourcingDivDeptRelType).to()
					.id().toString();

			// The relationship-id selects are used only in the per-target reads, to find the
			// existing connection to remove.
			String strFGProductionOfficeRelIdSelect = new ExpressionBuilder()
					.from(strFGProductionOfficeRelType).id().toString();

			String strSelectedPOASourcingDivDeptRelIdSelect = new ExpressionBuilder()
					.from(strSelectedPOASourcingDivDeptRelType).id()
					.toString();

			String strCurrentAllocationOfficeRelIdSelect = new ExpressionBuilder()
					.from(strCurrentAllocationOfficeRelType).id().toString();
			String strAllocationOfficeSourcingDivDeptRelIdSelect = new ExpressionBuilder()
					.from(strAllocationOfficeSourcingDivDeptRelType).id()
					.toString();

			// Only selects for requested sides are sent in the allocation read, and each branch
			// below is also gated by isProduction or isAllocation, so an unrequested side is never
			// applied.
			List<String> selectList = new ArrayList<String>();

			if (strFGProductionOfficeRelType != null
					&& strFGProductionOfficeRelType.length() > 0) {
				selectList.add(strFGProductionOfficeIdSelect);
			}

			if (strSelectedPOASourcingDivDeptRelType != null
					&& strSelectedPOASourcingDivDeptRelType.length() > 0)
				selectList.add(strSelectedPOASourcingDivDeptIdSelect);

			if (strCurrentAllocationOfficeRelType != null
					&& strCurrentAllocationOfficeRelType.length() > 0)
				selectList.add(strCurrentAllocationOfficeIdSelect);

			if (strAllocationOfficeSourcingDivDeptRelType != null
					&& strAllocationOfficeSourcingDivDeptRelType.length() > 0)
				selectList.add(strAllocationOfficeSourcingDivDeptIdSelect);

			// One read of the allocation object returns a map keyed by the select expressions, so
			// each value is fetched back with the same string that requested it.
			Map<String, String> dataMap = sObj
					.getData(selectList);

			String strFinishedGoodDivDeptId = "";
			String strSelectedPOASourcingDivDeptId = "";

			String strCurrentAllocationOfficeId = "";
			String strAllocationOfficeSourcingDivDeptId = "";

			strFinishedGoodDivDeptId = dataMap
					.get(strFGProductionOfficeIdSelect);
			strSelectedPOASourcingDivDeptId = dataMap
					.get(strSelectedPOASourcingDivDeptIdSelect);

			strCurrentAllocationOfficeId = dataMap
					.get(strCurrentAllocationOfficeIdSelect);
			strAllocationOfficeSourcingDivDeptId = dataMap
					.get(strAllocationOfficeSourcingDivDeptIdSelect);

			List<Map<String, String>> dataList;

			// In case of sourced POA division/department is modified
			if (isProduction && strFinishedGoodDivDeptId != null
					&& strFinishedGoodDivDeptId.length() > 0) {

				// The production side runs only when the allocation has a finished good production
				// office; without one, no target changes on this side, even if a sourcing
				// division/department is set.
				List<String> strSObjSelectList = new ArrayList<String>();
				strSObjSelectList.add("id");

				List<String> strFromSelectList = new ArrayList<String>();

				strFromSelectList.add("id[connection]");

				SurrogateObject sFinishedGoodDivDeptObj = new SurrogateObject(
						strFinishedGoodDivDeptId);

				// A single retriever call fetches both connected ids and both relationship ids for
				// every target, so each row holds what is needed both to compare and to
				// disconnect.
				ObjectInfoRetriever oir = new ObjectInfoRetriever(sObjIds);
				List<String> allSelect = new ArrayList<String>();
				allSelect.add(strFGProductionOfficeIdSelect);
				allSelect.add(strSelectedPOASourcingDivDeptIdSelect);
				allSelect.add(strFGProductionOfficeRelIdSelect);
				allSelect.add(strSelectedPOASourcingDivDeptRelIdSelect);
				dataList = oir.getData(allSelect
						.toArray(new String[0]));

				// In case of POA sourcing division/department is selected
				if (strSelectedPOASourcingDivDeptId != null
						&& strSelectedPOASourcingDivDeptId.length() > 0) {
					SurrogateObject sSelectedPOASourcingDivDeptObj = new SurrogateObject(
							strSelectedPOASourcingDivDeptId);
					// With a sourcing division/department on the allocation, each target is
					// brought in line on both relationships independently, so one can be rewritten
					// while the other is left as is.
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurFinishedGoodDivDeptId = "";

						strCurFinishedGoodDivDeptId = sObjInfo
								.get(strFGProductionOfficeIdSelect);
						String strCurSelectedPOASourcingDivDeptId = sObjInfo
								.get(strSelectedPOASourcingDivDeptIdSelect);

						// A target with no connection (null) or a different office is reconnected,
						// and one already pointing at the same id is skipped, so running the
						// action again makes no further changes.
						if (strCurFinishedGoodDivDeptId == null
								|| !strCurFinishedGoodDivDeptId
										.equals(strFinishedGoodDivDeptId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strFGProductionOfficeRelIdSelect);
							// The old relationship is removed first so the target is not left with
							// the old connection beside the new one; a target with no existing
							// relationship simply gets the new one.
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(strFGProductionOfficeRelType,
									sFinishedGoodDivDeptObj);

						}

						if (strCurSelectedPOASourcingDivDeptId == null
								|| !strCurSelectedPOASourcingDivDeptId
										.equals(strSelectedPOASourcingDivDeptId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strSelectedPOASourcingDivDeptRelIdSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(
									strSelectedPOASourcingDivDeptRelType,
									sSelectedPOASourcingDivDeptObj);
						}

					}
				}
				// In case of there is no POA sourcing division/department
				else {
					// Without a sourcing division/department on the allocation, only the
					// production office is applied, and a target's existing sourcing connection is
					// neither compared nor removed.
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurFinishedGoodDivDeptId = "";

						strCurFinishedGoodDivDeptId = sObjInfo
								.get(strFGProductionOfficeIdSelect);

						if (strCurFinishedGoodDivDeptId == null
								|| !strCurFinishedGoodDivDeptId
										.equals(strFinishedGoodDivDeptId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strFGProductionOfficeRelIdSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(strFGProductionOfficeRelType,
									sFinishedGoodDivDeptObj);

						}

					}
				}
			}

			// In case of Allocation office sourced POA division/department is
			// modified
			if (isAllocation && strCurrentAllocationOfficeId != null
					&& strCurrentAllocationOfficeId.length() > 0) {

				// The allocation side mirrors the production side: it runs only when the
				// allocation has a selected allocation office, and it compares the targets'
				// allocation-office and allocation-office sourcing connections.
				List<String> strSObjSelectList = new ArrayList<String>();
				strSObjSelectList.add("id");

				List<String> strFromSelectList = new ArrayList<String>();

				strFromSelectList.add("id[connection]");

				SurrogateObject sCurrentAllocationOfficeObj = new SurrogateObject(
						strCurrentAllocationOfficeId);

				// This is a fresh read of the targets, so any production-side changes made above
				// are already in place and do not affect the ids compared here.
				ObjectInfoRetriever oir = new ObjectInfoRetriever(sObjIds);
				List<String> allSelect = new ArrayList<String>();
				allSelect.add(strCurrentAllocationOfficeIdSelect);
				allSelect.add(strAllocationOfficeSourcingDivDeptIdSelect);
				allSelect.add(strCurrentAllocationOfficeRelIdSelect);
				allSelect.add(strAllocationOfficeSourcingDivDeptRelIdSelect);
				dataList = oir.getData(allSelect
						.toArray(new String[0]));

				// In case of POA sourcing division/department is selected
				if (strAllocationOfficeSourcingDivDeptId != null
						&& strAllocationOfficeSourcingDivDeptId.length() > 0) {
					SurrogateObject sAllocationOfficeSourcingDivDeptObj = new SurrogateObject(
							strAllocationOfficeSourcingDivDeptId);
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurCurrentAllocationOfficeId = "";

						strCurCurrentAllocationOfficeId = sObjInfo
								.get(strCurrentAllocationOfficeIdSelect);
						String strCurAllocationOfficeSourcingDivDeptId = sObjInfo
								.get(strAllocationOfficeSourcingDivDeptIdSelect);

						// Example: the allocation office is O, a target row shows office P with
						// relationship id R; R is disconnected and the target is connected to O.
						// If the row already shows O, nothing happens.
						if (strCurCurrentAllocationOfficeId == null
								|| !strCurCurrentAllocationOfficeId
										.equals(strCurrentAllocationOfficeId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strCurrentAllocationOfficeRelIdSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(
									strCurrentAllocationOfficeRelType,
									sCurrentAllocationOfficeObj);

						}

						// The sourcing check runs even when the office check above matched, so a
						// target with the right office but an old sourcing division/department is
						// still corrected.
						if (strCurAllocationOfficeSourcingDivDeptId == null
								|| !strCurAllocationOfficeSourcingDivDeptId
										.equals(strAllocationOfficeSourcingDivDeptId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strAllocationOfficeSourcingDivDeptRelIdSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId
									.connectTo(
											strAllocationOfficeSourcingDivDeptRelType,
											sAllocationOfficeSourcingDivDeptObj);
						}

					}
				}
				// In case of there is no POA sourcing division/department
				else {
					// Only the allocation office is applied here, and a target's existing
					// allocation-office sourcing connection stays untouched.
					for (int i = 0; i < iSize; i++) {
						Map<String, String> sObjInfo = dataList.get(i);
						SurrogateObject strSObjId = new SurrogateObject(
								this.sObjIds[i]);
						String strCurCurrentAllocationOfficeId = "";

						strCurCurrentAllocationOfficeId = sObjInfo
								.get(strCurrentAllocationOfficeIdSelect);

						if (strCurCurrentAllocationOfficeId == null
								|| !strCurCurrentAllocationOfficeId
										.equals(strCurrentAllocationOfficeId)) {
							// if relId is not blank
							String strRelId = sObjInfo
									.get(strCurrentAllocationOfficeRelIdSelect);
							if (strRelId != null && strRelId.length() > 0)
								SurrogateRelationship
										.disconnect(new String[] { strRelId });

							strSObjId.connectTo(
									strCurrentAllocationOfficeRelType,
									sCurrentAllocationOfficeObj);

						}

					}
				}
			}
		}
		// Every path returns null, including when objectId is empty and nothing is read or
		// changed.
		return null;
	}
}
