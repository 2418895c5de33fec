/*
 * Prepares the servlet application and the user's context for a request. On the first call, and on
 * later calls while no suite has loaded yet, it loads each displayed suite's property bundle into
 * application attributes and builds a map from directory to suite. It then sets the context locale
 * and requires both the user's Person object and its employer to be in the "Active" state,
 * throwing a localized exception otherwise. After that it may reset the vault and loads the user's
 * roles into the session. While UICache is not initialized, it also builds the tree-to-type map
 * and sets the component age.
 */
package com.calnera.apps.framework.services;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UICache;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.servlet.Framework;
import com.calnera.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * AppInitialization to enable UI caching
 **/
 public class AppInitialization {
    public static void checkInit(Context context, HttpServlet servlet, HttpServletRequest request)
    throws Exception {
        //
        // Initialize anything that requires a context
        //
       PropertyUtil.checkSymbolicNamesCache(context);
       ServletContext application = servlet.getServletConfig().getServletContext();
       // The emxDirectorySuiteMap attribute is stored only after some suite bundle loads. If none
       // loads, this whole scan runs again on the next call.
       if (application.getAttribute("emxDirectorySuiteMap") == null) {
        Map map = null;
        // The system properties are cached in application scope under eMatrixProperties, so the
        // emxSystem bundle is read only when that attribute is missing.
        Properties emxSystem = (Properties) application.getAttribute("eMatrixProperties");;
        if (emxSystem == null) {
           emxSystem = ServletUtil.getPropertiesFromBundle("emxSystem", application);
           application.setAttribute("eMatrixProperties", emxSystem);
       }
       String filterSuites = emxSystem.getProperty("eServiceSuites.DisplayedSuites");
       // DisplayedSuites is a comma-separated list. Each trimmed name is a prefix for that suite's
       // ApplicationPropertyFile, PropertyFileAlias and Directory keys.
       StringTokenizer parser = new StringTokenizer(filterSuites, ",");
       while (parser.hasMoreTokens()) {
           String suiteName = parser.nextToken().trim();
           String propertyFile = emxSystem.getProperty(suiteName + ".ApplicationPropertyFile");
           String alias = emxSystem.getProperty(suiteName + ".PropertyFileAlias");
           String dir = emxSystem.getProperty(suiteName + ".Directory");
           String propertyFileKey = suiteName + ".InitializationFile";
           if (propertyFile != null && propertyFile.length() > 0) {
            // The bundle name is the file name without ".properties", when present. For example,
            // "emxFoo.properties" gives "emxFoo".
            int index = propertyFile.indexOf(".properties");
            String bundle = index >= 0 ? propertyFile.substring(0, index) : propertyFile;

                    //
                    // Add the named property file to the ServletUtil cache
                    //
                    Properties props = null;
                    try {
                        // A suite whose alias attribute already holds properties is skipped. The
                        // empty catch lets one failing suite leave the remaining suites to load.
                        props = (Properties) application.getAttribute(alias);
                        // The map is read again for each suite, so entries accumulate in the one
                        // shared application map.
                        map = (HashMap) application.getAttribute("emxDirectorySuiteMap");
                        if (props == null) {
                            props = ServletUtil.getPropertiesFromBundle(bundle, application);
                            if (props != null) {
                                application.setAttribute(suiteName+".Directory", dir);
                                application.setAttribute(suiteName+".PropertyFileAlias", alias);
                                application.setAttribute(alias, props);

                                //
                                // Add the suite to the eMatrixDirectory/eMatrixSuite mapping Properties
                                //
                                if (map == null) {
                                  map = new HashMap();
                              }
                              // The key is the directory and the value is the suite name, so a
                              // later suite with the same directory replaces an earlier one.
                              map.put(dir, suiteName);
                              application.setAttribute("emxDirectorySuiteMap", map);
                          }
                      }
                  } catch (Exception ex) {}
              }
          }
      }
      // Taken from the request's preferred locale.
      Locale locale = request.getLocale();
      HttpSession session = request.getSession();
      DomainObject objPerson = PersonUtil.getPersonObject(context);
      // set locale on context
      context.setLocale(i18nNow.getLocale(request.getHeader("Accept-Language")));
      String sPersonType = PropertyUtil.getSchemaProperty(context, "type_Person");
      String sEmployeeRelationshipType = PropertyUtil.getSchemaProperty(context, "relationship_Employee");
      String personSelectables = "";
      String companySelectables = "";
      // The Person's current state is read only when a Person object named after the user with
      // revision "-" exists. Otherwise personSelectables stays "", which trims to something other
      // than "Active", so the inactive-person exception is thrown.
      if(MqlUtil.mqlCommand(context,"print businessobject $1 $2 $3 select $4 dump",sPersonType,context.getUser(),"-","exists").startsWith ("TRUE")) {
       personSelectables = objPerson.getInfo(context, DomainObject.SELECT_CURRENT);
   }
   if(personSelectables!=null &&  !(personSelectables.trim().equals("Active"))){
       String i18nActiveCompanyText = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",locale, "emxFramework.Login.ErrorIncativePersonState");
       throw new Exception(i18nActiveCompanyText);
   }
   // Reads the state of the company linked to the person through the Employee relationship.
   // Anything but a non-null "Active" value falls to the else branch and throws the
   // inactive-company error.
   companySelectables = objPerson.getInfo(context, "to["+sEmployeeRelationshipType+"].from."+DomainObject.SELECT_CURRENT);
   if(companySelectables!=null && (companySelectables==null || companySelectables.trim().equals("Active"))){
      // The vault is changed only when the context has no vault name, and only to a non-empty
      // vault taken from the Person admin object.
      if(context.getVault().getName() == null || "".equals(context.getVault().getName()))
      {
        new MQLCommand();
        String defaultVault = MqlUtil.mqlCommand(context, "print Person $1 select $2 dump;",context.getUser(),"vault");
        if(defaultVault != null && !"".equals(defaultVault))
          context.resetVault(defaultVault);
  }
  // Roles are loaded into the session on every call. The menu and tree caching below happens only
  // while UICache reports that it is uninitialized.
  UICache.loadUserRoles(context, session);
  if(!UICache.isInitialized()){
                  // Collects the names of the submenus found in the menu_Tree menu, filtered by
                  // the user's assignments, for the tree-to-type map.
                  MapList maplist = UIMenu.getMenu(context, Framework.getPropertyValue(session, "menu_Tree"), PersonUtil.getAssignments(context));
                  Vector vl = new Vector();
                  if(maplist != null){
                    Iterator itr = maplist.iterator();
                    while (itr.hasNext()){
                        HashMap map = (HashMap) itr.next();
                        if (UIMenu.isMenu(map)){
                              vl.addElement(UIMenu.getName(map));
                          }
                      }
                  }
                  String treeName = "";
                  String treeNameKey = UINavigatorUtil.getSystemProperty(application, "emxNavigator.DefaultTree.TreeName");
                  // The tree name is resolved through the session from the configured key. When
                  // the key or its value is missing or blank, "Default Tree" is used.
                  if((treeNameKey != null) || ((treeNameKey != null) && (treeNameKey.trim().length() > 0)) ){
	                      treeName = Framework.getPropertyValue(session,treeNameKey);
	                  }
	                  if(treeName == null || treeName.trim().length() == 0 ){
	                     treeName = "Default Tree";
	                 }
                 UICache.loadTreeToTypeMap(context, treeName, vl);
                 UICache.setInitialized(context, true);
                 // The component age is 3600 when the property is unset or empty. A non-numeric
                 // value makes Integer.parseInt throw.
                 String age = UINavigatorUtil.getSystemProperty(application, "emxNavigator.UICache.ComponentAge");
                 if (UIUtil.isNullOrEmpty(age)) {
                     age = "3600";
                 }
                 UICache.setMaximumComponentAge(Integer.parseInt(age));
             }
         } else {
            String i18nActiveCompanyText = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",locale, "emxFramework.Login.ErrorIncativeCompanyState");
            throw new Exception(i18nActiveCompanyText);
        }
    }
}
