package com.calnera.apps.requirements;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.StringUtil;
import com.calnera.json.JSONObject;
import com.calnera.plmql.DataMigration;
import com.calnera.plmql.DataMigrationIterator;
import com.calnera.plmql.DataMigrationWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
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
 * The <code>RCOMigration</code> class migrates the RCO widgets stored in the
 * Content Data attribute of requirement objects to the new RCO widget format.
 * 
 */
public class RCOMigration implements DataMigration {
	
	private boolean initialized = false;
	
	protected String targetType; 

	protected void setTargetType(Context context){
		
		this.targetType = RequirementsUtil.getRequirementType(context);
		
	}
    private static final String SELECT_CONTENT_DATA		= "attribute[Content Data]";
    
    //RCO Data Migration Markers
    private static final String MIGRATION_MARKER		= "*rcoReferenceDocFileId*";
    
    private static final String RCO_START_MARKER		= "<figure class=\"rcowidget\" ";
    private static final String RCO_END_MARKER			= "</figure>";
    
    private static final String RCO_DATA_START_MARKER	= "data-cke-saved-rco=\"";
    private static final String RCO_DATA_END_MARKER		= "\"";
    private static final String DUP_RCO_DATA_START_MARKER	= " rco=\"";
    
    private static final String RCO_ICON_MARKER		= " src=\"";
    private static final String RCO_ICON_MIME			= "data:image/png;base64,";
    
    private static final String RCO_SERIALID			= "rcoSerialId";
    private static final String RCO_ALIGN				= "align";
    private static final String RCO_WIDTH				= "width";
    private static final String RCO_HEIGHT				= "height";
    private static final String RCO_FILENAME			= "rcoFileName";
    private static final String RCO_FILETYPE			= "rcoFileType";
    private static final String RCO_FILEMODIFIED		= "rcoFileLastModified";
    private static final String RCO_ISSAVED				= "isSaved";
    
    private static final String RCO_REF_DOC_ID			= "rcoReferenceDocFileId";
    
    //RCO Data New values
    private static final String RCO_DATA_START_MARKER_NEW	= "data-rcowidget-saved=\"";
    private static final String DELIMITER				= "'";
    private static final String DELIMITER_NEW			= "|";
    private static final String SYMB_WILD				= "*";
    
    private static InputStream defaultIcon 				= RCOMigration.class.getResourceAsStream("defaultIcon.png");
    private static String defaultIconStr;
    
    private String whereClause; 
    
