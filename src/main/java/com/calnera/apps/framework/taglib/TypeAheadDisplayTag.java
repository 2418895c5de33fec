/*
 * Renders a type-ahead suggestion component for a form edit field. doStartTag checks that type
 * ahead is enabled, finds the site's base URL once per page and caches it in page scope, then
 * prints what generateTypeAheadEdit returns. That method pulls previously submitted values for the
 * field from the page's FieldValueStore and writes a hidden div plus a script that constructs
 * Ajax.TypeAhead with the display field, the hidden field, an optional lookup-program URL, arrays
 * of display and hidden values, the character count and the validation, selection-mode and
 * range-helper arguments. The boolean overloads record the date flag on the tag before delegating,
 * and the output is empty when there are no saved values and no program may run.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import matrix.db.Context;

/**
 * TypeAheadDisplayTag extends TypeAheadTagSupport.
 * The TypeAheadDisplayTag is used in conjunction with the form tag to display a type ahead component for an edit field.
 * This tag collects data from the information on the form tag and the html input tag that the component is associated with.  
 * With this information, the tag can generate the type ahead javascript for the field. 
 * 
 **/
public class TypeAheadDisplayTag extends TypeAheadTagSupport {
	
	private String _form = null;
    /**
     * Key passed to getSubmittedValues and the suffix of the hidden div id type_ahead_<field>.
     */
    private String _field = null;
    /**
     * First Ajax.TypeAhead argument; when it equals field, every saved value is listed whatever
     * its hidden value.
     */
    private String _displayField = null;
    /**
     * Third script argument; a null, empty or "null" value also leaves the hidden-value array
     * empty.
     */
    private String _hiddenField = null;
    /**
     * Without a non-empty program, or with program running disabled, no lookup URL is written.
     */
    private String _program = null;
    private String _function = null;
    /**
     * Held as text; getCharacterCount replaces it with the page default when it is missing or not
     * an integer.
     */
    private String _characterCount = null;
    /**
     * Only the exact string "true" makes generateTypeAheadEdit reformat saved hidden values as
     * dates.
     */
    private String _isdatefield = null;
    /**
     * Appended only to the program URL, so it has no effect when no program URL is written.
     */
    private String _timeStamp = null;
    private String _uiType = null;
    /**
     * Written into the script unquoted, so it must be a JavaScript expression; a null value
     * appears as the literal null.
     */
    private String _typeAheadValidate = null;
    /**
     * Placed inside single quotes in the script; null is written as the text null.
     */
    private String _selectionMode = null;
    /**
     * Each & is turned into &amp; before it is embedded in the script.
     */
    private String _rangeHelperURL = null;
 /**
	 * @param timeStamp the timeStamp to set
	 */
	public void setTimeStamp(String timeStamp) {
		_timeStamp = timeStamp;
	}

	/**
	 * @return the timeStamp
	 */
	public String getTimeStamp() {
		return _timeStamp;
	}

	/**
	 * @param uiType the uiType to set
	 */
	public void setUiType(String uiType) {
		_uiType = uiType;
	}

	/**
	 * @return the uiType
	 */
	public String getUiType() {
		return _uiType;
	}    

	/**
     * Sets the isdatefield flag.
     * 
     * @param isdatefield - String true or false
     * 
     */
	  public void setIsdatefield(String isdatefield) {
	    _isdatefield = isdatefield;
	  }
	  /**
	     * Gets the isdatefield flag.
	     * 
	     * @return String
	     */
	    public String getIsdatefield() {
	        return _isdatefield;
	    }

    
    /**
     * Sets the form name.
     * 
     * @param form
     */
    public void setForm(String form) {
        _form = form;
    }
    /**
     * Gets the form name.
     * 
     * @return String
     */
    public String getForm() {
        return _form;
    }

    /**
     * Sets the field.
     * 
     * @param field
     */
    public void setField(String field) {
        _field = field;
    }
    /**
     * Gets the field.
     * 
     * @return String
     */
    public String getField() {
        return _field;
    }
    
