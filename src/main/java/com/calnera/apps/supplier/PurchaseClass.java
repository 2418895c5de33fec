package com.calnera.apps.supplier;

import com.calnera.apps.common.PurchaseClassHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>PurchaseClass</code> class represents the Purchase Class item
 * object in ENOSupplierBase
 */
public class PurchaseClass extends DomainObject
{

    /**
     * Every purchase class created by this class gets the revision "-".
     */
    public static final String REVISION_PURCHASE_CLASS = "-";

    /**
     * These selects read the parent through the incoming Purchase Subclass relationship. A
     * top-level class yields no value.
     */
    public static final String SELECT_PURCHASE_SUBCLASS_PARENT_ID = "to[" + RELATIONSHIP_PURCHASE_SUBCLASS + "].from.id";
    public static final String SELECT_PURCHASE_SUBCLASS_PARENT_NAME = "to[" + RELATIONSHIP_PURCHASE_SUBCLASS + "].from.name";

    /**
     * Default constructor.
     */
    public PurchaseClass() {
    }

    /**
     * This constructor is used to construct the object given the object id.
     * All other constructors are deferred to the superclass.
     * @exception     Exception if the operation fails
     */
    public PurchaseClass(String id) throws Exception
    {
        super(id);
    }

    /**
     * This constructor is used to construct the object given the
     * <code>BusinessObject</code> object.
     * All other constructors are deferred to the superclass.
     * @exception     Exception if the operation fails
     */
    public PurchaseClass(BusinessObject obj) throws Exception
    {
        super(obj);
    }

