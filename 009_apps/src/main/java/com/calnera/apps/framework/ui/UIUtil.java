/*
 * Renders HTML fragments and small lookup structures for a server-side web UI. It covers attribute
 * edit and view fields, unit-of-measure inputs with unit dropdowns, window titles, query-string
 * maps, spell-checker locales, category menus as JSON, debug trace files and URLs carrying a CSRF
 * token. Every method is static, and the only shared data are constant select keys and an
 * unmodifiable language map built once when the class loads. The unit-of-measure helpers form a
 * chain: displayUOMField resolves the value and unit, then calls displayUOMTextField and a
 * displayUOMComboField overload. Each overload fills in one missing argument and passes on, until
 * the last one renders through getHTMLForComboFiled or EditOptionListTag. getObjectCategoryJson
 * recurses into sub-menus, filling the JSONArray it is handed in place.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ENOCsrfGuard;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.taglib.EditOptionListTag;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * Holds only static helpers and constants, so each method works solely from its arguments and the
 * Context, session or request passed to it, keeping no per-request state between calls.
 */
public final class UIUtil {

	/**
	 * Select expression for the name of the relationship's from-end object, read by
	 * getWindowTitleName when deciding which end of a relationship is the parent.
	 */
	private static final String FROM_NAME = "from.name";
	
	/**
	 * Select expression for the name of the relationship's to-end object; getWindowTitleName
	 * returns it as the parent whenever the current object's name starts with the from-end name.
	 */
	private static final String TO_NAME = "to.name";
	
	/**
	 * Fallback select expression that getWindowTitleName uses in place of from.name when from.name
	 * comes back empty or as the text null.
	 */
	private static final String FROMREL_FROM_NAME = "fromrel.from.name";
	
	private static final String UOM_AS_ENTERED = "As Entered";

	/**
	 * Filled by getSpellCheckLangMap during class initialisation and wrapped unmodifiable, so
	 * getLanguageForSpellChecker can read it from any request without the mapping ever changing
	 * after load.
	 */
	private static final Map SPELLCHECKER_LANG = Collections.unmodifiableMap(getSpellCheckLangMap());

    /**
     * displayField: display the appropriate html for the viewing/editing of a particular attribute
     * @param map - (keys: name, value, type, choices, multiline)
     * @param isEdit
     * @param appDirectory
     * @param formName
     * @param session : to retrieve the client time zone.
     */
    @Deprecated
    public static String displayField(Map map, String isEdit, String appDirectory, String formName, HttpSession session) throws Exception {
        // Older overload with no Context, so it cannot ask whether an attribute is restricted to
        // its choices; any non-empty choices list always produces a select here.
        String fieldTrans = "";
        String fieldType = "";

        String fieldMultiline = "";
        String fieldValue = "";
        String selectedValue = "";

        boolean isSelected = false;

        StringItr strItr = null;
        StringBuffer sb = new StringBuffer();

        // The map's value is cast straight to String, so a non-String value throws
        // ClassCastException before any markup is built.
        String attribute = (String)map.get("name");
        Object objValue = map.get("value");
        fieldValue = (String)objValue;

        // Only isEdit equal to edit, in any case, produces form markup; every other value, null
        // included, falls to the final else and returns just the translated text of the value.
        if ("edit".equalsIgnoreCase(isEdit)) {
      		fieldType = (String)map.get("type");
        fieldMultiline = (String)map.get("multiline");
            StringList sl = (StringList)map.get("choices");
            // A non-empty choices list takes priority over the type and multiline keys, giving a
            // select followed by a companion text input named txt_ plus the attribute name.
            if (sl != null && sl.size()>0) {
              sb.append(" <select name=\"");
                sb.append(attribute);
                sb.append("\">");
                // A blank first option lets an unset value show as empty instead of the browser
                // silently preselecting the first real choice.
                if (fieldValue == null || "".equals(fieldValue) || fieldValue.equals(""))
                {
                    sb.append("<option></option>");
                }
                // Choices are emitted in the list's own order, each labelled with its range
                // translation for this application directory.
                strItr = new StringItr(sl);
                while (strItr.next()) {
                    // get the translation value, if exists, and display the translated choice
                    fieldTrans = i18nNow.getRangeI18NString(attribute, strItr.obj(), appDirectory);
                    selectedValue = fieldValue;
                    //check for the field value and selected value for the dropdown placed to edit the value of the field
                    if (strItr.obj().equals(fieldValue)) {
                        isSelected=true;
                        selectedValue = fieldTrans;
                        sb.append("<option selected value=\"");
                    } else {
                        sb.append("<option value=\"");
                    }
                    sb.append(strItr.obj());
                    sb.append("\">");
                    sb.append(fieldTrans);
                sb.append("</option>");
                }
                // Closes the select and opens a table cell, so the caller is expected to emit this
                // inside a table row; the text input placed after it shows selectedValue.
                sb.append("</select>&nbsp;<td>");

                //display the value of the input box for the dropdown of the attribute

                sb.append("<input type=\"text\" name=\"txt_");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(selectedValue);
                sb.append("\"></td>");
            }
            else if ("real".equalsIgnoreCase(fieldType) || "integer".equalsIgnoreCase(fieldType)) {
              // Numeric types get a plain text input whose onBlur calls the client function
              // isNumeric with the field itself.
              sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(fieldValue);
             sb.append("\" onBlur=\"isNumeric(this)\">");
          }
            else if ("timestamp".equalsIgnoreCase(fieldType)) {
                String formattedDate = "";

                // A null or empty value leaves the date box blank and never reads the session, so
                // the time zone is needed only when a value exists.
                if (fieldValue != null && !"".equals(fieldValue)) {
                    // The session attribute timeZone must hold a numeric string such as -5.0; it
                    // is parsed to a double offset before formatting.
                    String timeZone = (String) session.getAttribute("timeZone");
                    double dClientTimeZone = new Double(timeZone).doubleValue();

                    // Only the date entry of the returned map is shown; any time part the
                    // formatter produces is dropped from the input.
                    Map dateMap = eMatrixDateFormat.getFormattedDisplayInputDateTime(fieldValue, dClientTimeZone);
                    formattedDate = (String) dateMap.get("date");
                }

                sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(formattedDate);
                // onFocus=blur() stops typing in the box, so the date can be changed only through
                // the calendar link, which passes the form name and field name to the client
                // getDate function.
                sb.append("\" onFocus=blur();>&nbsp;&nbsp;");
                sb.append("<a href=\"javascript:getDate('");
                sb.append(formName);
                sb.append("','");
                sb.append(attribute);
                sb.append("')\"><img src=\"images/iconCalendarSmall.gif\" border=0></a>");
            } else {
                // Only the text true, in any case, turns the plain field into a five-row,
                // thirty-six-column textarea; any other multiline value gives a single-line input.
                if ("true".equalsIgnoreCase(fieldMultiline)) {
                    sb.append("<textarea name=\"");
                    sb.append(attribute);
                    sb.append("\" rows=\"5\" cols=\"36\" wrap>");
                    sb.append(fieldValue);
                    sb.append("</textarea>");
                } else {
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                }
            }
        }
        else {
            // View mode translates the stored value as a range entry of the attribute, so a choice
            // value displays in the user's language.
            fieldTrans = i18nNow.getRangeI18NString(attribute, fieldValue, appDirectory);
            return fieldTrans;
        }

       return sb.toString();
    }