    /**
     * Sets the displayed field.
     * 
     * @param displayField
     */
    public void setDisplayField(String displayField) {
        _displayField = displayField;
    }
    /**
     * Gets the displayed field.
     * 
     * @return String
     */
    public String getDisplayField() {
        return _displayField;
    }

    /**
     * Sets the hidden field.
     * 
     * @param hiddenField
     */
    public void setHiddenField(String hiddenField) {
        _hiddenField = hiddenField;
    }
    /**
     * Gets the hidden field.
     * 
     * @return String
     */
    public String getHiddenField() {
        return _hiddenField;
    }

    /**
     * Sets the program to run for this type ahead component.
     * 
     * @param program
     */
    public void setProgram(String program) {
        _program = program;
    }
    /**
     * Gets the program to run for this type ahead component.
     * 
     * @return String
     */
    public String getProgram() {
        return _program;
    }
    
    /**
     * Sets the function to run for this type ahead component.
     * 
     * @param function
     */
    public void setFunction(String function) {
        _function = function;
    }
    /**
     * Gets the function to run for this type ahead component.
     * 
     * @return String
     */
    public String getFunction() {
        return _function;
    }
    
    /**
     * Sets the number of characters that must be entered before a drop down list 
     * of suggested values is displayed to the user.  If the value is not specified, 
     * a default value will be used.
     * 
     * @param characterCount
     */
    public void setCharacterCount(String characterCount) {
        _characterCount = characterCount;
    }
    /**
     * Gets the number of character count used before a drop down list of suggested values 
     * is displayed to the user.  If the tag property was not provided or is not a number,
     * a system default value will be used.
     * 
     * @return String
     */
    public String getCharacterCount() {
        // The field itself is overwritten, so the replacement sticks on this instance. Example: an
        // attribute of "abc" fails Integer.parseInt and is replaced by the default, such as "2",
        // which the next call parses again.
        if (_characterCount == null) {
            _characterCount = getDefaultCharacterCount();
        } else {
            try {
                Integer.parseInt(_characterCount);
            } catch (Exception e) {
                _characterCount = getDefaultCharacterCount();
            }
        }
        return _characterCount;
    }

    /**
     * Sets the validation that is passed to the type ahead component.
     */
    public void setTypeAheadValidate(String typeAheadValidate){
    	_typeAheadValidate = typeAheadValidate;
    }
    
    /**
     * Gets the validation that is passed to the type ahead component.
     */
    public String getTypeAheadValidate(){
    	return _typeAheadValidate;
    }
    
	public String getSelectionMode() {
		return _selectionMode;
	}
	public void setSelectionMode(String selectionMode) {
		_selectionMode = selectionMode;
	}
	 /**
     * Gets the RangeHelper url.
     * 
     * @return String
     */
	public String getRangeHelperURL() {
		return _rangeHelperURL;
	}
	/**
	 * Sets the RangeHelper url.
	 */
	public void setRangeHelperURL(String rangeHelperURL) {
		_rangeHelperURL = rangeHelperURL;
	}
	
    
		
