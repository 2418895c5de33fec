/*
 * Turns one form field, described by a field map of settings and values, into HTML table cells for
 * a properties form, plus helpers for headers and for committing a submitted request. The
 * request-based overloads copy the servlet request into a plain map, with an extra
 * "RequestValuesMap" entry for multi-valued parameters, and then delegate to the map-based methods
 * inherited from UIFormCommon. drawFormViewElement builds read-only cells, one pass per value.
 * drawFormEditElement builds inputs (textarea, combo or list box, radio, checkbox, date picker,
 * chooser popup, text box), the hidden fields that carry original values and OIDs, and client-side
 * validation scripts. Both renderers write entries into the caller's field map (attribute choices,
 * unit values, input type), so the map is shared state across calls.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.Request;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.taglib.EditOptionListTag;
import com.calnera.apps.framework.taglib.FieldValue;
import com.calnera.apps.framework.taglib.FieldValueStore;
import com.calnera.json.JSONObject;
import com.calnera.jsystem.util.StringUtils;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Every field property read here comes from the field map through inherited accessors such as
 * getSetting, getValue and the is...Field tests. The class declares no instance fields of its own,
 * so one instance can render any number of fields in turn.
 */
public class UIForm extends UIFormCommon{

  /**
   * Key under which both renderers store the range of an attribute, read from the database, into
   * the field map. Any choices the map held under this key before rendering are overwritten.
   */
  private static final String FIELD_CHOICES = "field_choices";

  /**
   * Resolves the heading for a form page. A caller header with visible text goes through
   * UINavigatorUtil.parseHeader with the object and relationship ids. Otherwise the framework's
   * properties-page heading string is fetched for the language and parsed the same way. A blank
   * result, or any exception on either path, gives the literal "Properties". Because of this the
   * method never throws the declared FrameworkException itself. Example: a header of "   " trims
   * to length 0, so the resource-string path is taken.
   */
  public static String getFormHeaderString(Context context, PageContext pageContext,
                                           String header, String objectId,
                                           String relId, String languageStr)
        throws FrameworkException
  {
      String formHeader = "";

      try {

          // Trimming first sends a header made only of spaces to the default heading rather than
          // parsing it.
          if (header != null && header.trim().length() > 0) {

              formHeader = UINavigatorUtil.parseHeader(context, pageContext, header, objectId, relId, languageStr);

          } else {

              String stringHeader = UINavigatorUtil.getI18nString("emxFramework.FormComponent.PropertiesPageHeading",
                      "emxFrameworkStringResource", languageStr);

              formHeader = UINavigatorUtil.parseHeader(context, pageContext, stringHeader, objectId, relId, languageStr);

              // The resource string can resolve to nothing, for example when the key has no
              // translation, so the fixed English fallback keeps the page from having an empty
              // title.
              if (formHeader == null || formHeader.trim().length() == 0) {
                  formHeader = "Properties";
              }
          }

      } catch (Exception e) {

          // Any failure, including one in parsing a header the caller supplied, is swallowed here
          // and the page still gets a title.
          formHeader = "Properties";

      }

      return formHeader;
  }

  /**
   * Convenience form for callers that have no JSP page context; it passes null for it into the
   * full version.
   */
  public static String getFormHeaderString(Context context, String header,
                                            String objectId, String relId,
                                            String languageStr)
          throws FrameworkException
  {
	  return getFormHeaderString (context, null, header, objectId, relId, languageStr);
  }

  /**
   * The map-based overload expects the single-valued parameters at the top level and the full
   * multi-valued set under "RequestValuesMap". This method builds both from the request before
   * delegating. Note that the delegate takes the context first and the field map second.
   */
  public StringList getFieldHRefValues(Map map,
                                          HttpServletRequest request,
                                          Context context,
                                          String objectId, String relId)
          throws FrameworkException
  {
      HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
      requestMap.put("RequestValuesMap", UINavigatorUtil.getRequestParameterValuesMap(request));
      return getFieldHRefValues(context, map, objectId, relId, requestMap);
  }

  /**
   * The set of fields to commit is looked up by the "timeStamp" request parameter, which
   * identifies the form definition cached by getFormFields. Without that parameter an empty
   * MapList is passed on. A row count of -1 is passed along.
   */
  public String commitFields(HttpServletRequest request, Context context,
                              String objectId, String relId, String languageStr)
          throws FrameworkException
  {
      MapList totalFields = new MapList();

      String timeStamp = Request.getParameter(request, "timeStamp");
      if (timeStamp != null) {
          totalFields = getFormFields(timeStamp);
      }

      return commitFields(request, context, objectId, relId, languageStr, totalFields, -1);
  }

  public String commitFields(HttpServletRequest request, Context context,
                              String objectId, String relId, String languageStr,
                              MapList totalFields, int rowCount)
          throws FrameworkException
  {
      // Same request-to-map conversion as in getFieldHRefValues, so the map-based commitFields
      // sees both single and multi-valued parameters.
      HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
      requestMap.put("RequestValuesMap", UINavigatorUtil.getRequestParameterValuesMap(request));
      return commitFields(context, requestMap, objectId, relId, languageStr, totalFields, rowCount);
  }