    /**
     * displayField : display the appropriate html for the viewing/editing of a particular attribute
     * @param context - context
     * @param map - (keys: name, value, type, choices, multiline)
     * @param isEdit
     * @param appDirectory
     * @param formName
     * @param session : to retrieve the client time zone.
     */
    @Deprecated
    public static String displayField(Context context, Map map, String isEdit, String appDirectory, String formName, HttpSession session) throws Exception {
        // Same rendering as the Context-less overload, except that choices are used only when the
        // attribute is limited to them, and the options are sorted by translated label.
        String fieldTrans = "";
        String fieldType = "";
        String fieldMultiline = "";
        String fieldValue = "";
        StringBuffer sb = new StringBuffer();
        String attribute="";
        attribute = (String)map.get("name");

        Object objValue = map.get("value");
        fieldValue = (String)objValue;
        // Any isEdit other than edit, in any case, skips all markup and returns only the
        // translated value.
        if ("edit".equalsIgnoreCase(isEdit)) {
          fieldType = (String)map.get("type");
          fieldMultiline = (String)map.get("multiline");
          StringList sl = (StringList)map.get("choices");
            if (sl != null && sl.size()>0) {
            // When the attribute also accepts values outside its choices, the choices are ignored
            // and the field becomes a numeric or plain text input; in that branch the timestamp
            // and multiline cases are never reached.
            boolean choicesOnly = FrameworkUtil.attributeHasChoicesOnly(context, attribute);
                if(choicesOnly){
                    sb.append(" <select name=\"");
                    sb.append(attribute);
                    sb.append("\">");
                    // Each raw choice is paired with its translation so that sorting on the label
                    // still keeps the value to submit with it.
                    MapList dropDownValues = new MapList(sl.size());
                    for (Iterator iter = sl.iterator(); iter.hasNext();) {
                        String choice = (String) iter.next();
                        String trans = i18nNow.getRangeI18NString(attribute, choice, appDirectory);
                        Map choicesMap = new HashMap();
                        choicesMap.put("choice", choice);
                        choicesMap.put("translation", trans);
                        dropDownValues.add(choicesMap);
                    }
                    //Sort the dropDownValues MapList based on translated text.
                    dropDownValues.sort("translation", "ascending", "string");
                    //Empty first option when no value is set
                    if (fieldValue == null || "".equals(fieldValue) || fieldValue.equals(""))
                    {
                        sb.append("<option></option>");
                    }
                    // Iterates in translated-label order, so the option order follows the user's
                    // language rather than the stored choice order.
                    for (Iterator iter = dropDownValues.iterator(); iter.hasNext();) {
                        Map dropDownMap = (Map) iter.next();
                        String choice = (String) dropDownMap.get("choice");
                        String trans = (String) dropDownMap.get("translation");
                        /*
                         * Compare the values numerically first; if they are not numbers,
                         * fall back to a case-insensitive string comparison.
                         */
                        try {
                            // Numeric comparison first: choice 1.0 and value 1 both parse to 1.0f
                            // and match. If either side is not a number, or the value is null,
                            // parseFloat throws and the catch block decides the match instead.
                            if (Float.parseFloat(choice) == Float
                                    .parseFloat(fieldValue)) {
                                // add the selected attribute for this option.
                                sb.append("<option selected value=\"");
                            } else {
                                sb.append("<option value=\"");
                            }
                            sb.append(choice);
                            sb.append("\">");
                            sb.append(trans);
                            sb.append("</option>");
                        } catch (Exception e) {
                            // String fallback ignores case, so a choice Open is selected for a
                            // stored value open; a null value matches nothing.
                            if (choice.equalsIgnoreCase(fieldValue)) {
                                // add the selected attribute for this option.
                                sb.append("<option selected value=\"");
                              } else {
                                sb.append("<option value=\"");
                              }
                              sb.append(choice);
                              sb.append("\">");
                              sb.append(trans);
                              sb.append("</option>");
                        }

                    }
                    // The select is closed with a trailing non-breaking space and, unlike the
                    // older overload, no companion text input.
                    sb.append("</select>&nbsp;");
                } else if ("real".equalsIgnoreCase(fieldType) || "integer".equalsIgnoreCase(fieldType)) {
                // Attribute has choices but accepts free values: numeric types get a text input
                // plus a hidden input named after the attribute with Number appended.
                sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                  sb.append("\">");
                  // The hidden companion field is always written with an empty value; the code
                  // shown never gives it a value.
                  sb.append("<input type=\"hidden\" name=\"");
                    sb.append(attribute);
                  sb.append("Number\" value=\"\">");
              } else {
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                  sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                }
            } else if ("real".equalsIgnoreCase(fieldType) || "integer".equalsIgnoreCase(fieldType)) {
                // No choices at all: numeric attributes get the same text-plus-hidden-Number pair
                // as the free-choice branch above.
                sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(fieldValue);
                sb.append("\">");
                sb.append("<input type=\"hidden\" name=\"");
                sb.append(attribute);
                sb.append("Number\" value=\"\">");
            }
            else if ("timestamp".equalsIgnoreCase(fieldType)) {
                // Without a value the box stays blank and the session time zone is not read; with
                // one, the session must carry a numeric timeZone string or parsing throws.
                String formattedDate = "";

                if (fieldValue != null && !"".equals(fieldValue)) {
                    String timeZone = (String) session.getAttribute("timeZone");
                    double dClientTimeZone = new Double(timeZone).doubleValue();

                    Map dateMap = eMatrixDateFormat.getFormattedDisplayInputDateTime(fieldValue, dClientTimeZone);
                    formattedDate = (String) dateMap.get("date");
                }

                sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(formattedDate);
                sb.append("\" onFocus=blur();>&nbsp;&nbsp;");
                sb.append("<a href=\"javascript:getDate('");
                sb.append(formName);
                sb.append("','");
                sb.append(attribute);
                sb.append("')\"><img src=\"images/iconCalendarSmall.gif\" border=0></a>");
            } else {
                // Free-text fallback: only multiline equal to true, in any case, yields a
                // textarea; anything else yields a single-line input.
                if ("true".equalsIgnoreCase(fieldMultiline)) {
                    sb.append("<textarea name=\"");
                    sb.append(attribute);
                    sb.append("\" rows=\"5\" cols=\"36\" wrap>");
                    sb.append(fieldValue);
                    sb.append("</textarea>");
                } else {
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                }
            }
        } else {
            // View mode returns just the range translation of the value, with no HTML around it.
            fieldTrans = i18nNow.getRangeI18NString(attribute, fieldValue, appDirectory);
            return fieldTrans;
        }
       return sb.toString();
    }

