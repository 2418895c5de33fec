/*
 * Returns the TnA's top-level product detail as a one-row list marked read-only, or an empty list
 * when there is none. objectId and selectObjItems choose the TnA and the fields that
 * getProductDetail reads.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.tna.TimeAndAction;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Retrieves a list containing the top-level TnA product detail.
 */

public class RetrieveTnAProductDetailExpandQuery extends BaseObjectQuery
{
	private String objectId = null;
	private String[] selectObjItems = null;
	
	@Override
	public String getObjectId()
	{
		return this.objectId;
	}

	@Override
	public void setObjectId(String objectId)
	{
		this.objectId = objectId;
	}

	public String[] getSelectObjItems()
	{
		return this.selectObjItems;
	}

	public void setSelectObjItems(String[] selectObjItems)
	{
		this.selectObjItems = selectObjItems;
	}

	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{		
		List<Map> productDetailList = new ArrayList<Map>();
		TimeAndAction tnAObj = new TimeAndAction(this.getObjectId());
		
		// Retrieve the data associated with the top-level TnA product detail.
		Map<String, String> productDetail = tnAObj.getProductDetail(this.getSelectObjItems());

		// A null or empty detail gives an empty list rather than a row holding only RowEditable.
		if(productDetail != null && productDetail.size() > 0){			
			// Marks the row read-only, using the same "RowEditable" value that the other detail
			// queries set.
			productDetail.put("RowEditable", "readonly");			
			productDetailList.add(productDetail);
		}

		return (Serializable) productDetailList;
	}
}
