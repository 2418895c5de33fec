/*
 * Shows the value of one business object expression as a form field, as text only, in every mode.
 * getData works out the expression, reads it from businessObject and wraps the result according to
 * the report format and the mode. For an assortment sub product, the expression is prefixed so
 * that the value is read from the parent assortment instead.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.AbstractSuperDataFormFieldHTMLAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.util.html.HTMLSnippet;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.div;

public class GetFormFieldDisplay extends AbstractSuperDataFormFieldHTMLAction {
    private ProgramMap programMap = null;
    private SurrogateObject businessObject = null;
    /**
     * When empty and a program map is present, this is taken from the field map's
     * expression_businessobject entry.
     */
    private String businessExpression = "";
    private RequestMap requestMap = null;
    /**
     * Used unchanged as the pixel width of the wrapper shown outside edit mode.
     */
    private String width = "";

    public SurrogateObject getBusinessObject() {
        return businessObject;
    }

    public void setBusinessObject(SurrogateObject businessObject) {
        this.businessObject = businessObject;
    }

    public String getBusinessExpression() {
        return businessExpression;
    }

    public void setBusinessExpression(String businessExpression) {
        this.businessExpression = businessExpression;
    }

    public RequestMap getRequestMap() {
        return requestMap;
    }

    public void setRequestMap(RequestMap requestMap) {
        this.requestMap = requestMap;
    }

    public ProgramMap getProgramMap() {
        return programMap;
    }

    public void setProgramMap(ProgramMap programMap) {
        this.programMap = programMap;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public ConcreteElement getData() {
        if (programMap != null) {
            FieldMap fieldMap = programMap.getFieldMap();
            if (businessExpression == null || businessExpression.length() == 0) {
                businessExpression = (String) fieldMap.get("expression_businessobject");
            }
            // Example: expression E on a sub product becomes P.E, where P is the path to the
            // parent through the sub product relationship. This happens only when a program map is
            // set.
            if (businessObject.isKindOf(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT)) {
                String assortmentSubProductExpression = new ExpressionBuilder().to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from().toString();
                businessExpression = String.format("%s.%s", assortmentSubProductExpression, businessExpression);
            }
        }

        String mode = (String) requestMap.get("mode");
        boolean isEdit = false;
        if (mode != null && mode.equalsIgnoreCase("edit")) {
            isEdit = true;
        }

        List selectExpressions = new ArrayList();
        selectExpressions.add(businessExpression);
        // The returned map is keyed by the expression string itself, so the lookup uses the same
        // text, prefixed if it was prefixed above.
        Map data = businessObject.getData(selectExpressions);
        String returnValue = (String) data.get(businessExpression);
        HTMLSnippet snippet = new HTMLSnippet();
        ElementContainer container = (ElementContainer) snippet.getContainedElement();
        // CSV exports get the raw value, with no wrapper and no escaping.
        if ("CSV".equals((String)requestMap.get("reportFormat"))) {
        	return container.addElement(returnValue);
        }
        
        div wrapper = new div();
        // Outside edit mode the width-styled div is added even when the value is empty, so the
        // layout keeps its width.
        if (!isEdit) {
            container.addElement(wrapper);
            wrapper.setStyle("Width: " + getWidth() + "px");
        }
        if (returnValue != null && returnValue.length() > 0) {
            if (!isEdit) {
                wrapper.addElement(EscapeChars.forHTML(returnValue));
            }
            else {
                container.addElement(EscapeChars.forHTML(returnValue));
            }
        }
        return container;
    }
}
