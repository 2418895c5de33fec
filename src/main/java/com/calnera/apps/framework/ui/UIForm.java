/*
 * Renders individual form fields as HTML table cells for a view page and for an edit page, builds
 * the page heading, and turns servlet requests into the parameter maps used by the map-based
 * commit and link methods of UIFormCommon. Each draw method reads page-level data from objectMap
 * (objectId, relId, locale, language and flags such as portalMode, PDFrender or targetLocation)
 * and field data from the field HashMap through inherited accessors. Each one appends markup to a
 * single buffer and wraps any exception in a FrameworkException. The draw methods also write into
 * the field map: the attribute range goes under FIELD_CHOICES, a unit of measure field gets its
 * Input Type setting changed, and the chosen unit is stored under "units_<name>". Callers that
 * reuse a field map will see these changes.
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
 * The <code>UIForm</code> class represents generic services provided for forms.
 */

public class UIForm extends UIFormCommon {

	
    /**
     * Key under which the attribute's current range choices are stored in the field map. Both the
     * view renderer and the read-only edit renderer write it, replacing any earlier entry.
     */
    private static final String FIELD_CHOICES = "field_choices";

    /**
    * Returns the parsed header of the form page, "Properties" if none can be built.
    *
    */
    public static String getFormHeaderString(Context context, PageContext pageContext, String pageHeader, String objectId, String key, String language) throws FrameworkException {
         // Every path assigns this value. A header that is not blank is returned exactly as
         // parseHeader gives it, even if that is empty. Only the default-heading path and the
         // exception path fall back to "Properties".
         String suiteHeaderName = "";

         // Get the Header
         try {
             // A null or whitespace-only header means the localized properties heading from the
             // framework string resource is parsed in its place.
             if( pageHeader==null || pageHeader.trim().length() == 0 )
             {
                 pageHeader = UINavigatorUtil.getI18nString("emxFramework.FormComponent.PropertiesPageHeading","emxFrameworkStringResource", language);
                 suiteHeaderName = UINavigatorUtil.parseHeader(context, pageContext, pageHeader, objectId, key, language);
				
                 // Covers a default heading that parses to null or blanks, for example when the
                 // resource lookup yields nothing usable.
                 if(suiteHeaderName == null || suiteHeaderName.trim().length() == 0)
                 {
                    suiteHeaderName = "Properties";
                 }
             }
             else
             {
               // A header supplied by the caller is parsed against the object and key. Any
               // exception from parsing is caught below and also yields "Properties".
               suiteHeaderName = UINavigatorUtil.parseHeader(context, pageContext, pageHeader, objectId, key, language);
             }
         } catch (Exception e) { suiteHeaderName = "Properties"; }
         return suiteHeaderName;
     }

    /**
    * Returns the parsed header of the form page without a page context.
    *
    */
    public static String getFormHeaderString(Context context, String pageHeader, String objectId, String key, String language) throws FrameworkException {
         // Delegates to the full overload with a null PageContext. The blank-header and failure
         // fallbacks are therefore the same for both overloads.
         return getFormHeaderString(context, null, pageHeader, objectId, key, language);
     }


    /**
     * This method is used to evaluate and return value of the HRef attributes
     * for fields.
     *
     * @param settings the field settings
     * @param request the HttpServletRequest
     * @param _context the eMatrix <code>Context</code> object
     * @param objectId the object ID
     * @param relationshipId the relationship ID
     * @return StringList a List<String> of value
     */
    public StringList getFieldHRefValues(Map settings, HttpServletRequest request,
            Context _context, String objectId, String relationshipId)
    throws FrameworkException {
        // Copies the single-valued request parameters into a mutable map that the inherited
        // map-based overload works from.
        HashMap inputMap = UINavigatorUtil.getRequestParameterMap(request);
        // Stores the multi-valued parameter map under "RequestValuesMap" so that repeated
        // parameters stay available alongside the single values. The edit renderer reads the same
        // key for "<name>Display" and "<name>OID" arrays.
        inputMap.put("RequestValuesMap", UINavigatorUtil.getRequestParameterValuesMap(request));
        // Delegates to the inherited overload that takes the context first and builds the href
        // list from the combined map.
        return getFieldHRefValues(_context, settings, objectId, relationshipId, inputMap);
    }

    /**
     * This method is used to write the Fields into the table.
     * @param HttpServletRequest request
     * @param context the eMatrix <code>Context</code> object
     * @param String objectId the object ID passed in
     * @param String relationshipId
     * @param String key
     * @return String
     * @throws FrameworkException
     */
    public String commitFields(HttpServletRequest request, Context context, String objectId, String relationshipId, String key)
            throws FrameworkException {
        // Stays an empty list when the request carries no timeStamp. The commit then runs with no
        // cached field definitions.
        MapList formFieldList = new MapList();


        // The timeStamp parameter is the key under which the field definitions of the rendered
        // form were cached. getFormFields looks them up by this key.
        String formFieldsTimeStamp = Request.getParameter(request, "timeStamp");

        if(formFieldsTimeStamp != null)
            formFieldList = getFormFields(formFieldsTimeStamp);

	
         // Passes -1 as the field size, so the count is left to the map-based overload.
         return commitFields(request, context, objectId, relationshipId, key, formFieldList, -1);
    }

    /**
     * This method is used to write the Fields into the table.
     * @param HttpServletRequest request
     * @param context the eMatrix <code>Context</code> object
     * @param String objectId the object ID passed in
     * @param String relationshipId
     * @param String key
     * @param MapList formFieldList
     * @param int formFieldSize
     * @return String
     * @throws FrameworkException
     */
    public String commitFields(HttpServletRequest request, Context context,
            String objectId, String relationshipId, String key, MapList formFieldList, int formFieldSize) throws FrameworkException {

        // Builds the same combined parameter map as getFieldHRefValues, so committed values and
        // "RequestValuesMap" arrays come from one request snapshot.
        HashMap inputMap = UINavigatorUtil.getRequestParameterMap(request);
        inputMap.put("RequestValuesMap", UINavigatorUtil.getRequestParameterValuesMap(request));
        // Delegates to the inherited map-based commit, passing through the field list and size
        // unchanged.
        return commitFields(context, inputMap, objectId, relationshipId, key, formFieldList, formFieldSize);
      }
/**
 * This method is used to draw each of the form elements in
 * the VIEW mode.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectMap has the objectId and the request data
 * @param field the field Map object
 * @param _timeZone the User's TimeZone Offset
 * @param imageMode that tells if the Form Images should be shown or not
 * @param showLabel whether the label cell is drawn
 * @param pageCols the number of columns of the page
 * @param rowSpan the row span of the field
 * @return a String containing the output HTML
 * @throws FrameworkException
 */

