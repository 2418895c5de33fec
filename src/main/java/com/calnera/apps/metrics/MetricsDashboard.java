/*
 * Builds a per-user metrics dashboard through MQL commands run as the context user. It creates
 * channels that hold web reports, then one portal, named after the user plus ":MetricsDashboard",
 * that places four of those channels in one of five layouts. It can also read a channel's reports
 * back as text. createChannels drives the write path: for each map entry it may delete a channel
 * before adding it, and only after that loop may it delete the portal before adding it. The read
 * path returns entries shaped "Channel | Report|User,"; removeChannelNamefromReports reduces these
 * to "Report|User,", the shape that createChannelsChannels parses. No state is kept between calls,
 * and every method is static.
 */
package com.calnera.apps.metrics;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.WebReport;
import matrix.db.WebReportList;
import matrix.util.StringList;

public class MetricsDashboard {

    private static final String PIPE_SEPARATOR = "|";
    /**
     * The spaced pipe separates the channel from the report in text built by getChannelWebReports,
     * while the bare pipe separates a report from its user; removeChannelNamefromReports and
     * createChannelsChannels both split on the first bare pipe.
     */
    private static final String PIPE_SEPARATOR_WITH_SPACE = " | ";

    private static final String LEFT_BRACKET = "[";
    private static final String RIGHT_BRACKET = "]";
    private static final String EQUAL_TO = "=";

    public static WebReportList getAllwebreports(Context context) throws FrameworkException {
        WebReportList listOfWebReports = null;
        try {
            // Any failure is rethrown as a FrameworkException that carries only the text of the
            // cause, not the cause itself.
            listOfWebReports = WebReport.getWebReports(context, true, false);
        } catch (Exception e) {
            throw new FrameworkException("Unable to get all WebReports: " + e.toString());
        }
        return listOfWebReports;
    }

    /**
     *
     * @param commaSeparatedWebReports String
     * @return String
     *
     * To remove channel name from the Comma Separated List of Web Reports
     * Channel1 | ReportName1|CEO, Channel1 | ReportName2, Channel2 | ReportName3, Channel2 | ReportName4
     * will be converted into
     * ReportName1|CEO, ReportName2, ReportName3, ReportName4
     */
    public static String removeChannelNamefromReports(String commaSeparatedWebReports) throws FrameworkException {
        StringTokenizer tokenizer = new StringTokenizer(commaSeparatedWebReports, ",");
        String webReport = "";
        String ReturnValue = "";

        // Channel1 | ReportName1|CEO, Channel1 | ReportName2, Channel2 | ReportName3, Channel2 | ReportName4
        // will be converted into
        // ReportName1|CEO, ReportName2, ReportName3, ReportName4
        while(tokenizer.hasMoreTokens()){
            webReport = tokenizer.nextToken();
            // Cuts after the first pipe only, so "Channel1 | R1|CEO" keeps "R1|CEO". A token
            // without a pipe gives indexOf -1, plus 1 is 0, so the token is kept whole.
            String reportName = webReport.substring(webReport.indexOf(PIPE_SEPARATOR)+1);
            // Every kept name gets a trailing comma, so a non-empty result ends with ","; empty or
            // all-comma input returns "" because the tokenizer skips empty tokens.
            ReturnValue += reportName.trim() + ",";
        }

        return ReturnValue;
    }

