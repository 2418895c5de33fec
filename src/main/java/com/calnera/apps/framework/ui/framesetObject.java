/*
 * Assembles an HTML page for a JSP that lays out a toolbar area, a content iframe and several
 * hidden iframes, using settings gathered on one instance before writePage emits it. Callers
 * configure the instance (initFrameset, links, filters, headings), and writePage then builds
 * top-bar, bottom-bar and content URLs, merges their query parameters into one map, and derives
 * the toolbar script URL and page markup from that map. Header and footer links become generated
 * menu and command maps in two static synchronized registries shared by every instance, which
 * getMenu and getCommand read back through UICache.clone. The static frame page paths should be
 * set first, and initFrameset should run before links are turned into menus, because generated
 * menu and command names are derived from the content URL.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.jsystem.util.MxSecureRandom;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpSession;
import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * 
 * Any number of header links
 * Any number of footer links
 * 
 * Can share top and bottom frames
 * 
 */ 

public class framesetObject
{    
    private final static int      MAX_SAVED_SIZE        = 30;
    
    /**
     * Request parameter names read by the request-taking constructors; only the exact value "true"
     * turns the matching flag on.
     */
    private final static String   PARAM_PORTAL_MODE     = "portalMode";
    private final static String   PARAM_LAUNCHED        = "launched";
    
    /**
     * Description strings stamped into every map passed through buildCommand and buildMenu, so
     * generated entries can be told apart from other cached definitions.
     */
    private final static String   DESCRIPTION_COMMAND   = "automatically generated command";
    private final static String   DESCRIPTION_MENU      = "automatically generated menu";
    
    /**
     * Setting keys written into the "settings" map of generated menus and commands; the registered
     * suite setting comes from getSuiteRoot, or is "Framework" for separators.
     */
    private final static String   SETTING_REGISTERED_SUITE = "Registered Suite";
    private final static String   SETTING_TARGET_LOCATION  = "Target Location";
    private final static String   SETTING_POPUP_MODAL      = "Popup Modal";
    private final static String   SETTING_ACTION_TYPE      = "Action Type";
    private final static String   SETTING_ROW_SELECT       = "Row Select";
    private final static String   SETTING_JAVASCRIPT       = "Javascript";
    private final static String   SETTING_SUBMIT           = "Submit";
    private final static String   SETTING_IMAGE            = "Image";
    
    /**
     * Key under each generated entry's "properties" map that holds the same suite root as the
     * registered suite setting.
     */
    private final static String   PROPERTY_APPLICATION  = "application";
    
    /**
     * Menu registry shared by all instances and threads, keyed by menu name; the synchronized
     * wrapper makes single put, get and remove calls atomic, while the getMenu methods also lock
     * on it to keep multi-step reads consistent.
     */
    private static Map            _menus                = Collections.synchronizedMap(new HashMap());
    /**
     * Command registry with the same sharing and locking as the menu registry; the five-argument
     * getMenu reads commands from here for each command child.
     */
    private static Map            _commands             = Collections.synchronizedMap(new HashMap());
    
    /**
     * Becomes true only in setTopFrameCommonPage; areStaticsLoaded reports it so callers can set
     * the shared page paths once.
     */
    private static boolean        _IsInit               = false;
    /**
     * Shared page paths that begin every top and bottom frame URL; while unset they append as the
     * text "null".
     */
    private static String         _BottomFrameCommonPage= null;
    private static String         _TopFrameCommonPage   = null;

    /**
     * Link maps built by createCommonLink; header links feed the level-two menu, and footer links
     * are split by icon between that menu and the bottom-frame menu.
     */
    private ArrayList             _HeaderLinks          = new ArrayList();
    private ArrayList             _FooterLinks          = new ArrayList();
    /**
     * Parallel lists: entry i of the names pairs with entry i of the values and is written as fopt
     * i and fparam i in the top frame URLs.
     */
    private ArrayList             _FilterNames          = new ArrayList();
    private ArrayList             _FilterValues         = new ArrayList();
    
    /**
     * Content URL built up by initFrameset, setBeanName and writePage; getNameRoot also derives
     * the generated menu and command names from it.
     */
    private StringBuffer          _ContentURL           = new StringBuffer(512);
    private String                _FieldName            = null;
    private String                _FieldId              = null;
    private String                _Directory            = null;
    /**
     * When still null at writePage time, it is derived from _Directory and kept for later calls.
     */
    private String                _suiteKey             = null;
    /**
     * Holds the bean name with this instance's time stamp appended, as set by setBeanName.
     */
    private String                _beanName             = null;
    
    private String                _submitMethod         = null;
    
    private String                _filterValue          = null;
    
    /**
     * Sent as phead and shead; writePage puts shead into the h3 heading and phead into a hidden
     * input.
     */
    private String                _PageHeading          = null;
    private String                _subPageHeading       = null;

    
    private String                _HelpMarker           = null;
    private boolean               _UsePrinterFriendly   = false;
    private boolean               _IsDialogPage         = false;
    private boolean               _ShowPagination       = false;
    private boolean               _ShowPaginationMinimized = false;
    private boolean               _ShowConversion       = false;
    /**
     * Sent as lmax in both top frame URLs; the shorter initFrameset overloads default it to 4.
     */
    private int                   _MaxTopLinks          = 0;
    private String                _ObjectId             = null;
    private String                _StringResourceFile   = null;
    private String                _pageTitle            = null;
    private boolean               _enableSpreadSheetPage = false;
    
    /**
     * Cached results of getNameRoot and getSuiteRoot; a null or the text "null" causes them to be
     * recomputed.
     */
    private String                _NameRoot             = null;
    private String                _SuiteRoot            = null;
    /**
     * Custom action bar names; the matching _Use flags are set only when a constructor receives a
     * non-empty name, and then writePage uses the action-bar URL builders.
     */
    private String                _TopBar               = null;
    private String                _BottomBar            = null;

    private boolean               _UseTopActionBar      = false;
    private boolean               _UseBottomActionBar   = false;
    /**
     * Sent as warn to the top frame and content URLs; removeDialogWarning is the only shown way to
     * turn it off.
     */
    private boolean               _UseDialogWarning     = true;
    
    /**
     * When set, writePage passes it as toolBar instead of pointing at the generated top menu.
     */
    private String                _ToolBar              = null;
    /**
     * Read only in createCommand, where a non-null value is added as the Popup Modal setting of
     * popup commands.
     */
    private String                _PopupModal           = null;
    
    // track if a page will be using the cache or not
    private boolean               _UseCache             = true;
    
    // track whether this page is being displayed in portal mode
    private boolean               _portalMode           = false;
    
    // track if this frameset is launched directly
    private boolean               _launched             = false;
    
    // track what is the page type of this page
    private String                _pageType             = "table";
    
    /**
     * Set at construction to the current milliseconds and appended to the bean name, which ties
     * the bean to this instance's creation time.
     */
    private String                _timeStamp            = "";
    
    // save this for future use
    private HttpSession           _Session              = null;
    // fallback random source used to create the lookup keys
    protected static Random rand = null;
    // Category Tree in AEC Context
    private String                _categoryTreeName     = "";
    /**
     * Extra toolbar values; empty strings are skipped when writePage builds the toolbar script
     * URL.
     */
    private String                _treeLabel            = "";
    private String                _RelId                = "";
    private String                _otherToolbarParams   = "";

    // the key in the session that stores all the saved URL information
    // accessible to this link
    private String                _qsKey                = null;
    
    /**
     * Static, so a call to checkshowmenuinToolbar on any instance changes it for every instance;
     * the value "false" adds a Horizontal ToolBar setting when the top menu is built.
     */
    private static String         showmenuinToolbar = "true";

    /**
     * Map keys used for generated menu entries and for the children lists the getMenu methods
     * walk.
     */
    private static final String     CHILDREN         = "children";
    private static final String     COMMAND          = "command";
    private static final String     NAME             = "name";
    private static final String     TYPE             = "type";
    
    /**
     * Outer lock taken only by the five-argument getMenu, which serializes those reads across all
     * callers before it locks the menu registry.
     */
    private static final Object _lock = new Object();
    
    /**
     * Becomes "true" or "false" in setToolbar depending on whether the named menu is already
     * registered, and is sent as isFSToolbar in the toolbar script URL.
     */
    private String isFSToolbar = "true"; 
    
    
    /**
     *  Default constructor
     */
    public framesetObject()
    {
        // The time stamp is fixed for the life of the instance; writePage uses its own fresh time
        // stamp for the toolbar script URL.
        _timeStamp = Long.toString(System.currentTimeMillis());
    }
    
    /**
     * Extended constructor for constructing a framesetObject that saves persistent 
     * URLs in the session.
     * 
     * @param session the session in which to store the saved URL strings 
     */ 
    public framesetObject(HttpSession session)
    {
        // Keeping the session makes initFrameset store the content URL's query parameters in the
        // session under a random key, instead of passing them in the URL.
        _Session = session;
        _timeStamp = Long.toString(System.currentTimeMillis());
    }

    /**
     *  This constructor allows passing any custom actionbar file names instead of the default ones.
     */
    public framesetObject(String topBar, String bottomBar)
    {
        _timeStamp = Long.toString(System.currentTimeMillis());

        // Null or empty names leave the standard top and bottom frame URLs in use.
        if (topBar != null && topBar.length() > 0)
        {
            _TopBar = topBar;
            _UseTopActionBar = true;
        }
        
        if (bottomBar != null && bottomBar.length() > 0)
        {
            _BottomBar = bottomBar;
            _UseBottomActionBar = true;
        }
    }
    
    /**
     * getSession() on the request creates a session if none exists, so pages built with this
     * constructor always take the session branch of initFrameset.
     */
    public framesetObject(HttpServletRequest request)
    {
        this._timeStamp = Long.toString(System.currentTimeMillis());
        this._portalMode = "true".equals(request.getParameter(PARAM_PORTAL_MODE));
        this._launched = "true".equals(request.getParameter(PARAM_LAUNCHED));
        _Session = request.getSession();
    }
    
