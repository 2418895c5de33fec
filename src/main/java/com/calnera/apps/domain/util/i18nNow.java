/*
 * Turns locale strings and admin names into localized display text taken from resource bundles. An
 * instance parses a locale string such as "en-US,fr;q=0.5" into a language and a country through
 * setlocal, and initLocale keeps only the first result per instance. GetString looks a key up in a
 * bundle and gives "" when nothing is found. Most static helpers build keys of the form
 * "emxFramework.<prefix>.[<name>.]<value>" and fall back to the untranslated value. A static
 * initializer fills shared automation-test lists that getAutoTestString reads.
 */
package com.calnera.apps.domain.util;

import java.util.Enumeration;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>i18nNow</code> class retrieves a locale specific string resource.
 *
 * @exclude
 */
public class i18nNow
{
  private String _strKey;
  private String _strBundle;
  private String _strLanguage = "";
  private String _strCountry  = "";
  private String _strLocale = null;
  private Locale  _locale = null;
  private String _currLocaleStr = null;
  private static final String EMPTY_STRING = "";
  private static boolean automationTest = false;
  private static StringList userLanguages = null;
  private static StringList userLanguageValues = null;

  /**
   * Runs once at class load. automationTest becomes true only for the property value "true" in any
   * case. The two lists are set only when both properties exist, and they are paired by index. Any
   * failure is printed and leaves the defaults, so the flag is false and the lists are null.
   */
  static
  {
      try
      {
          Object matrixProperties = null;
          String automationTestStr = null;
          
          if( ( automationTestStr = FrameworkProperties.getProperty( "emxFramework.Automation.Test" ))!=null )
          {  
             automationTest = (automationTestStr.equalsIgnoreCase( "true" ));
             if(automationTest)
             {
               String userLangs = FrameworkProperties.getProperty( "emxFramework.UserDefined.Language" );
               String userLangValues = FrameworkProperties.getProperty( "emxFramework.UserDefined.LanguageValues" );
               if( userLangs != null && userLangValues != null )
               {
                  userLanguages = StringUtil.split( userLangs, "|" ).unmodifiableCopy();
                  userLanguageValues = StringUtil.split( userLangValues, "|" ).unmodifiableCopy();
              
               }
             }
          }    	

      } catch (Exception e){ System.out.println(e.toString() );}
	}

  /**
   * Client-side method to set key in java bean.
   */
  public void setkey( String key )          { this._strKey = key;        }

  /**
   * client-side method
   */
  public void setbundle( String bundle )    { this._strBundle = bundle;     }

  /**
   * Takes the language from the part before the given position.
   */
  private void processLanguageNoCountry(String originalStr, int charPos)
  {
    // Example: "fr,en" with charPos 2 sets the language to "fr" and leaves the country untouched.
    this._strLanguage = originalStr.substring(0, charPos);
  }

  /**
   * Returns the locale of this bean.
   */
  public Locale getLocale()          { return _locale;        }

