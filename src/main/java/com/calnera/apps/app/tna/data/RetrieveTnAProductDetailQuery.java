package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseQueryDataService;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnAProductDetail;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Retrieves a TnA object's product and sub-product details.
 */

public class RetrieveTnAProductDetailQuery extends BaseQueryDataService
{
	private String[] selectItems = null;
	private String objectId = null;
	private List<String> objSelectList = null;
	
	/**
	 * Gets the cached list of selectables; defaults to name and id.  
	 * 
	 * @return The list of cached expression selectables.
	 */
	public List<String> getObjSelectList()
	{
		// Built once on first call, so later changes to selectItems are not picked up. With select
		// items the list is a fixed-size view of that array and cannot be added to.
		if(objSelectList == null){
			objSelectList = new ArrayList<String>();
			
			if(this.getSelectItems() != null){
				objSelectList = Arrays.asList(this.getSelectItems());
			}else{
				objSelectList.add("name");
				objSelectList.add("id");
			}
		}
		
		return objSelectList;
	}
			
	/**
	 * Gets the TnA object identifier.
	 * 
	 * @return The TnA object identifier.
	 */
	public String getObjectId()
	{
		return objectId;
	}
	
	/**
	 * Sets the identifier of the TnA object to retrieve details from.
	 * 
	 * @param objectId - TnA object identifier.
	 */
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}	
	
	/**
	 * Gets the list of specified fields.
	 * 
	 * @return Array of <code>String</code> field names.
	 */
	public String[] getSelectItems()
	{
		return selectItems;
	}
	
	/**
	 * Sets the list of specified fields to retrieve for the TnA product and sub-products.
	 * 
	 * @param selectItems - Array of <code>String</code> field names.
	 */
	public void setSelectItems(String[] selectItems)
	{
		this.selectItems = selectItems;
	}

	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{		
		List<Map> tnaDetailsList = new ArrayList<Map>();
		
		TimeAndAction tnaObj = new TimeAndAction(this.getObjectId());
		
		// Retrieve the top-level product detail that belongs to this TnA object.
		List<Map> productDetails = tnaObj.getProductDetail(this.getObjSelectList());
		
		// Retrieve the sub-products that belong to the top-level product detail, if applicable.
		if(productDetails != null && productDetails.size() > 0){
			// Only the first product detail is used as the parent whose sub-products are fetched.
			Map<String, String> productDetail = productDetails.get(0);
			String productId = productDetail.get("id");
						
			TnAProductDetail productDetailObj = new TnAProductDetail(productId);
			List<Map> subProductList = productDetailObj.getSubProductDetail(this.getObjSelectList());
			if(subProductList != null && subProductList.size() > 0){				
				// The result list becomes the sub-product list itself. The product rows are then
				// inserted at its front, giving the product first and its sub-products after.
				tnaDetailsList = subProductList;									
			}			
		}
		
		// Add the top-level product detail to the front of the list.
		tnaDetailsList.addAll(0, productDetails);
		
		// Set the RowEditable field of each Map to readonly.
		for(Map data: tnaDetailsList){			
			data.put("RowEditable", "readonly");						
		}
		
		return (Serializable) tnaDetailsList;
	}
}