    /**
     * If type ahead is disabled nothing is written.  If type ahead is allowed then:
     *  1.) Determine the URL of this site, caching it in the page context for other type ahead tags.
     *  2.) Generate the type ahead html and print it out to the page.
     * 
     * @return SKIP_BODY
     * @throws JspException
     */
    public int doStartTag() throws JspException {
        // When type ahead is disabled nothing is printed and the tag still returns SKIP_BODY.
        if (isTypeAheadAllowed()) {
            try {
                
                //Get the type ahead url if there is one in the context.
                //If not go get it and then set it in the context for other type ahead tags to use.
                String typeAheadURL = (String)pageContext.getAttribute("typeAheadURL");
                // The URL is cached under the page-scope attribute typeAheadURL so later
                // type-ahead tags on the same page skip the lookup; it is built with an empty
                // path.
                if ( typeAheadURL == null ) {
                	typeAheadURL = Framework.getFullClientSideURL((HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse(), "");
                	pageContext.setAttribute("typeAheadURL", typeAheadURL);
                }

                //Write it out to the client.
            	pageContext.getOut().print(generateTypeAheadEdit(getContext(),  getForm(), getField(), getDisplayField(), getHiddenField(), getCharacterCount(), typeAheadURL, getProgram(), getFunction(), getFieldValueStore(getForm()), getTimeStamp(), getUiType(), getTypeAheadValidate(), getSelectionMode(), getRangeHelperURL()));
            } catch(Exception e) {
                // Any failure, including one inside generateTypeAheadEdit, becomes a JspException
                // carrying only the original message.
                throw new JspException("Type Ahead Display Tag: " + e.getMessage());
            }
        }
        // The tag has no body to evaluate; all output is written in the start tag.
        return SKIP_BODY;
    }
    
    /**
     * Releases any resources the tag may have (usually none)
     * and releases aquired resources such as this tags jsp context.
     * After this is called no other method will be called on this tag.
     */
    public void release() {
    	super.release();
    	// Clears the form, field, display, hidden, program and function attributes after the base
    	// class drops its context.
    	_form = null;
        _field = null;
        _displayField = null;
        _hiddenField = null;
        _program = null;
        _function = null;
    }
    	
    /**
     * Generates the type ahead html without time stamp, ui type, validation, selection mode
     * and range helper url.
     */
    public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String baseURL, String program, String function, FieldValueStore fieldValues) {
    	// Nulls fill the five trailing arguments, so those positions in the script receive the
    	// text null wherever they are written.
    	return generateTypeAheadEdit(context, form, field, displayField, hiddenField, characterCount, baseURL, program, function, fieldValues, null, null, null, null, null);
    }
    
