/*
 * Looks up the vaults tied to an organization object and its collaboration partners. getAllVaults
 * gathers the object's primary and secondary vaults into one comma-separated string, optionally
 * adding the vaults of collaborating companies read from the cache. getLocalVaults builds a
 * similar string but keeps only the secondary vaults found in the current local vault list.
 * getAllVaultsDetails and getLocalVaultsList split these strings apart again; getAllVaultsDetails
 * also opens each Vault to read its name and description. Each secondary vault name goes through a
 * schema property lookup and falls back to the raw name when the lookup gives nothing, while
 * getCollaborationPartners follows Collaboration Partner relationships from the company and from
 * each of its business-unit divisions.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.cache.CacheManager;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.StringList;

/**
 * The <code>OrganizationUtil</code> class represents the Organization
 * JPO functionality
 *
 */
public final class OrganizationUtil
{
    
    /**
     * Returns the objects all associated vaults list.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objId
     * @param bIsOtherVaultsNeeded boolean
     * @return The objects vaults list
     * @throws FrameworkException
     */
    static public String getAllVaults(Context context, String objId, boolean bIsOtherVaultsNeeded)
    throws FrameworkException
    {
        try
        {
            // The flag returned by openObject is kept so that the same value can be passed to
            // closeObject once all reads are done.
            DomainObject domObj = DomainObject.newInstance(context,objId);
            Boolean bIsOpen = domObj.openObject(context);

            // The primary and secondary vault selects are fetched in one getInfo call, and objMap
            // is keyed by these same select strings.
            StringList sList = new StringList(2);
            sList.add( DomainConstants.SELECT_VAULT );
            sList.add( DomainConstants.SELECT_SECONDARY_VAULTS );
            Map objMap = domObj.getInfo(context, sList);

            // The secondary vaults arrive as a single string; split breaks it into separate names
            // for the loop below.
            String vaultInfo = (String)objMap.get(DomainConstants.SELECT_SECONDARY_VAULTS);
            StringList vList = FrameworkUtil.split(vaultInfo,null);

            Iterator vItr = vList.iterator() ;
            String tempVault;

            // A HashSet drops duplicates, so a vault that is shared with a partner or listed twice
            // appears once. Its iteration order is undefined, so the joined result has no fixed
            // order, and the primary vault is not guaranteed to come first.
            HashSet vaultSet = new HashSet();
            vaultSet.add( (String)objMap.get(DomainConstants.SELECT_VAULT) );
            String propVault="";
            while (vItr.hasNext()) {
                tempVault = (String)vItr.next() ;
                // A null, empty or literal "null" lookup result means there is no mapping, so the
                // raw name is kept. For example, if secondary vault B resolves to nothing, B
                // itself goes into the set.
                propVault = PropertyUtil.getSchemaProperty(context,tempVault);

                if( propVault == null || "".equals(propVault) || "null".equals(propVault)) {
                    propVault=tempVault;
                }

                vaultSet.add( propVault );
            }

            //
            // Also include the vaults of the collaborative companies.
            //
            if( bIsOtherVaultsNeeded ) {
                // The cache returns a MapList with one map per collaborating company for objId,
                // and each company's vault and secondary vault string is handled exactly like the
                // object's own.
                MapList ml = (MapList) CacheManager.getInstance().getValue(context,CacheManager._entityNames.COLLABORATIVE_COMPANIES,objId);
                Iterator mlItr = ml.iterator();
                while( mlItr.hasNext() ) {
                    Map objInfo = (Map)mlItr.next();
                    vaultSet.add( (String)objInfo.get(DomainConstants.SELECT_VAULT) );
                    vaultInfo = (String)objInfo.get(DomainConstants.SELECT_SECONDARY_VAULTS);
                    vItr = (FrameworkUtil.split(vaultInfo,null)).iterator() ;
                    while (vItr.hasNext()) {
                        tempVault = (String)vItr.next() ;
                        propVault = PropertyUtil.getSchemaProperty(context,tempVault);

                        if( propVault == null || "".equals(propVault) || "null".equals(propVault)) {
                            propVault=tempVault;
                        }

                        vaultSet.add( propVault );
                    }
                }
            }

            // The object is closed only after every read, including the cache lookup.
            domObj.closeObject(context, bIsOpen);
            // Each vault is followed by a comma and the last character is then cut off. The set
            // always holds at least the primary vault entry, so the buffer is never empty here.
            // With the set {A, B}, the buffer becomes "A,B," and the result is "A,B".
            StringBuffer sBuff = new StringBuffer(150);
            for (Iterator iter=vaultSet.iterator(); iter.hasNext(); )
            {
                sBuff.append(iter.next());
                sBuff.append(",");
            }
            return (sBuff.substring(0, sBuff.length()-1));
        }
        catch (Exception ex) {
            // Any failure, including a FrameworkException from the calls above, is wrapped in a
            // new FrameworkException.
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the objects local vaults.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objId
     * @return The objects local vaults
     * @throws FrameworkException
     */
    static public String getLocalVaults(Context context, String objId)
    throws FrameworkException
    {
        try
        {
            // Get the Current local vaults
            StringList vlSL = VaultUtil.getLocalVaults( context );
            DomainObject domObj = DomainObject.newInstance(context,objId);
            Boolean bIsOpen = domObj.openObject(context);
            StringList sList = new StringList(2);
            sList.add( DomainConstants.SELECT_VAULT );
            sList.add( DomainConstants.SELECT_SECONDARY_VAULTS );
            Map objMap = domObj.getInfo(context, sList);
            String vaultInfo = (String)objMap.get(DomainConstants.SELECT_SECONDARY_VAULTS);
            StringList vList = FrameworkUtil.split(vaultInfo,null);
            Iterator vItr = vList.iterator() ;
            String tempVault;
            StringBuffer sBuff = new StringBuffer(150);
            // The primary vault is always written first and is never checked against the local
            // list; only secondary vaults are filtered.
            sBuff.append( (String)objMap.get(DomainConstants.SELECT_VAULT) );
            String propVault="";
            tempVault="";
            while (vItr.hasNext()) {
                tempVault = (String)vItr.next() ;
                propVault = PropertyUtil.getSchemaProperty(context,tempVault);

                if( propVault == null || "".equals(propVault) || "null".equals(propVault)) {
                    propVault=tempVault;
                }
                // Only resolved names that appear in the local vault list are appended, each after
                // a comma, and duplicates are not removed. Example: primary A, with secondaries
                // resolving to B and C and a local list holding only C, gives "A,C".
                if( vlSL.contains( propVault ) ) {
                    sBuff.append(",");
                    sBuff.append( propVault );
                }
            }
            domObj.closeObject(context, bIsOpen);
            // When no secondary vault passes the filter, the result is just the primary vault
            // name.
            return( sBuff.toString() );
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Returns the objects local vaults.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objId
     * @return The objects local vaults as string list.
     * @throws FrameworkException
     */
    static public StringList getLocalVaultsList(Context context, String objId)
    throws FrameworkException
    {
        try
        {
            // Splits the getLocalVaults output on commas, so the first element is the primary
            // vault and the rest are the local secondary vaults in the order they were read.
            return (FrameworkUtil.split( OrganizationUtil.getLocalVaults( context, objId ),","));
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }
    /**
     * This method returns all the Company Collaboration Partners
     *
     * @param context
     * @param objId Company Object Id
     * @param sCompanySelects object selects
     * @param sCompanyRelSelects relationship selects
     * @param sCompanyWhere object where clause
     * @param sCompanyRelWhere relationship where clause
     * @return All the Company Collaboration Partners
     * @throws FrameworkException
     */
    static public MapList getCollaborationPartners(Context context,
                                                    String objId,
                                                    StringList sCompanySelects,
                                                    StringList sCompanyRelSelects,
                                                    String sCompanyWhere,
                                                    String sCompanyRelWhere)
    throws FrameworkException
    {
        // Direct partners are followed one level in the from direction, using the caller's selects
        // and where clauses.
        DomainObject dObj = DomainObject.newInstance(context, objId);
        // Get the Directly connected Collaboration Partners
        MapList dirCollabPartners = dObj.getRelatedObjects(
                                                            context,                              // The eMatrixContxt Object
                                                            DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,         // relationship_pattern
                                                            "*",                             // type_pattern
                                                            sCompanySelects,                 // Object_selects
                                                            sCompanyRelSelects,              // Relationship selects
                                                            false,                           // to
                                                            true,                            // from
                                                            (short)1,                        // No. of levels
                                                            sCompanyWhere,                   // Object where
                                                            sCompanyRelWhere);               // Relationship where

        MapList indirectCollabPartners = new MapList();
        // Get all the Divisions
        StringList sl = new StringList(1);
        sl.add(DomainConstants.SELECT_ID);
        // Divisions are found by following the Division relationship from the company, restricted
        // to the business unit type, and only their ids are selected. The level argument here is
        // 0, unlike the partner queries, which pass 1.
        MapList ml = dObj.getRelatedObjects(
                                            context,                              // The eMatrixContxt Object
                                            DomainConstants.RELATIONSHIP_DIVISION,                         // relationship_pattern
                                            DomainConstants.TYPE_BUSINESS_UNIT,                             // type_pattern
                                            sl,                       // Object_selects
                                            null,                    // Relationship selects
                                            false,                           // to
                                            true,                            // from
                                            (short)0,                        // No. of levels
                                            null,                  // Object where
                                            null);              // Relationship where

        Iterator itx = ml.iterator();

        while(itx.hasNext()) {
            Map dObjInfo = (Map) itx.next();
            String objId_temp = (String)dObjInfo.get(DomainConstants.SELECT_ID) ;
            DomainObject dObj_temp = DomainObject.newInstance(context, objId_temp) ;
            // Each division's partners are fetched with the same selects and where clauses as the
            // direct query, so all the maps carry the same keys.
            MapList ml_temp = dObj_temp.getRelatedObjects(
                                            context,                              // The eMatrixContxt Object
                                            DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,         // relationship_pattern
                                            "*",                             // type_pattern
                                            sCompanySelects,                 // Object_selects
                                            sCompanyRelSelects,              // Relationship selects
                                            false,                           // to
                                            true,                            // from
                                            (short)1,                        // No. of levels
                                            sCompanyWhere,                   // Object where
                                            sCompanyRelWhere);               // Relationship where

            // A partner reached through several divisions, or also connected directly, is not
            // merged and can appear more than once.
            if(ml_temp.size() > 0 ) indirectCollabPartners.addAll( ml_temp );

        }
        // Combine Direct and Indirect
        dirCollabPartners.addAll( indirectCollabPartners );
        // Direct partners come first, followed by division partners in division order; if none are
        // found, the result is an empty MapList.
        return( dirCollabPartners );

    }

    /**
     * Returns all the Vaults (Direct) and the associated vaults
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objId Company Object Id
     * @param bIsOtherVaultsNeeded flag to retrieve vaults of collaborative
     * companies also. eg. in case of same company saerch, we need to show
     * collaborative company's vaults too.
     * @return hashmap of vault name and description
     * @throws FrameworkException
     */
    static public MapList getAllVaultsDetails(Context context, String objId, boolean bIsOtherVaultsNeeded)
    throws FrameworkException
    {
        MapList ml = new MapList();
        try
        {
            // The vault names come from getAllVaults split on commas, so the same collaboration
            // flag and the same uniqueness apply.
            StringList vlSL = FrameworkUtil.split(OrganizationUtil.getAllVaults( context, objId, bIsOtherVaultsNeeded ),",");
            Iterator vItr = vlSL.iterator() ;
            String tempVault;
            Map currVaultInfo = new HashMap();
            String vaultDesc="";
            while (vItr.hasNext()) {
                tempVault = (String)vItr.next() ;
                // Each vault is opened only long enough to read its name and description, and is
                // closed before the next one.
                Vault vObj = new Vault(tempVault);
                vObj.open(context);
                // A fresh map is needed for each vault; reusing one map would leave every list
                // entry holding the last vault's values.
                currVaultInfo = new HashMap();
                currVaultInfo.put( "name" , vObj.getName());

                vaultDesc = vObj.getDescription(context);
                currVaultInfo.put( "description" , vaultDesc);
                vObj.close(context);
                ml.add(currVaultInfo);
            }
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
        // Each entry is a map with the keys "name" and "description", in the order the vault names
        // were split.
        return (ml);
    }


/**
 * Returns the objects all associated vaults list in comma separated string
 * @param context
 * @param objId
 * @return
 * @throws FrameworkException
 */
static public String getSecondaryVaults(Context context, String objId) throws FrameworkException{
	  try{
		  DomainObject domObj = DomainObject.newInstance(context,objId);
		  // Only the secondary vaults are read here, without opening the object and without
		  // including the primary vault.
		  StringList vList = FrameworkUtil.split(domObj.getInfo(context, DomainConstants.SELECT_SECONDARY_VAULTS),null);
		  Iterator vItr =vList.iterator();
		  String tempVault;
		  String propVault="";
		  String resultVault=null;
		  tempVault="";
	      while (vItr.hasNext()) {
	          tempVault = (String)vItr.next() ;
	          propVault = PropertyUtil.getSchemaProperty(context,tempVault);

	          if( propVault == null || "".equals(propVault) || "null".equals(propVault)) {
	              propVault=tempVault;
	          }
	          // resultVault starts as null, so the first name is taken as it is and later names
	          // are joined with commas. With no secondary vaults, the method returns null, not an
	          // empty string. Example: B and C give "B,C", and duplicates are kept.
	          if(resultVault==null){
	        	  resultVault=propVault ;
	          }
	          else{
	        	  resultVault=resultVault +","+ propVault;
	          }
	      }
	      
	      return resultVault;
	  }catch (Exception ex) {
          throw new FrameworkException(ex);
      }
  }

    /**
     * Returns all the Vaults (Direct) and the associated vaults.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param bIsOtherVaultsNeeded flag to retrieve vaults of collaborative
     * companies also. eg. in case of same company saerch, we need to show
     * collaborative company's vaults too.
     * @return map object of vault name and description
     * @throws FrameworkException
     */
    static public MapList getAllVaultsDetails(Context context, boolean bIsOtherVaultsNeeded)
    throws FrameworkException
    {
        try {
            MapList ml = new MapList();
            // Get the User Object
            if( PersonUtil.isPersonObjectSchemaExist( context ) ) {
                String objId = PersonUtil.getUserCompanyId( context );
                ml = OrganizationUtil.getAllVaultsDetails( context, objId, bIsOtherVaultsNeeded  );
            } else {
                // Otherwise every vault is listed through MQL, and the output is read as one vault
                // name per line.
                String sCommand = "list vault" ;
                String vaultList = MqlUtil.mqlCommand(context,sCommand);
                StringTokenizer vaultListtokens = new StringTokenizer(vaultList,"\n");
                String tempVault="";
                Map currVaultInfo = new HashMap();
                String vaultDesc="";

                while(vaultListtokens.hasMoreTokens())
                {
                      tempVault = "";
                      tempVault = vaultListtokens.nextToken();
                      // The vault named by the vault_eServiceAdministration schema property is
                      // skipped, and that lookup runs again for every listed name.
                      if( !tempVault.equals( PropertyUtil.getSchemaProperty( context, "vault_eServiceAdministration" ) ) ) {
                              Vault vObj = new Vault(tempVault);
                              vObj.open(context);
                              currVaultInfo = new HashMap();
                              currVaultInfo.put( "name" , vObj.getName());

                              vaultDesc = vObj.getDescription(context);
                              currVaultInfo.put( "description" , vaultDesc);
                              vObj.close(context);
                              ml.add(currVaultInfo);
                    }
                }
            }
            // Both branches produce maps with the same "name" and "description" keys.
            return (ml);
        }
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

}
