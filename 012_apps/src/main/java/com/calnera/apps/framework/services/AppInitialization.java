/*
 * Prepares the servlet application and the logged-in user's session for use, and refuses users who
 * are not active. checkInit first registers each displayed suite's property bundle, directory and
 * alias as servlet-context attributes, and builds a directory-to-suite map once per application.
 * It then checks that the user's Person object and the employing company are both in the Active
 * state, and throws a localized exception if either is not. For an accepted user it fills in a
 * missing vault and loads the session's roles. On the first run only, it also fills the shared
 * UICache tree-to-type maps and sets the component age.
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
import com.calnera.servlet.Framework;
import com.calnera.servlet.ServletUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.MQLCommand;

public class AppInitialization {
  public static void checkInit(Context context, HttpServlet servlet,
      HttpServletRequest request) throws Exception {
    PropertyUtil.checkSymbolicNamesCache(context);

    ServletContext application = servlet.getServletConfig().getServletContext();

    // The suite block runs only until the directory-to-suite map exists. If no suite bundle loads,
    // the map is never set and the block runs again on the next call.
    if (application.getAttribute("emxDirectorySuiteMap") == null) {

      Properties properties = null;

      properties = (Properties) application.getAttribute("eMatrixProperties");

      // The system properties are read from the bundle once and cached under "eMatrixProperties"
      // for every later call.
      if (properties == null) {
        properties = ServletUtil.getPropertiesFromBundle("emxSystem",
            application);
        application.setAttribute("eMatrixProperties", properties);
      }

      String displayedSuites = properties.getProperty("eServiceSuites.DisplayedSuites");
      // Suites come from a comma-separated list and each one is trimmed, so " A, B" gives "A" and
      // "B".
      StringTokenizer strToken = new StringTokenizer(displayedSuites, ",");
      while (strToken.hasMoreTokens()) {
        String suite = strToken.nextToken().trim();
        String propertyFile = properties
            .getProperty(suite + ".ApplicationPropertyFile");
        String propertyFileAlias = properties.getProperty(suite
            + ".PropertyFileAlias");
        String dir = properties.getProperty(suite + ".Directory");
        String iFile = suite + ".InitializationFile";

        if (propertyFile != null && propertyFile.length() > 0) {
          int index = propertyFile.indexOf(".properties");
          // The bundle name is the file name cut at ".properties", so "abc.properties" is loaded
          // as "abc". A name without that suffix is used as is.
          String p = index >= 0 ? propertyFile.substring(0, index) : propertyFile;
          Properties applicationProperties = null;

          try {

            applicationProperties = (Properties) application
                .getAttribute(propertyFileAlias);
            HashMap lMap = (HashMap) application.getAttribute("emxDirectorySuiteMap");

            // A suite whose alias attribute is already set is left alone, so it gets no entry in
            // the directory map.
            if (applicationProperties == null) {
              applicationProperties = ServletUtil.getPropertiesFromBundle(p,
                  application);
              if (applicationProperties != null) {
                application.setAttribute(suite + ".Directory", dir);
                application.setAttribute(suite + ".PropertyFileAlias",
                    propertyFileAlias);
                application.setAttribute(propertyFileAlias,
                    applicationProperties);
                if (lMap == null)
                  lMap = new HashMap();
                lMap.put(dir, suite);
                application.setAttribute("emxDirectorySuiteMap", lMap);
              }
            }
          } catch (Exception e) {

          }
        }
      }
    }

    Locale locale = request.getLocale();
    HttpSession session = request.getSession();

    String currentPersonState = "";
    String currentCompanyState = "";

    DomainObject person = PersonUtil.getPersonObject(context);
    context.setLocale(i18nNow.getLocale(request.getHeader("Accept-Language")));
    String personType = PropertyUtil
        .getSchemaProperty(context, "type_Person");

    String employee = PropertyUtil.getSchemaProperty(context,
        "relationship_Employee");
    // The dumped "exists" selection on the Person business object starts with "TRUE" only when the
    // object exists. Otherwise the person state stays "".
    if (MqlUtil.mqlCommand(context, "print businessobject $1 $2 $3 select $4 dump",new String[]{personType,context.getUser(),"-","exists"}).startsWith(
        "TRUE")) {
      currentPersonState = person.getInfo(context, "current");
    }

    // An empty state also fails this test, so a user with no Person object gets the
    // inactive-person error. Only a null state from getInfo skips the check.
    if (currentPersonState != null && !(currentPersonState.trim().equals("Active"))) {
    	String message =  EnoviaResourceBundle.getProperty(context,
				"emxFrameworkStringResource", locale,
              "emxFramework.Login.ErrorIncativePersonState");
        
        throw new Exception(message);
    }

    currentCompanyState = person.getInfo(context, "to[" + employee
        + "].from.current");

    // Only a non-null company state that trims to "Active" continues. A null state or any other
    // state falls to the else branch and throws.
    if (currentCompanyState != null
        && (currentCompanyState == null || currentCompanyState.trim().equals("Active"))) {
      // When the context has no vault, the person's own vault is queried and set, provided the
      // query returns something.
      if (context.getVault().getName() == null
          || "".equals(context.getVault().getName())) {
        MQLCommand mqlCmd = new MQLCommand();
        String attrResult = "";
        attrResult = MqlUtil.mqlCommand(context, "print Person $1 select $2 dump;",new String[]{context.getUser(),"vault"}); 
        if (attrResult != null && !"".equals(attrResult)) {
          context.setVault(attrResult);
        }
      }

      // Roles are loaded into the session on every call, while the block below runs only once per
      // UICache initialization.
      UICache.loadUserRoles(context, session);

      // If UICache is already loaded, do nothing
      if (!UICache.isInitialized()) {
        MapList TreeMenus = UIMenu.getMenu(context, Framework
            .getPropertyValue(session, "menu_Tree"), PersonUtil
            .getAssignments(context));

        Vector vMenuNames = new Vector();

        // Only entries of the tree menu that are themselves menus are collected, and their names
        // go to loadTreeToTypeMap.
        if (TreeMenus != null) {
          for (Iterator itr = TreeMenus.iterator(); itr.hasNext();) {
            HashMap menuMap = (HashMap) itr.next();

            if (UIMenu.isMenu(menuMap)) {
              vMenuNames.addElement(UIMenu.getName(menuMap));
            }
          }
        }

        String sDefaultTreeMenuName = "";
        String sDefaultMenuList = "";

        // The system property holds a key, not a name. The tree name is that key's value from the
        // session properties, and it falls back to "Default Tree" when either is blank.
        sDefaultMenuList = UINavigatorUtil.getSystemProperty(application,
            "emxNavigator.DefaultTree.TreeName");

        if (sDefaultMenuList != null && (sDefaultMenuList.trim()).length() > 0)
          sDefaultTreeMenuName = Framework.getPropertyValue(session,sDefaultMenuList);

        if (sDefaultTreeMenuName == null
            || sDefaultTreeMenuName.trim().length() == 0) {
          sDefaultTreeMenuName = "Default Tree";
        }
        UICache.loadTreeToTypeMap(context, sDefaultTreeMenuName, vMenuNames);
        UICache.loadSuiteTreeToTypeMap(context, application);
        // The cache is marked initialized before the age is set. A non-numeric ComponentAge
        // therefore makes parseInt throw out of checkInit after initialization is already
        // recorded.
        UICache.setInitialized(context, true);

        String componentAge = UINavigatorUtil.getSystemProperty(application,
            "emxNavigator.UICache.ComponentAge");

        if (componentAge == null || (componentAge.trim()).length() == 0) {
          // A missing or blank ComponentAge uses 3600.
          componentAge = "3600";
        }

        UICache.setMaximumComponentAge(Integer.parseInt(componentAge));
      }
    } else {
    	String message =  EnoviaResourceBundle.getProperty(context,
				"emxFrameworkStringResource", locale,
				"emxFramework.Login.ErrorIncativeCompanyState");
        
        throw new Exception(message);
    }
  }
}
