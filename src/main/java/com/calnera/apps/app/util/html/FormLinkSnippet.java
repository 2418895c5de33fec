package com.calnera.apps.app.util.html;

import org.apache.ecs.xhtml.img;

/**
 * A link whose href opens an object form page through emxFormLinkClick, passing the record name.
 */
public class FormLinkSnippet extends PopupHrefSnippet
{
    private String recordName;

    /**
     * create an <a> element that can link to a Matrix object form
     * page pop-up
     * 
     * @param url
     *            the url of the object form page
     * @param value
     *            the text representation of the link
     * @param icon
     *            the icon link that the link should display
     * @param recordName
     *            name of the record passed to the link
     */
    public FormLinkSnippet(String url, String value, img icon, String recordName)
    {
        super(url, value, icon);
        this.recordName = recordName;
    }

    /**
     * create an <a> element that can link to a Matrix object form
     * page pop-up.
     * 
     * @param url
     *            the url of the object form page.
     * @param value
     *            the text representation of the link
     * @param recordName
     *            name of the record passed to the link
     */
    public FormLinkSnippet(String url, String value, String recordName)
    {
        // A null or empty value leaves the link text unset, so only the icon shows, if there is
        // one.
        this(url, value, null, recordName);
    }

    /**
     * create an <a> element that can link to a Matrix object form
     * page pop-up.
     * 
     * @param url
     *            the url of the object form page
     * @param icon
     *            the icon link that the link should display
     * @param recordName
     *            name of the record passed to the link
     */
    public FormLinkSnippet(String url, img icon, String recordName)
    {
        this(url, null, icon, recordName);
    }

    public void setRecordName(String recordName)
    {
        this.recordName = recordName;
    }

    /**
     * Url "f.jsp" and record "r1" give javascript:emxFormLinkClick('f.jsp', 'popup', '', '', '',
     * 'r1'). Width and height are not passed. Both strings must be non-null, since escapeJSQuote
     * dereferences them.
     */
    public void prepare()
    {
        StringBuffer buffer = new StringBuffer("javascript:emxFormLinkClick('");
        buffer.append(escapeJSQuote(url));
        buffer.append("', 'popup', '', '', '', '");
        buffer.append(escapeJSQuote(recordName));
        buffer.append("')");

        // Replaces any class set through setClass with className, which is "object" by default.
        element.setClass(className);
        element.setHref(buffer.toString());
    }
}
