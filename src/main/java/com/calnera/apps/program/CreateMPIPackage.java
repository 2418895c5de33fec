/*
 * Builds a client download zip for 32- or 64-bit machines and returns its web-relative path.
 * DownloadMPIClient picks the package name and bit-mode folder under the web app's real path,
 * deletes any earlier package, then calls CreateMPIClientPackage. That method packs the folder's
 * top-level files through writeToZip, keeping only the integration client archives that match the
 * bitness. packageName, packageBitMode and zos are shared static state, and the synchronized entry
 * point keeps concurrent downloads from interleaving on them.
 */
package com.calnera.apps.program;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.DataFormatException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipOutputStream;

import javax.servlet.http.HttpServletRequest;

public class CreateMPIPackage{
	
	final static String PACKAGENAME32 ="MPI_IEC_ClientPackage32.zip";
	final static String PACKAGENAME64 ="MPI_IEC_ClientPackage64.zip";
	static String packageName ="";
	final static String CLIENT_PATH = "integrations/ClientBuilds/";	
	static String packageBitMode ="";
	
	static ZipOutputStream zos; 
	
	/**
	 * Returns "" when the zip is absent after the build. Any exception, such as a missing folder,
	 * is printed and also gives "".
	 */
	public static synchronized String DownloadMPIClient(HttpServletRequest request, boolean is32Bit) {	
		try{
			if(is32Bit) {
				System.out.println("User selected 32 bit mode option for downloading");
				packageName = PACKAGENAME32;	
				packageBitMode = "32Bit";
			}else {
				System.out.println("User selected 64 bit mode option for downloading");
				packageName = PACKAGENAME64;
				packageBitMode = "64Bit";
			}					
			String strSourceFilePath =  GetMPIPackageFolderPath(request);			
			String destinationZipFilePath ="";
			// For is32Bit false this gives
			// "integrations/ClientBuilds/64Bit/MPI_IEC_ClientPackage64.zip", relative to the web
			// root; the File below points to the same zip on disk.
			destinationZipFilePath = CLIENT_PATH + packageBitMode + "/" + packageName;
			File newDestinationZipFilePath = new File(strSourceFilePath + packageBitMode + "/"+ packageName);
			// Deleting forces a fresh build on every call; if the delete fails, the build is
			// skipped and the old file is returned.
			if(newDestinationZipFilePath.exists()) {
				newDestinationZipFilePath.delete();
			}
			// The builder returns true only when at least one integration client archive was
			// packed.
			if(!newDestinationZipFilePath.exists() && CreateMPIClientPackage(new File(strSourceFilePath + packageBitMode), newDestinationZipFilePath, is32Bit)) {				
				newDestinationZipFilePath = new File(strSourceFilePath + packageBitMode + File.separator+ packageName);
			}
			
			// Existence alone decides success, so a zip holding no client archive is still
			// returned.
			if(newDestinationZipFilePath.exists()) {
				return destinationZipFilePath;
			}else {
				System.out.println(packageName + " still does not exist.");				
				return "";
			}
		}
		catch(Exception ex)
		{
			System.out.println(ex.getStackTrace());
		}
		return "";
	}
	
	private static String  GetMPIPackageFolderPath(HttpServletRequest request) throws Exception	{
		String strSourceFilePath  = "";
		try{						
			String strTemp = "integrations/ClientBuilds/";
			// The web app's filesystem root is joined to strTemp with no separator added.
			String strRealPath = request.getRealPath("/");				
			strSourceFilePath = strRealPath + strTemp;
			return strSourceFilePath;
		}catch(Exception ex)
		{
			throw ex;
		}
	}
	
	private static Boolean CreateMPIClientPackage(File requiredFilesDir, File outputZipFile, Boolean is32Bit) throws Exception{		
		Boolean muProject = false;
		Boolean exchangeF = false;	
		try{
			// Only files directly in the bit-mode folder are packed, and subdirectories are
			// skipped. If the folder is missing, listFiles gives null and the resulting exception
			// reaches the caller.
			File[] fileList = requiredFilesDir.listFiles();			  
		    int noOfFile = fileList.length;
		    if(noOfFile == 0)
		      System.out.println("There is no file in the specified source");		    
		    else {
		    	
		    	// writeToZip writes through this static stream, so it may only run while the
		    	// stream is open here.
		    	zos = new ZipOutputStream(new FileOutputStream(outputZipFile));	    	
		    	for(int i=0; i<noOfFile; i++)
		        {
		    		File eachFile = fileList[i];
		          if(eachFile.isDirectory())
		          {
		            continue;
		          }
		          String fileName = eachFile.getName();
		          // never pack previously generated packages into a new one
		          if(fileName.equalsIgnoreCase(PACKAGENAME32) || fileName.equalsIgnoreCase(PACKAGENAME64)) {
		        	  continue;
		          }
		          // Within each client family, 32-bit keeps only names containing "Windows.zip"
		          // and 64-bit only "Windows64.zip"; other files pass straight through to
		          // writeToZip.
		          if(fileName.contains("ENOVIAMicrosoftProjectIntegrationClient-")) {
		        	  if(is32Bit){
		        		  if(fileName.contains("Windows.zip")) {
			        		  muProject = true;
			        	  }
			        	  else
			        		  continue;
		        	  }else {
		        		  if(fileName.contains("Windows64.zip")) {
			        		  muProject = true;
			        	  }
			        	  else
			        		  continue;
		        	  }
		          }
		          if(fileName.contains("ENOVIAIntegrationExchangeFrameworkClient-")) {
		        	  if(is32Bit){
		        		  if(fileName.contains("Windows.zip")) {
			        		  exchangeF = true;
			        	  }
			        	  else
			        		  continue;
		        	  }else {
		        		  if(fileName.contains("Windows64.zip")) {
			        		  exchangeF = true;
			        	  }
			        	  else
			        		  continue;
		        	  }
		          }
		          writeToZip(eachFile);
		        }
				
		        System.out.println("Winzip file is created successfully");
				zos.close();		
		    } 
		}catch(Exception e)
		{
			throw e;
		}	    
		// An empty folder writes no zip and returns false.
		return muProject || exchangeF ; 
	}
		
	private static void writeToZip(File eachFile) throws DataFormatException, ZipException, FileNotFoundException, IOException {
		// Files are copied in 512-byte chunks into entries named by the bare file name, so the zip
		// is flat.
		byte[] buffer = new byte[512];  
    	FileInputStream fis = new FileInputStream(eachFile);    
        ZipEntry ze = new ZipEntry(eachFile.getName());
        zos.putNextEntry(ze);
        int length;
          while((length = fis.read(buffer)) != -1)
          {
        	  zos.write(buffer, 0, length);
          }
          zos.closeEntry();
          //close the InputStream
          fis.close();
	}
}
