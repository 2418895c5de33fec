/*
 * Aborts submitted transactions on a list of inventories: internalExecute calls
 * abortSubmittedTransactions on each in list order and returns null as its Void result, and a null
 * list throws NullPointerException.
 */
package com.calnera.apps.app.bmm.data;

import com.calnera.apps.app.bmm.BMCInventoryBase;
import com.calnera.apps.app.core.action.ImpersonateRunner;

import java.util.List;

public class AbortSuperSubmittedTransactions extends ImpersonateRunner<Void>
{
	private List<BMCInventoryBase> lstInventory = null;
	
	public AbortSuperSubmittedTransactions(List<BMCInventoryBase> lstInventory)
	{
		this.lstInventory = lstInventory;
	}
	
	@Override
	protected Void internalExecute() 
	{
		for (BMCInventoryBase inventory : lstInventory)
		{
			inventory.abortSubmittedTransactions();
		}		
		
		return null;
	}
}
