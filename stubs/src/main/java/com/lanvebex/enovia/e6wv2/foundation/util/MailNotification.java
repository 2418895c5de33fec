// Stand-in for the host platform's web-services foundation class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.e6wv2.foundation.util;

import matrix.db.Context;

/** A notification mail; the host here has no mail transport, so sending hands the mail to no one. */
public class MailNotification {
    private final String to;
    private final String subject;
    private final String content;

    public MailNotification(Context context, String to, String subject, String content) {
        this.to = to;
        this.subject = subject;
        this.content = content;
    }

    public void sendMail() { }
}
