/*
 * Lists and searches objects tied to a purchase class. The two list methods take the JPO-packed
 * objectId and follow the purchase class member relationship outward one level, returning only the
 * ids of sample yardage requests or material purchase orders. The two search methods read
 * positional arguments and AND an extra clause onto the caller's where text before running
 * findObjects over every revision.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public final class PurchaseClassHelper
{
  private PurchaseClassHelper()
  {
  }

  public static MapList getSampleYardageRequestByPurchaseClass(Context context, String[] args) throws Exception
  {
    HashMap programMap = (HashMap) JPO.unpackArgs(args);

    String objectId = (String) programMap.get("objectId");
    DomainObject className = DomainObject.newInstance(context, objectId);

    StringList objSelects = new StringList();
    objSelects.add("id");

    String typePattern = PropertyUtil.getSchemaProperty(context, "type_SampleYardageRequest");
    String relPattern = DomainConstants.RELATIONSHIP_PURCHASE_CLASS_MEMBER;

    // The purchase class is the from end, since getTo is false and getFrom is true; the empty
    // where strings apply no filter, and 0 leaves the count uncapped.
    return className.getRelatedObjects(context, relPattern, typePattern, objSelects, null, false, true, (short) 1, "", "", 0);
  }

  public static MapList getMaterialPurchaseOrderByPurchaseClass(Context context, String[] args) throws Exception
  {
    HashMap programMap = (HashMap) JPO.unpackArgs(args);

    String objectId = (String) programMap.get("objectId");
    DomainObject className = DomainObject.newInstance(context, objectId);

    StringList objSelects = new StringList();
    objSelects.add("id");

    String typePattern = PropertyUtil.getSchemaProperty(context, "type_MaterialPurchaseOrder");
    String relPattern = DomainConstants.RELATIONSHIP_PURCHASE_CLASS_MEMBER;

    // Same traversal as the sample yardage list; only the type pattern differs.
    return className.getRelatedObjects(context, relPattern, typePattern, objSelects, null, false, true, (short) 1, "", "", 0);
  }

  public static MapList searchSampleYardageRequest(Context context, String[] args) throws Exception
  {
    // Arguments are read from index 1 because ++i increments first: args[1] is the type, [2] the
    // name, [3] the vaults, [4] the where text and [5] the extra clause. args[0] is skipped, and
    // an array shorter than six throws ArrayIndexOutOfBoundsException.
    int i = 0;
    String type = args[++i];//type
    String name = args[++i];//name
    String vaultNames = args[++i];//vaults
    String whereClause = args[++i];//where
    String purchaseClassId = args[++i];
    MapList foundObject = new MapList();
    // The fifth value is inserted as where text. Where "A" with clause "B" gives "A && (B)", an
    // empty or null where gives just "B", and a null clause leaves the where unchanged.
    if(purchaseClassId!=null)
    {
      if(whereClause!=null && whereClause.length()>0)
      {
        whereClause = whereClause + " && (" + purchaseClassId + ")";
      }
      else
      {
        whereClause = purchaseClassId;
      }
    }
    StringList selects = new StringList();
    selects.addElement(DomainObject.SELECT_ID);
    // Revision and owner are wildcards, and 32767, the largest short, is passed as the result
    // limit.
    foundObject = DomainObject.findObjects(context,type,name,"*","*",vaultNames,whereClause,"",true,selects,(short) 32767);
    return foundObject;
  }

  /**
   * Same argument layout, where merging and query as searchSampleYardageRequest, so both searches
   * must stay in step when either changes.
   */
  public static MapList searchMaterialPurchaseOrder(Context context, String[] args) throws Exception
  {
    int i = 0;
    String type = args[++i];//type
    String name = args[++i];//name
    String vaultNames = args[++i];//vaults
    String whereClause = args[++i];//where
    String purchaseClassId = args[++i];
    if(purchaseClassId!=null)
    {
      if(whereClause!=null && whereClause.length()>0)
      {
        whereClause = whereClause + " && (" + purchaseClassId + ")";
      }
      else
      {
        whereClause = purchaseClassId;
      }
    }
    StringList selects = new StringList();
    selects.addElement(DomainObject.SELECT_ID);
    MapList foundObject = DomainObject.findObjects(context,type,name,"*","*",vaultNames,whereClause,"",true,selects,(short) 32767);
    return foundObject;
  }
}
