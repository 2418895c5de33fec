/*
 * Adds default cost items to each line item of a quotation, using brand/division default
 * configuration values. execute reads each line item connection and the id it reaches, and picks
 * the three configuration item names from the RFQ type. It then passes each configured
 * comma-separated value list to addDefaultCostItemsProcess. That method picks the cost
 * relationship, type and attribute for the item, and creates only the values the line item does
 * not already carry: first sub-product costs per selected component when the line item's material
 * is a product set, then plain costs.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.data.share.GetBrandDivisionDefaultConfigurationValues;
import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.QueryConnection;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.rfq.Quotation;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class is to add default value CMT Cost Type/Shipping & Import Type/Misc
 * Cost Type of Quotation for the Line Items of the Quotation.
 */
public class BringQuotationDefaultCostItemsTask implements
		Task<HashMap<String, String>> {

	private static final String CMT_QUOTATION_CMT_COST_TYPE = "CMT Quotation CMT Cost Type";
	private static final String CMT_QUOTATION_SHIPPING_IMPORT_TYPE = "CMT Quotation Shipping/Import Type";
	private static final String CMT_QUOTATION_MISC_COST_TYPE = "CMT Quotation Misc Cost Type";

	private static final String FULL_PACKAGE_QUOTATION_CMT_COST_TYPE = "Full Package Quotation CMT Cost Type";
	private static final String FULL_PACKAGE_QUOTATION_SHIPPING_IMPORT_TYPE = "Full Package Quotation Shipping/Import Type";
	private static final String FULL_PACKAGE_QUOTATION_MISC_COST_TYPE = "Full Package Quotation Misc Cost Type";

	/**
	 * Quotation whose line items are filled; set once in the constructor and read by execute and
	 * buildDefaultValueItemNames.
	 */
	private Quotation objQuotation = null;

	public BringQuotationDefaultCostItemsTask(Quotation quotation) {
		this.objQuotation = quotation;
	}

	@Override
	public HashMap<String, String> execute() {
		HashMap<String, String> returnMap = new HashMap<String, String>();
		try {
			Context context = RunningState.getContext();
			// Each line item row is a map keyed by selectable; "id[connection]" is the line item
			// connection id, so lineItemIds holds relationship ids, not object ids.
			MapList lineItems = objQuotation.getAllLineItems(context);
			int size = lineItems.size();
			String[] lineItemIds = new String[size];
			for (int i = 0; i < size; ++i) {
				Map<String, String> map = (Map<String, String>) lineItems
						.get(i);
				lineItemIds[i] = map.get("id[connection]");
			}
			// Selects the id reached from the line item connection through REL_LINE_ITEM_OBJECT;
			// it is passed on as the brand/division id for the default configuration lookup.
			String selectLineItemToAttribute = new ExpressionBuilder().from()
					.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().id()
					.toString();

			RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(
					lineItemIds);
			List<?> list = retriever.getData(new String[] { "id",
					selectLineItemToAttribute });

			// The item names depend only on the quotation, so they are built once and shared by
			// every line item.
			ArrayList<String> itemNameList = buildDefaultValueItemNames();

			int nRelDetailCount = list.size();
			String lineItemRelId = "";
			String attributeId = "";
			// Each row's own "id" is the connection id used for all later queries and connections
			// on that line item.
			for (int i = 0; i < nRelDetailCount; ++i) {
				Map<String, String> map = (Map<String, String>) list.get(i);
				lineItemRelId = map.get("id");
				attributeId = map.get(selectLineItemToAttribute);
				createDefaultCostForPerLineItem(context, lineItemRelId,
						attributeId, itemNameList);
			}
		} catch (Exception ex) {
			// Any exception, even one from a single line item, stops the loop and reaches the
			// caller as FrameworkException.
			LogUtil.error(getClass().getPackage().getName(), ex.toString(), ex);
			throw new FrameworkException(ex);

		}
		return returnMap;
	}

	/**
	 * Returns the three configuration item names for the RFQ type read from the RFQ at the other
	 * end of REL_RFQ_QUOTATION. The comparison ignores case, so "full package" picks the Full
	 * Package names, and any other type, including null, yields the CMT names.
	 */
	public ArrayList<String> buildDefaultValueItemNames() throws Exception {
		ArrayList<String> arrItemName = new ArrayList<String>();
		String selectRleationshipToAttribute = new ExpressionBuilder()
				.to(RFQConstants.REL_RFQ_QUOTATION).from()
				.attribute(RFQConstants.ATTR_RFQ_TYPE);
		String rfqType = objQuotation.getInfo(RunningState.getContext(),
				selectRleationshipToAttribute);
		if ("Full Package".equalsIgnoreCase(rfqType)) {
			arrItemName.add(FULL_PACKAGE_QUOTATION_CMT_COST_TYPE);
			arrItemName.add(FULL_PACKAGE_QUOTATION_SHIPPING_IMPORT_TYPE);
			arrItemName.add(FULL_PACKAGE_QUOTATION_MISC_COST_TYPE);
		} else {
			arrItemName.add(CMT_QUOTATION_CMT_COST_TYPE);
			arrItemName.add(CMT_QUOTATION_SHIPPING_IMPORT_TYPE);
			arrItemName.add(CMT_QUOTATION_MISC_COST_TYPE);
		}
		return arrItemName;
	}

	/**
	 * Looks up default configuration rows for the brand/division, restricted to the given item
	 * names, and hands each row's item name and value to addDefaultCostItemsProcess; a null or
	 * empty result creates nothing.
	 */
	private void createDefaultCostForPerLineItem(Context context,
			String lineItemRelId, String brandAndDivisionId,
			ArrayList<String> arrItemName) throws Exception {
		GetBrandDivisionDefaultConfigurationValues action = new GetBrandDivisionDefaultConfigurationValues(
				brandAndDivisionId, arrItemName);
		List<?> defaultConfig = (List<?>) action.execute();
		if (defaultConfig != null && defaultConfig.size() > 0) {
			Map<?, ?> dataMap;
			for (int i = 0, iSize = defaultConfig.size(); i < iSize; ++i) {
				dataMap = (Map<?, ?>) defaultConfig.get(i);
				addDefaultCostItemsProcess(context, lineItemRelId,
						(String) dataMap
								.get(GetBrandDivisionDefaultConfigurationValues.SELECT_ATTR_ITEM_NAME),
						(String) dataMap
								.get(GetBrandDivisionDefaultConfigurationValues.SELECT_ATTR_ITEM_VALUE));
			}
		}
	}

	/**
	 * Creates the missing default costs of one kind for one line item connection. strValue is a
	 * comma-separated list of default values, and a null or empty value does nothing. The item
	 * name, CMT or Full Package alike, picks the cost relationship, cost type and the attribute
	 * that holds the value.
	 */
	private void addDefaultCostItemsProcess(Context context,
			String lineItemRelId, String strItem, String strValue)
			throws Exception {
		if (strValue != null && strValue.length() > 0) {
			// Split does not trim, so "Cutting, Sewing" yields "Cutting" and " Sewing", and the
			// second is compared and stored with its leading space.
			String[] strArray = strValue.split(",");

			String strCostRelType = null;
			String strCostRel = null;
			String strCostType = null;
			String strCost = null;
			String strAttribute = null;
			if (CMT_QUOTATION_CMT_COST_TYPE.equals(strItem)
					|| FULL_PACKAGE_QUOTATION_CMT_COST_TYPE.equals(strItem)) {
				// The "relationship_" and "type_" forms go to ConnectionHelper and
				// FrameworkUtil.autoName, while the RFQConstants values are used when querying
				// existing costs.
				strCostRelType = "relationship_RFQQuotationCMTCost";
				strCostRel = RFQConstants.REL_RFQ_QUOTATION_CMT_COST;
				strCostType = "type_RFQQuotationCMTCost";
				strCost = RFQConstants.TYPE_RFQ_QUOTATION_CMT_COST;
				strAttribute = RFQConstants.ATTR_CMT_COST_TYPE;
			} else if (CMT_QUOTATION_SHIPPING_IMPORT_TYPE.equals(strItem)
					|| FULL_PACKAGE_QUOTATION_SHIPPING_IMPORT_TYPE
							.equals(strItem)) {
				strCostRelType = "relationship_RFQQuotationShippingImportCost";
				strCostRel = RFQConstants.REL_RFQ_QUOTATION_IMPORT_COST;
				strCostType = "type_RFQQuotationShippingImportCost";
				strCost = RFQConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST;
				strAttribute = RFQConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION;
			} else if (CMT_QUOTATION_MISC_COST_TYPE.equals(strItem)
					|| FULL_PACKAGE_QUOTATION_MISC_COST_TYPE.equals(strItem)) {
				strCostRelType = "relationship_RFQQuotationMiscellaneousCost";
				strCostRel = RFQConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST;
				strCostType = "type_RFQQuotationMiscellaneousCost";
				strCost = RFQConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST;
				strAttribute = RFQConstants.ATTR_MISCELLANEOUS_COST_TYPE;
			}

			// Type of the object reached through REL_LINE_ITEM_OBJECT; only a product set gets
			// per-component sub-product costs.
			String attributeToMaterial = new ExpressionBuilder().from()
					.from(RFQConstants.REL_LINE_ITEM_OBJECT).to().type()
					.toString();

			SurrogateRelationship relation = new SurrogateRelationship(
					lineItemRelId);
			String strRelatedMaterialObjectType = relation
					.getData(attributeToMaterial);

			MapList mlObjects = new MapList();
			// Attribute selectable that splits existing costs into sub-product (TRUE) and plain
			// (FALSE) sets.
			String strAttrSelect = new ExpressionBuilder().to()
					.attribute(RFQConstants.ATTR_IS_SUB_PRODUCT);
			List<?> costProductObjectList;
			if (RFQConstants.TYPE_PRODUCT_SET
					.equals(strRelatedMaterialObjectType)) {
				// For a product set, reads the REL_RFQ_QUOTATION_SELECTED_COMPONENT connections on
				// the line item connection, each with the id of the connection it points to
				// through torel.
				String selectProductRel = new ExpressionBuilder().torel().id()
						.toString();
				QueryConnection queryConnection = new QueryConnection(
						new String[] { selectProductRel });
				mlObjects = (MapList) (List) queryConnection
						.getRelationDetails(
								null,
								null,
								null,
								lineItemRelId,
								RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT);

				ArrayList<String> strRelElements = new ArrayList<String>();
				strRelElements.add("id");
				String selectCriteria = new ExpressionBuilder().attribute(
						RFQConstants.ATTR_IS_SUB_PRODUCT).toString();
				String whereCriteria = new FilterCondition(selectCriteria,
						ConditionOperator.EQUAL, "TRUE").toString();
				int nCostObjectIdsCount = mlObjects.size();
				String costObjectId = "";
				DomainRelationship relObj = null;
				String costObjectIdAttr = "";
				for (int i = 0; i < nCostObjectIdsCount; ++i) {
					Map<?, ?> map = (Map<?, ?>) mlObjects.get(i);
					costObjectId = (String) map.get(selectProductRel);
					// Rows without a torel id are skipped.
					if (costObjectId != null) {
						relObj = DomainRelationship
								.newInstance(context, costObjectId);
						// Matches costs whose REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT connection
						// points to this component connection, so each component sees only its own
						// sub-product costs.
						costObjectIdAttr = new ExpressionBuilder().to()
								.from(RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT)
								.torel().id().toString();

						FilterCondition whereExpression = new FilterCondition(
								strAttrSelect, ConditionOperator.EQUAL, "TRUE");

						FilterCondition whereExpressionRel = new FilterCondition(
								costObjectIdAttr, ConditionOperator.EQUAL,
								costObjectId);
						// The combined filter is IS_SUB_PRODUCT equal to TRUE AND linked to this
						// component; NONE marks the first term.
						FilterCondition fcAllFilters = new FilterCondition();
						fcAllFilters.addCondition(LogicalOperator.NONE,
								whereExpression);
						fcAllFilters
								.addCondition(LogicalOperator.AND,
										whereExpressionRel);
						costProductObjectList = relation
								.getRelatedObjects(strCostRel, strCost,
										true,
										fcAllFilters.toString());
						// New costs are flagged as sub products, and only ids created in this call
						// come back, so existing costs are not linked again.
						List<String> costObjectIds = addDefaultCostItems(
								context, lineItemRelId, costProductObjectList,
								strArray, strCostRelType, strCostType,
								strAttribute, true);
						// Link each new sub product cost to the selected component
						for (String costId : costObjectIds) {
							DomainRelationship dr = new DomainRelationship(
									costId);
							// Links each new cost to the component connection, which the filter
							// above relies on; without this link a later run would not find these
							// costs and would create them again.
							MqlUtil.mqlCommand(
									context,
									"add connection '$1' from $2  torel $3 ",
									new String[] {
											RFQConstants.REL_RFQ_QUOTATION_COST_SELECTED_COMPONENT,
											dr.toString(), relObj.toString() });
						}
					}
				}
			}
			// Runs for every line item, product set or not: it reads the existing plain costs
			// (IS_SUB_PRODUCT FALSE) and creates the missing values without the sub-product flag.
			FilterCondition whereExpression = new FilterCondition(
					strAttrSelect, ConditionOperator.EQUAL, "FALSE");

			costProductObjectList = relation.getRelatedObjects(strCostRel,
					strCost, true,
					whereExpression.toString());

			addDefaultCostItems(context, lineItemRelId, costProductObjectList,
					strArray, strCostRelType, strCostType, strAttribute, false);
		}
	}

	private String createNewCostItem(Context context, String strCostType,
			Map<String, String> attributes) throws Exception {

		String newCostObjectId = FrameworkUtil.autoName(context, strCostType,
				"", "policy_AttributeGroup",
				"vault_eServiceProduction", "");
		DomainObject newCostObject = DomainObject.newInstance(context,
				newCostObjectId);
		newCostObject.setAttributeValues(context, attributes);
		return newCostObject.getObjectId();
	}

	/**
	 * Creates one cost item for each value in strArray that no existing cost already holds in
	 * strAttribute, links it to the line item connection and returns the new ids. For example,
	 * values {"Cutting","Sewing"} with an existing "Cutting" create only "Sewing" and return one
	 * id.
	 */
	private ArrayList<String> addDefaultCostItems(Context context,
			String strLineItem, List costProductObjectList,
			String[] strArray, String strCostRelType, String strCostType,
			String strAttribute, boolean isSubProduct) throws Exception {
		ArrayList<String> costIds = new ArrayList<String>();
		String attrToMasterAttributeKey = new ExpressionBuilder()
				.attribute(strAttribute);
		ArrayList<String> defaultValueList = wrapCostType(costProductObjectList,
				attrToMasterAttributeKey);
		// One map is reused for every value: put overwrites the value attribute each time, while
		// the sub-product flag stays set on every object created.
		Map<String, String> attributesMap = new HashMap<String, String>();
		if (isSubProduct) {
			attributesMap.put(RFQConstants.ATTR_IS_SUB_PRODUCT, "TRUE");
		}
		// Create only the default values not yet present on the line item
		for (String strCMT : strArray) {
			// defaultValueList is not updated in the loop, so a value listed twice, as in
			// "Sewing,Sewing", is created twice when absent.
			if (!defaultValueList.contains(strCMT)) {
				attributesMap.put(strAttribute, strCMT);

				String newCostObjectId = createNewCostItem(context, strCostType,
						attributesMap);
				// Links the line item connection to the new cost object through the cost
				// relationship.
				ConnectionHelper.connectRelToRel(context,
						strCostRelType, true, strLineItem, false,
						newCostObjectId);
				costIds.add(newCostObjectId);
			}
		}
		return costIds;
	}

	/**
	 * Reads the attribute from every cost object, by each row's "id", in one batch. A null or
	 * empty list gives an empty result, and a cost without the value adds null.
	 */
	private ArrayList<String> wrapCostType(List<Map<String, String>> mlCosts,
			String attrToMasterAttributeKey) throws Exception {

		ArrayList<String> arrToMasterAttributeValue = new ArrayList<String>();
		if (mlCosts != null) {
			int iCount = mlCosts.size();
			if (iCount > 0) {
				String[] strCostTypeIds = new String[iCount];
				for (int i = 0; i < iCount; ++i) {
					Map<String, String> map = mlCosts.get(i);
					strCostTypeIds[i] = map.get("id");
				}
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(
						strCostTypeIds);
				List<?> list = retriever
						.getData(new String[] { attrToMasterAttributeKey });

				Object obj;
				String strTemp = "";
				for (Iterator<?> itr = list.iterator(); itr.hasNext();) {
					obj = itr.next();
					strTemp = (String) ((Map<?, ?>) obj)
							.get(attrToMasterAttributeKey);
					arrToMasterAttributeValue.add(strTemp);
				}
			}
		}
		return arrToMasterAttributeValue;
	}
}
