package com.calnera.apps.batchprintpdf;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Contains method/s to enqueue render jobs for document files
 */
public class Render implements Serializable {

   /**
    * Checks whether the document's title matches one of its file names.
    *	If found, it adds it to a String filelist and calls the renderJob method.
    *	The renderjob method creates a job context (HashMap object) by setting
    *	the filelist and calls the emxRNDEnqueue JPO.
    * @param context
    *            matrix.db.Context : User Context Object
    * @param args
    *            Object ids, or "id|name|path" entries.
    * @throws Exception
    *             when operation fails
    */

   public void render(Context context, String[] args) throws Exception {
		// A null array enqueues nothing.
		if (args != null) {
		   //variables
			DomainObject domObject         = DomainObject.newInstance(context);
			LinkedList   fileList       = null;
			String          id          = null;
			String          objectId    = null;
			String          name        = null;
			String          path        = null;
			StringList      formats     = null;
			StringList      files       = null;
			
		 	for (int i = 0; i < args.length; i++) {
		   		objectId = args[i];
		
		  		fileList = new LinkedList();
		   		// An entry containing "|" must have at least three tokens, or nextToken throws.
		   		// "A|B|C" adds "C|/B" and skips the title check.
		   		if (objectId.indexOf("|") > -1) {
					StringTokenizer st = new StringTokenizer(objectId, "|");
					id   = st.nextToken();
					name = st.nextToken();
					path = st.nextToken();
					fileList.add(path+"|/"+name);
		   		} else {
					id = objectId;
					// The same domObject is reused for every entry, so its id is reset each time.
					domObject.setId(id);
					StringList busSelects = new StringList();
					busSelects.add(CommonDocument.SELECT_MOVE_FILES_TO_VERSION);
            		busSelects.add(CommonDocument.SELECT_MASTER_ID);
					busSelects.add(CommonDocument.SELECT_TITLE);
            		Map objectInfo=domObject.getInfo(context,busSelects);
            		String titleName =(String)objectInfo.get(CommonDocument.SELECT_TITLE);
            		if (UIUtil.isNullOrEmpty(titleName) ) {
            			// An empty title only matches files whose name is empty after the last
            			// colon.
            			titleName = "";
            		}
            		// Only an explicit "false" switches to the master object. The master id is
            		// then used both for reading files and for the job.
            		if("false".equalsIgnoreCase((String)objectInfo.get(CommonDocument.SELECT_MOVE_FILES_TO_VERSION))){
                		id =(String)objectInfo.get(CommonDocument.SELECT_MASTER_ID);
                		domObject.setId(id);
            		}
		         	formats = domObject.getInfoList(context, "format");
                    String format = null;
                    
		         	for (int j = 0; j < formats.size(); j++) {
                    	format = (String)formats.get(j);
		            	String fileName = null;
                    	if (!format.equals("PDF")) {
		              		files = domObject.getInfoList(context, "format[" + format +
                                                                        "].file");
                      		for (int k = 0; k < files.size(); k++) {
			    				fileName = (String)files.get(k);
                                String  fileNameNew = format+"|"+fileName;
                                // Compares the part after the last ":" with the title. When there
                                // is no colon, the whole name is compared.
                                if (fileName.substring(fileName.lastIndexOf(":") + 1).equals(titleName)) {
                                        // Skip files that are already in the list
                                        if(!fileList.contains(fileNameNew))
                                        {
                                                fileList.add(fileNameNew);
                                        }
                                }
                        	}
                    	}
		         	}
		      	}
		        // An entry with no matching file enqueues no job.
		        if (!fileList.isEmpty()) {
    				renderJob(context, id, fileList);
                }
		  	}
		}
    }

    /**
     * Creates a render job map and passes it to the emxRNDEnqueue JPO
     *
     *
     * @param context
     *            matrix.db.Context : User Context Object
     * @param objectId
     *            String the object ID
     * @param fileList
     *            LinkedList Object list
     */
   public void  renderJob(Context context, String objectId, LinkedList fileList) {
       try {

	   	   	HashMap job = new HashMap();
            job.put("objectId", objectId);
            job.put("fileList", fileList);
			JPO.invoke(context, "emxRNDEnqueue",new String[] {},"execute", JPO.packArgs(job));
       }
       catch (Exception e) {
            // Errors are printed and not rethrown, so render goes on to the next entry.
            System.out.println("Error = '" + e + "'" +e.getMessage());
		}

  	}
}
