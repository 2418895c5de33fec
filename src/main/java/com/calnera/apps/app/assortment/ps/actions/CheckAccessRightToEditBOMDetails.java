package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.SecurityCheckAction;

import java.util.Map;

/**
 * Class to check access rights to add/remove BOM details from assortment sub-product to product
 * 
 */
public class CheckAccessRightToEditBOMDetails implements SecurityCheckAction {
	/** parameter */
	private Map programMap = null;
	/** name of the map key */
	private static final String SUB_PRODUCT_ID = "subId";

	/**
	 * @return the programMap
	 */
	public Map getProgramMap() {
		return programMap;
	}

	/**
	 * @param programMap
	 *            the programMap to set
	 */
	public void setProgramMap(Map programMap) {
		this.programMap = programMap;
	}

	/**
	 * execute the main function which checks the access rights
	 */
	@Override
	public Boolean execute() {
		// Access is granted by default. It is refused only when subId names an object of the
		// assortment sub-product kind, so a missing or empty subId grants access.
		boolean canAccess = true;
		// programMap must be set before execute is called.
		String subId = (String) programMap.get(SUB_PRODUCT_ID);
		if (subId != null && subId.length() > 0) {
			SurrogateObject subProductObj = new SurrogateObject(subId);
			boolean isSubProduct = subProductObj.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT);
			if (isSubProduct) {
				canAccess = false; 
			} 
		}
		return canAccess;
	}

}