  /**
   * Splits a language-country string at the hyphen.
   */
  private void processLanguageAndCountry( String strLocale )
  {
    boolean ok = true;
    // Example: "en-US;q=0.8" yields the tokens "en" and "US;q=0.8", and the trimming below reduces
    // the country to "US". Without a second token the country keeps its earlier value, which is ""
    // on a new instance, and the error line is printed.
    StringTokenizer strTok = new StringTokenizer(strLocale , "-");
    if( strTok.hasMoreTokens() )
    {
      this._strLanguage = strTok.nextToken();

      if( strTok.hasMoreTokens() )
        this._strCountry = strTok.nextToken();
      else
        ok = false;
    }
    else
      ok = false;

    int index = -1;
    // Comma is cut first, then semicolon, so "US,fr;q=1" ends as "US".
    if( (index = this._strCountry.indexOf(',')) != -1 )
    {
    	this._strCountry = this._strCountry.substring(0,index);
    }
    if( (index = this._strCountry.indexOf(';')) != -1 )
    {
    	this._strCountry = this._strCountry.substring(0,index);
    }


    if( !ok )
    {
      System.out.println("MATRIX ERROR - LOCAL INFO CONTAINS WRONG DATA");
    }
  }
  /**
   * Client-side method to set the locale in java bean.
   *
   */
  public void setlocal(String strLocale )
  {
    // Chooses how to split by where the first '-', ',' and ';' fall. The language takes the text
    // before a separator that comes ahead of the hyphen. Otherwise the hyphen divides language and
    // country.
    boolean processCountry = true;

    int indexDash = -1;
    int indexComma = -1;
    int indexSemiColon = -1;

    boolean fSet = false;

    indexDash  = strLocale.indexOf('-');
    indexComma = strLocale.indexOf(',');
    indexSemiColon = strLocale.indexOf(';');

    if ( indexComma == -1 && indexSemiColon == -1 && indexDash == -1) {
      this._strLanguage = strLocale;
    } else {
      if ( indexDash != -1 ) {   // there is a hyphen

        // Example: "fr,en-US" has its comma at 2 before the dash at 5, so the language is "fr" and
        // the country is not set from the later "US".
        if ( indexComma < indexDash && indexComma != -1 ) {
          if (indexSemiColon == -1 || (indexComma < indexSemiColon) ) {
            fSet = true;
            processLanguageNoCountry(strLocale, indexComma);
            processCountry = false;
          }
        }

        if (processCountry) {
          if ( indexSemiColon < indexDash && indexSemiColon != -1 ) {
            if (indexComma == -1 || indexComma > indexSemiColon) {
              fSet = true;
              processLanguageNoCountry(strLocale, indexSemiColon);
              processCountry = false;
            }
          }
        }

        // Reached when the hyphen comes before any comma or semicolon. Example: "en-US,fr" gives
        // "en" and "US".
        if (processCountry ) {
          processLanguageAndCountry(strLocale);
        }
      } else {
        // With no hyphen, at least one of comma or semicolon exists here. The language is the text
        // before whichever comes first, so "de;q=1,fr" gives "de".
        if (indexComma != -1 && (indexComma < indexSemiColon || indexSemiColon == -1) ) {

          processLanguageNoCountry(strLocale, indexComma);
        } else {
          processLanguageNoCountry(strLocale, indexSemiColon);
        }
      }
    }
  }

  /**
   * Builds the locale for the given locale string.
   *
   * @param strLocale String
   * @return Locale
   */
  public static Locale getLocale(String strLocale){
	   // Uses a fresh instance, so nothing is cached between calls. A null, empty or "null"
	   // argument yields a Locale with empty language and country.
	   i18nNow now = new i18nNow();
	   now.initLocale(strLocale);
	   return now.getLocale();
  }
  private void initLocale(String strLocale ){
    // Only the first call on an instance builds _locale, and later calls with another string keep
    // the first locale. The helpers that reuse one instance rely on being given a single language.
    if (null==this._locale )  //as locale object not set yet
      {
        if (null !=strLocale  ) {
          // Parsing is skipped for these values, which leaves the language and country at "".
          if (!(strLocale.equals("") || strLocale.equals("null"))){ // empty string and null string are not allowed
        	  this.setlocal(strLocale.trim());
          }
          this._currLocaleStr = strLocale;
        }
        this._locale = new Locale(this._strLanguage, this._strCountry);
    } // else locale object already defined


  }

  /**
   * Returns "" for a missing key or on any exception, including null arguments, because trim or
   * the Locale constructor then fails inside the try.
   */
  public String GetString(String strBundle,String strLocale,String strKey)
  {
    Object bundle = null;

    try
    {
      this.setkey( strKey.trim());
      this.setbundle(strBundle.trim());

      initLocale(strLocale);

      //we search for the correct locale resource bundle
     
      Locale primaryLocale = new Locale(strLocale);

      String strValue = EnoviaResourceBundle.getProperty(null, this._strBundle,primaryLocale,this._strKey);
      // The bundle returning the key itself counts as "not found" and drops to the catch, which
      // returns "".
      if ( strValue.equals(strKey)) throw new Exception() ;
      return strValue;
    }
    catch ( Exception e) {

      return "";
    }
  }

	/**
	 * Reverse lookup: returns the first framework key, in enumeration order, that starts with
	 * "emxFramework.Type." and whose text equals value. Otherwise, or on any error, it returns
	 * value unchanged.
	 */
	public String getKey(String value, String strLocale)
	{
		try
		{
			this.setbundle("emxFrameworkStringResource");

			initLocale(strLocale);

			ResourceBundle bundle = null;
			// The bundle is chosen by the parsed language only, so "en-US" selects the "en" bundle
			// here.
			bundle = EnoviaResourceBundle.getBundle(null, "emxFrameworkStringResource",_locale.getLanguage());

			Enumeration typeEnum = bundle.getKeys();

			String name = new String("");
			String strName = new String("");
			while(typeEnum.hasMoreElements())
			{

        			strName = (String)typeEnum.nextElement();
				// Each value is encoded to UTF-8 and decoded again before it is compared with
				// value.
				byte[] bINValue = bundle.getString(strName).getBytes("UTF8");

				name =  new String(bINValue, "UTF8");

				if (strName.startsWith("emxFramework.Type.") &&  name.equals(value) )
				{
					return strName;
				}
			}
			return value;
		}
		catch ( Exception e) {
			return value;
		}

	}

