package com.calnera.apps.common.util;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import javax.imageio.ImageIO;

import matrix.db.Context;
import matrix.util.StringList;

import org.imgscalr.Scalr;

/**
 * The <code>ImageConversionUtil</code> class includes the utility methods used for image conversion functionality.
 *
 */
public class ImageConversionUtil {
    /**
     * These keys name the localized messages in the conversion property map built by
     * CommonImageConverterRemoteExec.
     */
    public static final String KEY_MSG_JAVA_FAILED_TO_CONVERT = "Key_JavaFailedToConvert";

    /** Constant string represents missing directory location. */
    public static final String KEY_MSG_FOLDER_NOT_EXISTS = "Key_FolderNotExists";

    /** Constant string represents input file Invalid format. */
    public static final String KEY_MSG_INVALID_FILE_FORMAT = "Key_InvalidFileFormat";

    /** Constant string represents deletion failed. */
    public static final String KEY_MSG_FOLDER_DELETE_FAILED = "Key_FolderDeleteFailed";

    /** Constant string represents creation failed. */
    public static final String KEY_MSG_FOLDER_CREATE_FAILED = "Key_FolderCreateFailed";

    /** Constant string represents  Invalid image format. */
    public static final String KEY_MSG_INVALID_FORMAT = "Key_InvalidImageFormat";
    
    /** Constant string represents  Invalid file size. */
    public static final String KEY_MSG_INVALID_FILE_SIZE = "Key_InvalidFileSize";

    /** Constant string represents property key for maximum time to wait for image conversion. */
    public static final String KEY_MAX_TIME_TO_WAIT_FOR_IMAGE_CONVERSION = "MaxTimeToWaitForImageConversion";

    /** Constant string represents property key for convert image at fcs. */
    public static final String KEY_CONVERT_IMAGE_AT_FCS = "ConvertImageAtFCS";

    /** Constant string represents image holder store. */
    public static final String KEY_IMAGE_HOLDER_STORE = "ImageHolderStore";

    /** Constant string represents image formats trim. */
    public static final String KEY_IMAGE_FORMATS_TRIM = "MxFormatsTrim";

    /** Constant string represents mx format sizes. */
    public static final String KEY_IMAGE_FORMAT_SIZES = "FormatSizes";

    /** Constant string represents image formats. */
    public static final String KEY_IMAGE_FORMATS = "MxFormats";

    /** Constant string represents target image extension. */
    public static final String KEY_TGT_FILE_EXTN = "TGT_FILE_EXTN";

    /** Constant string represents SSO cookie. */
    public static final String KEY_SSO_COOKIE = "SSO_COOKIE";

    /** Constant string represents mcs url. */
    public static final String KEY_MCS_URL = "MCS_URL";
    
    /** Constant string represents number of images. */
    public static final String KEY_NO_OF_IMAGES = "NoOfImages";

    /** Constant string represents image holder policy. */
    public static final String POLICY_IMAGEHOLDER = PropertyUtil.getSchemaProperty("policy_ImageHolder");

    /** Constant string represents image conversion at fcs. */
    public static final String KEY_PERFORM_IMGCONV_ATFCS = "emxComponents.ImageManager.ImageConversionAtFCS";

    /** Constant string represents wait time for image conversion. */
    public static final String KEY_PERFORM_IMGCONV_MAXTIME = "emxComponents.ImageManager.MaxTimeToWaitForImageConversion";

    /** Constant string represents emxComponentsStringResource. */
    public static final String RESOURCE_FILE = "emxComponentsStringResource";
    
    /** Constant string represents array containing set urls. */
    public static final String KEY_URLS = "URLs";
    
    /** Constant string represents target format. */
    public static final String KEY_TARGET_FORMAT = "TargetFormat";
    
    /** Constant string represents target file. */
    public static final String KEY_TARGET_FILE = "TargetFile";
    
