/*
 * Renders a product column as one HTML div per input row, each wrapping a table link whose URL
 * carries the product or sub-product object id. A first pass reads every row into a list of maps
 * in input order. Rows whose type is the BOM holder EBOM relationship are read as relationship
 * data, and all others as object data. A second pass links line items to their product and, when
 * sub products are allowed, BOM holder rows to their sub product. Every other row gets an empty
 * string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

import org.apache.ecs.xhtml.div;

/**
 * Displays product names as links to the product objects.
 */
public class GetRFQProductNameDisplayTask extends AbstractGetRFQProductDisplayTask {
	private static final String SEL_PRODUCT_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to().name().toString();
	private static final String SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().name()
			.toString();
	private static final String SEL_PRODUCT_ID_ALT_OID_EXPR = new ExpressionBuilder().from(RFQConstants.REL_RTS_PART).to().id().toString();
	private static final String SEL_SUB_PRODUCT__ALT_OID_EXPR = new ExpressionBuilder().to()
			.to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();

	public GetRFQProductNameDisplayTask(ProgramMap programMap) {
		super(programMap);
	}

	@Override
	protected String getProductExpression() {
		return SEL_PRODUCT_EXPR;
	}

	@Override
	protected String getSubProductExpression() {
		return SEL_SUB_PRODUCT_EXPR;
	}

	/**
	 * @see AbstractGetRFQProductDisplayTask#renderDisplayElement(String[],
	 *      String[], String, String[]).
	 */
	@Override
	protected Vector<String> renderDisplayElement(final String[] displayValues, final String[] relIds, final String columnName, final String[] types) {
		final String strProdExpr = getProductExpression();
		final String strSubProdExpr = getSubProductExpression();
		// Taken from the expression rather than a flag, so an override that returns null or an
		// empty string drops both the sub-product selects and the sub-product links.
		final boolean isAllowSubProduct = (strSubProdExpr != null && strSubProdExpr.length() > 0);

		final Vector<String> uiVector = new Vector<String>();
		MapList list = new MapList();

		for (int i = 0; i < types.length; i++) {
			// types and displayValues are read at the same index, and types[i] decides whether
			// displayValues[i] is handled as a relationship id or an object id.
			if (types[i].equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
				try {
					DomainRelationship domainRelationship = new DomainRelationship(displayValues[i]);
					StringList slSelects = new StringList();
					slSelects.add("type");
					slSelects.add("id");
					if (isAllowSubProduct) {
						slSelects.add(strSubProdExpr);
						slSelects.add(SEL_SUB_PRODUCT__ALT_OID_EXPR);
					}
					// getValue accepts either a String or a StringList for each value read here,
					// and passes on only the first element of a list.
					Hashtable<String, Object> ht = domainRelationship.getRelationshipData(RunningState.getContext(), slSelects);
					Map<String, String> relById = new HashMap<String, String>();
					relById.put("type", getValue(ht.get("type")));
					if (isAllowSubProduct) {
						relById.put(strSubProdExpr, getValue(ht.get(strSubProdExpr)));
						relById.put(SEL_SUB_PRODUCT__ALT_OID_EXPR, getValue(ht.get(SEL_SUB_PRODUCT__ALT_OID_EXPR)));
					}
					list.add(relById);
				} catch (Exception e) {
					e.printStackTrace();
					new FrameworkException(e);
					// The placeholder row with an empty type keeps the list aligned with
					// displayValues. The second pass then still reads row i for input i and
					// renders "" for it.
					Map<String, String> emptyRow = new HashMap<String, String>();
					emptyRow.put("type", "");
					list.add(emptyRow);
				}
			} else {
				final ObjectInfoRetriever retriever = new ObjectInfoRetriever(new String[] { displayValues[i] });
				// One retriever per row keeps the object rows in input order between the
				// relationship rows.
				list.addAll(isAllowSubProduct ? retriever.getData(new String[] { strProdExpr, strSubProdExpr, "type",
						SEL_PRODUCT_ID_ALT_OID_EXPR }) : retriever.getData(new String[] { strProdExpr, "type",
						SEL_PRODUCT_ID_ALT_OID_EXPR }));
			}
		}

		for (int i = 0; i < displayValues.length; i++) {
			Map<String, String> map = (Map<String, String>) list.get(i);
			final String type = map.get("type");
			final boolean isLineItem = type.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM);
			// BOM holder rows get a link only when the sub-product expression is present;
			// otherwise they fall to the empty-string branch.
			final boolean isDroppedBOMAssembly = (type.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM) && isAllowSubProduct);

			if (isLineItem || isDroppedBOMAssembly) {
				final String strObjectId = isLineItem ? map.get(SEL_PRODUCT_ID_ALT_OID_EXPR) : map.get(SEL_SUB_PRODUCT__ALT_OID_EXPR);
				final String strName = isLineItem ? map.get(strProdExpr) : map.get(strSubProdExpr);
				final String linkUrl = "emxTree.jsp?objectId=" + strObjectId;
				// A missing name gives an empty label, which is used both for the link text
				// arguments and as the div id.
				final String labelString = (strName == null) ? "" : strName;

				final PopupHrefSnippet snippet = new TableLinkSnippet(linkUrl, labelString, labelString);

				final div div = new div();
				div.setID(labelString);
				div.addElement(snippet.getResultElement().toString());
				uiVector.add(div.toString());
			} else {
				uiVector.add("");
			}
		}
		return uiVector;
	}

	/**
	 * Returns "" for null and the first element of a StringList, so ["A","B"] gives "A". An empty
	 * StringList gives "", and any other value is cast to String.
	 */
	private String getValue(Object obj) {
		String value = "";
		if (obj != null) {
			if (obj instanceof StringList) {
				StringList strTmp = (StringList) obj;
				if (strTmp.size() > 0) {
					value = (String) strTmp.get(0);
				} else {
					return "";
				}
			} else {
				value = (String) obj;
			}
		}
		return value;
	}
}
