package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>UIShortcutUtil</code> class contains utility methods fetch Collections, Recently viewed objects and
 * Categories and create the JSONArray to be sent to the client.
 *
 */
public class UIShortcutUtil {

    /**
     * Default constructor.
     *
     */
    public UIShortcutUtil() {
    }

    /**
     * Build the Collections JSONArray containing sub-JSONObjects of all of the user's collections and
     * the objects in those collections.  Call the JSONArray's toString method to get to the JSON string object.
     *
     * @param context - User's matrix context
     * @param application - The ServletContext object.
     * @param session - The HttpSession object.
     * @param request - The HttpServletRequest object.
     * @param paramMap - The parameter map used to fetch the collections.
     * @return a JSONArray object which contains the collections and objects as JSONObjects
     * @throws MatrixException - if the method fails to fetch the collections.
     * @throws Exception - if the method fails to create the JSONObjects.
     */
    public static JSONArray getCollectionsJson(Context context, ServletContext application, HttpSession session, HttpServletRequest request, HashMap paramMap) throws MatrixException, Exception {
        JSONArray arrJS = null;
        String[] strArgs = new String[0];
        // This is the internal name of the clipboard collection. Names returned by getCollections
        // are URL-encoded, so they are decoded before comparing.
        String clipboard = EnoviaResourceBundle.getProperty(context, "emxFramework.ClipBoardCollection.Name");
        String clipboardDisplayValue = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.ShortcutPanel.Clipboard");
        UINavigatorUtil.getI18nString("", "", request.getParameter("Accept-Language"));

        // Get the user's collections
        MapList collections = (MapList) JPO.invoke(context, "emxAEFCollection", strArgs, "getCollections", JPO.packArgs(paramMap), MapList.class);
        // Sorting runs before the clipboard is moved, so the clipboard comes first and the others
        // stay in name order.
        collections.addSortKey("name", null, "String");
        collections.sort();

        // Replace the id of the Clipboard collection with its display name
        Iterator mItr = collections.iterator();
        // When the loop breaks, iCount is the 1-based position of the clipboard entry.
        int iCount = 0;
        boolean found = false;
        while (mItr.hasNext()) {
            iCount++;
            HashMap mPlatformHM = (HashMap) mItr.next();
            String colName = (String) mPlatformHM.get("name");
            String n = clipboard;
            colName = XSSUtil.decodeFromURL(colName);
            if (n.equals(colName)) {
                // The display name is stored in "id" because collName is read from "id" below.
                // That is how the clipboard shows a localized label and is recognized at the
                // Clear-button check.
                mPlatformHM.remove("id");
                mPlatformHM.put("id", clipboardDisplayValue);
                found = true;
                break;
            }
        }

        // Ensure that the Clipboard collection is first in the list
        HashMap emx = null;
        if (found) {
            emx = (HashMap) collections.get(iCount - 1);
            collections.remove(iCount - 1);
            collections.add(0, emx);
        }

        // JSON start
        Iterator itr = collections.iterator();
        arrJS = new JSONArray();

        // For all the collections
        while (itr.hasNext()) {
            MapList objList = new MapList();
            String objIDs = "";
            emx = (HashMap) itr.next();
            String collName = (String) emx.get("id");

            if (UIUtil.isNullOrEmpty(collName)) {
                collName = (String) emx.get("name");
            }

            collName = XSSUtil.decodeFromURL(collName);

            // Get the objects in each collection
            paramMap.put("relId", emx.get("id[connection]"));
            paramMap.put("treeLabel", collName);
            JSONObject js = new JSONObject();
            js.put("name", collName);
            objList = (MapList) JPO.invoke(context, "emxAEFCollection", strArgs, "getObjects", JPO.packArgs(paramMap), MapList.class);
            objList.addSortKey("name", null, "String");
            objList.sort();

            Iterator objItr = objList.iterator();
            HashMap emxObj = null;
            JSONArray arrIn = new JSONArray();

            // for each object in each collection
            while (objItr.hasNext()) {
                JSONObject jsIn = new JSONObject();
                emxObj = (HashMap) objItr.next();
                String objID = (String) emxObj.get("id");

                // Object ids are joined with "|", for example "a|b|c".
                if (UIUtil.isNullOrEmpty(objIDs)) {
                    objIDs = objID;
                } else {
                    objIDs = objIDs + "|" + objID;
                }

                // Get the tree menu and JS Node Map.  The JS Node Map contains the label, icon, etc.
                String menuName = UITreeUtil.getTreeMenuName(application, session, context, objID, request.getParameter("suiteKey"));
                HashMap treeMenuMap = UICache.getMenu(context, menuName);
                StringList busSelects = new StringList();
                busSelects.add("type");

                DomainObject boundObj = new DomainObject(objID);
                Map boundObjInfoMap = boundObj.getInfo(context, busSelects);
                String type = (String) boundObjInfoMap.get("type");
                String iconImage = UINavigatorUtil.getTypeIconFromCache(type);
                Map nodeMap = UITreeUtil.getJSNodeMap(application, session, request, context, treeMenuMap, objID, "");

                jsIn.put("icon", "./images/" + iconImage);
                jsIn.put("url", "../common/emxTree.jsp?objectId=" + objID);
                jsIn.put("label", nodeMap.get("nodeLabel"));
                jsIn.put("objectId", nodeMap.get("objectId"));
                arrIn.put(jsIn);
            }

            js.put("items", arrIn);

            // The clipboard collection should contain all the object ids of its objects
            if (clipboardDisplayValue.equals(collName)) {
                // Pass in collection object id list (used to implement the Clear button functionality).
                js.put("objectIds", objIDs);
                js.put("showClearButton", true);
            }

            arrJS.put(js);
        }

        return arrJS;
    }

