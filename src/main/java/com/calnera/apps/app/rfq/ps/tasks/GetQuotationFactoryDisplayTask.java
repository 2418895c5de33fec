package com.calnera.apps.app.rfq.ps.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RelationshipInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.div;

/**
 *
 * GetQuotationFactoryDisplayTask renders the factory name of the quotation products and sub products.
 *
 */
public class GetQuotationFactoryDisplayTask extends AbstractGetQuotationProductDisplayTask {

    /**
     * Cached select expression to get factory of product.
     */
    protected static final ExpressionBuilder SEL_FACTORY_EXPR = new ExpressionBuilder()
            .frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to()
            .to(RFQConstants.REL_MANUFACTURING_RESPONSIBILITY).from().id();

    /**
     * Cached select expression to get factory name of product.
     */
    protected static final ExpressionBuilder SEL_FACTORY_NAME_EXPR = new ExpressionBuilder()
            .frommid(RFQConstants.REL_RFQ_QUOTATION_PRODUCT_ATTRIBUTES).to()
            .to(RFQConstants.REL_MANUFACTURING_RESPONSIBILITY).from().name();

    /**
     * Cached select expression to get factory of sub product.
     */
    protected static final ExpressionBuilder SEL_SUB_PRODUCT_FACTORY_EXPR = new ExpressionBuilder()
            .frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY).to().id();

    /**
     * Cached select expression to get factory name of sub product.
     */
    protected static final ExpressionBuilder SEL_SUB_PRODUCT_FACTORY_NAME_EXPR = new ExpressionBuilder()
            .frommid(RFQConstants.REL_RFQ_QUOTATION_REFERENCE_FACTORY).to().name();

    private String strProductExpr = null;
    private String strSubProductExpr = null;
    private boolean isAllowSubProduct = true;

    /**
     * Constructor for GetQuotationFactoryDisplayTask
     *
     * @param programMap
     */
    public GetQuotationFactoryDisplayTask(ProgramMap programMap) {
        super(programMap);
    }

    @Override
    protected String getProductExpression() {
        return this.strProductExpr;
    }

    @Override
    protected String getSubProductExpression() {
        // A null sub product expression is returned when sub products are not allowed.
        return this.isAllowSubProduct ? this.strSubProductExpr : null;
    }

    /**
     * This method gets factory for products, assemblies and sub-components.
     *
     * @param objectIds
     *            physical id of objects.
     * @param rowTypes
     *            type
     * @return factory of products, assemblies and sub-components.
     */
    @Override
    protected Vector<String> renderDisplayElement(final String[] objectIds, final String[] objectRelIdsASC,
            final String rowTypesDES, final String[] rowTypes) {

        // Fetching the factory details in one DB call:
        RelationshipInfoRetriever relInfoRetriever = new RelationshipInfoRetriever(objectRelIdsASC);
        // A single retrieval covers both the product and the sub product selects; the result is
        // read by row position.
        List<Map<String, String>> relationshipList = relInfoRetriever.getData(
                new String[] { SEL_FACTORY_EXPR.toString(), SEL_FACTORY_NAME_EXPR.toString(),
                        SEL_SUB_PRODUCT_FACTORY_EXPR.toString(), SEL_SUB_PRODUCT_FACTORY_NAME_EXPR.toString() });

        Vector<String> values = new Vector<String>();

        for (int i = 0; i < objectRelIdsASC.length; i++) {
            Map<String, String> relDataMap = relationshipList.get(i);
            // Line item rows take the factory through the manufacturing responsibility; BOM holder
            // rows take the reference factory of the sub product.
            boolean isLineItem = rowTypes[i].equals(RFQConstants.TYPE_LINE_ITEM);
            boolean isBOMHolder = rowTypes[i].equals(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM);

            // Only line item and BOM holder rows can show a factory; other rows get an empty cell.
            if (!(isLineItem || isBOMHolder)) {
                values.add("");
                continue;
            }
            String factoryId = isLineItem ? relDataMap.get(SEL_FACTORY_EXPR.toString())
                    : relDataMap.get(SEL_SUB_PRODUCT_FACTORY_EXPR.toString());
            String factoryName = isLineItem ? relDataMap.get(SEL_FACTORY_NAME_EXPR.toString())
                    : relDataMap.get(SEL_SUB_PRODUCT_FACTORY_NAME_EXPR.toString());
            // Without a factory id the cell stays empty, even if a name came back.
            if (factoryId == null || factoryId.length() <= 0) {
                values.add("");
                continue;
            }
            // The encoded name is used both as the div id and as its text, so it is escaped once
            // for both.
            String encodedFactoryName = encodeHtml(factoryName);
            div divElement = new div();
            divElement.setID(encodedFactoryName);
            divElement.addElement(encodedFactoryName);
            values.add(divElement.toString());
        }

        return values;
    }

    /**
     * Encodes HTML special characters of the given text.
     *
     * @param text
     *            text to encode.
     * @return encoded text, or null if the text is null.
     */
    private static String encodeHtml(String text) {
        // Null passes through as null so the div still gets built for a factory without a name.
        if (text == null) {
            return null;
        }
        // The apostrophe is added to the filter mapping, so it is emitted as &#39;.
        return new CharacterFilter().addAttribute("'", "&#39;").process(text);
    }
}
