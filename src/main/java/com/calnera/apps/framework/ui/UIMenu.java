package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>UIMenu</code> class represents the Menu API for E-Matrix.
 */

public class UIMenu extends UIComponent
{
    /** constant of the key for the product name */
    public static final String      KEY_PRODUCT_NAME    = "product name";

    /** constant of the key for the product menu item list */
    public static final String      KEY_PRODUCT_MENUS   = "product menus";

    /**
     * return the tree name mapped to the type [GlobalCache].
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param type
     *            the type to look up.
     * @return tree name mapped to the type.
     */
    public static String getTypeToTreeNameMapping(Context context, String type)
    {
        // An empty string comes back only when the cache map itself is null. A type missing from
        // the cache gives null instead.
        String treeName = "";
        Map typeToTreeCacheMap = UICache.getTypeToTreeCacheMap(context);

        if (typeToTreeCacheMap != null) {
            treeName = (String) typeToTreeCacheMap.get(type);
        }

        return treeName;
    }

    /**
     * return the top level menu items for this product for the list of menus.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param productName
     *            the symbolic name of the product.
     * @param acceptLanguage
     *            Accept Language
     * @return product menu items.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static Map<String, Object> getProductMenu(Context context, String productName, String acceptLanguage) throws FrameworkException
    {
        return UICache.getProductMenu(context, productName, acceptLanguage);
    }

    /**
     * return the tree for the given starting menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param nodeName
     *            the name of the starting node [menu name].
     * @param proUrls
     *            proURLs Vector
     * @return MapList tree of menu items and commands.
     */
    public static MapList getMenu(Context context, String nodeName, Vector proUrls)
    {
        return getMenu(context, nodeName, proUrls, "false");
    }

    private static MapList getMenu(Context context, String nodeName, Vector proUrls, String iframe)
    {
        // Only "false", in any letter case, reads from UICache. Every other value, null included,
        // goes to framesetObject with both flags set to true.
        if("false".equalsIgnoreCase(iframe))
            return UICache.getMenu(context, nodeName, proUrls);
        return framesetObject.getMenu(context, nodeName, proUrls, true, true);
    }

    /**
     * return the tree for the given starting menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param nodeName
     *            the name of the starting node [menu name].
     * @param filter
     *            whether the menu is filtered.
     * @return MapList tree of menu items and commands.
     */
    public static MapList getMenu(Context context, String nodeName, boolean filter)
    {
        return UICache.getMenu(context, nodeName, filter);
    }


    /**
     * This method is used to translate and filter a menu.
     *
     * @param context
     *            ematrix <code>Context</code> object. ContentHandler object UIMenu.getMenu() object nodeName, proUrls information: information for
     *            translating the menu through the content handler tempRoleList information for filtering the menu using role information tempGroupList
     *            information for filtering the menu using group information Application information for filtering the menu using the application
     *            tempAssigneeList information for filtering the menu using the assignment id tempOrganizationList information for filtering the menu
     *            using the organization id
     * @return the filtered menu content.
     * @throws FrameworkException
     *             to access general resource properties.
     */
    public static MapList getMenu(Context context,
            String              nodeName,
            Vector              proUrls,
            String              application,
            HashMap             commandSettings,
            StringList          roleList,
            StringList          groupList,
            String              language    ) throws FrameworkException
    {
        // This overload fixes iframe to "false", so the menu is always read from UICache.
        return getMenu(context,
                nodeName,
                proUrls,
                application,
                commandSettings,
                roleList,
                groupList,
                language,
               "false" //iframe mode to false for getMenu
               );
    }

