/*
 * Builds the JSON arrays for a shortcut panel: saved collections with their member objects, an
 * object's category tree, and recently viewed objects. It also reports whether the panel is
 * switched on by a framework property. Each builder resolves a tree menu or command through
 * UICache, turns it into node data with UITreeUtil.getJSNodeMap, and emits items carrying label,
 * url and icon. getObjectCategoryJson depends on the private getCategoryCommands for its level-one
 * entries and recurses into sub menus. The class keeps no state of its own.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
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

public class UIShortcutUtil
{

    /**
     * Fetches the collections, sorts them by name, moves the clipboard collection to index 0, then
     * fetches and name-sorts each collection's objects into an "items" array. colArgs is mutated:
     * relId and treeLabel are overwritten on every pass, so after return the caller's map holds
     * the last collection's values.
     */
    public static JSONArray getCollectionsJson(Context context, ServletContext application,HttpSession session, HttpServletRequest request, HashMap colArgs) throws MatrixException, Exception
    {
        // Both JPO calls get an empty string array because their real inputs travel in the packed
        // colArgs map.
        String args[] = new String[0];        
        // Get the string to determine if collection is the clipboard
        String strClip = FrameworkProperties.getProperty(context, "emxFramework.ClipBoardCollection.Name");
        // get Clipboard Name I18ned
        String languageStr = request.getParameter("Accept-Language");
        // The language is read from a request parameter here, while getObjectCategoryJson reads
        // the Accept-Language header instead.
        String NAME_CLIPBOARD = UINavigatorUtil.getI18nString("emxFramework.ShortcutPanel.Clipboard", "emxFrameworkStringResource", languageStr);
        
        MapList listCollections = (MapList) JPO.invoke(context, "emxAEFCollection", args, "getCollections", JPO.packArgs(colArgs), MapList.class);        
        listCollections.addSortKey("name", null, "String");
        listCollections.sort();

        // find the clipboard collection by its decoded name
        Iterator collectionsItr = listCollections.iterator();

        // count is incremented before the name check, so after the break it is the 1-based
        // position of the match; a clipboard third in the sorted list leaves count at 3 and is
        // taken from index 2.
        int count = 0;
        boolean foundClip = false;
        while (collectionsItr.hasNext()) {
            count++;
            HashMap eachCollection = (HashMap) collectionsItr.next(); 
            String strCollectionName =XSSUtil.decodeFromURL((String) eachCollection.get("name"));
    
            // Names are URL-decoded before comparison, and only the first matching entry is
            // treated as the clipboard.
            if(strClip.equals(strCollectionName)) {
                // The id is replaced by the localized clipboard name, because the second loop
                // shows the decoded "id" value as the collection name and the clear-button check
                // compares it with NAME_CLIPBOARD.
                eachCollection.remove("id");
                eachCollection.put("id", NAME_CLIPBOARD);
                foundClip = true;
                break;
            }
        }
        // push clipboard to the top
		//should get only one clipboard
        if (foundClip) {
            // Removing and reinserting at 0 keeps the remaining collections in their sorted order.
            HashMap Clipboard = (HashMap) listCollections.get(count - 1);
            listCollections.remove(count - 1);
            listCollections.add(0, Clipboard);
        }

        Iterator collectionsItr2 = listCollections.iterator();
        JSONArray objArray2 = new JSONArray();
        MapList listRes;
        while (collectionsItr2.hasNext()) {
            listRes=new MapList();
            HashMap collectionObject = (HashMap) collectionsItr2.next();
            String strCollectionName =XSSUtil.decodeFromURL((String) collectionObject.get("id"));
            String strRelId = (String) collectionObject.get("id[connection]");
            // These two values must be set before getObjects is invoked, since that call reads
            // them from colArgs.
            colArgs.put("relId", strRelId);
            colArgs.put("treeLabel", strCollectionName);
            JSONObject jsonObject = new JSONObject();
            
            jsonObject.put("name", strCollectionName);  
            
            listRes = (MapList) JPO.invoke(context, "emxAEFCollection", args, "getObjects", JPO.packArgs(colArgs), MapList.class);        
            listRes.addSortKey("name", null, "String");
            listRes.sort();
            Iterator itr3 = listRes.iterator();
            JSONArray objArray = new JSONArray();
            JSONObject itemObject;
            String objId;
            String objectIds = "";
            HashMap treeObj;
            String typeIcon;
		 	StringList listSelect = new StringList();
	        listSelect.add("type");
            while(itr3.hasNext())
            {
                HashMap fileListObject = (HashMap) itr3.next();
                objId = (String) fileListObject.get("id");
				// Ids are joined with "|", e.g. ids a, b, c give "a|b|c"; the joined string is
				// only emitted for the clipboard.
				objectIds = UIUtil.isNullOrEmpty(objectIds) ? objId : objectIds + "|" + objId;
                // The tree menu is chosen per object from its id and the request's suiteKey.
                HashMap menuMap = UICache.getMenu(context, UITreeUtil.getTreeMenuName(application, session, context, objId,request.getParameter("suiteKey")));                           
				// Find the type of the object
			 	DomainObject search = new DomainObject(objId);
                // One database lookup per object, selecting only "type" to pick the cached type
                // icon.
                Map obj = search.getInfo(context, listSelect);
                String type = (String) obj.get("type");
                typeIcon = UINavigatorUtil.getTypeIconFromCache(type);
                Map result = UITreeUtil.getJSNodeMap(application, session, request, context, menuMap, objId, "");    
                
                itemObject = new JSONObject();
                itemObject.put("icon", "./images/" + typeIcon);
                itemObject.put("url", "../common/emxTree.jsp?objectId=" + objId);
                itemObject.put("label", result.get("nodeLabel"));
                itemObject.put("objectId", result.get("objectId"));
                objArray.put(itemObject);    
            }
            jsonObject.put("items", objArray);
            // add clear button
            if(NAME_CLIPBOARD.equals(strCollectionName)) {
            	jsonObject.put("objectIds", objectIds);
            	jsonObject.put("showClearButton", true);
            }
            objArray2.put(jsonObject);
        }
        return objArray2;
    }
    
