/*
 * Loads and resets UI and admin caches on this application server and spreads resets to other
 * application servers over HTTP and to RMI servers through JPO calls. At startup,
 * loadCacheOnServerStartup sets _serverStartUp, builds the directory-to-suite map in the servlet
 * context, loads the UI cache for the "all" assignment and then resets the RMI caches. A full
 * reset (resetRemoteAPPServerCache) touches a page object, resets this server, then requests a
 * reload page on each registered server and returns the servers that failed. Admin and person
 * cache updates go out as a header value to servers listed in a property; that list is loaded
 * lazily into cacheServerList under the class lock. Server lists come from MCS_InstanceNumber_*
 * page objects or from the emxReloadCacheServerInfo JPO.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FormatUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.search.index.config.Config;
import com.calnera.servlet.ServletUtil;

import jakarta.servlet.ServletContext;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.PageContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/*
 * Manages all caches used in AEF Provides methods to load and reset cached objects in
 * 1. APP Server 2. Gateway RMI 3. Pure RMI or Host Java
 *  
 */
public final class CacheManager
{
    /**
     * <code>_serverStartUp</code> is set only when the server is starting
     * This flag could be used by any piece of code that needs to know if a server is starting.
     */
    public static boolean _serverStartUp = false;

    /*
     * Private Constructor to prevent CacheManager class from being instantiated.
     * 
     */
    private CacheManager()
    {
    }

    /**
     * @throws FrameworkException (String)
     * @param Context
     * @param HashMap
     * This method loads cache information into the Application Server
     * This would cache all the basic information required for the navigation and other UI functionality
     */
    public static void loadAPPServerCache(Context context, HashMap tenantSRBHashMap, Vector userAssignments) throws FrameworkException
    {
        // Any failure, including a NumberFormatException from the component age property, is
        // logged and wrapped in FrameworkException.
        try
        {
            DebugUtil.debug("Verifying for initial Cache loading in App server");

            // identify specific role assignments logged in user to load cache specific to the user
            if (userAssignments == null)
            {
                // A null vector makes the lookup use the current user's assignments; startup
                // instead passes a vector holding only "all".
                userAssignments = PersonUtil.getAssignments(context);
            }

            // Loading happens only while UICache reports uninitialized, so repeat calls do nothing
            // until a reset clears the flag.
            if(!UICache.isInitialized()) {
            	DebugUtil.debug("Loading initial UI Cache in App server");
            	// Only entries that UIMenu.isMenu accepts contribute names; a null menu list
            	// leaves the name vector empty.
            	MapList menuList1 = UIMenu.getMenu(context, PropertyUtil.getSchemaProperty(context, "menu_Tree"), userAssignments);
            	Vector menuNames = new Vector();
            	if(menuList1!=null) {
            		for(Iterator itr = menuList1.iterator();itr.hasNext();) {
            			HashMap map = (HashMap)itr.next();
            			if (UIMenu.isMenu(map)) {
            				menuNames.addElement(UIComponent.getName(map));
            			}
            		}
            	}
            	String treeName = "";
            	String defaultTree = "";
            	// The property holds a symbolic name that is resolved to a schema name; "Default
            	// Tree" is used when the property is missing or resolves to blank.
            	String treeProperty = FrameworkProperties.getProperty(context, "emxNavigator.DefaultTree.TreeName");
            	if (UIUtil.isNotNullAndNotEmpty(treeProperty)) {
            		defaultTree = PropertyUtil.getSchemaProperty(context, treeProperty);
            	}
            	if (defaultTree == null || defaultTree.trim().length() == 0) {
            		defaultTree = "Default Tree";
            	}
            	UICache.loadTreeToTypeMap(context, defaultTree, menuNames);
            	// Defaults to 3600 when the property is unset; a non-numeric value makes parseInt
            	// throw, and the catch below wraps it.
            	String maxComponentAge = FrameworkProperties.getProperty(context,"emxNavigator.UICache.ComponentAge");
            	if(UIUtil.isNullOrEmpty(maxComponentAge)) {
            		maxComponentAge = "3600";
            	}
            	UICache.setMaximumComponentAge(Integer.parseInt(maxComponentAge));
            	// The flag is set only after the tree map and age are in place, so a failure
            	// before this point leaves the cache uninitialized and the next call tries again.
            	UICache.setInitialized(context, true);
            	DebugUtil.debug("Completed UI Cache loading in App server");
            }
        }
        catch (Exception e)
        {
        	DebugUtil.debug("Failed UI Cache loading in App server : "+e.toString());
            throw new FrameworkException(e);
        }
    }
    
