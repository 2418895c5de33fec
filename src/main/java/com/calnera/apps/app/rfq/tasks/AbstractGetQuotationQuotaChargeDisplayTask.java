/*
 * Fills a column of quota charge display strings, one per row, for line item quotations. The
 * subclass supplies a vector of preset values, the relationship ids to query and a map from each
 * id to its index in that vector. For each id it reads the import cost descriptions and net
 * amounts in one retriever call and sums the net amounts whose description is the quota charge. It
 * leaves the cell blank for "No Bid" rows and for relationships of other types, then passes the
 * value through a currency hook before writing it at the mapped index. Indices that the query does
 * not touch keep their preset values.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.RFQConstants;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public abstract class AbstractGetQuotationQuotaChargeDisplayTask implements
		Task<Vector<String>> {
	protected static final String QUOTA_CHARGE = ApparelSourcingDomainConstants.QUOTA_CHARGE;

	/**
	 * Key for the ArrayList of relationship ids to query.
	 */
	protected static final String LINE_ITEM_QUOTATHIN_IDS = "Line Item Quotation Ids";

	/**
	 * Key for the Map from each relationship id to its index in the values vector.
	 */
	protected static final String QUOTA_CHAREGE_VALUES_ORDER = "Quota Charge Values Order";

	/**
	 * Key for the Vector of preset values; it is modified in place and returned.
	 */
	protected static final String INTI_QUOTA_CHARGE_VALUES = "Inti Quota Charge Values";

	protected ProgramMap programMap = null;

	/**
	 * Read back per row as the line item currency handed to convertCurrencyToLUCCurrency.
	 */
	private static final String SELECT_RFQ_CURRENCY_EXPR = new ExpressionBuilder()
			.to().to(RFQConstants.REL_RFQ_QUOTATION).from()
			.attribute(RFQConstants.ATTR_CURRENCY);

	private static final String SELECT_LUC_CURRENCY_EXPR = new ExpressionBuilder()
			.frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
			.attribute(RFQConstants.ATTR_LUC_CURRENCY);

	public AbstractGetQuotationQuotaChargeDisplayTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	/**
	 * An empty info map yields a new empty vector; otherwise all three keys must be present with
	 * the expected types, or a cast or null error follows.
	 */
	public Vector<String> execute() {
		Vector<String> vector = new Vector<String>();
		Map<String, Object> intiInfoMap = intiRelatedQuotaChargesInfo();

		if (intiInfoMap.size() > 0) {
			ArrayList<String> lineItemQuotationIds = (ArrayList<String>) intiInfoMap
					.get(LINE_ITEM_QUOTATHIN_IDS);
			Map<String, Integer> quotaChargeValuesOrder = (Map<String, Integer>) intiInfoMap
					.get(QUOTA_CHAREGE_VALUES_ORDER);

			vector = getQuotaChargeValues(
					(Vector<String>) intiInfoMap.get(INTI_QUOTA_CHARGE_VALUES),
					lineItemQuotationIds, quotaChargeValuesOrder);
		}
		return vector;
	}

	abstract protected Map<String, Object> intiRelatedQuotaChargesInfo();

	/**
	 * Splits a single value or a bracketed list string: "[Quota Charge, Freight]" becomes {"Quota
	 * Charge","Freight"}, "12.5" becomes {"12.5"}, and null stays null. A "[" anywhere drops the
	 * first and last characters.
	 */
	private String[] buildImportTypeCostToArray(Object obj) {
		String[] importCostObjArray = null;

		String str = obj != null ? obj.toString() : null;
		if (str != null) {
			if (str.indexOf("[") >= 0)
				str = str.substring(1, str.length() - 1);
			importCostObjArray = str.split(",");
			for (int i = 0; i < importCostObjArray.length; i++)
				importCostObjArray[i] = importCostObjArray[i].trim();

		}
		return importCostObjArray;
	}

	/**
	 * Descriptions and net amounts pair up by position, so descriptions [Quota Charge, Freight,
	 * Quota Charge] with nets [1.5, 3, 2] give 3.5. A bidding line item quotation with no quota
	 * charge entry shows "0.0".
	 */
	private Vector<String> getQuotaChargeValues(Vector<String> vector,
			ArrayList<String> lineItemQuotationIds,
			Map<String, Integer> quotaChargeValuesOrder) {
		String[] importCostObjArray;
		Vector<String> vquotaChargeValues = vector;
		String defaultValue = "0.0";

		if (lineItemQuotationIds.size() > 0) {
			String importDescriptionExpr = null;
			String importCostNetExpr = null;
			String lucCurrencyExpr = null;
			String currencyExpr = null;

			lucCurrencyExpr = new ExpressionBuilder()
					.frommid(RFQConstants.REL_RFQ_QUO_LFD).to()
					.attribute(RFQConstants.ATTR_LUC_CURRENCY);
			currencyExpr = new ExpressionBuilder().from()
					.to(RFQConstants.REL_LINE_ITEM).from()
					.attribute(RFQConstants.ATTR_CURRENCY);
			importDescriptionExpr = new ExpressionBuilder()
					.frommid(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST).to()
					.attribute(RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION);
			importCostNetExpr = new ExpressionBuilder()
					.frommid(RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST).to()
					.attribute(RFQConstants.ATTR_SHIPPING_IMPORT_COST_NET);

			String bidStatusExpr = new ExpressionBuilder()
					.frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES)
					.to().attribute(RFQConstants.ATTR_BID_STATUS);

			try {
				RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(
						lineItemQuotationIds
								.toArray(new String[lineItemQuotationIds.size()]));
				List<Map<String, Object>> results = (List<Map<String, Object>>) (List) retriever
						.getData(new String[] { lucCurrencyExpr,
								importDescriptionExpr, importCostNetExpr,
								currencyExpr, "id", "type", bidStatusExpr,
								SELECT_RFQ_CURRENCY_EXPR,
								SELECT_LUC_CURRENCY_EXPR });
				for (Map<String, Object> result : results) {
					BigDecimal importCostNEAmount = new BigDecimal(0);
					String quotationReleatedValue = defaultValue;
					boolean totalFlag = false;

					// may be a single value or a list of values
					Object importDescription = result
							.get(importDescriptionExpr);
					String lineItemQuotationId = (String) result.get("id");
					String lineItemQuotationType = (String) result.get("type");
					String lineItemCurrency = (String) result
							.get(SELECT_RFQ_CURRENCY_EXPR);
					String lucCurrency = (String) result
							.get(SELECT_LUC_CURRENCY_EXPR);

					// The type returned for the relationship must equal the line item quotation
					// constant to be summed; "No Bid" wins even for that type.
					if ("No Bid".equals(result.get(bidStatusExpr))
							|| !RFQConstants.REL_LINE_ITEM_QUOTATION
									.equals(lineItemQuotationType)) {
						quotationReleatedValue = "";
					} else {
						importCostObjArray = buildImportTypeCostToArray(importDescription);
						if (importCostObjArray != null) {
							int length = importCostObjArray.length;

							for (int i = 0; i < length; i++) {
								String importCostObjType = importCostObjArray[i];
								if (QUOTA_CHARGE.equals(importCostObjType)) {
									Object importCostNetValue = result
											.get(importCostNetExpr);
									String[] importCostNetArray = buildImportTypeCostToArray(importCostNetValue);

									// A non-numeric net amount, or fewer net amounts than
									// descriptions, throws, and the whole call fails as a
									// FrameworkException.
									importCostNEAmount = importCostNEAmount.add(new BigDecimal(
											importCostNetArray[i]));
									totalFlag = true;
								}
							}
						}
						if (totalFlag) {
							quotationReleatedValue = importCostNEAmount
									.toPlainString();
						}
					}

					// Every returned id must be in the order map and its index inside the vector,
					// or the write throws.
					Integer quotaChargeValueOrder = quotaChargeValuesOrder
							.get(lineItemQuotationId);
					vquotaChargeValues.set(
							quotaChargeValueOrder.intValue(),
							convertCurrencyToLUCCurrency(
									quotationReleatedValue, lineItemCurrency,
									lucCurrency));
				}
			} catch (Exception e) {
				LogUtil.error(this.getClass().getPackage().getName(),
						e.toString());
				throw new FrameworkException(e);
			}
		}
		return vquotaChargeValues;
	}

	/**
	 * Hook called for each written cell, including "" for blanked rows; here the value is returned
	 * unchanged, and the two currencies are available to overriding classes.
	 */
	protected String convertCurrencyToLUCCurrency(String originValue,
			String lineItemCurrency, String lucCurrency) {
		return originValue;
	}

}