  /**
   * Builds the read-only markup for one field: an optional label cell, then one or more value
   * cells. paramMap supplies objectId, relId, portalMode, launched, localeObj, languageStr,
   * PDFrender and targetLocation. fieldMap supplies settings and values. timeZone must parse as a
   * number because date fields convert it with Double. colspan above 2 is written as colspan-1 on
   * value cells, and rowspan above 1 is copied onto them. Any exception is rethrown as a
   * FrameworkException carrying only the original message text.
   */
  public String drawFormViewElement(Context context, HashMap paramMap,
                                    HashMap fieldMap, String timeZone,
                                    String printView,boolean includeLabel ,int colspan,int rowspan)
          throws FrameworkException
  {
    StringBuffer buf = new StringBuffer();
    try
     {
        String objectId = (String) paramMap.get("objectId");
        String relId = (String) paramMap.get("relId");
        String portalMode = (String) paramMap.get("portalMode");
        String strLaunched = (String) paramMap.get("launched");
        Locale locale = (Locale) paramMap.get("localeObj");
        String languageStr = (String)paramMap.get("languageStr");
        String fieldName = getName(fieldMap);
        String fieldLabel = getFieldLabel(fieldMap);

        String fieldValue = "";
        String fieldDisplayValue = "";

        StringList fieldIcons = new StringList();
        StringList fieldHRefs = new StringList();
        StringList fieldValues = new StringList();
        StringList fieldDisplayValues = new StringList();

        String strPdfRender = (String) paramMap.get("PDFrender");

        String strPopup = (String) paramMap.get("targetLocation");

        // Set once an owner field has turned its raw value into a full name, so the "user" format
        // branch shows that name instead of resolving it a second time through fullNameDisplay.
        boolean includeOIDforLookupValue = false;
        Pattern pattern = null;
        Matcher matcher = null;
        pattern = pattern.compile("^((https?|ftp)://|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");

        String strFieldWidth = getSetting(fieldMap, "Width");

        boolean isPDF = false;
        // In PDF rendering, icon and image paths are given a "../common/" prefix later so that
        // they resolve from the PDF generator's location.
        if ("true".equals(strPdfRender)) {
        	isPDF = true;
        }
        String strInputType = getSetting(fieldMap, "format");

        String strMultiVal= getSetting(fieldMap, "Multiple Fields");
        boolean isMultiVal = false;
        // Multiple Fields marks a field whose value cell is emitted inline without its own td
        // wrapper in the fallback branch at the end of the loop.
        if (strMultiVal != null &&
            "true".equalsIgnoreCase(strMultiVal))
        {
          isMultiVal = true;
        }

        // When the field map has no values the empty lists created above are kept, so the size
        // checks that follow never meet null from these two sources.
        if (getFieldValues(fieldMap) != null){
            fieldValues = getFieldValues(fieldMap);
        }
        if (getFieldDisplayValues(fieldMap) != null){
          fieldDisplayValues = getFieldDisplayValues(fieldMap);
        }
        // Icons are only fetched when the field shows them; otherwise fieldIcons stays empty and
        // is never indexed.
        if (showIcon(fieldMap) != false){
            fieldIcons = getFieldIcons(fieldMap);
        }
        if (isFieldHyperLinked(fieldMap) == true){

          fieldHRefs = getFieldHRefValues(context, fieldMap, objectId, relId, paramMap);
        }
        // The first value seeds fieldValue and fieldDisplayValue. When no display values exist the
        // raw list itself becomes the display list, so the per-value loop can index both lists the
        // same way. Example: values ["A","B"] with no display values give display ["A","B"] and a
        // first display value of "A".
        if(fieldValues!=null && fieldValues.size()>0){
        fieldValue = (String)fieldValues.firstElement();
        if (fieldDisplayValues == null || fieldDisplayValues.size() == 0){
          fieldDisplayValues = fieldValues;
          fieldDisplayValue = fieldValue;
        } else {
          fieldDisplayValue = (String)fieldDisplayValues.firstElement();
        }
          }

        // The label cell gets a rowspan only when there are fewer display values than rows to
        // span. For the "slidein" target the label ends its row, so the value is drawn on the row
        // below.
        if(includeLabel) {
        buf.append("<td class=\"label\" width=\"150\"");
        if(rowspan>1 ) {
          if(fieldDisplayValues.size()<rowspan )
        buf.append(" rowspan=\"").append(rowspan).append("\"");
          }
          buf.append("\">");
        buf.append(fieldLabel);
        buf.append("</td>");
        if ("slidein".equals(strPopup)) {
            buf.append("</tr><tr>");
        }
          }

        String fieldIcon = "";
        String href = "";

        // The per-value loop runs only when the first value is non-empty. An empty or missing
        // first value falls through to the single plain cell at the end.
        if (fieldValues != null &&
            !fieldValues.isEmpty() &&
            fieldValue != null &&
            fieldValue.length() != 0)
        {

            // One pass per display value. Branches that draw every value at once in a nested table
            // set k to the list size, which ends the loop after that pass.
            for (int k = 0; k < fieldDisplayValues.size(); k++) {
                fieldValue = (String)fieldValues.get(k);
                fieldDisplayValue = (String)fieldDisplayValues.get(k);

                // Numeric fields with a Decimal Format setting are re-rendered through
                // DecimalFormat, and the raw value takes the formatted text too. Example: Decimal
                // Format "2" gives pattern "#0.00", so "3.14159" becomes "3.14". A display value
                // that is not a number throws NumberFormatException, which the method reports as a
                // FrameworkException.
                String spattern = formDecimalFormat(fieldMap);
                if ("numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type")) && !"".equalsIgnoreCase(fieldDisplayValue) && !"".equalsIgnoreCase(spattern) && (spattern != null) && (spattern != "null")){

                  DecimalFormat format = new DecimalFormat(spattern);
                  fieldDisplayValue = format.format( Double.parseDouble(fieldDisplayValue) );
                  fieldValue = fieldDisplayValue;
                }

                // Unit-of-measure fields show the precomputed "uom_display_value" instead of the
                // stored number. The "#DENIED!" marker is left in place so that a value the user
                // may not read stays hidden.
                boolean isUOMAttributeField = isUOMAttributeField(fieldMap);
                if(isUOMAttributeField){
                if (!"#DENIED!".equalsIgnoreCase(fieldDisplayValue)) {
                    fieldDisplayValue = getValue(fieldMap, "uom_display_value");
                }
                }

                // Icons are matched to values by index. When there are fewer icons than values the
                // lookup fails and the first icon is reused; for example, one type icon serves all
                // three values of a multi-value field.
                try {
                    if (showIcon(fieldMap) && fieldIcons != null) {
                        fieldIcon = (String)fieldIcons.get(k);
                    }
                } catch (Exception ex) {
                    fieldIcon = (String)fieldIcons.firstElement();
                }
                // The link for each value is matched by index in the same way, falling back to the
                // first link when the lists differ in length.
                try {
                    if (isFieldHyperLinked(fieldMap) == true && fieldHRefs != null) {
                        href = (String)fieldHRefs.get(k);
                    }
                } catch (Exception ex) {
                    href = (String)fieldHRefs.firstElement();
                }

                // For an owner field the raw value is a user name; the display switches to that
                // user's full name from PersonUtil.
                if (isOwnerField(fieldMap)){
                    fieldDisplayValue = PersonUtil.getFullName(context, fieldValue);
                    includeOIDforLookupValue = true;
                }
                // In portal or launched windows the link target 'content' does not exist, so every
                // occurrence of "'content'" in the link is rewritten to "'popup'".
                if (((portalMode != null && "true".equals(portalMode)) || (strLaunched != null && "true".equals(strLaunched))))
        {
          href = FrameworkUtil.findAndReplace(href, "'content'", "'popup'");
        }
        // A "user" formatted field shows a person rendering (name, optional icon and link) built
        // by fullNameDisplay. The owner-field case shows the full name already resolved above
        // instead. Example of the colspan rule: colspan 4 is written as colspan="3", and colspan 2
        // writes none.
        if ( strInputType.equalsIgnoreCase("user"))
         {
           buf.append("<td class=\"field\"");
           if(rowspan>1){
             buf.append(" rowspan=\"").append(rowspan).append("\" ");
           }
           String userDisplay = "";
           if (includeOIDforLookupValue)
             userDisplay = fieldDisplayValue;
           else
             userDisplay = fullNameDisplay(context, fieldDisplayValue, fieldMap);
           if(colspan>2){
          buf.append(" colspan=\"").append(colspan-1).append("\" ");}
             buf.append(" width=\"").append(strFieldWidth).append("\">");
           buf.append(userDisplay);
           buf.append("</td>");
         }
         else if ( strInputType.equalsIgnoreCase("email") && !"true".equals(printView) )
         {

           buf.append("<td class=\"field\"");
           if(rowspan>1){
              buf.append(" rowspan=\"").append(rowspan).append("\" ");
              }
              if(colspan>2){
            buf.append(" colspan=\"").append(colspan-1).append("\" ");
            }
            buf.append(" width=\"").append(strFieldWidth).append("\">");
           buf.append("&nbsp;");
           buf.append("<A HREF=\"mailto:").append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValue)).append("\">");
           buf.append(XSSUtil.encodeForHTML(context, fieldDisplayValue)).append("</A>");
           buf.append("</td>");
         }
                else if (isFieldHyperLinked(fieldMap) == true && isUOMAttributeField == false && !isImageField(fieldMap) && (printView == null || (!printView.equals("true")))) {
                	if(k==0){
                    buf.append("<td");
                    if(rowspan>1){
                    buf.append(" rowspan=\"").append(rowspan).append("\" ");}

                    if(colspan>2){
                    buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                    buf.append(" width=\"").append(strFieldWidth).append("\" class=\"field\">");
                	}
                    if (showIcon(fieldMap)) {
                        buf.append("<table>");
                        buf.append("<tr><td>");
                        buf.append("<a href=\"").append(href).append("\" class=\"object\"><img border=\"0\" src=\"").append(fieldIcon).append("\"></a></td>");
                        buf.append("<td>");}
                    buf.append("<a href=\"").append(href).append("\" class=\"object\">");
                    if (isProgramHTMLOutputField(fieldMap))
                    {
                    buf.append(fieldDisplayValue);
                	}
                    else
                    {
                    buf.append(XSSUtil.encodeForHTML(context,fieldDisplayValue));
                    }
                    buf.append("</a>&nbsp;");
                    if (showIcon(fieldMap)){
                        buf.append("</td></tr></table>");
                    }
                    if(k==fieldDisplayValues.size()){
                    	  buf.append("</td>");
                    }
                }

                else if(isImageField(fieldMap) && isUOMAttributeField==false && printView != null && printView.equals("true"))
                {
                    String  tempStr= fieldDisplayValue.substring(fieldDisplayValue.indexOf("img")-1, fieldDisplayValue.length()-4);
                    buf.append("<td");
                    if(rowspan>1){
                       buf.append(" rowspan=\"").append(rowspan).append("\" ");}
                    if(colspan>2)
                  {
                       buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                       buf.append(" width=\"").append(strFieldWidth).append("\" class=\"field\">");
                    buf.append(tempStr);
                    buf.append("</td>");
                    if(fieldDisplayValues.size()>1)
                  {
                       buf.append("</tr>");
                       }
                  }

                else if ((!isProgramHTMLOutputField(fieldMap))&&(!isClassificationAttributesField(fieldMap))&&(!isClassificationPathsField(fieldMap))&&(!isImageField(fieldMap))) {

                    buf.append("<td");
                    if(rowspan>1){
                    buf.append(" rowspan=\"").append(rowspan).append("\" ");}
                    if(colspan>2){
                    buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                    buf.append(" width=\"").append(strFieldWidth).append("\" class=\"field\">");

                    // The name field is shown in object style
                    if (fieldName.equalsIgnoreCase("name")) {
                        buf.append("<span class=\"object\" >");
                    }

                    // The icon sits in a two-cell table beside the value; in PDF output its path
                    // gets the "../common/" prefix.
                    if (showIcon(fieldMap)) {
                        String temp = "";
                        if (isPDF) {
                        	temp = "../common/";
                        }
                        buf.append("<table border=\"0\"><tr><td valign=\"top\">");
                        buf.append("<img border=\"0\" src=\"").append(temp+fieldIcon).append("\">");
                        buf.append("</td><td>");
                    }

                    // Date fields are shown through eMatrixDateFormat using the field's display
                    // format, whether time is included, the numeric time zone and the locale. An
                    // empty value renders as just a non-breaking space.
                    if (isDateField(fieldMap) ) {
                      int format = getDateDisplayFormat(context, fieldMap);
                      boolean dateTime = getDateDisplayTime(context, fieldMap);
                      double dZone = new Double(timeZone).doubleValue();
                      String strdate ="";
                      if(fieldDisplayValue != null && fieldDisplayValue.length() > 0){
                        strdate = eMatrixDateFormat.getFormattedDisplayDateTime(context, fieldDisplayValue, dateTime, format, dZone, locale);
                       }
                      buf.append(strdate).append("&nbsp;");
                    } else {

                        // Each line is HTML-encoded on its own and the lines are joined with "<br
                        // />", so line breaks survive while markup in the value does not. The -1
                        // limit keeps trailing empty lines. Example: "a\n\nb" becomes "a<br /><br
                        // />b", and "a\n" becomes "a<br />".
                        StringBuffer sbEncodedValue = new StringBuffer();
                        String[] valueLines = fieldDisplayValue.split("\n", -1);
                        for (int lineIdx = 0; lineIdx < valueLines.length; lineIdx++) {
                            if (lineIdx > 0) {
                                sbEncodedValue.append("<br />");
                            }
                            sbEncodedValue.append(XSSUtil.encodeForHTML(context, valueLines[lineIdx]));
                        }
                        String strTempFieldDisplayValue = sbEncodedValue.toString();
                        // PDF and print output pass false to formatEmbeddedURL as its numeric-view
                        // flag, while screen output passes true.
                        boolean genericNumericView = true;
                        if("true".equals(strPdfRender)  || "true".equals(printView)){
                        	genericNumericView = false;
                        }

                        if (isDynamicURLEnabled(context, fieldMap))
                          strTempFieldDisplayValue =
                            UINavigatorUtil.formatEmbeddedURL(context, strTempFieldDisplayValue,genericNumericView, languageStr);
                        String dynamicAttribute = getValue(fieldMap, "DynamicAttribute");
                        String attributeType =getValue(fieldMap, "Attribute Data Type");
                      // For attribute fields the attribute type is opened by the name taken from
                      // the field's business-object or relationship select, and its range is
                      // written into the field map. This replaces any choices the map held before.
                      if (isAttributeField(fieldMap)) {

                        // Load the attribute range into the field choices
                        String fieldSelect = "";
                        if (isBusinessObjectExpressionField(fieldMap)) {
                            fieldSelect = getBusinessObjectSelect(fieldMap);
                        } else if (isRelationshipExpressionField(fieldMap)) {
                            fieldSelect = getRelationshipSelect(fieldMap);
                        }
                        String attrName = getAttrNameFromSelect(fieldSelect);
                        AttributeType attrTypeObj = new AttributeType(attrName);
                        attrTypeObj.open(context);
                        fieldMap.put(FIELD_CHOICES, attrTypeObj.getChoices());
                        attrTypeObj.close(context);

                        // Attribute fields that declare none of the listed input widgets. Here
                        // only read-only checkboxes produce output; the block that follows handles
                        // the other cases.
                        if (!(isComboBoxField(fieldMap)    ||
                              isRadioButtonField(fieldMap) ||
                              isTextBoxField(fieldMap)     ||
                              isTextAreaField(fieldMap)    ||
                              (isDynamicTextAreaField(fieldMap)) ||
                              isListBoxField(fieldMap) ||
                              isPopupField(fieldMap)   ||
                              isImageField(fieldMap)))
                        {

                          // A boolean-range attribute shown as a read-only checkbox becomes a
                          // disabled checkbox. Its checked state is worked out from the framework
                          // property of boolean value pairs.
                          if((isCheckBoxField(fieldMap) || ("boolean".equalsIgnoreCase(attributeType)))
                                  && isBooleanRangeAttribute(fieldMap) == true && isReadOnlyCheckbox(fieldMap) == true) {

                            String field_type = "checkbox";
                                String propName =
                                    FrameworkProperties.getProperty(context,
                                                                    "emxFramework.UIForm.Checkbox.BooleanValues");

                                StringTokenizer booleanToken =
                                    new StringTokenizer(propName, ",");

                                String chkRangeAct = "";
                                String chkRangeDisp = "";

                                StringList unCheckedValue     = new StringList();
                                StringList trimmedBooleanList = new StringList();

                                // The property is a comma list of slash pairs. Every token at an
                                // even position (the first of each pair) is upper-cased into
                                // unCheckedValue, which despite its name holds the values that
                                // mark the box checked. Example: "Yes/No,True/False" gives
                                // {"YES","TRUE"}, so a stored "true" is checked and "No" is not.
                                while (booleanToken.hasMoreTokens()) {

                                    String token = booleanToken.nextToken();

                                    StringTokenizer tokenizer =
                                        new StringTokenizer(token, "/");

                                    while (tokenizer.hasMoreTokens()) {

                                        trimmedBooleanList.add(tokenizer.nextToken());
                                    }
                                }

                                for (int token2 = 0; token2 <
                                     trimmedBooleanList.size(); token2 += 2) {

                                    unCheckedValue.add(trimmedBooleanList.get(token2).toString().toUpperCase());
                                }

                                String chk = "";

                                String ie = getFieldValue(fieldMap);
                                if (unCheckedValue.contains(ie.toUpperCase())){
                                    chk = "checked";
                                }

                                // The checkbox carries no value attribute and is disabled, so it
                                // only shows state and is never submitted.
                                buf.append("<input type=\"").append(field_type).append("\" name=\"");
                            buf.append(fieldName).append("\" id=\"").append(fieldName).append("\"");
                            buf.append("disabled \"").append("\" ").append(chk).append(">");
                          }

                          else if(!"true".equalsIgnoreCase(dynamicAttribute) && isReadOnlyCheckbox(fieldMap)) {

                            // A non-dynamic attribute on a read-only checkbox that is not
                            // boolean-ranged shows its encoded text instead.
                            buf.append(strTempFieldDisplayValue);
                          }
                        }
                        else if(!isCheckBoxField(fieldMap))
                        {
                                // Several values are drawn as a "multi-attr" table with one row
                                // per value. Values containing "mxLink", matching the address
                                // pattern, or containing "mailto" are turned into links by
                                // formatEmbeddedURL. Other values are appended without further
                                // encoding. Setting k to the list size stops the outer loop,
                                // because this table already covered every value.
                                if (fieldDisplayValues.size() >1) {
                                  buf.append("<table class=\"multi-attr\">");
                                  for (int i = 0; i < fieldDisplayValues.size();  i++) {

                                    String tempValue = (String)fieldDisplayValues.get(i);

                                    matcher = pattern.matcher(tempValue);

                                    if (tempValue.contains("mxLink") ||
                                        (matcher.matches()) ||
                                        tempValue.contains("mailto")) {
                                      tempValue =
                                              UINavigatorUtil.formatEmbeddedURL(context,
                                                                                tempValue,
                                                                                "No",
                                                                                "No",
                                                                                "No",
                                                                                true,
                                                                                languageStr);
                                    }
                                    buf.append("<tr>");
                                  buf.append("<td class =\"field\">");
                                      buf.append(tempValue).append("&nbsp;");
                                  buf.append("</td>");
                                  buf.append("</tr>");
                                  }
                                  buf.append("</table>");
                                  k = fieldDisplayValues.size();
                                } else {
                                  // A single value is checked against the same three link tests,
                                  // using the already encoded and line-broken text.
                                  matcher = pattern.matcher(strTempFieldDisplayValue);
                                  if (strTempFieldDisplayValue.contains("mxLink") ||
                                      (matcher.matches()) ||
                                      strTempFieldDisplayValue.contains("mailto")) {
                                    strTempFieldDisplayValue =
                                            UINavigatorUtil.formatEmbeddedURL(context,
                                                                              strTempFieldDisplayValue,
                                                                              "No",
                                                                              "No",
                                                                              "No",
                                                                              true,
                                                                              languageStr);
                                  }
                                  buf.append(strTempFieldDisplayValue);
                                }
                        }

                          // Attribute fields with no input widget that are not read-only
                          // checkboxes get no output from the block above, so they are drawn here.
                          // Several values become a table, as above; a single value is written as
                          // its encoded text followed by a space.
                          if(!isReadOnlyCheckbox(fieldMap) && !isComboBoxField(fieldMap) && !isRadioButtonField(fieldMap) && !isTextBoxField(fieldMap) && !isTextAreaField(fieldMap) && !(isDynamicTextAreaField(fieldMap)) && !isListBoxField(fieldMap)     && !isPopupField(fieldMap)   && !isImageField(fieldMap)) {
                            if (fieldDisplayValues.size() >1) {
                              buf.append("<table class=\"multi-attr\">");
                                   for (int i = 0; i < fieldDisplayValues.size();  i++) {
                                String tempValue = (String)fieldDisplayValues.get(i);
                                matcher = pattern.matcher(tempValue);
                                if (tempValue.contains("mxLink") ||
                                        (matcher.matches()) ||
                                        tempValue.contains("mailto")) {
                                      tempValue =
                                              UINavigatorUtil.formatEmbeddedURL(context,
                                                                                tempValue,
                                                                                "No",
                                                                                "No",
                                                                                "No",
                                                                                true,
                                                                                languageStr);
                                    }
                                    buf.append("<tr>");
                                  buf.append("<td class =\"field\">");
                                  buf.append(tempValue).append("&nbsp;");
                                  buf.append("</td>");
                                  buf.append("</tr>");
                                  }
                                  buf.append("</table>");
                                  k = fieldDisplayValues.size();
                                } else {
                              buf.append(strTempFieldDisplayValue).append("&nbsp;");
                                }
                          }
                        }
                        else
			{
                          // Non-attribute fields show the encoded, line-broken text with any
                          // dynamic URLs expanded.
                          buf.append(strTempFieldDisplayValue).append("&nbsp;");
                        }
                    }
                    // Closes, in reverse order, what was opened: the icon table, the "name" span
                    // and the cell. The row is ended after each value when there are several
                    // values, and again for the "slidein" layout.
                    if (showIcon(fieldMap)){
                        buf.append("</td></tr></table>");
                    }
                    if (fieldName.equalsIgnoreCase("name")) {
                        buf.append("</span>");
                    }
                    buf.append("</td>");
                    if(fieldDisplayValues.size()>1){
                    buf.append("</tr>");}
                    if ("slidein".equals(strPopup)) {
                        buf.append("</tr>");
                    }
                }
                else
                {
                        // Remaining fields: program HTML, classification and image fields outside
                        // print view. Their display value is already markup, so it is emitted
                        // unencoded. Classification attributes are always treated as multi-valued,
                        // so their markup is appended without a td of its own.
                        if (isClassificationAttributesField(fieldMap)) {
                            isMultiVal = true;
                        }
                        if (!isMultiVal) {
                            // For PDF output an image tag's path is rewritten to start at
                            // "../common/". Example: "<img src=\"images/a.gif\">" keeps everything
                            // through the first quote, then adds "../common/" and the text from
                            // "images" on. The result is "<img src=\"../common/images/a.gif\">".
                            // The rewrite is skipped when "images" is absent or at index 0.
                            int startIdx = fieldDisplayValue.indexOf("\"");
                            int imageIdx = fieldDisplayValue.indexOf("images");

                            if ( isPDF && imageIdx > 0 ) {
                            	fieldDisplayValue = fieldDisplayValue.substring(0, startIdx+1)+"../common/"+fieldDisplayValue.substring(imageIdx);
                            }

                            buf.append("<td class=\"field\"");
                      if(rowspan>1){
                        buf.append(" rowspan=\"").append(rowspan).append("\" ");}
                      if(colspan>2){
                            buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                            buf.append(" width=\"").append(strFieldWidth).append("\">");
                            buf.append(fieldDisplayValue).append("&nbsp;");
                            buf.append("</td>");

                            if ("slidein".equals(strPopup)) {
                                buf.append("</tr>");
                            }
                        } else {
                            buf.append(fieldDisplayValue);
                        }
                }
            }
        }
        else
        {
           // Empty first value: a single cell. The width attribute's closing quote is supplied by
           // the colspan text or by the final "\">". A multi-value field writes an empty colspan
           // value. Example: colspan 3 on a single-valued field writes colspan="2".
           buf.append("<td class=\"field\"");
           if(rowspan>1){
               buf.append(" rowspan=\"").append(rowspan).append("\" ");}
               buf.append(" width=\"").append(strFieldWidth);
           if(colspan>2){
             buf.append("\" colspan=\"");
             if(isMultiVal == false){
                 buf.append(colspan-1);}}
                 buf.append("\">");

                // An empty "user" field still goes through fullNameDisplay, which returns an empty
                // string for an empty user name.
                if (strInputType.equalsIgnoreCase("user")){
                  buf.append(fullNameDisplay(context, fieldDisplayValue, fieldMap));
                }
                else
                {
            buf.append(XSSUtil.encodeForHTML(context,fieldDisplayValue));
                }
                buf.append("</td>");
        }

        }
      catch (Exception e)
      {
        throw new FrameworkException("drawFormViewElement : "+ e.toString());
      }
      return buf.toString();
  }