    /**
     * calls  CacheManager::loadAPPServerCache(Context, HashMap,Vector) 
     * to load the cache, with value 'null' for Vector param
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param tenantSRBHashMap - Stores the tanant and SRB information
     * @throws FrameworkException if the operation fails
     * @see com.calnera.apps.framework.ui.CacheManager#loadAPPServerCache(matrix.db.Context, java.util.HashMap, java.util.Vector)
     */
    public static void loadAPPServerCache(Context context, HashMap tenantSRBHashMap) throws FrameworkException {
        
        // Passing null makes the three-argument overload fetch the current user's assignments.
        loadAPPServerCache(context, tenantSRBHashMap, null);
    }
    
    /**
     * 
     * @param context
     * @return
     */
    static boolean runRemoteURL(Context context, HttpServletRequest request,String appServerURL) throws FrameworkException
    {
    	// The caller's whole Cookie header is sent on, so the remote request carries the same
    	// cookies.
    	String cookie = request.getHeader("Cookie");
    	return runRemoteURL(context,appServerURL,cookie,null,null);
    }
    
    /**
     *
     * @param context
     * @return
     */
    static boolean runRemoteURL(Context context, PageContext pageContext,String appServerURL) throws FrameworkException
    {
    	return runRemoteURL(context,(HttpServletRequest)pageContext.getRequest(),appServerURL);
    }

    /**
     *
     * @param context
     * @return
     */
    static boolean runRemoteURL(Context context, String appServerURL, String cookieName, String headerName, String headerValue) throws FrameworkException
    {
    	boolean connected = false;
        HttpURLConnection connection = null;
        try
        {
            // Null defaults: an empty Cookie value, header name AdminProperty and an empty header
            // value.
            cookieName = (cookieName == null)? "":cookieName;
            headerValue = (headerValue == null)? "":headerValue;
            headerName = (headerName == null)? "AdminProperty":headerName;

            URL toURL = new URL(appServerURL);
            connection = (HttpURLConnection)toURL.openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Cookie", cookieName);
            connection.setRequestProperty(headerName,headerValue);
            connection.connect();
            DebugUtil.debug("CacheManager:runRemoteURL: Response status for URL : " + appServerURL + " : " + connection.getResponseCode());
            // Only status 200 counts as success; any other status returns false without an
            // exception.
            if(connection.getResponseCode() == 200)
            {
                connected = true;
            	DebugUtil.debug("CacheManager:runRemoteURL: completed connect URL : " + appServerURL);
            }
        }
        catch(Exception e)
        {
        	DebugUtil.debug("CacheManager:runRemoteURL: Failed to run URL : " + appServerURL);
        	// Connection errors become FrameworkException; the callers in this class catch it and
        	// record the server as failed.
        	throw new FrameworkException(e);
        }
        finally
        {
            try
            {
                connection.disconnect();
            }
            catch(Exception e)
            {
            	DebugUtil.debug("CacheManager:runRemoteURL: Failed to disconnect from URL connection : " + appServerURL);
                throw new FrameworkException(e);
            }
        }
        return connected;
    }
    


	/**
	 * Servers that receive admin and person cache updates; null until first loaded, then an
	 * unmodifiable list shared by all threads and read and written only inside methods
	 * synchronized on the class.
	 */
	private static StringList cacheServerList = null;
	
	/**
	 * get the list of server information used to update the cache.
	 * @param context
	 * @return
	 */	
	public synchronized static StringList getAdminCacheAppServerList(Context context) throws FrameworkException {
		
		// Both this method and the loader are synchronized on the class, so only one thread
		// performs the load.
		if(cacheServerList == null) {
			loadAdminCacheAppServerList(context);
		}
		return cacheServerList;		
	}
	
