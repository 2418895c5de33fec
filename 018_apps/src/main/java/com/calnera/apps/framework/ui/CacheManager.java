package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FormatUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.search.index.Config;
import com.calnera.servlet.ServletUtil;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.PageContext;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * CacheManager Main class for manging UI, Menu and Commands related caching.
 *
 *
 */
public class CacheManager
{
	
	/**
	 * All members are static, so the class is never instantiated.
	 */
	private CacheManager() {
		
	}


	/**
	 * Loads the initial UI cache on the App server.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param dirSuiteMap contains Directory to Suite mapping.
	 * @param personAssignments the set of Assignments to a user
	 * @throws FrameworkException if the operation fails
	 */
    public static void loadAPPServerCache(Context context,HashMap dirSuiteMap, Vector personAssignments) throws FrameworkException
    {
    	// Any failure, including a non-numeric component age, is logged and rethrown as
    	// FrameworkException before the initialized flag is set, so a later call tries the whole
    	// load again.
    	try {
    		DebugUtil.debug("Verifying for initial Cache loading in App server");

    		// get the default assignments for current logged in user
    		if(personAssignments == null)
				personAssignments = PersonUtil.getAssignments(context);

    		// load the UI Cache if it is not done yet!!
	        if(!UICache.isInitialized())
	        {
	        	DebugUtil.debug("Loading initial UI Cache in App server");
	        	// Get only the menu Items

	        	MapList menusList = UIMenu.getMenu(context, PropertyUtil.getSchemaProperty(context, "menu_Tree"), personAssignments);
	            Vector menusListVector = new Vector();
	            if(menusList != null)
	            {
	                for(Iterator it = menusList.iterator();it.hasNext();)
	                {
	                    Map objMap = (Map)it.next();
	                    // Only entries accepted by UIMenu.isMenu are kept, by name; other entries
	                    // of the tree menu are dropped.
	                    if (UIMenu.isMenu(objMap))
	                    {
                     	    menusListVector.addElement(UIComponent.getName(objMap));
	                    }
	                }
	            }

                // The property holds a symbolic name that is resolved through the schema. If the
                // property or its resolution is blank, the literal "Default Tree" is used.
                String defaultTree= "";
                String defaultTreeName = FrameworkProperties.getProperty(context, "emxNavigator.DefaultTree.TreeName");
                if (defaultTreeName != null && defaultTreeName.trim().length() > 0)
                {
                    defaultTree = PropertyUtil.getSchemaProperty(context, defaultTreeName);
                }
                if (defaultTree == null || defaultTree.trim().length() == 0)
                {
                    defaultTree = "Default Tree";
                }

	            UICache.loadTreeToTypeMap(context,defaultTree, menusListVector);
	            UICache.loadSuiteTreeToTypeMap(context,dirSuiteMap);

	            // The default comment gives the unit as seconds: "3600" is 60 minutes. A
	            // non-numeric value makes Integer.parseInt throw, which aborts the load.
	            String compAge = FrameworkProperties.getProperty(context, "emxNavigator.UICache.ComponentAge");
				if(compAge == null || compAge.trim().length() == 0) {	// set default
					compAge = "3600";	// 60 minutes (time out)
				}
				UICache.setMaximumComponentAge(Integer.parseInt(compAge));
				
	            // Set only after both maps and the component age are loaded, so a failure partway
	            // leaves the flag false.
	            UICache.setInitialized(true);

	            DebugUtil.debug("Completed UI Cache loading in App server");
	        }
    	} catch (Exception e) {
    		DebugUtil.debug("Failed UI Cache loading in App server : " + e.toString());
    		throw new FrameworkException(e);
    	}
    }

	/**
	 * Loads the initial UI cache on the App server for the current user's assignments.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param dirSuiteMap contains Directory to Suite mapping.
	 * @throws FrameworkException if the operation fails
	 */
    public static void loadAPPServerCache(Context context,HashMap dirSuiteMap) throws FrameworkException
    {
    	// Passing null makes the three-argument overload use the current user's assignments.
    	loadAPPServerCache(context, dirSuiteMap, null);
    }

