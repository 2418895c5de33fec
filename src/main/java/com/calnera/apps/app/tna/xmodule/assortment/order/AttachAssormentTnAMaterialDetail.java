/*
 * Creates production T&A material-detail objects for the fabric and trim BMC detail lines of an
 * assortment order that have none yet. The code then links each one to its BMC details, its BMC
 * component relationships and the order, and runs a refresh service. execute selects the
 * qualifying lines with one composed filter and marks the approved ones through
 * massageBMCDetailList. It then branches on isPackAssortment: a pack order shares one material
 * detail per product component, while any other order gets one detail per line. Each new detail
 * gets a default material template and a product-info timestamp update. The dependency-material
 * flag is set when exactly one primary-material detail results.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.material.trim.TrimConstants;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.tna.AssortmentTnAMaterialDetail;
import com.calnera.apps.app.tna.AssortmentTnAProductInfo;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.prod.data.RefreshAssortmentTnAMaterial;
import com.calnera.apps.app.tna.prod.data.RefreshAssortmentTnAMaterialPack;
import com.calnera.apps.app.tna.prod.data.RetrieveAssortmentTnAMaterialDetailMatTemplateColQuery;
import com.calnera.apps.app.tna.prod.data.RetrieveAsstTnAMatDefaultLeadTimeQuery;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AttachAssormentTnAMaterialDetail {
	
	/**
	 * Id of the assortment order. getBussinessObject uses it to build the order, and the pack path
	 * uses it as the target for connectAssortmentTnADetail.
	 */
	private String aoId = null;

	// selectables for the assortment BMC details
	private List<String> selectAssortmentBMCItems;

	// static query
	private static final String SELECT_BMC_COMPONENT_ID_EXP = new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel().id().toString();
	/**
	 * Reads the is-primary-material flag on the BMC component relationship. Both create methods
	 * use it to find the candidate for the dependency-material flag.
	 */
	private static final String SELECT_COMPONENT_ATTR_IS_PRIMARY_MTRL_EXP = new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
			.attribute(ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL).toString();
	/**
	 * Tests whether a material detail is already connected to the BMC line. execute compares it to
	 * "False" to skip lines that are already linked, and the pack path compares it to "True" to
	 * find linked sibling lines.
	 */
	private static final String SELECT_HAS_ASST_TNA_MATERIAL_DETAIL_EXPR = new ExpressionBuilder()
		.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).toString();
	/**
	 * Id of the material detail on a linked line, which the pack path reads from a sibling row to
	 * reuse that detail.
	 */
	private static final String SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR = new ExpressionBuilder()
		.to(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL).from().id().toString();
	private static final String SELECT_ATTR_BMC_TYPE_EXPR = new ExpressionBuilder().attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
	private static final String SELECT_ATTR_SHIP_MODE_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_SHIP_MODE);
	/**
	 * True when the component object is of the fabric or trim kind; FC_MATEIAL_TYPE_CONDITION
	 * keeps only those lines.
	 */
	private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
		.torel().to()
			.kindof(String.format("%s,%s", TrimConstants.TYPE_FABRIC, TrimConstants.TYPE_TRIM)).toString();
	private static final FilterCondition FC_MATEIAL_TYPE_CONDITION = new FilterCondition(
		AttachAssormentTnAMaterialDetail.SELECT_MATERIAL_TYPE_EXPR, ConditionOperator.EQUAL,
			Boolean.TRUE.toString());

	// for Pack Assortment
	private static final String SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR = new ExpressionBuilder()
		.from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT).torel()
			.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel()
			.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel()
			.tomid(AAConstants.REL_COMPONENT_CLONE).fromrel()
			.id().toString();
	/**
	 * Id of the product-info object connected to the order. getAsstTnAProdInfoObj reads it.
	 */
	private static final String SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR = new ExpressionBuilder()
		.to(TnAConsts.REL_ASSORTMENT_TNA_PRODUCT_INFO).from().id().toString();
	/**
	 * This is not a selectable but a row-map key that massageBMCDetailList writes as "true" on
	 * approved lines and the create methods read back; a row without it parses as false.
	 */
	private static final String KEY_APPROVE_BMC = "ApproveBMC";

	/**
	 * Is-primary-material flag read across the material detail's own component relationship, used
	 * only by sizeOfPrimaryMaterialDetail.
	 */
	private static final String SELECT_TNA_MAT_DETAIL_COMPONENT_ATTR_IS_PRI_MAT_EXPR = new ExpressionBuilder()
		.from(TnAConsts.REL_ASSORTMENT_TNA_COMPONENT)
		.torel().attribute(ProductEnhanceConstants.ATTR_IS_PRIMARY_MATERIAL).toString();

	private static final String SELECT_ATTR_REMOVE_ITEM_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM);
	private static final String SELECT_COMPONENT_CHANGE_TYPE_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_COMPONENT_CHANGE_TYPE);
	
	private AssortmentTnAProductInfo asstTnAProdInfoObj = null;
	/**
	 * Reads the product-info id from the order on each call and wraps it in a new
	 * AssortmentTnAProductInfo; when the id is null or empty it returns the field instead.
	 */
	public AssortmentTnAProductInfo getAsstTnAProdInfoObj() {
		if(asstTnAProdInfoObj == null) {
			String esId = this.getBussinessObject().getData(SELECT_ASSORTMENT_TNA_PRODUCT_INFO_ID_EXPR);
			if(esId!=null && esId.length()>0)
				return new AssortmentTnAProductInfo(esId);
		}
		return asstTnAProdInfoObj;
	}

	/**
	 * Built on the first call and reused. Every entry becomes a key in each returned row map, so
	 * the create methods and massageBMCDetailList can only read values listed here (plus
	 * KEY_APPROVE_BMC).
	 */
	private List<String> getSelectAssortmentBMCItems(){
		if(selectAssortmentBMCItems == null){
			selectAssortmentBMCItems = new ArrayList<String>();
			selectAssortmentBMCItems.add("id");
			selectAssortmentBMCItems.add("current");
			selectAssortmentBMCItems.add(SELECT_ATTR_BMC_TYPE_EXPR);
			selectAssortmentBMCItems.add(SELECT_BMC_COMPONENT_ID_EXP);
			selectAssortmentBMCItems.add(SELECT_COMPONENT_ATTR_IS_PRIMARY_MTRL_EXP);
			selectAssortmentBMCItems.add(SELECT_ATTR_SHIP_MODE_EXPR);
			selectAssortmentBMCItems.add(SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR);
			selectAssortmentBMCItems.add(SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR);
			selectAssortmentBMCItems.add(SELECT_HAS_ASST_TNA_MATERIAL_DETAIL_EXPR);
			String materialId = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
				.torel().to().id().toString();
			selectAssortmentBMCItems.add(materialId);
		}
		return selectAssortmentBMCItems;
	}
	
	public AttachAssormentTnAMaterialDetail(String aoId) {
		this.aoId = aoId;
	}
	
	private CurrentAssortmentOrder bussinessObject;
	/**
	 * While the field is null, each call builds a new CurrentAssortmentOrder from aoId.
	 */
	private CurrentAssortmentOrder getBussinessObject() {
		if (bussinessObject == null)
			return new CurrentAssortmentOrder(aoId);
		return bussinessObject;
	}

	public void execute(){
		CurrentAssortmentOrder assortmentOrder = this.getBussinessObject();
		// Keeps only lines with no material detail yet, so running execute again does not create a
		// second detail for the same line.
		FilterCondition bmcHasMaterialDetailFc = new FilterCondition(
			SELECT_HAS_ASST_TNA_MATERIAL_DETAIL_EXPR, ConditionOperator.EQUAL, "False");

		FilterCondition firstRemoveItemFc = new FilterCondition(
			SELECT_ATTR_REMOVE_ITEM_EXPR, ConditionOperator.EQUAL, Boolean.toString(true));
		FilterCondition secondRemoveItemFc = new FilterCondition(
			SELECT_COMPONENT_CHANGE_TYPE_EXPR, ConditionOperator.NOT_EQUAL, "");
		FilterCondition thirdRemoveItemFc = new FilterCondition(
			SELECT_ATTR_REMOVE_ITEM_EXPR, ConditionOperator.EQUAL, Boolean.FALSE);

		// Composes (removed item = false) OR (removed item = true AND component change type not
		// empty); each part is marked composite so it combines as one group.
		firstRemoveItemFc.addCondition(LogicalOperator.AND, secondRemoveItemFc);
		firstRemoveItemFc.setComposite(true);
		thirdRemoveItemFc.addCondition(LogicalOperator.OR, firstRemoveItemFc);
		thirdRemoveItemFc.setComposite(true);

		String componentExpr = new ExpressionBuilder().from(BMCConsts.REL_ASSORTMENT_BMC_COMPONENT)
			.torel().to().toString();
		// Policy of the component object, appended to the component path; isSpecificPolicyDetail
		// drops style-specific components.
		String policyExpr = new StringBuffer().append(componentExpr).append(".").append("policy").toString();
		FilterCondition isSpecificPolicyDetail = new FilterCondition(policyExpr, ConditionOperator.NOT_EQUAL, 
			ApparelSourcingDomainConstants.POLICY_STYLE_SPECIFIC_COMPONENT);
		// The final filter ANDs four tests: fabric or trim, not yet linked, the removed-item rule,
		// and not style-specific.
		FilterCondition fc = new FilterCondition();
		fc.addCondition(LogicalOperator.NONE, FC_MATEIAL_TYPE_CONDITION);
		fc.addCondition(LogicalOperator.AND, bmcHasMaterialDetailFc);
		fc.addCondition(LogicalOperator.AND, thirdRemoveItemFc);
		fc.addCondition(LogicalOperator.AND, isSpecificPolicyDetail);
		List<Map> bmcDetails = assortmentOrder.getAssortmentBMCDetail(
			this.getSelectAssortmentBMCItems(), null, fc.toString());
		
		// Must run before either create method, because both read KEY_APPROVE_BMC from these same
		// row maps.
		massageBMCDetailList(bmcDetails);
		BaseUpdateDataService updateDataService = null;
		if (assortmentOrder.isPackAssortment()){
			this.createAsstTnAMaterialDetailPack(bmcDetails);
			updateDataService = new RefreshAssortmentTnAMaterialPack(assortmentOrder);
		} else {
			this.createAsstTnAMaterialDetail(bmcDetails);
			updateDataService = new RefreshAssortmentTnAMaterial(assortmentOrder);
		}
			
		// Both branches assign a service, so the refresh always runs after creation.
		if(updateDataService != null) updateDataService.execute();
	}

	/**
	 * all the attributes of tna temp is false except corresponding ones
	 * 
	 * @param materialDetailId
	 */
	private void defaultMaterialTemplate(String materialDetailId) {
		// Builds one filter per combination of the greige and color include flags, keyed
		// "greige.color", so "true.false" maps to greige-only, "false.true" to color-only and
		// "true.true" to both. The template query receives the whole map. A template is connected
		// only when the query returns exactly one row; zero or several rows leave the detail
		// without a selected template.
		String trueStr = Boolean.TRUE.toString();
		String falseStr = Boolean.FALSE.toString();
		String greigeAttr = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT);
		String colorAttr = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT);

		FilterCondition include_grg = new FilterCondition(greigeAttr, ConditionOperator.EQUAL, "True");
		include_grg.setComposite(true);

		FilterCondition include_color = new FilterCondition(colorAttr, ConditionOperator.EQUAL, "True");
		include_color.setComposite(true);

		FilterCondition include_both = new FilterCondition();
		include_both.addCondition(LogicalOperator.NONE, include_grg);
		include_both.addCondition(LogicalOperator.AND, include_color);
		include_both.setComposite(true);

		Map<String, String> conditions = new HashMap<String, String>();
		conditions.put(String.format("%s.%s", trueStr, falseStr), include_grg.toString());
		conditions.put(String.format("%s.%s", falseStr, trueStr), include_color.toString());
		conditions.put(String.format("%s.%s", trueStr, trueStr), include_both.toString());

		RetrieveAssortmentTnAMaterialDetailMatTemplateColQuery query =
			new RetrieveAssortmentTnAMaterialDetailMatTemplateColQuery();
		query.setObjectId(materialDetailId);
		query.setTnaType(TnAConsts.TYPE_PRODUCTION_TNA);
		query.setConditions(conditions);
		List<Map<String, String>> list = (List<Map<String, String>>)query.execute();
		if (list.size() == 1) {
			String selTemplateId = list.get(0).get("id");
			new AssortmentTnAMaterialDetail(materialDetailId).connectSelectedTnATemplate(
				new SurrogateObject(selTemplateId));
		}
	}
	
	/**
	 * Each row first looks for another line with the same product component that already has a
	 * material detail; if one exists, the row is linked to that detail. Otherwise rows are grouped
	 * by product component id into a single-entry inner map of BMC detail ids to BMC component
	 * ids. For example, new rows A and B on product component P with components c1 and c2 give {P:
	 * {{A,B}: {c1,c2}}}, and one material detail is then created for that group.
	 */
	private void createAsstTnAMaterialDetailPack(List<Map> bmcDetails) {
		Map<String, Map<Set<String>, Set<String>>> bmcPackComps = new HashMap<String, Map<Set<String>, Set<String>>>();
		Map<String, String> bmcHasShipMode = new HashMap<String, String>();
		Set<String> primaryMaterialDetailIds = new HashSet<String>();
		for (Map bmcDetail : bmcDetails) {
			String prodCompId = (String) bmcDetail.get(SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR);
			String bmcDetailId = (String) bmcDetail.get("id");
			FilterCondition prodCompIdFc = new FilterCondition(SELECT_BMC_PRODUCT_COMPONENT_ID_EXPR, ConditionOperator.EQUAL, prodCompId);
			FilterCondition hasMatDFc = new FilterCondition(SELECT_HAS_ASST_TNA_MATERIAL_DETAIL_EXPR, ConditionOperator.EQUAL, "True");
			prodCompIdFc.addCondition(LogicalOperator.AND, hasMatDFc);
			// One query per row, filtered by product component id and an existing material detail.
			List<Map> bmcs = this.getBussinessObject().getAssortmentBMCDetail(getSelectAssortmentBMCItems(), null, prodCompIdFc.toString());
			if (bmcs.size() > 0) {
				String materialDetailId = (String) bmcs.get(0).get(SELECT_ASST_TNA_MATERIAL_DETAIL_ID_EXPR);
				AssortmentTnAMaterialDetail tnaDetail = new AssortmentTnAMaterialDetail(materialDetailId);
				tnaDetail.connectAssortmentTnABMCDetail(new SurrogateObject(bmcDetailId));
			} else {
				String bmcCompId = (String) bmcDetail.get(SELECT_BMC_COMPONENT_ID_EXP);
				String approveBMC = (String) bmcDetail.get(KEY_APPROVE_BMC);
				String shipModeValue = (String) bmcDetail.get(SELECT_ATTR_SHIP_MODE_EXPR);
				String primaryMaterial = (String) bmcDetail.get(SELECT_COMPONENT_ATTR_IS_PRIMARY_MTRL_EXP);
				// Only approved lines record a ship mode, and the key's presence later sets
				// include-in-T&A.
				if (Boolean.parseBoolean(approveBMC))
					bmcHasShipMode.put(bmcDetailId, shipModeValue);
				if (Boolean.parseBoolean(primaryMaterial))
					primaryMaterialDetailIds.add(bmcDetailId);
				if (bmcPackComps.containsKey(prodCompId)) {
					Map<Set<String>, Set<String>> bmcComps = bmcPackComps.get(prodCompId);
					// The inner map only ever holds one entry, so this adds the row to that
					// product component's group.
					for (Map.Entry<Set<String>, Set<String>> entry : bmcComps.entrySet()) {
						entry.getKey().add(bmcDetailId);
						entry.getValue().add(bmcCompId);
					}
				} else {
					Map<Set<String>, Set<String>> bmcComps = new HashMap<Set<String>, Set<String>>();
					Set<String> bmcIdsSet = new HashSet<String>();
					bmcIdsSet.add(bmcDetailId);
					Set<String> bmcCompId2 = new HashSet<String>();
					bmcCompId2.add(bmcCompId);
					bmcComps.put(bmcIdsSet, bmcCompId2);
					bmcPackComps.put(prodCompId, bmcComps);
				}
			}
		}

		// Counts the primary-material lines among the new rows; a group is marked for the
		// dependency flag only when this count is exactly one.
		int primaryMaterialDetailIdsNum = primaryMaterialDetailIds.size();
		List<AssortmentTnAMaterialDetail> tnaMaterialDetailObjs = new ArrayList<AssortmentTnAMaterialDetail>();

		// A FrameworkException in one group is printed, and the loop goes on to the next product
		// component.
		for (Map<Set<String>, Set<String>> bmcComps : bmcPackComps.values()) {
			try {
				for (Map.Entry<Set<String>, Set<String>> entry : bmcComps.entrySet()) {
					String[] bmcDetailIds = entry.getKey().toArray(new String[] {});
					String[] bmcCompIds = entry.getValue().toArray(new String[] {});
					Map<String, String> attrs = new HashMap<String, String>();
					boolean isDepended = false;
					// If any line in the group is approved, include-in-T&A is set; with several
					// approved lines, the ship mode of the last one iterated wins, in set
					// iteration order.
					for (String bmcDetailId : bmcDetailIds) {
						if (bmcHasShipMode.containsKey(bmcDetailId)) {
							attrs.put(TnAConsts.ATTR_INCLUDE_IN_TNA, Boolean.toString(true));
							String shipMode = bmcHasShipMode.get(bmcDetailId);
							attrs.put(TnAConsts.ATTR_SHIP_MODE, shipMode);
						}
						if (primaryMaterialDetailIdsNum == 1 && primaryMaterialDetailIds.contains(bmcDetailId)) {
							isDepended = true;
						}
					}

					// Default lead times come from the first id in the array, which is in set
					// iteration order, and are merged over the attributes.
					RetrieveAsstTnAMatDefaultLeadTimeQuery leadTimeQuery =
						new RetrieveAsstTnAMatDefaultLeadTimeQuery(bmcDetailIds[0]);
					leadTimeQuery.getResult();
					attrs.putAll(leadTimeQuery.getResult());

					AssortmentTnAMaterialDetail tnaMaterialDetail = new AssortmentTnAMaterialDetail();
					tnaMaterialDetail.createInstance(attrs);
					if (isDepended) {
						tnaMaterialDetailObjs.add(tnaMaterialDetail);
					}
					// One detail is connected to every BMC line in the group.
					tnaMaterialDetail.connectTo(TnAConsts.REL_ASSORTMENT_TNA_BMC_DETAIL, bmcDetailIds);
					System.out.println(tnaMaterialDetail.getName());

					// connect the material detail to each BMC component relationship
					for (String bmcCompId : bmcCompIds) {
						// Builds the MQL "add connection '$1' from $2 torel $3", which links the
						// material detail object to each BMC component relationship; MqlUtil fills
						// the placeholders from the array.
						StringBuffer mql = new StringBuffer();
						mql.append("add connection '");
						mql.append("$1");
						mql.append("' from ");
						mql.append("$2");
						mql.append(" torel ");
						mql.append("$3");
						MqlUtil.mqlCommand(RunningState.getContext(), mql.toString(), new String[] {
							TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, tnaMaterialDetail.getObjectId(),
							bmcCompId });
					}
					// Here the order is passed as a SurrogateObject built from aoId, whereas the
					// non-pack path passes the order object itself.
					tnaMaterialDetail.connectAssortmentTnADetail(new SurrogateObject(aoId));
					this.defaultMaterialTemplate(tnaMaterialDetail.getObjectId());
					this.getAsstTnAProdInfoObj().updateRefreshTimestamp();
				}
			} catch (FrameworkException e) {
				e.printStackTrace();
			}
		}

		// The dependency flag is set only when exactly one new detail was marked and the
		// order-wide count, taken after creation, is also one. With two primary details in the
		// order, no detail is flagged.
		if (tnaMaterialDetailObjs.size() == 1 && sizeOfPrimaryMaterialDetail() == 1) {
			tnaMaterialDetailObjs.get(0).setAttributeValue(TnAConsts.ATTR_DEPENDENCY_MATERIAL, Boolean.toString(true));
		}
	}

	/**
	 * Creates one material detail per row. Any exception ends the loop and is logged, and details
	 * created before it stay in place.
	 */
	private void createAsstTnAMaterialDetail(List<Map> bmcDetails) {

		List<AssortmentTnAMaterialDetail> tnaMaterialDetailObjs = new ArrayList<AssortmentTnAMaterialDetail>();
		
		try {
			for (Map bmcDetail : bmcDetails) {
				String bmcDetailId = (String) bmcDetail.get("id");
				String bmcCompId = (String) bmcDetail.get(SELECT_BMC_COMPONENT_ID_EXP);
				Map<String, String> attrs = new HashMap<String, String>();
				String approveBMC = (String) bmcDetail.get(KEY_APPROVE_BMC);
				// Approved lines get include-in-T&A set to true plus their ship mode; other lines
				// carry only the lead-time attributes.
				if (Boolean.parseBoolean(approveBMC)) {
					attrs.put(TnAConsts.ATTR_INCLUDE_IN_TNA, Boolean.toString(true));
					String shipMode = (String) bmcDetail.get(SELECT_ATTR_SHIP_MODE_EXPR);
					attrs.put(TnAConsts.ATTR_SHIP_MODE, shipMode);
				}

				RetrieveAsstTnAMatDefaultLeadTimeQuery leadTimeQuery =
					new RetrieveAsstTnAMatDefaultLeadTimeQuery(bmcDetailId);
				attrs.putAll(leadTimeQuery.getResult());

				AssortmentTnAMaterialDetail tnaMaterialDetail = new AssortmentTnAMaterialDetail();
				tnaMaterialDetail.createInstance(attrs);
				// Primary-material lines are collected as candidates for the dependency-material
				// flag.
				String isPrimaryMaterial = (String) bmcDetail.get(SELECT_COMPONENT_ATTR_IS_PRIMARY_MTRL_EXP);
				if (Boolean.parseBoolean(isPrimaryMaterial)) {
					tnaMaterialDetailObjs.add(tnaMaterialDetail);
				}

				// Connects the detail to its single BMC line, then to the BMC component
				// relationship through MQL, then to the order.
				tnaMaterialDetail.connectAssortmentTnABMCDetail(new SurrogateObject(bmcDetailId));

				// connect the material detail to the BMC component relationship
				StringBuffer mql = new StringBuffer();
				mql.append("add connection '");
				mql.append("$1");
				mql.append("' from ");
				mql.append("$2");
				mql.append(" torel ");
				mql.append("$3");
				MqlUtil.mqlCommand(RunningState.getContext(), mql.toString(),
					new String[] {TnAConsts.REL_ASSORTMENT_TNA_COMPONENT, tnaMaterialDetail.getObjectId(), bmcCompId});

				tnaMaterialDetail.connectAssortmentTnADetail(getBussinessObject());
				this.defaultMaterialTemplate(tnaMaterialDetail.getObjectId());
				this.getAsstTnAProdInfoObj().updateRefreshTimestamp();
			}

			// This is the same rule as the pack path: exactly one new primary detail and exactly
			// one primary detail across the whole order.
			if (tnaMaterialDetailObjs.size() == 1 && sizeOfPrimaryMaterialDetail() == 1) {
				tnaMaterialDetailObjs.get(0).setAttributeValue(TnAConsts.ATTR_DEPENDENCY_MATERIAL,
					Boolean.toString(true));
			}
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.error(AAConsts.PACKAGE_NAME, e.toString(), e);
		}
	}

	/**
	 * Marks BMC details in Approve state with an Early or Regular Commit BMC type as approved.
	 * 
	 * @param bmcDetails
	 */
	private void massageBMCDetailList(List<Map> bmcDetails) {
		// Rows that fail the test get no KEY_APPROVE_BMC entry, and Boolean.parseBoolean on the
		// missing value yields false downstream.
		for (Map bmcDetail : bmcDetails) {
			String state = (String) bmcDetail.get("current");
			String bmcType = (String) bmcDetail.get(SELECT_ATTR_BMC_TYPE_EXPR);
			// If Current state is Approve and BMC Type is Early or Regular Commit
			if (BMCStates.APPROVE.getState().equals(state)
				&& ("Early Commit".equals(bmcType) || "Regular Commit".equals(bmcType))) {
				bmcDetail.put(KEY_APPROVE_BMC, Boolean.TRUE.toString());
			}
		}
	}

	/**
	 * Counts the material details related to the order through the T&A detail relationship whose
	 * component relationship has is-primary-material set to true, including any that were just
	 * created.
	 */
	private int sizeOfPrimaryMaterialDetail() {
		FilterCondition fc = new FilterCondition(SELECT_TNA_MAT_DETAIL_COMPONENT_ATTR_IS_PRI_MAT_EXPR,
			ConditionOperator.EQUAL, Boolean.TRUE.toString());
		return getBussinessObject().getRelatedObjects(TnAConsts.REL_ASSORTMENT_TNA_DETAIL,
			TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL, true, false, 1, SelectableList.SELECT_OBJECT,
			null, fc.toString(), "").size();
	}

}
