package com.calnera.apps.domain.util;

import java.lang.reflect.Constructor;
import java.util.Collection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectAttributes;
import matrix.db.BusinessObjectBasics;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectItr;
import matrix.db.RelationshipWithSelectList;
import matrix.db.State;
import matrix.db.StateItr;
import matrix.db.StateList;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * mxBus is the wrapper class for the business object primitives.
 */
public final class mxBus {
  /**
   * Keys of the per-attribute detail map built by getAttributeDetails.
   */
  public static final String SEL_ATTRIBUTE_TYPE      = "attributeType";
  public static final String SEL_ATTRIBUTE_NAME      = "attributeName";
  public static final String SEL_ATTRIBUTE_CHOICES   = "attributeChoices";
  public static final String SEL_ATTRIBUTE_MULTILINE = "attributeMultiline";
  public static final String SEL_ATTRIBUTE_VALUE     = "attributeValue";

  /**
   * Only static methods are provided, so instances cannot be created.
   */
  private mxBus() {
  }

  /**
   * Changes a business object's basic information. By default, the business
   * object's information is not changed. Any of the following basic changes
   * that are specified in the arguments will be made: type, name, revision,
   * vault or policy.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param type
   *          value of type to be changed, null means no change
   * @param name
   *          value to change to, null means no change
   * @param revision
   *          value to change to, null means no change
   * @param vault
   *          value to change to, null means no change
   * @param policy
   *          value of policy to be changed to, null means no change
   */
  public static void change(Context context, Object bo, String type, String name, String revision,
                            String vault, String policy) throws Exception {
    boolean wasOpensHere;
    BusinessObject pcBus = getBusinessObject(bo);
    // This method opens the object only if it was not already open, and closes only what it
    // opened. An object the caller opened stays open.
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    boolean hasAttrValueChanged = false;
    // Every null argument is filled with the object's current value, because BusinessObject.change
    // takes all five identifiers at once. A non-null value equal to the current one is not counted
    // as a change.
    if (type == null) {
      type = pcBus.getTypeName();
    } else if (!pcBus.getTypeName().equals(type)) {
      hasAttrValueChanged = true;
    }

    if (name == null) {
      name = pcBus.getName();
    } else if (!pcBus.getName().equals(name)) {
      hasAttrValueChanged = true;
    }

    if (revision == null) {
      revision = pcBus.getRevision();
    } else if (!pcBus.getRevision().equals(revision)) {
      hasAttrValueChanged = true;
    }

    if (vault == null) {
      vault = pcBus.getVault();
    } else if (!pcBus.getVault().equals(vault)) {
      hasAttrValueChanged = true;
    }

    if (policy == null) {
      policy = pcBus.getPolicy(context).getName();
    } else if (!pcBus.getPolicy(context).getName().equals(policy)) {
      hasAttrValueChanged = true;
    }

    // change is called only if at least one identifier differs, so a call where every value
    // matches the object does nothing on the server.
    if (hasAttrValueChanged) {
      // The object returned by change replaces pcBus, so the close below acts on that object.
      pcBus = pcBus.change(context, type, name, revision, vault, policy);
    }

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Copies an business object under the specified identifiers.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param name
   *          name to clone as
   * @param revision
   *          revision to clone as, null means the first revision in the
   *          sequence of the source's policy is used
   * @param vault
   *          vault to clone to, null means that the context's vault is used
   * @returns the newly created business object
   */
  public static BusinessObject copy(Context context, Object bo, String name, String revision,
                                    String vault) throws Exception {
    // A clone without a name is rejected before the source object is opened.
    if (name == null) {
      String sErrorMsg = EnoviaResourceBundle.getProperty(context,
                                                          "emxFrameworkStringResource",
                                                          context.getLocale(),
                                                          "emxFramework.BUS.Error_NoNameCloneBUS");
      throw new MatrixException(sErrorMsg);
    }

    boolean wasOpensHere = false;
    BusinessObject pcBus = getBusinessObject(bo);
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      pcBus.open(context);
      wasOpensHere = true;
    }

    // A null revision takes the first revision in the source object's policy sequence, not the
    // next one after the source's revision.
    if (revision == null) {
      Policy clonePolicy = pcBus.getPolicy(context);
      clonePolicy.open(context);
      revision = clonePolicy.getFirstInSequence();
      clonePolicy.close(context);
    }
    if (vault == null) {
      // A null vault falls back to the context's vault, not to the source object's vault.
      vault = context.getVault().toString();
    }

    BusinessObject copyObj = pcBus.clone(context, name, revision, vault);

    if (wasOpensHere) {
      pcBus.close(context);
    }
    return copyObj;
  }