    // creates channels and portals
    public static void createChannels(Context context, Map channelInfoMap, String action, String layoutName, String height,
            StringList availablePortalLeoyoutNames) throws FrameworkException {

        int channelInfoListSize = channelInfoMap.size();

        Iterator entries = channelInfoMap.keySet().iterator();
        // Collects the keys in the map's iteration order, which later decides which channel lands
        // in which portal slot.
        StringList channelNames=new StringList(4);
        while (entries.hasNext()) {
            String channelName = (String) entries.next();
            channelNames.addElement(channelName);
            String webReportList = (String) channelInfoMap.get(channelName);
            // The action is compared case-insensitively to "update"; any other value only adds, so
            // an existing channel of the same name is not removed first.
            if(action.equalsIgnoreCase("update")){
                deleteChannelsBeforeUpdate(context, channelName);
            }
            createChannelsChannels( context, channelName, webReportList, height);
        }

        // The portal is deleted and recreated after all channels, so it is built from the channel
        // names collected in this call.
        if(action.equalsIgnoreCase("update")){
            deletePortalBeforeUpdate(context);
        }
        // If layoutName matches none of the five layout names, createPortals adds nothing, and on
        // update the old portal has already been deleted by this point.
        createPortals(context, channelNames, layoutName, availablePortalLeoyoutNames);
    }


    public static void deletePortalBeforeUpdate(Context context) throws FrameworkException{
        try
        {
            MQLCommand mqlCommand = new MQLCommand();
            String user=context.getUser();
            String strCommand = "delete portal $1 user $2";

            // The portal name, the user plus ":MetricsDashboard", is the same name every
            // portalForLayout method adds, so this removes the portal they create.
            mqlCommand.executeCommand(context, strCommand, new String[]{user+":MetricsDashboard", user});

        } catch (Exception e) {
            throw new FrameworkException("Unable to delete Portal in deletePortalBeforeUpdate method: " + e.toString());
        }
    }

    public static void deleteChannelsBeforeUpdate(Context context, String channelName) throws FrameworkException{
        try
        {
            MQLCommand mqlCommand = new MQLCommand();
            String user=context.getUser();
            String strCommand = "delete channel $1 user $2";
            // Deletes the channel of this name for the context user, the same name and user that
            // createChannelsChannels then adds.
            mqlCommand.executeCommand(context, strCommand, new String[]{channelName, user});

        } catch (Exception e) {
            throw new FrameworkException("Unable to delete channel in deleteChannelsBeforeUpdate method: " + e.toString());
        }
    }

    public static void createChannelsChannels(Context context, String channelName, String webReportList, String height) throws FrameworkException{

        StringBuffer mqlCommand = new StringBuffer();
        try {
            StringTokenizer strtok = new StringTokenizer(webReportList, ",");
            // $1 to $3 are fixed as channel name, user and height, which is why report
            // placeholders start at 4.
            mqlCommand.append("add channel $1 user $2 height $3 ");

            List cmdArgList = new ArrayList();
            cmdArgList.add(channelName);
            cmdArgList.add(context.getUser());
            cmdArgList.add(height);

            // Each report takes two placeholders. Example: "R1|CEO,R2" yields "webreport $4 user
            // $5 webreport $6 user $7" with arguments R1, CEO, R2 and "".
            int cmdArgCount = 4;
            while (strtok.hasMoreTokens()) {
                // Tokens are not trimmed, so spaces around commas or pipes stay in the report and
                // user names.
                String webReport = strtok.nextToken();
                String reportName = "";
                String userName = "";
                int sepIndex = webReport.indexOf(PIPE_SEPARATOR);
                // A token without a pipe is taken whole as the report name with an empty user, and
                // still appends both placeholders, which keeps the numbering aligned with cmdArgList.
                if (sepIndex == -1) {
                    reportName = webReport;
                } else {
                    reportName = webReport.substring(0, sepIndex);
                    userName = webReport.substring(sepIndex + 1, webReport.length());
                }

                mqlCommand.append(" webreport $");
                mqlCommand.append(new Integer(cmdArgCount));
                cmdArgCount++;
                cmdArgList.add(reportName);
                mqlCommand.append(" user $");
                mqlCommand.append(new Integer(cmdArgCount));
                cmdArgCount++;
                cmdArgList.add(userName);
            }
            // With no report tokens the channel is added with only its name, user and height.
            new MQLCommand().executeCommand(context, mqlCommand.toString(), cmdArgList);
        } catch (Exception e) {
            throw new FrameworkException("Unable to create channel in createChannelsChannels method: " + e.toString());
        }
    }

