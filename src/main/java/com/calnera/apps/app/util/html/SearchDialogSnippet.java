package com.calnera.apps.app.util.html;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.textarea;

/**
 * Works like CustomSearchSnippet but has no Clear link. The button opens showChooser with the
 * configured size unless a script override is set.
 */
public class SearchDialogSnippet extends HTMLSnippet
{
    private final static int   DEFAULT_WINDOW_HEIGHT   = 500;

    private final static int   DEFAULT_WINDOW_WIDTH    = 700;

    private final static int   DEFAULT_TEXTAREA_COLS   = 25;

    private final static int   DEFAULT_TEXTAREA_ROWS   = 5;

    private input              inputDisplay            = null;

    private textarea           textareaDisplay         = null;

    private input              hiddenOID1              = null;

    private input              hiddenOID2              = null;

    private input              button                  = null;

    private String             url                     = null;

    private int                height                  = DEFAULT_WINDOW_HEIGHT;

    private int                width                   = DEFAULT_WINDOW_WIDTH;

    private Map<String, Serializable>            param                   = null;

    private boolean            isMultiLine             = false;

    private ElementContainer   display                 = null;

    private String             onClickScript           = null;
    
    private boolean prepared = false;
    
    private String overrideFunc = null;

    public SearchDialogSnippet()
    {
        super(new ElementContainer());
        ElementContainer container = getContainedElement();
        param = new HashMap<String, Serializable>();

        inputDisplay = new input();
        inputDisplay.setType("text");
        inputDisplay.setOnFocus("javascript:storePreviousValue(this);");
        inputDisplay.setOnBlur("javascript:updateHiddenValue(this);");

        textareaDisplay = new textarea();
        textareaDisplay.setCols(DEFAULT_TEXTAREA_COLS);
        textareaDisplay.setRows(DEFAULT_TEXTAREA_ROWS);
        textareaDisplay.setWrap("wrap");
        // The display container is placed first so the chosen control is written before the hidden
        // fields.
        display = new ElementContainer();
        container.addElement(display);

        hiddenOID1 = new input();
        hiddenOID1.setType("hidden");
        container.addElement(hiddenOID1);

        hiddenOID2 = new input();
        hiddenOID2.setType("hidden");
        container.addElement(hiddenOID2);

        button = new input();
        button.setType("button");
        button.setValue("...");
        container.addElement(button);
    }

    /**
     * set the value of the search input element
     * @param s
     */
    public void setValue(String s)
    {
        // Both controls get the value because prepare outputs only one of them.
        inputDisplay.setValue(s);
        textareaDisplay.setTagText(s);
    }
    
    /**
     * set the value of the name property of the search input element
     * @param s
     */
    public void setName(String s)
    {
        // For "owner" this gives "ownerDisplay", "ownerOID" and "btnowner". Unlike
        // CustomSearchSnippet, this does not make the display read-only.
        String name1 = s + "Display";
        param.put("fieldNameActual", s);
        param.put("fieldNameDisplay", name1);

        String name2 = s + "OID";
        param.put("fieldNameOID", name2);

        inputDisplay.setName(name1);
        textareaDisplay.setName(name1);
        hiddenOID1.setName(s);
        hiddenOID2.setName(name2);
        button.setName("btn" + s);
    }

    /**
     * set the value of the OID for this search input element
     * @param s
     */
    public void setOID(String s)
    {
        // The id goes into the chooser query string and into both hidden inputs.
        param.put("oid", s);
        hiddenOID1.setValue(s);
        hiddenOID2.setValue(s);
    }

    /**
     * set the value of the object ID property for this search input element
     * @param s
     */
    public void setObjectID(String s)
    {
        param.put("objectId", s);
    }
    
    /**
     * set the value of the relationship ID property for this search input element
     * @param s
     */
    public void setRelID(String s)
    {
        param.put("relId", s);
    }

    /**
     * set the value of the URL property for this search input element
     * @param s
     */
    public void setUrl(String s)
    {
        url = s;
    }

    /**
     * set the value of the HEIGHT property for this search input element
     * @param i
     */
    public void setHeight(int i)
    {
        height = i;
    }

    /**
     * set the value of the WIDTH property for this search input element
     * @param i
     */
    public void setWidth(int i)
    {
        width = i;
    }

    /**
     * set the search display input element to be editable or not
     * @param flag 
     */
    public void setDisplayBoxEditable(boolean flag)
    {
        inputDisplay.setReadOnly(!flag);
        textareaDisplay.setReadOnly(!flag);
    }

    /**
     * set the search display input element to multi-line display or not
     * @param flag 
     */
    public void setDisplayBoxMultiLine(boolean flag)
    {
        isMultiLine = flag;
    }

    /**
     * returns the parameters to be passed to the check chooser pop-up form
     * @return the parameter map
     */
    public Map<String, Serializable> getParam()
    {
        // Returns the live map; entries added before prepare end up in the chooser query string.
        return param;
    }

    /**
     * set the onclick action of the search input element
     * @param s
     */
    public void setOnClick(String s)
    {
        onClickScript = s;
    }
    
    /**
     * set the javascript to execute when the search button is clicked.
     * This overrides the default showChooser() call.
     * @param script the overriding script
     */
    public void setShowDialogScript(String script)
    {
    	// When this is set, the button ignores url, parameters, width and height.
    	overrideFunc = script;
    }
    
    /**
     * sets up the various options for the search input element
     */
    public void prepare()
    {
        // The flag is read only here, so multi-line must be chosen before output.
        if (isMultiLine)
        {
            display.addElement(textareaDisplay);
        }
        else
        {
            display.addElement(inputDisplay);
        }

        String queryString = toQueryString(param);

        // For url "s.jsp?t=1" and param {oid=5} this gives
        // javascript:showChooser('s.jsp?t=1&amp;oid=5', '700', '500');. The onClick script is
        // prepended with no separator, so it should end with ";".
        button.setOnClick("javascript:"+(onClickScript!=null?onClickScript:"") +
        		(overrideFunc!=null?overrideFunc:
        		"showChooser('" + escapeJSQuote(String.valueOf(url)) + "&amp;" + escapeJSQuote(queryString) + "', '" + width + "', '" + height + "');"));
        
        // Stops HTMLSnippet.toString from running prepare again and adding a second display
        // control.
        prepared = true;
    }
    
    public boolean hasPrepared()
    {
        return prepared;
    }
    
}