	/**
	 * Convenience form with rowspan 0, so no rowspan attributes are written.
	 */
	public String drawFormViewElement(Context context, HashMap paramMap, HashMap fieldMap, String timeZone, String printView,boolean includeLabel  ,int colspan)throws FrameworkException {
		String strReqFieldColor="";
		return drawFormViewElement(context, paramMap, fieldMap, timeZone, printView,	includeLabel  ,colspan,0).toString();
	}

  /**
   * Builds the person rendering for a user name. The Display Format setting chooses it: "Link"
   * gives a tree-popup anchor, "Icon" gives the Person type icon, and "Icon With Link" gives both.
   * Anything else gives a plain label with the e-mail address as hover title. A null or empty name
   * returns "". An exception in any person or icon lookup happens before anything is appended, so
   * it also yields "". The setting is read through a fresh UIForm instance.
   */
  public String fullNameDisplay(Context context, String uid, HashMap fieldMap) {
      StringBuffer val = new StringBuffer(200);
      String format = "";
      UIForm uiForm = new UIForm();
      boolean link = false;
      boolean icon = false;
      String displayFormat = uiForm.getSetting(fieldMap, "Display Format");
      if ((displayFormat != null) && ("Icon With Link".equalsIgnoreCase(displayFormat) || "Link".equalsIgnoreCase(displayFormat))) {
      link = true;
      }
      if ((displayFormat != null) && ("Icon With Link".equalsIgnoreCase(displayFormat) || "Icon".equalsIgnoreCase(displayFormat))) {
      icon = true;
      }
      if ((uid != null) && (!"".equals(uid))) {
          try {
              // The full name is HTML-encoded for text, and the e-mail address is
              // attribute-encoded because it is placed in alt and title attributes.
              String fname = XSSUtil.encodeForHTML(context,PersonUtil.getFullName(context,uid));
              String uname = XSSUtil.encodeForHTMLAttribute(context,PersonUtil.getEmail(context,uid));
              String href = "";
              String close_href = "";
              // The anchor's opening tag is left without its closing ">" here. The icon branch
              // finishes it with a class attribute, and the link-only branch finishes it with a
              // hover title, so the same prefix serves both.
              if (link) {
                  href = "<a href=\"javascript:showDetailsPopup('../common/emxTree.jsp?objectId=" + PersonUtil.getPersonObjectID(context, uid) + "')\"";
                  close_href = "</a>";
              }
              if (icon) {
                  if (link) {
                      href = href + "class=\"object\">";
                  }

                  String type = "Person";
                  String iconPropName = UINavigatorUtil.getTypeIconProperty(context, type);
                  String imagePath = "";
                  // The icon comes from the type icon property for "Person", under "images/". With
                  // no property, the generic small default icon is used.
                  if ((iconPropName != null) && (iconPropName.length() != 0)) {
                      imagePath = "images/" + iconPropName;
                  } else {
                      imagePath = "images/iconSmallDefault.gif";
                  }
                  val.append("<table border=\"0\"><tr><td valign=\"top\">");
     
                  val.append(href);
                  val.append("<img border=\"0\" src=\"");
                  val.append(imagePath);
                  val.append("\" alt=\"");
                  val.append(uname);
                  val.append("\"></a></td><td onmouseover=\"title='");
                  val.append(uname);
                  val.append("'\">");
                  val.append("&nbsp;");
                  val.append(href);
                  val.append(fname);
                  val.append(close_href);
                  val.append("&nbsp;</td></tr></table>");
              } else {
                  // Link-only mode puts the hover title on the anchor itself; the plain mode wraps
                  // the name in a label that carries the title.
                  if (link) {
                      val.append(href + "onmouseover=\"title='" + uname + "\'\">");
                      val.append(fname);
                      val.append(close_href);
                  } else {
                      val.append("<label onmouseover=\"title='");
                      val.append(uname);
                      val.append("'\">");
                      val.append(fname);
                      val.append("</label>");
                  }
              }

          } catch (Exception e) {
              val.append("");
          }
      }
      return val.toString();
  }

    /**
     * Builds the edit markup for one field. startColumn of 0 or more means editing inside a table
     * cell. In that mode the column number is appended to every input name, textareas are smaller,
     * onChange calls saveFieldObj, and the form-level hidden fields are left out. A negative
     * startColumn means a normal form. The field renders read-only when it is not editable, when
     * canCellEdit is "false", or when isCellEditable is true. configMap supplies
     * allowKeyableDates, componentType, typeAheadEnabled and localDateFormat. Errors are printed
     * and rethrown as FrameworkException.
     */
    public String drawFormEditElement(Context context, HashMap paramMap,
                                    HashMap fieldMap, HashMap configMap,
                                      String timeZone,boolean includeLabel ,int colspan,int startColumn,
                                      boolean isCellEditable,int rowspan)
        throws FrameworkException
  {
    String strSettingName = "Registered Suite";
    String strValAttributeType ="attribute";
    String strValStateName = "State";

        StringBuffer buf = new StringBuffer(1024);
        String objectId = (String) paramMap.get("objectId");
        String relId = (String) paramMap.get("relId");
        Locale locale = (Locale) paramMap.get("localeObj");
        String allowKeyableDates = (String)configMap.get("allowKeyableDates");
        String strComponentType = (String)configMap.get("componentType");

	  String strInputType = getSetting (fieldMap, "format");
	  String strColumnStyle = getSetting (fieldMap, "Column Style");
	  // Two separate multi-value flags are used. strMultiVal, the field map's "isMultiVal" entry,
	  // drives the per-value tables with add and delete links. isMultiVal, from the Multiple
	  // Fields setting read below, only decides whether HTML and classification values close their
	  // cell.
	  String strMultiVal = (String)fieldMap.get("isMultiVal");
	  // Column Style takes precedence; when it is empty or missing, the older Style Column setting
	  // is used.
	  if(("".equalsIgnoreCase(strColumnStyle)) || (strColumnStyle == null)){
		  strColumnStyle = getSetting (fieldMap, "Style Column");
	  }
	  String styleColumn = strColumnStyle;

	  String formatedDate = "";
	  boolean typeAheadEnabled = "true".equalsIgnoreCase((String)configMap.get("typeAheadEnabled"));
	  PageContext pageContext = 	(PageContext)paramMap.get("pageContext");
      HashMap htFieldMap = new HashMap();
	  JSONObject jsObjCalParam = new JSONObject();

		String strTimeStamp = (String)paramMap.get("timeStamp");
		String strColName = "";

		String strCalPrg = "";
		String strCalFunc = "";
		String strCalParam = "";
		String strCalPrg1 = getSetting (fieldMap, "Calendar Program");
		String	strCalFun1 = getSetting (fieldMap, "Calendar Function");

		String strPopup = (String) paramMap.get("targetLocation");

         // For date fields the calendar options are collected as JSON: calendar program and
         // function, format, component type (defaulting to "form"), edit mode, and "textbox" input
         // for text box fields. The form timestamp is added when present, along with the column
         // name and the object and relationship ids. The escaped JSON is later passed as the last
         // argument of showCalendar.
         if (strInputType.equalsIgnoreCase("date"))
         {

              if (strCalPrg1 == null)
              {
                strCalPrg = "";
              }
              else
              {
                strCalPrg = strCalPrg1;
              }

              if (strCalFun1 == null)
              {
                strCalFunc = "";
              }
              else
              {
                strCalFunc = strCalFun1;
              }

	          try
	          {
              jsObjCalParam.put("CalendarProgram",strCalPrg);
			  jsObjCalParam.put("CalendarFunction",strCalFunc);
			  jsObjCalParam.put("format",strInputType);
			  if ( strComponentType != null && (!"".equals(strComponentType)) )
	          {
	              jsObjCalParam.put("componentType",strComponentType);
	          }
	          else
	          {
		      jsObjCalParam.put("componentType", "form");
	          }
	          jsObjCalParam.put("mode","edit");

                  if (isTextBoxField(fieldMap) == true) {

		    jsObjCalParam.put("InputType","textbox");

                  }
	          if (strTimeStamp != null && !("".equals(strTimeStamp)))
	          {
		    jsObjCalParam.put("calBeanTimeStamp",strTimeStamp.toString());
	          }

	          strColName = getName(fieldMap);
		  if (null == strColName)
		  {
		    strColName = "";
		  }
	          jsObjCalParam.put("columnName",strColName);
                  jsObjCalParam.put("objectId",objectId);
                  jsObjCalParam.put("relId",relId);

                  // Calendar settings as JSON, escaped for a JavaScript string inside an HTML attribute
                  strCalParam = encodeForScriptHref(context, jsObjCalParam.toString());

	          }
                  catch (Exception ex)
	          {
                    // A failure while building the calendar JSON is ignored, leaving strCalParam
                    // empty so that the date picker opens without these options.
                    ex.getMessage();
	          }
          }

          // Unit-of-measure fields are forced to a text box by rewriting their Input Type setting
          // in the caller's field map. This change stays in the map after the call returns.
          boolean isUOMAttributeField = isUOMAttributeField(fieldMap);
          if(isUOMAttributeField){
                  modifySetting(fieldMap, "Input Type", "textbox");
          }
	  String strMultiple = getSetting (fieldMap, "Multiple Fields");
	  boolean isMultiVal = false;
	  if (strMultiple != null &&
	    "true".equalsIgnoreCase(strMultiple))
	  {
	    isMultiVal = true;
	  }

      try
      {

           String strFieldName = getName(fieldMap);
           // In cell mode the column index is appended to the field name. Example: "Description"
           // in column 2 becomes "Description2". Every input, hidden field, link and script below
           // uses this suffixed name, so the page's scripts must use it too.
           if(startColumn>=0) strFieldName+=String.valueOf(startColumn);
           String strFieldLabel = getLabel(fieldMap);
           String registedSuite = getFieldType(fieldMap);
           String strFieldValue = "";
           String languageStr = (String)paramMap.get("languageStr");
           String strSetting = getSetting(fieldMap, strSettingName);
           // The Default setting is translated with the string resource of the field's Registered
           // Suite. A missing translation becomes an empty string, so later checks can compare
           // against "".
           String strDefVal = UINavigatorUtil.getI18nString(getSetting(fieldMap, "Default"),
                                                            UINavigatorUtil.getStringResourceFileId(strSetting),
                                                            languageStr);
            if (strDefVal == null) {
                strDefVal = "";
            }
           boolean strTypeAhead = "true".equalsIgnoreCase(getSetting(fieldMap, "TypeAhead"));
           String rangeWindowWidth = getSetting(fieldMap, "Window Width");
           String rangeWindowHeight = getSetting(fieldMap, "Window Height");
           String showClearButton = getSetting(fieldMap, "Show Clear Button");
           String manualEntry = getSetting(fieldMap, "Allow Manual Edit");
           String strMaxLength = getSetting(fieldMap, "Maximum Length");
           String strFieldSize = getSetting(fieldMap, "Field Size");
           String strCols = getSetting(fieldMap, "Cols");
           String strRows = getSetting(fieldMap, "Rows");
         String strDelimiter = getSetting(fieldMap, "Delimiter");
           boolean boolBasicCharValidation = false;
           boolean boolNameValidation = false;
           boolean boolRestrictedValidation = false;
           // Validate Type selects at most one of three character checks ("Basic", "Name" or
           // "Restricted"). They only take effect on textarea, text box and dynamic textarea
           // fields, through the scripts emitted at the end.
           if (getSetting(fieldMap, "Validate Type") != null && (getSetting(fieldMap, "Validate Type").equalsIgnoreCase("Basic"))) {
               boolBasicCharValidation = true;
           }
           if (getSetting(fieldMap, "Validate Type") != null && (getSetting(fieldMap, "Validate Type").equalsIgnoreCase("Name"))) {
               boolNameValidation = true;
           }
           if (getSetting(fieldMap, "Validate Type") != null && (getSetting(fieldMap, "Validate Type").equalsIgnoreCase("Restricted"))) {
               boolRestrictedValidation = true;
           }

           // A missing or empty Field Size falls back to 20 characters for text inputs.
           if (strFieldSize == null || strFieldSize == "") {
              strFieldSize = "20";
           }

           if (strMaxLength == null)
           {
              strMaxLength = "";
           }

           // The "READONLY" token is written into the chooser's display text box when the field
           // does not allow manual editing and type-ahead does not override it.
           String readOnly = "";
           if(!isFieldManualEditable(fieldMap)){
              readOnly = "READONLY";
           }

           // Textarea size defaults to 25 columns by 5 rows in a form, and 15 by 3 in a table cell
           // where space is tighter.
           if(strCols == null || "".equals(strCols)){
             strCols = "25";
               if(startColumn >= 0)
            	   strCols = "15";
           }

           if(strRows == null || "".equals(strRows)){
             strRows = "5";
               if(startColumn >= 0)
            	   strRows = "3";
           }

           // Produces the optional "Clear" link, or "", which is appended after textareas, text
           // boxes, date pickers and choosers.
           String buffer = getClearButtonURL(manualEntry,showClearButton, strFieldName, languageStr);

           String typeAheadfieldvalueOID = "";
           String typeAheadFieldDisplayValue = "";
           String typeAheadfieldvalue = "";

           StringList fieldValuesList = new StringList();
           StringList fieldDisplayValuesList = new StringList();
           StringList oidValuesList = new StringList();
           // Display values and OIDs are taken first from the request arrays named by the field
           // plus "Display" or "OID". When the form is redrawn after a submit, this shows the
           // user's entries rather than the stored ones. Without a request map, or without those
           // parameters, the field map's lists are used.
           if (getFieldValues(fieldMap) !=null)
              fieldValuesList = getFieldValues(fieldMap);

           String []fieldValues = null;
           HashMap requestMap = (HashMap)paramMap.get("RequestValuesMap");
           if(requestMap != null)
            fieldValues =(String []) requestMap.get(strFieldName+"Display");

           if(fieldValues!=null){
             for (int i=0; i < fieldValues.length; i++)
             {
              fieldDisplayValuesList.add(fieldValues[i]);
             }
           }else{
           fieldDisplayValuesList = getFieldDisplayValues(fieldMap);
           }
           if(requestMap != null)
            fieldValues =(String []) requestMap.get(strFieldName+"OID");

           if(fieldValues!=null){
            for (int i=0; i < fieldValues.length; i++)
            {
             oidValuesList.add(fieldValues[i]);
            }
          }
          else
           oidValuesList = getFieldAltOIDValueList(fieldMap);
          // Null lists become empty lists, and the first display value seeds
          // typeAheadFieldDisplayValue, the single value most widgets show.
          if (fieldValuesList == null)
          {
            fieldValuesList = new StringList();
          }
          if(fieldDisplayValuesList == null)
          {
              fieldDisplayValuesList = new StringList();
          }
          else
          {
              if(fieldDisplayValuesList.size()>0)
              {
                  typeAheadFieldDisplayValue = (String)fieldDisplayValuesList.firstElement();

              }
          }
          // For "user" formatted fields the shown value becomes the person's full name rather than
          // the user name.
          if (strInputType.equals("user"))
          {
             typeAheadFieldDisplayValue =   PersonUtil.getFullName(context,typeAheadFieldDisplayValue);
          }
          if (oidValuesList == null)
          {
            oidValuesList = new StringList();
          }
          else
          {
            if(oidValuesList.size()>0)
            {
              // Only the first OID is kept, already attribute-encoded, for the single OID hidden
              // field.
              typeAheadfieldvalueOID = XSSUtil.encodeForHTMLAttribute(context, (String)oidValuesList.firstElement());
            }
          }

           // Choices and display choices are copied into new lists. The TRUE/FALSE defaults and
           // the current value added below then change only these copies, not the lists stored in
           // the field map.
           StringList choices = getFieldChoices(fieldMap);

           if(choices != null)
           {
            StringList tempChoices = new StringList();
            tempChoices.addAll(choices);
            choices = tempChoices;
           }

           StringList displayChoices = getFieldDisplayChoices(fieldMap);
           if(displayChoices != null)
           {
            StringList displayTempChoices = new StringList();
            displayTempChoices.addAll(displayChoices);
            displayChoices = displayTempChoices;
           }
           // When values exist, the first raw value seeds typeAheadfieldvalue. Display values fall
           // back to raw ones, numeric fields are re-formatted with the Decimal Format pattern,
           // and owner fields show the owner's full name.
           if (fieldValuesList != null && fieldValuesList.size() > 0 )
           {
               typeAheadfieldvalue = (String)fieldValuesList.firstElement();

               if (fieldDisplayValuesList == null || fieldDisplayValuesList.size() == 0)
                  {

                      fieldDisplayValuesList = fieldValuesList;
                      typeAheadFieldDisplayValue = typeAheadfieldvalue;
                  }
                  String spattern = formDecimalFormat(fieldMap);
                  boolean isNumeric = "numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type"));
                  if (isNumeric && !"".equalsIgnoreCase(typeAheadFieldDisplayValue) && !"".equalsIgnoreCase(spattern) && (spattern != null) && (spattern != "null")){
                    DecimalFormat format = new DecimalFormat(spattern);
                    typeAheadFieldDisplayValue = format.format( Double.parseDouble(typeAheadFieldDisplayValue) );
                    typeAheadfieldvalue = typeAheadFieldDisplayValue;

                  }
                  if(isOwnerField(fieldMap)){
                    typeAheadFieldDisplayValue =  PersonUtil.getFullName(context,typeAheadfieldvalue);
                  }
                   // A boolean attribute may define its range as Yes/No, On/Off, True/False or 1/0,
                   // while the stored value is TRUE/FALSE; map it onto the defined range
                   if(isAttributeField(fieldMap)){

                    String attributeName = "";
                    String choice0 = "";
                    String choice1 = "";
                    if(isBusinessObjectExpressionField(fieldMap)){
                     attributeName = getBusinessObjectSelect(fieldMap);
                    } else if(isRelationshipExpressionField(fieldMap)){
                     attributeName = getRelationshipSelect(fieldMap);
                    }

                    String attrType = getValue(fieldMap,"Attribute Data Type");

                    // Only a two-choice range whose first choice is a true-like word (Yes, On,
                    // True or 1) is remapped. Example: choices ["Yes","No"] with stored "TRUE"
                    // give the value "Yes" and the first display choice. Any other stored value
                    // gives "No" and the second display choice. A range of ["No","Yes"] is left
                    // untouched.
                    if("boolean".equalsIgnoreCase(attrType) && choices!=null && choices.size() == 2){
                      choice0 = (String)choices.get(0);
                      if("Yes".equalsIgnoreCase(choice0) || "On".equalsIgnoreCase(choice0) || "True".equalsIgnoreCase(choice0) || "1".equalsIgnoreCase(choice0)){
                        if("TRUE".equalsIgnoreCase(typeAheadfieldvalue)){
                         typeAheadfieldvalue = choice0;
                         if (displayChoices != null && displayChoices.size() > 0)
                         typeAheadFieldDisplayValue = (String)displayChoices.get(0);
                         else
                         typeAheadFieldDisplayValue = typeAheadfieldvalue;
                        } else {
                          typeAheadfieldvalue = (String)choices.get(1);
                          if (displayChoices != null && displayChoices.size() > 0)
                           typeAheadFieldDisplayValue = (String)displayChoices.get(1);
                          else
                           typeAheadFieldDisplayValue = typeAheadfieldvalue;
                        }
                      }
                    }
                  // Hidden field that keeps the order of a multi-value attribute
				  if(("true".equalsIgnoreCase(strMultiVal)))
				   { 
				       // The id and name are written unquoted, and the value starts empty; it is
				       // emitted only when the field has values and is an attribute.
				       buf.append("<input type='hidden' id=");
				       buf.append(strFieldName).append("_order");
				       buf.append(" name=").append(strFieldName).append("_order").append(" value='' />");
				   }
                 }
           }
           // Read-only wins in three cases: the field is not editable, the caller passes
           // isCellEditable as true, or the field map's "canCellEdit" is "false".
           String sFieldEditable = (String) fieldMap.get("canCellEdit");
          boolean isReadonly = false;
          if(!isFieldEditable(fieldMap))
                  isReadonly = true;
          else if(isCellEditable) { 
                  isReadonly = true;
          } else if("false".equalsIgnoreCase(sFieldEditable))
                  isReadonly = true;
              
