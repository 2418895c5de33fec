package com.calnera.apps.engineering;

import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Deprecated engineering utility methods.
 */
@Deprecated
public class TBEUtil {
    /**
     * No longer performs any check.
     * @param context the eMatrix <code>Context</code> object
     * @param args not used
     * @returns an empty StringList
     * @throws Exception if the operation fails
     */
    @Deprecated
    public static StringList checkForBOMGoToProductionPreReqs(Context context, String args) throws Exception {
    	// This always returns a new empty list and ignores context and args.
    	return new StringList();
    }

    /**
     * Retrieves all users who have visibility to project objects for the role
     * @param context the eMatrix <code>Context</code> object
     * @returns StringList of all related user names
     * @throws Exception if the operation fails
     */
    @Deprecated
    public static StringList getContextProjectUsers(Context context) throws Exception {

        String role = context.getRole();
        // The project name is the text after the last occurrence of character code 46. If the role
        // has none, lastIndexOf returns -1 and the whole role is used.
        String contextProjectName = role.substring(role.lastIndexOf(46) + 1);

        String contextRole = PropertyUtil.getSchemaProperty(context, "role_VPLMProjectLeader");

        String contextCreatorRole = PropertyUtil.getSchemaProperty(context, "role_VPLMCreator");

        // The project name and both role names are placed inside double quotes without escaping.
        String whereExpression = "assignment.project==\"" + contextProjectName + "\" && (assignment.parent==\"" + contextRole + "\" || assignment.parent==\"" + contextCreatorRole
                + "\")";

        String attrSeperator = "|";
        String lineSeperator = "\n";
        // find all the users in the same project as the current with leader or creator role
        String stringResList = MqlUtil.mqlCommand(context, "list person $1 where $2 select $3 dump $4", new String[] { "*", whereExpression, "name", attrSeperator });

        // Each output line becomes one entry. The "|" dump separator only divides fields within a
        // line.
        StringList users = FrameworkUtil.split(stringResList, lineSeperator);

        return (users);
    }

}
