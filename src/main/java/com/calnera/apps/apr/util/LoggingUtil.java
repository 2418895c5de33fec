/*
 * Keeps a simple file log whose state lives in CacheUtil entries under the given context: an
 * on/off flag, the log file path, the open file stream and print writer, and a started flag.
 * startLogging opens the file and stores these entries, logEntry writes a line only while the
 * started flag is set, and stopLogging closes the file and removes the entries. Calls must
 * therefore run in that order with the same context. The on/off flag is stored and read
 * separately; logEntry does not consult it.
 */
package com.calnera.apps.apr.util;

import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.io.FileOutputStream;
import java.io.PrintStream;

import matrix.db.Context;

public class LoggingUtil
{
   
   
   /**
    * Any value other than "true" in any letter case, including null, turns the flag off.
    */
   public static void setLogging ( Context context, String onOff ) throws FrameworkException 
   {
      if ( "true".equalsIgnoreCase(onOff) )
      {
         CacheUtil.setCacheObject(context, "ARSIsLoggingOn", true);
      }
      else
      {
         CacheUtil.setCacheObject(context, "ARSIsLoggingOn", false);
      } 
   }

   
   
   
   public static void setLogging ( Context context, boolean onOff ) throws FrameworkException 
   {
      CacheUtil.setCacheObject(context, "ARSIsLoggingOn", onOff);
   }
    
    
    
   /**
    * 
    * @param context
    * @return boolean
    * @throws FrameworkException
    */   
   public static boolean isLoggingOn ( Context context ) throws FrameworkException 
   {
      // An unset flag reads as off.
      Boolean isLoggingOn = (Boolean) CacheUtil.getCacheObject(context, "ARSIsLoggingOn");
      if ( isLoggingOn == null )
      {
         isLoggingOn = false;
      }
      return isLoggingOn.booleanValue();
   }


   
   /**
    * 
    * @param context
    * @param propertiesFilepath String
    * @throws FrameworkException
    */   
   public static void setLoggingFilePath ( Context context, String propertiesFilepath ) throws FrameworkException 
   {
      // Only records the path. The file itself is opened by startLogging, which overwrites this
      // entry with its own path.
      if ( propertiesFilepath == null )
      {
         throw new FrameworkException("Error - filepath including file name must be provided.");
      }
      CacheUtil.setCacheObject(context, "ARSLoggingFilePath", propertiesFilepath);
   }

   

   /**
    * 
    * @param context
    * @return String
    * @throws FrameworkException
    */   
   public static String getLoggingFilePath ( Context context ) throws FrameworkException 
   {
      // Returns "" rather than null when no path has been stored.
      String filePath = CacheUtil.getCacheString(context, "ARSLoggingFilePath");
      if ( filePath == null )
      {
         filePath = "";
      }
      return filePath;
   }

   

   /**
    * 
    * @param context
    * @param propertiesFilepath String
    * @param appendOption boolean
    * @throws FrameworkException
    */   
   public static void startLogging ( Context context, String propertiesFilepath, boolean appendOption ) throws FrameworkException 
   {
      if ( propertiesFilepath == null )
      {
         throw new FrameworkException("Error - filepath including file name must be provided.");
      }

      try 
      {
         // A second start while a log is open is ignored, even with a different path, so the first
         // file stays in use until stopLogging. With appendOption false, an existing file is
         // truncated.
         if ( !isLoggingStarted(context) )
         {
             // Open the log file, appending if requested
             FileOutputStream logfile = new FileOutputStream(propertiesFilepath, appendOption);
             PrintStream writer = new PrintStream(logfile);
             
             // The stream and writer are kept in the cache so that later logEntry and stopLogging
             // calls can reach them. The started flag is set only after the file has been opened.
             CacheUtil.setCacheObject(context, "ARSLoggingFileStream", logfile);
             CacheUtil.setCacheObject(context, "ARSLoggingWriter", writer);
             CacheUtil.setCacheObject(context, "ARSLoggingFilePath", propertiesFilepath);
             CacheUtil.setCacheObject(context, "ARSIsLoggingStarted", true);
    
             writer.println("!!!Logging file is open for logging...");
         }
      }
      catch (Exception e)
      {
         // Failures such as an unwritable path are rethrown carrying only the original exception's
         // text.
         throw new FrameworkException(e.toString());
      }
   }
   
   
   
   /**
    * 
    * @param context
    * @throws FrameworkException
    */
   public static void stopLogging ( Context context ) throws FrameworkException 
   {
      try 
      {
         // The writer is flushed and the file closed before the cache entries are removed. Any
         // exception is swallowed; if closing fails the entries stay, and isLoggingStarted keeps
         // reporting true.
         if ( isLoggingStarted(context) )
         {
             FileOutputStream logfile = (FileOutputStream) CacheUtil.getCacheObject(context, "ARSLoggingFileStream");
             PrintStream writer = (PrintStream) CacheUtil.getCacheObject(context, "ARSLoggingWriter");
             
             writer.println("!!!Closing log file...");
             
             if ( writer != null )
             {
                writer.flush();
                logfile.close();
                writer = null;
             }
             
             CacheUtil.removeCacheObject(context, "ARSLoggingFileStream");
             CacheUtil.removeCacheObject(context, "ARSLoggingWriter");
             CacheUtil.removeCacheObject(context, "ARSLoggingFilePath");
             CacheUtil.removeCacheObject(context, "ARSIsLoggingStarted");
         }
      }
      catch (Exception e)
      {
         // errors while closing are ignored
      }
   }

   

   /**
    * 
    * @param context
    * @return boolean
    */   
   public static boolean isLoggingStarted ( Context context ) throws FrameworkException 
   {
      // An unset flag reads as not started.
      Boolean isLoggingStarted = (Boolean) CacheUtil.getCacheObject(context, "ARSIsLoggingStarted");
      if ( isLoggingStarted == null )
      {
         isLoggingStarted = false;
      }
      return isLoggingStarted.booleanValue();
   }

   
    /**
    * 
    * @param setupContext
    * @param message
    * @throws FrameworkException
    */
   public static void logEntry ( Context setupContext, String message ) throws FrameworkException 
   {
      // Messages are dropped silently when no log has been started; each message is written as its
      // own line.
      if ( isLoggingStarted(setupContext) )
      {
          PrintStream writer = (PrintStream) CacheUtil.getCacheObject(setupContext, "ARSLoggingWriter");
          writer.println(message);
      }
   }   

}
