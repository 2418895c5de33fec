package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.CurrentAssortmentAllocation;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.FormLinkSnippet;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.util.Collections;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This class gets the Product ID display value and also generates
 * a link to view the Product.
 */
public class GetProductIDDisplay implements TextAction {

	private SurrogateObject businessObject = null;
	private Map requestMap = null;
	/**
	 * Chooses between the allocation path and the sub-product-product path in execute.
	 */
	private boolean subProduct = false;

	private static final String MODE    = "mode";

	/**
	 * This method returns the Product ID display value, linked to the Product
	 * unless shown in edit mode or exported as CSV.
	 *
	 * @return  the Product ID display value.
	 */

	public String execute() {
		StringBuilder buffer = new StringBuilder();
		ExpressionBuilder attrProductName = new ExpressionBuilder();
		ExpressionBuilder idProductQuery = new ExpressionBuilder();
		List<String> expressions = null;
		Map<String, String> expressionValuesMap = null;

		// Both the request map and the business object must be set before execute; neither is
		// checked for null.
		String mode = (String) this.requestMap.get(MODE);
		String modeEdit = "edit";
		// Without the sub product flag, a sub product row reaches the product through its parent's
		// allocation; other rows use their own allocation.
		if (!isSubProduct()) {
			if (this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
				idProductQuery.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(									AAConsts.REL_ASSORTMENT_ALLOCATION).to().id(); 				
				attrProductName.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().from(									AAConsts.REL_ASSORTMENT_ALLOCATION).to().name();
			} else {
				idProductQuery.from(AAConsts.REL_ASSORTMENT_ALLOCATION). to().id();
				attrProductName.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().name();
			}
			expressions = new ArrayList<String>();
			expressions.add(idProductQuery.toString());
			expressions.add(attrProductName.toString());
			expressionValuesMap = this.businessObject.getData(expressions);                
			// Values are keyed by the expression text, so lookups call toString on the same
			// builders used to request them.
			String productId = expressionValuesMap.get(idProductQuery.toString());
			// Gets the product display value from the Map.
			String productName = expressionValuesMap.get(attrProductName.toString());

			if (productId != null && productId.length() > 0) {
				URLBuilder viewURL = new URLBuilder("../common/emxTree.jsp");
				viewURL.addObjectId(productId);
				FormLinkSnippet link = new FormLinkSnippet(viewURL.toString(), EscapeChars.forHTML(productName), EscapeChars.forHTML(productName));
				// The CSV check runs before the mode check, so an export always gets the plain
				// name and returns before anything else is added.
				if ("CSV".equals((String) this.requestMap.get("reportFormat"))) {
					return productName;
				} else if (modeEdit.equals(mode) && !this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
					buffer.append(productName);
				} else {
					buffer.append(link.toString());
				}
			}
		} else {
			idProductQuery.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id();
			attrProductName.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().name();      
			// A sub product row reads its own product; this path has no edit-mode case, so the
			// link is shown in edit mode too.
			if (this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
				expressions = new ArrayList<String>();
				expressions.add(idProductQuery.toString());
				expressions.add(attrProductName.toString());
				expressionValuesMap = this.businessObject.getData(expressions);                
				String productId = expressionValuesMap.get(idProductQuery.toString());
				// Gets the product display value from the Map.
				String productName = expressionValuesMap.get(attrProductName.toString());

				if (productId != null && productId.length() > 0) {
					URLBuilder viewURL = new URLBuilder("../common/emxTree.jsp");
					viewURL.addObjectId(productId);
					FormLinkSnippet link = new FormLinkSnippet(viewURL.toString(), EscapeChars.forHTML(productName), EscapeChars.forHTML(productName));

					if ("CSV".equals((String) this.requestMap.get("reportFormat"))) {
						return productName;
					} else {
						buffer.append(link.toString());
					}
				}
			} else {
				List<String> selectable = new ArrayList<String>();
				selectable.add("id");
				CurrentAssortmentAllocation allocation = new CurrentAssortmentAllocation(this.businessObject);
				boolean isPackAssortment = allocation.isPackAssortment();                
				// Collects the sub products one level away; only their ids are requested at this
				// point.
				List<Map> subProduct = this.businessObject.getRelatedObjects(													     AAConstants.REL_ASSORTMENT_SUB_PRODUCT,													     AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT,													     true,													     true,													     1,													     selectable,													     null,													     "",													     "",													     "",													     "",null);                
				String[] arrAssortmentSubProductID = Collections.valuesFromMaps((List)subProduct, "id", new String[0]);
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(arrAssortmentSubProductID );
				// The same list is extended after the first query, so the retriever returns id,
				// product id and product name for every sub product.
				selectable.add(idProductQuery.toString());
				selectable.add(attrProductName.toString());
				subProduct = (List)retriever.getData(selectable.toArray(new String[selectable.size()]));

				String productId = "";
				String productName = "";

				// Sub products without a product id are skipped and add no separator.
				for(Map product : subProduct){
					productId = (String) product.get(idProductQuery.toString());
					productName = (String) product.get(attrProductName.toString());
					if (productId != null && productId.length() > 0) {
						URLBuilder viewURL = new URLBuilder("../common/emxTree.jsp");
						viewURL.addObjectId(productId);
						FormLinkSnippet link = new FormLinkSnippet(viewURL.toString(), EscapeChars.forHTML(productName), EscapeChars.forHTML(productName));
						// A comma goes in only once something has been written, so the result
						// never starts with one.
						if(buffer != null && buffer.length() > 0){
							buffer.append(",");
						}
						//getting product name should be displayed if mode is Edit.
						if (modeEdit.equals(mode) && !this.businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
							buffer.append(productName);
						} else {
							buffer.append(link.toString());
						}
						//if it is packAssortment then return value immediately
						if (isPackAssortment) {
							return buffer.toString();
						}
					}
				}
				return buffer.toString();   
			}
		}

		return buffer.toString();
	}

	/**
	 * This method returns the map
	 *
	 * @return  the map.
	 */
	public Map getRequestMap() {
		return this.requestMap;
	}

	/**
	 * This method sets the request Map.
	 *
	 * @param  requestMap  the request map.
	 */
	public void setRequestMap(@SuppressWarnings("rawtypes") Map requestMap) {
		this.requestMap = requestMap;
	}

	/**
	 * This method returns the business object.
	 *
	 * @return  Business Object.
	 */
	public SurrogateObject getBusinessObject() {
		return this.businessObject;
	}

	/**
	 * This method sets the business object.
	 *
	 * @param  businessObject  the business object.
	 */
	public void setBusinessObject(SurrogateObject businessObject) {
		this.businessObject = businessObject;
	}
	/**
	 * This method returns the flag if used for Sub Product or not.
	 *
	 * @return true if used for sub product false otherwise
	 */
	public boolean isSubProduct() {
		return this.subProduct;
	}

	/**
	 * This method sets the flag if used for sub product or not.
	 *
	 * @param subProduct true if used for sub product
	 */

	public void setSubProduct(boolean subProduct) {
		this.subProduct = subProduct;
	}
}
