/*
 * Runs the per-request setup and login checks for a user. It loads each displayed suite's property
 * bundle into the servlet context while no suite map exists yet. It sets the context locale,
 * rejects users whose Person object or employing company is not Active, and fills in a missing
 * vault from the person. It then loads the user's roles into the session on every call, and builds
 * the UI cache's tree-to-type map and component age while UICache reports itself uninitialized.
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

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServlet;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.MQLCommand;

/**
 * Handles Initialization of UI Tree menu and UI Components
 */

public class AppInitialization {
    public static void checkInit(Context context, HttpServlet servlet, HttpServletRequest request) throws Exception {

        PropertyUtil.checkSymbolicNamesCache(context);

        ServletContext servletContext = servlet.getServletConfig().getServletContext();

        // Suite loading repeats until the directory-to-suite map exists. That map is only created
        // once some suite bundle loads, so if none load, this block runs again on the next call.
        if (servletContext.getAttribute("emxDirectorySuiteMap") == null) {
            Properties ematrixProp = (Properties) servletContext.getAttribute("eMatrixProperties");
            if (ematrixProp == null) {
                ematrixProp = ServletUtil.getPropertiesFromBundle("emxSystem", servletContext);
                servletContext.setAttribute("eMatrixProperties", ematrixProp);
            }

            // A comma-separated list of suite names. Each trimmed name prefixes its own keys: a
            // suite "X" reads "X.ApplicationPropertyFile", "X.PropertyFileAlias" and
            // "X.Directory".
            String displayedSuites = ematrixProp.getProperty("eServiceSuites.DisplayedSuites");
            StringTokenizer suites = new StringTokenizer(displayedSuites, ",");
            while (suites.hasMoreTokens()) {
                String aSuite = suites.nextToken();
                aSuite = aSuite.trim();
                String suiteFile = ematrixProp.getProperty(aSuite + ".ApplicationPropertyFile");
                String suiteAlias = ematrixProp.getProperty(aSuite + ".PropertyFileAlias");
                String suiteDir = ematrixProp.getProperty(aSuite + ".Directory");
                String suiteInit = aSuite + ".InitializationFile";

                if (suiteFile != null && suiteFile.length() > 0) {
                    // The bundle name is the file name up to ".properties", when present.
                    int index = suiteFile.indexOf(".properties");
                    String suiteResourceFile = index >= 0 ? suiteFile.substring(0, index) : suiteFile;
                    try {
                        // A suite already stored under its alias is left alone. Otherwise its
                        // bundle is stored under the alias, its directory and alias are saved as
                        // attributes, and the map records directory → suite. An exception for one
                        // suite is swallowed, and the loop moves on to the next.
                        Properties suiteProperties = (Properties) servletContext.getAttribute(suiteAlias);
                        Map dirSuiteMap = (HashMap) servletContext.getAttribute("emxDirectorySuiteMap");
                        if (suiteProperties == null) {
                            Properties tempProperties = ServletUtil.getPropertiesFromBundle(suiteResourceFile, servletContext);
                            if (tempProperties != null) {
                                servletContext.setAttribute(aSuite + ".Directory", suiteDir);
                                servletContext.setAttribute(aSuite + ".PropertyFileAlias", suiteAlias);
                                servletContext.setAttribute(suiteAlias, tempProperties);

                                if (dirSuiteMap == null) {
                                    dirSuiteMap = new HashMap();
                                }
                                dirSuiteMap.put(suiteDir, aSuite);
                                servletContext.setAttribute("emxDirectorySuiteMap", dirSuiteMap);
                            }
                        }
                    } catch (Exception ex) {
                        // Properties not loaded for the specified suite
                    }
                }
            }
        }

        // The request locale selects the language of the error messages below, while the context
        // locale is taken separately from the Accept-Language header.
        Locale locale = request.getLocale();
        HttpSession session = request.getSession();
        DomainObject personObj = PersonUtil.getPersonObject(context);
        String lang = request.getHeader("Accept-Language");
        context.setLocale(i18nNow.getLocale( lang ));
        String strPerson = PropertyUtil.getSchemaProperty(context,"type_Person");
        String strEmployee = PropertyUtil.getSchemaProperty(context,"relationship_Employee");

        String personState = "";
        String companyState = "";

        // Checks whether a Person object named after the user exists, and reads its state only in
        // that case. personState otherwise stays "", which is not "Active", so a user with no
        // Person object is rejected just like an inactive one.
        String strResult =MqlUtil.mqlCommand(context,"print businessobject $1 $2 $3 select $4 dump",new String[]{strPerson,context.getUser(),"-","exists"});

        if(strResult.startsWith("TRUE"))
            personState= personObj.getInfo(context,"current");

        if (personState != null) {
            if (!(personState.trim()).equals("Active")) {
                String strSection = "emxFrameworkStringResource";
                String strKey = "emxFramework.Login.ErrorIncativePersonState";
                String alertMessage = EnoviaResourceBundle.getProperty(context, strSection, locale, strKey);
                throw new Exception(alertMessage);
            }
        }

        // The company is found from the Person through the Employee relationship; a missing or
        // non-Active company state rejects the login.
        companyState = personObj.getInfo(context, "to[" + strEmployee + "].from.current");

        if (companyState == null || !(companyState.trim()).equals("Active")) {
            String strSection = "emxFrameworkStringResource";
            String strKey = "emxFramework.Login.ErrorIncativeCompanyState";
            String alertMessage = EnoviaResourceBundle.getProperty(context, strSection, locale, strKey);
            throw new Exception(alertMessage);
        }

        // When the context has no vault name, the person's vault is read through MQL and set on
        // the context if one is found.
        if (context.getVault().getName() == null || "".equals(context.getVault().getName())) {
            new MQLCommand();
            String vaultName = MqlUtil.mqlCommand(context,"print Person $1 select $2 dump;",new String[]{context.getUser(),"vault"});
            if (vaultName != null && !"".equals(vaultName)) {
                context.resetVault(vaultName);
            }
        }

        // Roles are reloaded on every call, before the one-time cache setup.
        UICache.loadUserRoles(context, session);

        // Collects the names of the menu entries in the tree menu. The default tree name comes
        // from the session property named by a system property, and falls back to "Default Tree"
        // when that is empty. The cache is then marked initialized.
        if (!UICache.isInitialized()) {
            String tree = (String) Framework.getPropertyValue(session, "menu_Tree");
            MapList treeMenu = UIMenu.getMenu(context, tree, PersonUtil.getAssignments(context));
            String treeName = "";
            String strTreeName = "";
            String sTreeName = "";
            Vector treeNameVector = new Vector();
            if (treeMenu != null) {
                Iterator itr = treeMenu.iterator();
                while (itr.hasNext()) {
                    HashMap t = (HashMap) itr.next();
                    if (UIMenu.isMenu(t)) {
                        treeName = UIMenu.getName(t);
                        treeNameVector.addElement(treeName);
                    }
                }
            }
            sTreeName = UINavigatorUtil.getSystemProperty(servletContext, "emxNavigator.DefaultTree.TreeName");
            if (sTreeName != null || (sTreeName != null && sTreeName.trim().length() > 0)) {
                strTreeName = Framework.getPropertyValue(session, sTreeName);
            }
            if (strTreeName == null || strTreeName.trim().length() == 0) {
                strTreeName = "Default Tree";
            }

            UICache.loadTreeToTypeMap(context, strTreeName, treeNameVector);
            UICache.setInitialized(context, true);

            // Defaults to 3600 when the property is missing or empty; a non-numeric value makes
            // parseInt throw.
            String componentAge = UINavigatorUtil.getSystemProperty(servletContext, "emxNavigator.UICache.ComponentAge");
            if (UIUtil.isNullOrEmpty(componentAge)) {
                componentAge = "3600";
            }
            UICache.setMaximumComponentAge(Integer.parseInt(componentAge));

        }
    }
}