	public String drawFormViewElement(
			Context context,
			HashMap objectMap,
			HashMap field, String _timeZone, String imageMode, boolean showLabel,
			int pageCols, int rowSpan) throws FrameworkException {

        // Collects the cells for this field. The label cell comes first, then one or more value
        // cells depending on the branch taken below.
        StringBuffer newLine = new StringBuffer();

        // The whole body runs inside one try. Any failure is rethrown as a FrameworkException
        // whose message starts with "drawFormViewElement". This includes a decimal value that does
        // not parse, an image value without "img", or a time zone string that is not numeric.
        try
        {
		// Page-level inputs come from objectMap under fixed keys. Missing keys give null, and each
		// use below checks or compares with a literal first.
		String objectId=(String)objectMap.get("objectId");	
		String relId=(String)objectMap.get("relId");	
		String portalMode = (String)objectMap.get("portalMode");
		String launched = (String)objectMap.get("launched");
		Locale locale=(Locale)objectMap.get("localeObj");	
		String languageStr=(String)objectMap.get("languageStr");	

        String fieldName = getName(field);
        String fieldLabel = getFieldLabel(field);
        // fv holds the stored value and fdv the value shown to the user. Both start empty and are
        // reassigned for every entry in the loop.
        String fv = "";
        String fdv = "";
        StringList fieldIconList = new StringList();
        StringList fieldHRefList = new StringList();
        StringList fvList = new StringList();
        StringList fdvList = new StringList();
        // Set by the "Multiple Fields" setting and forced on below for classification attribute
        // fields. When set, HTML-output values are appended without their own cell.
        boolean multiFields = false;

        // PDFrender must be exactly "true" to switch image paths to the common directory.
        // targetLocation "slidein" makes the label and the value sit on separate rows.
        String PDFrender = (String)objectMap.get("PDFrender");
        String targetLocation = (String)objectMap.get("targetLocation");

        Pattern pattern = Pattern.compile("^((https?|ftp)://|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$");

        // The Width setting is written into every value cell's width attribute exactly as given.
        String strWidth = getSetting(field, "Width");
        String preserveSpaces = getSetting(field, "Preserve Spaces");
        String styleClass = "";
        // "Preserve Spaces" set to true adds the verbatim class to the label and value cells.
        if ("true".equalsIgnoreCase(preserveSpaces)) {
          styleClass = "verbatim";
        }

        // used to determine whether or not an image needs to be transformed to point to a different directory.
        boolean isPDF = false;
        if ("true".equals(PDFrender)) {
          isPDF = true;
        }


        // The format setting chooses the user and email branches. The "Multiple Fields" setting
        // only matters for HTML-output and classification fields.
        String format = getSetting(field, "format");
        String multValues = getSetting(field, "Multiple Fields");
        if ( multValues != null && "true".equalsIgnoreCase( multValues) )
            multiFields = true;

        // Values and display values start as empty lists. They are replaced only when the field
        // actually has them.
        if ( getFieldValues(field) != null)
            fvList = getFieldValues(field);

        if ( getFieldDisplayValues(field) != null)
            fdvList = getFieldDisplayValues(field);

        if ( showIcon(field) )
           fieldIconList = getFieldIcons(field);

          // Link targets are resolved once per field from the object and relationship ids plus the
          // whole objectMap. Each entry is matched to a value by index inside the loop.
          if ( isFieldHyperLinked(field) )
           fieldHRefList = getFieldHRefValues(context, field, objectId, relId, objectMap);

        // The first value seeds fv. When no display values exist, the display list becomes the
        // same list object as the values, so fdv equals fv. For example, values ["A","B"] with no
        // display values gives display ["A","B"].
        if ( fvList != null && fvList.size() > 0 ) {
            fv = (String)fvList.firstElement();
            if (fdvList == null || fdvList.size() == 0) {
              fdvList = fvList;
              fdv = fv;
            }
            else
                fdv = (String)fdvList.firstElement();
        }

        // The label cell gets a rowspan only when rowSpan is above 1 and the field has fewer
        // display values than rows. For example, rowSpan 3 with one value writes rowspan="3",
        // while three values write none.
        if (showLabel) {
        newLine.append("<td class=\"label " + styleClass + "\" width=\"150\"");
        if (rowSpan > 1 && fdvList.size() < rowSpan) {
          newLine.append(" rowspan=\"");
          newLine.append(rowSpan);
          newLine.append("\"");
        }
        newLine.append("\">");
        newLine.append(fieldLabel);
        newLine.append("</td>");
        
        // In a slide-in panel the row is closed after the label, so the value cell starts on its
        // own row under it.
        if("slidein".equals(targetLocation)){
        	newLine.append("</tr><tr>");
        }
        }

		// Icon source and link target carry over between loop passes. If a list is shorter than
		// the value list, the catch below reuses its first element.
		String strImgSrc = "";
		String fieldHRefValue = "";

		// BEGIN LOOP for Field Display/Values
        if(fvList != null && !fvList.isEmpty() && fv != null && fv.length() != 0) {
        // Walks the display list and takes the value at the same index, so the value list must be
        // at least as long as the display list. Some branches set i to the list size to end the
        // loop after drawing every value at once.
        for (int i = 0; i < fdvList.size(); i++) {
          fv = (String) fvList.get(i);
          fdv = (String) fdvList.get(i);

		  // A numeric field with a Decimal Format setting has both fv and fdv reformatted. For
		  // example, setting "2" gives pattern "#0.00", so "3.14159" becomes "3.14". A display
		  // value that is not numeric throws, and the outer catch wraps it.
		  String strDecimalFormat = formDecimalFormat(field);
          if(("numeric").equalsIgnoreCase(getSetting(field,"Data Type")) && !(("").equalsIgnoreCase(fdv)) && !(("").equalsIgnoreCase(strDecimalFormat)) && strDecimalFormat!=null && strDecimalFormat!="null")
          {
            DecimalFormat  decimalFormatter = new DecimalFormat(strDecimalFormat);
            double amount = Double.parseDouble(fdv);
            String finalValue = decimalFormatter.format(amount);
            fdv=finalValue;
            fv=finalValue;                
          }
          // For a unit of measure attribute the shown text is replaced by the stored
          // "uom_display_value". The "#DENIED!" marker is the exception and is left as it is.
          boolean isUOMAttribute = isUOMAttributeField(field);

          if ( isUOMAttribute )
          {
            if(!"#DENIED!".equalsIgnoreCase(fdv)){
              fdv= getValue(field, "uom_display_value");
            }
          }

			// A missing icon for this index falls back to the first icon. An icon list with no
			// elements would throw again from firstElement.
			try {
				if (showIcon(field) && fieldIconList != null)
					strImgSrc = (String) fieldIconList.get(i);
			} catch (Exception e) {
				strImgSrc = (String) fieldIconList.firstElement();
			}

			try {
				if ((isFieldHyperLinked(field)) && (fieldHRefList != null)) {
					fieldHRefValue = (String) fieldHRefList.get(i);
				}
			} catch (Exception e) {
				fieldHRefValue = (String) fieldHRefList.firstElement();
			}

    // For an owner field the stored value is a person name, and fdv becomes that person's full
    // name. The flag stops the user-format branch from resolving the name a second time.
    boolean useFullnameDisplay = false;
    if (isOwnerField(field)) {
      fdv = PersonUtil.getFullName(context, fv);
      useFullnameDisplay = true;
    }

      // In portal mode or in a launched form the links open in a popup window
		if ( ( (portalMode != null) && ("true".equals(portalMode)) ) || ( (launched != null) && ("true".equals(launched)) ) ) {
			// In portal mode or in a launched form, the 'content' target in the link is swapped
			// for 'popup', so links open in a popup window instead of the content frame.
			fieldHRefValue = FrameworkUtil.findAndReplace(fieldHRefValue, "'content'", "'popup'");
      }


      // User-format fields show the person through fullNameDisplay, which returns linked or iconed
      // HTML. That output is appended without further encoding.
      if (format.equalsIgnoreCase("user"))
      {
          newLine.append("<td class=\"field " + styleClass + "\"");
          if (rowSpan > 1) {
            newLine.append(" rowspan=\"");
            newLine.append(rowSpan);
            newLine.append("\" ");
          }

          String formatfdv = "";
          if ( useFullnameDisplay )
			formatfdv = fdv;
		  else
		  	formatfdv = fullNameDisplay(context, fdv, field);

		  // Pages wider than two columns make the value cell span all the remaining columns. For
		  // example, pageCols 4 gives colspan="3".
		  if (pageCols > 2) {
            newLine.append(" colspan=\"");
            newLine.append(pageCols-1);
            newLine.append("\" ");
          }

          newLine.append(" width=\"");
          newLine.append(strWidth);
          newLine.append("\">");
		  newLine.append(formatfdv);
          newLine.append("</td>");
      }		
      else if (format.equalsIgnoreCase("email") && !("true").equals(imageMode))
      {
          // The email branch is skipped in image mode. The address is encoded separately for the
          // href attribute and for the link text.
          newLine.append("<td class=\"field\"");
          if (rowSpan > 1) {
            newLine.append(" rowspan=\"");
            newLine.append(rowSpan);
            newLine.append("\" ");
          }
          if (pageCols > 2) {
            newLine.append(" colspan=\"");
            newLine.append(pageCols-1);
            newLine.append("\" ");
          }
          newLine.append(" width=\"");
          newLine.append(strWidth);
          newLine.append("\">&nbsp;<A HREF=\"mailto:");
          newLine.append(XSSUtil.encodeForHTMLAttribute(context, fdv));
          newLine.append("\">");
          newLine.append(XSSUtil.encodeForHTML(context,fdv));
          newLine.append("</A>");
          newLine.append("</td>");
		}
        else if(isFieldHyperLinked(field) && !isUOMAttribute && !isImageField(field) && (imageMode == null || !imageMode.equals("true")))
        {
			// All values of a linked field share one cell. It is opened on the first pass and
			// closed on the last, and each pass adds one anchor followed by a non-breaking space.
			if (i == 0) {
				newLine.append("<td");
				if (rowSpan > 1) {
					newLine.append(" rowspan=\"");
					newLine.append(rowSpan);
					newLine.append("\" ");
				}
				if (pageCols > 2) {
					newLine.append(" colspan=\"");
					newLine.append(pageCols-1);
					newLine.append("\" ");
				}
				newLine.append(" width=\"");
				newLine.append(strWidth);
				newLine.append("\" class=\"field ");
				newLine.append(styleClass);
				newLine.append("\">");
			}
			 // With icons, each link sits in a small table whose first cell holds the icon wrapped
			 // in the same link.
			 if(showIcon(field))
			{
				newLine.append("<table><tr><td><a href=\"");
				newLine.append(fieldHRefValue);
				newLine.append("\" class=\"object\"><img border=\"0\" src=\"");
				newLine.append(strImgSrc);
				newLine.append("\"></a></td><td>");
			}
			newLine.append("<a href=\"");
			newLine.append(fieldHRefValue);
			newLine.append("\" class=\"object\">");
			// Program HTML output is written as it is. Any other display value is HTML-encoded
			// before it goes inside the anchor.
			if(isProgramHTMLOutputField(field)) {
				newLine.append(fdv);
			} else {
				newLine.append(XSSUtil.encodeForHTML(context,fdv));
			}
			newLine.append("</a>&nbsp;");
			if(showIcon(field))
			{
				newLine.append("</td></tr></table>");
			}
			if (i == fdvList.size() - 1) {
				newLine.append("</td>");
			}
		}
        else if(isImageField(field) && !isUOMAttribute && imageMode!=null && imageMode.equals("true")){
            // Keeps the text from one character before the first "img" up to four characters
            // before the end. If "img" is absent the start index is negative, and the substring
            // throws into the outer catch.
            fdv = fdv.substring(fdv.indexOf("img")-1,fdv.length()-4);
            newLine.append("<td");
            if (rowSpan > 1) {
              newLine.append(" rowspan=\"");
              newLine.append(rowSpan);
              newLine.append("\" ");
            }
            if (pageCols > 2) {
              newLine.append(" colspan=\"");
              newLine.append(pageCols-1);
              newLine.append("\" ");
            }
            newLine.append(" width=\"");
            newLine.append(strWidth);
            newLine.append("\" class=\"field\">");
            newLine.append(fdv);
            newLine.append("</td>");
			// In image mode a field with several values closes the row after each value cell.
			if (fdvList.size() > 1) {
          newLine.append("</tr>");
      }
		}
        else if(!isProgramHTMLOutputField(field) && !isClassificationAttributesField(field) && !isClassificationPathsField(field) && !isImageField(field))
        {
			newLine.append("<td");
			if (rowSpan > 1) {
				newLine.append(" rowspan=\"");
				newLine.append(rowSpan);
				newLine.append("\" ");
			}
			if (pageCols > 2) {
				newLine.append(" colspan=\"");
				newLine.append(pageCols-1);
				newLine.append("\" ");
			}
			newLine.append(" width=\"");
			newLine.append(strWidth);
			newLine.append("\" class=\"field ");
			newLine.append(styleClass);
			newLine.append("\">");
			// Fields named "name" in any case are wrapped in a span with the object class.
			if(fieldName.equalsIgnoreCase("name")) {
				newLine.append("<span class=\"object\" >");
            }
            if(showIcon(field))
				{
              String strImgPrefix = "";
              // In PDF rendering the icon path gets the "../common/" prefix. This mirrors the
              // image rewrite done for HTML-output values.
              if (isPDF) {
                strImgPrefix = "../common/";
              }
					newLine
					.append("<table border=\"0\"><tr><td valign=\"top\"><img border=\"0\" src=\"");
				newLine.append(strImgPrefix+strImgSrc);
					newLine.append("\"></td><td>");
				}
            // Dates are formatted with the field's own display format and time flag and the user's
            // offset. With IgnoreTimeZone set to true, the stored text is shown unchanged. The
            // _timeZone string must parse as a double.
            if(isDateField(field)){
              String ignoreTimeZoneString = getSetting(field, "IgnoreTimeZone");
              int displayFormat = getDateDisplayFormat(context, field);
              boolean showTime = getDateDisplayTime(context, field);
              double dTZOffset = (new Double(_timeZone)).doubleValue();
              String strDate = "";
              if (fdv != null && fdv.length() > 0) {
                if ("true".equalsIgnoreCase(ignoreTimeZoneString)) {
                	strDate = fdv;
                } else {
				   strDate = eMatrixDateFormat.getFormattedDisplayDateTime(
						context, fdv, showTime, displayFormat, dTZOffset, locale);
                }
              }
                newLine.append(XSSUtil.encodeForHTML(context, strDate));
							newLine.append("&nbsp;");
            }
            else{
            // display href if needed
            String finalvalue = XSSUtil.encodeForHTML(context,fdv);
            // Embedded links keep their href only in PDF or image mode. Otherwise
            // formatEmbeddedURL is asked to remove them.
            boolean RemoveHREF = true;
            if (("true").equals(PDFrender) || ("true").equals(imageMode))
            	RemoveHREF = false;
              if (isDynamicURLEnabled(context, field)) {
                finalvalue = UINavigatorUtil.formatEmbeddedURL(context,
                    finalvalue, RemoveHREF, languageStr);
              }
            //adding to support attribute select fields
            String isDynamicAttrField = getValue(field, "DynamicAttribute");
            String attrType =  getValue(field, "Attribute Data Type");

				// For attribute fields the attribute is opened by the name taken from the business
				// object or relationship select. Its current range is then stored in the field map
				// before any checkbox or list logic runs.
				if(isAttributeField(field))
				{
					String select ="";
					if(isBusinessObjectExpressionField(field))
					{
			          String strFieldSelect = getBusinessObjectSelect(field);
					  select = strFieldSelect;
					}
					else if(isRelationshipExpressionField(field))
					{
			          String strFieldSelect = getRelationshipSelect(field);
					  select = strFieldSelect;
					}
			        String name = getAttrNameFromSelect(select);
			        AttributeType attrtype = new AttributeType(name);
			        // open and close enclose the choices read. An exception from getChoices skips
			        // close and goes to the outer catch.
			        attrtype.open(context);
			        field.put(FIELD_CHOICES, attrtype.getChoices());
			        attrtype.close(context);

                    // This branch handles fields that are none of the input widget types. The
                    // read-only checkbox case is drawn here, and plain values are left to the
                    // block further down.
                    if (!isComboBoxField(field) && !isRadioButtonField(field) && !isTextBoxField(field) && !isTextAreaField(field) && !isDynamicTextAreaField(field) && !isListBoxField(field) && !isPopupField(field) && !isImageField(field))
                    {
                        // A read-only boolean range field, whether a checkbox or of boolean data
                        // type, is drawn as a disabled checkbox whose state comes from the
                        // configured boolean values.
                        if( ( isCheckBoxField(field) || ("boolean").equalsIgnoreCase(attrType)) && isBooleanRangeAttribute(field) && isReadOnlyCheckbox(field))
                        {
                                   String booleanSelect = "checkbox";
                                   String booleandefaultValue ="";
                                   String selectedState = "";
                                   String booleanValues = "";
                                   String cBAValue = "";
                                   StringList booleanValuesList = new StringList();
                                   StringList hiddenValue = new StringList();
                                   // The property is read as a comma-separated list of
                                   // slash-separated pairs. After flattening, every even index is
                                   // kept in upper case. For example, "A/B,C/D" flattens to
                                   // [A,B,C,D] and keeps [A,C]. A pair with a single part shifts
                                   // this pairing.
                                   booleanValues = FrameworkProperties.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
                                   StringTokenizer st = new StringTokenizer(booleanValues,",");
                                   while (st.hasMoreTokens()) {
                                   String nextCheckValue = st.nextToken();
                                   StringTokenizer innerSt = new StringTokenizer(nextCheckValue,"/");
                                   while (innerSt.hasMoreTokens()) {
                                   hiddenValue.add(innerSt.nextToken());
                                   }
                                   }
                                   for (int z = 0; z < hiddenValue.size(); z = z+2){
                                   booleanValuesList.add(hiddenValue.get(z).toString().toUpperCase()) ;
                                   }
                                   String cbValue = "";
                                   // The field's stored value is upper-cased before the lookup.
                                   // "a" therefore matches a configured "A", and the box is drawn
                                   // checked.
                                   cBAValue = getFieldValue(field).toUpperCase();
                                   if(booleanValuesList.contains(cBAValue))
                                   {

                                   selectedState = "checked";

                                   }
                                   else
                                   {
                                   selectedState = "";
                                   }
									newLine.append("<input type=\"");
									newLine.append(booleanSelect);
									newLine.append("\" name=\"");
									newLine.append(fieldName);
									newLine.append("\" id=\"");
									newLine.append(fieldName);
									newLine.append("\"");
									newLine.append("disabled \"");
									newLine.append("\" ");
									newLine.append(selectedState);
									newLine.append(">");    

                        }
                        else if (!("true").equalsIgnoreCase(isDynamicAttrField) && (isReadOnlyCheckbox(field)))
                        {
							// A read-only field that is not a dynamic attribute shows its encoded,
							// link-formatted value.
							newLine.append(finalvalue);
                        }
                    }
                    else if (!isCheckBoxField(field))
                    {
                      // With several display values, each value gets its own row in a multi-attr
                      // table. Each value is encoded first and becomes a link when it contains
                      // "mxLink" or "mailto" or matches the URL pattern.
                      if(fdvList.size() > 1){
                          newLine.append("<table class=\"multi-attr\">");
                          StringList sl = fdvList;
                          for(int z=0;z<sl.size();z++)
                          {
                            String strValue = XSSUtil.encodeForHTML(context, (String)sl.get(z));
                        	Matcher matcher = pattern.matcher(strValue);
              				if (strValue.contains("mxLink") || matcher.matches() || strValue.contains("mailto")) {
                			strValue = UINavigatorUtil.formatEmbeddedURL(context, strValue, "No", "No", "No", true, languageStr);
                            }
                            newLine.append("<tr>");
                                      newLine.append("<td class =\"field\">");
                                      newLine.append(strValue);
                                      newLine.append("&nbsp;");
                            newLine.append("</td>");
                            newLine.append("</tr>");
                          }
                          newLine.append("</table>");
                          // All values were drawn in one pass, so the index is moved to the end.
                          // This makes the outer loop stop after this pass.
                          i=fdvList.size();
                      } else {
                      // now actual display of value done
						Matcher matcher = pattern.matcher(finalvalue);
              			// A single value is linkified under the same rules, using the already
              			// encoded and dynamic-URL-formatted text.
              			if (finalvalue.contains("mxLink") || matcher.matches() || finalvalue.contains("mailto")) {
                			finalvalue = UINavigatorUtil.formatEmbeddedURL(context, finalvalue, "No", "No", "No", true, languageStr);
                		} 
                        newLine.append(finalvalue);
					  }
                    }
                    // Plain attribute values are drawn only here. This covers fields that are
                    // neither a read-only checkbox nor any input widget type, for which the block
                    // above wrote nothing. Widget fields take the branch above instead, so no
                    // value is written twice.
                    if (!isReadOnlyCheckbox(field) && !isComboBoxField(field) && !isRadioButtonField(field) && !isTextBoxField(field) && !isTextAreaField(field) && !isDynamicTextAreaField(field) && !isListBoxField(field) && !isPopupField(field) && !isImageField(field))
                    {
                      if(fdvList.size() > 1){
                          newLine.append("<table class=\"multi-attr\">");
                          StringList sl = fdvList;
                          for(int z=0;z<sl.size();z++)
                          {
                            String strValue = XSSUtil.encodeForHTML(context, (String)sl.get(z));
                        	Matcher matcher = pattern.matcher(strValue);
              				if (strValue.contains("mxLink") || matcher.matches() || strValue.contains("mailto")) {
                			strValue = UINavigatorUtil.formatEmbeddedURL(context, strValue, "No", "No", "No", true, languageStr);
                            }
                            newLine.append("<tr>");
                                      newLine.append("<td class =\"field\">");
                                      newLine.append(strValue);
                                      newLine.append("&nbsp;");
                            newLine.append("</td>");
                            newLine.append("</tr>");
                          }
                          newLine.append("</table>");
                          // Ends the outer loop after the table, just as the branch above does.
                          i=fdvList.size();
                      } else {
                          newLine.append(finalvalue);
                          newLine.append("&nbsp;");
                      }
                    }

				  } else {
                  // Fields that are not attributes append the encoded, link-formatted value
                  // followed by a non-breaking space.
                  newLine.append(finalvalue);
					  newLine.append("&nbsp;");
                  }
				}
					// Closing tags are appended in the reverse order of opening: icon table, name
					// span, value cell, then a row end for multi-value fields or slide-in layouts.
					if (showIcon(field)) {
					newLine.append("</td></tr></table>");
            }
            if(fieldName.equalsIgnoreCase("name")) {
				newLine.append("</span>");
            }
			newLine.append("</td>");

			if (fdvList.size() > 1) {
				newLine.append("</tr>");
            }
            if("slidein".equals(targetLocation)){
            	newLine.append("</tr>");
            }
          } else {
                 // Classification attribute fields always use multi-field mode. Their HTML is
                 // appended without a surrounding cell.
                 if ( isClassificationAttributesField(field) )
                     multiFields = true;
                  if ( multiFields == false ) {
          // point image sources at the common directory when rendering PDF
          int startQuote = fdv.indexOf("\"");
          // Rewrites a relative image path for PDF output. For example, <img src="images/x.gif">
          // has its first quote at index 9 and "images" at index 10, and becomes <img
          // src="../common/images/x.gif">. Nothing changes when "images" is absent or at index 0.
          int startImages = fdv.indexOf("images");

          if (isPDF && startImages > 0 ) {
            fdv = fdv.substring(0, startQuote+1) + "../common/" + fdv.substring(startImages);
          }
          
          // Program, classification and image values are HTML. They are placed in the cell without
          // encoding.
          newLine.append("<td class=\"field ");
          newLine.append(styleClass);
          newLine.append("\"");
          if (rowSpan > 1) {
            newLine.append(" rowspan=\"");
            newLine.append(rowSpan);
            newLine.append("\" ");
          }
          if (pageCols > 2) {
            newLine.append(" colspan=\"");
            newLine.append(pageCols-1);
            newLine.append("\" ");
          }
          newLine.append(" width=\"");
          newLine.append(strWidth);
          newLine.append("\">");
          newLine.append(fdv);
          newLine.append("&nbsp;</td>");
          if ("slidein".equals(targetLocation)) {
        	  newLine.append("</tr>");
          }
      }
                  else {
                      // In multi-field mode the raw HTML is appended with no cell of its own, on
                      // the expectation that it brings its own markup.
                      newLine.append(fdv);
      }
    }
	}
  } else {
        // Used when there are no values or the first value is empty. An empty value cell is drawn
        // so the row keeps its layout. In multi-field mode the colspan attribute is written but
        // left empty.
        newLine.append("<td class=\"field " + styleClass + "\"");
          if (rowSpan > 1) {
            newLine.append(" rowspan=\"");
            newLine.append(rowSpan);
            newLine.append("\" ");
          }
          newLine.append(" width=\"");
          newLine.append(strWidth);
          if (pageCols > 2) {
          newLine.append("\" colspan=\"");
			if ( multiFields == false)
				newLine.append(pageCols-1);
          }
          newLine.append("\">");

          // Empty user values give an empty string from fullNameDisplay. Other formats encode the
          // empty fdv.
          if (format.equalsIgnoreCase("user"))
              newLine.append(fullNameDisplay(context, fdv, field));
          else
              newLine.append(XSSUtil.encodeForHTML(context,fdv));
          newLine.append("</td>");
  }

        }
        catch(Exception e)
        {
          // Only the exception's toString survives in the message. The original cause is not
          // attached.
          throw new FrameworkException("drawFormViewElement : "+e.toString());
        }
		return newLine.toString();
	}

/**
 * This method is used to draw each of the form elements in
 * the VIEW mode without a row span.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectMap has the objectId and the request data
 * @param field the field Map object
 * @param _timeZone the User's TimeZone Offset
 * @param imageMode that tells if the Form Images should be shown or not
 * @param showLabel whether the label cell is drawn
 * @param pageCols the number of columns of the page
 * @return a String containing the output HTML
 * @throws FrameworkException
 */

