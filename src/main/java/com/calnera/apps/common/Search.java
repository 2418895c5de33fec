package com.calnera.apps.common;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;

/**
 * This is a utility class related to Search that extends from Domain Object
 *
 */
public class Search extends DomainObject
{
  /** This holds the request parameter related to Search Mode.
   *
   */
  public static final String REQ_PARAM_MODE = "searchmode";
  
  /** This holds the request parameter related to commands.
   *
   */
  public static final String REQ_PARAM_COMMAND = "searchcommand";
  
  /** This holds the request parameter related to Menus.
   *
   */
  public static final String REQ_PARAM_MENU_NAME = "searchmenu";

  /** This holds the request parameter related to Suite Key.
   *
   */
  public static final String REQ_PARAM_SUITE_KEY = "suiteKey";

  /** This holds the request parameter holding Parameter1 for commands.
   *
   */
  public static final String REQ_PARAM_PRCPARAM1 = "PRCParam1";

  /** This holds the request parameter holding Default Query.
   *
   */
  public static final String REQ_PARAM_DEFAULT_QUERY = "dq";

  /** This holds the request parameter related to Frame Name.
   *
   */
  public static final String REQ_PARAM_FRAME_NAME = "frameName";

  /** This holds the request parameter related to Form Name.
   *
   */
  public static final String REQ_PARAM_FORM_NAME = "formName";
  
  /** This holds the request parameter related to hidden input field having field names.
   *
   */
  public static final String REQ_PARAM_FIELD_NAME_ACTUAL = "fieldNameActual";

  /** This holds the request parameter related to hidden input field displaying field names.
   *
   */
  public static final String REQ_PARAM_FIELD_NAME_DISPLAY = "fieldNameDisplay";

  /** This holds the request parameter related to Selection Mode.
   *
   */
  public static final String REQ_PARAM_SELECTION = "selection";
  
  /** This holds the request parameter related to Submitting to a URL.
   *
   */
  public static final String REQ_PARAM_SUBMIT_URL = "SubmitURL";
  
  /** This holds the request parameter related to Object ID.
   *
   */
  public static final String REQ_PARAM_OBJECT_ID = "objectId";
  
  /** This holds the request parameter related to Middle Object's Type.
   *
   */
  public static final String REQ_PARAM_MID_BUS_TYPE = "midBusType";
  
  /** This holds the request parameter related to Relationship to connect Source and Destination.
   *
   */
  public static final String REQ_PARAM_SRC_DEST_REL_NAME = "srcDestRelName";
  
  /** This holds the request parameter related to Relationship to connect Source and Middle Object.
   *
   */
  public static final String REQ_PARAM_SRC_MID_REL_NAME = "srcMidRelName";

  /** This holds the request parameter related to Relationship to connect Middle Object and Destination.
   *
   */
  public static final String REQ_PARAM_MID_DEST_REL_NAME = "midDestRelName";
  
  /** This holds the request parameter related to Main Object position to connect to the Middle Object.
   *
   */
  public static final String REQ_PARAM_IS_TO = "isTo";
  
  /** This holds the request parameter related to Program to be used in AddExisting mode.
   *
   */
  public static final String REQ_PARAM_ADD_PROGRAM = "addProgram";
  
  /** This holds the request parameter related to Function to be used in AddExisting mode.
   *
   */
  public static final String REQ_PARAM_ADD_FUNCTION = "addFunction";

  /** This holds the request parameter related to Do Connect flag in AddExisting mode to connect two objects.
   *
   */
  public static final String REQ_PARAM_DO_CONNECT = "doConnect";

  /** This holds the request parameter related to delete objects with JPO method
   *
   */
  public static final String REQ_PARAM_DELETE_JPO = "deleteJPO";

  /** This holds the request parameter related to delete objects with the JPO method
   *
   */
  public static final String REQ_PARAM_DELETE_JPO_METHOD = "deleteJPOMethod";

  /** This holds the error string stating that 'Search Mode is a required parameter.'
   *
   */  
  public static final String MODE_REQD = "emxComponents.Search.Error.1";

  /** This holds the error string stating that 'Menu is a required parameter.'
   *
   */  
  public static final String MENU_REQD = "emxComponents.Search.Error.2";

  /** This holds the error string stating that 'Command is a required parameter.'
   *
   */  
  public static final String CMD_REQD = "emxComponents.Search.Error.3";