    /**
     * displayField: display the appropriate html for the viewing/editing of a particular attribute
     * @param context - context
     * @param map - (keys: name, value, default, type, choices, multiline)
     * @param isEdit
     * @param appDirectory
     * @param formName
     * @param session : to retrieve the client time zone.
     * @param locale : used to format dates.
     */
    public static String displayField(Context context, Map map, String isEdit, String appDirectory, String formName, HttpSession session, Locale locale) throws Exception {
       // Newest overload: it adds a boolean dropdown, locale-aware date display and a showCalendar
       // link, and it blanks out null values before rendering.
       String fieldTrans = "";
        String fieldType = "";
        String fieldMultiline = "";
        String fieldValue = "";
        StringBuffer sb = new StringBuffer();

        String attribute = (String)map.get("name");
    fieldValue = (String)map.get("value");
        // Null, empty and the literal text null all become the empty string, so every later append
        // writes an empty value instead of the word null.
        if(fieldValue == null || "".equals(fieldValue) || "null".equals(fieldValue)){
            fieldValue = "";
        }
        if ("edit".equalsIgnoreCase(isEdit)) {
            fieldType = (String)map.get("type");
            fieldMultiline = (String)map.get("multiline");
            StringList sl = (StringList)map.get("choices");
            if (sl != null && sl.size()>0) {
                // Choices are honoured only for attributes limited to them; otherwise the numeric
                // or plain-text fallback below is used.
                boolean choicesOnly = FrameworkUtil.attributeHasChoicesOnly(context, attribute);
                if(choicesOnly){
                    sb.append(" <select name=\"");
                    sb.append(attribute);
                    sb.append("\">");
                    // Choice and translation are kept together in small two-entry maps so the sort
                    // by label cannot separate a value from its text.
                    MapList dropDownValues = new MapList(sl.size());
                    for (Iterator iter = sl.iterator(); iter.hasNext();) {
                        String choice = (String) iter.next();
                        String trans = i18nNow.getRangeI18NString(attribute, choice, appDirectory);
                        Map choicesMap = new HashMap(2);
                        choicesMap.put("choice", choice);
                        choicesMap.put("translation", trans);
                        dropDownValues.add(choicesMap);
                    }
                    //Sort the dropDownValues MapList based on translated text.
                    dropDownValues.sort("translation", "ascending", "string");
                    //Empty first option when no value is set
                    if (fieldValue == null || "".equals(fieldValue) || fieldValue.equals(""))
                    {
                        sb.append("<option></option>");
                    }
                    for (Iterator iter = dropDownValues.iterator(); iter.hasNext();) {
                        Map dropDownMap = (Map) iter.next();
                        String choice = (String) dropDownMap.get("choice");
                        String trans = (String) dropDownMap.get("translation");
                        /*
                         * Compare the values numerically first; if they are not numbers,
                         * fall back to a case-insensitive string comparison.
                         */
                        try {
                            // Same numeric-then-text matching as the older overload; fieldValue is
                            // never null here because of the earlier normalisation, so a
                            // non-numeric value is the only trigger for the fallback.
                            if (Float.parseFloat(choice) == Float
                                    .parseFloat(fieldValue)) {
                                // add the selected attribute for this option.
                                sb.append("<option selected value=\"");
                            } else {
                                sb.append("<option value=\"");
                            }
                            sb.append(choice);
                            sb.append("\">");
                            sb.append(trans);
                            sb.append("</option>");
                        } catch (Exception e) {
                            if (choice.equalsIgnoreCase(fieldValue)) {
                                // add the selected attribute for this option.
                                sb.append("<option selected value=\"");
                              } else {
                                sb.append("<option value=\"");
                              }
                              sb.append(choice);
                              sb.append("\">");
                              sb.append(trans);
                              sb.append("</option>");
                        }

                    }
                    sb.append("</select>&nbsp;");
                }else if ("real".equalsIgnoreCase(fieldType) || "integer".equalsIgnoreCase(fieldType)) {
                    // Free-value numeric attribute: a visible text input plus an empty hidden
                    // input whose name ends in Number.
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                    sb.append("<input type=\"hidden\" name=\"");
                    sb.append(attribute);
                    sb.append("Number\" value=\"\">");
                } else {
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                }
            } else if ("real".equalsIgnoreCase(fieldType) || "integer".equalsIgnoreCase(fieldType)) {
                sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(fieldValue);
                sb.append("\">");
                sb.append("<input type=\"hidden\" name=\"");
                sb.append(attribute);
                sb.append("Number\" value=\"\">");
            }
            else if ("boolean".equalsIgnoreCase(fieldType)) {
                // Boolean attributes always render as a two-option select whose labels are the
                // range translations of TRUE and FALSE.
                String defaultValue = (String)map.get("default");
                String trueStr = "";
                String falseStr = "";

                trueStr = i18nNow.getRangeI18NString(attribute, "TRUE", appDirectory); 
                falseStr = i18nNow.getRangeI18NString(attribute, "FALSE", appDirectory);

                // An empty value takes the map's default entry when that is usable, otherwise
                // false, so a blank boolean field shows False preselected unless a default says
                // otherwise.
                if(fieldValue == null || "".equals(fieldValue) || "null".equals(fieldValue)){
                    if(defaultValue != null && !"".equals(defaultValue) && !"null".equals(defaultValue)){
                        fieldValue = defaultValue;
                    }
                    else
                    {
                        fieldValue="false";
                    }
                }
                sb.append("<select name=\"");
                sb.append(attribute);
                sb.append("\">");
                sb.append("<option value=\"True\""); //value is set as True for displaying and showing the values in the drop down list.
                // Matching ignores case, so a stored TRUE or true both select the True option.
                if("true".equalsIgnoreCase(fieldValue))
                    sb.append(" selected");
                sb.append(">");
                sb.append(trueStr);
                sb.append("</option>");
                sb.append("<option value=\"False\"");//value is set as False for displaying and showing the values in the drop down list.
                if("false".equalsIgnoreCase(fieldValue))
                    sb.append(" selected");
                sb.append(">");
                sb.append(falseStr);
                sb.append("</option>");
                sb.append("</select>");
            }
            else if ("timestamp".equalsIgnoreCase(fieldType)) {
                String formattedDate = "";

                if (fieldValue != null && !"".equals(fieldValue)) {
                    String timeZone = (String) session.getAttribute("timeZone");
                    double dClientTimeZone = new Double(timeZone).doubleValue();
                    // Unlike the older overloads, the date is formatted with the caller's locale
                    // together with the numeric session offset.
                    formattedDate = eMatrixDateFormat.getFormattedDisplayDate(fieldValue, dClientTimeZone, locale);
                }

                sb.append("<input type=\"text\" name=\"");
                sb.append(attribute);
                sb.append("\" value=\"");
                sb.append(formattedDate);
                sb.append("\" onFocus=blur();>&nbsp;&nbsp;");
                // The calendar link passes the form name, the field name and the raw stored value,
                // not the formatted one, to the client showCalendar function.
                sb.append("<a href=\"javascript:showCalendar('");
                sb.append(formName);
                sb.append("','");
                sb.append(attribute);
                sb.append("','"); 
                sb.append(fieldValue);
                sb.append("')\"><img src=\"../common/images/iconSmallCalendar.gif\" border=0></a>");
            } else {
                // Only multiline equal to true, in any case, switches to a textarea; other values
                // give a single-line input.
                if ("true".equalsIgnoreCase(fieldMultiline)) {
                    sb.append("<textarea name=\"");
                    sb.append(attribute);
                    sb.append("\" rows=\"5\" cols=\"36\" wrap>");
                    sb.append(fieldValue);
                    sb.append("</textarea>");
                } else {
                    sb.append("<input type=\"text\" name=\"");
                    sb.append(attribute);
                    sb.append("\" value=\"");
                    sb.append(fieldValue);
                    sb.append("\">");
                }
            }
        } else {
            // View mode: translated range text of the normalised value, so a null value is
            // translated as an empty string.
            fieldTrans = i18nNow.getRangeI18NString(attribute, fieldValue, appDirectory);
            return fieldTrans;
        }
       return sb.toString();
    }

    /**
     * This method is used to parse and put relationship ids and object Id in a map.
     * @param context
     * @param args[] the input id
     * @param keepLists boolean value when true will maintain objectIds and relIds as string list.
     *        when set to false the will be returned as string array.
     * @return a map that will contain relIds and objectIds list.
     */
    public static Map parseRelAndObjectIds(Context context,String[] args,boolean keepLists) throws Exception{
        // Each argument is either relId|objectId or a bare object id, split at the first bar. For
        // example r1|o1 adds r1 to relIds and o1 to objectIds, while a plain o2 adds only o2, so
        // relIds can be shorter than objectIds and positions stop lining up.
        List inputData = Arrays.asList(args);
        Iterator itr = inputData.iterator();
        Map relAndObjectIdList = new HashMap();
        StringList objectIdList = new StringList(inputData.size());
        StringList relIdList = new StringList(inputData.size());
        // The lists are stored in the map before filling, so the loop fills them in place and
        // nothing more is needed when keepLists is true.
        relAndObjectIdList.put("objectIds",objectIdList);
        relAndObjectIdList.put("relIds",relIdList);
        int delimiterPos = -1;
        while(itr.hasNext()){
            String input = (String) itr.next();
            // Only the first bar splits; in r1|o1|x the object id becomes o1|x.
            delimiterPos=input.indexOf("|");
            if(delimiterPos != -1){
                relIdList.add(input.substring(0,delimiterPos));
                objectIdList.add(input.substring(delimiterPos+1,input.length()));
            }
            else{
                objectIdList.add(input);
            }
        }
        // With keepLists false, both entries are replaced under the same keys by String arrays
        // sized to the number of inputs.
        if(!keepLists){
            String[] objectIdArray = new String[inputData.size()];
            objectIdArray = (String[]) objectIdList.toArray(objectIdArray);
            String[] relIdArray = new String[inputData.size()];
            relAndObjectIdList.put("objectIds",objectIdArray);
            relAndObjectIdList.put("relIds",relIdArray = (String[]) relIdList.toArray(relIdArray));
        }
        return relAndObjectIdList;
    }

