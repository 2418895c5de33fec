package com.calnera.apps.framework.taglib;

import com.calnera.apps.framework.ui.InfraUtil;

import jakarta.servlet.jsp.JspException;
import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

/**
 * <b>EditOptionListTag</b> creates a string representing an HTML option list.
 */
public class EditOptionListTag extends TagSupport {

  /**
   * The option list.
   */
  private List      optionList      = null;

  /**
   * The values list.
   */
  private List      valueList      = null;

  /**
   * The manual value entry option list.
   */
  private List      manualEntryList      = null;

  /**
   * The option selected by default.
   */
  private String    selected   = null;

  /**
   * The sort direction.
   */
  private String    sortDirection   = null;

  /**
   * Specifies the name of the select.
   */
  private String    name            = null;

  /**
   * Stores any event to execute on the select.
   */
  private Map             eventMap        = null;

  /**
   * Disables the select tag.
   */
  private String        disabled        = null;

  /**
   * Specifies if this is a multi select option list.
   */
  private boolean       isMultiSelect   = false;

  /**
   * Specifies if the field is required or not.
   */
  private boolean       isFieldRequired = false;


  /**
   * Specifies the type of sorting
   */
  private String    sortType   = null;

  /**
   * Separator used to separate fields.
  **/
  private static final char cFieldSep = (char)7;


  /**
   * Default constructor.
   */
  public EditOptionListTag()
  {
  }


  /**
   * Sets the option list
   */
    public void setOptionList(List inValue)
    {
      optionList = inValue;
  }

  /**
   * Gets the option list
   */
    public List getOptionList()
    {
      return optionList;
  }
  /**
   * Sets the value list.
   */
    public void setValueList(List inValue)
    {
      valueList = inValue;
  }


  /**
   * Gets the value list.
   */
    public List getValueList()
    {
      return valueList;
  }

public void setSelected(String inValue)
    {
      selected = inValue;
  }


  /**
   * Gets the selected option.
   */
    public String getSelected()
    {
      return selected;
  }

public void setSortDirection(String inValue)
    {
      sortDirection = inValue;
  }


  /**
   * Gets the sortDirection value.
   */
    public String getSortDirection()
    {
      return sortDirection;
  }

/**
   * Sets the sort type
   */
    public void setSortType(String inValue)
    {
      sortType = inValue;
   } 

  /**
   * Gets the sort type
   */
    public String getSortType()
    {
      return sortType;
    }


  /**
   * Sets the name of the option list.
   */
    public void setName(String inValue)
    {
      name = inValue;
    }


  /**
   * Gets the name of the option list.
   */
    public String getName()
    {
      return name;
    }


  /**
   * Sets the event map.
   */
    public void setEventMap(Map inValue)
    {
      eventMap = inValue;
    }


  /**
   * Gets the event map.
   */
    public Map getEventMap()
    {
      return eventMap;
    }


  /**
   * Sets the manual entry list
   */
    public void setManualEntryList(List inValue)
    {
      manualEntryList = inValue;
  }

  /**
   * Gets the manual entry list
   */
    public List getManualEntryList()
    {
      return manualEntryList;
  }



  /**
   * Sets the disabled flag
   */
    public void setDisabled(String inValue)
    {
      disabled = inValue;
  }


  /**
   * Gets the disabled flag
   */
    public String getDisabled()
    {
      return disabled;
  }


  /**
   * Sets the multiselect flag.
   */
    public void setIsMultiSelect(boolean inValue)
    {
      isMultiSelect = inValue;
  }


  /**
   * Gets the multiselect flag
   */
    public boolean getIsMultiSelect()
    {
      return isMultiSelect;
  }


  /**
   * Sets the field required flag.
   */
    public void setIsFieldRequired(boolean inValue)
    {
      isFieldRequired = inValue;
  }


  /**
   * Gets the field required flag
   */
    public boolean getIsFieldRequired()
    {
      return isFieldRequired;
    }


      /**
   * Helper method to return HTML text to render HTML text of an option list
   */
  public static String editOptionListHTMLString(List outList,
                                                    List currentList,
                                                    List mergedOutTextList,
                                                    String selected,
                                                    String sortDirection,
                                                    String name,
                                                    Map eventMap,
                                                    String disabled,
                                                    boolean multiSelect)
    throws Exception {
    // Same as the fuller overload, with the field not required.
    return editOptionListHTMLString(outList,
                                    currentList,
                                    mergedOutTextList,
                                    selected,
                                    sortDirection,
                                    name,
                                    eventMap,
                                    disabled,
                                    multiSelect,
                                    false);
  }


  /**
   * Helper method to return HTML text to render HTML text of an option list
   */
  public static String editOptionListHTMLString(List outList,
                                                    List currentList,
                                                    List mergedOutTextList,
                                                    String selected,
                                                    String sortDirection,
                                                    String name,
                                                    Map eventMap,
                                                    String disabled,
                                                    boolean multiSelect,
                                                    boolean isFieldRequired)
    throws Exception {

    // Same as the fuller overload, with the list editable (not read-only).
    return editOptionListHTMLString(outList,
                                    currentList,
                                    mergedOutTextList,
                                    selected,
                                    sortDirection,
                                    name,
                                    eventMap,
                                    disabled,
                                    multiSelect,
                                    isFieldRequired,
                                    false);
  }