  /**
   * Returns an empty buffer unless automation testing is on. The lookup uses the parsed language,
   * such as "en" from "en-US", not the raw string. Exceptions are swallowed, and the caller then
   * gets the empty buffer.
   */
  public StringBuffer getAutomationString( String strLocale,String strKey)
  {
    StringBuffer sb = new StringBuffer();
   
    try
    {
      this.setkey( strKey.trim());

      initLocale(strLocale);
       
      if( automationTest )
      {		  
		 return getAutoTestString(this._strLanguage,this._strKey);
		 
	  }	 
	 return sb;
	  
    }
	catch(Exception e )
	{	}
	
	return sb;
	  
  }

   /**
    * Finds userLocale in userLanguages and returns the value at the same index in
    * userLanguageValues. An unknown language, a null entry or null lists all end in an empty
    * buffer; null lists cause a NullPointerException that is caught.
    */
   public StringBuffer getAutoTestString(String userLocale, String strKey)
   {
         StringBuffer sb = new StringBuffer();
		 String strI18nValue = EMPTY_STRING;
		 int localeIdx = -1;
		 
		 if( automationTest )
		 {
			 try
			 {
			      if( (localeIdx=userLanguages.indexOf(userLocale)) == -1 )
				  {
				  	 strI18nValue = EMPTY_STRING;
				  }
				  else
				  {
				  	 strI18nValue = (String)userLanguageValues.get(localeIdx);
				  	 if( strI18nValue == null)
				  	 {
				 	 	 strI18nValue =EMPTY_STRING; 
					 }	 
					 else if(strKey != null && strKey.equalsIgnoreCase("emxFramework.HelpDirectory"))
					 {
							strI18nValue =EMPTY_STRING; 
					 }	 
				  	 			  	 		 
				  }
				  // Applies whether or not the language was found, so this key always yields an
				  // empty buffer.
				  if( strKey != null && strKey.equalsIgnoreCase("emxFramework.HelpDirectory") )
				  {
						strI18nValue =EMPTY_STRING;  				  	
				  }
				 
			}catch(Exception e){}
			if( !strI18nValue.equals(EMPTY_STRING))		 
			{	
				sb.append( strI18nValue );
			}	
		 }
		 return sb;

   }

