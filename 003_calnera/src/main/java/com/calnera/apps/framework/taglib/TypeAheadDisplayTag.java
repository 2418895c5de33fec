package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspException;

import java.util.Locale;

import matrix.db.Context;

import org.owasp.esapi.ESAPI;

/**
 * This tag is used to generate the type ahead code for text fields that require
 * type ahead.
 */
public class TypeAheadDisplayTag extends TypeAheadTagSupport
{
    private String _form           = null;
    private String _field          = null;
    private String _displayField   = null;
    private String _hiddenField    = null;
    private String _program        = null;
    private String _function       = null;
    private String _characterCount = null;
    private String _isdatefield = null; 
    private String _timeStamp = null; 
    private String _uiType = null;
    private String _typeAheadValidate = null;
    private String _selectionMode = null;
    private String _rangeHelperURL = null;

  /**
   * Set the name of the form that contains the field specified.
   */
  public void setForm(String value)
  {
      _form = value;
  }

  /**
   * Get the name of the form that contains the field specified.
   */
  public String getForm()
  {
      return _form;
  }

  /**
   * Set whether the field is a date field ("true" or "false").
   */
  public void setIsdatefield(String value)
  {
      _isdatefield = value;
  }

  /**
   * Get whether the field is a date field ("true" or "false").
   */
  public String getIsdatefield()
  {
      return _isdatefield;
  }
  
  /**
   * Set the name of the field for the field to display type ahead information.
   */
  public void setField(String value)
  {
      _field = value;
  }

  /**
   * Get the name of the field for the field to display type ahead information.
   */
  public String getField()
  {
      return _field;
  }
  
  /**
   * Set the name of the field that contains the user viewable value for the field specified.
   */
  public void setDisplayField(String value)
  {
      _displayField = value;
  }

  /**
   * Get the name of the field that contains the user viewable value for the field specified.
   */
  public String getDisplayField()
  {
      return _displayField;
  }

  /**
   * Set the name of the field that contains the user hidden value for the field specified.  This tag can only be used with
   * non-hidden fields.
   */
  public void setHiddenField(String value)
  {
      _hiddenField = value;
  }

  /**
   * Get the name of the field that contains the user hidden value for the field specified.  This tag can only be used with
   * non-hidden fields.
   */
  public String getHiddenField()
  {
      return _hiddenField;
  }

  /**
   * Set the name of the program to run for type ahead.
   */
  public void setProgram(String value)
  {
      _program = value;
  }

  /**
   * Get the name of the program to run for type ahead.
   */
  public String getProgram()
  {
      return _program;
  }

  /**
   * Set the name of the function to run for type ahead.
   */
  public void setFunction(String value)
  {
      _function = value;
  }

  /**
   * Get the name of the function to run for type ahead.
   */
  public String getFunction()
  {
      return _function;
  }

  /**
   * Set the number of characters that has to be entered to trigger the type ahead program to execute.
   */
  public void setCharacterCount(String value)
  {
      _characterCount = value;
  }

  /**
   * Get the number of characters that has to be entered to trigger the type ahead program to execute.
   */
  public String getCharacterCount()
  {
      // A null or non-integer count is replaced by the site default, and the replacement is stored
      // back, so later calls skip the parse. For example, "abc" becomes the configured count, or
      // "2" when the property lookup fails.
      if (_characterCount == null) {
          _characterCount = getDefaultCharacterCount();
      } else {
          try {
              // Parsing only validates the text; a valid value such as "3" is returned as the
              // original string.
              int i = Integer.parseInt(_characterCount);
          }
          catch (Exception e) {
            _characterCount = getDefaultCharacterCount();
          }
      }

      return _characterCount;
  }

    /**
    * Set time stamp for field
    */
    public void setTimeStamp(String timeStamp)
    {
        _timeStamp = timeStamp;

    }

    /*
    * get time stamp for field
    */
    public String getTimeStamp()
    {
        return _timeStamp;
    }

    /**
    * Set uiType for field
    */
    public void setUiType(String uiType)
    {
        _uiType = uiType;

    }

    /*
    * get uiType for field
    */
    public String getUiType()
    {
        return _uiType;
    }

    /**
     * Set type ahead validation for field
     */
     public void setTypeAheadValidate(String typeAheadValidate)
     {
         _typeAheadValidate = typeAheadValidate;
     }
 
     /*
      * get type ahead validation for field
      */
     public String getTypeAheadValidate()
     {
         return _typeAheadValidate;
     }
     
     public String getSelectionMode() { 
      	return _selectionMode; 
      } 
      public void setSelectionMode(String selectionMode) { 
    	  this._selectionMode = selectionMode; 
      } 

