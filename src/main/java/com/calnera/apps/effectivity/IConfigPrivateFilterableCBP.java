package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;

import matrix.db.Context;

/**
 * CBP functional interface
 * This file has 4 function declarations for the private and protected services
 */

//***********************************************************************************
//** Protected interface for implementation 
//***********************************************************************************
public interface IConfigPrivateFilterableCBP {

	 /**
	    * add an operation in the stack, and rebuild automatically the expression according to the propositions in the stack
	    * This method does not emit any CBP change action, it is programmatically supported by the function in charge of Add or Cut
	    * operations
		*
	    * @param 	context  :technical definition of the user
	    * @param 	operand : single operand to add
	    * @throws Exception :if operation failed 
	    */
	void addOperation(Context context,IConfigOperand operand) throws Exception ;

	 /**
	    * cut an operation in the stack, and rebuild automatically the expression according to remaining propositions in the stack
	    * This method does not emit any CBP change action, it is programmatically supported by the function in charge of Add or Cut
	    * operations
		*
	    * @param 	context  :technical definition of the user
	    * @param 	operand : single operand used to cut
	    * @throws Exception :if operation failed 
	    */
	void cutOperation(Context context,IConfigOperand operand) throws Exception;

	/**
	 * Save the current expression under relationship repository.
	 * 
	 * @param 	context  :technical definition of the user
	 * @param 	change :Any CBP Operand (Change Actions, Effectivities, etc ...), can be null
	 * @throws 	Exception if the operation fails.
	 */
	
	public void saveExpression(Context context, IConfigOperand change) throws Exception;
	
	/**
	 * Copy an expression contained in an object
	 * and persists this copy in the new link
	 * 
	 * @param context  :technical definition of the user
	 * @param exprToCopy :expression of reference
	 *
	 * @throws Exception if the operation fails.
	 */
	public void copyExpression(Context context, IFilterableExpression exprToCopy ) throws Exception;
}
