package com.calnera.apps.productline;

import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.AttributeType;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.MQLCommand;
import matrix.db.RelationshipType;
import matrix.db.RelationshipTypeList;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * This class contains utility functions for the Product Line application.
 */
public class ProductLineUtil {
    /** Represents variable for vault name: eService Administration.*/
    private static final String VAULT = "eService Administration";
    
    /**
	 * This method Returns ObjectsIds and RelationshipIds in a MAP with keys ObjId and RelId respectively.
	 *
     * @param objectIdRelationshipIds - Array that contains concatenated string of relationshipId|objectId.
     * @return MAP prod - Map that contains string arrays of ObjectIds/RelationshipIds.
	 */
    public static Map getObjectIdsRelIds(String[] objectIdRelationshipIds)
    {
        // Splits each entry into a relationship id and an object id, keeping both arrays the same
        // length and order as the input. A null array or a null entry throws NullPointerException.
        Hashtable prod      = new Hashtable(2);
        int size            = objectIdRelationshipIds.length;
        String[] objectIds  = new String[size];
        String[] relIds     = new String[size];
        StringList sl       = null;
        int first_occur = 0;
        int end_pipe        = 0;
        String relId        = null;
        String objectId     = null;
        for (int x = 0; x < size; x++)
        {
            end_pipe        =  new StringBuffer(objectIdRelationshipIds[x]).length();
            // Splits at the first pipe only, so "a|b|c" gives relId "a" and objectId "b|c". An
            // entry without a pipe gets relId "" and is kept whole as the objectId, so an empty
            // entry gives two empty strings.
            first_occur     =  objectIdRelationshipIds[x].indexOf("|");
            if(first_occur == -1){
                relIds[x]       = "";
                objectIds[x]    = objectIdRelationshipIds[x];
            }else{
                relIds[x]    = objectIdRelationshipIds[x].substring(0,first_occur);
                objectIds[x]     = objectIdRelationshipIds[x].substring(first_occur+1,end_pipe);
            }
        }
        prod.put("ObjId",       objectIds);
        prod.put("RelId",       relIds);
        
        return prod;
    }

    /**
    * This method Returns ObjectsIds and RelIds in a MAP with keys ObjId and RelId respectively.
    *
    * @param objectIdsRelIds - the input array containing strings of relId|objectId.
    * @return MAP prod - Hashtable with string arrays of ObjectIds/RelationshipIds
    */
    public static Map getObjectIdsRelIdsR213(String[] objectIdsRelIds)
    {
        Hashtable prod      = new Hashtable(2);
        int size            = objectIdsRelIds.length;
        String[] objIds     = new String[size];
        String[] relIds     = new String[size];
        StringList sl       = null;
        String relId        = "";
        String objId        = "";
        for (int x = 0; x < size; x++)
        {
            StringTokenizer st = new StringTokenizer(objectIdsRelIds[x],"|");
            // indexOf > 0 needs the pipe after the first character. An entry that starts with a
            // pipe, or has none, takes the else path, where its relIds element stays null rather
            // than "" as in getObjectIdsRelIds. For "|o1" the tokenizer skips the leading pipe and
            // objId is "o1".
            if (objectIdsRelIds[x].indexOf("|") > 0)
            {
                // Only the first two tokens are read, so "a|b|c" gives objId "b". "r1|" has no
                // second token and nextToken throws NoSuchElementException, as does an empty entry
                // in the else path.
                relId = st.nextToken();
                objId = st.nextToken();
                objIds[x] = objId;
                relIds[x] = relId;
            }
            else
            {
                objId = st.nextToken();
                objIds[x] = objId;
            }
        }

        prod.put("ObjId", objIds);
        prod.put("RelId", relIds);

        return prod;
    }

    /**
    * This method Returns the ObjectsIds contained in the input array.
    *
    * @param objectIdsRelIds - the input array containing strings of relId|objectId.
    * @return String[] objIds - array of objectIds.
    */
    public static String[] getObjectIds(String[] objectIdsRelIds)
    {
        // Uses the tokenizer variant, so a piped entry yields only the text between its first and
        // second pipe.
        Map objRelIdMap = getObjectIdsRelIdsR213(objectIdsRelIds);
        String[] objIds = (String[]) objRelIdMap.get("ObjId");
        return objIds;
    }