	/**
	 * Method invokes the given URL in a remote network.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param pageContext JSP page context object.
	 * @param remoteURL remote URL to connect to.
	 * @throws FrameworkException if the operation fails
	 */
	static boolean runRemoteURL(Context context,PageContext pageContext,String remoteURL) throws FrameworkException
	{
		// Forwards the caller's Cookie header so the remote server sees the same session cookies.
		HttpServletRequest request  = (HttpServletRequest)pageContext.getRequest();
		String cookieData =  request.getHeader("Cookie");
		return runRemoteURL(context, remoteURL, cookieData, null, null);
	}


	/**
	 * Method invokes the given URL in a remote network.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param remoteURL remote URL to connect to.
	 * @param cookieData cookie data to be forwarded to other app server.
	 * @param headerName custom HTTP header name.
	 * @param headerData custom HTTP header data.
	 * @throws FrameworkException if the operation fails
	 */
	static boolean runRemoteURL(Context context,String remoteURL, String cookieData, String headerName, String headerData) throws FrameworkException
	{
		// True only for HTTP 200. Any other status returns false without an exception, while
		// connection and I/O errors are thrown.
		boolean remoteURLStatus = false;
		HttpURLConnection remoteURLConnection = null;

		try {
		    if(cookieData == null)
				cookieData = "";

		    if(headerData == null)
				headerData = "";

		    // The header name defaults to "AdminProperty". The Cookie and custom headers are
		    // always sent, even with empty values.
		    if(headerName == null)
				headerName = "AdminProperty";


			URL url = new URL(remoteURL);
			remoteURLConnection = (HttpURLConnection) url.openConnection();
			remoteURLConnection.setRequestMethod("GET");
			remoteURLConnection.setRequestProperty("Cookie", cookieData);
			remoteURLConnection.setRequestProperty(headerName, headerData);

	        remoteURLConnection.connect();
	        // The second getResponseCode call returns the status already read from this
	        // connection, without sending a new request.
	        DebugUtil.debug("CacheManager:runRemoteURL: Response status for URL : " + remoteURL + " : " +  remoteURLConnection.getResponseCode());

	        if(remoteURLConnection.getResponseCode() == 200)
	        {
	        	remoteURLStatus = true;
	        	DebugUtil.debug("CacheManager:runRemoteURL: completed connect URL : " + remoteURL);
	        }

		} catch (Exception e) {
        	DebugUtil.debug("CacheManager:runRemoteURL: Failed to run URL : " + remoteURL);
			throw new FrameworkException(e);
		} finally {
			// A disconnect failure is wrapped and thrown from this finally block, so it replaces
			// any exception from the try block and discards the computed status.
			try
	        {
				if(remoteURLConnection != null)
					remoteURLConnection.disconnect();
	        } catch (Exception e) {
	        	DebugUtil.debug("CacheManager:runRemoteURL: Failed to disconnect from URL connection : " + remoteURL);
	    		throw new FrameworkException(e);
	        }
		}

		return remoteURLStatus;
	}
	
	/**
	 * Filled once from emxFramework.AdminCache.AppServer and never cleared, so later property
	 * changes are not picked up. Read and written only inside the synchronized methods below.
	 */
	private static StringList cacheServerList = null;
	
	/**
	 * Synchronized on the class with the loader, so concurrent first calls load the list once.
	 */
	public static synchronized StringList getAdminCacheAppServerList(Context context) throws FrameworkException {
		
		if(cacheServerList == null)
			loadAdminCacheAppServerList(context);
		
		return cacheServerList;
	}
	
	/**
	 * Any exception while loading leaves an empty unmodifiable list, so callers see no servers
	 * instead of an error.
	 */
	public static synchronized void loadAdminCacheAppServerList(Context context) throws  FrameworkException {
		
		try {
			if(cacheServerList == null) {
				String appServerList = FrameworkProperties.getProperty("emxFramework.AdminCache.AppServer");
			
				if(appServerList == null && "".equals(appServerList))
					appServerList = "";
			
				cacheServerList = FrameworkUtil.split(appServerList, ",").unmodifiableCopy();
			}
		} catch (Exception e) {
			cacheServerList = new StringList().unmodifiableCopy();
		}
	}
	
