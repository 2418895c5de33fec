/*
 * A popup link snippet whose href is a javascript: call to emxFormLinkClick carrying the target
 * URL and a record name. The href is built in prepare rather than in the constructors, so
 * setRecordName can still change the record before rendering.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.xhtml.img;

public class FormLinkSnippet extends PopupHrefSnippet {
    private String recordName;

    public FormLinkSnippet(final String url, final String className,
            final img image, final String recordName) {
        super(url, className, image);

        this.recordName = recordName;
    }

    public FormLinkSnippet(final String url, final String className,
            final String recordName) {
        this(url, className, null, recordName);
    }

    public FormLinkSnippet(final String url, final img image,
            final String recordName) {
        this(url, null, image, recordName);
    }

    public void setRecordName(final String recordName) {
        this.recordName = recordName;
    }

    public void prepare() {
        // The URL and the record name are both single-quote escaped because each is placed inside
        // a single-quoted JavaScript string argument; the empty quoted arguments between them fill
        // fixed positional slots of the call.
        StringBuffer buf = new StringBuffer("javascript:emxFormLinkClick('");
        buf.append(escapeJSQuote(url));
        buf.append("', 'popup', '', '', '', '").append(
                escapeJSQuote(recordName)).append("')");

        element.setClass(className);
        element.setHref(buf.toString());
    }
}
