/*
 * Converts images checked out from the repository into one or more target formats and sizes inside
 * a per-call temporary workspace, then checks the converted files back in. The two public entry
 * points call init, which unpacks the argument map into instance fields and creates a workspace
 * with one subdirectory per format, and then convertImages, which decodes each request payload and
 * either checks files out and in through FcsClient or, when convertAtMCS is "true", works directly
 * on a DomainObject. For each image, callImageUtility picks one of two approaches: produce the mx
 * image format first and derive every other format from it, or convert each format from the
 * original. Each conversion then runs either an external nConvert or ImageMagick process, or draws
 * the image with Java AWT, depending on whether a utility directory is configured. Every method
 * relies on the fields set by init, so init must run first, and on failure the workspace is
 * deleted.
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
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.UUID;

import javax.imageio.ImageIO;

import matrix.db.BusinessObjectProxy;
import matrix.db.File;
import matrix.db.FileList;
import matrix.db.JPO;
import matrix.db.TicketParam;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class CommonImageConverterExecTarget {

	/**
	 * Used with FcsClient.checkin. Defines an implementation of
	 * InputStreamSource_2, which provides input streams to the files that are
	 * to be checked in.
	 */
	public static final class CommonFCSFilesInputSource implements
			InputStreamSource_2 {

		/**
		 * File path strings in checkin order; every getter reads the element at _current, so
		 * calling one after hasNext turns false makes ArrayList.get throw
		 * IndexOutOfBoundsException.
		 */
		private final ArrayList _newFiles;

		/**
		 * Cursor into _newFiles: next advances it, reset rewinds it to the first file, and hasNext
		 * compares it with the list size.
		 */
		private int _current = 0;

		/**
		 * Constructs the input source for a collection of files.
		 *
		 * @param newFiles
		 *            The collection of files to be checked in. Each element
		 *            in the collection is the file path as a String.
		 */
		public CommonFCSFilesInputSource(ArrayList newFiles) {
			_newFiles = newFiles;
		}

		/**
		 * Returns the name of the current file.
		 *
		 * @return The full path of the current file.
		 */
		public String getFileName() {
			return (String) _newFiles.get(_current);
		}

		/**
		 * Returns the size of the current file.
		 * 
		 * @return The size of the current file.
		 */
		public long getFileSize() {
			// The size is read from disk at call time, and java.io.File.length returns 0 for a
			// path that does not exist.
			return ((new java.io.File((String) _newFiles.get(_current)))
					.length());
		}

		/**
		 * Returns the format of the current file.
		 * 
		 * @return Always null.
		 */
		public String getFormat() {
			return null;
		}

		/**
		 * Returns an input stream for the current file.
		 *
		 * @return An input stream for a file.
		 * @throws IOException
		 *             If a file is not found or the file cannot be opened for
		 *             reading.
		 */
		public InputStream getInputStream() throws IOException {
			// A new stream is opened on every call, and this class never closes it.
			return new FileInputStream((String) _newFiles.get(_current));
		}

		/**
		 * Checks whether there are more checkin files.
		 *
		 * @return true, if there are more files.
		 */
		public boolean hasNext() {
			// With an empty list this is false from the start, so no file is offered.
			return _current < _newFiles.size();
		}

		/**
		 * Goes to the next file in the checkin file collection.
		 */
		public void next() {
			_current++;
		}

		/**
		 * Goes to the first file in the checkin file collection.
		 */
		public void reset() {
			_current = 0;
		}
	}

	/**
	 * Used with FcsClient.checkout. Defines an implementation of
	 * OutputStreamSource, which provides output streams for the checked-out
	 * files.
	 */
	public static final class CommonFCSFilesOutputSource implements
			OutputStreamSource {

		/**
		 * Directory that every output stream writes into; the stream name is joined to it with the
		 * platform separator.
		 */
		private java.lang.String _tempDir;

		/**
		 * Returns an output stream to a file with the given name in the
		 * temporary directory.
		 * 
		 * @param fileName
		 *            Name of the stream.
		 * @param overwrite
		 *            Not used.
		 * @return OutputStream A buffered stream to the file.
		 * 
		 * @throws IOException
		 *             if the file cannot be opened for writing.
		 */
		public OutputStream getNextOutputStream(java.lang.String fileName,
				boolean overwrite) throws IOException {
			// The overwrite flag is ignored, and FileOutputStream truncates any existing file of
			// the same name, so a repeated checkout replaces the earlier copy.
			return new BufferedOutputStream(new FileOutputStream(_tempDir
					+ java.io.File.separator + fileName));
		}

		/**
		 * Constructor for the CommonFCSFilesOutputSource.
		 * 
		 * @param tempDirectory
		 *            Directory where downloaded files from the server are
		 *            placed.
		 */
		public CommonFCSFilesOutputSource(java.lang.String tempDirectory) {
			_tempDir = tempDirectory;
		}

	};

	/**
	 * Default String image converter utility name.
	 */
	protected static String UTILITY_NAME = null;

	/**
	 * Name of the image converter utility- nConvert
	 */
	protected static final String NCONVERT = "nConvert";

	/**
	 * Name of the image converter utility- ImageMagick's Convert
	 */
	protected static final String IMAGICK = "ImageMagick";

	/**
	 * When true, loadImage uses Toolkit.createImage, which loads the file afresh; otherwise it
	 * uses Toolkit.getImage, which may return a cached image for the same file name. Nothing in
	 * this class changes the value.
	 */
	private boolean CREATE_IMAGE = true;

	/**
	 * Set by init from the entry point that was called: true for same-object checkin, false for
	 * across-object checkin.
	 */
	private boolean convertAndCheckinSameObject;

	/**
	 * The map unpacked from the JPO arguments. Besides request data and settings, it holds the
	 * message strings under "Key_..." entries, which become the text of every FrameworkException
	 * this class throws.
	 */
	private Map imageConversionInfo = null;

	/**
	 * Object id that converted files are checked into: the "id" entry for same-object checkin,
	 * "TargetOid" for across-object checkin.
	 */
	private String checkInObject;

	/**
	 * Format names without blanks. They serve as subdirectory names and as lookup keys, and they
	 * are index-aligned with formatListCorrectNames and formatSizeList.
	 */
	private StringList formatListTrim;

	/**
	 * Format names as given, with blanks, in the same order as formatListTrim; these are the names
	 * used at checkin.
	 */
	private StringList formatListCorrectNames;

	/**
	 * Utility directory read from a property in init; a null or empty value routes every
	 * conversion through the Java AWT code.
	 */
	private String imageUtilityLoc;

	/**
	 * Workspace path set by createDirectories; it stays null until that method succeeds, and the
	 * cleanup in the entry points tests for that.
	 */
	private String tempDir;

	/**
	 * Only the exact string "true" selects the direct DomainObject path; any other value,
	 * including null, selects the FCS path.
	 */
	private String convertAtMCS;

	/**
	 * Size strings such as "120x80" or "0", index-aligned with formatListTrim; across-object
	 * checkin supplies the single entry "0".
	 */
	private StringList formatSizeList;

	/**
	 * Checks out and converts each requested image.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @return The conversion results of the requests converted outside MCS.
	 * @throws FrameworkException
	 */
	private ArrayList convertImages(matrix.db.Context context)
			throws FrameworkException {

		// A missing or non-numeric "NoOfImages" makes parseInt throw NumberFormatException; the
		// entry points turn that into a FrameworkException.
		int noOfFiles = Integer.parseInt((String) imageConversionInfo
				.get("NoOfImages"));
		// The "URLs" array must hold at least noOfFiles encrypted payloads, otherwise the loop
		// fails with an index error that is wrapped below.
		String[] imageRequestData = (String[]) imageConversionInfo
				.get("URLs");

		ArrayList outputFromRequest = new ArrayList();

		for (int i = 0; i < noOfFiles; i++) {
			try {
				// The direct path checks the files in itself and adds nothing to the result, so in
				// that mode the returned list is empty.
				if ("true".equals(convertAtMCS)) {
					checkoutAndConvertImageAtMCS(context, imageRequestData[i]);
				} else {
					Map outputFromConversion = checkoutAndConvertImage(context,
							imageRequestData[i]);
					outputFromRequest.add(outputFromConversion);
				}
			} catch (Exception e) {
				// The first failing image stops the loop, so later images are not converted; only
				// the message is kept, not the cause.
				throw new FrameworkException(e.getMessage());
			}
		}

		return outputFromRequest;
	}

	/**
	 * Checks out the image and converts the image to the require formats and
	 * checks the result files into Matrix using FCS.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param encryptedMimePayload
	 *            Encrypted information for the image conversion request in
	 *            envelope.
	 * @return A map holding the business object proxies to commit
	 *         ("ListForCommit") and the checkin receipt ("Reciept").
	 * @throws Exception
	 *             if the operation fails.
	 */
	private Map checkoutAndConvertImage(matrix.db.Context context,
			String encryptedMimePayload) throws Exception, IOException,
			ClassNotFoundException, FcsException, MatrixException,
			FrameworkException {

		// The payload is reversed in three steps: Mime64 decoding, decryption, then inflation. The
		// result is the serialized form of an ArrayList.
		byte[] bytes = MxXMLUtils.inflateToByteArray(Security
				.deCrypt(Mime64.decode(encryptedMimePayload)));

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		ObjectInputStream ois = new ObjectInputStream(bais);

		// The deserialized list carries the location, connection, hash name, file name and size
		// that the rest of this method reads.
		ImageRequestData imageRequestData = new ImageRequestData(
				(ArrayList) ois.readObject());

		bosLocationSt locationSt = imageRequestData.getLocationInfo();

		// The same ticket parameter serves both the checkout ticket and the later checkin ticket.
		TicketParam ticketParam = new TicketParam(imageRequestData
				.getContextConnect());

		Resources.setKernelDebug(imageRequestData.getDebug());

		JobTicket ticket = CommonFunctions.createTicket(null, "dynamicImage",
				ticketParam);

		ticket.addRequest(new CheckoutData(locationSt.locationName,
				locationSt.storeName, imageRequestData.getHashName(),
				imageRequestData.getFileName(), "", imageRequestData.getSize(), false));

		CommonFunctions.addLocation(ticket, locationSt);

		// The downloaded file lands in the workspace root, not in a format subdirectory.
		FcsClient.checkout(ticket.getExportStr(), ticket.getActionURL(), null,
				null, new CommonFCSFilesOutputSource(tempDir), null, null, true);

		// The list holds a single name, so the loop below runs once per request.
		StringList strList = new StringList();
		strList.addElement(imageRequestData.getFileName());

		ArrayList newImages = new ArrayList();
		ArrayList boplist = new ArrayList();

		for (int i = 0; i < strList.size(); i++) {
			// The returned map holds "FilePathList" and "BOPList" with entries in the same order,
			// one pair per produced format.
			Map outputFilePathBOPList = callImageUtility(context, (String) strList
					.get(i));
			ArrayList newImagesList = (ArrayList) outputFilePathBOPList.get("FilePathList");
			ArrayList BOPList = (ArrayList) outputFilePathBOPList.get("BOPList");

			newImages.addAll(newImagesList);
			boplist.addAll(BOPList);
		}

		JobTicket checkinTicket = CommonFunctions.createTicket(null, "checkin",
				ticketParam);

		// One checkin request is added per converted file, so the number of requests matches the
		// number of files the input source yields.
		for (int i = 0; i < newImages.size(); i++) {
			checkinTicket.addRequest(new CheckinData(locationSt.locationName,
					locationSt.storeName, ""));
		}

		CommonFunctions.addLocation(checkinTicket, locationSt);

		CommonFCSFilesInputSource inputSource = new CommonFCSFilesInputSource(
				newImages);

		// The SSO cookie from the argument map is handed to the checkin call.
		String pingTicket = (String) imageConversionInfo.get("SSO_COOKIE");

		String receipt = FcsClient.checkin(checkinTicket.getExportStr(), null,
				pingTicket, null, inputSource, null);
		// The checkin moved the cursor through the files, so reset puts it back at the first file.
		inputSource.reset();

		Map datafromImageConversionMap = new HashMap();

		datafromImageConversionMap.put("ListForCommit", boplist);
		// The key is spelled "Reciept", and readers of this map must use that exact spelling.
		datafromImageConversionMap.put("Reciept", receipt);

		return datafromImageConversionMap;
	}

	/**
	 * Checks out the generic image of the target object, converts the image
	 * to the required formats and checks the converted images in to the
	 * target object.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param encryptedMimePayload
	 *            Encrypted information for the image conversion request.
	 * @throws Exception
	 *             if the operation fails.
	 */
	private void checkoutAndConvertImageAtMCS(matrix.db.Context context,
			String encryptedMimePayload) throws Exception, IOException,
			FrameworkException {

		byte[] bytes = MxXMLUtils.inflateToByteArray(Security
				.deCrypt(Mime64.decode(encryptedMimePayload)));

		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);

		ObjectInputStream ois = new ObjectInputStream(bais);

		// The payload decoding repeats the FCS path; only the file name from the request is used
		// here.
		ImageRequestData imageRequestData = new ImageRequestData((ArrayList) ois.readObject());

		// The original image is checked out from the same object that receives the converted
		// files.
		DomainObject checkinObj = DomainObject.newInstance(context, checkInObject);

		FileList fList = new FileList();
		fList.addElement(new File(imageRequestData.getFileName(),
				DomainObject.FORMAT_GENERIC));

		// The generic-format file is written into the workspace root, where callImageUtility
		// expects it by name.
		checkinObj.checkoutFiles(context, false, DomainObject.FORMAT_GENERIC,
				fList, tempDir);

		// The returned paths and proxies are not needed here, because the loop below rebuilds each
		// output path from the format directory.
		callImageUtility(context, imageRequestData.getFileName());

		for (int i = 0; i < formatListTrim.size(); i++) {
			String format = (String) formatListTrim.get(i);

			// Each format is checked in from its own subdirectory under the target file name, with
			// the format name mapped back to its spelling with blanks. A format that was skipped
			// for lacking a size has no file there.
			checkinObj.checkinFile(context, true, true, null,
					getCorrectFormatName(formatListTrim, formatListCorrectNames,
							format), getTargetFileName(imageRequestData
							.getFileName()), tempDir + java.io.File.separatorChar + format);
		}
	}

	/**
	 * Creates necessary directories required for this utility. Each format has
	 * its own directory so as to name the converted file of that format with
	 * the same name as that of the file present in that directory.
	 * 
	 * @throws FrameworkException
	 */
	private void createDirectories() throws FrameworkException {

		// Root directory under which a fresh workspace is created for this call.
		String unpackDirectory = Resources.getWorkspaceRoot();

		String workSpace;
		// The separator is added only when the root lacks one, to avoid a doubled separator.
		if (unpackDirectory.endsWith(java.io.File.separator)) {
			// A random UUID gives each call its own directory, so concurrent conversions do not
			// overwrite each other's files.
			workSpace = unpackDirectory + UUID.randomUUID().toString();
		} else {
			workSpace = unpackDirectory + java.io.File.separator
					+ UUID.randomUUID().toString();
		}

		java.io.File unpackDir = new java.io.File(workSpace);

		// mkdir creates no parent directories and fails if the path already exists; either case
		// raises the "Key_FolderCreateFailed" message.
		boolean create = unpackDir.mkdir();

		if (!create) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_FolderCreateFailed"));
		}

		// One subdirectory per trimmed format lets every format's output carry the same file name
		// without a clash. For example, formats "Small" and "Large" give
		// <workspace>/Small/photo.jpg and <workspace>/Large/photo.jpg.
		for (int i = 0; i < formatListTrim.size(); i++) {
			String format = (String) formatListTrim.get(i);
			String formatDir = workSpace + java.io.File.separator + format;

			java.io.File dir = new java.io.File(formatDir);

			create = dir.mkdir();
			if (!create) {
				throw new FrameworkException((String) imageConversionInfo.get(
						"Key_FolderCreateFailed"));
			}
		}

		// tempDir is assigned only after every directory exists, so until then it keeps its
		// earlier value.
		tempDir = workSpace;
	}

	/**
	 * Converts the images into the required formats and checks them in to
	 * the target object given in the request, which may differ from the
	 * object holding the original image.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param args
	 *            The information about the image converstion process which is
	 *            packed in a map.
	 * @return A List holding the working directory followed by the results
	 *         of the conversions.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public ArrayList remoteConvertAndCheckinAcrossObjects(
			matrix.db.Context context, String[] args) throws FrameworkException {

		try {

			// init has to run first, because it sets every field that convertImages and the
			// conversion methods read.
			init(context, args, false);

			ArrayList filesList = new ArrayList();

			// The workspace path is element 0, and the conversion results follow from index 1
			// onwards.
			filesList.add(tempDir);

			ArrayList listOfImages = convertImages(context);

			filesList.addAll(listOfImages);

			return filesList;
		} catch (Exception e) {

			// On failure the workspace is removed, and any error during that removal is swallowed
			// so the original message is the one rethrown.
			try {
				if(tempDir != null)
				{
					ImageConversionUtil convertUtil = new ImageConversionUtil();			
					convertUtil.deleteDirectoryRecursive(new java.io.File(tempDir));
				}
			} catch (Exception innerException) {
			}

			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Converts the images into the required formats and checks them in to
	 * the same object that holds the original image.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param args
	 *            The information about the image converstion process which is
	 *            packed in a map.
	 * @return A List holding the working directory followed by the results
	 *         of the conversions.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	public ArrayList remoteConvertAndCheckinSameObject(
			matrix.db.Context context, String args[]) throws FrameworkException {
		
		try {
			
			// Same sequence as the across-object entry point, except that formats, sizes and
			// target object come from the "id", "MxFormatsTrim", "MxFormats" and "FormatSizes"
			// entries.
			init(context, args, true);
			
			ArrayList filesList = new ArrayList();
			
			filesList.add(tempDir);
			
			ArrayList listOfImages = convertImages(context);
			
			filesList.addAll(listOfImages);
			
			return filesList;
		}
		catch (Exception e) {
			try {
				if(tempDir != null)
				{
					ImageConversionUtil convertUtil = new ImageConversionUtil();			
					convertUtil.deleteDirectoryRecursive(new java.io.File(tempDir));
				}
			} catch (Exception innerException) {
			}
			
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Calls the image utility specified in the admin setting to create
	 * thumbnail for the image to the necessary formats and location.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param actualImageWidth
	 *            The width of the actual image
	 * @param actualImageHeight
	 *            The height of the actual image
	 * @param WxH
	 *            The size of the output thumbnail of the form "20x20"; only
	 *            the height part is used, the width keeps the aspect ratio.
	 * @param actualImage
	 *            The actual image file.
	 * @param previeousBufferedImg
	 *            The bufferedimage of the previous conversion.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */

	private void callImageUtility(matrix.db.Context context, String workingDir,
			String outputDirectory, String imageFileName,
			String finalOutputFileName, int actualImageWidth,
			int actualImageHeight, String WxH, Image actualImage,
			BufferedImage previeousBufferedImg) throws FrameworkException {

		// createDirectories made this directory, so a missing one raises "Key_FolderNotExists"
		// before any conversion runs.
		if (!(new java.io.File(outputDirectory)).isDirectory()) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_FolderNotExists"));
		}

		// Only the part after the first x is used as the height. For example, "120X80" becomes
		// "120x80" and then "80", while a plain "80" is used unchanged. A value that starts with
		// x, such as "x80", is not stripped, so parseInt throws.
		WxH = WxH.toLowerCase();

		if (WxH.indexOf("x") > 0) {
			WxH = WxH.substring(WxH.indexOf("x") + 1, WxH.length());
		}

		int height = Integer.parseInt(WxH);
		// Width keeps the original aspect ratio. For example, a 400x200 original gives ratio 2.0,
		// so height 80 gives width Math.round(160.0) = 160.
		double ratio = (double) actualImageWidth / actualImageHeight;
		long heightRatio = Math.round(height * ratio);
		int width = new Long(heightRatio).intValue();

		// A height of 0 means "keep the original size". In the Java path, any text parsing to 0
		// selects this.
		if (height == 0 && UIUtil.isNullOrEmpty(imageUtilityLoc)) {
			height = actualImageHeight;
			width = actualImageWidth;
		}

		// With an external utility, the original size is used only when the stripped text is
		// exactly "0", so "0x0" qualifies while "00" passes 0 by 0 on to the utility.
		if (WxH.equalsIgnoreCase("0") && (height == 0)
				&& UIUtil.isNotNullAndNotEmpty(imageUtilityLoc)) {
			height = actualImageHeight;
			width = actualImageWidth;
		}

		// Height comes before width here, matching the parameter order of the overload.
		callImageUtility(context, workingDir, outputDirectory,
				imageFileName, finalOutputFileName, height, width, actualImage,
				previeousBufferedImg);

	}

	/**
	 * Calls the image utility specified in the admin setting to create
	 * thumbnail for the image to the necessary formats and location.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param height
	 *            The height of the thumbnail.
	 * @param width
	 *            The Width of the thumbnail.
	 * @param actualImage
	 *            The actual image file.
	 * @param previeousBufferedImg
	 *            The bufferedimage of the previous conversion.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private void callImageUtility(matrix.db.Context context, String workingDir,
			String outputDirectory, String imageFileName,
			String finalOutputFileName, int height, int width, Image actualImage,
			BufferedImage previeousBufferedImg) throws FrameworkException {

		// Whether a utility directory is configured decides between an external process and Java
		// AWT drawing.
		if (!UIUtil.isNullOrEmpty(imageUtilityLoc)) {
                        // Width and height are passed in that order; for nConvert they go on
                        // positionally into parameters named height and width.
                        generateImageUtilityThumbnail(context, workingDir,
                                                      outputDirectory, imageFileName, finalOutputFileName, width,
                                                      height);
                } else {

                        generateImageThumbnail(workingDir, outputDirectory, imageFileName, finalOutputFileName, width, height,
                                               actualImage, previeousBufferedImg);
                }
	}

	/**
	 * Calls the image utility specified in the admin setting to create
	 * thumbnail for the image to the necessary formats and location.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param mxDirectory
	 *            Name of the input image file.
	 * @return outputFilePathBOPList A List which contains the the list of the
	 *         converted files and the FCS objects which can be used to commit
	 *         in the universal Access Command.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private Map callImageUtility(matrix.db.Context context, String mxDirectory)
			throws FrameworkException {
		String untarImage;

		// Path of the checked-out original inside the workspace root.
		if (tempDir.endsWith(java.io.File.separator)) {
			untarImage = tempDir + mxDirectory;
		} else {
			untarImage = tempDir + java.io.File.separator + mxDirectory;
		}

		java.io.File untarImagefiles = new java.io.File(untarImage);
		// java.io.File.length is 0 for an empty file and also for a missing one, so both raise
		// "Key_InvalidFileSize".
		if (untarImagefiles.length() == 0) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidFileSize"));
		}

		Map outputFilePathBOPList = null;
		// When the mx image format is among the requested formats, it is produced first and every
		// other format is derived from it; otherwise each format is made from the original.
		if (formatListTrim.contains(imageConversionInfo.get("mxImageFormatName"))) {
			outputFilePathBOPList = callImageUtilityUsingMxFormat(context, mxDirectory);
		} else {
			outputFilePathBOPList = callImageUtilityUsingActualImage(context, mxDirectory);
		}
		// The checked-out original is deleted after conversion; the delete result is not checked.
		untarImagefiles.delete();
		
		return outputFilePathBOPList;
	}

	/**
	 * Calls the image utility to conver the actual image to thumbnail
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param actualImageFileName
	 *            The name of the input image file.
	 * @return outputFilePathBOPList A List which contains the the list of the
	 *         converted files and the FCS objects which can be used to commit
	 *         in the universal Access Command.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private Map callImageUtilityUsingActualImage(matrix.db.Context context,
			String actualImageFileName) throws FrameworkException {

		Map outputList = new HashMap();

		// The two lists grow together, so entry i of "FilePathList" is the file for proxy i of
		// "BOPList".
		ArrayList outputFilePathBOPList = new ArrayList(formatListTrim.size());
		ArrayList formatToSizeFilePathList = new ArrayList((formatListTrim
				.size()));

		String workingDirectory = tempDir.endsWith(java.io.File.separator) ? tempDir
				: tempDir + java.io.File.separator;

		// Target name is the input's base name followed by the "TGT_FILE_EXTN" value.
		String finalOutputFileName = getTargetFileName(actualImageFileName);

		String finalOutputFileNameWithoutBlank = FrameworkUtil.findAndReplace(
				finalOutputFileName, " ", "");

		// Blank removal is decided on the target name. For example, "my pic.png" gives target "my
		// pic.jpg" and blank-free "mypic.jpg"; they differ, so the input is renamed to
		// "mypic.png".
		boolean findAndReplaceDone = !finalOutputFileName
				.equals(finalOutputFileNameWithoutBlank);

		String actualImageFileNameWithoutBlank = actualImageFileName;
		if (findAndReplaceDone) {
			actualImageFileNameWithoutBlank = FrameworkUtil.findAndReplace(
					actualImageFileName, " ", "");
		}

		// Every later step works on the blank-free name, and each output is renamed back to the
		// name with blanks once it is written.
		if (findAndReplaceDone) {
			renameFileName(tempDir, actualImageFileName,
					actualImageFileNameWithoutBlank);
		}

		Image inputImage = null;
		try {
			// loadImage blocks until the toolkit finishes, and any exception becomes
			// "Key_InvalidImageFormat".
			inputImage = loadImage(workingDirectory
					+ actualImageFileNameWithoutBlank);
		} catch (Exception e) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidImageFormat"));
		}

		// These dimensions drive the aspect-ratio calculation for every format; a toolkit returns
		// -1 when it could not determine a dimension.
		int actualImageWidth = inputImage.getWidth(null);
		int actualImageHeight = inputImage.getHeight(null);
		// 1 marks an original that is not opaque; in that case its BufferedImage is drawn over
		// white instead of the plain scaled image.
		int previousConversionTransparency = 0;
		BufferedImage previeousBufferedImg = null;

		for (int noOfFiles = 0; noOfFiles < formatListTrim.size(); noOfFiles++) {
			String format = (String) formatListTrim.get(noOfFiles);

			String outputDirectory = workingDirectory + format;

			String WxH = getFormatSize(formatListTrim, formatSizeList, format);
 
											
			// A format with no size entry, or an empty one, is skipped entirely: no file, no path
			// and no proxy.
			if (!UIUtil.isNullOrEmpty(WxH)) {
				 
				// The external utility handles transparency through its own options, so no
				// BufferedImage is passed.
				if (!UIUtil.isNullOrEmpty(imageUtilityLoc)) {
					callImageUtility(context, tempDir, outputDirectory,actualImageFileNameWithoutBlank, 
							finalOutputFileNameWithoutBlank,
							actualImageWidth, actualImageHeight, WxH, inputImage, null);
				} else {
					try {
						// The first format reads the original with ImageIO and keeps it only if it
						// has transparency. Later formats re-read it only in that case, so for
						// opaque images it stays null.
						if (noOfFiles > 0
								&& previousConversionTransparency != 0) {
							previeousBufferedImg = getBufferedImage(
									tempDir, actualImageFileNameWithoutBlank);
						} else if (noOfFiles == 0) {
							previeousBufferedImg = getBufferedImage(
									tempDir, actualImageFileNameWithoutBlank);
							// 1 when the image is not opaque
							previousConversionTransparency = previeousBufferedImg
									.getColorModel().getTransparency() != BufferedImage.OPAQUE ? 1 : 0;
							if (previousConversionTransparency == 0) {
								previeousBufferedImg = null;
							}
						}
						callImageUtility(context, tempDir, outputDirectory, actualImageFileNameWithoutBlank, 
										finalOutputFileNameWithoutBlank, actualImageWidth, actualImageHeight,
										 WxH, inputImage ,previeousBufferedImg);
											
					} catch (IOException e) {
						// A read error is reported with the "Key_JavaFailedToConvert" message.
						throw new FrameworkException((String) imageConversionInfo.get("Key_JavaFailedToConvert"));
					}
				}
								
				 // The output was written under the blank-free name and is renamed to the target
				 // name with blanks.
				 if (findAndReplaceDone) {
					renameFileName(outputDirectory,
							finalOutputFileNameWithoutBlank, finalOutputFileName);
				 }
				 
				 // The recorded path uses the name with blanks, which the file carries after the
				 // rename above.
				 String formatToSizeFilePath = outputDirectory+ java.io.File.separator + finalOutputFileName;

					 	 
				formatToSizeFilePathList.add(formatToSizeFilePath);
				 
				// Checkin uses the format name with blanks, which the proxy carries.
				String correctFormat = getCorrectFormatName(formatListTrim,	formatListCorrectNames, format);

				outputFilePathBOPList.add(new BusinessObjectProxy(checkInObject,
					correctFormat, formatToSizeFilePath, true, false));
				}
			}
		
		outputList.put("FilePathList", formatToSizeFilePathList);
		outputList.put("BOPList", outputFilePathBOPList);

		return outputList;
    }

	/**
	 * Get a buffer image for the currently converted image. This buffered image
	 * is used to access the alpha channel from the original image. This would
	 * help us to set the transparent pixels to white color.
	 * 
	 * @param directory
	 *            The directory where the converted image is stored.
	 * @param fileName
	 *            The filename of the converted image
	 * @return BufferedImage The buffered image of the converted Image.
	 * @throws IOException
	 */
	private BufferedImage getBufferedImage(String directory, String fileName)
			throws IOException {
		// ImageIO.read returns null when no registered reader accepts the file, so the result can
		// be null without an IOException.
		StringBuffer filePath = new StringBuffer(150);
		filePath.append(directory);
		filePath.append(java.io.File.separatorChar);
		filePath.append(fileName);
		java.io.File file = new java.io.File(filePath.toString());
		return ImageIO.read(file);
	}

	/**
	 * Converts the image to the Matrix image format first and then uses that
	 * converted image to create all other formats.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param mxDirectory
	 *            Name of the input image file.
	 * @return outputFilePathBOPList A List which contains the the list of the
	 *         converted files and the FCS objects which can be used to commit
	 *         in the universal Access Command.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private Map callImageUtilityUsingMxFormat(matrix.db.Context context,
			String mxDirectory) throws FrameworkException {

		ArrayList outputFilePathBOPList = new ArrayList(formatListTrim.size());
		ArrayList formatToSizeFilePathList = new ArrayList((formatListTrim
				.size()));

		// -1 until the mx image is loaded below; the check further down rejects negative values.
		int actualImageWidth = -1;
		int actualImageHeight = -1;

		String workingDirectory = tempDir.endsWith(java.io.File.separator) ? tempDir
				: tempDir + java.io.File.separator;

		String finalOutputFileName = getTargetFileName(mxDirectory);

		String finalOutputFileNameWithoutBlank = FrameworkUtil.findAndReplace(
				finalOutputFileName, " ", "");
		
		boolean findAndReplaceDone = !finalOutputFileName
				.equals(finalOutputFileNameWithoutBlank);

		String mxDirectoryWithoutBlank = mxDirectory;
		
		if (findAndReplaceDone) {
			mxDirectoryWithoutBlank = FrameworkUtil.findAndReplace(mxDirectory,
				" ", "");
		}

		if (findAndReplaceDone) {
			// The input is renamed once, and everything derived from it keeps the blank-free name
			// until the final rename below.
			renameFileName(tempDir, mxDirectory, mxDirectoryWithoutBlank);
		}
		
		int previousConversionTransparency = 0;
		BufferedImage previeousBufferedImg = null;

		String mxImageFormatName = (String) imageConversionInfo.get("mxImageFormatName");
		// The mx image is written into its own format subdirectory, which later serves as the
		// input directory for the other formats.
		String mxOutputDirectory = workingDirectory + mxImageFormatName;
				
		// Sizes of -1 make both utility command builders omit resizing, so the mx image keeps the
		// original dimensions.
		if (!UIUtil.isNullOrEmpty(imageUtilityLoc)) {
			generateImageUtilityThumbnail(context, tempDir, mxOutputDirectory,
					mxDirectoryWithoutBlank, finalOutputFileNameWithoutBlank, -1, -1);
		} else {
			 try {
				 // In the Java path, the original is read only to test for transparency. Passing
				 // -1 by -1 with no Image makes generateImageThumbnail reload the file and use its
				 // natural size.
				 previeousBufferedImg = getBufferedImage(tempDir, mxDirectoryWithoutBlank);
				 // 1 when the image is not opaque
				 previousConversionTransparency = previeousBufferedImg.getColorModel().getTransparency() != BufferedImage.OPAQUE ? 1 : 0;
				 
				 if (previousConversionTransparency == 0) {
					 previeousBufferedImg = null;
				 }
				  callImageUtility(context, tempDir, mxOutputDirectory, mxDirectoryWithoutBlank, 
									finalOutputFileNameWithoutBlank, -1, -1,  null,previeousBufferedImg);	
			} catch (IOException e) {
				throw new FrameworkException((String) imageConversionInfo.get("Key_JavaFailedToConvert"));
			}	
		}
						
			// The path is recorded with the blank name, although the file keeps its blank-free
			// name until the rename at the end, because every other format reads it first.
			String formatToSizeFilePath = mxOutputDirectory+ java.io.File.separator + finalOutputFileName;

				 	 
		formatToSizeFilePathList.add(formatToSizeFilePath);
		 
		String correctFormat = getCorrectFormatName(formatListTrim,	formatListCorrectNames, mxImageFormatName);

		outputFilePathBOPList.add(new BusinessObjectProxy(checkInObject,
			correctFormat, formatToSizeFilePath, true, false));
					
		Image inputImage = null;
		try {
			// The mx output, not the original, is the source image for every remaining format.
			inputImage = loadImage(mxOutputDirectory
					+ java.io.File.separator + finalOutputFileNameWithoutBlank);
		} catch (Exception e) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidImageFormat"));
		}

		actualImageWidth = inputImage.getWidth(null);
		actualImageHeight = inputImage.getHeight(null);
		
		// A negative dimension means the toolkit could not read the mx output, so the request
		// fails with "Key_InvalidImageFormat".
		if (actualImageWidth >= 0 && actualImageHeight >= 0) {
 		} else {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidImageFormat"));
		}
		
		try {
			// Transparency is now measured on the mx output, which is the image the remaining
			// formats are drawn from.
			previeousBufferedImg = getBufferedImage( mxOutputDirectory, finalOutputFileNameWithoutBlank);
			previousConversionTransparency = previeousBufferedImg
					.getColorModel().getTransparency() != BufferedImage.OPAQUE ? 1 : 0;
			if (previousConversionTransparency == 0) {
				previeousBufferedImg = null;
			}
							
			for (int noOfFiles = 0; noOfFiles < formatListTrim.size(); noOfFiles++) {
		
				String format = (String) formatListTrim.get(noOfFiles);

				// The mx format was produced above, so it is not converted a second time.
				if (mxImageFormatName.equals(format)) {
					continue;
				}
				String outputDirectory = workingDirectory + format;

				String WxH = getFormatSize(formatListTrim, formatSizeList, format);

				if (!UIUtil.isNullOrEmpty(WxH)) {

					// A transparent source is re-read for each later format; at index 0 the image
					// read just above is used.
					if (noOfFiles > 0 && previousConversionTransparency != 0) {
						previeousBufferedImg = getBufferedImage(
								mxOutputDirectory, finalOutputFileNameWithoutBlank);
					}

					// The mx directory becomes the input directory, and input and output share the
					// file name because each output goes to a different subdirectory.
					callImageUtility(context, mxOutputDirectory,
							outputDirectory, finalOutputFileNameWithoutBlank,
							finalOutputFileNameWithoutBlank, actualImageWidth,
							actualImageHeight, WxH, inputImage,previeousBufferedImg);

					if (findAndReplaceDone) {
						renameFileName(outputDirectory,
								finalOutputFileNameWithoutBlank, finalOutputFileName);
					}

					formatToSizeFilePath = outputDirectory
							+ java.io.File.separator + finalOutputFileName;
					formatToSizeFilePathList.add(formatToSizeFilePath);
					correctFormat = getCorrectFormatName(formatListTrim,
							formatListCorrectNames, format);

					outputFilePathBOPList.add(new BusinessObjectProxy(
							checkInObject, correctFormat,
							formatToSizeFilePath, true, false));
				}
			}
		 } catch (IOException e) {
				throw new FrameworkException((String) imageConversionInfo.get("Key_JavaFailedToConvert"));
		 }	
		
		// The mx output is renamed last, because every other format was converted from its
		// blank-free name.
		if (findAndReplaceDone) {
			renameFileName(mxOutputDirectory, finalOutputFileNameWithoutBlank,
					finalOutputFileName);
		}

		Map returnMap = new HashMap();
		returnMap.put("FilePathList", formatToSizeFilePathList);
		returnMap.put("BOPList", outputFilePathBOPList);


		return returnMap;
	}
    
	/**
	 * To get the converted image name.
	 * 
	 * @param actualImageFileName
	 *            Name of the input image file.
	 * @return String The converted file name.
	 */
	private String getTargetFileName(String actualImageFileName) {
		
		StringBuffer tfName = new StringBuffer(ImageConversionUtil
				.getFileBaseName(actualImageFileName));
		// The "TGT_FILE_EXTN" value is appended directly, with no separator added here.
		tfName.append(imageConversionInfo.get("TGT_FILE_EXTN"));

		return tfName.toString();
	}

	/**
	 * The formats that the user gives are with blank spaces. Since they cannot
	 * be used for creation of the directory, we remove the blank spaces while
	 * creating directories. However, when we checking into Matrix, we use the
	 * original format name without removing the space. This function retrieves
	 * the format with the space from the format name without space.
	 * 
	 * @param formatListTrim
	 *            The formats without blank space between names.
	 * @param formatListCorrectNames
	 *            The formats with blanks space between names.
	 * @param formatName
	 *            The format name - no blanks space between names.
	 * @return String The format name with spaces.
	 */
	private String getCorrectFormatName(StringList formatListTrim,
			StringList formatListCorrectNames, String formatName) {
		// pos starts at 0, so a name missing from formatListTrim maps to the first entry of
		// formatListCorrectNames rather than failing.
		int pos = 0;
		for (int i = 0; i < formatListTrim.size(); i++) {
			String format = (String) formatListTrim.get(i);
			if (format.equals(formatName)) {
				pos = i;
				break;
			}
		}

		// Works only because the two lists share an order; for example, trimmed "ImageSmall" at
		// index 1 returns the correct name at index 1.
		return (String) formatListCorrectNames.get(pos);
	}

    /**
     * Returns the size string at the index where formatName sits in formatListTrim, or null when
     * the name is absent; callers skip a format whose size is null or empty.
     */
    private String getFormatSize(StringList formatListTrim,
                                 StringList formatSizeList, String formatName) {

		String size = null;
		for (int i = 0; i < formatListTrim.size(); i++) {
			String format = (String) formatListTrim.get(i);
			if (format.equals(formatName)) {
				size = (String) formatSizeList.get(i);
				break;
			}
		}

                return size;
    }

	/**
	 * Loads the image into the java awt image object. This is a blocking
	 * call.
	 * 
	 * @param fileName
	 *            The file name of the image.
	 * @return Image The loaded image.
	 * @throws Exception
	 */
	private Image loadImage(String fileName) throws Exception {
		try {

			Toolkit toolkit = Toolkit.getDefaultToolkit();
			
			Image img;
			// Which toolkit call is used depends on CREATE_IMAGE.
			if (CREATE_IMAGE) {
				img = toolkit.createImage(fileName);
			} else {
				img = toolkit.getImage(fileName);
			}
			
			// A MediaTracker on an empty Container blocks until loading ends. A failed load does
			// not throw here; it shows up as a width or height of -1, which callers test.
			MediaTracker mediatracker = new MediaTracker(new Container());
			mediatracker.addImage(img, 0);
			mediatracker.waitForID(0);

			return img;
		} catch (Exception e) {
			// The stack trace is printed and the same exception rethrown, so callers still decide
			// which message to report.
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Generates the converted file with the image utility configured in the
	 * admin setting (nConvert or ImageMagick).
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param width
	 *            The width of the thumbnail.
	 * @param height
	 *            The height of the thumbnail.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private void generateImageUtilityThumbnail(matrix.db.Context context,
			String workingDir, String outputDirectory, String imageFileName,
			String finalOutputFileName, int width, int height)
			throws FrameworkException {

		// The utility name is read from a property on first use and kept in the static field for
		// all instances.
		if (UIUtil.isNullOrEmpty(UTILITY_NAME)) {
			UTILITY_NAME = EnoviaResourceBundle.getProperty(context,
					"emxComponents.ImageManager.ImageUtility.Name");
		}

		// Names are compared ignoring case; a name matching neither constant falls through without
		// running anything or throwing.
		if (UTILITY_NAME.equalsIgnoreCase(NCONVERT)) {
			generateImageUtilityThumbnailnConvert(context, workingDir,
					outputDirectory, imageFileName, finalOutputFileName, width,
					height);
		} else {
			if (UTILITY_NAME.equalsIgnoreCase(IMAGICK)) {
				generateImageUtilityThumbnailImagick(workingDir,
						outputDirectory, imageFileName, finalOutputFileName,
						width, height);
			}
		}
	}

	/**
	 * This method executes the command to generate the converted file for
	 * nConvert. It uses the arguments given by the admin and invokes the
	 * tool utility's command line option to get the thumbnails for the Image.
	 * 
	 * @param context
	 *            The eMatrix Context object.
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param height
	 *            The height of the thumbnail.
	 * @param width
	 *            The width of the thumbnail.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private void generateImageUtilityThumbnailnConvert(
			matrix.db.Context context, String workingDir,
			String outputDirectory, String imageFileName,
			String finalOutputFileName, int height, int width)
			throws FrameworkException {
		
		boolean isWindows = ImageConversionUtil.isWindows();

		// "true" in this property adds -merge_alpha; any other value adds -truecolors.
		String mergeAlpha = EnoviaResourceBundle.getProperty(context,
				"emxComponents.ImageUtility.Transparency.nConvert");

		String transparency;
		if (mergeAlpha.equalsIgnoreCase("true")) {
			transparency = " -merge_alpha ";
		} else {
			transparency = " -truecolors ";
		}

		// Lowercased extension of the target name used as the -out value, with "jpg" mapped to
		// "jpeg".
		String outputFormat = ImageConversionUtil.getFileExtension(
				finalOutputFileName).toLowerCase();

		if ("jpg".equalsIgnoreCase(outputFormat)) {
			outputFormat = "jpeg";
		}

		ArrayList command = new ArrayList();

		String imgUtilLoc = ImageConversionUtil.addSeparator(imageUtilityLoc);

		// On Windows the executable path is wrapped in quotes, which keeps a directory with blanks
		// in one argument.
		if (isWindows) {
			command.add("\"" + imgUtilLoc + "nconvert\"");
		} else {
			command.add(imgUtilLoc + "nconvert");
		}
		command.add("-out");
		command.add(outputFormat);

		// GIF output gets "-colors 256" in place of the transparency option.
		if ("gif".equalsIgnoreCase(outputFormat)) {
			command.add("-colors");
			command.add("256");
		} else {
			command.add(transparency.trim());
		}
		
		
		
		// Extra options are split on whitespace, so a single option cannot contain a blank. They
		// are added only when the output path contains "mxImage" or "generic" anywhere, including
		// in parent directories.
		String nConvertCooptions = (String) imageConversionInfo.get("nConvertAdditionalOptions");
		if (!UIUtil.isNullOrEmpty(nConvertCooptions)) {
			if (outputDirectory.indexOf("mxImage") != -1
					|| outputDirectory.indexOf("generic") != -1) {
				StringTokenizer options = new StringTokenizer(nConvertCooptions);
				while (options.hasMoreTokens()) {
					command.add(options.nextToken());
				}
			}
		}

		// A negative size skips all resize arguments, so the image keeps its original dimensions.
		if (height < 0 || width < 0) {

		} else {
			
			// White background, ratio-preserving resize, then a centred canvas. The values follow
			// parameter order, so a call carrying width 160 and height 80 into this method's
			// parameters gives "-resize 160 80 -canvas 160 80 center".
			command.add("-bgcolor");
			command.add("255");
			command.add("255");
			command.add("255");
			command.add("-ratio");
			command.add("-resize");
			command.add(String.valueOf(height));
			command.add(String.valueOf(width));
			command.add("-canvas");
			command.add(String.valueOf(height));
			command.add(String.valueOf(width));
			command.add("center");
		}
		

		// -o takes the output path, and the input file comes last.
		command.add("-o");

		String outputFile = outputDirectory + java.io.File.separatorChar
				+ finalOutputFileName;
		String inputFile = workingDir + java.io.File.separatorChar
				+ imageFileName;

		if (isWindows) {
			command.add("\"" + outputFile + "\"");
			command.add("\"" + inputFile + "\"");
		} else {
			command.add(outputFile);
			command.add(inputFile);
		}

		String[] commandArray = (String[]) command.toArray(new String[0]);

		boolean status = false;
		try {
			// An IOException from starting the process is swallowed, so it shows up as the same
			// "Key_InvalidFileFormat" failure as a non-zero exit or a timeout.
			status = startImageConversionProcess(commandArray, null);
		} catch (IOException exchandged) {
		}

		if (!status) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidFileFormat"));
		}
	}

	/**
	 * Renames a file inside a folder and waits briefly until the renamed file
	 * exists.
	 * 
	 * @param parentFolder
	 *            The folder holding the file.
	 * @param existingFileName
	 *            The current name of the file.
	 * @param newFileName
	 *            The new name of the file.
	 * @throws FrameworkException
	 *             if the renamed file does not exist afterwards.
	 */
	private void renameFileName(String parentFolder,
			String existingFileName, String newFileName)
			throws FrameworkException {
		java.io.File fileFrom = new java.io.File(parentFolder, existingFileName);
		java.io.File fileTo = new java.io.File(parentFolder, newFileName);
		// The result of renameTo is not used; the file's existence under the new name decides
		// success.
		fileFrom.renameTo(fileTo);
		boolean isFileExists = fileTo.exists();
		// The new name is polled up to ten times, 100 ms apart, giving about one second for it to
		// appear.
		for (int i = 0; i < 10; i++) {
			if (isFileExists)
				break;
			else
				isFileExists = fileTo.exists();

			try {
				Thread.sleep(100);
			} catch (InterruptedException e1) {
			}
		}

		// A final check after the wait raises "Key_InvalidFileFormat" if the renamed file is still
		// missing.
		if (!fileTo.exists()) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidFileFormat"));
		}
	}

	/**
	 * This method executes the command to generate the converted file for the
	 * Imagick's Convert. It uses the arguments given by the admin and invoke
	 * the tool utility's command line option to get the thumbnails for the
	 * Image.
	 * 
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param width
	 *            The width of the thumbnail.
	 * @param height
	 *            The height of the thumbnail.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private void generateImageUtilityThumbnailImagick(String workingDir,
			String outputDirectory, String imageFileName,
			String finalOutputFileName, int width, int height)
			throws FrameworkException {
		// The Windows check decides whether paths are quoted on the command line.
		boolean SYSWINDOWS = ImageConversionUtil.isWindows();
		boolean isPDFFormat = ImageConversionUtil.getFileExtension(
				imageFileName).equalsIgnoreCase("pdf");

		ArrayList command = new ArrayList();

		StringBuffer imagickPath = new StringBuffer(128);
		imagickPath.append(imageUtilityLoc);
		imagickPath.append(java.io.File.separatorChar);

		imagickPath.append("convert");
		if (SYSWINDOWS) {
			command.add("\"" + imagickPath.toString() + "\"");
		} else {
			command.add(imagickPath.toString());
		}

		StringBuffer inputFile = new StringBuffer(128);
		inputFile.append(workingDir);
		inputFile.append(java.io.File.separatorChar);
		inputFile.append(imageFileName);
		// "[0]" after a PDF path is ImageMagick's frame index, so only the first page is
		// converted.
		if (isPDFFormat) {
			inputFile.append("[0]");
		}

		if (SYSWINDOWS) {
			command.add("\"" + inputFile.toString() + "\"");
		} else {
			command.add(inputFile.toString());
		}

		// A negative size skips -thumbnail; otherwise the argument is "<width>x<height>", for
		// example "160x80", which ImageMagick treats as a bounding box that keeps the aspect
		// ratio.
		if (width < 0 || height < 0) {

		} else {
			command.add("-thumbnail");
			command.add(width + "x" + height);
		}

		StringBuffer outptFile = new StringBuffer(128);
		outptFile.append(outputDirectory);
		outptFile.append(java.io.File.separatorChar);
		outptFile.append(finalOutputFileName);

		if (SYSWINDOWS) {
			command.add("\"" + outptFile.toString() + "\"");
		} else {
			command.add(outptFile.toString());
		}

		// The final order is: convert, input, optional -thumbnail with its size, output.
		String[] retString = (String[]) (command.toArray(new String[0]));

		boolean status = false;
		try {
			status = startImageConversionProcess(retString, null);
		} catch (IOException exchandged) {
		}

		if (!status) {
			throw new FrameworkException((String) imageConversionInfo.get(
					"Key_InvalidFileFormat"));
		}

	}

	/**
	 * This method is used to create the Thumbnail using JAVA when no image
	 * converter utility is configured.
	 * 
	 * @param workingDir
	 *            The working directory where the image files are to be stored
	 *            temporarily.
	 * @param outputDirectory
	 *            The directory for this image format.
	 * @param imageFileName
	 *            The name of the input image file.
	 * @param finalOutputFileName
	 *            The output converted file name. This may differ for different
	 *            formats.
	 * @param Width
	 *            The width of the thumbnail.
	 * @param Height
	 *            The height of the thumbnail.
	 * @param actualimage
	 *            The actual image object
	 * @param previeousBufferedImg
	 *            The bufferedimage drawn over a white background, or null.
	 * @throws FrameworkException
	 *             if the operation fails.
	 */
	private void generateImageThumbnail(String workingDir,
			String outputDirectory, String imageFileName,
			String finalOutputFileName, int Width, int Height, Image actualimage,
			BufferedImage previeousBufferedImg) throws FrameworkException {
		try {

			java.io.BufferedOutputStream bos = null;
			
			StringBuffer outputFilePath = new StringBuffer(150);
			outputFilePath.append(outputDirectory);
			outputFilePath.append(java.io.File.separatorChar);
			outputFilePath.append(finalOutputFileName);
			
			Image actualImage = actualimage;
				
			// With no preloaded image, the file is loaded from workingDir and its own size
			// replaces the given one; the mx path relies on this when it passes -1 by -1.
			if (actualImage == null) {
				StringBuffer fileName = new StringBuffer(150);
				fileName.append(workingDir);
				fileName.append(java.io.File.separatorChar);
				fileName.append(imageFileName);
				actualImage = loadImage(fileName.toString());
				
				Width = actualImage.getWidth(null);
				Height = actualImage.getHeight(null);
			}
			
			// A negative value here comes from a failed load or from -1 passed together with an
			// image.
			if (Width < 0 || Height < 0) {
				throw new FrameworkException((String) imageConversionInfo.get(
						"Key_JavaFailedToConvert"));
			}
			
			// BufferedImage rejects a zero dimension, so 0 is raised to 1.
			if (Width == 0) {
				Width = 1;
			}
			
			if (Height == 0) {
				Height = 1;
			}
			
			
			// TYPE_INT_RGB has no alpha channel and starts as all-zero pixels, so transparent
			// areas of a plain draw come out black.
			BufferedImage actualImagetoResize = new BufferedImage(Width, Height, BufferedImage.TYPE_INT_RGB);        
			Graphics2D g2d = actualImagetoResize.createGraphics();
			g2d.setRenderingHints(g2d.getRenderingHints());
			g2d.drawImage(actualImage, 0, 0, Width, Height, null);	
			
			// For a transparent source, the canvas is filled white and the BufferedImage is drawn
			// over it, replacing the first drawing so transparent pixels become white.
			if (previeousBufferedImg != null)
			{
				g2d.setColor(Color.WHITE);
				g2d.fillRect(0, 0, Width, Height);
				g2d.drawImage(previeousBufferedImg, 0, 0, Width, Height, null);
				g2d.dispose();
			}
						
			bos = new BufferedOutputStream(new FileOutputStream(
					outputFilePath.toString()));
			// Output is always encoded as JPEG, whatever extension the target name has.
			ImageIO.write(actualImagetoResize, "JPEG", bos);
			bos.close();
				
			
		} catch (Exception e) {
			e.printStackTrace();
			throw new FrameworkException((String)imageConversionInfo.get("Key_JavaFailedToConvert"));
		}
	}
    
    /**
     * This method is used to run the command on the Operation System.
     * 
     * @param command
     *            Command to be executed, a String or a String array
     * @param inDirectory
     *            Directory where the files exist
     * @return true if the command finished in time with exit code 0
     * @throws IOException
     */
    private boolean startImageConversionProcess(Object command,
            java.io.File inDirectory) throws IOException {
    	
    	Process process = null;

        try {

		// Counts 100 ms waits already spent.
		int convertTimeoutIntervals = 0;

		// Maximum Interval equals the maximumTimeToWaitForConversion
		// specified in admin setup divided by 100. Interval is set to 
		// wait for 100 milliseconds. So the total Time has to be divided by 
		// 100. If a user sets the maximumTimeToWaitForConversion to be 100,
		// the conversion timeout interval is set to 1. If the IMAGE-CONVERSION
		// exceeds the total conversion time, false is returned.

		int convertTimeoutMaximum = 600;

		// The configured milliseconds are divided by 100 to get wait intervals. For example, 30000
		// gives 300 waits, about 30 s; a missing or unparsable value, or one below 100, falls back
		// to 600, about 60 s.
		try {
			String convertTime = (String) imageConversionInfo.get("MaxTimeToWaitForImageConversion");
			convertTimeoutMaximum = Integer.parseInt(convertTime) / 100;
		} catch (Exception e) {

		}
		if (convertTimeoutMaximum <= 0) {
			convertTimeoutMaximum = 600;
		}
		     	
            // A String command is split on whitespace by exec, while an array is passed as is. A
            // null directory runs the process in the JVM's working directory.
            if (command instanceof String){
            	
            process = Runtime.getRuntime().exec((String) command, null, inDirectory);
            }
            else if (command instanceof String[]){
            process = Runtime.getRuntime().exec((String[]) command, null, inDirectory);
            }

            while (convertTimeoutIntervals < convertTimeoutMaximum) {
                try {
                    try {
                        // Each pass sleeps before checking, so even a process that exits at once
                        // costs 100 ms.
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        // Ignore.
                    }
                    // exitValue throws IllegalThreadStateException while the process is still
                    // running, and that exception is what advances the timeout counter.
                    int code = process.exitValue();
                    /*
                     * The assumption is that a return code of 0 corresponds to
                     * a successful run of the operating system command.
                     */
                    return code == 0;

                } catch (IllegalThreadStateException e) {
                    convertTimeoutIntervals++;
                }
            }
            // The time ran out, so the result is false.
            return false;
        } catch (IOException e) {
            throw e;

        } finally {
        	// destroy runs on every exit path, which ends a process that is still running after a
        	// timeout.
        	if (process != null)
        		process.destroy();
        }
    }
    
    /**
     * Method to initialize the instance variables
     * 
     * @param context
     *            The eMatrix <code>Context</code> object.
     * @param args
     *            Information to convert and check in random formats into a
     *            Matrix Object including zip location.
     * @param convertAndCheckinSameObjectoption
     *            Details about how the images are checked in. Images can be
     *            checked into the same object or a different object.
     * @throws FrameworkException
     */
	private void init(matrix.db.Context context, String[] args,
                          boolean convertAndCheckinSameObjectoption)
			throws FrameworkException {
		try {
			// Recorded for later reads, although the branch below uses the parameter directly.
			convertAndCheckinSameObject = convertAndCheckinSameObjectoption;

			// args must be a packed Map, since the cast fails otherwise and becomes a
			// FrameworkException.
			imageConversionInfo = (Map) JPO.unpackArgs(args);

			// The initializers fill checkInObject and the three format lists, which
			// createDirectories needs, so they run first.
			if (convertAndCheckinSameObjectoption) {
				initCheckinSameObject();
			} else {
				initCheckinAccrossObject();
			}                    
			convertAtMCS = (String) imageConversionInfo.get("convertAtMCS");
                    
			// Read on every call, so a change to the utility directory property applies to the
			// next conversion.
			imageUtilityLoc = EnoviaResourceBundle.getProperty(context,
					"emxComponents.ImageManager.ImageUtility.Directory");

			// Runs last, because it needs formatListTrim for the subdirectories and the argument
			// map for its error message.
			createDirectories();
		} catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	/**
	 * Initializes the variables for Checkin Accross objects.
	 */
	private void initCheckinAccrossObject() {
		checkInObject = (String) imageConversionInfo.get("TargetOid");
		String targetFormat = (String) imageConversionInfo.get("TargetFormat");
		// The single target format serves as both the trimmed name and the checkin name, so a name
		// with blanks also becomes a directory name with blanks.
		formatListTrim = new StringList(targetFormat);
		formatListCorrectNames = new StringList(targetFormat);

		StringList tempSizeList = new StringList();
		// Size "0" makes callImageUtility keep the original dimensions, so across-object checkin
		// never resizes.
		tempSizeList.addElement("0");
		formatSizeList = tempSizeList;
	}

	/**
	 * Initialize the variables for Checkin Same Object.
	 */
	private void initCheckinSameObject() {
		checkInObject = (String) imageConversionInfo.get("id");
		// All three lists are split on "|" and must line up by position. For example, "A|BC", "A|B
		// C" and "40x40|0" give format A at 40x40 and "B C" at its original size.
		formatListTrim = FrameworkUtil.split((String) imageConversionInfo.get("MxFormatsTrim"), "|");
                formatListCorrectNames = FrameworkUtil.split((String) imageConversionInfo.get("MxFormats"), "|");
                formatSizeList = FrameworkUtil.split((String) imageConversionInfo.get("FormatSizes"), "|");
	}
}