	/**
	 * The local variable shadows the static field; true only when at least one server is
	 * configured.
	 */
	public static boolean hasAppCacheServerList(Context context) throws FrameworkException {
		
		StringList cacheServerList = getAdminCacheAppServerList(context);
		
		return (cacheServerList != null && cacheServerList.size() > 0);
	}
	
	/**
	 * Standard method to reset the Caches on the Application Server
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @throws FrameworkException if the operation fails
	 */
	public static void resetAPPServerCache(Context context) throws FrameworkException
	{
		// Symbolic names, person cache and viewer cache are reloaded before the UI cache. The
		// initialized flag is cleared first and set only after the tree map reloads, so a failure
		// leaves it false for loadAPPServerCache to rebuild. The suite tree map and component age
		// are not reloaded here.
		try {
            DebugUtil.debug("Starting Cache reset in App server");
            //
            // Reload all cached information
            //
            // PropertyUtil
            PropertyUtil.cacheSymbolicNames(context);

            // PersonUtil
            PersonUtil.clearCache(context);

            // Clear the viewer cache
            FormatUtil.clearViewerCache(context);

            // UICache
            UICache.setInitialized(false);

            // Looks up the literal menu name "Tree", not the symbolic menu_Tree used by
            // loadAPPServerCache.
            MapList menuList = UIMenu.getMenu(context,"Tree", false);
            Vector menuListVector =  menuList == null ? new Vector() : new Vector(menuList.size());

            if(menuList != null)
            {
                for(Iterator it = menuList.iterator();it.hasNext();)
                {
                    Map objMap = (Map)it.next();
                    if (UIMenu.isMenu(objMap))
                    {
                        menuListVector.addElement(UIComponent.getName(objMap));
                    }
                }
            }

            String defaultTree = FrameworkProperties.getProperty(context, "emxNavigator.DefaultTree.TreeName");
            // A blank property yields "", which falls through to "Default Tree" below.
            defaultTree = (defaultTree == null || defaultTree.trim().length() == 0) ? "" : PropertyUtil.getSchemaProperty(context, defaultTree);
            if (defaultTree == null || defaultTree.trim().length() == 0)
            {
                defaultTree = "Default Tree";
            }

            UICache.loadTreeToTypeMap(context, defaultTree, menuListVector);

            // Set the Cache to indicate that it is initialized
            UICache.setInitialized(true);

            DebugUtil.debug("Completed Cache reset in App server");
		} catch (Exception e) {
            DebugUtil.debug("Failed to reset cache on APP server: " + e.toString());
            throw new FrameworkException(e);
		}

	}

	/**
	 * Standard method to reset the Caches on other Application Server
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param pageContext JSP page context object.
	 * @return StringList failed servers
	 * @throws FrameworkException if the operation fails
	 */

	public static StringList resetRemoteAPPServerCache(Context context,PageContext pageContext) throws FrameworkException
	{
		// Collects the base URLs whose reload page did not answer 200; an empty list is returned
		// for a single-server setup too.
		StringList failedServers= new StringList();
		try {

			// A null or empty list means a single server, so only the local cache is reset.
			String[] appServerList = getAppServerList(context);

            if(appServerList == null || appServerList.length == 0) {

            	DebugUtil.debug("Initializing Cache reset in Single App Server environment");
            	resetAPPServerCache(context);
            } else {
        		DebugUtil.debug("resetRemoteAPPServerCache: Initializing Cache reset in Multiple Application Server environment");
            		// refresh our own app server cache
            	resetAPPServerCache(context);
            	String appServerURL = "" ;

            	for(int i = 0; i < appServerList.length; i++) {

            		appServerURL =  appServerList[i];

            		if(appServerURL != null && appServerURL.length() != 0) {
            			StringBuffer urlBuffer = new StringBuffer(appServerURL);

            			// Each entry is a base URL with the reload page path appended, e.g. base X
            			// gives X/common/emxReloadRemoteAppServerCache.jsp.
            			urlBuffer.append("/common/emxReloadRemoteAppServerCache.jsp");
            			DebugUtil.debug("resetRemoteAPPServerCache: Connecting URL : " + urlBuffer.toString());
            			// The caller's cookie is forwarded, with header "AdminProperty" sent
            			// empty. An exception from any server ends the loop, so the remaining
            			// servers are not contacted.
            			boolean status = runRemoteURL(context, pageContext, urlBuffer.toString());
            			 
            			if(!status)
            				failedServers.add(appServerURL);
    	            
            			DebugUtil.debug("resetRemoteAPPServerCache: Connect URL status: " + status);
            		}
            	}
            	
            	DebugUtil.debug("Completed Cache reset in Multiple app server environment");
            }
		} catch (Exception e) {
    		DebugUtil.debug("resetRemoteAPPServerCache: Failed to reset cache on remote app server : " + e.toString());
			throw new FrameworkException(e);
		}
    		DebugUtil.debug("resetRemoteAPPServerCache: Completed remote app sever Cache reset.");
    		
    		return failedServers;
	}