    /** Constant string represents target oid. */
    public static final String KEY_TARGET_OID = "TargetOid";
    
    /** Constant string represents source format. */
    public static final String KEY_SOURCE_FORMAT = "SourceFormat";
    
    /** Constant string represents source file. */
    public static final String KEY_SOURCE_FILE = "SourceFile";
    
    /** Constant string represents source oid. */
    public static final String KEY_SOURCE_OID = "SourceOid";
    
    /** Constant string represents mxImage format name */
    public static final String KEY_MX_IMAGE_FORMAT = "mxImageFormatName";
    
    /**
     * This method decodes the string.
     *
     * @param s used to contain encoded string.
     * @return string s that is decoded.
     */
    public static String decode(String s) {
        // "+" becomes a space and "%XX" becomes the character with hex value XX. For example
        // "a%20b+c" becomes "a b c".
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '+':
                    buf.append(' ');
                    break;
                case '%':
                    try {
                        // A non-hex pair throws IllegalArgumentException. A "%" with fewer than
                        // two characters after it throws StringIndexOutOfBoundsException from
                        // substring instead.
                        buf.append((char) Integer.parseInt(
                                s.substring(i + 1, i + 3), 16));
                        // Skips the two hex digits just consumed.
                        i += 2;
                    }
                    catch (NumberFormatException e) {
                        throw new IllegalArgumentException();
                    }
                    break;
                default:
                    buf.append(c);
            }
        }
        String result = buf.toString();
        try {
            // Each character is taken as one ISO-8859-1 byte, and the bytes are then read with the
            // platform charset. So "%C3%A9" gives "é" when that charset is UTF-8. Input characters
            // above 0xFF become "?".
            byte[] bt = result.getBytes("8859_1");
            result = new String(bt);
        } catch (UnsupportedEncodingException e) { }
        return result;
    }

    /**
     * returns the base file name of the file without file extension.
     */
    public static String getFileBaseName(String srName)
    {
        // Splits at the last dot: "a.b.jpg" gives "a.b", a name with no dot is returned whole, and
        // ".png" gives "".
        int col = srName.lastIndexOf('.');
        if (col == -1)
            return srName;
        else
            return srName.substring(0, col);
    }

    /**
     * returns the extension of the file, or the whole name if it has no extension.
     */
    public static String getFileExtension(String srName)
    {
        // "a.b.jpg" gives "jpg". A name with no dot is returned whole, not as "", and "name."
        // gives "".
        int col = srName.lastIndexOf('.');
        if (col == -1)
            return srName;
        else
        {
            return srName.substring(col + 1, srName.length());
        }
    }

    
    /**
     * Adds separator to the path.
     *
     * @param srPath the path
     * @return the path ending with a separator
     */
    public static String addSeparator(String srPath)
    {
        // Either the platform separator or "/" counts as a trailing separator. An empty path is
        // returned unchanged, since lastIndexOf and length() - 1 are both -1.
        if (srPath.lastIndexOf(File.separatorChar) == srPath.length() - 1 ||
                srPath.lastIndexOf('/') == srPath.length() - 1)
            return srPath;
        else
            return srPath + File.separatorChar;
    }
    
	/**
	 * Children are deleted before the directory itself, because File.delete does not remove a
	 * non-empty directory. Any exception ends the work silently, and the result of delete is not
	 * checked.
	 */
	public void deleteDirectoryRecursive(File dir) {
		try {
	        if (dir.isDirectory()) {
				// listFiles returns null if the directory cannot be read. The resulting exception
				// is caught below, and the directory is left in place.
				File[] children = dir.listFiles();
				for (File child : children) {
					deleteDirectoryRecursive(child);
				}
	        }
	        dir.delete();
		} catch (Exception e) {
    	}
    }
	/**
	 * This method determines whether the system is Windows or not.
	 *
	 * @return <code>true</code> if the operating system is Windows.
	 */
	public static boolean isWindows()
	{
		// Substring match on os.name, e.g. "Windows 10". Other casings such as "WINDOWS" do not
		// match.
		String operatingSystem = System.getProperty("os.name");
		if (operatingSystem.contains("windows") || operatingSystem.contains("Windows"))
			return true;
		return false;
	}

	/**
     * This method enables to scale a source image to the specified size. Failures are ignored.
     * @param context the eMatrix <code>Context</code> object
     * @param srFileNameSource the source file name
     * @param srFileNameTarget the target file name for scaled image
     * @param nWidth the target width
     * @param nHeight the target height
     * @param writeFile whether the scaled image is written to the target file
     */
    public static void scaleImage(
                Context context,
                StringBuffer  srFileNameSource,
                StringBuffer  srFileNameTarget,
        		int nWidth,
        		int nHeight,
        		boolean writeFile)
        throws IOException, FrameworkException, FileNotFoundException
    {
        // Every exception is swallowed, so none of the declared ones reaches the caller. Callers
        // must check the target file to tell success from failure.
        try {
        	sclareImageWithScarl(context, srFileNameSource.toString(), srFileNameTarget.toString(), nWidth, nHeight, writeFile);
        } catch (Exception e) {
        }
    }
    
    /**
     * Scales to scaledWidth. scaledHeight is not used; the height follows the aspect ratio.
     */
    public static void sclareImageWithScarl(Context context, String inputImagePath, String outputImagePath,
            int scaledWidth, int scaledHeight, boolean writeFile) throws Exception {
		BufferedImage inputImage = null;
		BufferedImage scaledImage = null;
		// With FIT_TO_WIDTH and a target height of 0, the height follows the aspect ratio: 800x600
		// scaled to width 200 gives 200x150.
		try {
			// reads input image
			inputImage = ImageIO.read(new File(inputImagePath));
			// scales the input image to the given width, keeping its proportions
			scaledImage = Scalr.resize(inputImage, Scalr.Mode.FIT_TO_WIDTH, scaledWidth, 0, new BufferedImageOp[0]);
			
			// images with alpha are drawn onto a white RGB canvas instead
			System.out.println("Input ++++ " + (inputImage.getColorModel().hasAlpha()));
			// JPEG has no alpha channel, so transparent images are drawn onto white in an RGB
			// image before writing.
			if (inputImage.getColorModel().hasAlpha()) {
				BufferedImage alphaImage = scaledImage;
				scaledImage = new BufferedImage(alphaImage.getWidth(), alphaImage.getHeight(), BufferedImage.TYPE_INT_RGB);
	            Graphics g = scaledImage.getGraphics();
	            g.setColor(Color.WHITE);
	            g.fillRect(0, 0, alphaImage.getWidth(), alphaImage.getHeight());
	            g.drawImage(alphaImage, 0, 0, null);
			}
			
			// Without writeFile the image is scaled but nothing is written.
			if( writeFile == true){
				// writes to output file
				BufferedOutputStream imgOut = new BufferedOutputStream(new FileOutputStream(outputImagePath));
				// Images with more than three colour components, as in CMYK, are redrawn into RGB
				// so the JPEG writer can take them.
				if(scaledImage.getColorModel()!=null && scaledImage.getColorModel().getColorSpace()!=null && 
							scaledImage.getColorModel().getColorSpace().getNumComponents() >3)
				{
					scaledImage = new  BufferedImage(inputImage.getWidth(), inputImage.getHeight(), BufferedImage.TYPE_INT_RGB);
					Graphics2D  scaledImageGr = scaledImage.createGraphics();
					scaledImageGr.drawImage(inputImage, 0, 0, inputImage.getWidth(),inputImage.getHeight(), null);
					scaledImageGr.dispose();
				}

				// A write failure is printed, not thrown, and the stream is closed in either case.
				try{
					ImageIO.write(scaledImage, "JPEG", imgOut);
				}catch (Exception ex) {
					ex.printStackTrace();
				}
				finally {
					imgOut.close();
				}
			}
		} finally {
			// flush releases the cached image resources once the work is done.
			inputImage.flush();
			scaledImage.flush();
		}
    }

    /**
     * Reads the mx formats of the policy and their image sizes.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName the policy name
     * @return map with the pipe separated formats and sizes
     * @throws FrameworkException if the policy cannot be read
     */
    public static Map getFormatsAndTheirSizes(Context context, String policyName) throws FrameworkException {
        Map mpFormatsAndTheirSizes = new HashMap();
        // $1 to $3 are bound to the policy, "format" and "|", so the result is a pipe-separated
        // format list.
        String stMQLCmd = "print policy $1 select $2 dump $3";
        String pipe = "|";
        
        String stCmdResult = MqlUtil.mqlCommand(context,stMQLCmd,new String[]{policyName,"format", pipe});
        StringList slFormats = FrameworkUtil.split(stCmdResult, pipe);

        StringBuffer sbrMxFormats = new StringBuffer(200);
        for(int iFormatCnt = 0; iFormatCnt < slFormats.size(); iFormatCnt++){
            String stSourceFormat = (String)slFormats.get(iFormatCnt);
            // Case-sensitive: only names beginning with lowercase "mx" are taken.
            if(stSourceFormat.startsWith("mx")){
                sbrMxFormats.append(stSourceFormat);
                sbrMxFormats.append(pipe);
            }
        }

        String stFormats = sbrMxFormats.toString();
        // Drops the trailing pipe, so "mxImage|mxThumbnailImage|" becomes
        // "mxImage|mxThumbnailImage". With no "mx" format, lastIndexOf is -1 and substring throws
        // StringIndexOutOfBoundsException.
        stFormats = stFormats.substring(0, stFormats.lastIndexOf(pipe));
        mpFormatsAndTheirSizes.put(KEY_IMAGE_FORMATS, stFormats);
        StringList slMxFormats = FrameworkUtil.split(stFormats, pipe);
        StringBuffer sbrMxFormatSizes = new StringBuffer(200);

        for(int iMxFormatCnt = 0; iMxFormatCnt < slMxFormats.size(); iMxFormatCnt++){
            String stTgtFormat = (String)slMxFormats.get(iMxFormatCnt);
            // Sizes come from each format's "mxImageSize" property and are joined in the same
            // order, so the n-th size belongs to the n-th format.
            String stFormatSize = PropertyUtil.getAdminProperty(context, "format", stTgtFormat, "mxImageSize");
            sbrMxFormatSizes.append(stFormatSize);
            // No pipe after the last size, matching the format list.
            if(iMxFormatCnt != slMxFormats.size() -1){
                sbrMxFormatSizes.append(pipe);
            }
        }

        mpFormatsAndTheirSizes.put(KEY_IMAGE_FORMAT_SIZES, sbrMxFormatSizes.toString());

        return mpFormatsAndTheirSizes;
    }

    /**
     * Reads the store of the policy.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param policyName the policy name
     * @return the store name
     * @throws Exception if the policy cannot be read
     */
    public static String getStore(Context context, String policyName) throws Exception {
        String stMQLCmd = "print policy $1 select $2 dump";
            // Trimmed to drop surrounding whitespace from the MQL output.
            return MqlUtil.mqlCommand(context, stMQLCmd, new String[]{policyName,"store"}).trim();
    }

    /**
     * @param str the string to remove the spaces from
     * @return the string without spaces
     */
    public static String removeSpaces(String str) {
    	// Only the space character is removed; tabs and other whitespace stay. "mxImage | mxThumb"
    	// gives "mxImage|mxThumb", and an empty string gives "".
    	StringTokenizer st = new StringTokenizer(str," ",false);
    	String t="";
    	while (st.hasMoreElements()) 
    		t+= st.nextElement();
    	return t;
    }
    
}