  /**
   * Creates an business object under the specified identifiers.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param type
   *          type to create
   * @param name
   *          name to create
   * @param revision
   *          revision to create
   * @param policy
   *          policy to create, null means that the default policy is used
   * @param vault
   *          vault to create in, null means that the context's vault is used
   * @returns the newly created business object
   */
  public static BusinessObject create(Context context, String type, String name, String revision,
                                      String policy, String vault) throws Exception {
    BusinessObject pcBus;
    Locale context_locale;
    String sErrorMsg;
    context_locale = context.getLocale();

    if (type == null) {
      sErrorMsg = EnoviaResourceBundle.getProperty(context,
                                                   "emxFrameworkStringResource",
                                                   context_locale,
                                                   "emxFramework.BUS.Error_NoTypeNewBUS");
      throw new MatrixException(sErrorMsg);
    }

    if (name == null) {
      sErrorMsg = EnoviaResourceBundle.getProperty(context,
                                                   "emxFrameworkStringResource",
                                                   context_locale,
                                                   "emxFramework.BUS.Error_NoNameNewBUS");
      throw new MatrixException(sErrorMsg);

    }

    Map policyMap = null;
    if (policy == null) {
      // With no policy given, the type's default policy supplies both the policy name and the
      // starting revision, read from the "name" and "revision" keys.
      policyMap = mxType.getDefaultPolicy(context, type, true);
      if (policyMap != null) {
        policy = (String) policyMap.get("name");
      } else {
        sErrorMsg = EnoviaResourceBundle.getProperty(context,
                                                     "emxFrameworkStringResource",
                                                     context_locale,
                                                     "emxFramework.BUS.Error_NoPoliciesExists");
        // The type name is appended to the localized message, so the resource text is expected to
        // end just before the type.
        throw new MatrixException(sErrorMsg + type);
      }
    }

    if (revision == null) {
      if (policyMap != null) {
        revision = (String) policyMap.get("revision");
      } else {
        // This branch runs only when the caller named a policy but no revision. The first revision
        // in that policy's sequence is used.
        Policy revPolicy = new Policy(policy);
        revPolicy.open(context);

        revision = revPolicy.getFirstInSequence();
        revPolicy.close(context);
      }
    }
    if (vault == null) {
      vault = context.getVault().toString();
    }

    pcBus = new BusinessObject(type, name, revision, vault);
    pcBus.create(context, policy);

    return pcBus;
  }

  /**
   * Deletes the specified business object.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   */
  public static void delete(Context context, Object bo) throws Exception {
    boolean wasOpensHere = false;
    BusinessObject pcBus = getBusinessObject(bo);
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      pcBus.open(context);
      wasOpensHere = true;
    }

