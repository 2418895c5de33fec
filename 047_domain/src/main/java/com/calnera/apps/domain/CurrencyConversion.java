package com.calnera.apps.domain;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

import javax.servlet.ServletRequest;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class CurrencyConversion extends DomainObject{

    private static String _emxDateFormatString = eMatrixDateFormat.getEMatrixDateFormat();
    private static SimpleDateFormat _emxDateFormat = new SimpleDateFormat(_emxDateFormatString,Locale.US);

    /**
     * Weak keys: an entry disappears once its key object is no longer reachable elsewhere, so
     * getCurrency can return null even after setCurrency was called.
     */
    private static Map _currencyMap = new WeakHashMap();

    private static MapList _currencyConversions = null;

    private static Map _currencyConversionMap = null;

    public static StringList _currencyConversionSelects = new StringList();

    private MapList _ratePeriods = null;

    public static final String ATTRIBUTE_RATE = PropertyUtil.getSchemaProperty("attribute_Rate");
    public static final String ATTRIBUTE_START_EFFECTIVITY = PropertyUtil.getSchemaProperty("attribute_StartEffectivity");
    public static final String POLICY_CONVERSION = PropertyUtil.getSchemaProperty("policy_Conversion");
    public static final String RELATIONSHIP_RATE_PERIOD = PropertyUtil.getSchemaProperty("relationship_RatePeriod");
    public static final String TYPE_RATE_PERIOD = PropertyUtil.getSchemaProperty("type_RatePeriod");
    public static final String TYPE_CURRENCY_CONVERSION = PropertyUtil.getSchemaProperty("type_CurrencyConversion");

    public static String SELECT_START_EFFECTIVITY = "attribute["+ ATTRIBUTE_START_EFFECTIVITY + "]";
    public static String SELECT_RATE = "attribute["+ ATTRIBUTE_RATE + "]";

    public static final String SELECT_RATE_PERIOD_RATE = "from["+RELATIONSHIP_RATE_PERIOD+"]."+DomainRelationship.getAttributeSelect(ATTRIBUTE_RATE);
    public static final String SELECT_RATE_PERIOD_START_EFFECTIVITY = "from["+RELATIONSHIP_RATE_PERIOD+"]."+DomainRelationship.getAttributeSelect(ATTRIBUTE_START_EFFECTIVITY);

    private static StringList _ratePeriodRelSelects = new StringList(2);

    public static final String SELECT_CURRENCY_CONVERSION_HOLDER_ID = "from["+DomainConstants.RELATIONSHIP_CURRENCY_CONVERSION_HOLDER+"].to.id";

    static{
        // Relationship selects used when expanding rate periods. getEffectiveRate reads these keys
        // from each row.
        _ratePeriodRelSelects.add(CurrencyConversion.SELECT_RATE);
        _ratePeriodRelSelects.add(CurrencyConversion.SELECT_START_EFFECTIVITY);

        _currencyConversionSelects.add(SELECT_NAME);
        _currencyConversionSelects.add(SELECT_REVISION);
        _currencyConversionSelects.add(SELECT_RATE_PERIOD_RATE);
        _currencyConversionSelects.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
        // The Map-based convertName and convertValue cast both rate-period selects to StringList,
        // so they rely on these selects being listed as multi-valued.
        DomainConstants.MULTI_VALUE_LIST.add(SELECT_RATE_PERIOD_RATE);
        DomainConstants.MULTI_VALUE_LIST.add(SELECT_RATE_PERIOD_START_EFFECTIVITY);
    }

    public CurrencyConversion()
    {
        super();
    }

    /**
     * Constructs a new CurrencyConversion object with the specified
     * id.
     *
     * @param objectId the id of the CurrencyConversion in the database
     * @throws Exception if the operation fails
     */
    public CurrencyConversion(String objectId) throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new CurrencyConversion object from a DomainObject.
     *
     * @param oid a decorated Object Id representing the CurrencyConveristion to instantiate
     * @throws Exception if the operation fails
     */
    public CurrencyConversion(DecoratedOid oid) throws Exception
    {
        super(oid.getOID());
    }

    /**
     * Constructs a new CurrencyConversion object from a BusinessObject.
     *
     * @param bo a BusinessObject representing the CurrencyConversion to instantiate
     * @throws Exception if the operation fails
     */
    public CurrencyConversion(BusinessObject bo) throws Exception
    {
        super(bo);
    }

    /**
     * Also resets the static conversion caches, which are shared by every instance.
     */
    public void clear() throws FrameworkException {
        super.clear();
        _currencyConversions = null;
        _currencyConversionMap = null;
        _ratePeriods = null;
    }
    /**
     * Picks the rate whose start effectivity is the latest one not after effectiveDate. A null
     * date means now. Ties keep the first period seen, because the test is a strict after.
     * Example: periods starting on the 1st of January at 1.10 and the 1st of March at 1.20, with
     * an effective date of the 15th of February, give "1.10".
     */
    private static String getEffectiveRate(MapList ratePeriods,Date effectiveDate)throws FrameworkException{
        if(ratePeriods==null||ratePeriods.size()==0){
            return null;
        }
        // A null date means now.
        if(effectiveDate==null){
            effectiveDate = new Date();
        }
        String effectiveRate = null;
        Date effectiveDateInt = null;
        Iterator it = ratePeriods.iterator();
        while(it.hasNext()){
            Map relMap = (Map)it.next();
            String strStartEffectivityObjectValue=(String)relMap.get(SELECT_START_EFFECTIVITY);
            Date startEffectivity = eMatrixDateFormat.getJavaDate(strStartEffectivityObjectValue);

            if(startEffectivity.after(effectiveDate)){
                continue;
            }
            if(effectiveDateInt==null||startEffectivity.after(effectiveDateInt)){
                effectiveDateInt = startEffectivity;
                effectiveRate = (String)relMap.get(SELECT_RATE);
            }
        }
        return effectiveRate;
    }
    /**
     * Converts value using the company's conversion whose name is "<company key>~objectName" and
     * whose revision is objectRevision, so the revision holds the target currency. The value comes
     * back unchanged if objectRevision is null, if no such object exists in the person's vault, if
     * it has no rate periods, or if none has started by effectiveDate.
     */
    public static double convertValue(Context context,ServletRequest aRequest,String objectName,String objectRevision,Date effectiveDate,double value)throws FrameworkException{
        try{
            double newValue = value;
            if(objectRevision==null){
                return value;
            }
            String vaultName = PersonUtil.getPersonObject(context).getInfo(context, "to[Employee].from.vault");
            DomainObject domObj = DomainObject.newInstance(context, PersonUtil.getUserCompanyId(context));
            StringList selects = new StringList(2);
            selects.add(DomainConstants.SELECT_PRIMARY_KEY);
            Map companyMap = domObj.getInfo(context,selects);
            String strCompanyId = (String) companyMap.get(DomainConstants.SELECT_PRIMARY_KEY);
            // Conversion objects are named "<company key>~<currency>"
            StringBuffer sb = new StringBuffer().append(strCompanyId);
            sb.append("~");
            sb.append(objectName);

            BusinessObject bo = new BusinessObject(CurrencyConversion.TYPE_CURRENCY_CONVERSION,sb.toString(),objectRevision,vaultName);

            if(!bo.exists(context)){
                return value;
            }
            CurrencyConversion cc = new CurrencyConversion(bo);
            // The rate periods are cached on the request under the conversion's object id. Later
            // conversions in the same request reuse them without another query. An empty list is
            // cached as well, so it is not fetched again.
            MapList ratePeriods = (MapList) aRequest.getAttribute(cc.getObjectId(context));
            if(ratePeriods==null){
                ratePeriods = cc.getRelatedObjects(context, CurrencyConversion.RELATIONSHIP_RATE_PERIOD, "*", null, _ratePeriodRelSelects, false, true, (short) 1, null, null);
                aRequest.setAttribute(cc.getObjectId(context), ratePeriods);
            }
            if(ratePeriods.size()==0){
                return value;
            }
            String effectiveRate = getEffectiveRate(ratePeriods,effectiveDate);
            if(effectiveRate!=null){
                // Stored rates may use a decimal comma, for example "1,25", which becomes 1.25
                // before parsing.
                double rate = Double.parseDouble(effectiveRate.replace(',','.'));
                newValue = value * rate;
                // Rounds to two decimals. Example: 3 * 1.111 = 3.333, which gives 333.3, then 333,
                // then 3.33. The Map-based convertValue does not round.
                newValue=Math.round(newValue * 100)/100D;
            }
            return newValue;
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }
    /**
     * Uses the same lookup as convertValue. It returns the target currency (objectRevision) when a
     * rate applies, and the source name otherwise.
     */
    public static String convertName(Context context,ServletRequest aRequest,String objectName,String objectRevision,Date effectiveDate)throws FrameworkException{
        try{
            if(objectRevision==null){
                return objectName;
            }
          // The conversion is looked up in the vault found through the person's Employee
          // connection, so it must be stored in that vault to be found.
          String vaultName = PersonUtil.getPersonObject(context).getInfo(context, "to[Employee].from.vault");
            DomainObject domObj = DomainObject.newInstance(context, PersonUtil.getUserCompanyId(context));
            StringList selects = new StringList(2);
            selects.add(DomainConstants.SELECT_PRIMARY_KEY);
            Map companyMap = domObj.getInfo(context,selects);
            String strCompanyId = (String) companyMap.get(DomainConstants.SELECT_PRIMARY_KEY);
          StringBuffer sb = new StringBuffer().append(strCompanyId);
          sb.append("~");
          sb.append(objectName);
          BusinessObject bo = new BusinessObject(CurrencyConversion.TYPE_CURRENCY_CONVERSION,sb.toString(),objectRevision,vaultName);

          if(!bo.exists(context)){
                return objectName;
            }
            CurrencyConversion cc = new CurrencyConversion(bo);
            MapList ratePeriods = (MapList) aRequest.getAttribute(cc.getObjectId(context));
            if(ratePeriods==null){
                ratePeriods = cc.getRelatedObjects(context, CurrencyConversion.RELATIONSHIP_RATE_PERIOD, "*", null, _ratePeriodRelSelects, false, true, (short) 1, null, null);
                aRequest.setAttribute(cc.getObjectId(context), ratePeriods);
            }
            if(ratePeriods.size()==0){
                return objectName;
            }
            String effectiveRate = getEffectiveRate(ratePeriods,effectiveDate);
            if(effectiveRate!=null){
                return objectRevision;
            }
            return objectName;
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }
    /**
     * Returns the target currency name if a rate is currently effective for the
     * conversion, otherwise the source name.
     *
     * @param revisionsMap the conversions keyed by "name,revision"
     * @param objectName the source currency
     * @param objectRevision the target currency
     * @return the name after conversion
     * @throws FrameworkException if the operation fails
     */
    public static String convertName(Map revisionsMap, String objectName, String objectRevision) throws FrameworkException {
        return convertName(revisionsMap, objectName, objectRevision, null);
    }

    /**
     * Returns the target currency name if a rate is effective at the given date
     * for the conversion, otherwise the source name.
     *
     * @param revisionsMap the conversions keyed by "name,revision"
     * @param objectName the source currency
     * @param objectRevision the target currency
     * @param effectiveDate the date to check; the current date if null
     * @return the name after conversion
     * @throws FrameworkException
     */
    public static String convertName(Map revisionsMap, String objectName, String objectRevision, Date effectiveDate) throws FrameworkException {
        // A null revisionsMap or objectRevision leaves the name unchanged.
        String computeName = objectName;

        //Check for null values
        if (revisionsMap != null && objectRevision != null )
        {
            // The key must use the "name,revision" form built by getCurrencyConversionMap. A
            // missing entry returns the source name.
            Map rates = (Map) revisionsMap.get(new StringBuffer().append(objectName).append(",").append(objectRevision).toString());

            if(rates == null){
                return objectName;
            }

            StringList tempRates = (StringList) rates.get(SELECT_RATE_PERIOD_RATE);
            StringList startEffectivities = (StringList) rates.get(SELECT_RATE_PERIOD_START_EFFECTIVITY);

            String effectiveRate = getCurrentRate(tempRates, startEffectivities, effectiveDate);

            if(effectiveRate != null){
                computeName = objectRevision;
            }
        }
        return computeName;
    }

    /**
     * Converts the value using the currently effective rate.
     *
     * @param valuesMap the conversions keyed by "name,revision"
     * @param objectName the source currency
     * @param objectRevision the target currency
     * @param objectValue the value to convert
     * @return the value after conversion
     * @throws FrameworkException if the operation fails
     */
    public static double convertValue(Map valuesMap, String objectName, String objectRevision,
                                      double objectValue ) throws FrameworkException {
      return convertValue(valuesMap, objectName, objectRevision, objectValue, null);
    }

  /**
   * Converts the value using the rate effective at the given date.
   *
   * @param valuesMap the conversions keyed by "name,revision"
   * @param objectName the source currency
   * @param objectRevision the target currency
   * @param objectValue the value to convert
   * @param effectiveDate the date to check; the current date if null
   * @return the value after conversion
   * @throws FrameworkException if the operation fails
   */
  public static double convertValue(Map valuesMap, String objectName,
                                    String objectRevision,
                                    double objectValue, Date effectiveDate) throws FrameworkException {
        // A null valuesMap or objectRevision, a missing key, or no rate effective by the date
        // leaves objectValue unchanged.
        double computeValue = objectValue;

        try{
            //Check for null values
            if (valuesMap != null && objectRevision != null )
            {
                Map rates = (Map) valuesMap.get(new StringBuffer().append(objectName).append(",").append(objectRevision).toString());

                if(rates == null){
                    return objectValue;
                }

                StringList tempRates = (StringList) rates.get(SELECT_RATE_PERIOD_RATE);
                StringList startEffectivities = (StringList) rates.get(SELECT_RATE_PERIOD_START_EFFECTIVITY);

                String effectiveRate = getCurrentRate(tempRates, startEffectivities, effectiveDate);
                if(effectiveRate != null){
                    // Applies the rate without rounding, unlike the request-based convertValue.
                    computeValue = objectValue * Double.parseDouble(effectiveRate.replace(',','.'));
                }
            }
        }catch(Exception ex){
            throw new FrameworkException(ex);
        }

        return computeValue;
    }


    /**
     * Creates the conversion under the company's holder, named "<company key>~currencyId", with
     * revision as the target currency. A new holder is created first if the company has none. The
     * object id is returned for connecting rate periods.
     */
    private String create(Context context,String currencyId, String revision) throws FrameworkException {
        try{
            ContextUtil.startTransaction(context,true);
            // The returned map carries the company's primary key, used in the name below, together
            // with the holder id.
            Map m = getCurrencyConversionHolderDetails(context, PersonUtil.getUserCompanyId(context));
            String companyName = (String)m.get(DomainConstants.SELECT_PRIMARY_KEY);
            String holderId = (String)m.get("holderId");

            StringBuffer sb = new StringBuffer().append(companyName);
            sb.append("~");
            sb.append(currencyId);
            super.createAndConnect(context,CurrencyConversion.TYPE_CURRENCY_CONVERSION,sb.toString(),revision,POLICY_CONVERSION,null,
                                DomainConstants.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION,DomainObject.newInstance(context,holderId),true);
            ContextUtil.commitTransaction(context);
            return this.getId();

        }catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

  /**
   * This method will create the RatePeriod object
   * @param context the eMatrix <code>Context</code> object
   * @param currencyId the currencyID to use to pick up the display name (i.e. USD)
   * @param revision the revision to be use for Currency Convsrion
   * @param rate denotes the value to be use to set rate attribute of the object
   * @param startEffectivity denotes the value to be use start effectivity of the object
   * @throws FrameworkException if the operation fails
   */
    public void createRatePeriod(Context context, String currencyId, String revision, double rate, String startEffectivity) throws FrameworkException {
        Object o = null;
        try{
            ContextUtil.startTransaction(context,true);
            String tempConversionId;
            String objectId;
            Map attributeMap = new HashMap();
            objectId = null;
            // The rate is stored as text from Double.toString, for example 1.25 becomes "1.25".
            attributeMap.put(ATTRIBUTE_RATE, Double.toString(rate));
            tempConversionId = "";

            DomainObject domObj = DomainObject.newInstance(context, PersonUtil.getUserCompanyId(context));
            StringList selects = new StringList(2);
            selects.add(DomainConstants.SELECT_PRIMARY_KEY);
            selects.add(SELECT_CURRENCY_CONVERSION_HOLDER_ID);
            Map companyMap = domObj.getInfo(context,selects);
            String ccId = (String) companyMap.get(SELECT_CURRENCY_CONVERSION_HOLDER_ID);
           String strCompanyId = (String) companyMap.get(DomainConstants.SELECT_PRIMARY_KEY);
            // Without a holder no conversion can match, so a new conversion and holder are
            // created.
            if (ccId != null){
                 StringBuffer sw = new StringBuffer().append(strCompanyId);
                 sw.append("~");
                 sw.append(currencyId);
                 String conversionName = sw.toString();
                 StringList objSelects = new StringList(3);
                 objSelects.add(SELECT_ID);
                 objSelects.add(SELECT_NAME);
                 objSelects.add(SELECT_REVISION);
                 DomainObject domCurrencyObj = DomainObject.newInstance(context, ccId);
                 MapList ccList = domCurrencyObj.getRelatedObjects(context,DomainConstants.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, CurrencyConversion.TYPE_CURRENCY_CONVERSION,
                                                                               objSelects,null,false,true, (short) 1, null,null);
                 if (ccList != null) {
                     Map matched = null;
                     int matches = 0;
                     Iterator ccIt = ccList.iterator();
                     while (ccIt.hasNext()) {
                         Map ccMap = (Map) ccIt.next();
                         // Reuses a conversion only when exactly one has this name and revision.
                         // With none, or with several, tempConversionId stays empty and the else
                         // branch creates a new conversion.
                         if (conversionName.equals(ccMap.get(SELECT_NAME))
                                 && String.valueOf(revision).equals(ccMap.get(SELECT_REVISION))) {
                             matched = ccMap;
                             matches++;
                         }
                     }
                     if (matches == 1) {
                         tempConversionId = (String) matched.get(SELECT_ID);
                     }
                 }
            }

            if (tempConversionId != null && !tempConversionId.equals(""))
            {
                DomainObject tempCC = DomainObject.newInstance(context, tempConversionId);
                StringList objSelects = new StringList(1);
                objSelects.add(SELECT_RELATIONSHIP_ID);
                objSelects.add(SELECT_START_EFFECTIVITY);
                ArrayList rlist = (ArrayList)tempCC.getRelatedObjects(context,
                          RELATIONSHIP_RATE_PERIOD,
                          TYPE_RATE_PERIOD,
                          null,
                          objSelects,
                          false,
                          true,
                          (short) 1,
                          null,
                          null);

                String tempObjectId = "";
                if (rlist != null) {
                    Map matched = null;
                    int matches = 0;
                    Iterator rIt = rlist.iterator();
                    while (rIt.hasNext()) {
                        Map rMap = (Map) rIt.next();
                        // Likewise, an existing rate period is reused only when exactly one has
                        // the same start effectivity.
                        if (isSameEffectivity((String) rMap.get(SELECT_START_EFFECTIVITY), startEffectivity)) {
                            matched = rMap;
                            matches++;
                        }
                    }
                    if (matches == 1) {
                        tempObjectId = (String) matched.get(SELECT_RELATIONSHIP_ID);
                    }
                }

                if (tempObjectId != null && !tempObjectId.equals(""))
                {

                    // When a matching period exists, only its Rate is overwritten. Start
                    // effectivity is set only on newly created connections.
                    o = new DomainRelationship(tempObjectId);
                }
                else
                {
                    // Creates a new rate period on the matched conversion and connects it. Its
                    // start effectivity is set along with the rate below.
                    o = super.createAndConnect(context, TYPE_RATE_PERIOD, RELATIONSHIP_RATE_PERIOD, DomainObject.newInstance(context, tempConversionId), true);
                    attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, startEffectivity);
                }
            }
            else {
                // create opens its own transaction inside the one started here, and this outer
                // transaction's commit or abort closes the whole operation.
                objectId = create(context, currencyId, revision);
                o = super.createAndConnect(context, TYPE_RATE_PERIOD, RELATIONSHIP_RATE_PERIOD, DomainObject.newInstance(context, objectId), true);
                attributeMap.put(ATTRIBUTE_START_EFFECTIVITY, startEffectivity);
            }
            //Set the attribute values on the rate period connection
            ((DomainRelationship)o).setAttributeValues(context, attributeMap);
            ContextUtil.commitTransaction(context);
        }catch(Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    /**
     * Plain string equality is tried first. After that, both values are parsed so that the same
     * instant written in different formats still matches. A null or unparsable value is never a
     * match.
     */
    private static boolean isSameEffectivity(String value, String other) {
        if (value == null || other == null) {
            return false;
        }
        if (value.equals(other)) {
            return true;
        }
        try {
            Date first = eMatrixDateFormat.getJavaDate(value);
            Date second = eMatrixDateFormat.getJavaDate(other);
            return first != null && first.equals(second);
        } catch (Exception ex) {
            return false;
        }
    }

    private void deleteCurrencyConversions(Context context, StringList objectIds) throws FrameworkException{
        try{
            ContextUtil.startTransaction(context,true);
            Iterator it = objectIds.iterator();
            while(it.hasNext()){
                String id = (String)it.next();
                CurrencyConversion cc = new CurrencyConversion(id);
                cc.remove(context);
            }
            ContextUtil.commitTransaction(context);
        }catch(Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }
    private void deleteRatePeriods(Context context, StringList objectIds) throws FrameworkException{
        try{
            ContextUtil.startTransaction(context,true);
            Iterator it = objectIds.iterator();
            while(it.hasNext()){
                String id = (String)it.next();
                DomainRelationship dr = new DomainRelationship(id);
                dr.remove(context);
            }
            ContextUtil.commitTransaction(context);
        }catch(Exception ex){
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(ex);
        }
    }

    public static String getCurrency(Object o){
        return (String)_currencyMap.get(o);
    }
    /**
     * Rebuilds the shared static map on every call, so callers of earlier calls keep their own
     * references.
     */
    public static Map getCurrencyConversionMap(Context context)throws FrameworkException{

        try{
            MapList mList = getCurrencyConversions(context,_currencyConversionSelects,false);
            Map conversionMap = new HashMap(mList.size());
            Iterator it = mList.iterator();
            while(it.hasNext()){
                Map m = (Map)it.next();
                // Name and revision are taken out of m, so the stored value holds only the
                // rate-period lists. A name such as "<key>~EUR" is stored under "EUR". The test is
                // > 0, so a name that starts with "~" keeps its full text.
                String name = (String)m.remove(SELECT_NAME);
                if(name.indexOf("~")>0){
                    name = name.substring(name.indexOf("~")+1,name.length());
                }

              String revision= (String) m.remove(SELECT_REVISION);
                // Builds keys such as "EUR,USD" (name, then revision), the form the Map-based
                // convertName and convertValue look up.
                conversionMap.put(new StringBuffer(name).append(",").append(revision).toString(), m);
            }
            _currencyConversionMap = conversionMap;
            return conversionMap;
        }catch(Exception ex){
            throw new FrameworkException(ex);
        }

    }
    public static MapList getCurrencyConversions(Context context,StringList objectSelects, boolean sort)throws FrameworkException {
        // Returns the conversions connected to the company's holder and stores them in the shared
        // static field.
        String ccId = (String) DomainObject.newInstance(context,PersonUtil.getUserCompanyId(context)).getInfo(context,SELECT_CURRENCY_CONVERSION_HOLDER_ID);
         // If the company has no holder, the result is an empty list.
         MapList conversions = new MapList();
         if (ccId != null){
                  DomainObject doCurrencyList = DomainObject.newInstance(context,ccId);
                  conversions = doCurrencyList.getRelatedObjects(context,DomainConstants.RELATIONSHIP_COMPANY_CURRENCY_CONVERSION, CurrencyConversion.TYPE_CURRENCY_CONVERSION,
                          false, true, 1, objectSelects, null,null, null,null, null, null);
                  _currencyConversions = conversions;
        }
        return conversions;
    }

  /**
   * This method is used to return a Map of details for the Currency Conversion Holder object
   * associated with the user's company.
   * @param context the eMatrix <code>Context</code> object
   * @param companyId the id of the user's company
   * @return a <code>Map<code> of Holder details
   * @throws FrameworkException
   */
    private synchronized Map getCurrencyConversionHolderDetails(Context context,String companyId) throws FrameworkException {
        Map details = new HashMap();
        String holderId = null;
        try{
            // Get Holder
            DomainObject cObj = DomainObject.newInstance(context,companyId);
            StringList objSelects = new StringList(2);
            objSelects.add(DomainConstants.SELECT_PRIMARY_KEY);
            objSelects.add(SELECT_CURRENCY_CONVERSION_HOLDER_ID);
            objSelects.add(SELECT_VAULT);
            details = cObj.getInfo(context, objSelects);
            holderId = (String)details.get(SELECT_CURRENCY_CONVERSION_HOLDER_ID);
            if (holderId == null) {
                String vaultName = (String)details.get(SELECT_VAULT);
                String ctName = (String)details.get(DomainConstants.SELECT_PRIMARY_KEY);
                super.createAndConnect(context, TYPE_HOLDER, TYPE_CURRENCY_CONVERSION, ctName,
                                       POLICY_HOLDER, vaultName,
                                       DomainConstants.RELATIONSHIP_CURRENCY_CONVERSION_HOLDER,
                                       new DomainObject(companyId), true);
                holderId = this.getObjectId();
            }
            details.put("holderId", holderId);
        }catch(Exception ex){
            throw new FrameworkException(ex);
        }
        return details;
    }

    /**
     * This method will get the rate that has the latest StartEffectivity (but
     * not greater than the effective date)
     * @param rates the rates to convert
     * @param startEffectivities the effectivity date of the rate
     * @param effectiveDate date to be compared against the collection of dates.
     *
     * @return the effective rate, or null if none applies
     * @throws FrameworkException if the operation fails
     */
    private static String getCurrentRate(StringList rates, StringList startEffectivities, Date effectiveDate) throws FrameworkException {
        //To get the valid rate
        String strResult = null;

        //Check parameter values. Both StringList objects must not be null.
        if (rates == null || startEffectivities == null)
        {
            return strResult;
        }

        Date latestDate = null;
        Date tempDate = null;

        // A null date means the rate effective now.
        if(effectiveDate==null){
            effectiveDate = new Date();
        }

        //Loop all rate and start effectivity values
        for(int i = 0; i < startEffectivities.size(); i++)
        {
            //Get the individual start effectivity value
            String startEffectivity = (String) startEffectivities.get(i);

            ParsePosition pos = new ParsePosition(0);
            tempDate = new SimpleDateFormat(_emxDateFormatString,Locale.US).parse(startEffectivity, pos);
            //If the date is after the effective date then skip that iteration
            if(tempDate.after(effectiveDate))
            {
                continue;
            }
            if(latestDate == null)
            {
                latestDate = tempDate;
                strResult = (String)rates.get(i);
            }
            else if(tempDate.after(latestDate))
            {
                latestDate = tempDate;
                strResult = (String)rates.get(i);
            }
        }
        return strResult;
    }

    /**
     * Expands the rate-period connections of this conversion, passing the previous result so it
     * can be reused, and keeps the result on the instance until clear.
     */
    private MapList getRatePeriods(Context context,StringList objectSelects,StringList relationshipSelects, boolean sort)throws FrameworkException{
      _ratePeriods = super.expandSelect(context, RELATIONSHIP_RATE_PERIOD, "*", objectSelects, relationshipSelects, false, true, (short) 1, null, null,this._ratePeriods,sort);
        return this._ratePeriods;
    }

  /**
   * @param context the eMatrix <code>Context</code> object
   * @return the conversion policy name
   */
    public static String getDefaultPolicy(Context context) {
        return POLICY_CONVERSION;
    }

    public static void setCurrency(Object o, String currency){
        _currencyMap.put(o, currency);
    }
    public static void removeCurrency(Object o){
        _currencyMap.remove(o);
    }
} // End of class: CurrencyConversion
