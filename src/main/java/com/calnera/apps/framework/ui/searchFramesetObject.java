package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;

import jakarta.servlet.jsp.JspWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The <code>searchFramesetObject</code> class encapsulates the necessary
 * information to build a search query page containing a navigation column frame
 * and a header frame.
 */
public class searchFramesetObject{

    /** The URL of the header frame */
    private static String _SearchHeaderPage       = null;
    /** The URL of the footer frame */
    private static String _SearchFooterPage       = null;
    /** The URL of the navigation frame */
    private static String _SearchLeftMenuPage     = null;
    /** A queue of menu links associated with this page */
    private ArrayList     _MenuLinks              = new ArrayList();
    /** The URL of the frame containing the search result list/discriptors */
    private String        _ContentURL             = null;
    /** The suite directory passed to the generated pages */
    private String        _Directory              = null;
    /** The suite key passed to the toolbar script */
    private String        _suiteKey               = null;
    /** The reference to the page in the help system */
    private String        _HelpMarker             = null;
    /** The header prepended to each result list */
    private String        _PageHeading            = null;
    /** A boolean indicating whether or not to display the pagination text */
    private boolean       _ShowPagination         = false;
    /** The note message shown in the top of the navigation frame */
    private String        _searchMenuHeading      = null;
    /** The object ID of the object being operated on by this search page */
    private String        _ObjectId               = null;
    /** The string resource file used by the search pages */
    private String        _StringResourceFile     = null;
    /** The query limit passed to the footer page */
    private int           _QueryLimit             = 0;
    /** The title of the page; defaults to a value from the resource bundle */
    private String        _pageTitle              = null;

    /**
     * Constructs a new <code>searchFramesetObject</code> object
     */
    public searchFramesetObject() {
    	
    }