    /**
	 * This method Returns AttributeChoices of attributes <code>attributeNames</code> in a MAP.
	 *
	 * @param context the eMatrix <code>Context</code> object.
     * @param attributeNames - Array that contains list of attributes.
     * @return MAP propAttributeChoices - Map that contains MapList of choices for each attribute,
     *         and the default values under the key "Select Default Attributes".
     * @throws MatrixException if the operation fails.
	 */
	public static Map getAttributeChoices(Context context, String[] attributeNames) throws MatrixException {
        Map propAttributeChoices        = new HashMap();
        MapList     attributesList      = new MapList();
        MapList     attributesList1     = new MapList();
        AttributeType attributeType     = new AttributeType();
        StringList attributeChoiceList  = new StringList();
        String attName                  = null;
        String currentAttrVal           = null;
        String attrChoice               = null;
        Map attrNamesValsMap            = new HashMap(attributeNames.length);
        for (int j=0; j<attributeNames.length; j++)
        {
            attributeType = new AttributeType(attributeNames[j]);
            attributeType.open(context);
            MapList attributesList0 = new MapList();

            attributeChoiceList     = attributeType.getChoices();

            currentAttrVal          = attributeType.getDefaultValue();
            attrNamesValsMap.put(attributeNames[j],currentAttrVal);

            for (int i=0; i < attributeChoiceList.size(); i++)
            {
                attrChoice = (String) attributeChoiceList.elementAt(i);
                Map temp = new HashMap();
                temp.put("name",attrChoice);
                attributesList0.add(temp);
            }
            // Each attribute maps to a MapList of single-entry maps keyed "name", one per choice,
            // in the order getChoices returns them.
            propAttributeChoices.put(attributeNames[j],attributesList0);
        }
        // This entry is put after the loop, so it replaces an attribute of the same name. With an
        // empty input array the result holds only this entry, wrapping one empty map.
        attributesList1.add(attrNamesValsMap);
        propAttributeChoices.put("Select Default Attributes",attributesList1);
        return(propAttributeChoices);
	}

    /**
	 * This method returns the company id and name of currently logged in user
	 *
	 * @param context the eMatrix <code>Context</code> object
     * @return  StringList with the company id and company name of currently logged in user
     * @throws  Exception if the operation fails.
	 */
    public static StringList getUserCompanyIdName(Context context) throws Exception
    {
        return getUserCompanyIdName(context,context.getUser());
    }

    /**
	 * This method returns the company id and name of specified user
	 *
	 * @param context the eMatrix <code>Context</code> object
     * @param userName - name of user
     * @return  StringList with the company id and company name of specified user
     * @throws  Exception if the operation fails.
	 */
    public static StringList getUserCompanyIdName(Context context, String userName) throws Exception
    {

        StringBuffer busResults = null;
        StringList userCompanyIdNames = new StringList();
        String personCompanyId    = "";
        String personCompanyName  = "";

        // These two users get an empty list without any lookup. A null userName throws
        // NullPointerException here.
        if((userName.equals("creator")) || (userName.equals("Shadow Agent")))
        {
        }
        else
        {
            Person personObject = Person.getPerson(context, userName);
            if(personObject != null)
            {
                personCompanyId   = personObject.getCompanyId(context);
                //get company name for this company id
                DomainObject domObj = new DomainObject(personCompanyId);
                personCompanyName = domObj.getInfo(context,"name");
                // Order is fixed: index 0 holds the company id and index 1 its name. A user with
                // no Person object gets an empty list.
                userCompanyIdNames.add(personCompanyId);
                userCompanyIdNames.add(personCompanyName);
            }
        }
        return userCompanyIdNames;
    }

    /**
	 * This method checks if the specified person is from host company
	 *
	 * @param context the eMatrix <code>Context</code> object
     * @param personId  - the person to be checked
     * @return  true - if person belongs to host company
     *          false - if person doen't belongs to host company
     * @throws  Exception if the operation fails.
	 */
    public static boolean checkPersonIsHostCompanyEmployee(Context context, String personId) throws Exception
    {
        //get hosted company id of this person
        Person personObject = Person.getPerson(context, personId);
        String personCompanyId = personObject.getCompanyId(context);

        //get host company id
        String hostCompanyId = Company.getHostCompany(context);

        return (personCompanyId.equals(hostCompanyId)) ? true : false;

    }

    /**
	 * This method computes the days between specified dates.
	 *
	 * @param sd  - first date as String.
	 * @param ed  - second date as String.
     * @return    - days between specified dates as int.
     * @throws    - Exception
	 */
    public static int daysBetween(String sd, String ed) throws Exception
    {
        // Both strings must match the eMatrix date format, and Locale.US keeps parsing independent
        // of the default locale. Unparseable input throws ParseException.
        SimpleDateFormat  sdf     = new SimpleDateFormat(eMatrixDateFormat.getEMatrixDateFormat(), Locale.US);
        Date sd_date   = sdf.parse(sd);
        Date ed_date   = sdf.parse(ed);
        // ed goes in as the begin date and sd as the end, so the count is positive only when sd is
        // later than ed. Both Date objects are local, so the in-place weekend shifts in
        // computeDuration reach no caller data.
        long  dur       = computeDuration (ed_date, sd_date);
        return (int)dur;
    }

