package com.calnera.apps.program;

import com.calnera.apps.common.Person;
import com.calnera.apps.common.WorkCalendar;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.framework.ui.UIMenu;
import com.calnera.servlet.Framework;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Unit;
import matrix.db.UnitItr;
import matrix.db.UnitList;
import matrix.util.MatrixException;
import matrix.util.StringItr;
import matrix.util.StringList;
import matrix.util.StringResource;

public class ProgramCentralUtil
{
    final static String _bundleName= "emxProgramCentralStringResource";

    /**
     * This method is used to compute the duration.
     *
     * @param Date
     *           taskStartDate
     * @param Date
     *           taskEndDate
     * @return long
     *
     */
    public static long computeDuration(Date taskStartDate, Date taskEndDate)
    {


        long millis_1_day  =  24*3600*1000;
        long millis_1_weekend = 2* millis_1_day;

        Date datTaskStartDate = ResourceRequest.getNormalizedDate(taskStartDate);
        Date datTaskFinishDate = ResourceRequest.getNormalizedDate(taskEndDate);
        long laStartTimeMillis = datTaskStartDate.getTime();
        Calendar lcStartTime = Calendar.getInstance();
        lcStartTime.setTime(datTaskStartDate);


        long laFinishTimeMillis = datTaskFinishDate.getTime();
        Calendar lcFinishTime = Calendar.getInstance();
        lcFinishTime.setTime(datTaskFinishDate);

        if(lcStartTime.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY){
            laStartTimeMillis+=millis_1_weekend;
            lcStartTime.setTimeInMillis(laStartTimeMillis);
        } else if (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            laStartTimeMillis+=millis_1_day;
            lcStartTime.setTimeInMillis(laStartTimeMillis);
        }

        if(lcFinishTime.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY){
            laFinishTimeMillis-=millis_1_weekend;
            lcFinishTime.setTimeInMillis(laFinishTimeMillis);
        } else if (lcFinishTime.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            laFinishTimeMillis-=millis_1_day;
            lcFinishTime.setTimeInMillis(laFinishTimeMillis);
        }

        long laStartTimeDays = laStartTimeMillis/millis_1_day;
        long laFinishTimeDays = laFinishTimeMillis/millis_1_day;

        long laDuration = laFinishTimeDays-laStartTimeDays;

        if (laDuration >= 7){
            long original_laDuration = laDuration;

            long weeks = laDuration/7;
            laDuration -= weeks*2;

            original_laDuration = original_laDuration - weeks*7;

            if ((lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && original_laDuration > 5) ||
                    (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && original_laDuration > 4) ||
                    (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && original_laDuration > 3) ||
                    (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && original_laDuration > 2) ||
                    (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && original_laDuration > 1)
                    )
            {
                laDuration -= 2;
            }
        }else if((lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && laDuration > 5) ||
                (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && laDuration > 4) ||
                (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && laDuration > 3) ||
                (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && laDuration > 2) ||
                (lcStartTime.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && laDuration > 1))
        {
            laDuration -= 2;
        }
        if(laDuration < 0 )
           laDuration = 0;
        else
           laDuration++;

        return laDuration;

    }
    /**
     * This method is used to check the given name for bad characters.
     *
     * @param Context
     *           context
     * @param String
     *           sSourceName - String to search for
     * @param boolean
     *           bLoadAll - Load all bad char property
     * @return String
     *           empty string if no bad character is found; otherwise the found bad characters,
     *           or all configured bad characters if bLoadAll is true
     *
     */
    public static String checkBadNameChar(Context context, String sSourceName, boolean bLoadAll) throws MatrixException
    {
        String sBadChars = "";

        try{
            // get bad chars from property emxFramework.Javascript.NameBadChars
            sBadChars = EnoviaResourceBundle.getProperty(context, "emxFramework.Javascript.NameBadChars").trim();
            String sReturnChars = "";

            // create string array of bad chars (' ' seperator)
            String[] saBadChars = sBadChars.split(" ");
            for (int i = 0; i < saBadChars.length; i++) if (sSourceName.indexOf(saBadChars[i]) > -1)
                sReturnChars = sReturnChars +saBadChars[i]+" ";
            if (sReturnChars.length() <= 0) return ""; else
                if ( bLoadAll == false) return sReturnChars ; else
                    return sBadChars;
        }catch( FrameworkException fe){
            throw new MatrixException(fe);
        }catch(Exception ex){
            throw new MatrixException(ex);
        }
    }
    /**
     * This method is used to extract the parent 'object id' from the rmbTableRowId.
     *
     * @param Map
     *           paramMap
     * @return String
     *           parent 'object id'
     *
     */
    public static String getParentFromRMBTableRowId(Map paramMap) throws MatrixException {
        String parentObjectId = "";
        try{
            String rmbFlag = (String) paramMap.get("isRMB");
            if(null != rmbFlag && "true".equalsIgnoreCase(rmbFlag.trim())){
                String rmbTableRowId = (String) paramMap.get("rmbTableRowId");
                StringList rowIdList = FrameworkUtil.splitString(rmbTableRowId,"|");
                if(null != rowIdList && rowIdList.size() > 2){
                    String parentOId = (String) rowIdList.get(2);
                    if(isNotNullString(parentOId)){
                        parentObjectId = parentOId;
                    }
                }
            }
            return parentObjectId;
        }catch(Exception ex){
            throw new MatrixException(ex);
        }

    }

    /**
     * This method is used to check string is not null. For example: 'null','',null
     *
     * @param String - Value to check
     *
     * @return boolean - true if not null value. false if null
     *
     */
    public static boolean isNotNullString(String val){
        return !isNullString(val);
    }
    /**
     * This method is used to check string is null. For example: 'null','',null
     *
     * @param String - Value to check
     *
     * @return boolean - true if null value. false if not null
     *
     */
    public static boolean isNullString(String val){
        boolean isNull = false;
        if (null == val || "null".equalsIgnoreCase(val.trim()) || "".equalsIgnoreCase(val.trim()))
        {
            isNull = true;
        }
        return isNull;
    }