    /**
     * This method is used to translate and filter a menu.
     *
     * @param context
     *            ematrix <code>Context</code> object. ContentHandler object UIMenu.getMenu() object nodeName, proUrls information: information for
     *            translating the menu through the content handler tempRoleList information for filtering the menu using role information tempGroupList
     *            information for filtering the menu using group information Application information for filtering the menu using the application
     *            tempAssigneeList information for filtering the menu using the assignment id tempOrganizationList information for filtering the menu
     *            using the organization id
     * @return the filtered menu content.
     * @throws FrameworkException
     *             to access general resource properties.
     */
    public static MapList getMenu(Context context,
            String              nodeName,
            Vector              proUrls,
            String              application,
            HashMap             commandSettings,
            StringList          roleList,
            StringList          groupList,
            String              language,
            String              iframe  ) throws FrameworkException
    {
        // Items are filtered by hasAccess first, and only the kept items are translated. A null
        // menu gives an empty MapList, never null.
        MapList menu                        = getMenu(context, nodeName, proUrls,iframe);
        MapList filteredMenu                = new MapList();

        if ( menu != null )
        {
            for ( int i = 0; i < menu.size(); i++ )
            {
                // Every item must be a HashMap; any other Map type throws ClassCastException here.
                HashMap temp = (HashMap)menu.get(i);

                if ( hasAccess( context, application, commandSettings, temp ) )
                {
                    filteredMenu.add(temp);
                }
            }

            filteredMenu = translateAndEncode(context, filteredMenu, roleList, groupList, language);
        }

        return filteredMenu;
    }

    /**
     * return the menu [HashMap] for the given menu name.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param name
     *            the name of the menu/command.
     * @return HashMap or <code>null</code> if the menu wasn't found.
     */
    public static HashMap getMenu(Context context, String name)
    {
        return UICache.getMenu(context, name);
    }

    /**
     * return the command [HashMap] for the given command name.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param name
     *            the name of the command.
     * @return HashMap or <code>null</code> if the command wasn't found.
     */
    public static HashMap getCommand(Context context, String name)
    {
        return UICache.getCommand(context, name);
    }

    /**
     * return the URL [String] for the given menu/command item [HashMap].
     *
     * @param item
     *            the menu/command [HashMap]
     * @return the URL or <code>null</code> if the menu/command item wasn't found.
     */
    public static String getHRef(HashMap item)
    {
        return getValue(item, "href");
    }

    /**
     * return the code [String] for the given menu/command item [HashMap].
     *
     * @param item
     *            the menu/command [HashMap]
     * @return the code or <code>null</code> if the menu/command item wasn't found.
     */
    public static String getCode(HashMap item)
    {
        return getValue(item, "code");
    }

    /**
     * Given a menu item [HashMap] , returns if it a menu.
     *
     * @param item
     *            the menu/command [HashMap]
     * @return <code>boolean</code> true if it is a menu.
     */
    public static boolean isMenu(HashMap item)
    {
        // The literal comes first, so an item without a type gives false rather than throwing.
        return "menu".equals(getValue(item, "type"));
    }

    /**
     * Given a menu item [HashMap] , returns if it a command.
     *
     * @param item
     *            the menu/command [HashMap]
     * @return <code>boolean</code> true if it is a command.
     */
    public static boolean isCommand(HashMap item)
    {
        return "command".equals(getValue(item, "type"));
    }

    /**
     * return the menu items of the given menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param menuName
     *            the name of the menu.
     * @param proUrls
     *            proURLs Vector
     * @return MapList of the menu items.
     */
    public static MapList getOnlyMenus(Context context, String menuName, Vector proUrls)
    {
        // Keeps only the direct entries whose type is "menu", in their original order; nested
        // items are not searched.
        MapList onlyMenus = new MapList();
        MapList menu = UICache.getMenu(context, menuName, proUrls);
        if (menu != null)
        {
            for (int i = 0; i < menu.size(); i++)
            {
                if (UIMenu.isMenu( (HashMap) menu.get(i)))
                {
                    onlyMenus.add(menu.get(i));
                }
            }
        }

        return onlyMenus;
    }

