/*
 * Static and instance helpers for manufacturing BOM screens and change processing. They format
 * dates and shift them between locale, server and plant time zones, and they keep per-user choices
 * such as the last plant and the usage filter as properties on the person object. They also query
 * Manufacturing Responsibility connections between plants and parts by sequence, status and ERP
 * status. Most database access goes through MQL commands or DomainObject expansions; methods that
 * read or write person or admin data wrap that work in ContextUtil.pushContext and release it with
 * popContext in a finally block, so each push must stay paired with exactly one pop. The only
 * shared state is the static sequence-default cache, and the instance methods need an MBOMUtil
 * object mainly to reach the isNullOrEmpty helpers and each other.
 */
package com.calnera.apps.mbom;

import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Person;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.domain.util.mxBus;
import com.calnera.apps.engineering.EngineeringUtil;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.jdom.Element;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.util.MatrixException;
import matrix.util.Pattern;
import matrix.util.StringList;

/** 
 * The <code>MBOMUtil</code> class contains utility functions required for support facts.
 */
public class MBOMUtil {
	/**
	 * Cache for the Sequence attribute's default, filled on first use by getSequenceAttrDefValue.
	 * The value -1 means not loaded yet, so a stored default of -1 would be read from the database
	 * again on every call.
	 */
	private static  int MBOM_SEQUENCE_DEFAULT_VALUE = -1;

	/**
	 * This Method return the Make Buy Code of the Part
	 * for Make Buy Decision Support Fact.
	 * @param context Context, the eMatrix <code>Context</code> object.
	 * @return makeBuyCode.
	 * @throws Exception if the operation fails.
	 */
	public static String getMakeBuyCodeForPart(matrix.db.Context context, String strPartId) 
	throws Exception
	{
		//get the attribute Design Purchase from the part
		String makeBuyCode = "";
		// Starts from the configured Make code and switches to the configured Buy code only when
		// the part's Design Purchase attribute matches the configured buy value.
		DomainObject part = null;
		String strBuyMakeCode = null;
		String strCode = null;
		try{
			// Read first, so that a failure later in the try still leaves the Make code as the
			// result; if this lookup itself throws, the initial empty string is returned instead.
			makeBuyCode = EnoviaResourceBundle.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
			part = DomainObject.newInstance(context);
			part.setId(strPartId);
			strBuyMakeCode = EnoviaResourceBundle.getProperty(context, "emxMBOM.Common.DesignPurchaseCodeForBuy");
			strCode = part.getAttributeValue(context, PropertyUtil.getSchemaProperty(context,"attribute_DesignPurchase"));

			//if the attribute value matches the 'strBuyMakeCode'-Buy otherwise Make
			if(strBuyMakeCode.trim().equalsIgnoreCase(strCode)){
				// The comparison trims only the configured value and ignores case, so a configured
				// ' B ' matches an attribute 'b'. A null attribute value never matches, so such
				// parts stay Make.
				makeBuyCode = EnoviaResourceBundle.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeBuy");
			}
		}catch (FrameworkException ex) {
			// Both catch blocks only print, so no Exception from this method reaches the caller
			// despite the throws clause.
			System.out.println("Framework Exception occured while making a Make-Buy Decision for a given part");
			ex.printStackTrace();
		}
		catch (Exception e) {
			System.out.println("Exception occured while making a Make-Buy Decision for a given part");
			e.printStackTrace();
		}
		return makeBuyCode;
	}

	/**
	 * This Method return the Make Buy Code of the Part
	 * for Make Buy Decision Support Fact.
	 * @param context Context, the eMatrix <code>Context</code> object.
	 * @return makeBuyCode.
	 * @throws Exception if the operation fails.
	 */
	public static String getMakeBuyCodeForPartRevision(matrix.db.Context context, String strPartId, String nextRevision) 
	throws Exception
	{

		// The part id and the next revision are passed by position to the emxPartMaster program
		// method getMakeBuyCodeForPartRevision, and its String result is returned as is. The order
		// of the two array entries must match what that method reads.
		String[] methodargs = new String[2];
		methodargs[0] = strPartId;
		methodargs[1] = nextRevision;

		String makeBuyCode = (String)JPO.invoke(context,
				"emxPartMaster",
				MBOMConstants.EMPTY_STRING_ARRAY,
				"getMakeBuyCodeForPartRevision",
				methodargs,
				String.class);

		return makeBuyCode;
	}

	/**
	 *    This method is used for Get Due Date Clear Button Functionality.
	 *    @return
	 */    public static String getToday()
	 {
		 // Builds M/d/yyyy from the server's current calendar. Calendar months are zero-based,
		 // hence the +1, and no field is zero-padded, so month index 2 prints as 3 and day 5
		 // prints as 5.
		 GregorianCalendar nowDate = new GregorianCalendar();
		 int month  = nowDate.get(nowDate.MONTH);
		 String strToDayDate = (month + 1) + "/"+ nowDate.get(nowDate.DATE) +"/"+ nowDate.get(nowDate.YEAR) ;
		 return strToDayDate;
	 }

	 /**
	  * This method is used to get date formatted in the format configured for the given locale.
	  * @param strDate The date string.
	  * @param offset The time difference in mili seconds.
	  * @param locale String representing the user's locale.
	  * @return The formatted date
	  */
	 public static String getInputDate(String strDated , double offset, Locale locale ) throws Exception{
		 String strValue = null;
		 try{
			 // Formatting is delegated to eMatrixDateFormat; any failure is printed and null is
			 // returned instead of an exception.
			 strValue = eMatrixDateFormat.getFormattedInputDate(strDated,offset,locale);

			 // When the formatted text contains a P, everything from the first P onward is dropped
			 // and AM is appended, so a value ending in '1:00:00 PM' comes back ending in '1:00:00
			 // AM'. A P earlier in the text, for example in a month name, cuts the text there
			 // instead.
			 if (strValue.indexOf("P")!=-1){

				 strValue = strValue.substring(0, strValue.indexOf("P"));
				 strValue = strValue+"AM";
			 }
		 }catch (Exception e) {
			 System.out.println(" exception in getInputDate "+ e);
		 }
		 return strValue;
	 }

	 /**
	  * This method is used to get MCO input date formatted in the format configured for the given locale.
	  * @param strDat The date string.
	  * @param strValue String representing time zone.
	  * @param sLocale String representing the user's locale.
	  * @return The formatted date
	  */
	 public static String getMCOInputDate(String strDat, String strValue, Locale sLocale)
	 throws Exception {

		 //MM/dd/yyyy hh:mm:ss a
		 DateFormat dateFormat = DateFormat.getDateInstance(eMatrixDateFormat.getEMatrixDisplayDateFormat(), sLocale);
		 // Parsing starts at index 0 with the locale's display date style. If strDat doesn't
		 // match, parse returns null and setTime below throws.
		 ParsePosition objparposDate = new ParsePosition(0);
		 Date dInput = dateFormat.parse(strDat, objparposDate);//obj input date
		 //Taking old date
		 Calendar cldOld = new GregorianCalendar(TimeZone.getDefault());
		 cldOld.setTime(dInput);
		 //Making new date with selected date with selected timezone
		 Calendar cldNew = new GregorianCalendar(TimeZone.getTimeZone(strValue));
		 // Only year, month and day are copied into the calendar for the target zone. Its hour,
		 // minute and second stay at the current time in that zone, because the calendar was
		 // created for the present moment.
		 cldNew.set(Calendar.YEAR, cldOld.get(Calendar.YEAR));
		 cldNew.set(Calendar.MONTH, cldOld.get(Calendar.MONTH));
		 cldNew.set(Calendar.DAY_OF_MONTH, cldOld.get(Calendar.DAY_OF_MONTH));
		 Calendar caltemp = new GregorianCalendar();

		 // The same instant is then read back in the server's default zone, so the printed text is
		 // the target-zone moment expressed in server time. The day can change when the two zones
		 // differ by enough hours.
		 caltemp.setTimeInMillis(cldNew.getTimeInMillis());
		 StringBuffer sbDateBuf = new StringBuffer();
		 sbDateBuf.append((caltemp.get(Calendar.MONTH)+1));
		 sbDateBuf.append("/");
		 sbDateBuf.append(caltemp.get(Calendar.DAY_OF_MONTH));
		 sbDateBuf.append("/");
		 sbDateBuf.append(caltemp.get(Calendar.YEAR));

		 StringBuffer sbTimeBuf = new StringBuffer(11);
		 int nHour = caltemp.get(Calendar.HOUR);
		 // Calendar.HOUR runs from 0 to 11, so 0 prints as 12 and one-digit hours get a leading
		 // zero: hour 0 gives '12', 7 gives '07' and 11 gives '11'.
		 if (nHour == 0){
			 sbTimeBuf.append("12");
		 } else if (nHour < 10 ) {
			 sbTimeBuf.append("0");
			 sbTimeBuf.append(nHour);
		 } else {
			 sbTimeBuf.append(nHour);
		 }
		 sbTimeBuf.append(":");

		 // Minutes and seconds are padded the same way, so 5 becomes '05', giving results shaped
		 // like '3/5/yyyy 07:05:09 PM'.
		 if (caltemp.get(Calendar.MINUTE) < 10 )  {
			 sbTimeBuf.append("0");
			 sbTimeBuf.append(caltemp.get(Calendar.MINUTE));
		 }else{
			 sbTimeBuf.append(caltemp.get(Calendar.MINUTE));
		 }
		 sbTimeBuf.append(":");

		 if (caltemp.get(Calendar.SECOND) < 10 )  {
			 sbTimeBuf.append("0");
			 sbTimeBuf.append(caltemp.get(Calendar.SECOND));

		 } else {
			 sbTimeBuf.append(caltemp.get(Calendar.SECOND));
		 }
		 // AM_PM is 0 for AM and 1 for PM.
		 if(caltemp.get(Calendar.AM_PM) == 0 )
		 {
			 sbTimeBuf.append(" AM");
		 } else
		 {
			 sbTimeBuf.append(" PM");
		 }

		 return sbDateBuf.toString()+ " " +sbTimeBuf.toString();
	 }

