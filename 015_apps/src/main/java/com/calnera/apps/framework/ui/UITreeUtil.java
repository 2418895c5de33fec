/*
 * Resolves which tree menu applies to a business object, then turns tree menus and commands into
 * node data (URL, label, icon, expand URL) and into JavaScript or link snippets for the category
 * tree. Menu-name lookup falls back in order: the suite-specific type mapping, the plain type
 * mapping, a configured default, and finally "Default Tree". getJSNodeMap is the central builder
 * that the label, link, dynamic-menu and category-URL methods all call. Dynamic categories come
 * from JPOs through getDynamicCategories and are pruned by checkDynamicCategoryAccess, which
 * rewrites the menu maps passed in. getToolbar assembles the "Categories" root and rewrites every
 * href through modifyHrefForCategeoryMenu. The class holds no state of its own: everything lives
 * in caller-supplied maps, the servlet context and UICache.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.servlet.Framework;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 *  Utility methods that build the tree menus, nodes, labels and icons
 *  of the category tree.
 *
 */
public final class UITreeUtil {

    /**
     * Starting value for names that stay empty when a lookup does not apply.
     */
    private static final String EMPTY_STRING = "";
    private static final int DEFAULT_CAPACITY = 8;

    /**
    *  gets the appropriate Tree Menu Name for the specified object.
    *
    * @param servletContext the application context
    * @param session the session
    * @param context the ematrix context object
    * @param objectId the business object id
    * @param suiteKey Name of the Suite to which module of this program belongs
    *                      Ex: as Common, as Enterprise, as Core etc.
    * @return the name of the Tree Menu
    * @throws FrameworkException 
    */
    public static  String getTreeMenuName(ServletContext servletContext,
                                          HttpSession session,
                                          Context context,
                                          String objectId,
                                          String suiteKey) throws FrameworkException{
        // Stays empty when objectId is null, so this overload then returns "" rather than running
        // the default-tree fallbacks of getMappedTreeMenuName.
        String treeMenuName = UITreeUtil.EMPTY_STRING;
        
        try {
            if(objectId != null){

                // The object must be opened before the overload below can read its type name; it
                // is closed again once the name is known.
                BusinessObject object = new BusinessObject(objectId);
                object.open(context);
                
                treeMenuName = UITreeUtil.getTreeMenuName(servletContext,
                                                          session,
                                                          context,
                                                          object,
                                                          suiteKey);
                object.close(context);
            }
            return treeMenuName;
        } catch(Exception e) {
            // Any failure, including a failed open of the object, reaches the caller as a
            // FrameworkException carrying the cause's text.
            throw new FrameworkException("emxTreeUtil:getTreeMenuName : "+e.toString());
        }
    }

    /**
    *  gets the appropriate Tree Menu Name for the specified business object.
     * @param servletContext the application context
     * @param session the session
     * @param context the ematrix context object
     * @param object the business object
     * @param suiteKey Name of the Suite to which module of this program belongs
     *                      Ex: as Common, as Enterprise, as Core etc.
    *
    * @return the name of the Tree Menu
     * @throws FrameworkException 
    */
    public static  String getTreeMenuName(ServletContext servletContext,
                                          HttpSession session,
                                          Context context,
                                          BusinessObject object,
                                          String suiteKey) throws FrameworkException{
        String typeName = UITreeUtil.EMPTY_STRING;
        String treeName = UITreeUtil.EMPTY_STRING;
        try {
            // A null object leaves the type name empty, and the fallbacks in getMappedTreeMenuName
            // still yield a menu name.
            if(object != null) {
                typeName = object.getTypeName();
            }
            treeName = UITreeUtil.getMappedTreeMenuName(servletContext,
                                                        session,
                                                        context,
                                                        typeName,
                                                        suiteKey);
            
            return treeName;
        } catch(Exception e) {
            throw new FrameworkException("emxTreeUtil:getTreeMenuName : "+e.toString());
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
            // The registration name is the key used by both the suite-specific cache and UIMenu's
            // type-to-tree mapping.
            String typeRegName = FrameworkUtil.getTypeRegistrationName(context,
                                                                       typeName,
                                                                       servletContext);

            // Both servlet-context attributes may be absent; each step below checks for null
            // before using them.
            Properties eMatrixProperties = (Properties)servletContext.getAttribute("eMatrixProperties");
            HashMap directorySuiteMap = (HashMap)servletContext.getAttribute("emxDirectorySuiteMap");
            String strSuiteDir = UITreeUtil.EMPTY_STRING;

            // Without a directory map or a suite key, strSuiteDir stays empty and the
            // suite-specific lookup below simply misses.
            if(directorySuiteMap != null && suiteKey != null) {
                strSuiteDir = (String)directorySuiteMap.get(suiteKey);
            }

            // A suite mapping only counts if UIMenu.getMenu can also find the named menu; a stale
            // name falls through to the type-wide mapping.
            treeMenuName =  UITreeUtil.getTypeToSuiteTreeNameMapping(typeRegName, strSuiteDir);

            // if no binding for this type in this suite
            if(treeMenuName == null || treeMenuName.length() == 0 || (UIMenu.getMenu(context, treeMenuName) == null)) {
                // remove suite restriction
                treeMenuName = UIMenu.getTypeToTreeNameMapping(typeRegName);
            }
            String defTree = UITreeUtil.EMPTY_STRING ;

            // if still have no value, go with default set by system.
            if(treeMenuName == null || treeMenuName.equals("null")){

                if(eMatrixProperties != null) {
                    // The eMatrix property supplies the key of the default-tree setting, and
                    // Framework.getPropertyValue resolves that key for this session.
                    treeMenuName = Framework.getPropertyValue( session, eMatrixProperties.getProperty("emxNavigator.DefaultTree.TreeName"));
                }
            }

            if(treeMenuName == null || treeMenuName.trim().length() == 0) {
                // Final fallback, so this method never returns a blank name.
                treeMenuName = "Default Tree";
            }
            return treeMenuName;
        } catch(Exception e) {
             throw new FrameworkException("emxTreeUtil:getMappedTreeMenuName : "+e.toString());
        }
    }

     /**
     * -  This method is to get simple Map which has SuiteTreeName value.
     * @param typeRegName type name
     * @param suiteDir suite directory not null
     * @return string tree name
     */
    public static String getTypeToSuiteTreeNameMapping(String typeRegName,
                                                       String suiteDir){

        // Returns "" when the cache or the type entry is missing, but returns null when the type
        // is cached without an entry for this suite directory.
        String treeName  = UITreeUtil.EMPTY_STRING;

        // The cache is two levels deep: type registration name maps to a map of suite directory to
        // tree menu name.
        Map cachedMap = UICache.getTypeToSuiteTreeCacheMap();
        if(cachedMap != null) {
            HashMap suiteTreeNameMap = (HashMap)cachedMap.get(typeRegName);

            if(suiteTreeNameMap != null) {
                treeName = (String)suiteTreeNameMap.get(suiteDir);
            }
        }
        return treeName;
    }

    /**
     * Fetches the suite directory name from the request object
     *
     * @param request the HTTP request object.
     * @return a String containing the directory name.
     */
    public static String getRequestSuiteDirectory(HttpServletRequest request){
        // The suite directory is read from the Referer header, so a request without one gets an
        // empty result.
        String strReferrer = request.getHeader("Referer");
        String suiteDir = UITreeUtil.EMPTY_STRING;

        if (strReferrer != null){
            // Example: with a page path of /x/ and a referrer ending in /x/engineering/page.jsp,
            // the text after the path is engineering/page.jsp, and cutting at the first slash
            // gives engineering.
            String strPath = Framework.getPagePathURL("");
            // Get the suite directory name from the referrer
            suiteDir = strReferrer.substring(strReferrer.indexOf(strPath) + strPath.length(),
                                                   strReferrer.length());

            // Now parse out the directory name
            suiteDir = suiteDir.substring(0, suiteDir.indexOf("/")).trim();
        }
        return suiteDir;
    }

    /**
     * - This method checks whether a dynamic category node and its children are accessible.
     *      Accessible children of a menu replace its "Children" entry.
     * @param context the CAS context object
     * @param currentNodeMap HashMap which represents the command or menu
     * @param requestMap HashMap which contains HTTP request parmeter
     * @param object the business object to check access against
     * @return true if the node is accessible, otherwise false.
     * @throws FrameworkException 
     */
    protected static boolean checkDynamicCategoryAccess(Context context,
                                                         HashMap currentNodeMap,
                                                         HashMap requestMap,
                                                         BusinessObject object ) throws FrameworkException{

        // The flag and the menu check below combine, so a node is accessible only if it passes the
        // access checks and is a menu or command.
        boolean accessToDispaly = false;
        boolean isMenuOrCommand = false;
        MapList tmpAccessiblePart  = null;
        int size = 0;
        // The user's role assignments are fetched again on every call, including each recursive
        // call for child nodes.
        Vector userRoleList = PersonUtil.getAssignments(context);

        boolean containsRequiredFields = false;

        // Nodes lacking any of these keys are never accessible, though they still get the
        // dynamic-category marker at the end.
        if (currentNodeMap != null            &&
            currentNodeMap.containsKey("name") &&
           currentNodeMap.containsKey("type")  &&
           currentNodeMap.containsKey("settings") &&
            currentNodeMap.containsKey("roles") &&
            currentNodeMap.containsKey("label")){
            containsRequiredFields = true;
        }

        if(containsRequiredFields){
            // Both checks must pass: UIMenu.hasAccess for the object and request, and
            // UICache.checkAccess against the user's role assignments.
            accessToDispaly = UIMenu.hasAccess(context, object, requestMap, currentNodeMap) &&
                              UICache.checkAccess(currentNodeMap,
                                                  userRoleList) ;
        }

        // A menu with access stays visible only if at least one child survives the recursive
        // check; a menu without children counts as inaccessible.
        if(containsRequiredFields && UIMenu.isMenu(currentNodeMap)){
            isMenuOrCommand = true;
            if(accessToDispaly){
                tmpAccessiblePart = UIToolbar.getChildren(currentNodeMap);

                if(tmpAccessiblePart != null && tmpAccessiblePart.size() > 0){
                    MapList accessibleChildren = new MapList();
                    size = tmpAccessiblePart.size();

                    for (int i = 0 ; i < size ; i++){

                        HashMap currentMap = (HashMap)tmpAccessiblePart.get(i);
                        // Recursion prunes each child menu's own "Children" entry before the child
                        // is kept, so the whole subtree is filtered.
                        if(UITreeUtil.checkDynamicCategoryAccess(context, currentMap,
                                                                  requestMap, object)){
                            accessibleChildren.add(currentMap);
                        }
                    }

                    // The "Children" entry is replaced even when the filtered list is empty, so
                    // the caller's map loses its inaccessible children.
                    currentNodeMap.put("Children", accessibleChildren);
                    if(accessibleChildren != null && accessibleChildren.size() > 0){
                        accessToDispaly = true;
                    }else{
                        accessToDispaly = false;
                    }
                }else{
                    accessToDispaly = false;
                }
            }
        } else if(containsRequiredFields && UIMenu.isCommand(currentNodeMap) ){
            isMenuOrCommand = true;
        }

        // Every node passed in gets this marker, accessible or not; isDynamicCategory and the
        // JavaScript loader depend on it.
        currentNodeMap.put("isDynamicCategory", "true");

        return accessToDispaly && isMenuOrCommand;
    }