    /**
     * This constructor is used to construct the object given the
     * <Code>DecoratedOid</Code> object.
     * @exception     Exception if the operation fails
     */
    public PurchaseClass(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Add the current list of <code>Buyer</code>s who participate in this
     * <code>PurchaseClass</code>.
     *
     * @param context The context of the user
     * @param buyerIds An array of strings holding the internal Matrix IDs of the buyers
     * @throws FrameworkException if the operation fails
     */
    public void addPurchaseClassManagers(Context context, String[] buyerIds) throws FrameworkException 
    {
        try {
            ContextUtil.startTransaction(context, true);
            // There is one Purchase Class Manager connection per id. An empty array commits an
            // empty transaction; a null array throws inside the try, so the transaction is
            // aborted.
            for (int i = 0; i < buyerIds.length; i++) {
                addFromObject(context, new RelationshipType(RELATIONSHIP_PURCHASE_CLASS_MANAGER), buyerIds[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Make the <code>Purchase Class</code> a subclass of another.  NOTE:  This
     * method disconnects any existing parent <code>Purchase Class</code> and then adds the
     * new parent.
     *
     * @param context the context of the user
     * @param parent the parent <code>Purchase Class</code> id
     * @throws FrameworkException if the operation fails
     */
    public void establishParentPurchaseClass(Context context, String parent) throws FrameworkException {
        try {
            // The removal of the old parent and the link to the new one share a transaction, so a
            // failed link leaves the old parent in place.
            ContextUtil.startTransaction(context, true);
            StringList objectSelects = new StringList(1, 1);
            objectSelects.add(SELECT_ID);
            // Only the first parent found is removed. The lookup is one level, Purchase Class type
            // only.
            MapList relBOList = getParentPurchaseClass(context, objectSelects);
            if (relBOList != null && relBOList.size() > 0) {
                String parentId = (String)((Map)relBOList.get(0)).get(SELECT_ID);
                removeParentPurchaseClass(context, parentId);
            }
            // A null parent is ignored by addParentPurchaseClass, so passing null just detaches
            // the class from its current parent.
            addParentPurchaseClass(context, parent);
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Associate a suite of <code>Part</code>s with this
     * <code>Purchase Class</code>.
     *
     * @param context The context of the user
     * @param partIds The buss objects
     * @throws FrameworkException if the operation fails
     */
    public void addPurchaseClassMembers(Context context, 
                                        String[] partIds) throws FrameworkException {
        try {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i < partIds.length; i++) {
                // Parts are attached with addToObject, the opposite end from managers and
                // suppliers. Any failing id rolls back the whole batch.
                addToObject(context, new RelationshipType(RELATIONSHIP_PURCHASE_CLASS_MEMBER), partIds[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    /**
     * Link a suite of <code>Supplier</code>s with this <code>Purchase Class</code>.
     *
     * @param context the context of the user
     * @param orgnHolders the array of organzation holder objects representing <code>Supplier</code>s
     * @throws FrameworkException if the operation fails
     */
    public void addPurchaseClassHolder(Context context, 
                                       PurchaseClassHolder[] 
                                       orgnHolders) throws FrameworkException 
    {
        try {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i < orgnHolders.length; i++) {
                // Each holder must also be a DomainObject. Any other implementation throws
                // ClassCastException and aborts the batch.
                addFromObject(context, new RelationshipType(RELATIONSHIP_SUPPLIES), ((DomainObject) orgnHolders[i]).getId());
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Create the Purchase Class object
     *
     * @param context The context of the user
     * @param name The database name of the object
     * @param parent The parent Purchase Class.  Can be null, in which case there is none
     * @throws FrameworkException if the operation fails
     */
    public void create(Context context, 
                       String name, 
                       String parent) throws FrameworkException 
    {
        try {
            if (parent != null) {
                // With a parent, creation and the Purchase Subclass link happen in one call.
                // Without one, the class is created unlinked.
                createAndConnect(context, TYPE_PURCHASE_CLASS,
                                 name, REVISION_PURCHASE_CLASS,
                                 POLICY_PURCHASE_CLASS, null,
                                 RELATIONSHIP_PURCHASE_SUBCLASS,
                                 newInstance(context, parent),
                                 true);
            } else {
                createObject(context, TYPE_PURCHASE_CLASS, name,
                             REVISION_PURCHASE_CLASS,
                             POLICY_PURCHASE_CLASS, null);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Delete the Purchase Class object
     *
     * @param context The context of the user
     * @throws FrameworkException if the operation fails
     */
    public void delete(Context context) throws FrameworkException 
    {
        try {
            // Deletes only this object; members, managers, suppliers and subclasses are not
            // touched by this method.
            super.deleteObject(context);
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }

    /**
     * Remove existing buyers as default buyers for this
     * <code>Purchase Class</code>.
     *
     * @param context the context of the user
     * @param buyerIds an array of buyer ids to remove
     * @throws FrameworkException if the operation fails
     */
    public void removePurchaseClassManagers(Context context, 
                                            String[] buyerIds) throws FrameworkException 
    {
        // The flag returned by openObject must reach closeObject in the finally block, so the
        // context is restored even after an abort.
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i < buyerIds.length; i++) {
                disconnect(context, new RelationshipType(RELATIONSHIP_PURCHASE_CLASS_MANAGER), false,
                           newInstance(context, buyerIds[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * Remove supplier associations with this <code>Purchase Class</code>.
     *
     * @param context the context of the user
     * @param orgnHolders the array of organzation holder objects representing <code>Supplier</code>s
     * @throws FrameworkException if the operation fails
     */
    public void removePurchaseClassHolders(Context context, PurchaseClassHolder[] orgnHolders)
        throws FrameworkException {
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);
            for (int i = 0; i < orgnHolders.length; i++) {
                disconnect(context, new RelationshipType(RELATIONSHIP_SUPPLIES), false,
                           (DomainObject) orgnHolders[i]);
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * Remove a list of members from this
     * <code>Purchase Class</code>.
     *
     * @param context The context of the user
     * @param parts The bus objects to be removed
     * @throws FrameworkException if the operation fails
     */
    public void removePurchaseClassMembers(Context context, String[] parts) throws FrameworkException {
        boolean contextPushed = openObject(context);
        try {
            ContextUtil.startTransaction(context, true);

            for (int i = 0; i < parts.length; i++) {
                disconnect(context, new RelationshipType(RELATIONSHIP_PURCHASE_CLASS_MEMBER), true,
                           newInstance(context, parts[i]));
            }
            ContextUtil.commitTransaction(context);
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }

    /**
     * Runs inside establishParentPurchaseClass's transaction and opens and closes the object
     * itself.
     */
    private void removeParentPurchaseClass(Context context, String parent) throws FrameworkException {
        boolean contextPushed = openObject(context);
        try {
            disconnect(context, new RelationshipType(RELATIONSHIP_PURCHASE_SUBCLASS),
                       false,
                       newInstance(context, parent));
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        } finally {
            closeObject(context, contextPushed);
        }
    }
    
    /**
     * A null parent is a no-op rather than an error.
     */
    private void addParentPurchaseClass(Context context, String parent) throws FrameworkException {
        try {
            if (parent != null) {
                addFromObject(context, new RelationshipType(RELATIONSHIP_PURCHASE_SUBCLASS), parent);
            }
        } catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    }
    
    /**
     * Returns purchase classes one level away across an incoming Purchase Subclass relationship.
     * The list may be empty for a top-level class.
     */
    private MapList getParentPurchaseClass(Context context, StringList objectSelects) throws FrameworkException {
    
        MapList result = null;
        result = getRelatedObjects(context, 
            RELATIONSHIP_PURCHASE_SUBCLASS, 
            TYPE_PURCHASE_CLASS, 
            objectSelects,                          // object selects
            null,                                   // relationship selects
            true,                                   // to 
            false,                                  // from 
            (short) 1,                              // recursion level
            null,                                   // object where clause 
            null);                                  // relationship where clause
        return result;
    }
    
}
