/*
 * Builds a search chooser form field inside one container made in the constructor. The field has a
 * display box, two hidden inputs carrying the chosen object id, a "..." button that opens the
 * chooser, and a clear link. Setters fill in names, ids and a parameter map. prepare must run
 * after them, because it picks the display box, merges the extra parameters and writes the
 * button's onclick and the clear link's href from the current state. Each prepare call adds one
 * more display box to the container.
 */
package com.calnera.apps.app.core.html;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.textarea;

public class CustomSearchSnippet extends HTMLSnippet {
    private static final int DEFAULT_WINDOW_HEIGHT = 500;
    private static final int DEFAULT_WINDOW_WIDTH = 700;
    private static final int DEFAULT_TEXTAREA_COLS = 25;
    private static final int DEFAULT_TEXTAREA_ROWS = 5;

    /**
     * Both display boxes are always kept up to date, but only one is placed, and that happens in
     * prepare.
     */
    private input inputDisplay = null;
    private textarea textareaDisplay = null;

    private input hiddenOID1 = null;
    private input hiddenOID2 = null;
    private input button = null;


    private String url = null;
    private int height = DEFAULT_WINDOW_HEIGHT;
    private int width = DEFAULT_WINDOW_WIDTH;
    private int cols = DEFAULT_TEXTAREA_COLS;
    /**
     * Turned into the chooser's query string by prepare. setName, setOID, setObjectID and setRelID
     * add keys to it.
     */
    private Map<String, Serializable> param = null;

    // display textarea or regular input tags
    private boolean isMultiLine = false;
    /**
     * Empty until prepare, where it receives the textarea or the text input, depending on
     * isMultiLine.
     */
    private ElementContainer display = null;

    private String onClickScript = null;
    private String onChangeScript = null;

    private String formName = null;
    private String referenceColName = null;

    private boolean prepared = false;
    private String fieldName;
    private String displayName;

    private a clearLink;
    private String clearLinkClass = null;
    private String clearLinkStyle = null;


    // Map of additional parameters that is optional.
    private Map<String, String> additionalParam = null;

    public CustomSearchSnippet() {
        super(new ElementContainer());
        // The display container is added first, so the display box comes out before the hidden
        // inputs, button and clear link.
        ElementContainer holder = (ElementContainer) getContainedElement();
        param = new HashMap<>();

        inputDisplay = new input();
        inputDisplay.setType("text");
        inputDisplay.setOnFocus("javascript:storePreviousValue(this);");
        inputDisplay.setOnBlur("javascript:updateHiddenValue(this);");

        textareaDisplay = new textarea();
        textareaDisplay.setCols(DEFAULT_TEXTAREA_COLS);
        textareaDisplay.setRows(DEFAULT_TEXTAREA_ROWS);
        textareaDisplay.setWrap("wrap");

        display = new ElementContainer();
        holder.addElement(display);

        hiddenOID1 = new input();
        hiddenOID1.setType("hidden");
        holder.addElement(hiddenOID1);

        hiddenOID2 = new input();
        hiddenOID2.setType("hidden");
        holder.addElement(hiddenOID2);

        button = new input();
        button.setType("button");
        button.setValue("...");
        holder.addElement(button);

        clearLink = new a();
        holder.addElement(clearLink);
        clearLink.setTagText("");
    }

    /**
     * Sets both boxes, since the choice between them is made only in prepare.
     */
    public void setValue(String value) {
        inputDisplay.setValue(value);
        textareaDisplay.setTagText(value);
    }

    /**
     * For example, "owner" gives display "ownerDisplay", hidden inputs "owner" and "ownerOID", and
     * button "btnowner". It also makes both boxes read-only, so setDisplayBoxEditable must come
     * afterwards to take effect.
     */
    public void setName(String fieldName) {
        displayName = fieldName + "Display";
        param.put("fieldNameActual", fieldName);
        param.put("fieldNameDisplay", displayName);

        String oidFieldName = fieldName + "OID";

        param.put("fieldNameOID", oidFieldName);

        inputDisplay.setName(displayName);
        inputDisplay.setReadOnly(true);

        textareaDisplay.setName(displayName);
        textareaDisplay.setReadOnly(true);

        hiddenOID1.setName(fieldName);
        hiddenOID2.setName(oidFieldName);
        button.setName("btn" + fieldName);

        this.fieldName = fieldName;
    }

    public void setShowClearLink(boolean showIt) {
        // An empty tag text leaves the link with no visible text.
        if (!showIt) {
            clearLink.setTagText("");
        } else {
            clearLink.setTagText(" Clear");
        }
    }

    /**
     * Both hidden inputs get the same oid, and the oid is also added to the chooser parameters.
     */
    public void setOID(String oid) {
        param.put("oid", oid);

        hiddenOID1.setValue(oid);
        hiddenOID2.setValue(oid);
    }

