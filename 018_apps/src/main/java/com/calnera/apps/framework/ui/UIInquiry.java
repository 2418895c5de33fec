/*
 * Reads inquiry definitions held by UICache and runs inquiries through MQL, turning each non-blank
 * output line into a row map added to a MapList. Lines are split on "~", and the leading fields
 * become "id" and, when present, "id[connection]". The session overload first asks the database
 * for the inquiry's argument names and values, resolves symbolic admin values, and builds a
 * placeholder command in which the argument named ID takes the object id. The Context overload
 * instead runs the cached command and names the later fields from the cached format.
 */
package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.servlet.Framework;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.StringTokenizer;

import javax.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * The <code>UIInquiry</code> class deals with eMatrix inquiries
 */

public final class UIInquiry extends UIComponent
{
    /**
     * Prefixes of argument values that are symbolic admin names to be resolved.
     */
    private static final String[] _admins = { "attribute", "type", "relationship", "policy", "format", "role", "person", "group", "store", "vault"};

    /**
     * Get the HashMap with raw data used by this inquiry
     *
     * @param context the eMatrix <code>Context</code> object
     * @param name the name of the eMatrix Inquiry object
     */
    static public HashMap getInquiry(Context context, String name)
    {
        // The getters below each read one key from this map; a missing key yields null.
        return UICache.getInquiry(context, name);
    }

    static public String getPattern(HashMap inquiry)
    {
        return (String)inquiry.get("pattern");
    }

    static public String getInquiryCommand(HashMap inquiry)
    {
        return (String)inquiry.get("Inquiry Command");
    }

    static public String getFormat(HashMap inquiry)
    {
        return (String)inquiry.get("format");
    }

    static public String getCode(HashMap inquiry)
    {
        return (String)inquiry.get("code");
    }

    /**
     * Evaluate the Inquiry with the specified name with a 1-character delimiter
     *
     * @param session the servlet session
     * @param name the name of the eMatrix Inquiry object
     * @param objectId on which the Inquiry is applied
     */
    static public MapList evaluateInquiry(HttpSession session, String name,
                                            String objectId)
               throws FrameworkException
    {
        MapList results = new MapList();
        try
        {
            // The context comes from the session and is shut down in the finally block, whether or
            // not evaluation succeeds.
            Context context = Framework.getFrameContext(session);
            try
            {
                MQLCommand temp  = new MQLCommand();
                String delimiter = "";
                String result    = "";

                String command = "print inquiry $1 select $2 $3 dump $4";
                // The loops below treat the first half of the "|"-separated output as argument
                // names and the second half as values; for example "A|B|x|y" gives names A, B and
                // values x, y.
                result = MqlUtil.mqlCommand(context, command, new String[]{ name, "argument.name", "argument.value", "|" });
                StringTokenizer parser = new StringTokenizer(result.trim(), "|");
                ArrayList argNames  = new ArrayList();
                ArrayList argValues = new ArrayList();
                int cnt = parser.countTokens();
                // An empty or odd-sized result leaves both lists empty, so the inquiry is then
                // evaluated with its name alone.
                if( cnt > 0 && cnt % 2 == 0 )
                {
                    for( int i = 0; i < cnt/2; i++ )
                    {
                        argNames.add(parser.nextToken().trim());
                    }
                    for( int i = 0; i < cnt/2; i++ )
                    {
                        String val = parser.nextToken().trim();
                        boolean isAdmin = false;
                        // A plain prefix test: any value beginning with one of the admin words,
                        // such as "type_Part", is replaced by its property value from the session.
                        for( int j = 0; j < _admins.length; j++ )
                        {
                            if( val.startsWith(_admins[j]) )
                            {
                                isAdmin = true;
                                break;
                            }
                        }
                        if( isAdmin == true )
                        {
                            val = Framework.getPropertyValue(session, val);
                        }
                        argValues.add(val);
                    }
                }

                StringBuffer theCommand = new StringBuffer(512);
                ArrayList commandArgs = new ArrayList();

                commandArgs.add(name);
                // Each placeholder number is the list size right after the add, so $1 is the name;
                // with arguments A and B the command becomes "evaluate inquiry $1 $2 $3 $4 $5".
                theCommand.append("evaluate inquiry $").append(commandArgs.size());
                for( int k = 0; k < argNames.size(); k++ )
                {
                    commandArgs.add((String)argNames.get(k));
                    theCommand.append(" $").append(commandArgs.size());
                    // The match on "ID" is exact and case-sensitive; String.valueOf turns a null
                    // objectId into the text "null".
                    if((((String)argNames.get(k)).compareTo("ID")) == 0 ){
                        commandArgs.add(String.valueOf(objectId));
                    } else {
                        commandArgs.add(String.valueOf(argValues.get(k)));
                    }
                    theCommand.append(" $").append(commandArgs.size());
                }

                result = MqlUtil.mqlCommand(context, theCommand.toString(),
                        (String[]) commandArgs.toArray(new String[commandArgs.size()])).trim();
                BufferedReader in = new BufferedReader( new StringReader(result) );
                String line;
                while( (line = in.readLine()) != null)
                {
                    line = line.trim();
                    if (line.length() > 0)
                    {
                        HashMap row = new HashMap(3); //Using 3 to offset extra data

                        // One field means the line holds only an object id; with two or more, the
                        // first is the connection id and the second the object id, and any further
                        // fields are not read.
                        StringTokenizer lineTokens = new StringTokenizer(line, "~");
                        int noOfTokens = lineTokens.countTokens();
                        if (noOfTokens == 1)
                        {
                            row.put("id[connection]", "");
                            row.put("id", lineTokens.nextToken());
                        }
                        else
                        {
                            row.put("id[connection]", lineTokens.nextToken().trim());
                            row.put("id", lineTokens.nextToken());
                        }
                        results.add(row);
                    }
                }
            }
            finally
            {
                context.shutdown();
            }
        }
        catch (Exception e)
        {
            // Any failure, including one raised while building or parsing the command, is rethrown
            // wrapped in a FrameworkException.
            throw new FrameworkException(e);
        }
        return results;
    }