    /**
     * Generates the html text for the javascript Ajax.TypeAhead component
     * of the Type Ahead Edit field.
     * 
     * @param context
     * @param form
     * @param field
     * @param displayField
     * @param hiddenField
     * @param characterCount
     * @param baseURL
     * @param program
     * @param function
     * @param fieldValues
     * @return String
     */
    public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField,
                                        String characterCount, String baseURL, String program, String function, FieldValueStore fieldValues, String timeStamp, String uitype, String typeAheadValidate, String selectionMode, String rangeHelperURL)
    {
        // Stays empty unless a component is generated, which makes an empty string the result when
        // there is nothing to show.
        StringBuffer typeAheadJS = new StringBuffer(512);            
	    HttpSession session = pageContext.getSession();
	    Locale locale = ((HttpServletRequest)pageContext.getRequest()).getLocale();
	    // The session's timeZone attribute and the request locale are used only to format date
	    // values.
	    String tz = (String) session.getAttribute("timeZone");

        //Get the previously saved values.       
        if (fieldValues != null) {
            // The count of these values and the program check decide whether anything is emitted.
            // Example: no saved values and an empty program gives ""; no saved values with a
            // program set and running allowed still emits the component with a lookup URL.
            FieldValue[] allValues = fieldValues.getSubmittedValues(context, field);
            
            //If there are previously saved values or if the use can still use a program then
            //the java script needs to be created.  Otherwise just return the empty string.
            if (allValues.length > 0 || (runProgramAllowed() && program != null && program.length() > 0)) {
                // The div id type_ahead_<field> is repeated as the second Ajax.TypeAhead argument,
                // tying the script to this container.
                typeAheadJS.append("<div style=\"display: none;\" class=\"type_ahead\" id=\"type_ahead_");
                typeAheadJS.append(field);
                typeAheadJS.append("\"></div>");
                typeAheadJS.append("<script type=\"text/javascript\">");
                typeAheadJS.append("new Ajax.TypeAhead('");
                typeAheadJS.append(displayField);
                typeAheadJS.append("', 'type_ahead_");
                typeAheadJS.append(field);
                typeAheadJS.append("', '");
                // A null or empty hidden field leaves an empty '' argument.
                if (hiddenField != null && hiddenField.length() > 0) {
                	typeAheadJS.append(hiddenField);
                }
                typeAheadJS.append("', '");
            
                //The program field is required for the user to be able to execute a program.  They can still
                //be shown a list of previously saved values.
                if (runProgramAllowed() && program != null && program.length() > 0) {
	                typeAheadJS.append(baseURL);
	                // Only the exact name emxTypeAheadFullSearch selects the full-search page;
	                // every other name goes to emxTypeAhead.jsp with the name as the program
	                // parameter.
	                if ("emxTypeAheadFullSearch".equals(program)) {
		            	typeAheadJS.append("/emxTypeAheadFullSearch.jsp?program=");
		            }  else {
		            	typeAheadJS.append("/emxTypeAhead.jsp?program=");
		            }
	            	typeAheadJS.append(program);
	                if (function != null && function.length() > 0) {
	                    // Separators are written as the entity &amp;, the same treatment
	                    // rangeHelperURL gets below.
	                    typeAheadJS.append("&amp;function=");
	                    typeAheadJS.append(function);
	                }
	            	typeAheadJS.append("&amp;form=");
	            	typeAheadJS.append(form);
	            	typeAheadJS.append("&amp;field=");
	            	typeAheadJS.append(field);
	            	// timeStamp and uiType are appended as given; null values appear as the text
	            	// null.
	            	typeAheadJS.append("&amp;timeStamp=");
	            	typeAheadJS.append(timeStamp);
	            	typeAheadJS.append("&amp;uiType=");
	            	typeAheadJS.append(uitype);
                }
                typeAheadJS.append("', new Array(");
                
                // For date fields, each hidden value that is not null, "null" or empty is
                // converted by eMatrixDateFormat.getDateValue using the session time zone and
                // request locale, and the result overwrites that FieldValue's display value.
                if("true".equals(getIsdatefield())){
                	for (int i=0; i<allValues.length; i++) {
    	            	if((allValues[i].getHiddenValue() != null) && (!"null".equals(allValues[i].getHiddenValue())) && 
    	            			(!"".equals(allValues[i].getHiddenValue()))) {
    	                    allValues[i].setDisplayValue(eMatrixDateFormat.getDateValue(context, allValues[i].getHiddenValue(), tz, locale));
                	    }
                	}
                }
                // j counts the values actually written, so commas fall only between emitted
                // entries.
                int j=0; //for getting true count
                for (int i=0; i<allValues.length; i++) {
                	// With differing field names, entries without a real hidden value are skipped.
                	// Example: hidden values "a", "" and "b" give two display strings, while equal
                	// names write all three and use i for the commas.
                	if(displayField.equals(field) == false) {
                		if((allValues[i].getHiddenValue() != null) && (!"null".equals(allValues[i].getHiddenValue())) && 
                				(!"".equals(allValues[i].getHiddenValue()))) {
                			if(j > 0){
                				typeAheadJS.append(",");
                			}
                			j++;
	                	    typeAheadJS.append("\"");
    	                	typeAheadJS.append(escape(allValues[i].getDisplayValue()));
        	                typeAheadJS.append("\"");
                	    }
                	} else{
                		if(i > 0){
                			typeAheadJS.append(",");
                		}
                		typeAheadJS.append("\"");
                		typeAheadJS.append(escape(allValues[i].getDisplayValue()));
                		typeAheadJS.append("\"");
                	}
                }
                typeAheadJS.append("), new Array(");
                // The hidden array is filled only when the first value has a non-empty hidden
                // value and a real hidden field is named; otherwise it stays empty even if later
                // values have hidden values.
                String hiddenValue = (allValues.length > 0) ? allValues[0].getHiddenValue() : null;
                j=0;
                if(hiddenValue !=null && hiddenValue.length() > 0){
					for (int i=0; i<allValues.length; i++) {
						if(hiddenField != null && !"null".equals(hiddenField) &&
								!"".equals(hiddenField)) {
							if((allValues[i].getHiddenValue() != null) && (!"null".equals(allValues[i].getHiddenValue())) && 
									(!"".equals(allValues[i].getHiddenValue()))) {
								if(j > 0)
									typeAheadJS.append(",");
								j++;
								typeAheadJS.append("\"");
								typeAheadJS.append(escape(allValues[i].getHiddenValue()));
								typeAheadJS.append("\"");
							}
						}
					}
				}
                typeAheadJS.append("), ");
                // The count goes in unquoted and is followed by an empty object literal.
                typeAheadJS.append(characterCount);
                typeAheadJS.append(", {}, " + typeAheadValidate);
                typeAheadJS.append(", '" + selectionMode);

                if(!UIUtil.isNullOrEmpty(rangeHelperURL)){
                	// Matches the entity-encoded separators used in the program URL.
                	rangeHelperURL = FrameworkUtil.findAndReplace(rangeHelperURL, "&", "&amp;");
                }
                // A null or empty URL is written unchanged inside the quotes.
                typeAheadJS.append("', '" + rangeHelperURL);

                typeAheadJS.append("')");
                typeAheadJS.append("</script>");
            }
        }
        
        return typeAheadJS.toString();
    }

	/**
	 * Escapes quotes and backslashes with a backslash and encodes '<' and '&' as html entities.
	 * 
	 * @param base
	 * @return the escaped String
	 */
	protected String escape(String base) {
        // Each quote, apostrophe or backslash gets a backslash before it, < becomes &lt;, &
        // becomes &amp; and every other character passes through. Example: a<b&"c becomes
        // a&lt;b&amp;\"c.
        final char QUOT = '"';
        final char BACKSLASH = '\\';
        final char APOS = '\'';
        final char AMP = '&';
        final char LT = '<';
        // Twice the input length leaves room for the added escapes; a null base throws
        // NullPointerException here.
        StringBuffer buf = new StringBuffer(base.length() * 2);
        for (int i=0;i<base.length();++i) {
            char c = base.charAt(i);
            if (c == APOS || c == QUOT || c == BACKSLASH) {
                //escape all quotes and backslashes
                buf.append(BACKSLASH);
            }
            if(c == LT) {
                buf.append("&lt;");
            }
            if(c == AMP) {
                buf.append("&amp;");
            }
            // Leaving out < and & here keeps the raw character from following its entity.
            if (c!=LT && c!=AMP) {
                buf.append(c);
            }
        }
        return(buf.toString());
	}
	
	/**
     * Generates the html text for the javascript Ajax.TypeAhead component
     * of the Type Ahead Edit field.
     * 
     * @param context
     * @param form
     * @param field
     * @param displayField
     * @param hiddenField
     * @param characterCount this sets the minimum number of characters the user 
     * 		  should type before the list is displayed.
     * @param baseURL
     * @param program
     * @param function
     * @param isDateField This is set to true if the passed in field is a date field.
     * @param fieldValues
     * 
     * @return String
     */
	public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String baseURL, String program, String function, boolean isDateField, FieldValueStore fieldValues) {
		String isDateFieldFlag = "false";
		//Set a true if this field is a date, so the saved values are displayed as dates.
		if(isDateField){
			isDateFieldFlag = "true";
		}
		// The flag is stored on the tag, so it also affects later calls of the non-boolean
		// overloads on this instance.
		setIsdatefield(isDateFieldFlag);
		
		return generateTypeAheadEdit(context, form, field, displayField, hiddenField, characterCount, baseURL, program, function, fieldValues);
	}
	
	/**
	 * Same as the boolean overload above, but passes the time stamp, ui type, validation,
	 * selection mode and range helper URL through instead of nulls.
	 */
	public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String baseURL, String program, String function, boolean isDateField, FieldValueStore fieldValues, String timeStamp, String uiType, String typeAheadValidate, String selectionMode, String rangeHelperURL) {
		String isDateFieldFlag = "false";
		//Set a true if this field is a date, so the saved values are displayed as dates.
		if(isDateField){
			isDateFieldFlag = "true";
		}
		// Sets the date flag first because the delegate reads it through getIsdatefield.
		setIsdatefield(isDateFieldFlag);
		
		return generateTypeAheadEdit(context, form, field, displayField, hiddenField, characterCount, baseURL, program, function, fieldValues, timeStamp, uiType, typeAheadValidate, selectionMode, rangeHelperURL);
	}

}