    /**
     * Display form field as textbox with UOM string.
     * This is using AttributeName.
     * */
    public static String displayUOMTextField(String attributeName, String actualValue, String fieldName, String isEdit) throws FrameworkException{

        // Renders an attribute value either as an editable text box or as bare text; it does no
        // unit handling itself.
        StringBuffer displayData = new StringBuffer(75);
        // A null or empty field name falls back to the attribute name, so the input is still
        // submitted under a usable name.
        if(fieldName == null || "".equals(fieldName)){
            fieldName = attributeName;
        }
        // Only isEdit equal to edit, in any case, produces the input; any other value returns the
        // raw value unchanged.
        if ("edit".equalsIgnoreCase(isEdit)) {
            displayData.append("<input type=\"text\" name=\"");
            displayData.append(fieldName);
            displayData.append("\" value=\"");
            displayData.append(actualValue);
            displayData.append("\">");
        }else{
            displayData.append(actualValue);
        }
        return displayData.toString();
    }

    /**
     * Display the attribute value, name, combobox for the UOM values.
     * */
    public static String displayUOMField(Context context, String AttrType, String AttrName, String fieldName, String isEdit, boolean isNormalized, String fieldValue, String language) throws FrameworkException{
        // Resolves the attribute's value and unit through UOMUtil or the attribute's default, then
        // renders a text field and, for normalised attributes in edit mode, a unit dropdown next
        // to it.
        StringBuffer displayData = new StringBuffer(75);
        try{
            String sAttrValue="";
            String displayValue = "";
            String unit = "";
            // A symbolic attribute name is swapped for its resolved schema name when the lookup
            // returns something, and every later call uses that resolved name.
            String logUnits = PropertyUtil.getSchemaProperty(context, AttrName);
            if(logUnits != null && !"".equals(logUnits)){
                AttrName = logUnits;
            }
            String strEntered = "";
            // Edit mode always works in the As Entered unit system, whatever fieldValue says.
            if ("edit".equalsIgnoreCase(isEdit)) {
                strEntered = "As Entered";
            }else{
            	// In view mode the value preference, in any case, is replaced by the user's own
            	// unit-of-measure setting before the checks below.
            	if("preference".equalsIgnoreCase(fieldValue))
            	{
            		fieldValue = PersonUtil.getUnitOfMeasure(context);
            	}
                // A usable system name is lowercased, so English becomes english; empty values and
                // asentered in any case fall back to As Entered.
                if (fieldValue !=null && !"".equals(fieldValue) && !"asentered".equalsIgnoreCase(fieldValue)) {
                    strEntered = fieldValue.toLowerCase();
                }else {
                    strEntered = "As Entered";
                }
            }
            // With an attribute type given, normalised attributes get their system unit, then
            // either the raw system value for editing or a language-formatted string for viewing;
            // non-normalised ones get the stored database value only.
            if(AttrType != null && !"".equals(AttrType))
            {
                if(isNormalized == true) {

                    unit = UOMUtil.getSystemunit(context, AttrType, AttrName, strEntered);
                    if ("edit".equalsIgnoreCase(isEdit)) {
                        sAttrValue = UOMUtil.getSystemValue(context, AttrType, AttrName, strEntered);
                    }else
                    {
                        sAttrValue = UOMUtil.getSystemToString(context, AttrType, AttrName, strEntered, language);
                    }
                }else
                {
                    // Non-normalised attributes never set the unit here, so the unit stays empty
                    // unless later filled.
                    sAttrValue = UOMUtil.getDBValue(context, AttrType, AttrName);
                }
            }
            else
            {
                // Without a type, the value comes from the attribute definition's default, read
                // between open and close.
                AttributeType AT =  new AttributeType(AttrName);
                AT.open(context);
                String sAttrDefaultValue = AT.getDefaultValue();
                AT.close(context);
                if(sAttrDefaultValue != null && !"null".equals(sAttrDefaultValue) && !"".equals(sAttrDefaultValue.trim())) {
                    sAttrValue = sAttrDefaultValue;
                    // default value may hold "<value> <unit>"
                    if(sAttrDefaultValue.indexOf(" ") != -1)
                    {
                        // Splits at the first space, so a default of 10 mm yields the value 10 and
                        // the unit mm.
                        sAttrValue = sAttrDefaultValue.substring(0, sAttrDefaultValue.indexOf(" ")).trim();
                        unit = sAttrDefaultValue.substring(sAttrDefaultValue.indexOf(" "), sAttrDefaultValue.length()).trim();
                    }
                }
            }

            // A normalised attribute still without a unit asks UOMUtil for the system unit using
            // an empty type.
            if("".equals(unit) && isNormalized){
                unit = UOMUtil.getSystemunit(context, "", AttrName, strEntered);
            }
            // Edit mode writes the text input and, only when normalised, a non-breaking space and
            // the unit combo; view mode writes the value as plain text.
            if ("edit".equalsIgnoreCase(isEdit)) {
                displayData.append(displayUOMTextField(AttrName, sAttrValue, fieldName, isEdit));
                if(isNormalized)
                {
                    displayData.append("&nbsp;");
                    // The combo name is units_ plus the field name, falling back to the resolved
                    // attribute name so input and combo share a base name.
                    if(fieldName == null || "".equals(fieldName)){
                        fieldName = AttrName;
                    }
                    // The resolved attribute name is passed where the five-argument overload
                    // expects a dimension, so the dropdown lists that dimension's units with the
                    // current unit selected.
                    displayData.append(displayUOMComboField(context, AttrName, unit, "units_"+fieldName, language));
                }
            }else{
                displayData.append(displayUOMTextField(AttrName, sAttrValue, fieldName, "view"));
            }
        }
        catch(Exception e)
        {
            // Any failure, checked or unchecked, is rethrown as a FrameworkException carrying only
            // the cause's toString text.
            throw new FrameworkException(e.toString());
        }
        return displayData.toString();
    }

    /**
     * displayUOMComboField : display combo box for the UOM values of the type of the attribute.
     * */
    public static String displayUOMComboField(Context context, String AttributeType, String dimension, String unit, String initSource, String language) throws FrameworkException{
        // When no unit is supplied, the user's preferred unit system is mapped to a concrete unit
        // for this type and dimension before rendering.
        if(unit == null || "".equals(unit)) {
            String userPreferedValue = PersonUtil.getUnitOfMeasure(context);
            unit = UOMUtil.getSystemunit(context, AttributeType, dimension, userPreferedValue);
        }
        return displayUOMComboField(context, dimension, unit, initSource, language);
    }

    /**
     * displayUOMComboField : display combo box for the UOM values of the type of the attribute.
     * */
    public static String displayUOMComboField(Context context, String dimension, String unit, String initSource, String language) throws FrameworkException{
        // Supplies the full list of units defined for the dimension as the option values.
        return displayUOMComboField(context, dimension, UOMUtil.getDimensionUnits(context, dimension), unit, initSource, language);
    }

    /**
     * displayUOMComboField : display the combo box for the UOM values of dimension.
     * */
    public static String displayUOMComboField(Context context, String dimension, StringList rows, String unit, String initSource, String language) throws FrameworkException{
        // Defaults usejscript to false, so this path renders through EditOptionListTag.
        return displayUOMComboField(context, dimension, rows, unit, initSource, false,language);
    }

