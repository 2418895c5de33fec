package com.calnera.apps.domain.util;

import java.util.AbstractList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Vault;
import matrix.db.VaultItr;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>VaultDomainUtil</code> class contains methods for the access of
 * vaults.
 */

public class VaultDomainUtil
{
    // Search in All Vaults
    public static final String SEARCH_ALL_VAULTS = "ALL_VAULTS";

    // Search in the default Vault (default Vault is specified in Context)
    public static final String SEARCH_DEFAULT_VAULT = "DEFAULT_VAULT";
    
    // Search in All Local Vaults
    public static final String SEARCH_LOCAL_VAULTS  = "LOCAL_VAULTS";

    // Vault access key.
    public static final String SEARCH_DEFAULT_VAULTS = "property_SearchDefaultVaults";

    /** 
     * Returns the complete list of vaults.
     * @param context the eMatrix <code>Context</code> object
     * @return a maplist of vaults containing the information on each vault.
     * @throws FrameworkException if the operation fails
     */
    public static MapList getVaults(Context context) throws FrameworkException
    {
        MapList vaultList = new MapList();
        try
        {
            VaultItr vaultItr = new VaultItr(Vault.getVaults(context, true,
                    false));
            Vault currentVault = null;

            // Loop through all vaults in result set
            while (vaultItr.next())
            {

                // Vault Name and Description
                currentVault = vaultItr.obj();
                // Each vault is opened only to read its description, then closed again.
                currentVault.open(context);
                String description = currentVault.getDescription(context);
                String name = currentVault.getName();
                currentVault.close(context);
                Map vaultMap = new HashMap();
                vaultMap.put("name", name);
                vaultMap.put("description", description);
                vaultList.add(vaultMap);
            }
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return (vaultList);
    }
    
    /** 
     * Returns the complete list of local (mastered or copies) vaults.
     * @param context the eMatrix <code>Context</code> object
     * @return a list of the names of the local vaults.
     * @throws FrameworkException if the operation fails
     */
    public static StringList getLocalVaults(Context context) throws FrameworkException
    {
        StringList localVaults = new StringList();
        StringList activeServerList = new StringList();
        try
        {
            // run MQL to discover mastered or copied vaults
            MQLCommand mql = new MQLCommand();
            // The output is read as pairs of lines: a "server NAME" line followed by its active
            // line, which ends in TRUE for an active server.
            String cmd = "list server * select active";
            mql.executeCommand(context, cmd);
            String errMsg = mql.getError().trim();
            if (errMsg.length() != 0)
            {
                throw new FrameworkException(errMsg + "\n");
            }

            String result = mql.getResult().trim();
            // With no server output at all, every vault counts as local.
            if (result.length() > 0)
            {
                // parse the result: each server comes as a name line followed by its active line
                StringTokenizer resultTokens = new StringTokenizer(result, "\n\r");
                while (resultTokens.hasMoreTokens())
                {
                    String resultLine = resultTokens.nextToken();             
                    String activeLine = resultTokens.nextToken();
                    if (activeLine.endsWith("TRUE"))
                    {
                        String prefix = "server";
                        if (resultLine.startsWith(prefix))
                        {
                            resultLine = resultLine.substring(prefix.length()).trim();                           
                            activeServerList.addElement(resultLine);
                        }
                    }
                }
                StringItr serverItr = new StringItr(activeServerList);
                while (serverItr.next())
                {           
                    cmd = "print server " + serverItr.obj();
                    mql.executeCommand(context, cmd);
                    errMsg = mql.getError().trim();
                    if (errMsg.length() != 0)
                    {
                        throw new FrameworkException(errMsg + "\n");
                    }
                
                    // found our server.  Now parse
                    result = mql.getResult().trim();
                    
                    StringTokenizer vaultTokens = new StringTokenizer(result, "\n\r");
                    while (vaultTokens.hasMoreTokens())
                    {
                        String vaultLine = vaultTokens.nextToken().trim();
                        String prefix = "vault";
                        // Only vault lines ending in Copied or Master count. The name is the text
                        // between "vault" and the first ':', so "vault V1: Master" gives "V1".
                        if (vaultLine.startsWith(prefix) && 
                            (vaultLine.endsWith("Copied") || vaultLine.endsWith("Master")))
                        {
                            vaultLine = vaultLine.substring(prefix.length()).trim();
                            String vaultName = vaultLine.substring(0, vaultLine.indexOf(":"));
                            // The same vault can be listed under several servers, so duplicates
                            // are skipped.
                            if (!localVaults.contains(vaultName))
                            {
                                localVaults.addElement(vaultName);
                            }
                        }
                    }             
                }
            }
            else 
            {
                // use all vaults
                VaultItr localVItr = new VaultItr(Vault.getVaults(context, true,
                        false));
                while (localVItr.next())
                {
                    localVaults.addElement(localVItr.obj().getName());
                }
            }  
        } catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return (localVaults);
    }

    
    /**  
    * This method gets default set of vaults from individual preferences and attributes.
    * This method considers that the preferences, SEARCH_LOCAL_VAULTS is defined, rather
    * than just enumerating on the default registry setting. 
    * @param context the eMatrix <code>Context</code> object
    * @return default set of vaults
    * @throws FrameworkException
    */
    public static String getSearchDefaultVaults(Context context) throws FrameworkException
    {
        String vaultName = "";
        try
        {
            // Get Person Property: Search Default Vaults
            String defaultVaults = PropertyUtil.getAdminProperty(context, "person",
                        	context.getUser(), SEARCH_DEFAULT_VAULTS);
            
            // User prefs is EMPTY, consult defaults in the registry
            if(defaultVaults == null || "".equals(defaultVaults)) {
                // Get Default Vaults
                defaultVaults =  FrameworkProperties.getProperty("emxFramework.DefaultSearchVaults");
            }

            // The person property takes precedence over the framework property. Three keywords
            // select a rule, and any other value is taken as a list of vaults.
            if (defaultVaults.equals(VaultDomainUtil.SEARCH_ALL_VAULTS))
            {
                // Get all vaults
                VaultItr vaultItr = new VaultItr(Vault.getVaults(context, true,
                        false));
                Vault currentVault = null;
                // Loop through all vaults
                while (vaultItr.next())
                {
                    currentVault = vaultItr.obj();
                    // Get vault Name
                    currentVault.open(context);
                    if ("".equals(vaultName))
                    {
                        vaultName = currentVault.getName();
                    } else
                    {
                        // Builds a comma-joined list of names, for example "V1,V2".
                        vaultName = vaultName + "," + currentVault.getName();
                    }

                    currentVault.close(context);
                }
               
            }
            else if (defaultVaults.equals(VaultDomainUtil.SEARCH_LOCAL_VAULTS))
            {
                // Get all local vaults in the site only
                StringList localVaults = getLocalVaults(context);
                vaultName = FrameworkUtil.join(localVaults, ",");
            }
            else if (defaultVaults.equals(VaultDomainUtil.SEARCH_DEFAULT_VAULT))
            {
                // Get the default vault
                vaultName = context.getVault().getName();;
            }
            else
            {
                AbstractList vaultList = FrameworkUtil.split(defaultVaults, null);
                Iterator vaultItr = vaultList.iterator();
                String searchVaults = "";
                while(vaultItr.hasNext())
            	{
                    if (searchVaults.equals(""))
                    {
                    	// Each entry is mapped through getSchemaProperty before joining.
                    	searchVaults = PropertyUtil.getSchemaProperty((String)vaultItr.next());
                    }
                    else
                    {
                        searchVaults += "," + PropertyUtil.getSchemaProperty((String)vaultItr.next());
                    }
            	}
                // Returns here directly, bypassing vaultName.
                return searchVaults;
            }
        }catch (Exception e)
        {
            throw new FrameworkException(e);
        }
        return vaultName;
    }
}