	/**
	 * Updates the admin property cache on this Application Server
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param cacheArgs admin cache parameter
	 * @throws FrameworkException if the operation fails
	 */

	public static void updateAPPServerAdminCache(Context context,String cacheArgs) throws FrameworkException
	{
		// get needed variables
		if(cacheArgs == null || cacheArgs.indexOf("|") == -1)
			return;

		// Expects at least four "|"-separated fields: type, name, revision and attribute. Fields
		// beyond the fourth are ignored, and input without "|" is ignored above.
		StringList cacheArgsList = FrameworkUtil.split(cacheArgs, "|");

		PropertyUtil.updateAdminProperty(context,(String)cacheArgsList.get(0),(String)cacheArgsList.get(1),(String)cacheArgsList.get(2),(String)cacheArgsList.get(3));
	}

	/**
	 * Updates the admin property cache on the other Application Servers
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param adminType admin type
	 * @param adminName admin name
	 * @param revision revision
	 * @param attributeName attribute name
	 * @return StringList failed servers
	 * @throws FrameworkException if the operation fails
	 */

	public static StringList updateRemoteAPPServerAdminCache(Context context,String adminType, String adminName, String revision, String attributeName) throws FrameworkException
	{
		// Builds the "type|name|revision|attribute" string that updateAPPServerAdminCache splits
		// on the receiving server.
		return updateRemoteAPPServerAdminCache(context, "AdminProperty", adminType + "|" + adminName + "|" + revision + "|" + attributeName);
	}
	
	/**
	 * Sends cacheArgs in a header named cacheName and sends no cookie. Servers come from the
	 * admin-cache property list, not from the JPO list used by resetRemoteAPPServerCache.
	 */
	private static StringList updateRemoteAPPServerAdminCache(Context context,String cacheName, String cacheArgs) throws FrameworkException
	{
		StringList failedServers = new StringList();
		try {

			StringList appServerList = getAdminCacheAppServerList(context);

            if(appServerList != null || appServerList.size() > 0) {

            		DebugUtil.debug("updateRemoteAPPServerAdminCache: Initializing Cache update in Multiple Application Server environment");

                	String appServerURL = "" ;

                	for(int i = 0; i < appServerList.size(); i++) {

                		appServerURL = (String)appServerList.get(i);

                		if(appServerURL != null && appServerURL.length() != 0) {
                			// Entries are trimmed both for the URL and for the failed-server list.
                			StringBuffer urlBuffer = new StringBuffer(appServerURL.trim());

                			urlBuffer.append("/common/emxReloadRemoteAppServerCache.jsp");
                			DebugUtil.debug("resetRemoteAPPServerCache: Connecting URL : " + urlBuffer.toString());
                			boolean status = runRemoteURL(context, urlBuffer.toString(), null, cacheName, cacheArgs);
            			 
                			if(!status)
                				failedServers.add(appServerURL.trim());
        	            
                			DebugUtil.debug("updateRemoteAPPServerAdminCache: Connect URL status: " + status);
                		}
                	}
                	
                	DebugUtil.debug("Completed Cache update in Multiple app server environment");
                }
		} catch (Exception e) {
    		DebugUtil.debug("updateRemoteAPPServerAdminCache: Failed to update cache on remote app server : " + e.toString());
			throw new FrameworkException(e);
		}
    		DebugUtil.debug("updateRemoteAPPServerAdminCache: Completed remote app sever Cache update.");
    		
    		return failedServers;
	}
	