	public static void createPortals(Context context, StringList channelNames, String layoutName,
			StringList availablePortalLeoyoutNames) throws FrameworkException {
    	
	// The layout list is read at positions 0 to 4, which map in order to portalForLayout1 through
	// portalForLayout5; the first case-insensitive match wins.
	String portalLayout1 = (String)availablePortalLeoyoutNames.get(0);
	String portalLayout2 = (String)availablePortalLeoyoutNames.get(1);
	String portalLayout3 = (String)availablePortalLeoyoutNames.get(2);
	String portalLayout4 = (String)availablePortalLeoyoutNames.get(3);
	String portalLayout5 = (String)availablePortalLeoyoutNames.get(4);
	if (portalLayout1.equalsIgnoreCase(layoutName)) {
		portalForLayout1(context, channelNames);
	} else if (portalLayout2.equalsIgnoreCase(layoutName)) {
		portalForLayout2(context, channelNames);
	} else if (portalLayout3.equalsIgnoreCase(layoutName)) {
		portalForLayout3(context, channelNames);
	} else if (portalLayout4.equalsIgnoreCase(layoutName)) {
		portalForLayout4(context, channelNames);
	} else if (portalLayout5.equalsIgnoreCase(layoutName)) {
		portalForLayout5(context, channelNames);
	}
	
}
    public static void portalForLayout1(Context context, StringList channelNames) throws FrameworkException{
    try {
    	MQLCommand mqlCommand = new MQLCommand();
    	String user=context.getUser();
    	// Places the first four collected channel names as four separate channel clauses; any
    	// later names are not used.
    	String add_portal_command = "add portal $1 user $2 channel $3 channel $4 channel $5 channel $6";
    	mqlCommand.executeCommand(context, add_portal_command, new String[]{user+":MetricsDashboard", user, (String)channelNames.get(0), (String)channelNames.get(1), (String)channelNames.get(2), (String)channelNames.get(3)});
    }catch (Exception e) {
        throw new FrameworkException("Unable to create portal for layout1: " + e.toString());
    }
    	
   }
   public static void portalForLayout2(Context context, StringList channelNames) throws FrameworkException{
    try{
    	String user=context.getUser();
    	MQLCommand mqlCommand = new MQLCommand();
    	// Same as layout 1, except that the second and third channels share one channel clause,
    	// joined by a comma.
    	String add_portal_command = "add portal $1 user $2 channel $3 channel $4,$5 channel $6";
    	mqlCommand.executeCommand(context, add_portal_command, new String[]{user+":MetricsDashboard", user, (String)channelNames.get(0), (String)channelNames.get(1), (String)channelNames.get(2), (String)channelNames.get(3)});
    }catch (Exception e) {
        throw new FrameworkException("Unable to create portal for layout2: " + e.toString());
    }
    	
   }

