/*
 * Lists vaults as maps with "name" and "description", optionally marking the vaults reached from a
 * given person over the employee relationship. It also joins all vault names into one
 * comma-separated pattern, and finds local vaults by listing active servers and parsing each
 * server's printout for vault lines. When no servers are listed, every vault counts as local.
 * Every method reads through the given Context each time; nothing is cached, and all failures come
 * out as FrameworkException.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>VaultUtil</code> contains general methods for these
 * collections of objects.
 */
public class VaultUtil
{
    /**
     * Select passed to getInfoList for the person: the vault of each object reached from the
     * person over the employee relationship. Public and not final, so any code can reassign it.
     */
    public static String SELECT_EMPLOYEE_VAULT = "from[" + DomainConstants.RELATIONSHIP_EMPLOYEE + "].to.vault";
    /**
     * Used as both key and value: a vault map gets "used" -> "used" only when the person's list
     * holds that vault's name, and has no such key otherwise.
     */
    public static String SELECT_USED           = "used";
    /**
     * Returns all the vaults in the MX system
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>MapList</code> of all vaults
     * @throws FrameworkException if the operation fails
     * @see #getLocalVaults(Context)
     * @see #getVaults(Context, String)
     */
    public static MapList getVaults(Context context)
        throws FrameworkException
    {
        MapList vaultList = new MapList();
        String name       = "";
        String description = "";
        try
        {
            // Each vault is opened only to read its description and is closed again before the
            // next one, so no vault stays open after the loop.
            VaultItr vi2 = new VaultItr(Vault.getVaults(context, true, false));
            while(vi2.next())
            {
                Vault v = vi2.obj();
                v.open(context);
                description = v.getDescription(context);
                name = v.getName();
                v.close(context);
                Map map = new HashMap();
                map.put("name", name);
                map.put("description", description);
                vaultList.add(map);
            }
            return vaultList;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns all the vaults in the MX system, marking those used by the given person
     *
     * @param context the eMatrix <code>Context</code> object
     * @param personId the id of the person whose employee vaults are marked
     *          as used; if null, all vaults are returned unmarked
     * @return a <code>MapList</code> of all vaults
     * @throws FrameworkException if the operation fails
     * @see #getLocalVaults(Context)
     * @see #getVaults(Context)
     */
    public static MapList getVaults(Context context, String personId)
        throws FrameworkException
    {
        // A null person gives the plain listing, with no "used" markers at all.
        if (personId == null)
        {
            return getVaults(context);
        }
        MapList vaultList = new MapList();
        String name       = "";
        String description = "";

        try
        {
            // vaults associated with the user's employer
            StringList vaultListFromUser = DomainObject.newInstance(context, personId).getInfoList(context, SELECT_EMPLOYEE_VAULT);
            VaultItr vi2 = new VaultItr(Vault.getVaults(context, true, false));
            while(vi2.next())
            {
                Vault v   = vi2.obj();
                v.open(context);
                description = v.getDescription(context);
                name = v.getName();
                v.close(context);
                Map map = new HashMap();
                map.put("name", name);
                map.put("description", description);
                // Marking is by name, so a vault counts as used when its name appears anywhere in
                // the person's select result.
                if(vaultListFromUser.contains(name)) {
                   map.put(SELECT_USED, SELECT_USED);
                }
                vaultList.add(map);
            }
            return vaultList;
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns the vaults a search runs against: the names of all the vaults
     * in the MX system, separated by commas
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a comma separated <code>String</code> of vault names
     * @throws FrameworkException if the operation fails
     * @see #getVaults(Context)
     */
    public static String getSearchVaultPattern(Context context)
        throws FrameworkException
    {
        StringBuffer pattern = new StringBuffer(150);
        try
        {
            VaultItr vi = new VaultItr(Vault.getVaults(context, true, false));
            while(vi.next())
            {
                // A comma goes before every name except the first; with no vaults the pattern is
                // the empty string.
                if (pattern.length() > 0)
                {
                    pattern.append(",");
                }
                pattern.append(vi.obj().getName());
            }
            return pattern.toString();
        }
        catch (Exception e)
        {
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns all the local vaults in the MX system
     *
     * @param context the eMatrix <code>Context</code> object
     * @return a <code>StringList</code> of local vault names
     * @throws FrameworkException if the operation fails
     * @see #getVaults(Context)
     * @see #getVaults(Context, String)
     */
    public static StringList getLocalVaults(Context context)
        throws FrameworkException
    {
        StringList localVaultList = new StringList();
        StringList serverList    = new StringList();

        try
        {
            MQLCommand mql = new MQLCommand();

            // The output is read as pairs of lines: a "server <name>" line followed by that
            // server's active flag line.
            mql.executeCommand(context, "list server * select active");

            String error = mql.getError().trim();
            if (error.length() != 0)
            {
                throw new FrameworkException(error + "\n");
            }

            String result = mql.getResult().trim();
            if( result.length() > 0 ) {
                String temp  = "";
                String flag  = "";
                String token = "";
                StringTokenizer st = new StringTokenizer(result, "\n\r");
                while(st.hasMoreTokens())
                {
                    temp =  st.nextToken();
                    // Takes the second line of each pair, so the output needs an even number of
                    // lines; an odd count makes nextToken throw, and that error is wrapped below.
                    flag = st.nextToken();
                    // Only servers whose flag line ends with "TRUE" are kept; the name is the text
                    // after "server", trimmed.
                    if((flag.endsWith("TRUE")) && (temp.startsWith("server")))
                    {
                        serverList.addElement((temp.substring("server".length())).trim());
                    }
                }
                StringItr itr = new StringItr(serverList);
                while(itr.next())
                {
                    mql.executeCommand(context, "print server " + itr.obj());
                    error = mql.getError().trim();
                    if (error.length() != 0)
                    {
                        throw new FrameworkException(error + "\n");
                    }
                    result = mql.getResult().trim();
                    st = new StringTokenizer(result, "\n\r");
                    while(st.hasMoreTokens()) {
                        token = st.nextToken().trim();
                        // A vault line must end with "Copied" or "Master". The name is the text
                        // between "vault" and the first ':', so "vault Alpha: Master" gives
                        // "Alpha". A line without ':' makes substring throw. ADMINISTRATION (any
                        // case) is skipped, and a vault listed by several servers is added only
                        // once.
                        if (token.startsWith("vault") &&
                            (token.endsWith("Copied") || token.endsWith("Master"))) {
                            token = token.substring("vault".length()).trim();
                            token = token.substring(0,token.indexOf(":"));
                            if (!token.equalsIgnoreCase("ADMINISTRATION"))
                            {
                                if(!localVaultList.contains(token))
                                   localVaultList.addElement(token);
                            }
                        }
                    }
                }
            } else {
                // With no server output, every vault in the system is treated as local.
                VaultItr vi = new VaultItr(Vault.getVaults(context, true, false));
                while(vi.next())
                {
                    Vault v = vi.obj();
                    localVaultList.addElement(v.getName());
                }
            }
            return localVaultList;
        }
        catch (Exception e)
        {
            // Every failure, including the FrameworkExceptions thrown above for command errors, is
            // wrapped again in a new FrameworkException.
            throw new FrameworkException(e);
        }
    }
}