	public synchronized static void loadAdminCacheAppServerList(Context context) throws FrameworkException {
		try {
			if(cacheServerList == null) {
				// A comma-separated property value.
				String cacheAppServer = EnoviaResourceBundle.getProperty(context,"emxFramework.AdminCache.AppServer");
				if (cacheAppServer == null || "".equals(cacheAppServer)) {
					cacheAppServer = "";
				}
				cacheServerList = new StringList();
				// Entries are split on commas but not trimmed here; for "srvA, srvB" the second
				// entry keeps its leading space until updateRemoteAPPServerAdminCache trims it.
				cacheServerList = FrameworkUtil.split(cacheAppServer, ",");
				cacheServerList = (StringList)cacheServerList.unmodifiableCopy();
			}
		} catch (Exception e) {
			// On any failure the list becomes empty instead of staying null, so later calls do not
			// retry the load.
			cacheServerList = new StringList();
			cacheServerList = (StringList)cacheServerList.unmodifiableCopy();
		}
	}	
	
	/**
	 * True only when the list holds at least one entry.
	 */
	public static boolean hasAppCacheServerList(Context context) throws FrameworkException {
		StringList list = getAdminCacheAppServerList(context);
		if(list!=null && list.size()>0) {
			return true;
		}
		return false;
	}

    /*
     * Resets cached data on the application server.
     * 
     * @param context the eMatrix Context object
     * @throws Exception if operation fails
     */
    public static void resetAPPServerCache(Context context) throws FrameworkException
    {
        // Order: refresh symbolic names, clear the person and viewer caches, mark the UI cache
        // uninitialized, rebuild the tree-to-type map, then mark it initialized again.
        try
        {
        	DebugUtil.debug("Starting Cache reset in App server");
            PropertyUtil.cacheSymbolicNames(context);
            PersonUtil.clearCache(context);
            FormatUtil.clearViewerCache(context);
            UICache.setInitialized(context, false);
            
            // Unlike the load path, this uses the literal menu name "Tree" rather than resolving
            // menu_Tree through PropertyUtil, and it passes no assignments.
            MapList menuList1 =  UIMenu.getMenu(context, "Tree", false);
            Vector menuNames;
            if(menuList1==null) {
            	menuNames = new Vector();
            } else {
            	menuNames = new Vector(menuList1.size());
            	for(Iterator itr = menuList1.iterator();itr.hasNext();) {
            		HashMap map = (HashMap)itr.next();
            		if (UIMenu.isMenu(map)) {
            			menuNames.addElement(UIComponent.getName(map));
            		}
            	}
            }
            String treeProperty = FrameworkProperties.getProperty(context, "emxNavigator.DefaultTree.TreeName");
            String defaultTree = "";
            if (treeProperty != null && treeProperty.trim().length() != 0) {
                defaultTree = PropertyUtil.getSchemaProperty(context, treeProperty);
            }
            if (defaultTree == null || defaultTree.trim().length() == 0) {
                defaultTree = "Default Tree";
            }
            UICache.loadTreeToTypeMap(context, defaultTree, menuNames);
            
            // The maximum component age is not set again here.
            UICache.setInitialized(context, true);
            DebugUtil.debug("Completed Cache reset in App server");
        }
        catch (Exception e)
        {
            DebugUtil.debug("Failed to reset cache on APP server: " + e.toString());
            throw new FrameworkException(e);
        }
    }

    /*
     * Resets cached data on this and all registered application servers
     * 
     * @param context the eMatrix Context object
     * @throws Exception if operation fails
     */
    public static StringList resetRemoteAPPServerCache(Context context, HttpServletRequest request) throws FrameworkException
    {
    	// Null header name and value make runRemoteURL send header AdminProperty with an empty
    	// value.
    	return resetRemoteAPPServerCache(context, request, null,null);
    }
    
