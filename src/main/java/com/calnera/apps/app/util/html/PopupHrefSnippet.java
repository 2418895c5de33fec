package com.calnera.apps.app.util.html;

import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.img;

/**
 * Base for anchors whose href opens a popup. Subclasses build the href in prepare from url, width
 * and height.
 */
public abstract class PopupHrefSnippet extends HTMLSnippet
{    
    protected final static int  DEFAULT_WINDOW_HEIGHT = 500;

    protected final static int  DEFAULT_WINDOW_WIDTH  = 700;

    protected int            height  = DEFAULT_WINDOW_HEIGHT;

    protected int            width   = DEFAULT_WINDOW_WIDTH;

    protected String         url     = null;

    protected a            element = null;

    protected img icon         = null;

    protected String         className    = "object";
    
    protected PopupHrefSnippet(String s, String s1, img img)
    {
        super(new a());
        element = (a) getContainedElement();
        // A null or empty text leaves the tag text unset, which gives an icon-only link when an
        // icon is passed.
        if (s1 != null && s1.length() > 0)
        {
            element.setTagText(s1);
        }
        url = s;
        if (img != null)
        {
            setIcon(img);
        }
    }

    /**
     * retrieves the href tag used for this popup object
     * @return the href tag
     */
    public a getHref()
    {
        return element;
    }

    /**
     * sets the url that this popup object links to.
     * @param s
     */
    public void setUrl(String s)
    {
        url = s;
    }

    /**
     * sets the height of the popup window
     * @param i  the height
     */
    public void setHeight(int i)
    {
        height = i;
    }

    /**
     * sets the width of the popup window
     * @param i the width
     */
    public void setWidth(int i)
    {
        width = i;
    }

    /**
     * set the link's text message
     * @param s
     */
    public void setText(String s)
    {
        element.setTagText(s);
    }

    /**
     * sets the tag class of this popup object
     * @param s
     */
    public void setClass(String s)
    {
        element.setClass(s);
    }

    /**
     * sets the icon of this popup object
     * 
     * @param img
     */
    public void setIcon(img img)
    {
        // The icon is kept under the key "icon", so a previous one is removed before the new one
        // is added. A null img throws NullPointerException.
        if (icon != null)
        {
            element.removeElement("icon");
        }
        icon = img;
        // Border 0 suppresses the link border drawn around the image.
        icon.setBorder(0);
        element.addElement("icon", icon);
    }
    
}
