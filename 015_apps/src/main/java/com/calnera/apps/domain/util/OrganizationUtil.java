/*
 * Collects vault names for an organization object and, on request, for its collaboration partners.
 * Each secondary vault is resolved through the schema property lookup when one exists, and the
 * stored name is used otherwise. getAllVaults and getLocalVaults build comma-joined strings that
 * the list and details methods split again, and the details methods open each Vault to read its
 * name and description. getCollaborationPartners separately collects partner objects one level
 * from the organization and from each of its business units. Methods that open an object close it
 * with the flag returned by openObject, so an object that was already open stays open.
 */
package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UICache;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.Vault;
import matrix.util.StringList;

/**
 * The <code>OrganizationUtil</code> class contains methods that
 * allow retrieval of Organization vaults and Organization Collaboration
 * Partner.
 */

public final class OrganizationUtil
{


  /**
   * Returns the list of vaults of the organization and of the organization's
   * colaboration partners. (DICT case)
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Object for which vaults must be returned
   * @param expandDict true for expand in DICT, false for using only local vaults
   * @return The list of all vaults mixed together. Comma separated list.
   */
  public static String getAllVaults(Context context, String objectId, boolean expandDict) throws FrameworkException
  {
    try
    {
        DomainObject organizationObj = DomainObject.newInstance(context, objectId);
        // isOpen records whether the object was already open and is passed back to closeObject
        // below.
        boolean isOpen = organizationObj.openObject(context);

        // The same two selects, the primary vault and the secondary vaults, are used for the
        // organization and for its partners.
        StringList slSelects = new StringList(2);
        slSelects.add("vault");
        slSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
        Map organizationInfo = organizationObj.getInfo(context, slSelects);

        // Define a Set to store and remove duplicate vaults if needed
        Set listDictVaults = new HashSet();

        // Retrieve the organization's vault and secondary vault(s) in the local HashSet.
        StringList listOrgaVaults = FrameworkUtil.split((String)organizationInfo.get(DomainConstants.SELECT_SECONDARY_VAULTS),null);
        Iterator iterOrgaVaults = listOrgaVaults.iterator();
        StringBuffer result = new StringBuffer(150);
        String s="";
        // The primary vault goes in as stored, while secondary names are resolved first. The
        // HashSet drops repeats but keeps no order, so the primary vault is not guaranteed to come
        // first.
        listDictVaults.add((String)organizationInfo.get("vault"));
        
        String name;
        while (iterOrgaVaults.hasNext()){
            name = (String) iterOrgaVaults.next();
            // A schema property that is null, empty or the text "null" means the name is not
            // symbolic, and the name is used as is.
            s = PropertyUtil.getSchemaProperty(context, name);
            if( s != null && !"".equals(s) && !"null".equals(s))
            {
                listDictVaults.add(s);
            }else { listDictVaults.add(name); }
        }

        if (expandDict)
        {
            //  Add into the list the vaults of colaboration partner on DICT...
            MapList listColabPartners = UICache.colabList(context,objectId,slSelects);
            // colabList gets the same selects, so each partner map carries vault and secondary
            // vault values read the same way.
            Iterator iterColabPartners = listColabPartners.iterator();
            while (iterColabPartners.hasNext())
            {
                Map colaborator = (Map) iterColabPartners.next();

                // A partner's primary vault is added without schema lookup, just like the
                // organization's own.
                listDictVaults.add((String)colaborator.get(
                        "vault"));

                listOrgaVaults = FrameworkUtil.split((String)colaborator.get(
                        DomainConstants.SELECT_SECONDARY_VAULTS),null);  

                iterOrgaVaults = listOrgaVaults.iterator();
                while (iterOrgaVaults.hasNext()){
                        name = (String) iterOrgaVaults.next();
                        s = PropertyUtil.getSchemaProperty(context, name);
                        if( s != null && !"".equals(s) && !"null".equals(s))
                        {
                            listDictVaults.add(s);
                        }else { listDictVaults.add(name); }
                }

            }
        }
   
        organizationObj.closeObject(context,isOpen);

        Iterator listDictVaultsIter = listDictVaults.iterator();

        // Joined with commas and no trailing comma, so a single vault yields just its name.
        while (listDictVaultsIter.hasNext())
        {
             result.append((String)listDictVaultsIter.next());
             if (listDictVaultsIter.hasNext())
                   result.append(",");
        }

        return result.toString();
    }
    catch (Exception e)
    {
        // Failures from the object read, schema lookups or partner listing all surface as
        // FrameworkException.
        throw new FrameworkException(e);
    }
  }




