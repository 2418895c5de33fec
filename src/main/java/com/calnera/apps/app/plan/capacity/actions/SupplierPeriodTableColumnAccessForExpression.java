/*
 * Decides whether a supplier period table column is visible by evaluating a configured expression.
 * The object id from the program map is replaced with the plan id when the id parameter carries
 * one. The expression's result gives the answer, and access is denied whenever the map, the id or
 * the expression is missing.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;

import java.util.Map;

/**
 * The SupplierPeriodTableColumnAccessForExpression class is to configure the SupplierPeriodTable Column visible Accessibility by Expression.
 */
public class SupplierPeriodTableColumnAccessForExpression implements SecurityCheckAction
{
	private Map programMap = null;
	private String expression = null;
    /**
     * The default Constructor.
     */
    public SupplierPeriodTableColumnAccessForExpression() {
        super();
    }

    /**
     * evaluate the access
     *
     * @see com.calnera.apps.app.core.action.SecurityCheckAction#execute()
     */
    @Override
    public Boolean execute() 
    {   
        // Denies access by default, so a missing map, objectId or expression hides the column.
        boolean accessible = false;
        if ( programMap !=null && programMap.size()>0 ) 
        {
        	String objectId = (String)programMap.get( "objectId" );
        	if ( objectId != null && expression !=null ) 
        	{ 
        		// The objectId parameter may embed a plan OID. When it does, the expression runs
        		// on the plan, and otherwise on the raw objectId.
        		SupplierViewObjectIdParameterUtil util = new SupplierViewObjectIdParameterUtil(objectId);
        		if(util.hasPlanOID())
        		{
        		    objectId = util.getPlanOID();
        		}

        		String result = new EvalExpressionQuery(expression).executeOn( objectId );
        		// Only a result of "true", ignoring case, grants access. Anything else, including
        		// null, denies it.
        		accessible = Boolean.parseBoolean( result );
        	}
        }        		
        return accessible;
    }

	@SuppressWarnings("rawtypes")
	public Map getProgramMap()
	{
		return programMap;
	}

	@SuppressWarnings("rawtypes")
	public void setProgramMap(Map programMap)
	{
		this.programMap = programMap;
	}

	public String getExpression()
	{
		return expression;
	}

	public void setExpression(String expression)
	{
		this.expression = expression;
	}
    
}
