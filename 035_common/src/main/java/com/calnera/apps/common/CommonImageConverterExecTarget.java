/*
 * Converts images that are checked out from file storage into one or more target formats, then
 * checks the results back in. A caller invokes one of the two public remote methods. Each one
 * calls init, which unpacks the argument map, fills the format lists and builds a fresh working
 * directory with one subfolder per format. It then calls convertImages, which for each encoded
 * request checks the file out into that directory and calls callImageUtility. That method resizes
 * or converts the file with nConvert, ImageMagick or Java imaging, and a final checkin uploads
 * every produced file. All the methods share the instance fields that init sets, so init must run
 * before any conversion.
 */
package com.calnera.apps.common;

import com.calnera.apps.common.util.ImageConversionUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.client.fcs.FcsClient;
import com.calnera.client.fcs.InputStreamSource_2;
import com.calnera.client.fcs.Mime64;
import com.calnera.client.fcs.OutputStreamSource;
import com.calnera.fcs.backend.CommonFunctions;
import com.calnera.fcs.common.CheckinData;
import com.calnera.fcs.common.CheckoutData;
import com.calnera.fcs.common.FcsException;
import com.calnera.fcs.common.ImageRequestData;
import com.calnera.fcs.common.JobTicket;
import com.calnera.fcs.common.Resources;
import com.calnera.jdl.bosLocationSt;
import com.calnera.util.MxXMLUtils;
import com.calnera.util.Security;

import java.awt.Color;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

