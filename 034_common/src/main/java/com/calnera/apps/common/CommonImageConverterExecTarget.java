/*
 * Checks out one source image, converts it into several image formats with an external
 * command-line tool or Java scaling, and checks the results back in, either to the same object or
 * across to another object. A public entry method unpacks the argument map through init, which
 * fills the format lists and makes a unique temp folder with one subfolder per format.
 * convertImages then takes one of two routes: an FCS ticket checkout, conversion and local
 * checkin, or a checkout and checkin through DomainObject. All helpers share the temp folder, the
 * three parallel format lists and the unpacked map, which also supplies the error message texts.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ImageConversionUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.client.fcs.FcsClient;
import com.calnera.client.fcs.InputStreamSource_2;
import com.calnera.client.fcs.OutputStreamSource;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.common.Resources;
import com.calnera.fcs.fcs.FcsService;

import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Each instance holds the state of one conversion run, since init overwrites every field, so an
 * instance must not be shared between concurrent calls.
 */
public class CommonImageConverterExecTarget
{
    /**
     * Passed as the last argument of FcsClient.checkout and never changed.
     */
    private boolean CREATE_IMAGE = true;
    private boolean convertAndCheckinSameObject;
    /**
     * Unpacked from the JPO arguments in init; besides tickets, ids and formats, it carries the
     * localized error texts read under the "Key_..." keys.
     */
    private Map imageConversionInfo                  = null;
    private String checkInObject;
    private String checkOutObject;
    /**
     * Format keys, also used as subfolder names under tempDir; position i here matches position i
     * in formatListCorrectNames and formatSizeList.
     */
    private StringList formatListTrim;
    /**
     * Format names used for checkin, looked up by the position of the matching entry in
     * formatListTrim.
     */
    private StringList formatListCorrectNames;
    /**
     * Directory of the external image tool, read from a property; when empty, thumbnails are made
     * by Java scaling instead.
     */
    private String imageUtilityLoc;
    /**
     * Unique per-run folder under the FCS workspace root; set only after createDirectories has
     * made it and all format subfolders.
     */
    private String tempDir;
    /**
     * Static and filled lazily from a property on first use, so every later instance in the same
     * JVM reuses that first value.
     */
    protected static String UTILITY_NAME = null;
    protected static final String NCONVERT = "nConvert";
    protected static final String IMAGICK = "ImageMagick";
    /**
     * Compared to the exact string "true"; any other value, including null, selects the FCS ticket
     * route.
     */
    private String convertAtMCS;
    /**
     * Thumbnail sizes as text, parallel to formatListTrim; an empty entry makes that format be
     * skipped.
     */
    private StringList formatSizeList;

    // We need an implementation of an input stream source for FCS
    // which will return each of the new files that need to be
    // transferred back to FCS

    public static final class CommonFCSFilesInputSource implements InputStreamSource_2
    {

        /**
         * Absolute paths of the converted files, each returned in turn as the current file to FCS.
         */
        private final ArrayList _newFiles;
        /**
         * Cursor into _newFiles; every getter reads the entry at this index, so callers must check
         * hasNext before reading.
         */
        private int _current = 0;


        public CommonFCSFilesInputSource(ArrayList files)
        {
            _newFiles = files;
        }


        public String getFileName()
        {
            return (String)_newFiles.get(_current);
        }


        public long getFileSize()
        {
            // Size is read from disk each time, so it reflects the file as it is when FCS asks.
            return new java.io.File((String)_newFiles.get(_current)).length();
        }


        public String getFormat()
        {
            // No format is given per file; the checkin ticket decides where files go.
            return null;
        }


        public InputStream getInputStream() throws IOException
        {
            return new FileInputStream((String)_newFiles.get(_current));
        }


        /**
         * Iteration stops once next has moved the cursor past the last path; reset sets it back to
         * the first.
         */
        public boolean hasNext()
        {
            return _current < _newFiles.size();
        }


        public void next()
        {
            _current++;
        }


        public void reset()
        {
            _current = 0;
        }
    }


    /**
     * Receives files from an FCS checkout and writes each one, under the name FCS gives, directly
     * into the temp folder.
     */
    public static final class CommonFCSFilesOutputSource implements OutputStreamSource
    {

        /** Temp dir location */
        private String _tempDir = null;


        // Use a buffered stream to write to as this class is used for writing data
        // to the disk

        public OutputStream getNextOutputStream(String fileName, boolean isLast) throws IOException
        {
            // The stream is not closed here; the caller must close it so the buffered data reaches
            // the file before conversion reads it.
            return new BufferedOutputStream(new FileOutputStream(_tempDir + java.io.File.separator + fileName));
        }


        public CommonFCSFilesOutputSource(String tempDir) {
            _tempDir = tempDir;
        }
    }


    /**
     * Runs the selected route and wraps any failure in a FrameworkException that keeps only the
     * message text. The returned list holds the FCS route's result map, or stays empty on the MCS
     * route.
     */
    private ArrayList convertImages(Context context)throws FrameworkException {
        ArrayList outputInformation = new ArrayList();
        try {
            // Example: convertAtMCS "true" checks out and checks in through DomainObject and adds
            // nothing to the list; null or "false" uses FCS tickets and adds one map.
            if ("true".equals(convertAtMCS)) {
                checkoutAndConvertImageAtMCS(context);
            } else {
                outputInformation.add(checkoutAndConvertImage(context));
            }
        }
        catch (Exception ex)
        {
            throw new FrameworkException(ex.getMessage()) ;
        }
        return outputInformation;
    }