  /** This holds the error string stating that 'This menu does not exist.'
   *
   */  
  public static final String MENU_INVLD = "emxComponents.Search.Error.4";
  
  /** This holds the error string stating that there is 'no label for the command.'
   *
   */
  public static final String NO_LABEL = "emxComponents.Search.Error.5";
  
  /** This holds the error string stating that there is 'no href for the command.'
   *
   */
  public static final String NO_HREF = "emxComponents.Search.Error.6";
  
  /** This holds the error string stating that the 'command does not exist.'
   *
   */
  public static final String CMD_NOT_FND = "emxComponents.Search.Error.7";
  
  /** This holds the error string stating that there is an 'Unhandled Error'.
   *
   */
  public static final String UNHANDLED_ERROR = "emxComponents.Search.Error.8";
  
  /** This holds the error string stating that 'Suite Key is a required parameter.'
   *
   */  
  public static final String SUITE_KEY_REQD = "emxComponents.Search.Error.9";
  
  /** This holds the error string stating that 'FrameName is a required parameter.'
   *
   */  
  public static final String FRAME_NAME_REQD = "emxComponents.Search.Error.10";
  
  /** This holds the error string stating that 'FormName is a required parameter.'
   *
   */  
  public static final String FORM_NAME_REQD = "emxComponents.Search.Error.11";
  
  /** This holds the error string stating that 'FieldName is a required parameter.'
   *
   */  
  public static final String FLD_NAME_REQD = "emxComponents.Search.Error.12";
  
  /** This holds the error string stating that 'FieldNameActual is a required parameter.'
   *
   */  
  public static final String OID_FLD_NAME_REQD = "emxComponents.Search.Error.13";
  
  /** This holds the error string stating that 'IsTo is a required parameter.'
   *
   */  
  public static final String ISTO_REQD = "emxComponents.Search.Error.14";
  
  /** This holds the error string stating that 'ObjectID is a required parameter.'
   *
   */  
  public static final String OBJ_ID_REQD = "emxComponents.Search.Error.15";
  
  /** This holds the error string stating that the 'Relation between Source and Destination is a required parameter.'
   *
   */  
  public static final String SRC_DST_REL_NAME_REQD = "emxComponents.Search.Error.16";
  
  /** This holds the error string stating that the 'Middle Object Type is a required parameter.'
   *
   */  
  public static final String MID_BUS_REQD = "emxComponents.Search.Error.17";
  
  /** This holds the error string stating that the 'Relation between Source and Middle Object is a required parameter.'.
   *
   */  
  public static final String SRC_MID_REL_NAME_REQD = "emxComponents.Search.Error.18";
  
  /** This holds the error string stating that the 'Relation between Middle Object and Destination Object is a required parameter.'
   *
   */  
  public static final String MID_DEST_REL_NAME_REQD = "emxComponents.Search.Error.19";
  
  /** This holds the error string stating that the 'AddProgram is a required parameter.'
   *
   */  
  public static final String ADD_PRGM_REQD = "emxComponents.Search.Error.22";
  
  /** This holds the error string stating that the 'Function is a required parameter.'
   *
   */  
  public static final String ADD_FUNC_REQD = "emxComponents.Search.Error.23";
  
  /** This holds the string related to Add Existing Mode
   *
   */
  public static final String ADD_EXISTING = "addexisting";

  /** This holds the string related to Chooser Mode
   *
   */
  public static final String CHOOSER = "chooser";

  /** This holds the string related to Person Chooser Mode
   *
   */
  public static final String PERSON_CHOOSER = "PersonChooser";

  /** This holds the string related to Global Search Mode
   *
   */
  public static final String GLOBAL_SEARCH = "globalsearch";

  /** This holds the string related to Copy Mode
   *
   */
  public static final String COPY = "copy";
  
  /** This holds the string related to Replace Mode
   *
   */
  public static final String REPLACE = "replace";

  /** This holds the string related to Generic Mode
   *
   */
  public static final String GENERIC = "generic";

  /** This holds the string of White Space
   *
   */
  public static final String WHITE_SPACE = "%20";

  /** Key of the command name in a command info map. */
  private static final String COMMAND_NAME = "COMMAND_NAME";

  /** Key of the command label in a command info map. */
  private static final String COMMAND_LABEL = "COMMAND_LABEL";

  /** Key of the command href in a command info map. */
  private static final String COMMAND_HREF = "COMMAND_HREF";

