/*
 * Creates, classifies and maintains assortment BMC detail objects, which link an assortment to
 * material lines of its BOM holder's bill of materials. createFromAssortment fetches the holder's
 * material rows through the zymStyle getBOMDetails JPO, filters them, and makes one detail per row
 * that is not quantity-by-size, wiring each detail to its assortment, its component relationship,
 * and its manufacturing and production-office objects. Later steps work from the detail outward
 * through select expressions built with ExpressionBuilder and read through getData, GetSuperData
 * or ObjectInfoRetriever: setting BMC type, dismissing change alerts as a super user, deriving
 * quantities with unit-of-measure conversion, lead times and ports. Several writes run with
 * triggers switched off and switch them back on in a finally block. Static helpers split id lists
 * into "valid" and "invalid" lists.
 */
package com.calnera.apps.app.assortment.bom;

import com.calnera.apps.app.assortment.AssortmentObject;
import com.calnera.apps.app.assortment.GetSuperData;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.AAStates;
import com.calnera.apps.app.assortment.allocation.actions.GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime;
import com.calnera.apps.app.assortment.allocation.actions.GetSUCDataForAllocationBMCDetail;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.actions.GetSUCDataForOrderBMCDetail;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.assortment.xmodule.tna.DeleteAsstTnAMateialDetailForDismissAlert;
import com.calnera.apps.app.assortment.xmodule.tna.SyncAsstTnAMateialDetailChangeType;
import com.calnera.apps.app.assortment.xmodule.tna.UpdateDefaultValueToAssortmentBMCDataService;
import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BMMStates;
import com.calnera.apps.app.bmm.data.GetCCAColorPrintFinish;
import com.calnera.apps.app.bmm.xmodule.assortment.IsSizeSensitive;
import com.calnera.apps.app.bom.BOM;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.mql.MqlHelper;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.MaterialConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.MathContext;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The <code>AssortmentBMCDetail</code> class represents the AssortmentBMCDetail
 * JPO functionality for the AAM type.
 * 
 */