	public static StringList  updateRemoteAPPServerAdminCache(Context context,String cacheArgs) throws FrameworkException
	{
		// Same fan-out, but cacheArgs is sent unchanged under header "PersonCache".
		return updateRemoteAPPServerAdminCache(context, "PersonCache", cacheArgs);		
	}
	
	/**
	 * Method to reset the RMI Server caches.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param rmiServer name of the RMI server.
	 * @throws FrameworkException if the operation fails
	 */

	public static void resetRMIServerCache(Context context, String rmiServer) throws FrameworkException
	{
		Context rmiContext = null;
		try
		{
		    // A blank server name means the caller's own context. Otherwise a new context to that
		    // server is opened with the caller's user and password.
		    if(rmiServer == null || rmiServer.length() == 0) {
		    	rmiContext = context;
		    	rmiServer = "";
		    } else {
		        rmiContext = new Context("", rmiServer);
		        rmiContext.setUser(context.getUser());
		        rmiContext.setPassword(context.getPassword());

		        rmiContext.connect();
		    }

            DebugUtil.debug("Reseting cache in RMI server : " + rmiServer);

		            //If server is RMI
            if (context.getServerType()==3)
            {
                String rmiHost = context.getSession().getHost();
                DebugUtil.debug("Host Name : " + rmiHost);

                // loadFrameworkProperty runs on the caller's context, and the other four JPO calls
                // run on rmiContext, which is the caller's context itself when no server was
                // named.
                DebugUtil.debug("Initializing Symbolic and Person cache in RMI server." + rmiServer);
                //emxUtil.loadFrameworkProperty
                JPO.invoke(context, "emxUtil",  null, "loadFrameworkProperty", null);
                //emxPropertyUtil.cacheSymbolicNames
                JPO.invoke(rmiContext, "emxPropertyUtil",null, "cacheSymbolicNames", null);
                //emxUtil.clearPersonCache
                JPO.invoke(rmiContext, "emxUtil",  null, "clearPersonCache", null);
                //emxTriggerManager.ResetCache
                JPO.invoke(rmiContext, "emxTriggerManager", null, "resetCache", null);
                //emxNotificationUtil.ResetCache
                JPO.invoke(rmiContext, "emxNotificationUtil", null, "resetCache", null);
			}

            // Reload Search Index only if search index is enabled.
            boolean bIsSearchIndexConfigured = false;
            // The output is expected to start with the "SearchIndex=\n" header, and any text after
            // it counts as a configured index. For example, output of just the header leaves an
            // empty remainder, so search is not reloaded. Any exception, including shorter output,
            // also counts as not configured.
            try {
                String result = MqlUtil.mqlCommand(context, "print system searchindex", true);
                String header = "SearchIndex=\n";
                result = result.substring(header.length());
                if(!"".equals(result))
                    bIsSearchIndexConfigured = true;
            } catch (Exception e) {
                // If there is no search index configured
                // the print system searchindex will throw an exception
                bIsSearchIndexConfigured = false;
            }

            // Reload Search
            if(bIsSearchIndexConfigured) {
            	// Uses the caller's context, not rmiContext, so when several servers are listed
            	// this reload runs once per server on the same context.
            	Config.reload(context);
            }

		} catch (Exception e) {
            DebugUtil.debug("Failed to reset cache on RMI server : " +  rmiServer + e.toString());
			throw new FrameworkException(e);
		} finally {
			if (rmiContext != null && rmiContext != context) {
				try {
					rmiContext.shutdown();
				} catch (Exception e) {
					DebugUtil.debug("Failed to close RMI server context : " + rmiServer + e.toString());
				}
			}
		}

	}

