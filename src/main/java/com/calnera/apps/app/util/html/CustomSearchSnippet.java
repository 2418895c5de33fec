package com.calnera.apps.app.util.html;

import com.calnera.apps.app.core.html.EscapeChars;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.input;
import org.apache.ecs.xhtml.textarea;

/**
 * A search field made of a text input or textarea for the display, two hidden inputs for the
 * object id, a "..." chooser button and an optional Clear link.
 */
public class CustomSearchSnippet extends HTMLSnippet
{
	private final static int   DEFAULT_WINDOW_HEIGHT   = 500;

	private final static int   DEFAULT_WINDOW_WIDTH    = 700;

	private final static int   DEFAULT_TEXTAREA_COLS   = 25;

	private final static int   DEFAULT_TEXTAREA_ROWS   = 5;

	private input              inputDisplay            = null;

	private textarea           textareaDisplay         = null;

	private input              hiddenOID1              = null;

	private input              hiddenOID2              = null;

	private String             onChangeScript          = null;

	private input              button                  = null;

	private String             url                     = null;

	private int                height                  = DEFAULT_WINDOW_HEIGHT;

	private int                width                   = DEFAULT_WINDOW_WIDTH;

	private Map<String, Serializable>            param                   = null;

	private boolean            isMultiLine             = false;

	private ElementContainer   display                 = null;

	private String             onClickScript           = null;
	
	private String             formName                = null;
	
	private String             referenceColName        = null;

	private boolean prepared = false;
	
	private String fieldName;
	private String displayName;
	private a clearLink;
	
	public CustomSearchSnippet()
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
		// The display container is placed first so the chosen input or textarea is written before
		// the hidden fields. prepare fills it.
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
		
		// add clear link
		clearLink = new a();
		// The link is always written, with two non-breaking spaces before it. Its empty tag text
		// keeps it invisible until setShowClearLink(true) is called.
		container.addElement("&#160;");
		container.addElement("&#160;");
		container.addElement(clearLink);
		clearLink.setTagText("");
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
		// For "owner" this gives display name "ownerDisplay", OID field "ownerOID" and button
		// "btnowner". The hidden input named "owner" carries the id.
		String name1 = s + "Display";
		param.put("fieldNameActual", s);
		param.put("fieldNameDisplay", name1);

		String name2 = s + "OID";
		param.put("fieldNameOID", name2);

		inputDisplay.setName(name1);
		// This makes both displays read-only, so setDisplayBoxEditable(true) only takes effect if
		// it is called after setName.
		inputDisplay.setReadOnly(true);
		textareaDisplay.setName(name1);
		textareaDisplay.setReadOnly(true);
		hiddenOID1.setName(s);
		hiddenOID2.setName(name2);
		button.setName("btn" + s);
		
		// Kept for the Clear link script. setName must run before prepare, since escapeJSQuote
		// fails on a null name.
		fieldName = s;
		displayName = name1;
	}
	
	/**
	 * set the value of the show clear link property of the search input element
	 * @param flag
	 */
	public void setShowClearLink(boolean flag) {
		if(!flag) { // no link
            clearLink.setTagText("");
		} else {
			clearLink.setTagText("Clear");
		}		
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
	 * get the value of the HEIGHT property for this search input element
	 */
	public int getHeight()
	{
		return height;
	}

	/**
	 * get the value of the WIDTH property for this search input element
	 */
	public int getWidth()
	{
		return width;
	}	
	
	public void setReferenceColName(String s, String s1)
	{
		formName = s;
		referenceColName = s1;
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
	 * set the onchange action of the search input element
	 * @param s
	 */
	public void setOnChange(String s)
	{
		onChangeScript = s;
	}

	/**
	 * sets up the various options for the search input element
	 */
	public void prepare()
	{
		// The flag must be set before prepare, because only one display control is output.
		if (isMultiLine)
		{
			display.addElement(textareaDisplay);
		}
		else
		{
			display.addElement(inputDisplay);
		}
		// Set before the rest so HTMLSnippet.toString does not call prepare again and add a second
		// display control.
		prepared = true;

		String queryString = toQueryString(param);

		// A non-empty onChange script is attached to the hidden id input and also makes the Clear
		// link fire the change event.
		boolean flag = onChangeScript != null && onChangeScript.length() > 0;
		if (flag)
		{
			hiddenOID1.setOnChange("javascript:" + onChangeScript + "()");
		}

		// The query string stays out of forHTML because toQueryString already separates pairs with
		// "&amp;". String.valueOf keeps a null url, formName or column name from throwing.
		button.setOnClick((onClickScript != null ? onClickScript : "")
				+ EscapeChars.forHTML("javascript:zymShowChooserWithReference('" + escapeJSQuote(String.valueOf(url)) + "&")
				+ escapeJSQuote(queryString) + EscapeChars.forHTML("', '" + escapeJSQuote(String.valueOf(formName)) + "', '"
				+ escapeJSQuote(String.valueOf(referenceColName)) + "');"));
		
		// set the script for clear link
		StringBuffer valueChangeScript = new StringBuffer();
		// For name "owner" this builds javascript:basicClear('owner');basicClear('ownerDisplay'),
		// plus ;zymFireOnChangeEvent('owner'); when an onChange script is set.
		valueChangeScript.append("javascript:basicClear('");
		valueChangeScript.append(escapeJSQuote(fieldName));
		valueChangeScript.append("');basicClear('");
		valueChangeScript.append(escapeJSQuote(displayName));
		valueChangeScript.append("')");

		// fire the onchange event when the clear link is clicked
		StringBuffer eventScript = new StringBuffer();
		eventScript.append(";zymFireOnChangeEvent('");
		eventScript.append(escapeJSQuote(fieldName));
		eventScript.append("');");
		valueChangeScript.append(flag ? eventScript.toString() : "");

		clearLink.setHref(valueChangeScript.toString());
	}
	
	public boolean hasPrepared() {
		return prepared;
	}	
}