/**
 * Appends one JSON entry per command or menu child of DefaultCategory to the caller's objArray and
 * returns that same array; children of any other type are skipped. For a sub menu it recurses with
 * the menu's name as the new category, filling a fresh array nested under "categoryList".
 */
public static JSONArray getObjectCategoryJson(Context context, String objectId, String DefaultCategory, ServletContext application,HttpSession session, HttpServletRequest request, JSONArray objArray, String relationshipId) throws MatrixException  
    {
              JSONObject jsonObject;
              String functionalityURL;
              String label;
              String id;
              String subID;             
              // Get the category commands of the given menu
              MapList mapListPreferenceMenu = getCategoryCommands(context, objectId, DefaultCategory, request.getHeader("Accept-Language"));
   
              //Now iterate the map list to get the results
              for (int i = 0; i < mapListPreferenceMenu.size(); i++) 
              {
                     id = (String) ((HashMap) mapListPreferenceMenu.get(i)).get("name");
                     subID = (String) ((HashMap) mapListPreferenceMenu.get(i)).get("type");                          
                            
                            if ("command".equals(subID)) {
                              //Peforming the operation for subCommand i.e defaultCategory commands                             
                                  Map str = UITreeUtil.getJSNodeMap(application, session, request, context, UICache.getCommand(context, id), objectId, relationshipId);                     
                                  String functionality = (String) str.get("nodeURL");
                                  jsonObject = new JSONObject();
                                  // With an empty objectId the command's own node URL is used,
                                  // with the treeLabel parameters appended; otherwise the link
                                  // reopens the object tree with this command as the default
                                  // category.
                                  if("".equals(objectId))
                                  {
                                	  functionalityURL = functionality + "&treeLabel=&otherTollbarParams=treeLabel";
                                	  jsonObject.put("url", functionalityURL);
                                  }
                                  else
                                    jsonObject.put("url", "../common/emxTree.jsp?objectId=" + objectId + "&DefaultCategory=" + id);
                                  label =  (String) str.get("nodeLabel");
                                  jsonObject.put("label", label);
                                  objArray.put(jsonObject);
                            } else if ("menu".equals(subID)) {
                                  //Peforming the operation for sub menus, recursing into their categories
                                  Map str = UITreeUtil.getJSNodeMap(application, session, request, context, UICache.getMenu(context, id), objectId, relationshipId);                     
                                  String functionality = (String) str.get("nodeURL");                                      
                                  jsonObject = new JSONObject();
                                  JSONArray objArray2 = new JSONArray();
                                  // A menu entry gets a url only when its node URL is non-empty,
                                  // and that URL is then replaced by an emxTree.jsp link without
                                  // the ../common/ prefix used elsewhere.
                                  if(!UIUtil.isNullOrEmpty(functionality)){
                                	  functionality = "emxTree.jsp?objectId=" + objectId + "&DefaultCategory=" + id;
                                      jsonObject.put("url", functionality);
                                  }
                                  label =  (String) str.get("nodeLabel");
                                  jsonObject.put("label", label);
                                  jsonObject.put("categoryList", objArray2);
                                  // The parent entry is attached before the recursive call, so
                                  // objArray2 is filled in place after it is already nested in the
                                  // output.
                                  objArray.put(jsonObject);   
                                  getObjectCategoryJson(context, objectId, id, application, session, request, objArray2, relationshipId);       
                            }
              }
         return objArray;
    }

/**
 * Builds the toolbar named by strCommandName for the user's assignments and the given object, then
 * returns the children of its first child, that is the level-one category entries. A toolbar with
 * no children makes get(0) throw.
 */
