package com.calnera.apps.framework.ui;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.BPSJsonObjectBuilder;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.tree.Tree;
import com.calnera.servlet.Framework;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonArrayBuilder;
import jakarta.json.JsonObjectBuilder;
import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

final public class UITreeUtil
{
    private static final String EMPTY_STRING = "";
    /**
     * Used as an initial HashMap capacity: 8 / 4 = 2 for one entry and 8 / 2 = 4 for two.
     */
    private static final int DEFAULT_CAPACITY   = 8;
    
    /**
     * Obtains a tree menu name for a particular type menu name
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param context an instance of <code>Context</code>
     * @param objectId string Objet Id
     * @param menuName string Menu Name
     * @return a <code>String</code> containing the tree menu name
     */
    public static String getTreeMenuName(ServletContext app, HttpSession session, Context context, String objectId, String menuName) throws FrameworkException
    {
        String treeMenuName = "";
        try
        {
            // An empty object id gives "" without opening any object.
            if(UIUtil.isNotNullAndNotEmpty(objectId))
            {
                BusinessObject busObject = new BusinessObject(objectId);
                busObject.open(context);
                treeMenuName = getTreeMenuName(app, session, context, busObject, menuName);
                busObject.close(context);
            }
            return treeMenuName;
        }
        catch (Exception ex)
        {
            throw new FrameworkException("emxTreeUtil:getTreeMenuName : " + ex.toString());
        }
    }

    /**
     * Obtains a tree menu name for a particular type menu name
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param context an instance of <code>Context</code>
     * @param object Businessobject
     * @param menuName string Menu Name
     * @return a <code>String</code> containing the tree menu name
     */
    public static String getTreeMenuName(ServletContext app, HttpSession session, Context context, BusinessObject object, String menuName) throws FrameworkException
    {
        String objectType = "";
        String treeMenuName = "";
        
    	String objectName = "";
    	try
        {
    		if (object!= null)
    		{
    			objectType = object.getTypeName();
    		}

            // Two cache lookups: the type name is mapped to its symbolic name, then the tree menu
            // is looked up by symbolic name and menu key. A null object looks up the type "".
            String reverseSymbolicName = (String) CacheManager 
                .getInstance().getValue(context,
                                        CacheManager._entityNames.REVERSE_SYMBOLIC_NAMES,
                                        new String[] { "type", objectType });

            // fetch the menu for symName and treeMenuKey
            objectName=(String) CacheManager 
                .getInstance().
                    getValue(context,
                             CacheManager._entityNames.TYPE_TREE_MENUS,
                             new String[] { 
                                           reverseSymbolicName, // symbolic name
                                           menuName             // menu key
                                         });
            
            return objectName;
        }
        catch (FrameworkException Ex)
        {
            throw new FrameworkException("emxTreeUtil:getTreeMenuName : " + Ex.toString());
        }
    }

    /**
    *  gets the appropriate Tree Menu Name for the specified type.
    * @param servletContext the application context
     * @param session the session
     * @param context the ematrix context object
     * @param typeName User given type name
     * @param suiteKey Name of the Suite to which module of this program belongs
     *                      Ex: as Common, as Enterprise, as Core etc.
    *
    * @return the name of the Tree Menu
     * @throws FrameworkException 
    */
    public static String getMappedTreeMenuName(ServletContext servletContext,
                                               HttpSession session,
                                               Context context,
                                               String typeName,
                                               String suiteKey) throws FrameworkException {

        String treeMenuName  = UITreeUtil.EMPTY_STRING;
        
        try {
            String typeRegName = FrameworkUtil.getTypeRegistrationName(context,
                                                                       typeName,
                                                                       servletContext);

            Properties eMatrixProperties = (Properties)servletContext.getAttribute("eMatrixProperties");
            HashMap directorySuiteMap = (HashMap)servletContext.getAttribute("emxDirectorySuiteMap");
            String strSuiteDir = UITreeUtil.EMPTY_STRING;

            if(directorySuiteMap != null && suiteKey != null) {
                strSuiteDir = (String)directorySuiteMap.get(suiteKey);
            }

            treeMenuName =  (String) CacheManager.getInstance().getValue(context, CacheManager._entityNames.TYPE_TREE_MENUS, new String[] { typeRegName, strSuiteDir });

            // if no binding for this type in this suite
            if(treeMenuName == null || treeMenuName.length() == 0 || (UIMenu.getMenu(context, treeMenuName) == null)) {
                // remove suite restriction
                treeMenuName = UIMenu.getTypeToTreeNameMapping(context, typeRegName);
            }
            String defTree = UITreeUtil.EMPTY_STRING ;

            // if still have no value, go with default set by system.
            if(treeMenuName == null || treeMenuName.equals("null")){

                if(eMatrixProperties != null) {
                    treeMenuName = Framework.getPropertyValue( session, eMatrixProperties.getProperty("emxNavigator.DefaultTree.TreeName"));
                }
            }

            if(treeMenuName == null || treeMenuName.trim().length() == 0) {
                treeMenuName = "Default Tree";
            }
            return treeMenuName;
        } catch(Exception e) {
             throw new FrameworkException("emxTreeUtil:getMappedTreeMenuName : "+e.toString());
        }
    }

    /**
     * Check if the menu child is accessible
     * @param context an instance of <code>Context</code>
     * @param jsNodeMap the map of properties
     * @param requestMap the HTTP request map
     * @param objectId the business object
     * @return true if the menu child is accessible, false otherwise
     */
    protected static boolean checkDynamicCategoryAccess(Context context, HashMap jsNodeMap, HashMap requestMap, BusinessObject objectId) throws FrameworkException
    {
        Vector roleList = PersonUtil.getAssignments(context);
        boolean isAccessible = false;
        boolean isValidCommand = false;
        boolean isValidMap = false;
        
        if(jsNodeMap != null)
        {
            // A map counts only when it has all five keys. A map missing any of them is never
            // accessible, but it is still tagged below.
            if(jsNodeMap.containsKey("name") 
                && jsNodeMap.containsKey("type") 
                && jsNodeMap.containsKey("settings") 
                && jsNodeMap.containsKey("roles")
                && jsNodeMap.containsKey("label"))
            {
                isValidMap = true;
            }
        }
        if(isValidMap)
        {
            if(UIMenu.hasAccess(context, objectId, requestMap, jsNodeMap)
                && UICache.checkAccess(jsNodeMap, roleList))
            {
                isAccessible = true;
            }
        }
        // A menu is accessible only when it has access itself and at least one of its children
        // survives the recursive check. The menu's child list is replaced in place by the
        // survivors.
        if(isValidMap && UIMenu.isMenu(jsNodeMap))
        {
            isValidCommand = true;
            if(isAccessible)
            {
                MapList childList = UIToolbar.getChildren(jsNodeMap);
                if(childList != null && childList.size() > 0)
                {
                    // Now process all the children. If there are no commands left at the end,
                    // we can't keep the submenu.
                    MapList keeperList = new MapList();
                    for(int i = 0, size = childList.size(); i < size; i++)
                    {
                        HashMap childMap = (HashMap)childList.get(i);
                        if (checkDynamicCategoryAccess(context, childMap, requestMap, objectId))
                        {
                            keeperList.add(childMap);
                        }
                    }
                    
                    jsNodeMap.put("Children", keeperList);
                    isAccessible = keeperList.size() > 0;
                }
                else
                {
                    // A menu that has access but no children is treated as inaccessible.
                    isAccessible = false;
                }
            }
        }
        else if(isValidMap && UIMenu.isCommand(jsNodeMap))
        {
            // A command needs only its own access. Types that are neither menu nor command always
            // return false.
            isValidCommand = true;
        }
        
        // Tag all of these maps as configured.
        jsNodeMap.put("isDynamicCategory", "true");

        return isAccessible && isValidCommand;
    }

    /**
     * Returns null when either "Dynamic Command Program" or "Dynamic Command Function" is empty,
     * and loadDynamicCategories reads null as "not a dynamic command". Otherwise it returns a
     * list, which is empty when the program returns nothing.
     */
    private static MapList getDynamicCategories(Context context, HashMap jsNodeMap, HashMap requestMap) throws FrameworkException
    {
        
        MapList childList = null;
        try 
        {
            String strProgram = UIMenu.getSetting(jsNodeMap, "Dynamic Command Program");
            String strFunction = UIMenu.getSetting(jsNodeMap, "Dynamic Command Function");

            if (!"".equals(strProgram) && !"".equals(strFunction)) 
            {
                childList = new MapList();
                
                HashMap settings = UIMenu.getSettings(jsNodeMap);
                settings.remove("Dynamic Command Program");
                settings.remove("Dynamic Command Function");
                
                HashMap paramMap = new HashMap();
                HashMap programMap = null;
                // HashMap.clone is shallow, so the program gets its own top-level command map but
                // shares the nested maps and lists.
                HashMap commandMap = (HashMap) jsNodeMap.clone();
                // requestMap must hold a nested map under "requestMap". That inner map drives the
                // access checks, while the program receives the outer map as "paramMap".
                HashMap requestMap1 = (HashMap)requestMap.get("requestMap");

                paramMap.put("paramMap", requestMap);
                paramMap.put("commandMap", commandMap);
                programMap = (HashMap)JPO.invoke(context,
                                        strProgram,
                                        null,
                                        strFunction,
                                        JPO.packArgs(paramMap),
                                        HashMap.class);
                
                if (programMap != null) 
                {
                    // Collect the accessible children returned by the program
                    MapList programChildList = UIToolbar.getChildren(programMap);
                                        
                    if (programChildList != null) 
                    {    
                        // Access is checked against the request's object. Without an objectId, the
                        // person object is used, and only when the person schema exists. Otherwise
                        // boPerson stays null.
                        String strObjectId              = UIMenu.getValue(requestMap1, "objectId");
                        BusinessObject boPerson         = null;
                        
                        if (strObjectId != null && strObjectId.length() > 0) 
                        {
                            boPerson = new BusinessObject(strObjectId);
                        }
                        else if (PersonUtil.isPersonObjectSchemaExist(context)) 
                        {
                            boPerson = PersonUtil.getPersonObject(context);
                        }

                       for (int k=0, size = programChildList.size() ;k < size; k++) 
                       {
                            HashMap programChild =   (HashMap) programChildList.get(k);
                            // Each generated child is checked recursively, and the check also
                            // prunes inaccessible grandchildren. Children that fail are dropped.
                            if (checkDynamicCategoryAccess(context, programChild, requestMap1, boPerson)) 
                            {
                                  childList.add(programChild);
                             }
                        }
                    }
                }
            }
        } 
        catch (Exception ex) 
        {
            throw new FrameworkException("emxTreeUtil:getDynamicChild : " + ex.toString());
        }
        return childList;
    }

    public static boolean isDynamicMenuCategory(HashMap jsNodeMap) 
    {
        return UIMenu.isMenu(jsNodeMap) && isDynamicCategory(jsNodeMap);
    }
    

