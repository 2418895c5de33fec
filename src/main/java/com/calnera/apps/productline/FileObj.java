package com.calnera.apps.productline;

import java.io.Serializable;

/**
 *   This class is used to store a POJO for File information
 *
 * @exclude
 */
public class FileObj implements Serializable {
	/**
	 * Path of the image for the download action
	 */
	public static final String IMG_DOWN_LOAD =
		"../common/images/iconActionDownload.gif";
	/**
	 * Path of the image for the viewer action
	 */
	public static final String IMG_VIEWER =
		"../common/images/iconActionView.gif";
	/**
	 * Path of the image for the checkout action
	 */
	public static final String IMG_CHECK_OUT =
		"../common/images/iconActionCheckOut.gif";
	/**
	 * Path of the image for the markup creation action
	 */
	public static final String IMG_CREATE_MARKUP =
		"images/iconActionCreateMarkup.gif";
	/**
	 * Path of the image for the checkin action
	 */
	public static final String IMG_CHECK_IN =
		"../common/images/iconActionCheckIn.gif";
		
	/**
	 * Path of the image for the locked status
	 */
	public static final String IMG_LOCKED =
		"../common/images/iconStatusLocked.gif";

	/**
	 * File name.
	 */
	protected String _strFileName = null;
	/**
	 * Format of the file
	 */
	protected String _strFormat = null;
	/**
	 * File comment.
	 */
	protected String _strComment = null;
	/**
	 * Bus Object id.
	 */
	protected String _strBusObjectId = null;
	/**
	 * File size.
	 */
	protected String _strFileSize = null;
	/**
	 * Lock status of file
	 */
	protected String _strLockStatus = null;

	/**
	 * Latest Version no
	 */
	protected String _strLatestVersionNo = null;

	/**
	 * Actions for the file
	 */
	protected String _strActions = null;

	/**
	 * Whether the file has a viewer
	 */
	protected boolean _boolHasViewer = false;
	
	/**
	 * Bus Object type
	 */
	protected String _strBusObjectType = null;
	
		/**
	 * Version Document id
	 */
	protected String _strVerDocId = null;

	/**
	 * Field Name for File is the version
	 */
	public static final String BO_FILE_VERSION = "version";

	/**
	 * Field Name for File is the lock status
	 */
	public static final String BO_LOCK_STATUS = "lockStatus";

	/**
	 * Field Name for File is the file size
	 */
	public static final String BO_FILE_SIZE = "fileSize";
	/**
	 * Field Name for File is the file name
	 */
	public static final String BO_FILE_NAME = "fileName";
	/**
	 * Field Name for File is the change reason
	 */
	public static final String BO_FILE_CHANGE_REASON = "reasonForChange";
	/**
	 * Field Name for File is the format
	 */
	public static final String BO_FILE_FORMAT = "format";
	/**
	 * Field Name for File is the latest version
	 */
	public static final String BO_FILE_LATEST_VN = "latestVersionNumber";
	/**
	 * Field Name for the FileObj map
	 */
	public static final String BO_FILEOBJ_MAP = "fileMap";
	/**
	 * Field Name for Bus Object version document id
	 */
	public static final String BO_VER_DOC_ID = "verDocId";
	/**
	* Field Name for Bus Object ID 
	*/
	public static final String BO_ID = "objectId";

	/**
	 * Getter for latest version number
	 * @return 		the latest version number
	 */
	public String getLatestVersionNo() {
		// Version numbers, like file size, are kept as strings and never parsed here.
		return _strLatestVersionNo;
	};

	/**
	 * Setter for class attribute latest version number
	 * @param strLatestVersionNo	String
	 */
	public void setLatestVersionNo(String strLatestVersionNo) {
		// Every setter in this class stores the value as given, including null, without
		// validation.
		this._strLatestVersionNo = strLatestVersionNo;
	};

	/**
	 * Getter for File name
	 * @return 		the File name
	 */
	public String getFileName() {
		return _strFileName;
	};

	/**
	 * Setter for class attribute File name
	 * @param strFileName	the strFileName
	 */
	public void setFileName(String strFileName) {
		this._strFileName = strFileName;
	};

	/**
	 * Getter for File format
	 * @return 		the File Format
	 */
	public String getFormat() {
		return _strFormat;
	};

	/**
	 * Setter for class attribute file format
	 * @param strFormat	the strFormat
	 */
	public void setFormat(String strFormat) {
		_strFormat = strFormat;
	};

	/**
	 * Getter for File Comment
	 * @return 		the File Comment
	 */
	public String getComment() {
		return _strComment;
	};

	/**
	 * Setter for class attribute file comment
	 * @param strComment	the strComment
	 */
	public void setComment(String strComment) {
		_strComment = strComment;
	};

	/**
	 * Getter for Bus Object id
	 * @return 		the Bus Object id
	 */
	public String getBusObjectId() {
		return _strBusObjectId;
	};

	/**
	 * Setter for class attribute file bus obj id
	 * @param strBusObjectId	the bus obj id
	 */
	public void setBusObjectId(String strBusObjectId) {
		_strBusObjectId = strBusObjectId;
	};
	
	
	/**
	 * Getter for Bus Object Type
	 * @return 		the Bus Object Type
	 */
	public String getBusObjectType() {
		return _strBusObjectType;
	};

	/**
	 * Setter for class attribute bus object type
	 * @param strBusObjectType	the strBusObjectType
	 */
	public void setBusObjectType(String strBusObjectType) {
		_strBusObjectType = strBusObjectType;
	};
	

	/**
	 * Getter for the viewer flag
	 * @return 		whether the file has a viewer
	 */
	public boolean getIsViewable() {
		// The viewable flag is stored in _boolHasViewer and stays false until it is set.
		return _boolHasViewer;
	};

	/**
	 * Setter for class attribute viewer flag
	 * @param boolHasViewer	the boolHasViewer
	 */
	public void setIsViewable(boolean boolHasViewer) {
		this._boolHasViewer = boolHasViewer;
	};
	
	/**
	 * Getter for File size
	 * @return 		the File Size
	 */
	public String getFileSize() {
		return _strFileSize;
	};

	/**
	 * Setter for class attribute file size
	 * @param strFileSize	the strFileSize
	 */
	public void setFileSize(String strFileSize) {
		// Stored as given, with no unit or numeric form enforced.
		_strFileSize = strFileSize;
	};
	
	/**
	 * Getter for Version Document Id
	 * @return 		the Version Document Id
	 */
	public String getVersionDocId() {
		return _strVerDocId;
	};

	/**
	 * Setter for class attribute version document id
	 * @param _strVerDocId	the version document id
	 */
	public void setVersionDocId(String _strVerDocId) {
		// The parameter has the same name as the field, so the this qualifier is what makes the
		// assignment reach the field.
		this._strVerDocId = _strVerDocId;
	};

}