    /**
     * This method is used to get the all project roles.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @return StringList
     *           list of project roles
     * @throws MatrixException
     *
     */
    public static StringList getAllProjectRoles(Context context) throws MatrixException
    {
        StringList returnList = new StringList();
        AttributeType attrRole = new AttributeType(DomainConstants.ATTRIBUTE_PROJECT_ROLE);
        attrRole.open(context);
        StringList stringList = attrRole.getChoices(context);
        attrRole.close(context);

        String showRDORole = EnoviaResourceBundle .getProperty(context, "emxProgramCentral.showRDORoles");
        if ( isNotNullString(showRDORole) && "true".equalsIgnoreCase(showRDORole.trim()))
        {
            returnList.addAll(stringList);
        }else{
            for (int i = 0; i < stringList.size(); ++i) {
                String role = (String) stringList.get(i);
                if ((isNotNullString(role) && !role.startsWith("role_")) || "".equals(role))
                    returnList.add(role);
            }
        }
        return returnList;
    }
    /**
     * This method is used to get the apply rate of the given currency.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param String
     *           fromCurreny
     * @return java.util.Map currency conversion map
     * @throws Exception
     *
     */
    public static Map getCurrencyConversionMap(Context context, String fromCurrency)throws Exception{
        return Currency.getCurrencyConversionMap(context, fromCurrency);

    }

    /**
     * This method is used to get the command map.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param lcCommand
     *           command name
     * @param lcMenu
     *           menu
     * @param commandInCommonLocation
     *           true if the command href is resolved against the common directory
     * @return Map
     *           command map object
     * @throws MatrixException
     *
     */
    public static Map createDynamicCommand(Context context, String lcCommand, UIMenu lcMenu, boolean commandInCommonLocation) throws MatrixException{

        if (isNullString(lcCommand))
        {
            throw new IllegalArgumentException();
        }

        Map locCmdDict = new HashMap();

        try {

            Map resultMap = UIMenu.getCommand(context,lcCommand);
            String StrLang = context.getSession().getLanguage();

            String href   =  (String)resultMap.get("href");
            StringBuffer strBCommand = new StringBuffer(href);
            String label    = (String)resultMap.get("label");
            Map strSettings = (Map)resultMap.get("settings");

            String strRegisteredSuite = null;
            String strDir = null;
            String appName = null;
            String resourceAppName = null;

            if(strSettings != null)
            {
                strRegisteredSuite = (String)strSettings.get("Registered Suite");

                if(commandInCommonLocation){
                    strDir = "../common";
                }else{
                    strDir = "../" + strRegisteredSuite.toLowerCase();
                }

                String sImage = (String)strSettings.get("Image");
                if(isNotNullString(sImage))
                {
                    sImage = sImage.replace("${COMMON_DIR}", "../common");
                    strSettings.put("Image", sImage);
                }
            }


            if(isNotNullString(label))
            {
                label = EnoviaResourceBundle.getProperty(context,strRegisteredSuite,label, StrLang);
                resultMap.put("label", label);
            }

            if(isNotNullString(href))
            {
                String strhome = strBCommand.substring(href.indexOf('}') + 1);
                strBCommand =  new StringBuffer();
                strBCommand.append(strDir).append(strhome);
                resultMap.put("href", strBCommand.toString());
            }
            return resultMap;
        }
        catch (Exception e){
            throw new MatrixException(e);
        }
    }
    /**
     * This method is used to get the HTML compatible string.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param desc
     *           Description
     * @return String
     *           HTML compatible string
     * @throws MatrixException
     *
     */
    public static String getHTMLCompatibleString(Context context,String desc)throws MatrixException {
        try {

            for( int i = 0; i<ProgramCentralConstants.HTML_DISPLAY.length; i++){
                desc = FrameworkUtil.findAndReplace(desc, ProgramCentralConstants.HTML_DISPLAY[i], ProgramCentralConstants.HTML_CODE[i]);
            }
            return desc;
         } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }
    /**
     * This method is used to get the denormalized duration.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param duration
     *           Duration
     * @param unit
     *           Unit
     * @return double
     *            denormalized duration
     *
     */
    public static double getDenormalizedDuration(Context context,double duration, String unit){
        double durationInCurrentUnit = duration;
        Map durationUnitMap = getUnits(context,DomainConstants.ATTRIBUTE_TASK_ESTIMATED_DURATION);
        Unit durUnit = (Unit)durationUnitMap.get(unit);
        if(durUnit!=null)
        {
            durationInCurrentUnit = Double.parseDouble(durUnit.denormalize("" + duration));
        }
        return durationInCurrentUnit;
    }
    /**
     * This method is used to parse the row id
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param tableRowId
     *           tableRowId
     * @return Map
     *          parsed table row id keys ( relId, objectId, parentOId, rowId)
     *
     */
    public static Map parseTableRowId(Context context,String tableRowId)throws MatrixException{

        String relId = null;
        String objectId = null;
        String parentOId = null;
        String rowId = null;
        Map rowIdMap = null ;

        if (isNullString(tableRowId))
        {
            return rowIdMap;
        }
        try
        {
            StringList rowIdList = FrameworkUtil.splitString(tableRowId,"|");
            if (null != rowIdList)
            {
                rowIdMap = new HashMap();
                int len = rowIdList.size();
                if(len > 3){
                    relId = (String)rowIdList.get(0) ;
                    objectId = (String)rowIdList.get(1);
                    parentOId = (String)rowIdList.get(2) ;
                    rowId = (String)rowIdList.get(3) ;
                }else if(len > 2){
                    relId = (String)rowIdList.get(0);
                    objectId = (String)rowIdList.get(1) ;
                    parentOId = (String)rowIdList.get(2);
                }else if(len>1){
                    relId = (String)rowIdList.get(0);
                    objectId = (String)rowIdList.get(1);
                }else if(len >0){
                    relId = (String)rowIdList.get(0);
                }
                rowIdMap.put("relId", relId);
                rowIdMap.put("objectId",objectId);
                rowIdMap.put("parentOId", parentOId);
                rowIdMap.put("rowId", rowId);
            }
        }catch(Exception e){
            throw new MatrixException(e);
        }
        return rowIdMap ;
    }


