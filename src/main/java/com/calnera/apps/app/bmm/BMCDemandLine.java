/*
 * Represents one material demand line and works out its quantities from material-transaction
 * connections and its own attributes. Outstanding quantity sums transaction quantities from
 * forward, reverse and settled-detail connections that are still not issued. The liability methods
 * rewrite the liability quantity and liability type attributes from submitted and settled
 * quantities. The issue, abort and cost methods each build a fresh helper bound to this line and
 * hand the work to it. A separate check decides whether an assortment line's due date falls inside
 * the configured issuing period.
 */
package com.calnera.apps.app.bmm;

import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.bmm.util.BMCCalculationUtil;
import com.calnera.apps.app.bmm.util.BMMConfigurationUtil;
import com.calnera.apps.app.bmm.util.DemandLineAbortTransactionUtil;
import com.calnera.apps.app.bmm.util.DemandLineIssueTransactionUtil;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Adds demand-line calculations on top of the attribute and relationship access inherited from
 * AbstractBMCDemandLine.
 */
public class BMCDemandLine extends AbstractBMCDemandLine implements
		Serializable {
	/**
	 * Holds the number of milliseconds in a day; isDueDateWithinIssuePeriod divides a millisecond
	 * difference by it to get whole days.
	 */
	private static final int NUM_SECONDS_PER_DAY = 86400000;
	private static final long serialVersionUID = 20090406L;
	/**
	 * Builds the same select expression as ATTR_TRANSACTION_QTY; findSubmittedTransactions adds
	 * both to the relationship selects.
	 */
	public static final String SELECT_TRANSACTION_QTY = new ExpressionBuilder()
			.attribute(BMMConstants.ATTR_TRANSACTION_QTY);
	public static final String ATTR_TRANSACTION_QTY = new ExpressionBuilder()
			.attribute(BMMConstants.ATTR_TRANSACTION_QTY);

	public static final String ATTR_LIABILITY_QTY = new ExpressionBuilder().attribute(BMMConsts.ATTR_LIABILITY_QTY);

	public BMCDemandLine() {

	}

	public BMCDemandLine(String id) {
		super(id);
	}

	/**
	 * Keeps only the object id of the surrogate and loads nothing else from it.
	 */
	public BMCDemandLine(SurrogateObject obj) {
		super(obj.getObjectId());
	}

	/**
	 * Return the outstanding Quantity. Which is the result of : demand +
	 * settled liability + material transaction - committed -
	 * NextCommittedQuantity - reverse material transaction.
	 * 
	 * @return outstanding Quantity
	 */
	public BigDecimal getOutstandingQty() {
		// All three values read here go to new BigDecimal below, so each must be a numeric string;
		// an empty string throws NumberFormatException and a missing value throws
		// NullPointerException.
		Map attributesMap = getAttributeValues(new String[] {
				BMMConsts.ATTR_DEMAND, BMMConsts.ATTR_COMMITTED_QTY,
				BMMConsts.ATTR_NEXT_COMMIT_QTY, BMMConsts.ATTR_USED_QTY });
		String demand = (String) attributesMap.get(BMMConsts.ATTR_DEMAND);
		String committedQuantity = (String) attributesMap
				.get(BMMConsts.ATTR_COMMITTED_QTY);
		String nextCommitedQuantity = (String) attributesMap
				.get(BMMConsts.ATTR_NEXT_COMMIT_QTY);
		List objectSelects = new ArrayList();
		objectSelects.add(new ExpressionBuilder()
				.attribute(BMMConstants.ATTR_TRANSACTION_QTY));
		FilterCondition isIssuedFilter = new FilterCondition(
				new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED),
				ConditionOperator.EQUAL, "False");
		FilterCondition isCurrentFilter = new FilterCondition("revision",
				ConditionOperator.EQUAL, "last");
		// Both queries keep only the latest revision and connections whose is-issued attribute is
		// "False"; they differ only in the two direction flags, so this one and the next collect
		// opposite directions.
		List materialTransaction = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION,
				BMMConsts.TYPE_BMC_DEMAND_LINE, false, true, 1, null,
				objectSelects, isCurrentFilter.toString(),
				isIssuedFilter.toString(), null, null, null);
		List reverseMaterialTransaction = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION,
				BMMConsts.TYPE_BMC_DEMAND_LINE, true, false, 1, null,
				objectSelects, isCurrentFilter.toString(),
				isIssuedFilter.toString(), null, null, null);

		List materialTransactionToSettledDetail = getNonIssuedSettledLiabilityQty();
		BigDecimal totalQty = calculateTotalMaterialTransactionQty(materialTransaction);
		BigDecimal totalReverseTranQty = calculateTotalMaterialTransactionQty(reverseMaterialTransaction);
		BigDecimal totalSettledLiability = calculateTotalMaterialTransactionQty(materialTransactionToSettledDetail);
		// Example: demand 100, forward 20, settled 5, committed 30, next committed 10, reverse 15
		// gives 100 + 20 + 5 - 30 - 10 - 15 = 70.
		return new BigDecimal(demand).add(totalQty).add(totalSettledLiability)
				.subtract(new BigDecimal(committedQuantity))
				.subtract(new BigDecimal(nextCommitedQuantity))
				.subtract(totalReverseTranQty);
	}

	public List<Map> getMaterialTransaction(List<String> objectSelects,
			List<String> relationshipSelects, String objectWhere, String releationships) {
		// Passes "*" as the type and sets both direction flags, so connections of any type in
		// either direction are returned.
		return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION, "*",
				true, true, 1, objectSelects, relationshipSelects, objectWhere,
				releationships, "", "", null);
	}

	public List<Map> getNonIssuedSettledLiabilityQty() {
		FilterCondition isIssuedFilter = new FilterCondition(
				new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED),
				ConditionOperator.EQUAL, "False");
		FilterCondition isCurrentFilter = new FilterCondition("revision",
				ConditionOperator.EQUAL, "last");
		List relationshipSelects = new ArrayList();
		relationshipSelects.add(new ExpressionBuilder()
				.attribute(BMMConstants.ATTR_TRANSACTION_QTY));
		// Queries in the same direction as the forward query in getOutstandingQty, but only to
		// settled-detail objects, with the transaction quantity selected on the connection.
		return getRelatedObjects(BMMConsts.REL_MATERIAL_TRANSACTION,
				BMMConsts.TYPE_BMC_SETTLED_DETAIL, false, true, 1, null,
				relationshipSelects, isCurrentFilter.toString(),
				isIssuedFilter.toString(), null, null, null);
	}

	/**
	 * An empty list gives zero; every map must carry a numeric transaction quantity under the
	 * select key, or the BigDecimal constructor throws.
	 */
	protected BigDecimal calculateTotalMaterialTransactionQty(
			List<Map> materialTransactionList) {
		BigDecimal totalQty = BigDecimal.ZERO;
		MathContext mathContext = MathHelper.getContext();
		String selectExpr = new ExpressionBuilder()
				.attribute(BMMConstants.ATTR_TRANSACTION_QTY);
		for (Map materialTransaction : materialTransactionList) {
			String transactionQty = (String) materialTransaction
					.get(selectExpr);
			totalQty = MathHelper.sum(mathContext, totalQty,
					new BigDecimal[] { new BigDecimal(
							transactionQty) });
		}
		return totalQty;
	}

	public BigDecimal getIssuedLiabilityQty() {
		// Both liability getters just forward to inventory and submitted-transaction totals
		// computed outside this class.
		return getInventoryQty();
	}

	public BigDecimal getSubmittedLiabilityQty() {
		return getSubmittedTransactionQty();
	}

	/**
	 * @return the quantity of the liability type for MC demand line to display.
	 */
	public BigDecimal getDisplayLiabilityQty() {
		String liabilityQty = getAttributeValue(BMMConsts.ATTR_LIABILITY_QTY);
		// A missing or empty attribute counts as zero rather than failing as the constructor
		// would.
		if (liabilityQty == null || liabilityQty.length() <= 0) {
			return new BigDecimal(0);
		}

		return new BigDecimal(liabilityQty);
	}

	@Override
	public void issueSubmittedTransactions() {
		// Each call builds a new helper bound to this line; no helper is kept between calls.
		DemandLineIssueTransactionUtil transactionUtil = new DemandLineIssueTransactionUtil(
				this);
		transactionUtil.issueSubmittedTransactions();
	}

	/**
	 * Demand line calling abort transaction method
	 */
	@Override
	public void abortSubmittedTransactions() {
		DemandLineAbortTransactionUtil transactionUtil = new DemandLineAbortTransactionUtil(
				this);
		transactionUtil.abortSubmittedTransactions();
	}

	/**
	 * Demand line calling abort transaction method
	 */
	public void abortAssortmentDemandSubmittedTransactions() {
		DemandLineAbortTransactionUtil transactionUtil = new DemandLineAbortTransactionUtil(
				this);
		transactionUtil.abortAssortmentDemandSubmittedTransactions();
	}

	public void calculateTotalFOBCost() {
		BMCCalculationUtil util = new BMCCalculationUtil(this);
		// The first attribute is passed as the cost source and the second as the total to fill in;
		// the invoice variant below uses the same call with the invoice attributes.
		util.calculateTotalCost(BMMConsts.ATTR_ADJUSTED_FOB_COST,
				BMMConsts.ATTR_TOTAL_FOB_COST);
	}

	public void calculateTotalInvoiceCost() {
		BMCCalculationUtil util = new BMCCalculationUtil(this);
		util.calculateTotalCost(BMMConsts.ATTR_ADJUSTED_INVOICE_COST,
				BMMConsts.ATTR_TOTAL_INVOICE_COST);
	}

	/**
	 * Adds the given quantity to the used quantity.
	 * 
	 * @param newUsedUpQty
	 *            the quantity to add
	 */
	public void incrementUsedUpQty(BigDecimal newUsedUpQty) {
		BigDecimal currentUsedUpQty = new BigDecimal(0);
		String usedUpQty = getAttributeValue(BMMConsts.ATTR_USED_QTY);
		// An empty or missing used quantity starts from zero; e.g. stored "3.5" plus 2 is written
		// back as "5.5".
		if (usedUpQty != null && usedUpQty.length() > 0) {
			currentUsedUpQty = new BigDecimal(usedUpQty);
		}
		currentUsedUpQty = currentUsedUpQty.add(newUsedUpQty);
		// toPlainString keeps the stored value out of exponent form, so 1000 is written as "1000"
		// and not "1E+3".
		setAttributeValue(BMMConsts.ATTR_USED_QTY,
				currentUsedUpQty.toPlainString());
	}

	/**
	 * Decrement the display liability quantity. If it drops to zero or below,
	 * the quantity is reset to zero and the liability type is cleared.
	 */
	public void decrementDisplayLiabilityQty(BigDecimal newUsedUpQty) {
		BigDecimal displayLiabilityQty = new BigDecimal(0);
		String liabilityQty = getAttributeValue(BMMConsts.ATTR_LIABILITY_QTY);
		if (liabilityQty != null && liabilityQty.length() > 0) {
			displayLiabilityQty = new BigDecimal(liabilityQty);
		}

		// Example: stored 5 minus 7 gives -2, so the quantity becomes "0" and the type is cleared;
		// 5 minus 2 stores "3" and leaves the type as it is.
		displayLiabilityQty = displayLiabilityQty.subtract(newUsedUpQty);
		if (displayLiabilityQty.compareTo(BigDecimal.ZERO) <= 0) {
			setAttributeValue(BMMConsts.ATTR_LIABILITY_QTY, "0");
			setAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE, "");
		} else {
			setAttributeValue(BMMConsts.ATTR_LIABILITY_QTY,
					displayLiabilityQty.toPlainString());
		}
	}

	public List<Map> findSubmittedTransactions() {
		// Forward types are color level, settled detail and assortment BMC detail; the reverse
		// list also includes demand lines, joined with commas into a single type string.
		return findSubmittedTransactions(BMMConsts.TYPE_BMC_COLOR_LEVEL + ","
				+ BMMConsts.TYPE_BMC_SETTLED_DETAIL + ","
				+ BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL,
				BMMConsts.TYPE_BMC_COLOR_LEVEL + ","
						+ BMMConsts.TYPE_BMC_SETTLED_DETAIL + ","
						+ BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL + ","
						+ BMMConsts.TYPE_BMC_DEMAND_LINE);
	}

	public List<Map> findSubmittedTransactions(String types,
			String reverseTypes) {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		objectSelects.add("type");
		objectSelects.add(ATTR_LIABILITY_QTY);
		objectSelects
				.add(BMMConstants.SELECT_IS_KIND_OF_DEMAND_LINE_EXPR);

		List relationshipSelects = new ArrayList();
		relationshipSelects.add("id[connection]");
		relationshipSelects.add(SELECT_TRANSACTION_QTY);
		relationshipSelects.add(ATTR_TRANSACTION_QTY);

		// Only non-issued connections whose transaction-id attribute equals this line's name are
		// kept, in both directions.
		FilterCondition notIssuedCondition = new FilterCondition(
				new ExpressionBuilder().attribute(BMMConstants.ATTR_IS_ISSUED),
				ConditionOperator.EQUAL, "False");
		FilterCondition localIdCondition = new FilterCondition(
				new ExpressionBuilder()
						.attribute(BMMConstants.ATTR_TRANSACTION_ID),
				ConditionOperator.EQUAL, this.getName());
		notIssuedCondition.addCondition(LogicalOperator.AND, localIdCondition);

		List<Map> transactions = getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION, types, false, true, 1,
				objectSelects, relationshipSelects, "",
				notIssuedCondition.toString(), "", "", null);
		// Reverse transaction
		transactions.addAll(getRelatedObjects(
				BMMConsts.REL_MATERIAL_TRANSACTION, reverseTypes, true, false,
				1, objectSelects, relationshipSelects, "",
				notIssuedCondition.toString(), "", "", null));
		return transactions;
	}

	public void updateLiability() {
		BigDecimal submittedTransactionQty = getSubmittedLiabilityQty();
		Map attrMap = getAttributeValues(new String[] {
				BMMConsts.ATTR_SETTLED_LIABILITY_QTY,
				BMMConsts.ATTR_ISSUED_SETTLED_LIABILITY_QTY });
		String settledLiabilityQty = (String) attrMap
				.get(BMMConsts.ATTR_SETTLED_LIABILITY_QTY);
		String issuedSettledLiabilityQty = (String) attrMap
				.get(BMMConsts.ATTR_ISSUED_SETTLED_LIABILITY_QTY);
		// Example: submitted 10, settled 4, issued settled 3 gives a liability of 11; both settled
		// attributes must be numeric strings.
		BigDecimal totalLiabilityQty = submittedTransactionQty
				.add(new BigDecimal(settledLiabilityQty))
				.subtract(new BigDecimal(issuedSettledLiabilityQty));
		setAttributeValue(BMMConsts.ATTR_LIABILITY_QTY,
				totalLiabilityQty.toPlainString());
		// The type is recomputed from the submitted quantity alone, not from the total just
		// stored.
		updateLiabilityType(submittedTransactionQty);
	}

	public void updateLiabilityType(BigDecimal submittedTransactionQty) {
		// If the liability type is "Reconciled" and there are still non-issued
		// settled details, keep the type Reconciled.
		if ("Reconciled".equals(getAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE))) {
			FilterCondition notIssued = new FilterCondition(
					new ExpressionBuilder()
							.attribute(BMMConstants.ATTR_IS_ISSUED),
					ConditionOperator.EQUAL, "False");
			List relatedSettleDetails = getRelatedObjects(
					BMMConsts.REL_MATERIAL_TRANSACTION,
					BMMConsts.TYPE_BMC_SETTLED_DETAIL, false, true, 1, null,
					null, "", notIssued.toString(), null, null, null);
			if (relatedSettleDetails.size() > 0) {
				return;
			}
		}
		// A zero submitted quantity clears the type whatever the line type is.
		if (submittedTransactionQty.compareTo(BigDecimal.ZERO) == 0) {
			setAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE, "");
		} else {
			FilterCondition notIssued = new FilterCondition(
					new ExpressionBuilder()
							.attribute(BMMConstants.ATTR_IS_ISSUED),
					ConditionOperator.EQUAL, "False");
			FilterCondition demandLineIdCondition = new FilterCondition(
					new ExpressionBuilder()
							.attribute(BMMConstants.ATTR_TRANSACTION_ID),
					ConditionOperator.EQUAL, this.getName());
			notIssued.addCondition(LogicalOperator.AND, demandLineIdCondition);
			String type = this.getData("type");
			List committedTransactions = null;
			List relationshipSelects = new ArrayList();
			relationshipSelects.add("id[connection]");
			// Assortment lines look at reverse-direction assortment BMC detail connections and
			// surplus lines at color-level ones; for any other type the list stays null and the
			// liability type is left unchanged.
			if (type.equals(BMMConsts.TYPE_BMC_ASSORTMENT_LINE)) {
				committedTransactions = getRelatedObjects(
						BMMConsts.REL_MATERIAL_TRANSACTION,
						BMMConstants.TYPE_ASSORTMENT_BMC_DETAIL, true, false, 1,
						null, relationshipSelects, "", notIssued.toString(),
						null, null, null);
			} else if (type.equals(BMMConsts.TYPE_BMC_SURPLUS_LINE)) {
				committedTransactions = getRelatedObjects(
						BMMConsts.REL_MATERIAL_TRANSACTION,
						BMMConsts.TYPE_BMC_COLOR_LEVEL, true, false, 1, null,
						relationshipSelects, "", notIssued.toString(), null,
						null, null);
			}
			// Pending non-issued connections tied to this line's name make the type "Potential";
			// if there are none it becomes the committed type.
			if (committedTransactions != null) {
				if (committedTransactions.size() > 0) {
					setAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE, "Potential");
				} else {
					setAttributeValue(BMMConsts.ATTR_LIABILITY_TYPE,
							BMMConstants.LIABILITY_TYPE_COMMITTED);
				}
			}
		}
	}

	public boolean isDeliveryCompleted() {
		// Follows the delivery relationship to the delivery and reads its is-completed flag;
		// Boolean.parseBoolean gives true only for "true" in any case, and false for null.
		String isCompleted = getData(new ExpressionBuilder().to(
				BMMConsts.REL_BMC_DELIVERY_DEMAND_LINE).from().attribute(
				BMMConsts.ATTR_IS_COMPLETED));
		return Boolean.parseBoolean(isCompleted);
	}

	public boolean isCompleted() {
		String isCompleted = getAttributeValue(BMMConsts.ATTR_IS_COMPLETED);
		return Boolean.parseBoolean(isCompleted);
	}

	/**
	 * Check the assortment line to check if the issue transaction can be
	 * created.
	 * 
	 * 1. If the issue type is "Pending Cancel" return true.
	 * 
	 * 2. If the issue type is "Greige" or "Color/Finish", check if the
	 * difference between the dueDate and current date is not greater than the
	 * issuing period.
	 * 
	 * @param dueDate
	 *            The due date of the issue transaction should be created
	 * @param issueType
	 *            there are several possible values of the issue type : "Greige",
	 *            "Color/Finish", "Pending Cancel"
	 * 
	 * @return boolean A value of true if the transaction can be created,
	 *         otherwise, return false.
	 */
	public boolean isDueDateWithinIssuePeriod(String dueDate, String issueType) {
		// Lines that are not assortment lines always pass, as does a "Pending Cancel" issue type.
		if (!BMMConsts.TYPE_BMC_ASSORTMENT_LINE.equals(getData("type"))) {
			return true;
		}
		if ("Pending Cancel".equals(issueType)) {
			return true;
		}

		int daysFromNow;
		MatrixDateFormat format = new MatrixDateFormat();
		// Today is formatted and parsed again, so both dates go through the same format before
		// they are compared.
		String currentDate = format.formatCurrentDate();

		try {
			Date transactionDate = format.parse(dueDate);
			Date date = format.parse(currentDate);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			Calendar dueDateCal = Calendar.getInstance();
			dueDateCal.setTime(transactionDate);

			long difference = dueDateCal.getTimeInMillis()
					- cal.getTimeInMillis();
			// Integer division truncates toward zero: 2.5 days ahead gives 2 and half a day in the
			// past gives 0, while past due dates give zero or negative values and so pass any
			// non-negative period.
			daysFromNow = Long.valueOf(difference / NUM_SECONDS_PER_DAY)
					.intValue();
		} catch (ParseException e) {
			LogUtil.error(BMMConsts.PACKAGE_NAME, e.toString(), e);
			// An unparsable due date is logged and the transaction is refused.
			return false;
		}

		// Enum valueOf needs the color level's plan-for-level attribute to match a constant name
		// exactly, or it throws IllegalArgumentException.
		BMMPlanForLevel planningLevel = BMMPlanForLevel.valueOf(getData(new ExpressionBuilder()
				.to(BMMConsts.REL_BMC_DEMAND_LINE).from()
				.to(BMMConsts.REL_BMC_COLOR_LEVEL).from()
				.attribute(BMMConsts.ATTR_PLAN_FOR_LEVEL)));
		String companyProjectName = "";
		String bizunitProjectName = "";
		// get the projects of the product
		if (!BMMPlanForLevel.All.equals(planningLevel)) {
			BMCAssortmentLine assortmentLine = new BMCAssortmentLine(this);
			SurrogateObject assortment = assortmentLine.getProductObject();
			if (assortment != null) {
				String companyProjectSelect = new ExpressionBuilder().to(
						StyleConstants.RELATIONSHIP_PLANNED_PRODUCT).from().to(
						BMMConstants.REL_COMPANY_PROJECT).from().name()
						.toString();
				String buProjectSelect = new ExpressionBuilder().to(
						StyleConstants.RELATIONSHIP_PLANNED_PRODUCT).from().to(
						BMMConstants.REL_BUSINESS_UNIT_PROJECT).from().name()
						.toString();
				List selects = new ArrayList();
				selects.add(companyProjectSelect);
				selects.add(buProjectSelect);
				GetSuperData getProject = new GetSuperData(assortment, selects);
				Map info = getProject.execute();
				companyProjectName = (String) info.get(companyProjectSelect);
				bizunitProjectName = (String) info.get(buProjectSelect);

			}
		}

		// get the issuing time
		if (issueType.equals("Greige")) {
			// Example: due in 10 days with a greige period of 14 returns true; due in 20 days
			// returns false.
			int greigeIssuingPeroid = BMMConfigurationUtil
					.getGreigeIssuingPeriod(planningLevel, companyProjectName,
							bizunitProjectName);
			return daysFromNow <= greigeIssuingPeroid;
		} else if (issueType.equals("Color/Finish")) {
			int colorIssuingPeroid = BMMConfigurationUtil
					.getColorIssuingPeriod(planningLevel, companyProjectName,
							bizunitProjectName);
			return daysFromNow <= colorIssuingPeroid;
		}
		// Any issue type other than the two handled above is refused.
		return false;
	}

	public BigDecimal getBMCMaterialUnitRate(String name, boolean precision) {
		// Both selects start at this line, go through the demand-line relationship to the color
		// level, and from there read the unit-of-measure attribute or the material's type with
		// ".derived" appended.
		String uomSelect = new ExpressionBuilder().to(
				BMMConsts.REL_BMC_DEMAND_LINE).from().to(
				BMMConsts.REL_BMC_COLOR_LEVEL).from().attribute(
				BMMConsts.ATTR_MATERIAL_QTY_UOM);
		String derivedSelect = new ExpressionBuilder().to(
				BMMConsts.REL_BMC_DEMAND_LINE).from().to(
				BMMConsts.REL_BMC_COLOR_LEVEL).from().from(
				BMMConsts.REL_BMC_MATERIAL).to().type().toString()
				+ ".derived";
		BMCCalculationUtil util = new BMCCalculationUtil(this);
		return util.getBMCMaterialUnitRate(name, precision, uomSelect,
				derivedSelect);
	}
}
