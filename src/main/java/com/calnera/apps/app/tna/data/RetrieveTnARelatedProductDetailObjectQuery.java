package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseObjectQuery;
import com.calnera.apps.app.core.data.Expression;
import com.calnera.apps.app.tna.TimeAndAction;

import java.io.Serializable;

/**
 * Retrieves the product detail of a TnA object.
 */

public class RetrieveTnARelatedProductDetailObjectQuery extends BaseObjectQuery
{
	private String[] selectObjItems;
	
	/**
	 * Gets the specified select items.
	 * 
	 * @return Array of select expressions.
	 */
	public String[] getSelectObjItems()
	{
		return this.selectObjItems;
	}
	
	/**
	 * Sets the items to select for the related TnA product detail objects.
	 * 
	 * @param items - Array of select expressions.
	 */
	public void setSelectObjItems(String[] items)
	{
		// Expressions containing "$<" are converted to actual expressions; others are copied as
		// given. A new array is stored, leaving the caller's array unchanged. items and its
		// elements must not be null.
		String[] actualObjItems = new String[items.length];
		
		String selectObjItem = null;
		
		for(int x=0; x< items.length; x++){
			selectObjItem = items[x];
			if(selectObjItem.indexOf("$<") > -1){
				Expression exp = new Expression(selectObjItem);
				selectObjItem = exp.toActualExpression();
			}
			
			actualObjItems[x] = selectObjItem;
		}
		
		this.selectObjItems = actualObjItems;
	}

	/**
	 * @see com.calnera.apps.app.core.data.BaseQueryDataService#execute()
	 */
	@SuppressWarnings("unchecked")
	public Serializable execute()
	{
		// Returns the TnA's product detail for the converted select expressions as is, with no
		// rows added or marked read-only.
		return (Serializable) new TimeAndAction(this.getObjectId()).getProductDetail(this.getSelectObjItems());
	}
}
