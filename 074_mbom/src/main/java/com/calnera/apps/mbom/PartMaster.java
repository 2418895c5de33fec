package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.RelToRelUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

/**
 * The <code>PartMaster</code> class contains implementation code for PartMaster.
 *
 */
public class PartMaster extends DomainObject implements IPartMaster {

    public static final String PM_OBJECT_ID = "PM OBJECT ID" ;
    public static final String PART_PREVIOUS_REVISION_NUMBER = "Part Previous Revison Number";
    public static final String PART_PREVIOUS_REVISION_REL_OBJ = "Part Previous Revison Relationship Object";
    public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");
    public static final String RELATIONSHIP_ORGANIZATION_PLANT = PropertyUtil.getSchemaProperty("relationship_OrganizationPlant");
    public static final String TYPE_CHANGE = PropertyUtil.getSchemaProperty("type_Change");
    protected static final String SELECT_MR_PLANT_ID = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].from.id";

    public PartMaster() {
    }

    public PartMaster(String id) throws Exception {
        super(id);
    }


    /**
     * Returns the previous or next MBOM Pending Part Revision by Sequence.
     * @param context - matrix context
     * @param strRelId - MBOM rel id
     * @param isPrevSeq - to find by seq number either prev or next
     * @param plantId - plant id
     * @return Map - map of required MBOM
     * @throws Exception - matrix exception
     */
    public Map getMBOMRevBySeq(Context context, String strRelId, boolean isPrevSeq, String plantId)
    throws Exception
    {
        StringBuffer sbMBOMUniqueAttrWhere = new StringBuffer();
        StringList busSelect = new StringList(1);
        StringList relSelect = new StringList(1);
        String strBusId = null;
        Map currentObjectDetailsMap = null;
        String strRelIdRev = null;
        int seqVal = 0;
        Map relObjDetailsMap = null;
        try
        {
            DomainRelationship dr = new DomainRelationship(strRelId);
            dr.openRelationship(context);
            seqVal = Integer.parseInt(dr.getAttributeValue(context,MBOMConstants.ATTRIBUTE_SEQUENCE));
            DomainObject dmoMBOMRev = new DomainObject(dr.getFrom());
            busSelect.add(SELECT_ID);
            relSelect.add("id[connection]");
            relSelect.add(MBOMConstants.SELECT_MCO_OUT);
            relSelect.add(MBOMConstants.SELECT_SEQUENCE);
            relSelect.add(MBOMConstants.SELECT_PLANT_ID);
            String seq = "";
            if(isPrevSeq)
            {
                seq = (seqVal+1)+"";
            }
            else
            {
                seq = (seqVal-1)+"";
            }
            Map mapUniqueAtt = DomainRelationship.getAttributeMap(context, strRelId);
            sbMBOMUniqueAttrWhere.append(getMBOMUniqAttrWhereCond(context, (HashMap) mapUniqueAtt));
            MapList mlPreviousMBOMRev = dmoMBOMRev.getRelatedObjects(context,
                                              MBOMConstants.RELATIONSHIP_MBOM,
                                              MBOMConstants.TYPE_PART_MASTER,
                                              busSelect,
                                              relSelect,
                                              false,
                                              true,
                                              (short) 1,
                                              "",
                                              sbMBOMUniqueAttrWhere.toString());
            Map mapPreviousMBOMRevDetails = null;
            for(int i=0;i<mlPreviousMBOMRev.size();i++)
            {
                mapPreviousMBOMRevDetails = (Map) mlPreviousMBOMRev.get(i);
                String sPlantId = (String)mapPreviousMBOMRevDetails.get(MBOMConstants.SELECT_PLANT_ID);
                String sSeq = (String)mapPreviousMBOMRevDetails.get(MBOMConstants.SELECT_SEQUENCE);
                if(sPlantId.equals(plantId) && sSeq.equals(seq))
                {
                    return mapPreviousMBOMRevDetails;
                }
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        return null;
    }

    /**
     * Adds new Part Revisions in case of Sequential Revision.
     * @param context - matrix context
     * @param strPartId - part id
     * @param mapRelAttributes - map containing relationship attributes
     * @param strMCOId - MCO id
     * @throws Exception - matrix exception
     */
    public void addNewSeqPartRev(Context context, String strPartId, Map mapRelAttributes, String strMCOId)
    throws Exception
    {
        addNewSeqPartRev(context, strPartId, mapRelAttributes, strMCOId, null);
    }

    /**
     * Adds new Part Revisions in case of Sequential Revision.
     * @param context - matrix context
     * @param strPartId - part id
     * @param mapRelAttributes - map containing relationship attributes
     * @param strMCOId - MCO id
     * @param mapMCOAttributes - map containing mco attributes
     * @throws Exception - matrix exception
     */
    public void addNewSeqPartRev(Context context, String strPartId, Map mapRelAttributes, String strMCOId, HashMap mapMCOAttributes)
    throws Exception
    {
        DomainObject pmFrom = null;
        String strPMBusId = null;
        DomainObject pmTo = null;
        DomainRelationship dmRel =null;


        try
        {
            pmFrom = new DomainObject();
            pmFrom.setId(strPartId);

            strPMBusId = createPartMaster(context, strPartId);
            pmTo = new DomainObject();
            pmTo.setId(strPMBusId);
            DomainRelationship.newInstance(context);
            dmRel = DomainRelationship.connect(context,pmTo,MBOMConstants.RELATIONSHIP_PART_REVISION,pmFrom);
            dmRel.setAttributeValues(context, mapRelAttributes);

            if(!(strMCOId==null))
            {
                MCO dmMCO = new MCO(strMCOId);
                connectMCO(context, dmMCO, strPMBusId,mapMCOAttributes);
            }

        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
            throw e;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }


    /**
     * Returns the objectId of ECO which is associated with the MBOM.
     * @param context - matrix context
     * @param strPartId - part id
     * @param plantId - plant id
     * @throws Exception - matrix exception
     */
    public String getDocInObjIdOfReleasedPart(Context context, String strPartId,
            String plantId) throws Exception {
        String strObjectId = "";
        String stDumpSelect = EMPTY_STRING;
        String strResult = EMPTY_STRING;
        String strObjId = EMPTY_STRING;
        try {

            String stCommand = "print bus $1 select $2 dump";
            StringBuffer DocId = new StringBuffer();
            DocId.append("to[");
            DocId.append(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY);
            DocId.append("|");
            DocId.append(MBOMConstants.SELECT_STATUS);
            DocId.append("const Current &&");
            DocId.append("from");
            DocId.append(".");
            DocId.append(MBOMConstants.SELECT_PLANT_ID);
            DocId.append("=='").append(plantId).append("']");
            DocId.append(".");
            DocId.append(MBOMConstants.SELECT_DOC_IN);
            String docId = DocId.toString();
            stDumpSelect = docId;
            strObjId = MqlUtil.mqlCommand(context, stCommand, new String[] {
                    strPartId, stDumpSelect });
            strObjectId = getECOIdByName(context, strObjId);
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return strObjectId;
    }

    /**
     * Returns the object id of the ECO with the given name.
     * @param context - matrix context
     * @param strECOName - name of eco
     * @throws Exception - matrix exception
     */
    public String getECOIdByName(Context context, String strECOName)
            throws Exception {
        BusinessObject boECO = null;
        boolean isBOECOExists = false;
        String strECOId = null;
        try {
            boECO = new BusinessObject(MBOMConstants.TYPE_ECO, strECOName, "-", "");
            isBOECOExists = boECO.exists(context);
            if (isBOECOExists) {
                boECO.open(context);
                strECOId = boECO.getObjectId(context);
            }
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
        return strECOId;
    }

    /**
     * Returns the objectId of Morphed part's to MP relationship from Part.
     * @param context - matrix context
     * @param strPartId - part id
     * @param plantId - plant id
     * @throws Exception - matrix exception
     */
    public String getMPObjectId(Context context, String strPartId, String plantId)
    throws Exception
    {
        String strObjectId = "";
        try
        {
            String stCommand = "print bus $1 select $2 dump";
            String stDumpSelect = "to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"|"+"from."+MBOMConstants.SELECT_PLANT_ID+"=='"+plantId+"']."+
                                  "tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"]."+"from.id";
            strObjectId = MqlUtil.mqlCommand(context, stCommand, new String[] {strPartId, stDumpSelect});
        }
        catch (Exception e)
        {
            throw new FrameworkException(e.getMessage());
        }
        return strObjectId;
    }
    
    /**
     * Returns the MBOM of Part
     * @param context - matrix context
     * @param strPartObjId - part object id
     * @param plantId - plant id
     * @param seq - value passed to getObjListOnStatus to filter the result
     * @param sbHeaderWhereClause - where clause
     * @throws Exception - matrix exception
     */
    public MapList getMBOM(Context context, String strPartObjId, String plantId, String seq, String sbHeaderWhereClause)
            throws Exception
    {
        MapList mlMBOM = null;
        DomainObject partObj = null;
        try
        {
            if(strPartObjId!=null && strPartObjId.length()>0)
            {
                // for mbom
                StringList objectSelect = new StringList();
                StringList relSelect = new StringList();
                objectSelect.add(SELECT_ID);
                objectSelect.add(SELECT_NAME);
                objectSelect.add(MBOMConstants.SELECT_ERP_REF);

                // for mbom
                relSelect.add("id[connection]");
                relSelect.add(DomainObject.SELECT_FIND_NUMBER);
                relSelect.add(MBOMConstants.SELECT_SEQUENCE);
                relSelect.add(MBOMConstants.SELECT_START_DATE);
                relSelect.add(MBOMConstants.SELECT_END_DATE);
                relSelect.add(MBOMConstants.SELECT_QUANTITY);
                relSelect.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
                relSelect.add(MBOMConstants.SELECT_MANUFACTURING_DESCRIPTION);
                relSelect.add(MBOMConstants.SELECT_MCO_IN);                
                relSelect.add(MBOMConstants.SELECT_MCO_OUT);      
                relSelect.add(MBOMConstants.SELECT_PLANT_ID);
                relSelect.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
                relSelect.add(MBOMConstants.SELECT_MBOM_STATUS);
                relSelect.add(MBOMConstants.SELECT_SUBSTITUTED);
                relSelect.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
                relSelect.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				relSelect.add("attribute[" + MBOMConstants.ATTRIBUTE_IS_WIPMBOM + "]");
                relSelect.add("tomid["+MBOMConstants.RELATIONSHIP_MBOM_CHANGE+"].attribute["+MBOMConstants.ATTRIBUTE_BOM_OPERATION+"]");
                relSelect.add("tomid["+MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY+"].attribute["+MBOMConstants.ATTRIBUTE_BOM_OPERATION+"]");

                StringBuffer strBuffForRelWhere = new StringBuffer();
                strBuffForRelWhere.append(MBOMConstants.SELECT_PLANT_ID+"=="+"'"+plantId+"' ");
                if(sbHeaderWhereClause!=null && sbHeaderWhereClause.length()>0)
                {
                    if(strBuffForRelWhere!=null && strBuffForRelWhere.length()>0)
                    {
                        strBuffForRelWhere.append(" && ");
                    }
                    strBuffForRelWhere.append(sbHeaderWhereClause);
                }

                partObj = DomainObject.newInstance(context);
                partObj.setId(strPartObjId);

                Pattern RelPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
                RelPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                mlMBOM = partObj.getRelatedObjects(context,
                                RelPattern.getPattern(),
                                MBOMConstants.TYPE_PART,
                                objectSelect,
                                relSelect,
                                false,
                                true,
                                (short) 1,
                                "",
                                MBOMConstants.SELECT_PLANT_ID+"=="+"'"+plantId+"' ", 0);
            }

            String str;
            String strFirstTerm;
            String strSecondTerm;
            Vector vecOpers = new Vector();
            Vector vecTerms = new Vector();
            boolean isFetchRow = false;
            String strOperator;
            if(mlMBOM!=null)
            {
                Iterator itr = mlMBOM.iterator();
                Map mapValues = null;
                MapList mlMBOM1 = new MapList();
                str = sbHeaderWhereClause != null ? sbHeaderWhereClause : "";
                if(!str.equals(""))
                {
                    HashMap hmpParseStringValues = getMappedKeyValues(str);
                    Set set = hmpParseStringValues.keySet();
                    Object[] array = set.toArray();
                    ArrayList list;
                    for(Iterator iter = set.iterator(); iter.hasNext(); vecTerms.add((String)list.get(1)))
                    {
                        str = (String)iter.next();
                        list = (ArrayList)hmpParseStringValues.get(str);
                        vecOpers.add((String)list.get(0));
                    }

                    while(itr.hasNext()){
                     mapValues = (Map)itr.next();
                     isFetchRow = false;
                     for(int i = 0; i < array.length; i++){
                         strFirstTerm = (String)mapValues.get((String)array[i]);
                         if(strFirstTerm == null)
                             strFirstTerm = "";
                         strOperator = (String)vecOpers.elementAt(i);
                         strSecondTerm = (String)vecTerms.elementAt(i);
                         if(strOperator.trim().equals("=="))
                         {
                             if(strFirstTerm.equals(strSecondTerm))
                             {
                                 isFetchRow = true;
                                 if(i == array.length - 1)
                                     break;
                             } else
                             {
                                 isFetchRow = false;
                                 break;
                             }
                         } else
                         if(strOperator.trim().equals("!="))
                         {
                             if(strFirstTerm.equals(strSecondTerm))
                             {
                                 isFetchRow = false;
                                 break;
                             }
                             isFetchRow = true;
                             if(i == array.length - 1)
                                 break;
                         } else
                         if(strOperator.trim().equals(">="))
                         {
                             if(Integer.parseInt(strFirstTerm) < Integer.parseInt(strSecondTerm))
                             {
                                 isFetchRow = false;
                                 break;
                             }
                             isFetchRow = true;
                             if(i == array.length - 1)
                                 break;
                         } else
                         if(strOperator.trim().equals("<="))
                         {
                             if(Integer.parseInt(strFirstTerm) > Integer.parseInt(strSecondTerm))
                             {
                                 isFetchRow = false;
                                 break;
                             }
                             isFetchRow = true;
                             if(i == array.length - 1)
                                 break;
                         } else
                         if(strOperator.trim().equals(">"))
                         {
                             if(Integer.parseInt(strFirstTerm) <= Integer.parseInt(strSecondTerm))
                             {
                                 isFetchRow = false;
                                 break;
                             }
                             isFetchRow = true;
                             if(i == array.length - 1)
                                 break;
                         } else
                         if(strOperator.trim().equals("<"))
                         {
                             if(Integer.parseInt(strFirstTerm) >= Integer.parseInt(strSecondTerm))
                             {
                                 isFetchRow = false;
                                 break;
                             }
                             isFetchRow = true;
                             if(i == array.length - 1)
                                 break;
                         }
                     }
                     if(isFetchRow)
                         mlMBOM1.add(mapValues);
                 }
                    mlMBOM = getObjListOnStatus(context, mlMBOM1, seq);
                } 
                else
                {
                    mlMBOM = getObjListOnStatus(context, mlMBOM, seq);
                }
            }
        }
        catch (FrameworkException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw e;
        }
        return mlMBOM;
    }

    /**
     * Return the previous or next Part Revision by Sequence.
     * @param context - matrix context
     * @param strRelId - relationship id
     * @param isPrevSeq - to find by seq number either prev or next
     * @param plantId -plant id
     * @return MapList - map list of part
     * @throws Exception - matrix exception
     */
    public MapList getPartRevBySeq(Context context, String strRelId, boolean isPrevSeq, String plantId)
    throws Exception
    {
        DomainRelationship dr = new DomainRelationship(strRelId);
        dr.openRelationship(context);
        MapList mlPartList = new MapList();
        String strSeqVal = "";
        strSeqVal = dr.getAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE);
        MapList mlPreviousMBOMRev = null;
        DomainObject dmoMBOMRev = new DomainObject(dr.getFrom());
        int seqVal = Integer.parseInt(strSeqVal);
        StringList busSelect = new StringList();
        StringList relSelect = new StringList();
        String strRelPattern = MBOMConstants.RELATIONSHIP_PART_REVISION;
        String strBusPattern = MBOMConstants.TYPE_PART;
        String strRelWhereClause = "";
        String strSeq = "";
        busSelect.add(SELECT_ID);
        relSelect.add(MBOMConstants.SELECT_ERP_STATUS);
        relSelect.add(MBOMConstants.SELECT_MAKE_BUY);
        relSelect.add(MBOMConstants.SELECT_SEQUENCE);
        relSelect.add(MBOMConstants.SELECT_MCO_OUT);
        relSelect.add(MBOMConstants.SELECT_MCO_IN);
        relSelect.add(MBOMConstants.SELECT_START_DATE);
        relSelect.add(MBOMConstants.SELECT_END_DATE);
        relSelect.add(MBOMConstants.SELECT_PLANT_ID);
        relSelect.add("id[connection]");

        if(isPrevSeq)
        {
            seqVal = seqVal + 1;
        }
        else
        {
            seqVal = seqVal - 1;
        }
        strRelWhereClause = "";
        strSeq = seqVal + "";
        strRelWhereClause = "attribute[" + MBOMConstants.ATTRIBUTE_SEQUENCE + "]" + "==" + strSeq +" && attribute["+MBOMConstants.ATTRIBUTE_PLANT_ID+"]=='"+plantId+"'";
        try
        {
            mlPartList = dmoMBOMRev.getRelatedObjects(context,
                                              strRelPattern,
                                              strBusPattern,
                                              busSelect,
                                              relSelect,
                                              false,
                                              true,
                                              (short) 1,
                                              "",
                                              strRelWhereClause);
        }
        catch(Exception e)
        {
            throw e;
        }
        return mlPartList;
    }

    
    /**
     * Clones the MBOM Revision
     * @param context - matrix context
     * @param strSelectedMBOMRevRelId - MBOM revision relationship id
     * @param plantId - plant id
     * @param strMCOId - MCO id
     * @throws Exception - matrix exception
     */
    public void cloneMBOMRevision(Context context,String strSelectedMBOMRevRelId,
            String plantId, String strMCOId) throws Exception {
        MBOMGenerationUtil mbomGenUtil = null;
        DomainRelationship dr = null;
        BusinessObject dmFrom = null;
        BusinessObject dmTo = null;
        String strPartMasterId = EMPTY_STRING;
        String strPartId = EMPTY_STRING;

        int status = 0;
        try {
            dr = new DomainRelationship(strSelectedMBOMRevRelId);
            dr.openRelationship(context);
            // Get from and to object from selected mbom rev.
            dmFrom = dr.getFrom();
            strPartMasterId = dmFrom.getObjectId();
            dmTo = dr.getTo();
            strPartId = dmTo.getObjectId();
            mbomGenUtil = new MBOMGenerationUtil();

            mbomGenUtil.createPendingMBOMAndConnectChange(context, strPartMasterId, strPartId, strSelectedMBOMRevRelId, strMCOId, plantId);

        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }
    }

    
    /**
     * Adds new Sequence in case of Major Revision
     * @param context - matrix context
     * @param strPartMasterId - part master id
     * @param strPartId - part id
     * @param strRevInitForLevelProceeded - MCO id
     * @param mapRelAttributes - map containing relationship values
     * @return DomainRelationship - relationship between part master and part
     * @throws Exception - matrix exception
     */
    public DomainRelationship addNewSeqMBOMRev(Context context, String strPartMasterId,
        String strPartId, String strRevInitForLevelProceeded, Map mapRelAttributes)
        throws Exception
    {
    	return addNewSeqMBOMRev(context, strPartMasterId, strPartId, strRevInitForLevelProceeded, mapRelAttributes, null);
    }

    /**
     * Adds new Sequence in case of Major Revision
     * @param context - matrix context
     * @param strPartMasterId - part master id
     * @param strPartId - part id
     * @param strRevInitForLevelProceeded - MCO id
     * @param mapRelAttributes - map containing relationship values
     * @param mapMCOAttributes - map containing mco values
     * @return DomainRelationship - relationship between part master and part
     * @throws Exception - matrix exception
     */


    public DomainRelationship addNewSeqMBOMRev(Context context, String strPartMasterId,
                                   String strPartId, String strRevInitForLevelProceeded, Map mapRelAttributes, Map mapMCOAttributes)
                   throws Exception
    {
       DomainRelationship dmRel=null;
       try
       {

           DomainObject pmFrom = new DomainObject();
           pmFrom.setId(strPartMasterId);
           DomainObject pmTo = new DomainObject();
           pmTo.setId(strPartId);
           dmRel = DomainRelationship.connect(context,pmFrom,MBOMConstants.RELATIONSHIP_MBOM_PENDING,pmTo);

           ContextUtil.pushContext(context);
           dmRel.setAttributeValues(context, mapRelAttributes);
           ContextUtil.popContext(context);

           if(!(strRevInitForLevelProceeded==null||strRevInitForLevelProceeded.length()==0))
           {
               MCO dmMCO = new MCO(strRevInitForLevelProceeded);
               connectMCO(context, dmMCO, strPartMasterId,mapMCOAttributes);
               String strMBOMMCORelId = new RelToRelUtil().connect(context,MBOMConstants.RELATIONSHIP_MBOM_CHANGE,strRevInitForLevelProceeded,dmRel.toString(),true,false);
               DomainRelationship.setAttributeValue(context,strMBOMMCORelId,MBOMConstants.ATTRIBUTE_BOM_OPERATION,"Add");
           }
       }
       catch (FrameworkException e)
       {
           throw e;
       }
       catch (Exception e)
       {
           throw e;
       }
       return dmRel;
    }

    /**
     * Returns the location
     * @param context - matrix context
     * @param strPlantId - plant id
     * @return String - location
     * @throws Exception - matrix exception
     */
    public String getLocation(Context context, String strPlantId) throws Exception
    {
        String strLocation = null;
        try
        {
            StringList objectSelect = new StringList();
            objectSelect.add("id");  
            objectSelect.add("name");  
            String whereClause = MBOMConstants.SELECT_PLANT_ID + " == '"+strPlantId+"'";
            MapList mapList = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "*", "*", "*", whereClause, false, objectSelect);
            
            if (mapList != null && mapList.size() > 0)
            {
                Map map = (Map)mapList.get(0);
                strLocation = (String)map.get("id");    
            }
        }
        catch (Exception e) 
        {
            strLocation = null;
        } 

        return strLocation;        
    }

    /**
     * Returns the StringList of Dates which are treated as Off Days in the company for the respective MBOM(Plant).
     * @param context - matrix context
     * @param strPlantId - plant id
     * @return StringList - list of nonproduction days
     * @throws Exception - matrix exception
     */

    public StringList getNonProductionDays(Context context, String strPlantId) throws Exception
    {
        StringList strList = null;
        try
        {
            String strLocation = getLocation(context, strPlantId);
            DomainObject dmoPlant = new DomainObject(strLocation);
            String strNonProductionDays = dmoPlant.getInfo(context, MBOMConstants.SELECT_NON_PRODUCTION_DAYS);            
            strList = FrameworkUtil.split(strNonProductionDays, ",");
            }
        catch (Exception e) 
        {
            strList = null;
        } 

        return strList;        
    }

    /**   
     * Sets the End date for the mbom
     * @param context - matrix context
     * @param strRelId - mbom rel id
     * @param strEndDate - end date
     * @throws Exception - matrix exception
     */
	public void setEndDate(Context context, String strRelId, String strEndDate)
	throws Exception
    {
		try {
	            
		    MCO changeObj = new MCO();
		    
		    //Get default effectivity date
		    String strDefaultEffectivityDate =  FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
	        
	        strEndDate = changeObj.getJavaDate(strEndDate);
	    	
	    	String strStartDate = DomainRelationship.getAttributeValue(context, strRelId,MBOMConstants.ATTRIBUTE_START_DATE);
	    	
	    	//Check if end date set now is not earlier than default effectivity date, then set it to Default effectivity date
	    	//DateTime string formed at Java level, so use a generic function "compareDates"
	    	if (compareDates(strEndDate, strDefaultEffectivityDate, "GE"))
	    	{
	    		DomainRelationship.setAttributeValue(context,strRelId,MBOMConstants.ATTRIBUTE_END_DATE,strDefaultEffectivityDate);
	    	}
	    	else
	    	{
	    		if(changeObj.getFormatedDate(strStartDate).equalsIgnoreCase(changeObj.getFormatedDate(strEndDate)))  
	    		{
	    			DomainRelationship.setAttributeValue(context, strRelId, MBOMConstants.ATTRIBUTE_END_DATE, strStartDate);
	    		}
	    		else
	    		{
	    			String strPlantId = DomainRelationship.getAttributeValue(context,strRelId,MBOMConstants.ATTRIBUTE_PLANT_ID);
	    			if (null==strPlantId || "".equals(strPlantId))
	    			{
	    				return;
	    			}
	    		
	    			String strHolidayCheck = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.AllowHolidayCheck");
	    			
	    			StringList listNonProductionDays = null;
	    			
	    			if (strHolidayCheck !=null && strHolidayCheck.equalsIgnoreCase("true"))
	                {
	    				listNonProductionDays = getNonProductionDays(context, strPlantId);       			               			
	                }

	    			if (null == listNonProductionDays || listNonProductionDays.size() <= 0)
	    			{
	    				listNonProductionDays = new StringList();
	    			}

	                long difference = getEndDateOffset();
	    			long msincalender = 1000*60*60*24;
	    			            			
	    			long strEndMSFromDate = new Date(strEndDate).getTime()-msincalender;     			
	    			Date dtEndDate                        =   new Date(strEndMSFromDate);
	    			
	    			GregorianCalendar gtoday            =   new GregorianCalendar();
	    			gtoday.setTime(dtEndDate);
	    			
	    			int month = gtoday.get(GregorianCalendar.MONTH);
	                int date = gtoday.get(GregorianCalendar.DATE);
	                int year = gtoday.get(GregorianCalendar.YEAR);
	    			
	                String   strTempDate                 =   (month+1)+"/"+date+"/"+year;
	                
	                int offday = 0;
	                
	    			boolean isOffDay = false;
	    			
	    			
	    			// While the day before the End Date is an Off Day, move back to the previous working day.
	    	            		
	    			do
	    			{		                    					                    			    	
	    			    month                     =   gtoday.get(GregorianCalendar.MONTH);
	    			    date                      =   gtoday.get(GregorianCalendar.DATE);
	    			    year                      =   gtoday.get(GregorianCalendar.YEAR);
	    			    strTempDate               =   (month+1)+"/"+date+"/"+year; 
	    			    
	    			    if (listNonProductionDays.size() == 0)
	    			    {
	    			    	break;
	    			    }
	    			    
	    			    if (!strTempDate.equals(listNonProductionDays.get(offday))) 
	    			    {
	    			    	offday = offday + 1;
	    			    	isOffDay = false;
	    			    }
	    			    else
	    			    {
	    			    	gtoday.add(GregorianCalendar.DATE, -1);     					    				    	
	    	            
	    			    	month                     						=   gtoday.get(GregorianCalendar.MONTH);
	    			    	date                      						=   gtoday.get(GregorianCalendar.DATE);
	    			    	year                      					 	=   gtoday.get(GregorianCalendar.YEAR);     			    				    	
	    			    	strTempDate               						=   (month+1)+"/"+date+"/"+year;
	    			    	strEndMSFromDate   = strEndMSFromDate-msincalender; 
	    			    	isOffDay = true;
	    			    	offday = 0;
	    			    }			        	
	    			}
	    			while (offday < listNonProductionDays.size());
	    			    				  
	                gtoday.setTime(new Date(strEndMSFromDate+(msincalender-difference)));
	                
	    			month                 =   gtoday.get(GregorianCalendar.MONTH);
	    			date                  =   gtoday.get(GregorianCalendar.DATE);
	    			year                  =   gtoday.get(GregorianCalendar.YEAR);
	    			int hour              =   gtoday.get(GregorianCalendar.HOUR);
	    			int min               =   gtoday.get(GregorianCalendar.MINUTE);
	    			int second            =   gtoday.get(GregorianCalendar.SECOND);
	    			String strTimeAMorPM  =   "";

	    			String strhour = hour+"";
	    			
	    			if (strhour.equals("0"))
	    			{
	    				strhour="12";
	    			}
	    			
	    			String strmin = min+"";
	    			
	    			if (strmin.equals("0"))
	    			{
	    				strmin="00";
	    			}
	    			else if(strmin.length() == 1)
	    			{
	    				strmin = "0"+strmin;
	    			}

	    			String strsecond = second+"";
	    			
	    			if(strsecond.equals("0"))
	    			{
	    				strsecond="00";
	    			}
	    			else if(strsecond.length() == 1)
	    			{
	    				strsecond = "0"+strsecond;
	    			}

	    			strTempDate     =   (month + 1)+"/"+date+"/"+year + " "+strhour + ":" +strmin+":"+strsecond+" ";

	    			if (gtoday.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM)
	    			{
	    				strTimeAMorPM="PM";
	    			}
	    			else
	    			{
	    				strTimeAMorPM="AM";
	    			}

	    			strTempDate = strTempDate+ strTimeAMorPM;
	    			DomainRelationship.setAttributeValue(context,strRelId,MBOMConstants.ATTRIBUTE_END_DATE,strTempDate);
	    		}
	    	}           	
        }
        catch (FrameworkException e)
        {
            throw e;
        }
        catch (Exception e)
        {
            throw e;
        }
    }
}