    /**
     * Writes a static field, so the flag changes for every instance in the application, not just
     * this one.
     */
    public void checkshowmenuinToolbar(String flag)
    {
    	framesetObject.showmenuinToolbar = flag;
    }

	public String getShowmenuinToolbarValue(){
		return framesetObject.showmenuinToolbar;
	}
    /**
     * When non-null, it is sent as submitMethod in the top frame URL and the toolbar script URL.
     */
    public void setSubmitMethod(String method){
    	this._submitMethod=method;   	
    }

    /**
     * Unlike the request-only constructor, this one does not keep the session, so initFrameset
     * passes the content URL's query string through unchanged.
     */
    public framesetObject(HttpServletRequest request,String topBar, String bottomBar)
    {
        this._timeStamp = Long.toString(System.currentTimeMillis());
        
        if (topBar != null && topBar.length() > 0)
        {
            _TopBar = topBar;
            _UseTopActionBar = true;
        }
        
        if (bottomBar != null && bottomBar.length() > 0)
        {
            _BottomBar = bottomBar;
            _UseBottomActionBar = true;
        }
        
        this._portalMode = "true".equals(request.getParameter(PARAM_PORTAL_MODE));
        this._launched = "true".equals(request.getParameter(PARAM_LAUNCHED));
    }

    /**
     * Sets the type of page
     * 
     * @param pagetype  page type of the current page 
     */
    public void setPageType(String pagetype) {
        // Sent as pageType to the top and bottom frame URLs; writePage shows the filter drop-down
        // only when this is "table".
        _pageType = pagetype;
    }

    /**
     * @param objectId The objectId to set.
     */
    public void setObjectId(String objectId) {
    	_ObjectId = objectId;
    }

    /**
     * Sets whether the pagination is shown minimized.
     * 
     * @param bShowPaginationMinimized
     */
    public void setShowPaginationMinimized(boolean bShowPaginationMinimized) {
    	// Takes effect in initFrameset (pageNumber=-1 on the content URL) and in the bottom
    	// action-bar URL, so it should be set before initFrameset.
    	_ShowPaginationMinimized = bShowPaginationMinimized;
    }  
    
    public void setPageTitle(String pagetitle) {
    	_pageTitle = pagetitle;
    }
    
    /**
    *  Method that sets the page title to what we want it to be.
    */
    public void setPageTitle(Context context, String pageType, String objName, String suite)
    {
        String sTitle = null;
        // The title computed by UIUtil replaces any earlier title; writePage falls back to a
        // default only when the title is still null.
        sTitle = UIUtil.getWindowTitleName(context, pageType, objName, suite);
        
        _pageTitle = sTitle; 
    }   

    
    /**
     * Sets the string resource file that will be used for this page
     * 
     * @param strname  name of the string resource file
     */
    public void setStringResourceFile(String strname) {
        // Besides being sent as strfile, this value feeds getSuiteRoot; if it is null,
        // getSuiteRoot falls back to the content URL text.
        _StringResourceFile = strname;
    }
    
    /**
     *  Writes the frameset page in select mode.
     */
    public void writeSelectPage(JspWriter outobj) throws IOException, FrameworkException
    {
        // Select mode adds the selectable-tree script and the fieldName and fieldId variables
        // taken from setFieldParams.
        writePage(outobj, true);
    }
    
    /**
     * Used only in select mode, where writePage writes both values as JavaScript string variables
     * through escapeJs.
     */
    public void setFieldParams(String fieldname, String fieldid)
    {
        _FieldName = fieldname;
        _FieldId = fieldid;
    }
    
    /**
     * Clears the warn flag sent to the top frame and content URLs; it must run before writePage
     * and before generateTopFrameUrl to take effect.
     */
    public void removeDialogWarning(){
    	_UseDialogWarning = false;
    }
    
    // Category Tree in AEC Context
    public void setCategoryTree(String categoryTreeName) throws FrameworkException
    {
      // Sent as categoryTreeName to the toolbar script only when non-empty; the label below is
      // URL-encoded first.
      this._categoryTreeName = categoryTreeName;
    }

    public void setTreeLabel(String treeLabel) throws FrameworkException
    {
      this._treeLabel = treeLabel;
    }        
    
    public void setRelId(String relId) throws FrameworkException
    {
    	this._RelId = relId;
    }
    
    /**
     * Builds a query fragment from the map: the comma-separated list under otherTollbarParams,
     * then one pair per listed name. For example, with the list "a,b", a set to "1" and b absent,
     * the result is "&otherTollbarParams=a,b&a=1&b=null". Any exception is swallowed, so the
     * fragment stops at the last pair added.
     */
    public void setOtherParams(HashMap paramMap) throws FrameworkException
    {
      String otherTollbarParams = (String) paramMap.get("otherTollbarParams");
      this._otherToolbarParams = "&otherTollbarParams=" + otherTollbarParams;
      try {
          StringList list = FrameworkUtil.splitString(otherTollbarParams, ",");
          for (int i = 0; i < list.size(); i++ ) {              
              String param = (String)list.get(i);
              String value = (String)paramMap.get(param);
              this._otherToolbarParams = this._otherToolbarParams + "&" + param + "=" + value;
          }
      } catch (Exception ex) {
            
      }
    }
    
    
    /**
    * Method called to write a page to the given jsp writer object.
    */
    public void writePage(JspWriter outobj) throws IOException, FrameworkException
    {
    	// Shorthand for normal, non-select mode.
    	writePage(outobj, false);
    }
    