    public static boolean isDynamicCommandCategory(HashMap jsNodeMap) 
    {
        return UIMenu.isCommand(jsNodeMap) && isDynamicCategory(jsNodeMap);
    }

    /**
     * Check if the menu child is dynamic.
     * @return true if the menu child is dynamic, false otherwise
     */
    public static boolean isDynamicCategory(HashMap jsNodeMap) 
    {
        return "true".equals(UIMenu.getValue(jsNodeMap, "isDynamicCategory"));
    }


    /**
     * Builds the javascript that adds the children of a dynamic menu category
     * as category nodes. This code is called recursively through the menu.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param jsNodeMap the map of attributes
     * @param objectId the business object id
     * @param relId the relationship id
     * @param urlOffset the URL offset
     * @param suiteDirectory the suite directory
     * @return the generated javascript
     */
    public static String loadDynamicMenuCategory(ServletContext app,HttpSession session,HttpServletRequest request,
                                                 Context context,
                                                 HashMap jsNodeMap,
                                                 String objectId,
                                                 String relId,
                                                 String urlOffset,
                                                 String suiteDirectory) throws FrameworkException
    {
        // The emitted script relies on page variables it does not declare: arrAppendParams,
        // dynamicParentNode, strTreeScopeID and objStructureTree. They must exist where the output
        // is written.
        StringBuffer output = new StringBuffer();
        if(isDynamicMenuCategory(jsNodeMap))
        {
            MapList childList = UIToolbar.getChildren(jsNodeMap);
            
            //Map for ToolBarJSNodeMap
            Map toolBarJSNodeMap = null;
            //Iterate through the map list.
            for (int i=0; i < childList.size(); i++)
            {
                toolBarJSNodeMap = new HashMap();
                //Get the Map
                HashMap children = (HashMap)childList.get(i);
                if(children!=null)
                {
                	HashMap settings = UIMenu.getSettings(children);                	
                	//Populate the jsNodeMap for the "category page" values.
                	toolBarJSNodeMap = getJSNodeMap (app, session, request, context, 
        											 children, objectId,relId);
                }

                String url = (String)toolBarJSNodeMap.get("nodeURL");
                String nodeExpandedURL = (String)toolBarJSNodeMap.get("nodeExpandURL");

                if(urlOffset != null && urlOffset.trim().length() > 0) 
                {
                    url += "&" + urlOffset;
                }
                
                if((suiteDirectory != null && suiteDirectory.trim().length() > 0) && 
                		(nodeExpandedURL != null && nodeExpandedURL.trim().length() > 0))
                {
                	nodeExpandedURL += "&emxSuiteDirectory=" + suiteDirectory;
                }
                                
                
                if(toolBarJSNodeMap != null)
                {
                    output.append("var JumpOnTree=\"false\";").append("\n");
                    
                    output.append("var dynstrTreeScopeID = \"\";");
                    
                    // Every value is escaped for a JavaScript string literal. A null value becomes
                    // the text "null" through String.valueOf.
                    output.append("var dynstrURL         = \"" + toJavaScriptString(context, url) + "\";").append("\n");
                    output.append("var dynstrLabel       = \"" + toJavaScriptString(context, (String) toolBarJSNodeMap.get("nodeLabel")) + "\";").append("\n");
                    output.append("var dynstrIcon        = \"" + toJavaScriptString(context, (String) toolBarJSNodeMap.get("nodeIcon")) + "\";").append("\n");
                    output.append("var dynstrExpandURL   = \"" + toJavaScriptString(context, nodeExpandedURL) + "\";").append("\n");                    
                    output.append("var dynstrObjectId    = \"" + toJavaScriptString(context, objectId) + "\";").append("\n");
                    output.append("var dynstrRelId       = \"" + toJavaScriptString(context, relId) + "\";").append("\n");                    
                                 
                    // Each request parameter in arrAppendParams is added to the node URL on the
                    // client, at most once per name.
                    output.append("for (var i=0; i < arrAppendParams.length; i++){").append("\n");
                    output.append("    dynstrURL = getTopWindow().addUniqueURLParam(dynstrURL, arrAppendParams[i]);").append("\n");
                    output.append("} //End: ").append("\n");
                    // Adds a dynamic menu category into the tree menu as a
                    // category node.
                    output.append("var dynobjNewNode = new getTopWindow().emxUICategoryNode(dynstrLabel, dynstrURL, dynstrObjectId, dynstrRelId, dynamicParentNode.commandName ,dynstrExpandURL);").append("\n");
                    output.append("dynobjNewNode = dynamicParentNode.addChild(dynobjNewNode);").append("\n");
                    output.append("dynobjNewNode.addNodeScopeID(strTreeScopeID);").append("\n");
                    
                    // recurse if needed
                    if (isDynamicMenuCategory(children))// check for children and process them.
                    {
                        // dynamicParentNode is reassigned to the new node before recursing, so the
                        // nested children are attached under it.
                        output.append("dynamicParentNode = dynobjNewNode;").append("\n");
                        output.append( loadDynamicMenuCategory(app,session,request,context, children, objectId, relId, urlOffset, suiteDirectory));
                    }                    
                }
                output.append("if (dynobjNewNode)").append("\n");
                output.append("     {").append("\n");
                // expand the parent node when the menu asks for it
                if ("true".equalsIgnoreCase(UIMenu.getValue(jsNodeMap, "ExpandNode"))) 
                {
                    output.append("dynamicParentNode.expanded = true;").append("\n");
                }
                // The parent navigates on click only when it has a non-empty string url.
                output.append("objStructureTree.doNavigate = (typeof dynamicParentNode.url == \"string\" && dynamicParentNode.url != \"\");").append("\n");
                
                output.append("dynamicParentNode.loaded = true;").append("\n");
                output.append("      }").append("\n");
            }//end for
        }
        return output.toString();
    }

    private static String toJavaScriptString(Context context, String value)
    {
        // String.valueOf turns null into "null", so the encoder never receives null.
        return XSSUtil.encodeForJavaScript(context, String.valueOf(value));
    }

    /**
     * @param context an instance of <code>Context</code>
     * @param commandName the command name
     * @param children list of children
     * @param programMap the program map passed to the dynamic command programs
     * @return MapList
     * @exception FrameworkException
     */
    public static MapList loadDynamicCategories(Context context,
                                                String commandName,
                                                MapList children,
                                                HashMap programMap) throws FrameworkException
    {
        // Result order: first the dynamic children of the menu itself, then each original child in
        // order. A command that has the dynamic settings is replaced by its generated children,
        // even when there are none. Menus and commands without the settings are kept unchanged.
        MapList childList2 = new MapList();

        try
        {
            HashMap toolbarMap  = UIMenu.getMenu(context, commandName);
            
            MapList childList   = getDynamicCategories(context, 
                                                     toolbarMap,
                                                     programMap);
            
            // A null child list is treated as empty, so only the menu's own dynamic children are
            // returned.
            if(children == null)
            {
                children = new MapList();
            }
            
            if(childList != null)
            {
                childList2.addAll(childList);
            }

            for(int i = 0, size = children.size(); i < size; i++)
            {
                HashMap child = (HashMap)children.get(i);
                if(UIMenu.isCommand(child))
                {
                    childList = getDynamicCategories(context, 
                                                     child,
                                                     programMap);
                    
                    if(childList != null)
                    {
                        childList2.addAll(childList);
                    }
                    else
                    {
                        // A command without the dynamic settings stays in the list unchanged.
                        childList2.add(child);
                    }
                }
                else
                {
                    childList2.add(child);
                }
            }
            
            return childList2;
        }
        catch (Exception ex)
        {
            throw new FrameworkException("emxTreeUtil:getTreeDynamicChildList : " + ex.toString());
        }
    }

    /**
     * @param context an instance of <code>Context</code>
     * @param menuName the menu name
     * @param roleList list of roles
     * @return MapList
     * @exception FrameworkException
     */
    public static MapList getTreeChildNodeList(Context context, String menuName, Vector roleList) throws FrameworkException
    {
        try {
            return UIMenu.getMenu(context, menuName, roleList);
        } catch (Exception ex) {
            throw new FrameworkException("emxTreeUtil:getTreeChildNodeList : " + ex.toString());
        }
    }

