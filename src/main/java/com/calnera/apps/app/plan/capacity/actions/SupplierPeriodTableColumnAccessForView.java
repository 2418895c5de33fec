/*
 * Decides whether a supplier period table column is visible by checking two things from the
 * objectId parameter. First, when an expression is configured, it must evaluate to true on the
 * embedded plan OID. Second, the view name in that parameter must equal one of the configured
 * displayView names. Any missing input or failed check returns false. The column is therefore
 * hidden whenever displayView is unset, even if the expression passes.
 */
package com.calnera.apps.app.plan.capacity.actions;

import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.plan.capacity.util.SupplierViewObjectIdParameterUtil;

import java.util.Map;

/**
 * The SupplierPeriodTableColumnAccessForView class is to configure the SupplierPeriodTable Column visible Accessibility 
 * by view 
 */
public class SupplierPeriodTableColumnAccessForView implements SecurityCheckAction
{
	private Map programMap = null;
	private String[] displayView = null;
	private String expression = null;
    /**
     * The default Constructor.
     */
    public SupplierPeriodTableColumnAccessForView() {
        super();
    }

    /**
     * evaluate the security and the view where this table will be displayed 
     *
     * @see com.calnera.apps.app.core.action.SecurityCheckAction#execute()
     */
    @Override
    public Boolean execute() 
    {   
        // An empty or absent program map hides the column.
        if ( programMap !=null && programMap.size()>0 ) 
        {
        	String objectId = (String)programMap.get( "objectId" );
        	if ( objectId != null )
        	{
        	    SupplierViewObjectIdParameterUtil util = new SupplierViewObjectIdParameterUtil(objectId);

        		// The expression check runs only when an expression is configured. It is evaluated
        		// on the plan OID from the parameter, not on the raw objectId.
        		if(expression != null)
        		{
        		    String planOid = util.getPlanOID();
        		    // A null or empty plan OID cannot be evaluated, so access is denied before the
        		    // view check.
        		    if(planOid == null || planOid.length() == 0)
        		    {
        		        return false;
        		    }
        		    else
        		    {
        		        final String result = new EvalExpressionQuery(expression).executeOn( planOid );
        		        // Only "true", ignoring case, lets the view check go ahead. Any other
        		        // result hides the column.
        		        if(Boolean.parseBoolean(result) == false)
        		        {
        		            return false;
        		        }
        		    }
        		}

    	        // With no displayView configured, control falls through to the final false.
    	        if (this.displayView != null)
    	        {
    	            String targetTableView = util.getViewName();
    	            if (targetTableView ==null || this.displayView == null)
    	            {
    	                return false;
    	            }
    	            else
    	            {
    	                // The view names are compared exactly and are case sensitive. The first
    	                // match grants access, and if nothing matches the result is false.
    	                for (String viewName : displayView)
    	                {
    	                    if (viewName.equals(targetTableView))
    	                    {
    	                        return true;
    	                    }
    	                }                   
    	            }
    	        }
            }
        }        		
        return false;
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

    public String[] getDisplayView()
    {
        return displayView;
    }

    public void setDisplayView(String[] displayView)
    {
        this.displayView = displayView;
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