    /**
     * Checks out the file named in the map into tempDir with the checkout ticket, converts it into
     * every format, then sends all produced files back in one localCheckin with the checkin
     * ticket. Returns the BusinessObjectProxy list under "ListForCommit" and the checkin receipt
     * under "Reciept".
     */
    private Map checkoutAndConvertImage(Context context)
            throws Exception, IOException,
            ClassNotFoundException, FcsException,
            MatrixException, FrameworkException
    {
        String targetCheckoutTicket    = null;
        String sourceURL                 = null;
        String targetCheckinTicket       = null;
        String fileName = null;
        // Get all the necessary information for checkout
        targetCheckoutTicket     = (String)imageConversionInfo.get( "checkoutTicket" );
        // The checkin ticket is read under the key "checkinticket", spelled differently from
        // "checkoutTicket"; the map must use these exact keys.
        sourceURL                 = (String)imageConversionInfo.get( "checkoutURL" );
        targetCheckinTicket     = (String)imageConversionInfo.get( "checkinticket" );
        fileName = (String)imageConversionInfo.get( "fileName" );
        // For checkout, the uid parameter is passed as null
        OutputStreamSource os = new CommonFCSFilesOutputSource(tempDir);
        // The output source writes the checked-out file as tempDir/fileName, which is where
        // callImageUtility looks for it.
        FcsClient.checkout(targetCheckoutTicket,sourceURL,null,null,os,null,null,CREATE_IMAGE);
        StringList fileList = new StringList();
        fileList.addElement(fileName);

        ArrayList convertedFiles = new ArrayList();
        ArrayList listForCommit = new ArrayList();
        // The list holds only the one file name from the map, so the loop runs once; the
        // per-format results are gathered into the two lists.
        for ( int i = 0 ; i < fileList.size() ; i++)
        {
            // Convert the files using image utility tool.
            Map imageConversionMap = callImageUtility(context, (String)fileList.get( i ));
            ArrayList newFiles            = (ArrayList)imageConversionMap.get( "FilePathList" );
            ArrayList conversionList        = (ArrayList)imageConversionMap.get( "BOPList" );
            convertedFiles.addAll(newFiles);
            listForCommit.addAll(conversionList);
        }

        // Each path in convertedFiles is streamed in list order; reset makes sure iteration starts
        // from the first path.
        CommonFCSFilesInputSource checkInSource = new CommonFCSFilesInputSource(convertedFiles);
        checkInSource.reset();
        // The returned receipt travels back to the caller inside the result map.
        String receipt = FcsService.localCheckin(targetCheckinTicket, checkInSource);

        // Key names must match what the caller reads, including the spelling "Reciept".
        Map returnInfo = new HashMap();
        returnInfo.put("ListForCommit", listForCommit);
        returnInfo.put("Reciept", receipt);

        return returnInfo;
    }

    /**
     * Checks out the named file of checkOutObject in the source format (generic when none is
     * given) into tempDir, converts it, then checks each format's output into checkInObject from
     * that format's subfolder. It relies on callImageUtility having left a file named
     * getTargetFileName(fileName) in every format subfolder.
     */
    private void checkoutAndConvertImageAtMCS(Context context)
            throws Exception,
            IOException,FrameworkException {
        String fileName = (String)imageConversionInfo.get( "fileName" );
        // checkOutObject and checkInObject are the same id when init ran with the same-object
        // flag.
        DomainObject dO = DomainObject.newInstance(context, checkOutObject);
        FileList files = new FileList();
        String sourceFormat = (String)imageConversionInfo.get("SourceFormat");
        if(UIUtil.isNullOrEmpty(sourceFormat)){
            sourceFormat = DomainObject.FORMAT_GENERIC;
        }
        files.addElement(new File(fileName, sourceFormat));
        String checkoutformat = (String)imageConversionInfo.get( "SourceFormat" );
        // The checkout format falls back to FORMAT_GENERIC in the same way as the File entry
        // above, so both describe the same format.
        dO.checkoutFiles(context,false,UIUtil.isNotNullAndNotEmpty(checkoutformat)?checkoutformat:DomainObject.FORMAT_GENERIC,files,tempDir);
        // After checkout of files we need to call image utility to do a conversion,
        // then check in the converted file of each format
        DomainObject imageObj = DomainObject.newInstance(context, checkInObject);
        // The returned map is not used here; checkin works from the known folder layout instead.
        callImageUtility(context, fileName);
        // Example: formats "generic|thumb" check in tempDir/generic/<base><ext> under the proper
        // name of "generic" and tempDir/thumb/<base><ext> under the proper name of "thumb".
        for (int i = 0; i<formatListTrim.size(); i++){
            imageObj.checkinFile(context,true,true,null,getCorrectFormatName(formatListTrim, formatListCorrectNames, (String)formatListTrim.get( i )),getTargetFileName(fileName),tempDir+java.io.File.separatorChar+formatListTrim.get( i ));
        }
    }

    /**
     * Must run after formatListTrim is set, because it makes one subfolder per format; init keeps
     * that order.
     */
    private void createDirectories() throws FrameworkException
    {
        // Example: a root of "/ws" gives "/ws/<random UUID>"; a root of "/ws/" gives the same
        // without a doubled separator.
        String url = Resources.getWorkspaceRoot();
        // Create temp directory using naming convention - { UUID string }
        // This will make a unique temp directory.
        // Create the output location where the image utility will place the file(s) after conversion.
        if (url.endsWith(java.io.File.separator))
            url = url + UUID.randomUUID().toString();
        else
            url = url + java.io.File.separator + UUID.randomUUID().toString();

        // mkdir fails if the folder already exists or the parent is missing; the error text comes
        // from the "Key_FolderCreateFailed" map entry.
        java.io.File tempdir = new java.io.File(url);
        if ( !tempdir.mkdir() ) {
            throw new FrameworkException((String)imageConversionInfo.get("Key_FolderCreateFailed"));
        }
        // Execute permission is granted to all users so the external tool, which may run as
        // another user, can enter the folder.
        tempdir.setExecutable(true, false);
        // Example: formats "generic|thumb" create <tempDir>/generic and <tempDir>/thumb, where
        // callImageUtilityUsing... writes its outputs.
        for (int i = 0; i<formatListTrim.size(); i++){
            // One sub directory per format
            String sTmp = url + java.io.File.separator + formatListTrim.get( i );
            java.io.File tmpFile = new java.io.File( sTmp);
            if ( !tmpFile.mkdir() ) {
                throw new FrameworkException((String)imageConversionInfo.get("Key_FolderCreateFailed"));
            }
            tmpFile.setExecutable( true,false );
        }
        // Assigned last, so the cleanup in the public methods only sees a tempDir whose creation
        // finished.
        this.tempDir = url;

    }


    /**
     * Converts the source object's file and checks it into a different target object. Returns
     * [tempDir, result map], with the map left out on the MCS route; the caller receives tempDir
     * and the temp folder is not deleted on success.
     */
    public ArrayList remoteConvertAndCheckinAcrossObjects( Context context, String[] args) throws FrameworkException {
        try {
            // false selects initCheckinAccrossObject: one target format with size "0", so the
            // image keeps its own width and height.
            init( context, args, false );
            // Perform the push operation on the object
            ArrayList list = new ArrayList();
            list.add(tempDir);
            list.addAll(convertImages(context));
            return list;
        } catch (Exception ex) {
            // On any failure the whole temp folder is removed recursively; an error during removal
            // is ignored so the original message is the one rethrown.
            try {
                if(this.tempDir!=null) {
                    ImageConversionUtil icUtils = new ImageConversionUtil();
                    icUtils.deleteDirectoryRecursive(new java.io.File(this.tempDir));
                }
            } catch(Exception ex1) {
            }
            throw new FrameworkException ( ex.getMessage() );
        }
    }