    /**
     * This method is used to get the I18N string using an anonymous context.
     *
     * @param key
     *           Stringresource key
     * @param lang
     *           User language
     * @return String
     *            String resource for Programcentral
     *
     */
    public static String getPMCI18nString(String key, String lang) throws MatrixException {
        try {
            Object result = ContextUtil.runInAnonymousContext(new ContextUtil.Callable()
            {
                public Object call(Context contanymousContext) throws MatrixException {
                    return getPMCI18nString(contanymousContext, key, lang);
                }
            });
            return (String)result;
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }

    /**
     * This method is used to get the I18N string.
     *
     * @param context
     *           the Matrix Context object
     * @param key
     *           Stringresource key
     * @param lang
     *           User language
     * @return String
     *            String resource for Programcentral
     *
     */

    private static final String PROGRAMCENTRAL = "ProgramCentral";

    public static String getPMCI18nString(Context context, String key, String lang) throws MatrixException {
        StringResource res = null;
        try {
            return EnoviaResourceBundle.getProperty(context, PROGRAMCENTRAL ,key,lang);
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }
    /**
     * This method is used to get the localized message with the given parameters.
     *
     * @param context
     *           the Matrix Context object
     * @param msgTag
     *           msgTag
     * @param msgStr
     *           message string
     * @param language
     *           language
     * @return String
     *            message with the given parameters
     * @throws Exception
     *
     */
    public static String  getMessage( Context context, String msgTag, String[] msgStr,String[] dvalue, String language) throws Exception {

        String sMsg = getString(msgTag, language, getLocale(context));
        if(msgStr!=null && msgStr.length>0 && sMsg!=null)
            sMsg = StringResource.format(sMsg, msgStr, dvalue);

        return sMsg;
    }

    /**
     * This method is used get the locale
     *
     * @param context
     *           the Matrix Context object
     * @return Locale
     *
     */
    public static Locale getLocale(Context context) {

        String Lang = "";
        String Cntry = "";

        try {

            String StrLang = context.getSession().getLanguage();
            String thisStringLanguage = new StringTokenizer(StrLang,"\n").nextToken();

            int lnidxLang = thisStringLanguage.indexOf('-');
            int lnidxLang_comma = thisStringLanguage.indexOf(',');
            int lnidxLang_semicolon = thisStringLanguage.indexOf(';');

            boolean lbStrLang_Found = false;
            boolean lbStrLang_Comma = false;
            boolean lbStrLang_Semicolon = false;

            if (lnidxLang != -1) lbStrLang_Found = true;
            if (lnidxLang_comma != -1) lbStrLang_Comma = true;
            if (lnidxLang_semicolon != -1) lbStrLang_Semicolon = true;

            if(!(lbStrLang_Comma || lbStrLang_Semicolon || lbStrLang_Found)){
                Lang = thisStringLanguage;
                // handle case in which Cntry is defaulted
            }
            else {
                if ( lbStrLang_Found ) {

                    boolean breadLangCntry = true;
                    // extract Language
                    if ((lnidxLang_comma < lnidxLang) && lbStrLang_Comma && !(lbStrLang_Semicolon && lnidxLang_comma > lnidxLang_semicolon)) {
                        Lang = thisStringLanguage.substring(0, lnidxLang_comma);
                        breadLangCntry = false;
                    }

                    if (breadLangCntry && (lnidxLang_semicolon < lnidxLang) && lbStrLang_Semicolon) {
                        if (!lbStrLang_Comma || lnidxLang_comma > lnidxLang_semicolon) {
                            Lang = thisStringLanguage.substring(0, lnidxLang_semicolon);
                            breadLangCntry = false;
                        }
                    }

                    if (breadLangCntry) {
                        StringTokenizer thisStringToken = new StringTokenizer(thisStringLanguage,"-");
                        if ((thisStringToken != null) && (thisStringToken.hasMoreTokens())) {
                            Lang = thisStringToken.nextToken();
                            if (thisStringToken.hasMoreTokens())
                                Cntry = thisStringToken.nextToken();
                        }
                        // handle case in which , is defined in Cntry
                        lnidxLang = Cntry.indexOf(',');
                        if (lnidxLang != -1)
                            Cntry =  Cntry.substring(0,lnidxLang);
                        // handle case in which ; is defined in Cntry
                        lnidxLang = Cntry.indexOf(';');
                        if (lnidxLang != -1)
                            Cntry =  Cntry.substring(0,lnidxLang);
                    }
                }
                else
                    if (lbStrLang_Comma && (lnidxLang_comma < lnidxLang_semicolon || !lbStrLang_Semicolon)) {
                        Lang = thisStringLanguage.substring(0, lnidxLang_comma);
                    } else
                        Lang = thisStringLanguage.substring(0, lnidxLang_semicolon);
            }
        }catch(Exception ex) {
            Lang = "en";
            Cntry = "US";
        }

        return new Locale(Lang,Cntry);
    }


    /**
     * This method is used to get the value of key from i18Stringresource bundle.
     *
     * @param key
     *           key
     * @param bundleSuffix
     *           bundleSuffix
     * @param locale
     *           locale
     * @return String
     *            value of key, or the key itself if it is not found
     *
     */

    public static String getString(String key, String bundleSuffix, Locale locale){

        ResourceBundle res = ResourceBundle.getBundle(_bundleName, locale);
        String value = null;
        try{
            if((bundleSuffix!=null) && (bundleSuffix.length()!=0)){
                try {
                    String suffix=bundleSuffix.replace(' ', '_');
                    value = res.getString(key + "." + suffix);
                } catch(Exception e) {
                    value = res.getString(key);
                }
            }
            else{
                value = res.getString(key);
            }
        }catch(Exception ex){
            value = key;
        }
        return value;
    }


    /**
     * This method is used to get the Map of Unit objects for given dimension.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param dimension
     *           attribute type
     * @return Map
     *           Map (unit name) of Unit objects
     *
     */
    public static Map getUnits(Context context,String dimension){
        Map unitMap = new HashMap();
        try{
            if(isNotNullString(dimension))
            {
                AttributeType attType = new AttributeType(dimension);
                UnitList uList = attType.getDimension(context).getUnits(context);
                if(uList.size()!=0)
                {
                    UnitItr uListItr = new UnitItr(uList);
                    while(uListItr.next())
                    {
                        Unit durUnit = uListItr.obj();
                        unitMap.put(durUnit.getName(), durUnit);
                    }
                }
            }
        }
        catch(Exception e){e.printStackTrace();}
        return unitMap;
    }
    /**
     * Checks whether the given license is reserved for the context user.
     *
     * @param context the Matrix Context object
     * @param licenseName license name
     * @return true if the license is available
     */
    public static boolean hasCGRLicense(Context context,String licenseName)
    {
       boolean hasCgrLicense =true;
       try
       {
           ComponentsUtil.checkLicenseReserved(context, licenseName);
       }
       catch(MatrixException e)
       {
           return false;
       }
       return hasCgrLicense;
    }

    /**
     * This method is used to get the sub types list.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param parent
     *           Type name
     * @return StringList
     *           sub types list
     * @throws MatrixException
     *
     */
    public static StringList getSubTypesList(Context context , String parent) throws MatrixException {

        try{
            StringList derivativeList = new StringList();
            if(null != parent)
            {
                 String derivatives = MqlUtil.mqlCommand(context, "print type $1 select derivative dump $2", new String[]{parent, "|"});
                 derivativeList = FrameworkUtil.split(derivatives,"|");
                 derivativeList.add(parent);
            }
            return derivativeList;
        }
        catch(MatrixException e){
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * This method is used to get the Task sub types list.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @return StringList
     *           Task sub types list
     * @throws MatrixException
     *
     */
    public static StringList getTaskSubTypesList(Context context) throws MatrixException {

        try{
            String parent = DomainConstants.TYPE_TASK_MANAGEMENT;
            StringList typeList = getSubTypesList(context,parent);

            typeList.remove(DomainConstants.TYPE_TASK_MANAGEMENT);
            typeList.remove(DomainConstants.TYPE_TASK);
            typeList.remove(ProgramCentralConstants.TYPE_VPLM_TASK);
            typeList.remove(ProgramCentralConstants.TYPE_PQP_TASK);

           if(!hasCGRLicense(context,"ENOCODE_AP") && typeList.contains(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT))
           {
                   typeList.remove(ProgramCentralConstants.TYPE_CGR_TASK_PRODUCT);
           }
           if(!hasCGRLicense(context,"ENOCOSO_AP"))
          {
           if(typeList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE))
            {
            typeList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTTEMPLATE);
           }
          if(typeList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL))
          {
          typeList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENTDETAIL);
        }
          if(typeList.contains(ProgramCentralConstants.TYPE_CGR_TASK_EVENT))
          {
          typeList.remove(ProgramCentralConstants.TYPE_CGR_TASK_EVENT);
        }
       }

           typeList.add(0, DomainConstants.TYPE_TASK);
            return typeList;
        }
        catch(MatrixException e){
            e.printStackTrace();
            throw e;
        }
    }
    /**
     * This method is used to get the number format instance.
     *
     * @param fractions
     *           no of decimals
     * @param groupingUsed
     *           gtouping used or not
     * @return NumberFormat
     *           number format instance
     *
     */
    public static NumberFormat getNumberFormatInstance(int fractions, boolean groupingUsed)
    {
             NumberFormat f=NumberFormat.getInstance();
             f.setMaximumFractionDigits(fractions);
             f.setGroupingUsed(groupingUsed);
             return f;
    }

