/*
 * Renders a type-ahead input helper as a JSP custom tag. Page attributes arrive through the
 * setters. When the base class allows type-ahead, doStartTag resolves a client-side base URL once
 * per page, gathers the submitted values for the form field, and prints the markup built by
 * generateTypeAheadEdit: a hidden target div plus an inline script that constructs Ajax.TypeAhead
 * with input ids, a lookup URL, arrays of display and hidden values, a character count and
 * options. The shorter overloads fill missing trailing arguments with null, or store the
 * date-field flag on the instance, before delegating to the full version. Script-string values
 * pass through escape, and markup values through XSSUtil.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;

import java.util.Locale;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;

import matrix.db.Context;

public class TypeAheadDisplayTag extends TypeAheadTagSupport {

    private String _form               = null;
    private String _field              = null;
    private String _displayField       = null;
    private String _hiddenField        = null;
    private String _program            = null;
    private String _function           = null;
    /**
     * Kept as text; getCharacterCount and toCharacterCount both fall back to the base class
     * default when it does not parse as an int.
     */
    private String _characterCount     = null;
    /**
     * Compared only against the exact string "true"; any other value, including "TRUE" or null,
     * leaves date formatting off.
     */
    private String _isdatefield        = null;
    /**
     * Passed by doStartTag into the timeZone parameter of generateTypeAheadEdit, which sends it as
     * the timeStamp URL parameter.
     */
    private String _timeStamp          = null;
    private String _uiType             = null;
    /**
     * Null is emitted as the script literal null; otherwise it is reduced to true or false by
     * Boolean.parseBoolean after trimming.
     */
    private String _typeAheadValidate  = null;
    private String _selectionMode      = null;
    private String _rangeHelperURL     = null;        
    

    public void setForm(String _form) {
        this._form = _form;
    }
    public String getForm() {
        return _form;
        
    }

    public void setIsdatefield(String _isdatefield) {
        this._isdatefield = _isdatefield;
    }
    public String getIsdatefield() {
        return _isdatefield;
        
    }    
    
    public void setField(String _singleWord){
        this._field = _singleWord;
    }   
     public String getField(){
         return _field;
     }

     public void setDisplayField(String _singleWord){
        this._displayField = _singleWord;
    }   
     public String getDisplayField(){
         return _displayField;
     }

     public void setHiddenField(String _singleWord){
        this._hiddenField = _singleWord;
    }   
     public String getHiddenField(){
         return _hiddenField;
     }
     
     public void setProgram(String _singleWord){
        this._program = _singleWord;
    }   
     public String getProgram(){
         return _program;
     }

     public void setFunction(String _singleWord){
        this._function = _singleWord;
    }   
     public String getFunction(){
         return _function;
     }
     
     public void setCharacterCount(String _characterCount){
        this._characterCount = _characterCount;
    }   
     /**
      * Replaces the stored value with the default when it is null or not an integer, so later
      * calls return the default without reparsing; for example "abc" becomes the default, while
      * "3" is returned unchanged.
      */
     public String getCharacterCount(){
         if (this._characterCount == null) {
          this._characterCount =  super.getDefaultCharacterCount();
          } else {
            try {
              Integer.parseInt(this._characterCount);
          } catch(Exception e) {
             this._characterCount = super.getDefaultCharacterCount();
          }
          }
         return this._characterCount;
     }

     public void setTimeStamp(String _singleWord){
        this._timeStamp = _singleWord;
    }   
     public String getTimeStamp(){
         return _timeStamp;
     }
     
     public void setUiType(String _uiType){
         this._uiType = _uiType;
     }   
      public String getUiType(){
          return _uiType;
      }    
      
      public void setTypeAheadValidate(String _typeAheadValidate){
        this._typeAheadValidate = _typeAheadValidate;
      }   
      public String getTypeAheadValidate(){
           return _typeAheadValidate;
      }

      public  String getSelectionMode() {
          return _selectionMode;
      }
      
      public  void setSelectionMode(String selectionMode) {
          this._selectionMode = selectionMode;
      }

      public String getRangeHelperURL() {
          return _rangeHelperURL;
      }
      
      public  void setRangeHelperURL(String rangeHelperURL) {
          this._rangeHelperURL = rangeHelperURL;
      }
      
      /**
       * Start processing of this tag. Should write the necessary HTML to the
       * currently active JspWriter
       * 
       * @return Indicates whether or not to render the tag body
       * @throws JspException
       */
      public int doStartTag() throws JspException{
          // When type-ahead is not allowed, nothing is printed and the tag still skips its body.
          if(isTypeAheadAllowed()) {
              try {
                  // The URL is cached as a page-scope attribute, so several type-ahead tags on one
                  // page compute it only once.
                  String typeAheadURL = (String)pageContext.getAttribute("typeAheadURL");
                  if(typeAheadURL == null) {
                      // An empty path is passed, so the result is only the client-side base;
                      // generateTypeAheadEdit appends the JSP path itself.
                      typeAheadURL = Framework.getFullClientSideURL((HttpServletRequest)pageContext.getRequest(),(HttpServletResponse)pageContext.getResponse(),"");
                      pageContext.setAttribute("typeAheadURL",typeAheadURL);
                  }
                  // The stored field values for the form supply the entries for the two arrays; an
                  // empty string is printed when no markup was built.
                  pageContext.getOut().print(generateTypeAheadEdit(getContext(),getForm(), getField(), getDisplayField(),
                                                                   getHiddenField(),getCharacterCount(), typeAheadURL,
                                                                   getProgram(), getFunction(),
                                                                   getFieldValueStore(getForm()),getTimeStamp(), getUiType(), getTypeAheadValidate(), getSelectionMode(), getRangeHelperURL() ));
                  
              } catch(Exception e) {
                  // Only the message of the underlying exception is kept; the cause itself is not
                  // attached to the JspException.
                  throw new JspException("Type Ahead Display Tag: " + e.getMessage());
              }
          }
          // nothing to render so skip body
          return SKIP_BODY;
      }

      /**
       * Only these six attributes are cleared; character count, date flag, time stamp, UI type,
       * validate flag, selection mode and range helper URL keep their values after release.
       */
      @Override
      public void release() {
          super.release();
          _form = null;
          _field = null;
          _displayField = null;
          _hiddenField = null;
          _program = null;
          _function = null;
          
      }

     
      
      /**
       * Generates the view-tag string
       */
      public String generateTypeAheadEdit(Context context, String form,String field, String displayField,
              String hiddenField, String characterCount, String typeAheadURL,
              String program, String function,  FieldValueStore values)
      {
        // Delegates with null time zone, UI type, validate flag, selection mode and range helper
        // URL; a null UI type means HTML encoding is used and the script gets the text null where
        // those strings go.
        return generateTypeAheadEdit(context, form,field,  displayField,
                                     hiddenField, characterCount, typeAheadURL,
                                     program,  function, values, null, null, null, null, null);
          
      }
      
      /**
       * Generates the view-tag string
       */
      public String generateTypeAheadEdit(Context context, String form,String field, String displayField,
              String hiddenField, String characterCount, String typeAheadURL,
              String program, String function,  FieldValueStore values,String timeZone, String uiType, String typeAheadValidate, String selectionMode, String rangeHelperURL)
      {
          StringBuffer sBuf = new StringBuffer(512);
          // The session supplies the time zone used for date formatting; this is separate from the
          // timeZone argument, which only feeds the URL.
          HttpSession session = pageContext.getSession();
          Locale contextLocale = ((HttpServletRequest)pageContext.getRequest()).getLocale();
          String strTimeZone = (String)session.getAttribute("timeZone");
          // Create forms encode markup values for XML, and every other UI type encodes them for
          // HTML.
          boolean isCreateForm = "createform".equalsIgnoreCase(uiType);
          if(values != null) {
              FieldValue[] fieldValues = values.getSubmittedValues(context, field);

              // Markup is built only when there are submitted values or a lookup program may run;
              // otherwise the result is empty. The && binds tighter than ||, so the program checks
              // form one alternative.
              if(fieldValues.length > 0 || runProgramAllowed() && program != null && program.length() > 0) {
                  // target div
                  sBuf.append("<div style=\"display: none;\" class=\"type-ahead\" id=\"type_ahead_"); 
                  // The div id must match the second constructor argument below, 'type_ahead_'
                  // plus the field; that argument uses escape rather than XSSUtil.
                  sBuf.append(isCreateForm?XSSUtil.encodeForXML(context, field):XSSUtil.encodeForHTML(context, field));
                  sBuf.append("\"></div>");

                  // Each of these is null when its input is null, and a null concatenated into the
                  // script becomes the text null.
                  String jsField = escapeValue(field);
                  String jsDisplayField = escapeValue(displayField);
                  String jsHiddenField = escapeValue(hiddenField);
                  String jsProgram = escapeValue(program);
                  String jsFunction = escapeValue(function);
                  String jsForm = escapeValue(form);
                  String jsTimeZone = escapeValue(timeZone);
                  String jsUiType = escapeValue(uiType);
                  String jsSelectionMode = escapeValue(selectionMode);
                  
                  // script invocation
                  sBuf.append("<script type=\"text/javascript\">new Ajax.TypeAhead('");
                   
                  // input control id
                  sBuf.append(jsDisplayField);
                  sBuf.append("', 'type_ahead_");
                  sBuf.append(jsField);
                  sBuf.append("', '");
                  // An absent or empty hidden field leaves this argument as an empty string.
                  if(hiddenField != null && hiddenField.length() > 0) {
                      sBuf.append(jsHiddenField);
                  }
                  
                  // url string
                  sBuf.append("', '");
                  // Without a runnable program the URL argument stays empty, and the script
                  // receives only the preloaded values.
                  if(runProgramAllowed() && program != null && program.length() > 0) {
                      sBuf.append(typeAheadURL);
                      // The exact program name emxTypeAheadFullSearch selects the full-search
                      // page; any other name goes to the general page with the program as a
                      // parameter.
                      if("emxTypeAheadFullSearch".equals(program))
                          sBuf.append("/emxTypeAheadFullSearch.jsp?program=");
                      else
                      sBuf.append("/emxTypeAhead.jsp?program=");
                      sBuf.append(jsProgram);
                      // function is read for its length here, so it must not be null whenever a
                      // program runs.
                      if(function.length() > 0) {
                          sBuf.append("&amp;function=");
                          sBuf.append(jsFunction);
                      }
                      sBuf.append("&amp;form=");
                      sBuf.append(jsForm);
                      sBuf.append("&amp;field=");
                      sBuf.append(jsField);
                      
                      // The timeStamp parameter carries the timeZone argument, which doStartTag
                      // fills from the timeStamp attribute.
                      sBuf.append("&amp;timeStamp=");
                      sBuf.append(jsTimeZone);
                      sBuf.append("&amp;uiType=");
                      sBuf.append(jsUiType);
                  }

                  // first array
                  sBuf.append("', new Array(");


                  /* for date fields, format the date held in the hidden value and use it as the display value */
                  if("true".equals(getIsdatefield())){
                  
                   // A value whose hidden value is null, "null" or empty keeps its own display
                   // value; the others have their display value replaced by the hidden value
                   // formatted as a date with the session time zone and request locale.
                   for (int k = 0; k < fieldValues.length; k++) {
                      if(fieldValues[k].getHiddenValue() != null && !("null".equals(fieldValues[k].getHiddenValue())) && !("".equals(fieldValues[k].getHiddenValue()))){
                          String newHiddenValue = fieldValues[k].getHiddenValue();

                          newHiddenValue = eMatrixDateFormat.getDateValue(context,newHiddenValue,strTimeZone, contextLocale);
                          fieldValues[k].setDisplayValue(newHiddenValue);
                      }
                      }
                   }

                  for(int i = 0, displayValuePos=0; i < fieldValues.length; i++) {
                      String displayValue = fieldValues[i].getDisplayValue();
                      displayValue = isCreateForm?XSSUtil.encodeForXML(context, displayValue):XSSUtil.encodeForHTML(context, displayValue);

                      // displayField must not be null here. When it differs from field, only
                      // entries with a usable hidden value are listed, keeping the two arrays
                      // aligned; when they are equal, every entry is listed.
                      if(!displayField.equals(field)) {

                          if(fieldValues[i].getHiddenValue() != null && !("null".equals(fieldValues[i].getHiddenValue())) && !("".equals(fieldValues[i].getHiddenValue()))){
                              // displayValuePos counts entries actually written, so skipped values
                              // leave no stray commas; with hidden values "a", "", "c" the array
                              // holds the first and third display values.
                              if (displayValuePos > 0) {
                                  sBuf.append(",");
                              }
                              sBuf.append("\"");
                              sBuf.append(displayValue);
                              sBuf.append("\"");
                              displayValuePos++;
                          }

                      } else {
                          // Here every value is written, so the loop index alone decides the
                          // separator.
                          if(i > 0) {
                              sBuf.append(",");
                          }
                          sBuf.append("\"");
                          sBuf.append(displayValue);
                          sBuf.append("\"");
                      }
                  }
                  
                  sBuf.append("), new Array(");
                  
                  // second array
                  String first = fieldValues.length > 0 ? fieldValues[0].getHiddenValue(): null;
                  // The hidden array is filled only when the first value has a non-empty hidden
                  // value; if the first is empty, the array stays empty even when later values
                  // have one.
                  if(first != null && first.length() > 0) {
                      for(int j = 0, hiddenValuePos = 0; j < fieldValues.length; j++) {
                          // A hidden field of null, "null" or empty also leaves the hidden array
                          // empty.
                          if(hiddenField != null && !("null".equals(hiddenField)) && !("".equals(hiddenField))) {
                              if(fieldValues[j].getHiddenValue()  != null && !("null".equals(fieldValues[j].getHiddenValue())) && !("".equals(fieldValues[j].getHiddenValue()))){
                                  String hiddenValue = fieldValues[j].getHiddenValue();
                                  
                                  String encodedValue = isCreateForm?XSSUtil.encodeForXML(context, hiddenValue):XSSUtil.encodeForHTML(context, hiddenValue);
                                  // As with the display array, the separator depends on written
                                  // entries, so hidden values "x", null, "z" produce "x","z".
                                  if(hiddenValuePos > 0) {
                                  sBuf.append(",");
                                  }
                                  sBuf.append("\"");
                                  sBuf.append(encodedValue);
                                  sBuf.append("\"");
                                  hiddenValuePos++;
                              }
                          }
                      }
                  }

                  sBuf.append("), ");
                  // An unparseable count such as "5a" becomes the base class default, so the
                  // script always receives a number.
                  sBuf.append(toCharacterCount(characterCount));
                  
                  // For example " TRUE " becomes true, "yes" becomes false, and null stays null,
                  // which appends the literal null.
                  String validate = typeAheadValidate == null ? null : String.valueOf(Boolean.parseBoolean(typeAheadValidate.trim()));
                  sBuf.append(", {}, "+validate);

                  sBuf.append(", '" + jsSelectionMode);
                  // A null or empty URL is not escaped; null is written as the quoted text null.
                  if(!UIUtil.isNullOrEmpty(rangeHelperURL)) {
                      rangeHelperURL = escape(rangeHelperURL);
                  }
                  // The two null arguments fill constructor positions between the range helper URL
                  // and the UI type.
                  sBuf.append("', '" + rangeHelperURL+"'"
                                    +", null, null"+",'"+jsUiType+"'");

                  sBuf.append(")</script>");
              }
          }
          return sBuf.toString();
      }

      /**
       * Backslash-escapes ', " and \ for a JavaScript string literal, and turns < and & into
       * entities. For example, a'b<c becomes a\'b&lt;c. The value must not be null. The buffer is
       * sized at twice the input length.
       */
      protected String escape(String value) { 
          // The branches are separate ifs rather than else-ifs: a quote gets its backslash and is
          // then appended by the last test, while < and & are replaced and not appended raw.
          StringBuffer sBuf = new StringBuffer(value.length() * 2); 
          for(int i = 0; i < value.length(); i++) { 
              char ch = value.charAt(i); 
              
              if(ch == '\'' || ch == '"' || ch == '\\') { 
                  sBuf.append('\\');
              } if(ch == '<') { 
                  sBuf.append("&lt;");
              } if(ch == '&') { 
                sBuf.append("&amp;");
              } if(ch != '<' && ch != '&') { 
                  sBuf.append(ch); 
              } 
          } 
          return sBuf.toString(); 
      }

      /**
       * Null passes through as null instead of reaching escape, which would fail on
       * value.length().
       */
      private String escapeValue(String value) {
          return value == null ? null : escape(value);
      }

      /**
       * Unlike getCharacterCount, this leaves the stored attribute untouched and returns the
       * default only for this call.
       */
      private String toCharacterCount(String count) {
          try {
              Integer.parseInt(count);
              return count;
          } catch(Exception e) {
              return super.getDefaultCharacterCount();
          }
      }
      /**
       * Stores the date-field flag on the tag instance, where it stays set for later generate
       * calls, then delegates to the short form, which passes null for the remaining options.
       */
      public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String typeAheadURL,
              String program, String function, boolean isDateField, FieldValueStore store){
          String dateFieldVal = "false";
          if(isDateField){
              dateFieldVal = "true";
          }
          this.setIsdatefield(dateFieldVal);
          return generateTypeAheadEdit(context,form, field, displayField, hiddenField, characterCount,  typeAheadURL, program,function, store);
      }
      /**
       * Same as the overload above, but passes the time zone, UI type, validate flag, selection
       * mode and range helper URL through to the full version.
       */
      public String generateTypeAheadEdit(Context context, String form, String field, String displayField, String hiddenField, String characterCount, String typeAheadURL,
              String program, String function, boolean isDateField, FieldValueStore store,String timeZone, String uiType, String typeAheadValidate, String selectionMode, String rangeHelperURL){
          String dateFieldVal = "false";
          if(isDateField){
              dateFieldVal = "true";
          }
          this.setIsdatefield(dateFieldVal);
          return generateTypeAheadEdit(context,form, field, displayField, hiddenField, characterCount,  typeAheadURL, program,function, store
                  ,timeZone, uiType, typeAheadValidate, selectionMode, rangeHelperURL);
      }
      
      
}
