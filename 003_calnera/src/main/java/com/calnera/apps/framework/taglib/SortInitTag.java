/*
 * Prepares sorting state for a page of sortable column headers and, when a MapList is supplied,
 * sorts it by the requested or default key, direction and type. It rebuilds the request URI
 * without any sort parameters and ensures it has a pageNumber. It resolves the
 * ascending/descending alt texts, localizing them through the resource bundle when one is set. It
 * then publishes everything as page-scope attributes under the shared key constants.
 * SortColumnHeaderTag reads those attributes, so this tag must appear before the headers on the
 * same page. changeURLParam is the helper that removes or replaces a single query parameter in a
 * URL string.
 */
package com.calnera.apps.framework.taglib;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.servlet.Framework;

import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.jsp.tagext.Tag;
import jakarta.servlet.jsp.tagext.TagSupport;

import java.util.Locale;

public class SortInitTag extends TagSupport
{
    /**
     * Page-scope attribute names shared with SortColumnHeaderTag; changing one here changes what
     * the header tag finds.
     */
    static final String LOCALIZE = "emxAppLib.loc";
    static final String LANGUAGE = "emxAppLib.language";
    static final String RESOURCE_BUNDLE = "emxAppLib.resourceBundle";
    static final String ASCENDING_TEXT = "emxAppLib.ascendText";
    static final String DESCENDING_TEXT = "emxAppLib.descendText";
    static final String URI = "emxAppLib.uri";
    static final String CURRENT_SORT_DIR = "emxAppLib.currentSortDir";
    static final String CURRENT_SORT_KEY = "emxAppLib.currentSortKey";
    static final String CURRENT_SORT_TYPE = "emxAppLib.currentSortType";

    private MapList mapList = null;
    private String params = null;
    private String defaultSortKey = null;
    /**
     * Type, direction and key used when the request carries no value for the matching parameter or
     * an empty one.
     */
    private String defaultSortType = "string";
    private String defaultSortDir = "ascending";
    private String resourceBundle = null;
    private String ascendText = "Sort Ascending";
    private String descendText = "Sort Descending";
    /**
     * Selects MapList.sortStructure when true and MapList.sort when false.
     */
    private boolean sortAsStructure = true;

    /**
     * Standard set method.
     */
    public void setDefaultSortKey(String value)
    {
        defaultSortKey = value;
    }

    /**
     * Standard get method.
     */
    public String getDefaultSortKey()
    {
        return defaultSortKey;
    }

    /**
     * Standard set method.
     */
    public void setDefaultSortType(String value)
    {
        defaultSortType = value;
    }

    /**
     * Standard get method.
     */
    public String getDefaultSortType()
    {
        return defaultSortType;
    }

    /**
     * Standard set method.
     */
    public void setDefaultSortDir(String value)
    {
        defaultSortDir = value;
    }

    /**
     * Standard get method.
     */
    public String getDefaultSortDir()
    {
        return defaultSortDir;
    }

    /**
     * Standard set method.
     * @param mapList this MapList will be sorted by the sortKey, sortDir, and sortType.
     */
    public void setMapList(MapList mapList)
    {
        this.mapList = mapList;
    }

    /**
     * Standard get method.
     */
    public MapList getMapList()
    {
        return mapList;
    }

    /**
     * Standard set method.
     * @param resourceBundle optional
     */
    public void setResourceBundle(String resourceBundle)
    {
        this.resourceBundle = resourceBundle;
    }

    /**
     * Standard get method.
     */
    public String getResourceBundle()
    {
        return resourceBundle;
    }

    /**
     * Standard set method.
     * @param sortAsStructure the MapList should be sorted as a structure rather than as a list.
     */
    public void setSortAsStructure(boolean sortAsStructure)
    {
        this.sortAsStructure = sortAsStructure;
    }

    /**
     * Standard get method.
     */
    public boolean getSortAsStructure()
    {
        return sortAsStructure;
    }

    /**
     * Standard set method.
     * @param ascendText optional
     */
    public void setAscendText(String ascendText)
    {
        this.ascendText = ascendText;
    }

    /**
     * Standard get method.
     */
    public String getAscendText()
    {
        return ascendText;
    }

    /**
     * Standard set method.
     * @param descendText optional
     */
    public void setDescendText(String descendText)
    {
        this.descendText = descendText;
    }

    /**
     * Standard get method.
     */
    public String getDescendText()
    {
        return descendText;
    }

    /**
     * Standard set method.
     * @param params optional
     */
    public void setParams(String params)
    {
        this.params = params;
    }

    /**
     * Standard get method.
     */
    public String getParams()
    {
        return params;
    }

