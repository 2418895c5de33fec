/*
 * Renders a form field showing an SUC/LUC object reached from an assortment object. The text is
 * the total cost to four decimals, then "/" and the object's name, then " - " and its state when
 * showStatus is true. Read-only mode links the text to the object; editable mode shows plain
 * escaped text. If the normal lookup finds nothing, the same lookup runs again through the inner
 * SuperData operation, which shares relationshipName and showStatus with the outer field.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.FormLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.div;

/**
 *  This action is for get SUC/LUC value and display it in a form field
 */
public class GetSUCLUCFieldDisplay extends FormField
{
    
    /**
     * relationship name set
     */
    private String relationshipName = "";
    
    /**
     * show status set
     */
    private String showStatus = "false";
    
    /** Width of column. */
    private String width = "";
    
    /**
     * get the parameter string
     * @return String, width value
     */
    public String getWidth()
    {
        // Used as a pixel count in the wrapper div style, so "120" becomes "Width: 120px".
        return width;
    }
    
    /**
     * set the width value
     * @param width : String value
     */
    public void setWidth(String width)
    {
        this.width = width;
    }
    
    /**
     * Get total cost select key
     */
    private static final String ATTR_TOTAL_COST_SELECT_KEY = new ExpressionBuilder().attribute(LUCConstants.ATTR_TOTAL_COST).toString();
    /**
     * Get Total negotiated cost select key
     */
    private static final String ATTR_TOTAL_NEGOTIATED_COST_SELECT_KEY = new ExpressionBuilder().attribute(SUCConstants.ATTR_TOTAL_NEGOTIATED_COST).toString();
    
    /**
     * renderEditableElement
     * @param objectId String, current object id
     * @param busExpression String : businessExpression
     * @return ConcreteElement: HTMLSnippet generated for the value 
     */
    protected ConcreteElement renderEditableElement(String objectId, String busExpression)
    {
        // Editable mode shows plain text with no link.
        return getSUCLUCDisplayLinkSnippet(objectId, busExpression, true);
    }
    
    /**
     * renderReadOnlyElement
     * @param objectId String, current object id
     * @param busExpr  String : businessExpression
     * @return ConcreteElement: HTMLSnippet generated for the link 
     */
    protected ConcreteElement renderReadOnlyElement(String objectId, String busExpr)
    {
        // Read-only mode wraps the text in a link to the SUC/LUC object.
        return getSUCLUCDisplayLinkSnippet(objectId, busExpr, false);
    }
    
    /**
     * get SUC/LUC Display Link Snippet
     *
     * @param objectId, the objectId
     * @return ConcreteElement
     */
    protected ConcreteElement getSUCLUCDisplayLinkSnippet(String objectId, String busExpression, boolean isEditable)
    {
        String oid = objectId;
        SurrogateObject assortmentObj = new SurrogateObject(oid);
        StringBuilder resultSB = new StringBuilder();
        // Project spaces and products get an empty element with no width div.
        if (assortmentObj.isKindOf(AOConstants.TYPE_PROJECT_SPACE) || assortmentObj.isKindOf(AOConstants.TYPE_PRODUCTS))
        {
            return new TextElement();
        }
        else if (assortmentObj.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT))
        {
            // A sub product is replaced by the object at the from-end of its sub-product
            // relationship; oid is reassigned too and is later handed to SuperData.
            String exp = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().id().toString();
            oid = assortmentObj.getData(exp);
            if (oid != null && oid.length() > 0)
            {
                assortmentObj = new SurrogateObject(oid);
            }
        }
        // Follows the assortment-order relationship to its target, then relationshipName from that
        // object to the SUC/LUC id; relationshipName comes from setRelationshipName and defaults
        // to an empty string.
        String sucLucExpr = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(this.relationshipName).to().id().toString();
        List selects = new ArrayList();
        selects.add(sucLucExpr);
        Map data = assortmentObj.getData(selects);
        String sucLucOid = (String) data.get(sucLucExpr);
        ElementContainer Container = (ElementContainer) new HTMLSnippet().getContainedElement();
        