    private void init(Context context, DataMigrationWriter dmw) throws IOException {
    	if(defaultIconStr == null) {
    		defaultIconStr = Base64.getMimeEncoder().encodeToString(toByteArray(defaultIcon));
    	}
    	setTargetType(context);
    	whereClause = SELECT_CONTENT_DATA + " matchlong " + MIGRATION_MARKER;
		dmw.write("type to migration: " + targetType + "\n");
		dmw.write("where clause: " + whereClause);
    }
    
	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short queryLimit, DataMigrationWriter dmw)
	throws MatrixException, IOException {
		return getIteratorOnObjectsToTreat(context, queryLimit, dmw, "*");
	}

	public DataMigrationIterator getIteratorOnObjectsToTreat(Context context, short queryLimit, DataMigrationWriter dmw, String tenant)
	throws MatrixException, IOException {
        
		if(!initialized) {
			init(context, dmw);
			initialized = true;
		}
		
        Query queryForObjectsNeedingUpdateOfIndex = new Query();
        QueryIterator queryItr = null;
        try {
            queryForObjectsNeedingUpdateOfIndex.setVaultPattern("*");
            queryForObjectsNeedingUpdateOfIndex.setBusinessObjectType(targetType);

            StringList busSelects = new StringList(2);
            busSelects.add(SELECT_CONTENT_DATA);
            busSelects.add("id");
            queryForObjectsNeedingUpdateOfIndex.setWhereExpression(whereClause);

            queryItr = queryForObjectsNeedingUpdateOfIndex.getIterator(context,busSelects, queryLimit);
            
            return new DataMigrationIterator(queryItr);
        } catch (Exception ex) {
        	dmw.write(ex);
            throw new MatrixException(ex);
        } finally {
            if (null != queryForObjectsNeedingUpdateOfIndex) queryForObjectsNeedingUpdateOfIndex.close(context);
        }
	}

	/**
	 * Migrates the RCO widgets in the Content Data of each Business Object to the new format.
	 * 
	 * @param context user
	 * @param dmw writer
	 * @param objects list of the objects to be migrated
	 * @param nbObj number of objects 
	 * @exception Exception if an exception occurs
	 */
	public boolean process(Context context, DataMigrationWriter dmw, List objects, int nbObj)
			throws Exception, IOException {

		String content;
		int save = 0;
		String objId;
		try{
			String contentData=RequirementsUtil.getContentDataAttribute(context);
			for (Object closeRelObj : objects) {
				BusinessObjectWithSelect busSelect = (BusinessObjectWithSelect) closeRelObj;
				content = busSelect.getSelectData(SELECT_CONTENT_DATA);
				objId = busSelect.getSelectData("id");
				StringBuilder processedContent = new StringBuilder();
				//0. Search if there are any RCO widgets in Data object
				int startIdx = 0;
				int idx = 0;
				do {
					//            	0.1 If there are no RCO widgets in Data, exit loop
					startIdx = content.indexOf(RCO_START_MARKER, idx);        	
					int endIdx = content.indexOf(RCO_END_MARKER, startIdx);
					int startMarker = content.indexOf(RCO_DATA_START_MARKER, startIdx);
					int endMarker = content.indexOf(RCO_DATA_END_MARKER, startMarker+RCO_DATA_START_MARKER.length());
					int startDupMarker = content.indexOf(DUP_RCO_DATA_START_MARKER, endMarker);
					int endDupMarker = content.indexOf(RCO_DATA_END_MARKER, startDupMarker+DUP_RCO_DATA_START_MARKER.length());
					int startIcon = content.indexOf(RCO_ICON_MARKER, endMarker);
					int endIcon = content.indexOf(RCO_DATA_END_MARKER, startIcon+RCO_ICON_MARKER.length());
					if(startIdx == -1) break;
					//            	1. Keep the RCO Widget Tag unchanged if it's malformed
					if(startMarker==-1 || startMarker>endIdx) {
						if(endIdx != -1) {
							processedContent.append(content.substring(idx, endIdx));
						} else {
							processedContent.append(content.substring(idx));
						}
						idx = endIdx;
						continue;
					}
					//            	2. Set original HTML tag to migrate with new widget in Data
					//            		2.1. Save from beginning to the RCO Object
					processedContent.append(content.substring(idx,startIdx));
					//					2.2. Append start of RCO Object
					processedContent.append(RCO_START_MARKER);
					processedContent.append(RCO_DATA_START_MARKER_NEW);
					//            		2.3. Create new RCO Data JSON Object
					//            			2.3.1. Extract RCO Data values
					String oldRCOData = content.substring(startMarker+RCO_DATA_START_MARKER.length(), endMarker);
					String strRemoveStartEndQuotesfrmrco = oldRCOData.substring(1,oldRCOData.length() - 1);
					String rcoData = strRemoveStartEndQuotesfrmrco;
					JSONObject newRCODataObj = new JSONObject();
					String[] tokens = rcoData.split(",'",-1);
					
					for (String token : tokens)  {
						String[] split = token.split("':", -1);
						String val1 = split[0];
						String val2 = split[1];
						if(val1.startsWith(DELIMITER)){
							val1 = val1.substring(1);
						}
						if(val1.endsWith(DELIMITER)){
							val1 = val1.substring(0,val1.length()-1);
						}
						if(val2.startsWith(DELIMITER)){
							val2 = val2.substring(1);
						}
						if(val2.endsWith(DELIMITER)){
							val2 = val2.substring(0,val2.length()-1);
						}
						newRCODataObj.put(val1, val2);
					}  

					String refDocFileId = (String)newRCODataObj.getString(RCO_REF_DOC_ID);
					String rcoFileName = (String)newRCODataObj.getString(RCO_FILENAME);
					//4.2 Append JSON data to new RCO Widget
					processedContent.append("{").append(DELIMITER_NEW).append(RCO_SERIALID).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_SERIALID)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_ALIGN).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_ALIGN)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_WIDTH).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_WIDTH)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_HEIGHT).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_HEIGHT)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_FILENAME).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_FILENAME)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_FILETYPE).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_FILETYPE)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_FILEMODIFIED).append(DELIMITER_NEW).append(":").append(DELIMITER_NEW).append((String)newRCODataObj.getString(RCO_FILEMODIFIED)).append(DELIMITER_NEW).append(",");
					processedContent.append(DELIMITER_NEW).append(RCO_ISSAVED).append(DELIMITER_NEW).append(":").append((String)newRCODataObj.getString(RCO_ISSAVED)).append("}");
					//4.3 Append RCO Icon Src
					//Case 1: If Default Icon (w/o preview), use the bundled default icon
					if(content.substring(startIcon+RCO_ICON_MARKER.length(), endIcon).startsWith("http")) {
						if(startDupMarker != -1 && startDupMarker < endIdx) {
							processedContent.append(content.substring(endMarker, startDupMarker));
							processedContent.append(content.substring(endDupMarker+1, startIcon));
						}
						else {
							processedContent.append(content.substring(endMarker, startIcon));
						}
						processedContent.append(RCO_ICON_MARKER);
						processedContent.append(RCO_ICON_MIME);
						processedContent.append(defaultIconStr);           		
						processedContent.append(content.substring(endIcon, endIdx));
					}
					//Case 2: If Custom Icon (with preview), keep the old icon
					else {
						//Drop the duplicate RCO Data, if any
						if(startDupMarker != -1 && startDupMarker < endIdx) {
							processedContent.append(content.substring(endMarker, startDupMarker));
							processedContent.append(content.substring(endDupMarker+1, endIdx));
						}
						else {
							processedContent.append(content.substring(endMarker, endIdx));
						}
					}

					if(!refDocFileId.equalsIgnoreCase("None")){
						if(!doesObjectExist(context, refDocFileId, "savepoint"+save++)){
							dmw.write("\n"+"WARNING: A corrupted RCO has been detected"+"\n");
							String replacementReferenceID = retrieveMissingDocument(context,objId,rcoFileName);
							if(replacementReferenceID==null || replacementReferenceID.equalsIgnoreCase("")){
								dmw.write("\n"+"WARNING: RCO Data could not be corrected "+"\n");
								dmw.write("\n"+"WARNING: The file "+refDocFileId +" cannot be copied on the object "+objId+"\n");
								idx = endIdx;
								continue;
							}
							dmw.write("\n"+"WARNING: RCO Data has been corrected "+"\n");
							dmw.flush();

							refDocFileId = replacementReferenceID;
						}
						copyFiles(context,refDocFileId,objId,rcoFileName);	
					}

					idx = endIdx;
				} while(idx != -1 && content.indexOf(RCO_START_MARKER, idx) != -1);

				if(idx != -1) {
					processedContent.append(content.substring(idx));
				}
				Map attributes = new HashMap();
				attributes.put(contentData, processedContent.toString());
				DomainObject dobj = DomainObject.newInstance(context, busSelect);
				dobj.setAttributeValues(context, attributes);
			}
			return true;
		}catch(Exception e) {
			dmw.write("\n"+"ERROR: An error occurred during RCOMigration for " + targetType+"\n");
			dmw.write("\tNO data compromised"+"\n");
			dmw.writeln("\tThe process has been aborted. Please run the program again."+"\n");
			dmw.writeln("STACK :");
			dmw.write(e);
			dmw.flush();
		}
		return false;
	}

	private boolean doesObjectExist(Context context, String id,String savepointName) throws Exception{
		boolean isErrorCaught=false;
		try{

			ContextUtil.setSavePoint(context,savepointName);
			BusinessObject bus=new BusinessObject(id);
			return bus.exists(context);

		}catch(Exception e){
			ContextUtil.abortSavePoint(context,savepointName);
		}
		return isErrorCaught;
	}

	public void copyFiles(Context context,String oldDoc,String newDoc,String rcoFileName) throws Exception{

		DomainObject oldDocObj=DomainObject.newInstance(context, oldDoc);
		DomainObject newDocObj=DomainObject.newInstance(context, newDoc);

		FileList fileList = oldDocObj.getFiles(context);
		if (fileList.size() > 0) {
			FileItr fileItr = new FileItr(fileList);

			while (fileItr.next()) {
				File file = fileItr.obj();
				String name = file.getName();
				String format = file.getFormat();

				if(name.equals(rcoFileName)){
					copyFile(context,oldDocObj,newDocObj,format,"rco",rcoFileName);
				}
			}
		}

	}

	public byte[] toByteArray(InputStream in) throws IOException{

		ByteArrayOutputStream os = new ByteArrayOutputStream();

		byte[] buffer = new byte[256*1024];
		int length = 0;

		while ((length = in.read(buffer,0,buffer.length)) != -1) {
			os.write(buffer, 0, length);
		}
		os.flush();
		return os.toByteArray();
	}

	public void copyFile(Context context, DomainObject sourceObject, DomainObject targetObject,String sourceFormat, String targetFormat, String fileName) throws Exception {

		String tempDir = context.createWorkspace();

		String cmd = "checkout bus $1 server format $2 file $3 directory $4";
		cmd = MqlUtil.mqlCommand(context,
				cmd,
				new String[] {
						sourceObject.getId(context),
						sourceFormat,
						fileName,
						tempDir });



		cmd = "checkin bus $1 unlock server format $2 append $3";
		cmd = MqlUtil.mqlCommand(context,
				cmd,
				new String[] {
						targetObject.getId(context),
						targetFormat,
						tempDir+java.io.File.separator+fileName });




		java.nio.file.Path path = Paths.get(tempDir + java.io.File.separator + fileName);

		Files.delete(path);
	}

	public String retrieveMissingDocument(Context context, String sourceDoc,String rcoFileName) throws Exception{

		String NEW_DOC_SEARCH_TEMPLATE = "temp query bus $1 $2 $3 where $4 select $5 dump $6";
		String newSourceDoc = "";
		String RCU_DESCRIPTION = "RCU";

		// Search the Documents referenced by the source object
		String whereClauseDoc = "relationship[Reference Document].from.id=="+sourceDoc+" && description=="+RCU_DESCRIPTION;
		String whereClauseFile = "relationship[Reference Document].from.id=="+sourceDoc+" && format.file.name=="+rcoFileName;

		String objList = MqlUtil.mqlCommand(context, NEW_DOC_SEARCH_TEMPLATE, new String[] { DomainConstants.TYPE_DOCUMENT, SYMB_WILD, SYMB_WILD, whereClauseDoc, "id","\u0007"});
		if(objList!=null && !objList.equalsIgnoreCase("")){
			StringList busObjs = StringUtil.split(objList, "\u0007");
			if(busObjs.size()>4){
				objList = MqlUtil.mqlCommand(context, NEW_DOC_SEARCH_TEMPLATE, new String[] { DomainConstants.TYPE_DOCUMENT, SYMB_WILD, SYMB_WILD, whereClauseFile, "id","\u0007"});
				if(objList!=null && !objList.equalsIgnoreCase("")){
					busObjs = StringUtil.split(objList, "\u0007");
					if(busObjs.size()>4)
						return null;
					else
						newSourceDoc = (String)busObjs.get(busObjs.size()-1);
				}
			}else{
				newSourceDoc = (String)busObjs.get(busObjs.size()-1);
			}
		}
		return newSourceDoc;
	}


}