    /**
     * Builds the whole page in memory and replaces the writer's buffer with it. Each call appends
     * warn, portalMode, launched and strfile to _ContentURL, and when no action bar is set,
     * building the top frame URL also registers the generated menus and commands.
     */
    public void writePage(JspWriter outobj, boolean isSelectPage) throws IOException, FrameworkException
    {
        StringBuffer topBar = new StringBuffer(100);
        StringBuffer bottomBar = new StringBuffer(100);
        HashMap paramMap = new HashMap();

        // With a custom top action bar, its name is sent as topActionBar; a name of exactly "true"
        // later switches the header to the filter-row layout.
        if (_UseTopActionBar)
        {
            // build top actionbar frame source
            topBar.append(generateTopActionBarFrameUrl());
            topBar.append("&topActionBar=");
            topBar.append(_TopBar);
        }
        else
        {
        	// generateTopFrameUrl also runs generateMenusAndCommands, so the cached toolbar menus
        	// exist before the toolbar script asks for them.
        	String stringURL = generateTopFrameUrl();        	
        	topBar.append(stringURL);
        	// A URL with no '%' and no '+' is treated as not yet encoded and passed through
        	// encodeURLParamValues; otherwise it is kept as is. For example, "?phead=Parts List"
        	// is encoded, but "?phead=Parts+List" is left alone.
        	if(stringURL.indexOf("%")==-1 && stringURL.indexOf("+")==-1){
        		topBar = new StringBuffer(100);
            	topBar.append(FrameworkUtil.encodeURLParamValues(stringURL));
            }
        }
                
        // Without a custom bottom action bar, generateBottomFrameUrl registers a temporary menu
        // for the footer links and returns a URL naming it.
        if (_UseBottomActionBar)
        {
            // build bottom actionbar frame source
            bottomBar.append(generateBottomActionBarFrameUrl());
            bottomBar.append("&bottomActionBar=");
            bottomBar.append(_BottomBar);
        }
        else
        {
            // build bottom frame source
            bottomBar.append(generateBottomFrameUrl());
        }


        // fall back to the default title if none was set
        if (_pageTitle == null) {
            // The default title is read with a null context; an explicitly set title is kept.
            _pageTitle = EnoviaResourceBundle.getProperty(null, "emxFramework.Common.defaultPageTitle");
        }
        paramMap.put("pageTitle",_pageTitle);
        String pageSize = _portalMode? "25":"40";

        // These parameters go onto the shared content URL buffer itself, so they also appear in
        // the pagecontent iframe source and the loadFrames call.
        _ContentURL.append("&warn=").append(_UseDialogWarning);
        _ContentURL.append("&portalMode=").append(_portalMode);
        _ContentURL.append("&launched=").append(_launched);
        _ContentURL.append("&strfile=").append(_StringResourceFile);
        String contentURLText = _ContentURL.toString();
        // Same encode-only-if-unencoded rule as the top frame URL.
        if(contentURLText.indexOf("%")==-1 && contentURLText.indexOf("+")==-1){
        	contentURLText = FrameworkUtil.encodeURLParamValues(contentURLText);
        }
        // The title values differ only by prefix, so both bars carry the name root, for example
        // top_common/emxTable and bottom_common/emxTable.
        topBar.append("&usetoolbar=true&title=top_");
        topBar.append(getNameRoot());
        
        bottomBar.append("&title=bottom_");
        bottomBar.append(getNameRoot());

        // An explicit toolbar wins; otherwise, when any link exists, the top bar points at the
        // generated top menu registered under the name root plus _top_menu.
        if (_ToolBar != null)
        {
            
            topBar.append("&toolBar=");
            topBar.append(_ToolBar);
        }
        else
        {
            // continue with the old logic
            if (_HeaderLinks.size()+_FooterLinks.size() > 0)
            {
                // This name matches the one createTopLevelMenu registers, so the toolbar script
                // can find the cached menu.
                topBar.append("&cachedToolBar=");
                topBar.append(getNameRoot());
                topBar.append("_top_menu");
            }
        }

        // parse top actionbar params
        String topBarParams = topBar.substring(topBar.toString().indexOf("?")+1);
        // Each URL's text after its first '?' (or the whole text when there is no '?') is split on
        // '&', and each token must contain '=' or substring throws. For example,
        // "../top.jsp?dir=x&links=2" adds dir=x and links=2.
        StringTokenizer st1 = new StringTokenizer(topBarParams, "&",false);
        while(st1.hasMoreTokens()) {
            String entry = st1.nextToken();
            paramMap.put(entry.substring(0,entry.indexOf('=')), entry.substring(entry.indexOf('=')+1));
        }


        // parse bottom actionbar params
        String bottomBarParams = bottomBar.substring(bottomBar.toString().indexOf("?")+1);
        // Bottom-bar pairs overwrite top-bar pairs with the same name, and content pairs then
        // overwrite both, so the content URL decides shared names such as strfile.
        st1 = new StringTokenizer(bottomBarParams, "&",false);
        while(st1.hasMoreTokens()) {
            String entry = st1.nextToken();
            paramMap.put(entry.substring(0,entry.indexOf('=')), entry.substring(entry.indexOf('=')+1));
        }

        // parse content url
        String contentURL = contentURLText.substring(contentURLText.indexOf("?")+1);
        // Content URL parameters are parsed last; in session mode only QSKey and the values
        // appended by initFrameset, setBeanName and writePage are present here.
        st1 = new StringTokenizer(contentURL, "&",false);
        while(st1.hasMoreTokens()) {
            String entry = st1.nextToken();
            paramMap.put(entry.substring(0,entry.indexOf('=')), entry.substring(entry.indexOf('=')+1));
        }

        String hasTopActionBar = (String)paramMap.get("usetoolbar");
        boolean useTopActionBar = false;
        if ("true".equalsIgnoreCase(hasTopActionBar))
            useTopActionBar = true;
        
        String topActionBar = (String)paramMap.get("topActionBar");
        if (topActionBar != null && !"".equals(topActionBar) || useTopActionBar)
            useTopActionBar = true;
        else
            useTopActionBar = false;

        // True only when the top action bar name is exactly "true"; it hides the heading table and
        // sends portalMode=true to the toolbar script.
        boolean isTopActionBarTrue = false;
        String topActionBarParam = (String)paramMap.get("topActionBar");
        if(topActionBarParam != null && "true".equals(topActionBarParam))
        	isTopActionBarTrue = true;
        
        // Read from the merged map, where the value from the top or bottom frame URL normally
        // supplies it.
        String pageType = (String)paramMap.get("pageType");
        
        String spreadSheetPageOption = "";
        boolean addESP = false;
        
        boolean disableAllExports = false;
        // When this application property is "true", spreadsheet export stays off even if esp=true
        // was requested through enableSpreadSheetPage.
        String disableAllExportsAppVal = FrameworkProperties.getProperty(ContextUtil.getAnonymousContext(), "ematrix.common.disableAllExports");
        if(!"".equals(disableAllExportsAppVal) && "true".equalsIgnoreCase(disableAllExportsAppVal) && disableAllExportsAppVal != null){
        	disableAllExports = true;
        }
        // esp is present only when enableSpreadSheetPage was called and the standard top frame URL
        // was used; the result is sent as export.
        String esp = (String)paramMap.get("esp");
        if ("true".equalsIgnoreCase(esp) && !disableAllExports)
            addESP = true;
        String isDialog = (String)paramMap.get("dialog");
        boolean useDialog = false;
        if ("true".equalsIgnoreCase(isDialog))
            useDialog = true;
        
        // These values are read back from the merged map and may be null, in which case they are
        // appended to the toolbar URL as the text "null".
        String directory = (String)paramMap.get("dir");
        String helpMarker= (String)paramMap.get("help");
        String phead     = (String)paramMap.get("phead");
        String shead     = (String)paramMap.get("shead");
        String oidp      = (String)paramMap.get("oidp");
        String strfile   = (String)paramMap.get("strfile");
        String usecon    = (String)paramMap.get("usecon");
        String targetLocation="";
        targetLocation = (String)paramMap.get("targetLocation");

        boolean useConvertor = false;
        if ("true".equalsIgnoreCase(usecon))
            useConvertor = true;

        String usepf    = (String)paramMap.get("usepf");
        boolean usePrinterFriendly = false;
        if ("true".equalsIgnoreCase(usepf))
           usePrinterFriendly = true;
    
        String useFilter = (String)paramMap.get("useft");
        boolean showfilter = false;
        boolean disableFilter = false;
        String filter = (String)paramMap.get("mx.page.filter");
        if(filter == null){filter="";}
        
    	// The filter drop-down requires all three: no "true" action bar, useft=true (set when at
    	// least one filter option exists), and a table page type.
    	if (!isTopActionBarTrue && "true".equalsIgnoreCase(useFilter))
        {
            if ("table".equalsIgnoreCase(pageType))
            {

                int filterCount = (new Integer((String)paramMap.get("fltnum"))).intValue();
                showfilter = true;
            }
        }
        
    	String filterHTML = "";
        String filterPageHTML;
        // The select element is written empty, with only its change handler; when no filter is
        // shown the placeholder "&nbsp;" is later skipped.
        if (showfilter) {
            filterPageHTML = "<select id=\"filter_passed_param\" name=\"filter_passed_param\" onChange=\"onFilterOptionChange()\" >\n"
                    + "</select>\n";
        } else {
            filterPageHTML = filterHTML + "&nbsp;";
        }
        
        // A fresh time stamp on every call makes each toolbar script URL different from the one
        // before.
        String timestamp = Long.toString(System.currentTimeMillis());
        
        String cachedToolBar = (String)paramMap.get("cachedToolBar");
        String toolbar = (String)paramMap.get("toolBar");
        
        // Falls back to the cached generated menu name when no explicit toolbar was set.
        if ((toolbar == null || toolbar.equals("")) &&  cachedToolBar != null && !cachedToolBar.equals(""))
            toolbar = cachedToolBar;
         
        // Collects the settings the toolbar script needs; values are appended raw, and the whole
        // URL is HTML-escaped later when it is placed in the script tag.
        String toolbarURL = "../common/emxToolbarJavaScript.jsp?";
         
         // The suite key is looked up from the directory only once and then stored in the field
         // for later calls.
         if (_suiteKey == null) {
      	     _suiteKey = FrameworkProperties.getSuiteKeyFromSuiteDir(_Directory);
         } 
         // A top action bar name, when present, replaces the toolbar parameter entirely.
         if (topActionBar != null && !"".equals(topActionBar)) {
         toolbarURL += "topActionBar=" + topActionBar ;        
         } else {
         toolbarURL += "toolbar=" + toolbar;
         }
         toolbarURL += "&isFSToolbar=" + isFSToolbar;
         toolbarURL += "&suiteKey=" + _suiteKey;
         toolbarURL += "&relId=" + _RelId;
         toolbarURL += "&isFS=true&helpMarker=" + helpMarker+"&objectId="+oidp;
         toolbarURL += "&timeStamp=" + timestamp+"&suiteDir=" + directory;
         toolbarURL += "&PrinterFriendly=" + usePrinterFriendly+"&portalMode="+isTopActionBarTrue;
         toolbarURL += "&export=" + addESP+"&CurrencyConverter="+useConvertor;
         // Added only when the merged map holds a targetLocation value.
         if (targetLocation!=null)
        	 toolbarURL += "&targetLocation=" + targetLocation;
         
         // Both tree values are sent only when non-empty; the label is URL-encoded because it is
         // free display text.
         if (_categoryTreeName != null && (!"".equals(_categoryTreeName))) {
             toolbarURL += "&categoryTreeName=" + _categoryTreeName;
         }
         if ( _treeLabel != null && (!"".equals(_treeLabel))  ) {
        	 toolbarURL += "&treeLabel=" + XSSUtil.encodeForURL(_treeLabel);
         }  
         // The fragment is parameter-encoded, and then any treeLabel value inside it is encoded
         // again with XSSUtil if that changes it. The encoded fragment is stored back in the
         // field.
         if ( _otherToolbarParams != null && (!"".equals(_otherToolbarParams))  ) {
        	 _otherToolbarParams=FrameworkUtil.encodeURLParamValues(_otherToolbarParams);
        	 // The value runs from just after "treeLabel=" to the next '&' or the end of the
        	 // fragment.
        	 if(_otherToolbarParams.contains("treeLabel=")){
        		 int idxLabel=_otherToolbarParams.indexOf("treeLabel=")+"treeLabel=".length();
        		 int idxNext=_otherToolbarParams.indexOf("&",idxLabel)>-1?_otherToolbarParams.indexOf("&",idxLabel):_otherToolbarParams.length();
        		 String treeLabelEnc=_otherToolbarParams.substring(idxLabel,idxNext);
        		 String treeLabelDec=XSSUtil.encodeForURL(treeLabelEnc);
        		 if(!treeLabelEnc.equals(treeLabelDec))
        			 _otherToolbarParams=_otherToolbarParams.replace("treeLabel="+treeLabelEnc,"treeLabel="+treeLabelDec);
        	 }
        		
        	 toolbarURL += _otherToolbarParams;         
         }
         // Sent only when setSubmitMethod was given a non-null value.
         if(_submitMethod!=null){
        	 toolbarURL += "&submitMethod=" + _submitMethod;
         }
         // The page is built in memory so that it can replace the whole writer buffer in one step
         // at the end.
         StringBuffer page = new StringBuffer(1024);
         page.append("<!DOCTYPE html>");
         page.append("<html>");
         page.append("<head>");
            
        // Titles can hold any text, so they are HTML-escaped before being placed inside the title
        // element.
        page.append("<title>").append(escapeHtml(_pageTitle)).append("</title>");
        
        page.append("<link rel=\"shortcut icon\" href=\"../favicon.ico\" type=\"image/x-icon\" />");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIConstants.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICore.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICoreMenu.js\"></script>");
        // Select mode loads the selectable-tree script before the inline block that creates the
        // tree object.
        if (isSelectPage) {
            page.append("<script language=\"javascript\" src=\"../common/scripts/emxUISelectableTree.js\"></script>");
        }
		page.append("<script language=\"JavaScript\" src=\"../common/scripts/jquery-latest.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIToolbar.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../emxUIFilterUtility.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIActionbar.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIModal.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxNavigatorHelp.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../emxUIPageUtility.js\"></script>");
        page.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIBottomPageJavaScriptInclude.js\"></script>");
        page.append("<script language=\"Javascript\">");
        page.append("    addStyleSheet(\"emxUIDefault\");");
        page.append("    addStyleSheet(\"emxUIToolbar\");");
        page.append("    addStyleSheet(\"emxUIMenu\");");  
        page.append("    addStyleSheet(\"emxUIDOMLayout\");");
        // Dialog pages get an extra stylesheet and, below, the body class dialog.
        if (_IsDialogPage){
            page.append("    addStyleSheet(\"emxUIDialog\");");
        }
        if (_portalMode) 
            page.append("    addStyleSheet(\"emxUIChannelDefault\");");
        // The mobile stylesheet is chosen at run time in the browser, not on the server.
        page.append("if(Browser.MOBILE){addStyleSheet(\"emxUIMobile\", \"../common/mobile/styles/\");}");
        page.append("    var linkArray = new Array;");
        page.append("\t   var pageNumber = 1;");
        page.append("\t   var pages = 1;");
        page.append("\t   var idArray = new Array();");
        page.append("\t   var busIdArray = new Array();");
        page.append("\t   var contentArray = new Array();");
        page.append("\t   var scrollLoc = 0;");
        // Field name and id go into double-quoted JavaScript strings, so escapeJs turns quotes,
        // backslashes and angle brackets into escapes.
        if (isSelectPage) {
            page.append("  var tree = new jsSelectableTree(\"emxUITree.css\");");
            page.append("  var fieldName = \"").append(escapeJs(_FieldName)).append("\";");
            page.append("  var fieldId = \"").append(escapeJs(_FieldId)).append("\";");
        }
 
        page.append("</script>");

        page.append("</head>");

        // The body class is "dialog" for dialog pages, "no-footer" only when there are no footer
        // links, pagination is off and the bottom bar URL is empty, and otherwise none.
        if (_IsDialogPage)
        {
           page.append("<body class='dialog' ");
        }
        else if (_FooterLinks.size() == 0 && !_ShowPagination && bottomBar.toString().isEmpty())
            page.append("<body class='no-footer'");
        else
            page.append("<body ");
        
        // Values are JavaScript-escaped first and then HTML-escaped, because they sit in a
        // JavaScript string inside an HTML attribute; the browser undoes the HTML layer and leaves
        // valid JavaScript. A null bean name becomes the text "null".
        page.append(" onunload=\"cleanupFSSession('").append(escapeHtml(escapeJs(_qsKey))).append("', '").append(escapeHtml(escapeJs("" + _beanName))).append("')\" ");
        // The three frame URLs are handed to loadFrames when the page loads, with the same two
        // layers of escaping as the unload handler.
        page.append("onload=\"loadFrames('").append(escapeHtml(escapeJs(topBar.toString()))).append("', '").append(escapeHtml(escapeJs(bottomBar.toString()))).append("', '").append(escapeHtml(escapeJs(contentURLText))).append("');");
        page.append("\">");       
        
        page.append("<div id=\"pageHeadDiv\">");
        page.append("<form name=\"mx_filterselect_hidden_form\">");
        
        // The page heading is kept in a hidden input, while the h2 below is written empty.
        page.append("<input type=\"hidden\" name=\"pheader\" id=\"pheader\" value=\"").append(escapeHtml(phead)).append("\"/>");
        // With the normal layout, a table holds the headings, progress indicator and filter; with
        // a "true" action bar, an empty filter row takes its place.
        if(!isTopActionBarTrue) {
        	page.append("<table>");
        	page.append("<tr>");
        	// Get the page headings from the JSP 
        	page.append("<td class=\"page-title\">");
        	page.append(" <h2 id=\"ph\"></h2>");
        	// The sub heading element is written only for a non-null, non-empty sub heading.
        	if (UIUtil.isNotNullAndNotEmpty(shead)){
        		page.append("<h3 id=\"sph\">");
        		page.append(escapeHtml(shead));
        		page.append("</h3>");
        	}
        	
        	page.append("</td>");
        	page.append("<td class=\"functions\">");
            page.append("<table><tr>");
            page.append("<td class=\"progress-indicator\"><div id=\"imgProgressDiv\"></div></td>");
            // Only a real select element is placed in the filter cell; the "&nbsp;" placeholder
            // adds no cell.
            if (filterPageHTML != null && !"".equals(filterPageHTML) && !"&nbsp;".equals(filterPageHTML)) {
                page.append("<td class=\"input\">").append(filterPageHTML).append("</td>");
            } 
			page.append("</tr></table>");
        	page.append("</td>");
        	page.append("</tr>");
        	page.append("</table>");
        	
        } else {
        	page.append("<div class=\"filter-row\">");
        	page.append("<table border=\"0\" width=\"100%\" cellspacing=\"0\" cellpadding=\"0\">");
        	page.append("<tbody><tr>");
        	page.append("<td style=\"padding-left: 10px; padding-top: 3px;\">");
        	page.append("</td>");
        	page.append("<td align=\"right\">");
        	page.append("</td>");
        	page.append("</tr></tbody></table>");
        	page.append("</div>");
        }

              
        // Loading the toolbar script with this URL lets the server build the toolbar for this
        // page's settings; the URL is HTML-escaped because it sits in an attribute.
        page.append("<script language=\"JavaScript\" src=\"").append(escapeHtml(toolbarURL)).append("\" type=\"text/javascript\"></script>");
        page.append("<div class=\"toolbar-container\" id=\"divToolbarContainer\">");
        page.append("\t<div id=\"divToolbar\" class=\"toolbar-frame\"></div>");
        page.append("</div>");
		
        page.append("</form>");
        page.append("</div>");//closing pageHeadDiv
        page.append("<div id='divPageBody'>");
        // The pagecontent frame shows the content URL, and its load handler runs
        // addSecureTokenInForm; the hidden frames have no source.
        page.append("<iframe name='dummyheaderframe' class='hidden-frame' id='dummyheaderframe' width='0' height='0' frameborder='0' border='0'></iframe>");
        page.append("<iframe name='pagecontent' id='pagecontent' onload='addSecureTokenInForm(event);' src='").append(escapeHtml(contentURLText)).append("' width='100%' height='100%' frameborder='0' border='0'></iframe>");
        page.append("<iframe class='hidden-frame' name='pagehidden' HEIGHT='0' WIDTH='0'></iframe>");
        page.append("        <iframe class='hidden-frame' name='jpcharfooter' HEIGHT='0' WIDTH='0'></iframe>");
        page.append("</div>");
        page.append("<div id='divPageFoot'>");   
        page.append("</div>");
        page.append("</body>");
        page.append("</html>");
        
        // clear discards whatever the JSP had already buffered, so this page is the only output;
        // JspWriter.clear throws IOException if the buffer was already flushed.
        outobj.clear();
        outobj.println(page.toString());
        outobj.flush();
    }

    public void addFilterOption(String displayName, String fileFunction)
    {
        // Names and values are added together, so both lists always have the same length.
        _FilterNames.add(displayName);
        _FilterValues.add(fileFunction);
    }

    public void setDirectory(String suite)
    {
        _Directory = suite;
    }

    public void setSuiteKey(String suiteKey)
    {
        _suiteKey = suiteKey;
    }
    
    /**
    *     Sets the bean name, suffixed with this frameset's time stamp, and adds it to the content URL.
    */
    public void setBeanName(String beanName)
    {
        // The stored bean name is the given name plus this instance's time stamp, for example
        // "myBean" plus "123" gives "myBean123". The bean parameter is added here only when the
        // content URL already has a '?' and no "bean="; before initFrameset the URL is empty, and
        // initFrameset adds the parameter itself.
        _beanName = beanName+_timeStamp;
        String contURLText = _ContentURL.toString();
        //check if it has the bean param.
        int bPos = contURLText.indexOf("bean=");
        int qPos = contURLText.indexOf("?");
        if(bPos<0 && qPos>=0){
            _ContentURL.append("&bean=").append(_beanName);
        }
    }
    
    /**
     * Sets the current filter value passed to the top frame.
     */
    public void setFilterValue(String filterValue)
    {
        _filterValue = filterValue;
    }

    /**
    *     Initializes the frameset with some default values.
    */
    public void initFrameset(String heading, String helpmarker, String contentURL, boolean usePrinterFriendly, 
                             boolean isDialogPage, boolean showPagination, boolean showConversion)
    {
        // Uses 4 as the maximum number of top links.
        initFrameset(heading, helpmarker, contentURL, usePrinterFriendly, isDialogPage, showPagination, showConversion, 4);
    }
    
    /**
    *     Initializes the frameset with some default values.
    */
    public void initFrameset(String heading, String helpmarker, String contentURL, boolean usePrinterFriendly, 
                             boolean isDialogPage, boolean showPagination, boolean showConversion, int maxTopLinks)
    {
        // Passes no sub heading, so any earlier sub heading is kept.
        initFrameset(heading, helpmarker, contentURL, usePrinterFriendly, isDialogPage, 
                        showPagination, showConversion, maxTopLinks, null);
    }
    
    /**
     * the most generic of the initializers
     * @param heading
     * @param helpmarker
     * @param contentURL
     * @param usePrinterFriendly
     * @param isDialogPage
     * @param showPagination
     * @param showConversion
     * @param maxTopLinks
     * @param subHeading optional sub heading of the page
     */
    public void initFrameset(String heading, String helpmarker, String contentURL, boolean usePrinterFriendly, 
                             boolean isDialogPage, boolean showPagination, boolean showConversion, int maxTopLinks,
                             String subHeading)
    {
        // Stores the page options and then builds the start of _ContentURL; later parameters are
        // appended with '&'.
        _PageHeading = heading;
        _HelpMarker = helpmarker;
        _UsePrinterFriendly = usePrinterFriendly;
        _IsDialogPage = isDialogPage;
        _ShowPagination = showPagination;
        _ShowConversion = showConversion;
        _MaxTopLinks = maxTopLinks;
        
        // In session mode the query string is kept on the server: for "../a/emxTable.jsp?t=T&x=1"
        // with the key "key42", the URL becomes "../a/emxTable.jsp?QSKey=key42&", and the session
        // maps key42 to {t:[T], x:[1]}.
        if (_Session != null) {
        	// save the URL name-value pairs in the session
        	long randNum = 0;
        	// If MxSecureRandom cannot provide its algorithm, a SecureRandom shared by all
        	// instances is created once under a class lock and used for the key.
        	try {
        		// an attempt to use a more secure random long
        		randNum = MxSecureRandom.nextLong();
        	}
        	catch(NoSuchAlgorithmException e) {
        		// fall back to a shared SecureRandom
        		synchronized (framesetObject.class) {
        			if (rand == null) {
        				rand = new SecureRandom();
        			}
        		}
        		randNum = rand.nextLong();
        	}
        	// Only a '?' after the first character splits the URL; with none, or one at position
        	// 0, the whole URL is kept as the path and an empty table is stored.
        	int contentIndx = contentURL.indexOf("?");
        	String contentURLpath = contentURL;
        	Hashtable params = new Hashtable();
        	if(contentIndx>0) {
        		contentURLpath = contentURLpath.substring(0, contentIndx);
        		// add and save the parameters in the content URL for future use
        		String queryString = contentURL.substring(contentIndx+1);
        		params = parseUrl(queryString);
        	}
        	
        	// The key also goes to cleanupFSSession in the page's unload handler.
        	_qsKey = "key"+randNum;

        	// set the query string session key + parameters in the session          	          
        	storeParsedURL(_qsKey, params);

        	// The trailing '&' lets contentPageIsDialog follow directly.
        	_ContentURL.append(contentURLpath + "?QSKey=" + _qsKey + "&");
        }
        else{
        	//	original URL
        	_ContentURL.append(contentURL);
        	// Without a session the full URL is kept, followed by '&' if it already has a query
        	// and '?' if not.
        	_ContentURL.append(contentURL.indexOf("?") > -1 ? '&' : '?');
            }
        
        // Always sent, so a content URL built here always carries contentPageIsDialog and usepg.
        _ContentURL.append("contentPageIsDialog=");
        _ContentURL.append(isDialogPage);
        _ContentURL.append("&usepg=").append(_ShowPagination);
        // The bean is added only if setBeanName ran earlier; empty or "null" names are skipped.
        if(_beanName!=null && !"".equals(_beanName)&&!"null".equals(_beanName)){
            _ContentURL.append("&bean=").append(_beanName); 
        }        
        // The value -1 is sent only when minimized pagination was requested before this call.
        if(_ShowPaginationMinimized)
        		  _ContentURL.append("&pageNumber=").append("-1");         
        // A null sub heading leaves any earlier value unchanged.
        if(subHeading != null) {
            _subPageHeading = subHeading;
        }
    }
	
	// store the parsed URL in the session
    private void storeParsedURL(String sessionKey, Hashtable parsedURL){
    	// Stores the parsed parameter table under the key in this page's session.
    	_Session.setAttribute(sessionKey, parsedURL);    	
    }
    
	// parse a URL query string into a hashtable of value lists
	private Hashtable parseUrl(String urlparamstring){
		
		// Each name maps to a list of its values in order of appearance; a token without '=' gets
		// an empty value, and empty tokens are skipped. For example, "a=1&a=2&b" gives {a:[1,2],
		// b:[""]}. Values are not URL-decoded.
		Hashtable result = new Hashtable();
		StringTokenizer st = new StringTokenizer(urlparamstring, "&");
		while(st.hasMoreTokens()){
			String param = st.nextToken();
			int index = param.indexOf("=");
			String key = "";
			String value="";
			if(index<0){
				key = param;
			}
			else{
				key = param.substring(0, index);
				value = param.substring(index+1);
			}
			if(!result.containsKey(key)){
				ArrayList list = new ArrayList();
				result.put(key, list);
			}
			((ArrayList)result.get(key)).add(value);							
		}		
		return result;
	}

	// escape text for use in HTML content and quoted attribute values
	private static String escapeHtml(String value) {
		// Null input becomes the text "null"; the five characters that matter in text and quoted
		// attributes are replaced with entities.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '&': out.append("&amp;"); break;
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

	// escape text for use inside a quoted JavaScript string literal
	private static String escapeJs(String value) {
		// Null input becomes the text "null". Quotes and angle brackets become hex escapes, so
		// text cannot end the string or close the script element. Line feeds, carriage returns,
		// U+2028 and U+2029 are escaped because JavaScript treats them as line terminators.
		String text = String.valueOf(value);
		StringBuilder out = new StringBuilder(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
				case '\\': out.append("\\\\"); break;
				case '\'': out.append("\\x27"); break;
				case '"': out.append("\\x22"); break;
				case '<': out.append("\\x3c"); break;
				case '>': out.append("\\x3e"); break;
				case '\n': out.append("\\n"); break;
				case '\r': out.append("\\r"); break;
				case '\u2028': out.append("\\u2028"); break;
				case '\u2029': out.append("\\u2029"); break;
				default: out.append(c);
			}
		}
		return out.toString();
	}

    /**
    *     Shortcut method for adding a link.
    */
    public void createCommonLink(String display, String encodedHref, String access, boolean showPopup, 
                                 boolean isJavascript, String icon, boolean isHeader, int windowSize)
    {
    	// Passes an empty row-select value and an empty link id.
    	createCommonLink(display, encodedHref, access, showPopup, isJavascript, icon, isHeader, windowSize,"");
    }
    
    public void createCommonLink(String display, String encodedHref, String access, boolean showPopup, 
            boolean isJavascript, String icon, boolean isHeader, int windowSize, String rowSelect){
    	// Passes an empty link id, so no linkid entry is stored.
    	createCommonLink(display, encodedHref,access,showPopup,isJavascript,icon,isHeader,windowSize,rowSelect, "");
    }
    /**
    *     Shortcut method for adding a link.
    */
    public void createCommonLink(String display, String encodedHref, String access, boolean showPopup, 
                                 boolean isJavascript, String icon, boolean isHeader, int windowSize, String rowSelect, String linkId)
    {
        // Flags are stored as the strings "true" and "false", and the window size as a decimal
        // string, because the menu builders read every entry as a String.
        HashMap linkInfo = new HashMap();
        linkInfo.put("display", display);
        linkInfo.put("href", encodedHref);
        linkInfo.put("access", access);
        linkInfo.put("popup", showPopup ? "true" : "false");
        linkInfo.put("isjavascript", isJavascript ? "true" : "false");
        linkInfo.put("icon", icon);
        linkInfo.put("windowsize", Integer.toString(windowSize));
        
        // Row select and link id are kept only on footer links; header links ignore them.
        if(isHeader)
        {
            _HeaderLinks.add(linkInfo);
        }
        else
        {
        	// A null or empty link id is not stored, so generateBottomFrameUrl copies a linkid
        	// only when one was given.
        	linkInfo.put("rowselect", rowSelect);
        	if(linkId!=null && !"".equals(linkId))
        		linkInfo.put("linkid", linkId);
        	     	
            _FooterLinks.add(linkInfo);
        }
    }
    
    /**
    *     Shortcut method for adding a link.
    */
    public void createHeaderLink(String display, String encodedHref, String access, boolean showPopup, 
                                 boolean isJavascript, String icon, int windowSize)
    {
        // A header link ignores row selection, so an empty value is passed.
        createCommonLink(display, encodedHref, access, showPopup, isJavascript, icon, true, windowSize,"");
    }
    
    /**
    *     Shortcut method for adding a link.
    */
    public void createFooterLink(String display, String encodedHref, String access, boolean showPopup, 
                                 boolean isJavascript, String icon, int windowSize)
    {
        // Passes an empty row-select value; the overload below lets the caller supply one.
        createCommonLink(display, encodedHref, access, showPopup, isJavascript, icon, false, windowSize,"");
    }
    
    public void createFooterLink(String display, String encodedHref, String access, boolean showPopup, 
            boolean isJavascript, String icon, int windowSize, String rowSelect)
    {
		// The row-select value reaches the generated command only for default-icon footer links,
		// which are built in createSecondLevelMenu.
		createCommonLink(display,encodedHref, access, showPopup, isJavascript, icon,false, windowSize,rowSelect);
	}
    
    /**
    *     This method returns a URL for the top frame of this frameset.
    */
    public String generateTopFrameUrl()
    {
        // we create the menus and commands now.
        this.generateMenusAndCommands(); 
        
        // The menus are registered above before the URL is built, and values are appended raw;
        // writePage encodes the URL only if it holds no '%' or '+'.
        StringBuffer result = new StringBuffer(1024);
        // Starts with the shared top page path.
        result.append(_TopFrameCommonPage);
        // A filter value that was never set is sent as the text "null".
        result.append("?mx.page.filter=").append(_filterValue);
        result.append("&dir=").append(_Directory);
        result.append("&links=").append(_HeaderLinks.size());
        result.append("&fltnum=").append(_FilterNames.size());
        result.append("&phead=").append(_PageHeading);
        result.append("&shead=").append(_subPageHeading);
        result.append("&usepf=").append(_UsePrinterFriendly);
        result.append("&dialog=").append(_IsDialogPage);
        result.append("&usecon=").append(_ShowConversion);
        result.append("&lmax=").append(_MaxTopLinks);
        result.append("&warn=").append(_UseDialogWarning);
        if(_beanName!=null && !"".equals(_beanName) && !"null".equals(_beanName)){
            result.append("&bean=").append(_beanName); 
        }
        if(_submitMethod!=null)
        result.append("&submitMethod=").append(_submitMethod);
        if (_FilterNames.size() > 0)
            result.append("&useft=true");
            
        // Options are numbered from zero, for example "&fopt0=A&fparam0=fa&fopt1=B&fparam1=fb" for
        // two options.
        for (int i = 0; i < _FilterNames.size(); i++)
        {
            result.append("&fopt").append(i).append("=").append((String)_FilterNames.get(i));
            result.append("&fparam").append(i).append("=").append((String)_FilterValues.get(i));
        }
        // The help marker is added only when it is non-empty.
        if (_HelpMarker != null && _HelpMarker.length() > 0)
        {
            result.append("&help=").append(_HelpMarker);
        }
        
        // An unset object id or string resource file is sent as the text "null".
        result.append("&oidp=").append(_ObjectId);
        result.append("&strfile=").append(_StringResourceFile);
        result.append("&portalMode=").append(_portalMode);
        result.append("&launched=").append(_launched);
        result.append("&pageType=").append(_pageType);
        // esp=true is sent only after enableSpreadSheetPage; writePage may still ignore it if
        // exports are disabled.
        if (_enableSpreadSheetPage)
            result.append("&esp=true");
        return result.toString();
    }

    /**
    *     This method returns a URL for the bottom frame of this frameset.
    */
    public String generateBottomFrameUrl()
    {
        // The menu name starts with UIComponent's time stamp, so each call registers a new
        // temporary menu rather than reusing one.
        String tempTimestamp = UIComponent.getTimeStamp();
        String tempName = tempTimestamp + "bottom_menu";

        StringBuffer result = new StringBuffer(1024);
        // Any exception leaves the result empty, so writePage then adds only its own title
        // parameter to the bottom bar.
        try
        {
            HashMap menuInfo = new HashMap();
            menuInfo.put("name", tempName);
            MapList childList = new MapList();
            HashMap childInfo = new HashMap();

            // create one command for each bottom link
            for (int i = 0; i < _FooterLinks.size(); i++)
            {
                HashMap linkInfo = (HashMap)_FooterLinks.get(i);
                // Footer links with the icon "default" are skipped here and appear in the
                // level-two menu instead; a null icon does not match and is included.
                if (!"default".equalsIgnoreCase((String)linkInfo.get("icon")))
                {
                    // The suffix is the footer list index, so skipped links leave gaps: footer
                    // links 0 and 2 give _footer_command_0 and _footer_command_2.
                    String tempName2 = tempTimestamp + "_footer_command_" + i;
                    childInfo = new HashMap(4);
                    childInfo.put(NAME, tempName2);
                    childInfo.put(TYPE, COMMAND);
                    // The child map is added before linkid is put into it, but it is the same
                    // object, so the list entry still carries the link id.
                    childList.add(childInfo);
                    String linkId = (String) linkInfo.get("linkid");
                    if(linkId!=null && !"".equals(linkId))
                        childInfo.put("linkid", linkId);
                    String tempAccess = (String)linkInfo.get("access");
                    String tempPopup = (String)linkInfo.get("popup");
                    // These commands are built without a row-select value, unlike the default-icon
                    // footer commands in the level-two menu.
                    createCommand(tempName2, (String)linkInfo.get("href"), getSuiteRoot(), 
                                  (String)linkInfo.get("display"), tempAccess, (String)linkInfo.get("isjavascript"), tempPopup, "", (String)linkInfo.get("icon"));
                }
            }

            menuInfo.put(CHILDREN, childList);
            // The menu is registered even when it has no children, so the bottom page can always
            // find the name it is given.
            setMenu(buildMenu(menuInfo), tempName);

            // Only the menu name and string resource file are passed; the bottom page reads the
            // rest from the cached menu.
            result.append(_BottomFrameCommonPage);
            result.append("?bttoolbar=").append(tempName);
            result.append("&strfile=").append(_StringResourceFile);
            
        }
        catch(Exception e)
        {
        }
        return result.toString();
    }

    /**
    *     This method returns a URL for the bottom actionbar frame of this frameset.
    */
    public String generateBottomActionBarFrameUrl()
    {
        // Unlike the standard bottom URL, this one registers no menu and passes the page settings
        // directly.
        StringBuffer result = new StringBuffer(512);
        result.append(_BottomFrameCommonPage);
        result.append("?dir=").append(_Directory);
        result.append("&dialog=").append(_IsDialogPage);
        result.append("&usepg=").append(_ShowPagination);
        result.append("&oidp=").append(_ObjectId);
        result.append("&strfile=").append(_StringResourceFile);
        result.append("&portalMode=").append(_portalMode);
        result.append("&launched=").append(_launched);
        result.append("&pageType=").append(_pageType);
        if(_beanName!=null && !"".equals(_beanName) && !"null".equals(_beanName)){
            result.append("&bean=").append(_beanName); 
        }        
        if(_ShowPaginationMinimized){        
          result.append("&showPaginationMinimized=").append(_ShowPaginationMinimized);        
        }
        return result.toString();
    }    
    
    /**
    *     This method returns a URL for the top actionbar frame of this frameset.
    */
    public String generateTopActionBarFrameUrl()
    {
        // Compared with generateTopFrameUrl, this builds no menus and omits the link count, warn,
        // bean, submitMethod and esp parameters.
        StringBuffer result = new StringBuffer(1024);
        result.append(_TopFrameCommonPage);
        result.append("?mx.page.filter=").append(_filterValue);
        result.append("&dir=").append(_Directory);
        result.append("&fltnum=").append(_FilterNames.size());
        result.append("&phead=").append(_PageHeading);
        result.append("&shead=").append(_subPageHeading);
        result.append("&usepf=").append(_UsePrinterFriendly);
        result.append("&dialog=").append(_IsDialogPage);
        result.append("&usecon=").append(_ShowConversion);
        result.append("&lmax=").append(_MaxTopLinks);
        
        if (_FilterNames.size() > 0)
            result.append("&useft=true");
            
        for (int i = 0; i < _FilterNames.size(); i++)
        {
            result.append("&fopt").append(i).append("=").append((String)_FilterNames.get(i));
            result.append("&fparam").append(i).append("=").append((String)_FilterValues.get(i));
        }
        if (_HelpMarker != null && _HelpMarker.length() > 0)
        {
            result.append("&help=").append(_HelpMarker);
        }
        
        result.append("&oidp=").append(_ObjectId);
        result.append("&strfile=").append(_StringResourceFile);
        result.append("&portalMode=").append(_portalMode);
        result.append("&launched=").append(_launched);
        result.append("&pageType=").append(_pageType);
        return result.toString();
    }
    
    //
    // Static content that needs to be loaded only once
    //
    public static void setBottomFrameCommonPage(String commonBottomFrame)
    {
        // Stored statically, so every instance builds its bottom URLs from the same page path.
        _BottomFrameCommonPage = commonBottomFrame;
    }

    public static void setTopFrameCommonPage(String commonTopFrame)
    {
        // Setting the top page marks the shared paths as loaded, even if the bottom page has not
        // been set.
        _TopFrameCommonPage = commonTopFrame;
        _IsInit = true;
    }

    public static boolean areStaticsLoaded()
    {
        // Lets JSPs skip setting the shared page paths once the top page is set.
        return _IsInit;
    }

