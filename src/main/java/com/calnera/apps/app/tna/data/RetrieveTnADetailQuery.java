package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.sr.SampleRequestConstants;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAProductDetail;
import com.calnera.apps.app.tna.early.data.MassagistTnAMaterialForSorting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Retrieves detail information for a given TnA that includes product, sub-product
 * and material details.
 */
public class RetrieveTnADetailQuery extends BaseObjectQuery
{
	/**
	 * Identifier of the TnA passed to TimeAndAction when execute runs.
	 */
	private String objectId;
	
	// Product/sub-product select expressions.
	private String selectProductMarketingName = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
	private String selectProductType = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().type().toString();
	private String selectProductId = new ExpressionBuilder().from(TnAConsts.REL_TNA_PRODUCT).to().id().toString();
	
	// Dependency material select expressions.
	private String selectDepMtrl = new ExpressionBuilder().from(TnAConsts.REL_TNA_DEPENDENCY_MATERIAL).to().from(TnAConsts.REL_TNA_MATERIAL).to().description().toString();
	private String selectMtrlDetailDepMtrl = new ExpressionBuilder().attribute(TnAConsts.ATTR_DEPENDENCY_MATERIAL);
	
	// Material select expressions.
	private String selectMtrlDesc = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().description().toString();
	private String selectMtrlType = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().type().toString();
	/**
	 * This is the material type select with ".derived" appended. It is requested together with
	 * SELECT_SORT_ORDER_EXPR so the material list can be massaged for sorting.
	 */
	private static final String SELECT_MATERIAL_TYPE_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().type().toString() + ".derived";
	private String selectMtrlId = new ExpressionBuilder().from(TnAConsts.REL_TNA_MATERIAL).to().id().toString();
	/**
	 * Walks back from a material detail to the product detail that owns it. execute uses this
	 * value to look up the owning product's primary sort number.
	 */
	private String selectMtrlDetailFromProduct = new ExpressionBuilder().to(TnAConsts.REL_TNA_PRODUCT_MATERIAL).from().id().toString();
	