   /**
    * Each of the wrappers below fixes a prefix and passes no middle segment. Example:
    * getTypeI18NString("Part", "en") looks up "emxFramework.Type.Part".
    */
   public static String getCalendarI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Calendar");
   }

   public static String getHistoryI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"History");
   }

   public static String getTypeI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Type");
   }

   public static String getRoleI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Role");
   }

   public static String getViewerI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   //Returns the viewer strings in i18n
	   return getMXI18NString(sI18n,"",sLanguage,"Viewer");
   }

   public static String getRoleDescriptionI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"RoleDescription");
   }

   public static String getAttributeI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Attribute");
   }

   public static String getBasicI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Basic");
   }

   public static String getFormatI18NString(String sI18n, String sLanguage) throws MatrixException
   {
	   return getMXI18NString(sI18n,"",sLanguage,"Format");
   }

   /**
    * The attribute name becomes the middle segment: "emxFramework.Range.<attribute>.<value>".
    */
   public static String getRangeI18NString(String sAttrName, String sRangeValue, String sUserLanguage) throws MatrixException
   {
      return getMXI18NString(sRangeValue,sAttrName,sUserLanguage,"Range");
   }

   public static String getAttributeTypeI18NString(matrix.db.Context context, String sAttrName, String sUserLanguage) throws MatrixException
   {
      // Reads the attribute's data type from the database, so the key becomes
      // "emxFramework.Attribute.Type.<dataType>".
      AttributeType attrType = new AttributeType(sAttrName);
      String dataType = attrType.getDataType(context);
      return getMXI18NString(dataType,"Type",sUserLanguage,"Attribute");
   }

   public static String getDefaultAttributeValueI18NString(String sAttrValue, String sUserLanguage) throws MatrixException
   {
	  return getMXI18NString(sAttrValue,"",sUserLanguage,"Default");
   }

   /**
    * A null or empty bundle falls back to emxFrameworkStringResource. When no translation is found
    * the key itself is returned.
    */
   public static String getI18nString(String sKey,String sBundle,String language) throws Exception{

	   String strValue = sKey;
	   i18nNow i18nnow = new i18nNow();
	   /*Fall back to the framework bundle when none is given*/

	   if(sBundle == null || sBundle.length()==0 ) {
		   sBundle = "emxFrameworkStringResource";
	   }

	   try {
		   String strTranslate = i18nnow.GetString(sBundle,language,sKey);

		   if (!"".equals(strTranslate) && null != strTranslate ){
			   strValue = strTranslate;
		   }
	   }catch (Exception e){//nothing is getting translated no major impact on i18n
	   }
	   return strValue;
   }
   /**
    * Splits the comma-separated symbolic names and resolves each one to a schema type name inside
    * runInAnonymousContext. That name is then translated with the "Type" prefix. A name that fails
    * to resolve or translate is added to the results as given, so the results keep one entry per
    * input name in input order.
    */
   public static  StringList getI18NForSymbolicTypes(String strSymbolicNames, final String language) throws FrameworkException {

	   final StringItr itr = new StringItr(FrameworkUtil.split(strSymbolicNames, ","));
	   final StringList results = new StringList();
	   ContextUtil.runInAnonymousContext(new ContextUtil.Callable(){
		   public Object call(Context context) throws MatrixException {

			   while(itr.next()) {
				   try {
					   String strTypeName = PropertyUtil.getSchemaProperty(context,(String)itr.obj());
					   String i18Key = getAdminI18NString("Type",strTypeName,language);
					   results.addElement(i18Key);
				   }catch (Exception e){
					   results.addElement((String)itr.obj());
				   }
			   }
			   return null;
		   }
	   });
	   return results;
   }
   /**
    * Example: sI18n "In Work", sAttrName "Engineering Part" and prefix "State" give
    * "emxFramework.State.Engineering_Part.In_Work", because spaces become underscores. On a miss
    * the untranslated sI18n, spaces kept, is returned. An empty sAttrName drops the middle
    * segment, while a null one is appended as "null".
    */
   public static String getMXI18NString(String sI18n, String sAttrName, String sUserLanguage, String prefix) throws MatrixException
   {
      i18nNow i18n =  new i18nNow();
      StringBuffer stringBuf = new StringBuffer(80);

      stringBuf.append("emxFramework.");
      stringBuf.append(prefix);
      stringBuf.append('.');
      if (!"".equals(sAttrName))
      {
        stringBuf.append(sAttrName);
        stringBuf.append('.');
      }
      stringBuf.append(sI18n);
      String i18nKey = stringBuf.toString();

      String value = sI18n;
      try
      {
         String strTranslate = i18n.GetString("emxFrameworkStringResource",sUserLanguage,i18nKey.replace(' ','_'));
         if ( !"".equals(strTranslate) && null != strTranslate )
         {
            value = strTranslate;
         }
      }
      catch (Exception e)
      {
         //nothing is getting translated no major impact on i18n
      }
      return value;
   }
   /**
    * Same key building as the public overload, but it reuses the caller's instance across a loop.
    * Because initLocale caches, every call shares the locale parsed first.
    */
   private static String getMXI18NString(i18nNow i18n, String sI18n, String sAttrName, String sUserLanguage, String prefix) throws MatrixException
   {
	   StringBuffer stringBuf = new StringBuffer(80);

	   stringBuf.append("emxFramework.");
	   stringBuf.append(prefix);
	   stringBuf.append('.');
	   if (!"".equals(sAttrName))
	   {
		   stringBuf.append(sAttrName);
		   stringBuf.append('.');
	   }
	   stringBuf.append(sI18n);
	   String i18nKey = stringBuf.toString();

      String value = sI18n;
      try
      {
         String strTranslate = i18n.GetString("emxFrameworkStringResource",sUserLanguage,i18nKey.replace(' ','_'));
         if ( !"".equals(strTranslate) && null != strTranslate )
         {
            value = strTranslate;
         }
      }
      catch (Exception e)
      {
         //nothing is getting translated no major impact on i18n
      }
      return value;
   }
   public static String getStateI18NString(String sPolicyName, String sStateName, String sUserLanguage) throws MatrixException
   {
      return getMXI18NString(sStateName,sPolicyName,sUserLanguage,"State");
   }

   /**
    * Pairs states and policies by index, so sPolicyNames needs an entry for every index of
    * sStateNames. Either list being null gives an empty result.
    */
   public static StringList getStateI18NStringList(StringList sPolicyNames, StringList sStateNames, String sUserLanguage) throws MatrixException
   {
    StringList result = new StringList();
    if (sStateNames != null && sPolicyNames!=null)
    {
    	i18nNow i18n =  new i18nNow();
    	for(int i = 0; i < sStateNames.size(); i++)
    	{
    		result.add(getMXI18NString(i18n,(String)sStateNames.get(i),(String)sPolicyNames.get(i),sUserLanguage,"State"));
    	}
    }
    return result;
   }

   /**
    * Unlike the overload above, a null sStateNames throws a NullPointerException, and each state
    * gets a new instance through getStateI18NString.
    */
   public static StringList getStateI18NStringList(String sPolicyName, StringList sStateNames, String sUserLanguage) throws MatrixException
   {
	  String sState = null;
      StringList returnStates = null;
      int len = sStateNames.size();
      returnStates = new StringList(len);
      for(int i = 0; i < len; i++)
      {
         sState = (String)sStateNames.get(i);
         sState = getStateI18NString(sPolicyName,sState,sUserLanguage);
         returnStates.add(sState);
      }
      return returnStates;
   }

   public static String getAdminI18NString(String sAdminType, String sAdminName, String sUserLanguage) throws MatrixException
   {
      return getMXI18NString(sAdminName,"",sUserLanguage,sAdminType);
   }

   public static StringList getAdminI18NStringList(String sAdminType, StringList sAdminNames, String sUserLanguage) throws MatrixException
   {
    StringList result = new StringList();
    if (sAdminNames != null)
    {
    	i18nNow i18n =  new i18nNow();
    	for(int i = 0; i < sAdminNames.size(); i++)
    	{
    		result.add(getMXI18NString(i18n,(String)sAdminNames.get(i),"",sUserLanguage,sAdminType));
    	}
    }
    return result;
   }

    /**
     * sAdminType is used as the attribute segment, so keys read
     * "emxFramework.Range.<sAdminType>.<name>".
     */
    public static StringList getAttrRangeI18NStringList(String sAdminType, StringList sAdminNames, String sUserLanguage) throws MatrixException
   {
    StringList result = new StringList();
    if (sAdminNames != null)
    {
    	i18nNow i18n =  new i18nNow();
    	for(int i = 0; i < sAdminNames.size(); i++)
    	{
    		result.add(getMXI18NString(i18n,(String)sAdminNames.get(i),sAdminType,sUserLanguage,"Range"));
    	}
    }
    return result;
   }

    /**
     * The prefix is the type plus "Description". Example: type "Role" gives
     * "emxFramework.RoleDescription.<name>".
     */
    public static String getAdminDescriptionI18NString(String sAdminName, String sAdminType, String sUserLanguage) throws MatrixException
   {
      return getMXI18NString(sAdminName,"",sUserLanguage,sAdminType+"Description");
   }

    /**
     * Translates each comma-separated vault name with the "Vault" prefix and joins the results
     * with ", ". An input with no names gives "". Any failure is wrapped in FrameworkException.
     */
    public static String getI18NVaultNames(matrix.db.Context context, String vaultNames, String strLanguage)
     throws FrameworkException{

	try{


    String i18NVaults="";
    StringList slVaults = new StringList();
    slVaults = FrameworkUtil.split(vaultNames,",");
    if (slVaults.size() > 0){
                          String vaultName="";
          for(int i=0;i<slVaults.size();i++){
           vaultName = (String)slVaults.get(i);
                          if(i==0)
                                i18NVaults = getAdminI18NString("Vault", vaultName, strLanguage);
                    else   i18NVaults =  i18NVaults +", "+ getAdminI18NString("Vault", vaultName, strLanguage);
        }
    }
    return i18NVaults ;

	}catch(Exception e){
		throw new FrameworkException(e);
	}
   }

   public static StringList getDimensionI18NStringList(StringList sDimensionNames, String sUserLanguage) throws MatrixException
   {
    StringList result = new StringList();
    if (sDimensionNames != null)
    {
       for(int i = 0; i < sDimensionNames.size(); i++)
       {
          // Spaces are replaced before the call, so an untranslated name comes back with
          // underscores, such as "Mass_Flow". getDimensionI18NString below returns it with spaces.
          result.add(getMXI18NString(FrameworkUtil.findAndReplace((String)sDimensionNames.get(i)," ","_"),"Dimension",sUserLanguage,"Range"));
       }
    }
    return result;
   }

    public static String getDimensionI18NString(String sDimensionName,String sUserLanguage) throws MatrixException
    {
	     return getMXI18NString(sDimensionName,"Dimension",sUserLanguage,"Range");
    }

}
