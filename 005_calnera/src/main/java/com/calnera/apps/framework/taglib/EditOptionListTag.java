/*
 * Renders an editable option list into the JSP page as an HTML string, either as a custom tag or
 * through public static helpers that other code can call directly. The container fills the
 * attribute fields through the setters. doStartTag then defaults the sort type, passes the fields
 * to the twelve-argument editOptionListHTMLString overload and prints its result, and release
 * clears the fields afterwards. The shorter static overloads chain downward, filling defaults
 * (false for required and read-only, "string" for the sort type) until they reach one of the two
 * overloads that forward to InfraUtil. The StringList overload first joins several selections into
 * one separator-delimited string and then calls the script-taking forwarder.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.framework.ui.InfraUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.tagext.TagSupport;

import matrix.util.StringList;

/**
 * Tag handler whose attributes correspond to the private fields below; it writes its whole output
 * in doStartTag and never evaluates a body.
 */
public class EditOptionListTag extends TagSupport {

    /**
     * The three lists are passed to InfraUtil as they are; the setters do no checking, so a null
     * list reaches the renderer unchanged.
     */
    private List optionList = null;
    private List valueList = null;
    private List manualEntryList = null;
    /**
     * The current selection as one string; when there are several selections, the StringList
     * overload joins them with cFieldSep before they arrive here.
     */
    private String selected = null;
    private String sortDirection = null;
    private String name = null;
    private Map eventMap = null;
    private String disabled = null;
    /**
     * Forwarded unchanged to the renderer; release sets it back to false.
     */
    private boolean isMultiSelect = false;

    /**
     * Defaults to false and is reset to false in release.
     */
    private boolean isFieldRequired=false;
    /**
     * Stays null unless the attribute is set; doStartTag substitutes "string" when it is null,
     * empty or the text "null".
     */
    private String sortType = null;

	// Separator placed between the values of a multi-selection
	private static final char cFieldSep = (char) 0x07;

    public EditOptionListTag() {
        super();
    }

    public void setOptionList(List optionList) {
        this.optionList = optionList;
    }

    public List getOptionList() {
        return optionList;
    }

    public void setValueList(List valueList) {
        this.valueList = valueList;
    }

    public List getValueList() {
        return valueList;
    }

    public void setSelected(String selected) {
        this.selected = selected;
    }

    public String getSelected() {
        return selected;
    }

    public void setSortDirection(String sortDirection) {
        this.sortDirection = sortDirection;
    }

    public String getSortDirection() {
        return sortDirection;
    }

    public void setSortType(String sortType) {
    	    this.sortType = sortType;
    }