    /**
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param request a <code>HttpServletRequest</code> object
     * @param context an instance of <code>Context</code>
     * @param jsNodeMap the map of generic attributes
     * @param objectId the business object id
     * @param relId the relationship id
     * @return a <code>HashMap</code> containing JavaScript node attributes as
     * name-value pairs
     * @throws FrameworkException
     */
    public static HashMap getJSNodeMap(ServletContext app, HttpSession session,HttpServletRequest request,
            Context context,HashMap jsNodeMap, String objectId,
            String relId) throws FrameworkException
    {
        HashMap dataMap = new HashMap();
        try
        {
            if(jsNodeMap != null)
            {
            	String acceptLanguage = request.getHeader("Accept-Language");
            	
                HashMap settings = UIComponent.getSettings(jsNodeMap);
                String name      = UIComponent.getName(jsNodeMap);
                String jspName   = UIMenu.getHRef(jsNodeMap);
                String  label     = UIComponent.getLabel(jsNodeMap);
                
                String registeredSuite = UIComponent.getSetting(jsNodeMap, "Registered Suite");
                
                String imageFile = UIComponent.getSetting(jsNodeMap, "Image");
                String helpMarker = UIComponent.getSetting(jsNodeMap, "Help Marker");
                String tipPage =  UIComponent.getSetting(jsNodeMap, "Tip Page");
                String currencyConverter = UIComponent.getSetting(jsNodeMap, "Currency Converter");
                String printerFriendly = UIComponent.getSetting(jsNodeMap, "Printer Friendly");
                String treeScopeId = UIComponent.getSetting(jsNodeMap, "Tree Scope ID");
                String expandInquiry =  UIComponent.getSetting(jsNodeMap, "Expand Inquiry");
                
                String defaultCategory = UIComponent.getSetting(jsNodeMap, "Default Category");
                
                String preExpandProgram = UIComponent.getSetting(jsNodeMap, "Expand Program");
                String preExpandFunction = UIComponent.getSetting(jsNodeMap, "Expand Function");
                String preExpandFunctionViaSetting = UIComponent.getSetting(jsNodeMap, "PreExpand Function");
                String preExpandCategory = UIComponent.getSetting(jsNodeMap, "PreExpand Category");
                String requestDefaultCategory = request.getParameter("DefaultCategory");
                
                // Default category precedence: a non-blank request parameter, then the menu's
                // "Default Category" setting, then the menu's Default Category program.
                if (requestDefaultCategory == null || requestDefaultCategory.trim().length() == 0) 
                {
                    requestDefaultCategory = defaultCategory;
                    if (UIUtil.isNullOrEmpty(requestDefaultCategory)) 
                    {
                        HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
                        requestDefaultCategory = getDefaultCategoryProgram(context, requestMap,
                                jsNodeMap, objectId);
                    }
                }
                
                StringBuffer treeScopeIDParams = new StringBuffer(50);
                
                
                String suiteDirectory    = "";
                String resourceFile   = "";
                String suiteKey       = "";
                
                // begin code for parsing the label for the node
                
                if(registeredSuite.length() > 0)
                {
                    suiteDirectory= UINavigatorUtil.getRegisteredDirectory(context, registeredSuite);
                    resourceFile  = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
                    suiteKey      = registeredSuite;
                }

                
                if(jspName.length() > 0)
                {
                    jspName = UINavigatorUtil.parseHREF(context, jspName, registeredSuite);
                    
                    // $<...> expressions in the href are resolved against the object after
                    // parseHREF has run.
                    if(jspName.indexOf("$<") > -1)
                        jspName = UIExpression.substituteValues(context, jspName, objectId);
                }
                
                String nodeLabel = getTreeLabel(session, request, context, jsNodeMap, objectId, relId);
                
                // end code for parsing the label for the node

                // begin code for build the target URL for the node
                StringBuffer temp = new StringBuffer(1024);

                // objectId is always written first. relId gets a leading "&" only when objectId
                // was written, and every later parameter always starts with "&".
                if(objectId != null && objectId.trim().length() > 0)
                    temp.append("objectId=").append(objectId);
                if(relId != null && relId.trim().length() > 0)
                {
                    if(!UIUtil.isNullOrEmpty(temp.toString()))
                        temp.append("&relId=").append(relId);
                    else
                        temp.append("relId=").append(relId);
                }
                if(suiteKey != null && suiteKey.trim().length() > 0)
                    temp.append("&suiteKey=").append(suiteKey);
                
                if(resourceFile != null && resourceFile.trim().length() > 0)
                    temp.append("&StringResourceFileId=").append(resourceFile);
                
                if(suiteDirectory!=null && suiteDirectory.trim().length()>0)
                    temp.append("&SuiteDirectory=").append(suiteDirectory);

                
                if(helpMarker.length() > 0)
                    temp.append("&HelpMarker=").append(helpMarker);
                
                if(tipPage.length() > 0)
                    temp.append("&TipPage=").append(tipPage);
                
                if(currencyConverter.length() > 0)
                    temp.append("&CurrencyConverter=").append(currencyConverter);
                
                if(printerFriendly.length() > 0)
                    temp.append("&PrinterFriendly=").append(printerFriendly);
                
                if(treeScopeId.length() > 0) 
                {
                    treeScopeIDParams.append(treeScopeId);
                    treeScopeIDParams.append("=");
                    treeScopeIDParams.append(objectId);
                    temp.append('&').append(treeScopeIDParams.toString());
                }
                
                // A href starting with "javascript:" is passed through unchanged: no parameters
                // are added and it is not encoded.
                if(jspName != null && !"".equals(jspName)
                        && !jspName.trim().startsWith("javascript:"))
                {
                    if(temp.length() > 0)
                    {
                        // Drops the leading "&" left over when neither objectId nor relId was
                        // written. Example: "emxTable.jsp" and "&suiteKey=X" give
                        // "emxTable.jsp?suiteKey=X". A href that already has "?" is joined with
                        // "&".
                        String strTemp = ((temp.charAt(0) == '&') ? temp.substring(1)
                                : temp.toString());
                        jspName += (jspName.indexOf('?') == -1) ? "?" : "&";
                        jspName += strTemp;
                    }
                    jspName = UINavigatorUtil.encodeURL(jspName);
                }
                
                // end code for building the target URL for the node
                
                
                // begin JavaScript code for the expand URL for this node
                StringBuffer expandURL = new StringBuffer(1024);
                
                if(UIMenu.isCommand(jsNodeMap))
                {
                    boolean functionFound = false;
                    
                    // "PreExpand Function" takes precedence over "Expand Function". Both need
                    // "Expand Program" to be set.
                    if (preExpandFunctionViaSetting.length() > 0)
                    {
                        preExpandFunction = preExpandFunctionViaSetting;
                        functionFound = true;
                    }
                    else if (preExpandFunction.length() > 0)
                        functionFound = true;
                    
                    
                    if ((preExpandProgram.length() > 0 ) && functionFound)
                    {
                        // With PreExpand Category empty or "false", the expand URL is always set.
                        // Otherwise the program is run now, and the node becomes expandable only
                        // if it returns children.
                        if(preExpandCategory.length() == 0 || preExpandCategory.equalsIgnoreCase("false"))
                        {
                            expandURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                            expandURL.append(preExpandProgram);
                            expandURL.append("&jpoFunction=").append(preExpandFunction);
                            expandURL.append("&DefaultCategory=").append(requestDefaultCategory);
                        }
                        else
                        {
                            try
                            {
                                // invoke the program and get the children for
                                // this category node
                                HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request); // complete request map
                                // The program sees the full request map with the node's objectId
                                // put into it.
                                if(requestMap != null && objectId != null)
                                    requestMap.put("objectId", objectId);
                                
                                MapList jpoExpandedNodes = (MapList) JPO
                                        .invoke(context,
                                                preExpandProgram,
                                                new String[] {},
                                                preExpandFunction,
                                                JPO.packArgs(requestMap),
                                                MapList.class);
                                // An empty or null result leaves the node without an expand URL,
                                // so it shows as a leaf.
                                if(jpoExpandedNodes != null && jpoExpandedNodes.size() > 0)
                                {
                                    expandURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                                    expandURL.append(preExpandProgram);
                                    expandURL.append("&jpoFunction=").append(preExpandFunction); 
                                    expandURL.append("&DefaultCategory=").append(requestDefaultCategory);             
                                }
                            }
                            catch (MatrixException mxEx)
                            {
                                // this could mean the preExpandProgram doesnt have the function preExpandFunction
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + mxEx.toString());
                            }
                        }
                    }
                    else if ((expandInquiry.length() > 0))
                    {
                        // Same rule as for programs: the inquiry is evaluated now only when
                        // PreExpand Category is on. An evaluation error is printed and leaves the
                        // node without an expand URL.
                        if(preExpandCategory.length() == 0 || preExpandCategory.equalsIgnoreCase("false"))
                        {
                            expandURL.append("emxTreeExpandNodes.jsp?inquiry=");
                            expandURL.append(expandInquiry);
                        }
                        else
                        {
                            try
                            {
                                MapList tempList = UIInquiry.evaluateInquiry(
                                        session,
                                        expandInquiry,
                                        objectId);
                                if(tempList != null && tempList.size() > 0)
                                {
                                    expandURL.append("emxTreeExpandNodes.jsp?inquiry=");
                                    expandURL.append(expandInquiry);
                                    expandURL.append("&DefaultCategory=").append(requestDefaultCategory);
                                }
                            }
                            catch (MatrixException mxEx)
                            {
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + mxEx.toString());
                            }
                            
                        }
                    }
                }
                else if (UIMenu.isMenu(jsNodeMap))
                {
                    // For menus, a program plus function comes first, then an inquiry. Otherwise
                    // the submenu is expandable when its children, filtered by the session's
                    // "emxRoleList", are not empty.
                    if (preExpandProgram.length() > 0 && preExpandFunction.length() > 0)
                    {
                        
                        expandURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                        expandURL.append(preExpandProgram);
                        expandURL.append("&jpoFunction=").append(preExpandFunction);
                    }
                    else if ((expandInquiry.length() > 0))
                    {
                        expandURL.append("emxTreeExpandNodes.jsp?inquiry=");
                        expandURL.append(expandInquiry);
                    }
                    else 
                    {
                        String menuName = name;
                        MapList mapList = getTreeChildNodeList(context, menuName, (Vector)session.getAttribute("emxRoleList"));
                        if (mapList != null && mapList.size() > 0)
                        {
                            expandURL.append("emxTreeSubmenuExpand.jsp?nodeName=");
                            expandURL.append(menuName);
                        }
                    }
                    
                }
            
                // The expand URL already contains "?", so the node's query is joined with "&".
                if(expandURL.length() > 0)
                    expandURL.append('&').append(temp.toString());
                
                // end JavaScript code for the expand URL for this node
                
                String imageName = imageFile;
                
                // A configured image is resolved through the registered suite. Without one, the
                // icon comes from getTreeNodeIcon, which needs objectId and relId in the request
                // map.
                if(imageFile.length() > 0 && registeredSuite != null)
                {
                    imageName = UINavigatorUtil.parseImageURL(context, imageFile, registeredSuite);
                }
                else if(imageFile.length() > 0 && registeredSuite == null)
                {
                    // if no path is specified in the image attribute, look for
                    // the image directly in the "images" folder
                    imageName = "images/" + imageFile;
                }
                else
                {
                    // we could not obtain image name directly from the
                    // settings.
                    // So we should try obtaining the type icon
                    HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request); // complete request map
                                              
                    if(objectId != null)
                        requestMap.put("objectId", objectId);
                    if(relId != null)
                        requestMap.put("relId", relId);
                    