    public static StringList resetRemoteAPPServerCache(Context context, HttpServletRequest request, String headerName, String headerValue) throws FrameworkException
    {
    	StringList failed = new StringList();
        try
        {        	
        	// A failure to touch the page object is printed and does not stop the reset.
        	try {
        		reset6WRestCache(context);
        	}catch(FrameworkException e) {
        		e.printStackTrace();
        	}
            String[] appServerList = getAppServerList(context);
            
            // With no registered servers, only this server is reset.
            if(appServerList !=null && appServerList.length != 0)
            {
            	DebugUtil.debug("resetRemoteAPPServerCache: Initializing Cache reset in Multiple Application Server environment");
            	//first do it for this server
                resetAPPServerCache(context);
                String appServer = "";
                for(int i=0 ; i < appServerList.length; i++)
                {
                    appServer = appServerList[i];
                    // Slots can be null when a page's content was empty in getAppServerList, so
                    // they are skipped.
                    if(appServer != null && appServer.length() != 0)
                    {
                        // For server srvA and tenant T this gives
                        // srvA/common/emxReloadRemoteAppServerCache.jsp?tenant=T.
                        String remoteURL = appServer + "/common/emxReloadRemoteAppServerCache.jsp"+"?tenant="+context.getTenant();
                        DebugUtil.debug("resetRemoteAPPServerCache: Connecting URL : " + remoteURL);
                        boolean connect = false;
                        try {
							// An exception is swallowed and leaves connect false, so the finally
							// block adds the server to the failure list; an empty returned list
							// means every server answered 200.
							connect = runRemoteURL(context,remoteURL,request.getHeader("Cookie"),headerName,headerValue);                        	
                        }catch(FrameworkException fe) {
                        	;
                        }finally {
							if(!connect) {
								failed.add(appServer);
							}
                        }
                        DebugUtil.debug("resetRemoteAPPServerCache: Connect URL status: " + connect);
                    }
                }
                DebugUtil.debug("Completed Cache reset in Multiple app server environment");
            }
            else
            {
            	DebugUtil.debug("Initializing Cache reset in Single App Server environment");
                resetAPPServerCache(context);
            }
        }
        catch (Exception e)
        {
        	DebugUtil.debug("resetRemoteAPPServerCache: Failed to reset cache on remote app server : " + e.toString());
            throw new FrameworkException(e);
        }
        DebugUtil.debug("resetRemoteAPPServerCache: Completed remote app sever Cache reset.");
        return failed;
    }

	/**
	 * Makes sure the page object master-services-custom exists: it is added when the list command
	 * returns nothing, otherwise its description is set to an empty string.
	 */
	private static void reset6WRestCache(Context context) throws FrameworkException {
		String pageName = "master-services-custom";
		String mqlStr = MqlUtil.mqlCommand(context, "list page $1", pageName);
		if(mqlStr.isEmpty()) {
			MqlUtil.mqlCommand(context, false, "add page $1",true, pageName);
		}else {
			MqlUtil.mqlCommand(context,false,"modify page $1 $2 $3",true, pageName,"description","");		
		}
	}

    /**
     * field1 is pipe-delimited, for example "T|N|R|A" gives type T, name N, revision R and
     * attribute A for updateAdminProperty; a value without "|" does nothing, and one with fewer
     * than four parts fails on the missing index.
     */
    public static void updateAPPServerAdminCache(Context context, String field1) throws FrameworkException
    {
    	if(field1 != null && field1.indexOf("|")!=-1) {
    		StringList lst = FrameworkUtil.split(field1, "|");
    		PropertyUtil.updateAdminProperty(context,(String)lst.get(0),(String)lst.get(1),(String)lst.get(2),(String)lst.get(3));
    	}
    	return;
    }    
    
    public static StringList updateRemoteAPPServerAdminCache(Context context, String field1,String field2, String field3, String field4) throws FrameworkException
    {
    	// Builds the same pipe-joined form that updateAPPServerAdminCache splits and sends it in
    	// the AdminProperty header.
    	return updateRemoteAPPServerAdminCache(context, "AdminProperty", field1+"|"+field2+"|"+field3+"|"+field4);
    }    
    
