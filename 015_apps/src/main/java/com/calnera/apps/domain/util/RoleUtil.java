/*
 * Answers questions about roles from MQL output: whether a role or its parent is flagged as a
 * project or organization, and which search-result rows name such roles. filterRoleSearchResults
 * lists the flagged roles with one query, sorts the caller's rows by role name and copies only the
 * rows whose role is not in that list. isOnlyRole and isSecurityContext print the isaproject and
 * isanorg flags as a pipe-joined string and decide from how many true values appear.
 */
package com.calnera.apps.domain.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RoleUtil</code> class provides a set of static utility methods for
 * accessing and manipulating M2 Role data.
 *
 */
public final class RoleUtil {
    
    /**
     * Line separator of this JVM, used to split the list role output into role names.
     */
    private static String newline   = System.getProperty("line.separator");

    /**
     * Removes from the given search results the rows whose role is a project or
     * organization classification role. The results are sorted by role name.
     * @param context Context for the logged in user
     * @param results the search results to filter
     * @param roleKey the key of the role name in each result row
     * @return the filtered results, or the given results if they are empty or
     *         no such roles exist
     * @throws Exception if the operation fails.
     */
    public static MapList filterRoleSearchResults(Context context, MapList results, final String roleKey) throws Exception
    {
      // If no one was found, return the original result list
      //
      if (results==null || results.isEmpty()) return results;
      
      MapList _results = new MapList();
            
      // Get the set of roles that are projects or organizations
      StringList roles = new StringList();
      // When no role is flagged, the original list is returned without sorting.
      StringList pciRoles = getProjectAndOrganizationClassificationRoles(context);
      
      if (pciRoles != null) roles.addAll(pciRoles);
            
      // If no roles were collected just return the result set that came in
      //
      if (roles.isEmpty()) return results;
      
      // The membership test below uses contains, which is an exact, case-sensitive match.
      Collections.sort(roles);
      
      // Sort the results list by the roles
      //
      Collections.sort(results, 
                                 new Comparator() {
                                   public int compare(Object o1, Object o2) {
                                     Map map1 = (Map) o1;
                                     Map map2 = (Map) o2;
                                       
                                     String role1 = (String) map1.get(roleKey);
                                     String role2 = (String) map2.get(roleKey);
                                                                         
                                     // Sorts the caller's list in place, ignoring case; a row
                                     // whose roleKey value is null throws NullPointerException
                                     // here.
                                     return role1.compareToIgnoreCase(role2);
                                   }
                                 });
      
      // Iterate over the result list and drop matching rows 
      //
      Iterator i = results.iterator();
      String roleName;
      Map row;
      while (i.hasNext()) {
        row     = (Map) i.next();
        
        roleName  = (String) row.get(roleKey);
        
        // Kept rows stay in the sorted order.
        if (!roles.contains(roleName)) {
          _results.add(row);
        }
      }
      
      return _results;
    }

    /**
     * Returns a StringList of M2 Roles that are projects or organizations
     * (isaproject || isanorg). 
     */
    private static StringList getProjectAndOrganizationClassificationRoles(final Context context) throws Exception
    {          
      String mqlCommand = "list role $1 where $2";
      // Lists every role (pattern *) whose isaproject or isanorg flag is set.
      String command    = MqlUtil.mqlCommand(context, mqlCommand, true, new String[] {"*", "isaproject || isanorg"});
      StringList results = FrameworkUtil.split(command, newline);
      return results; 
    }
    
   /**
    * Tests whether the role is neither a project nor an organization and has
    * no project or organization parent.
    */   
    public static boolean isOnlyRole(Context context, String roleName) throws FrameworkException
    {
      boolean isOnlyRole = true;
      
      try{
        // Prints four flags joined by |, e.g. false|false|true|false for a role with one parent
        // that is a project.
        String mqlCmd     = "print role $1 select  $2 $3 $4 $5 dump $6";
        
        String parents   = MqlUtil.mqlCommand(context, mqlCmd, true,new String[] {roleName,
                                                        "isaproject", 
                                                        "isanorg", 
                                                        "parent.isaproject", 
                                                        "parent.isanorg", 
                                                        "|"}).toLowerCase();
      
        // Any true among the flags, of the role or of a parent, means the role is not a plain
        // role.
        if (parents.contains("true")) isOnlyRole = false;
      }catch(Exception el) { throw new FrameworkException(el); }
        
      return isOnlyRole;
    }

    /**
     * True only when the parent flags print exactly six values of which exactly two are true; an
     * empty result or any other shape gives false.
     */
    public static boolean isSecurityContext(Context context, String roleName) throws FrameworkException
    {
      boolean isSecurityContext = false;
      try{
        String mqlCmd         = "print role $1 select  $2 $3 dump $4";
        
        String parents        = MqlUtil.mqlCommand(context, mqlCmd, true,new String[] {roleName,
                                                                "parent.isaproject", 
                                                                "parent.isanorg", 
                                                                "|"});
        
        if ( (parents == null) || ("".equals(parents)) ) return isSecurityContext;
        
        StringList parentList      = StringUtil.split(parents.toLowerCase(), "|");
        
        // Any count other than six returns false before the true values are checked.
        if (parentList.size() != 6) return isSecurityContext;
        
        // exactly two of the values must be true
        if (!parentList.remove("true") || !parentList.remove("true")) return isSecurityContext;
        
        // remove takes out one occurrence at a time, so after two removals a third true rejects
        // the role. For example, false|true|false|false|true|false passes while three trues fail.
        if (!parentList.contains("true")) isSecurityContext = true;
        
      }catch(Exception e) { throw new FrameworkException(e);}
      
      return isSecurityContext;
    }
    

}
