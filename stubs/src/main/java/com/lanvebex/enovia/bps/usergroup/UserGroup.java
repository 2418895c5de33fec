// Stand-in for the host platform's widget/web-services class of this name, written from the
// project's callers only: it carries just the members the project calls.
package com.lanvebex.enovia.bps.usergroup;

import java.util.ArrayList;
import java.util.Map;
import com.calnera.apps.domain.util.FrameworkException;
import matrix.db.Context;

/** User groups of the platform; this stand-in keeps none, so a group has no members. */
public class UserGroup {
    public static ArrayList<Map<String, String>> getUserGroupMembersList(Context context, String groupName) throws FrameworkException {
        return new ArrayList<Map<String, String>>();
    }
}