	/**
	 * Method to reset all RMI Server caches.
	 *
	 * @param context the eMatrix <code>Context</code> object.
	 * @throws FrameworkException if the operation fails
	 */
	public static void resetRMIServerCache(Context context) throws FrameworkException
	{
		// With no listed servers, one reset runs on the caller's context. Otherwise each non-blank
		// server is reset in turn, and the first failure stops the rest.
		try {


			String[] rmiServerList = getRMIServerList(context);

            if(rmiServerList == null || rmiServerList.length == 0) {

                	DebugUtil.debug("Initializing Cache reset in Single RMI or RIP environment");
                	resetRMIServerCache(context, null);
                } else {

                    String rmiServer = "" ;
                	DebugUtil.debug("Initializing Cache reset in Multiple gateway RMI environment");
                    for(int i = 0; i < rmiServerList.length; i ++) {
                		rmiServer = rmiServerList[i];
                		if(rmiServer != null && rmiServer.length() != 0) {

                            resetRMIServerCache(context, rmiServer);
                		}
                	}
                	DebugUtil.debug("Completed Cache reset in Multiple gateway RMI environment");
                }
		} catch (Exception e) {
            DebugUtil.debug("Failed to reset cache on RMI server : " + e.toString());

			throw new FrameworkException(e);
		}
DebugUtil.debug("Completed RMI Cache reset.");

	}

	/**
	 * Method to get application server list.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return String [] the list of all application servers.
	 * @throws FrameworkException if the operation fails
	 */
	public static String[] getAppServerList(Context context) throws FrameworkException
	{
		String[] rmiCacheArgs = null;
	    try {
		// "[Ljava.lang.String;" is the JVM name of String[], the return type JPO.invoke is asked
		// for. Any failure, including a missing JPO, is wrapped.
		return (String[]) JPO.invoke(context, "emxReloadCacheServerInfo", rmiCacheArgs, "getAppServerList", null, Class.forName("[Ljava.lang.String;"));
	    } catch (Exception e) {
	    	throw new FrameworkException(e);
	    }
	}

	/**
	 * Method to get the RMI gateway list.
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @return String [] the list of all RMI gateways.
	 * @throws FrameworkException if the operation fails
	 */

	public static String[] getRMIServerList(Context context) throws FrameworkException
	{
		String[] rmiCacheArgs = null;
	    try {
		return (String[]) JPO.invoke(context, "emxReloadCacheServerInfo", rmiCacheArgs, "getRMIServerList", null, Class.forName("[Ljava.lang.String;"));
	    } catch (Exception e) {
	    	throw new FrameworkException(e);
	    }
	}

	/**
	 * Method to get Suite directory mapping into Map
	 *
	 * @param context the eMatrix <code>Context</code> object
	 * @param application the <code>ServletContext</code> object.
	 * @throws FrameworkException if the operation fails
	 */
	public static HashMap getDirSuiteMap(Context context, ServletContext application) throws FrameworkException
	{
		HashMap dirSuiteMap = new HashMap();
		// Get the list of suite names
		String suites = FrameworkProperties.getProperty("eServiceSuites.DisplayedSuites");
		String suiteName = "";
		String suiteDir = "";
		String propertyFile = "";

		// DisplayedSuites is a comma-separated list of suite names, each trimmed; the property
		// must be present.
		StringTokenizer tokScanner = new StringTokenizer(suites, ",");

		// Populate the properties object with the suite properties
		while (tokScanner.hasMoreTokens())
		{
			suiteName = tokScanner.nextToken();
			suiteName = suiteName.trim();

			propertyFile = FrameworkProperties.getProperty(context,suiteName + ".ApplicationPropertyFile");
			String appAlias = FrameworkProperties.getProperty(context,suiteName + ".PropertyFileAlias");
			suiteDir = FrameworkProperties.getProperty(context,suiteName + ".Directory");
			if ((propertyFile != null) && (propertyFile.length() > 0)) // there should be one
			{
				// The file name must contain ".properties", e.g. "emxFooSuite.properties" gives
				// bundle "emxFooSuite". Otherwise substring throws out of this method, since this
				// line is outside the try.
				String bundleName = propertyFile.substring(0, propertyFile.indexOf(".properties"));
				Properties suiteProps = null;
				try {
					// Suites whose alias is already a servlet attribute are skipped, so repeat
					// calls load no bundles twice.
					Properties aliasProp = (Properties) application.getAttribute(appAlias);
					// The shared emxDirectorySuiteMap attribute is updated in place and stored
					// back.
					dirSuiteMap = (HashMap)application.getAttribute("emxDirectorySuiteMap");
					if (aliasProp == null)
					{
						suiteProps = ServletUtil.getPropertiesFromBundle(bundleName, application);
						if (suiteProps != null)
						{
							// Directory, alias and properties are registered only when the bundle
							// loaded. Exceptions here are swallowed and that suite is skipped.
							application.setAttribute(suiteName + ".Directory", suiteDir);
							application.setAttribute(suiteName + ".PropertyFileAlias", appAlias);
							application.setAttribute(appAlias, suiteProps);
							if(dirSuiteMap == null) {
								dirSuiteMap = new HashMap();
							}
							dirSuiteMap.put(suiteDir,suiteName);
							application.setAttribute("emxDirectorySuiteMap", dirSuiteMap);
						}
					}
				} catch (Exception e) {}
			}
		}
		return dirSuiteMap;
	}

