/*
 * Wraps one DomainObject and forwards nearly every call to it, so subclasses act like domain
 * objects while fixing their own type and default policy. Subclasses supply those through
 * getTypeName and getDefaultPolicyName. The create overloads pass them to ObjectHelper.create
 * along with the symbolic default vault, then read the id back from the same wrapped object. The
 * two string-named connect overloads pick which end of the new relationship this object sits at
 * from a boolean flag. Two getRelatedObjects overloads pin the limit argument to a shared
 * constant. All state lives in the single wrapped object, which the public constructors set.
 */
package com.calnera.apps.app.common;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.common.util.ObjectHelper;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.DomainSymbolicConstants;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Attribute;
import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectAttributes;
import matrix.db.BusinessObjectList;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.Expansion;
import matrix.db.Policy;
import matrix.db.Relationship;
import matrix.db.RelationshipList;
import matrix.db.RelationshipType;
import matrix.db.User;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * Implementing the two constants interfaces puts their constants in scope unqualified here and in
 * every subclass.
 */
public abstract class AbstractWrapperObject implements DomainConstants, DomainSymbolicConstants
{
    /**
     * Passed unchanged as the vault argument by each create overload that goes through
     * ObjectHelper; changing it moves every such new object, while create(Context, String) ignores
     * it.
     */
    public static final String SYMBOLIC_DEFAULT_VAULT = "vault_eServiceProduction";
    // Puts the value only when it is not empty
    protected static void appendAttributeMap(Map pMap, String pKey, String pValue)
    {
        // Null and zero-length values are skipped, so an existing entry for pKey keeps its old
        // value. A blank such as "  " has length 2 and is still stored.
        if (pValue == null || pValue.length() <= 0) return;

        pMap.put(pKey, pValue);

    }
    /**
     * The object every instance method delegates to. Only the public constructors assign it and
     * nothing reassigns it later, so calls like setId or clear change this same DomainObject
     * rather than swapping it.
     */
    private DomainObject object;
    /**
     * Because this constructor is private, subclasses cannot chain to it and must call a public
     * constructor, each of which sets object.
     */
    private AbstractWrapperObject()
    {
    }

    /**
     * Starts with a fresh DomainObject not yet bound to a stored object; a create overload or
     * setId is what later gives it an identity.
     */
    public AbstractWrapperObject(Context pContext) throws FrameworkException
    {
        object = DomainObject.newInstance(pContext);
    }

    /**
     * Wraps an existing BusinessObject through DomainObject.newInstance, so later delegated calls
     * act on that object.
     */
    public AbstractWrapperObject(Context pContext, BusinessObject pObject) throws FrameworkException
    {
        object = DomainObject.newInstance(pContext, pObject);
    }

    /**
     * Binds the wrapper to the object with the given id; any FrameworkException from the lookup
     * propagates and no wrapper is built.
     */
    public AbstractWrapperObject(Context pContext, String pId) throws FrameworkException
    {
        object = DomainObject.newInstance(pContext, pId);
    }

    public DomainRelationship addFromObject(Context context, RelationshipType relationshipType, String sFromObjectId) throws FrameworkException
    {
        return object.addFromObject(context, relationshipType, sFromObjectId);
    }

    public Map addFromObjects(Context context, RelationshipType relationshipType, String[] anFromObjectIds) throws FrameworkException
    {
        return object.addFromObjects(context, relationshipType, anFromObjectIds);
    }

    /**
     * fromRel is forwarded untouched, so its direction meaning is exactly that of
     * DomainObject.addRelatedObject; the plural form below does the same for an id array.
     */
    public DomainRelationship addRelatedObject(Context context, RelationshipType relationshipType, boolean fromRel, String sRelObjectId) throws FrameworkException
    {
        return object.addRelatedObject(context, relationshipType, fromRel, sRelObjectId);
    }

    public Map addRelatedObjects(Context context, RelationshipType relationshipType, boolean fromRel, String anRelObjectIds[]) throws FrameworkException
    {
        return object.addRelatedObjects(context, relationshipType, fromRel, anRelObjectIds);
    }

