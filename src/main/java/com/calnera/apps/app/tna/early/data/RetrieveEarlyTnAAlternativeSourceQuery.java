/*
 * Builds a flat list of component-material rows for an early time-and-action record. Each material
 * detail whose component is found in the product's BOM yields one "Original" row, plus one
 * "Alternate" row for each raw material linked to that component's selected material through the
 * alternate relationship. execute reads the record's first product detail, collects its rows, then
 * walks each sub product detail and appends that detail's rows, each computed against its own
 * product's BOM. The select lists are built lazily and cached on the instance. buildAlternateMap
 * gives every row the same keys.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnABasicProductDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.TnASubProductDetail;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RetrieveEarlyTnAAlternativeSourceQuery extends BaseQueryDataService
{
	/**
	 * Must be set before execute, which builds a TimeAndAction from it.
	 */
	private String				objectId				= null;	// TnA ID
	/**
	 * Through the material relationship, selects the chosen material's id; the next expression
	 * selects that relationship's own id.
	 */
	private static final String	SELECT_MATERIAL_DETAIL_MTRL_EXPR		= new ExpressionBuilder().from ( TnAConsts.REL_TNA_MATERIAL ).to ().id ().toString ();
	private static final String	SELECT_MATERIAL_DETAIL_MTRL_REL_ID_EXPR	= new ExpressionBuilder().from ( TnAConsts.REL_TNA_MATERIAL ).id ().toString ();	
	/**
	 * Through the component relationship, selects the component's selected material, which is both
	 * the trigger for building rows and the object whose alternates are fetched.
	 */
	private static final String	SELECT_COMPONENT_MTRL_EXPR				= new ExpressionBuilder().from ( TnAConsts.REL_TNA_COMPONENT ).to ().from (StyleConstants.RELATIONSHIP_SELECTED_MATERIAL ).to ().id ().toString ();
	private static final String	SELECT_COMPONENT_ID_EXPR				= new ExpressionBuilder().from ( TnAConsts.REL_TNA_COMPONENT ).to ().id ().toString ();
	
	private static final String	SELECT_PRODUCT_MARKETING_NAME_EXPR		= new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
	private static final String	SELECT_PRODUCT_ID_EXPR					= new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();
	
	/**
	 * Lazily filled by the getters below and kept for the instance's lifetime.
	 */
	private List<String>		selectMaterialDetailItems			= null;
	private List<String>		selectMaterialItems					= null;
	private List<String>		selectProductDetailItems			= null;
	
	/**
	 * These key names are used both to read BOM component maps and to write output rows, so
	 * renaming one changes the lookup and the output key together.
	 */
	private String				compType							= "comp_type";
	private String				comPlacement						= "comp_plce";
	private String				compUsge							= "comp_usge";
	private String				compQty								= "comp_qty";
	private String				compQtybysize						= "comp_qtybysize";
	private String				relationship						= "relationship";
	private String				compStatus							= "comp_status";
	private String				compId								= "comp_id";
	/**
	 * Values written under comp_status: alternate rows get this one, original rows get "Original".
	 */
	private String				alternate							= ApparelSourcingDomainConstants.REL_ALTERNATE;
	private String				original							= "Original";
	
	/**
	 * Returns the cached list itself, so a caller that modifies it changes every later query made
	 * with it.
	 */
	public List<String> getSelectMaterialDetailItems() 
	{
		if (selectMaterialDetailItems == null) {
			selectMaterialDetailItems = new ArrayList<String>();
			selectMaterialDetailItems.add("id");
			selectMaterialDetailItems.add(SELECT_MATERIAL_DETAIL_MTRL_EXPR);
			selectMaterialDetailItems.add(SELECT_MATERIAL_DETAIL_MTRL_REL_ID_EXPR);
			selectMaterialDetailItems.add(SELECT_COMPONENT_MTRL_EXPR);
			selectMaterialDetailItems.add(SELECT_COMPONENT_ID_EXPR);
		}

		return selectMaterialDetailItems;
	}

	public List<String> getSelectMaterialItems() 
	{
		if (selectMaterialItems == null) 
		{
			selectMaterialItems = new ArrayList<String>();
			selectMaterialItems.add("id");
			selectMaterialItems.add("type");
		}

		return selectMaterialItems;
	}

	public List<String> getSelectProductDetailItems() 
	{
		if (selectProductDetailItems == null) 
		{
			selectProductDetailItems = new ArrayList<String>();
			
			selectProductDetailItems.add(SELECT_PRODUCT_ID_EXPR);
			selectProductDetailItems.add(SELECT_PRODUCT_MARKETING_NAME_EXPR);
			selectProductDetailItems.add("id");
		}

		return selectProductDetailItems;
	}	

	public String getObjectId() 
	{
		return objectId;
	}

	public void setObjectId(String objectId) 
	{
		this.objectId = objectId;
	}

	public Serializable execute() 
	{
		// get early tna related product
		TimeAndAction tnaBProduct = new TimeAndAction(getObjectId());
		// Only the first row returned is used as the main product detail.
		List productDetailMapList = tnaBProduct.getProductDetail(getSelectProductDetailItems());
		
		Map relatedProductMap = (Map) productDetailMapList.get(0);
		
		String sourceProductId = (String) relatedProductMap.get(SELECT_PRODUCT_ID_EXPR);
		String sourceProductMarketingName = (String) relatedProductMap.get(SELECT_PRODUCT_MARKETING_NAME_EXPR);
		String productDetailId = (String) relatedProductMap.get("id");
		
		TnAProductDetail tnaProductDetail = new TnAProductDetail(productDetailId);
		
		// The returned list is a fresh ArrayList, so the sub products' rows can be appended to it
		// directly.
		List alternativeSourceList = getAlternativeSourceFromProductDetail(tnaProductDetail, sourceProductId, sourceProductMarketingName);
		
		// get sub early tna related products
		List subProductMapList = tnaProductDetail.getSubProductDetail(getSelectProductDetailItems());
		
		for (Iterator iterator = subProductMapList.iterator(); iterator.hasNext();) {
			
			Map subTnaRelatedProductMap = (Map) iterator.next();
			// Each sub row must carry the id, product id and marketing name keys, since toString
			// is called on each value.
			String tnaSubProductDetailId = subTnaRelatedProductMap.get("id").toString();
			String subProductId = subTnaRelatedProductMap.get(SELECT_PRODUCT_ID_EXPR).toString();
			String subProductMarketingName = subTnaRelatedProductMap.get(SELECT_PRODUCT_MARKETING_NAME_EXPR).toString();
			
			TnASubProductDetail tnaSubProductDetailObject = new TnASubProductDetail(tnaSubProductDetailId);
			
			List curProdAlterNativeSourceList = getAlternativeSourceFromProductDetail(tnaSubProductDetailObject, subProductId, subProductMarketingName);
			
			// The helper never returns null; this check only skips empty results.
			if (curProdAlterNativeSourceList != null && curProdAlterNativeSourceList.size() > 0) {
				alternativeSourceList.addAll(curProdAlterNativeSourceList);
			}
		}
		
		return (Serializable) alternativeSourceList;
	}
	
	/**
	 * For each material detail with a component material, finds its BOM entry by component id and
	 * emits one original row and one row per alternate. Example: component C with selected
	 * material M and two alternates A1 and A2 gives three rows, Original M, Alternate A1 and
	 * Alternate A2, all sharing C's placement, usage and quantities.
	 */
	private List<Map> getAlternativeSourceFromProductDetail (TnABasicProductDetail tnaProductDetail, String sourceProductId, String sourceProductMarketingName)
	{
		List<Map> alternativeSourceList = new ArrayList<Map>();
		
		String selectedMaterialId = null;
		String mtrlDetailRelId = null;
		String componentMaterialId = null;
		String componentId = null;
		
		// get early tna related materials
		List materialDetailMapList = tnaProductDetail.getTnAProductMaterial(getSelectMaterialDetailItems(), null);
		
		// The BOM is read once per product detail and then scanned linearly for each material
		// detail.
		List bomComponentList = getProductBOM(sourceProductId);
		
		for (Iterator iterator = materialDetailMapList.iterator(); iterator.hasNext();) {
			
			Map mtrlDetailMap = (Map) iterator.next();
			
			// Reset on every pass so ids from the previous material detail cannot carry over when
			// this map lacks a key.
			selectedMaterialId = null;
			mtrlDetailRelId = null;
			componentMaterialId = null;
			componentId = null;
			
			String mtrlDetailId = mtrlDetailMap.get("id").toString();
		
			// When no material is chosen, selectedMaterialId stays null, no row matches it, and
			// every row from this detail gets "Is Selected Material" set to true.
			if (mtrlDetailMap.containsKey(SELECT_MATERIAL_DETAIL_MTRL_EXPR)){
				selectedMaterialId = mtrlDetailMap.get(SELECT_MATERIAL_DETAIL_MTRL_EXPR).toString();
				mtrlDetailRelId = mtrlDetailMap.get(SELECT_MATERIAL_DETAIL_MTRL_REL_ID_EXPR).toString();
			}
			
			if (mtrlDetailMap.containsKey(SELECT_COMPONENT_MTRL_EXPR)){
				componentMaterialId = mtrlDetailMap.get(SELECT_COMPONENT_MTRL_EXPR).toString();
				componentId = mtrlDetailMap.get(SELECT_COMPONENT_ID_EXPR).toString();
			}

			// Material details without a component material produce no rows at all.
			if (componentMaterialId != null && componentMaterialId.length() > 0)
			{
				// Starts empty so that, when no BOM entry matches, its size stays zero and the
				// row-building block is skipped.
				Map componentMap = new HashMap();
				
				for (Iterator iteratorBOM = bomComponentList.iterator(); iteratorBOM.hasNext();) {
					Map bomComponentMap = (Map) iteratorBOM.next();
					
					// The first BOM entry whose "id" equals the component id wins.
					if (bomComponentMap.get("id").toString().equals(componentId))
					{
						componentMap = bomComponentMap;
						break;
					}
				}
				
				if (componentMap != null && componentMap.size() != 0)
				{
					// The BOM entry's "comp_type" is copied under the same key, while its "type"
					// becomes the row's "type".
					String compTypeValue = (String) componentMap.get(compType);
					String conId = (String) componentMap.get("id[connection]");
					String comp_type = (String) componentMap.get("type");
					String comp_plce = (String) componentMap.get(comPlacement);
					String comp_usge = (String) componentMap.get(compUsge);
					String comp_qty = (String) componentMap.get(compQty);
					String comp_qtybysize = (String) componentMap.get(compQtybysize);
					String relationshipValue = (String) componentMap.get(relationship);
					String comp_id = (String) componentMap.get("id");
					// The original row's id is the BOM entry's "mtrlId", not the component
					// material read from the record.
					String material_id = (String) componentMap.get("mtrlId");
					
					// original Map
					Map alternateSourceMap = buildAlternateMap(
						comp_type, 
						material_id, 
						compTypeValue, 
						conId, 
						comp_plce, 
						comp_usge, 
						comp_qty, 
						comp_qtybysize, 
						relationshipValue, 
						comp_id, 
						material_id.equals(selectedMaterialId),
						mtrlDetailId,
						mtrlDetailRelId,
						false,
						sourceProductMarketingName
					);

					alternativeSourceList.add(alternateSourceMap);
		
					// get alternate component map						
					List al = (List) new SurrogateObject(componentMaterialId).getRelatedObjects(
						SUCConstants.RELATIONSHIP_FAO_ALTERNATE,
						StyleConstants.TYPE_RAW_MATERIAL,
						true,
						true,
						1,
						getSelectMaterialItems(),
						null,
						"",
						""
					);

					// Each alternate row copies the original's component fields and comp id but
					// uses the alternate's own id, type and connection id, and passes true so
					// comp_status is the alternate value.
					for (int i = 0, size = al.size(); i < size; i++) {
						Map alternateMap = (Map) al.get(i);
						String alternateMaterialId = (String) alternateMap.get("id");
						String altConId = (String) alternateMap.get("id[connection]");
						
						Map alternateComponentMap = buildAlternateMap(
									(String) alternateMap.get("type"), 
									alternateMaterialId, 
									compTypeValue, 
									altConId, 
									comp_plce, 
									comp_usge, 
									comp_qty, 
									comp_qtybysize, 
									relationshipValue, 
									comp_id, 
									alternateMaterialId.equals(selectedMaterialId),
									mtrlDetailId,
									mtrlDetailRelId,
									true,
									sourceProductMarketingName
								);

						alternativeSourceList.add(alternateComponentMap);
					}
				}
			}
		} // end for
		
		return alternativeSourceList;
	}
	
	/**
	 * No variant object id is set on the retriever here.
	 */
	private List<Map> getProductBOM(String productId) 
	{	
		ProductMaterialComponentsRetriever prodBOMRetriever = new ProductMaterialComponentsRetriever(productId);
		return prodBOMRetriever.execute();
	}
	
	private Map buildAlternateMap(
		String objectType, 
		String objectId, 
		String compTypeValue, 
		String conId, 
		String comp_plce, 
		String comp_usge, 
		String comp_qty, 
		String comp_qtybysize, 
		String relationshipValue, 
		String comp_id, 
		boolean selectedMaterialIdMatch,
		String srcMaterialDetailId,
		String mtrlDetailRelId,
		boolean isAlternate,
		String productMarketingName
	) {
		Map alternateComponentMap = new HashMap();
		alternateComponentMap.put("id", objectId);
		// Packs four ids into one value, e.g. conId "c1", relationship "r1", detail "d1" on an
		// alternate row gives "c1~r1~d1~true"; a null part is written as "null" by String.format.
		alternateComponentMap.put("id[connection]", String.format("%s~%s~%s~%s", conId, mtrlDetailRelId, srcMaterialDetailId, isAlternate));
		alternateComponentMap.put("type", objectType);
		alternateComponentMap.put(compType, compTypeValue);
		alternateComponentMap.put(comPlacement, comp_plce);
		alternateComponentMap.put(compUsge, comp_usge);
		alternateComponentMap.put(compQty, comp_qty);
		alternateComponentMap.put(compQtybysize, comp_qtybysize);
		alternateComponentMap.put(compStatus, isAlternate? alternate:original);
		alternateComponentMap.put(compId, comp_id);
		alternateComponentMap.put(relationship, relationshipValue);
		alternateComponentMap.put(StyleConstants.ATTRIBUTE_MARKETING_NAME, productMarketingName);
		// Holds the negated match: a row whose material equals the detail's chosen material gets
		// false, every other row gets true.
		alternateComponentMap.put("Is Selected Material", !selectedMaterialIdMatch); // reverse selected
		
		return alternateComponentMap;
	}
}
