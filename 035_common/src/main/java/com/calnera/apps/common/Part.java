/*
 * Builds a downloadable package for a part assembly and carries out the Part type's other store
 * operations. getDownloadPackage collects the requested file entries into parallel vectors and
 * writes package and BOM CSV reports in a temporary workspace. It checks them into a new Document
 * under the company's report holder, can build an archive whose zip is checked in through the file
 * server, returns a checkout ticket, and always deletes its temporary files. The other methods
 * list subscribable events by policy or base type, create objects tied to a classified item,
 * delegate searches to JPO programs, connect reference documents with custom history, and clone a
 * part's structure.
 */
package com.calnera.apps.common;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.fcs.common.Logger;
import com.calnera.fcs.common.Resources;
import com.calnera.fcs.http.HttpVcCheckout;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.McsBase;
import com.calnera.fcs.mcs.PreCheckin;
import com.calnera.servlet.Framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.TicketWrapper;
import matrix.db.Vault;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Part</code> class represents the Part type.
 */
public class Part extends DomainObject implements Subscribable
{
    /**
    * Serial Version.
    */
    private static final long serialVersionUID = 1L;

    /**
     * Relationship names come from schema properties when the class loads; the document holder
     * relationship links a company to the holder that collects its report documents and archives.
     */
    public static String RELATIONSHIP_DOCUMENT_HOLDER  = PropertyUtil.getSchemaProperty("relationship_DocumentHolder");
    public static String RELATIONSHIP_COMPANY_DOCUMENTS  = PropertyUtil.getSchemaProperty("relationship_CompanyDocuments");
    /**
     * Select expression evaluated on a Person: it follows Employee back to the company, then the
     * company's Document Holder relationship forward to the holder's id. It is assembled during
     * static initialization in textual order, so RELATIONSHIP_DOCUMENT_HOLDER must stay declared
     * above it, or its name would still be null when concatenated. A null result at lookup means
     * the company has no holder yet.
     */
    public static String SELECT_COMPANY_DOCUMENT_HOLDER_ID = "to[" + Part.RELATIONSHIP_EMPLOYEE + "].from.from[" + Part.RELATIONSHIP_DOCUMENT_HOLDER + "].to.id";

	/**
	 * Event names offered for subscription; getSubscribableEvents(Context) returns the Part
	 * Revised, Deleted, Approved, Released and Obsolete group for EC Part policy or Part base type
	 * objects.
	 */
	public static final String EVENT_PART_REVISED          = "Part Revised";
    public static final String EVENT_PART_DELETED          = "Part Deleted";
    public static final String EVENT_PART_APPROVED          = "Part Approved";
	public static final String EVENT_PART_RELEASED			= "Part Released";
    public static final String EVENT_PART_OBSOLETE          = "Part Obsolete";
    /**
     * Objects under the Manufacturer Equivalent policy get the MEP Deleted, Approved, Released and
     * Obsolete names from getSubscribableEvents(Context).
     */
    public static final String EVENT_MEP_REVISED          = "MEP Revised";
    public static final String EVENT_MEP_DELETED          = "MEP Deleted";
    public static final String EVENT_MEP_APPROVED          = "MEP Approved";
	public static final String EVENT_MEP_RELEASED			= "MEP Released";
    public static final String EVENT_MEP_OBSOLETE          = "MEP Obsolete";
    public static final String EVENT_PART_ADDED          = "Parts Added";
    public static final String EVENT_PART_REMOVED          = "Parts Removed";
    public static final String EVENT_ALTERNATE_PART_ADDED          = "Alternate Parts Added";
    public static final String EVENT_ALTERNATE_PART_REMOVED          = "Alternate Parts Removed";
    public static final String EVENT_SPARE_PART_ADDED          = "Spare Parts Added";
    public static final String EVENT_SPARE_PART_REMOVED          = "Spare Parts Removed";
    public static final String EVENT_SUBSTITUTE_PART_ADDED          = "Substitute Parts Added";
    public static final String EVENT_SUBSTITUTE_PART_REMOVED          = "Substitute Parts Removed";
	/**
	 * Objects under the Development Part policy get these two names together with Part Deleted.
	 */
	public static final String EVENT_PART_COMPLETED        ="Part Complete";
	public static final String EVENT_PART_MOVED_PRODUCTION ="Part moved to Production";


	/**
	 * Constructor.
	 */
	public Part () {
		super();
	}

	/**
	 * Constructor.
	 *<p>
	 * @param id a <code>String</code> object representing a Matrix id
	 * @throws Exception if operation fails.
	 */
	public Part(String id) throws Exception {
		super(id);
	}

	/**
	 * Constructor.
	 *<p>
	 * @param bsObj a <code>businessObject</code> object representing a Matrix object
	 * @throws Exception if operation fails.
	 */
	public Part (BusinessObject bsObj) throws Exception {
		super(bsObj);
	}

	  /**
	   * getDownloadPackage - This method will get the download package
	   *                      The workspace will be created , the object will be checked
	   *                      out to the workspace
	   *
	   * @param context        the eMatrix Context object
     * @param key String assembly id
     * @param entries String entries
     * @param levels String levels
     * @param date String date
     * @param serverName String server name
     * @param request HttpServletRequest object
     * @param response HttpServletResponse object
	   * @returns TicketWrapper to HttpCheckout object
	   * @throws Exception if operation fails.
	   */
	  public TicketWrapper getDownloadPackage(Context context, String key,
	  										  String[] entries,
	  										  String levels,
	 	  										  String date,
	 	  										  String serverName,
	  										  HttpServletRequest request,
	  										  HttpServletResponse response)
		throws Exception
	  {
		  // Delegates with show set to true, so every entry flagged 0 is passed to checkout with
		  // its full location rather than the shortened last-directory form.
		  return getDownloadPackage(context, key, entries, levels, date, serverName, request, response, true);
	  }

