package com.calnera.apps.domain.util;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.StringTokenizer;

import matrix.db.Context;

/**
 * This class is used to compare the releases within an application.
 * Take the ordering from the eServiceSystemInformation.tcl file and creates an arraylist.
 * Releases not defined here are assumed to be not in any particular order.
 * 
 */
public class AppVersionUtil implements Comparator
{        
    private static final String SYSTEM_INFORMATION_PROGRAM = "eServiceSystemInformation.tcl";
    private ArrayList versionList = null;
    private String application = null;

    /**
     * Constructor for new AppVersionUtil class.
     *
     * @param context matrix.db.Context
     * @param application The application name from the eServiceSystemInformation.tcl file.
     * @throws Exception
     */
    public AppVersionUtil(Context context, String application) throws Exception
    {
        setApplication(application);
        // The program's code is read through MQL. Blank lines and lines starting with # are
        // skipped below.
        String output = MqlUtil.mqlCommand(context, "print program " + "\""+SYSTEM_INFORMATION_PROGRAM+"\"" + " select code dump");
        StringTokenizer tokens = new StringTokenizer(output, "\n");
        versionList = new ArrayList();
        while (tokens.hasMoreTokens()) {
            String line = tokens.nextToken();
            line = line.trim();
            if( line.length() == 0 || line.startsWith("#") )
                continue;
            // The pattern splits a line at its first two spaces, and the third field takes the
            // rest of the line. A line with fewer fields makes parse throw ParseException, which
            // fails the constructor.
            MessageFormat mf = new MessageFormat("{0} {1} {2}");
            Object [] values = mf.parse(line);
            // Only lines for this application are kept, in file order. If a version repeats,
            // indexOf uses its first position.
            if (((String) values[0]).equals(application)) {
                versionList.add((String) values[1]);
            }
        }
    }

    /**
     * Gets the application.
     *
     * @return String
     */
    public String getApplication()
    {
        return this.application;
    }

    /**
     * Sets the application
     */
    public void setApplication(String app)
    {
        this.application = app;
    }

    /**
     * Implements compare from java.util.comparator.  The goal is to compare two version strings and
     * return a positive, 0, or negative number, depending on how they are ordered.  This is
     * determined by the ordering specified in the versionList arraylist.
     */
    public int compare(Object o1, Object o2)
    {
        String first = (String) o1;
        String second = (String) o2;
        // Positions come from the file order. A version missing from the list gets -1, so it sorts
        // before every listed one, and two missing versions compare as equal. Example: with [R1,
        // R2], compare(R2, R1) is 1.
        return versionList.indexOf(first) - versionList.indexOf(second);
    }
}