  /**
   * Helper method to return HTML text to render HTML text of an option list,
   * sorted as strings.
   */
  public static String editOptionListHTMLString(List outList,
                                                    List currentList,
                                                    List mergedOutTextList,
                                                    String selected,
                                                    String sortDirection,
                                                    String name,
                                                    Map eventMap,
                                                    String disabled,
                                                    boolean multiSelect,
                                                    boolean isFieldRequired,
                                                    boolean isReadOnly)
    throws Exception {

// The literal "string" goes in the dispDir position, which is where doStartTag puts the sort type.
// With twelve arguments and a String selection, this resolves to the deprecated overload at the
// end of the class, which calls InfraUtil without an unassigned label.
return editOptionListHTMLString( outList,
                                 currentList,
                                 mergedOutTextList,
                                 selected,
                                 sortDirection,
                                 "string",
                                 name,
                                 eventMap,
                                 disabled,
                                 multiSelect,
                                 isFieldRequired,
                                 isReadOnly);
  }


  /**
   * Helper method to return HTML text to render HTML text of an option list.
   *
   * NOTE:
   * Delegates to framework.ui.InfraUtil
   */
  public static String editOptionListHTMLString(List outList,
                                                    List currentList,
                                                    List mergedOutTextList,
                                                    String selected,
                                                    String sortDirection,
                                                    String dispDir,
                                                    String name,
                                                    Map eventMap,
                                                    String disabled,
                                                    boolean multiSelect,
                                                    boolean isFieldRequired,
                                                    boolean isReadOnly,
                                                    String _unassigned)
    throws Exception {
// All arguments, including _unassigned, go to InfraUtil unchanged; this class adds no rendering of
// its own.
return InfraUtil.editOptionListHTMLString(outList,
                                 currentList,
                                 mergedOutTextList,
                                 selected,
                                 sortDirection,
                                 dispDir,
                                 name,
                                 eventMap,
                                 disabled,
                                 multiSelect,
                                 isFieldRequired,
                                 isReadOnly,
                                 _unassigned);


  }


  /**
   * Main method to generate the output.
   */
  public int doStartTag() throws JspException
  {
    try
    {
      // General
      JspWriter out = pageContext.getOut();
      // An unset sort type, whether null, empty or the literal text "null", falls back to "string"
      // so the renderer always receives a sort type.
      String sortType = getSortType();
      if( sortType == null || "".equals(sortType) || "null".equals(sortType)){
        sortType = "string";
      }

      
      // From the tag the list is always editable, because isReadOnly is false. The twelve-argument
      // call resolves to the deprecated overload below, so no unassigned label is passed.
      out.print( editOptionListHTMLString(optionList,
                                          valueList,
                                          manualEntryList,
                                          selected,
                                          sortDirection,
                                          sortType,
                                          name,
                                          eventMap,
                                          disabled,
                                          isMultiSelect,
                                          isFieldRequired,
                                          false) );

    }
    catch (Exception ex)
    {
      // Any exception from rendering is reported with this message and without the original cause.
      throw(new JspException("Unexpected I/O error: " + ex.getMessage()));
    }

    // The tag has no body to evaluate.
    return SKIP_BODY;
  }

  /**
   * Clean private members.
   */
  public void release()
  {
    // Containers may reuse a handler instance, so attributes are cleared to avoid leaking into the
    // next use.
    super.release();
    optionList      = null;
    valueList      = null;
    manualEntryList      = null;
    selected        = null;
    sortDirection  = null;
    name            = null;
    eventMap        = null;
    disabled        = null;
    isMultiSelect   = false;
    isFieldRequired = false;
  }

  /**
   * Kept for existing callers; it delegates to the twelve-argument InfraUtil method, which has no
   * unassigned label.
   */
  @Deprecated
  public static String editOptionListHTMLString(List optionList, List valueList, List manualEntryList, String selected, String sortDirection, String dispDir, String name, Map eventMap, String disabled, boolean multiSelect, boolean isFieldRequired, boolean isReadOnly)
  throws Exception{
    return InfraUtil.editOptionListHTMLString(optionList, valueList, manualEntryList, selected, sortDirection, dispDir, name, eventMap, disabled, multiSelect, isFieldRequired, isReadOnly);
  }


  // Joins the selected values with the field separator.
  public static String editOptionListHTMLString(List outList,
          List currentList, List mergedOutTextList, StringList selected,
          String sortDirection, String dispDir, String name, Map eventMap,
          String disabled, boolean multiSelect, boolean isFieldRequired,
          boolean isReadOnly, String _unassigned) throws Exception {

      // Several selected values are joined into one string, separated by character 7, with no
      // separator at the end. For example ["a","b"] becomes "a", character 7, "b". An empty list
      // gives "", and a null list throws NullPointerException.
      StringBuffer keybuf = new StringBuffer();
      for (Iterator it = selected.iterator(); it.hasNext();) {
          keybuf.append(it.next());
          // A separator is added only between values, never after the last one.
          if (it.hasNext())
              keybuf.append(String.valueOf(cFieldSep));
      }
      // Because the joined selection is a String, this resolves to the thirteen-argument overload
      // that delegates to InfraUtil.
      return editOptionListHTMLString(outList, currentList, mergedOutTextList,
              keybuf.toString(), sortDirection, dispDir, name, eventMap,
              disabled, multiSelect, isFieldRequired, isReadOnly, _unassigned);
  }

}
