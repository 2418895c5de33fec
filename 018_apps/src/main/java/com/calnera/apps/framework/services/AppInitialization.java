/*
 * Loads suite settings into the servlet context, checks and sets up the logged-in user's session,
 * and builds the shared UI menu cache. Each of the three stages runs only while its marker is
 * missing: the "emxDirectorySuiteMap" servlet attribute, the "hasDigitSeparator" session
 * attribute, and UICache.isInitialized(). The stages run in this order, and the last one reads the
 * session that the second one fills. Once all three markers are set, later calls do little beyond
 * the symbolic-name cache check.
 */
package com.calnera.apps.framework.services;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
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

public class AppInitialization
{
    /**
     * An exception thrown for an inactive person or company leaves the session marker unset, so
     * the same checks run again on the next call.
     */
    public static void checkInit( Context ctx, HttpServlet servlet, HttpServletRequest request ) throws Exception
    {
    	
		PropertyUtil.checkSymbolicNamesCache(ctx);
        ServletContext servletCtx = servlet.getServletConfig().getServletContext();

        // The suite map is stored only after a suite bundle loads. If no suite loads, this block
        // runs again on every call.
        if( servletCtx.getAttribute("emxDirectorySuiteMap") == null)
        {
            Properties props = null;
            // The system properties are cached under "eMatrixProperties", so the emxSystem bundle
            // is read only when that attribute is missing.
            Properties emxSystemProperties = (Properties) servletCtx.getAttribute("eMatrixProperties");
            if (emxSystemProperties == null) {
                emxSystemProperties = ServletUtil.getPropertiesFromBundle("emxSystem", servletCtx);
                servletCtx.setAttribute("eMatrixProperties", emxSystemProperties);
            }
            // DisplayedSuites is a comma list, and each trimmed name is a key prefix. For example,
            // "Suite1" reads Suite1.ApplicationPropertyFile, Suite1.PropertyFileAlias and
            // Suite1.Directory.
            String DisplayedSuites = emxSystemProperties.getProperty("eServiceSuites.DisplayedSuites");
            StringTokenizer suiteTokenizer = new StringTokenizer(DisplayedSuites, ",");

            while( suiteTokenizer.hasMoreTokens() )
            {
                String currentSuiteName = (suiteTokenizer.nextToken()).trim();
                String AppPropertyFile = emxSystemProperties.getProperty( currentSuiteName + ".ApplicationPropertyFile");
                String PropertyFileAlias = emxSystemProperties.getProperty( currentSuiteName + ".PropertyFileAlias" );
                String SuiteDirectory = emxSystemProperties.getProperty( currentSuiteName + ".Directory");
                String InitializationFile = currentSuiteName + ".InitializationFile";

                // A suite with no application property file, or an empty one, is skipped.
                if( AppPropertyFile != null && AppPropertyFile.length() > 0)
                {
                    // Cuts the ".properties" suffix, when present, and everything after it to get the
                    // bundle base name, e.g. "Suite.properties" becomes "Suite".
                    int suffixIndex = AppPropertyFile.indexOf(".properties");
                    if (suffixIndex >= 0) {
                        AppPropertyFile = AppPropertyFile.substring(0, suffixIndex);
                    }
    
                    props = null;
                    // Any exception while loading one suite is caught below and dropped, so the
                    // loop moves on to the next suite and that suite stays unloaded.
                    try {
                        // Properties already stored under the alias mean the suite was loaded
                        // earlier, so the bundle is not read again.
                        props = (Properties)servletCtx.getAttribute(PropertyFileAlias);  
                        Map emxDirectorySuiteMap = (HashMap)servletCtx.getAttribute("emxDirectorySuiteMap");

                        if( props == null )
                        {
                            props = ServletUtil.getPropertiesFromBundle(AppPropertyFile, servletCtx);
                            if (props != null) {                       
                                servletCtx.setAttribute(currentSuiteName + ".Directory", SuiteDirectory);
                                servletCtx.setAttribute(currentSuiteName + ".PropertyFileAlias", PropertyFileAlias);
                                servletCtx.setAttribute( PropertyFileAlias, props );
                                if (emxDirectorySuiteMap == null) {
                                    emxDirectorySuiteMap = new HashMap();
                                }
                                // The map goes from suite directory to suite name. It is stored
                                // back into the servlet context after each suite is added.
                                emxDirectorySuiteMap.put(SuiteDirectory, currentSuiteName);
                                servletCtx.setAttribute("emxDirectorySuiteMap", emxDirectorySuiteMap);
                            }
                        }
                    } catch (Exception ex) {
    
                    }
                }
            }
        }
        
        HttpSession session = request.getSession();
        // "hasDigitSeparator" is written last, at the end of this block. Session setup therefore
        // counts as done only after every check below passes.
        if( session.getAttribute("hasDigitSeparator") == null )
        {                            
            DomainObject user = PersonUtil.getPersonObject(ctx);
            String acceptLanguage  = request.getHeader("Accept-Language");
            // The request's Accept-Language sets the context locale before the schema and person
            // lookups that follow.
            ctx.setLocale(i18nNow.getLocale(acceptLanguage));
            String sType = PropertyUtil.getSchemaProperty(ctx, "type_Person");
            String sEmployee = PropertyUtil.getSchemaProperty(ctx, "relationship_Employee");
            String sPersonState = "";
            
			String StateActive = "";
			// The person's state is read only when a Person object with revision "-" exists for
			// the context user. Otherwise sPersonState stays "", which does not equal "Active", so
			// the login is rejected.
			if(MqlUtil.mqlCommand(ctx,"print businessobject $1 $2 $3 select $4 dump",new String[]{sType,ctx.getUser(),"-","exists"}).startsWith("TRUE"))
			{
			     sPersonState =  user.getInfo(ctx,"current");		    
			}			
			if(sPersonState != null && !sPersonState.trim().equals("Active"))
            {
                String errorMessage = UINavigatorUtil.getI18nString("emxFramework.Login.ErrorIncativePersonState", "emxFrameworkStringResource", request.getHeader("Accept-Language"));
                throw new Exception(errorMessage);
            }
            
            // The Employee relationship leads from the person to the organization, and that
            // organization's state must be "Active". A null state is also rejected.
            String sOrgId = user.getInfo(ctx,"to["+sEmployee+"].from.current");
            if(sOrgId==null || (sOrgId!=null && !sOrgId.trim().equals("Active")))
            {
                String errorMessage = UINavigatorUtil.getI18nString("emxFramework.Login.ErrorIncativeCompanyState", "emxFrameworkStringResource", request.getHeader("Accept-Language"));
                throw new Exception(errorMessage);
            }
           
            // When the context has no vault, the person's own vault from MQL is used instead. An
            // empty result leaves the context vault unchanged.
            if( null == ctx.getVault().getName() || "".equals(ctx.getVault().getName()) )
            {
            	MQLCommand mqlObj = new MQLCommand();
            	String defaultVault = MqlUtil.mqlCommand(ctx,"print Person $1 select $2 dump;", new String[]{ctx.getUser(),"vault"});
            	if( null != defaultVault && !"".equals(defaultVault) )
            		ctx.setVault(defaultVault);
            }
            
            char decimalPref = PersonUtil.getDecimalSymbol(ctx);
            session.putValue("DecimalSymbolPreference", new Character(decimalPref));

            // The flag is true only when the property equals "true", ignoring case. Any other
            // value, or none, gives false.
            String setDigitSeparator = FrameworkProperties.getProperty(ctx,"emxFramework.DigitSeparator");
            boolean bSetDigitSeparator = false;
            if("true".equalsIgnoreCase(setDigitSeparator))
            {
            	bSetDigitSeparator = true;
            }                    
            session.putValue("hasDigitSeparator", bSetDigitSeparator);
            UICache.loadUserRoles( ctx, session);

        }


        // UICache is shared, so only the first caller that finds it uninitialized builds the
        // tree-to-type maps.
        if( !UICache.isInitialized() )
        {
            MapList tree = UIMenu.getMenu(ctx, 
                                          Framework.getPropertyValue(session, "menu_Tree"),
                                          PersonUtil.getAssignments(ctx));

            // Only top-level entries of the tree menu that are menus themselves are collected.
            // Plain commands are left out.
            Vector topLevelList = new Vector();
            if( tree != null )
            {
                for( int i = 0; i < tree.size(); i++ )
                {
                    HashMap childMap = (HashMap) tree.get(i);
                    if( UIMenu.isMenu( childMap ))
                    {
                        topLevelList.addElement(UIMenu.getName(childMap));                    
                    }
                }
            }
                    
            // The system property holds a key, not the name itself. That key is resolved through
            // Framework.getPropertyValue, and a missing or blank result falls back to "Default
            // Tree".
            String defaultTreeName = "";
            String treeNameProperty = UINavigatorUtil.getSystemProperty(servletCtx, "emxNavigator.DefaultTree.TreeName");

            if( treeNameProperty != null && treeNameProperty.trim().length() > 0  )
            {
                defaultTreeName = Framework.getPropertyValue(session,treeNameProperty);
            }		

            if( defaultTreeName == null || defaultTreeName.trim().length() == 0 )
            {
                defaultTreeName = "Default Tree";
            }    

            UICache.loadTreeToTypeMap(ctx, defaultTreeName, topLevelList);
            UICache.loadSuiteTreeToTypeMap(ctx, servletCtx);
            UICache.setInitialized(true);

            String componentAge = "";
            componentAge = UINavigatorUtil.getSystemProperty(servletCtx, "emxNavigator.UICache.ComponentAge");

            // A missing or blank age defaults to "3600". A non-numeric value makes
            // Integer.parseInt throw NumberFormatException.
            if( componentAge == null || componentAge.trim().length() == 0 )
            {
                componentAge = "3600";
            }
            UICache.setMaximumComponentAge(Integer.parseInt(componentAge));    
        }
    }
}
