package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.plmql.DataMigration;
import com.calnera.plmql.DataMigrationIterator;
import com.calnera.plmql.DataMigrationWriter;

import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileItr;
import matrix.db.FileList;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Data Migration program to migrate RCO data for content objects
 */

public class RCOMigration implements DataMigration {

	private static final String SELECT_CONTENT_DATA = "attribute[Content Data]";
	// Matchlong string to search for RCO icon in content data.
	private static final String MIGRATION_MARKER = "*rcoReferenceDocFileId*";
	private static final String RCO_START_MARKER = "<figure class=\"rcowidget\" ";
	private static final String RCO_END_MARKER = "</figure>";
	// RCO Data marker.
	private static final String RCO_DATA_START_MARKER = "data-cke-saved-rco=\"";
	private static final String RCO_DATA_END_MARKER = "\"";
	private static final String DUP_RCO_DATA_START_MARKER = " rco=\"";
	private static final String RCO_ICON_MARKER = " src=\"";
	private static final String RCO_ICON_MIME = "data:image/png;base64,";
	private static final String RCO_SERIALID = "rcoSerialId";
	private static final String RCO_ALIGN = "align";
	private static final String RCO_WIDTH = "width";
	private static final String RCO_HEIGHT = "height";
	private static final String RCO_FILENAME = "rcoFileName";
	private static final String RCO_FILETYPE = "rcoFileType";
	private static final String RCO_FILEMODIFIED = "rcoFileLastModified";
	private static final String RCO_ISSAVED = "isSaved";
	private static final String RCO_REF_DOC_ID = "rcoReferenceDocFileId";
	private static final String RCO_DATA_START_MARKER_NEW = "data-rcowidget-saved=\"";
	private static final String DELIMITER = "'";
	private static final String DELIMITER_NEW = "|";
	private static final String SYMB_WILD = "*";
	// Default icon binary.
	private static InputStream defaultIcon = RCOMigration.class.getResourceAsStream("defaultIcon.png");
	// Default base64 encoded string.
	private static String defaultIconStr;

	// Boolean to indicate whether init was called in this session.
	private boolean initialized = false;
	// Where clause to get RCO's from content objects.
	private String whereClause;
	// Type of object to migrate.
	protected String targetType;

	/**
	 * SetTargetType set the type of objects whose Content Data RCO icons data are
	 * to be migrated.
	 */

	protected void setTargetType(Context context) {
		targetType = RequirementsUtil.getRequirementType(context);
	}

	/**
	 * Initializes the default icon, the target type and the where clause.
	 * 
	 * @throws IOException
	 */
	private void init(Context context, DataMigrationWriter writer) throws IOException {
		if (defaultIconStr == null) {
			defaultIconStr = Base64.getMimeEncoder().encodeToString(toByteArray(defaultIcon));
		}
		setTargetType(context);
		whereClause = SELECT_CONTENT_DATA + " matchlong " + MIGRATION_MARKER;

		writer.write("type to migration: " + targetType + "\n");
		writer.write("where clause: " + whereClause);

	}

