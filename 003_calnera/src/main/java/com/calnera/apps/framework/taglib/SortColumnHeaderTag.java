/*
 * Renders one sortable column header as a link that re-requests the current page with sortKey,
 * sortType and sortDir query parameters. It reads the shared state that SortInitTag placed in page
 * scope: the base URI, the current sort key and direction, the icon alt texts and the localization
 * objects. So SortInitTag must run earlier on the same page. Clicking the active column flips its
 * direction, and clicking any other column starts it in the direction opposite to the current one.
 * The markup is built in a buffer and printed once, and the tag never evaluates a body.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.servlet.Framework;

import jakarta.servlet.jsp.JspWriter;
import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.io.IOException;
import java.util.Locale;

import matrix.db.Context;

public class SortColumnHeaderTag extends TagSupport
{
    /**
     * Header text shown in the link; when localization is active it is first used as the resource
     * bundle key and replaced by the looked-up text.
     */
    private String _title = null;
    /**
     * When true the header is printed as plain title text with no link, icon or sort parameters.
     */
    private boolean _pinfo = false;
    private String _sortKey = null;
    private String _sortType = null;
    private String _anchorClass = null;
    private static final String ASCEND_IMAGE = "../common/images/iconAscend.gif";
    private static final String DESCEND_IMAGE = "../common/images/iconDescend.gif";

    /**
     * Standard set method.
     */
    public void setSortKey(String value)
    {
        _sortKey = value;
    }

    /**
     * Standard get method.
     */
    public String getSortKey()
    {
        return _sortKey;
    }

    /**
     * Standard set method.
     */
    public void setSortType(String value)
    {
        _sortType = value;
    }

    /**
     * Standard get method.
     */
    public String getSortType()
    {
        return _sortType;
    }

    /**
     * Standard set method.
     */
    public void setAnchorClass(String anchorClass)
    {
        _anchorClass = anchorClass;
    }

    /**
     * Standard get method.
     */
    public String getAnchorClass()
    {
        return _anchorClass;
    }

    /**
     * Standard set method.
     */
    public void setTitle(String value)
    {
        _title = value;
    }

    /**
     * Standard get method.
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Standard set method.
     */
    public void setPinfo(boolean value)
    {
        _pinfo = value;
    }

    /**
     * Standard get method.
     */
    public boolean getPinfo()
    {
        return _pinfo;
    }

    /**
     * Standard JSP tag library method.
     */
    public int doStartTag()
    {
        i18nNow loc = (i18nNow) pageContext.getAttribute(SortInitTag.LOCALIZE);
        String language = (String) pageContext.getAttribute(SortInitTag.LANGUAGE);
        String resourceBundle = (String) pageContext.getAttribute(SortInitTag.RESOURCE_BUNDLE);
        String ascendText = (String) pageContext.getAttribute(SortInitTag.ASCENDING_TEXT);
        String descendText = (String) pageContext.getAttribute(SortInitTag.DESCENDING_TEXT);
        String uri = (String) pageContext.getAttribute(SortInitTag.URI);
        // Keeps only the last path segment plus the query, so the link is relative to the current
        // directory; e.g. "/app/common/page.jsp?x=1&" becomes "page.jsp?x=1&", because the slash
        // search starts at the last '?'.
        if(uri.indexOf("/")>-1) {
            uri = uri.substring(uri.lastIndexOf("/", uri.lastIndexOf("?"))+1, uri.length());
        }    
        
        String currentSortDir = (String) pageContext.getAttribute(SortInitTag.CURRENT_SORT_DIR);
        String currentSortKey = (String) pageContext.getAttribute(SortInitTag.CURRENT_SORT_KEY);
        String currentSortType = (String) pageContext.getAttribute(SortInitTag.CURRENT_SORT_TYPE);

        // Process the anchor class attribute
        //
        if (_anchorClass == null)
        {
            _anchorClass = "";
        }
        else
        {
            // Stores a ready-to-print fragment rather than the bare class name, e.g. hdr becomes
            // class='hdr', so it can be appended right after "<a " with no extra check; with no
            // class the fragment is empty.
            _anchorClass = "class='" + _anchorClass + "'";
        }

        // loc is non-null only when SortInitTag was given a resource bundle, so without one the
        // title attribute is printed as given.
        if (loc != null)
        {
        	Context context = Framework.getContext(pageContext.getSession());
        	String sLanguage = "";
        	String sFinalString = EnoviaResourceBundle.getProperty(context,resourceBundle,new java.util.Locale(language),_title);
        	// The lookup result replaces the title only when it is neither the error sentinel text
        	// nor empty, so a missing key falls back to the raw title.
        	if(!sFinalString.equals("Error in i18n string generation") && !sFinalString.equals(""))
            {
        		_title=sFinalString;
            }
        }
 
        StringBuffer buf = new StringBuffer(256);
        if (_pinfo)
        {
            buf.append(_title);
        }
        else        
        {
            buf.append("<a "); 
            buf.append(_anchorClass);
            buf.append(" href='");
            // The base URI from SortInitTag always ends in '?' or '&', which is why sortKey= can
            // be appended with no separator of its own.
            buf.append(XSSUtil.encodeURLwithParsing(null, uri));
            buf.append("sortKey=");
            buf.append(XSSUtil.encodeForURL(_sortKey));
            buf.append("&sortType=");
            buf.append(XSSUtil.encodeForURL(_sortType));

            // Worked case: current sort is ascending on "name"; the "name" header links to
            // sortDir=descending and shows the ascend icon, while a "date" header links to
            // sortDir=ascending with no icon.
            if ("ascending".equals(currentSortDir))
            {
                // Requires the sortKey attribute to be set, since equals is called on it.
                if (_sortKey.equals(currentSortKey))
                {
                    buf.append("&sortDir=descending'>");
                    buf.append(_title);
                    buf.append("&nbsp;&nbsp;<img src='");
                    buf.append(ASCEND_IMAGE);
                    buf.append("' border=0 alt='");
                    buf.append(ascendText);
                    buf.append("' align=absmiddle ></a>");
                }
                else
                {
                    buf.append("&sortDir=ascending'>");
                    buf.append(_title);
                    buf.append("</a>");
                }
            }
            else
            {
                // Reached for "descending", null or any other direction value; the active column
                // then links back to ascending and shows the descend icon, and other columns link
                // to descending.
                if (_sortKey.equals(currentSortKey))
                {
                    buf.append("&sortDir=ascending'>");
                    buf.append(_title);
                    buf.append("&nbsp;&nbsp;<img src='");
                    buf.append(DESCEND_IMAGE);
                    buf.append("' border=0 alt='");
                    buf.append(descendText);
                    buf.append("' align=absmiddle ></a>");
                }
                else
                {
                    buf.append("&sortDir=descending'>");
                    buf.append(_title);
                    buf.append("</a>");
                }
            }
        }

        try 
        {
            JspWriter out = pageContext.getOut();
            out.print(buf.toString());
        }
        catch (IOException e)
        {
            // doStartTag here declares no JspException, so a write failure is rethrown as an
            // unchecked Error carrying only the message.
            throw new Error("I/O exception " + e.getMessage());                             
        }
        return Tag.SKIP_BODY;
    }

    /**
     * Standard JSP tag library method.
     */
    public void release()
    {
        // Clears the per-use attributes so a pooled instance does not carry a previous header's
        // title, key, type or class fragment.
        super.release();
        _title = null;
        _sortKey = null;
        _sortType = null;
        _anchorClass = null;
    }
}
