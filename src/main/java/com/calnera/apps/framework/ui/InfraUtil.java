/*
 * Builds the data behind navigation trees, category toolbars and action toolbars, and resolves the
 * labels, links and icons of their nodes. getJSNodeMap is the entry point for a tree node. It
 * combines a label from getTreeLabel, an icon from getTreeNodeIcon and an expand URL that comes
 * from either an expand program, an inquiry run through evaluateInquiry, or the node's submenu.
 * Label and link strings run through substituteValues, which replaces $<select>, ${macro} and
 * $[variable] tokens using the static delimiters map. getToolbarData uses getToolbar and
 * getSubMenu to collect accessible children, expands dynamic categories through
 * loadDynamicCategories, getDynamicCategories and checkDynamicCategoryAccess, and rewrites hrefs
 * with modifyHrefForCategeoryMenu; the remaining methods are separate helpers.
 */
package com.calnera.apps.framework.ui;

import com.lanvebex.vocabulary_itfs.IVocabularyAccess;
import com.lanvebex.vocabulary_itfs.VocabularyManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.servlet.Framework;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.PageContext;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.Role;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Holds only static members. The unqualified calls to getMenu, getName, isMenu, getSetting and the
 * four-argument getHRef resolve against UIMenu or its ancestors.
 */
public final class InfraUtil extends UIMenu {
    /**
     * Separator between several selected values packed into one string; editOptionListHTMLString
     * splits its selValueName on this character, which is built from the int 7.
     */
    private static final char cFieldSep = 7;

    /**
     * Map key under which a menu map holds its MapList of child menus and commands; getChildren
     * reads it, and the toolbar and category methods replace it with filtered lists.
     */
    static final String CHILDREN = "Children";

    /**
     * Setting that getSubMenu and isSeparator read to tell separators from ordinary commands; both
     * compare it case-insensitively with "separator".
     */
    static final String SETTING_ACTION_TYPE = "Action Type";

    private static final String EMPTY_STRING = "";

    /**
     * Prefixes of inquiry argument values that evaluateInquiry resolves through
     * Framework.getPropertyValue instead of passing on literally; the match uses startsWith, so
     * "type_Part" matches "type".
     */
    private static final String[] _admins = {
        "attribute", "type", "relationship", "policy",
        "format",    "role", "person",       "group",
        "store",     "vault" };

    /**
     * The three opener/closer pairs that substituteValues recognises after DELIMITER_START: $<...>
     * reads an object select, ${...} reads a global environment value, and $[...] reads a scoped
     * variable.
     */
    private static final String SELECT = "<";

    private static final String END_SELECT = ">";

    private static final String MACRO = "{";

    private static final String END_MACRO = "}";

    private static final String VARIABLE = "[";

    private static final String END_VARIABLE = "]";

    private static final String DELIMITER_START = "$";

    /**
     * All three openers together, used as the tokenizer delimiter set when substituteValues reads
     * the single character that follows a "$".
     */
    private static final String DELIMITER_TYPE = SELECT + MACRO + VARIABLE;

    /**
     * Type tag for literal segments in substituteValues; vals has no entry under this key, so
     * these segments are copied to the output unchanged.
     */
    private static final String TEXT = "text";

    /**
     * Prefixes inside $[...] that pick where substituteValues reads the value: request attribute,
     * request parameter, session attribute, application attribute, or a schema property lookup.
     */
    private static final String SESSION = "session:";

    private static final String REQUEST = "request:";

    private static final String REQUEST_PARAM = "requestParam:";


    private static final String APPLICATION = "application:";

    private static final String SCHEMA = "schema:";

    // translation map key
    private static final String KEY_TRANSLATION_MAP = "TSK_TRANSLATION_MAP_KEY";

    /**
     * Maps each opener to its closer. substituteValues uses it both to test whether a token is an
     * opener (a null result means it is not) and to choose the closing delimiter for the next
     * nextToken call; it is only filled in the static block below.
     */
    private static Map delimiters = new HashMap(3);
    static
    {
        delimiters.put(SELECT, END_SELECT);
        delimiters.put(MACRO, END_MACRO);
        delimiters.put(VARIABLE, END_VARIABLE);
    }

    // --------------------------- begin command properties ---------------------------

    /**
     * The settings that must be loaded as URLs.
     */
    static final StringList URL_SETTINGS;
    static
    {
        final StringList list = new StringList(1);
        list.add("Image");
        URL_SETTINGS = list.unmodifiableCopy();
    }

    /**
     * The settings that must be loaded as untrimmed Strings.
     */
    static final StringList STRING_SETTINGS;
    static
    {
        final StringList list = new StringList(1);
        list.add("Confirm Message");
        STRING_SETTINGS = list.unmodifiableCopy();
    }

    /**
     * Request parameter names that the three-argument getHRef passes on to the four-argument
     * variant.
     */
    static final StringList PARAMS;
    static
    {
        final StringList list = new StringList(4);

        list.add("objectId");
        list.add("relId");
        list.add("parentOID");
        list.add("parentID");

        PARAMS = list.unmodifiableCopy();
    }
    static final String PARAM_PARENTID = "parentID";

    static final String SETTING_IMAGE = "Image";

    static final String SETTING_CONFIRM_MESSAGE = "Confirm Message";

	/**
	 * Turns a comma-separated list of symbolic names into actual names and joins them through a
	 * Pattern. Only dotted names and names with a type_, policy_, interface_ or role_ prefix are
	 * looked up; other names pass through. Example: "type_Part, Document" resolves "type_Part"
	 * through PropertyUtil, while " Document" does not change when trimmed and resolved, so the
	 * raw token " Document", with its leading space, is added. If any exception is thrown, the
	 * partial result is dropped and an empty string is returned.
	 */
	public static String getActualNames( Context context,String strNames ) throws Exception
    {
		String objName = "";
		String filteredObjectName = "";
		String objNames = "";
		// Carries over from the previous token: after a token that ends with a backslash, the next
		// token is not trimmed, so any space after an escaped comma is kept.
		boolean endWithbackslash=false;
	    StringTokenizer st1 = new StringTokenizer(strNames,",");
	    Pattern newObjectsPattern = new Pattern("");
	    boolean tailedWithComma = false;

	    try
	    {
			while (st1.hasMoreTokens()) {
				objName = st1.nextToken();
				// objNames holds the raw, untrimmed token; it is what gets added whenever no
				// resolved name is used.
				objNames = objName;
				if(!endWithbackslash){
					objName = objName.trim();
				}
				if( objName.endsWith("\\")){
					endWithbackslash=true;
				}
			else {
					endWithbackslash=false;
	    	}
				// For a dotted name such as "type_X.stateY", the first part is resolved as a
				// schema property, and the second part is looked up as a policy property scoped to
				// that resolved type.
				if (objName.indexOf(".")!=-1)
		    {
		      StringList objNameList = FrameworkUtil.split(objName,".");
		      String type = PropertyUtil.getSchemaProperty(context,(String)objNameList.get(0));
		      filteredObjectName = PropertyUtil.getSchemaProperty(context,"policy", type,(String)objNameList.get(1));
		    }
				else {
					boolean isProperty = false;
	            if (objName.startsWith("type_")||
	                        objName.startsWith("policy_")||
	                        objName.startsWith("interface_")||
	                        objName.startsWith("role_"))
	            {
	                isProperty = true;
	            }

	            if(isProperty){
			        filteredObjectName = PropertyUtil.getSchemaProperty(context,objName);
	            }
	            else {
	                filteredObjectName = objName;
	            }
				}
			// An empty resolution falls back to the raw token. tailedWithComma tests the whole
			// input, not the token, and is only set in this branch.
			if("".equals(filteredObjectName))
			    {
			        newObjectsPattern.addPattern( objNames);
			        if(strNames.endsWith(",")){
		            tailedWithComma = true;
			        }
	            }
			else {
					// The resolved name is used only when it differs from the trimmed token and is
					// not empty; otherwise the raw token is added.
					if(!objName.equals(filteredObjectName)&& UIUtil.isNotNullAndNotEmpty(filteredObjectName)){
					newObjectsPattern.addPattern( filteredObjectName);
	    }
	            else {
					newObjectsPattern.addPattern( objNames);
	}
	}
	}
			// StringTokenizer never returns the empty token after a trailing comma, so
			// tailedWithComma appends that comma back. When the joined text is not empty, its
			// first character is then removed.
			String actualNames = newObjectsPattern.getPattern();
	        if(tailedWithComma){
 		    	actualNames=actualNames.concat(",");
	 	    }
			if (actualNames.length()!= 0)
			{
				actualNames =actualNames.substring(1,actualNames .length() );
		    }

			return actualNames;

	    }
	    catch (Exception e)
	    {
	        return EMPTY_STRING;
		}

	}

    /**
     * Gets the map with the node data for the Javascript interface.
     *
     * @param application
     *            the servlet context
     * @param session
     *            the Servlet <code>HttpSession</code> object.
     * @param request
     *            the servlet request
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param node
     *            the <code>HashMap</code> containing node settings
     * @param objectId
     *            the object id used for the href, label and icon of the node
     * @param relId
     *            the relationship id used for the href, label and icon of the node
     * @return a <code>HashMap</code> with the node URL, label, icon and expand URL.
     * @throws FrameworkException
     *             if the operation fails
     */

    public static HashMap getJSNodeMap(ServletContext application,
            HttpSession session, HttpServletRequest request,
            Context context, HashMap node, String objectId,String relId) throws FrameworkException

