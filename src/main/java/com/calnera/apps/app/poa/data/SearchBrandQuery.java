package com.calnera.apps.app.poa.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.poa.POAExtConstants;

/**
 * Find all the items in the company (division or subsidiary).
 */
public class SearchBrandQuery extends RetrieveQuery
{
	private String searchState = null;
	private String type = null;
	private String name = null;

    /**
     * Select path from an object across REL_SUBSIDIARY to its from-side object's id. It is
     * compared with the host company id so that subsidiaries of the host match as well as the host
     * itself.
     */
    private static final String SELECT_SUBSIDIARY_ID_EXPR = new ExpressionBuilder()
            .to(POAExtConstants.REL_SUBSIDIARY).from().id().toString();
	
	public String getSearchState()
	{
		return searchState;
	}
	
	public void setSearchState(String value)
	{
		searchState = value;
	}

	/**
	 * Wildcard characters (*) are acceptable.
	 * Parameter may be empty.
	 */	
	public String getType()
	{
		// A null or empty type is replaced by "*" and stored, so this and every later call return
		// the match-all wildcard until a setter call.
		if (type == null || type.length() == 0)
		{
			type = "*";
		}
		return type;
	}
	
	/**
	 * Wildcard characters (*) are acceptable.
	 * Parameter may be null.
	 */	
	public void setType(String value)
	{
		type = value;
	}

	/**
	 * Wildcard characters (*) are acceptable.
	 * Parameter may be empty.
	 */
	public String getName()
	{
		// Same rule as for type: a null or empty name becomes "*" and is kept in the field.
		if (name == null || name.length() == 0)
		{
			name = "*";
		}
		return name;
	}
	
	/**
	 * Wildcard characters (*) are acceptable.
	 * Parameter may be null.
	 */
	public void setName(String value)
	{
		name = value;
	}

	/**
	 * Build where expression, overriding base class implementation.
	 * @return where expression.
	 */

	protected String buildCondition()
	{
		String hostCompany = RunningState.getHostCompany();
		// The result reads as state equals searchState AND (id equals host OR subsidiary parent id
		// equals host). c3 must be attached to c2 before c2 is added to c1.
		FilterCondition c1 = new FilterCondition("current", ConditionOperator.EQUAL, getSearchState());
		FilterCondition c2 = new FilterCondition("id", ConditionOperator.EQUAL, hostCompany);
		FilterCondition c3 = new FilterCondition(SELECT_SUBSIDIARY_ID_EXPR, ConditionOperator.EQUAL, hostCompany);
		c2.addCondition(LogicalOperator.OR, c3);
		// c2 is marked composite after the OR is attached, so the OR pair is treated as one unit
		// when ANDed with the state condition.
		c2.setComposite(true);
		c1.addCondition(LogicalOperator.AND, c2);
		return c1.toString();
	}
	
}
