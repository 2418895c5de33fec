/*
 * Creates business objects, looks them up by name or id, reads a type's symbolic name and an
 * object's non-null attributes, and tells object ids from connection ids. Every create overload
 * funnels into the nine-argument version. That version resolves symbolic type, policy and vault
 * names, picks a default revision and vault when none is given, and then either autonames the
 * object or creates it under the given name. It then opens the object to set the description and
 * attributes, updates it and closes it. Lookups resolve the symbolic type first, try an exact name
 * match among last revisions, and then treat the input as an object id.
 */
package com.calnera.apps.app.common.util;

import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public final class ObjectHelper
{
  /**
   * Symbolic vault used whenever create receives a null or empty vault.
   */
  private static final String  VAULT_ESERVICE_PRODUCTION         = "vault_eServiceProduction";

  /**
   * Resolved once when the class loads, through the overload that takes no context, and then
   * reused as the admin vault name for that default.
   */
  private static final String  VAULT_ESERVICE_PRODUCTION_ALIAS   = PropertyUtil.getSchemaProperty(VAULT_ESERVICE_PRODUCTION);

  /**
   * 
   * @param itemType
   *          admin name.
   * @param policyType
   *          admin name.
   * @param vault
   *          (optional) alias or symbolic name.
   */
  public static DomainObject create(Context context, String itemType, String policyType, String vault) 
    throws Exception
  {
    // Passes an empty name and description and no attributes, so the object is autonamed with the
    // policy's default revision.
    return create(context, itemType, policyType, vault, "", "", null);
  }
  
  /**
   * 
   * @param clonedObject
   *          object that receives the new business object
   * @param itemType
   *          admin name for item
   * @param policyType
   *          admin name
   * @param revision
   *          (optional) empty for the policy's default revision.
   * @param vault
   *          (optional) alias or symbolic name.
   */
  public static DomainObject create(Context context, DomainObject clonedObject, String itemType, String policyType, 
      String revision, String vault)
    throws Exception
  {
    // Fills the caller's object, and because the name is empty the result is autonamed.
    return create(context, clonedObject, itemType, policyType, revision, vault, "", "", null);
  }
  
  
  /**
   * 
   * @param type
   *          admin name.
   * @param policy
   *          admin name.
   * @param vault
   *          (optional) alias or symbolic name.
   * @param name
   *          (optional)
   * @param description
   *          (optional)
   * @param attrs
   *          (optional) attribute map.
   */
  public static DomainObject create(Context context, String type, String policy, String vault, String name, String description, 
      Map attrs) throws Exception
  {
    DomainObject df = null;
    try
    {
      // A fresh DomainObject is the target; the nine-argument create fills it in, and this same
      // instance is returned.
      df = DomainObject.newInstance(context);
      create(context, df, type, policy, "", vault, name, description, attrs);
      return df;
    }
    catch(Exception e)
    {
      // Failures from the inner create have already been logged and wrapped there, so they are
      // logged and wrapped a second time here.
      LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
      throw new FrameworkException(e);
    }
  }

  /**
   * 
   * @param clonedObject
   *          object that receives the new business object
   * @param itemType
   *          admin name
   * @param policyType
   *          admin name.
   * @param revision
   *          (optional) empty for the policy's default revision.
   * @param vault
   *          (optional) alias or symbolic name.
   * @param name
   *          (optional) empty for an automatically generated name.
   * @param description
   *          (optional)
   * @param attrs
   *          (optional) attribute map.
   */
  public static DomainObject create(final Context context, final DomainObject clonedObject, final String itemType, 
      final String policyType, final String revision, final String vault, final String name, final String description, 
      final Map attrs) throws Exception
  {
    try
    {
      // itemType and policyType are symbolic names. The admin names are needed by createObject and
      // the default-revision lookup, while autoName below receives the symbolic forms.
      String adminTypeName = PropertyUtil.getSchemaProperty(context, itemType);
      String policyTypeName = PropertyUtil.getSchemaProperty(context, policyType);
      // Only the empty string selects the policy's default revision; a null revision is passed on
      // as null.
      String revParam = "".equals(revision) ? clonedObject.getDefaultRevision(context, policyTypeName)
          : revision;

      String vaultSymbolicName = vault;
      String vaultName;
      // A null or empty vault falls back to the production vault constants, so the symbolic and
      // admin vault names stay in step.
      if(vaultSymbolicName != null && vaultSymbolicName.length() != 0)
      {
        vaultName = PropertyUtil.getSchemaProperty(context, vaultSymbolicName);
      }
      else
      {
        vaultSymbolicName = VAULT_ESERVICE_PRODUCTION;
        vaultName = VAULT_ESERVICE_PRODUCTION_ALIAS;
      }

      // With no name, the string returned by FrameworkUtil.autoName is set as the target's id, so
      // the target then refers to that object. With a name, createObject makes the object directly
      // under the resolved admin type, policy and vault.
      if(name == null || name.length() == 0)
      {
        String autoName = FrameworkUtil.autoName(context, itemType, "", policyType, vaultSymbolicName, revParam);
        clonedObject.setId(autoName);
      }
      else
      {
        clonedObject.createObject(context, adminTypeName, name, revParam, policyTypeName, vaultName);
        clonedObject.getId();
      }

      // The object must be open before the description, attributes and update are applied;
      // closeObject afterwards ends that edit.
      clonedObject.openObject(context);

      // A null or empty description and a null or empty attribute map are skipped, so callers may
      // pass any of these.
      if(description != null && description.length() > 0)
      {
        clonedObject.setDescription(context, description);
      }
      if(attrs != null && attrs.size() > 0)
      {
        clonedObject.setAttributeValues(context, attrs);
      }

      clonedObject.update(context);
      clonedObject.closeObject(context, true);
      
      return clonedObject;
    }
    catch(Exception e)
    {
      LogUtil.error(UtilConstants.PACKAGE_NAME, e.toString(), e);
      throw new FrameworkException(e);
    }
  }

  /**
   * 
   * @param type
   *          admin name
   * @param name
   *          name or object id of the last revision to look up.
   * @return the matching object, or null if none was found.
   */
  public static DomainObject getDomainObject(Context context, String type, String name) throws Exception
  {
    // type is a symbolic name, and findObjects needs the admin name.
    String itemType = PropertyUtil.getSchemaProperty(context, type);
    StringList infoList = new StringList(2); 
    infoList.add(DomainObject.SELECT_ID);
    infoList.add(DomainObject.SELECT_NAME);
    // First pass: a name search limited to last revisions. The rows are scanned for an exact name
    // match because the name argument acts as a pattern. For example, "AB*" can return "AB1",
    // which does not equal "AB*" and is skipped.
    if(name != null && name.length() > 0)
    {
      MapList objMapList = DomainObject.findObjects(context, itemType, name, "*", "*", "*", "revision == last", "", true,
          infoList, (short) 0);
      if(objMapList != null)
      {
        for(Object item : objMapList)
        {
          Map objMap = (Map) item;
          if(name.equals(objMap.get(DomainObject.SELECT_NAME)))
          {
            return DomainObject.newInstance(context, (String) objMap.get(DomainObject.SELECT_ID));
          }
        }
      }
    }
    // Reached when the name was empty or matched nothing. If the input has the object id form, it
    // is searched as an id among last revisions, and the first row wins.
    if(isValidOID(name))
    {
      MapList objMapList = DomainObject.findObjects(context, itemType, "*", "revision == last && id == " + name, infoList);
      if(objMapList != null && objMapList.size() > 0)
      {
        return DomainObject.newInstance(context, (String) ((Map) objMapList.get(0)).get(DomainObject.SELECT_ID));
      }
    }

    // Null input, an empty name, and names or ids that match nothing all end here.
    return null;
  }

  /**
   * Symbolic name of the object's type.
   * 
   * @param context
   * @param objectId
   */
  public static String getObjectTypeSymbolicName(Context context, String objectId) throws Exception
  {
    DomainObject dbObject = DomainObject.newInstance(context, objectId);
    try
    {
      // The object is opened to read its type name, and the finally block closes it even when the
      // alias lookup throws.
      dbObject.openObject(context);
      // Maps the admin type name back to its symbolic name.
      return FrameworkUtil.getAliasForAdmin(context, DomainObject.SELECT_TYPE, dbObject.getTypeName(), true);
    }
    finally
    {
      dbObject.closeObject(context, true);
    }
  }

  /**
   * Fetch the object's attributes.
   * 
   * @param context
   * @param objectId
   * @return Map of attribute names to String values. Ignores null attributes.
   */
  public static Map getAllValidAttributes(Context context, String objectId) throws Exception
  {
    // An empty ignore list means only null attributes are removed.
    return getAllValidAttributes(context, objectId, new StringList());
  }

  /**
   * Specify attributes to be ignored.
   * 
   * @return Map of attribute names to String values. Ignores null attributes
   *         and those specified.
   */
  public static Map getAllValidAttributes(Context context, String objectId, StringList systemAttrsIgnore) throws Exception
  {
    DomainObject obj = DomainObject.newInstance(context, objectId);
    // This map is pruned in place and then returned.
    Map busAttrs = obj.getAttributeMap(context);
    // Clean-up
    Iterator attrIter = busAttrs.keySet().iterator();
    // Keys to drop are collected first and removed after the loop, because removing through the
    // key set while iterating it would make the iterator throw ConcurrentModificationException.
    StringList attrsToRemove = new StringList();
    while(attrIter.hasNext())
    {
      String attr = (String) attrIter.next();
      // A key is kept only when AttributeHelper.isNull is false for it and it is not in the ignore
      // list; every other key is queued for removal.
      if(!AttributeHelper.isNull(busAttrs, attr) && !systemAttrsIgnore.contains(attr))
      {
        continue;
      }
      attrsToRemove.add(attr);
    }
    for(Object remove : attrsToRemove)
    {
      busAttrs.remove(remove);
    }
    return busAttrs; 
  }
  
  /**
   * Input: 24299.34010.34031.3806
   * @param str holding object id format from MQL.
   * @return true if provided string is four dot-separated groups of one to
   *         five digits.
   */
  public static boolean isValidOID(String str)
  {
    // matches() requires the whole string to fit. For example, "1.22.333.4444" passes, but "1.2.3"
    // and "1.2.3.123456" fail, and null returns false without matching.
    return (str != null && str.matches("\\b\\d{1,5}\\.\\d{1,5}\\.\\d{1,5}\\.\\d{1,5}\\b"));
  }
  
  /**
   * 
   * @param id
   *          known to be a business or relationship object id.
   * @return if bus object id returns false. If connection id then returns true.
   */
  public static boolean isRelationId(Context context, String id)
  {
    try
    {
      // Reading the type is used as a probe: if getInfo succeeds, the id is taken as a business
      // object id. Any exception, whatever its cause, is read as a connection id, so the answer is
      // only meaningful for ids already known to be one or the other.
      DomainObject busObj = new DomainObject(id);
      busObj.getInfo(context, "type");
      return false;
    }
    catch(Exception e)
    {
      DomainRelationship rel = new DomainRelationship(id);
      return true;
    }
  }
  
  private ObjectHelper()
  {
  }
}