    {
        // If node is null, this map stays empty and an empty map is returned instead of an
        // exception.
        HashMap jsNodeMap = new HashMap();

        try {
            if (node != null) {
                final String language_setting = request.getHeader("Accept-Language");

                final HashMap settings = UIComponent.getSettings(node);
                final String menu_name = UIComponent.getName(node);
                final String menu_href = UIMenu.getHRef(node);
                final String menu_label_setting = UIComponent.getLabel(node);
                final String registered_suite_setting = UIComponent.getSetting(node, "Registered Suite");
                final String menu_image_setting = UIComponent.getSetting(node, "Image");
                final String menu_help_marker_setting = UIComponent.getSetting(node, "Help Marker");
                final String menu_tip_page_setting = UIComponent.getSetting(node, "Tip Page");
                final String menu_currency_converter_setting = UIComponent.getSetting(node, "Currency Converter");
                final String menu_printer_friendly_setting = UIComponent.getSetting(node, "Printer Friendly");
                final String menu_treescopeid_setting = UIComponent.getSetting(node, "Tree Scope ID");

                // These expand settings decide nodeExpandURL further down. A PreExpand Function
                // replaces Expand Function, and a PreExpand Category makes the children get
                // fetched now rather than when the node is opened.
                final String treeExpantUrlSetting = UIComponent.getSetting(node, "Expand Inquiry");
                final String treeMenuDefaultCategory = UIComponent.getSetting(node, "Default Category");
                final String ExpandJPOSetting = UIComponent.getSetting(node, "Expand Program");
                String ExpandJPOFunctionSetting = UIComponent.getSetting(node, "Expand Function");
                final String preExpandJPOFunctionSetting = UIComponent.getSetting(node, "PreExpand Function");
                final String preExpandJPOCategorySetting = UIComponent.getSetting(node, "PreExpand Category");

                // Default Category on individual tree cmnds can be override through Tree Menu's
                String strDefaultCategory = request.getParameter("DefaultCategory");
                // A DefaultCategory request parameter overrides the node's "Default Category"
                // setting unless it is null or blank after trimming.
                if(strDefaultCategory == null || strDefaultCategory.trim().length() == 0)
                    strDefaultCategory = treeMenuDefaultCategory;

                String registered_suite_directory = "";
                String registered_suite_string_resource_file_id = "";
                String registered_suite_key = "";
                StringBuffer sbTreeScopeParams = new StringBuffer(50);
                // <BEGIN: obtain values from parameters>.
                if (registered_suite_setting.length() > 0) {
                    // A registered suite provides the directory and string resource file id, which
                    // go into the query string as SuiteDirectory and StringResourceFileId; the
                    // suite name itself becomes suiteKey.
                    registered_suite_directory = UINavigatorUtil.getRegisteredDirectory(context, registered_suite_setting);
                    registered_suite_string_resource_file_id = UINavigatorUtil.getStringResourceFileId(context, registered_suite_setting);
                    registered_suite_key = registered_suite_setting;
                }

                /* Create an href string based on the parameters passed to utility method */
                String href_str = menu_href;
                // The href is parsed relative to the suite, and $<select> tokens are filled from
                // objectId only when the parsed href contains "$<".
                if (menu_href.length() > 0) {
                    href_str = UINavigatorUtil.parseHREF(context, menu_href, registered_suite_setting);
                    if (href_str.indexOf("$<") > -1)
                        href_str = substituteValues(context, href_str, objectId);
                }
                // Computed through getTreeLabel, which throws when a label program returns a blank
                // label; the outer catch wraps that into this method's FrameworkException.
                final String str_label = getTreeLabel(session, request, context, node, objectId, relId);

                // Include all the available parameters in the query string
                final StringBuffer strBufParams = new StringBuffer(1024);
                // Only objectId and relId may start the parameter string without "&": relId gets a
                // leading "&" only when objectId was added. Every later parameter starts with "&",
                // and that "&" is stripped when the string is joined to the href. Example: with
                // objectId null, relId "r1" and suite "S", the result is "relId=r1&suiteKey=S".
                if( objectId != null && objectId.trim().length() > 0 )
                    strBufParams.append("objectId=").append(objectId);

                if( relId != null && relId.trim().length() > 0 ) {
                    if( !UIUtil.isNullOrEmpty(strBufParams.toString()) )
                    	strBufParams.append("&relId=").append(relId);
                    else
                    	strBufParams.append("relId=").append(relId);
                }

                if( registered_suite_key != null && registered_suite_key.trim().length() > 0 )
                    strBufParams.append("&suiteKey=").append(registered_suite_key);

                if( registered_suite_string_resource_file_id != null && registered_suite_string_resource_file_id.trim().length() > 0 )
                    strBufParams.append("&StringResourceFileId=").append(registered_suite_string_resource_file_id);

                if( registered_suite_directory != null && registered_suite_directory.trim().length() > 0 )
                    strBufParams.append("&SuiteDirectory=").append(registered_suite_directory);

                // <BEGIN: move these parameters to *.jsp>.
                if (menu_help_marker_setting.length() > 0)
                    strBufParams.append("&HelpMarker=").append(menu_help_marker_setting);

                if (menu_tip_page_setting.length() > 0)
                    strBufParams.append("&TipPage=").append(menu_tip_page_setting);

                if (menu_currency_converter_setting.length() > 0)
                    strBufParams.append("&CurrencyConverter=").append(menu_currency_converter_setting);

                if (menu_printer_friendly_setting.length() > 0)
                    strBufParams.append("&PrinterFriendly=").append(menu_printer_friendly_setting);

                // The setting value becomes the parameter name and objectId its value. For
                // example, setting "scope" with objectId "1.2" gives "scope=1.2". The pair is also
                // kept on its own and returned as treeScopeIDParams.
                if (menu_treescopeid_setting.length() > 0)
                {
                    sbTreeScopeParams.append(menu_treescopeid_setting);
                    sbTreeScopeParams.append("=");
                    sbTreeScopeParams.append(objectId);
                    strBufParams.append('&').append(sbTreeScopeParams.toString());
                }
                // <END: move these parameters to *.jsp>.

                /* final code for url string */
                if (href_str != null && !"".equals(href_str) && !href_str.trim().startsWith("javascript:"))
                {
                    if (strBufParams.length() > 0)
                    {
                        // The joiner depends on whether the href already has a query. For example,
                        // "page.jsp?mode=x" plus "objectId=1" gives "page.jsp?mode=x&objectId=1",
                        // while "page.jsp" gives "page.jsp?objectId=1".
                        final String strtemp = strBufParams.charAt(0) == '&' ?
                                strBufParams.substring(1) : strBufParams.toString();
                        href_str += ( ( href_str.indexOf('?') == -1 ) ? "?" : "&" ) +
                            strtemp;
                    }

                    href_str = UINavigatorUtil.encodeURL(href_str);
                }
                /* end final code for url string */

                final StringBuffer expandURLSetting = new StringBuffer(1024);

                //Check if its command/toolbar menu if yes then go for JPO based/Inquiry based else build a URL to fetch the child for menu
                if(UIMenu.isCommand(node)){
                    boolean bExpandFunctionExists = false;

                    // A pre-expand function takes the place of the expand function
                    if (preExpandJPOFunctionSetting.length() > 0)
                    {
                        // Pre-expanding, function exists.
                        ExpandJPOFunctionSetting = preExpandJPOFunctionSetting;
                        bExpandFunctionExists = true;
                    }
                    else if (ExpandJPOFunctionSetting.length() > 0)
                        bExpandFunctionExists = true;


                    if (ExpandJPOSetting.length() > 0 && bExpandFunctionExists) {
                        // When pre-expand category is set, the JPO is called to check whether there are child nodes.
                        if(preExpandJPOCategorySetting.length() != 0 && !preExpandJPOCategorySetting.equalsIgnoreCase("false")) {

                            HashMap paramMap = UINavigatorUtil.getRequestParameterMap(request);
                            if(paramMap != null && objectId != null)
                                paramMap.put("objectId", objectId);

                            try {

                                MapList jppExpandNodeList = (MapList) JPO.invoke( context,ExpandJPOSetting,new String[0],  ExpandJPOFunctionSetting,JPO.packArgs(paramMap),MapList.class) ;

                                if((jppExpandNodeList != null) && (jppExpandNodeList.size() > 0)) {
                                    expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                                    expandURLSetting.append("jpoProgram").append("=").append(ExpandJPOSetting);
                                    expandURLSetting.append("&").append("jpoFunction").append("=").append(ExpandJPOFunctionSetting);
                                    expandURLSetting.append("&DefaultCategory=").append(strDefaultCategory);
                                }

                            } catch (MatrixException ex) {
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + ex.toString());
                            }
                        } // end if preExpandJPOCategory
                        else{

                                expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                                expandURLSetting.append("jpoProgram").append("=").append(ExpandJPOSetting);
                                expandURLSetting.append("&").append("jpoFunction").append("=").append(ExpandJPOFunctionSetting);
                                expandURLSetting.append("&DefaultCategory=").append(strDefaultCategory);

                        }// end else preExpandJPOCategory

                    } else if (treeExpantUrlSetting.length() > 0) {

                        // Same pre-expand rule for inquiries: evaluateInquiry runs against
                        // objectId now, and the URL is kept only when rows come back. In the lazy
                        // branch below, the URL has no DefaultCategory parameter.
                        if(preExpandJPOCategorySetting.length() != 0 && !preExpandJPOCategorySetting.equalsIgnoreCase("false")) {
                            try {
                                MapList treeExtendNodes = evaluateInquiry(session, treeExpantUrlSetting, objectId);

                                if ((treeExtendNodes != null) && (treeExtendNodes.size() > 0)) {
                                    expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                                    expandURLSetting.append("inquiry").append("=").append(treeExpantUrlSetting);
                                    expandURLSetting.append("&DefaultCategory=").append(strDefaultCategory);
                                }

                            } catch (MatrixException ex) {
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + ex.toString());
                            }

                        } else {
                            expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                            expandURLSetting.append("inquiry").append("=").append(treeExpantUrlSetting);
                        }
                    }

                } else if (UIMenu.isMenu(node)) {

                    // For menus the pre-expand settings are not looked at; only Expand Program and
                    // Expand Function count.
                    if ((ExpandJPOSetting.length() > 0) && (ExpandJPOFunctionSetting.length() > 0)) {
                        expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                        expandURLSetting.append("jpoProgram").append("=").append(ExpandJPOSetting);
                        expandURLSetting.append("&").append("jpoFunction").append("=").append(ExpandJPOFunctionSetting);

                    } else if (treeExpantUrlSetting.length() > 0) {
                        expandURLSetting.append("emxTreeExpandNodes.jsp").append("?");
                        expandURLSetting.append("inquiry").append("=").append(treeExpantUrlSetting);
                    } else {
                        // Last resort for menus: children are fetched with the assignment Vector
                        // stored in the session under "emxRoleList", and the submenu URL is used
                        // only when at least one child is found.
                        MapList treeChildNodes = getTreeChildNodeList(context, menu_name, (Vector) session.getAttribute("emxRoleList"));
                        if ((treeChildNodes != null) && (treeChildNodes.size() > 0)) {
                            expandURLSetting.append("emxTreeSubmenuExpand.jsp").append("?");
                            expandURLSetting.append("nodeName").append("=").append(menu_name);
                        }
                    }
                }

                //Append all other parameters to the Expand URL query string
                if(expandURLSetting.length() > 0)
                    expandURLSetting.append('&').append(strBufParams.toString());

                // The Image setting is resolved against the registered suite. Without an image,
                // the icon comes from getTreeNodeIcon, which receives the request parameters plus
                // objectId and relId.
                String temp_image_str = menu_image_setting;
                if (menu_image_setting.length() > 0 && registered_suite_setting != null) {
                    temp_image_str = UINavigatorUtil.parseImageURL(context,menu_image_setting, registered_suite_setting);
                }
                else if ((menu_image_setting.length() > 0)
                        && (registered_suite_setting == null)) {
                    temp_image_str = "images/" + menu_image_setting;
                }
                else {
                    HashMap paramMap = UINavigatorUtil.getRequestParameterMap(request);
                    if (objectId != null)
                        paramMap.put("objectId", objectId);
                    if (relId != null)
                        paramMap.put("relId", relId);
                    temp_image_str = getTreeNodeIcon(context, node, paramMap);
                }

                // Keys that the tree client reads; the expand URL and the tree scope parameters
                // are empty strings when not applicable, never null.
                jsNodeMap.put("nodeURL", href_str);
                jsNodeMap.put("nodeLabel", str_label);
                jsNodeMap.put("nodeIcon", temp_image_str);
                jsNodeMap.put("nodeExpandURL",expandURLSetting.toString());
                jsNodeMap.put("objectId", objectId);
                jsNodeMap.put("relId", relId);
                jsNodeMap.put("treeScopeIDParams", sbTreeScopeParams.toString());
                jsNodeMap.put("nodeName",menu_name);
            }

