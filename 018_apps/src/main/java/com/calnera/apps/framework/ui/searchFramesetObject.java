/*
 * Builds a complete HTML search page and writes it to a JSP writer. The page holds a header with a
 * toolbar, a search pane iframe that carries the left menu links, and a content iframe. Callers
 * first set the class-wide left menu and footer page paths through the static setters. They then
 * configure an instance with initFrameset, the other setters and createSearchLink, and finally
 * call writePage. writePage builds every URL, clears the writer's buffer, prints the page and
 * flushes. The static page paths are shared by all instances, and writePage stores a default page
 * title and a derived suite key into fields that were null, so later calls reuse them.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import javax.servlet.jsp.JspWriter;

public class searchFramesetObject
{   
    private static String _SearchHeaderPage   = null;
    private static String _SearchFooterPage   = null;
    private static String _SearchLeftMenuPage = null;
    /**
     * Each entry is a HashMap with the keys display, href and access, kept in insertion order;
     * generateSearchFrameUrl numbers the entries from 1 in that order.
     */
    private ArrayList _MenuLinks       = new ArrayList();
    private String _ContentURL         = null;
    private String _Directory         = null;
    private String _suiteKey         = null;
    private String _HelpMarker         = null;
    private String _PageHeading      = null;
    private boolean _ShowPagination   = false;
    private String _searchMenuHeading = null;
    private String _ObjectId           = null;
    private String _StringResourceFile = null;
    /**
     * Defaults to 0 and only reaches the page as the qlim parameter on the footer URL.
     */
    private int _QueryLimit         = 0;
    private String _pageTitle = null;
	
	
    public searchFramesetObject()
    {
    }
    
    public void writePage(JspWriter out) 
        throws IOException, FrameworkException
    {
        // Create topmenu URL
        StringBuffer oStrBuff = new StringBuffer(1024);		
        // Top page URL for loadGenericSearchHeader; encodeParam turns a null heading, object id or
        // string file into the literal text "null" rather than omitting the parameter.
        oStrBuff.append("emxAppTopPageInclude.jsp")
                .append("?phead=").append(encodeParam(_PageHeading))
                .append("&oidp=").append(encodeParam(_ObjectId))
				.append("&strfile=").append(encodeParam(_StringResourceFile));		
        if (_HelpMarker != null)
            oStrBuff.append("&help=").append(encodeParam(_HelpMarker));
        if(_Directory != null){
        	oStrBuff.append("&dir=").append(encodeParam(_Directory));
		}
		//encoding the footer page url XSSOK
		String strsearchFooterPage = _SearchFooterPage;
		// The footer path must be set through setSearchFooterPage before writePage, since indexOf
		// is called on it. A path already containing % or + is treated as encoded and left alone,
		// so "a%20b" is not encoded a second time.
		if(strsearchFooterPage.indexOf("%") == -1 && strsearchFooterPage.indexOf("+") == -1) {
		strsearchFooterPage=FrameworkUtil.encodeURLParamValues( strsearchFooterPage );
		}
        // qlim is appended after the encoding step so its ? and = stay literal; a limit of 100
        // gives "...?qlim=100".
        strsearchFooterPage= strsearchFooterPage + "?qlim=" +_QueryLimit;
		//encode search frame url
		String strSearchFrameUrl = generateSearchFrameUrl();
		// Same % or + rule as the footer; generateSearchFrameUrl appends link values unencoded, so
		// this step is where they get encoded when none contain those characters.
		if(strSearchFrameUrl.indexOf("%") == -1 && strSearchFrameUrl.indexOf("+") == -1) {
		strSearchFrameUrl=FrameworkUtil.encodeURLParamValues( strSearchFrameUrl );
		}
		//encode content url
		String strContentURL = _ContentURL;
		// _ContentURL comes from initFrameset and must be set before writePage, because indexOf is
		// called on it.
		if(_ContentURL.indexOf("%") == -1 && _ContentURL.indexOf("+") == -1) {
		strContentURL=FrameworkUtil.encodeURLParamValues( _ContentURL );
		}
		
		// Written back into the field, so a second writePage on this instance keeps the property
		// default.
		if(_pageTitle == null){
		  _pageTitle = 	FrameworkProperties.getProperty("emxFramework.Common.defaultPageTitle");
		}	       		
        //Build the toolbar script url with helpmarker	
        String strTopToolbarURL = "../common/emxToolbarJavaScript.jsp?"; 		
	     // Only derived from the directory when no suite key was set explicitly; the result is
	     // stored for later calls.
	     if (_suiteKey == null)
	        _suiteKey = FrameworkProperties.getSuiteKeyFromSuiteDir(_Directory);
        // Unlike the top page URL, a null help marker is sent here as the text "null" instead of
        // being left out.
        strTopToolbarURL = strTopToolbarURL + "helpMarker="+encodeParam(_HelpMarker)+"&objectId="+encodeParam(_ObjectId);
        strTopToolbarURL = strTopToolbarURL + "&suiteKey="+encodeParam(_suiteKey);
        strTopToolbarURL = strTopToolbarURL + "&suiteDir="+encodeParam(_Directory)+"&PrinterFriendly=false";
        strTopToolbarURL = strTopToolbarURL + "&export=false&CurrencyConverter=false";
		
        // Construct the top-page.
        StringBuffer oPageBuff = new StringBuffer();
        oPageBuff.append("<!DOCTYPE html>");
        oPageBuff.append("<html>");
        oPageBuff.append("<head>");
        oPageBuff.append("<title>"+escapeHtml(_pageTitle) +"</title>\n");	  
	    oPageBuff.append("<script language=\"JavaScript\" type=\"text/javascript\" src=\"../common/emxUIConstantsJavaScriptInclude.jsp\"></script>");
	    oPageBuff.append("<script language=\"javascript\" src=\"../common/scripts/emxUIConstants.js\"></script> ");
	    oPageBuff.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICore.js\"></script>");
        oPageBuff.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICoreMenu.js\"></script>");
	    oPageBuff.append("<script language=\"javascript\" src=\"../common/scripts/emxUIObjMgr.js\"></script> ");
	    oPageBuff.append("<script language=\"javascript\" src=\"../emxUISearchNavBar.js\"></script> ");
	    oPageBuff.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIToolbar.js\"></script>");
        oPageBuff.append("<script language=\"JavaScript\" src=\"../common/scripts/emxNavigatorHelp.js\"></script>");
        oPageBuff.append("<script language=\"JavaScript\" src=\"../emxUIPageUtility.js\"></script>");
	    oPageBuff.append("<link href=\"../common/styles/emxUIDefault.css\" rel=\"stylesheet\">");
        oPageBuff.append("<link href=\"../common/styles/emxUIToolbar.css\" rel=\"stylesheet\">");
        oPageBuff.append("<link href=\"../common/styles/emxUIMenu.css\" rel=\"stylesheet\">");
        oPageBuff.append("<link href=\"../common/styles/emxUIDOMLayout.css\" rel=\"stylesheet\">");
        oPageBuff.append("<link href=\"../common/styles/emxUIDialog.css\" rel=\"stylesheet\">");		
        oPageBuff.append("<script language=\"javascript\" > ");
        oPageBuff.append("   objMgr.appName = \"Search\"; ");
        oPageBuff.append("   objMgr.URLs['content'] = \"toBeDefined.htm\"; ");
	    oPageBuff.append("</script> ");
        oPageBuff.append("</head>");
		
        // On load, the browser passes the top page URL and the footer URL to
        // loadGenericSearchHeader as two single-quoted JavaScript string arguments.
        oPageBuff.append("<body onload=\"javascript:loadGenericSearchHeader('"+oStrBuff+"', '"+strsearchFooterPage+"');\">");

        oPageBuff.append("<div id=\"pageHeadDiv\">");	
			oPageBuff.append("<table>");
			oPageBuff.append("<tr>");
				oPageBuff.append("\t\t<td class=\"page-title\">");
				oPageBuff.append(" \t\t\t<h2 id=\"ph\"></h2>");		
				oPageBuff.append("\t\t</td>");
				oPageBuff.append("\t\t<td class=\"functions\">");			        
			        oPageBuff.append("\t\t\t<table>");
			        oPageBuff.append("\t\t\t\t\t<tr>");
			        oPageBuff.append("\t\t\t\t\t\t<td class=\"progress-indicator\"><div id=\"imgProgressDiv\"></div></td>");	
			        oPageBuff.append("\t\t\t\t\t</tr>");
			        oPageBuff.append("\t\t\t</table>");	
				oPageBuff.append("</td>");	
				oPageBuff.append("\t</tr>");
			oPageBuff.append("</table>");
			// Loads the toolbar script with the help marker, object id, suite key and directory
			// assembled above.
			oPageBuff.append("<script language=\"JavaScript\" src=\"").append(strTopToolbarURL).append("\" type=\"text/javascript\"></script>");
			oPageBuff.append("<div class=\"toolbar-container\" id=\"divToolbarContainer\">");
			oPageBuff.append("\t<div id=\"divToolbar\" class=\"toolbar-frame\"></div>");
			oPageBuff.append("</div>");    
		oPageBuff.append("</div>");
		
		oPageBuff.append("<div id=\"divPageBody\">");
			oPageBuff.append("<div id=\"divSearchPane\">");
				// escapeHtml turns each & of the query string into &amp; inside the attribute; the
				// browser decodes it back before requesting the frame.
				oPageBuff.append("\t<iframe name=\"searchPane\" src=\""+ escapeHtml(strSearchFrameUrl) +"\" allowtransparency=\"true\" frameborder=\"0\"></iframe>");	
			oPageBuff.append("</div>");
			oPageBuff.append("<div id=\"divSearchCriteria\">");
				oPageBuff.append("\t<iframe name=\"searchBody\"src=\""+ strContentURL +"\" allowtransparency=\"true\" frameborder=\"0\"></iframe>");		
			oPageBuff.append("</div>");

		oPageBuff.append("</div>");
		
		oPageBuff.append("<div id=\"divPageFoot\">");	
		oPageBuff.append("</div>");
        oPageBuff.append("</body>");
        oPageBuff.append("</html>");    oPageBuff.append("\n");
        
        // Clear then print the page.
        out.clear();	        
        out.println(oPageBuff.toString());
        out.flush();
    }

    /**
     * String.valueOf maps null to "null", and URLEncoder uses form encoding, so "My Part" becomes
     * "My+Part".
     */
    private static String encodeParam(String value) throws IOException
    {
        return URLEncoder.encode(String.valueOf(value), "UTF-8");
    }

    /**
     * Replaces the five HTML-significant characters and copies the rest unchanged; a<b & "c"
     * becomes a&lt;b &amp; &quot;c&quot;, and null becomes "null".
     */
    private static String escapeHtml(String value)
    {
        String text = String.valueOf(value);
        StringBuffer sb = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); i++)
        {
            char c = text.charAt(i);
            switch (c)
            {
                case '&': sb.append("&amp;"); break;
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    public void setObjectId(String oid)
    {
        _ObjectId   = oid;
    }

    public void setPageTitle(String pageTitle)
    {
        _pageTitle   = pageTitle;
    }
    
    /** 
     * Sets the help marker name to use within the frameset. If set to
     * null, no help parameter is passed to the top page.
     */
    public void setHelpMarker(String helpmarker)
    {
        _HelpMarker = helpmarker;
    }
    
    public void setDirectory(String dir)
    {
        _Directory = dir;
    }


    public void setSuiteKey(String suiteKey)
    {
        _suiteKey = suiteKey;
    }

	
    public void setStringResourceFile(String str)
    {
        _StringResourceFile = str;
    }	

    /**
     * Stores the heading for the phead parameter, the content frame URL, the left menu heading for
     * menuh, and the pagination flag.
     */
    public void initFrameset(String heading, String contentURL, String mhead, boolean showpage)
    {
        _PageHeading   = heading;
        _ContentURL    = contentURL;
        _searchMenuHeading  = mhead;
        _ShowPagination = showpage;
    }
    
    /** Create a menu link in the left frame (table of contents) */
    public void createSearchLink(String display, String href, String access)
    {
        // Values are stored as given, including null, and are appended unencoded when the search
        // frame URL is built.
        HashMap oLink = new HashMap();
        oLink.put("display", display);
        oLink.put("href",    href);
        oLink.put("access",  access);
        _MenuLinks.add(oLink);
    }
    
    /** 
     * Generate the search frame url.
     */
    public String generateSearchFrameUrl()
    {
        HashMap menuMap;
        // The count is sent as links= so the left menu page knows how many numbered triples
        // follow; two links give links=2&ldisp1=..&lhref1=..&lacc1=..&ldisp2=...
        int iLinks = _MenuLinks.size();

        // Start building the Search Left page
        StringBuffer sb = new StringBuffer(1024);
        // A null left menu page or menu heading is appended as the text "null", because
        // StringBuffer.append does so for a null String.
        sb.append(_SearchLeftMenuPage)
          .append("?links=").append(iLinks);
        sb.append("&menuh=").append(_searchMenuHeading);
        for (int i=0; i < iLinks; i++)
        {
            menuMap = (HashMap)_MenuLinks.get(i);
            // Parameter suffixes are 1-based, so the first link is ldisp1, lhref1 and lacc1.
            String istr = Integer.toString(i + 1);
            sb.append("&ldisp")
                .append(istr)
              .append("=")
              .append((String)menuMap.get("display"));
            sb.append("&lhref")
                .append(istr)
              .append("=")
              .append((String)menuMap.get("href"));
            sb.append("&lacc")
                .append(istr)
              .append("=")
              .append((String)menuMap.get("access"));
        }
        // dir is left out when no directory is set, while oidp and strfile are always appended, as
        // "null" if unset.
        if(_Directory != null){
        	sb.append("&dir=").append(_Directory);
		}
        sb.append("&oidp=").append(_ObjectId);
		sb.append("&strfile=").append(_StringResourceFile);		
        return(sb.toString());
    }

    /**
     * These static setters change the page paths for every instance, so they must run before any
     * writePage that relies on them.
     */
    public static void setSearchLeftMenuPage(String cleftmenu)
    {
        _SearchLeftMenuPage = cleftmenu;
    }
    public static void setSearchFooterPage(String cfooter)
    {
        _SearchFooterPage = cfooter;
    }
    public static void setSearchHeaderPage(String cheader)
    {
        _SearchHeaderPage = cheader;
    }
	
    /**
     * The value is passed unchanged as qlim; no range check is made, so 0 or a negative number is
     * sent as is.
     */
    public void setQueryLimit(int queryLimit)
    {
        _QueryLimit = queryLimit;
    }
    public int getQueryLimit()
    {
      return _QueryLimit;
    }
    
}