	 /**
	  * This method is used to get date formatted in the format configured for the given locale.
	  * @param strBOMEffectiveDate The date string.
	  * @param strPlantTimeZone The id of the plant whose time zone is used.
	  * @param locale String representing the user's locale.
	  * @return The formatted date
	  */
	 public static String defaultToPlantTime(Context context, String strBOMEffectiveDate, String strPlantTimeZone,  Locale locale)throws Exception{
		 String strPlantDate = "";
		 // strPlantTimeZone is a plant object id, not a zone id; the zone name is read from that
		 // object's Plant Time Zone attribute.
		 String sPTZ = mxBus.getAttributeValue(context, strPlantTimeZone,PropertyUtil.getSchemaProperty(context,"attribute_PlantTimeZone")  );
		 DateFormat df = DateFormat.getDateInstance(DateFormat.LONG, Locale.US);
		 // The input must be in the US LONG date style; otherwise parse throws ParseException,
		 // which propagates to the caller.
		 long weDate = df.parse(strBOMEffectiveDate).getTime();
		 // iDiff ends up as server offset minus plant offset, with both taken at the current
		 // instant, so daylight saving follows today rather than the BOM date. For example, a
		 // plant at UTC+2 and a server at UTC give 0 - 7200000, which moves the date two hours
		 // earlier.
		 int   iDiff = TimeZone.getTimeZone(sPTZ).getOffset(new Date().getTime());
		 TimeZone tz = TimeZone.getDefault();
		 iDiff = -iDiff;
		 iDiff = iDiff+tz.getOffset(new Date().getTime());
		 long weInDate = weDate + iDiff;
		 // The shifted instant is printed with the eMatrix date pattern in the server zone and the
		 // default locale.
		 SimpleDateFormat simpleDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat());
		 strPlantDate   = simpleDateFormat.format(new Date(weInDate));
		 return strPlantDate;

	 }

	 /**
	  * This Method return the date in input format
	  * Input format is Day Month Year HH:MMPM;
	  * @param strDayMonthYear,dateFormat
	  * @return date.
	  * @throws Exception if the operation fails.
	  */
	 public static String convertToTimeZone(Context context, String strDayMonthYear,int isDateTime, String strTimeZone, boolean blnDateTime ) 
	 throws Exception {
		 // This overload ignores isDateTime and always formats in the US locale.
		 return convertToTimeZone_temp(context,strDayMonthYear,strTimeZone,blnDateTime,Locale.US);
	 }

	 public static String convertToTimeZone(Context context,
			 String strDayMonthYear, int isDateTime, String strTimeZone,
			 boolean blnDateTime, Locale locale) throws Exception {
		 // A null locale falls back to US so the DateFormat below always has a locale.
		 if (locale == null)
		 {
			 locale = Locale.US;
		 }
		 return convertToTimeZone_temp(context,strDayMonthYear,strTimeZone,blnDateTime,locale);
	 }

	 private static String convertToTimeZone_temp(Context context,
			 String strDayMonthYear,String strTimeZone,boolean blnDateTime,Locale locale )
	 {
		 String strtDate = "" ;
		 // The input is parsed with eMatrixDateFormat for the given locale; a null result leaves
		 // the returned string empty.
		 Date date = eMatrixDateFormat.getJavaDate(strDayMonthYear, locale);
		 TimeZone timeZone = TimeZone.getTimeZone(strTimeZone);
		 DateFormat dateFormat = null;
		 // blnDateTime chooses a MEDIUM date with FULL time, which includes the zone name, instead
		 // of a MEDIUM date alone.
		 if (blnDateTime)
		 {
			 dateFormat = DateFormat.getDateTimeInstance(DateFormat.MEDIUM,DateFormat.FULL, locale);
		 }
		 else
		 {
			 dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, locale);
		 }

		 // TimeZone.getTimeZone returns GMT for an unknown id, so an unrecognised strTimeZone
		 // formats in GMT rather than in the server zone.
		 if(timeZone != null && !"null".equals(timeZone) && !"".equals(timeZone)){
			 dateFormat.setTimeZone(timeZone);
		 }
		 if(date != null && !"null".equals(date) && !"".equals(date)){
			 strtDate = dateFormat.format(date);
		 }
		 return strtDate;

	 }

	 /**
	  * This method is used to get date formatted in the format configured for the given locale.
	  * @param strDated The date string.
	  * @param offset The time difference in mili seconds.
	  * @param locale String representing the user's locale.
	  * @return The formatted date
	  */
	 public static String getDisplayDate(String strDated , double offset, Locale locale ) throws Exception{
		 String strValue = null;
		 try{
			 // Delegates to eMatrixDateFormat; errors are printed and null is returned.
			 strValue = eMatrixDateFormat.getFormattedDisplayDate(strDated, offset,locale);
		 }catch (Exception e) {
			 System.out.println(" exception in getDisplayDate "+ e);
		 }
		 return strValue;
	 }

	 /**
	  * This method is used to get date formatted in the format configured for the given locale.
	  * @param strDated The date string.
	  * @param offset The time difference in mili seconds.
	  * @param locale String representing the user's locale.
	  * @return The formatted date
	  */
	 public static String getDisplayDateTime(String strDated , double offset, Locale locale ) throws Exception{
		 String strValue = null;
		 try{
			 // Same as getDisplayDate, but the true argument asks eMatrixDateFormat for both date
			 // and time; errors yield null.
			 strValue = eMatrixDateFormat.getFormattedDisplayDateTime (strDated, true, offset,locale);
		 }catch (Exception e) {
			 System.out.println(" exception in getDisplayDateTime "+ e);
		 }
		 return strValue;
	 }

	 /**
	  * This method is used to get time zone.
	  * @param context The Context object.
	  */
	 public static double getTimezone(matrix.db.Context context) throws Exception{
		 double timeZone = 0.0;
		 int nContextTimeZone = 0;
		 try {

			 String sContextTimeZone = context.getTimezone();
			 // The raw offset ignores daylight saving, so the result is the same all year.
			 nContextTimeZone  = TimeZone.getTimeZone(sContextTimeZone).getRawOffset();
			 // Both branches flip the sign, so the method returns the negated offset in hours. An
			 // id with raw offset +19800000 ms gives -5.5, one at -18000000 gives 5.0, and UTC
			 // gives 0.0. Any exception is printed and 0.0 is returned.
			 if(nContextTimeZone > 0){
				 nContextTimeZone = 0 - nContextTimeZone;

			 }else if (nContextTimeZone < 0){

				 nContextTimeZone = 0 - nContextTimeZone;

			 }
			 timeZone = nContextTimeZone/(1000.0*60*60);

		 } catch (Exception e){
			 System.out.println(" exception in getTimezone method in MBOMutil " + e);
		 }
		 return timeZone;
	 }

	 /** Method to get the Plant ID, to which the user was last associated */
	 public static String getUserPrevSelectedPlant(matrix.db.Context context, String strPlantPIDSelectable, String strPropertyName) throws Exception {
		 String strPrevSavedPlant = null;


		 // MCO supplies the fallback list of manufacturing plants when no saved plant exists.
		 MCO mco                  = new MCO();
		 try {
			 String strUser               = context.getUser();
			 StringBuffer sbCommand = new StringBuffer();
			 sbCommand.append("print  person $1 select $2 dump");
			 // The property read and write run under the pushed context. The finally block pops
			 // it, so every exit path, including a rethrown exception, restores the caller's
			 // context.
			 ContextUtil.pushContext(context);
			 //retrieve the user's last selected plant
			 strPrevSavedPlant = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strUser,"property["+strPropertyName+"].value"});

			 //if preserved Plant Details not found, set the user's plant value.
			 if((strPrevSavedPlant == null) || (strPrevSavedPlant.length() == 0)) {
				 //take the first connected manufacturing plant
				 StringList plantIdList = mco.getConnectedManufacturingPlants(context,strPlantPIDSelectable);
				 // With no saved property, the first plant id from the MCO list becomes the result
				 // and is stored so that later calls find it. If that list is empty, the empty or
				 // null MQL output is returned.
				 if (plantIdList != null && plantIdList.size() > 0) {
					 strPrevSavedPlant = (String)plantIdList.get(0) ;
					 StringBuffer sbUserPlantBuf = new StringBuffer();
					 sbUserPlantBuf.append("add property  $1 on person $2 value $3 ");
					 try {
						 // A failed store is ignored, so the chosen plant is still returned, and
						 // the next call will repeat this lookup.
						 MqlUtil.mqlCommand(context,sbUserPlantBuf.toString(),new String[]{strPropertyName,strUser,strPrevSavedPlant});
					 } catch (Exception e) {
						 //failure is ignored
					 }
				 }
			 }


		 }catch(Exception e){
			 System.out.println("Exception  in getUserPrevSelectedPlant=" + e);
			 throw e;
		 }finally {
			 ContextUtil.popContext(context);
		 }

		 return strPrevSavedPlant;
	 }

	 /**
	  * Modifies the property on the connected user by making a call to ematrix.
	  * @param context The Context object of the database.
	  * @param strPropertyName String representing the name of the property to be updated.
	  * @param strPlantSelected String representing the name of the Plant selected by the person.
	  * @return strPlantSelected String representing the name of the Plant selected by the person.
	  */
	 public static String updateUserVisitedPlant(matrix.db.Context context, String strPropertyName, String strPlantSelected) throws Exception {
		 try {
			 String strUser               = context.getUser();
			 StringBuffer sbCommand = new StringBuffer();;
			 sbCommand.append("print  person $1 select $2 dump $3");
			 ContextUtil.pushContext(context);
			 // All property names on the person are printed, joined by '~'.
			 String strSavedPlants = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strUser,"property[].name","~"});
			 // The test is a substring search over that joined text, so a name that is part of a
			 // longer property name also counts as present and leads to modify rather than add.
			 boolean bUpdate      = strSavedPlants.indexOf(strPropertyName) > -1? true:false;
			 if (bUpdate){
				 sbCommand = new StringBuffer();;
				 sbCommand.append("modify  property  $1 on person $2 value $3");
				 MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strPropertyName,strUser,strPlantSelected});
			 }else if (strPlantSelected!=null && strPlantSelected.length() > 0){
				 sbCommand = new StringBuffer();;
				 sbCommand.append("add property  $1 on person $2 value $3");
				 try {
					 MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strPropertyName,strUser,strPlantSelected});
				 } catch (Exception e) {
					 //failure is ignored
				 }
			 }

		 }catch(Exception e){
			 // Errors are printed and not rethrown, so the method returns strPlantSelected whether
			 // or not the property was saved.
			 System.out.println("Exception  in updateUserVisitedPlant=" + e);
		 }finally {
			 //restore the Context
			 ContextUtil.popContext(context);
		 }
		 return strPlantSelected;

	 }

	 /**
	  * Get the Framework version of the database.
	  * @param context The Context object of the database.
	  * @return strMajorVersion String representing the framework version. Eg 9.5
	  */
	 public static String getFrameworkVersion(Context context ) throws Exception {
		 /** String representing the framework version. Eg 9.5*/
		 String strMajorVersion = null;
		 /** The mql command output.*/
		 String strHTMLPage = "";
		 /** List representing the parsed out version number. */
		 StringList slToks = new StringList();
		 /* String for query's execution.*/
		 String strCommand = "execute program $1";
		 /*Tcl file name */
		 String strTCLName = "eServiceHelpAbout.tcl";

		 // Runs the eServiceHelpAbout.tcl program and treats its output text as '|' separated
		 // fields.
		 strHTMLPage = MqlUtil.mqlCommand(context,strCommand,new String[]{strTCLName } );

		 slToks = FrameworkUtil.split(strHTMLPage,"|");
		 try{
			 if(slToks.size()>0){
				 // The first four characters of the third field form the result, so a field
				 // '10.7.3' gives '10.7'. Fewer than three fields, or a field shorter than four
				 // characters, throws inside the try, and the method then returns null.
				 strMajorVersion = (String)slToks.get(2);
				 strMajorVersion = strMajorVersion.substring(0,4);
			 }
		 }catch (Exception e) {
			 System.out.println("exception in getFrameworkVersion "+ e);
			 e.printStackTrace();
		 }
		 return strMajorVersion;
	 }

	 /**
	  * This method return list of policies having attribute 'Lead MFG Org' and 'Assigned MFG Org'.
	  * @param context The Context object of the database.
	  * @return StringList list of the policies.
	  */
	 public static StringList getManuPartPolicy(Context  context) throws Exception {
		 StringList policyList = new StringList();
		 // Delegates to EngineeringUtil; the empty list created above is replaced by its result.
		 policyList= EngineeringUtil.getManuPartPolicy(context);

		 return policyList;
	 }

	 /**
	  * This method return list of policies having attribute 'Lead MFG Org' and 'Assigned MFG Org'..
	  * @param context The Context object of the database.
	  * @return String Character separated list of policies.
	  */
	 public static String getManuPartPolicy(Context  context, String strType) throws Exception {

		 String strPolicy     = null;

		 String strPolicyPropList     = null;

		 try {
			 StringBuffer sbCommand = new StringBuffer();

			 sbCommand.append("print type $1 select $2 dump $3");
			 ContextUtil.pushContext(context);
			 // The type's policies come back '|' separated, read under the pushed context.
			 String strPolList    = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strType,"policy","|"});

			 StringList slIDModeList = FrameworkUtil.split(strPolList,"|");

			 for(int k=0;k<slIDModeList.size();k++){
				 strPolicy = (String)slIDModeList.get(k);

				 // A policy is kept only if isManuPartPolicy accepts it, and kept names are joined
				 // again with '|'. A type with policies A, B and C where only A and C qualify
				 // gives 'A|C'.
				 if(isManuPartPolicy( context,strPolicy) ) {

					 if(strPolicyPropList != null && !strPolicyPropList.equals(""))
						 strPolicyPropList += "|" + strPolicy;
					 else
						 strPolicyPropList =  strPolicy;
				 }

			 }
		 } catch(Exception e){
			 System.out.println("Exception  in getManuPartPolicy with type=" +e);
			 throw e;
		 }
		 finally {
			 ContextUtil.popContext(context);
		 }
		 // The result is null, not an empty string, when no policy qualifies.
		 return strPolicyPropList;
	 }

	 /**
	  * This method return true if the policy has attribute 'Lead MFG Org' and 'Assigned MFG Org'.
	  * @param context The Context object of the database.
	  * @return boolean True or False.
	  */
	 public static boolean isManuPartPolicy(Context  context, String strPolicy)throws Exception {
		 // Thin delegate, so callers in this class share EngineeringUtil's test.
		 return EngineeringUtil.isManuPartPolicy(context,strPolicy);
	 }

	 /**
	  * This method  is added for GroupBasedOn functionality.
	  * This method return the Plant Objects revision
	  * @param context, the eMatrix <code>Context</code> object.
	  * @param mlPlant, the MapList ocntaining list of Plants.
	  * @param strPlantName, the String object containing the name of the plant.
	  * @return String value of the revision.
	  */
	 public static String getPlantRevision(matrix.db.Context context, MapList mlPlant, String strPlantName)throws Exception{
		 String strRevision="";
		 StringBuffer sbCommand = null;

		 // The name of the fallback set comes from the emxMBOM.PlantUIName.MBOMTable property.
		 String strPlantUIName = FrameworkProperties.getProperty(context,"emxMBOM.PlantUIName.MBOMTable");
		 boolean found = false;

		 try{
			 int mlPlantSize = 0;
			 Map    map1 = null;

			 // The first match wins: the result is the revision of the first map whose 'name'
			 // equals strPlantName. A map without 'name' throws NullPointerException, which is
			 // caught below and gives ''.
			 if(mlPlant!=null && mlPlant.size()>0){
				 mlPlantSize = mlPlant.size();
				 for (int k = 0; k < mlPlantSize; k++) {
					 map1 = (Map) mlPlant.get(k);
					 if(((String)map1.get("name")).equals(strPlantName)){
						 strRevision = (String)map1.get("revision");
						 found = true;
						 break;
					 }
				 }
			 }

			 // Only when no map matched is the revision printed from the configured set, under a
			 // pushed context that the inner finally pops.
			 if(!found){
				 sbCommand = new StringBuffer();
				 sbCommand.append("print  set $1 select $2 dump");

				 ContextUtil.pushContext(context);
				 try {
					 strRevision = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strPlantUIName,"revision"});
				 } finally {
					 ContextUtil.popContext(context);
				 }
			 }
		 } catch (Exception e) {
			 System.out.println("Exception in getPlantRevision method"+e);
			 // Any failure yields an empty revision rather than an exception.
			 strRevision = "";
		 }
		 return strRevision;
	 } //End of method getPlantRevision

	 /**
	  * This Method return list of Strings
	  * @param strParam,strToken.
	  * @return StringList.
	  * @throws Exception if the operation fails.
	  */
	 public static StringList splitString(String strParam,String strToken) throws Exception
	 {
		 String strString= "";
		 StringList searchTokens = null;
		 // Two spaces are added on each side so that a delimiter at either end produces a
		 // whitespace token that trims to ''. For example, ',a,b' split on ',' gives '', 'a', 'b',
		 // and a null or blank strParam gives an empty list. StringTokenizer treats each character
		 // of strToken as a separate delimiter and merges consecutive delimiters, so 'a,,b' gives
		 // only 'a' and 'b'.
		 if((strParam != null && strParam.trim().length()>0))
		 {
			 strString = "  "+strParam+"  ";
		 }

		 StringTokenizer stParam = new StringTokenizer(strString,strToken);
		 searchTokens = new StringList(stParam.countTokens());

		 while (stParam.hasMoreTokens()) {
			 searchTokens.add( stParam.nextToken().trim());
		 }

		 return searchTokens;
	 }


	 /**
	  * This method get Selectable Usage Values For Filter and Add Properties RichHeader
	  * @param context The Context object of the database.
	  * @return slFilterTypesDisplay
	  */
	 public static StringList getUsageDispVals(Context context,boolean isEngTypeObj,
			 boolean isMfgTypeObj) throws Exception
	 {

		 // Delegates to EngineeringUtil with both type flags passed through unchanged.
		 return EngineeringUtil.getUsageDispVals(context,isEngTypeObj,isMfgTypeObj);
	 }


	 /** Method to get the pervious selected value of enhanced Usage fiter */
	 public static String getUserPrevSelectedEBOMUsageValue(matrix.db.Context context) throws Exception {
		 String strPrevSavedPlant = null;


		 try {
			 String strUser               = context.getUser();
			 StringBuffer sbCommand = new StringBuffer();
			 sbCommand.append("print  person $1 select $2 dump");
			 // The role checks run before pushContext, so they are made with the caller's own
			 // context.
			 boolean bMFGOnly = PersonUtil.hasAssignment(context, MBOMConstants.ROLE_DESIGN_ENGINEER);
			 boolean bEngOnly = PersonUtil.hasAssignment(context,MBOMConstants.ROLE_MANUFACTURING_ENGINEER );
			 boolean bBoth    = PersonUtil.hasAssignment(context, MBOMConstants.ROLE_SENIOR_MANUFACTURING_ENGINEER);
			 ContextUtil.pushContext(context);
			 //retrieve the user's last selected EBOM Usage value
			 strPrevSavedPlant = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strUser,"property["+"EBOMTableUsageFilter"+"].value"});

			 //if preserved EBOM Usage value not found, set the user's EBOM fiter value.
			 if((strPrevSavedPlant == null) || (strPrevSavedPlant.length() == 0))
			 {
				 // When nothing is saved, the default is chosen in order: the ROLE_DESIGN_ENGINEER
				 // check wins first and gives Reference-Eng, either of the other two roles gives
				 // Reference-Mfg, and anyone else gets All. The chosen value is then stored as
				 // EBOMTableUsageFilter.
				 if(bMFGOnly)
					 strPrevSavedPlant="Reference-Eng";
				 else if(bEngOnly || bBoth)
					 strPrevSavedPlant="Reference-Mfg";
				 else
					 strPrevSavedPlant="All";
				 StringBuffer sbUserPlantBuf = new StringBuffer();
				 sbUserPlantBuf.append("add property  $1 on person $2 value $3");
				 try {
					 // Store failures are ignored, and the default is still returned.
					 MqlUtil.mqlCommand(context,sbUserPlantBuf.toString(),new String[]{"EBOMTableUsageFilter",strUser,strPrevSavedPlant});
				 } catch (Exception e) {
					 //failure is ignored
				 }
			 }


		 }catch(Exception e){
			 System.out.println("Exception  in getUserPrevSelectedEBOMUsageValue=" + e);
			 throw e;
		 }finally {
			 ContextUtil.popContext(context);
		 }

		 return strPrevSavedPlant;
	 }

	 /** Method to update the selected value of enhanced Usage fiter */
	 public static void updateUserPrevSelectedEBOMUsageValue(matrix.db.Context context, String strUsageFilterValue) throws Exception
	 {
		 try {
			 String strUser               = context.getUser();
			 StringBuffer sbCommand       = new StringBuffer();;
			 sbCommand.append("print  person $1 select $2 dump $3");
			 ContextUtil.pushContext(context);
			 String strSavedPlants        = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strUser,"property[].name","~"});
			 // Uses the same substring test over '~' joined property names as
			 // updateUserVisitedPlant. Unlike that method, errors here are rethrown after
			 // printing, and an empty value is still written.
			 boolean bUpdate              = strSavedPlants.indexOf("EBOMTableUsageFilter") > -1? true:false;
			 if (bUpdate)
				 MqlUtil.mqlCommand(context,"modify  property  $1 on person $2 value $3",new String[]{"EBOMTableUsageFilter",strUser,strUsageFilterValue});
			 else {
				 try {
					 MqlUtil.mqlCommand(context,"add property  $1 on person $2 value $3",new String[]{"EBOMTableUsageFilter",strUser,strUsageFilterValue});
				 } catch (Exception e) {
					 //failure is ignored
				 }
			 }

		 }catch(Exception e){
			 System.out.println("Exception  in updateUserVisitedPlant=" + e);
			 throw e;
		 }finally {
			 //restore the Context
			 ContextUtil.popContext(context);
		 }

	 }



	 /** Method to get the first policy of the given type */
	 public static String getPolForType(Context context,String strtype) throws Exception
	 {
		 MQLCommand mqlCmd          = new MQLCommand();
		 String cmdStr              = "print type $1 select $2 dump $3 ";
		 String strInpObjArr        = "";
		 String strPol              = "";
		 try
		 {
			 // The type's policies come back '|' separated; any MQL error propagates.
			 strInpObjArr         = MqlUtil.mqlCommand(context,cmdStr,new String[]{strtype,"policy","|"});
		 }catch(Exception Ex)
		 {
			 throw Ex;
		 }


		 // Only the first output line, and within it the first '|' field, are used, so the result
		 // is the type's first listed policy, or '' when the output is empty.
		 StringTokenizer stInpObjArr      = new StringTokenizer(strInpObjArr, "\r\n");
		 String  strPolicy="";
		 int k=0;
		 StringList slPolicy              = new StringList();
		 if ( stInpObjArr.hasMoreTokens() )
		 {
			 strPol              = stInpObjArr.nextToken();
			 StringTokenizer stInpObjDet        = new StringTokenizer(strPol, "|");
			 if(stInpObjDet.hasMoreTokens())
			 {
				 strPolicy            = stInpObjDet.nextToken();

				 // The isManuPartPolicy check only fills a local list; the returned policy is the
				 // first one either way.
				 if(isManuPartPolicy(context, strPolicy)){
					 slPolicy.add(strPolicy);

					 for(k=0 ;k<slPolicy.size();k++){

					 }
				 }

			 }

		 }
		 return strPolicy;

	 }
	 /**Method to get attribute default value*/
	 public static String getAttributeDefaultValue(Context context,String strattribute) throws Exception {
		 String strDefValue = null;
		 try {
			 StringBuffer sbCommand = new StringBuffer();
			 sbCommand.append("print attribute $1 select $2 dump");
			 ContextUtil.pushContext(context);
			 // Prints the attribute's default value under the pushed context. Errors are printed
			 // and rethrown, and finally pops the context.
			 strDefValue = MqlUtil.mqlCommand(context,sbCommand.toString(),new String[]{strattribute,"default"});
		 }catch(Exception e){
			 System.out.println("Exception  in getAttributeDefaultValue=" + e);
			 throw e;
		 }finally {
			 ContextUtil.popContext(context);
		 }
		 return strDefValue;
	 }

	 /**Method to get "sequence" attribute default value*/
	 public static int getSequenceAttrDefValue (Context context) throws Exception {
		 // After the first successful read, the value is served from the static cache.
		 if(MBOM_SEQUENCE_DEFAULT_VALUE != -1){
			 return MBOM_SEQUENCE_DEFAULT_VALUE;
		 }
		 // parseInt throws NumberFormatException for an empty or non-numeric default, which leaves
		 // the cache at -1, so the next call tries again.
		 MBOM_SEQUENCE_DEFAULT_VALUE =  Integer.parseInt(MBOMUtil.getAttributeDefaultValue(context,MBOMConstants.ATTRIBUTE_SEQUENCE));
		 return MBOM_SEQUENCE_DEFAULT_VALUE;
	 }

	 /**
	  *
	  * @param context
	  * @param strParentId
	  * @param strSourcingPlantId
	  * @return
	  * @throws Exception
	  */
	 public static String getLeastMRSeq(matrix.db.Context context
			 , String strParentId
			 , String strSourcingPlantId)
	 throws Exception {
		 String strSequence = null;
		 StringList slPlant = new StringList(4);

		 try{
			 DomainObject dObj = DomainObject.newInstance(context);
			 dObj.setId(strParentId);

			 //add "Sequence",ERP Status attribute name
			 slPlant.add(MBOMConstants.SELECT_SEQUENCE);
			 slPlant.add(MBOMConstants.SELECT_ERP_STATUS);

			 //add Plant filter name
			 String strPlantWhere =   MBOMConstants.SELECT_PLANT_ID + "=='"+ strSourcingPlantId + "' ";

			 boolean lFrom = true;
			 boolean lTo = false;
			 String strRelationShipWhere = null;


			 // Expands one level from the parent over Manufacturing Responsibility to Plant
			 // objects whose plant id equals strSourcingPlantId, selecting Sequence and ERP Status
			 // from each connection.
			 MapList mlPlant = dObj.getRelatedObjects(context,
					 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, //pattern to match relationships
					 PropertyUtil.getSchemaProperty(context, "type_Plant"),                     //pattern to match types
					 null,                 //the select list to get objects
					 slPlant,              //the select list to get relationships
					 lFrom,                //traverse to direction
					 lTo,                  //traverse from direction
					 (short) 1,            //recursion level
					 strPlantWhere,           //object where clause
					 strRelationShipWhere);   //relationship where clause


			 if(null != mlPlant && mlPlant.size()>0){
				 // The sort is ascending by integer, so the loop finds the lowest-sequence
				 // connection whose ERP status is Active. With sequences 1 Inactive, 2 Active and
				 // 3 Active the result is '2'; with no Active connection it stays null.
				 mlPlant.sort(MBOMConstants.SELECT_SEQUENCE,"ascending","integer");

				 //find out the Active MR with the lowest sequence
				 for (int i=0; i < mlPlant.size() ; i++){
					 Map mSeqObj = (Map)mlPlant.get(i);
					 String strErpStatus = (String)mSeqObj.get(MBOMConstants.SELECT_ERP_STATUS);
					 if("Active".equalsIgnoreCase(strErpStatus)){
						 strSequence = (String)mSeqObj.get(MBOMConstants.SELECT_SEQUENCE);
						 break;
					 }
				 }//end of for
			 }//end of null and size check of plant sequence
		 } catch (Exception e) {
			 throw e;
		 }

		 return strSequence;
	 }


	 /**
	  * This Method return the Corporate Plant Object.
	  * @param context
	  * @return DomainObject Corporate Plant Object.
	  */
	 public static DomainObject getCorporatePlantObject(Context context){
		 DomainObject dmObjCorPlant = null;
		 try {
			 // The corporate plant's name comes from emxMBOM.CorporatePlant.Name.
			 String strCorporatePlantName = FrameworkProperties.getProperty(context,"emxMBOM.CorporatePlant.Name");
			 StringList busSelects  = new StringList("id");

			 // Searches Plant objects and their subtypes with that name, in any revision, owner
			 // and vault.
			 MapList corpPlantList =  DomainObject.findObjects(context,
					 PropertyUtil.getSchemaProperty(context, "type_Plant"), /* types */
					 strCorporatePlantName,                                 /* name */
					 "*",                                                   /* rev */
					 "*",                                                   /* owner */
					 "*",                                                   /* vault pattern to search. "*" => search all vaults*/
					 "",                                                    /* where clause */
					 true,                                                  /* expand type */	
					 busSelects);                                           /* object selects */
			 // Only the first hit is used; no hit, or any exception, gives null.
			 if(null != corpPlantList && corpPlantList.size() > 0 ){
				 String strCorPlanId = (String)((Map)corpPlantList.get(0)).get("id");
				 dmObjCorPlant = DomainObject.newInstance(context);
				 dmObjCorPlant.setId(strCorPlanId);
			 }
		 } catch (Exception e) {
			 System.out.println(" exception in getCorporatePlantObject " + e);
			 dmObjCorPlant = null;
		 }

		 return dmObjCorPlant;
	 }


	 /**
	  * This Method return the HEIGHEST Date from the two Strings.
	  * @param strDate1,strDate2.
	  * @return String.
	  */
	 public static String getHighestDate(String strDate1,String strDate2) throws Exception
	 {
		 String strDate            = "";
		 PartMaster objPartMasterBase = new PartMaster();

		 // Equal dates, or strDate1 later, return strDate1, and strDate2 later returns strDate2.
		 // If PartMaster.compareDates reports none of these, '' is returned.
		 if(objPartMasterBase.compareDates(strDate1, strDate2,"EQ"))
		 {
			 strDate             = strDate1;
		 }else if(objPartMasterBase.compareDates(strDate1, strDate2,"GT"))
		 {
			 strDate             = strDate1;
		 }else if(objPartMasterBase.compareDates(strDate2, strDate1,"GT"))
		 {
			 strDate             = strDate2;
		 }
		 return strDate;
	 }

	 /*
	  * This Method returns the List of Assigned Plants.
	  */
	 public static StringList getAssignedPlants(Context context) throws FrameworkException{

		 Person personObj  = Person.getPerson(context);
		 StringList selectPlantList = new StringList(MBOMConstants.SELECT_PLANT_ID);
		 // The where clause applies to the related Plant objects and keeps those whose current
		 // state equals STATE_PERSON_ACTIVE.
		 String whereClause = "current" + " == " + DomainConstants.STATE_PERSON_ACTIVE;

		 MapList mlPlants = personObj.getRelatedObjects(context,
				 DomainConstants.RELATIONSHIP_MEMBER,     //relationship pattern
				 MBOMConstants.TYPE_PLANT,                //object pattern
				 selectPlantList,                         //object selects
				 null,                                    //relationship selects
				 true,                                    //to direction
				 false,                                   //from direction
				 (short)1,                                //recursion level
				 whereClause,                             //object where clause
				 null);

		 int listSize = mlPlants.size();
		 StringList assignedPlants = new StringList();

		 for(int i=0; i < listSize; i ++){
			 // One plant-id value is collected per related plant, in the order the expansion
			 // returns them; duplicates are kept.
			 assignedPlants.add((String)((Map)mlPlants.get(i)).get(MBOMConstants.SELECT_PLANT_ID));
		 }
		 return assignedPlants;
	 }

	 /*
	  * This Method checks whether the cuurent user has the give role assigned
	  * to a plant.
	  */
	 public static boolean isPlantMemberWithRole(Context context,StringList stListPlantRoles, String strPlantName) throws Exception{
		 String strPersonId = (String)PersonUtil.getPersonProperty(context,"id");
		 DomainObject personObj = new DomainObject(strPersonId);
		 StringList selectPlantList = new StringList(MBOMConstants.SELECT_PLANT_ID);
		 StringList relationshipSelects = new StringList("id[connection]");
		 String whereClause = "current" + " == " + DomainConstants.STATE_PERSON_ACTIVE;

		 // The relationship where clause keeps only Member connections whose from end has the
		 // given plant id, so strPlantName is compared with the plant-id select, not with the
		 // object name.
		 String relationshipWhereClause = "'"+"from"+"."+MBOMConstants.SELECT_PLANT_ID+"'"+ " == "+"'"+strPlantName+"'";
		 MapList mlPlants = personObj.getRelatedObjects(context,
				 DomainConstants.RELATIONSHIP_MEMBER,     //relationship pattern
				 MBOMConstants.TYPE_PLANT,                //object pattern
				 selectPlantList,                         //object selects
				 relationshipSelects,                     //relationship selects
				 true,                                    //to direction
				 false,                                   //from direction
				 (short)1,                                //recursion level
				 whereClause,                             //object where clause
				 relationshipWhereClause);                //relationship where clause

		 boolean hasPlantRole = false;
		 if(mlPlants.size() > 0) {
			 String strCurrentPersonRole = context.getRole();
			 // The context role is cut between '::' and the first '.', so a role string
			 // 'ctx::VPLMCreator.Org.Proj' yields 'VPLMCreator'. A role string without a '.' makes
			 // substring throw.
			 String strCurrentRole = strCurrentPersonRole.substring((strCurrentPersonRole.indexOf("::")+2),strCurrentPersonRole.indexOf("."));

			 // These two roles pass as soon as the person is a member of the plant, without
			 // checking the member roles.
			 if(strCurrentRole.equalsIgnoreCase("VPLMProjectLeader") || strCurrentRole.equalsIgnoreCase("VPLMCreator"))
				 return true;

			 // Member roles are read from the first matching connection only. Each is trimmed and
			 // compared against stListPlantRoles, and the first hit gives true.
			 StringList stListMemberRole = Organization.getMemberRoles(context,(String)((Map)mlPlants.get(0)).get("id[connection]"));

			 int size = stListMemberRole.size();
			 for(int i=0;i<size;i++){
				 if(stListPlantRoles.contains(((String)stListMemberRole.get(i)).trim())){
					 hasPlantRole = true;
					 break;
				 }//end of if
			 }//end of for
		 }//end of if

		 return hasPlantRole;
	 }

	 /**
	  * <Description>
	  * This method sorts the attributes of the corresponding list
	  *
	  * @param  <Iterator obj - Iterator object of the corresponding list>
	  *
	  * @return Iterator object
	  *
	  */

	 public static Iterator sortAttributes(Iterator iObj) {

		 // Delegates to EngineeringUtil and returns its iterator.
		 return EngineeringUtil.sortAttributes(iObj);
	 }


	 /**
	  * <Description>
	  * This method sorts the elements of the list in their natural order
	  *
	  * @param  <List - the list to be sorted>
	  *
	  *
	  */

	 public static void sortAttributes(List  strResult) {

		 // Sorts in place by natural order; the elements must be mutually Comparable, or
		 // Collections.sort throws ClassCastException.
		 Collections.sort(strResult);
	 }


	 /**
	  * <Description>
	  * This method returns the URL for Creating MECO
	  *
	  *
	  * @param context.
	  */
	 public static String createMECO(matrix.db.Context context) throws Exception {

		 try{
			 // A failed license check is rethrown as FrameworkException carrying only the original
			 // message, so no URL is built for an unlicensed user.
			 ComponentsUtil.checkLicenseReserved(context,"ENO_MFG_TP");
		 }
		 catch(Exception ec)
		 {
			 throw new FrameworkException(ec.getMessage());
		 }

		 StringBuffer createMECOURL= new StringBuffer();
		 // The relative URL opens the common create page for the MECO type and policy with
		 // auto-naming, the MBOMCreateMECO form and the preProcessInCreateMECO script; that page
		 // reads these parameter names.
		 createMECOURL.append("../common/emxCreate.jsp?type=type_MECO&typeChooser=true&nameField=autoName&policy=policy_MECO");
		 createMECOURL.append("&form=MBOMCreateMECO&header=emxMBOM.Header.CreateMECO&HelpMarker=emxhelpmecocreate");
		 createMECOURL.append("&submitAction=treeContent&CreateMode=CreateMECO&findMxLink=false&showClipboard=false&preProcessJavaScript=preProcessInCreateMECO");

		 return createMECOURL.toString();
	 }


	 /**
	  * <Description>
	  * This method returns the URL for Creating MCO
	  *
	  *
	  * @param context.
	  */
	 public static String createMCO(matrix.db.Context context) throws Exception {
		 //Code added for checking the License.
		 try{
			 ComponentsUtil.checkLicenseReserved(context,"ENO_MFG_TP");
		 }
		 catch(Exception ec)
		 {
			 throw new FrameworkException(ec.getMessage());
		 }

		 StringBuffer createMCOURL= new StringBuffer();
		 // Follows the same pattern for MCO, and also names emxMCO:postMCOCreate as the
		 // post-process program and opens the page as a popup.
		 createMCOURL.append("../common/emxCreate.jsp?form=type_CreateMCO&type=type_MCO&nameField=autoName&header=emxMBOM.CreateMCO.Heading");
		 createMCOURL.append("&HelpMarker=emxhelpmanufchangemcocreate&submitAction=treeContent&CreateMode=CreateMCO&showClipboard=false");
		 createMCOURL.append("&postProcessJPO=emxMCO:postMCOCreate&suiteKey=MBOM&StringResourceFileId=emxMBOMStringResource&SuiteDirectory=manufacturingchange&targetLocation=popup&preProcessJavaScript=preProcessInCreateMCO");
		 return createMCOURL.toString();
	 }

	 /**
	  * <Description>
	  * This method is used to return default plant id
	  *
	  *
	  * @param context.
	  *@return String
	  *
	  */
	 public static String getDefaultPlantId(matrix.db.Context context)throws Exception
	 {
		 // The preference is stored on the person admin object as brace-wrapped fields.
		 String strPrefManuResp =  PropertyUtil.getAdminProperty(context,"Person",context.getUser(),"preference_ManufacturingResponsibility");
		 String strOrgName ="";
		 String strCollabName ="";
		 String strPlantId ="";

		 if(strPrefManuResp != null && !"null".equalsIgnoreCase(strPrefManuResp) && !"".equals(strPrefManuResp) ){
			 // '}{' boundaries become '|', and the outer braces become spaces that trim removes
			 // later. For example, '{A}{B}{V}' becomes ' A|B|V ', giving org 'A', collab 'B' and
			 // vault 'V'. Fewer than three fields make get throw.
			 strPrefManuResp = strPrefManuResp.replace("}{", "|");
			 strPrefManuResp = strPrefManuResp.replace('{', ' ');
			 strPrefManuResp = strPrefManuResp.replace('}', ' ');
			 StringList strManuResp = FrameworkUtil.split(strPrefManuResp, "|");
			 strCollabName = (String)strManuResp.get(1);
			 strOrgName = (String)strManuResp.get(0);
			 String strVaultName =(String) strManuResp.get(2);
			 // The three trimmed fields are passed to EngineeringUtil.getBusIdForTNR in the order
			 // org, collab, vault. With no preference set, the result is ''.
			 strPlantId = EngineeringUtil.getBusIdForTNR(context, strOrgName.trim(),strCollabName.trim(),strVaultName.trim());
		 }

		 return strPlantId;
	 }

	 public static Boolean isEmptyString(String S_string){
		 boolean bResult = Boolean.FALSE;
		 // null, '' and the literal text 'null' count as empty; whitespace does not.
		 if( null == S_string || S_string.equals("") || S_string.equals("null"))
		 {
			 bResult = Boolean.TRUE;
		 }
		 return bResult;
	 }

	 public static Boolean isNotEmptyString(String S_string){
		 boolean bResult = Boolean.FALSE;
		 // The exact negation of isEmptyString, so ' ' counts as not empty here.
		 if( null != S_string && !S_string.equals("") && !S_string.equals("null"))
		 {
			 bResult = Boolean.TRUE;
		 }
		 return bResult;
	 }

	 /**
	  * Checks that the manufacturing license is reserved for the user.
	  * @param context eMatrix Context.
	  * @throws Exception if the operation fails.
	  */
	 public static void editMFGPostProcess(matrix.db.Context context) throws Exception{

		 // Throws when the ENO_MFG_TP license is not reserved for the user; otherwise does
		 // nothing.
		 ComponentsUtil.checkLicenseReserved(context, "ENO_MFG_TP");

	 }

	 public static Map getObjRelRowIdsMapFromTableRowID(String [] pathID){

		 Map map = new HashMap();
		 StringList sLObjectID = new StringList();
		 StringList sLRelID = new StringList();
		 StringList sLRowID = new StringList();
		 StringList sLLocator = new StringList();

		 if(pathID != null){
			 for(int i=0; i<pathID.length;i++){
				 StringList sLTreeID = FrameworkUtil.split(pathID[i], "|");
				 // Each entry is split on '|'. With three fields, field 0 is the object id and
				 // field 2 the row id, and no relationship id is added. Otherwise field 0 is the
				 // relationship id, field 1 the object id and field 3 the row id, so
				 // 'r1|o1|p1|0,1' adds r1, o1 and '0,1'. Mixing both shapes leaves RelId shorter
				 // than ObjId and RowId, so the indexes of the three lists no longer line up.
				 // Entries that have fewer than four fields and are not three-field entries throw.
				 if(sLTreeID.size()==3){
					 sLObjectID.addElement((String) sLTreeID.get(0));
					 sLRowID.addElement((String) sLTreeID.get(2));
				 }else{
					 sLRelID.addElement((String) sLTreeID.get(0));
					 sLObjectID.addElement((String) sLTreeID.get(1));
					 sLRowID.addElement((String) sLTreeID.get(3));
				 }
			 }
		 }
		 // A null pathID still returns all three keys, each with an empty list.
		 map.put("ObjId", sLObjectID);
		 map.put("RelId", sLRelID);
		 map.put("RowId", sLRowID);
		 return map;
	 }

	 public String toString(StringList list, String delim){
		 String str = "";
		 Iterator iterator =  list.iterator();
		 if(!iterator.hasNext())
			 return "";
		 StringBuilder buffer = new StringBuilder();
		 while(true){
			 String next = (String)iterator.next();
			 // null, blank and 'null' entries are skipped, and each kept entry is followed by
			 // delim.
			 if(!isNullOrEmpty(next))
				 buffer.append(next).append(delim);
			 // At the end, the text is cut at the last occurrence of delim, so ['a','','b'] with
			 // ',' gives 'a,b'. A list holding only empty entries gives ''.
			 if(!iterator.hasNext())
				 return buffer.length() == 0 ? "" : buffer.substring(0, buffer.lastIndexOf(delim));
		 }
	 }

	 public boolean isNullOrEmpty(String str)
	 {
		 // null, the text 'null' and whitespace-only strings all count as empty.
		 int length =  (str == null || "null".equals(str))? 0: str.trim().length();
		 if(length==0) return true;
		 return false;
	 }

	 public boolean isNullOrEmpty(StringList strList)
	 {
		 if(strList == null || strList.isEmpty() || strList.size() < 1)
			 return true;
		 return false;
	 }

	 public StringList getStringListFromMapList(MapList mlObj, String strName){
		 StringList sLObj = null;
		 // A null MapList gives null, not an empty list. Maps whose value for strName is null,
		 // blank or 'null' contribute nothing.
		 if(mlObj!=null){
			 sLObj = new StringList();
			 Iterator iter =  mlObj.iterator();
			 while(iter.hasNext()){
				 Map map1 = (Map)iter.next();
				 String sObj = (String)map1.get(strName);
				 if(isNullOrEmpty(sObj)) continue;
				 sLObj.addElement(sObj);
			 }
		 }
		 return sLObj;
	 }

	 public StringList getListValue(Map map, String key)
	 {
		 Object value = map.get(key);
		 // A missing key gives an empty list, and a String is wrapped in a one-element list. An
		 // existing StringList is returned as the same object, and any other value type makes the
		 // cast throw ClassCastException.
		 return value == null ? new StringList(0) : (value instanceof String ? new StringList((String)value) : (StringList)value);
	 }

	 public HashMap getAttributes(HashMap objMap, String attributeName[])
	 throws Exception
	 {
		 int length = length(attributeName);
		 HashMap tempMap = new HashMap(length);
		 for(int count = 0; count < length; count++)
		 {
			 String temp = getStringValue(objMap, attributeName[count]);
			 // Only non-empty values are copied, under the same key. A null attributeName array
			 // gives an empty map, and a non-String value throws ClassCastException.
			 if(!isNullOrEmpty(temp))
				 tempMap.put(attributeName[count], temp);
		 }

		 return tempMap;
	 }

	 private int length(Object obj[])
	 {
		 return obj != null ? obj.length : 0;
	 }

	 private String getStringValue(Map objectMap, String attributeName)
	 {
		 return (String)objectMap.get(attributeName);
	 }

	 public HashMap getChangedColumnMapFromElement(Context context, Element objElement)
	 {
		 HashMap columnHashMap = new HashMap();
		 Element output = null;

		 String strValueName = "";
		 String strValue = "";
		 // The put in the for-update clause runs after each body, so every 'column' child is
		 // stored as its name attribute mapped to its text. A repeated name keeps the last text.
		 for(Iterator iterator = objElement.getChildren("column").iterator();iterator.hasNext();columnHashMap.put(strValueName, strValue))
		 {
			 output = (Element)iterator.next();
			 strValueName = output.getAttributeValue("name");
			 strValue = output.getText();
		 }

		 return columnHashMap;
	 }

	 protected StringList removeMatchingIdsInTargetlist(StringList sourceIDList, StringList targetIDList)
	 {
		 // If either list is null, the target is returned unchanged. Otherwise matching ids are
		 // removed from targetIDList itself, so the caller's list changes and the same object is
		 // returned.
		 boolean isAllNotNulls = (sourceIDList != null) & (targetIDList != null);
		 if(isAllNotNulls)
		 {
			 for(Iterator itr = sourceIDList.iterator(); itr.hasNext();)
			 {
				 Object objectValue = itr.next();
				 if(targetIDList.contains(objectValue))
					 targetIDList.remove(objectValue);
			 }

		 }
		 return targetIDList;
	 }

	 public String getPhysicalIdFromConnection(Context context, String strObjectID)
	 throws FrameworkException
	 {
		 // An empty, null or 'null' id gives '' without a database call; otherwise the
		 // connection's physicalid is printed.
		 return isNullOrEmpty(strObjectID) == false ? MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{
				 strObjectID, "physicalid"
		 }) : "";
	 }

	 public String getIdFromPhysicalConnectionId(Context context, String strObjectID)
	 throws FrameworkException
	 {
		 // The reverse lookup: a connection given by its physical id is printed back as its id.
		 return isNullOrEmpty(strObjectID) == false ? MqlUtil.mqlCommand(context, "print connection $1 select $2 dump", new String[]{
				 strObjectID, "id"
		 }) : "";
	 }

	 /**
	  * This method will return the MR with the Highest Seq for the
	  * given Plant.
	  *
	  * @param context
	  * @param strEbomEndId - the ebom part Id
	  * @param strPlantId - the Plant Id
	  * @return
	  * @throws Exception
	  */
	 public static Map getPartWithHighestMRSeq(matrix.db.Context context,String strEbomEndId, String strPlantId)throws Exception{

		 StringList slPartMastSelect = new StringList();
		 StringList slRelSelect = new StringList();
		 MapList mlMfgPlantDetail = null;
		 Map maxSeqPlant = null;

		 try
		 {
			 DomainObject dmMfgPlanObj = DomainObject.newInstance(context,strEbomEndId);

			 slPartMastSelect.add(DomainConstants.SELECT_ID);
			 slRelSelect.add("id[connection]");
			 slRelSelect.add(MBOMConstants.SELECT_ERP_STATUS);
			 slRelSelect.add(MBOMConstants.SELECT_STATUS);
			 slRelSelect.add(MBOMConstants.SELECT_MAKE_BUY);
			 slRelSelect.add(MBOMConstants.SELECT_SEQUENCE);
			 slRelSelect.add(MBOMConstants.SELECT_DOC_IN);
			 slRelSelect.add(MBOMConstants.SELECT_LEAD_PLANT);

			 // Filters the plant end by its plant-id select. All Manufacturing Responsibility
			 // connections from that plant to the part are kept, whatever their status.
			 String strPlantWhereClause = MBOMConstants.SELECT_PLANT_ID+" ==  '"+ strPlantId+"'";
			 String strRelWhere = "";

			 mlMfgPlantDetail = dmMfgPlanObj.getRelatedObjects(context, /* Context context*/
					 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,       /*RelationShip Pattern*/
					 MBOMConstants.TYPE_PLANT,                                /*Relation Pattern*/
					 slPartMastSelect,                     /*Part Select */
					 slRelSelect,                          /*Relation Select */
					 true,                               /*Direction */
					 false,
					 (short)1,                          /*recursion level */
					 strPlantWhereClause, 						/*objWhere */
					 strRelWhere); 					/*relWhere */

			 // A single connection is returned directly. Several are sorted descending by integer
			 // Sequence, so the first holds the highest: sequences 1, 3 and 2 return the map with
			 // 3. No connection gives null.
			 if(mlMfgPlantDetail.size()>0){
				 //Highest Sequence is used to decide the Mfg Responsibility.
				 if(mlMfgPlantDetail.size() == 1){
					 maxSeqPlant = (Map)mlMfgPlantDetail.get(0);
				 } else{
					 mlMfgPlantDetail.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
					 maxSeqPlant = (Map)mlMfgPlantDetail.get(0);
				 }
			 }

		 }catch(FrameworkException e)
		 {
			 throw new FrameworkException(e.getMessage());
		 }
		 return maxSeqPlant;
	 }


	 public static Map getCurrentMRSequence(matrix.db.Context context,String strEbomEndId, String strPlantId)throws Exception{

		 StringList slPartMastSelect = new StringList();
		 StringList slRelSelect = new StringList();
		 MapList mlMfgPlantDetail = null;
		 Map maxSeqPlant = null;

		 try
		 {
			 DomainObject dmMfgPlanObj = DomainObject.newInstance(context,strEbomEndId);

			 slPartMastSelect.add(DomainConstants.SELECT_ID);
			 slRelSelect.add("id[connection]");
			 slRelSelect.add(MBOMConstants.SELECT_ERP_STATUS);
			 slRelSelect.add(MBOMConstants.SELECT_STATUS);
			 slRelSelect.add(MBOMConstants.SELECT_MAKE_BUY);
			 slRelSelect.add(MBOMConstants.SELECT_SEQUENCE);
			 slRelSelect.add(MBOMConstants.SELECT_DOC_IN);
			 slRelSelect.add(MBOMConstants.SELECT_LEAD_PLANT);
			 //intializing plant level where clause
			 String strPlantWhereClause = MBOMConstants.SELECT_PLANT_ID+" ==  '"+ strPlantId+"'";

			 String strRelWhere = "";

			 // Unlike getPartWithHighestMRSeq, the relationship filter keeps only Status Current,
			 // and the first match is returned without sorting.
			 strRelWhere = MBOMConstants.SELECT_STATUS +"== const "+"Current";

			 mlMfgPlantDetail = dmMfgPlanObj.getRelatedObjects(context, /* Context context*/
					 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,       /*RelationShip Pattern*/
					 MBOMConstants.TYPE_PLANT,                                /*Relation Pattern*/
					 slPartMastSelect,                     /*Part Select */
					 slRelSelect,                          /*Relation Select */
					 true,                               /*Direction */
					 false,
					 (short)1,                          /*recursion level */
					 strPlantWhereClause, 						/*objWhere */
					 strRelWhere); 					/*relWhere */

			 if(mlMfgPlantDetail.size()>0){

				 maxSeqPlant = (Map)mlMfgPlantDetail.get(0);
			 }

		 }catch(FrameworkException e)
		 {
			 throw new FrameworkException(e.getMessage());
		 }
		 return maxSeqPlant;
	 }


	 public static boolean isMBOMRelationshipCurrent(Context context,String strRelId){

		 String strCommand ="";
		 String strExpCmdResult = "";
		 try{
			 if(isNotEmptyString(strRelId)){

				 strCommand = "print connection $1 select $2 dump";
				 // The connection's name select is compared with the MBOM relationship name. An
				 // empty id, a different name or any error gives false.
				 strExpCmdResult = MqlUtil.mqlCommand(context, strCommand, new String[]{strRelId, DomainObject.SELECT_NAME});

				 if(MBOMConstants.RELATIONSHIP_MBOM.equals(strExpCmdResult)){
					 return true;
				 }
			 }
		 }catch(Exception e)
		 {
			 return false;
		 }
		 return false;
	 }


	 public static boolean checkRemoveForMBOM(Context context, String strRelID)
	 throws FrameworkException{
		 String strCommand ="";
		 String strToBEListSelect = "";
		 String strResult ="";

		 if(isNotEmptyString(strRelID) ){

			 strCommand = "print connection $1 select $2 dump";
			 // The select asks whether any MBOM Change or MBOM Change History connection pointing
			 // at this relationship has BOM Operation Remove; MQL answers with the text true or
			 // false.
			 strToBEListSelect = "tomid["+MBOMConstants.RELATIONSHIP_MBOM_CHANGE+
			 ","+MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY+ "|"+MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION+"=="+"Remove"+"]";

			 strResult = MqlUtil.mqlCommand(context, strCommand, new String[]{strRelID, strToBEListSelect});
		 }else{
			 return false;
		 }
		 // Boolean.valueOf ignores case for 'true' and gives false for anything else, including
		 // ''.
		 return  (Boolean.valueOf(strResult)).booleanValue();
	 }


	 /**
	  *
	  * @param context
	  * @param typePart
	  * @param RESPONS_PLANT_ID
	  * @return
	  * @throws Exception
	  */
	 public Map getHeighestMRSequence(matrix.db.Context context, DomainObject typePart, String RESPONS_PLANT_ID)
	 throws Exception {
		 Map strHighestSeqMR = null;
		 try{
			 StringList slBusSel = new StringList(1);
			 StringList slRelSel = new StringList(5);
			 String strSeqAttr =  MBOMConstants.SELECT_SEQUENCE;
			 String strTypePlant = MBOMConstants.TYPE_PLANT;

			 slBusSel.add("id");
			 slRelSel.add("id[connection]");
			 slRelSel.add(strSeqAttr);
			 slRelSel.add(MBOMConstants.SELECT_STATUS); //ASBUILT or CURRENT
			 slRelSel.add(MBOMConstants.SELECT_LEAD_PLANT);

			 slRelSel.add(MBOMConstants.SELECT_ERP_STATUS); //Active or Inactive
			 slRelSel.add(MBOMConstants.SELECT_DOC_IN);

			 StringBuffer strFromRelWhereBuf = new StringBuffer();
			 strFromRelWhereBuf.append(MBOMConstants.SELECT_PLANT_ID);
			 strFromRelWhereBuf.append(" == ");
			 strFromRelWhereBuf.append("'"+RESPONS_PLANT_ID+"'");

			 short expandLevel = 0;

			 // This 11-argument expansion passes expandLevel 0 as the last argument. Status, Lead
			 // Plant, ERP Status and Doc-In are selected so that callers can inspect the top
			 // connection.
			 MapList mlMR = typePart.getRelatedObjects(context,
					 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
					 strTypePlant,
					 slBusSel,
					 slRelSel,
					 true,
					 false,
					 (short)1,
					 strFromRelWhereBuf.toString(),
					 null,
					 expandLevel);

			 if(null != mlMR && mlMR.size()>0){
				 // Sorted descending by integer Sequence; the result is null when the plant has no
				 // connection to this part.
				 mlMR.sort(strSeqAttr,"descending","integer");
				 //here the list will be sorted in Descending order .i.e., highest sequence first in the list
				 strHighestSeqMR = (Map)mlMR.get(0);
			 }

		 }catch (FrameworkException e) {
			 e.printStackTrace();
			 throw e;
		 }catch(Exception e){
			 e.printStackTrace();
			 throw e;
		 }

		 return strHighestSeqMR;
	 }


	 /**
	  *
	  * @param context
	  * @param typePart
	  * @param RESPONS_PLANT_ID
	  * @return
	  * @throws Exception
	  */
	 public Map getHeighestInactiveMRSequence(matrix.db.Context context, DomainObject typePart, String RESPONS_PLANT_ID)
	 throws Exception {
		 Map strHighestSeqMR = null;
		 try{
			 StringList slBusSel = new StringList(1);
			 StringList slRelSel = new StringList(5);
			 String strSeqAttr =  MBOMConstants.SELECT_SEQUENCE;
			 String strTypePlant = MBOMConstants.TYPE_PLANT;

			 slBusSel.add("id");
			 slRelSel.add("id[connection]");
			 slRelSel.add(strSeqAttr);
			 slRelSel.add(MBOMConstants.SELECT_STATUS); //ASBUILT or CURRENT
			 slRelSel.add(MBOMConstants.SELECT_LEAD_PLANT);

			 slRelSel.add(MBOMConstants.SELECT_ERP_STATUS); //Active or Inactive
			 slRelSel.add(MBOMConstants.SELECT_DOC_IN);

			 StringBuffer strFromRelWhereBuf = new StringBuffer();
			 strFromRelWhereBuf.append(MBOMConstants.SELECT_PLANT_ID);
			 strFromRelWhereBuf.append(" == ");
			 strFromRelWhereBuf.append("'"+RESPONS_PLANT_ID+"'");

			 // This clause goes in the relationship-where position, so only Inactive connections
			 // are considered, and the highest sequence among them is returned.
			 StringBuffer strObjWhereBuf = new StringBuffer();
			 strObjWhereBuf.append(MBOMConstants.SELECT_ERP_STATUS);
			 strObjWhereBuf.append(" == ");
			 strObjWhereBuf.append("'"+"Inactive"+"'");


			 short expandLevel = 0;

			 MapList mlMR = typePart.getRelatedObjects(context,
					 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
					 strTypePlant,
					 slBusSel,
					 slRelSel,
					 true,
					 false,
					 (short)1,
					 strFromRelWhereBuf.toString(),
					 strObjWhereBuf.toString(),
					 expandLevel);

			 if(null != mlMR && mlMR.size()>0){
				 mlMR.sort(strSeqAttr,"descending","integer");
				 //here the list will be sorted in Descending order .i.e., highest sequence first in the list
				 strHighestSeqMR = (Map)mlMR.get(0);
			 }

		 }catch (FrameworkException e) {
			 e.printStackTrace();
			 throw e;
		 }catch(Exception e){
			 e.printStackTrace();
			 throw e;
		 }

		 return strHighestSeqMR;
	 }


	 /**
	  *
	  * @param context
	  * @param typePart
	  * @param RESPONS_PLANT_ID
	  * @return
	  * @throws Exception
	  */
	 public boolean isPlantInactiveForPart(matrix.db.Context context, DomainObject typePart, String RESPONS_PLANT_ID)
	 throws Exception {
		 boolean isPlantInactive = false;
		 try{
			 // Returns true only when the connection with the highest sequence overall is
			 // Inactive, so an Active top connection gives false even if older ones are Inactive.
			 // A null ERP status on that map throws.
			 Map mHighestMR = this.getHeighestMRSequence(context, typePart, RESPONS_PLANT_ID);
			 if(null != mHighestMR)
			 {
				 String strMRERPStatus = (String)mHighestMR.get(MBOMConstants.SELECT_ERP_STATUS);

				 //Check the ERP status of Heighest MR if it Inactive
				 if(strMRERPStatus.equalsIgnoreCase("Inactive") )
				 {
					 isPlantInactive = true;
				 }
			 }
		 }catch (FrameworkException e) {
			 e.printStackTrace();
			 throw e;
		 }catch(Exception e){
			 e.printStackTrace();
			 throw e;
		 }
		 return isPlantInactive;
	 }

	 /**
	  *
	  * @param context
	  * @param typePart
	  * @param RESPONS_PLANT_ID
	  * @return
	  * @throws Exception
	  */
	 public boolean isPlantInactive(matrix.db.Context context, DomainObject typePart, String RESPONS_PLANT_ID)
	 throws Exception {
		 boolean isPlantInactive = false;
		 try{
			 // The lookup already keeps only Inactive connections, so this returns true whenever
			 // the plant has any Inactive connection to the part.
			 Map mHighestMR = this.getHeighestInactiveMRSequence(context, typePart, RESPONS_PLANT_ID);
			 if(null != mHighestMR)
			 {
				 String strMRERPStatus = (String)mHighestMR.get(MBOMConstants.SELECT_ERP_STATUS);

				 //Check the ERP status of Heighest MR if it Inactive
				 if(strMRERPStatus.equalsIgnoreCase("Inactive") )
				 {
					 isPlantInactive = true;
				 }
			 }
		 }catch (FrameworkException e) {
			 e.printStackTrace();
			 throw e;
		 }catch(Exception e){
			 e.printStackTrace();
			 throw e;
		 }
		 return isPlantInactive;
	 }
	 /**
	  * This method checks whether any of the passed MP objects is planning Required or not.
	  * if it is Yes, then this MP is to be eliminated
	  * @param context
	  * @param strObjId
	  * @return
	  * @throws Exception
	  */
	 public boolean isPlanningRequiredYes(matrix.db.Context context, String strObjId)
	 throws Exception{
		 boolean isPlanningReqNo = false;
		 DomainObject mfgPartObj = null;
		 String strPlanningRequired = "";
		 //MCO multiselect will come like this
		 //eg: objid|Relid|RoWID#objid|Relid|RoWID#
		 StringList slRows = FrameworkUtil.split(strObjId,"#");
		 for(int i=0;i<slRows.size();i++){
			 // Each '#' separated row contributes its first '|' field as the part id, so
			 // 'o1|r1|0,1#o2|r2|0,2' checks o1 and then o2.
			 String strPartId = (String)FrameworkUtil.split((String)slRows.get(i),"|").get(0);

			 mfgPartObj = new DomainObject(strPartId);
			 strPlanningRequired = mfgPartObj.getInfo(context,MBOMConstants.SELECT_PLANNING_REQUIRED);
			 //If planning required selection is Yes, then Eliminate the Part.
			 if(UIUtil.isNotNullAndNotEmpty(strPlanningRequired)
					 &&"Yes".equalsIgnoreCase(strPlanningRequired)){
				 // Stops at the first part whose Planning Required is Yes, in any case, and
				 // returns true; if no row qualifies, the result is false.
				 isPlanningReqNo = true;
				 break;
			 }
		 }

		 return isPlanningReqNo;
	 }


	 /**
	  * This method returns the id of the pending Manufacturing Responsibility
	  * connecting the given plant to the object
	  * @param context
	  * @param strObjectId
	  * @param strPlantId
	  * @return
	  * @throws Exception
	  */
	 public String getPendingMR(Context context, String strObjectId, String strPlantId) throws Exception{
		 String strResult ="";

		 try{
			 String strCmd = "print bus $1 select $2 dump";
			 // Selects the ids of Manufacturing Responsibility connections into the object whose
			 // Status is Pending and whose from end is the given plant.
			 String strSelect = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+
			 "|"+MBOMConstants.SELECT_STATUS+"=="+"'"+"Pending"+"'"+
			 " && from."+"id"+"=="+"'"+strPlantId +"'"+ "]."+"id";

			 strResult = MqlUtil.mqlCommand(context, strCmd,true,new String[]{strObjectId,strSelect});

		 }catch (Exception e) {
			 // Any failure is rethrown as a FrameworkException carrying only the message.
			 throw new FrameworkException(e.getMessage());
		 }
		 return strResult;

	 }


	 /**
	  * This method Eliminated the Part Which are not allowed specific to MCO change/Part type.
	  * @param context
	  * @param strAffectedItemList - the selected rows
	  * @throws Exception
	  */
	 public Map isPartNotAllowedToAdd(matrix.db.Context context,String[] strAffectedItemList)throws Exception{
		 boolean isDeviated = false;
		 boolean isInactive = false;
		 boolean isBypassed = false;
		 Map<String,String> mPStatusMap = new HashMap<String,String>();

		 DomainObject affectedPart = null;
		 String strObjId = "";
		 String strPartName = "";

		 StringList slStrObjId = new StringList();
		 for(int i=0;i<strAffectedItemList.length;i++){
			 strObjId = strAffectedItemList[i];
			 //MCO multiselect will come like this
			 //eg: objid|Relid|RoWID#
			 StringList slObjectInfo = FrameworkUtil.split(strObjId,"|");
			 strObjId = (String)slObjectInfo.get(0);
			 affectedPart = new DomainObject(strObjId);
			 //get the name of the part
			 strPartName =  affectedPart.getInfo(context, DomainConstants.SELECT_NAME);
			 // For each part, the checks run in the order deviated, inactive, bypassed. The first
			 // failing check of any part returns at once with that part's name and flag 'true'.
			 isDeviated =  isDeviatedPart(context,affectedPart);
			 if(isDeviated){
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","true");
				 return mPStatusMap;
			 }else{
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","false");
			 }

			 isInactive = isInactivePart(context,affectedPart);
			 if(isInactive){
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","true");
				 return mPStatusMap;
			 }else{
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","false");
			 }

			 isBypassed = isByPassedPart(context,affectedPart);
			 if(isBypassed){
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","true");
				 return mPStatusMap;
			 }else{
				 mPStatusMap.put("PartName",strPartName);
				 mPStatusMap.put("flag","false");
			 }
		 }

		 // If every part passes, the map holds the last part's name with flag 'false'. An empty
		 // array returns an empty map with neither key.
		 return mPStatusMap;
	 }


	 private boolean isByPassedPart(matrix.db.Context context, DomainObject affectedPart) throws Exception {
		 StringList slRelSel = new StringList();
		 slRelSel.add(MBOMConstants.SELECT_BYPASSPLANTS);
		 slRelSel.add(DomainConstants.SELECT_NAME);
		 
		 StringList slECOBypassPlantList = new StringList();
		 StringList slBypassPlants = new StringList();
		 // ECOs reached over Affected Item whose Bypass Plants value isn't 'Unassigned' add their
		 // ';' separated plant names to one list.
		 MapList mlECOList = affectedPart.getRelatedObjects(context,
				 MBOMConstants.RELATIONSHIP_AFFECTED_ITEM,
				 MBOMConstants.TYPE_ECO,
				 slRelSel,
				 null,
				 true,
				 false,
				 (short)1,
				 MBOMConstants.SELECT_BYPASSPLANTS+"!="+"Unassigned", null, 0);

		 for(int i=0;i<mlECOList.size();i++){
			 Map mECO = (Map)mlECOList.get(i);
			 slBypassPlants =  FrameworkUtil.split((String)mECO.get(MBOMConstants.SELECT_BYPASSPLANTS),";");
			 slECOBypassPlantList.addAll(slBypassPlants);
		 }

		 // The part's plants, reached over Manufacturing Responsibility, are then checked by name;
		 // a plant listed by any such ECO makes the part bypassed.
		 MapList mlPlantList = affectedPart.getRelatedObjects(context,
				 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				 MBOMConstants.TYPE_PLANT,
				 slRelSel,
				 null,
				 true,
				 false,
				 (short)1,
				 null,
				 null,
				 0);

		 String strPlantName = null;
		 for(int i=0;i<mlPlantList.size();i++){
			 Map mPlant = (Map)mlPlantList.get(i);
			 strPlantName = (String)mPlant.get(DomainConstants.SELECT_NAME);
			 if(slECOBypassPlantList.contains(strPlantName))
				 return true;
			 }
		 return false;
		 }

	 /**
	  * This method checks whether the part is Inactive or Not.
	  * @param context
	  * @param affectedPart - Domain Pobject of the Part
	  * @return true/false.
	  * @throws FrameworkException
	  */

	 private boolean isInactivePart(matrix.db.Context context, DomainObject affectedPart)
	 throws FrameworkException {

		 StringList slRelSelect = new StringList();
		 slRelSelect.add(MBOMConstants.SELECT_SEQUENCE);
		 slRelSelect.add(MBOMConstants.SELECT_ERP_STATUS);

		 String strERPStatus = null;
		 MapList mlList = affectedPart.getRelatedObjects(
				 context, //matrix.db.Context
				 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,//relationshipPattern
				 MBOMConstants.TYPE_PLANT,     //objectPattern
				 null,                        //objectSelects
				 slRelSelect,                        //relationshipSelects
				 true,              //getTo
				 false,            //getFrom
				 (short)1,         //recurseToLevel
				 null,      //objectWhere
				 null,                         //relationshipWhere
				 0);
		 if(mlList.size() > 0){
			 // Only the highest-sequence connection across all plants decides: an Inactive ERP
			 // status there, in any case, gives true.
			 mlList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
			 Map strERPStatusMap = (Map)mlList.get(0);
			 strERPStatus = (String)strERPStatusMap.get(MBOMConstants.SELECT_ERP_STATUS);
			 if("Inactive".equalsIgnoreCase(strERPStatus)){
				 return true;
			 }
		 }
		 return false;


	 }

	 /**
	  * This method checks whether the part is Dviated or Not.
	  * @param context
	  * @param typeBOM - Domain Object of the Part
	  * @return true/false.
	  * @throws FrameworkException
	  */

	 private boolean isDeviatedPart(matrix.db.Context context, DomainObject typeBOM)
	 throws FrameworkException {

		 //find out whether any DCR is associated with
		 //current part through relation "Affected Item".
		 MapList mlDeivatedList = typeBOM.getRelatedObjects(
				 context, //matrix.db.Context
				 MBOMConstants.RELATIONSHIP_AFFECTED_ITEM,//relationshipPattern
				 MBOMConstants.TYPE_DCR,     //objectPattern
				 null,                        //objectSelects
				 null,                        //relationshipSelects
				 true,              //getTo
				 false,            //getFrom
				 (short)1,         //recurseToLevel
				 null,      //objectWhere
				 null,                         //relationshipWhere
				 0);
		 // Any DCR connected over Affected Item marks the part as deviated.
		 if(mlDeivatedList.size() > 0)
			 return true;
		 //end of if to check for deviated.
		 return false;
	 }

	 /**
		 * This method returns the EBOM Relationship ID for a given MBOM BOM Line
		 * @param context eMatrix <code>Context</code> object.
		 * @param strObjectId actual object id
		 * @param strPLBOMId PLBOM id
		 * @param strMBOMRelId MBOM relationship id
		 * @param strMFGPlan manufacturing plan id
		 * @return EBOM relationship id
		 * @throws Exception if the operation fails.
		*/

		public String getEBOMRelIdForMBOMRelId(matrix.db.Context context,String strObjectId,String strPLBOMId, String strMBOMRelId, String strMFGPlan) throws Exception
		{
			String strEBOMRelId = null;
			String strQueryLimit = null;
			try{
				PathUtil pathUtil = new PathUtil();
				strQueryLimit = "";
				// Pattern for srtuctural and reference BOM query pattern
				Pattern pattern = new Pattern(MBOMConstants.RELATIONSHIP_PLBOM_PENDING);
				pattern.addPattern(MBOMConstants.RELATIONSHIP_PLBOM);

				StringList slobjectSelect = new StringList();
				slobjectSelect.add(DomainConstants.SELECT_ID);
				slobjectSelect.add(DomainConstants.SELECT_NAME);
				slobjectSelect.add(DomainConstants.SELECT_REVISION);
				StringList slrelSelect = new StringList();
				slrelSelect.add("id[connection]");		
				slrelSelect.add("name[connection]");		
				DomainRelationship domMBOMReln1 = new DomainRelationship(strMBOMRelId);
				// The MBOM line's Find Number and Reference Designator are the keys used to find
				// the matching upstream line.
				String strMBomFindNum = domMBOMReln1.getAttributeValue(context, MBOMConstants.ATTRIBUTE_FIND_NUMBER);
				String strMBomRefDes = domMBOMReln1.getAttributeValue(context, MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
				
				String strConnCommand = "print connection $1 select $2 $3 $4 dump $5";
				// The connection's name and its end types come back '|' separated, in that order.
				String strResult = MqlUtil.mqlCommand(context, strConnCommand, new String[] {strMBOMRelId, "name", "from.type", "to.type","|"});
				StringList slresultelements = FrameworkUtil.split(strResult,"|");
				String strCTXConnName = (String)slresultelements.get(0);
				String strFromType = (String)slresultelements.get(1);
				String strToType = (String)slresultelements.get(2);
				
				// Both attribute values are placed in quotes as they are, so an upstream line must
				// match them exactly.
				String strWhereCondition= MBOMConstants.SELECT_ATTRIBUTE_FIND_NUMBER+" == '"+strMBomFindNum+"' && "+
										  MBOMConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR+" == '"+strMBomRefDes+"'";
				
				DomainObject dmobjectPart = DomainObject.newInstance(context, strObjectId);
				
				// The first branch handles a line that runs from a manufacturing type to a
				// non-manufacturing type and whose from end isn't a Phantom Part. The match is
				// searched among PLBOM and PLBOM Pending connections below strObjectId, filtered
				// by the compiled manufacturing-plan binary.
				if(PathUtil.getManufacturingTypes(context).contains(strFromType) && !PathUtil.getManufacturingTypes(context).contains(strToType) && !MBOMConstants.TYPE_PHANTOM_PART.equalsIgnoreCase(strFromType) ){
					
					String strCompiledBinaryCode = MBOMUtil.getMfgPartCompiledBinaryCode(context, strMFGPlan, strObjectId);
					MapList mlListEBOMRefBOM=dmobjectPart.getRelatedObjects(context, pattern.getPattern(),//E_BOMTYPE
							DomainConstants.TYPE_PART,//
							slobjectSelect,
							slrelSelect,
							false,//to Side
							true,// from Side
							(short)1,
							null,//objectWhere
							strWhereCondition,
							(short)0,//limit
							false, // check Hidden
							false,//Prevent Duplicates
							(short)0,//Path to Level
							null,////Node Filter type pattern
							null,////Relationship filter Pattern
							null,////Object Filter where-expression
							null,////Expand filter where-expression
							strCompiledBinaryCode); // compiled binary code

					StringList slSourceRelationships = new StringList() ;
					HashMap paramMap = new HashMap();
					boolean bFoundInPath=false;
					if(mlListEBOMRefBOM.size()> 0){
						// Only the first matching PLBOM connection is used; its physical id is
						// looked up as the target of a PLBOMUsage path.
						String strPLBOMRelId = (String)((Map)mlListEBOMRefBOM.get(0)).get("id[connection]");
						String strPLBOMPhysicalId = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3", new String[] {strPLBOMRelId, "physicalid", "dump"});
						StringList slPathOwner = pathUtil.getPathOwner(context, "PLBOMUsage", "containing", "eService Production", strPLBOMPhysicalId);
						if(slPathOwner.size() > 0)
						{
							// When a path exists, the first physical id in its 'ebom end item
							// data' is taken and later turned back into a connection id. Without a
							// path, the EBOM relationship is reached through the BOM link
							// connection that points at the PLBOM connection.
							Vector vEndItemData = (Vector)pathUtil.getPathData(context, (String)slPathOwner.get(0)).get("ebom end item data");
							StringList slPhysicalIds = pathUtil.getPhysicalIdListFromElems(vEndItemData);
							if(slPhysicalIds != null && slPhysicalIds.size() > 0)
							{
								strEBOMRelId = (String)slPhysicalIds.get(0);
								bFoundInPath = true;
							}
						}
						else
						{
							strEBOMRelId = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3", new String[] {strPLBOMRelId, "tomid["+MBOMConstants.RELATIONSHIP_BOM_LINK+"].fromrel.id", "dump"});
						}
						if(bFoundInPath){
							//the path holds the physical id, get the connection id
							strEBOMRelId = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3", new String[] {strEBOMRelId, "id", "dump"});
						}
					}

				}
				else{

					// Pattern for srtuctural and reference BOM query pattern
					pattern = new Pattern(MBOMConstants.RELATIONSHIP_EBOM);
					slobjectSelect = new StringList();	
					slobjectSelect.add(DomainConstants.SELECT_ID);		
					slrelSelect = new StringList();
					slrelSelect.add("id[connection]");	
					// The second branch starts, for a Phantom Part, from the object it hangs under
					// by MBOM or MBOM Pending. EBOM connections from there are matched on the same
					// two attributes, and the first match's connection id is returned, or null
					// when there is none.
					if(MBOMConstants.TYPE_PHANTOM_PART.equalsIgnoreCase(dmobjectPart.getInfo(context,DomainConstants.SELECT_TYPE))){
						String strParentId = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] {dmobjectPart.getObjectId(), "to["+ MBOMConstants.RELATIONSHIP_MBOM_PENDING +"," + MBOMConstants.RELATIONSHIP_MBOM + "].from.id", "|"});
						dmobjectPart = new DomainObject(strParentId);
					}
					MapList mlListEBOM=dmobjectPart.getRelatedObjects(context, pattern.getPattern(),//E_BOMTYPE
							MBOMConstants.TYPE_PART,//
							slobjectSelect,
							slrelSelect,
							false,//to Side
							true,// from Side
							(short)1,
							"",//objectWhere
							strWhereCondition,
							0);//limit
					if(mlListEBOM.size() > 0){
						strEBOMRelId = (String) ((Map)(mlListEBOM.get(0))).get("id[connection]");
					}
				}
			}
			catch(FrameworkException e)
			{
				throw new FrameworkException(e.getMessage());
			}

			return strEBOMRelId;

		}
		