    public String getSortType() {
    	    return sortType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setEventMap(Map eventMap) {
        this.eventMap = eventMap;
    }

    public Map getEventMap() {
        return eventMap;
    }

    public void setManualEntryList(List manualEntryList) {
        this.manualEntryList = manualEntryList;
    }

    public List getManualEntryList() {
        return manualEntryList;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setIsMultiSelect(boolean isMultiSelect) {
        this.isMultiSelect = isMultiSelect;
    }

    public boolean getIsMultiSelect() {
        return isMultiSelect;
    }

    public void setIsFieldRequired(boolean isFieldRequired) {
        this.isFieldRequired = isFieldRequired;
    }

    public boolean getIsFieldRequired() {
        return isFieldRequired;
    }


    /**
     * Shortest overload: passes isFieldRequired as false. The chain then continues with read-only
     * false and sortType "string" until it reaches the twelve-argument forwarder.
     */
    public static String editOptionListHTMLString(List optionList,
                                                  List valueList,
                                                  List manualEntryList,
                                                  String selected,
                                                  String sortDirection,
                                                  String name,
                                                  Map eventMap,
                                                  String disabled,
                                                  boolean isMultiSelect)
            throws Exception 
    {
        return editOptionListHTMLString(optionList, valueList,
                                        manualEntryList, selected,
                                        sortDirection, name,
                                        eventMap, disabled,
        								isMultiSelect, false);
    }

    /**
     * Adds isFieldRequired but fixes read-only to false before passing on.
     */
    public static String editOptionListHTMLString(List optionList,
                                                  List valueList,
                                                  List manualEntryList,
                                                  String selected,
                                                  String sortDirection,
                                                  String name,
                                                  Map eventMap,
                                                  String disabled,
                                                  boolean isMultiSelect,
                                                  boolean isFieldRequired)
				  throws Exception 
    {
        return editOptionListHTMLString(optionList, valueList,
                                        manualEntryList, selected,
                                        sortDirection, name,
                                        eventMap, disabled,
                                        isMultiSelect, isFieldRequired,
                                        false);
    }


    /**
     * Inserts "string" as sortType and calls the deprecated twelve-argument overload, so callers
     * that cannot name a sort type still send one to InfraUtil.
     */
    public static String editOptionListHTMLString(List optionList,
                                                  List valueList,
                                                  List manualEntryList,
                                                  String selected,
                                                  String sortDirection,
                                                  String name,
                                                  Map eventMap,
                                                  String disabled,
                                                  boolean isMultiSeIect,
                                                  boolean isFieldRequired,
                                                  boolean isFieldReadOnly)
                                                  throws Exception
    {

        return editOptionListHTMLString(optionList, valueList,
                                        manualEntryList, 
                                        selected,
                                        sortDirection, 
                                        "string",
                                        name,
                                        eventMap,
                                        disabled,
                                        isMultiSeIect,
                                        isFieldRequired,
                                        isFieldReadOnly);
    }

    /**
     * Thirteen-argument form that also carries script through to InfraUtil; the StringList
     * overload ends here.
     */
    public static String editOptionListHTMLString(List optionList,
                                                  List valueList,
                                                  List manualEntryList,
                                                  String selected,
                                                  String sortDirection,
                                                  String sortType,
                                                  String name,
                                                  Map eventMap,
                                                  String disabled,
                                                  boolean isMultiSelect,
                                                  boolean isFieldRequired,
                                                  boolean isFieldReadOnly,
                                                  String script)
                                                  throws Exception
    {

       return InfraUtil.editOptionListHTMLString(optionList,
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
                                                 isFieldReadOnly,
                                                 script);

    }


    /**
     * Output goes through the page's JspWriter. Read-only is passed as false and no script is
     * supplied, so the tag always uses the deprecated twelve-argument path.
     */
    public int doStartTag() throws JspException
    {
        try
        {
            JspWriter out = pageContext.getOut();
            String sortType = getSortType();
            // Null, the empty string and the four-character text "null" are treated alike; for
            // example, an unset attribute and one set to "null" both become "string".
            if(sortType == null || "".equals(sortType) || "null".equals(sortType))
            {
            	sortType = "string";
            }
            // The local sortType shadows the field, so the default is applied only to this call
            // and the field keeps its set value.
            out.print(editOptionListHTMLString(optionList, valueList,
                                               manualEntryList, selected,
                                               sortDirection, sortType, name,
                                               eventMap, disabled,
                                               isMultiSelect, isFieldRequired,
                                               false));
        }
        catch( Exception e )
        {
            // Any failure, not only I/O, is rethrown as a JspException built from the message text
            // alone, with no cause attached.
            throw new JspException("Unexpected I/O error: " + e.getMessage());
        }

        // SKIP_BODY because all output was already printed above.
        return SKIP_BODY;
    }

    /**
     * Puts the listed attribute fields back to their declared defaults so that values from one use
     * do not carry into the next use of this handler instance.
     */
    public void release() {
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
     * @deprecated
     */
    public static String editOptionListHTMLString(List optionList,
                                                  List valueList,
                                                  List manualEntryList,
                                                  String selected,
                                                  String sortDirection,
                                                  String sortType,
                                                  String name,
                                                  Map eventMap,
                                                  String disabled,
                                                  boolean isMultiSelect,
                                                  boolean isFieldRequired,
                                                  boolean isFieldReadOnly)
                                                  throws Exception
    {

       // Same forwarding as the script variant but uses InfraUtil's twelve-argument form. Both
       // doStartTag and the eleven-argument overload end up here.
       return InfraUtil.editOptionListHTMLString(optionList,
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
                                                 isFieldReadOnly);

    }

    /**
     * Converts a list of selections into the single-string form the other overloads take, then
     * calls the script variant. selectedList must not be null, because its iterator is taken
     * directly.
     */
    public static String editOptionListHTMLString (List optionList,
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
                                                   boolean isFieldRequiredReadOnly,
                                                   String script)
                                                   throws Exception {
        StringBuffer sbuffer = new StringBuffer();
        // Each element is appended through its string conversion, in iteration order.
        Iterator itr = selectedList.iterator();
        while(itr.hasNext()) {
            sbuffer.append(itr.next());
            // The separator goes only between items. For example, ["A","B","C"] gives A,
            // separator, B, separator, C with no trailing separator; one item gives just that
            // item, and an empty list gives the empty string.
            if (itr.hasNext()) sbuffer.append(cFieldSep);
        }
        return editOptionListHTMLString(optionList, valueList, manualEntryList,
                                        sbuffer.toString(), sortDirection,
                                        sortType, name, eventMap,
                                        disabled, isMultiSelect, isFieldRequired,
                                        isFieldRequiredReadOnly, script);
    }


}