  /**
   * Returns the list of vaults of the organization but only those that are
   * local vaults.
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Object for which vaults must be returned
   * @return The list of all local vaults mixed together. Comma separated list.
   */
  public static String getLocalVaults(Context context, String objectId) throws FrameworkException
  {
      try
      {
          // Names of local vaults, used below as the filter for resolved secondary vault names.
          StringList localVaults = VaultUtil.getLocalVaults(context);

          DomainObject organizationObj = DomainObject.newInstance(context, objectId);
          boolean isOpen = organizationObj.openObject(context);

          StringList slSelects = new StringList(2);
          slSelects.add("vault");
          slSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
          Map organizationInfo = organizationObj.getInfo(context, slSelects);

          // Retrieve the organization's secondary vault(s).
          StringList listOrgaVaults = FrameworkUtil.split((String)organizationInfo.get(DomainConstants.SELECT_SECONDARY_VAULTS),null);
          Iterator iterOrgaVaults = listOrgaVaults.iterator();

          //add the org vault in first place
          StringBuffer result = new StringBuffer(150);
          // The primary vault is always written first and is not checked against the local list;
          // only secondary vaults are filtered.
          result.append((String)organizationInfo.get("vault"));

          String name, nls;
          while (iterOrgaVaults.hasNext())
          {
              name = (String) iterOrgaVaults.next();
              nls = PropertyUtil.getSchemaProperty(context, name);
              if (nls == null || "".equals(nls) || "null".equals(nls))
                  nls = name;
              // An exact contains match, so a resolved name spelled differently from the entry in
              // localVaults is dropped.
              if (localVaults.contains(nls))
                  result.append(",").append(nls);

          }
   
          organizationObj.closeObject(context,isOpen);
          return result.toString();
      }
      catch (Exception e)
      {
          throw new FrameworkException(e);
      }
  }



  /**
   * Returns the list of vaults of the organization but only those that are
   * local vaults. (return a StringList)
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Object for which vaults must be returned
   * @return The list of all local vaults.
   */
  public static StringList getLocalVaultsList(Context context, String objectId) throws FrameworkException
  {
      try
      {
        // Splits the joined string again, so the primary vault stays at index 0.
        return FrameworkUtil.split(getLocalVaults(context, objectId), ",");
      }
      catch (Exception e)
      {
          throw new FrameworkException(e);
      }
   }


  /**
   * Returns the list of collaboration partners with depth = 1 of the organization
   * and of its business unit divisions.
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Object for which collaborator have to be returned
   * @param selects list of object selects that have to be fetched.
   * @param selectRels list of relationship selects that have to be fetched.
   * @param objectWhere where condition for the object
   * @param relationshipWhere where condition for the relationship
   * @return A maplist containing object and rel info for each collaboration partner
   */
  public static MapList getCollaborationPartners(Context context, String objectId, StringList selects, StringList selectRels, String objectWhere, String relationshipWhere) throws FrameworkException
  {
      DomainObject busObj = DomainObject.newInstance(context, objectId);

      // Partners reached in the from direction of Collaboration Partner, one level deep, using the
      // caller's selects and where clauses.
      MapList listCollabPartners = busObj.getRelatedObjects(
	              context,                                          // context
	              DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,// relationship pattern
	              "*",                                              // object pattern
	              selects,                                          // object selects
	              selectRels,                                       // relationship selects
	              false,                                            // to direction
	              true,                                             // from direction
	              (short)1,                                         // recursion level
	              objectWhere,                                      // object where clause
	              relationshipWhere);                               // relationship where clause

      StringList idSelects = new StringList(1);
      idSelects.add("id");

      // Only ids are read for the business units found over Division; each unit is then queried
      // with the same partner criteria as the organization.
      MapList listDivision = busObj.getRelatedObjects(
	              context,
                          DomainConstants.RELATIONSHIP_DIVISION,
	              DomainConstants.TYPE_BUSINESS_UNIT,
	              idSelects,
	              null,
	              false,
	              true,
	              (short)0,
	              null,
	              null);

      Iterator iterDivision = listDivision.iterator();
      while (iterDivision.hasNext())
      {
	      DomainObject divisionObj = DomainObject.newInstance(context, (String) ((Map) iterDivision.next()).get("id"));

	      MapList listTemp = divisionObj.getRelatedObjects(
                     context,
			         DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,
			         "*",
			         selects,
			         selectRels,
			         false,
			         true,
			         (short)1,
			         objectWhere,
			         relationshipWhere);

	      // Partners of each unit are appended as found, and no duplicates are removed, so a
	      // partner linked to both the organization and a unit appears twice.
	      if(listTemp.size() > 0)
            listCollabPartners.addAll(listTemp);
      }

      return listCollabPartners;
  }



