/*
 * Renders a boolean field on a form whose object does not exist yet, so the value comes from the
 * configured default rather than from an object. execute picks a checkbox when the field is
 * editable and text otherwise. Both start from defaultAttributeValue, which is an empty string
 * unless set. The checkbox name comes from the fieldMap entry of the program map, which must be
 * present before an editable render.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.TextElement;

import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;

public class FormCreateBooleanAttributeField implements HTMLAction
{
    protected Map<String, ?> programMap = null;
    protected boolean editable = true;
    private String attributeName = null;
    private String trueDisplayValue = null;
    private String falseDisplayValue = null;
    private String defaultAttributeValue = "";

    public Map<String, ?> getProgramMap() { return programMap; }
    public void setProgramMap(Map<String, ?> pMap) { programMap = pMap; }

    public boolean isEditable() { return editable; }
    public void setEditable(boolean flag) { editable = flag; }

    public String getAttributeName() { return attributeName; }
    public void setAttributeName(String attrName) { attributeName = attrName; }

    public String getTrueDisplayValue() { return trueDisplayValue; }
    public void setTrueDisplayValue(String value) { trueDisplayValue = value; }

    public String getFalseDisplayValue() { return falseDisplayValue; }
    public void setFalseDisplayValue(String value) { falseDisplayValue = value; }

    public ConcreteElement execute()
    {
        return  (isEditable() ? renderEditableElement() : renderReadOnlyElement());
    }

    public String getDefaultAttributeValue()
    {
        return defaultAttributeValue;
    }
    public void setDefaultAttributeValue(String value)
    {
        defaultAttributeValue = value;
    }


    protected ConcreteElement renderEditableElement()
    {
        Map<String,?> fieldMap = (Map<String,?>) programMap.get("fieldMap");
        String elementName = (String) fieldMap.get("name");
        String attrValue = getDefaultAttributeValue();
        HTMLSnippet snippet = new HTMLSnippet( new org.apache.ecs.ElementContainer() );

        ElementContainer container = (ElementContainer) snippet.getContainedElement();
        //Create Input Checkbox
        org.apache.ecs.xhtml.input input = new org.apache.ecs.xhtml.input("checkbox", elementName, "TRUE");
        // The checkbox starts checked when the default parses as true or equals trueDisplayValue.
        // With the default "" it starts unchecked.
        if(Boolean.parseBoolean(attrValue) || trueDisplayValue != null && trueDisplayValue.equals(attrValue))
        {
                input.setChecked(true);
        }
        container.addElement(input);
        //Create Line-Break
        container.addElement(new org.apache.ecs.xhtml.br());
        return snippet.getResultElement();
    }

    

    protected ConcreteElement  renderReadOnlyElement()
    {
        String attrValue = getDefaultAttributeValue();
        // Null is reached only after setDefaultAttributeValue(null), since the field starts as "".
        if(attrValue == null )
        {
            return new TextElement("");
        }
        // Display values are shown as given. Example: default "yes" with trueDisplayValue "yes"
        // shows "yes". Default "" with falseDisplayValue "No" shows "No", and with no false
        // display value shows empty text.
        if( Boolean.parseBoolean(attrValue) || attrValue.equals(trueDisplayValue) )
        {
            return new TextElement(trueDisplayValue == null ? attrValue : trueDisplayValue);
        }
        return new TextElement(falseDisplayValue == null ? attrValue: falseDisplayValue);
    }

}
