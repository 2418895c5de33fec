/*
 * Builds a read-only display box, two hidden value fields, a browse button and a clear link for a
 * field holding several selected values. The constructor creates every element and fixes their
 * order in the container, while the display box itself is chosen only in prepare. Setters fill in
 * names, values and the param map. prepare then builds the button's onclick script from the url,
 * the param map as a query string, the form name and the field name, and it builds the clear
 * link's href. setName, setUrl and setFormName therefore have to run before prepare.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.text.Message;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.textarea;

public class MultiSelectValueSnippet extends HTMLSnippet {
    private input        inputDisplay    = null;   // input dispay box
    private textarea     textareaDisplay = null;   // textarea dispay box
    private input        hiddenOID1      = null;   // first hidden box for OID
    private input        hiddenOID2      = null;   // second hidden box for OID
    private input        button          = null;   // browse button
    private String       url             = null;   // browse url
    private int          height          = DEFAULT_WINDOW_HEIGHT;   // height of the popup window
    private int          width           = DEFAULT_WINDOW_WIDTH;   // width of the popup window
    /**
     * Collects the request parameters that prepare turns into the chooser's query string. getParam
     * returns this same map, so entries a caller adds before prepare reach the script.
     */
    private Map<String, Serializable> param = null;  // request parameters
    private boolean      isMultiLine     = false;   // multi line?
    /**
     * This placeholder is added to the container first, so the chosen display box appears ahead of
     * the hidden fields and the button even though it is picked later in prepare.
     */
    private ElementContainer display         = null;   // decides to display input or textarea
    private String       onClickScript  = null;
    private String       formName       = null;

    private static final int DEFAULT_WINDOW_HEIGHT = 500;   // default popup window height
    private static final int DEFAULT_WINDOW_WIDTH  = 700;   // default popup window width
    private static final int DEFAULT_TEXTAREA_COLS = 25;    // default num of cols
    private static final int DEFAULT_TEXTAREA_ROWS = 5;     // default num of rows

    /**
     * Set by prepare and reported by hasPrepared.
     */
    private boolean prepared = false;

    private String fieldName;
    private String displayName;
    private a clearLink;

    private String clearLinkClass = null;
    private String clearLinkStyle = null;
    
    public MultiSelectValueSnippet() {
        super(new ElementContainer());
        ElementContainer container = (ElementContainer)getContainedElement();

        param = new HashMap<String, Serializable>();

        inputDisplay = new input();
        inputDisplay.setType("text");
        inputDisplay.setOnFocus("javascript:storePreviousValue(this);");
        inputDisplay.setOnBlur("javascript:updateHiddenValue(this);");

        textareaDisplay = new textarea();
        textareaDisplay.setCols(DEFAULT_TEXTAREA_COLS);
        textareaDisplay.setRows(DEFAULT_TEXTAREA_ROWS);
        textareaDisplay.setWrap("wrap");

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

        clearLink = new a();
        container.addElement(clearLink);
        // The clear link starts with no text; setShowClearLink(true) gives it the localized Clear
        // label.
        clearLink.setTagText("");
    }

    public void setDisplayText(final String displayText) {
        inputDisplay.setValue(displayText);
        textareaDisplay.setTagText(displayText);
    }

    /**
     * Derives every element name from one field name. For example, setName("owner") names the
     * display boxes "ownerDisplay", the hidden fields "owner" and "ownerOID" and the button
     * "btnowner", and records both names in the param map. It also makes the display boxes
     * read-only, so setDisplayBoxEditable(true) has to follow it.
     */
    public void setName(final String fieldName) {
        displayName = fieldName + "Display";

        param.put("fieldNameActual", fieldName);
        param.put("fieldNameDisplay", displayName);

        String oidKey = fieldName + "OID";

        inputDisplay.setName(displayName);
        inputDisplay.setReadOnly(true);
        textareaDisplay.setName(displayName);
        textareaDisplay.setReadOnly(true);

        hiddenOID1.setName(fieldName);
        hiddenOID2.setName(oidKey);

        button.setName("btn" + fieldName);

        this.fieldName = fieldName;
    }

    public void setShowClearLink(final boolean showClear) {
        if (!showClear) {
            clearLink.setTagText("");
        } else {
            clearLink.setTagText(new Message("emxSourcingAccelerator.Common.Clear").toString());
        }
    }

    /**
     * Both hidden fields receive the same value, and the value also goes into the chooser query as
     * oldValue.
     */
    public void setValue(final String value) {
        param.put("oldValue", value);
        hiddenOID1.setValue(value);
        hiddenOID2.setValue(value);
    }

    public void setObjectID(final String objectId) {
        param.put("objectId", objectId);
    }

    public void setRelID(final String relId) {
        param.put("relId", relId);
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setDisplayBoxEditable(final boolean isEditable) {
        inputDisplay.setReadOnly(!isEditable);
        textareaDisplay.setReadOnly(!isEditable);
    }

    /**
     * Read only in prepare, so it must be set before prepare to take effect.
     */
    public void setDisplayBoxMultiLine(final boolean isMultiLine) {
        this.isMultiLine = isMultiLine;
    }

    /**
     * Obtains parameters to be passed to the ajax call.
     */
    public Map<String, Serializable> getParam() {
        return param;
    }

    public void setOnClick(final String onClickScript) {
        this.onClickScript = onClickScript;
    }

    public void setFormName(final String formName) {
        this.formName = formName;
    }

    @Override
    public void prepare() {
        // Only the chosen display box is added to the placeholder; the other one is built but not
        // placed.
        if (isMultiLine) {
            display.addElement(textareaDisplay);
        } else {
            display.addElement(inputDisplay);
        }

        prepared = true;
        
        String queryString = toQueryString(param);
        // The script is the custom onclick text, then the HTML-escaped call prefix ending in the
        // url and '&', then the quote-escaped query string, then the form and field names. Before
        // escaping, with url "a.jsp?x=1", form "f" and field "owner", the call reads
        // zymShowChooserForMultiSelectValue('a.jsp?x=1&<query>', 'f', 'owner');
        StringBuffer clickJS = new StringBuffer();
        
        // custom onclick script runs before the chooser
        clickJS.append(onClickScript != null ? onClickScript : "");
        StringBuffer tempParam = new StringBuffer();
        
        tempParam.append("javascript:zymShowChooserForMultiSelectValue('");
        tempParam.append(url);
        tempParam.append('&');
        
        clickJS.append(EscapeChars.forHTML(tempParam.toString()));
        // escape query string
        clickJS.append(escapeJSQuote(queryString));
        tempParam = new StringBuffer();
        tempParam.append("', '");
        tempParam.append(formName);
        tempParam.append("', '");
        tempParam.append(fieldName);
        tempParam.append("');");
        clickJS.append(tempParam.toString());
        // show popup on click
        button.setOnClick(clickJS.toString());
        
        // escape quotation only once
        tempParam = new StringBuffer();
        // With field "owner", the href becomes
        // javascript:basicClear('owner');basicClear('ownerDisplay'), which targets the hidden
        // value field and the display box.
        tempParam.append("javascript:basicClear('");
        tempParam.append(escapeJSQuote(fieldName));
        tempParam.append("');basicClear('");
        tempParam.append(escapeJSQuote(displayName));
        tempParam.append("')");
        clearLink.setHref(tempParam.toString());
    }

    @Override
    public boolean hasPrepared() {
        return prepared;
    }

    public String getClearLinkClass() {
        return clearLinkClass;
    }

    public void setClearLinkClass(final String clearLinkClass) {
        this.clearLinkClass = clearLinkClass;

        // The attribute is added only for non-empty values, while the getter returns whatever was
        // passed.
        if (this.clearLinkClass != null && this.clearLinkClass.length() > 0) {
            clearLink.addAttribute("class", clearLinkClass);
        }
    }

    public String getClearLinkStyle() {
        return clearLinkStyle;
    }

    public void setClearLinkStyle(final String clearLinkStyle) {
        this.clearLinkStyle = clearLinkStyle;

        // Same rule as the class: only a non-empty style becomes an attribute.
        if (this.clearLinkStyle != null && this.clearLinkStyle.length() > 0) {
            clearLink.addAttribute("style", clearLinkStyle);
        }
    }
}
