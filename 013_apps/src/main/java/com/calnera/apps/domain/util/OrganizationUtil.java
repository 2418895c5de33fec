/*
 * Utility methods that resolve the vaults an organization or user may search and collect an
 * organization's collaboration partners. getAllVaults and getLocalVaults both return VaultUtil's
 * search vault pattern and ignore their company and flag arguments. getLocalVaultsList and the
 * company overload of getAllVaultsDetails split that comma-separated pattern; the details method
 * opens each vault to read its name and description. The context-only getAllVaultsDetails uses
 * that company path when the person schema exists, and otherwise lists vaults through MQL.
 * getCollaborationPartners merges the organization's direct partners with those of its business
 * units.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.StringList;

/**
 * This class provides a set of the utility methods for Organization.
 */
public final class OrganizationUtil
{
	/**
	 * Both arguments after context go unused, so the result is the same as getLocalVaults for any
	 * company and flag.
	 */
	public static String getAllVaults(Context context, String companyId, boolean bIncludeGlobalVaults)
	throws FrameworkException
	{
		return VaultUtil.getSearchVaultPattern(context);
	}

	public static String getLocalVaults(Context context, String companyId)
	throws FrameworkException
	{
		return VaultUtil.getSearchVaultPattern(context);
	}

    public static StringList getLocalVaultsList(Context context, String companyId)
    throws FrameworkException
    {
        try
        {
            String sVaults = getLocalVaults(context, companyId);
            // The pattern is treated as a comma-separated list, so a single vault yields a
            // one-element list.
            StringList localVaultsList = FrameworkUtil.split(sVaults, ",");

            return localVaultsList;
        }catch(Exception e){
            // Any failure, including from the split, is rethrown wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
    }

    public static MapList getCollaborationPartners(Context context, String sOrganizationId, StringList objectSelects, StringList relSelects,
            String sObjectWhere, String sRelWhere) throws FrameworkException {
        DomainObject object = DomainObject.newInstance(context, sOrganizationId);
        // Expands one level along the Collaboration Partner relationship with getTo false and
        // getFrom true, to any type, applying the caller's selects and where clauses. This list is
        // also the one returned.
        MapList mlOrganizationAndItsLCRelatedCompanies = object.getRelatedObjects(context, DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,
                "*", objectSelects, relSelects, false, true, (short) 1, sObjectWhere, sRelWhere);
        MapList mlLegalCompanies = new MapList();

        StringList slObjectSelect = new StringList(1);
        slObjectSelect.add(DomainConstants.SELECT_ID);
        // Only ids are selected, because each business unit is reopened below to run its own
        // partner expansion; recurse level 0 is passed and no where clauses apply.
        MapList mlBUDetails = object.getRelatedObjects(context, DomainConstants.RELATIONSHIP_DIVISION,
                DomainConstants.TYPE_BUSINESS_UNIT, slObjectSelect, null, false, true, (short) 0, null, null);

        Iterator iter = mlBUDetails.iterator();
        while (iter.hasNext()) {
            Map mpBuDetails = (Map) iter.next();
            String sBU = (String) mpBuDetails.get(DomainConstants.SELECT_ID);
            DomainObject buobject = DomainObject.newInstance(context, sBU);
            MapList mlBusinessUnitsLCRelatedCompanies = buobject.getRelatedObjects(context,
                    DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER, "*", objectSelects, relSelects, false, true, (short) 1, sObjectWhere,
                    sRelWhere);
            // Units with no partners add nothing.
            if (mlBusinessUnitsLCRelatedCompanies.size() > 0) {
                mlLegalCompanies.addAll(mlBusinessUnitsLCRelatedCompanies);
            }
        }
        // The result holds the organization's own partners first, then each business unit's
        // partners in iteration order. The same company can appear more than once if several of
        // these are linked to it.
        mlOrganizationAndItsLCRelatedCompanies.addAll(mlLegalCompanies);
        return mlOrganizationAndItsLCRelatedCompanies;
    }

    /**
     * Returns the name and description of each searchable vault.
     * @param context the Matrix Context object
     * @param companyId the company id
     */
    public static MapList getAllVaultsDetails(Context context, String companyId, boolean bIncludeOnlyGlobalVaults)
    throws FrameworkException
    {
        MapList vaultsDetailsList = new MapList();
        try
        {
            // The flag is passed through to getAllVaults, which does not use it.
            String sVaults = getAllVaults(context, companyId, bIncludeOnlyGlobalVaults);
            StringList vaultsList = FrameworkUtil.split(sVaults, ",");

            Iterator vaultsItr = vaultsList.iterator();
            Map vaultMap = new HashMap();
            Vault vaultObj;
            while( vaultsItr.hasNext() ) {
                // Each vault must be opened before its description can be read and is closed once
                // both values are stored.
                vaultObj = new Vault((String)vaultsItr.next());
                vaultObj.open(context);
                // A new map per vault keeps the entries in the result from sharing one map.
                vaultMap = new HashMap();
                vaultMap.put(DomainConstants.SELECT_NAME,vaultObj.getName());
                vaultMap.put(DomainConstants.SELECT_DESCRIPTION,vaultObj.getDescription(context));
                vaultObj.close(context);
                vaultsDetailsList.add(vaultMap);
            }

            return vaultsDetailsList;
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * getSecondaryVaults:  get all Secondary Vaults associated with the Person passed in
     * @param context the Matrix Context object
     * @param personId the id of the person to use
     * @return the secondary vault names separated by commas
     * @throws FrameworkException
     */
    public static String getSecondaryVaults(Context context, String personId)
    throws FrameworkException
    {
        try {
            DomainObject personObj = DomainObject.newInstance(context,personId);
            StringList slVaultNames = FrameworkUtil.split(personObj.getInfo(context,DomainConstants.SELECT_SECONDARY_VAULTS), null);

            Iterator iter = slVaultNames.iterator();
            String tempVault = "";
            String schemaTempVault = "";
            String strVaults = null;

            while(iter.hasNext()) {
                tempVault = (String)iter.next();
                // A symbolic vault name is mapped to its schema name. When the lookup returns
                // null, an empty string or the text "null", the raw name is kept.
                schemaTempVault = PropertyUtil.getSchemaProperty(context,tempVault);
                //If vault is valid schema element, use it
                if(schemaTempVault != null && !"".equals(schemaTempVault) &&
                        !"null".equals(schemaTempVault)) {
                    tempVault = schemaTempVault;
                }
                // Only the first name goes in without a leading comma; for example, vaults A and B
                // give "A,B". With no vaults the method returns null, not an empty string.
                if(strVaults == null) {
                    strVaults = tempVault;
                } else {
                    strVaults += "," +tempVault; //Lose the spaces
                }
            }
            return strVaults;
        } catch(Exception e) {
            throw new FrameworkException(e);
        }
    }

    public static MapList getAllVaultsDetails(Context context, boolean bIncludeOnlyGlobalVaults)
    throws FrameworkException
    {
        try{

        	MapList vaultsDetailsList = new MapList();
            // When the person schema exists, the result comes from the company overload, using the
            // current user's company id.
            if(PersonUtil.isPersonObjectSchemaExist(context)) {
            	vaultsDetailsList = getAllVaultsDetails(context, PersonUtil.getUserCompanyId(context), bIncludeOnlyGlobalVaults);
            }else{
                // Without the person schema, vault names are read from MQL output, one name per
                // line.
                String sCommand = "list vault";
                String sVaults = MqlUtil.mqlCommand(context, sCommand);

                StringTokenizer strTokens = new StringTokenizer(sVaults,"\n");
                String vaultName = "";
                Map vaultMap = new HashMap();
                Vault vaultObj;
                while(strTokens.hasMoreTokens()) {
                    vaultName="";
                    vaultName = (String)strTokens.nextToken();
                    // The vault named by the vault_eServiceAdministration schema property is left
                    // out. That property is looked up again on every iteration.
                    if (!vaultName.equals(PropertyUtil.getSchemaProperty(context,"vault_eServiceAdministration"))){
                        vaultObj = new Vault(vaultName);
                        vaultObj.open(context);
                        vaultMap = new HashMap();
                        vaultMap.put(DomainConstants.SELECT_NAME,vaultObj.getName());
                        vaultMap.put(DomainConstants.SELECT_DESCRIPTION,vaultObj.getDescription(context));
                        vaultObj.close(context);
                        vaultsDetailsList.add(vaultMap);
                    }
                }

            }
            // If MQL lists no vaults, this is an empty list.
            return vaultsDetailsList;
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }
}