//		This method will return the Plant MFG Plan Binary String
	 public static String getPlantSpecificManufacturingPlanBinary(matrix.db.Context context, String strPlantId, String strObjId) throws Exception {
		 String sPlantSpecificComBinStr = "";
		 DomainObject dmTemp = new DomainObject(strObjId);
		 // An object flagged End Item Yes is its own end item.
		 String strIsEndItem  = dmTemp.getInfo(context,MBOMConstants.SELECT_END_ITEM);
		 String strEbomEndID = null;
		 if(strIsEndItem.equals("Yes"))
		 {
			 strEbomEndID = strObjId;
		 }
		 else{
		 String strPLBOMSelectable = "to["+MBOMConstants.RELATIONSHIP_PLBOM+"].id";
		 String strEbomEndReleId=dmTemp.getInfo(context,strPLBOMSelectable);
		 if(strEbomEndReleId !=null && strEbomEndReleId.length()>0){
			 String strMFGPlanSelect = "to["+MBOMConstants.RELATIONSHIP_PLANNED_FOR+"].from.id";//plbom relation list
			 //Get Default ACTIVE MFG Plan used from PLBOM(Ebom End Item)
			 PLBOMEffectivity plbomEffeObj = new PLBOMEffectivity();
			 StringList slListActiveMFGPlanId = plbomEffeObj.getMFGPlanIds(context,strEbomEndReleId);
			 // Otherwise the end item is reached through the first active manufacturing plan that
			 // PLBOMEffectivity reports for the incoming PLBOM connection, and then through that
			 // plan's Planned For source. An empty plan list makes get throw.
			 String strMFGPlanId = (String)slListActiveMFGPlanId.get(0);
			 DomainObject mfgPlanObj = new DomainObject(strMFGPlanId);
			 strEbomEndID =mfgPlanObj.getInfo(context,strMFGPlanSelect);
		 }
		 }	
		 
		 //get the Plant details :
		 if(strEbomEndID != null && strEbomEndID.length() > 0){
			 // From the end item's Manufacturing Responsibility connection with the given plant,
			 // selects the from id of the Associated Plants connection on it, which gives the
			 // plant-specific plan.
			 String strPlantselectable = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+
			 "|from.id=="+strPlantId+"].tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id";
			 String strplantId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump", new String[]{strEbomEndID, strPlantselectable});
				 String strTempPlantId = null;
			 if(strplantId != null && strplantId.length()>0){

                        // Several values must name the same plan: 'p1,p1' is reduced to 'p1',
                        // while 'p1,p2' throws. Only the first two values are compared.
                        if(strplantId.contains(",")){
		 					String[] strPlantIdsCol = strplantId.split(",");
		 					strTempPlantId = strPlantIdsCol[0];
		 					if((strTempPlantId).equals(strPlantIdsCol[1])){
		 						strplantId = strTempPlantId ;
		 					}else throw new Exception("one plant should get one MP..something went wrong here");
		 				}

				 //return PLANT Specific overridded Plan binary
				 PLBOMEffectivity pleffObj = new PLBOMEffectivity();
				 // PLBOMEffectivity turns the plan id into its compiled binary. The result is ''
				 // when no end item or no plan was found.
				 sPlantSpecificComBinStr	   = pleffObj.getMfgPlanCompiledBinaryCode(context,new StringList(strplantId));
			 }
		 }

		 return sPlantSpecificComBinStr;
	 }

