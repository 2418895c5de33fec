package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class gets the Product style no display value..
 */
public class GetProductStyleNoDisplay implements TextAction {

	private SurrogateObject businessObject = null;
	private Map requestMap = null;

	/**
	 * Builds the product style number display value.
	 *  return String display style no.
	 * 
	 */
	public String execute() {
		StringBuilder displayStyleNumber = new StringBuilder();

		ExpressionBuilder attrStyle = new ExpressionBuilder();
		// The style number always comes from the product one sub-product-product step away.
		attrStyle.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().attribute(									AAConstants.ATTR_STYLE_NUMBER);

		if (this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
			List<String> expressions = new ArrayList<String>();
			expressions.add(attrStyle.toString());
			String displayStyle = this.businessObject.getData(expressions).get(attrStyle.toString());
			// Construct the style number
			if (displayStyle != null && displayStyle.length() > 0) {
				displayStyleNumber.append(displayStyle);
			}
		} else {
			List<String> selectable = new ArrayList<String>();
			selectable.add("id");
			selectable.add(attrStyle.toString());
			CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(this.businessObject);
			boolean isPackAssortment = allocation.isPackAssortment();   
			// An allocation row collects the style number of each of its sub products.
			List<Map> subProduct = allocation.getAssortmentSubProduct(selectable, null);
			String keystyle;
			for (Iterator iter = subProduct.iterator(); iter.hasNext();) {
				Map map = (Map) iter.next();

				keystyle = (String) map.get(attrStyle.toString());
				//if it is pack assortment , no need to populate style no if more than one product mapping.
				if(isPackAssortment){
					return keystyle;
				} else {
					// Entries are joined by commas, with none before the first.
					if(displayStyleNumber != null && displayStyleNumber.length() > 0){
						displayStyleNumber.append(",");
					}                
					displayStyleNumber.append(keystyle);
				}

			}
		}
		return displayStyleNumber.toString();
	}

	/**
	 * Get request Map Local variable 
	 * Return requestMap Map 
	 */
	public Map getRequestMap() {
		return this.requestMap;
	}

	/**
	 *  Set map for the get request
	 * 
	 * @param requestMap Map
	 */
	@SuppressWarnings("rawtypes")
	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}
	/**
	 * Get the businessObject Local variable 
	 * 
	 * return businessObject object
	 * 
	 */
	public SurrogateObject getBusinessObject() {
		return this.businessObject;
	}

	/**
	 * sets the business Object
	 * 
	 * @param businessObject
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}

}