    // Removal happens while the object is open. The close afterwards acts on the same handle.
    pcBus.remove(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Demotes the specified business object.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   */
  public static void demote(Context context, Object bo) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.demote(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Expands the relationships of the specified business object.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param relPattern
   *          the relationships to search for
   * @param objPattern
   *          the business objects to search for
   * @param getTo
   *          true for all relationships TO of the specified business objects
   * @param getFrom
   *          true for all relationships FROM of the specified business objects
   * @param nLevels
   *          levels to expand; 1 - just this level, 0 - all levels, etc.
   * @param busSelects
   *          business <code>SelectList</code> object
   * @param relSelects
   *          relationship <code>SelectList</code> object
   * @param busPattern
   *          business object where clause. Can be null, meaning match all.
   * @param relPattern1
   *          relationship where clause. Can be null, meaning match all.
   * @param relSelGetKeys
   *          pattern of relationship types to keep; null or empty keeps all
   * @param exclude
   *          pattern of business object types to keep; null or empty keeps all
   */
  public static MapList expand(Context context,
                               Object bo,
                               String relPattern,
                               String objPattern,
                               boolean getTo,
                               boolean getFrom,
                               int nLevels,
                               StringList busSelects,
                               StringList relSelects,
                               String busPattern,
                               String relPattern1,
                               String relSelGetKeys,
                               String exclude) throws FrameworkException {
    return expand(context, bo, relPattern, objPattern, getTo, getFrom, nLevels, busSelects,
                  relSelects, busPattern, relPattern1, relSelGetKeys, exclude, null);
  }


  /**
   * Expands the relationships of the specified business object.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param relPattern
   *          the relationships to search for
   * @param objPattern
   *          the business objects to search for
   * @param getTo
   *          true for all relationships TO of the specified business objects
   * @param getFrom
   *          true for all relationships FROM of the specified business objects
   * @param nLevels
   *          levels to expand; 1 - just this level, 0 - all levels, etc.
   * @param busSelects
   *          business <code>SelectList</code> object
   * @param relSelects
   *          relationship <code>SelectList</code> object
   * @param busPattern
   *          business object where clause. Can be null, meaning match all.
   * @param relPattern1
   *          relationship where clause. Can be null, meaning match all.
   * @param relSelGetKeys
   *          pattern of relationship types to keep; null or empty keeps all
   * @param exclude
   *          pattern of business object types to keep; null or empty keeps all
   * @param keyHash
   *          map of select keys to case-insensitive patterns; a row is added
   *          for each key whose value matches its pattern
   */
  public static MapList expand(Context context,
                               Object bo,
                               String relPattern,
                               String objPattern,
                               boolean getTo,
                               boolean getFrom,
                               int nLevels,
                               StringList busSelects,
                               StringList relSelects,
                               String busPattern,
                               String relPattern1,
                               String relSelGetKeys,
                               String exclude,
                               Map keyHash) throws FrameworkException {
    MapList list = null;
    try {
      boolean wasOpensHere = false;
      BusinessObject pcBus = getBusinessObject(bo);
      if (pcBus.isOpen()) {
        wasOpensHere = false;
      } else {
        wasOpensHere = true;
        pcBus.open(context);
      }

      // Null select lists become empty lists so that expandSelect and the "type" addition below
      // always get a list.
      if (busSelects == null)
        busSelects = new StringList();
      if (relSelects == null)
        relSelects = new StringList();

      Pattern relPatternObj = null;
      Pattern objPatternObj = null;
      Pattern excludeObj = null;
      Set keys = null;

      // An empty string is treated like null here and disables relationship-type filtering.
      // Without this check, new Pattern("") would be built and used as a filter.
      if (relSelGetKeys != null && !relSelGetKeys.equals("")) {
        relPatternObj = new Pattern(relSelGetKeys);
      }
      if (exclude != null && !exclude.equals("")) {
        objPatternObj = new Pattern(exclude);
        // The object filter reads the "type" select from each target, so "type" is appended to
        // busSelects. This modifies the list the caller passed in.
        busSelects.add("type");
      }
      if (keyHash != null) {
        keys = keyHash.keySet();
        excludeObj = new Pattern("");
      }

      RelationshipWithSelectList exp = pcBus
          .expandSelect(context, relPattern, objPattern, busSelects, relSelects, getTo, getFrom,
                        (short) nLevels, busPattern, relPattern1, false).getRelationships();

      list = new MapList(exp.size());

      RelationshipWithSelectItr relItr = new RelationshipWithSelectItr(exp);
      while (relItr.next()) {
        RelationshipWithSelect rel = relItr.obj();
        String s = rel.getTypeName();
        if ((relPatternObj != null) && (!relPatternObj.match(s))) {
          continue;
        }
        Map impactMap = rel.getTargetData();
        if ((objPatternObj != null)
            && (!objPatternObj.match((String) impactMap.get("type")))) {
          continue;
        }

        Map relMap = rel.getRelationshipData();
        // Relationship selects are merged over the target object's selects. A key present in both
        // maps keeps the relationship's value.
        impactMap.putAll(relMap);

        // "level" is added only for multi-level expansions. A single-level result has no "level"
        // key.
        if (nLevels != 1) {
          impactMap.put("level", Integer.toString(rel.getLevel()));
        }
        // "relationship" is written after the merge, so it always holds the relationship type
        // name, even if a select used the same key.
        impactMap.put("relationship", s);
        // With no keyHash, or an empty one, every row that passed the type filters is kept.
        if ((keys != null) && (keys.size() > 0)) {
          Iterator hashIter = keys.iterator();
          while (hashIter.hasNext()) {
            String key = (String) hashIter.next();
            String keyValue = (String) keyHash.get(key);
            // Both the pattern and the selected value are upper-cased, so key matching ignores
            // case. The row is added once for every key that matches, so the same map can appear
            // more than once in the result.
            excludeObj.setPattern(keyValue.toUpperCase());
            if (excludeObj.match(((String) impactMap.get(key)).toUpperCase())) {
              list.add(impactMap);
            }
          }
        } else {
          list.add(impactMap);
        }
      }

      if (wasOpensHere) {
        pcBus.close(context);
      }

    } catch (Exception e) {
      throw new FrameworkException(e);
    }
    return list;
  }

  /**
   * Return the requested attribute from the business object.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param attribute
   *          name of the attribute
   * @return attribute object requested
   */
  public static Attribute getAttribute(Context context, Object bo, String attribute)
      throws Exception {
    BusinessObjectAttributes attributes = getAttributes(context, bo);

    Attribute result = null;

    AttributeItr itr = new AttributeItr(attributes.getAttributes());
    while (itr.next()) {
      // The attribute name must match exactly, including case. If none matches, null is returned.
      if (itr.obj().getName().equals(attribute)) {
        result = itr.obj();
        break;
      }
    }

    return result;
  }

  /**
   * Returns the details of all attributes of a business object as a Map keyed
   * by attribute name. Each value is a Map containing keys : attributeType,
   * attributeName, attributeChoices, attributeMultiline, attributeValue.
   *
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @returns a Map of Attribute vital information
   */
  public static Map getAttributeDetails(Context context, Object bo) throws Exception {

    BusinessObject repBus = null;
    Map details = null;
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    // pcBus and repBus are distinct objects when bo is a String ID. The open state is read from
    // pcBus, but open and close act on repBus.
    if (bo instanceof String) {
      repBus = new BusinessObject((String) bo);
    } else {
      repBus = (BusinessObject) bo;
    }

    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      repBus.open(context);
    }

    AttributeList attrs = new AttributeList(repBus.getAttributes(context).getAttributes().size());
    attrs = repBus.getAttributes(context).getAttributes();

    if (wasOpensHere) {
      repBus.close(context);
    }

    AttributeItr attrItr = new AttributeItr(attrs);
    Map attrDetails = new HashMap();
    while (attrItr.next()) {
      details = new HashMap(5);
      Attribute attr = attrItr.obj();
      String attrType;
      String attrName;
      StringList attrChoices;
      String attrValue;
      AttributeType attributeType;
      String attributeMultiline;

      // The data type is held by the attribute type definition, which has to be opened to read it
      // and is closed again at once.
      attributeType = attr.getAttributeType();
      attributeType.open(context);
      attrType = attributeType.getDataType();
      attributeType.close(context);
      attrChoices = attr.getChoices();
      attrName = attr.getName();
      attrValue = attr.getValue();
      // Multiline is stored as the String "true" or "false", not as a Boolean.
      attributeMultiline = String.valueOf(attr.isMultiLine());

      details.put(SEL_ATTRIBUTE_TYPE, attrType);
      details.put(SEL_ATTRIBUTE_NAME, attrName);
      details.put(SEL_ATTRIBUTE_CHOICES, attrChoices);
      details.put(SEL_ATTRIBUTE_MULTILINE, attributeMultiline);
      details.put(SEL_ATTRIBUTE_VALUE, attrValue);
      // The outer map is keyed by attribute name, so a repeated name keeps only its last details.
      attrDetails.put(attrName, details);
    }

    return attrDetails;
  }

  /**
   * Load the attribute information for the specified business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @return a BusinessObjectAttributes object.
   */
  protected static BusinessObjectAttributes getAttributes(Context context, Object bo)
      throws Exception {
    boolean wasOpensHere = false;
    BusinessObject pcBus = getBusinessObject(bo);
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    // The attributes are read before the object is closed, so callers get the values as loaded
    // while it was open.
    BusinessObjectAttributes attrs = pcBus.getAttributes(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }

    return attrs;
  }

  /**
   * Return the value of an attribute
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param strAttribute
   *          name of the attribute
   * @return a String containing the value of the specified attribute
   */
  public static String getAttributeValue(Context context, Object bo, String strAttribute)
      throws Exception {

    StringList selectStmts = new StringList(1);
    String key = "attribute[" + strAttribute + "]";
    selectStmts.add(key);

    // Exclusion keys are null, so the attribute comes back as a single String. A select the server
    // does not return gives null.
    Map attrValues = print(context, bo, selectStmts, null);
    String strTheAttributeValue = (String) attrValues.get(key);

    return strTheAttributeValue;
  }

  /**
   * Load the attribute information for the specified business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @return a Map with the Attribute values, the key is the Attribute's name
   */
  public static Map getAttributeValues(Context context, Object bo) throws Exception {
    BusinessObjectAttributes attrs = getAttributes(context, bo);
    AttributeList attributes = attrs.getAttributes();

    // The map is keyed by attribute name, so a repeated name keeps its last value.
    Map result = new HashMap(attributes.size());
    AttributeItr attrItr = new AttributeItr(attributes);

    while (attrItr.next()) {
      Attribute attr = attrItr.obj();
      result.put(attr.getName(), attr.getValue());
    }

    return result;
  }

  /**
   * Return the basic information of a specified business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param selectables
   *          an array of attributes to load information for
   * @return a string array of the basic information in the same order as
   *         "selectables"
   */
  public static String[] getBasics(Context context, Object bo, String[] selectables)
      throws Exception {

    boolean wasOpensHere = false;
    BusinessObject pcBus = getBusinessObject(bo);
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    int nSelectables = selectables.length;
    String[] result = new String[nSelectables];

    BusinessObjectBasics basics = pcBus.getBasics(context);
    for (int i = 0; i < nSelectables; i++) {
      // Selectable names are compared ignoring case. A name that matches none of these keeps a
      // null entry at its position in the result.
      if (selectables[i].compareToIgnoreCase("created") == 0)
        result[i] = basics.getCreated();
      if (selectables[i].compareToIgnoreCase("description") == 0)
        result[i] = basics.getDescription();
      if (selectables[i].compareToIgnoreCase("grantee") == 0)
        result[i] = basics.getGrantee();
      if (selectables[i].compareToIgnoreCase("locker") == 0)
        result[i] = basics.getLocker();
      if (selectables[i].compareToIgnoreCase("modified") == 0)
        result[i] = basics.getModified();
      if (selectables[i].compareToIgnoreCase("owner") == 0)
        result[i] = basics.getOwner();
      if (selectables[i].compareToIgnoreCase("policy") == 0)
        result[i] = basics.getPolicy();
      // "locked" is reported as the literal text "Locked" or "notLocked", not as the locker's
      // name.
      if (selectables[i].compareToIgnoreCase("locked") == 0) {
        if (basics.isLocked()) {
          result[i] = "Locked";
        } else {
          result[i] = "notLocked";
        }
      }
    }

    if (wasOpensHere) {
      pcBus.close(context);
    }

    return result;
  }

  /**
   * Without a class name, a String ID always becomes a plain BusinessObject.
   */
  protected static BusinessObject getBusinessObject(Object bo) throws Exception {
    return getBusinessObject(bo, null);
  }

  /**
   * Construct a BusinessObject. When an ID is given together with a class
   * name, an instance of that class is created from the ID.
   * 
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param className
   *          name of the BusinessObject class to instantiate, or null
   * @return a BusinessObject.
   */
  protected static BusinessObject getBusinessObject(Object bo, String className) throws Exception {
    BusinessObject obj = null;
    Constructor c = null;
    if (bo instanceof String) {
      // creating object of the string
      if (null == className) {
        obj = new BusinessObject((String) bo);
      } else {
        // The named class must have a public constructor taking a single String ID. Class lookup,
        // constructor lookup and instantiation failures propagate to the caller.
        c = Class.forName(className).getConstructor(new Class[] { (String.class) });
        obj = (BusinessObject) c.newInstance(new Object[] { (String) bo });
      }
    } else {
      // Any bo that is not a String is cast directly, so only String IDs and BusinessObject
      // instances are accepted.
      obj = (BusinessObject) bo;
    }
    return obj;
  }

  /**
   * Return the current state of a business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @return the current State, null if not found
   */
  public static State getCurrentState(Context context, Object bo) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    StateItr statesItr = new StateItr(pcBus.getStates(context));

    State current = null;
    while (statesItr.next()) {
      // Null is returned if no state reports itself as current.
      if (statesItr.obj().isCurrent()) {
        current = statesItr.obj();
        break;
      }
    }

    if (wasOpensHere) {
      pcBus.close(context);
    }

    return current;
  }