	/**
	 * Method to get to be executed at Server Startup of AppServer kind.
	 *
	 * @param context the eMatrix <code>Context</code> object.
	 * @param application the <code>ServletContext</code> object.
	 * @throws FrameworkException if the operation fails
	 */
	public static void loadCacheOnServerStartup(Context context, ServletContext application) throws FrameworkException
	{
	    // Records whether this method opened the transaction, so it commits or aborts only its own
	    // and leaves a transaction opened by the caller untouched.
	    boolean hasCreated = false;
	    try {
            if(!ContextUtil.isTransactionActive(context)) {
                ContextUtil.startTransaction(context,false);
                hasCreated = true;
            }
            Vector personAssignments = new Vector();
			// A single "all" assignment is passed, so the three-argument load does not look up the
			// user's own assignments.
			personAssignments.add("all");

			// load framework cache
			CacheManager.loadAPPServerCache(context, CacheManager.getDirSuiteMap(context, application), personAssignments );

			// clear any RMI cache
			CacheManager.resetRMIServerCache(context);

			if(hasCreated) {
				ContextUtil.commitTransaction(context);
			}
		} catch (Exception e) {
			if(hasCreated)
				ContextUtil.abortTransaction(context);

			e.printStackTrace();
			throw new FrameworkException(e);
		}
	}

	/**
	 * Method to refresh the admin cache on the RMI servers
	 * @param context the eMatrix <code>Context</code> object.
	 * @param type admin type
	 * @param name admin name
	 * @param revision revision
	 * @param attributeName attribute name
	 * @throws FrameworkException if the operation fails
	 */
    public static void updateRMIAdminCahce(Context context, String type, String name, String revision, String attributeName) throws FrameworkException
    {
		invokeRMI(context, "emxUtil", null, "updateAdminCahce", new String[]{type, name, revision, attributeName});
    }

    /**
	 * Invokes a JPO method on every RMI server
	 * @param context the eMatrix <code>Context</code> object.
	 * @param JPOName JPO name
	 * @param JPOType JPO constructor arguments
	 * @param method JPO method name
	 * @param ARGS JPO method arguments
     * @throws FrameworkException if the operation fails
	 */
    private static void invokeRMI(Context context, String JPOName, String[] JPOType, String method, String[] ARGS) throws FrameworkException
    {
		// Returns at once unless the server type is 3, the same check that gates the JPO calls in
		// resetRMIServerCache.
		if (context.getServerType()!=3)
		{
			return;
		}
		// Get the rmi server list
		String[] rmiServerList = getRMIServerList(context);
		if (rmiServerList != null && rmiServerList.length > 0)
		{
			for (int i=0; i<rmiServerList.length; i++)
			{
                // A failure on one server is printed and ignored so the remaining servers are
                // still tried; nothing is reported to the caller.
                Context rmiContext = null;
                try
                {
                    rmiContext = new Context("", rmiServerList[i]);
                    rmiContext.setUser(context.getUser());
                    rmiContext.setPassword(context.getPassword());

                    rmiContext.connect();
                    JPO.invoke(rmiContext, JPOName, JPOType, method, ARGS);
                }
                catch(Exception e)
                {
                	System.out.println("Problem in clear cache in RMI :"+ rmiServerList[i]);
                	//ignore it
                }
                finally
                {
                    if (rmiContext != null)
                    {
                        try
                        {
                            rmiContext.shutdown();
                        }
                        catch(Exception e)
                        {
                            System.out.println("Problem in closing context in RMI :"+ rmiServerList[i]);
                        }
                    }
                }
			}
		}
	}
}
