/*
 * Super-user operation that returns the size objects related to one assortment through the
 * quantity-by-size relationship, one level deep, using the object and relationship selects given
 * to the constructor.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;

import java.util.List;

public class GetAssortmentSizeList extends AbstractSuperUserOperation
{
	private SurrogateObject objAssortment = null;
	private List<String> aaObjSelects = null;
	private List<String> aaRelSelects = null;
	
	public GetAssortmentSizeList(SurrogateObject objAssortment, List<String> objSelects, List<String> relSelects)
	{
		this.objAssortment = objAssortment;
		this.aaObjSelects = objSelects;
		this.aaRelSelects = relSelects;
	}
	
	@Override
	public Object doAction()
	{

	   // The select lists are stored by reference, so changes a caller makes to them before
	   // doAction runs are seen by this query.
	   return objAssortment.getRelatedObjects(AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE,
	                                          AAConstants.TYPE_SIZE,
	                                          false,
	                                          true,
	                                          1,
	                                          aaObjSelects,
	                                          aaRelSelects,
	                                          "",
	                                          "",
	                                          "",
	                                          "",
	                                          null);
	}	
}