    /**
     * return the translated menu items of the given menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param menuName
     *            the name of the menu.
     * @param proUrls
     *            proURLs Vector
     * @param acceptLanguage
     *            Accept Language
     * @return MapList of the menu items.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static MapList getOnlyMenus(Context context,
                                       String menuName,
                                       Vector proUrls,
                                       String acceptLanguage)
        throws FrameworkException
    {
        return translateAndEncode(context, getOnlyMenus(context, menuName, proUrls), null, null, acceptLanguage);
    }

    /**
     * return the command items of the given menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param ProductName
     *            the name of the menu.
     * @param proUrls
     *            PROURLs Vector
     * @return MapList of the command items.
     */
    public static MapList getOnlyCommands(Context context,
                                          String ProductName,
                                          Vector proUrls)
    {
        // Keeps only the direct entries whose type is "command", in their original order.
        MapList onlyCommands = new MapList();
        MapList menu = UICache.getMenu(context, ProductName, proUrls);

        if (menu != null)
        {
            for (int i = 0; i < menu.size(); i++)
            {
                if (UIMenu.isCommand((HashMap) menu.get(i)))
                {
                    onlyCommands.add(menu.get(i));
                }
            }
        }
        return onlyCommands;
    }

    /**
     * return the translated command items of the given menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param productName
     *            the name of the menu.
     * @param proUrls
     *            PROURLs Vector
     * @param acceptLanguage
     *            Accept Language
     * @return MapList of the command items.
     * @exception FrameworkException
     *                if the operation fails.
     */
    public static MapList getOnlyCommands(Context context,
                                          String productName,
                                          Vector proUrls,
                                          String acceptLanguage)
        throws FrameworkException
    {
        return translateAndEncode(context, getOnlyCommands(context, productName, proUrls), null, null, acceptLanguage);
    }

    /**
     * Checks whether a right button mouse menu exists for the given type
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param type
     *            the name of the business object type
     * @return String, if a RMB menu exists for the specified type. Otherwise an empty string is returned
     */

