/*
 * Builds the row list for a bulk material commit's color-level table. Each color level is read
 * with a demand-line state condition, and its demand lines are attached under ChildRowMap. When a
 * product or commit-due-date filter is present, demand lines are screened and color levels left
 * with none are dropped. The remaining rows are marked read-only, stamped with one shared
 * retrieval time and given a material color display value. One extra read-only row is then
 * appended. setDemandLineStateFilterCondition must run before the color-level query because it
 * fills both condition fields.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMCAssortmentLine;
import com.calnera.apps.app.bmm.BMCColorLevel;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.text.MatrixDateFormat;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GetBMCColorLevelList implements DataAction {
	private static final String COMMAND_BMM_MATERIAL_COMMIT_PRODUCT_FILTER = "zymBMCMaterialCommitFilterProduct";
	private static final String COMMAND_BMM_COMMIT_DUE_DATE_FROM_FILTER = "zymBMCMaterialCommitFilterCommitDueFrom";
	private static final String COMMAND_BMM_COMMIT_DUE_DATE_TO_FILTER = "zymBMCMaterialCommitFilterCommitDueTo";
	/**
	 * A product filter equal to this value, or empty or absent, leaves the product filter off.
	 */
	public static final String FILTER_VALUE_ALL = "All";

	protected List<String> selects;
	protected String condition;
	protected String demandLineStateFilterCondtion;
	protected String demandLineStateFilterCondtionForColorLevel;

	private ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public List<String> getSelects() {
		return selects;
	}

	public void setSelects(List<String> selects) {
		this.selects = selects;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

	/**
	 * Lazily supplies the default selects when none were injected through setSelects; the default
	 * list is stored in the field and reused on later calls.
	 */
	protected List<String> getSelectsList() {
		if (selects == null) {
			selects = new ArrayList<>();
			selects.add("id");
			selects.add("type");
			selects.add("description");
			selects.add(new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE));
		}

		return selects;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Serializable execute() {
		MatrixDateFormat matrixDateFormat = new MatrixDateFormat(Locale.US);

		String objectId = this.getProgramMap().getObjectId();
		String selectedProductStr = (String)this.getProgramMap().get(COMMAND_BMM_MATERIAL_COMMIT_PRODUCT_FILTER);
		String commitDueDateFromStr = (String)programMap.get(COMMAND_BMM_COMMIT_DUE_DATE_FROM_FILTER);
		String commitDueDateToStr = (String)programMap.get(COMMAND_BMM_COMMIT_DUE_DATE_TO_FILTER);

		Date commitDueDateFrom = null;
		Date commitDueDateTo = null;

		boolean commitDueDateFilterApplied = false;
		// The due-date filter counts as applied when either bound is given, so a range may be open
		// at one end.
		if (commitDueDateFromStr != null && commitDueDateFromStr.length() > 0) {
			commitDueDateFrom = MatrixDateFormat.getFormattedInputDate(commitDueDateFromStr);
			commitDueDateFilterApplied = true;
		}

		if (commitDueDateToStr!= null && commitDueDateToStr.length() > 0) {
			commitDueDateTo = MatrixDateFormat.getFormattedInputDate(commitDueDateToStr);
			commitDueDateFilterApplied = true;
		}

		boolean isProductApplied = false;
		if (selectedProductStr != null && selectedProductStr.length() > 0
				&& ! selectedProductStr.equals(FILTER_VALUE_ALL)) {
					isProductApplied = true;
		}

		BulkMaterialCommit bmc = new BulkMaterialCommit(objectId);
		setDemandLineStateFilterCondition();

		// demandLineStateFilterCondtionForColorLevel is passed as the last argument of the
		// color-level query.
		List<Map> resultList = bmc.getBMCColorLevel(getSelectsList(), null, demandLineStateFilterCondtionForColorLevel);
		List<Map> removeColorList = new ArrayList<>();

		for (Map<String, Object> dataMap : resultList) {
			BMCColorLevel colorLevel = new BMCColorLevel((String) dataMap.get("id"));
			// Under a due-date filter, demand lines come back sorted by commit due date; otherwise
			// they come back in plain expand order. Both calls use the same state condition.
			List<Map> demandLineList = commitDueDateFilterApplied ?
					(List)colorLevel.getDemandLineSortedByCommitDueDate(true, null, demandLineStateFilterCondtion) :
					colorLevel.getBMCDemandLine(null, null, demandLineStateFilterCondtion);

					// With no product and no date filter, every demand line is attached and no
					// color level is removed.
					if(commitDueDateFilterApplied == false && isProductApplied == false) {
						dataMap.put("ChildRowMap", demandLineList);
					} else {
						boolean includedInFilter = false;
						boolean productOK = true;
						boolean dueDateOK = true;

						List includeDemandLineList = new ArrayList();

						// Assortment lines must pass the date test and the product test that
						// apply. Surplus lines are always excluded while any filter is active, and
						// lines of any other type are kept.
						for (Map<String, String> demandLineData : demandLineList) {
							String type = demandLineData.get("type");
							includedInFilter = true;

							if (type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
								if (commitDueDateFilterApplied) {
									String nextCommitDueDateStr = demandLineData.get("NextCommitDueDate");
									dueDateOK = BMCAssortmentLine.isWithinCommitDueDateRange(
											matrixDateFormat, nextCommitDueDateStr, commitDueDateFrom, commitDueDateTo);
								}

								// The product object is looked up only for lines that already
								// passed the date test, which spares a lookup for lines that are
								// excluded anyway.
								if (dueDateOK && isProductApplied) {
									String bmcAssortmentLineOID = demandLineData.get("id");
									BMCAssortmentLine bmcAssortmentLine = new BMCAssortmentLine(bmcAssortmentLineOID);
									SurrogateObject product = bmcAssortmentLine.getProductObject();
									String productOID = product == null ? null : product.getObjectId();
									// A line whose product is missing gets a null productOID,
									// which never equals the non-empty selected product, so the
									// line is excluded.
									productOK = selectedProductStr.equals(productOID);
								}

								includedInFilter = productOK && dueDateOK;
							} else if (type.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)) {
								includedInFilter = false;
							}

							if (includedInFilter) {
								includeDemandLineList.add(demandLineData);
							}
						}

						// A color level with no surviving demand line is only collected here; it
						// is removed after the loop.
						if (includeDemandLineList.size() == 0) {
							removeColorList.add(dataMap);
						} else {
							dataMap.put("ChildRowMap", includeDemandLineList);
						}
					}
		}

		// Removal happens after the for-each because removing from resultList while iterating it
		// would throw ConcurrentModificationException.
		if (removeColorList != null && removeColorList.size() > 0) {
			resultList.removeAll(removeColorList);
		}

		if (resultList != null && resultList.size() > 0) {
			// One timestamp is taken for the whole call, so every row, including the appended one,
			// carries the same RetrieveTimestamp.
			String retrieveTimestamp = matrixDateFormat.formatCurrentTime();
			for (Map<String, Object> dataMap : resultList) {
				dataMap.put("RowEditable", "readonly");
				dataMap.put("RetrieveTimestamp", retrieveTimestamp);
				dataMap.remove("level");
				BMCColorLevel bmcColorLevel = new BMCColorLevel((String) dataMap.get("id"));
				dataMap.put("ColorLevelMaterialColor", bmcColorLevel.getMaterialColorDisplayValue(true));
			}

			// Extra read-only row appended after the color levels
			Map<String, String> blankRowMap = new HashMap<>();
			// Added only when at least one color level remains, so an empty result stays an empty
			// list. The id is the commit id with "z" appended.
			blankRowMap.put("id", objectId + "z");
			blankRowMap.put("RowEditable", "readonly");
			blankRowMap.put("RetrieveTimestamp", retrieveTimestamp);
			resultList.add(blankRowMap);
		}

		return (Serializable)resultList;
	}

	/**
	 * Takes the state condition from GetBMCDemandLineExpandList, using the same program map. It
	 * then rewrites every occurrence of the text current into a select that reaches through the
	 * demand-line relationship, so the condition can be evaluated on the color level. Finally it
	 * ANDs in a role filter.
	 */
	private void setDemandLineStateFilterCondition() {
		GetBMCDemandLineExpandList getBMCDemandLineExpandList = new GetBMCDemandLineExpandList();
		getBMCDemandLineExpandList.setProgramMap(programMap);
		demandLineStateFilterCondtion = getBMCDemandLineExpandList.getCondition();

		String demandLineCurrentSelectStr =
				new ExpressionBuilder()
				.from(BMMConsts.REL_BMC_DEMAND_LINE)
				.to()
				.current()
				.toString();
		demandLineStateFilterCondtionForColorLevel = demandLineStateFilterCondtion.replaceAll("current", demandLineCurrentSelectStr);
		FilterCondition filter = null;
		// Users with the supplier representative role get a condition excluding demand lines in
		// the cancelled state; all other users get a condition that the demand-line relationship
		// select equals "True".
		if(RunningState.getUser().hasRole(BMMConstants.ROLE_SUPPLIER_REPRESENTATIVE)) {
			String selectableStr = new ExpressionBuilder()
			.from(BMMConsts.REL_BMC_DEMAND_LINE)
			.to()
			.current()
			.toString();

			filter = new FilterCondition(selectableStr ,ConditionOperator.NOT_EQUAL, BMMStates.CANCELLED.getState());
		} else {
			String selectableStr = new ExpressionBuilder().from(BMMConsts.REL_BMC_DEMAND_LINE).toString();
			filter = new FilterCondition(selectableStr ,ConditionOperator.EQUAL, "True");
		}
		// With an empty base condition, the role filter alone becomes the color-level condition;
		// otherwise the two are joined with &&.
		if(demandLineStateFilterCondtionForColorLevel != null && demandLineStateFilterCondtionForColorLevel.length() != 0) {
			demandLineStateFilterCondtionForColorLevel =  demandLineStateFilterCondtionForColorLevel + " && " + filter.toString();
		} else {
			demandLineStateFilterCondtionForColorLevel = filter.toString();
		}
	}
}
