/*
 * Creates RFQ material cost objects for the sub-product BOM components a user selected under a set
 * or pack line item. execute parses each selected row into a component connection id, a BOM holder
 * id and a "type~id" token, and reads the header's currency, product type and pack count. It then
 * creates one cost per row inside a single transaction. createRFQSubProductCMTMaterialCost builds
 * each cost through RFQHelper; for a set it also links the cost to a relationship with two MQL
 * connections, and for a pack it multiplies the total fabric cost by the pack count. When execute
 * catches an exception it aborts the transaction if one is active, logs the error and rethrows.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.text.CommonPatterns;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.rfq.RFQHelper;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.db.Context;
import matrix.util.MatrixException;

public class PostProcessAddCMTRFQSetPackMaterialCostItemsTask implements Task<HashMap<String, String>> {
	/**
	 * Request parameters; they supply the header object id and the "objectList" of selected row
	 * ids.
	 */
	private ProgramMap programMap = null;

	private static final String SELECT_PRODUCT_TYPE_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type().toString();
	private static final String SELECT_RFQ_CURRENCY_EXPR = new ExpressionBuilder().to(RFQConstants.REL_LINE_ITEM).from()
			.attribute(RFQConstants.ATTR_CURRENCY);
	private static final String SELECT_PACK_COUNT_EXPR = new ExpressionBuilder()
			.from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().attribute(RFQConstants.ATTR_PACK_COUNT);

	public PostProcessAddCMTRFQSetPackMaterialCostItemsTask(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public HashMap<String, String> execute() {
		HashMap<String, String> resultMap = new HashMap<String, String>();
		String parentId = programMap.getObjectId();
		@SuppressWarnings("unchecked")
		ArrayList<String> selectedIds = (ArrayList<String>) programMap.get("objectList");
		Context context = RunningState.getContext();
		try {
			List<String> subProductBomComponentConnectionIds = new ArrayList<String>();
			// With no selection nothing is created, no transaction is opened, and the empty result
			// map is returned.
			if (selectedIds != null && selectedIds.size() > 0) {
				int selectedItemCount = selectedIds.size();
				// split takes a regex, so the brackets make the pipe literal; each row is expected
				// as "connection|holder|type~id". A row with fewer than three tokens throws, which
				// lands in the outer catch.
				String splitDelimiter = "[|]";
				String[] componentConnectionIds = new String[selectedItemCount];
				String[] subProductBomHolderIds = new String[selectedItemCount];
				String[] subProductItemType = new String[selectedItemCount];
				String[] subProductId = new String[selectedItemCount];

				// The first group is greedy, so "A~B~C" yields type "A~B" and id "C". A token with
				// no "~" leaves both array entries null.
				Pattern typeIdRegex = Pattern.compile("(.+)~(.+)");

				int pos = 0;
				for (String idTableRow : selectedIds) {
					String tokens[] = idTableRow.split(splitDelimiter);
					componentConnectionIds[pos] = tokens[0];
					subProductBomComponentConnectionIds.add(tokens[0]);
					subProductBomHolderIds[pos] = tokens[1];
					Matcher matcher = typeIdRegex.matcher(tokens[2]);
					if (matcher.matches()) {
						if (matcher.groupCount() == 2) {
							subProductItemType[pos] = matcher.group(1);
							subProductId[pos] = matcher.group(2);
						}
					}
					pos++;
				}

				String SELECT_PRODUCT_ID_INSTANCE_OF_TYPE_FABRIC_EXPR = new ExpressionBuilder().kindof(RFQConstants.TYPE_FABRIC);
				ObjectInfoRetriever objInfo = new ObjectInfoRetriever(subProductBomHolderIds);
				// For each holder this returns its "id" and a true/false flag for whether it is a
				// kind of fabric; the loop below reads them by the same index as the selected row.
				List<Map<String, String>> subProductsInfo = objInfo
						.getData(new String[] { "id", SELECT_PRODUCT_ID_INSTANCE_OF_TYPE_FABRIC_EXPR });
				
				String SELECT_PRODUCT_ID_INSTANCE_OF_TYPE_FABRIC_REL_EXPR = new ExpressionBuilder().to().id().toString();

				RelationshipInfoRetriever relnInfo = new RelationshipInfoRetriever(componentConnectionIds);

				int totalBomComponents = subProductBomComponentConnectionIds.size();

				SurrogateObject parentObj = new SurrogateObject(parentId);
				List<String> selectAttrsList = new ArrayList<String>();
				selectAttrsList.add(SELECT_RFQ_CURRENCY_EXPR);
				selectAttrsList.add(SELECT_PRODUCT_TYPE_EXPR);
				selectAttrsList.add(SELECT_PACK_COUNT_EXPR);
				Map<String, String> headerRow = parentObj.getData(selectAttrsList);
				String rfqHeaderCurrency = headerRow.get(SELECT_RFQ_CURRENCY_EXPR);
				String productType = headerRow.get(SELECT_PRODUCT_TYPE_EXPR);
				String productPkCount = headerRow.get(SELECT_PACK_COUNT_EXPR);
				// This flag chooses the pack quantity, decides whether the fabric cost is scaled,
				// and decides whether the MQL links are added.
				boolean isAddedProductAPack = SUCConstants.TYPE_PRODUCT_PACK.equals(productType);
				// One transaction covers every item, so all costs are committed together after the
				// loop.
				ContextUtil.startTransaction(context, true);
				for (int i = 0; i < totalBomComponents; i++) {
					String bomHolderComponentConnectionId = subProductBomComponentConnectionIds.get(i);
					Map<String, String> currentSubProductInfo = subProductsInfo.get(i);
					String fabricId = currentSubProductInfo.get("id");
					// The fabric flag drives two RFQHelper arguments: it is passed as-is and again
					// negated.
					boolean triggerCostCalculation = Boolean.parseBoolean(currentSubProductInfo.get(SELECT_PRODUCT_ID_INSTANCE_OF_TYPE_FABRIC_EXPR));
					// createRFQSubProductCMTMaterialCost logs and swallows its own exceptions, so
					// an item that fails does not stop the loop or the commit.
					createRFQSubProductCMTMaterialCost(fabricId, productPkCount, bomHolderComponentConnectionId,
					DomainObject.newInstance(context, parentId), subProductId[i], rfqHeaderCurrency, isAddedProductAPack, triggerCostCalculation);
				}
				ContextUtil.commitTransaction(context);
			}
		} catch (Exception e) {
			// If the abort itself fails, that error is thrown in place of the original one, and
			// the original is not logged.
			try {
				if (context.isTransactionActive()) {
					ContextUtil.abortTransaction(context);
				}
			} catch (Exception e1) {
				throw new FrameworkException(e1);
			}
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString());
			throw new FrameworkException(e);
		}
		return resultMap;
	}

	private void createRFQSubProductCMTMaterialCost(String subProductId, String packCount,
			String bomHolderComponentConnectionId, DomainObject rfqDomainObject,
			String bomHolderToBeTiedToCMT, String rfqHeaderCurrency, boolean isAddedProductAPack, boolean triggerCostCalculation) {
		// The quantity stays "1" for a set; for a pack it becomes the pack count read from the
		// header.
		String SELECT_PACK_QTY_EXPR = "1";
		Context context = RunningState.getContext();
		if (isAddedProductAPack) {
			SELECT_PACK_QTY_EXPR = packCount;
		}
		try {
			// RFQHelper creates the cost from the component connection, the RFQ header, the
			// sub-product object and the header currency, and returns the new object that is
			// linked and updated below.
			DomainObject materialCostObj = RFQHelper.createRFQCMTMtrlCostInstance(context,
					bomHolderComponentConnectionId, rfqDomainObject,
					DomainObject.newInstance(context, subProductId), rfqHeaderCurrency, triggerCostCalculation, !triggerCostCalculation);
			if (!isAddedProductAPack) {
				DomainRelationship domRelnObj = new DomainRelationship(bomHolderToBeTiedToCMT);

				// $1 to $3 are filled from args: the relationship name, the cost object id as the
				// from end, and the sub-product connection as the target relationship (torel).
				String mqlStmnt = "add connection '" + "$1" + "' from " + "$2 " + " torel " + "$3 ";

				String[] args = new String[] {RFQConstants.REL_RFQ_COST_SELECTED_COMPONENT, materialCostObj.getObjectId(),
						domRelnObj.toString() };
				MqlUtil.mqlCommand(context, mqlStmnt, args);

				// Adds the same link again under the quotation relationship name.
				mqlStmnt = "add connection '" + "$1" + "' from " + "$2 " + " torel " + "$3";

				args = new String[] {RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT, materialCostObj.getObjectId(),
						domRelnObj.toString() };
				MqlUtil.mqlCommand(context, mqlStmnt, args);
			}
			Map<String, String> attributeMap = new HashMap<String, String>();
			attributeMap.put(RFQConstants.ATTR_PACK_COUNT, SELECT_PACK_QTY_EXPR);
			attributeMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, String.valueOf(Boolean.TRUE));

			if (isAddedProductAPack) {
				String costingCurrencyFabricCost = materialCostObj.getAttributeValue(context,
						RFQConstants.ATTR_TOTAL_FABRIC_COST);
				BigDecimal bCostingCurrencyFabricCost = BigDecimal.ZERO;
				// A missing or non-numeric fabric cost counts as zero.
				if (null != costingCurrencyFabricCost && costingCurrencyFabricCost.matches(CommonPatterns.numericPattern())) {
					bCostingCurrencyFabricCost = new BigDecimal(costingCurrencyFabricCost);
				}

				// For example, a cost of "12.50" with pack count "3" gives 37.50 before rounding
				// with the FabricCost precision setting. A null or non-numeric pack count throws
				// here, the catch below logs it, and no attributes are written.
				bCostingCurrencyFabricCost = bCostingCurrencyFabricCost
						.multiply(new BigDecimal(SELECT_PACK_QTY_EXPR));
				attributeMap.put(RFQConstants.ATTR_TOTAL_FABRIC_COST,
						MathHelper.round("emxSourcingAccelerator.RFQ.FabricCost", bCostingCurrencyFabricCost).toPlainString());

			}
			// Pack count, sub-product flag and, for packs, the scaled fabric cost are written in
			// one call after creation and linking.
			materialCostObj.setAttributeValues(context, attributeMap);
		} catch (Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.getMessage());
		}
	}
}
