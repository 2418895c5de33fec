/*
 * Renders a product-name column with one entry per relationship id. For each connection it reads
 * the connection type along with the name and id of either the line item's product or, through
 * product EBOM, the sub-product. Product and sub-product rows become a div holding a link to
 * emxTree.jsp for that id, and every other row gets an empty string.
 */
package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableLinkSnippet;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.xhtml.div;

public class GetQuotationProductNameDisplayTask extends AbstractGetQuotationProductDisplayTask {

    /**
     * The id expressions below follow the same paths as these name expressions, so each link
     * points at the object whose name it shows.
     */
    private static final String SEL_PRODUCT_EXPR = new ExpressionBuilder().from().from(
            RFQConstants.REL_LINE_ITEM_OBJECT).to().name().toString();//RFQ Line Item Object
    private static final String SEL_SUB_PRODUCT_EXPR = new ExpressionBuilder().torel().to().to(
            ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().name().toString();
    private static final String SEL_PRODUCT_ID_ALT_OID_EXPR = new ExpressionBuilder().from().from(
            RFQConstants.REL_LINE_ITEM_OBJECT).to().id().toString();//RFQ Line Item Object
    private static final String SEL_SUB_PRODUCT__ALT_OID_EXPR = new ExpressionBuilder().torel().to().to(
            ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().id().toString();

    public GetQuotationProductNameDisplayTask(ProgramMap progMap) {
        super(progMap);
    }

    @Override
    protected String getProductExpression() {
        return SEL_PRODUCT_EXPR;
    }

    @Override
    protected String getSubProductExpression() {
        return SEL_SUB_PRODUCT_EXPR;
    }

    @Override
    protected Vector<String> renderDisplayElement(String[] objectId, String[] relId, String type, String[] keys) {
        
        String strProdExpr = getProductExpression();
        String strSubProdExpr = getSubProductExpression();
        // A null or empty sub-product expression turns off sub-product display, and the
        // sub-product columns are then left out of the query.
        boolean isSubProdDisplay = (strSubProdExpr != null && strSubProdExpr.length() > 0);

        Vector<String> retInfo = new Vector<String>();
        RelationshipInfoRetriever retriever = new RelationshipInfoRetriever(relId);
        // The retriever returns one map per relationship id. Rows are read by position, so info
        // must stay aligned with relId.
        List info = isSubProdDisplay ? retriever.getData(new String[] { strProdExpr, strSubProdExpr, "type",
                SEL_PRODUCT_ID_ALT_OID_EXPR, SEL_SUB_PRODUCT__ALT_OID_EXPR }) : retriever.getData(new String[] {
                strProdExpr, "type", SEL_PRODUCT_ID_ALT_OID_EXPR });
        for (int i = 0; i < relId.length; i++) {
            Map row = (Map) info.get(i);
            // The type parameter is overwritten with each row's relationship type, so the value
            // passed in is not used.
            type = (String) row.get("type");
            boolean linkedToProduct = type.equalsIgnoreCase(RFQConstants.REL_LINE_ITEM_QUOTATION);
            // A selected-component connection counts as a sub-product only when sub-product
            // display is on. Otherwise it falls through to an empty entry.
            boolean linkedToSubProduct = type.equalsIgnoreCase(RFQConstants.REL_RFQ_QUOTATION_SELECTED_COMPONENT)
                    && isSubProdDisplay;
            String href = null;
            if (!linkedToProduct && !linkedToSubProduct) {
                // An empty string keeps the output vector the same length as relId.
                retInfo.add("");
            } else {
                String id = linkedToProduct ? (String) row.get(SEL_PRODUCT_ID_ALT_OID_EXPR)
                        : (String) row.get(SEL_SUB_PRODUCT__ALT_OID_EXPR);
                String name = linkedToProduct ? (String) row.get(strProdExpr) : (String) row.get(strSubProdExpr);
                href = "emxTree.jsp?objectId=" + id;

                // A missing name becomes "", so the link text and the div id are never null.
                if (name == null)
                    name = "";
                // the name is used as the element id
                PopupHrefSnippet a = new TableLinkSnippet(href, name, name);
                div el = new div();
                el.setID(name);
                el.addElement(((Object) a.getResultElement()).toString());
                String result = el.toString();
                retInfo.add(result);
            }
        }

        return retInfo;
    }
}