           // Required fields get the "labelRequired" style on their label.
           String styleClass = "label";
           if(isFieldRequired(fieldMap)) {
				styleClass = "labelRequired";
           }
  	    if(!isReadonly) {

         // When dynamic URLs are enabled, any value containing an "mxlink" symbolic reference
         // (matched case-insensitively) is converted to its readable type form before being put in
         // an input.
         if (isDynamicURLEnabled(context, fieldMap) && (typeAheadFieldDisplayValue.toLowerCase().indexOf("mxlink")!=-1))
            typeAheadFieldDisplayValue = UINavigatorUtil.formatSymbolicToType(context, typeAheadFieldDisplayValue, languageStr);
        // The label links to the input through a for attribute that names the suffixed field name;
        // "slidein" layouts move the input to the next row.
        if (includeLabel)
          {
            buf.append("<td width=\"150\"");
            if(rowspan>1){
              buf.append(" rowspan=\"").append(rowspan).append("\" ");}
                  buf.append("class=\"").append(styleClass).append("\"><label for=\"").append(strFieldName).append("\">");
                  buf.append(strFieldLabel).append("</label>");
              if("slidein".equals(strPopup))
              {
                buf.append("</tr><tr>");
              }
          }

          String strAttName = getValue(fieldMap, "Attribute Data Type");
          // Choice widgets, and multi-value boolean attributes, need a non-null choice list. A
          // multi-value boolean attribute without a range gets TRUE and FALSE as values, with
          // translated labels for display.
          if(isComboBoxField(fieldMap) || isListBoxField(fieldMap) || isRadioButtonField(fieldMap) ||
                      isCheckBoxField(fieldMap) || ("true".equalsIgnoreCase(strMultiVal) && "boolean".equalsIgnoreCase(strAttName))){

            if(choices == null){
              choices = new StringList();
           }
			if("boolean".equalsIgnoreCase(strAttName) && "true".equalsIgnoreCase(strMultiVal) && (choices.isEmpty())) {
				choices.add("TRUE");
				choices.add("FALSE");
				displayChoices = new StringList();
				displayChoices.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.TRUE","emxFrameworkStringResource", languageStr));
				displayChoices.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.FALSE","emxFrameworkStringResource", languageStr));
			}

            // A current value that is outside the range is appended, so that it stays selectable.
            // Example: range [A,B] with stored "C" gives [A,B,C]. This is skipped when manual
            // editing is allowed, when the value is blank and Remove Range Blank is "true", and
            // for boolean attributes. Its display text is added only if a display list exists and
            // lacks it.
            if(!choices.contains(typeAheadfieldvalue) &&
               !(isFieldManualEditable(fieldMap)) &&
               !("true".equalsIgnoreCase(getSetting(fieldMap, "Remove Range Blank")) && "".equals(typeAheadfieldvalue.trim())) &&
               !("boolean".equalsIgnoreCase(strAttName)))
               {
              choices.addElement(typeAheadfieldvalue);
                  if (displayChoices != null && !displayChoices.contains(typeAheadFieldDisplayValue) )
                  displayChoices.addElement(typeAheadFieldDisplayValue);
            }
            // With no display labels, the values themselves are shown.
            if((choices != null) && (choices.size()>0)&&((displayChoices == null) || (displayChoices.size() == 0)))
                displayChoices = choices;
          }
         // The value cell gets the "inputField" style only in a normal form; in cell mode it is a
         // bare td.
         if(startColumn < 0) {
          buf.append("<td class=\"inputField\"");
          }else{
          buf.append("<td ");
          }
          if(rowspan>1){
              buf.append(" rowspan=\"").append(rowspan).append("\" ");}
                  if(colspan>2){
            buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                  buf.append(">");


          if(startColumn < 0) {
          // For a date, the stored value is formatted for display with the site display format and
          // the time zone. Only an editable field then converts it back to the input format used
          // by the hidden value below.
          if (isDateField(fieldMap) )
          {
             int displayDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
             boolean dateTime = getDateDisplayTime(context, fieldMap);
             double dZone = new Double(timeZone).doubleValue();
             if (typeAheadFieldDisplayValue != null && typeAheadFieldDisplayValue.length() > 0)
              formatedDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, typeAheadFieldDisplayValue, dateTime, displayDateFormat, dZone, locale);
             buf.append("&nbsp;");
           }

  			if ((!isReadonly)&&(isDateField(fieldMap)) && (formatedDate != null) && (formatedDate.length() > 0))
          	{
                   typeAheadfieldvalue = eMatrixDateFormat.getFormattedInputDate(context, formatedDate,new Double(timeZone).doubleValue(), locale);
            }


            // The "fieldValue" hidden input keeps the original value so that a change can be
            // detected on submit. Several values are attribute-encoded and joined with "|".
            // Example: ["a","b"] gives "a|b". It is left out for program HTML and classification
            // fields, which have no input.
            if ((!isProgramHTMLOutputField(fieldMap))&&(!isClassificationAttributesField(fieldMap))&&(!isClassificationPathsField(fieldMap)))
            {
              buf.append("<input type=\"hidden\" name=\"").append(strFieldName+"fieldValue");
			   buf.append("\"  value=\"");
			   if (fieldValuesList != null && fieldValuesList.size() > 1)
			   {
			     for (int i = 0; i < fieldValuesList.size(); i++)
				   {
				     buf.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldValuesList.get(i)));
				     if (i != fieldValuesList.size() - 1)
				     {
				       buf.append("|");
				     }
				   }
				 }
                 else
                 {
				   buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadfieldvalue));
                 }
               buf.append("\">");
            }

  			// Editable dates get an empty AmPm companion field named after the field.
  			if ((isDateField(fieldMap)) && (!isReadonly))
          	{
          		buf.append("<input type=\"hidden\" name=\"");
          		buf.append(strFieldName).append("AmPm");
          		buf.append("\"  value=\"");
          		buf.append("\">");
			}
            // The OID hidden field is written only when an OID exists, using the first, already
            // encoded OID.
            if (null != typeAheadfieldvalueOID && !"".equals(typeAheadfieldvalueOID))
            {
              buf.append("<input type=\"hidden\" name=\"").append(strFieldName+"fieldValueOID");

              buf.append("\"  value=\"");
              buf.append(typeAheadfieldvalueOID);
              buf.append("\">");
            }
          }


            // Textareas fall back to the translated default when empty and apply the numeric
            // Decimal Format. Their values are read directly from the map's "field_value" entry,
            // which may be a StringList or a single String. At least one textarea is drawn.
            if (isTextAreaField(fieldMap))
            {
              if(typeAheadFieldDisplayValue==null || "".equals(typeAheadFieldDisplayValue)){
                typeAheadFieldDisplayValue = strDefVal;
              }

              String spattern1 = formDecimalFormat(fieldMap);
		      boolean isNumeric1 = "numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type"));
              if (isNumeric1 && !"".equalsIgnoreCase(typeAheadFieldDisplayValue) && !"".equalsIgnoreCase(spattern1) && (spattern1 != null) && (spattern1 != "null")){

		    DecimalFormat format = new DecimalFormat(spattern1);
                typeAheadFieldDisplayValue = format.format( Double.parseDouble(typeAheadFieldDisplayValue) );
                typeAheadfieldvalue = typeAheadFieldDisplayValue;
              }

		  StringList fieldvalueList = new StringList();
		  Object value = fieldMap.get("field_value");

		  if (value instanceof StringList)
          		{
			        fieldvalueList = (StringList) value;
     			}
		       else
		 	{
			        String data = (String) value;
				if(!UIUtil.isNullOrEmpty(data))
				{
					fieldvalueList.add(data);
				}
          		}
                boolean dropDown = true;
				boolean multiLine = true;
				if("true".equalsIgnoreCase(strMultiVal)){
					buf.append("<table class='multi-attr textarea'>");
				}
				int temp=fieldvalueList.size()==0?1:fieldvalueList.size();
				for (int i = 0; i < temp; i++){
				  String fieldDisValue="";
				  String name="";
				  String fieldId="";
				  // The first textarea uses the field name. Each further one uses name_mva_i, and
				  // its id also gets an "Id" ending. Example: three values for "Notes" give Notes,
				  // Notes_mva_1Id and Notes_mva_2Id as ids.
				  if(("true".equalsIgnoreCase(strMultiVal)) && (i>=1)){
					    name =strFieldName.concat("_mva_"+i) ;
					    fieldId =strFieldName.concat("_mva_"+i+"Id") ;
				    }
				  else{
					  name = strFieldName;
					  fieldId = strFieldName;
				  }
				    if(!fieldvalueList.isEmpty()){
				    	typeAheadFieldDisplayValue = (String)fieldvalueList.get(i);
				    }
				    if("true".equalsIgnoreCase(strMultiVal)){
				    	 buf.append("<tr><td>");
					}
				  buf.append("<textarea style=\"float:left\" cols=\"");
				  buf.append(strCols).append("\" rows=\"").append(strRows).append("\" name=\"");
				  buf.append(name).append("\" title=\"").append(strFieldLabel);
				  // Numeric fields are right-aligned, or use the column style when one is set.
				  // Otherwise a rich-text-enabled field gets the "rte" class; a field can never be
				  // both.
				  if(("".equalsIgnoreCase(strColumnStyle)) || (strColumnStyle == null)){
					  if(isNumeric1){
						  buf.append("\" class=\"").append("right-align");
					  }else if(isRichTextEnabled(context, fieldMap)){
						  buf.append("\" class=\"").append("rte");
					  }
				  }else{
					  if(isNumeric1){
						  buf.append("\" class=\"").append(styleColumn);
					  }else if(isRichTextEnabled(context, fieldMap)){
						  buf.append("\" class=\"").append("rte");
					  }
				  }
				  if(startColumn >= 0){
					  buf.append("\" onChange=\"saveFieldObj(this)");
				  }
				  buf.append("\" id=\""+fieldId).append("\">");
				  buf.append(XSSUtil.encodeForHTML(context, typeAheadFieldDisplayValue));
				  buf.append("</textarea>");
				   // The dropDown flag lets only the first row carry an add link without a delete
				   // link. Later rows carry an add link, with true as the fourth argument, and a
				   // delete link that targets their own id.
				   if("true".equalsIgnoreCase(strMultiVal)){
					   	if(dropDown){
							buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=addValueInCreateForm('"+fieldId+"',null,null,null) href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
							dropDown=false;
						}
					   if(i>=1){
							 buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=addValueInCreateForm('"+fieldId+"',null,null,true) href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
							 buf.append("</td><td><a id=\"formDelValue\" name=\"delValueInEditForm\" onclick=deleteValue('"+fieldId+"') href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
					   	}
						buf.append("</td></tr>");

				   }
				}

				if("true".equalsIgnoreCase(strMultiVal)){
				   buf.append("</table>");
				}

            if (buffer != null && buffer.length() > 0)
            {
              buf.append("&nbsp;").append(buffer);
            }
            buf.append("</td>");
            }
            else if (isDynamicTextAreaField(fieldMap))
            {
                // A dynamic textarea starts as a one-line text input carrying the field's
                // Delimiter. Its onFocus handler expands it through displayDynamicTextarea.
                String type = "text";
                buf.append("<input type=\"");
                buf.append(type);
                buf.append("\" size=\"");
                buf.append(strFieldSize);
                buf.append("\" Delimiter=\"");
                buf.append(strDelimiter);
		   buf.append("\" name=\"");
	           buf.append(strFieldName);
                buf.append("\"class=\"");
                buf.append("flipperMozView");
                buf.append("\"value=\"");
                buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadfieldvalue));
                buf.append("\" onFocus=\"displayDynamicTextarea(this)");
                buf.append("\"></td>");
            }
            else if( isComboBoxField(fieldMap) || isListBoxField(fieldMap))
            {

               // Combo and list boxes sort ascending unless Sort Direction says otherwise. Manual
               // entry adds choices from getManualEntryFieldChoices, and a list box passes true
               // for multiple selection.
               String sortOrder = getSetting(fieldMap, "Sort Direction");
               if(sortOrder == null || "".equals(sortOrder)){
                    sortOrder  = "ascending";
               }

                StringList fieldValueList = null;
                if(manualEntry!=null)
                {
                    
                    if("true".equalsIgnoreCase(manualEntry))
                    {
                       
                      fieldValueList =getManualEntryFieldChoices(fieldMap);
                      
                    }                 
                }
                boolean isMultiLST = false ;
                
                if(isListBoxField(fieldMap))
                {
                    isMultiLST = true;
                }
                
                String strSortType = getValue(fieldMap, "Attribute Sort Type");
                // Multi-value selects get one row per stored value, with names suffixed _mva_n
                // after the first. A combo box with no stored values still gets one row,
                // preselected with the first range choice. The first row offers only "add"; later
                // rows offer add and delete links aimed at the name plus "Id".
                if("true".equalsIgnoreCase(strMultiVal)){

                	String name = "";
                	buf.append("<table class='multi-attr'>");
                	int vl = fieldValuesList.size();
                	if(fieldValuesList.size()==0)
                		if(isComboBoxField(fieldMap))
                			vl = 1;
                	for(int n=0;n<vl;n++){
                		String editValue = new String();

                		if(vl==1 && fieldValuesList !=null && fieldValuesList.isEmpty()){
                			editValue = (String)choices.get(n);
                		}else{
                			editValue = (String)fieldValuesList.get(n);
                		}
                		if(n>=1){
                    			name = strFieldName.concat("_mva_"+n) ;
			    }else{
                			name = strFieldName;
                		}
                		buf.append("<tr><td>");
                		buf.append(EditOptionListTag.editOptionListHTMLString(displayChoices,choices,fieldValueList, editValue , sortOrder , strSortType, name, null,"false",isMultiLST,isFieldRequired(fieldMap),true,strFieldLabel));
                		if(n<1){
                			buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=addValueInCreateForm('" + name + "',null,null,null) href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a></td>");
                		}else{
                			buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=addValueInCreateForm('" + name + "Id',null,null,true) href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a></td>");
                			buf.append("<td><a id=\"formDelValue\" name=\"delValueInEditForm\"  onclick=deleteValue('"+name+"Id') href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");

                		}
                		buf.append("</td></tr>");
                	}
                	buf.append("</table>");
                }else{

               // A single select is preselected with the first value, which may have been remapped
               // by the boolean range step.
               buf.append(EditOptionListTag.editOptionListHTMLString(displayChoices,choices,fieldValueList, typeAheadfieldvalue , sortOrder , strSortType, strFieldName,null,"false",isMultiLST,isFieldRequired(fieldMap),true));
                }
              buf.append("</td>");
            }
            else if (isRadioButtonField(fieldMap))
            {
              // Radio buttons are listed one per choice, with display labels taken from the
              // parallel display list by the same index. A blank current value is replaced by the
              // first choice, so a button is always checked. Example: choices [Low,High] with
              // value "" check Low.
              String type = "radio";
              buf.append("<table border=\"0\">");

              if((choices != null) && (choices.size()>0)){

	            for(int t=0; t < choices.size(); t++)
	            {
		      String choiceValue = (String)choices.get(t);
				    String displayValue = (String) displayChoices.get(t);
					String checked = "";
					if("".equals(typeAheadfieldvalue.trim())) {
		        typeAheadfieldvalue = (String)choices.get(0);
		        }
					if(choiceValue.equalsIgnoreCase(typeAheadfieldvalue))
					{
						checked = "checked";
					}
					buf.append("<tr>");
	              buf.append("<td><input type=\"").append(type).append("\" name=\"");
				    buf.append(strFieldName).append("\" id=\"").append(strFieldName);
				    if (startColumn >= 0){
                    buf.append("\" onChange=\"saveFieldObj(this)");}
					  buf.append("\" value=\"");
				    buf.append(XSSUtil.encodeForHTMLAttribute(context,choiceValue));
				    buf.append("\" ").append(checked).append("></td>");
				    buf.append("<td>" + XSSUtil.encodeForHTML(context,displayValue) + "</td>");
				    buf.append("</tr>");
	            }

              }
              buf.append("</table></td>");
            }

            else if (isCheckBoxField(fieldMap))
            {
            // A boolean-range checkbox is checked when the value is the first word of a pair in
            // the boolean values property, parsed as in the view renderer. When unchecked, its
            // value attribute is set to the range choice it is not. Example: choices [TRUE,FALSE]
            // with property "TRUE/FALSE" and value "FALSE" give an unchecked box with value
            // "TRUE".
            if(isBooleanRangeAttribute(fieldMap) == true) {

              String type = "checkbox";
              buf.append("<table border=\"0\">");
              String propName =
                        FrameworkProperties.getProperty(context,
                                                        "emxFramework.UIForm.Checkbox.BooleanValues");

              StringTokenizer booleanToken =
                        new StringTokenizer(propName, ",");
              String chkRangeAct = "";
              String chkRangeDisp = "";
              StringList trimmedBooleanList = new StringList();

              StringList unCheckedValue = new StringList();

              while (booleanToken.hasMoreTokens()) {

                String token = booleanToken.nextToken();

                StringTokenizer tokenizer = new StringTokenizer(token, "/");

                while (tokenizer.hasMoreTokens()) {

                        trimmedBooleanList.add(tokenizer.nextToken());
                      }

              }

              for (int token2 = 0; token2 < trimmedBooleanList.size(); token2 += 2) {

                            unCheckedValue.add(trimmedBooleanList.get(token2).
                                               toString().toUpperCase());

                      }


                        String chk = "";

                        String ie = getFieldValue(fieldMap);


                        if (unCheckedValue.contains(ie.toUpperCase())){
                                chk = "checked";
                        }
                        else if(choices!=null && choices.size()>0){
                          String firstOption = (String)choices.get(0);
                          if(firstOption.equals(ie) && choices.size()>1){
                                          ie = (String)choices.get(1);
                          }
                          else{
                            ie = firstOption;
                          }
                        }
                        buf.append("<tr>");
                        buf.append("<td><input type=\"").append(type).append("\" name=\"");
                        buf.append(strFieldName).append("\" id=\"").append(strFieldName);
                        buf.append("\" value=\"");
                        buf.append(XSSUtil.encodeForHTMLAttribute(context,ie));
                        buf.append("\" ").append(chk).append("></td>");
                        buf.append("</tr>");
                        buf.append("</table></td>");
            }
            else
            {
              // Other checkboxes get one box per range choice, checked when that choice is among
              // the stored values. Stored values outside the range are then added as checked
              // boxes. Example: range [Red,Blue] with values [Blue,Green] give Red, then Blue
              // checked, then Green checked.
              String type = "checkbox";
				if(startColumn < 0) {
                    buf.append("<td class=\"inputField\" ");
				}else{
                    buf.append("<td ");
				}
              if(colspan>2){
                buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                buf.append(">");


              buf.append("<table border=\"0\">");

              if((choices != null) && (choices.size()>0)){

           for(int i = 0; i < choices.size(); i++)
           {
                 String choiceValue = (String)choices.get(i);
               String displayValue = (String) displayChoices.get(i);
           String checked = "";

             if(fieldValuesList.contains(choiceValue))
             {
             checked = "checked";
             }
             buf.append("<tr>");
              buf.append("<td><input type=\"").append(type).append("\" name=\"");
      buf.append(strFieldName).append("\" id=\"").append(strFieldName);
      if (startColumn >= 0){
                    buf.append("\" onChange=\"saveFieldObj(this)");}
      buf.append("\" value=\"");
                buf.append(XSSUtil.encodeForHTMLAttribute(context,choiceValue));
      buf.append("\" ").append(checked).append("></td>");
      buf.append("<td>");
                buf.append(XSSUtil.encodeForHTML(context,displayValue));
                buf.append("</td>");
      buf.append("</tr>");
           }
           for(int i = 0; i < fieldValuesList.size(); i++)
           {
            String valueAct = (String)fieldValuesList.get(i);
            // Values and display values are read at the same index, and numeric values are
            // formatted before being compared with the range.
            String display = (String)fieldDisplayValuesList.get(i);
            String spattern = formDecimalFormat(fieldMap);
		     boolean isNumeric2 = "numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type"));
            if (isNumeric2 && !"".equalsIgnoreCase(display) && !"".equalsIgnoreCase(spattern) && (spattern != null) && (spattern != "null")){

		   DecimalFormat format = new DecimalFormat(spattern);
               display = format.format( Double.parseDouble(display) );
               valueAct = display;

            }
            String trimmedTokenText = "";
            if(!choices.contains(valueAct))
            {
              String chk = "checked";
              buf.append("<tr>");
              buf.append("<td><input type=\"").append(type).append("\" name=\"");
          buf.append(strFieldName).append("\" id=\"").append(strFieldName);
          buf.append("\" value=\"");
          buf.append(XSSUtil.encodeForHTMLAttribute(context,valueAct));
          buf.append("\" ").append(chk).append("></td>");
          buf.append("<td>");
          buf.append(XSSUtil.encodeForHTML(context,display));
          buf.append("</td>");
          buf.append("</tr>");
            }
           }
              }

              buf.append("</table></td>");
           }
             }
          else if(isProgramHTMLOutputField(fieldMap) || isImageField(fieldMap) )
            {
          // Program HTML and image fields emit their display value unencoded inside a div named
          // field_html, falling back to the default. Only a single-valued field closes the cell
          // here.
          if(typeAheadFieldDisplayValue==null || "".equals(typeAheadFieldDisplayValue)){
              typeAheadFieldDisplayValue = strDefVal;
            }
      if(!isMultiVal){
             buf.append("<div name=\"" + strFieldName + "_html" + "\" id=\"" + strFieldName + "_html" + "\">");
      buf.append(typeAheadFieldDisplayValue);
      buf.append("</div>");
      buf.append("</td>");
      if("slidein".equals(strPopup))
            {
              buf.append("</tr>");
            }
      }
      else
      {
                 buf.append("<div name=\"" + strFieldName + "_html" + "\" id=\"" + strFieldName + "_html" + "\">");
            buf.append(typeAheadFieldDisplayValue);
            buf.append("</div>");
      }
            }
          else if(isClassificationAttributesField(fieldMap) || isClassificationPathsField(fieldMap))
            {
          // Classification attributes and paths append the display value, or the default, and
          // close the cell; both branches write the same output.
          if(typeAheadFieldDisplayValue==null || typeAheadFieldDisplayValue.length() == 0){
              typeAheadFieldDisplayValue = strDefVal;
            }
          if(isClassificationAttributesField(fieldMap)){
              isMultiVal = true;
          }
          if(!isMultiVal){
            buf.append(typeAheadFieldDisplayValue);
            buf.append("</td>");
          }
          else
          {
            buf.append(typeAheadFieldDisplayValue);
            buf.append("</td>");
          }
            }
          else if(isDateField(fieldMap))
            {
              // Dates can be typed in when the page allows keyable dates or the field allows
              // manual edit; otherwise the text box is read-only and only the calendar sets it.
              String strManualEdit = getSetting(fieldMap, "Allow Manual Edit");
              boolean keyableDate = false;
              if((allowKeyableDates != null && "true".equalsIgnoreCase(allowKeyableDates))
                      || (strManualEdit != null && "true".equalsIgnoreCase(strManualEdit))){
                  keyableDate = true;
              }
              buf.append("<table><tr>");
              buf.append("<td>");
              // With a stored date, the box shows it formatted without the time. The calendar link
              // receives the raw value escaped for a script string, along with the calendar
              // options. A hidden field_msvalue field holds the same date as milliseconds from
              // DateUtil. In a form component a keyable date also shows the local date format as a
              // hint.
              if(typeAheadFieldDisplayValue != null && typeAheadFieldDisplayValue.length() > 0)
              {
                  int displayDateFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                  double dZone = new Double(timeZone).doubleValue();
                  String displayDate = eMatrixDateFormat.getFormattedDisplayDateTime(context,
                          typeAheadFieldDisplayValue, false, displayDateFormat, dZone, locale);
                  if(keyableDate){
                      buf.append("<input type=\"text\" size=\"");
                  }else{
                      buf.append("<input type=\"text\" readonly=\"readonly\" size=\"");
                  }
                  buf.append(strFieldSize);
                  buf.append("\" name=\"");
                  buf.append(strFieldName);
                  buf.append("\" value=\"");
                  buf.append(displayDate);
                  if(keyableDate && startColumn >= 0){
                      buf.append("\" onChange=\"saveFieldObj(this)");
                  }
                  buf.append("\" id=\"");
                  buf.append(strFieldName);
                  buf.append("\">");
                  buf.append("</td><td>");
                  buf.append("<a href=\"javascript:showCalendar('editDataForm', '");
                  buf.append(strFieldName);
                  buf.append("', '");
                  buf.append(encodeForScriptHref(context, typeAheadFieldDisplayValue));
                  buf.append("', '', saveFieldObjByName('");
                  buf.append(strFieldName);
                  buf.append("'),'','','" + strCalParam);
                  buf.append("');\" ");
                  buf.append(" name=\"");
                  buf.append(strFieldName + "_date\" >");
                  buf.append("<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
                  if (buffer != null && buffer.length() > 0)
                  {
                    buf.append("&nbsp;").append(buffer);
                  }
                  if(strComponentType != null && "form".equals(strComponentType) && keyableDate){
                      buf.append("<br><span class='hint'>(" + (String)configMap.get("localDateFormat") + ")</span>");
                  }
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName).append("_msvalue");
                  buf.append("\"  value=\"");
                  buf.append(DateUtil.getMilliseconds(context, displayDate, displayDateFormat, dZone, locale));
                  buf.append("\">");
                  buf.append("</td></tr></table>");
                  buf.append("</td>");
              }
              else
              {
                  // Without a stored date the box and the milliseconds field start empty, and the
                  // calendar call gets an empty start value.
                  if(keyableDate){
                      buf.append("<input type=\"text\" size=\"");
                  }else{
                      buf.append("<input type=\"text\" readonly=\"readonly\" size=\"");
                  }
                  buf.append(strFieldSize);
                  if(keyableDate && startColumn >= 0){
                      buf.append("\" onChange=\"saveFieldObj(this)");
                  }
                  buf.append("\" name=\"");
                  buf.append(strFieldName);
                  buf.append("\" value=\"\" id=\"");
                  buf.append(strFieldName);
                  buf.append("\">");
                  buf.append("<td>");
                  buf.append("<a href=\"javascript:showCalendar('editDataForm', '");
                  buf.append(strFieldName);
                  buf.append("', '', saveFieldObjByName('");
                  buf.append(strFieldName);
                  buf.append("'),'','','','" + strCalParam);
                  buf.append("');\" ");
                  buf.append(" name=\"");
                  buf.append(strFieldName + "_date\" >");
                  buf.append("<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
                  if (buffer != null && buffer.length() > 0)
                  {
                    buf.append("&nbsp;").append(buffer);
                  }
                  if(strComponentType != null && "form".equals(strComponentType) && keyableDate){
                      buf.append("<br><span class='hint'>(" + (String)configMap.get("localDateFormat") + ")</span>");
                  }
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName).append("_msvalue");
                  buf.append("\"  value=\"");
                  buf.append("\">");
                  buf.append("</td></tr></table>");
                  buf.append("</td>");
              }
            }

              else
              {
          // Chooser fields: a text box plus a "..." button that opens the range helper URL. The
          // values already submitted for the field come from a FieldValueStore built for the
          // "form" parameter. When there are none, blur and focus handlers keep the hidden value
          // in step with typed text.
          String rangeHelperURL = getRangeHelperURL(fieldMap);
          if(hasPopupRangeHelper(fieldMap))
          {
              FieldValueStore fieldValueStore = new FieldValueStore((String)paramMap.get("form"));
              FieldValue[] submittedValues = null;
              if(pageContext != null && !"null".equals(pageContext) && !"".equals(pageContext) && fieldValueStore == null){
                  fieldValueStore = (FieldValueStore)pageContext.getAttribute("typeAheadFVS");
              }
              if(fieldValueStore != null && !"null".equals(fieldValueStore) && !"".equals(fieldValueStore)){
                  submittedValues = fieldValueStore.getSubmittedValues(context, strFieldName);
              }
              // The "fieldValue" hidden input is built as in the form-mode block, with several
              // values pipe-joined.
              buf.append("<table><tr><td>");
              buf.append("<input type=\"hidden\" name=\"").append(strFieldName+"fieldValue");
              buf.append("\"  value=\"");
              if (fieldValuesList != null && fieldValuesList.size() > 1)
              {
                for (int i = 0; i < fieldValuesList.size(); i++)
                {
                  buf.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldValuesList.get(i)));
                  if (i != fieldValuesList.size() - 1)
                  {
                    buf.append("|");
                  }
                }
              }
              else
              {
                buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadfieldvalue));
              }
              buf.append("\">");
              // When manual editing is allowed, the user types into field+"Display", pre-filled
              // with the pipe-joined display values. The raw values go into a hidden input named
              // after the field, and the OID into field+"OID".
              if(isFieldManualEditable(fieldMap))
              {
                  if(typeAheadFieldDisplayValue==null || typeAheadFieldDisplayValue.length() == 0){
                      typeAheadFieldDisplayValue = strDefVal;
                  }
                  buf.append("<input type=\"text\" name=\"");
                  buf.append(strFieldName);
                  buf.append("Display\" id=\"\" value=\"");
                  if (fieldDisplayValuesList != null && fieldDisplayValuesList.size() > 1)
                  {
                    for (int i = 0; i < fieldDisplayValuesList.size(); i++)
                    {
                      buf.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldDisplayValuesList.get(i)));
                      if (i != fieldDisplayValuesList.size() - 1)
                      {
                        buf.append("|");
                      }
                    }
                  }
                  else
                  {
                    buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadFieldDisplayValue));
                  }
                  boolean isNumeric2 = "numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type"));
                  if ((!"".equalsIgnoreCase(strColumnStyle)) && (strColumnStyle != null) && isNumeric2) {
                      buf.append("\" class=\"").append(styleColumn);
                  } else if ((("".equalsIgnoreCase(strColumnStyle)) || (strColumnStyle == null)) && isNumeric2) {
                      buf.append("\" class=\"").append("right-align");
                  }
                  buf.append("\" maxlength=\"").append(strMaxLength);
                  buf.append("\" size=\"").append(strFieldSize);
                  buf.append("\"");
                  // A full-search chooser without type-ahead gets an Enter key handler that opens
                  // the search. The blur and focus tracking is also skipped for full-search
                  // choosers.
                  boolean isFullSearch = rangeHelperURL.indexOf("emxFullSearch.jsp") > -1;
                  if(isFullSearch && !strTypeAhead){
                      buf.append(" onKeyPress= checkEnterKeyPressed(event,");
                      buf.append("\"");
                      buf.append(rangeHelperURL);
                      buf.append("\",");
                      buf.append("\"");
                      buf.append(strFieldName);
                      buf.append("\")");
                  }
                  if(startColumn >= 0){
                      buf.append(" onChange=\"saveFieldObj(this)\"");
                  }
                  if((submittedValues == null || submittedValues.length == 0) && !isFullSearch){
                      buf.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
                  }
                  if(!strFieldLabel.isEmpty() && !includeLabel){
                      buf.append(" \" title=\"").append(strFieldLabel).append("\"");
                  }
                  buf.append(" >");
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName);
                  buf.append("\" value=\"");
                  if (fieldValuesList != null && fieldValuesList.size() > 1)
                  {
                    for (int i = 0; i < fieldValuesList.size(); i++)
                    {
                      buf.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldValuesList.get(i)));
                      if (i != fieldValuesList.size() - 1)
                      {
                        buf.append("|");
                      }
                    }
                  }
                  else
                  {
                    buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadfieldvalue));
                  }
                  buf.append(" \">");
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName);
                  buf.append("OID\"  value=\"" + typeAheadfieldvalueOID + "\">");
              }
              else
              {
                  // Without manual editing, a Default setting is looked up as a schema property. A
                  // match shows the translated default for that admin type; no match, or no Admin
                  // Type, shows the translated default text.
                  if(typeAheadFieldDisplayValue==null || typeAheadFieldDisplayValue.length() == 0){
                      typeAheadFieldDisplayValue = strDefVal;
                  }
                  String strAdminType = getSetting(fieldMap, "Admin Type");
                  String strDefaultSetting = getSetting(fieldMap, "Default");
                  String strPrevDisplayValue = typeAheadFieldDisplayValue;
                  if (strAdminType == null) {
                      strAdminType = "";
                  }
                  if(strDefaultSetting != null && !"".equals(strDefaultSetting) && strAdminType != null)
                  {
                      String schemaName = PropertyUtil.getSchemaProperty(context, strDefaultSetting.trim());
                      if(schemaName != null && !"".equals(schemaName)){
                          typeAheadFieldDisplayValue = getInternationalizedDefaultValue(schemaName, strAdminType, languageStr, null);
                      }else{
                          typeAheadFieldDisplayValue = strDefVal;
                      }
                  }
                  else if(strDefaultSetting != null && !"".equals(strDefaultSetting))
                  {
                      typeAheadFieldDisplayValue = strDefVal;
                  }
                  buf.append("<input type=\"text\"  name=\"");
                  buf.append(strFieldName);
                  buf.append("Display\" id=\"\" value=\"");
                  // A "user" field shows the full name when it can be resolved, and otherwise the
                  // raw text.
                  if(strInputType.equalsIgnoreCase("user"))
                  {
                      String fullName;
                      try {
                          fullName = PersonUtil.getFullName(context, typeAheadFieldDisplayValue);
                      } catch (Exception ex) {
                          fullName = null;
                      }
                      if(fullName != null && fullName.length() > 0){
                          buf.append(XSSUtil.encodeForHTMLAttribute(context,fullName));
                      }else{
                          buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadFieldDisplayValue));
                      }
                  }
                  else
                  {
                      buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadFieldDisplayValue));
                  }
                  buf.append("\" ");
                  // The box is read-only unless manual editing is allowed, or type-ahead is
                  // switched on both for the page and for this field. Example: page type-ahead on,
                  // field TypeAhead off and no manual edit gives a read-only box.
                  if((!typeAheadEnabled && !isFieldManualEditable(fieldMap))
                          || (typeAheadEnabled && !strTypeAhead && !isFieldManualEditable(fieldMap))){
                      buf.append(readOnly);
                      buf.append(" readonly=\"readonly\"");
                  }
                  buf.append(" maxlength=\"").append(strMaxLength);
                  buf.append("\" size=\"").append(strFieldSize);
                  buf.append("\"");
                  if(submittedValues == null || submittedValues.length == 0){
                      buf.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
                  }
                  buf.append(">");
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName);
                  buf.append("\"  value=\"");
                  buf.append(XSSUtil.encodeForHTMLAttribute(context,typeAheadfieldvalue));
                  buf.append("\">");
                  buf.append("<input type=\"hidden\" name=\"");
                  buf.append(strFieldName);
                  buf.append("OID\"  value=\"");
                  buf.append(typeAheadfieldvalueOID);
                  buf.append("\">");
              }
              // In cell mode a non-script range helper URL gets query parameters naming the
              // actual, display and OID inputs, the object, the relationship, the suite key and
              // the suite directory. "?" or "&" is chosen by whether the URL already has a query.
              // Example: "a.jsp" becomes "a.jsp?fieldNameActual=...", and "a.jsp?x=1" becomes
              // "a.jsp?x=1&fieldNameActual=...".
              if(startColumn >= 0 && rangeHelperURL != null && rangeHelperURL.length() > 0)
              {
                  rangeHelperURL = UINavigatorUtil.parseHREF(rangeHelperURL, strSetting);
                  if(!rangeHelperURL.startsWith("javascript:"))
                  {
                      StringBuffer urlParams = new StringBuffer(200);
                      urlParams.append("fieldNameActual=");
                      urlParams.append(strFieldName);
                      urlParams.append("&fieldNameDisplay=");
                      urlParams.append(strFieldName);
                      urlParams.append("Display&objectId=");
                      urlParams.append(objectId);
                      urlParams.append("&fieldNameOID=");
                      urlParams.append(strFieldName);
                      urlParams.append("OID&relId=");
                      urlParams.append(relId);
                      urlParams.append("&suiteKey=");
                      urlParams.append(strSetting);
                      urlParams.append("&emxSuiteDirectory=");
                      urlParams.append(getFieldSuiteDirectory(fieldMap));
                      rangeHelperURL = rangeHelperURL + (rangeHelperURL.indexOf("?") == -1 ? "?" : "&") + urlParams.toString();
                  }
              }
              buf.append("</td><td>");
              // A "javascript:" helper URL becomes the button's onclick as is. Other URLs open
              // through showFullSearchChooserInForm when the field is manually editable, the URL
              // is a full search and initial results are not switched off. Otherwise they open
              // through showChooser. The window size defaults to 600 by 600 when a setting is
              // missing, empty or "null".
              if(rangeHelperURL != null && rangeHelperURL.startsWith("javascript:"))
              {
                  buf.append("<input type=\"button\" name=\"btn");
                  buf.append(strFieldName);
                  buf.append("\" ");
                  buf.append("value=\"...\" onclick=\"");
                  buf.append(rangeHelperURL);
                  buf.append("\">");
              }
              else
              {
                  buf.append("<input type=\"button\" name=\"btn");
                  buf.append(strFieldName);
                  buf.append("\" ");
                  // Initial results count as enabled unless the URL contains the literal text
                  // "showInitialResults=false".
                  boolean showInitialResults = rangeHelperURL.indexOf("showInitialResults=false") <= -1;
                  if(isFieldManualEditable(fieldMap) && rangeHelperURL.indexOf("emxFullSearch.jsp") > -1 && showInitialResults)
                  {
                      buf.append("value=\"...\" onclick=\"javascript:showFullSearchChooserInForm('");
                      buf.append(rangeHelperURL);
                      buf.append("','");
                      buf.append(strFieldName);
                      buf.append("','");
                  }
                  else
                  {
                      buf.append("value=\"...\" onclick=\"javascript:showChooser('");
                      buf.append(rangeHelperURL);
                      buf.append("','");
                  }
                  if(rangeWindowWidth != null && !rangeWindowWidth.equals("") && !rangeWindowWidth.equals("null")){
                      buf.append(rangeWindowWidth);
                  }else{
                      buf.append("600");
                  }
                  buf.append("','");
                  if(rangeWindowHeight != null && !rangeWindowHeight.equals("") && !rangeWindowHeight.equals("null")){
                      buf.append(rangeWindowHeight);
                  }else{
                      buf.append("600");
                  }
                  buf.append("')\">");
              }
              // The clear link gets its own cell after the chooser button.
              if (buffer != null && buffer.length() > 0)
              {
                buf.append("</td><td>");
                buf.append(buffer);
              }
              buf.append("</td></tr></table>");
              buf.append("</td>");
          }
          else
          {
          // Plain text box, one per value for multi-value attributes
          if(typeAheadFieldDisplayValue==null || typeAheadFieldDisplayValue.length() == 0)
            {
            typeAheadFieldDisplayValue = strDefVal;
            }
          String text = "";
          boolean dropDown = true;

	  // Text box values are read from the "field_value" entry, which may be a StringList or a
	  // single String. At least one box is drawn even when there is no value.
	  StringList fieldvalueList = new StringList();
	  Object value = fieldMap.get("field_value");
	  if (value instanceof StringList)
          {
		        fieldvalueList = (StringList) value;
	   }
	   else
	   {
		        String data = (String) value;
			if(!UIUtil.isNullOrEmpty(data))
			{
				fieldvalueList.add(data);
			}
          }
		if("true".equalsIgnoreCase(strMultiVal)){
		  buf.append("<table class='multi-attr'>");
		}
	  int tempData=fieldvalueList.size()==0?1:fieldvalueList.size();
			for (int i = 0; i < tempData; i++){
			  String data="";
			  String fieldname="";
				if(!fieldvalueList.isEmpty()){
		    	data =	(String)fieldvalueList.get(i);
		    }
				// For multi-value fields each box shows the display value at its own index, so the
				// display list must be at least as long as the value list.
				if(Boolean.valueOf(strMultiVal) && fieldDisplayValuesList != null){
					typeAheadFieldDisplayValue = (String)fieldDisplayValuesList.get(i);
				}

		    // Extra boxes are named field_mva_i, so that the submitted values can be told apart;
		    // the first keeps the plain name.
		    if(("true".equalsIgnoreCase(strMultiVal)) && (i>=1)){
				    fieldname =strFieldName + "_mva_" + i;
		    }else{
		    		fieldname = strFieldName;
		    }
			    if(data.isEmpty()){
					data = "";
			    }
			    if("true".equalsIgnoreCase(strMultiVal)){
			    	 buf.append("<tr><td>");
				}

              buf.append("<input type=\"text\" name=\"").append(fieldname);
              buf.append("\" id=\"" + fieldname);
              buf.append("\"");

              // A UOM value submitted by the user is shown again in the input box
              if(isUOMAttributeField) {
                	// A non-empty "uom_input_value" replaces the shown number, keeping what the
                	// user typed.
                	String value1 = getValue(fieldMap, "uom_input_value");
                	if(!("").equals(value1)) typeAheadFieldDisplayValue = value1;

              }

              buf.append("\" maxlength=\"").append(strMaxLength);
              boolean isNumeric2 = "numeric".equalsIgnoreCase(getSetting(fieldMap,"Data Type"));
              // Numeric text boxes use the column style when one is set, and otherwise are
              // right-aligned.
              if ((!"".equalsIgnoreCase(strColumnStyle)) && (strColumnStyle != null) && isNumeric2) {
		    							buf.append("\" class=\"").append(styleColumn);
		    					 }else if ((("".equalsIgnoreCase(strColumnStyle)) || (strColumnStyle == null)) && isNumeric2) {
		    							buf.append("\" class=\"").append("right-align");
		    					 }

		   buf.append("\" size=\"").append(strFieldSize);
		  buf.append("\" title=\"").append(strFieldLabel);
		  if (startColumn >= 0){
                  buf.append("\" onChange=\"saveFieldObj(this)");
                }

                buf.append("\"");

				// The value attribute is written only when there is something to show, and it is
				// attribute-encoded.
				if(!typeAheadFieldDisplayValue.isEmpty())
				{
		    		buf.append("value=\""+ XSSUtil.encodeForHTMLAttribute(context,typeAheadFieldDisplayValue)+"\"");

				}

            buf.append(">");

			// As with textareas, only the first row carries a plain add link. Later rows add a
			// second add link and a delete link, whose target name is attribute-encoded.
			if("true".equalsIgnoreCase(strMultiVal)){
				 if(dropDown){
							buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=addValueInCreateForm(\""+fieldname+"\") href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
							dropDown=false;
				  }
					   if(i>=1){
							buf.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=addValueInCreateForm(\""+fieldname+"\",null,null,true) href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
							buf.append("</td><td><a id=\"formDelValue\" name=\"delValueInEditForm\" align=\"right\" onclick=deleteValue(\""+XSSUtil.encodeForHTMLAttribute(context,fieldname)+"\") href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
					   }
						buf.append("</td></tr>");

			  }
             }

			 if("true".equalsIgnoreCase(strMultiVal)){
				   buf.append("</tr></table>");
			}


            if (buffer != null && buffer.length() > 0)
            {
              buf.append("&nbsp;").append(buffer);
            }

          String text1 = "";

          String text2 = "";
          String text3 = "";

           // Unit-of-measure fields get a units combo named after the kind of field. Example: the
           // dynamic attribute "DA12_Weight" with attribute Weight gives "DA12_units_Weight". A
           // classification field starting with "#" uses its text up to the first comma plus
           // ",units_" and the attribute. Others use "units_" plus the field name. The chosen
           // input unit is stored in the field map under "units_" plus the field name.
           if (isUOMAttributeField)
                  {
            String field_select = "";

            if (isBusinessObjectExpressionField(fieldMap))
            {
              field_select = getBusinessObjectSelect(fieldMap);
            }
            else if (isRelationshipExpressionField(fieldMap))
            {
              field_select = getRelationshipSelect(fieldMap);
            }

            String attrName = getAttrNameFromSelect(field_select);

			String fieldunit = getValue(fieldMap, "uom_input_unit");
                    StringList uomUnitList = (StringList)fieldMap.get("DB UnitList");
                String unitsKey = "";

      	     String dynamicAttribute = getValue(fieldMap, "DynamicAttribute");
	     String classificationUOM = getValue(fieldMap, "ClassificationAttribute");

	     String unitsAttrNameSel= "";
	     if((strFieldName.startsWith("DA"))&& "true".equalsIgnoreCase(dynamicAttribute)){
					String substrvalue = strFieldName.substring(0, strFieldName.indexOf("_"));
					unitsAttrNameSel= substrvalue+"_units_"+attrName;
		     }
		     else if((strFieldName.startsWith("#"))&& "true".equalsIgnoreCase(classificationUOM)){
			String substrvalue = strFieldName.substring(0, strFieldName.indexOf(","));
			unitsAttrNameSel=substrvalue+",units_"+attrName;
		     }
		     else{
		    	 unitsAttrNameSel = "units_"+strFieldName;
		     }

      fieldMap.put("units_"+strFieldName, fieldunit);
                    String unitsCombo = UIUtil.displayUOMComboField(context, attrName, uomUnitList, fieldunit, unitsAttrNameSel, languageStr);

                  // A non-empty units combo is separated from the number by a space; an empty one
                  // adds nothing.
                  if (!"".equals(unitsCombo)) {
                    unitsCombo = "&nbsp;" + unitsCombo;
                  }
                  buf.append(unitsCombo);
                  }

            buf.append("</td>");
          }
              }

          // The client-side scripts below are emitted only when paramMap does not flag the browser
          // as IE.
          Object isIEObj = paramMap.get("isIE");
          boolean isIE = false;
          if (isIEObj != null) {
              isIE = (Boolean) isIEObj;
          }
          if (!isIE) {
              // The label is attached to the input in "editDataForm" as fieldLabel, so that
              // validation messages can name it. Missing inputs are ignored inside the script's
              // try block.
              if ((!isProgramHTMLOutputField(fieldMap))&&(!isClassificationAttributesField(fieldMap))&&(!isClassificationPathsField(fieldMap)))
              {
                  buf.append("<script language=\"JavaScript\">");
                  buf.append(" try { document.forms[\"editDataForm\"][\"");
                  buf.append(strFieldName);
                  buf.append("\"].fieldLabel=\"");
                  buf.append(strFieldLabel);
                  buf.append("\"; } catch(e) {}");
                  buf.append("</script>");
              }
              // Validation hooks follow in a fixed order: the custom method, then numeric, integer
              // and required checks. Text widgets then add their character check, which is both
              // run and pushed onto myValidationRoutines for submit time.
              if (hasValidation(fieldMap)) {
                  buf.append("<script language=\"JavaScript\">");
                  buf.append("assignValidateMethod('");
                  buf.append(strFieldName);
                  buf.append("', '");
                  buf.append(getValidationMethod(fieldMap));
                  buf.append("');");
                  buf.append("</script>");
              }
              if (isNumericField(fieldMap)) {
                  buf.append("<script language=\"JavaScript\">");
                  buf.append("validateNumericField('");
                  buf.append(strFieldName);
                  buf.append("');");
                  buf.append("</script>");
              }
              if (isIntegerField(fieldMap)) {
                  buf.append("<script language=\"JavaScript\">");
                  buf.append("validateIntegerField('");
                  buf.append(strFieldName);
                  buf.append("');");
                  buf.append("</script>");
              }
              if (isFieldRequired(fieldMap)) {
                  buf.append("<script language=\"JavaScript\">");
                  buf.append("validateRequiredField('");
                  buf.append(strFieldName);
                  buf.append("');");
                  buf.append("</script>");
              }
              if (isTextAreaField(fieldMap) || isTextBoxField(fieldMap) || isDynamicTextAreaField(fieldMap)) {
                  if (boolBasicCharValidation) {
                      buf.append("<script language=\"JavaScript\">");
                      buf.append("validateForBadCharacters('");
                      buf.append(strFieldName);
                      buf.append("');");
                      buf.append("myValidationRoutines.push('").append("validateForBadCharacters")
                              .append("','").append(strFieldName).append("');");
                      buf.append("</script>");
                  }
                  if (boolNameValidation) {
                      buf.append("<script language=\"JavaScript\">");
                      buf.append("validateForBadNameCharacters('");
                      buf.append(strFieldName);
                      buf.append("');");
                      buf.append("myValidationRoutines.push('").append("validateForBadNameCharacters")
                              .append("','").append(strFieldName).append("');");
                      buf.append("</script>");
                  }
                  if (boolRestrictedValidation) {
                      buf.append("<script language=\"JavaScript\">");
                      buf.append("validateForRestrictedBadCharacters('");
                      buf.append(strFieldName);
                      buf.append("');");
                      buf.append("myValidationRoutines.push('").append("validateForRestrictedBadCharacters")
                              .append("','").append(strFieldName).append("');");
                      buf.append("</script>");
                  }
              }
          }
		}
      else
      {
          // Read-only rendering. When rowspan is above 1 and there are fewer display values than
          // colspan, the label is written with a rowspan of colspan-1.
          if (includeLabel)
          {
              buf.append("<td class=\"label\" width=\"150\"");
              if (rowspan > 1 && fieldDisplayValuesList.size() < colspan) {
                  buf.append(" rowspan=\"").append(colspan - 1).append("\"");
              }
              buf.append("\">");
              buf.append(strFieldLabel);
              buf.append("</td>");
              if ("slidein".equals(strPopup)) {
                  buf.append("</tr><tr>");
              }
          }
          // Each value is drawn in the edit-page style. In a form each value gets its own cell,
          // and a row end when there are several values. In cell mode a single td is opened for
          // the first value, values are separated by "<br>", and the td is closed after the loop.
          if (fieldValuesList != null && !fieldValuesList.isEmpty())
          {
              String strAttrDataType = getValue(fieldMap, "Attribute Data Type");
              StringList fieldIcons = new StringList();
              if (showIcon(fieldMap)) {
                  fieldIcons = getFieldIcons(fieldMap);
              }
              String fieldIcon = "";
              for (int i = 0; i < fieldValuesList.size(); i++)
              {
                  String displayValue = (String) fieldDisplayValuesList.get(i);
                  if (isUOMAttributeField) {
                      displayValue = getValue(fieldMap, "uom_display_value");
                  }
                  try {
                      if (showIcon(fieldMap) && fieldIcons != null) {
                          fieldIcon = (String) fieldIcons.get(i);
                      }
                  } catch (Exception ex) {
                      fieldIcon = (String) fieldIcons.firstElement();
                  }
                  if (i == 0 || startColumn < 0) {
                      buf.append("<td class=\"inputField\"");
                      if (rowspan > 1) {
                          buf.append(" rowspan=\"").append(rowspan).append("\" ");
                      }
                      if (colspan > 2) {
                          buf.append(" colspan=\"").append(colspan - 1).append("\" ");
                      }
                      buf.append(">");
                  }
                  if (showIcon(fieldMap)) {
                      buf.append("<table border=\"0\"><tr><td valign=\"top\"><img border=\"0\" src=\"");
                      buf.append(fieldIcon);
                      buf.append("\"></td><td>");
                  }
                  // Owner fields resolve the user name to a full name; non-editable "user" fields
                  // use the full person rendering with icon and link options.
                  if (isOwnerField(fieldMap)) {
                      displayValue = PersonUtil.getFullName(context, displayValue);
                  }
                  if (strInputType.equalsIgnoreCase("user") && !isFieldEditable(fieldMap)) {
                      buf.append(fullNameDisplay(context, displayValue, fieldMap));
                  } else if (isDateField(fieldMap)) {
                      int format = getDateDisplayFormat(context, fieldMap);
                      boolean dateTime = getDateDisplayTime(context, fieldMap);
                      double dZone = new Double(timeZone).doubleValue();
                      if (displayValue != null && displayValue.length() > 0) {
                          formatedDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, displayValue, dateTime,
                                  format, dZone, locale);
                      }
                      buf.append(formatedDate);
                      buf.append("&nbsp;");
                  } else if (!isComboBoxField(fieldMap) && !isRadioButtonField(fieldMap) && !isTextBoxField(fieldMap)
                          && !isTextAreaField(fieldMap) && !isDynamicTextAreaField(fieldMap) && !isListBoxField(fieldMap)
                          && !isPopupField(fieldMap) && !isImageField(fieldMap)
                          && (isCheckBoxField(fieldMap) || "boolean".equalsIgnoreCase(strAttrDataType))) {
                      // Load the attribute range into the field choices
                      String fieldSelect = "";
                      if (isBusinessObjectExpressionField(fieldMap)) {
                          fieldSelect = getBusinessObjectSelect(fieldMap);
                      } else if (isRelationshipExpressionField(fieldMap)) {
                          fieldSelect = getRelationshipSelect(fieldMap);
                      }
                      String attrName = getAttrNameFromSelect(fieldSelect);
                      AttributeType attrTypeObj = new AttributeType(attrName);
                      attrTypeObj.open(context);
                      fieldMap.put(FIELD_CHOICES, attrTypeObj.getChoices());
                      attrTypeObj.close(context);
                      if (isBooleanRangeAttribute(fieldMap) && isReadOnlyCheckbox(fieldMap)) {
                          String field_type = "checkbox";
                          String propName = FrameworkProperties.getProperty(context,
                                  "emxFramework.UIForm.Checkbox.BooleanValues");
                          StringTokenizer booleanToken = new StringTokenizer(propName, ",");
                          String chkRangeAct = "";
                          String chkRangeDisp = "";
                          StringList unCheckedValue = new StringList();
                          StringList trimmedBooleanList = new StringList();
                          while (booleanToken.hasMoreTokens()) {
                              String token = booleanToken.nextToken();
                              StringTokenizer tokenizer = new StringTokenizer(token, "/");
                              while (tokenizer.hasMoreTokens()) {
                                  trimmedBooleanList.add(tokenizer.nextToken());
                              }
                          }
                          for (int token2 = 0; token2 < trimmedBooleanList.size(); token2 += 2) {
                              unCheckedValue.add(trimmedBooleanList.get(token2).toString().toUpperCase());
                          }
                          String chk = "";
                          if (unCheckedValue.contains(getFieldValue(fieldMap).toUpperCase())) {
                              chk = "checked";
                          }
                          buf.append("<input type=\"").append(field_type).append("\" name=\"");
                          buf.append(strFieldName).append("\" id=\"").append(strFieldName).append("\"");
                          buf.append("disabled \"").append("\" ").append(chk).append(">");
                      } else {
                          buf.append(XSSUtil.encodeForHTML(context, displayValue));
                      }
                  } else if (isImageField(fieldMap)) {
                      // Image, program HTML and classification values are markup and are appended
                      // unencoded; program HTML keeps its field_html div so that scripts can find
                      // it.
                      buf.append(displayValue);
                      buf.append("&nbsp;");
                  } else if (isProgramHTMLOutputField(fieldMap)) {
                      buf.append("<div name=\"" + strFieldName + "_html" + "\" id=\"" + strFieldName + "_html" + "\">");
                      buf.append(displayValue);
                      buf.append("</div>");
                      buf.append("&nbsp;");
                  } else if (isClassificationAttributesField(fieldMap)) {
                      buf.append(displayValue);
                      buf.append("&nbsp;");
                  } else if (isClassificationPathsField(fieldMap)) {
                      buf.append(displayValue);
                      buf.append("&nbsp;");
                  } else {
                      // Plain text is HTML-encoded, then dynamic URLs and symbolic names are
                      // expanded. isReadonly is always true in this branch, so newlines always
                      // become "<br>".
                      String strTempFieldDisplayValue1 = XSSUtil.encodeForHTML(context, displayValue);
                      if (isDynamicURLEnabled(context, fieldMap)) {
                          strTempFieldDisplayValue1 = UINavigatorUtil.formatSymbolicToType(context,
                                  UINavigatorUtil.formatEmbeddedURL(context, strTempFieldDisplayValue1, true, languageStr),
                                  languageStr);
                      }
                      if (isReadonly) {
                          strTempFieldDisplayValue1 = StringUtils.replaceAll(strTempFieldDisplayValue1, "\n", "<br>");
                      }
                      buf.append(strTempFieldDisplayValue1);
                      buf.append("&nbsp;");
                  }
                  if (showIcon(fieldMap)) {
                      buf.append("</td></tr></table>");
                  }
                  if (startColumn < 0) {
                      buf.append("</td>");
                  } else {
                      buf.append("<br>");
                  }
                  if (startColumn < 0 && fieldDisplayValuesList.size() > 1) {
                      buf.append("</tr>");
                  }
              }
              if (startColumn >= 0) {
                  buf.append("</td>");
              }
          }
         else if(strInputType.equalsIgnoreCase("user") && !isFieldEditable(fieldMap))
       {
          buf.append(fullNameDisplay(context, typeAheadFieldDisplayValue, fieldMap));
      }
        else if(strDefVal != null && strDefVal != "")
      {
          String strAdminType = UIComponent.getSetting(fieldMap, "Admin Type");
          String sTypeIcon    = UIComponent.getSetting(fieldMap, "Show Type Icon");
          if (strAdminType == null) {
               strAdminType = "";
            }
	          if(startColumn < 0) {
                  buf.append("<td class=\"inputField\"");
	          }else{
                  buf.append("<td ");
	          }
          if(rowspan>1){
            buf.append(" rowspan=\"").append(rowspan).append("\" ");}
              if(colspan>2){
            buf.append(" colspan=\"").append(colspan-1).append("\" ");}
              buf.append(">");

              if("true".equalsIgnoreCase(sTypeIcon))
              {
                buf.append("<img border=\"0\" align=\"absmiddle\" src=\"");
                buf.append("../common/images/");
              }

        String strDefValNew = UIComponent.getSetting(fieldMap, "Default");
          String out = strDefVal;
          String schemaName;
          if(strDefValNew != null && !"".equals(strDefValNew) && strAdminType != null)
            {
            schemaName = PropertyUtil.getSchemaProperty(context,strDefValNew.trim());
            if(schemaName == null || "null".equals(schemaName) || "".equals(schemaName)){
                   schemaName = strDefValNew;
             }

            if(schemaName != null && !"null".equals(schemaName) && !"".equals(schemaName)){
              out = getInternationalizedDefaultValue(schemaName, strAdminType, languageStr, null);
               }
            }
          else
          {
                schemaName =strDefVal;
          }
          if("true".equalsIgnoreCase(sTypeIcon))
          {
            buf.append(UINavigatorUtil.getTypeIconProperty(context, schemaName));
            buf.append("\">&nbsp;");
          }

          buf.append(out);
          buf.append("</td>");
        }
        else
        {

        // With nothing else to show, an encoded display value, usually empty, is written after a
        // space.
        if(startColumn < 0) {
	          buf.append("<td class=\"inputField\" ");
		  }else{
                  buf.append("<td ");
	          }
          if(rowspan>1){
            buf.append(" rowspan=\"").append(rowspan).append("\" ");}
              if(colspan>2){
            buf.append(" colspan=\"").append(colspan-1).append("\" ");}
                buf.append(">&nbsp;");
          buf.append(XSSUtil.encodeForHTML(context,typeAheadFieldDisplayValue));
          buf.append("</td>");
        }
      }
      }
        catch (Exception e)
        {
          // The stack trace is printed before wrapping, because the FrameworkException keeps only
          // the original message text.
          e.printStackTrace();
          throw new FrameworkException("drawFormEditElement : "+ e.toString());
        }
        return buf.toString();
      }