    /**
     * displayUOMComboField : display the combo box for the UOM values of dimension.
     * */
    public static String displayUOMComboField(Context context, String dimension, StringList rows, String unit, String initSource, boolean usejscript, String language) throws FrameworkException{
        String htmlText = "";
        try{
            // A dimension with no units renders nothing and returns the empty string before any
            // unit or translation lookup.
            if(rows.size() == 0) {
                return "";
            }
            // An empty unit here defaults to the dimension's system unit, so one option can be
            // preselected.
            if(unit == null || "".equals(unit)) {
                unit = UOMUtil.getSystemunit(context, dimension);
            }
            // Labels are the translations of the unit rows and stay parallel to them by index.
            StringList columns = i18nNow.getDimensionI18NStringList(rows, language);

            // A blank name defaults to units_ plus the dimension, matching the naming used by
            // displayUOMField.
            if(initSource == null || "".equals(initSource.trim())){
                initSource = "units_"+dimension;
            }
            // The script variant escapes its quotes so the markup can be embedded in a JavaScript
            // string; the default variant goes through the option-list tag sorted ascending as
            // strings.
            if(usejscript) {
                htmlText = getHTMLForComboFiled(columns, rows, unit, "Ascending", initSource);

            }else
            {
                htmlText = EditOptionListTag.editOptionListHTMLString(columns, rows, null, unit , "Ascending", "string", initSource, null, "false", false, false, false);
            }
        }catch(Exception e)
        {
            // Errors are printed and then rethrown as FrameworkException with the cause's text.
            e.printStackTrace();
            throw new FrameworkException(e.toString());
        }
        return htmlText;
    }

    /**
     * Method getHTMLForComboFiled: construct string htmltext of the combobox
     */
    public static String getHTMLForComboFiled(List columns, List rows, String unit, String sortOrder, String initSource) throws FrameworkException{
        // Builds a select whose quote marks are written as backslash-quote, for insertion into a
        // double-quoted JavaScript string rather than directly into a page.
        StringBuffer comboxsb = new StringBuffer(200);

        if(unit != null && !"".equals(unit) && !rows.contains(unit)){
        }
        // Labels and values are paired by index, so rows must be at least as long as columns or
        // rows.get throws IndexOutOfBoundsException.
        MapList dropDownValues = new MapList(columns.size());
        Iterator iterator1 = columns.iterator();
        for(int loop = 0; loop < columns.size(); loop++)
        {
            String choice = (String) columns.get(loop);
            String trans = (String) rows.get(loop);
            Map choicesMap = new HashMap();
            choicesMap.put("option", choice);
            choicesMap.put("value", trans);
            dropDownValues.add(choicesMap);
        }

        // Sorting by label happens only for ascending or descending, in any case; any other order,
        // null included, keeps the input order.
        if(sortOrder != null && ("ascending".equalsIgnoreCase(sortOrder) || "descending".equalsIgnoreCase(sortOrder)))
            dropDownValues.sort("option", sortOrder, "string");
        // For initSource units_Length the select gets id units_LengthId and name units_Length.
        Iterator itrDV = dropDownValues.iterator();
        // the select also gets an id derived from initSource
        comboxsb.append("<select ").append("id=\\\"").append(initSource).append("Id\\\"").append(" name=\\\"").append(initSource).append("\\\">");
        while(itrDV.hasNext()) {
            Map dimensionMap =  (Map)itrDV.next();
            String showText = (String) dimensionMap.get("option");
            String value = (String)  dimensionMap.get("value");
            comboxsb.append("<option").append(" value=\\\"").append(value).append("\\\"");
            // Exact, case-sensitive match on the option value; if no value equals the unit, no
            // option carries selected.
            if(value.equals(unit)){
                comboxsb.append(" selected");
            }
            comboxsb.append(">").append(showText).append("</option>");
        }
        comboxsb.append("</select>");
        return comboxsb.toString();
    }

