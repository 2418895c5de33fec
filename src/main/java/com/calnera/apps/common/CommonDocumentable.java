package com.calnera.apps.common;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * The <code>CommonDocumentable</code> interface specifies the functions to handle versioning
 * of documentable objects.
 */
public interface CommonDocumentable
{
  /**
   * This method gets you the version type.
   * @param  context - the eMatrix <code>Context</code> object.
   * @return String, version type
   * @throws FrameworkException if operation fails
   */
  public String getVersionType(matrix.db.Context context) throws FrameworkException;

  /**
   * Gets the versioning policy of the versioning class being used.
   * @param  context - the eMatrix <code>Context</code> object.
   * @return String, defines the policy for versioning in the class implementing this method.
   * @throws FrameworkException if operation fails
   */
  public String getVersionPolicy(matrix.db.Context context) throws FrameworkException;

  /**
   * Gets the checkout command used for this versioning class being extended
   * @param  context - the eMatrix <code>Context</code> object.
   * @return String, the checkout command used in this versioning class implementing this method
   * @throws FrameworkException if operation fails
   */
  public String getCheckoutCommand(matrix.db.Context context) throws FrameworkException;

  /**
   * Gets the checkin command used for this versioning class being extended
   * @param  context - the eMatrix <code>Context</code> object.
   * @return String, the checkin command used in this versioning class implementing this method
   * @throws FrameworkException if operation fails
   */
  public String getCheckinCommand(matrix.db.Context context) throws FrameworkException;

  /**
   * Gets the download command used for this versioning class being extended
   * @param  context - the eMatrix <code>Context</code> object.
   * @return String, the download command used in this versioning class implementing this method
   * @throws FrameworkException if operation fails
   */
  public String getDownloadCommand(matrix.db.Context context) throws FrameworkException;

  /**
   * Creates a new version of the object being versioned.
   * @param  context - the eMatrix <code>Context</code> object.
   * @param  sVersionVid - vid of specific vault the object needs to be versioned to.
   * @param  sVersionType - type of object to create when new version.
   * @param  mPolicyAttributes - Column / Attribute information to update.
   * @return String - newObject ID after version is created.
   * @throws FrameworkException if operation fails
   */
  public String createVersion(
    matrix.db.Context context,
    String sVersionVid,
    String sVersionType,
    Map mPolicyAttributes)
    throws FrameworkException;

  /**
  * This will get the files that are to be viewed/opened/checked in.
  * @param  context - the eMatrix <code>Context</code> object.
  * @param slBusSelects object parameter selectables
  * @param slRelSelects relationship selectables
  * @param sObjWhere where clause for objects
  * @param sRelWhere where clause for relationship
  * @return MapList object containing the files
  * @throws FrameworkException if operation fails
  */
 public MapList getFiles(
   matrix.db.Context context,
   StringList slBusSelects,
   StringList slRelSelects,
   String sObjWhere,
   String sRelWhere)
   throws FrameworkException;

   /**
   * This method will allow custom programs to manage the  final
   * state and policy before the object is to be returned to the
   * parent transaction.
   * @param  context - the eMatrix <code>Context</code> object.
   * @param sObjectId The Object ID
   * @param sVersionType the type of object to post when calling
   *  method
   * @throws FrameworkException if operation fails
   */
 public void finalize(
  matrix.db.Context context,
  String sObjectId,
  String sVersionType)
  throws FrameworkException;
}
