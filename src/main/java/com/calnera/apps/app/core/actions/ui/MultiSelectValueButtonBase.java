package com.calnera.apps.app.core.actions.ui;

import com.calnera.apps.app.core.action.HTMLAction;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.MultiSelectValueSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.map.FieldMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.input;

/**
 This class is used to render an Edit button that is used to edit a column value.
 <br>
 Following is an example of this class is used in an XML definition:
 <code><pre>
 <element className = "com.calnera.apps.app.core.actions.ui.MultiSelectValueButton">
 <property name = "suiteKey" value = "SourcingAccelerator"/>
 <property name = "fieldName" value = "interfaceTitle"/>
 <property name = "header" value = "emxSourcingTechnologies.Label.Interface.SelectInterfaceTitle(from  cName)"/>
 <property name = "columnDisplayValue" value =""/>
 <property name = "columnDisplayRangeProgram" value ="emxInterfaceBase"/>
 <property name = "columnDisplayRangeFunction" value ="getInterfaceTitleForDisplay"/>
 <property name = "formName" value = "emxSourcingTechnologiesAddNewInterfaceForm"/>
 <property name = "selection" value = "single"/>
 </element>
 </pre></code>
 */
public abstract class MultiSelectValueButtonBase implements HTMLAction
{  
    
    /**
     * Null String variable.
     * @exclude
     */
    public static final String NULL_STRING="null";

    /**
     * The program map.
     *
     */
    private ProgramMap programMap;
    /**
     * The Field Name
     *
     */
    private String fieldName = null;
    /**
     * The Suite Key
     *
     */
    private String suiteKey = null;
    /**
     * The Header
     *
     */
    private String header = null;
    /**
     * The Col Display Value
     *
     */
    private String columnDisplayValue = null;
    /**
     * The Column Display Range Program
     *
     */
    private String columnDisplayRangeProgram = null;
    /**
     * The function used to obtain ranges.
     */
    private String columnDisplayRangeFunction = null;

    /**
     * The form Name
     *
     */
    private String formName = null;
    /**
     * The frame Name
     *
     */
    private String frameName = null;
    /**
     * The selection
     *
     */
    private String selection = null;
    /**
     * Show the clear button or not.
     *
     */
    private String showClearButton = null;

    private CharSequence preparedSearchHref = null;

    /**
     * The clear button style
    */
    protected String clearButtonStyle = null;

    /**
     * The clear button class
     */
    protected String clearButtonClass = null;

    protected static final String MODE = "mode";

    protected static final String EDIT_MODE = "Edit";



    /**
     Creates a new instance with multiple selection as the default.
     */
    public MultiSelectValueButtonBase()
    {
        //set the default properties
        selection="multiple";
    }

    /**
     A convenience method for obtaining the field map from the program map.
     Subclasses may override this method for other behavior.
     @return The field map of the program map.
     */
    protected FieldMap getFieldMap()
    {
        // Requires setProgramMap to have been called first. All the convenience getters below go
        // through the program map.
        return getProgramMap().getFieldMap();
    }

    /**
     * A convenience function for obtaining the request map fro the program map passed in
     * @return The program map for the request
     */
    protected RequestMap getRequestMap()
    {
        return getProgramMap().getRequestMap();
    }

    /**
     * A convenience function for obtaining the ID of this object
     * @return The ID of the object in focus (the object being edited/viewed)
     */
    protected String getObjectId()
    {
        return  getRequestMap().getObjectId();
    }
    /**
     * A convenience method for determining if in edit mode or not
     * @return True if this component is being edited
     */
    protected boolean isInEditMode()
    {
        Object mode = getRequestMap().get("mode");
        // The match ignores case, so "edit" and "EDIT" also count. A missing mode entry means
        // read-only.
        if( mode != null && mode.toString().equalsIgnoreCase("Edit") )
        {
            return true;
        }
        return false;
    }

    /**
     * A convenience method for obtaining the business expression
     * @return the business expression, null if there isn't one.
     */
    protected String getBusinessExpression()
    {
        return (String)getFieldMap().get("expression_businessobject");
    }

    /**
     * Builds the dialog URL once and caches it.
     */
    private CharSequence getMultiSelectValueHref()
    {
        if( preparedSearchHref == null )
        {
            // The URL is built only on the first call and cached, so later setter calls do not
            // change the URL of an already rendered button.
            URLBuilder builder = new URLBuilder("../zym/zymMultiSelectValueDialogFS.jsp?");

            builder.addParameter("header",getHeader());
            builder.addParameter("formName",getFormName());
            builder.addParameter("frameName",getFrameName());
            // Falls back to "SourcingAccelerator" when the suite key is null or empty.
            builder.addParameter("suiteKey",getSuiteKey()!=null && getSuiteKey().length()>0 ? getSuiteKey() : "SourcingAccelerator");
            // The "single" fallback applies only when selection is null or empty. The constructor
            // sets "multiple", so a button left at its defaults opens in multiple selection.
            builder.addParameter("selection",getSelection()!=null && getSelection().length()>0 ? getSelection() : "single");
            builder.addParameter("columnDisplayValue",getColumnDisplayValue());
            builder.addParameter("columnDisplayRangeProgram",getColumnDisplayRangeProgram());
            builder.addParameter("columnDisplayRangeFunction",getColumnDisplayRangeFunction());

            preparedSearchHref = builder.toString();
        }

        return preparedSearchHref;
    }

