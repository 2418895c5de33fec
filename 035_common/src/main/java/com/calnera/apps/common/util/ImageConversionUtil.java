package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * The Class ImageConversionUtil provides utility methods for image related operations.
 */
public class ImageConversionUtil {

	//ICM labels related constants.
	public static final String KEY_MSG_JAVA_FAILED_TO_CONVERT = "Key_JavaFailedToConvert";
	public static final String KEY_MSG_FOLDER_NOT_EXISTS = "Key_FolderNotExists";
	public static final String KEY_MSG_INVALID_FILE_FORMAT = "Key_InvalidFileFormat";
	public static final String KEY_MSG_FOLDER_DELETE_FAILED = "Key_FolderDeleteFailed";
	public static final String KEY_MSG_FOLDER_CREATE_FAILED = "Key_FolderCreateFailed";
	public static final String KEY_MSG_INVALID_FORMAT = "Key_InvalidImageFormat";
	public static final String KEY_MSG_INVALID_FILE_SIZE = "Key_InvalidFileSize";


	//Property keys and constants
	public static final String KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION = "MaxTimeToWaitForImageConversion";
	public static final String KEY_CONVERT_IMAGE_AT_FCS = "ConvertImageAtFCS";
	public static final String KEY_IMAGE_HOLDER_STORE = "ImageHolderStore";
	public static final String KEY_IMAGE_FORMATS_TRIM = "MxFormatsTrim";
	public static final String KEY_IMAGE_FORMAT_SIZES = "FormatSizes";
	public static final String KEY_IMAGE_FORMATS = "MxFormats";
	public static final String KEY_TGT_FILE_EXTN = "TGT_FILE_EXTN";
	public static final String KEY_SSO_COOKIE = "SSO_COOKIE";
	public static final String KEY_MCS_URL = "MCS_URL";
	public static final String KEY_NO_OF_IMAGES = "NoOfImages";
	public static final String POLICY_IMAGEHOLDER = PropertyUtil.getSchemaProperty("policy_ImageHolder");
	public static final String KEY_PERFORM_IMGCONV_ATFCS = "emxComponents.ImageManager.ImageConversionAtFCS";
	public static final String KEY_PERFORM_IMGCONV_MAXTIME = "emxComponents.ImageManager.MaxTimeToWaitForImageConversion";
	public static final String RESOURCE_FILE = "emxComponentsStringResource";
	
	
	//FCS related constants
	public static final String KEY_URLS = "URLs";
	public static final String KEY_TARGET_FORMAT = "TargetFormat";
	public static final String KEY_TARGET_FILE = "TargetFile";
	public static final String KEY_TARGET_OID = "TargetOid";
	public static final String KEY_SOURCE_FORMAT = "SourceFormat";
	public static final String KEY_SOURCE_FILE = "SourceFile";
	public static final String KEY_SOURCE_OID = "SourceOid";
	public static final String KEY_MX_IMAGE_FORMAT = "mxImageFormatName";
	

	/**
	 * Decodes a string that has been encoded with the x-www-form-urlencoded MIME
	 * type.
	 * 
	 * @param s
	 * @return String
	 * @exception IllegalArgumentException
	 *                if a percent sign (%) is not followed by two hexadecimal
	 *                digits.
	 */

