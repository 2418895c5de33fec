package com.calnera.apps.app.util.html;

import org.apache.ecs.xhtml.img;

/**
 * This is a HTMLSnippet object that is used to display an image that
 * contains a href that can link to another window /w a popup
 */

public class ShowDialogSnippet extends PopupHrefSnippet
{
    /**
     * These hide the superclass defaults. The constructor copies them into width and height, so
     * dialogs default to 700 by 600.
     */
    protected final static int    DEFAULT_WINDOW_HEIGHT = 600;

    protected final static int    DEFAULT_WINDOW_WIDTH  = 700;

    private boolean             modal;

    /**
     * create an <a> element that can link to a Matrix object
     * page pop-up.
     * 
     * @param url
     *            the linked url
     * @param value
     *            the text representation of the link
     * @param icon
     *            the icon link that the link should display
     * @param flag
     *            a flag to indicate whether the popup should be modal or not
     */
    public ShowDialogSnippet(String url, String value, img icon, boolean flag)
    {
        super(url, value, icon);
        modal = flag;
        width = DEFAULT_WINDOW_WIDTH;
        height = DEFAULT_WINDOW_HEIGHT;
    }

    /**
     * create an <a> element that can link to a Matrix object
     * page pop-up.
     * 
     * @param url
     *            the linked url
     * @param value
     *            the text representation of the link
     * @param flag
     *            a flag to indicate whether the popup should be modal or not
     */
    public ShowDialogSnippet(String url, String value, boolean flag)
    {
        this(url, value, null, flag);
    }

    /**
     * Modal gives showModalDialog, otherwise showNonModalDialog. Url "p.jsp" with the defaults
     * gives javascript:showModalDialog('p.jsp', '700', '600', 'true', 'popup', ''). A null url
     * throws in escapeJSQuote.
     */
    public void prepare()
    {
        StringBuffer buffer = new StringBuffer("javascript:show");
        buffer.append(modal?"":"Non");
        buffer.append("ModalDialog('");
        
        buffer.append(escapeJSQuote(url));
        buffer.append("', '"+width+"', '"+height+"', 'true', 'popup', '')");
        element.setHref(buffer.toString());
    }
}
