package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxAttr;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.util.MatrixException;
import matrix.util.StringList;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.StringElement;
import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.input;

/**
 * <p><strong>Description:</strong> The class renders an attribute field in Form page as a list of checkboxes,
 * one per range value of the attribute. Values contained in the current comma separated value are checked.</p>
 */
public class GetFormAttributeCheckboxFieldValue extends FormField {    
    // attributes for creating the checkbox field
    private static final String FIELD_CHOICES = "field_choices";
    /**
     * Keys into the map built by getRangeList: raw range values and their display strings.
     */
    private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
    
    /* existing attribute name */
    private String attributeName = null;

    /* input name for the field */
    private String columnName = null;

    public String getAttributeName() {
        return attributeName;
    }

    public void setAttributeName(String attributeName) {
        this.attributeName = attributeName;
    }

    /**
     * Gets the name under which this field wants its value associated.
     * 
     * @return the place to find the field's data value
     */
    public String getColumnName() {
        return this.columnName;
    }

    /**
     * Sets the column name under which this field's value resides.
     * 
     * @param columnName
     *            the place to find the field's data value in the MapList
     */
    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    /**
     * Obtain the current value for the field from the affiliated Object&rsquo;s
     * attribute.
     * 
     * @return the value contained by a business expression
     */
    protected String getElementValue() {
        // Uses the objectId from programMap and the columnMap's expression_businessobject, not the
        // ids passed to the render methods.
        String expression = (String) ((Map) programMap.get("columnMap")).get("expression_businessobject");
        String objectId = (String) programMap.get("objectId");
        SurrogateObject object = new SurrogateObject(objectId);
        return object.getData(expression);
    }

    /**
     * Helper method for obtaining the list of possible values the field can have.
     *
     * @param value
     *            the current field value, used as the only choice when the range cannot be read
     * @return a map holding the choices and their display strings
     */
    protected Map getRangeList(String value) {
        // If the range cannot be read, the whole current value, commas included, becomes the only
        // choice and its own label.
        Map rangeList = new HashMap();
        try {
            StringList choices = mxAttr.getChoices(RunningState.getContext(), attributeName);
            // Display strings are localized to the context locale's language and index-aligned
            // with the raw choices.
            StringList displayChoices = i18nNow.getAttrRangeI18NStringList(attributeName, choices, RunningState.getContext().getLocale().getLanguage());
            rangeList.put(FIELD_CHOICES, choices);
            rangeList.put(FIELD_DISPLAY_CHOICES, displayChoices);
        } catch (MatrixException e) {
            rangeList.put(FIELD_CHOICES, new StringList(value));
            rangeList.put(FIELD_DISPLAY_CHOICES, new StringList(value));
        }
        return rangeList;
    }

    /**
     * Renders the field for placing within a Form.
     *
     * @param objectId
     *            an object ID
     * @param relId
     *            a relationship ID
     * @return a non-null ConcreteElement
     */
    protected ConcreteElement renderEditableElement(String objectId, String relId) {
        String rawValue = getElementValue();
        // "Red, Blue" splits into "Red" and " Blue"; entries are trimmed at comparison. An empty
        // value gives one empty entry.
        String[] checkedList = rawValue.split(",");        
        String propertyName;
        // When no column name is configured it is taken from the field map's "name"; the
        // assignment persists on this instance for later calls.
        if (columnName == null || columnName.length() == 0) {
            propertyName = "";
            String mapName;
            if (isCreateForm()) {
                mapName = "fieldMap";
            } else {
                // Create forms always use fieldMap; otherwise columnMap is preferred over
                // fieldMap.
                mapName = programMap.containsKey("columnMap") ? "columnMap" : programMap.containsKey("fieldMap") ? "fieldMap" : "";
            }
            // An empty map name means neither map is present, and the column name stays unset.
            if (mapName != null && mapName.length() > 0) {
            	Map fieldMap = (Map) programMap.get(mapName);
            	columnName = (String) fieldMap.get("name");
            }
        }
        
        Map rangeList = getRangeList(rawValue);
        List fieldChoices = (List) rangeList.get(FIELD_CHOICES);
        List fieldDisplayChoices = (List) rangeList.get(FIELD_DISPLAY_CHOICES);        
        HTMLSnippet htmlSnippet = new HTMLSnippet(new ElementContainer());
        ElementContainer container = (ElementContainer) htmlSnippet.getContainedElement();
        
        int numChoices = fieldChoices.size();        
        // Display choices are read by the same index, so both lists must have equal length.
        for (int i = 0; i < numChoices; i++) {
        	String fieldChoice = (String) fieldChoices.get(i);
        	String fieldDisplayChoice = (String) fieldDisplayChoices.get(i);
        	
            // Every checkbox shares the column name, so the browser submits one value per checked
            // box; the value is the raw choice, the label its display string.
            input inputChoice = new input("checkbox",columnName,fieldChoice);
            // The loop does not stop at the first match; repeated matches simply set checked
            // again.
            for(int j=0;j < checkedList.length ; j++){
            	if(checkedList[j].trim().equals(fieldChoice)) {
            		// this field was selected by user
            		inputChoice.setChecked(true);
            	}
            }       	
            container.addElement(inputChoice);
            container.addElement(new StringElement(escapeHtml(fieldDisplayChoice)));
            container.addElement(new br());
        }
        return htmlSnippet.getResultElement();
    }

    /**
     * Renders the field for placing within a Form.
     *
     * @param objectId
     *            an object ID
     * @param relId
     *            a relationship ID
     * @return a non-null ConcreteElement
     */
    protected ConcreteElement renderReadOnlyElement(String objectId, String relId) {
        // Read-only mode shows the stored comma-separated value as is, escaped.
        String result = getElementValue();
        return new TextElement(escapeHtml(result));
    }

    @Override
    public String getObjectId() {
        // Read from the request map, not from programMap.
        String objectId = (String) getRequestMap().get("objectId");
        return objectId;
    }

    public String getRelId() {
        String relationshipId = (String) getRequestMap().get("relationshipId");
        return relationshipId;
    }

    private static String escapeHtml(String value) {
        return value == null ? null : new CharacterFilter().process(value);
    }

}
