/*
 * Builds downloadable packages for a part and provides the part's subscription, creation, search,
 * reference-document, cloning and revision-ordering operations. getDownloadPackage is the main
 * path. It parses tab-separated file entries into parallel vectors, writes a package CSV and a BOM
 * CSV into a workspace folder, and checks both reports into a new Document under the company's
 * report holder. When the request names an archive and workspace folders, it also creates an
 * archive object and checks a zip into it through FCS checkout, pre-checkin and checkin calls. It
 * then passes the vectors to HttpVcCheckout to get the download ticket. The private report writers
 * must finish before createDocumentAndCheckInFiles runs, because that method checks in the files
 * they wrote.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.ImageConversionUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.fcs.common.Logger;
import com.calnera.fcs.common.Resources;
import com.calnera.fcs.http.HttpVcCheckout;
import com.calnera.fcs.mcs.Checkin;
import com.calnera.fcs.mcs.Checkout;
import com.calnera.fcs.mcs.McsBase;
import com.calnera.fcs.mcs.PreCheckin;
import com.calnera.jsystem.util.StringUtils;
import com.calnera.servlet.Framework;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import matrix.db.AttributeList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.ExpansionIterator;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.TicketWrapper;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.SelectList;
import matrix.util.StringList;

/**
 * The <code>Part</code> class represents the Part type.
 */
public class Part extends DomainObject implements Subscribable
{

    private static final long serialVersionUID = 1L;

    /** Document Holder Relationship reused for Company LOgo and Packages versioned by type */
    public static final String RELATIONSHIP_DOCUMENT_HOLDER = PropertyUtil.getSchemaProperty("relationship_DocumentHolder");

    /** Company Document Relationship to the Holders coming from a Company */
    public static final String RELATIONSHIP_COMPANY_DOCUMENTS = PropertyUtil.getSchemaProperty("relationship_CompanyDocuments");

    /** Select to get the Company's Document Holder */
    public static final String SELECT_COMPANY_DOCUMENT_HOLDER_ID = "to[" + RELATIONSHIP_EMPLOYEE + "].from.from[" + RELATIONSHIP_DOCUMENT_HOLDER
                                                                   + "].to.id";

    /** Subscribable events. */
    public static final String EVENT_PART_REVISED         = "Part Revised";
    /**
     * getSubscribableEvents(Context) returns subsets of these names, chosen by policy and base
     * type; none of its branches return the added and removed list events for parts, alternates,
     * spares or substitutes.
     */
    public static final String EVENT_PART_DELETED         = "Part Deleted";
    public static final String EVENT_PART_APPROVED        = "Part Approved";
    public static final String EVENT_PART_RELEASED        = "Part Released";
    public static final String EVENT_PART_OBSOLETE        = "Part Obsolete";
    public static final String EVENT_MEP_REVISED          = "MEP Revised";
    public static final String EVENT_MEP_DELETED          = "MEP Deleted";
    public static final String EVENT_MEP_APPROVED         = "MEP Approved";
    public static final String EVENT_MEP_RELEASED         = "MEP Released";
    public static final String EVENT_MEP_OBSOLETE         = "MEP Obsolete";
    public static final String EVENT_PART_ADDED           = "Parts Added";
    public static final String EVENT_PART_REMOVED         = "Parts Removed";
    public static final String EVENT_ALTERNATE_PART_ADDED = "Alternate Parts Added";
    public static final String EVENT_ALTERNATE_PART_REMOVED = "Alternate Parts Removed";
    public static final String EVENT_SPARE_PART_ADDED     = "Spare Parts Added";
    public static final String EVENT_SPARE_PART_REMOVED   = "Spare Parts Removed";
    public static final String EVENT_SUBSTITUTE_PART_ADDED    = "Substitute Parts Added";
    public static final String EVENT_SUBSTITUTE_PART_REMOVED  = "Substitute Parts Removed";
    public static final String EVENT_PART_COMPLETED       = "Part Complete";
    public static final String EVENT_PART_MOVED_PRODUCTION = "Part moved to Production";

    /** Constructs a new <code>Part</code> object.
     */
    public Part() {
        super();
    }

    /** Constructs a new <code>Part</code> object based on an <code>object id</code>.
     *
     * @param id
     *            a Matrix object id.
     * @exception Exception
     *                if there was a problem instantiating the object.
     */
    public Part(String id) throws Exception
    {
        super(id);
    }

    /** Constructs a new <code>Part</code> object based on a <code>business object</code> object.
     *
     * @param bo
     *            a <code>BusinessObject</code> to base this object off.
     * @exception Exception
     *                if there was a problem instantiating the object.
     */

    public Part(BusinessObject bo) throws Exception
    {
        super(bo);
    }

    /**
     * getDownloadPackage - builds the download package of a part, using full file paths.
     *
     * @param context
     *            the eMatrix context object
     * @param partId
     *            the part to download
     * @param fileEntries
     *            an array of strings with format object id tab file format tab absolute path to file tab relative path tab 1 for File 0 for URL
     * @param levels
     *            the number of BOM levels to report
     * @param zipFormat
     *            value reported as the download date in the package report
     * @param fcsURL
     *            the FCS URL used for the checkout
     * @return TicketWrapper the ticket for the downloader
     * @throws FrameworkException
     *             if the operation fails
     */
    public matrix.db.TicketWrapper getDownloadPackage(Context           context,
                                                      String            partId,
                                                      String[]          fileEntries,
                                                      String            levels,
                                                      String            zipFormat,
                                                      String            fcsURL,
                                                      HttpServletRequest  request,
                                                      HttpServletResponse response) throws Exception
    {
        // Passes bFullPath as true, so entries whose flag is "0" keep their whole path as the
        // relative path handed to the downloader.
        return getDownloadPackage(context, partId, fileEntries, levels, zipFormat, fcsURL, request, response, true);
    } // getDownloadPackage