    /*
     * Sends the cache update to all configured remote application servers
     * 
     * @param context the eMatrix Context object
     * @throws Exception if operation fails
     */
    private static StringList updateRemoteAPPServerAdminCache(Context context, String headerName, String headerValue) throws FrameworkException
    {
    	StringList failed = new StringList();    	
        try
        {        	
        	// Uses the property-based list, not getAppServerList; an empty list sends nothing and
        	// returns an empty failure list.
        	StringList serverList = getAdminCacheAppServerList(context);
            
        	if(serverList !=null && serverList.size()>0)
            {
            	DebugUtil.debug("updateRemoteAPPServerAdminCache: Initializing Cache update in Multiple Application Server environment");
                String appServer = "";
                for(int i=0 ; i < serverList.size(); i++)
                {
                    appServer = (String)serverList.get(i);
                    if(appServer != null && appServer.length() != 0)
                    {
                    	appServer = appServer.trim();
                        // No tenant parameter is added, and the null cookie becomes an empty
                        // Cookie header in runRemoteURL.
                        String remoteURL = appServer + "/common/emxReloadRemoteAppServerCache.jsp";
                        DebugUtil.debug("resetRemoteAPPServerCache: Connecting URL : " + remoteURL);
                        boolean connect = false;
                        try {
							// As in the full reset, an exception leaves connect false and the
							// server is recorded as failed.
							connect = runRemoteURL(context,remoteURL,null,headerName,headerValue);                        	
                        }catch(FrameworkException fe) {
                        	;
                        }finally {
							if(!connect) {
								failed.add(appServer);
							}
                        }
                        DebugUtil.debug("updateRemoteAPPServerAdminCache: Connect URL status: " + connect);
                    }
                }
                DebugUtil.debug("Completed Cache update in Multiple app server environment");
            }
        }
        catch (Exception e)
        {
        	DebugUtil.debug("updateRemoteAPPServerAdminCache: Failed to update cache on remote app server : " + e.toString());
            throw new FrameworkException(e);
        }
        DebugUtil.debug("updateRemoteAPPServerAdminCache: Completed remote app sever Cache update.");
        return failed;
    }    
    
    
    
    /*
     * Updates the person cache on the configured remote application servers
     */
    public static StringList updateRemoteAPPServerAdminCache(Context context, String field1) throws FrameworkException
    {
    	// Sends field1 unchanged as the value of the PersonCache header.
    	return updateRemoteAPPServerAdminCache(context, "PersonCache", field1);
    }


    /**
     * With an address, a new context is opened to that server with the caller's user and password;
     * otherwise the caller's context is used and the address is logged as empty.
     */
    public static void resetRMIServerCache(Context context, String mxRMIServerAddress) throws FrameworkException
    {
        Context rmiContext = null;
        Context tempContext = null;
        
        try
        {
            // A frame context is created first and is shut down in finally whatever happens.
            tempContext = context.getFrameContext(CacheManager.class.getName());

            if(mxRMIServerAddress != null && mxRMIServerAddress.length() != 0)
            {
                rmiContext = new Context("", mxRMIServerAddress);
                rmiContext.setUser(context.getUser());
                rmiContext.setPassword(context.getPassword());
                rmiContext.connect();
            }
            else
            {
                rmiContext = context;
                mxRMIServerAddress = "";
            }
            DebugUtil.debug("Reseting cache in RMI server : " + mxRMIServerAddress);
            // server type 3 is RMI
            if (context.getServerType() == 3) {
                DebugUtil.debug("Host Name : " + context.getSession().getHost());
                DebugUtil.debug("Initializing Symbolic and Person cache in RMI server." + mxRMIServerAddress);
                JPO.invoke(context, "emxUtil", null,  "loadFrameworkProperty", null);
                JPO.invoke(rmiContext, "emxPropertyUtil", null,  "cacheSymbolicNames", null);
                JPO.invoke(rmiContext, "emxUtil", null, "clearPersonCache", null);
               
                JPO.invoke(rmiContext, "emxTriggerManager", null, "resetCache", null);
                JPO.invoke(rmiContext, "emxNotificationUtil", null, "resetCache", null);
            }

            boolean reloadIndex = false;
             try {
                 // Drops the "SearchIndex=\n" prefix from the output; any remaining text means a
                 // search index is configured. Output shorter than the prefix makes substring
                 // throw, which is caught and leaves reloadIndex false.
                 if(!"".equals(MqlUtil.mqlCommand(context, "print system searchindex", true).substring("SearchIndex=\n".length()))) {
                     reloadIndex = true;
                 }
             }catch(Exception e) {
                 reloadIndex = false;
             }
             if(reloadIndex) {
                 // The frame context is started before Config.reload uses it.
                 tempContext.start(true);
                 Config.reload(tempContext);
           }
       }
        catch (Exception e)
        {
        	DebugUtil.debug("Failed to reset cache on RMI server : " + mxRMIServerAddress + e.toString());
            throw new FrameworkException(e);
        } finally {
             // Only a context this method opened is shut down; the caller's context is left open.
             if (rmiContext != null && rmiContext != context) {
                 try {
                     rmiContext.shutdown();
                 } catch (Exception e) {
                     DebugUtil.debug("Failed to close RMI server context : " + mxRMIServerAddress + e.toString());
                 }
             }
             try {
                // A shutdown failure of the frame context is thrown as FrameworkException even
                // when the reset itself succeeded.
                tempContext.shutdown();
             } catch (Exception e) {
                throw new FrameworkException(e);
             }
        }
    }