import matrix.db.BusinessObjectProxy;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.TicketParam;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CommonImageConverterExecTarget
{
    /**
     * Static and mutable, so the first generateImageUtilityThumbnail call that finds it empty
     * loads it from the property, and every later instance reuses that value.
     */
    protected static String UTILITY_NAME = null;
    protected static final String NCONVERT = "nConvert";
    protected static final String IMAGICK = "ImageMagick";
    /**
     * Nothing in this class changes this flag, so loadImage always takes the createImage branch,
     * which reads the file anew rather than possibly reusing a Toolkit-cached image.
     */
    private boolean CREATE_IMAGE = true;
    private boolean convertAndCheckinSameObject;

    /**
     * Filled by init from the packed args. Besides request data it supplies the text, under the
     * Key_* entries, that becomes the message of every FrameworkException thrown here.
     */
    private Map imageConversionInfo = null;
    /**
     * Object id passed to every BusinessObjectProxy built for a converted file: TargetOid across
     * objects, id for the same object.
     */
    private String checkInObject;
    /**
     * Format names used both as subfolder names under tempDir and as lookup keys.
     * formatListCorrectNames and formatSizeList are read at the same index, so all three lists
     * must line up by position.
     */
    private StringList formatListTrim;
    private StringList formatListCorrectNames;
    /**
     * When this property value is null or empty, conversions fall back to generateImageThumbnail
     * instead of an external command.
     */
    private String imageUtilityLoc;
    /**
     * Root of the per-call working directory, set by createDirectories. Checked-out files land
     * directly in it and converted files in its format subfolders.
     */
    private String tempDir;
    private StringList formatSizeList;

    /**
     * Feeds a list of file paths to checkin one at a time. _current is the cursor, and every
     * getter reads the entry at the cursor, so callers must test hasNext before reading.
     */
    public final static class CommonFCSFilesInputSource implements InputStreamSource_2
    {
        private final ArrayList _newFiles;
        private int _current = 0;

        public CommonFCSFilesInputSource(ArrayList newFiles)
        {
            _newFiles = newFiles;
        }

        @Override
        public String getFileName()
        {
            // Returns the entry exactly as stored, which callers here fill with full paths, not
            // bare names.
            return (String)_newFiles.get(_current);
        }

        @Override
        public long getFileSize()
        {
            return new File((String)_newFiles.get(_current)).length();
        }

        @Override
        public String getFormat()
        {
            // No format is reported for any file.
            return null;
        }

        @Override
        public InputStream getInputStream() throws IOException
        {
            return new FileInputStream((String)_newFiles.get(_current));
        }

        @Override
        public boolean hasNext()
        {
            // Becomes false once next has moved the cursor past the last path. An empty list
            // yields no files at all.
            return _current < _newFiles.size();
        }

        @Override
        public void next()
        {
            _current++;
        }

        @Override
        public void reset()
        {
            _current = 0;
        }
    }

    /**
     * Opens each file that checkout delivers inside a fixed directory, under the name checkout
     * supplies.
     */
    public final static class CommonFCSFilesOutputSource implements OutputStreamSource
    {
        private String _tempDir;

        @Override
        public OutputStream getNextOutputStream(String name, boolean nextFile) throws IOException
        {
            // The nextFile flag is ignored; every call creates or overwrites a separate file, and
            // closing the stream is left to the caller.
            return new BufferedOutputStream(new FileOutputStream(_tempDir + File.separator + name));
        }

        public CommonFCSFilesOutputSource(String tempDir)
        {
            _tempDir = tempDir;
        }
    }

    /** Convert the Images specified in the imageConversionInfo map
     * @param context The matrix Context object
     * @return ArrayList - Map with ListForCommit and reciept
     * @throws FrameworkException if the operation fails.
     */
    private ArrayList convertImages(Context context) throws FrameworkException
    {
        // NoOfImages must be a decimal string, and URLs must hold at least that many entries, or
        // the loop fails with an index error that is wrapped below.
        int noOfImages = Integer.parseInt((String)imageConversionInfo.get("NoOfImages"));
        String[] encodedRequestArray = (String[])imageConversionInfo.get("URLs");
        ArrayList receiptList= new ArrayList();
        try
        {
            for (int i = 0; i < noOfImages; i++)
            {
                // Each request produces one map with ListForCommit and Reciept. The first failing
                // image aborts the rest, and only its message survives in the FrameworkException.
                receiptList.add(checkoutAndConvertImage(encodedRequestArray[i]));
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }

        return receiptList;
    }

    /** FCS Client to perform checkout and checkin operations.
     * @param encodedRequest String representing the encoded checkin and checkout information
     * @return Map with ListForCommit and Reciept.
     * @throws Exception if the operation fails.
     */
    private Map checkoutAndConvertImage(String encodedRequest) throws Exception, IOException, ClassNotFoundException, FcsException, MatrixException,FrameworkException
    {
        // The request string is turned back into bytes in three steps, reversing the order in
        // which it was packed: Mime64 decoding, then Security.deCrypt, then inflation.
        byte[] bXmlCommand = MxXMLUtils.inflateToByteArray(Security.deCrypt(Mime64.decode(encodedRequest)));

        ByteArrayInputStream bais = new ByteArrayInputStream(bXmlCommand);
        ObjectInputStream ois = new ObjectInputStream(bais);

        // The bytes must hold a Java-serialized ArrayList, which ImageRequestData reads to supply
        // the location, connection, file name, hash name and size used below.
        ArrayList reqParams = (ArrayList)ois.readObject();
        ImageRequestData meta = new ImageRequestData(reqParams);
        bosLocationSt location = meta.getLocationInfo();
        TicketParam param = new TicketParam(meta.getContextConnect());
        Resources.setKernelDebug(meta.getDebug());

        //CHECKOUT
        JobTicket ticket = CommonFunctions.createTicket(null, "dynamicImage", param);
        // A single checkout request for the stored file; the output source writes it into tempDir,
        // where callImageUtility expects to find it under meta.getFileName().
        ticket.addRequest(new CheckoutData(location.locationName, location.storeName, meta.getHashName(), meta.getFileName(), "", meta.getSize(), false));
        CommonFunctions.addLocation(ticket, location);
        FcsClient.checkout(ticket.getExportStr(), ticket.getActionURL(), null, null, new CommonFCSFilesOutputSource(tempDir), null, null, true);

        // Call Image Utility
        StringList checkInFilePaths = new StringList();
        // The list always holds just the checked-out file name, so the loop below runs once, but
        // it merges file paths and proxies the same way for any count.
        checkInFilePaths.addElement(meta.getFileName());
        ArrayList filePathList = new ArrayList();
        ArrayList listForCommit = new ArrayList();
        // filePathList and listForCommit grow in step, one file path and one BusinessObjectProxy
        // per produced format, so a position in one matches the same position in the other.
        for (int i = 0; i < checkInFilePaths.size(); i++)
        {
            Map newMap = callImageUtility((String)checkInFilePaths.get(i));
            ArrayList fileList = (ArrayList)newMap.get("FilePathList");
            ArrayList bopList = (ArrayList)newMap.get("BOPList");
            filePathList.addAll(fileList);
            listForCommit.addAll(bopList);
        }

        //CHECKIN
        JobTicket ticket1 = CommonFunctions.createTicket(null, "checkin", param);

        // One CheckinData request is added per produced file, so the request count matches the
        // number of files the input source will yield.
        for (int i = 0; i < filePathList.size(); i++)
        {
            ticket1.addRequest(new CheckinData(location.locationName, location.storeName, ""));
        }
        CommonFunctions.addLocation(ticket1, location);

        CommonFCSFilesInputSource checkInSource = new CommonFCSFilesInputSource(filePathList);
        // The input source walks filePathList in order, so each file pairs with the request at the
        // same position. The SSO_COOKIE entry from the argument map goes with the call.
        String reciept = FcsClient.checkin(ticket1.getExportStr(), null, ((String)imageConversionInfo.get("SSO_COOKIE")), null, checkInSource, null);

        // Rewinds the cursor after the upload so the source could be walked again.
        checkInSource.reset();
        Map returnMap = new HashMap();

        // The proxies are returned to the caller rather than committed here; the receipt string
        // comes back from checkin unchanged.
        returnMap.put("ListForCommit", listForCommit);
        returnMap.put("Reciept", reciept);
        return returnMap;
    }

    /** Creates directories required for image conversion using Image utility
     * @throws FrameworkException if the operation fails.
     */
    private void createDirectories() throws FrameworkException
    {
        // Builds workspaceRoot plus a random UUID, adding a separator only when the root lacks a
        // trailing one, so every call gets its own directory.
        String dirPath = Resources.getWorkspaceRoot();
        if(dirPath.endsWith(File.separator))
        {
            dirPath = dirPath + java.util.UUID.randomUUID().toString();
        }
        else
        {
            dirPath = dirPath + File.separator + java.util.UUID.randomUUID().toString();
        }
        File file = new File(dirPath);
        // mkdir creates only the last path element and returns false if it already exists, so a
        // missing workspace root also ends here.
        boolean isDirectory = file.mkdir();
        if(!isDirectory)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_FolderCreateFailed"));
        }
        // Grants execute permission to all users, which directories need before they can be
        // entered.
        file.setExecutable(true, false);
        String tempDirPath = null;
        // Each trimmed format name becomes a subfolder, for example tempDir/thumbnail for a format
        // named thumbnail. Converted files are written into these subfolders.
        for (int i = 0; i < formatListTrim.size(); i++)
        {
            String format = (String)formatListTrim.get(i);
            tempDirPath = dirPath + File.separator + format;
            File dir = new File(tempDirPath);
            boolean isDir = dir.mkdir();
            if(!isDir)
            {
                throw new FrameworkException((String)imageConversionInfo.get("Key_FolderCreateFailed"));
            }
            dir.setExecutable(true, false);
        }
        // tempDir is assigned only after every subfolder exists, so a failure above leaves it
        // unchanged.
        tempDir = dirPath;
    }

    /** Remote API to Convert and Checkin Images across objects.
     * This calls internal methods of the matrix images and
     * consolidates the results
     *
     * @param context The matrix Context object
     * @param args    contains the packPed Map with Image Conversion information
     * @return ArrayList - Map with ListForCommit and reciept
     * @throws FrameworkException if the operation fails.
     */
    public ArrayList remoteConvertAndCheckinAcrossObjects(Context context, String[] args) throws FrameworkException
    {
        try
        {
            // Passing false makes init read TargetOid and TargetFormat, so every image becomes a
            // single file in that one format on the target object.
            init(context, args, false);
            ArrayList sendBackList = new ArrayList();
            // The working directory path is always the first element; the per-image receipt maps
            // follow in request order.
            sendBackList.add(tempDir);
            ArrayList convertRecieptList = convertImages(context);
            sendBackList.addAll(convertRecieptList);
            return sendBackList;
        }
        catch(Exception e)
        {
            try
            {
                // On any failure the working directory, if one was created, is removed
                // recursively, and errors from that cleanup are dropped so the original message is
                // the one rethrown.
                if(tempDir != null)
                {
                    ImageConversionUtil convUtil =  new ImageConversionUtil();
                    File dirToDelete = new File(tempDir);
                    convUtil.deleteDirectoryRecursive(dirToDelete);
                }
            }
            catch(Exception et)
            {
                //ignore deletion error
            }
            throw new FrameworkException(e.getMessage());
        }
    }

    /** Remote API to Convert and Checkin Images within the same object.
      * This calls internal methods of the matrix images and
     * consolidates the results
     * @param context The matrix Context object
    * @param args    contains the packPed Map with Image Conversion information
     * @return ArrayList - Map with ListForCommit and reciept
     * @throws FrameworkException if the operation fails.
     */
    public ArrayList remoteConvertAndCheckinSameObject(Context context, String[] args) throws FrameworkException
    {
        try
        {
            // Passing true makes init read id and the pipe-separated format lists, so each image
            // may yield several formats on the same object.
            init(context, args, true);
            ArrayList sendBackList = new ArrayList();
            // Same result layout as the across-object method: the directory first, then one
            // receipt map per image.
            sendBackList.add(tempDir);
            ArrayList convertRecieptList = convertImages(context);
            sendBackList.addAll(convertRecieptList);
            return sendBackList;
        }
        catch(Exception e)
        {
            try
            {
                // Same cleanup as the across-object method: best-effort recursive delete of the
                // working directory before rethrowing with the original message.
                if(tempDir != null)
                {
                    ImageConversionUtil convUtil =  new ImageConversionUtil();
                    File dirToDelete = new File(tempDir);
                    convUtil.deleteDirectoryRecursive(dirToDelete);
                }
            }
            catch(Exception et)
            {
                //ignore deletion error
            }
            throw new FrameworkException(e.getMessage());
        }
    }

    /**
     *
     * @param srcDir Source Directory path.
     * @param targetDir Target Directory path.
     * @param srcFile Source File name.
     * @param tgtFile Target File name.
     * @param imageWidth Width of the image
     * @param imageHeight Height of the image
     * @param imageSize Requested size, either a number or of the form WIDTHxHEIGHT
     * @param image Already loaded source image, may be null
     * @throws FrameworkException if the operation fails.
     */
    private void callImageUtility(String srcDir, String targetDir, String srcFile, String tgtFile, int imageWidth, int imageHeight,
                                  String imageSize, java.awt.Image image) throws FrameworkException
    {
        // targetDir must already exist as a format subfolder created by createDirectories.
        File testDir = new File(targetDir);
        if (!testDir.isDirectory())
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_FolderNotExists"));
        }
        int size = -1;
        imageSize = imageSize.toLowerCase();
        // For a value of the form WIDTHxHEIGHT only the part after the x is kept and becomes the
        // target height; for example 150x100 gives 100. An x at the very start is not stripped, so
        // the parse below would fail.
        if (imageSize.indexOf("x") > 0)
        {
            imageSize = imageSize.substring(imageSize.indexOf("x") + 1, imageSize.length());
        }
        size = Integer.parseInt(imageSize);
        long longVal = 0;
        // Width is scaled to keep the aspect ratio: an 800x600 image with size 200 gives
        // round(800/600*200) = round(266.67) = 267.
        longVal = Math.round((double)imageWidth / (double)imageHeight * size);
        int intVal = new Long(longVal).intValue();
        // A size of 0 with no external utility keeps the image at its original dimensions; with a
        // utility set, 0 passes through as both width and height.
        if (size == 0 && UIUtil.isNullOrEmpty(imageUtilityLoc))
        {
            size = imageHeight;
            intVal = imageWidth;
        }
        // The height goes into the next overload's imageWidth slot and the width into its
        // imageHeight slot. That overload swaps them back, so for the example above the generators
        // receive width 267 and height 200.
        callImageUtility(srcDir, targetDir, srcFile, tgtFile, size, intVal, image);
    }

    /**
     *
     * @param sourceDir Source Directory path.
     * @param targetDir Target Directory path.
     * @param sourceFile Source File name
     * @param targetFile Target File name
     * @param imageWidth Width of the image
     * @param imageHeight Height of the image
     *
     * @throws FrameworkException if the operation fails.
     */
    private void callImageUtility(String sourceDir, String targetDir, String sourceFile, String targetFile, int imageWidth, int imageHeight,
                                  java.awt.Image image) throws FrameworkException
    {
        // Routes to the external command when a utility directory is configured, otherwise to Java
        // imaging. Negative sizes such as -1 mean no resize in either path.
        if (!UIUtil.isNullOrEmpty(imageUtilityLoc))
        {
            generateImageUtilityThumbnail(sourceDir, targetDir, sourceFile, targetFile, imageHeight, imageWidth);
        }
        else
        {
            generateImageThumbnail(sourceDir, targetDir, sourceFile, targetFile, imageHeight, imageWidth, image);
        }
    }

    /**
     *
     * @param fileName Name of the file for conversion
     * @return Map with FilePathList and BOPList
     * @throws FrameworkException if the operation fails.
     */
    private Map callImageUtility(String fileName) throws FrameworkException
    {
        Map map = null;
        // An empty file cannot be converted
        String hashDirName = tempDir.endsWith(File.separator) ? tempDir : tempDir + File.separator;
        File file = new File(hashDirName + fileName);
        // length() is 0 both for an empty file and for a missing one, so either case stops here.
        if (file.length() == 0)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidFileSize"));
        }
        // If the mx image format is among the requested formats, it is built first and the other
        // formats are derived from it; otherwise each format is derived straight from the
        // checked-out file.
        if (formatListTrim.contains((String)imageConversionInfo.get("mxImageFormatName")))
        {
            map = callImageUtilityUsingMxFormat(fileName);
        }
        else
        {
            map = callImageUtilityUsingActualImage(fileName);
        }
        // The checked-out original is removed once the conversions succeed; on an exception it
        // stays until the caller's cleanup deletes the directory.
        file.delete();
        return map;
    }

    /**
     *
     * @param fileName Name of the file for conversion
     * @return Map with FilePathList and BOPList
     * @throws FrameworkException if the operation fails.
     */
    private Map callImageUtilityUsingActualImage(String fileName) throws FrameworkException
    {
        Map newMap = new HashMap();
        ArrayList BOPList = new ArrayList(formatListTrim.size());
        ArrayList filePathList = new ArrayList(formatListTrim.size());
        String hashDirName = tempDir.endsWith(File.separator) ? tempDir : tempDir + File.separator;
        // Every format output keeps the base name of the source and takes the extension from
        // TGT_FILE_EXTN.
        String targetFileName = getTargetFileName(fileName);

        String formatConverterTgtFileName = FrameworkUtil.findAndReplace(targetFileName, " ", "");

        // Conversion works on file names without spaces
        boolean isFileRenamed = !(targetFileName.equals(formatConverterTgtFileName));

        String formatConverterSrcFileName = fileName;
        // The source is renamed in place to its space-free name, so the external command and Java
        // imaging both read a path without spaces.
        if (isFileRenamed)
        {
            formatConverterSrcFileName = FrameworkUtil.findAndReplace(fileName, " ", "");
            renameFileName(tempDir, fileName, formatConverterSrcFileName);
        }
        String format = "";
        java.awt.Image image = null;
        try
        {
            // Loaded once; its dimensions are reused for every format instead of being read from
            // disk each time.
            image = loadImage(hashDirName + formatConverterSrcFileName);
        }
        catch (Exception e)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }
        // getWidth and getHeight return -1 if loading did not yield dimensions, which later makes
        // generateImageThumbnail fail. The external utility path skips resizing for -1 on every
        // format.
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);

        for (int i = 0; i < formatListTrim.size(); i++)
        {
            format = (String)formatListTrim.get(i);
            String formatDirName = hashDirName + format;
            // Null when the format is absent from the list, and empty when the configured size is
            // blank; either way no file or proxy is produced for that format.
            String size = getFormatSize(formatListTrim, formatSizeList, format);
            // If size is null, skip conversion for the particular format
            if (UIUtil.isNullOrEmpty(size))
            {
                continue;
            }

            // Writes into the format subfolder under the space-free target name.
            callImageUtility(tempDir, formatDirName, formatConverterSrcFileName, formatConverterTgtFileName, imageWidth, imageHeight, size, image);
            if (isFileRenamed)
            {
                // Restores the spaced target name after conversion so the checked-in file keeps
                // it.
                renameFileName(formatDirName, formatConverterTgtFileName, targetFileName);
            }
            String filePath = formatDirName + File.separator + targetFileName;
            filePathList.add(filePath);
            String correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, format);

            // Each produced file is paired with the display format name at the same position as
            // its trimmed name.
            BusinessObjectProxy bopNew = new BusinessObjectProxy(checkInObject, correctFormatName, filePath, true, false);
            BOPList.add(bopNew);
        }
        newMap.put("FilePathList", filePathList);
        newMap.put("BOPList", BOPList);

        return newMap;
    }

    /**
     *
     * @param fileName Name of the file for conversion
     * @return Map with FilePathList and BOPList
     * @throws FrameworkException if the operation fails.
     */
    private Map callImageUtilityUsingMxFormat(String fileName) throws FrameworkException
    {
        ArrayList BOPList = new ArrayList(formatListTrim.size());
        ArrayList filePathList = new ArrayList(formatListTrim.size());
        String hashDirName = tempDir.endsWith(File.separator) ? tempDir : tempDir + File.separator;
        String targetFileName = getTargetFileName(fileName);

        String formatConverterTgtFileName = FrameworkUtil.findAndReplace(targetFileName, " ", "");

        // Conversion works on file names without spaces
        boolean isFileRenamed = !(targetFileName.equals(formatConverterTgtFileName));

        String formatConverterSrcFileName = fileName;
        if (isFileRenamed)
        {
            formatConverterSrcFileName = FrameworkUtil.findAndReplace(fileName, " ", "");
            renameFileName(tempDir, fileName, formatConverterSrcFileName);
        }
        // The mx format subfolder receives a full-size copy that serves as the source for every
        // other format.
        String mxFormat = (String)imageConversionInfo.get("mxImageFormatName");
        String mxFormatDir = hashDirName + mxFormat;
        // With -1 for both sizes neither external command gets resize options, and Java imaging
        // loads the file itself and keeps its own dimensions.
        callImageUtility(tempDir, mxFormatDir, formatConverterSrcFileName, formatConverterTgtFileName, -1, -1, null);
        // The recorded path uses the spaced target name, which only exists after the rename at the
        // end of this method.
        filePathList.add(mxFormatDir + File.separator + targetFileName);
        String correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, mxFormat);

        BusinessObjectProxy bopNew = new BusinessObjectProxy(checkInObject, correctFormatName, mxFormatDir + File.separator + targetFileName, true, false);
        BOPList.add(bopNew);
        java.awt.Image image = null;
        try
        {
            // The dimensions are read from the converted mx copy rather than the checked-out
            // original.
            image = loadImage(mxFormatDir + File.separator + formatConverterTgtFileName);
        }
        catch (Exception e)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        String format = "";
        // -1 means AWT could not determine a dimension, so the copy is treated as unreadable.
        if (imageWidth < 0 || imageHeight < 0)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidImageFormat"));
        }

        for (int i = 0; i < formatListTrim.size(); i++)
        {
            format = (String)formatListTrim.get(i);
            // The mx format was already produced above, so it is not converted a second time.
            if(mxFormat.equals(format))
            {
                continue;
            }

            String formatDirName = hashDirName + format;
            String size = getFormatSize(formatListTrim, formatSizeList, format);
            // If size is null, skip conversion for the particular format
            if (UIUtil.isNullOrEmpty(size))
            {
                continue;
            }

            // The source is the mx copy under its space-free name, so every derived format scales
            // from that file.
            callImageUtility(mxFormatDir, formatDirName, formatConverterTgtFileName, formatConverterTgtFileName, imageWidth, imageHeight, size, image);
            if (isFileRenamed)
            {
                renameFileName(formatDirName, formatConverterTgtFileName, targetFileName);
            }
            String filePath = formatDirName + File.separator + targetFileName;
            filePathList.add(filePath);
            correctFormatName = getCorrectFormatName(formatListTrim, formatListCorrectNames, format);

            bopNew = new BusinessObjectProxy(checkInObject, correctFormatName, filePath, true, false);
            BOPList.add(bopNew);
        }

        // The mx copy keeps its space-free name until the loop is done because each derived
        // conversion reads it; only then does it get the name already recorded in filePathList.
        if (isFileRenamed)
        {
            renameFileName(mxFormatDir, formatConverterTgtFileName, targetFileName);
        }

        Map newMap = new HashMap();
        newMap.put("FilePathList", filePathList);
        newMap.put("BOPList", BOPList);

        return newMap;
    }

    private String getTargetFileName(String fileName)
    {
        StringBuffer targetFileName = new StringBuffer(ImageConversionUtil.getFileBaseName(fileName));
        // The extension value is appended directly to the base name without adding any separator.
        targetFileName.append(imageConversionInfo.get("TGT_FILE_EXTN"));
        return targetFileName.toString();
    }

    private String getCorrectFormatName(StringList formatList, StringList correctFormatNamesList, String format)
    {
        // Starting at 0 means an unlisted format falls back to the first display name instead of
        // failing.
        int index = 0;
        for (int i = 0; i < formatList.size(); i++)
        {
            String fl = (String)formatList.get(i);
            if (fl.equals(format))
            {
                index = i;
                break;
            }
        }
        // correctFormatNamesList must have at least as many entries as the matched position in
        // formatList.
        return (String)correctFormatNamesList.get(index);
    }

    /**
     * Looks up the size configured for a format.
     *
     * @param formatList list of format names
     * @param formatSizeList list of sizes, parallel to formatList
     * @param format format to look up
     * @return the size of the format, or null if the format is not listed
     */
    private String getFormatSize(StringList formatList, StringList formatSizeList, String format)
    {
        String size = null;
        // Linear search by exact match; the first match wins if names repeat, and formatSizeList
        // must reach that position.
        for (int i = 0; i < formatList.size(); i++)
        {
            String fl = (String)formatList.get(i);
            if (fl.equals(format))
            {
                size = (String)formatSizeList.get(i);
                break;
            }
        }
        return size;
    }

    /**
     * Loads an image file and waits until it is fully loaded.
     *
     * @param fileName path of the image file
     * @return the loaded image
     * @throws Exception if the operation fails.
     */
    private java.awt.Image loadImage(String fileName) throws Exception
    {
        try
        {
            java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
            java.awt.Image img = null;
            // createImage is always taken because the flag is never changed here.
            if (CREATE_IMAGE)
            {
                img = tk.createImage(fileName);
            }
            else
            {
                img = tk.getImage(fileName);
            }

            // The Container exists only to give MediaTracker a component. waitForID blocks until
            // loading ends, and a load error leaves the dimensions at -1 instead of throwing.
            MediaTracker imgTracker = new MediaTracker(new Container());
            imgTracker.addImage(img, 0);
            imgTracker.waitForID(0);
            return img;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }
    }

    /**
     * Generates a thumbnail with the configured image utility.
     *
     * @param sourceDir source directory
     * @param targetDir target directory
     * @param sourceFile source file name
     * @param targetFile target file name
     * @param imageWidth width of the thumbnail
     * @param imageHeight height of the thumbnail
     * @throws FrameworkException if the operation fails.
     */
    private void generateImageUtilityThumbnail(String sourceDir, String targetDir, String sourceFile, String targetFile, int imageWidth,
                                               int imageHeight) throws FrameworkException
    {
        // The property is read only while the static is still empty, so later changes to it do not
        // take effect for this class.
        if (UIUtil.isNullOrEmpty(UTILITY_NAME))
        {
            UTILITY_NAME = FrameworkProperties.getProperty("emxComponents.ImageManager.ImageUtility.Name");
        }
        // Names are matched without regard to case; any other name returns without running a
        // command and without writing a file.
        if (UTILITY_NAME.equalsIgnoreCase(NCONVERT))
        {
            generateImageUtilityThumbnailnConvert(sourceDir, targetDir, sourceFile, targetFile, imageWidth, imageHeight);
            return;
        }
        if (UTILITY_NAME.equalsIgnoreCase(IMAGICK))
        {
            generateImageUtilityThumbnailImagick(sourceDir, targetDir, sourceFile, targetFile, imageWidth, imageHeight);
            return;
        }
    }

    /**
     * generateImageUtilityThumbnail - called when the User has specified a
     * Utility to generate a Thumbnail to display in Search etc. This uses
     * the CLI nConvert.
     *
     * @param sourceDir -
     *            dir where the source doc (file) resides
     * @param targetDir -
     *            where target should be created
     * @param sourceFile -
     *            would be of form xxxx.doc, xxxx.gif etc. (as received from
     *            KERNEL Checkout)
     * @param targetFile -
     *            would be of form xxxx logo.gif etc
     * @throws FrameworkException if the operation fails.
     */
    private void generateImageUtilityThumbnailnConvert(String sourceDir, String targetDir, String sourceFile, String targetFile, int imageWidth,
                                                       int imageHeight) throws FrameworkException
    {
        boolean isWin = ImageConversionUtil.isWindows();
        String Dquote = "\"";

        // The two property values map to two different command options.
        String keepTransparencyValue = FrameworkProperties.getProperty("emxComponents.ImageUtility.Transparency.nConvert");
        // Setting the keep transperancy option based on the property value specified in the properties file.
        String cnvTransparency = " -truecolors ";
        if(keepTransparencyValue.equalsIgnoreCase("true"))
        {
            cnvTransparency = " -merge_alpha ";
        }

        // nConvert is given jpeg as the output type when the target extension is jpg.
        String targetFileExt = ImageConversionUtil.getFileExtension(targetFile).toLowerCase();
        if ("jpg".equalsIgnoreCase(targetFileExt))
        {
            targetFileExt = "jpeg";
        }
        ArrayList run = new ArrayList();
        String icLoc = ImageConversionUtil.addSeparator(imageUtilityLoc);
        // path\.\nconvert, for windows add Dquote, seperater alred added above
        if (isWin)
        {
            run.add(Dquote + icLoc + "nconvert" + Dquote);
        }
        else
        {
            run.add(icLoc + "nconvert");
        }
        // input/output objects with options

        run.add("-out");
        run.add(targetFileExt);
        // GIF output is limited to 256 colors, and the transparency option applies only to other
        // formats.
        if ("gif".equalsIgnoreCase(targetFileExt))
        {
            run.add("-colors");
            run.add("256");
        }
        else
        {
            run.add(cnvTransparency.trim());
        }

        // Resizing is skipped when either size is negative. For width 267 and height 200 the
        // arguments are -bgcolor 255 255 255 -ratio -resize 267 200 -canvas 267 200 center, which
        // keeps the aspect ratio and centres the image on a white canvas of exactly that size.
        if (!(imageWidth < 0 || imageHeight < 0))
        {
            run.add("-bgcolor");
            run.add("255");
            run.add("255");
            run.add("255");
            run.add("-ratio");
            run.add("-resize");
            run.add(String.valueOf(imageWidth));
            run.add(String.valueOf(imageHeight));
            run.add("-canvas");
            run.add(String.valueOf(imageWidth));
            run.add(String.valueOf(imageHeight));
            run.add("center");
        }
        // The output path must come right after -o and the input path last.
        run.add("-o");

        String targetPath = targetDir + File.separatorChar + targetFile;
        String sourcePath = sourceDir + File.separatorChar + sourceFile;
        if (isWin)
        {
            run.add(Dquote + targetPath + Dquote);
            run.add(Dquote + sourcePath + Dquote);
        }
        else
        {
            run.add(targetPath);
            run.add(sourcePath);
        }
        String[] commandArray = (String[])run.toArray(new String[] {});
        // A start failure is swallowed and leaves status false, so it surfaces as the same
        // Key_InvalidFileFormat error as a timeout or a nonzero exit code.
        boolean status = false;
        try
        {
            // returns false if process does not exit in time
            status = startImageConversionProcess(commandArray, null);
        }
        catch (IOException e)
        {
        }
        if (!status)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }

    /**
     * To rename the file name
     *
     * @param tgtDirName
     *            , target file directory
     * @param oldFileName
     *            , old file name which need to be removed from the file system
     * @param newFileName
     *            , new file name which need to be created as new file in file system
     * @throws FrameworkException if the operation fails.
     */
    private void renameFileName(String tgtDirName, String oldFileName, String newFileName) throws FrameworkException
    {
        // Both names are resolved inside the same directory, so this only ever renames within that
        // directory.
        File fileFrom = new File(tgtDirName, oldFileName);
        File fileTo = new File(tgtDirName, newFileName);
        fileFrom.renameTo(fileTo);
        // Success is judged by whether the new name exists, not by the return value of renameTo.
        boolean exists = fileTo.exists();
        if (!exists)
        {
            int i = 0;
            int slTime = 100;
            int maxRet = 10;
            // Waits at most 10 polls of 100 ms, about one second, for the new name to appear
            // before failing.
            while (i < maxRet && !exists)
            {
                try
                {
                    Thread.sleep(slTime);
                }
                catch (InterruptedException e)
                {
                }
                exists = fileTo.exists();
                i++;
            }
        }
        // Checked once more so a file that shows up on the last poll still counts as success.
        if (!fileTo.exists())
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }

    /**
     * Generates a thumbnail with ImageMagick.
     *
     * @param srcDir source directory
     * @param tgtDir target directory
     * @param sFile source file name
     * @param tFile target file name
     * @param width width of the thumbnail
     * @param height height of the thumbnail
     * @throws FrameworkException if the operation fails.
     */
    private void generateImageUtilityThumbnailImagick(String srcDir, String tgtDir, String sFile, String tFile, int width, int height)
            throws FrameworkException
    {
        boolean isWin = ImageConversionUtil.isWindows();
        String sFileExt = ImageConversionUtil.getFileExtension(sFile);
        // For PDF input the page index [0] is appended so only the first page is converted.
        boolean isPdf = sFileExt.equalsIgnoreCase("pdf");

        ArrayList execString = new ArrayList();
        StringBuffer command = new StringBuffer(128);

        command.append(imageUtilityLoc);
        command.append(File.separatorChar);
        command.append("convert");
        if (isWin)
        {
            // Each part is quoted only on Windows; the source and target paths below follow the
            // same rule.
            execString.add("\"" + command.toString() + "\"");
        }
        else
        {
            execString.add(command.toString());
        }

        command = new StringBuffer(128);
        command.append(srcDir);
        command.append(File.separatorChar);
        command.append(sFile);
        if (isPdf)
        {
            // The suffix is added before quoting, so it stays inside the quoted path.
            command.append("[0]");
        }
        if (isWin)
        {
            execString.add("\"" + command.toString() + "\"");
        }
        else
        {
            execString.add(command.toString());
        }
        // -thumbnail gets WIDTHxHEIGHT, for example 267x200, and is left out when either size is
        // negative.
        if (!(width < 0 || height < 0))
        {
            execString.add("-thumbnail");
            execString.add(width + "x" + height);
        }
        command = new StringBuffer(128);
        command.append(tgtDir);
        command.append(File.separatorChar);
        command.append(tFile);

        if (isWin)
        {
            execString.add("\"" + command.toString() + "\"");
        }
        else
        {
            execString.add(command.toString());
        }

        // The resulting order is executable, source, options, target.
        String[] commandArray = (String[])execString.toArray(new String[] {});
        boolean success = false;
        try
        {
            success = startImageConversionProcess(commandArray, null);
        }
        catch (IOException e)
        {
        }
        // Any start failure, timeout or nonzero exit raises Key_InvalidFileFormat.
        if (!success)
        {
            throw new FrameworkException((String)imageConversionInfo.get("Key_InvalidFileFormat"));
        }
    }

    /**
     * Generates a JPEG thumbnail with Java imaging.
     *
     * @param sourceDir source directory
     * @param targetDir target directory
     * @param sourceFile source file name
     * @param targetFile target file name
     * @param imageWidth width of the thumbnail
     * @param imageHeight height of the thumbnail
     * @throws FrameworkException if the operation fails.
     */
    private void generateImageThumbnail(String sourceDir, String targetDir, String sourceFile, String targetFile, int imageWidth,
                                        int imageHeight, java.awt.Image image) throws FrameworkException
    {
        try
        {
            StringBuffer tf = new StringBuffer(150);
            tf.append(targetDir);
            tf.append(File.separatorChar);
            tf.append(targetFile);
            // create full paths
            StringBuffer sFile = new StringBuffer(150);
            sFile.append(sourceDir);
            sFile.append(File.separatorChar);
            sFile.append(sourceFile);
            BufferedImage thumb = null;
            // A null image, as in the mx-format first pass, is loaded here, and its own dimensions
            // replace whatever sizes were passed.
            if (image == null)
            {
                image = loadImage(sFile.toString());
                imageWidth = image.getWidth(null);
                imageHeight = image.getHeight(null);
            }
            // -1 from AWT means the dimensions are unknown, so conversion stops here.
            if (imageWidth < 0 || imageHeight < 0)
            {
                throw new FrameworkException((String)imageConversionInfo.get("Key_JavaFailedToConvert"));
            }
            // The file is read a second time through ImageIO only to test its color model for
            // transparency.
            BufferedImage source = ImageIO.read(new File(sFile.toString()));
            // a width or height of 0 is replaced by 1
            int tempImageWidth = imageWidth;
            int tempImageHeight = imageHeight;
            if (tempImageWidth == 0)
            {
                tempImageWidth = 1;
            }
            if (tempImageHeight == 0)
            {
                tempImageHeight = 1;
            }

            // TYPE_INT_RGB has no alpha channel, so the output is always opaque.
            thumb = new BufferedImage(tempImageWidth, tempImageHeight, BufferedImage.TYPE_INT_RGB);
            Graphics2D bildg = thumb.createGraphics();
            // set rendering mode
            RenderingHints rh = bildg.getRenderingHints();
            // render new image with given height / width
            bildg.setRenderingHints(rh);
            // Scales the loaded image to fill the whole target area, stretching it if the ratio
            // differs.
            bildg.drawImage(image, 0, 0, tempImageWidth, tempImageHeight, null);
            if (!(source.getColorModel().getTransparency() == Transparency.OPAQUE))
            {
                bildg.setColor(Color.WHITE);
                bildg.fillRect(0, 0, tempImageWidth, tempImageWidth);
                bildg.drawRenderedImage(source, null);
                bildg.dispose();
            }
            // The output is always JPEG, whatever extension targetFile carries.
            BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(tf.toString()));
            ImageIO.write(thumb, "JPEG", out);
            out.close();
            thumb = null;
        }
        catch (Exception ec)
        {
            ec.printStackTrace();
            // Every failure in this method, including the size check above, ends up as
            // Key_JavaFailedToConvert.
            throw new FrameworkException((String)imageConversionInfo.get("Key_JavaFailedToConvert"));
        }
    }

    /**
     * Runs the image conversion command and waits for it to finish.
     *
     * @param cmdFile command as a String or a String array
     * @param fLocation working directory of the process, may be null
     * @return true if the process exited with 0 in time, false otherwise
     * @throws IOException if the process cannot be started
     */
    private boolean startImageConversionProcess(Object cmdFile, File fLocation) throws IOException
    {
        // create the new process to execute imageutility
        Process process = null;
        try
        {
            // The timeout is given in milliseconds and turned into 100 ms polls: 30000 gives 300
            // polls. A missing or unparsable value keeps the default 600, about 60 seconds.
            int count = 0;
            int maxCount = 600;
            try
            {
                maxCount = Integer.parseInt((String)imageConversionInfo.get("MaxTimeToWaitForImageConversion")) / 100;
            }
            catch(Exception e)
            {
            }
            // Values below 100 ms, zero or negative all round down to 0 or less and fall back to
            // the default.
            if(maxCount <= 0)
            {
                maxCount = 600;
            }

            // Both branches use the current working directory when fLocation is null.
            if (cmdFile instanceof String)
            {
                process = Runtime.getRuntime().exec((String)cmdFile, null, fLocation);
            }
            else if (cmdFile instanceof String[])
            {
                process = Runtime.getRuntime().exec((String[])cmdFile, null, fLocation);
            }
            // Polls every 100 ms; exitValue throws while the process is running, so a return only
            // happens once it has ended.
            while (count < maxCount)// default max duration 60 seconds
            {
                try
                {
                    // duration done every 100 milliseconds
                    Thread.sleep(100);
                }
                catch (InterruptedException ioe)
                {
                }
                // Only an exit code of 0 counts as success; any other code returns false at the
                // first poll after exit.
                try
                {
                    // try to get the exitvalue of the process in the set time

                    return (process.exitValue() == 0 ? true : false);
                }
                catch (IllegalThreadStateException itse)
                {
                    // process still running, continue
                }
                count++;
            }
            // count of the process was reached set status to false
            return false;
        }
        catch (IOException ioe)
        {
            // error in the startImageUtilityProcess throw to calling method to
            // process
            throw ioe;
        }
        finally
        {
            // the process is not null set to NULL
            if (process != null)
            {
                // Runs on every path, including success, so a process still running after the
                // timeout is killed.
                process.destroy();
            }
            process = null;
        }
    }

    /**
     * Extracts the image conversion information from the packed args
     * and creates the working directories.
     *
     * @param context
     * @param args
     * @param convertAndCheckinSameObject true to check in to the same object
     * @throws FrameworkException if the operation fails.
     */
    private void init(Context context, String[] args, boolean convertAndCheckinSameObject) throws FrameworkException
    {
        try
        {
            // The argument map must be unpacked first, because the init helpers and
            // createDirectories all read it.
            this.convertAndCheckinSameObject = convertAndCheckinSameObject;
            imageConversionInfo = (Map)JPO.unpackArgs(args);
            if (convertAndCheckinSameObject)
            {
                // This step must come before createDirectories, which builds one subfolder per
                // entry of formatListTrim.
                initCheckinSameObject();
            }
            else
            {
                initCheckinAccrossObject();
            }

            // Read on every call, so a changed property affects the next conversion.
            imageUtilityLoc = FrameworkProperties.getProperty("emxComponents.ImageManager.ImageUtility.Directory");
            createDirectories();
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
    }

    private void initCheckinAccrossObject()
    {
        // Across objects there is exactly one format. The same value serves as both folder name
        // and display name.
        checkInObject = (String)imageConversionInfo.get("TargetOid");
        String format = (String)imageConversionInfo.get("TargetFormat");
        formatListTrim = new StringList(format);
        formatListCorrectNames = new StringList(format);
        StringList list = new StringList();
        // A size of 0 makes the size overload keep the original dimensions when no external
        // utility is set.
        list.addElement("0");
        formatSizeList = list;
    }

    private void initCheckinSameObject()
    {
        checkInObject = (String)imageConversionInfo.get("id");
        // All three pipe-separated values must list the same number of entries in the same order,
        // because they are matched by index.
        formatListTrim = FrameworkUtil.split((String)imageConversionInfo.get("MxFormatsTrim"), "|");
        formatListCorrectNames = FrameworkUtil.split((String)imageConversionInfo.get("MxFormats"), "|");
        formatSizeList = FrameworkUtil.split((String)imageConversionInfo.get("FormatSizes"), "|");
    }

}