	public String drawFormViewElement(
			Context context,
			HashMap objectMap,
			HashMap field, String _timeZone, String imageMode, boolean showLabel,
			int pageCols) throws FrameworkException {

  		String newLine = "";

	// rowSpan 0 never passes the "> 1" checks, so no rowspan attribute is written.
	newLine = drawFormViewElement(context, objectMap,field,_timeZone,imageMode, showLabel, pageCols, 0).toString();

		return newLine;
	}

public String fullNameDisplay(Context context, String FieldValueId, HashMap field) {
		// Builds the HTML for a person from the "Display Format" setting. "Icon With Link" gives
		// an icon and a link, "Link" a link only and "Icon" an icon only. Any other value gives a
		// plain label whose tooltip is the person's email.
		StringBuffer val = new StringBuffer(200);
      new UIForm();
				boolean showIcon = false, linktoObj = false;
				String displayFormat =  getSetting(field, "Display Format");
				if ((displayFormat != null ) && (("Icon With Link").equalsIgnoreCase(displayFormat) || ("Link").equalsIgnoreCase(displayFormat))) {
					linktoObj = true;
				}

				if ( ( displayFormat != null ) && (("Icon With Link").equalsIgnoreCase(displayFormat) || ("Icon").equalsIgnoreCase(displayFormat))) {
					showIcon = true;
				}

      // A null or empty person value returns an empty string without any lookup.
      if (!(FieldValueId == null || "".equals(FieldValueId))) {
          try
          {
            // The full name is encoded for element text and the email for attribute use. Both come
            // from person lookups keyed by the given value.
            String fullName = XSSUtil.encodeForHTML(context,PersonUtil.getFullName(context
                            , FieldValueId));
            String email = XSSUtil.encodeForHTMLAttribute(context,(PersonUtil.getEmail(context, FieldValueId)));

				String linkString="";
				String closeLink="";

			if ( linktoObj == true ) {
				// The link opens the person's object tree in a details popup, using the object id
				// found for that person.
				linkString = "<a href=\"javascript:showDetailsPopup('../common/emxTree.jsp?objectId="+PersonUtil.getPersonObjectID(context,FieldValueId)+"')\"";
				closeLink =  "</a>";
			}

			if ( showIcon == true ) {
				String imgSrc = "";
				// The object class and closing bracket are added to the link opening only when
				// linking, so the icon and the name share the same anchor start.
				if (linktoObj == true)
					linkString = linkString + "class=\"object\">";

			// The icon comes from the type icon property of "Person". When that property is
			// missing or empty the default small icon is used.
			String SearchResultIcon = "Person";
			String typeIcon = UINavigatorUtil.getTypeIconProperty(context,SearchResultIcon);
            if(typeIcon==null || typeIcon.length()==0 ){
                imgSrc="images/iconSmallDefault.gif";
            } else {
                    imgSrc="images/"+typeIcon;
            }
                    val.append("<table border=\"0\"><tr><td valign=\"top\">");
					val.append(linkString);
                    val.append("<img border=\"0\" src=\"");
                    val.append(imgSrc);
					val.append("\" alt=\"" + email + "\"></a></td><td onmouseover=\"title=\'" + email + "\'\">");
					val.append("&nbsp;");
					val.append(linkString);
                    val.append(fullName);
					val.append(closeLink);
					val.append("&nbsp;</td></tr></table>");

				} else {
					// Without an icon, the link or the label carries the email as a hover title
					// through onmouseover.
					if ( linktoObj == true ) {
					 	val.append(linkString+ "onmouseover=\"title=\'" + email + "\'\">");
						val.append(fullName);
						val.append(closeLink);
					} else {
						val.append("<label onmouseover=\"title=\'" + email + "\'\">");
						val.append(fullName);
						val.append("</label>");
					}
				 }
		   }
           catch (Exception e)
         {
               // On any lookup failure the method returns whatever was appended so far, and
               // nothing more is added.
               val.append("");
           }
        }
        return val.toString();
    }


/**
 * This method is used to draw each of the form elements in
 * the EDIT mode.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectMap has the objectId and the request data
 * @param field the field Map object
 * @param visitedHashtable the form level settings
 * @param _timeZone the User's TimeZone Offset
 * @param showLabel whether the label cell is drawn
 * @param pageCols the number of columns of the page
 * @param i the row index of the field, negative for a plain form
 * @param fullEdit whether the field is drawn read only
 * @param rowSpan the row span of the field
 * @return a String containing the output HTML
 * @throws FrameworkException
 */

public String drawFormEditElement(
			Context context,
			HashMap objectMap,
			HashMap field,
			HashMap visitedHashtable,
			String _timeZone,
			boolean showLabel, int pageCols, int i, boolean fullEdit, int rowSpan)
			throws FrameworkException{

	// The setting that names the suite whose string resources translate the field's Default
	// setting.
	final String REGISTERED_SUITE_SETTING = "Registered Suite";
	final String ATTRIBUTE_TYPE           = "attribute";
        final String STATE_TYPE               = "State";
 	final String ROLE_TYPE                = "Role";

  // The buffer is presized for the markup of a single field, including hidden inputs and
  // validation scripts.
  StringBuffer newLine = new StringBuffer(1024);

	String objectId=(String)objectMap.get("objectId");	
	String relId=(String)objectMap.get("relId");	
	Locale locale=(Locale)objectMap.get("localeObj");	

        // These form-level flags come from visitedHashtable. allowKeyableDates lets date fields be
        // typed into, and componentType chooses the calendar component and the date hint.
        String allowKeyableDates = (String)visitedHashtable.get("allowKeyableDates");
        String componentType = (String) visitedHashtable.get("componentType");
        String strFormatType = getSetting(field, "format");
        String styleColumn = getSetting(field, "Column Style");
        String preserveSpaces = getSetting(field, "Preserve Spaces");
        String styleClass = "";
        if ("true".equalsIgnoreCase(preserveSpaces)) {
          styleClass = "verbatim";
        }

        // An "isMultiVal" entry of "true" turns on multi-value editing. Extra inputs are then
        // named "<name>_mva_<n>" and add or delete links are drawn.
        String strValueIndex = (String)field.get("isMultiVal");

// Falls back to the "Style Column" setting when "Column Style" is empty or null.
if (("").equalsIgnoreCase(styleColumn) || styleColumn==null) {
  styleColumn = getSetting(field,"Style Column");
}

String strColumnStyle = styleColumn;
String dateDisplayValue = "";

// Typeahead for the whole form comes from visitedHashtable. The field's own TypeAhead setting is
// read separately further down.
boolean typeAheadEnabled = ("true").equalsIgnoreCase((String)visitedHashtable.get("typeAheadEnabled"));

PageContext pageContext =  (PageContext)objectMap.get("pageContext");
Map DBUnitList = new HashMap();
JSONObject jsonCal = new JSONObject();

String tsKey = (String)objectMap.get("timeStamp");

String strUnits = "";
String uomInputUnitVal = "";
String CalendarProgram = getSetting(field,"Calendar Program");
String CalendarFunction = getSetting(field,"Calendar Function");
String targetLocation = (String)objectMap.get("targetLocation");
String strjsonCal = "";

// Date fields get a JSON calendar configuration built from the calendar program and function,
// format, component type, mode and ids. Quotes are then replaced with &quot; so it can sit inside
// the calendar link's JavaScript argument. For example, {"mode":"edit"} becomes
// {&quot;mode&quot;:&quot;edit&quot;}.
if(strFormatType.equalsIgnoreCase("date")){

	 if (CalendarProgram == null){
		CalendarProgram = "";
	 }
	 if (CalendarFunction == null){
		CalendarFunction = "";
	 }
	 try {
	 jsonCal.put("CalendarProgram",CalendarProgram);
	 jsonCal.put("CalendarFunction",CalendarFunction);
     jsonCal.put("format",strFormatType);
     // When the form-level component type is missing, "form" is used.
     if(componentType!=null&&!"".equals(componentType))
     {
    	  jsonCal.put("componentType",componentType);
     }
     else
     {
    	  jsonCal.put("componentType","form");
     }
    	   
     jsonCal.put("mode","edit");
	    if (isTextBoxField(field)){
			jsonCal.put("InputType","textbox");
		}
	 // The timestamp key goes into the calendar configuration only when objectMap carries one.
	 if(tsKey!=null&& !"".equals(tsKey)){
	 jsonCal.put("calBeanTimeStamp",tsKey.toString());
		}
		String strColumnName = getName(field);
		if (null == strColumnName)
		{
			strColumnName ="";
		}	

		jsonCal.put("columnName",strColumnName);
			jsonCal.put("objectId",objectId);
         jsonCal.put("relId",relId);
	    strjsonCal	= StringUtils.replaceAll(jsonCal.toString(), "\"" , "&quot;");
	 } catch (Exception e)
          {
            // When building the JSON fails, strjsonCal stays empty and the calendar link gets an
            // empty configuration.
            String errorMessage = e.getMessage();
          }
}

 boolean isUOMAttribute = isUOMAttributeField(field);
 // Unit of measure fields are switched to a textbox input in the field map itself. This change
 // remains for later users of the same map.
 if ( isUOMAttribute ) {
        modifySetting(field, "Input Type","textbox");
 }

boolean multiFieldFlag = false;
String RetainMFValue = getSetting(field, "Multiple Fields");
if ( RetainMFValue != null && "true".equalsIgnoreCase( RetainMFValue) )
    multiFieldFlag = true;

    try
    {
      // In row mode the row index is appended to keep input names unique. For example,
      // "Description" in row 2 becomes "Description2". A negative index keeps the plain name.
      String strFieldName=getName(field);
      if(i>=0){
        strFieldName=strFieldName+String.valueOf(i);
      }
      String strFieldLabel= getLabel(field);
      String strFieldType=getFieldType(field);
      String strDefault="";
            String lang=(String)objectMap.get("languageStr");	
      String registeredSuite       = getSetting(field, REGISTERED_SUITE_SETTING);
      String defaultSetting = getSetting(field,"Default");
            // The Default setting is treated as a string resource key in the registered suite's
            // resource file. A null translation becomes an empty string.
            String strDefaultValue=UINavigatorUtil.getI18nString(defaultSetting,UINavigatorUtil.getStringResourceFileId(registeredSuite), lang);
      if(strDefaultValue==null){strDefaultValue="";}
      boolean typeAheadTyped = ("true").equalsIgnoreCase(getSetting(field, "TypeAhead"));
      String strWidth= getSetting(field,"Window Width");
      String strHeight= getSetting(field,"Window Height");
      String strClearOnScreen= getSetting(field,"Show Clear Button");
      String strAllowManualEdit= getSetting(field,"Allow Manual Edit");
      String strMaximumLength= getSetting(field,"Maximum Length");
      String strFieldSize= getSetting(field,"Field Size");
      String strCols= getSetting(field,"Cols");
      String strRows= getSetting(field,"Rows");
      String strDelimiter= getSetting(field,"Delimiter");

            boolean validateBasic = false;
            boolean validateName = false;
            boolean validateRestricted = false;
			// Validate Type is compared against Basic, Name and Restricted in any case, so at most
			// one flag is set. Each flag later emits its own character-check script for text
			// inputs.
			if (getSetting(field,"Validate Type") != null && getSetting(field,"Validate Type").equalsIgnoreCase("Basic")) {
				validateBasic = true;
			}
			if (getSetting(field,"Validate Type") != null && getSetting(field,"Validate Type").equalsIgnoreCase("Name")) {
				validateName = true;
			}
			if (getSetting(field,"Validate Type") != null && getSetting(field,"Validate Type").equalsIgnoreCase("Restricted")) {
				validateRestricted = true;
			}
			
      // A missing field size defaults to 20 characters. A missing maximum length leaves the
      // maxlength attribute empty.
      if(strFieldSize==null || strFieldSize==""){strFieldSize ="20";}
      if(strMaximumLength==null){strMaximumLength="";}

      String readOnly = ("");
      // The READONLY token is written into the display input only on the popup path that cannot be
      // edited by hand.
      if (isFieldManualEditable(field) == false) { readOnly = ("READONLY"); }
      // Text areas default to 15 columns and 3 rows in row mode, and to 25 columns and 5 rows in a
      // plain form.
      if(strCols == null || ("").equals(strCols))
      {
        if(i >= 0)
          strCols= ("15");
        else
          strCols= ("25");
      }
      if(strRows == null || ("").equals(strRows))
      {
        if(i >= 0)
          strRows= ("3");
        else
          strRows= ("5");
      }

      //
      // Getting the final Values to be updated in the page
      //
      String cb = getClearButtonURL(strAllowManualEdit, strClearOnScreen, strFieldName, lang);

      String fv="";
      String fdv="";
      String oidv="";
      StringList fieldValuesList = new StringList();
      StringList fieldDisplayValuesList = new StringList();
      StringList fieldAltOIDList = new StringList();

        // Field values come from the field map. Display values and object ids below prefer the
        // arrays submitted as "<name>Display" and "<name>OID", so a form drawn again shows what
        // was posted.
        if ( getFieldValues(field) != null)
            fieldValuesList = getFieldValues(field);
         String[] formSettingRequestValues = null;
	     HashMap form_request = (HashMap)objectMap.get("RequestValuesMap");
	     if(form_request!=null)
            formSettingRequestValues = (String[])form_request.get(strFieldName+"Display");
        if (formSettingRequestValues != null)
        {
            for(int k = 0; k < formSettingRequestValues.length; k++)
                fieldDisplayValuesList.add(formSettingRequestValues[k]);
        }
        else{
            fieldDisplayValuesList = getFieldDisplayValues(field);
        }

       String[] formSettingOIDRequestValues = null;
       if(form_request!=null)
          formSettingOIDRequestValues = (String[])form_request.get(strFieldName+"OID");
       if (formSettingOIDRequestValues != null)
       {
          for(int k = 0; k < formSettingOIDRequestValues.length; k++)
              fieldAltOIDList.add(formSettingOIDRequestValues[k]);
       }
       else{
          fieldAltOIDList = getFieldAltOIDValueList(field);
       }

      if( fieldValuesList == null )
            fieldValuesList = new StringList();

      // fdv starts as the first display value, and stays empty when there is none.
      if ( fieldDisplayValuesList == null )
            fieldDisplayValuesList = new StringList();
      else if(fieldDisplayValuesList.size() > 0 )
            fdv = (String)fieldDisplayValuesList.firstElement();

      // For the user format, fdv is replaced with the full name of the person named by the display
      // value.
      if(strFormatType.equals("user")) {
         fdv = PersonUtil.getFullName(context, fdv);
      }

      if ( fieldAltOIDList == null )
             fieldAltOIDList = new StringList();
      else if(fieldAltOIDList.size() > 0){
          // Object ids are joined with commas and then encoded for an attribute. For example,
          // ["1.2","3.4"] gives "1.2,3.4".
          StringBuffer appender =new StringBuffer();
          for(int alt=0;alt<fieldAltOIDList.size();alt++){
              appender.append((String)fieldAltOIDList.get(alt));
              if(alt!=fieldAltOIDList.size()-1){
                  appender.append(",");
              }
          }
          oidv=XSSUtil.encodeForHTMLAttribute(context, appender.toString());
      }
        // Copies of the choices and display choices are made, so values added for the current
        // value below do not change the lists held in the field map.
        StringList fieldChoices = getFieldChoices(field);
        StringList fc = null;
        if ( fieldChoices != null ) {
            fc = new StringList();
            fc.addAll( fieldChoices );
        }
        StringList sldfc = null;
        StringList slfc = getFieldDisplayChoices(field);
        if ( slfc != null ) {
            sldfc = new StringList();
            sldfc.addAll( slfc );
        }

        if(fieldValuesList != null && fieldValuesList.size() > 0 ) {
            fv = (String)fieldValuesList.firstElement();

			// With no display values, the display list becomes the value list itself and fdv takes
			// the first value.
			if (fieldDisplayValuesList == null || fieldDisplayValuesList.size() == 0) {
              fieldDisplayValuesList = fieldValuesList;
              fdv = fv;
            }
            String strDecimalFormat = formDecimalFormat(field);
          if(("numeric").equalsIgnoreCase(getSetting(field,"Data Type")) && !(("").equalsIgnoreCase(fdv)) && !(("").equalsIgnoreCase(strDecimalFormat)) && strDecimalFormat!=null && strDecimalFormat!="null")
          {
            DecimalFormat  decimalFormatter = new DecimalFormat(strDecimalFormat);
            double amount = Double.parseDouble(fdv);
            String finalValue = decimalFormatter.format(amount);
            fdv=finalValue;
            fv=finalValue;                
          }        
          if (isOwnerField(field)) {
          fdv = PersonUtil.getFullName(context, fv);
          }
		  
          if (isAttributeField(field)) {
	   	     String select ="";
         	 if(isBusinessObjectExpressionField(field)) {
				String strFieldSelect = getBusinessObjectSelect(field);
				select = strFieldSelect;
            } else if(isRelationshipExpressionField(field)) {
				String strFieldSelect = getRelationshipSelect(field);
				select = strFieldSelect;
				}
				
		// For a boolean attribute with exactly two choices whose first is Yes, On, True or 1, a
		// stored "TRUE" becomes the first choice and anything else the second. For example,
		// choices ["Yes","No"] turn "true" into "Yes" and "FALSE" into "No". The display text
		// comes from the display choices when they exist.
		if ((("boolean").equalsIgnoreCase(getValue(field, "Attribute Data Type"))) && (fc != null && fc.size() == 2)) {
				if (("Yes").equalsIgnoreCase((String)(fc.get(0))) || (("On").equalsIgnoreCase((String)(fc.get(0)))) || (("True").equalsIgnoreCase((String)(fc.get(0)))) || (("1").equalsIgnoreCase((String)(fc.get(0))))) {
               if (("TRUE").equalsIgnoreCase(fv)) {
						  fv = (String)(fc.get(0));
						  if (sldfc != null && sldfc.size() > 0) {
							  fdv = (String)(sldfc.get(0));
						  } else {
						    fdv = fv;
						  }
					} else {
						  fv = (String)(fc.get(1));
						  if (sldfc != null && sldfc.size() > 0) {
							  fdv = (String)(sldfc.get(1));
						  } else {
						    fdv = fv;
						  }
            }
              }
            }
            // Multi-value attributes get a hidden "<name>_order" input that starts empty.
            if(("true").equalsIgnoreCase(strValueIndex)) {
	      	       // hidden field keeping the order of the multi-value entries
	      	       newLine.append("<input type='hidden' id=\"");
	      	       newLine.append(strFieldName).append("_order\"");
	      	       newLine.append(" name=\"").append(strFieldName).append("_order\"").append(" value='' />");
					}
         }
	     	}

      // The field is drawn read-only when it is not editable, when fullEdit is true, or when
      // canCellEdit is "false". The read-only branch at the end of the method handles that case.
      String forceRO = (String)field.get("canCellEdit");
      boolean forceRO_Flag = false;

      if (isFieldEditable(field) == false) {
        forceRO_Flag = true;
      }
      else if (fullEdit) {
        forceRO_Flag = true;
      }
      else if((("false").equalsIgnoreCase(forceRO))) {
        forceRO_Flag = true;
      }

      String strLabelClass = ("label");
      // Required fields use the labelRequired class, and the label element is tied to the input by
      // its name.
      if (isFieldRequired(field))  {strLabelClass = ("labelRequired");}

	if (forceRO_Flag == false) {
        	// With dynamic URLs on, display text that contains "mxlink" in any case is converted
        	// from symbolic names to type names before editing.
        	if (isDynamicURLEnabled(context, field)) {
		  if ( fdv.toLowerCase().indexOf("mxlink") != -1) {
                    fdv = UINavigatorUtil.formatSymbolicToType(context, fdv, lang);
                  }
                }
        if(showLabel == true) {
        newLine.append("<td width=\"150\"");
        if (rowSpan > 1) {
          newLine.append(" rowspan=\"");
          newLine.append(rowSpan);
          newLine.append("\" ");
        }

        newLine.append("class=\"");
        newLine.append(strLabelClass);
		newLine.append(" ");
		newLine.append(styleClass);
        newLine.append("\"><label for=\"");
        newLine.append(strFieldName);
        newLine.append("\">");

        newLine.append(strFieldLabel);
        newLine.append("</label>");
				if("slidein".equals(targetLocation)){
        					newLine.append("</tr><tr>");
				}
            }
			

		String dataType = getValue(field, "Attribute Data Type"); 	
        // Choice widgets are combo boxes, list boxes, radio buttons and checkboxes, together with
        // multi-value boolean fields. The last two tests are grouped by operator precedence.
        if (isComboBoxField(field) || isListBoxField(field) || isRadioButtonField(field) || isCheckBoxField(field) || ("true").equalsIgnoreCase(strValueIndex) && ("boolean").equalsIgnoreCase(dataType)) {
            if ( fc == null )
            {
            	fc = new StringList();
            }
		 // A multi-value boolean field with no range gets TRUE and FALSE as values and their
		 // localized texts as display choices.
		 if ( ("boolean").equalsIgnoreCase(dataType) && ("true").equalsIgnoreCase(strValueIndex) && fc.isEmpty() )
                    {
	    	              fc.add("TRUE");
	    	              fc.add("FALSE");
	    	              sldfc = new StringList();
	    	              sldfc.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.TRUE","emxFrameworkStringResource", lang));
	    	              sldfc.add(UINavigatorUtil.getI18nString("emxFramework.Range.BooleanAttribute.FALSE","emxFrameworkStringResource", lang));
                    }


            // The current value is added as a choice when it is missing, so it stays selectable.
            // This applies only to fields that cannot be edited by hand and are not boolean, and a
            // blank value is skipped when "Remove Range Blank" is true. For example, choices [A,B]
            // with value C become [A,B,C].
            if ( fc.contains(fv) == false && isFieldManualEditable(field) == false && !(("true").equalsIgnoreCase( getSetting(field, "Remove Range Blank"))  && (("").equals(fv.trim()))) && !("boolean").equalsIgnoreCase(dataType) ) {
            fc.addElement(fv);
            if (sldfc != null) {
                if (sldfc.contains(fdv) == false) {
                sldfc.addElement(fdv);
                }
            }
		    }
			// When display choices are missing they become the value choices list itself, so both
			// lists have the same size.
			if ( fc != null && fc.size() > 0 && (sldfc == null || sldfc.size() == 0) ) {
				sldfc = fc;
			}
		 }

        // Plain forms use the inputField class plus verbatim when Preserve Spaces is set. Row mode
        // writes only the verbatim class.
        if (i < 0)
        {
          newLine.append("<td class=\"inputField ");
          newLine.append(styleClass);
          newLine.append("\"");
        }
        else {
          newLine.append("<td ");
           if (styleClass != "") {
             newLine.append("class=\"verbatim\"");
           }
        }
        if (rowSpan > 1) {
          newLine.append(" rowspan=\"");
          newLine.append(rowSpan);
          newLine.append("\" ");
        }
        if (pageCols > 2) {
          newLine.append(" colspan=\"");
          newLine.append(pageCols-1);
          newLine.append("\" ");
        }
        newLine.append(">");
        // Plain forms get hidden inputs that hold the original values, used by the page scripts
        // and the commit.
        if (i<0) {
        	
          // The date display value uses the system display format and the user's offset, unless
          // IgnoreTimeZone is true.
          if(isDateField(field)) {
            String ignoreTimeZoneString = getSetting(field, "IgnoreTimeZone");
			
    		int displayFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat(); 
            boolean showTime = getDateDisplayTime(context, field);
            double dTZOffset = (new Double(_timeZone)).doubleValue();
            
            if (fdv != null && fdv.length() > 0) {
              if ("true".equalsIgnoreCase(ignoreTimeZoneString)) {
              	dateDisplayValue = fdv;
              } else {
					dateDisplayValue = eMatrixDateFormat.getFormattedDisplayDateTime(
						context, fdv, showTime, displayFormat, dTZOffset, locale);
              }
            }
            newLine.append("&nbsp;");
          }
            // An editable date stores the input-format version of the display date in the hidden
            // value, not the raw stored text.
            if(!forceRO_Flag && isDateField(field) && dateDisplayValue != null && dateDisplayValue.length() > 0) {
            	 fv = eMatrixDateFormat.getFormattedInputDate(context, dateDisplayValue, new Double(_timeZone).doubleValue(), locale);          
          }
        
          // The hidden "<name>fieldValue" joins several values with "|". For example, ["a","b"]
          // gives "a|b". HTML-output and classification fields do not get one.
          if (!isProgramHTMLOutputField(field) && !isClassificationAttributesField(field) && !isClassificationPathsField(field)){
          newLine.append("<input type=\"hidden\" name=\"");
          newLine.append(strFieldName+"fieldValue");
          newLine.append("\"  value=\"");

			    if (fieldValuesList != null && fieldValuesList.size() > 1) {
				    for (int k = 0; k < fieldValuesList.size(); k++) {
					    newLine.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldValuesList.get(k)));
				if(k != (fieldValuesList.size()-1)) {
                    newLine.append("|");
                }
                  
				}
			  } else {
                newLine.append(XSSUtil.encodeForHTMLAttribute(context,fv));
          }
          newLine.append("\">");
            }
          if(!forceRO_Flag && isDateField(field)) {
          	 newLine.append("<input type=\"hidden\" name=\"");
          	 newLine.append(strFieldName);
          	 newLine.append("AmPm\"  value=\"");
          	 newLine.append("\">");  
            }     
                
          // The hidden "<name>fieldValueOID" is written only when object ids exist.
          if ((oidv != null && !"".equals(oidv)))  {
            newLine.append("<input type=\"hidden\" name=\"");
            newLine.append(strFieldName+"fieldValueOID");
            newLine.append("\"  value=\"");
            newLine.append(oidv);
            newLine.append("\">");
          }
        }

        if(isTextAreaField(field))
        {
          // An empty text area value starts with the translated Default setting.
          if ((fdv == null) || ("").equals(fdv)){fdv=strDefaultValue;}
          String strDecimalFormat = formDecimalFormat(field);
          boolean isNumericField = ("numeric").equalsIgnoreCase(getSetting(field,"Data Type"));
          if(isNumericField && !(("").equalsIgnoreCase(fdv)) && !(("").equalsIgnoreCase(strDecimalFormat)) && strDecimalFormat!=null && strDecimalFormat!="null")
          {
            DecimalFormat  decimalFormatter = new DecimalFormat(strDecimalFormat);
            double amount = Double.parseDouble(fdv);
            String finalValue = decimalFormatter.format(amount);
            fdv = finalValue;
            fdv = finalValue;                
          }
          // The raw "field_value" entry decides how many text areas are drawn. A StringList is
          // used as it is, a non-empty String becomes one entry, and anything else gives none.
          StringList fdvList = new StringList(); 
          Object fV = field.get("field_value");
          if(fV instanceof StringList)
           {
              fdvList = (StringList) fV;
            } else {
                  String fvalue = (String) fV;
                  if (fvalue != null && !UIUtil.isNullOrEmpty(fvalue)) {
                      fdvList.add( fvalue );
            }
          }
          boolean tempValue = true;
		  if(("true").equalsIgnoreCase(strValueIndex)) { 	 
			  newLine.append("<table class='multi-attr textarea'>");
           }
          // At least one text area is always drawn, even when there is no value.
          int fdvSize = (fdvList.size() == 0) ? 1 : fdvList.size();
      		
         for(int l = 0; l < fdvSize; l++) {
    	        String tmpFIdName = "";
    	        String tmpFIdId = "";
			// The first entry keeps the field name. Later entries are named, for example,
			// "Notes_mva_1" with id "Notes_mva_1Id".
			if(("true").equalsIgnoreCase(strValueIndex) && l >= 1){
						tmpFIdName = strFieldName.concat("_mva_"+ l);
		    			tmpFIdId = strFieldName.concat("_mva_"+ l +"Id");
	  		} else{
						tmpFIdName = strFieldName;
						tmpFIdId = strFieldName;
			}
			if (!fdvList.isEmpty()) {
				fdv = (String) fdvList.get(l);
			}
			if(("true").equalsIgnoreCase(strValueIndex)) {
				newLine.append("<tr><td>");
			}
	    newLine.append("<textarea style=\"float:left\" cols=\"");
      newLine.append(strCols);
      newLine.append("\" rows=\"");
      newLine.append(strRows);
            newLine.append("\" name=\"");
            newLine.append(tmpFIdName);
      newLine.append("\" title=\"");
      newLine.append(strFieldLabel);
			
		  // Numeric text areas use the column style or right alignment. Non-numeric ones use the
		  // rte class only when rich text is enabled for the field.
		  if(strColumnStyle != null && !"".equalsIgnoreCase(strColumnStyle) && isNumericField)
          {
             newLine.append("\" class=\"");
             newLine.append(strColumnStyle);

		  } else if (!isNumericField) {
		    if (isRichTextEnabled(context, field)) {
		      newLine.append("\" class=\"");
              newLine.append("rte");
		    }
		  } else
          {
             newLine.append("\" class=\"");
             newLine.append("right-align");
          }
          // In row mode each change is reported through saveFieldObj.
          if(i >= 0)
          {
            newLine.append("\" onChange=\"saveFieldObj(this)");
          }

            newLine.append("\" id=\"" + tmpFIdId);
			newLine.append("\">");
            
          newLine.append(XSSUtil.encodeForHTML(context,fdv));
          newLine.append("</textarea>");
          if(("true").equalsIgnoreCase(strValueIndex)) {
				// The first multi-value entry gets only an add link. Later entries get an add link
				// with the last argument true, plus a delete link for their own id.
				if(tempValue) {
                    newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + tmpFIdId +"',null,null,null)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
                    tempValue = false;
              }
              if(l >= 1){
                    newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + tmpFIdId + "',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
                    newLine.append("</td><td><a id=\"formDelValue\" name=\"delValueInEditForm\" onclick=\"deleteValue('"+ tmpFIdId + "')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
            }
              newLine.append("</td></tr>");
          }

      }
      if(("true").equalsIgnoreCase(strValueIndex)) { 	  
            newLine.append("</table>");
      }

      if(cb!=null && cb.length()>0)
        {
          newLine.append("&nbsp;");
          newLine.append(cb);
        }
          newLine.append("</td>");
        }
        else if(isDynamicTextAreaField(field))
        {
          // A dynamic text area starts as a text input that carries its Delimiter. Focus calls
          // displayDynamicTextarea, and the raw value is encoded for the attribute.
          String strInputType = "text";
          newLine.append("<input type=\"");
          newLine.append(strInputType);
          newLine.append("\" size=\"");
          newLine.append(strFieldSize);
          newLine.append("\" Delimiter=\"");
          newLine.append(strDelimiter);
          newLine.append("\" name=\"");
          newLine.append(strFieldName);
          newLine.append("\"class=\"");
          newLine.append("flipperMozView");
          newLine.append("\"value=\"");
          newLine.append(XSSUtil.encodeForHTMLAttribute(context,fv));
          newLine.append("\" onFocus=\"displayDynamicTextarea(this)");
          newLine.append("\"></td>");

        }
        else if (isComboBoxField(field) || isListBoxField(field))
        {
            // Options are sorted by the "Sort Direction" setting, which defaults to ascending.
            String emxFirstElement = getSetting(field,"Sort Direction");
            if (emxFirstElement == null || "".equals(emxFirstElement) ) {
                emxFirstElement = "ascending";
            }
                     StringList manualEntitesFieldChoices = null;

                     // Hand-entered choices are collected only when Allow Manual Edit is true.
                     if ( strAllowManualEdit != null && "true".equalsIgnoreCase(strAllowManualEdit))
              manualEntitesFieldChoices = getManualEntryFieldChoices(field);

            boolean multiselect = false;

            // list boxes allow multiple selection
            if(isListBoxField(field)){
              multiselect = true;
            }

                        String sorttype = getValue(field, "Attribute Sort Type");

			// In multi-value mode each current value gets its own select on its own row. A combo
			// box with no values still gets one empty select. Later selects are named
			// "<name>_mva_<n>".
			if(("true").equalsIgnoreCase(strValueIndex)) { 
					String onClickEvent = "";
					newLine.append("<table class='multi-attr'>");
					int fieldVal = fieldValuesList.size();
					if (fieldValuesList.size() == 0 && isComboBoxField(field)) {
						fieldVal = 1;
					}
					for (int i1 = 0; i1 < fieldVal; i1++) {
						String fldVal;
						if (fieldVal == 1 && fieldValuesList != null && fieldValuesList.isEmpty()) {
							fldVal = "";
						} else {
							fldVal = (String)fieldValuesList.get(i1);
						}
						String tmpFldName = "";
						if(i1 >= 1){
								tmpFldName = strFieldName+ "_mva_"+ i1;
						}else
								tmpFldName = strFieldName;

						newLine.append("<tr><td>");
						newLine.append(EditOptionListTag.editOptionListHTMLString (sldfc, fc, manualEntitesFieldChoices, fldVal, emxFirstElement, sorttype, tmpFldName, null, "false", multiselect, isFieldRequired(field), true, strFieldLabel));
						if (i1 < 1) {
                            newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + tmpFldName + "',null,null,null)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a></td>");
                        } else {
							newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + tmpFldName +"Id',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a></td>");
							newLine.append("<td><a id=\"formDelValue\" name=\"delValueInEditForm\"  onclick=\"deleteValue('"+ tmpFldName + "Id')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
						}
						newLine.append("</td></tr>");
					}
					newLine.append("</table>");
			} else {
            // A single select is built from the whole value list. List boxes, which allow multiple
            // selection, can therefore preselect every current value.
            newLine.append(EditOptionListTag.editOptionListHTMLString (sldfc, fc, manualEntitesFieldChoices, fieldValuesList, emxFirstElement, sorttype, strFieldName, null, "false", multiselect, isFieldRequired(field), true  , ""));
			}
			newLine.append("</td>");
        }
        else if(isRadioButtonField(field))
        {
            // Radio buttons use the display choice at the same index, so display choices must be
            // at least as long as the choices.
            String strInputType = "radio";
            newLine.append("<table border=\"0\">");
           if(fc != null && fc.size() > 0) {
            for (int z=0; z<fc.size(); z++)
            {
              String checkValue = (String)fc.get(z);
               String checkDisplayValue = (String)sldfc.get(z);
              String selectedState = "";
                	// A blank current value is replaced by the first choice, so a button is always
                	// preselected. For example, choices [Low,High] with value "" check Low.
                	if (("").equals(fv.trim())) {
                		fv = (String)fc.get(0);
                	}
                if (checkValue.equalsIgnoreCase(fv)) {
                	selectedState = "checked";
                }
                newLine.append("<tr>");
                newLine.append("<td><input type=\"");
                newLine.append(strInputType);
                newLine.append("\" name=\"");
                newLine.append(strFieldName);
                newLine.append("\" id=\"");
                newLine.append(strFieldName);
                if(i >= 0)
                  {
                    newLine.append("\" onChange=\"saveFieldObj(this)");
                  }
                newLine.append("\" value=\"");
                newLine.append(XSSUtil.encodeForHTMLAttribute(context,checkValue));
                newLine.append("\" ");
                newLine.append(selectedState);
                newLine.append("></td>");
                newLine.append("<td>"+XSSUtil.encodeForHTML(context,checkDisplayValue)+"</td>");
                newLine.append("</tr>");
              }
           }
              newLine.append("</table></td>");
        }
        else if(isCheckBoxField(field))
        {
                 
         // A boolean range checkbox is drawn checked when the upper-cased stored value is one of
         // the configured true values. If not, its value attribute is set to the choice that
         // differs from the current one: the second choice when the value equals the first,
         // otherwise the first.
         if(isBooleanRangeAttribute(field)) {
                              // Boolean attribute display in EDIT Mode
                              String checkboxSelect = "checkbox";
                              newLine.append("<table border=\"0\">");
                              String booleandefaultValue ="";
                              String selectedState = "";
                              String cbAValue = "";
                              String booleanValues = "";
                              StringList booleanValuesList = new StringList();
				    StringList hiddenValue = new StringList();
                              booleanValues = FrameworkProperties.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
                              StringTokenizer st = new StringTokenizer(booleanValues,",");
                              while (st.hasMoreTokens()) {
                                   String nextCheckValue = st.nextToken();
                                   StringTokenizer innerSt = new StringTokenizer(nextCheckValue,"/");
                                   while (innerSt.hasMoreTokens()) {
                                                 hiddenValue.add(innerSt.nextToken());
                                    }
                              }
                              for (int z = 0; z < hiddenValue.size(); z = z+2){
                                   booleanValuesList.add(hiddenValue.get(z).toString().toUpperCase()) ;
                              }
                              cbAValue = getFieldValue(field);
                              if(booleanValuesList.contains(cbAValue.toUpperCase()))
                              {
                                 selectedState = "checked";
                             }
                              
                              else   if(fc!=null && fc.size()>0){
                                       booleandefaultValue =(String)fc.get(0);
                                       if(booleandefaultValue.equals(cbAValue) && fc.size()>1){
                                                cbAValue = (String)fc.get(1);
                                       }else{
                                                cbAValue = booleandefaultValue;
                                       }
                             }        
                             newLine.append("<tr>");

                              newLine.append("<td><input type=\"");
                              newLine.append(checkboxSelect);
                              newLine.append("\" name=\"");
                              newLine.append(strFieldName);
                              newLine.append("\" id=\"");
                              newLine.append(strFieldName);
				   newLine.append("\" value=\"");
                              newLine.append(XSSUtil.encodeForHTMLAttribute(context,cbAValue));
                              newLine.append("\" ");
                              newLine.append(selectedState);
                              newLine.append("></td>");
                              newLine.append("</tr>");

                              newLine.append("</table></td>");
                        } else {
                              // Other attributes of type checkbox non-range displayed in this section.
			        String strInputType = "checkbox";
               		  newLine.append("<table border=\"0\">");
			        // Other checkboxes draw one box per choice, checked when the value list
			        // contains that choice.
			        if(fc != null && fc.size() > 0) {
                          for (int z=0; z<fc.size(); z++)
            			  {
			              String checkValue = (String)fc.get(z);
						  
					       String checkDisplayValue = (String)sldfc.get(z);
		 	              String selectedState = "";
			              if ((fieldValuesList).contains(checkValue)) {
			            	  selectedState = "checked";
			              }

				              newLine.append("<tr>");
				              newLine.append("<td><input type=\"");
				              newLine.append(strInputType);
				              newLine.append("\" name=\"");
				              newLine.append(strFieldName);
				              newLine.append("\" id=\"");
				              newLine.append(strFieldName);
				              if(i >= 0)
                                        {
  				                 newLine.append("\" onChange=\"saveFieldObj(this)");
                                        }
    				          newLine.append("\" value=\"");
		  		              newLine.append(XSSUtil.encodeForHTMLAttribute(context,checkValue));
    				          newLine.append("\" ");
	          				  newLine.append(selectedState);
	          				  newLine.append("></td>");
		          			  newLine.append("<td>");
				              newLine.append(XSSUtil.encodeForHTML(context,checkDisplayValue));
				              newLine.append("</td>");
				              newLine.append("</tr>");
        			  }

                         // values outside the range are shown checked
        			  for(int e=0;e<fieldValuesList.size();e++)
                             {
			              // Values that are not among the choices are added as extra checked
			              // boxes, after the optional numeric formatting. For example, choices
			              // [A,B] with values [B,Z] show A unchecked, B checked and an extra
			              // checked Z. Display values are taken at the same index as the values.
			              String checkValue = (String)fieldValuesList.get(e);
                                 String checkDisplayValue = (String)fieldDisplayValuesList.get(e);
                                 String strFieldDecimalFormat = formDecimalFormat(field);
                          if(("numeric").equalsIgnoreCase(getSetting(field,"Data Type")) && !(("").equalsIgnoreCase(checkDisplayValue)) && !(("").equalsIgnoreCase(strFieldDecimalFormat)) && strFieldDecimalFormat!=null && strFieldDecimalFormat!="null"){
                             DecimalFormat  decimalFormatter = new DecimalFormat(strFieldDecimalFormat);
                             double amount = Double.parseDouble(checkDisplayValue);
                             String finalValue = decimalFormatter.format(amount);
                             checkValue=finalValue;
                             checkDisplayValue=finalValue;                
                                 }
				                  String selectedState = "";
    				          if (!(fc).contains(checkValue)) {
                                      selectedState = "checked";
                                  	  newLine.append("<tr>");
                                      newLine.append("<td><input type=\"");
                                      newLine.append(strInputType);
                                      newLine.append("\" name=\"");
                                      newLine.append(strFieldName);
                                      newLine.append("\" id=\"");
                                      newLine.append(strFieldName);
                                      newLine.append("\" value=\"");
                                      newLine.append(XSSUtil.encodeForHTMLAttribute(context,checkValue));
                                      newLine.append("\" ");
                                      newLine.append(selectedState);
                                      newLine.append("></td>");
				                  newLine.append("<td>");
				                  newLine.append(XSSUtil.encodeForHTML(context,checkDisplayValue));
	          				  newLine.append("</td>");
                                      newLine.append("</tr>");
                                }
                            }
          		  }
	              newLine.append("</table></td>");
                        }          
        }
        else if (!isProgramHTMLOutputField(field) && !isImageField(field))
        {
            if (!isClassificationAttributesField(field) && !isClassificationPathsField(field))
            {
                // A date can be typed into when the form allows keyable dates or the field's
                // "Allow Manual Edit" is true. Otherwise the input is read-only and only the
                // calendar can set it.
                if (isDateField(field))
                {
                    String ignoreTimeZoneString = getSetting(field, "IgnoreTimeZone");
                    String strAllowDateEdit = getSetting(field, "Allow Manual Edit");
                    boolean keyableDate = false;
                    if ((allowKeyableDates != null && "true".equalsIgnoreCase(allowKeyableDates))
                            || (strAllowDateEdit != null && "true".equalsIgnoreCase(strAllowDateEdit))) {
                        keyableDate = true;
                    }
                    newLine.append("<table><tr>");
                    newLine.append("<td>");
                    // A stored date is shown in the system format without time. The calendar link
                    // gets the raw stored value encoded for JavaScript plus the JSON
                    // configuration.
                    if (fdv != null && fdv.length() > 0) {
                        int displayFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
                        double dTZOffset = (new Double(_timeZone)).doubleValue();
                        String formattedDate;
                        if ("true".equalsIgnoreCase(ignoreTimeZoneString)) {
                            formattedDate = fdv;
                        } else {
                            formattedDate = eMatrixDateFormat.getFormattedDisplayDateTime(
                                    context, fdv, false, displayFormat, dTZOffset, locale);
                        }
                        if (keyableDate) {
                            newLine.append("<input type=\"text\" size=\"");
                        } else {
                            newLine.append("<input type=\"text\" readonly=\"readonly\" size=\"");
                        }
                        newLine.append(strFieldSize);
                        newLine.append("\" name=\"");
                        newLine.append(strFieldName);
                        newLine.append("\" value=\"");
                        newLine.append(XSSUtil.encodeForHTMLAttribute(context, formattedDate));
                        if (keyableDate && i >= 0) {
                            newLine.append("\" onChange=\"saveFieldObj(this)");
                        }
                        newLine.append("\" id=\"");
                        newLine.append(strFieldName);
                        newLine.append("\">");
                        newLine.append("</td><td>");
                        newLine.append("<a href=\"javascript:showCalendar('editDataForm', '");
                        newLine.append(strFieldName);
                        newLine.append("', '");
                        newLine.append(XSSUtil.encodeForJavaScript(context, fdv));
                        newLine.append("', '', saveFieldObjByName('");
                        newLine.append(strFieldName);
                        newLine.append("'),'','','" + strjsonCal);
                        newLine.append("');\" ");
                        newLine.append(" name=\"");
                        newLine.append(strFieldName + "_date\" >");
                        newLine.append("<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
                        if (cb != null && cb.length() > 0) {
                            newLine.append("&nbsp;");
                            newLine.append(cb);
                        }
                        // On form components that accept typed dates, a hint shows the local date
                        // format from visitedHashtable.
                        if (componentType != null && "form".equals(componentType) && keyableDate) {
                            newLine.append("<br><span class='hint'>(" + (String) visitedHashtable.get("localDateFormat") + ")</span>");
                        }
                        newLine.append("<input type=\"hidden\" name=\"");
                        newLine.append(strFieldName).append("_msvalue");
                        newLine.append("\"  value=\"");
                        // The hidden "_msvalue" holds the formatted date converted to milliseconds
                        // with the same format, offset and locale. When the date is empty it stays
                        // empty.
                        newLine.append(DateUtil.getMilliseconds(context, formattedDate, displayFormat, dTZOffset, locale));
                        newLine.append("\">");
                        newLine.append("</td></tr></table>");
                        newLine.append("</td>");
                    } else {
                        if (keyableDate) {
                            newLine.append("<input type=\"text\" size=\"");
                        } else {
                            newLine.append("<input type=\"text\" readonly=\"readonly\" size=\"");
                        }
                        newLine.append(strFieldSize);
                        if (keyableDate && i >= 0) {
                            newLine.append("\" onChange=\"saveFieldObj(this)");
                        }
                        newLine.append("\" name=\"");
                        newLine.append(strFieldName);
                        newLine.append("\" value=\"\" id=\"");
                        newLine.append(strFieldName);
                        newLine.append("\">");
                        newLine.append("<td>");
                        newLine.append("<a href=\"javascript:showCalendar('editDataForm', '");
                        newLine.append(strFieldName);
                        newLine.append("', '', saveFieldObjByName('");
                        newLine.append(strFieldName);
                        newLine.append("'),'','','','" + strjsonCal);
                        newLine.append("');\" ");
                        newLine.append(" name=\"");
                        newLine.append(strFieldName + "_date\" >");
                        newLine.append("<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
                        if (cb != null && cb.length() > 0) {
                            newLine.append("&nbsp;");
                            newLine.append(cb);
                        }
                        if (componentType != null && "form".equals(componentType) && keyableDate) {
                            newLine.append("<br><span class='hint'>(" + (String) visitedHashtable.get("localDateFormat") + ")</span>");
                        }
                        newLine.append("<input type=\"hidden\" name=\"");
                        newLine.append(strFieldName).append("_msvalue");
                        newLine.append("\"  value=\"");
                        newLine.append("\">");
                        newLine.append("</td></tr></table>");
                        newLine.append("</td>");
                    }
                }
                else
                {
                    // Popup range helper fields draw a hidden value input, a display text input,
                    // hidden value and OID inputs, and a chooser button.
                    String rangeHelperURL = getRangeHelperURL(field);
                    if (hasPopupRangeHelper(field))
                    {
                        // Values already submitted for this field in the form's store decide
                        // whether the blur and focus handlers are attached below.
                        FieldValueStore fieldValueStore = new FieldValueStore((String) objectMap.get("form"));
                        FieldValue[] submittedValues = null;
                        if (pageContext != null && !"null".equals(pageContext) && !"".equals(pageContext) && fieldValueStore == null) {
                            fieldValueStore = (FieldValueStore) pageContext.getAttribute("typeAheadFVS");
                        }
                        if (fieldValueStore != null && !"null".equals(fieldValueStore) && !"".equals(fieldValueStore)) {
                            submittedValues = fieldValueStore.getSubmittedValues(context, strFieldName);
                        }
                        newLine.append("<table><tr><td>");
                        newLine.append("<input type=\"hidden\" name=\"");
                        newLine.append(strFieldName + "fieldValue");
                        newLine.append("\"  value=\"");
                        if (fieldValuesList != null && fieldValuesList.size() > 1) {
                            for (int k = 0; k < fieldValuesList.size(); k++) {
                                newLine.append(XSSUtil.encodeForHTMLAttribute(context, (String) fieldValuesList.get(k)));
                                if (k != (fieldValuesList.size() - 1)) {
                                    newLine.append("|");
                                }
                            }
                        } else {
                            newLine.append(XSSUtil.encodeForHTMLAttribute(context, fv));
                        }
                        newLine.append("\">");
                        // A field that can be edited by hand gets an editable display input. It
                        // joins several display values with "|", and numeric fields are
                        // right-aligned unless they have a column style.
                        if (isFieldManualEditable(field)) {
                            if (fdv == null || fdv.length() == 0) {
                                fdv = strDefaultValue;
                            }
                            newLine.append("<input type=\"text\" name=\"");
                            newLine.append(strFieldName);
                            newLine.append("Display\" id=\"\" value=\"");
                            if (fieldDisplayValuesList != null && fieldDisplayValuesList.size() > 1) {
                                for (int k = 0; k < fieldDisplayValuesList.size(); k++) {
                                    newLine.append(XSSUtil.encodeForHTMLAttribute(context, (String) fieldDisplayValuesList.get(k)));
                                    if (k != (fieldDisplayValuesList.size() - 1)) {
                                        newLine.append("|");
                                    }
                                }
                            } else {
                                newLine.append(XSSUtil.encodeForHTMLAttribute(context, fdv));
                            }
                            boolean isNumericField = ("numeric").equalsIgnoreCase(getSetting(field, "Data Type"));
                            if (strColumnStyle != null && !"".equalsIgnoreCase(strColumnStyle) && isNumericField) {
                                newLine.append("\" class=\"");
                                newLine.append(strColumnStyle);
                            } else if ((strColumnStyle == null || ("").equalsIgnoreCase(strColumnStyle)) && isNumericField) {
                                newLine.append("\" class=\"");
                                newLine.append("right-align");
                            }
                            newLine.append("\" maxlength=\"");
                            newLine.append(strMaximumLength);
                            newLine.append("\" size=\"");
                            newLine.append(strFieldSize);
                            newLine.append("\"");
                            // With the full search page and no typeahead, pressing Enter in the
                            // input opens the search.
                            boolean isFullSearch = rangeHelperURL.indexOf("emxFullSearch.jsp") > -1;
                            if (isFullSearch && !typeAheadTyped) {
                                newLine.append(" onKeyPress= checkEnterKeyPressed(event,");
                                newLine.append("\"");
                                newLine.append(rangeHelperURL);
                                newLine.append("\",");
                                newLine.append("\"");
                                newLine.append(strFieldName);
                                newLine.append("\")");
                            }
                            if (i >= 0) {
                                newLine.append(" onChange=\"saveFieldObj(this)\"");
                            }
                            // Blur and focus handlers track the previous value only when nothing
                            // was submitted and full search is not used.
                            if ((submittedValues == null || submittedValues.length == 0) && !isFullSearch) {
                                newLine.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
                            }
                            if (!strFieldLabel.isEmpty() && !showLabel) {
                                newLine.append(" \" title=\"").append(strFieldLabel).append("\"");
                            }
                            newLine.append(" >");
                            newLine.append("<input type=\"hidden\" name=\"");
                            newLine.append(strFieldName);
                            newLine.append("\" value=\"");
                            if (fieldValuesList != null && fieldValuesList.size() > 1) {
                                for (int k = 0; k < fieldValuesList.size(); k++) {
                                    newLine.append(XSSUtil.encodeForHTMLAttribute(context, (String) fieldValuesList.get(k)));
                                    if (k != (fieldValuesList.size() - 1)) {
                                        newLine.append("|");
                                    }
                                }
                            } else {
                                newLine.append(XSSUtil.encodeForHTMLAttribute(context, fv));
                            }
                            newLine.append(" \">");
                            newLine.append("<input type=\"hidden\" name=\"");
                            newLine.append(strFieldName);
                            newLine.append("OID\"  value=\"" + oidv + "\">");
                        } else {
                            if (fdv == null || fdv.length() == 0) {
                                fdv = strDefaultValue;
                            }
                            // The Default setting is looked up as a schema property. A result is
                            // translated according to the field's admin type, and otherwise the
                            // translated Default text is used.
                            String fieldAdminType = getSetting(field, "Admin Type");
                            String fieldDefault = getSetting(field, "Default");
                            if (fieldAdminType == null) {
                                fieldAdminType = "";
                            }
                            if (fieldDefault != null && !"".equals(fieldDefault) && fieldAdminType != null) {
                                String defField = PropertyUtil.getSchemaProperty(context, fieldDefault.trim());
                                if (defField != null && !"".equals(defField)) {
                                    fdv = getInternationalizedDefaultValue(defField, fieldAdminType, lang, null);
                                } else {
                                    fdv = strDefaultValue;
                                }
                            } else if (fieldDefault != null && !"".equals(fieldDefault)) {
                                fdv = strDefaultValue;
                            }
                            newLine.append("<input type=\"text\"  name=\"");
                            newLine.append(strFieldName);
                            newLine.append("Display\" id=\"\" value=\"");
                            // User-format fields show the person's full name, falling back to the
                            // raw value when the lookup fails or returns nothing.
                            if (strFormatType.equalsIgnoreCase("user")) {
                                String fullName;
                                try {
                                    fullName = PersonUtil.getFullName(context, fdv);
                                } catch (Exception e) {
                                    fullName = null;
                                }
                                if (fullName != null && fullName.length() > 0) {
                                    newLine.append(XSSUtil.encodeForHTMLAttribute(context, fullName));
                                } else {
                                    newLine.append(XSSUtil.encodeForHTMLAttribute(context, fdv));
                                }
                            } else {
                                newLine.append(XSSUtil.encodeForHTMLAttribute(context, fdv));
                            }
                            newLine.append("\" ");
                            // The display input is read-only unless the field can be edited by
                            // hand, or typeahead is on for both the form and the field.
                            if ((!typeAheadEnabled && !isFieldManualEditable(field))
                                    || (typeAheadEnabled && !typeAheadTyped && !isFieldManualEditable(field))) {
                                newLine.append(readOnly);
                                newLine.append(" readonly=\"readonly\"");
                            }
                            newLine.append(" maxlength=\"");
                            newLine.append(strMaximumLength);
                            newLine.append("\" size=\"");
                            newLine.append(strFieldSize);
                            newLine.append("\"");
                            if (submittedValues == null || submittedValues.length == 0) {
                                newLine.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
                            }
                            newLine.append(">");
                            newLine.append("<input type=\"hidden\" name=\"");
                            newLine.append(strFieldName);
                            newLine.append("\"  value=\"");
                            newLine.append(XSSUtil.encodeForHTMLAttribute(context, fv));
                            newLine.append("\">");
                            newLine.append("<input type=\"hidden\" name=\"");
                            newLine.append(strFieldName);
                            newLine.append("OID\"  value=\"");
                            newLine.append(oidv);
                            newLine.append("\">");
                        }
                        // In row mode a chooser URL that is not JavaScript gets the field,
                        // display, OID and suite parameters appended, joined with "?" or "&". For
                        // example, "../x.jsp" becomes
                        // "../x.jsp?fieldNameActual=Owner2&fieldNameDisplay=Owner2Display&...".
                        if (i >= 0 && rangeHelperURL != null && rangeHelperURL.length() > 0) {
                            rangeHelperURL = UINavigatorUtil.parseHREF(rangeHelperURL, registeredSuite);
                            if (!rangeHelperURL.startsWith("javascript:")) {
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
                                urlParams.append(registeredSuite);
                                urlParams.append("&emxSuiteDirectory=");
                                urlParams.append(getFieldSuiteDirectory(field));
                                rangeHelperURL = rangeHelperURL + (rangeHelperURL.indexOf("?") == -1 ? "?" : "&") + urlParams.toString();
                            }
                        }
                        newLine.append("</td><td>");
                        // A "javascript:" helper runs directly from the button's onclick.
                        if (rangeHelperURL != null && rangeHelperURL.startsWith("javascript:")) {
                            newLine.append("<input type=\"button\" name=\"btn");
                            newLine.append(strFieldName);
                            newLine.append("\" ");
                            newLine.append("value=\"...\" onclick=\"");
                            newLine.append(rangeHelperURL);
                            newLine.append("\">");
                        } else {
                            newLine.append("<input type=\"button\" name=\"btn");
                            newLine.append(strFieldName);
                            newLine.append("\" ");
                            // Editable full-search helpers, unless they have
                            // showInitialResults=false, open through showFullSearchChooserInForm
                            // with the field name. All others use showChooser. Width and height
                            // default to 600 when missing, empty or "null".
                            boolean showInitialResults = rangeHelperURL.indexOf("showInitialResults=false") <= -1;
                            if (isFieldManualEditable(field) && rangeHelperURL.indexOf("emxFullSearch.jsp") > -1 && showInitialResults) {
                                newLine.append("value=\"...\" onclick=\"javascript:showFullSearchChooserInForm('");
                                newLine.append(rangeHelperURL);
                                newLine.append("','");
                                newLine.append(strFieldName);
                                newLine.append("','");
                            } else {
                                newLine.append("value=\"...\" onclick=\"javascript:showChooser('");
                                newLine.append(rangeHelperURL);
                                newLine.append("','");
                            }
                            if (strWidth != null && !strWidth.equals("") && !strWidth.equals("null")) {
                                newLine.append(strWidth);
                            } else {
                                newLine.append("600");
                            }
                            newLine.append("','");
                            if (strHeight != null && !strHeight.equals("") && !strHeight.equals("null")) {
                                newLine.append(strHeight);
                            } else {
                                newLine.append("600");
                            }
                            newLine.append("')\">");
                        }
                        if (cb != null && cb.length() > 0) {
                            newLine.append("</td><td>");
                            newLine.append(cb);
                        }
                        newLine.append("</td></tr></table>");
                        newLine.append("</td>");
                    }
                    else
                    {
                        // Plain text boxes draw one input per entry of the raw "field_value", with
                        // at least one input. Empty values take the translated Default.
                        if (fdv == null || fdv.length() == 0) {
                            fdv = strDefaultValue;
                        }
                        boolean tempValue = true;
                        StringList fdvList = new StringList();
                        Object fV = field.get("field_value");
                        if (fV instanceof StringList) {
                            fdvList = (StringList) fV;
                        } else {
                            String fvalue = (String) fV;
                            if (!UIUtil.isNullOrEmpty(fvalue)) {
                                fdvList.add(fvalue);
                            }
                        }
                        if (("true").equalsIgnoreCase(strValueIndex)) {
                            newLine.append("<table class='multi-attr'>");
                        }
                        int fdvSize = (fdvList.size() == 0) ? 1 : fdvList.size();
                        for (int l = 0; l < fdvSize; l++) {
                            // In multi-value mode each input shows the display value at its own
                            // index.
                            if (("true").equalsIgnoreCase(strValueIndex) && fieldDisplayValuesList != null && !fieldDisplayValuesList.isEmpty()) {
                                fdv = (String) fieldDisplayValuesList.get(l);
                            }
                            String tmpFldName;
                            if (("true").equalsIgnoreCase(strValueIndex) && l >= 1) {
                                tmpFldName = strFieldName + "_mva_" + l;
                            } else {
                                tmpFldName = strFieldName;
                            }
                            if (("true").equalsIgnoreCase(strValueIndex)) {
                                newLine.append("<tr><td>");
                            }
                            newLine.append("<input type=\"text\" name=\"");
                            newLine.append(tmpFldName);
                            newLine.append("\" id=\"" + tmpFldName);
                            // Unit of measure fields show the stored "uom_input_value" when it is
                            // not empty.
                            if (isUOMAttribute) {
                                String uomInputValue = getValue(field, "uom_input_value");
                                if (!"".equals(uomInputValue)) {
                                    fdv = uomInputValue;
                                }
                            }
                            newLine.append("\" maxlength=\"");
                            newLine.append(strMaximumLength);
                            boolean isNumericField = ("numeric").equalsIgnoreCase(getSetting(field, "Data Type"));
                            if (strColumnStyle != null && !"".equalsIgnoreCase(strColumnStyle) && isNumericField) {
                                newLine.append("\" class=\"");
                                newLine.append(strColumnStyle);
                            } else if ((strColumnStyle == null || ("").equalsIgnoreCase(strColumnStyle)) && isNumericField) {
                                newLine.append("\" class=\"");
                                newLine.append("right-align");
                            }
                            newLine.append("\" size=\"");
                            newLine.append(strFieldSize);
                            newLine.append("\" title=\"");
                            newLine.append(strFieldLabel);
                            if (i >= 0) {
                                newLine.append("\" onChange=\"saveFieldObj(this)");
                            }
                            newLine.append("\"");
                            // The value attribute is written only for a non-empty value.
                            if (!fdv.isEmpty()) {
                                newLine.append("value=\"" + XSSUtil.encodeForHTMLAttribute(context, fdv) + "\"");
                            }
                            newLine.append(">");
                            if (("true").equalsIgnoreCase(strValueIndex)) {
                                if (tempValue) {
                                    newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=\"addValueInCreateForm('" + tmpFldName + "')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
                                    tempValue = false;
                                }
                                if (l >= 1) {
                                    newLine.append("</td><td><a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=\"addValueInCreateForm('" + tmpFldName + "',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
                                    newLine.append("</td><td><a id=\"formDelValue\" name=\"delValueInEditForm\" align=\"right\" onclick=\"deleteValue('" + XSSUtil.encodeForHTMLAttribute(context, tmpFldName) + "')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
                                }
                                newLine.append("</td></tr>");
                            }
                        }
                        if (("true").equalsIgnoreCase(strValueIndex)) {
                            newLine.append("</tr></table>");
                        }
                        if (cb != null && cb.length() > 0) {
                            newLine.append("&nbsp;");
                            newLine.append(cb);
                        }
                        // The units select name follows the field name. For example, "DA12_Weight"
                        // as a dynamic attribute gives "DA12_units_<attr>", "#3,Weight" as a
                        // classification attribute gives "#3,units_<attr>", and any other name
                        // gives "units_<name>".
                        if (isUOMAttribute) {
                            String select = "";
                            if (isBusinessObjectExpressionField(field)) {
                                select = getBusinessObjectSelect(field);
                            } else if (isRelationshipExpressionField(field)) {
                                select = getRelationshipSelect(field);
                            }
                            String attrName = getAttrNameFromSelect(select);
                            String uomInputUnit = getValue(field, "uom_input_unit");
                            StringList dbUnitList = (StringList) field.get("DB UnitList");
                            String isDynamicAttrField = getValue(field, "DynamicAttribute");
                            String isClassificationAttrField = getValue(field, "ClassificationAttribute");
                            // name of the units combo, derived from the field name prefix
                            String unitFieldName;
                            if (strFieldName.startsWith("DA") && "true".equalsIgnoreCase(isDynamicAttrField)) {
                                String prefix = strFieldName.substring(0, strFieldName.indexOf("_"));
                                unitFieldName = prefix + "_units_" + attrName;
                            } else if (strFieldName.startsWith("#") && "true".equalsIgnoreCase(isClassificationAttrField)) {
                                String prefix = strFieldName.substring(0, strFieldName.indexOf(","));
                                unitFieldName = prefix + ",units_" + attrName;
                            } else {
                                unitFieldName = "units_" + strFieldName;
                            }
                            // The chosen input unit is stored in the field map under
                            // "units_<name>" before the units select is built.
                            field.put("units_" + strFieldName, uomInputUnit);
                            String uomCombo = UIUtil.displayUOMComboField(context, attrName, dbUnitList, uomInputUnit, unitFieldName, lang);
                            if (!"".equals(uomCombo)) {
                                uomCombo = "&nbsp;" + uomCombo;
                            }
                            newLine.append(uomCombo);
                        }
                        newLine.append("</td>");
                    }
                }
            }
            else
            {
                  // Classification fields append their HTML as it is, or the translated default
                  // when empty, and close the cell. Both flag values produce the same output.
                  if ((fdv == null) || ("").equals(fdv)){fdv=strDefaultValue;}
				  if ( isClassificationAttributesField(field) )
						  multiFieldFlag = true;
                  if (multiFieldFlag == false) {
                      newLine.append(fdv);
                      newLine.append("</td>");
                  }
                  else {
                      newLine.append(fdv);
                      newLine.append("</td>");
                  }
            }
        }
        else{
                  // Program HTML output is wrapped in a div with id "<name>_html", so page scripts
                  // can find it. In multi-field mode the cell is not closed here.
                  if ((fdv == null) || ("").equals(fdv)){fdv=strDefaultValue;}
					  if (multiFieldFlag == false) {
						newLine.append("<div name=\"" + strFieldName + "_html\" id=\"" + strFieldName + "_html\">");
                  newLine.append(fdv);              
										newLine.append("</div>");						
                  newLine.append("</td>");
											if ("slidein".equals(targetLocation)) {
												newLine.append("</tr>");
											}
                      } else {
										newLine.append("<div name=\"" + strFieldName + "_html\" id=\"" + strFieldName + "_html\">");						
                                newLine.append(fdv);
										newLine.append("</div>");
                      }
        }
        // When objectMap carries "isIE" set to Boolean true, none of the scripts below are
        // emitted.
        Object formRootObj = objectMap.get("isIE");
        boolean formRootFlag = false;
        if(formRootObj != null) {
            formRootFlag = (((Boolean)formRootObj).booleanValue());
        }

        if(!formRootFlag)
        {                  
        // Attaches the label to the form element named after the field. Errors are caught in the
        // browser.
        if (!isProgramHTMLOutputField(field) && !isClassificationAttributesField(field) && !isClassificationPathsField(field)){
          newLine.append("<script language=\"JavaScript\">");
          newLine.append(" try { document.forms[\"editDataForm\"][\"");
          newLine.append(strFieldName);
          newLine.append("\"].fieldLabel=\"");
          newLine.append(strFieldLabel);
          newLine.append("\"; } catch(e) {}");
          newLine.append("</script>");
        }
        // Each validation script registers a check by field name. Required, numeric and integer
        // checks come from field settings.
        if(hasValidation(field))
          {
            newLine.append("<script language=\"JavaScript\">");
		    newLine.append("assignValidateMethod('");
            newLine.append(strFieldName);
            newLine.append("', '");
            newLine.append(getValidationMethod(field));
            newLine.append("');");
            newLine.append("</script>");
          }
          if(isNumericField(field))
          {
            newLine.append("<script language=\"JavaScript\">");
		    newLine.append("validateNumericField('");
            newLine.append(strFieldName);
            newLine.append("');");
            newLine.append("</script>");
          }
          if(isIntegerField(field))
          {
            newLine.append("<script language=\"JavaScript\">");
		    newLine.append("validateIntegerField('");
            newLine.append(strFieldName);
            newLine.append("');");
            newLine.append("</script>");
          }
          if(isFieldRequired(field))
          {
            newLine.append("<script language=\"JavaScript\">");
		    newLine.append("validateRequiredField('");
            newLine.append(strFieldName);
            newLine.append("');");
            newLine.append("</script>");
          }          
           // Character validation applies only to text areas, text boxes and dynamic text areas.
           // Each check is called immediately and also pushed onto myValidationRoutines.
           if( (isTextAreaField(field )) ||  (isTextBoxField(field)) || (isDynamicTextAreaField(field))) 
           {
               if( validateBasic ) {
                   newLine.append( "<script language=\"JavaScript\">" );
                   newLine.append( "validateForBadCharacters('" );
                   newLine.append( strFieldName );
                   newLine.append( "');" );
                   newLine.append("myValidationRoutines.push('").append("validateForBadCharacters")
                         .append("','").append(strFieldName).append("');");
                   newLine.append( "</script>" );
               }
               if( validateName ) {
                   newLine.append( "<script language=\"JavaScript\">" );
                   newLine.append( "validateForBadNameCharacters('" );
                   newLine.append( strFieldName );
                   newLine.append( "');" );
                   newLine.append("myValidationRoutines.push('").append("validateForBadNameCharacters")
                         .append("','").append(strFieldName).append("');");
                   newLine.append( "</script>" );
               }
               if( validateRestricted ) {
                   newLine.append( "<script language=\"JavaScript\">" );
                   newLine.append( "validateForRestrictedBadCharacters('" );
                   newLine.append( strFieldName );
                   newLine.append( "');" );
                   newLine.append("myValidationRoutines.push('").append("validateForRestrictedBadCharacters")
                          .append("','").append(strFieldName).append("');");
                   newLine.append( "</script>" );
               }
           }
        }
      }
      // read-only display
      else {
        // The read-only label gets a rowspan of pageCols-1 when rowSpan is above 1 and there are
        // fewer display values than page columns. For example, pageCols 3 with one value writes
        // rowspan="2".
        if(showLabel == true) {
        newLine.append("<td class=\"label\" width=\"150\"");
        if (rowSpan > 1 && (fieldDisplayValuesList.size() < pageCols)) {
          newLine.append(" rowspan=\"");
          newLine.append(pageCols-1);
          newLine.append("\"");
        }
        newLine.append("\">");
        newLine.append(strFieldLabel);
        newLine.append("</td>");
				if("slidein".equals(targetLocation)){
					newLine.append("</tr><tr>");
				}

    }
		// The loop runs over the values but reads display values at the same index. When no
		// display values existed, both lists are the same list.
		if(fieldValuesList != null && !fieldValuesList.isEmpty()) {
		String strImgSrc = "";
		String dataType = getValue(field, "Attribute Data Type"); 	
        	StringList fieldIconList = new StringList();

		if ( showIcon(field) )
           fieldIconList = getFieldIcons(field);

            for (int j = 0; j < fieldValuesList.size(); j++) {
                fdv = (String) fieldDisplayValuesList.get(j);
	
			if(isUOMAttribute){
				fdv= getValue(field, "uom_display_value");
			}
            try {
            	if(showIcon(field) && fieldIconList != null)
            		strImgSrc = (String) fieldIconList.get(j);
            } catch(Exception e) {
            	strImgSrc = (String)fieldIconList.firstElement();
            }
	          // The cell is opened only for the first value. The code after the loop closes it, or
	          // adds a line break and then closes it in row mode.
	          if (j == 0) {
	            newLine.append("<td class=\"inputField\"");
	            if (rowSpan > 1) {
	              newLine.append(" rowspan=\"");
	              newLine.append(rowSpan);
	              newLine.append("\" ");
	            }
	            if (pageCols > 2) {
	              newLine.append(" colspan=\"");
	              newLine.append(pageCols-1);
	              newLine.append("\" ");
	            }
	            newLine.append(">");
	          }
            if(showIcon(field))
	          {
	            newLine.append("<table border=\"0\"><tr><td valign=\"top\"><img border=\"0\" src=\"");
            newLine.append(strImgSrc);
	            newLine.append("\"></td><td>");
	          }
            if(isOwnerField(field)) {
                fdv = PersonUtil.getFullName(context, fdv);
            }
            // User-format fields that are not editable show the person through fullNameDisplay.
            if (strFormatType.equalsIgnoreCase("user") && !isFieldEditable(field)) {
                newLine.append(fullNameDisplay(context, fdv, field));
            } else if(isDateField(field)) {
						String ignoreTimeZoneString = getSetting(field, "IgnoreTimeZone");
                int displayFormat = getDateDisplayFormat(context, field);
                boolean showTime = getDateDisplayTime(context, field);
                double dTZOffset = (new Double(_timeZone)).doubleValue();
                
                if (fdv != null && fdv.length() > 0) {
                  if ("true".equalsIgnoreCase(ignoreTimeZoneString)) {
                  	dateDisplayValue = fdv;
                  } else {
						dateDisplayValue = eMatrixDateFormat.getFormattedDisplayDateTime(
							context, fdv, showTime, displayFormat, dTZOffset, locale);
                  }
                }
			newLine.append(XSSUtil.encodeForHTML(context, dateDisplayValue));
                newLine.append("&nbsp;");
            } else if (!isComboBoxField(field) && !isRadioButtonField(field) && !isTextBoxField(field) && !isTextAreaField(field) && !isDynamicTextAreaField(field) && !isListBoxField(field) && !isPopupField(field) && !isImageField(field)
                    && ( isCheckBoxField(field) || ("boolean").equalsIgnoreCase(dataType) )) {
                        String select ="";
                        if(isBusinessObjectExpressionField(field)) {
				String strFieldSelect = getBusinessObjectSelect(field);
				select = strFieldSelect;
                        } else if(isRelationshipExpressionField(field)) {
				String strFieldSelect = getRelationshipSelect(field);
				select = strFieldSelect;
				  	  }
                        String name = getAttrNameFromSelect(select);
		        AttributeType attrtype = new AttributeType(name);
		        attrtype.open(context);
		        field.put(FIELD_CHOICES, attrtype.getChoices());
                        attrtype.close(context);
                        if(isBooleanRangeAttribute(field) && isReadOnlyCheckbox(field)) {
                                   String checkboxSelect = "checkbox";
                                   String booleandefaultValue ="";
                                   String selectedState = "";
                                   String cbAValue = "";
                                   String booleanValues = "";
                                   StringList booleanValuesList = new StringList();
                                   StringList hiddenValue = new StringList();
                                   booleanValues = FrameworkProperties.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
                                   StringTokenizer st = new StringTokenizer(booleanValues,",");
                                   while (st.hasMoreTokens()) {
                                          String nextCheckValue = st.nextToken();
                                          StringTokenizer innerSt = new StringTokenizer(nextCheckValue,"/");
                                             while (innerSt.hasMoreTokens()) {
                                                    hiddenValue.add(innerSt.nextToken());
                                             }
                                   }
                                   for (int z = 0; z < hiddenValue.size(); z = z+2){
                                             booleanValuesList.add(hiddenValue.get(z).toString().toUpperCase()) ;
                                   }
                                   String cbValue = "";
                                   cbAValue = getFieldValue(field).toUpperCase();                              
                                   if(booleanValuesList.contains(cbAValue))
                                   {
                                        selectedState = "checked";
                                   }
                                   else{
									    selectedState = "";
                                   }
                                   newLine.append("<input type=\"");
                                   newLine.append(checkboxSelect);
                                   newLine.append("\" name=\"");
                                   newLine.append(strFieldName);
                                   newLine.append("\" id=\"");
                                   newLine.append(strFieldName);
                                   newLine.append("\"");
                                   newLine.append("disabled \"");
                                   newLine.append("\" ");
                                   newLine.append(selectedState);
                                   newLine.append(">");                              
                        } else {
                                   newLine.append(XSSUtil.encodeForHTML(context,fdv));
                        }
		} else if (isImageField(field)) {
            newLine.append(fdv);
			newLine.append("&nbsp;");
		} else if (isProgramHTMLOutputField(field)) {
            newLine.append("<div name=\"" + strFieldName + "_html\" id=\"" + strFieldName + "_html\">");
            newLine.append(fdv);
            newLine.append("</div>");
			newLine.append("&nbsp;");
		} else if (isClassificationAttributesField(field)) {
            newLine.append(fdv);
			newLine.append("&nbsp;");
		} else if (isClassificationPathsField(field)) {
            newLine.append(fdv);
			newLine.append("&nbsp;");
		} else {
            // Text values are encoded, then link-formatted and converted to type names when
            // dynamic URLs are on. This branch runs only when the field is read-only, so newlines
            // always become line breaks.
            String finalValue = XSSUtil.encodeForHTML(context,fdv);
            if (isDynamicURLEnabled(context, field)) {
                finalValue = UINavigatorUtil.formatSymbolicToType(context,
                        UINavigatorUtil.formatEmbeddedURL(context, finalValue, true, lang), lang);
            }
            if (forceRO_Flag) {
                finalValue = StringUtils.replaceAll(finalValue, "\n", "<br>");
            }
            newLine.append(finalValue);
			   newLine.append("&nbsp;");
		}

					if (showIcon(field)) {
						newLine.append("</td></tr></table>");
        }
              }
                // Plain forms close the cell and, with several display values, the row. Row mode
                // adds a line break before closing the cell.
                if (i < 0) {
            newLine.append("</td>");
	          }
	          else {
	            newLine.append("<br>");
	          }
                if (i < 0)  {
					if (fieldDisplayValuesList.size() > 1) {
	              newLine.append("</tr>");
	          }
                }
	          if (i >= 0) {
            newLine.append("</td>");
	          }
      } else if (strFormatType.equalsIgnoreCase("user") && !isFieldEditable(field)) {
            newLine.append(fullNameDisplay(context, fdv, field));
      } else if (strDefaultValue != null && strDefaultValue != "") {
        String fieldAdminType = UIComponent.getSetting(field,"Admin Type");
                String isTypeIcon = UIComponent.getSetting(field,"Show Type Icon");
        if(fieldAdminType==null){fieldAdminType="";}

        if (i < 0)
        {
          newLine.append("<td class=\"inputField\"");
        }
        else {
          newLine.append("<td ");
        }
        if (rowSpan > 1) {
          newLine.append(" rowspan=\"");
          newLine.append(rowSpan);
          newLine.append("\" ");
        }
        if (pageCols > 2) {
          newLine.append(" colspan=\"");
          newLine.append(pageCols-1);
          newLine.append("\" ");
        }
        newLine.append(">");
	          if ( ("true").equalsIgnoreCase(isTypeIcon) ) {
	          	newLine.append("<img border=\"0\" align=\"absmiddle\" src=\"");
			newLine.append("../common/images/");
          }
        // The Default setting is looked up as a schema property, falling back to the raw setting.
        // The result is translated by admin type, and the type icon is looked up by the same name.
        String fieldDefault = UIComponent.getSetting(field,"Default");
		String finalDispVal = strDefaultValue;
		String defField = "";
        if(fieldDefault!=null && !"".equals(fieldDefault) && fieldAdminType!=null){
                defField = PropertyUtil.getSchemaProperty(context,fieldDefault.trim());
			if(defField == null || ("null").equals(defField) || ("").equals(defField)){
				defField = fieldDefault;
			}
			if(defField != null && !("null").equals(defField) && !("").equals(defField)){
				finalDispVal = getInternationalizedDefaultValue(defField, fieldAdminType, lang,null);
			}              
          }else{
                defField = strDefaultValue;
        }                  
                  if(("true").equalsIgnoreCase(isTypeIcon)){
                          String SearchResultIcon = UINavigatorUtil.getTypeIconProperty(context,defField);
                      newLine.append(SearchResultIcon);
                    newLine.append("\">&nbsp;");
                  }
		newLine.append(finalDispVal);
        newLine.append("</td>");
      } else {
        // With no values and no default, an empty encoded cell keeps the row layout.
        if (i < 0)
        {
          newLine.append("<td class=\"inputField\" ");
        }
        else {
          newLine.append("<td ");
        }
        if (rowSpan > 1) {
          newLine.append(" rowspan=\"");
          newLine.append(rowSpan);
          newLine.append("\" ");
        }
        if (pageCols > 2) {
          newLine.append(" colspan=\"");
          newLine.append(pageCols-1);
          newLine.append("\" ");
        }
        newLine.append(">&nbsp;");
        newLine.append(XSSUtil.encodeForHTML(context,fdv));
        newLine.append("</td>");
      }
    }
    }catch(Exception e){
      // The stack trace is printed before the wrap, because only the message text is carried into
      // the FrameworkException.
      e.printStackTrace();
      throw new FrameworkException("drawFormEditElement : "+e.toString());
    }
               return newLine.toString();
  }

/**
 * This method is used to draw each of the form elements in
 * the EDIT mode without a row span.
 *
 * @param context the eMatrix <code>Context</code> object
 * @param objectMap has the objectId and the request data
 * @param field the field Map object
 * @param visitedHashtable the form level settings
 * @param _timeZone the User's TimeZone Offset
 * @param showLabel whether the label cell is drawn
 * @param pageCols the number of columns of the page
 * @param i the row index of the field, negative for a plain form
 * @param fullEdit whether the field is drawn read only
 * @return a String containing the output HTML
 * @throws FrameworkException
 */

public String drawFormEditElement(
      Context context,
			HashMap objectMap,
			HashMap field,
			HashMap visitedHashtable,
			String _timeZone,
			boolean showLabel, int pageCols, int i, boolean fullEdit)
			throws FrameworkException{

  String newLine = "";

	// rowSpan 0 never passes the "> 1" checks, so no rowspan attributes appear.
	newLine = drawFormEditElement(context, objectMap,field,visitedHashtable,_timeZone,showLabel, pageCols, i, fullEdit, 0).toString();

  return newLine;
}

    public String getClearButtonURL(String manualEdit,String clearButton,String formFieldName, String lang)
    {
      // Returns an empty string unless "Show Clear Button" is true. The link label is translated
      // and falls back to "Clear" when the lookup throws.
      String val = "";
          String clearText;
        try {
               clearText =UINavigatorUtil.getI18nString("emxFramework.FormComponent.Clear","emxFrameworkStringResource", lang);
        } catch( Exception e){clearText ="Clear";}

      if (clearButton != null && clearButton.equalsIgnoreCase("true")) {
            // Manual edit "true" or a blank value clears the field itself. "false" clears the
            // "<name>Display" input. For example, "Owner2" gives basicClear('Owner2Display'). Any
            // other value gives no link.
            if (manualEdit != null && manualEdit.trim().length() != 0) {
                if (manualEdit.equalsIgnoreCase("true")){
                    val = "<a href=\"javascript:basicClear('"+ formFieldName + "')\">"+clearText+"</a>";
                } else if (manualEdit.equalsIgnoreCase("false")) {
                    val = "<a href=\"javascript:basicClear('" +  formFieldName + "Display')\">"+clearText+"</a>";
                }
      } else {
              val = "<a href=\"javascript:basicClear('"+ formFieldName + "')\">"+clearText+"</a>";
            }
      }

      return val;
    }
/**
     * This method is used to get the decimal format of the field value.
     * @return String the number format of the field.
     */
    public static String formDecimalFormat(HashMap field){
        // Turns the "Decimal Format" digit count into a DecimalFormat pattern. "3" gives "#0.000",
        // "0" gives "#0", and blank or null gives "". A value that is not an integer throws
        // NumberFormatException, and a negative count gives "#0".
        String strFieldDecimalFormat = (getSetting(field, "Decimal Format"));
          String strFinalDecimalFormat = "";
          if(("").equalsIgnoreCase(strFieldDecimalFormat) || strFieldDecimalFormat==null){
            strFinalDecimalFormat = "";
          }
          else{
           int tmpValue = Integer.parseInt(strFieldDecimalFormat);
           strFinalDecimalFormat +="#0";
            if(tmpValue>0){
           strFinalDecimalFormat +=".";
           }
           for(int i = 0 ; i < tmpValue ; i++){
            strFinalDecimalFormat += "0";
           }
         }
         return strFinalDecimalFormat;
     }

}