    /*
     * @context the eMatrix Context object
     * @throws Exception if operation fails
     * @return void
     */
    public static void resetRMIServerCache(Context context) throws FrameworkException
    {
        try
        {
            // Each non-empty entry is reset in turn; the first failing server throws, and the
            // servers after it are not reset.
            String rmiList[] = getRMIServerList(context);
            if(rmiList != null && rmiList.length != 0)
            {
                DebugUtil.debug("Initializing Cache reset in Multiple gateway RMI environment");
                String rmiServer = "";
                for(int i=0 ; i < rmiList.length; i++)
                {
                    rmiServer = rmiList[i];
                    if(rmiServer != null && rmiServer.length() != 0)
                    {
                        resetRMIServerCache(context, rmiServer);
                    }
                }
                DebugUtil.debug("Completed Cache reset in Multiple gateway RMI environment");
            }
            else
            {
                DebugUtil.debug("Initializing Cache reset in Single RMI or RIP environment");
                // A null address makes the single-server overload use the caller's context.
                resetRMIServerCache(context, null);
            }
        }
        catch (Exception e)
        {
        	DebugUtil.debug("Failed to reset cache on RMI server : " + e.toString());
            throw new FrameworkException(e);
        }
        DebugUtil.debug("Completed RMI Cache reset.");
    }
    
    
    /**
     * Returns the String[] of all appservers registered.
     * The methods checks for page objects with name MCS_InstanceNumber_* and read the 
     * content of the page to return the list
     * If page object do not exists, then invokes getAppServerList 
     * method fo emxReloadCacheServerInfo JPO.
     * 
     * @return String[] all registered application servers
     * @throws FrameworkException if the operation fails
     * @see com.calnera.apps.framework.ui.CacheManager#getRMIServerList
     */
    public static String[] getAppServerList(Context context) throws FrameworkException {
        // Wildcard pattern that the list page command matches against page object names.
        String mcsInstanceName = "MCS_InstanceNumber_*";
        PageContext pageContext=null;
        String[]checkNull = {};
        
    try {
            String mcsInstancesList = MqlUtil.mqlCommand(context, "list page $1", 
                                                         true, new String[]{mcsInstanceName});
            
            String[] appserverList;
            
            // Each listed page's trimmed content becomes one entry at the same index; a page with
            // empty content leaves a null slot, so pages a, (empty), c give [a, null, c].
            if (!"".equals(mcsInstancesList)) {
                    String[] mcsInstances = mcsInstancesList.split("\n");
                    appserverList = new String[mcsInstances.length];
                int i=0;
                for (String mcsInstance : mcsInstances) {
                    String appServer = MqlUtil.mqlCommand(context, "print page $1 select $2 dump", 
                                                          true, new String[]{mcsInstance, "content"});
                    if (!"".equals(appServer)) {
                            appserverList[i] = appServer.trim();
                    }
                    i = i + 1;
                }
            }else{   
                 // Used only when no matching pages exist; checkNull.getClass() supplies String[]
                 // as the expected return type.
                 appserverList = (String[])JPO.invoke(context, "emxReloadCacheServerInfo", null,
                                                          "getAppServerList", null, checkNull.getClass());
        
                }
            return appserverList;

    } catch (Exception e) {
           throw new FrameworkException(e);
    }     
}
    