    /**
     * This method is used to get the normalized currency value
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param monetaryFormat
     *           monetaryFormat
     * @return BigDecimal
     *           normalized currency value
     * @throws MatrixException
     *
     */
    public static BigDecimal getNormalizedCurrencyValue(Context context, String monetaryFormat) throws MatrixException {
        return getNormalizedCurrencyValue(context, context.getLocale(),  monetaryFormat);
    }


    /**
     * This method is used to get the normalized currency value
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param monetaryFormat
     *           monetaryFormat
     * @param locale
     *           locale
     * @return BigDecimal
     *           normalized currency value
     * @throws MatrixException
     *
     */
    public static BigDecimal getNormalizedCurrencyValue(Context context, Locale locale, String monetaryFormat) throws MatrixException  {
        BigDecimal normalizedValue = null;
       final String DEFAULT_FORMAT=  "#,#.##";
       final String DOUBLE_EXCEPTION="emxProgramCentral.ResourceRequest.SelectNumericValue";

        String StrLang =  context.getSession().getLanguage();

        Unit _unitDouble=null;
        Integer __doubleId=0;

        try
        {
            if (null == locale)
            {
               locale = context.getLocale();
            }
            Number val = null;
            try
            {
                val = new DecimalFormat(DEFAULT_FORMAT, new DecimalFormatSymbols(locale)).parse(monetaryFormat);
            }
            catch (ParseException e)
            {
                String strNumericValueMatchAlert = EnoviaResourceBundle.getProperty(context,PROGRAMCENTRAL,DOUBLE_EXCEPTION, StrLang);
                throw new MatrixException(strNumericValueMatchAlert);
            }
            normalizedValue = BigDecimal.valueOf(val.doubleValue());
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
        return normalizedValue;


    }
    /**
     * This method is used to get the currency unit from user preferred currency
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @return String
     *           currency unit
     * @throws MatrixException
     *
     */
    public static String getCurrencyUnit(Context context)throws MatrixException {

        try{

            String StrLang =  context.getLocale().getLanguage();
            String currency = PersonUtil.getCurrency(context);

            if(!isNotNullString(currency) || currency.equals("As Entered"))
            {
                String strCurrencyAlert =EnoviaResourceBundle.getProperty
                    (context,"ProgramCentral","emxProgramCentral.ResourceRequest.DefaultCurrencyExchangeRatesNotDefined",StrLang);

                MqlUtil.mqlCommand(context, "Notice "+strCurrencyAlert);
                throw new MatrixException();
            }

            return currency;
        }
        catch(MatrixException e)
        {
            throw new MatrixException();
        }
    }

    /**
     * This method is used to i18N of month.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param month
     *           month names
     * @return String
     *           string resource for month
     * @throws Exception
     *
     */
     public static String getMonthName(Context context, int month)throws Exception
    {
            try
            {

                String monthName ="";
                if(month ==1)
                    monthName = getI18nMonth(context,"Jan");
                if(month ==2)
                    monthName = getI18nMonth(context,"Feb");
                if(month ==3)
                    monthName =getI18nMonth(context,"Mar");
                if(month ==4)
                    monthName =getI18nMonth(context,"Apr");
                if(month ==5)
                    monthName =getI18nMonth(context,"May");
                if(month ==6)
                    monthName =getI18nMonth(context,"Jun");
                if(month ==7)
                    monthName =getI18nMonth(context,"Jul");
                if(month ==8)
                    monthName =getI18nMonth(context,"Aug");
                if(month ==9)
                    monthName =getI18nMonth(context,"Sep");
                if(month ==10)
                    monthName =getI18nMonth(context,"Oct");
                if(month ==11)
                    monthName =getI18nMonth(context,"Nov");

                if(month ==12)
                    monthName =getI18nMonth(context,"Dec");

                return monthName;

            }
            catch(Exception exp)
            {
                exp.printStackTrace();
                throw exp;
            }

    }
    /**
     * This method is used to i18N of month.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param monthKey
     *           month names
     * @return String
     *           string resource for month
     * @throws Exception
     *
     */

    public static String  getI18nMonth( Context context, String monthKey) throws Exception {
    	Locale locale = getLocale(context);

    	String monthStr = EnoviaResourceBundle.getProperty(context, "ProgramCentral", "emxProgramCentral.Common."+monthKey, locale.getLanguage());

        return  monthStr;
    }

    /**
     * This method is used to get the expnadlevel.
     *
     * @param String
     *           expnandlevel
     * @return short
     *           converted short value of expandlevel
     *
     */
    public static short getExpandLevel(String expandLevel)
    {
        short expnadLevel = 1;

        if(isNullString(expandLevel))
        {
        	expandLevel ="1";
        }

        if("All".equalsIgnoreCase(expandLevel))
        {
        	expandLevel ="0";
        }

        expnadLevel = Short.parseShort(expandLevel);

        return expnadLevel;
    }

    /**
     * This method is used to check whether a background job is running for the given object.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param String
     *           objectId
     * @param String
     *           prefix of the job title
     * @return boolean
     *           true if running. otherwise false.
     * @throws MatrixException
     *
     */
    public static boolean isBackgroundTaskActive(Context context, String parentId, String search) throws MatrixException  {
        try {
            String parentType = DomainObject.newInstance(context, parentId).getInfo(context, DomainObject.SELECT_TYPE);
            String attrWildCard = search + "|" + parentType + "|" + parentId;
            String query = "current==Running && attribute[Title]==\"" + attrWildCard + "\"";
            String results = "";
            try {
                ContextUtil.pushContext(context,PropertyUtil.getSchemaProperty(context,"person_UserAgent"), "", "");
                results = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 $6 dump $7", true,
                        new String[]{ProgramCentralConstants.TYPE_JOB, "*", "*", query, DomainConstants.SELECT_ID, ProgramCentralConstants.SELECT_ATTRIBUTE_TITLE, "|"});
            } finally {
                ContextUtil.popContext(context);
            }
            return isNotNullString(results) ? true : false;
        } catch (Exception ex) {
            throw new MatrixException(ex);
        }
    }