	  /**
	   * getDownloadPackage - This method will get the download package
	   *                      The workspace will be created , the object will be checked
	   *                      out to the workspace
	   *
	   * @param context the eMatrix Context object
	   * @param assemblyId String assembly id
	   * @param entries String entries
	   * @param levels String levels
	   * @param downloadDate String date
	   * @param serverName String server name
	   * @param request HttpServletRequest object
	   * @param response HttpServletRespons object
	   * @param show true to pass on the full file locations of the entries
	   * @returns TicketWrapper to HttpCheckout object
	   * @throws Exception if operation fails.
	   */
	  public TicketWrapper getDownloadPackage(Context context, String assemblyId,
	  										  String[] entries,
	  										  String levels,
                                              String downloadDate,
	  										  String serverName,
	  										  HttpServletRequest request,
	  										  HttpServletResponse response,
                                              boolean show)
		throws Exception
	  {

	    // partId and fileObjectId live outside the entry loop, so an entry whose id field yields
	    // no '|' tokens reuses the ids of the previous entry; before any entry sets them they are
	    // empty strings.
	    String partId = "";
	    String fileObjectId = "";

	    // One package file per index: vObjects, vLinkedFiles, vFormat, vFileContentId, vEmptyFile,
	    // vUseBaseName and vRealName must always grow together, because fileSize is taken from
	    // vObjects and used to index all of them. vFiles holds only the requested entries, as
	    // fileObjectId|partId|title, and feeds the package report; the report files are never
	    // added to it.
	    Vector vFiles = new Vector();
	    Vector vObjects = new Vector();
	    Vector vLinkedFiles = new Vector();
	    Vector vFormat = new Vector();
	    Vector vFileContentId = new Vector();
      Vector vEmptyFile = new Vector();
      Vector vUseBaseName = new Vector();
      Vector vRealName = new Vector();

        // Declared before the try so the finally block can remove whatever was created before a
        // failure; a value still null means that step was never reached and nothing is deleted for
        // it.
        String generated = null;
        String extantDir = null;
	    String genermain = null;
        String mainName = null;
        String bomName = null;
        TicketWrapper ticket = null;
        // Both report files are checked in and later checked out in this generic format.
        String format = DomainObject.FORMAT_GENERIC;

		try {
		    // The assembly's name, type, revision, state and description feed the working
		    // directory name, the report Document name and the header rows of both CSV reports.
		    DomainObject dObject = new DomainObject(assemblyId);

      	  	StringList objSelects = new StringList(10);
      		objSelects.add(SELECT_NAME);
      		objSelects.add(SELECT_TYPE);
      		objSelects.add(SELECT_REVISION);
      		objSelects.add(SELECT_CURRENT);
      		objSelects.add(SELECT_DESCRIPTION);

            Map mPart = dObject.getInfo(context, objSelects);

        	String strAssyName = (String) mPart.get(SELECT_NAME);
        	String strAssyType = (String) mPart.get(SELECT_TYPE);
        	String strAssyVersion = (String) mPart.get(SELECT_REVISION);
        	String strAssyState = (String) mPart.get(SELECT_CURRENT);
        	String strAssyDescription = (String) mPart.get(SELECT_DESCRIPTION);

		            // Create workspace at a particular location.
	        generated = context.createWorkspace();
	        // Files are written under a directory named after the assembly inside the new
	        // workspace, for example workspace/P-100; extantDir remembers it so the finally block
	        // can delete it.
	        String strContextDir = generated + File.separator + strAssyName;
	        extantDir = strContextDir;

			// Make the directory
        	new File(strContextDir).mkdirs();

			// Now add all the files to a vector

        if (entries != null) {
		    // A null entries array skips collection entirely; only the BOM report is then packaged
		    // and no package report is written.
		    for (int i=0; i<entries.length; i++) {
                // Each entry is '&'-separated: location, fileObjectId|partId, format, title, then
                // an optional empty flag and an optional real name. For example
                // /store/p1/a.txt&F1|P1&generic&a.txt&0 yields location /store/p1/a.txt, ids F1
                // and P1, format generic, title a.txt and flag 0. Fewer than four fields throws
                // NoSuchElementException, which aborts the whole package.
                StringTokenizer entry = new StringTokenizer(entries[i], "&");
                // An empty entry string has no tokens and adds nothing to any vector, so the
                // vectors stay aligned.
                if (entry.hasMoreTokens()) {

                    String loc = entry.nextToken();
                    String id = entry.nextToken();
                    String format1 = entry.nextToken();
                    String title = entry.nextToken();
                    String empty = "";
                    String realName = "";

                    // Missing optional fields leave empty and realName as empty strings; an empty
                    // flag of "" later selects a blank location and a use-base-name flag of 0.
                    if (entry.hasMoreTokens()) {
                        empty = entry.nextToken();
                    }
                    if (entry.hasMoreTokens()) {
                        realName = entry.nextToken();
                    }

                    // The id field splits on '|' into the file object id and the part id; an id
                    // with only one token throws when the part id is read.
                    StringTokenizer ids = new StringTokenizer(id, "|");

                    if (ids.hasMoreTokens()) {
                        fileObjectId = ids.nextToken();
                        partId = ids.nextToken();
                    }

                    // realTitle captures the title before the empty flag can blank it, so the
                    // package report still names files whose checkout title is suppressed.
                    String realTitle = fileObjectId + "|" + partId + "|" + title;

                    // Flag 1 blanks the title passed to checkout for this entry; flag 0 keeps it.
                    if (empty.equals("1")) {
                        title = "";
                    }
                    // The stored location depends on the flag and show: flag 0 with show true
                    // keeps the full location, flag 0 with show false keeps only the last
                    // directory and file name, and any other value, including a missing flag,
                    // stores an empty location.
                    vFiles.addElement(realTitle);
                    vObjects.addElement(partId);
                    vLinkedFiles.addElement(title);
                    vFormat.addElement(format1);

                    //If it's a problem child then put in empty fileName
                    if (show && empty.equals("0")) {
                        //Regular way
                        vFileContentId.addElement(loc);
                    } else if (empty.equals("0")) {
                        // Keep only the last directory and the file name of the location
                        String longLoc = loc;
                        // Worked example with '/' as separator: /a/b/c/f.txt gives buildLoc f.txt
                        // and shortLoc /a/b/c, then shortLoc becomes c and the stored location is
                        // c/f.txt. The location needs at least one separator; with none,
                        // lastIndexOf returns -1 and substring(0, -1) throws.
                        int index = longLoc.lastIndexOf(File.separator);
                        String buildLoc = longLoc.substring(index + File.separator.length());
                        String shortLoc = longLoc.substring(0, index);

                        index = shortLoc.lastIndexOf(File.separator);
                        shortLoc = shortLoc.substring(index + File.separator.length());

                        shortLoc = shortLoc + File.separator + buildLoc;
                        vFileContentId.addElement(shortLoc);
                    } else {
                        vFileContentId.addElement("");
                    }

                    // Requested entries always carry a false empty-file marker; the raw empty flag
                    // goes to vUseBaseName, where it is parsed as a number for the checkout flags.
                    vEmptyFile.addElement("false");
                    vUseBaseName.addElement(empty);
                    vRealName.addElement(realName);
                }
            }
        }
		            //
		            // create report
		            //
	        genermain = strContextDir + File.separator;

    	    // Everything from the report Document through the archive check-in and the checkout
    	    // ticket runs in one transaction, committed only after the ticket exists; any
    	    // exception in between aborts it.
    	    ContextUtil.startTransaction(context, true);

    		// The context vault name is used when a new holder or the archive object is created.
    		String vault = context.getVault().toString();

    		    // Create a document for the report to be checked in for the select components for later viewing
    	     Document document = (Document) DomainObject.newInstance(context, DomainConstants.TYPE_DOCUMENT);

             // docName joins type, name and revision with spaces, for example Part P-100 A, and is
             // passed to create together with the fixed title text.
             String docName = strAssyType + " " + strAssyName + " " + strAssyVersion;

    	     Document result = document.create( context,
    	                                 DomainObject.TYPE_DOCUMENT,
    	                                 "",
    	                                 Document.POLICY_DOCUMENT,
    	                                 docName,
    	                                 "Document Title",
    	                                 null);

            // documentId is appended to vObjects for each report file so checkout fetches the
            // reports from this Document.
            String documentId = result.getInfo (context, SELECT_ID);

            // The context user's person object supplies the company name and id, the user's name
            // for the report, the id of the company's report holder and the company store used for
            // the archive check-in.
            Person customerRep = Person.getPerson(context);

            StringList selectStmts = new StringList(5);
            selectStmts.add(Person.SELECT_COMPANY_ID);
            selectStmts.add(Person.SELECT_COMPANY_NAME);
            selectStmts.add(DomainObject.SELECT_NAME);
            selectStmts.add(SELECT_COMPANY_DOCUMENT_HOLDER_ID);
            selectStmts.add(SELECT_COMPANY_STORE);

            Map map = customerRep.getInfo(context, selectStmts);

            String personCompName = (String) map.get(Person.SELECT_COMPANY_NAME);
            String personCompId = (String) map.get(Person.SELECT_COMPANY_ID);
            String personName = (String) map.get(DomainObject.SELECT_NAME);
            String holderId = (String) map.get(SELECT_COMPANY_DOCUMENT_HOLDER_ID);
            String store = (String) map.get(SELECT_COMPANY_STORE);

            DomainObject company = DomainObject.newInstance(context,personCompId);
            DomainObject holder = DomainObject.newInstance(context, DomainObject.TYPE_HOLDER);
            // With no holder found, a new one named after the company plus " Reports" with
            // revision "-" is created in the context vault and connected to the company, so later
            // calls find it through SELECT_COMPANY_DOCUMENT_HOLDER_ID; otherwise the existing
            // holder is reused.
            if(holderId == null){

              holder.createObject(context,
                                    DomainObject.TYPE_HOLDER,
                                    personCompName + " Reports",
                                    "-",
                                    Document.POLICY_HOLDER,
                                    vault);
              holder.connect(context, Part.RELATIONSHIP_DOCUMENT_HOLDER, company, true);
            }else{
              holder = DomainObject.newInstance(context, holderId);
            }


    		// The report Document is filed under the holder with Company Documents; the archive,
    		// when created, is connected to the same holder with the same relationship.
    		result.connect(context, Part.RELATIONSHIP_COMPANY_DOCUMENTS, holder, true);

    		//
    		// If property is true, we trim revision
    		//
    		boolean truncate = FrameworkProperties.getProperty(context, "emxComponents.Package.TruncateRevision").equalsIgnoreCase("true");

            // The package report is written only when entries were given; otherwise mainName stays
            // null, so neither its check-in nor its deletion happens.
            if(entries != null){
                mainName = strAssyName + "_PackageReport.csv";
        		// RandomAccessFile in rw mode creates the file when absent. writeBytes later
        		// stores only the low eight bits of each character, so characters beyond that
        		// range are not written as they appear in the string.
        		RandomAccessFile resultsOut = new RandomAccessFile(genermain + mainName, "rw");
        		StringBuffer content = new StringBuffer(5000);

        		int count = 0;

        	        // The two property values become the row labels placed before the company name
        	        // and the user name in the summary block.
        	        String property1 = FrameworkProperties.getProperty(context, "emxComponents.Package.CompanyName");
              		String property2 = FrameworkProperties.getProperty(context, "emxComponents.Package.LoginUser");

        	        content.append("Summary Report\n");

        	        content.append("Type,");
                    content.append("Assembly Number,");
                    content.append("Revision\n");
        	        content.append("" + strAssyType + ",");
                    content.append("" + strAssyName + ",");
                    // The truncate property chooses how revisions appear in both reports: true
                    // writes them bare, false wraps them in single quotes, for example '01'
                    // instead of 01. The property must be defined, and its value is compared
                    // ignoring case.
                    if (truncate)
        			   content.append("" + strAssyVersion + "\n");
                    else
                       content.append("'" + strAssyVersion + "'\n");

                    content.append("State,");
                    content.append(""  + strAssyState + "\n");

        	        content.append("Description,");
                    // The description is wrapped in double quotes so commas inside it stay within
                    // one CSV cell.
                    content.append("\"" + strAssyDescription + "\"\n");

                    content.append("\n");
                    content.append("" + property1 + ",");
                    content.append("" + personCompName + "\n");
              		content.append("" + property2 + ",");
                    content.append("" + personName + "\n");
              		content.append("Downloaded On,");
                    content.append(downloadDate + "\n");
              		content.append("Result,");
                    content.append("Success" + "\n");

                    content.append("\n");
                    // Each data row below fills these columns in order with the entry title, the
                    // matching document's check-in reason, the part name, the file object's name
                    // and the file object's revision.
                    content.append("File Name,");
                    content.append("Description,");
                    content.append("Associated Object,");
                    content.append("Part Name,");
            		content.append("Revision");

        		content.append("\n");

                // count stays 0 when no entries were collected, so only the headers are written.
                if(vFiles.size() > 0){
                    count = vFiles.size();
                }

                for(int i=0; i < count; i++){
                    String vName = (String)vFiles.elementAt(i);
                    if(vName == null)
                      continue;

                    StringTokenizer st1 = new StringTokenizer(vName, "|");

                    // Each vFiles element splits back into the file object id, the part id and the
                    // original title recorded when the entries were read.
                    if (st1.hasMoreTokens()) {
                        String fileName = st1.nextToken();
                        String objectId = st1.nextToken();
                        String orgDescription = st1.nextToken();

                        StringList slObjectSelects = new StringList(4);
                        slObjectSelects.add(SELECT_NAME);
                        slObjectSelects.add(SELECT_REVISION);

                        // A DomainObject is bound by setId and read for name and revision; the
                        // file object's name then replaces its id in fileName.
                        DomainObject orgFile = DomainObject.newInstance(context);
                        orgFile.setId(fileName);
                        Map mOrgFile = orgFile.getInfo(context, slObjectSelects);
                        fileName = (String)mOrgFile.get(SELECT_NAME);
                        String revisionOfOrgFile = (String)mOrgFile.get(SELECT_REVISION);

                        DomainObject dom3 = DomainObject.newInstance(context);
                        dom3.setId(objectId);
                        String partName = (String)dom3.getInfo(context, slObjectSelects).get(SELECT_NAME);
                        String desc = "";

                        StringList slRelSelects = new StringList(3);
                        slRelSelects.add(Document.SELECT_CHECKIN_REASON);

                        // Looks one level from the part along Active Version for documents whose
                        // title equals the entry title and reads their check-in reason. Only the
                        // first match is used; with no match the description cell stays empty.
                        MapList objectList = dom3.getRelatedObjects(context,
                                Document.RELATIONSHIP_ACTIVE_VERSION,
                                Document.TYPE_DOCUMENTS,
                                slRelSelects,
                                null,
                                false,
                                true,
                                (short) 1,
                                Document.SELECT_TITLE + " == \"" + orgDescription + "\"",
                                null);

                        Iterator itr = objectList.iterator();
                        if(itr.hasNext()){
                            Map mObjectSelectedInfo = (Map) itr.next();
                            desc = (String) mObjectSelectedInfo.get(Document.SELECT_CHECKIN_REASON);
                        }

                        content.append("\"" + orgDescription + "\",");
                        content.append("\"" + desc + "\",");
                        content.append("" + partName + ",");
                        content.append("" + fileName + ",");

                        if(truncate)
        				  content.append("" + revisionOfOrgFile + "");
                        else
                           content.append("'" + revisionOfOrgFile + "'");

                        content.append("\n");
                    }
                }

             // The whole report is built in memory and written in one call before the file is
             // closed, which must happen before check-in reads it.
             resultsOut.writeBytes(content.toString());
             resultsOut.close();

            }

    	    // The BOM report is always written, whether or not entries were given.
    	    bomName = strAssyName + "_BOMReport.csv";
            RandomAccessFile bomsOut = new RandomAccessFile(genermain + bomName, "rw");
            StringBuffer bomReport = new StringBuffer(5000);

	        StringList objectSelects = new StringList(9);
            objectSelects.addElement(DomainObject.SELECT_ID);
       		objectSelects.addElement(DomainObject.SELECT_TYPE);
       		objectSelects.addElement(DomainObject.SELECT_NAME);
       		objectSelects.addElement(DomainObject.SELECT_REVISION);
       		objectSelects.addElement(DomainObject.SELECT_DESCRIPTION);
       		objectSelects.addElement(DomainObject.SELECT_ATTRIBUTE_UNITOFMEASURE);

    	    StringList relationshipSelects = new StringList(5);
    		relationshipSelects.addElement(DomainObject.SELECT_ATTRIBUTE_QUANTITY);
    		relationshipSelects.addElement(DomainObject.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
    		relationshipSelects.addElement(DomainObject.SELECT_FIND_NUMBER);

    		// levels must parse as a short; a non-numeric value throws NumberFormatException and
    		// aborts the package. The EBOM expansion from the assembly collects Part objects to
    		// that depth with their level, quantity, reference designator and find number.
    		short objectLevel    = new Short(levels).shortValue();
    		MapList mlPartsExpanded = dObject.getRelatedObjects(
        									context,
        									DomainRelationship.RELATIONSHIP_EBOM,
        									DomainObject.TYPE_PART,
        									objectSelects,
        									relationshipSelects,
        									false,
        									true,
        									objectLevel,
        									"",
        	  								"");
    		Iterator mapItr = mlPartsExpanded.iterator();

    	        // The BOM report opens with the same Type, Assembly Number and Revision header as
    	        // the package report, then the column row.
    	        bomReport.append("Type,");
    	        bomReport.append("Assembly Number,");
    	        bomReport.append("Revision\n");
    	        bomReport.append("" + strAssyType + ",");
    	        bomReport.append("" + strAssyName + ",");
                if (truncate)
    	           bomReport.append("" + strAssyVersion + "\n");
                 else
                   bomReport.append("'" + strAssyVersion + "'\n");


                // Ten columns: eight part columns from Level to UOM, then MPN and Manufacturer
                // filled from equivalent parts.
                bomReport.append("Level,");
	            bomReport.append("Find Number,");
	            bomReport.append("Quantity,");
	            bomReport.append("Reference Designator,");
	            bomReport.append("Item,");
	            bomReport.append("Revision,");
	            bomReport.append("Description,");
	            bomReport.append("UOM,");
    	        bomReport.append("MPN,");
    	        bomReport.append("Manufacturer");

            	bomReport.append("\n");

        	while(mapItr.hasNext()){
        		Map m = (Map)mapItr.next();
        		// level is the expansion depth of the row; selName holds the revision and fullName
        		// the description.
        		String level = (String)m.get(DomainObject.SELECT_LEVEL);
                String originalSelID = (String)m.get(DomainObject.SELECT_ID);
        		String originalSelName = (String)m.get(DomainObject.SELECT_NAME);
        		String selName = (String)m.get(DomainObject.SELECT_REVISION);
                String fullName = (String)m.get(DomainObject.SELECT_DESCRIPTION);
                String quant = (String)m.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY);
                String desig = (String)m.get(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
                String fn = (String)m.get(DomainConstants.SELECT_FIND_NUMBER);
                String bom2UOM = (String)m.get(DomainObject.SELECT_ATTRIBUTE_UNITOFMEASURE);

            	bomReport.append(level + ",");
            	// Find number, reference designator and description are quoted so commas in them
            	// stay in one cell; quantity, item name and UOM are written bare.
            	bomReport.append("\"" + fn + "\",");
        		bomReport.append(quant + ",");
                bomReport.append("\"" + desig + "\",");
        		bomReport.append(originalSelName + ",");

        		if (truncate)
        		   bomReport.append("" + selName + ",");
        		else
        		   bomReport.append("'" + selName + "',");

                bomReport.append("\"" + fullName + "\",");
            	bomReport.append(bom2UOM + ",");

            	// For each BOM part, equivalents are found by expanding two levels through
            	// Location Equivalent or Manufacturer Equivalent to Location Equivalent Object or
            	// Part objects.
            	DomainObject dom2 = DomainObject.newInstance(context, originalSelID);

            		// Manufacturer responsible for each equivalent part
            		String partSelect = "relationship[" +
            		DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY +
            		"].from.name";

                    // partSelect reads the name of the object on the from side of Manufacturing
                    // Responsibility, which becomes the Manufacturer cell.
                    StringList busPartSelects = new StringList(5);
                    busPartSelects.addElement(DomainObject.SELECT_ID);
                    busPartSelects.addElement(DomainObject.SELECT_TYPE);
                    busPartSelects.addElement(DomainObject.SELECT_NAME);
                    busPartSelects.addElement(partSelect);

                    StringList relSelects = new StringList(1);
                    relSelects.addElement("name[connection]");

                    StringBuffer relationship_pattern = new StringBuffer(20);
                    relationship_pattern.append(DomainConstants.RELATIONSHIP_LOCATION_EQUIVALENT);
                    relationship_pattern.append(",");
                    relationship_pattern.append(DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT);

                    StringBuffer type_pattern = new StringBuffer(20);
                    type_pattern.append(DomainConstants.TYPE_LOCATION_EQUIVALENT_OBJECT);
                    type_pattern.append(",");
                    type_pattern.append(DomainConstants.TYPE_PART);

                    // name[connection] reports which relationship reached each row, needed below
                    // to pick manufacturer equivalents at level 1.
                    MapList mapList = dom2.getRelatedObjects(
                            context,
                            relationship_pattern.toString(), 		// relationship_pattern,
                            type_pattern.toString(), 		// type_pattern,
                            busPartSelects, 		// parts_select,
                            relSelects, 				// rel_select,
                            false, 						// to_direction,
                            true, 						// from_direction,
                            (short)2, 							// recursion_level,
                            null, 							// subparts_where,
                            null);// relationship_where);

                    Vector vectorId = new Vector();
                    Vector vectorName = new Vector();
                    Vector vectorComp = new Vector();

                    for (int i = 0; i < mapList.size(); i++) {

                        Map item = (Map) mapList.get(i);
                        String relationshipName = (String) item.get("name[connection]");

                        // Kept rows are those at level 2, reached through a location equivalent
                        // object, and those reached directly by Manufacturer Equivalent; the
                        // location equivalent objects themselves at level 1 are skipped.
                        if ("2".equals((String) item.get(DomainObject.SELECT_LEVEL))
                                || relationshipName.equals(DomainConstants.RELATIONSHIP_MANUFACTURER_EQUIVALENT)) {
                            vectorId.addElement(item.get(DomainObject.SELECT_ID));
                            vectorName.addElement(item.get(DomainObject.SELECT_NAME));
                            vectorComp.addElement(item.get(partSelect));
                        }
                    }

            		// A part with no equivalents gets two blank cells for MPN and Manufacturer and
            		// ends its row; continue then moves to the next BOM part.
            		if(vectorId.size() == 0)
            		{
		        	  bomReport.append(" ,");
		        	  bomReport.append(" ,");
		        	  bomReport.append("\n");
		        	  continue;
            		}

    		        for(int j = 0; j < vectorId.size(); j++){

                        // The first equivalent completes the part's own row. Each further one
                        // starts a new line with eight blank cells, one per column from Level to
                        // UOM, so a part with three equivalents occupies three lines.
                        if(j == 0){
                  		  bomReport.append("\"" + vectorName.elementAt(j) + "\",");
              		      bomReport.append("\"" + vectorComp.elementAt(j) + "\",");
              		      bomReport.append("\n");
        		        }else{
                          // Further manufacturer rows go under the MPN and Manufacturer columns
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                          bomReport.append(" ,");
                  		  bomReport.append("\"" + vectorName.elementAt(j) + "\",");
              		      bomReport.append("\"" + vectorComp.elementAt(j) + "\",");
        		          bomReport.append("\n");
        		        }
    		        }
        	}

        bomsOut.writeBytes(bomReport.toString());
        bomsOut.close();

        // archive becomes 1 only when both request parameters are usable, and then selects the
        // archive branch at checkout.
        int archive = 0;
        CommonDocument historyList = null;

        String requestId = request.getParameter("workspaceFolderId");
        String archiveName = request.getParameter("archiveName");

        // workspaceFolderId and archiveName must both be present, non-empty and not the literal
        // text null.
        if (requestId != null && !requestId.equals("null") && !requestId.equals("") && archiveName != null && !archiveName.equals("null") && !archiveName.equals("")) {
          archive = 1;

          // historyList is a new instance of the archive type, cast to CommonDocument for
          // createAndConnect and createVersion.
          historyList = (CommonDocument) DomainObject.newInstance(context, DomainConstants.TYPE_PT_ARCHIVE);

          // Create the archive without history and add a single Create entry afterwards
          MqlUtil.mqlCommand(context, "history off;", true);

          // The text reads create from:<type> <name> <revision> # Levels:<levels>, for example
          // create from:Part P-100 A # Levels:2, and is reused for creation, the history comment
          // and the version.
          StringBuffer history = new StringBuffer(5000);
          history.append("create from:");
          history.append(strAssyType);
          history.append(" ");
          history.append(strAssyName);
          history.append(" ");
          history.append(strAssyVersion);
          history.append(" # Levels:");
          history.append(levels);

          // The finally block turns history back on even if creation fails, so the session is not
          // left with history disabled.
          try {
          historyList.createAndConnect(    context,
      		  		      DomainObject.TYPE_PT_ARCHIVE,
      		  		      archiveName,
      		  		      (String) null,
      		  		      Document.POLICY_DOCUMENT,
      		  		      history.toString(),
      		  		      vault,
      		  		      archiveName,
      		  		      (String) null,
      		  		      holder,
      		  		      RELATIONSHIP_COMPANY_DOCUMENTS,
      		  		      "true",
      		  		      (Map) null);
          } finally {
          MqlUtil.mqlCommand(context, "history on;", true);
          }

          // With creation done silently, one Create history entry carrying the same text is added
          // explicitly.
          MqlUtil.mqlCommand(context, "modify businessobject " + historyList.getObjectId(context) + " add history Create comment '" + history.toString() + "' ;");

          DomainObject dom3 = DomainObject.newInstance(context);
          // workspaceFolderId may list several ids separated by semicolons; each is connected to
          // the archive with Vaulted Objects, reusing one DomainObject rebound by setId.
          StringTokenizer tickets = new StringTokenizer(requestId, ";");

          while (tickets.hasMoreTokens()) {
            dom3.setId(tickets.nextToken());
            historyList.connect(context, RELATIONSHIP_VAULTED_OBJECTS, dom3, true);
          }

          Map fileMap = new HashMap();

        // A version named archiveName.zip is created with an empty file map; the zip itself is
        // checked in later through the file server.
        historyList.createVersion(context, history.toString(), archiveName + ".zip", fileMap);

        }

    	  // Report files are checked in from the workspace directory before the finally block
    	  // deletes them. Each is then appended to every parallel vector with the Document id, an
    	  // empty location, flag 0 and real name 0, keeping the vectors aligned.
    	  if(entries != null){
          result.checkinFile(context, true, true, null, format, mainName, genermain);

        vObjects.addElement(documentId);
        vLinkedFiles.addElement(mainName);
        vFormat.addElement(format);
        vFileContentId.addElement("");
        vEmptyFile.addElement("false");
        vUseBaseName.addElement("0");
        vRealName.addElement("0");
      }


      // The BOM report is always checked in and appended to the vectors the same way.
      result.checkinFile(context, true, true, null, format, bomName, genermain);

        vObjects.addElement(documentId);
        vLinkedFiles.addElement(bomName);
        vFormat.addElement(format);
        vFileContentId.addElement("");
        vEmptyFile.addElement("false");
        vUseBaseName.addElement("0");
        vRealName.addElement("0");

        // fileSize counts the requested entries plus one or two report files.
        int fileSize = vObjects.size();

        // Archive branch: the package is checked out and checked into the archive through the file
        // server, then the client checkout ticket is built with archiveName.zip as the zip name.
        if (archive != 0) {
          String checkInFile = archiveName + ".zip";

          StringList selectStmts1 = new StringList(4);
          selectStmts1.add(CommonDocument.SELECT_DEFAULT_FORMAT);
          selectStmts1.add(CommonDocument.SELECT_STORE);
          Map mapStore = historyList.getInfo(context, selectStmts1);
          String defaultFormatHistory = (String) mapStore.get(CommonDocument.SELECT_DEFAULT_FORMAT);
          String checkinStore = null;

          // The company store, when set, is resolved through a schema property; otherwise the
          // archive's own store is used.
          if(store != null && !"".equals(store)){
            checkinStore = PropertyUtil.getSchemaProperty(store);
          }else{
            checkinStore = (String)mapStore.get(CommonDocument.SELECT_STORE);
          }

          // One checkout proxy per package file, built from the same index in each vector.
          ArrayList checkoutProxies = new ArrayList();
          for (int i = 0; i < fileSize; ++i) {
            checkoutProxies.add(new BusinessObjectProxy((String) vObjects.elementAt(i),
                                                        (String) vFormat.elementAt(i),
                                                        (String) vLinkedFiles.elementAt(i),
                                                        (String) vFileContentId.elementAt(i),
                                                        false,
                                                        false));
          }

          // Check out the package files and check the archive in through the FCS
          String fullClientSideURL = Framework.getFullClientSideURL(request,response,"");
          // Checkout produces a ticket for all package files bundled under the zip name
          // checkInFile.
          String checkoutTicket = Checkout.doIt(context,
                                             true,
                                             checkInFile,
                                             fullClientSideURL,
                                             checkoutProxies).getExportString();

          ArrayList checkinProxies = new ArrayList();
          // A single check-in proxy targets the archive in its default format under the zip name.
          checkinProxies.add(new BusinessObjectProxy(historyList.getObjectId(context), defaultFormatHistory, checkInFile, true, false));

          // PreCheckin is asked for one file in the chosen store and supplies the ticket and
          // action URL used below.
          TicketWrapper preCheckinTicket = PreCheckin.doIt(context,
                                             checkinStore,
                                             fullClientSideURL,
                                             checkinProxies.size());
          String checkinTicket = preCheckinTicket.getExportString();
          // The action is set to checkoutAndCheckin, and both tickets go to that URL in one form
          // POST.
          String actionURL = Resources.setAction(preCheckinTicket.getActionURL(), "checkoutAndCheckin");

          HttpURLConnection connection = (HttpURLConnection) new URL(actionURL).openConnection();
          connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
          connection.setDoOutput(true);
          connection.setDoInput(true);
          connection.setUseCaches(false);
          connection.setRequestProperty("Accept-Language", "en-us");
          connection.setRequestMethod("POST");
          connection.connect();

          OutputStream outputStream = connection.getOutputStream();
          // The body holds both tickets as URL-encoded form parameters, named through
          // McsBase.resolveFcsParam and terminated by CRLF.
          String checkinParam = McsBase.resolveFcsParam("checkinTicket") + "=" + URLEncoder.encode(checkinTicket);
          String params = checkinParam + "&" + McsBase.resolveFcsParam("checkoutTicket") + "="
                          + URLEncoder.encode(checkoutTicket);
          outputStream.write((params + "\r\n").getBytes());

          // Any status other than 200 throws, which aborts the transaction and skips the client
          // checkout.
          if (connection.getResponseCode() != 200) {
            throw new Exception("Request failed - ");
          }

          // The receipt lines are joined without separators and handed to Checkin together with
          // the same store and proxy list.
          BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
          StringBuffer receipt = new StringBuffer();
          String line;
          while ((line = reader.readLine()) != null) {
            receipt.append(line);
          }
          reader.close();

          Logger.log("Got: " + receipt.toString());
          Checkin.doIt(context, receipt.toString(), checkinStore, checkinProxies);

          // The vectors are copied into arrays for HttpVcCheckout; vEmptyFile gives the check-in
          // booleans and vRealName the options.
          String [] fileNames2 = new String[fileSize];
          String [] fileTitles = new String[fileSize];
          String [] fileFormats = new String[fileSize];
          String [] fileLocs = new String[fileSize];
          String [] checkInBooleans = new String[fileSize];
          String [] options = new String[fileSize];
          long [] flags = new long[fileSize];

          String useBaseName;

          for(int i = 0; i < fileSize; ++i) {
            fileNames2[i] = (String) vObjects.elementAt(i);
            fileTitles[i] = (String) vLinkedFiles.elementAt(i);
            fileFormats[i] = (String) vFormat.elementAt(i);
            fileLocs[i] = (String) vFileContentId.elementAt(i);
            checkInBooleans[i] = (String) vEmptyFile.elementAt(i);
            options[i] = (String) vRealName.elementAt(i);

            // A blank or null use-base-name value becomes 0; otherwise it must parse as a number,
            // for example "1" gives flag 1.
            useBaseName = (String) vUseBaseName.elementAt(i);

            if(useBaseName == null || useBaseName.equals("")){
              useBaseName = "0";
            }

            flags[i] = (new Long(useBaseName)).longValue();
          }

          // The ticket returned here is what the method hands back to the caller.
          ticket = HttpVcCheckout.doIt(context,
      				   fileNames2,
      				   fileTitles,
      				   fileFormats,
      				   checkInBooleans,
      				   flags,
      				   options,
      				   fileLocs,
      				   true,
      				   checkInFile,
                                       serverName,
                                       request,
                                       response);

        } else {
          // Without an archive the zip is named from the assembly, for example P-100_A.zip, and
          // the same arrays are built for HttpVcCheckout.
          String checkInFile = strAssyName + "_" + strAssyVersion + ".zip";

          String [] fileNames2 = new String[fileSize];
          String [] fileTitles = new String[fileSize];
          String [] fileFormats = new String[fileSize];
          String [] fileLocs = new String[fileSize];
          String [] checkInBooleans = new String[fileSize];
          String [] options = new String[fileSize];
          long [] flags = new long[fileSize];

          String useBaseName;

          for(int i = 0; i < fileSize; ++i) {
            fileNames2[i] = (String) vObjects.elementAt(i);
            fileTitles[i] = (String) vLinkedFiles.elementAt(i);
            fileFormats[i] = (String) vFormat.elementAt(i);
            fileLocs[i] = (String) vFileContentId.elementAt(i);
            checkInBooleans[i] = (String) vEmptyFile.elementAt(i);
            options[i] = (String) vRealName.elementAt(i);

            useBaseName = (String) vUseBaseName.elementAt(i);

            if(useBaseName == null || useBaseName.equals("")){
              useBaseName = "0";
            }

            flags[i] = (new Long(useBaseName)).longValue();
          }

          ticket = HttpVcCheckout.doIt(context,
      				   fileNames2,
      				   fileTitles,
      				   fileFormats,
      				   checkInBooleans,
      				   flags,
      				   options,
      				   fileLocs,
      				   true,
      				   checkInFile,
                                       serverName,
                                       request,
                                       response);

        }

        // Commit happens only after the checkout ticket exists.
        ContextUtil.commitTransaction(context);

    } catch (Exception e) {
        // Any failure, including a file or HTTP error, rolls back the Document, holder, archive
        // and connections and is rethrown wrapped in FrameworkException.
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    } // end try
    finally {

        // Cleanup runs on success and failure: reports first, then the assembly directory, then
        // the workspace, since File.delete removes a directory only when it is empty. Anything
        // that cannot be deleted now is scheduled with deleteOnExit.
        if (genermain != null) {

            //delete main report and bom information file in user's domain

            if (mainName != null) {
                File delete = new File(genermain + mainName);

                if (delete.exists() && !delete.delete()) {
                    delete.deleteOnExit();
                }
            }

            if (bomName != null) {
                File delete = new File(genermain + bomName);

                if (delete.exists() && !delete.delete()) {
                    delete.deleteOnExit();
                }
            }
        }

        if (extantDir != null) {
            File delete = new File(extantDir);

            // Delete the directory we created
            if (delete.exists() && !delete.delete()) {
                delete.deleteOnExit();
            }
        }

        if (generated != null) {
            File delete = new File(generated);

            // Delete the workspace
            if (delete.exists() && !delete.delete()) {
                delete.deleteOnExit();
            }
        }

    }
    // Returns the checkout ticket built in whichever branch ran.
    return ticket;

    }



	/**
	 * Grants visibility for every person and command; the arguments are not consulted.
	 */
	public boolean checkSubComponentVisibility  (Context context, Person person, String command)
	throws Exception
	{
		return true;
	}

	public SubscriptionManager getSubscriptionManager()
	{
	   // Each call wraps this Part in a new SubscriptionManager.
	   return (new SubscriptionManager(this));
	}

	public StringList getSubscribableEvents()
	{
		// The no-argument form returns an empty list; per-object events come from the Context
		// overload.
		return (new StringList(5));
	}

    /**
     * This method returns the subscribable events that are applicable based on the policy types or
     * Part types.
     */
    public StringList getSubscribableEvents(Context context)
    {
    	// strVal stays null when the policy and base type match none of the groups or when the
    	// lookup fails.
    	StringList strVal = null;

    	try{
    		StringList selectStmts = new StringList();

    	    selectStmts.add("policy");
			selectStmts.add("type");
			selectStmts.add(DomainObject.SELECT_VAULT);

			Map map = getInfo(context, selectStmts);

			String policyName = (String)map.get("policy");
			String typeName = (String)map.get("type");
			String vaultName = (String)map.get(DomainObject.SELECT_VAULT);
			// The base type is resolved in the object's own vault, so a subtype of Part counts as
			// Part.
			String baseType = FrameworkUtil.getBaseType(context, typeName, new Vault(vaultName));

			// The Part test runs first: an object whose base type is Part gets the five part
			// events whatever its policy, including Manufacturer Equivalent or Development Part.
			if (DomainConstants.POLICY_EC_PART.equals(policyName) || DomainConstants.TYPE_PART.equals(baseType))
			{
				strVal = new StringList(5);
				strVal.addElement(Part.EVENT_PART_REVISED);
				strVal.addElement(Part.EVENT_PART_DELETED);
				strVal.addElement(Part.EVENT_PART_APPROVED);
				strVal.addElement(Part.EVENT_PART_RELEASED);
				strVal.addElement(Part.EVENT_PART_OBSOLETE);
			}
			else if (DomainConstants.POLICY_MANUFACTURER_EQUIVALENT.equals(policyName))
			{
				strVal = new StringList(4);
				strVal.addElement(Part.EVENT_MEP_DELETED);
				strVal.addElement(Part.EVENT_MEP_APPROVED);
				strVal.addElement(Part.EVENT_MEP_RELEASED);
				strVal.addElement(Part.EVENT_MEP_OBSOLETE);
			}
            else if (DomainConstants.POLICY_DEVELOPMENT_PART.equals(policyName))
			{
				strVal = new StringList(3);
				strVal.addElement(Part.EVENT_PART_DELETED);
				strVal.addElement(Part.EVENT_PART_COMPLETED);
				strVal.addElement(Part.EVENT_PART_MOVED_PRODUCTION);
			}

    	}catch(Exception e){
    		// Errors are printed and swallowed, so callers see null.
    		System.out.println("Error"+e);

    	}
    	return strVal;
    }

	/**
	 * Creates a new object, sets its description and attributes and connects it to the classified item.
	 *<p>
	 * @param context Matrix context object for the session
	 * @param type The type of the object to be created
	 * @param name Name of the object.
	 * @param revision Revision of the object
	 * @param policy policy
	 * @param vault vault
	 * @param description description
	 * @param attributes attributes
	 * @param classifiedItemId classifiedItemId
     *
	 * @return String containing object id of the object that was created.
     * @throws FrameworkException if operation fails.
	 */
    public String create(Context context,
                         String type,
                         String name,
                         String revision,
	                 String policy,
	                 String vault,
                         String description,
                         AttributeList attributes,
                         String classifiedItemId)
    throws FrameworkException
    {
        // The Classified Item relationship name is resolved from the schema on each call.
        String relClassifiedItem = PropertyUtil.getSchemaProperty(context, "relationship_ClassifiedItem");
		String objectId = "";
        // Start the transaction
        try {
            // createObject binds this instance to the new object, so the following setters and
            // connect act on it.
            ContextUtil.startTransaction(context,true);
            createObject(context, type, name, revision, policy, vault);

			// A null description, attribute list or classifiedItemId skips that step; the object
			// is still created.
			if (description != null){
				setDescription(context,description);
			}

			if (attributes != null ){
				setAttributes(context,attributes);
            }
			if (classifiedItemId != null){
				connect(context, new RelationshipType(relClassifiedItem), false, new BusinessObject(classifiedItemId));
            }

            ContextUtil.commitTransaction(context);
			// The id is read after commit; on failure the transaction is aborted and the exception
			// wrapped, so the initial empty string is never returned.
			objectId = getId();

		}
        catch (Exception Ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(Ex);
        }
        return objectId;
	}



    /**
     * This method is used to connect parts to this object.
     * @param context  the eMatrix Context object
     * @param args     holds the Ids of the parts to be connected.
     * @throws         FrameworkException if operation fails.
     */

    public void addParts(Context context, String[] args)
            throws FrameworkException {
        try {

            // Passes this object's id, the Classified Item relationship name and the given ids as
            // childIds to the addParts method of the emxCommonFindPartBase program; all the
            // connecting happens there.
            String familyID = (String) this.getInfo(context, SELECT_ID);
            String relType = PropertyUtil.getSchemaProperty(context, "relationship_ClassifiedItem");
            Map args1 = new HashMap();
            args1.put("objectId", familyID);
            args1.put("relationship", relType);
            args1.put("childIds", args);
            String[] arguments = JPO.packArgs(args1);
            // The program receives a single null constructor argument; any failure is wrapped in
            // FrameworkException.
            JPO.invoke(context, "emxCommonFindPartBase", new String[] {null}, "addParts", arguments);
        } //end Try
        catch (Exception ex) {
            throw new FrameworkException(ex);
        }
    } //end of Method


    /**
	 * Method to retrieve objects connected with the Object ID.
	 * @param context Context object for the session
	 * @param map the parameters of the search
	 * @returns MapList containing Business Object information.
	 * @throws FrameworkException if operation fails.
	 */

	static public MapList findObjects(Context context, Map map) throws FrameworkException{
        MapList mapList = new MapList();
        try {

            HashMap programMap = new HashMap();
            // The search parameters are nested under paramMap before packing, and the program's
            // result is cast to MapList.
            programMap.put("paramMap",map);
            String[] arguments = JPO.packArgs(programMap);
            mapList = (MapList)JPO.invoke(context, "emxCommonFindPartBase", new String[] {null}, "findObjects", arguments, com.calnera.apps.domain.util.MapList.class);

        }

        catch (Exception Ex) {

            throw new FrameworkException(Ex);
        }

        return mapList;
	}

    /**
	 * This method is used to get all possible states for all the policies related to the given type, in all the vaults.
	 * @param context Context object for the session
	 * @param type the type name
	 * @returns Hashtable containing State Name and the States Displayable equivalents.
	 * @throws FrameworkException if operation fails.
	 */

	static public Hashtable getAllPolicyStatesForType(Context context, String type) throws Exception{
        Hashtable policyStatesTable = new Hashtable();
        HashMap programMap = new HashMap();
		try
		{
	        // This lookup uses the emxCommonFindPart program, passing the type under the key type;
	        // the returned Hashtable is handed back unchanged.
	        String jpoName = "emxCommonFindPart";
	        String methodName = "getAllPolicyStatesForType";
	        String[] args = new String[]{""};
	        programMap.put("type",type);
	        String[] arguments = JPO.packArgs(programMap);
			policyStatesTable = (Hashtable)JPO.invoke(context, jpoName, args, methodName, arguments, java.util.Hashtable.class);

		}

        catch (Exception Ex) {

           // Exceptions are printed before being wrapped and rethrown.
           System.out.println("Inside Bean caught Exception ..."+Ex);

           throw new FrameworkException(Ex);
        }

        return policyStatesTable;
	}



    /**
	 * Connects the given documents to this Part as reference documents and records the connection in the history of both.
	 * @param context Context object for the session
	 * @param args holds the documents to be added to the Part
	 * @returns Nothing.
	 * @throws FrameworkException if operation fails.
	 */

	public void addReferenceDocuments(Context context, String[] args) throws FrameworkException {
		// The user is read before pushContext changes the context, so the history entries name the
		// caller.
		String contextUser = context.getUser();

        try{

            ContextUtil.pushContext(context);
            MQLCommand mqlCommand = new MQLCommand();

            // A null args array connects nothing; the finally block still pops the context.
            if (args != null) {
                String relationshipName = RELATIONSHIP_REFERENCE_DOCUMENT;
                String partId = getInfo(context, SELECT_ID);

                // One DomainObject is rebound by setId for each document id; its selects give the
                // id, name, type and revision for the history text.
                DomainObject tempObject = new DomainObject();
                for (int i = 0; i < args.length; i++) {
                    tempObject.setId(args[i]);

                    SelectList selectStmts = tempObject.getObjectSelectList(4);
                    selectStmts.addId();
                    selectStmts.addName();
                    selectStmts.addType();
                    selectStmts.addRevision();

                    Map tempMap = tempObject.getInfo(context, selectStmts);
                    String documentId = (String) tempMap.get("id");
                    // The connection is made with history off and back on in the same command,
                    // suppressing the automatic entry; two custom entries then record it on both
                    // ends.
                    String command1 = "connect bus " + partId
                                     + " relationship '"
                                     + relationshipName
                                     + "' to "
                                     + documentId
                                     + ";";
                    mqlCommand.executeCommand(context, "history off;"
                                                     + command1 + "history on;");

                    // The part's entry reads connect by <user> with the comment connect
                    // <relationship> to the document's type, name and revision; the document's
                    // entry says from followed by this part's type, name and revision.
                    String command2 = "modify bus " + partId
                                             + " add history 'connect by"
                                             + " "
                                             + contextUser
                                             + "'"
                                             + " comment 'connect "
                                             + RELATIONSHIP_REFERENCE_DOCUMENT
                                             + " to "
                                             + tempMap.get("type")
                                             + " "
                                             + tempMap.get("name")
                                             + " "
                                             + tempMap.get("revision")
                                             + "'";
                    String command3 = "modify bus " + documentId
                                             + " add history 'connect by"
                                             + " "
                                             + contextUser
                                             + "'"
                                             + " comment 'connect "
                                             + RELATIONSHIP_REFERENCE_DOCUMENT
                                             + " from "
                                             + this.getInfo(context, "type")
                                             + " "
                                             + this.getName()
                                             + " "
                                             + this.getRevision()
                                             + "'";
                    mqlCommand.executeCommand(context, command2);
                    mqlCommand.executeCommand(context, command3);

                }
            }
        } catch(Exception ex){
         throw new FrameworkException(ex);
        }
        finally {
            // popContext runs even after a failure, restoring the context pushed at the start.
            ContextUtil.popContext(context);
        }

	}



	/**
	 * This method is used to clone the structure of Part from another part.
	 * @param context Context object for the session
	 * @param fromId id of the part to clone from
	 * @param toId id of the part to clone to
	 * @param rels comma separated relationships to clone
	 * @throws FrameworkException if operation fails.
	 */


	public void cloneCommonPartStructure(Context context, String fromId, String toId, String rels)
	throws FrameworkException
	{
          // All cloning runs in one transaction; any failure aborts it and rethrows as
          // FrameworkException.
          try
          {
            //Start the transaction
            ContextUtil.startTransaction(context,true);
            // fromPart is a Part so backupFile can be called on it; both ids are read back through
            // getInfo.
            Part fromPart = new Part(fromId);
            DomainObject toPart = new DomainObject(toId);
            String toPartId = toPart.getInfo(context, SELECT_ID);
            String fromPartId = fromPart.getInfo(context, SELECT_ID);

            int connectEbom = 0;
            int connectCustomerEquivPart = 0;
            int connectFileFormat = 0;

	    String selectedRelations = "";

            String customerEquivPartRel  = PropertyUtil.getSchemaProperty(context, "relationship_CustomerEquivalent");
            String eBomRel = PropertyUtil.getSchemaProperty(context, "relationship_EBOM");

            // rels is split on commas. Component Substitution is replaced by EBOM, the File Format
            // type name requests file handling, Customer Equivalent is handled separately, and
            // every other name is appended as given. For example R1,<Customer Equivalent>,R2 gives
            // selectedRelations R1,R2 and sets connectCustomerEquivPart. A repeated name is
            // appended once per occurrence.
            if(rels != null && rels.length() != 0){

              StringTokenizer stok = new StringTokenizer(rels, ",");
              if(stok.countTokens() > 0){

                //go through and get all the user selected rels minus
                //fileformat and customer equivalents. We'll do those manually

                while(stok.hasMoreTokens()){
                  String s = stok.nextToken();

                  if(s.equals(Part.RELATIONSHIP_COMPONENT_SUBSTITUTION)) {
                    // component substitution is cloned through the EBOM relationship
                    connectEbom = 1;
                    if(!selectedRelations.equals(""))
                      selectedRelations += ",";
                    selectedRelations += eBomRel;
                  }
                  else if(s.equals(Part.TYPE_FILE_FORMAT))

                    connectFileFormat = 1;

                  else if(s.equals(customerEquivPartRel))
                    connectCustomerEquivPart = 1;

                  else {
                    //automatically tack it onto selected relationships with a comma
                    //in front only if it isn't the first one
                  if(!selectedRelations.equals(""))
                    selectedRelations += ",";
                    selectedRelations += s;

                  }
                }
              }
            }

	    // Runs only when the File Format type name appeared in rels; backupFile always receives a
	    // null vault name.
	    if(connectFileFormat != 0){

		  // Move the files on the server when the FCS precheckin class is available,
		  // otherwise back up the files
		  String pfs = "com.calnera.fcs.http.HttpPreCheckin";
		  boolean createMode = true;

		  try{
			// Class.forName serves only as a probe; any Exception it throws switches to
			// backupFile.
			Class.forName(pfs);
		  }
		    catch(Exception e){
			createMode = false;
		    }

		String vaultName = null;

		if(!createMode)
	    	      fromPart.backupFile(context,toPart,vaultName);
	    	   else{

			  String command = "modify businessobject "+toPartId+" move from "+fromPartId+" all";
			  MqlUtil.mqlCommand(context, command);
		  }
		}

		  //
		  // Add history comment for the cloned part.
		  //
		  MQLCommand mqlCommand = new MQLCommand();
                  // The clone history entry reads cloned from: followed by the source part's type,
                  // name and revision, and is added to the target.
                  String command = "cloned from: "+fromPart.getType(context)+" "+fromPart.getName(context)+" "+fromPart.getRevision();
                  mqlCommand.executeCommand(context,"modify bus "+toPartId+" add history clone comment "+"\""+command+"\"");

            // The source part's connections through selectedRelations are expanded one level to
            // objects of any type, and each is recreated from the target to the same object with
            // the same relationship type.
            if(selectedRelations.length() != 0){

              StringList relationshipSelects = new StringList(1);
              relationshipSelects.addElement("id[connection]");
              relationshipSelects.addElement("type[connection]");
              StringList objectSelects = new StringList(1);
              objectSelects.addElement("id");
              objectSelects.addElement("type");

              MapList list = fromPart.expandSelect(context,
                                                    selectedRelations,
                                                    "*",
                                                    objectSelects,
                                                    relationshipSelects,
                                                    false,
                                                    true,
                                                    (short)1,
                                                    null,
                                                    null,
                                                    null,
                                                    false);

            for(int i = 0; i < list.size(); i++){

                Map m = (Map)list.get(i);

                String objectId = (String) m.get("id");
                String objectType = (String) m.get("type");

                DomainObject connectedObject = new DomainObject(objectId);

                String relType = (String) m.get("type[connection]");
                String relId = (String) m.get("id[connection]");

                RelationshipType rt2 = new RelationshipType(relType);
                // getAttributeMap reads the attributes of the source connection by id; they are
                // set on the new connection returned by addToObject.
                AttributeList map = DomainRelationship.getAttributeMap(context, relId);
                toPart.addToObject(context,rt2,objectId).setAttributeValues(context,map);
            }
            }

	    // Runs only when Customer Equivalent appeared in rels; the search reaches Customer Part
	    // Number objects one level from the source part, and the originals are not reused.
	    if(connectCustomerEquivPart != 0){
              //A new customer part number is created for each customer equivalent
              //and connected to the new part and to the customer

              String customerId = "";
              String strPartRel = PropertyUtil.getSchemaProperty(context, "relationship_CustomerPart");
              String strPartType = PropertyUtil.getSchemaProperty(context, "type_CustomerPartNumber");

	      StringList partSelect = new StringList();
              partSelect.add("name");
              partSelect.add("id");

              MapList customerList = fromPart.getRelatedObjects(context,            //context
                    customerEquivPartRel,                    //relationship
                    strPartType,                    //object type
                    partSelect,             //list of objectes
                    new StringList(),             //relationship list
                    false,                      //expand backward
                    true,                       //expand forward
                    (short)1,                       //number of levels
                    "",                             //where_object_select
                    "");                            //where_relationship_select

	      for(int k = 0; k < customerList.size(); k++)
              {
                Map customerMap = (Map) customerList.get(k);
                String idMoth = (String) customerMap.get("id");
                DomainObject dom4 = new DomainObject(idMoth);

                // The customer is the object on the from side of the Customer Part relationship
                // that points to the original number.
                customerId = dom4.getInfo(context, "to[" + strPartRel + "].from.id");

                // autoName returns the id of a newly created object built from the symbolic type
                // and policy names.
                String  custEquivPartId = FrameworkUtil.autoName(context,
                                                                 "type_CustomerPartNumber",
                                                                 "1",
                                                                 "policy_CustomerPartNumber");

                // The target is connected through toId, which names the same object as toPart.
                DomainRelationship.connect(context,
                                           new DomainObject(toId),
                                           customerEquivPartRel,
                                           new DomainObject(custEquivPartId));

                DomainRelationship.connect(context,
                                           new DomainObject(customerId),
                                           strPartRel,
                                           new DomainObject(custEquivPartId));
              }

	}
	    // The commit covers the file move, the history entry, the copied connections and the new
	    // customer numbers together.
	    ContextUtil.commitTransaction(context);

           } catch(Exception e) {
       	       ContextUtil.abortTransaction(context);
	           throw new FrameworkException(e);

           }


	}
}
