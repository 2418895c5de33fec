/*
 * JSP tag that writes one sortable column header. The column title, localized where possible,
 * becomes a link that re-requests the page with sortKey, sortType and sortDir parameters, and the
 * column currently sorted also gets a direction glyph. The page, the sort state and the glyph
 * texts come from page-scope attributes named "emxAppLib.*", which must be set before the tag
 * runs. Only the title, key, type, class and pinfo flag come from tag attributes. With pinfo set,
 * only the escaped title is written, with no link.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.servlet.Framework;

import java.io.IOException;
import java.util.Locale;

import javax.servlet.jsp.tagext.TagSupport;

import matrix.db.Context;

/**
 * <p>
 * SortColumnHeaderTag implements TagSupport jsp-tag handler, it reads the following attributes
 * <ul>
 *  <li><i>title</i> title like "Name", "Status" and etc.
 *  <li><i>pinfo</i> boolean value to specify that caller is refreshing the table using jpinfo
 *  <li><i>sortKey</i> shows which column should be high lighted
 *  <li><i>anchorClass</i> shows which class should be used in <a> element.
 * </ul>
 * Tag handler reads page attributes prefixed with "emxAppLib." such as the i18n object ("emxAppLib.loc"),
 * specifically it uses
 * <ul>
 *  <li><i>currentSortDir</i> current sort direction. it uses ascending glyph if currentSortDir is "ascending" otherwise it uses
 *         descending glyph.
 *  <li><i>ascendText</i> current sort direction is "ascending" ascendText is used as an tooltip.
 *  <li><i>descendText</i> current sort direction is other than "ascending" descendText is used as an tooltip.
 *  <li><i>currentSortKey</i> used to show the current sort key, for this column.
 *  <li><i>uri</i> action uri which should be used as a href in <a> element.
 * </ul>
 *
 * <p>
 * <b>Required</b>attributes:
 * <ul>
 *  <li><i>title</i>
 *  <li><i>pinfo</i>
 *  <li><i>sortKey</i>
 * </ul>
 *
 * <b>Optional Attributes</b>
 * <ul>
 *  <li><i>anchorClass</i>
 *  <li><i>pinfo</i>
 * </ul>
 *
 * Example is given below
 * <pre>
 *  &lt;%@ taglib uri="http://taglib.example/servlet/emxSearchFramework.tld" prefix="sf" %&gt;
 *      &lt;sf:sortColumnHeader title="Owner" sortKey="owner" anchorClass="mainLileftTable" /&gt;
 * <pre>
 * @see TagSupport
 */
public class SortColumnHeaderTag extends TagSupport
{
    // tag attribute variables
    private String _title = null;
    /**
     * When true, the header is plain text.
     */
    private boolean _pinfo = false;
    private String _sortKey = null;
    /**
     * Sent as sortType. When it is unset, String.valueOf turns it into the text "null" in the
     * link.
     */
    private String _sortType = null;
    private String _anchorClass = null;
    /**
     * Glyphs shown beside the sorted column's title, chosen by the current direction.
     */
    private static final String ASCEND_IMAGE   = "../common/images/iconAscend.gif";
    private static final String DESCEND_IMAGE  = "../common/images/iconDescend.gif";

    /**
     * Set the sort key of the column
     *
     * @param sortKey used as a sort key
     */
    public void setSortKey(String sortKey)
    {
        _sortKey = sortKey;
    }

    /**
     * Return the sort key of the column
     *
     * @return sort key.
     */
    public String getSortKey()
    {
        return _sortKey;
    }

    /**
     * Set the sort type of the column. This will be the type of the sort on that column
     *  whether it is amount, date or string sort.
     *
     * @param sortType used as a sort type
     */
    public void setSortType(String sortType)
    {
        _sortType = sortType;
    }

    /**
     * Return the sort type of the column
     *
     * @return sort type.
     */
    public String getSortType()
    {
        return _sortType;
    }

    /**
     * Set anchor class, which used in generating anchor element.
     *
     * @param anchorClass
     */
    // set optional attribute
    public void setAnchorClass(String anchorClass)
    {
        _anchorClass = anchorClass;
    }

    /**
     * Get anchor class, which used in genreting the anchor element.
     *
     * @return anchor class
     */
    public String getAnchorClass()
    {
        return _anchorClass;
    }

    /**
     * Set the title like "Name","Status"
     *
     * @param title 
     */
    public void setTitle(String title)
    {
        _title = title;
    }

    /**
     * Return the Title
     *
     * @return title.
     */
    public String getTitle()
    {
        return _title;
    }

    /**
     * Set the pinfo boolean status, pinfo is used to refresh the table only instead of entire frame.
     *
     * @param pinfo if any action initated through jpinfo set to true, otherwise false.
     */
    public void setPinfo(boolean pinfo)
    {
        _pinfo = pinfo;
    }

    /**
     * Return the pinfo boolean status.
     *
     * @return pinfo boolean status.
     */
    public boolean getPinfo()
    {
        return _pinfo;
    }