public class AssortmentBMCDetail extends AbstractAssortmentBMCDetail implements
		Serializable {

	private static final long serialVersionUID = 20090406L;

	/**
	 * Builds a new IsSizeSensitive for this object's id on every call, so the answer is not cached
	 * between calls.
	 */
	public boolean isSizeSensitive() {
		IsSizeSensitive isSizeSensitive = new IsSizeSensitive(this.getObjectId());
		return isSizeSensitive.isSizeSensitive();
	}

	/**
	 * Select key passed to getInfo in createFromAssortment to read the derived type of each BOM
	 * row's object.
	 */
	public static final String TYPE_DERIVED = "type.derived";

	/**
	 * Same text as the literal key that createFromAssortment reads from each BOM row returned by
	 * getBOMDetails.
	 */
	public static final String COMP_TYPE = "comp_type";

	/**
	 * Walks from the detail across the BMC component relationship to the id of the relationship it
	 * points at; getColorPrintFinishForAssortmentBOMDisplay starts from this id.
	 */
	private static final String SELECT_COMPONENT_EXPR = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id()
			.toString();

	/**
	 * Serves both as a select on an allocation and as the field compared in
	 * buildSearchAllocationConditionForBMCType, so reading and filtering use the same path.
	 */
	private static final String SELECT_PRODCUT_ID_EXPR = new ExpressionBuilder()
			.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id().toString();

	/**
	 * Seasonal plan counterpart of the product expression above; it is also both read and filtered
	 * on.
	 */
	private static final String SELECT_SEASONAL_PLAN_EXPR = new ExpressionBuilder()
			.from(AAConsts.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to().id()
			.toString();

	/**
	 * Goes back from the detail to its parent and on to the production supplier unit cost;
	 * getMaterialSupplierQty picks its quantity path by whether this yields an id.
	 */
	private static final String SELECT_ASSORTMNET_ORDER_SUC = new ExpressionBuilder()
			.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
			.from(BMCConstants.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id()
			.toString();
	/**
	 * Quantity-by-size attribute stored on the component relationship the detail points at;
	 * getMaterialSupplierQty returns it directly for size-sensitive details.
	 */
	private static final String SELECT_PRODUCT_BOM_QTY_BY_SIZE = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
			.attribute(StyleConstants.ATTRIBUTE_QUANTITY_BY_SIZE).toString();
	/**
	 * Two clone hops backwards and then the quantity attribute; getMaterialSupplierQty uses it as
	 * the Early Commit fallback when no production cost is connected.
	 */
	private static final String SELECT_MATERIAL_QTY_EST = new ExpressionBuilder()
			.to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from()
			.to(BMCConsts.REL_ASSORTMENT_BMC_CLONE).from()
			.attribute(BMCConsts.ATTR_QUANTITY);
	/**
	 * ".derived" is appended after toString so the select gives the derived type of the material;
	 * getMaterialSupplierQty compares it with the trim type to pick the UOM dimension.
	 */
	private static final String SELECT_MATERIAL_TYPE = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().type()
			.toString().concat(".derived");
	private static final String SELECT_MATERIAL_ID = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id()
			.toString();
	/**
	 * Reaches the purchase-cost unit of measure through the component attribute group hanging off
	 * the component relationship (frommid); quantities are converted toward this unit.
	 */
	private static final String SELECT_MATERIAL_ATTR_UOM = new ExpressionBuilder()
			.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
			.torel()
			.frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP)
			.to().attribute(SUCConstants.ATTR_PURCHASE_COST_UNIT_OF_MEASURE)
			.toString();

	/**
	 * Public so callers can build rows with this key; sortBMCDetailsMap reads each row's change
	 * type under it and needs a non-null value in every row.
	 */
	public static final String GET_ATTR_CHANGE_TYPE_EXP = new ExpressionBuilder()
			.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
	/**
	 * The BOM holder is the product whose bill of materials createFromAssortment expands into
	 * details.
	 */
	private static final String SELECT_ASSOT_BOM_HOLDER_ID_EXPR = new ExpressionBuilder()
			.from(AAConstants.REL_BOM_HOLDER).to().id().toString();
	/**
	 * Its id is handed to UpdateDefaultValueToAssortmentBMCDataService for fabric and trim rows.
	 */
	private static final String SELECT_ASSOT_EARLY_TNA_ID_EXPR = new ExpressionBuilder()
			.from(AAConstants.REL_EARLY_TNA_ASSORTMENT_ALLOCATION).to().id()
			.toString();
	protected static final String SELECT_PRODUCT_COMPONENT_ID_EXPR = new ExpressionBuilder()
			.tomid(SUCConstants.REL_COMPONENT_CLONE).fromrel().id().toString();
	/**
	 * One kindof select covering both trim and fabric, joined by a comma.
	 */
	protected static final String SELECT_IS_MATERIAL_TYPE_EXPR = new ExpressionBuilder()
			.kindof(String.format("%s,%s", TrimConstants.TYPE_TRIM,
					FabricConstants.TYPE_FABRIC));

	public AssortmentBMCDetail() {
		super();
	}

	public AssortmentBMCDetail(final String objectId) {
		super(objectId);
	}

	/**
	 * Only the id is taken from the surrogate; the surrogate itself is not kept.
	 */
	public AssortmentBMCDetail(final SurrogateObject objectId) {
		super(objectId.getObjectId());
	}

	/**
	 * Create Assortment BOM Chart data from Style BOM.
	 * 
	 * @return a list of Assortment BMC Detail
	 */
	public List<AssortmentBMCDetail> createFromAssortment(
			final String assortmentId) {
		// Returned in every case: when an exception stops the run it is logged, and the list then
		// holds only the details created before the failure.
		final List<AssortmentBMCDetail> createdAssortmentBMCDetailList = new ArrayList<AssortmentBMCDetail>();
		try {
			// The running context is needed by the JPO call and by the DomainObject and
			// DomainRelationship reads below.
			Context context = RunningState.getContext();

			final SurrogateObject assortment = new SurrogateObject(assortmentId);

			final List<String> assSelectList = new ArrayList<String>();
			assSelectList.add(SELECT_ASSOT_BOM_HOLDER_ID_EXPR);
			assSelectList.add(SELECT_ASSOT_EARLY_TNA_ID_EXPR);
			// Both ids are fetched in one read; either may come back empty.
			final Map<String, String> assortmentData = assortment
					.getData(assSelectList);
			final String productId = assortmentData
					.get(SELECT_ASSOT_BOM_HOLDER_ID_EXPR);
			final String earlyTnaAssortmentId = assortmentData
					.get(SELECT_ASSOT_EARLY_TNA_ID_EXPR);

			// Determine if the productId has value.
			if (productId != null && productId.length() > 0) {
				final SurrogateObject product = new SurrogateObject(productId);

				// Read from each row's relationship further down; its first value is parsed as a
				// boolean, and "true" makes the row skip detail creation.
				final ExpressionBuilder productCompIdExpr = new ExpressionBuilder();
				productCompIdExpr
						.tomid(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT);

				final ExpressionBuilder materialIdExpr = new ExpressionBuilder();
				materialIdExpr.to().id();

				// Walks from the relationship's to-end back over manufacturing responsibility to
				// the responsible object's id.
				final String manufacturingExpr = new ExpressionBuilder().to()
						.to(AAConstants.REL_MANUFACTURING_RESPONSIBILITY)
						.from().id().toString();

				final String materialProductionOfficeIdExpr = new ExpressionBuilder()
						.to()
						.from(BMCConstants.REL_MATERIAL_PRODUCTION_OFFICE)
						.to().id().toString();

				final List<String> materialSelectList = new ArrayList<String>();
				materialSelectList.add(DomainObject.SELECT_ID);
				materialSelectList.add(DomainObject.SELECT_TYPE);
				materialSelectList.add(productCompIdExpr.toString());
				materialSelectList.add(materialIdExpr.toString());
				materialSelectList.add(SELECT_PRODUCT_COMPONENT_ID_EXPR);
				materialSelectList.add(SELECT_IS_MATERIAL_TYPE_EXPR);
				materialSelectList.add(manufacturingExpr);
				materialSelectList.add(materialProductionOfficeIdExpr);
				// Get costing hierarchy material EBOM.
				MapList productBOM = new MapList();
				// getBOMDetails is called in read mode with the holder id and must return a
				// HashMap; its "key_Materials" entry, when present, holds the material rows.
				HashMap mapTemp = new HashMap();
				mapTemp.put("key_ProductId", productId);
				mapTemp.put("mode", "read");
				HashMap materialAndProcess = (HashMap) JPO.invoke(context,
						"zymStyle", null, "getBOMDetails", JPO.packArgs(mapTemp),
						HashMap.class);
				// Only a non-empty list replaces the empty default, so a missing or empty key
				// leaves nothing to process.
				if (materialAndProcess.get("key_Materials") != null && ((MapList)materialAndProcess.get("key_Materials")).size()>0){
					productBOM = (MapList)materialAndProcess.get("key_Materials");
				}
				MapList hierarchyMaterialEBOM = new MapList();
				// Rows with an empty comp_type are dropped. Part rows are kept only when the
				// kindof check on their EBOM parent gives a non-empty value other than "True"
				// (case-insensitive), for example "FALSE" keeps the row while "True" or an empty
				// value drops it. All other types are kept.
				Iterator <Hashtable>itr = productBOM.iterator();
				while (itr.hasNext()){
					Hashtable materialProcess = itr.next();
					String compType = (String)materialProcess.get("comp_type");
					if (UIUtil.isNotNullAndNotEmpty(compType)){
						if (compType.equalsIgnoreCase(DomainConstants.TYPE_PART)){
							String partId = (String)materialProcess.get("id");
							DomainObject domPart = new DomainObject(partId);
							String propagationValue = domPart.getInfo( context, new ExpressionBuilder().to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from().kindof(AAConstants.TYPE_PRODUCTS).toString() );
							if (!UIUtil.isNullOrEmpty(propagationValue) && !propagationValue.trim().equalsIgnoreCase("True")){
								hierarchyMaterialEBOM.add(materialProcess);
							}
						}else{
							hierarchyMaterialEBOM.add(materialProcess);
						}
					}

				}

				// Query the component list of the BOM holder.
				FilterCondition includeTypeFC = new FilterCondition(
						DomainConstants.SELECT_TYPE, ConditionOperator.NOT_EQUAL,
						AAConstants.TYPE_PRODUCT_COMPONENT);
				String includeStr = includeTypeFC.toString();
				product
						.getRelatedObjects(
								BMCConstants.REL_COMPONENT_LIST,
								AAConstants.TYPE_COMPONENT, false, true, 1,
								materialSelectList, null, includeStr, "", null,
								null, null);

				/**
				 * Check if other allocation contains one allocation any BMC type
				 * is "no commit"<br>
				 * and no other allocation BMC type is "Early Commit" or
				 * "Regular Commit"
				 */
				boolean isOtherAllocHasOnlyNoEarlyRegular = isOtherAllocationHasOneNoCommitAndNoEearlyRegularCommit(assortment);

				for (final Iterator materialIter = hierarchyMaterialEBOM
						.iterator(); materialIter.hasNext();) {
					final Map materialData = (Map) materialIter.next();

					// Same path expressions as the component query, read from each row's own
					// relationship.
					final StringList relationshipSelectList = new StringList();
					relationshipSelectList.add(productCompIdExpr.toString());
					relationshipSelectList.add(materialIdExpr.toString());
					relationshipSelectList.add(SELECT_PRODUCT_COMPONENT_ID_EXPR);
					relationshipSelectList.add(manufacturingExpr);
					relationshipSelectList.add(materialProductionOfficeIdExpr);

					final DomainObject materialObject = new DomainObject(
							(String) materialData.get("id"));
					String type = materialObject.getInfo(context, TYPE_DERIVED);
					// A row gets the early-TnA default quantity only when it is fabric or trim and
					// not a style component.
					final boolean isStyleComponent = UtilHelper
							.isStyleComponent((String) materialData.get("id"));
					final boolean isFabric = new DomainObject((String) materialData.get("id")).isKindOf( context , SUCConstants.TYPE_FABRIC);
					final boolean isTrim = new DomainObject((String) materialData.get("id")).isKindOf( context , SUCConstants.TYPE_TRIM);
					
					// Get the value of relationship attribute.
					final DomainRelationship relationship = new DomainRelationship(
							(String) materialData.get("id[connection]"));
					final Map relationshipData = relationship
							.getRelationshipData(context,
									relationshipSelectList);

					// getValue yields an empty string when the select is absent, so parseBoolean
					// then gives false and the row is processed.
					final String qtyBySizeVal = getValue(
							relationshipData.get(productCompIdExpr.toString()))
							.toString();
					final boolean isQtyBySize = Boolean.parseBoolean(qtyBySizeVal);
					final String materialId = getValue(relationshipData
							.get(materialIdExpr.toString()));
					// Quantity-by-size rows get no detail here.
					if (!isQtyBySize) {
						final String objectType = "type_AssortmentBMCDetail";
						final String objectPolicy = "policy_AssortmentBMCDetail";
						final AssortmentBMCDetail assortmentBMCDetail = new AssortmentBMCDetail();
						// The detail is created and connected to the assortment before any other
						// link, so every later step has a parent to reach.
						assortmentBMCDetail.create(objectType, objectPolicy,
								"", "", "", "", new HashMap());
						assortmentBMCDetail
								.connectAssortmentBMCDetail(assortment);

						// Connect to BMC Component.
						final StringBuffer cmd = new StringBuffer();
						cmd.append("add connection '");
						cmd.append("$1");
						cmd.append("' from ");
						cmd.append("$2");
						cmd.append(" torel ");
						cmd.append("$3");
						MqlUtil.mqlCommand(context, cmd.toString(),
								new String[] {
										BMCConsts.REL_ASSORTMENT_BMC_COMPONENT,
										assortmentBMCDetail.getObjectId(),
										relationship.toString() });

						// Connect manufacturing responsibility and material
						// production office of the style BOM component.
						if (materialId != null && materialId.length() > 0) {
							final String manufacturingResponsibilityId = getValue(relationshipData
									.get(manufacturingExpr));
							final String materialProductionOfficeId = getValue(relationshipData
									.get(materialProductionOfficeIdExpr));

							if (manufacturingResponsibilityId != null
									&& manufacturingResponsibilityId.length() > 0) {
								assortmentBMCDetail
										.connectManufacturingResponsibility(new SurrogateObject(
												manufacturingResponsibilityId));
							}
							if (materialProductionOfficeId != null
									&& materialProductionOfficeId.length() > 0) {
								assortmentBMCDetail
										.connectMaterialProductionOffice(new SurrogateObject(
												materialProductionOfficeId));
							}
						}
						/*
						 * If isOtherAllocHasOnlyNoEarlyRegular is true, means
						 * that other allocation contains one allocation any BMC
						 * type is "no commit" and no other allocation BMC type
						 * is "Early Commit" or "Regular Commit",
						 * set
						 * current assortmentBMCDetail BMC Type to "No Commit".
						 */
						if (isOtherAllocHasOnlyNoEarlyRegular) {
							// "No Commit" is written as a literal and must match a value the BMC
							// type attribute accepts.
							assortmentBMCDetail.setAttributeValue(
									BMCConstants.ATTRIBUTE_BMC_TYPE,
									"No Commit");
						}

						/*
						 * Assortment early TNA phase, need to save default
						 * material quantity
						 */
						if ( (isFabric || isTrim) && !isStyleComponent) {
							// Connect object to BMC detail & define quantity
							new UpdateDefaultValueToAssortmentBMCDataService(
									earlyTnaAssortmentId,
									assortmentBMCDetail.getObjectId(),
									relationship.toString()).execute();
						}

						// Only details that reached this line are returned; a later failure does
						// not remove them from the list.
						createdAssortmentBMCDetailList.add(assortmentBMCDetail);
					}
				}

			}

		} catch (final RuntimeException e) {
			// Either kind of exception ends processing of the remaining rows; only the general
			// branch also prints the stack trace.
			LogUtil.error(BMCConsts.PACKAGE_NAME, e.toString(), e);
		} catch (final Exception e) {
			e.printStackTrace();
			LogUtil.error(BMCConsts.PACKAGE_NAME, e.toString(), e);
		}

		return createdAssortmentBMCDetailList;
	}

	// return the first value from value
	private String getValue(final Object value) {
		// null and an empty StringList give ""; a StringList gives its first element; any other
		// value is cast to String, so a non-String value raises ClassCastException.
		String result = "";
		if (value != null) {
			if (value instanceof StringList) {
				final StringList stringList = (StringList) value;
				if (stringList.size() > 0) {
					result = (String) stringList.get(0);
				}
			} else {
				result = (String) value;
			}
		}
		return result;
	}

	/**
	 * Looks for allocations with the same product and seasonal plan as the given assortment (the
	 * assortment itself included when it matches) and scans the BMC type of their details. Returns
	 * true only if some detail is "No Commit" and none is "Early Commit" or "Regular Commit".
	 * Example: types [No Commit, ""] give true, [No Commit, Regular Commit] give false, and no
	 * allocations or no details give false.
	 */
	private boolean isOtherAllocationHasOneNoCommitAndNoEearlyRegularCommit(
			SurrogateObject assortment) {
		boolean isNoCommitFounded = false;
		boolean isEarlyRegularCommitFounded = false;
		List<String> listSelect = new ArrayList<String>();
		listSelect.add(SELECT_PRODCUT_ID_EXPR);
		listSelect.add(SELECT_SEASONAL_PLAN_EXPR);
		Map assortmentData = assortment.getData(listSelect);
		String productId = (String) assortmentData.get(SELECT_PRODCUT_ID_EXPR);
		String seasonalPlanId = (String) assortmentData
				.get(SELECT_SEASONAL_PLAN_EXPR);
		FindObject findObject = new FindObject();
		findObject.setType(AAConsts.TYPE_ASSORTMENT_ALLOCATION);
		String whereCondition = buildSearchAllocationConditionForBMCType(
				productId, seasonalPlanId);
		findObject.setWhereCondition(whereCondition);
		findObject.setSelectableItems(new String[] { DomainConstants.SELECT_ID });

		// Only ids are fetched here; the BMC types are read per allocation below.
		List<Map> allocations = (List<Map>) findObject.getSelectableResults();
		String bmcTypeExpr = new ExpressionBuilder()
				.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		List<String> bomDetailSelect = new ArrayList<String>();
		bomDetailSelect.add(bmcTypeExpr);
		if (allocations != null && allocations.size() > 0) {
			for (Map allocationData : allocations) {
				String allocationId = (String) allocationData
						.get(DomainConstants.SELECT_ID);
				SurrogateObject allocationObject = new SurrogateObject(
						allocationId);
				List<Map> bomDetails = allocationObject
						.getRelatedObjects(
								BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
								BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
								1, bomDetailSelect, null, "", "",
								"", "", null);
				if (bomDetails != null) {
					for (Map bomDetailData : bomDetails) {
						String bmcType = (String) bomDetailData.get(bmcTypeExpr);
						// Comparisons are exact and case-sensitive; other values, such as an empty
						// type, change neither flag.
						if (bmcType.equals("No Commit")) {
							isNoCommitFounded = true;
						} else if (bmcType.equals("Early Commit")
								|| bmcType.equals("Regular Commit")) {
							isEarlyRegularCommitFounded = true;
							// The first Early or Regular Commit decides the answer, so the inner
							// loop breaks and the outer loop breaks right after.
							break;
						}
					}
				}
				if (isEarlyRegularCommitFounded) {
					break;
				}
			}
			if (isNoCommitFounded && (!isEarlyRegularCommitFounded)) {
				return true;
			}
			return false;
		}else{
			return false;
		}
	}

	/**
	 * Combines equality on product and on seasonal plan: the first condition is added with NONE
	 * and the second is joined with AND, so both must hold.
	 */
	private String buildSearchAllocationConditionForBMCType(String productId,
			String seasonalPlanId) {
		FilterCondition fcProduct = new FilterCondition(SELECT_PRODCUT_ID_EXPR,
				ConditionOperator.EQUAL, productId);
		FilterCondition fcSeasonalPlan = new FilterCondition(
				SELECT_SEASONAL_PLAN_EXPR, ConditionOperator.EQUAL,
				seasonalPlanId);
		FilterCondition fcParent = new FilterCondition();
		fcParent.addCondition(LogicalOperator.NONE, fcProduct);
		fcParent.addCondition(LogicalOperator.AND, fcSeasonalPlan);

		return fcParent.toString();
	}

	/**
	 * Reads the key for all ids in one batch and relies on row i of the result matching id i. An
	 * id whose value equals the given value goes to "valid", all others, including those with no
	 * value, to "invalid"; order is kept. The value must not be null.
	 */
	public static Map dataValidation(final List<String> objectIdList,
			final String key, final String value) {
		Map result = new HashMap();
		List<String> validList = new ArrayList<String>();
		List<String> invalidList = new ArrayList<String>();
		int size = objectIdList.size();
		String[] oids = objectIdList.toArray(new String[size]);
		List data = (new ObjectInfoRetriever(oids))
				.getData(new String[] { key });
		for (int i = 0; i < size; i++) {
			Map map = (Map) data.get(i);
			if (value.equals((String) map.get(key))) {
				validList.add(oids[i]);
			} else {
				invalidList.add(oids[i]);
			}
		}
		result.put("valid", validList);
		result.put("invalid", invalidList);
		return result;
	}

	/**
	 * Like the single-value form, but an id is valid when its value equals any entry in values;
	 * the first match ends the search, and an empty values list makes every id invalid.
	 */
	public static Map dataValidation(final List<String> objectIdList,
			final String key, final List<String> values) {
		Map result = new HashMap();
		List<String> validList = new ArrayList<String>();
		List<String> invalidList = new ArrayList<String>();
		int size = objectIdList.size();
		String[] oids = objectIdList.toArray(new String[size]);
		List data = (new ObjectInfoRetriever(oids))
				.getData(new String[] { key });
		for (int i = 0; i < size; i++) {
			Map map = (Map) data.get(i);
			boolean isValidOid = false;
			Iterator valueList = values.iterator();
			while (valueList.hasNext()) {
				String value = (String) valueList.next();
				if (value.equals((String) map.get(key))) {
					validList.add(oids[i]);
					isValidOid = true;
					break;
				}
			}
			if (!isValidOid) {
				invalidList.add(oids[i]);
			}
		}
		result.put("valid", validList);
		result.put("invalid", invalidList);
		return result;
	}

	/**
	 * Checks each id with its own isKindOf call, so one query runs per id; ids keep their input
	 * order within each list.
	 */
	public static Map dataDerivedValidate(final List<String> objectIdList,
			final String type) {
		Map result = new HashMap();
		List<String> validList = new ArrayList<String>();
		List<String> invalidList = new ArrayList<String>();
		Iterator idList = objectIdList.iterator();
		while (idList.hasNext()) {
			String oid = (String) idList.next();
			if ((new SurrogateObject(oid)).isKindOf(type)) {
				validList.add(oid);
			} else {
				invalidList.add(oid);
			}
		}
		result.put("valid", validList);
		result.put("invalid", invalidList);
		return result;
	}

	/**
	 * <p>
	 * For the preliminary or in-process allocations of the same product and
	 * seasonal plan, sets the BMC type of the BMC details connected to the same
	 * material to "No Commit" when their BMC type is still empty.
	 * </p>
	 * 
	 */
	public void applyBMCDetail() {
		// from Detail to BMC Component Line
		final String bmcComponentLineExpr = new ExpressionBuilder()
				.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id()
				.toString();
		// from Detail to assortment
		final String assortmentExpr = new ExpressionBuilder()
				.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();
		new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).to()
				.id();

		// from assortment to seasonal plan
		final ExpressionBuilder seasonalPlanIdExpr = new ExpressionBuilder();
		// Used both as a select on this detail's assortment and as the filter field when searching
		// allocations.
		seasonalPlanIdExpr.from(
				BMCConstants.REL_ASSORTMENT_ALLOCATION_PROJECT_SPACE).to()
				.id();
		// from assortment to Product
		final ExpressionBuilder productIdExpr = new ExpressionBuilder();
		productIdExpr.from(BMCConstants.REL_ASSORTMENT_ALLOCATION).to().id();
		final List<String> productSelectables = new ArrayList<String>();
		productSelectables.add(seasonalPlanIdExpr.toString());
		productSelectables.add(productIdExpr.toString());

		final List<String> bmcDetailSelectList = new ArrayList<String>();
		bmcDetailSelectList.add(bmcComponentLineExpr);
		bmcDetailSelectList.add(assortmentExpr);
		// Gives the material at the end of this detail's component relationship, which is compared
		// against the other details below.
		final Map assortmentBMCDetailData = getData(bmcDetailSelectList);
		final String bmcMaterialId = (String) assortmentBMCDetailData
				.get(bmcComponentLineExpr);
		// The parent assortment supplies the seasonal plan and product for the search.
		final String assortmentId = getData(assortmentExpr);

		// from assortment to seasonal plan and product
		final Map assortmentData = (new SurrogateObject(assortmentId))
				.getData(productSelectables);
		final String seasonalPlanId = (String) assortmentData
				.get(seasonalPlanIdExpr.toString());
		final String prodId = (String) assortmentData
				.get(productIdExpr.toString());

		final FindObject findAll = new FindObject();
		findAll.setType(AAConsts.TYPE_ASSORTMENT_ALLOCATION);

		FilterCondition searchAASProjectSpaceIdFC = new FilterCondition(
				seasonalPlanIdExpr.toString(), ConditionOperator.EQUAL,
				seasonalPlanId);
		FilterCondition searchAAProductIdFC = new FilterCondition(
				productIdExpr.toString(), ConditionOperator.EQUAL, prodId);

		// The two state conditions form their own OR group, flagged composite, and that group is
		// joined with AND, so an allocation must match plan, product and one of the two states.
		FilterCondition searchPreliminaryAndInProcessFC = new FilterCondition(
				new ExpressionBuilder().current().toString(),
				ConditionOperator.EQUAL, AAStates.PRELIMINARY.getState());
		FilterCondition searchInProcessFC = new FilterCondition(
				new ExpressionBuilder().current().toString(),
				ConditionOperator.EQUAL, AAStates.IN_PROCESS.getState());
		FilterCondition searchStateFC = new FilterCondition();
		searchStateFC.addCondition(LogicalOperator.NONE,
				searchPreliminaryAndInProcessFC);
		searchStateFC.addCondition(LogicalOperator.OR, searchInProcessFC);
		searchStateFC.setComposite(true);

		FilterCondition searchAssFC = new FilterCondition();
		searchAssFC.addCondition(LogicalOperator.NONE,
				searchAASProjectSpaceIdFC);
		searchAssFC.addCondition(LogicalOperator.AND, searchAAProductIdFC);
		searchAssFC.addCondition(LogicalOperator.AND, searchStateFC);

		// Only ids are needed from each allocation's details; their data is read in one batch
		// later.
		final List<String> assortmentBMCDetailSelectList = new ArrayList<String>();
		assortmentBMCDetailSelectList.add(DomainObject.SELECT_ID);
		findAll.setWhereCondition(searchAssFC.toString());

		findAll.setSelectableItems(new String[] { DomainObject.SELECT_ID });
		final String bmcTypeExprStr = new ExpressionBuilder()
				.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		// No matching allocation (null result) leaves every detail untouched.
		final List<Map> findAllList = findAll.getSelectableResults();
		if (findAllList != null) {
			for (final Map findAllData : findAllList) {
				final String assortmentId1 = (String) findAllData
						.get(DomainConstants.SELECT_ID);
				final List<Map> relatedObjects = (new AssortmentObject(
						assortmentId1))
						.getAssortmentBMCDetail(
								assortmentBMCDetailSelectList, null, null, null);
				if (relatedObjects != null) {
					final int assortmentBMCDetailCount = relatedObjects.size();
					final String[] bmcDetailIdArray = new String[assortmentBMCDetailCount];
					for (int i = 0; i < assortmentBMCDetailCount; i++) {
						final Map assortmentBMCDetail1 = relatedObjects
								.get(i);
						bmcDetailIdArray[i] = (String) assortmentBMCDetail1
								.get(DomainConstants.SELECT_ID);
					}

					// One batch read per allocation gives id, material and BMC type for all its
					// details.
					final List<Map> bmcDetailsData = (List<Map>) (List) (new ObjectInfoRetriever(
							bmcDetailIdArray)).getData(new String[] {
							DomainObject.SELECT_ID, bmcComponentLineExpr,
							bmcTypeExprStr });
					for (final Map bmcDetailData : bmcDetailsData) {
						final String objId = (String) bmcDetailData
								.get(DomainConstants.SELECT_ID);
						final SurrogateObject assBmcDetail = new SurrogateObject(
								objId);
						final String materialId = (String) bmcDetailData
								.get(bmcComponentLineExpr);
						final String bmcType = (String) bmcDetailData
								.get(bmcTypeExprStr);
						// Only details on the same material change, and only if their BMC type is
						// empty, so a type already set is kept. This detail is among them when its
						// own assortment qualifies.
						if (materialId.equals(bmcMaterialId)) {
							if (bmcType == null || bmcType.length() == 0) {
								assBmcDetail.setAttributeValue(
										BMCConstants.ATTRIBUTE_BMC_TYPE,
										"No Commit");
							}
						}
					}
				}
			}
		}
	}

	/**
	 * The work runs in SuperDataDismissAlert.doAction through the super-user operation's execute.
	 */
	public void dismissAlert() {
		AbstractSuperUserOperation action = new SuperDataDismissAlert(this);
		((ImpersonateRunner) action).execute();
	}

	/**
	 * An inner class, so doAction can call the enclosing detail's methods through
	 * AssortmentBMCDetail.this; dismissAlert passes that same detail as assortmentBMCObj.
	 */
	class SuperDataDismissAlert extends AbstractSuperUserOperation {

		AssortmentBMCDetail assortmentBMCObj = null;

		public SuperDataDismissAlert(AssortmentBMCDetail assortmentBMCObj) {
			this.assortmentBMCObj = assortmentBMCObj;
		}

		/**
		 * By change type: "Removed" with no BMC created deletes the detail and its links;
		 * "Removed" with a BMC keeps it, flags it as a removed item and clears the change type;
		 * any other non-empty type is just cleared; empty does nothing. For assortment orders,
		 * timestamps are refreshed afterward. Always returns null.
		 */
		public Object doAction() {
			if (null != assortmentBMCObj) {
				final String changeTypeExprStr = new ExpressionBuilder()
						.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
				final String assortmentOrderCheckExprStr = new ExpressionBuilder()
						.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from()
						.kindof(AOConsts.TYPE_ASSORTMENT_ORDER);
				final String assortmentIdExprStr = new ExpressionBuilder()
						.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id()
						.toString();
				final String assortmentSubProductAssortmentIdExprStr = new ExpressionBuilder()
						.to(
								AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL)
						.from().id().toString();
				// Change type, the order check, the parent id and the sub-product parent id come
				// from one GetSuperData read.
				Map assortmentBMCObjData = assortmentBMCObj.getAssortmentData(
						changeTypeExprStr, assortmentOrderCheckExprStr,
						assortmentIdExprStr,
						assortmentSubProductAssortmentIdExprStr);

				String changeType = (String) assortmentBMCObjData
						.get(changeTypeExprStr);
				boolean hasBeenRemoved = false;
				boolean hasBeenUpdated = false;
				if (changeType.equals("Removed")) {
					boolean hasBeenCreateBMC = AssortmentBMCDetail.this
							.hasBeenCreateBMC();

					// Without a BMC the removed detail is deleted
					if (!hasBeenCreateBMC) {
						try {
							// The flag is set before deletion, so if deletion throws, the order
							// steps below still treat the detail as removed and skip the timestamp
							// and sync.
							hasBeenRemoved = true;
							AssortmentBMCDetail.this
									.deleteObjectConnectToRemovedBMCDetail();
							// Linked objects go first, since deleteObjectConnectToRemovedBMCDetail
							// reads them through this detail.
							assortmentBMCObj.delete();
						} catch (final RuntimeException e) {
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(),
									e);
						} catch (final Exception e) {
							LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(),
									e);
						}
					} else {
						// The removed-item flag set here is what cancel() later checks.
						hasBeenUpdated = true;
						assortmentBMCObj.setAttributeValue(
								BMCConsts.ATTR_REMOVED_ITEM, "True");
						assortmentBMCObj
								.setAttributeValue(
										BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE,
										"");
						new DeleteAsstTnAMateialDetailForDismissAlert(
								assortmentBMCObj).execute();
					}
				} else if (changeType.length() > 0) {
					hasBeenUpdated = true;
					assortmentBMCObj
							.setAttributeValue(
									BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE,
									"");
				}

				// parseBoolean accepts any case of "true", so "TRUE" counts as an assortment
				// order.
				boolean isAssortmentOrder = Boolean
						.parseBoolean((String) assortmentBMCObjData
								.get(assortmentOrderCheckExprStr));
				if (isAssortmentOrder) {
					String formatDate = new MatrixDateFormat()
							.formatCurrentTime();
					// A deleted detail gets no timestamp; a kept one gets it only if it was
					// changed.
					if (!hasBeenRemoved && hasBeenUpdated) {
						assortmentBMCObj
								.setAttributeValue(
										BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP,
										formatDate);
					}
					// refresh timestamp of the BOM holder
					final String selectOrderRefreshTimeStamp = new ExpressionBuilder()
							.from(AAConstants.REL_BOM_HOLDER).to()
							.attribute(BMCConstants.ATTRIBUTE_REFRESH_TIMESTAMP);

					String assortmentOrderId = (String) assortmentBMCObjData
							.get(assortmentIdExprStr);
					SurrogateObject surrogateObj = new SurrogateObject(
							assortmentOrderId);

					List<String> selectList = new ArrayList<String>();
					selectList.add(DomainConstants.SELECT_ID);
					FilterCondition fc = new FilterCondition(
							changeTypeExprStr, ConditionOperator.NOT_EQUAL,
							"");

					// Counts the order's details that still have a change type. At zero, every
					// alert is dismissed and the order's BOM refresh timestamp is copied from its
					// BOM holder; for example, if this was the last of three changed details, the
					// count becomes 0 and the copy happens.
					int count = surrogateObj.getRelatedObjects(
							BMCConsts.REL_ASSORTMENT_BMC_DETAIL,
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
							1, selectList, null, fc.toString(), "", "", "", null)
							.size();
					if (count == 0) {
						String updatedRefreshTimeStamp = surrogateObj
								.getData(selectOrderRefreshTimeStamp);
						surrogateObj
								.setAttributeValue(
										AOConstants.ATTR_BOM_REFRESH_TIMESTAMP,
										updatedRefreshTimeStamp);
					}

					// assortment from sub assortment
					String subProductAssortmentId = (String) assortmentBMCObjData
							.get(assortmentSubProductAssortmentIdExprStr);
					if (subProductAssortmentId != null
							&& subProductAssortmentId.length() > 0) {
						AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(
								subProductAssortmentId);
						if (assortmentSubProduct.getAssortmentBMCDetail(
								selectList, null, fc.toString()).size() == 0) {
							String updatedRefreshTimeStamp = assortmentSubProduct
									.getData(selectOrderRefreshTimeStamp);
							assortmentSubProduct
									.setAttributeValue(
											AOConstants.ATTR_BOM_REFRESH_TIMESTAMP,
											updatedRefreshTimeStamp);
						}
					}
					// Sync runs only while the detail still exists.
					if (!hasBeenRemoved) {
						new SyncAsstTnAMateialDetailChangeType(assortmentBMCObj)
								.execute();
					}
				}
			}
			return null;
		}

	}

	/**
	 * True when the detail is itself connected to a BMC assortment line. Otherwise the parent type
	 * decides: for an allocation, any detail reached over the clone relationship that is on such a
	 * line; for an order, whether the detail two clone hops back is on one. Any other parent type
	 * gives false.
	 */
	public boolean hasBeenCreateBMC() {
		boolean hasBeenCreateBMC = false;
		final String relBmcMaterialExprStr = new ExpressionBuilder().to(
				BMCConstants.REL_BMC_ASSORTMENT_LINE).toString();
		final String allocationPolicy = (new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().type()).toString()
				+ ".derived";
		final String subProductPolicy = (new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL).from()
				.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().type())
				.toString()
				+ ".derived";
		final String changeTypeExpr = new ExpressionBuilder()
				.attribute(BMCConstants.ATTRIBUTE_COMPONENT_CHANGE_TYPE);
		final String cloneExprStr = new ExpressionBuilder().from(
				AAConstants.REL_ASSORTMENT_BMC_CLONE).to().id().toString();
		// from assortment order to order BMC detail to order BMC line.
		final String orderBMCLineExprStr = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
				.to(AAConstants.REL_ASSORTMENT_BMC_CLONE).from()
				.to(BMCConstants.REL_BMC_ASSORTMENT_LINE).toString();
		final List<String> bmcLineSelectList = new ArrayList<String>();
		bmcLineSelectList.add(DomainObject.SELECT_ID);
		final FilterCondition fc = new FilterCondition(relBmcMaterialExprStr,
				ConditionOperator.EQUAL, "True");

		// Read through GetSuperData so the values come back regardless of the current user's
		// access to the related objects.
		Map assortmentBMCDetailData = getSuperData(this,
				relBmcMaterialExprStr, allocationPolicy, subProductPolicy,
				changeTypeExpr, cloneExprStr, orderBMCLineExprStr);
		// already connected to a BMC assortment line
		if (Boolean.parseBoolean((String) assortmentBMCDetailData
				.get(relBmcMaterialExprStr))) {
			hasBeenCreateBMC = true;
		}
		if (!hasBeenCreateBMC) {
			String assortmentType = (String) assortmentBMCDetailData
					.get(allocationPolicy);
			// Falls back to the type of the sub-product's parent when the detail has no direct
			// parent.
			if (assortmentType == null) {
				assortmentType = (String) assortmentBMCDetailData
						.get(subProductPolicy);
			}
			if (assortmentType.equals(AAConsts.TYPE_ASSORTMENT_ALLOCATION)) {
				// from assortment allocation to clone object and to BMC
				// detail
				if (assortmentBMCDetailData.containsKey(cloneExprStr)) {
					final String cloneId = (String) assortmentBMCDetailData
							.get(cloneExprStr);
					// fc keeps only clone details that are connected to an assortment line, so any
					// hit means a BMC exists.
					final List cloneBomDetails = new SuperDataGetRelatedObj(
							cloneId, AAConstants.REL_ASSORTMENT_BMC_CLONE,
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, false, true,
							1, bmcLineSelectList, null, fc.toString(), "", null,
							null, null).execute();
					hasBeenCreateBMC = cloneBomDetails.size() > 0;
				}
			} else if (assortmentType.equals(AOConsts.TYPE_ASSORTMENT_ORDER)) {
				if (assortmentBMCDetailData.containsKey(orderBMCLineExprStr)) {
					hasBeenCreateBMC = Boolean
							.parseBoolean((String) assortmentBMCDetailData
									.get(orderBMCLineExprStr));
				}
			}
		}
		return hasBeenCreateBMC;
	}

	
	/**
	 * Packs the varargs expressions into a list and reads them all in one GetSuperData call for
	 * the given object.
	 */
	@SuppressWarnings("unchecked")
	private Map<String, String> getSuperData(final SurrogateObject assortmentBMCDetail,
			final String... expr) {
		final List<String> listSelect = new ArrayList<String>();
		for (String e : expr) {
			listSelect.add(e);
		}
		return (new GetSuperData(assortmentBMCDetail,
				listSelect)).execute();
	}

	/**
	 * Only a detail flagged as a removed item is cancelled. The policy is changed before the state
	 * so the cancel state is set within the cancelled policy; an unflagged or missing value leaves
	 * the detail as it is.
	 */
	public void cancel() {
		String removeItem = this.getAttributeValue(BMCConsts.ATTR_REMOVED_ITEM);
		if (removeItem != null && Boolean.parseBoolean(removeItem)) {
			this
					.setPolicy(BMCConsts.POLICY_CANCELLED_ASSORTMENT_BMC_DETAIL);
			this.setState(BMCStates.CANCEL.getState());
		}
	}

	/**
	 * Disconnects the detail from its component relationship, then deletes the component attribute
	 * group object and the related TnA material detail. If the detail has no component link,
	 * nothing is disconnected or deleted.
	 */
	public void deleteObjectConnectToRemovedBMCDetail() {
		// from BMC detail to component
		final String bmcComponentIdExprStr = new ExpressionBuilder().from(
				BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();
		// from component to component attribute group
		final String componentAttributeGroupIdExprStr = new ExpressionBuilder()
				.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
				.frommid(AAConstants.REL_COMPONENT_ATTRIBUTE_GROUP).to().id()
				.toString();

		final List<String> selectList = new ArrayList<String>();
		selectList.add(bmcComponentIdExprStr);
		selectList.add(componentAttributeGroupIdExprStr);

		// Both ids are read before the disconnect, because the attribute group is reached through
		// the link being removed.
		final Map assortmentBMCDetailData = getData(selectList);
		final String bmcComponentLineRelId = (String) assortmentBMCDetailData
				.get(bmcComponentIdExprStr);
		final String componentAttributeGroupId = (String) assortmentBMCDetailData
				.get(componentAttributeGroupIdExprStr);
		final List<String> needDeleteObjIdList = new ArrayList<String>();
		try {
			if (bmcComponentLineRelId != null) {
				DomainRelationship.disconnect(RunningState.getContext(),
						bmcComponentLineRelId);
				if (componentAttributeGroupId != null) {
					needDeleteObjIdList.add(componentAttributeGroupId);
				}
				try {
					// Triggers are off only around the deletes, and the finally block turns them
					// back on even when a delete fails.
					MqlHelper.triggerOff();
					final String[] needDeleteObjIdArray = needDeleteObjIdList
							.toArray(new String[needDeleteObjIdList.size()]);
					SurrogateObject.deleteObjects(needDeleteObjIdArray);
					new DeleteAsstTnAMateialDetailForDismissAlert(this)
							.execute();
				} finally {
					MqlHelper.triggerOn();
				}
			}

		} catch (final FrameworkException frameworkException) {
			new com.calnera.apps.app.core.FrameworkException(
					frameworkException);
		}
	}

	/**
	 * Get color print finish for assortment BOM display.
	 * 
	 * @return a string of color print finish for assortment BOM display
	 */
	public String getColorPrintFinishForAssortmentBOMDisplay() {
		String colorPrintFinishForAssortmentBOMDisplay = "";

		String otherAttributeExpr = new ExpressionBuilder().attribute(
				AAConstants.ATTR_OTHER).toString();
		// Without a component link the display text is "".
		final String bmcComponentId = getData(SELECT_COMPONENT_EXPR);
		if (bmcComponentId == null) {
			return "";
		}
		final SurrogateObject bmcComponent = new SurrogateObject(
				bmcComponentId);
		final List<String> listSelect = new ArrayList<String>();
		listSelect.add(DomainConstants.SELECT_ID);
		listSelect.add(otherAttributeExpr);
		// Reads the selected choice linked to the component relationship, with its id and "Other"
		// flag.
		final Map selectedChoiceData = bmcComponent.getRelatedObject(
				AAConstants.REL_SELECTED_CHOICE, true, listSelect, null);
		if (selectedChoiceData != null) {
			// When "Other" is set, the text is the ATTR_OTHER constant itself, and no colors or
			// prints are read.
			if (Boolean.parseBoolean((String) selectedChoiceData
					.get(otherAttributeExpr))) {
				colorPrintFinishForAssortmentBOMDisplay = AAConstants.ATTR_OTHER;
			} else {
				String selectedChoiceId = (String) selectedChoiceData
						.get(DomainConstants.SELECT_ID);
				SurrogateObject selectedChoice = new SurrogateObject(
						selectedChoiceId);

				Map selectedChoiceAttrs = selectedChoice
						.getAttributeValues(new String[] {
								AAConstants.ATTR_TRIM_FINISH,
								BMMConstants.ATTR_ARTICLE_NUMBER });
				// The trim-finish text is built from the choice's finish and article number and
				// always goes last in the result.
				String trimFinishDisplayStr = GetCCAColorPrintFinish
						.getTrimFinishDisplayFormat((String) selectedChoiceAttrs
								.get(AAConstants.ATTR_TRIM_FINISH),
								(String) selectedChoiceAttrs
										.get(BMMConstants.ATTR_ARTICLE_NUMBER));

				String typesStr = BMCConstants.TYPE_COLOR + ","
						+ BMCConstants.TYPE_PRINT;
				List<String> selects = new ArrayList<String>();
				selects.add(DomainConstants.SELECT_NAME);
				List colorPrintFinishList = selectedChoice.getRelatedObjects(
						AAConstants.REL_PRECISE_CHOICE, typesStr, false, true,
						1, selects, null, "", "", "", "", null);
				// Color and print names are each followed by "/", then the trim-finish text is
				// appended, and a trailing "/" is dropped. Example: names Red and Navy with finish
				// text "F1" give "Red/Navy/F1"; with an empty finish text, "Red/Navy/" becomes
				// "Red/Navy".
				StringBuilder sb = new StringBuilder();
				if (colorPrintFinishList != null) {
					for (final Iterator itr = colorPrintFinishList.iterator(); itr
							.hasNext();) {
						final Map colorPrintFinishData = (Map) itr.next();
						String name = (String) colorPrintFinishData
								.get(DomainConstants.SELECT_NAME);

						sb.append(name);
						sb.append("/");
					}
					sb.append(trimFinishDisplayStr);
					int position = sb.lastIndexOf("/");
					if (sb.length() > 0 && position == sb.length() - 1) {
						sb = sb.deleteCharAt(position);
					}
				} else {
					sb.append(trimFinishDisplayStr);
				}
				colorPrintFinishForAssortmentBOMDisplay = sb
						.toString();
			}
		}
		return colorPrintFinishForAssortmentBOMDisplay;
	}

	/**
	 * Sums each size's allocated quantity as the allocated total and each size's quantity times
	 * its material size as the demand, then divides demand by the total for the quantity per unit.
	 * Example: S 10 at 1.5 and M 20 at 2 give allocated 30, demand 55 and per unit 55/30, then
	 * rounded. Every row's quantity must be a numeric string, or the BigDecimal constructor
	 * throws.
	 */
	public Map<String, String> calculateTotalQtyForAssormentQtyBySize(
			List<Map> qtyBySizeList, Map<String, String> materialSizeList,
			String qtyBySizeName) {

		final MathContext mathContext = MathHelper.getContext();

		BigDecimal totalSize = BigDecimal.ZERO;
		BigDecimal totalUsage = BigDecimal.ZERO;
		if (qtyBySizeList != null) {
			for (Map qtyBySzieData : qtyBySizeList) {
				String name = (String) qtyBySzieData
						.get(DomainConstants.SELECT_NAME);
				String quantityBySize = (String) qtyBySzieData
						.get(qtyBySizeName);
				BigDecimal bigDecimalQtyBySize = new BigDecimal(quantityBySize);
				totalSize = totalSize.add(bigDecimalQtyBySize);

				// A size with no material size counts as 0, adding to the allocated total but not
				// to demand.
				String materialSize = materialSizeList.get(name);
				if (materialSize == null || materialSize.length() == 0) {
					materialSize = "0";
				}
				BigDecimal bigDecimalMaterialSize = new BigDecimal(materialSize);
				BigDecimal totalUsageByName = MathHelper.multiply(mathContext,
						bigDecimalQtyBySize, bigDecimalMaterialSize);
				totalUsage = MathHelper.sum(mathContext, totalUsage,
						totalUsageByName);

			}
		}

		String strDemand = totalUsage.toPlainString();

		String strAllocatedQty = totalSize.toPlainString();

		BigDecimal quantityPerUnit = BigDecimal.ZERO;
		// Zero demand skips the division and keeps the per-unit value at 0.
		if (totalUsage.compareTo(BigDecimal.ZERO) != 0) {

			quantityPerUnit = MathHelper.divide(mathContext, totalUsage,
					totalSize);

		}
		// Rounded by MathHelper using the given property key.
		quantityPerUnit = MathHelper.round(
				"emxSourcingAccelerator.BMM", quantityPerUnit);
		String strQuantityPerUnit = quantityPerUnit.toPlainString();

		Map result = new HashMap();

		result.put(BMMConsts.ATTR_ALLOCATED_QTY, strAllocatedQty);
		result.put(BMMConsts.ATTR_MATERIAL_QUANTITY, strQuantityPerUnit);

		result.put(BMMConsts.ATTR_DEMAND, strDemand);

		return result;
	}

	/**
	 * Gives this detail the current state of another detail. A cancelled source moves this detail
	 * to the cancel policy; any other state is set within this detail's default policy. Matching
	 * states do nothing, and triggers are off during the change and switched back on in the
	 * finally block.
	 */
	public void bringStateFromSpecialBMCDetail(String originalBMCDetailId) {
		AssortmentBMCDetail specialAssBMCDetail = new AssortmentBMCDetail(originalBMCDetailId);
		String specialBMCDetailOriginalState = specialAssBMCDetail
				.getData(DomainConstants.SELECT_CURRENT);
		String thisBMCDetailCurrentState = this
				.getData(DomainConstants.SELECT_CURRENT);
		if (!specialBMCDetailOriginalState.equals(thisBMCDetailCurrentState)) {
			try {
				MqlHelper.triggerOff();
				if (specialBMCDetailOriginalState
						.equals(BMCStates.CANCEL
								.getState())) {
					this.setPolicy(BMCStates.CANCEL
							.getPolicy());
					this.setState(BMCStates.CANCEL
							.getState());
				} else {
					String policyName = this
							.getDefaultPolicyName();
					this.setPolicy(policyName);
					this.setState(specialBMCDetailOriginalState);
				}
			} finally {
				MqlHelper.triggerOn();
			}
		}
	}

	/**
	 * Reads the given selects for this detail through GetSuperData.
	 */
	public Map<String, String> getAssortmentData(List<String> selectList) {
		final SurrogateObject assortmentBMCDetail = new SurrogateObject(
				this.getObjectId());
		return (new GetSuperData(assortmentBMCDetail,
				selectList)).execute();
	}

	/**
	 * The first expression is a separate parameter, so at least one select is always passed.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getAssortmentData(String firstSelectExpression,
			String... expr) {
		final SurrogateObject assortmentBMCDetail = new SurrogateObject(
				this.getObjectId());
		final List<String> listSelect = new ArrayList<String>();
		listSelect.add(firstSelectExpression);
		for (String e : expr) {
			listSelect.add(e);
		}
		return (new GetSuperData(assortmentBMCDetail,
				listSelect)).execute();
	}

	/**
	 * Returns the first BMC assortment line, related on the from side, whose revision is the last
	 * one and whose color-level owner is not cancelled. Returns null when none matches; with
	 * several matches only the first row returned is used.
	 */
	@Override
	public Map getBMCAssortmentLine(List<String> selectList,
			List<String> selectRelStmts) {

		String currentExpr = new ExpressionBuilder().to(
				BMMConsts.REL_BMC_DEMAND_LINE).from().to(
				BMMConsts.REL_BMC_COLOR_LEVEL).from().current().toString();
		FilterCondition currentCondition = new FilterCondition(currentExpr,
				ConditionOperator.NOT_EQUAL, BMMStates.CANCELLED.getState());
		FilterCondition revisionIsLastCondition = new FilterCondition(
				DomainConstants.SELECT_REVISION, ConditionOperator.EQUAL,
				"last");
		FilterCondition andBMCBMCAssortmentLineCondition = new FilterCondition();
		andBMCBMCAssortmentLineCondition.addCondition(LogicalOperator.NONE,
				revisionIsLastCondition);
		andBMCBMCAssortmentLineCondition.addCondition(LogicalOperator.AND,
				currentCondition);

		List<Map> relatedResponse = getRelatedObjects(
				BMCConsts.REL_BMC_ASSORTMENT_LINE,
				BMMConsts.TYPE_BMC_ASSORTMENT_LINE, true, false, 1, selectList,
				selectRelStmts, andBMCBMCAssortmentLineCondition.toString(),
				"", "", "", null);
		if (relatedResponse != null && relatedResponse.size() > 0) {
			return relatedResponse.get(0);
		}
		return null;
	}

	/**
	 * Size-sensitive details return the quantity-by-size value from the component relationship.
	 * Otherwise, with a production cost connected, the cost quantity is converted into the
	 * material's unit; without one, an Early Commit detail returns the estimate reached through
	 * the clone chain. In all other cases the result is "".
	 */
	public String getMaterialSupplierQty() {
		String qty = "";
		String id = this.getObjectId();
		IsSizeSensitive isSizeSensitive = new IsSizeSensitive(id);
		boolean isBySize = isSizeSensitive.isSizeSensitive();

		if (isBySize) {
			qty = this.getData(SELECT_PRODUCT_BOM_QTY_BY_SIZE);
		} else {
			Map qtydata = getAssortmentData(SELECT_ASSORTMNET_ORDER_SUC);
			String sucOID = (String) qtydata.get(SELECT_ASSORTMNET_ORDER_SUC);
			if (sucOID != null && sucOID.length() > 0) {
				// Get data for BMC details.
				final String quantityExprStr = new ExpressionBuilder().
						attribute(AAConstants.ATTR_QUANTITY);
				final String qtyUOMExprStr = new ExpressionBuilder().
						attribute(SUCConstants.ATTR_QTY_UOM);

				List<String> reqSelectList = new ArrayList<String>();
				reqSelectList.add(quantityExprStr);
				reqSelectList.add(qtyUOMExprStr);

				GetSUCDataForOrderBMCDetail cmd = new GetSUCDataForOrderBMCDetail(id);
				Map sucAttributeData = cmd.getValue(reqSelectList);

				qty = (String) sucAttributeData.get(quantityExprStr);

				String qtyUOM = (String) sucAttributeData.get(qtyUOMExprStr);

				Map resultMap = this.getAssortmentData(SELECT_MATERIAL_ID,
						SELECT_MATERIAL_TYPE, SELECT_MATERIAL_ATTR_UOM);
				String materialUOM = (String) resultMap
						.get(SELECT_MATERIAL_ATTR_UOM);
				// Converts only when the material unit is known and differs from the cost's unit;
				// a missing cost unit counts as different.
				if(materialUOM != null && !materialUOM.equals(qtyUOM)) {

					String strTypeName = (String) resultMap.get(SELECT_MATERIAL_TYPE);

					// Only an exact trim type picks the trim dimension; every other type uses the
					// general material dimension.
					String strUOMDimensionName = strTypeName.equals(SUCConstants.TYPE_TRIM)?
							MaterialConstants.DIMENSION_TRIM_UOM: MaterialConstants.DIMENSION_MATERIAL_UOM;

					try{
						if(qty != null){
							BigDecimal conversionRate = UtilHelper.getDimensionConversionRate(
									RunningState.getContext(), strUOMDimensionName, materialUOM, qtyUOM);
							// The result is rate times quantity, for example rate 2 and quantity
							// "3" give "6".
							qty = conversionRate.multiply(new BigDecimal(qty)).toPlainString();
						}
					} catch(Exception ex){
						LogUtil.error(AOConstants.PACKAGE_NAME, ex.toString(), ex);
					}
				}

			} else {
				if ("Early Commit".equals(this
						.getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE))) {
					qty = this.getAssortmentData(SELECT_MATERIAL_QTY_EST, "")
							.get(SELECT_MATERIAL_QTY_EST);
				}
			}
		}
		return qty;
	}

	/**
	 * The factory's receiving port for this detail's ship mode, or "" if none is found.
	 */
	public void setMaterialReceivingPort() {
		this.setAttributeValue(BMCConsts.ATTR_MATERIAL_RECEIVING_PORT,
				this.getFactoryMaterialReceivingPort());
	}

	/**
	 * The responsible supplier's lading port for this detail's ship mode, or "" if none is found.
	 */
	public void setMaterialLadingPort() {
		this.setAttributeValue(BMCConsts.ATTR_MATERIAL_LADING_PORT, this
				.getSupplierMaterialLadingPort());

	}

	/**
	 * The factory is reached from the detail's parent over the FG facility link; without one the
	 * port is "".
	 */
	private String getFactoryMaterialReceivingPort() {
		final String factoryExpr = new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().from(
				AOConsts.REL_FG_FACILITY).to().id().toString();
		String factoryId = this.getData(factoryExpr);
		String receivingPort = "";
		if (factoryId != null && factoryId.length() > 0) {
			receivingPort = this.getSupplierFactoryShippingInfoTradePoint(
					new SurrogateObject(factoryId),
					"Receiving Port");
		}
		return receivingPort;
	}

	/**
	 * The supplier is the object holding manufacturing responsibility for this detail; without one
	 * the port is "".
	 */
	private String getSupplierMaterialLadingPort() {
		final String supplierIdExpr = new ExpressionBuilder().to(
				BMCConsts.REL_MANUFACTURING_RESPONSIBILITY).from().id()
				.toString();
		String supplierId = this.getData(supplierIdExpr);
		String ladingPort = "";
		if (supplierId != null && supplierId.length() > 0) {
			ladingPort = this.getSupplierFactoryShippingInfoTradePoint(
					new SurrogateObject(supplierId),
					"Lading Port");
		}
		return ladingPort;
	}

	/**
	 * Finds the shipping-information objects of the given supplier or factory whose
	 * receiving/lading attribute equals receiveOrLading and whose ship mode equals this detail's.
	 * Returns the trade point of the first result row, or "" when there are none.
	 */
	private String getSupplierFactoryShippingInfoTradePoint(
			SurrogateObject supplier, String receiveOrLading) {
		String receiveOrLadingExpr = new ExpressionBuilder()
				.attribute(AOConstants.ATTR_RECEIVING_LADING);
		String tradeType = new ExpressionBuilder()
				.attribute(AOConsts.ATTR_TRADE_POINT);
		FilterCondition shippingFilter = new FilterCondition(
				receiveOrLadingExpr, ConditionOperator.EQUAL, receiveOrLading);
		String shipModeExpr = new ExpressionBuilder()
		.attribute(BMCConsts.ATTR_SHIP_MODE);
		String shipModeValue = this.getAttributeValue(BMCConsts.ATTR_SHIP_MODE);
		FilterCondition shipModeFilter = new FilterCondition(shipModeExpr,
				ConditionOperator.EQUAL, shipModeValue);
		shippingFilter.addCondition(LogicalOperator.AND, shipModeFilter);
		List<String> selects = new ArrayList<String>();
		selects.add(DomainConstants.SELECT_ID);
		selects.add(tradeType);
		List<Map> result = supplier.getRelatedObjects(
				AOConstants.REL_FACTORY_SHIPPING_INFORMATION,
				SupplierConstants.TYPE_FACTORY_SHIPPING_INFO, true, true, 1,
				selects, null, shippingFilter.toString(), "", "", "", null);
		String tradePoint = "";
		if (result.size() > 0) {
			tradePoint = result.get(0).get(tradeType).toString();
		}
		return tradePoint;
	}

	/**
	 * Reads the material color's bulk lead time and production dyeing lead time, rounds both to
	 * whole numbers and writes them with the given values in one setAttributeValues call. A
	 * non-empty map passed in is itself updated with the two entries; null or empty values start a
	 * new map.
	 */
	public void setLeadTime(final Map<String, String> values) {
		/**
		 * Round the lead time and production dyeing lead time
		 */
		final String strLeadTimeBulkExpr = new ExpressionBuilder()
				.attribute(FabricConstants.ATTR_LEAD_TIME_BULK);
		final String strProductionDyeingLeadTimeExpr = new ExpressionBuilder()
				.attribute(FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME);
		List<String> slMaterialDataSelectList = new ArrayList<String>();
		slMaterialDataSelectList.add(strLeadTimeBulkExpr);
		slMaterialDataSelectList.add(strProductionDyeingLeadTimeExpr);
		GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime command = new GetMaterialColorBulkLeadTimeAndProductionDyingLeadTime(
				this.getObjectId());
		Map materialDataMap = command.getValue(slMaterialDataSelectList);
		String strCurrentLeadTime = (String) materialDataMap
				.get(strLeadTimeBulkExpr);
		String strProductionDyeingLeadTime = (String) materialDataMap
				.get(strProductionDyeingLeadTimeExpr);

		Map finalValuesMap = null;
		if (values != null && values.size() > 0) {
			finalValuesMap = values;
		} else {
			finalValuesMap = new HashMap();
		}

		finalValuesMap.put(FabricConstants.ATTR_LEAD_TIME_BULK,
				roundNumeric(strCurrentLeadTime));
		finalValuesMap.put(FabricConstants.ATTR_PRODUCTION_DYING_LEAD_TIME,
				roundNumeric(strProductionDyeingLeadTime));

		this.setAttributeValues(finalValuesMap);
	}

	/**
	 * Math.round rounds halves upward, so "12.5" gives "13" and "-2.5" gives "-2"; null or empty
	 * gives "0", and non-numeric text throws NumberFormatException.
	 */
	private String roundNumeric(String inputNumber) {
		String result = "0";
		if (inputNumber != null && inputNumber.length() > 0) {
			long roundedLongVal = Math.round(Double.valueOf(inputNumber)
					.doubleValue());
			result = String.valueOf(roundedLongVal);
		}
		return result;
	}

	/**
	 * True when the material at the end of the component relationship is a kind of trim; the UOM
	 * conversion uses this to pick its dimension.
	 */
	public boolean isConnectMaterialTrim() {
		final String materialIdExpr = new ExpressionBuilder().from(
				BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to().id()
				.toString();
		final String materialId = this.getData(materialIdExpr);
		final SurrogateObject material = new SurrogateObject(materialId);
		return material.isKindOf(BMMConstants.TYPE_TRIM);
	}

	/**
	 * Each kindof check starts a new ExpressionBuilder from the shared path, and both values come
	 * back in one read; either being "true" gives true.
	 */
	public boolean isConnectedFabricTrim() {
		ExpressionBuilder builder = new ExpressionBuilder().from(
				BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().to();
		final String isFabricObject = new ExpressionBuilder(builder)
				.kindof(FabricConstants.TYPE_FABRIC);
		final String isTrimObject = new ExpressionBuilder(builder)
				.kindof(TrimConstants.TYPE_TRIM);
		List<String> slMaterialDataSelectList = new ArrayList<String>();
		slMaterialDataSelectList.add(isFabricObject);
		slMaterialDataSelectList.add(isTrimObject);
		Map materialDataMap = this.getData(slMaterialDataSelectList);
		return (Boolean.parseBoolean((String) materialDataMap
				.get(isFabricObject)) || Boolean.parseBoolean((String) materialDataMap
				.get(isTrimObject)));
	}

	/**
	 * Only the two commit types allow BMC generation; "No Commit" or an empty type do not.
	 */
	public boolean allowGenerateBMC() {
		String currentBmcType = this
				.getAttributeValue(BMCConstants.ATTRIBUTE_BMC_TYPE);
		return "Early Commit".equals(currentBmcType)
				|| "Regular Commit".equals(currentBmcType);
	}

	/**
	 * Builds the parent assortment of this detail; with no parent found, the id passed is "".
	 */
	public AssortmentObject getAssortmentObject() {
		String allocationExpr = new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().id().toString();
		List<String> bomDetailSelect = new ArrayList<String>();
		bomDetailSelect.add(allocationExpr);
		Map detailData = this.getData(bomDetailSelect);
		String allocationId = "";
		if (detailData != null && detailData.size() > 0) {
			allocationId = (String) detailData.get(allocationExpr);
		}

		return new AssortmentObject(allocationId);
	}

	/**
	 * Size-sensitive details are left unchanged. For the others, the quantity becomes the estimate
	 * from the assortment's planned cost, or is cleared when the assortment has none.
	 */
	public void setMaterialQtyEst() {
		String estSUCExpr = new ExpressionBuilder().from(
				AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST).to().id().toString();
		AssortmentObject assortmentObject = this.getAssortmentObject();
		String estSucId = assortmentObject.getData(estSUCExpr);
		boolean hasEstSUC = (estSucId != null && estSucId.length() > 0);
		boolean isBySize = new IsSizeSensitive(this.getObjectId())
				.isSizeSensitive();
		if (!isBySize && hasEstSUC) {
			this.setAttributeValue(BMCConsts.ATTR_QUANTITY, this
					.getMaterialQtyEst(estSucId));
		} else if (!isBySize && !hasEstSUC) {
			this.setAttributeValue(BMCConsts.ATTR_QUANTITY,
					"");
		}
	}

	/**
	 * Uses the cost id passed in, or else the planned cost of the detail's parent. A non-zero
	 * quantity is converted into the material's unit. An empty or zero quantity is returned as
	 * read, and compareTo treats "0.00" as zero.
	 */
	public String getMaterialQtyEst(String sucId) {
		String materialQty = "";
		String materialUOM = "";
		String estSucId = "";
		if (sucId != null && sucId.length() > 0) {
			estSucId = sucId;
		} else {
			final String estSUCOfAssortmentBMCDetailExprStr = new ExpressionBuilder()
					.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
					.from()
					.from(AAConsts.REL_PLANNED_SUPPLIER_UNIT_COST)
					.to()
					.id()
					.toString();
			estSucId = this
					.getData(estSUCOfAssortmentBMCDetailExprStr);
		}
		final String sucQuantityExprStr = new ExpressionBuilder()
				.attribute(BMCConsts.ATTR_QUANTITY);
		final String sucQuantityUOMExprStr = new ExpressionBuilder()
				.attribute(SUCConstants.ATTR_QTY_UOM);

		final List<String> sucAttrSelectList = new ArrayList<String>();
		sucAttrSelectList.add(sucQuantityExprStr);
		sucAttrSelectList.add(sucQuantityUOMExprStr);

		GetSUCDataForAllocationBMCDetail cmd = new GetSUCDataForAllocationBMCDetail(
				this.getObjectId());
		cmd.setSucId(estSucId);
		Map sucAttributeData = cmd.getValue(sucAttrSelectList);

		String sucQuantity = (String) sucAttributeData.get(sucQuantityExprStr);
		String sucQuantityUOM = (String) sucAttributeData
				.get(sucQuantityUOMExprStr);
		materialUOM = this.getData(SELECT_MATERIAL_ATTR_UOM);

		boolean isSucQuantityValid = (sucQuantity != null
				&& sucQuantity.length() > 0 && (new BigDecimal(sucQuantity))
				.compareTo(BigDecimal.ZERO) != 0);
		if (isSucQuantityValid) {
			materialQty = this.convertSUCMaterialCostQuantityByUOM(sucQuantity,
					sucQuantityUOM, materialUOM);
		} else {
			materialQty = sucQuantity;
		}
		return materialQty;
	}

	/**
	 * Returns the quantity unchanged when the material unit is missing or equals the cost's unit,
	 * or when the conversion fails, which is logged; otherwise multiplies by the rate for the trim
	 * or general dimension.
	 */
	private String convertSUCMaterialCostQuantityByUOM(String sucQuantity,
			String sucQuantityUOM, String materialUOM) {
		String result = sucQuantity;
		if (materialUOM != null && !materialUOM.equals(sucQuantityUOM)) {
			final String uomDimensionName = this.isConnectMaterialTrim() ? MaterialConstants.DIMENSION_TRIM_UOM
					: MaterialConstants.DIMENSION_MATERIAL_UOM;
			try {
				final BigDecimal conversionRate = UtilHelper
						.getDimensionConversionRate(RunningState.getContext(),
								uomDimensionName, materialUOM, sucQuantityUOM);
				result = conversionRate.multiply(new BigDecimal(result))
						.toPlainString();
			} catch (final Exception ex) {
				LogUtil.error(AOConstants.PACKAGE_NAME, ex.toString(), ex);
			}
		}
		return result;
	}

	/**
	 * Returns the quantity-by-size attribute of the component relationship this detail points at.
	 */
	public String getSizeSensitiveQuantity() {
		final String qtyExprStr = new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
		.attribute(BMCConstants.ATTRIBUTE_QUANTITY_BY_SIZE)
		.toString();
		return this.getData(qtyExprStr);
	}

	/**
	 * Moves the detail into the review policy and state with triggers switched off through a
	 * CurrentAABOM, the policy being set before the state.
	 */
	public void demoteBMCDetail() {
		BOM currentAABOM = new CurrentAABOM();
		currentAABOM.turnOffTrigger();
		this.setPolicy(BMCStates.REVIEW.getPolicy());
		this.setState(BMCStates.REVIEW.getState());
		currentAABOM.turnOnTrigger();
	}

	/**
	 * Splits the given ids by whether the current state of their assortment is
	 * one of the given states.
	 * 
	 * @param oidList
	 * @param states
	 * @return result containing list of valid oid.
	 */
	public static Map validateAssortmentCurrent(List<String> oidList,
			List<String> states) {
		// Reads the parent assortment's current state for all ids in one batch; row i must match
		// id i. An id is valid when that state exactly equals one of the given states.
		String assortmentExprStr = new ExpressionBuilder().to(
				BMCConsts.REL_ASSORTMENT_BMC_DETAIL).from().current().toString();
		Map result = new HashMap();
		List<String> validList = new ArrayList<String>();
		List<String> invalidList = new ArrayList<String>();
		int size = oidList.size();
		String[] oids = oidList.toArray(new String[size]);
		List data = (new ObjectInfoRetriever(oids))
				.getData(new String[] { assortmentExprStr });
		for (int i = 0; i < size; i++) {
			Map map = (Map) data.get(i);
			boolean isValidOid = false;
			String currentState = "";
			String assortmentCurrentState = (String) map
					.get(assortmentExprStr);
			Iterator validStates = states.iterator();
			while (validStates.hasNext()) {
				String state = (String) validStates.next();
				if (assortmentCurrentState.equals(state)) {
					validList.add(oids[i]);
					isValidOid = true;
					break;
				}
			}
			if (!isValidOid) {
				invalidList.add(oids[i]);
			}
		}
		result.put("valid", validList);
		result.put("invalid", invalidList);
		return result;
	}

	/**
	 * The "to[...]" select gives "True" or "False", so true means the detail hangs under an
	 * assortment sub-product.
	 */
	public boolean isFromAssortmentSubProduct() {
		String checkExpr = new ExpressionBuilder().to(
				AAConstants.REL_ASSORTMENT_SUB_PRODUCT_BMC_DETAIL)
				.toString();
		Object obj = this.getData(checkExpr);
		return Boolean.parseBoolean((String) obj);
	}

	/**
	 * Translates and sorts the rows by the given keys, then, if asked, moves every "Removed" row
	 * to the end while keeping their order. Example: sorted [A, B removed, C, D removed]; the
	 * backward pass collects D then B, leaving [A, C], and appending in reverse gives [A, C, B,
	 * D].
	 */
	public List<Map<String, String>> sortBMCDetailsMap(List<Map> bmcDetailList,
			boolean bRemovedItemLast, String... key) {
		List<Map> tmpList = Collections.toTranslatedMapList(bmcDetailList,
				new TranslationFieldInfo());
		Collections.sort(tmpList, true, key);
		List<Map<String, String>> result = Collections.toStringMapList(tmpList);

		if (bRemovedItemLast) {
			List<Map<String, String>> arrMoves = new ArrayList<Map<String, String>>();

			for (int i = result.size() - 1; i >= 0; i--) {
				Map<String, String> indexData = result.get(i);
				String changeType = indexData.get(GET_ATTR_CHANGE_TYPE_EXP);
				if (changeType.equals("Removed")) {
					arrMoves.add(indexData);
					result.remove(i);
				}
			}
			for (int i = arrMoves.size() - 1; i >= 0; i--) {
				result.add(arrMoves.get(i));
			}

		}
		return result;
	}

}
