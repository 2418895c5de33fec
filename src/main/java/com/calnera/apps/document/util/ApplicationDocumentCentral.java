package com.calnera.apps.document.util;

import java.io.File;

import matrix.db.Context;
import matrix.db.JPO;

/*
   ApplicationDocumentCentral initializes the Document Central application
   on the server.
 */

public class ApplicationDocumentCentral
{

    protected static boolean _bInitialized = false;
    public static final String _baseAppKey = "eServiceSuiteDocumentCentral.AppServer.";
    public static final String UTILITY_JPO = "emxApplicationDocumentCentral";

   /*
      initialize() sets up the settings, the debugging tools and the
      server side utility JPO, once.
    */
    public static void initialize(Context context)
    {
        try {
            // This exception jumps straight to the empty catch below, skipping all setup on later
            // calls.
            if(_bInitialized)
                throw new FlowControlException();

        /*
           Initialize our settings structure first
         */
            MxSettings.init("emxDocumentCentral");

        /*
           Initialize the basics of the debugging tools.  We want
           to embed in this call the actual call to create our
           own log files, which involves creating a unique file name.
         */
            String filePath = MxSettings.getValue(_baseAppKey +
                                                  "Trace.FilePath");
            File logFile = null;

            try {
                // A log file is created only when the path is set and names an existing directory.
                // createTempFile gives each run its own file name.
                if(filePath != null && filePath.length() > 0)
                    {
                    File dir = new File(filePath);
                    if(dir.exists())
                        {
                        /*
                           The unique file name comes from java.io.File.createTempFile.
                         */
                        logFile = File.createTempFile("DocumentCentral", ".dbg", dir);
                        MxDebug.message(-1, "Created the debug logging file:  " +
                                        logFile.getAbsolutePath());
                    }
                }
            } catch (Exception e)
            {
                // A failure here leaves logFile null, and setup carries on without a file.
                e.printStackTrace();
            }

        /*
           After all the (potential) log file stuff is completed, we can set the
           global debugging system to use the new file.
         */
            MxDebug.init(logFile,
                         (logFile == null),
                         _baseAppKey + "DebugLevel");

        /*
           Initialize the rest of the structure.
         */
            boolean bServerReady = initializeBosServer(context);


        /*
           Flag this utility as set up only when the server side utility succeeded.
         */
            _bInitialized = bServerReady;
        } catch (FlowControlException e)
        {
        /*
           Already initialized; nothing to do here
         */
        } catch (Exception e)
        {
            // Leaves the flag false, so a later call retries the whole setup.
            _bInitialized = false;
            e.printStackTrace();
        }

    }


   /*
      Invokes the utility JPO's initialize and proveMyExistence methods.
    */
    protected static boolean initializeBosServer(Context context)
    {
        // initialize runs before proveMyExistence. If it throws, proveMyExistence is skipped and
        // false is returned.
        MxDebug.enter();
        boolean result = false;
        String args[] = new String[0];
        String pargs[] = new String[0];
        try {
            JPO.invoke(context, UTILITY_JPO, pargs,
                       "initialize", args);
            JPO.invoke(context, UTILITY_JPO, pargs,
                       "proveMyExistence", args);
            result = true;
        } catch (Exception e)
        {
            // Exceptions are logged and not thrown, so exit is always reached. The caller uses
            // the result to decide whether setup is done.
            MxDebug.exception(e, false);
        }

        MxDebug.exit();
        return result;
    }

}
