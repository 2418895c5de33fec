/*
 * Collects the string keys used in the maps that file-operation methods pass among themselves and
 * return, together with select expressions and a result class for JPO calls. The MP_ keys are
 * grouped by the operation named in the comment above each group. Several keys share a string with
 * another key, so an entry written under one name is read under the other.
 */
package com.calnera.apps.document;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.util.MapList;

/**
 * This class contains all the constants used in FileOp Program.
 *
 */
public interface FileOpConstants
{
    // constants for use in hashmaps passed among methods as args.
    public static final String KEY_FILENAME = "filename";
	/**
	 * KEY_FORMAT and MP_FORMAT are both format, FNAME and MP_FILE_NAME are both fileName, and
	 * FORMAT and MP_FILE_FORMAT are both fileFormat; renaming one value breaks its partner.
	 */
	public static final String KEY_FORMAT = "format";
    public static final String KEY_CHANGE_REASON = "comment";
    public static final String OBJID = "objectId";
    public static final String FNAME = "fileName";
    public static final String FORMAT = "fileFormat";
    public static final String FILE_IV = "fileInfoVector";
    public static final String CRT_NXT = "createNextFlag";
    public static final String PMAP = "paramMap";
    public static final String PLIST = "paramList";

    // constants for getting info about an object...
    public static final String JPO_GET_FILE_VERSIONS = "getFileVersionsInfoMapList";
    /**
     * A Class value rather than a string, suited to the result-class argument of JPO.invoke, in
     * the way getAccess in DCWorkspaceVault passes MapList.class.
     */
    public static final Class MO_MAPLIST_CLASS = MapList.class;

    // constants for getAllFormats
    public static final String MP_VERSION = "version";
    public static final String MP_LOCK_STATUS = "lockStatus";
	public static final String MP_FILE_SIZE = "fileSize";
	public static final String MP_FILE_NAME = "fileName";
	public static final String MP_CHANGE_REASON = "reasonForChange";
    public static final String MP_FORMAT = "format";
    public static final String MP_FILE_FORMAT = "fileFormat";
    public static final String MP_LATEST_VN = "latestVersionNumber";
    public static final String MP_MARKUPS = "markups";
	public static final String MP_ACTIONS = "actions";
    public static final String MP_LAST_MODIFIED = "lastModified";
	public static final String MP_OWNER = "owner";
	public static final String MP_ORIGINATOR = "originator";

    // relationship select statements for getInfo operations.
	public static final String SELECT_CHANGE_REASON			= "attribute[" + DomainConstants.ATTRIBUTE_CHECKIN_REASON + "].value";
	/**
	 * Select expressions of the form attribute[name].value, built from DomainConstants names when
	 * the interface is initialized. SELECT_CHANGE_REASON above follows the same pattern.
	 */
	public static final String SELECT_ATTRIBUTE_ORIGINATOR	= "attribute[" + DomainConstants.ATTRIBUTE_ORIGINATOR + "].value";
	
    // constants for checkFilenames
    public static final String MP_FILEOBJ_MAP = "fileObjMap";
    public static final String MP_LOCKINFO = "lockInfoObj";

    // constants for importExistingFiles
    public static final String MP_EXISTING_FILES_INDICATOR = "existingFiles";
    public static final String MP_IMPORT_ERRORS_INDICATOR = "importErrors";

    // constants for checkinCheckoutProcessing
    public static final String MP_LOCK_VIOLATION_INDICATOR = "lockViolation";
	public static final String MP_MAPVD = "mapVD";
    public static final String MP_LATESTVD = "latestVD";
    public static final String MP_SUCCESS_INDICATOR = "allGood";

    // constants for testForUserLockCheckinAccess
    public static final String MP_LOCKED_BY = "lockedBy";
    public static final String MP_CUR_USER = "currentUser";
    public static final String MP_IS_LOCKED = "isLocked";
    public static final String MP_IS_LOCKED_BY_USER = "lockedByUser";
    public static final String MP_ALL_ACCESS = "userHasAllAccess";
    public static final String MP_CO_ACCESS = "userHasCheckoutAccess";
    public static final String MP_MAP_RMOBJ = "mapRMObjs";


	/**
	 * Uses the same attribute[...].value pattern, applied to the file version attribute named in
	 * DomainConstants.
	 */
	public static final String SELECT_ATR_FILE_VERSION = "attribute["+ DomainConstants.ATTRIBUTE_FILE_VERSION + "].value";

	// constants for createFileVersionDocs
	public static final String MP_NEW_DO = "destDomainObj";
	public static final String MP_CLONE_LATEST_ONLY = "cloneLatestOnly";
	/**
	 * Literal values VD_ and a single hyphen. Any code that builds or matches these strings should
	 * go through these constants so that a change here reaches it.
	 */
	public static final String VERSION_DOCUMENT_PREFIX = "VD_";
    public static final String NO_VERSION_DISP_CHAR = "-";

}//end of the com.calnera.apps.document.FileOpConstants