    public void setObjectID(String objectId) {
        param.put("objectId", objectId);
    }

    public void setRelID(String relId) {
        param.put("relId", relId);
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setCols(int cols) {
        this.cols = cols;

        // Unlike height and width, the column count is applied to the textarea right away.
        textareaDisplay.setCols(cols);
    }

    public int getHeight() {
        return this.height;
    }

    public int getWidth() {
        return this.width;
    }

    public int getCols() {
        return this.cols;
    }

    public void setReferenceColName(String formName, String colName) {
        this.formName = formName;
        this.referenceColName = colName;
    }

    /**
     * Also changed by setName, so the call made last decides the read-only state.
     */
    public void setDisplayBoxEditable(boolean editable) {
        inputDisplay.setReadOnly(!editable);
        textareaDisplay.setReadOnly(!editable);
    }

    public void setDisplayBoxMultiLine(boolean isMultiLine) {
        this.isMultiLine = isMultiLine;
    }

    public Map<String, Serializable> getParam() {
        return param;
    }

    public void setOnClick(String script) {
        onClickScript = script;
    }

    public void setOnChange(String script) {
        onChangeScript = script;
    }

    @Override
    public void prepare() {
        if (isMultiLine) {
            display.addElement(textareaDisplay);
        } else {
            display.addElement(inputDisplay);
        }

        prepared = true;
        // Entries from additionalParam replace entries in param that have the same key.
        if (additionalParam != null) {
            //Copy over optional params.
            param.putAll(additionalParam);
        }

        // The query string is built after the merge, so it includes the additional parameters.
        String strParam = HTMLSnippet.toQueryString(param);
        boolean hasOnChange = ((onChangeScript != null) && (onChangeScript.length() > 0));

        if (hasOnChange) {
            // Only the first hidden input gets the change handler, and it is the one that the
            // clear link's change event targets.
            hiddenOID1.setOnChange("javascript:" + this.onChangeScript);
        }

        StringBuffer temp = new StringBuffer();
        temp.append( (onClickScript != null ? onClickScript : "") );
        StringBuffer temp2 = new StringBuffer();
        // The script fragments are HTML-escaped, while the parameter string is only escaped for
        // JavaScript quotes. The result reads onClick +
        // javascript:zymShowChooserWithReference('url&params', 'form', 'col');
        temp2.append("javascript:zymShowChooserWithReference('").append(url).append("&");
        // The URL, form name and column name are HTML-escaped, while the parameter string is only
        // escaped for JavaScript quotes.
        temp.append( EscapeChars.forHTML(temp2.toString()) );
        temp.append( HTMLSnippet.escapeJSQuote(strParam)  );
        StringBuffer temp3 = new StringBuffer();
        temp3.append("', '").append(formName).append("', '").append(referenceColName).append("');");
        temp.append( EscapeChars.forHTML(temp3.toString()) );
        button.setOnClick(temp.toString());

        StringBuffer temp4 = new StringBuffer();
        // For field "owner" with an onChange script, the href is
        // javascript:basicClear('owner');basicClear('ownerDisplay');zymFireOnChangeEvent('owner');.
        // Without an onChange script the last call is left out.
        temp4.append("javascript:basicClear('").append(HTMLSnippet.escapeJSQuote(fieldName)).append("');");
        temp4.append("basicClear('").append(HTMLSnippet.escapeJSQuote(displayName)).append("')");

        StringBuffer temp5 = new StringBuffer();
        temp5.append(";zymFireOnChangeEvent('").append(HTMLSnippet.escapeJSQuote(fieldName)).append("');");
        temp4.append((hasOnChange) ? temp5.toString() : "");

        clearLink.setHref(temp4.toString());
    }

    @Override
    public boolean hasPrepared() {
        return prepared;
    }

    public String getClearLinkClass() {
        return clearLinkClass;
    }

    public void setClearLinkClass(String clearLinkClass) {
        this.clearLinkClass = clearLinkClass;
        // The attribute is added only for a non-empty value, so passing null or "" later does not
        // remove a class set earlier.
        if ((this.clearLinkClass != null) && (this.clearLinkClass.length() > 0)) {
            this.clearLink.addAttribute("class", clearLinkClass);
        }
    }

    public String getClearLinkStyle() {
        return clearLinkStyle;
    }

    public void setClearLinkStyle(String clearLinkStyle) {
        this.clearLinkStyle = clearLinkStyle;
        // Like the class, the style is added only when it is non-empty.
        if ((this.clearLinkStyle != null) && (this.clearLinkStyle.length() > 0)) {
            this.clearLink.addAttribute("style", clearLinkStyle);
        }
    }

    public Map<String, String> getAdditionalParam() {
        return additionalParam;
    }

    public void setAdditionalParam(Map<String, String> additionalParam) {
        this.additionalParam = additionalParam;
    }

}
