/*
 * Builds the where-clause for a query over BMC color level objects, picking the color levels of
 * one bulk material commit that match an assortment line's greige or color commitment. Callers set
 * the commit, the two due values and the color/print/finish descriptor before the inherited query
 * calls buildCondition. The descriptor is set only by the four-argument constructor. The clause
 * starts with the link to the commit and then narrows by the greige flag, by Is Other and the
 * selected color level, and, for trim materials, by finish and size. When neither due value is
 * usable it returns "1 == 0", which no object satisfies.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;

public class RetrieveBMCColorLevelForAssortmentLine extends RetrieveQuery {
	/**
	 * Its id anchors every real condition, so it must be non-null whenever either due value is
	 * non-null, since buildCondition calls getId on it.
	 */
	private BulkMaterialCommit bulkMaterialCommit;
	/**
	 * Only emptiness matters: a non-empty value selects greige color levels unless colorOnly is
	 * set.
	 */
	private String greigeCommitDue;
	/**
	 * A non-empty value selects non-greige color levels, but only when the greige branch was not
	 * taken.
	 */
	private String colorCommitDue;
	/**
	 * Read only in the non-greige branch, where it must be non-null; it decides Is Other, the
	 * selected color or print, and the trim finish and size.
	 */
	private GetCCAColorPrintFinish colorPrintFinish;
	//true: greige color levels are never matched
	private boolean colorOnly = false;
	private ProgramMap programMap = null;

	/**
	 * @return the programMap
	 */
	public ProgramMap getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap the programMap to set
	 */
	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public RetrieveBMCColorLevelForAssortmentLine() {
	}

	public RetrieveBMCColorLevelForAssortmentLine(BulkMaterialCommit bulkMaterialCommit, String greigeCommitDue,
			String colorCommitDue, GetCCAColorPrintFinish colorPrintFinish) {
		this.bulkMaterialCommit = bulkMaterialCommit;
		this.greigeCommitDue = greigeCommitDue;
		this.colorCommitDue = colorCommitDue;
		this.colorPrintFinish = colorPrintFinish;
	}

	public BulkMaterialCommit getBulkMaterialCommit() {
		return bulkMaterialCommit;
	}

	public void setBulkMaterialCommit(BulkMaterialCommit bulkMaterialCommit) {
		this.bulkMaterialCommit = bulkMaterialCommit;
	}

	public String getGreigeCommitDue() {
		return greigeCommitDue;
	}

	public void setGreigeCommitDue(String greigeCommitDue) {
		this.greigeCommitDue = greigeCommitDue;
	}

	public String getColorCommitDue() {
		return colorCommitDue;
	}

	public void setColorCommitDue(String colorCommitDue) {
		this.colorCommitDue = colorCommitDue;
	}

	public boolean isColorOnly() {
		return colorOnly;
	}

	public void setColorOnly(boolean colorOnly) {
		this.colorOnly = colorOnly;
	}

	@Override
	public String getType() {
		return BMMConsts.TYPE_BMC_COLOR_LEVEL;
	}

	@Override
	protected String buildCondition() {
		// Both values null leads straight to the never-true condition. One null and the other
		// empty still passes this test, but then falls to the inner else, which returns the same
		// condition.
		if (greigeCommitDue != null || colorCommitDue != null) {
			FilterCondition filterCondition = new FilterCondition();
			ExpressionBuilder expressionBuilder = new ExpressionBuilder();

			// Filter for BMC related.
			expressionBuilder.to(BMMConsts.REL_BMC_COLOR_LEVEL).from().id();
			FilterCondition fc = new FilterCondition(expressionBuilder.toString(), ConditionOperator.EQUAL,
					bulkMaterialCommit.getId());
			// NONE is used for the leading term; every later term is joined with AND.
			filterCondition.addCondition(LogicalOperator.NONE, fc);

			// Inquiry condition for Color Level object
			if (!colorOnly && greigeCommitDue != null && greigeCommitDue.length() > 0) {
				// Greige color level
				fc = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE).toString(),
						ConditionOperator.EQUAL, Boolean.TRUE.toString());
				filterCondition.addCondition(LogicalOperator.AND, fc);
			} else if (colorCommitDue != null && colorCommitDue.length() > 0) {
				// Non-greige color level

				// Is Greige = False
				fc = new FilterCondition(new ExpressionBuilder().attribute(BMMConsts.ATTR_IS_GREIGE).toString(),
						ConditionOperator.EQUAL, Boolean.FALSE.toString());
				filterCondition.addCondition(LogicalOperator.AND, fc);

				// Other color levels match on the flag alone; the selected color level is compared
				// only when Is Other is false.
				if (colorPrintFinish.isOther()) {
					// Is Other = True
					ExpressionBuilder expressionBuilder2 = new ExpressionBuilder();
					expressionBuilder2.attribute(BMMConsts.ATTR_IS_OTHER);
					fc = new FilterCondition(expressionBuilder2.toString(), ConditionOperator.EQUAL,
							Boolean.TRUE.toString());
					filterCondition.addCondition(LogicalOperator.AND, fc);
				} else {
					// Is Other = False
					ExpressionBuilder expressionBuilder2 = new ExpressionBuilder();
					expressionBuilder2.attribute(BMMConsts.ATTR_IS_OTHER);
					fc = new FilterCondition(expressionBuilder2.toString(), ConditionOperator.EQUAL,
							Boolean.FALSE.toString());
					filterCondition.addCondition(LogicalOperator.AND, fc);

					String expression = null;
					// Color takes precedence over print: when both are set, only the color's
					// object id is compared.
					if (colorPrintFinish.getColor() != null) {
						// selected color level is the given color
						expression = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().id()
								.toString();
						fc = new FilterCondition(expression, ConditionOperator.EQUAL,
								colorPrintFinish.getColor().getObjectId());
						filterCondition.addCondition(LogicalOperator.AND, fc);
					} else if (colorPrintFinish.getPrint() != null) {
						// selected color level is the given print
						expression = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().id()
								.toString();
						fc = new FilterCondition(expression, ConditionOperator.EQUAL,
								colorPrintFinish.getPrint().getObjectId());
						filterCondition.addCondition(LogicalOperator.AND, fc);
					} else {
						// selected color level is neither
						// a Color nor a Print
						expression = new ExpressionBuilder().from(BMMConsts.REL_BMC_SELECTED_COLOR_LEVEL).to().type()
								.toString();
						// With setNegate and setComposite the two terms become one grouped
						// negation, NOT (type == Color OR type == Print), so any other selected
						// type matches.
						fc = new FilterCondition(expression, ConditionOperator.EQUAL, FabricConstants.TYPE_COLOR);
						fc.addCondition(LogicalOperator.OR,
								new FilterCondition(expression, ConditionOperator.EQUAL, FabricConstants.TYPE_PRINT));
						fc.setNegate(true);
						fc.setComposite(true);

						filterCondition.addCondition(LogicalOperator.AND, fc);
					}
				}

				// Reads the derived type of the material linked to the commit. Only trim materials
				// get the finish and size filter below.
				String materialType = bulkMaterialCommit
						.getData(new ExpressionBuilder().from(BMMConsts.REL_BMC_MATERIAL).to().type().toString()
								+ ".derived");
				if (TrimConstants.TYPE_TRIM.equals(materialType)) {
					// Filter for Trim.
					String trimFinish = colorPrintFinish.getTrimFinish();
					String trimSize = colorPrintFinish.getTrimSize();
					// Once either finish or size is given, both are matched, with a null side
					// compared to an empty string: finish "Matte" with size null yields finish ==
					// "Matte" AND size == "".
					if ((trimFinish != null && trimFinish.length() != 0)
							|| (trimSize != null && trimSize.length() != 0)) {
						String expStr = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_FINISH);
						fc = new FilterCondition(expStr, ConditionOperator.EQUAL,
								(trimFinish == null ? "" : trimFinish));
						filterCondition.addCondition(LogicalOperator.AND, fc);

						expStr = new ExpressionBuilder().attribute(BMMConsts.ATTR_TRIM_SIZE);
						fc = new FilterCondition(expStr, ConditionOperator.EQUAL, (trimSize == null ? "" : trimSize));
						filterCondition.addCondition(LogicalOperator.AND, fc);
					} else {
						// Is No Size = True
						ExpressionBuilder expressionBuilder2 = new ExpressionBuilder();
						// With neither finish nor size given, only color levels flagged as having
						// no size match.
						expressionBuilder2.attribute(BMMConsts.ATTR_IS_NO_SIZE);
						fc = new FilterCondition(expressionBuilder2.toString(), ConditionOperator.EQUAL,
								Boolean.TRUE.toString());
						filterCondition.addCondition(LogicalOperator.AND, fc);
					}
				}
			} else
				return "1 == 0";

			return filterCondition.toString();
		} else
			return "1 == 0";
	}
}