    /**
     * - This method calls the dynamic command JPO of the given command and returns its accessible children.
     * @param context the CAS context object
     * @param commandMap HashMap which represents the command
     * @param requestMap HashMap which contains the parameters and the "requestMap" entry
     * @return MapList if not found, return null.
     * @throws FrameworkException 
     */
    protected static MapList getDynamicCategories(Context context, HashMap commandMap,
            HashMap requestMap) throws FrameworkException {
        // Returns null when the command has no dynamic program; loadDynamicCategories reads null
        // as "keep the command itself" and an empty list as "replace it with nothing".
        MapList dynamicChildren = null;
        try {
            String jpoName = UIMenu.getSetting(commandMap, "Dynamic Command Program");
            String methodName = UIMenu.getSetting(commandMap, "Dynamic Command Function");

            // Both the program and the function setting are required; if either is empty the JPO
            // is not called.
            if("".equals(jpoName) || "".equals(methodName)){
                return dynamicChildren;
            }

            dynamicChildren = new MapList();

            // Strips the two dynamic-command settings from the map that UIMenu.getSettings
            // returns.
            HashMap noneCommandParts = UIMenu.getSettings(commandMap);
            noneCommandParts.remove("Dynamic Command Program");
            noneCommandParts.remove("Dynamic Command Function");

            Map jpoArgu = new HashMap();
            HashMap programMap = null;
            // The JPO receives a shallow clone, so top-level entries it replaces do not reach the
            // caller's command map.
            HashMap localCommandMap = (HashMap)commandMap.clone();
            // The caller's map carries the real request parameters under the nested key
            // "requestMap". That inner map is used for objectId and the access checks, while the
            // outer map goes to the JPO as paramMap.
            HashMap request = (HashMap)requestMap.get("requestMap");

            jpoArgu.put("paramMap", requestMap);
            jpoArgu.put("commandMap", localCommandMap);

            // The JPO must return a menu-shaped HashMap; its children become the candidate
            // categories.
            programMap = (HashMap) JPO.invoke(context, jpoName, null,
                                         methodName,
                                         JPO.packArgs(jpoArgu),
                                         HashMap.class);

            if(programMap != null){
                MapList childrenList = (MapList)UIToolbar.getChildren(programMap);

                if(childrenList != null){
                    BusinessObject object = null;
                    
                    // Access checks need an object: the request's objectId if present, otherwise
                    // the person object when that schema exists, otherwise null.
                    String objectId = UIMenu.getValue(request,"objectId");
                    
                    if(objectId != null && objectId.length() > 0){
                        
                        object = new BusinessObject(objectId);
                    }else{
                        
                        if (PersonUtil.isPersonObjectSchemaExist(context))
                            object = PersonUtil.getPersonObject(context);
                    }

                    int size = childrenList.size();

                    for(int i = 0 ; i < size ; i++){
                        HashMap temp = (HashMap)childrenList.get(i);

                        // Children failing access are dropped; accessible ones are kept with their
                        // own child lists already pruned.
                        if(UITreeUtil.checkDynamicCategoryAccess(context, temp,
                                                                 request, object)){
                            dynamicChildren.add(temp);
                        }
                    }
                }
            }
            return dynamicChildren;
        } catch(Exception e) {
            throw new FrameworkException("emxTreeUtil:getDynamicChild : "+e.toString());
        }
    }
    
    /**
     * - This method is to check if the argument passes is a dynamic menu category.
     * @param menu HashMap which represents the menu
     * @return true if it is, otherwise, return false.
     */
    public static boolean isDynamicMenuCategory(HashMap menu){
        // A menu counts only after checkDynamicCategoryAccess has marked it with
        // isDynamicCategory.
        return (UIMenu.isMenu(menu) && isDynamicCategory(menu)); 
    }
    
    /**
     * - This method is to check if the argument passes is a dynamic command category.
     * @param command HashMap which represents the command
     * @return true if it is, otherwise, return false.
     */
    public static boolean isDynamicCommandCategory(HashMap command){
        // A command counts only after checkDynamicCategoryAccess has marked it with
        // isDynamicCategory.
        return (UIMenu.isCommand(command) && isDynamicCategory(command));
    }
    
    /**
     * - This method is to check if the argument passes is a dynamic category.
     * @param menu HashMap which represents the menu
     * @return true if it is, otherwise, return false.
     */
    public static boolean isDynamicCategory(HashMap menu){
        // The marker is stored as the string "true"; any other value or a missing key counts as
        // false.
        String isDynamicCategory = UIMenu.getValue(menu, "isDynamicCategory");
        
        return "true".equals(isDynamicCategory);
    }
    
    
    /**
     * - This method is to render the argument menu in the javascript fashion for the dynamic tree.
     * @param context the CAS context object
     * @param menuMap HashMap which represents the menu
     * @return String representation of the javascript.
     */
    public static String loadDynamicMenuCategory(ServletContext servletContext,
            HttpSession session,
            HttpServletRequest request,
            Context context,
            HashMap menuMap,
            String objectId,
            String relId,
            String categoryTreeName,
            String suiteDir) throws FrameworkException {
        // The generated script expects the page to define dynamicParentNode, arrAppendParams,
        // strTreeScopeID and objDetailsTree, and to provide top.emxUICategoryNode and
        // top.addUniqueURLParam.
        StringBuffer returnBuffer = new StringBuffer();
        
        // Menus that have not been through the dynamic-category check produce no script at all.
        if(!UITreeUtil.isDynamicMenuCategory(menuMap)){
            return returnBuffer.toString();
        }
        
        MapList children = UIToolbar.getChildren(menuMap);

        for(int i = 0 ; i < children.size() ; i++){
            // Starts as an empty map, so a null child still yields a map, with null URL and label
            // values.
            HashMap localURLMap = new HashMap();
            
            HashMap menuItemMap = (HashMap)children.get(i);
            
            if(menuItemMap != null){
                // Called for its effect only; the settings map it returns is not kept.
                UIMenu.getSettings(menuItemMap);
                
                localURLMap = UITreeUtil.getJSNodeMap(servletContext, session, request, context,
                        menuItemMap, objectId, relId);
            }
            
            String nodeURL = (String)localURLMap.get("nodeURL");
            String nodeExpandURL = (String)localURLMap.get("nodeExpandURL");

            if(categoryTreeName != null && categoryTreeName.trim().length() > 0){
                // The category tree name is appended as a bare query fragment after "&", exactly
                // as given.
                nodeURL = nodeURL +"&"+ categoryTreeName; //append category tree name
            }

            // The suite directory goes only on a non-blank expand URL; a node without an expand
            // URL stays non-expandable.
            if(suiteDir != null && suiteDir.trim().length() > 0 && nodeExpandURL != null && nodeExpandURL.trim().length() > 0){
                nodeExpandURL += "&emxSuiteDirectory="+suiteDir;
            }

            if(localURLMap != null){

                returnBuffer.append("var JumpOnTree=\"false\";").append("\n");
                returnBuffer.append("var dynstrTreeScopeID = \"\";");
                // Each value is escaped before being placed in a double-quoted literal; a null
                // value becomes the text null inside the quotes.
                returnBuffer.append("var dynstrURL         = \""+escapeJavaScriptString(nodeURL)+"\";").append("\n");
                returnBuffer.append("var dynstrLabel       = \"" + escapeJavaScriptString((String)localURLMap.get("nodeLabel")) + "\";").append("\n");
                returnBuffer.append("var dynstrIcon        = \"" + escapeJavaScriptString((String)localURLMap.get("nodeIcon")) + "\";").append("\n");
                returnBuffer.append("var dynstrExpandURL   = \"" + escapeJavaScriptString(nodeExpandURL) + "\";").append("\n");
                returnBuffer.append("var dynstrObjectId    = \"" + escapeJavaScriptString(objectId) + "\";").append("\n");
                returnBuffer.append("var dynstrRelId       = \"" + escapeJavaScriptString(relId) + "\";").append("\n");


                // Every parameter listed in the page's arrAppendParams is merged into the node URL
                // at run time.
                returnBuffer.append("for (var i=0; i < arrAppendParams.length; i++){").append("\n");
                returnBuffer.append("    dynstrURL = top.addUniqueURLParam(dynstrURL, arrAppendParams[i]);").append("\n");
                returnBuffer.append("} //End: ").append("\n");

                // addChild's return value replaces the new node before the tree scope ID is
                // attached to it.
                returnBuffer.append("var dynobjNewNode = new top.emxUICategoryNode(dynstrLabel, dynstrURL, dynstrObjectId, dynstrRelId, dynamicParentNode.commandName ,dynstrExpandURL);").append("\n");
                returnBuffer.append("dynobjNewNode = dynamicParentNode.addChild(dynobjNewNode);").append("\n");

                returnBuffer.append("dynobjNewNode.addNodeScopeID(strTreeScopeID);").append("\n");
                
                // For a nested dynamic menu, dynamicParentNode is pointed at the new node before
                // recursing, so the recursive script attaches its nodes beneath it.
                if(UITreeUtil.isDynamicMenuCategory(menuItemMap)){
                    returnBuffer.append("dynamicParentNode = dynobjNewNode;").append("\n");
                    returnBuffer.append(loadDynamicMenuCategory(servletContext,
                              session,
                            request,
                            context,
                            menuItemMap,
                            objectId,
                            relId,
                            categoryTreeName,
                            suiteDir));
                }
            }

            // Emitted once per child and guarded at run time by dynobjNewNode, so the parent is
            // marked loaded only after a node was created.
            returnBuffer.append("if (dynobjNewNode)").append("\n");
            returnBuffer.append("     {").append("\n");
            // The ExpandNode setting is read from the parent menu, not from the child being added.
            String expandNode = UIMenu.getValue(menuMap, "ExpandNode");
            if("true".equalsIgnoreCase(expandNode)){
                returnBuffer.append("dynamicParentNode.expanded = true;").append("\n");
            }

            // Navigation is enabled only when the parent node has a non-empty string URL.
            returnBuffer.append("objDetailsTree.doNavigate = (typeof dynamicParentNode.url == \"string\" && dynamicParentNode.url != \"\");").append("\n");

            returnBuffer.append("dynamicParentNode.loaded = true;").append("\n");
            returnBuffer.append("      }").append("\n");
            
        }
        return returnBuffer.toString();
    }
    
    
     /**
      * load dynamic categories for a particular tree menu.
      * Commands that define a dynamic command program are replaced by the children it returns.
     * @param context the CAS context object
     * @param treeName String a tree menu bean
     * @param childList MapList which has target children needed to be applied the dynamic children
     * @param requestMap HashMap which contains the parameters and the "requestMap" entry
     * @return MapList with the categories
     * @throws FrameworkException 
     */
    public static MapList loadDynamicCategories(Context context,
                                         String treeName,
                                         MapList childList,
                                         HashMap requestMap) throws FrameworkException {
        // Result order: the tree menu's own dynamic children first, then each entry of childList
        // in order, with dynamic commands replaced in place.
        MapList categories = new MapList();
        HashMap treeMenu = null;

        try {
            treeMenu = UIMenu.getMenu(context, treeName);
            // A tree menu without a dynamic program adds nothing here, because
            // getDynamicCategories returns null for it.
            MapList dynamicCategories = getDynamicCategories(context, treeMenu, requestMap);
            
            // A null child list is treated as empty, so only the tree menu's dynamic children are
            // returned.
            if(childList == null){ 
                childList = new MapList();
            }
            
            if(dynamicCategories != null){
                categories.addAll(dynamicCategories);
            }
            
            int size = childList.size();
            
            for (int i = 0 ; i < size ; i++){
                
                HashMap currentMap = (HashMap)childList.get(i);
                
                // Example: [cmdA returning X and Y, menuB, cmdC with no program] becomes [X, Y,
                // menuB, cmdC]. If cmdA's children were all inaccessible, cmdA would vanish
                // entirely.
                if(UIMenu.isCommand(currentMap)){
                    dynamicCategories = getDynamicCategories(context, currentMap, requestMap);

                    if(dynamicCategories != null){
                        categories.addAll(dynamicCategories);
                    }else{
                        categories.add(currentMap);
                    }
                }else{
                    categories.add(currentMap);
                }
            }

            return categories;
        } catch(Exception e) {
            throw new FrameworkException("emxTreeUtil:getTreeDynamicChildList : "+e.toString());
        }
    }