    /**
     * getDownloadPackage - builds the download package of a part.
     *
     * @param context
     *            the eMatrix context object
     * @param partId
     *            the part to download
     * @param fileEntries
     *            an array of strings with format object id tab file format tab absolute path to file tab relative path tab 1 for File 0 for URL
     * @param levels
     *            the number of BOM levels to report
     * @param zipFormat
     *            value reported as the download date in the package report
     * @param fcsURL
     *            the FCS URL used for the checkout
     * @param bFullPath
     *            true to keep the full path of the files, false to keep only the last directory
     * @return TicketWrapper the ticket for the downloader
     * @throws FrameworkException
     *             if the operation fails
     */
    public matrix.db.TicketWrapper getDownloadPackage(Context   context, String   partId, String[] fileEntries, String   levels,
                                                      String    zipFormat, String    fcsURL, HttpServletRequest  request,
                                                      HttpServletResponse response, boolean         bFullPath) throws Exception
    {
        // A null array is accepted: no package report is written, only the BOM report is added to
        // the download, and an archive, if one is requested, points at the BOM report name instead
        // of a zip name.
        String[] files = fileEntries;
        // Used only to decide whether forward slashes in entry paths are rewritten to underscores.
        boolean windows = ImageConversionUtil.isWindows();

        String packageName = null;
        String packageFolder = null;

        // Tab separates the fields of one file entry; the pipe separates the parent type and id
        // inside the second field and also joins the key stored in fileNameParts.
        String tab = String.valueOf('\t');
        final String DELIMITER = "|";

        // The vectors from fmNames through locks are parallel: index i in each describes the same
        // file. They must stay the same length, because they are later copied index by index into
        // the arrays for HttpVcCheckout and into the archive proxies. fileNameParts holds only the
        // input entries and feeds the package report.
        Vector fileNameParts = new Vector();
        Vector fmNames = new Vector();
        Vector fileNames = new Vector();
        Vector formats = new Vector();
        Vector relPaths = new Vector();
        Vector flags = new Vector();
        Vector fileSizes = new Vector();
        Vector locks = new Vector();


        // These are declared outside the try so that the finally block can delete the report files
        // and folders, whichever step failed.
        String packageDir = null;

        String pathFormat = null;
        String pkgReport = null;
        String bomReport = null;
        String format_generic = DomainObject.FORMAT_GENERIC;
        TicketWrapper ticket = null;
        try {
            //Getting all the required info from Part object.
            StringList part_objectSelects = new StringList(5);
            // The name, type, revision, state and description read here are reused in both CSV
            // reports and in the archive history comment.
            part_objectSelects.add(DomainObject.SELECT_NAME);
            part_objectSelects.add(DomainObject.SELECT_TYPE);
            part_objectSelects.add(DomainObject.SELECT_REVISION);
            part_objectSelects.add(DomainConstants.SELECT_CURRENT);
            part_objectSelects.add(DomainConstants.SELECT_DESCRIPTION);

            DomainObject partObj   = new DomainObject(partId);
            Map part_info_map      = partObj.getInfo(context, part_objectSelects);
            String partname        = (String)part_info_map.get(SELECT_NAME);
            // The name becomes a folder and file name, so slashes become hyphens; for example,
            // "A/B" gives folder "A-B" and report "A-B_BOMReport.csv".
            if(partname.indexOf("/")!=-1)
            {
                   partname = StringUtils.replaceAll(partname,"/","-");
                  }

            String parttype        = (String)part_info_map.get(DomainObject.SELECT_TYPE);
            String partrevision    = (String)part_info_map.get(DomainObject.SELECT_REVISION);

            //Getting the workspace directory and creating a folder under it.
            packageDir = context.createWorkspace();
                    // The per-part folder inside the context workspace; both reports are written
                    // here and removed in the finally block.
                    pathFormat = packageDir +  File.separator + partname;

            packageName            = partname;



            // mkdirs also creates any missing parent folders, and its boolean result is not
            // checked.
            new java.io.File(pathFormat).mkdirs();

            if (files != null)
            {

                for (int i = 0; i < files.length; i++)
                {
                    // Fields are read as path, parent descriptor, format and file name, then an
                    // optional flag and size. StringTokenizer merges adjacent tabs, so an empty
                    // field shifts the later fields one place left. A missing required field makes
                    // nextToken throw, and the outer catch wraps that exception.
                    StringTokenizer st = new StringTokenizer(files[i], tab);
                    if (st.hasMoreTokens())
                    {
                        String filePath = st.nextToken();

                        //If the file path contains "/" then replace it with "_" so that file name in zip doesnot contain extra "/", on windows.
                        if(windows && filePath.indexOf("/")!=-1) {
                            // For example, "dir/a.pdf" becomes "dir_a.pdf" on Windows; elsewhere
                            // the path is left as given.
                            filePath = StringUtils.replaceAll(filePath,"/","_");
                        }
                        String parentDesc = st.nextToken();
                        String format = st.nextToken();
                        String filename = st.nextToken();
                        // A missing flag or size becomes an empty string. An empty size is later
                        // read as 0. An empty flag matches neither "1" nor "0", so that entry gets
                        // an empty relative path and keeps its file name.
                        String isFile = st.hasMoreTokens() ? st.nextToken() : "";
                        String fileSize = st.hasMoreTokens() ? st.nextToken() : "";


                        // The descriptor has the form "type|id"; for example, "Part|1234" gives
                        // parentType "Part" and parentID "1234". If the descriptor contains only
                        // pipes, both stay null and the key below contains the text "null".
                        StringTokenizer parentTok = new StringTokenizer(parentDesc, DELIMITER);
                        String parentType = null;
                        String parentID = null;



                        if (parentTok.hasMoreTokens())
                        {
                            parentType = parentTok.nextToken();
                            parentID = parentTok.nextToken();
                        }


                        // must have this name to have something that is unique in the lock list
                        // otherwise when we copy the files we will lose some
                        String fileNamePart = parentType + DELIMITER +	parentID + DELIMITER +	filename;

                        // need to change the name if it is just a link
                        if ( isFile.equals("1"))
                        {
                            // The key in fileNameParts was built before this line, so the package
                            // report still shows the real file name while the downloader receives
                            // an empty name for flag "1".
                            filename = "";
                        }

                        // fmNames stores the parent id, so the downloader fetches each file from
                        // the object that owns it.
                        fileNameParts.addElement(fileNamePart);
                        fmNames.addElement(parentID);
                        fileNames.addElement(filename);
                        formats.addElement(format);

                        // With bFullPath set, flag "0" entries keep their whole path. Otherwise
                        // only the last folder and the file name are kept, and every flag other
                        // than "0" gets an empty relative path.
                        if (bFullPath && isFile.equals("0"))
                        {
                            relPaths.addElement(filePath);
                        }
                        else
                        {
                            // Keep only the last directory and the file name of the path
                            if (isFile.equals("0")) {
                                // With separator "/" and path "/ws/docs/spec/a.pdf", s becomes
                                // "a.pdf" and base becomes "/ws/docs/spec", then "spec", giving
                                // "spec/a.pdf". The path needs at least one separator, or
                                // substring(0, -1) throws.
                                String name = filePath;
                                int index = name.lastIndexOf(File.separator);
                                String s = name.substring(index + File.separator.length());
                                String base = name.substring(0, index);

                                index = base.lastIndexOf(File.separator);
                                base = base.substring(index + File.separator.length());

                                relPaths.addElement(base + File.separator + s);
                            } else {
                                relPaths.addElement("");
                            }

                        }
                        // set the reviewable flag to false for this
                        flags.addElement(new String("false"));

                        // Sizes stay as text here and are turned into longs just before the
                        // download call, where an empty size becomes 0.
                        fileSizes.addElement(fileSize);

                        // The lock list receives the raw flag value: "1", "0" or empty.
                        locks.addElement(isFile);
                    }
                }
            }

            //Create package Report and BOM Report
            packageFolder              = pathFormat + File.separator;
            Person userBean            = Person.getPerson(context);
            // The selects read the company id and name, the user's own name, the company's
            // document holder through the employee relationship, and the company store from the
            // context user's Person.
            StringList comp_objectSelects = new StringList(5);
            comp_objectSelects.add(Person.SELECT_COMPANY_ID);
            comp_objectSelects.add(Person.SELECT_COMPANY_NAME);
            comp_objectSelects.add(DomainObject.SELECT_NAME);
            comp_objectSelects.add(SELECT_COMPANY_DOCUMENT_HOLDER_ID);
            comp_objectSelects.add(SELECT_COMPANY_STORE);

            Map companyInfo            = userBean.getInfo(context, comp_objectSelects);
            // The company store name chooses the archive check-in store later; when it is empty,
            // the store of the archive policy is used instead.
            String ls                  = (String)companyInfo.get(SELECT_COMPANY_STORE);

            String truncateRevision = EnoviaResourceBundle.getProperty(context,"emxComponents.Package.TruncateRevision");
            // Any casing of "true" makes both reports write revisions bare; any other value wraps
            // them in single quotes, for example '01'.
            boolean isTruncateRevision = (truncateRevision.equalsIgnoreCase("true")) ? true : false;

            if(files!=null)
            {
            // Only written when file entries exist; for part "X100" the reports are
            // "X100_PackageReport.csv" and "X100_BOMReport.csv".
            pkgReport                = partname + "_PackageReport" + ".csv";
            createPackageFile(context,part_info_map,companyInfo,zipFormat,fileNameParts,packageFolder, pkgReport, isTruncateRevision, request);
            }
            bomReport                  = partname + "_BOMReport" + ".csv";
            // The BOM report is always written; levels must parse as a short inside createBOMFile.
            createBOMFile(context,partObj,part_info_map,levels,zipFormat,packageFolder, bomReport, isTruncateRevision, request);


            // The transaction covers Document creation, report check-in and archive creation, and
            // it is committed before any FCS calls. The catch block aborts it when any step
            // throws.
            ContextUtil.startTransaction(context, true);
            //Create Document and Check in pkgReport and bomReport files
            Map returnMap            = createDocumentAndCheckInFiles(context,companyInfo,parttype + " " + partname + " " + partrevision,format_generic,packageFolder,pkgReport,bomReport);
            // The returned map is keyed by the TYPE_DOCUMENT and TYPE_HOLDER constants. The holder
            // is reused as the other end of the archive's Company Documents connection.
            DomainObject pkgDoc      = (DomainObject)returnMap.get(DomainConstants.TYPE_DOCUMENT);
            DomainObject holder      = (DomainObject)returnMap.get(DomainConstants.TYPE_HOLDER);
            // The report entries use this new Document as their owner, so the downloader pulls the
            // checked-in reports from it and not from the workspace files.
            String docObjId          = pkgDoc.getInfo(context,"id");
            if(files!=null)
            {
            // The package report entry is appended first, matching the check-in order, with the
            // generic format, an empty relative path, size "0" and flag "0".
            fmNames.addElement(docObjId);
            fileNames.addElement(pkgReport);
            formats.addElement(format_generic);
            relPaths.addElement("");
            flags.addElement(new String("false")); // false
            fileSizes.addElement("0");
            locks.addElement("0");
            }
            // The BOM report entry is appended to all six parallel vectors, keeping them the same
            // length.
            fmNames.addElement(docObjId);
            fileNames.addElement(bomReport);
            formats.addElement(format_generic);
            relPaths.addElement("");
            flags.addElement(new String("false"));  //false
            fileSizes.addElement("0");
            locks.addElement("0");




            //Create a PT Achive objetct and check in the package
            boolean isArchiveObjCreate = false;
            CommonDocument domObject1 = null;
            // workspaceFolderId may hold several ids separated by semicolons; archiveName names
            // the archive object and its zip file.
            String folderId = request.getParameter("workspaceFolderId");
            String tArchiveName = request.getParameter("archiveName");
            String ArchiveType = DomainObject.TYPE_PT_ARCHIVE;
            String ArchiveRevision = null;
            String ArchiveFilePath = "";
            // The archive is created only when both parameters are present and neither is empty or
            // the literal text "null".
            if ((folderId != null) && (!folderId.equals("null")) && (!folderId.equals("")) && (tArchiveName != null) && (!tArchiveName.equals("null")) && (!tArchiveName.equals("")))
            {
                if (files != null)
                {
                    // For archiveName "Rel1" the file is "Rel1.zip"; with no file entries, the BOM
                    // report name is used instead.
                    ArchiveFilePath = tArchiveName + ".zip";
                }
                else
                {
                    ArchiveFilePath = bomReport;
                }
                String ArchiveFormat = null;
                isArchiveObjCreate = true;
                // newInstance builds an instance for the archive type, and the code relies on the
                // returned object being a CommonDocument.
                domObject1 = (CommonDocument)DomainObject.newInstance(context, DomainObject.TYPE_PT_ARCHIVE);
                // History is switched off around createAndConnect and switched back on in finally,
                // even if creation fails. A single "Create" entry carrying the custom comment is
                // then added by hand.
                MqlUtil.mqlCommand(context, "history off;",true);
                StringBuffer sb = new StringBuffer(5000);
                // For part X100 revision A of type Part with levels "2", the comment is "create
                // from:Part X100 A # Levels:2".
                sb.append("create from:").append(parttype).append(" ").append(partname).append(" ").append(partrevision).append(" # Levels:").append(levels);
                try
                {
                    String vaultName = context.getVault().getName();
                    // The revision and format are passed as null. The new archive is connected to
                    // the report holder with the Company Documents relationship.
                    domObject1.createAndConnect(context, ArchiveType, tArchiveName, ArchiveRevision, Document.POLICY_DOCUMENT, sb.toString(), vaultName, ArchiveFilePath, ArchiveFormat, holder, RELATIONSHIP_COMPANY_DOCUMENTS, "true", null);
                }
                finally
                {
                    MqlUtil.mqlCommand(context, "history on;",true);
                }

                // The explicit history entry restores a creation record with the package comment
                // while history logging is off during creation.
                MqlUtil.mqlCommand(context, "modify businessobject $1 add history $2 comment $3 ;", new String[] { domObject1.getObjectId(context), "Create", sb.toString() });

                // Each id is connected as Vaulted Objects; for example, "f1;f2" gives two folder
                // connections to the same archive.
                StringTokenizer sIdTokens1 = new StringTokenizer(folderId, ";");
                String ptFolderName = "";
                while (sIdTokens1.hasMoreTokens())
                {
                    String ptFolderId = sIdTokens1.nextToken();
                    DomainObject domFolderObject = DomainObject.newInstance(context, ptFolderId);
                    domObject1.connect(context,
                                       DomainObject.RELATIONSHIP_VAULTED_OBJECTS,
                                       domFolderObject, true);
                }
                                  // A version is created with the same comment and file name as
                                  // the archive itself.
                                  domObject1.createVersion(context, sb.toString(), ArchiveFilePath, new HashMap());
            }


            // The commit happens here, so the archive object and reports exist even if the later
            // FCS transfer fails.
            ContextUtil.commitTransaction(context);

            // The size is read after the report entries were appended, so it counts every input
            // file plus one or two reports.
            int size               = fileNames.size();
            String fcsTicket       = "";
            String ticketCheckout  = "";
            String pkgFileName     = null;

            if (isArchiveObjCreate)
            {
                // The download zip name follows archiveName here, even when ArchiveFilePath is the
                // BOM report name.
                pkgFileName = tArchiveName + ".zip";
                StringList objectSelects = new StringList(4);
                // The policy's default format becomes the format of the archived zip.
                objectSelects.add("policy.defaultformat");
                objectSelects.add("policy.store");
                Map archiveInfoMap = domObject1.getInfo(context, objectSelects);
                String archiveFormat = (String)archiveInfoMap.get("policy.defaultformat");
                String vaultStore = "";
                // The company store wins when it is set; its value is resolved through
                // getSchemaProperty before use.
                if (ls != null && !"".equals(ls))
                {
                    vaultStore = PropertyUtil.getSchemaProperty(context, ls);
                }
                else
                {
                    vaultStore = (String)archiveInfoMap.get("policy.store");
                }
                // To take care of same document view if selected multiple time in a tree structure for downloading
                BusinessObjectProxy proxy = null;
                // contains uses BusinessObjectProxy equality to skip repeated proxies. Only this
                // archive list drops them; the parallel vectors keep duplicates for the final
                // download.
                ArrayList files1 = new ArrayList();
                for (int i = 0; i < size; i++)
                {
                    proxy = new BusinessObjectProxy((String)fmNames.elementAt(i), (String)formats.elementAt(i), (String)fileNames.elementAt(i), (String)relPaths.elementAt(i), false, false);
                    if (!files1.contains(proxy))
                    {
                        files1.add(proxy);
                    }
                }
                boolean zipBoolean = true;
                String url = Framework.getFullClientSideURL(request, response ,"");
                // The checkout ticket describes one zip named ArchiveFilePath holding every file
                // in files1; it is not fetched here but sent with the check-in ticket in one
                // request.
                matrix.db.TicketWrapper ticketWrapper = Checkout.doIt(context, zipBoolean, ArchiveFilePath, url, files1);
                ticketCheckout = ticketWrapper.getExportString();
                ArrayList archivelist = new ArrayList();
                boolean updateContent = true;
                // A single proxy targets the archive object with updateContent set, so the
                // pre-checkin is requested for exactly one file.
                BusinessObjectProxy proxy1 = new BusinessObjectProxy(domObject1.getObjectId(context), archiveFormat, ArchiveFilePath, updateContent, false);
                archivelist.add(proxy1);
                ticketWrapper = PreCheckin.doIt(context, vaultStore, url, archivelist.size());
                TicketWrapper preCheckinTicket = ticketWrapper;
                String ticketCheckin = preCheckinTicket.getExportString();
                String action = preCheckinTicket.getActionURL();
                // The action is changed to "checkoutAndCheckin", so a single FCS POST builds the
                // zip from the checkout ticket and receives it for check-in.
                String checkinAction = Resources.setAction(action, "checkoutAndCheckin");
                // The request is a form-urlencoded POST; output must be enabled before
                // getOutputStream, and caching is off.
                HttpURLConnection   connection  = (HttpURLConnection) new URL(checkinAction).openConnection();
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                connection.setDoOutput(true);
                connection.setDoInput(true);
                connection.setUseCaches(false);
                connection.setRequestProperty("Accept-Language", "en-us");
                connection.setRequestMethod("POST");
                connection.connect();
                OutputStream os = connection.getOutputStream();
                // The body is "checkinName=<encoded ticket>&checkoutName=<encoded ticket>"
                // followed by CRLF, using the parameter names returned by resolveFcsParam. Both
                // tickets are URL-encoded so their characters survive form encoding.
                String resolvedParamName = McsBase.resolveFcsParam("checkinTicket");
                resolvedParamName = resolvedParamName + "=" + XSSUtil.encodeForURL(ticketCheckin);
                                String resolvedParamName1 = McsBase.resolveFcsParam("checkoutTicket");
                                resolvedParamName1 = resolvedParamName + "&" + resolvedParamName1  + "=" + XSSUtil.encodeForURL(ticketCheckout);
                String urlParameters = resolvedParamName1 + "\r\n";
                // getBytes uses the platform default charset, which is enough here because the
                // encoded tickets are plain ASCII.
                os.write(urlParameters.getBytes());
                // Any status other than 200 throws a localized message, which the outer catch
                // wraps in FrameworkException.
                int respCode = connection.getResponseCode();
                if (respCode != 200)
                {
                    String language = context.getSession().getLanguage();
                    String strError = ComponentsUtil.i18nStringNow("emxComponents.Part.Requestfailed", language);
                    throw new Exception(strError);
                }
                else
                {
                    BufferedReader br;
                    br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuffer response3 = new StringBuffer();
                    // Response lines are joined without separators, and the whole text is passed
                    // to Checkin.doIt as the FCS result for the archive proxy.
                    for (String str = null; (str = br.readLine()) != null; )
                    {
                        response3.append(str);
                    }
                    br.close();
                    Logger.log("Got: " + response3.toString());

                    Checkin.doIt(context, response3.toString(), vaultStore, archivelist);
                }
            }
            else
            {
                // Without an archive, the zip is named name_revision, for example "X100_A.zip".
                pkgFileName =  packageName +"_"+ partrevision+ ".zip";
            }

            // send package to download
            String[] b_id = new String[size];      // Business object ids
            // Each array slot i is filled from the same index of the parallel vectors, in the
            // order HttpVcCheckout expects.
            String[] fileName = new String[size];  // File names
            String[] format = new String[size];    // File formats
            String[] relativePath = new String[size]; // Relative path
            String[] b_iscvp = new String[size];   // set to false
            String[] l_req = new String[size];
            long[] fileSize = new long[size];

            // Holds the raw size text of the current row while it is converted.
            String tStringList = "";

            for (int i = 0; i < size; i++)
            {
                b_id[i] = (String)fmNames.elementAt(i);
                fileName[i] = (String)fileNames.elementAt(i);
                format[i] = (String)formats.elementAt(i);
                relativePath[i] = (String)relPaths.elementAt(i);
                b_iscvp[i] = (String)flags.elementAt(i);
                l_req[i] = (String)locks.elementAt(i);
                tStringList = (String) fileSizes.elementAt(i);
                if ((tStringList == null) || (tStringList.equals("")))
                {
                    // A null or empty size becomes "0"; "12345" becomes 12345L, and any
                    // non-numeric text throws NumberFormatException, which the catch wraps.
                    tStringList = "0";
                }
                fileSize[i] = new java.lang.Long(tStringList).longValue();
            }

            //Create the zip archive file and make checkin
            ticket = HttpVcCheckout.doIt( context, b_id, fileName, format, b_iscvp, fileSize, l_req, relativePath, true, pkgFileName, fcsURL, request, response);

        } // try
        catch (Exception e)
        {
            // Every failure aborts the transaction context and is rethrown as a
            // FrameworkException, so callers see one exception type.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        finally
        {
            // Files are removed before folders because File.delete removes a directory only when
            // it is empty. Anything that cannot be deleted now is scheduled for deletion at JVM
            // exit.
            File pkgReportFile = null;
            File bomReportFile = null;
            if (packageFolder  != null) {
                if (pkgReport != null) {
                    pkgReportFile = new File(packageFolder + pkgReport);
                    if (pkgReportFile.exists() && !pkgReportFile.delete()) {
                        pkgReportFile.deleteOnExit();
                    }
                }
                if (bomReport != null) {
                    bomReportFile = new File(packageFolder + bomReport);
                    if (bomReportFile.exists() && !bomReportFile.delete()) {
                        bomReportFile.deleteOnExit();
                    }
                }
            }
            // The part folder is removed after its reports, then the workspace folder, so each
            // parent is emptied before it is deleted.
            if (pathFormat != null) {
                File file1 = new File(pathFormat);
                if (file1.exists() && !file1.delete()) {
                    file1.deleteOnExit();
                }
            }
            if (packageDir != null) {
                File file = new File(packageDir);
                if (file.exists() && !file.delete()) {
                    file.deleteOnExit();
                }
            }
        } // finally
        // The ticket is the one HttpVcCheckout returned; failures never reach this line because
        // the catch rethrows.
        return ticket;
    } // getDownloadPackage

    /** <p>In a derived class this method gets called to determine if the context user has permissions to access the specified
     * subcomponent of the below type. The implementation of this object in an internal class gets called to determine if the
     * <i>config</i> subcomponent of the implementing type should be visible. The default implementation always returns true,
     * but can be overridden in a derived class.</p>
     * @param context the eMatrix <code>Context</code> object.
     * @param user The person whose permission to evaluate. Normally this is the context user, but when development folder security
     *             is implemented, the Program team leader is passed in.
     * @param taskName config or latestversion
     * @return true if the context user has access to config/latestversion pages.
     **/
    public boolean checkSubComponentVisibility(Context context, Person user,
                                               String taskName) throws Exception
    {
        // Every user and every task name are visible here.
        return true;
    }

    /** This method returns a SubscriptionManager object associated with Part.
     * @return A SubscriptionManager object for this Part.
     * @see com.calnera.apps.common.Subscribable#getSubscriptionManager()
     */
    public SubscriptionManager getSubscriptionManager()
    {
        // A new manager wrapping this part is built on every call.
        return new SubscriptionManager(this);
    }


    /** This method returns a StringList of events supported on Part.
     * @return A StringList object of event name supported on Part.
     * @see com.calnera.apps.common.Subscribable#getSubscribableEvents()
     */
    public StringList getSubscribableEvents()
    {

        // This overload always returns an empty list; the policy-specific lists come from the
        // Context overload.
        StringList eventStringList = new StringList(5);
        return eventStringList;

    }

    /** This method returns a StringList of events supported on Part object.
     * The valid list of events, on Part object, depends on the policy associated with Part,
     * and is obtained by querying the DB.
     * @param context The matrix context object.
     * @return A StringList of event names supported on Part, or null for other policies.
     * @see com.calnera.apps.common.Subscribable#getSubscribableEvents(matrix.db.Context)
     */
    public StringList getSubscribableEvents(Context context)
    {
        // Stays null for policies that match no branch and when reading the object fails.
        StringList eventStringList = null;
        try {


            StringList info = new StringList();
            info.add("policy");
            info.add("type");
            info.add("vault");
            Map infoMap = getInfo(context, info);
            String policy = (String)infoMap.get("policy");
            String strType =  (String)infoMap.get("type");
            String vault = (String)infoMap.get("vault");
            // The base type is resolved with the object's own vault, so a type whose base type is
            // Part gets the part events whatever its policy.
            String baseType = FrameworkUtil.getBaseType(context, strType, new Vault(vault));

            // The EC Part policy and Part base type are tested first, so a Part subtype under the
            // development policy still gets the five part events.
            if (POLICY_EC_PART.equals(policy) || TYPE_PART.equals(baseType)) {
                eventStringList = new StringList(5);
                eventStringList.addElement(EVENT_PART_REVISED  );
                eventStringList.addElement(EVENT_PART_DELETED  );
                eventStringList.addElement(EVENT_PART_APPROVED );
                eventStringList.addElement(EVENT_PART_RELEASED );
                eventStringList.addElement(EVENT_PART_OBSOLETE );

            }
            else if (POLICY_MANUFACTURER_EQUIVALENT.equals(policy)) {
                eventStringList = new StringList(4);
                eventStringList.addElement(EVENT_MEP_DELETED);
                eventStringList.addElement(EVENT_MEP_APPROVED);
                eventStringList.addElement(EVENT_MEP_RELEASED);
                eventStringList.addElement(EVENT_MEP_OBSOLETE);
            }
            else if (POLICY_DEVELOPMENT_PART.equals(policy)) {
                eventStringList = new StringList(3);
                eventStringList.addElement(EVENT_PART_DELETED  );
                eventStringList.addElement(EVENT_PART_COMPLETED  );
                eventStringList.addElement(EVENT_PART_MOVED_PRODUCTION);

            }

        }
        catch (Exception e) {
            // The exception is printed and swallowed, so callers receive null rather than an
            // error.
            System.out.println("Error" + e);
        }
        return eventStringList;
    }

    /**
     * Creates the part, sets its description and attributes and optionally classifies it.
     * @param context The eMatrix <code>Context</code> object.
     * @param type the type of the part
     * @param name the name of the part
     * @param revision the revision of the part
     * @param policy the policy of the part
     * @param vault the vault of the part
     * @param description the description, or null
     * @param attributes the attributes to set, or null
     * @param classificationId the id of the object to classify the part under, or null
     * @return the id of the new part
     * @throws FrameworkException if the operation fails
     */
    public String create(Context context,
                         String type,
                         String name,
                         String revision,
                         String policy,
                         String vault,
                         String description,
                         AttributeList attributes,
                         String classificationId)
        throws FrameworkException, MatrixException
    {
        // This check runs before the try, so its failure is not wrapped and no transaction is
        // started.
        ComponentsUtil.checkLicenseReserved(context, new String[] {"ENO_LIB_TP", "ENO_LBC_TP", "ENO_AVC_TP"});
        String relClassifiedItem = PropertyUtil.getSchemaProperty(context, "relationship_ClassifiedItem");
        try {
            // Creation, description, attributes and classification share one transaction, so a
            // failure in any of them aborts the whole part.
            ContextUtil.startTransaction(context, true);
            // createObject binds this instance to the new object, so the setters, the connect and
            // getId below act on it.
            createObject(context, type, name, revision, policy, vault);
            // A null description or attribute list is skipped; an empty description is still
            // written.
            if (description != null) {
                setDescription(context, description);
            }
            if (attributes != null) {
                setAttributes(context, attributes);
            }
            // The classification object is wrapped in a BusinessObject by id; a null id means the
            // part is left unclassified.
            if (classificationId != null) {
                // the new part is the "to" end of the Classified Item relationship
                connect(context, new RelationshipType(relClassifiedItem), false, new BusinessObject(classificationId));
            }
            // The id is read only after a successful commit; the catch aborts and wraps any
            // failure.
            ContextUtil.commitTransaction(context);
            return getId();
        }
        catch (Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Connects the given objects to this object with the Classified Item relationship.
     * @param context The eMatrix <code>Context</code> object.
     * @param childIds the ids of the objects to add
     * @throws FrameworkException if the operation fails
     */
    public void addParts(Context context, String[] childIds) throws FrameworkException
    {
        try {
            // This object's id, the Classified Item relationship name and the child ids are packed
            // into one map for the emxCommonFindPartBase JPO, which makes the connections. No
            // transaction is started here.
            String objectId = getInfo(context, "id");
            String relClassifiedItem = PropertyUtil.getSchemaProperty(context, "relationship_ClassifiedItem");
            Map programMap = new HashMap();
            programMap.put("objectId", objectId);
            programMap.put("relationship", relClassifiedItem);
            programMap.put("childIds", childIds);
            String[] methodargs = JPO.packArgs(programMap);
            // The JPO constructor receives an array holding a single null, and the method name
            // "addParts" selects the JPO routine.
            JPO.invoke(context, "emxCommonFindPartBase", new String[] {null}, "addParts", methodargs);
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex);
        }
    }

    /**
     * This method is used to find parts based on all passed query parameters.
     * @param context The eMatrix <code>Context</code> object.
     * @param Map with the following entries:
     *        <b>tableMap</b> - A table Map Object.
     *        <b>sFromDate</b>  - From date 
     *        <b>sToDate</b> - To Date
     *        <b>sNamePattern</b> - Name attr pattern
     *        <b>sTypePattern</b> - Type pattern
     *        <b>sRevPattern</b> - Rev pattern
     *        <b>sStatePattern</b> - State pattern
     *        <b>sAttrName</b> - Attribute name
     *        <b>sAttrValue</b> - Attribute value
     *        <b>sOwnerPattern</b> - Owner pattern
     *        <b>sVaultPattern</b> - vault pattern
     *        <b>sEndPattern</b> - End pattern
     *        <b>sEndName</b> - Relationship end name
     *        <b>sSearchOption</b> - Search local or global
     *        <b>sDescription</b> - Description
     *        <b>excludeOIDprogram</b> - JPO name to get excluded OIDs
     *        <b>sCollection</b> - Collection Name
     *        <b>sWhereExpression</b> - A <code>String</code> containing the name of the WHERE expression to which to refer.
     *        <b>sQueryLimit</b> - A <code>String</code> containing the record limit value.
     * @return MapList which has the results of objects satisfying query parameters.
     * @throws FrameworkException if operation fails
    */
    public static MapList findObjects(Context context, Map paramMap) throws FrameworkException
    {
        MapList objListResult = new MapList();

        try {
            // The caller's map is nested under the key "paramMap", and the JPO returns the result
            // list as a MapList.
            HashMap programMap = new HashMap();
            programMap.put("paramMap",paramMap);
            String[] methodargs = JPO.packArgs(programMap);

            objListResult = (MapList) JPO.invoke(context, "emxCommonFindPartBase", new String[] {null}, "findObjects", methodargs, MapList.class);
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
        return objListResult;
    }

    /**
     * This method returns a Hashtable of policies.
     * @param context The eMatrix <code>Context</code> object.
     * @param type String
     * @throws FrameworkException if operation fails
     * @return Hashtable
     */
     public static Hashtable getAllPolicyStatesForType(Context context, String type) throws Exception {

         // The JPO here is emxCommonFindPart, with a single empty string as constructor argument
         // and the type packed under the key "type".
         HashMap objMap = new HashMap();
         Hashtable htResult = new Hashtable ();
         String arguments[] = new String[1];
         arguments[0] = "";
         try
         {
             objMap.put("type",type);
             String [] args = JPO.packArgs(objMap);
             htResult = (Hashtable)JPO.invoke(context,"emxCommonFindPart", arguments,"getAllPolicyStatesForType",args,Hashtable.class);
         } catch (Exception ex)
         {
             // The exception is printed and then rethrown wrapped, so callers still see the
             // failure.
             System.out.println("Inside Bean caught Exception ..." + ex);
             throw new FrameworkException(ex);
         }
         return htResult;
     }

     /**
      * Connects this part to each given document with the Reference Document relationship under a
      * pushed context, with history suppressed during the connect, then writes one history entry
      * on the part and one on the document naming the calling user.
      */
     public void addReferenceDocuments(Context context, String[] referenceDocs)
     throws FrameworkException
     {
         // The user name is read before the context is pushed, and it appears in both history
         // entries as "connect by <user>".
         String user = context.getUser();
         try {
             ContextUtil.pushContext(context);
             MQLCommand cmd = new MQLCommand();
             String cmdMQL;
             // A null array does nothing, although the context is still pushed and popped.
             if (referenceDocs != null) {
                 DomainObject doc = new DomainObject();
                 for (int i = 0; i < referenceDocs.length; i++) {
                     // One DomainObject is reused for every document by resetting its id.
                     doc.setId(referenceDocs[i]);
                     SelectList selList = doc.getObjectSelectList(3);
                     selList.addName();
                     selList.addType();
                     selList.addRevision();
                     Map doc_info = doc.getInfo(context, selList);

                     // Make document to part connection
                     cmdMQL = "connect bus $1 relationship $2 to $3";
                     // History is off only around the connect and is restored in finally, even if
                     // connecting fails.
                     MqlUtil.mqlCommand(context, "history off;", true);
                     try
                     {
                         MqlUtil.mqlCommand(context, cmdMQL, new String[] { this.getObjectId(), RELATIONSHIP_REFERENCE_DOCUMENT, referenceDocs[i] });
                     }
                     finally
                     {
                         MqlUtil.mqlCommand(context, "history on;", true);
                     }

                     // For user "u1" the history name is "connect by u1", and the comments read
                     // like "connect <relationship> to Document D1 A".
                     String proxyUser = "connect by " + user;
                     // add two history records. One to target, one to source.
                     cmdMQL = "modify bus $1 add history $2 comment $3";
                     String targetHistory = "connect " + RELATIONSHIP_REFERENCE_DOCUMENT + " to " +
                                             doc_info.get("type") + " " + doc_info.get("name") +
                                              " " + doc_info.get("revision");
                     String[] args = new String[] {getObjectId(), proxyUser, targetHistory};
                     // The "to" entry is added to this part, naming the document it now
                     // references.
                     cmd.executeCommand(context, cmdMQL, args);
                     cmdMQL = "modify bus $1 add history $2 comment $3";
                     String sourceHistory = "connect " + RELATIONSHIP_REFERENCE_DOCUMENT + " from " +
                                             getInfo(context, DomainObject.SELECT_TYPE) + " " +
                                              this.getName() + " " + this.getRevision();
                     args = new String[] {referenceDocs[i], proxyUser, sourceHistory};
                     // The "from" entry is added to the document, naming this part by type, name
                     // and revision.
                     cmd.executeCommand(context, cmdMQL, args);
                 }
             }
         } catch (Exception e) {
             throw new FrameworkException(e);
         } finally {
             // The context is popped whether or not a connection failed.
             ContextUtil.popContext(context);
         }
     }


    /** The method cloneCommonPartStructure copies the attributes and relationships from the parent object
     *  to the child object.
     * @param context the eMatrix <code>Context</code> object
     * @param parentOID, String representing the Parent Object Id to be cloned
     * @param childOID, String representing the Child object id which the relationship is copied to.
     * @param relsToClone, String separated by , that is the relationship structure from the parent that should
     *        be copied to the child object.
     * @throws FrameworkException if the operation fails
    */
    public void cloneCommonPartStructure(Context context,
                                         String parentOID,
                                         String childOID,
                                         String relsToClone)
        throws FrameworkException
    {
        try {
            // Copying files, relationships and customer equivalents runs in one transaction that
            // is aborted on any failure.
            ContextUtil.startTransaction(context,true);

            // The parent is wrapped as a Part so that backupFile can be called on it; the child
            // needs only DomainObject operations.
            Part parentPart = new Part(parentOID);
            DomainObject childPart = new DomainObject(childOID);
            int ix=0;

            boolean doFeq = false;
            boolean doMfr = false;
            boolean backupFile = false;
            String relationships = "";
            String custpartNumber = PropertyUtil.getSchemaProperty(context,"relationship_CustomerEquivalent");
            String eBomRel = PropertyUtil.getSchemaProperty(context,"relationship_EBOM");

            // Tokens are sorted into kinds. The substitution relationship adds EBOM to the
            // expansion list, the file-format type name requests file copying, and the
            // customer-equivalent relationship requests new customer numbers. Any other token is
            // expanded as given. For example, "R1,<substitution>" gives relationships "R1,<EBOM>".
            if (relsToClone!=null     &&
                !relsToClone.equals("")  ) {

                StringTokenizer st = new StringTokenizer(relsToClone, ",");
                if (st.countTokens() > 0) {

                    while (st.hasMoreTokens()) {
                        String nextRel = st.nextToken();
                        if (!nextRel.equals(DomainObject.RELATIONSHIP_COMPONENT_SUBSTITUTION)) {
                            if (nextRel.equals(DomainObject.TYPE_FILE_FORMAT)) {
                                backupFile = true;
                            }
                            else if (nextRel.equals(custpartNumber)) {
                                doFeq = true;
                            }
                            else {
                                if (!relationships.equals("")) {
                                    relationships += ",";
                                }
                                relationships += nextRel;
                            }
                        }
                        else {
                            doMfr = true;
                            if (!relationships.equals("")) {
                                relationships += ",";
                            }
                            relationships += eBomRel;
                        }
                    }

                }
            }

            String nameToUse = null;

            // File copying probes for the HttpPreCheckin class. If the class loads, all files are
            // moved by MQL; otherwise parentPart.backupFile copies them with a null name.
            if (backupFile) {
                boolean isEC10Installed = false;
                try {
                    // Any exception from Class.forName, including ClassNotFoundException, just
                    // leaves the flag false.
                    Class.forName("com.calnera.fcs.http.HttpPreCheckin");
                    isEC10Installed = true;
                } catch (Exception e) {
                }

                if (!isEC10Installed) {
					        	parentPart.backupFile(context, childPart, nameToUse);
	            } else {
	                // Moves all files from the parent object onto the child object in one MQL
	                // command.
	                MqlUtil.mqlCommand(context, "modify businessobject $1 move from $2 all", new String[] { childOID, parentPart.getId(context) });
                }
            }

            String[] args = new String[2];


            MQLCommand cmd = new MQLCommand();

            // The child's history records its source; for example, "cloned from: Part X100 A".
            args = new String[] { childOID, "cloned from: " + parentPart.getType(context) + " " + parentPart.getName(context) + " " + parentPart.getRevision() };
            cmd.executeCommand(context, "modify bus $1 add history clone comment $2", args);

            // When no token needs expanding, only the files, history and customer equivalents are
            // handled.
            if (relationships.length()!=0)
            {
                StringList objSelects = new StringList(1);
                // The connection id and type selected with each related object let the loop
                // recreate the same relationship type and copy its attributes.
                objSelects.addElement("id[connection]");
                objSelects.addElement("type[connection]");

                StringList relSelects = new StringList(1);
                relSelects.addElement("id");
                relSelects.addElement("type");

                // Get all the common part structure down one level
                ExpansionIterator alternatePartsItr = parentPart.getExpansionIterator(context, relationships, "*", relSelects, objSelects, false, true, (short)1,null, null, (short)0,false,false, (short)100,false);

                // The iterator is closed in finally even if the conversion fails, so the expansion
                // releases its resources.
                MapList commonParts = null;
                try {
                    commonParts = FrameworkUtil.toMapList(alternatePartsItr, (short) 0, null, null, null, null);
                }
                finally
                {
                    alternatePartsItr.close();
                }

                //Get the con type and con object id so the relationship can be created between the TO and FROM.
                // the attributes can be created from the Attribute Map call.
                for (ix=0; ix < commonParts.size(); ix++)
                {
                    // Each row is one related object one level from the parent, carrying the id
                    // and type of the connection that reached it.
                    Map aRow = (Map)commonParts.get(ix);
                    String toId = (String)aRow.get("id");
                    String toType = (String)aRow.get("type");

                    DomainObject toPart = new DomainObject(toId);
                    String style = (String)aRow.get("type[connection]");	// Original connection type
                    String oid   = (String)aRow.get("id[connection]");		// Old connection

                    // The child gets a new connection of the same type to the same object, and the
                    // old connection's attributes are copied onto it by its id.
                    childPart.addToObject(context, new RelationshipType(style), toId)
                        .setAttributeValues(context, DomainRelationship.getAttributeMap(context, oid));
                }
            }


            // The child gets fresh customer part numbers instead of sharing the parent's. Each
            // number the parent holds gives one new auto-named number, which is connected to the
            // child and to the same manufacturer.
            if (doFeq) {
                String toName = "";
                String toRev = "";

                String mfrRel = PropertyUtil.getSchemaProperty(context,"relationship_CustomerPart");
                String custpart_type = PropertyUtil.getSchemaProperty(context,"type_CustomerPartNumber");
                StringList busSelect = new StringList();
                busSelect.add(DomainObject.SELECT_NAME);
                busSelect.add(DomainObject.SELECT_ID);

                MapList mfrsPartList = parentPart.getRelatedObjects( context,
                                                                    custpartNumber,
                                                                    custpart_type,
                                                                    busSelect,
                                                                    new StringList(),
                                                                    false,
                                                                    true,
                                                                    (short)1,
                                                                    "",
                                                                    "");
                for (int count=0; count < mfrsPartList.size(); count++) {
                    Map mfrsPartMap = (Map) mfrsPartList.get(count);
                    String mfrsPartID = (String) mfrsPartMap.get("id");

                    DomainObject mfgPart = new DomainObject(mfrsPartID);
                    // The manufacturer is found on the "from" end of the Customer Part
                    // relationship of the parent's number.
                    String mfrID = mfgPart.getInfo(context,"to["+mfrRel+"].from.id");
                    // The value returned by autoName is used directly as an object id in the two
                    // connects below.
                    String equivPartNum = FrameworkUtil.autoName(context, "type_CustomerPartNumber","1","policy_CustomerPartNumber");
                   //CONNECT CUSTOMER PART to PART NUMBER where PART NUMBER is connected as a CUSTOMER EQ PART TO ORIGINAL
                    DomainRelationship.connect(context, new DomainObject(childOID), custpartNumber, new DomainObject(equivPartNum));
                    DomainRelationship.connect(context, new DomainObject(mfrID), mfrRel, new DomainObject(equivPartNum));
                } // end for
            } // end if doCustomerEquivPart



            // Files, history, relationships and numbers are committed together; the catch aborts
            // all of them.
            ContextUtil.commitTransaction(context);
        }
        catch(Exception ex)
        {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    } // end cloneCommonPartStructure

    /**
     * Creates a Document as the user-agent context, links it with Company Documents to the
     * company's report holder, creating a "<company> Reports" holder when none is found, checks in
     * the reports and returns the Document and holder in a map.
     */
    private Map createDocumentAndCheckInFiles(Context context,Map companyInfo, String docTitle, String packageFormat, String packageFolder, String pkgReport,String bomReport) throws FrameworkException
    {

        boolean isContextPushed = false;
        try {

            String companyName      = (String)companyInfo.get(Person.SELECT_COMPANY_NAME);
            String companyID        = (String)companyInfo.get(Person.SELECT_COMPANY_ID);
            String holderId         = (String)companyInfo.get(SELECT_COMPANY_DOCUMENT_HOLDER_ID);
            // The caller's name is taken before the context is pushed, and it is set as owner and
            // originator at the end.
            String userName         = context.getUser();
            DomainObject holderObj  = null;
            DomainObject companyObj = DomainObject.newInstance(context,companyID);
            Document docObj         = (Document)DomainObject.newInstance(context, DomainObject.TYPE_DOCUMENT);


            // The flag is set right after the push so that finally pops only a context that was
            // pushed.
            ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"),"","");
            isContextPushed = true;
                // create returns the new Document, which replaces the empty instance built above.
                docObj = docObj.create(context, TYPE_DOCUMENT, "", Document.POLICY_DOCUMENT, docTitle, "Document Title", null);
            // This empty instance is used only when the company has no holder yet; otherwise it is
            // replaced by the existing holder.
            holderObj               = DomainObject.newInstance(context, TYPE_HOLDER);

                //Create a Document holder if it doesn't exists
            if( holderId != null && !(holderId.equals("")) )
            {
                holderObj = DomainObject.newInstance(context,holderId);
            }
            else
            {
                // For company "C1" the holder is named "C1 Reports" with revision "-", in the
                // context vault, and it is then linked to the company.
                holderObj.createObject(context,TYPE_HOLDER, companyName + " Reports"  ,"-",Document.POLICY_HOLDER,context.getVault().toString());
                holderObj.connect(context, RELATIONSHIP_DOCUMENT_HOLDER,companyObj, true);
            }

            docObj.connect(context, RELATIONSHIP_COMPANY_DOCUMENTS,holderObj, true);

            //Checking in Part Report, BOM report
            if(pkgReport != null) {
                // pkgReport is null when the caller had no file entries, so only the BOM report is
                // checked in.
                docObj.checkinFile(context, true, true, null, packageFormat, pkgReport, packageFolder);
            }
            docObj.checkinFile(context, true, true, null, packageFormat, bomReport, packageFolder);

                //Set the Owner
            docObj.setOwner(context, userName);
            // Owner and originator are set to the calling user so that the Document does not carry
            // the pushed user's name.
            docObj.setAttributeValue(context, DomainObject.ATTRIBUTE_ORIGINATOR,userName);
            Map returnMap = new HashMap();
            returnMap.put(DomainConstants.TYPE_DOCUMENT,docObj);
            returnMap.put(DomainConstants.TYPE_HOLDER,holderObj);
            return returnMap;
        }
        catch(Exception ex)
        {
            throw new FrameworkException(ex);
        }
        finally
        {
            if (isContextPushed) {
                ContextUtil.popContext(context);
            }
        }
    } // end createDocumentAndCheckInFiles

    /**
     * createPackageFile is used to create a csv to list details about the package which includes objects and formats.
     * @param context the eMatrix <code>Context</code> object
     * @param part_info_map Information about part retrieved from db
     * @param companyInfo Information about company retrieved from db
     * @param packageFormat value reported as the download date
     * @param b_ids object lists
     * @param packageFolder location to store the package
     * @param packageReport name of the report file
     * @param isTruncateRevision true to write revisions without quotes
     * @throws Exception if the operation fails
     */
    private void createPackageFile(Context context, Map part_info_map,Map companyInfo,String packageFormat, Vector b_ids, String packageFolder, String packageReport,boolean isTruncateRevision,  HttpServletRequest request) throws Exception
    {
        StringBuffer ioe                                  = new StringBuffer();
        String companyID                                  = (String)companyInfo.get(Person.SELECT_COMPANY_ID);
        // The company title attribute is what the report shows as the company name.
        String strCompanyTitle                            = (DomainObject.newInstance(context,companyID)).getInfo(context,SELECT_ATTRIBUTE_TITLE);
        StringBuffer pkgBuffer                = new StringBuffer(5000);

        String companyName                = EnoviaResourceBundle.getProperty(context,"emxComponents.Package.CompanyName");
        String strLoginUser               = EnoviaResourceBundle.getProperty(context,"emxComponents.Package.LoginUser");
        String strComma                   = ",";


        // All headings come from the string resource in the context locale.
        Locale locale = context.getLocale();

        String summaryReport        = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.SummaryReport");
        String type                 = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Basic.Type");
        String assemblyNo           = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.AssemblyNo");
        String revision             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Basic.Revision");
        String current              = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Basic.State");
        String description          = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.Description");
        String companyName1         = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Common.CompanyName");
        String downloadedOn         = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.downloadedOn");
        String result               = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.result");
        String sucess               = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.sucess");
        String fileName             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Common.FileName");
        String associatedObject     = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.AssociatedObj");
        String partName             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.PartName");
        String loginUser            = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.LoginUser");

        // Writes a header block (part, state, description, company, login user, download value,
        // result) separated by blank lines, then a file table with one row per entry.
        pkgBuffer.append(summaryReport).append("\n");
        pkgBuffer.append(type).append(strComma).append(assemblyNo).append(strComma).append(revision).append("\n");
        // The name is written as ="...", so a spreadsheet keeps it as text; for example, 00123
        // stays 00123 instead of becoming 123.
        pkgBuffer.append(part_info_map.get(DomainObject.SELECT_TYPE)).append(strComma).append("=\"").append(part_info_map.get(SELECT_NAME)).append("\"").append(strComma);


        String partRevision=(String)part_info_map.get(DomainObject.SELECT_REVISION);
        // With truncation the revision is written bare (01); otherwise it is quoted ('01') so
        // leading zeros survive.
        if(isTruncateRevision)
        {
            pkgBuffer.append(partRevision).append("\n");
        }else{
            pkgBuffer.append("'").append(partRevision).append("'\n");
        }

        pkgBuffer.append(current).append(strComma).append(part_info_map.get(DomainConstants.SELECT_CURRENT)).append("\n");

        pkgBuffer.append(description).append(strComma).append("\"").append(part_info_map.get(DomainConstants.SELECT_DESCRIPTION)).append("\"").append("\n").append("\n");

        pkgBuffer.append(companyName1).append(strComma).append("\"").append(strCompanyTitle).append("\"").append("\n");
        // The login-user line takes the name select from the Person info map.
        pkgBuffer.append(loginUser).append(strComma).append("\"").append(companyInfo.get(DomainObject.SELECT_NAME)).append("\"").append("\n");
        // packageFormat carries the caller's zipFormat value and is reported as the download
        // value.
        pkgBuffer.append(downloadedOn).append(strComma).append("\"").append(packageFormat).append("\"").append("\n");
        pkgBuffer.append(result).append(strComma).append(sucess).append("\n").append("\n");




        pkgBuffer.append(fileName).append(strComma).append(description).append(strComma).append(associatedObject).append(strComma)
                 .append(partName).append(strComma).append(revision).append("\n");

        // Each entry is "a|b|file"; the first token is used as the assembly object id, the second
        // as the document id and the third as the file name.
        for ( int i = 0; i < b_ids.size(); i++)
        {
            String b_id = (String)b_ids.elementAt(i);
            // Null entries are skipped; a non-null entry with fewer than three tokens makes
            // nextToken throw.
            if ( b_id != null )
            {
                StringTokenizer st = new StringTokenizer(b_id, "|");
                if(st.hasMoreTokens())
                {

                    String assemblyID = st.nextToken();
                    String childId = st.nextToken();
                    String docName = st.nextToken();

                    StringList objectSelects = new StringList(2);
                    objectSelects.add("name");
                    objectSelects.add("revision");
                    DomainObject dombObject = DomainObject.newInstance(context);
                    dombObject.setId(assemblyID);
                    Map assemblyMap = dombObject.getInfo(context, objectSelects);
                    String assemblyName = (String) assemblyMap.get("name");
                    String assemblyRev = (String) assemblyMap.get("revision");
                    dombObject =  DomainObject.newInstance(context);
                    dombObject.setId(childId);

                    Map docMap = dombObject.getInfo(context, objectSelects);
                    String docName1 = (String) docMap.get("name");
                    StringList checkinreason = new StringList(Document.SELECT_CHECKIN_REASON);
                    // The check-in reason comes from the first active version whose title equals
                    // the file name; with no match, the reason is left empty.
                    MapList checkinreasonlist = dombObject.getRelatedObjects(context,Document.RELATIONSHIP_ACTIVE_VERSION,
                        Document.TYPE_DOCUMENTS, checkinreason,
                        null, false, true, (short) 1,
                            Document.SELECT_TITLE + " == \"" + docName + "\"",null);

                    Iterator objectItr = checkinreasonlist.iterator();
                    String checkinReasonOfFile  = "";
                    if(objectItr.hasNext()) {
                        Map objectMap = (Map) objectItr.next();
                        checkinReasonOfFile = (String) objectMap.get(Document.SELECT_CHECKIN_REASON);
                    }

                    // A row has the form "file","reason",doc name,="assembly name",revision, so
                    // five columns match the five headings.
                    pkgBuffer.append("\"").append(docName).append("\",\"").append(checkinReasonOfFile).append("\",").append(docName1).append(",");

                    pkgBuffer.append("=\"").append(assemblyName).append("\"").append(",");

                    if(isTruncateRevision)
                    {
                        pkgBuffer.append(assemblyRev).append("\n");
                    }else{
                        pkgBuffer.append("'").append(assemblyRev).append("'\n");
                    }
                }
            }
        }

        // The file is written in a single call, encoded with the file encoding chosen for the
        // request.
        String fileEncoding = UINavigatorUtil.getFileEncoding(context, request);
        RandomAccessFile rbfile = new RandomAccessFile(packageFolder + packageReport, "rw");
        rbfile.write(pkgBuffer.toString().getBytes(fileEncoding));
        rbfile.close();
    } // end createPackageFile



    /**
     * createBOMFile is used to create a bom report which includes object details and structure information
     * @param context the eMatrix <code>Context</code> object
     * @param partObj   the main part
     * @param part_info_map The part info
     * @param levels BOM structure levels to retrieve
     * @param packageFormat not used
     * @param packageFolder location to store the package
     * @param bomReport name of the report file
     * @param isTruncateRevision true to write revisions without quotes
     * @throws Exception if the operation fails
     */
    private void createBOMFile(Context context, DomainObject partObj, Map part_info_map,String levels,String packageFormat, String packageFolder, String bomReport, boolean isTruncateRevision,  HttpServletRequest request) throws Exception
    {
        StringList objectSel_list = new StringList(6);
        objectSel_list.addElement(DomainObject.SELECT_ID);
        objectSel_list.addElement(DomainObject.SELECT_TYPE);
        objectSel_list.addElement(DomainObject.SELECT_NAME);
        objectSel_list.addElement(DomainObject.SELECT_REVISION);
        objectSel_list.addElement(DomainObject.SELECT_DESCRIPTION);
        objectSel_list.addElement(DomainObject.SELECT_ATTRIBUTE_UNITOFMEASURE);

        // The presence of this select's key in a BOM row decides, further down, whether
        // manufacturer and location data are expanded for that part.
        String mpns_NAMES = "from[" + DomainConstants.POLICY_MANUFACTURER_EQUIVALENT + "].to.name";
        objectSel_list.addElement(mpns_NAMES);

        StringList bom_info_list = new StringList(5);
        bom_info_list.addElement(DomainObject.SELECT_ATTRIBUTE_QUANTITY);
        bom_info_list.addElement(DomainObject.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
        bom_info_list.addElement(DomainObject.SELECT_FIND_NUMBER);


        // The levels text must be a number that fits a short; for example, "3" expands three BOM
        // levels, and non-numeric text throws NumberFormatException.
        short recurseToLevel = (new Short(levels)).shortValue();

        // The expansion follows EBOM to Part objects from the top part, returning object selects
        // and the quantity, reference designator and find number of each connection.
        MapList bom_list = partObj.getRelatedObjects(context,
                RELATIONSHIP_EBOM,
                TYPE_PART,
                objectSel_list,
                bom_info_list,
                false,
                true,
                recurseToLevel,
                "",
                "");


        StringBuffer  bom_Buffer    = new StringBuffer(5000);
        String level         = "";
        String itemName             = "";
        String id                   = "";
        // Two double quotes, used to escape quotes inside descriptions; for example, 5" bolt
        // becomes 5"" bolt.
        String strHyphen            = "\"\"";

        Locale locale = context.getLocale();

        String type                 = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Basic.Type");
        String assemblyNo           = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.AssemblyNo");
        String revision             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Basic.Revision");

        String Level                = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.Level");
        String findNum              = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.FindNum");
        String quantity             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Common.Quantity");
        String refDesignator        = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.RefDesignator");
        String item                 = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.Item");
        String description          = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.Description");
        String uom                  = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Common.UOM");
        String mpn                  = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.MPN");
        String manufacturer         = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Package.Manufacturer");

        String location_status      = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Attribute.Location_Status");
        String location_preference  = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Attribute.Location_Preference");

        String location             = EnoviaResourceBundle.getProperty(context,"emxComponentsStringResource", locale,"emxComponents.Common.Location");

        // The first line names the top part, with its name wrapped as ="..." and its revision
        // handled like the rows.
        bom_Buffer.append(type).append(",").append(assemblyNo).append(",").append(revision).append("\n");
        bom_Buffer.append(part_info_map.get(DomainConstants.SELECT_TYPE)).append(",").append("=\"").append(part_info_map.get(SELECT_NAME)).append("\"").append(",");
        if(isTruncateRevision)
        {
            bom_Buffer.append(part_info_map.get(DomainObject.SELECT_REVISION)).append("\n");
        }else{
            bom_Buffer.append("'").append(part_info_map.get(DomainObject.SELECT_REVISION)).append("'\n");
        }

        // There are thirteen headings; manufacturer name is the ninth, which is why extra
        // manufacturer lines start with eight commas.
        bom_Buffer.append(Level).append(",").append(findNum).append(",").append(quantity).append(",").append(refDesignator).append(",");
        bom_Buffer.append(item).append(",").append(revision).append(",").append(description).append(",").append(uom).append(",").append(mpn).append(",").append(manufacturer).append(",")
        .append(location).append(",").append(location_status).append(",").append(location_preference).append("\n");

        for(Iterator itr = bom_list.iterator(); itr.hasNext();){

                Map bomDataMap = (Map) itr.next();

            // Each BOM row gives the level, the quoted find number, the quantity and the quoted
            // reference designator.
            bom_Buffer.append(bomDataMap.get("level")).append(",").append("\"").append(bomDataMap.get(DomainConstants.SELECT_FIND_NUMBER)).append("\"").append(",");

            bom_Buffer.append(bomDataMap.get(DomainConstants.SELECT_ATTRIBUTE_QUANTITY)).append(",").append("\"").append(bomDataMap.get(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR)).append("\"").append(",");

            bom_Buffer.append("=\"").append(bomDataMap.get(SELECT_NAME)).append("\"").append(",");

            if(isTruncateRevision)
            {
                bom_Buffer.append(bomDataMap.get(SELECT_REVISION)).append(",");
            }else{
                bom_Buffer.append("'").append(bomDataMap.get(SELECT_REVISION)).append("',");
            }

            String desc = (String)bomDataMap.get(DomainConstants.SELECT_DESCRIPTION);
            desc = FrameworkUtil.findAndReplace(desc, "\"", strHyphen);

			String formatedDesc = "";
			int index = 0;
			// Descriptions that are plain numbers, such as "12.5" or "-3", are wrapped as ="..."
			// so they stay text. So are descriptions containing a hyphen but no comma or
			// semicolon, such as "1-2". All others are only quoted.
			String numPattern = "-?\\d+(\\.\\d+)?";
            boolean result1 = desc.matches(numPattern);
			if(result1)
			{
				formatedDesc = "=\"" + desc + "\"";
			}
			else if(!result1 && desc.indexOf("-")>=0 && desc.indexOf(",")==-1 && desc.indexOf(";")==-1)
			{
				formatedDesc = "=\"" + desc + "\"";
			}
			else
			{
				formatedDesc = "\"" + desc + "\"";
			}
			bom_Buffer.append(formatedDesc).append(",");

            // The unit label is looked up by key after spaces become underscores; for example,
            // "Each Unit" looks up "emxFramework.Range.Unit_of_Measure.Each_Unit".
            String temp = (String)bomDataMap.get(DomainConstants.SELECT_ATTRIBUTE_UNITOFMEASURE);
            temp = temp.replace(' ','_');
            bom_Buffer.append(EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Range.Unit_of_Measure." + temp)).append(",");
               String partId = (String)bomDataMap.get("id");
               DomainObject rtmPart = DomainObject.newInstance(context,partId);

               // These selects read the manufacturer title and the allocation responsibility
               // title, status and preference of each related object.
               String mfgSel = "relationship[" + DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from." + SELECT_ATTRIBUTE_TITLE;
               String locPrefSel = "relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].attribute[" + ATTRIBUTE_LOCATION_PREFERENCE + "].value";
               String locStatusSel = "relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].attribute[" + ATTRIBUTE_LOCATION_STATUS + "].value";
               String allocRespSel = "relationship[" + RELATIONSHIP_ALLOCATION_RESPONSIBILITY + "].from." + SELECT_ATTRIBUTE_TITLE;

               StringList busSelects = new StringList(4);
               busSelects.addElement("id");
               busSelects.addElement("type");
               busSelects.addElement("name");
               busSelects.addElement(mfgSel);
               busSelects.addElement(allocRespSel);
               busSelects.addElement(locStatusSel);
               busSelects.addElement(locPrefSel);

               StringList relSelects = new StringList(1);
               relSelects.addElement("name[connection]");

               // The expansion follows Location Equivalent and Manufacturer Equivalent connections
               // to Location Equivalent objects and Parts.
               StringBuffer rel = new StringBuffer(RELATIONSHIP_LOCATION_EQUIVALENT);
               rel.append(",").append(RELATIONSHIP_MANUFACTURER_EQUIVALENT);
               StringBuffer typePattern = new StringBuffer(TYPE_LOCATION_EQUIVALENT_OBJECT);
               typePattern.append(",").append(TYPE_PART).append(",");
               MapList mfgMapList = new MapList();
               Iterator itrPlant;
               // The expansion goes two levels, and only for rows whose map contains the
               // manufacturer-name select key.
               if (bomDataMap.containsKey("from[" + DomainConstants.POLICY_MANUFACTURER_EQUIVALENT + "].to.name")) {
            mfgMapList = rtmPart.getRelatedObjects(context,
                    rel.toString(),
                    typePattern.toString(),
                    busSelects,
                    relSelects,
                    false,
                    true,
                    (short) 2,
                    null,
                    null);
               }

               Map plant = null;
               Vector plantIds = new Vector();
               Vector mfgNames = new Vector();
               Vector mfgs = new Vector();
               Vector plantLocs = new Vector();
               Vector plantStats = new Vector();
               Vector allocResps = new Vector();
               int size = 0;

                // Rows at level 2 or reached through Manufacturer Equivalent are kept; level-1
                // location-equivalent objects themselves are left out.
                for (int i = 0; i < mfgMapList.size(); i++) {
                    plant = (Map) mfgMapList.get(i);
                    String relName = (String) plant.get("name[connection]");
                    String level1 = (String) plant.get("level");
                    if ("2".equals(level1) || (relName.equals(RELATIONSHIP_MANUFACTURER_EQUIVALENT))) {
                          plantIds.addElement(plant.get("id"));
                          mfgNames.addElement(plant.get("name"));
                          mfgs.addElement(plant.get(mfgSel));
                          allocResps.addElement(plant.get(allocRespSel));
                          plantStats.addElement(plant.get(locStatusSel));
                          plantLocs.addElement(plant.get(locPrefSel));
                    }
                }
                  size = plantIds.size();

                  // Without manufacturers, the row ends with a comma and a newline after the unit
                  // column.
                  if (size == 0) {
                                   bom_Buffer.append(",").append("\n");
                              }
             else								  {
                  // The first manufacturer fills the rest of the part's own row; the others follow
                  // on extra lines.
                  bom_Buffer.append("\"").append(mfgNames.elementAt(0)).append("\",\"");
                  bom_Buffer.append(mfgs.elementAt(0)+"\",\"") ;
                  StringList sl;
                  // A select can return a StringList when several connections match, or a single
                  // String; both are turned into a list and joined with commas inside one quoted
                  // cell.
                  Object obj1 = allocResps.elementAt(0);
                  if (obj1 instanceof StringList)
                  {
                    sl = (StringList) obj1;
                  }
                  else
                  {
                    sl = new StringList ((String) obj1);
				  }
                  itrPlant = sl.iterator();

                    String sComma		= "";
                    String sAllocResp	= "";
				    while (itrPlant.hasNext()) {
					    bom_Buffer.append(sComma);
                        sAllocResp	= (String) itrPlant.next();
                        if(UIUtil.isNullOrEmpty(sAllocResp)){
                            sAllocResp = "";
                        }
                        bom_Buffer.append(sAllocResp);
					    sComma = ",";
                  }
                  bom_Buffer.append("\",\"");

                  // Each status value is localized by key after spaces become underscores; empty
                  // values become empty text.
                  Object obj2 = plantStats.elementAt(0);
                  if (obj2 instanceof StringList)
                  {
                    sl = (StringList) obj2;
                  }
                  else
                  {
                    sl = new StringList ((String) obj2);
                  }
	                  itrPlant = sl.iterator();
				    String sSemiColon		= "";
				    String sLocStatus		= "";
                    while (itrPlant.hasNext()) {
					    bom_Buffer.append(sSemiColon);
                        sLocStatus	= (String) itrPlant.next();
                        if(UIUtil.isNotNullAndNotEmpty(sLocStatus)){
                            sLocStatus = sLocStatus.replace(' ','_');
                            sLocStatus = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Range.Location_Status." + sLocStatus);
                        }
                        else{
                            sLocStatus = "";
                        }
                        bom_Buffer.append(sLocStatus);
					    sSemiColon = ",";
                  }
                  bom_Buffer.append("\",\"");

                  // Preferences are handled like statuses, with a Location_Preference key instead.
                  Object obj3 = plantLocs.elementAt(0);
                  if (obj3 instanceof StringList)
                  {
                    sl = (StringList) obj3;
                  }
                  else
                  {
                    sl = new StringList ((String) obj3);
	                  }
                  itrPlant = sl.iterator();

                  sSemiColon		= "";
                  String sLocPref	= "";
				  while (itrPlant.hasNext()) {
					    bom_Buffer.append(sSemiColon);
                        sLocPref	= (String) itrPlant.next();
                        if(UIUtil.isNotNullAndNotEmpty(sLocPref)){
                            sLocPref = sLocPref.replace(' ','_');
                            sLocPref = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Range.Location_Preference." + sLocPref);
                        }
                        else{
                            sLocPref = "";
                        }
                        bom_Buffer.append(sLocPref);
					    sSemiColon = ",";
                  }
                  bom_Buffer.append("\"\n");
                       	    // Each extra manufacturer gets its own line with eight leading commas,
                       	    // so its values line up under the MPN heading. The allocation value is
                       	    // written as it is; status and preference are cast to String and
                       	    // localized.
                       	    for (int j = 1; j < size; j++) {
                                bom_Buffer.append(",,,,,,,,");
                                bom_Buffer.append("\"").append(mfgNames.elementAt(j)).append("\",\"");
                                bom_Buffer.append(mfgs.elementAt(j)+"\"").append(",\"");
                                bom_Buffer.append(allocResps.elementAt(j)+"\"");

                                sLocStatus = (String)plantStats.elementAt(j);
                                if(UIUtil.isNotNullAndNotEmpty(sLocStatus)){
                                    sLocStatus = sLocStatus.replace(' ','_');
                                    sLocStatus = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Range.Location_Status." + sLocStatus);
                                }
                                else{
                                    sLocStatus = "";
                                }
                                bom_Buffer.append(",\"").append(sLocStatus+"\"");

                                sLocPref	= (String)plantLocs.elementAt(j);
                                if(UIUtil.isNotNullAndNotEmpty(sLocPref)){
                                    sLocPref = sLocPref.replace(' ','_');
                                    sLocPref = EnoviaResourceBundle.getProperty(context,"emxFrameworkStringResource", locale,"emxFramework.Range.Location_Preference." + sLocPref);
                                }
                                else{
                                    sLocPref = "";
                                }
						        bom_Buffer.append(",\"").append(sLocPref+"\"").append("\n");
						    }
			    	}
			}
        // The BOM report is encoded the same way as the package report, so both open with the same
        // character set.
        String fileEncoding = UINavigatorUtil.getFileEncoding(context, request);
        RandomAccessFile rawBomFile = new RandomAccessFile(packageFolder + bomReport, "rw");
        rawBomFile.write(bom_Buffer.toString().getBytes(fileEncoding));

        rawBomFile.close();
    } // end createBOMFile


    /**
     * Returns the id, physical id and type of the first object related to this part through Part
     * Specification, or an empty map when there is none.
     */
    public Map getInfoMap(Context context)              throws FrameworkException,Exception {
        Map infoMap = new HashMap();

        StringList objectSelects = new StringList();
        objectSelects.add(SELECT_ID);
        objectSelects.add("physicalid");
        objectSelects.add(SELECT_TYPE);

        StringList relationshipselect = new StringList();
        String relationshipwhere = null;
        String objectwhere = null;

        MapList relatedMapList = getRelatedObjects(context, //pass the context Object
                PropertyUtil.getSchemaProperty(context,"relationship_PartSpecification"),     //relationship pattern
                "*", //object pattern
                objectSelects, //object selects
                relationshipselect, //relationship selects
                false, //to direction
                true, //from direction
                (short) 0, //recursion level
                objectwhere, //object where clause
                relationshipwhere, 0);

        if (relatedMapList != null && relatedMapList.size() > 0){
            infoMap = (Map) relatedMapList.get(0);
        }
        return infoMap;
    }

    /**
     * Returns the input ids grouped by revision family: for each id not yet collected, the
     * family's ids are walked from the end of the returned revision list, and only ids also
     * present in the input are added. For example, if the list is [r1, r2, r3] and the input is
     * [r1, r3], the result is [r3, r1].
     */
    public static StringList getObjectRevisionsInOrder(Context context, StringList objects) throws Exception
    {
       StringList listObjectRevisions = new StringList();
       try
       {
          for(int i=0; i<objects.size(); i++)
          {
             String objectId = (String)objects.get(i);

             if(!listObjectRevisions.contains(objectId))
             {
                DomainObject dominitialRev = DomainObject.newInstance(context,objectId);
                MapList markListRev = dominitialRev.getRevisionsInfo(context,new StringList("id"), new StringList());

                // The revision ids are pulled from the "id" key of each map returned by
                // getRevisionsInfo.
                StringList listRevIds = getValueForKey(markListRev, "id");

                if(listRevIds.size()>1)
                {
                   for(int m=listRevIds.size()-1; m>=0; m--)
                   {
                      if(!listObjectRevisions.contains(listRevIds.get(m)) && objects.contains(listRevIds.get(m)))
                         listObjectRevisions.add(listRevIds.get(m));
                   }
                }else
                {
                   // An object with a single revision is added as it is.
                   listObjectRevisions.add(objectId);
                }
             }
          }

       }catch(Exception e)
       {
          // The exception is rethrown unchanged.
          throw e;
       }

       return listObjectRevisions;
    }
 /**
    * Method to get string values of key "key" in MapList "listMap"
    */
   public static StringList getValueForKey(MapList listMap, String key)
   {
      // A null list gives an empty result; maps without the key contribute a null element, so the
      // result size always equals the input size.
      int size = listMap == null ? 0 : listMap.size();
      StringList result = new StringList(size);

      for(int i=0; i<size; i++)
      {
         Map dataMap = (Map) listMap.get(i);
         result.addElement((String)dataMap.get(key));
      }
      return result;
   }
} // end Part
