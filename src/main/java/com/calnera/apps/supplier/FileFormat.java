package com.calnera.apps.supplier;

import com.calnera.apps.common.FileFormatHolder;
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
 * Links a FileFormat holder to file format objects through RELATIONSHIP_SUPPORTED_FILE_FORMAT.
 * Each static method casts the holder to DomainObject, so it must be one.
 */
public class FileFormat extends DomainObject {
  /**
   * A simple constructor
   */
  public FileFormat() {}

  /**
   * A simple constructor.
   * Construct a FileFormat DomainObject with a file format object id.
   * @param objectId A String object contains an object id.
   * @exception java.lang.Exception if operation fails.
   */
  public FileFormat(String objectId) throws Exception {
    super(objectId);
  }

  /**
   * A simple constructor.
   * Construct a FileFormat DomainObject with a Business Object.
   * @param bus A BusinessObject object
   * @exception java.lang.Exception if operation fails.
   */
  public FileFormat(BusinessObject bus) throws Exception {
    super(bus);
  }

  /**
   * A simple constructor.
   * Construct a FileFormat DomainObject with a DecoratedOid object.
   * @param decOid A DecoratedOid object contains a file format object id.
   * @throws java.lang.Exception if operation fails.
   */
  public FileFormat(DecoratedOid decOid) throws Exception {
    super(decOid.getOID());
  }

  /**
   * Add one or more file formats to an object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An FileFormatHolder object.
   * @param fileFormatIdArray A String array contains a list of file format ids, which will be added to the object.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void addFileFormats(Context context, FileFormatHolder objectId, String fileFormatIdArray[]) throws FrameworkException {
    try {
      // Every id is connected inside a single transaction: if one fails, none of the new links
      // remain. An empty array still starts and commits.
      ContextUtil.startTransaction(context, true);
      for(int i=0;i<fileFormatIdArray.length;i++) {
        ((DomainObject) objectId).addToObject(context, new RelationshipType(RELATIONSHIP_SUPPORTED_FILE_FORMAT), fileFormatIdArray[i]);
      }
      ContextUtil.commitTransaction(context);
    } catch (Exception e) {
      // The transaction is aborted before the rethrow, and every failure type is reported as
      // FrameworkException.
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
  }

  /**
   * Retrieve file formats of the object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An object implementing FileFormatHolder interface.
   * @param objectSelects A StringList object has object selectables. These object selectables will be evaluated from the connected file formats.
   * @return MapList object contains the list of file formats.
   * @throws FrameworkException if the operation fails.
   */
  public static MapList getFileFormats(Context context, FileFormatHolder objectId, StringList objectSelects) throws FrameworkException {
    // Only directly connected file formats are returned, one level deep and unfiltered. The given
    // selectables are read from each.
    return ((DomainObject) objectId).getRelatedObjects(context, RELATIONSHIP_SUPPORTED_FILE_FORMAT, TYPE_FILE_FORMAT, objectSelects, null, true, false, (short)1, null, null);
  }

  /**
   * Delete one or more file formats from an object.
   * @param context A Context object; first obtained from matrix.db.JPO.
   * @param objectId An FileFormatHolder object.
   * @param fileFormatIdArray A String array contains the list of file format ids, which will be removed from the object.
   * @throws FrameworkException if operation fails.
   */
  public static synchronized void removeFileFormats(Context context, FileFormatHolder objectId, String fileFormatIdArray[]) throws FrameworkException {
    // Opened before the try, so an error here escapes unwrapped and no transaction begins. Its
    // returned flag is handed to closeObject in finally to pair the close with this open.
    boolean objIsDynamic=((DomainObject) objectId).openObject(context);
    try {
      // All disconnects commit or abort together.
      ContextUtil.startTransaction(context, true);
      for(int i=0;i<fileFormatIdArray.length;i++) {
        ((DomainObject) objectId).disconnect(context, new RelationshipType(RELATIONSHIP_SUPPORTED_FILE_FORMAT), true, newInstance(context, fileFormatIdArray[i]));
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