	// Sort select expressions.
	private static final String SELECT_SORT_ORDER_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_COMPONENT).torel().attribute(SampleRequestConstants.ATTRIBUTE_SORT_ORDER);
	/**
	 * These map keys are added to every row. Rows are sorted by them once their values are
	 * converted to Integer.
	 */
	private static final String PRIMARY_SORT = "Primary Sort";
	private static final String SECONDARY_SORT = "Secondary Sort";
	
	
	/**
	 * Gets the identifier that specifies the TnA whose details should be retrieved.
	 * 
	 * @return TnA object identifier; otherwise, <code>null</code> if not defined.
	 */
	@Override
	public String getObjectId()
	{
		return this.objectId;
	}
	
	/**
	 * Sets the identifier of the TnA whose details should be retrieved.
	 * 
	 * @param objectId - TnA object identifier.
	 */
	@Override
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}
	
	/**
	 * Retrieves details of the specified TnA's top level product.
	 * 
	 * @param tnAObj - <code>TimeAndAction</code> object.
	 * @return A <code>List</code> of maps containing product detail data.
	 */
	@SuppressWarnings("unchecked")
	private List<Map> getTnAProductDetail(TimeAndAction tnAObj)
	{
		List<String> productKeys = new ArrayList<String>();
		productKeys.add("id");
		productKeys.add("type");
		productKeys.add(this.selectProductMarketingName);
		productKeys.add(this.selectDepMtrl);
		productKeys.add(this.selectProductId);
		productKeys.add(this.selectProductType);
		
		List<Map> productList = tnAObj.getProductDetail(productKeys);
		
		return productList;
	}
	
	/**
	 * Retrieves details of the specified product's sub-products.
	 * 
	 * @param objectId - Product detail object identifier.
	 * @return A <code>List</code> of maps containing product detail data.
	 */
	@SuppressWarnings("unchecked")
	private List<Map> getTnASubProductDetail(String objectId)
	{
		List<String> productKeys = new ArrayList<String>();
		productKeys.add("id");
		productKeys.add("type");
		productKeys.add(this.selectProductMarketingName);
		productKeys.add(this.selectProductId);
		productKeys.add(this.selectProductType);
		
		TnAProductDetail productDetailObj = new TnAProductDetail(objectId);
		List<Map> productDetailList = productDetailObj.getSubProductDetail(productKeys);
		
		return productDetailList;
	}
	
	/**
	 * Retrieves details of the specified TnA's material components.
	 * 
	 * @param tnAObj - <code>TimeAndAction</code> object.
	 * @return A <code>List</code> of maps containing material detail data.
	 */
	@SuppressWarnings("unchecked")
	private List<Map> getTnAMaterialDetail(TimeAndAction tnAObj)
	{
		List<String> materialDetailKeys = new ArrayList<String>();
		materialDetailKeys.add("id");
		materialDetailKeys.add("type");
		materialDetailKeys.add(this.selectMtrlDesc);
		materialDetailKeys.add(this.selectMtrlDetailFromProduct);
		materialDetailKeys.add(this.selectMtrlId);
		materialDetailKeys.add(this.selectMtrlType);
		materialDetailKeys.add(this.selectMtrlDetailDepMtrl);
		materialDetailKeys.add(SELECT_MATERIAL_TYPE_EXPR);
		materialDetailKeys.add(SELECT_SORT_ORDER_EXPR);
		
		List<Map> materialDetailList = tnAObj.getMaterialDetail(materialDetailKeys);
		
		// Massage TnA material detail data required for sorting.
		new MassagistTnAMaterialForSorting().massage((List) materialDetailList);
		
		return materialDetailList;
	}

	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{	
		TimeAndAction tnAObj = new TimeAndAction(this.getObjectId());
		
		// List of TnA details including products, sub-products and materials.
		List<Map> tnADetailList = new ArrayList<Map>();
		
		// Lists used to store retrieved product and material details.
		List<Map> productList = getTnAProductDetail(tnAObj);
		List<Map> materialDetailList = getTnAMaterialDetail(tnAObj);
		Map<String, String> sortAttrib = null;
		
		// Used to store primary sort order values.
		Map<String, Integer> productSortOrder = new HashMap<String, Integer>();
		
		// Running row counter. The top product gets 1, and its sub-products get 2, 3, and so on in
		// list order.
		Integer quantity = 0;
		
		// Add product and sub-products.
		if (productList != null && productList.size() > 0) {
			int index = quantity;
			quantity++;
			// Only the first product detail is used; any further entries are ignored.
			Map productData = productList.get(0);
			productData.put(PRIMARY_SORT, quantity.toString());
			productData.put(SECONDARY_SORT, Integer.toString(0));
			productData.put("RowEditable", "readonly");
			tnADetailList.add(productData);
			
			String productId = (String) productData.get("id");
			// Each product's primary sort number is recorded under its id so its materials can be
			// grouped under it.
			productSortOrder.put(productId, quantity);
			
			// Retrieve details for the current product's sub-products.
			List<Map> subProductDetailList = this.getTnASubProductDetail(productId);
			
			// Add sub-products.
			if (subProductDetailList != null && subProductDetailList.size() > 0)
			{
				for (Map subProductDetail : subProductDetailList)
				{
					index = quantity;
					quantity++;
					subProductDetail.put(PRIMARY_SORT, quantity.toString());
					subProductDetail.put(SECONDARY_SORT, Integer.toString(0));
					subProductDetail.put("RowEditable", "readonly");
					tnADetailList.add(subProductDetail);
					
					productId = (String) subProductDetail.get("id");
					productSortOrder.put(productId, quantity);
				}
			}
		}
		
		// Add materials.
		for (Map materialData : materialDetailList)
		{
			
			// A material takes its owning product's primary sort number, and secondary 1 places it
			// after that product's row (secondary 0). Example: product 1 has sub-products 2 and 3.
			// A material of sub-product 2 sorts as (2,1), after (2,0) and before (3,0).
			quantity = productSortOrder.get(materialData.get(this.selectMtrlDetailFromProduct));
			materialData.put(PRIMARY_SORT, quantity.toString());
			materialData.put(SECONDARY_SORT, Integer.toString(1));
			materialData.put("RowEditable", "readonly");
			tnADetailList.add(materialData);
		}
		
		// Convert data to a format that can be sorted internally.
		TranslationFieldInfo mapDataInfo = new TranslationFieldInfo();
		// Sort values are stored as strings, so they are converted to Integer first. This makes
		// the sort numeric: "10" comes after "9", not between "1" and "2".
		mapDataInfo.addColumns(Integer.class, new String[] { PRIMARY_SORT });
		mapDataInfo.addColumns(Integer.class, new String[] { SECONDARY_SORT });
		tnADetailList = Collections.toTranslatedMapList(tnADetailList, mapDataInfo);
		
		// Sort the data in ascending order by PRIMARY_SORT and then by SECONDARY_SORT.
		Collections.sort(tnADetailList, true, new String[] { PRIMARY_SORT, SECONDARY_SORT });
		// Values are turned back into strings before the list is returned.
		tnADetailList = Collections.toStringMapList(tnADetailList);
		
		return (Serializable) tnADetailList;
	}
	
}
