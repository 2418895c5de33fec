/*
 * Shared base for data services that add materials to an early TnA. execute looks up each selected
 * EBOM connection with DomainRelationship.getInfo. For each one it creates a TnA material detail
 * holding the material's bulk and production dying lead times and its country of origin. The
 * detail is connected to the material, the component connection and the TnA, and the subclass then
 * decides which product detail it attaches to. After the loop, dependency materials are defaulted
 * for all the new details. getTnAAllProductDetail builds the component-to-product-detail map
 * handed to the subclass. The component list, EBOM list and early TnA id must be set before
 * execute.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.EarlyTnA;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * Common part of data services that add materials to an early TnA
 */
public abstract class AbstractAddMaterialToEarlyTnAProcessDataService extends
		BaseUpdateDataService {
	/**
	 * These expressions are read from each EBOM connection: country of origin and id of its
	 * to-side material, and the id found by going from the from-side object back along incoming
	 * product EBOM relationships to their from end.
	 */
	protected static final String SELECT_MATERIAL_COUNTRY_OF_ORIGIN_EXPR = new ExpressionBuilder().to()
			.attribute(TnAConsts.ATTR_COUNTRY_OF_ORIGIN).toString();
	protected static final String SELECT_MTRL_ID_EXPR = new ExpressionBuilder().to()
			.id().toString();
	protected static final String SELECT_COMPONENT_PRODUCT_ID_EXP = new ExpressionBuilder().from()
			.to(StyleConstants.RELATIONSHIP_PRODUCT_EBOM).from()
			.id().toString();

	/**
	 * Set by the caller before execute; ebomIdList entries carry connection ids under
	 * "selectObjId", and componentIdList's size fixes how many are read.
	 */
	private List<Map<String, ?>> componentIdList = null;
	private List<Map<String, ?>> ebomIdList = null;
	private String earlyTnAObjId = null;

	public List<Map<String, ?>> getComponentIdList() {
		return componentIdList;
	}

	public void setComponentIdList(List<Map<String, ?>> componentIdList) {
		this.componentIdList = componentIdList;
	}

	public List<Map<String, ?>> getEBOMIdList() {
		return ebomIdList;
	}

	public void setEBOMIdList(List<Map<String, ?>> ebomIdList) {
		this.ebomIdList = ebomIdList;
	}

	public String getEarlyTnAObjId() {
		return earlyTnAObjId;
	}

	public void setEarlyTnAObjId(String earlyTnAObjId) {
		this.earlyTnAObjId = earlyTnAObjId;
	}

	@Override
	public void execute() {
		List<Map<String, ?>> componentIdList = getComponentIdList();
		List<Map<String, ?>> ebomIdList = getEBOMIdList();
		String earlyTnAObjId = getEarlyTnAObjId();
		// An empty component list makes execute do nothing at all.
		int size = componentIdList.size();
		if (size > 0) {
			EarlyTnA earlyTnA = new EarlyTnA(earlyTnAObjId);
			List<String> selectables = new ArrayList<String>();
			selectables.add("id");
			// Takes the first product detail of the TnA; with none, get(0) throws, so a product
			// detail must exist beforehand.
			String productDetailId = (String) earlyTnA.getProductDetail(
					selectables).get(0).get("id");
			TnAProductDetail productDetail = new TnAProductDetail(
					productDetailId);

			Map<String, String> productDetailMap = getTnAAllProductDetail(earlyTnA);

			// The array is sized from the component list, so both lists are expected to have the
			// same length.
			String[] ebomIds = Collections.valuesFromMaps(ebomIdList,
					"selectObjId",
					new String[size]);
			MapList materialList = null;
			StringList busSelects = new StringList();
			busSelects.add("id");
			busSelects.add(SELECT_MTRL_ID_EXPR);
			busSelects.add(SELECT_COMPONENT_PRODUCT_ID_EXP);
			busSelects.add(SELECT_MATERIAL_COUNTRY_OF_ORIGIN_EXPR);

			// The checked exception is rethrown unchecked, aborting the whole add before any
			// material detail is created.
			try {
				materialList = DomainRelationship.getInfo(
						RunningState.getContext(), ebomIds, busSelects);
			} catch (FrameworkException e) {
				e.printStackTrace();
				throw new RuntimeException(e);
			}
			List<String> materialIds = new ArrayList<String>();
			for (Iterator<?> iterator = materialList.iterator(); iterator
					.hasNext();) {
				Map<String, String> material = (Map<String, String>) iterator.next();
				String matId = material.get(SELECT_MTRL_ID_EXPR);
				// Lead times come from each material's defaults through separate queries, one
				// query for each attribute.
				RetrieveMaterialDefaultValueQuery bulkLeadTime = new RetrieveMaterialDefaultValueQuery(
						matId, TnAConsts.ATTR_LEAD_TIME_BULK);
				RetrieveMaterialDefaultValueQuery productionDyingLeadTime = new RetrieveMaterialDefaultValueQuery(
						matId, TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
				String bulkLeadTimeValue = (String) bulkLeadTime
						.execute();
				String productionDyingLeadTimeValue = (String) productionDyingLeadTime
						.execute();
				String coo = material
						.get(SELECT_MATERIAL_COUNTRY_OF_ORIGIN_EXPR);
				Map<String, String> materialAttr = new HashMap<String, String>();
				materialAttr.put(TnAConsts.ATTR_LEAD_TIME_BULK,
						bulkLeadTimeValue);
				materialAttr.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME,
						productionDyingLeadTimeValue);
				materialAttr.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, coo);
				// The detail is created from the attribute map first; its id is then collected for
				// the dependency defaulting at 342.
				TnAMaterialDetail materialDetail = new TnAMaterialDetail();
				materialDetail.createInstance(materialAttr);
				materialIds.add(materialDetail.getObjectId());
				materialDetail.connectTnAMaterial(new SurrogateObject(matId));
				// "id" here is the EBOM connection id, so the material detail is tied to the
				// specific component connection.
				materialDetail.connectTnAComponent(
						material.get("id"));
				earlyTnA.connectTnADetail(materialDetail);
				
				// Left to the subclass: link to the style's product detail or to a component's
				// detail found in productDetailMap.
				attachProductDetail(earlyTnA, materialDetail, material, productDetail, productDetailMap);
			}

			// Runs once, after the loop, with the ids of every material detail created in this
			// call.
			earlyTnA.defaultDependencyMaterial(materialIds);
		}

	}
	
	/**
	 * Attach material(s) to product detail(s) based on material is belong to style or component.
	 * @param earlyTnA  
	 * @param materialDetail an updating material detail
	 * @param material aiming type style or component material
	 * @param productDetail style 
	 * @param productDetailMap <component, product detail> pair
	 */
	protected abstract void attachProductDetail(TimeAndAction earlyTnA, TnAMaterialDetail materialDetail, Map<String, String> material, TnAProductDetail productDetail, Map<String, String> productDetailMap);

	
	/**
	 * Get sub product detail map, which maps component id to product detail id.
	 * @return sub product detail map
	 */
	protected Map<String, String> getTnAAllProductDetail(TimeAndAction earlyTnA) {
		// Maps a component object id (the TnA product relationship's target) to its product detail
		// id, for top-level and sub product details.
		Map<String,String> productDetailMap = new HashMap<String,String>();
		
		final String SELECT_COMPONENT_OBJECT_ID = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		selects.add(SELECT_COMPONENT_OBJECT_ID);

		List<Map<String, ?>> productDetails = (List) earlyTnA.getProductDetail(selects);
		for (Map<String, ?> productDetail : productDetails) {
			String componentId = (String) productDetail.get(SELECT_COMPONENT_OBJECT_ID);
			String productDetailObjId = (String) productDetail.get("id");

			// Sub product details are read with the same selectables, so their component id sits
			// under the same key.
			List<Map<String, ?>> subDetails = (List) (new TnAProductDetail(productDetailObjId)).getTnASubProduct(selects, null);
			
			for (Map<String, ?> subdetail : subDetails) {
				String componentsId = (String) subdetail.get(SELECT_COMPONENT_OBJECT_ID);
				String subProductDetailObjId = (String) subdetail.get("id");
				// Sub entries are written before the parent's own entry at 383, so if a sub detail
				// points at the parent's component, the parent detail id wins; across parents, a
				// later one overwrites an earlier one.
				productDetailMap.put(componentsId, subProductDetailObjId);
			}
			
			productDetailMap.put(componentId, productDetailObjId);
		}
		
		return productDetailMap;
	}	
}