    /**
     * Builds the window title from the relationship's other end name and/or
     * the object name, joined to the given title with the configured separator.
     * @param context the eMatrix <code>Context</code> object
     * @param relId relationship id
     * @param objectId object id
     * @param title the current title
     * @return the window title
     */
    public static String getWindowTitleName(Context context, String relId, String objectId, String title) {
        // The separator text is read from the framework string resource in the context's locale
        // and placed between the parent or object name and the title.
        String separatorKey = "emxFramework.WindowTitle.NameSeparator";
        try {
            String separator = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                    context.getLocale(), separatorKey);
            // A usable relationship id takes precedence; the object-only path below runs only when
            // relId is null, empty or the text null.
            if (relId != null && !"".equals(relId) && !"null".equals(relId)) {
                StringList selects = new StringList(3);
                selects.add("name");
                selects.add(FROM_NAME);
                selects.add(TO_NAME);
                selects.add(FROMREL_FROM_NAME);
                // Reads both ends and the fallback end name of the single relationship; only the
                // first result row is used.
                MapList relInfo = DomainRelationship.getInfo(context, new String[]{relId}, selects);
                String fromName = (String) ((Map) relInfo.get(0)).get(FROM_NAME);
                String fromRelFromName = (String) ((Map) relInfo.get(0)).get(FROMREL_FROM_NAME);
                String toName = (String) ((Map) relInfo.get(0)).get(TO_NAME);
                // Reuses the same selects for the object, but only its name is read.
                String objectName = (String) ((Map) DomainObject.getInfo(context, new String[]{objectId}, selects).get(0)).get("name");

                // pick the end of the relationship that is not the current object
                String parentName;
                // If the object's name starts with the from-end name, the object is taken as the
                // from end and the to end becomes the parent. For example, object P-100 with from
                // P-100 and to A-7 gives parent A-7; otherwise the from name is the parent.
                if (fromName != null && !fromName.equals("") && !fromName.equals("null")) {
                    parentName = objectName.indexOf(fromName) == 0 ? toName : fromName;
                } else {
                    // Same starts-with rule, using the fallback end name when from.name is empty
                    // or the text null.
                    parentName = objectName.indexOf(fromRelFromName) == 0 ? toName : fromRelFromName;
                }
                // With both a title and a parent name usable, the result is parent, separator,
                // title; for example parent A-7 and title Details give A-7, the separator, then
                // Details.
                if (title != null && !"".equals(title) && !"null".equals(title) && parentName != null
                        && !parentName.equals("") && !parentName.equals("null")) {
                    StringBuffer sb = new StringBuffer();
                    sb.append(parentName);
                    sb.append(separator);
                    sb.append(title);
                    title = sb.toString();
                    return title;
                }
                // Without a usable title, or with an empty parent name, the parent name alone is
                // returned, whatever its value.
                title = parentName;
                return title;
            }
            // Object-only path: the result is the object's name, prefixed to the title unless the
            // title already equals that name.
            if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)) {
                StringList selects = new StringList(1);
                selects.add("name");
                String objectName = (String) ((Map) DomainObject.getInfo(context, new String[]{objectId}, selects).get(0)).get("name");
                if (title != null && title.length() > 0 && !"null".equals(title)) {
                    // A title identical to the object name is kept once instead of producing name,
                    // separator, name.
                    if (objectName.equals(title)) {
                        title = objectName;
                    } else {
                        StringBuffer sb = new StringBuffer(objectName);
                        sb.append(separator);
                        sb.append(title);
                        title = sb.toString();
                    }
                } else {
                    title = objectName;
                }
            }
            // With neither id usable, the title comes back unchanged, possibly null.
            return title;
        } catch (Exception e) {
            // On any failure the stack trace is printed and the original title is returned, with
            // null turned into the empty string.
            e.printStackTrace();
            return title != null ? title : "";
        }
    }

    /**
     * Takes in a query string (like text1=123&text2=456) and returns a HashMap of the
     * key/value pairs.  Each key is mapped to a SINGLE String in the HashMap, so can't
     * be used for multiple selections of SELECT element or multiple checkbox values
     * @param query query string
     * @return HashMap of name/values in query string
     */
    public static HashMap toQueryMap(String query) {
        // Returns an empty map for null, blank or null-text input; duplicate keys keep only their
        // last value.
        HashMap returnMap = new HashMap();
        if (!isNullOrEmpty(query)) {

            // remove the identifier for the begin of a query string if present
            if (query.indexOf("?") > -1) {
                // Everything up to and including the first question mark is dropped, so a full URL
                // and a bare query string are both accepted.
                query = query.substring(query.indexOf("?") + 1, query.length());
            }
            // split query string into name=value pairs
            StringList nameValues = FrameworkUtil.split(query, "&");
            // Empty segments such as those from a&&b are skipped by the blank check below.
            for (int i = 0; i < nameValues.size(); i++) {
                String oneNameValue = (String) nameValues.get(i);
                if (!isNullOrEmpty(oneNameValue)) {
                    // split name=value based on first occurrence of the '=' sign
                    StringList nameAndValue = FrameworkUtil.split(oneNameValue, "=");
                    // The first piece before an equals sign is the name; the remaining pieces are
                    // joined back with equals signs, so a=b=c gives name a and value b=c.
                    String name = nameAndValue.get(0).toString();
                    nameAndValue.remove(0);
                    // join values back together excluding the first one
                    // this handles an embedded '=' in the value string
                    String value = FrameworkUtil.join(nameAndValue, "=");
                    // setValue ignores blank or null-text names and stores blank values as empty
                    // strings; a later a=2 overwrites an earlier a=1.
                    setValue(returnMap, name, value);
                }
            }
        }
        return returnMap;
    }

    /**
     * Receive name/value pairs and build a string in the format similar to what
     * would be found in the query string of an URL. Values are not escaped.
     * @param values
     * @return query string of values
     */
    public static String toQueryString(HashMap values) {
        // Keys come out in HashMap iteration order, and a trailing ampersand is always added, so a
        // map holding a=1 gives a=1&; a null map gives the empty string.
        String queryString = "";
        if (values != null) {
            Set valueSet = values.keySet();
            Iterator valueItr = valueSet.iterator();
            while (valueItr.hasNext()) {
                String key = (String) valueItr.next();
                queryString += key + "=" + values.get(key) + "&";
            }
        }
        return queryString;
    }

    public static String getValue(Map values, String key) {
        // A missing key gives the empty string; a present value is trimmed, and a non-String value
        // throws ClassCastException.
        String value = (String) values.get(key);
        return value == null ? "" : value.trim();
    }

    public static void setValue(Map values, String key, String value) {
        // Keys that are null, blank or the text null are silently skipped; values go through
        // toString so blank values become empty strings.
        if (!isNullOrEmpty(key)) {
            values.put(key, toString(value));
        }
    }

    public static String toString(String value) {
        // Maps null, whitespace-only and the text null, in any case, to the empty string; anything
        // else is returned untouched, not trimmed.
        return (isNullOrEmpty(value)) ? "" : value;
    }

    public static boolean isNullOrEmpty(String sValue) {
        // Trims before both checks, so a value of NULL with surrounding spaces also counts as
        // empty.
        return (sValue == null
                || sValue.trim().length() == 0
                || "null".equalsIgnoreCase(sValue.trim()));
    }

    public static boolean isNotNullAndNotEmpty(String sValue) {
        return !isNullOrEmpty(sValue);
    }

    private static boolean isInsideFolder(File baseDir, File file) throws IOException {
        // Canonical paths resolve dot-dot segments and links, so a name such as ../other/x that
        // climbs out of the base directory fails the prefix check.
        String basePath = baseDir.getCanonicalPath();
        // The trailing separator prevents a sibling folder whose name merely starts with the base
        // name, such as /home/u2 against /home/u, from passing.
        if (!basePath.endsWith(File.separator)) {
            basePath += File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    private static boolean isDebug(HashMap params) {
        // Debug is on when languageStr contains the text debug anywhere in it.
        String languageStr = (String) params.get("languageStr");
        if (languageStr != null && languageStr.indexOf("debug") != -1) {
                return true;
            }
        // Any non-null debug parameter also turns debug on, even the value false.
        if (params.get("debug") != null) {
                return true;
            }
        return false;
    }

    /**
     * This method dumps the URL parameters and mql outputs of respective command/menu/table
     * @param context eMatrix <code>Context</code> object
     * @param request HttpRequest
     * @param paramMap data bean holding all url parameters
     * @throws Exception when failure occurs
     */
    public static void logConfigurations(Context context, HttpServletRequest request, HashMap paramMap) throws Exception
    {
        // Writes a trace file only when the emxFramework.Debug property is true and the request
        // asks for debug; otherwise it returns without side effects.
        String debugTrace = "";

            try
            {
                    debugTrace = EnoviaResourceBundle.getProperty(context, "emxFramework.Debug");

                    if (("true".equalsIgnoreCase(debugTrace)) && isDebug(paramMap)) {

                            // component parameters to look for, in order
                            String key[] = {"portal", "table", "tableMenu", "form"};

                            String componentName = "";
                            String componentType = "";
                            int i = 0;
                            // The first of portal, table, tableMenu and form holding a usable name
                            // wins; tableMenu is printed as a menu.
                            for (i = 0; i < key.length; i++)
                            {
                                    String type = key[i];
                                    if (!"".equals(type))
                                    {
                                            componentName = (String)paramMap.get(type);
                                            if(componentName != null && !"".equals(componentName) && !"null".equals(componentName))
                                            {
                                                    componentType = type;
                                                    if(componentType.equals("tableMenu")){
                                                        componentType = "menu";
                                                    }
                                                    break;
                                            }
                                    }
                            }
                            // When none of the component parameters is set, nothing is written.
                            if(componentName != null && !"".equals(componentName) && !"null".equals(componentName)) {

                                        // The trace file sits in the JVM user's home directory and
                                        // is named after the component, which comes from request
                                        // parameters.
                                        String dir = System.getProperty("user.home");
                                        String fName = dir + System.getProperty("file.separator") + componentName + ".txt";
                                        File debugTraceFile = new File(fName);
                                        // Rejects component names that would resolve outside the
                                        // home directory and returns without writing.
                                        if (!isInsideFolder(new File(dir), debugTraceFile)) {
                                                System.out.println("Unable to create the debug trace file");
                                                return;
                                        }
                                        try {
                                                // createNewFile does nothing if the file already
                                                // exists, and the writer below opens in append mode,
                                                // so traces from repeated requests accumulate in one
                                                // file.
                                                debugTraceFile.createNewFile();
                                                System.out.println("Debug trace file is located at: \"" + debugTraceFile.getAbsolutePath() + "\", we request you to send this file to ENOVIA R&D");
                                        } catch (IOException e1) {
                                                System.out.println("Unable to create the debug trace file");
                                                e1.printStackTrace();
                                        }

                                        BufferedWriter bw;
                                        try {
                                                bw = new BufferedWriter(new FileWriter(debugTraceFile.getPath(), true));
                                                bw.write("\r\n************************* URL Details at " + new java.util.Date() + " *************************\r\n");
                                                bw.write("Request URL:"+request.getRequestURL());
                    bw.write("\r\nLocale = " + request.getLocale() + "\r\n");
                                                Enumeration requestParamNames = request.getParameterNames();
                                                int j = 0;
                                                // Each request parameter name is written with the
                                                // value held in paramMap, so a name absent from
                                                // paramMap is logged as null.
                                                while (requestParamNames.hasMoreElements()) {
                                                        String reqParamName = (String) requestParamNames.nextElement();
                                                        bw.write(reqParamName + " = " + paramMap.get(reqParamName) + "\r\n");
                                                        j++;
                                                }

                                                String mqlOutput = "";
                                                bw.write("\r\n************************* Component Details *************************\r\n");
                                                try {
                                                        // Tables are printed with the system keyword
                                                        // appended; the component type and name are passed
                                                        // as the $1 and $2 arguments of the command.
                                                        if("table".equals(componentType)){
                                                            mqlOutput = MqlUtil.mqlCommand(context, "print $1 $2 system", true, new String[] { componentType, componentName });
                                                        }
                                                        else{
                                                            mqlOutput = MqlUtil.mqlCommand(context, "print $1 $2", true, new String[] { componentType, componentName });
                                                        }
                                                } catch (FrameworkException e3) {
                                                        // A failed print is logged and leaves mqlOutput
                                                        // empty, so the component section is written blank
                                                        // and the file is still closed.
                                                        System.out.println("print component failed...");
                                                        e3.printStackTrace();
                                                }
                                                // Bare newlines in the command output become CRLF to
                                                // match the line endings used elsewhere in the file.
                                                bw.write(FrameworkUtil.findAndReplace(mqlOutput, "\n", "\r\n").toString());
                                                bw.write("\r\n************************* END of Details *************************\r\n");
                                                bw.close();

                                        } catch (IOException e) {
                                                e.printStackTrace();
                                        }
                            }

                    }

            }
            catch (Exception ex)
            {
                    // Any exception is rethrown unchanged to the caller.
                    throw ex;
            }
    }

    /**
    * Get the spell checker language map.
    * @return       Map containing spell check languages.
    */
    private static final Map getSpellCheckLangMap() {
        // Only French, German and Italian map to a spell-checker locale; every other language
        // falls through to the default in getLanguageForSpellChecker.
        Map lMap = new HashMap();
        /* Values are of the format <language>_<country> 
         * ex: it_IT
         */
        lMap.put("fr","fr_FR");
        lMap.put("de", "de_DE");
        lMap.put("it", "it_IT");
        return lMap;
    }

    /**
    * Get the language for spell checker.
    * @param request
    * @return       String containing the language for spell checker.
    */
    public static String getLanguageForSpellChecker(HttpServletRequest request) throws Exception {
        // Only the language part of the request's preferred locale is used, so fr_CA maps to
        // fr_FR, and es, having no entry, falls back to en_US.
        String lang = request.getLocale().getLanguage();

        //Default is English (US).
        String langSpellChecker = "en_US";

        if(SPELLCHECKER_LANG.get(lang) != null) {
            langSpellChecker = SPELLCHECKER_LANG.get(lang).toString();
        }

        return langSpellChecker;
    }

    /**
    * Get the category items as JSON.
    * @param context
    * @param objectId
    * @param categoryName  the category command name for which the items need to be retrieved.
    * @param servletContext
    * @param session
    * @param request
    * @param jsonArray the array the items are added to
    * @return       JSONArray containing category items.
    * @throws Exception if the operation fails.
    */
    public static JSONArray getObjectCategoryJson(Context context, String objectId, String categoryName, ServletContext servletContext, HttpSession session, HttpServletRequest request, JSONArray jsonArray) throws Exception {
     
        // The Accept-Language header is cut down to its first entry, so fr-CA,fr;q=0.9 becomes
        // fr-CA.
        String language = request.getHeader("Accept-Language");
        if (language != null) {
            language = getLanguage(language);
        }
        // The global-search category bypasses the normal command lookup and returns one Types
        // Search entry whose items are the searchable types.
        if ("AEFTypesGlobalSearchCommand".equals(categoryName))
        {
            Locale locale = new Locale(language);
            HashMap configMap = new HashMap();
            configMap.put("language", language);
            //Retrieving types list from property.
            HashMap typesChooserMap = getTypeChooserValues(context, language, "emxFramework.GenericSearch.Types");
            // All_Search starts
            JSONObject allSearch = new JSONObject();
            allSearch.put("icon", "");
            allSearch.put("url", "javascript:updateSearchField('All_Search')");
            allSearch.put("name", "All_Search");
            allSearch.put("label",EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",locale,"emxFramework.GlobalSearch.SearchAll"));
            // All_Search ends
            JSONObject typesObj = new JSONObject();
            typesObj.put("icon", "");
            typesObj.put("url", "");
            typesObj.put("name", "Types Search");
            typesObj.put("label", EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",locale,"emxFramework.InboxTask.MailNotification.WhereContent.Type"));
            JSONArray typesArray = new JSONArray();

            // Keys are translated type names, sorted alphabetically for display; the values looked
            // up from them are type aliases.
            Set set = typesChooserMap.keySet();
            ArrayList<String> typesList = new ArrayList<String>(set);
            Collections.sort(typesList);
            // For users passing the license check, the types listed in the TypesOnTop property are
            // removed from their sorted positions and put first, so none appears twice.
            if(FrameworkLicenseUtil.isX3DCSMAUser(context) )
            {
                Set topSet = getTypeChooserValues(context, language, "emxFramework.GenericSearch.TypesOnTop").keySet();
                ArrayList<String> typesOnTopList = new ArrayList<String>(topSet);
                typesList.removeAll(typesOnTopList);
                typesList.addAll(0, typesOnTopList);
            }
            
            JSONObject temp;
            // Each item is labelled with the translated name, named with the alias and opened as a
            // popup.
            for(int i=0; i< typesList.size(); i++){
                temp =  new JSONObject();
                temp.put("icon", "");
                temp.put("url", "javascript:updateSearchField()");
                // tells the client where to open the item
                temp.put("target","popup");
                temp.put("name", typesChooserMap.get(typesList.get(i)));
                temp.put("label", typesList.get(i));
                typesArray.put(temp);
            }

            typesObj.put("items", typesArray);
            jsonArray.put(typesObj);

            return jsonArray;
        }
        // Every other category is built from its commands and sub-menus, in the order returned by
        // UIShortcutUtil.
        MapList categoryChildren = UIShortcutUtil.getCategoryCommands(context, objectId, categoryName, language);

        String commandName = "";
        String commandType = "";
        Map nodeMapCommand = null;
        for(int i=0; i<categoryChildren.size(); i++) {
            commandName = (String)((HashMap)categoryChildren.get(i)).get("name");
            commandType = (String)((HashMap)categoryChildren.get(i)).get("type");

            // Plain commands become leaf items, except those whose names start with AEFSeparator,
            // which are dropped.
            if(commandType.equals("command") && !commandName.startsWith("AEFSeparator")) {
                nodeMapCommand = (HashMap)UICache.getCommand(context, commandName);
                Map nodeMap = UITreeUtil.getJSNodeMap(servletContext, session, request, context, nodeMapCommand, objectId, "");

                JSONObject temp =  new JSONObject();
                temp.put("icon", (String)nodeMap.get("nodeIcon"));
                temp.put("label", (String)nodeMap.get("nodeLabel"));

                String nodeURL = (String)nodeMap.get("nodeURL");
                String targetLocation = (String)((Map)nodeMapCommand.get("settings")).get("Target Location");
                temp.put("target", targetLocation);

                StringBuffer sb = new StringBuffer(150);

                String popupModal = (String)((Map)nodeMapCommand.get("settings")).get("Popup Modal");
                // Popup Modal is parsed with Boolean, so only true in any case makes the dialog
                // modal; a missing setting means non-modal.
                boolean pMode = isNullOrEmpty(popupModal) ? false : new Boolean(popupModal).booleanValue();

                // Popup targets look up a width-by-height pair under emxFramework.PopupSize plus
                // the size name, with Medium when unset; for example a value of 600x400 gives
                // width 600 and height 400.
                if ("popup".equalsIgnoreCase(targetLocation))
                {
                    String popupSize = (String)((Map)nodeMapCommand.get("settings")).get("Popup Size");
                    String width = "812";
                    String height = "500";
                    try {
                        popupSize =  isNullOrEmpty(popupSize) ? "Medium" : popupSize;
                        StringList sList = FrameworkProperties.getTokenizedProperty(context, "emxFramework.PopupSize."+ popupSize, "x");
                        width = (String)sList.get(0);
                        height = (String)sList.get(1);
                    } catch (Exception ex) {
                          try {
                        // If the named size fails, the configured default size is tried; if that
                        // fails too, the preset 812 by 500 stays.
                        popupSize = EnoviaResourceBundle.getProperty(context, "emxFramework.PopupSize.Default");
                            StringList sList = FrameworkProperties.getTokenizedProperty(context, "emxFramework.PopupSize."+ popupSize, "x");
                        width = (String)sList.get(0);
                            height = (String)sList.get(1);
              } catch(Exception ex1){
                                //popupSize is not valid and Property is not valid in system,using default values
              }
          }
                     // The node URL is wrapped in a showModalDialog or showNonModalDialog call
                     // with width, height and size name; the non-modal call carries one extra
                     // empty argument before the size.
                     sb.append(nodeURL);
                if (pMode) {
                          sb.insert(0, "javascript:showModalDialog('");
                          sb.append("','").append(width).append("','").append(height);
                          sb.append("',true ,'").append(popupSize).append("')");
                } else{
                          sb.insert(0, "javascript:showNonModalDialog('");
                          sb.append("','").append(width).append("','").append(height);
                          sb.append("',true ,'").append("','").append(popupSize).append("')");
            }

                    temp.put("url", sb);

                } else if("slidein".equals(targetLocation)) {
                    sb.append(nodeURL);
                    // Slide-in targets wrap the URL in top.showSlideInDialog, with the second
                    // argument true only for modal popups.
                    sb.insert(0, "javascript:top.showSlideInDialog('").append(pMode ? "',true )" : "',false )");

                    temp.put("url", sb);

            } else if("metricsReportContent".equals(targetLocation)) {
                    // Report targets call top.findReportFrame with the URL, target, label, node
                    // name, help marker, registered suite and that suite's registered directory.
                    sb.append((String)nodeMap.get("nodeURL"));

                    sb.insert(0, "javascript:top.findReportFrame('");
                    sb.append("','").append(targetLocation);
                    sb.append("','").append((String)nodeMap.get("nodeLabel"));
                    sb.append("','").append((String)nodeMap.get("nodeName"));
                    sb.append("','").append((String)((Map)nodeMapCommand.get("settings")).get("Help Marker"));
                    sb.append("','");
                    String registedSuite = (String)((Map)nodeMapCommand.get("settings")).get("Registered Suite");
                    sb.append(registedSuite).append("','");
                    sb.append(UINavigatorUtil.getRegisteredDirectory(context, registedSuite)).append("')");

                    temp.put("url", sb);
                } else {
                    // Any other target keeps the node URL as is.
                    temp.put("url", nodeURL);
                }

                jsonArray.put(temp);
            } else if("menu".equals(commandType)) {
                // Sub-menus are included only when the cached menu exists and has children.
                HashMap itemmenuMap = UICache.getMenu(context, commandName);

                if(itemmenuMap != null && itemmenuMap.get("children") != null) {

                    Map nodeMap = UITreeUtil.getJSNodeMap(servletContext, session, request, context, itemmenuMap, objectId, "");

                    JSONObject temp =  new JSONObject();
                    JSONArray items = new JSONArray();
                    temp.put("icon", (String)nodeMap.get("nodeIcon"));
                    temp.put("label", (String)nodeMap.get("nodeLabel"));
                    temp.put("url", (String)nodeMap.get("nodeURL"));
                    temp.put("items", items);
                    temp.put("name", (String)nodeMap.get("nodeLabel"));
                    String expandByDefault = null;
                    Map settings = (Map)itemmenuMap.get("settings");

                    if(settings != null){
                        expandByDefault = (String)settings.get("Expand By Default");
                    }

                    // The expand flag is the Expand By Default setting text when present,
                    // otherwise Boolean false.
                    temp.put("expand", expandByDefault != null ? expandByDefault : Boolean.valueOf(false));

                    jsonArray.put(temp);
                    // The menu entry is added before recursing, and the recursion fills its items
                    // array in place, so children appear nested under their menu.
                    getObjectCategoryJson(context, objectId, commandName, servletContext, session, request, items);
                }
            }
        }
        return jsonArray;
    }
    /**
     * Method to get the list of types for type chooser
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param language
     *            language
     * @param propertyKey
     *            the property key to get the list of types
     * @return map of translated type name to type alias
     * @throws Exception if the operation fails
     */
    public static HashMap getTypeChooserValues(Context context, String language, String propertyKey ) throws Exception
    {
    	// Returns translated type name to type alias for the comma-separated types in the given
    	// property, minus excluded, filtered and hidden types.
    	HashMap typesChooserMap = new HashMap();
    	StringList actualTypesList = new StringList();
    	String searchTypesList = EnoviaResourceBundle.getProperty(context, propertyKey);
    	// this block used to hide the list of types existing in the "ExclusionList" property from emxFramework.properties
    	String tNames = EnoviaResourceBundle.getProperty(context, "emxFramework.Types.ExclusionList");
    	if(null !=tNames && !"".equals(tNames))
        {
            // Each trimmed excluded name is deleted from the raw property text with replaceAll,
            // wherever it occurs, before the list is split.
            StringTokenizer st=new StringTokenizer(tNames,",");
            while(st.hasMoreTokens())
            {
         	   String tName = st.nextToken().trim();
				if (null != tName && tName.length() > 0) {
					if (searchTypesList.contains(tName)) {
						searchTypesList = searchTypesList.replaceAll(tName, "");
					}
				}
            }
        }
        // Symbolic names are turned into actual type names, split on commas and then filtered
        // through UICache.removeLicensedTypes.
        String actualNames = UISearchUtil.getActualNames(context, searchTypesList);
        actualTypesList = (StringList) UICache.removeLicensedTypes(context,
                FrameworkUtil.split(actualNames, ","));
        for (int i = 0; i < actualTypesList.size(); i++)
        {
            String aType = (String) actualTypesList.get(i);
            String transaType = "";
            if (aType != "")
            {
            	transaType= EnoviaResourceBundle.getAdminI18NString(context,"Type",(String) actualTypesList.get(i),language);
            	// Types without an alias or marked hidden are left out; two types sharing a
            	// translation keep only the later one.
            	String typeAlias = FrameworkUtil.getAliasForAdmin(context,"Type",(String)actualTypesList.get(i), true);
                if(typeAlias!=null && !UINavigatorUtil.isHidden(aType))
                {
                	typesChooserMap.put(transaType,typeAlias);
                }
            }
        }
        return typesChooserMap;
    }
    /**
     * <p>
     * The method has been developed specifically to get locale language based
     * on the passed accepted languages from the request header.
     * </p>
     * 
     * @param acceptLanguages -
     *            The Languages that the Accept-Language HTTP request header
     *            returns.
     * @return java.lang.String - returns locale language of the passed string
     *         of languages.
     * 
     */
    public static String getLanguage(String acceptLanguages) {
        String locale = "";
        // Takes the first comma-separated entry as is, quality suffix included, so de;q=0.9,en
        // gives de;q=0.9; a null argument throws NullPointerException.
        String language = acceptLanguages.split(",")[0];
        // A blank first entry, as in a header starting with a comma, falls back to en.
        if (isNullOrEmpty(language)) {
            language = "en";
        }
        return language;
    }
    /**
     * Method to add secure token parameter in a URL
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param session
     *            HttpSession
     * @param actionURL
     *            the url to execute
     * @return the URL with the CSRF token parameters appended
     * @throws Exception if the token cannot be retrieved
     */
    public static String addSecureTokeninURL(Context context,HttpSession session,String actionURL) throws Exception
    {
        String returnURL=null;
        // The token JSON holds the token's name under csrfTokenName and the token's value under
        // that name.
        JSONObject csrfJSON=ENOCsrfGuard.getCSRFTokenJson(context, session);
        String csrfTokenName=csrfJSON.getString("csrfTokenName");
        String csrfTokenValue=csrfJSON.getString(csrfTokenName);
        StringBuffer sb=new StringBuffer();
        // Adds two parameters, for example csrfTokenName=T&T=v, so the receiver can learn the
        // token name first and then read its value.
        sb.append("csrfTokenName").append("=").append(csrfTokenName).append("&").append(csrfTokenName).append("=").append(csrfTokenValue);
        // Any question mark already in the URL means parameters exist, so the token is joined with
        // an ampersand; page.jsp becomes page.jsp?csrfTokenName=T&T=v.
        if(actionURL.indexOf("?")!=-1) {
            returnURL=actionURL+"&"+sb.toString();
        } else {
            returnURL=actionURL+"?"+sb.toString();
        }
        return returnURL;
    }



}
