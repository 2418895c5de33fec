package com.calnera.apps.app.core.markup;

/**
 * Base class for markup handling.
 * 
 */
public abstract class AbstractMarkup {
	/** The Constant MARKUP_TEMP_FILE_EXT. */
	private static final String MARKUP_TEMP_FILE_EXT = "xml";
	/** The Constant TRACK_CHANGES. */
	protected static final String TRACK_CHANGES = "trackchanges";
	/** The Constant OBJECTID. */
	protected static final String OBJECTID = "objectId";

	/**
	 * Gets the temp file name.
	 * 
	 * @param fileName
	 *            the name of the file
	 * @return the temp file name
	 */
	protected static String getTempFileName(final String fileName) {
		// For example, "report" becomes "report.xml". A null name gives "null.xml", because format
		// prints null as "null".
		return String.format("%1$s.%2$s", fileName, MARKUP_TEMP_FILE_EXT);
	}
}