    /**
     * Same as the across-objects method, but the source and target are the same object and every
     * format in the MxFormats lists is produced.
     */
    public ArrayList remoteConvertAndCheckinSameObject(Context context, String[] args) throws FrameworkException
    {
        try {
            // true selects initCheckinSameObject, which splits the "|"-separated format, name and
            // size lists.
            init( context, args, true );
            ArrayList list = new ArrayList();
            list.add(tempDir);
            // Perform the push operation on the object
            list.addAll(convertImages(context));
            return list;
        } catch (Exception ex) {
            try {
                if(this.tempDir !=null) {
                    ImageConversionUtil icUtils = new ImageConversionUtil();
                    icUtils.deleteDirectoryRecursive(new java.io.File(this.tempDir));
                }
            } catch(Exception ex1) {

            }
            throw new FrameworkException ( ex.getMessage() );
        }
    }


    /**
     * Turns a size string into a target height and a width that keeps the source aspect ratio.
     * Example: an 800x600 image with "100x120" keeps the part after "x", 120; width =
     * round(800/600*120) = 160. The call below passes (120, 160), and the 8-argument overload
     * swaps them back, so the generators receive width 160 and height 120.
     */
    private void callImageUtility(Context context,
            String fileLocation,
            String outputLoc,
            String inputFileName,
            String outputFileName,
            int actualwidth,
            int actualheight,
            String thumbSize,
            Image image)
    throws FrameworkException
    {
        String thumbsize     = thumbSize;

        //convert the variable to a File object
        java.io.File fldObj = new java.io.File(outputLoc);
        // Test whether it is a directory and whether it exists
        if(!fldObj.isDirectory()){
            throw new FrameworkException((String)imageConversionInfo.get("Key_FolderNotExists"));
        }
        // Lowercasing lets "100X120" match too; a size with no "x", such as "64", is used as the
        // height directly.
        thumbsize = thumbsize.toLowerCase();
        if ( thumbsize.indexOf( "x" ) > 0){
            thumbsize = thumbsize.substring(thumbsize.indexOf( "x" ) + 1, thumbsize.length() );
        }
        // A non-numeric size throws NumberFormatException, which reaches the caller as a
        // FrameworkException message.
        int thumbSize1 = Integer.parseInt(thumbsize);
        long inte     = Math.round(((double)actualwidth/(double)actualheight)*thumbSize1);
        int longWidth = new Long(inte).intValue();
        // A size of 0 means keep the original size: with no tool directory, any zero size restores
        // the actual width and height.
        if (( thumbSize1 == 0) && (UIUtil.isNullOrEmpty(imageUtilityLoc))){
            thumbSize1 = actualheight;
            longWidth = actualwidth;
        }
        // if all the format sizes specified are 0, keep the actual height and width
        if (thumbsize.equalsIgnoreCase("0") && (thumbSize1 == 0) && (UIUtil.isNotNullAndNotEmpty(imageUtilityLoc))){
            // With a tool directory set, only the literal "0" restores the original size; a string
            // such as "00" parses to 0 but keeps 0x0.
            thumbSize1 = actualheight;
            longWidth = actualwidth;
        }
        // The height is passed in the width slot and the width in the height slot; the overload
        // below reverses them once more.
        callImageUtility(context, fileLocation, outputLoc,
                         inputFileName, outputFileName, thumbSize1, longWidth, image);
    }


    /**
     * This private method calls the CLI tool
     * and creates a different format Image from a actual Image.
     *
     * @param context
     * @param fileLocation : File Location of the Input File.
     * @param outputLoc    : File Location of the Out put File.
     * @param inputFileName: Name of the Input File
     * @param outputFileName: Name of the Output File
     * @param actualwidth   : Width of the Image
     * @param actualheight  : Height of the Image
     * @throws FrameworkException
     */
    private void callImageUtility(Context context, String fileLocation, String outputLoc,
            String inputFileName, String outputFileName, int actualwidth, int actualheight,Image image)
    throws FrameworkException{
        // Chooses one of three converters: the PDF/AI utility when the input extension is listed
        // in its SupportedFormats property and a utility Name is configured; otherwise the
        // external image tool when imageUtilityLoc is set; otherwise Java scaling.
        ArrayList list = new ArrayList();
        int iPDFFlag = 0;
        String sExecName = null;
        // Getting the File extension for the Source.
        String sExtension = ImageConversionUtil.getFileExtension(inputFileName);
        // Find out the User defined File formats ...
        String sFileFormats  = EnoviaResourceBundle.getProperty(context,
                "emxComponents.ImageManager.PDFImageUtility." + "SupportedFormats");
        // Example: "pdf,ai" becomes ["pdf","ai"]; contains is case-sensitive, so an extension
        // written "PDF" does not match.
        list.addAll(FrameworkUtil.split(sFileFormats,","));
        if (list.contains(sExtension)) {
            iPDFFlag = 1;
        }
        // Find the Name of the Utility.
        sExecName = EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.PDFImageUtility." + "Name");
        // Both the extension match and a configured Name are required; if either is missing, PDF
        // files go to the image tool or Java path.
        if (iPDFFlag == 1 && UIUtil.isNotNullAndNotEmpty(sExecName)){
            convertPDFOrAIFileIntoImage( context, fileLocation, outputLoc, inputFileName, outputFileName, actualwidth, actualheight, image );
        }else {
            // the thumbnail generators take the two sizes in reverse order
            if (UIUtil.isNullOrEmpty(imageUtilityLoc)) {
                // Net effect: from the size overload, width = aspect-ratio width and height =
                // thumb size; from the mx route, both are -1, meaning no resize.
                generateImageThumbnail(context, fileLocation,outputLoc,inputFileName, outputFileName, actualheight, actualwidth,image);
            }
            else {
                generateImageUtilityThumbnail(context,fileLocation, outputLoc, inputFileName, outputFileName, actualheight, actualwidth);
            }
        }
    }


