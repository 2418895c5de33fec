package com.calnera.apps.exportcontrol.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.fcs.mcs.ReplicationTrigger;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Properties;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.Page;
import matrix.util.StringList;

/*
 **	EXCCheckForReplicationAccessByConfiguration
 **
 **	Replication trigger that keeps a system user from syncing files of objects
 **	carrying an interface that is restricted for the source/destination
 **	location pair configured on the "EXC Sync Restrictions" page.
 **
 */

public class EXCCheckForReplicationAccessByConfiguration implements ReplicationTrigger
{
  /**
   * Returns the source proxies whose files may be synced. sourceList and destList are paired by
   * index, so destList must be at least as long as sourceList. A non-system user gets sourceList
   * back unchanged.
   */
  public ArrayList check(Context context, String sitename,
                         ArrayList sourceList, ArrayList destList)
  throws Exception
  {
    ArrayList result = null;
    String user = context.getUser();

    // first check to see if this is a system user - if not, then skip this,
    // every file may be synced
    //
    String strIsSystem = MqlUtil.mqlCommand(context, "print person $1 select $2 dump", new String[]{user, "system"});
    // Only the exact output "FALSE" skips the check. Any other output, including an error text, is
    // treated as a system user.
    if (strIsSystem.equals("FALSE"))
      return sourceList;
    
    // fetch the program configuration parameters from the restrictions page
    //
    Properties properties = getPageProperties(context, "EXC Sync Restrictions");
    
    for (int i = 0; i < sourceList.size(); i++) {
      BusinessObjectProxy sourceProxy = (BusinessObjectProxy) sourceList.get(i);
      BusinessObjectProxy destProxy = (BusinessObjectProxy) destList.get(i);
      
      String sourceLocation = sourceProxy.getLocationOverride();
      String destLocation = destProxy.getLocationOverride();
      String objectId = sourceProxy.getOID();
      String filename = sourceProxy.getFileName();
      
      // check for restrictions
      //
      boolean isRestricted = false;
      String objectType = "";
      String objectName = "";
  
      // check for a property configuration on these locations (each entry is a
      // comma separated list of interface names); the object is restricted if
      // any of its interfaces is in that list
      //
      String key = sourceLocation + "," + destLocation;
      // The key is "source,destination", built from the two location overrides, for example "A,B".
      // "B,A" is a separate entry, and a null override becomes "null" in the key.
      String restrictedInterfaces = properties.getProperty(key);
      if (restrictedInterfaces != null)
      {
        StringList interfaceList = FrameworkUtil.split(restrictedInterfaces, ",");
        StringList objectInterfaceList = getObjectInterfaces ( context, objectId );

        for (int j = 0; j < objectInterfaceList.size(); j++)
        {
          String strInterface = (String) objectInterfaceList.get(j);
          // Names are matched with contains, so a listed name restricts the file only if it equals
          // an interface name exactly as mql returns it.
          if (interfaceList.contains(strInterface))
          {
            isRestricted = true;
            break;
          }
        }
      }

      // leave restricted objects out of the returned list,
      // otherwise add the file to the list of files to sync
      //
      if ( isRestricted )
      {
        DomainObject domObject = DomainObject.newInstance ( context, objectId );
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
    // If every file was left out, or sourceList was empty, this throws instead of returning an
    // empty list.
    if ( result == null )
    {
      throw new Exception ( "No files can be synced. " + user + " is a system user and can't sync files across different country locations if they have a restricted interface."  );
    }
    return result;
  }
  
  /**
   * The page contents are read in java.util.Properties format. A space, '=' or ':' ends the key
   * there, so location names containing one must be escaped with a backslash on the page.
   */
  private Properties getPageProperties(Context context, String name) throws Exception
  {
    Page page = new Page ( name );
    page.open(context);
    String contents = page.getContents(context);
    Properties properties = new Properties ( );
    properties.load ( new StringReader(contents));
    
    return properties;
  }
  
  /**
  * Retrieves a list of all interface names associated with an object
  *
  * @param context the eMatrix <code>Context</code> object
  * @param strObjectId the object id of the object to search for interfaces on
  * @return Stringlist of interface names on this object
  * @throws Exception if the operation fails
  **/

  private StringList getObjectInterfaces ( Context context, String strObjectId ) throws Exception
  {
    // Interface names are dumped with "|" as the separator so they can be split back into a list.
    String strInterfaces = MqlUtil.mqlCommand ( context, "print bus $1 select $2 dump $3", new String[]{strObjectId, "interface", "|"});

    StringList objectInterfaces = FrameworkUtil.split (strInterfaces, "|" );
    return objectInterfaces;
  }
  
}