  /**
   * Returns the list of details (name + description) of all vaults of the organization. 
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Object for which vaults must be returned
   * @param expandDict true for expand in DICT, false for using only local vaults
   * @return MapList containing the details of the vaults.
   */
  public static MapList getAllVaultsDetails(Context context, String objectId, boolean expandDict) throws FrameworkException
  {

        MapList vaultDetails = new MapList();
        
        try{
           // Reuses getAllVaults, so the details follow that method's set order and no name
           // appears twice.
           String vaults = getAllVaults(context, objectId, expandDict);
           StringList slVaults = FrameworkUtil.split(vaults, ",");
           Iterator vaultsIter = slVaults.iterator();

           Map vaultElement = new HashMap();
           Vault v;

               while (vaultsIter.hasNext()){
                  v = new Vault((String)vaultsIter.next());
                  // Each vault is opened only long enough to read its description and is closed
                  // before the next.
                  v.open(context);
                  vaultElement = new HashMap();
                  vaultElement.put("name", v.getName());
                  vaultElement.put("description", v.getDescription(context));
                  v.close(context);
                  vaultDetails.add(vaultElement);
              }

       }
       catch (Exception e)
       {
          throw new FrameworkException(e);
       }            
     return vaultDetails;
  }
  

  /**
   * Returns the list of secondary vaults of the organization.
   *
   * @param context  The MX context for securing access to event objects.
   * @param objectId Organization object objectId
   * @return The list of all vaults mixed together. Comma separated list.
   */
  public static String getSecondaryVaults(Context context, String objectId) throws FrameworkException
  {
      try{
          DomainObject orgaObj = DomainObject.newInstance(context, objectId);
          String listOrgaVaults = orgaObj.getInfo(context, DomainConstants.SELECT_SECONDARY_VAULTS);

          Iterator iterOrgaVaults = FrameworkUtil.split(listOrgaVaults,null).iterator();
 
          // Stays null when the organization has no secondary vaults, so callers get null rather
          // than an empty string.
          String result = null;           
          String s = "";
          while (iterOrgaVaults.hasNext()){
              s = (String) iterOrgaVaults.next();
              String nls = PropertyUtil.getSchemaProperty(context, s);

              // A resolved name replaces the symbolic one; unresolved names are kept.
              if(nls != null && !"".equals(nls) && !"null".equals(nls))
              {
                  s = nls;
              } 

              if(result == null)
              {
                  result = s;
              }
              else
              {
                  result += "," + s;
              }
              
          }

          return result;
        } catch (Exception e) {throw new FrameworkException(e);}
  }




   /**
   * Returns the list of name/description of all vaults of the current organization of the person.
   * If the matrix server is not using an organization schema, returns the list of
   * all vaults except the administration vault.
   *
   * @param context  The MX context for securing access to event objects.
   * @param expandDict true for expand in DICT, false for using only local vaults
   * @return MapList containing Maps of each vault detail.
   */
  public static MapList getAllVaultsDetails(Context context, boolean expandDict) throws FrameworkException
  {
     try{
        MapList vaultDetails = new MapList();

        // With a person schema the user's company is used as the organization; otherwise every
        // vault listed by MQL is described.
        if(PersonUtil.isPersonObjectSchemaExist(context)){
           String strCompanyId = PersonUtil.getUserCompanyId(context);
           vaultDetails = getAllVaultsDetails(context, strCompanyId, expandDict);
        }else{
           String MQLCommand = "list vault";
           String result = "";
           StringTokenizer tokenizer;
           String vaultName = "";
           Vault v;
           Map vaultElement = new HashMap();
            
           // Parsed as one vault name per line.
           result = MqlUtil.mqlCommand(context, MQLCommand);
           tokenizer = new StringTokenizer(result, "\n");
           while (tokenizer.hasMoreTokens())
           {
               vaultName = "";
               vaultName = tokenizer.nextToken();
               // The administration vault is skipped by comparing each line with its resolved
               // schema name, which is looked up again for every line.
               if (!vaultName.equals(PropertyUtil.getSchemaProperty(context,"vault_eServiceAdministration"))) 
               {
                    
                    v = new Vault(vaultName);
                    v.open(context);
                    vaultElement = new HashMap();
                    vaultElement.put("name", v.getName());
                    vaultElement.put("description", v.getDescription(context));
                    v.close(context);
                    vaultDetails.add(vaultElement);
               }
           }
        }

        return vaultDetails;

        } catch (Exception e) {throw new FrameworkException(e);}
  }


}