    /**
     * This method takes the Recently Viewed entries and creates a JSONArray
     * containing list of JSONObject.  The JSONArray List containing these JSONObject to be sent to the client.
     * @param context - User's matrix context
     * @param application - The ServletContext object.
     * @param session - The HttpSession object.
     * @param request - The HttpServletRequest object.
     * @param list - contains the Recently Viewed Clues objects
     * @return a JSONArray object which contains the Recently Viewed as JSONObjects
     * @throws Exception - if the method fails to create the JSONObjects.
     */
    public static JSONArray getRecentlyViewedJson(Context context, ServletContext application, HttpSession session, HttpServletRequest request, ArrayList list) throws Exception {

        JSONObject recentlyViewedObj = new JSONObject();
        JSONArray recentlyViewedArr = new JSONArray();
        String recentlyViewedDisplayName  = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(), "emxFramework.ShortcutPanel.RecentlyViewed");
        recentlyViewedObj.put("name", recentlyViewedDisplayName);
        JSONArray recentlyViewedObjArr = new JSONArray();

        // The list is walked from its end, so the last stored entry is listed first.
        for(int i=list.size()-1; i>=0; i--) {

            JSONObject obj = new JSONObject();
            String type = "";
            String typeIcon = "";
            String relId = "";
            String oid = (String) list.get(i);
            String iconImage = "";
            String treeMenuLabel = "";
            obj.put("objectId", oid);
            boolean isEsign = false;
            String menuName;
            // An entry is either an object id or a "relId|menuName|label" string. The split form
            // must have at least three parts. Ids of objects that no longer exist are skipped.
            if(FrameworkUtil.isObjectId(context, oid)) {
               DomainObject boundObj = new DomainObject(oid);
               if (boundObj.exists(context)) {
                   menuName = UITreeUtil.getTreeMenuName(application, session, context, oid, request.getParameter("suiteKey"));
                   type = boundObj.getInfo(context, "type");
                   iconImage = UINavigatorUtil.getTypeIconFromCache(type);
                   typeIcon = "./images/" + iconImage;
               } else {
                   continue;
               }
            } else {
                StringList slList = StringUtil.split(oid, "|");
                menuName = (String) slList.get(1);
                relId = (String) slList.get(0);
                treeMenuLabel = (String) slList.get(2);
                // The id is cleared so the node map is built from relId alone.
                oid = "";
                isEsign = true;
            }

            HashMap treeMenuMap = UICache.getMenu(context, menuName);

            Map nodeMap = UITreeUtil.getJSNodeMap(application, session, request, context, treeMenuMap, oid, relId);

            // Icon and label fall back to the node map when none was set above.
            if (UIUtil.isNullOrEmpty(typeIcon)) {
                typeIcon = (String) nodeMap.get("nodeIcon");
            }

            if(UIUtil.isNullOrEmpty(treeMenuLabel)) {
                treeMenuLabel = (String) nodeMap.get("nodeLabel");
            }

            obj.put("label", treeMenuLabel);
            if (isEsign) {
                obj.put("url", "../common/emxTree.jsp?relId=" + relId+"&treeMenu=AEFCollectionsMenu&DefaultCategory=AEFCollectionItems&treeLabel="+treeMenuLabel);
            } else {
                //set the value for this menu item
                obj.put("url", "../common/emxTree.jsp?objectId=" + oid);
            }
            obj.put("icon", typeIcon);
            recentlyViewedObjArr.put(obj);
        }
        recentlyViewedObj.put("items", recentlyViewedObjArr);
        recentlyViewedArr.put(recentlyViewedObj);