    public DomainRelationship addToObject(Context context, RelationshipType relationshipType, String sToObjectId) throws FrameworkException
    {
        return object.addToObject(context, relationshipType, sToObjectId);
    }

    public boolean checkAccess(Context pContext, short nRequestedAccess) throws MatrixException
    {
        return object.checkAccess(pContext, nRequestedAccess);
    }

    public void clear() throws FrameworkException
    {
        object.clear();
    }

    public BusinessObject cloneObject(Context context, String sNewName, String sNewRevision, String sNewVaultName, boolean includeFiles, boolean includeRelationship) throws FrameworkException
    {
        return object.cloneObject(context, sNewName, sNewRevision, sNewVaultName, includeFiles, includeRelationship);
    }

    public void close(Context pContext) throws MatrixException
    {
        object.close(pContext);
    }

    public void closeObject(Context context, boolean removeOpenFile)
    {
        object.closeObject(context, removeOpenFile);
    }

    /**
     * Unlike the string-named connect overloads, this one goes straight to DomainObject.connect
     * and takes a RelationshipType and a raw BusinessObject.
     */
    public Relationship connect(Context pContext, RelationshipType pRelationshipType, boolean fromRel, BusinessObject pRelatedObject) throws MatrixException
    {
        return object.connect(pContext, pRelationshipType, fromRel, pRelatedObject);
    }

    /**
     * The flag only swaps argument order. With pFrom true, pObject goes first and this wrapper's
     * object second. With pFrom false the order is reversed. For example, a.connect(ctx, rel, b,
     * true, attrs) passes (b, a) to ConnectionHelper.connect.
     */
    public DomainRelationship connect(Context pContext, String pRelationshipName, DomainObject pObject, boolean pFrom, Map pAttributes) throws Exception
    {
        if (pFrom)
            return ConnectionHelper.connect(pContext, pRelationshipName, pObject, object, pAttributes);
        else
            return ConnectionHelper.connect(pContext, pRelationshipName, object, pObject, pAttributes);
    }

    /**
     * Same ordering rule as the DomainObject overload, but it unwraps the other wrapper's private
     * field, which the language allows within this class. A null pObject fails with a
     * NullPointerException before ConnectionHelper is called.
     */
    public DomainRelationship connect(Context pContext, String pRelationshipName, AbstractWrapperObject pObject, boolean pFrom, Map pAttributes) throws Exception
    {
        if (pFrom)
            return ConnectionHelper.connect(pContext, pRelationshipName, pObject.object, object, pAttributes);
        else
            return ConnectionHelper.connect(pContext, pRelationshipName, object, pObject.object, pAttributes);
    }

    /**
     * Uses the subclass's type and default policy, an empty description and the symbolic default
     * vault. getId is read only after the helper returns, so the id reflects whatever
     * ObjectHelper.create left on the wrapped object; reversing the two steps would return the
     * pre-create id.
     */
    public String create(Context pContext) throws Exception
    {
        ObjectHelper.create(pContext, object, getTypeName(), getDefaultPolicyName(), "", SYMBOLIC_DEFAULT_VAULT);
        return object.getId();
    }

    /**
     * Bypasses ObjectHelper, getTypeName, getDefaultPolicyName and SYMBOLIC_DEFAULT_VAULT
     * entirely, and returns nothing; a caller wanting the id must call getId afterwards.
     */
    public void create(Context pContext, String pType) throws MatrixException
    {
        object.create(pContext, pType);
    }

    /**
     * Same as create(Context) but also hands the two attribute encodings and the parameter map to
     * ObjectHelper; the description is still the empty string.
     */
    public String create(Context pContext, String pAttributesInStringFormat, String pAttributesInArrayFormat, Map pInParamsMap) throws Exception
    {
        ObjectHelper.create(pContext, object, getTypeName(), getDefaultPolicyName(), "", SYMBOLIC_DEFAULT_VAULT, pAttributesInStringFormat, pAttributesInArrayFormat, pInParamsMap);
        return object.getId();
    }