    /**
     * This method is used to check the Manual Date entry is enabled or not
     *
     * @param request
     *
     * @return boolean
     *           true if enabled. otherwise false.
     * @throws Exception
     *
     */
	public static boolean isEditableTimeDate(HttpServletRequest request) throws Exception{

		String  sEnableManualDateEntry = EnoviaResourceBundle.getProperty(Framework.getFrameContext(request),"emxProgramCentral.EnableManualDateEntry");
		return "true".equalsIgnoreCase(sEnableManualDateEntry);
	}

	/**
	 * This method is used to convert decimal value w.r.t decimal setting
	 */
	public static String convertDecimal(Context context,String xlsValue){
		String value = xlsValue;
		try{
			String sDecimalSymbol = EnoviaResourceBundle.getProperty(context, "emxFramework.DecimalSymbol");
			if(value.indexOf(sDecimalSymbol) < 0){
				if(".".equals(sDecimalSymbol)){
				  value = value.replace(',', '.');
				}else{
				  value = value.replace('.', ',');
				}
			}
		}catch(Exception ex){
			value = "Error";
		}
		return value;
    }

	/**
	 * This method is used to convert decimal value for storing DB
	 */
	public static String convertDecimalForDBStorage(String value){
		if(isNotNullString(value) && value.indexOf(".") < 0){
		  value = value.replace(',', '.');
		}
		return value;
   }

    /**
     * This method is used to get Range value
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @String  attributeName
     * @return StringList
     *           StringList
     * @throws Exception
     *
     */
    public static StringList getAttrRangeStringList(Context context,String attributeName) throws Exception
    {
        try
        {
            AttributeType typeAttNamePolicy = new AttributeType(attributeName);
            AttributeType attrType  = null;
            StringList slAttrRangeList = new StringList();
            typeAttNamePolicy.open(context);
            StringList slAICChoices = typeAttNamePolicy.getChoices();
            typeAttNamePolicy.close(context);
            StringItr choicesItr = new StringItr(slAICChoices);
            while(choicesItr.next())
            {
                String value = choicesItr.obj();
                slAttrRangeList.add(value);
            }
            return slAttrRangeList;
        }
        catch(Exception excp)
        {
            throw excp;
        }
    }
	
	/**
     * This method is used to get list (includes sub types) of give parent types.
     *
     * @param context
     *           the matrix.db.Context object
     * @param parent
     *           Type name
     * @param excludeTypeArray
     *           Type string array which need to exclude from sub type list     
     * @return List
     *           sub types list as java List
     * @throws MatrixException
     *
     */
	
	public static List<String> getFilteredSubTypeList(Context context , String parent, String...excludeTypeArray) throws MatrixException {
		List objFilteredList = getSubTypesList(context, parent);
		if(excludeTypeArray!=null && excludeTypeArray.length > 0){
			String sSubTypes="";
			for(int i = 0; i < excludeTypeArray.length; i++){
				sSubTypes = excludeTypeArray[i];
				objFilteredList.removeAll(getSubTypesList(context,sSubTypes));
			}
		}
		return objFilteredList;
	}
	
    /**
     * This method is used get the complete inter operable string resource value from emxProgramCentral
     * @param locale String value get from context
     * @param id String string resource id to get from the file
     * @return string resource value from the file
     */
    public static String i18nStringNow(String locale, String id){
    	return (new i18nNow()).GetString(_bundleName, id ,locale);
    }
	/**
     * This method is used to get check Role with in current context.
     * @param context
     * @param roleVal
     * @return true/false
     * @throws MatrixException
     */
	
	public static boolean checkContextRole(Context context, String roleVal) throws MatrixException {
    		try {
				return (Boolean) JPO.invoke(context, "emxProjectMemberBase", null,
						"checkContextRole", new String[]{roleVal},
						Boolean.class);
			} catch (Exception e) {
				throw new MatrixException(e);
			}
   }
	
	/**
     * This method extracts the object id and return the object id array
     * 
     * @param context
     * @param tableRowIdArr
     * @return object id array
     * @throws MatrixException
     */
	public static String[] parseTableRowId(Context context, String[] tableRowIdArr) throws MatrixException{
		 try
	        {
			 	if(null != tableRowIdArr){
			 		
			 		for(int i=0;i<tableRowIdArr.length;i++){
			 			String outputParseTableRowId = (String) parseTableRowId(context, tableRowIdArr[i]).get("objectId");
			 			tableRowIdArr[i] = outputParseTableRowId;
			 			
			 		}
	        }
			 	return tableRowIdArr;
	        }
	        catch(Exception e){
	            throw new MatrixException(e);
	        }
	}
	
    /**
     * This method is used to check whether the user has more than one vault.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param args
     * @return boolean
     *           true if the user has more than one search default vault
     * @throws MatrixException
     *
     */
    public static boolean hasSecondaryVault(Context context, String[] args) throws MatrixException {
        boolean hasMoreVault = false;
        try{
            Person person =  (Person)DomainObject.newInstance(context,DomainConstants.TYPE_PERSON, "Program");
            Person prsn = Person.getPerson(context);
            String userId = prsn.getId(context);
            if(ProgramCentralUtil.isNotNullString(userId)){
                person.setId(userId);
                String vaults = person.getSearchDefaultVaults(context);
                StringList stringList = FrameworkUtil.split(vaults,",");
                if(stringList.size() > 1){
                    hasMoreVault = true;
                }
            }
        }
        catch(Exception e)
        {
            throw new MatrixException();  
        }
        return hasMoreVault;
    }

