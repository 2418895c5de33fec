/*
 * Gathers the non-PDF files attached to business objects and enqueues one print job per object
 * through the emxBPEnqueue JPO. getFileMap runs first. It consumes the given id list and builds a
 * map from each object id to a list of "format|file" entries. When the object's
 * move-files-to-version attribute is "True", files come from its active versions; otherwise they
 * come from the object itself. print then walks that map and hands each id and its list to
 * printJob, which packs the job details into a HashMap and invokes the JPO's execute method.
 */
package com.calnera.apps.batchprintpdf;

import com.calnera.apps.common.CommonDocument;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Launches batch print requests.
 * Searches for the atatched files and invokes the emxBPEnqueue
 */
public class BatchPrint implements Serializable{

   /**
    * Given an LinkedList of Object IDs performs an search for the atatched
    * files and a returns map with objectID as keys and LinkedList
    * of file paths
    *
    * @param context
    *            matrix.db.Context : User Context Object
    * @param objectIds
    *            LinkedList : Object Id list
    * @return HashMap object
    * @throws Exception
    *             when operation fails
    */
   public HashMap getFileMap(Context context, LinkedList objectIds) throws Exception {
       String objectId = null;
       LinkedList fileInfo = null;
       HashMap     files        = new HashMap();
       DomainObject domainObject;
       String       fileName   = null, formatName = null;
       // getFirst throws NoSuchElementException on an empty list, so at least one id must be
       // passed; the loop below also empties the caller's list.
       String firstObjectId = (String)objectIds.getFirst();
       String movetoVersion="";

       while (!objectIds.isEmpty()) {
	    // Ids are taken off the front until the list is empty; a repeated id is processed again
	    // and its earlier map entry is replaced.
	    objectId = (String)objectIds.removeFirst();
            fileInfo = new LinkedList();
            domainObject = DomainObject.newInstance(context, objectId);
			// The comparison ignores case, so "TRUE" or "true" also selects the versions branch;
			// any other value, including empty, reads files from the object itself.
			movetoVersion=domainObject.getAttributeValue(context,CommonDocument.ATTRIBUTE_MOVE_FILES_TO_VERSION);
        	if("True".equalsIgnoreCase(movetoVersion))
    		{
        			// Files from every active version object are merged into the one list stored
        			// under the original object id, not under the version ids.
        			StringList relTo = domainObject.getInfoList(context, "from["+ CommonDocument.RELATIONSHIP_ACTIVE_VERSION +"].to.id");

        			for (Iterator relToItr = relTo.iterator(); relToItr.hasNext();) {
        				String relObjId = (String)relToItr.next();
        				String cmd = "print businessobject $1 select format dump $2";
        				String formats = MqlUtil.mqlCommand(context, cmd,
                      			       new String[]{relObjId, "|"});
                		StringTokenizer formatToken = new StringTokenizer(formats, "\n");
                		// The final character of the dump, expected to be the line end, is dropped
                		// before splitting on "|"; for example "generic|DOC\n" yields the formats
                		// generic and DOC.
                		StringTokenizer formatTokenName = new StringTokenizer(formats.substring(0,
                      			formats.length() - 1),
                      			"|");

                		// Output with no text besides line ends means there are no formats, so
                		// nothing is added for this object.
                		if (!formatToken.hasMoreTokens() || formats.trim().equals("\n")) {
                		} else {
                    		while (formatTokenName.hasMoreTokens()) {
                       				formatName = formatTokenName.nextToken();
                       				// PDF files are left out, so only other formats are sent for
                       				// printing.
                       				if (!formatName.equals("PDF")) {
                          				cmd = "print businessobject $1 select $2 dump $3";

                          				String fileNames = MqlUtil.mqlCommand(context, cmd, new String[]{relObjId, "format[" + formatName + "].file",
                                      			"|"});
                          				StringTokenizer fileNameToken = new StringTokenizer(fileNames, "\n");
                          				// Math.max keeps the cut at zero when the file dump is
                          				// empty, giving no file tokens instead of a negative
                          				// index.
                          				StringTokenizer fileNameTokenName = new StringTokenizer(fileNames.substring(0,
                                  				Math.max(0, fileNames.length() - 1)),
                                  				"|");
                          				if (!fileNameToken.hasMoreTokens() || formats.trim().equals("\n")) {
                          				} else {
                              				while (fileNameTokenName.hasMoreTokens()) {
                                 				// Each entry joins the format and file name; for
                                 				// example, format generic with file a.doc gives
                                 				// "generic|a.doc". The contains check keeps a name
                                 				// seen in several versions from being listed twice,
                                 				// at the cost of a linear scan per file.
                                 				fileName = formatName + "|" + fileNameTokenName.nextToken();
                                 					if(!fileInfo.contains(fileName))
                                 					{
                                 						fileInfo.add(fileName);
                                 					}
                              				}
                          				}
                          		}
                    		}
                		}	
        			}
    		}
    		else
    		{
       			// Runs the same format and file scan as the versions branch, once, against the
       			// object itself.
       			String cmd = "print businessobject $1 select format dump $2";
        		String formats = MqlUtil.mqlCommand(context, cmd, new String[]{objectId,
                                                                          "|"});
        		StringTokenizer formatToken = new StringTokenizer(formats, "\n");
        		StringTokenizer formatTokenName = new StringTokenizer(formats.substring(0,
                                                                                formats.length() - 1),
                                                              "|");

        		if (!formatToken.hasMoreTokens() || formats.trim().equals("\n")) {
        		} else {
            		while (formatTokenName.hasMoreTokens()) {
               			formatName = formatTokenName.nextToken();
               			if (!formatName.equals("PDF")) {
                  			cmd = "print businessobject $1 select $2 dump $3";

                  			String fileNames = MqlUtil.mqlCommand(context, cmd, new String[]{objectId, "format[" + formatName + "].file",
                                                "|"});
                  			StringTokenizer fileNameToken = new StringTokenizer(fileNames, "\n");
                  			StringTokenizer fileNameTokenName = new StringTokenizer(fileNames.substring(0,
                                                                                          Math.max(0, fileNames.length() - 1)),
                                                                        "|");
                  			if (!fileNameToken.hasMoreTokens() || formats.trim().equals("\n")) {
                  			} else {
                      			while (fileNameTokenName.hasMoreTokens()) {
                         			fileName = formatName + "|" + fileNameTokenName.nextToken();
                         				if(!fileInfo.contains(fileName))
                         				{
                         					fileInfo.add(fileName);
                         				}
                      			}
                  			}
               		}
            		}
        		}
        	}
            // put the files found for each object in a map.
            files.put(objectId, fileInfo);

        }
        // Every processed id has an entry, which is an empty list when no non-PDF files were
        // found.
        return files;
    }

