package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.framework.ui.UIUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import matrix.util.StringList;

/**
 * EditOptionListTag generated edit select box listing
 */
public class EditOptionListTag extends TagSupport {

  // Attributes
  private List optionList = null;
  private List valueList = null;
  private List manualEntryList = null;
  private String selected = null;
  private String sortDirection = null;
  private String name = null;
  private Map eventMap = null;
  private String disabled = null;
  private boolean isMultiSelect = false;
  private boolean isFieldRequired = false;
  private String sortType = null;

  // Separates multiple values in the selected string
  private static final char cFieldSep = (char) 7;

  /**
   * Encodes text for output as HTML element content or attribute value.
   */
  private static String encodeHtml(String text) {
    if (text == null) {
      return null;
    }
    // The 16 extra characters leave room for a few entity expansions before the buffer grows.
    StringBuffer buf = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char c = text.charAt(i);
      switch (c) {
        case '&': buf.append("&amp;"); break;
        case '<': buf.append("&lt;"); break;
        case '>': buf.append("&gt;"); break;
        case '"': buf.append("&quot;"); break;
        case '\'': buf.append("&#39;"); break;
        default: buf.append(c);
      }
    }
    return buf.toString();
  }

  /**
   * optionList holds a List that contains a list of String objects. This attribute has a getter
   * and a setter.
   */

  public void setOptionList (List optionList){
    this.optionList = optionList;
  }

  public List getOptionList() {
    return optionList;
  }

  /**
   * valueList holds a List that contains a list of String objects. This attribute has a getter
   * and a setter.
   */

  public void setValueList (List valueList){
    this.valueList = valueList;
  }

  public List getValueList() {
    return valueList;
  }

  /**
   * selected is used to compare with the value in a name value pair and select the correct option
   * box item. The string may include multiple values separated by the field separator character.
   * It has a getter and a setter.
   */

  public void setSelected (String selected){
    this.selected = selected;
  }

  public String getSelected() {
    return selected;
  }

  /**
   * sortDirection is used to determine what function to apply when sorting the valueList
   * for display in the select box listing. If this attribute is missing or a null string
   * then the list is sorted in ascending order.
   */

  public void setSortDirection (String sortDirection){
    this.sortDirection = sortDirection;
  }

  public String getSortDirection() {
    return sortDirection;
  }

  /**
   * sortType is used to determine the sort order for display in the select box listing.
   * If this attribute is missing or a null string then the sorting is done as a string.
   */
  public void setSortType(String aSortType) {
    sortType = aSortType;
  }

  public String getSortType() {
    return sortType;
  }

  /**
   * name holds the name value that is used in this name value pair. The <select> name is created 
   * using this name attribute. It has a getter and a setter.
   */

  public void setName (String name){
    this.name = name;
  }

  public String getName() {
    return name;
  }

  /**
   * eventMap holds a Map associating an event name with assoicated value.
   * This is so that we can attach JavaScript events to the <select> 
   * This attribute has a getter and a setter.
   */

  public void setEventMap (Map eventMap){
    this.eventMap = eventMap;
  }

  public Map getEventMap() {
    return eventMap;
  }

  /**
   * manualEntryList holds a List that contains a list of String objects. These are strings that
   * can be entered by the user manually. This attribute has a getter and a setter.
   */

  public void setManualEntryList (List manualEntryList){
    this.manualEntryList = manualEntryList;
  }

  public List getManualEntryList() {
    return manualEntryList;
  }

  /**
   * disabled holds a String value which tells whether the select box in rendered in disabled mode
   * or not.
   * possible values True or False, If this flag is not set then field is not disabled.
   */
  public void setDisabled(String disabled) {
    this.disabled = disabled;
  }

  public String getDisabled() {
    return this.disabled;
  }

  /**
   * isMultiSelect holds a Boolean value which indicates tht field is edit select box or multi
   * select box.
   */
  public void setIsMultiSelect(boolean isMultiSelect) {
    this.isMultiSelect = isMultiSelect;
  }

  public boolean getIsMultiSelect() {
    return this.isMultiSelect;
  }

  /**
   * isFieldRequired holds a Boolean value which indicates tht field is mandatory or not.
   */
  public void setIsFieldRequired(boolean isFieldRequired)
  {
    this.isFieldRequired = isFieldRequired;
  }

  public boolean getIsFieldRequired()
  {
    return this.isFieldRequired;
  }
  /**
   * Static method for producing an editOptionListHTMLString
   * @param aOptionList - List of Strings the contain the displayed options
   * @param aValueList - List of Strings that maps to the above list which contains the
   *  string value to be sent to the back end
   * @param aManualEntryList - List of Strings which allow the user to enter their own values
   * @param aSelected - String containing the currently selected value
   * @param aSortDirection - "ascending" or "descending" or null ( default to ascending )
   * @param aName - String containing the name of the field
   * @param aEventMap - Map of events associated with this field
   * @param aDisabled - contains true if field is in disabled mode
   * @param isMultiSelect - contains true if field is Multi Select else false.
   */
  public static String editOptionListHTMLString(List optionList, List valueList,
                                                List manualEntryList,
                                                String selected, String sortDirection, String name, Map eventMap,
                                                String disabled,
                                                boolean isMultiSelect) throws Exception{
      // isFieldRequired defaults to false.
      return editOptionListHTMLString(optionList, valueList, manualEntryList, selected,
              sortDirection, name, eventMap, disabled, isMultiSelect, false);
  }

    /**
     * Static method for producing an editOptionListHTMLString
     * @param aOptionList - List of Strings the contain the displayed options
     * @param aValueList - List of Strings that maps to the above list which contains the
     *  string value to be sent to the back end
     * @param aManualEntryList - List of Strings which allow the user to enter their own values
     * @param aSelected - String containing the currently selected value
     * @param aSortDirection - "ascending" or "descending" or null ( default to ascending )
     * @param aName - String containing the name of the field
     * @param aEventMap - Map of events associated with this field
     * @param aDisabled - contains true if field is in disabled mode
     * @param isMultiSelect - contains true if field is Multi Select else false.
     * @param isFieldRequired - contains true if field is mandatory field.
     */
    public static String editOptionListHTMLString(List optionList, List valueList,
        List manualEntryList,String selected,
        String sortDirection, String name, Map eventMap, String disabled, boolean isMultiSelect,
        boolean isFieldRequired) throws Exception {
      // saveOnChange defaults to false.
      return editOptionListHTMLString(optionList, valueList, manualEntryList, selected,
              sortDirection, name, eventMap, disabled, isMultiSelect, isFieldRequired, false);
    }

    /**
     * Static method for producing an editOptionListHTMLString
     * @param aOptionList - List of Strings the contain the displayed options
     * @param aValueList - List of Strings that maps to the above list which contains the
     *  string value to be sent to the back end
     * @param aManualEntryList - List of Strings which allow the user to enter their own values
     * @param aSelected - String containing the currently selected value
     * @param aSortDirection - "ascending" or "descending" or null ( default to ascending )
     * @param aName - String containing the name of the field
     * @param aEventMap - Map of events associated with this field
     * @param aDisabled - contains true if field is in disabled mode
     * @param isMultiSelect - contains true if field is Multi Select else false.
     * @param isFieldRequired - contains true if field is mandatory field.
     * @param saveOnChange - contains true if javascript function saveFieldObj is called on change.
     *                       saveFieldObj compares the selected value to hidden input field.
     */
    public static String editOptionListHTMLString(List optionList, List valueList,
                  List manualEntryList,String selected,
                  String sortDirection, String name, Map eventMap, String disabled,
                  boolean isMultiSelect, boolean isFieldRequired,
                  boolean saveOnChange) throws Exception {
      // This overload always sorts as strings.
      return editOptionListHTMLString(optionList, valueList, manualEntryList, selected,
              sortDirection, "string", name, eventMap, disabled, isMultiSelect, isFieldRequired, saveOnChange);
    }

  /**
   * Static method for producing an editOptionListHTMLString
   * @param aOptionList - List of Strings the contain the displayed options
   * @param aValueList - List of Strings that maps to the above list which contains the
   *  string value to be sent to the back end
   * @param aManualEntryList - List of Strings which allow the user to enter their own values
   * @param aSelected - String containing the currently selected value
   * @param aSortDirection - "ascending" or "descending" or null ( default to ascending )
   * @param aSortType - string, numeric or date
   * @param aName - String containing the name of the field
   * @param aEventMap - Map of events associated with this field
   * @param aDisabled - contains true if field is in disabled mode
   * @param isMultiSelect - contains true if field is Multi Select else false.
   * @param isFieldRequired - contains true if field is mandatory field.
   * @param saveOnChange - contains true if javascript function saveFieldObj is called on change.
   *                       saveFieldObj compares the selected value to hidden input field.
   * @param title - title attribute of the select box
   */
  public static String editOptionListHTMLString(List optionList, List valueList, List manualEntryList,
      String selected, String sortDirection, String sortType, String name, Map eventMap, String disabled,
      boolean isMultiSelect, boolean isFieldRequired, boolean saveOnChange, String title) throws Exception {

    // Timestamps are treated as dates for sorting.
    if ("timestamp".equals(sortType)) {
      sortType = "date";
    }

    // Multiple selected values arrive in one string joined by the char-7 separator. The overload
    // taking a StringList builds the string in this form.
    StringList selectedList = FrameworkUtil.split(selected, String.valueOf(cFieldSep));
    StringBuffer out = new StringBuffer(200);
    int noOfElements = 1;

    out.append("\n");

    boolean hasManualEntryList = (manualEntryList != null && manualEntryList.size() > 0);

    // With no options, the field is rendered as a plain text input instead of a select.
    if (optionList != null && optionList.size() > 0) {
      // Check whether the selected value is one of the listed values
      boolean isValueSelected = false;
      if (hasManualEntryList) {
        // This compares the whole selected string, not the split entries, so a multi-value string
        // counts as listed only if one value equals it exactly. With manual entries, a null or
        // empty selected still counts as listed when valueList contains it.
        isValueSelected = valueList.contains(selected);
      } else {
        // Without manual entries, a null or empty selected never counts as listed.
        isValueSelected = !UIUtil.isNullOrEmpty(selected) && valueList.contains(selected);
      }

      MapList mapList = new MapList(optionList.size());

      Iterator itr = optionList.iterator();
      for (int i = 0; i < optionList.size(); i++) {
        String tmpOption = (String) optionList.get(i);
        // Options and values are paired by index, so valueList must have at least as many elements
        // as optionList or get throws IndexOutOfBoundsException.
        String tmpValue = (String) valueList.get(i);
        Map tmpMap = new HashMap();

        tmpMap.put("option", tmpOption);
        tmpMap.put("value", tmpValue);
        if ("date".equals(sortType)) {
          // For date sorting, each value must be a string that new Date(String) can parse, or an
          // IllegalArgumentException ends the whole render. The sort key is this reformatted
          // value, never the displayed option text.
          tmpMap.put("dateoption", new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US).format(new Date(tmpValue)));
        }
        mapList.add(tmpMap);
      }

      // Null, empty and the literal text "null" all fall back to ascending.
      if (sortDirection == null || "".equals(sortDirection) || "null".equals(sortDirection)) {
        sortDirection = "ascending";
      }

      // If sortDirection is not supplied, then the default is asc
      if (("ascending".equalsIgnoreCase(sortDirection) || "descending".equalsIgnoreCase(sortDirection)) && sortType != null
          && !"".equals(sortType) && !"null".equals(sortType)) {
        if ("date".equals(sortType)) {
          mapList.sort("dateoption", sortDirection, sortType);
        } else {
          mapList.sort("option", sortDirection, sortType);
        }
      }

      itr = mapList.iterator();
      out.append("<select ");
      if (isMultiSelect) {
        // A multi-select shows four rows.
        out.append("multiple size=\"4\" ");
      }
      out.append("id=\"");
      out.append(name);
      out.append("Id\"");

      out.append(" name=\"");
      out.append(name);
      // When manual entries exist and the current value is not one of the listed values, the
      // select is renamed with a _tmp suffix. The text field below then takes the plain name, so
      // the form submits what the user typed rather than the select's value.
      if (hasManualEntryList && !isValueSelected) {
        out.append("_tmp");
      }
      out.append("\" ");
      out.append(" title=\"");
      // encodeHtml returns null for null, and StringBuffer then writes the text null. The
      // 12-argument overload passes "" to avoid that.
      out.append(encodeHtml(title));
      out.append("\"");

      // Only "true", in any case, disables the select. Any other value, including null, leaves it
      // enabled.
      if ("true".equalsIgnoreCase(disabled)) {
        out.append(" disabled ");
      }

      // loop thru eventMap (if any) to create events for <select>
      String onChangeScript = null;
      if (eventMap != null) {
        String event = "";
        String scriptToPerform = "";
        Iterator eventMapKeysIter = eventMap.keySet().iterator();

        while (eventMapKeysIter.hasNext()) {
          event = (String) eventMapKeysIter.next();
          scriptToPerform = (String) eventMap.get(event);

          // An onChange from eventMap is held back so it can be chained after allowCustomInput
          // inside the single onChange attribute written below, since a second onChange attribute
          // would not work.
          if (hasManualEntryList && "onChange".equalsIgnoreCase(event)) {
            onChangeScript = scriptToPerform;
            continue;
          }
          out.append(" ");
          out.append(event);
          out.append(" = \"");
          out.append(scriptToPerform);
          out.append("\"");
        }
      }

      if (hasManualEntryList) {
        out.append(" onChange=\"allowCustomInput(this, '");
        out.append(name);
        out.append("', '");
        out.append(name);
        out.append("Id");
        // This builds the text field id name + "Idtxt", the same id written for the input below,
        // so allowCustomInput can find it.
        out.append("txt',");
        // The booleans are appended as the JavaScript literals true and false.
        out.append(isFieldRequired);
        out.append(",");
        out.append(saveOnChange);
        out.append(")");
        if (onChangeScript != null) {
          out.append(";");
          out.append(onChangeScript);
          out.append("\""); // close quote for onChange
        } else {
          out.append("\""); // close quote for onChange
        }
      } else if(saveOnChange){
        out.append(" onChange=\"saveFieldObj(this)\" ");
      }

      out.append(">");

      while (itr.hasNext()) {
        Map tmpMap = (Map) itr.next();

        String tmpOption = (String) tmpMap.get("option");
        String tmpValue = (String) tmpMap.get("value");

        out.append("<option");
        out.append(" value=\"");
        out.append(encodeHtml(tmpValue));
        out.append("\"");

        // If value/option is in the selected, then we need to
        // add a selected attribute

        for (int i = 0; i < selectedList.size(); i++) {
          // An option is marked selected if either its value or its display text equals any of the
          // split selected entries.
          if (tmpValue.equals(selectedList.get(i)) || tmpOption.equals(selectedList.get(i))) {
            out.append(" selected");
          }
        }

        out.append(">");

        out.append(encodeHtml(tmpOption));

        out.append("</option>");

        out.append("\n");
      }

      // If manualEntryList present, generate option list for same
      if (hasManualEntryList) {
        Iterator manualEntryListItr = manualEntryList.iterator();
        while (manualEntryListItr.hasNext()) {
          String option = (String) manualEntryListItr.next();
          out.append("<option");
          // mark manual entry option as selected
          if (!isValueSelected) {
            // Every manual entry is marked selected when the current value is not a listed one.
            // All of them share one fixed value string, so only the text field carries the real
            // entry.
            out.append(" selected");
          }
          out.append(" value=\"```manualEntryOptionDisplay```");
          out.append("\"");
          out.append(">");
          out.append(encodeHtml(option));
          out.append("</option>");
          out.append("\n");
        }
      }
      out.append("</select>");

      // Generate html for textField in case manualEntryList detail present
      if (hasManualEntryList) {
        out.append("<input type=\"text\" ");
        out.append("id=\"");
        out.append(name);
        if (!isValueSelected) {
          out.append("Idtxt\" name=\"");
          out.append(name);
          // assign selected value to visible text field
          out.append("\" value=\"");
          // A current value that is not listed is shown in the visible text field so it can be
          // edited.
          out.append(selected == null ? "" : encodeHtml(selected));
        } else {
          // When a listed value is selected, the text field is disabled and has no name, so the
          // browser does not submit it. The style attribute opened here is closed by the quote
          // written next.
          out.append("Idtxt\" disabled=\"disabled\" style=\"background-color: #dedede"); // display field disabled
        }
        if (saveOnChange) {
          // The leading quote closes whichever attribute was left open above, value or style.
          out.append("\" onChange=\"saveFieldObj(this)\"/>"); // catch changed value
        } else {
          out.append("\"/>");
        }
      }
    } else {
      // When there are no options, generate a text field for the user to input the name
      out.append("<input type=\"text\" ");
      out.append("id=\"");
      out.append(name);
      out.append("Idtxt\"");
      out.append(" name=\"");
      out.append(name);
      out.append("\" value=\"");

      // The literal text "null" is treated like an empty value and leaves the field blank.
      if (selected != null && !"".equals(selected) && !"null".equals(selected)) {
        out.append(encodeHtml(selected));
      }

      if (saveOnChange) {
        out.append("\" onChange=\"saveFieldObj(this)\"/>"); // catch changed value
      } else {
        out.append("\"/>");
      }

    }

    return out.toString();

  }

  /**
   * doStartTag() render the start of an edit option list
   */
  public int doStartTag() throws JspException {
    try {
      JspWriter out = pageContext.getOut();
      String newSortType = null;
      newSortType = getSortType();
      // The tag defaults a blank sortType to "string". A caller of the 13-argument method who
      // passes null or "" gets no sorting at all.
      if (newSortType == null || "".equals(newSortType) || "null".equals(newSortType))
        newSortType = "string";

      // The tag never uses saveOnChange, and the overload it calls supplies an empty title.
      out.print(editOptionListHTMLString(this.optionList, this.valueList,
        this.manualEntryList, this.selected, this.sortDirection,
        newSortType, this.name,
        this.eventMap,
        this.disabled,
        this.isMultiSelect,
       this.isFieldRequired, false));
    }
    catch (Exception e) {
      // Every failure, including ones that are not I/O, is rewrapped with only its message, so the
      // original stack trace is lost.
      throw new JspException("Unexpected I/O error: " + e.getMessage());
    }
    // The tag has no body to evaluate; all output is written here.
    return SKIP_BODY;
  }

  /**
   * release() release all attributes
   */
  public void release(){
    super.release();

    optionList = null;
    valueList = null;
    manualEntryList = null;
    selected = null;
    sortDirection = null;
    name = null;
    eventMap = null;
    disabled = null;
    isMultiSelect = false;
    isFieldRequired = false;
  }


  /**
   * Produces an editOptionListHTMLString with an empty title.
   */
  public static String editOptionListHTMLString(List optionList,
          List valueList, List manualEntryList, String selected,
          String sortDirection, String sort, String name, Map eventMap,
          String disabled, boolean isMultiSelect, boolean isFieldRequired,
          boolean saveOnChange)
          throws Exception {

      // The title defaults to empty.
      return editOptionListHTMLString(optionList, valueList, manualEntryList, selected, sortDirection, sort, name, eventMap, disabled, isMultiSelect, isFieldRequired, saveOnChange, "");
  }
  /**
   * Static method for producing an editOptionListHTMLString
   * @param aOptionList - List of Strings the contain the displayed options
   * @param aValueList - List of Strings that maps to the above list which contains the
   *  string value to be sent to the back end
   * @param aManualEntryList - List of Strings which allow the user to enter their own values
   * @param aSelected - StringList containing the currently selected value
   * @param aSortDirection - "ascending" or "descending" or null ( default to ascending )
   * @param aSortType - string, numeric or date
   * @param aName - String containing the name of the field
   * @param aEventMap - Map of events associated with this field
   * @param aDisabled - contains true if field is in disabled mode
   * @param isMultiSelect - contains true if field is Multi Select else false.
   * @param isFieldRequired - contains true if field is mandatory field.
   * @param saveOnChange - contains true if javascript function saveFieldObj is called on change.
   * @param title - title attribute of the select box
   */
  public static String editOptionListHTMLString(List optionList,
                                                List valueList,
                                                List manualEntryList,
                                                StringList selectedList,
                                                String sortDirection,
                                                String sortType,
                                                String name,
                                                Map eventMap,
                                                String disabled,
                                                boolean isMultiSelect,
                                                boolean isFieldRequired,
                                                boolean saveOnChange,
                                                String title)
      throws Exception
  {
      // This joins the entries with the separator and no trailing separator, so an empty list
      // gives "". The split above reverses the join.
      StringBuffer selectedStrBuf = new StringBuffer();
      for (Iterator itr = selectedList.iterator(); itr.hasNext();) {
          selectedStrBuf.append(itr.next());
          if (itr.hasNext())
              selectedStrBuf.append(cFieldSep);
      }
      return editOptionListHTMLString(optionList, valueList, manualEntryList, selectedStrBuf.toString(),
              sortDirection, sortType, name, eventMap, disabled, isMultiSelect, isFieldRequired, saveOnChange, title);
  }
}