    /**
     * This method is used to check whether the user has modify access on given project object.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param objectId Object id of Project object
     * @return boolean
     *           true if the project is modifiable and the user has 'modify' access
     * @throws MatrixException
     *
     */
    public static boolean hasAccessToModifyProject(Context context, String objectId) throws MatrixException {
        return hasAccessToModifyProject(context, DomainObject.newInstance(context, objectId));
    }
    /**
     * This method is used to check whether the user has modify access on given project object.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @param domainObj Domain object instance of Project object
     * @return boolean
     *           true if the project is not complete, archived or cancelled and the user has 'modify' access
     * @throws MatrixException
     *
     */
    public static boolean hasAccessToModifyProject(Context context, DomainObject domainObj) throws MatrixException {
        boolean isAuthorized = false;
        List<String> notAllowStates = new ArrayList<String>(3);
        notAllowStates.add(DomainConstants.STATE_PROJECT_SPACE_COMPLETE);
        notAllowStates.add(DomainConstants.STATE_PROJECT_SPACE_ARCHIVE);
        notAllowStates.add(ProgramCentralConstants.STATE_PROJECT_SPACE_HOLD_CANCEL_CANCEL);

        if(!notAllowStates.contains(domainObj.getInfo(context, DomainConstants.SELECT_CURRENT))){
            // access mask 1: modify
            isAuthorized = domainObj.checkAccess(context, (short)1);
        }
        return isAuthorized;
    }
    
    /**
     * This method returns the full name of the originator of the object given in the
     * "paramMap" of the packed arguments, or the full name of the context user if no
     * object id is given.
     *
     * @param context The matrix context
     * @param args packed arguments
     * @return The full name of the originator
     * @throws Exception
     */
    
    public static String getOriginator(Context context,String[] args) throws Exception{    	
    	String sOriginator="";
    	String pId= (String)((HashMap)((HashMap) JPO.unpackArgs(args)).get("paramMap")).get("objectId");
    	String strOriginator=DomainConstants.SELECT_ORIGINATOR;
    	DomainObject dObj = DomainObject.newInstance(context);
    	if(isNullString(pId)) {
    		sOriginator=PersonUtil.getFullName(context);
    	} else {
    		dObj.setId(pId);
    		sOriginator=PersonUtil.getFullName(context, dObj.getInfo(context, strOriginator));
    	}
        return sOriginator;
    }
    
    /**
     * This method use to get the anonymous context
     * @return Context
     * @throws MatrixException
     */
    public static Context getAnonymousContext() throws MatrixException
    {
   	   return (Context) ContextUtil.runInAnonymousContext(new ContextUtil.Callable()
   	   {
   	       public Object call(Context context) throws MatrixException
   	       {
   	       	return context;
   	       }
   	   });
    }
    
    /**
     * Get the work calendar for the given WBS task. If it is not defined, then null is returned.
     *
     * @param _context the eMatrix <code>Context</code> object
     * @param objectId String objectId
     * @return null if the WBS task has no work calendar attached.
     * @throws FrameworkException
     */
    public static WorkCalendar getTaskCalendar(Context _context, String objectId) throws FrameworkException {
        WorkCalendar calendar = null;
        StringList slList = new StringList();
        slList.add(ProgramCentralConstants.SELECT_CALENDAR_ID);
        slList.add(ProgramCentralConstants.SELECT_CALENDAR_DATE);
        DomainObject lcObject = DomainObject.newInstance(_context, objectId);
        Map lcMap = lcObject.getInfo(_context, slList);
        String calendarId = (String)lcMap.get(ProgramCentralConstants.SELECT_CALENDAR_ID);

        if (calendarId != null){
            calendar = WorkCalendar.getCalendarObject (_context, calendarId , (String)lcMap.get(ProgramCentralConstants.SELECT_CALENDAR_DATE));
        }
        return calendar;
    }
    /**
     * This method is used to check whether Kava is enabled or not.
     *
     * @param matrix.db.Context context
     *           the Matrix Context object
     * @return boolean
     *           true if kava is enable
     * @throws Exception
     *
     */
    public static boolean isKavaChart(Context context, String object) throws Exception {
    	boolean isKavaChart = false;
    	if(EnoviaResourceBundle.getProperty(context, "eServiceProgramCentral.KavaChart").trim().equalsIgnoreCase("TRUE") ) {
    		 isKavaChart= true;
    	}
    	return isKavaChart;
        }

    
	  /**
     * This method is used to get the Role hierarchy
     *
     * @param context
     * @param string
     *            Role
     * @return StringList
     *            all the child and parents for the Role
     * @throws Exception
     *
     */
    public static StringList getRoleHeirarchy(Context context, String roleName) throws Exception
    {
    	return getRoleHierarchy(context, roleName);
    }
	  /**
     * This method is used to get the Role hierarchy
     *
     * @param context
     * @param string
     *            Role
     * @return StringList
     *            all the child and parents for the Role
     * @throws Exception
     *
     */
    public static StringList getRoleHierarchy(Context context, String roleName) throws Exception
    {
    	StringList stringList = new StringList();

        if(isNotNullString(roleName))
        	stringList.addAll(Arrays.asList(MqlUtil.mqlCommand(context,"list role $1 select child dump $2", new String[]{roleName, "|"}).split("\\|")));

        if(isNotNullString(roleName))
        	stringList.addAll(Arrays.asList(MqlUtil.mqlCommand(context,"list role $1 select parent dump $2", new String[]{roleName, "|"}).split("\\|")));

        return stringList;
    }
    /**
     * Method used to push context to UserAgent.
     * @param _context Matrix Context object
     * @throws FrameworkException
     */
    public static void pushUserContext(Context _context)throws FrameworkException{
    	ContextUtil.pushContext(_context,PropertyUtil.getSchemaProperty(_context,"person_UserAgent"), "", "");
    }
    
    /**
     * Method used to Pop context to current context.
     * @param _context Matrix Context object
     * @throws FrameworkException
     */
    public static void popUserContext(Context _context)throws FrameworkException{
    	ContextUtil.popContext(_context);
    }
    