	public static String decode(String s) {
		StringBuffer sbuf = new StringBuffer();
		for (int i = 0; i < s.length(); ++i) {
			char ch = s.charAt(i);
			switch (ch) {
			case '+':
				sbuf.append(' ');
				break;
			case '%':
				try {
					// A percent sign must be followed by two hex digits. The pair becomes one char
					// in 0-255 (for example "%41" gives 'A'), and i then skips both digits.
					ch = (char) Integer.parseInt(s.substring(i + 1, i + 3), 16);
					sbuf.append(ch);
					i += 2;
				}
				catch (NumberFormatException e) {
					throw new IllegalArgumentException();
				}
				break;
			default:
				sbuf.append(ch);
			}
		}
		String szResult = sbuf.toString();
		try {
			// Each decoded char is taken back as one ISO-8859-1 byte, and the bytes are read with
			// the platform default charset, so multi-byte escapes combine. With a UTF-8 default,
			// "%C3%A9" gives the chars 0xC3 and 0xA9, which become "é".
			byte byteString[] = szResult.getBytes("8859_1");
			szResult = new String(byteString);
		}
		catch (UnsupportedEncodingException b) {

		}
		return szResult;
	}

	
	/**
	 * Gets the formats and their sizes.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object
	 * @param policy
	 *            The policy name
	 * @return A map of the format names and sizes
	 * @throws FrameworkException
	 *             if operation fails
	 */
	public static Map getFormatsAndTheirSizes(Context context, String policy) throws FrameworkException {
		final Map formats = new HashMap();

		// Get formats of the policy
		final String formatsString = MqlUtil.mqlCommand(context, "print policy '" + policy
				+ "' select format dump |");
		final StringList strList = FrameworkUtil.split(formatsString, "|");
		StringBuffer formatBuffer = new StringBuffer(200);
		String objFormats = "";

		// Extract mx formats
		String strTemp;
		for (int i = 0; i < strList.size(); i++) {
			strTemp = (String) strList.get(i);
			// Only format names beginning with "mx" are kept; the test is case-sensitive.
			if (strTemp.startsWith("mx")) {
				formatBuffer.append(strTemp).append("|");
			}
		}
		objFormats = formatBuffer.toString();
		// At least one format must start with "mx". With none, lastIndexOf returns -1 and
		// substring throws StringIndexOutOfBoundsException. Otherwise this cuts the trailing
		// separator, so "mxImage|mxThumbnail Image|" becomes "mxImage|mxThumbnail Image".
		objFormats = objFormats.substring(0, objFormats.lastIndexOf("|"));
		formats.put(KEY_IMAGE_FORMATS, objFormats);

		// Get sizes associated with each format
		final StringList mxFormats = FrameworkUtil.split(objFormats, "|");
		formatBuffer = new StringBuffer(200);
		// Sizes are joined in the same order as the formats, so the i-th entry of FormatSizes
		// belongs to the i-th entry of MxFormats. No separator follows the last one.
		for (int i = 0; i < mxFormats.size(); i++) {
			formatBuffer.append(
					PropertyUtil.getAdminProperty(context, "format", (String) mxFormats.get(i), "mxImageSize"));
			if (i != mxFormats.size() - 1) {
				formatBuffer.append("|");
			}
		}
		formats.put(KEY_IMAGE_FORMAT_SIZES, formatBuffer.toString());
		return formats;
	}
	
	/**
	 * Gets the store associated with the policy.
	 * 
	 * @param context
	 *            The eMatrix <code>Context</code> object.
	 * @param policy
	 *            The policy name.
	 * @return The store name.
	 * @throws Exception
	 *             if the operation fails.
	 */
	public static String getStore(Context context, String policy) throws Exception {
		// The policy name is placed inside single quotes in the MQL command, and trim drops
		// whitespace around the printed store name.
		return MqlUtil.mqlCommand(context, "print policy '" + policy + "' select store dump").trim();
	}

	/**
	 * Removes the spaces.
	 * 
	 * @param input
	 *            the input
	 * 
	 * @return the string
	 */
	public static String removeSpaces(String input) {
		// Only the plain space character is removed; tabs and other whitespace stay. For example,
		// "a b  c" gives "abc".
		StringTokenizer strTok = new StringTokenizer(input, " ", false);
		String str = "";
		while (strTok.hasMoreElements()) {
			str = str + strTok.nextElement();
		}
		return str;

	}

