/*
 * Renders one form field at a time as HTML table cells for a form's view and edit modes, and
 * adapts HttpServletRequest submissions and hyperlink lookups to inherited map-based overloads.
 * Each draw method takes form-wide data (ids, locale, language, render flags) from the contents
 * map and one field's settings and values from requestMap. It then picks one rendering branch from
 * the field-type predicates and the format setting. Both draw methods may write into requestMap
 * (field_choices, an Input Type override, units_ entries), so a reused field map carries those
 * changes. The caller supplies the enclosing table and rows, and formDecimalFormat supplies number
 * patterns to both draw methods.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.DateUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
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
import matrix.util.List;
import matrix.util.StringList;

/**
 * This class provides methods that enable the validation, and writing of form
 * field values to the database. In addition, it provides methods that parse a
 * form name to get its total field names, get or set a field value, display a
 * field as a column, and retrieve the field display, field MQL, field settings,
 * display refresh and header refresh. Intended for a form view to be used for
 * displaying structural or property field type data.
 */
public class UIForm extends UIFormCommon {
	/**
	 * Map key for a field's range choices; the draw methods store an attribute's choices under the
	 * same text, field_choices, in the field map before testing the checkbox and boolean-range
	 * settings.
	 */
	private static final String FIELD_CHOICES = "field_choices";

	/**
	 * <p>
	 * Returns the header HTML string from a string that contains a variable and
	 * a value.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param pageContext
	 *            The page context.
	 * @param header
	 *            The string format '$> variable </value <' .
	 * @param objectId
	 *            The object ID of the business object.
	 * @param relId
	 *            The object ID of the relationship object.
	 * @param language
	 *            The Language string from the request object.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return the page header string.
	 */