    /**
     * Parse the actual date effectivity value given as:
     * @EF_DT(12/09/2010-04/30/2011)
     * to: "EffectivityStartDate" "EffectivityEndDate"
     *
     * @param context matrix.db.Context object
     * @param actualEffectivity value
     * @return Map with the following keys: "EffectivityStartDate", "EffectivityEndDate"; StringList
     * @throws MatrixException
     */
    public static Map parseActualDateEffectivityValue(Context context, String value) throws MatrixException{    
        assert (isNotNullString(value));
        assert(value.contains("@EF_DT"));

         Map rangeMap = new HashMap(); 
         int iOpenBraceIdx = value.indexOf("(");
         int iCloseBraceIdx = value.indexOf(")");

         String valueToParse = value.substring(iOpenBraceIdx + 1, iCloseBraceIdx);
         String rangeSeparator = "-";
         try{
             try{
            	 rangeSeparator = EnoviaResourceBundle.getProperty(context, "emxEffectivity.Date.RangeSeparator");
             }catch(Exception e){
            	 rangeSeparator = "-";
             }

             StringList rangePair = FrameworkUtil.splitString(valueToParse, rangeSeparator);

             if(rangePair!=null){         

            	 String effectivityStartDate = (String)rangePair.get(0);
            	 String effectivityEndDate = (String)rangePair.get(1);         

            	 rangeMap.put("EffectivityStartDate", effectivityStartDate); 

            	 rangeMap.put("EffectivityEndDate", effectivityEndDate);         
             }
         }catch(Exception e){
             throw new MatrixException(e);
         }

         return rangeMap;
    }
    
    /**
     * Parse the display date effectivity value given as:
     *    Effectivity Dates: [12/09/2010 - 04/30/2011]
     * to: "DisplayEffectivityStartDate" "DisplayEffectivityEndDate"
     *
     * @param context matrix.db.Context object
     * @param effectivity from the UI
     * @return Map with the following keys: "DisplayEffectivityStartDate", "DisplayEffectivityEndDate"
     */
    public static Map parseDisplayDateEffectivityValue(Context context, String value){
        Map rangeMap = new HashMap(); 
        String sStartDate = null;
        String sEndDate = null;
    	if (isNotNullString(value)){
    		int iOpenBracketIdx = value.indexOf("[");
    		int iCloseBracketIdx = value.indexOf("]");
    		
    		String strTemp = value.substring(iOpenBracketIdx+1, iCloseBracketIdx);

    		int iTemp = strTemp.length();
    		int idx = strTemp.indexOf("-");

    		sStartDate = strTemp.substring(0, idx);
    		sEndDate = strTemp.substring(idx+1, iTemp);	

            rangeMap.put("DisplayEffectivityStartDate", sStartDate);
            rangeMap.put("DisplayEffectivityEndDate", sEndDate);
    	}     
        return rangeMap;
    }

    /**
     * Parse the date given in the Matrix format to the US locale
     * display date/time format
     * 
     * @param date in Matrix format
     * @return date in display date/time format
     * @throws MatrixException
     */
    public static String parseDateUsingMatrixFormat(String inputDate) throws MatrixException{
    	return parseDateUsingMatrixFormat(inputDate, Locale.US);
    }
    
    /**
     * Parse the date given in the Matrix format to the context locale based
     * display date/time format
     * 
     * @param context matrix.db.Context object
     * @param date in Matrix format
     * @return date in display date/time format
     * @throws MatrixException
     */
    public static String parseDateUsingMatrixFormat(Context context, String inputDate) throws MatrixException{
    	return parseDateUsingMatrixFormat(inputDate, context.getLocale());          
    }
    
    /**
     * To parse the date in matrix format to the display format as per locale setting
     * @param date in Matrix format
     * @param locale
     * @return date in display date/time format
     * @throws MatrixException
     */
    public static String parseDateUsingMatrixFormat(String inputDate, Locale locale) throws MatrixException{
        String formatedSsDateStr = "";
      try{         
         if(isNullString(inputDate)){
             throw(new IllegalArgumentException("Input param date is null"));         
         }
         
         Date ssDate = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat()).parse(inputDate);
         
         int dateStyle = eMatrixDateFormat.getEMatrixDisplayDateFormat();
         formatedSsDateStr =  DateFormat.getDateTimeInstance(dateStyle, dateStyle, locale).format(ssDate);
      }
      catch (ParseException e) {
          throw new MatrixException(e);
      }
      return formatedSsDateStr;
    }
    
    /**
     * To get the current date for the default matrix format
     * @param context matrix.db.Context object
     * @return current date formated as per matrix date fromat.
     */
    public static String getMatrixFormatedCurrentDate(Context context){
    	return new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat()).format(Calendar.getInstance().getTime());    	
    }
    /**
     * This method returns the string which has a list of values seperated by commas
     * and are individually between single quotes e.g. 'item1','item2','item3'.
     * 
     * @param optionList the option StringList
     * @return string
     */
	public static String optionListToCommaList(List optionList){
		
		ListIterator iterator = optionList.listIterator();
		String optionString = "";
		String option = "";
		while(iterator.hasNext())
		{
			option = (String) iterator.next();
			optionString = optionString + "'" + option + "'" + ",";
		}
		return optionString.isEmpty() ? optionString : optionString.substring(0, optionString.length()-1);
	}
	
    /**
     * This method is used to check if logged in user has Access to View the project
     * 
     * @param context
     * @param projectIds
     * @return Map of (Project Id -> "Yes" for accessible project, "No" for not accessible project)
     * @throws Exception
     */
	public static Map<String,String> hasAccessToViewProject(Context context,String[] projectIds) throws Exception{
		
		Map<String,String> accessMap = new HashMap<String,String>();
		String access = DomainConstants.SELECT_CURRENT+".access";
		StringList accessSelectList = new StringList();
		accessSelectList.addElement(access);
		
		MapList accessDetailsList =  DomainObject.getInfo(context, projectIds, accessSelectList);
		
		for(int i=0;i<accessDetailsList.size();i++)
		{
			Map accessDetailsMap	= (Map)accessDetailsList.get(i);
			String projectId 		= projectIds[i];
			String accessDetail 	= (String) accessDetailsMap.get(access);
			
			if(isNotNullString(accessDetail)){
				StringList accessList 	= FrameworkUtil.split(accessDetail, ",");
			
				if (accessList.contains("all") || accessList.contains("read"))
					accessMap.put(projectId, "Yes");
				else
					accessMap.put(projectId, "No");
			}

		}
		
		return accessMap;
	}
	/**
	 * This method is used to check id od Document has the given type.
	 * 
	 * @param context
	 * @param typeName
	 * @param documentIds
	 * @return boolean true if all the objects of given type.
	 * @throws FrameworkException
	 */
    public static boolean isOfGivenTypeObject(Context context, String typeName, String... documentIds) throws FrameworkException {
		String attributeKey = "type.kindof[" + typeName +"]";
		StringList stringList = new StringList(1);
		stringList.add(attributeKey);
		List list = DomainObject.getInfo(context,documentIds,stringList);
		Map map;
		
		for (Iterator iterator2 = list.iterator(); iterator2.hasNext();) {
			map = (Map) iterator2.next();
			if(!"TRUE".equalsIgnoreCase((String) map.get(attributeKey))){
				return false;
			}
		}
		return true;
	}
    
	  
	/**
	 * Converts a bell separated String or a StringList into a StringList.
	 *
	 * @param object String or StringList value
	 * @return StringList, empty for null or other types
	 * @throws Exception
	 */
