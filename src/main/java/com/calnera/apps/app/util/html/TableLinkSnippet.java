package com.calnera.apps.app.util.html;

import org.apache.ecs.xhtml.img;

public class TableLinkSnippet extends PopupHrefSnippet
{
    private String recordName;

    /**
     * Create an <a> element that can link to a Matrix object form page pop-up.
     * 
     * @param url
     *            the url of the object form page
     * @param value
     *            the text representation of the link
     * @param icon
     *            the icon link that the link should display
     */
    public TableLinkSnippet(String url, String value, img icon, String recordName)
    {
        super(url, value, icon);
        this.recordName = recordName;
    }
    
    public TableLinkSnippet(String url, img icon, String recordName)
    {
        this(url, null, icon, recordName);
    }
    
    public TableLinkSnippet(String url, String value, String recordName)
    {
        this(url, value, null, recordName);
    }
        
    public void setRecordName(String recordName)
    {
        this.recordName = recordName;
    }

    /**
     * Url "t.jsp" and record "r1" with the defaults give
     * javascript:emxTableColumnLinkClick('t.jsp', '700', '500', 'false', 'popup', 'r1'). Url and
     * record name must be non-null. No class is applied here.
     */
    public void prepare()
    {
        StringBuffer buffer = new StringBuffer("javascript:emxTableColumnLinkClick('");
        buffer.append(escapeJSQuote(url));
        buffer.append("', '"+width+"', '"+height+"', 'false', 'popup', '");
        buffer.append(escapeJSQuote(recordName));
        buffer.append("')");
        element.setHref(buffer.toString());
    }
}
