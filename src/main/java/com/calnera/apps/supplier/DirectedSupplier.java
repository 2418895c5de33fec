package com.calnera.apps.supplier;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Date;
import java.util.Hashtable;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * A directed supplier is an intermediate object joining one customer organization through
 * DIRECTED_BY and one supplier through DIRECTED_TO. One such object stands for one
 * customer–supplier pairing.
 */
public class DirectedSupplier extends DomainObject {

  /**
   * revision given to newly created directed supplier objects
   */
  public static final String REVISION_DIRECTED_SUPPLIER = "-";

  // the time of the last generated name; addCustomers is synchronized on the class
  private static long lastTime = 0;

  /**
   * A simple constructor
   */
  public DirectedSupplier() {}

  /**
   * A simple constructor.
   * Construct a Directed Supplier DomainObject with an object id.
   * @param objectId A String object contains an object id.
   * @exception java.lang.Exception if operation fails.
   */
  public DirectedSupplier(String objectId) throws Exception {
    super(objectId);
  }

  /**
   * A simple constructor.
   * Construct a Directed Supplier DomainObject with a Business Object.
   * @param bus A BusinessObject object
   * @exception java.lang.Exception if operation fails.
   */
  public DirectedSupplier(BusinessObject bus) throws Exception {
    super(bus);
  }

  /**
   * A simple constructor.
   * Construct a Directed Supplier DomainObject with a DecoratedOid object.
   * @param decOid A DecoratedOid object contains a directed supplier object id.
   * @throws java.lang.Exception if operation fails.
   */
  public DirectedSupplier(DecoratedOid decOid) throws Exception {
    super(decOid.getOID());
  }

  /**
   * provide a list of customers for a supplier.
   * The customer list provided as the third parameter will be added as customers for the supplier passed as second parameter.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId A supplier object id
   * @param customerIdArray A list of organization ids which will be added as customers to the supplier
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void addCustomers(Context context, String objectId, String customerIdArray[]) throws FrameworkException {
    try {
      // All customers share one transaction: if any create or connect fails, the objects already
      // made for earlier customers are rolled back too. An empty array commits with no change.
      ContextUtil.startTransaction(context, true);
      DomainObject directedSupplierObj = null;
      BusinessObject directedSupplierBO = null;
      for(int i=0;i<customerIdArray.length;i++) {
        // The name is "directedsupplier_" followed by the current time in milliseconds. The object
        // is stored in the context's current vault.
        lastTime = Math.max((new Date()).getTime(), lastTime + 1);
        directedSupplierBO = new BusinessObject(TYPE_DIRECTED_SUPPLIER, "directedsupplier_"+ lastTime, REVISION_DIRECTED_SUPPLIER, context.getVault().getName());
        // The object must exist before it can be connected. A repeated customer id produces a
        // second directed supplier for the same pair.
        directedSupplierBO.create(context, POLICY_DIRECTED_SUPPLIER);
        directedSupplierObj = new DomainObject(directedSupplierBO);
        // connect the directed supplier object with customer
        directedSupplierObj.addToObject(context, new RelationshipType(RELATIONSHIP_DIRECTED_BY), customerIdArray[i]);  
        // connect the directed supplier object with supplier
        directedSupplierObj.addToObject(context, new RelationshipType(RELATIONSHIP_DIRECTED_TO), objectId);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * returns the list of directed customer of the supplier.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param supplierId An supplier id
   * @param customerAttributes A list of object selectables to be returned for each customer
   * @return A MapList object contains a list of related customers and their attributes.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized MapList getCustomers(Context context, String supplierId, StringList customerAttributes) throws FrameworkException {
    // resolve the supplier id from the database before it goes into the where clause
    String resolvedSupplierId = newInstance(context, supplierId).getInfo(context, SELECT_ID);
    // build where clause
    StringBuffer buf = new StringBuffer("(to[");
    buf.append(RELATIONSHIP_DIRECTED_BY);
    buf.append("].businessobject.from[");
    buf.append(RELATIONSHIP_DIRECTED_TO);
    buf.append("].businessobject.id ==");
    // The id read back from the database is appended directly after "==". The expression selects
    // organizations whose DIRECTED_BY link leads to a directed supplier that is DIRECTED_TO this
    // supplier.
    buf.append(resolvedSupplierId);
    buf.append(")");
    // Any organization name matches; only the where expression filters.
    return DomainObject.findObjects(context, // context
              TYPE_ORGANIZATION, // type pattern
              null, // name pattern
              buf.toString(), // where expression
              customerAttributes); // object selects
  }

  /**
   * removes the customers specified in the list from the supplier, if the customer is connected.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An supplier id
   * @param customerIdArray A list of customer ids which will be deleted from the supplier.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void removeCustomers(Context context, String objectId, String customerIdArray[]) throws FrameworkException {
    try {
      DomainObject supplierObject = newInstance(context, objectId);

      ContextUtil.startTransaction(context, true);
      StringList idSelectList = new StringList(1);
      // Only "id" is selected, because matching below compares the "id" values from both sides.
      idSelectList.addElement("id");
      // get directed supplier object connected with supplier
      MapList supplierList = supplierObject.getRelatedObjects(context, // matrix context
                        RELATIONSHIP_DIRECTED_TO, // relationship pattern
                        TYPE_DIRECTED_SUPPLIER, // object pattern
                        idSelectList, // object selects
                        null, // relationship selects
                        true, // to direction
                        false, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null); // relationship where clause
      // A supplier with no directed suppliers has nothing to remove. Committing first closes the
      // transaction opened above before returning.
      if(supplierList.size()==0) { ContextUtil.commitTransaction(context); return;}

      DomainObject customerObject = null;
      DomainObject directedObject = null;
      MapList customerList = null;
      boolean found = false;
      String psId = null;

      // get directed supplier object connected with customer
      for(int i=0;i<customerIdArray.length;i++) {
        customerObject = newInstance(context, customerIdArray[i]);
        customerList = customerObject.getRelatedObjects(context, // matrix context
                        RELATIONSHIP_DIRECTED_BY, // relationship pattern
                        TYPE_DIRECTED_SUPPLIER, // object pattern
                        idSelectList, // object selects
                        null, // relationship selects
                        true, // to direction
                        false, // from direction
                        (short) 1, // recursion level
                        null, // object where clause
                        null); // relationship where clause
        // A customer with no directed supplier is skipped rather than treated as an error.
        if(customerList==null || customerList.size()==0) { continue;}

        // find the directed supplier object shared by customer and supplier
        found = false;
        for(int j=0;j<customerList.size();j++) {
          // psId keeps the matching id once both loops break, which is why it is still valid for
          // the delete below.
          psId = (String) ((Hashtable) customerList.get(j)).get("id");
          for(int k=0; k<supplierList.size(); k++) {
            if(psId.equals((String) ((Hashtable) supplierList.get(k)).get("id"))) {
              found = true;
              break;
            }
          }
          if(found) { break;}
        }
        if(found) {
          // delete the directed supplier object
          directedObject = new DirectedSupplier(psId);
          // Deleting the shared object drops both its customer and supplier connections together.
          directedObject.deleteObject(context);
        }
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

}