	/**
	 * Deletes the directory recursively.
	 * 
	 * @param folder
	 *            The folder to be deleted
	 */
	public void deleteDirectoryRecursive(File folder) {
		// Any exception, including a null listing from listFiles, ends this level silently and
		// leaves the remaining entries on disk.
		try {
			// Children are removed first because File.delete does not remove a directory that
			// still has entries.
			if (folder.isDirectory()) {
				File[] files = folder.listFiles();
				for (final File file : files) {
					deleteDirectoryRecursive(file);
				}
			}
			folder.delete();

		} catch (Exception exception) {
			// failures are ignored, nothing is thrown to the caller
		}
	}

	/**
	 * Unpacks the folder path and deletes the folder recursively.
	 * 
	 * @param String[] contains packed arguments
	 * 
	 * @return "Done" on success, "fail" otherwise
	 */
	public String deleteDirectoryRecursive(Context context, String[] args) {
		String status = "";
		try {
			// Only a failure to unpack the arguments yields "fail". Deletion errors are absorbed
			// by the File overload, so they still report "Done".
			status = "Done";
			String folderPath = (String) JPO.unpackArgs(args);
			deleteDirectoryRecursive(new File(folderPath));
		} catch (Exception exp) {
			status = "fail";
		}

		return status;
	}

	/**
	 * Deletes the given folder recursively.
	 * 
	 * @param unusedArg
	 *            Not used.
	 * @param folder
	 *            The folder to be deleted.
	 */
	public static void deleteDirectoryRecursive(String unusedArg, File folder) throws Exception {
		// The first argument is ignored. Deletion goes through a new instance because the File
		// overload is an instance method.
		ImageConversionUtil i = new ImageConversionUtil();
		i.deleteDirectoryRecursive(folder);
	}

	/**
	 * Used to get a extension less name of the file
	 * 
	 * @param fileName
	 *            The file name to be converted.
	 */
	public static String getFileBaseName(String fileName) {
		String fileBaseName = fileName;
		// The last dot splits the name, so "a.b.jpg" gives "a.b" and ".cfg" gives an empty base
		// name.
		int extnIndex = fileName.lastIndexOf('.');
		// no extension
		if (extnIndex == -1) {
			// nothing to do
		} else {
			fileBaseName = fileName.substring(0, extnIndex);
		}
		return fileBaseName;
	}

	/**
	 * Used to get extension of the file
	 * 
	 * @param fileName
	 *            The file name to be converted.
	 */
	public static String getFileExtension(String fileName) {
		String fileExtn = fileName;
		// With no dot the whole name is returned as the extension, so "readme" gives "readme",
		// while "a.b.jpg" gives "jpg".
		int extnIndex = fileName.lastIndexOf('.');
		// no extension
		if (extnIndex == -1) {
			// nothing to do
		} else {
			fileExtn = fileName.substring(extnIndex + 1, fileName.length());
		}
		return fileExtn;
	}

	/**
	 * Checks if file seperator is added to end of the string and if not, adds
	 * to it.
	 * 
	 * @param str
	 *            Contains a file path string to have a proper format.
	 */
	public static String addSeparator(String str) {
		// Either the platform separator or '/' counts as already present. An empty string is
		// returned unchanged, because lastIndexOf gives -1, which equals length - 1.
		if (str.lastIndexOf(File.separatorChar) != (str.length() - 1)
				&& str.lastIndexOf('/') != (str.length() - 1)) {
			str = str + File.separatorChar;
		}
		return str;
	}
	
	/**
	 * Determine if Operating system is windows or not
	 */
	public static boolean isWindows() {
		boolean isWindowsOS = false;
		// Detects the OS. Based on this the implementation
		// is differentiated between windows and other OS
		String sOSName = System.getProperty("os.name");
		// Only these two spellings are matched; an OS name in any other casing counts as not
		// Windows.
		if ((sOSName.contains("windows")) || (sOSName.contains("Windows"))) {
			isWindowsOS = true;

		}
		return isWindowsOS;
	}
}