	public static String getFormHeaderString(Context context, PageContext pageContext, String header, String objectId,
			String relId, String language) throws FrameworkException {
		// The heading is resolved in up to three steps: the caller's header, then the localized
		// properties heading, then the literal Properties.
		String heading = "";
		try {
			// A header with any non-blank text is passed to parseHeader together with the object
			// and relationship ids, so macros in it are resolved against that object; a header
			// made only of spaces counts as missing. This branch returns whatever parseHeader
			// yields, with no literal fallback.
			if (header != null && header.trim().length() > 0) {
				heading = UINavigatorUtil.parseHeader(context, pageContext, header, objectId, relId, language);
			} else {
				// With no custom header, the properties heading is read from the framework string
				// resource for a Locale built from the language string. It still goes through
				// parseHeader, so any macros it holds are resolved the same way as in a custom
				// header.
				heading = UINavigatorUtil.parseHeader(context, pageContext,
						EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language),
								"emxFramework.FormComponent.PropertiesPageHeading"),
						objectId, relId, language);
				// Only the resource-based path falls back to the literal when its result is null
				// or blank, e.g. a resource entry of only spaces yields Properties.
				if (heading == null || heading.trim().length() == 0) {
					heading = "Properties";
				}
			}
		} catch (Exception ex) {
			// Any exception from the resource lookup or header parsing is swallowed and replaced
			// by the literal heading, so a missing resource entry or a bad macro still yields a
			// title instead of propagating.
			heading = "Properties";
		}
		return heading;
	}

	/**
	 * <p>
	 * Returns the header HTML string from a string that contains a variable and
	 * a value. (This is a cover method that calls the getFormHeaderString
	 * method without a pageContext argument.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param header
	 *            The string format '$> variable </value <' .
	 * @param objectId
	 *            The object ID of the business object.
	 * @param relId
	 *            The object ID of the relationship object.
	 * @param language
	 *            The Language string from the request object.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return The HTML page header string.
	 */

	public static String getFormHeaderString(Context context, String header, String objectId, String relId,
			String language) throws FrameworkException {
		// Delegates with a null pageContext, so header parsing runs without page scope; the
		// fallbacks are shared with the full overload.
		return getFormHeaderString(context, null, header, objectId, relId, language);
	}

	/**
	 * <p>
	 * Returns the contents of the HRef Value for each field except for field
	 * types structure and image.
	 * </p>
	 *
	 * @param contents
	 *            The field map.
	 * @param request
	 *            The HttpServletRequest object.
	 * @param context
	 *            The ematrix context object.
	 * @param objectId
	 *            The object ID of the business object.
	 * @param relId
	 *            The object ID of the relationship object.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return Stringlist of href values.
	 */

	public StringList getFieldHRefValues(Map contents, HttpServletRequest request, Context context, String objectId,
			String relId) throws FrameworkException {
		// Flattens the request into a map of single parameter values, the shape the inherited
		// map-based overload consumes.
		HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
		// multiple values may be passed for the same request parameter
		HashMap requestMultiValMap = UINavigatorUtil.getRequestParameterValuesMap(request);
		// The multi-valued parameters are stored inside the same map under RequestValuesMap, so
		// downstream code reaches both views through one argument; drawFormEditElement reads this
		// key from its contents map to restore posted Display and OID values.
		requestMap.put("RequestValuesMap", requestMultiValMap);
		// The inherited overload takes context first and the field map second, with the request
		// map last, an order that differs from this method's own signature.
		return getFieldHRefValues(context, contents, objectId, relId, requestMap);
	}

	/**
	 * <p>
	 * Invoked upon form field submission to commit changes to the database for
	 * a MQL command type or to a program type.
	 * </p>
	 *
	 * @param request
	 *            The HttpServletRequest object.
	 * @param context
	 *            The ematrix context object.
	 * @param objectId
	 *            The object ID of the business object.
	 * @param relId
	 *            The object ID of the relationship object.
	 * @param isTop
	 *            If true then upperframe is top frame.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return String empty or a refresh URL when refresh is required in the
	 *         display.
	 */

	public String commitFields(HttpServletRequest request, Context context, String objectId, String relId, String isTop)
			throws FrameworkException {
		// Starts with an empty list so that, when the request carries no timeStamp, the commit
		// still runs with no field definitions rather than a null list.
		MapList formFieldList = new MapList();
		// getFormFields looks up the field definitions stored under this timeStamp value.
		String timeStamp = Request.getParameter(request, "timeStamp");
		if (timeStamp != null) {
			formFieldList = getFormFields(timeStamp);
		}
		// This entry point always passes -1 as rowIndex and leaves the commit and the refresh URL
		// to the full overload.
		return commitFields(request, context, objectId, relId, isTop, formFieldList, -1);
	}

	/**
	 * <p>
	 * Invoked upon form field submission to commit changes to the database for
	 * a command type or program.
	 * </p>
	 *
	 * @param request
	 *            The HttpServletRequest object.
	 * @param context
	 *            The ematrix context object.
	 * @param objectId
	 *            The object ID of the business object.
	 * @param relId
	 *            The object ID of the relationship object.
	 * @param isTop
	 *            If true then upperframe is top frame.
	 * @param formFieldList
	 *            The arraylist of form fields from the component bean.
	 * @param rowIndex
	 *            The row of the field.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return String empty or a refresh URL when refresh is required in the
	 *         display.
	 */

	public String commitFields(HttpServletRequest request, Context context, String objectId, String relId, String isTop,
			MapList formFieldList, int rowIndex) throws FrameworkException {
		// Builds the same request map shape as getFieldHRefValues: single values at the top level
		// and the multi-value map under RequestValuesMap.
		HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
		// multiple values may be passed for the same request parameter
		HashMap requestMultiValMap = UINavigatorUtil.getRequestParameterValuesMap(request);
		requestMap.put("RequestValuesMap", requestMultiValMap);
		// The inherited map-based commitFields does all the work; this overload only adapts the
		// servlet request.
		return commitFields(context, requestMap, objectId, relId, isTop, formFieldList, rowIndex);
	}

	/**
	 * <p>
	 * Returns the HTML string for the Form View element.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param contents
	 *            The HashMap with information about the form.
	 * @param requestMap
	 *            The HashMap with the field.
	 * @param timeZone
	 *            The time zone of the user.
	 * @param printerFriendly
	 *            if "true" then printer friendly version.
	 * @param isMorePage
	 *            If true then a label cell is drawn.
	 * @param fieldCount
	 *            fieldCount
	 * @param multiRows
	 *            multiRows
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return HTML string for the Form View element.
	 */

	public String drawFormViewElement(Context context, HashMap contents, HashMap requestMap, String timeZone,
			String printerFriendly, boolean isMorePage, int fieldCount, int multiRows) throws FrameworkException {
		// The whole body runs inside one try block: any exception, including number-format and
		// index errors from the value lists, discards the partly built HTML and is rethrown as a
		// FrameworkException whose message starts with drawFormViewElement.
		StringBuffer strBufHTML = new StringBuffer();
		try {
			// contents carries form-wide values (ids, render mode, locale, language), while
			// requestMap describes only the field being drawn, including its settings and already
			// evaluated values.
			String objectId = (String) contents.get("objectId");
			String relId = (String) contents.get("relId");
			String portalMode = (String) contents.get("portalMode");
			String launched = (String) contents.get("launched");
			Locale locale = (Locale) contents.get("localeObj");
			String sLanguage = (String) contents.get("languageStr");
			String fieldName = getName(requestMap);

			String label = getFieldLabel(requestMap);
			String value = "";
			String displayValue = "";
			StringList fieldHrefList = new StringList();
			StringList valueList = new StringList();
			StringList displayValueList = new StringList();
			StringList fieldImageList = new StringList();
			// PDFrender set to true marks PDF rendering: icon and image paths get the ../common/
			// prefix and embedded URLs are not turned into hyperlinks.
			String strImageValue = (String) contents.get("PDFrender");
			String targetLocation = (String) contents.get("targetLocation");
			boolean isAbbreviate = false;

			String safeURLs = "^((https?|ftp)://|(www|ftp)\\.)[a-z0-9-]+(\\.[a-z0-9-]+)+([/?].*)?$";
			Pattern safeURLPatttern = Pattern.compile(safeURLs);

			String fieldWidth = getSetting(requestMap, "Width");

			// fieldImageFormat is the boolean form of the PDF render flag and only affects icon
			// and image paths.
			boolean fieldImageFormat = "true".equals(strImageValue);

			String emxTableColumnFormat = getSetting(requestMap, "format");

			// Multiple Fields set to true makes the program and classification branch write its
			// value without a cell of its own, and makes the empty-value cell omit its colspan
			// number.
			String Multiple = getSetting(requestMap, "Multiple Fields");
			boolean multipleFields = false;
			if (Multiple != null && "true".equalsIgnoreCase(Multiple)) {
				multipleFields = true;
			}

			// Each getter is called twice; a null result leaves the empty default list, so
			// valueList and displayValueList are not null after this point.
			if (getFieldValues(requestMap) != null) {
				valueList = getFieldValues(requestMap);
			}

			if (getFieldDisplayValues(requestMap) != null) {
				displayValueList = getFieldDisplayValues(requestMap);
			}

			// Icons and hyperlinks are fetched only when their settings are on; otherwise the
			// lists stay empty and the per-value lookups below are skipped by the same checks.
			if (showIcon(requestMap)) {
				fieldImageList = getFieldIcons(requestMap);
			}
			if (isFieldHyperLinked(requestMap)) {
				fieldHrefList = getFieldHRefValues(context, requestMap, objectId, relId, contents);
			}

			// The first value seeds value and displayValue. When no display values exist,
			// displayValueList becomes the very same list as valueList, so the loop below shows
			// raw values as display text.
			if (valueList != null && valueList.size() > 0) {
				value = (String) valueList.firstElement();

				if (displayValueList == null || displayValueList.size() == 0) {
					displayValueList = valueList;
					displayValue = value;
				} else {
					displayValue = (String) displayValueList.firstElement();
				}

			}

			if (isMorePage == true) {
				strBufHTML.append("<td class=\"label\" width=\"150\"");
				// The label cell spans multiRows rows only when there are fewer display values
				// than rows, e.g. multiRows 3 with one value gives rowspan 3, while three values
				// give none.
				if(multiRows > 1 && displayValueList.size() < multiRows ){
					strBufHTML.append(" rowspan=\"");
					strBufHTML.append(multiRows);
					strBufHTML.append("\"");
				}
				strBufHTML.append("\">");
				strBufHTML.append(XSSUtil.encodeForHTML(context, label));
				strBufHTML.append("</td>");
				// In a slide-in target the label row is closed here, so the value cells start on
				// the next row below the label instead of beside it.
				if ("slidein".equals(targetLocation)) {
					strBufHTML.append("</tr><tr>");
				}
			}

			String imageName = "";
			String Href = "";

			// No values, or an empty first value, produce one field cell. Its colspan is
			// fieldCount-1 unless Multiple Fields is set, e.g. fieldCount 4 gives colspan 3; with
			// fieldCount 2 or less no colspan is written.
			if (valueList == null || valueList.isEmpty() || value == null || value.length() == 0) {
				strBufHTML.append("<td class=\"field\"");
				if (getUIAutomationStatus(context)) {
					strBufHTML.append(" data-aid=\"");
					strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
					strBufHTML.append("\" ");
				}
				if(multiRows > 1){
					strBufHTML.append(" rowspan=\"");
					strBufHTML.append(multiRows );
					strBufHTML.append("\" ");
				}
				strBufHTML.append(" width=\"");
				strBufHTML.append(fieldWidth);
				if (fieldCount > 2) {
					strBufHTML.append("\" colspan=\"");
					if (multipleFields == false) {
						strBufHTML.append(fieldCount - 1);
					}
				}
				strBufHTML.append("\">");

				// A user-format field shows the person through fullNameDisplay, which returns an
				// empty string for an empty name, so an empty user field renders as an empty cell.
				if (emxTableColumnFormat.equalsIgnoreCase("user")) {
					strBufHTML.append(fullNameDisplay(context, displayValue, requestMap));
				} else {
					strBufHTML.append(XSSUtil.encodeForHTML(context, displayValue));
				}

				strBufHTML.append("</td>");
			} else {
				// Iterates the display values; valueList is read at the same index, so it must
				// hold at least as many entries as displayValueList, otherwise the index error
				// ends the whole render through the outer catch.
				for (int i = 0; i < displayValueList.size(); i++) {
					value = (String) valueList.get(i);
					displayValue = (String) displayValueList.get(i);
					String decimalFormat = formDecimalFormat(requestMap);
					String dataType = getSetting(requestMap, "Data Type");

					// Numeric fields with a Decimal Format setting are reformatted and the raw
					// value is replaced too, e.g. a setting of 2 gives the pattern #0.00 and
					// 3.14159 becomes 3.14. A display value that is not a number makes parseDouble
					// throw, which ends the render.
					if ("numeric".equalsIgnoreCase(dataType) && !"".equalsIgnoreCase(displayValue) && !"".equalsIgnoreCase(decimalFormat)
							&& decimalFormat != null && !decimalFormat.equals("null")) {
						DecimalFormat fmtDecimal = new DecimalFormat(decimalFormat);
						displayValue = fmtDecimal.format(Double.parseDouble(displayValue));
						value = displayValue;
					}

					boolean UOMAttribute = isUOMAttributeField(requestMap);
					// A unit-of-measure field shows the prepared uom_display_value instead of the
					// list entry, except when the display value is the literal #DENIED!, which is
					// kept as is.
					if (UOMAttribute && !"#DENIED!".equalsIgnoreCase(displayValue))
						displayValue = getValue(requestMap, "uom_display_value");

					// Icons are picked by value index; if the icon list is shorter, get throws and
					// the first icon is reused, e.g. three values with one icon all show that
					// icon.
					try {
						if (showIcon(requestMap) && fieldImageList != null) {
							imageName = (String) fieldImageList.get(i);
						}
					} catch (Exception e) {
						imageName = (String) fieldImageList.firstElement();
					}

					// Hyperlinks follow the same index-or-first rule as icons, so one href can
					// serve every value of a multi-valued field.
					try {

						if (isFieldHyperLinked(requestMap) && fieldHrefList != null) {
							Href = (String) fieldHrefList.get(i);
						}
					} catch (Exception e) {
						Href = (String) fieldHrefList.firstElement();
					}

					// For owner fields the display value becomes the person's full name looked up
					// from the raw value, and isAbbreviate is set so the user-format branch
					// encodes that name instead of looking it up again; the flag stays set for the
					// remaining values.
					if (isOwnerField(requestMap)) {
						displayValue = PersonUtil.getFullName(context, value);
						isAbbreviate = true;
					}
					// In portal mode or a launched window, any 'content' target in the href is
					// rewritten to 'popup'. The && pairs bind tighter than ||, so either flag
					// alone is enough.
					if (portalMode != null && "true".equals(portalMode)
							|| launched != null && "true".equals(launched)) {
						Href = FrameworkUtil.findAndReplace(Href, "'content'", "'popup'");

					}
					// One branch of this chain draws each value: user format, e-mail, hyperlink,
					// printer-friendly image, plain field, and finally program output,
					// classification and image fields. The order decides which wins when several
					// settings apply.
					if (emxTableColumnFormat.equalsIgnoreCase("user")) {
						strBufHTML.append("<td class=\"field\"");

						if (getUIAutomationStatus(context)) {
							strBufHTML.append(" data-aid=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
							strBufHTML.append("\" ");
						}
						if (multiRows > 1) {
							strBufHTML.append(" rowspan=\"");
							strBufHTML.append(multiRows);
							strBufHTML.append("\" ");
						}
						String content;
						// fullNameDisplay is used only when the name was not already resolved for
						// an owner field; an already resolved name is just HTML-encoded.
						if (!isAbbreviate) {
							content = fullNameDisplay(context, displayValue, requestMap);
						} else {
							content = XSSUtil.encodeForHTML(context, displayValue);
						}
						if (fieldCount > 2) {
							strBufHTML.append(" colspan=\"");
							strBufHTML.append(fieldCount - 1);
							strBufHTML.append("\" ");
						}
						strBufHTML.append(" width=\"");
						strBufHTML.append(fieldWidth);
						strBufHTML.append("\">");
						strBufHTML.append(content);
						strBufHTML.append("</td>");

					} else if (emxTableColumnFormat.equalsIgnoreCase("email") && !"true".equals(printerFriendly)) {
						// E-mail values become mailto links, with the address attribute-encoded in
						// href and HTML-encoded as link text; printer-friendly output skips this
						// branch and shows the address through the later branches.
						strBufHTML.append("<td class=\"field\"");
						if (getUIAutomationStatus(context)) {
							strBufHTML.append(" data-aid=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
							strBufHTML.append("\" ");
						}
						if(multiRows > 1){
							strBufHTML.append(" rowspan=\"");
							strBufHTML.append(multiRows);
							strBufHTML.append("\" ");
						}
						if (fieldCount > 2) {
							strBufHTML.append(" colspan=\"");
							strBufHTML.append(fieldCount - 1);
							strBufHTML.append("\" ");
						}
						strBufHTML.append(" width=\"");
						strBufHTML.append(fieldWidth);
						strBufHTML.append("\">&nbsp;<A HREF=\"mailto:");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, displayValue));
						strBufHTML.append("\">");
						strBufHTML.append(XSSUtil.encodeForHTML(context, displayValue));
						strBufHTML.append("</A>");
						strBufHTML.append("</td>");
					} else if (isFieldHyperLinked(requestMap) && !UOMAttribute && !isImageField(requestMap)
							&& (printerFriendly == null || !printerFriendly.equals("true"))) {
						// Only the first value opens the cell, so all values of a hyperlinked
						// field share one cell and are separated by non-breaking spaces.
						if (i == 0) {
							strBufHTML.append("<td");
							if (getUIAutomationStatus(context)) {
								strBufHTML.append(" data-aid=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
								strBufHTML.append("\" ");
							}
							if(multiRows>1){
								strBufHTML.append(" rowspan=\"");
								strBufHTML.append(multiRows);
								strBufHTML.append("\" ");
							}
							if (fieldCount > 2) {
								strBufHTML.append(" colspan=\"");
								strBufHTML.append(fieldCount - 1);
								strBufHTML.append("\" ");
							}
							strBufHTML.append(" width=\"");
							strBufHTML.append(fieldWidth);
							strBufHTML.append("\" class=\"field\">");
						}
						if (showIcon(requestMap)) {
							strBufHTML.append("<table><tr><td><a href=\"");
							strBufHTML.append(Href);
							strBufHTML.append("\" class=\"object\"><img border=\"0\" src=\"");
							strBufHTML.append(imageName);
							strBufHTML.append("\"></a></td><td>");
						}
						strBufHTML.append("<a href=\"");
						strBufHTML.append(Href);
						strBufHTML.append("\" class=\"object\">");
						// Program HTML output is appended unencoded because it already is markup;
						// every other display value is HTML-encoded before it goes into the link.
						if (isProgramHTMLOutputField(requestMap)) {
							strBufHTML.append(displayValue);
						} else {

							strBufHTML.append(XSSUtil.encodeForHTML(context, displayValue));
						}

						strBufHTML.append("</a>&nbsp;");
						if (showIcon(requestMap)) {
							strBufHTML.append("</td></tr></table>");
						}
						if (i == displayValueList.size()) {
							strBufHTML.append("</td>");
						}
					} else if (isImageField(requestMap) && !UOMAttribute && printerFriendly != null
							&& printerFriendly.equals("true")) {
						// Strips the markup around the image tag: from one character before img up
						// to four characters before the end, e.g. <p><img src='a'></p> becomes
						// <img src='a'>. A value without img makes indexOf return -1 and substring
						// throw.
						displayValue = displayValue.substring(displayValue.indexOf("img") - 1,
								displayValue.length() - 4);
						strBufHTML.append("<td");
						if (getUIAutomationStatus(context)) {
							strBufHTML.append(" data-aid=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
							strBufHTML.append("\" ");
						}
						if(multiRows > 1){
							strBufHTML.append(" rowspan=\"");
							strBufHTML.append(multiRows);
							strBufHTML.append("\" ");
						}
						if (fieldCount > 2) {
							strBufHTML.append(" colspan=\"");
							strBufHTML.append(fieldCount - 1);
							strBufHTML.append("\" ");
						}
						strBufHTML.append(" width=\"");
						strBufHTML.append(fieldWidth);
						strBufHTML.append("\" class=\"field\">");
						strBufHTML.append(displayValue);
						strBufHTML.append("</td>");
						// With several values each image sits in its own row, so the row is closed
						// after each cell.
						if (displayValueList.size() > 1) {
							strBufHTML.append("</tr>");
						}
					} else if (!isProgramHTMLOutputField(requestMap) && !isClassificationAttributesField(requestMap) &&
							!isClassificationPathsField(requestMap) && !isImageField(requestMap)) {

						// Ordinary fields: one cell per value, with the same data-aid, rowspan,
						// colspan and width attributes as the other branches.
						strBufHTML.append("<td");
						if (getUIAutomationStatus(context)) {
							strBufHTML.append(" data-aid=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
							strBufHTML.append("\" ");
						}
						if(multiRows > 1){
							strBufHTML.append(" rowspan=\"");
							strBufHTML.append(multiRows);
							strBufHTML.append("\" ");
						}
						if (fieldCount > 2) {
							strBufHTML.append(" colspan=\"");
							strBufHTML.append(fieldCount - 1);
							strBufHTML.append("\" ");
						}
						strBufHTML.append(" width=\"");
						strBufHTML.append(fieldWidth);
						strBufHTML.append("\" class=\"field\">");

						// The name field is wrapped in a span with class object, which is closed
						// again after the value.
						if (fieldName.equalsIgnoreCase("name")) {
							strBufHTML.append("<span class=\"object\" >");
						}

						if (showIcon(requestMap)) {
							String iconDirectory = "";
							// In PDF render mode the icon path gets the ../common/ prefix;
							// otherwise imageName is used unchanged.
							if (fieldImageFormat) {
								iconDirectory = "../common/";
							}
							strBufHTML.append("<table border=\"0\"><tr><td valign=\"top\"><img border=\"0\" src=\"");
							strBufHTML.append(iconDirectory + imageName);
							strBufHTML.append("\"></td><td>");
						}

						// Dates are shown in the field's display format and time setting,
						// converted to the user's time zone; an empty value prints only a
						// non-breaking space.
						if (isDateField(requestMap)) {
							int displayFormat = getDateDisplayFormat(context, requestMap);
							boolean displayTime = getDateDisplayTime(context, requestMap);
							// timeZone must be numeric text such as -5.0; any other text makes the
							// Double constructor throw and ends the render through the outer
							// catch.
							double userTimeZone = new Double(timeZone);
							String formattedDateTime = "";
							if (displayValue != null && displayValue.length() > 0) {
								formattedDateTime = eMatrixDateFormat.getFormattedDisplayDateTime(context, displayValue,
										displayTime, displayFormat, userTimeZone, locale);
							}
							strBufHTML.append(formattedDateTime);
							strBufHTML.append("&nbsp;");
						} else {
							// This is to replace "\n" with "<br>" to display the
							// multi-line attribute and text field value in
							// proper format

							StringBuffer sbEncodedValue = new StringBuffer();
							// Splitting with limit -1 keeps trailing empty pieces, and each word
							// is encoded on its own with &nbsp; between words so runs of spaces
							// survive, e.g. a two-space gap between a and b, then a newline and c,
							// gives a&nbsp;&nbsp;b<br/>c.
							String[] valueLines = displayValue.split("\n", -1);
							for (int lineIdx = 0; lineIdx < valueLines.length; lineIdx++) {
								if (lineIdx > 0) {
									sbEncodedValue.append("<br/>");
								}
								String[] lineWords = valueLines[lineIdx].split(" ", -1);
								for (int wordIdx = 0; wordIdx < lineWords.length; wordIdx++) {
									if (wordIdx > 0) {
										sbEncodedValue.append("&nbsp;");
									}
									sbEncodedValue.append(XSSUtil.encodeForHTML(context, lineWords[wordIdx]));
								}
							}
							displayValue = sbEncodedValue.toString();

							//If it is in PDF mode, no need convert to Hyperlink
							boolean isEmbeddedURLRequired = true;
							// Embedded URLs stay plain text in PDF and printer-friendly output and
							// become links only on screen.
							if ("true".equals(strImageValue) || "true".equals(printerFriendly)) {
								isEmbeddedURLRequired = false;
							}

							// formatEmbeddedURL runs on the already encoded text, so the markup it
							// adds is not encoded again here.
							if (isDynamicURLEnabled(context, requestMap))
								displayValue = UINavigatorUtil.formatEmbeddedURL (context, displayValue,isEmbeddedURLRequired, sLanguage);

							String dynAttribute = getValue(requestMap, "DynamicAttribute");
							String attributeDataType = getValue(requestMap, "Attribute Data Type");
							// For attribute fields the attribute's range is read from the
							// database. Its name comes from the business object or relationship
							// select expression, and its choices are stored in requestMap under
							// field_choices before the checkbox and boolean-range checks run.
							if (isAttributeField(requestMap)) {
								String select = "";
								if (isBusinessObjectExpressionField(requestMap)) {
									select = getBusinessObjectSelect(requestMap);
								} else if (isRelationshipExpressionField(requestMap)) {
									select = getRelationshipSelect(requestMap);
								}
								String attrName = getAttrNameFromSelect(select);
								AttributeType attrObj = new AttributeType(attrName);
								attrObj.open(context);
								requestMap.put("field_choices", attrObj.getChoices());
								attrObj.close(context);
								// Fields without an explicit input type (no combo, radio, text
								// box, text area, dynamic text area, list box, popup or image) are
								// shown as text or as a disabled checkbox; fields with one of
								// those types go to the else-if below.
								if (!isComboBoxField(requestMap) && !isRadioButtonField(requestMap)
										&& !isTextBoxField(requestMap) && !isTextAreaField(requestMap)
										&& !isDynamicTextAreaField(requestMap) && !isListBoxField(requestMap)
										&& !isPopupField(requestMap) && !isImageField(requestMap)) {
									// The disabled checkbox is drawn only when all three hold: the
									// field is a checkbox or its attribute type is boolean, the
									// attribute has a boolean range, and the field is a read-only
									// checkbox. Otherwise text is written only for non-dynamic
									// read-only checkboxes, and other fields print nothing here.
									if ((!isCheckBoxField(requestMap) && !"boolean".equalsIgnoreCase(attributeDataType))
											|| !isBooleanRangeAttribute(requestMap) || !isReadOnlyCheckbox(requestMap)) {
										if (!"true".equalsIgnoreCase(dynAttribute) && isReadOnlyCheckbox(requestMap)) {
											strBufHTML.append(displayValue);
										}
									} else {
										// The on values come from the property
										// emxFramework.UIForm.Checkbox.BooleanValues: a
										// comma-separated list of pairs split on slashes, e.g.
										// A/B,C/D gives A, B, C, D, of which A and C are kept in
										// upper case.
										String chkType = "checkbox";

										String msg = EnoviaResourceBundle.getProperty(context,
												"emxFramework.UIForm.Checkbox.BooleanValues");
										StringTokenizer stFormat = new StringTokenizer(msg, ",");
										StringList listVal = new StringList();
										StringList listSplitVal = new StringList();
										while (stFormat.hasMoreTokens()) {
											String temp = stFormat.nextToken();
											StringTokenizer stSplitvalues = new StringTokenizer(temp, "/");
											while (stSplitvalues.hasMoreTokens()) {
												listSplitVal.add(stSplitvalues.nextToken());
											}
										}
										// the "on" values are at the even positions
										for (int k = 0; k < listSplitVal.size(); k += 2) {
											listVal.add(listSplitVal.get(k).toString().toUpperCase());
										}

										String chkValue;
										// The field value is upper-cased before the lookup, so the
										// check ignores case: a value of a matches an on value A.
										if (listVal.contains(getFieldValue(requestMap).toUpperCase())) {
											chkValue = "checked";
										} else {
											chkValue = "";
										}

										strBufHTML.append("<input type=\"");
										strBufHTML.append(chkType);
										strBufHTML.append("\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
										strBufHTML.append("\" id=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
										strBufHTML.append("\"");
										strBufHTML.append("disabled \"");
										strBufHTML.append("\" ");
										strBufHTML.append(chkValue);
										strBufHTML.append(">");
									}
								} else if (!isCheckBoxField(requestMap)) {
									// A multi-valued attribute is drawn as a nested table with one
									// row per value. Values that contain mxLink or mailto, or
									// match safeURLPatttern, are passed through formatEmbeddedURL,
									// and the rest are appended as they are.
									if (displayValueList.size() > 1) { 						// If multi attribute, then display the values in table format
										strBufHTML.append("<table class=\"multi-attr\">");
										for (int index = 0; index < displayValueList.size(); index++) {
											String fieldVal = (String) displayValueList.get(index);
											Matcher safeURLMatch = safeURLPatttern.matcher(fieldVal);
											if ((fieldVal.contains("mxLink")) || safeURLMatch.matches()
													|| (fieldVal.contains("mailto"))) {

												fieldVal = UINavigatorUtil.formatEmbeddedURL(context, fieldVal, "No", "No", "No",
														true, sLanguage);

											}
											strBufHTML.append("<tr>");
											strBufHTML.append("<td class =\"field\"");

											if (getUIAutomationStatus(context)) {
												strBufHTML.append(" data-aid=\"");
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
												strBufHTML.append("\" ");
											}

											strBufHTML.append(">");
											strBufHTML.append(fieldVal);
											strBufHTML.append("&nbsp;");
											strBufHTML.append("</td>");
											strBufHTML.append("</tr>");
										}
										// Setting i to the list size ends the outer loop after
										// this iteration, because the nested table already shows
										// every value, e.g. three values produce one table of
										// three rows rather than three tables.
										i = displayValueList.size();
										strBufHTML.append("</table>");
									} else {

										// A single value goes through the same link check as the
										// table rows before it is appended.
										Matcher safeURLMatch = safeURLPatttern.matcher(displayValue);
										if ((displayValue.contains("mxLink")) || safeURLMatch.matches()
												|| (displayValue.contains("mailto"))) {

											displayValue = UINavigatorUtil.formatEmbeddedURL(context, displayValue, "No", "No", "No",
													true, sLanguage);

										}
										strBufHTML.append(displayValue);
									}

								}
								// Writes the values of attribute fields with no explicit input
								// type that are not read-only checkboxes; together with the
								// branches above, each attribute value is written at most once.
								if (!(isReadOnlyCheckbox(requestMap)) && !isComboBoxField(requestMap)
										&& !isRadioButtonField(requestMap) && !isTextBoxField(requestMap)
										&& !isTextAreaField(requestMap) && !isDynamicTextAreaField(requestMap)
										&& !isListBoxField(requestMap) && !isPopupField(requestMap)
										&& !isImageField(requestMap)) {

									if (displayValueList.size() > 1) { 						// If multi attribute, then display the values in table format
										strBufHTML.append("<table class=\"multi-attr\">");
										for (int index = 0; index < displayValueList.size(); index++) {
											String fieldVal = (String) displayValueList.get(index);
											Matcher safeURLMatch = safeURLPatttern.matcher(fieldVal);
											if ((fieldVal.contains("mxLink")) || safeURLMatch.matches()
													|| (fieldVal.contains("mailto"))) {

												fieldVal = UINavigatorUtil.formatEmbeddedURL(context, fieldVal, "No", "No", "No",
														true, sLanguage);

											}
											strBufHTML.append("<tr>");
											strBufHTML.append("<td class =\"field\"");
											if (getUIAutomationStatus(context)) {
												strBufHTML.append(" data-aid=\"");
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
												strBufHTML.append("\" ");
											}
											strBufHTML.append(">");
											strBufHTML.append(fieldVal);
											strBufHTML.append("&nbsp;");
											strBufHTML.append("</td>");
											strBufHTML.append("</tr>");
										}
										i = displayValueList.size();
										strBufHTML.append("</table>");
									} else {
										strBufHTML.append(displayValue);
										strBufHTML.append("&nbsp;");
									}
								}
							} else if (!isAttributeField(requestMap)) {
								// Non-attribute values are appended here; they were HTML-encoded
								// word by word above and may carry formatEmbeddedURL markup.
								strBufHTML.append(displayValue);
								strBufHTML.append("&nbsp;");
							}

						}
						// Closing tags are written in reverse order of opening: icon table, name
						// span, then the cell.
						if (showIcon(requestMap)) {
							strBufHTML.append("</td></tr></table>");
						}
						if (fieldName.equalsIgnoreCase("name")) {
							strBufHTML.append("</span>");
						}

						strBufHTML.append("</td>");

						String isMultiVal = (String)requestMap.get("isMultiVal");

						// Rows are closed after each value of a multi-valued field unless
						// isMultiVal is true, whose values already sit in the nested multi-attr
						// table; a slide-in target closes the row regardless.
						if (displayValueList.size() > 1 && !("true".equalsIgnoreCase(isMultiVal))) {
							strBufHTML.append("</tr>");
						}
						if ("slidein".equals(targetLocation)) {
							strBufHTML.append("</tr>");
						}
					} else {

						// Program output, classification and image fields land here.
						// Classification attribute fields are forced onto the multiple-fields
						// path, so their HTML is appended without a wrapping cell.
						if (isClassificationAttributesField(requestMap)) {
							multipleFields = true;
						}

						if (multipleFields == false) {
							int searchIndex = displayValue.indexOf("\"");
							int sourceIndex = displayValue.indexOf("images");

							// In PDF render mode the image source is moved under ../common/: the
							// text up to the first quote, then the prefix, then everything from
							// images on, e.g. <img src="images/a.gif"> becomes <img
							// src="../common/images/a.gif">. A value with no images after its
							// first character is left unchanged.
							if (fieldImageFormat && sourceIndex > 0) {
								displayValue = displayValue.substring(0,
										searchIndex + 1)
										+ "../common/" + displayValue.substring(sourceIndex);
							}
							strBufHTML.append("<td class=\"field\"");
							if (getUIAutomationStatus(context)) {
								strBufHTML.append(" data-aid=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context, fieldName));
								strBufHTML.append("\" ");
							}
							if(multiRows > 1){
								strBufHTML.append(" rowspan=\"");
								strBufHTML.append(multiRows);
								strBufHTML.append("\" ");
							}
							if (fieldCount > 2) {
								strBufHTML.append(" colspan=\"");
								strBufHTML.append(fieldCount - 1);
								strBufHTML.append("\" ");
							}
							strBufHTML.append(" width=\"");
							strBufHTML.append(fieldWidth);
							strBufHTML.append("\">");
							strBufHTML.append(displayValue);
							strBufHTML.append("&nbsp;</td>");

							if ("slidein".equals(targetLocation)) {
								strBufHTML.append("</tr>");
							}
						}

						else {
							// With multiple fields the value is appended raw, with no cell of its
							// own.
							strBufHTML.append(displayValue);
						}

					}
				}
			}
		} catch (Exception ex) {
			throw new FrameworkException("drawFormViewElement : " + ex.toString());
		}
		return strBufHTML.toString();
	}

	/**
	 * <p>
	 * Returns the HTML string for the Form View element.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param contents
	 *            The HashMap with information about the form.
	 * @param requestMap
	 *            The HashMap with the field.
	 * @param timeZone
	 *            The time zone of the user.
	 * @param printerFriendly
	 *            if "true" then printer friendly version.
	 * @param isMorePage
	 *            If true then a label cell is drawn.
	 * @param fieldCount
	 *            fieldCount
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return HTML string for the Form View element.
	 */

	public String drawFormViewElement(Context context, HashMap contents, HashMap requestMap, String timeZone,
			String printerFriendly, boolean isMorePage, int fieldCount) throws FrameworkException {
		// multiRows 0 disables every rowspan in the full overload, since each one requires
		// multiRows greater than 1.
		return drawFormViewElement(context, contents, requestMap, timeZone, printerFriendly, isMorePage,
				fieldCount, 0).toString();
	}

	/**
	 * <p>
	 * Returns the user name as a link to the email.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param personName
	 *            The name of the person.
	 * @param contents
	 *            The HashMap with the field settings.
	 * @return The user's name as a anchor link to the email.
	 */

	public String fullNameDisplay(Context context, String personName, HashMap contents) {
		// Builds the person markup from the Display Format setting: Link gives a linked name, Icon
		// an icon, Icon With Link both, and anything else or no setting a plain label with the
		// e-mail address as tooltip.
		StringBuffer sb = new StringBuffer(200);
		String fsTypeIconName = "";
		int isName = 0;
		int isImage = 0;
		String displayFormat = getSetting(contents, "Display Format");
		if (displayFormat != null && ("Icon With Link".equalsIgnoreCase(displayFormat) || "Link".equalsIgnoreCase(displayFormat))) {
			isName = 1;
		}
		if (displayFormat != null && ("Icon With Link".equalsIgnoreCase(displayFormat) || "Icon".equalsIgnoreCase(displayFormat))) {
			isImage = 1;
		}
		// An empty or null person name returns an empty string before any person lookup.
		if (personName == null || "".equals(personName)) {
			return "";
		}

		try {
			// The full name is HTML-encoded for text and the e-mail address attribute-encoded
			// because both go into markup; the e-mail serves as the icon alt text and as the
			// mouse-over title.
			String fullName = XSSUtil.encodeForHTML(context, PersonUtil.getFullName(context, personName));
			String Email = XSSUtil.encodeForHTMLAttribute(context, PersonUtil.getEmail(context, personName));

			String personNameStart = "";
			String fullNameEnd = "";
			// The link opens the person's object in emxTree.jsp through showDetailsPopup; the
			// person object id is looked up from the name.
			if (isName != 0) { //If display format is Icon With Link or Link
				personNameStart = "<a href=\"javascript:showDetailsPopup('../common/emxTree.jsp?objectId="
						+ PersonUtil.getPersonObjectID(context, personName) + "')\"";
				fullNameEnd = "</a>";
			}

			if (isImage != 0) {	//If display format is Icon With Link or Icon
				if (isName != 0)
					personNameStart += "class=\"object\">";

				// The Person type icon comes from the type icon property, with
				// iconSmallDefault.gif when no property is set; the path is relative to the page,
				// under images/.
				fsTypeIconName = UINavigatorUtil.getTypeIconProperty(context, "Person");
				String typeIconPath;
				if (fsTypeIconName != null && fsTypeIconName.length() != 0) {
					typeIconPath = "images/" + fsTypeIconName;
				} else {
					typeIconPath = "images/iconSmallDefault.gif";
				}

				sb.append(
						"<table border=\"0\"><tr><td valign=\"top\">" + personNameStart +
						"<img border=\"0\" src=\"" + typeIconPath + "\" " + "alt=\"" + Email + "\"></a>" +
						"</td><td onmouseover=\"title='" + Email + "'\">" + "&nbsp;" + personNameStart + fullName + fullNameEnd + "&nbsp;" +
						"</td></tr></table>");
			} else {		//If display format is link or none
				if (isName != 0) {				//If display format is Link
					sb.append(personNameStart +"onmouseover=\"title='" + Email + "'\">" + fullName + fullNameEnd);
				} else { //If display format is none
					sb.append("<label onmouseover=\"title='" + Email + "'\">" + fullName + "</label>");
				}
			}
		} catch (Exception e) {
			// Any failure in the person lookups returns an empty string, because the buffer is
			// only written after all lookups have succeeded.
			sb.append("");
		}

		return sb.toString();
	}

	/**
	 * <p>
	 * Returns the HTML string for the Form Edit element.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param contents
	 *            The HashMap with information about the form.
	 * @param requestMap
	 *            The HashMap with the field.
	 * @param overrideUnhideFieldsMap
	 *            The HashMap with form level settings.
	 * @param timeZone
	 *            The time zone of the user.
	 * @param isMorePage
	 *            If true then a label cell is drawn.
	 * @param fieldCount
	 *            fieldCount
	 * @param columnIndex
	 *            The column index, negative for a single column.
	 * @param isReadOnly
	 *            The is the field uneditable.
	 * @param multiRows
	 *            multiRows
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return HTML string for the Form Edit element.
	 */

	public String drawFormEditElement(Context context, HashMap contents, HashMap requestMap,
			HashMap overrideUnhideFieldsMap, String timeZone, boolean isMorePage, int fieldCount, int columnIndex,
			boolean isReadOnly, int multiRows) throws FrameworkException {
		// Setting name whose value is the suite key, used to pick the string resource for the
		// Default setting and to build chooser URLs.
		String registeredDirectory = "Registered Suite";

		StringBuffer strBufHTML = new StringBuffer(1024);
		String objectId = (String) contents.get("objectId");
		String relId = (String) contents.get("relId");
		Locale locale = (Locale) contents.get("localeObj");
		// Form-level settings: allowKeyableDates lets dates be typed, componentType is passed on
		// to the calendar, and typeAheadEnabled changes which chooser fields are read-only.
		String strAllowKeyableDates = (String) overrideUnhideFieldsMap.get("allowKeyableDates");
		String strComponent = (String) overrideUnhideFieldsMap.get("componentType");
		String emxTableColumnFormat = getSetting(requestMap, "format");
		String strColumnStyle = getSetting(requestMap, "Column Style");
		String isMultiVal = (String)requestMap.get("isMultiVal");

		// A blank or missing Column Style falls back to the Style Column setting; the result sets
		// the CSS class of numeric inputs.
		if ("".equalsIgnoreCase(strColumnStyle) || strColumnStyle == null) {
			strColumnStyle = getSetting(requestMap, "Style Column");
		}

		String inputType;
		String strFormattedDisplayDate = "";
		boolean typeAheadEnabled = "true".equalsIgnoreCase((String) overrideUnhideFieldsMap.get("typeAheadEnabled"));
		PageContext pageContext = (PageContext) contents.get("pageContext");

		JSONObject dateJson = new JSONObject();
		String timeStamp = (String)contents.get("timeStamp");

		String calProgram = getSetting(requestMap, "Calendar Program");
		String calFunction = getSetting(requestMap, "Calendar Function");
		String targetLocation = (String) contents.get("targetLocation");
		String jsonCalendarProgram = "";
		// For date-format fields the calendar options are packed into a JSON object passed as the
		// last argument of showCalendar; a blank calendar program and function become empty
		// strings so the keys are always present.
		if (emxTableColumnFormat.equalsIgnoreCase("date")) {
			calProgram = (null == calProgram) ? "" : calProgram;
			calFunction = (null == calFunction) ? "" : calFunction;
			try {
				dateJson.put("CalendarProgram", calProgram);
				dateJson.put("CalendarFunction", calFunction);
				dateJson.put("format", emxTableColumnFormat);

				// componentType defaults to form when the form-level map names none; the
				// date-format hint below appears only for form.
				if (strComponent != null && !"".equals(strComponent)) {
					dateJson.put("componentType", strComponent);
				}else
				{
					dateJson.put("componentType", "form");
				}
				dateJson.put("mode", "edit");
				if(isTextBoxField(requestMap)){
					dateJson.put("InputType", "textbox");
				}
				if (timeStamp != null && !"".equals(timeStamp)){
					dateJson.put("calBeanTimeStamp", timeStamp.toString());
				}
				String columnName = getName(requestMap);
				if(null == columnName)
					columnName = "";
				dateJson.put("columnName", columnName);
				dateJson.put("objectId", objectId);
				dateJson.put("relId", relId);
				// Double quotes are replaced by &quot; so the JSON can sit inside the
				// double-quoted href attribute, e.g. {"mode":"edit"} becomes
				// {&quot;mode&quot;:&quot;edit&quot;}.
				jsonCalendarProgram = StringUtils.replaceAll(dateJson.toString(),"\"" , "&quot;" );
			} catch (Exception e) {
				// If building the JSON fails, jsonCalendarProgram stays empty and the calendar
				// call gets an empty last argument.
				e.getMessage();
			}

		}
		// Unit-of-measure attributes are always edited as text boxes. The Input Type setting is
		// overwritten in the caller's field map, so this render and any later use of the same map
		// see a text box, and the units combo is added in the text box branch.
		boolean uomAttribute = isUOMAttributeField(requestMap);
		if (uomAttribute) {
			modifySetting(requestMap, "Input Type", "textbox");
		}
		String Multiple = getSetting(requestMap, "Multiple Fields");
		boolean multipleFields = false;
		if (Multiple != null && "true".equalsIgnoreCase(Multiple)) {
			multipleFields = true;
		}
		try{

			String fieldName = getName(requestMap);
			// With a column index the field name gets the index appended, e.g. Weight in column 2
			// becomes Weight2, so each column's inputs, hidden values and scripts use distinct
			// names; a negative index keeps the plain name.
			if(columnIndex >= 0) {
				fieldName = fieldName + String.valueOf(columnIndex);
			}
			String fieldlabel = getLabel(requestMap);
			getFieldType(requestMap);
			String sLanguage = (String) contents.get("languageStr");
			String suiteKey = getSetting(requestMap, registeredDirectory);
			String strOptions = getSetting(requestMap, "Default");
			// The Default setting is a resource key looked up in the suite's string resource for
			// the user's locale. A null result becomes an empty string, and the value serves as
			// the fallback display text of empty fields.
			String strKey = EnoviaResourceBundle.getProperty(context,	 UINavigatorUtil.getStringResourceFileId(context, suiteKey), locale,  strOptions);
			String originalDefaultValue = strKey;
			originalDefaultValue = originalDefaultValue==null ? "": originalDefaultValue;
			String manualEntry = getSetting(requestMap, "TypeAhead");
			boolean blnAllowEntry = "true".equalsIgnoreCase(manualEntry);
			String windowWidth = getSetting(requestMap, "Window Width");
			String windowHeight = getSetting(requestMap, "Window Height");
			String displayShowClearButton = getSetting(requestMap, "Show Clear Button");
			String displayAllowManualEdit = getSetting(requestMap, "Allow Manual Edit");
			String displayMaximumLength = getSetting(requestMap, "Maximum Length");
			String displayFieldSize = getSetting(requestMap, "Field Size");
			String displayColumns = getSetting(requestMap, "Cols");
			String displayRows = getSetting(requestMap, "Rows");
			String deliminator = getSetting(requestMap, "Delimiter");

			String readOnly = "";
			boolean basicValidation = false;
			boolean nameValidation = false;
			boolean restrictedValidation=false;

			// Validate Type selects at most one of Basic, Name or Restricted, compared without
			// regard to case; the flag chooses which bad-character script is emitted for text
			// inputs at the end.
			if(getSetting(requestMap,"Validate Type") != null && getSetting(requestMap,"Validate Type").equalsIgnoreCase("Basic") ){
				basicValidation=true;
			}
			if(getSetting(requestMap,"Validate Type") != null && getSetting(requestMap,"Validate Type").equalsIgnoreCase("Name") ){
				nameValidation=true;
			}
			if(getSetting(requestMap,"Validate Type") != null && getSetting(requestMap,"Validate Type").equalsIgnoreCase("Restricted")  ){
				restrictedValidation=true;
			}

			// Defaults: field size 20, and text areas of 25 columns by 5 rows in a single-column
			// form or 15 by 3 when a column index is given.
			if(displayFieldSize == null || displayFieldSize.length() == 0) {
				displayFieldSize = "20";
			}
			if(displayMaximumLength == null) {
				displayMaximumLength = "";
			}
			// READONLY is written into chooser text boxes that cannot be edited by hand.
			if (!isFieldManualEditable(requestMap)){
				readOnly = "READONLY";
			}
			if(displayColumns == null || "".equals(displayColumns)) {
				displayColumns = (columnIndex >= 0) ? "15" : "25";
			}
			if(displayRows == null || "".equals(displayRows)) {
				displayRows = (columnIndex >= 0) ? "3" : "5";
			}
			// Builds the clear link with the deprecated four-argument getClearButtonURL, using the
			// column-suffixed field name.
			String clearButtonHREF = getClearButtonURL(displayAllowManualEdit, displayShowClearButton, fieldName, sLanguage);

			String fieldValueNew = "";
			String fieldDisplayValue = "";
			String fieldValueOIDNew = "";
			StringList valueList = new StringList();
			StringList fieldDisplayValueList = new StringList();
			StringList fieldValueOIDList = new StringList();

			if (getFieldValues(requestMap) != null) {
				valueList = getFieldValues(requestMap);
			}
			String[] existingValues = null;
			// Values already posted for this field, under <name>Display and <name>OID in the
			// multi-value map, take precedence over the stored display values and alternate OIDs;
			// the name includes any column suffix.
			HashMap requestMultiValMap = (HashMap) contents.get("RequestValuesMap");
			if(requestMultiValMap!= null)
				existingValues = (String[])requestMultiValMap.get(fieldName+"Display");


			if(existingValues != null) {
				for (int i=0; i<existingValues.length; ++i) {
					fieldDisplayValueList.add(existingValues[i]);
				}
			} else {
				fieldDisplayValueList = getFieldDisplayValues(requestMap);
			}
			if(requestMultiValMap!= null)
				existingValues = (String[])requestMultiValMap.get(fieldName+"OID");

			if(existingValues != null) {
				for (int i=0; i<existingValues.length; ++i) {
					fieldValueOIDList.add(existingValues[i]);
				}
			} else {
				fieldValueOIDList = getFieldAltOIDValueList(requestMap);
			}

			if(valueList==null){
				valueList=new StringList();
			}
			// The lists are made non-null so later size and contains calls need no checks; the
			// first display value seeds fieldDisplayValue.
			if (fieldDisplayValueList == null) {
				fieldDisplayValueList = new StringList();
			} else if(fieldDisplayValueList.size()>0) {
				fieldDisplayValue =(String) fieldDisplayValueList.firstElement();
			}
			if (fieldValueOIDList == null) {
				fieldValueOIDList = new StringList();
			} else if(fieldValueOIDList.size()>0) {
				// Several OIDs are joined with commas, e.g. o1 and o2 give o1,o2, and travel in
				// the hidden OID inputs.
				fieldValueOIDNew = FrameworkUtil.join(fieldValueOIDList,",");
			}
			StringList fieldChoices = getFieldChoices(requestMap);
			StringList fieldActualRangeValues = null;
			// The range lists are copied so that the additions below (TRUE and FALSE, or an
			// out-of-range current value) do not change the lists held in requestMap.
			if (fieldChoices != null) {
				fieldActualRangeValues = new StringList();
				fieldActualRangeValues.addAll((List) fieldChoices);
			}
			StringList fieldDisplayChoices = getFieldDisplayChoices(requestMap);
			StringList fieldDisplayRangeValues = null;
			if (fieldDisplayChoices != null) {
				fieldDisplayRangeValues = new StringList();
				fieldDisplayRangeValues.addAll((List) fieldDisplayChoices);
			}
			// The first stored value seeds fieldValueNew; without display values the display list
			// becomes the value list itself. A user-format field shows the full name of that first
			// value.
			if (valueList != null && valueList.size() > 0) {
				fieldValueNew =(String) valueList.firstElement();

				if (fieldDisplayValueList == null || fieldDisplayValueList.size() == 0) {
					fieldDisplayValueList = valueList;
					fieldDisplayValue = fieldValueNew;
				}

				if (getSetting(requestMap, "format").equals("user")) {
					fieldDisplayValue = PersonUtil.getFullName(context, (fieldValueNew));
				}

				String decimalFormat = formDecimalFormat(requestMap);
				String dataType = getSetting(requestMap, "Data Type");

				// Same numeric formatting as the view path: a Decimal Format of 2 gives #0.00 and
				// is applied to display and raw value alike; a non-numeric value throws and ends
				// the render.
				if ("numeric".equalsIgnoreCase(dataType)) {
					if (!"".equalsIgnoreCase(fieldDisplayValue) && !"".equalsIgnoreCase(decimalFormat)
							&& decimalFormat != null && !decimalFormat.equals("null")){
						DecimalFormat fmtDecimal = new DecimalFormat(decimalFormat);
						fieldDisplayValue = fmtDecimal.format(Double.parseDouble(fieldDisplayValue));
						fieldValueNew = fieldDisplayValue;
					}
				}
				if (isOwnerField(requestMap)) {
					fieldDisplayValue = PersonUtil.getFullName(context, (fieldValueNew));
				}
				if (isAttributeField(requestMap)) {
					String STR_ATTR_SELECT = "";
					if (isBusinessObjectExpressionField(requestMap)) {
						STR_ATTR_SELECT = getBusinessObjectSelect(requestMap);
					} else if (isRelationshipExpressionField(requestMap)) {
						STR_ATTR_SELECT = getRelationshipSelect(requestMap);
					}

					String attrDataType = getValue(requestMap,"Attribute Data Type");

					// Boolean attributes with a two-entry range whose first entry is Yes, On, True
					// or 1 (any case) map the stored value onto the range: TRUE gives the first
					// entry, anything else the second. E.g. range Yes, No with stored FALSE gives
					// No, shown with the matching display entry when one exists.
					if("boolean".equalsIgnoreCase(attrDataType)) {

						if(fieldActualRangeValues != null && fieldActualRangeValues.size() == 2) {

							String booleanVal1 = (String) fieldActualRangeValues.get(0);

							if("Yes".equalsIgnoreCase(booleanVal1) || "On".equalsIgnoreCase(booleanVal1) || "True".equalsIgnoreCase(booleanVal1) || "1".equalsIgnoreCase(booleanVal1)) {

								if("TRUE".equalsIgnoreCase(fieldValueNew)) {
									fieldValueNew = booleanVal1;
									if(fieldDisplayRangeValues != null && fieldDisplayRangeValues.size() > 0) {
										fieldDisplayValue = (String) fieldDisplayRangeValues.get(0);
									}else {
										fieldDisplayValue = fieldValueNew;
									}
								}else {
									fieldValueNew = (String) fieldActualRangeValues.get(1);
									if(fieldDisplayRangeValues != null && fieldDisplayRangeValues.size() > 0) {
										fieldDisplayValue = (String) fieldDisplayRangeValues.get(1);
									}else{
										fieldDisplayValue = fieldValueNew;
									}
								}
							}
						}
					}

					// Multi-valued attributes get an empty hidden <name>_order input before their
					// controls.
					if("true".equalsIgnoreCase(isMultiVal)) {
						strBufHTML.append("<input type='hidden' ");
						strBufHTML.append("id=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_order\"");
						strBufHTML.append(" name=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_order\"");
						strBufHTML.append(" value=''");
						strBufHTML.append(" />");

					}

				}
			}

			boolean blnReadOnly = false;
			String tmp =  (String)requestMap.get("canCellEdit");

			// The field is drawn read-only when it is not editable, when the caller passes
			// isReadOnly, or when canCellEdit is false; the last branch of this method handles
			// that case.
			if (!isFieldEditable(requestMap)) {
				blnReadOnly = true;
			} else if (isReadOnly) {
				blnReadOnly = true;
			}else if ("false".equalsIgnoreCase(tmp)){
				blnReadOnly = true;
			}

			String labelClass ="label";
			// Required fields get the labelRequired class on their label cell.
			if (isFieldRequired(requestMap)) {
				labelClass ="labelRequired";
			}

			if (blnReadOnly == false) {
				// format object types if the field is a dynamic URL field
				if(isDynamicURLEnabled(context, requestMap) && fieldDisplayValue.toLowerCase().indexOf("mxlink") != -1)
				{
					// In editable dynamic URL fields, a display value containing mxLink markup is
					// converted by formatSymbolicToType before it goes into the input.
					fieldDisplayValue = UINavigatorUtil.formatSymbolicToType(context, fieldDisplayValue, sLanguage);
				}

				// The label cell holds a label element whose for attribute matches the input name.
				if (isMorePage == true) {
					strBufHTML.append("<td width=\"150\"");
					if(multiRows>1){
						strBufHTML.append(" rowspan=\"");
						strBufHTML.append(multiRows);
						strBufHTML.append("\" ");
					}
					strBufHTML.append("class=\"");
					strBufHTML.append(labelClass);
					strBufHTML.append("\"><label for=\"");
					strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
					strBufHTML.append("\">");
					strBufHTML.append(XSSUtil.encodeForHTML(context,fieldlabel));
					strBufHTML.append("</label>");
					if ("slidein".equals(targetLocation))
						strBufHTML.append("</tr><tr>");
				}

				String attributeDataType = getValue(requestMap, "Attribute Data Type");
				// Choice fields (combo, list box, radio, checkbox) and multi-valued boolean
				// attributes need a range list; a multi-valued boolean with no range gets TRUE and
				// FALSE with localized display texts.
				if(isComboBoxField(requestMap) || isListBoxField(requestMap) || isRadioButtonField(requestMap) || isCheckBoxField(requestMap)
						|| (("true".equalsIgnoreCase(isMultiVal)) && "boolean".equalsIgnoreCase(attributeDataType))) {
					if(fieldActualRangeValues == null) {
						fieldActualRangeValues = new StringList();
					}

					if(("boolean".equalsIgnoreCase(attributeDataType)) && ("true".equalsIgnoreCase(isMultiVal)) &&
							(fieldActualRangeValues.isEmpty())){
						fieldActualRangeValues.add("TRUE");
						fieldActualRangeValues.add("FALSE");

						fieldDisplayRangeValues = new StringList();
						fieldDisplayRangeValues.add(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Range.BooleanAttribute.TRUE"));
						fieldDisplayRangeValues.add(EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", locale, "emxFramework.Range.BooleanAttribute.FALSE"));
					}

					// A current value outside the range is added to it, with its display text, so
					// the control can still show it, e.g. range A, B with value C gives A, B, C.
					// It is not added for manually editable fields, for a blank value with Remove
					// Range Blank true, or for boolean attributes.
					if(!(fieldActualRangeValues.contains(fieldValueNew))) {
						if(isFieldManualEditable(requestMap) || (("true".equalsIgnoreCase(getSetting(requestMap, "Remove Range Blank"))) && ("".equals(fieldValueNew.trim()))) || "boolean".equalsIgnoreCase(attributeDataType)) {
							// the value is not added to the range in these cases
						}else {
							fieldActualRangeValues.addElement(fieldValueNew);
							if (fieldDisplayRangeValues != null) {
								if (!fieldDisplayRangeValues.contains(fieldDisplayValue)) {
									fieldDisplayRangeValues.addElement(fieldDisplayValue);
								}
							}
						}
					}
					// Without display texts the actual values double as labels, so the radio and
					// checkbox loops can index both lists.
					if(fieldActualRangeValues != null && fieldActualRangeValues.size() > 0 && (fieldDisplayRangeValues == null || fieldDisplayRangeValues.size() == 0)) {
						fieldDisplayRangeValues = fieldActualRangeValues;
					}
				}

				// With Multiple Fields set no cell is opened here; otherwise the cell opens and
				// single-column forms add the inputField class.
				if (multipleFields == false) {

					if(columnIndex < 0) {
						strBufHTML.append("<td class=\"inputField\"");
					} else {
						strBufHTML.append("<td ");
					}
					if (getUIAutomationStatus(context)){
						strBufHTML.append(" data-aid=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
						strBufHTML.append("\" ");
					}
					if(multiRows > 1){
						strBufHTML.append(" rowspan=\"");
						strBufHTML.append(multiRows);
						strBufHTML.append("\" ");
					}
					if (fieldCount > 2) {
						strBufHTML.append(" colspan=\"");
						strBufHTML.append(fieldCount - 1);
						strBufHTML.append("\" ");
					}
					strBufHTML.append(">");
				}

				if(columnIndex < 0) {

					// Single-column date fields convert the stored value into the display format
					// and then back into the input format, so the hidden fieldValue below holds
					// the date as input text rather than in its stored form.
					if (isDateField(requestMap)) {

						int displayFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
						boolean displayTime = getDateDisplayTime(context, requestMap);
						double userTimeZone = new Double(timeZone);
						if (fieldDisplayValue != null && fieldDisplayValue.length() > 0) {
							strFormattedDisplayDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, fieldDisplayValue,
									displayTime, displayFormat, userTimeZone, locale);

						}
						strBufHTML.append("&nbsp;");
					}

					if (blnReadOnly == false && isDateField(requestMap) && strFormattedDisplayDate != null && strFormattedDisplayDate.length() > 0) {
						fieldValueNew = eMatrixDateFormat.getFormattedInputDate(context,
								strFormattedDisplayDate, new Double(timeZone).doubleValue(), locale);
					}

					// The hidden <name>fieldValue input keeps the original value; several values
					// are joined with |, e.g. a, b and c give a|b|c. Program HTML and
					// classification fields have no such input.
					if(!isProgramHTMLOutputField(requestMap) && !isClassificationAttributesField(requestMap) && !isClassificationPathsField(requestMap)){

						strBufHTML.append("<input type=\"hidden\" name=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName)+"fieldValue");
						strBufHTML.append("\"  value=\"");
						if (valueList != null && valueList.size() > 1) {
							for(int i=0; i<valueList.size(); ++i){
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,(String)valueList.get(i)));
								if(i != (valueList.size()-1)){
									strBufHTML.append("|");
								}
							}
						}else{
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
						}
						strBufHTML.append("\">");
					}

					// Editable date fields also get an empty hidden <name>AmPm input.
					if (blnReadOnly == false && isDateField(requestMap)) {
						strBufHTML.append("<input type=\"hidden\" name=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
						strBufHTML.append("AmPm\"  value=\"\">");
					}

					// The hidden <name>fieldValueOID input is written only when at least one OID
					// exists.
					if(fieldValueOIDNew != null && !"".equals(fieldValueOIDNew)){
						strBufHTML.append("<input type=\"hidden\" name=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName)+"fieldValueOID");
						strBufHTML.append("\"  value=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueOIDNew));
						strBufHTML.append("\">");
					}
				}

				// Text areas show the Default text when empty, apply the numeric format, and draw
				// one text area per entry of field_value, which may be a single string or a
				// StringList.
				if(isTextAreaField(requestMap)) {
					if(fieldDisplayValue == null || "".equals(fieldDisplayValue)) {
						fieldDisplayValue = originalDefaultValue;
					}
					String decimalFormat = formDecimalFormat(requestMap);
					String dataType = getSetting(requestMap, "Data Type");
					boolean numericField = ("numeric".equalsIgnoreCase(dataType))?true:false;
					if (numericField){
						if (!"".equalsIgnoreCase(fieldDisplayValue) && !"".equalsIgnoreCase(decimalFormat)&& decimalFormat != null && !decimalFormat.equals("null")){
							DecimalFormat fmtDecimal = new DecimalFormat(decimalFormat);
							fieldDisplayValue = fmtDecimal.format(Double.parseDouble(fieldDisplayValue));
						}
					}
					StringList list = new StringList();
					Object objectValue = requestMap.get("field_value");
					if (objectValue instanceof StringList) {
						list = (StringList)objectValue;
					} else {
						String field_value = (String)objectValue;
						if(!UIUtil.isNullOrEmpty(field_value)){
							list.add(field_value);
						}
					}
					int index = 1;
					if("true".equalsIgnoreCase(isMultiVal)) {
						strBufHTML.append("<table class='multi-attr textarea'>");
					}
					// At least one text area is drawn, so an empty field still gets an input.
					int count = ((list.size()==0) ? 1:(list.size()));
					for( int i=0; i< count ;i++) {
						String fieldId = "";
						String fieldNameMVA = "";
						// In multi-valued mode the first area keeps the plain name and id, and
						// later ones are named <name>_mva_<i> with id <name>_mva_<i>Id, e.g. Desc,
						// then Desc_mva_1 with id Desc_mva_1Id.
						if("true".equalsIgnoreCase(isMultiVal) && i>=1) {
							fieldNameMVA = fieldName.concat("_mva_"+i);
							fieldId = fieldName.concat("_mva_"+i+"Id");
						} else {
							fieldNameMVA = fieldName;
							fieldId = fieldName;

						}

						if(!list.isEmpty()) {
							fieldDisplayValue = (String)list.get(i);
						}
						if("true".equalsIgnoreCase(isMultiVal)) {
							strBufHTML.append("<tr><td>");
						}
						strBufHTML.append("<textarea ");
						strBufHTML.append("style=\"float:left\" ");
						strBufHTML.append("cols=\"");
						strBufHTML.append(displayColumns);
						strBufHTML.append("\" rows=\"");
						strBufHTML.append(displayRows);
						strBufHTML.append("\" ");
						strBufHTML.append("name=\"");
						strBufHTML.append(fieldNameMVA);
						strBufHTML.append("\" title=\"");
						strBufHTML.append(fieldlabel);
						// Class choice: numeric with a style uses that style; a style or a
						// non-numeric field gets rte only when rich text is enabled; numeric
						// without a style gets right-align. Each branch closes the previous
						// attribute's quote before opening class.
						if (!"".equalsIgnoreCase(strColumnStyle) && strColumnStyle != null && numericField == true) {
							strBufHTML.append("\"");
							strBufHTML.append(" class=\"");
							strBufHTML.append(strColumnStyle);
						}

						else if ((!"".equalsIgnoreCase(strColumnStyle) && strColumnStyle != null) || numericField == false) {
							if (isRichTextEnabled(context,requestMap) == true) 	 {
								strBufHTML.append("\"");
								strBufHTML.append(" class=\"");
								strBufHTML.append("rte");
							}
						}

						else if("".equalsIgnoreCase(strColumnStyle) || strColumnStyle == null) {
							if (numericField == true) {
								strBufHTML.append("\"");
								strBufHTML.append(" class=\"");
								strBufHTML.append("right-align");
							}
						}
						// In a multi-column form every change is saved through saveFieldObj(this).
						if(columnIndex >= 0) {
							strBufHTML.append("\"");
							strBufHTML.append(" onChange=\"");
							strBufHTML.append("saveFieldObj(this)");
						}
						strBufHTML.append("\" id=\""+fieldId+"\">");

						strBufHTML.append(XSSUtil.encodeForHTML(context, fieldDisplayValue));
						strBufHTML.append("</textarea>");
						// The first row gets only an add link, later rows an add link with true as
						// fourth argument plus a delete link; index drops to 0 after the first add
						// link so it appears once.
						if("true".equalsIgnoreCase(isMultiVal)) {
							if(index != 0) {
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + fieldId + "',null,null,null)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
								index = 0;
							}
							if(i>=1){
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('" + fieldId + "',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formDelValue\" name=\"delValueInEditForm\" onclick=\"deleteValue('" + fieldId + "')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
							}
							strBufHTML.append("</td>");
							strBufHTML.append("</tr>");
						}
					}
					if("true".equalsIgnoreCase(isMultiVal)) {
						strBufHTML.append("</table>");
					}
					if (clearButtonHREF != null && clearButtonHREF.length() > 0) {
						strBufHTML.append("&nbsp;");
						strBufHTML.append(clearButtonHREF);
					}

					strBufHTML.append("</td>");
				}
				else if (isDynamicTextAreaField(requestMap)) {
					// Dynamic text areas are plain text inputs carrying the Delimiter setting as
					// an attribute and calling displayDynamicTextarea on focus; the value is the
					// raw first value.
					inputType = "text";
					strBufHTML.append("<input type=\"");
					strBufHTML.append(inputType);
					if (getUIAutomationStatus(context)){
						strBufHTML.append("\" data-aid=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
					}
					strBufHTML.append("\" size=\"");
					strBufHTML.append(displayFieldSize);
					strBufHTML.append("\" Delimiter=\"");
					strBufHTML.append(deliminator);
					strBufHTML.append("\" name=\"");
					strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
					strBufHTML.append("\"class=\"");
					strBufHTML.append("flipperMozView");
					strBufHTML.append("\"value=\"");
					strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
					strBufHTML.append("\" onFocus=\"");
					strBufHTML.append("displayDynamicTextarea(this)");
					strBufHTML.append("\">");
					strBufHTML.append("</td>");
				} else if ((!isComboBoxField(requestMap)) && (!isListBoxField(requestMap))) {
					if (isRadioButtonField(requestMap)) {

						inputType = "radio";
						strBufHTML.append("<table border=\"0\">");
						// One radio button per range entry, all sharing the field name; a blank
						// current value checks the first entry, and matching ignores case, e.g.
						// range Low, High with value high checks High.
						if (fieldActualRangeValues != null && fieldActualRangeValues.size() > 0){
							for (int ii = 0; ii < fieldActualRangeValues.size(); ii++) {
								String strActType = (String) fieldActualRangeValues.get(ii);
								String sDisType = (String) fieldDisplayRangeValues.get(ii);
								String chkValue = "";
								if ("".equals(fieldValueNew.trim()))
									fieldValueNew = (String) fieldActualRangeValues.get(0);
								if (strActType.equalsIgnoreCase(fieldValueNew))
									chkValue = "checked";
								strBufHTML.append("<tr>");
								strBufHTML.append("<td><input type=\"");
								strBufHTML.append(inputType);
								if (getUIAutomationStatus(context)){
									strBufHTML.append("\" data-aid=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,strActType));
								}
								strBufHTML.append("\" name=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
								strBufHTML.append("\" ");
								strBufHTML.append("id=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
								if(columnIndex >= 0){
									strBufHTML.append("\" ");
									strBufHTML.append("onChange=\"");
									strBufHTML.append("saveFieldObj(this)");
								}
								strBufHTML.append("\" ");
								strBufHTML.append("value=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,strActType));
								strBufHTML.append("\" ");
								strBufHTML.append(chkValue);
								strBufHTML.append("></td>");
								strBufHTML.append("<td>"+ XSSUtil.encodeForHTML(context,sDisType) + "</td>");
								strBufHTML.append("</tr>");
							}
						}
						strBufHTML.append("</table>");
						strBufHTML.append("</td>");
					} else if (isCheckBoxField(requestMap)) {
						// A boolean-range checkbox becomes one checkbox whose checked state comes
						// from the on values in emxFramework.UIForm.Checkbox.BooleanValues, parsed
						// as in the view path.
						if(isBooleanRangeAttribute(requestMap)){

							String chkType = "checkbox";

							strBufHTML.append("<table border=\"0\">");

							String msg = EnoviaResourceBundle.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
							StringTokenizer stFormat = new StringTokenizer(msg,",");
							StringList listVal = new StringList();
							StringList listSplitVal = new StringList();
							while(stFormat.hasMoreTokens()){
								String temp = stFormat.nextToken();
								StringTokenizer stSplitvalues = new StringTokenizer(temp,"/");
								while(stSplitvalues.hasMoreTokens()){
									listSplitVal.add((stSplitvalues.nextToken()));
								}
							}
							// the "on" values are at the even positions
							for(int k=0;k<listSplitVal.size();k+=2){
								listVal.add(listSplitVal.get(k).toString().toUpperCase());
							}

							String chkValue = "";
							fieldValueNew = getFieldValue(requestMap);

							// When the value is not an on value, the value attribute comes from
							// the range: the second entry if the current value equals the first
							// and a second exists, else the first. E.g. range Yes, No with value
							// No gives value Yes, unchecked; a checked box keeps the current
							// value.
							if(listVal.contains(fieldValueNew.toUpperCase())){
								chkValue = "checked";
							}else if (fieldActualRangeValues!=null && fieldActualRangeValues.size() > 0) {
								String first= (String)fieldActualRangeValues.get(0);
								if(first.equals(fieldValueNew) && fieldActualRangeValues.size() > 1) {
									fieldValueNew=(String)fieldActualRangeValues.get(1);
								}
								else{
									fieldValueNew=first;
								}
							}

							strBufHTML.append("<tr>");
							strBufHTML.append("<td><input type=\"");
							strBufHTML.append(chkType);
							if (getUIAutomationStatus(context)){
								strBufHTML.append("\" data-aid=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
							}
							strBufHTML.append("\" name=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
							strBufHTML.append("\" ");
							strBufHTML.append("id=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
							strBufHTML.append("\" ");
							strBufHTML.append("value=\"");
							strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
							strBufHTML.append("\" onclick=\"changeVal(this)");
							strBufHTML.append("\" ");
							strBufHTML.append(chkValue);
							strBufHTML.append("></td>");
							strBufHTML.append("</tr>");
							strBufHTML.append("</table>");
							strBufHTML.append("</td>");

						}else{

							// Other checkboxes draw one box per range entry, checked when that
							// entry is among the stored values.
							inputType = "checkbox";
							strBufHTML.append("<table border=\"0\">");

							if (fieldActualRangeValues != null && fieldActualRangeValues.size() > 0){
								for (int ii = 0; ii < fieldActualRangeValues.size(); ii++){
									String strActType = (String) fieldActualRangeValues.get(ii);
									String sDisType = (String) fieldDisplayRangeValues.get(ii);
									String chkValue = "";
									if (valueList.contains(strActType))
										chkValue = "checked";

									strBufHTML.append("<tr>");
									strBufHTML.append("<td><input type=\"");
									strBufHTML.append(inputType);
									if (getUIAutomationStatus(context)){
										strBufHTML.append("\" data-aid=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,strActType));
									}
									strBufHTML.append("\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									strBufHTML.append("\" ");
									strBufHTML.append("id=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									if(columnIndex >= 0){
										strBufHTML.append("\" ");
										strBufHTML.append("onChange=\"");
										strBufHTML.append("saveFieldObj(this)");
									}
									strBufHTML.append("\" ");
									strBufHTML.append("value=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,strActType));
									strBufHTML.append("\" "  );
									strBufHTML.append(chkValue);
									strBufHTML.append("></td>" );
									strBufHTML.append("<td>");
									strBufHTML.append(XSSUtil.encodeForHTML(context,sDisType));
									strBufHTML.append("</td>");
									strBufHTML.append("</tr>");
								}


								// Stored values outside the range are added as extra checked boxes
								// after numeric formatting; fieldDisplayValueList is read at the
								// same index as valueList, so it must be at least as long.
								for (int j = 0; j < valueList.size(); j++) {
									String sType = (String) valueList.get(j);
									String sDisplay = (String) fieldDisplayValueList.get(j);

									String decimalFormat = formDecimalFormat(requestMap);
									String dataType = getSetting(requestMap, "Data Type");

									if ("numeric".equalsIgnoreCase(dataType)) {
										if (!"".equalsIgnoreCase(sDisplay)
												&& !"".equalsIgnoreCase(decimalFormat)
												&& decimalFormat != null
												&& !decimalFormat.equals("null")){
											DecimalFormat fmtDecimal = new DecimalFormat(decimalFormat);
											sDisplay = fmtDecimal.format(Double.parseDouble(sDisplay));
											sType = sDisplay;
										}
									}

									String hidChkValue = "";

									if (!fieldActualRangeValues.contains(sType)) {
										hidChkValue = "checked";

										strBufHTML.append("<tr>");
										strBufHTML.append("<td><input type=\"");
										strBufHTML.append(inputType);
										if (getUIAutomationStatus(context)){
											strBufHTML.append("\" data-aid=\"");
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,sType));
										}
										strBufHTML.append("\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\" ");
										strBufHTML.append("id=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\" ");
										strBufHTML.append("value=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,sType));
										strBufHTML.append("\" "  );
										strBufHTML.append(hidChkValue);
										strBufHTML.append("></td>" );
										strBufHTML.append("<td>" );
										strBufHTML.append(XSSUtil.encodeForHTML(context,sDisplay));
										strBufHTML.append("</td>" );
										strBufHTML.append("</tr>" );
									}
								}
							}
							strBufHTML.append("</table>");
							strBufHTML.append("</td>");
						}

					} else if (!isProgramHTMLOutputField(requestMap) && !isImageField(requestMap)){
						if(!isClassificationAttributesField(requestMap) && !isClassificationPathsField(requestMap))
						{
							if (isDateField(requestMap)) {
								// Dates can be typed when the form allows keyable dates or the
								// field's Allow Manual Edit is true; otherwise the text input is
								// read-only in a disabled cell and the calendar link sets it.
								String allowManualEdit1 = getSetting(requestMap, "Allow Manual Edit");
								boolean allowEdit=false;
								if((strAllowKeyableDates != null && "true".equalsIgnoreCase(strAllowKeyableDates)) || (allowManualEdit1 != null && "true".equalsIgnoreCase(allowManualEdit1))){
									allowEdit=true;
								}

								strBufHTML.append("<table><tr>");
								if (fieldDisplayValue != null && fieldDisplayValue.length() > 0){
									int displayFormat = eMatrixDateFormat.getEMatrixDisplayDateFormat();
									double userTimeZone = new Double(timeZone).doubleValue();

									// The input shows the date without time, since false is passed
									// for time display, in the display format and the user's time
									// zone.
									String formattedDateTime = eMatrixDateFormat.getFormattedDisplayDateTime(context, fieldDisplayValue,
											false, displayFormat, userTimeZone, locale);
                                    if (allowEdit){
                                        strBufHTML.append("<td>");
                                        strBufHTML.append("<input type=\"text\" size=\"");
                                    }else{
                                        strBufHTML.append("<td class =\"disabled\">");
                                        strBufHTML.append("<input type=\"text\" readonly=\"readonly\" size=\"");
                                    }
									strBufHTML.append(displayFieldSize);
									if (getUIAutomationStatus(context)){
										strBufHTML.append("\" data-aid=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									}
									strBufHTML.append("\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									strBufHTML.append("\" value=\"");
									strBufHTML.append(formattedDateTime);
									// In multi-column forms a typeable date saves on change.
									if(columnIndex >= 0 && allowEdit) {
										strBufHTML.append("\"");
										strBufHTML.append(" onChange=\"");
										strBufHTML.append("saveFieldObj(this)");
									}
									strBufHTML.append("\" id=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									strBufHTML.append("\">");
									strBufHTML.append("</td>");
									strBufHTML.append("<td>");
									// The calendar link passes the form name editDataForm, the
									// field name, the current display value, saveFieldObjByName
									// for the field and, last, the JSON calendar options; names
									// and value are JavaScript-encoded.
									strBufHTML.append(
											"<a href=\"javascript:showCalendar('editDataForm', '").append(
											XSSUtil.encodeForJavaScript(context,fieldName)).append("', '").append(
											XSSUtil.encodeForJavaScript(context,fieldDisplayValue)).append("'").append(
											", '', saveFieldObjByName('").append(
											XSSUtil.encodeForJavaScript(context,fieldName)).append("'),'','','" + jsonCalendarProgram
											).append("');\" ");
									strBufHTML.append(" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_date\" >");
									strBufHTML.append(
											"<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
									if (clearButtonHREF != null && clearButtonHREF.length() > 0){
										strBufHTML.append("&nbsp;");
										strBufHTML.append(clearButtonHREF);
									}
									// The local date format hint appears only in a form component
									// where the date can be typed.
									if(strComponent!=null && "form".equals(strComponent) && allowEdit) {
										strBufHTML.append("<br><span class='hint'>(" + (String) overrideUnhideFieldsMap.get("localDateFormat") + ")</span>");
									}


									// The hidden <name>_msvalue input carries the date as
									// milliseconds computed from the formatted text.
									strBufHTML.append("<input type=\"hidden\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName)+"_msvalue");
									strBufHTML.append("\"  value=\"");

									strBufHTML.append(DateUtil.getMilliseconds(context,formattedDateTime,displayFormat, userTimeZone, locale));
									strBufHTML.append("\">");
									strBufHTML.append("</td></tr></table>");
									strBufHTML.append("</td>");

								} else {

									// An empty date gets the same controls with an empty input, an
									// empty _msvalue and a calendar call without a current value.
									if (allowEdit){
										strBufHTML.append("<td>");
										strBufHTML.append("<input type=\"text\" size=\"");
									}else{
										strBufHTML.append("<td class =\"disabled\">");
										strBufHTML.append("<input type=\"text\" readonly=\"readonly\" size=\"");
									}
									strBufHTML.append(displayFieldSize);
									if(columnIndex >= 0 && allowEdit) {
										strBufHTML.append("\"");
										strBufHTML.append(" onChange=\"");
										strBufHTML.append("saveFieldObj(this)");
									}
									if (getUIAutomationStatus(context)){
										strBufHTML.append("\" data-aid=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									}
									strBufHTML.append("\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									strBufHTML.append("\" value=\"");
									strBufHTML.append("\" id=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
									strBufHTML.append("\">");

									strBufHTML.append("<td>");
									strBufHTML.append(
											"<a href=\"javascript:showCalendar('editDataForm', '").append(
											XSSUtil.encodeForJavaScript(context,fieldName)).append("', ").append("''").append(
											", saveFieldObjByName('").append(
											XSSUtil.encodeForJavaScript(context,fieldName)).append("'),'','','','" + jsonCalendarProgram
											).append("');\" ");
									strBufHTML.append(" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_date\" >");
									strBufHTML.append(
											"<img src=\"../common/images/iconSmallCalendar.gif\" alt=\"Date Picker\" border=\"0\"></a>");
									if (clearButtonHREF != null && clearButtonHREF.length() > 0){
										strBufHTML.append("&nbsp;");
										strBufHTML.append(clearButtonHREF);
									}
									if(strComponent!=null && "form".equals(strComponent) && allowEdit) {
										strBufHTML.append("<br><span class='hint'>(" + (String) overrideUnhideFieldsMap.get("localDateFormat") + ")</span>");
									}


									strBufHTML.append("<input type=\"hidden\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName)+"_msvalue");
									strBufHTML.append("\"  value=\"");
									strBufHTML.append("\">");
									strBufHTML.append("</td></tr></table>");
									strBufHTML.append("</td>");
								}
							}else {

								String propSelect = getRangeHelperURL(requestMap);
								// A range helper URL pointing to emxFullSearch.jsp marks a
								// full-search chooser, which changes the key handling and drops
								// the blur and focus handlers.
								boolean isCustomChooser = (propSelect.indexOf("emxFullSearch.jsp") > -1) ? true : false;


								if (hasPopupRangeHelper(requestMap)) {
									// Values already submitted for the field in this form's
									// FieldValueStore decide whether the blur and focus handlers
									// are attached: they are written only when none exist.
									FieldValueStore valueStore = new FieldValueStore((String)contents.get("form") );
									FieldValue[] fieldValues = null;

									if(pageContext !=null && !"null".equals(pageContext) && !"".equals(pageContext) && valueStore == null ){

										valueStore = (FieldValueStore)pageContext.getAttribute("typeAheadFVS");
									}
									if(valueStore!=null && !"null".equals(valueStore) && !"".equals(valueStore)){
										fieldValues = valueStore.getSubmittedValues(context,fieldName);
									}
									// The chooser cell is marked disabled when the field is not
									// manually editable, unless type-ahead is on and the TypeAhead
									// setting allows entry.
									if ((!typeAheadEnabled && !isFieldManualEditable(requestMap))
											|| (typeAheadEnabled && !blnAllowEntry && !isFieldManualEditable(requestMap))) {
										strBufHTML.append("<table><tr><td class=\"disabled\">");
									} else {
										strBufHTML.append("<table><tr><td>");
									}

									// The hidden <name>fieldValue input holds the stored value or
									// the |-joined values, as in the single-column path.
									strBufHTML.append("<input type=\"hidden\" name=\"");
									strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName)+"fieldValue");
									strBufHTML.append("\"  value=\"");
									if (valueList != null && valueList.size() > 1) {
										for(int i=0; i<valueList.size(); ++i){
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,(String)valueList.get(i)));
											if(i != (valueList.size()-1)){
												strBufHTML.append("|");
											}
										}
									}else{
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
									}
									strBufHTML.append("\">");

									// Manually editable choosers show a text input named
									// <name>Display with display values joined by |, then hidden
									// inputs <name> with the raw values and <name>OID with the
									// comma-joined OIDs.
									if (isFieldManualEditable(requestMap)) {
										if (fieldDisplayValue == null || fieldDisplayValue.length() == 0) {
											fieldDisplayValue = originalDefaultValue;
										}

										strBufHTML.append("<input type=\"text\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("Display\" id=\"\" value=\"");
										//Support for multi-attribute search
										if (fieldDisplayValueList != null && fieldDisplayValueList.size()>1){
											for(int i=0; i<fieldDisplayValueList.size(); ++i){
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,(String)fieldDisplayValueList.get(i)));
												if(i != (fieldDisplayValueList.size()-1)){
													strBufHTML.append("|");
												}
											}
										}else{
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValue));
										}
										String dataType = getSetting(requestMap, "Data Type");
										boolean numericField = ("numeric".equalsIgnoreCase(dataType))?true:false;
										if (!"".equalsIgnoreCase(strColumnStyle) && strColumnStyle != null && numericField == true) {
											strBufHTML.append("\"");
											strBufHTML.append(" class=\"");
											strBufHTML.append(strColumnStyle);
										}

										else if("".equalsIgnoreCase(strColumnStyle) || strColumnStyle == null) {
											if (numericField == true) {
												strBufHTML.append("\"");
												strBufHTML.append(" class=\"");
												strBufHTML.append("right-align");

											}
										}
										strBufHTML.append("\"");
										strBufHTML.append(" maxlength=\"");
										strBufHTML.append(displayMaximumLength);
										strBufHTML.append("\" size=\"");
										strBufHTML.append(displayFieldSize);
										if (getUIAutomationStatus(context)){
											strBufHTML.append("\" data-aid=\"");
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										}
										strBufHTML.append("\"");
										// Full-search choosers without type-ahead entry call
										// checkEnterKeyPressed with the chooser URL and field name
										// on key press.
										if (isCustomChooser && !blnAllowEntry) {
											strBufHTML.append(" onKeyPress= checkEnterKeyPressed(event,");
											strBufHTML.append("\"");
											strBufHTML.append(propSelect);
											strBufHTML.append("\",");
								            strBufHTML.append("\"");
											strBufHTML.append(fieldName);
								            strBufHTML.append("\")");
										}
										if(columnIndex >= 0) {
											strBufHTML.append(" onChange=");
											strBufHTML.append("\"");
											strBufHTML.append("saveFieldObj(this)");
											strBufHTML.append("\"");
										}
										if((fieldValues==null || fieldValues.length ==0) && !isCustomChooser){
											strBufHTML.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
										}
										// The title attribute is added only when the label is
										// nonempty and no label cell is drawn.
										if(!fieldlabel.isEmpty() &&  !isMorePage){
											strBufHTML.append(" \" title=\"").append(fieldlabel).append("\"");}



										strBufHTML.append(" >");

										strBufHTML.append("<input type=\"hidden\" name=\"");

										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\" value=\"");

										if (valueList != null && valueList.size()>1){
											for(int i=0; i<valueList.size(); ++i){
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,(String)valueList.get(i)));
												if(i != (valueList.size()-1)){
													strBufHTML.append("|");
												}
											}
										}else{
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
										}
										strBufHTML.append(" \">");

										strBufHTML.append("<input type=\"hidden\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("OID\"  value=\""+XSSUtil.encodeForHTMLAttribute(context,fieldValueOIDNew)+"\">");
									} else {
										//the field is not manually editable, show a text box with the default value
										if (fieldDisplayValue == null || fieldDisplayValue.length() == 0) {

											fieldDisplayValue = originalDefaultValue;
										}
										// A nonblank Default setting always overrides the display
										// value here: a symbolic name known to the schema is shown
										// through getInternationalizedDefaultValue for the Admin
										// Type, and anything else as the resource text in
										// originalDefaultValue.
										String adminType = getSetting(requestMap, "Admin Type");
										String defaultValue =getSetting(requestMap, "Default");
										if(adminType==null){
											adminType = "";
										}
										if(defaultValue != null && !"".equals(defaultValue) && adminType!=null){
											String schemaName = PropertyUtil.getSchemaProperty(context,defaultValue.trim());
											if(schemaName!=null && !"".equals(schemaName)){
												fieldDisplayValue = getInternationalizedDefaultValue(schemaName,adminType,sLanguage,null);
											}
											else{
												fieldDisplayValue = originalDefaultValue;
											}
										}else if(defaultValue!= null && !"".equals(defaultValue)){
											fieldDisplayValue = originalDefaultValue;
										}

										strBufHTML.append("<input type=\"text\"  name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("Display\" id=\"\" value=\"");

										// User-format fields show the full name for the display
										// value, falling back to the value itself when the lookup
										// fails or returns nothing.
										if (emxTableColumnFormat.equalsIgnoreCase("user")) {
											String fieldDisplayValueNew1 = null;
											try {
												fieldDisplayValueNew1 = PersonUtil.getFullName(context, fieldDisplayValue);
											} catch (Exception e) {
												fieldDisplayValueNew1 = null;
											}

											if (fieldDisplayValueNew1 != null && fieldDisplayValueNew1.length() > 0) {
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValueNew1));
											}
											else {
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValue));
											}
										}//get name when format is user
										else {
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValue));
										}

										strBufHTML.append("\" ");

										// Same read-only rule as the cell class: not manually
										// editable, unless type-ahead is on and TypeAhead allows
										// entry.
										if ((!typeAheadEnabled && !isFieldManualEditable(requestMap))
												|| (typeAheadEnabled && !blnAllowEntry && !isFieldManualEditable(requestMap))) {
											strBufHTML.append(readOnly);
											strBufHTML.append(" readonly=\"readonly\"");
										}
										strBufHTML.append(" maxlength=\"");
										strBufHTML.append(displayMaximumLength);
										strBufHTML.append("\" size=\"");
										strBufHTML.append(displayFieldSize);
										if (getUIAutomationStatus(context)){
											strBufHTML.append("\" data-aid=\"");
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										}
										strBufHTML.append("\"");
										if((fieldValues==null || fieldValues.length ==0) ){
											strBufHTML.append(" onBlur=\"updateHiddenValue(this)\" onfocus=\"storePreviousValue(this)\"");
										}
										strBufHTML.append(">");

										strBufHTML.append("<input type=\"hidden\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\"  value=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldValueNew));
										strBufHTML.append("\">");

										strBufHTML.append("<input type=\"hidden\" name=\"");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("OID\"  value=\""+XSSUtil.encodeForHTMLAttribute(context,fieldValueOIDNew)+"\">");
									}

									// In multi-column forms the chooser URL is resolved with the
									// suite key. Unless it is a javascript: URL, it gets field,
									// display, OID, object, relationship and suite parameters
									// appended with ? or &, e.g. x.jsp becomes
									// x.jsp?fieldNameActual=..., while x.jsp?a=1 gets
									// &fieldNameActual=....
									if (columnIndex >= 0 && propSelect != null && propSelect.length() > 0) {

										propSelect = UINavigatorUtil.parseHREF(context, propSelect, suiteKey);

										if(!propSelect.startsWith("javascript:"))
										{
											StringBuffer sbContents = new StringBuffer(200);
											sbContents.append("fieldNameActual=");
											sbContents.append(XSSUtil.encodeForURL(context,fieldName));
											sbContents.append("&fieldNameDisplay=");
											sbContents.append(XSSUtil.encodeForURL(context,fieldName));
											sbContents.append("Display");
											sbContents.append("&objectId=");
											sbContents.append(XSSUtil.encodeForURL(context,objectId));
											sbContents.append("&fieldNameOID=");
											sbContents.append(XSSUtil.encodeForURL(context,fieldName));
											sbContents.append("OID");
											sbContents.append("&relId=");
											sbContents.append(XSSUtil.encodeForURL(context,relId));

											sbContents.append("&suiteKey=");
											sbContents.append(XSSUtil.encodeForURL(context,suiteKey));
											sbContents.append("&emxSuiteDirectory=");
											sbContents.append(getFieldSuiteDirectory(requestMap));
											propSelect = propSelect + (((propSelect.indexOf("?")==-1) ? "?" : "&") + sbContents.toString());
										}
									}

									strBufHTML.append("</td><td>");
									// A javascript: helper URL becomes the button's onclick
									// directly. Any other URL opens through showChooser, or
									// through showFullSearchChooserInForm for manually editable
									// full-search fields whose URL lacks showInitialResults=false.
									if (propSelect != null && propSelect.startsWith("javascript:")) {
										strBufHTML.append("<input type=\"button\" name=\"btn");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\" ");
										strBufHTML.append("value=\"...\" onclick=\"");
										strBufHTML.append(propSelect);
										strBufHTML.append("\">");
									}else {
										strBufHTML.append("<input type=\"button\" name=\"btn");
										strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
										strBufHTML.append("\" ");
										boolean autoSearch = false;
										if (propSelect.indexOf("showInitialResults=false") > -1)
											autoSearch = false;
										else
											autoSearch = true;

										if (!isFieldManualEditable(requestMap) || propSelect.indexOf("emxFullSearch.jsp") <= -1 || !autoSearch) {
											strBufHTML.append("value=\"...\" onclick=\"javascript:showChooser('");
											strBufHTML.append(propSelect);
											strBufHTML.append("','");
										} else {
											strBufHTML.append("value=\"...\" onclick=\"javascript:showFullSearchChooserInForm('");
											strBufHTML.append(propSelect);
											strBufHTML.append("','");
											strBufHTML.append(fieldName);
											strBufHTML.append("','");
										}

										// Window Width and Window Height default to 600 when blank
										// or the text null.
										if(windowWidth!= null && !windowWidth.equals("") && !windowWidth.equals("null")){
											strBufHTML.append(windowWidth);}
										else{
											strBufHTML.append("600");
										}
										strBufHTML.append("','");
										if(windowHeight!= null && !windowHeight.equals("") && !windowHeight.equals("null")){
											strBufHTML.append(windowHeight);}
										else{
											strBufHTML.append("600");
										}
										strBufHTML.append("')\">");
									}
									// The clear link, when enabled, goes into its own cell after
									// the chooser button.
									if (clearButtonHREF != null && clearButtonHREF.length() > 0) {
										strBufHTML.append("</td><td>");
										strBufHTML.append(clearButtonHREF);
									}
									strBufHTML.append("</td></tr></table>");
									strBufHTML.append("</td>");

								} else {
										// Plain text boxes: an empty display value falls back to
										// the Default text, and one input is drawn per field_value
										// entry, at least one.
										if (fieldDisplayValue == null || fieldDisplayValue.length() == 0) {
											fieldDisplayValue = originalDefaultValue;
										}

										//Support for multi-attribute check edit field

										int index = 1;
										int count = 1;
										StringList list = new StringList();
										Object objectValue = requestMap.get("field_value");
										if (objectValue instanceof StringList) {
											list = (StringList)objectValue;
										} else {
											String field_value = (String)objectValue;
											if(!UIUtil.isNullOrEmpty(field_value)){
												list.add(field_value);
											}
										}

										if("true".equalsIgnoreCase(isMultiVal)) {
											strBufHTML.append("<table class='multi-attr'>");
										}
										count = ((list.size()==0) ? 1:(list.size()));

										for( int i=0; i< count ;i++) {

											String fieldId = "";

											// isMultiVal is parsed with Boolean.valueOf, which
											// also ignores case, and then the display value at the
											// loop index is used.
											if(Boolean.valueOf(isMultiVal) && fieldDisplayValueList != null && !fieldDisplayValueList.isEmpty()) {
												fieldDisplayValue = (String)fieldDisplayValueList.get(i);
											}

											// fieldId required string for multi attribute drop down
											if("true".equalsIgnoreCase(isMultiVal) && i>=1) {
												fieldId = fieldName + "_mva_" + i;
											} else {
												fieldId = fieldName;
											}

											if("true".equalsIgnoreCase(isMultiVal)) {
												strBufHTML.append("<tr><td>");
											}

											strBufHTML.append("<input type=\"text\" name=\"");
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldId));
											strBufHTML.append("\" id=\""+XSSUtil.encodeForHTMLAttribute(context,fieldId));
											strBufHTML.append("\"");

											// Unit-of-measure fields show
											// uom_decimal_formatted_value when it is not empty.
											if(uomAttribute) {
												String temp_value = getValue(requestMap, "uom_decimal_formatted_value");
												if (!"".equals(temp_value)) {
													fieldDisplayValue = temp_value;
												}
											}
											strBufHTML.append("\" maxlength=\"");
											strBufHTML.append(displayMaximumLength);

											String dataType = getSetting(requestMap, "Data Type");
											boolean numericField = ("numeric".equalsIgnoreCase(dataType))?true:false;

											// Same class rule as text areas without the rich-text
											// case: numeric with a style uses the style, numeric
											// without one right-align.
											if (!"".equalsIgnoreCase(strColumnStyle) && strColumnStyle != null && numericField == true) {
												strBufHTML.append("\"");
												strBufHTML.append(" class=\"");
												strBufHTML.append(strColumnStyle);
											} else if("".equalsIgnoreCase(strColumnStyle) || strColumnStyle == null) {
												if (numericField == true) {
													strBufHTML.append("\"");
													strBufHTML.append(" class=\"");
													strBufHTML.append("right-align");
												}
											}

											strBufHTML.append("\" size=\"");
											strBufHTML.append(displayFieldSize);
											strBufHTML.append("\" title=\"");
											strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldlabel));
											if (getUIAutomationStatus(context)){
												strBufHTML.append("\" data-aid=\"");
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
											}
											if(columnIndex >= 0) {
												strBufHTML.append("\" onChange=\"");
												strBufHTML.append("saveFieldObj(this)");
											}
											strBufHTML.append("\"");

											// The value attribute is left out when the display
											// value is empty.
											if(!fieldDisplayValue.isEmpty()) {
												strBufHTML.append("value=\"");
												strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldDisplayValue) + "\"");
											}
											strBufHTML.append(">");
											// Multi-valued text boxes get the same add and delete
											// links as text areas, with the first add link written
											// once.
											if("true".equalsIgnoreCase(isMultiVal)) {
												if(index != 0) {
													strBufHTML.append("</td>");
													strBufHTML.append("<td>");
													strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=\"addValueInCreateForm('"+fieldId+"')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
													index = 0;
												}
												if(i>=1){

													strBufHTML.append("</td>");
													strBufHTML.append("<td>");
													strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" align=\"right\" onclick=\"addValueInCreateForm('"+fieldId+"',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
													strBufHTML.append("</td>");
													strBufHTML.append("<td>");
													strBufHTML.append("<a id=\"formDelValue\" name=\"delValueInEditForm\" align=\"right\" onclick=\"deleteValue('"+XSSUtil.encodeForHTMLAttribute(context,fieldId)+"')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
												}
												strBufHTML.append("</td>");
												strBufHTML.append("</tr>");
											}
										}
										if("true".equalsIgnoreCase(isMultiVal)) {
											strBufHTML.append("</tr></table>");
										}
										if (clearButtonHREF != null && clearButtonHREF.length() > 0){
											strBufHTML.append("&nbsp;");
											strBufHTML.append(clearButtonHREF);
										}

										//for UOM attribute
										String STR_ATTR_SELECT = "";
										// Unit-of-measure fields append a units combo built from
										// the attribute name, the DB UnitList and the input unit;
										// the input unit is also stored in requestMap under
										// units_<name>.
										if (uomAttribute) {
											if (isBusinessObjectExpressionField(requestMap)) {
												STR_ATTR_SELECT = getBusinessObjectSelect(requestMap);
											} else if (isRelationshipExpressionField(requestMap)) {
												STR_ATTR_SELECT = getRelationshipSelect(requestMap);
											}
											String attr_name = getAttrNameFromSelect(STR_ATTR_SELECT);
											String inputunit = getValue(requestMap, "uom_input_unit");
											StringList dbUnitList = (StringList)requestMap.get("DB UnitList");

											String dynamicAttribute = getValue(requestMap, "DynamicAttribute");
											String classificationAttribute = getValue(requestMap, "ClassificationAttribute");

											String comboBoxName = "";
											// The combo name depends on the field: dynamic
											// attributes named DA... keep the text before the
											// first underscore, e.g. DA12_Weight with attribute
											// Weight gives DA12_units_Weight. Classification
											// attributes named #... keep the text before the first
											// comma and add ,units_<attr>, and all others use
											// units_<name>.
											if ((fieldName.startsWith("DA")) && ("true".equalsIgnoreCase(dynamicAttribute))) {
												String tempVar = fieldName.substring(0, fieldName.indexOf("_"));
												comboBoxName = tempVar+"_units_"+attr_name;
											} else if ((fieldName.startsWith("#")) && ("true".equalsIgnoreCase(classificationAttribute))) {
												String tempVar = fieldName.substring(0, fieldName.indexOf(","));
												comboBoxName = tempVar+",units_"+attr_name;
											} else {
												comboBoxName = "units_"+fieldName;
											}
											requestMap.put("units_" + fieldName, inputunit);
											String str = UIUtil.displayUOMComboField(context, attr_name, dbUnitList, inputunit, comboBoxName, sLanguage);
											if (!"".equals(str))
												str = "&nbsp;" + str;
											strBufHTML.append(str);
										}
										strBufHTML.append("</td>");
								}

							}

						} else {
							if (fieldDisplayValue == null || fieldDisplayValue.length() == 0) {
								fieldDisplayValue = originalDefaultValue;
							}
							// Classification fields write their HTML raw with the Default text as
							// fallback; both multiple-fields branches produce the same output.
							if (isClassificationAttributesField(requestMap)) {
								multipleFields = true;
							}

							if (multipleFields == false) {
								strBufHTML.append(fieldDisplayValue);
								strBufHTML.append("</td>");
							} else {
								strBufHTML.append(fieldDisplayValue);
								strBufHTML.append("</td>");
							}
						}
					}else {
						if (fieldDisplayValue == null || fieldDisplayValue.length() == 0) {
							fieldDisplayValue = originalDefaultValue;
						}

						// Program and image output goes into a div named and identified
						// <name>_html; only the single-field case closes the cell, and a slide-in
						// target also closes the row.
						if (multipleFields == false) {
							strBufHTML.append("<div name=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName)+ "_html");
							strBufHTML.append("\" id=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_html");
							strBufHTML.append("\">");
							strBufHTML.append(fieldDisplayValue);
							strBufHTML.append("</div>");
							strBufHTML.append("</td>");
							if ("slidein".equals(targetLocation))
								strBufHTML.append("</tr>");
						}

						else {
							strBufHTML.append("<div name=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_html");
							strBufHTML.append("\" id=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName)  + "_html");
							strBufHTML.append("\">");
							strBufHTML.append(fieldDisplayValue);
							strBufHTML.append("</div>");
						}
					}
				} else {
					// Combo and list boxes are drawn by
					// EditOptionListTag.editOptionListHTMLString, sorted ascending unless Sort
					// Direction says otherwise; Allow Manual Edit adds manual-entry choices and
					// list boxes allow a blank entry.
					String selectDirection = getSetting(requestMap, "Sort Direction");
					if(selectDirection==null||"".equals(selectDirection)){
						selectDirection = "ascending";
					}
					StringList manEntryValues = null;
					if (displayAllowManualEdit != null && "true".equalsIgnoreCase(displayAllowManualEdit)) {
						manEntryValues = getManualEntryFieldChoices(requestMap);
					}

					boolean allowBlank = false;
					if(isListBoxField(requestMap)){
						allowBlank = true;
					}
					String attrSortType = getValue(requestMap,"Attribute Sort Type");
					// Multi-valued lists draw one select per stored value, named like the text
					// boxes (<name>, <name>_mva_1, ...); a combo with no stored value still gets
					// one select preset to the first range entry.
					if("true".equalsIgnoreCase(isMultiVal)) {
						strBufHTML.append("<table class='multi-attr'>");
						int size = valueList.size();

						if(valueList.size()==0 && isComboBoxField(requestMap)){
							size =1;
						}
						for( int i=0; i< size ;i++) {
							String fieldVal;
							if(size == 1 && valueList!=null && valueList.isEmpty()){
								fieldVal = (String)fieldActualRangeValues.get(i);
							} else {
								fieldVal = (String)valueList.get(i);
							}
							String name;
							if(i >=1 )
							{
								name = fieldName+"_mva_"+i;
							}else{
								name = fieldName;
							}
							strBufHTML.append("<tr><td>");
							strBufHTML.append(EditOptionListTag.editOptionListHTMLString(fieldDisplayRangeValues, fieldActualRangeValues, manEntryValues, fieldVal, selectDirection, attrSortType, name, null, "false", allowBlank,isFieldRequired(requestMap),true, fieldlabel));
							// The first select gets only an add link; later ones get add and
							// delete links pointing at <name>Id.
							if(i < 1) {
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('"+name+"',null,null,null)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
								strBufHTML.append("</td>");
							}else
							{
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formAddValue\" name=\"addValueInCreateForm\" onclick=\"addValueInCreateForm('"+name+"Id',null,null,true)\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListAdd.gif\" alt=\"Add Value\" border=\"0\" /></a>");
								strBufHTML.append("</td>");
								strBufHTML.append("<td>");
								strBufHTML.append("<a id=\"formDelValue\" name=\"delValueInEditForm\"  onclick=\"deleteValue('" + name + "Id')\" href=\"javascript:void(0);\"><img src=\"../common/images/iconActionListRemove.gif\" alt=\"Delete Value\" border=\"0\" /></a>");
							}
							strBufHTML.append("</td>");
							strBufHTML.append("</tr>");
						}
						strBufHTML.append("</table>");
					}
					else {
						// A single-valued list passes the whole stored value list instead of one
						// value.
						strBufHTML.append(EditOptionListTag.editOptionListHTMLString(fieldDisplayRangeValues, fieldActualRangeValues, manEntryValues, valueList, selectDirection, attrSortType, fieldName, null, "false", allowBlank,isFieldRequired(requestMap),true, ""));
					}
					strBufHTML.append("</td>");
				}
				// Client scripts are emitted only when isIE is absent or false: the label is
				// stored on the element of editDataForm, then hooks for custom validation,
				// numeric, integer and required checks are registered for the field.
				Object isIE = contents.get("isIE");
				boolean IE = false;
				if (isIE != null)
					IE = (Boolean) isIE;
				if(!IE){
					if(!isProgramHTMLOutputField(requestMap) && !isClassificationAttributesField(requestMap) && !isClassificationPathsField(requestMap)){
						strBufHTML.append("<script language=\"JavaScript\">");
						strBufHTML.append(" try { document.forms[\"editDataForm\"][\"" );
						strBufHTML.append(fieldName);
						strBufHTML.append("\"].fieldLabel=\"");
						strBufHTML.append(fieldlabel);
						strBufHTML.append("\"; } catch(e) {}" );
						strBufHTML.append("</script>");
					}

					if(hasValidation(requestMap)) {
						strBufHTML.append("<script language=\"JavaScript\">");
						strBufHTML.append("assignValidateMethod(");
						strBufHTML.append("'");
						strBufHTML.append(fieldName);
						strBufHTML.append("', '");
						strBufHTML.append(getValidationMethod(requestMap));
						strBufHTML.append("');");
						strBufHTML.append("</script>");
					}

					if(isNumericField(requestMap)) {
						strBufHTML.append("<script language=\"JavaScript\">");
						strBufHTML.append("validateNumericField(");
						strBufHTML.append("'");
						strBufHTML.append(fieldName);
						strBufHTML.append("');");
						strBufHTML.append("</script>");
					}

					if(isIntegerField(requestMap)) {
						strBufHTML.append("<script language=\"JavaScript\">");
						strBufHTML.append("validateIntegerField(");
						strBufHTML.append("'");
						strBufHTML.append(fieldName);
						strBufHTML.append("');");
						strBufHTML.append("</script>");
					}

					if(isFieldRequired(requestMap)) {
						strBufHTML.append("<script language=\"JavaScript\">");
						strBufHTML.append("validateRequiredField(");
						strBufHTML.append("'");
						strBufHTML.append(fieldName);
						strBufHTML.append("');");
						strBufHTML.append("</script>");
					}
					// Bad-character checks apply only to text areas, text boxes and dynamic text
					// areas; each chosen check is called at once and also pushed onto
					// myValidationRoutines with its function name and the field name.
					if (isTextAreaField(requestMap) || isTextBoxField(requestMap) || isDynamicTextAreaField(requestMap)) {
						if(basicValidation)
						{
							strBufHTML.append("<script language=\"JavaScript\">");
							strBufHTML.append("validateForBadCharacters('");
							strBufHTML.append(fieldName);
							strBufHTML.append("');");
							strBufHTML.append("myValidationRoutines.push('").append("validateForBadCharacters").append("','").append(fieldName).append("');");
							strBufHTML.append("</script>");

						}
						if(nameValidation){
							strBufHTML.append("<script language=\"JavaScript\">");
							strBufHTML.append("validateForBadNameCharacters('");
							strBufHTML.append(fieldName);
							strBufHTML.append("');");
							strBufHTML.append("myValidationRoutines.push('").append("validateForBadNameCharacters").append("','").append(fieldName).append("');");
							strBufHTML.append("</script>");
						}
						if(restrictedValidation){
							strBufHTML.append("<script language=\"JavaScript\">");
							strBufHTML.append("validateForRestrictedBadCharacters('");
							strBufHTML.append(fieldName);
							strBufHTML.append("');");
							strBufHTML.append("myValidationRoutines.push('").append("validateForRestrictedBadCharacters").append("','").append(fieldName).append("');");
							strBufHTML.append("</script>");
						}

					}
				}
			} else {

				// Read-only fields: a label cell as in view mode, then the values as text.
				if (isMorePage == true) {
					strBufHTML.append("<td class=\"label\" width=\"150\"");
					if (multiRows > 1) {
						strBufHTML.append(" rowspan=\"");
						strBufHTML.append(multiRows);
						strBufHTML.append("\"");
					}
					strBufHTML.append("\">");
					strBufHTML.append(XSSUtil.encodeForHTML(context,fieldlabel));
					strBufHTML.append("</td>");
					if ("slidein".equals(targetLocation))
						strBufHTML.append("</tr><tr>");
				}

				if (valueList != null && !(valueList.isEmpty())) {

					String attributeDataType = getValue(requestMap, "Attribute Data Type");
					StringList fieldImageList = new StringList();

					if (showIcon(requestMap))
						fieldImageList = getFieldIcons(requestMap);
					String imageName = "";

					// In a single-column form each value gets its own cell; with a column index
					// all values share one cell separated by <br>, closed after the loop.
					for (int i = 0; i < valueList.size(); i++) {
						String sDispType = (String) fieldDisplayValueList.get(i);
						if (uomAttribute)
							sDispType = getValue(requestMap, "uom_display_value");
						// Icons follow the same index-or-first rule as in view mode.
						try{
							if (showIcon(requestMap) && fieldImageList != null) {
								imageName = (String) fieldImageList.get(i);
							}

						}catch (Exception e) {
							imageName = (String)fieldImageList.firstElement();
						}
						if (i == 0  || columnIndex < 0){
							strBufHTML.append("<td class=\"inputField\"");
							if (getUIAutomationStatus(context)){
								strBufHTML.append(" data-aid=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
								strBufHTML.append("\" ");
							}
							if(multiRows > 1){
								strBufHTML.append(" rowspan=\"");
								strBufHTML.append(multiRows);
								strBufHTML.append("\" ");
							}
							if (fieldCount > 2) {
								strBufHTML.append(" colspan=\"");
								strBufHTML.append(fieldCount - 1);
								strBufHTML.append("\" ");
							}
							strBufHTML.append(">");
						}

						if (showIcon(requestMap)) {
							strBufHTML.append("<table border=\"0\"><tr><td valign=\"top\"><img border=\"0\" src=\"");
							strBufHTML.append(imageName);
							strBufHTML.append("\"></td><td>");
						}

						if (isOwnerField(requestMap)) {
							sDispType = PersonUtil.getFullName(context, sDispType);
						}
						// Non-editable user-format fields use fullNameDisplay, so their links and
						// icons follow Display Format.
						if (emxTableColumnFormat.equalsIgnoreCase("user") && isFieldEditable(requestMap) == false) {
							strBufHTML.append(fullNameDisplay(context, sDispType, requestMap));
						} else if (isDateField(requestMap)) {
							// Read-only dates use the field's own date display format and time
							// setting, converted to the user's time zone.
							int displayFormat = getDateDisplayFormat(context, requestMap);
							boolean displayTime = getDateDisplayTime(context, requestMap);
							double userTimeZone = new Double(timeZone).doubleValue();
							if (sDispType != null && sDispType.length() > 0) {
								strFormattedDisplayDate = eMatrixDateFormat.getFormattedDisplayDateTime(context, sDispType,
										displayTime, displayFormat, userTimeZone, locale);
							}
							strBufHTML.append(strFormattedDisplayDate);
							strBufHTML.append("&nbsp;");
						} else if (!isComboBoxField(requestMap) && !isRadioButtonField(requestMap)
								&& !isTextBoxField(requestMap) && !isTextAreaField(requestMap)
								&& !isDynamicTextAreaField(requestMap) && !isListBoxField(requestMap)
								&& !isPopupField(requestMap) && !isImageField(requestMap)
								&& (isCheckBoxField(requestMap) || "boolean".equalsIgnoreCase(attributeDataType))) {
							// Checkbox or boolean attributes without an explicit input type read
							// their range into field_choices, then show a disabled checkbox for
							// read-only boolean ranges and encoded text otherwise.
							String STR_ATTR_SELECT = "";
							if (isBusinessObjectExpressionField(requestMap)) {
								STR_ATTR_SELECT = getBusinessObjectSelect(requestMap);
							} else if (isRelationshipExpressionField(requestMap)) {
								STR_ATTR_SELECT = getRelationshipSelect(requestMap);
							}

							String attrName = getAttrNameFromSelect(STR_ATTR_SELECT);
							AttributeType attrObj = new AttributeType(attrName);
							attrObj.open(context);
							requestMap.put("field_choices", attrObj.getChoices());
							attrObj.close(context);
							if ((isBooleanRangeAttribute(requestMap)) && (isReadOnlyCheckbox(requestMap))) {
								String chkType = "checkbox";
								String msg = EnoviaResourceBundle.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
								StringTokenizer stFormat = new StringTokenizer(msg,",");
								StringList listVal = new StringList();
								StringList listSplitVal = new StringList();
								while(stFormat.hasMoreTokens()){
									String temp = stFormat.nextToken();
									StringTokenizer stSplitvalues = new StringTokenizer(temp,"/");
									while(stSplitvalues.hasMoreTokens()){
										listSplitVal.add((stSplitvalues.nextToken()));
									}
								}
								// the "on" values are at the even positions
								for(int k=0;k<listSplitVal.size();k+=2){
									listVal.add(listSplitVal.get(k).toString().toUpperCase());
								}
								String chkValue;
								if(listVal.contains(getFieldValue(requestMap).toUpperCase())){
									chkValue = "checked";
								} else {
									chkValue = "";
								}
								strBufHTML.append("<input type=\"");
								strBufHTML.append(chkType);
								strBufHTML.append("\" name=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
								strBufHTML.append("\" id=\"");
								strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
								strBufHTML.append("\"");
								strBufHTML.append("disabled \"");
								strBufHTML.append("\" ");
								strBufHTML.append(chkValue);
								strBufHTML.append(">");
							} else {
								strBufHTML.append(XSSUtil.encodeForHTML(context,sDispType));
							}
						}else if (isImageField(requestMap)) {
							// Image, program HTML and classification values are appended
							// unencoded; program HTML is wrapped in a <name>_html div.
							strBufHTML.append(sDispType);
							strBufHTML.append("&nbsp;");
						} else if (isProgramHTMLOutputField(requestMap)) {
							strBufHTML.append("<div name=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName) + "_html");
							strBufHTML.append("\" id=\"" + XSSUtil.encodeForHTMLAttribute(context,fieldName)  + "_html");
							strBufHTML.append("\">");
							strBufHTML.append(sDispType);
							strBufHTML.append("</div>");
							strBufHTML.append("&nbsp;");
						} else if (isClassificationAttributesField(requestMap)) {
							strBufHTML.append(sDispType);
							strBufHTML.append("&nbsp;");
						} else if (isClassificationPathsField(requestMap)) {
							strBufHTML.append(sDispType);
							strBufHTML.append("&nbsp;");
						} else {
							if(blnReadOnly){
								sDispType = StringUtils.replaceAll(sDispType,"\n","<br>");
							}
							// Plain values are HTML-encoded; dynamic URL fields then get embedded
							// URLs linked and mxLink markup converted.
							String shtmlString = XSSUtil.encodeForHTML(context,sDispType);
							// format object types if the field is a dynamic URL field
							if (isDynamicURLEnabled(context, requestMap)) {
								shtmlString = UINavigatorUtil.formatSymbolicToType(context,
										UINavigatorUtil.formatEmbeddedURL(context, shtmlString, true, sLanguage), sLanguage);
							}

							strBufHTML.append(shtmlString);
							strBufHTML.append("&nbsp;");
						}

						if (showIcon(requestMap))
							strBufHTML.append("</td></tr></table>");

						if (columnIndex < 0)
							strBufHTML.append("</td>");
						else
							strBufHTML.append("<br>");

						// In single-column forms with several values the row is closed after each
						// value's cell.
						if (columnIndex < 0 && fieldDisplayValueList.size() >1){
							strBufHTML.append("</tr>");
						}
					}
					if (columnIndex >= 0)
						strBufHTML.append("</td>");
				} else if (emxTableColumnFormat.equalsIgnoreCase("user") && isFieldEditable(requestMap) == false) {
					// With no stored values, a non-editable user field shows the person named by
					// the display value; an empty one yields an empty string and no cell.
					strBufHTML.append(fullNameDisplay(context, fieldDisplayValue, requestMap));
				} else if (originalDefaultValue != null && originalDefaultValue.length() != 0) {
					// No stored values but a Default text: Show Type Icon draws the icon of the
					// default's type before the text, and a Default naming a schema symbol is
					// shown in its internationalized form for the Admin Type.
					String targetAdminType = UIComponent.getSetting(requestMap, "Admin Type");
					String showTypeIcon = UIComponent.getSetting(requestMap, "Show Type Icon");
					if (targetAdminType == null)
						targetAdminType = "";

					if(columnIndex < 0){
						strBufHTML.append("<td class=\"inputField\"");
					}else {
						strBufHTML.append("<td ");
					}
					if (getUIAutomationStatus(context)){
						strBufHTML.append(" data-aid=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
						strBufHTML.append("\" ");
					}
					if(multiRows > 1){
						strBufHTML.append(" rowspan=\"");
						strBufHTML.append(multiRows);
						strBufHTML.append("\" ");
					}
					if (fieldCount > 2) {
						strBufHTML.append(" colspan=\"");
						strBufHTML.append(fieldCount - 1);
						strBufHTML.append("\" ");
					}
					strBufHTML.append(">");

					// The img tag is split: the src prefix is written here, and the icon file name
					// and closing quote follow once the default name is resolved.
					if ("true".equalsIgnoreCase(showTypeIcon)) {
						strBufHTML.append("<img border=\"0\" align=\"absmiddle\" src=\"");
						strBufHTML.append("../common/images/");
					}

					String defaultSetting = UIComponent.getSetting(requestMap, "Default");
					String defaultDisplayValue = originalDefaultValue;
					String noi18InternString;
					// When the schema has no entry for the Default setting, the setting text
					// itself is used for the lookup.
					if(defaultSetting!=null && !"".equals(defaultSetting) && targetAdminType!=null){
						noi18InternString = PropertyUtil.getSchemaProperty(context,defaultSetting.trim());
						if(noi18InternString==null || "null".equals(noi18InternString) || "".equals(noi18InternString)){
							noi18InternString = defaultSetting;
						}
						if(noi18InternString!=null && !"null".equals(noi18InternString) && !"".equals(noi18InternString)){
							defaultDisplayValue = getInternationalizedDefaultValue(noi18InternString,targetAdminType,sLanguage,null);
						}
					} else {
						noi18InternString = originalDefaultValue;
					}

					if ("true".equalsIgnoreCase(showTypeIcon)) {
						strBufHTML.append(UINavigatorUtil.getTypeIconProperty(context, noi18InternString));
						strBufHTML.append("\">&nbsp;");
					}

					strBufHTML.append(defaultDisplayValue);
					strBufHTML.append("</td>");
				} else {
					// No values and no default: one cell with the encoded display value after a
					// non-breaking space.
					if(columnIndex < 0){
						strBufHTML.append("<td class=\"inputField\" ");
					}else {
						strBufHTML.append("<td ");
					}
					if (getUIAutomationStatus(context)){
						strBufHTML.append(" data-aid=\"");
						strBufHTML.append(XSSUtil.encodeForHTMLAttribute(context,fieldName));
						strBufHTML.append("\" ");
					}
					if(multiRows > 1){
						strBufHTML.append(" rowspan=\"");
						strBufHTML.append(multiRows);
						strBufHTML.append("\" ");
					}
					if (fieldCount > 2) {
						strBufHTML.append(" colspan=\"");
						strBufHTML.append(fieldCount - 1);
						strBufHTML.append("\" ");
					}
					strBufHTML.append(">&nbsp;");
					strBufHTML.append(XSSUtil.encodeForHTML(context,fieldDisplayValue));
					strBufHTML.append("</td>");
				}
			}
		} catch (Exception ex) {
			// The stack trace goes to standard error before the exception is rewrapped, so the
			// caller gets a FrameworkException whose message starts with the method name.
			ex.printStackTrace();
			throw new FrameworkException("drawFormEditElement : " + ex.toString());
		}
		return strBufHTML.toString();
	}

	/**
	 * <p>
	 * Returns the HTML string for the Form Edit element.
	 * </p>
	 *
	 * @param context
	 *            The ematrix context object.
	 * @param contents
	 *            The HashMap with information about the form.
	 * @param requestMap
	 *            The HashMap with the field.
	 * @param overrideUnhideFieldsMap
	 *            The HashMap with form level settings.
	 * @param timeZone
	 *            The time zone of the user.
	 * @param isMorePage
	 *            If true then a label cell is drawn.
	 * @param fieldCount
	 *            fieldCount
	 * @param columnIndex
	 *            The column index, negative for a single column.
	 * @param isReadOnly
	 *            The is the field uneditable.
	 * @throws FrameworkException
	 *             if the operation fails.
	 * @return HTML string for the Form Edit element.
	 */

	public String drawFormEditElement(Context context, HashMap contents, HashMap requestMap,
			HashMap overrideUnhideFieldsMap, String timeZone, boolean isMorePage, int fieldCount, int columnIndex,
			boolean isReadOnly) throws FrameworkException {
		// multiRows 0 disables every rowspan in the full overload.
		return drawFormEditElement(context, contents, requestMap, overrideUnhideFieldsMap, timeZone, isMorePage,
				fieldCount, columnIndex, isReadOnly, 0).toString();

	}


	/**
     * @deprecated replaced by {@link #getClearButtonURL(Context, String, String, String, String)}
     */
	@Deprecated
	public String getClearButtonURL(String allowManualEdit, String showClearButton, String fieldName, String sLanguage) {
		// A link is built only when Show Clear Button is true. A blank or true Allow Manual Edit
		// clears the field itself, false clears <name>Display, and any other text gives no link,
		// e.g. Owner with false gives basicClear('OwnerDisplay').
		String clearChoice = "";

		String clearStr = "Clear";
		// The label comes from emxFramework.FormComponent.Clear in the given language; a failed
		// lookup keeps the text Clear.
		try {
			clearStr = UINavigatorUtil.getI18nString("emxFramework.FormComponent.Clear", "emxFrameworkStringResource", sLanguage);
		} catch (Exception e) {
			clearStr = "Clear";
		}

		if (showClearButton != null && showClearButton.equalsIgnoreCase("true")) {
			if (allowManualEdit == null || allowManualEdit.trim().length() == 0) {
				clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "')\">" + clearStr + "</a>";
			} else {
				if (allowManualEdit != null && allowManualEdit.equalsIgnoreCase("true")) {
					clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "')\">" + clearStr + "</a>";
				} else if (allowManualEdit != null && allowManualEdit.equalsIgnoreCase("false")) {
					clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "Display')\">" + clearStr + "</a>";
				}
			}
		}

		return clearChoice;
	}

  /**
   * <p>
   * Returns the Clear button URL.
   * </p>
   *
   * @param context
   *            The eMatrix <code>Context</code> object.
   * @param allowManualEdit
   *            allowManualEdit
   * @param showClearButton
   *            showClearButton
   * @param fieldName
   *            fieldName
   * @param sLanguage
   *            sLanguage
   * @return String.
   */
    public String getClearButtonURL(Context context, String allowManualEdit, String showClearButton, String fieldName,
                                    String sLanguage) {
        // Same link rules as the deprecated overload; only the label lookup differs, using the
        // context and a Locale built from sLanguage.
        String clearChoice       = "";

        String i18nText                    = "";
        String strFrameworkStringResource  = "emxFrameworkStringResource";
        String strClearProperty            = "emxFramework.FormComponent.Clear";

        // A failed lookup, including a null sLanguage that makes the Locale constructor throw,
        // falls back to Clear.
        try {
          Locale locale = new Locale(sLanguage);
          i18nText = EnoviaResourceBundle.getProperty(context, strFrameworkStringResource, locale, strClearProperty);
        } catch (Exception e) {
          i18nText = "Clear";
        }

        if ((showClearButton != null) && showClearButton.equalsIgnoreCase("true")) {
            if ((allowManualEdit == null) || (allowManualEdit.trim().length() == 0)) {
                clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "')\">" + i18nText + "</a>";
            } else {
                if ((allowManualEdit != null) && allowManualEdit.equalsIgnoreCase("true")) {
                    clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "')\">" + i18nText + "</a>";
                } else if ((allowManualEdit != null) && allowManualEdit.equalsIgnoreCase("false")) {
                    clearChoice = "<a href=\"javascript:basicClear('" + fieldName + "Display')\">"
                                    + i18nText + "</a>";
                }
            }
        }

        return clearChoice;
    }


	/**
	 * <p>
	 * Returns the Decimal Format for various numeric values.
	 * </p>
	 *
	 * @param requestMap
	 *            The field map with the "Decimal Format" setting.
	 * @return Decimal Format
	 */

	public static String formDecimalFormat(HashMap requestMap) {
		// Decimal Format holds a digit count: 3 gives #0.000, 0 gives #0, and a blank or missing
		// setting gives an empty pattern, which the callers treat as no formatting.
		String sColStyle = getSetting(requestMap, "Decimal Format");

		if ("".equalsIgnoreCase(sColStyle) || sColStyle == null)
			return "";

		// Non-integer text makes parseInt throw NumberFormatException to the caller; a negative
		// count gives #0 because neither the decimal point nor the loop applies.
		int iDecimal = Integer.parseInt(sColStyle);

		String sDecimalStyle = "#0" + (iDecimal > 0 ? "." : "");
		for (int iIdx = 0; iIdx < iDecimal; iIdx++)
			sDecimalStyle += "0";
		return sDecimalStyle;
	}
}
