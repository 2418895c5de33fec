/*
 * Implements MarkupHandler so that processMarkup adds five descriptive attributes to every direct
 * businessobject child of a markup document's root. The marketing name is read once per document,
 * by following the product supplier unit cost relationship from the pack/set object held by this
 * handler. Description, quality details, article number and supplier name are then read separately
 * for each business object through its busoid attribute. ATTRIBUTE_NAME_MAPPING turns each select
 * expression into the XML attribute name that is written, and values that cannot be found are
 * written as empty strings.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.markup.MarkupHandler;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.material.fabric.FabricConstants;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.jdom.Document;
import com.calnera.jdom.Element;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SUCPackSetPostProcessHandler
        implements
            MarkupHandler {

    private final String PRODUCT_MARKETING_NAME_SELECT_KEY;
    private final String MANUFACTURING_RESPONSIBILITY_SELECT_KEY;
    private final String ATTR_ARTICLE_NUMBER;
    private final String ATTR_QUALITY_DETAILS;
    private static final String BUSINESS_OBJECT = "businessobject";
    private static final String COMPONENTOID = "componentoid";
    final private static String BUSOID = "busoid";
    private String sucPSObjectId = null;
    private final Map<String, String> ATTRIBUTE_NAME_MAPPING = new HashMap<String, String>();

    public SUCPackSetPostProcessHandler(String sucPSObjectId) {
        this.sucPSObjectId = sucPSObjectId;
        // Goes from this object along the product supplier unit cost relationship to the object at
        // its from end, then selects that object's marketing name attribute.
        PRODUCT_MARKETING_NAME_SELECT_KEY = new ExpressionBuilder().to(SUCConstants.REL_PRODUCT_SUPPLIER_UNIT_COST).from().attribute(StyleConstants.ATTRIBUTE_MARKETING_NAME);
        // Selects the name of the object at the from end of a manufacturing responsibility
        // connection. The result is written as the supplier attribute.
        MANUFACTURING_RESPONSIBILITY_SELECT_KEY = new ExpressionBuilder().to(SupplierConstants.REL_MANUFACTURINGRESPONSIBILITY).from().name().toString();
        ATTR_ARTICLE_NUMBER = new ExpressionBuilder().attribute(FabricConstants.ATTR_ARTICLE_NUMBER);
        ATTR_QUALITY_DETAILS = new ExpressionBuilder().attribute(FabricConstants.ATTR_QUALITY_DETAILS);
        ATTRIBUTE_NAME_MAPPING.put(PRODUCT_MARKETING_NAME_SELECT_KEY, "productname");
        // The plain "description" select is its own key and its own output attribute name.
        ATTRIBUTE_NAME_MAPPING.put("description", "description");
        ATTRIBUTE_NAME_MAPPING.put(ATTR_ARTICLE_NUMBER, "articlenumber");
        ATTRIBUTE_NAME_MAPPING.put(ATTR_QUALITY_DETAILS, "qualitydetails");
        ATTRIBUTE_NAME_MAPPING.put(MANUFACTURING_RESPONSIBILITY_SELECT_KEY, "supplier");
    }

    /**
     * @param document
     */
    public void processMarkup(Document document) {
        // A null document is ignored, so no lookup runs and nothing changes.
        if (document == null) {
            return;
        }
        // Stays empty when the handler has no pack/set ID, so every business object then gets an
        // empty productname attribute.
        String     marketingName = "";
        if(sucPSObjectId !=null && sucPSObjectId.length()>0) {
            SurrogateObject surrogatePack=new SurrogateObject(sucPSObjectId);
            List<String> packAttrs=new ArrayList<String>();
            packAttrs.add(PRODUCT_MARKETING_NAME_SELECT_KEY);
            Map<String, String> result=surrogatePack.getData(packAttrs);
            // Read once here and reused for every business object below.
            marketingName = result.get(PRODUCT_MARKETING_NAME_SELECT_KEY);

        }
        Element root = document.getRootElement();
        // Only direct children named businessobject are processed; deeper elements are left alone.
        // The cast is needed because getChildren returns an untyped list.
        for (Object o : root.getChildren(BUSINESS_OBJECT)) {
            Element busObj = (Element)o;
            addBusObjAttributes(marketingName, busObj);
        }
    }

    /**
     * @param marketingName
     * @param busObj
     */
    public void addBusObjAttributes(String marketingName, Element busObj) {
        // When busoid is missing or empty no lookup runs, the map stays null, and getMapValue
        // writes "" for all four attributes.
        String busoid = busObj.getAttributeValue(BUSOID);
        Map<String, String> busObjAttrs=null;
        if(busoid !=null && busoid.length()>0)
        {
            SurrogateObject surrogateBusObj=new SurrogateObject(busoid);
            List<String> busObjAttrSelects=new ArrayList<String>();
            busObjAttrSelects.add("description");
            busObjAttrSelects.add(ATTR_QUALITY_DETAILS);
            busObjAttrSelects.add(ATTR_ARTICLE_NUMBER);
            busObjAttrSelects.add(MANUFACTURING_RESPONSIBILITY_SELECT_KEY);
            // A single data call fetches all four selects for this object.
            busObjAttrs=surrogateBusObj.getData(busObjAttrSelects);
        }
        // The mapping turns each select key into its output name; for example, the quality-details
        // select is written as qualitydetails.
        busObj.setAttribute(ATTRIBUTE_NAME_MAPPING.get("description"), getMapValue(busObjAttrs, "description"));
        busObj.setAttribute(ATTRIBUTE_NAME_MAPPING.get(ATTR_QUALITY_DETAILS), getMapValue(busObjAttrs, ATTR_QUALITY_DETAILS));
        busObj.setAttribute(ATTRIBUTE_NAME_MAPPING.get(ATTR_ARTICLE_NUMBER), getMapValue(busObjAttrs, ATTR_ARTICLE_NUMBER));
        busObj.setAttribute(ATTRIBUTE_NAME_MAPPING.get(MANUFACTURING_RESPONSIBILITY_SELECT_KEY), getMapValue(busObjAttrs, MANUFACTURING_RESPONSIBILITY_SELECT_KEY));
        // The same marketing name is written on every business object in the document.
        busObj.setAttribute(ATTRIBUTE_NAME_MAPPING.get(PRODUCT_MARKETING_NAME_SELECT_KEY), marketingName);
    }

    /**
     * @param busObjAttrs
     * @param busObjAttribute
     */
    private String getMapValue(Map<String, String> busObjAttrs,
            String busObjAttribute) {
        // An empty string stands in for a missing map or key.
        return busObjAttrs != null && busObjAttrs.containsKey(busObjAttribute) ? busObjAttrs.get(busObjAttribute) : "";
    }
}
