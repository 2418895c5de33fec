/*
 * Links a build to the change timestamp object of a product. execute reads, from the product, the
 * id of the object at the from end of REL_REFRESH_TIMESTAMPS. When that id is not empty, it
 * connects the build to that object through REL_REFRESH_REFERENCE, and it always returns 0.
 */
package com.calnera.apps.app.sr.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;

public class TriggerRelationshipProductBuildCreateAction implements Task<Integer> {
	
	private Object productObj;
	private Object buildObj;
	
	public TriggerRelationshipProductBuildCreateAction(Object productObj, Object buildObj){
		this.productObj = productObj;
		this.buildObj = buildObj;
	}
	
	@Override
	public Integer execute(){
		
		// The names are swapped against their contents: soTarget holds the product and soProduct
		// the build. Both casts throw ClassCastException if something other than a SurrogateObject
		// was passed in.
		SurrogateObject soTarget = (SurrogateObject)productObj;
		SurrogateObject soProduct = (SurrogateObject)buildObj;
		
		String strProductComponentChangeTimestampId = soTarget.getData((new ExpressionBuilder()).to( ProductEnhanceConstants.REL_REFRESH_TIMESTAMPS ).from().id().toString());
		
		// No link is made when the expression yields null or an empty string, for example when the
		// product has no such timestamp.
		if(strProductComponentChangeTimestampId != null && strProductComponentChangeTimestampId.length() > 0){
			SurrogateObject childObj = new SurrogateObject(strProductComponentChangeTimestampId);
			soProduct.connectTo(ProductEnhanceConstants.REL_REFRESH_REFERENCE, childObj);
		}
		return 0;
	}
}