    /**
     * Process the start tag, this will generate the <a> element as well as sort glyphs.
     *
     * @return int start of body which is SKIP_BODY for this tag
     */
    public int doStartTag()
    {
        i18nNow loc                 = (i18nNow)pageContext.getAttribute("emxAppLib.loc");
        String language             = (String)pageContext.getAttribute("emxAppLib.language");
        String resourceBundle       = (String)pageContext.getAttribute("emxAppLib.resourceBundle");
        String ascendText           = (String)pageContext.getAttribute("emxAppLib.ascendText");
        String descendText          = (String)pageContext.getAttribute("emxAppLib.descendText");
        // uri must be set, since it is dereferenced at once. The tag appends "sortKey=" straight
        // after it, so uri is expected to end with "?" or "&".
        String uri                  = (String)pageContext.getAttribute("emxAppLib.uri");
        if(uri.indexOf("/") >-1)
        {
        // Keeps what follows the last "/" before the last "?", so "../common/emxTable.jsp?x=1&"
        // becomes "emxTable.jsp?x=1&". Without a "?", lastIndexOf from -1 finds nothing and the
        // whole uri is kept.
        uri                = uri.substring(uri.lastIndexOf("/", uri.lastIndexOf("?"))+1, uri.length());
        }
        String currentSortDir       = (String)pageContext.getAttribute("emxAppLib.currentSortDir");
        String currentSortKey       = (String)pageContext.getAttribute("emxAppLib.currentSortKey");
        String currentSortType      = (String)pageContext.getAttribute("emxAppLib.currentSortType");

        // The field itself is replaced by the attribute text, so "main" becomes class='main', or
        // by "" when no class is given. release sets it back to null.
        if (_anchorClass == null)
            _anchorClass = "";
        else
            _anchorClass = "class='"+_anchorClass+"'";

        Context context = Framework.getContext(pageContext.getSession());

        // Translation runs only when the i18n object is present. The title attribute is used as
        // the key in the named bundle for the page language.
        if(loc != null)
        {
            String sError = "";

            // A missing key comes back as "Error in i18n string generation" or as empty, and the
            // check below treats both as no translation.
            String title = EnoviaResourceBundle.getProperty(context, resourceBundle,
                    new Locale(language), _title);

            // keep the untranslated title when no translation is found
            if(!title.equals("Error in i18n string generation") && !title.equals("")) {
                _title = title;
            }
        }
        StringBuffer sb = new StringBuffer(256);
        // The title is HTML-escaped once here and used in both the plain and the linked forms.
        String title = XSSUtil.encodeForHTML(context, _title);

        if(_pinfo)
        {
            sb.append(title);
        } else {
            // uri is HTML-escaped, while sortKey and sortType are URL-encoded as parameter values.
            // sortKey is required here because equals is called on it. The sorted column's link
            // flips the direction, while every other column's link keeps the current one. For
            // example, with ascending order on "name", the "name" header links to
            // sortDir=descending with the ascend glyph, and "owner" links to sortDir=ascending
            // without a glyph.
            sb.append("<a "+_anchorClass+" href='" + XSSUtil.encodeForHTML(context, uri) + "sortKey=" + XSSUtil.encodeForURL(_sortKey) + "&sortType=" + XSSUtil.encodeForURL(String.valueOf(_sortType)));
            // if current sort direction is ascending
            if("ascending".equals(currentSortDir))
            {
                // check whether the current column is sorted column or not
                if(_sortKey.equals(currentSortKey))
                {
                    // target of the link should shows the descending
                    sb.append("&sortDir=descending'>" + title + "&nbsp;&nbsp;<img src='" + ASCEND_IMAGE + "' border=0 alt='" + ascendText +
                            "' align=absmiddle ></a>");
                }
                else
                {
                    // target of the link should shows the ascending
                    sb.append("&sortDir=ascending'>" + title + "</a>");
                }
            }
            // other than the ascending
            else
            {
                // check whether the current column is sorted column or not
                if(_sortKey.equals(currentSortKey))
                {
                    // target of the link should shows the ascending
                    sb.append("&sortDir=ascending'>" + title + "&nbsp;&nbsp;<img src='" + DESCEND_IMAGE + "' border=0 alt='" + descendText +
                            "' align=absmiddle ></a>");
                }
                else
                {
                    // target of the link should shows the descending
                    sb.append("&sortDir=descending'>" + title + "</a>");
                }
            }
        }
        try
        {
            pageContext.getOut().print(sb.toString());
        }
        catch(IOException e)
        {
            // A write failure is raised as an Error, since doStartTag declares no checked
            // exceptions.
            throw new Error("I/O exception " + e.getMessage());
        }

        return SKIP_BODY;
    }

    /**
     * Tag handler release method.
     */
    public void release()
    {
      // Clears the string attributes, while _pinfo keeps its value.
      super.release();

      _title            = null;
      _sortKey          = null;
      _sortType         = null;
      _anchorClass      = null;
    }
}
