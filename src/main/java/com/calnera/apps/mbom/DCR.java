package com.calnera.apps.mbom;

import com.calnera.apps.common.ECR;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Change request helpers that either read the Affected Item and Proposed Markup relationships or
 * hand the work to methods of the emxDCR JPO.
 */
public class DCR extends ECR
{
    /**
     * Resolved once when the class loads. It is not final, so any later assignment changes the
     * relationship used by every instance.
     */
    public static String RELATIONSHIP_PROPOSED_MARKUP = 
        PropertyUtil.getSchemaProperty ("relationship_ProposedMarkup");
    
    
    public DCR() {
    }
    
    public DCR(String objectId) throws Exception {
        super(objectId);
    }
    
    public DCR(BusinessObject bo) throws Exception{
        super(bo);
    }
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectID the Object Id
     * @return true if the object is connected through the Affected Item relationship
     * @throws Exception if the operation fails
     */
    public static boolean hasDCRs(Context context, String objectID)
    throws Exception {
        String affectedDCRRel = "to[" + MBOMConstants.RELATIONSHIP_AFFECTED_ITEM + "]";
        DomainObject partObj = new DomainObject(objectID);
        // The to[...] select gives a True/False flag for whether any Affected Item relationship
        // points at this object.
        String isCRAvailable = partObj.getInfo(context, affectedDCRRel);
        // The flag is compared ignoring case, and any value other than True counts as false.
        if (isCRAvailable.equalsIgnoreCase("True")) {
            return true;
        }
        return false;
    }
    
    public static MapList getPartConnectedDCRIds(Context context,String strPartID)
    throws Exception{
        DomainObject partObj = new DomainObject(strPartID);
        StringList busSelect = new StringList(DomainConstants.SELECT_ID);
        busSelect.add(DomainConstants.SELECT_NAME);
        busSelect.add(DomainObject.SELECT_CURRENT);
        
        // This walks one level in the to direction and keeps only DCR type objects. Each map holds
        // the id, name and current state.
        MapList mapListRelatedDCRs = partObj.getRelatedObjects(context,
                                                               MBOMConstants.RELATIONSHIP_AFFECTED_ITEM, //pattern to relationship
                                                               MBOMConstants.TYPE_DCR,  //pattern to object types
                                                               busSelect, //object selects
                                                               null, //relationship selects
                                                               true,    // to direction
                                                               false, //from direction
                                                               (short) 1,       // recursion level
                                                               null,   // object where clause
                                                               null);

        return mapListRelatedDCRs;
    }
    
    public MapList getMarkups(Context context ,
                              String currentState)
    throws Exception{
        StringList busSelect = new StringList(DomainConstants.SELECT_ID);
        busSelect.add(DomainConstants.SELECT_TYPE);
        busSelect.add(DomainConstants.SELECT_NAME);
        busSelect.add(DomainObject.SELECT_CURRENT);
        
        // This follows Proposed Markup one level from this object and accepts any type. Filtering
        // by state happens afterwards in Java.
        MapList mapListRelatedMarkups = getRelatedObjects(
						                            context,
						                            RELATIONSHIP_PROPOSED_MARKUP, //pattern to relationship
						                            DomainConstants.QUERY_WILDCARD,  //pattern to object types
						                            busSelect, //object selects
						                            null, //relationship selects
						                            false,    // to direction
						                            true, //from direction
						                            (short) 1,       // recursion level
						                            null,   // object where clause
						                            null);
        Iterator I = mapListRelatedMarkups.iterator();
        MapList dcrMarkups = new MapList();
        while(I.hasNext()){
            Map map = (Map)I.next();
            String markupCurrent = (String)map.get(DomainObject.SELECT_CURRENT);
            // The match is exact and case-sensitive, and a null currentState matches nothing, so
            // the result is an empty list.
            if (markupCurrent.equals(currentState)){
                dcrMarkups.add(map);
            }
        }
        return dcrMarkups;
    }
    
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param inputMap arguments passed to the emxDCR JPO
     * @throws Exception if the operation fails
     */
    public void switchToSubstitute(Context context ,HashMap inputMap)
    throws Exception{
        // The JPO constructor gets no arguments, and inputMap is packed as the method arguments.
        JPO.invoke(context,"emxDCR",new String[]{},"switchToSubstitute",JPO.packArgs(inputMap));
    }
    