        // add Width div
        div widthDiv = new div();
        // The width div is always added first, and read-only links go inside it; editable text is
        // added to the container after it.
        widthDiv.setStyle("Width: " + getWidth() + "px");
        Container.addElement(widthDiv);
        
        if (sucLucOid != null && sucLucOid.length() > 0)
        {
            SurrogateObject sucLucObj = new SurrogateObject(sucLucOid);
            List sucLucSelects = new ArrayList();
            sucLucSelects.add(ATTR_TOTAL_COST_SELECT_KEY);
            sucLucSelects.add(ATTR_TOTAL_NEGOTIATED_COST_SELECT_KEY);
            sucLucSelects.add("name");
            sucLucSelects.add("current");
            sucLucSelects.add("type");
            Map sucLucDataMap = sucLucObj.getData(sucLucSelects);
            
            String totalCostStr = (String) sucLucDataMap.get(ATTR_TOTAL_COST_SELECT_KEY);
            String sucLucName = (String) sucLucDataMap.get("name");
            String status = (String) sucLucDataMap.get("current");
            String totalNegotiatedCost = (String) sucLucDataMap.get(ATTR_TOTAL_NEGOTIATED_COST_SELECT_KEY);
            String sucLucType = (String) sucLucDataMap.get("type");
            
            // The negotiated cost replaces the total cost only for a full-package SUC with a value
            // above zero. For example, total "10" and negotiated "12.3" on that type show
            // "12.3000".
            if (totalNegotiatedCost != null && totalNegotiatedCost.length() > 0)
            {
                // A non-numeric negotiated cost throws NumberFormatException here.
                Double retailPrice = Double.valueOf(totalNegotiatedCost);
                if (SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(sucLucType) && retailPrice > 0)
                    totalCostStr = totalNegotiatedCost;
            }
            
            // A missing total cost shows as "0.0000".
            BigDecimal totalCost = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
            if (totalCostStr != null && totalCostStr.length() > 0)
            {
                // Rounds half up to four places, so "12.34567" becomes "12.3457".
                totalCost = new BigDecimal(totalCostStr).setScale(4, RoundingMode.HALF_UP);
            }
            String totalCostStrForShow = totalCost.toPlainString();
            if (sucLucName != null && sucLucName.length() > 0)
            {
                resultSB.append(sucLucName);
            }
            // The scale-4 plain string is never empty, so this branch rebuilds the text as cost,
            // "/" and name; an empty name leaves, for example, "0.0000/".
            if (totalCostStrForShow != null && totalCostStrForShow.length() > 0)
            {
                // change the result
                resultSB = new StringBuilder();
                resultSB.append(totalCostStrForShow).append('/');
                if (sucLucName != null && sucLucName.length() > 0)
                {
                    resultSB.append(sucLucName);
                }
                
            }
            // parseBoolean ignores case, so "TRUE" also adds the state. The result looks like
            // "12.3000/N1 - S", or "12.3000/N1 - " when the state is empty.
            if (showStatus != null && Boolean.parseBoolean(showStatus))
            {
                resultSB.append(" - ");
                if (status != null && status.length() > 0)
                {
                    resultSB.append(status);
                }
            }
            
            if (!isEditable)
            {
                StringBuilder url = new StringBuilder();
                url.append("../common/emxTree.jsp");
                URLBuilder link = new URLBuilder(url.toString());
                link.addObjectId(sucLucOid);
                // The link label is escaped before FormLinkSnippet renders it.
                widthDiv.addElement(new FormLinkSnippet(link.toString(), EscapeChars.forHTML(resultSB.toString()), null, "").getResultElement());
            }
            else
            {
                Container.addElement(EscapeChars.forHTML(resultSB.toString()));
            }
        }
        else
        {
            // The fallback reruns the lookup through SuperData's execute; a null result adds
            // nothing after the width div.
            SuperData superData = new SuperData(oid, busExpression, isEditable);
            String result = (String) ((ImpersonateRunner) superData).execute();
            if (result != null)
            {
                Container.addElement(EscapeChars.forHTML(result));
            }
        }
        return Container;
    }
    
    /**
     * This class reads the SUC/LUC display text as super user.
     */
    class SuperData extends AbstractSuperUserOperation
    {
        private String objectId = null;
        
        private String busExpression = null;
        
        private boolean isEditable = false;
        
        /**
         * Constructor.
         *
         * @param objectId String, object Id
         * @param businessExpression String, business Expression
         * @param isEditable boolean, edit mode flag
         */
        public SuperData(String objectId, String businessExpression, boolean isEditable)
        {
            this.objectId = objectId;
            this.busExpression = businessExpression;
            this.isEditable = isEditable;
        }
        
        /**
         * doAction
         * @return Object
         */
        public Object doAction()
        {
            // Unlike the outer method, this path ignores the negotiated cost and the SUC type, so
            // it always shows the plain total cost; it returns null when no SUC/LUC id is found.
            String result = null;
            SurrogateObject assortmentObj = new SurrogateObject(objectId);
            List selects = new ArrayList();
            String sucLucExpr = new ExpressionBuilder().relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(GetSUCLUCFieldDisplay.this.relationshipName).to().id().toString();
            selects.add(sucLucExpr);
            Map data = assortmentObj.getData(selects);
            String sucLucOid = (String) data.get(sucLucExpr);
            if (sucLucOid != null && sucLucOid.length() > 0)
            {
                StringBuilder lucSB = new StringBuilder();
                
                SurrogateObject sucLucObj = new SurrogateObject(sucLucOid);
                List sucLucSelects = new ArrayList();
                sucLucSelects.add(ATTR_TOTAL_COST_SELECT_KEY);
                sucLucSelects.add("name");
                sucLucSelects.add("current");
                Map sucLucdata = sucLucObj.getData(sucLucSelects);
                
                String totalCostStr = (String) sucLucdata.get(ATTR_TOTAL_COST_SELECT_KEY);
                String sucLucName = (String) sucLucdata.get("name");
                String status = (String) sucLucdata.get("current");
                
                // Same scale and rounding as the outer method, so both paths format costs the same
                // way, for example "7.5" as "7.5000".
                BigDecimal totalCost = BigDecimal.ZERO.setScale(4, RoundingMode.HALF_UP);
                if (totalCostStr != null && totalCostStr.length() > 0)
                {
                    totalCost = new BigDecimal(totalCostStr).setScale(4, RoundingMode.HALF_UP);
                }
                
                String totalCostStrForShow = totalCost.toPlainString();
                if (sucLucName != null && sucLucName.length() > 0)
                {
                    lucSB.append(sucLucName);
                }
                if (totalCostStrForShow != null && totalCostStrForShow.length() > 0)
                {
                    // change the result
                    lucSB = new StringBuilder();
                    lucSB.append(totalCostStrForShow).append('/');
                    if (sucLucName != null && sucLucName.length() > 0)
                    {
                        lucSB.append(sucLucName);
                    }
                    
                }
                if (showStatus != null && Boolean.parseBoolean(showStatus))
                {
                    lucSB.append(" - ");
                    if (status != null && status.length() > 0)
                    {
                        lucSB.append(status);
                    }
                }
                // Returned unescaped; the caller escapes it before adding it to the container.
                result = lucSB.toString();
            }
            return result;
        }
    }
    
    /**
     * setRelationshipName
     * @param relationshipName String
     */
    public void setRelationshipName(String relationshipName)
    {
        // Must be set before rendering, because both lookup expressions embed it.
        this.relationshipName = relationshipName;
    }
    
    /**
     * getRelatinshipName
     * @return String
     */
    public String getRelatinshipName()
    {
        return relationshipName;
    }
    
    /**
     * setShowStatus
     * @param set parameter
     */
    public void setShowStatus(String showStatus)
    {
        // Compared with parseBoolean; any value other than a case-insensitive "true", including
        // null, hides the state.
        this.showStatus = showStatus;
    }
    
    /**
     * getShowStatus
     * @return String parameter
     */
    public String getShowStatus()
    {
        return showStatus;
    }
    
}
