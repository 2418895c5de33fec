package com.calnera.apps.domain.util;

import com.calnera.apps.framework.ui.UIUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.db.Role;
import matrix.util.List;
import matrix.util.MatrixException;
import matrix.util.StringList;

public final class RoleUtil
{
    /**
     * Role listings from MQL are split on this platform line separator.
     */
    private static String newline = System.getProperty("line.separator");
	/**
	 * Filters out the Organization and Project Classification
	 * roles out of the MapList based on the list of
	 * admin types provided.
	 */
    public static MapList filterRoleSearchResults(Context context, MapList mlRoleFullList, final String sRoleKey) throws Exception
	{
        // A null or empty list is returned as the same instance.
        if (mlRoleFullList == null || mlRoleFullList.isEmpty()) {
			return mlRoleFullList;
		}

        MapList mlRoleFilteredList = new MapList();

		StringList slRoleExcludeList = new StringList();

		StringList slRoleClassificationList = getProjectAndOrganizationClassificationRoles(context);
		if (slRoleClassificationList != null) {
			slRoleExcludeList.addAll((List) slRoleClassificationList);
		}

		// With nothing to exclude, the input comes back unsorted. Otherwise the input list itself
		// is sorted in place and a new filtered list is returned.
		if (slRoleExcludeList.isEmpty()) {
			return mlRoleFullList;
		}

		Collections.sort(slRoleExcludeList);
        // Every map must hold a non-null String under sRoleKey, or this comparator throws
        // NullPointerException. The ordering ignores case.
        Collections.sort(mlRoleFullList, new Comparator() {
            public int compare(Object arg0, Object arg1) {
                Map map1 = (Map) arg0;
                Map map2 = (Map) arg1;
                return ((String) map1.get(sRoleKey)).compareToIgnoreCase((String) map2
                        .get(sRoleKey));
            }
        });
        for (Iterator iter = mlRoleFullList.iterator(); iter.hasNext();) {
			Map map = (Map) iter.next();
            // Exclusion is exact and case-sensitive, unlike the sort order.
            if (!slRoleExcludeList.contains(map.get(sRoleKey))) {
                mlRoleFilteredList.add(map);
			}
		}

		return mlRoleFilteredList;
	}

	/**
	 * Returns the project and organization classification roles.
	 * @param context the eMatrix <code>Context</code> object
	 * @return List of Organization and Project Classification roles
	 */
    @SuppressWarnings("unchecked")
	private static StringList getProjectAndOrganizationClassificationRoles (Context context) throws Exception{

		// The where expression is bound as a parameter, and "*" lists every role that matches it.
		String strFilter = "$1 where $2";
		String listIsAProject = "isaproject" + " || " + "isanorg";
		String sCmd = "list role " + strFilter;

		String projectRole = MqlUtil.mqlCommand(context, sCmd, true, new String[] {"*", listIsAProject});
		StringList roleList = FrameworkUtil.split(projectRole,newline);

		return roleList;
	}

    /**
     * check if the role is a plain role, i.e. not a security context role
     * and not a project or organization role
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strName
     *            role name
     * @return boolean true if Role is a plain role
     * @throws FrameworkException
     */
    public static boolean isOnlyRole(Context context, String strName) throws FrameworkException {

        try {
            boolean isOnlyRole = false;
            // A plain role has no "ctx::" prefix and no "true" among its five project or
            // organization flags, checked case-insensitively.
            if (!strName.startsWith("ctx::") && !MqlUtil.mqlCommand(context, "print role $1 select  $2 $3 $4 $5 $6 dump $7", true, new String[] {
                    strName, "isaproject", "isanorg", "isaprojectgroup", "parent.isaproject", "parent.isanorg", "|" }).toLowerCase().contains(
                    "true")) {
                isOnlyRole = true;
            }
            return isOnlyRole;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    /**
     * check if the role is a context role
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strName
     *            role name
     * @return boolean true if Role is context role
     * @throws FrameworkException
     */
    public static boolean isSecurityContext(Context context, String strName) throws FrameworkException {
        try {
            String strParentFlags = MqlUtil.mqlCommand(context, "print role $1 select  $2 $3 dump $4", true, new String[] {strName,
                    "parent.isaproject", "parent.isanorg", "|"});
            if (null == strParentFlags || "".equals(strParentFlags)) {
                return false;
            }
            // Exactly six fields with exactly two "true" are required. For example,
            // "true|false|false|true|false|false" passes, while three trues or five fields fail.
            StringList list = StringUtil.split(strParentFlags.toLowerCase(), "|");
            if (list.size() != 6) {
                return false;
            }
            // Each remove drops only the first "true", so the contains check rejects a third one.
            if (!list.remove("true") || !list.remove("true") || list.contains("true")) {
                return false;
            }
            return true;
        } catch (Exception e) {

            throw new FrameworkException(e);
        }
    }

    /**
     * For each role this emits its children, then the role itself. Roles A with children X and Y,
     * and B with none, give "X,Y,A,B". Roles that cannot be opened are skipped.
     */
    public static String getVPLMChildrenRoleList(Context context, StringList roleStringList) throws MatrixException {
        StringBuffer finalString = new StringBuffer();
        for(int i=0; i<roleStringList.size();i++){
            String role = (String) roleStringList.get(i);
            Role eMatrixRole = new Role(role);
            try{
                eMatrixRole.open(context);
            }catch(MatrixException e){
                continue;
            }
            // Turns the printed child list "[X, Y]" into "X,Y".
            String newString = eMatrixRole.getChildren().toString().replace("[", "");
            newString = newString.replace("]", "");
            newString = newString.replace(", ", ",");

            if(UIUtil.isNotNullAndNotEmpty(newString))
            {
            	finalString.append(newString.concat(","));
            	finalString.append(role);
            }
            else
            {
            	finalString.append(role);
            }
            if(i!=roleStringList.size()-1){
                finalString.append(",");
            }
            eMatrixRole.close(context);
        }
return finalString.toString();
    }

    /**
     * Returns all the ancestors (group or role) of a particular role or group.
     * @param context the eMatrix <code>Context</code> object
     * @param strUserName Name of the role or group whose ancestors has to be fetched.
     * @return StringList containing all it's ancestors
     */
    public static StringList getParentRoles(Context context, String strUserName) throws FrameworkException{

    	String strResult = MqlUtil.mqlCommand(context, "print user $1 select $2 $3 dump $4", new String[]{strUserName, "isagroup", "isarole", "|"});
    	String strType = "role";
    	// Only "TRUE|FALSE", meaning a group and not a role, selects group; any other answer is
    	// printed as a role.
    	if("TRUE|FALSE".equalsIgnoreCase(strResult)){
    		strType = "group";
    	}

    	String sCommand = "print $1 $2 select $3 dump $4";
    	StringList parentRoleList = StringUtil.split(MqlUtil.mqlCommand(context, sCommand, new String[]{strType, strUserName, "ancestor", "|"}), "|");

    	return parentRoleList;
    }


}