      /**
       * Get the range helper URL.
       */
      public String getRangeHelperURL()
      {
          return _rangeHelperURL;
      }

      /**
       * Set the range helper URL.
       */
      public void setRangeHelperURL(String rangeHelperURL)
      {
          this._rangeHelperURL = rangeHelperURL;
      }
      /**
   * This method is used to begin tag processing.
   *
   * @return <b>SKIP_BODY</b>.
   */
  @Override
  public int doStartTag()
      throws JspException
  {
    if (isTypeAheadAllowed()) {
      try {
          // The client-side base URL is worked out once per page and cached in page scope under
          // "typeAheadURL", so every type ahead tag on the page shares it.
          String sTypeAheadURL = (String)pageContext.getAttribute("typeAheadURL");
          if(sTypeAheadURL==null) {
              sTypeAheadURL = Framework.getFullClientSideURL((HttpServletRequest)pageContext.getRequest(), (HttpServletResponse)pageContext.getResponse(), "");
              pageContext.setAttribute("typeAheadURL", sTypeAheadURL);
          }
          // getFieldValueStore keeps one store per page, so the form passed here only matters when
          // it is the first to create the store.
          pageContext.getOut().print(generateTypeAheadEdit(getContext(), getForm(), getField(), getDisplayField(), getHiddenField(), getCharacterCount(), sTypeAheadURL, getProgram(), getFunction(), getFieldValueStore(getForm()), getTimeStamp(),getUiType(),getTypeAheadValidate(), getSelectionMode(),getRangeHelperURL()));
        }
      catch (Exception e) {
          // Any failure, including writing to the page, surfaces as a JspException that carries
          // only the original message.
          throw new JspException("Type Ahead Display Tag: " + e.getMessage());
      }
    }

    return SKIP_BODY;
  }

  /**
   * This method is used to release or reset any fields of this tag.
   */
  @Override
  public void release()
  {
    super.release();

    _form = null;
    _field = null;
    _displayField = null;
    _hiddenField = null;
    _program = null;
    _function = null;
  }

