/*
 * Uses the stored url unchanged as the href, with no escaping or wrapping in a popup call, so
 * callers pass a complete link or script.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.xhtml.img;

public class TableCustomLinkSnippet extends PopupHrefSnippet {
    public TableCustomLinkSnippet(final String url, final String text) {
        this(url, text, null);
    }

    public TableCustomLinkSnippet(final String url, final String text, final img icon) {
        super(url, text, icon);
    }

    @Override
    public void prepare() {
        StringBuffer jsCall = new StringBuffer(this.url);
        element.setHref(jsCall.toString());
    }
}
