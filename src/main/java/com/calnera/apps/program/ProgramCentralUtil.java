package com.calnera.apps.program;

import com.lanvebex.enovia.bps.usergroup.UserGroup;
import com.lanvebex.enovia.e6wv2.foundation.FoundationException;
import com.lanvebex.enovia.e6wv2.foundation.ServiceDefinition;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Dataobject;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Field;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Range;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.Service;
import com.lanvebex.enovia.e6wv2.foundation.jaxb.ServiceItem;
import com.lanvebex.enovia.e6wv2.foundation.util.mail.MailNotification;
import com.lanvebex.enovia.tskv2.ProjectSequence;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.common.util.JSPUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.XSSUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.framework.ui.QueryParallelBusinessObject;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.apps.framework.ui.UINavigatorUtil;
import com.calnera.servlet.Framework;

import jakarta.activation.DataHandler;
import jakarta.activation.FileDataSource;
import jakarta.json.Json;
import jakarta.json.JsonObject;
import jakarta.json.JsonObjectBuilder;
import jakarta.json.JsonReader;
import jakarta.json.JsonValue;
import jakarta.mail.MessagingException;
import jakarta.mail.Multipart;
import jakarta.mail.Session;
import jakarta.mail.Transport;
import jakarta.mail.internet.InternetAddress;
import jakarta.mail.internet.MimeBodyPart;
import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;
import jakarta.mail.util.ByteArrayDataSource;
import jakarta.servlet.http.HttpServletRequest;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.stream.Collectors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import matrix.db.AttributeType;
import matrix.db.BusinessInterface;
import matrix.db.BusinessInterfaceList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

public class ProgramCentralUtil {

	final static String _bundleName = "emxProgramCentralStringResource";
	final static Map<String, StringList> subTypeInfo = new HashMap<String, StringList>();
	final static String TYPE_POLICY_PREFERENCE_NAME = "defaultTypePolicyMapping";
	final static String PREFERENCE_SERVICE = "dpm.preference";
	final static String CUSTOM_SERVICE_SUFFIX = "-custom";
	
	private static boolean _testCase = false;

	public void setOdtEnv(boolean testCase) {
		_testCase = testCase;
	}
	
