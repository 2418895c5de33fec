package com.calnera.apps.domain.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;

import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * Utility class to handle Organization and Collaboration issues.
 * collaboration partners and their vaults
 */
public class OrganizationUtil
{

  /**
  * Return the primary and secondary vaults of the given object, separated by
  * comma, optionally together with those of its collaboration partners.
  *
  * @param context user's context
  * @returns comma-separated vaults list
  * @throw if operation fails
  **/
  public static String getAllVaults(Context context,
                                    String sObjectId,
                                    boolean bIgnoreCollaboration)
                                    throws FrameworkException
  {
    try
    {
      DomainObject domObj = DomainObject.newInstance(context,sObjectId);
      // The flag tells whether a context was pushed. It must be passed to closeObject so that the
      // same context is popped.
      boolean isContextPushed = domObj.openObject(context);
      try
      {

      StringList objectSelects = new StringList(2);
      objectSelects.add("vault");
      objectSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
      Map resultMap = domObj.getInfo(context, objectSelects);
      // Secondary vaults arrive as one delimited string. Each entry is mapped through
      // getSchemaProperty before it is added.
      StringList slSecondVaults = FrameworkUtil.split((String)
                        resultMap.get(DomainConstants.SELECT_SECONDARY_VAULTS),
                        null);
      Iterator iVaults = slSecondVaults.iterator();
      String sPrimVault = (String) resultMap.get("vault");
      String strAllVaults = sPrimVault;
      String attrVal = "";
      while(iVaults.hasNext())
      {
        attrVal = DomainObject.getSchemaProperty((String)iVaults.next());
        // A vault is added only when it is not already one of the names in the list, which keeps
        // repeats out.
        if(("," + strAllVaults + ",").indexOf("," + attrVal + ",")<0)
        strAllVaults = strAllVaults+","+attrVal;
      }

      // the objects the person is collaborating with.
      if(bIgnoreCollaboration)
      {
        // Partners' vaults are added only when bIgnoreCollaboration is true; when it is false,
        // only this object's own vaults are returned. The same selects are used so each partner
        // row has "vault" and secondary vaults.
        MapList rptList = getCollaborationPartners(context,sObjectId,objectSelects,null,null,null);
        Iterator partnerIt = rptList.iterator();
        Map objMap = null;
        String strVault = "";
        String strSecVaults ="";
        while(partnerIt.hasNext()){
          objMap = (Map)partnerIt.next();
          strVault = (String)objMap.get("vault");
          if(("," + strAllVaults + ",").indexOf("," + strVault + ",")<0)
            strAllVaults = strAllVaults+","+strVault;
          strSecVaults = (String)objMap.get(DomainConstants.SELECT_SECONDARY_VAULTS);
          slSecondVaults = FrameworkUtil.split(strSecVaults,null);
          iVaults = slSecondVaults.iterator();
          while(iVaults.hasNext()) {
          attrVal = DomainObject.getSchemaProperty((String)iVaults.next());
            if(("," + strAllVaults + ",").indexOf("," + attrVal + ",")<0)
              strAllVaults = strAllVaults+","+attrVal;
          }
        }
      }
      return strAllVaults;
      }
      finally
      {
        domObj.closeObject(context, isContextPushed);
      }
    }
    catch(Exception e)
    {
      throw new FrameworkException(e);
    }
  }

  /**
  * Return the primary vault of the given object and those of its secondary
  * vaults that are local, separated by comma.
  *
  * @param context user's context
  * @returns comma-separated vaults list
  * @throw if operation fails
  **/
  public static String getLocalVaults(Context context,
                                      String sObjectId)
                                      throws FrameworkException
  {
    try{
      // Secondary vaults are kept only when they appear in the local vault list. The primary vault
      // is always first, whether it is local or not.
      Vector vLocalVaults = VaultUtil.getLocalVaults(context);

      DomainObject domObj = DomainObject.newInstance(context,sObjectId);
      boolean isContextPushed = domObj.openObject(context);
      try
      {

      StringList objectSelects = new StringList(2);
      objectSelects.add("vault");
      objectSelects.add(DomainConstants.SELECT_SECONDARY_VAULTS);
      Map resultMap = domObj.getInfo(context, objectSelects);
      StringList slSecondVaults = FrameworkUtil.split((String)
                        resultMap.get(DomainConstants.SELECT_SECONDARY_VAULTS),
                        null);
      Iterator iVaults = slSecondVaults.iterator();
      String sPrimVault = (String) resultMap.get("vault");
      String strLocalVaults = sPrimVault;
      String attrVal = "";
      while(iVaults.hasNext())
      {
        attrVal = DomainObject.getSchemaProperty((String)iVaults.next());
        if(vLocalVaults.contains(attrVal))
          strLocalVaults = strLocalVaults+","+attrVal;
      }
      return strLocalVaults;
      }
      finally
      {
        domObj.closeObject(context, isContextPushed);
      }
    }
    catch(Exception e)
    {
      throw new FrameworkException(e);
    }
  }

  /**
   * Get the list of objects this object is collaborating with.
   * @param    context        the eMatrix <code>Context</code> object
   * @param    objectId       The ID of the object.
   * @param    objectSelects  A string list containing the selects to return
   *                          any attributes requested on the related object.
   * @param    relSelects     A string list containing the selects to return
   *                          any attribute of the rel to include in list.
   * @param    objectWhere    a String containing the select where of the
   *                          related object
   * @param    relWhere       a String containing the where of the relationship
   * @throws   FrameworkException
   *             if the operation fails
   * @return    A maplist containing a map of all the objects this object is
   *              connected to through the collaboration partner relationship.
   */
  public static MapList getCollaborationPartners(
                        Context context,
                        String objectId,
                        StringList objectSelects,
                        StringList relSelects,
                        String objectWhere,
                        String relWhere)
                        throws FrameworkException{

      // Follows the collaboration partner relationship one level, outward from this object only,
      // with any type. When getAllVaults calls this with null selects and wheres, no relationship
      // data is returned and nothing is filtered.
      DomainObject dmoObj = DomainObject.newInstance(context, objectId);
      return dmoObj.getRelatedObjects(context,
                        DomainConstants.RELATIONSHIP_COLLABORATION_PARTNER,  // relationship pattern
                        "*",                            // object pattern
                        objectSelects,                 // object Selects
                        relSelects,                      // relationship Selects
                        false,                          // to direction
                        true,                           // from direction
                        (short) 1,                      // recursion level
                        objectWhere,                   // object where clause
                        relWhere);
  }

}