private static MapList getCategoryCommands(Context context,String strObjectId,String strCommandName, String sLanguage) throws FrameworkException { 
       //Retrieving the assignments of the user
       Vector userRole = PersonUtil.getAssignments(context);       
       // Create objectMap to pass as argument to the toolbar lookup
       HashMap objectMap = new HashMap();
       objectMap.put ("objectId",strObjectId); 
       //gets toolbar 
  MapList mapCats = UITreeUtil.getToolbar(context, strCommandName,userRole,strObjectId, objectMap, sLanguage);
      //get the category commands at level 1  
  MapList mapListPreferenceMenu = UIToolbar.getChildren((Map) UIToolbar.getChildren(mapCats).get(0));      
   
  return mapListPreferenceMenu;
}

    /**
     * Wraps a single group, named with the localized "Recently Viewed" label, in an array. The
     * list is walked from its last element to its first, so the last element becomes the first
     * item.
     */
    public static JSONArray getRecentlyViewedJson(Context context, ServletContext application, HttpSession session, HttpServletRequest request, ArrayList recentlyViewed) throws Exception
    {
        JSONArray recentlyViewedArray=new JSONArray();
        JSONObject collectionObject=new JSONObject();
        
        collectionObject.put("name", UINavigatorUtil.getI18nString("emxFramework.ShortcutPanel.RecentlyViewed", "emxFrameworkStringResource", request.getParameter("Accept-Language")));
        
        JSONArray objArray2 = new JSONArray();
        JSONObject itemObject;
        String objId;
        String treeMenuName;
        String parentRelId;
        String typeIcon = "";
        String nodeLabel = "";
        for(int i=recentlyViewed.size()-1;i>=0;i--)
        {
            itemObject = new JSONObject();
            parentRelId = "";
            objId = (String) recentlyViewed.get(i);
            typeIcon = "";
            nodeLabel = "";
            // objectId is written with the raw list entry, before a non-id entry is split, so such
            // items carry the whole composite string.
            itemObject.put("objectId", objId);
            boolean isEmxTreeUrl = true;
            // check whether objId is a valid object ID
            if(FrameworkUtil.isObjectId(context, objId))
            {
            	DomainObject obj = new DomainObject(objId);
            	// if the object does not exists anymore, continue
            	if(!obj.exists(context))
            		continue;
                treeMenuName = UITreeUtil.getTreeMenuName(application, session, context, objId, request.getParameter("suiteKey"));              	
                String objType = obj.getInfo(context, "type");
                typeIcon = UINavigatorUtil.getTypeIconFromCache(objType);
                typeIcon = "./images/" + typeIcon;
            }
            else
            {
                // entry has the form parentRelId|treeMenuName|nodeLabel
                isEmxTreeUrl = false;
            	// For example "r1|menuA|My Label" gives parentRelId "r1", treeMenuName "menuA" and
            	// nodeLabel "My Label"; an entry with fewer than three parts makes get throw.
            	StringList objectLabelList = StringUtil.split(objId, "|");
                treeMenuName = (String) objectLabelList.get(1);
                parentRelId = (String) objectLabelList.get(0); ;
                nodeLabel = (String) objectLabelList.get(2);
                // objId is cleared so the node is resolved from the menu and the parent
                // relationship id alone.
                objId = ""; 
            }
            HashMap menuMap = UICache.getMenu(context, treeMenuName);                           
	
            Map result = UITreeUtil.getJSNodeMap(application, session, request, context, menuMap, objId, parentRelId);            
            // The node map fills in the icon and label only where the branches above left them
            // empty, which is the icon for composite entries and the label for object ids.
            if(UIUtil.isNullOrEmpty(typeIcon))
                typeIcon =  (String) result.get("nodeIcon");
            if(UIUtil.isNullOrEmpty(nodeLabel))
                nodeLabel =(String) result.get("nodeLabel");
            itemObject.put("label", nodeLabel);
            // Composite entries use the node's own URL, while object ids link to the object tree
            // page.
            if(!isEmxTreeUrl)
                itemObject.put("url", result.get("nodeURL"));            
            else
                itemObject.put("url", "../common/emxTree.jsp?objectId=" + objId);
            itemObject.put("icon", typeIcon);            
            objArray2.put(itemObject);
        }
        collectionObject.put("items", objArray2);
        recentlyViewedArray.put(collectionObject);
        return recentlyViewedArray;
    }
    
  //This method is to check if shortcut feature is enable/disable from property
    public static boolean isShortcutFeatureOn(Context context)
    {
        boolean isFeatureON = false;
        
        try
        {
            String isPropertySet = FrameworkProperties.getProperty(context, "emxFramework.Shortcut.isShortcutFeatureOn");
            
            if ("true".equalsIgnoreCase(isPropertySet))
            {
                isFeatureON = true;
            }
        }
        catch (FrameworkException e)
        {
            isFeatureON = false;
        }
        
        return isFeatureON;
    }
}