    /**
     * This method is used to generate the type ahead code for the text field.
     *
     * @param form The name of the form that contains the field.
     * @param field The name of the field to add type ahead to.
     * @param displayField The name for the field used to display the field value.
     * @param hiddenField The name for the hidden field when this field has alternate values.
     * @param characterCount The number of characters to enter before the inquiry is performed.
     * @param typeAheadURL type ahead url 
     * @param program The name of the program that is executed to generate the type ahead text.
     * @param function The name of the function in the program to call when generating the type ahead text.
     */
    public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String typeAheadURL, String program, String function, FieldValueStore fvs) {
        // The five trailing arguments are null. encodeJS passes null through and StringBuffer
        // appends it as the text null, so the script receives null for them.
        return generateTypeAheadEdit(context, form, field, displayField, hiddenField, characterCount, typeAheadURL, program, function, fvs, null,null,null,null,null);
    }

  /**
   * This method is used to generate the type ahead code for the text field.
   * @param form The name of the form that contains the field.
   * @param field The name of the field to add type ahead to.
   * @param displayField The name for the field used to display the field value.
   * @param hiddenField The name for the hidden field when this field has alternate values.
   * @param characterCount The number of characters to enter before the inquiry is performed.
   * @param typeAheadURL type ahead url 
   * @param program The name of the program that is executed to generate the type ahead text.
   * @param function The name of the function in the program to call when generating the type ahead text.
   * @param timeStamp timeStamp for the field
   * @param uiType for the field
   * @param typeAheadValidate 
   */
  public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String typeAheadURL, String program, String function, FieldValueStore fvs, String timeStamp,String uiType, String typeAheadValidate, String selectionMode, String rangeHelperURL)
  {
      // Returns an empty string when fvs is null, or when there are no saved values and no program
      // may run. Otherwise it emits a hidden div and a script calling Ajax.TypeAhead with these
      // arguments: display field, div id, hidden field, lookup URL, display values, hidden values,
      // character count, {}, validate flag, selection mode and range helper URL.
      StringBuffer code = new StringBuffer(512);
      HttpSession  session  = pageContext.getSession();
      Locale locale = ((HttpServletRequest)pageContext.getRequest()).getLocale();
      // The session time zone is used only to format saved date values.
      String timeZone = (String)session.getAttribute("timeZone");

      if (fvs != null) {
          // The returned array is used directly, so the store must return an empty array rather
          // than null.
          FieldValue[] savedValues = fvs.getSubmittedValues(context, field);

          // Saved values alone are enough to emit the script; the lookup URL is added only when a
          // program may run.
          if (savedValues.length > 0 || (runProgramAllowed() && program != null && program.length() > 0)) {
              code.append("<div style=\"display: none;\" class=\"type-ahead\" id=\"type_ahead_");
              // The div id is HTML-attribute encoded here, and the same name is JavaScript encoded
              // below. Both must decode to "type_ahead_" plus the field name so the script finds
              // the div.
              code.append(ESAPI.encoder().encodeForHTMLAttribute(field));
              code.append("\"></div>");
              code.append("<script type=\"text/javascript\">");
              code.append("new Ajax.TypeAhead('");
              code.append(encodeJS(displayField));
              code.append("', 'type_ahead_");
              code.append(encodeJS(field));
              code.append("', '");

              // Without a hidden field name, the script gets an empty string '' in that position.
              if (hiddenField != null && hiddenField.length() > 0) {
                code.append(encodeJS(hiddenField));
              }

              code.append("', '");

              // When programs may not run, the URL argument stays '' and the client offers saved
              // values only.
              if (runProgramAllowed() && program != null && program.length() > 0) {
                  code.append(typeAheadURL);
                  // Only the exact program name "emxTypeAheadFullSearch" goes to its own page;
                  // every other program goes to emxTypeAhead.jsp.
                  if ("emxTypeAheadFullSearch".equals((program))) {
                      code.append("/emxTypeAheadFullSearch.jsp?program=");
                  } else {
                      code.append("/emxTypeAhead.jsp?program=");
                  }
                  code.append(encodeJS(program));

                  if (function != null && function.length() > 0) {
                      // Query parameters are joined with "&amp;" because the script text is
                      // written inside HTML.
                      code.append("&amp;function=");
                      code.append(encodeJS(function));
                  }

                  code.append("&amp;form=");
                  code.append(encodeJS(form));
                  code.append("&amp;field=");
                  code.append(encodeJS(field));
                  code.append("&amp;timeStamp=");
                  code.append(encodeJS(timeStamp));
                  code.append("&amp;uiType=");
                  code.append(encodeJS(uiType));
              }

              code.append("', new Array(");

              // For date fields, the display value of each saved entry is overwritten with the
              // hidden value formatted for the session time zone and request locale. This changes
              // the FieldValue objects themselves.
              if("true".equals(this.getIsdatefield())){
                  for (int i = 0; i < savedValues.length; i++)
                  {
                    // A hidden value that is null, the text "null" or empty is left alone and
                    // keeps its stored display value.
                    if (savedValues[i].getHiddenValue() != null && !("null".equals(savedValues[i].getHiddenValue())) && !("".equals(savedValues[i].getHiddenValue()))){
                        String formatedDate = eMatrixDateFormat.getDateValue(context, savedValues[i].getHiddenValue(), timeZone, locale);
                        savedValues[i].setDisplayValue(formatedDate);
                    }
                  }
              }
              
              int count = 0;
              for (int i = 0; i < savedValues.length; i++)
              {
                  // When the display and value fields differ, only entries with a usable hidden
                  // value are emitted, and count places the commas. When they are the same field,
                  // every entry is emitted. displayField must not be null here.
                  if (!(displayField.equals(field))){
                      if (savedValues[i].getHiddenValue() != null && !("null".equals(savedValues[i].getHiddenValue())) && !("".equals(savedValues[i].getHiddenValue()))){
                          if (count > 0) code.append(",");
                          count++;
                          code.append("\"");
                          code.append(escape(savedValues[i].getDisplayValue()));
                          code.append("\"");
                      }
                  }else {
                         // No entry is skipped in this branch, so the index alone decides the
                         // comma.
                         if (i > 0) code.append(",");
                         code.append("\"");
                         code.append(escape(savedValues[i].getDisplayValue()));
                         code.append("\"");
                     }
                 
              }
              code.append("), new Array(");
              // The hidden-value array is filled only when the first saved entry has a non-empty
              // hidden value.
              String val = (savedValues.length > 0) ? savedValues[0].getHiddenValue() : null;
              count = 0;

              if (val != null && val.length() > 0) {
                  for (int i = 0; i < savedValues.length; i++) {
                      // An entry is skipped when the hidden field name is null, "null" or empty,
                      // or when its own hidden value is unusable.
                      if (hiddenField != null && !("null".equals(hiddenField)) && !("".equals(hiddenField)) && savedValues[i].getHiddenValue() != null && !("null".equals(savedValues[i].getHiddenValue())) && !("".equals(savedValues[i].getHiddenValue()))) {
                          if (count > 0) code.append(",");
                          count++;
                          
                          code.append("\"");
                          code.append(escape(savedValues[i].getHiddenValue()));
                          code.append("\"");
                      }
                  }
              }

              code.append("), ");
              // Inserted as a bare JavaScript number, so the caller must pass integer text such as
              // the result of getCharacterCount.
              code.append(characterCount);
              // The validate flag is left unquoted, so it becomes a JavaScript expression. For
              // example, the tail reads ", 2, {}, true, 'single', '...')".
              code.append(", {}, " + encodeJS(typeAheadValidate));
              code.append(", '" + encodeJS(selectionMode));
              if(!UIUtil.isNullOrEmpty(rangeHelperURL)) {
            	  // Ampersands become "&amp;" before JavaScript encoding, matching the query
            	  // string built above.
            	  rangeHelperURL = FrameworkUtil.findAndReplace(rangeHelperURL, "&", "&amp;");
              }
              code.append("', '" + encodeJS(rangeHelperURL));
              code.append("')");
              code.append("</script>");
          }
      }

      return code.toString();
  }
  

  /**
   * Encodes a value for use inside generated JavaScript; a null value stays null.
   */
  private String encodeJS(String value)
  {
      // Null is returned unchanged, so the caller's append writes the text null.
      return (value == null) ? null : ESAPI.encoder().encodeForJavaScript(value);
  }

  /**
   * Simple helper that escapes quotes and backslashes, and encodes '<' and '&' in HTML strings.
   */
  protected String escape(String string)
  {
      // Escapes text for a double-quoted JavaScript string inside HTML. Quotes and backslashes get
      // a backslash, and < and & become entities. For example, a<b "c" turns into a&lt;b \"c\". A
      // null string fails on length().
      StringBuffer sb = new StringBuffer(string.length() * 2);

      for (int i = 0; i < string.length(); i++) {
          char ch = string.charAt(i);
          if (ch == '\'' || ch == '\"' || ch == '\\') sb.append('\\');
          if (ch == '<') sb.append("&lt;");
          if (ch == '&') sb.append("&amp;");
          if (ch != '<' && ch != '&') sb.append(ch);
      }

      return sb.toString();
  }
  /**
   * This method is used to generate the type ahead code for the text field.
   * @param form The name of the form that contains the field.
   * @param field The name of the field to add type ahead to.
   * @param displayField The name for the field used to display the field value.
   * @param hiddenField The name for the hidden field when this field has alternate values.
   * @param characterCount The number of characters to enter before the inquiry is performed.
   * @param typeAheadURL type ahead url 
   * @param program The name of the program that is executed to generate the type ahead text.
   * @param function The name of the function in the program to call when generating the type ahead text.
   * @param isDateField whether the field is a date field
   */
	public String generateTypeAheadEdit(Context context, String form,
			String field, String displayField, String hiddenField,
			String characterCount, String typeAheadURL, String program,
			String function, boolean isDateField, FieldValueStore fvs) {
		// The flag is stored on the tag itself, so it also applies to later calls on the same
		// instance that do not set it.
		String sReturnType = "false";
		if (isDateField) {
			sReturnType = "true";
		}
		setIsdatefield(sReturnType);
		return generateTypeAheadEdit(context, form, field, displayField,
				hiddenField, characterCount, typeAheadURL, program, function,
				fvs);
	}
	

  /**
   * This method is used to generate the type ahead code for the text field.
   * @param form The name of the form that contains the field.
   * @param field The name of the field to add type ahead to.
   * @param displayField The name for the field used to display the field value.
   * @param hiddenField The name for the hidden field when this field has alternate values.
   * @param characterCount The number of characters to enter before the inquiry is performed.
   * @param typeAheadURL type ahead url 
   * @param program The name of the program that is executed to generate the type ahead text.
   * @param function The name of the function in the program to call when generating the type ahead text.
   * @param isDateField whether the field is a date field
   * @param timeStamp timeStamp for the field
   * @param uiType for the field
   * @param typeAheadValidate for type ahead validation 
   */
  
  public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String typeAheadURL, String program, String function, boolean isDateField, FieldValueStore fvs, String timeStamp,String uiType, String typeAheadValidate, String selectionMode, String rangeHelperURL)
  {
      // As above, the date flag is kept on the tag after this call returns.
      String sReturnType = "false";
      if(isDateField){
          sReturnType = "true";
      }
      setIsdatefield(sReturnType);
      return generateTypeAheadEdit(context, form, field, displayField, hiddenField, characterCount, typeAheadURL, program, function, fvs, timeStamp, uiType, typeAheadValidate, selectionMode, rangeHelperURL);
  }
}