    /**
     * Returns the String[] of all RMI gateways registered.
     * invokes getRMIServerList method fo emxReloadCacheServerInfo JPO.
     * 
     * @return String[] of all registered gateways
     * @throws FrameworkException if the operation fails
     * @see com.calnera.apps.framework.ui.CacheManager#getAppServerList
     */
    public static String[] getRMIServerList(Context context) throws FrameworkException
    {
        PageContext pageContext=null;
        // Only used to supply the String[] class for the JPO return type.
        String[]checkNull = {};
    
    try {
                 String[] rmiServerList = (String[])JPO.invoke(context, "emxReloadCacheServerInfo", null,
                                                        "getRMIServerList", null, checkNull.getClass());
    
                 return rmiServerList;
        } 
    
    catch (Exception e)
    {
            throw new FrameworkException(e);
    }
}
    
    /**
     * @throws FrameworkException (String)
     * @param Context
     * @return HashMap - key =directory, value = product tag name
     *
     * This method provides map for all directory and corrosponding product tag name
     */
    public static HashMap getDirSuiteMap(Context context, ServletContext servletContext) throws FrameworkException {
    	// The result ends up as the map held in the emxDirectorySuiteMap servlet context
    	// attribute, filled one suite at a time.
    	HashMap dirSuiteMap = new HashMap();

		// Load all the displayed suites
		String displayedSuites = EnoviaResourceBundle.getProperty(context,"eServiceSuites.DisplayedSuites");
		String currentSuite = "";
		String propertyfilename = "";
		String aliasname = "";
		String currentDirectory = "";
		StringTokenizer strCompliedProps = new StringTokenizer(displayedSuites, ",");
		
		// Check whether suite is enabled. If so, load requisite cache
		Properties contextAttribute = null;
		while (strCompliedProps.hasMoreTokens())
        {
            // Suite names are trimmed, so "A, B" yields suites A and B.
            currentSuite = strCompliedProps.nextToken().trim();
            propertyfilename = FrameworkProperties.getProperty(context, currentSuite + ".ApplicationPropertyFile");
            aliasname = FrameworkProperties.getProperty(context, currentSuite + ".PropertyFileAlias");
            currentDirectory = FrameworkProperties.getProperty(context, currentSuite + ".Directory");
                                    
            if (propertyfilename != null && propertyfilename.length() > 0)
            {
                // Cuts the name at ".properties", for example "emxFoo.properties" becomes
                // "emxFoo"; a name without ".properties" makes substring throw outside the try,
                // ending this method.
                propertyfilename = propertyfilename.substring(0, propertyfilename.indexOf(".properties"));
				try 
				{
					// The map is read again from the servlet context on each pass, so each suite
					// adds to what earlier suites stored.
					contextAttribute = (Properties)servletContext.getAttribute(aliasname);
					//Load all the directory suite names.					
					
					dirSuiteMap = (HashMap) servletContext.getAttribute("emxDirectorySuiteMap");
					// If the requested properties do not exist, only create them
					if (contextAttribute == null)
					{
						// Only suites whose alias attribute is not set yet are loaded, so a second
						// call does not reload them.
						Properties newPropFile = ServletUtil.getPropertiesFromBundle(propertyfilename, servletContext);
						// If the properties file was loaded by application server

						if (newPropFile != null)
						{
							servletContext.setAttribute(currentSuite + ".Directory", currentDirectory);
							servletContext.setAttribute(currentSuite + ".PropertyFileAlias", aliasname);
							servletContext.setAttribute(aliasname, newPropFile);

                            if ( dirSuiteMap == null )
                            {
                                dirSuiteMap = new HashMap();
                            }
                            
                            // Maps the suite's directory to the suite name and stores the map back
                            // in the servlet context.
                            dirSuiteMap.put(currentDirectory,currentSuite);
                            servletContext.setAttribute("emxDirectorySuiteMap",dirSuiteMap);
						}
					}
				} catch (Exception ex)
				{
					//ignore
				}
            }
		}
        return dirSuiteMap;
    }	