    /**
     * Differs from the previous overload only in passing pDescription instead of an empty
     * description.
     */
    public String create(Context pContext, String pAttributesInStringFormat, String pAttributesInArrayFormat, String pDescription, Map pInParamsMap) throws Exception
    {
        ObjectHelper.create(pContext, object, getTypeName(), getDefaultPolicyName(), pDescription, SYMBOLIC_DEFAULT_VAULT, pAttributesInStringFormat, pAttributesInArrayFormat, pInParamsMap);
        return object.getId();
    }

    /**
     * The only ObjectHelper-based overload whose type comes from the caller rather than
     * getTypeName; the policy is still the subclass default, so pType must be one that policy
     * accepts.
     */
    public String create(Context pContext, String pType, String pAttributesInStringFormat, String pAttributesInArrayFormat, String pDescription, Map pInParamsMap) throws Exception
    {
        ObjectHelper.create(pContext, object, pType, getDefaultPolicyName(), pDescription, SYMBOLIC_DEFAULT_VAULT, pAttributesInStringFormat, pAttributesInArrayFormat, pInParamsMap);
        return object.getId();
    }

    public void deleteObject(Context context) throws Exception
    {
        object.deleteObject(context);
    }

    public void deleteObject(Context context, boolean dumplicateName) throws Exception
    {
        object.deleteObject(context, dumplicateName);
    }

    public void demote(Context pContext) throws MatrixException
    {
        object.demote(pContext);
    }

    /**
     * State is written fully qualified because it is not among the imports; enablePromotionToState
     * below does the same.
     */
    public void disablePromotionToState(Context pContext, matrix.db.State pState) throws MatrixException
    {
        object.disablePromotionToState(pContext, pState);
    }

    public void disconnect(Context pContext, Relationship pRelationship) throws MatrixException
    {
        object.disconnect(pContext, pRelationship);
    }

    public void disconnect(Context pContext, RelationshipType pRelationshipType, boolean fromrel, BusinessObject pRelatedObject) throws MatrixException
    {
        object.disconnect(pContext, pRelationshipType, fromrel, pRelatedObject);
    }

    public void enablePromotionToState(Context pContext, matrix.db.State pState) throws MatrixException
    {
        object.enablePromotionToState(pContext, pState);
    }

    /**
     * This overloads equals rather than overriding equals(Object), and hashCode is not overridden.
     * Comparing two wrappers, or using them in hash collections, therefore falls back to identity;
     * only a BusinessObject argument reaches the wrapped object's equals.
     */
    public boolean equals(BusinessObject pBusinessObject)
    {
        return object.equals(pBusinessObject);
    }

    public boolean exists(Context pContext) throws MatrixException
    {
        return object.exists(pContext);
    }

    public Expansion expand(Context pContext, short pNumLevels, String pObjectPattern, String pRelationshipPattern) throws MatrixException
    {
        return object.expand(pContext, pNumLevels, pObjectPattern, pRelationshipPattern);
    }

    /**
     * The relationship pattern parameter keeps its spelling; it and the mode and objectoriented
     * flags are forwarded unchanged.
     */
    public Expansion expand(Context pContext, short pNumLevels, String pObjectPattern, String pRelationsipPattern, short expansionMode, boolean objectoriented) throws MatrixException
    {
        return object.expand(pContext, pNumLevels, pObjectPattern, pRelationsipPattern, expansionMode, objectoriented);
    }

    public RelationshipList getAllRelationship(Context pContext) throws MatrixException
    {
        return object.getAllRelationship(pContext);
    }

    public RelationshipList getAllRelationship(Context pContext, short pNumLevels, boolean pQueryFromRootContext) throws MatrixException
    {
        return object.getAllRelationship(pContext, pNumLevels, pQueryFromRootContext);
    }

    public Map getAttributeDetails(Context context) throws FrameworkException
    {
        return object.getAttributeDetails(context);
    }

    public Map getAttributeMap(Context context) throws FrameworkException
    {
        return object.getAttributeMap(context);
    }

    public Map getAttributeMap(Context context, boolean useCache) throws FrameworkException
    {
        return object.getAttributeMap(context, useCache);
    }

    public BusinessObjectAttributes getAttributes(Context pContext) throws MatrixException
    {
        return object.getAttributes(pContext);
    }

