/*
 * Serves as the base for links whose element, held by the superclass, is the ECS a element. It
 * keeps the popup size, the url, optional text and an optional icon, and subclasses build the href
 * in prepare. setZymTitle adds a zymtitle attribute plus the zymSetCavTimer and zymCancelCavTimer
 * mouse handlers.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.xhtml.a;
import org.apache.ecs.xhtml.img;

/**
 * This is an abstract AM UI builder.
 * This class provides generic href UI support to
 * be used by classes those inherit from this class.
 * 
 */
public abstract class PopupHrefSnippet extends HTMLSnippet {
    /**
     * Default popup size is 500 high and 700 wide, which subclasses can put into their script.
     */
    protected static final int DEFAULT_WINDOW_HEIGHT = 500;
    protected static final int DEFAULT_WINDOW_WIDTH  = 700;

    private static final String JS_BREAK = "&lt;BR&gt;";
    private static final String JS_TAB = "  ";

    private static final String ZYM_TITLE = "zymtitle";
    private static final String ON_MOUSE_MOVE = "zymSetCavTimer(event);";
    private static final String ON_MOUSE_OUT = "zymCancelCavTimer(event);";

    protected int    height  = DEFAULT_WINDOW_HEIGHT;
    protected int    width   = DEFAULT_WINDOW_WIDTH;
    protected String url     = null;
    protected a      element = null;
    protected img    icon    = null;
    protected String className = "object";
    protected String zymTitle  = null;
    
    protected PopupHrefSnippet(final String url, final String text, final img icon) {
        super(new a());
        element = (a)getContainedElement();
        
        // Null or empty text leaves the tag text unset, so an icon-only link has no text.
        if (text != null && text.length() > 0) {
            element.setTagText(text);
        }
        this.url = url;
        
        if (icon != null) {
            setIcon(icon);
        }
    }

    public a getHref() {
        return element;
    }

    public void setUrl(final String url) {
        this.url = url;
    }

    public void setHeight(final int height) {
        this.height = height;
    }

    public void setWidth(final int width) {
        this.width = width;
    }

    public void setText(final String text) {
        element.setTagText(text);
    }

    public void setClass(final String className) {
        element.setClass(className);
    }
    
    public void setIcon(final img icon) {
        // The icon is stored under the key "icon", so a second call removes the earlier image
        // before adding the new one and the link keeps a single icon.
        if (this.icon != null) {
            element.removeElement("icon");
        }
        this.icon = icon;
        // A zero border is forced on every icon passed in.
        this.icon.setBorder(0);
        
        element.addElement("icon", this.icon);
    }

    public String getZymTitle() {
        return zymTitle;
    }

    public void setZymTitle(final String zymTitle) {
        this.zymTitle = zymTitle;

        // Only non-empty titles touch the element. Newlines become the escaped break and tabs
        // become two spaces, as in MessageIcon.
        if (this.zymTitle != null && this.zymTitle.length() > 0) {
            element.addAttribute(ZYM_TITLE, (this.zymTitle.
                    replaceAll("\n", JS_BREAK)).
                    replaceAll("\t", JS_TAB));
            element.setOnMouseMove(ON_MOUSE_MOVE);
            element.setOnMouseOut(ON_MOUSE_OUT);
        }
    }
}
