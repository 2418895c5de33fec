/*
 * Renders one header of a sortable column. doStartTag reads shared page attributes (localizer,
 * language, bundle, ascend and descend texts, page URI and the current sort key, direction and
 * type), localizes the title, and prints either the bare title or a link back to the page carrying
 * sortKey, sortType and sortDir. The setters must run before doStartTag, and release clears the
 * string fields for the next use.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;

/**
 * Tag that renders a sortable column header.
 *
 */
public class SortColumnHeaderTag extends javax.servlet.jsp.tagext.TagSupport
{
    private String  _title  = null;
    private boolean _pinfo  = false;
    /**
     * Compared with the current sort key without a null check, so it must be set unless _pinfo is
     * true.
     */
    private String  _sortKey  = null;
    private String  _sortType  = null;
    private String  _anchorClass = null;

    private static final String ASCEND_IMAGE = "../common/images/iconAscend.gif";

    private static final String DESCEND_IMAGE = "../common/images/iconDescend.gif"; 

    public void setSortKey(String rn) {
        _sortKey = rn;
    }

    public String getSortKey() {
        return _sortKey;
    }

    public void setSortType(String rn) {
        _sortType = rn;
    }

    public String getSortType() {
        return _sortType;
    }

    public void setAnchorClass(String value) {
        _anchorClass = value;
    }

    public String getAnchorClass() {
        return _anchorClass;
    }

    public void setTitle(String title) {
        _title = title;
    }

    public String getTitle() {
        return _title;
    }

    public void setPinfo(boolean b) {
        _pinfo = b;
    }

    public boolean getPinfo() {
        return _pinfo;
    }

    public int doStartTag() {
        i18nNow loc             = (i18nNow)pageContext.getAttribute("emxAppLib.loc");
        String language         = (String)pageContext.getAttribute("emxAppLib.language");
        String resourceBundle   = (String)pageContext.getAttribute("emxAppLib.resourceBundle");
        String sAscend          = (String)pageContext.getAttribute("emxAppLib.ascendText");
        String sDescend         = (String)pageContext.getAttribute("emxAppLib.descendText");
        String sURI             = (String)pageContext.getAttribute("emxAppLib.uri");

        //this guy is actually a filePath.. We just want to take the fileName
        if (sURI.indexOf("/") > -1) {
            // Keeps the text after the last "/" before the last "?", e.g. "/app/list.jsp?id=5&"
            // becomes "list.jsp?id=5&". With no "?" the inner search gives -1, so the whole URI is
            // kept. No separator is added before "sortKey=", so the stored URI must already end
            // with one.
            sURI = sURI.substring(sURI.lastIndexOf("/",sURI.lastIndexOf("?")) + 1, sURI.length());
        }

        String currentSortDir   = (String)pageContext.getAttribute("emxAppLib.currentSortDir");
        String currentSortKey   = (String)pageContext.getAttribute("emxAppLib.currentSortKey");
        String currentSortType  = (String)pageContext.getAttribute("emxAppLib.currentSortType");

        // The field is replaced by the finished attribute text (class='x') or by an empty string,
        // so it can be appended straight into the tag.
        if(_anchorClass == null) {
            _anchorClass = "";
        } else {
	        _anchorClass = "class='" + _anchorClass+"'";
        }

        // Do the string localization if loc has non-null value
        if(loc != null) {
            String temp = loc.GetString(resourceBundle, language, _title);
            // The title is used as a lookup key and is replaced only when the lookup returns
            // neither the error text nor an empty string; otherwise it is printed as given.
            if(!temp.equals("Error in i18n string generation") && 
               !temp.equals(""))
            {
                _title = temp;
            }
        }

        StringBuffer buf = new StringBuffer(256);
        // With _pinfo set, the header is plain text and has no sort link.
        if (_pinfo) {
            buf.append(_title);
        } else {
	        buf.append("<a ");
	        buf.append(_anchorClass);
	        buf.append(" href='");
	    
	    	buf.append(sURI);
	        buf.append("sortKey=");
	        buf.append(XSSUtil.encodeForURL(_sortKey));
	        buf.append("&sortType=");
	        buf.append(_sortType);
	
	        // If the current sort is ascending on "name", the "name" header links to descending
	        // and shows the ascend icon, while the "date" header links to ascending. Any other
	        // current direction, including null, gives the reverse.
	        if("ascending".equals(currentSortDir)) {
	            if(_sortKey.equals(currentSortKey)) {
	                buf.append("&sortDir=descending'>");
	                buf.append(_title);
	                buf.append("&nbsp;&nbsp;");
		            buf.append("<img src='");
		            buf.append(ASCEND_IMAGE);
		            buf.append("' border=0 alt='");
		            buf.append(sAscend);
		            buf.append("' align=absmiddle ></a>");
	            } else { 
	                buf.append("&sortDir=ascending'>");
	                buf.append(_title);
	                buf.append("</a>");
	            }
	        } else {
	            if(_sortKey.equals(currentSortKey)) {
	                buf.append("&sortDir=ascending'>");
	                buf.append(_title);
	                buf.append("&nbsp;&nbsp;");
		            buf.append("<img src='");
		            buf.append(DESCEND_IMAGE);
		            buf.append("' border=0 alt='");
		            buf.append(sDescend);
		            buf.append("' align=absmiddle ></a>");
	            } else { 
	                buf.append("&sortDir=descending'>");
	                buf.append(_title);
	                buf.append("</a>");
	            }
	        }
        }

        try{
            pageContext.getOut().print(buf.toString());
        } catch(java.io.IOException e) {
            // This doStartTag declares no checked exceptions, so an IOException from the page
            // writer is wrapped in an Error.
            throw new Error("I/O exception " + e.getMessage());
        }
        return(SKIP_BODY);
    }

    public void release() {
        super.release();
        _title = null;
        _sortKey = null;
        _sortType = null;
        _anchorClass = null;
    }
}