	/**
	 * This method is to compute duration in working days, excluding weekends
	 * @param start This is start date of the project/task
	 * @param finish This is end date of the project/task
	 * @return long
	 */	
	public static long computeDuration (Date start, Date finish) {
		long oneDay = 1000 * 86400;  //To calculate millisec in Oneday
		long twoDays = 1000 * 86400 * 2;  // To calculate millisec in two day for subtracting weekend days
		Date normalizedStartDate = ResourceRequest.getNormalizedDate(start);
		Date normalizedEndDate = ResourceRequest.getNormalizedDate(finish);

		long start_l = normalizedStartDate.getTime();
		Calendar calStart = Calendar.getInstance();
		calStart.setTime(normalizedStartDate);
		long finish_l = normalizedEndDate.getTime();
		Calendar calEnd = Calendar.getInstance();
		calEnd.setTime(normalizedEndDate);

		if (calStart.get(Calendar.DAY_OF_WEEK) == 7){   //If start is on Saturday, move to Monday
			start_l = start_l + twoDays;
			calStart.setTimeInMillis(start_l);
		} else if (calStart.get(Calendar.DAY_OF_WEEK) == 1){   //If start is on Sunday, move to Monday
			start_l = start_l + oneDay;
			calStart.setTimeInMillis(start_l);
		}

		if (calEnd.get(Calendar.DAY_OF_WEEK) == 1){   //If end date is on Sunday, move to Friday
			finish_l = finish_l - twoDays;
			calEnd.setTimeInMillis(finish_l);
		} else if (calEnd.get(Calendar.DAY_OF_WEEK) == 7) {   //If end date is on Saturday, move to Friday
			finish_l = finish_l - oneDay;
			calEnd.setTimeInMillis(finish_l);
		}

		long diffInDays = ((finish_l/oneDay) - start_l/oneDay); // Here diff is the difference between Start Date and End Date 
		//If diffInDays is greater than 7 days i,e 1 week, find number of weekend between start and end date and reduce it from total diff
		if (diffInDays >= 7) {
			long diffInWeeks=diffInDays;
			long weeks = diffInDays / 7;
			diffInDays = diffInDays - (weeks * 2);

			// remaining days after removing the full weeks
			diffInWeeks = diffInWeeks - (weeks * 7);
			if((calStart.get(Calendar.DAY_OF_WEEK) == 2) && diffInWeeks > 5) { //If start from Monday and the remainder crosses a weekend then subtract two days for weekend
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 3) && diffInWeeks > 4){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 4) && diffInWeeks > 3){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 5) && diffInWeeks > 2){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 6) && diffInWeeks > 1){
				diffInDays = diffInDays - 2;
			}
		} else {
			// within one week, subtract the weekend if the span crosses it
			if((calStart.get(Calendar.DAY_OF_WEEK) == 2) && diffInDays > 5) {
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 3) && diffInDays > 4){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 4) && diffInDays > 3){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 5) && diffInDays > 2){
				diffInDays = diffInDays - 2;
			} else if((calStart.get(Calendar.DAY_OF_WEEK) == 6) && diffInDays > 1){
				diffInDays = diffInDays - 2;
			}
		}
		//If the duration is less than 0, set diff to 0 else increase duration by 1 as it is inclusive start and end date
		if (diffInDays < 0) {
			diffInDays = 0;
		} else {
			diffInDays = diffInDays + 1;
		}
		return diffInDays;
	}

    public static String checkBadNameChar(Context context, String sName, boolean isPartialAlpha) throws MatrixException
    {
      String messageString = "";
      
          String sInvalidChars = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars").trim();
          String[] badChars = sInvalidChars.split(" ");
          for (int i = 0; i < badChars.length; i++) {
              String token = badChars[i];
              if (sName.indexOf(token) > -1){
                  messageString = messageString + token + " ";
              }
          }
          if (messageString.length() > 0){
              if (isPartialAlpha)
                  return sInvalidChars;
              else
                  return messageString;
          }
          return "";
    }
    
    /**
     * This method returns Parent OID from RMBTableRowId.
     * 
     * @param paramMap
     *            holds isRMB and rmbTableRowId in a map with key as "isRMB" and "rmbTableRowId".
     * @return String
     * @throws MatrixException
     *             if the operation fails
    */
    @SuppressWarnings("rawtypes")
	public static String getParentFromRMBTableRowId(Map paramMap) throws MatrixException {
        String parentOID = "";
        try {
            String isRMB = (String) paramMap.get("isRMB");
            if(null != isRMB && "true".equalsIgnoreCase(isRMB.trim())){
                String rmbTableRowId = (String) paramMap.get("rmbTableRowId");
                StringList rmbTableRowIds = FrameworkUtil.splitString(rmbTableRowId, "|");
                if(null != rmbTableRowIds && rmbTableRowIds.size()>2){
                    String pOID = (String) rmbTableRowIds.get(2);
                    if(isNotNullString(pOID)){
                        parentOID = pOID;
                    }
                }
            }
        } catch (Exception exp) {
            throw new MatrixException(exp);
        }
        return parentOID;
    }
	
	/**
	 * Method to check whether the given string is null or not
	 * @param strVal
	 * @return boolean
	 */

	public static boolean isNotNullString(String strVal){

		return (!isNullString(strVal));
	}

	public static boolean isNullString(String strVal){

		boolean isNullString = false;
		if((null == strVal)||"null".equalsIgnoreCase(strVal.trim())||"".equalsIgnoreCase(strVal.trim()) ) {
			isNullString  = true;
		}
		return isNullString;
	}
	
    public static StringList getAllProjectRoles(Context context)
            throws MatrixException
    {
        StringList roles = new StringList();
        AttributeType attributeType = new AttributeType(DomainConstants.ATTRIBUTE_PROJECT_ROLE);
        //Getting all the range values of the attribute 'Project Role'.
        attributeType.open(context);
        StringList choices = attributeType.getChoices(context);
        attributeType.close(context);

        String showRDORoles = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.showRDORoles");
        if(isNotNullString(showRDORoles)&&"true".equalsIgnoreCase(showRDORoles.trim())){
            //Add all choices to the list including RDO roles.
            roles.addAll(choices);
        }
        else{
            for(int i =0 ; i<choices.size(); i++){
                //Check for non RDO roles
                String strChoice = (String) choices.get(i);
                if((isNotNullString(strChoice) && !(strChoice.startsWith("role_"))) || "".equals(strChoice)){
                    roles.add(strChoice);
                }
            }
        }
        return roles;
    }


    /**
	 * Get the Currency Conversion Map.
	 *
	 * @param context - the input context
	 * @param locale
	 * @return - It returns a Map with displayName as the Key and destination as value
	 */
	public static Map getCurrencyConversionMap(Context context,String locale) throws Exception
	{
		return Currency.getCurrencyConversionMap(context,locale);
	}
	
	/**
	 * This method builds a command map for the given command, with its label translated
	 * and its href prefixed by the suite directory.
	 * @param commandName:	Destination UI Component in the UINavigator
	 * @param bReplaceCommomDir:	true to use the common directory instead of the suite directory
	 * @return Map:	description and href of command.
	 */
	@SuppressWarnings("unused")
	public static Map createDynamicCommand(Context context, String commandName, UIMenu uiMenu, boolean bReplaceCommomDir) throws MatrixException{

		if (isNullString(commandName)) {
			throw new IllegalArgumentException();
		}

		Map newCmdMap = new HashMap();

		Map cmdMap = UIMenu.getCommand(context, commandName);

		String strSelectedLanguage =  context.getSession().getLanguage();


		String commandHref = (String)cmdMap.get("href");
		StringBuffer tempBuffer = new StringBuffer(commandHref);
		String commandDescription = (String)cmdMap.get("label");
		String registeredSuite = null;
		String registeredSuiteDir = null;

		Map settings = (Map)cmdMap.get("settings");
		if (settings != null) {
			registeredSuite = (String)settings.get("Registered Suite");
			if (bReplaceCommomDir){
				registeredSuiteDir = "../common";
			} else {
				registeredSuiteDir = "../" + registeredSuite.toLowerCase();
			}

			// Replace ${COMMON_DIR} in the Image setting
			String strImageHref =  (String)settings.get("Image");
			if (isNotNullString(strImageHref)) {
				strImageHref = strImageHref.replace("${COMMON_DIR}", "../common");
				settings.put("Image", strImageHref);
			}
		}

		if (isNotNullString(commandDescription)) {
			commandDescription = EnoviaResourceBundle.getProperty(context,  registeredSuite, commandDescription, strSelectedLanguage);
			cmdMap.put("label", commandDescription);
		}

		if (isNotNullString(commandHref)) {
			commandHref =  tempBuffer.substring(commandHref.indexOf('}')+1);
			commandHref = registeredSuiteDir +commandHref;
			cmdMap.put("href", commandHref);
		}

		return cmdMap;
	}

	/**
	 * This method replaces special characters by their html codes
	 * @param  context  context
	 * @param  strString  the string to convert
	 * @return The String equivalent
	 */
	public static String getHTMLCompatibleString(Context context,String strString) throws MatrixException{

        for (int i=0; i< ProgramCentralConstants.HTML_DISPLAY.length; i++) {
            strString = FrameworkUtil.findAndReplace(strString, ProgramCentralConstants.HTML_DISPLAY[i], ProgramCentralConstants.HTML_CODE[i]);
        }
        return strString;


	}


	/**
	 * Getting denormalized duration
	 * @param context
	 * @param duration
	 * @param unitName
	 * @return
	 */
	public static double getDenormalizedDuration(Context context, double duration, String unitName){
		double denomalizedDuration = duration;
		Unit durationUnit = (Unit)ProgramCentralUtil.getUnits(context, DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION).get(unitName);
		if(durationUnit != null){
			denomalizedDuration = Double.parseDouble(durationUnit.denormalize("" + duration));
		}
		return denomalizedDuration;
	}


	@SuppressWarnings("rawtypes")
	public static Map parseTableRowId(Context context, String tableRowId) throws MatrixException{

		if (isNullString(tableRowId)) {
			return null;
		}

		Map map=null;
        try{
        	StringList rmbTableRowIds =FrameworkUtil.splitString(tableRowId, "|");
            if(null!=rmbTableRowIds){
            	map=new HashMap();
            	int size=rmbTableRowIds.size();
            	String relId = null;
                String objId = null;
                String parentOId = null;
                String rowId = null;
            	if(size>3){
                    relId = (String) rmbTableRowIds.get(0);
                    objId = (String) rmbTableRowIds.get(1);
                    parentOId = (String) rmbTableRowIds.get(2);
                    rowId = (String) rmbTableRowIds.get(3);
                }
                else if(size>2){
                    relId = (String) rmbTableRowIds.get(0);
                    objId = (String) rmbTableRowIds.get(1);
                    parentOId = (String) rmbTableRowIds.get(2);
                }
                else if(size>1){
                	relId = (String) rmbTableRowIds.get(0);
                    objId = (String) rmbTableRowIds.get(1);
                }
                else if(size>0){
                	relId = (String) rmbTableRowIds.get(0);
                }
            	
            	map.put("relId",relId);
            	map.put("objectId",objId);
            	map.put("parentOId",parentOId);
            	map.put("rowId",rowId);
            	
            }
            
        } catch(Exception e) {
        	throw new MatrixException(e);
        }
        
        return map;
	}


	public static String getPMCI18nString(final String sLabel, final String languageStr)throws MatrixException{

	String returnStr;

	  try {
		 returnStr = (String)ContextUtil.runInAnonymousContext(new ContextUtil.Callable() {
					public Object call(Context context) throws MatrixException {
						  return getPMCI18nString(context, sLabel, languageStr);
					}
				});
	  }catch(Exception e) {
		  throw new MatrixException(e);
	  }
	  return returnStr;

	}
	/**
	 * This method is used to get the String value from the property file, using the context.
	 * @param sLabel
	 * @param languageStr
	 * @return - string
	 */
	public static String getPMCI18nString(Context context, String sLabel, String languageStr)throws MatrixException{
		return EnoviaResourceBundle.getProperty(context, "ProgramCentral", sLabel, languageStr);
	}

	/**
	 * This method is to get the error message with the parameter in the current UI locale.
	 * @param context  context
	 * @param key:			String
	 * @param paramNames	String[]
	 * @param paramValues	String[]
	 * @param bundleName	String
	 * @return:				String
	 */

	public static String getMessage(Context context, String key, String[] paramNames, String[] paramValues, String bundleName) throws Exception {

		Locale locale = getLocale(context);
		String val = getString(key, bundleName, locale);
		// if parameters are provided, replace the parameter in the value string
		if(paramNames != null && paramNames.length > 0 && val != null)
			val = StringResource.format(val, paramNames, paramValues);
		return val;
	}
	
	/**
	 * This method builds the locale from the session language
	 * @return: locale
	 */
	public static Locale getLocale(Context context) {

		String language = "";
		String country = "";

		try{
			String sessionLanguage = context.getSession().getLanguage();

			StringTokenizer strTokens = new StringTokenizer(sessionLanguage, "\n");
			String strToken = strTokens.nextToken();
			int strLength = strToken.indexOf('-');
			int strLength1 = strToken.indexOf(',');
			int strLength2 = strToken.indexOf(';');

			boolean hasDash = (strLength == -1)? false:true;
			boolean hasComma = (strLength1 == -1)? false:true;
			boolean hasSemiColon = (strLength2 == -1)? false:true;

			if(hasComma || hasSemiColon || hasDash) {
				boolean bFurther = true;
				if(hasDash) {

					if ((strLength1 < strLength && hasComma) &&
						(!hasSemiColon || (strLength1 < strLength2))) {
						language = strToken.substring(0, strLength1);
						bFurther = false;
					}

					if (bFurther && (strLength2 < strLength && hasSemiColon)) {
						if (!hasComma || (strLength1 > strLength2)) {
							language = strToken.substring(0, strLength2);
							bFurther = false;
						}
					}

					if (bFurther) {
						StringTokenizer localTokens = new StringTokenizer(strToken, "-");
						if(localTokens.hasMoreTokens()) {
							language = localTokens.nextToken();
							if(localTokens.hasMoreTokens())
								country = localTokens.nextToken();
						}

						int length = country.indexOf(',');
						if (length != -1) {
							country = country.substring(0, length);
						}

						length = country.indexOf(';');
						if (length != -1) {
							country = country.substring(0, length);
						}
					}
				} else {
					if (hasComma && (strLength1 < strLength2 || !hasSemiColon))
						language = strToken.substring(0, strLength1);
					else
						language = strToken.substring(0, strLength2);
				}
			} else
				language = strToken;
		} catch (Exception ex) {
				language = "en";
				country = "US";
		}
				return new Locale(language, country);
	}

	public static String getString(String label, String dispModeArg, Locale locale) {

		final String TOKEN_SEPERATOR = ".";
		final String WHITE_SPACE = " ";
		final String UNDERSCORE = "_";

		ResourceBundle resource = ResourceBundle.getBundle(_bundleName, locale);

		String  message = null;
		String keyString = null;

		try {
			if (dispModeArg != null && dispModeArg.length() != 0) {
			//Constructing the key as LABEL +'.'+ Display Mode
				try {
					keyString = label + TOKEN_SEPERATOR + (dispModeArg.replace(WHITE_SPACE.toCharArray()[0], UNDERSCORE.toCharArray()[0]));
					message = resource.getString(keyString);
				} catch (Exception e) {
					message = resource.getString(label);
				}
			} else {
				message = resource.getString(label);
			}
		} catch (Exception e) {
			message = label;
		}
		return message;
	}

	/**
	 * This method returns map to get Unit objects from Unit Names.
	 * @param dimension
         * @return  Map
	 */
	public static Map getUnits(Context context, String dimension){

            Map unitsMap = new HashMap();

            try {

                if(isNotNullString(dimension)){
                    AttributeType amount = new AttributeType(dimension);
                    UnitList units = amount.getDimension(context).getUnits(context);
                    if(units.size() != 0){
                        UnitItr unitItr = new UnitItr(units);
                        while(unitItr.next()){
                            Unit unit = unitItr.obj();
                            unitsMap.put(unit.getName(), unit);
                        }
                    }
                }
            } catch (Exception ex) {
			ex.printStackTrace();
		}

		return unitsMap;
	}

	/**
	 * To check if the given license is reserved
	 * @param context the eMatrix <code>Context</code> object
	 * @param licenseName The name of the license
	 * @return boolean
	 */
	public static boolean hasCGRLicense(Context context, String licenseName) {
		boolean hasLicense = false;
		try {
			ComponentsUtil.checkLicenseReserved(context, licenseName);
			hasLicense = true;
		} catch (MatrixException e) {
			return hasLicense;
		}
		return hasLicense;
	}
	 /**
      * This method returns List of task Sub types
      */
	public static StringList getTaskSubTypesList(Context context) throws MatrixException {
		StringList taskSubTypesList = getDerivativeTypeListFromUtilCache(context, DomainConstants.TYPE_TASK_MANAGEMENT).get(DomainConstants.TYPE_TASK_MANAGEMENT);
		taskSubTypesList.remove(DomainConstants.TYPE_TASK_MANAGEMENT);
		//Do not display the generic Task
		taskSubTypesList.remove(DomainConstants.TYPE_TASK);
		// Do not create VTP Task.
		taskSubTypesList.remove(ProgramCentralConstants.TYPE_VPLM_TASK);
		// Do not create PQP Task.
		taskSubTypesList.remove(ProgramCentralConstants.TYPE_PQP_TASK);
		// Should not display Test Execution
		taskSubTypesList.remove(PropertyUtil.getSchemaProperty("type_VV_Test_Execution"));
		if(!hasCGRLicense(context,"ENOCODE_AP") && taskSubTypesList.contains(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT)){
			taskSubTypesList.remove(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT);
		}
		if(!hasCGRLicense(context,"ENOCOSO_AP")) {
			if(taskSubTypesList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE)) {
				taskSubTypesList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE);
			}
			if(taskSubTypesList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL)) {
				taskSubTypesList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL);
			}
			if(taskSubTypesList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENT)) {
				taskSubTypesList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENT);
			}
		}
		taskSubTypesList.add(0,DomainConstants.TYPE_TASK);
		return taskSubTypesList;
	}

	/**
	 * This method returns List of sub types of given type, deprecated types excluded
         * @param context the eMatrix <code>Context</code> object
	 * @param strTypeName TypeName
	 */
    public static StringList getSubTypesList(Context context, String strTypeName) throws MatrixException {
		StringList lsSubTypeList = new StringList();
		if(null != strTypeName ){
			lsSubTypeList = FrameworkUtil.split(MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[]{strTypeName,"|"}), "|");
			lsSubTypeList.add(strTypeName);
			/* if type change task is not available remove it from actual changes tree structure */
			if(DomainConstants.TYPE_TASK_MANAGEMENT.equalsIgnoreCase(strTypeName) && !FrameworkUtil.isSuiteRegistered(context, "appVersionEnterpriseChange", false, null, null)) {
				String strChangeTask = PropertyUtil.getSchemaProperty(context, "type_ChangeTask");
				lsSubTypeList.remove(strChangeTask);
			}
        }
		StringList shouldNotBeDisplayedTypeList = new StringList();
		for(int i = 0; i < lsSubTypeList.size(); i++) {
			String objType = (String)lsSubTypeList.get(i);
			String strReturn = MqlUtil.mqlCommand(context, "print type $1 select $2 dump $3", new String[]{objType,"property[IPML.Deprecated]","|"});
			if(isNotNullString(strReturn)){
				String[] strResultList = strReturn.split(" ");
				if(strResultList.length>= 3 && "Yes".equalsIgnoreCase(strResultList[2]))
					shouldNotBeDisplayedTypeList.add(objType);
			}
		}
		if(!shouldNotBeDisplayedTypeList.isEmpty()){
            lsSubTypeList.removeAll(shouldNotBeDisplayedTypeList);
		}
		return lsSubTypeList;
	}
	
	/**
	 * Get the Number Format instance of the default locale.
	 */
	public static NumberFormat getNumberFormatInstance(int maxFractionDigits, boolean isGroupingUsed){
		final NumberFormat formatter = NumberFormat.getInstance();
		formatter.setMaximumFractionDigits(maxFractionDigits);
        formatter.setGroupingUsed(isGroupingUsed);
		return formatter;
	}
	
	public static BigDecimal getNormalizedCurrencyValue(Context context,
			String denormalizedValue) throws MatrixException {
		// Get Locale in context.
		Locale currentLocale = context.getLocale();
		return ProgramCentralUtil.getNormalizedCurrencyValue(context,
				currentLocale, denormalizedValue);
	}

	public static BigDecimal getNormalizedCurrencyValue(Context context,Locale currentLocale,String denormalizedValue) throws MatrixException {

		String strLanguage = context.getSession().getLanguage();
		Integer numDigits = 0;
		DecimalFormat df;

        if (null == currentLocale) {
            currentLocale = context.getLocale();
        }
		// parse the number with the symbols of the given locale
		Number  myNumber = null;
		try {
			df = new DecimalFormat("#,#.##", new DecimalFormatSymbols(currentLocale));
			myNumber = df.parse(denormalizedValue);
		}
		catch(ParseException e)
		{
			String errorMessage = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourceRequest.SelectNumericValue",strLanguage);
			throw new MatrixException(errorMessage);
		}

		BigDecimal bd = BigDecimal.valueOf(myNumber.doubleValue());

		return bd;
	}
	/**
		 * This method is to get currency unit for the context person
		 * in the context session language
		 * @param context:  context
	 * @return
	 */
    public static String getCurrencyUnit(Context context)throws MatrixException{
    	try{
			String strActualUserLanguage = context.getLocale().getLanguage();
			String currencyUnit = PersonUtil.getCurrency(context);

			if (!isNotNullString(currencyUnit) || currencyUnit.equals("As Entered")) {
				String strMsgToShow = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.ResourceRequest.DefaultCurrencyExchangeRatesNotDefined", strActualUserLanguage);
				MqlUtil.mqlCommand(context, "Notice $1", new String[]{strMsgToShow});
				throw new MatrixException();
			} else {
				return currencyUnit;
			}
		}catch(Exception ex){
			throw new MatrixException(ex);
		}
    }

    public static String getMonthName(Context context,int month) throws Exception
	{
		String monthName = "";
		//to get month name based on the month number
		if (month==1)
			monthName = getI18nMonth(context,"Jan");
		if (month==2)
			monthName = getI18nMonth(context,"Feb");
		if (month==3)
			monthName = getI18nMonth(context,"Mar");
		if (month==4)
			monthName = getI18nMonth(context,"Apr");
		if (month==5)
			monthName = getI18nMonth(context,"May");
		if (month==6)
			monthName = getI18nMonth(context,"Jun");
		if (month==7)
			monthName = getI18nMonth(context,"Jul");
		if (month==8)
			monthName = getI18nMonth(context,"Aug");
		if (month==9)
			monthName = getI18nMonth(context,"Sep");
		if (month==10)
			monthName = getI18nMonth(context,"Oct");
		if (month==11)
			monthName = getI18nMonth(context,"Nov");
		if (month==12)
			monthName = getI18nMonth(context,"Dec");
		return monthName;
	}

    /**
     * This method is to get the label for the month name in the current language.
     * @param month
     * @return String
     */
    public static String getI18nMonth(Context context,String month) throws Exception
	{
		return EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common."+month, getLocale(context).getLanguage());

	}

	/**
	 * Convert the string to short.
	 *
	 * @param expandLevel
	 * @return
	 */
	public static short getExpandLevel(String expandLevel)
	{
		if (isNullString(expandLevel))
			expandLevel = "1";

		// "All" means expand all levels, i.e. "0"
		if ("All".equalsIgnoreCase(expandLevel))
			expandLevel = "0";

		return Short.parseShort(expandLevel);
	}

	public static boolean isBackgroundTaskActive(Context context, String objectId, String jobPrefix)throws MatrixException {
		try{
			DomainObject projObj = DomainObject.newInstance(context, objectId);
			String type = projObj.getInfo(context, DomainObject.SELECT_TYPE);
			String jobTitle = jobPrefix + "|" + type + "|" + objectId;
			String res = "";
			try{
				ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"), DomainConstants.EMPTY_STRING, DomainConstants.EMPTY_STRING);

				final String jobAttribute = "*";
				String jobPolicyPattern = "*";

				//select only for current running jobtask
				String jobState = "current==Running";

				//select only for passed jobtitle
				String jobAttributeTitle = "attribute[Title]==\"" + jobTitle + "\"";
				String jobWhereClause = jobState + " && " + jobAttributeTitle;
				res = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 $6 dump $7", true, new String[]{ProgramCentralConstants.TYPE_JOB, jobAttribute, jobPolicyPattern, jobWhereClause, "id", ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE, "|"});
			}
			finally{
				ContextUtil.popContext(context);
			}
			if(!isNotNullString(res)){
				return false;
			}
			return true;

		}catch(Exception e){
			throw new MatrixException(e);
		}
	}
    /**
     * This method is to see if user wants to enable Manual Date Entry
     * @param request:  HTTP request
     * @return boolean
     */
 	public static boolean isEditableTimeDate(HttpServletRequest request) throws Exception{
		 Context context = Framework.getFrameContext(request);
		 String value = EnoviaResourceBundle.getProperty(context, "emxProgramCentral.EnableManualDateEntry");
		 boolean returnvalue = false;
		 if("true".equalsIgnoreCase(value))
			returnvalue = true;
			return returnvalue ;
	 }

	 public static String convertDecimal(Context context, String strNumber ){
		 String returnVal= strNumber;
		 try{
			 String decimalSymbol = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
			 if(returnVal.indexOf(decimalSymbol)<0 ) {
				 if(".".equals(decimalSymbol)){
					 returnVal = returnVal.replace(',', '.');
				 } else {
					 returnVal = returnVal.replace('.', ',');
				 }
			 }
		 } catch(Exception e){
			 returnVal = "Error";
		 }
		 return returnVal;
	 }
	 public static String convertDecimalForDBStorage(String strNumber){
		 String strVal = strNumber;
		 if(isNotNullString(strVal)&& strVal.indexOf('.')<0 ){
			 strVal = strVal.replace(',','.');
		 }
		 return strVal;
	 }

    public static StringList getAttrRangeStringList(Context context, String sAttrName) throws Exception{
		try{
			AttributeType attrType  = new AttributeType(sAttrName);

			StringList range = new StringList();
			attrType.open(context);
			StringList sList = attrType.getChoices();
			attrType.close(context);

			if(sList != null)
			{
				for(StringItr sItr = new StringItr(sList); sItr.next();)
				{
					String sRange = (String)sItr.obj();
					range.add(sRange);
				}
			}
			return range;
		}catch(Exception e){
			throw e;
		}
	}
	
	public static List<String> getFilteredSubTypeList(Context context, String sKeyType, String...filterTypes) throws MatrixException{
		List<String> subTypeList = getSubTypesList(context, sKeyType);
		if(filterTypes != null && filterTypes.length>0){
			for(int i=0; i<filterTypes.length;i++){
				subTypeList.removeAll(getSubTypesList(context,filterTypes[i]));
			}
		}
		return subTypeList;
	}
	
	 /**
	     * This method is to get the translated string for the key label in the given language.
	     * @param sLabel
	     * @param languageStr
	     * @return String
	     */
	 public static String i18nStringNow(String  sLabel, String languageStr )
	 {
		 return new i18nNow().GetString("emxProgramCentralStringResource", languageStr, sLabel);
	 }
	 
	 public static boolean checkContextRole(Context context, String strRole) throws MatrixException {
		 boolean boolNoCtx = true;
		 String argsList[] = new String[1];
		 argsList[0]= strRole;
		 return ((Boolean)JPO.invoke(context, "emxProjectMemberBase", null, "checkContextRole", argsList, Boolean.class)).booleanValue();
	 }
	
    /**
	 * This method will parse the incomming rowId's to objectIds 
	 * @param context the eMatrix <code>Context</code> object
	 * @param tableRowIds string contains rowId's 
	 * @return object id's
	 * @throws MatrixException if operation fails
	 */
    public static String[] parseTableRowId(Context context, String[] tableRowIds)throws MatrixException{
    	try{
	        if(null !=tableRowIds){
	        	for(int i=0;i<tableRowIds.length;i++){
	        		Map rowIdMap = parseTableRowId(context,tableRowIds[i]);
	        		tableRowIds[i] = (String) rowIdMap.get("objectId");
	        	}
	        }
	        return tableRowIds;
	    } catch(Exception e){
	        throw new MatrixException(e);
	    }

          }
    
    public static boolean hasSecondaryVault(Context context,String[] args) throws MatrixException {
		boolean hasSecondaryVault = false;

		try {
			Person pObject = (Person) DomainObject.newInstance(context, DomainConstants.TYPE_PERSON, "Program");
			String objectId = Person.getPerson(context).getId(context);
			if (ProgramCentralUtil.isNotNullString(objectId)) {
				pObject.setId(objectId);
				String defaultVaultName = pObject.getSearchDefaultVaults(context);
				StringList vaultList = FrameworkUtil.split(defaultVaultName, ",");
				if (vaultList.size() > 1) {
					hasSecondaryVault = true;
				}
			}

		} catch (Exception exp) {
			throw new MatrixException();
		}
		return hasSecondaryVault;
	}
    
    public static boolean hasAccessToModifyProject(Context context, String projectId) throws MatrixException
	{
		DomainObject projObj =  DomainObject.newInstance(context, projectId);
		return  hasAccessToModifyProject(context, projObj);
	}
    
    public static boolean hasAccessToModifyProject(Context context, DomainObject projObj)
			throws MatrixException
		{
		    boolean hasModifyAccess = false;
    		List<String> inValidStates = new ArrayList<String>(3);
    		inValidStates.add(DomainConstants.STATE_PROJECT_SPACE_COMPLETE);
    		inValidStates.add(DomainConstants.STATE_PROJECT_SPACE_ARCHIVE);
    		inValidStates.add(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);
    		String state = projObj.getInfo(context, DomainConstants.SELECT_CURRENT);
    		if(inValidStates.contains(state)){
		        return hasModifyAccess;
		    }
		    hasModifyAccess = projObj.checkAccess(context, (short) 1);
			return hasModifyAccess;
		}
    
    public static String getOriginator(Context context, String[] args)throws Exception {
        HashMap argumentMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) argumentMap.get("paramMap");
        String objectId = (String)paramMap.get("objectId");
        String originator = "";
        DomainObject domObject = DomainObject.newInstance(context);
        if (isNullString(objectId)) {
            // Creation event --> context user
            originator = PersonUtil.getFullName(context);
        } else {
            // Pre-edit event --> Object originator
            domObject.setId(objectId);
            originator = PersonUtil.getFullName(context, domObject.getInfo(context, DomainConstants.SELECT_ORIGINATOR));
        }
        return originator;
    }
    
    public static Context getAnonymousContext() throws MatrixException {
		Context anonymousContext = null;
		anonymousContext = (Context) ContextUtil
				.runInAnonymousContext(new ContextUtil.Callable() {
					public Object call(Context context) throws MatrixException {
						return context; // anonymous context is passed to the
										// caller
					}
				});
		return anonymousContext;
	}
    
    public static WorkCalendar getTaskCalendar(Context context, String projectTaskId) throws FrameworkException {
    	WorkCalendar wCal = null;
    	StringList busSelect = new StringList();
        busSelect.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
        busSelect.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        DomainObject taskObj = DomainObject.newInstance(context, projectTaskId);
        Map calDetails = taskObj.getInfo(context, busSelect);
        String calId = (String) calDetails.get(ProgramCentralConstants.SELECT_CALENDAR_ID);
        if(calId!=null){
        	String calControlDate = (String) calDetails.get(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        	wCal = WorkCalendar.getCalendarObject(context, calId, calControlDate);
        }
        return wCal;
    }

	public static boolean isKavaChart(Context context, String chartName) throws Exception {
		boolean isKavaChart = false;
		return isKavaChart;
	}
	
	/**
	 * To get the role hierarchy list of passed role
	 * @param context The Context
	 * @param sSetSelectableRole String object
	 * @return roleList - StringList object
	 * @throws Exception the Exception
	 */
	public static StringList getRoleHeirarchy(Context context, String sSetSelectableRole) throws Exception
	{
		return getRoleHierarchy(context, sSetSelectableRole);
	}


	/**
	 * To get the role hierarchy list of passed role
	 * @param context The Context
	 * @param roleName String object
	 * @return roleList - StringList object
	 * @throws Exception the Exception
	 */
	public static StringList getRoleHierarchy(Context context, String roleName) throws Exception
	{
		StringList roleList = new StringList();
		if(!isNullString(roleName))
			roleList.addAll(Arrays.asList(MqlUtil.mqlCommand(context, "list role $1 select child dump $2", new String[]{roleName,"|"}).split("\\|")));

		if(!isNullString(roleName))
			roleList.addAll(Arrays.asList(MqlUtil.mqlCommand(context, "list role $1 select parent dump $2", new String[]{roleName,"|"}).split("\\|")));

		return roleList;
	}
    /**
     * Pushes the User Agent context
     * @throws FrameworkException
     */
    public static void pushUserContext(Context context) throws FrameworkException {
    	ContextUtil.pushContext(context, PropertyUtil.getSchemaProperty(context,"person_UserAgent"), DomainConstants.EMPTY_STRING, DomainConstants.EMPTY_STRING);
    }
    
    public static void popUserContext(Context context) throws FrameworkException {
    	ContextUtil.popContext(context);    	
    }
    
    public static Map parseActualDateEffectivityValue(Context context, String runtimeEffectivityExpression) throws MatrixException
    {
    	//@EF_DT(01-01-2012-12-31-2012 04-15-2012-12-31-2012)
    	assert (isNotNullString(runtimeEffectivityExpression) && runtimeEffectivityExpression.contains("@EF_DT"));
    	Map parsedValues = new HashMap();
    	String dateStr = runtimeEffectivityExpression.substring(runtimeEffectivityExpression.indexOf("(") + 1, runtimeEffectivityExpression.indexOf(")"));
        String rangeSep = "-";
        try {
            try {
                rangeSep = EnoviaResourceBundle.getProperty(context,"emxEffectivity.Date.RangeSeparator");
            }
            catch(Exception e) {
                // keep the default separator
                rangeSep = "-";
            }
            StringList dates = FrameworkUtil.splitString(dateStr, rangeSep);
            if(dates != null)
            {
                String date1 = (String) dates.get(0);
                String date2 = (String) dates.get(1);
                parsedValues.put("EffectivityStartDate", date1);
                parsedValues.put("EffectivityEndDate", date2);
            }
        }
        catch(Exception e) {
        	throw new MatrixException(e);
        }
        return parsedValues;

    }
   
    public static Map parseDisplayDateEffectivityValue ( Context context , String actualEffDate ) {
    	Map parsedValues = new HashMap();
    	if (isNotNullString(actualEffDate)) {
    	    String dateStr = actualEffDate.substring(actualEffDate.indexOf("[") + 1, actualEffDate.indexOf("]"));
    	    int length = dateStr.length();
    	    int i = dateStr.indexOf("-");
    	    String displayStartDate = dateStr.substring(0, i);
    	    String displayEndDate = dateStr.substring(i+1, length);
    	    parsedValues.put("DisplayEffectivityStartDate", displayStartDate);
    	    parsedValues.put("DisplayEffectivityEndDate", displayEndDate);
    	}
        return parsedValues;
    }
    
    public static String parseDateUsingMatrixFormat(String date) throws MatrixException
    {
    	return parseDateUsingMatrixFormat(date, Locale.US);
    }
    
    public static String parseDateUsingMatrixFormat(Context context, String date) throws MatrixException
    {
    	return parseDateUsingMatrixFormat(date, context.getLocale());
    }
    
    public static String parseDateUsingMatrixFormat(String date, Locale loc) throws MatrixException
    {
    	String parsedDate = "";
    	try {
    		if(isNullString(date)) {
        		throw new IllegalArgumentException("Input param date is null");
        	}
        	SimpleDateFormat sdf = new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
        	Date dateObj = sdf.parse(date);
        	int style = eMatrixDateFormat.getEMatrixDisplayDateFormat();
        	DateFormat df = DateFormat.getDateTimeInstance(style, style, loc);
        	parsedDate = df.format(dateObj);
    	}
    	catch (ParseException e) {
    		throw new MatrixException(e);
    	}
    	return parsedDate;
    }
    
    public static String getMatrixFormatedCurrentDate(Context context) {
    	SimpleDateFormat sdf = new java.text.SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
    	Date currentTime = Calendar.getInstance().getTime();
    	return sdf.format(currentTime);
    }
	
	public static String optionListToCommaList(List optionList){
        ListIterator li = optionList.listIterator();
        String s = "";
        while(li.hasNext()){
            s += (("'" + (String)li.next()) + "',");
        }
        return s.isEmpty() ? s : s.substring(0, s.length() - 1);
    }
	
	public static Map<String, String> hasAccessToViewProject(Context context, String[] objectIds) throws Exception{
		 
		   Map<String, String> objMap = new HashMap<String,String>();		   
		   String access = "current.access";
		 
		   StringList objSelect = new StringList();
		   objSelect.addElement(access);
														     
		   MapList objMapList = DomainObject.getInfo(context, objectIds, objSelect);
		   for(int i = 0; i < objMapList.size(); i++){
			   Map<String, String> objInfo = (Map<String, String>) objMapList.get(i);
			   String objID= objectIds[i];
			   String objAccess = objInfo.get(access);
			   
			   if(isNotNullString(objAccess)){
				     StringList objAccessList = FrameworkUtil.split(objAccess, ",");
				     if(objAccessList.contains("all") || objAccessList.contains ("read")){
				    	 objMap.put(objID, "Yes");
				     }else{
				    	 objMap.put(objID, "No");
				     }
			   }
		   }
		 return objMap;
	}

    public static boolean isOfGivenTypeObject(Context context, String givenType, String... objectIds) throws FrameworkException
    {
        String selectKindOf = "type.kindof["+givenType+"]";
        StringList selects = new StringList(1);
        selects.add(selectKindOf);

        MapList resultList = DomainObject.getInfo(context, objectIds, selects);
        Iterator itr = resultList.iterator();
        while(itr.hasNext())
        {
            Map retMap = (Map) itr.next();
            if(!"TRUE".equalsIgnoreCase((String)retMap.get(selectKindOf)))
            {
                return false;
            }
        }
        return true;
    } 
    
    public static StringList getAsStringList(Object paramValue) throws Exception {
    	StringList stringList = new StringList();
    	if(paramValue!=null){
    		if(paramValue instanceof String){
        		String value = (String)paramValue;
        		if(value.contains("\u0007")){
        			stringList = FrameworkUtil.splitString(value, "\u0007");
        		}else{
        			stringList.add(value);
        		}
        	}else if(paramValue instanceof StringList){
        		stringList = (StringList)paramValue;
        	}        	
    	}
    	return stringList;
    }
    
    /**
     * This method will check whether a drag and drop action is allowed or not.
     * A controlled folder can only be dropped on a project space or a controlled folder.
     * A workspace vault can only be dropped on a project space, a project concept or a workspace vault.
     * A document can only be dropped on a controlled folder or a workspace vault.
     * A requirement or requirement group can only be dropped on a controlled folder.
     * @param context the eMatrix <code>Context</code> object
     * @param args includes target object id,target object type,target obj level, dragged object  and its level 
     * @return the map containg action and error message
     * @throws Exception
     */
	@SuppressWarnings({ "unchecked" })
	public static Map<String, String> isValidDnDOperation(Context context, String[] args) throws Exception {
		Map<String, String> resultMap = new HashMap<String, String>();
		String action="";
		String errorMsg="";
		boolean isDnDOperation = false;
		Map<String,Object> paramMap = (Map<String,Object>)JPO.unpackArgs(args);
		String targetID = (String)paramMap.get("targetObjectId");
		String targetObjType= (String)paramMap.get("targetObjectType");
		String targetObjRel=(String)paramMap.get("targetObjectLevel");
		String draggedObjID = (String)paramMap.get("draggedObjectId");
		String sDraggedObjRel=(String)paramMap.get("draggedObjectLevel");
		String parentdropObjectId=(String)paramMap.get("parentDropObjectId");
		String parentdragObjectId=(String)paramMap.get("parentDragObjectId");
				
		if(isNotNullString(targetID)&& isNotNullString(draggedObjID))		
			isDnDOperation = true;
		
			// Object Id's of target and dropped objects
			if(isDnDOperation) {
				StringList busSelect = new StringList(4);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_REQUIREMENT);
	        	busSelect.addElement(ProgramCentralConstants.SELECT_IS_REQUIREMENT_GROUP);
	        	        	
	    		// Retrieve the isControlledFolder and is isWorkSpace information for objects
	    		MapList tableDataList = DomainObject.getInfo(context, new String[] {targetID,draggedObjID},busSelect);	   
	    		// Target object selectible
	    		Map targetObjMap = (Map)tableDataList.get(0);
	    		String isProjectSpace = (String)targetObjMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	    		String isProjectConcept = (String)targetObjMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_CONCEPT);
	    		// Dragged object selectible
	    		Map dragObjMap = (Map)tableDataList.get(1);
	    		String draggedObjIsControlledFolder = (String)dragObjMap.get(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
	    		String draggedObjIsWorkspace = (String)dragObjMap.get(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
	    		String draggedObjIsDocument = (String)dragObjMap.get(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
	    		String draggedObjIsRequirement = (String)dragObjMap.get(ProgramCentralConstants.SELECT_IS_REQUIREMENT);
	    		String draggedObjIsRequirementGroup = (String)dragObjMap.get(ProgramCentralConstants.SELECT_IS_REQUIREMENT_GROUP);
	    		if("true".equalsIgnoreCase(draggedObjIsControlledFolder)){
	    			boolean isValidMove =("true".equalsIgnoreCase(isProjectSpace) || DomainObject.TYPE_CONTROLLED_FOLDER.equalsIgnoreCase(targetObjType));
	    			if(isValidMove){
	    				action="success";
	    			}else{
	    				action="error";
	    				errorMsg= getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage2", context.getSession().getLanguage());
	    			}
	    		}else if("true".equalsIgnoreCase(draggedObjIsWorkspace) && "false".equalsIgnoreCase(draggedObjIsControlledFolder)){
	    			boolean isValidMove = ("true".equalsIgnoreCase(isProjectSpace) || "true".equalsIgnoreCase(isProjectConcept) || DomainObject.TYPE_WORKSPACE_VAULT.equalsIgnoreCase(targetObjType));
	    			if(isValidMove){
	    				action="success";
	    			}else{
	    				action="error";
	    				errorMsg= getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage3", context.getSession().getLanguage());
	    			}
	    		}else if("true".equalsIgnoreCase(draggedObjIsDocument)){
	    			boolean isValidMove = (targetObjType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER) || targetObjType.equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT));	    			
					if(isValidMove){
						action="success";
	    			}else{
	    				action="error";
	    				errorMsg= getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage4", context.getSession().getLanguage());
	    			}
	    		}else if("true".equalsIgnoreCase(draggedObjIsRequirement) || "true".equalsIgnoreCase(draggedObjIsRequirementGroup)){
	    			boolean isValidMove = targetObjType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER);	    			
					if(isValidMove){
						action="success";
	    			}else{
	    				action="error";
	    				errorMsg= getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage5", context.getSession().getLanguage());
	    			}
	    		}
		}else{
			action="success";
		}
		resultMap.put("Action", action);		
		resultMap.put("Error", errorMsg);
		return resultMap;
	}
	
	/**
	 * This method will take the date as input and returns date by ignoring time part
	 * @param context
	 * 			context
	 * @param date
	 * 		input date will same. the time will be 00:00:00
	 */

	public static Date removeTimeFromDate(Context context, Date date ) {
		Calendar calendar = null != context ? 
		        Calendar.getInstance(context.getLocale()) : Calendar.getInstance();

		calendar.setTime(date);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
	
	/**
	 * To check if a Program Central license is reserved
	 * @param context The Context
	 * @return boolean
	 */
	public static boolean hasDPMLicense(Context context) {
		boolean hasLicense = false;
		
		try {
			ComponentsUtil.checkLicenseReserved(context, ProgramCentralConstants.PRG_LICENSE_ARRAY);
			hasLicense = true;
		} catch (MatrixException e) {
			return hasLicense;
		}
		return hasLicense;		
	}
	
	   public static boolean is3DSearchEnabled(Context context) throws FrameworkException {
		   return true;
	   }

	   /**
		 * Method Gets the List Of Projects That are Part of The Workbook, or their Experiment Project ids
		 * when <code>includeSelf</code> is true.
		 * These Projects are used in Query Creation to exclude already present projects.
		 *
		 * @param context		The EMN Context Object
		 * @param project		This ProjectSpace object is the context
		 * @param includeSelf   Includes experiment project ids in list
		 * @return The <code>StringList</code> list of projects or experiment project ids 
		 * 							that are part of the workbook
		 * @throws MatrixException exception occurs
		 */
	    public static StringList getProjectExclusionList(Context context, ProjectSpace project, boolean includeSelf) throws MatrixException {
	    	long startTime = System.currentTimeMillis();
	        StringList exclusionList = new StringList();

	        if (project == null) {
	            return exclusionList;
	        }
	        StringList busSelect = new StringList();
	        busSelect.addElement(DomainObject.SELECT_ID);
	        busSelect.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	        if (includeSelf) {
	        	busSelect.addElement(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
	        	String experimentId = project.getInfo(context, ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
	        	exclusionList.addElement(experimentId);
	        }
	        
	        String objectPattern = ProgramCentralConstants.TYPE_PROJECT_MANAGEMENT;
	        MapList mapList = project.getProjectRelatedObjects(context,
	            		ProgramCentralConstants.RELATIONSHIP_SUBTASK, //Relationship Pattern
	            		objectPattern, //objectPattern
	            		busSelect,  //objectSelects
	            		null,   //relationshipSelects
	            		false,  //to direction
	            		true,   //from direction
	            		(short)0,   //recursionLevel
	            		null,       //objectWhere
	            		null);      //relationshipWhere
	        int mapListSize = mapList.size();
	        for (int i = 0; i < mapListSize; i++) {
	        	Map relatedObjectMap = (Map) mapList.get(i);
	        	String isProjectSpace = (String) relatedObjectMap.get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
	        	if ("true".equalsIgnoreCase(isProjectSpace)) {
	        		String projectId = "";
	        		if (includeSelf) {
	        			projectId = (String) relatedObjectMap.get(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
	        		} else {
	        			projectId = (String) relatedObjectMap.get(DomainObject.SELECT_ID);
	        		}
	        		
	        		if (!exclusionList.contains(projectId)) {
	        			exclusionList.addElement(projectId);
	        		}
	        	}
	        }
	        
	        StringList projectPhysicalIdsOfSubtasks = project.getInfoList(context, "to["+ProgramCentralConstants.RELATIONSHIP_SUBTASK+"].from.id");
	        if (projectPhysicalIdsOfSubtasks != null && !projectPhysicalIdsOfSubtasks.isEmpty()) {
	        	String[] projectPhysicalIdsOfSubtasksArray = new String[projectPhysicalIdsOfSubtasks.size()];
	        	projectPhysicalIdsOfSubtasks.toArray(projectPhysicalIdsOfSubtasksArray);
	        	
	        	MapList subProjectMapList = getObjectDetails(context, projectPhysicalIdsOfSubtasksArray,
	        			new StringList(ProgramCentralConstants.SELECT_PROJECT_ID));
	        	
	        	int subProjectMapListSize = subProjectMapList.size();
	        	
	        	if (includeSelf) {
	        		if (subProjectMapListSize > 0) {
	        			String[] projectIdsOfSubtasksArray = new String[subProjectMapListSize];
		        		for (int i = 0; i < subProjectMapListSize; i++) {
		        			String projectId = (String)((Map) subProjectMapList.get(i)).get(ProgramCentralConstants.SELECT_PROJECT_ID);
		        			if (projectId == null || projectId.isEmpty()) {
		        				projectId = projectPhysicalIdsOfSubtasksArray[i];
		        			}
		        			projectIdsOfSubtasksArray[i] = projectId;
		        		}
		        		
		        		MapList experimentSubProjectMapList = getObjectDetails(context, projectIdsOfSubtasksArray,
		            			new StringList(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID));
		        		for (int i = 0; i < subProjectMapListSize; i++) {
		        			String experimentId = (String)((Map) experimentSubProjectMapList.get(i)).get(ProgramCentralConstants.SELECT_EXPERIMENT_PROJECT_ID);
		        			if (!exclusionList.contains(experimentId)) {
		            			exclusionList.addElement(experimentId);
		            		}
		        		}
	        		}        		
	        	} else {
	        		if (subProjectMapListSize > 0) {
	        			for (int i = 0; i < subProjectMapListSize; i++) {
		        			String projectId = (String)((Map) subProjectMapList.get(i)).get(ProgramCentralConstants.SELECT_PROJECT_ID);
		        			if (projectId == null || projectId.isEmpty()) {
		        				projectId = projectPhysicalIdsOfSubtasksArray[i];
		        			}
		        			if (!exclusionList.contains(projectId)) {
		            			exclusionList.addElement(projectId);
		            		}
		        		}
	        		}
	        	}
	        }
	        
	        long endTime = System.currentTimeMillis();   
	        long totalTime = endTime - startTime;
	        System.out.println("Total time taken by getProjectExclusionList:" + totalTime + "ms");
	        return exclusionList;
	    }
	    
	    public static String[] excludeChildRows(Context context, String[] selectedRowIds) throws MatrixException {
    		if(selectedRowIds == null) {
    			return selectedRowIds;
    		}
    		
    		StringList selectedRowIdsList = new StringList(selectedRowIds);
    		StringList rowIds = new StringList();
    		Map<String, String> rowIdToTableRowIdMap = new HashMap<String, String>();
    		Iterator iterator = selectedRowIdsList.iterator();
            
            while(iterator.hasNext()) {
                String tableRowId = (String)iterator.next();
            	Map tableRowIdMap = ProgramCentralUtil.parseTableRowId(context, tableRowId);
            	String rowId = (String)tableRowIdMap.get("rowId");
            	rowIds.add(rowId);
            	rowIdToTableRowIdMap.put(rowId, tableRowId);
            }

            int rowIdsListSize = rowIds.size();

            // looping through the rowIds and removing the child rows
            for(int i = 0; i < rowIdsListSize; i++) {
                for(int j = i+1; j < rowIdsListSize; j++) {
                	String parentId = (String) rowIds.get(i);
                	parentId = parentId.concat(",");
                    String childId = (String) rowIds.get(j);
                    if(childId.startsWith(parentId)) {
                        rowIdToTableRowIdMap.remove(childId);
                    }
                }
            }
            
            String[] updatedRowIds = new String[rowIdToTableRowIdMap.size()];
            int arrayCounter = 0;
            Set<String> rowIdsSet = rowIdToTableRowIdMap.keySet();
            for(String rowId : rowIdsSet) {
            	updatedRowIds[arrayCounter] = rowIdToTableRowIdMap.get(rowId);
            	arrayCounter++;
            }
    		return updatedRowIds;	      
    	}
	    
	    @Deprecated
	    public static MapList getObjectDetails(Context context, String[] objectIds, StringList busSelects) throws MatrixException {
	    	return getObjectDetails(context, objectIds, busSelects, false);
	    }
	    
	    public static MapList getObjectDetails(Context context, String[] objectIds, StringList busSelects, boolean withUserContext) throws MatrixException {
	    	MapList mapListReturn = new MapList();
	    	if (objectIds == null || objectIds.length == 0) {
	    		return mapListReturn;
	    	}
	    	try {
	    		if (withUserContext) {
	    			pushUserContext(context);
		    		mapListReturn = DomainObject.getInfo(context, objectIds, busSelects);
	    		} else {
	    			mapListReturn = DomainObject.getInfo(context, objectIds, busSelects);
	    		}
	    	} finally {
	    		if (withUserContext) {
	    			popUserContext(context);
	    		}
	    	}
	    	return mapListReturn;
	    }
	    
	    public static MapList getObjectDetails(Context context, String[] objectIds, StringList busSelects, StringList relationshipSelects, boolean withUserContext) throws MatrixException {
	    	MapList mapListReturn = new MapList();
	    	if (objectIds == null || objectIds.length == 0) {
	    		return mapListReturn;
	    	}
	    	try {
	    		if (withUserContext) {
	    			pushUserContext(context);
		    		mapListReturn = DomainObject.getInfo(context, objectIds, busSelects, relationshipSelects);
	    		} else {
	    			mapListReturn = DomainObject.getInfo(context, objectIds, busSelects, relationshipSelects);
	    		}
	    	} finally {
	    		if (withUserContext) {
	    			popUserContext(context);
	    		}
	    	}
	    	return mapListReturn;
	    }
	    
	    public static BusinessObjectWithSelectList getObjectWithSelectList(Context context, String[] objectIds, StringList busSelects) throws MatrixException {
	    	BusinessObjectWithSelectList businessObjectWithSelects = new BusinessObjectWithSelectList();
	    	if (objectIds == null || objectIds.length == 0) {
	    		return businessObjectWithSelects;
	    	}
	    	QueryParallelBusinessObject queryBusiness = new QueryParallelBusinessObject();
	    	businessObjectWithSelects = queryBusiness.getSelectBusinessObjectDataParallel(context, objectIds, busSelects, 300);
	    	return businessObjectWithSelects;
	    }
	    
	    public static BusinessObjectWithSelectList getObjectWithSelectList(Context context, String[] objectIds, StringList busSelects, boolean withUserContext) throws MatrixException {
	    	
	    	BusinessObjectWithSelectList businessObjectWithSelects = new BusinessObjectWithSelectList();
	    	if (objectIds == null || objectIds.length == 0) {
	    		return businessObjectWithSelects;
	    	}
	    	try {
	    		if (withUserContext) {
	    			pushUserContext(context);
	    			businessObjectWithSelects = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);	    			
	    		} else {
	    			businessObjectWithSelects = BusinessObject.getSelectBusinessObjectData(context, objectIds, busSelects);
	    		}
	    	} finally {
	    		if (withUserContext) {
	    			popUserContext(context);
	    		}
	    	}
	    	return businessObjectWithSelects;
	    }
	    
	    /*
	     * Method to Populate the Parent as key and derivatives as list of values
	     */
	    public static Map<String,StringList> getDerivativeType(Context context,String... types) throws MatrixException{
	    	synchronized (subTypeInfo) {
	    	if(types!=null && types.length>0){
	    		subTypeInfo.clear();
	    		for(String type:types){
	    			StringList sSubTypeList = getSubTypesList(context,type);
	    			subTypeInfo.put(type, sSubTypeList);
	    		}    		
	    	}
	    	return subTypeInfo.entrySet().stream().collect(Collectors.toMap(i-> i.getKey(),i->new StringList(i.getValue())));
	    	}
	    }
	    
	    public static Map<String,StringList> getDerivativeTypeListFromUtilCache(Context context,String... types) throws MatrixException{
	    	synchronized (subTypeInfo) {
	    	// Only types missing from the cache are looked up
	    	if(types!=null && types.length>0){
	    		for(String type:types){
	    			if(!subTypeInfo.containsKey(type)){
	    				StringList sSubTypeList = getSubTypesList(context,type);
	    				subTypeInfo.put(type, sSubTypeList);
	    			}
	    		}    		
	    	}
	    	return subTypeInfo.entrySet().stream().collect(Collectors.toMap(i-> i.getKey(),i->new StringList(i.getValue())));
	    	}
	    }
	    
	    public static Map<String,StringList> getDerivativeTypeListFromUtilCache(){
	    	synchronized (subTypeInfo) {
	    	 return subTypeInfo.entrySet().stream().collect(Collectors.toMap(i-> i.getKey(),i->new StringList(i.getValue())));
	    	}
	    }
	    
	    /**
		 * This method returns the associated Schedule Associated with a project (value in attribute - Schedule)
		 * @param context		The matrix Context Object
		 * @param objectIds		Object IDs
		 * @return Map<String,String>
		 * @throws MatrixException
		 */
	    @SuppressWarnings({ "unchecked", "deprecation" })
	    public static Map<String,String> getProjectSchedule(Context context, String... objectIds) throws MatrixException{
	    	Map<String,String> projectMap = new HashMap<String,String>();
	    	StringList busSelect = new StringList(1);
	   		busSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	   		busSelect.addElement(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	   		BusinessObjectWithSelectList businessObjectWithSelectList = getObjectWithSelectList(context, objectIds, busSelect, true);
	   		int size = objectIds.length;
	   		for(int i=0;i<size;i++){
	   			BusinessObjectWithSelect businessObjectWithSelect = (BusinessObjectWithSelect)businessObjectWithSelectList.getElement(i);
	   			String schedule =businessObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE);
	   			if(isNullString(schedule)){
	   				schedule =businessObjectWithSelect.getSelectData(ProgramCentralConstants.SELECT_PROJECT_SCHEDULE_ATTRIBUTE_FROM_TASK);
	   			}
	   			projectMap.put(objectIds[i], schedule);
	   		}
	    	return projectMap;
	    }
	    
	    public static StringList excludeAlreadyGovernedItems(Context context) throws MatrixException {
	    	try {
	    		StringList productDataIds = new StringList();
				String relWhere = "from[Governing Project] == 'TRUE'";
				StringList busSelect = new StringList();
				busSelect.add(DomainObject.SELECT_ID);
				
				MapList objectData = DomainObject.findObjects(context, ProgramCentralConstants.TYPE_PRODUCTS, "*", relWhere, busSelect);
				Iterator iObjData = objectData.iterator();
				while(iObjData.hasNext()) {
					Map<String, String> objMap = (Map<String, String>) iObjData.next();
					String productDataId = objMap.get(DomainObject.SELECT_ID);
					productDataIds.add(productDataId);
				}
				return productDataIds;
	    	} catch (Exception e) {
	    		throw new MatrixException(e);
	    	}
	    }

		public static Map<String, String> isPortalMode(Context context, String objectId) throws MatrixException {
			Map infoMap = new HashMap();
			try {
				DomainObject domObj = new DomainObject(objectId);
				String taskPolicy = domObj.getDefaultPolicy(context, DomainConstants.TYPE_PROJECT_SPACE);
				StringList selectables = new StringList(4);
				selectables.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_SPACE);
				selectables.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_TEMPLATE);
				selectables.add(ProgramCentralConstants.SELECT_KINDOF_PROJECT_CONCEPT);
				selectables.add(DomainConstants.SELECT_CURRENT);
				Boolean hasRelObj = domObj.hasRelatedObjects(context, DomainConstants.RELATIONSHIP_DELETED_SUBTASK, false);
				infoMap = domObj.getInfo(context, selectables);
				infoMap.put("hasRelObj", hasRelObj);
				infoMap.put("taskPolicy", taskPolicy);
				return infoMap;
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}
		
		/**
		 * This method returns a Map of Archive ProjectSpace being created
		 * @param context
		 * @param objectId
		 * @return
		 * @throws MatrixException
		 */
		public static Map<String, String> createSnapshot(Context context, String objectId)
				throws MatrixException {
			Map<String, String> infoMap = new HashMap<String, String>();
			try {
				ProjectSpace project = new ProjectSpace(objectId);
				ProjectSnapshot snapshot = new ProjectSnapshot(project);
				StringList infoList = new StringList();
				infoList.add(DomainConstants.SELECT_ID);
				infoList.add("to[Related Projects].id");
				infoList.add("to[Related Projects].from.id");
				infoMap = snapshot.create(context).getInfo(context, infoList);
				return infoMap;
			} catch (Exception e) {
				throw new MatrixException(e);
			}
		}

		/**
		 * This method is not implemented and always returns an empty string.
		 * 
		 * @param context
		 *            the eMatrix Context object
		 * @param objectId
		 *            String object id
		 * @param resolveObjectIdArr
		 *            ArrayList
		 * @return The string
		 */
		public static String addExistingResolves(Context context,String[] objectId, ArrayList<String> resolveObjectIdArr) {
			return "";
		}		
		/**
		 * This method returns the physical id of the given business object
		 *
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @return The String.
		 */
		public static String getPhysicalId(Context context, String objectId) throws FrameworkException {
			return getPhysicalIdforBusOrConnection(context, objectId, false);
		}

		public static String getConnectionPhysicalId(Context context, String objectId) throws FrameworkException {
			return getPhysicalIdforBusOrConnection(context, objectId, true);
		}


		private static String getPhysicalIdforBusOrConnection(Context context, String objectId, boolean isConnection) throws FrameworkException {
			String mqlCmd = "print bus $1 select $2 dump";
			if(isConnection) {
				mqlCmd = "print connection $1 select $2 dump";
			}
			String physicalId = MqlUtil.mqlCommand(context, false, false, mqlCmd, false, new String[] { objectId, "physicalid" });
			return physicalId;
		}

		public static List<String> getPolicies(Context context, String type, boolean includeHidden) throws Exception{

			List<String> policies = new ArrayList<String>();
			String mqlCmd = "print type $1 select $2 dump";
			String policiesString = MqlUtil.mqlCommand(context, true, true, mqlCmd, true, new String[] { type, "policy" });
			String policiesHidden = MqlUtil.mqlCommand(context, true, true, mqlCmd, true, new String[] { type, "policy.hidden" });

			String[] policisArray = policiesString.split("\\,");
			String[] policiesHiddenArray = policiesHidden.split("\\,");

			int len = policisArray.length;
			for (int i = 0; i < len; i++) {
				String hidden = policiesHiddenArray[i];
				if(includeHidden) {
					policies.add(policisArray[i]);
				}else if("false".equalsIgnoreCase(hidden)) {
					policies.add(policisArray[i]);
				}
			}
			return policies;
		}
		
		public static Map<String,Dataobject> getSubTasks(Context context, String tasksId) throws Exception{
			Map<String,Dataobject> allSubTaskIds = new HashMap<String,Dataobject>();		
			LinkedHashSet<String> subTaskIdsLinedkHashSet = new LinkedHashSet<String>();
			allSubTaskIds = getSubTaskIds(context, tasksId, subTaskIdsLinedkHashSet, allSubTaskIds);
			return allSubTaskIds;
		}
		
		private static Map<String,Dataobject> getSubTaskIds(Context context, String taskId, LinkedHashSet<String> subTaskIds, Map<String,Dataobject> allSubTaskIds) throws Exception{
			try {
				subTaskIds.add(taskId);			
				String dataString = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, new String[] { taskId, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|" });			
				if(dataString!=null && !dataString.isEmpty()) {			
					ProjectSequence sequence = new ProjectSequence(context, dataString);
					Map seqCache = sequence.getSequenceData(context);
					if(allSubTaskIds.containsKey(taskId)) {
						seqCache.remove(taskId);
					}
					allSubTaskIds.putAll(seqCache);
					List <Dataobject> topLevelList = sequence.getProjects(context);
					for(int i=0, size = topLevelList.size();i<size;i++){
						String subTaskId = topLevelList.get(i).getId();
						if (!subTaskIds.contains(subTaskId) ) {
							allSubTaskIds.putAll(getSubTaskIds(context, subTaskId, subTaskIds, allSubTaskIds));
						}
					}
				}else {
					throw new FrameworkException("Invalid objectId.....! objectId should be Task management and should have a PAL connection");
				}
			} catch (FrameworkException fe ) {
				fe.printStackTrace();
			}  
			return allSubTaskIds;
		}
		
		
		
		public static MapList getSubTasksInfo(Context context, String taskId, StringList busSelect) throws Exception {
			MapList dataList = new MapList();
			MapList result = new MapList();
			try {
				Map<String,Dataobject> subTasks = ProgramCentralUtil.getSubTasks(context, taskId);
				subTasks.remove(taskId);
				//Get All Task ids
				String allSubTasks[] = new String[subTasks.size()];
				allSubTasks = subTasks.keySet().toArray(allSubTasks);
				BusinessObjectWithSelectList busSelectList = null;
				if(_testCase) {
					busSelectList = ProgramCentralUtil.getObjectWithSelectList(context, allSubTasks, busSelect, true);
				} else {
					busSelectList = ProgramCentralUtil.getObjectWithSelectList(context, allSubTasks, busSelect);
				}
				String relSelect = "to[Subtask].from.physicalid";
				StringList selectLocal = new StringList(6);	
								
				selectLocal.add(StatusReport.SELECT_TASK_RISK_ID);
				selectLocal.add(StatusReport.SELECT_TASK_RISK_IMPACT);
				selectLocal.add(StatusReport.SELECT_TASK_RISK_PROBABILITY);
				selectLocal.add(StatusReport.SELECT_TASK_RISK_CURRENT);
				selectLocal.add(relSelect);
				selectLocal.add(StatusReport.SELECT_TASK_ISSUE_ID);
				
				
				// Convert business object with select list to map list to support existing implementation
				dataList = FrameworkUtil.toMapList(busSelectList, selectLocal);
				HashMap data = null;
				String sequenceSelect = "to["+ DomainConstants.RELATIONSHIP_SUBTASK +"].attribute["+ DomainConstants.ATTRIBUTE_SEQUENCE_ORDER +"]";
				String wbsSelect = "to["+ DomainConstants.RELATIONSHIP_SUBTASK +"].attribute["+ DomainConstants.ATTRIBUTE_TASK_WBS +"]";
				for(int i = 0; i < dataList.size(); i++) {
					data = (HashMap)dataList.get(i);
					
					String level = null;
					StringList projectIds = (StringList) data.get(relSelect);
					int iProj = 0, iProjsize = 0;
					
					String current_read_access_name = "current.access[read]";
					String isTaskReadAccess = (String)data.get(current_read_access_name);
					
					if("True".equalsIgnoreCase(isTaskReadAccess)) {
						// Display an indicator to identify the top-level tasks
						if(projectIds != null && projectIds.contains(taskId)){
							data.put("TopLevelTask", "True");						
						}else{
							data.put("TopLevelTask", "False");						
						}
						
						String physicalId = (String)data.get("physicalid");
						if(isNotNullString(physicalId) && projectIds != null){
							Dataobject dataObject = subTasks.get(physicalId);
							String wbs = (String) dataObject.getDataelements().get("wbsId");
							String sequence = (String) dataObject.getDataelements().get("seqId");
							level = (String) dataObject.getDataelements().get("wbsId");
							
							String dataObjAttr = (String) dataObject.getDataelements().get("project");
							
							iProjsize = projectIds.size();
							if("true".equalsIgnoreCase(dataObjAttr)) {
								String parentProject = dataObject.getParent().getId();
								while(iProj < iProjsize && !projectIds.get(iProj).toString().contains(parentProject)) {iProj++;}						
							}
							
							if(iProjsize != iProj){
								data.put(sequenceSelect, sequence);
								data.put(wbsSelect, wbs);
								data.put("level", level);								
								result.add(data);								
							}
						}			
					} //End of Read Access check
				}
			} catch(FrameworkException fe) {
				fe.printStackTrace();
			}
			return result;	
		}
		
		/**
		 * This method returns default policy associated with given type.This method uses policy preference from administration
		 * @param context the eMatrix <code>Context</code> object
		 * @param type : Type for which default policy is required
		 * @return policy name
		 *
		 */
		public static String getDefaultPolicy(Context context, String type) throws FrameworkException {
			String defaultPolicy =null;
			try {
				Map<String,String> defaultPolicyMap = getDefaultPolicyMap(context);
				defaultPolicy = defaultPolicyMap.get(type);
				//look for parent policy
				if(isNullString(defaultPolicy)) {
					defaultPolicy = getParentDefaultPolicy(context, type, defaultPolicyMap);
					if(isNullString(defaultPolicy)) {
						//read policy of the type
						Map<String,String> policyMap = mxType.getDefaultPolicy(context, type, false);
						if(policyMap!=null) {
							defaultPolicy = policyMap.get("name");
						}
					}
				}
				defaultPolicyMap.put(type, defaultPolicy);
			} catch (Exception e) {
				//some unexpected error
				//Read the policy from the Bus Type directly.
				Map<String,String> policyMap = mxType.getDefaultPolicy(context, type, false);
				if(policyMap!=null) {
					defaultPolicy =policyMap.get("name");
				}
			}
			return defaultPolicy;
		}
		
		private static Map<String,String> getDefaultPolicyMap(Context context) throws FrameworkException{
			Map<String,String> defaultPolicyMap = (Map<String,String>) ContextUtil.getAttribute(context, TYPE_POLICY_PREFERENCE_NAME); 
			if(defaultPolicyMap==null) {
				try {
					defaultPolicyMap = getDPMPreferences(context, TYPE_POLICY_PREFERENCE_NAME);
					ContextUtil.setAttribute(context, TYPE_POLICY_PREFERENCE_NAME, defaultPolicyMap);
				} catch (FoundationException e) {
					e.printStackTrace();
				}
			}
			return defaultPolicyMap;
		}


		private static String getParentDefaultPolicy(Context context, String type, Map<String,String> defaultPolicyMap ) throws FrameworkException {
			String parent = MqlUtil.mqlCommand(context, "print type $1 select derived dump", new String[] {type});
			if(isNotNullString(parent)) {
				String defaultPolicy = defaultPolicyMap.get(type);
				if(isNotNullString(defaultPolicy)) {
					return defaultPolicy;
				}
				
				if(ProgramCentralConstants.TYPE_GATE.equalsIgnoreCase(parent) || ProgramCentralConstants.TYPE_MILESTONE.equalsIgnoreCase(parent)) {
					return ProgramCentralConstants.POLICY_PROJECT_REVIEW;
				} else if(ProgramCentralConstants.TYPE_TASK.equalsIgnoreCase(parent) || ProgramCentralConstants.TYPE_PHASE.equalsIgnoreCase(parent)){
					return ProgramCentralConstants.POLICY_PROJECT_TASK;
				}else {
					return getParentDefaultPolicy(context,parent, defaultPolicyMap);
				}
			}
			return "";
		}


		private static  Map<String, String> getDPMPreferences(Context context, String preferenceName) throws FoundationException {		
			Map<String,String> retVal = new HashMap<String,String>();
			Service serv = ServiceDefinition.getServiceDefinition(context, PREFERENCE_SERVICE);
			mergePreferenceInfoMap(context, serv, retVal,preferenceName);
			serv = ServiceDefinition.getServiceDefinition(context, PREFERENCE_SERVICE+CUSTOM_SERVICE_SUFFIX);
			mergePreferenceInfoMap(context, serv, retVal,preferenceName);
			return retVal;
		}

		private static void mergePreferenceInfoMap(Context context, Service serv, Map<String, String> retVal, String preference) {
			if(serv!=null){
				List<ServiceItem> items = serv.getItems();
				for( ServiceItem item : items ) {
					if(item.getName().equalsIgnoreCase(preference)) {
						Range range = ((Field)item).getRange();
						List<Range.Item> list =  range.getItem();
						for(Range.Item it: list) {
							retVal.put(it.getValue(), it.getDisplay());
						}
						// only the first matching item is used
						break;
					}
				}
			}
		}
		
		public static boolean isDataGridEnabled(Context context)throws Exception {
	        boolean isEnabled = false;
	        try{
	            isEnabled= "True".equalsIgnoreCase(EnoviaResourceBundle.getProperty(context, "emxFramework.Activate.GridView"));
	        } catch (FrameworkException fe){
	             isEnabled = false;
	        }
	        return isEnabled;
		}
		/**
	     * Returns non connected interface for specified object
	     * @param context - user context
	     * @param objectId - Id of object
	     * @param filter - Filter of interface
	     * @return
	     */
	    public static List<String> getNotConnectedInterfaceList(Context context,String objectId, StringList filter) {
	    	List<String> returnMap = new ArrayList<String>();
			if(objectId == null || objectId.isEmpty()  || filter == null || filter.isEmpty())
				return returnMap;
			try {
				DomainObject obj = new DomainObject(objectId);
				returnMap = ProgramCentralUtil.getNotConnectedInterfaceList(context,obj, filter);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return returnMap;
		}
	    
	    /**
	     * Returns non connected interface for specified object
	     * @param context - user context
	     * @param obj - domain Object
	     * @param filter - Filter of interface
	     * @return
	     */

		public static List<String> getNotConnectedInterfaceList(Context context, DomainObject obj, StringList filter)
				throws MatrixException {
			if (obj == null || filter == null || filter.isEmpty())
				return filter;
			// Fetch the connected business interfaces 
			BusinessInterfaceList busIntList = obj.getBusinessInterfaces(context, true);
			if (busIntList == null || busIntList.isEmpty())
				return filter;

			for (int i = 0, sz = busIntList.size(); i < sz; i++) {
				BusinessInterface biz = (BusinessInterface) busIntList.get(i);
				String busInterfaceName = biz.getName();
				if (filter.contains(busInterfaceName)) {
					filter.remove(busInterfaceName);
				}
			}
			return filter;
		}
		
		/**
		 * Get assignment for Context Object
		 *
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param objectId
		 *            Id
		 * @param includeRelated
		 * @param includeGroupMembers
		 * @param sObjPattern
		 * @param objSelectables
		 * @param relSelectables
		 * @param sRelPattern
		 * @return Object
		 * @throws FrameworkException
		 *             if the operation fails
		 */

		public static MapList getAssignments(Context context, String objectId, boolean includeRelated,
				boolean includeGroupMembers, String sObjPattern, StringList objSelectables,
				StringList relSelectables, String sRelPattern) throws FrameworkException {
			MapList mapAssignments = new MapList();
			if (objectId == null || objectId.isEmpty())
				return mapAssignments;
			DomainObject domObj = DomainObject.newInstance(context);
			domObj.setId(objectId);
			mapAssignments = getAssignments(context, domObj, includeRelated, includeGroupMembers, sObjPattern,
					objSelectables, relSelectables, sRelPattern);
			return mapAssignments;
		}

		/**
		 * Get assignment for Context Object
		 *
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param domObj
		 * @param includeRelated
		 * @param includeGroupMembers
		 * @param sObjPattern
		 * @param objSelectables
		 * @param relSelectables
		 * @param sRelPattern
		 * @return Object
		 * @throws FrameworkException
		 *             if the operation fails
		 */

		public static MapList getAssignments(Context context, DomainObject domObj, boolean includeRelated,
				boolean includeGroupMembers, String sObjPattern, StringList objSelectables,
				StringList relSelectables, String sRelPattern) throws FrameworkException {
			return getAssignments(context, domObj, includeRelated, includeGroupMembers, sObjPattern, objSelectables,
					relSelectables, sRelPattern, ProgramCentralConstants.RELATIONSHIP_ASSIGNED_TASKS);
		}

		/**
		 * Get assignment for Context Object
		 *
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param domObj
		 * @param includeRelated
		 * @param includeGroupMembers
		 * @param sObjPattern
		 * @param objSelectables
		 * @param relSelectables
		 * @param sRelPattern
		 * @param relPattern
		 * @return Object
		 * @throws FrameworkException
		 *             if the operation fails
		 */

		public static MapList getAssignments(Context context, DomainObject domObj, boolean includeRelated,
				boolean includeGroupMembers, String sObjPattern, StringList objSelectables,
				StringList relSelectables, String sRelPattern, String relPattern) throws FrameworkException {

			MapList relatedObjects = new MapList();
			MapList mapAssignments = new MapList();
			Set setGroupTaskIDs = new HashSet();

			// Defaults to Task Management when no object pattern is given.
			// sRelPattern is used as the where clause of the expansions.
			String sQueryLimit = "0";
			String sObjPat = (sObjPattern != null ? sObjPattern : ProgramCentralConstants.TYPE_TASK_MANAGEMENT);

			try {
				if (domObj != null) {
					if (includeRelated) {
						StringList slObjSelect = objSelectables;
						if (slObjSelect == null) {
							slObjSelect = new StringList(1);
							slObjSelect.add(DomainObject.SELECT_ID);
						} else if (!slObjSelect.contains(DomainObject.SELECT_ID))
							slObjSelect.add(DomainObject.SELECT_ID);

						relatedObjects = domObj.getRelatedObjects(context, relPattern, // relationship
								sObjPat, // object pattern
								slObjSelect, // object selects
								null, // relationship selects
								false, // to direction
								true, // from direction
								(short) 1, // recursion level
								sRelPattern, null, Short.parseShort(sQueryLimit));

						if (!relatedObjects.isEmpty()) {
							for (Iterator iter = relatedObjects.iterator(); iter.hasNext();) {
								Map mpRelObjectInfo = (Map) iter.next();
								setGroupTaskIDs.add((String) mpRelObjectInfo.get(DomainObject.SELECT_ID));
							}
						}
					}
					if (includeGroupMembers) {
						StringList slSelect = new StringList();
						slSelect.add("physicalid");

						String sWhere = "";

						MapList userGroups = domObj.getRelatedObjects(context,
								DomainConstants.RELATIONSHIP_GROUPMEMBER, "*", slSelect, // object selects
								null, // relationship selects
								true, // to direction
								false, // from direction
								(short) 1, // recursion
										// level
								sWhere, null, Short.parseShort(sQueryLimit));

						for (Iterator iterUserGroup = userGroups.iterator(); iterUserGroup.hasNext();) {
							Map mpRelObjectInfo = (Map) iterUserGroup.next();
							String sReleatedId = (String) mpRelObjectInfo.get("physicalid");
							DomainObject dom = DomainObject.newInstance(context);
							dom.setId(sReleatedId);
							MapList lstObjSelect = new MapList();
							lstObjSelect = dom.getRelatedObjects(context, relPattern, // relationship
									sObjPat, // object pattern
									relSelectables, // object selects
									null, // relationship selects
									false, // to direction
									true, // from direction
									(short) 0, // recursion level
									sRelPattern, null, Short.parseShort(sQueryLimit));
							mapAssignments.addAll(lstObjSelect);
						}
						if (!mapAssignments.isEmpty()) {
							for (Iterator iter = mapAssignments.iterator(); iter.hasNext();) {
								Map tempMapTask = (Map) iter.next();
								String sTaskId = (String) tempMapTask.get(DomainObject.SELECT_ID);
								if (!setGroupTaskIDs.contains(sTaskId))
									relatedObjects.add(tempMapTask);
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}

			return relatedObjects;
		}
		public static LinkedHashSet<String> getSubProjects(Context context, String projectId) throws Exception{
			LinkedHashSet<String> allSubProjectIds = new LinkedHashSet<String>();
			try {
				LinkedHashSet<String> subTaskIdsLinedkHashSet = new LinkedHashSet<String>();
				allSubProjectIds = getSubProjects(context, projectId, subTaskIdsLinedkHashSet);

				//Get All Project ids
				int projectsSize = allSubProjectIds.size();
				String allSubProjects[] = new String[projectsSize];
				MapList idsData = ProgramCentralUtil.getObjectDetails(context, allSubProjectIds.<String>toArray(allSubProjects), new StringList(DomainObject.SELECT_ID), false);

				allSubProjectIds.clear();
				for(int i=0; i<projectsSize; i++){
					allSubProjectIds.add((String) ((Map) idsData.get(i)).get(DomainObject.SELECT_ID));
				}
			} catch(FrameworkException fe) {
				fe.printStackTrace();
			}
			return allSubProjectIds;
		}

		private static LinkedHashSet <String> getSubProjects(Context context, String projectId, LinkedHashSet<String> subProjectIds) throws Exception{
			try {
				subProjectIds.add(projectId);
				String dataString = MqlUtil.mqlCommand(context, true, true, "print bus $1 select $2 $3 dump $4", true, new String[] { projectId, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_PROJECT, ProgramCentralConstants.SELECT_PAL_PHYSICALID_FROM_TASK, "|" });
				ProjectSequence sequence = new ProjectSequence(context, dataString);
				List <Dataobject> topLevelList = sequence.getProjects(context);
				for(int i=0, size = topLevelList.size();i<size;i++){
					String subProjectId = topLevelList.get(i).getId();
					if (!subProjectIds.contains(subProjectId) ) {
						subProjectIds.addAll(getSubProjects(context, subProjectId, subProjectIds));
					}
				}
			} catch (FrameworkException fe ) {
				fe.printStackTrace();
			}  
			return subProjectIds;
		}
		
		/**
		 * Retrieve the list of person object from the user group
		 * 
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param userGroupName
		 *            Name of user group    
		 * @throws Exception
		 *             if the operation fails
		 */
		public static List <Map<String,String>> getUserGroupMemberList(Context context, String userGroupName) throws Exception {
			ArrayList <Map<String,String>>userGroupMembers = 
					new ArrayList <Map<String,String>>();
			try {
				userGroupMembers = UserGroup.getUserGroupMembersList(context, userGroupName);
			} catch( FrameworkException fe ) {
				fe.printStackTrace();
			}
			return userGroupMembers;
		}

		/**
		 * Appends the request parameters to the URL.
		 * 
		 * @param context
		 *            The context
		 * @param request
		 *            HTTP request
		 * @param contentURL
		 *            The URL
		 * @return Location to redirect to
		 */
		public static String appendRequestParameters(Context context, HttpServletRequest request, String contentURL) {
			Enumeration enumParameterNames = JSPUtil.emxGetParameterNames(request);
			StringBuilder sb = new StringBuilder();
			if (enumParameterNames != null) {
				while (enumParameterNames.hasMoreElements()) {
					String strParameterName = (String) enumParameterNames.nextElement();
					String[] strParameterValues = JSPUtil.emxGetParameterValues(request, strParameterName);
					sb.append("&" + strParameterName);
					if (strParameterValues.length >= 0)
						sb.append("=" + XSSUtil.encodeForURL(context, strParameterValues[0]));
					else
						sb.append("=");
				}
				contentURL += sb.toString();
			}
			return contentURL;
		}
		
		/**
		 * Compresses a given string and returns a base64-encoded String
		 * 
		 * The compressing algorithm used is GZIP. Compressed data can be restored
		 * using {@link #unzip(String)}.
		 * 
		 * @param content
		 *            data to be compressed
		 * @return gzipped string
		 * @throws Exception
		 *             if operation fails
		 */
		public static String zip(String content) throws Exception {
			try (ByteArrayOutputStream obj = new ByteArrayOutputStream();) {
				try (GZIPOutputStream gzip = new GZIPOutputStream(obj);) {
					gzip.write(content.getBytes(StandardCharsets.UTF_8));
				}
				return Base64.getEncoder().encodeToString(obj.toByteArray());
			} catch (Exception e) {
				DebugUtil.debug("Exception occrued in ProgramCentralUtil.zip :: " + e);
				throw new Exception("Failed to zip content", e);
			}
		}

		/**
		 * Decompress a given string
		 * 
		 * The content is base64 decoded and, if GZIP compressed, decompressed.
		 * Uncompressed content is returned unchanged.
		 * 
		 * @param content
		 *            content to decompress
		 * @return decompressed string
		 * @throws Exception
		 *             if operation fails
		 */
		public static String unzip(String content) throws Exception {
			byte[] decodeString = Base64.getDecoder().decode(content);
			if (!isCompressed(decodeString)) {
				return content;
			}
			String line;
			try (ByteArrayInputStream obj = new ByteArrayInputStream(decodeString);
					GZIPInputStream gZip = new GZIPInputStream(obj);
					InputStreamReader reader = new InputStreamReader(gZip, StandardCharsets.UTF_8);
					BufferedReader in = new BufferedReader(reader);) {
				StringBuilder outStr = new StringBuilder();
				while ((line = in.readLine()) != null) {
					outStr.append(line);
				}
				return outStr.toString();
			} catch (Exception e) {
				DebugUtil.debug("Exception occrued in ProgramCentralUtil.unzip :: " + e);
				throw new Exception("Failed to unzip content", e);
			}
		}

		private static boolean isCompressed(byte[] compressed) {
			return (compressed[0] == (byte) (GZIPInputStream.GZIP_MAGIC))
					&& (compressed[1] == (byte) (GZIPInputStream.GZIP_MAGIC >> 8));
		}
		
		/**
		 * Use to convert JSON string to JSON builder
		 * 
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param string
		 *            the string from which JSON object builder needs to be created
		 * @return JsonObjectBuilder
		 */
		public static JsonObjectBuilder stringToJsonBuilder(Context context, String string) {
			JsonObjectBuilder jsonBuilder = Json.createObjectBuilder();
			if (isNotNullString(string)) {
				DebugUtil.debug("AFTER stringToJsonBuilder... " + string);
				JsonReader jsonReader = Json.createReader(new StringReader(string));
				JsonObject jsonSettings = jsonReader.readObject();
				jsonReader.close();

				Set<Map.Entry<String, JsonValue>> entries = jsonSettings.entrySet();

				// iterate over settings value and prepare map value
				for (Map.Entry<String, JsonValue> entry : entries) {
					jsonBuilder.add(entry.getKey(), entry.getValue());
				}
			}
			return jsonBuilder;
		}

		/**
		 * 
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param string
		 *            the string will be converted to JSON object
		 * @return JsonObject
		 */
		public static JsonObject stringToJsonObject(Context context, String string) {
			JsonObjectBuilder jsonBuilder = stringToJsonBuilder(context, string);
			return jsonBuilder.build();
		}

		private static List<String> SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT = new ArrayList<String>();
		static {
			SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.add("Integer");
			SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.add("Long");
			SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.add("Double");
			SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.add("Date");
			SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.add("String");
		}
		
		/**
		 * Method to sort given list in order of values of the field name provided. Fieldtype needs to be
		 * of the supported list defined in this class.
		 * 
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param list
		 *            List to be sorted
		 * @param fieldName
		 *            fieldName on which list is to be sorted
		 * @param fieldType
		 *            type of fieldName e.g. String, Integer, Date etc
		 */
		public static void sortJsonListByField(Context context, List<JsonObject> list, String fieldName,
				String fieldType) {
			if (SUPPORTED_FIELDTYPE_LIST_FOR_JSON_SORT.contains(fieldType)) {
				Collections.sort(list, new Comparator<JsonObject>() {
					@Override
					public int compare(JsonObject map1, JsonObject map2) {
						int compareValue = 0;
						try {
							if ("Integer".equalsIgnoreCase(fieldType) || "Long".equalsIgnoreCase(fieldType)) {
								compareValue = Long.compare(map1.getJsonNumber(fieldName).longValue(),
										map2.getJsonNumber(fieldName).longValue());
							} else if ("Double".equalsIgnoreCase(fieldType)) {
								compareValue = Double.compare(map1.getJsonNumber(fieldName).doubleValue(),
										map2.getJsonNumber(fieldName).doubleValue());
							} else if ("Date".equalsIgnoreCase(fieldType)) {
								compareValue = ((Date) map1.get(fieldName)).compareTo((Date) map2.get(fieldName));
							} else if ("String".equalsIgnoreCase(fieldType)) {
								compareValue = map1.getJsonString(fieldName).getString()
										.compareTo(map2.getJsonString(fieldName).getString());
							}
						} catch (Exception e) {
							DebugUtil.debug("Exception occrued in ProgramCentralUtil.sortJsonListByField :: " + e);
						}
						return compareValue;
					}
				});
				List<JsonObject> sortedList = new ArrayList<JsonObject>(list);
			}
		}
		
		/**
		 * Method to send mail to recipients with given subject, message and attachments.
		 * 
		 * @param context
		 *            the eMatrix <code>Context</code> object
		 * @param subject
		 *            mail subject
		 * @param message
		 *            mail body
		 * @param toIds
		 *            list of recipient email ids
		 * @param attachments
		 *            list of files absolute path as attachments
		 * @throws MessagingException
		 *             if any error in sending mail
		 * @throws IOException
		 *             if files are not found
		 */
		public static void sendMail(Context context, String subject, String message, String[] toIds, String[] attachments)
				throws Exception {
			System.out.println("sendMail");
			String imageCID = "";
			String smtp_host = "";
			String fromAddress = "";
			if (UINavigatorUtil.isCloud(context)) {
				fromAddress = "platform@mail.example";
			} else {
				fromAddress = "platform@noreply";
			}

			MailNotification mailnotification = new MailNotification(context, context.getUser(), subject, message,
					"MailTemplate_1P.html");
			String finalMessage = mailnotification.getMailContent();

			try {
				// Getting the SMTP server details
				smtp_host = PropertyUtil.getEnvironmentProperty(context, "MX_SMTP_HOST");

				if (smtp_host == null || smtp_host.isEmpty()) {
					smtp_host = "localhost";
				}

				// Get system properties
				Properties properties = System.getProperties();
				// Setup mail server
				properties.put("mail.smtp.host", smtp_host);
				// Get the default Session object.
				Session session = Session.getInstance(properties, null);

				// create a message
				String charset = "utf-8";
				MimeMessage msg = new MimeMessage(session);
				InternetAddress addressFrom = new InternetAddress(fromAddress);

				InternetAddress[] addressTo = null;
				if (toIds != null && toIds.length > 0) {
					addressTo = new InternetAddress[toIds.length];
					int j = 0;
					for (String toId : toIds) {
						addressTo[j++] = new InternetAddress(toId);
					}
				}

				msg.setFrom(addressFrom);
				msg.setRecipients(MimeMessage.RecipientType.TO, addressTo);
				msg.setSubject(subject, charset);
				msg.setSentDate(new java.util.Date());
				// Create the message part
				MimeBodyPart messageBodyPart = null;

				if (message != null && message.length() > 0) {
					messageBodyPart = new MimeBodyPart();
					messageBodyPart.setContent(finalMessage, "text/html; charset=ISO-8859-1;");
					messageBodyPart.setDisposition(MimeBodyPart.INLINE);
				}
				// Create a multipart message
				Multipart multipart = new MimeMultipart();
				multipart.addBodyPart(messageBodyPart);
				// Create second body part
				messageBodyPart = new MimeBodyPart();
				String resourceName = "3ds_white_logo.jpg";
				InputStream is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
				if (is == null) {
					throw new IOException("Resource file " + resourceName + " not found");
				}
				// Create a DataSource from the InputStream
				ByteArrayDataSource bds = new ByteArrayDataSource(is, "image/jpeg");
				is.close();

				messageBodyPart = new MimeBodyPart();
				messageBodyPart.setDataHandler(new DataHandler(bds));
				messageBodyPart.setDisposition(MimeBodyPart.INLINE);
				messageBodyPart.setFileName(resourceName);
				imageCID = "<header@mail.example>";
				messageBodyPart.setContentID(imageCID);
				multipart.addBodyPart(messageBodyPart);

				// Create third body part
				resourceName = "3ds_steelblue_logo.jpg";
				is = Thread.currentThread().getContextClassLoader().getResourceAsStream(resourceName);
				if (is == null) {
					throw new IOException("Resource file " + resourceName + " not found");
				}
				// Create a DataSource from the InputStream
				bds = new ByteArrayDataSource(is, "image/jpeg");
				is.close();

				messageBodyPart = new MimeBodyPart();
				messageBodyPart.setDataHandler(new DataHandler(bds));
				messageBodyPart.setDisposition(MimeBodyPart.INLINE);
				messageBodyPart.setFileName(resourceName);
				imageCID = "<footer@mail.example>";
				messageBodyPart.setContentID(imageCID);
				multipart.addBodyPart(messageBodyPart);

				// Remaining parts are attachments
				if (attachments != null && attachments.length > 0) {
					for (int i = 0; i < attachments.length; i++) {
						messageBodyPart = new MimeBodyPart();
						String filename = attachments[i];
						FileDataSource source = new FileDataSource(filename);
						messageBodyPart.setDataHandler(new DataHandler(source));
						String fileNameToSet = null;
						int fileSeparatorIndex = filename.lastIndexOf(File.separator);
						if (fileSeparatorIndex > 0) {
							fileNameToSet = filename.substring(fileSeparatorIndex);
						} else {
							fileNameToSet = filename;
						}
						(messageBodyPart).setFileName(fileNameToSet);
						multipart.addBodyPart(messageBodyPart);
					}
				}

				// Put parts in message
				msg.setContent(multipart);
				Transport.send(msg);

			} catch (MessagingException mex) {
				mex.printStackTrace();
				throw mex;
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			}
		}


   
}
