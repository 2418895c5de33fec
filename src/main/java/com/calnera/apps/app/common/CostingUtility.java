/*
 * Computes rounded cost totals for one line item, whose connection id is given to the constructor
 * and shared by every query. The RFQ quotation totals (getMaterialCost, getCMTCost,
 * getTTLShippingImportCost, getTTLMiscellaneousCost, getRFQQuotaCharge) go through getTTLCost.
 * getTTLCost finds cost objects of a given type whose incoming connection starts from that
 * line-item connection, sums one attribute as double and rounds to two places. The SUC totals
 * (getTTLFabricandTrimCost, getTTLCMTCost(), getFabricQtyUOM) find attribute-group objects through
 * getMaterialCostObject, sum them with BigDecimal under a MathHelper context and round with a
 * named MathHelper setting. No call order is needed; objRelId never changes after construction,
 * and only getRFQQuotaCharge writes the whereCondition field.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterColumn;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class CostingUtility {
	/**
	 * Id of the line-item connection that every query filters on. getMaterialCost, getCMTCost and
	 * getTTLFabricandTrimCost return an empty map when it is null or empty, and getFabricQtyUOM
	 * returns null; the other public methods use it without checking.
	 */
	private String objRelId = "";
	/**
	 * Expression for the type at the to end of the RFQ CMT material relationship;
	 * getTTLCMTMaterialCost wraps it as "to." + expr + ".derived" to read it from each connection.
	 */
	private String relRFQCMTMaterailExpr = new ExpressionBuilder().from(
			ApparelSourcingDomainConstants.REL_RFQ_CMT_MATERIAL).to().type()
			.toString();

	/**
	 * Full-package material type attribute; getTTLFullPackageMaterialCost filters on it to split
	 * fabric from trim.
	 */
	private String attrFullPackageMaterialType = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
	/**
	 * The next four expressions each serve as the selectable passed to getTTLCost and as the key
	 * it reads from each result row, so both uses must keep the same string.
	 */
	private String attrCMTCostTypeExpr = new ExpressionBuilder().attribute(
			ApparelSourcingDomainConstants.ATTR_CMT_COST_TYPE).toString();
	private String attrTotalCMTCostExpr = new ExpressionBuilder().attribute(
			ApparelSourcingDomainConstants.ATTR_TOTAL_CMT_COST).toString();
	private String attrShippingImportCostNetExpr = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_SHIPPING_IMPORT_COST_NET)
			.toString();
	private String attrMiscellaneousCostNetExpr = new ExpressionBuilder()
	.attribute(ApparelSourcingDomainConstants.ATTR_MISCELLANEOUS_COST_NET).toString();
	private String attrTotalFibricCostExpr = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_TOTAL_FABRIC_COST).toString();
	/**
	 * Derived type of the object at the end of the selected-material relationship; CMT rows are
	 * classified by comparing it to TYPE_FABRIC or TYPE_TRIM, and getFabricQtyUOM also filters on
	 * it.
	 */
	private static final String TYPE_SUC_MATERIAL_COST_SELECT_KEY = new ExpressionBuilder()
			.from(ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
			.to().type().toString()
			+ ".derived";
	private static final String ATTR_TOTAL_FABRIC_COST_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_TOTAL_FABRIC_COST)
			.toString();
	private static final String ATTR_CMT_COST_TYPE_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_CMT_COST_TYPE)
			.toString();
	private static final String ATTR_TOTAL_CMT_COST_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_TOTAL_CMT_COST)
			.toString();
	/**
	 * Despite its name, this key selects the material description attribute; it supplies the text
	 * before the dash in Full Package quantity strings.
	 */
	private static final String ATTR_FULL_PACKAGE_MATERIAL_TYPE_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_MATERIAL_DESCRIPTION)
			.toString();
	/**
	 * The actual full-package material type attribute, used to classify Full Package SUC rows and
	 * to filter them to fabric.
	 */
	private static final String ATTR_FULL_PACKAGE_SUC_MATERIAL_TYPE_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE)
			.toString();
	/**
	 * Description of the selected material; it supplies the text before the dash in CMT quantity
	 * strings.
	 */
	private static final String ATTR_CMT_SUC_DESCRIPTION_SELECT_KEY = new ExpressionBuilder()
			.from(ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST_SELECTED_MTRL)
			.to().description().toString();
	/**
	 * Quantity and the two unit-of-measure selectables are read back by buildQytUOMExpression
	 * under these same keys.
	 */
	private static final String ATTR_QUANTITY_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_QUANTITY);
	private static final String ATTR_QTY_UOM_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_QTY_UOM);
	private static final String ATTR_PURCHASE_COST_UNIT_OF_MEASURE_SELECT_KEY = new ExpressionBuilder()
			.attribute(ApparelSourcingDomainConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE);
	/**
	 * Only getRFQQuotaCharge assigns this field; every other method declares a local of the same
	 * name that shadows it.
	 */
	private FilterCondition whereCondition = null;

	/**
	 * Stores the id as given, with no validation; the blank-id checks happen in the individual
	 * methods.
	 */
	public CostingUtility(String objectRelId) {
		this.objRelId = objectRelId;
	}

	/**
	 * Dispatches on the exact strings "CMT" and "Full Package". Any other value, or a blank
	 * objRelId, yields an empty map. The CMT branch uses the map built by getTTLCMTMaterialCost,
	 * which is empty if that method failed.
	 */
	public Map<String, BigDecimal> getMaterialCost(String materialType) {
		Map<String, BigDecimal> resultsMap = new HashMap<String, BigDecimal>();

		if (this.checkRelLineItemQuotation()) {
			if (materialType != null && "CMT".equals(materialType)) {
				resultsMap = getTTLCMTMaterialCost();
			} else if (materialType != null && "Full Package".equals(materialType)) {													
				resultsMap.put("TTLFabricMaterialCost", getTTLFullPackageMaterialCost(ApparelSourcingDomainConstants.TYPE_FABRIC));
				resultsMap.put("TTLTrimMaterialCost", getTTLFullPackageMaterialCost(ApparelSourcingDomainConstants.TYPE_TRIM));
				// Passing an empty type makes getTTLFullPackageMaterialCost skip its filter, so
				// this total covers every full-package material cost, including types that are
				// neither fabric nor trim.
				resultsMap.put("TTLMaterialCost", getTTLFullPackageMaterialCost(""));
			}
		}
		return resultsMap;
	}

	private boolean checkRelLineItemQuotation() {
		return (objRelId == null || objRelId.length() <= 0) ? false : true;
	}

	/**
	 * Reads two sources. First, CMT RFQ material cost connections hanging off the line-item
	 * connection: their derived type and total fabric cost feed the fabric, trim and overall
	 * totals. Second, full-package quotation cost items, whose total fabric cost is added to the
	 * overall total only. The three puts come last, so any exception leaves the returned map
	 * empty.
	 */
	private Map<String, BigDecimal> getTTLCMTMaterialCost() {
		Map<String, BigDecimal> resultsMap = new HashMap<String, BigDecimal>();
		try {
			// fabric/ trims
			String keyMType = "to." + relRFQCMTMaterailExpr + ".derived";

			MapList cmtriFQQuoMaterials = getRelatedObjectsFromRelToRel(
				objRelId,
				ApparelSourcingDomainConstants.REL_CMT_RFQ_QUOTATION_MATERIAL_COST,
				ApparelSourcingDomainConstants.TYPE_CMT_RFQ_MATERIAL_COST);		
			List connectionIds = new ArrayList();
			if(cmtriFQQuoMaterials != null){				
				for(Object connObj : cmtriFQQuoMaterials){
					Map objMap = (Map)connObj;
					// Only the connection ids are kept; the object ids in these rows are not
					// needed because the data is read from the connections.
					connectionIds.add((String)objMap.get("id[connection]"));
				}
			}
			RelationshipInfoRetriever RelQMRetriever = new RelationshipInfoRetriever(
				(String[]) connectionIds.toArray(new String[connectionIds.size()]));
			List relResults = RelQMRetriever.getData(new String[] {
				keyMType, attrTotalFibricCostExpr });			
			
			String attrFullPackageMaterialType = new ExpressionBuilder().attribute(
				ApparelSourcingDomainConstants.ATTR_FULL_PACKAGE_MATERIAL_TYPE);
			String attrNameTotalFibricCost = ApparelSourcingDomainConstants.ATTR_TOTAL_FABRIC_COST;
								
			double ttlFabricMCost = 0;
			double ttlTrimMCost = 0;
			double ttlMCost = 0;
			if(relResults != null){
				for (Object materialObj : relResults) {
					Map materialMap = (Map) materialObj;
	
					// get fabric material type
					String sFabricMatType = (String) materialMap.get(keyMType);
					String sTotalFabCost = (String) materialMap.get(attrTotalFibricCostExpr);
					// A missing attribute counts as zero. Non-numeric text throws
					// NumberFormatException, which the catch at the end turns into an empty
					// result.
					double rowFabricCost = sTotalFabCost == null ? 0 : Double
						.valueOf(sTotalFabCost);
	
					// Every row adds to the overall total before classification, so it can exceed
					// fabric plus trim. For example, rows fabric 10.5, trim 2 and one of another
					// type at 1 give fabric 10.5, trim 2 and overall 13.5.
					ttlMCost += rowFabricCost;
					if (ApparelSourcingDomainConstants.TYPE_TRIM.equals(sFabricMatType)) {
						ttlTrimMCost += rowFabricCost;
					} else if (ApparelSourcingDomainConstants.TYPE_FABRIC
						.equals(sFabricMatType)) {
						ttlFabricMCost += rowFabricCost;
					}
				}
			}
			// Extra selectables are passed so the returned rows come from ObjectInfoRetriever and
			// carry "id". The local attrFullPackageMaterialType declared above shadows the field
			// with the same expression.
			List<Map<String, String>> quoItems = getAllRFQQuotationCostItems(
				objRelId,
				"relationship_FullPackageRFQQuotationMaterialCost",
				"type_RFQQuotationFullPackageMaterialCost",
				"id", attrFullPackageMaterialType, "type");
		
			for (Map<String,String> quoItem : quoItems) {
				String quoItemId = quoItem.get("id");
				SurrogateObject fpoObj = new SurrogateObject(quoItemId);
				// Reads the total fabric cost by attribute name directly on each object. The value
				// is not split into fabric or trim, so these items only raise TTLMaterialCost.
				String sQuoTotalFabCost = fpoObj.getAttributeValue(attrNameTotalFibricCost);
				ttlMCost += sQuoTotalFabCost == null ? 0 : Double.valueOf(sQuoTotalFabCost);
			}			
					
			// new BigDecimal(double) keeps the exact binary value before rounding to two places
			// half-up; for example 13.5 becomes 13.50.
			resultsMap.put("TTLFabricMaterialCost", new BigDecimal(ttlFabricMCost).setScale(2, RoundingMode.HALF_UP));
			resultsMap.put("TTLTrimMaterialCost", new BigDecimal(ttlTrimMCost).setScale(2, RoundingMode.HALF_UP));
			resultsMap.put("TTLMaterialCost", new BigDecimal(ttlMCost).setScale(2, RoundingMode.HALF_UP));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resultsMap;
	}
	
	/**
	 * A non-empty type adds an equality filter on the full-package material type, and an empty or
	 * null type leaves the filter null so every full-package material cost is summed.
	 */
	private BigDecimal getTTLFullPackageMaterialCost(String cmtCostType) {
		FilterCondition whereCondition = null;
		if (cmtCostType != null && cmtCostType.length() > 0) {
			whereCondition = new FilterCondition(attrFullPackageMaterialType,
				ConditionOperator.EQUAL, cmtCostType);
		}
				
		return getTTLCost(
			ApparelSourcingDomainConstants.REL_FULL_PACKAGE_RFQ_QUOTATION_MATERIAL_COST,
			ApparelSourcingDomainConstants.TYPE_RFQ_QUOTATION_FULL_PACKAGE_MATERIAL_COST,
			whereCondition, attrTotalFibricCostExpr);
	}
	
	/**
	 * Reads, from the connection objectId, the objects and connections hanging off it through rel.
	 * It returns one row per pair with keys "id" and "id[connection]". A multi-valued select comes
	 * back as a StringList and a single one as a plain value, and both become rows. Lists are
	 * paired by index, so both selects must return the same length in the same order. If nothing
	 * is connected, the result is an empty list.
	 */
	public static MapList getRelatedObjectsFromRelToRel(String objectId,
		String rel, String type) throws Exception {

		StringList busSelects = new StringList();
		String relToRelObjId = "frommid[" + rel + "].to.id";
		String relToRelConId = "frommid[" + rel + "].id";
		busSelects.add(relToRelObjId);
		busSelects.add(relToRelConId);

		MapList mlResult = new MapList();
		MapList mList = DomainRelationship.getInfo(RunningState.getContext(),
			new String[] { objectId }, busSelects);
		if (mList.size() > 0) {
			Map rowMap = (Map) mList.get(0);
			Object relToRelObj = rowMap.get(relToRelObjId);
			if(relToRelObj != null){
				if (relToRelObj instanceof StringList) {
					StringList lObjId = (StringList)rowMap.get(relToRelObjId);
					StringList lConId = (StringList)rowMap.get(relToRelConId);
					int size = lObjId.size();
					for (int i = 0; i < size; i++) {
						HashMap hm = new HashMap();
						
						hm.put("id", (String) lObjId.get(i));
						hm.put("id[connection]", (String) lConId.get(i));
						mlResult.add(hm);
					}
				}
				else{
					HashMap hm = new HashMap();
					hm.put("id", (String)rowMap.get(relToRelObjId));
					hm.put("id[connection]", (String)rowMap.get(relToRelConId));
					mlResult.add(hm);
				}						
			}
		}
		return mlResult;
	}
	
	/**
	 * This method is to get all Quotation Cost Items assigned to Line Item
	 * @param objRelLineItemId Id of the Line Item
	 * @param relType relationship of the costing quotation Item
	 * @param busType type of the costing quotation Item
	 * @param args bus selectables to retrieve for each cost item
	 *
	 * @return <code>List〈Map〈String,String〉〉</code> a list of Map containing
	 * <code>id[connection]</code>, and the requested bus selectables if args is given
	 */
	private List<Map<String,String>> getAllRFQQuotationCostItems(String objRelLineItemId,
			String relType, String busType, String... args  ){
		List<Map<String,String>> results = new ArrayList<Map<String,String>>();
		MapList quotationCostItemList = new MapList();
		try{
			// Failures are logged rather than thrown, so the caller gets an empty list.
			quotationCostItemList = ConnectionHelper.getRelatedObjectsFromRelToRel(RunningState.getContext(),
					objRelLineItemId, relType, busType);
		}
		catch(Exception fex){
			LogUtil.error(ApparelSourcingDomainConstants.PACKAGE_NAME, fex.toString(), fex);
		}
		
		int listSize = quotationCostItemList.size();
		for (int idx = 0; idx < listSize; idx++){
			Map costItem = (Map)quotationCostItemList.get(idx);
			results.add(costItem);
		}
		// When called without extra arguments, varargs gives an empty array, not null, so this
		// branch runs unless null is passed explicitly.
		if (args != null ) {
			// Collects the object id of each cost item so their requested selectables can be
			// fetched in one retriever call.
			String[] busSelectables = Collections.valuesFromMaps((List) results, "id", new String[0]);
			ObjectInfoRetriever oir = new ObjectInfoRetriever(busSelectables);
			List<Map<String,String>> quoCostItemRet = oir.getData(args);
			
			for (Map<String,String> resultMap : results){	
				for (Map<String,String> quoCostItemMap : quoCostItemRet){
					// Matching uses containsValue, so a row matches if any of its values equals
					// the item id. Only matched rows gain "id[connection]". The returned list
					// holds the retriever's rows, not the original items.
					if (quoCostItemMap.containsValue(resultMap.get("id"))){
						quoCostItemMap.put("id[connection]", resultMap.get("id[connection]"));
					}
				}
			}
			return quoCostItemRet;
		}
		return results;
	}

	/**
	 * relId is the relationship name and attrRelTypeName the object type; both are passed through
	 * to the query. Values of fieldName are summed as double, and a missing value counts as zero.
	 * The sum passes through String.valueOf before scaling, so the decimal text is rounded. For
	 * example, 2.675 becomes 2.68 here, while new BigDecimal(2.675) would round to 2.67. No
	 * matches give 0.00.
	 */
	private BigDecimal getTTLCost(String relId, String attrRelTypeName,
		FilterCondition filterCondition, String fieldName) {
		double ttlFabricCost = 0;
		List RFQFabricMaterialCosts = getRelatedObjectsFromRelToRel(relId,
			attrRelTypeName, filterCondition, fieldName);
		if (RFQFabricMaterialCosts != null) {
			for (Object RFQFabricMaterialCostObj : RFQFabricMaterialCosts) {
				Map RFQFabricMaterialCost = (Map) RFQFabricMaterialCostObj;
				String rowFabricCost = (String) RFQFabricMaterialCost.get(fieldName);
				ttlFabricCost += rowFabricCost == null ? 0 : Double
					.valueOf(rowFabricCost);
			}
		}
		return new BigDecimal(String.valueOf(ttlFabricCost)).setScale(2,
			RoundingMode.HALF_UP);
	}

	/**
	 * Builds a where clause matching objects whose incoming relId connection starts from the
	 * line-item connection objRelId, then ANDs the optional filter. FindObject searches objects of
	 * the given type and returns one row per object, keyed by the selectable strings.
	 */
	private List<Map<String, String>> getRelatedObjectsFromRelToRel(String relId,
			String attrRelTypeName, FilterCondition filterCondition,
			String... selectRels) {
		String attrRelRelId = new ExpressionBuilder().to(relId)
				.fromrel().id().toString();
		FilterCondition exceptionCondition = new FilterCondition(
				attrRelRelId, ConditionOperator.EQUAL, objRelId);
		FilterCondition whereCondition = new FilterCondition();
		whereCondition.addCondition(LogicalOperator.NONE,
				exceptionCondition);	
		
		// A filter whose text is empty is skipped, so a caller can pass either null or an empty
		// condition to mean no filter.
		if (filterCondition != null && filterCondition.toString().length() > 0) {
			whereCondition.addCondition(LogicalOperator.AND,
					filterCondition);
		}
		FindObject findObject = new FindObject();
		findObject.setType(attrRelTypeName);
		findObject.setWhereCondition(whereCondition.toString());
		findObject.setSelectableItems(selectRels);
		List results = findObject.getSelectableResults();
		return results;
	}

	/**
	 * Returns fabric and trim totals from SUC material cost groups connected to the line item. CMT
	 * rows are classified by the derived type of the selected material, and Full Package rows by
	 * the full-package material type attribute. Rows of any other type are ignored. With a blank
	 * id or any other material type, the map stays empty.
	 */
	public Map<String, Double> getTTLFabricandTrimCost(String materialType) {
		List<Map<String, String>> materialCostObj = null;
		BigDecimal ttlFabricCost = BigDecimal.ZERO;
		BigDecimal ttlTrimCost = BigDecimal.ZERO;
		Map<String, Object> resultsMap = null;

		// Every sum below uses this context; MathHelper.getContext returns it for the key, and
		// rounding afterwards uses a separate named setting.
		MathContext emxSourcingAccelerator_SupplierUnitCostContext = MathHelper
				.getContext("emxSourcingAccelerator.SupplierUnitCost");
		Map<String, Double> costDetails = new HashMap<String, Double>();
		if (this.objRelId != null && this.objRelId.length() > 0) {
			// get Material Cost
			if (materialType != null && materialType.equals("CMT")) {
				resultsMap = null;
				materialCostObj = null;
				String[] selectables = new String[] {
						TYPE_SUC_MATERIAL_COST_SELECT_KEY,
						ATTR_TOTAL_FABRIC_COST_SELECT_KEY };
				materialCostObj = getMaterialCostObject(
						objRelId,
						ApparelSourcingDomainConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP,
						ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST,
						selectables);
				// Each matched row must carry a numeric total, because new BigDecimal(String)
				// rejects null and non-numeric text.
				for (Map<String, String> materialCostMap : materialCostObj) {
					String sapMaterialType = materialCostMap
							.get(TYPE_SUC_MATERIAL_COST_SELECT_KEY);
					if (sapMaterialType != null
							&& sapMaterialType
									.equals(ApparelSourcingDomainConstants.TYPE_FABRIC)) {
						ttlFabricCost = MathHelper
								.sum(emxSourcingAccelerator_SupplierUnitCostContext,
										ttlFabricCost,
										new BigDecimal(
												materialCostMap
														.get(ATTR_TOTAL_FABRIC_COST_SELECT_KEY)));
					} else if (sapMaterialType != null
							&& sapMaterialType
									.equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
						ttlTrimCost = MathHelper
								.sum(emxSourcingAccelerator_SupplierUnitCostContext,
										ttlTrimCost,
										new BigDecimal(
												materialCostMap
														.get(ATTR_TOTAL_FABRIC_COST_SELECT_KEY)));

					}
				}
				// round both the Total
				ttlFabricCost = MathHelper
						.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
								ttlFabricCost);
				ttlTrimCost = MathHelper
						.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
								ttlTrimCost);
				costDetails.put("ttlFabricCost", ttlFabricCost.doubleValue());
				costDetails.put("ttlTrimCost", ttlTrimCost.doubleValue());
			}
			if (materialType != null && materialType.equals("Full Package")) {
				resultsMap = null;
				materialCostObj = null;
				String[] selectables = new String[] {
						ATTR_FULL_PACKAGE_SUC_MATERIAL_TYPE_SELECT_KEY,
						ATTR_TOTAL_FABRIC_COST_SELECT_KEY };
				// get data FullPackage SUCMaterialCost
				materialCostObj = getMaterialCostObject(
						objRelId,
						ApparelSourcingDomainConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP,
						ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST,
						selectables);
				// The same loop as the CMT branch, but classified by the material type attribute
				// instead of the derived type.
				for (Map<String, String> materialCostMap : materialCostObj) {
					String sapMaterialType = materialCostMap
							.get(ATTR_FULL_PACKAGE_SUC_MATERIAL_TYPE_SELECT_KEY);
					if (sapMaterialType != null
							&& sapMaterialType
									.equals(ApparelSourcingDomainConstants.TYPE_FABRIC)) {
						ttlFabricCost = MathHelper
								.sum(emxSourcingAccelerator_SupplierUnitCostContext,
										ttlFabricCost,
										new BigDecimal(
												materialCostMap
														.get(ATTR_TOTAL_FABRIC_COST_SELECT_KEY)));
					} else if (sapMaterialType != null
							&& sapMaterialType
									.equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
						ttlTrimCost = MathHelper
								.sum(emxSourcingAccelerator_SupplierUnitCostContext,
										ttlTrimCost,
										new BigDecimal(
												materialCostMap
														.get(ATTR_TOTAL_FABRIC_COST_SELECT_KEY)));
					}
				}
				// round both the Total
				ttlFabricCost = MathHelper
						.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost", ttlFabricCost);
				ttlTrimCost = MathHelper
						.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost", ttlTrimCost);
				costDetails.put("ttlFabricCost", ttlFabricCost.doubleValue());
				costDetails.put("ttlTrimCost", ttlTrimCost.doubleValue());
			}
		}
		return costDetails;
	}

	/**
	 * Finds objects of type attrGrp whose incoming relationship connection starts from objId,
	 * passing wildcard patterns for the other three search fields. It returns rows keyed by the
	 * selectables in args. The declared locals other than expression and the conditions are never
	 * read.
	 */
	public List<Map<String, String>> getMaterialCostObject(String objId,
		String attrGrp, String relationship, String... args) {
		List<Map<String, String>> resultList;
		Map<String, String> resultMapList = null;
		FilterColumn filterColID = null;
		FilterCondition filterCondition = null;
		FilterCondition whereCondition = null;
		FilterCondition exceptionCondition = null;
		String PATTERN_ANY = "*";

		resultMapList = null;
		resultList = null;

		ExpressionBuilder expression = new ExpressionBuilder().to(relationship)
			.from().id();
		filterColID = new FilterColumn(expression.toString());
		exceptionCondition = new FilterCondition(filterColID,
			ConditionOperator.EQUAL, objId);

		whereCondition = new FilterCondition();
		whereCondition.addCondition(LogicalOperator.NONE, exceptionCondition);
		filterCondition = whereCondition;
		FindObject materialCostFO = new FindObject(attrGrp, PATTERN_ANY,
			PATTERN_ANY, PATTERN_ANY, filterCondition.toString(), args);

		return materialCostFO.getSelectableResults();
	}

	/**
	 * Builds a readable quantity string for the fabric rows of the line item, for example "Denim -
	 * 2.5 yd". It returns null for a blank id or a type other than "CMT" or "Full Package", and an
	 * empty string when no fabric rows match.
	 */
	public String getFabricQtyUOM(String materialType) {
		List<Map<String, String>> results = null;
		String fabricUOM = null;
		if (objRelId != null && objRelId.length() > 0) {
			if (materialType != null && materialType.equals("CMT")) {
				results = null;
				String[] selectables = new String[] {
						TYPE_SUC_MATERIAL_COST_SELECT_KEY,
						ATTR_CMT_SUC_DESCRIPTION_SELECT_KEY,
						ATTR_QUANTITY_SELECT_KEY, ATTR_QTY_UOM_SELECT_KEY };

				// The where clause is built here, rather than in the four-argument
				// getMaterialCostObject, so that a second condition limiting rows to fabric can be
				// ANDed on.
				FilterCondition whereCondition = new FilterCondition();
				// where clause: fabric material costs of this line item
				ExpressionBuilder expression = new ExpressionBuilder()
						.to(ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST)
						.from().id();
				FilterCondition filtercondition = new FilterCondition(
						new FilterColumn(expression.toString()),
						ConditionOperator.EQUAL, objRelId);
				whereCondition.addCondition(LogicalOperator.NONE,
						filtercondition);
				// For CMT, fabric is identified by the derived type of the selected material.
				filtercondition = new FilterCondition(
						new FilterColumn(TYPE_SUC_MATERIAL_COST_SELECT_KEY),
						ConditionOperator.EQUAL,
						ApparelSourcingDomainConstants.TYPE_FABRIC);
				whereCondition.addCondition(LogicalOperator.AND,
						filtercondition);
				results = getMaterialCostObject(
						ApparelSourcingDomainConstants.TYPE_SUC_MATERIAL_COST_ATTRIBUTE_GROUP,
						whereCondition.toString(), selectables);
				fabricUOM = buildQytUOMExpression(materialType, results);
			}
			if (materialType != null && materialType.equals("Full Package")) {
				// fabricUOM <material description> - x, y, z
				String[] selectables = new String[] {
						ATTR_FULL_PACKAGE_MATERIAL_TYPE_SELECT_KEY,
						ATTR_QUANTITY_SELECT_KEY,
						ATTR_PURCHASE_COST_UNIT_OF_MEASURE_SELECT_KEY };
				results = null;

				FilterCondition whereCondition = new FilterCondition();
				// where clause: fabric material costs of this line item
				ExpressionBuilder expression = new ExpressionBuilder()
						.to(ApparelSourcingDomainConstants.REL_SUC_MATERIAL_COST)
						.from().id();
				FilterCondition filtercondition = new FilterCondition(
						new FilterColumn(expression.toString()),
						ConditionOperator.EQUAL, objRelId);
				whereCondition.addCondition(LogicalOperator.NONE,
						filtercondition);
				// Full Package fabric is identified by the material type attribute, which is a
				// different attribute from the description that gets displayed.
				filtercondition = new FilterCondition(
						new FilterColumn(
								ATTR_FULL_PACKAGE_SUC_MATERIAL_TYPE_SELECT_KEY),
						ConditionOperator.EQUAL,
						ApparelSourcingDomainConstants.TYPE_FABRIC);
				whereCondition.addCondition(LogicalOperator.AND,
						filtercondition);
				results = getMaterialCostObject(
						ApparelSourcingDomainConstants.TYPE_SUC_FULL_PACKAGE_MATERIAL_COST_ATTRIBUTE_GROUP,
						whereCondition.toString(), selectables);
				fabricUOM = buildQytUOMExpression(materialType, results);
			}
		}
		return fabricUOM;
	}

	/**
	 * Same search as the four-argument overload, but the caller supplies the full where clause.
	 */
	public List<Map<String, String>> getMaterialCostObject(String attrGrp,
		String whereClause, String... args) {
		List<Map<String, String>> resultList;
		Map<String, String> resultMapList = null;
		FilterColumn filterColID = null;
		FilterCondition filterCondition = null;
		FilterCondition whereCondition = null;
		FilterCondition exceptionCondition = null;
		String PATTERN_ANY = "*";

		resultMapList = null;
		resultList = null;

		FindObject materialCostFO = new FindObject(attrGrp, PATTERN_ANY,
			PATTERN_ANY, PATTERN_ANY, whereClause, args);

		return materialCostFO.getSelectableResults();
	}

	/**
	 * Formats each row as "x - y" plus " z" when a unit is present, and joins rows with a bare
	 * comma. Rows ("Denim","2.5","yd") and ("Lining","1","") give "Denim - 2.5 yd,Lining - 1".
	 * materialType and results must be non-null. Any type other than "CMT" reads the Full Package
	 * keys. A null x or y is appended as the text "null".
	 */
	public String buildQytUOMExpression(String materialType,
		List<Map<String, String>> results) {
		String fabricUOM = null;
		StringBuilder qytUOMStr = new StringBuilder();
		int size = results.size();
		int lastIndex = size - 1;
		if (size > 0) {
			String xValue = null;
			String yValue = null;
			String zValue = null;
			char charDash = 45;
			char charComa = 44;
			for (int i = 0; i < size; i++) {
				Map<String, String> fabricCostMap = (Map) results.get(i);

				if (materialType.equals("CMT")) {
					xValue = fabricCostMap
							.get(ATTR_CMT_SUC_DESCRIPTION_SELECT_KEY);
					yValue = fabricCostMap
							.get(ATTR_QUANTITY_SELECT_KEY);
					zValue = fabricCostMap
							.get(ATTR_QTY_UOM_SELECT_KEY);
				} else {
					xValue = fabricCostMap
							.get(ATTR_FULL_PACKAGE_MATERIAL_TYPE_SELECT_KEY);
					yValue = fabricCostMap
							.get(ATTR_QUANTITY_SELECT_KEY);
					zValue = fabricCostMap
							.get(ATTR_PURCHASE_COST_UNIT_OF_MEASURE_SELECT_KEY);
				}

				qytUOMStr.append(xValue);
				qytUOMStr.append(' ');
				qytUOMStr.append(charDash);
				qytUOMStr.append(' ');
				qytUOMStr.append(yValue);
				if (zValue != null && zValue.length() > 0) {
					qytUOMStr.append(' ');
					qytUOMStr.append(zValue);
				}
				// A comma follows every entry except the last; the size check adds nothing beyond
				// i < lastIndex, since a single row has lastIndex 0.
				if (size > 1 && i < lastIndex) {
					qytUOMStr.append(charComa);
				}
			}
		}
		fabricUOM = qytUOMStr.toString();
		return fabricUOM;
	}

	/**
	 * Sums SUC CMT cost groups connected to the line item into seven buckets by cost type, and
	 * ignores rows of other types. Every row must carry a non-null cost type, because equals is
	 * called on it, and a numeric total. objRelId is not checked here.
	 */
	public Map<String, Double> getTTLCMTCost() {
		Map<String, String> cmtCostObj = null;
		List<Map<String, String>> cmtCostObjs = null;
		String[] selectables = null;
		Map<String, Object> resultsMap = null;

		MathContext emxSourcingAccelerator_SupplierUnitCostContext = MathHelper
				.getContext("emxSourcingAccelerator.SupplierUnitCost");
		Map<String, Double> costDetails = new HashMap<String, Double>();

		BigDecimal ttlCMTWashCost = BigDecimal.ZERO;
		BigDecimal ttlCMTFinishingCost = BigDecimal.ZERO;
		BigDecimal ttlCMTPackagingCost = BigDecimal.ZERO;
		BigDecimal ttlCMTTrimCost = BigDecimal.ZERO;
		BigDecimal ttlCMTGraphics = BigDecimal.ZERO;
		BigDecimal ttlCMTCutMark = BigDecimal.ZERO;
		BigDecimal ttlLabelCost = BigDecimal.ZERO;
		selectables = new String[] { ATTR_CMT_COST_TYPE_SELECT_KEY,
				ATTR_TOTAL_CMT_COST_SELECT_KEY };
		cmtCostObj = null;
		resultsMap = null;
		cmtCostObjs = null;
		cmtCostObjs = getMaterialCostObject(objRelId,
				ApparelSourcingDomainConstants.TYPE_SUC_CMT_COST_ATTRIBUTE_GROUP,
				ApparelSourcingDomainConstants.REL_SUC_CMT_COST, selectables);
		cmtCostObj = null;
		for (Map<String, String> cmtCostobj : cmtCostObjs) {

			String cmtCostType = cmtCostobj.get(ATTR_CMT_COST_TYPE_SELECT_KEY);
			if (cmtCostType.equals(ApparelSourcingDomainConstants.TYPE_WASH)) {
				ttlCMTWashCost = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTWashCost,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			} else if (cmtCostType
					.equals(ApparelSourcingDomainConstants.TYPE_FINISHING)) {
				ttlCMTFinishingCost = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTFinishingCost,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			} else if (cmtCostType
					.equals(ApparelSourcingDomainConstants.TYPE_GRAPHICS)) {
				ttlCMTGraphics = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTGraphics,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			} else if (cmtCostType
					.equals(ApparelSourcingDomainConstants.TYPE_PACKAGING)) {
				ttlCMTPackagingCost = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTPackagingCost,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			} else if (cmtCostType.equals(ApparelSourcingDomainConstants.TYPE_TRIM)) {
				ttlCMTTrimCost = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTTrimCost,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			} else if (cmtCostType
					.equals("Cut/Make")) {
				ttlCMTCutMark = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlCMTCutMark,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));

			} else if (cmtCostType
					.equals("Labels")) {
				ttlLabelCost = MathHelper
						.sum(emxSourcingAccelerator_SupplierUnitCostContext,
								ttlLabelCost,
								new BigDecimal(
										cmtCostobj
												.get(ATTR_TOTAL_CMT_COST_SELECT_KEY)));
			}
		}

		// round all the totals
		ttlCMTWashCost = MathHelper.round(
				"emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost", ttlCMTWashCost);
		ttlCMTFinishingCost = MathHelper.round(
				"emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost", ttlCMTFinishingCost);
		ttlCMTPackagingCost = MathHelper.round(
				"emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost", ttlCMTPackagingCost);
		ttlCMTTrimCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
				ttlCMTTrimCost);
		ttlCMTGraphics = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
				ttlCMTGraphics);
		ttlCMTCutMark = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
				ttlCMTCutMark);
		ttlLabelCost = MathHelper.round("emxSourcingAccelerator.SupplierUnitCost.TotalMaterialCost",
				ttlLabelCost);

		costDetails.put("ttlCMTWashCost", ttlCMTWashCost.doubleValue());
		costDetails.put("ttlCMTFinishingCost", ttlCMTFinishingCost.doubleValue());
		costDetails.put("ttlCMTPackagingCost", ttlCMTPackagingCost.doubleValue());
		costDetails.put("ttlCMTTrimCost", ttlCMTTrimCost.doubleValue());
		costDetails.put("ttlCMTGraphics", ttlCMTGraphics.doubleValue());
		costDetails.put("ttlCMTCutMark", ttlCMTCutMark.doubleValue());
		costDetails.put("ttlLabelCost", ttlLabelCost.doubleValue());

		return costDetails;
	}

	/**
	 * Opens objRelId as an object and reads the shipping/import cost of related attribute groups
	 * whose description equals the quota charge. Only the first match is used, and no match leaves
	 * "0". The result is rounded to two places half-up, so "12.345" returns 12.35.
	 */
	public Double getQuotaCharge() {
		String val = "0";
		SurrogateObject quotaObj = new SurrogateObject(objRelId);
		String ATTR_SHIPPING_IMPORT_COST = new ExpressionBuilder().attribute(
				ApparelSourcingDomainConstants.ATTR_SHIPPING_IMPORT_COST)
				.toString();
		String quotaFilterCondition = new FilterCondition(
				new ExpressionBuilder().attribute(
						ApparelSourcingDomainConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION)
						.toString(), ConditionOperator.EQUAL,
				ApparelSourcingDomainConstants.QUOTA_CHARGE).toString();
		List<String> selectable = new ArrayList<String>();
		selectable.add(ATTR_SHIPPING_IMPORT_COST);
		List rels = quotaObj
				.getRelatedObjects(
						ApparelSourcingDomainConstants.REL_SUC_SHIP_IMPORT_COST,
						ApparelSourcingDomainConstants.TYPE_SUC_SHIPPING_IMPORT_COST_ATTRIBUTE_GROUP,
						false, true, 1, selectable, null,
						quotaFilterCondition, "", "", "", null);
		if (rels != null && rels.size() > 0) {
			val = (String) ((Map) rels.get(0)).get(ATTR_SHIPPING_IMPORT_COST);
		}
		return new BigDecimal(val).setScale(2, RoundingMode.HALF_UP)
				.doubleValue();
	}
	
	/**
	 * Runs one query per CMT cost type plus one unfiltered query. The empty type in the last call
	 * makes TTLCMTCost include every CMT cost, including types outside the seven listed. The local
	 * BigDecimal totals are never used.
	 */
	public Map<String, BigDecimal> getCMTCost() {
		Map<String, BigDecimal> resultsMap = new HashMap<String, BigDecimal>();

		if (this.checkRelLineItemQuotation()) {
			BigDecimal ttlCMTWashMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTTrimMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTLabelsMCost = BigDecimal.ZERO;			
			BigDecimal ttlMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTPackagingMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTGraphicsMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTFinishingMCost = BigDecimal.ZERO;
			BigDecimal ttlCMTCutMakeMCost = BigDecimal.ZERO;			

			resultsMap.put("TTLCMTWashCost", getTTLCMTCost(ApparelSourcingDomainConstants.TYPE_WASH));
			resultsMap.put("TTLCMTTrimCost", getTTLCMTCost(ApparelSourcingDomainConstants.TYPE_TRIM));
			resultsMap.put("TTLCMTLabelsCost", getTTLCMTCost("Labels"));
			resultsMap.put("TTLCMTPackagingCost", getTTLCMTCost(ApparelSourcingDomainConstants.TYPE_PACKAGING));
			resultsMap.put("TTLCMTGraphicsCost", getTTLCMTCost(ApparelSourcingDomainConstants.TYPE_GRAPHICS));
			resultsMap.put("TTLCMTFinishingCost", getTTLCMTCost(ApparelSourcingDomainConstants.TYPE_FINISHING));
			resultsMap.put("TTLCMTCutMakeCost", getTTLCMTCost("Cut/Make"));
			resultsMap.put("TTLCMTCost", getTTLCMTCost(""));
		}
		return resultsMap;
	}
	
	/**
	 * Works like getTTLFullPackageMaterialCost, but filters on the CMT cost type attribute and
	 * sums the total CMT cost; an empty type sums every CMT cost item.
	 */
	private BigDecimal getTTLCMTCost(String cmtCostType) {
		FilterCondition whereCondition = null;
		if (cmtCostType != null && cmtCostType.length() > 0) {
			whereCondition = new FilterCondition(attrCMTCostTypeExpr,
				ConditionOperator.EQUAL, cmtCostType);
		}

		return getTTLCost(
			ApparelSourcingDomainConstants.REL_RFQ_QUOTATION_CMT_COST,
			ApparelSourcingDomainConstants.TYPE_RFQ_QUOTATION_CMT_COST,
			whereCondition, attrTotalCMTCostExpr);
	}

	/**
	 * Sums the net shipping/import cost of every quotation shipping/import cost item, with no
	 * filter, so quota charges are included.
	 */
	public BigDecimal getTTLShippingImportCost() {
		return getTTLCost(
			ApparelSourcingDomainConstants.REL_RFQ_QUOTATION_IMPORT_COST,
			ApparelSourcingDomainConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST,
			null, attrShippingImportCostNetExpr);
		
	}
	
	/**
	 * Sums the net cost of every miscellaneous cost item on the quotation.
	 */
	public BigDecimal getTTLMiscellaneousCost(){
		return getTTLCost(
			ApparelSourcingDomainConstants.REL_RFQ_QUOTATION_MISCELLANEOUS_COST,
			ApparelSourcingDomainConstants.TYPE_RFQ_QUOTATION_MISCELLANEOUS_COST,
			null, attrMiscellaneousCostNetExpr);
	}
	
	/**
	 * Unlike getQuotaCharge, this sums every matching quota-charge row's net cost instead of
	 * taking the first. It stores the condition in the field, so the field holds the last
	 * condition used.
	 */
	public BigDecimal getRFQQuotaCharge() {
		whereCondition = new FilterCondition(
			new ExpressionBuilder()
				.attribute(ApparelSourcingDomainConstants.ATTR_SHIPPING_IMPORT_DESCRIPTION)
				.toString(), ConditionOperator.EQUAL,
				ApparelSourcingDomainConstants.QUOTA_CHARGE);
		return getTTLCost(
			ApparelSourcingDomainConstants.REL_RFQ_QUOTATION_IMPORT_COST,
			ApparelSourcingDomainConstants.TYPE_RFQ_QUOTATION_SHIPPING_IMPORT_COST,
			whereCondition, attrShippingImportCostNetExpr);
	}

}