    /**
     * This method computes the number of working days between two dates.
     * The passed dates are moved off weekends in place.
     * @param beg start date.
     * @param end end date.
     * @return number of working days.
     */
    public static long computeDuration(Date beg, Date end)
    {
        Date begin      = beg;
        Date endDate    = end;
        // begin and beg are the same object. The millisecond values are read before any shift, and
        // the shifts below also change the caller's Date objects.
        long beginMS    = begin.getTime();
        Calendar cal1   = GregorianCalendar.getInstance();
        cal1.setTime(begin);
        long endMS      = endDate.getTime();
        Calendar cal2   = GregorianCalendar.getInstance();
        cal2.setTime(endDate);

        // If begin date falls on a Saturday, move it to the following Monday
        if (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
        {
            // 86400000 ms is one day, so Saturday plus two days is the following Monday.
            beg.setTime(beginMS + 2*86400000);
            cal1.setTime(beg);
        }
        else
        {
            if (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
            {
                beg.setTime(beginMS + 86400000);
                cal1.setTime(beg);
            } // End of else if
        }

        // If end date falls on a Sunday, move it to the prior Friday
        if (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
        {
            // Sunday minus two days is the prior Friday, so both ends are weekdays before
            // counting.
            end.setTime(endMS - 2*86400000);
            cal2.setTime(end);
        }
        else
        {
            if (cal2.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
            {
                end.setTime(endMS - 86400000);
                cal2.setTime(end);
            } // End of else if
        }

        // Initially set total days to difference
        long totalDays = (cal2.getTime().getTime() - cal1.getTime().getTime()) / 86400000;

        // Handle duration scheduler logic
        // Check if there are extra days
        // in this case, we have to check the case for Fat Tuesdays
        if (totalDays >= 7)
        {

              // Find number of days and subtract all the weekends
              long originalTotalDays = totalDays;
              // The difference is in whole days, with the millisecond remainder dropped. Each full
              // week holds two weekend days: Monday to the next Monday is 7 days, 1 week, 7 - 2 =
              // 5. The leftover days cross one more weekend when they run past Friday from the
              // begin weekday. For example, Thursday to the Monday eleven days later is 11 - 2 =
              // 9, leftover 4 > 2, so 7.
              long numWeeks = totalDays / 7;
              totalDays = totalDays - (numWeeks * 2);

              // Find out how many extra days
              long extraDays = originalTotalDays - (7 * numWeeks);

              // look for Fat Tuesdays

              if((cal1.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && extraDays > 5)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && extraDays > 4)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && extraDays > 3)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && extraDays > 2)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && extraDays > 1))

                 totalDays -= 2;

          }
          else
          {

              //look for Fat Tuesdays
              if((cal1.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY && totalDays > 5)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY && totalDays > 4)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY && totalDays > 3)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY && totalDays > 2)||
                  (cal1.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY && totalDays > 1)){
                 // A span under a week that crosses a weekend loses two days, e.g. Friday to the
                 // next Monday is 3 - 2 = 1.
                 totalDays -= 2;
              }
          }

        // Count both the begin and the end day
        if(totalDays > 0){
                // Adds one so both ends count: Monday to Friday gives 4 + 1 = 5, and Friday to
                // Monday gives 1 + 1 = 2. A same-day span stays 0. A span wholly inside one
                // weekend stays negative: Saturday to Sunday becomes Monday to the Friday before,
                // -3.
                totalDays = totalDays + 1;
        }

        return totalDays;
    }

    /**
      * This method is used to get the child type of a type
      *
      * @param context the eMatrix <code>Context</code> object
      * @param beanName containing name of the relType
      * @return String names of child type
      * @throws Exception if the operation fails.
      */
    public static String getTypesForRelationshipFromProperties(Context context, String beanName) throws Exception
    {
        String typeName = "";
        String relName = "";
        if(beanName != null && !"".equals(beanName) && !"null".equals(beanName))
            relName = beanName.substring(13);
        if(relName != null && !"".equals(relName) && !"null".equals(relName))
            typeName = EnoviaResourceBundle.getProperty(context,"emxProduct.Type."+relName);
        return typeName;
    }

    /** This method returns the child types of given business types
     *  to next level only, as a flat list.
     * @param context the eMatrix <code>Context</code> object
     * @param busType - name of the type
     * @return StringList children business types
     * @throws Exception if the operation fails.
     */

    public static StringList getChildrenTypesToFirstLevel(Context context, String busType) throws Exception
    {
       // The type is looked up in the eService Administration vault. Only direct children are
       // returned, and a type without children yields an empty list.
       BusinessType businessType = new BusinessType(busType,new Vault(VAULT));
       BusinessTypeList childTypes=null;
       if(businessType.hasChildren()){
         childTypes = businessType.getChildren(context);
       }
       BusinessType childType = null;
       StringList productTypes = new StringList();
       // convert to simple string array
       if(childTypes != null){
         for (int i=0; i < childTypes.size(); i++) {
            childType = (BusinessType)childTypes.get(i);
            productTypes.add(childType.getName());
         } // end
       }

       return productTypes;
    }

     /***
     * This method returns the child relationship types
     * @param context The eMatrix <code>Context</code>
     * @param parentRelName - Parent relationship name
     * @return StringList of children relationship types
     * @throws Exception
     */
    public static StringList getChildrenRelTypes(Context context, String parentRelName) throws Exception{

        RelationshipType relationshipId = new RelationshipType(parentRelName);
        RelationshipTypeList allChildren = relationshipId.getChildren(context);
        StringList reltypeList = new StringList();
        for (int j = 0; j < allChildren.size(); j++) {
            reltypeList.add(((RelationshipType) allChildren.elementAt(j))
                    .getName());
        }

        return reltypeList;
    }

    /**This method is used to get the derivative types from print type
     */
    public static StringList getChildrenTypes(Context context, String typeName) throws Exception{
        StringList childTypes = new StringList();
        String strMQLCmd = "";

        // A null type name returns an empty list without querying.
        if(typeName == null)
            return childTypes;

        String strLSCmds = "print type $1 select $2 dump $3";
        // Values are bound as $1..$3 rather than spliced into the command text. The output is
        // split on "|", so empty output gives an empty list.
        String strLsResults = MqlUtil.mqlCommand(context, strLSCmds, true, new String[] { typeName, "derivative", "|" });
        StringTokenizer st = new StringTokenizer(strLsResults, "|");
        while(st.hasMoreTokens()){
            childTypes.add(st.nextToken());
        }
        return childTypes;
    }

    /** This method is used to get the Policy property PolicyClassification
	 */
	public static String getPolicyClassification(Context context,String projectTemplate)throws Exception
	{
		MQLCommand mqlCommand = new MQLCommand();
		String strCommand    = " print policy $1 select $2 dump";
		String strObjct      = projectTemplate;
		String strSelectable = "property[PolicyClassification].value";

        try{
            // A MatrixException is rethrown as FrameworkException. The result is trimmed of
            // surrounding whitespace.
            mqlCommand.executeCommand(context, strCommand, new String[]{strObjct, strSelectable});
        }catch(MatrixException ex){
            throw new FrameworkException(ex);
        }
		return mqlCommand.getResult().trim();
	}



    /**
     * Connects the text before the first pipe of each build entry to the product. The first build
     * is connected without the check. Returns "" when every build is connected or builds is null
     * or empty, otherwise the localized error message.
     */
    public static String checkAndConnectBuilds(Context context,String productId,
                String relationship,String[] builds) throws Exception {
        String msg = "";
        StringList strboList = new StringList();
        String boid = "";
        if(builds != null && builds.length > 0){
            StringTokenizer st1 = new StringTokenizer(builds[0],"|");
            if(0 < st1.countTokens())
                boid= st1.nextElement().toString();

            strboList.addElement(boid);
            DomainRelationship.connect(context, productId,relationship,boid,false);
            //connecting the selected hardware builds to variant
            for (int j=1;j<builds.length;j++){
                st1 = new StringTokenizer(builds[j],"|");
                if(0 < st1.countTokens())
                    boid= st1.nextElement().toString();
                //To check weather this is composite/parent build, if not then execute loop
                if(isNotAnIPU(context,strboList, boid)){
                    DomainRelationship.connect(context, productId,relationship,boid,true);
                    strboList.add(boid);
                }else{
                    String compErrMsg = EnoviaResourceBundle.getProperty(context,"ProductLine",
                                                        "emxProductLine.Error.ConnectBuildErrorMessage", context.getSession().getLanguage());
                    msg = compErrMsg;
                }
            }
        }
        return msg;

    }

    /**
     * Checks whether none of the hardware builds related to the given build is in the list.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param lstBusIds ids of the builds already connected
     * @param strMainbusid id of the build to check
     * @return false if a related hardware build is in the list, true otherwise
     * @throws Exception
     */
    private static boolean isNotAnIPU(Context context,StringList lstBusIds,String strMainbusid) throws Exception {
        DomainObject mainBusObj = new DomainObject(strMainbusid);
        StringList selectbusStmts = new StringList(1);
        selectbusStmts.addElement("id");
        selectbusStmts.addElement("name");

        // Collects related hardware builds in both directions: first those this build connects to,
        // then those connecting to it.
        MapList mapGenericBuild = mainBusObj.getRelatedObjects(context,
                                ProductLineConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT + "," + ProductLineConstants.RELATIONSHIP_UNITBOM,
                                ProductLineConstants.TYPE_HARDWARE_BUILD, selectbusStmts,
                                null,
                                false, true,
                                (short) 0,
                                null,
                                null);
        MapList mapBill = mainBusObj.getRelatedObjects(context,
                                ProductLineConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT + "," + ProductLineConstants.RELATIONSHIP_UNITBOM,
                                ProductLineConstants.TYPE_HARDWARE_BUILD,
                                selectbusStmts,
                                null,
                                true, false,
                                (short) 0,
                                null,
                                null);

        MapList finalmapList = new MapList();

		finalmapList.addAll(mapGenericBuild);
        finalmapList.addAll(mapBill);

        if(finalmapList != null){
            if(finalmapList.size() > 0){

                   // Returns false on the first related build already in the list. Only related
                   // builds are compared, not strMainbusid itself.
                   for (int j=0; j <finalmapList.size() ;j++){
                       String gbomId = (String)((Map)finalmapList.get(j)).get("id");
                       if(lstBusIds.contains(gbomId))
                       {
                           return false;
                       }
                   }
                }
        }
        return true;
    }

    /**
     * Returns the display name of the object for the Feature Navigator,
     * based on the person's tree display preference.
     * @param context
     * @param args packed arguments containing the paramMap with the objectId
     * @return the display name
     * @throws Exception
     */

    public static String getDisplayNameForFeatureNavigator(Context context, String[] args) throws Exception
    {
        // args must unpack to a map holding "paramMap" with an "objectId".
        HashMap programMap = (HashMap) JPO.unpackArgs(args);
        HashMap paramMap = (HashMap) programMap.get("paramMap");
        String objectId = (String) paramMap.get("objectId");
        String full_name = "";
        String displayName = "";
        String attr_marketing_name = ProductLineConstants.SELECT_ATTRIBUTE_MARKETING_NAME;
        StringList objectSelects = new StringList("revision");
        objectSelects.add("type");
        objectSelects.add(attr_marketing_name);
        objectSelects.add("name");
        DomainObject dmObj = new DomainObject(objectId);
        Map selectedMap = dmObj.getInfo(context, objectSelects);
        String strtName = selectedMap.get("name").toString();
        String strtRev = selectedMap.get("revision").toString();
        String strtType = selectedMap.get("type").toString();
        String strPRT = "";
        String marketingName = selectedMap.get(attr_marketing_name).toString();

        // get person level preference for display in navigator
        String tree_display_pref = PersonUtil.getTreeDisplayPreference(context);
        String strLanguage = "";

        // Preferences are matched ignoring case. Any unknown value falls back to "name revision",
        // the same text as the ObjectName and ObjectNameRev branches.
        if (tree_display_pref.equalsIgnoreCase("MarketingName"))
        {
            // here MM-Marketing Name
            displayName  = marketingName;
        }
        else if (tree_display_pref.equalsIgnoreCase("FullName"))
        {
            // here MM-Type Full Name Rev
            displayName  = strtType + " " + strtName + " " + strtRev;
        }
        else if (tree_display_pref.equalsIgnoreCase("MarketingNameRev"))
        {
            // here MM-Marketing Name Rev
            displayName  = marketingName + " " + strtRev ;
        }
        else if (tree_display_pref.equalsIgnoreCase("MarketingNameTypeRev"))
        {
            // here MM-Type-Marketing Name Rev
            displayName  = strtType + " " + marketingName + " " + strtRev ;
        }
        else if(tree_display_pref == null || "".equals(tree_display_pref) || tree_display_pref.equalsIgnoreCase("ObjectName"))
        {
            //Here ObjectName Rev
            strPRT = " ";
            displayName  = strtName + strPRT + strtRev ;
        }
        else if(tree_display_pref == null || "".equals(tree_display_pref) || tree_display_pref.equalsIgnoreCase("ObjectNameRev"))
        {
            //Here ObjectName rev
            strPRT = " ";
            displayName  = strtName + strPRT + strtRev ;
        }
        else
        {
            //Here ObjectName Rev
            strPRT = " ";
            displayName  = strtName + strPRT + strtRev ;
        }

        return displayName;
    }

     public static int getLevelfromSB(Context context, String[] args) throws Exception
        {
              try
              {
                  HashMap programMap = (HashMap) JPO.unpackArgs(args);

                  int levelToExpand = 1;
                  String objectListSelected = "";
                  objectListSelected= (String) programMap.get("expandLevel");

                  // A missing, empty or "null" level defaults to 1.
                  if(objectListSelected == null || "".equals(objectListSelected) || "null".equals(objectListSelected)){
                      objectListSelected = Integer.toString(1);
                    }

                  // "All" in any case becomes 0. Other values are parsed as a short, so "3" gives
                  // 3, but a non-number or a value above 32767 throws NumberFormatException,
                  // rethrown below as FrameworkException with the message only.
                  if(objectListSelected.equalsIgnoreCase("All"))
                      levelToExpand = 0;
                  else
                      levelToExpand = Short.parseShort(objectListSelected);

                   return levelToExpand;

              } catch(Exception e)
              {
                 throw new FrameworkException(e.getMessage());
              }
        }

    public static boolean hasChild(Context context, String id) throws Exception
    {
      boolean hasChild = false;
      String child_id = null;
      try
      {
        DomainObject obj = new DomainObject(id);
        // Any object reached from this one through a Derived connection counts as a child.
        child_id = obj.getInfo(context, "from[" + ProductLineConstants.RELATIONSHIP_DERIVED + "].to.id");
      }
      catch(FrameworkException ex)
      {
        // A lookup failure is printed and reported as no child rather than thrown.
        ex.printStackTrace();
      }
      if(child_id != null)
        hasChild = true;
      return hasChild;
    }

    public static boolean isPRGInstalled(Context ctx) throws Exception{
        return FrameworkUtil.isSuiteRegistered(ctx,"appVersionProgramCentral",false,null,null);
    }

    public static StringList convertObjToStringList(Context context, Object objectSelectedObject)throws FrameworkException {
        StringList objectSelected = new StringList();

        try
        {
             // Null, or a type other than StringList or String, gives an empty list.
             if(null != objectSelectedObject)
             {
                 if(objectSelectedObject instanceof StringList)
                 {
                     // The caller's list itself is returned, not a copy, so changes to the result
                     // show in it.
                     objectSelected = (StringList)objectSelectedObject;
                 }
                 else if(objectSelectedObject instanceof String)
                 {
                    objectSelected.add((String)objectSelectedObject);
                 }
            }
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
        return objectSelected;
    }

    public static boolean isCommittedContextOnProduct(Context context, DomainObject productDomObject,String relationName)throws Exception
    {
        Object contextOBject = productDomObject.getInfo(context,"to["+relationName+"].id");
        boolean isCommittedContextAvailable= false;
        // True when the product has at least one connection of this relationship on its to side.
        if(contextOBject != null)
        {
            isCommittedContextAvailable = true;
        }
        return isCommittedContextAvailable;

    }
    public static String getModelIdFromProduct(Context context, DomainObject productDomObject) throws Exception
    {
        String strModel = "to["+ProductLineConstants.RELATIONSHIP_PRODUCTS+"].from.id";
        String strMainProduct = "to["+ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT+"].from.id";
        StringList objectSelects = new StringList();
        objectSelects.add(strModel);
        objectSelects.add(strMainProduct);
        Map modelMap = productDomObject.getInfo(context,objectSelects);
        // The Main Product connection is preferred, and Products is the fallback. Null is returned
        // when neither exists.
        String strModelId = (String)modelMap.get(strMainProduct);
        if(strModelId == null)
        {
            strModelId = (String)modelMap.get(strModel);
        }
        return strModelId;
    }

    public static String isProductNameDuplicate(Context context,String strType,String strProductName,String objectId) throws FrameworkException{
        String isDuplicate = "false";
        String strModelPrdtId ="";
        StringList objectSelects =  new StringList(1);
        objectSelects.addElement("id");
        StringBuffer typePattern = new StringBuffer(strType);
         typePattern.append(",");
         typePattern.append(ProductLineConstants.TYPE_MODEL);
         objectSelects.addElement("to["+ProductLineConstants.RELATIONSHIP_PRODUCTS+"].from.id");


        MapList mlist = DomainObject.findObjects(
            context,
            typePattern.toString(),
            strProductName,
            objectId,
            null,
            (String)null,
            (String)null,
            false,
            objectSelects);

        // The result is "false|" without a match. A match carrying the Main Product key stops the
        // loop with that id; otherwise the id of the last match is kept, as "true|<id>". The
        // search covers strType and Model.
        if(mlist!=null && mlist.size() > 0){
            for(int i = 0; i < mlist.size();i++){
                HashMap hmap = (HashMap)mlist.get(i);
                if (hmap.containsKey("to["+ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT+"].from.id")){
                    isDuplicate = "true";
                    strModelPrdtId = (String)hmap.get("to["+ProductLineConstants.RELATIONSHIP_MAIN_PRODUCT+"].from.id");
                    break;
                }else{
                    isDuplicate = "true";
                    strModelPrdtId = (String)hmap.get("id");
                }
            }
        }
        return isDuplicate+"|"+strModelPrdtId;

    }
    /**
    *To get tree order attribute name
    **/
    public static String getTreeOrderAttribute(Context context) {

       return PropertyUtil.getSchemaProperty(context, "attribute_TreeOrder");
    }

    /**
    *To get the child types including the type itself
    **/
    public static StringList getChildTypesIncludingSelf(Context context, String strSymType) throws Exception{

      StringList children = getChildrenTypesWithCache(context,strSymType);
        // The type itself is added only when it is not already among its children.
        if(!children.contains(strSymType))
          children.add(strSymType);

      return children;
    }


    /**
    *to get the child types using cache
    **/
    public static StringList getChildrenTypesWithCache(Context context, String strSymType) throws Exception
    {
      StringList childTypeList = new StringList();
      // The "ChildTypes" cache map holds one list per type name. A miss runs the MQL query and
      // writes the whole map back.
      Map typeMap = CacheUtil.getCacheMap(context,"ChildTypes");
      if(typeMap.containsKey(strSymType))
      {
        childTypeList = (StringList) typeMap.get(strSymType);
      }
      else
      {
        childTypeList = getChildrenTypes(context, strSymType);
        typeMap.put(strSymType,childTypeList);
        CacheUtil.setCacheMap(context,"ChildTypes",typeMap);
      }
      return childTypeList;
    }

    public static boolean isListContainProduct(Context context, String[] objectIdsArr) throws Exception
    {
      boolean hasProduct=false;
      StringList slSelects = new StringList();
      StringBuilder sbIsKind = new StringBuilder(50);
      sbIsKind.append("type.kindof[");
      sbIsKind.append(ProductLineConstants.TYPE_PRODUCTS);
      sbIsKind.append("]");
      slSelects.addElement(sbIsKind.toString());
      MapList mlInfo = DomainObject.getInfo(context,objectIdsArr,slSelects);

      if(mlInfo != null && mlInfo.size() > 0)
      {
        for(int i = 0; i<mlInfo.size();i++)
        {
          Map mapInfo = (Map) mlInfo.get(i);
          String kindOfValue = (String) mapInfo.get(sbIsKind.toString());
          // Returns true on the first object whose kindof value is "true" in any case. An empty id
          // list gives false.
          if(kindOfValue.equalsIgnoreCase("true"))
          {
            return true;
          }
        }
      }

      return hasProduct;

    }
    /**
     * This Method will be responsible to validate whether specified object is in Frozen State or not..
     * @param context
     * @param objectId
     * @return true if the object is in a frozen state
     * @throws FrameworkException
     */
     public static boolean isFrozenState(Context context,String objectId) throws FrameworkException{
       boolean isFrozen = false;
       String kindOfType = "";
       String objectType = "";
       String strFrozenStateSym="";
       try{
         String strKindOfPart = PropertyUtil.getSchemaProperty(context,"type_Part");
         String strKindOfVariant = PropertyUtil.getSchemaProperty(context,"type_ProductVariant");
         String strKindOfConfigFtr = PropertyUtil.getSchemaProperty(context,"type_ConfigurationFeature");
         String strKindOfConfigOpt = PropertyUtil.getSchemaProperty(context,"type_ConfigurationOption");
         String strKindOfLogicalFtr = PropertyUtil.getSchemaProperty(context,"type_LogicalFeature");
         String strKindOfManuFtr = PropertyUtil.getSchemaProperty(context,"type_ManufacturingFeature");
         String strKindOfRule = PropertyUtil.getSchemaProperty(context,"type_Rule");
         String strKindOfRuleExt = PropertyUtil.getSchemaProperty(context,"type_RuleExtension");
         String strKindOfFixedResource = PropertyUtil.getSchemaProperty(context,"type_FixedResource");
         String strKindOfProductConfig = PropertyUtil.getSchemaProperty(context,"type_ProductConfiguration");

         DomainObject dbObject=new DomainObject(objectId);
         StringList sObjectSelect=new StringList();
         sObjectSelect.addElement("policy");
         sObjectSelect.addElement("current");
         Hashtable contextInfo=(Hashtable)dbObject.getInfo(context, sObjectSelect);
         String currentPolicy=(String)contextInfo.get("policy");
         String currentState=(String)contextInfo.get("current");

         // The first match wins, so an object of several listed kinds takes the frozen states of
         // the earliest one, and the order of these checks matters.
         if(dbObject.isKindOf(context,ProductLineConstants.TYPE_PRODUCT_LINE)){
             objectType = ProductLineConstants.TYPE_PRODUCT_LINE;
         }
         else if (dbObject.isKindOf(context,strKindOfVariant)){
             objectType = strKindOfVariant;
         }
         else if (dbObject.isKindOf(context,strKindOfConfigFtr)){
             objectType = strKindOfConfigFtr;
         }
         else if(dbObject.isKindOf(context,strKindOfConfigOpt)){
             objectType = strKindOfConfigOpt;
         }
         else if(dbObject.isKindOf(context,strKindOfLogicalFtr)){
             objectType = strKindOfLogicalFtr;
         }
         else if(dbObject.isKindOf(context,strKindOfManuFtr)){
             objectType = strKindOfManuFtr;
         }
         else if(dbObject.isKindOf(context,ProductLineConstants.TYPE_PRODUCTS)){
             objectType = ProductLineConstants.TYPE_PRODUCTS;
         }
         else if(dbObject.isKindOf(context,ProductLineConstants.TYPE_MODEL)){
             objectType = ProductLineConstants.TYPE_MODEL;
         }
         else if(dbObject.isKindOf(context,strKindOfPart)){
             objectType = strKindOfPart;
         }
         // rules, rule extensions and fixed resources use the frozen states of parts
         else if(dbObject.isKindOf(context,strKindOfRule) || dbObject.isKindOf(context,strKindOfRuleExt)
                 || dbObject.isKindOf(context,strKindOfFixedResource)){
             objectType = strKindOfPart;
         }
         else if(dbObject.isKindOf(context,strKindOfProductConfig) ){
             objectType = strKindOfProductConfig;
         }
         if(ProductLineCommon.isNotNull(objectType)){
             kindOfType = FrameworkUtil.getAliasForAdmin(context, "type", objectType,true);
             // The property is a comma-separated list of policy.state symbol pairs, e.g.
             // "policyA.stateB,policyC.stateD", with no trimming of tokens. Each pair is resolved
             // to real names, and the object is frozen if any pair equals its current policy and
             // state.
             String strFrozenState = EnoviaResourceBundle.getProperty(context,"Configuration.FrozenState."+kindOfType);
             StringTokenizer frezeState = new StringTokenizer(strFrozenState,",");
             while(frezeState.hasMoreTokens()){
                   String strTemp = frezeState.nextToken();
                   // An entry without a dot leaves one element, and arrStr[1] then throws,
                   // rethrown as FrameworkException.
                   String[] arrStr = strTemp.split("\\.");
                   String strPolicy = arrStr[0];
                   String strState  = arrStr[1];
                   String strPolicyName  = PropertyUtil.getSchemaProperty(context, strPolicy);
                   String strPolicyState  = FrameworkUtil.lookupStateName(context, strPolicyName, strState);
                   if(strPolicyState != null && strPolicyName != null
                           && strPolicyState.equals(currentState) && strPolicyName.equals(currentPolicy)){
                       isFrozen = true;
                   }
             }
         }
         // other types are frozen in the Release and Obsolete states
         else if(!"Release".equalsIgnoreCase(currentState) && !"Obsolete".equalsIgnoreCase(currentState)){
             isFrozen = false;
         }
         else {
             isFrozen = true;
         }
         return isFrozen;
       }catch (Exception e) {
           // Every failure surfaces as FrameworkException carrying only the original message.
           throw new FrameworkException(e.getMessage());
       }

     }

       public static String getExpressionValue(Context context, String property) {
           String strExpresionValue = new String();
           try{
               // The value is printed only if "list expression" returns something, so an undefined
               // expression yields "". Any failure is printed and also yields "".
               if(ProductLineCommon.isNotNull(MqlUtil.mqlCommand(context, "list expression $1",new String[]{property}))){
                   strExpresionValue = MqlUtil.mqlCommand(context, "print expression $1 select value dump",new String[]{property});
               }
           }catch (Exception e) {
               e.printStackTrace();
           }
           return strExpresionValue;
       }

}
