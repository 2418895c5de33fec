package com.calnera.apps.modeler_integration;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IFilterableExpression;

import java.util.List;

import matrix.db.Context;

/**
 * A Configured Business Product (CBP) is considered as an "IConfigFilterableCBP"
 * when it can be filtered against Configuration parameters. All Business
 * Products that contain DefinitionLines can implement this
 */
public interface IConfigFilterableCBP {

	/**
	 * No format or uniqueness for the returned id is enforced by this interface.
	 */
	public String getId();

	public IFilterableExpression getEffectivity(Context contextArg);

	/**
	 * Retrieves all operations of the DSB expressed in CETMA <br>
	 * @param contextArg - tenant + propagation<br>
	 * @return a list with all the operations of the DSB. This is <b>NEVER</b>
	 *         null. When there is no definition yet, the list is empty<br>
	 * @throws Exception
	 */
	public List<IConfigOperand> getOperationStack(Context contextArg) throws Exception;
	
	/**
	 * Declared to throw any Exception, so callers must handle failures even when only refreshing.
	 */
	public void updateFromDB(Context contextArg) throws Exception;
}
