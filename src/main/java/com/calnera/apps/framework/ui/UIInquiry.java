package com.calnera.apps.framework.ui;

import com.calnera.apps.cache.UITypeUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.HashMap;
import java.util.StringTokenizer;

import jakarta.servlet.http.HttpSession;

import matrix.db.Context;
import matrix.db.MQLCommand;
import matrix.db.Relationship;
import matrix.util.StringList;

/**
 * Reads inquiry definitions from the UI cache and runs them as MQL, turning each result line into
 * a map.
 */
public final class UIInquiry extends UIComponent
{
  private static final String[] _admins = new String[]
                                                     {
    "attribute",
    "type",
    "relationship",
    "policy",
    "format",
    "role",
    "person",
    "group",
    "store",
    "vault"
                                                     };
  /**
   * Calls UICache.getInquiry(Context,String).
   *
   * @param context the eMatrix <code>Context</code> object
   * @param name a string parameter ...
   * @return a HashMap object
   */
  public static HashMap getInquiry(Context context, String name)
  {
    return UICache.getInquiry(context, name);
  }

  /**
   * Gets the inquiry pattern specification.
   *
   * @param data a <code>java.util.HashMap</code> object
   * @return a String object
   */
  public static String getPattern(HashMap data)
  {
    return (String) data.get("pattern");
  }

  /**
   * Gets a String with the name of the command.
   *
   * @param data a <code>java.util.HashMap</code> object
   * @return a String object
   */
  public static String getInquiryCommand(HashMap data)
  {
    return (String) data.get("Inquiry Command");
  }

  /**
   * Gets a list of parameters for command.
   *
   * @param data a <code>java.util.HashMap</code> object
   * @return a StringList object
   */
  public static StringList getInquiryCommandParams(HashMap data)
  {
    return (StringList) data.get("Inquiry Command Param");
  }

  /**
   * Gets the inquiry result format and parameters string.
   *
   * @param data a <code>java.util.HashMap</code> object
   * @return a String object
   */
  public static String getFormat(HashMap data)
  {
    return (String) data.get("format");
  }

  /**
   * Gets inquiry code.
   *
   * @param data a <code>java.util.HashMap</code> object
   * @return a String object
   */
  public static String getCode(HashMap data)
  {
    return (String) data.get("code");
  }


  /**
   *
   * @param request the eMatrix <code>HttpSession</code> object
   * @param name a string parameter ...
   * @param pattern a string parameter ...
   * @return a MapList object
   * @throws FrameworkException if the operation fails
   */
  public static MapList evaluateInquiry(HttpSession request, String name, String pattern)
     throws FrameworkException
  {
    return InfraUtil.evaluateInquiry(request, name, pattern);
  }

  /**
   *
   * @param context the eMatrix <code>Context</code> object
   * @param name a string parameter ...
   * @param pattern a string parameter ...
   * @return a MapList object
   * @throws FrameworkException if the operation fails
   */
  public static MapList evaluateInquiry(Context context, String name, String pattern)
      throws FrameworkException
  {
    MapList pathData = new MapList();
    try
    {
      HashMap  inqData      = getInquiry(context, name);
      StringBuffer cmd    = new StringBuffer();
      cmd.append(getInquiryCommand(inqData));
      //get the inquiryCode
  	  String inquiryCode = getCode(inqData);
  	  
      String responseType = UITypeUtil.unquote(getFormat(inqData));
      boolean isRelationShip = false ;
      StringList param = new StringList(getInquiryCommandParams(inqData));
      HashMap arguments = (HashMap) inqData.get("arguments");
      // The ID argument is added only when the inquiry declares it and the pattern is non-empty.
      if (arguments != null && arguments.containsKey("ID") && pattern != null && pattern.length() > 0 )
      {
    	  // Placeholders are numbered after the existing parameters. With two params, the command
    	  // gains " $3 $4", bound to "ID" and the pattern.
    	  int index = param.size();
          cmd.append(" $"+(++index));
          param.add("ID");
          cmd.append(" $"+(++index));
          param.add(pattern);
      }
      
      MQLCommand mqlCmd = new MQLCommand();
      mqlCmd.open(context);

      mqlCmd.executeCommand(context, cmd.toString(), param);

      String err = mqlCmd.getError().trim();
      // Any MQL error text aborts the inquiry, and the catch below wraps it again.
      if (err.length() != 0)
      {
        throw new FrameworkException(err + "\n");
      }
      String result = mqlCmd.getResult().trim();
      // Collect the column names of the format, stripping any ${...} wrapper
      StringTokenizer st = new StringTokenizer(responseType, "~");
      StringList values = new StringList();
      while (st.hasMoreTokens())
      {
        String      tmpStr = st.nextToken().trim();
        if (tmpStr.indexOf("${") == 0)
        {
          // "${NAME}" becomes "NAME" by dropping two leading characters and one trailing
          // character. For "${ID}~${NAME}" the column names are ID and NAME.
          tmpStr = tmpStr.substring(2, tmpStr.length() - 1);
        }
        values.add(tmpStr);
      }

      boolean isRel =false;
      String tmp;
      HashMap objData;
      BufferedReader in;
      in = new BufferedReader(new StringReader( mqlCmd.getResult().trim()));
      String str;
      while ((str = in.readLine()) != null)
      {
        str = str.trim();
        if (str.length() > 0)
        {
        	objData = new HashMap();
        	StringTokenizer st1 = new StringTokenizer(str, "~");
        	// A one-token line is an object id with a blank connection id.
        	int size = st1.countTokens();
        	//If size == 1 then push id with a blank id[Connection]
        	if(size == 1){
        		objData.put("id[connection]", "");
        		objData.put("id", st1.nextToken());
        	}else if(size >= 2)
        	{
        		tmp = st1.nextToken().trim();
        		// The first token is tested as a relationship id only on the first line with two
        		// or more tokens, and that answer holds for all later lines. A failed open is
        		// swallowed and means the lines hold no connection ids.
        		if(!isRelationShip && !isRel){
        			try
        			{
        				Relationship rel = new Relationship(tmp);
            			if(rel!=null){
            				//Open the relationship
            				rel.open(context);
            				//Set isRelationShip
            				isRelationShip = true;
            				//Close the relationship
            				rel.close(context);
            			}
        			}
        			catch(Exception e)
					{
        			}
        			isRel=true;
        		}
        		// With connection ids, the first two tokens are the connection id and the object
        		// id. Otherwise the second token is stored under the second format column.
        		if(isRelationShip)
        		{
        			objData.put("id"+"[connection]", tmp);
        			objData.put("id", st1.nextToken());
        		}else{
        			objData.put("id", tmp);
        			objData.put((String)values.get(1), st1.nextToken());
        		}
        	}
        	if(size > 2){
        		// Token i is stored under format column i, so the format needs at least as many
        		// columns as the widest line, or get throws.
        		for(int i = 2; i < size; i++){
        			objData.put((String)values.get(i), st1.nextToken());
        		}
			}
        	pathData.add(objData);
        }
      }

      mqlCmd.close(context);
    }
    catch (Exception e)
    {
      // Every failure, including the MQL error above, is rethrown with this message and the
      // original text.
      throw new FrameworkException("UIInquiry:evaluateInquiry - Unable to process the Inquiry. If the inquiry object has changed, please verify that the UI Cache is reset... \n" + e.toString());
    }

    return pathData;
  }
}
