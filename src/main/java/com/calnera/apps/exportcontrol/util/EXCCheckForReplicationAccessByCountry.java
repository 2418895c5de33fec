package com.calnera.apps.exportcontrol.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.fcs.mcs.ReplicationTrigger;

import java.util.ArrayList;
import java.util.HashMap;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;

/*
 **	EXCCheckForReplicationAccessByCountry
 **
 **	Replication trigger that keeps a system user from syncing files between
 **	stores or locations that belong to different countries.
 **
 */

public class EXCCheckForReplicationAccessByCountry implements ReplicationTrigger
{
  /**
   * Returns the source proxies whose source and destination resolve to the same country. Lists are
   * paired by index as in the configuration trigger, and a non-system user gets sourceList back
   * unchanged.
   */
  public ArrayList check(Context context, String sitename,
                         ArrayList sourceList, ArrayList destList)
  throws Exception
  {
    // cache of store/location name to country
    //
    ArrayList result = null;
    // The cache lives for one call and is keyed by name only. The first lookup of a name decides
    // whether it is read as a store or as a location for the rest of the call.
    HashMap locCountry = new HashMap();
    String user = context.getUser();

    // first check to see if this is a system user - if not, then skip this, we
    // only check files that are synced by a system user
    //
    String strIsSystem = MqlUtil.mqlCommand(context, "print person $1 select system dump", new String[]{user});
    // Only the exact output "FALSE" skips the check.
    if (strIsSystem.equals("FALSE"))
      return sourceList;
    
    for (int i = 0; i < sourceList.size(); i++) {
      BusinessObjectProxy sourceProxy = (BusinessObjectProxy) sourceList.get(i);
      BusinessObjectProxy destProxy = (BusinessObjectProxy) destList.get(i);
      
      String sourceLocation = sourceProxy.getLocationOverride();
      String destLocation = destProxy.getLocationOverride();
      String filename = sourceProxy.getFileName();
      
      // check for restrictions
      //
      boolean isRestricted = false;
      String objectType = "";
      String objectName = "";

      boolean defaultSourceStore = false;
      String strSourceStoreName = sourceProxy.getStore();
      // With no override, or an override equal to the store name, the store itself is queried. The
      // flag selects the store query instead of the location query.
      if (sourceLocation == null || sourceLocation.equals("") || sourceLocation.equals(strSourceStoreName))
      {
        // no separate location, so use the store itself
        sourceLocation = strSourceStoreName;
        defaultSourceStore = true;
      } 

      String sourceCountry = "";
      if (locCountry.containsKey(sourceLocation))
      {
          sourceCountry = (String)locCountry.get(sourceLocation);
      }
      else
      {
          // fetch the country for this location of the file
          //
          sourceCountry = getCountryProperty ( context, sourceLocation, defaultSourceStore );
          locCountry.put(sourceLocation, sourceCountry);
      }
      
      boolean defaultDestStore = false;
      String strDestStoreName = destProxy.getStore();
      if (destLocation == null || destLocation.equals("") || destLocation.equals(strDestStoreName))
      {
        // no separate location, so use the store itself
        destLocation = strDestStoreName;
        defaultDestStore = true;
      } 
      
      String destCountry = "";
      if (locCountry.containsKey(destLocation))
      {
          destCountry = (String)locCountry.get(destLocation);
      }
      else
      {
          // fetch the country for this location of the file
          //
          destCountry = getCountryProperty ( context, destLocation, defaultDestStore );
          locCountry.put(destLocation, destCountry);
      }
      
      // Countries are compared as the exact text mql returns. Any difference, including one side
      // having the property and the other not, restricts the file.
      if (!sourceCountry.equals(destCountry))
        isRestricted = true;
      
      // leave restricted objects out of the returned list,
      // otherwise add the file to the list of files to sync
      //
      if ( isRestricted )
      {
        // fetch information about the restricted object
        //
        DomainObject domObject = DomainObject.newInstance ( context, sourceProxy.getOID() );
        objectType = domObject.getInfo ( context, DomainConstants.SELECT_TYPE );
        objectName = domObject.getInfo ( context, DomainConstants.SELECT_NAME );
        String strRevision = domObject.getInfo ( context, DomainConstants.SELECT_REVISION );
        }
        else
        {
          // it's safe to export this file, so add it to our return list
          if ( result == null )
          {
            result = new ArrayList();
          }
          result.add ( sourceProxy );
        }

      }
    // This is reached when every file was restricted or sourceList was empty.
    if ( result == null )
    {
      throw new Exception ( "No files can be synced. " + user + " is a system user and can't sync files across different country locations."  );
    }
    return result;
  }
  
  /**
  * find the country property for the given store or location.
  * stores use 'store' mql, while locations use 'location' mql
  *
  * @param context Context for this request
  * @param strStoreOrLocName Name of the store or location
  * @param bIsStore true if the name is a store
  * @return String value of the location_Country property
  * @throws Exception throws exception if operation fails
  */
  private String getCountryProperty(Context context, String strStoreOrLocName, boolean bIsStore) throws Exception
  {
      String strMQL = "";
      if (bIsStore)
          strMQL = "print store $1 select $2 dump";
      else
          strMQL = "print location $1 select $2 dump";
      // Selects the target of the location_Country property and returns the raw mql output.
      return MqlUtil.mqlCommand(context, strMQL,
		new String[]{strStoreOrLocName, "property[location_Country].to"});
  }
  
}
