/*
 * Security check that decides visibility for the object whose id is set through setObjectId, which
 * must happen before execute. execute reads the object's type and two relationship flags. A
 * current assortment order counts as having a TnA through its own relationship, and a sub product
 * counts through the object it is linked from. hiddenForHasPTnA then picks which of the two cases
 * returns true.
 */
package com.calnera.apps.app.tna.xmodule.assortment.order;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckVisibilityForAOAssociatedPTnA implements SecurityCheckAction {
	private String objectId;
	/**
	 * With the default true, execute returns false for objects that have a TnA and true for all
	 * others. Setting it to false swaps both answers.
	 */
	private boolean hiddenForHasPTnA = true;
	
	public String getObjectId() {
		return objectId;
	}
	public void setObjectId(String objectId) {
		this.objectId = objectId;
	} 
	
	public boolean isHiddenForHasPTnA() {
		return hiddenForHasPTnA;
	}
	public void setHiddenForHasPTnA(boolean hiddenForHasPTnA) {
		this.hiddenForHasPTnA = hiddenForHasPTnA;
	}
	@Override
	public Boolean execute() {
		// The relationship expression without to() is read back as a boolean string saying whether
		// the relationship exists.
		String selectPtnaExpr = new ExpressionBuilder().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString(); 
		// Walks the sub-product relationship back to the object it comes from, then checks that
		// object's TnA relationship.
		String selectSubProductPtnaExpr = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(TnAConsts.REL_PRODUCTION_TNA_ASSORTMENT_ORDER).toString(); 
		
		List<String> selectables = new ArrayList<String>();
		selectables.add("type");
		selectables.add(selectPtnaExpr);
		selectables.add(selectSubProductPtnaExpr);		
		Map<String, Object> data = (Map) new SurrogateObject(getObjectId()).getData(selectables);
		String type = (String) data.get("type");
		// parseBoolean gives false for null or for any text other than "true" (ignoring case), so
		// a missing value counts as having no TnA.
		boolean hasPTnA = Boolean.parseBoolean((String) data.get(selectPtnaExpr));
		boolean subProductHasPTnA = Boolean.parseBoolean((String) data.get(selectSubProductPtnaExpr));
		
		if(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER.equals(type) && hasPTnA){
			return !isHiddenForHasPTnA();
		}else if(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(type) && subProductHasPTnA){
			return !isHiddenForHasPTnA();
		}else{
			// Reached for any other type, or for either type when it has no TnA.
			return isHiddenForHasPTnA();
		}
	}
}