    /**
     *
     * This private method extracts an image from the PDF/AI
     * using the configured PDF image utility.
     *
     * @param context
     * @param fileLocation
     * @param outputLoc
     * @param inputFileName
     * @param outputFileName
     * @param actualwidth
     * @param actualheight
     * @throws FrameworkException
     */
    private void convertPDFOrAIFileIntoImage(Context context, String fileLocation, String outputLoc,
            String inputFileName, String outputFileName, int actualwidth, int actualheight,Image image)
    throws FrameworkException{

        // Builds the argument array: <Directory>/<ExecutableName>, then the comma-separated
        // Arguments property, then the input path, then the output path last.
        String sADHome_Loc = EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.PDFImageUtility." + "Directory");
        ArrayList argList = new ArrayList();
        StringBuilder commandLine = new StringBuilder(128);
        commandLine.append(sADHome_Loc);
        commandLine.append(java.io.File.separatorChar);
        commandLine.append(EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.PDFImageUtility." + "ExecutableName"));
        // The executable path is one array element, so a space in the directory does not split it.
        argList.add(commandLine.toString());
        argList.addAll(FrameworkUtil.split(EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.PDFImageUtility." + "Arguments"),","));
        StringBuilder commandLine1 = new StringBuilder(128);
        commandLine1.append(fileLocation);
        commandLine1.append(java.io.File.separatorChar);
        commandLine1.append(inputFileName);
        argList.add(commandLine1.toString());
        StringBuffer temp = new StringBuffer(128);
        temp.append(outputLoc);
        temp.append(java.io.File.separatorChar);
        temp.append(outputFileName);
        argList.add(temp.toString());
        // An array is passed to Runtime.exec, so each element reaches the program as one argument
        // without shell parsing.
        String[] execCommandArray = (String[]) argList.toArray(new String[0]);
        //Execute the command
        try {
            // false means a non-zero exit code or no exit within the wait limit; both are reported
            // with the ProcessTimeOut property text.
            boolean isExecutionSuccess = startImageConversionProcess(execCommandArray,null);
            if (!isExecutionSuccess) {
                throw new FrameworkException(EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.PDFImageUtility." + "ProcessTimeOut"));
            }
        }//End of try
        catch (IOException ioex) {
            // A process that cannot be started is reported with the "Key_FolderNotExists" text.
            throw new FrameworkException((String)imageConversionInfo.get("Key_FolderNotExists"));
        }
    }


    /**
     * This private method calls the CLI tool
     * and creates a different format Image from a actual Image.
     *
     * @param context
     * @param inputFileName
     * @throws FrameworkException
     */
    private Map callImageUtility(Context context,String inputFileName) throws FrameworkException{
        // Appends a separator to tempDir unless it already ends with one, giving fileLoc +
        // inputFileName as the checked-out file.
        String fileLoc = tempDir;
        int iPos = 0;
        if (tempDir.endsWith(java.io.File.separator)) {
            iPos = 1;
        }
        if (iPos == 1) {
            fileLoc = tempDir;
        }
        else {
            fileLoc = tempDir + java.io.File.separator;
        }
        // File.length returns 0 for a missing file as well as for an empty one, so both are
        // rejected as "Key_InvalidFileSize".
        java.io.File file = new java.io.File(fileLoc + inputFileName);
        long size = file.length();
        // Checking here stops the converters from being run on nothing.
        if(size==0) {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidFileSize"));
        }
        
        Map outputInformation = null;
        // When the mx image format is among the requested formats, it is made first at full size
        // and the other formats are made from it; otherwise every format is made from the source
        // file.
        if(formatListTrim.contains(imageConversionInfo.get("mxImageFormatName"))) {
            outputInformation = callImageUtilityUsingMxFormat(context, inputFileName);
        }
        else {
            outputInformation = callImageUtilityUsingActualImage(context, inputFileName);
        }
        
        // deleting the original source file after all the operation is done.
        file.delete();
        // The source file is deleted only on success; on failure it stays and is removed with the
        // temp folder by the public method's cleanup.
        return outputInformation;
    }
    
    /**
     * Makes each requested format directly from the source image and returns the output paths
     * under "FilePathList" and one BusinessObjectProxy per output under "BOPList", in format
     * order.
     */
    @SuppressWarnings("unchecked")
    private Map callImageUtilityUsingActualImage(Context context, String inputFileName) throws FrameworkException {
        
        BusinessObjectProxy boProxy1 = null;
        Image image1 = null;
        String fileLoc = tempDir;
        ArrayList listForCommit1 = null;
        ArrayList outputArray = null;
        
        listForCommit1 = new ArrayList(formatListTrim.size());
        outputArray = new ArrayList(formatListTrim.size());
        
        int iPos= 0;
        if (tempDir.endsWith(java.io.File.separator)) {
            iPos = 1;
        }
        if (iPos == 1) {
            fileLoc = tempDir;
        }
        else {
            fileLoc = tempDir + java.io.File.separator;
        }
        // Example: input "my pic.png" with TGT_FILE_EXTN ".jpg" gives "my pic.jpg".
        String outputFileName =  getTargetFileName(inputFileName);// file name with the target extension
        
        String tempFileName = FrameworkUtil.findAndReplace(outputFileName, " ", "");
        
        // True when the name has spaces, e.g. "my pic.jpg" vs "mypic.jpg"; the input is then
        // renamed to "mypic.png" and the converters work on space-free names.
        boolean needCopyForFileNameReplacement = !outputFileName.equals(tempFileName);
        String targetFileName = inputFileName;
        String modifiedOutputFileName = tempFileName;
        
        if(needCopyForFileNameReplacement) {
            targetFileName = FrameworkUtil.findAndReplace(inputFileName, " ", "");
            renameFileName(tempDir, inputFileName, targetFileName);
        }
        
        try {
            // The image is loaded once so its width and height drive the aspect-ratio sizes for
            // every format; any load failure becomes "Key_InvalidImageFormat".
            image1 = loadImage(fileLoc + targetFileName);
        } catch (Exception ex) {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }
        
        int actualwidth = image1.getWidth(null);
        int actualheight = image1.getHeight(null);
        
        // Each format writes into tempDir/<format>, the subfolder made by createDirectories.
        for (int k = 0; k < formatListTrim.size(); k++) {
            String tempFormat    = (String)formatListTrim.get( k );
            String outputLoc     = fileLoc + tempFormat;
            // Not found returns null; null or empty skips the format, so no output or proxy is
            // added for it.
            String thumbSize     = getFormatSize(formatListTrim, formatSizeList, tempFormat);
            if (UIUtil.isNullOrEmpty(thumbSize)) continue;
            // The already loaded image is passed on so the Java scaler need not read the file
            // again.
            callImageUtility(context, tempDir, outputLoc, targetFileName , modifiedOutputFileName,
                    actualwidth, actualheight, thumbSize,image1);
            // Restores the spaced name in the format folder, so the recorded path below, which
            // uses outputFileName, exists.
            if(needCopyForFileNameReplacement) {
                renameFileName(outputLoc, modifiedOutputFileName, outputFileName);
            }
            String fileoutputLoc = outputLoc + java.io.File.separator + outputFileName;
            outputArray.add(fileoutputLoc);
            String formatCorrectName = getCorrectFormatName(formatListTrim, formatListCorrectNames, tempFormat);
            // Each proxy pairs checkInObject with the format's checkin name and the output path,
            // for the caller to commit.
            boProxy1 = new BusinessObjectProxy(checkInObject, formatCorrectName, fileoutputLoc, true, false);
            listForCommit1.add(boProxy1);
        }
        Map result = new HashMap();
        result.put("FilePathList", outputArray);
        result.put("BOPList", listForCommit1);
        return result;
    }
    
    /**
     * Makes the mx image format first as a full-size copy of the source, then makes every other
     * format from that copy, not from the original. Returns the same two lists as the actual-image
     * route, mx output first.
     */
    @SuppressWarnings("unchecked")
    private Map callImageUtilityUsingMxFormat(Context context, String inputFileName) throws FrameworkException {
        
        ArrayList listForCommit1 = null;
        ArrayList outputArray = null;
        listForCommit1 = new ArrayList(formatListTrim.size());
        outputArray = new ArrayList(formatListTrim.size());
        BusinessObjectProxy boProxy1 = null;
        Image image1 = null;
        String fileLoc = tempDir;
        
        int iPos = 0;
        if (tempDir.endsWith(java.io.File.separator)) {
            iPos = 1;
        }
        if (iPos == 1) {
            fileLoc = tempDir;
        }
        else {
            fileLoc = tempDir + java.io.File.separator;
        }
        String outputFileName =  getTargetFileName(inputFileName);// file name with the target extension
        
        String tempFileName = FrameworkUtil.findAndReplace(outputFileName, " ", "");
        
        boolean needCopyForFileNameReplacement = !outputFileName.equals(tempFileName);
        String targetFileName = inputFileName;
        String modifiedOutputFileName = tempFileName;
        
        if(needCopyForFileNameReplacement) {
            targetFileName = FrameworkUtil.findAndReplace(inputFileName, " ", "");
            renameFileName(tempDir, inputFileName, targetFileName);
        }
        
        // The mx format name must also be an entry in formatListTrim, which is what selected this
        // route, so its subfolder exists.
        String mxFormat = (String)imageConversionInfo.get("mxImageFormatName");
        String mx_outputLoc     = fileLoc + mxFormat;
        // -1, -1 and a null image mean no resize: nConvert and ImageMagick get no size options,
        // and Java scaling loads the file and uses its own size.
        callImageUtility(context, tempDir, mx_outputLoc, targetFileName , modifiedOutputFileName, -1, -1, null);
        outputArray.add(mx_outputLoc + java.io.File.separator + outputFileName);
        String formatCorrectName = getCorrectFormatName(formatListTrim, formatListCorrectNames, mxFormat);
        boProxy1 = new BusinessObjectProxy(checkInObject, formatCorrectName, mx_outputLoc
                + java.io.File.separator + outputFileName, true, false);
        listForCommit1.add( boProxy1 );
        
        // Converting Input Jpeg to Mx Format Jpeg and generating thumbnail out of it.
        try {
            // The copy is read under the space-free name because its rename back is deferred until
            // all formats are done.
            image1 = loadImage(mx_outputLoc + java.io.File.separator
                    + modifiedOutputFileName);
        } catch (Exception ex) {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }
        
        int actualwidth = image1.getWidth(null);
        int actualheight = image1.getHeight(null);
        // getWidth and getHeight return -1 when the size is not known, so a negative value is
        // treated as an unreadable image.
        if (actualwidth < 0 || actualheight < 0) {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }
        for (int k = 0; k < formatListTrim.size(); k++) {
            String tempFormat = (String)formatListTrim.get( k );
            // The mx format was already produced above; skipping it avoids converting it twice.
            if (mxFormat.equals(tempFormat)) {
                continue;
            }
            String outputLoc = fileLoc + tempFormat;
            String thumbSize = getFormatSize(formatListTrim, formatSizeList, tempFormat);
            if (UIUtil.isNullOrEmpty(thumbSize)) continue;
            // Source is the mx folder and its space-free copy; output goes to the format's own
            // folder under the same space-free name.
            callImageUtility(context, mx_outputLoc, outputLoc, modifiedOutputFileName, modifiedOutputFileName,
                    actualwidth, actualheight, thumbSize, image1);
            if(needCopyForFileNameReplacement) {
                renameFileName(outputLoc, modifiedOutputFileName, outputFileName);
            }
            String fileoutputLoc = outputLoc + java.io.File.separator + outputFileName;
            outputArray.add(fileoutputLoc);
            formatCorrectName = getCorrectFormatName(formatListTrim, formatListCorrectNames, tempFormat);
            boProxy1 = new BusinessObjectProxy(checkInObject, formatCorrectName, fileoutputLoc, true, false);
            listForCommit1.add(boProxy1);
        }
        
        // restoring the original file to the original Mx format folder
        if(needCopyForFileNameReplacement) {
            // Done last because every format in the loop reads the space-free name from the mx
            // folder; renaming earlier would hide that input.
            renameFileName(mx_outputLoc, modifiedOutputFileName, outputFileName);
        }
        
        Map result = new HashMap();
        result.put("FilePathList", outputArray);
        result.put("BOPList", listForCommit1);
        return result;
    }

    /**
     * Example: "photo.png" with TGT_FILE_EXTN ".jpg" gives "photo.jpg"; the extension value must
     * include its dot, since none is added.
     */
    private String getTargetFileName(String sourceFileName){
        StringBuffer targetFileName = new StringBuffer();
        targetFileName.append(ImageConversionUtil.getFileBaseName(sourceFileName));
        targetFileName.append(imageConversionInfo.get("TGT_FILE_EXTN"));
        return targetFileName.toString();
    }

    /**
     * The lists are matched by position. A name that is not found leaves index 0, so it falls back
     * to the first proper name.
     */
    private String getCorrectFormatName(StringList formatListLoc, StringList formatListCorrectNamesLoc, String tempFormatName){
        String correctFormatName = null;
        int index = 0;
        for (int j = 0; j<formatListLoc.size(); j++){
            if (((String)formatListLoc.get( j )).equals(tempFormatName) ){
                index = j;
                break;
            }
        }
        // formatListCorrectNamesLoc must have at least as many entries as the position found.
        correctFormatName = (String)formatListCorrectNamesLoc.get( index );
        return correctFormatName;
    }

    /**
     * Returns null when the format is absent; callers then skip that format.
     */
    private String getFormatSize(StringList formatListLoc, StringList formatListSizeLoc, String tempFormatName){
        String formatSize = null;
        for (int j = 0 ; j<formatListLoc.size(); j++){
            if (((String)formatListLoc.get( j )).equals(tempFormatName) ){
                formatSize = (String)formatListSizeLoc.get( j );
                break;
            }
        }
        // Example: formats ["generic","thumb"] with sizes ["0","120"] give "120" for "thumb".
        return formatSize;
    }


    /**
     * This Method will load the image and make sure the Image is loaded properly.
     *
     * @param imagePath
     * @return the loaded image
     * @throws Exception
     */
    private Image loadImage(String imagePath) throws Exception {
    	// Any failure is printed and rethrown; callers turn it into "Key_InvalidImageFormat".
    	try{
    	// ImageIO.read returns null when no registered reader handles the file type; that case
    	// then fails in the tracker calls below.
    	BufferedImage image = ImageIO.read(new java.io.File(imagePath));
    	// The MediaTracker blocks until image 0 reports it is loaded, so the width and height read
    	// afterwards are final.
    	MediaTracker tracker = new MediaTracker(new Container());
        tracker.addImage(image, 0);
        tracker.waitForID(0);
        return image;
    	}catch (Exception e) {
    		e.printStackTrace();
    		throw e;
    	}
    }

    /**
     *
     * @param context
     * @param sourceLocation
     * @param targetLocation
     * @param inputFileName
     * @param outputFileName
     * @param actualwidth
     * @param actualheight
     * @throws FrameworkException
     */
    private void generateImageUtilityThumbnail(Context context, String sourceLocation, String targetLocation,
            String inputFileName, String outputFileName, int actualwidth, int actualheight) throws FrameworkException{

        //Checking whether the ImageUtility utility is NConverter or ImageMagic,
        //if it is null then getting from emxComponents.properties
        if (UIUtil.isNullOrEmpty(UTILITY_NAME)) {
            // Read only while the static value is empty, so a changed property has no effect until
            // the JVM restarts.
            UTILITY_NAME = EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.ImageUtility." + "Name");
        }

        //Calling the nConvert ot ImageMagic utilities according ot the utility name
        if (UTILITY_NAME.equalsIgnoreCase(NCONVERT)) {

            // outside the generic format folder a square thumbnail is created
            if (targetLocation.indexOf("generic") == -1) {
                // Example: width 160, height 120 into a folder whose path lacks "generic" becomes
                // 120x120, a square canvas; the generic folder keeps 160x120.
                actualwidth = actualheight;
            }
            // Names are compared ignoring case; a name matching neither NCONVERT nor IMAGICK runs
            // no tool.
            generateImageUtilityThumbnailnConvert(context, sourceLocation, targetLocation,
                    inputFileName, outputFileName, actualwidth, actualheight);

        } else if (UTILITY_NAME.equalsIgnoreCase(IMAGICK)) {
            // The ImageMagick call needs no Context because it reads no properties.
            generateImageUtilityThumbnailImagick(sourceLocation, targetLocation,
                    inputFileName, outputFileName, actualwidth, actualheight);
        }
    }
    /**
     * This method is for creating thumbnails using nConvert
     *
     * @param sourceLocation : Source Directory Path
     * @param targetLocation : Target Directory Path
     * @param inputFileName : Source FileName
     * @param outputFileName : Target FileName
     * @param actualwidth : thumbnail width
     * @param actualheight : thumbnail height
     * @throws FrameworkException
     */
    private void generateImageUtilityThumbnailnConvert(Context context, String sourceLocation, String targetLocation,
            String inputFileName, String outputFileName, int actualwidth, int actualheight) throws FrameworkException{

        // The property must be present; "true" enables -merge_alpha, and any other value keeps
        // -truecolors.
        boolean hasTransparent = false;
        String useTransparency = EnoviaResourceBundle.getProperty(context, "emxComponents.ImageUtility.Transparency.nConvert");

        // The "false" branch only repeats the default, so values other than "true" behave like
        // "false".
        if (useTransparency.equalsIgnoreCase("true")) {
            hasTransparent = true;
        } else if (useTransparency.equalsIgnoreCase("false")) {
            hasTransparent = false ;
        }

        String format = "jpeg";
        String ext = ImageConversionUtil.getFileExtension(outputFileName);
        ext = ext.toLowerCase();
        // nConvert's output type comes from the output extension, e.g. ".JPG" becomes "jpeg" and
        // ".png" stays "png".
        ext = "jpg".equalsIgnoreCase( ext ) ? "jpeg" : ext;
        format = ext;

        ArrayList nConvertArgs = new ArrayList();

        // addSeparator gives the directory its trailing separator so "nconvert" can be appended
        // directly.
        String imageUtilityDir = ImageConversionUtil.addSeparator( imageUtilityLoc );

        nConvertArgs.add( imageUtilityDir + "nconvert" );

        nConvertArgs.add( "-out" );
        nConvertArgs.add( format );

        // GIF output is limited to 256 colors; every other type gets either alpha merging or true
        // colors.
        if ( "gif".equalsIgnoreCase( format ) ) {
            nConvertArgs.add( "-colors" );
            nConvertArgs.add( "256" );
        }
        else{
            // Example: a PNG thumbnail with transparency enabled gets "-merge_alpha" instead of
            // "-truecolors".
            if(hasTransparent){
                nConvertArgs.add( "-merge_alpha" );
            }else{
                nConvertArgs.add( "-truecolors" );
            }
        }

        // The extra options are added only for outputs whose folder path contains "mxImage" or
        // "generic"; other formats never get them.
        String nConvertAdditionalOptions = (String)imageConversionInfo.get("nConvertAdditionalOptions");
        // Splitting on runs of whitespace turns "-q 90  -dpi 72" into four arguments; empty pieces
        // are dropped.
        if(!(UIUtil.isNullOrEmpty(nConvertAdditionalOptions)) && (targetLocation.indexOf("mxImage")!=-1 || targetLocation.indexOf("generic")!=-1)){
            String[] additionalOptions = nConvertAdditionalOptions.trim().split("\\s+");
            for (int i = 0; i < additionalOptions.length; i++) {
                if (additionalOptions[i].length() > 0) {
                    nConvertArgs.add( additionalOptions[i] );
                }
            }
        }

        // Negative sizes (the -1 full-size case) skip all sizing, so nConvert only changes the
        // format.
        if ( actualwidth >= 0 && actualheight >= 0) {
            nConvertArgs.add( "-bgcolor" );
            nConvertArgs.add( "255" );
            nConvertArgs.add( "255" );
            nConvertArgs.add( "255" );
            nConvertArgs.add( "-ratio" );

            nConvertArgs.add( "-resize" );
            nConvertArgs.add( String.valueOf( actualwidth ) );
            nConvertArgs.add( String.valueOf( actualheight ) );

            nConvertArgs.add( "-canvas" );
            nConvertArgs.add( String.valueOf( actualwidth ) );
            nConvertArgs.add( String.valueOf( actualheight ) );
            nConvertArgs.add( "center" );
        }

        // nConvert needs -o and the output path before the input file, which comes last.
        nConvertArgs.add( "-o" );

        // each path is passed as a single argument, so names with spaces are kept intact
        nConvertArgs.add( targetLocation + java.io.File.separatorChar + outputFileName );

        nConvertArgs.add( sourceLocation + java.io.File.separatorChar + inputFileName );

        // Passing an array keeps each option and path as one argument.
        String[] execCommandArray = (String[]) nConvertArgs.toArray( new String[0] );

        boolean isExecutionSuccess = false;

        try{
            // A process that cannot be started leaves isExecutionSuccess false, reported together
            // with non-zero exits and timeouts.
            isExecutionSuccess = startImageConversionProcess(execCommandArray, null);
        }
        catch (IOException ex){
            // a process that could not be started is reported as an invalid format below
        }
        // Every failure is reported with the "Key_InvalidFileFormat" text.
        if(!isExecutionSuccess){
            throw new FrameworkException((String)
                    imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }

    /**
     * This methods renames the existing file with the given name
     *
     * @param fileLoc : Path where the image file has to be renamed
     * @param existingName : Old name of the file
     * @param newFileName : name to change
     * @throws FrameworkException
     */
    private void renameFileName(String fileLoc, String existingName , String newFileName) throws FrameworkException{

        // Both files are in the same folder, so the rename only changes the name.
        java.io.File sourceFile = new java.io.File(fileLoc,existingName);
        java.io.File targetFile = new java.io.File(fileLoc,newFileName);
        // The boolean result of renameTo is not checked; the existence polling below decides
        // success.
        sourceFile.renameTo(targetFile);
        // As the renameTo execution returns without execution complete in some platform then wait for that.
        boolean fileExist = targetFile.exists();
        // Checks up to 10 times, 100 ms apart, so about one second at most is waited for the new
        // name to appear.
        for(int i=0; !fileExist && i < 10; i++) {
            try { Thread.sleep( 100 ); } catch(InterruptedException ie){}
            fileExist = targetFile.exists();
        }
        // A target still missing after the wait is reported as "Key_InvalidFileFormat".
        if(!targetFile.exists()){
            throw new FrameworkException(
                    (String)imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }
    /**
     * This method is for creating thumbnails using imagemagic
     * @param sourceLocation
     * @param targetLocation
     * @param inputFileName
     * @param outputFileName
     * @param actualwidth
     * @param actualheight
     * @throws FrameworkException
     */
    private void generateImageUtilityThumbnailImagick(String sourceLocation,
            String targetLocation,
            String inputFileName, String outputFileName, int actualwidth, int actualheight) throws FrameworkException{
        // Builds "<imageUtilityLoc>/convert <input> [-thumbnail WxH] <output>"; the argument order
        // matters because ImageMagick applies options between the input and output names.
        boolean isExecutionSuccess = false;
        boolean isWindowsOS = ImageConversionUtil.isWindows();
        ArrayList argsList = new ArrayList();
        //File location of ImageMagic is got from emxComponents.properties file
        StringBuffer appExecString = new StringBuffer( 128 );
        appExecString.append( imageUtilityLoc );
        appExecString.append( java.io.File.separatorChar );
        appExecString.append( "convert" ) ;
        String appExecName = appExecString.toString();

        //Putting double quotes around file location
        if (isWindowsOS) {
            // On Windows each path is wrapped in double quotes before being passed.
            appExecName = "\"" + appExecName + "\"";
        }

        argsList.add( appExecName );
        // The check ignores case, so both "pdf" and "PDF" inputs take only their first page.
        boolean isPDF = (ImageConversionUtil.getFileExtension( inputFileName).equalsIgnoreCase("pdf")) ? true : false;
        StringBuffer input = new StringBuffer( 128 );

        input.append( sourceLocation );
        input.append( java.io.File.separatorChar );
        input.append( inputFileName );
        // Example: "/tmp/x/doc.pdf" becomes "/tmp/x/doc.pdf[0]", which selects page 0.
        if ( isPDF ) {
            input.append( "[0]" ); // take only one page from the pdf and make thumbnail of that page
        }

        //Putting double quotes around source file name
        if (isWindowsOS) {
            argsList.add( "\"" + input.toString() + "\"" );
        }
        else {
            argsList.add( input.toString() );
        }

        // Example: width 160 and height 120 give "-thumbnail 160x120"; negative sizes leave the
        // image at full size.
        if ( actualwidth >= 0 && actualheight >= 0) {
            argsList.add( "-thumbnail" );
            StringBuffer temp = new StringBuffer( actualwidth +"x");
            temp.append( actualheight );
            argsList.add( temp.toString() );
        }

        StringBuffer output = new StringBuffer( 128 ) ;
        output.append( targetLocation );
        output.append( java.io.File.separatorChar );
        output.append( outputFileName );

        //Putting double quotes around target file name
        if (isWindowsOS) {
            argsList.add( "\"" + output.toString() + "\"" );
        }
        else {
            argsList.add( output.toString() );
        }

        // The array is passed to Runtime.exec directly, with no shell.
        String[] execCommandArray = (String[]) argsList.toArray( new String[] {} );

        try{
            // A non-zero exit or timeout and a start failure both throw "Key_InvalidFileFormat".
            isExecutionSuccess = startImageConversionProcess(execCommandArray, null);
            if(!isExecutionSuccess){
                throw new FrameworkException((String)
                        imageConversionInfo.get("Key_InvalidFileFormat"));
            }
        }
        catch (IOException ex){
            throw new FrameworkException((String)
                    imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }
    /**
     * Scales with ImageConversionUtil.scaleImage, used when no external tool directory is set. Any
     * failure, including the FrameworkException thrown inside, is printed and replaced by
     * "Key_JavaFailedToConvert".
     */
    private void generateImageThumbnail(Context context, String sourceLocation, String targetLocation,
            String inputFileName, String outputFileName, int actualwidth, int actualheight,Image image) throws FrameworkException{

    	try {
    		StringBuffer outputFilePath = new StringBuffer( 150 );
        	outputFilePath.append( targetLocation ) ;
        	outputFilePath.append( java.io.File.separatorChar );
        	outputFilePath.append( outputFileName );	

        	StringBuffer inputFilePath = new StringBuffer( 150 );
        	inputFilePath.append( sourceLocation ) ;
        	inputFilePath.append( java.io.File.separatorChar );
        	inputFilePath.append( inputFileName );
        	
        	// A null image comes from the mx route: the file is loaded and its own width and
        	// height replace the -1 sizes.
        	if(image == null) {
        		image = loadImage(inputFilePath.toString());
                actualwidth = image.getWidth(null);
                actualheight = image.getHeight(null);
        	}
    		
    		// Zero sizes are raised to 1 so scaling never targets an empty image; e.g. 0x120
    		// becomes 1x120.
    		if(actualwidth == 0) {
    			actualwidth = 1;
    		}
    		if(actualheight == 0) {
    			actualheight = 1;
    		}
    
    		// Only negative sizes reach the else branch, which can happen when a passed-in image
    		// reports -1.
    		if (actualwidth >= 0 && actualheight >= 0) {
    			ImageConversionUtil.scaleImage(context, inputFilePath, outputFilePath,actualwidth, actualheight, true);
    		}
    		else {
    			throw new FrameworkException((String)imageConversionInfo.get("Key_JavaFailedToConvert"));
    		}
    	}catch (Exception e) {
    		e.printStackTrace();
    		// The original cause is printed only; the thrown exception carries the configured
    		// message text.
    		throw new FrameworkException((String)imageConversionInfo.get("Key_JavaFailedToConvert"));
    	}
    }

    /**
     * Runs the command and polls every 100 ms for its exit code. Returns true only for exit code 0
     * within the limit, false on a non-zero exit or a timeout; the process is destroyed in every
     * case.
     */
    private boolean startImageConversionProcess( Object execCommand, java.io.File file )
    throws IOException {
        Process fileChecker      = null;
        int cntr            = 0 ;
        // Counts 100 ms polls, so 600 polls make the one-minute default.
        int MAX_CNTR        = 600 ; // Wait for 1 minute in the worst case
        try {
            try {
                // Example: "MaxTimeToWaitForImageConversion" = "30000" ms gives 300 polls, about
                // 30 seconds.
                MAX_CNTR = Integer.parseInt((String)imageConversionInfo.get( "MaxTimeToWaitForImageConversion"));
                // A missing or non-numeric value keeps 600; values under 100 ms divide down to 0
                // and are reset to 600 below.
                MAX_CNTR = MAX_CNTR / 100 ;
            } catch ( Exception ex ) { /* Ignore */ }

            if ( MAX_CNTR <= 0 ) {
                MAX_CNTR = 600 ;// Make MAX time out = 1 Mt
            }

            // Accepts either one command string or an argument array; the file argument is the
            // working directory, and null keeps the current one.
            if(execCommand instanceof String){
                fileChecker = Runtime.getRuntime().exec((String)execCommand, null, file);
            }else if(execCommand instanceof String[]){
                fileChecker = Runtime.getRuntime().exec((String[])execCommand,null, file);
            }

            // The sleep comes before each check, so even a fast command takes at least 100 ms.
            while(cntr < MAX_CNTR){
                try {
                    Thread.sleep( 100 ) ;
                } catch (InterruptedException ie) {
                    // Exception during thread.sleep ..
                }

                try{
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, which is counted as one more wait.
                    return ( fileChecker.exitValue() == 0 );
                } catch (IllegalThreadStateException itex) {
                    // This exception will throwed if the process execution is
                    // not complete.
                    // So ignore the error
                    // if the Error appered while doing fileChecker.exitValue(),
                    // then the proces is not finished by now, so wait ..
                    cntr ++ ;
                    continue;
                }
            }// end of while for process execution validattion
        } catch (IOException ioex) {
            throw ioex;
        } finally {
            // Destroying here also stops a process still running after the timeout.
            if(fileChecker != null){
                fileChecker.destroy() ;
            }
        }

        // Reached only after MAX_CNTR polls without an exit.
        return false; // the mothod came here means, process execution completion is failed ...
    }

    /**
     * This private method initializes it's instance variables
     * with values from the packed method arguments.
     *
     * @param context
     * @param selectedFormats packed arguments
     * @param imageConversionFlow
     * <ul>
     * <b>Allowed Values:</b>
     *      <li>imageConversionFlow = true  : convert and check in to the same object </li>
     *      <li>imageConversionFlow = false : convert and check in across objects </li>
     * </ul>
     *
     * @throws FrameworkException
     */
    private void init( Context context,
            String selectedFormats[],
            boolean imageConversionFlow ) throws FrameworkException {
        // Order matters: the map is unpacked first, then the format lists are set, and only then
        // createDirectories makes a subfolder per format. Any failure becomes a FrameworkException
        // with the same message.
        try {
            this.convertAndCheckinSameObject = imageConversionFlow;
            // The packed JPO arguments must unpack to a Map; a different type fails the cast and
            // is reported through the catch below.
            imageConversionInfo = (Map)JPO.unpackArgs( selectedFormats ) ;
            if ( imageConversionFlow ) {
                initCheckinSameObject();
            } else {
                initCheckinAccrossObject();
            }
            // Read after the flow-specific setup and before the folders are made; both routes use
            // the same temp layout.
            convertAtMCS = (String)imageConversionInfo.get("convertAtMCS");
            // Empty or missing makes callImageUtility use Java scaling for non-PDF inputs.
            imageUtilityLoc = EnoviaResourceBundle.getProperty(context,"emxComponents.ImageManager.ImageUtility." + "Directory");
            // Create all necessary directories and store them accordingly.
            createDirectories();
        }
        catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }
    /**
     * This private method initialize the instance variables,
     * for 'convertAndCheckinAccrossObjects'
     */
    private void initCheckinAccrossObject(){

        // Source and target are separate objects here: files are checked out of SourceOid and
        // checked into TargetOid.
        checkInObject = (String)imageConversionInfo.get( "TargetOid" );
        checkOutObject = (String)imageConversionInfo.get( "SourceOid" );
        String mxFormats = (String)imageConversionInfo.get( "TargetFormat" );
        String trimedFormats = (String)imageConversionInfo.get( "TargetFormat" );
        // The one TargetFormat string serves as both the folder key and the checkin name.
        formatListTrim = new StringList(trimedFormats);
        formatListCorrectNames = new StringList(mxFormats);
        StringList formatSize = new StringList();
        // A single size "0" keeps the original width and height for that one format.
        formatSize.addElement("0");
        formatSizeList = formatSize;
    }

    /**
     * This private method initialize the instance variables,
     * for 'convertAndCheckinSameObject'
     */
    private void initCheckinSameObject(){

        // The same id is used for both checkout and checkin.
        checkInObject = (String)imageConversionInfo.get( "id" );
        checkOutObject = (String)imageConversionInfo.get( "id" );
        String trimedFormats = (String)imageConversionInfo.get("MxFormatsTrim");
        String mxFormats = (String)imageConversionInfo.get("MxFormats");
        String formatsSizes = (String)imageConversionInfo.get("FormatSizes");
        // The three lists are split on "|" and must line up by position, e.g. "generic|thumb",
        // "generic|Thumbnail", "0|120".
        formatListTrim = FrameworkUtil.split(trimedFormats, "|");
        formatListCorrectNames = FrameworkUtil.split(mxFormats, "|");
        formatSizeList = FrameworkUtil.split(formatsSizes, "|");
    }

}