    public BusinessObjectAttributes getAttributes(Context context, boolean nativeOnly) throws MatrixException
    {
        return object.getAttributes(context, nativeOnly);
    }

    public AttributeList getAttributes(Context pContext, StringList pAttributeList) throws MatrixException
    {
        return object.getAttributes(pContext, pAttributeList);
    }

    public AttributeList getAttributes(Context pContext, StringList pAttributeList, boolean nativeOnly) throws MatrixException
    {
        return object.getAttributes(pContext, pAttributeList, nativeOnly);
    }

    public String getAttributeValue(Context context, String attribute) throws FrameworkException
    {
        return object.getAttributeValue(context, attribute);
    }

    public AttributeList getAttributeValues(Context pContext) throws MatrixException
    {
        return object.getAttributeValues(pContext);
    }

    public AttributeList getAttributeValues(Context pContext, boolean nativeOnly) throws MatrixException
    {
        return object.getAttributeValues(pContext, nativeOnly);
    }

    public Attribute getAttributeValues(Context pContext, String pAttributeName) throws MatrixException
    {
        return object.getAttributeValues(pContext, pAttributeName);
    }

    public AttributeList getAttributeValues(Context pContext, StringList pAttributeList) throws MatrixException
    {
        return object.getAttributeValues(pContext, pAttributeList);
    }

    public AttributeList getAttributeValues(Context pContext, StringList pAttributeList, boolean nativeOnly) throws MatrixException
    {
        return object.getAttributeValues(pContext, pAttributeList, nativeOnly);
    }

    public DecoratedOid getDecoratedOid(Context context) throws FrameworkException
    {
        return object.getDecoratedOid(context);
    }

    public String getDefaultPolicy(Context context, String sType) throws FrameworkException
    {
        return object.getDefaultPolicy(context, sType);
    }

    /**
     * Supplies the policy for each ObjectHelper-based create overload and is called anew on every
     * create, so the value may depend on subclass state at that moment.
     */
    public abstract String getDefaultPolicyName();

    public String getDefaultRevision(Context context, String sType) throws FrameworkException
    {
        return object.getDefaultRevision(context, sType);
    }

    public String getDescription(Context context) throws MatrixException
    {
        return object.getDescription(context);
    }

    public StringList getHistory(Context pContext) throws MatrixException
    {
        return object.getHistory(pContext);
    }

    /**
     * create returns this same value after creating, so callers can use either.
     */
    public String getId() throws FrameworkException
    {
        return object.getId();
    }

    public String getInfo(Context context, String sSelectable) throws FrameworkException
    {
        return object.getInfo(context, sSelectable);
    }

    public Map getInfo(Context context, StringList sInfoList) throws FrameworkException
    {
        return object.getInfo(context, sInfoList);
    }

    public StringList getInfoList(Context context, String sInfo) throws FrameworkException
    {
        return object.getInfoList(context, sInfo);
    }

    public BusinessObject getLastRevision(Context pContext) throws FrameworkException
    {
        return object.getLastRevision(pContext);
    }

    public String getModified(Context pContext) throws MatrixException
    {
        return object.getModified(pContext);
    }

    public String getName() 
    {
        return object.getName();
    }

    public BusinessObject getNextRevision(Context pContext) throws MatrixException
    {
        return object.getNextRevision(pContext);
    }

    public String getNextSequence(Context pContext) throws MatrixException
    {
        return object.getNextSequence(pContext);
    }

    /**
     * Returns the wrapped instance itself rather than a copy, so changes made through it are seen
     * by every later call on this wrapper.
     */
    public DomainObject getDomainObject()
    {
        return object;
    }

    public String getObjectId() 
    {
        return object.getObjectId();
    }

    public String getObjectId(Context context) throws MatrixException
    {
        return object.getObjectId(context);
    }

    public BusinessObject getPreviousRevision(Context context) throws FrameworkException
    {
        return object.getPreviousRevision(context);
    }

    public Map getRelatedObject(Context context, String sRelationshipPattern, boolean objectIsFrom, StringList objectSelects, StringList relationshipSelects) throws FrameworkException
    {
        return object.getRelatedObject(context, sRelationshipPattern, objectIsFrom, objectSelects, relationshipSelects);
    }