            return jsNodeMap;


        } catch (Exception ex) {

            // Every failure, including a FrameworkException thrown by getTreeLabel, is rewrapped
            // with the original exception's toString as its message.
            throw new FrameworkException(
                    "emxTreeUtil:getJSNodeMap : " + ex.toString());
        }
    }

    /**
     * Returns the label of a tree node.
     *
     * @param session
     *            the Servlet <code>HttpSession</code> object.
     * @param request
     *            the servlet request
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param node
     *            the <code>HashMap</code> containing node settings
     * @param objectId
     *            the object id used to resolve the label macros
     * @param relId
     *            the relationship id passed to the label program
     * @return the label of the tree node.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static String getTreeLabel(HttpSession session,HttpServletRequest request ,
            Context context, HashMap node, String objectId,String relId) throws FrameworkException

    {
        // Needs an Accept-Language header, whose whole value becomes the language of the Locale
        // used for resource lookups.
        final String language_setting = request.getHeader("Accept-Language");
        // LABEL can be a String or a JPO call
        String str_label = UIComponent.getLabel(node);
        // Keeps the raw label setting for the final fallback lookup, because str_label may be
        // replaced by a program result or by substitution.
        String labelDefault = str_label;
        String registered_suite_string_resource_file_id = "";
        String registered_suite_setting = UIComponent.getSetting(node, "Registered Suite");
        if(registered_suite_setting.length() > 0)
        {
            registered_suite_string_resource_file_id = UINavigatorUtil.getStringResourceFileId(context, registered_suite_setting);
        }

         // now get on with the label
        if(isJPOLabelDefined(node)){
            String strLabelFromJPO = getTreeLabelFromJPO(context,request,node,objectId,relId);
            if (strLabelFromJPO == null || strLabelFromJPO.trim().length() == 0)
               throw new FrameworkException("Unable to get Tree Node Label");
            else
           {
               str_label = strLabelFromJPO;
            }

        }

        if (str_label != null && str_label.trim().length() > 0)
        {
            // Only labels without "$" are treated as resource keys; labels that hold macros go to
            // substitution without a resource lookup.
            if( str_label.indexOf("$") < 0 )
            {
                str_label = EnoviaResourceBundle.getProperty(context, registered_suite_string_resource_file_id, new Locale(language_setting), str_label);
            }

           // With an object, ${...} macros are resolved first through the session, then $<...>
           // selects are read from the object. Without an object, selects are not fetched, so
           // "$<name>" becomes just "name".
           if (objectId != null)
            {
                if (str_label != null && str_label.indexOf("${") > -1)
                    str_label = UINavigatorUtil.parseStringMacro(context,session, str_label, objectId);
                if (str_label != null && str_label.indexOf("$<") > -1)
                    str_label = substituteValues(context, str_label, objectId);
            }

            else
            {
                if (str_label != null && str_label.indexOf("$<") > -1)
                    str_label = substituteValues(context, str_label);
            }
        }
        // The result falls back to the resource value of the original label setting when it is
        // null, empty or the literal text "null".
        if (str_label == null || str_label.length() == 0 || str_label.equals("null")){
            str_label = EnoviaResourceBundle.getProperty(context, registered_suite_string_resource_file_id, new Locale(language_setting), labelDefault);
        }
        return str_label;
    }

    /*
     * checks if the label program and function is define for a particular
     * menu/menucommand @param node the <code>HashMap</code> containing node
     * settings
     *
     * @return <code>true</code> if both the label program and function are set.
     */

    public static boolean isJPOLabelDefined(HashMap node)
    {
        boolean returnVal = false;
        String jpoLabelProgramSetting = UIComponent.getSetting(node, "Label Program");
        String jpoLabelFunctionSetting = UIComponent.getSetting(node, "Label Function");
        // Both settings must be non-empty; a program without a function, or the reverse, counts as
        // not defined.
        if (jpoLabelProgramSetting.length() > 0 && jpoLabelFunctionSetting.length() > 0){
            returnVal = true;
        }
        return returnVal;
    }

    /**
    *   returns the Tree Label from JPO
    */
    public static String getTreeLabelFromJPO(Context context, HttpServletRequest request, HashMap node,
                                      String objectId,String relId) throws FrameworkException
    {
        // Stays empty when node is null or a label setting is empty. getTreeLabel only calls this
        // after isJPOLabelDefined returned true.
        String str_label = "";
         try {
            if( node != null ) {
                final String jpoLabelProgram = UIComponent.getSetting(node, "Label Program");
                final String jpoLabelFunction = UIComponent.getSetting(node, "Label Function");
                if (jpoLabelProgram.length() > 0 && jpoLabelFunction.length() > 0) {

                    // The program receives "requestMap", which holds every request parameter as
                    // its String[] of values, and "paramMap", which holds objectId, relId and the
                    // Accept-Language value as languageStr.
                    HashMap requestMap = new HashMap();
                    HashMap paramMap = new HashMap();

                    paramMap.put("objectId", objectId);
                    paramMap.put("relId", relId);
                    final String language_setting = request.getHeader("Accept-Language");
                    paramMap.put("languageStr", language_setting);


                    Enumeration paramKeyList = request.getParameterNames();
                    while (paramKeyList.hasMoreElements()) {
                        String key = (String) paramKeyList.nextElement();
                        String[] array = request.getParameterValues(key);
                        if( array != null )
                            requestMap.put(key, array);
                    }

                    HashMap programParamMap = new HashMap();
                    programParamMap.put("requestMap", requestMap);
                    programParamMap.put("paramMap", paramMap);

                    // A failed call is replaced by a message naming the function and program. The
                    // outer catch then wraps it again, so the message gets a second prefix.
                    try {

                        str_label = (String)JPO.invoke( context, jpoLabelProgram, null, jpoLabelFunction,JPO.packArgs(programParamMap),String.class );

                    } catch ( Exception e ) {
                        StringBuffer message = new StringBuffer(32);
                        //NO I18N
                        message.append("UITreeUtil:getTreeLabelFromJPO:Unable to invoke Method : ");
                        message.append(jpoLabelFunction);
                        message.append(" in JPO : ");
                        message.append(jpoLabelProgram);
                        throw new FrameworkException(message.toString());
                    }
                }
            }
            return str_label;
        } catch (Exception ex) {
            throw new FrameworkException("emxTreeUtil:getTreeLabelFromJPO : " + ex.toString());
        }

    }

    /**
     * Returns the type icon for a particular tree node.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param node the <code>HashMap</code> containing node data
     * @param requestParams the <code>HashMap</code> containing request parameter data
     * @return the name of the type icon.
     * @throws FrameworkException if the operation fails
     */
    public static String getTreeNodeIcon(Context context, HashMap node,
            HashMap requestParams) throws FrameworkException {

        // Resolution order: the node's Type Icon Program and Function; then the override program
        // in the framework property; then the object type's cached icon; then the
        // emxFramework.smallIcon.defaultType property; then "iconSmallDefault.gif".
        String sIconProgramSetting = UIComponent.getSetting(node, "Type Icon Program");
        String sIconFunctionSetting = UIComponent.getSetting(node, "Type Icon Function");
        final String objId = (String) requestParams.get("objectId");
        final String relId = (String) requestParams.get("relId");
        String type_icon_image = "";
        //Get the Icon overriding JPO/program from properties..
        final String IconProgram = "emxFramework.UIComponents.OverriddenTypeIcon.Program";
        // The override property is read only when both node settings are empty. Its value has the
        // form "program:method", so "IconJPO:getIcon" gives program "IconJPO" and function
        // "getIcon".
        if((sIconProgramSetting.length() <= 0) && (sIconFunctionSetting.length() <= 0)){
            try{
                String strContentIconOverriddenProgram = EnoviaResourceBundle.getProperty(context,IconProgram);
                if( strContentIconOverriddenProgram != null && strContentIconOverriddenProgram.length() > 0 ){
                        StringList streamIconJPO = FrameworkUtil.split(strContentIconOverriddenProgram,":");
                        //NO I18N
                        String strJPO = (String)streamIconJPO.get(0);
                        //NO I18N
                        String strJPOMethod=(String)streamIconJPO.get(1);
                        sIconProgramSetting=strJPO;
                        sIconFunctionSetting=strJPOMethod;
                }
            }catch (Exception e) {
                throw new FrameworkException(e);
            }
        }
        // The program path needs an objectId; relId is optional and is passed as a one-element
        // array only when it is present.
        if( ( sIconProgramSetting.length() > 0 ) && ( sIconFunctionSetting.length() > 0 ) && objId != null ) {

            String strIds[] = new String[1];
            strIds[0] = objId;
            String relIds[] = null;
            if( relId != null ) {
                relIds = new String[1];
                relIds[0] = relId;
            }

            Map mapLabel = getTreeIcon ( context, sIconProgramSetting, sIconFunctionSetting,strIds, relIds);
            // The program's map is keyed by object id, so the icon for objId is read directly from
            // it.
            type_icon_image = (String)mapLabel.get(objId);
        }
        else if(objId != null){
            // The object is opened only to read its type name, and it is closed in finally using
            // the flag from openObject. A cache failure falls back to the node's "nodeIcon" entry.
            // Any other failure, such as a bad id, is swallowed and leaves the icon empty, so the
            // generic icon is used.
            DomainObject dobj = null;
            try{
                dobj = new DomainObject(objId);
                boolean contextCheck = dobj.openObject( context );
                try{
                    type_icon_image = UINavigatorUtil.getTypeIconFromCache(context, dobj.getTypeName());
                }catch(Exception creEx){
                    type_icon_image = (String)node.get("nodeIcon");
                }
                finally {
                    dobj.closeObject(context,contextCheck);
                }
            } catch(Exception eEx){

            }
        }

        // A null or blank icon from any branch ends with the generic icon, so the returned name is
        // never empty.
        if( type_icon_image == null || type_icon_image.trim().length() == 0 ) {
                // get the generic icon from properties
                String genericIcon = EnoviaResourceBundle.getProperty( context, "emxFramework.smallIcon.defaultType");
                if( genericIcon == null || genericIcon.trim().length() == 0 )
                        genericIcon =  "iconSmallDefault.gif";
                type_icon_image = genericIcon;
        }
        return type_icon_image;
    }

    /**
     * Only the first object id and the first relationship id are used. They go to the program as
     * one-element "objectList" maps with keys "id" and "id[connection]". The program must return a
     * MapList, and its first map, keyed by object id, is the result. The call is skipped when
     * either program or function is null, and then an empty map is returned.
     */
    public static Map getTreeIcon(Context context,String sIconProgramSetting,String sIconFunctionSetting,String[] strIds,String[] relIds) throws FrameworkException
    {
        String objId = strIds[0];
        MapList objList = new MapList();
        MapList mapListFinal = new MapList();
        HashMap objMap = new HashMap();
        HashMap params = new HashMap();
        Map outputmap = new HashMap();
        try{
            objMap.put("id", objId);
            if( relIds != null && relIds.length > 0)
                objMap.put("id[connection]",relIds[0]);
            objList.add(objMap);
            params.put("objectList",objList);
            //NO I18N
            if( sIconProgramSetting != null && sIconFunctionSetting != null){
                mapListFinal = (MapList)JPO.invoke(context, sIconProgramSetting, null, sIconFunctionSetting,JPO.packArgs(params),MapList.class );
                outputmap = (Map)mapListFinal.get( 0 );

                String strIconString = (String)outputmap.get(objId);
                // Only an empty string, not a null, triggers the fallback to the type icon
                // property of the object's type. A null leaves the entry null, and getTreeNodeIcon
                // then moves on to the generic icon.
                if( strIconString != null && strIconString.length() <= 0 ){
                    outputmap.put(objId,UINavigatorUtil.getTypeIconProperty(context, FrameworkUtil.getType(context, DomainObject.newInstance(context,objId)))
                        );
                }
            }
            return outputmap;
        }catch(Exception e){
            throw new FrameworkException(e.toString());
        }
    }

    /**
     * Returns the child nodes of the given menu for the given assignments.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strMenuName
     *            the name of the menu
     * @param personAssignments
     *            the assignments of the person
     * @return MapList of child nodes.
     * @throws FrameworkException
     *             if the operation fails
     */
    public static MapList getTreeChildNodeList(Context context, String strMenuName, java.util.Vector personAssignments) throws FrameworkException
    {
        MapList childNodes = null;
        try
        {
            // The inherited getMenu filters the menu's children by the given assignments; any
            // failure is rewrapped with this method's name.
            childNodes = getMenu(context, strMenuName, personAssignments);
            return childNodes;
        }
        catch (Exception ex)
        {
            throw new FrameworkException("emxTreeUtil:getTreeChildNodeList : " + ex.toString());
        }
    }

    /**
     * Evaluates the given inquiry and returns its result.
     *
     * @param session
     *            the Servlet <code>HttpSession</code> object.
     * @param strDefineCommand
     *            the name of the inquiry that needs to be evaluated
     * @param strEvaluate
     *            the ID of the object passed to the inquiry's "ID" argument.
     * @return MapList the list of results obtained post query execution.
     * @throws FrameworkException
     *             if the operation fails
     */

    public static MapList evaluateInquiry(HttpSession session, String strDefineCommand, String strEvaluate)
            throws FrameworkException {
        MapList mlMapList = new MapList();
        try {
            // Runs on a frame context obtained from the session rather than on a caller's context,
            // and shuts it down in finally, so it is released even when MQL fails.
            Context context = Framework.getFrameContext(session);
            try {
                MQLCommand mqlCmd = new MQLCommand();

                BufferedReader in = null;
                String errText = "";
                String inText = "";
                StringBuffer sbCmd = new StringBuffer(512);
                // Reads the inquiry's argument names and values in one dump split on "|". The
                // first half of the tokens is taken as names and the second half as values, so
                // "ID|Type|x|type_Part" gives names [ID, Type] and values [x, the property value
                // for type_Part]. An odd or zero token count leaves no arguments.
                String cmd = "print inquiry $1 select $2 $3 dump $4";
                String reply = MqlUtil.mqlCommand(context, cmd, new String[] { strDefineCommand, "argument.name",
                    "argument.value", "|" });
                StringTokenizer stokens = new StringTokenizer(reply.trim(), "|");
                ArrayList alArgNames = new ArrayList();
                ArrayList alArgValues = new ArrayList();
                int tokenCount = stokens.countTokens();
                if ((tokenCount > 0) && (tokenCount % 2 == 0)) {
                    for (int x = 0; x < tokenCount / 2; x++) {
                        alArgNames.add(stokens.nextToken().trim());
                    }
                    for (int x = 0; x < tokenCount / 2; x++) {
                        String strField = stokens.nextToken().trim();
                        boolean isAdmin = false;
                        // Values that start with one of the admin prefixes are treated as symbolic
                        // names and replaced by their property values before the evaluate call.
                        for (int i = 0; i < _admins.length; i++) {
                            if (strField.startsWith(_admins[i])) {
                                isAdmin = true;
                                break;
                            }
                        }
                        if (isAdmin) {
                            alArgValues.add(Framework.getPropertyValue(session, strField));
                        }
                        else {
                            alArgValues.add(strField);
                        }
                    }
                }

                // Modify Inquiry Execution to pass in the objectId being sought, and the values for the expected "Name" and "Value" fields
                // of the Inquiry Arguments.
                sbCmd.append("evaluate inquiry $1");
                // Builds "evaluate inquiry $1 $2 ..." with a name/value pair per argument, always
                // replacing the value of the argument named exactly "ID" with strEvaluate. Names
                // [ID, Type] give "evaluate inquiry $1 $2 $3 $4 $5" with [inquiry, "ID",
                // strEvaluate, "Type", value].
                StringList inquiryEvaluateCmdArgList = new StringList();
                inquiryEvaluateCmdArgList.add(strDefineCommand);
                int paramNum = 1;
                for (int x = 0; x < alArgNames.size(); x++) {
                    paramNum = paramNum + 1;
                    sbCmd.append(" $" + paramNum);
                    inquiryEvaluateCmdArgList.add((String) alArgNames.get(x));
                    if (((String) alArgNames.get(x)).compareTo("ID") == 0) {
                        paramNum = paramNum + 1;
                        sbCmd.append(" $" + paramNum);
                        inquiryEvaluateCmdArgList.add(strEvaluate);
                    }
                    else {
                        paramNum = paramNum + 1;
                        sbCmd.append(" $" + paramNum);
                        inquiryEvaluateCmdArgList.add((String) alArgValues.get(x));
                    }
                }
                mqlCmd.executeCommand(context, sbCmd.toString(), inquiryEvaluateCmdArgList);

                // get the error
                errText = mqlCmd.getError();
                // Any non-blank error text aborts the method, with that text as the exception
                // message.
                errText = errText.trim();

                // if there is an error
                if (errText.length() != 0) {
                    throw new FrameworkException(errText);
                }

                in = new BufferedReader(new StringReader(mqlCmd.getResult().trim()));
                // Each non-blank result line is split on "~". A single token is the object id with
                // an empty connection id; otherwise the first token is the connection id and the
                // second the object id, and any further tokens are ignored.
                String strId = "";
                String strUserRelId = "";
                StringTokenizer buffer;
                while ((inText = in.readLine()) != null) {
                    inText = inText.trim();
                    if (inText.length() > 0) {
                        HashMap mpObjInfo = new HashMap(3);

                        buffer = new StringTokenizer(inText, "~");
                        // if "print query" command is returning just objid.
                        if (buffer.countTokens() == 1) {
                            strUserRelId = "";
                            strId = buffer.nextToken();
                        }
                        else {
                            // get the first token
                            strUserRelId = buffer.nextToken().trim();
                            // get the second token
                            strId = buffer.nextToken();
                        }

                        mpObjInfo.put("id[connection]", strUserRelId);

                        mpObjInfo.put("id", strId);

                        mlMapList.add(mpObjInfo);
                    }
                }
            }
            finally {
                // Shuts down the frame context obtained at the start of the method.
                context.shutdown();
            }
            return mlMapList;
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * No page context and no object: $<...> selects are not fetched, and $[...] variables other
     * than schema: need the PageContext overload, because they read from pageContext.
     */
    static public String substituteValues(Context context, String sourceString) throws FrameworkException
    {
        return substituteValues(context, null, sourceString, null);
    }

    /**
     * Adds the object whose values fill $<...> selects; $[...] variables still need the
     * PageContext overload unless they use schema:.
     */
    static public String substituteValues(Context context,
            String sourceString, String objId)
    throws FrameworkException
    {
        return substituteValues(context, null, sourceString, objId);
    }

    /**
     * Works in two passes. First it splits the string into segments tagged as text, select, macro
     * or variable and collects the distinct names of each kind. Then it fetches their values in
     * bulk (one getInfo for all selects, one MQL call per macro, one lookup per variable) and
     * joins the segments, putting values in place of names. Example: "Rev $<revision>" with an
     * object whose revision is "B" gives "Rev B".
     */
    static public String substituteValues(Context context, PageContext pageContext,
            String sourceString, String objId)
    throws FrameworkException
    {
        try
        {
            StringBuffer resultBuffer = new StringBuffer();
            final Map varMap = new HashMap(3);
            varMap.put(SELECT, new HashSet());
            varMap.put(MACRO, new HashSet());
            varMap.put(VARIABLE, new HashSet());
            final Map vals = new HashMap(3);
            vals.put(SELECT, new HashMap());
            vals.put(MACRO, new HashMap());
            vals.put(VARIABLE, new HashMap());
            ArrayList dataString = new ArrayList();
            ArrayList dataType = new ArrayList();
            String token = null;
            String typeName = null;
            String relName = null;
            boolean MacroStr = false ;
            // Strings starting with "program[" keep their ${...} macros, rewrapped, in the output
            // instead of replacing them with environment values.
            if( sourceString.trim().startsWith("program["))  {
           	 MacroStr = true;
           }
           // The tokenizer returns "$" as a token of its own, and the delimiter set is switched on
           // each nextToken call, so the same tokenizer reads text, opener, name and closer in
           // turn.
           StringTokenizer strTokens = new StringTokenizer(
                    sourceString, DELIMITER_START, true);

            while (true)
            {
	            try {
	            	token = strTokens.nextToken(DELIMITER_START);
	                if (DELIMITER_START.equals(token))
	                {
	                    // read the delimiter type following $
	                    token = strTokens.nextToken(DELIMITER_TYPE);
	                    // The text that follows "$" must begin with "<", "{" or "["; otherwise
	                    // that text is kept as a literal segment and scanning goes on.
	                    typeName = (String)delimiters.get(token);
	                    if(typeName == null)
	                    {
	                        dataString.add(token);
	                        dataType.add(TEXT);
	                        continue;
	                    }
	                    relName = token;
	                    // Reads the name up to the matching closer; the plain nextToken call at
	                    // the end of this branch then consumes the closer, so it never reaches the
	                    // output.
	                    token = strTokens.nextToken(typeName);
	                    String orgToken = token;
	                    // Symbolic names in a selectable are replaced by their actual names.
	                    if (SELECT.equals(relName) && token.indexOf("_") > -1)
	                    {
	                        token = replaceSymbolicTokens(context, token);
	                    }
	                    dataString.add(token);
	                    dataType.add(relName);
	                    // Names whose original text starts with a symbolic prefix are not
	                    // collected, so they are never fetched; they are emitted as their resolved
	                    // names.
	                    if (!orgToken.startsWith("type_") && !orgToken.startsWith("attribute_") &&
	                        !orgToken.startsWith("relationship_") && !orgToken.startsWith("policy_") &&
	                        !orgToken.startsWith("vault_"))
	                    {
	                    ((HashSet)varMap.get(relName)).add(token);
	                    }

	                    token = strTokens.nextToken();
	                }
	                else
	                {
	                	dataString.add(token);
	                    dataType.add(TEXT);
	                }
           		}
               	catch (NoSuchElementException strnoElem)
               	{
                    break;
               	}
            }

            // The distinct select names are copied into a StringList because getInfo takes one.
            StringList selectList = new StringList(((HashSet)varMap.get( SELECT )).size());
            
            for (String name : ((HashSet<String>)varMap.get(SELECT))) {
               selectList.add(name);
           }
            // "policy" is added whenever "current" is selected, because the translated state key
            // built below needs the policy name.
            if (selectList != null && selectList.contains("current"))
            {
                if(!selectList.contains("policy"))
                {
                    selectList.add("policy");
                }
            }
            
            // With no object id, the select map stays empty and every $<name> is emitted as
            // "name". Any getInfo failure is reported as the localized
            // emxFramework.ContextUtil.ContextNotSaved message, whatever the cause.
            if(objId != null && objId.length() > 0) {
               try {
                   DomainObject domObj = new DomainObject(objId);
                   Map currentValues = domObj.getInfo(context, selectList);
                    //find the map for key
                    vals.put( SELECT,currentValues );
                } catch (Exception e) {
                    
                    String contextNotSetLanguage = context.getSession().getLanguage();
                    String strcontextNotSetMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",
                            new Locale(contextNotSetLanguage), "emxFramework.ContextUtil.ContextNotSaved");
                    throw new FrameworkException( strcontextNotSetMessage);
               }
            }
           
            // With a page context, the type, vault, current and policy values are replaced by
            // translations from emxFrameworkStringResource, with spaces in the keys replaced by
            // underscores. Policy "Eng Change" in state "In Work" gives the key
            // "emxFramework.State.Eng_Change.In_Work". Only type falls back to the raw value when
            // the lookup returns the key itself.
            if( pageContext != null ){
                Hashtable currentSValues = new Hashtable((Map)vals.get(SELECT));
                String language_setting = ((HttpServletRequest)pageContext.getRequest()).getHeader("Accept-Language");
                // The Accept-Language header decides the translation locale; without it, the
                // context locale's language is used.
                if( language_setting == null ){
                    language_setting = context.getLocale().getLanguage();
                }
                Locale requestLocale = new Locale( language_setting );
                for(int i=0;i<selectList.size();i++ ){
                    String selectKey = (String) selectList.get(i);
                    String strEndMessage = "";
                    if(selectKey.equalsIgnoreCase("type")) {
                        strEndMessage = "emxFramework.Type."+ ((String) currentSValues.get(selectKey)).replace(' ', '_');

                        String strTypeResolved = EnoviaResourceBundle.getProperty(context,  "emxFrameworkStringResource", requestLocale, strEndMessage);
                        if(strTypeResolved!=null && strTypeResolved.equals(strEndMessage))
                            strTypeResolved = ((String) currentSValues.get(selectKey));

                        currentSValues.put(selectKey,strTypeResolved);
                    }
                    else if (selectKey.equalsIgnoreCase("vault")) {
                        strEndMessage = "emxFramework.Vault."+ ((String) currentSValues.get(selectKey)).replace(' ', '_');
                        strEndMessage = EnoviaResourceBundle.getProperty(context,  "emxFrameworkStringResource", requestLocale, strEndMessage);
                        currentSValues.put(selectKey,strEndMessage);
                    }
                    else if (selectKey.equalsIgnoreCase("current")) {
                        String currentValue =  (String)currentSValues.get(selectKey);
                        strEndMessage = "emxFramework.State."+ ((String) currentSValues.get("policy")).replace(' ', '_') + "." + currentValue.replace(' ', '_');
                        strEndMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",requestLocale, strEndMessage);
                        currentSValues.put(selectKey, strEndMessage);
                    }
                    else if (selectKey.equalsIgnoreCase("policy")) {
                        String policyValue =  (String)currentSValues.get(selectKey);
                        strEndMessage = "emxFramework.Policy."+ policyValue.replace(' ', '_');
                        strEndMessage = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",requestLocale, strEndMessage);
                        currentSValues.put(selectKey, strEndMessage);
                    }

                }

                vals.put( SELECT,currentSValues );
            }


            final Map envVals = new HashMap();
            // Each ${NAME} becomes the result of "get env global NAME", fetched once per distinct
            // name.
            for ( Iterator i = ( (Set) varMap.get(MACRO) ).iterator(); i.hasNext(); )
            {
                String envName = (String) i.next();
                String envVar = "get env global '" + envName + "'";
                String envVal = MqlUtil.mqlCommand(context, "get env global $1", new String[]{ envName });
                envVals.put(envName, envVal);
            }
            vals.put(MACRO, envVals);

            final Map valVec=new HashMap();
            // The prefix picks the source: request, session or application attribute, URL-decoded
            // request parameter, or schema property. A name with no known prefix maps to null and
            // is emitted as its bare name.
            for( Iterator i = ( (Set) varMap.get(VARIABLE) ).iterator(); i.hasNext(); ){
                String varName = (String) i.next();
                String value=null;
                if (varName.startsWith(REQUEST)) {
                    value = (String) pageContext.getAttribute(varName.substring(REQUEST.length()), PageContext.REQUEST_SCOPE);
                } else if (varName.startsWith(REQUEST_PARAM)) {
                    //
                    // It is possible that String value represents an encoded String
                    // and should be decoded. If the value is not being decoded, such as
                    // encoded String containing any parameters, The value being sent out to
                    // MQL would be URL encoded twice (1 from browser, 2 MQL) and that really
                    // cause faulty behaviour.
                    //
                    value = ((HttpServletRequest) pageContext.getRequest()).getParameter(varName.substring(REQUEST_PARAM.length()));
                    if (value != null)
                    {
                        value = XSSUtil.decodeFromURL(value);
                    }

                } else if (varName.startsWith(SESSION)) {
                    value = (String) pageContext.getAttribute(varName.substring(SESSION.length()), PageContext.SESSION_SCOPE);
                } else if (varName.startsWith(APPLICATION)) {
                    value = (String) pageContext.getAttribute(varName.substring(APPLICATION.length()), PageContext.APPLICATION_SCOPE);
                }
                else if (varName.startsWith(SCHEMA)) {
                    // Turns a symbolic name such as "$[schema:type_Part]" into the actual schema
                    // name.
                    value = PropertyUtil.getSchemaProperty(context, varName.substring(SCHEMA.length()));
                }

                valVec.put(varName,value);
            }

            vals.put(VARIABLE,valVec);

            // dataString and dataType are parallel lists that were always added to in pairs, so
            // both iterators stay in step.
            Iterator tokenIt = dataString.iterator();
            Iterator typeIt = dataType.iterator();
            
            while( tokenIt.hasNext() )
            {
                token = (String)tokenIt.next();
                typeName = (String)typeIt.next();

                // Text segments have no value map and are appended as they are.
                Map valueMap = (Map)vals.get( typeName);
                // WE are done with this
                if( valueMap == null ){
                    resultBuffer.append(token);
                }
			    else if (typeName.equals(MACRO) && MacroStr)
                {
                    resultBuffer.append("${" + token + "}");
                }
                else{
                    // A name without a value is emitted bare, without its delimiters; for example,
                    // an unresolved "$[session:x]" becomes "session:x".
                    String currentValue = (String)valueMap.get(token);
                	resultBuffer.append(currentValue !=null ? currentValue:token);
                }
            }


            return ( resultBuffer.toString() );
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Splits on space, brackets, comma and quotes, keeping those delimiters, and replaces each
     * piece that contains "_". Example: "attribute[attribute_Weight].value" becomes "attribute",
     * "[", the actual name, "]" and ".value". A null input, or one without "_", is returned as it
     * is. The loop ends when nextToken throws.
     */
    public static String replaceSymbolicTokens(Context context, String sourceString)
    {
        String retVal = sourceString;
        if (sourceString != null && sourceString.indexOf("_") > - 1)
        {
            StringTokenizer st = new StringTokenizer(
                        sourceString, " [],'\"", true);
            StringBuffer sbResult = new StringBuffer();
            String token;
            try
            {
                for (;;)
                {
                    token = st.nextToken();
                    if (token.indexOf("_") > -1)
                    {
                        sbResult.append(lookupSymbolicToken(context, token));
                    }
                    else
                    {
                        sbResult.append(token);
                    }
                }
            }
            catch (NoSuchElementException ex1)
            {
                retVal = sbResult.toString();
            }
        }
        return retVal;
    }

    /**
     * A lookup that fails or returns an empty value keeps the token, so unknown names pass through
     * unchanged.
     */
    protected static String lookupSymbolicToken(Context context, String token)
    {
        String str = null;
        try
        {
            str = PropertyUtil.getSchemaProperty(context, token);
        }
        catch (Exception ex) {}
        if (str == null || str.length() == 0)
        {
            str = token;
        }
        return str;
    }

    /**
     * Returns the category commands of the given menu for the given object.
     */
    public static MapList getCategoryCommands(Context context, String mid, String menuName,
                                              String language_setting) throws FrameworkException
    {
        // The toolbar data holds one category menu under Children; this returns that menu's
        // children, that is, the category commands for the object.
        Vector roleList9 = PersonUtil.getAssignments(context);
        HashMap requestParams = new HashMap();
        requestParams.put("objectId", mid);

        HashMap toolbarMap = getToolbarData(context, menuName, roleList9, mid, requestParams, language_setting);

        MapList toolbarChildren = getChildren((Map)getChildren(toolbarMap).get(0));
        return toolbarChildren;
    }

    /**
     * Works like getTreeLabel but without a request: the language comes from the context session,
     * the label program's requestMap is the caller's requestParams, and macros are parsed without
     * a session. A blank program result throws, and a final empty or "null" label falls back to
     * the resource value of the raw label setting.
     */
    public static String getTreeNodeLabel(Context context,HashMap node,HashMap requestParams) throws FrameworkException
    {
    	String language_setting = context.getSession().getLanguage();
    	String str_label = UIComponent.getLabel(node);
    	String menu_label_setting = str_label;
    	String str_label_from_JPO = "";
        String registered_suite_setting = UIComponent.getSetting(node, "Registered Suite");
        String registered_suite_string_resource_file_id = "";
        if(registered_suite_setting.length() > 0)
        {
            registered_suite_string_resource_file_id = UINavigatorUtil.getStringResourceFileId(context, registered_suite_setting);
        }

        String objectId = (String)requestParams.get("objectId");
        String relId = (String)requestParams.get("relId");

        if(node !=null && isJPOLabelDefined(node))
        {
                    HashMap paramMap = new HashMap();
                    paramMap.put("objectId", objectId);
                    paramMap.put("relId", relId);
                    paramMap.put("languageStr", language_setting);

                    HashMap programParamMap = new HashMap();
                    programParamMap.put("requestMap", requestParams);
                    programParamMap.put("paramMap", paramMap);

                    String jpoLabelProgram = UIComponent.getSetting(node, "Label Program");
                    String jpoLabelFunction = UIComponent.getSetting(node, "Label Function");
                    try {
                        str_label_from_JPO = (String)JPO.invoke( context, jpoLabelProgram, null, jpoLabelFunction,JPO.packArgs(programParamMap),String.class );
                     } catch ( Exception e ) {
                        StringBuffer message = new StringBuffer(32);
                        //NO I18N
                        message.append("UITreeUtil:getTreeLabelFromJPO:Unable to invoke Method : ");
                        message.append(jpoLabelFunction);
                        message.append(" in JPO : ");
                        message.append(jpoLabelProgram);
                        throw new FrameworkException(message.toString());
					}

                     if (str_label_from_JPO == null || str_label_from_JPO.trim().length() == 0)
                      throw new FrameworkException("Unable to get Tree Node Label");
                     str_label = str_label_from_JPO;
        }
        if(str_label!=null && str_label.trim().length() > 0){
            if(str_label.indexOf("$") < 0){
	        	str_label = EnoviaResourceBundle.getProperty(context, registered_suite_string_resource_file_id, new Locale(language_setting), str_label);
	        }
	        if(objectId !=null)
	        {
	            if(str_label!=null && str_label.indexOf("${") > -1)
	            {
	                str_label = UINavigatorUtil.parseStringMacro(context,null, str_label, objectId);
	            }

	            if(str_label!=null && str_label.indexOf("$<") > -1)
	            {
	                str_label = substituteValues(context, str_label,objectId);
	            }
	        }
	        else
	        {
	            if(str_label!=null && str_label.indexOf("$<") > -1)
	            {
	                str_label = substituteValues(context, str_label);
	            }
	        }
        }
        if (str_label== null || str_label.length() == 0 || str_label.equals("null"))
        {
        	str_label = EnoviaResourceBundle.getProperty(context, registered_suite_string_resource_file_id, new Locale(language_setting), menu_label_setting);
        }


    	return str_label;
    }
    
    /**
     * Output order: first the dynamic categories that the tree menu itself generates, then each
     * command in turn. A command with dynamic settings is replaced by its generated children, so
     * one that generates none is dropped; getDynamicCategories returns null for ordinary commands,
     * which are kept as they are. Menus are copied without expansion.
     */
    public static MapList loadDynamicCategories(Context context, String menuName, MapList commandList, HashMap params) throws FrameworkException
    {
        MapList outputList = new MapList();
        try {
            HashMap menu = UIMenu.getMenu(context, menuName);
            MapList dynamicMenuList = getDynamicCategories(context, menu, params);

            if (commandList == null) {
                commandList = new MapList();
            }

            if (dynamicMenuList != null) {
                outputList.addAll(dynamicMenuList);
            }

            int size = commandList.size();
            for (int i = 0; i < size; ++i) {
                HashMap command = (HashMap)commandList.get(i);
                if (UIMenu.isCommand(command)) {
                    dynamicMenuList = getDynamicCategories(context, command, params);

                    if (dynamicMenuList != null) {
                        outputList.addAll(dynamicMenuList);
                    } else {
                        outputList.add(command);
                    }
                } else {
                    outputList.add(command);
                }
            }

            return outputList;
        } catch (Exception ex) {
            throw new FrameworkException("emxTreeUtil:getTreeDynamicChildList : " + ex.toString());
        }
    }
    /**
     * Works recursively, handling each entry's children before its own href. Each entry is marked
     * as a category tree command, receives objectId, targets detailsDisplay and loses its Image.
     * Non-javascript hrefs get emxSuiteDirectory, then isStructure or treemode and isRoot, then
     * the URL-encoded treeLabel, then otherToolBarParams. Example: "table.jsp" with directory
     * "dir" and label "P1" becomes "table.jsp?emxSuiteDirectory=dir&treeLabel=P1".
     */
    public static void modifyHrefForCategeoryMenu(Context context, MapList categoryList,String menuName, String objectId,String isStructureFromUI,String treemodeFromUI,String isRootFromUI,String otherToolBarParams,String treeLabelFromUI) throws FrameworkException{
        if( categoryList != null && categoryList.size() > 0){
            for (int i = 0; i < categoryList.size(); i++){
                HashMap  menuCommand = (HashMap)categoryList.get(i);
                MapList categoryChildren = getChildren(menuCommand);
                if( categoryChildren != null ){
                	modifyHrefForCategeoryMenu(context,categoryChildren,menuName,objectId,isStructureFromUI,treemodeFromUI,isRootFromUI,otherToolBarParams,treeLabelFromUI);
                }
                menuCommand.put("isCategoryTreeCommand", "true");
				menuCommand.put("objectId", objectId);
                String strHrefSetting = UIMenu.getHRef(menuCommand);
                UIComponent.modifySetting(menuCommand, "Target Location", "detailsDisplay");
                UIComponent.modifySetting(menuCommand, "Image", "");

				String registeredName = "";
				registeredName = UINavigatorUtil.getRegisteredDirectory(context, UIMenu.getSetting(menuCommand,"Registered Suite"));

                String newHref = "";
                if (strHrefSetting.length() > 0 && (!strHrefSetting.startsWith("javascript:")))
                {
                	if( strHrefSetting.indexOf("?") > 0 )
                		newHref = strHrefSetting + "&emxSuiteDirectory=" + registeredName;
                	else
                		newHref = strHrefSetting + "?emxSuiteDirectory=" + registeredName;

                	// isStructure "true" takes precedence; treemode "structure" only adds its
                	// parameters when isStructure is not set.
                	if( isStructureFromUI != null && "true".equalsIgnoreCase(isStructureFromUI) )
                	    newHref = newHref + "&isStructure=true";
                	else if("structure".equals(treemodeFromUI)){
                		newHref = newHref + "&treemode=structure" + "&isRoot=" +isRootFromUI;
                	}

                		newHref = newHref + "&treeLabel=" + XSSUtil.encodeForURL(treeLabelFromUI);
                		// otherToolBarParams must already start with "&", as the value built in
                		// getToolbarData does.
                		if(!"".equals(otherToolBarParams))
                		newHref = newHref + otherToolBarParams;

					UIMenu.setHRef(menuCommand, newHref);
					categoryList.set(i,menuCommand);
                }

            }
        }
    }
    /**
     * Returns null when the command has no dynamic program or function, which tells callers "not
     * dynamic", and otherwise a list that may be empty. The dynamic settings are removed from the
     * command before the call; the shallow clone shares that settings map, so the program also
     * sees it without them. The returned children are filtered against the request's object, or
     * against the person object when there is no objectId.
     */
    public static MapList getDynamicCategories(Context context, HashMap command, HashMap params) throws FrameworkException
    {
        MapList outputList = null;

        try {
            //Get the dynamic JPO Program and function.
            String program = UIMenu.getSetting(command, "Dynamic Command Program");
            String function = UIMenu.getSetting(command, "Dynamic Command Function");

            if ( !("".equals(program)) && (!"".equals(function)) ){
                outputList = new MapList();

                //remove Dynamic JPO settings from the command.
                HashMap menuSettings = UIMenu.getSettings(command);
                menuSettings.remove("Dynamic Command Program");
                menuSettings.remove("Dynamic Command Function");

                HashMap programParamMap = new HashMap();
                HashMap returnMap = null;
                //Make a copy of the command so that it can be passed to the JPO.
                HashMap menuCopy = (HashMap)command.clone();
                HashMap requestParamsMap = (HashMap)params.get("requestMap");

                programParamMap.put("paramMap", params);
                programParamMap.put("commandMap", menuCopy);
                returnMap = (HashMap)JPO.invoke( context, program, null, function,JPO.packArgs(programParamMap),HashMap.class);
				if( returnMap != null ){
					MapList menuChildren = getChildren(returnMap);
					if( menuChildren != null ){
						String strObjectId = UIMenu.getValue(requestParamsMap, "objectId");
						BusinessObject pObj = null;
                      if(strObjectId!= null  && strObjectId.length()>0){
                          pObj = new BusinessObject(strObjectId);
                      }else if(PersonUtil.isPersonObjectSchemaExist(context)){
							pObj = PersonUtil.getPersonObject(context);
                 }

						int menuChildrenListSize = menuChildren.size();
						for (int i = 0; i < menuChildrenListSize; i++) {
							HashMap menuChild = (HashMap)menuChildren.get(i);
							if(checkDynamicCategoryAccess(context,menuChild,requestParamsMap,pObj)){
							 outputList.add( menuChild );
                    }
						}
					}
				}
            }

            return outputList;
        } catch (Exception ex) {
            throw new FrameworkException("emxTreeUtil:getDynamicChild : " + ex.toString());
        }
    }

    /**
     * Requires name, type, settings, roles and label. Access needs both UIMenu.hasAccess and
     * UICache.checkAccess against the context's assignments. A menu is accepted only if at least
     * one child passes the same check recursively, and its Children are replaced by the passing
     * ones. A command is accepted on access alone. Every child checked is marked as a dynamic
     * category, accepted or not.
     */
    protected static boolean checkDynamicCategoryAccess(Context context,HashMap menuChild ,HashMap requestParams,BusinessObject personObj) throws FrameworkException{
      Vector roleList9 = PersonUtil.getAssignments(context);
	  boolean checkAccess  = false,checkDisplay=false;
	  boolean propertiesCheck = false;

	  //Check whether all the mandatory properties are set.
	  if( menuChild != null && menuChild.containsKey("name") && menuChild.containsKey("type") &&
		  menuChild.containsKey("settings") && menuChild.containsKey("roles") && menuChild.containsKey("label")){
		  propertiesCheck = true;
	  }

	  if(propertiesCheck){
		  boolean cmdCheckAccess = UIMenu.hasAccess(context,personObj, requestParams, menuChild);
		  boolean validateFlag1 = cmdCheckAccess && UICache.checkAccess(menuChild, roleList9);
		  if(cmdCheckAccess && validateFlag1)
		  {
			  checkAccess = true;
		  }
	  }

	  //if it is a menu, then check whether it has any children.
	  if( propertiesCheck && UIMenu.isMenu(menuChild)){
			checkDisplay = true;
		if(checkAccess){
			MapList menuChildren = getChildren(menuChild);
			if(menuChildren !=null && menuChildren.size() > 0){
			MapList filteredChildren = new MapList();

						int menuChildrenListSize = menuChildren.size();
						for (int j = 0; j < menuChildrenListSize; j++) {
							HashMap menuCommand = (HashMap)menuChildren.get(j);
							if(checkDynamicCategoryAccess(context,menuCommand,requestParams,personObj)){
							 filteredChildren.add( menuCommand );
						}
					}
				menuChild.put(CHILDREN, filteredChildren);

				if( filteredChildren.size() > 0 )
					checkAccess = true;
				else
					checkAccess = false;
			}else{
					checkAccess = false;
				}
			}
	  } else if( propertiesCheck && UIMenu.isCommand(menuChild)){
		  	checkDisplay = true;
	  }

	  //Mark the command/menu as dynamic category
	  menuChild.put("isDynamicCategory","true");
	  return (checkAccess && checkDisplay);
	}

        /**
         * Generate an HTML String for Option List to the jsp pages
         *
         * @return the HTML string of the option list
         * @throws Exception if the operation fails
         */
        @Deprecated
            public static String editOptionListHTMLString(List valueList, List optionList,List manualOptionList, String selValueName, String sortDirection, String dataType,String strFieldName,Map mAttributes,String strDisabled,boolean bMultiSel,boolean bAllowManualEntry, boolean bSubmitOnChange)
              throws Exception
          {
              // Runs the full overload with an empty title attribute.
              return editOptionListHTMLString( valueList,  optionList, manualOptionList,  selValueName,  sortDirection,  dataType, strFieldName, mAttributes, strDisabled, bMultiSel, bAllowManualEntry,  bSubmitOnChange, "");
          }
        /**
         * Renders a select of labelled options, optionally followed by manual options, plus a text
         * input for manual entry. With no options at all, only a text input holding the current
         * value is produced. Field names, values and labels are encoded for HTML.
         */
        public static String editOptionListHTMLString(List valueList, List optionList,List manualOptionList, 
                String selValueName, String sortDirection, String dataType,String strFieldName,Map mAttributes,
                String strDisabled,boolean bMultiSel,boolean bAllowManualEntry, boolean bSubmitOnChange, String strTitle)
                  throws Exception
          {         if("timestamp".equals(dataType)){
                        // Timestamps are sorted and formatted as dates.
                        dataType = "date";
                    }
              // Several selected values may be packed into selValueName; each part marks an option
              // as selected when it equals that option's value or label.
              StringList selValueList = FrameworkUtil.split(selValueName, String.valueOf(cFieldSep));

              StringBuffer strbMBFT = new StringBuffer(200);

              int tabIndex = 1;

              strbMBFT.append("\n");
              boolean isFoundInManualOptionList=false;
              // isFoundInManualOptionList is true when the current value is one of the regular
              // option values. When it is false and manual options exist, the manual option is
              // preselected and the text input carries the value.
              boolean hasManualOptions = manualOptionList!=null && manualOptionList.size()>0;
              if(optionList !=null && optionList.size() > 0){
                  if(hasManualOptions){
                      isFoundInManualOptionList =valueList.contains(selValueName);
                  } else {
                      if(!UIUtil.isNullOrEmpty(selValueName)){
                          isFoundInManualOptionList = valueList.contains(selValueName);
                      }
                  }

                  // Labels and values are paired by index, so valueList must be at least as long
                  // as optionList. For dates, each value is parsed with new Date(String) and
                  // reformatted in the eMatrix date format to give the "dateoption" sort key.
                  MapList mlOptionList = new MapList(optionList.size());

                  Iterator liOptionList=optionList.iterator();
                  for(int i=0; i < optionList.size(); i++){
                      String strLabel =(String)optionList.get(i);
                      String strValue =(String)valueList.get(i);
                      Map mOptionListInfo=new HashMap();
                      mOptionListInfo.put("option",strLabel);
                      mOptionListInfo.put("value",strValue);
                      if("date".equals(dataType)){
                          SimpleDateFormat dateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
                          String strDateOption = dateFormat.format(new Date(strValue));
                          mOptionListInfo.put("dateoption",strDateOption);
                      }
                      mlOptionList.add(mOptionListInfo);
                  }

                  // An absent or "null" direction means ascending. Any other direction, or an
                  // absent data type, leaves the options in their given order.
                  if(sortDirection==null || "".equals(sortDirection) || "null".equals(sortDirection))
                      sortDirection="ascending";

                  if("ascending".equalsIgnoreCase(sortDirection) || "descending".equalsIgnoreCase(sortDirection))
                  {
                      if(dataType!=null && !"".equals(dataType) && !"null".equals(dataType)){
                          if("date".equals(dataType))
                              mlOptionList.sort("dateoption",sortDirection,dataType);
                          else
                              mlOptionList.sort("option",sortDirection, dataType);
                      }
                  }

                  Iterator miOptionList = mlOptionList.iterator();
              // Has id fieldName + "Id". When manual options exist and the current value is not in
              // the list, the select is named fieldName + "_tmp", so the text input submits under
              // the real name.
              strbMBFT.append("<select ");
              if (bMultiSel) { 
                  strbMBFT.append("multiple size=\"4\" ");
              }
              strbMBFT.append("id=\"");
              strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null, strFieldName));
              strbMBFT.append("Id\"");
                      strbMBFT.append(" name=\"");
                      strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null, strFieldName));
              if (hasManualOptions && isFoundInManualOptionList==false){
                  strbMBFT.append("_tmp");
              }
              strbMBFT.append("\" ");
              strbMBFT.append(" title=\"");
              strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null, strTitle));
              strbMBFT.append("\"");

              if (("true").equalsIgnoreCase(strDisabled)) {
                 strbMBFT.append(" disabled ");

              }

                  String onChangeEvtStr = null; 
              if( mAttributes != null){
                      String attrName = "";
                      String attrValue =""; 
                      // Extra attributes are written as name = "value". When manualOptionList is
                      // not null, an onChange attribute is held back and chained after the
                      // custom-input handler instead.
                      for( Iterator itrAttributes = mAttributes.keySet().iterator(); itrAttributes.hasNext(); ){
                         attrName = (String)itrAttributes.next();
                          attrValue =(String) mAttributes.get(attrName);
                          //Instead of attaching user OnChange event with the manual select box onChange 
                          //attach it with the Autogenerated select box when manual entry is allowed
                          //in that case onChange should be done only when the select box is visible to the user
                          if( manualOptionList != null && ( manualOptionList == null || "onChange".equalsIgnoreCase(attrName))){
                              onChangeEvtStr = attrValue;
                              continue;
              }
                          strbMBFT.append(" ").append(attrName).append(" = \"").append(attrValue).append("\"");
                 }
              }

              // allowCustomInput receives the select, the field name, the text input id and the
              // manual-entry and submit flags; a held-back onChange follows after ";".
              if(hasManualOptions){
                  strbMBFT.append(" onChange=\"allowCustomInput(this, '").append(strFieldName).append("', '").append(strFieldName).append("Id").append("txt',");
                  strbMBFT.append(bAllowManualEntry).append(",").append(bSubmitOnChange).append(")");
                  if(onChangeEvtStr!=null){
                      strbMBFT.append(";");
                      strbMBFT.append(onChangeEvtStr);
                      strbMBFT.append("\"");
                  }else{
                      strbMBFT.append("\"");
              }
              }else if( bSubmitOnChange){
                  strbMBFT.append(" onChange=\"saveFieldObj(this)\" ");
              }
              strbMBFT.append(">");

                  while (miOptionList.hasNext())
                  {
                      Map mOptionListInfo=(Map)miOptionList.next();
                      String strLabel =(String)mOptionListInfo.get("option");
                      String strValue =(String)mOptionListInfo.get("value");

                      strbMBFT.append("<option");
                      strbMBFT.append(" value=\"");
                      strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null, strValue));
                      strbMBFT.append("\"");

                      for (int i=0; i < selValueList.size(); i++)
                      {
                          if (strValue.equals(selValueList.get(i)) || strLabel.equals(selValueList.get(i)))
                          {
                              strbMBFT.append(" selected");
                          }
                      }

                      strbMBFT.append(">");
                      strbMBFT.append(XSSUtil.encodeForHTML(null, strLabel));
                      strbMBFT.append("</option>\n");
                 }
                  // Every manual option carries the same fixed marker value rather than its label,
                  // and all of them are preselected when the current value is not among the
                  // regular options.
                  if(hasManualOptions){
                  for(Iterator iManualOptionList = manualOptionList.iterator(); iManualOptionList.hasNext();){
                      String strLabel =(String)iManualOptionList.next();
                      strbMBFT.append("<option");
                      if (isFoundInManualOptionList==false){
              	strbMBFT.append(" selected");
                      }
                      strbMBFT.append(" value=\"");
                      strbMBFT.append("```manualEntryOptionDisplay```");
                      strbMBFT.append("\"");
                      strbMBFT.append(">");
                      strbMBFT.append(XSSUtil.encodeForHTML(null, strLabel));
                      strbMBFT.append("</option>\n");
                  }
              }
              strbMBFT.append("</select>");

                  // When the value is not in the list, the text input is enabled, named fieldName
                  // and filled with selValueName. Otherwise it is disabled, greyed and left
                  // without a name, so it submits nothing.
                  if(hasManualOptions){
                      strbMBFT.append("<input type=\"text\" id=\"");
                      strbMBFT.append(strFieldName);
                      if(isFoundInManualOptionList==false){
                      strbMBFT.append("Idtxt\" name=\"");
                      strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null,strFieldName));
                      strbMBFT.append("\" value=\"");
                      strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null,selValueName));
                      }else{
                      strbMBFT.append("Idtxt\" disabled=\"disabled\" style=\"background-color: #dedede");
                  }
                      if(bSubmitOnChange){
                      	strbMBFT.append("\" onChange=\"saveFieldObj(this)\"/>");
                      }else{
                      	strbMBFT.append("\"/>");
              }
                  }
              }else{
                  // With no options, the text input shows the current value unless it is null,
                  // empty or the literal "null".
                  strbMBFT.append("<input type=\"text\" id=\"");
                  strbMBFT.append(strFieldName);
                  strbMBFT.append("Idtxt\"");
                  strbMBFT.append(" name=\"");
                  strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null,strFieldName));
                  strbMBFT.append("\" value=\"");
                  if(selValueName!=null && !"".equals(selValueName) && !"null".equals(selValueName)){
                      strbMBFT.append(XSSUtil.encodeForHTMLAttribute(null,selValueName));
                  }
                  if(bSubmitOnChange){
                      	strbMBFT.append("\" onChange=\"saveFieldObj(this)\"/>");
                  }else{
                      	strbMBFT.append("\"/>");
                  }
              }

              return strbMBFT.toString();
          }
    /**
     * Returns null when the map has no Children entry.
     */
    public static MapList getChildren(Map menuCommand){
    	return (MapList)menuCommand.get(CHILDREN);
    }

   /**
    * Returns the category toolbar data for the given menu.
    */

   public static HashMap getToolbarData(Context context, String menuName, Vector roleList, String objectId, HashMap paramMap, String language) throws FrameworkException {
	   HashMap toolbarData = new HashMap();
	   HashMap toolbarMap = new HashMap();

	   // "otherTollbarParams" is a comma-separated list of request parameter names. Each one
	   // except treeLabel is appended with its URL-encoded value. Example: "mode,treeLabel" with
	   // mode "view" gives "&otherTollbarParams=mode,treeLabel&mode=view".
	   String isStructure = (String) paramMap.get("isStructure");
	   String treemode = (String) paramMap.get("treemode");
	   String isRoot = (String) paramMap.get("isRoot");
	   String otherToolbarParams = (String) paramMap.get("otherTollbarParams");

	   String otherParamQuery = "&otherTollbarParams="+otherToolbarParams;
	   //to fetch other params from request
	   if(!"".equals(otherToolbarParams)){
		   StringList otherTbParamsList = FrameworkUtil.split(otherToolbarParams,",");
		   String otherTbParam = "";
		   for(int k=0;k<otherTbParamsList.size();k++){
			   otherTbParam = (String)otherTbParamsList.get(k);
			   if(!otherTbParam.equals("treeLabel")){
			   otherParamQuery = otherParamQuery + "&" +otherTbParam+"="+XSSUtil.encodeForURL(context, (String)paramMap.get(otherTbParam));
		   }
	   }
	   }

       try {

		// Label of the outer category toolbar; it falls back to "Categories" when the resource is
		// empty.
		String toolBarLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language), "emxFramework.UICategoryTree.Label");
		if (toolBarLabel == null || toolBarLabel.length()==0) {
			toolBarLabel = "Categories";
		}

        MapList toolbarList = new MapList();

		if (menuName != null && menuName.trim().length() > 0) {

	   toolbarMap = getToolbar(context, menuName, roleList, objectId, paramMap,language);
			if(toolbarMap != null){
			MapList toolbarChildren = getChildren(toolbarMap);
                    // Each child's label is resolved through getTreeNodeLabel and written back at
                    // the same index, so order is kept.
                    for (int x = 0; x < toolbarChildren.size(); x++)
	    {
	        HashMap cmdMap = (HashMap)toolbarChildren.get(x);
				cmdMap.put("label", getTreeNodeLabel(context, cmdMap, paramMap));
	        toolbarChildren.remove(x);
	        toolbarChildren.add(x, cmdMap);
	    }
                    // getDynamicCategories passes these parameters, with the full request map
                    // under "requestMap", to each dynamic program.
                    String relId = (String) paramMap.get("relId");
                    String mode = (String) paramMap.get("mode");
                    String expandProgram = "";
                    HashMap params = new HashMap();
                    params.put("objectId", objectId);
                    params.put("relId", relId);
                    params.put("mode", mode);
                    params.put("treeMenu", menuName);
                    params.put("requestMap", paramMap);
                    MapList	categoryList = loadDynamicCategories(context, menuName, toolbarChildren, params);
                	// A treeLabel with "$" and an object id has its macros replaced through
                	// UIExpression. A treeLabel without "$" is used as it is. With no treeLabel,
                	// the label comes from the toolbar menu itself, and an empty result becomes
                	// "Root".
                	String categoryToolBarLabel = (String) paramMap.get("treeLabel");
       				if(categoryToolBarLabel!= null && !"".equals(categoryToolBarLabel)){
					if (categoryToolBarLabel != null && categoryToolBarLabel.indexOf("$") > -1 && (objectId != null && !"".equals(objectId)))  {
						if (categoryToolBarLabel != null && categoryToolBarLabel.indexOf("${") > -1) {
							categoryToolBarLabel = UINavigatorUtil.parseStringMacro(context,null, categoryToolBarLabel, objectId);
                }
                        if (categoryToolBarLabel != null && categoryToolBarLabel.indexOf("$<") > -1) {

							categoryToolBarLabel = UIExpression.substituteValues(context, categoryToolBarLabel, objectId);
                }
                }
                   }else{
                			categoryToolBarLabel = getTreeNodeLabel(context,toolbarMap,paramMap);
       				}
					if(categoryToolBarLabel == null || "".equals(categoryToolBarLabel)){
						categoryToolBarLabel = "Root"; //The tool bar title Root shall not be nls'ed as it is the default
					}

					toolbarMap.put("label", categoryToolBarLabel);
					toolbarMap.put("isCategoryTreeMenu", "true");
					toolbarMap.put("objectId", objectId);
					modifyHrefForCategeoryMenu(context,categoryList,menuName,objectId,isStructure,treemode,isRoot,otherParamQuery,categoryToolBarLabel);
						toolbarMap.put(CHILDREN, categoryList);
                    // The category menu's own href gets the same suite, structure, label and extra
                    // parameters as its children, but its treeLabel is encoded with the context.
                    String toolbarMapHrefSetting = UIMenu.getSetting(toolbarMap, "Registered Suite");
                    String newHref = UINavigatorUtil.parseHREF(context,UIMenu.getHRef(toolbarMap), toolbarMapHrefSetting);
                    String registeredName = UINavigatorUtil.getRegisteredDirectory(context, toolbarMapHrefSetting);
                    if (newHref.length() > 0 && (!newHref.startsWith("javascript:")))
                    {
						if( newHref.indexOf("?") > 0 )
							newHref = newHref + "&emxSuiteDirectory=" + registeredName;
						else
							newHref = newHref + "?emxSuiteDirectory=" + registeredName;

						if( isStructure != null && "true".equalsIgnoreCase(isStructure) )
							newHref = newHref + "&isStructure=true";
						else if("structure".equals(treemode)){
							newHref = newHref + "&treemode=structure" + "&isRoot=" +isRoot;
						}
                        	    newHref = newHref+ "&treeLabel=" + XSSUtil.encodeForURL(context, categoryToolBarLabel);
						if(!"".equals(otherParamQuery))
							newHref = newHref + otherParamQuery;
					                     }
					toolbarMap.put("href", newHref);
					UIComponent.modifySetting(toolbarMap, "Target Location", "detailsDisplay");
					// The menu icon is taken from the object only when an object id was given.
					if(objectId != null)
						UIComponent.modifySetting(toolbarMap, "Image", getTreeNodeIcon(context, toolbarMap, paramMap));

		}
		}
		// Result shape: {label, type "menu", Children: [category menu], isCategoryToolbar "true"};
		// getCategoryCommands relies on the category menu being the first child.
		toolbarList.add(toolbarMap);
	    toolbarData.put("label", toolBarLabel);
	    toolbarData.put("type", "menu");
	    toolbarData.put(CHILDREN, toolbarList);
			toolbarData.put("isCategoryToolbar", "true");

       } catch( Exception ex ){
            throw new FrameworkException(ex);
       }

		return toolbarData;
    }

    /**
     * Returns the menu with its accessible children, or <code>null</code> if there is no access.
     */

    public static HashMap getToolbar(Context context, String menuName, Vector roleList, String objectId, HashMap paramMap, String language) throws FrameworkException {

        return getToolbar(context, menuName, roleList, objectId, paramMap, language, "false");
    }
    /**
     * A frameSet of "false" reads the menu from UICache; any other value reads it through
     * framesetObject. Returns null when the menu fails UIMenu.hasAccess; otherwise its accessible
     * children are stored under Children of the returned map.
     */
    public static HashMap getToolbar(Context context, String menuName, Vector roleList, String objectId, HashMap paramMap, String language,String frameSet) throws FrameworkException
    {
        HashMap menu = null;

        if("false".equalsIgnoreCase(frameSet)){
            menu = UICache.getMenu(context,menuName);
        } else {
            menu = framesetObject.getMenu(context,menuName);
        }

		if(menu != null){
			if(!UIMenu.hasAccess(context,objectId, paramMap, menu)){
				return null;
        }

			MapList toolbarChildren = getSubMenu(context, menuName, roleList, objectId, paramMap, URL_SETTINGS, STRING_SETTINGS, language, frameSet);
			  menu.put( CHILDREN, toolbarChildren );
        }
        return menu;
    }

    /**
     * Returns the accessible children of the specified menu, using the default URL and string settings.
     *
     * @param context the eMatrix <code>Context</code> for the request
     * @param menuName the name of the menu
     * @param assignments a <code>Vector</code> of assignments (<code>String</code> objects)
     * @return a list of menus and commands
     * @exception FrameworkException if the operation fails
     */
    public static MapList getSubMenu(Context context, String menuName, Vector assignments, String objectId, HashMap paramMap,StringList urlSettings , StringList stringSettings, String language) throws FrameworkException
    {
    	// Runs the frame-set variant below with frameSet "false".
    	return getSubMenu(context, menuName, assignments, objectId, paramMap, URL_SETTINGS, STRING_SETTINGS, language, "false");
    }

    /**
     * Recurses into submenus and keeps a menu only if it ends up with children. It then drops
     * separators that lead the list or follow another separator, and a trailing one. Example:
     * [Sep, A, Sep, Sep, B, Sep] becomes [A, Sep, B]; previous_acttype is updated even for a
     * removed separator, which is what drops runs of several separators.
     */
    public static MapList getSubMenu(Context context, String menuName, Vector assignments, String objectId,
            HashMap paramMap,StringList urlSettings , StringList stringSettings,String language, String frameSet) throws FrameworkException
        {
            MapList menuList = getMenu(context, menuName, assignments, objectId, paramMap, urlSettings, stringSettings,language,frameSet);
            MapList commandCheckedList = new MapList();

            for(int i=0; i < menuList.size(); i++){
                HashMap submenu = (HashMap)menuList.get(i);

                if (isMenu(submenu)) {
                    MapList submenuChidrenList = getSubMenu(context, getName(submenu), assignments, objectId, paramMap, urlSettings, stringSettings,language,frameSet);

                    //check if menu has children
                    if(submenuChidrenList != null && submenuChidrenList.size() > 0){
                        submenu.put( CHILDREN,submenuChidrenList);
                        commandCheckedList.add(submenu);
                     }
                }else{
                    commandCheckedList.add(submenu);
                }
            }

            String acttype = null, previous_acttype = null;
            //Remove seperators if they do not need to be displayed since there is
            //no command accessed below the seperator. Such seperators should be removed.
            for(int i=0; i < commandCheckedList.size(); i++){
                HashMap menuCommand = (HashMap)commandCheckedList.get(i);
                acttype = UIComponent.getSetting(menuCommand, SETTING_ACTION_TYPE);
                if( "Separator".equalsIgnoreCase(acttype) && (previous_acttype == null || "Separator".equalsIgnoreCase(previous_acttype))){
                    commandCheckedList.remove(i);
                    //Decrement the index upon removal since the next command will be shifted forward by one.
                    i--;
                }
                previous_acttype = acttype;
            }

            //Handling Last Item being Seperator.
            if(commandCheckedList.size() > 0 && "Separator".equalsIgnoreCase(previous_acttype)){
                commandCheckedList.remove(commandCheckedList.size()-1);
            }

        return commandCheckedList;
    }

    /**
     * Returns the actions toolbar built from the children of the two given menus, separated by a separator.
     *
     * @param context the current eMatrix <code>Context</code> object
     * @param menuName the name of the first menu
     * @param secondMenamName the name of the second menu
     * @param assignments a <code>Vector</code> containing one or more <code>String</code> objects
     * @param objectId a <code>String</code> containing an object ID
     * @param paramMap the request parameters
     * @param language the language of the labels
     * @return a <code>HashMap</code> object containing the actions menu
     * @exception FrameworkException if the operation fails
     */
    public static HashMap getToolbar(Context context, String menuName, String secondMenamName, Vector assignments, String objectId, HashMap paramMap,String language) throws FrameworkException
    {
        HashMap toolbar = new HashMap(2);

        MapList returnList = new MapList(1);
        MapList toolbarList = null;
        HashMap actionsLabelMap = new HashMap();

        try {

            // The property holds a resource key, which is then translated in the given language;
            // "Actions" is used when either step yields nothing.
            String actionsLabel = EnoviaResourceBundle.getProperty(context, "emxFramework.UIActionbarMenu.Label");
            if( actionsLabel != null )
                actionsLabel = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", new Locale(language),actionsLabel);
            if (actionsLabel == null || actionsLabel.length()==0) {
                actionsLabel = "Actions";
            }
            toolbarList = new MapList();

            if (menuName != null && menuName.trim().length() > 0) {
                // The first menu's children come first, followed by a separator command when there
                // are any. The cached map of the first menu, or else of the second menu, becomes
                // the labelled actions menu.
                final HashMap menu = UICache.getMenu(context, menuName);
                actionsLabelMap = menu;
                if (menu != null) {
                        toolbarList = getSubMenu(
                            context, menuName, assignments,
                            objectId, paramMap, URL_SETTINGS,
                            STRING_SETTINGS, language);
                    if (toolbarList != null && toolbarList.size() > 0) {
                        HashMap separator = new HashMap(2);
                        separator.put("type","command");
                        UIComponent.modifySetting(separator, "Action Type", "separator");
                        // SEPARATOR
                        toolbarList.add(separator);
                    }
                }
            }
            if(secondMenamName != null && secondMenamName.trim().length() > 0) {
                if (actionsLabelMap == null || actionsLabelMap.size() == 0){
                    actionsLabelMap = UICache.getMenu(context, secondMenamName);
                }
                    // The second menu's children are appended after the separator; toolbarList was
                    // set to an empty list above, so this works when the first menu is absent.
                    MapList list2 =  getSubMenu(context, secondMenamName, assignments,objectId, paramMap,URL_SETTINGS, STRING_SETTINGS,language);
                    toolbarList.addAll(list2);
            }
            actionsLabelMap.put("label", actionsLabel);
            actionsLabelMap.put("type", "menu");
            actionsLabelMap.put(CHILDREN, toolbarList);
			// A settings map is created when absent, so the default Image can be added only when
			// none is set.
			Map imageSettings = (Map) actionsLabelMap.get("settings");
			if(imageSettings == null){
				actionsLabelMap.put("settings", new HashMap());
				imageSettings = (Map) actionsLabelMap.get("settings");
        }
			if(!imageSettings.containsKey("Image")){
				imageSettings.put("Image", "../common/images/iconActionActions.png");
        }
            returnList.add(actionsLabelMap);
            // Result shape: {Children: [actions menu]}.
            toolbar.put(CHILDREN, returnList);
            } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return toolbar;
    }

   /**
    * Returns the toolbar for the specified <code>menuName</code> and the assignments of the context user.
    */
    public static HashMap getToolbar(Context context, String menuName,HashMap paramMap,String language) throws FrameworkException
    {
        HashMap toolbar = new HashMap();

        try {
            // Uses the context user's assignments, and the person object id as the object when
            // that schema exists, else "". A symbolic menu name is replaced by its schema property
            // when one resolves.
            Vector assignments = PersonUtil.getAssignments(context);
            String objectId = "";
            if(PersonUtil.isPersonObjectSchemaExist(context))
            objectId = PersonUtil.getPersonObjectID(context);

            String menuNameProperty = PropertyUtil.getSchemaProperty(context, menuName );
			if( menuNameProperty != null && menuNameProperty.trim().length() > 0 ){
				menuName = menuNameProperty;
        }

            if (menuName != null) {
                toolbar = getToolbar( context, menuName, assignments, objectId, paramMap, language );
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }

        return toolbar;
    }

    /**
     * Case-insensitive, so "Separator" and "separator" both count.
     */
    public static boolean isSeparator(Map command)
    {
        return "separator".equalsIgnoreCase(getSetting(command, SETTING_ACTION_TYPE));
    }


    /**
     * Returns the href setting in a command.
     *
     * @param context the current eMatrix <code>Context</code> object
     * @param command the command map
     * @param params the parameters used for the href
     * @return the href setting
     * @exception FrameworkException if the operation fails
     */
    public static String getHRef(Context   context, Map command, Map params) throws FrameworkException {

       // Passes PARAMS as the request parameters to carry into the href.
       return getHRef(context, command, params, PARAMS);
    }

	/**
	 * Collects the object's Collaboration Partner relations one level deep, then adds those of
	 * every business unit found through Division relationships (expanded with recurse level 0).
	 * The same selects and where clauses apply to both, and partners reached twice appear twice.
	 */
	public static MapList getCollaborationPartners(Context context, String objectId,
		StringList objectSelects, StringList relationshipSelects,
		String objectWhereClause, String relationshipWhereClause) throws FrameworkException {

        DomainObject obj = DomainObject.newInstance(context, objectId);

        MapList collaborationPartners = obj.getRelatedObjects(
            context, DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER, "*",
            objectSelects, relationshipSelects, false, true, (short) 1,
            objectWhereClause, relationshipWhereClause);

        final MapList divisionBusinessUnits = new MapList();
        final StringList objectSelects1 = new StringList(1);
        objectSelects1.add("id");
        final MapList connectedBUList = obj.getRelatedObjects(
            context, DomainConstants.RELATIONSHIP_DIVISION,
            DomainConstants.TYPE_BUSINESS_UNIT, objectSelects1, null,
            false, true, (short) 0,
            null, null);
       for (Iterator itr = connectedBUList.iterator();
            itr.hasNext(); ) {
            final Map map = (Map) itr.next();
            final DomainObject bu =
                DomainObject.newInstance(
                    context, (String) map.get("id"));

            final MapList divisionBUObjectList = bu.getRelatedObjects(
                context, DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER, "*",
                objectSelects, relationshipSelects,
                false, true, (short) 1,
                objectWhereClause, relationshipWhereClause);

            if(divisionBUObjectList.size() > 0){
                collaborationPartners.addAll(divisionBUObjectList);
            }
        }

        return collaborationPartners;
	}

   /**
    * Returns a comma separated list of the given roles, each preceded by its child roles.
    */

   public static String getVPLMChildrenRoleList(Context context,StringList roleList ) throws MatrixException
	{
	    // Lists each role preceded by its child roles, with commas in between. Roles [A, B], where
	    // A has children A1 and A2, give "A1,A2,A,B". The child list is the text form of
	    // getChildren with its brackets removed and ", " turned into ",".
	    StringBuffer childRoleList = new StringBuffer();
	    for (int i=0; i< roleList.size();i++){
	    	String roleTemp = (String) roleList.get(i);
	    	Role role = new Role(roleTemp);
	    	role.open(context);
	    	String childRoleCompleteList = role.getChildren().toString().replace("[", "").replace("]", "").replace(", ", ",");
	    	if(UIUtil.isNotNullAndNotEmpty(childRoleCompleteList)){
				childRoleList.append(childRoleCompleteList.concat(","));
				childRoleList.append(roleTemp);
	    	}else{
	    		childRoleList.append(roleTemp);
	    	}
	    	if(i != roleList.size()-1)
	    	{
	    		childRoleList.append(",");
	    	}
	    	role.close(context);

	    }
	    return childRoleList.toString();
	}


	/**
	 * Translations are cached per context in a map stored under KEY_TRANSLATION_MAP, keyed by
	 * "path.value". The vocabulary is queried with the last "/" segment of the path and the
	 * context locale, so path "a/b/Color" with value "Red" is looked up as ("Color", "Red"). On a
	 * failure, the untranslated value is cached, so it is not queried again for that context.
	 */
	public static String getRDFTranslation (Context context, String path, String value) {
		String translatedValue = "";
		String rdfKey = path + "." + value;
		IVocabularyAccess vocabAccess = VocabularyManager.getVocabularyAccess();

		HashMap translationMap = (HashMap) ContextUtil.getAttribute(context, KEY_TRANSLATION_MAP);
		if(translationMap==null) {
			translationMap = new HashMap();
			ContextUtil.setAttribute(context, KEY_TRANSLATION_MAP, translationMap);
		}
		translatedValue = (String)translationMap.get(rdfKey);
		if(translatedValue==null){
			int lastIndex = path.lastIndexOf('/');
			String rdfPath = path;
			if(lastIndex != -1) {
				rdfPath = path.substring(lastIndex+1);
			}
			translatedValue = value;
			try {
				translatedValue = vocabAccess.getNLSForValue (context, rdfPath, value, context.getLocale());
				if (translatedValue == rdfPath) {
					translatedValue = value;
				}
			} catch(Exception e){
				System.out.println("Error getting " + rdfKey + " from RDF vocab.");
				e.printStackTrace();
			}
			translationMap.put(rdfKey, translatedValue);
		}


		return translatedValue;
	}

}