    /**
     * Enqueues a print job for each object in the file map
     *
     *
     * @param context
     *            matrix.db.Context : User Context Object
     * @param printer
     *            String printer
     * @param copies
     *            Integer object
     * @param fileMap
     *            HashMap Object
     * @throws Exception
     *             when operation fails
     */
    public void print(Context context, String printer, Integer copies, HashMap fileMap) throws Exception {
            LinkedList  fileList  = null;
            
            String item;
        
            // HashMap iteration order is not defined, so jobs are enqueued in no fixed order;
            // objects with empty file lists still get a job.
            Set s = fileMap.keySet();
            Iterator setItr = s.iterator();
            while (setItr.hasNext()) {
                item = (String)setItr.next();
                fileList = (LinkedList)fileMap.get(item);
                // An exception from one job stops the loop, so later objects are not queued while
                // earlier jobs stay enqueued.
                printJob(context, item, printer, copies, fileList);
	    }
    }
    
    /**
     * Creates a print job map and passes it to the emxBPEnqueue JPO
     *
     *
     * @param context
     *            matrix.db.Context : User Context Object
     * @param objectId
     *            String the object ID
     * @param printer
     *            String printer name
     * @param copies
     *            Integer object
     * @param fileList
     *            LinkedList Object
     * @throws Exception
     *             when operation fails
     */
    public void printJob(Context context, String objectId, String printer, Integer copies, LinkedList fileList) throws Exception {
        
        // The key names and value types in this map are what the JPO receives after packArgs, so
        // renaming a key changes what the enqueue program gets.
        HashMap job = new HashMap();
        job.put("objectId", objectId);
        job.put("printerName", printer);
        job.put("numberOfCopies", copies);
        job.put("fileList", fileList);
    		// No constructor arguments are passed to the JPO; a failure in the invoke propagates
    		// to the caller as an Exception.
    		JPO.invoke(context, "emxBPEnqueue",new String[] {},"execute", JPO.packArgs(job));
    }    
}