//	 for associated manufacturing plan
	 public static String getPlantSpecificManufacturingPlanBinary (matrix.db.Context context, String strCurrMFGPlanId) throws Exception {
		 String sPlantSpecificComBinStr = "";
		 //get the Plant details :
		 if(strCurrMFGPlanId != null && strCurrMFGPlanId.length() > 0){

			 //return PLANT Specific overridded Plan binary
			 PLBOMEffectivity pleffObj = new PLBOMEffectivity();
			 // Compiles the given plan directly; a null or empty id gives ''.
			 sPlantSpecificComBinStr	   = pleffObj.getMfgPlanCompiledBinaryCode(context,new StringList(strCurrMFGPlanId));
			 
		 }

		 return sPlantSpecificComBinStr;
	 }
	 
	 /**
	  * Resolves the end item and plan the same way as getPlantSpecificManufacturingPlanBinary, but
	  * returns the plan id itself instead of its compiled binary; keep both in step when changing
	  * the lookup.
	  */
	 public static String getPlantSpecificManufacturingPlan(matrix.db.Context context, String strPlantId, String strObjId) throws Exception {
	        String sPlantSpecificActiveMFGPlanId = "";
	        DomainObject dmTemp = new DomainObject(strObjId);
	        String strIsEndItem  = dmTemp.getInfo(context,MBOMConstants.SELECT_END_ITEM);
	        String strEbomEndID = null;
	        if(strIsEndItem.equals("Yes"))
	        {
	            strEbomEndID = strObjId;
	        }
	        else{
	        String strPLBOMSelectable = "to["+MBOMConstants.RELATIONSHIP_PLBOM+"].id";
	        String strEbomEndReleId=dmTemp.getInfo(context,strPLBOMSelectable);
	        if(strEbomEndReleId !=null && strEbomEndReleId.length()>0){
	            String strMFGPlanSelect = "to["+MBOMConstants.RELATIONSHIP_PLANNED_FOR+"].from.id";//plbom relation list
	            //Get Default ACTIVE MFG Plan used from PLBOM(Ebom End Item)
	            PLBOMEffectivity plbomEffeObj = new PLBOMEffectivity();
	            StringList slListActiveMFGPlanId = plbomEffeObj.getMFGPlanIds(context,strEbomEndReleId);
	            String strMFGPlanId = (String)slListActiveMFGPlanId.get(0);
	            DomainObject mfgPlanObj = new DomainObject(strMFGPlanId);
	            strEbomEndID =mfgPlanObj.getInfo(context,strMFGPlanSelect);
	        }
	        }   
	        
	        //get the Plant details :
	        if(strEbomEndID != null && strEbomEndID.length() > 0){
	            String strPlantselectable = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+
	            "|from.id=="+strPlantId+"].tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id";
	            String strplantId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump", new String[]{strEbomEndID, strPlantselectable});
	                String strTempPlantId = null;
	            if(strplantId != null && strplantId.length()>0){

	                       if(strplantId.contains(",")){
	                                String[] strPlantIdsCol = strplantId.split(",");
	                                strTempPlantId  = strPlantIdsCol[0];
	                                if(strTempPlantId.equals(strPlantIdsCol[1])){
	                                    strplantId = strTempPlantId ;
	                                }else throw new Exception("one plant should get one MP..something went wrong here");
	                            }

	            	sPlantSpecificActiveMFGPlanId = strplantId;
	            }
	        }

	        return sPlantSpecificActiveMFGPlanId;      
	    }
	 
	 