        return recentlyViewedArr;
    }

    /**
     * This method builds the category entries of an object.
     * @param context - User's matrix context
     * @param application - The ServletContext object.
     * @param session - The HttpSession object.
     * @param request - The HttpServletRequest object.
     * @param oid - A unique String ID of the object whose category being requested.
     * @param categoryName - The category name of the object.
     * @param category - JSONArray the entries are added to.
     * @param currentFilterStr current filter string
     * @return the JSONArray with the category entries added.
     * @throws MatrixException - if the category commands fails.
     */
    public static JSONArray getObjectCategoryJson(Context context, String oid, String categoryName, ServletContext application, HttpSession session, HttpServletRequest request, JSONArray category, String currentFilterStr) throws MatrixException {

        MapList mapList = getCategoryCommands(context, oid, categoryName, request.getHeader("Accept-Language"));

        Map nodeMap;
        String name;
        for (int i = 0; i < mapList.size(); i++) {
            name = (String) ((HashMap) mapList.get(i)).get("name");
            String type = (String) ((HashMap) mapList.get(i)).get("type");
            // Commands are added only when an object id is given. Menus are always added, and they
            // recurse into newCategory, which is already attached to the result.
            if ("command".equals(type)) {
                 nodeMap = UITreeUtil.getJSNodeMap(application, session, request, context, UICache.getCommand(context, name), oid, currentFilterStr);
                 JSONObject jsObj = new JSONObject();
                 if (UIUtil.isNotNullAndNotEmpty(oid)) {
                     jsObj.put("url", "../common/emxTree.jsp?objectId=" + oid + "&DefaultCategory=" + name);
                     jsObj.put("label", nodeMap.get("nodeLabel"));
                     category.put(jsObj);
                 }
            } else if ("menu".equals(type)) {
                nodeMap = UITreeUtil.getJSNodeMap(application, session, request, context, UICache.getMenu(context, name), oid, currentFilterStr);
                JSONObject jsObj = new JSONObject();
                JSONArray newCategory = new JSONArray();

                if (!UIUtil.isNullOrEmpty((String) nodeMap.get("nodeURL"))) {
                    jsObj.put("url", "emxTree.jsp?objectId=" + oid + "&DefaultCategory=" + name);
                }
                jsObj.put("label", nodeMap.get("nodeLabel"));
                jsObj.put("categoryList", newCategory);
                category.put(jsObj);
                getObjectCategoryJson(context, oid, name, application, session, request, newCategory, currentFilterStr);
            }
        }
        return category;
    }

    /**
     * This method finds the category of the object based on context user and returns the toolbar name as
     * category.
     * @param context - User's matrix context
     * @param oid - The object's ID.
     * @param categoryName - The category name of the object.
     * @param language2 - The language of the clients browser.
     * @return a MapList object which contains the toolbar name as category.
     * @throws FrameworkException - if the category commands fails.
     */
    public static MapList getCategoryCommands(Context context, String oid, String categoryName, String language2) throws FrameworkException {

        Map categoryMap;
        MapList categoryMapList;
        Vector userRoles = PersonUtil.getAssignments(context);
        HashMap programMap = new HashMap();
        programMap.put("objectId", oid);
        // The toolbar's first child is taken as the category container, so the toolbar must have
        // at least one child.
        categoryMapList = UIToolbar.getChildren(UITreeUtil.getToolbar(context, categoryName, userRoles, oid, programMap, language2));
        categoryMap = (Map) categoryMapList.get(0);
        categoryMapList = UIToolbar.getChildren(categoryMap);

        return categoryMapList;
    }
}