    public static String hasRMBMenu(Context context, String type)
    {
        // A null type throws here. The menu name is the symbolic type name plus "RMB"; for
        // example, "type_X" is looked up as "type_XRMB".
        String symbolicTypeName     = UICache.getSymbolicName(context,type.trim(),"type");
        String rmbMenuName          = symbolicTypeName + "RMB";
        String rmbMenuNameText = "";

        try
        {
            // This prints the menu name when the menu exists and nothing otherwise. A query error
            // is printed, and "" is returned as if no menu existed.
            rmbMenuNameText = MqlUtil.mqlCommand(context, "list menu $1", new String[] { rmbMenuName });

        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        return rmbMenuNameText;
    }

    /**
     * Checks for RMB menu from the derived types and returns RMB menu if exists, else default RMB menu.
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param type
     *            the name of the business object type
     * @return String RMB menu name
     */
    public static String getParentMenu(Context context, String type) throws FrameworkException
    {
        // Walks up the derived chain. If A derives from B, B from C, and neither B nor C has an
        // RMB menu, then C has no parent and the default menu is returned. The type itself is not
        // checked here; getRMBMenu does that first.
        MQLCommand command          = new MQLCommand();
        String rmbMenuName     	 	= "";
        String strType              = type.trim();
        String rmbMenuNameWSTrimmed = "";
        String parentName           = "";

        try
        {
            // If this query fails, parentName stays empty and the default menu is used.
            parentName = MqlUtil.mqlCommand(context, "list type $1 select $2 dump", new String[] { strType, "derived" });

        } catch (MatrixException e)
        {
            e.printStackTrace();
        }

        // This is read on every recursion level, but it is used only where no parent is left.
        String defaultMenuName = EnoviaResourceBundle.getProperty(context, "emxFramework.DefaultRMB.Menu");

        if (parentName != null && parentName.length() > 0)
        {
            rmbMenuName = hasRMBMenu(context, parentName);
            rmbMenuNameWSTrimmed = rmbMenuName.trim();
            if( rmbMenuName != null && rmbMenuNameWSTrimmed.length() > 0)
            {
                rmbMenuName = rmbMenuNameWSTrimmed;
            }
            else
            {
                // Recursion ends at a type with no parent or at the first ancestor that has a
                // menu.
                rmbMenuName = getParentMenu(context, parentName);
                rmbMenuName = rmbMenuName.trim();
            }

        }
        else
        {
            rmbMenuName = defaultMenuName.trim();
        }

        return rmbMenuName;
    }

    /**
     * Checks for RMB menu for the specified object based on the object type
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param objectId
     *            the id of the business object
     * @return String RMB menu name
     */
    public static String getRMBMenu(Context context, String objectId) throws MatrixException
    {
        String type = "";
        // The type is read only for a non-empty, valid object id. Otherwise type stays empty and
        // "" is returned. A failed type query also returns "".
        if (!UIUtil.isNullOrEmpty(objectId) && FrameworkUtil.isObjectId(context, objectId))
        {
            try
            {
                type = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump", new String[] { objectId, "type" });
            }
            catch(MatrixException ex)
            {
                return "";
            }

        }

        String strRMBMenu  = "";
        String rmbMenuName = "";

        // The object's own type is tried first, and then its ancestors through getParentMenu.
        if (type != null && type.length() > 0)
        {
            type = type.trim();
            strRMBMenu = hasRMBMenu(context, type);
            strRMBMenu = strRMBMenu.trim();
            // If RMB menu is not available for the perticular type,
            // get the inherited types
            if (strRMBMenu != null && strRMBMenu.length() != 0)
            {
                rmbMenuName = strRMBMenu;
            }
            else
            {
                rmbMenuName = getParentMenu(context, type);
                rmbMenuName = rmbMenuName.trim();
            }
        }
        return rmbMenuName.trim();
    }

    /**
     * Checks whether menu is available for the given name
     *
     * @param context
     *            the eMatrix <code>Context</code> object.
     * @param menuName
     *            the menu name
     * @return True, if a menu exists else False
     */
    public static boolean isMenu(Context context, String menuName) throws MatrixException
    {
        MQLCommand command  = new MQLCommand();
        boolean flag = false;
        // The flag is true whenever the listing prints anything for the given name.
        command.executeCommand(context, "list menu $1", new String[] { menuName });
        String menuNameText = command.getResult();

        if (menuNameText != null && menuNameText.length() > 0)
        {
            flag = true;
        }
        else
        {
            flag = false;
        }
        return flag;
    }

    /**
     * Constructs the RMB menu for the specified commands mapped to the given node
     *
     * @param Context
     *            eMatrix context object
     * @param objectId
     *            The id of the specified repository object
     * @param tempList
     *            MapList that contains the commands belong to the RMB menu that is to be constructed
     * @param acceptLanguage
     *            The locale that is to be supported by Java
     * @return String buffer containg all the details of commands like [Command Label,image,href,targetLocation, target Type] required to construct RMB
     *         menu
     * @exception MatrixException
     *                if the operation fails
     */
    public static String getNavigatorRMBDataString(Context context, String objectId, MapList tempList, String acceptLanguage)
    throws MatrixException
    {
        // Builds JavaScript statements that create and fill treeRMBMenu. A null list or context
        // gives "", and so does a list with no command entries. Menu entries are skipped.
        StringBuffer buffer = new StringBuffer();
        if(tempList == null || context == null)
            return "";
        // An empty or null language falls back to this fixed Accept-Language value.
        if (acceptLanguage == null || "".equals(acceptLanguage))
            acceptLanguage = "en-US,en;q=0.8";

        for (Iterator iter = tempList.iterator(); iter.hasNext();)
        {
            HashMap command = new HashMap();

            command = (HashMap)iter.next();
            if ("command".equals((String)command.get("type")))
            {
                // Every command name must resolve in the cache and carry settings; otherwise the
                // lines below throw.
                HashMap hMap = getCommand(context, (String)command.get("name"));
                HashMap hMapSettings = (HashMap)hMap.get("settings");
                String strHref = (String)hMap.get("href");
                String suiteName = (String)hMapSettings.get("Registered Suite");
                String strTargetLocation = (String)hMapSettings.get("Target Location");
                String actionType = (String)hMapSettings.get("Action Type");
                String strCommand = EnoviaResourceBundle.getProperty(context, suiteName, (String)hMap.get("label"), acceptLanguage);
                String strImage = (String)hMapSettings.get("Image");
                strImage = correctforMacro(strImage, suiteName, objectId, false);
                strHref = correctforMacro(strHref, suiteName, objectId, true);
                strCommand = correctStringforDisplay(strCommand);
                strImage = correctStringforDisplay(strImage);
                strHref = correctStringforDisplay(strHref);
                if (strTargetLocation != null)
                    strTargetLocation = correctStringforDisplay(strTargetLocation);
                // The menu constructor is emitted only once, before the first item, whether that
                // item is a separator or a command.
                if(!buffer.toString().contains("new emxUIMenu"))
                buffer.append("treeRMBMenu=new emxUIMenu();");
                if ("Separator".equalsIgnoreCase(actionType)) {
                   buffer.append("treeRMBMenu.addItem(new emxUIToolbarMenuSeparator());");
                } else {
                // For example, this emits treeRMBMenu.addItem(new
                // emxUIMenuItem('img',"label","href","target"));. The image is in single quotes
                // and the other three values are in double quotes.
                buffer.append("treeRMBMenu.addItem(new emxUIMenuItem('");
                buffer.append(strImage);
                buffer.append("',\"");
                buffer.append(strCommand);
                buffer.append("\",\"");
                buffer.append(strHref);
                buffer.append("\",\"");
                // The target value also carries the closing quote and the parentheses that end the
                // statement.
                strTargetLocation = strTargetLocation + "\"" + "));";
                buffer.append(strTargetLocation);
                }
            }
        }
        return buffer.toString();
    }
        /**
         * Rewrites a menu path in one of three ways. With "${SUITE_DIR}", "${SUITE_DIR}/x.jsp?a=1"
         * and suite "Framework" become "../framework/x.jsp?a=1". A path already holding "../" is
         * kept as it is. Otherwise the text between the first "{" and the first "_" is lowercased
         * and used as the directory. Any exception, including null content or a missing "/", gives
         * "".
         */
        private static String correctforMacro(String strMenuContent, String suiteName, String objectId, Boolean yes)
        {
             try{
            String newURL = "";

            if (strMenuContent != null && strMenuContent.contains("${SUITE_DIR}")) {
                String hrefParameters = strMenuContent.substring(strMenuContent.indexOf("/"), strMenuContent.length());
                newURL = "../" + suiteName.toLowerCase() + hrefParameters;
            } else if (strMenuContent != null && strMenuContent.contains("../")){
                newURL = strMenuContent;
            } else {
                String hrefParameters = strMenuContent.substring(strMenuContent.indexOf("/"), strMenuContent.length());
                String suiteDir = strMenuContent.substring(strMenuContent.indexOf("{") + 1, strMenuContent.indexOf("_"));
                newURL = "../" + suiteDir.toLowerCase() + hrefParameters;
            }
            // Only hrefs pass true. They get "&objectId=" plus the id appended, which assumes a
            // query string is already present.
            if (yes)
                newURL = newURL + "&objectId=" + objectId;
            return newURL;
             }catch(Exception e){
                 return "";
             }
        }

     private static String correctStringforDisplay(String strValue)
    {

        // Backslashes are doubled first, so the backslashes added before quotes are not doubled
        // again. For example, a"b becomes a\"b rather than a\\"b.
        strValue = strValue.replace("\\","\\\\");
        strValue = strValue.replace("\"", "\\\"");
        strValue = strValue.replace("'", "\\'");
        return strValue;
    }

}