	/**
	 * Main function to get the data for migration.
	 * 
	 * @throws MatrixException
	 * @throws IOException 
	 * @see com.calnera.plmql.DataMigration#getIteratorOnObjectsToTreat(matrix.db.Context,
	 *      short, com.calnera.plmql.DataMigrationWriter)
	 */
	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageFetchSize,
			DataMigrationWriter writer,String vaultName) throws MatrixException, IOException {

		if (!this.initialized) {
			init(context,writer);
			this.initialized = true;
		}

		Query query = new Query();
		QueryIterator iterator = null;
		try {
			query.setVaultPattern(SYMB_WILD);
			query.setBusinessObjectType(targetType);
			
			StringList selects = new StringList(new String[] { SELECT_CONTENT_DATA, "id" });
			query.setWhereExpression(whereClause);

			iterator = query.getIterator(context, selects, pageFetchSize);
			DataMigrationIterator dataMigrationIterator = new DataMigrationIterator(iterator);

			return dataMigrationIterator;

		} catch (Exception e) {
			writer.write(e);
			throw new MatrixException(e);
		} finally {
			if (null != query)
				query.close(context);

		}
	}

	/**
	 * Overload that queries with the wildcard vault pattern.
	 * 
	 * @param context
	 * @param pageFetchSize
	 * @param writer
	 * @return
	 * @throws IOException
	 * @throws MatrixException
	 */
	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short pageFetchSize,
			DataMigrationWriter writer) throws MatrixException, IOException {
		return getIteratorOnObjectsToTreat(context, pageFetchSize, writer,SYMB_WILD);
	}

	/**
	 * Main function that migrates the RCO data.
	 * 
	 * @return true on success, false if an error occurred.
	 * @throws Exception, IOException
	 * @see com.calnera.plmql.DataMigration#process(matrix.db.Context,
	 *      com.calnera.plmql.DataMigrationWriter, java.util.List, int)
	 */
	public boolean process(Context context, DataMigrationWriter writer, List objects, int batchElement)
			throws Exception, IOException {
		boolean result = true;
		int savePointInt = 0;

		try {
			String contentDataAttr = RequirementsUtil.getContentDataAttribute(context);

			for (Object object : objects) {

				BusinessObjectWithSelect currentObject = (BusinessObjectWithSelect) object;
				String contentData = currentObject.getSelectData(SELECT_CONTENT_DATA);
				String contentObjectId = currentObject.getSelectData("id");
				StringBuilder updateStrBuiler = new StringBuilder();
				int currentIndex = 0;
				do {
					int rcoStartMarkerIndex = contentData.indexOf(RCO_START_MARKER, currentIndex);
					int rcoEndMarkerIndex = contentData.indexOf(RCO_END_MARKER, rcoStartMarkerIndex);
					int rcoDataStartMarkerIndex = contentData.indexOf(RCO_DATA_START_MARKER, rcoStartMarkerIndex);
					int rcoDataEndMarkerIndex = contentData.indexOf(RCO_DATA_END_MARKER,
							rcoDataStartMarkerIndex + RCO_DATA_START_MARKER.length());
					int rcoDupStartMarkerIndex = contentData.indexOf(DUP_RCO_DATA_START_MARKER, rcoDataEndMarkerIndex);
					int rcoDupEndMarkerIndex = contentData.indexOf(RCO_DATA_END_MARKER,
							rcoDupStartMarkerIndex + DUP_RCO_DATA_START_MARKER.length());
					int rcoIconStartMarkerIndex = contentData.indexOf(RCO_ICON_MARKER, rcoDataEndMarkerIndex);
					int rcoIconEndMarkerIndex = contentData.indexOf(RCO_DATA_END_MARKER,
							rcoIconStartMarkerIndex + RCO_ICON_MARKER.length());

					if (rcoStartMarkerIndex == -1) {
						break;
					}
					if (rcoDataStartMarkerIndex != -1 && rcoDataStartMarkerIndex <= rcoEndMarkerIndex) {
						updateStrBuiler.append(contentData.substring(currentIndex, rcoStartMarkerIndex));
						updateStrBuiler.append(RCO_START_MARKER);
						updateStrBuiler.append(RCO_DATA_START_MARKER_NEW);
						String jsonMarker = contentData.substring(rcoDataStartMarkerIndex + RCO_DATA_START_MARKER.length(),
								rcoDataEndMarkerIndex);
						String jsonBody = jsonMarker.substring(1, jsonMarker.length() - 1);

						// Build new json object
						JsonObjectBuilder builder = Json.createObjectBuilder();
						String[] jsonMembers = jsonBody.split(",'", -1);
						for (String jsonMember : jsonMembers) {
							String[] jsonMemberValues = jsonMember.split("':", -1);

							if (jsonMemberValues[0].startsWith(DELIMITER)) {
								jsonMemberValues[0] = jsonMemberValues[0].substring(1);
							}
							if (jsonMemberValues[0].endsWith(DELIMITER)) {
								jsonMemberValues[0] = jsonMemberValues[0].substring(0, jsonMemberValues[0].length() - 1);
							}

							if (jsonMemberValues[1].startsWith(DELIMITER)) {
								jsonMemberValues[1] = jsonMemberValues[1].substring(1);
							}
							if (jsonMemberValues[1].endsWith(DELIMITER)) {
								jsonMemberValues[1] = jsonMemberValues[1].substring(0, jsonMemberValues[1].length() - 1);
							}

							builder.add(jsonMemberValues[0], jsonMemberValues[1]);

						}

						JsonObject jsonObj = builder.build();
						String rcoReferenceDocFileId = jsonObj.getString(RCO_REF_DOC_ID);
						String rcoFileName = jsonObj.getString(RCO_FILENAME);
						updateStrBuiler
								.append("{" + DELIMITER_NEW + RCO_SERIALID + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_SERIALID) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_ALIGN + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_ALIGN) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_WIDTH + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_WIDTH) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_HEIGHT + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_HEIGHT) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_FILENAME + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_FILENAME) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_FILETYPE + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_FILETYPE) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_FILEMODIFIED + DELIMITER_NEW + ":" + DELIMITER_NEW + jsonObj.getString(RCO_FILEMODIFIED) + DELIMITER_NEW + ",");
						updateStrBuiler.append(DELIMITER_NEW + RCO_ISSAVED + DELIMITER_NEW + ":" + jsonObj.getString(RCO_ISSAVED));
						updateStrBuiler.append("}");

						// Replacing Icons with default.
						if (contentData.substring(rcoIconStartMarkerIndex + RCO_ICON_MARKER.length(), rcoIconEndMarkerIndex)
								.startsWith("http")) {
							if(rcoDupStartMarkerIndex != -1 && rcoDupStartMarkerIndex < rcoEndMarkerIndex) {
								updateStrBuiler.append(contentData.substring(rcoDataEndMarkerIndex, rcoDupStartMarkerIndex));
								updateStrBuiler.append(contentData.substring(rcoDupEndMarkerIndex + 1, rcoIconStartMarkerIndex));
							} else {
								updateStrBuiler.append(contentData.substring(rcoDataEndMarkerIndex, rcoIconStartMarkerIndex));
							}
							
							updateStrBuiler.append(RCO_ICON_MARKER + RCO_ICON_MIME);
							updateStrBuiler.append(defaultIconStr);
							updateStrBuiler.append(contentData.substring(rcoIconEndMarkerIndex, rcoEndMarkerIndex));
						} else {
							if(rcoDupStartMarkerIndex != -1 && rcoDupStartMarkerIndex < rcoEndMarkerIndex) {
								updateStrBuiler.append(contentData.substring(rcoDataEndMarkerIndex, rcoDupStartMarkerIndex));
								updateStrBuiler.append(contentData.substring(rcoDupEndMarkerIndex + 1, rcoEndMarkerIndex));
							} else {
								updateStrBuiler.append(contentData.substring(rcoDataEndMarkerIndex, rcoEndMarkerIndex));
							}
						}

						// Fail safe method if referenced document file is not accessible.
						if (!rcoReferenceDocFileId.equalsIgnoreCase("None")) {
							boolean docExists = doesObjectExist(context, rcoReferenceDocFileId,
									"savepoint" + savePointInt++);

							if (!docExists) {
								writer.write("\nWARNING: A corrupted RCO has been detected\n");
								String newObjectId = retrieveMissingDocument(context, contentObjectId, rcoFileName);

								if (newObjectId == null || newObjectId.equalsIgnoreCase("")) {
									writer.write("\nWARNING: RCO Data could not be corrected \n");
									writer.write(
											"\nWARNING: The file " + rcoReferenceDocFileId + " cannot be copied on the object " + contentObjectId + "\n");
									currentIndex = rcoEndMarkerIndex;
									continue;
								}
								else {
									writer.write("\nWARNING: RCO Data has been corrected \n");
									writer.flush();
									//Point to new Valid Id
									rcoReferenceDocFileId = newObjectId;
								}
							}
							copyFiles(context, rcoReferenceDocFileId, contentObjectId, rcoFileName);
						}

						currentIndex = rcoEndMarkerIndex;
					} else {
						if (rcoEndMarkerIndex != -1) {
							updateStrBuiler.append(contentData.substring(currentIndex, rcoEndMarkerIndex));
						} else {
							updateStrBuiler.append(contentData.substring(currentIndex));
						}
						currentIndex = rcoEndMarkerIndex;
					}
				} while (currentIndex != -1 && contentData.indexOf(RCO_START_MARKER, currentIndex) != -1);
				
				if(currentIndex != -1 ) {
					updateStrBuiler.append(contentData.substring(currentIndex));
				}

				Map contentDataAttrMap = new HashMap();
			      contentDataAttrMap.put(contentDataAttr, updateStrBuiler.toString());
			      (
				      DomainObject.newInstance(context, currentObject))
				        .setAttributeValues(context, contentDataAttrMap);
			}
		} catch (Exception e) {
			writer.write("\nERROR: An error occurred during RCOMigration for " + targetType + "\n");
			writer.write("\tNO data compromised\n");
			writer.writeln("\tThe process has been aborted. Please run the program again.\n");
			writer.writeln("STACK :");
			writer.write(e);
			result = false;
			writer.flush();
		}

		return result;
	}

	/**
	 * Checks if there exists an object with the given object id in the database. It
	 * can be file/Document/Query Expression/Output
	 * 
	 * @param context
	 * @param objectId
	 * @return
	 * @throws Exception
	 */
	@SuppressWarnings("static-access")
	private boolean doesObjectExist(Context context, String objectId, String savepointName) throws Exception {
		boolean docExists = false;
		try {
			ContextUtil.setSavePoint(context, savepointName);
			BusinessObject referencedDocObj = new BusinessObject(objectId);
			docExists = referencedDocObj.exists(context);

		} catch (Exception e) {
			ContextUtil.abortSavePoint(context, savepointName);
		}

		return docExists;
	}

	/**
	 * Copies every file with the given name from the source object to the new
	 * object.
	 * 
	 * @param context
	 * @param sourceObjectId
	 * @param newObjectId
	 * @param fileName
	 * @throws Exception
	 */
	public void copyFiles(Context context, String sourceObjectId, String newObjectId, String fileName)
			throws Exception {
		DomainObject sourceObj = DomainObject.newInstance(context, sourceObjectId);
		DomainObject newObj = DomainObject.newInstance(context, newObjectId);

		FileList vFiles = sourceObj.getFiles(context);
		if (vFiles.size() > 0) {
			String sFormat = null;
			FileItr fItr = new FileItr(vFiles);
			while (fItr.next()) {
				File file = (File) fItr.obj();
				String sFileTitle = file.getName();
				sFormat = file.getFormat();
				// If the file name matches the requested one, copy it from its format.
				if (sFileTitle.equals(fileName)) {
					copyFile(context, sourceObj, newObj, sFormat, "rco", fileName);
				}
			}
		}
	}

	/**
	 * Converts input stream to byte array.
	 * 
	 * @param inputStream
	 * @return byte array
	 * @throws IOException
	 */
	public byte[] toByteArray(InputStream inputStream) throws IOException {
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		byte[] buffer = new byte[256 * 1024];
		int bytesRead = 0;
		while ((bytesRead = inputStream.read(buffer, 0, buffer.length)) != -1) {
			byteArrayOS.write(buffer, 0, bytesRead);
		}
		byteArrayOS.flush();

		return byteArrayOS.toByteArray();
	}

	/**
	 * Function to copy the file.
	 * 
	 * @param context
	 * @param source
	 * @param destination
	 * @param sFileFormat       format copied from
	 * @param sDestFileFormat   format copied to
	 * @param sSourceObjectFile Document whose file is copied
	 * @throws Exception
	 */
	public void copyFile(Context context, DomainObject source, DomainObject destination, String sFileFormat,
			String sDestFileFormat, String sSourceObjectFile) throws Exception {

		// Checkout file from source object to workspace
		String workspace = context.createWorkspace();
		String mqlCheckoutCommandFormat = "checkout bus $1 server format $2 file $3 directory $4";
		MqlUtil.mqlCommand(context, mqlCheckoutCommandFormat,
				new String[] { source.getId(context), sFileFormat, sSourceObjectFile, workspace });

		// Checkin file of workspace to destination object
		String mqlCheckinCommandFormat = "checkin bus $1 unlock server format $2 append $3";

		MqlUtil.mqlCommand(context, mqlCheckinCommandFormat, new String[] { destination.getId(context),
				sDestFileFormat, workspace + java.io.File.separator + sSourceObjectFile });

		// Delete the temporary file
		Path path = Paths.get(workspace + java.io.File.separator + sSourceObjectFile);
		Files.delete(path);
	}
	
	/**
	 * There are rare cases where the RCO provided the object to the wrong object (Which for some reason exists).
	 * In such cases we try to retrieve the object id of the document on an object that is just above the corrupted object.
	 * There are two possibilities:
	 * 1) The source objects have the Reference Document Relationship in which case we can get the object id from there.
	 * 2) The source object have a child with the same file name in which case we can get the object id of the child.
	 * 
	 * This function would not work for source objects for which there was no document reference.
	 * 
	 * @param context
	 * @param objectId
	 * @param rcoFileName
	 * @return
	 * @throws Exception
	 */
	public String retrieveMissingDocument(Context context, String objectId,String rcoFileName) throws Exception {
		String newObjectIdStr = "" ;
		String tempbusAllBase = "temp query bus $1 $2 $3 where $4 select $5 dump $6";
        String whereClauseTempQuery = "relationship[Reference Document].from.id==" + objectId + " && description==RCU";
        String whereWwnFileClause = "relationship[Reference Document].from.id==" + objectId + " && format.file.name==" + rcoFileName;

        String mqlCommandOut = MqlUtil.mqlCommand(context, tempbusAllBase, new String[] { DomainConstants.TYPE_DOCUMENT, "*", "*", whereClauseTempQuery, "id", "\u0007"});

        if(mqlCommandOut != null && !mqlCommandOut.equalsIgnoreCase("")) {
        	StringList bufferList = StringUtil.split(mqlCommandOut,"\u0007");
        	if(bufferList.size() > 4) {
        		//Read RCO_WWN file object Id instead.
        		mqlCommandOut = MqlUtil.mqlCommand(context, tempbusAllBase, new String[] { DomainConstants.TYPE_DOCUMENT, "*", "*", whereWwnFileClause, "id", "\u0007"});
        		if(mqlCommandOut != null && !mqlCommandOut.equalsIgnoreCase("")) {
					bufferList = StringUtil.split(mqlCommandOut,"\u0007");
					if(bufferList.size() > 4) {
						newObjectIdStr = null;
					}
					else {
						//Setting new object id.
						newObjectIdStr = (String) bufferList.get(bufferList.size() - 1);
					}
        		}
        	}
        	else {
        		//Setting new object id.
        		newObjectIdStr = (String) bufferList.get(bufferList.size() - 1);
        	}
        	
        }
        
        return newObjectIdStr;

	}
}
