/*
 * Renders a boolean attribute of an object as a form field. The program map supplies the request
 * map (for the mode), the param map (for the object and relationship ids) and the column or field
 * map (for the input name). execute shows a checkbox only when the mode equals "Edit" in any
 * letter case and the field is editable; otherwise it shows the value as text, passed through
 * Message when a display value is set. The value is read from a SurrogateObject built from the
 * object id, and the program map must be set before execute.
 */
package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.text.Message;

import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;

public class FormBooleanAttributeField implements HTMLAction
{
    private static final String MODE = "mode";
    private static final String EDIT_MODE = "Edit";

    protected Map<String,?> programMap = null;
    protected boolean editable = true;
    private String attributeName = null;
    private String trueDisplayValue = null;
    private String falseDisplayValue = null;

    public String getObjectId() { return (String) getParamMap().get("objectId"); }
    public String getRelId() { return (String) getParamMap().get("relId"); }

    /**
     * These accessors need programMap to be set. getObjectId and getRelId also need a paramMap
     * entry, or they throw NullPointerException.
     */
    public Map<String,?> getParamMap() { return (Map<String,?>) programMap.get("paramMap"); }
    public Map<String,?> getRequestMap() { return (Map<String,?>) programMap.get("requestMap"); }
    
    public Map<String,?> getProgramMap() { return programMap; }
    public void setProgramMap(Map<String,?> pMap) { programMap = pMap; }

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
        //Find Mode
        Map<String,?> requestMap = (Map<String,?>) programMap.get("requestMap");
        Object mode = null;
        String objId = getObjectId();
        String relId = getRelId();
        // The request map must exist. A missing mode key leaves mode null, which selects the
        // read-only rendering.
        if(requestMap.containsKey(MODE)){
        	mode = requestMap.get(MODE);
        }
        //If Edit Mode and if field is editable then return input field
        if(mode!= null && mode.toString().equalsIgnoreCase(EDIT_MODE))
        {
        	 return (isEditable() ? renderEditableElement(objId, relId) : renderReadOnlyElement(objId, relId));
        }
        else
        {
        	return renderReadOnlyElement(objId, relId);
        }

    }

    /**
     * A null or empty attribute name returns null without reading the object, and both render
     * paths then produce an empty element.
     */
    protected String getAttributeValue(String objectId)
    {
        return (attributeName != null && attributeName.length() != 0
                                      ? new SurrogateObject(objectId).getAttributeValue(attributeName)
                                      : null);
    }

    protected ConcreteElement renderEditableElement(String objId, String relId)
    {
        // columnMap takes precedence over fieldMap. If neither is present, the name lookup below
        // throws NullPointerException.
        Map<String,?> data = (Map<String,?>) programMap.get("columnMap");
        //Get Data from Form Element
        if(data==null)
        	data = (Map<String,?>) programMap.get("fieldMap");
        String name = (String) data.get("name");
        String attrValue = getAttributeValue(objId);
        HTMLSnippet snippet = new HTMLSnippet(new ElementContainer());
        //If Null then return only HTML
        if(attrValue == null)
        {
        	// A null attribute value gives the snippet's result with an empty container, so no
        	// checkbox is shown.
        	return snippet.getResultElement();
        
        }
        else
        {
        	ElementContainer container = (ElementContainer) snippet.getContainedElement();
        	//Create Input Checkbox
        	org.apache.ecs.xhtml.input input = new org.apache.ecs.xhtml.input("checkbox",name,attrValue);

        	// Each change calls the page's client-side saveFieldObj function with the checkbox
        	// element.
        	input.setOnChange("saveFieldObj(this);");

        	// The checkbox starts checked when the value parses as true, ignoring case ("true",
        	// "TRUE"), or equals trueDisplayValue exactly. Its submitted value is the raw
        	// attribute value.
        	if(Boolean.parseBoolean(attrValue)||attrValue.equals(trueDisplayValue))
        	{
        		input.setChecked(true);
        	}
        	container.addElement(input);
        	//Create Line-Break
        	container.addElement(new org.apache.ecs.xhtml.br());
        	
        }
        return snippet.getResultElement();
    }

    protected ConcreteElement  renderReadOnlyElement(String objectId, String dataObjId)
    {
        String attrValue = getAttributeValue(objectId);
        if(attrValue == null )
        {
            return new TextElement("");
        }
        // Uses the same truth test as the checkbox. Example: value "TRUE" with trueDisplayValue
        // set shows the Message built from that display value, and with none shows "TRUE". A false
        // value with no falseDisplayValue shows the raw value.
        if( Boolean.parseBoolean(attrValue) || attrValue.equals(trueDisplayValue) )
        {
            return new TextElement(trueDisplayValue == null ? attrValue : (new Message(trueDisplayValue)).toString());
        }
        return new TextElement(falseDisplayValue == null ? attrValue
                                                         : (new Message(falseDisplayValue)).toString());
    }
}