    /**
     * This overload forwards its own sort and parameter arguments and passes no limit, unlike the
     * two overloads after it.
     */
    public MapList getRelatedObjects(Context pContext, String relationshipPattern, String objectPattern, boolean getTo, boolean getFrom, int recurseToLevel, StringList objectSelects, StringList relationshipSelects, String objectWhere, String relationshipWhere, String sSortColumnName, String sSortDirection, Map mObjectParams) throws FrameworkException
    {
        return object.getRelatedObjects(pContext, relationshipPattern, objectPattern, getTo, getFrom, recurseToLevel, objectSelects, relationshipSelects, objectWhere, relationshipWhere, sSortColumnName, sSortDirection, mObjectParams);
    }

    /**
     * Adds GET_RELATED_OBJECTS_LIMITS as the limit argument, so callers of this overload cannot
     * choose a limit; changing that constant changes this call.
     */
    public MapList getRelatedObjects(Context context, String relationshipPattern, String objectPattern, StringList objectSelects, StringList relationshipSelects, boolean objectIsFrom, boolean objectIsTo, short recurseToLevel, String objectWhere, String relationshipWhere) throws FrameworkException
    {
        return object.getRelatedObjects(context, relationshipPattern, objectPattern, objectSelects, relationshipSelects, objectIsFrom, objectIsTo, recurseToLevel, objectWhere, relationshipWhere, GET_RELATED_OBJECTS_LIMITS);
    }

    /**
     * Same fixed limit as the previous overload, with the two Pattern arguments and the extra
     * selectables map appended after it in the order DomainObject expects.
     */
    public MapList getRelatedObjects(Context context, String sRelationshipPattern, String sObjectPattern, StringList objectSelects, StringList relationshipSelects, boolean objectIsFrom, boolean objectIsTo, short recurseToLevel, String objectWhere, String relationshipWhere,
            Pattern pattern, Pattern vCoPattern, Map mAdditionalObjectSelectables) throws FrameworkException
    {
        return object.getRelatedObjects(context, sRelationshipPattern, sObjectPattern, objectSelects, relationshipSelects, objectIsFrom, objectIsTo, recurseToLevel, objectWhere, relationshipWhere, GET_RELATED_OBJECTS_LIMITS, pattern, vCoPattern,
                mAdditionalObjectSelectables);
    }

    public String getRevision() 
    {
        return object.getRevision();
    }

    public BusinessObjectList getRevisions(Context context) throws MatrixException
    {
        return object.getRevisions(context);
    }

    public MapList getRevisionsInfo(Context context, StringList busList, StringList relList) throws FrameworkException
    {
        return object.getRevisionsInfo(context, busList, relList);
    }
    /**
     * Called by the three create overloads that take no type, each time they run; create(Context,
     * String) and the overload taking pType ignore it.
     */
    public abstract String getTypeName();

    public String getVault() 
    {
        return object.getVault();
    }

    public boolean hasRelatedObjects(Context context, String sRelationshipPattern, boolean objectIsFrom) throws FrameworkException
    {
        return object.hasRelatedObjects(context, sRelationshipPattern, objectIsFrom);
    }

    public boolean isKindOf(Context pContext, String sType) throws FrameworkException
    {
        return object.isKindOf(pContext, sType);
    }

    public boolean isLastRevision(Context context) throws FrameworkException
    {
        return object.isLastRevision(context);
    }

    public boolean isLocked(Context pContext) throws MatrixException
    {
        return object.isLocked(pContext);
    }

    public boolean isOpen()
    {
        return object.isOpen();
    }

    public void lock(Context pContext) throws MatrixException
    {
        object.lock(pContext);
    }

    public void lockForUpdate(Context pContext) throws MatrixException
    {
        object.lockForUpdate(pContext);
    }

    public void open(Context pContext) throws MatrixException
    {
        object.open(pContext);
    }

    public void open(Context pContext, boolean lockForUpdate) throws MatrixException
    {
        object.open(pContext, lockForUpdate);
    }