//	get Mfg Plan binary code
	 public static String getMfgPartCompiledBinaryCode(Context context,
			String strMfgPlanId, String strObjId) throws Exception{
		 DomainObject dom = new DomainObject(strObjId);
		 String strObjType = dom.getInfo(context, DomainConstants.SELECT_TYPE);
		 String strParentId ="";

		 // Only Synthetic Part and Kit Part objects get an end-item parent; every other type leads
		 // to ''.
		 if(strObjType.equals(MBOMConstants.TYPE_SYNTHETIC_PART) || strObjType.equals(MBOMConstants.TYPE_KIT_PART)){
			 strParentId = getEndItemParent(context,strObjId);
		 }

		 String binaryCode = "";
		 if((strParentId) == null || strParentId.equals("null") || strParentId.equals("")){
			 binaryCode = "";
		 }else{
			 // strMfgPlanId goes into the plant-id position, so it is matched against the from id
			 // of the end item's Manufacturing Responsibility connection.
			 binaryCode = getPlantSpecificManufacturingPlanBinary(context, strMfgPlanId, strParentId);

		 }

		 return binaryCode;
	 }



	private static String getEndItemParent(Context context, String strObjId) throws Exception{
		DomainObject dom = new DomainObject(strObjId);
		// The recursion stops at an object whose End Item attribute is Yes.
		String strAttrValue = dom.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM );
		if(strAttrValue.equals("Yes"))
		{
			return strObjId;
		}

		// Otherwise it climbs to the first object above over PLBOM. When nothing is above, the
		// current id is returned even though it is not an end item.
		MapList mlist = dom.getRelatedObjects(context,
											MBOMConstants.RELATIONSHIP_PLBOM,
											"*",
											new StringList("id"),
											null,
											true,
											false,
											(short)1,
											null, null, 0);

		if(mlist.size() > 0){
			strObjId = getEndItemParent(context,(String)((Map)mlist.get(0)).get("id"));
		}

		return strObjId;
	}

	 public String getPartConnectedMP(matrix.db.Context context,
				DomainObject domMPPart) throws Exception {
			String strWhereClause = null;
			strWhereClause="from["+MBOMConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLANS+"]";
			// Returns the to-side id or ids of the Associated Manufacturing Plans connections from
			// the part.
			String strMPInfo = domMPPart.getInfo(context, strWhereClause+".to.id");


			return strMPInfo;
		}

	/**
	 *
	 * @return
	 */
	public static String getTodayJavaDateToEmatrixDate(matrix.db.Context context) {
		Date dToday = new Date();

		// Gives the current server time in the eMatrix date pattern, with US month and day names.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(),Locale.US);
		String strDate = simpleDateFormat.format(dToday);
		return strDate;
	}


	public static StringList getStringList(Object strObject) throws Exception{
			  StringList strList = new StringList();
		  // A StringList is returned as the same object, and a String becomes a one-element list.
		  // Any other value, including null, gives an empty list.
		  if(strObject instanceof StringList){
			  strList = (StringList)strObject;
		  } else if (strObject instanceof String){
			  strList.addElement(strObject);
		  }
		  return strList;
	  }

	public static String getLocation(Context context,String strMCOLead) throws Exception {
	    String strLocationId = "";
	    try {

	        // Finds Plant objects of any name whose Plant ID attribute equals strMCOLead and takes
	        // the first id. No match gives '', and an error gives null.
	        MapList resultList = DomainObject.findObjects(
	        		context,
	        	                MBOMConstants.TYPE_PLANT,
	        	                "*",
	        	                "attribute[" + MBOMConstants.ATTRIBUTE_PLANT_ID + "]=='" + strMCOLead + "'",
	        	                new StringList(DomainConstants.SELECT_ID));

	        if (resultList != null && resultList.size() > 0) {
	            strLocationId = (String)((Map)resultList.get(0)).get(DomainConstants.SELECT_ID);
	        }
	    } catch (Exception exp) {
	    	strLocationId = null;
	    }

	    return strLocationId;


	}

	public static String getAddMCOStatus(Context context, String strRelId) throws FrameworkException
	{

		String strCommand ="";
		String strToBEListSelect = "";

		String strResult = "";
		if(isNotEmptyString(strRelId) ){

			strCommand = "print connection $1 select $2 dump";
			// Prints the current state of the change objects whose MBOM Change or MBOM Change
			// History connection added this line with BOM Operation Add. An empty id gives ''
			// without a query.
			strToBEListSelect = "tomid["+MBOMConstants.RELATIONSHIP_MBOM_CHANGE+
			","+MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY+ "|"+MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION+"=="+"Add"+"]"+"."+"from"+"."+"current";

			strResult = MqlUtil.mqlCommand(context, strCommand, new String[]{strRelId, strToBEListSelect});
		}

		return strResult;
	}

	/**
	 * This method returns attribute data for Manufacturing Part linked to MR.
	 *
	 * 1. Check whether an MR exists for the part and the given plant
	 * 2. Returns the next sequence and the Make/Buy code of the current or highest MR
	 * 3. If previous condn. fails checks for Make/Buy code for the Part
	 * @param context
	 * @param mfgPartID
	 * @param currMFGPlanId - the Plant Id
	 * @return HashMap
	 * @throws FrameworkException
	 */
	public static HashMap getMRDetailsForMFGAndReleasedECPart(matrix.db.Context context,
			String mfgPartID, String currMFGPlanId)
	throws Exception
	{
		HashMap<String, String> outMap = new HashMap<String, String>();
		try {
			Map maxSeqMP = MBOMUtil.getPartWithHighestMRSeq(context, mfgPartID, currMFGPlanId);

			String strMakeBuy = "";
			String incrementedSeq = "1";

			if(maxSeqMP != null){
				// The next sequence is the highest plus one, so a highest of '3' gives '4'; with
				// no connection the sequence starts at '1'. A non-numeric sequence throws, and the
				// error is wrapped as a FrameworkException below.
				incrementedSeq = String.valueOf(Integer.parseInt((String)maxSeqMP.get(MBOMConstants.SELECT_SEQUENCE)) + 1);

				Map currMRMap = MBOMUtil.getCurrentMRSequence(context,mfgPartID, currMFGPlanId);
				// Make/Buy is taken from the Current connection when one exists, and otherwise
				// from the highest-sequence one.
				if(null!=currMRMap && currMRMap.size()>0){
					strMakeBuy = (String)currMRMap.get(MBOMConstants.SELECT_MAKE_BUY);
				} else{
					strMakeBuy = (String)maxSeqMP.get(MBOMConstants.SELECT_MAKE_BUY);
				}
				// 'Unassigned' falls back to the part's own code. A null value throws here and is
				// wrapped as a FrameworkException.
				if (strMakeBuy.equals("Unassigned")){
					strMakeBuy = getMakeBuyCodeForPart(context,mfgPartID);
				}
			}
			else{
				strMakeBuy = getMakeBuyCodeForPart(context,mfgPartID);
			}

			outMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, strMakeBuy);
			outMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, incrementedSeq);
			outMap.put("objectId", mfgPartID);
		} catch (Exception excep) {
			throw new FrameworkException(excep.getMessage());
		}

		return outMap;
	}


	//method for set MR History.
	   public boolean setMRHistory(matrix.db.Context context, DomainObject dmPlantIdPart, String strPartID,int sPlantIdMrSeq)throws FrameworkException,Exception
	   {
		   boolean isSetMRHistorySuccess = false;
		   StringList slPlantIdSelectLst = new StringList();
		   StringList slPlantIdRelReSelectLst =  new StringList();
		   slPlantIdSelectLst.add(DomainObject.SELECT_ID);
		   slPlantIdSelectLst.add(MBOMConstants.SELECT_PLANT_ID);
		   slPlantIdRelReSelectLst.add("id[connection]");
		   
		   String strMrRelWhereClause = "";
		   strMrRelWhereClause = DomainObject.SELECT_ID+"=="+strPartID;

		   // A connection must have exactly this sequence and Status Current, and the related
		   // object must have the id strPartID.
		   String strMrRelStatusWhereClause = MBOMConstants.SELECT_SEQUENCE +" == "+sPlantIdMrSeq
		   				+" && "+MBOMConstants.SELECT_STATUS +"== const "+"Current";

		   //get MR Object from PlantIdMR relationship
		   MapList mlMRListFromEBOMScopedPlants = dmPlantIdPart.getRelatedObjects(context,
						   DomainObject.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
						   MBOMConstants.TYPE_PLANT,
						   slPlantIdSelectLst,
						   slPlantIdRelReSelectLst,
						   true,
						   false,
						   (short)1,
						   strMrRelWhereClause,
						   strMrRelStatusWhereClause,
						   0);

		   if(mlMRListFromEBOMScopedPlants.size()>0){
			   Map mMRParent  =(Map)mlMRListFromEBOMScopedPlants.get(0);
			   String strMRRelId    = (String)mMRParent.get("id[connection]");
			   // Only the first match is set to History; true tells the caller that one was found
			   // and changed.
			   setMRStatus(context,strMRRelId,"History");
			   isSetMRHistorySuccess = true;
		   }

	   return isSetMRHistorySuccess;
	   }


	 public static void setMRStatus(matrix.db.Context context,
							 String stMRRelId,
							 String stStatus)
	 throws Exception{

		 //VALIDATION OF ARGUMENT
		 if(stMRRelId == null || stMRRelId.length() <= 0)
			 throw new Exception("stMRRelId is required to set Manufacturing Responsibility status");
		 // Both arguments are checked before any write: a null or empty relationship id or status
		 // throws a plain Exception. The attribute is then set directly on the connection.
		 if(stStatus == null || stStatus.length() <= 0)
			 throw new Exception("stStatus is required to set Manufacturing Responsibility status");

		 try{
			 DomainRelationship domMRRel = new DomainRelationship(stMRRelId);
			 domMRRel.setAttributeValue(context,
										MBOMConstants.ATTRIBUTE_STATUS,
										stStatus);

		 } catch(FrameworkException fe){
			 fe.printStackTrace();
			 throw fe;
		 }

	 }


	 public String plbomRoundOffValue( int decimalPlaces,double input)throws Exception{

	 	DecimalFormat form = new DecimalFormat();
	 	form.setGroupingUsed(false);
	 	// Grouping is off, so large values print without separators. Only the maximum number of
	 	// fraction digits is set, so trailing zeros are dropped.
	 	form.setMaximumFractionDigits(decimalPlaces);
	 	// new BigDecimal(double) keeps the exact binary value, and DecimalFormat rounds HALF_EVEN
	 	// by default. So (2, 1.005) prints '1', because 1.005 is stored just below that value,
	 	// while (2, 12345.678) prints '12345.68'. The decimal separator follows the default
	 	// locale.
	 	BigDecimal value  = new BigDecimal(input);
	 	 return form.format(value);

	 }

	 /**
	  * This method returns String value depending on whether MBOM exists
	  * for a Revised MFG Part.
	  * @param context
	  * @param strPartID
	  * @param strPlantID
	  * @return True/False
	  * @throws Exception
	  */
	 public String isMBOMExistsForNextRevision(matrix.db.Context context,String strPartID,String strPlantId) throws Exception{
		   String strMBOMExistsForNextRev = "False" ;
		   DomainObject dmPart =  new DomainObject(strPartID);
		   // The result is 'False' when the part has no next revision.
		   String strNextRevId = dmPart.getInfo(context, "next.id");

		   if(UIUtil.isNotNullAndNotEmpty(strNextRevId)){
			   DomainObject dmnextRevPart =  new DomainObject(strNextRevId);
			   StringList slSelect  = new StringList();

			   Pattern rlpattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			   rlpattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY);

			   // Looks for MCO objects reached from the next revision over MBOM Change or MBOM
			   // Change History with the given plant id; finding any gives 'True'.
			   MapList mlList = dmnextRevPart.getRelatedObjects(context,
					   				rlpattern.getPattern(),
					   				MBOMConstants.TYPE_MCO,
					   				null,
					   				slSelect,
					   				true,
					   				false,
					   				(short)1,
					   				MBOMConstants.SELECT_PLANT_ID + " == '"+strPlantId+"'",
					   				"",
					   				0);

			   if(null!=mlList && !mlList.isEmpty()&&  mlList.size() > 0){
				   strMBOMExistsForNextRev  = "True";
			   }
		   }

		   return strMBOMExistsForNextRev ;
	   }

	 public String getMRStatusFromMCO(matrix.db.Context context, String strMCOId) throws Exception
	 {

		 String strSelectRelId ="";
		 String strSelectList  ="";
		 String strRelTypeOfMCO = DomainConstants.EMPTY_STRING;
		 StringList slRealTypeOfmcoRel = null;
		 String strRelIDMCO = DomainConstants.EMPTY_STRING;
		 DomainRelationship domRelMCO = null;
		 String strStatus = null;

		 try
		 {
			 strSelectList    = "print bus $1 select $2 dump";
			 // The relationship ids the MCO points to over MCO-In come back comma separated.
			 strSelectRelId   = "from["+MBOMConstants.RELATIONSHIP_MCOIN+"].torel.id";
			 strRelTypeOfMCO = MqlUtil.mqlCommand(context, strSelectList,new String[]{strMCOId,strSelectRelId});
			 slRealTypeOfmcoRel = FrameworkUtil.split(strRelTypeOfMCO, ",");
			 for(int k =0; k<slRealTypeOfmcoRel.size(); k++)
			 {
				 strRelIDMCO = (String)slRealTypeOfmcoRel.get(k);
				 if(UIUtil.isNotNullAndNotEmpty(strRelIDMCO))
				 {
				 domRelMCO =  new DomainRelationship(strRelIDMCO);
				 strStatus = domRelMCO.getAttributeValue(context,MBOMConstants.ATTRIBUTE_STATUS);
				 // Returns 'History' as soon as one relationship has it. Otherwise it returns the
				 // Status of the last non-empty id, or null when there are none.
				 if("History".equalsIgnoreCase(strStatus))
				 {
					 return strStatus;
				 }
			 	}
			 }//end of for
		 }//end of try bloick
		  catch (Exception e)
		  {
		   throw new FrameworkException(e.getMessage());
		  }
		 return strStatus;
	 }// end of method


	 /**
	  * This method returns the ID of the next revision of a part from object ID of a part
	  * @param context ,required
	  * @return the ID of the next revision of the part
	  * @throws Exception if the operation fails
	  */
	 public static String getNextPartRevisionId(matrix.db.Context context,String strPartid) throws Exception{
		 // Prints the part's next.id select and returns the output as is.
		 String strRevPartID =  MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{strPartid,"next.id"});
		 return strRevPartID ;
	 }

	public String setToObjForPendingMR(Context context, String strRelId, String strPlantId, DomainObject dmNextRevPart)throws MatrixException, FrameworkException, Exception
	{
		String strMRCRelId = "";
		try
		{
			PartMaster objPartMasterBase = new PartMaster();
			// The outer finally releases this push, and the inner push below has its own pop, so
			// the two stay balanced.
			ContextUtil.pushContext(context);
			// The connection's to end is moved onto the next revision before anything else. It
			// stays moved even when strPlantId is empty and '' is returned.
			DomainRelationship.setToObject(context,strRelId,dmNextRevPart);
			String strNextPartId = dmNextRevPart.getInfo(context,DomainConstants.SELECT_ID);
			if(UIUtil.isNotNullAndNotEmpty(strPlantId))
			{
				//PlantidMRC
				String strFrom_NextPart = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE+"|from.id=='"+strPlantId+"'].id";
				String strPlantIdMRCRel = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{strNextPartId,strFrom_NextPart,"|"});
				DomainRelationship domRMRC = null;
				// An existing Manufacturing Responsibility Change connection from the plant to the
				// next revision is reused, taking the first when there are several; otherwise a
				// new one is created.
				if(UIUtil.isNullOrEmpty(strPlantIdMRCRel))
				{
					 DomainObject dmPlantId = new DomainObject(strPlantId);
					//connection
					domRMRC = DomainRelationship.connect(context,dmPlantId,MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,dmNextRevPart);
				}
				else
				{
					if(strPlantIdMRCRel.indexOf("|") != -1)
					{
						StringList slConnId = FrameworkUtil.split(strPlantIdMRCRel, "|");
						if(slConnId.size() > 0){
							strPlantIdMRCRel = (String)slConnId.get(0);
						}
					}
					domRMRC = new DomainRelationship(strPlantIdMRCRel);
				} 
				
				//disconnect DocIn relation 
				try
				{
					ContextUtil.pushContext(context);
					// Any Doc-In rel-to-rel on strRelId that comes from this plant's Manufacturing
					// Responsibility Change is removed, so the old link is cleared before the new
					// one is made.
					String sRelDocInId = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump",new String[]{strRelId,"tomid["+MBOMConstants.RELATIONSHIP_DOC_IN+"].fromrel["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE+"|from.id=='"+strPlantId+"'].id"});
					if(UIUtil.isNotNullAndNotEmpty(sRelDocInId))
					{
						DomainRelationship.disconnect(context,sRelDocInId);
					}
				}
				catch(Exception exp)
				{
					throw new FrameworkException(exp.getMessage());
				}
				finally
				{
					ContextUtil.popContext(context);
				}
				 strMRCRelId = strRelId;
			 	 DomainRelationship domCreatedRel = new DomainRelationship(strMRCRelId);
			 	 // Doc-In is added from the plant's change connection to strRelId only when the
			 	 // select reports that none remains.
			 	 String strCreatedRelExist = MqlUtil.mqlCommand(context,"print connection $1 select $2 dump",new String[]{strMRCRelId,"tomid[Doc-In]"});
			 	if("false".equalsIgnoreCase(strCreatedRelExist))
				{
					RelToRelUtil relutil = new RelToRelUtil();
					relutil.connect(context,MBOMConstants.RELATIONSHIP_DOC_IN,domRMRC.toString(),strMRCRelId,false,false);
				}
			 }
		}
		catch(Exception exp)
		{
			throw new FrameworkException(exp.getMessage());
		}
		finally
		{
			ContextUtil.popContext(context);
		}
		return strMRCRelId;
	}

		public static String[] toStringArray(Collection toConvert){
			// A Collection holding non-String elements makes toArray throw ArrayStoreException.
			String[] converted = (String[])toConvert.toArray(new String[0]);
			return converted;
		}

		/**
		 * 
		 * @param context
		 * @param strAlternateObjectId
		 * @param stDynamicBOMPartId
		 * @return
		 * @throws Exception
		 */
		public String connectAlternatePart(Context context, String strAlternateObjectId,
				String stDynamicBOMPartId) throws Exception {

			String stRelId ="";
			try
				{
					// Connects only when the user holds one of the three roles and MQL reports no
					// Alternate connection yet from this part to strAlternateObjectId, so a repeat
					// call adds nothing. Errors are printed, and '' is returned.
					if ((PersonUtil.hasAnyAssignment(context, "role_SeniorDesignEngineer,role_VPLMLeader,role_VPLMProjectLeader") && "False".equalsIgnoreCase(MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{stDynamicBOMPartId,"from["+MBOMConstants.RELATIONSHIP_ALTERNATE+"|to.id=='"+strAlternateObjectId+"']"}))))
						{
							DomainObject doDynamicBOMPart = new DomainObject(stDynamicBOMPartId);
							DomainObject doAlternateObject = new DomainObject(strAlternateObjectId);
							DomainRelationship doRel = DomainRelationship.connect(context,doDynamicBOMPart,MBOMConstants.RELATIONSHIP_ALTERNATE,doAlternateObject);
							stRelId = doRel.toString();
						}
				}
			catch(Exception exp)
				{
					exp.printStackTrace();
				}
			return stRelId;

		}
		
		/**
		 * This method is called on DE  while creating a Modify Usages
		 * @param context
		 * @param strAlternateObjectId
		 * @param stDynamicBOMPartIds comma separated part ids
		 * @return
		 * @throws Exception
		 */
		public String connectAlternateOnModifyUsage(Context context, String strAlternateObjectId,
				String stDynamicBOMPartIds) throws Exception {
			DomainRelationship doRel  = null;
			try{
				doRel = new DomainRelationship();
				StringList  slAlternateObjectIds = FrameworkUtil.split(stDynamicBOMPartIds, ",");
				for(int i=0;i<slAlternateObjectIds.size();i++){
				String stDynamicBOMPartId = (String)slAlternateObjectIds.get(i);
				// Each comma-separated part is checked on its own, and parts already linked to
				// strAlternateObjectId are skipped.
				String strexport = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{stDynamicBOMPartId,"from["+DomainRelationship.RELATIONSHIP_ALTERNATE+"|to.id=='"+strAlternateObjectId+"']","|"});
				if (strexport.equalsIgnoreCase("false")){

						DomainObject doDynamicBOMPart = new DomainObject(stDynamicBOMPartId);
						DomainObject doAlternateObject = new DomainObject(strAlternateObjectId);

						doRel = DomainRelationship.connect(context,doDynamicBOMPart,DomainConstants.RELATIONSHIP_ALTERNATE,doAlternateObject);
						}
					}
				}catch(Exception exp)
				{exp.printStackTrace();}
			 // Returns the last connection created. Errors are only printed, and the loop stops at
			 // the first failure.
			 return doRel.toString();
		}
	
	
}