/**
 * Convenience form with rowspan 0, so no rowspan attributes are written.
 */
public String drawFormEditElement (Context context, HashMap paramMap,
		    HashMap fieldMap, HashMap configMap,
		    String timeZone,boolean includeLabel ,int colspan,
			  int startColumn,boolean isCellEditable)
		     throws FrameworkException{
			String strReqFieldColor="";
          return drawFormEditElement(context, paramMap, fieldMap, configMap,timeZone, 
		    																						includeLabel,colspan, 	startColumn,isCellEditable,0).toString();
}

    /**
     * Returns a "Clear" link that calls basicClear, only when Show Clear Button is "true". With
     * manual edit missing, blank or "true", it clears the field itself; with "false" it clears
     * field+"Display". Any other manual-edit value gives "". Example: "Owner" with "false" gives
     * basicClear('OwnerDisplay'). The label is translated, falling back to "Clear" on error.
     */
    public String getClearButtonURL(String manualEdit, String showClearButton,
            String columnName, String locale) {
		String buttonString = "";
		String clear = "Clear";

		String strNavClear = "";
		try {
		    strNavClear =
		        UINavigatorUtil.getI18nString(
		            "emxFramework.FormComponent.Clear", "emxFrameworkStringResource",
		    		locale);
		} catch (Exception ex) {
		    strNavClear = clear;
		}

		if (showClearButton != null && showClearButton.equalsIgnoreCase("true")) {
		    if ((manualEdit == null) || (manualEdit.trim().length() == 0)) {
		        buttonString = "<a href=\"javascript:basicClear('" + columnName +
		                        "')\">" + strNavClear + "</a>";
		    } else if (manualEdit.equalsIgnoreCase("true")) {
		        buttonString = "<a href=\"javascript:basicClear('" + columnName +
		                        "')\">" + strNavClear + "</a>";
		    } else if (manualEdit.equalsIgnoreCase("false")) {
		        buttonString = "<a href=\"javascript:basicClear('" + columnName +
		                        "Display')\">" + strNavClear + "</a>";

		    }
		}
		return buttonString;
    }

    private static String encodeForScriptHref(Context context, String value) throws Exception {
        // Backslashes are doubled first, so that the backslashes added before quotes are not
        // doubled again. Single quotes are then escaped for a single-quoted script string, and "%"
        // becomes "%25" so that it survives the URL decoding applied to javascript: links.
        // Attribute encoding comes last because the result sits inside an HTML attribute. Example:
        // it's becomes it\'s before encoding.
        String script = value.replace("\\", "\\\\").replace("'", "\\'").replace("%", "%25");
        return XSSUtil.encodeForHTMLAttribute(context, script);
    }

		/**
		 * Builds a DecimalFormat pattern from the Decimal Format setting, the number of fraction
		 * digits. "3" gives "#0.000", and "0" gives "#0". A missing or empty setting returns "",
		 * which callers treat as no formatting. A setting that is not an integer throws
		 * NumberFormatException to the caller.
		 */
		public static String formDecimalFormat(HashMap fieldMap){
		String strDecimalFormat = getSetting(fieldMap, "Decimal Format");
		StringBuffer decimalFormatPattern = new StringBuffer();
		String spattern = "";

		decimalFormatPattern.append("#0");

		// The empty-string test comes first and is false for null, so a null setting also skips
		// the block without an exception.
		if(!"".equalsIgnoreCase(strDecimalFormat) && (strDecimalFormat != null)){
	    if (Integer.parseInt(strDecimalFormat) > 0){
				decimalFormatPattern.append('.');
			}
			for(int i=0;i<Integer.parseInt(strDecimalFormat);i++){
		    decimalFormatPattern.append('0');
			}
				spattern = decimalFormatPattern.toString();
		}
			return spattern;
		}

   }
