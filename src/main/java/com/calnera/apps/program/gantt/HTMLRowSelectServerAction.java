package com.calnera.apps.program.gantt;

import ilog.views.gantt.IlvActivity;
import ilog.views.gantt.IlvHierarchyChart;
import ilog.views.gantt.IlvHierarchyNode;
import ilog.views.gantt.servlet.IlvRowSelectAction;
import ilog.views.gantt.servlet.IlvServerAction;
import ilog.views.gantt.servlet.ServerActionEvent;

import java.io.IOException;

import javax.servlet.ServletException;

/**
 * This action class is executed on the server when the user selects a row in
 * the chart.
 */
public class HTMLRowSelectServerAction implements IlvServerAction 
{
    private static final String WIN_ID = "Windows";
    private static final String WIN_PATH = "rundll32";
    private static final String WIN_FLAG = "url.dll,FileProtocolHandler";

    private static final String UNIX_PATH = "netscape";
    private static final String UNIX_FLAG = "-remote openURL";

    /**
     * Executed event handler
     */
    public void actionPerformed(ServerActionEvent e) throws ServletException 
    {
        // Only logs whether the action is selectRow. The row is processed either way.
        if ("selectRow".equals(e.getActionName()))
            System.out.println("Row Select event");
        else
            System.out.println("Not a Row Select event");
        // Parameter 0 is the row position among the currently visible rows.
        int row = e.getIntParameter(0);
        System.out.println("Event source  = "+e.getSource());
        IlvHierarchyChart chart = e.getChart();
        IlvHierarchyNode node = chart.getVisibleRowAtPosition(row);
        chart.getTable();
        // The visible node must be an activity, or this cast throws.
        IlvActivity activity = (IlvActivity) node;
        activity.getID();
        // Actual row selection is left to the library's default row-select action.
        IlvRowSelectAction rowselect = new IlvRowSelectAction();
        rowselect.actionPerformed(e);
    }
    
    private void showPopUp(String objectId){
        String url = "http://localhost:8181/enovia/common/emxTree.jsp?objectId="+objectId;
        boolean windows = isWindowsPlatform();
        String cmd = null;
        try {
            if (windows) {
                // cmd = 'rundll32 url.dll,FileProtocolHandler http://...'
                System.out.println("URL @@@@@ "+url);
                cmd = WIN_PATH + " " + WIN_FLAG + " " + url;
                System.out.println("cmd @@@@@ "+cmd);
                try {
                    Process p =Runtime.getRuntime().exec(cmd);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            } else {
                // Under Unix, Netscape has to be running for the "-remote"
                // command to work.  So, we try sending the command and
                // check for an exit value.  If the exit command is 0,
                // it worked, otherwise we need to start the browser.
                Process p = null;
                cmd = UNIX_PATH + " " + UNIX_FLAG + "(" + url + ")";
                try {
                    p = Runtime.getRuntime().exec(cmd);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                
                try {
                    // wait for exit code -- if it's 0, command worked,
                    // otherwise we need to start the browser up.

                    int exitCode = p.waitFor();
                    if (exitCode != 0) {
                        // Command failed, start up the browser
                        cmd = UNIX_PATH+ " "  + url;
                        try {
                            p = Runtime.getRuntime().exec(cmd);
                        } catch (SecurityException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (InterruptedException x) {
                    System.err.println("Error bringing up browser, cmd='" +
                                       cmd + "'");
                    System.err.println("Caught: " + x);
                }
            }
        } catch (IOException x) {
            // couldn't exec browser
            System.err.println("Could not bring up browser by calling\n" +
                               cmd);
            System.err.println("\tCaught: " + x);
        }
    }
    
    /**
     * Returns true only when os.name starts with "Windows". A missing property gives false.
     */
    public static boolean isWindowsPlatform() {
        String os = System.getProperty("os.name");
        
        if (os != null && os.startsWith(WIN_ID))
            return true;
        else
            return false;
    }
    
    
}
