/*
 * Sends a notification about one object through MailUtil, passing the subject and message keys and
 * their fill-in values straight through.
 */
package com.calnera.apps.program;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MailUtil;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * A project concept: a proposed project, not yet started.
 */
public class ProjectConcept extends ProjectSpace {

    public ProjectConcept() {
        super();
    }

    /**
     * Sends the users in toList a notification about the given object, with subject and message
     * taken from the Program Central string resources by key, the keys filled with the values.
     */
    public static void sendNotification(Context context, String objectId, StringList toList,
            String subjectKey, String[] subjectKeys, String[] subjectValues,
            String messageKey, String[] messageKeys, String[] messageValues) throws FrameworkException {
        // MailUtil takes a list of object ids, so the single id is wrapped in a one-item list. The
        // other optional arguments of MailUtil.sendNotification are passed as null.
        StringList objectIdList = new StringList(1);
        objectIdList.add(objectId);
        MailUtil.sendNotification(context, toList, null, null, subjectKey, subjectKeys, subjectValues,
                messageKey, messageKeys, messageValues, objectIdList, null);
    }
}
