package com.calnera.apps.supplier;

import com.calnera.apps.common.CertificationHolder;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * Links a Certification holder to certification objects through RELATIONSHIP_CERTIFICATION. Every
 * static method casts the holder to DomainObject, so the holder must also be one.
 */
public class Certification extends DomainObject {

  /**
   * A simple constructor
   */
  public Certification() {}

  /**
   * A simple constructor.
   * Construct a Certification DomainObject with an object id.
   * @param objectId A String object contains an object id.
   * @exception java.lang.Exception if operation fails.
   */
  public Certification(String objectId) throws Exception {
    super(objectId);
  }

  /**
   * A simple constructor.
   * Construct a Certification DomainObject with a Business Object.
   * @param bus A BusinessObject object
   * @exception java.lang.Exception if operation fails.
   */
  public Certification(BusinessObject bus) throws Exception {
    super(bus);
  }

  /**
   * A simple constructor.
   * Construct a Certification DomainObject with a DecoratedOid object.
   * @param decOid A DecoratedOid object contains a certification object id.
   * @throws java.lang.Exception if operation fails.
   */
  public Certification(DecoratedOid decOid) throws Exception {
    super(decOid.getOID());
  }

  /**
   * Add one or more certifications to an object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An CertificationHolder object.
   * @param certificationIdArray A String array contains a list of certification ids, which will be added to the object.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void addCertifications(Context context, CertificationHolder objectId, String certificationIdArray[]) throws FrameworkException {
    try {
      // All ids share one transaction, so one bad id undoes the links already added. An empty
      // array commits with no change.
      ContextUtil.startTransaction(context, true);
      for(int i=0;i<certificationIdArray.length;i++) {
        ((DomainObject) objectId).addToObject(context, new RelationshipType(RELATIONSHIP_CERTIFICATION), certificationIdArray[i]);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      // Abort before rethrowing so the context is not left inside an open transaction. Any
      // exception, checked or not, leaves here wrapped in a FrameworkException.
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Retrieve certification of the object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An object implementing CertificationHolder interface.
   * @param objectSelects A StringList object has object selectables. These object selectables will be evaluated from the connected certifications.
   * @return MapList object contains the list of certifications.
   * @throws FrameworkException if the operation fails.
   */
  public static MapList getCertifications(Context context, CertificationHolder objectId, StringList objectSelects) throws FrameworkException {
	  // Expands one level only with no where clauses, so every directly connected certification
	  // object is returned. The caller's selectables are evaluated on each one.
	  return ((DomainObject) objectId).getRelatedObjects(context, RELATIONSHIP_CERTIFICATION, TYPE_CERTIFICATION, objectSelects, null, true, false, (short)1, null, null);
  }

  /**
   * Delete one or more certifications from an object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An CertificationHolder object.
   * @param certificationIdArray A String array contains the list of certification ids, which will be removed from the object.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void removeCertifications(Context context, CertificationHolder objectId, String certificationIdArray[]) throws FrameworkException {
    // Called outside the try, so a failure here is thrown unwrapped and no transaction is started.
    // The flag it returns goes back to closeObject so the close matches this open.
    boolean objIsDynamic=((DomainObject) objectId).openObject(context);
    try {
      // One transaction for all disconnects: a failure on any id leaves every existing link in
      // place.
      ContextUtil.startTransaction(context, true);
      for(int i=0;i<certificationIdArray.length;i++) {
        ((DomainObject) objectId).disconnect(context, new RelationshipType(RELATIONSHIP_CERTIFICATION), true, newInstance(context, certificationIdArray[i]));
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    } finally {
      ((DomainObject) objectId).closeObject(context, objIsDynamic);
    }
  }
}
