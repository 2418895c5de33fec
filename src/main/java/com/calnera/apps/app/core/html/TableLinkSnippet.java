/*
 * Builds an href that opens the url through a script call, either showModalDialog or
 * emxTableColumnLinkClick, with the same argument list in both cases.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.xhtml.img;

public class TableLinkSnippet extends PopupHrefSnippet {
    private String recordName = null;
    private boolean isModal = false;
    
    public TableLinkSnippet(final String url, final String text, final img icon,
            final String recordName) {
        super(url, text, icon);
        this.recordName = recordName;
    }

    public TableLinkSnippet(final String url, final img icon, final String recordName) {
        this(url, null, icon, recordName);
    }

    public TableLinkSnippet(final String url, final String text, final String recordName) {
        this(url, text, null, recordName);
    }

    public void setRecordName(final String recordName) {
        this.recordName = recordName;
    }

    public void setModal(final boolean isModal) {
        this.isModal = isModal;
    }

    @Override
    public void prepare() {
        // For url "v.jsp", width 700, height 500 and record "R", the result is
        // javascript:emxTableColumnLinkClick('v.jsp', '700', '500', 'false', 'popup', 'R'). The
        // url and recordName are quote-escaped because they sit inside single quotes.
        StringBuffer jsCall = new StringBuffer();
        if (isModal) {
            jsCall.append("javascript:showModalDialog('");
        } else {
            jsCall.append("javascript:emxTableColumnLinkClick('");
        }
        jsCall.append(escapeJSQuote(url));
        jsCall.append("', '");
        jsCall.append(width);
        jsCall.append("', '");
        jsCall.append(height);
        jsCall.append("', 'false', 'popup', '");
        jsCall.append(escapeJSQuote(recordName));
        jsCall.append("')");

        element.setHref(jsCall.toString());
    }
}