    /**
     * Evalute the Inquiry with the specified name and return the data.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId on which the Inquiry is applied
     * @param name the name of the eMatrix Inquiry object
     */
    public static MapList evaluateInquiry(Context context, String name, String objectId)
               throws FrameworkException
    {
        MapList results = new MapList();
        try
        {
            HashMap inquiry = getInquiry(context, name);
            StringBuffer command = new StringBuffer(64);
            command.append(getInquiryCommand(inquiry));
            String code    = getCode(inquiry);
            // UICache.unquote strips quoting from the format so it can be split on "~" below.
            String format  = UICache.unquote(getFormat(inquiry));

            HashMap args = (HashMap)inquiry.get("arguments");
            // The object id is passed only when the cached definition has an "arguments" map with
            // key "ID" and the id is non-empty.
            boolean passObjectId = args != null && args.containsKey("ID") && objectId != null && objectId.length() > 0;

            MQLCommand mc = new MQLCommand();
            mc.open(context);
            String result;
            if (passObjectId) {
                // The object id is bound as $1 rather than spliced into the command text.
                command.append(" 'ID' $1");
                result = MqlUtil.mqlCommand(context, command.toString(), new String[]{ objectId }).trim();
            } else {
                mc.executeCommand(context, command.toString() );

                String inqError = mc.getError().trim();
                // Without the ID argument the command runs through the open MQLCommand, and any
                // non-blank error text is raised as an exception.
                if (inqError.length() != 0)
                {
                    throw new FrameworkException(inqError + '\n');
                }
                result = mc.getResult().trim();
            }

            String line;
            StringTokenizer formatParser = new StringTokenizer(format, "~");
            StringList header = new StringList();
            while (formatParser.hasMoreTokens())
            {
               String token=formatParser.nextToken().trim();
               // A format field written as "${name}" has its first two and last characters
               // removed, so "${id}~${name}" gives the header [id, name].
               if (token.indexOf("${")==0) {
                   token=token.substring(2,token.length()-1);
               }
               header.add(token);
            }
            // The relationship test runs once, on the first line with two or more fields, and its
            // outcome then applies to every later line.
            boolean rowContainsConnection=false;
            boolean checkedRowContainsConnection=false;
            BufferedReader in = new BufferedReader( new StringReader(result) );
            while( (line = in.readLine()) != null)
            {
                line = line.trim();
                if (line.length() > 0)
                {
                    HashMap row = new HashMap();

                    StringTokenizer rowParser = new StringTokenizer(line, "~");

                    int nTokens = rowParser.countTokens();

                    if (nTokens == 1)
                    {
                        row.put("id[connection]", "");
                        row.put("id", rowParser.nextToken());
                    }
                    else if (nTokens >= 2)
                    {
                        String idOrRel = rowParser.nextToken().trim();

                        // check if the value is a relationship id
                        if (rowContainsConnection==false && checkedRowContainsConnection==false) {
                            try {
                                // If opening the first field as a Relationship succeeds, the lines
                                // are taken to start with a connection id; any exception leaves
                                // the flag false.
                                Relationship rel= new Relationship(idOrRel);
                                if (rel!=null) {
                                    rel.open(context);
                                    rowContainsConnection = true;
                                    rel.close(context);
                                }
                            } catch (Exception e) {
                                // do nothing
                            }
                            checkedRowContainsConnection=true;
                        }
                        if (rowContainsConnection == true) {
                            row.put("id[connection]",idOrRel);
                            row.put("id",rowParser.nextToken());
                        } else {
                            row.put("id",idOrRel);
                            // With no connection, the first field is the object id and the second
                            // is stored under header entry 1.
                            row.put((String)header.get(1), rowParser.nextToken());
                        }
                    }

                    // Evaluate the rest of the tokens
                    if (nTokens > 2)
                    {
                        // Field i is stored under header entry i, so the format needs at least as
                        // many fields as the widest line; otherwise the index error is wrapped by
                        // the catch below.
                        for (int i=2; i < nTokens; i++)
                        {
                            row.put((String)header.get(i), rowParser.nextToken());
                        }
                    }
                    results.add(row);
                }
            }

            mc.close(context);
          }
          catch (Exception e)
          {
              // The message suggests resetting the UI cache, since the command and format come
              // from the cached definition and not from the database.
              throw new FrameworkException("UIInquiry:evaluateInquiry - Unable to process the Inquiry. If the inquiry object has changed, please verify that the UI Cache is reset... \n" +e.toString());
          }

        return results;
    }

}