                    imageName = getTreeNodeIcon(context, jsNodeMap, requestMap);
                }
                
                // populate the dataMap
                dataMap.put("nodeURL",         jspName            );
                dataMap.put("nodeLabel",       nodeLabel            );
                dataMap.put("nodeIcon",        imageName          );
                dataMap.put("nodeExpandURL",   expandURL.toString());
                dataMap.put("objectId" ,       objectId           );
                dataMap.put("relId",           relId);
                dataMap.put("treeScopeIDParams",  treeScopeIDParams.toString());
                dataMap.put("nodeName",        name         );
            }
            return dataMap;
        }
        catch (Exception ex)
        {
            throw new FrameworkException("emxTreeUtil:getJSNodeMap : " + ex.toString());
        }
    }
    
    /**
     * Obtains the tree label for a particular object
     * @param context an instance of <code>Context</code>
     * @param jsNodeMap the map of generic attributes
     * @param objectId the business object id
     * @param relId the relationship Id
     * @return a <code>String</code> representing the label of the tree
     */
    public static String getTreeLabel(HttpSession session, HttpServletRequest request, Context context, HashMap jsNodeMap, String objectId, String relId) throws FrameworkException
    {
        // The request's preferred locale is used; without Accept-Language the server default
        // locale applies.
        Locale locale      = request.getLocale();
        String defaultLabel  = UIComponent.getLabel(jsNodeMap);
        String strLabel      = defaultLabel;
        String resourceFile     = "";
        String registeredSuite = UIComponent.getSetting(jsNodeMap, "Registered Suite");

        if(registeredSuite.length() > 0)
            resourceFile = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);

        String  originalLabel = defaultLabel;
       
        
        // A label from Label Program and Label Function replaces the menu label. An empty result
        // from the program throws instead of falling back.
        if(isJPOLabelDefined(jsNodeMap))
        {
            String  newLabel  = getTreeLabelFromJPO (context, request, jsNodeMap, objectId, relId);
            if(newLabel != null && newLabel.trim().length() > 0)
                strLabel = newLabel;
            else
                throw new FrameworkException("Unable to get Tree Node Label");
        }

        
        if(strLabel != null && strLabel.trim().length() > 0)
        {
            // look up the label in the resource file when it holds no macro
            if (strLabel.indexOf("$") < 0)
            {
                strLabel = EnoviaResourceBundle.getProperty(context, resourceFile, locale, strLabel);
            }
            // Resolve the ${} and $<> macros in the label if an object is given,
            // otherwise resolve only the $<> macros.
            if(objectId != null)
            {
                if(strLabel != null && strLabel.indexOf("${") > -1)
                {
                    strLabel = UINavigatorUtil.parseStringMacro(context, session, strLabel, objectId);
                }
                
                if(strLabel != null && strLabel.indexOf("$<") > -1)
                {
                    strLabel = UIExpression.substituteValues(context, strLabel, objectId);
                }
            }
            else if(strLabel != null && strLabel.indexOf("$<") > -1)
            {
                strLabel = UIExpression.substituteValues(context, strLabel);
            }
        }

        // An empty result, or the text "null" from a macro, falls back to the resource lookup of
        // the original menu label.
        if(strLabel == null || strLabel.length() ==0 || strLabel.equals("null"))
        {
            strLabel = EnoviaResourceBundle.getProperty(context, resourceFile, locale, originalLabel);
        }
        
        return strLabel;
    }

    /**
     * Checks if the Label Program and Label Function are defined
     * @param jsNodeMap The map of attributes
     * @return true if the Label Program and Label Function are defined
     */
    private static boolean isJPOLabelDefined(HashMap jsNodeMap)
    {
        // Both settings must be non-empty. One of them alone does not count.
        boolean isJPOLabelDefined = false;
        
        String strLabelProgram  = UIComponent.getSetting(jsNodeMap, "Label Program");
        String strLabelFunc     = UIComponent.getSetting(jsNodeMap, "Label Function");
        
        if(strLabelProgram.length() > 0 && strLabelFunc.length() > 0)
            isJPOLabelDefined = true;
        
        return isJPOLabelDefined;
    }
    
    /**
     * Obtains the tree label for a particular object
     * @param context an instance of <code>Context</code>
     * @param jsNodeMap the map of generic attributes
     * @param objectId the business object id
     * @param relId the relationship Id
     * @return a <code>String</code> representing the label of the tree
     */
    private static String getTreeLabelFromJPO (Context context, HttpServletRequest request, HashMap jsNodeMap, String objectId, String relId) throws FrameworkException
    {
        // Returns "" when either setting is empty. An invoke failure is wrapped twice, so the
        // message carries both prefixes.
        String treeLabel = "";
        
        try{
            if(jsNodeMap != null)
            {
                String labelProgram  = UIComponent.getSetting(jsNodeMap, "Label Program");
                String labelFunction = UIComponent.getSetting(jsNodeMap, "Label Function");
    
                if(labelProgram.length() > 0 && labelFunction.length() > 0)
                {
                    String args[] = null;
                        
                    HashMap requestMap = new HashMap();
                    HashMap paramMap  = new HashMap();
                    paramMap.put("objectId", objectId);
                    paramMap.put("relId", relId);
                    paramMap.put("languageStr", request.getHeader("Accept-Language"));
                    
                    // Every request parameter is passed as a String[] of all its values, so
                    // parameters with several values are kept whole.
                    Enumeration enumerator = request.getParameterNames();
                    while(enumerator.hasMoreElements())
                    {
                        String key = (String)enumerator.nextElement();
                        String[]   value = request.getParameterValues(key);
                        if(value != null)
                            requestMap.put(key, value);
                    }
                    
                    HashMap inputMap = new HashMap();
                    inputMap.put("requestMap", requestMap);
                    inputMap.put("paramMap", paramMap);
                    
                    try
                    {
                        treeLabel = (String) JPO.invoke(context,labelProgram, args, labelFunction, JPO.packArgs(inputMap), java.lang.String.class);
                    }
                    catch(Exception e)
                    {
                        StringBuffer  errorMsg = new StringBuffer(32);
                        errorMsg.append("UITreeUtil:getTreeLabelFromJPO:");
                        errorMsg.append("Unable to invoke Method : ");
                        errorMsg.append(labelFunction);
                        errorMsg.append(" in JPO : ");
                        errorMsg.append(labelProgram);
                        
                        throw new FrameworkException(errorMsg.toString());
                    }
                }
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException("emxTreeUtil:getTreeLabelFromJPO : " + ex.toString());
        }
        
        return treeLabel;
    }
    
    
    
    /**
     * Obtains the updated tree label for a particular menu name
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param context an instance of <code>Context</code>
     * @param objectId the business object id
     * @param relId the relationship Id
     * @param menuName the tree menu key used to look up the tree menu
     * @param treeMenuKey not used
     * @return a <code>String</code> containing the updated tree label
     * @throws FrameworkException
     */
    public static String getUpdatedTreeLabel(ServletContext app, HttpSession session, HttpServletRequest request,
            Context context, String objectId,String relId, String menuName, String treeMenuKey) throws FrameworkException
    {
        String treeLabel = "";
        try
        {
            HashMap jsNodeMap = UIMenu.getMenu(context, getTreeMenuName(app, session, context, objectId, menuName));
            jsNodeMap = getJSNodeMap(app, session,request, context, jsNodeMap, objectId, relId);
            // The label is JavaScript-encoded because callers place it inside script string
            // literals.
            treeLabel = (String) jsNodeMap.get("nodeLabel");
        //Encode the JavaScript Specific Characters from Tree Label
        treeLabel              = XSSUtil.encodeForJavaScript(context,treeLabel);
            return treeLabel;
         } catch (Exception ex) {
            throw new FrameworkException("emxTreeUtil:getUpdatedTreeLabel : " + ex.toString());
        }
    }
    
    /**
     * Gets the children of a structure.
     * @param context an instance of <code>Context</code>
     * @param jsNodeMap the map of attributes
     * @param objectId the business object id
     * @param requestMap the HTTP request map
     * @return a <code>MapList</code> containing the structure children
     */    
    public static MapList getStructureChildren(Context context, HashMap jsNodeMap, String objectId, HashMap requestMap)
    {
        // A null menu map gives an empty list. A missing program or function, or a failed invoke,
        // also gives an empty list, and the failure is only written to the "logwriter" trace.
        if (jsNodeMap == null) {
            return new MapList();
        }
        String strFunction = UIComponent.getSetting(jsNodeMap, "Structure Function");
        String strProgram = UIComponent.getSetting(jsNodeMap, "Structure Program");
        
        MapList objectList = new MapList(0);
        if (UIUtil.isNotNullAndNotEmpty(strProgram) && UIUtil.isNotNullAndNotEmpty(strFunction))
        {               
            HashMap paramMap =  new HashMap(DEFAULT_CAPACITY / 4);
            paramMap.put("objectId", objectId);

            HashMap programMap = new HashMap(DEFAULT_CAPACITY / 2);
            programMap.put("requestMap", requestMap);
            programMap.put("paramMap",  paramMap);
            
            try
            {
                objectList = (MapList) JPO.invoke(context, strProgram, 
                                          null, 
                                          strFunction,
                                          JPO.packArgs(programMap), 
                                          MapList.class);               
            }
            catch (Exception Ex)
            {                                                  
                StringBuffer  errorMsg = new StringBuffer(32);
                errorMsg.append("Unable to invoke Method : ").append(strFunction);
                errorMsg.append(" in JPO : ").append(strProgram);
                errorMsg.append("\nStack Trace: ").append(Ex.getMessage());
                
                try {
                    context.printTrace("logwriter", errorMsg.toString());
                } catch (MatrixException e) {
                    e.printStackTrace();
                }
            }
        }
        return objectList;
    }

    private static MapList getSortedStructureChildren(
        Context context,
        HashMap jsNodeMap,
        String objectId,
        HashMap requestMap,
        DomainConstants.SortDirection order)
    {
        MapList children = getStructureChildren(context, jsNodeMap, objectId, requestMap);
        // Sorts in place by "name" as plain strings in the given direction.
        children.sort("name", order.toString(), "string");
        return children;

	}
    
    /**
     * Recursively checks for the access for the menu and its children.
     * @param context an instance of <code>Context</code>
     * @param object the business object
     * @param request a <code>HttpServletRequest</code> object
     * @param jsNodeMap the map of attributes
     * @param roleList a list of roles
     * @return a <code>boolean</code> containing a flag if the access is allowed
     * @throws FrameworkException
     */
    public static boolean recursivelyCheckAccessForSettings(Context context, BusinessObject object, HttpServletRequest request,
            HashMap jsNodeMap, Vector roleList) throws FrameworkException
    {
        // A command is accessible when its own settings allow it. A menu needs its own access plus
        // at least one accessible child, checked recursively.
        String menuName     = (String)jsNodeMap.get("name");
        String menuType     = (String)jsNodeMap.get("type");
        
        boolean isAccessible = UINavigatorUtil.checkAccessForSettings(context, object, request, (HashMap)jsNodeMap.get("settings"));
        
        if("command".equalsIgnoreCase(menuType))
        {
            return isAccessible;
        }

        if(!isAccessible)
            return false;

        // Process submenu children.
        MapList childList = (MapList)UIMenu.getMenu(context, menuName).get("children");
                
        int accessibleCount = 0;
        
        // Count the accessible children. If there are none,
        // the submenu is not accessible.
        for(int i = 0, size = childList.size(); i < size; i++)
        {
            HashMap child = (HashMap)childList.get(i);
            // With no object, no child is counted, so a menu always ends up inaccessible.
            if(object != null)
            {
                String type     = (String)child.get("type");
                String name     = (String)child.get("name");
                HashMap tempMap  = null;
                
                // if the type is of menu then the getMenu page should be called.
                if("menu".equals(type)){
                	// Child settings are reloaded by name from the menu or command definition
                	// instead of being read from the child map.
                	tempMap = (HashMap)UIMenu.getMenu(context, name).get("settings");
                }
                else{
                	tempMap = (HashMap)UIMenu.getCommand(context, name).get("settings");
                }
             

                 isAccessible = UINavigatorUtil.checkAccessForSettings(context, object, request, tempMap);
                if(isAccessible)
                {
                    if("menu".equalsIgnoreCase(type))                    
                    {
                        isAccessible = recursivelyCheckAccessForSettings(
                            context, object, request, child, roleList);
                    }
                   
                    if(isAccessible)
                    {
                        accessibleCount++;
                    }
                }
            }
        }
        
        if(accessibleCount <= 0)
            isAccessible = false;
        else
            isAccessible = true;
        
        return isAccessible;
    }
    
    /**
     * Returns iconName and its value in a map
     * @param context an instance of <code>Context</code>
     * @param programName String
     * @param functionName String
     * @param objectList String Array
     * @param relList String Array
     * @return a <code>Map</code> containing constructed map values, where key is the object id and value is the icon name
     * @throws FrameworkException if operation fails
     */     
    public static Map getTreeIcon(Context context, String programName, 
                                        String functionName, String[] objectList,
                                        String[] relList) throws FrameworkException
    {
        // Only the first entry of objectList and of relList is used. objectList must hold at least
        // one id.
        String objectId = objectList[0];        
        MapList argsList = new MapList();       
        MapList objList = new MapList();        
        HashMap objMap = new HashMap();
        HashMap args = new HashMap();       
        Map resultMap = new HashMap();
        try 
        {               
                objMap.put("id", objectId);             
                if (null != relList && relList.length > 0 )
                {
                objMap.put("id[connection]",relList[0]);
                }
                objList.add(objMap);            
                args.put("objectList", objList);                
                // When programName or functionName is null, an empty map is returned and the
                // caller falls back to its default icon.
                if(null != programName && null != functionName) 
                {
                        objList = (MapList)JPO.invoke(context, programName, null, functionName, 
                                                          JPO.packArgs(args), MapList.class);
                        // The program must return at least one map. The first map is the result
                        // and is keyed by object id.
                        resultMap = (Map)objList.get(0);                        
                        // Fall back to the type icon when the program returned an empty icon
                        Object temp = resultMap.get(objectId);
                        // Only an empty string is replaced by the type icon. A null icon stays
                        // null.
                        if(temp != null && ((String)temp).length() <= 0)
                        {
                            resultMap.put(objectId,UINavigatorUtil.getTypeIconProperty(
                                    context, FrameworkUtil.getType(context, DomainObject.newInstance(context, objectId))));
                        }
                }
                return resultMap;
        } 
        catch (Exception Ex) 
        {
            throw new FrameworkException(Ex.toString());
        }     
        
    }    
    
    /**
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param context an instance of <code>Context</code>
     * @param objectId the business object id
     * @param treeMenuKey the menu name
     * @param categoryTreeName an instance of <code>String</code>
     * @return a <code>String</code> containing categoryTreeMenu name
     * @throws FrameworkException
     */
    public static String getCategoryTreeName(ServletContext app, HttpSession session, Context context,
            String objectId, String treeMenuKey,String categoryTreeName) throws FrameworkException
    {
        String strSymbolicName = "";
        String menuName = "";
        if(UIUtil.isNotNullAndNotEmpty(categoryTreeName))
        {
            // The name arrives URL-encoded. A real menu name is used directly, then a symbolic
            // name is resolved through the schema property, and otherwise the decoded text is used
            // unchanged.
            strSymbolicName =  XSSUtil.decodeFromURL(categoryTreeName);
            if(UIMenu.getMenu(context, strSymbolicName) != null)
              {
                  menuName = strSymbolicName;
              }
              else
              {
                  //Resolve the symbolic name to the menu name
                  menuName  = PropertyUtil.getSchemaProperty(context, strSymbolicName);
                  if( UIUtil.isNullOrEmpty(menuName)){
                      menuName =  strSymbolicName;
                  }
              }            
        }
        else {
            menuName = getTreeMenuName(app, session, context, objectId, treeMenuKey);
        }
        return menuName;
    }    
    
    /**
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>
     * @param request a <code>HttpServletRequest</code> object
     * @param context an instance of <code>Context</code>
     * @param menuName Name of the Menu
     * @param defaultCategoryTree boolean true if the catgeory tree URL is to be built is default
     * @return the category tree is returned.
     * @throws FrameworkException
     */
    public static HashMap getCategoryTreeURL(ServletContext app, HttpSession session, HttpServletRequest request,
            Context context, String menuName, boolean defaultCategoryTree) throws FrameworkException
    {
        HashMap categoryURLMap = new HashMap();
    	String url        =   "emxTreeNoDisplay.jsp";
        
        HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);
        
        String objectId = (String)requestMap.get("objectId");
        String relId =(String)requestMap.get("relId");
        
        String label = "";
        String defaultCategory = (String)requestMap.get("DefaultCategory");
        String  mode           = (String)requestMap.get("mode");
        String  treeLabel      = (String)requestMap.get("treeLabel");
        Vector rolesList = PersonUtil.getAssignments(context);
        String script = "";
        HashMap categoryNodeMap = null;
        HashMap treeMenu = null;
        HashMap jsNodeMap = null;
        if(menuName != null && menuName.length() > 0){
        	
        	//Get the Tree menu object		
    		treeMenu = UIMenu.getMenu(context, menuName);
    		//Strip the objectId=${OID} or objectId=${ID} parameter from the href.
            String href = UIMenu.getHRef(treeMenu);
            // Only one form is removed, with ${OID} checked first, and only its first occurrence.
            // Example: "emxTree.jsp?objectId=${OID}&mode=x" becomes "emxTree.jsp?&mode=x".
            int indexOID = href.indexOf("objectId=${OID}");
            int indexID = href.indexOf("objectId=${ID}");
                   
            if( href != null){
                if(indexOID > -1) {
                    String newHref = "";
                    String baseURL = href.substring(0,indexOID);
                    String queryParam = href.substring(indexOID+"objectId=${OID}".length());
                    newHref = baseURL + queryParam;
                    treeMenu.put("href", newHref);
                }else if(indexID > -1) {
                    String newHref = "";
                    String baseURL = href.substring(0,indexID);
                    String queryParam = href.substring(indexID + "objectId=${ID}".length());
                    newHref = baseURL + queryParam;
                    treeMenu.put("href", newHref);
                }
            }
            //check if the menu is a tree
            if(treeMenu != null && UIMenu.isMenu(treeMenu))
            {
            	//get the node map for the treemenu
                jsNodeMap = getJSNodeMap(app, session, request, context,treeMenu, objectId, relId);
                //check for defaultcategory
                if(defaultCategory == null)
                {
                    // A missing setting, or the literal "null", falls back to the Default Category
                    // program.
                    String program = UIMenu.getSetting(treeMenu, "Default Category");
                    if(UIUtil.isNullOrEmpty(program) || program.equalsIgnoreCase("null")){
                        defaultCategory = getDefaultCategoryProgram(context, requestMap,
                                treeMenu, objectId);
                    }
                    else{
                        defaultCategory = program;                        
                    } 
                }
                
                categoryURLMap.put("defaultCategoryForObject", defaultCategory);
                
                if(defaultCategory!= null && !"".equals(defaultCategory)){//checking for command
                    categoryNodeMap =getCommandJSNodeMap(context, app, session, request,categoryNodeMap, defaultCategory, rolesList, objectId, relId, mode, menuName, requestMap);
                } 
            
            String registeredTemp = UIMenu.getSetting(treeMenu, "Registered Suite");
            String strTemp = UINavigatorUtil.getRegisteredDirectory(context, registeredTemp);
            
                if(jsNodeMap != null)
                {
                    //get the nodeURL as the first page for category tree
                    url = (String)jsNodeMap.get("nodeURL");
                    String defaultCategoryLabel  = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", 
                            request.getLocale(), "emxFramework.BreadCrumb.Label.Home");

                    // URL precedence: the default category node's URL, then the tree menu's node
                    // URL, then "emxTreeNoDisplay.jsp". The label is the Home resource unless a
                    // default category node was found.
                    if(defaultCategory!= null && !"".equals(defaultCategory) && categoryNodeMap !=null && !categoryNodeMap.isEmpty() )
                    {
                        url = (String) categoryNodeMap.get("nodeURL");
                        strTemp = UINavigatorUtil.getRegisteredDirectory(context, UIMenu.getSetting(categoryNodeMap, "Registered Suite"));
                        defaultCategoryLabel  = (String) categoryNodeMap.get("nodeLabel");
                    }
                    categoryURLMap.put("Label", defaultCategoryLabel);
                    
                    if(url == null || "".equals(url) ) {
                        url = (String)jsNodeMap.get("nodeURL");
                    }
                    
                    // The suite directory and tree label are added only when the URL already has a
                    // query after its first character, so a bare page name is left alone.
                    if(url != null && url.indexOf("?") > 0){
                        url +=  "&emxSuiteDirectory=" + strTemp;
                        if(treeLabel != null && !"".equals(treeLabel)){
                            url += "&treeLabel=" + XSSUtil.encodeForURL(context,treeLabel);
                        }
                    }
                }
            }
        }
        categoryURLMap.put("URL", url);  
        
        return categoryURLMap;
    }
        
    
    /**
     * This method obtains a Tool Bar associated with this menu
     *
     * @param context an instance of <code>Context</code>
     * @param toolBarName the toolbar name
     * @param assignments the assignments of the user
     * @param objectId the context objectid
     * @param programMap the program map
     * @param strLang the context language
     * @return a HashMap containing the toolbar data
     * @exception FrameworkException
     */
    public static HashMap getToolbar(Context context, String toolBarName,Vector assignments,String objectId, HashMap programMap,String strLang)
    throws FrameworkException
    {   
        // Delegates to InfraUtil.getToolbarData with the same arguments.
        return InfraUtil.getToolbarData(context, toolBarName, assignments, objectId, programMap, strLang);        
    }
    
    
    /**
     * Recursively modifies the hrefs of the category menu commands.
     * @param context an instance of <code>Context</code>
     * @param children List of Children
     * @param toolBarName Name of the Menu
     * @param objectId the business object id
     * @param additionalParams text appended to each href when not empty
     */ 
    private static void modifyHrefForCategeoryMenu(Context context, MapList children, String toolBarName, String objectId,
                                                   String isStructure, String mode, String isRoot, String additionalParams,
                                                   String treeLabel) throws FrameworkException{
        
        //loop through all the root elements of the commands and modify the Href.
        if(children != null && children.size() > 0){
            // Depth-first: nested children are rewritten before their parent's own href.
            for(int i = 0; i < children.size(); i++){
                
                HashMap commandMap = (HashMap) children.get(i);
                MapList nestedChildList =  UIToolbar.getChildren(commandMap);
                if (nestedChildList != null){
                    modifyHrefForCategeoryMenu(context, nestedChildList, toolBarName, objectId, isStructure, mode, isRoot, additionalParams, treeLabel);
                }
                // Every command is tagged and retargeted and has its image cleared, including
                // commands whose href is a "javascript:" call.
                commandMap.put("isCategoryTreeCommand","true");
                commandMap.put("objectId", objectId);
                String href     = ""; 
                href   = UIMenu.getHRef(commandMap);            
                UIComponent.modifySetting(commandMap, "Target Location", "detailsDisplay");
                UIComponent.modifySetting(commandMap, "Image", "");
                String regSuite = UIMenu.getSetting(commandMap, "Registered Suite");
                String strTemp = UINavigatorUtil.getRegisteredDirectory(context, regSuite);
                
                if(href.length() > 0 && !href.startsWith("javascript:")){            
                    
                    // Example: "emxTable.jsp?a=1" with suite directory "common" in structure mode
                    // with isRoot "true" becomes
                    // "emxTable.jsp?a=1&emxSuiteDirectory=common&treemode=structure&isRoot=true&treeLabel=...".
                    if(href.indexOf("?") > 0) {
                        href += "&emxSuiteDirectory=" + strTemp;
                    }else {
                        href += "?emxSuiteDirectory=" + strTemp;                        
                    }
                    
                    // isStructure "true" takes precedence over structure mode, and only one of the
                    // two is added.
                    if(isStructure != null  && "true".equalsIgnoreCase(isStructure)){
                        href += "&isStructure=true";
                    } else if("structure".equals(mode) ){
                        href += "&treemode=structure&isRoot=" + isRoot ;
                    }
                    
                    href   += "&treeLabel=" + XSSUtil.encodeForURL(treeLabel);
                        
                    // additionalParams is appended as it is, so it must start with "&".
                    if(!"".equals(additionalParams)){
                        href   += additionalParams;
                    }
                    UIMenu.setHRef(commandMap, href);
                    children.set(i, commandMap);
                }
            }
        }
        return;
    }    
    /**
    * Method to get tree Icon either the iconName as specified in the menu or type icon property
    * @param context an instance of <code>Context</code>
    * @param jsNodeMap HashMap of the menu properties
    * @param requestMap HashMap object of the request parameters
    * @return node icon file name
    */     
   private static String getTreeNodeIcon(Context context, HashMap jsNodeMap, HashMap requestMap) throws FrameworkException{
       // Icon precedence: the menu's Type Icon Program and Function; then the framework property
       // "program:function" when both settings are empty; then the object's type icon; then
       // "emxFramework.smallIcon.defaultType"; then "iconSmallDefault.gif".
       String functionName = UIComponent.getSetting(jsNodeMap, "Type Icon Function");
       String programName  = UIComponent.getSetting(jsNodeMap, "Type Icon Program");    
       String objectId = (String) requestMap.get("objectId");
       String relId = (String) requestMap.get("relId");
       String iconImageName = "";  
       
       if(programName.length() <= 0 && functionName.length() <= 0){
        //Support overriding the type icon through a program and function
        //given as "program:function" in the property
        try
        {
            String overriddenIconProperty = EnoviaResourceBundle.getProperty(context,"emxFramework.UIComponents.OverriddenTypeIcon.Program"); 
            if(overriddenIconProperty != null &&  overriddenIconProperty.length() > 0){
                // The property must contain a ":". Without a second part, get(1) throws, and the
                // error is rethrown as FrameworkException.
                StringList overriddenIconPropertyList = FrameworkUtil.split(
                        overriddenIconProperty, ":");
                programName = ((String) overriddenIconPropertyList.get(0));
                functionName = ((String) overriddenIconPropertyList.get(1));
           
            }
        }
        catch (Exception e) {
             throw new FrameworkException(e);
        }
       }

       
       // if we have a jpo entry, it overrides the default behaviour.
       if(programName.length() > 0 && functionName.length() > 0 && objectId!=null)
       {
           String objectList[] = {objectId};
           String relList[] = null; 
           if(relId != null){
               relList = new String[]{relId} ;
            }
           Map iconMap = UITreeUtil.getTreeIcon(context, programName,functionName, objectList, relList);
           iconImageName  = (String)iconMap.get(objectId); 
       }
       else if(objectId != null)
       {
           // default code to get the type icon property
           DomainObject domObject = null;
           // A failure to open the object is ignored. The icon stays empty, and the default icon
           // below applies.
           try
           {
               domObject = new DomainObject(objectId);
               boolean domOpen = domObject.openObject(context);
               try{
                   iconImageName  = UINavigatorUtil.getTypeIconProperty(context, domObject.getTypeName());
               }
               catch(Exception e){
                   // use the default icon
                   iconImageName = (String)jsNodeMap.get("nodeIcon");                   
               }
               finally{
                   domObject.closeObject(context, domOpen);
               }
           }
           catch (Exception e)
           {
           }
       }
       
       //Fall back to the default icon when no icon was found
       if(iconImageName == null || iconImageName.trim().length() ==0){
           String defaultIconFromFramework = EnoviaResourceBundle.getProperty(context, "emxFramework.smallIcon.defaultType");    
           if(defaultIconFromFramework == null || defaultIconFromFramework.trim().length() == 0){
               defaultIconFromFramework = "iconSmallDefault.gif";
           }
           iconImageName = defaultIconFromFramework; 
       }
       
       return iconImageName;        
   }
   
   /**
    * Method to get tree label
    * the menu label is used, or the label returned by the Label Program if one is defined.
    * 
    * @param context an instance of <code>Context</code>
    * @param jsNodeMap HashMap of the menu properties
    * @param requestMap HashMap object of the request parameters
    * @return menu label
    */  
   private static String getTreeNodeLabel(Context context, HashMap jsNodeMap, HashMap requestMap) throws FrameworkException{
       // Same rules as getTreeLabel, but the language comes from the context session and ${...}
       // macros are parsed without an HTTP session. requestMap supplies objectId and relId.
       String defaultLabel  = UIComponent.getLabel(jsNodeMap);
       String originalLabel = defaultLabel;            
       String strLabel      = defaultLabel;
       String registeredSuite = UIComponent.getSetting(jsNodeMap, "Registered Suite");
       
       
       String objectId = (String) requestMap.get("objectId");
       String relId = (String) requestMap.get("relId");        
       
       String language = context.getSession().getLanguage();

       String resourceFile     = "";

       if(registeredSuite.length() > 0)
           resourceFile = UINavigatorUtil.getStringResourceFileId(context, registeredSuite);
       String newLabel = "";
       if(jsNodeMap != null && isJPOLabelDefined(jsNodeMap))
       {
           HashMap paramContext = new HashMap();
           paramContext.put("objectId", objectId);
           paramContext.put("relId", relId);
           paramContext.put("languageStr", language);
           
           HashMap programMap = new HashMap();
           programMap.put("requestMap", requestMap);
           programMap.put("paramMap", paramContext);
           
           String args[] = null;
           String strProgram  = UIComponent.getSetting(jsNodeMap, "Label Program");
           String strFunction = UIComponent.getSetting(jsNodeMap, "Label Function");            
           try {
               newLabel  = (String) JPO.invoke(context, strProgram, args, strFunction, JPO.packArgs(programMap), java.lang.String.class);
           } 
           catch (Exception ex) {
               StringBuffer  errorMsg = new StringBuffer(32);
        errorMsg.append("UITreeUtil:getTreeLabelFromJPO:");
        errorMsg.append("Unable to invoke Method : ");
        errorMsg.append(strFunction);
        errorMsg.append(" in JPO : ");
        errorMsg.append(strProgram);
        throw new FrameworkException(errorMsg.toString());          
           } 
           
           if(newLabel != null && newLabel.trim().length() > 0){
               strLabel = newLabel;
           }   
           else{
               throw new FrameworkException("Unable to get Tree Node Label");
           }
       }
       if(strLabel != null && strLabel.trim().length() > 0){
           if (strLabel.indexOf("$") < 0)
           {
               strLabel = EnoviaResourceBundle.getProperty(context, resourceFile, new Locale(language), strLabel);
           }
           // Resolve the ${} and $<> macros in the label if an object is given,
           // otherwise resolve only the $<> macros.
           if(objectId != null)
           {
               if(strLabel != null && strLabel.indexOf("${") > -1)
               {
                   strLabel = UINavigatorUtil.parseStringMacro(context, null, strLabel, objectId);
               }
               
               if(strLabel != null && strLabel.indexOf("$<") > -1)
               {
                   strLabel = UIExpression.substituteValues(context, strLabel, objectId);
               }
           }
           else if(strLabel != null && strLabel.indexOf("$<") > -1)
           {
               strLabel = UIExpression.substituteValues(context, strLabel);
           }           
       }
       
       if(strLabel == null || strLabel.length() ==0 || strLabel.equals("null"))
       {
               strLabel = EnoviaResourceBundle.getProperty(context, resourceFile, new Locale(language), originalLabel);
       }
       return strLabel;
   }
    
    /**
     * Constructs the JSON node for a child object
     * @param child map of the child object
     * @param jsNodeMap HashMap of the menu properties
     * @param objectId the root business object id
     * @param request a <code>HttpServletRequest</code> object        
     * @param context an instance of <code>Context</code>
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>        
     * @param suiteDirectory the name of the suite.
     * @param busSelects String List
     * @throws Exception if the operation fails.
     */    
    private static JsonObjectBuilder createChildNode(Map child, HashMap jsNodeMap, String objectId,HttpServletRequest request, Context context,ServletContext app, HttpSession session,
            String suiteDirectory,StringList busSelects) throws Exception{
        String childName = "";
        JsonObjectBuilder jsonChildObj = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());        
        //Get Settings and related data from JSNodeMap
        String cmdName = UIComponent.getName(jsNodeMap);
        String childObjectId = (String)child.get("id");
        String childRelId = "";
        try
        {
        	// "id[connection]" can arrive as a StringList or as a plain String. A failed cast to
        	// StringList falls through to reading it as a String.
        	childRelId = (String)((StringList)child.get("id[connection]")).get(0);
        }
        catch(Exception E)
        {
        
        	childRelId = (String)child.get("id[connection]");
        }
        // One select call is made for the single child, so element 0 holds that child's "type" and
        // "name".
        BusinessObjectWithSelect serverSelect_BUSINESSOBJECT_WITHSELECT  = (BusinessObjectWithSelect) 
                                 (matrix.db.BusinessObject.getSelectBusinessObjectData(context,new String[]{childObjectId}, busSelects).getElement(0));
        String childTypeName = serverSelect_BUSINESSOBJECT_WITHSELECT.getSelectData("type"); 
        String icon = "";
        HashMap jsNodeMapChild = new HashMap();
        String childTreeMenu = (String)child.get("treeMenu");
        
        if(UIUtil.isNullOrEmpty(childTreeMenu)) {
            // When the child entry names no tree menu, the child's type tree menu is looked up
            // with the suite directory as the menu key. If that also gives nothing, the node is
            // built from the structure command's own map.
            childTreeMenu = getTreeMenuName(app, session, context, childObjectId, suiteDirectory);
        }
        if(UIUtil.isNotNullAndNotEmpty(childTreeMenu)) {
            jsNodeMapChild = getJSNodeMap(app, session,request, context, UIMenu.getMenu(context, childTreeMenu), childObjectId, childRelId);
        }else {
            jsNodeMapChild = getJSNodeMap(app, session,request, context, jsNodeMap, childObjectId, childRelId);
        }

        //Get lable or display name for Child Node
        String labelFromCommandJSNodeMap = (String) jsNodeMapChild.get("nodeLabel");
        String menuLabelFromJSNodeMap = "";

        // When the child's node label matches the menu's own label (case ignored), the label is
        // generic, so the object name is shown instead. Example: a menu label "Parts" and a child
        // label "parts" show the child's name.
        if(!UIUtil.isNullOrEmpty(labelFromCommandJSNodeMap))
        {
            menuLabelFromJSNodeMap = (String) jsNodeMap.get("label");
            if (!UIUtil.isNullOrEmpty(menuLabelFromJSNodeMap) && menuLabelFromJSNodeMap.equalsIgnoreCase(labelFromCommandJSNodeMap))
            {
                childName = serverSelect_BUSINESSOBJECT_WITHSELECT.getSelectData("name");
            }
            else
            {
                childName = labelFromCommandJSNodeMap;
            }
        }
        else
        {
            childName = serverSelect_BUSINESSOBJECT_WITHSELECT.getSelectData("name");
        }        
        
        //Get the relevant icon for child type
        icon = UINavigatorUtil.getTypeIconProperty(context, childTypeName);
        //print the node's properties
        jsonChildObj.add("title", XSSUtil.encodeForHTMLAttribute(context,childName));
        jsonChildObj.add("icon", icon);
        jsonChildObj.add("objectId", childObjectId);
        jsonChildObj.add("key", childObjectId);
        jsonChildObj.add("relId", childRelId);
        jsonChildObj.add("commandName", XSSUtil.encodeForHTMLAttribute(context,cmdName));
        jsonChildObj.add("lazy", "true");
        jsonChildObj.add("SuiteDirectory", suiteDirectory);
        
        return jsonChildObj;
    }
    
    /**
     * Turns the flat, depth-first list from the structure program into a nested list. Each entry's
     * "level" must parse as an integer, or Integer.valueOf throws. An entry is attached under the
     * most recent entry seen at level minus one, or at the top when there is no such entry. Each
     * placed entry gets an ID made of its parent's ID plus its position among that parent's
     * children, so IDs stay unique across branches. Example: levels 1, 2, 2, 1 give the IDs "0,0",
     * "0,0,0", "0,0,1" and "0,1".
     */
    private static MapList processListForParentChildHierarchy(MapList strctureChildrenMapList){
        final String LEVELKEY = "level";
        final String CHILDRENKEY = "children";
        final String ROOTKEY = "0";
        
        MapList hierarchy = new MapList();
        
        //Maps the unique identifier of each processed object to the object
        Map uniqueIDToObject = new HashMap();
        
        Map currentObject = null;
        String currentLevel = null;
        String previousLevel = null;
        ///Get previous level unique identifier
        String previousLevelUniqueID = ROOTKEY;
        
        Map levelToLattestObjectID = new HashMap();
        
        for (int i = 0 ,size = strctureChildrenMapList.size(); i < size; i++)
        {
            currentObject = (Map)strctureChildrenMapList.get(i);
            currentLevel = (String)currentObject.get(LEVELKEY);
            //Get previous level unique identifier.
            previousLevel = String.valueOf(Integer.valueOf(currentLevel) - 1);
            previousLevelUniqueID = (String) levelToLattestObjectID.get(previousLevel);
            if (previousLevelUniqueID == null) {
                previousLevelUniqueID = ROOTKEY;
                // Store the root key for this level so later entries at the same depth also attach
                // at the top. "0" never names a stored object, because every stored ID contains a
                // comma, so the lookup below finds no parent.
                levelToLattestObjectID.put(previousLevel, ROOTKEY);
            }
            
            MapList childrenList = null;
            //get previous level object to which this object will be added as child
            Map previousLevelMap =  (Map)uniqueIDToObject.get(previousLevelUniqueID);
            if( previousLevelMap == null)//No parent found: add at the top level
            {
                childrenList = hierarchy;
            }else{
                childrenList = ((MapList)previousLevelMap.get(CHILDRENKEY));
                if( childrenList == null)
                {
                    childrenList = new MapList();
                    previousLevelMap.put(CHILDRENKEY,childrenList);
                }
            }
            if (childrenList == null){//for safe programming
                childrenList = hierarchy;
            }
            

            // The position is read after the add, so the first child gets index 0 and the second
            // gets index 1.
            childrenList.add(currentObject);
            int childCount = childrenList.size();
            //calculate current level unique identifier.                
            int currentObjectPosition = childCount - 1;
            String currentLevelUniqueID = previousLevelUniqueID + "," + currentObjectPosition;                
            
            // Entries one level deeper attach to this entry until a later entry at the same level
            // takes its place.
            levelToLattestObjectID.put(currentLevel, currentLevelUniqueID);
            uniqueIDToObject.put(currentLevelUniqueID, currentObject);
            
        }
        return hierarchy;
    }
    
    /**
     * Returns the built hierarchy. When the structure program gives no children, it returns an
     * array that holds only the root node. createFancyTree uses only the first element of the
     * result.
     */
    private static JsonArray createChildNodeParentHierarchy(Context context,HttpServletRequest request,
            HashMap jsNodeMap, ServletContext app, HttpSession session,
            String suiteDirectory, StringList objectSelects,JsonObjectBuilder rootObj,
            String objId) throws Exception{
        //Get all the children of the selected objectId
        MapList allChildren = getStructureChildren(context,jsNodeMap, objId, UINavigatorUtil.getRequestParameterMap(request));
        allChildren = processListForParentChildHierarchy(allChildren);
        
        if (allChildren != null && !allChildren.isEmpty()){
            try{
                // The nodes are built under a pushed context. The pop in finally keeps push and
                // pop paired even when node building throws.
                ContextUtil.pushContext(context);
                return createParentNodeHierarchy(context, allChildren, jsNodeMap, request, app, session, suiteDirectory, objectSelects, objId, rootObj, null);
            }finally{
                ContextUtil.popContext(context);
            }
        }
        //create list holding only the root node
        JsonArrayBuilder jsonArray = Json.createArrayBuilder();
        //Add Root Node Details
        jsonArray.add(rootObj.build());            
        return jsonArray.build();
    }
    
    /**
     * Builds the JSON array for one level of the nested list from
     * processListForParentChildHierarchy. The recursive call's return value is not used. Instead,
     * that call adds the nested level to parentObj through its grandParent argument. An entry
     * without a "children" key is a leaf and gets the top-most root node as its only child, so
     * every branch ends with the root object.
     */
    private static JsonArray createParentNodeHierarchy(Context context, MapList currentMap, 
            HashMap jsNodeMap, HttpServletRequest request, ServletContext app, 
            HttpSession session, String suiteDirectory, StringList busSelects, 
            String rootObjId,final JsonObjectBuilder currentTopMostRoot,JsonObjectBuilder grandParent) throws Exception
    {
        JsonArrayBuilder levelArray = Json.createArrayBuilder();
        JsonObjectBuilder parentObj = null;
        MapList childList = null;
        
        for (int i = 0; i < currentMap.size(); i++){
            
            Map child = (Map) currentMap.get(i);
            childList = (MapList) child.get("children");            
            parentObj = createChildNode(child, jsNodeMap, rootObjId, request, context, app, session, suiteDirectory, busSelects);
            parentObj.add("expanded", "true");
            
            if (childList != null && !childList.isEmpty())
            {
                createParentNodeHierarchy(context, childList, jsNodeMap, request, app, session, suiteDirectory, busSelects, rootObjId, currentTopMostRoot, parentObj);
            }
            // Only leaves reach this point. processListForParentChildHierarchy creates a
            // "children" list only when it adds an entry to it, so a list that is present is never
            // empty.
            if(childList == null){ //create empty list
                JsonArrayBuilder childArray = Json.createArrayBuilder();
                // The root builder is built again for every leaf, so each leaf carries its own
                // copy of the root node.
                childArray.add(currentTopMostRoot.build());
                parentObj.add("children", childArray);
            }            
            levelArray.add(parentObj.build());
            if(grandParent != null)
            {
                // This runs once for each sibling, and each time it passes the level array as far
                // as it has been filled.
                grandParent.add("children", levelArray);
            }            
        }
        return levelArray.build();
    }

    /**
    * Constuct the JSON Array for the tree
    * @param jsNodeMap HashMap of the menu properties
    * @param objectId the business object id
    * @param request a <code>HttpServletRequest</code> object        
    * @param context an instance of <code>Context</code>
    * @param app an instance of <code>ServletContext</code>
    * @param session an instance of <code>HttpSession</code>        
    * @param suiteDirectory the name of the suite.
    * @param busSelects String List
    * @throws Exception if the operation fails.
    */    
    private static JsonArray createChildNodes(HashMap jsNodeMap, String objectId,HttpServletRequest request, Context context, ServletContext app, HttpSession session, String suiteDirectory, StringList busSelects)throws Exception{    
        // Builds one lazily expanded JSON node for each structure child, sorted ascending by name.
        // Each node links to the child's own tree page.
        JsonArrayBuilder jsonChildArray = Json.createArrayBuilder();
        Map childMapRel = null;
        String childObjectId = "";
        String childRelId = "";
        DomainObject domObj = null;

        //Get all the children of the selected objectId
        MapList allChildren = getSortedStructureChildren(context,jsNodeMap, objectId, UINavigatorUtil.getRequestParameterMap(request),DomainConstants.SortDirection.ASCENDING);
        
        for (int i = 0; i < allChildren.size(); i++){
            JsonObjectBuilder jsonChildObj = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
            String name = UIComponent.getName(jsNodeMap);
            childMapRel = (Map) allChildren.get(i);
            childObjectId = (String)childMapRel.get("id");
            
            try
        	{
            	// Same rule as in createChildNode: a StringList value gives its first element, and
            	// anything else is read as a String.
            	childRelId = (String)((StringList)childMapRel.get("id[connection]")).get(0);
        	}
        	catch(Exception E)
        	{
        	
        		childRelId = (String)childMapRel.get("id[connection]");
        	}
            
            domObj = DomainObject.newInstance(context,childObjectId);
        	Map objectDetailsMap = domObj.getInfo(context,busSelects);
        	
        	String type = "";
        	if(objectDetailsMap != null)
        	{
        		type = (String)objectDetailsMap.get("type");
        	}
        	   
                String childName = "";
                String icon = "";
                HashMap jsNodeMapChild = new HashMap();
                
                String childTreeMenu = (String)childMapRel.get("treeMenu");
                
                if(UIUtil.isNullOrEmpty(childTreeMenu)) {
                    childTreeMenu = getTreeMenuName(app, session, context, childObjectId, suiteDirectory);
                }
                if(UIUtil.isNotNullAndNotEmpty(childTreeMenu)) {
                    jsNodeMapChild = getJSNodeMap(app, session,request, context, UIMenu.getMenu(context, childTreeMenu), childObjectId, childRelId);
                }else {
                    jsNodeMapChild = getJSNodeMap(app, session,request, context, jsNodeMap, childObjectId, childRelId);
                }
         
                //Get lable or display name for Child Node        
                String labelFromCommandJSNodeMap = (String) jsNodeMapChild.get("nodeLabel");
                String menuLabelFromJSNodeMap = "";

                // Same label rule as in createChildNode: a label equal to the menu's label is
                // replaced by the object name.
                if(!UIUtil.isNullOrEmpty(labelFromCommandJSNodeMap))
                {
                    menuLabelFromJSNodeMap = (String) jsNodeMap.get("label");
                    if (!UIUtil.isNullOrEmpty(menuLabelFromJSNodeMap) && menuLabelFromJSNodeMap.equalsIgnoreCase(labelFromCommandJSNodeMap))
                    {
                        childName = (String) objectDetailsMap.get("name");
                    }
                    else
                    {
                        childName = labelFromCommandJSNodeMap;
                    }
                }
                else
                {
                    childName = (String) objectDetailsMap.get("name");
                }        
                //Get the relevant icon for child type
                icon = UINavigatorUtil.getTypeIconProperty(context, type);
                //print the node's properties
                jsonChildObj.add("title", XSSUtil.encodeForHTMLAttribute(context,childName));
                jsonChildObj.add("icon", icon);
                jsonChildObj.add("objectId", childObjectId);
                jsonChildObj.add("key", childObjectId);
                jsonChildObj.add("relId", childRelId);
                jsonChildObj.add("commandName", XSSUtil.encodeForHTMLAttribute(context,name));
                jsonChildObj.add("lazy", "true");
                jsonChildObj.add("SuiteDirectory", suiteDirectory);
                
                               
                // refreshTree=false opens the child's page without rebuilding the tree that holds
                // it.
                String url            = "../common/emxTree.jsp?objectId=" + childObjectId + "&refreshTree=false&emxSuiteDirectory=" + suiteDirectory;                   
                jsonChildObj.add("url", url);
                jsonChildArray.add(jsonChildObj.build());
            
        }
        return jsonChildArray.build();    
    }    
    
    /**
     * Builds one top-level JSON node for each command of the structure menu that the user's
     * assignments allow. Every node carries the root object's type icon and tree label as its
     * title, and "optionLbl" carries the command's own label.
     */
    public static JsonArray createFancyTree(Tree tree) throws Exception
    {
        String objectId = "";
        String language = "";
        StringList busSelectRoot = new StringList();
        String structureMenuName = tree.getStructureMenuName();
        ServletContext app = tree.getApplication();
        HttpSession session = tree.getSession();
        Context context = tree.getContext();
        objectId = tree.getObjectId();
        String suiteDirectory = tree.getEmxSuiteDirectory();
        String structureTreeMenuName = tree.getStructureTreeMenuName();
        String treeMenuName  = "";
        HttpServletRequest request = tree.getRequest();
        
        String relId = tree.getRelId();
        
        // An explicit structure menu name takes precedence over the tree menu found for the
        // object's type.
        treeMenuName = UIUtil.isNullOrEmpty(structureMenuName) ? getTreeMenuName(app, session, context, objectId, suiteDirectory) : structureMenuName;     
        
        HashMap jsNodeMap = UIMenu.getMenu(context, treeMenuName);        
        HashMap jsNodeMapObj = getJSNodeMap(app, session,request, context,jsNodeMap, objectId, relId);
        String treeNodeLabel = (String) jsNodeMapObj.get("nodeLabel");
        String objectType = "";
        
        busSelectRoot.add("type");
        busSelectRoot.add("name");
        
        DomainObject domObj = DomainObject.newInstance(context,objectId);
        Map objectDetailMap = domObj.getInfo(context,busSelectRoot);
        
        if(objectDetailMap != null)
       	{
    	   objectType = (String)objectDetailMap.get("type");
       	}
        
        //Fall back to the structure tree menu when the menu defines no Structure Menu setting
        String menuName =  UIComponent.getSetting(jsNodeMap, "Structure Menu");
        // The tree's structure tree menu is used only when the menu defines no "Structure Menu"
        // setting.
        if(UIUtil.isNullOrEmpty(menuName)){                
            menuName = structureTreeMenuName;
        }
        
        MapList childeList = UIMenu.getOnlyCommands(context, menuName, PersonUtil.getAssignments(context));
        JsonArrayBuilder jsonarray = Json.createArrayBuilder();
        JsonObjectBuilder jsonObject = null;
        HashMap JSNodeMap = null;
        
        for(int i = 0; i < childeList.size(); i++){
            HashMap childJsNodeMap = (HashMap) childeList.get(i);
            JSNodeMap = getJSNodeMap(app, session,request, context,childJsNodeMap, objectId, relId);
            //Get if creeate hierarchy is set 
            String createHier  = UIComponent.getSetting(childJsNodeMap, "ShowParentHierarchy");
            // Only a case-insensitive "true" turns on the parent hierarchy. Any other value, or no
            // setting, gives the plain child list.
            boolean createHiearchy = (UIUtil.isNotNullAndNotEmpty(createHier) && "true".equalsIgnoreCase(createHier))?true:false;
            
            jsonObject = BPSJsonObjectBuilder.createJsonObjectBuilder(Json.createObjectBuilder());
            //Get the node lable 
            String labelFromCommandJSNodeMap = (String) JSNodeMap.get("nodeLabel");
            jsonObject.add("icon", UINavigatorUtil.getTypeIconProperty(context, objectType));
            jsonObject.add("title", XSSUtil.encodeForHTMLAttribute(context,treeNodeLabel));
            jsonObject.add("optionLbl", XSSUtil.encodeForHTMLAttribute(context,labelFromCommandJSNodeMap));
            jsonObject.add("structureTreeMenu", menuName);
            jsonObject.add("key", objectId);
            jsonObject.add("expanded", "true");
            jsonObject.add("SuiteDirectory", suiteDirectory);        
            jsonObject.add("contextUser", context.getUser());
            
            //If set create parent hir
            if(createHiearchy){
                JsonArray childarray = createChildNodeParentHierarchy(context, request, childJsNodeMap, app, session, suiteDirectory, busSelectRoot, jsonObject, objectId);
                // Only the first element of the hierarchy array is added, and the loop moves to
                // the next command without adding jsonObject itself.
                jsonarray.add(childarray.get(0));
                continue;
            }else{

                String url  = "../common/emxTree.jsp?objectId=" + objectId + "&refreshTree=false&emxSuiteDirectory=" + suiteDirectory;
                jsonObject.add("url",url);                                                      
                // Direct children only. Each child is lazy and is expanded later through its own
                // url.
                JsonArray childarray = createChildNodes(childJsNodeMap, objectId, request, context, app, session, suiteDirectory, busSelectRoot);
                jsonObject.add("children", childarray);
                jsonarray.add(jsonObject.build()); 
            }   
        }
        return jsonarray.build();
    }

    /**
     * Get the children JS node map of the commandJSNodeMap once the required
     * category node is found from the children of default category command (Views in folder tree).
     * This code is called recursively through out the treemenuset.
     * @param context Context object for database transactions
     * @param app an instance of <code>ServletContext</code>
     * @param session an instance of <code>HttpSession</code>        
     * @param request a <code>HttpServletRequest</code> object     
     * @param jsNodeMap HashMap object of the menu properties
     * @param commandName Default category command name to filter 
     * @param roleList Roles the person is assigned to
     * @param objectId business object id
     * @param relId relationship Id
     * @param mode the mode in which the selected node is displayed
     * @param treeMenuKey the menu whose children are searched
     * @param requestParameterMap the request parameter map
     * @return a <code>HashMap</code> containing JavaScript node attributes as
     * name-value pairs for category node.
     */
    private static HashMap getCommandJSNodeMap(Context context,
			ServletContext app,HttpSession session,HttpServletRequest request,
			HashMap jsNodeMap,String commandName, Vector roleList, String objectId, String relId,
			String mode, String treeMenuKey, HashMap requestParameterMap)
    throws FrameworkException {
    // Searches depth-first. Submenus are searched in list order, and the first command whose name
    // equals commandName and that passes hasAccess wins. When nothing matches, it returns the
    // jsNodeMap that was passed in, and getCategoryTreeURL passes null.
    HashMap commandJSNodeMap = null;
    // get the list of children for this menu
    MapList childList = getTreeChildNodeList(context, treeMenuKey, roleList);

    // sets all the variables in programMap
    HashMap programMap = new HashMap();

    programMap.put("objectId", objectId);
    programMap.put("relId", relId);
    programMap.put("mode", mode);
    programMap.put("treeMenu", treeMenuKey);
    programMap.put("requestMap", requestParameterMap);
    // Check for Framework Category Content Dynamic Command. If found,
    // load list Children for default category with 'Views in folder tree'.
    childList = UITreeUtil.loadDynamicCategories(context, treeMenuKey, childList, programMap);

    if(childList != null && childList.size() > 0){
            HashMap tempMap = null;
            String type = null;
            for(int i = 0; i < childList.size(); i++) {
                tempMap = (HashMap)childList.get(i);
                if( tempMap != null ) {
                    type = (String)tempMap.get("type");
                    if("menu".equals(type))
                    {
                        // A result from a submenu ends the search. A null result lets the loop go
                        // on to later siblings.
                        jsNodeMap = getCommandJSNodeMap(context, app, session, request, jsNodeMap, commandName, roleList, objectId, relId, mode, UIMenu.getName(tempMap), requestParameterMap);
                        if (jsNodeMap != null)
                            break;
                    }
                    else if(commandName.equals(UIMenu.getName(tempMap)) && 
                            UIMenu.hasAccess(context, objectId, requestParameterMap, tempMap))
                    {
                    	jsNodeMap = getJSNodeMap(app, session,request, context,tempMap, objectId, relId);
                        break;
                    }
                }
            }
        }
        if (jsNodeMap != null)
	{
            commandJSNodeMap = jsNodeMap;           
	}
		return commandJSNodeMap;
	}		
    
    /**
     * Obtains the default category from the program defined on the menu.
     *
     * @param context an instance of <code>Context</code>
     * @param requestMap the request parameter map
     * @param jsNodeMap the map of generic attributes
     * @param objectId the business object id
     * @return the default category returned by the program
     * @exception FrameworkException
     */
    public static String getDefaultCategoryProgram(Context context, HashMap requestMap, 
            HashMap jsNodeMap, String objectId)
    throws FrameworkException
    {

        // Returns "" when either setting is missing or the program fails. Failures are only
        // written to the trace, and the method throws only when writing the trace fails.
        String returnPage = "";

        String functionName = UIMenu.getSetting(jsNodeMap, "Default Category Function");
        String programName = UIMenu.getSetting(jsNodeMap, "Default Category Program");

        if (UIUtil.isNotNullAndNotEmpty(programName) && UIUtil.isNotNullAndNotEmpty(functionName)) 
        {

            HashMap paramMap = new HashMap(DEFAULT_CAPACITY / 4);
            paramMap.put("objectId", objectId);

            HashMap programMap = new HashMap(DEFAULT_CAPACITY / 2);
            programMap.put("requestMap", requestMap);
            programMap.put("paramMap", paramMap);

            try 
            {
                returnPage = (String) JPO.invoke(context, programName, null, functionName,
                        JPO.packArgs(programMap), String.class);
            } catch (Exception Ex) {
                StringBuilder errorMsg = new StringBuilder(32);
                errorMsg.append("Unable to invoke Method : ").append(functionName);
                errorMsg.append(" in JPO : ").append(programName);
                errorMsg.append("\nStack Trace: ").append(Ex.getMessage());

                try {
                    context.printTrace("logwriter", errorMsg.toString());
                } catch (MatrixException e) {
                    throw new FrameworkException(e);
                }
            }
        }
        return returnPage;
    }
}