  /**
   * Return the information for a specified state.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param stateToFind
   *          the state name to load information for
   * @return the found State, null if not found
   */
  public static State getState(Context context, Object bo, String stateToFind) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    StateItr states = new StateItr(pcBus.getStates(context));

    State found = null;
    while (states.next()) {
      // The state name is compared ignoring case. The first match in policy order is returned, or
      // null if there is none.
      if (states.obj().getName().compareToIgnoreCase(stateToFind) == 0) {
        found = states.obj();
        break;
      }
    }

    if (wasOpensHere) {
      pcBus.close(context);
    }

    return found;
  }

  /**
   * Automatic promotes/demotes the business object to a state with the name of
   * the targetState.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param targetState
   *          the state name to be promoted/demoted to
   */
  public static void gotoTargetState(Context context, Object bo, String targetState)
      throws Exception {
    gotoTargetState(context, bo, targetState, null);
  }

  /**
   * Automatic promotes/demotes the business object to a state with the name of
   * the targetState.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param targetState
   *          the state name to be promoted/demoted to
   * @param className
   *          name of the BusinessObject class to instantiate, or null
   */
  public static void gotoTargetState(Context context, Object bo, String targetState,
                                     String className) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo, className);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    int indexCurrentState = 0;
    int indexTargetState = -1;
    int i = 0;

    StateList states = pcBus.getStates(context);
    StateItr statesItr = new StateItr(states);
    String oneState = null;
    State ste = null;
    while (statesItr.next()) {
      ste = statesItr.obj();
      oneState = ste.getName();

      // State names are matched case-insensitively. If two states differ only in case, the last
      // one in policy order becomes the target.
      if (oneState.compareToIgnoreCase(targetState) == 0)
        indexTargetState = i;

      if (ste.isCurrent())
        indexCurrentState = i;

      i++;
    }

    // An unknown target state is reported before any promote or demote, so the object is left
    // unchanged.
    if (indexTargetState == -1)
      throw new MatrixException("The target state " + targetState + " is not found in bo's policy.");

    // Worked example: with states A, B, C, D, current B (index 1) and target D (index 3),
    // nPromotes is 2 and the object is promoted twice. With target A it is -1 and the object is
    // demoted once. If no state reports current, indexCurrentState stays 0 and the count is taken
    // from the first state.
    int nPromotes = indexTargetState - indexCurrentState;

    for (; nPromotes > 0; nPromotes--) {
      pcBus.promote(context);
      // The current state is read again after each step, and the loop stops as soon as the target
      // name is reached. A promotion that lands past the next listed state therefore does not
      // trigger further promotions. The lookup goes through bo, not pcBus, so with a String ID
      // each check works on a separate BusinessObject built from that ID.
      ste = getCurrentState(context, bo);
      String newStateName = ste.getName();
      if (newStateName.compareToIgnoreCase(targetState) == 0)
        break;
    }

    for (; nPromotes < 0; nPromotes++) {
      pcBus.demote(context);
      ste = getCurrentState(context, bo);
      String newStateName = ste.getName();
      if (newStateName.compareToIgnoreCase(targetState) == 0)
        break;
    }

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Lock the business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   */
  public static void lock(Context context, Object bo) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.lock(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Print/select information for the specified business object. Each selected
   * value list is replaced by its first element, unless its key is listed in
   * multiValueExclusionKeys.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param busSelects
   *          a list of select statements
   * @param multiValueExclusionKeys
   *          keys that should be multi-valued even if only one value is
   *          retrieved (can be null)
   * @return a hashtable with the data. The <code>Map</code> will contain
   *         either the key/value pair <key, value> or the key/StringList pair
   *         <key, List>.
   * @throws FrameworkException
   *           if operation fails
   */
  public static Map print(Context context, Object bo, StringList busSelects,
                          Collection multiValueExclusionKeys) throws FrameworkException {
    Map result = null;
    try {
      BusinessObject pcBus = getBusinessObject(bo);
      boolean wasOpensHere = false;
      if (pcBus.isOpen()) {
        wasOpensHere = false;
      } else {
        wasOpensHere = true;
        pcBus.open(context);
      }

      // The returned map is the Hashtable from the select itself, after the single values have
      // been put in place.
      Hashtable tab = pcBus.select(context, busSelects).getHashtable();
      Set keys = tab.keySet();
      Iterator iter = keys.iterator();
      while (iter.hasNext()) {
        String key = (String) iter.next();
        List aList = (List) tab.get(key);
        if ((aList != null)
            && ((multiValueExclusionKeys == null) || (!multiValueExclusionKeys.contains(key)))) {
          // Replacing the value of a key that already exists does not change the Hashtable's key
          // set, so iteration can continue while values are swapped. Each list becomes its first
          // element as a String, unless its key is listed in multiValueExclusionKeys.
          tab.put(key, (String) aList.get(0));
        }
      }

      if (wasOpensHere) {
        pcBus.close(context);
      }

      result = tab;
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }

    return result;
  }

  /**
   * Promotes the business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   */
  public static void promote(Context context, Object bo) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.promote(context);
    if (wasOpensHere) {
      pcBus.close(context);
    }

  }

  /**
   * Revise the business object, possible to a new revision and/or vault.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param newRevision
   *          new revision
   * @param newVault
   *          new vault
   * @return a BusinessObject for the new revision
   */
  public static BusinessObject revise(Context context, Object bo, String newRevision,
                                      String newVault) throws Exception {
    boolean wasOpensHere = false;
    BusinessObject pcBus = getBusinessObject(bo);
    // A null revision defaults to the next revision in the policy sequence. A null vault keeps the
    // object's current vault. Both defaults are resolved before the object is opened.
    if (newRevision == null)
      newRevision = pcBus.getNextSequence(context);
    if (newVault == null)
      newVault = pcBus.getVault();

    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      pcBus.open(context);
      wasOpensHere = true;
    }

    BusinessObject busRev = pcBus.revise(context, newRevision, newVault);

    if (wasOpensHere) {
      pcBus.close(context);
    }

    return busRev;
  }

  /**
   * Set the AttributeList of the specified business object from a map of
   * values. If the object is not open, it is opened before the update and
   * closed afterwards.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param attributeMap
   *          Map of attribute names/values to set
   * @throws FrameworkException
   *           if operation fails
   */
  public static void setAttributeValues(Context context, Object bo, Map attributeMap)
      throws FrameworkException {
    try {
      BusinessObject pcBus = getBusinessObject(bo);
      boolean wasOpensHere = false;
      if (pcBus.isOpen()) {
        wasOpensHere = false;
      } else {
        wasOpensHere = true;
        pcBus.open(context);
      }

      // All attributes from the map are sent in one setAttributes call, not one call per
      // attribute.
      pcBus.setAttributes(context, mxAttr.createAttributeList(attributeMap));

      if (wasOpensHere) {
        pcBus.close(context);
      }
    } catch (Exception ex) {
      throw new FrameworkException(ex);
    }
  }

  /**
   * Sets a business object's attribute value to the specified value.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param name
   *          name of attribute to set the value for
   * @param value
   *          the value to be set
   */
  public static void setAttributeValue(Context context, Object bo, String name, String value)
      throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    // The attribute type is identified by name alone. A one-element list is passed because
    // setAttributes takes an AttributeList.
    Attribute attr = new Attribute(new AttributeType(name), value);
    AttributeList setList = new AttributeList(1);
    setList.addElement(attr);
    pcBus.setAttributes(context, setList);

    if (wasOpensHere) {
      pcBus.close(context);
    }

  }

  /**
   * Set the description of a business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param value
   *          the value to be set
   */
  public static void setDescription(Context context, Object bo, String value) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.setDescription(context, value);
    pcBus.update(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Set the owner of a business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   * @param value
   *          the value to be set
   */
  public static void setOwner(Context context, Object bo, String value) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.setOwner(context, value);
    pcBus.update(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }

  /**
   * Unlock the business object.
   * 
   * @param context
   *          the eMatrix <code>Context</code> object
   * @param bo
   *          the <code>Object</code> ID or <code>BusinessObject</code>
   */
  public static void unlock(Context context, Object bo) throws Exception {
    BusinessObject pcBus = getBusinessObject(bo);
    boolean wasOpensHere = false;
    if (pcBus.isOpen()) {
      wasOpensHere = false;
    } else {
      wasOpensHere = true;
      pcBus.open(context);
    }

    pcBus.unlock(context);

    if (wasOpensHere) {
      pcBus.close(context);
    }
  }
}