    public boolean openObject(Context context) throws FrameworkException
    {
        return object.openObject(context);
    }

    public void promote(Context pContext) throws MatrixException
    {
        object.promote(pContext);
    }

    public void remove(Context pContext) throws MatrixException
    {
        object.remove(pContext);
    }

    public BusinessObject reviseObject(Context pContext, boolean pCloneRelationships) throws FrameworkException
    {
        return object.reviseObject(pContext, pCloneRelationships);
    }

    public BusinessObject reviseObject(Context pContext, String pNewRevision, boolean pCloneRelationships) throws FrameworkException
    {
        return object.reviseObject(pContext, pNewRevision, pCloneRelationships);
    }

    public BusinessObjectWithSelect select(Context pContext, StringList pSelectStatements) throws MatrixException
    {
        return object.select(pContext, pSelectStatements);
    }

    public void setAttributes(Context pContext, AttributeList pAttributeList) throws MatrixException
    {
        object.setAttributes(pContext, pAttributeList);
    }

    public void setAttributeValue(Context context, String attribute, String value) throws FrameworkException
    {
        object.setAttributeValue(context, attribute, value);
    }

    public void setAttributeValues(Context pContext, AttributeList pAttributeList) throws MatrixException
    {
        object.setAttributeValues(pContext, pAttributeList);
    }

    public void setAttributeValues(Context pContext, Map pAttributeMap) throws FrameworkException
    {
        object.setAttributeValues(pContext, pAttributeMap);
    }

    public void setDescription(Context pContext, String pDescription) throws FrameworkException
    {
        object.setDescription(pContext, pDescription);
    }

    /**
     * Updates the wrapped DomainObject in place; the wrapper keeps the same object reference, so
     * later delegated calls use whatever state setId leaves.
     */
    public void setId(String id) throws FrameworkException
    {
        object.setId(id);
    }

    public void setName(Context pContext, String pName) throws FrameworkException
    {
        object.setName(pContext, pName);
    }

    /**
     * Unlike setName(Context, String) this takes no context and declares no checked exception.
     */
    public void setName(String pName)
    {
        object.setName(pName);
    }

    public void setOwner(Context pContext, String pUser) throws FrameworkException
    {
        object.setOwner(pContext, pUser);
    }

    public void setOwner(Context pContext, User pNewOwner) throws MatrixException
    {
        object.setOwner(pContext, pNewOwner);
    }

    public void setPolicy(Context pContext, Policy pPolicy) throws MatrixException
    {
        object.setPolicy(pContext, pPolicy);
    }

    public void setPolicy(Context pContext, String pPolicyName) throws FrameworkException
    {
        object.setPolicy(pContext, pPolicyName);
    }

    public DomainRelationship setRelatedObject(Context context, String sRelationshipPattern, boolean objectIsFrom, String sRelObjectId) throws FrameworkException
    {
        return object.setRelatedObject(context, sRelationshipPattern, objectIsFrom, sRelObjectId);
    }

    /**
     * The int result is returned exactly as DomainObject.setState produced it.
     */
    public int setState(Context pContext, String pState) throws FrameworkException
    {
        return object.setState(pContext, pState);
    }

    public void setVault(Context pContext, String pVaultName) throws FrameworkException
    {
        object.setVault(pContext, pVaultName);
    }

    public void setVault(Context pContext, Vault pRequestedVault) throws MatrixException
    {
        object.setVault(pContext, pRequestedVault);
    }

    public void startDate(Context pContext, String pName, String pDate) throws MatrixException
    {
        object.startDate(pContext, pName, pDate);
    }

    /**
     * The text comes from the wrapped object, so two wrappers around equal objects print alike
     * even though equals treats them as different.
     */
    public String toString()
    {
        return object.toString();
    }

    public void unlock(Context pContext) throws MatrixException
    {
        object.unlock(pContext);
    }

    public void update(Context pContext) throws MatrixException
    {
        object.update(pContext);
    }
    
    /**
     * Shared by both getRelatedObjects overloads that pin the limit; editing it changes both at
     * once.
     */
    public static final int GET_RELATED_OBJECTS_LIMITS = 0;
}