  /** Template parameter holding the menu name. */
  private static final String PARAM_MENU = "MENU";

  /** Template parameter holding the command name. */
  private static final String PARAM_COMMAND = "COMMAND";

  /** String resource bundle used for the messages. */
  private static final String FRAMEWORK_BUNDLE = "emxComponentsStringResource";

  /** Prefix of the suite system properties. */
  private static final String SUITE_PREFIX = "eServiceSuite";

  private static final String MENU_COMMAND_LIST = "menuCommandList";

  /** This holds the request parameter related to the page to load.
   *
   */
  public static final String REQ_PARAM_LOAD_PAGE = "loadPage";

  /** This holds the string related to Add To Collection Mode
   *
   */
  public static final String ADD_TO_COLLECTION = "addtocollection";

  /** This holds the string resource key for the name and revision display format.
   *
   */
  public static final String FIELD_DISPLAY_VALUE_NR = "emxComponents.Form.Value.NRDisplay";

  /**
   * Constructs a new <code>Search</code> object.
   */
  public Search() throws Exception
  {
    // Do nothing
  }
  
    /**
     * This method connects the source and destination with the relationship specified.
     *
     * @param context context for the request.
     * @param String The Source Object Id.
     * @param String The Destination Object Id.
     * @param String The Relationship Name to connect source and destination.
     */
    public void connectObjects(matrix.db.Context pContext, String pFromId, String pToId, String pRelName) throws FrameworkException
    {
        try
        {
            // pFromId is passed as the from side and pToId as the to side of the new relationship,
            // so swapping them reverses its direction.
            DomainRelationship.connect( pContext, new DomainObject(pFromId), pRelName, new DomainObject(pToId));
          
        } catch(Exception e)
        {
            // Any failure is printed to standard output and then rethrown wrapped in
            // FrameworkException, so callers only see that one exception type.
            e.printStackTrace(System.out);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method creates an object of the type specified.
     *
     * @param context context for the request.
     * @param String The Object's type.
     * @return  String The Object's ID.
     */
    public String createObject(matrix.db.Context pContext, String pType) throws FrameworkException
    {
        Map map = null;
        
        try
        {
            super.createObject(pContext, pType, null, null, null, null);
            return getId();
        } catch(Exception e)
        {
            e.printStackTrace(System.out);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method gets the name of the object specified by the given id.
     *
     * @param context context for the request.
     * @param String The Object's id.
     * @return  String The Object's name.
     */
    public String getObjectName(matrix.db.Context pContext, String pId) throws FrameworkException
    {
        Map map = null;

        try
        {
            setId(pId);
            return getInfo(pContext, "name");
        } catch(Exception e)
        {
            e.printStackTrace(System.out);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method gets the name of the objects specified by the given ids.
     *
     * @param context context for the request.
     * @param String[] The Object ids.
     * @return  String The concatenated string with the Object Names.
     */
    public String getObjectName(matrix.db.Context pContext, String[] pIds) throws FrameworkException
    {
        Map map = null;

        try
        {

            StringBuffer strBfr = new StringBuffer(100);
            String strTmp = "";
            String strCommaSep = "";

            // Names are joined by commas without spaces, so three objects named A, B and C give
            // "A,B,C". An empty array gives an empty string.
            for (int i=0; i<pIds.length; i++ )
            {
                setId(pIds[i]);
                strBfr.append(getInfo(pContext, "name"));

                if ( i<pIds.length-1 )
                strBfr.append(",");
            }

            return strBfr.toString();
        } catch(Exception e)
        {
            e.printStackTrace(System.out);
            throw new FrameworkException(e);
        }
    }

    /**
     * This method gets the name of the objects specified by the given id.
     *
     * @param context context for the request.
     * @param String id The Object's id.
     * @return  String objName The Object's Name with Revision.
     */
    public String getObjectNameWithRevision(matrix.db.Context pContext, String pId) throws FrameworkException
    {
        Map map = null;
        String strObjName = "";
        String strLanguage = pContext.getSession().getLanguage();
        try
        {
            // The NRDisplay template is looked up in the session language and its macros are
            // filled in from the object pId.
            strObjName = UINavigatorUtil.getParsedHeaderWithMacros(pContext, strLanguage, 
                i18nNow.getI18nString("emxComponents.Form.Value.NRDisplay", "emxComponentsStringResource", strLanguage), pId);
           
        } catch(Exception e)
        {
            e.printStackTrace(System.out);
            throw new FrameworkException(e);
        }
        return strObjName;
    }

  /**
   * This method will return a List<String> from a comma delimited command list.
   * This list is not filtered based on user access.
   */
  public static List getCommandList(String pCommands)
  {
    List commandsList = new ArrayList();

    // Empty tokens are skipped and tokens are not trimmed, so "a,,b" gives [a, b] and "a, b" gives
    // ["a", " b"].
    StringTokenizer st = new StringTokenizer(pCommands, ",");
    while (st.hasMoreTokens())
    {
      String commandName = st.nextToken();
      commandsList.add(commandName);
    }
    
    return commandsList;
  }
  /**
   * This method will return a filtered List<String> from a comma delimited command list.
   * This list will be filtered based on user access.
   */
  public static List getCommandList(matrix.db.Context pContext, String pCommands, HttpServletRequest applicationRequestData)
  throws FrameworkException
  {
    List commandsList = new ArrayList();
    boolean isEnabled = true;
 
    try
    {
        BusinessObject personObject = PersonUtil.getPersonObject(pContext);
        personObject.open(pContext);

        String commName = "";
        StringTokenizer st = new StringTokenizer(pCommands, ",");
        // Commands are kept in input order. A command is dropped when its settings fail the access
        // check for the current person.
        while (st.hasMoreTokens())
        {
          // Reset for every command so that a denied command does not carry over to the next one.
          isEnabled = true;
          // Get the Command's name from the tokenizer
          commName = st.nextToken();
          // Get the Command's SETTINGS
          HashMap commandSettings = UIMenu.getSettings(UIMenu.getCommand(pContext, commName));
          // Check for Enabled or Disabled
          if (personObject != null){
            isEnabled =  UINavigatorUtil.checkAccessForSettings(pContext, personObject, applicationRequestData, commandSettings);
          }
          if (isEnabled)
            commandsList.add(commName);
        }
        if (personObject != null)
          personObject.close(pContext);
        return commandsList;
    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex);
    }
  }

  /**
   *  This method gets the MENU's value from the pMenuName, 
   *  and retrieves and returns the list of commandNames.
   */
  public static List getMenuCommandList
  (
    ServletContext pContext,
    HttpServletRequest pRequest,
    matrix.db.Context pFrameContext, 
    String pMenuName,
    Vector pLanguageList,
    String pURLSymbol
  ) 
  throws FrameworkException
  {
    UIMenu menuObject = new UIMenu();

    MapList menu =  menuObject.getMenu(pFrameContext, pMenuName, pLanguageList);

    // A null menu is reported with MENU_INVLD, and the MENU placeholder in that message is filled
    // with the requested menu name.
    if (menu == null)
    {
       Map map = new HashMap();
       map.put(PARAM_MENU, pMenuName);
       String message = getTranslatedMessage(MENU_INVLD, map, pRequest.getHeader("Accept-Language"));
       throw new FrameworkException(message);
    }
    
    List commandList = new ArrayList();

    try
    {
        boolean isEnabled = true;
        Map commandInfo = null;
        BusinessObject personObject = PersonUtil.getPersonObject(pFrameContext);
        personObject.open(pFrameContext);

        for (int i = 0; i < menu.size(); i++)
        {
            HashMap commandMap = (HashMap) menu.get(i);
            
            // Only command entries are collected, and any other entry in the menu is skipped.
            if (UIMenu.isCommand(commandMap))
            {
                // Reset for every entry so that the result for one command never carries over to
                // the next.
                isEnabled = true; // initialize
                // Get the Menu's SETTINGS
                HashMap commandSettings = UIMenu.getSettings(commandMap);
                // Check for Enabled or Disabled
                if (personObject != null)
                  isEnabled =  UINavigatorUtil.checkAccessForSettings(pFrameContext, personObject, pRequest, commandSettings);
                // if Enabled then add to commandList
                if (isEnabled)
                {
                    // Get the Suite from the 'Registered Suite' setting
                    String suite = UIMenu.getSetting(commandMap, "Registered Suite");
                    // Get the command name
                    String commandName = UIMenu.getName(commandMap);
                    // Get the command label
                    String commandLabel = UIMenu.getLabel(commandMap);
                    // Get the HREF from the commands map
                    String commandHref = UIMenu.getHRef(commandMap);

                    StringBuffer commandURL = new StringBuffer("");
                    //Check for href and add to commandHrefs
                    if (commandHref != null && commandHref.trim().length() > 0 )
                    {
                        commandURL.append(UINavigatorUtil.parseHREF(pContext, commandHref.trim(), suite));
                        // pURLSymbol is appended after the parsed href so that further parameters
                        // can be added directly to the stored URL.
                        commandURL.append(pURLSymbol);
                    }
                    // Get the translation for the command label
                    String translation = Search.getDirectTranslate(pContext, suite, commandLabel, pRequest.getHeader("Accept-Language"));

                    commandInfo = new HashMap();
                    commandInfo.put(COMMAND_NAME, commandName);
                    // The label stored is the translated text, or the raw key when no translation
                    // exists.
                    commandInfo.put(COMMAND_LABEL, translation);
                    commandInfo.put(COMMAND_HREF, commandURL.toString());
                    commandList.add(commandInfo);
                }
            }
        }

        // The person object opened above is closed once all entries have been checked.
        if (personObject != null)
          personObject.close(pFrameContext);

    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex);
    }

    return commandList;
  }
  

  /** 
   * This method returns a List<Map> of the command data whose command
   * name is contained in the filtered command list. An exception is thrown
   * if not every filtered command was found.
   */
  public static List getFilteredCommandListInfo(HttpServletRequest pApplicationRequestData, List pCommandDataList, List pFilteredCommandList)
  throws FrameworkException
  {
    List filteredCommandList = new ArrayList();

    int commandMatches = 0;
    Map commandInfo = null;

    // The result keeps the order of pCommandDataList, not the order of the filter list.
    for(int i=0; i<pCommandDataList.size(); i++)
    {
        commandInfo = (Map) pCommandDataList.get(i);
        // If the Filtered List has the command, then add the command data to the filtered result
        if ( pFilteredCommandList.contains((String) commandInfo.get(COMMAND_NAME)) )
        {
            commandMatches++;
            filteredCommandList.add(commandInfo);
        }
    }
    //check if all the filtered commands matched
    if(pFilteredCommandList.size() !=  commandMatches)
    {
    	// CMD_NOT_FND takes no placeholders, so no parameter map is passed.
    	String message = getTranslatedMessage(CMD_NOT_FND, null, pApplicationRequestData.getHeader("Accept-Language"));
		throw new FrameworkException(message);
    }
    return filteredCommandList;
  }
  
  /** 
   * This method throws an exception based on the correct error message
   * related to the type of error found for the commandName passed in.
   */
  public static void validateMenuCommandList(HttpServletRequest pRequest, List pCommandList)
  throws FrameworkException
  {
    int index = 0;
    String message = "";
    Map map = null;

    // Stops at the first bad entry. The label is checked before the href, so an entry missing both
    // reports NO_LABEL.
    while (index < pCommandList.size())
    {
       Map commandMap = (Map) pCommandList.get(index);
       String commandName = (String) commandMap.get(COMMAND_NAME);
       String commandLabel = (String) commandMap.get(COMMAND_LABEL);
       String commandHref = (String) commandMap.get(COMMAND_HREF);

       if ( commandLabel == null || commandLabel.length() == 0)
       {
             map = new HashMap();
             map.put(PARAM_COMMAND, commandName);
             message = getTranslatedMessage(NO_LABEL, map, pRequest.getHeader("Accept-Language"));
             throw new FrameworkException(message);
       }

       if (commandHref == null || commandHref.length() == 0)
       {
             map = new HashMap();
             map.put(PARAM_COMMAND, commandName);
             message = getTranslatedMessage(NO_HREF, map, pRequest.getHeader("Accept-Language"));
             throw new FrameworkException(message);
       }

       index++;
    }
  }

  /**
   * This method returns the HREF from the first object in the List<Map> passed.
   * This method is mainly used after the List<Map> is filtered
   */
  public static String getFirstHREF(List pFilteredCommandList)
  {
    // Throws on an empty list, so call this only when filtering has left at least one entry.
    return (String) ((Map) pFilteredCommandList.get(0)).get(COMMAND_HREF);
  }

    /**
     * This method translates the given message key from the components string resource
     * and applies the given parameters to the message template.
     *
     * @param pRB The message key.
     * @param pMap Holds the parameter for the message.
     * @param pLanguage The language to translate to.
     * @return String MessageText, Holds the Message Text.
     */
  private static String getTranslatedMessage(String pRB, Map pMap, String pLanguage)
  {
        // Load the ResourceBundle
        String strMessageText = new i18nNow().GetString(FRAMEWORK_BUNDLE, pLanguage, pRB);
        // Apply the Template
        if (pMap != null)
            strMessageText = applyTemplate(strMessageText, pMap);
        // With a null map the translated text is returned unchanged, placeholders included.
        return strMessageText;
  }
  
  /**
	 * This method takes the 'suiteKey' and command's labels as arguments, converts them
	 * to System Properties and pulls the appropriate translation using
     * application to display.
     * 
        * @param servletContext, Holds the servletContext object
        * @param suiteKey, Holds the Registered Suite String
        * @param labelKey, Holds the Command Label String
        * @param acceptLanguage Holds the locale value based on the user's language selection.
	 * @return String - the name value for the StringResource that has been pulled.
        */
    private static String getDirectTranslate(ServletContext pServletContext, String pSuiteKey, String pLabelKey, String pAcceptLanguage)
    {
        // Get the ResourceBundle id of the suite
        String strBundle = getSystemProperty(pServletContext, SUITE_PREFIX + pSuiteKey + ".StringResourceFileId");
		// To differentiate to 'system property' as 'suiteKey' and 'labelKey' are directly coming from the MENU table itself.
        String strMessageText = "";
        // The bundle id comes from the property named eServiceSuite, the suite key and
        // .StringResourceFileId, so suite Foo reads eServiceSuiteFoo.StringResourceFileId. A blank
        // label returns an empty string without loading any bundle, and validateMenuCommandList
        // then rejects that command with NO_LABEL.
        if (pLabelKey == null || pLabelKey.trim().length() == 0)
            return strMessageText;
        // Load the ResourceBundle
        strMessageText = new i18nNow().GetString(strBundle, pAcceptLanguage, pLabelKey);
        // A blank translation falls back to the raw label key, so the label is never empty when a
        // key was given.
        if (strMessageText == null || strMessageText.trim().length() == 0)
            strMessageText = pLabelKey;        
        return strMessageText;
	}
  
    /**
     * This method deos the string replacement for the message text defined in the database.
     *
     * @param pMessage Holds the message text
     * @param pMap Holds the parameter for the message.
     * @return String Holds the Message Text to be displayed.
     */
    
    private static String applyTemplate(String pMessage, Map pMap)
    {
        String strMessage = pMessage;

        String strTemp = "";
        String strParamValue = "";
        int nTemp = -1;

        for (Iterator iterator = pMap.keySet().iterator(); iterator.hasNext(); )
        {
            strTemp = (String) iterator.next();
            strParamValue = (String) pMap.get(strTemp);
            // Placeholders are the map key wrapped in percent signs, so the entry COMMAND to Foo
            // turns "Command %COMMAND% has no label" into "Command Foo has no label".
            strTemp = "%" + strTemp + "%";
            nTemp = strMessage.indexOf(strTemp);
            // Each replacement rescans the whole message from the start, so every occurrence of
            // the placeholder is replaced, not only the first.
            while (nTemp != -1)
            {
                StringBuffer strBufTmp = new StringBuffer(strMessage);
                strBufTmp.replace(nTemp, nTemp + strTemp.length(), strParamValue);
                strMessage = strBufTmp.toString();
                nTemp = strMessage.indexOf(strTemp);
            }
        }
        return strMessage;
    }

    /**
     * This method will get the desired system property from the System Properties loaded in context.
     *
     * @param servletContext The servletContext.
     * @param propertyName The property for which the value is being searched.
     * @return String The System Property's Value.
     */
    private static String getSystemProperty(ServletContext servletContext, String propertyName)
    {
        // Returns null when the servlet context has no eMatrixProperties attribute or the property
        // is not set.
        Properties props = (Properties)servletContext.getAttribute("eMatrixProperties");
        String propertyValue = null;

        if (props != null)
            propertyValue = props.getProperty(propertyName);

        return propertyValue;
    }

    /**
     * This methods performs the basic validation required in Search control.
     *
     * @param request request object for the given servlet request.
     * @exception FrameworkException if any errors occur.
     */
    public static void basicValidation(HttpServletRequest request) throws FrameworkException
    {
        //Get the mode
        String mode                 = emxGetParameter(request, "searchmode");
        // These literal names match the REQ_PARAM constants. A renamed constant has to be changed
        // here as well, or the check reads a different parameter.
        String menu                 = emxGetParameter(request, "searchmenu");
        String suiteKey             = emxGetParameter(request, "suiteKey");
        String command              = emxGetParameter(request, "searchcommand");
        String objectId             = emxGetParameter(request, "objectId");
        String midBusType           = emxGetParameter(request, "midBusType");
        String srcDestRelName       = emxGetParameter(request, "srcDestRelName");
        String srcMidRelName        = emxGetParameter(request, "srcMidRelName");
        String midDestRelName       = emxGetParameter(request, "midDestRelName");
        String isTo                 = emxGetParameter(request, "isTo");
        String frameName            = emxGetParameter(request, "frameName");
        String formName             = emxGetParameter(request, "formName");
        String fieldNameDisplay     = emxGetParameter(request, "fieldNameDisplay");
        String fieldNameActual      = emxGetParameter(request, "fieldNameActual");
        
        String addProgram           = emxGetParameter(request, "addProgram");
        String addFunction          = emxGetParameter(request, "addFunction");
        String doConnect            = emxGetParameter(request, "doConnect");
        
        // The checks run in a fixed order and the first missing value decides which message is
        // thrown. Mode and menu are checked before anything that depends on the mode.
        String acceptLanguage       = request.getHeader("Accept-Language");

        //Throw an exception if 'mode' is required
        if (mode == null || "".equals(mode))
        {
            throw new FrameworkException(getTranslatedMessage(MODE_REQD,null,acceptLanguage));
        }

        //Throw an exception if 'menu' is required
        if (menu == null || "".equals(menu))
        {
            throw new FrameworkException(getTranslatedMessage(MENU_REQD,null,acceptLanguage));
        }
        
        //Throw an exception if 'command' is required
        if (mode.equals(CHOOSER) || mode.equals(ADD_EXISTING))
        {
            // For chooser and addexisting only a null command is rejected, so an empty command
            // passes. Mode names are compared case-sensitively.
            if (command == null)
            {
                throw new FrameworkException(getTranslatedMessage(CMD_REQD,null,acceptLanguage));
            }
        }
        //Throw an exception if 'suiteKey' is required
        if (suiteKey == null || "".equals(suiteKey))
        {
            throw new FrameworkException(getTranslatedMessage(SUITE_KEY_REQD,null,acceptLanguage));
        }        
       
        // In addexisting mode, doConnect equal to true in any letter case requires addProgram and
        // addFunction and skips the relationship checks. Any other value, or no value, requires
        // isTo, objectId and relationship names instead.
        if(mode.equals(ADD_EXISTING))
        {
            if(doConnect != null && doConnect.equalsIgnoreCase("true"))
            {
                if((addProgram == null) || (addProgram.equals("")))
                {
                    throw new FrameworkException(getTranslatedMessage(ADD_PRGM_REQD,null,acceptLanguage)); 
                }
                if((addFunction == null) || (addFunction.equals("")))
                {
                    throw new FrameworkException(getTranslatedMessage(ADD_FUNC_REQD,null,acceptLanguage)); 
                }
            } else
            {
                //Throw an exception if 'isTo' is required
                if (isTo == null)
                {
                    // isTo and objectId reject only null, so an empty value passes here.
                    throw new FrameworkException(getTranslatedMessage(ISTO_REQD,null,acceptLanguage));
                }

                //Throw an exception if 'objectId' is required
                if (objectId == null)
                {
                    throw new FrameworkException(getTranslatedMessage(OBJ_ID_REQD,null,acceptLanguage));
                }

                //Throw an exception if 'srcDestRelName', 'srcMidRelName', 'midDestRelName' is required
                if (midBusType == null || midBusType.equals(""))
                {
                    // Without a middle type only srcDestRelName is required. With a middle type,
                    // srcMidRelName and midDestRelName are required instead, and srcDestRelName is
                    // not checked.
                    if (srcDestRelName == null || srcDestRelName.equals("")) 
                    {
                        throw new FrameworkException(getTranslatedMessage(SRC_DST_REL_NAME_REQD,null,acceptLanguage));
                    }
                } else 
                {
                    if (srcMidRelName == null || srcMidRelName.equals("")) 
                    {
                        throw new FrameworkException(getTranslatedMessage(SRC_MID_REL_NAME_REQD,null,acceptLanguage));
                    }
                    if (midDestRelName == null || midDestRelName.equals("")) 
                    {
                        throw new FrameworkException(getTranslatedMessage(MID_DEST_REL_NAME_REQD,null,acceptLanguage));
                    }
                }
            }
        }

        // Chooser mode requires the frame name, the form name and both field names. Like isTo,
        // these reject only null, not empty strings.
        if (mode.equals(CHOOSER))
        {
            // Throw an exception if 'frameName' is required
            if (frameName == null)
            {
                throw new FrameworkException(getTranslatedMessage(FRAME_NAME_REQD,null,acceptLanguage));
            }

            // Throw an exception if 'formName' is required
            if (formName == null)
            {
                throw new FrameworkException(getTranslatedMessage(FORM_NAME_REQD,null,acceptLanguage));
            }

            // Throw an exception if 'fieldNameDisplay' is required
            if (fieldNameDisplay == null)
            {
                throw new FrameworkException(getTranslatedMessage(FLD_NAME_REQD,null,acceptLanguage));
            }

            // Throw an exception if 'fieldNameActual' is required
            if (fieldNameActual == null)
            {
                throw new FrameworkException(getTranslatedMessage(OID_FLD_NAME_REQD,null,acceptLanguage));
            }
        }
    }

    /**
     * This method gets the value for the given parameter. The attributes are
     * also checked if the parameter is not part of the request.
     *
     * @param request The request object
     * @param name The parameter name.
     * @return String The parameter's value.
     */
    private static String emxGetParameter(HttpServletRequest request, String name)
    {
        String parm = request.getParameter(name);
        // A parameter whose text is the literal word null counts as absent, and the request
        // attribute of the same name is tried instead. An empty parameter is returned as it is and
        // does not fall back to the attribute.
        if (parm == null || "null".equals(parm))
        {
            parm = (String) request.getAttribute(name);
        }
        // The attribute may also hold the word null, which becomes a real null here, so callers
        // only ever see null for a missing value.
        if (parm != null && "null".equals(parm))
        {
            parm = null;
        }
        return parm;
    }

    /**
     * This method replaces every whitespace character in the query with %20.
     *
     * @param pQuery the query to encode.
     * @return String the encoded query.
     */
    public static String urlEncode(String pQuery)
    {
        String strNewQ = "";

        // Replace each whitespace character with %20
        StringBuffer strBfr = new StringBuffer("");
        
        int offset = 0;
        int len = pQuery.length();
        Object inputReader = null;
        // Each whitespace character becomes its own %20, so "a b\tc" becomes "a%20b%20c" and two
        // spaces become %20%20. No other character is encoded.
        for (int i = 0; i < len; i++)
        {
            if (Character.isWhitespace(pQuery.charAt(i)))
            {
                strBfr.append(pQuery.substring(offset, i));
                strBfr.append(WHITE_SPACE);
                offset = i + 1;
            }
        }

        // Copies the tail after the last whitespace. When the query ends in whitespace the offset
        // already equals the length and nothing is added. An empty query gives an empty string.
        if (offset < len)
            strBfr.append(pQuery.substring(offset, len));

        return strBfr.toString();
    }

    /**
     * This method is responsible to alert the user when the object limit has been reached.
     *
     * @param context the eMatrix <code>Context</code> object.
     * @param limit The Object Find Limit.
     * @param currentCount The Object Find Count.
     */
    public static void getObjectLimitAlert(Context pContext, short pLimit, int pCurrentCount)
    {
        int count = 0;
        // Any failure while building or sending the notice is caught and dropped, so this method
        // never throws.
        try
        {
                // The alert fires once the count reaches the limit, so a limit of 100 alerts at
                // 100 or more found objects but not at 99.
                if(pCurrentCount >= pLimit)
                {
                    String[] args = {String.valueOf(pLimit)};
                    Locale locale = pContext.getLocale();
                    String strAlert = MessageUtil.getMessage(pContext, null, "emxComponents.Warning.ObjectFindLimitReached", 
                        args, null, locale,"emxComponentsStringResource");
                    // The message is delivered through an MQL notice command run in pContext.
                    MqlUtil.mqlCommand(pContext, "notice \"" + strAlert + "\"");
                }
        }
        catch (Exception e)
        {
        }
    }
}
