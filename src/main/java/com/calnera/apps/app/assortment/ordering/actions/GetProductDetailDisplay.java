/*
 * Builds the text shown for one attribute of the product related to a business object, either as
 * plain text or as an HTML link to that product's tree page. Before execute runs, the caller must
 * set businessObject, requestMap and productDetail. The subProduct flag and whether the object is
 * an assortment sub product pick the relationship path. Each path yields a select for the product
 * id and a select for the attribute named by productDetail on the same object. Both selects are
 * read in one data call, and the result is rendered from them. A CSV report or getHref set to
 * false gives raw text.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.TextAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.FormLinkSnippet;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Query product attribute
 */
public class GetProductDetailDisplay implements TextAction {
	/**
	 * Object whose related product is displayed; execute calls isKindOf on it straight away, so it
	 * must be set first.
	 */
	private SurrogateObject businessObject = null;

	/**
	 * Request parameters; only "reportFormat" is read, and execute calls get on this map without a
	 * null check.
	 */
	private Map requestMap = null;
	private boolean subProduct = false;
	/**
	 * When false, plain text is produced even for HTML reports, just as for CSV.
	 */
	private boolean getHref = true;

	/**
	 * Attribute name appended after a dot to the relationship path to form the value select.
	 */
	private String productDetail = null;

	public String getProductDetail() {
		return this.productDetail;
	}

	public void setProductDetail(String productDetail) {
		this.productDetail = productDetail;
	}

	public boolean isGetHref() {
		return getHref;
	}

	public void setGetHref(boolean getHref) {
		this.getHref = getHref;
	}

	public String execute() {
		StringBuilder value = new StringBuilder();
		ExpressionBuilder expBuilder = new ExpressionBuilder();

		ExpressionBuilder relExpBuilder = new ExpressionBuilder();
		StringBuilder valueExp = new StringBuilder();
		String reportFormat = (String) this.requestMap.get("reportFormat");
		// Default mode walks REL_ASSORTMENT_ORDER and then REL_ASSORTMENT_ALLOCATION; a sub
		// product first steps back across REL_ASSORTMENT_SUB_PRODUCT to the object on its from
		// side.
		if (!isSubProduct()) {
			if (businessObject
					.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
				// expBuilder ends in id() to select the product id, while relExpBuilder stops at
				// the same object so the attribute name can be appended to it.
				expBuilder.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
						.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
								AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
				relExpBuilder.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
						.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
								AAConsts.REL_ASSORTMENT_ALLOCATION).to();
			} else {
				expBuilder.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
						AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
				relExpBuilder.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
						AAConsts.REL_ASSORTMENT_ALLOCATION).to();
			}

			valueExp.append(relExpBuilder.toString()).append(".").append(
					productDetail);
			List listSelect = new ArrayList();
			listSelect.add(expBuilder.toString());
			listSelect.add(valueExp.toString());

			// Results are keyed by the select strings, so the lookups below rebuild the exact same
			// strings with toString.
			Map returnMap = businessObject.getData(listSelect);
			String productID = (String) returnMap.get(expBuilder.toString());
			String detail = (String) returnMap.get(valueExp.toString());
			// Without a product id nothing is appended, and execute returns an empty string.
			if ((productID != null) && (productID.length() > 0)) {
				if ("CSV".equals(reportFormat) || !getHref) {
					value.append(detail);
				} else {
					String url = "../common/emxTree.jsp?objectId=" + productID;
					// The escaped detail serves as both the visible label and the title of the
					// link.
					FormLinkSnippet formLinks = new FormLinkSnippet(url,
							EscapeChars.forHTML(detail), EscapeChars
									.forHTML(detail));
					value.append(formLinks.toString());
				}
			}
		} else {
			// Sub-product mode reads the product across REL_ASSORTMENT_SUB_PRODUCT_PRODUCT
			// instead.
			expBuilder.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to()
					.id();
			relExpBuilder.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT)
					.to();
			valueExp.append(relExpBuilder.toString()).append(".").append(
					productDetail);
			// A sub product carries the relationship itself, so its own data is read directly.
			if (businessObject
					.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
				List listSelect = new ArrayList();
				listSelect.add(expBuilder.toString());
				listSelect.add(valueExp.toString());

				Map returnMap = businessObject.getData(listSelect);
				String productID = (String) returnMap
						.get(expBuilder.toString());
				String detail = (String) returnMap.get(valueExp.toString());

				if ((productID != null) && (productID.length() > 0)) {
					if ("CSV".equals(reportFormat) || !getHref) {
						value.append(detail);
					} else {
						String url = "../common/emxTree.jsp?objectId="
								+ productID;
						FormLinkSnippet formLinks = new FormLinkSnippet(url,
								EscapeChars.forHTML(detail), EscapeChars
										.forHTML(detail));
						value.append(formLinks.toString());
					}
				}
			} else {
				// Any other object is treated as a current assortment order, and one row is read
				// for each of its sub products.
				List listSelect = new ArrayList();
				listSelect.add("id");
				listSelect.add(expBuilder.toString());
				listSelect.add(valueExp.toString());
				CurrentAssortmentOrder currentAO = new CurrentAssortmentOrder(businessObject);
				List returnMaps = currentAO.getAssortmentSubProduct(listSelect, null);
                for(Iterator it = returnMaps.iterator();it.hasNext();) {
                    Map returnMap = (Map)it.next();
					String productID = (String) returnMap.get(expBuilder.toString());
					String detail = (String) returnMap.get(valueExp.toString());
					boolean isPack = currentAO.isPackAssortment();
					
					if ((productID != null) && (productID.length() > 0)) {
						String detailName = "";
						if ("CSV".equals(reportFormat) || !getHref) {
							detailName = detail;
						} else {
							String url = "../common/emxTree.jsp?objectId="
									+ productID;
							FormLinkSnippet formLinks = new FormLinkSnippet(url,
									EscapeChars.forHTML(detail), EscapeChars
											.forHTML(detail));
							detailName = formLinks.toString();
						}
						// Adds a comma only between entries; with sub products A, B and C the
						// result is "A,B,C". Rows without a product id add neither text nor comma.
						if (value != null && value.length() > 0) {
							value.append(",");
						}
						value.append(detailName);
						// a pack assortment shows only its first sub product
						if(isPack) {
							// Leaves the loop after the first row that had a product id, so rows
							// skipped for lacking an id do not count.
							break ;
						}
					}
				}	
			}
		}
		return value.toString();
	}

	/***
	 * @return the requestMap
	 */
	public Map getRequestMap() {
		return requestMap;
	}

	/***
	 * @param requestMap
	 *            the requestMap to set
	 */
	public void setRequestMap(Map requestMap) {
		this.requestMap = requestMap;
	}

	/**
	 * @return Returns the business object.
	 */
	public SurrogateObject getBusinessObject() {
		return businessObject;
	}

	/**
	 * @param surrogateObject
	 *            The business object to set.
	 */
	public void setBusinessObject(SurrogateObject surrogateObject) {
		this.businessObject = surrogateObject;
	}

	/**
	 * Selects which of the two top-level branches execute takes.
	 */
	public boolean isSubProduct() {
		return subProduct;
	}

	public void setSubProduct(boolean subProduct) {
		this.subProduct = subProduct;
	}
}