   /**
     * This method is used to write the page to output stream.
     * 
     * @param out
     *            A JspWriter object representing the page output stream.
     * @throws IOException
     *             If there is an error generating the output stream.
     * @throws FrameworkException
     *             If there is an error generating the page.
     */
      public void writePage(JspWriter out)
          throws IOException, FrameworkException{

      // Values are appended without encoding. A null heading, object ID or resource file appears
      // as the text "null". The whole string is escaped for JavaScript when it is placed in the
      // onload handler.
      StringBuffer headerOut = new StringBuffer(1024);

      // Generate the template header iframe URL
      headerOut.append("emxAppTopPageInclude.jsp")
               .append("?phead=")
               .append(_PageHeading);
      headerOut.append("&oidp=")
               .append(_ObjectId)
               .append("&strfile=")
               .append(_StringResourceFile);

      if (_HelpMarker != null) {
          headerOut.append("&help=")
                   .append(_HelpMarker);
      }

      if (_Directory != null) {
          headerOut.append("&dir=")
                   .append(_Directory);
      }

    // URLs that already contain '%' or '+' are treated as encoded
    String encodedURL = _SearchFooterPage;
    // _SearchFooterPage is static and must be set through setSearchFooterPage before writePage
    // runs.
    if(encodedURL.indexOf('%') == -1 && encodedURL.indexOf('+') == -1){
      encodedURL = FrameworkUtil.encodeURLParamValues(_SearchFooterPage);
    }

      // Generate the template footer iframe URL
      String footerPageURL = encodedURL + "?qlim=" + _QueryLimit;

      // Now write the frameset
      String completeFramesetURL = generateSearchFrameUrl();
      // The check covers the whole URL. One link value that already contains '%' or '+' skips
      // encoding for every other parameter too.
      if(completeFramesetURL.indexOf('%') == -1 && completeFramesetURL.indexOf('+') == -1){
        completeFramesetURL = FrameworkUtil.encodeURLParamValues(completeFramesetURL);
      }
      String contentRequestURL = this._ContentURL;
      // _ContentURL must be set through initFrameset before writePage runs.
      if(contentRequestURL.indexOf('%') == -1 && contentRequestURL.indexOf('+') == -1){
    	  contentRequestURL = FrameworkUtil.encodeURLParamValues(_ContentURL);
      }

      // The default title is stored back, so later calls on this object reuse it.
      if(this._pageTitle==null)
    	  this._pageTitle = EnoviaResourceBundle.getProperty(null,"emxFramework.Common.defaultPageTitle"); 
      
      //create toolbarjavascript url here
      String strToolbarJavascriptURL = "../common/emxToolbarJavaScript.jsp?";
      // The suite key is taken from the directory only when setSuiteKey was not called. The result
      // is stored on the object.
      if(_suiteKey==null)
  		_suiteKey = FrameworkProperties.getSuiteKeyFromSuiteDir(_Directory);
      // Parameters are concatenated raw, and unset ones appear as "null". The finished URL is
      // HTML-escaped where it becomes the script src.
      strToolbarJavascriptURL = strToolbarJavascriptURL+"helpMarker="+_HelpMarker+"&objectId="+_ObjectId+"&suiteKey="+_suiteKey+"&suiteDir="+_Directory;
      strToolbarJavascriptURL = strToolbarJavascriptURL+"&PrinterFriendly=false&export=false&CurrencyConverter=false";

      StringBuffer output = new StringBuffer();
      output.append("<!DOCTYPE html>");
      output.append("<html>");
      output.append("<head>");
      output.append("<title>"+escapeHtml(this._pageTitle)+"</title>\n");
      output.append("<script language=\"JavaScript\" src=\"../common/scripts/jquery-latest.js\"></script>");
      output.append("<script language=\"javascript\" src=\"../common/scripts/emxUIConstants.js\"></script> ");
      output.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICore.js\"></script>");
      output.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUICoreMenu.js\"></script>");
      output.append("<script language=\"javascript\" src=\"../common/scripts/emxUIObjMgr.js\"></script> ");
      output.append("<script language=\"javascript\" src=\"../emxUISearchNavBar.js\"></script> ");
      output.append("<script language=\"JavaScript\" src=\"../common/scripts/emxUIToolbar.js\"></script>");
      output.append("<script language=\"JavaScript\" src=\"../common/scripts/emxNavigatorHelp.js\"></script>");
      output.append("<script language=\"JavaScript\" src=\"../emxUIPageUtility.js\"></script>");
      output.append("<link href=\"../common/styles/emxUIDefault.css\" rel=\"stylesheet\">");
      output.append("<link href=\"../common/styles/emxUIToolbar.css\" rel=\"stylesheet\">");
      output.append("<link href=\"../common/styles/emxUIMenu.css\" rel=\"stylesheet\">");
      output.append("<link href=\"../common/styles/emxUIDOMLayout.css\" rel=\"stylesheet\">");
      output.append("<link href=\"../common/styles/emxUIDialog.css\" rel=\"stylesheet\">");
      output.append("<script language=\"javascript\" > ");
      output.append("   objMgr.appName = \"Search\"; ");
      output.append("   objMgr.URLs['content'] = \"toBeDefined.htm\"; ");
      output.append("</script> ");
      output.append("</head>");
      
      output.append("<body onload=\"javascript:loadGenericSearchHeader('"+escapeJavaScript(headerOut.toString())+"', '"+escapeJavaScript(footerPageURL)+"');\">");
      
	  output.append("<div id=\"pageHeadDiv\">");
      output.append("<table>");
      output.append("<tr>");
      output.append("		<td class=\"page-title\">");
      output.append(" 			<h2 id=\"ph\"></h2>");
      output.append("		</td>");
      output.append("		<td class=\"functions\">");
      output.append("			<table>");
      output.append("					<tr>");
      output.append("						<td class=\"progress-indicator\"><div id=\"imgProgressDiv\"></div></td>");
      output.append("					</tr>");
      output.append("			</table>");
      output.append("</td>");
      output.append("	</tr>");
      output.append("</table>");
      output.append("<script language=\"JavaScript\" src=\"").append(escapeHtml(strToolbarJavascriptURL)).append("\" type=\"text/javascript\"></script>");
      output.append("<div class=\"toolbar-container\" id=\"divToolbarContainer\">");
      output.append("	<div id=\"divToolbar\" class=\"toolbar-frame\"></div>");
   	  output.append("</div>");
      output.append("</div>");
      //Splitterbar
      output.append("<div id=\"divPageBody\">");
      //Left Panel
   	  output.append("<div id=\"divSearchPane\">");
   	  // The URL is escaped because it is placed inside a double-quoted src attribute.
   	  output.append("	<iframe name=\"searchPane\" src=\""+escapeHtml(completeFramesetURL)+"\" allowtransparency=\"true\" frameborder=\"0\"></iframe>");
   	  output.append("</div>");
   	//Right Panel
   	  output.append("<div id=\"divSearchCriteria\">");
   	  output.append("	<iframe name=\"searchBody\"src=\""+escapeHtml(contentRequestURL)+"\" allowtransparency=\"true\" frameborder=\"0\"></iframe>");
   	  output.append("</div>");
   	  output.append("</div>");
   	  output.append("<div id=\"divPageFoot\">");
   	  output.append("</div>");
   	  output.append("</body>");
   	  output.append("</html>");

   	  
   	  output.append("\n");

	    // clear() discards anything the JSP buffered earlier, so the response starts with the
	    // doctype. JspWriter.clear throws IOException if the buffer has already been flushed.
	    out.clear();	  
		out.println(output.toString());
		out.flush();
      
	}

    /**
     * Escapes the five characters that are special in HTML text and quoted attributes. For
     * example, a"b becomes a&quot;b. Null yields the text "null", the same as StringBuffer.append
     * would give.
     */
    private static String escapeHtml(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            switch (c) {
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

    private static String escapeJavaScript(String value) {
        if (value == null) {
            return "null";
        }
        StringBuilder sb = new StringBuilder(value.length() + 16);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
                    || c < 0x20 || c == '\u2028' || c == '\u2029') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Sets the ObjectId member and adds the resulting parameter to
     * <code>generateSearchFrameUrl()</code>
     * 
     * @param objectId The ObjectId string
     */
      public void setObjectId(String objectId){
          _ObjectId = objectId;
      }

    /**
     * Sets the page title.
     * 
     * @param pageTitle The title of the page
     */
    public void setPageTitle(String pageTitle){
        _pageTitle = pageTitle;
    	}

    /**
     * Sets the HelpMarker member and adds the resulting parameter to
     * <code>writePage()</code>
     * 
     * @param HelpMarker The help marker string
     */
      public void setHelpMarker(String HelpMarker){
          _HelpMarker = HelpMarker;
      }

    /**
     * Sets the Directory member and adds the resulting parameter to
     * <code>generateSearchFrameUrl( )</code>
     * 
     * @param Directory
     *            The directory string
     */
      public void setDirectory(String Directory){
          _Directory = Directory;
      }

    /**
     * Sets the suiteKey member
     * 
     * @param suiteKey
     *            The suiteKey string
     */
      public void setSuiteKey(String suiteKey){
          _suiteKey = suiteKey;
      }
    
    /**
     * Sets the StringResourceFile member and adds the resulting parameter to
     * <code>generateSearchFrameUrl()</code>
     * 
     * @param StringResourceFile
     *            The string resource file string
     */
      public void setStringResourceFile(String StringResourceFile){
          _StringResourceFile = StringResourceFile;
      }

    /**
     * Initiates the frameset. This method sets up the page heading and content
     * URL, as well as the search menu heading
     * 
     * @param PageHeading
     *            The header prepended to each result list
     * @param ContentURL
     *            The URL of the content frame
     * @param searchMenuHeading
     *            The note message shown in the top of the navigation frame
     * @param ShowPagination
     *            A boolean indicating whether or not to display pagination text
     */
      public void initFrameset(String PageHeading, String ContentURL,
                               String searchMenuHeading,
                               boolean ShowPagination){
          // The heading and content URL go into the header and body iframes in writePage.
          // searchMenuHeading becomes the menuh parameter of the navigation URL.
          _PageHeading = PageHeading;
          _ContentURL = ContentURL;
          _searchMenuHeading = searchMenuHeading;
          _ShowPagination = ShowPagination;
      }

    /**
     * Adds a menu link to the navigation frame
     * 
     * @param display
     *            The label for the link
     * @param href
     *            The HREF for the link
     * @param access
     *            The access permissions
     */
      public void createSearchLink(String display, String href, String access){
          // Each link is a map with keys "display", "href" and "access". generateSearchFrameUrl
          // reads them back in insertion order.
          HashMap link = new HashMap();

          link.put("display", display);
          link.put("href", href);
          link.put("access", access);

          _MenuLinks.add(link);
      }

    /**
     * Generates the navigation frame URL. This method appends the menu heading,
     * each queued menu link, and the directory, object ID and string resource
     * parameters to the left menu page URL.
     * 
     * @return A String containing the navigation frame URL.
     */
      public String generateSearchFrameUrl(){
          // links=N tells the navigation page how many links follow. Link parameters are numbered
          // from 1. For example, two links give links=2 with ldisp1, lhref1, lacc1, ldisp2, lhref2
          // and lacc2.
          int linkCount = _MenuLinks.size();
          StringBuffer stringAry = new StringBuffer(1024);

          // _SearchLeftMenuPage is static and shared by every instance. If it was never set, the
          // URL starts with "null".
          stringAry.append(_SearchLeftMenuPage)
                   .append("?links=").append(linkCount);
          stringAry.append("&menuh=")
                   .append(_searchMenuHeading);

          for (int i = 0; i < _MenuLinks.size(); i++){
              HashMap link = (HashMap) _MenuLinks.get(i);

              String iStr = Integer.toString(i + 1);

              // Link values are appended unencoded. writePage encodes the full URL afterwards
              // unless it already contains '%' or '+'.
              stringAry.append("&ldisp").append(iStr);
              String tmpsplcharacter = (String) link.get("display");
              stringAry.append("=").append(tmpsplcharacter);
              stringAry.append("&lhref")
                       .append(iStr);
              String tmpsplcharacter1 = (String)link.get("href");
              stringAry.append("=").append(tmpsplcharacter1);
              stringAry.append("&lacc")
                       .append(iStr)
                       .append("=")
                       .append((String) link.get("access"));
          }

          // dir is left out when null. oidp and strfile are always appended, as "null" when unset.
          if (_Directory != null){
              stringAry.append("&dir")
                        .append("=").append(_Directory);
          }

          stringAry.append("&oidp=")
                   .append(_ObjectId);
          stringAry.append("&strfile=")
                   .append(_StringResourceFile);

          return
        stringAry.toString();
      }

    /**
     * Sets the SearchLeftMenuPage static member
     * 
     * @param SearchLeftMenuPage
     *            The URL to the page to be used as the navigation frame
     */
      public static void setSearchLeftMenuPage(String SearchLeftMenuPage){
          // Static, so the value applies to every searchFramesetObject, not just the one it is
          // called through.
          _SearchLeftMenuPage = SearchLeftMenuPage;
      }

    /**
     * Sets the SearchFooterPage static member
     * 
     * @param SearchFooterPage
     *            The URL to the page to be used as the footer frame
     */
      public static void setSearchFooterPage(String SearchFooterPage){
          _SearchFooterPage = SearchFooterPage;
      }

    /**
     * Sets the SearchHeaderPage static member
     * 
     * @param SearchHeaderPage
     *            The URL to the page to be used as the header frame
     */
      public static void setSearchHeaderPage(String SearchHeaderPage){
          _SearchHeaderPage = SearchHeaderPage;
      }

    /**
     * Sets the QueryLimit member and adds the resulting parameter to
     * <code>writePage()</code>
     * 
     * @param QueryLimit
     *            The <code>Integer</code> query limit value
     */
      public void setQueryLimit(int QueryLimit){
          // The limit is sent to the footer page as the qlim parameter. The default is 0.
          _QueryLimit = QueryLimit;
      }

    /**
     * Gets the QueryLimit member
     * 
     * @return An integer indicating the QueryLimit member
     */
      public int getQueryLimit(){
          return _QueryLimit;
      }
  }
