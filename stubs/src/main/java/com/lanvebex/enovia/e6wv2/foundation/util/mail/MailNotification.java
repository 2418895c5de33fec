// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.util.mail;

import matrix.db.Context;

/** A notification mail laid out with a mail template; this stand-in keeps no templates, so the content is the message. */
public class MailNotification {
    private final String message;

    public MailNotification(Context context, String to, String subject, String message, String template) {
        this.message = message;
    }

    public String getMailContent() { return message; }
}