   public static void portalForLayout3(Context context, StringList channelNames) throws FrameworkException{
    try{
    	String user=context.getUser();
    	MQLCommand mqlCommand = new MQLCommand();
    	// Here the third and fourth channels share one comma-joined clause.
    	String add_portal_command = "add portal $1 user $2 channel $3 channel $4 channel $5,$6";
    	mqlCommand.executeCommand(context, add_portal_command, new String[]{user+":MetricsDashboard", user, (String)channelNames.get(0), (String)channelNames.get(1), (String)channelNames.get(2), (String)channelNames.get(3)});
    }catch (Exception e) {
        throw new FrameworkException("Unable to create portal for layout3: " + e.toString());
    }
    	
   }
   public static void portalForLayout4(Context context, StringList channelNames) throws FrameworkException{
	   try{
	    	String user=context.getUser();
	    	MQLCommand mqlCommand = new MQLCommand();
	    	// Here the first and second channels share one comma-joined clause.
	    	String add_portal_command = "add portal $1 user $2 channel $3,$4 channel $5 channel $6";
	    	mqlCommand.executeCommand(context, add_portal_command, new String[]{user+":MetricsDashboard", user, (String)channelNames.get(0), (String)channelNames.get(1), (String)channelNames.get(2), (String)channelNames.get(3)});
	    } catch (Exception e) {
	        throw new FrameworkException("Unable to create portal for layout4: " + e.toString());
	    }
   }
   public static void portalForLayout5(Context context, StringList channelNames) throws FrameworkException{
	   try{
	    	String user=context.getUser();
	    	MQLCommand mqlCommand = new MQLCommand();
	    	// Pairs the channels into two comma-joined clauses, the first with the second and the
	    	// third with the fourth.
	    	String add_portal_command = "add portal $1 user $2 channel $3,$4 channel $5,$6";
	    	mqlCommand.executeCommand(context, add_portal_command, new String[]{user+":MetricsDashboard", user, (String)channelNames.get(0), (String)channelNames.get(1), (String)channelNames.get(2), (String)channelNames.get(3)});
	    } catch (Exception e) {
	        throw new FrameworkException("Unable to create portal for layout5: " + e.toString());
	    }
   }

    /**
     *
     * @param context Context
     * @param channelNames StringList
     * @return String
     *
     * To get consolidated list of web reports associated with channels
     */
    public static String getConsolidatedChannelReports(Context context, StringList channelNames) throws FrameworkException{
       String returnValue = "";
       for(int i=0; i<channelNames.size(); i++){
            String channelName = (String)channelNames.get(i);
            String webreports = getChannelWebReports(context, channelName );
            // Each channel's text, which ends with a comma unless it is empty, is followed by "
            // ~". Example: two channels give "C1 | R1|U1, ~C2 | R2|U2, ~", and a channel with no
            // reports adds just " ~".
            returnValue = returnValue + webreports + " ~";
       }
           return returnValue;
    }

    /**
     *
     * @param context Context
     * @param channelName String
     * @return String
     *
     * To get comma separated list of web reports associated to a channel
     * Channel1 | ReportName1|CEO, Channel1 | ReportName2, Channel1 | ReportName3, Channel1 | ReportName4 will be returned
     *
     */
    public static String getChannelWebReports(Context context, String channelName ) throws FrameworkException{
        String webReports = "";
            try
            {
                MQLCommand mqlCommand = new MQLCommand();
                String user=context.getUser();
                String strCommand = "print channel $1 user $2 select $3";
                // Selects webreport.user, so each report appears on its own output line with its
                // user after "=".
                mqlCommand.executeCommand(context, strCommand, new String[]{channelName, user, "webreport.user"});

                String res = mqlCommand.getResult();
                StringReader stringReader = new StringReader(res);
                BufferedReader bufferedReader = new BufferedReader(stringReader);
                String line = null;

                while ((line = bufferedReader.readLine()) != null){
                    line = line.trim();
                    String reportName = null;
                    String userName = null;
                    // Only lines containing "user" are parsed; other lines are skipped. Such a
                    // line must also contain "[" and "]", or the substring throws and the whole
                    // call fails with a FrameworkException.
                    if (line.indexOf("user") != -1 ){
                        // Takes the text between the first "[" and the first "]" as the report
                        // name.
                        reportName = line.substring(line.indexOf(LEFT_BRACKET) +1, line.indexOf(RIGHT_BRACKET));
                        // The text after "=" is trimmed, so "webreport[R1].user = CEO"
                        // gives report "R1" and user "CEO".
                        userName = line.substring(line.indexOf(EQUAL_TO) +1, line.length() ).trim();
                        webReports += channelName +  PIPE_SEPARATOR_WITH_SPACE + reportName + PIPE_SEPARATOR + userName + ",";
                    }
                }

            } catch (Exception e) {
                throw new FrameworkException("In getChannelWebReports() method of MetricsDashboard.java, unable to retrieve the channel / webreport information " + e.toString());
            }
        return webReports;
    }
}