    public String isDeviationChangeOrder(Context context,String changeId)
    throws Exception{
        HashMap inputMap = new HashMap();
        inputMap.put(DomainConstants.SELECT_ID,changeId);
        // The JPO string is returned unchanged, with no conversion to a boolean.
        String result = (String) JPO.invoke(context,"emxDCR",new String[]{},"isDeviationChangeOrder",JPO.packArgs(inputMap),String.class);
        return result;
    }
    
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param changeId the Change Object ID
     * @param plantId value passed under the start date key
     * @return 0 if the emxDCR check returns "Yes", 1 otherwise
     * @throws Exception if the operation fails
     */
    public int checkDCOEffectiveStartDate(Context context ,
                                          String changeId,
                                          String plantId)
    throws Exception{
        HashMap inputMap = new HashMap();
        inputMap.put(DomainConstants.SELECT_ID,changeId);
        inputMap.put(MBOMConstants.SELECT_START_DATE,plantId);
        String status = (String) JPO.invoke(context,"emxDCR",new String[]{},"checkDCOEffectiveStartDate",JPO.packArgs(inputMap),String.class);
        // Only an exact, case-sensitive "Yes" gives 0. Every other answer gives 1, so 0 is the
        // success code, unlike a boolean.
        if (status.equals("Yes")){
            return 0;
        } else{
            return 1;
        }
    }
    
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param startDateBO_OID value passed under the start date key
     * @param endDateBO_OID value passed under the end date key
     * @param plantDateBO_OID the plant object id
     * @return 0 if the emxDCR check returns "Yes", 1 otherwise
     * @throws Exception if the operation fails
     */
    public int checkDCOEffectiveDates(Context context ,
                                      String startDateBO_OID,
                                      String endDateBO_OID,
                                      String plantDateBO_OID)
    throws Exception{
        HashMap inputMap = new HashMap();
        inputMap.put(MBOMConstants.SELECT_START_DATE,startDateBO_OID);
        inputMap.put(MBOMConstants.SELECT_END_DATE,endDateBO_OID);
        // Unlike the two date values, the plant id goes under a literal key instead of an
        // MBOMConstants select.
        inputMap.put("strPlantObjId",plantDateBO_OID);
        String status = (String) JPO.invoke(context,"emxDCR",new String[]{},"checkDCOEffectiveDates",JPO.packArgs(inputMap),String.class);
        // This uses the same mapping as checkDCOEffectiveStartDate: "Yes" gives 0 and anything
        // else gives 1.
        if (status.equals("Yes")){
            return 0;
        } else{
            return 1;
        }
    }
    
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param changeOID The Change Object ID
     * @param endDate the end date
     * @throws Exception if the operation fails
     */
    public void updateReverseOrderStartDate(Context context, String changeOID,
                                            String endDate) throws Exception {
        HashMap map = new HashMap();
        map.put(DomainConstants.SELECT_ID, changeOID);
        map.put(MBOMConstants.SELECT_END_DATE, endDate);
        // Any value the JPO returns is discarded.
        JPO.invoke(context,"emxDCR",new String[]{},"autoUpdateReverseOrderStartDate",JPO.packArgs(map));
        
    }
    
    /**
     *
     * @param context the eMatrix <code>Context</code> object
     * @param changeOID The Change Object ID
     * @param markupXml the markup XML
     * @return the result of the emxDCR check
     * @throws Exception if the operation fails
     */
    public boolean isDCRAllowed(Context context, String changeOID,
                                       String markupXml) throws Exception {
        Boolean retVal = new Boolean(true);
        HashMap hMap = new HashMap();
        hMap.put("changeOID", changeOID);
        hMap.put("markupXML", markupXml);
        // This always replaces the initial true. If the JPO returns null, unboxing with
        // booleanValue() throws a NullPointerException.
        retVal = (Boolean) JPO.invoke(context,"emxDCR",new String[]{},"isDCRAllowed",JPO.packArgs(hMap),Boolean.class);
        return retVal.booleanValue();
    }
    
    
}