    /**
    *   This method is to get Child Nodes of a particular tree
    *
    * @param context the CAS context object
    * @param treeName String a tree menu bean
    * @param rolesList the roles of the user
    * @return MapList containing the menu
    * @throws FrameworkException 
    */
    public static MapList getTreeChildNodeList(Context context,
                                               String treeName,
                                               Vector rolesList) throws FrameworkException {
        try {

            // UIMenu.getMenu with a role list returns the menu's children filtered for those
            // roles.
            MapList finalNodeList  = null;

            // Get the menu data structure
            //  for the given menu
            finalNodeList = UIMenu.getMenu(context, treeName, rolesList);
            return finalNodeList;
        } catch(Exception e) {
            throw new FrameworkException("emxTreeUtil:getTreeChildNodeList : "+e.toString());
        }
    }

    /**
    * - This method builds the node URL, label, icon and expand URL of a tree menu or command.
    * @param servletContext the ServletContext object
    * @param session The HttpSession object
    * @param request A servlet request to retrieve information
    * @param context the CAS context object
    * @param treeMenuBean the tree menu or command
    * @param objectId String with business object id
    * @param relId String with relationship id
    * @return HashMap containing the node details
    * @throws FrameworkException 
    */
    public static HashMap getJSNodeMap (ServletContext servletContext,
                                        HttpSession session,
                                        HttpServletRequest request,
                                        Context context,
                                        HashMap treeMenuBean,
                                        String objectId,
                                        String relId) throws FrameworkException {

        String inquery = null;
        String preExpandCategory = null;
        String label	= null;
        String rawName	= null;
		String helpMarker = null;
        String tipPage = null;
        String strTreeScopeID = null;
        String menuName = null;
        String expandFunction = null;
        String expandProgram = null;
        String strImgPath        =null;
        HashMap nodeMap = new HashMap();
        try{
            // A null bean yields an empty map, so callers get null for every node key.
            if(treeMenuBean != null){
                
                // The Accept-Language header drives all label localization in this method.
                String language = request.getHeader("Accept-Language");
                UIComponent.getSettings(treeMenuBean);

                // Each setting read here comes back from UIComponent.getSetting without a null
                // check; the code below calls length() on them directly.
                menuName = UIComponent.getName(treeMenuBean);
                rawName = UIMenu.getHRef(treeMenuBean);
                label = UIComponent.getLabel(treeMenuBean);
                String sRegisteredSuite = UIComponent.getSetting(treeMenuBean, "Registered Suite");
                String heightImage = UIComponent.getSetting(treeMenuBean, "Image");
                 helpMarker  		 = UIComponent.getSetting(treeMenuBean, "Help Marker");
                 tipPage	         = UIComponent.getSetting(treeMenuBean, "Tip Page");
                 
                String currencyConverterName = UIComponent.getSetting(treeMenuBean, "Currency Converter");
                String printerFriendlyParam = UIComponent.getSetting(treeMenuBean, "Printer Friendly");

                strTreeScopeID = UIComponent.getSetting(treeMenuBean, "Tree Scope ID");

                inquery     		 = UIComponent.getSetting(treeMenuBean, "Expand Inquiry");
                String defaultCategory     		 = UIComponent.getSetting(treeMenuBean, "Default Category");
                expandProgram     		 = UIComponent.getSetting(treeMenuBean, "Expand Program");
                expandFunction     		 = UIComponent.getSetting(treeMenuBean, "Expand Function");
                String preExpandFunc    =UIComponent.getSetting(treeMenuBean, "PreExpand Function");
                preExpandCategory    =UIComponent.getSetting(treeMenuBean, "PreExpand Category");

                //query the default category from the request object
                String categoryPassedInURL = request.getParameter("DefaultCategory");
                
                if(categoryPassedInURL != null  && categoryPassedInURL.trim().length() > 0){
                    defaultCategory = categoryPassedInURL;
                }
                
                // Collects only the tree-scope parameter; it is returned separately as
                // treeScopeIDParams.
                StringBuffer params	 = new StringBuffer(50);

                String dmdURL = "";
                String directoryName = "";
                String stringResFileId = "";
                String strSuiteKey     = "";
                // A registered suite supplies the suite directory, the string resource file ID and
                // the suite key that later go into the URL parameters.
                if(sRegisteredSuite.length() > 0){
                    directoryName = UINavigatorUtil.getRegisteredDirectory(sRegisteredSuite);
                    stringResFileId = UINavigatorUtil.getStringResourceFileId(sRegisteredSuite);
                    strSuiteKey = sRegisteredSuite;
                }
			
				if (rawName.length() > 0)
                {
                    // The href is first resolved against the registered suite, then any $<
                    // expressions in it are evaluated for the object.
                    rawName = UINavigatorUtil.parseHREF(rawName, sRegisteredSuite);

                    if(rawName.indexOf("$<") > -1){
                        rawName = UIExpression.substituteValues(context, rawName, objectId);
                    }

				}
                
                // Keeps the unresolved label so localization can fall back to it if resolution
                // ends blank.
                String nodeLabel = label;

                // A label program and function, when both are set, replace the configured label; a
                // blank JPO result aborts node creation with an exception.
                if(UITreeUtil.isJPOLabelDefined(treeMenuBean)){
                    String retrievedLabel = UITreeUtil.getTreeLabelFromJPO(context,request, treeMenuBean, objectId, relId);
                    
                   if(retrievedLabel == null || retrievedLabel.trim().length() == 0){
                       
                    throw new FrameworkException("Unable to get Tree Node Label");
                   }
                   
                   label = retrievedLabel;
                }

                if(label != null && label.trim().length() > 0){
                    // Labels containing "$" are treated as macros and skip localization; others
                    // are looked up as keys in the suite's string resources.
                    if(label.indexOf("$") < 0){
                        // do I18n
                        label = UINavigatorUtil.getI18nString(label, stringResFileId, language);
                    }
                    // resolve the macros of the label
                    if(objectId != null){

                     if(label != null && label.indexOf("${") > -1){
                          label = UINavigatorUtil.parseStringMacro(context, session, label, objectId);
                      }
                     if(label != null && label.indexOf("$<") > -1){
                          label = UIExpression.substituteValues(context, label, objectId);
                      }

                    }else{
                       if(label != null && label.indexOf("$<") > -1){
                          label = UIExpression.substituteValues(context, label);
                      }
                    }
                 }

               // check again if there is no label then set with label key.
                if(label==null || label.length()==0 || label.equals("null")){
                    // i18nize string
                    label = UINavigatorUtil.getI18nString(nodeLabel, stringResFileId, language);
                }

                StringBuffer paramBuffer = new StringBuffer(1024);

                
                // Parameters are appended in a fixed order: objectId, relId, suiteKey,
                // StringResourceFileId, SuiteDirectory, HelpMarker, TipPage, CurrencyConverter,
                // PrinterFriendly, tree scope.
                if ((objectId != null) && (objectId.trim().length() > 0))
                {
                  paramBuffer.append("objectId").append("=").append(objectId);
                }

                
                if ((relId != null) && (relId.trim().length() > 0))
                {
                    // relId takes a leading "&" only when objectId was already written; every
                    // later parameter always takes one.
                    if (!UIUtil.isNullOrEmpty(paramBuffer.toString()))
                    {
                        paramBuffer.append("&").append("relId").append("=").append(relId);
                    }
                    else
                    {
                        paramBuffer.append("relId").append("=").append(relId);
                    }
                }

                if ((strSuiteKey != null) && (strSuiteKey.trim().length() > 0))
                {
                    paramBuffer.append("&").append("suiteKey").append("=").append(strSuiteKey);
                }

                if ((stringResFileId != null) && (stringResFileId.trim().length() > 0))
                {
                    paramBuffer.append("&").append("StringResourceFileId").append("=").append(stringResFileId);
                }

                if ((directoryName != null) && (directoryName.trim().length() > 0))
                {
                    paramBuffer.append("&").append("SuiteDirectory").append("=").append(directoryName);
                }


            	if(helpMarker.length() > 0){
					paramBuffer.append("&").append("HelpMarker").append("=").append(helpMarker);
				}

            	if(tipPage.length() > 0){
					paramBuffer.append("&").append("TipPage").append("=").append(tipPage);
				}

                if(currencyConverterName.length() > 0){
                    paramBuffer.append("&").append("CurrencyConverter").append("=").append(currencyConverterName);
                }

                if(printerFriendlyParam.length() > 0){
                    paramBuffer.append("&").append("PrinterFriendly").append("=").append(printerFriendlyParam);
                }

                if(strTreeScopeID.length() > 0){
                    // The tree-scope setting names the parameter and objectId supplies its value.
                    // Example: setting "scope1" with object "1.2.3" adds scope1=1.2.3.
                    String treeScopeIDParams = strTreeScopeID + "=" +objectId;
                    paramBuffer.append('&').append(treeScopeIDParams);

                    params.append(strTreeScopeID);
                    params.append("=");
                    params.append(objectId);
                }

				// javascript: hrefs are left untouched; any other href gets the parameter list and
				// is then passed through UINavigatorUtil.encodeURL.
				if(rawName != null && !"".equals(rawName) &&  rawName.trim().startsWith("javascript:") == false)
                {
                    String customParam = "";
                    // Without objectId and relId the buffer starts with "&"; it is stripped here.
                    // Example: "&suiteKey=S&SuiteDirectory=d" becomes
                    // "suiteKey=S&SuiteDirectory=d".
                    if (paramBuffer.length() > 0 && paramBuffer.charAt(0) == '&')
                    {
                        customParam = paramBuffer.substring(1);
                    }
                    else
                    {
                        customParam = paramBuffer.toString();
                    }
                    String seperator = "?";
                    // Uses "&" when the href already has a query string, otherwise "?".
                    if(rawName.indexOf('?') != -1){
                           seperator = "&";
                        }
                    String customRawURL = rawName + seperator + customParam;
					rawName	= UINavigatorUtil.encodeURL(customRawURL);
                }

                // Stays empty unless one of the branches below sets an expand target; an empty
                // expand URL means the node does not expand.
                StringBuffer tempURL = new StringBuffer(1024);

                boolean run = false;

                if(UIMenu.isCommand(treeMenuBean)){
                    // the pre-expand function replaces the expand function
                    if(preExpandFunc.length() > 0){
                        expandFunction = preExpandFunc;
                        run = true;
                    }else if(expandFunction.length() > 0){
                        run = true;
                    }

                    if(expandProgram.length() > 0 && run){
                        // Without pre-expansion the expand URL is built unconditionally and
                        // children load on demand.
                        if(preExpandCategory.length() == 0 || preExpandCategory.equalsIgnoreCase("false")){
                            tempURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                            tempURL.append(expandProgram);
                            tempURL.append("&jpoFunction=").append(expandFunction);
                            tempURL.append("&DefaultCategory=").append(defaultCategory);
                        }else{
                            // With pre-expansion the expand program runs now, and the expand URL
                            // is set only if it returns rows, so childless nodes show no expander.
                            HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);

                            if(requestMap != null && objectId != null){
                                requestMap.put("objectId",objectId);
                            }

                            try{
                                MapList tempList = (MapList) JPO.invoke(context,expandProgram, new String[0],expandFunction,JPO.packArgs(requestMap),MapList.class);
                                if(tempList != null && tempList.size() > 0){
                                    tempURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                                    tempURL.append(expandProgram);
                                    tempURL.append("&jpoFunction=").append(expandFunction);
                                    tempURL.append("&DefaultCategory=").append(defaultCategory);
                                }
                            }catch(MatrixException e){
                                // A failed pre-expansion is only printed, and the node is left
                                // without an expand URL.
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + e.toString());
                            }
                        }
                    }  else if(inquery.length() > 0 ){
                        // Inquiry branch: the same two modes as the program branch, but evaluated
                        // through UIInquiry with the object ID.
                        if(preExpandCategory.length() == 0 || preExpandCategory.equalsIgnoreCase("false")){
                            tempURL.append("emxTreeExpandNodes.jsp?inquiry=");
                            tempURL.append(inquery);
                        }else{
                            try{
                                MapList tempList = UIInquiry.evaluateInquiry(session, inquery, objectId);
                                if(tempList != null && tempList.size() > 0){
                                    tempURL.append("emxTreeExpandNodes.jsp?inquiry=");
                                    tempURL.append(inquery);
                                    tempURL.append("&DefaultCategory=").append(defaultCategory);
                                }
                            }catch(MatrixException e){
                                System.out.println("emxTreeUtil:getTreeNodeObjectMap - error : " + e.toString());
                            }
                        }
                    }
                }
                else if(UIMenu.isMenu(treeMenuBean)){

                    // For menus, an expand program and function come first, then an inquiry, and
                    // only then the menu's own child commands.
                    if(expandProgram.length() > 0 && expandFunction.length() > 0){
                        tempURL.append("emxTreeExpandNodes.jsp?jpoProgram=");
                        tempURL.append(expandProgram);
                        tempURL.append("&jpoFunction=").append(expandFunction);
                    }
                    else if(inquery.length() > 0){
                        tempURL.append("emxTreeExpandNodes.jsp?inquiry=");
                        tempURL.append(inquery);
                    }else{
                        // The roles stored in the session decide whether the menu has any visible
                        // children, and therefore whether it gets a submenu expand URL.
                        Vector rolesList = (Vector)session.getAttribute("emxRoleList");

                        MapList treeChildren = UITreeUtil.getTreeChildNodeList(context, menuName, rolesList);

                        if(treeChildren != null && treeChildren.size() > 0){
                            tempURL.append("emxTreeSubmenuExpand.jsp?nodeName=");
                            tempURL.append(menuName);
                        }
                    }
                }


                if(tempURL.length() > 0){
                      // Every non-empty expand URL carries the same parameter list as the node
                      // URL.
                      tempURL.append('&').append(paramBuffer.toString());
                }

                // An Image setting is resolved against the registered suite; with no image set,
                // the icon comes from getTreeNodeIcon using the request parameters plus this
                // node's object and relationship IDs.
                if (heightImage.length() > 0 && sRegisteredSuite != null)
                {
                    strImgPath =  UINavigatorUtil.parseImageURL(heightImage,sRegisteredSuite);
                  }else if(heightImage.length() > 0 && sRegisteredSuite == null){
                        strImgPath =  "images/" + heightImage;
                  } else {

                      HashMap requestMap = UINavigatorUtil.getRequestParameterMap(request);

                    if(objectId != null){
                        requestMap.put("objectId",objectId);
                    }

                    if(relId != null){
                        requestMap.put("relId",relId);
                    }

                    strImgPath = getTreeNodeIcon(context, treeMenuBean, requestMap);
                }


				// The node map keys read by the callers: nodeURL, nodeLabel, nodeIcon,
				// nodeExpandURL, objectId, relId and treeScopeIDParams.
				nodeMap.put("nodeURL",rawName);
				nodeMap.put("nodeLabel", label);
                nodeMap.put("nodeIcon", strImgPath);
                nodeMap.put("nodeExpandURL",tempURL.toString());
                nodeMap.put("objectId",objectId);
                nodeMap.put("relId",relId);
                nodeMap.put("treeScopeIDParams",params.toString());
            }
            return nodeMap;
        }catch(Exception e){
            // Every failure, including the blank-JPO-label exception above, reaches the caller
            // rewrapped with this method's prefix.
            throw new FrameworkException("emxTreeUtil:getJSNodeMap : "+e.toString());
        }
    }

   /**
    * - Returns the boolean indicating whether the label has to be populated from JPO or not.
    * @param treeMenuBean - HashMap with treeMenu object.
    * @return boolean string.
    */

   public static boolean isJPOLabelDefined(HashMap treeMenuBean){
       // Both settings must be non-empty; a program without a function, or the reverse, counts as
       // no JPO label.
       String labelProgram = UIComponent.getSetting(treeMenuBean, "Label Program");
       String labelFunction = UIComponent.getSetting(treeMenuBean, "Label Function");

       return (labelProgram.length() > 0 && labelFunction.length() > 0);
   }
   /**
    * - Retrieve the Tree Label from the JPO method and return the value back
    * @param context the CAS context object
    * @param request a servlet request to retrieve information
    * @param treeMenuBean - HashMap with treeMenu object.
    * @return String holding the tree node label
    * @throws FrameworkException 
    */

   public static String getTreeLabelFromJPO(Context context,
                                            HttpServletRequest request,
                                            HashMap treeMenuBean,
                                            String objectId,
                                            String relId)throws FrameworkException{
    // Returns "" when the bean is null or the label settings are incomplete.
    String label           = "";
    try{
        if(treeMenuBean != null){
             String labelProgram = UIComponent.getSetting(treeMenuBean, "Label Program");
             String labelFunction = UIComponent.getSetting(treeMenuBean, "Label Function");

             if(labelProgram.length() > 0 && labelFunction.length() > 0){
                 // The JPO receives two maps: "requestMap" with every request parameter as its
                 // full String[] of values, and "paramMap" with objectId, relId and languageStr.
                 HashMap params = new HashMap();
                 HashMap paramMap = new HashMap();
                 paramMap.put("objectId", objectId);
                 paramMap.put("relId", relId);
                 // Language comes from the Accept-Language header, unlike getTreeNodeLabel, which
                 // reads it from the request map.
                 paramMap.put("languageStr", request.getHeader("Accept-Language"));

                Enumeration requestKeys = request.getParameterNames();

                while(requestKeys.hasMoreElements()){
                    String key = (String) requestKeys.nextElement();

                    String[] values = request.getParameterValues(key);

                    if(values != null){
                        params.put(key, values);
                    }
                }

                HashMap programMap = new HashMap();

                programMap.put("requestMap", params);
                programMap.put("paramMap",  paramMap);

                 try{
                    label = (String) JPO.invoke(context,
                                             labelProgram, //Class
                                             null, //Constants
                                             labelFunction, //Method
                                             JPO.packArgs(programMap), //Arguments
                                             String.class); //Return Type
                 }catch(Exception e){
                    // The inner exception carries the program and function names; the outer catch
                    // then wraps it again, so the final message has both prefixes.
                    StringBuffer error = new StringBuffer(32);

                    error.append("UITreeUtil:getTreeLabelFromJPO:Unable to invoke Method : ");
                    error.append(labelFunction);
                    error.append(" in JPO : ");
                    error.append(labelProgram);

                     throw new FrameworkException(error.toString());
                 }
             }
        }

        return label;
      }catch (Exception e){
           throw new FrameworkException("emxTreeUtil:getTreeLabelFromJPO : "+e.toString());
      }
   }

    /**
    *  - Returns tree label with macros resolved for the tree menu of the object.
    * @param servletContext the ServletContext object
    * @param session a HttpSession object
    * @param request a servlet request to retrieve information
    * @param context the CAS context object
    * @param objectId String with business object id
    * @param relId String with relationship id id
    * @param treeName the tree menu name
    * @param sTreeLabel tree label string
    * @return String tree node label
    * @throws FrameworkException 
    */

    public static String getUpdatedTreeLabel(ServletContext servletContext,
                                            HttpSession session,
                                            HttpServletRequest request,
                                            Context context,
                                            String objectId,
                                            String relId,
                                            String treeName,
                                            String sTreeLabel) throws FrameworkException{

        String buildedTreeLabel  = "";

        try{
            // The treeName argument is passed in the suiteKey position of getTreeMenuName.
            String strTreeMenu = UITreeUtil.getTreeMenuName(servletContext,
                                                            session,
                                                            context,
                                                            objectId,
                                                            treeName);
            // Get the menu &  build nodes
            HashMap nodeTree = UIMenu.getMenu(context, strTreeMenu);

			// The label is computed exactly as for a tree node, including JPO labels and macro
			// resolution.
			HashMap nodeMap = getJSNodeMap(servletContext, session, request, context, nodeTree, objectId, relId);

            buildedTreeLabel = (String)nodeMap.get("nodeLabel");

            // The label is HTML-encoded for the page; a blank resolution still yields whatever
            // getJSNodeMap produced.
            return XSSUtil.encodeForHTML(context,buildedTreeLabel);
        }catch(Exception e){
            throw new FrameworkException("emxTreeUtil:getUpdatedTreeLabel : "+e.toString());
        }
    }

     /**
    * This method builds the javascript method to be called on link click.
    * @param servletContext the ServletContext object
    * @param session The HttpSession object
    * @param request A servlet request to retrieve information
    * @param context the CAS context object
    * @param objectId String with business object id
    * @param relId String with relationship id id
    * @param treeName the tree menu name
    * @param categoryName the category name
    * @return String containing method to be called on link click
    * @throws FrameworkException 
    */

    public static String getTreeLinkClickMethod(ServletContext servletContext,
                                            HttpSession session,
                                            HttpServletRequest request,
                                            Context context,
                                            String objectId,
                                            String relId,
                                            String treeName,
                                              String categoryName) throws FrameworkException {

        HashMap nodeMap = null;

        StringBuffer method = new StringBuffer(1024);

        try{
            // The client-side tree ID is taken from the request parameter jsTreeID.
            String jsTreeId = request.getParameter("jsTreeID");

            // As in getUpdatedTreeLabel, treeName is used as the suite key when the type's tree
            // menu is resolved.
            String strTreeName = UITreeUtil.getTreeMenuName(servletContext,
                                                            session,
                                                            context,
                                                            objectId,
                                                            treeName);

            // Get tree menu
            HashMap tree = UIMenu.getMenu(context, strTreeName);

            // Get the js map
            nodeMap = UITreeUtil.getJSNodeMap(servletContext, session, request, context, tree ,objectId, relId);

            // Builds a call with eight single-quoted arguments: tree ID, label, URL, icon,
            // child-loader URL, objectId, relId and category. Each value goes through
            // escapeJavaScriptString.
            method.append("JavaScript:top.insertTreeMenuNode('");
            method.append(escapeJavaScriptString(jsTreeId)).append("', '");
            method.append(escapeJavaScriptString((String)nodeMap.get("nodeLabel"))).append("', '");
            method.append(escapeJavaScriptString((String)nodeMap.get("nodeURL"))).append("', '");
            method.append(escapeJavaScriptString((String)nodeMap.get("nodeIcon"))).append("', '");
            // The child-loader URL embeds the escaped objectId directly after its query key.
            method.append("emxTreeLoadChildren.jsp?objectId=");
            method.append(escapeJavaScriptString(objectId)).append("', '");
            method.append(escapeJavaScriptString(objectId)).append("', '");
            method.append(escapeJavaScriptString(relId)).append("', '");
            method.append(escapeJavaScriptString(categoryName)).append("')");
        }catch (Exception e){
            throw new FrameworkException("emxTreeUtil:getTreeLinkClickMethod : "+e.toString());
        }
        return method.toString();
    }

    /**
     * Escapes a value for use inside a quoted JavaScript string literal.
     * @param value the value to escape
     * @return the escaped value, or "null" if the value is null
     */
    private static String escapeJavaScriptString(String value) {
        // Null becomes the four-letter text null, which callers then place inside quotes.
        if (value == null) {
            return "null";
        }
        StringBuffer escaped = new StringBuffer(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            // Only letters, digits, space, dot, hyphen, underscore and comma pass unchanged;
            // everything else becomes a Unicode escape.
            if (Character.isLetterOrDigit(c) || c == ' ' || c == '.' || c == '-' || c == '_' || c == ',') {
                escaped.append(c);
            } else {
                String hex = Integer.toHexString(c);
                escaped.append("\\u");
                for (int j = hex.length(); j < 4; j++) {
                    escaped.append('0');
                }
                escaped.append(hex);
            }
        }
        return escaped.toString();
    }

   /**
    *  This method is to get children of the structure browser.
    * @param context the CAS context object
    * @param categoryMap HashMap which has the category map which contains the information regarding structure browser
    * @param objectId String with Object ID
    * @param requestMap HashMap which has the request parameters
    * @return MapList containing the children of the structure browser (category).
    * @throws FrameworkException 
    */
    public static MapList getStructureChildren(Context context,
                                        HashMap categoryMap,
                                        String objectId,
                                        HashMap requestMap)throws FrameworkException{

        HashMap argumentMap = null;
        // Both settings must be present for the JPO to run; otherwise an empty MapList is
        // returned.
        String scFuncName = UIComponent.getSetting(categoryMap, "Structure Function");
        String scProg = UIComponent.getSetting(categoryMap, "Structure Program");

        MapList structureMapList = new MapList(0);

        if(scProg.length() > 0 && scFuncName.length() > 0){
            argumentMap = new HashMap(2);
            // The JPO gets the object ID under "paramMap" and the caller's request map unchanged
            // under "requestMap".
            argumentMap.put("objectId", objectId);

            Map jpoArgument = new HashMap(4);

            jpoArgument.put("requestMap",requestMap);
            jpoArgument.put("paramMap",  argumentMap);

            try{
              // The JPO's result is returned as is, so a null result reaches the caller as null.
              structureMapList = (MapList)JPO.invoke(context, scProg,null,scFuncName,JPO.packArgs(jpoArgument),MapList.class);
            }catch(Exception e){
                StringBuffer error = new StringBuffer(32);

                    error.append("Unable to invoke Method : ");
                    error.append(scFuncName);
                    error.append(" in JPO : ");
                    error.append(scProg);

                    // The cause is dropped; only the function and program names are reported.
                    throw new FrameworkException(error.toString());
            }
        }
        return structureMapList;
    }
        
    /**
    * This method checks the settings of the command/menus recursively.
    * @param context the CAS context object
    * @param businessObject BusinessObject
    * @param request HttpServletRequest
    * @param treeMenu HashMap which contains the menu represent the menu structure
    * @return boolean true, accessible item found, false other wise.
    * @throws FrameworkException 
    */
    public static boolean recursivelyCheckAccessForSettings(Context context,
                                                            BusinessObject businessObject,
                                                            HttpServletRequest request,
                                                            HashMap treeMenu,
                                                            Vector userRoleList) throws FrameworkException
    {
        String name = (String) treeMenu.get("name");
        String type = (String) treeMenu.get("type");
        HashMap cmdSettings = (HashMap) treeMenu.get("settings");
        boolean isAccessible = false;

        // Check if menu or command has access at first
        isAccessible = UINavigatorUtil.checkAccessForSettings(context, businessObject, request, cmdSettings);

        //Check if this is a menu or command
        //If it is command, then there is no children

        if ("command".equalsIgnoreCase(type))
        {
            // A command's result is just its own access; no children are looked at.
            return isAccessible;
        }

        //If menu and doesn't have access then we do not go to children. just return
        if (!isAccessible)
        {
            return false;
        }
        //If menu, get children
        MapList children = (MapList)UIMenu.getMenu(context, name).get("children");
        int childCount = children.size();

        int accessibleChildCount = 0;
        for (int childIdx = 0; childIdx < childCount; childIdx++)
        {
            HashMap curChild = (HashMap) children.get(childIdx);
            // Children are counted only when a business object is given, so with a null object
            // every menu returns false.
            if (isAccessible && (businessObject != null))
            {
                String childType = (String) curChild.get("type");
                String childName = (String) curChild.get("name");
                HashMap childSettings = null;
                // Each child's settings are reloaded by name: getMenu for menus, getCommand for
                // everything else.
                if ("menu".equals(childType))
                {
                    childSettings = (HashMap)UIMenu.getMenu(context, childName).get("settings");
                }
                else
                {
                    childSettings = (HashMap)UIMenu.getCommand(context, childName).get("settings");
                }

                boolean isAccessibleChild = UINavigatorUtil.checkAccessForSettings(context, businessObject, request, childSettings);
                if (isAccessibleChild)
                {
                    if ("menu".equalsIgnoreCase(childType))
                    {
                        // A child menu counts only if its own subtree has an accessible item, so
                        // an empty accessible menu does not make its parent accessible.
                        isAccessibleChild = recursivelyCheckAccessForSettings(context, businessObject, request, curChild, userRoleList);
                    }
                    //count only for accessible items
                    if (isAccessibleChild)
                    {
                        accessibleChildCount ++;
                    }
                }
            }
        }
        // A menu is accessible only if at least one child is.
        if (accessibleChildCount <= 0)
        {
            return false;
        }
        return true;
    }

   /**
    * This method is to build tree icon with the method mentioned in the icon program and icon function.
    * The returned map should contains a map format which has Business object id as key and icon image as value.
    *
    * @param context the CAS context object
    * @param typeIconProgName String with JPO name
    * @param typeIconFuncName String with method name
    * @param objectIdArray String[] array which has the Business object Id which is going to be displayed
    * @return Map containing the object & icon image pair.
    * @throws FrameworkException 
    */

    public static Map getTreeIcon(Context context,
                                        String typeIconProgName,
                                        String typeIconFuncName,
                                        String[] objectIdArray) throws FrameworkException{

        // Delegates with no relationship IDs, so the JPO gets no id[connection] entry.
        return getTreeIcon(context, typeIconProgName, typeIconFuncName, objectIdArray,null);
    }

    public static Map getTreeIcon(Context context,
                                        String typeIconProgName,
                                        String typeIconFuncName,
                                  String[] objectIdArray,
                                  String[] relIdArray) throws FrameworkException{

        // Only the first object ID and the first relationship ID are used; any other array entries
        // are ignored.
        String objectId = objectIdArray[0];
        MapList methodArguments = new MapList();
        MapList finalList = new MapList();
        HashMap argumentMap = new HashMap();
        Map iconMap = new HashMap();
        try{

            // The JPO receives "objectList", a one-row MapList holding id and, when given,
            // id[connection].
            argumentMap.put("id",objectId);
            if(relIdArray != null && relIdArray.length > 0){
                argumentMap.put("id[connection]", relIdArray[0]);
            }
            methodArguments.add(argumentMap);

            argumentMap = new HashMap();
            argumentMap.put("objectList", methodArguments);

            // With either name null the JPO is skipped and an empty map is returned.
            if(typeIconProgName !=null && typeIconFuncName !=null){

                finalList = (MapList)JPO.invoke(context, typeIconProgName, null, typeIconFuncName, JPO.packArgs(argumentMap), MapList.class);

                // The JPO's first row must map the object ID to an image name.
                iconMap = (Map)finalList.get(0);

                String iconImage = (String)iconMap.get(objectId);

                // An empty image string is replaced by the object's type icon property; a null
                // entry is left as null, and getTreeNodeIcon later applies its defaults.
                if(iconImage != null && iconImage.length() <= 0){

                    DomainObject businessObj = DomainObject.newInstance(context, objectId);

                    String objType = FrameworkUtil.getType(context,businessObj);

                    iconImage = UINavigatorUtil.getTypeIconProperty(context,objType);

                    iconMap.put(objectId,iconImage);
                }

            }
            return iconMap;

        }catch(Exception e){
            throw new FrameworkException(e.toString());
        }
    }

    /**
    * This method is to build category tree menu name according to jump tree command data & default tree menu name.
    *
    * @param servletContext the application context
    * @param session the session
    * @param context the CAS context object
    * @param objectId Business object id
    * @param treeMenuName the tree menu name
    * @param categoryTreeNameParam String with category tree menu name
    * @return String with category tree menu
    * @throws FrameworkException 
    */

    public static String getCategoryTreeName(ServletContext servletContext,
                                             HttpSession session,
                                             Context context,
                                             String objectId,
                                             String treeMenuName,
                                             String categoryTreeNameParam) throws FrameworkException{

        String categoryTreeName = "";

        // The treeMenuName argument goes in the suiteKey position, so this starts from the
        // type-based tree for the object.
        categoryTreeName = UITreeUtil.getTreeMenuName(servletContext, session, context, objectId, treeMenuName);

        //if that's not null try to find that one.
        if(categoryTreeNameParam != null && categoryTreeNameParam.trim().length() > 0){

            // The parameter arrives URL-encoded and is decoded before any lookup.
            categoryTreeNameParam  = XSSUtil.decodeFromURL(categoryTreeNameParam);
            HashMap testMap = UIMenu.getMenu(context,categoryTreeNameParam);

            if(testMap != null){
                categoryTreeName = categoryTreeNameParam;
            }else{
               categoryTreeName = PropertyUtil.getSchemaProperty(context, categoryTreeNameParam);
            }

            if(categoryTreeName == null || categoryTreeName.length() == 0){
                categoryTreeName = categoryTreeNameParam;
            }
        }
        return categoryTreeName;
    }

    /**
    *  This retrieves the tree URL and default label of the subscribed tree.
    * @param servletContext the application context
    * @param session the session
    * @param request the HTTP request object
    * @param context the CAS context object
    * @param menuName the menu name to be referenced
    * @param isCategory boolean
    * @return HashMap with "URL","Label" pair.
    * @throws FrameworkException 
    */

    public static HashMap getCategoryTreeURL(ServletContext servletContext,
                                             HttpSession session,
                                             HttpServletRequest request,
                                             Context context,
                                             String menuName,
                                             boolean isCategory) throws FrameworkException{

       HashMap categoryTreeMap = new HashMap();
        // Used when no menu name is given or the name is not a menu.
        String defaultURL = "emxTreeNoDisplay.jsp";
        HashMap requestMap =  UINavigatorUtil.getRequestParameterMap(request);
       String objectId = (String)requestMap.get("objectId");
       String relId = (String)requestMap.get("relId");
       String defaultCategory = "";
       // A DefaultCategory request parameter, when present, takes priority over the menu's Default
       // Category setting.
       String tempUrl = (String)requestMap.get("DefaultCategory");
       String mode = (String) requestMap.get("mode");
       String treeLabel = (String) requestMap.get("treeLabel");
       // The user's role assignments filter the tree's children during the default-category
       // search.
       Vector userRoleList = PersonUtil.getAssignments(context);

        String strImage = "";
       HashMap testMap = new HashMap();
       HashMap categoryMap = null;
       HashMap treeMenuMap = null;


       if(menuName != null && menuName.length() > 0){
           treeMenuMap = UIMenu.getMenu(context, menuName);
            // remove the objectId macro from the href
            String hrefStr = UIMenu.getHRef(treeMenuMap);
            // Example: "page.jsp?objectId=${OID}&x=1" becomes "page.jsp?&x=1". The ${OID} form
            // wins when both are present, and the edited href is written back into the menu map.
            int indexOfOID = hrefStr.indexOf("objectId=${OID}");
            int indexOfID = hrefStr.indexOf("objectId=${ID}");
            if(hrefStr != null){
                if(indexOfOID > -1){
                    String tempHREFStr1 = hrefStr.substring(0, indexOfOID);
                    hrefStr = tempHREFStr1 + hrefStr.substring(indexOfOID + "objectId=${OID}".length());

                    treeMenuMap.put("href",hrefStr);
                }else if (indexOfID > -1){
                    String tempHREFStr1 = hrefStr.substring(0, indexOfID);
                    hrefStr = tempHREFStr1 + hrefStr.substring(indexOfID + "objectId=${ID}".length());

                    treeMenuMap.put("href",hrefStr);
                }
            }

           if(treeMenuMap != null && UIMenu.isMenu(treeMenuMap)){

               // The node map for the tree menu itself supplies the fallback URL below.
               HashMap treeMenuItemMap = UITreeUtil.getJSNodeMap(servletContext, session, request, context,
                treeMenuMap, objectId, relId);
                if(tempUrl == null){
                    // A missing or literal "null" setting leaves no default category.
                    tempUrl	= UIMenu.getSetting(treeMenuMap, "Default Category");
                       if(tempUrl == null || tempUrl.equalsIgnoreCase("null")){
                            tempUrl = "";
                       }
                }

                if(tempUrl != null && !"".equals(tempUrl)){
                    MapList tempList = UITreeUtil.getTreeChildNodeList(context, menuName, userRoleList);
                    HashMap paramMap = new HashMap();
                    paramMap.put("objectId",objectId);
                    paramMap.put("relId",relId);
                    paramMap.put("mode",mode);
                    paramMap.put("treeMenu",menuName);
                    paramMap.put("requestMap",requestMap);
                    // Dynamic categories are merged in, so a default category may name a
                    // JPO-generated command.
                    tempList = UITreeUtil.loadDynamicCategories(context, menuName, tempList, paramMap);
                    if(tempList != null && tempList.size() > 0){
                       for(int i = 0; i < tempList.size(); i++){
                           HashMap tempMap3 = (HashMap)tempList.get(i);
                            boolean isDisplay = true;
                           // The first child whose name matches the default category and that
                           // UIMenu.hasAccess allows supplies the URL, label and suite.
                           if(tempMap3 != null && tempUrl.equals(UIMenu.getName(tempMap3)) && UIMenu.hasAccess(context,objectId,requestMap,tempMap3)){
                            categoryMap = getJSNodeMap(servletContext, session, request, context,
                                tempMap3, objectId, relId);
                            break;
                           }
                       }
                    }
                }

                String regSuite = UIMenu.getSetting(treeMenuMap, "Registered Suite");
                    String suiteDir  = UINavigatorUtil.getRegisteredDirectory(regSuite);

                if(treeMenuItemMap != null){
                    defaultURL      = (String)treeMenuItemMap.get("nodeURL");
                    // The default label is the localized Home breadcrumb text; a matched default
                    // category replaces it with its own node label.
                    String menuLabel = UINavigatorUtil.getI18nString("emxFramework.BreadCrumb.Label.Home", "emxFrameworkStringResource", request.getHeader("Accept-Language"));

                    if (tempUrl != null && !"".equals(tempUrl) && categoryMap != null && !categoryMap.isEmpty() )
                    {
                        defaultURL     	= (String)categoryMap.get("nodeURL");
                        menuLabel = (String) categoryMap.get("nodeLabel");
                        regSuite        = UIMenu.getSetting(categoryMap, "Registered Suite");
                        suiteDir		= UINavigatorUtil.getRegisteredDirectory(regSuite);
                    }
                    categoryTreeMap.put("Label",menuLabel);

                    // A matched category with no URL falls back to the tree menu's own node URL.
                    if(defaultURL == null || "".equals(defaultURL)){
                        defaultURL = (String)treeMenuItemMap.get("nodeURL");
                    }

                    // Suite directory, category tree name and an encoded treeLabel are added only
                    // when the URL already has a query string past its first character.
                    if(defaultURL != null && defaultURL.indexOf("?") > 0){
                        defaultURL = defaultURL + "&emxSuiteDirectory="+ suiteDir;
                        defaultURL = defaultURL + "&categoryTreeName="+ menuName;
                        if (treeLabel != null && !"".equals(treeLabel)){
                            defaultURL = defaultURL + "&treeLabel="+XSSUtil.encodeForURL(context, treeLabel) ;
                        }
                    }
                }
            }
        }
        // The URL is always present in the result, but "Label" is set only when the tree menu
        // produced a node map.
        categoryTreeMap.put("URL", defaultURL);
        return categoryTreeMap;
    }

    /**
    * This method returns a menu with the subscribed tree and its categories under the root node with label "Categories".
    *
    * @param context the CAS context object
    * @param treeName the tree menu name
    * @param userRoleList Vector which indicated which role assigned to the user
    * @param objectId the business object id
    * @param requestMap HashMap containing request paramers
    * @param language The string specifying language
    * @return HashMap with "label", "type", "Children" pair
    * @throws FrameworkException 
    */

    public static HashMap getToolbar(Context context,
                                     String treeName,
                                     Vector userRoleList,
                                     String objectId,
                                     HashMap requestMap,
                                     String language) throws FrameworkException{

        HashMap structureMap = new HashMap();
        HashMap treeMenu = new HashMap();

        // isStructure, treemode and isRoot are copied into every rewritten href below.
        String rmode = (String)requestMap.get("isStructure");
	String rtreemode = (String)requestMap.get("treemode");
	String isRoot = (String)requestMap.get("isRoot");
        String otherParams =  (String)requestMap.get("otherTollbarParams");
        // Example: otherTollbarParams "a,treeLabel" gives "&otherTollbarParams=a,treeLabel&a="
        // followed by the encoded value of a. treeLabel itself is skipped because it is added
        // separately.
        String treeLabel = "&otherTollbarParams="+otherParams;
        if(!"".equals(otherParams)){
          StringList variableNames = FrameworkUtil.split(otherParams, ",");
          for(int i=0;i<variableNames.size();i++){
          String variableName = (String) variableNames.get(i);
          if(!variableName.equals("treeLabel")){
          treeLabel = treeLabel+"&"+variableName+"="+XSSUtil.encodeForURL(context, (String) requestMap.get(variableName));
          }
          }
        }
        // The root label is localized; a blank lookup falls back to "Categories".
        String subscribedTreeName = "Categories";

        try{
            subscribedTreeName = UINavigatorUtil.getI18nString("emxFramework.UICategoryTree.Label","emxFrameworkStringResource", language);

            String label = "Categories";

            if(subscribedTreeName == null || subscribedTreeName.length() == 0){
                subscribedTreeName = label;
            }

            MapList tempCategories = new MapList();

            if(treeName != null && treeName.trim().length() > 0){
            // UIToolbar.getToolbar builds the role-filtered menu; with a blank tree name the
            // root's only child stays an empty map.
            treeMenu = UIToolbar.getToolbar(context, treeName, userRoleList, objectId, requestMap, language);
                if(treeMenu != null){

                MapList children = UIToolbar.getChildren(treeMenu);

                    for(int i = 0 ; i < children.size() ; i++){
                        HashMap menuItem = (HashMap)children.get(i);

                    // Submenus get their label recomputed through getTreeNodeLabel, so JPO labels
                    // and macros apply to them.
                    if(UIToolbar.isMenu(menuItem)){
                            String labelName = getTreeNodeLabel(context, menuItem, requestMap);
                        menuItem.put("label",labelName);
                    }                       

                }

         String relId = (String)requestMap.get("relId");
         String mode = (String)requestMap.get("mode");
         HashMap paramMap = new HashMap();
         paramMap.put("objectId",objectId);
         paramMap.put("relId",relId);
         paramMap.put("mode",mode);
         paramMap.put("treeMenu",treeName);
         paramMap.put("requestMap",requestMap);
         // The request parameters go in under the nested "requestMap" key, as getDynamicCategories
         // expects.
         MapList categories = loadDynamicCategories(context, treeName,children ,paramMap);

                // A treeLabel request parameter wins over the computed label, and its macros are
                // resolved only when there is an object ID.
                String labelName = (String) requestMap.get("treeLabel");
                if (labelName!= null && !"".equals(labelName)){
                // resolve the macros of the label against the object
                if(labelName != null && labelName.indexOf("$") > -1	&& objectId != null && !"".equals(objectId) ){
					if (labelName != null && labelName.indexOf("${") > -1)
                    {
					  labelName = UINavigatorUtil.parseStringMacro(context, null, labelName, objectId);
					}

					if (labelName != null && labelName.indexOf("$<") > -1)
                    {
					  labelName = UIExpression.substituteValues(context, labelName, objectId);
					}
			    }
                }else{
                   labelName = getTreeNodeLabel(context, treeMenu, requestMap);
                }

                // A blank result falls back to the text "Root".
                if (labelName == null || "".equals(labelName)){
                   labelName = "Root";
                }
		      String label1 = labelName;
					// The displayed label is URL-decoded when it contains "%", while the undecoded
					// labelName is what gets encoded into the hrefs.
					if(labelName != null &&	labelName.indexOf("%") >-1){

						 label1 = (String) FrameworkUtil.decodeURL(labelName, "UTF-8");
					}
					treeMenu.put("label",label1);
					treeMenu.put("isCategoryTreeMenu","true");
                treeMenu.put("objectId", objectId);
                // The extra-parameter string built at the top goes in as otherParams, and the
                // resolved tree label goes in as treeLabel.
                modifyHrefForCategeoryMenu(categories, treeName, objectId,rmode,rtreemode,isRoot,treeLabel, labelName);
                    treeMenu.put("Children",categories);

                String registeredSuite = UIMenu.getSetting(treeMenu, "Registered Suite");
                    String href = UINavigatorUtil.parseHREF(UIMenu.getHRef(treeMenu), registeredSuite);

		    String directory = UINavigatorUtil.getRegisteredDirectory(registeredSuite);
				  // Same suffix as for the categories: suite directory, tree name, the structure
				  // or treemode flags, the encoded label and the extra parameters. javascript:
				  // hrefs are left alone.
				  if(href.length() > 0 && href.startsWith("javascript:") == false){
                         String seperator = "?";
                         // A "?" at position 0 is not treated as an existing query string, so "?"
                         // is added again.
                         if(href.indexOf('?') > 0){
                           seperator = "&";
                           }
                         String newUrl = href + seperator +"emxSuiteDirectory=";
                         newUrl += directory;
                         newUrl += "&categoryTreeName=";
			 newUrl += treeName;
			  if(rmode!=null && "true".equalsIgnoreCase(rmode)){
			  newUrl +="&isStructure="+"true";
			  }
			  else if("structure".equals(rtreemode)){
			  newUrl +="&treemode="+rtreemode+"&isRoot="+isRoot;
			  }
			  newUrl += "&treeLabel="+XSSUtil.encodeForURL(context, labelName);
              if(!"".equals(treeLabel)){
                  newUrl = newUrl + treeLabel;
              }

                      href = newUrl;
                  }
                    treeMenu.put("href",href);

				  //Target to DetailsDisplay.
				  UIComponent.modifySetting(treeMenu, "Target Location", "detailsDisplay");


				  // The root icon is computed only when there is an object; otherwise the menu's
				  // Image setting is left as it was.
				  if(objectId != null){
					  String typeIconImage = getTreeNodeIcon(context, treeMenu, requestMap);
					  UIComponent.modifySetting(treeMenu,"Image", typeIconImage);
                  }
                }
            }

            // The result always has exactly one child: the tree menu, which is empty when no tree
            // name was given.
            MapList rootChildren = new MapList();
            rootChildren.add(treeMenu);
            structureMap.put("label",subscribedTreeName);
            structureMap.put("type","menu");
            structureMap.put("Children", rootChildren);
            return structureMap;
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }

 /** This method modify the HREF to be used later for the category tree menu.
  *
  * @param children MapList which represents the first level children of the menu.
  * @param treeName String which represents the tree menu name
  * @param objectId the business object id put on each category
  * @param rmode rmode parameter passed from the URL string.
  * @param rtreemode rtreemode parameter passed from the URL string.
  * @param isRoot rIsRoot parameter passed from the URL string
  * @param otherParams otherParams parameter passed from the URL string
  * @param treeLabel the tree label for this tree menu.
  * @throws FrameworkException 
  */
     private static void modifyHrefForCategeoryMenu(MapList children,
                                                    String treeName,
                                                    String objectId,
                                                     String rmode,
                                                     String rtreemode,
                                                     String isRoot,
                                                     String otherParams,
                                                    String treeLabel) throws FrameworkException{
      if(children !=null && children.size() > 0){
          int size = children.size();
          for(int i=0; i<size ; i++){
              HashMap childMap = (HashMap)children.get(i);
              // A node counts as a menu when it has a children list; submenus are rewritten
              // depth-first before their own href.
              MapList grandChild = (MapList)UIToolbar.getChildren(childMap);
              boolean isMenu = (grandChild != null);
              if(isMenu){
                  modifyHrefForCategeoryMenu(grandChild, treeName, objectId,rmode,rtreemode,isRoot,otherParams, treeLabel);
              }

              // Every node, menu or command, is marked as a category-tree command, given the
              // object ID and targeted at detailsDisplay.
              childMap.put("isCategoryTreeCommand", "true");
              childMap.put("objectId", objectId);
              String href = UIMenu.getHRef(childMap);
              UIComponent.modifySetting(childMap,"Target Location", "detailsDisplay");
		  			  // Clears each category's image setting.
		  			  UIComponent.modifySetting(childMap,"Image", "");
		  			     String registeredSuite = UIMenu.getSetting(childMap, "Registered Suite");
		  			     String directory = UINavigatorUtil.getRegisteredDirectory(registeredSuite);
				  // javascript: hrefs keep their original value; others get the suite directory,
				  // tree name, mode flags, encoded label and extra parameters.
				  if(href.length() > 0 && href.startsWith("javascript:") == false){
					  String seperator = "?";
					  if(href.indexOf('?') > 0)
					    {
					      seperator = "&";
					    }

					  String newUrl = href + seperator +"emxSuiteDirectory=";
		                      newUrl += directory;
		                      newUrl += "&categoryTreeName=";
					newUrl +=treeName;
			if(rmode!=null && "true".equalsIgnoreCase(rmode)){
                              newUrl +="&isStructure="+"true";
                          }
                          else if("structure".equals(rtreemode)){
                              newUrl +="&treemode="+rtreemode+"&isRoot="+isRoot;
                          } 
										// The single-argument XSSUtil.encodeForURL is used here,
										// unlike the context-taking form used in getToolbar.
										newUrl += "&treeLabel="+XSSUtil.encodeForURL(treeLabel);		
									  if(!"".equals(otherParams)){
											newUrl += otherParams;
									  }
					  href = newUrl;
					  //modify the url and place it back in the list..
                      UIMenu.setHRef(childMap, href);
					  // Writes the same map reference back into its slot in the list.
					  children.set(i, childMap);
				  }
		  }
	  }
  }

/**
 * - This method is to retrieve the tree Icon from the JPO Method.
 *
 * @param context the CAS context object
 * @param commandMap HashMap which has the category map which contains the information regarding label
 * @param requestMap HashMap which has the request parameters
 * @return String containing tree node Icon
 * @throws FrameworkException 
 */
public static String getTreeNodeIcon(Context context,
    HashMap commandMap,
    HashMap requestMap) throws FrameworkException {

    String iconProg = UIComponent.getSetting(commandMap, "Type Icon Program");
    String iconMethod = UIComponent.getSetting(commandMap, "Type Icon Function");
    String objectId = (String)requestMap.get("objectId");
    String relId = (String)requestMap.get("relId");
    String iconImage = "";    
    
    // The configured override applies only when the command sets neither icon setting. When just
    // one is set, neither that setting nor the override is used, and the type icon is taken.
    if (iconProg.length() <= 0 && iconMethod.length() <= 0) {
      try {
        //Get for configurable jpo
        String jpoInfo = FrameworkProperties.getProperty(context, "emxFramework.UIComponents.OverriddenTypeIcon.Program");
            
        if (jpoInfo != null && jpoInfo.length() > 0) {
          // The property value is split on ":" into program and function.
          StringList commInfo = FrameworkUtil.split(jpoInfo, ":");
          iconProg = (String)commInfo.get(0);
          iconMethod = (String)commInfo.get(1);
                
        }
      }
      catch(Exception e) {
          throw new FrameworkException(e);
      }

    }
    // With both names and an object ID, the icon JPO decides; without an object ID no lookup is
    // done and the defaults below apply.
    if (iconProg.length() > 0 && iconMethod.length() > 0 && objectId != null) {
      String[] objectIdArray = { objectId };
        String[] relIdArray = null;                
        if (relId != null) {
          relIdArray = new String[] { relId } ;
        }                
      Map iconMap = getTreeIcon(context, iconProg, iconMethod, objectIdArray, relIdArray);
      iconImage = (String)iconMap.get(objectId);
    } else if (objectId != null) {  
      try {
        DomainObject ccDomainObject = new DomainObject(objectId);
        boolean doObject = ccDomainObject.openObject(context);
        try {
            // The type icon comes from the cache by the opened object's type name; if that lookup
            // fails, the map's nodeIcon entry is used instead.
            iconImage = UINavigatorUtil.getTypeIconFromCache(ccDomainObject.getTypeName());
        } catch (Exception e) {
           iconImage = (String)commandMap.get("nodeIcon");
        } finally {
          ccDomainObject.closeObject(context,doObject);
        }
      }
      catch (Exception e){
        // the default icon is used below
      }
    }        
    // Defaults in order: the emxFramework.smallIcon.defaultType property, then
    // iconSmallDefault.gif, so the result is never blank.
    if (iconImage == null || iconImage.trim().length() == 0) {
          iconImage = FrameworkProperties.getProperty(context, "emxFramework.smallIcon.defaultType");
        if (iconImage == null || iconImage.trim().length() == 0) {
          iconImage = "iconSmallDefault.gif";          
        }
    }      
    return iconImage;
  }
    
 /**
 * - Returns tree node label for the dynamic categories or additional
 * @param context the CAS context object
 * @param commandMap HashMap which has the category map which contains the information regarding label
 * @param requestMap HashMap which has the request parameters
 * @return string containing tree node label
 * @throws FrameworkException 
 */

public static String getTreeNodeLabel(Context context,
                                        HashMap commandMap,
                                        HashMap requestMap)throws FrameworkException{

    String labelName = UIComponent.getLabel(commandMap);
    // Keeps the configured label so localization can fall back to it when resolution ends blank.
    String nodeLabel = labelName;
    String registeredSuite = UIComponent.getSetting(commandMap, "Registered Suite");
    String objectId = (String)requestMap.get("objectId");
    String relId = (String)requestMap.get("relId");
    // Language comes from the request map's languageStr entry, not from a request header.
    String languageStr = (String)requestMap.get("languageStr");
    String stringResFileId = "";

    if(registeredSuite.length() > 0){
        stringResFileId = UINavigatorUtil.getStringResourceFileId(registeredSuite);
    }   

    HashMap settings = UIComponent.getSettings(commandMap);
    String jpoName = "";

    // The JPO check is run on the settings map returned by UIComponent.getSettings.
    if(isJPOLabelDefined(settings)){
        HashMap paramMap = new HashMap();

        paramMap.put("objectId", objectId);
        paramMap.put("relId", relId);
        paramMap.put("languageStr", languageStr);

        Map jpoArgument = new HashMap();

        // The JPO gets the caller's request map unchanged, plus a paramMap with objectId, relId
        // and languageStr.
        jpoArgument.put("requestMap",requestMap);
        jpoArgument.put("paramMap",  paramMap);

        String labelProg     = UIComponent.getSetting(settings, "Label Program");
        String labelFunction = UIComponent.getSetting(settings, "Label Function");

        try{
            labelName = (String) JPO.invoke(context,
                                     labelProg, //Class
                                     null, //Constants
                                     labelFunction, //Method
                                     JPO.packArgs(jpoArgument), //Arguments
                                     String.class); //Return Type
        }catch(Exception e){
            StringBuffer error = new StringBuffer(32);

            error.append("UITreeUtil:getTreeLabelFromJPO:Unable to invoke Method : ");
            error.append(labelFunction);
            error.append(" in JPO : ");
            error.append(labelProg);

            throw new FrameworkException(error.toString());
        }

        // A JPO that returns a blank label aborts with an exception instead of falling back to the
        // configured label.
        if(labelName == null || labelName.trim().length() == 0){
            throw new FrameworkException("Unable to get Tree Node Label");
        }
    }

    if(labelName != null && labelName.trim().length() > 0){
       // Example: "emxFoo.Label" has no "$" and is looked up in the suite's string resources,
       // while "${NAME}" skips lookup and is resolved as a macro when an object ID is present.
       if(labelName.indexOf('$') < 0)
       {
           // I18nize string
           labelName = UINavigatorUtil.getI18nString(labelName, stringResFileId, languageStr);
       }

       if(objectId != null){
           if(labelName != null && labelName.indexOf("${") > -1){
                labelName = UINavigatorUtil.parseStringMacro(context, null, labelName, objectId);
           }
           if(labelName != null && labelName.indexOf("$<") > -1){
                labelName = UIExpression.substituteValues(context, labelName, objectId);
           }
       }else{
          if(labelName != null && labelName.indexOf("$<") > -1){
               labelName = UIExpression.substituteValues(context, labelName);
           }
       }
    }

    // check again if there is no label then set with label key.
    if(labelName==null || labelName.length()==0 || labelName.equals("null")){
        // i18nize string
        labelName = UINavigatorUtil.getI18nString(nodeLabel, stringResFileId, languageStr);
       }
    return labelName;
}

}