//  Enables the spreadsheet export option
    public void enableSpreadSheetPage()
    {
      // Only adds esp=true to the standard top frame URL; writePage decides whether export is
      // really offered.
      _enableSpreadSheetPage = true;
    }
    
    //-------------------------------------------- J2EE Framework helper methods begin here --------------------------------------------
    public void generateMenusAndCommands()
    {
        // Footer links with the icon "default" are counted because they belong in the level-two
        // menu; the others go to the bottom-frame menu.
        int displayBottomDefaultTotal = 0;
        for (int i = 0; i < _FooterLinks.size(); i++)
        {
          HashMap linkInfo = (HashMap)_FooterLinks.get(i);
          if ("default".equalsIgnoreCase((String)linkInfo.get("icon")) ) {
              displayBottomDefaultTotal++;
          }
        }
        // With no header links and no default-icon footer links, no top or level-two menu is
        // registered.
        if ((this._HeaderLinks.size() + displayBottomDefaultTotal) > 0)
        {
        	
            createTopLevelMenu();
            createSecondLevelMenu();
        }
    }
    
    /**
    *  Marks the given map as a generated menu and returns it.
    */
    public HashMap buildMenu(HashMap menuInfo)
    {
        // Modifies and returns the same map, so the caller's map becomes the cached entry.
        menuInfo.put("timestamp", new Date());
        menuInfo.put(TYPE, "menu");
        menuInfo.put("description", DESCRIPTION_MENU);
        return menuInfo;
    }

    /**
    *  Marks the given map as a generated command and returns it.
    */
    public HashMap buildCommand(HashMap commandInfo)
    {
        // Adds a children list holding one empty map, plus the type, time stamp and description,
        // to the same map.
        MapList children = new MapList(1);
        children.add(new HashMap(2));

        commandInfo.put(CHILDREN, children);
        commandInfo.put("timestamp", new Date());
        commandInfo.put(TYPE, COMMAND);
        commandInfo.put("description", DESCRIPTION_COMMAND);

        return commandInfo;
    }

    public void createTopLevelMenu()
    {
        try
        {
            // The name comes from the content URL, so pages with the same content path share one
            // cached menu; with caching on, a menu already registered under that name is not
            // rebuilt.
            String tempName = getNameRoot()+"_top_menu";
            // With caching on, an existing menu is reused even if this page's links differ;
            // useCache(false) forces a rebuild.
            if (!_UseCache || !hasMenu(tempName))
            {
                HashMap topMenuMap = new HashMap();
                topMenuMap.put("name", tempName);
                MapList tempList = new MapList(1);
                HashMap tempMap = new HashMap(4);
                tempMap.put("name", getNameRoot()+"_level2_menu");
                tempMap.put(TYPE, "menu");
                tempList.add(tempMap);
                topMenuMap.put(CHILDREN, tempList);

                HashMap tempSettingMap = new HashMap(2);
                tempSettingMap.put(SETTING_REGISTERED_SUITE, getSuiteRoot());
                // The static toolbar flag "false" marks the top menu for horizontal display.
                if("false".equalsIgnoreCase(showmenuinToolbar))
                	tempSettingMap.put("Horizontal ToolBar", "true");
                topMenuMap.put("settings", tempSettingMap);

                HashMap tempProperties = new HashMap(2);
                tempProperties.put(PROPERTY_APPLICATION, getSuiteRoot());
                topMenuMap.put("properties", tempProperties);
                // The label is a key formed from the suite root, for example
                // Framework.Toolbar.Actions.
                topMenuMap.put("label", getSuiteRoot()+".Toolbar.Actions");
               
                setMenu(buildMenu(topMenuMap), tempName);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ERROR create top menu"+ ex);
        }
    }

    public void createSecondLevelMenu()
    {
        // This name matches the single child that createTopLevelMenu places in the top menu.
        String level2MenuName = getNameRoot()+"_level2_menu";
        try
        {
            // Skipped when caching is on and the menu exists; each command inside is also created
            // only when not yet cached.
            if (!_UseCache || !hasMenu(level2MenuName))
            {
                HashMap level2MenuMap = new HashMap();
                level2MenuMap.put("name", level2MenuName);
                // The capacity is just a size hint; footer links without the default icon add no
                // command here.
                MapList tempList = new MapList(_HeaderLinks.size() + _FooterLinks.size());

                HashMap linkInfo;
                int i = 0;
                int count = 0;

                // create one command for each header link
                for (; i < _HeaderLinks.size(); i++, count++)
                {
                    linkInfo = (HashMap)_HeaderLinks.get(i);
                    String commandName = getNameRoot()+"_command_"+i;
                    HashMap tempMap = new HashMap(4);
                    tempMap.put("name", commandName);
                    tempMap.put(TYPE, COMMAND);
                    tempList.add(tempMap);
                    // A header link with an empty display text becomes a separator command instead
                    // of an action.
                    if ("".equals((String)linkInfo.get("display")))
                    	createAEFTempSeparator(commandName);
                    else
                    {
                        createCommand(commandName, (String)linkInfo.get("href"), getSuiteRoot(), (String)linkInfo.get("display"), 
                                  (String)linkInfo.get("access"), (String)linkInfo.get("isjavascript"), (String)linkInfo.get("popup"), "", (String)linkInfo.get("icon"));
                    }
                }

                // Footer numbering continues from count, so names never collide with header
                // commands: two header links and three footer links give _command_0 to _command_4.
                boolean orderSeparator = false;
                // create one command for each bottom link
                for (i = 0; i < _FooterLinks.size(); i++, count++)
                {
                    linkInfo = (HashMap)_FooterLinks.get(i);
                    
                    // count advances for every footer link, including those skipped by the icon
                    // check.
                    String commandName = getNameRoot()+"_command_"+count;
                    
                    // Before the first footer link, a child named AEFTempSeparator is added to the
                    // menu. The call also appends an empty header link, which this run's header
                    // loop has already passed.
                    if (!orderSeparator)
                    {
                    	createAEFTempSeparator();
                        orderSeparator = true;
                        HashMap tempMap = new HashMap(4);
                        tempMap.put("name", "AEFTempSeparator");
                        tempMap.put(TYPE, COMMAND);
                        tempList.add(tempMap);                        
                    }
                    // Only default-icon footer links become commands here; a null icon throws, and
                    // the catch below then leaves the menu unregistered.
                    if ( ((String)linkInfo.get("icon")).equalsIgnoreCase("default")) 
                    {
                    	HashMap tempMap = new HashMap(4);
                        tempMap.put("name", commandName);
                        tempMap.put(TYPE, COMMAND);
                        tempList.add(tempMap);                  
                        
                        createCommand(commandName, (String)linkInfo.get("href"), getSuiteRoot(), (String)linkInfo.get("display"), 
                                (String)linkInfo.get("access"), (String)linkInfo.get("isjavascript"), (String)linkInfo.get("popup"), (String)linkInfo.get("rowselect"));
                    }
                }

                // add tempList information to level2menu
                level2MenuMap.put(CHILDREN, tempList);

                // Level-two menu settings use the suite root and a fixed actions image.
                HashMap tempSettingMap = new HashMap(2);
                tempSettingMap.put(SETTING_REGISTERED_SUITE, getSuiteRoot());
                // statically setting the image here                                          
                tempSettingMap.put(SETTING_IMAGE, "${COMMON_DIR}/images/iconActionActions.png");
                level2MenuMap.put("settings", tempSettingMap);
                HashMap tempProperties = new HashMap(2);
                tempProperties.put(PROPERTY_APPLICATION, getSuiteRoot());
                level2MenuMap.put("properties", tempProperties);

                level2MenuMap.put("label", getSuiteRoot()+".Toolbar.Actions");

                // add the new menu definition to the menu list
                setMenu(buildMenu(level2MenuMap), level2MenuName);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ERROR create menu"+ ex);
        }
    }
    

    public void createCommand(String commandName, String href, String application, String display, String access, 
                              String isJS, String isPopup) throws FrameworkException
    {
    
    	// Passes an empty row-select value.
    	createCommand(commandName,href,application,display,access,isJS,isPopup,"");
    }
    public void createCommand(String commandName, String href, String application, String display, String access, 
                              String isJS, String isPopup, String rowSelect) throws FrameworkException
    {
    	// Passes an empty image, so the default command icon is used.
    	createCommand(commandName,href,application,display,access,isJS,isPopup,rowSelect,"");
    }
    
    public void createCommand(final String commandName, final String href, final String application, final String display, final String access,
		final String isJS, final String isPopup, final String rowSelected, final String image) throws FrameworkException
	{
		// ContextUtil.runInAnonymousContext supplies the Context that the private overload needs
		// for the default icon property and role lookups.
		ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){
			@Override
			public Object call(Context context) throws MatrixException
			{
				framesetObject.this.createCommand(context, commandName, href, application, display, access, isJS, isPopup, rowSelected, image);
				return null;
			}
		});
	}
    private void createCommand(Context context, String commandName, String href, String application, String display, String access, 
            String isJS, String isPopup, String rowSelect, String image){
        try
        {
            // With caching on, an existing command of the same name is left as it is, even if this
            // link's details differ.
            if (!_UseCache || !hasCommand(commandName))
            {
                HashMap tempMap = new HashMap();
                tempMap.put("name", commandName);
                tempMap.put("href", href);

                HashMap tempSettingMap = new HashMap();
                tempSettingMap.put(SETTING_REGISTERED_SUITE, application);
                tempSettingMap.put("isFS", "true");
                // An empty image or the value "default" falls back to the framework's default
                // command icon property.
                if (image != null && !image.equals("")  && !image.equalsIgnoreCase("default"))
                {
                    tempSettingMap.put(SETTING_IMAGE, image);
                }
                else
                {
                    tempSettingMap.put(SETTING_IMAGE, EnoviaResourceBundle.getProperty(context,"emxFramework.Toolbar.DefaultCmdIcon"));
                }
                tempSettingMap.put(SETTING_SUBMIT, "false");

                // JavaScript links always open in content, even when marked as popups; the popup
                // modal setting is added only to real popups.
                if ("true".equals(isPopup) && !"true".equals(isJS))
                {
                    tempSettingMap.put(SETTING_TARGET_LOCATION, "popup");
                    if (_PopupModal != null)
                        tempSettingMap.put(SETTING_POPUP_MODAL, _PopupModal);
                }
                else
                {
                    tempSettingMap.put(SETTING_TARGET_LOCATION, "content");
                }
               
                // The Javascript setting is added only for the string "true".
                if ("true".equals(isJS))
                {
                    tempSettingMap.put(SETTING_JAVASCRIPT, "true");
                }
                
                // Row select is set only for non-empty values, which come only from default-icon
                // footer links.
                if (rowSelect != null && rowSelect.length() > 0) {
                    tempSettingMap.put(SETTING_ROW_SELECT, rowSelect);
                }
                
                tempMap.put("settings", tempSettingMap);

                HashMap tempProperties = new HashMap(2);
                tempProperties.put(PROPERTY_APPLICATION, application);
                tempMap.put("properties", tempProperties);

                // Access is a comma-separated list: tokens containing role_ are resolved through
                // PropertyUtil, other tokens are kept, and a token containing role_GlobalUser adds
                // "all" and ends the scan. For example, "role_A, Staff, role_GlobalUser, X" gives
                // the lookup of role_A, Staff and all. An empty string gives no roles.
                StringList lstRoles = new StringList();
                StringTokenizer strTokenizer = new StringTokenizer(access, ",");
                String strRole = null;
                while (strTokenizer.hasMoreTokens()) {
                    strRole = strTokenizer.nextToken().trim();
                    // Earlier roles stay in the list, and later tokens are never read.
                    if (strRole.indexOf("role_GlobalUser") > -1) {
                        lstRoles.add("all");
                        break;
                    } else if (strRole.indexOf("role_") > -1) {
                        lstRoles.add(PropertyUtil.getSchemaProperty(context, strRole));
                    } else {
                        lstRoles.add(strRole);
                    } 
                } 
                tempMap.put("roles", lstRoles);
                tempMap.put("label", display);

                // The command is registered under its name, replacing any entry with the same
                // name.
                setCommand(buildCommand(tempMap), commandName);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ERROR create command"+ ex);
        }

    }
    
    
    
    
    public String getNameRoot()
    {
        try
        {
        // Cut at ".jsp" and then after the first "../": "../common/emxTable.jsp?QSKey=key1&" gives
        // "common/emxTable". A URL without ".jsp" is cut to 49 characters if it is longer than 50.
        // The result is cached, so calling this before initFrameset caches an empty root.
        if (_NameRoot == null || "null".equals(_NameRoot))
        {
            // get unique name for command or menu creation.
            String temp = _ContentURL.toString();
            
            // reached to jsp
            //trim any further steps of url
            
            int jspIndex = temp.indexOf(".jsp");
            // Without ".jsp", the whole URL text, possibly shortened, becomes the root.
            if (jspIndex > -1)
            {
            		temp = temp.substring(0, jspIndex); 
            
                // Uses the first "../" in the path part, not the last.
                int lastIndex = temp.indexOf("../");
            
                if (lastIndex > -1)
                {
                    temp = temp.substring(lastIndex+"../".length(), temp.length());
                }
            }
            else
            {
                 // reduce length
                if (temp.length() > 50)
                    temp = temp.substring(0, 49);               
            }
            // The result is cached for this instance and reused for every menu and command name.
            _NameRoot = temp;
        }
        return _NameRoot;
        }
        catch(Exception ex)
        {
        	// Any failure falls back to the whole content URL text, which is also cached.
        	_NameRoot = _ContentURL.toString();
        	return _NameRoot;
        }
    }
    
    public String getSuiteRoot()
    {
        try {
            // Strips a leading "emx", then a leading "eServiceSuite", then everything from
            // "StringResource" on: "emxFrameworkStringResource" gives "Framework".
            if (_SuiteRoot == null || "null".equals(_SuiteRoot))
            {
                _SuiteRoot = _StringResourceFile.trim();
                if (_SuiteRoot.indexOf("emx") == 0)
                    _SuiteRoot = _SuiteRoot.substring("emx".length(), _SuiteRoot.length());
                if (_SuiteRoot.indexOf("eServiceSuite") == 0)
                    _SuiteRoot = _SuiteRoot.substring("eServiceSuite".length(), _SuiteRoot.length());
                // The cut happens anywhere in the name, not only at its end.
                int stingIndx=_SuiteRoot.indexOf("StringResource");
                    if(stingIndx>-1)_SuiteRoot = _SuiteRoot.substring(0, stingIndx);
            }
            return _SuiteRoot;
        }
        catch(Exception ex)
        {
        	// A null string resource file throws here, so the content URL text is cached as the
        	// suite root.
        	_SuiteRoot = _ContentURL.toString();
        	return _SuiteRoot;
        }
    }

    public void setToolbar(String toolbarName){
        try{
            // isFSToolbar is "true" only if a menu with this name is already in the shared
            // registry when this runs.
            _ToolBar = toolbarName;
            isFSToolbar = Boolean.toString(hasMenu(toolbarName));
        }
        catch(Exception ex){
        }
    }    
        
    /*
     * Creates a separator command with label "AEFSeparator",
     * setting Action Type as Separator and the suite as Framework.
     */
    
    public void createAEFTempSeparator(String commandName)
    {
        try
        {
            // The separator is registered under the header command's name, with Framework as its
            // suite, an all-roles list and the label AEFSeparator.
            if (!_UseCache || !hasCommand(commandName))
            {
                HashMap tempMap = new HashMap();
                tempMap.put("name", commandName);

                HashMap tempSettingMap = new HashMap();
                // suitename is Framework
                tempSettingMap.put(SETTING_REGISTERED_SUITE, "Framework");
                tempSettingMap.put(SETTING_ACTION_TYPE, "Separator");
                tempMap.put("settings", tempSettingMap);

                HashMap tempProperties = new HashMap(2);
                tempProperties.put(PROPERTY_APPLICATION, "Framework");
                tempMap.put("properties", tempProperties);

                // All Roles
                StringList lstRoles = new StringList();
                // Separators are visible to all roles.
                lstRoles.add("all");
                tempMap.put("roles", lstRoles);
                tempMap.put("label", "AEFSeparator");

                setCommand(buildCommand(tempMap), commandName);
            }
        }
        catch (Exception ex)
        {
            System.out.println("ERROR create command"+ ex);
        }

    }
    
    public void createAEFTempSeparator()
    {
        // Adds an empty header link: the empty display makes createSecondLevelMenu turn it into a
        // separator command.
        createCommonLink("", "", "", false, false, "", true, 0);
    }

//  method to set the flag of cache usage.

    public void useCache(boolean caching)
    {
        try
        {
            // Turning caching off makes the create methods rebuild and replace existing menus and
            // commands of the same name.
            _UseCache = caching;
        }
        catch (Exception ex)
        {
        }
    }

//---------- methods that are used to access properties stored in the application cache begin here ----------


    // -- Menus related methods -----------------------------------

    public static void setMenu(HashMap menuInfo, String name)
    {
        try
        {
            // Null menus are ignored; a new menu replaces any existing one of the same name.
            if (menuInfo != null)
            {
                _menus.put(name, menuInfo);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static HashMap getMenu(Context context, String menuName)
    {
        HashMap menuInfo = null;
        // The lookup happens under the registry lock, and the stored map is passed through
        // UICache.clone before it is returned; an unknown name gives null.
        synchronized (_menus)
        {
            if (hasMenu(menuName))
            {
                menuInfo = (HashMap)_menus.get(menuName);
            }
        }

        if (menuInfo != null)
        {
            // Returns the UICache.clone result instead of the registry's own map.
            menuInfo = UICache.clone(menuInfo);
        }

        return menuInfo;
    }

    public static MapList getMenu(Context context, String menuName, Vector allUserRoles, boolean checkCommandAccess, boolean checkMenuAccess)
    {
    	MapList menuChildren = null;
    	// Locks are taken in the order _lock, _menus, then _commands inside getCommand. The result
    	// lists the menu's children, resolved from the registries. It is null when the menu is
    	// unknown or has no children list.
    	synchronized (_lock)
    	{
	        // Holding the menu lock keeps the walk over the children consistent with the child
	        // menu lookups.
	        synchronized (_menus)
	        {
	            HashMap menuInfo = (HashMap)_menus.get(menuName);
	            if (menuInfo != null)
	            {
	                MapList children = (MapList)menuInfo.get(CHILDREN);
	                if (children != null)
	                {
	                    // Children whose command or menu is not registered are skipped, so the
	                    // result can be shorter than the stored list.
	                    menuChildren = new MapList(children.size());
	                    for (Iterator i = children.iterator(); i.hasNext();)
	                    {
	                        HashMap menuItem = (HashMap)i.next();
	                        String tempName = (String)menuItem.get(NAME);
	
	                        // Children typed "command" are resolved through getCommand, and any
	                        // other child is looked up as a menu.
	                        if (COMMAND.equals(menuItem.get(TYPE)))
	                        {
	                            HashMap commandInfo = getCommand(context, (String)menuItem.get(NAME));
	                            if (commandInfo != null)
	                            {
	                                // When access checking is requested, UICache.checkAccess
	                                // decides against the user's roles whether each command is
	                                // kept.
	                                if (checkCommandAccess)
	                                {
	                                    if (UICache.checkAccess(context, commandInfo, allUserRoles))
	                                    {
	                                        menuChildren.add(commandInfo);
	                                    }
	                                }
	                                else
	                                {
	                                    menuChildren.add(commandInfo);
	                                }
	                            }
	                        }
	                        else // this is a menu
	                        {
	                            // Child menus are returned as UICache clones with their own child
	                            // lists, which are not expanded here.
	                            HashMap childMenu = (HashMap)_menus.get(tempName);
	                            if (childMenu != null)
	                            {
	                                if (checkMenuAccess)
	                                {
	                                    if (UICache.checkAccess(context, childMenu, allUserRoles))
	                                    {
	                                        menuChildren.add(UICache.clone(childMenu));
	                                    }
	                                }
	                                else
	                                {
	                                    menuChildren.add(UICache.clone(childMenu));
	                                }
	                            }
	                        }
	                    }
	                }
	            }
	        }
    	}
        // null means the menu was not found, or it had no children list.
        return menuChildren;
    }

    public static HashMap removeMenu(Context context, String menuName)
    {
        HashMap menuInfo = null;
        try
        {
            // Returns the removed map, or null if the name was not registered.
            menuInfo = (HashMap)_menus.remove(menuName);
        }
        catch (Exception ex)
        {
        }
        return menuInfo;
    }

    public static boolean hasMenu(String menuName)
    {
        boolean result = false;
        try
        {
            // A single call on the synchronized map, answered without any extra lock.
            result = _menus.containsKey(menuName);
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    //---------- methods related to commands begin here ----------
    public static void setCommand(HashMap commandInfo, String name)
    {
        try
        {
            // Null commands are ignored; a new command replaces any existing one with the same
            // name.
            if (commandInfo != null)
            {
                _commands.put(name, commandInfo);
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    public static HashMap getCommand(Context context, String commandName)
    {
        HashMap commandInfo = null;
        // The lookup runs under the command registry lock; callers that already hold the menu
        // locks take this lock afterwards.
        synchronized (_commands)
        {
            if (hasCommand(commandName))
            {
                commandInfo = (HashMap)_commands.get(commandName);
            }
        }
        // Returns the UICache.clone result, or null for an unknown name.
        if (commandInfo!=null)
        	commandInfo = UICache.clone(commandInfo);
       
        return commandInfo;
    }

    public static boolean hasCommand(String commandName)
    {
        boolean result = false;
        try
        {
            // A single call on the synchronized map; create methods use it to skip commands that
            // are already registered.
            result = _commands.containsKey(commandName);
        }
        catch (Exception ex)
        {
        }

        return result;
    }

    public static HashMap removeCommand(Context context, String commandName)
    {
        HashMap result = null;
        try
        {
            // Returns the removed command map, or null if none was registered under that name.
            result = (HashMap)_commands.remove(commandName);
        }
        catch (Exception ex)
        {
        }

        return result;
    }
}