    /**
     * Standard JSP tag library method.
     */
    public int doStartTag()
    {
        i18nNow loc = null;
        String language = null;

        // Determine the base URI for the page and append a '?', and then append
        // any other query parameters, except sortDir, sortKey, and sortType.  This
        // base URI will be used by the columnHeader tag to do sorting.
        //

        String baseURI = "";

        HttpServletRequest request = (HttpServletRequest) pageContext.getRequest();

        // Full request path plus '?' plus the raw query string, which is then stripped of sort
        // parameters below.
        baseURI = request.getRequestURI() + "?" + request.getQueryString();

        // Removes the old sort parameters so each header can append its own; e.g.
        // "/p.jsp?x=1&sortKey=name&y=2" becomes "/p.jsp?x=1&y=2" after the sortKey pass.
        baseURI = changeURLParam(baseURI, "sortDir", null);
        baseURI = changeURLParam(baseURI, "sortKey", null);
        baseURI = changeURLParam(baseURI, "sortType", null);

        // An existing pageNumber is left as is; only when none is present is pageNumber=1
        // appended.
        if (baseURI.indexOf("pageNumber") == -1) {
            baseURI = changeURLParam(baseURI, "pageNumber", "1");
        }

        // Guarantees the URI ends in a separator so the header tag can append "sortKey=..."
        // directly.
        if (baseURI.indexOf("?") == -1) {
            baseURI = baseURI + "?";
        } else {
            baseURI = baseURI + "&";
        }

        // Localization is done only when a resource bundle is set; otherwise the alt texts stay as
        // the attribute values or the English defaults.
        if (resourceBundle != null)
        {
            loc = new i18nNow();
            // The Accept-Language header value is passed straight into the Locale, with the
            // request locale's language used only when the header is absent.
            language = request.getHeader("Accept-Language");
            if (language == null)
                language = request.getLocale().getLanguage();

            // Get the Localized AscendingText.
            String localizedText = EnoviaResourceBundle.getProperty(Framework.getContext(pageContext.getSession()),resourceBundle,new java.util.Locale(language),ascendText);
            // The localized text is accepted only when it is neither the error sentinel nor empty,
            // so the configured text stays as the key's fallback.
            if(!localizedText.equals("Error in i18n string generation") && (localizedText.length()> 0))
            {
            	ascendText = localizedText;
            }

            // Get the Localized DescendingText.
            localizedText = loc.GetString(resourceBundle, language, descendText);
            if(!localizedText.equals("Error in i18n string generation") && (localizedText.length()> 0))
            {
            	descendText = localizedText;
            }            
        }

        // Get the current sortKey and sortType, apply the mapList
        // sort if a MapList were provided.
        //

        String sortDir = request.getParameter("sortDir");
        String sortKey = request.getParameter("sortKey");
        String sortType = request.getParameter("sortType");

        // An empty parameter counts as missing, so "?sortKey=" still falls back to defaultSortKey.
        if ((sortKey == null) || sortKey.length() == 0)
        {
            sortKey = defaultSortKey;
        }

        if ((sortDir == null) || sortDir.length() == 0)
        {
            sortDir = defaultSortDir;
        }

        if ((sortType == null) || sortType.length() == 0)
        {
            sortType = defaultSortType;
        }

        // The sort result is not captured, so the call works on the MapList object the page passed
        // in; with no MapList only the attributes are set.
        if (mapList != null)
        {
            if (this.sortAsStructure)
                mapList.sortStructure(sortKey, sortDir, sortType);
            else
                mapList.sort(sortKey, sortDir, sortType);
        }

        // The three localization attributes are published only when localizing, and the header tag
        // takes the presence of LOCALIZE as its signal to translate titles.
        if (loc != null)
        {
            pageContext.setAttribute(LOCALIZE, loc);
            pageContext.setAttribute(LANGUAGE, language);
            pageContext.setAttribute(RESOURCE_BUNDLE, resourceBundle);
        }

        // These are always published, so header tags can rely on the URI and the current sort
        // values being present after this tag runs.
        pageContext.setAttribute(ASCENDING_TEXT, ascendText);
        pageContext.setAttribute(DESCENDING_TEXT, descendText);
        pageContext.setAttribute(URI, baseURI);
        pageContext.setAttribute(CURRENT_SORT_DIR, sortDir);
        pageContext.setAttribute(CURRENT_SORT_KEY, sortKey);
        pageContext.setAttribute(CURRENT_SORT_TYPE, sortType);

        return Tag.SKIP_BODY;
    }

    // Change the given URL, replacing the parameter if it already
    // exists, or appending it if it doesn't.
    //
    public String changeURLParam(String url, String param, String value)
    {
        // First remove the parameter from the URL if it exists
        //
        int index = url.indexOf(param);
        // Removal keeps everything before the separator that precedes the parameter and everything
        // from the next '&' onward; e.g. for "a.jsp?x=1&p=2&y=3" and param "p" the result is
        // "a.jsp?x=1&y=3".
        if (index != -1)
        {
            // The search for the next '&' starts one character past the match, so it skips nothing
            // between the name and its value.
            String restUrl = url.substring(index + 1);
            int nextAmp = restUrl.indexOf('&');
            if (nextAmp != -1)
            {
                restUrl = restUrl.substring(nextAmp);
            }
            else
            {
                // This parameter is last
                //
                restUrl = "";
            }
            // Chop off the & or ? before it, too
            //
            url = url.substring(0, index - 1) + restUrl;
        }

        // Now add the parameter to the URL, if the given parameter
        // was not null:
        //
        if (value != null && value.length() > 0)
        {
            // A non-empty value is appended with '?' if the URL has no query yet and '&'
            // otherwise; e.g. "a.jsp?x=1" with pageNumber=1 gives "a.jsp?x=1&pageNumber=1". A null
            // or empty value leaves the parameter removed.
            StringBuffer buf = new StringBuffer(url.length() + 50);
            buf.append(url);
            buf.append(url.indexOf('?') == -1 ? '?' : '&');
            buf.append(param);
            buf.append('=');
            buf.append(value);
            url = buf.toString();
        }
        return url;
    }

    /**
     * Standard JSP tag library method.
     */
    public void release()
    {
        // Restores every field to its initializer value so a pooled instance behaves like a new
        // one.
        super.release();
        mapList = null;
        params = null;
        defaultSortKey = null;
        defaultSortType = "string";
        defaultSortDir = "ascending";
        resourceBundle = null;
        ascendText = "Sort Ascending";
        descendText = "Sort Descending";
        sortAsStructure = true;

    }
}