    /**
     * A convenience method to render an editable element.
     * @param name The name of the element
     * @param displayValue The value shown to the user
     * @param actualValue The value submitted
     * @param objectId The object id
     * @param relId The relationship id
     * @return The rendered element
     */
    protected ConcreteElement renderEditableElement(String name,String displayValue, String actualValue, String objectId,String relId)
    {
        StringBuilder searchHref = new StringBuilder();
        // Copies the cached href, so the per-element string never shares state with the cache.
        searchHref.append(getMultiSelectValueHref());

        MultiSelectValueSnippet multiSelectValueSnippet = new MultiSelectValueSnippet();

        multiSelectValueSnippet.setName(name);
        multiSelectValueSnippet.setFormName(getFormName());
        multiSelectValueSnippet.setDisplayText(displayValue);
        multiSelectValueSnippet.setValue(actualValue);
        multiSelectValueSnippet.setObjectID(objectId);
        multiSelectValueSnippet.setRelID(relId);
        // Every element rendered by this instance gets the same dialog URL. Only name, values and
        // ids differ per element.
        multiSelectValueSnippet.setUrl(searchHref.toString());

        // Boolean.parseBoolean is true only for "true" in any case, so null, empty or any other
        // text hides the clear link.
        if (Boolean.parseBoolean(getShowClearButton()))
        {
            multiSelectValueSnippet.setShowClearLink(true);
            // The class and style may still be null here if they were never set.
            multiSelectValueSnippet.setClearLinkClass(clearButtonClass);
            multiSelectValueSnippet.setClearLinkStyle(clearButtonStyle);
        }

        return multiSelectValueSnippet.getResultElement();
    }

    /**
     * A convenience method to render readonly element.
     * @param fieldName The name of the hidden input
     * @param displayValue The value shown to the user
     * @param actualValue The value of the hidden input
     * @return The rendered element
     */
    protected ConcreteElement rendReadOnlyElement(String fieldName, String displayValue, String actualValue)
    {
        // Only the display text is HTML-escaped. The hidden input value is passed to the input
        // element unchanged.
        TextElement element = new TextElement(EscapeChars.forHTML(displayValue));
        
        input hiddenInput = new input();
        
        hiddenInput.setType("hidden");
        hiddenInput.setName(fieldName);
        hiddenInput.setValue(actualValue);
        
        // The hidden input carries the actual value on submit, while the text shows the display
        // value.
        element.addElementToRegistry(hiddenInput);
        
        return element;
    }


    public ProgramMap getProgramMap()
    {
        return programMap;
    }

    public void setProgramMap(ProgramMap aProgramMap )
    {
        this.programMap = aProgramMap;
    }

    public String getFieldName()
    {
        return fieldName;
    }

    public void setFieldName(String aFieldName)
    {
        this.fieldName = aFieldName;
    }

    public String getSuiteKey()
    {
        return suiteKey;
    }

    public void setSuiteKey(String aSuiteKey)
    {
        this.suiteKey = aSuiteKey;
    }

    public String getHeader()
    {
        return header;
    }

    public void setHeader(String aHeader)
    {
        this.header = aHeader;
    }

    public String getColumnDisplayValue()
    {
        return columnDisplayValue;
    }

    public void setColumnDisplayValue(String aColumnDisplayValue)
    {
        this.columnDisplayValue = aColumnDisplayValue;
    }

    public String getColumnDisplayRangeProgram()
    {
        return columnDisplayRangeProgram;
    }

    public void setColumnDisplayRangeProgram(String aColumnDisplayRangeProgram)
    {
        this.columnDisplayRangeProgram = aColumnDisplayRangeProgram;
    }

    public String getFormName()
    {
        return formName;
    }

    public void setFormName(String aFormName)
    {
        this.formName = aFormName;
    }

    public String getFrameName()
    {
        return frameName;
    }

    public void setFrameName(String aFrameName)
    {
        this.frameName = aFrameName;
    }

    public String getSelection()
    {
        return selection;
    }

    public void setSelection(String aSelection)
    {
        this.selection = aSelection;
    }

    public String getShowClearButton()
    {
        return showClearButton;
    }

    public void setShowClearButton(String showClearButton)
    {
        this.showClearButton = showClearButton;
    }

    public String getColumnDisplayRangeFunction() {
        return columnDisplayRangeFunction;
    }

    public void setColumnDisplayRangeFunction(String aColumnDisplayRangeFunction) {
        this.columnDisplayRangeFunction = aColumnDisplayRangeFunction;
    }

    /**
     * Set the style for clear button in Multi value mode
     * 
     * @param clearButtonStyle as java Style string
     */
    public void setClearButtonStyle( String clearButtonStyle )
    {
        this.clearButtonStyle = clearButtonStyle;
    }
    
    /**
     * Retrieve the style for clear button in Multi value mode
     * 
     * @return java Style string
     */
    public String getClearButtonStyle()
    {
        return this.clearButtonStyle;
    }
    
    /**
     * Set the css class for clear button in Multi value mode
     * 
     * @param clearButtonClass as java string 
     */
    public void setClearButtonClass( String clearButtonClass )
    {
        this.clearButtonClass = clearButtonClass;
    }
    
    /**
     * Retrieve the css class for clear button in Multi value mode
     * 
     * @return the java string
     */
    public String getClearButtonClass()
    {
        return this.clearButtonClass;
    }

}
