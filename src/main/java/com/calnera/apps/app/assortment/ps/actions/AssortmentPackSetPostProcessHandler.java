package com.calnera.apps.app.assortment.ps.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.markup.MarkupHandler;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * class to assign the values to the XML after markup compare result is generated
 * 
 */
public class AssortmentPackSetPostProcessHandler implements MarkupHandler {
    /**
     * select to get product marketing name
     */
    private final String PRODUCT_MARKETING_NAME_SELECT_KEY;
    /**
     * name of business object element
     */
    private static final String BUSINESS_OBJECT = "businessobject";
    /**
     * this value is passed from the source XML to distinguish the object is from assortment or sub-product
     */
    private static final String ASSORTMENT_TYPE = "assortmenttype";

    // input assortment product
    private String assortmentPSObjectId = null;
    // map for changing attribute name
    private Map<String, String> ATTRIBUTE_NAME_MAPPING = new HashMap<String, String>();

    /**
     * constructor
     * 
     * @param assortmentPSObjectId
     */
    public AssortmentPackSetPostProcessHandler(String assortmentPSObjectId) {
        super();
        this.assortmentPSObjectId = assortmentPSObjectId;
        // The marketing name is reached from the assortment pack/set across the assortment
        // allocation relationship.
        this.PRODUCT_MARKETING_NAME_SELECT_KEY =
                new ExpressionBuilder().from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
        // assign the value in map
        ATTRIBUTE_NAME_MAPPING.put(PRODUCT_MARKETING_NAME_SELECT_KEY, "productname");
    }


    /**
     * main function to process the tasks for existing markup.
     * 
     * @param existingMarkupDoc
     */
    public void processMarkup(Document existingMarkupDoc) {
        // A null document is ignored and nothing is changed.
        if (existingMarkupDoc == null) {
            return;
        }
        // get the product marketing name
        String assortmentPSMarketingName = "";
        // Without an assortment id the elements are still processed, and productname is set to an
        // empty string.
        if (assortmentPSObjectId != null && assortmentPSObjectId.length() > 0) {
            SurrogateObject assortmentPSObj = new SurrogateObject(assortmentPSObjectId);
            assortmentPSMarketingName = assortmentPSObj.getData(PRODUCT_MARKETING_NAME_SELECT_KEY);
        }

        // assign the marketing name to the elements of XML
        Element rootElement = existingMarkupDoc.getRootElement();

        // iterate through the business objects
        for (Object aBusinessObject : rootElement.getChildren(BUSINESS_OBJECT)) {
            Element aBusinessElement = (Element) aBusinessObject;
            String assortmentType = aBusinessElement.getAttributeValue(ASSORTMENT_TYPE);
            // Elements marked as assortment sub-products keep their own names. All others get
            // productname, including elements with no assortmenttype, since equals on the constant
            // returns false for null.
            if (!AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT.equals(assortmentType)) {
                // The attribute name "productname" comes from the mapping keyed by the
                // marketing-name select.
                aBusinessElement.setAttribute(ATTRIBUTE_NAME_MAPPING.get(PRODUCT_MARKETING_NAME_SELECT_KEY), assortmentPSMarketingName);
            }
        }
    }

}
