package com.calnera.apps.domain.util;

import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>RoleUtil</code> class contains Role related utility methods.
 */
public final class RoleUtil {

    /**
     * Splits the MQL output into role names.
     */
    private static String newline = System.getProperty("line.separator");

    /**
    *
    *
    * @param ctx the eMatrix <code>Context</code> object
    * @param roleSearchResults contains the results of the search for project roles.
    * @param NAME_SELECTABLE the key of the role name in each result map.
    * @return A MapList containing the roles that are neither project nor organization roles.
    * @throws Exception if the operation fails.
    */

    public static MapList filterRoleSearchResults(Context ctx, MapList roleSearchResults,
    													final String NAME_SELECTABLE)
                                            throws Exception
    {
        // Null or empty input comes back as the same instance.
        if( roleSearchResults == null || roleSearchResults.isEmpty() )
            return roleSearchResults;

        MapList result = new MapList();
        // process the roles to filter
        StringList rolesToExclude = new StringList();

        StringList projectOrgRoles = getProjectAndOrganizationClassificationRoles( ctx );
        if( projectOrgRoles != null )
            rolesToExclude.addAll( projectOrgRoles );

        // With nothing to exclude, the input is returned unsorted.
        if( rolesToExclude.isEmpty() )
        {
            return roleSearchResults;
        }
        else
        {
            // all roles to exclude must be sorted
            Collections.sort( rolesToExclude );

            // the mapList has to be sorted regarding the NAME_SELECTABLE
            Collections.sort( roleSearchResults, new Comparator()
            {
                public int compare( final Object firstObject, final Object secondObject )
                {
                    final Map map1 = (Map)firstObject;
                    final Map map2 = (Map)secondObject;
                    final String string1 = (String)map1.get( NAME_SELECTABLE );
                    final String string2 = (String)map2.get( NAME_SELECTABLE );

                    return string1.compareToIgnoreCase( string2 );
                }
            } );


            // roleSearchResults itself is now reordered by name, ignoring case, and the result
            // keeps that order.
            final Iterator i = roleSearchResults.iterator();
            Map map;
            while( i.hasNext() )
            {
                map = (Map)i.next();
                // Exclusion needs an exact, case-sensitive name match.
                if( !rolesToExclude.contains( map.get( NAME_SELECTABLE ) ) ) 
                    result.add( map );
            }

            return result;
        }
    }

    // return a stringlist of all the name of the rolles that are either isaproject or isanorg
    private static StringList getProjectAndOrganizationClassificationRoles( Context ctx ) throws Exception
    {
        // Lists every role for which isaproject or isanorg holds, passed as the $1 and $2
        // parameters.
        return FrameworkUtil.split(MqlUtil.mqlCommand(ctx,"list role $1 where $2",true,
                                        new String[]{"*","isaproject || isanorg"}),
                                                        RoleUtil.newline);
    }
}
