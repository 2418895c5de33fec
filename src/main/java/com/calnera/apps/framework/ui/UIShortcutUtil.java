/*
 * Builds the JSON arrays behind a shortcut panel: the user's collections with their member
 * objects, the category tree of one object, and a recently viewed list. Collection data comes from
 * the emxAEFCollection JPO, object details from DomainObject, and menus and labels from UICache
 * and UITreeUtil. Each entry becomes a JSON object with a label, a relative emxTree.jsp URL and,
 * for objects, an icon path. getObjectCategoryJson calls itself for each submenu, and _typeIconMap
 * is a static cache shared by every caller of getRecentlyViewedJson.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.BPSJsonObjectBuilder;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.SetUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.apps.domain.util.XSSUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonString;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The <code>UIShortcutUtil</code> class contains <code>UI
 * Objects</code> utility methods.
 *
 */
public class UIShortcutUtil
{
   /** Static select type */
   private static final String SELECT_TYPE = null;

   /**
    * Static icon cache keyed by node type, filled lazily by getRecentlyViewedJson; it is a
    * ConcurrentHashMap because every request thread shares the one static map.
    */
   private static ConcurrentHashMap<String,String> _typeIconMap = new ConcurrentHashMap<String,String>();

   /**
    * Gets all collections, sorts them by modified date (newest first) and takes out the clipboard.
    * It keeps the countLimit newest of the rest, re-sorts them by name and puts the clipboard back
    * at index 0. Example: with countLimit 5 and 8 collections including the clipboard, 7 remain,
    * the 5 newest are kept, and the result has 6 entries. Each entry then gets its member objects
    * as items.
    */
   public static JsonArray getCollectionsJson(Context context,ServletContext application, HttpSession session, HttpServletRequest request, HashMap programMap) throws MatrixException, Exception {
       String[] emptyArgs = new String[0];
   	   String strClipboardLabel = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(), "emxFramework.ClipBoardCollection.NameLabel");
   	   String strClipboardLabelText = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(), "emxFramework.ShortcutPanel.Clipboard");
   	   String countLimit = EnoviaResourceBundle.getProperty(context,"emxFramework.Shortcut.UserCreatedCollection.count");

       MapList mlCollections = (MapList)JPO.invoke(context,"emxAEFCollection",emptyArgs,"getCollections",JPO.packArgs(programMap),MapList.class);
       mlCollections.addSortKey("modified","descending","date");
       mlCollections.sort();
       Iterator iterCollections = mlCollections.iterator();
       // i is incremented before the name check, so after the break the clipboard sits at index
       // i-1.
       int i = 0;
       boolean found = false;
       while (iterCollections.hasNext()) {
       	++i;
       	HashMap mapCollection = (HashMap) iterCollections.next();

       	String  strCollectionName = (String) mapCollection.get("name");
       	strCollectionName = XSSUtil.decodeFromURL(strCollectionName);
       	if(strClipboardLabel.equals(strCollectionName))
       	{
       		// Overwriting "id" with the clipboard display text makes the label logic below pick
       		// that text, which is what the showClearButton check matches against.
       		mapCollection.remove("id");
       		mapCollection.put("id", strClipboardLabelText);
       		found = true;
       		break;
       	}
       }
       Map clipBoardCollection = found ? (Map)mlCollections.get(i-1) : null;
       if(found)
       	mlCollections.remove(i-1);
       // countLimit must parse as an int, or parseInt throws. Because the list is still sorted
       // newest first, clearing the tail subList drops the oldest collections, and the clipboard
       // is not counted.
       if(mlCollections.size() > Integer.parseInt(countLimit))
       {
   			List sublistCollection = mlCollections.subList(Integer.parseInt(countLimit), mlCollections.size());
   			sublistCollection.clear();
       }
       // The old date sort key has to be cleared, or it would still take part in the name sort.
       mlCollections.clearSortKeys();
       mlCollections.addSortKey("name",null,"String");
       mlCollections.sort();
       // The clipboard, when there is one, is placed first, ahead of the name-sorted collections.
       if(found)
       	mlCollections.add(0, clipBoardCollection);
       Iterator iter = mlCollections.iterator();
       JsonArrayBuilder jsArrBuilderCollection = Json.createArrayBuilder();
       String strLabel                  = null;
       String strURL                    = null;
       String strObjectId               = null;
       JsonObjectBuilder builderJO      = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
       StringBuffer sb								= null;
       MapList mlCollectionObjects			= null;
       JsonObjectBuilder builderCollection			= null;
       JsonArrayBuilder jsArrBuilder 			= null;
       JsonArrayBuilder jsArrBuilderChild 	= Json.createArrayBuilder();
       String icon 											= ""; 
       String label											= null;
       String objectId									= null;
       String[] arrObjectIds							= null;

       StringList resultSelects = new StringList();
       resultSelects.add("type");
       resultSelects.add("id");
       resultSelects.add("name");

       Map mapTypeId						= null;
       MapList mlInfo             = null;
       int cnt										= 0;

       DomainObject domObj				= null;

       while(iter.hasNext())
       {
         mlCollectionObjects = new MapList();
         Map map = (Map)iter.next();
         label = (String)map.get("id");
         // The label is "id" when present and non-empty, otherwise "name", and is URL-decoded
         // either way.
         label = UIUtil.isNullOrEmpty(label)?(String)map.get("name"):label;
         label = XSSUtil.decodeFromURL(label);

         // These keys are written into the caller's programMap on each pass, so after the loop the
         // map holds the last collection's values.
         programMap.put("relId",map.get("id[connection]"));
         programMap.put("treeLabel",label);
         programMap.put("fromFlag","UIShortcutUtil");

         builderJO = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
         builderJO.add("name", label);

         mlCollectionObjects = (MapList)JPO.invoke(context,"emxAEFCollection",emptyArgs,"getObjects",JPO.packArgs(programMap),MapList.class);
         mlCollectionObjects.addSortKey("name",null,"String");
         mlCollectionObjects.sort();
         Iterator iterCollectionObjects = mlCollectionObjects.iterator();
         jsArrBuilder = Json.createArrayBuilder();
         cnt = 0;
         sb = new StringBuffer();
         // The array has one slot per member, filled in sort order, while sb builds the same ids
         // joined by pipes, e.g. "a|b|c".
         arrObjectIds = new String[mlCollectionObjects.size()];
         while(iterCollectionObjects.hasNext())
         {
           Map mapCollectionObjects = (Map)iterCollectionObjects.next();
           objectId = (String)mapCollectionObjects.get("id");
           if(UIUtil.isNullOrEmpty(sb.toString()))
           {
             sb.append(objectId);
             arrObjectIds[cnt] = objectId;
           }
           else
           {
             sb.append("|").append(objectId);
             arrObjectIds[cnt] = objectId;
           }
           cnt++;
         }

         // A single getInfo call fetches type, id and name for all members, instead of one query
         // per object.
         mlInfo = DomainObject.getInfo(context, arrObjectIds, resultSelects);
         Iterator itTypes = mlInfo.iterator();
         while(itTypes.hasNext())
         {
           mapTypeId = (Map)itTypes.next();
           objectId = (String)mapTypeId.get("id");
           // The tree menu for each object is resolved with the request's suiteKey and used only
           // to derive the item label.
           HashMap menuMap = UICache.getMenu(context, UITreeUtil.getTreeMenuName(application, session, context, objectId,request.getParameter("suiteKey")));
           icon = UINavigatorUtil.getTypeIconProperty(context,(String)mapTypeId.get("type"));
           icon = "./images/"+icon;
           strLabel = UITreeUtil.getTreeLabel(session,request, context, menuMap, objectId,"");

           strURL = "../common/emxTree.jsp?objectId="+objectId;

           jsArrBuilder.add(BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder())
               .add("icon", icon)
               .add("url", strURL)
               .add("label", strLabel)
               .add("objectId", objectId)
               .build());
         }
         builderJO.add("items", jsArrBuilder.build());
         // Only the clipboard entry gets the pipe-joined id list and the clear-button flag.
         if(strClipboardLabelText.equals(label)){
           builderJO.add("objectIds", sb.toString());
           builderJO.add("showClearButton", true);
         }
         jsArrBuilderCollection.add(builderJO.build());
       }

       return jsArrBuilderCollection.build();
   }

	/**
	 * Starts from a copy of parentJsArr and appends one node per category of menuCategoryName. A
	 * command becomes a url/label node, and a menu becomes a node whose categoryList comes from a
	 * recursive call with an empty parent array. Nesting depth therefore follows the menu
	 * structure.
	 */
	public static JsonArray getObjectCategoryJson(Context context, String objectId, String menuCategoryName, ServletContext application, HttpSession session, HttpServletRequest request, JsonArray parentJsArr, String suiteKey) throws MatrixException{
	    JsonObjectBuilder nodeBuilder = null;
	    JsonArrayBuilder builder = null;
	    String strCmdName = "";
		String strNodeType = "";
		HashMap nodeMap = null;


		MapList categoryCommandList = getCategoryCommands(context, objectId, menuCategoryName,request.getHeader("Accept-Language"));
		builder = FrameworkUtil.getBuilderArrayClone(parentJsArr);

		for(int i=0;i<categoryCommandList.size();i++)
		{
			strCmdName = (String)((HashMap)categoryCommandList.get(i)).get("name");
				strNodeType = (String)((HashMap)categoryCommandList.get(i)).get("type");
				if("command".equals(strNodeType)) {

					String label = UITreeUtil.getTreeLabel(session, request, context, UICache.getCommand(context, strCmdName), objectId,suiteKey);
					String strURL = "";
					nodeBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
					// When objectId is empty, command nodes are dropped entirely, not added
					// without a url.
					if(UIUtil.isNotNullAndNotEmpty(objectId)) {
						strURL = "../common/emxTree.jsp?objectId="+objectId+"&DefaultCategory="+strCmdName;
						nodeBuilder.add("url", strURL);
						nodeBuilder.add("label", label);
						builder.add(nodeBuilder.build());
					}
				}
				else if("menu".equals(strNodeType)){
					nodeMap = UICache.getMenu(context, strCmdName);

					Map jsNodeMap  = UITreeUtil.getJSNodeMap(application, session, request,  context, nodeMap, objectId,suiteKey);
					nodeBuilder = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
					JsonArrayBuilder nodeBuilderForSubMenu = Json.createArrayBuilder();
					JsonArray categoryList = null;
					// A menu node gets a url only when its resolved node map has a nodeURL, but it
					// always gets a label and a categoryList.
					if(!UIUtil.isNullOrEmpty((String)jsNodeMap.get("nodeURL"))) {
						nodeBuilder.add("url", "emxTree.jsp?objectId="+objectId+"&DefaultCategory="+strCmdName);
					}
					categoryList = getObjectCategoryJson(context, objectId, strCmdName, application, session, request, nodeBuilderForSubMenu.build(), suiteKey);
					// The node map stores its label as a JSON string value, so it is cast to
					// JsonString rather than String.
					nodeBuilder.add("label", (JsonString) jsNodeMap.get("nodeLabel"));
					nodeBuilder.add("categoryList", categoryList);
					builder.add(nodeBuilder);
				}
			}

		return builder.build();
	}

	/**
	 * Thin delegate to InfraUtil, kept so callers here use a single entry point.
	 */
	public static MapList getCategoryCommands(Context context,String objectId,String menuName,String languageStr) throws FrameworkException
	{
		return InfraUtil.getCategoryCommands(context, objectId, menuName, languageStr);
	}


   
   /**
    * Walks arrObjId from the last element to the first, so output order is the reverse of the list
    * order. Plain object ids that still exist become object entries. Pipe-separated strings whose
    * collection still exists become collection entries, and all other entries are skipped. Returns
    * a one-element array whose object holds the localized name and the items.
    */
   public static JsonArray getRecentlyViewedJson(Context context, ServletContext application, HttpSession session, HttpServletRequest request, ArrayList arrObjId) throws Exception {

       JsonObjectBuilder builderRecentlyViewed = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
       builderRecentlyViewed.add("name",EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", context.getLocale(), "emxFramework.ShortcutPanel.RecentlyViewed"));
       JsonArrayBuilder jsArrItemsBuilder = Json.createArrayBuilder();

       JsonArrayBuilder jsArrBuilder = Json.createArrayBuilder();
       String strNodeName = "";
       String strNodeType = "";
       String strSymbolicTypeName = "";
       JsonObjectBuilder builderJo = null;
       for(int i=arrObjId.size()-1;i>=0;i--)
       {
         builderJo = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());

         strNodeName = "";
         strNodeType = "";
         String relId = "";
         String strObjectId = (String)arrObjId.get(i);
         String strIcon = "";
         String strLabel = "";

         builderJo.add("objectId", strObjectId);

         boolean isCollection = false;

         // Strings that are not object ids take the collection branch and must have at least three
         // pipe-separated parts.
         if(FrameworkUtil.isObjectId(context, strObjectId)) {
           DomainObject domShortCut = new DomainObject(strObjectId);
           if(domShortCut.exists(context))
           {
             strNodeType = domShortCut.getInfo(context,"type");
           }
           else
           {
             // A deleted object is skipped; the builder already holding its objectId is simply
             // discarded.
             continue;
           }

           strNodeName = UITreeUtil.getTreeMenuName(application, session, context, strObjectId,request.getParameter("suiteKey"));

           strSymbolicTypeName = UINavigatorUtil.getTypeIconProperty(context,domShortCut.getInfo(context,"type"));
           strIcon = "./images/"+strSymbolicTypeName;
         }
         else{
           // collection entries are stored as "relId|treeMenu|collectionName"
           StringList slCollectionObject = StringUtil.split(strObjectId, "|");
           if(SetUtil.exists(context, (String)slCollectionObject.get(2))) {
             strNodeName = (String)slCollectionObject.get(1);
             // Clearing the object id makes the later label and url steps work from the
             // relationship id and collection name.
             strObjectId = "";
             isCollection = true;
             relId = (String)slCollectionObject.get(0);
             strLabel = (String)slCollectionObject.get(2);
           } else {
             continue;
           }
         }
         HashMap treeMenu = UICache.getMenu(context, strNodeName);
         // The object branch always sets an icon, so only collection entries reach this step.
         // Their node type is empty, so every collection shares one cache entry, computed once
         // from the tree menu's nodeIcon.
         if(UIUtil.isNullOrEmpty(strIcon)) {
           strIcon = _typeIconMap.get(strNodeType);
           if(strIcon == null){
             Map jsNodeMap  = UITreeUtil.getJSNodeMap(application, session, request,  context, treeMenu, strObjectId,"");
             strIcon = (String)jsNodeMap.get("nodeIcon");
             _typeIconMap.put(strNodeType, (String)jsNodeMap.get("nodeIcon"));
           }
         }

         // Collections already carry their name as label; objects get theirs from the tree menu.
         if(UIUtil.isNullOrEmpty(strLabel))
         {
           strLabel = UITreeUtil.getTreeLabel(session, request, context, treeMenu, strObjectId,"");
         }
         builderJo.add("label", strLabel);
         if(isCollection){
           // The collection name is URL-encoded because it is user-defined text placed in a query
           // parameter.
           builderJo.add("url", "../common/emxTree.jsp?relId=" + relId + "&treeMenu=AEFCollectionsMenu&DefaultCategory=AEFCollectionItems&treeLabel="+XSSUtil.encodeForURL(strLabel));
         } else {
           builderJo.add("url", "../common/emxTree.jsp?objectId="+strObjectId);
         }
         builderJo.add("icon", strIcon);
         jsArrItemsBuilder.add(builderJo.build());
       }

       // The items are wrapped in one named object, which is then wrapped in an array so the
       // result has the same shape as the collections JSON.
       builderRecentlyViewed.add("items", jsArrItemsBuilder.build());
       jsArrBuilder.add(builderRecentlyViewed.build());
       return jsArrBuilder.build();
   }
}