     /**
      * Loads the caches at server startup.
      * 
      * @param context the eMatrix <code>Context</code> object
      * @param servletContext the <code>ServletContext</code> object
      * @throws FrameworkException if the operation fails
      * @see com.calnera.apps.framework.ui.CacheManager#loadAPPServerCache
      */
     public static void loadCacheOnServerStartup(Context context, ServletContext servletContext) throws FrameworkException
     {
         // Tracks whether this method started the transaction; only then does it commit or abort
         // it.
         boolean contextPushed = false;
         boolean isTransactionActive = false;
         try{
             
             // Stays true for the whole load and is reset in finally, even on failure.
             _serverStartUp = true; // Set the flag so that everybody in the server knows.
             
             isTransactionActive = ContextUtil.isTransactionActive(context);
             if(!isTransactionActive){
                 ContextUtil.startTransaction(context, false);
                 contextPushed = true;
             }
             
             // Load the cache for all assignments.
             Vector userAssignments = new Vector();
             
             // The single "all" assignment loads the cache for every assignment rather than for
             // one user.
             userAssignments.add("all");
             
             // The directory-to-suite map is passed as the tenantSRBHashMap argument.
             loadAPPServerCache(context, getDirSuiteMap(context, servletContext), userAssignments);
             // The RMI servers are reset only after the application server cache has loaded.
             resetRMIServerCache(context);
             
                         
             if(contextPushed)
             {
                 ContextUtil.commitTransaction(context);
             }
         }
         catch(Exception e)
         {
             if(contextPushed)
             {
                 ContextUtil.abortTransaction(context);
             }
             
             e.printStackTrace();
             // The exception is rethrown even after the abort, so the caller's own transaction
             // handling still sees it.
             throw new FrameworkException(e);
         }
         finally
         {
             _serverStartUp = false; // Reset the flag
         }
         
         
     }
     
     /**
      * Sends the four fields to emxUtil updateAdminCache on each registered RMI server.
      */
     public static void updateRMIAdminCache(Context context, String field1, String field2, String field3, String field4) throws FrameworkException {
 		String programName = "emxUtil";
 		String functionName = "updateAdminCache";
 		invokeRMI(context, programName, null, functionName, new String[] { field1 ,field2, field3, field4});     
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
		// Calls the emxUtil method exactly as named here on each registered RMI server.
		invokeRMI(context, "emxUtil", null, "updateAdminCahce", new String[]{type, name, revision, attributeName});
    }

 	/**
 	 * Runs only when the caller's server type is 3; each server gets its own connection, which is
 	 * closed in finally, and a failure is printed so the loop moves on to the next server.
 	 */
 	private static void invokeRMI(Context context, String programName, String methodArgs[], String functionName, String[] functionArguments) throws FrameworkException {
 		// server type 3 is RMI
 		if(context.getServerType() != 3) {
 			return;
 		}
 		
 		String rmiList[] = getRMIServerList(context);
 		if( rmiList != null && rmiList.length > 0) {
 			for(int i=0;i<rmiList.length;i++) {
 				Context cxtx = null;
 				try {
 					cxtx = new Context("", rmiList[i]);
 					cxtx.setUser(context.getUser());
 					cxtx.setPassword(context.getPassword());
 					cxtx.connect();
 					JPO.invoke(cxtx, programName, methodArgs, functionName, functionArguments);
 				} catch (Exception e) {
 					System.out.println("Problem in clear cache in RMI :" + rmiList[i]);
 				} finally {
 					if (cxtx != null) {
 						try {
 							cxtx.shutdown();
 						} catch (Exception e) {
 							System.out.println("Problem in closing context in RMI :" + rmiList[i]);
 						}
 					}
 				}
 			}
 		}
 	}
    
    /*
     * Resets cached data on this and all registered application servers
     * 
     * @param context the eMatrix Context object
     * @throws Exception if operation fails
     */
    public static StringList resetRemoteAPPServerCache(Context context, PageContext pageContext) throws FrameworkException
    {
        // Takes the request from the page context and does the full reset with the default header.
        return resetRemoteAPPServerCache(context, (HttpServletRequest)pageContext.getRequest());
    }
    
    
}