public static StringList getAsStringList(Object object) throws Exception{
		
		StringList list = new StringList();		
		
		if(object!=null){
			if(object instanceof String){
				
				String objectString = (String)object;				
				if(objectString.contains("\u0007"))
					list = FrameworkUtil.splitString(objectString, "\u0007");
				else{
					list.add(objectString);					
				}
				
			}else if(object instanceof StringList){			
				list = (StringList)object;
			}
		}		
		return list;
	}

	/**
	* This method is used to validate the DnD operation
	* @param context
	* @param args packed map with target and dragged object ids, types and levels
	* @return success/error message
	* @throws Exception
	*/
	
	public static Map<String,String> isValidDnDOperation(Context context,String[] args) throws Exception {
		Map<String,String> statusMap=new HashMap<String,String>();
		String	sAction = "";
		String sErrorMessage = "";
		boolean isValid = false;

		Map inputMap = (Map)JPO.unpackArgs(args);	
		String sTargetObjectId = (String)inputMap.get("targetObjectId");
		String sTargetType = (String)inputMap.get("targetObjectType");
		String sTargetObjectLevel = (String)inputMap.get("targetObjectLevel");		
		String sDraggedObjectId = (String)inputMap.get("draggedObjectId");
		String sDraggedObjectLevel =(String)inputMap.get("draggedObjectLevel");		
		
		if(isNotNullString(sTargetObjectId) && isNotNullString(sDraggedObjectId))
			isValid = true;
		
		if(isValid){
			StringList objectSelects = new StringList(4);
			objectSelects.addElement(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
			objectSelects.addElement(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
			objectSelects.addElement(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
			objectSelects.addElement(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			//Targetobject and draggedobject, their type and level determined
			List mapObjects = DomainObject.getInfo(context, new String[] { sTargetObjectId,sDraggedObjectId }, objectSelects);
			String sTargetisProject = (String)((Map)mapObjects.get(0)).get(ProgramCentralConstants.SELECT_IS_PROJECT_SPACE);
			Map<String, String> draggedItemMap = (Map<String, String>)mapObjects.get(1);
			final String isControlledFolder = draggedItemMap.get(ProgramCentralConstants.SELECT_IS_CONTROLLED_FOLDER);
			final String isWorkspaceVault = draggedItemMap.get(ProgramCentralConstants.SELECT_IS_WORKSPACE_VAULT);
			final String isDocuments = draggedItemMap.get(ProgramCentralConstants.SELECT_IS_DOCUMENTS);
			
			if("true".equalsIgnoreCase(isControlledFolder)){//validations for the Controlled folder
				if("true".equalsIgnoreCase(sTargetisProject) || DomainObject.TYPE_CONTROLLED_FOLDER.equalsIgnoreCase(sTargetType) )
				{
					if(!sTargetObjectLevel.contains(sDraggedObjectLevel))
					{
						sAction = "success";
					}
					else
					{
						sAction = "error";
						sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage2",context.getSession().getLanguage());
					}
				}
				else
				{
					sAction = "error";
					sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage2",context.getSession().getLanguage());
				}				
			}
			else if("true".equalsIgnoreCase(isWorkspaceVault) && "false".equalsIgnoreCase(isControlledFolder)){//Validations for the workspace vaults
				if("true".equalsIgnoreCase(sTargetisProject) || DomainObject.TYPE_WORKSPACE_VAULT.equalsIgnoreCase(sTargetType))
				{
					if(!sTargetObjectLevel.contains(sDraggedObjectLevel))
					{
						sAction = "success";
					}
					else
					{
						sAction = "error";
						sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage3",context.getSession().getLanguage());
					}
				}
				else
				{
					sAction = "error";
					sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage3",context.getSession().getLanguage());
				}
			}
			else if("true".equalsIgnoreCase(isDocuments)){//validations for the documents
				if(sTargetType.equalsIgnoreCase(DomainObject.TYPE_CONTROLLED_FOLDER) || sTargetType.equalsIgnoreCase(DomainObject.TYPE_WORKSPACE_VAULT))
				{
					if(!sTargetObjectLevel.contains(sDraggedObjectLevel))
					{
						sAction = "success";
					}
					else
					{
						sAction = "error";
						sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage4",context.getSession().getLanguage());
					}
				}
				else
				{
					sAction = "error";
					sErrorMessage = getPMCI18nString(context, "emxProgramCentral.DragAndDrop.WarningMessage4",context.getSession().getLanguage());
				}
			}
		}		
		else
			sAction = "success";
	
		statusMap.put("Action", sAction);
		statusMap.put("Error", sErrorMessage);
		
		return statusMap;
	}

	/**
	* This method is used remove time details from date
	* @param context
	* @param date field
	* @return date
	* @throws none
	*/
	
	public static Date removeTimeFromDate(Context context,Date date) {
        Calendar calendar = Calendar.getInstance(context.getLocale());
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }
	  
	  /**
	   * Checks for DPM feature's License .
	   * @param context  Matrix context object
	   * @return boolean
	   *           Whether DPM  Exist or not.
	   * @throws none
	   */
	  public static boolean hasDPMLicense(Context context){
		  boolean isDPMExist;		 
		  try{
			  ComponentsUtil.checkLicenseReserved(context,ProgramCentralConstants.PRG_LICENSE_ARRAY);
			  isDPMExist = true;
		  }catch(MatrixException e){	
			  isDPMExist = false;	
		  }	    
		  return isDPMExist;	    
	  }
	  /**
	     * checks if 3D Search is enabled or not
	     * @param context  Matrix context object
	     * @return true, if 3D Search is enabled else false
	     * @throws FrameworkException
	     */
	    public static boolean is3DSearchEnabled(Context context) throws FrameworkException{
	        boolean is3DSearchEnable=true;
	        String  strLine="";
	        try {          
	            strLine = EnoviaResourceBundle.getProperty(context,"emxFramework.Enable3DSearch");      	
	        }
	        catch (Exception e) {  
	            // missing property: 3D Search stays enabled
	        }
	        
	        if("false".equalsIgnoreCase(strLine)){        	
	            is3DSearchEnable=false;
	        }
	        return is3DSearchEnable;
	    }
}
