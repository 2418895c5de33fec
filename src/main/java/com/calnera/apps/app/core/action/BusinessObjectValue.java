/*
 * Property value read from the business object held in the operation context: the expression is
 * translated once and reused to fetch data from that object, giving null when the object is absent
 * or does not exist.
 */
package com.calnera.apps.app.core.action;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.Expression;

@Deprecated
public class BusinessObjectValue extends SingularPropertyValue {
    
	public Expression translatedExpression = null;
	
        @Override
	protected Object internalEvaluate(OperationContext context, Class type) {
		if(translatedExpression==null)
			translatedExpression = new Expression(getExpression());
	    SurrogateObject toConsider = context. 
	    		<SurrogateObject>getPredefinedVariable(OperationContext.
	    		PredefinedVariables.BUSINESS_OBJECT);
	    if(toConsider!=null && toConsider.exists())
	    	return toConsider.getData(translatedExpression.toActualExpression());
	    return null;
	}

}
