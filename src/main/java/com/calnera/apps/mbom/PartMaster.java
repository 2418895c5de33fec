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
import com.calnera.apps.common.Company;
import com.calnera.apps.common.Person;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import matrix.db.JPO;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.engineering.Part;
import matrix.db.RelationshipType;
import java.util.StringTokenizer;
import com.calnera.apps.common.util.ComponentsUtil;
import java.util.Calendar;
import com.calnera.apps.engineering.EngineeringUtil;
import matrix.util.MatrixException;
import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import matrix.db.ExpansionIterator;
import com.calnera.jdom.Element;
import com.calnera.jdom.input.SAXBuilder;
import java.io.File;
import java.util.List;
import java.util.Locale;
import com.calnera.apps.domain.util.i18nNow;
import com.calnera.apps.engineering.EngineeringConstants;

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
     * @param strMCOId - MCO id
     * @param mapRelAttributes - map containing relationship values
     * @return DomainRelationship - relationship between part master and part
     * @throws Exception - matrix exception
     */
    public DomainRelationship addNewSeqMBOMRev(Context context, String strPartMasterId,
        String strPartId, String strMCOId, Map mapRelAttributes)
        throws Exception
    {
    	return addNewSeqMBOMRev(context, strPartMasterId, strPartId, strMCOId, mapRelAttributes, null);
    }

    /**
     * Adds new Sequence in case of Major Revision
     * @param context - matrix context
     * @param strPartMasterId - part master id
     * @param strPartId - part id
     * @param strMCOId - MCO id
     * @param mapRelAttributes - map containing relationship values
     * @param mapMCOAttributes - map containing mco values
     * @return DomainRelationship - relationship between part master and part
     * @throws Exception - matrix exception
     */


    public DomainRelationship addNewSeqMBOMRev(Context context, String strPartMasterId,
                                   String strPartId, String strMCOId, Map mapRelAttributes, Map mapMCOAttributes)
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

           if(!(strMCOId==null||strMCOId.length()==0))
           {
               MCO dmMCO = new MCO(strMCOId);
               connectMCO(context, dmMCO, strPartMasterId,mapMCOAttributes);
               String strMBOMMCORelId = new RelToRelUtil().connect(context,MBOMConstants.RELATIONSHIP_MBOM_CHANGE,strMCOId,dmRel.toString(),true,false);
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
	    			
	    			GregorianCalendar gEndDate            =   new GregorianCalendar();
	    			gEndDate.setTime(dtEndDate);
	    			
	    			int month = gEndDate.get(GregorianCalendar.MONTH);
	                int date = gEndDate.get(GregorianCalendar.DATE);
	                int year = gEndDate.get(GregorianCalendar.YEAR);
	    			
	                String   strTempDate                 =   (month+1)+"/"+date+"/"+year;
	                
	                int offday = 0;
	                
	    			boolean isOffDay = false;
	    			
	    			
	    			// While the day before the End Date is an Off Day, move back to the previous working day.
	    	            		
	    			do
	    			{		                    					                    			    	
	    			    month                     =   gEndDate.get(GregorianCalendar.MONTH);
	    			    date                      =   gEndDate.get(GregorianCalendar.DATE);
	    			    year                      =   gEndDate.get(GregorianCalendar.YEAR);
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
	    			    	gEndDate.add(GregorianCalendar.DATE, -1);     					    				    	
	    	            
	    			    	month                     						=   gEndDate.get(GregorianCalendar.MONTH);
	    			    	date                      						=   gEndDate.get(GregorianCalendar.DATE);
	    			    	year                      					 	=   gEndDate.get(GregorianCalendar.YEAR);     			    				    	
	    			    	strTempDate               						=   (month+1)+"/"+date+"/"+year;
	    			    	strEndMSFromDate   = strEndMSFromDate-msincalender; 
	    			    	isOffDay = true;
	    			    	offday = 0;
	    			    }			        	
	    			}
	    			while (offday < listNonProductionDays.size());
	    			    				  
	                gEndDate.setTime(new Date(strEndMSFromDate+(msincalender-difference)));
	                
	    			month                 =   gEndDate.get(GregorianCalendar.MONTH);
	    			date                  =   gEndDate.get(GregorianCalendar.DATE);
	    			year                  =   gEndDate.get(GregorianCalendar.YEAR);
	    			int hour              =   gEndDate.get(GregorianCalendar.HOUR);
	    			int min               =   gEndDate.get(GregorianCalendar.MINUTE);
	    			int second            =   gEndDate.get(GregorianCalendar.SECOND);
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

	    			if (gEndDate.get(GregorianCalendar.AM_PM) == GregorianCalendar.PM)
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



    /**
     * Expires the given relationship: sets its MCO Out to the name of the
     * given MCO and its end date from the start date of that MCO. Without an
     * MCO both attributes are cleared. Nothing is done if MCO Out is already
     * set.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relId
     *            id of the relationship to expire
     * @param mcoId
     *            id of the MCO
     * @throws Exception
     *             if operation fails
     */

    public void effectOutExistingRelationship(Context context,
            String relId,
            String mcoId) throws Exception
    {

		DomainObject connMCO = null;

        try
        {
            String strMCOOut = DomainRelationship.getAttributeValue(context,
                    relId,
                    MBOMConstants.ATTRIBUTE_MCO_OUT);

            // mcoOut field should be populated only one time for a relationship
            if (strMCOOut == null || strMCOOut.length() == 0)
            {
                // populating mcoOut field only if an MCO is given, else the
                // fields will be populated with empty values.
                if ((mcoId != null && mcoId.length() != 0))
                {
                    connMCO = DomainObject.newInstance(context);
                    connMCO.setId(mcoId);
                    strMCOOut = connMCO.getInfo(context, DomainConstants.SELECT_NAME);

                    String strStartDate = connMCO.getAttributeValue(context,
                            MBOMConstants.ATTRIBUTE_START_DATE);

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_MCO_OUT,
                            strMCOOut);

                    // end date of the relationship from the MCO start date
                    setEndDate(context,
                            relId,
                            strStartDate);
                }
                else
                {
                    // Initialize to empty String
                    String strMCOId       = "";
					String strEndDate     = "";

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_MCO_OUT,
                            strMCOId);

                    DomainRelationship.setAttributeValue(context,
                            relId,
                            MBOMConstants.ATTRIBUTE_END_DATE,
                            strEndDate);
                }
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
     * Expires the given relationship for a phantom: sets its MCO Out and end
     * date from the given MCO and connects the MCO to the relationship with
     * BOM Operation "Remove". Without an MCO both attributes are cleared.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param relId
     *            id of the relationship to expire
     * @param ecoId
     *            id of the MCO
     * @throws Exception
     *             if operation fails
     */

    private void effectOutExistingRelationshipForPhantom(Context context,
            String relId,
            String ecoId) throws Exception
    {
        DomainObject ecObj = null;

        try
        {
            // populating mcoOut field only if an MCO is given, else the
            // fields will be populated with empty values.
            if ((ecoId != null && ecoId.length() != 0))
            {
                ecObj = DomainObject.newInstance(context);
                ecObj.setId(ecoId);

                // get name of the MCO
                String strECOId = ecObj.getInfo(context,DomainConstants.SELECT_NAME);

                // retrieve start date of the MCO
                String strStartDate = ecObj.getAttributeValue(context,
                        MBOMConstants.ATTRIBUTE_START_DATE);

                // set mcoOut attribute of the relationship
                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_MCO_OUT,
                        strECOId);

                // Phantom handling: connect the MCO to the MBOM relationship
                // with BOMOperation = "Remove"
                RelToRelUtil rtr_Utility = new RelToRelUtil();

                String strRelId = "";

                strRelId = rtr_Utility.connect(context,
                        MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
                        ecoId,
                        relId,
                        true,
                        false);

                if (UIUtil.isNotNullAndNotEmpty(strRelId))
                {

                    DomainRelationship dombReldom_rel = new DomainRelationship(
                            strRelId);

                    dombReldom_rel.setAttributeValue(context,
                            MBOMConstants.ATTRIBUTE_BOM_OPERATION,
                            "Remove");

                }

                // end date of the relationship from the MCO start date
                setEndDate(context,
                        relId,
                        strStartDate);
            }
            else
            {
                String strMCOId = "";
                String strEndDate = "";

                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_MCO_OUT,
                        strMCOId);

                DomainRelationship.setAttributeValue(context,
                        relId,
                        MBOMConstants.ATTRIBUTE_END_DATE,
                        strEndDate);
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
     * Get MBOM where used for MCO and PRs based on plant context
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            - ID of the object on which Where Used is being run
     * @param plantId
     *            - Plant Id to filter where used results
     * @param status
     *            - Object State to filter Results
     * @param relFilterExpression
     *            - Expression to filter relationship result
     * @param whereClause
     *            - Where Clause to filter results
     * @throws Exception
     *             if operation fails
     */
    public MapList getWhereUsed(Context context, String objectId, String plantId, String status, String relFilterExpression, String whereClause)
            throws Exception
    {
        StringList busSelects = new StringList();
        StringList busRelSelects = new StringList();

        try
        {
            busSelects.add(DomainConstants.SELECT_ID);
            busSelects.add(DomainConstants.SELECT_DESCRIPTION);
            busSelects.add(DomainConstants.SELECT_TYPE);
            busSelects.add(DomainConstants.SELECT_POLICY);
            busSelects.add(DomainConstants.SELECT_NAME);
            busSelects.add(MBOMConstants.SELECT_PART_NOUN);
            busRelSelects.add("id[connection]");
            busRelSelects.add("type[connection]");
            busRelSelects.add(MBOMConstants.SELECT_WIDTH);
            busRelSelects.add(MBOMConstants.SELECT_LENGTH);
            busRelSelects.add(DomainObject.SELECT_FIND_NUMBER);
            busRelSelects.add(MBOMConstants.SELECT_SEQUENCE);
            busRelSelects.add(MBOMConstants.SELECT_START_DATE);
            busRelSelects.add(MBOMConstants.SELECT_END_DATE);
            busRelSelects.add(MBOMConstants.SELECT_QUANTITY);
            busRelSelects.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
            busRelSelects.add(MBOMConstants.SELECT_MCO_IN);
            busRelSelects.add(MBOMConstants.SELECT_MCO_OUT);
            busRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
            busRelSelects.add(MBOMConstants.SELECT_MBOM_STATUS);

            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(objectId);

            String objType = FrameworkUtil.getBaseType(context, obj.getInfo(context,
                    DomainConstants.SELECT_TYPE),
                    context.getVault());

            DomainObject cxoPartMasterObj = DomainObject.newInstance(context);

            if (objType.equals(MBOMConstants.TYPE_PART))
            {
                cxoPartMasterObj.setId(getPartMaster(context,
                        objectId));
            }
            else if (true == obj.isKindOf(context,
                    MBOMConstants.TYPE_PART_MASTER))
            {
                cxoPartMasterObj.setId(objectId);
            }

            if (whereClause.length() != 0)
            {
                whereClause = whereClause + " && ";
            }

            whereClause = whereClause + " ( " + MBOMConstants.SELECT_PLANT_ID
                                                                                                + " == '"
                    + plantId + "') ";

            String busWhere = whereClause;

            MapList mlFinalList = cxoPartMasterObj.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MBOM,
                    MBOMConstants.TYPE_PART_MASTER,
                    busSelects,
                    busRelSelects,
                    true,
                    false,
                    (short) 1,
                    relFilterExpression,
                    busWhere,
                    null,
                    null,
                    null);

            if (mlFinalList != null)
            {

                mlFinalList = getObjListOnStatus(context,
                        mlFinalList,
                        status);
            }

            return mlFinalList;
        }
        catch (FrameworkException fe)
        {
            throw fe;
        }
        catch (Exception e)
        {
            throw e;
        }
    }



    /**
     * Returns the part revision with sequence 1 in the given plant.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            objectId
     * @param PlantId
     *            plant id
     * @return Map
     */

    public Map getFirstSeqPartRev(Context context, String objectId, String PlantId)
    throws Exception
    {
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        Map partMap = null;
		MapList mapList = null;

		// set up the variable for query expansion
		String objWhere = "";
		String relWhere = "";

        int nSequence = 1;
        String plantWhere = MBOMConstants.SELECT_SEQUENCE + " == " + nSequence
        + " && " + MBOMConstants.SELECT_PLANT_ID + " ==  '" + PlantId + "'";
        relWhere = plantWhere;

        try
        {
            DomainObject cxoMBOMInstance =
                DomainObject.newInstance(context);

            cxoMBOMInstance.setId(objectId);

            String cxoPartMasterID = getPartMaster(context,objectId);

            // create domain object instance
            DomainObject cxoPartMasterInstance =
                DomainObject.newInstance(context);
            cxoPartMasterInstance.setId(cxoPartMasterID);

            String cxoPartRevRel =
                MBOMConstants.RELATIONSHIP_PART_REVISION;

            objectSelects.add(DomainObject.SELECT_ID);
            relationshipSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relationshipSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relationshipSelects.add(MBOMConstants.SELECT_MCO_OUT);
            relationshipSelects.add(MBOMConstants.SELECT_MCO_IN);
            relationshipSelects.add(MBOMConstants.SELECT_START_DATE);
            relationshipSelects.add(MBOMConstants.SELECT_END_DATE);
            relationshipSelects.add(MBOMConstants.SELECT_PLANT_ID);

            // expand the part master object
            mapList = cxoPartMasterInstance.getRelatedObjects(context,
                    cxoPartRevRel,
                    MBOMConstants.TYPE_PART,
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short) 1,
                    objWhere,
                    relWhere);

            if(mapList.size() >0){
            	partMap = (Map)mapList.get(0);
            }

        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
        }
        return partMap;
    }



    /**
     * Returns the part revision with the highest sequence under the
     * manufacturing responsibility of the given plant.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId
     *            objectId
     * @param PlantId
     *            plant id
     * @return Map
     */

    public Map getHighestSeqPartRev(Context context,
            String objectId,
            String PlantId) throws Exception
    {
        StringList objectSelects = new StringList();
        StringList relationshipSelects = new StringList();
        Map partMap = null;
		String identString = "";
		String objWhere = "";
        identString = objectId;
        String plantWhere = "id" + " ==  '" + identString + "'";
        objWhere = plantWhere;

        try
        {
            DomainObject cxoMBOMInstance = DomainObject.newInstance(context,
                    getLocation(context,PlantId));

            String manifacturingRespRel =
                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;

            objectSelects.add(DomainObject.SELECT_ID);

            relationshipSelects.add("id[connection]");
            relationshipSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relationshipSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);

            // expand the plant location object
            MapList mlobjectList = cxoMBOMInstance.getRelatedObjects(context,
                    manifacturingRespRel,
                    MBOMConstants.TYPE_PART,
                    objectSelects,
                    relationshipSelects,
                    false,
                    true,
                    (short) 1,
                    objWhere,
                    "",
                    0);

            int nlist = mlobjectList.size();
            if(nlist > 0){
            if(nlist==1){
            	partMap = (Map)mlobjectList.get(0);
            }else{
            	mlobjectList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
            	partMap = (Map)mlobjectList.get(0);
            }
            }
        }
        catch (FrameworkException e)
        {
            e.printStackTrace();
        }
        return partMap;
    }



    /**
     * Connects the part revision to the MCO with MBOM change add and release
     * set to FALSE.
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param partRevisionObj
     *            partRevision object
     * @param objectInfo
     *            MCO object
     * @param addAttr
     *            addAttr
     * @param releaseAttr
     *            releaseAttr
     * @return HashMap with make/buy, sequence and object id of the part
     */

    public HashMap createPartRevisionRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String addAttr,
            String releaseAttr) throws Exception
    {
        HashMap returnMap = new HashMap();
        returnMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD,
                "FALSE");
        returnMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE,
                "FALSE");
        return createMBOMChangeRel(context,
                partRevisionObj,
                objectInfo,
                addAttr,
                releaseAttr,
                returnMap);

    }


    public HashMap createMBOMChangeRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String addAttr,
            String releaseAttr,
            HashMap returnMap) throws Exception
    {
        MapList partMapList = new MapList();
		MCO mco = new MCO();

        try
        {
            String strPartRevPartId = partRevisionObj.getObjectId(context);

            String strContextPlantId = objectInfo.getInfo(context,
                    MBOMConstants.SELECT_PLANT_ID);

            // Get part highest MR sequence
            Map seqPartMap = MBOMUtil.getPartWithHighestMRSeq(context,
                    strPartRevPartId,
                    strContextPlantId);

		    // Get make buy code of the highest sequence part revision object
		    String strMakeBuy = "";
		    String strSeq = "1";

            HashMap pMap = new HashMap();

            if (seqPartMap != null)
            {
                int sequence = Integer.parseInt((String) seqPartMap.get(
                        MBOMConstants.SELECT_SEQUENCE)) + 1;
                strSeq = String.valueOf(sequence);
                Map maxMRMap = MBOMUtil.getCurrentMRSequence(context,
                        strPartRevPartId, strContextPlantId);

                if(maxMRMap != null && maxMRMap.size() > 0)
                {
                    strMakeBuy = (String)seqPartMap.get(
                            MBOMConstants.SELECT_MAKE_BUY);
                }

                if (strMakeBuy.equals("Unassigned"))
                {
                    strMakeBuy = MBOMUtil.getMakeBuyCodeForPart(context,strPartRevPartId);
                }
            }
            else
            {
                strMakeBuy = MBOMUtil.getMakeBuyCodeForPart(context,strPartRevPartId);
            }

            pMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY,strMakeBuy);
            pMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strSeq);
            pMap.put("objectId",strPartRevPartId);
            partMapList.add(pMap);

            mco.connectManuPartsToMCO(context, objectInfo.getInfo(context,DomainConstants.SELECT_ID),partMapList);

            return pMap;
		}
		catch (FrameworkException fe)
		{
			throw fe;
		}
		catch(Exception e)
		{
			throw e;
		}
    }



    /**
     * Adds a new sequence of the part revision for the plant of the MCO. The
     * previous highest sequence, if any, gets MCO Out and end date set.
     * Returns a HashMap with "Part Previous Revison Relationship Object",
     * "Part Previous Revison Number" (previous sequence) and "PM OBJECT ID"
     * (id of the PartMaster of the part).
     * 
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param partRevisionObj
     *            partRevisionObj
     * @param objectInfo
     *            MCO object
     * @param endDate
     *            endDate
     * @param makeBuy
     *            makeBuy
     * @param ID
     *            ID
     * @return HashMap
     */
    public HashMap createPartRevisionRel(Context context,
            DomainObject partRevisionObj,
            DomainObject objectInfo,
            String endDate,
            String makeBuy,
            String ID) throws Exception
    {

        HashMap retMap = null;
        int objSeq = 1;

        try
        {
            int maxCXOSequence = MBOMUtil.getSequenceAttrDefValue(context);
            String str_mcoIn = objectInfo.getInfo(context, DomainConstants.SELECT_NAME);
            String strContextPlantId = objectInfo.getInfo(context,
                    MBOMConstants.SELECT_PLANT_ID);

            String str_startDate = objectInfo.getAttributeValue(context,
                    MBOMConstants.ATTRIBUTE_START_DATE);

            retMap = new HashMap();

            // Get PartMaster ID
            String strPMId = createPartMaster(context, partRevisionObj.getObjectId(context));

            Map seqPartMap = getHighestSeqPartRev(context, strPMId,strContextPlantId);

            HashMap infoMap = new HashMap();
            infoMap.put(MBOMConstants.ATTRIBUTE_MCO_IN ,str_mcoIn);
            infoMap.put(MBOMConstants.ATTRIBUTE_START_DATE,str_startDate);
            infoMap.put(MBOMConstants.ATTRIBUTE_END_DATE ,endDate);
            infoMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY ,makeBuy);
            infoMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID ,strContextPlantId);
            String sEndItemValue =  partRevisionObj.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
            infoMap.put(MBOMConstants.ATTRIBUTE_END_ITEM ,sEndItemValue);
            infoMap.put(MBOMConstants.ATTRIBUTE_IS_WIPMBOM ,"Yes");

            if(seqPartMap != null){
            objSeq = Integer.parseInt((String)seqPartMap.get(MBOMConstants.SELECT_SEQUENCE));

            String strErpStatus = (String)seqPartMap.get(MBOMConstants.SELECT_ERP_STATUS);
            String strEndItemVal = (String)seqPartMap.get(MBOMConstants.SELECT_END_ITEM);

            String sMakeBuy = (String)seqPartMap.get(MBOMConstants.SELECT_MAKE_BUY);
            infoMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + (objSeq+1));
            infoMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS ,strErpStatus);
            infoMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY ,sMakeBuy);

			// Set mco out and end date attributes
			String relId = (String)seqPartMap.get("id[connection]");
			DomainRelationship.setAttributeValue(context,relId,MBOMConstants.ATTRIBUTE_MCO_OUT,str_mcoIn);
			setEndDate(context,relId,str_startDate);

            }else{

			// Set sequence
			infoMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + maxCXOSequence);
			}

			addNewSeqPartRev(context,partRevisionObj.getObjectId(context),infoMap,objectInfo.getInfo(context,DomainConstants.SELECT_ID));

            retMap.put("Part Previous Revison Relationship Object", null);
			retMap.put("Part Previous Revison Number",""+objSeq);
            retMap.put("PM OBJECT ID", strPMId);

        }
        catch (FrameworkException fe)
        {
            throw fe;
        }
        catch (Exception e)
        {
            throw e;
        }

        return retMap;
    }



    /**
     * @return EndDateOffset as a long value
     */
    public long getEndDateOffset() throws Exception
    {
        long endDateOffSetMillis = 0;
        long hours = 0;
        long minutes = 0;
        long seconds = 0;
        try
        {

            // offset as hours:minutes:seconds
            String endDateOffset = "0:1:0";

            // If the offset is missing, throw exception.
            if (endDateOffset == null)
            {
                throw new FrameworkException();
            }

            // Parse the variable and get only hours,minutes and seconds.
            StringList endDateOffsetList = FrameworkUtil.split(endDateOffset,":");
            if(endDateOffsetList != null && endDateOffsetList.size() > 0 )
            {
                hours = Long.parseLong(endDateOffsetList.get(0) + "");
                minutes = Long.parseLong(endDateOffsetList.get(1) + "");
                seconds = Long.parseLong(endDateOffsetList.get(2) + "");
            }


            return endDateOffSetMillis = hours * 60 * 60 * 1000 + minutes * 60
                    * 1000 + seconds * 1000;
        }catch (Exception e){
            e.printStackTrace();
            return endDateOffSetMillis = 0;
        }
    }


    /**
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param ecoName id of the MCO to look for
     * @param partId partId
     * @return boolean
     */
    public boolean isMCOConnectedPart(Context context,
            String ecoName,
            String partId) throws Exception
    {
        boolean ecoConnected = false;
        String ecoId = "";
        try
        {
            DomainObject partMaster = new DomainObject();
            partMaster.setId(partId);

            // object selectables.
            StringList objList = new StringList();
            objList.add(DomainConstants.SELECT_ID);

            MapList affectedMCO = partMaster.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
                    MBOMConstants.TYPE_MCO,
                    objList,
                    null,
                    true, // get to relationship
                    false, // do not get from relationship
                    (short) 1, // expand only from 1 level
                    "",
                    "",
                    null,
                    null,
                    null);

			// Read affected MCO objects
			int nAffECCount = 0;

			if (affectedMCO != null && affectedMCO.size() > 0)
				nAffECCount = affectedMCO.size();

            for (int i = 0; i < nAffECCount; i++)
            {
                Map map = (Map) affectedMCO.get(i);
                ecoId = (String) map.get(DomainConstants.SELECT_ID);
                if (ecoId != null && !ecoId.equals("") && ecoId.equals(ecoName))
                {
                    ecoConnected = true;
                    break;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        return ecoConnected;
    }

    
    /**
     * This method return StringList of plant ids of the active plants of the
     * user's company
     *
     * @param context - Context : User's Context.
     * @return - StringList, null on error
     * @throws Exception if operation fails
     */
    public StringList getManufacturingSites(Context context)throws Exception
    {
        StringList slMFGSites = new StringList();
        Pattern pattern = null;

        try {
           Person person = Person.getPerson(context);
           Company company = person.getCompany(context);
           StringList busSelect = new StringList();
           StringList relSelect = new StringList();
           busSelect.add(DomainConstants.SELECT_ID);
           busSelect.add(DomainConstants.SELECT_NAME);
           busSelect.add(MBOMConstants.SELECT_PLANT_ID);
           relSelect.add("id[connection]");
           short recurse = (short) 0;
           StringBuffer busWhere = new StringBuffer();
           busWhere.append("current =='" + DomainConstants.STATE_PERSON_ACTIVE + "'");
           MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, busWhere.toString(), "", null, pattern, null);
           if (objList != null && objList.size() > 0)
           {
               int objListSize = objList.size();
               for (int i = 0; i < objListSize; i++)
               {
                   Map objMap = (Map) objList.get(i);
                   String strPlantID = (String) objMap.get(MBOMConstants.SELECT_PLANT_ID);
                    slMFGSites.add(strPlantID);
               }
           }
        } catch (Exception e) {
           slMFGSites = null;
        }

       return slMFGSites;
    }



    /**
     * This method return Map of plant id to plant name of the active plants
     * of the user's company that are manufacturing sites
     *
     * @param context - Context : User's Context.
     * @return - HashMap, null on error
     * @throws Exception if operation fails
     */
    public HashMap getManufacturingSites(Context context, String partObjectID)throws Exception
    {
        HashMap returnMap = new HashMap();
        Pattern pattern = null;
        try {
           Person person = Person.getPerson(context);
           Company company = person.getCompany(context);
           StringList busSelect = new StringList();
           StringList relSelect = new StringList();
           busSelect.add(DomainConstants.SELECT_ID);
           busSelect.add(DomainConstants.SELECT_NAME);
           busSelect.add(MBOMConstants.SELECT_PLANT_ID);
           relSelect.add("id[connection]");
           short recurse = (short) 0;
           StringBuffer busWhere = new StringBuffer();
           busWhere.append("current =='" + DomainConstants.STATE_PERSON_ACTIVE + "'");
           MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, busWhere.toString(), "", null, pattern, null);
           if (objList != null && objList.size() > 0)
           {
               int objListSize = objList.size();
               for (int i = 0; i < objListSize; i++)
               {
                   Map objMap = (Map) objList.get(i);
                   String strLeadingInd = (String) objMap.get(MBOMConstants.SELECT_MANUFACTURING_SITE);
                   if(strLeadingInd != null && !"".equals(strLeadingInd))
                   {
                       if("Yes".equalsIgnoreCase(strLeadingInd))
                     {
                          String strPlantID = (String) objMap.get(MBOMConstants.SELECT_PLANT_ID);
                           String strPlantName = (String) objMap.get(DomainConstants.SELECT_NAME);
                          returnMap.put(strPlantID,strPlantName);
                     }
                   }
               }
           }
        } catch (Exception e) {
           returnMap = null;
        }
       return returnMap;
    }



    /**
     * This method returns false if another plant object with the given plant
     * ID is already marked as manufacturing site, true otherwise.
     *
     * @param context - Context : User's Context.
     * @param strOnlyId - id of the current plant object, excluded from the check
     * @param strPlantId - plant ID
     * @return - boolean
     * @throws Exception if operation fails
     */
    public boolean getCheckManufacturingSiteExists(Context context, String strOnlyId, String strPlantId) throws Exception
    {
        Pattern pattern = null;
        try
        {
            Person person = Person.getPerson(context);
            Company company = person.getCompany(context);
            StringList busSelect = new StringList();
            StringList relSelect = new StringList();
            busSelect.add(DomainConstants.SELECT_ID);
            busSelect.add(DomainConstants.SELECT_NAME);
            busSelect.add(MBOMConstants.SELECT_PLANT_ID);
            relSelect.add("id[connection]");
            short recurse = (short) 0;
            MapList objList = company.getRelatedObjects(context, PartMaster.RELATIONSHIP_ORGANIZATION_PLANT, PartMaster.TYPE_PLANT, busSelect, relSelect, false, true, recurse, "", "", null, pattern, null);
            if (objList != null && objList.size() > 0)
            {
                int count = objList.size();
                for (int i = 0; i < count; i++)
                {
                    Map objMap = (Map) objList.get(i);
                    String strObjectId = (String) objMap.get(DomainConstants.SELECT_ID);
                    String strLeadingInd = (String) objMap.get(MBOMConstants.SELECT_MANUFACTURING_SITE);
                    if(strLeadingInd != null && !"".equals(strLeadingInd) && "Yes".equalsIgnoreCase(strLeadingInd) && (((String) objMap.get(MBOMConstants.SELECT_PLANT_ID)).equalsIgnoreCase(strPlantId)) && !(strObjectId).equalsIgnoreCase(strOnlyId) )
                    {
                        return false;
                    }
                }
            }
        }
        catch(Exception e)
        {
             throw e;
        }

        return true;
    }


    /**
     * This method return StringList of plant IDs in which the part master of
     * the given object exists
     *
     * @param context - Context : User's Context.
     * @param objectId - object id of the part
     * @return - StringList, null on error
     * @throws Exception if operation fails
     */
    public StringList getPartExistingPlantLocations(Context context,String objectId)throws Exception
    {
        StringList slAllPlant  = null;
        StringList slExistPlant = new StringList();
        boolean blExistPartInPlant = false;
        try
        {
            // Get all plants for the user
            slAllPlant = getManufacturingSites(context);

            if(slAllPlant!=null && slAllPlant.size()>0)
            {
                int iPlant = slAllPlant.size();
                // Check if part master exists in Plant
                for(int i=0;i<iPlant;i++)
                {
                    String strPlantId = (String)slAllPlant.get(i);
                    blExistPartInPlant = false;
                    String strPartMaster = getPartMaster(context,objectId);
                    if(strPartMaster != null && strPartMaster.length() > 0)
                    {
                        blExistPartInPlant = isPartExistInPlant(context,strPlantId,strPartMaster);
                    }
                    if(blExistPartInPlant)
                    {
                        slExistPlant.add(strPlantId);
                    }
                }
            }// ALL Plant size
        }
        catch(Exception e)
        {
             slExistPlant = null;
        }
        return slExistPlant;
    }


    /**
     * Checks whether the object is connected to the given plant through the Manufacturing Responsibility relationship.
     * Returns true if the check itself fails.
     * 
     * @param context
     * @param sPlantId
     * @param sObjectId
     * @return boolean
     * @throws Exception
     */
    public boolean isPartExistInPlant(Context context, String sPlantId, String sObjectId) throws Exception {

        boolean bConnectedPart = true;

        try {            
            String strMQL  = "print bus $1 select $2 dump";
            
            // Selects the Manufacturing Responsibility connections whose from-side plant id equals
            // the given one. The dump prints TRUE or FALSE, and Boolean.valueOf reads it without
            // regard to case.
            String strBusObjselect = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "|" + "from" + "." +MBOMConstants.SELECT_PLANT_ID + "==" + quotePlantId(sPlantId) + "]" ;
            bConnectedPart = Boolean.valueOf(MqlUtil.mqlCommand(context, strMQL, new String[] {sObjectId, strBusObjselect}));
        } catch (Exception ex) {
            // Any exception, including a plant id rejected by quotePlantId, reports the part as
            // present in the plant.
            bConnectedPart =  true;
        }

        return bConnectedPart;
    }


    /**
     * Returns the plant id enclosed in single quotes for use in a select or where expression.
     * @param sPlantId
     * @return the quoted plant id
     * @throws FrameworkException if the plant id contains a single quote
     */
    private static String quotePlantId(String sPlantId) throws FrameworkException {
        // The id is placed between single quotes in select and where expressions, so an embedded
        // quote would end the literal early. For example, P100 becomes 'P100'.
        if (sPlantId != null && sPlantId.indexOf('\'') >= 0) {
            throw new FrameworkException("Invalid plant id: " + sPlantId);
        }
        return "'" + sPlantId + "'";
    }

    
    /**
     * Creates a new MCO and copies the MBOM of the part from the source plant to the target plant under it.
     * 
     * @param context
     * @param sPlantId ,          source Plant Id
     * @param sTargetPlantId ,    target Plant Id
     * @param sPartId ,           Part Id
     * @return String , created MCO Id
     * @throws Exception
     */
    public String copyMBOM(Context context, String sPlantId, String sTargetPlantId, String sPartId)
            throws Exception {

        String sMCOId = null;
        boolean isMfgPart = false;
        StringList slObjSelectList = new StringList();
        DomainObject doLoc = null;
        Map mapResult = null;
        MCO mcoObject = new MCO();
        new MBOMUtil();
        MBOMUtil.editMFGPostProcess(context);
        try {
            // The context is pushed before the transaction starts. Commit or abort happens inside
            // the pushed context, and the pop in finally runs after either one.
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);
            sMCOId = mcoObject.create(context);
            String strDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
            slObjSelectList.add(DomainObject.SELECT_ID);
            slObjSelectList.add(DomainObject.SELECT_NAME);
            DomainObject doItem = DomainObject.newInstance(context);
            doItem.setId(sPartId);
            String sPartType = doItem.getInfo(context, DomainConstants.SELECT_TYPE);
            if (sPartType.equals("Manufacturing Part"))
                isMfgPart = true;
            
            // When the MCO is not created, every copy step is skipped but the empty transaction is
            // still committed.
            if (sMCOId != null && !sMCOId.equals("")) {
                mcoObject.setId(sMCOId);
                HashMap<String, String> attributesMap = new HashMap<>();
                if (sTargetPlantId != null && !sTargetPlantId.equals("")) //if in case its being migrated
            	{
                	attributesMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sTargetPlantId);
                	System.out.println("sTargetPlantId" + sTargetPlantId);
                    String sLocationId = getLocation(context, sTargetPlantId);
                    System.out.println("sPlantId" + sLocationId);
                    doLoc = DomainObject.newInstance(context);
                    doLoc.setId(sLocationId);
                    System.out.println("doLoc" + doLoc);
                    System.out.println("doMCO" + mcoObject);
                    // Links the target plant's location to the new MCO by Manufacturing
                    // Responsibility. This happens only when a target plant is given.
                    MqlUtil.mqlCommand(context,"add connection $1 from $2 to $3", new String[] {MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, sLocationId, sMCOId});
                }	
                if (strDate != null && !"".equals(strDate)) {
                    attributesMap.put(MBOMConstants.ATTRIBUTE_START_DATE, strDate);
                    EffectivityFramework effRef = new EffectivityFramework();
                    // The effectivity runs from the configured date with no end.
                    effRef.setEffectivityOnChange(context, sMCOId, "@EF_DT(" + strDate + "-^)");
                }
                
                mcoObject.updateDetails(context, sMCOId, attributesMap);
                mapResult = MBOMUtil.getCurrentMRSequence(context,sPartId,sPlantId);
                String detailsMCOInOfMR = (String)mapResult.get("id[connection]");
                String detailsMCO = mcoObject.getMCOInOfMR(context, detailsMCOInOfMR);
                String sSeq = (String)mapResult.get(MBOMConstants.SELECT_SEQUENCE);
                // The sequence must be an integer string; any other value throws here, and the
                // whole transaction is rolled back.
                int iSeq = Integer.parseInt(sSeq);
				iSeq = iSeq-1;

                // walk back through the earlier MR sequences until one with an MCO In is found
                while (UIUtil.isNullOrEmpty(detailsMCO)) {
                    // Starts one below the current sequence and goes down by one each pass. For
                    // example, a current sequence 3 without an MCO In checks sequence 2, then 1,
                    // until an MR carries one. The lookup uses the location of the source plant.
                    detailsMCO = mcoObject.getMCOInOfMR(context, mcoObject.getMRWithThisSeq(context,sPartId,""+iSeq,getLocation(context,sPlantId)));
                    iSeq = iSeq - 1;
                }
                DomainObject doMCO2 = DomainObject.newInstance(context, detailsMCO);

                DomainObject domMCO = new DomainObject(detailsMCO);
                Pattern relationshipPattern = new Pattern(DomainConstants.TYPE_ECO);
                relationshipPattern.addPattern(MBOMConstants.TYPE_MECO);
                // Follows MCO Change Authority one level from the found MCO to its ECO or MECO
                // objects. These objects are linked to the new MCO only when the part is not a
                // Manufacturing Part.
                MapList mlMCOConnectedECO = domMCO.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, relationshipPattern.getPattern(), slObjSelectList, null, true, false,
                        (short) 1, "", "", 0);
                if (mlMCOConnectedECO.size() != 0) {
                    for (int i = 0; i < mlMCOConnectedECO.size(); i++) {
                        String sECOMCOId = (String) ((Map) mlMCOConnectedECO.get(i)).get(DomainConstants.SELECT_ID);
                        DomainObject doECOMCO = DomainObject.newInstance(context);
                        doECOMCO.setId(sECOMCOId);
                        if (isMfgPart == false && doECOMCO != null) 
                        	DomainRelationship.connect(context, doECOMCO, MBOMConstants.RELATIONSHIP_MCO_CHANGE_AUTHORITY, mcoObject);
                    }
                }
                // The found MCO, not the new one, serves as the source of MBOM change information
                // for the whole structure.
                buildCopyMBOM(context, doMCO2, mcoObject, sPlantId, sTargetPlantId, sPartId);
            }

            ContextUtil.commitTransaction(context);
        }

        catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            sMCOId = null;
            throw ex;
        } finally {
            ContextUtil.popContext(context);
        }

        return sMCOId;
    }

    /**
     * Copies the MBOM structure of a part from the source plant to the target plant under the given MCO
     * @param context
     * @param doMCO2
     * @param mcoObject
     * @param sPlantId
     * @param sTargetPlantId
     * @param sPartId
     * @return true if the part has no MBOM children to copy, otherwise false
     * @throws Exception
     */
    public boolean buildCopyMBOM(Context context, DomainObject doMCO2, MCO mcoObject, String sPlantId, String sTargetPlantId, String sPartId) throws Exception {
        boolean bRemoveMR = true;
        String makeBuy = "";
        new MBOMUtil();
        MCO mcoObj = new MCO();
        
        try {
            MBOMUtil.getSequenceAttrDefValue(context);
            DomainObject doProdPart = DomainObject.newInstance(context, sPartId);
            String sMCOName = mcoObject.getInfo(context, DomainConstants.SELECT_NAME);
            String sMCOId = mcoObject.getInfo(context, DomainConstants.SELECT_ID);
        	Map mapResult = null;
        	Map mapResult2 = null;
            mapResult = MBOMUtil.getCurrentMRSequence(context,sPartId,sPlantId);
            // Without a current MR, the MR with the highest sequence is used instead. If that MR
            // is Pending, the copy stops.
            if(null == mapResult){
            	 mapResult = MBOMUtil.getPartWithHighestMRSeq(context, sPartId,sPlantId);
            	 String sStatus = (String)mapResult.get(MBOMConstants.SELECT_STATUS);
            	 if("Pending".equalsIgnoreCase(sStatus)){
            		 throw new Exception("Copy MCO/MBOM Operation is Failed in buildCopyMBOM");
            	 }
            }
            makeBuy = (String)mapResult.get(MBOMConstants.SELECT_MAKE_BUY);
            String sToMakeBuy = getLocation(context, sTargetPlantId);
            DomainObject sTargetPlantIdObj = DomainObject.newInstance(context);
            sTargetPlantIdObj.setId(sToMakeBuy);
            Map<String, String> attributesMap = new HashMap();
  
            
            // When the part already sits in both plants and is not yet an affected item of the new
            // MCO, the new MR takes the target plant's sequence.
            if(isPartExistInPlant(context, sTargetPlantId, sPartId)
					&& isPartExistInPlant(context, sPlantId, sPartId)){
            	if(!mcoObj.isMCOAffectedItem(context, mcoObject, sPartId))
				{
            		mapResult2 = MBOMUtil.getCurrentMRSequence(context,sPartId,sTargetPlantId);
            	if(null == mapResult2){
               	 mapResult2 = MBOMUtil.getPartWithHighestMRSeq(context, sPartId,sTargetPlantId);
            	}
            	attributesMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, (String)mapResult2.get(MBOMConstants.SELECT_SEQUENCE));
            	String sMRId = (String)mapResult2.get("id[connection]");
            	DomainRelationship doMR = new DomainRelationship(sMRId);
				}
			}
            // A new MR is added only while the part is not an affected item of the new MCO. It is
            // Current, Active in ERP, and carries the source plant's make/buy value.
            if (!mcoObj.isMCOAffectedItem(context, mcoObject, sPartId)) {
	                String strECO = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.SystemECOName");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_DOC_IN, strECO);
	                attributesMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
	                attributesMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, makeBuy);	             
	               // The MR runs from the location returned for the target plant.
	               DomainRelationship relationship = addMR(context,sToMakeBuy,sPartId,null, attributesMap);
	             
	                // The part is linked to the new MCO only when it was an affected item of the
	                // found MCO. The MBOM Change Add value is carried over, and the new MR
	                // receives the new MCO as MCO In.
	                if (mcoObj.isMCOAffectedItem(context, doMCO2, sPartId)) {
	                    Map<String, String> mbomChangeAttributesMap = new HashMap();
						Map mapMBOMChangeInfo = mcoObj.getMBOMChangeInfo(context, sPartId, doMCO2.getObjectId());
	                    mbomChangeAttributesMap.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, (String) mapMBOMChangeInfo.get(MBOMConstants.SELECT_ATTRIBUTE_MBOMCHANGE_ADD));
	                    connectMCO(context, mcoObject, sPartId, mbomChangeAttributesMap);
	                    MBOMGenerationUtil.connectMCOToMRAsMCOIN(context,sMCOId,relationship.toString(),sTargetPlantId);
	                }
	                String sEndItem = doProdPart.getInfo(context, MBOMConstants.SELECT_END_ITEM);
	                String strPlanningRequired = doProdPart.getInfo(context, MBOMConstants.SELECT_PLANNING_REQUIRED);
					// Only a null End Item blocks this; an empty value still passes when Planning
					// Required is Yes.
					if (null != sEndItem && "Yes".equalsIgnoreCase(strPlanningRequired)) {
						String sConnectedMPId = getMPObjectId(context, sPartId, sPlantId);
	                    mcoObj.connectMRwithMP(context, relationship.toString(), sConnectedMPId);
	                }
            }
            // Children in Current or Pending state are reduced to one entry per uniqueness key
            // before copying.
            MapList mlMBOMBOMConnectedTo = getMBOM(context, sPartId, sPlantId, "Current,Pending", "");
            mlMBOMBOMConnectedTo = getHighestSeqSortedMBOM(context, mlMBOMBOMConnectedTo, sPlantId );
            if (mlMBOMBOMConnectedTo != null && mlMBOMBOMConnectedTo.size() > 0) {
                bRemoveMR = false;
                int listSize = mlMBOMBOMConnectedTo.size();
                for (int i = 0; i < listSize; i++) {
                    Map mpartId = (Map) mlMBOMBOMConnectedTo.get(i);
                    String sStatusMCOOutID = (String) mpartId.get(MBOMConstants.SELECT_MCO_OUT);
                    String sFindNumber = (String) mpartId.get(MBOMConstants.SELECT_FIND_NUMBER);
                    String sRefDesignator = (String) mpartId.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);

					// Children with an MCO Out are skipped. Children that have a DCR are skipped
					// as well, with neither a clone nor a recursion.
					if (sStatusMCOOutID == null || sStatusMCOOutID.equals("")) {

                        String sMBOMId = (String) mpartId.get(DomainConstants.SELECT_ID);
                        String sMBOMName = (String) mpartId.get(DomainConstants.SELECT_NAME);

						String isPartSynchronized = getDCRFromMBOM(context, sMBOMId, sPlantId);
						if ((isPartSynchronized == null || isPartSynchronized.equals(""))) {
							// The MBOM connection is cloned only when the target plant has no
							// entry for this MCO with the same name, find number and reference
							// designator. The recursion runs either way.
							if (!isMBOMExistForGivenMCO(context, sMCOName, sTargetPlantId, sPartId, sMBOMName, sFindNumber, sRefDesignator)) {
								cloneMBOMRevision(context, (String) mpartId.get("id[connection]"), mcoObject.getInfo(context, DomainConstants.SELECT_ID), sTargetPlantId);
                            }
                            // Recurses with the same MCOs and plants, so the structure is copied
                            // to its full depth.
                            buildCopyMBOM(context, doMCO2, mcoObject, sPlantId, sTargetPlantId, sMBOMId);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any failure reaches the caller as a FrameworkException that carries only the
            // original message.
            throw new FrameworkException(e.getMessage());
        }
        // True only when the part has no MBOM children left to copy.
        return bRemoveMR;
    }

    /**
     * Returns the given value as a StringList, wrapping a single String in a new list
     * @param strAttr
     * @return
     */
    private StringList getStringListForString(Object strAttr)
    {
        StringList sListReturn = new StringList();
        if (strAttr instanceof StringList)
        {
            // A StringList argument is returned as is, not copied.
            sListReturn = (StringList) strAttr;
        }
        else
        {
            sListReturn.add((String) strAttr);
        }
        return sListReturn;
    }

    /**
     * Reduces the MBOM list to one entry per set of uniqueness attribute values, keeping the entry with the highest sequence.
     * The processed entries are removed from the given list.
     * @param context
     * @param sourceMBOM
     * @param sPlantId
     * @return
     * @throws Exception
     */
    private MapList getHighestSeqSortedMBOM(Context context, MapList sourceMBOM,String sPlantId) throws Exception {
        // The result holds one entry per uniqueness key, with keys in descending order of the
        // uniqueness values.
        MapList returnMBOM = new MapList();

        MapList mlTransforList = new MapList();
           try {
            Map typeMap = null;
             Map tMap = DomainRelationship.getAttributeTypeMapFromRelType(context, MBOMConstants.RELATIONSHIP_MBOM);
            if (sourceMBOM != null && sourceMBOM.size() > 0) {
                mlTransforList.addAll(sourceMBOM);

                int listSize = mlTransforList.size();
                StringList listAttributes = getUniquenessAttributes(context);
                int uniquenessSize = 0;
                if (listAttributes != null && listAttributes.size() > 0) {
                    uniquenessSize = listAttributes.size();
                }
                while (listSize > 0) {
                    for (int p = 0; p < uniquenessSize; p++) {
                        String attrSymName = PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p));
                        typeMap = (Map) tMap.get(attrSymName);
                        // Each pass over an attribute sorts the working list by that attribute,
                        // descending, and keeps only the leading run of entries that share the top
                        // value. After all the attributes, the list holds one group of entries
                        // with equal uniqueness values. For example, Find Numbers 20, 20 and 10
                        // leave the two 20 entries.
                        mlTransforList.sort("attribute[" + attrSymName + "]", "descending", (String) typeMap.get("type"));
                        String refAttributeValue = (String) ((Map) mlTransforList.get(0)).get("attribute[" + attrSymName + "]");
                        if (listSize > 1) {
                            int jCounter = 1;
                            for (jCounter = 1; jCounter < listSize; jCounter++) {
                                String tempAttrValue = (String) ((Map) mlTransforList.get(jCounter)).get("attribute[" + attrSymName + "]");
                                // A null value does not end the run, so an entry lacking the
                                // attribute stays in the current group.
                                if (tempAttrValue != null && !tempAttrValue.equals(refAttributeValue)) {
                                    break;
                                }
                            }
                            removeRange(jCounter, listSize, mlTransforList);
                            listSize = mlTransforList.size();
                        }
                    }

                    if (mlTransforList != null && mlTransforList.size() > 0) {
                        // Among the entries of one group, only the one with the highest Sequence
                        // is returned. For example, two Find Number 20 entries with sequences 1
                        // and 2 yield the sequence 2 entry.
                        mlTransforList.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
                        returnMBOM.add((Map) mlTransforList.get(0));
                        for (int j = 0; j < mlTransforList.size(); j++) {
                            // Every entry of the group is removed from the caller's list, so the
                            // caller's list is empty when the loop ends. lastIndexOf matches by
                            // map equality.
                            int k = sourceMBOM.lastIndexOf((Map) mlTransforList.get(j));
                            sourceMBOM.remove(k);

                        }
                        mlTransforList.clear();
                    }
                    listSize = sourceMBOM.size();
                    mlTransforList.addAll(sourceMBOM);
                }
            }
        } catch (Exception exp) {

        }
        return returnMBOM;
    }

    /**
     * Removes the entries from index fromSize up to, but not including, toSize
     * @param fromSize
     * @param toSize
     * @param fromMapList
     * @return
     */
    private MapList removeRange(int fromSize, int toSize, MapList fromMapList) {
        try {
            // Removes from the end backwards so the indices still to be removed do not shift. For
            // example, (2, 5) removes indices 4, 3 and 2.
            for (int i = toSize - 1; i >= fromSize; i--) {
                fromMapList.remove(i);
            }
        } catch (Exception e) {

        }
        return fromMapList;
    }


    /**
     * Returns the symbolic names of the attributes that make an MBOM entry unique, attribute_FindNumber if none are configured
     * @param context
     * @return
     * @throws Exception
     */
    public static StringList getUniquenessAttributes(Context context) throws Exception {

        StringList retStrList = null;
        try {
            String uniquenessAttrs = FrameworkProperties.getProperty(context, "emxEngineeringCentral.EBOMUniqueness");
            if (uniquenessAttrs != null && uniquenessAttrs.length() != 0) {
                // The property is split on "|". For example,
                // "attribute_FindNumber|attribute_ReferenceDesignator" yields two names.
                retStrList = FrameworkUtil.split(uniquenessAttrs, "|");
            } else {
                retStrList = new StringList();
                retStrList.add("attribute_FindNumber");
            }
        } catch (Exception ex) {
            // Any failure while reading the property returns null.
            retStrList = null;
        }
        return retStrList;
    }


    /**
     * Returns the uniqueness attribute values, joined by "|", of the highest sequence MBOM children of the object in the given plant
     * @param context
     * @param sObjectId
     * @param sPlantId
     * @return null if there are no MBOM children
     * @throws Exception
     */
    public StringList getUniquenessAttributeValues(Context context, String sObjectId, String sPlantId) throws Exception {
        StringList slUniqueValues = null;
        StringBuffer sbWhere = new StringBuffer();
        try {
            StringList listAttributes = getUniquenessAttributes(context);
            int uniquenessSize = 0;
            if (listAttributes.size() > 0) {
                uniquenessSize = listAttributes.size();
            }
            StringList relSelects = new StringList();
            for (int p = 0; p < uniquenessSize; p++) {
                relSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p))
                        + "]");
            }
            DomainObject doObject = DomainObject.newInstance(context);
            doObject.setId(sObjectId);
            // The plant filter is applied only when a plant id is given. Without it, children from
            // every plant are returned.
            if (sPlantId != null && sPlantId.length() > 0) {
                sbWhere.append(MBOMConstants.SELECT_PLANT_ID);
                sbWhere.append("==");
                sbWhere.append(quotePlantId(sPlantId));
            }
            Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
            relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
            // The reduction runs over both MBOM and MBOM Pending children.
            MapList mlMBOM = getHighestSeqSortedMBOM(context,
                    doObject.getRelatedObjects(context, relPattern.getPattern(), MBOMConstants.TYPE_PART, null, relSelects, false,
                    true, (short) 1, "", sbWhere.toString(), 0), "");
            int mbomSize = mlMBOM.size();
            if (mbomSize != 0) {
                slUniqueValues = new StringList(mbomSize);
                Iterator itrMBOM = mlMBOM.iterator();
                StringBuffer sbValue = new StringBuffer();
                while (itrMBOM.hasNext()) {
                    Map mbomMap = (Map) itrMBOM.next();
                    sbValue.delete(0, sbValue.length());
                    for (int p = 0; p < uniquenessSize; p++) {
                        if (p > 0) {
                            sbValue.append("|");
                        }
                        String attrValue = (String) mbomMap.get("attribute["
                                + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p)) + "]");
                        if (attrValue != null) {
                            sbValue.append(attrValue);
                        }
                    }
                    // The values are joined in property order. For example, Find Number 10 with
                    // Reference Designator R1 gives "10|R1", and a missing second value gives
                    // "10|".
                    slUniqueValues.add(sbValue.toString());
                }
            }
            return slUniqueValues;
        } catch (Exception ex) {
            throw ex;
        }
    }


    /**
     * Returns the uniqueness attribute values, joined by "|", of the MBOM Part Master children of the object
     * that have no MCO Out in the given plant
     * @param context
     * @param sObjectId
     * @param sPlantId
     * @return null if there are no such children
     * @throws Exception
     */
    public StringList getUniquenessAttributeValuesForReplacePart(Context context, String sObjectId, String sPlantId) throws Exception {
        StringList slUniqueValues = null;
        StringBuffer sbWhere = new StringBuffer();
        try {
            StringList listAttributes = getUniquenessAttributes(context);
            int uniquenessSize = 0;
            if (listAttributes.size() > 0) {
                uniquenessSize = listAttributes.size();
            }
            StringList relSelects = new StringList();
            for (int p = 0; p < uniquenessSize; p++) {
                relSelects.add("attribute[" + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p))
                        + "]");
            }
            DomainObject doObject = DomainObject.newInstance(context);
            doObject.setId(sObjectId);
            // The MCO Out filter is applied only together with a plant id.
            if (sPlantId != null && sPlantId.length() > 0) {
                sbWhere.append(MBOMConstants.SELECT_PLANT_ID);
                sbWhere.append("==");
                sbWhere.append(quotePlantId(sPlantId));
                sbWhere.append("&&");
                sbWhere.append(MBOMConstants.SELECT_MCO_OUT);
                sbWhere.append("== ''");
            }
            // Unlike the method above, this one follows only MBOM, reads only Part Master children
            // and does no sequence reduction.
            MapList mlMBOM = doObject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM,
                    MBOMConstants.TYPE_PART_MASTER, null, relSelects, false, true, (short) 1, "", sbWhere.toString());
            int mbomSize = mlMBOM.size();
            if (mbomSize != 0) {
                slUniqueValues = new StringList(mbomSize);
                Iterator itrMBOM = mlMBOM.iterator();
                StringBuffer sbValue = new StringBuffer();
                while (itrMBOM.hasNext()) {
                    Map mbomMap = (Map) itrMBOM.next();
                    sbValue.delete(0, sbValue.length());
                    for (int p = 0; p < uniquenessSize; p++) {
                        if (p > 0) {
                            sbValue.append("|");
                        }
                        String attrValue = (String) mbomMap.get("attribute["
                                + PropertyUtil.getSchemaProperty(context, (String) listAttributes.get(p)) + "]");
                        if (attrValue != null) {
                            sbValue.append(attrValue);
                        }
                    }
                    slUniqueValues.add(sbValue.toString());
                }
            }
            return slUniqueValues;
        } catch (Exception ex) {
            throw ex;
        }
    }



    /**
     * Connects the MCO to the Part through MBOM Change, if they are not connected yet
     * 
     * @param context
     * @param mcoObject
     * @param sPartId
     * @throws Exception
     */
    public void connectMCO(Context context, MCO mcoObject, String sPartId) throws Exception {
        connectMCO(context, mcoObject, sPartId, null);
    }



    public DomainRelationship connectMCO(Context context, MCO mcoObject, String sPartId, Map attr) throws Exception {
        DomainRelationship mbomChange = null;
        try {
            // Changes the id of this object to the part.
            setId(sPartId);
            if (!isMCOConnectedPart(context, mcoObject.getObjectId(context), sPartId)) {
                mbomChange = DomainRelationship.connect(context, mcoObject, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, this);
                if (attr != null && attr.size() > 0)
                    mbomChange.setAttributeValues(context, attr); // MbomChangeAdd
            }
        } catch (Exception ex) {
        }

        // Null when the part was already connected to the MCO, or when any step threw.
        return mbomChange;
    }


    /**
     * Returns the id of the DCR connected to the MBOM relationship of the object in the given plant
     * @param context
     * @param objIdStr
     * @param plantId
     * @return
     * @throws Exception
     */
	public String getDCRFromMBOM(Context context, String objIdStr, String plantId) throws Exception {
        String strDCRId = "";
        try {
			String strMQL = "print bus $1 select $2 dump";
			// Goes through the MBOM or MBOM Pending connection into the object for the plant, then
			// to the DCR MBOM connection that points at that relationship, and reads its from-side
			// id. An empty result means no DCR is attached.
			String strBusObjselect = "to[" + MBOMConstants.RELATIONSHIP_MBOM_PENDING + "," 
									+ MBOMConstants.RELATIONSHIP_MBOM + "|" + MBOMConstants.SELECT_PLANT_ID + "==" + quotePlantId(plantId)
									+ "]"
								+ "." + "tomid[" + MBOMConstants.RELATIONSHIP_DCR_MBOM + "]" + "." + "from" + "." + "id";
			strDCRId = MqlUtil.mqlCommand(context, strMQL, new String[] {objIdStr, strBusObjselect});
        } catch (Exception ex) {
            throw new FrameworkException(ex.getMessage());
        }

        return strDCRId;
    }

    /**
     * Get the default Part Master for Part
     * @param context
     * @param partId
     * @return
     * @throws FrameworkException
     */
	public String getPartMaster(Context context, String partId) throws FrameworkException {
        String str = "";
        String args[] = new String[2];
		args[0] = partId;
        args[1] = "true";
        try {
			// The second argument passed to the program is the literal "true".
			str = (String) JPO.invoke(context, "emxPartMaster", new String[0], "getPartMaster", args, String.class);
        } catch (Exception ex) {
            throw new FrameworkException(ex.toString());

        }

        return str;
    }


    /**
     * Creates Part Master for the given Part
     * @param context
     * @param sPartId
     * @return
     * @throws FrameworkException
     */
    public String createPartMaster(Context context, String sPartId) throws FrameworkException {
        DomainObject doPart = null;
        String sPartName = null;
        String sPartMaster = null;
        String sPartType = null;
        BusinessObject masterBOObj = null;
		try {
			doPart = DomainObject.newInstance(context);
			doPart.setId(sPartId);
			sPartName = doPart.getInfo(context, DomainConstants.SELECT_NAME);
			sPartType = doPart.getInfo(context, DomainConstants.SELECT_TYPE);
			// The Part Master is identified by the part's name as its name and the part's type as
			// its revision, in the context's vault. An existing one is reused.
			masterBOObj = new BusinessObject(MBOMConstants.TYPE_PART_MASTER, sPartName, sPartType, context.getVault().getName());
			if (masterBOObj.exists(context)) {
				sPartMaster = masterBOObj.getObjectId(context);
			} else {
				masterBOObj.create(context, MBOMConstants.POLICY_PART_MASTER);
				sPartMaster = masterBOObj.getObjectId(context);
			}
        } catch (FrameworkException e) {
            e.printStackTrace();
        } catch (Exception e) {
            // Errors are printed and the method returns null.
            e.printStackTrace();

        }
        return sPartMaster;
    }


    /**
     * Creates a Phantom part and inserts it between the selected parts and their parent.
     * @param context the eMatrix <code>Context</code> object
     * @param paramMp holds the form values, among them:
     *        SelMCOId - MCO id
     *        SelPartIds - selected parts, "#" separated entries of "childId|parentId|mbomRelId"
     *        Description, Vault, AutoNameChecked, Revision, DesignResp, PartNumber,
     *        Policy, CustomRevision, MakeBuy, Owner, PlantId, PartFamilyOID
     *        and the MBOM attributes of the new connections
     * @return String id of the new Phantom part
     * @throws Exception if the operation fails
     **/    
    public String createPhantom(Context context, HashMap paramMp) throws Exception 
    {
        String objId = null;
        String mcoId = null;
        String newPartId = null;
        String selectedPartIds = null;
        String decription = null;
        String vault = null;
        String partNumberType = null;
        String revision = null;
        String designResp = null;
        String partNumber = null;
        String policy = null;
        String customRevision = null;
        String makeBuy = null;
        String usageCode = null;
        String usageDescription = null;
        String quantity = null;
        String referenceDesignator = null;
        String width = null;
        String length = null;
        String findNumber = null;
        String plantId = null;
        StringList uniquenessAttributes = PartMaster.getUniquenessAttributes( context );
        String vaultAll = "*";
        String objId_Type = "*";
        String objId_Name = "*";
        String objId_Rev = "*";

        String componentLocation = null;

        MCO mco = new MCO();

        StringList objectSelects = new StringList();
        StringList relSelects = new StringList();

        relSelects.add( "id[connection]" );

        String effectivityDate = null;

        try 
        {
          objId = (String)paramMp.get("objectId");
          mcoId = (String)paramMp.get("SelMCOId");
          selectedPartIds = (String)paramMp.get("SelPartIds");
          decription = (String)paramMp.get("Description");
          vault = (String)paramMp.get("Vault");
          partNumberType = (String)paramMp.get("AutoNameChecked");
          revision = (String)paramMp.get("Revision");
          designResp = (String)paramMp.get("DesignResp");
          partNumber = (String)paramMp.get("PartNumber");
          policy = (String)paramMp.get("Policy");
          customRevision = (String)paramMp.get("CustomRevision");
          makeBuy = (String)paramMp.get("MakeBuy");
          usageCode = (String)paramMp.get("UsageCode");
          usageDescription = (String)paramMp.get("UsageDescription");
          quantity = (String)paramMp.get("Quantity");
          referenceDesignator = (String)paramMp.get("ReferenceDesignator");
          width = (String)paramMp.get("Width");
          length = (String)paramMp.get("Length");
          findNumber = (String)paramMp.get("FindNumber");
          plantId = (String)paramMp.get("PlantId");
          componentLocation = (String)paramMp.get("ComponentLocation");
          String familyPartOid = (String)paramMp.get("PartFamilyOID");
          
          effectivityDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
          
          // Every change below runs in one transaction that is committed at the end or aborted
          // before rethrowing. The pushed context is popped in the finally block on both paths.
          ContextUtil.startTransaction(context, true);
          ContextUtil.pushContext(context);

          // The instance returned for the "Engineering" application must be a Part, or the cast
          // below throws.
          DomainObject newPartObject = DomainObject.newInstance(context, DomainConstants.TYPE_PART, "Engineering");
          
          newPartId = ((Part)newPartObject).createPart(
                  context,
                  MBOMConstants.TYPE_PHANTOM_PART,
                  partNumber,
                  customRevision,
                  policy,
                  vault,
                  (String)paramMp.get("Owner"),
                  partNumberType,
                  familyPartOid,
                  revision );		
		
		DomainObject domObject = DomainObject.newInstance(context);
        domObject.setId(newPartId); 
        
        //updating Description and Design Responsibility
        domObject.setDescription(context, decription);
        domObject.setOwner(context, (String)paramMp.get("Owner"));
                            
        // Design responsibility is connected only when the form value is not blank.
        if(designResp != null && !designResp.trim().equals("")){

            DomainObject partDesign = new DomainObject(designResp);

            DomainRelationship.connect(context, partDesign,new RelationshipType(DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY), domObject);
        }

          MBOMGenerationUtil mbomUtil = new MBOMGenerationUtil();
          MBOMUtil util = new MBOMUtil();
          mco.setId(mcoId);

          // The phantom is put on the MCO before any of its MBOM connections are made.
          MBOMGenerationUtil.connectMCOToPartAsMBOMChange(context, mcoId, newPartId);
                  
          // Each "#" entry holds "childId|parentId|mbomRelId", so "c1|p1|r1#c2|p1|r2" yields two
          // entries, read by position 0, 1 and 2.
          StringList objectInfo = FrameworkUtil.split(selectedPartIds, "#");

          for( int i = 0; i < objectInfo.size(); i++ )
          {
              // Process each item

              StringList singleObjectInfo = FrameworkUtil.split((String)objectInfo.get(i), "|");

              boolean isCutOperation = false;
              String childId = (String) singleObjectInfo.get(0);
              String parentId = (String) singleObjectInfo.get(1);
              String mbomCutId = (String) singleObjectInfo.get(2);
              String extractedMqlData = null;
              if (UIUtil.isNotNullAndNotEmpty(mbomCutId)) {
                extractedMqlData = MqlUtil.mqlCommand(context, "print connection $1 select $2 dump $3", new String[] {
                  mbomCutId,
                  "tomid[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY + "].from.current",
                  "|",
                });
              }
              // The cut path is taken only when the MCO found through the MBOM change history of
              // the selected connection has the implemented state, compared without regard to
              // case; any other state takes the pending path.
              if (extractedMqlData.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) {
                isCutOperation = true;
              }
              HashMap mbomAttrsMap = new HashMap();

              // The selected connection's attributes are copied onto the new phantom-to-child
              // connection, so the child keeps its quantity, find number and other MBOM values.
              HashMap mbomRelValues = (HashMap)(new DomainRelationship(mbomCutId)).getAttributeMap(context);


              String mcoName = mco.getName(context);
              String startDate = mco.getInfo(context, MBOMConstants.SELECT_START_DATE);

              if(mcoName != null && !mcoName.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoName);
                }
              
              if(startDate != null && !startDate.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_START_DATE, startDate);
              }

              if(makeBuy != null && !makeBuy.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, makeBuy);
              }
              if (effectivityDate != null && !effectivityDate.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_END_DATE, effectivityDate);
              }
              if (plantId != null && !plantId.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
              }

              // The map is rebuilt here, and only the values put after this line reach the
              // parent-to-phantom connection. Empty or null form fields are left out of the map.
              mbomAttrsMap.clear();       
              if( mcoName != null && !mcoName.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoName);
              }

              if( startDate != null && !startDate.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_START_DATE, startDate);
              }
              if (effectivityDate != null && !effectivityDate.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_END_DATE, effectivityDate);
              }
              if(plantId != null && !plantId.equals("")) {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantId);
              }
              if(usageCode != null && !usageCode.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MANUFACTURING_USAGE_CODE, usageCode);
              }
              if( usageDescription != null && !usageDescription.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_MANUFACTURING_USAGE_DESCRIPTION, usageDescription);
              }
              if( quantity != null && !quantity.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_QUANTITY, quantity);
              }
              if( referenceDesignator != null && !referenceDesignator.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);
              }
              if( componentLocation != null && !componentLocation.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_COMPONENT_LOCATION, componentLocation);
              }
              if( width != null && !width.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_WIDTH, width);
              }
              if( length != null && !length.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_LENGTH, length);
              }
              if( findNumber != null && !findNumber.equals(""))
              {
                  mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, findNumber);
              }

              // These three values are set on every parent-to-phantom connection, whatever the
              // form holds.
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_STYPE, "Unassigned");
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, "A");
              mbomAttrsMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, "1");

              String thruDateAB = EnoviaResourceBundle.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
              EffectivityFramework effectivityFw = new EffectivityFramework();

              
              // The MCO gets the expression built from the property value, so a value D gives
              // "@EF_DT(D-^)". It is rebuilt and set again on every pass with the same value.
              String proposedExpression = "@EF_DT("+ thruDateAB + "-^)";
              effectivityFw.setEffectivityOnChange(context, mcoId, proposedExpression);



              if(isCutOperation)
              {
                  DomainObject mbom = DomainObject.newInstance(context);
                  mbom.setId(childId);
                  
                  // The part master above the child along the MBOM relationship takes the parent's
                  // place; when there is none, the parentId from the entry is used.
                  String pmId = mbom.getInfo(context, "to["+MBOMConstants.RELATIONSHIP_MBOM+"].from.id");             
                  
                  if( UIUtil.isNullOrEmpty(pmId) ) {
                	  pmId = parentId;
                  }
                  
                  // Only the first entry connects the phantom above its parent and moves the
                  // Manufacturing Responsibility, so every selected entry is expected to share the
                  // first entry's parent; later entries only move their child under the phantom.
                  if( i == 0 ) {
                	Map mrMap = util.getCurrentMRSequence(context, pmId, plantId);
                    
                    Map partWithMaxMRSeq = util.getPartWithHighestMRSeq(context, pmId, plantId); 
                    
                    // Both sequences must be numeric strings; an empty or non-numeric value throws
                    // here and the whole transaction is aborted.
                    int mrSeq = Integer.parseInt((String) mrMap.get(MBOMConstants.SELECT_SEQUENCE));
                    int maxSeq = Integer.parseInt((String) partWithMaxMRSeq.get(MBOMConstants.SELECT_SEQUENCE));
                    
                    String MRId = (String) mrMap.get("id[connection]");
                    String MaxSeqPartMRId = (String) partWithMaxMRSeq.get("id[connection]");

                    //below method return the connection attributes as a map.
                	Map MRAttributes = null;
            		MRAttributes = DomainRelationship.getAttributeMap(context,MRId);
                    
                	// The new Manufacturing Responsibility copies the old one's attributes with
                	// the sequence raised by one, so a current sequence of 3 gives 4.
                	MRAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf(mrSeq + 1));
                	MRAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN, "System");
                	
                	String plantLocation = getLocation(context,plantId);                

                	DomainRelationship newMr = addMR(context, plantLocation, pmId, "System", MRAttributes);
                    
                    // Connect the new Manufacturing Responsibility to the MCO
                	MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, mcoId, newMr.toString(), null);

                    // Make the MCO of the previous Manufacturing Responsibility a prerequisite
                    mco.addPrerequisite(context, mcoId, mco.getMCOInOfMR(context,MRId));

                    // The previous Manufacturing Responsibility is kept as History once its
                    // successor exists.
                    new DomainRelationship(MRId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "History");
                    
                    // Keeps the part with the highest sequence above the new one: with mrSeq 3 and
                    // maxSeq 5, the new entry gets 4 and that part moves to 6. When maxSeq equals
                    // mrSeq, nothing moves.
                    if(maxSeq > mrSeq) {
                    	new DomainRelationship(MaxSeqPartMRId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, String.valueOf((maxSeq + 1)));
                    }
                    
                    DomainRelationship mbomphantomChildRel = connectPhantomPartToParent(context, pmId, newPartId, mcoId, mbomAttrsMap);

                    effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");
                  }

                  DomainRelationship mbomphantomChildRel = connectPhantomPartToChild(context, newPartId, childId,mcoId, mbomRelValues);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");
                 
                    // update the CUT MBOM REL with MCO OUT AND pointer
                  mbomUtil.doCutWithMCOOut(context, mcoId, mbomCutId);
              }
              else
              {
            	  // As on the cut path, the parent-to-phantom connection is made once, from the
            	  // first entry's parentId.
            	  if( i == 0 ) {
                  // Connect  the phantonpart with the parent part.
                  DomainRelationship mbomphantomParentRel = connectPhantomPartToParent(context, parentId, newPartId, mcoId, mbomAttrsMap);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomParentRel.toString(), mcoId, "add");
                      }

                  // Runs after the parent-to-phantom connection exists, and removes only pending
                  // connections from this parent to this child for this plant.
                  disConnectChildFromParent(context, objectSelects, relSelects, childId, parentId, plantId);
                  
                  // Connect the child part with the phantompart.
                  DomainRelationship mbomphantomChildRel = connectPhantomPartToChild(context, newPartId, childId,mcoId, mbomRelValues);
                  effectivityFw.updateRelProposedExpression(context, mbomphantomChildRel.toString(), mcoId, "add");


              } 

          }                        

          MBOMUtil.getSequenceAttrDefValue( context );

          if( uniquenessAttributes != null )
          {
              PropertyUtil.getSchemaProperty( context, (String)uniquenessAttributes.get(0) );
          }

          objectSelects.add("id");
          objectSelects.add(MBOMConstants.SELECT_PLANT_ID);

          MapList plantList = DomainObject.findObjects(context,
                  TYPE_PLANT,
                  vaultAll,
                  objId_Name,
                  objId_Type,
                  objId_Rev,
                  "", 
                  false, 
                  objectSelects); 

          Map plantMap = null;
          if( plantList != null )
          {
              // The first plant whose plant id equals the form's PlantId is used. A null PlantId
              // matches none, so no Manufacturing Responsibility is created.
              for( int j = 0; j < plantList.size() && plantMap == null; j++ )
              {
                  Map candidate = (Map) plantList.get(j);
                  if( plantId != null && plantId.equals(candidate.get(MBOMConstants.SELECT_PLANT_ID)) )
                  {
                      plantMap = candidate;
                  }
              }
          }

          if( plantMap != null ) 
          {
              String plantObjId = (String) plantMap.get("id");
              DomainObject domPlant = DomainObject.newInstance(context);
              domPlant.setId(plantObjId);

              // Connect Manufacturing Responsibility
              String language = context.getSession().getLanguage();
              String orgName = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.SystemECOName");

              // Connects the matched plant to the new phantom as its Manufacturing Responsibility,
              // marked Current and Active, with the make/buy code from the form.
              DomainRelationship mr = DomainRelationship.connect(
                      context,
                      domPlant,
                      MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, 
                      domObject);

              MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, mcoId, mr.toString(), null);

              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, orgName);
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, "Current");

              // set erpstatus to Active.
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");		     
              mr.setAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, makeBuy);   

              // release the objects.
              mr.close( context );
          }
          ContextUtil.commitTransaction(context);

        } catch( Exception ex ) {
          ContextUtil.abortTransaction(context);
          String strMsg = "";
          // The original exception is rethrown unchanged after the abort.
          throw ex;
        } finally {
          ContextUtil.popContext(context);
        }

        return newPartId;

    }


    /**
     * Callers pass the phantom id as parentId and the child id as phantonId; both go to
     * addNewSeqMBOMRev in that order.
     */
    private DomainRelationship connectPhantomPartToChild( Context context     , 
                                                            String parentId     ,
                                                            String phantonId    ,
                                                            String mcoId        ,
                                                            HashMap mbomAttrsMap) throws Exception 
    {
      DomainRelationship mbomPhantomToChildRel = null;

      mbomPhantomToChildRel = addNewSeqMBOMRev( context, parentId, phantonId, mcoId, mbomAttrsMap );
      return mbomPhantomToChildRel;

    }


    /**
     * Callers pass the parent id first and the phantom id second.
     */
    private DomainRelationship connectPhantomPartToParent(  Context context     , 
                                                            String parentId     , 
                                                            String phantonId    ,
                                                            String mcoId        ,
                                                            HashMap mbomAttrsMap) throws Exception 
    {
      DomainRelationship mbomPhantomToParentRel = null;
      
      mbomPhantomToParentRel = addNewSeqMBOMRev( context, parentId, phantonId, mcoId, mbomAttrsMap );
      
      return mbomPhantomToParentRel;

    }


    @SuppressWarnings("rawtypes")
    private void disConnectChildFromParent( Context context             ,
                                            StringList objectSelects    ,
                                            StringList relSelects       ,
                                            String childId              ,
                                            String parentId             ,
                                            String plantId              )
                                            throws Exception
    {
       DomainObject parentPart = new DomainObject( parentId );

       // The caller's relSelects is copied rather than extended, because createPhantom reuses the
       // same list on every loop pass.
       StringList relSelectsWithKeys = new StringList();
       for( int j = 0; j < relSelects.size(); j++ )
       {
           relSelectsWithKeys.add( (String)relSelects.get( j ) );
       }
       relSelectsWithKeys.add( "to.id" );
       relSelectsWithKeys.add( MBOMConstants.SELECT_PLANT_ID );

       MapList commEcoList = parentPart.getRelatedObjects( context,
                                                           MBOMConstants.RELATIONSHIP_MBOM_PENDING,  // pattern of relationship
                                                           DomainConstants.TYPE_PART,   // pattern of object types
                                                           objectSelects,               // object selectables
                                                           relSelectsWithKeys,          // relationship selectables
                                                           false,                       // to direction is *not* to be included
                                                           true,                        // from direction is to be included
                                                           (short)1,                    // the number of levels to expand
                                                           "",                          // object where clause
                                                           "",                          // relationship where clause
                                                           null,                          // through relationship pattern
                                                           null,                          // return object pattern string
                                                           null );                      // relationship pattern string

      for( int i = 0; i < commEcoList.size(); i++ )
      {
          Map ecoMap = (Map)commEcoList.get( i );
          // Only rows matching both the child and the plant are disconnected. A null childId or
          // plantId disconnects nothing, and every matching duplicate is removed.
          if( childId == null || !childId.equals( ecoMap.get( "to.id" ) )
                  || plantId == null || !plantId.equals( ecoMap.get( MBOMConstants.SELECT_PLANT_ID ) ) )
          {
              continue;
          }
          String relationShipId = (String)ecoMap.get( "id[connection]" );          
          DomainRelationship relationship = new DomainRelationship();
          DomainRelationship.disconnect( context, relationShipId );
      }

    }


    /**
     * Rebuilds each MBOM connection listed in decision as a connection from newPart to the same
     * child. Rows come from getPartIdsArray, with the part id at index 0 and the connection id at
     * index 2; rows with no part id are skipped.
     */
    public void updatePhantomRel( Context context                , 
                                            DomainObject fromType   ,
                                            DomainRelationship mcoPartRel ,
                                            DomainObject domObj     ,
                                            String decision         ,
                                            DomainObject partMaster ,
                                            String mcoId            ,
                                            String strLastDomRel    ,
                                            DomainObject newPart    )
                                            throws Exception
    {
      final int PART_ID            = 0;
      final int DOMREL_ID          = 2;

      DomainRelationship domRel       = null;

      Map relMap                   = null;
      String sequence              = "";
      String mcoInId               = "";
      String mcoOutId              = "";
      int sequenceId               = -1;
      String mcoId2                = "";

      String[][] strPartRel = getPartIdsArray( decision );

      String defaultEffectivityDate = FrameworkProperties.getProperty( context,"emxMBOM.MCO.DefaultEffectivityDate");

      int len = strPartRel.length;

      MCO mco = new MCO();

      for( int i = 0; i < len; i++)
      {
          String domRelId = strPartRel[i][DOMREL_ID];
          if( strPartRel[i][PART_ID] != null )
          {
          domRel = new DomainRelationship(domRelId);

          relMap = domRel.getAttributeMap(context);
          mcoInId = (String)relMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
          mcoId2 = mco.getMCOObjId(context,mcoInId);
          String mbomStatus = (String)relMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS);
          mcoOutId = (String)relMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT);

          
          sequence = (String)relMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
          // The sequence attribute must hold a number; an empty value throws
          // NumberFormatException.
          sequenceId = Integer.parseInt(sequence );      

          DomainObject childId = DomainObject.newInstance(context);
          childId.setId(strPartRel[i][PART_ID]);

          mco = new MCO();
          mco.setId(mco.getMCOObjId(context,mcoId));

          // A pending connection whose MCO in is not released is removed outright and ends on the
          // default effectivity date. Any other connection is effectivity-out and replaced with
          // sequence plus one under this MCO, so "2" becomes "3".
          if( isPendingRelationship( mbomStatus ) == true && mco.isMCOReleased( context , mcoInId ) != true )
          {

            DomainRelationship.disconnect( context, domRelId );
            mco.setId(mcoId2);

            // Add Parent Part to MCO
            connectMCO(context,mco,newPart.getInfo(context,"id"));

            relMap.put( MBOMConstants.ATTRIBUTE_END_DATE, defaultEffectivityDate);
            
          }
          else { 
              mco.setId(mcoId2);
              
              // Add Parent Part to MCO
              connectMCO(context,mco,newPart.getInfo(context,"id"));
              mco.setId(mco.getMCOObjId(context,mcoId));
              effectOutExistingRelationshipForPhantom(context, domRelId , mco.getMCOObjId(context,mcoId));
              
              // Increment the sequence for the new domrel always
              
              sequenceId++;
              relMap.put( MBOMConstants.ATTRIBUTE_SEQUENCE, "" + sequenceId );

              // Add child Part to MCO to link the effectively out MBOMRep. 
              connectMCO(context,mco,strPartRel[i][PART_ID]);
              
              relMap.put( MBOMConstants.ATTRIBUTE_MCO_IN, mcoId );
          }

          //Set some attributes and get reference to new Relationship
          relMap.put( MBOMConstants.ATTRIBUTE_START_DATE, mco.getInfo(context,MBOMConstants.SELECT_START_DATE));
          relMap.put( MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE );

          DomainRelationship newDomRel = DomainRelationship.connect(context,newPart, new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM), childId);

          newDomRel.setAttributeValues(context, relMap);

          // Only when the old connection had an MCO out does the new one get the end date from
          // relMap and newPart join that MCO.
          if( mcoOutId != null && mcoOutId.trim().length() != 0 )
          {
            String mcoObjId2 = mco.getMCOObjId(context,mcoOutId);
            mco.setId( mcoObjId2 );

            newDomRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_END_DATE, (String)relMap.get(MBOMConstants.ATTRIBUTE_END_DATE));

            // Add Parent Part to MCO Out.
            connectMCO(context,mco,newPart.getInfo(context,"id"));
          }          
          // The part master is taken off the MCO found from the old connection's MCO in, on both
          // paths.
          mco.disconnectMCOPM(context,mcoId2 , partMaster.getInfo(context,"id"));
          }
      }
    }

   

    public String getWIPPlantName(Context context) throws FrameworkException
    {
      return FrameworkProperties.getProperty( context, "emxMBOM.WIPPlant.Name" );
    }


    public String getCorporatePlantName(Context context) throws FrameworkException
    {
      return FrameworkProperties.getProperty( context, "emxMBOM.CorporatePlant.Name" );
    }


    /**
     * Reads the same property key as getCorporatePlantName, so both return the same value.
     */
    public static String getPersonDefaultPlantName( Context ctx ) throws FrameworkException
    {
      return FrameworkProperties.getProperty( ctx, "emxMBOM.CorporatePlant.Name" );
    }


    /**
     * sets the part master for the part, with the MBOM change add and release flags set to FALSE.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @return String this returns the part Id
     * @throws Exception
     */
    public String setPartMasterForPart(final Context context, final String partId, final String partMasterId) throws Exception {
        // The one-argument variant defaults both MBOM change flags to FALSE.
        final HashMap map = new HashMap();
        map.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
        map.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE, "FALSE");
        return this.setPartMasterForPart(context, partId, partMasterId, map);
    }


    /**
     * this method set the part master for the part.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @param map the MBOM change attributes
     * @return String this returns the part Id
     * @throws Exception
     */
    public String setPartMasterForPart(final Context context, final String partId, final String partMasterId, final HashMap map) throws Exception {

        try {
            
            final DomainObject partMaster = DomainObject.newInstance(context);
            partMaster.setId(partMasterId);
            
            final DomainObject part = DomainObject.newInstance(context);
            part.setId(partId);

            // The make/buy code is looked up for this part revision at the plant id stored on the
            // part master.
            final String makeBuy = MBOMUtil.getMakeBuyCodeForPartRevision(context, partId, partMaster.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID));
            final String effectivityDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
            createMBOMChangeRel(context, part, partMaster, effectivityDate, makeBuy, map);
            return partId;
        }
        catch (FrameworkException frameException) {
            throw frameException;
        }
    }


    /**
     * this method set the part master for the part.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @param partMasterId the part master id
     * @param selectedValue the selected part revision type
     * @return String this returns part master Id
     * @throws Exception
     */
    public String setPartMasterForPart(Context context,String partId,String partMasterId,String selectedValue) throws Exception {
        try {
            DomainObject partMaster = DomainObject.newInstance( context );
            partMaster.setId( partMasterId );
            
            DomainObject part = DomainObject.newInstance( context );
            part.setId( partId );
            
            String makeBuy = MBOMUtil.getMakeBuyCodeForPart( context, partId );
            String effectivityDate = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
            createPartRevisionRel( context, part, partMaster,effectivityDate,makeBuy,selectedValue );
        
            // The returned id is looked up again from the part after the connection, not taken
            // from the partMasterId argument.
            return getPartMaster(context,partId);
            
        } catch( FrameworkException ex ) {
        	
            throw ex;
        }	
    }


    /**
     * this method returns all the find number on the part master.
     * @param context eMatrix <code>Context</code> object
     * @param partId the part id
     * @return StringList the find numbers, or null if there are none
     * @throws Exception
     */
    public StringList getExistingFNums( Context context, String partId ) throws Exception
    {
      StringBuffer relFilter = new StringBuffer();
      StringList fNums = null;
      try
      {
        DomainObject partObj = DomainObject.newInstance(context);
        partObj.setId(partId);
        String partMasterId = getPartMaster( context, partId );
        DomainObject partmaster = DomainObject.newInstance(context);
        partmaster.setId(partMasterId);
        
        StringList selects = new StringList();
        selects.add( DomainObject.SELECT_FIND_NUMBER );
        
        relFilter.append(MBOMConstants.RELATIONSHIP_MBOM);

        // Expands one level in the from direction along MBOM to objects of the part master type,
        // reading the find number from each connection.
        MapList objList = partmaster.getRelatedObjects(context,
                relFilter.toString(), // relationship pattern
                MBOMConstants.TYPE_PART_MASTER, // object pattern
                null, // object selects
                selects, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                "", // object where clause
                "");
        
        int count = objList.size();
        if( count != 0 )
        {
        	fNums = new StringList( count );
            for (Iterator itr = objList.iterator(); itr.hasNext();) 
            {
              Map objMap = (Map)itr.next();
              String fNum = (String) objMap.get( DomainObject.SELECT_FIND_NUMBER );
              fNums.add( fNum );
            }
        }
        
        return fNums;
      }
      catch ( Exception exp )
      {
        throw exp;
      }
    }



	/******************************************************************************************************
	 * This method is used to get the highest sequence number associated with Part Master.
	 *
	 * @param context
	 * @param object :Parent Object Id
	 * @param HashMap:  relationship based attributes values
	 * @return int
	 * @throws Exception
	 */
	public int getHighestSequence(Context context,
                                          DomainObject object, HashMap relDataMap) throws Exception
	{
		int highestSequence = MBOMUtil.getSequenceAttrDefValue(context) - 1;
		MapList partMasterAttrList = null;

		StringBuffer whereClause = new StringBuffer();
		try
		{
			StringList objectSelects = new StringList();
			objectSelects.add(SELECT_ID);
			StringList relationshipSelects = new StringList();
			relationshipSelects.add(MBOMConstants.SELECT_SEQUENCE);

			StringBuffer relPattern = new StringBuffer();
			relPattern.append(MBOMConstants.RELATIONSHIP_MBOM);

			whereClause.append(getMBOMUniqAttrWhereCond(context,relDataMap));

			String strAttributePlantId = (String) relDataMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			if(strAttributePlantId != null && strAttributePlantId.length() > 0 )
			{
				if(whereClause.length() > 0 ){
					whereClause.append(" && ");
				}
				whereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" +strAttributePlantId+"'");
			}


			partMasterAttrList = object.getRelatedObjects(context,relPattern.toString(),MBOMConstants.TYPE_PART_MASTER,objectSelects,relationshipSelects,
					false,true,(short) 1,"",whereClause.toString());
			int size = 0;
			if(partMasterAttrList != null){
				size = partMasterAttrList.size();
			}
			if (size > 0) {


		                partMasterAttrList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
		                Map partMasterAttrMap = (Map)partMasterAttrList.get(0);
	                    highestSequence = getIntSequence((String) partMasterAttrMap.get(MBOMConstants.SELECT_SEQUENCE));
			}
		}
		catch(Exception e)
		{
			throw e;
		}
		return highestSequence;
	}

	/**************************************************************************
	 * This method is used to convert a string value to integer
	 *
	 * @param sValue : A string to convert
	 * @returns An integer, 0 if the string is not a number
	 **************************************************************************/
	public int getIntSequence(String sValue)
	{
		int nIntSequence = 0;
		try
		{
			nIntSequence = Integer.parseInt(sValue);
		}
		catch (Exception e)
		{
			nIntSequence = 0;
		}
		return nIntSequence;
	}


	/**
	 * Generate sb clause for relationship attributes
	 *
	 * @param context
	 * @param String status of the relationship
	 * @param String plant id, the person's default plant when empty
	 * @return StringBuffer
	 * @throws Exception
	 */
     
	public  static StringBuffer getRelationships(Context context,String status,String sPlantId)throws Exception
	{
		StringBuffer sbRelExp = new StringBuffer();

    	String sTodayDate = MBOMUtil.getToday();

    	    try
    	    {
    	    	if (null != status && status.trim().length() != 0)
				{
    	    		//Display all the objects, no date condition
    				if( status.equalsIgnoreCase("All"))
    				{
    					sbRelExp.append("");
    				}
    				//Display all the objects with the relationship attribute Start Date <= Today's Date <= End Date
    				else if( status.equalsIgnoreCase("Current"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_START_DATE+" <= '"+sTodayDate+"' ");
    					sbRelExp.append(" && " + MBOMConstants.SELECT_END_DATE+" >= '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute Start Date > Today's Date
    				else if( status.equalsIgnoreCase("Pending"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_START_DATE+" > '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute End Date < Today's Date
    				else if( status.equalsIgnoreCase("History"))
    				{
    					sbRelExp.append(MBOMConstants.SELECT_END_DATE+" < '"+sTodayDate+"' ");
    				}
    				//Display all the objects with the relationship attribute Current,Pending = End Date >= Today's Date
    				else if( status.equalsIgnoreCase("Current,Pending")){
    					sbRelExp.append(MBOMConstants.SELECT_END_DATE + " >= '"+sTodayDate+"' ");
    				}
					else
					{
						sbRelExp.append(MBOMConstants.SELECT_START_DATE+" <= '"+sTodayDate+"' ");
					}
				}
    	    	else
    	    	{
					sbRelExp.append(MBOMConstants.SELECT_END_DATE + " >= '"+sTodayDate+"' ");
    	    	}

            	if (sbRelExp.length() != 0)
				{
					sbRelExp.append(" && ");
				}

                if(null != sPlantId && sPlantId.trim().length() >0){
                	sbRelExp.append(MBOMConstants.SELECT_PLANT_ID+" == '"+sPlantId+"' ");
                }else{
                	sbRelExp.append(MBOMConstants.SELECT_PLANT_ID+" == '"+getPersonDefaultPlantName(context)+"'");
                }

    	    }
    	    catch (Exception ex)
    	    {

    	    }

    	    return sbRelExp;

	}

	/**
     * Takes a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * Current, false otherwise.
     *
     * @param String relationship id
     * @return boolean
     */

	public boolean isCurrentRelationship(String strRelID) {

		boolean isCurrent = false;
		String strDisplayStatus = null;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("Current")) {
				isCurrent = true;
			}
		} catch (Exception ex) {
			isCurrent = false;
		}

		return isCurrent;
	}


	/**
     * Takess a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * Pending, false if relationship is not Pending.
     *
     * @param String relationship id
     * @return boolean
     */
   	public boolean isPendingRelationship(String strRelID) {
        String strDisplayStatus = null;
		boolean isPending = false;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("Pending")) {
				isPending = true;
			}
		} catch (Exception ex) {
			isPending = false;
		}

		return isPending;
	}


    /**
     * Takes a String relationshipId as the argument.
     * Method will return a boolean: true if relationship is
     * history, false if relationship is not history.
     *
     * @param String relationship id
     * @return boolean
     */
	public boolean isHistoryRelationship(String strRelID) {

		boolean isHistory = false;
		String  strDisplayStatus = null;

		try {
			strDisplayStatus = getMBOMDisplayStatus(strRelID);

			if (strDisplayStatus.equalsIgnoreCase("History")) {
				isHistory = true;
			}
		} catch (Exception ex) {
			isHistory = false;
		}

		return isHistory;
	}


    /**
     * Returns a boolean: true if relationship is
     * Released, false if relationship is not Released.
     *
     * @param String , String relationship id
     * @throws Exception
     * @return boolean
     */
         public boolean isMBOMReleased(Context context, String strRelID) throws Exception {

   		boolean isMBOMReleased = true;
   		String strMBOMStatus = null;

   		try {

   			strMBOMStatus = DomainRelationship.getAttributeValue(context, strRelID, MBOMConstants.ATTRIBUTE_MBOM_STATUS);

   			if (strMBOMStatus.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {
   				isMBOMReleased = false;
   			}
   		} catch (Exception ex) {
        	isMBOMReleased = false;
   		}

   		return isMBOMReleased;
   	}




    /**************************************************************************
	 * This method will parse the string array coming from the client and
	 * convert to an array of String tokens and pass it back to the client
	 *
	 * @param String sCSVString
	 * @return String []
	 **************************************************************************/
	public String[][] getPartIdsArray(String sCSVString)
	{
		// tokenize them OR declare multiple vectors(not preferred as the
		// code for looping would be too complex)
		StringTokenizer tokensKey = new StringTokenizer(sCSVString, "#");
		StringTokenizer tokensMapElement = null;
		String tok = null;
		String newTok = null;
		// define the dimention for the array.Important!!!!
		String[][] sArray = new String[tokensKey.countTokens()][3];
		int index = 0;
		while (tokensKey.hasMoreTokens())
		{
			tok = tokensKey.nextToken();
			tokensMapElement = new StringTokenizer(tok, "|");
			int index1 = 0;
			while (tokensMapElement.hasMoreTokens())
			{
				newTok = tokensMapElement.nextToken();
				sArray[index][index1] = newTok;
				index1++;
			}
			index++;
		}
		return sArray;
	}


	/**
	 * This method retrieves the next find number
	 *
	 * @param StringList , list of find numbers to reserve
	 * @return String, next find number available
	 */
	public String getNextFindNumber(StringList slFindNumber) throws Exception
	{
		String strFindNumber = null;
		int[] nFindNumber = null;
		int nHighestFindNumber = 0;

		try
		{

			int nMinFindNumber = Integer.parseInt(FrameworkProperties.getProperty("emxMBOM.MBOM.MinMBOMFindNumber"));

			strFindNumber = FrameworkProperties.getProperty("emxMBOM.MBOM.DefaultFindNumber");

			int nFindNumberlistSize = slFindNumber.size();

			int nNextFindNumber = 0;

			if (nFindNumberlistSize > 0)
			{
				nHighestFindNumber = Integer.parseInt((String)slFindNumber.get(0));

				nFindNumber = new int[nFindNumberlistSize];

				for(int i = 0; i < nFindNumberlistSize; i++)
				{
					nFindNumber[i] = Integer.parseInt((String)slFindNumber.get(i));
				}

			}

			if(nFindNumberlistSize > 1)
			{

			    //Finding the highest Find Number
			    for (int i = 0; i < nFindNumberlistSize; i++)
			    {
			      if (nFindNumber[i]>nHighestFindNumber)
			      {
			        nHighestFindNumber = nFindNumber[i];
			      }
			    }

			    nNextFindNumber = nHighestFindNumber +1;
			    //Finding the gap in numbers(if any) in Find Numbers.
			    for (int nCurrentNumber = Integer.parseInt(strFindNumber); nCurrentNumber <= nHighestFindNumber; nCurrentNumber++) {
			      boolean isUsedFindNumber = false;
			      for (int nIterator = 0;  nIterator< nFindNumberlistSize; nIterator++) {
			        if (nCurrentNumber==nFindNumber[nIterator]) {
			          isUsedFindNumber = true;
			          break;
			        }
			      }
			      if (!isUsedFindNumber) {
			        if (nCurrentNumber>0) {
			          if (nCurrentNumber<nNextFindNumber) {
			            nNextFindNumber = nCurrentNumber;
			          }
			        }
			      }
			    }
			}

			if (nNextFindNumber == 0 && nHighestFindNumber > nMinFindNumber)
			{
				nNextFindNumber = nHighestFindNumber + 1;
			}

			if (nNextFindNumber > nMinFindNumber)
			{
				strFindNumber = String.valueOf(nNextFindNumber);
			}

		}
		catch (Exception ex)
		{
			throw ex;
		}

		return strFindNumber;
	}




	 /**
   	 * This method returns the parts pointing from the specified Part master and the relationship pattern specified as argument.
   	 * Note: the object specified is 'from' side object.
   	 *
   	 * @param Context
   	 * @param DomainObject parentObject its a Part Master object ( from side )
   	 * @param relationshipPattern
   	 * @param relationship where clause.
   	 * @throws Exception
   	 */

       public MapList getPMRelatedParts(Context context, DomainObject parentObject, String relationshipPattern, String relationshipWhere) throws Exception
       {

           StringList busSelects = new StringList(7); //Specify the "To" side parts info to get back from the selectable method.
           StringList relSelects = new StringList(1); // Specify the relationship info to get back.

           // Define the default busSelect and relSelect attributes
           busSelects.add(SELECT_ID);
           busSelects.add(SELECT_DESCRIPTION);
           busSelects.add(SELECT_TYPE);
           busSelects.add(SELECT_POLICY);
           busSelects.add(SELECT_NAME);
           busSelects.add(SELECT_REVISION);

           relSelects.add("id[connection]");
           relSelects.add(MBOMConstants.SELECT_SEQUENCE);
           relSelects.add("type[connection]");
           relSelects.add(MBOMConstants.SELECT_END_DATE);
           relSelects.add(MBOMConstants.SELECT_START_DATE);
           relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
           relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
           relSelects.add(MBOMConstants.SELECT_SEQUENCE);
           relSelects.add(MBOMConstants.SELECT_MCO_OUT);
           relSelects.add(MBOMConstants.SELECT_MCO_IN);
           relSelects.add(MBOMConstants.SELECT_PLANT_ID);
           relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);


           // Get the list of parts from Part Master object .
           MapList partMasterPartList =  parentObject.getRelatedObjects(context,
                                                                  relationshipPattern,       // relationship pattern
                                                                  DomainConstants.TYPE_PART,   // object pattern
                                                                  busSelects,                 // object selects
                                                                  relSelects,                 // relationship selects
                                                                  false,                      // to direction
                                                                  true,                       // from direction
                                                                  (short) 1,                  // recursion level
                                                                  "",                         // object where clause
                                                                  relationshipWhere);         // relationship where clause
           return partMasterPartList;

       }


       /**
     	* Compare two dates
    	* @param s1
     	* @param s2
     	* @param op one of GE, GT, LE, EQ
     	*/
     	public boolean compareDates(String s1, String s2, String op)throws Exception {
     		boolean b = false;
     		try {
     			Date d1= new Date(s1);

     			Date d2= new Date(s2);
     			int result = d1.compareTo(d2);
     			if (op.equals("GE") && result>=0)
     				b = true;
     			else if (op.equals("GT") && result>0)
     				b = true;
     			else if (op.equals("LE") && result<=0)
     				b = true;
     			else if (op.equals("EQ") && result==0)
     				b = true;
     		}
     		catch (Exception ex) {
     		}
     		return b;
     	}


      	 /**
         * This method return revison list for Part Master having passed sequence no
         * Note: the object id specified is 'from' side object.
         *
         * @param context
         * @param sObjectId
         * @param relationshipPattern
         * @param sCurrentSequence
         * @param relationshipWhere
         * @param strMode current, previous, next, previous all, next all or all
         * @return MapList, null on any failure
         * @throws Exception
         */
         public MapList getRevision(Context context, String sObjectId, String relationshipPattern, String sCurrentSequence, String relationshipWhere, String strMode) throws Exception
         {
				MapList revisionList = null;
				int iSequence = 0;
				DomainObject domainObject = DomainObject.newInstance(context);
				StringBuffer sbWhereClause = new StringBuffer();

	         	try
	         	{
	         		if((sObjectId == null || sObjectId.equals("")))
	         		{
	                  throw new Exception();
	         		}

	         		domainObject.setId(sObjectId);
	         		StringList objectSelects = new StringList();
	         		StringList relSelects = new StringList();

	         		objectSelects.add(SELECT_ID);
	         		objectSelects.add(SELECT_NAME);
	         		objectSelects.add(SELECT_POLICY);
	         		objectSelects.add(SELECT_DESCRIPTION);
	         		objectSelects.add(SELECT_REVISION);

	         		relSelects.add("id[connection]");
	         		relSelects.add("type[connection]");
	         		relSelects.add(MBOMConstants.SELECT_END_DATE);
	         		relSelects.add(MBOMConstants.SELECT_START_DATE);
	         		relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
	         		relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
	         		relSelects.add(MBOMConstants.SELECT_SEQUENCE);
	         		relSelects.add(MBOMConstants.SELECT_MCO_OUT);
	         		relSelects.add(MBOMConstants.SELECT_MCO_IN);
	         		relSelects.add(MBOMConstants.SELECT_PLANT_ID);

	         		Pattern relPattern = new Pattern(relationshipPattern);

	         		if((sCurrentSequence != null && !sCurrentSequence.equals("")))
	         		{
	                  iSequence = Integer.parseInt(sCurrentSequence);
	         		}

	                if((strMode == null || strMode.equals("")))
	 				{
	 					strMode = "current";
	 				}

	         		if(strMode.equalsIgnoreCase("current"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + iSequence + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("previous"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence - 1) + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("next"))
	         		{
						sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence + 1) + "'");
	         		}
	         		else if(strMode.equalsIgnoreCase("previous all"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " < '" + (++iSequence) +"'");
	         		}
	         		else if(strMode.equalsIgnoreCase("next all"))
	         		{
	         			sbWhereClause.append(MBOMConstants.SELECT_SEQUENCE + " > '" + (++iSequence) +"'");
	         		}
	         		else if(strMode.equalsIgnoreCase("all"))
	         		{
	         			sbWhereClause.append("");
	         		}
	         		else
	         		{
	         			// unknown mode: no revision list
	         			throw new Exception();
	         		}

	         		String sTodayDate = MBOMUtil.getToday();
                 	if( sbWhereClause.length() != 0 ) {
						sbWhereClause.append(" && ");
					}

	         		sbWhereClause.append("(" + MBOMConstants.SELECT_END_DATE + " >= '" + sTodayDate + "')");
	         		sbWhereClause.append(" && (" + relationshipWhere + ")");

	         		revisionList = domainObject.getRelatedObjects(context,
	         				                                      relPattern.getPattern(),
	         				                                      "*",
	         				                                      objectSelects,
	         				                                      relSelects,
	         				                                      false,
	         				                                      true,
	         				                                      (short) 1,
	         				                                      "",
	         				                                      sbWhereClause.toString());
	         	}
	         	catch(Exception e)
	         	{
	         	}

				return revisionList;
         }


             /**
             * This method return revison list for Part Master having passed sequence no
             * Note: the object id specified is 'from' side object.
             *
             * @param context
             * @param sObjectId
             * @param sCurrentSequence
             * @param businessWhere
             * @param strMode current, previous or next
             * @return MapList, null on any failure
             * @throws Exception
             */
             public MapList getMBOMRevision(Context context, String sObjectId, String sCurrentSequence, String businessWhere, String strMode) throws Exception
             {
    			MapList revisionList = null;
    			int iSequence = 0;
    			DomainObject domainObject = DomainObject.newInstance(context);
    			String sWhereClause = null;

             	try
             	{
             		if((sObjectId == null || sObjectId.equals("")))
             		{
                         throw new Exception();
             		}

             		domainObject.setId(sObjectId);
             		StringList objectSelects = new StringList();
             		StringList relSelects = new StringList();

             		objectSelects.add(SELECT_ID);
             		objectSelects.add(SELECT_NAME);
             		objectSelects.add(SELECT_POLICY);
             		objectSelects.add(SELECT_DESCRIPTION);
             		objectSelects.add(SELECT_REVISION);

             		relSelects.add("id[connection]");
             		relSelects.add("type[connection]");
             		relSelects.add(MBOMConstants.SELECT_END_DATE);
             		relSelects.add(MBOMConstants.SELECT_START_DATE);
             		relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
             		relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
             		relSelects.add(MBOMConstants.SELECT_SEQUENCE);
             		relSelects.add(MBOMConstants.SELECT_MCO_OUT);
             		relSelects.add(MBOMConstants.SELECT_MCO_IN);
             		relSelects.add(MBOMConstants.SELECT_PLANT_ID);

             		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);

             		if((sCurrentSequence != null && !sCurrentSequence.equals("")))
             		{
                         iSequence = Integer.parseInt(sCurrentSequence);
             		}

                 	if((strMode == null || strMode.equals("")))
                 	{
                 		strMode = "current";
                 	}

             		if(strMode.equals("current"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + iSequence + "'";
                 	}
                 	else if(strMode.equals("previous"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence-1) + "'";
                 	}
                 	else if(strMode.equals("next"))
                 	{
                 		sWhereClause = MBOMConstants.SELECT_SEQUENCE + " == '" + (iSequence+1) + "'";
                 	}

                 	if((businessWhere != null && !businessWhere.equals("")))
                 	{
                 		sWhereClause = sWhereClause + " && " + businessWhere;
                 	}

             		String sTodayDate = MBOMUtil.getToday();
                   sWhereClause += " && " + MBOMConstants.SELECT_END_DATE + " >= '" + sTodayDate + "'";

             		revisionList = domainObject.getRelatedObjects(context,
             				                                      relPattern.getPattern(),
             				                                      MBOMConstants.TYPE_PART_MASTER,
             				                                      objectSelects,
             				                                      relSelects,
             				                                      false,
             				                                      true,
             				                                      (short) 1,
             				                                      "",
             				                                      sWhereClause);
             	}
             	catch(Exception e)
             	{
             	}

				return revisionList;
             }


             /**
        	 * remove phantom instance: reconnects the children of the phantom to the assembly with a
        	 * new sequence, sets their effectivity and disconnects the phantom, its MR and its MCO.
        	 * @param context
        	 * @param odPartParms : parameters
    		 * @throws Exception
        	 */

            public void removePhantom(Context context, HashMap odPartParms) throws Exception
            {
                try
                {

                    ContextUtil.startTransaction(context, true);
                    DomainObject domMcoObject =  DomainObject.newInstance(context);
                    MCO mcoObj = new MCO();

                    String sAction        = (String) odPartParms.get("objectId");
                    String strLanguage   = (String)odPartParms.get("SelPartIds");
					String sPlantId = (String) odPartParms.get("plantId");

                    DomainObject domObj = new DomainObject(sAction);
                    StringList assemblyList      = domObj.getInfoList(context,"from["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+"].to.id");
                    StringList relIdList = domObj.getInfoList(context,"from["+MBOMConstants.RELATIONSHIP_MBOM_PENDING+"].id");

                    String parentId  = null;
                    int iRowSize    = 0;
                    String [][] sFields = null;
                    sFields       = getPartIdsArray(strLanguage);
                    iRowSize =  sFields.length;

                   // get the childId of the phantom to attach to new parent
                    String addAssemblyId = null; //The same Assembly Id in all the cases

                    addAssemblyId = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id");
                    String sMCONAme = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].id");
                    String sMRID = domObj.getInfo(context,"to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id");
                    StringList paramList = FrameworkUtil.split(strLanguage,"|");
                    String sEffDate = EnoviaResourceBundle.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
                    ContextUtil.pushContext(context);
                    for (int i = 0; i < assemblyList.size(); i++)   // List of mult rows and columns
                    {
                          //get the connection id now
                            parentId = (String) assemblyList.get(i);
							String sRelIds=(String)relIdList.get(i);
							String[] sArray = sFields[0];
							String pid=sArray[2];
							Map attrMap = (new DomainRelationship(sRelIds)).getAttributeMap(context);
							DomainRelationship strNewAddedRelId = connectChildPartToParent(context, (String)paramList.get(1), parentId, addAssemblyId, attrMap);

                            EffectivityFramework effFrmWrk=new EffectivityFramework();
							effFrmWrk.setEffectivityOnChange(context, addAssemblyId, "@EF_DT("+sEffDate+"-^)");
				            effFrmWrk.updateRelProposedExpression(context, strNewAddedRelId.toString(), addAssemblyId, "add");  //pass effectiviy expression here

							disconnectChildFromPhantom(context, sRelIds);
			                if (i == 0)
			                {
	                        disconnectPhantomFromParent(context, pid);
	                        disConnectMR(context, sMRID);
							disConnectMCO(context, sMCONAme);

                        }

                    } //End for loop

                    ContextUtil.popContext(context);


					ContextUtil.commitTransaction(context);

                }//End try
                catch(Exception e)
                {

                    ContextUtil.abortTransaction(context);
                    throw e;
                }

            }


         /**
        	 * disconnect child from phantom
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disconnectChildFromPhantom(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);
            }


        	/**
        	 * disconnect MR
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disConnectMR(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);
    		}


            /**
        	 * disconnect MCO
        	 *
        	 * @param context, relId
    		 * @throws Exception
    		 */
        	private void disConnectMCO(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();
                domRel.disconnect(context, sRelId);

        	}


        	   /**
        	 * connect child to parent Assembly with new Sequence
        	 *
        	 * @param context,PhantomChildId new parent Id, new child id, attribute values
    		 * @throws Exception
    		 */
        	private DomainRelationship connectChildPartToParent(Context context, String PhantomChildId, String parentId,	String relationshipPattern, Map attributeMap) throws Exception {

        		return addNewSeqMBOMRev(context, PhantomChildId, parentId, relationshipPattern, attributeMap);
        	}


        	/**
        	 * disconnect Phantom from comman Assembly
        	 *
        	 * @param context, relID
    		 * @throws Exception
    		 */
        	private void disconnectPhantomFromParent(Context context, String sRelId)throws Exception {

        		DomainRelationship domRel = new DomainRelationship();

                domRel.disconnect(context, sRelId);
            }


        /**
         * Disconnects the MCO from the given object when no pending relationship of that MCO remains.
         * Errors are ignored.
         *
         * @param context
         * @param fromObj
         * @param toObj
         * @throws Exception
         */
        public void disconnectMCOtoAssembly(Context context,DomainObject fromObj,DomainObject toObj) throws Exception
        {
			String mcoPlantId       = "";

            try
            {
                String mcoName          = toObj.getInfo(context,SELECT_NAME);
                mcoPlantId              = toObj.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                StringList partMasterObjsList = new StringList();
                StringList partMasterRelList  = new StringList();

                partMasterObjsList.add(SELECT_ID);
                partMasterRelList.add("id[connection]");
                partMasterRelList.add(MBOMConstants.SELECT_MCO_OUT);
                partMasterRelList.add(MBOMConstants.SELECT_MCO_IN);
                partMasterRelList.add(MBOMConstants.SELECT_MBOM_STATUS);

                Pattern MBOMPartMasterRel = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
                MBOMPartMasterRel.addPattern(MBOMConstants.RELATIONSHIP_MBOM);

                String busWhere = "(" + MBOMConstants.SELECT_MCO_IN+"=='"+mcoName+"' || "+MBOMConstants.SELECT_MCO_OUT+"=='"+mcoName+"') ";

                if( mcoPlantId != null && mcoPlantId.trim().length() > 0 )
                {
                    busWhere = busWhere + " && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + mcoPlantId + "' )";
                }

                MapList partMasterList = fromObj.getRelatedObjects(context,                   // Context
                                                                     MBOMPartMasterRel.getPattern(),       // relationship pattern
                                                                     "*",                 // object pattern
                                                                     partMasterObjsList,  // object selects
                                                                     partMasterRelList,   // relationship selects
                                                                     false,               // to direction
                                                                     true,                // from direction
                                                                     (short)1,            // recursion level
                                                                     "",                  // object where clause
                                                                     busWhere,null,null,null);

                if( partMasterList != null )
                {
                    // Get all the 'From' Rel with pending state
                    partMasterList = getObjListOnStatus(context,partMasterList,"Pending");
                }
                MapList mcoInfoList = getMCODetailsConnectedToPartMaster(context,fromObj,mcoName);
                if( mcoInfoList != null )
                {
                    if( mcoInfoList.size() != 0 )
                    {
                        int listSize = mcoInfoList.size();
                        if( partMasterList == null || partMasterList.size() == 0 )
                        {
                            for( int n = 0 ; n < listSize; n++ )
                            {
                                String relId = (String)((Map)mcoInfoList.get(n)).get("id[connection]");
                                if( relId != null && !relId.equals(""))
                                {
                                    DomainRelationship.disconnect(context,relId);
                                }
                            }
                        }

                    }

                }

                }

            catch(Exception e)
            {
            }
            }


        public MapList getMCODetailsConnectedToPartMaster(Context context,DomainObject fromObj,String mcoName) throws Exception
        {
            MapList relList = null;
            try
            {
                StringList busSelectList = new StringList();
                StringList relSelectList = new StringList();
                busSelectList.add(SELECT_ID);
                relSelectList.add("id[connection]");

                String strRelPattern = MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
                String strObjPattern = MBOMConstants.TYPE_MCO;

                String strObjWhere = "name=='"+mcoName+"'";
                String strRelWhere = "";

                relList = fromObj.getRelatedObjects(context,                                   // Context
                                                                                         strRelPattern,           // relationship pattern
                                                                                         strObjPattern,           // object pattern
                                                                                         busSelectList,           // object selects
                                                                                         relSelectList,           // relationship selects
                                                                                         true,                    // to direction
                                                                                         false,                   // from direction
                                                                                         (short)1,                // recursion level
                                                                                         strObjWhere,             // object where clause
                                                                                         strRelWhere,null,null,null);
            }



            catch(FrameworkException e)
            {
            }
            catch(Exception e)
            {
            }

            return relList;
        }

	/**
     * Method to remove the pending MBOM relationships of the Phantom part.
     *
     * @param context        Context for the transaction
     * @param busPhantom     Domain object for the Phantom part
     * @param relPattern     relationship pattern, not used
     * @param sPlantId       plant id
     * @throws Exception
     */
    public void removePhantomToPartsPMConn(Context context,DomainObject busPhantom, String relPattern, String sPlantId) throws Exception
    {
        try
        {
            String phantomId = busPhantom.getInfo(context,"id");
            MapList mlMBOMList = getMBOM(context,phantomId,sPlantId,"Pending","");
            Iterator relIt = mlMBOMList.iterator();
            Map tempMap = null;
            while(relIt.hasNext())
            {
                tempMap = (Map)relIt.next();
                DomainRelationship.disconnect(context,(String) tempMap.get("id[connection]")) ;

            }


        }
        catch(FrameworkException e)
        {
            throw e;
        }
        catch(Exception e)
        {
            throw e;
        }
    }


  public void removePhantomToParts(matrix.db.Context context, com.calnera.apps.domain.DomainObject connectedObject, java.lang.String mcoName, java.lang.String plantId)
    throws java.lang.Exception
  {
    matrix.util.StringList selectStmts = new StringList(1);
    matrix.util.StringList selectRelStmts = new StringList(2);
    StringBuffer sbWhereClause = new StringBuffer();

    try
    {
      selectStmts.add(DomainConstants.SELECT_ID);
      selectRelStmts.add("id[connection]");
      selectRelStmts.add(MBOMConstants.SELECT_MBOM_STATUS);
      if((mcoName!=null)  &&  !mcoName.equals("")  )
      sbWhereClause.append("("+ MBOMConstants.SELECT_MCO_IN +"=="+ "'"+mcoName+"'"+") ");
      if(sbWhereClause.length() > 0 && plantId!=null && plantId.trim().length() > 0)sbWhereClause.append(" && ");
      if(plantId!=null && plantId.trim().length() > 0)
        sbWhereClause.append("("+MBOMConstants.SELECT_PLANT_ID +" == "+"'"+plantId+"'"+" )" );
      MapList childList = connectedObject.getRelatedObjects(context,              //context
    		                                                MBOMConstants.RELATIONSHIP_PART_REVISION, //relationship pattern
    		                                                MBOMConstants.TYPE_PART,                  //object pattern
                                            			    selectStmts,                              //object selects
                                            			    selectRelStmts,                           //relationship selects
                                            			    false,                                    //to direction
                                            			    true,                                     //from direction
                                            			    (short)1,                                 //recursion level
                                            			    "",
                                            			    sbWhereClause.toString());                //where clause

      if(childList != null){
          childList = getObjListOnStatus(context, childList, "Pending");
      }

      for (java.util.Iterator childListItr = childList.iterator(); childListItr.hasNext();){
        Map map = (Map)childListItr.next();
        DomainRelationship.disconnect(context, (String)map.get("id[connection]"));
      }
    }
    catch (FrameworkException fe)
    {
      throw fe;
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }


  public void removePhantomPMToMCO(matrix.db.Context context, com.calnera.apps.domain.DomainObject connectedObject, java.lang.String mcoName )
    throws java.lang.Exception
  {
    matrix.util.StringList selectStmts = new StringList(1);
    matrix.util.StringList selectRelStmts = new StringList(2);
    selectStmts.add(DomainConstants.SELECT_ID);
    selectRelStmts.add("id[connection]");
    String strWhereClause = "name=="+"'"+mcoName+"'";

    try{
      MapList childList = connectedObject.getRelatedObjects(context,                                   //context
		                                		    MBOMConstants.RELATIONSHIP_MBOM_CHANGE,                   //relationship pattern
		                                		    MBOMConstants.TYPE_MCO,                                   //object pattern
		                                		    selectStmts,                                              //object selects
		                                		    selectRelStmts,                                           //relationship selects
		                                		    true,                                                     //to direction
		                                		    false,                                                    //from direction
		                                		    (short)1,                                                 //recursion level
		                                		    strWhereClause,
		                                		    "");               //where clause

      // Only the first matching connection is removed
      for (java.util.Iterator childListItr = childList.iterator(); childListItr.hasNext();){
        Map map = (Map)childListItr.next();
        DomainRelationship.disconnect(context, (String)map.get("id[connection]"));
        break;
      }
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }


  /**
 * Reads the pending where-used rows of the part master under the given parent part.
 * @param context The ematrix context of the request.
 * @param objId The object id of partMaster.
 * @param parentpart The parent part whose name limits the where-used rows.
 * @param plantId The plant id.
 * @return an empty map
 */
  public java.util.Map updatePhantomAssemblyChildsRel(matrix.db.Context context, java.lang.String objId,java.lang.String parentchildRelSelect ,com.calnera.apps.domain.DomainObject parentpart,java.lang.String mcoName ,String plantId, Map hmFlate)
    throws java.lang.Exception
  {
    Map   childPathMap          = new HashMap();

    Map assemblyMap = new HashMap();

    try
    {
      MapList MCOChildList = getWhereUsed(context, objId,plantId,"Pending","name=="+"'"+parentpart.getInfo(context, DomainConstants.SELECT_NAME)+"'", "");
      Map map = null;

      Iterator MCOChildListItr= MCOChildList.iterator();
      while(MCOChildListItr.hasNext()){

        map = (Map)MCOChildListItr.next();
        String RelTPartObjectId  = (String)map.get("id[connection]");
        String mcoOutObject   = (String)map.get(MBOMConstants.SELECT_MCO_OUT);
      }
      return assemblyMap;
    }
    catch (FrameworkException fe)
    {
      throw fe;
    }
    catch (Exception ex)
    {
      throw ex;
    }
  }


  public void removeReleasedPhantom(matrix.db.Context context, java.util.HashMap objectMap)
    throws java.lang.Exception
  {
    String strStartDate                       = "";
    String strChildId                         = "";
    String strChildType                       = "";
    String strparentRelObjectId               = "";

    String [][] aStrMBOMPartIDs  = null;

    int iArgLen                             = 0;

    try
    {
      // Run with pushed context inside one transaction.
      com.calnera.apps.domain.util.ContextUtil.pushContext(context);
      ContextUtil.startTransaction(context,true);


      String strSelPartIds         = (String)objectMap.get("SelPartIds");
      String strMCOName            = (String)objectMap.get("MCOName");
      String strPlantRelName       = (String)objectMap.get("plantId");
      aStrMBOMPartIDs  = getPartIdsArray(strSelPartIds);
      iArgLen                      = aStrMBOMPartIDs.length;
      MCO        objMCO            = new MCO();
      PartMaster objPartMaster     = new PartMaster();
      PartMaster objPartMaster1    = new PartMaster();

      for (int e=0;e<iArgLen ;e++ ){
        strChildId                 = aStrMBOMPartIDs[e][0];
        strChildType               = aStrMBOMPartIDs[e][1];
        strparentRelObjectId       = aStrMBOMPartIDs[e][2];
        objPartMaster.setId(strChildId);
        objPartMaster1.setId(strChildType);
        objMCO.setId(objMCO.getMCOObjId(context,strMCOName));
        strStartDate               = objMCO.getAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE);
        effectOutExistingRelationshipForPhantom(context,strparentRelObjectId,objMCO.getMCOObjId(context,strMCOName));
        connectMCO(context,objMCO,strChildType);
        createMBOMRelOfPhantomToPartsPM(context,objPartMaster,strChildType,strMCOName,strStartDate,strPlantRelName);
      }
      com.calnera.apps.domain.util.ContextUtil.commitTransaction(context);

    }catch(FrameworkException fe){
      ContextUtil.abortTransaction(context);
      throw fe;
    }catch(Exception ex){
      ContextUtil.abortTransaction(context);
      throw ex;
    }finally{
      com.calnera.apps.domain.util.ContextUtil.popContext(context);
    }
  }


  public void createMBOMRelOfPhantomToPartsPM(matrix.db.Context context,com.calnera.apps.domain.DomainObject childObject,java.lang.String strProposedId,java.lang.String mcoName, java.lang.String strStartDate,java.lang.String plantId)
    throws java.lang.Exception
  {

    MCO  mco = new MCO();
	    MCO mcoOut = new MCO();

    com.calnera.apps.domain.DomainObject child  = com.calnera.apps.domain.DomainObject.newInstance(context);

    com.calnera.apps.domain.DomainRelationship newRel = null;

    String strMCOOut                          = "" ;

    DomainRelationship newPartRel=null;
    try
    {
      StringList selectList = new StringList();
      selectList.add(SELECT_ID);
      selectList.add(SELECT_NAME);

      StringList relSelects = new StringList();
      relSelects.add("id[connection]");

      MapList PartList = getMBOM(context,childObject.getInfo(context,SELECT_ID),plantId,"Current,Pending","");
      DomainObject partmasterDO = newInstance(context);
      partmasterDO.setId(strProposedId);


      for (java.util.Iterator divListItr = PartList.iterator(); divListItr.hasNext();){
        Map mapping = (Map)divListItr.next();
        String childMbomrelId= (String)mapping.get("id[connection]");
        Map attributeMap = DomainRelationship.getAttributeMap(context, childMbomrelId);
        String mcoOutValue= (String)attributeMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT);
        String mcoInValue= (String)attributeMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
        String mbomStatusValue= (String)attributeMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS);
        child.setId((String)mapping.get("id"));
        if(!mcoOutValue.equals("") && mcoOutValue!=null)
        {
        	mcoOut.setId(mcoOut.getMCOObjId(context, mcoOutValue));
        	strMCOOut= mcoOut.getInfo(context, DomainConstants.SELECT_CURRENT);
        }

        // Rows still in Create status move directly under the proposed part master
        if(mbomStatusValue.equalsIgnoreCase("Create")){
            newRel = DomainRelationship.connect(context, partmasterDO, new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM), child);
            newRel.setAttributeValues(context,attributeMap);
            DomainRelationship.disconnect(context,childMbomrelId);
            if(!mcoOutValue.equals("") && mcoOutValue!=null)
            {
          	  mcoOut.setId(mcoOut.getMCOObjId(context, mcoOutValue));
          	  disconnectMCOtoAssembly(context,childObject, mcoOut);
          	  connectMCO(context,mcoOut,strProposedId);
            }
            if(!mcoInValue.equals("") && mcoInValue!=null)
            {
            	mcoOut.setId(mcoOut.getMCOObjId(context, mcoInValue));
          	  disconnectMCOtoAssembly(context,childObject, mcoOut);
          	  connectMCO(context,mcoOut,strProposedId);
            }
        }
        // Otherwise the highest sequence gets a new pending revision under the proposed part master
        else if(isHighestSequenceForFindNumber(context, childMbomrelId) && (! mcoOutValue.equalsIgnoreCase(mcoName))
                && (mcoOutValue.equals("")||strMCOOut.equalsIgnoreCase("Create")))
        {
        	String strSequence = (String)attributeMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
            int numSequence=Integer.parseInt(strSequence);
            numSequence++;
            effectOutExistingRelationshipForPhantom(context,childMbomrelId,mco.getMCOObjId(context, mcoName));
            newPartRel=DomainRelationship.connect(context,partmasterDO,new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM_PENDING),child);
            String strMcoId = mco.getMCOObjId(context,mcoName);
            RelToRelUtil objRelBean =new RelToRelUtil();
            objRelBean.connect(context,MBOMConstants.RELATIONSHIP_MBOM_CHANGE,strMcoId,newPartRel.toString(),true,false);
            attributeMap.remove(MBOMConstants.ATTRIBUTE_MCO_IN);
            attributeMap.remove(MBOMConstants.ATTRIBUTE_START_DATE);
            attributeMap.remove(MBOMConstants.ATTRIBUTE_SEQUENCE);
            newPartRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_SEQUENCE,""+numSequence);
            newPartRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MCO_IN,mcoName);
            newPartRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE,strStartDate);
            newPartRel.setAttributeValues(context,attributeMap);
            if(mcoOutValue!=null && !mcoOutValue.equals(""))
            {
        	  mcoOut.setId(mcoOut.getMCOObjId(context, mcoOutValue));
        	  disconnectMCOtoAssembly(context,childObject, mcoOut);
        	  connectMCO(context,mcoOut,strProposedId);

            }
        }
      }
    }
    catch(FrameworkException fe)
    {
      throw fe;
    }
    catch(Exception ex)
    {
      throw ex;
    }
    return;
  }

 public DomainRelationship addExistingPart(Context context, String parentId,String partId, String mcoId ,HashMap attributeMap) throws Exception
 {
    return addExistingPart(context, parentId, partId, mcoId, attributeMap, null);
 }


  public DomainRelationship addExistingPart(Context context, String parentId,String partId, String mcoId ,HashMap attributeMap,HashMap FlateAttMap) throws Exception
  {

    try
     {
     	ComponentsUtil.checkLicenseReserved(context,"ENO_MFG_TP");
     }catch(Exception e){
        throw new FrameworkException(e);
     }
    StringBuffer sbWhereClause=new StringBuffer();
    MapList products=new MapList();
    MapList divs=new MapList();
    String partMastOid=null;

    StringList objectSelects = new StringList();
    objectSelects.add(DomainConstants.SELECT_ID);

    DomainObject divisionObject = DomainObject.newInstance(context);
    DomainObject partMasterDO = DomainObject.newInstance(context);
    DomainRelationship partMasRel=null;
    try
    {

        String strPlantId=(String)attributeMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
      partMastOid = this.getPartMaster(context,partId);
      if(partMastOid!=null && isPartExistInPlant(context, strPlantId, partMastOid))
      {
        matrix.util.StringList rel = new matrix.util.StringList();
        rel.add("id[connection]");
       	StringBuffer plantwhereClause = new StringBuffer();
        plantwhereClause.append(MBOMConstants.SELECT_PLANT_ID+ " == '"+ strPlantId+"'");
        rel.add("id[connection]");

        PartMaster partMaster = new PartMaster(partMastOid);
        MapList connectionList = partMaster.getRelatedObjects(context,
                                   MBOMConstants.RELATIONSHIP_MBOM_CHANGE,    //relationship pattern
                                   "*",                                 //object pattern
                                   objectSelects,                            //object selects
                                   rel,                            //relationship selects
                                   true,                                //to direction
                                   false,                                //from direction
                                   (short) 1,                           //recursion level
                                   plantwhereClause.toString(),                              //object where clause
                                   null);   //relationship where clause

        if(connectionList != null)
        {
          for(int iterconnectionList=0 ; iterconnectionList<connectionList.size(); iterconnectionList++)
          {
            Map connectionObject=(Map)connectionList.get(iterconnectionList);
            if( mcoId.equals((String)connectionObject.get(DomainConstants.SELECT_ID)) )
            {
              DomainRelationship selectedRel = new DomainRelationship((String)connectionObject.get("id[connection]"));
              selectedRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD,"TRUE");
            }
          }
        }
      }
      else
      {
          HashMap hmAttributes = new HashMap();
          hmAttributes.put(MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD,"TRUE");
          partMastOid=setPartMasterForPart(context,partId,mcoId,hmAttributes);
      }
      String strDivWhere = MBOMConstants.SELECT_PLANT_ID + " == '"+strPlantId+"'";
      MapList mapListDiv = DomainObject.findObjects(context,TYPE_PLANT,"*","*","*","*",strDivWhere,false,objectSelects);

      String strDivId = null;
      if ( (mapListDiv!=null) && (mapListDiv.size()>0)) {
        Map objMap = (Map)mapListDiv.get(0);
        strDivId = (String)objMap.get(DomainConstants.SELECT_ID);
      }
      divisionObject.setId(strDivId);

      if (partMastOid!=null  && !partMastOid.equals("") ){
        partMasterDO.setId(partMastOid);
        sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID);
        sbWhereClause.append("== '");
        sbWhereClause.append(strPlantId);
        sbWhereClause.append("'");

        MapList plantList = partMasterDO.getRelatedObjects(context,
                                   MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,   //relationship pattern
                                   TYPE_PLANT,                                                      //object pattern
                                   null,                            //object selects
                                   null,                              //relationship selects
                                   true,                                 //to direction
                                   false,                                //from direction
                                   (short) 1,                            //recursion level
                                   sbWhereClause.toString(),             //object where clause
                                   "");                                  //relationship where clause

        if (plantList == null || plantList.size() == 0){
          partMasRel = DomainRelationship.connect(context,divisionObject,DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,partMasterDO);
          String language                 = context.getSession().getLanguage();
          String stringDocIn = EnoviaResourceBundle.getProperty(context,"emxMBOM.MBOM.SystemECOName");
          partMasRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_DOC_IN,stringDocIn);
          partMasRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_STATUS,"Current");
          partMasRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
        }
      }

      return addNewSeqMBOMRev(context,parentId,partMastOid,mcoId,attributeMap,FlateAttMap);
  }
   catch (Exception ex)
   {
     throw ex;
   }
  }


  
  public String getMBOMUniqAttrWhereCond(matrix.db.Context context, java.util.HashMap attrMap)
    throws java.lang.Exception
  {
    StringBuffer sbUniqAttrWhereCond = new StringBuffer();
    int iCountAttr                   = 0;
    String strAttrName               = "";
    String strMBOMAttrName           = "";
    matrix.util.StringList attrList  = null;

    try
    {
      attrList = getUniquenessAttributes(context);
      if(attrList != null && attrList.size() > 0)
      {
        iCountAttr = attrList.size();
        for( int i = 0; i < iCountAttr; i++ )
        {
          strAttrName     = (String)attrList.get(i);
          strMBOMAttrName = PropertyUtil.getSchemaProperty(context, strAttrName);

          if(sbUniqAttrWhereCond.length() > 0)
          {
            sbUniqAttrWhereCond.append(" && ");
          }
          sbUniqAttrWhereCond.append(" attribute[");
          sbUniqAttrWhereCond.append(strMBOMAttrName);
          sbUniqAttrWhereCond.append("] == '");
          if(attrMap.get(strMBOMAttrName) != null)
          {
            sbUniqAttrWhereCond.append((String)attrMap.get(strMBOMAttrName));
          }
          else if(attrMap.get("attribute["+strMBOMAttrName+"]") != null)
          {
            sbUniqAttrWhereCond.append((String)attrMap.get("attribute["+strMBOMAttrName+"]"));
          }
          sbUniqAttrWhereCond.append("' ");
        }
      }
    }
    catch(Exception ex)
    {
      throw ex;
    }
    return sbUniqAttrWhereCond.toString();
  }


  public matrix.util.StringList  getMBOMExistingFNums(matrix.db.Context context,java.lang.String productId, java.lang.String plantId)
    throws java.lang.Exception
  {
    StringBuffer sbRelPattern                     = new StringBuffer();
    com.calnera.apps.domain.DomainObject prodDo = null;
    MapList mpProducts                             = null;
    java.util.Iterator partItr                    = null;
    Map partmap                                    = null;
    String strExistingFindNum                     = "";
    matrix.util.StringList slExistingFindNumList   = null;
    int iListSize                                 = 0 ;
    String strTypeMasterPart                      = MBOMConstants.TYPE_PART_MASTER;
    matrix.util.StringList relationshipSelects     = null;
    StringBuffer plantwhereClause = new StringBuffer();

    try
    {
      prodDo = com.calnera.apps.domain.DomainObject.newInstance(context);
      prodDo.setId(productId);
      relationshipSelects = new matrix.util.StringList();
      relationshipSelects.add(SELECT_FIND_NUMBER);
      sbRelPattern.append(MBOMConstants.RELATIONSHIP_MBOM);
      if(plantId!= null && plantId.length()>0){
        plantwhereClause.append(MBOMConstants.SELECT_PLANT_ID);
        plantwhereClause.append("=='");
        plantwhereClause.append(plantId);
        plantwhereClause.append("'");
      }

      mpProducts = prodDo.getRelatedObjects ( context,
                                              sbRelPattern.toString(),
                                              strTypeMasterPart,
                                              null,
                                              relationshipSelects,
                                              false,
                                              true,
                                              (short)1,
                                              "",
                                              plantwhereClause.toString());
      iListSize= mpProducts.size();
      if (iListSize!=0 )
      {
        slExistingFindNumList = new  matrix.util.StringList(iListSize);
        partItr = mpProducts.iterator();
        while(partItr.hasNext())
        {
          partmap = (Map)partItr.next();
          strExistingFindNum = (String)partmap.get(SELECT_FIND_NUMBER);
          slExistingFindNumList.add(strExistingFindNum);
        }
      }
    }
    catch(Exception ex )
    {
      throw ex;
    }
    return slExistingFindNumList;
  }


  public String getMBOMUniqueAttributeValue(matrix.db.Context context, java.lang.String strMBOMId, matrix.util.StringList strListUniqAttrFromProduct) {
    StringBuffer strbufValue = new StringBuffer();
    int iSize = 0;
    String strAttribute = "";
    String strValue = "";
    try {
      iSize = strListUniqAttrFromProduct.size();
      for(int i=0; i<iSize; i++) {
        strAttribute =  (String)strListUniqAttrFromProduct.get(i);
        strAttribute = PropertyUtil.getSchemaProperty(context, strAttribute);
        strValue = DomainRelationship.getAttributeValue(context, strMBOMId, strAttribute);
        strbufValue.append(strValue);
        if(i != (iSize-1)) {
          strbufValue.append("|");
        }
      }

    } catch(FrameworkException frmEx) {
      // nothing to Handle
    }
    return strbufValue.toString();
  }


  /** Connects the selected MCO to the part master and copies its start date to the edited row
   * as start date (Previous) or end date (otherwise).
   * @param context
   * @param objectId
   * @param rowValue
   * @param selectedVal
   * @param map
   * @return void
   * @throws Exception if operation fails
   */


public void updateMCOonEdit(Context context, String objectId, String rowValue, String selectedVal, HashMap map) throws Exception {
    MCO mcoSide;
    String mcoStartDate;
    DomainObject MCOObj;
    DomainObject objLoc;
    try {
      mcoSide   = new MCO();
      String sequence = (String)map.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
      String mcoIn    = (String)map.get(MBOMConstants.ATTRIBUTE_MCO_IN);
      String oldMCOIn = (String)map.get("oldMCOIn");
      String mcoOut   = (String)map.get(MBOMConstants.ATTRIBUTE_MCO_OUT);
      String oldMCOOut = (String)map.get("oldMCOOut");
      String strPlantId = (String)map.get("strPlantId");
      String strMcoId;
      MCOObj = DomainObject.newInstance(context);
      objLoc = DomainObject.newInstance(context);

      if(selectedVal.equals("Previous")){
        strMcoId = mcoSide.getMCOObjId(context,mcoIn);
      }else{
        strMcoId = mcoSide.getMCOObjId(context,mcoOut);
      }
      MCOObj.setId(strMcoId);
      mcoStartDate = MCOObj.getAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE);
      objLoc.setId(objectId);


      if (!isMCOConnectedPart(context, strMcoId, objectId)) {
        DomainRelationship.connect(context, MCOObj, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, objLoc);
      }

      StringList objectSelects = new StringList();
      objectSelects.add(DomainConstants.SELECT_ID);

      StringList relSelects = new StringList();
      relSelects.add("id[connection]");
      objectSelects.add(MBOMConstants.SELECT_MCO_IN);

      // Set the start or end date of the row from the MCO start date
      String strWhereClause;

      if(selectedVal.equals("Previous")){
        strWhereClause = MBOMConstants.SELECT_MCO_IN + "=="+"'"+oldMCOIn+"'";
        DomainRelationship.setAttributeValue(context,rowValue,MBOMConstants.ATTRIBUTE_START_DATE,mcoStartDate);
        }else{
          strWhereClause = MBOMConstants.SELECT_MCO_IN + "=="+"'"+oldMCOOut+"'";
          DomainRelationship.setAttributeValue(context,rowValue,MBOMConstants.ATTRIBUTE_END_DATE,mcoStartDate);
      }

      MapList childList = getWhereUsed(context, objectId,strPlantId,"Pending","", strWhereClause);
      if(childList.size() == 0){
        if(selectedVal.equals("Previous")){
          removePhantomPMToMCO(context,objLoc,oldMCOIn);
        }else{
          removePhantomPMToMCO(context,objLoc,oldMCOOut);
        }
      }

      String lstrRelType = MBOMConstants.RELATIONSHIP_MBOM;
      String lstrWhereClause = MBOMConstants.SELECT_PLANT_ID +"=="+"'"+strPlantId+"'";

      String leastMRSeq=MBOMUtil.getLeastMRSeq(context,objectId,strPlantId);
      if(!sequence.equals(leastMRSeq)){
       try{
         MapList getRevisionList = getRevision(context,objectId,lstrRelType,sequence,lstrWhereClause,selectedVal);
         if(getRevisionList.size() > 0 ){
           lstrRelType = (String)((Map)getRevisionList.get(0)).get("id[connection]");

           try {
             effectOutExistingRelationship(context,lstrRelType,strMcoId);
           }
           catch(Exception e)
           {
             e.printStackTrace();
             throw e ;
           }
         }
       }
       catch(Exception e){
           e.printStackTrace();
           throw e ;
       }
      }
    }catch(Exception ex) {
      ex.printStackTrace();
      throw ex ;
    }
  }
 //End of : updateMCOonEdit

  /*******
  *
  * Checks whether the new part may replace the part on the given relationship
  * and returns the resource key of the failed check, or an empty string.
  *
  */

    public String verifyReplace(Context context,String sAssembly,String sRelId, String sNewPart) throws Exception {
      StringBuffer sbReturnStr = null;
      try {
        sbReturnStr = new StringBuffer();


        String sType = getType(context,sNewPart);
        String sPartPolicy = getPartPolicy(context,sNewPart);
        if(sPartPolicy==null){
          sbReturnStr.append("emxMBOM.Replacepart.NoPartRevision");
        }else if(!sPartPolicy.equals(MBOMConstants.POLICY_MANUFACTURING_PART) && !sPartPolicy.equals(MBOMConstants.POLICY_STANDARD_PART)){
          sbReturnStr.append("emxMBOM.Replacepart.Verifymessage1");
        }else if (((sType.equals(MBOMConstants.TYPE_PHANTOM_PART)))) {
          sbReturnStr.append("emxMBOM.MBOM.CheckForNonPhantomPart");
        }else if(!isHighestSequenceForFindNumber(context,sRelId)) {
          sbReturnStr.append("emxMBOM.Replacepart.Verifymessage2");
        }else if(!isPendingRelationship( DomainRelationship.getAttributeValue(context,sRelId, MBOMConstants.ATTRIBUTE_MBOM_STATUS)) ){
          sbReturnStr.append("emxMBOM.Replacepart.Verifymessage4");
        }

      } catch(Exception e) {
        throw e;
      }
      return sbReturnStr.toString();

    }


    /**
     * Gets relationship id
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strMCO MCO name
     * @param strPartMasterId Part Master id
     * @return String relationship id on successful retrieval else exception is
     *         thrown
     * @throws Exception
     */
    public String getMBOMChangeRelId(Context context, String strMCO, String strPartMasterId) throws Exception {
        String strRelId = null;
        DomainObject domObj = new DomainObject(strPartMasterId);
        StringList strlObj = domObj.getInfoList(context, "to[" + MBOMConstants.RELATIONSHIP_MBOM_CHANGE + "].from.id");
        if (strlObj != null) {
            MapList mlObjs = null;
            DomainObject domMCOObj = null;
            // Object selects
            StringList sObjectSelect = new StringList();
            // Relationship selects
            StringList sRelSelect = new StringList();
            sRelSelect.add("id[connection]");
            for (int j = 0; j < strlObj.size(); j++) {
                String strMCOId = (String) strlObj.get(j);
                domMCOObj = new MCO(strMCOId);
                String strMCOName = domMCOObj.getInfo(context, "name");
                // The name is compared case-insensitively, so "mco-1" matches "MCO-1".
                if (strMCOName.equalsIgnoreCase(strMCO)) {
                    // check for existence of part in MCO
                    String strWhere = "to.id == '" + strPartMasterId + "'";
                    mlObjs = domMCOObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, "*", sObjectSelect, sRelSelect, false, true, (short) 1, "", strWhere);
                    if (mlObjs != null) {
                        // Only the first connection returned is used. When several MCOs share the
                        // name, ignoring case, the last match in the loop sets the result.
                        strRelId = (String) ((Map) mlObjs.get(0)).get("id[connection]");
                    }
                }
            }
        }
        return strRelId;
    }


    /**
     * Method to verify the Message while removing part from all MCO's
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strRelId the <code>String</code> Relationship Id
     * @return <code>String</code> String .
     * @throws Exception
     */
    public String verifyRemoveFromAllConnections(Context context, String strRelId) throws Exception {
        boolean bIsAdd = false;
        String strReleaseVal;
        String strVeriMsg = "";
        if (strRelId != null && !strRelId.equals("")) {
            DomainRelationship domRel = new DomainRelationship(strRelId);
            // Relationship attribute change type
            String strRelAddVal = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD);
            strReleaseVal = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOMCHANGE_RELEASE);
            if ("TRUE".equalsIgnoreCase(strRelAddVal)) {
                bIsAdd = true;
            }
            // Returns a message key only when the Add attribute is TRUE. A Release value other
            // than TRUE or FALSE, a non-add change, or a null or empty relId all give an empty
            // string.
            if (bIsAdd) {
                if ("FALSE".equalsIgnoreCase(strReleaseVal)) {
                    strVeriMsg = "emxMBOM.Removepart.Verifymessage3";
                }
                else if ("TRUE".equalsIgnoreCase(strReleaseVal)) {
                    strVeriMsg = "emxMBOM.Removepart.Verifymessage4";
                }
            }
        }
        return strVeriMsg;
    }

    
    /**
     * Method removePartRevAndMRespRel
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param strPartMasterId the <code>String</code> Part Master Id
     * @param strMCOId the <code>String</code> MCO Id
     * @return <code>String</code> containing the result.
     * @throws Exception
     */
    	public String removePartRevAndMRespRel(Context context, String strPartMasterId, String strMCOId) throws Exception {
        String mCOName = null;
        boolean isRemovePart = true;
        String strCheckSamePlantWhereClause = null;
        String sMCOError = null;
        // Object selects
        StringList sObjectSelect = new StringList(1);
        // Relationship selects
        StringList sToRelSelect = new StringList(1);
        // add object id select
        sObjectSelect.add("id");
        // add relationship id select
        sToRelSelect.add("id[connection]");
		String strPlantId = null;
		try
		{
		// Instantiating the Part Object.
        	DomainObject partRevDomObj = new DomainObject(strPartMasterId);

        MCO mcoObject = new MCO(strMCOId);

        mCOName = mcoObject.getInfo(context, "name");
        // Matches MBOM or MBOM Pending connections whose MCO In or MCO Out attribute equals this
        // MCO's name. Any such match means the MBOM still refers to this MCO, so the part stays on
        // it.
        strCheckSamePlantWhereClause = MBOMConstants.SELECT_MCO_IN + "== '" + mCOName + "' ||" + MBOMConstants.SELECT_MCO_OUT + "== '" + mCOName + "' ";
        Pattern pattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
        pattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
        MapList existsPartList = partRevDomObj.getRelatedObjects(context, pattern.getPattern(), MBOMConstants.TYPE_PART, // object pattern
                sObjectSelect, // object selects
                sToRelSelect, // relationship selects
                false, // to direction
                true, // from direction
                (short) 1, // recursion level
                "", // object where clause
                strCheckSamePlantWhereClause);
        // A single matching connection is enough to skip the disconnect and the removeMCOParts
        // call below. The responsibility cleanup above it still runs either way.
        if (existsPartList != null && existsPartList.size() > 0) {
            isRemovePart = false;
        }
        //  List of Parts
        String[] strRemoveParts = new String[1];
        // adding Part id
        strRemoveParts[0] = strPartMasterId;
        // The plant id is read from this MCO's attributes and compared with each connected MCO's
        // plant id below.
        strPlantId = (String) mcoObject.getAttributeMap(context).get(MBOMConstants.ATTRIBUTE_PLANT_ID);
        String strSourcePlant = "";
        //Create the MapList of MCO Objects connected to this Part through MBOM Change
        StringList strlObjectSelectList = new StringList(1);
        strlObjectSelectList.addElement("id");
        StringList strlRelselectList = new StringList(1);
        strlRelselectList.addElement("id[connection]");
        MapList mlOutMCO = partRevDomObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, // relationship
                // pattern
                MBOMConstants.TYPE_MCO, // object pattern
                strlObjectSelectList, // object selects
                strlRelselectList, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                null, // object where clause
                null); // rel where clause
        //Create the MapList of Locations and Plants connected to this Part through Manufacturing Responsibility
        Pattern typePattern = new Pattern(MBOMConstants.TYPE_LOCATION); // type pattern
        typePattern.addPattern(MBOMConstants.TYPE_PLANT);
        MapList mlInMCO = partRevDomObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationship
                // pattern
                typePattern.getPattern(), // object pattern
                strlObjectSelectList, // object selects
                strlRelselectList, // relationship selects
                true, // to direction
                false, // from direction
                (short) 1, // recursion level
                null, // object where clause
                null); // rel where clause
        int iObjCount = 0;
        Iterator itrObjects = mlOutMCO.iterator();
        while (itrObjects.hasNext()) {
            Map mapMCOObject = (Map) itrObjects.next();
            String strSourceMCODomId = (String) mapMCOObject.get("id");
            DomainObject domSourceMCO = DomainObject.newInstance(context);
            domSourceMCO.setId(strSourceMCODomId);
            Map mapSourcePlantAttr = domSourceMCO.getAttributeMap(context);
            strSourcePlant = (String) mapSourcePlantAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
            if (strPlantId.equals(strSourcePlant)) {
                iObjCount++;
            }
        }
        // The Manufacturing Responsibility cleanup runs only when exactly one MCO linked to this
        // part through MBOM Change carries this MCO's plant id. With zero or two or more such
        // MCOs, every responsibility connection is left in place.
        if (iObjCount == 1) {
            itrObjects = mlInMCO.iterator();
            while (itrObjects.hasNext()) {
                // Disconnect the system-created Manufacturing Responsibility of the MCO's plant
                Map mapMCOObject = (Map) itrObjects.next();
                String strSourceMCORelId = (String) mapMCOObject.get("id[connection]");
                DomainRelationship domMCODelRel = new DomainRelationship(strSourceMCORelId);
                String strSourceDocIn = domMCODelRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN);
                String strSourceMCODomId = (String) mapMCOObject.get("id");
                DomainObject domSourceMCO = DomainObject.newInstance(context);
                domSourceMCO.setId(strSourceMCODomId);
                Map mapSourcePlantAttr = domSourceMCO.getAttributeMap(context);
                strSourcePlant = (String) mapSourcePlantAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
                // Only connections whose Doc In attribute is "System" are disconnected.
                // Connections to a Location or Plant with another plant id, or with any other Doc
                // In value, are kept.
                if (strPlantId.equals(strSourcePlant) && strSourceDocIn.equals("System")) {
                    partRevDomObj.disconnect(context, domMCODelRel);
                }
            }
        }
        // This runs after the responsibility cleanup, so that cleanup happens even when the part
        // is kept on the MCO. When the part is not removed, the method returns null.
        if (isRemovePart) {
            // Removing the part from the MCO
            RelationshipType relTypeObj = new RelationshipType(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            // The MBOM Change connection is removed before removeMCOParts runs. Its result string
            // is what this method returns.
            partRevDomObj.disconnect(context, relTypeObj, false, new BusinessObject(strMCOId));
            // call to remove method
            sMCOError = mcoObject.removeMCOParts(context, strMCOId, strRemoveParts);
       }
		}
		catch(Exception ex)
		{
		throw ex;
		}
        return sMCOError;
    }

   /**
     * Method to verify the delete action
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param plantId the <code>String</code> Plant Id
     * @param strMBOMRelId the <code>String</code> MBOM Relationship Id
     * @param strPartId the <code>String</code> Part Id
     * @return <code>String</code> String .
     * @throws Exception
     */
    public String verifyRemove(Context context, String plantId, String strMBOMRelId, String strPartId) throws Exception {
        StringBuffer strBuffObjNotAllowed = null;
        String strAddMCOStatus = null;
        try {
            DomainRelationship domRel = new DomainRelationship(strMBOMRelId);
            strBuffObjNotAllowed = new StringBuffer();
            //check if the selected part is a phantom part			
            String strPartType = getType(context, strPartId);
            String sPartPolicy = getPartPolicy(context, strPartId);
            // The checks run in order and only the first failing one adds a message key. An empty
            // result means removal is allowed, and "unreleased" means the MBOM's add MCO is still
            // in the create state.
            if(sPartPolicy == null){
            	strBuffObjNotAllowed.append("emxMBOM.Removepart.NoPartRevision");
            }else if(!(sPartPolicy.equals(MBOMConstants.POLICY_MANUFACTURING_PART) || sPartPolicy.equals(MBOMConstants.POLICY_STANDARD_PART))) {
				strBuffObjNotAllowed.append("emxMBOM.Removepart.Verifymessage1");
        }           
            else if(strPartType.equals(MBOMConstants.TYPE_PHANTOM_PART))
            {
				strBuffObjNotAllowed.append("emxMBOM.MBOM.CheckForNonPhantomPart");
			}
            else if(!isHighestSequenceForFindNumber(context,strMBOMRelId))
            {
                strBuffObjNotAllowed.append("emxMBOM.Removepart.Verifymessage2");
            }
            else
            {
				domRel.open(context);
				StringList strlObjectSelects = new StringList("name");

				Map relMap = domRel.getRelationshipData(context, strlObjectSelects);

				StringList strlRelName = (StringList) relMap.get("name");

				String strRelName = (String) strlRelName.get(0);

                strAddMCOStatus = MBOMUtil.getAddMCOStatus(context, strMBOMRelId);

				domRel.close(context);

				// Only MBOM and MBOM Pending relationships may be removed. Any other relationship
				// name gets the replace-part message instead.
				if(!MBOMConstants.RELATIONSHIP_MBOM_PENDING.equals(strRelName) && !MBOMConstants.RELATIONSHIP_MBOM.equals(strRelName)){
					strBuffObjNotAllowed.append("emxMBOM.Replacepart.Verifymessage4");
				} else if(!strAddMCOStatus.equals(MBOMConstants.STATE_MCO_CREATE)) {
					// Clears any text already in the buffer so the caller gets an empty string.
					// That empty string means the part may be removed.
					strBuffObjNotAllowed.delete(0, strBuffObjNotAllowed.length());						 
				} else {
					strBuffObjNotAllowed.delete(0, strBuffObjNotAllowed.length());
					strBuffObjNotAllowed.append("unreleased");					
				}
            }

      
        } catch (FrameworkException e) {

        } catch (Exception e) {

        }
        return strBuffObjNotAllowed.toString();

    }

    
	/**
	 * Method to find whether Part is the highest sequence for Find Number in its level
	 * 
	 * @param context
	 * @param strMBOMRelId
	 * @return strSeqHighest
	 * @throws Exception
	 */
	public boolean isHighestSequenceForFindNumber(Context context,
			String strMBOMRelId) throws Exception {
		boolean strSeqHighest = false; // true when highest false otherwise
		int iSeqId1 = 0;
		String strPlantId = "";
		String strGenericPartId = "";
		String strPartId = "";
		String strTempPartId = "";
		DomainRelationship domRel = null;
		try {
			iSeqId1 = Integer.parseInt(DomainRelationship.getAttributeValue(context, strMBOMRelId, MBOMConstants.ATTRIBUTE_SEQUENCE));

			domRel = new DomainRelationship(strMBOMRelId);
			domRel.openRelationship(context);
			strPlantId = domRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID);
			strGenericPartId = domRel.getFrom().getObjectId();
			strPartId = domRel.getTo().getObjectId();
			domRel.closeRelationship(context, true);
			String strWhereClause = getMBOMUniqAttrWhereCond(context, (HashMap) DomainRelationship.getAttributeMap(context, strMBOMRelId));
			MapList mlUniqueRelMBOMObjs = getMBOM(context, strGenericPartId, strPlantId, "Current,Pending", strWhereClause);

			if (mlUniqueRelMBOMObjs.size() > 0) {
				// Sorts by sequence as integers in descending order, so the first entry has the
				// largest sequence. With a string sort, "9" would rank above "10".
				mlUniqueRelMBOMObjs.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				Map mapSequenceObjects = (Map) mlUniqueRelMBOMObjs.get(0);
				strTempPartId = (String) mapSequenceObjects.get("id");
				int tempSequenceValue = Integer.parseInt((String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE));
				// The relationship counts as highest only if the top entry is the same child part
				// with the same sequence. For example, with sequences 10, 20 and 30, only the
				// relationship at 30 qualifies.
				if (strPartId.equals(strTempPartId) && iSeqId1 == tempSequenceValue)
					strSeqHighest = true;
				else
					strSeqHighest = false;
			}

			// Even the top sequence loses if a phantom child of the same generic part holds,
			// somewhere below it, a matching sequence greater than this one. The phantom's
			// components count toward this level.
			if (strSeqHighest) {
				MapList mlMBOMOld = getMBOM(context, strGenericPartId, strPlantId, "Current,Pending", "");
				int size = 0;
				if (mlMBOMOld == null)
					size = 0;
				else
					size = mlMBOMOld.size();

				for (int k = 0; k < size; k++) {
					String strPhantomPartId = (String) ((Map) mlMBOMOld.get(k)).get("id");
					String strPartType = getType(context, strPhantomPartId);
					if (strPartType != null && strPartType.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
						boolean isChildSequence = checkChildPhantom(context, strPhantomPartId,strWhereClause, strPlantId, iSeqId1);
						if (isChildSequence)
							return false;
					}
				}
			}
		}
		catch (FrameworkException e) {
			throw e;
		}

		catch (Exception e) {
			throw e;
		}
		return strSeqHighest;
	}

	/**
	 * Recursive Method to check the sequence id for the phantom down the BOM
	 * 
	 * @param context
	 * @param sPhantomPartId
	 * @param strWhereClause
	 * @param sPlantId
	 * @param iSeqId1
	 * @return strSeqHighest
	 * @throws Exception
	 */
	private boolean checkChildPhantom(Context context, String sPhantomPartId,String strWhereClause, String sPlantId, int iSeqId1) throws Exception {
		boolean strSeqHighest = false; // true when highest false otherwise
		int iSeqId2 = 0;
		String strTempPartId = "";
		try {
			MapList mlPartAltList = getMBOM(context, sPhantomPartId, sPlantId,"Current,Pending", strWhereClause);

			if (mlPartAltList.size() > 0) {
				mlPartAltList.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				Map mapSequenceObjects = (Map) mlPartAltList.get(0);
				String tempSequenceValue = (String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE);
				int tempIntSequenceValue = Integer.parseInt(tempSequenceValue);
				// For example, with iSeqId1 = 20 and this phantom's top filtered sequence 30, the
				// result is true. A top sequence of 20 or lower returns false at this level.
				if (tempIntSequenceValue > iSeqId1)
					strSeqHighest = true;
			} else {
				strSeqHighest = false;
			}
			// Descends only when this level found nothing larger. Every phantom child is searched
			// the same way, so the recursion ends when a branch has no phantom children.
			if (!strSeqHighest) {
				MapList mlMBOM = getMBOM(context, sPhantomPartId, sPlantId,"Current,Pending", "");
				String strPartType = "";
				int size = 0;
				if (mlMBOM == null)
					size = 0;
				else
					size = mlMBOM.size();

				for (int l = 0; l < size; l++) {
					Map mapSequenceObjects = (Map) mlMBOM.get(l);
					strTempPartId = (String) mapSequenceObjects.get("id");
					String strSequenceValue = (String) mapSequenceObjects.get(MBOMConstants.SELECT_SEQUENCE);
					iSeqId2 = Integer.parseInt(strSequenceValue);
					strPartType = getType(context, strTempPartId);
					if (strPartType.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
						strSeqHighest = checkChildPhantom(context, strTempPartId, strWhereClause, sPlantId, iSeqId1);
						// A deeper hit is returned only if the phantom's own sequence also exceeds
						// iSeqId1. Otherwise the loop goes on, and strSeqHighest keeps the result
						// of the last phantom checked.
						if (strSeqHighest && iSeqId2 > iSeqId1)
							return strSeqHighest;
					}
				}
			}
		}
		catch (FrameworkException e) {
			throw e;
		}

		catch (Exception e) {
			throw e;
		}
		return strSeqHighest;
	}

    
    /**
     * Removes Released Part
     * @param context
     * @param sMCOId - Out MCO ID
     * @param sMPOId - In MPO ID
     * @param sRelId - MBOM Relationship ID
     * @param partId - Part/Generic Part to be removed
     * @throws Exception
     */
    public void removeReleasedPart(Context context, String sMCOId, String sMPOId, String sRelId, String partId) throws Exception {
        
        DomainObject mcoObj = null;

        DomainObject doObj = null;
        DomainObject doj = null;

        try {
            // Setting the end date, setting MCO Out and making both connections form one
            // transaction. Any exception aborts all of it and is rethrown.
            ContextUtil.startTransaction(context, true);

            doObj = new DomainObject();
            doj = new DomainObject();

            doObj.setId(partId);

            String strRevisionStartDate = doObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
            String strPartRevisionName = doObj.getInfo(context, "name");

            HashMap mapAttr = new HashMap();

            // The end date is set only when the part has a start date. An empty start date leaves
            // the MBOM relationship open.
            if (strRevisionStartDate != null && !strRevisionStartDate.equals("")) {

                setEndDate(context, sRelId, strRevisionStartDate);
            }

            //set the part name on the MCO Out attribute and connect the part to MCO and MPO
            mcoObj = DomainObject.newInstance(context);

            mcoObj.setId(sMCOId);
            if (strPartRevisionName != null && !strPartRevisionName.equals("")) {
                mapAttr.put(MBOMConstants.ATTRIBUTE_MCO_OUT, strPartRevisionName);

                DomainRelationship.setAttributeValues(context, sRelId, mapAttr);
            }
            // Connects only when the part is not already attached, so a repeated call does not
            // create a second MBOM Change to the same MCO or MPO.
            if (this.isMCOConnectedPart(context, partId, sMCOId) == false) {
                DomainRelationship.connect(context, doObj, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, mcoObj);
            }
            if (this.isMCOConnectedPart(context, partId, sMPOId) == false) {
                doj.setId(sMPOId);

                DomainRelationship.connect(context, doObj, MBOMConstants.RELATIONSHIP_MBOM_CHANGE, doj);
            }

            ContextUtil.commitTransaction(context);

        } catch (FrameworkException ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        } catch (Exception ex) {
            ContextUtil.abortTransaction(context);
            throw ex;
        }
    }


    /**
     * Sets the end date on the MBOM relationship from the part's start date and
     * removes the part from the MBOM, running with a pushed context
     * 
     * @param context
     * @param strPartId
     *            the Part Id
     * @param strMBOMRelId
     *            the MBOM Relationship Id
     * @param bUIFlag
     *            not used
     * @throws Exception
     *             for all errors
     */

    public void removeMBOMReleasedPart(Context context, String strPartId, String strMBOMRelId, boolean bUIFlag) throws Exception {
        DomainObject doPartRev = null;
        try {
            // The pushed context is popped in finally, so the caller's context is restored even
            // when setEndDate or doRemove fails.
            ContextUtil.pushContext(context);
            MBOMGenerationUtil objMBOMGeneration = new MBOMGenerationUtil();
            doPartRev = new DomainObject(strPartId);
            String strRevisionStartDate = doPartRev.getInfo(context, MBOMConstants.SELECT_START_DATE);

            if (UIUtil.isNotNullAndNotEmpty(strRevisionStartDate)) {

                setEndDate(context, strMBOMRelId, strRevisionStartDate);
            }

            objMBOMGeneration.doRemove(context, strPartId, strMBOMRelId);
        } catch (Exception e) {
            throw e;
        } finally {
            ContextUtil.popContext(context);
        }
    }

    
    /**
     * This function is used to get Policy of a partRevision
     * 
     * @param context
     * @param partID
     * @return String
     * @throws FrameworkException
     */
	public String getPartPolicy(Context context, String partID) throws FrameworkException {
		String invocation = "revision==last";
            String partRevisionName = "";
            MapList objList = null;
      		StringList slEnterpriseObjSelect = new StringList();
		String sPolicyName = "";
		
		try{
				slEnterpriseObjSelect.add("id");
				slEnterpriseObjSelect.add("policy");
				DomainObject doj = DomainObject.newInstance(context);
				doj.setId(partID);
				partRevisionName = doj.getInfo(context,"name");
           	        String enterpriseObject = doj.getInfo(context, "type");
           	 	// Finds objects of the same type and name, restricted to the last revision, in
           	 	// every vault of the user's company. The policy therefore comes from the latest
           	 	// revision, not from partID itself.
           	 	objList = findObjects(context,enterpriseObject,partRevisionName,"*","*",Person.getPerson(context).getCompany(context).getAllVaults(context, true),invocation, false, slEnterpriseObjSelect);

			// Returns an empty string when nothing is found or a FrameworkException occurs.
			if(objList.size() > 0){
                sPolicyName = (String) ((Map) objList.get(0)).get("policy");
           	    }
          }
		  catch(FrameworkException e){
		          }
                return sPolicyName;
	           }

	/**
	 * To check whether the selected part is a Phantom or not. 
	 * Returns true if the first of three "|" separated tokens is an object of type phantom part. 
	 * @param context
	 * @param program
	 * @return
	 * @throws FrameworkException
	 */
	public boolean chkPhantomPart(Context context,String program) throws FrameworkException{
		boolean IsPhantom = false;
		String strPartMaster = "";
		StringTokenizer strTokens = new StringTokenizer(program,"|");
		String strPhantomPart = null;
		// Requires exactly three "|"-separated tokens, and only the first is checked.
		// StringTokenizer skips empty tokens, so "a||b" counts as two tokens and returns false.
		if(strTokens.countTokens()==3){			
				strPartMaster = strTokens.nextToken();
				strPhantomPart = getType(context,strPartMaster);
				if(strPhantomPart!=null && strPhantomPart.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART))
					IsPhantom=true;
				else
					IsPhantom=false;
         }
		
	       return IsPhantom;
		
	}
	
	 /** 
     * Method to get the level BOM Mapping upto endItems
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param paramMap the <code>HashMap</code> holding the Level criteria
     * @param selectMap the <code>HashMap</code> holding MBOM Select criteria
     * @param objectId the object Id
     * @param plantId the plant Id
     * @param resultMap the <code>HashMap</code> to fill
     * @param maxLevel the maximum level
     * @return <code>HashMap</code> holding Level Mapping.
     * @throws Exception
     */
	public HashMap getLevelBOMs1( Context context,
                                 HashMap paramMap,
                                 HashMap selectMap,
                                 String objectId,
                                 String plantId,
                                 HashMap resultMap,
                                 int maxLevel) throws Exception
	{
	
	HashMap tempMap = null;
	

	String level = (String) paramMap.get("Level");
 	// The level-1 lists come from selectMap. Deeper expansions below use paramMap and pass the
 	// child id as the plant id, and the method relies on that.
 	HashMap  tempMapAll = getLevelBOMs(context,selectMap,objectId,plantId,null,1);

	MapList unionResults = new MapList();
	MapList intersectResult = new MapList();

    MapList unionResults1 = (MapList) tempMapAll.get("CommonList");
    MapList unionResults2 = (MapList) tempMapAll.get("UniqueList1");
    MapList unionResults3 = (MapList) tempMapAll.get("UniqueList2");
    MapList intersectResult1 = (MapList) tempMapAll.get("Summary");

	for (int i=0;i<unionResults1.size();i++ ) {

		Map mapRel = (Map) unionResults1.get(i);
		String objId = (String) mapRel.get("id");

		if(level.equals("ALL")){
			HashMap  tempMap2 = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList unionResults2a = (MapList) tempMap2.get("UniqueList1");
			MapList unionResults3a = (MapList) tempMap2.get("UniqueList2");
            // addAll extends the UniqueList1 and UniqueList2 lists returned for level 1, so the
            // level-2 entries show up in the lists stored in resultMap.
            unionResults2.addAll(unionResults2a);
			unionResults3.addAll(unionResults3a);
			MapList intersectResult2a = (MapList) tempMap2.get("CommonList");
			unionResults.add(mapRel);
			unionResults.addAll(intersectResult2a);
		}
		if(level.equals("UptoEndItem")  ){
			String strEndItem2 = (String) mapRel.get(MBOMConstants.SELECT_END_ITEM);

		if(strEndItem2.equalsIgnoreCase("Yes") ){
			// An end item with "Yes" appends the whole level-1 list, and it does so again for each
			// such row. Two "Yes" rows add the list twice.
			unionResults.addAll(unionResults1);
		}else if(strEndItem2.equalsIgnoreCase("No")){
			HashMap tempMap2 = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList unionResults2b = (MapList) tempMap2.get("UniqueList1");
			MapList unionResults3b = (MapList) tempMap2.get("UniqueList2");
            unionResults2.addAll(unionResults2b);
			unionResults3.addAll(unionResults3b);
			MapList intersectResult2b = (MapList) tempMap2.get("CommonList");
			unionResults.add(mapRel);
			unionResults.addAll(intersectResult2b);
			}
		}
	}
	for (int i=0;i<intersectResult1.size();i++ ) {

		Map mapRel = (Map) intersectResult1.get(i);
		String objId = (String) mapRel.get("id");

		if(level.equals("ALL")){
			tempMap = getLevelBOMs(context,paramMap,objId,objId,null,2);
			MapList intersectResult4a = (MapList) tempMap.get("Summary");

			intersectResult.add(mapRel);
			intersectResult.addAll(intersectResult4a);
		}

		if(level.equals("UptoEndItem")){
			String strEndItem2 = (String) mapRel.get(MBOMConstants.SELECT_END_ITEM);


			if(strEndItem2.equalsIgnoreCase("Yes") ){
				intersectResult.addAll(intersectResult1);
			}else if(strEndItem2.equalsIgnoreCase("No")){
				tempMap = getLevelBOMs(context,paramMap,objId,objId,null,2);
				MapList intersectResult4b = (MapList) tempMap.get("Summary");
				intersectResult.add(mapRel);
				intersectResult.addAll(intersectResult4b);
			}
		}
	}
	// "Single" replaces whatever was built above with the level-1 common and summary lists. Any
	// other Level value leaves both lists empty, apart from the unique lists.
	if(level.equals("Single")){
		unionResults = unionResults1;
		intersectResult = intersectResult1;
	}
	resultMap.put("CommonList", unionResults);
	resultMap.put("Summary", intersectResult);
    resultMap.put("UniqueList1", unionResults2);
	resultMap.put("UniqueList2", unionResults3);
	// maxLevel is stored as given and does not limit the expansion, which never goes deeper than
	// level 2.
	resultMap.put("MaxLevel", new Integer(maxLevel));

    return resultMap;
}

	/**
	 * Compares the BOMs of two parts level by level and collects the common rows,
	 * the rows found only on either side and a summary of all rows.
	 */
	public HashMap getLevelBOMs(Context context, HashMap momap, String objectId, String comObjId, HashMap outputmap,int level) throws Exception {
		// A null outputmap gets a new map. The returned map is the same one that is filled and
		// passed to recursive calls.
		if(outputmap==null){
			outputmap=new HashMap();
		}
		Integer obj = new Integer(level);
		String strLevel = obj.toString();   
		// outputmap is shared with every recursive call, so MaxLevel ends up holding the level of
		// the last call started, which is not necessarily the deepest.
		outputmap.put("MaxLevel",obj);


		// Builds the indented level label. For example, level 2 gives " &nbsp;&nbsp;2".
		String strLevelUnderline = " ";
		String underline = "&nbsp;";
		for(int i=0;i<level;i++){        	
			strLevelUnderline = strLevelUnderline + underline;
		}
		strLevelUnderline = strLevelUnderline + strLevel;

		try{

			Map comMap=null;
			Map mainObject=null;
			Map previousMap=null;
			String eboMap=null;
			String eboPreviousMap=null;
			String mainObjectAfter=null;
			String orgObject=null;
			String objectFeild=null;
			String previousfeild=null;
			String attributeSchema=null;
			StringList revisionList=new StringList();
			StringList findNumberList=new StringList();
			StringList refDesList=new StringList();
			StringList makeorBuyList=new StringList();
			StringList revisionList1=new StringList();
			StringList findNumberList1=new StringList();
			StringList refDesList1=new StringList();
			StringList makeorBuyList1=new StringList();

			// Keys ending in 1 describe the left side and keys ending in 2 the right side. The
			// substitute and BOM option settings are shared by both sides.
			String fromDate = (String)momap.get("AsOnDate1");
			String plantCodeOfEBOM = (String)momap.get("PlantId1");
			String toDate = (String)momap.get("AsOnDate2");
			String plantCodeOfCom = (String)momap.get("PlantId2");
			String compareFlag = (String)momap.get("Compare");
			String levelFlag = (String)momap.get("Level");
			String BOMTypeEBOM = (String)momap.get("Type1");
			String BOMTypeCom = (String)momap.get("Type2");
			String includesubstitutes = (String)momap.get("includesubstitutes");
			String bomOptions = (String)momap.get("strBOMOptions");

			// Missing settings become empty strings so both program maps always carry the keys.
			if(null==includesubstitutes)
				includesubstitutes="";
			if(null==bomOptions)
				bomOptions="";

			HashMap programMap = new HashMap();
			programMap.put("AsOnDate",fromDate);
			programMap.put("PlantId",plantCodeOfEBOM);
			programMap.put("PartId",objectId);
			programMap.put("Type",BOMTypeEBOM);
			programMap.put("includesubstitutes",includesubstitutes);
			programMap.put("strBOMOptions",bomOptions);

			HashMap programMap1 = new HashMap();
			programMap1.put("AsOnDate",toDate);
			programMap1.put("PlantId",plantCodeOfCom);
			programMap1.put("PartId",comObjId);
			programMap1.put("Type",BOMTypeCom);
			programMap1.put("includesubstitutes",includesubstitutes);
			programMap1.put("strBOMOptions",bomOptions);

			MapList eboMapList = getComReportBOMs(context,programMap);
			MapList comMapList = getComReportBOMs(context,programMap1);
			String strAttributes = FrameworkProperties.getProperty(context, "emxMBOM.ComparisonReport.Attributes.SelectableList");
			
			StringList attributeList = null;
			int attSize = 0;


			// Find Number and Reference Designator are compared separately as the FindNumber and
			// RefDes columns, so they are dropped from the generic attribute list.
			if(strAttributes!=null && strAttributes.length() > 0) {
				attributeList = FrameworkUtil.split(strAttributes,"|");
				attributeList.remove("attribute_FindNumber");
				attributeList.remove("attribute_ReferenceDesignator");
				attSize = attributeList.size();
			}

			MapList similarList=new MapList();
			MapList extraFromLeft=new MapList();
			MapList summaryList = new MapList();
			MapList list = new MapList();
			StringList slist = new StringList();
			MapList matchedNames = new MapList();
			MapList extraFromRight=new MapList();
			// extraFromRight is its own list holding the same row maps as comMapList. Removing
			// matched rows from it leaves comMapList whole, and writes to a row show up through
			// both lists.
			extraFromRight.addAll(comMapList);

			String equalCompare = null;
			int j=0;

			String valueRev1=null;
			String valueRev2=null;
			String attributeFindNumber1=null;
			String attributeFindNumber2=null;
			String attributeRefDes1=null;
			String attributeRefDes2=null;

			// Both sides are sorted on the same keys so that duplicates of a key sit next to each
			// other, which the previous-row comparison depends on. Name is the secondary key. A
			// compareFlag other than these three values leaves both lists unsorted but still
			// compares on Reference Designator.
			if(compareFlag.equals("Name")) {
				eboMapList.sort("name","ascending","String");
				extraFromRight.sort("name","ascending","String");
			} else if (compareFlag.equals("FindNumber")) {
				eboMapList.addSortKey("attribute[Find Number]","ascending","String");
				eboMapList.addSortKey("name","ascending","String");      			
				eboMapList.sort();
				extraFromRight.addSortKey("attribute[Find Number]","ascending","String");
				extraFromRight.addSortKey("name","ascending","String");                  
				extraFromRight.sort();
			} else if (compareFlag.equals("ReferenceDesignator")) {
				eboMapList.addSortKey("attribute[Reference Designator]","ascending","String");  
				eboMapList.addSortKey("name","ascending","String");       			           			
				eboMapList.sort(); 
				extraFromRight.addSortKey("attribute[Reference Designator]","ascending","String");
				extraFromRight.addSortKey("name","ascending","String");                  
				extraFromRight.sort();
			}

			for(int i=0;i<eboMapList.size();i++) {
				equalCompare = "NO";  
				// mainObject carries over from the previous pass, so each row is compared with the
				// row just before it in sorted order. A row with the same name and the same
				// compare key as its predecessor counts as a duplicate, and its columns are merged
				// with "*" where the values differ.
				previousMap=mainObject;  //get previous map by iterating the loop
				mainObject=(Map)eboMapList.get(i);
				mainObject.put("LevelNumber",strLevelUnderline);
				String compareP = (String)mainObject.get("name");  	

				if(compareFlag.equals("Name")) {
					orgObject=(String)mainObject.get("name");
					if(previousMap!=null){
						objectFeild=(String)previousMap.get("name");
					}
				} else if(compareFlag.equals("FindNumber")) {
					orgObject=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
					if(previousMap!=null){
						objectFeild=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
					}
				} else {
					orgObject=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					if(previousMap!=null){
						objectFeild=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					}                        		
				}


				if(previousMap!=null){
					eboMap=(String)previousMap.get("name");
					eboPreviousMap=(String)mainObject.get("name");
				}
				if(previousMap!=null){
					// equalCompare becomes YES only when the name and the compare key both equal
					// the previous row's.
					if((eboMap.equals(eboPreviousMap))&&(orgObject.equals(objectFeild))){

						equalCompare = "YES";  
					}else{
						equalCompare = "NO";
					}
				}

				if(previousMap!=null){
					if(equalCompare.equals("YES")){
						valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
						valueRev2=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						if(valueRev1.equals(valueRev2)){        
							findNumberList.add(valueRev1);
							// The value lists are cleared only on the first row of this call. Once
							// "*" is in a list, every later duplicate row in this call reports "*"
							// for that column.
							if(findNumberList.contains("*")){
								mainObject.put("FindNumber1","*");
							}else{           	                    
								mainObject.put("FindNumber1",valueRev1);
							}
						}else{     
							findNumberList.add("*");
							mainObject.put("FindNumber1","*");    
						}
						attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						attributeFindNumber2=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						if(attributeFindNumber1.equals(attributeFindNumber2)){        
							refDesList.add(attributeFindNumber1);
							if(refDesList.contains("*")){
								mainObject.put("RefDes1","*");
							}else{           	                    
								mainObject.put("RefDes1",attributeFindNumber1);
							}
						}else{     
							refDesList.add("*");
							mainObject.put("RefDes1","*");    
						} 
						attributeRefDes1=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
						attributeRefDes2=(String)previousMap.get(MBOMConstants.SELECT_MAKE_BUY);
						if(attributeRefDes1.equals(attributeRefDes2)){        
							makeorBuyList.add(attributeRefDes1);
							if(makeorBuyList.contains("*")){
								mainObject.put("MakeBuy1","*");
							}else{           	                    
								mainObject.put("MakeBuy1",attributeRefDes1);
							}
						}else{     
							makeorBuyList.add("*");
							mainObject.put("MakeBuy1","*");    
						}

						String currentRev = (String)mainObject.get("revision");  //current object revision 
						String prevRev = (String)previousMap.get("revision");    //previous object revision
						if(currentRev.equals(prevRev)){
							revisionList.add(currentRev);       
							if(revisionList.contains("*")){
								mainObject.put("Revision1","*");
							}else{
								mainObject.put("Revision1",currentRev);
							}
						}else{ 
							revisionList.add("*");
							mainObject.put("Revision1","*");
						}


						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							attributeSchema="attribute["+attributeName+"]";
							String prevObjectRev =  (String)mainObject.get(attributeSchema);
							String compValue = (String)previousMap.get(attributeSchema);
							if(prevObjectRev.equals(compValue)){
								if ((previousMap.get(attributeSchema) != null) &&(((String)previousMap.get(attributeSchema)).equals("*"))) {
									mainObject.put(attributeName+"1","*");
								}else{
									mainObject.put(attributeName+"1",prevObjectRev);
								}

							}else{
								mainObject.put(attributeName+"1","*");
							}	
						}
					}else{
						valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
						mainObject.put("FindNumber1",valueRev1);
						attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
						mainObject.put("RefDes1",attributeFindNumber1);
						attributeRefDes1=(String)mainObject.get("revision");
						mainObject.put("Revision1",attributeRefDes1);
						attributeRefDes2=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
						mainObject.put("MakeBuy1",attributeRefDes2);
						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							attributeSchema="attribute["+attributeName+"]";				
							mainObject.put(attributeName+"1",(String)mainObject.get(attributeSchema));

						}
					}


				}else{
					// On the first row the duplicate-tracking lists start empty and the row's own
					// values become its "…1" columns.
					findNumberList.clear();
					refDesList.clear();
					makeorBuyList.clear();
					revisionList.clear();
					String rev1=(String)mainObject.get("revision");
					mainObject.put("Revision1",rev1);
					attributeRefDes2=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
					mainObject.put("MakeBuy1",attributeRefDes2);
					valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
					mainObject.put("FindNumber1",valueRev1);
					attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					mainObject.put("RefDes1",attributeFindNumber1);
					for(int j1=0;j1<attSize;j1++){
						String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
						attributeSchema="attribute["+attributeName+"]";				
						mainObject.put(attributeName+"1",(String)mainObject.get(attributeSchema));

					}


				}
				int k=0;
				boolean isMatch=false;
				for(k=0;k<extraFromRight.size();k++){
					String comEqualCompare = "NO";  
					// comMap is declared outside the outer loop, so the first right row of each
					// pass after the first is compared with the last right row of the previous
					// pass. The reset branch below runs only during the first pass. Every right
					// row is annotated again on each pass.
					previousMap=comMap;
					comMap=(Map)extraFromRight.get(k);
					comMap.put("LevelNumber",strLevelUnderline);
					String compareValue = (String)comMap.get("name");
					String comField;
					if(compareFlag.equals("Name")) {
						comField=(String)comMap.get("name");
						if(previousMap!=null){
							objectFeild=(String)previousMap.get("name");
						}
					} else if(compareFlag.equals("FindNumber")) {
						comField=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						if(previousMap!=null){
							objectFeild=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						}
					} else {
						comField=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						if(previousMap!=null){
							objectFeild=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						}
					}

					if(previousMap!=null){
						previousfeild=(String)previousMap.get("name");
						mainObjectAfter=(String)comMap.get("name");
					}
					if(previousMap!=null){
						if((previousfeild.equals(mainObjectAfter))&&(comField.equals(objectFeild))){
							comEqualCompare = "YES";  
						}else{
							comEqualCompare = "NO";
						}

					}

					if(previousMap!=null){
						if(comEqualCompare.equals("YES")){
							valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							valueRev2=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							if(valueRev1.equals(valueRev2)){        
								findNumberList1.add(valueRev1);
								if(findNumberList1.contains("*")){
									comMap.put("FindNumber2","*");
								}else{     
									comMap.put("FindNumber2",valueRev1);
								}
							}else{     
								findNumberList1.add("*");
								comMap.put("FindNumber2","*");    
							}
							attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
							attributeFindNumber2=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
							if(attributeFindNumber1.equals(attributeFindNumber2)){        
								refDesList1.add(attributeFindNumber1);
								if(refDesList1.contains("*")){
									comMap.put("RefDes2","*");
								}else{           	                    
									comMap.put("RefDes2",attributeFindNumber1);
								}
							}else{     
								refDesList1.add("*");
								comMap.put("RefDes2","*");    
							} 
							attributeRefDes1=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
							attributeRefDes2=(String)previousMap.get(MBOMConstants.SELECT_MAKE_BUY);
							if(attributeRefDes1.equals(attributeRefDes2)){        
								makeorBuyList1.add(attributeRefDes1);
								if(makeorBuyList1.contains("*")){
									comMap.put("MakeBuy2","*");
								}else{           	                    
									comMap.put("MakeBuy2",attributeRefDes1);
								}
							}else{     
								makeorBuyList1.add("*");
								comMap.put("MakeBuy2","*");
							}

							String currentRev = (String)comMap.get("revision");
							String prevRev = (String)previousMap.get("revision");    //previous object revision
							if(currentRev.equals(prevRev)){
								revisionList1.add(currentRev);       
								if(revisionList1.contains("*")){
									comMap.put("Revision2","*");
								}else{
									comMap.put("Revision2",currentRev);
								}
							}else{ 
								revisionList1.add("*");
								comMap.put("Revision2","*");
							}

							for(int j1=0;j1<attSize;j1++){
								String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
								attributeSchema="attribute["+attributeName+"]";
								String prevObjectRev =  (String)comMap.get(attributeSchema);
								String compValue = (String)previousMap.get(attributeSchema);
								if(prevObjectRev.equals(compValue)){
									if ((previousMap.get(attributeSchema) != null) &&(((String)previousMap.get(attributeSchema)).equals("*"))) {
										comMap.put(attributeName+"2","*");
									}else{        	                    
										comMap.put(attributeName+"2",prevObjectRev);
									}

								}else{
									comMap.put(attributeName+"2","*");
								}		
							}

						}else{
							String currentRev = (String)comMap.get("revision");
							comMap.put("Revision2",currentRev);                    	
							attributeRefDes2=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
							comMap.put("MakeBuy2",attributeRefDes2);
							valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							comMap.put("FindNumber2",valueRev1);
							attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
							comMap.put("RefDes2",attributeFindNumber1);
							for(int j1=0;j1<attSize;j1++){
								String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
								attributeSchema="attribute["+attributeName+"]";				
								comMap.put(attributeName+"2",(String)comMap.get(attributeSchema));
							}

						}


					}else{
						findNumberList1.clear();
						refDesList1.clear();
						makeorBuyList1.clear();
						revisionList1.clear();
						String currentRev = (String)comMap.get("revision");
						comMap.put("Revision2",currentRev);                    	
						attributeRefDes2=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
						comMap.put("MakeBuy2",attributeRefDes2);
						valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						comMap.put("FindNumber2",valueRev1);
						attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
						comMap.put("RefDes2",attributeFindNumber1);
						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.elementAt(j1));
							attributeSchema="attribute["+attributeName+"]";				
							comMap.put(attributeName+"2",(String)comMap.get(attributeSchema));

						}

					}


					// A match needs the trimmed left name to equal the right name, ignoring case,
					// and the compare key values to be equal.
					if(compareP.trim().equalsIgnoreCase(compareValue) && orgObject.equals(comField)){	
						isMatch = true;
						// Copies the right side's "…2" columns onto the left row, so a common row
						// carries both sides' values.
						mainObject.put("Revision2", (String)comMap.get("Revision2"));
						mainObject.put("MakeBuy2", (String)comMap.get("MakeBuy2"));
						mainObject.put("FindNumber2", (String)comMap.get("FindNumber2"));
						mainObject.put("RefDes2", (String)comMap.get("RefDes2"));
						for(int j1=0;j1<attSize;j1++) {
							String	attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							mainObject.put(attributeName+"2",(String)comMap.get(attributeName+"2"));		
						}

						// When either row is a duplicate of its predecessor, the most recently
						// added common row is replaced by this one. A run of duplicates therefore
						// ends up as a single common row holding the merged values. The Name and
						// non-Name branches do the same thing.
						if(!similarList.contains(mainObject) && !compareFlag.equals("Name")){
							if ((equalCompare.equals("NO")) && (comEqualCompare.equals("NO"))) {
								similarList.add(mainObject);
							} else {
								similarList.remove(similarList.size() - 1);
								similarList.add(mainObject);
							}
						} else if(!similarList.contains(mainObject) && compareFlag.equals("Name")) {
							if ((equalCompare.equals("NO")) && (comEqualCompare.equals("NO"))) {
								similarList.add(mainObject);
							} else {
								similarList.remove(similarList.size() - 1);
								similarList.add(mainObject);
							}
						}

						matchedNames.add(compareValue);
						HashMap hmapnum=new HashMap();
						hmapnum.put("number",(new Integer(k)).toString());
						if(!slist.contains((new Integer(k)).toString())){
							list.add(hmapnum);
							slist.add((new Integer(k)).toString());                       	
						}

						// Keeps the matched right-side indices in numeric order for the removal
						// loop after the scan. slist stops an index from being recorded twice when
						// several left rows match the same right row.
						list.sort("number","ascending","integer");
					}

				}

				// A left row that matched no right row is reported only on the left side.
				if(!isMatch){
					extraFromLeft.add(mainObject);
				}

			}


			for(int i=0;i<list.size();i++) {
				int index=Integer.parseInt((String)((HashMap)list.get(i)).get("number"));
				// Removing by index shifts every later entry left by one, so the i-th removal
				// subtracts i. This only holds because list is sorted ascending. Example: matched
				// indices 1, 3 and 4 remove positions 1, 2 and 2.
				extraFromRight.remove(index-i); 
			}

			// Labels every right row with this level, including rows that were matched and removed
			// from extraFromRight.
			for(int i=0;i<comMapList.size();i++){
				Map map=(Map)comMapList.get(i);
				map.put("LevelNumber",strLevelUnderline );    
			}



			// The summary lists common rows first, then left-only rows, then right-only rows for
			// this level. Deeper rows are added by the loop below.
			summaryList.addAll(similarList);
			summaryList.addAll(extraFromLeft);
			summaryList.addAll(extraFromRight);
			// This is a snapshot of this level's common rows. similarList grows during recursion,
			// so the loop index n stays over this level's own rows only.
			MapList copyList = new MapList();
			copyList.addAll(similarList);
			Map tempMap = null;
			HashMap resultMap = null;
			MapList recurCommon = null;
			MapList recurLeftOver = null;
			MapList recurRightOver = null;
			// Children are reported one level deeper than the rows of this call.
			level++;
			for(int ij=0; ij<similarList.size(); ij++) {
			}

			int insertIndex = 0;
			int prevInsertIndex = 0;

			// prevInsertIndex equals insertIndex only when n is 0. The first common row's children
			// are inserted right after it at index 1, and children of every later row are appended
			// to the end.
			for(int n=0; n<copyList.size(); n++) {
				tempMap = null;
				prevInsertIndex = insertIndex;
				insertIndex = n;
				String objId = (String)((Map)copyList.get(n)).get("id");

				if(levelFlag.equals("ALL")) {
					// The child is compared against itself, with the two sides differing only by
					// the dates, plants and types in momap. The same outputmap is passed down, and
					// the recursive call overwrites its lists, which are read back right away.
					resultMap = getLevelBOMs(context, momap, objId, objId, outputmap, level);
					recurCommon = (MapList)resultMap.get("CommonList");
					recurLeftOver = (MapList)resultMap.get("UniqueList1");
					recurRightOver = (MapList)resultMap.get("UniqueList2");

					for(int g=0; g<similarList.size(); g++) {
					}

					for(int i=0;i<recurCommon.size();i++){
					}


					if(similarList.size() > 0 && recurCommon.size() > 0) {
						if(prevInsertIndex!=insertIndex){
							similarList.addAll(recurCommon );
						}else{
							similarList.addAll(n+1,recurCommon );
						}

					} else {
						similarList.addAll(recurCommon);
					}
					extraFromLeft.addAll(recurLeftOver);
					extraFromRight.addAll(recurRightOver);

					if(prevInsertIndex!=insertIndex){
						summaryList.addAll(recurCommon);
						summaryList.addAll(recurLeftOver);
						summaryList.addAll(recurRightOver);
					}else{
						// Each addAll at the same index pushes the previous block down. The final
						// order after row n is right-only rows, then left-only rows, then common
						// rows.
						summaryList.addAll(n+1, recurCommon);
						summaryList.addAll(n+1, recurLeftOver);
						summaryList.addAll(n+1, recurRightOver);
					}
				} else if(levelFlag.equals("UptoEndItem")) {
					Boolean expand = false;
					String endItem = "";
					endItem = (String)((Map)copyList.get(n)).get(MBOMConstants.SELECT_END_ITEM);
					// Expands only when the End Item value is "No", ignoring case.
					if (endItem.equalsIgnoreCase("No")) { expand = true; }
					if(expand) {
						resultMap = getLevelBOMs(context, momap, objId, objId, outputmap, level);
						recurCommon = (MapList)resultMap.get("CommonList");
						recurLeftOver = (MapList)resultMap.get("UniqueList1");
						recurRightOver = (MapList)resultMap.get("UniqueList2");

						if(similarList.size() > 0 && recurCommon.size() > 0) {
							if(prevInsertIndex!=insertIndex){
								similarList.addAll(recurCommon );
							}else{
								similarList.addAll(n+1,recurCommon );
							}
						} else {
							similarList.addAll(recurCommon);
						}
						extraFromLeft.addAll(recurLeftOver);
						extraFromRight.addAll(recurRightOver);


						if(prevInsertIndex!=insertIndex){
							summaryList.addAll(recurCommon);
							summaryList.addAll(recurLeftOver);
							summaryList.addAll(recurRightOver);
						}else{
							summaryList.addAll(n+1, recurCommon);
							summaryList.addAll(n+1, recurLeftOver);
							summaryList.addAll(n+1, recurRightOver);
						}

					}
				}

			}



			outputmap.put("CommonList",similarList);
			outputmap.put("UniqueList1",extraFromLeft);
			outputmap.put("UniqueList2",extraFromRight);
			outputmap.put("Summary",summaryList);

		}catch(Exception err){
			// The exception is rethrown unchanged, and outputmap keeps whatever entries were put
			// before the failure.
			throw err;
		}

		return outputmap;           
	}


	/* Method to get the BOM from Part master object and call method to prepare final maplist for comparison report
	@param context the eMatrix object
	@param hmArgs the HashMap object with all the arguments containing values like PartId,Type,AsOnDate,PlantId,includesubstitutes and strBOMOptions.
	@return MapList consisting of the BOM records
	@throws Exception if the operation fails
	 */
	public MapList getComReportBOMs(Context context, HashMap hmArgs) throws Exception{

		String partId = (String) hmArgs.get("PartId");
		String type = (String) hmArgs.get("Type");
		String asOnDate = (String) hmArgs.get("AsOnDate");
		String plantId = (String) hmArgs.get("PlantId");
		String subStitutes = (String) hmArgs.get("includesubstitutes");
		String selectRadio = (String) hmArgs.get("strBOMOptions");
		StringBuffer selectables = new StringBuffer();
		// prepare where clause to add to relationship
		StringBuffer sbWhereClause = prepareWhereClauseForCompReport(context,asOnDate, plantId, type);
		// to store BOM Info
		MapList relBusObjPageList = null;
		// To prepare relationship string pattern
		StringBuffer relPattern = new StringBuffer();
		MapList mapListComReport = new MapList();
		PartMaster pm = new PartMaster();
		StringList busSelects = new StringList();
		StringList relSelects = new StringList();
		DomainObject dobjPart =null;
		String pmId = null;// Id of Part Master
		try {

			// Setting selectable list for BOM
			busSelects.add("id");
			busSelects.add("name");
			busSelects.add("policy");
			busSelects.add("revision");
			busSelects.add(SELECT_DESCRIPTION);
			busSelects.add(MBOMConstants.SELECT_END_ITEM);
			// Setting Relationship Selects
			relSelects.add("id[connection]");
			relSelects.add(MBOMConstants.SELECT_MAKE_BUY);

			// Get the attributes to be shown Additional Information
			String attributeRel = FrameworkProperties.getProperty(context,
			"emxMBOM.ComparisonReport.Attributes.SelectableList");
			if (attributeRel != null && attributeRel.length() > 0) {
				StringList attributeList = FrameworkUtil.split(
						attributeRel, "|");
				int sizeAttributeList = attributeList.size();
				String sAttributeName = null;

				for(int i=0; i<sizeAttributeList; i++)
				{
					sAttributeName = (String)attributeList.get(i);
					sAttributeName = PropertyUtil.getSchemaProperty(context,sAttributeName);
					relSelects.add("attribute["+sAttributeName+"]");
				}

			}

			dobjPart = DomainObject.newInstance(context);
			DomainObject dobjPMTemp =  DomainObject.newInstance(context);
			dobjPart.setId(partId);
			pmId = pm.getPartMaster(context, partId);

			//for MBOM relID will be known only if pmID is known
			if(type.equals("MBOM")){
				if(pmId!=null && !(pmId.equals(""))){
					relPattern.append(MBOMConstants.RELATIONSHIP_MBOM);
					dobjPMTemp.setId(pmId);
					relBusObjPageList = dobjPMTemp.getRelatedObjects(context,
							relPattern.toString(), MBOMConstants.TYPE_PART_MASTER,
							busSelects, relSelects, false, true, (short) 1,
							"", sbWhereClause.toString());
				}
				mapListComReport = getCompRepPartDetails(context, relBusObjPageList,sbWhereClause.toString());

			}else if(type.equals("EBOM")){
				if(partId!=null && !(partId.equals(""))){
					relPattern.append(MBOMConstants.RELATIONSHIP_EBOM);
					if(!(selectRadio.equals("All"))){
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_USAGE);
						sbWhereClause.append("=='");
						sbWhereClause.append(selectRadio);
						sbWhereClause.append("'");

					}

					if(subStitutes.equals("includesubstitutes")){
						relPattern.append(","+ MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE);
					}
					dobjPart.setId(partId);
					relBusObjPageList = dobjPart.getRelatedObjects(context,
							relPattern.toString(), MBOMConstants.TYPE_PART,
							busSelects, relSelects, false, true, (short) 1,
							"", sbWhereClause.toString());
					mapListComReport = relBusObjPageList;
				}
			}

		} catch (FrameworkException ex) {
			throw ex;
		} catch (Exception ex) {
			throw ex;
		}
		return mapListComReport;
		}


	/**
	 * Method to fetch, for each Part Master in the given list, the details of
	 * its first Part revision after sorting and add them to the Part Master entry.
	 *
	 * @param context
	 *            the eMatrix Context object
	 * @param relBusObjPageList
	 *            Maplist object consisting of all Objects/relationship(Level 1)
	 *            in BOM.
	 * @param sbWhereClause
	 *            String which holds the relationship where clause
	 * @return MapList with the Part Master entries having connected Part revisions
	 * @throws Exception
	 *             if the operation fails
	 */
		public MapList getCompRepPartDetails(Context context,
				MapList relBusObjPageList,String sbWhereClause) throws Exception {
			MapList part_rev_list = null;
			MapList busObjectList = null;
			MapList tempList = null;
			String objectWhere = null;
			Map temp = null;
			Map temp_final = null;
			try {
				busObjectList = new MapList();
				DomainObject dobjPart = null;
				dobjPart = DomainObject.newInstance(context);
				StringList busSelects = new StringList();
				StringList relSelects = new StringList();
				busSelects.add("id");
				busSelects.add("name");
				busSelects.add("policy");
				busSelects.add("revision");
				busSelects.add(SELECT_DESCRIPTION);
				busSelects.add(MBOMConstants.SELECT_END_ITEM);
				relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
				Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION) ;
				temp = null;
				
				for(Iterator itr = relBusObjPageList.iterator() ; itr.hasNext(); ){
					temp =(Map)itr.next();
					dobjPart.setId((String)temp.get("id"));
					part_rev_list = dobjPart.getRelatedObjects(context,"*", DomainObject.TYPE_PART, busSelects,relSelects, false, true, (short) 1, objectWhere, sbWhereClause,null,relPattern,null);
						if(part_rev_list.size()>0){
							part_rev_list.sort("DomainObject.SELECT_REVISION", "descending", "integer");
							tempList = part_rev_list;
							temp_final =(Map)tempList.get(0);
							temp.put("description", temp_final.get("description"));
							temp.put(MBOMConstants.SELECT_MAKE_BUY, temp_final.get(MBOMConstants.SELECT_MAKE_BUY));
							temp.put("revision", temp_final.get("revision"));
							temp.put("policy", temp_final.get("policy"));
							temp.put(MBOMConstants.SELECT_END_ITEM, temp_final.get(MBOMConstants.SELECT_END_ITEM));
							busObjectList.add(temp);
						}
				}
			} catch (FrameworkException ex) {

			} catch (Exception ex) {

			}

			return busObjectList;
		}


	/**
	 * Method to set up the where clause for the comparison report, based on
	 * the as-on date, the plant and the relationship type.
	 *
	 * @param context
	 *            the eMatrix Context object
	 * @param asOnDate
	 *            the date the report is asked for
	 * @param plantId
	 *            the plant id
	 * @param relType
	 *            the BOM type the where clause is prepared for
	 * @return String buffer holding the where clause, empty if the operation fails
	 * @throws Exception
	 *             IF operation fails
	 */
public StringBuffer prepareWhereClauseForCompReport(Context context,
			String asOnDate, String plantId, String relType) throws Exception {

		StringBuffer sbWhereClause = new StringBuffer();
		String dateAttribute = null;
				try {

				if (relType.equalsIgnoreCase(MBOMConstants.RELATIONSHIP_MBOM)) {
					if (asOnDate != null && asOnDate.trim().length() > 0) {
						String stateVal = FrameworkProperties
						.getProperty(context,
						"emxMBOM.ComaprisionReport.ValidateMCOStateOnDateEnquiry");
						String todaysDate="";
						MCO mco = new MCO();
						Calendar cal = Calendar.getInstance();
						cal.setTime(new Date(asOnDate));
						Date desiderDate = new Date(asOnDate);
						Date todayDate = new Date();
						String fDate = mco.getFormatedDate(asOnDate);
						todaysDate = MBOMUtil.getToday();
						boolean flag = false;
						if (fDate.equals(todaysDate)) {
							flag = true;
						}

						if (stateVal.equalsIgnoreCase("NONE")) {
							StringBuffer sbDate = new StringBuffer();
							sbDate.append(cal.get(Calendar.MONTH) + 1);
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.YEAR));

							dateAttribute = MBOMConstants.SELECT_START_DATE;

							sbWhereClause.append(dateAttribute);
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							dateAttribute =  MBOMConstants.SELECT_END_DATE;

							sbWhereClause.append(dateAttribute);
							sbWhereClause.append(" >= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append("'");
						} else if (stateVal.equalsIgnoreCase("PAST")) {
							if (desiderDate.compareTo(todayDate)<0 && !flag) {
								if(sbWhereClause.length() != 0){
									sbWhereClause.append(" "+ "&&" + " ");
								}
								sbWhereClause.append("(");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
								sbWhereClause.append(" ");
								sbWhereClause.append("||");
								sbWhereClause.append(" ");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append("History");
								sbWhereClause.append(")");
								sbWhereClause.append(" ");
								sbWhereClause.append("&&");
								sbWhereClause.append(" ");
								
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);

								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" < '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM'");							
							} else {
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM' and ");

								dateAttribute = MBOMConstants.SELECT_END_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" >= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append("'");
							}

						} else if (stateVal.equalsIgnoreCase("CURRENT AND PAST")) {
							if (desiderDate.compareTo(todayDate)>=0 && !flag) {
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute =  MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM' and ");

								dateAttribute =  MBOMConstants.SELECT_END_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" >= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append("'");
							} else {
								if(sbWhereClause.length() != 0){
									sbWhereClause.append(" "+ "&&" + " ");
								}
								sbWhereClause.append("(");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
								sbWhereClause.append(" ");
								sbWhereClause.append("||");
								sbWhereClause.append(" ");
								sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
								sbWhereClause.append("==");
								sbWhereClause.append("History");
								sbWhereClause.append(")");
								sbWhereClause.append(" ");
								sbWhereClause.append("&&");
								sbWhereClause.append(" ");
								StringBuffer sbDate = new StringBuffer();
								sbDate.append(cal.get(Calendar.MONTH) + 1);

								sbDate.append("/");
								sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
								sbDate.append("/");
								sbDate.append(cal.get(Calendar.YEAR));

								dateAttribute = MBOMConstants.SELECT_START_DATE;

								sbWhereClause.append(dateAttribute);
								sbWhereClause.append(" <= '");
								sbWhereClause.append(sbDate.toString());
								sbWhereClause.append(" 11:59:00 PM'");
							}
						}
					} else {
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_MBOM_STATUS);
						sbWhereClause.append("==");
						sbWhereClause.append(MBOMConstants.STATE_MCO_IMPLEMENTED);
					}

					if (plantId != null) {
						if(sbWhereClause.length() != 0){
							sbWhereClause.append(" "+ "&&" + " ");
						}
						sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID);
						sbWhereClause.append("=='");
						sbWhereClause.append(plantId);
						sbWhereClause.append("'");
					}
				} else {
					if (asOnDate != null && asOnDate.trim().length() > 0) {
							Calendar cal = Calendar.getInstance();
							cal.setTime(new Date(asOnDate));
							StringBuffer sbDate = new StringBuffer();
							sbDate.append(cal.get(Calendar.MONTH) + 1);

							sbDate.append("/");
							sbDate.append(cal.get(Calendar.DAY_OF_MONTH));
							sbDate.append("/");
							sbDate.append(cal.get(Calendar.YEAR));
							sbWhereClause.append("(");
							sbWhereClause.append("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							sbWhereClause.append("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" >= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append("'");
							sbWhereClause.append(")");
							sbWhereClause.append(" or ");

							sbWhereClause.append("(");
							sbWhereClause.append("attribute["+ ATTRIBUTE_START_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append(" <= '");
							sbWhereClause.append(sbDate.toString());
							sbWhereClause.append(" 11:59:00 PM' and ");

							sbWhereClause.append("attribute["+ ATTRIBUTE_END_EFFECTIVITY_DATE +"].value");
							sbWhereClause.append("== '' )");
					}
				}
				} catch (Exception ex) {
					sbWhereClause = new StringBuffer();
				}
		return sbWhereClause;

	}


/**
 * Method to get the highest sequence numbers of parts for a part master.
 * Collects and return maplist based on highest sequence number from the
 * implemented MCO.
 *
 * @param context
 *            the eMatrix Context object
 * @param partId
 *            the part master id of the part.
 * @param plantId
 *            the plant id of the part.
 * @return MapList object containing the parts connected to the highest
 *         sequence number.
 * @throws Exception
 *             IF operation fails
 */
public MapList getHighestSeqPartRevs(Context context, String partId,
			String plantId) throws Exception {
		MapList revList = new MapList();
		Map revMap;
		DomainObject partObj = DomainObject.newInstance(context);
		MapList seqMapList = null;
		String strPlantIdWhere = null;
		String val_mboMStatus = null;

		try {
			if (partId == null || partId.equals("")) {
				throw (new Exception());
			}
			partObj.setId(partId);
			StringList selectList = new StringList();
			StringList relSelect = new StringList();
			selectList.add(SELECT_ID);
			selectList.add(SELECT_NAME);
			selectList.add(SELECT_POLICY);
			selectList.add(SELECT_DESCRIPTION);
			selectList.add(SELECT_REVISION);
			selectList.add(SELECT_CURRENT);
			relSelect.add("id[connection]");
			relSelect.add("type[connection]");
			relSelect.add(MBOMConstants.SELECT_END_DATE);
			relSelect.add(MBOMConstants.SELECT_START_DATE);
			relSelect.add(MBOMConstants.SELECT_MAKE_BUY);
			relSelect.add(MBOMConstants.SELECT_ERP_STATUS);
			relSelect.add(MBOMConstants.SELECT_SEQUENCE);
			relSelect.add(MBOMConstants.SELECT_MCO_OUT);
			relSelect.add(MBOMConstants.SELECT_MCO_IN);
			relSelect.add(MBOMConstants.SELECT_PLANT_ID);
			relSelect.add(MBOMConstants.SELECT_END_ITEM);
			relSelect.add(MBOMConstants.SELECT_MBOM_STATUS);

			Pattern pattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
			String whereClause = null;

			if (plantId != null && (plantId.trim().length() > 0)) {

				strPlantIdWhere =  " ("+MBOMConstants.SELECT_PLANT_ID+ " == '" + plantId + "' )";
			}
			seqMapList = partObj.getRelatedObjects(context, pattern
					.getPattern(), DomainConstants.TYPE_PART, selectList,
					relSelect, false, true, (short) 1, "", strPlantIdWhere, null, null, null);

			if(seqMapList!=null){
				 
				seqMapList = getObjListOnStatus(context, seqMapList,"All");
			}

			seqMapList.sort(MBOMConstants.SELECT_SEQUENCE, "ascending", "integer");

			Pattern pattern_MBOMChanges = new Pattern(
						MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			boolean flag = true;
			for(int i =0;i<seqMapList.size();i++){
				revMap = (Map)seqMapList.get(i);
				revList.add(revMap);

				String mcoIn = (String)((Map)seqMapList.get(i)).get(MBOMConstants.SELECT_MCO_IN);
				String strMCOWhere = "name == '"+mcoIn+"'";
				MapList mboMlist = partObj.getRelatedObjects(context,
						pattern_MBOMChanges.getPattern(), MBOMConstants.TYPE_MCO, selectList,
						relSelect, true, false, (short) 1, strMCOWhere, "", null, null, null);
				// Revisions collected so far are dropped when the last MCO
				// found for this sequence is implemented.
					for(int j=0;j<mboMlist.size();j++){
						String mcoStatus = (String)(((Map)mboMlist.get(j)).get("current"));
						if(mcoStatus.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)){
							flag = false;
						} else {
							flag = true;
						}
					}
				if(flag ==false ){
					revList.clear();
				}
			}

		} catch (Exception e) {
		}
		return revList;
	}


/**
 * Method to Get the MCO that is connected to the Part of given sequence
 *
 * @param context
 *            the eMatrix Context object
 * @param partMasterID
 *            the part Master id of the part.
 * @param plantId
 *            the plant id of the part.
 * @param sequence
 *            the sequence of the part.
 * @param lastSequence
 *            the str value of last sequence of the part.
 * @return DomainObject of the MCO connected to the part of the given
 *         sequence.
 * @throws Exception
 *             IF operation fails
 */
public DomainObject getMCOObject(Context context, String partMasterID,
			String plantId, String sequence, String lastSequence)
			throws Exception {

		int maxSeq = 0;
		int minSeq = 0, minSeqHigher = 0;
		int maxSeqHigher = 0;
		HashMap revMap = new HashMap();
		MapList mboMlist = null;
		MapList nextSeq = null;
		DomainRelationship dmRelationship = null;
		DomainObject partObj = DomainObject.newInstance(context);
		DomainObject mcoObj = DomainObject.newInstance(context);
		StringList selectList = new StringList();
		StringList relSelect = new StringList();
		selectList.add(SELECT_ID);
		selectList.add(SELECT_NAME);
		relSelect.add("id[connection]");
		relSelect.add("type[connection]");


		int maxSeqPart = 0;
		int posSeq = 0;
		StringBuffer sbPartSequence = new StringBuffer();
		MapList sortedParts = null;
		try {
			if (lastSequence != null) {
				maxSeq = Integer.parseInt(lastSequence);
			}
			partObj.setId(getPartMaster(context, partMasterID));

			if (sequence != null && !sequence.equals("")) {
				posSeq = Integer.parseInt(sequence);
			}
			String whereClause = "(" + MBOMConstants.SELECT_SEQUENCE + " == '" + posSeq + "') ";
			if((plantId!= null) && (plantId.trim().length() > 0)){

				whereClause = whereClause + " && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "' )";
			}
			mboMlist = getPMRelatedParts(context, partObj, MBOMConstants.RELATIONSHIP_PART_REVISION,whereClause);
					if(mboMlist!=null){
						mboMlist = getObjListOnStatus(context, mboMlist,"Pending");
					}

			if (sequence != null && !sequence.equals("")) {
				minSeq = Integer.parseInt(sequence);
			}
			if (sequence != null && !sequence.equals("")) {
				maxSeqPart = Integer.parseInt(sequence);
			}

			// Get the parts of the sequences around the given one, up to the last sequence
			for (int i = minSeq-1; ((i <= maxSeqPart+1) && (i <= maxSeq)); i++) {
				sbPartSequence.append("(" + MBOMConstants.SELECT_SEQUENCE + " == '"+ new Integer(i).toString()+ "')");
				if((plantId!= null) && (plantId.trim().length() > 0)){

					sbPartSequence.append(" && (" + MBOMConstants.SELECT_PLANT_ID + " == '" + plantId + "' )");
				}
				if(sbPartSequence!=null && !(sbPartSequence.toString().equals("")) )
					whereClause = whereClause + sbPartSequence.toString();
				nextSeq = getPMRelatedParts(context,partObj, MBOMConstants.RELATIONSHIP_PART_REVISION, sbPartSequence.toString());
				String keyVal = new Integer(i).toString();
				revMap.put(keyVal, nextSeq);
				sbPartSequence = new StringBuffer();
			}

			dmRelationship = new DomainRelationship((String)((Map)((mboMlist).get(0))).get("id[connection]"));

			dmRelationship = new DomainRelationship((String)((Map)(((MapList)revMap.get(sequence)).get(0))).get("id[connection]"));

			String strMCO = dmRelationship.getAttributeValue(context,
			MBOMConstants.ATTRIBUTE_MCO_IN);
			Pattern pattern_MBOMChanges = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
			String strMCOWhere = "name == '"+strMCO+"'";
			mboMlist = partObj.getRelatedObjects(context,pattern_MBOMChanges.getPattern(), MBOMConstants.TYPE_MCO, selectList,relSelect, true, false, (short) 1, strMCOWhere, "", null, null, null);
		} catch (Exception ex) {
			System.out.println("Exception occured in the getMCOObject" +ex);
			ex.printStackTrace();
			throw ex;
		}
		if(mboMlist.size() > 0){
			mcoObj.setId((String)(((Map)mboMlist.get(0)).get("id")));
		}
		return mcoObj;
	}


/**
 * Method to Validate if the Part is MCO implemented, will get connected
 * parts and check if the connected parts are connected to each other
 * with the sequence & mco
 *
 * @param context
 *            the eMatrix Context object
 * @param selPart
 *            the part id.
 * @param mcoObj
 *            the mcoobject id.
 * @param posSeq
 *            the lowest sequence
 * @param maxHigherSeq
 *            the max sequence
 * @param plantId
 *            the plantid.
 * @return String list consisting of connected part of one MCO
 * @throws Exception
 *             IF operation fails
 */
public StringList validateAllMCOConnectedParts(Context context,
			DomainObject selPart, DomainObject mcoObj, String posSeq,
			String maxHigherSeq, String plantId) throws Exception {
		MCO mco = new MCO();
		PartMaster partMaster = new PartMaster();
		String strMaxSeqPartId = null;
		MapList connPart = null;
		String strPlantIdWhere = "";
		String strName=  null;
		String SmcoName = null;
		int valPosSeq = 0;
		int valmaxHigherSeq = 0;
		Map rows = null;
		StringList origionalPartlist = null;
		String relPattern = MBOMConstants.RELATIONSHIP_PART_REVISION;

		if(plantId!= null){
			strPlantIdWhere =  MBOMConstants.SELECT_PLANT_ID + " ==  '" + plantId + "'";
		}

		String strPlantId = null;

		String strSelMCO = mcoObj.getInfo(context, SELECT_NAME);
		String strSecSelPart = selPart.getInfo(context, SELECT_NAME);

		MapList mclist = mco.getMCOConnectedPartMasters(context, selPart);
		origionalPartlist = new StringList();
		for (int i = 0; i < mclist.size(); i++) {
			String strselPartTemp = (String) ((Map) mclist.get(i)).get("id");
			DomainObject selPartTemp = new DomainObject(strselPartTemp);
			MapList list = partMaster.getPMRelatedParts(context, selPartTemp,
					relPattern, strPlantIdWhere);
			boolean maxSeqFound = false;
			boolean posSeqFound = false;
			for (int j = 0; j < list.size(); j++) {
				Map objList = (Map) list.get(j);
				String str = (String) objList.get(MBOMConstants.SELECT_SEQUENCE);
				String strMCO = (String) objList.get(MBOMConstants.SELECT_MCO_IN);
				String strPartId = (String) objList.get(SELECT_ID);
				if (str.equalsIgnoreCase(posSeq) && strMCO.equalsIgnoreCase(strSelMCO))
					posSeqFound = true;
				if (str.equalsIgnoreCase(maxHigherSeq)
						&& strMCO.equalsIgnoreCase(strSecSelPart)) {
					maxSeqFound = true;
					strMaxSeqPartId = strPartId;
				}
			}
			if (posSeqFound && maxSeqFound) {
				origionalPartlist.addElement(strMaxSeqPartId);
			} else {
				origionalPartlist.clear();
				return origionalPartlist;
			}
		}
		return origionalPartlist;
	}


    public String swapSequence(matrix.db.Context context, String strPartId,String strPass, String sequenceNo, String newSequenceNo,String strAutoMco,String strReason,String strSequenceTotal, String newMasterId)throws Exception
    {
        String swapSequenceSuccess = "0";

        String strMCOInNext = null;
        String strStartDateNext = null;

        int newSequence = 0;
        int sequence = 0;
        Map sequenceList=new HashMap();

        DomainObject dobjPartMaster = DomainObject
                .newInstance(context);
        DomainObject dobjMCO = DomainObject
                .newInstance(context);
        StringList objSelectMCO = new StringList();
        StringList relSelects = new StringList();
        objSelectMCO.add(DomainConstants.SELECT_ID);
        objSelectMCO.add(DomainConstants.SELECT_NAME);

        relSelects.add(DomainConstants.SELECT_RELATIONSHIP_ID);
        relSelects.add(DomainConstants.SELECT_RELATIONSHIP_TYPE);

        MapList mlChangeMCO = null;
        MCO mco = null;
        String strMCOId = null;
        int nSeq=0;

        String strPartMasterId = DomainConstants.EMPTY_STRING;

        int iSwapSequenceTotal = 0;
        StringBuffer whereBuffer = new StringBuffer();

        try
        {
            mco = new MCO();

            if(strSequenceTotal!=null)iSwapSequenceTotal = Integer.parseInt(strSequenceTotal);
            strPartMasterId = getPartMaster(context, strPartId);
            dobjPartMaster.setId(strPartMasterId);


            DomainObject currentDOjb= new DomainObject(strPartId);
            currentDOjb.open(context);
            String strPolicy = currentDOjb.getInfo(context,DomainConstants.SELECT_POLICY);

            String strPreventSequenceChangeAcrossMakeBuyChange = FrameworkProperties.getProperty(context,"emxMBOM.ChangeSequence.PreventSequenceChangeAcrossMakeBuyChange");
            if (strPreventSequenceChangeAcrossMakeBuyChange != null && strPreventSequenceChangeAcrossMakeBuyChange.trim().equalsIgnoreCase("true")) {		
                if (!makeBuyCodeValidation(context,strPartMasterId ,strPass ,sequenceNo ,newSequenceNo)) {
                	ContextUtil.abortTransaction(context);
                	return "1";
                } 
            }

            if((sequenceNo != null) && !(sequenceNo.equals(""))){
                nSeq=Integer.parseInt(sequenceNo);
            }

            String connWhere = "("+ MBOMConstants.SELECT_SEQUENCE + " == '"+nSeq+ "') ";

            if((strPass!=null) && strPass.trim().length()>0)
            {
                connWhere = connWhere+" && ("+ MBOMConstants.SELECT_PLANT_ID + " == '"+strPass+ "' )"; 
            }

            MapList connectionList = getPMRelatedParts(context,dobjPartMaster,MBOMConstants.RELATIONSHIP_PART_REVISION,connWhere);


            if(connectionList!=null)
            {
                connectionList=	getObjListOnStatus(context,connectionList ,"Pending");
            }

            if((newSequenceNo != null) && !(newSequenceNo.equals(""))){
                newSequence=Integer.parseInt(newSequenceNo);
            }

			if ((sequenceNo != null) && !(sequenceNo.equals("")))
				sequence = Integer.parseInt(sequenceNo);

 			// Get all the sequences from the one before the new sequence to the one after the current sequence.
            for(int i = newSequence - 1; (i<=(sequence + 1)) && (i<= iSwapSequenceTotal); i++){
                whereBuffer.append("(" + MBOMConstants.SELECT_SEQUENCE + " == '").append(((Integer)i).toString()).append("')");

                if(strPass!=null && strPass.trim().length()>0)
                {
                    whereBuffer.append(" && ("+ MBOMConstants.SELECT_PLANT_ID + " == '").append(strPass).append("' )");
                }

                if(whereBuffer!=null && !whereBuffer.toString().equals(""))
                {
                    connWhere = connWhere+whereBuffer.toString(); 
                }

                MapList sequenceConnections = getPMRelatedParts(context,dobjPartMaster,MBOMConstants.RELATIONSHIP_PART_REVISION,whereBuffer.toString());
                sequenceList.put(((Integer)i).toString(),sequenceConnections);

                whereBuffer = new StringBuffer();
            }

            //Updating the new sequence
            String strRelationship = (String)((Map)connectionList.get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
            new DomainRelationship(strRelationship).setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, newSequenceNo);

            //Setting new sequence to next connections.
            for(int i = newSequence;i<sequence;i++){
                String strRelId = (String)((Map)((MapList)sequenceList.get(((Integer)i).toString())).get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                DomainRelationship domRelObj= new DomainRelationship(strRelId);
                domRelObj.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE,((Integer)(i+1)).toString());
                // For last sequence MCO-Out should be blank and end date should be max date.
                if(i == iSwapSequenceTotal-1) {
                    domRelObj.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT,"");
                    domRelObj.setAttributeValue(context, MBOMConstants.ATTRIBUTE_END_DATE, FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate"));
                }
            }

            // MCO In and Start Date of the current sequence and of the replacement sequence.
            String strCurrentRelId = (String)((Map)((MapList)sequenceList.get(sequenceNo)).get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
            DomainRelationship domRelationshipCurrent = new DomainRelationship(strCurrentRelId);
            String strMCOInCurrent = domRelationshipCurrent.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
            String strStartDateCurrent = domRelationshipCurrent.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
            String strReplacementRelId = (String)((Map)((MapList)sequenceList.get(newSequenceNo)).get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
            DomainRelationship domRelationshipReplacement = new DomainRelationship(strReplacementRelId);
            String strMCOInReplacement = domRelationshipReplacement.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
            String strStartDateReplacement = domRelationshipReplacement.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);

            // This is to fetch the MCO IN date of next sequence.
            if( (sequence+1)<=iSwapSequenceTotal){
                String strNextRelId = (String)((Map)((MapList)sequenceList.get(((Integer)(Integer.parseInt(sequenceNo)+1)).toString())).get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                DomainRelationship domRelationshipNext = new DomainRelationship(strNextRelId);
                strMCOInNext = domRelationshipNext.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
                strStartDateNext = domRelationshipNext.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
            }

            // This is to change the End Date and MCO Out of the connection before the new sequence to those of the current sequence.
            MapList mapListPrevious =(MapList)sequenceList.get((((Integer)(Integer.parseInt(newSequenceNo)-1)).toString()));
            if(mapListPrevious.size()> 0)
            {
                String strPreviousRelId = (String)((Map)mapListPrevious.get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                new DomainRelationship(strPreviousRelId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT,strMCOInCurrent);
                setEndDate(context, strPreviousRelId, strStartDateCurrent);
            }

            // This is to change the MCO Out and End Date of the current sequence to those of the replacement sequence.
            domRelationshipCurrent.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT,strMCOInReplacement);
            setEndDate(context, strCurrentRelId, strStartDateReplacement);

            String strBeforeCurrentRelId = (String)((Map)((MapList)sequenceList.get(((Integer)(Integer.parseInt(sequenceNo)-1)).toString())).get(0)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
            DomainRelationship domRelationshipBeforeCurrent = new DomainRelationship(strBeforeCurrentRelId);
            if( (sequence+1)<=iSwapSequenceTotal){
                domRelationshipBeforeCurrent.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT,strMCOInNext);
                setEndDate(context, strBeforeCurrentRelId, strStartDateNext);
            }

            // If an MBOM exists, swap the sequences at MBOM level also.
            boolean isMBOM = dobjPartMaster.hasRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM, true);
            if(isMBOM){
                Map mbomList=new HashMap();
                String strMCOInNextMBOM = null;
                StringBuffer mbomWhereBuffer = new StringBuffer();
                for(int i = newSequence - 1; (i<=(sequence + 1)) && (i<= iSwapSequenceTotal); i++){
                    String strSequenceMcoIn = (String)((Map)((MapList)sequenceList.get(((Integer)i).toString())).get(0)).get("attribute[MCO-In]");
                    mbomWhereBuffer.append(" (" + MBOMConstants.SELECT_MCO_IN + " == '" + strSequenceMcoIn + "')");

                    if(strPass!=null && strPass.trim().length()>0)
                    {
                        mbomWhereBuffer.append(" && ("+ MBOMConstants.SELECT_PLANT_ID + " == '" + strPass + "' )");
                    }

                    if(mbomWhereBuffer!=null && !mbomWhereBuffer.toString().equals(""))
                    {
                        connWhere = connWhere+mbomWhereBuffer.toString();
                    }

                    Pattern mbomPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
                    relSelects.add(MBOMConstants.SELECT_SEQUENCE);
                    relSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
                    relSelects.add(MBOMConstants.SELECT_START_DATE);
                    relSelects.add(MBOMConstants.SELECT_END_DATE);
                    relSelects.add(MBOMConstants.SELECT_MCO_IN);
                    relSelects.add(MBOMConstants.SELECT_MCO_OUT);
                    MapList mbomConnections = dobjPartMaster.getRelatedObjects(context, mbomPattern.getPattern(), MBOMConstants.TYPE_PART_MASTER, objSelectMCO, relSelects, false, true, (short) 1, "", mbomWhereBuffer.toString());
                    mbomConnections.sort(MBOMConstants.SELECT_FIND_NUMBER, "ascending", "integer");
                    if(mbomConnections.isEmpty()){
                        isMBOM = false;
                        break;
                    }
                    mbomList.put(((Integer)i).toString(), mbomConnections);

                    mbomWhereBuffer = new StringBuffer();
                }

                if(isMBOM){
                    MapList mlNewSequence = (MapList)mbomList.get(newSequenceNo);
                    MapList mlCurrentSequence = (MapList)mbomList.get(sequenceNo);
                    MapList mlReplacementSequence = (MapList)mbomList.get(newSequenceNo);
                    MapList mlBeforeNewSequence = (MapList)mbomList.get(((Integer)(Integer.parseInt(newSequenceNo)-1)).toString());
                    MapList mlBeforeCurrentSequence = (MapList)mbomList.get(((Integer)(Integer.parseInt(sequenceNo)-1)).toString());
                    int mbomCount = ((MapList)mbomList.get(newSequenceNo)).size();
                    for(int j=0; j<mbomCount; j++){
                        // Shift the MBOM connections between the new and the current sequence by one.
                        for(int k = newSequence; k<sequence; k++){
                            MapList mlSequence = (MapList)mbomList.get(((Integer)k).toString());
                            String strNextSequence = (String)((Map)((MapList)mbomList.get(((Integer)(k+1)).toString())).get(0)).get("attribute[Sequence]");
                            String strMBOMRelId = (String)((Map)mlSequence.get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                            DomainRelationship domRelMBOM = new DomainRelationship(strMBOMRelId);
                            domRelMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, strNextSequence);
                            if(k == iSwapSequenceTotal-1){
                                domRelMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, "");
                                domRelMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_END_DATE, FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate"));
                            }
                        }

                        String strNewSequence = (String)((Map)mlNewSequence.get(j)).get("attribute[Sequence]");
                        String strCurrentMBOMRelId = (String)((Map)mlCurrentSequence.get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                        DomainRelationship domRelCurrentMBOM = new DomainRelationship(strCurrentMBOMRelId);
                        String strMBOMMcoInCurrent = domRelCurrentMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
                        String strMBOMStartDateCurrent = domRelCurrentMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
                        domRelCurrentMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, strNewSequence);

                        if(strPolicy.equals(PropertyUtil.getSchemaProperty(context,"policy_ECPart" ))){
                            String strReplacementMBOMRelId = (String)((Map)mlReplacementSequence.get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                            DomainRelationship domRelReplacementMBOM = new DomainRelationship(strReplacementMBOMRelId);
                            String strMBOMMcoInReplacement = domRelReplacementMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
                            String strMBOMStartDateReplacement = domRelReplacementMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);

                            if((sequence+1)<=iSwapSequenceTotal){
                                String strNextMBOMRelId = (String)((Map)((MapList)mbomList.get(((Integer)(Integer.parseInt(sequenceNo)+1)).toString())).get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                                DomainRelationship domRelNextMBOM = new DomainRelationship(strNextMBOMRelId);
                                strMCOInNextMBOM = domRelNextMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
                                strStartDateNext = domRelNextMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
                            }

                            if(mlBeforeNewSequence.size() > 0){
                                String strPreviousMBOMRelId = (String)((Map)mlBeforeNewSequence.get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                                new DomainRelationship(strPreviousMBOMRelId).setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, strMBOMMcoInCurrent);
                                setEndDate(context, strPreviousMBOMRelId, strMBOMStartDateCurrent);
                            }

                            domRelCurrentMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, strMBOMMcoInReplacement);
                            setEndDate(context, strCurrentMBOMRelId, strMBOMStartDateReplacement);

                            String strBeforeCurrentMBOMRelId = (String)((Map)mlBeforeCurrentSequence.get(j)).get(DomainConstants.SELECT_RELATIONSHIP_ID);
                            DomainRelationship domRelBeforeCurrentMBOM = new DomainRelationship(strBeforeCurrentMBOMRelId);
                            if((sequence+1)<=iSwapSequenceTotal){
                                domRelBeforeCurrentMBOM.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, strMCOInNextMBOM);
                                setEndDate(context, strBeforeCurrentMBOMRelId, strStartDateNext);
                            }
                        }
                    }
                }
            }

            // Getting MCO related to the Part in sequence that needs to be changed.
            String strMcoInAfterSwap = domRelationshipCurrent.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_IN);
            Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_CHANGE);
            String strWhereClause = "name == '" + strMcoInAfterSwap + "'";
            mlChangeMCO = dobjPartMaster.getRelatedObjects(context, relPattern.getPattern(),MBOMConstants.TYPE_MCO, objSelectMCO, relSelects, true, false,(short) 1,strWhereClause , DomainConstants.EMPTY_STRING, null, null, null);
            }
            catch (FrameworkException ex) {
            	ContextUtil.abortTransaction(context);
            	ex.printStackTrace();
                swapSequenceSuccess = "2";
                throw ex;
            }
            catch (Exception e) {
            	ContextUtil.abortTransaction(context);
                e.printStackTrace();
                swapSequenceSuccess = "2";
                throw e;
            }

            if(mlChangeMCO.size() > 0)
            {
                strMCOId = (String)((Map)mlChangeMCO.get(0)).get(DomainConstants.SELECT_ID);
                dobjMCO.setId(strMCOId);

                try{
                    int rValue = mco.checkStartDate(context, strMCOId, DomainConstants.EMPTY_STRING, strAutoMco, strPartMasterId);
                    if(rValue != 0)
                    {
                        throw new Exception(mco.strCheckStartDateMsg);
                    }
                    dobjMCO.setAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE, strAutoMco);
                    if(updateStartDate(context , strMCOId, strAutoMco,DomainConstants.EMPTY_STRING)!=0)
                    {
                        throw new Exception("Update Start Date failed");
                    }
                }
                catch (FrameworkException ex) {
                	ContextUtil.abortTransaction(context);
                	ex.printStackTrace();
                    swapSequenceSuccess= "3";
                    throw ex;
                }
                catch (Exception e) {
                	ContextUtil.abortTransaction(context);
                	e.printStackTrace();
                    swapSequenceSuccess= "3";
                    throw e;
                }

                String previousReasonforSequenceChange=dobjMCO.getAttributeValue(context,MBOMConstants.ATTRIBUTE_REASON_FOR_SEQUENCE_CHANGE);
                String reason="";

                if(previousReasonforSequenceChange != null && ! previousReasonforSequenceChange.equals("")){
                    reason= previousReasonforSequenceChange+"\n"+strReason;
                }else{
                    reason= strReason;
                }
                dobjMCO.setAttributeValue(context,MBOMConstants.ATTRIBUTE_REASON_FOR_SEQUENCE_CHANGE,reason);

            }
        return swapSequenceSuccess;

    }


    public boolean makeBuyCodeValidation(matrix.db.Context context,
            String strPartMasterId, String strPlantId, String currentSeq, String newSeq)throws Exception{

        DomainObject objPartMaster = newInstance(context);

        String strWhere="";
        MapList objectList = null;
        boolean isMatch = true;
        boolean is_make= false;

        try{
            if(strPartMasterId==null || strPartMasterId.equals("") )
                  {
                throw new Exception();
            }

            objPartMaster.setId(strPartMasterId);        	
            String strMakeCode=FrameworkProperties.getProperty(context,"emxMBOM.Common.ProductMakeBuyCodeMake");

            if(strMakeCode==null ||strMakeCode .equals("") )
            {
            	strMakeCode="Make";
            }

//          get all connections between the new and the current sequence number

            StringList objSelect = new StringList();
            StringList objRelSelectable = new StringList();

            objSelect.add(SELECT_ID);
            objSelect.add(SELECT_NAME);

            objRelSelectable.add(SELECT_RELATIONSHIP_ID);
            objRelSelectable.add(SELECT_RELATIONSHIP_TYPE);
            objRelSelectable.add(MBOMConstants.SELECT_END_DATE);
            objRelSelectable.add(MBOMConstants.SELECT_START_DATE);
            objRelSelectable.add(MBOMConstants.SELECT_MAKE_BUY);
            objRelSelectable.add(MBOMConstants.SELECT_ERP_STATUS);
            objRelSelectable.add(MBOMConstants.SELECT_SEQUENCE);
            objRelSelectable.add(MBOMConstants.SELECT_MCO_OUT);
            objRelSelectable.add(MBOMConstants.SELECT_MCO_IN);
            objRelSelectable.add(MBOMConstants.SELECT_PLANT_ID);
            objRelSelectable.add(MBOMConstants.SELECT_MBOM_STATUS);

            Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);

            strWhere = MBOMConstants.SELECT_SEQUENCE + " <= '"+currentSeq+ "'";
            strWhere = strWhere + " && "+MBOMConstants.SELECT_SEQUENCE + " >= '"+newSeq+ "'";
            strWhere = strWhere + " && "+MBOMConstants.SELECT_PLANT_ID + " == '"+strPlantId+ "'";

            objectList = objPartMaster.getRelatedObjects(context, relPattern.getPattern(),TYPE_PART, objSelect,objRelSelectable, false, true, (short) 1,
            "", strWhere, null, null, null);

           if(objectList!=null)
             {
                objectList=	getObjListOnStatus(context,objectList ,"Pending");
            }

//          compare with first record make buy

            if(objectList.size() > 0 && ((String)(((Map)objectList.get(0)).get(MBOMConstants.SELECT_MAKE_BUY ))).equalsIgnoreCase(strMakeCode) )
            {
                is_make=true;
            }

            for(int i=0;i<objectList.size();i++)
            {
                String makeBuy=(String)(((Map)objectList.get(i)).get(MBOMConstants.SELECT_MAKE_BUY ));

                if(is_make==true && !makeBuy.equalsIgnoreCase(strMakeCode))
                {
                        return false;
                }
                else if(is_make==false && makeBuy.equalsIgnoreCase(strMakeCode))
                {
                        return false;
                }
             }           

        }
        catch( Exception e ){
            // Validation is skipped when the connections cannot be checked.
        }
        return isMatch;
    }


    /*Checks whether the highest sequence of the part's master for the given plant is greater than 2.*/

    public boolean isSeqGreaterthantwo(matrix.db.Context context,String strPartId,String strPass)throws Exception
    {
        PartMaster pm = null;
        DomainObject dObjPartMaster  = null;
        DomainObject dObjRevision  = null;
        MapList mlConnection  = null;
        String strPartMasterId = DomainConstants.EMPTY_STRING;
        int sequience = 0;
        try
        {
            pm = new PartMaster();
            dObjPartMaster  = new DomainObject();
            dObjRevision = new DomainObject();
            dObjRevision.setId(strPartId);
            strPartMasterId = pm.getPartMaster(context, strPartId);
            if(strPartMasterId!=null)
            {
                dObjPartMaster.setId(strPartMasterId);
                mlConnection = pm.getPMRelatedParts(context, dObjPartMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, MBOMConstants.SELECT_PLANT_ID + "=='"
                        + strPass + "'");
                if(mlConnection != null && mlConnection.size() > 0 )
                {
                    mlConnection.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
                    Map mapSequenceValue = (Map) mlConnection.get(0);
                    String strSequence     = (String) mapSequenceValue.get(MBOMConstants.SELECT_SEQUENCE);
                    sequience = Integer.parseInt(strSequence);
                }
                else
                {
                    sequience = 0;
                }
            }
            if(sequience <= 2)
            {
                return false;
            }
            else
            {
                return true;
            }
        }
        catch(FrameworkException fre)
        {
            throw fre;
        }
        catch(Exception ex)
        {
            throw ex;
        }
    }


    public void processWIPMBOM(Context context,String strProductId,String strPassIndicator ) throws Exception {
        FrameworkException fe = null;
        Exception ex  = null;
        try
        {
            //Get the vault name
            String strVaultName = context.getVault().getName();
            ContextUtil.pushContext(context);
            ContextUtil.startTransaction(context, true);

            //Create & connect MBOM
            Part partProduct = new Part(strProductId);
            String strEBOMId = deleteExistingWIPMBOM(context, strProductId, strPassIndicator);
            createWIPMBOM(context,partProduct,strVaultName,strPassIndicator,strEBOMId);

            ContextUtil.commitTransaction(context);
        }
        catch(FrameworkException fe1)
        {
            fe = fe1;
            ContextUtil.abortTransaction(context);
            throw fe;
        }
        catch(Exception e)
        {
            ex = e;
            ContextUtil.abortTransaction(context);
            throw ex;
        }
        finally
        {
            ContextUtil.popContext(context);
        }

    }


	/**
	 * Deletes the existing wip mbom.
	 *
	 * @param context           the current context.
	 * @param partID             the part ID.
	 * @param plantID            the plant ID.
	 * @return String the mco id
	 * @throws Exception the exception.
	 */
	public String deleteExistingWIPMBOM(Context context, String partID,String plantID) throws Exception {

    	// Selects the id of the Manufacturing Responsibility relationship that points to an
    	// object. It is read from the MCO when the MCO's plant link is removed.
    	String SELECT_MANUFACTURING_RESPONSIBILITY = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";

        /**
         * This method get input of part id and plant id, find out the wip mbom,
         * and delete it.
         */
       
         
        String changeAction                 = null;
        PartMaster partMaster               = null;
        String wipPlantID                   = null;
        int isProductionPolicy              = 0;
        String selectedPolicy               = null;

        StringBuilder wipWhereClause         = new StringBuilder();
        String space                        = " ";
        String singleQuote                  = "'";
        String equalTo                      = " == ";
        
        // Builds a where clause that matches only relationships flagged as WIP MBOM, in the form
        // 'attribute[...]' == 'Yes' followed by a space.
        wipWhereClause.append(singleQuote);
        wipWhereClause.append("attribute["+ MBOMConstants.ATTRIBUTE_IS_WIPMBOM +"]");
        wipWhereClause.append(singleQuote);
        wipWhereClause.append(equalTo);
        wipWhereClause.append(singleQuote);
        wipWhereClause.append("Yes");
        wipWhereClause.append(singleQuote);
        wipWhereClause.append(space);

    	String mCOObjId = null;

    	MCO mco = new MCO();
        
        try
        {
           //Begin of Block for precondition 
		   if (partID == null)
		   {
			   // A null part id fails here, before any query or disconnect.
			   throw new FrameworkException("Part Object is null in deleteExistingWIPMBOM");
		   }
           
           DomainObject.newInstance(context).setId(partID);
           
		   // An empty part id returns null without touching any relationship.
		   if (partID == null || partID.length() == 0)
		   {
		     return mCOObjId;
		   }

		   //End of Block for precondition 

           // Get all the details connected with part master
           MapList detailsList = getWIPMBOM(context,partID ,plantID , "All" , wipWhereClause.toString());
           
           partMaster = new PartMaster(); 
           new MBOMUtil();

           // The WIP plant name comes from the emxMBOM.WIPPlant.Name property. MCO unlinking below
           // only happens for plants other than this one, compared ignoring case.
           wipPlantID = partMaster.getWIPPlantId();
    	   String lastMCOName = "";

    		// Check to see if the wip MBOM is already deleted
    		// but there is still an MCO in place to create it.
    		
    	   Map affectedItemDetails = MBOMUtil.getPartWithHighestMRSeq(context, partID, plantID);
    	   // No WIP MBOM rows remain, but the part still has a highest-sequence Manufacturing
    	   // Responsibility entry. The MCO that was to create the WIP MBOM is unlinked here
    	   // instead of in the loop.
    	   if (detailsList.size() == 0 && null != affectedItemDetails )
    	   {
        		DomainObject partObj = new DomainObject(partID);
    			selectedPolicy     = partObj.getInfo(context, DomainObject.SELECT_POLICY);
            	isProductionPolicy  = 0;
            	String  sPolicyClassification = EngineeringUtil.getPolicyClassification(context,selectedPolicy);
            	// The policy classification match ignores case. Only "Production" parts get MCO
            	// unlinking.
            	if("Production".equalsIgnoreCase(sPolicyClassification))
            	{
            	  isProductionPolicy  = 1;
            	}
        			
                // The MCO found here is also the one the loop uses, because the loop looks it up
                // only while mCOObjId is still null.
                mCOObjId = mco.getMCOInOfMR(context, (String)affectedItemDetails.get("id[connection]"));
        		    	
        		if (UIUtil.isNotNullAndNotEmpty(mCOObjId))
        		{
        			DomainObject mcoObj
        			   = DomainObject.newInstance(context, mCOObjId);
        				
        			if (isProductionPolicy != 0) 
        			{
                        if (!wipPlantID.equalsIgnoreCase(plantID))
                        {
                	        if (mco.isWIPMCO(context, mCOObjId))
                	        {
                    			String relationshipCheckedIn
				    			   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
                            				
                    			// The part is detached from the MCO first, then the MCO In
                    			// relationship is removed, then the MCO's own Manufacturing
                    			// Responsibility link.
                    			mco.disconnectMCOPM(context, mCOObjId,partID );
                    			DomainRelationship.disconnect(context, relationshipCheckedIn);
        						
               					DomainObject mcoObject = DomainObject.newInstance(context, mCOObjId);
            					DomainRelationship.disconnect(context
            							  , mcoObject.getInfo(context,SELECT_MANUFACTURING_RESPONSIBILITY));
                	        } 
                        }
                
        		    }
        		}

        	}
    	   
    	   // Each row is one WIP MBOM relationship from the part to a child. Every row is
    	   // disconnected. For production parts outside the WIP plant, each child is also unlinked
    	   // from the MCO.
    	   for (int i=0; i<detailsList.size(); i++)
           {
              Map itemDetails=(Map)detailsList.get(i);     
              String relId=(String)itemDetails.get("id[connection]");
              String childId =(String)itemDetails.get("id");
              changeAction           = (String) itemDetails.get(MBOMConstants.SELECT_MCO_IN);
              
              // The MCO id comes from the first row's MCO In name unless it was already found
              // above. Later rows reuse it.
              if (mCOObjId == null)
                mCOObjId = mco.getMCOObjId(context, changeAction);
              
              // Part-level unlinking runs only once. It still reads the part's own
              // highest-sequence entry, because affectedItemDetails is overwritten with child data
              // only later in the same iteration.
              if (i == 0)
              {

            	DomainObject partObj = new DomainObject(partID);
      			selectedPolicy     = partObj.getInfo(context, DomainObject.SELECT_POLICY);
              	isProductionPolicy  = 0;
            	String  sPolicyClassification = EngineeringUtil.getPolicyClassification(context,selectedPolicy);
            	if( "Production".equalsIgnoreCase(sPolicyClassification))
            	{
            	  isProductionPolicy  = 1;
            	}
          		
      			// isProductionPolicy is set only on the first row and keeps that value for the
      			// rest of the loop.
      			if (isProductionPolicy != 0) 
      			{
                    if (!wipPlantID.equalsIgnoreCase(plantID))
                    {
                    	String relationshipCheckedIn
                    	   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
        				
                    	if (UIUtil.isNotNullAndNotEmpty(relationshipCheckedIn))
                            // Disconnect the relationship MCO In
                            DomainRelationship.disconnect(context, relationshipCheckedIn);
        				
                        mco.disconnectMCOPM(context, mCOObjId, partID);
                        
                        String mRSelectable = "to[" + MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY + "].id";
                        String mRRelID = DomainObject.newInstance(context, mCOObjId).getInfo(context,mRSelectable);
                        if (UIUtil.isNotNullAndNotEmpty(mRRelID))
                        {
                               DomainRelationship.disconnect(context,mRRelID);
                        }                                           

                    } 
    		    }
              }
              
              // Removes the WIP MBOM relationship to this child whatever the policy.
              DomainRelationship.disconnect(context, relId);
              
      			if (isProductionPolicy != 0) 
      			{
                    if (!wipPlantID.equalsIgnoreCase(plantID))
                    {
                		mco.disconnectMCOPM(context, mCOObjId,  childId);
                    	// affectedItemDetails now holds the child's entry. A child with no entry
                    	// skips the MCO In disconnect.
                    	affectedItemDetails = MBOMUtil.getPartWithHighestMRSeq(context, childId, plantID);
                    	String relationshipCheckedIn1 = "";
                        if (null != affectedItemDetails)
                        	relationshipCheckedIn1
                        	   = mco.getMCOInRel(context, (String)affectedItemDetails.get("id[connection]"),mCOObjId);
						if (UIUtil.isNotNullAndNotEmpty(relationshipCheckedIn1))
                            DomainRelationship.disconnect(context, relationshipCheckedIn1);
        		    }
      			}
           }
        }catch(FrameworkException fe)
        {
        	throw fe;
        }
        catch(Exception e)
        {
            throw e;
        }
        // Returns the MCO id found, or null when neither the part nor any row led to one.
        return mCOObjId;
        
    }

    
    
    /**
     * Gets the wIP plant id.
     *
     * @return String the wIP plant id.
     * @throws Exception the exception.
     */
    public String getWIPPlantId() throws Exception {
    	
    	String wipPlant = FrameworkProperties.getProperty("emxMBOM.WIPPlant.Name");
    	
        return wipPlant;
    }


    /**
     * Gets the mCO infinity date.
     *
     * @return String the mCO infinity date.
     * @throws Exception the exception.
     */
    public String getMCOInfinityDate() throws Exception {
    	
    	String infinityDate = FrameworkProperties.getProperty("emxMBOM.MCO.DefaultEffectivityDate");
    	
        return infinityDate;
    }


      
    /**
     * Deletes the WIP part revisions of the part for the given plant.
     *
     * @param context the current context.
     * @param partID the part ID.
     * @param plantID the plant ID.
     * @throws Exception the exception.
     */
    
    private void deleteWIPPartRev(Context context, String partID, String plantID) throws Exception {
        /**
         * This method Delete WIP part rev
         * 
         */

        DomainObject partMaster = null;
        int numberOfPartRevRev       = 0;

        // Declare String Lists
        StringBuilder wipWhereClause = new StringBuilder();
        String space                        = " ";
        String singleQuote                  = "'";
        String equalTo                      = " == ";

        try {
            
            // This clause also restricts to the given plant: 'attribute[...]' == 'Yes'  && '<plant
            // selectable>' == '<plantID>' . plantID is inserted between single quotes as given.
            wipWhereClause.append(singleQuote);
            wipWhereClause.append("attribute["+ MBOMConstants.ATTRIBUTE_IS_WIPMBOM +"]");
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(equalTo);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append("Yes");
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(space);
            wipWhereClause.append(" && ");
            wipWhereClause.append(space);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(MBOMConstants.SELECT_PLANT_ID);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(equalTo);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(plantID);
            wipWhereClause.append(singleQuote);
            wipWhereClause.append(space);
            
            partMaster= DomainObject.newInstance(context);
            partMaster.setId(partID);
            // Get PartMaster Rev
            MapList mapListPartMaster = getPMRelatedParts(context, partMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, wipWhereClause.toString());
            MapList almostFinalMapList = mapListPartMaster;                
            numberOfPartRevRev = almostFinalMapList.size();
            // The rows are read once up front. deleteMCOPartRev re-queries with the same clause on
            // every call, so a later row may already have been disconnected by an earlier call.
            for (int j=0;j<numberOfPartRevRev ;j++) {
                almostFinalMapList = mapListPartMaster;  
                  
                Map TempMap;
                //get each map from the list of PartMaster obj
                TempMap = (Map)almostFinalMapList.get(j);
                
                // get the "MCO In" from the PartMaster
                String MCOOffMR = (String)TempMap.get(MBOMConstants.SELECT_MCO_IN);
                // Passes the row's MCO In name. Every row of that MCO, and every row with a higher
                // sequence after it, is removed.
                deleteMCOPartRev(context,MCOOffMR,partID,wipWhereClause.toString());
                
            }            

        }catch(FrameworkException fe)
        {
        	throw fe;
        }
        catch(Exception e)
        {
            throw e;
        }

    }



    
    /**
     * Creates the wip mbom.
     *
     * @param context             the current context.
     * @param part the part.
     * @param mcoName             the mco name.
     * @throws Exception the exception.
     */
    public void createWIPMBOM(Context context, Part part,String mcoName) throws Exception {
        /**
         * This method Create WIP MBOM / roster
         * 
         */
        
       	
        // Declare integers
        int numberOfEBOM = 0;
        // Every child is passed sequence 1; it is never incremented.
        int sequence           = 1;          // EBOM starts with 1

        MapList EBOMs;
        MCO mco                = null;
        String wipPlantID       = null;
        
        try
        {
           mco = new MCO();
           
           // The WIP plant name from the properties is used both as the MCO's plant and as the
           // plant id on every new relationship.
           wipPlantID = getWIPPlantId();        
           //Begin of Block for precondition 
			if (part == null)
    		{
				// Checked before the MCO is created, so a null part leaves nothing behind.
				throw new FrameworkException("Part Object is null");
		   }
           //End of Block for precondition 
           // Declare the string list (selectable)
           StringList objectSelects = new StringList();
           objectSelects.add(SELECT_ID);
           objectSelects.add(SELECT_NAME);

           StringList relSelects = new StringList();
           relSelects.add(SELECT_RELATIONSHIP_ID);
           relSelects.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
           relSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
           relSelects.add(MBOMConstants.SELECT_QUANTITY);
           relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
           relSelects.add(MBOMConstants.SELECT_USAGE);
           
           String plantID = wipPlantID;
           EBOMs = part.getEBOMs(context, objectSelects, relSelects, true);
        
         // Create an MCO for the WIP plant
         String mCOObjId = mco.createMCO(context,mcoName,plantID );

         DomainObject mcoObj
            = DomainObject.newInstance(context);
         
         mcoObj.setId(mCOObjId);

         String workingPartID = part.getInfo(context,SELECT_ID);
         DomainObject workingPart = DomainObject.newInstance(context);
         
         workingPart.setId(workingPartID);
         // The working part's revision is stored on each new relationship as the original part
         // revision.
         String workingPartRevision =workingPart.getInfo(context,SELECT_REVISION);
         
         String partMasterID = setPartMasterForPart(context, workingPartID, mCOObjId);
   
         // Number of EBOMs within the structure
         numberOfEBOM = EBOMs.size();

         DomainObject partRevSimple = DomainObject.newInstance(context);
         

         // Copy the MBOM relationship using EBOM relationship
         for (int i = 0; i< numberOfEBOM; i++){

            Map EBOMPart = (Map) EBOMs.get(i);
            String EBMOChildPartID = (String) EBOMPart.get(SELECT_ID);
            if (EBMOChildPartID!=null && EBMOChildPartID.length()!=0)
            {
      		 partRevSimple.setId(EBMOChildPartID);

                 // Set the MBOM relationship for the child part

               String childPartMasterId = setPartMasterForPart(context, EBMOChildPartID, mCOObjId); 

               // releaseFlag is false, so MCO In and the start date come from the new MCO, not
               // from the EBOM relationship. Parent and child are part master ids here.
               setMBOMPendingRelationship(context, partMasterID, mCOObjId,childPartMasterId ,(String) EBOMPart.get(SELECT_RELATIONSHIP_ID),sequence,false, wipPlantID, workingPartRevision);
 
           }
            else
            {
              throw new Exception("Child part object id is null in createWIPMBOM() in PartMaster.java");
            }
          }                   
                        
     }

     catch(FrameworkException fe)
     {
        throw fe;
     }
     catch(Exception e)
     {
                throw e;
     }

  }



    /**
     *<p>Creates an MCO and generates the WIP MBOM of the part for the given plant.</p>
     *
     *@param context
     *@param part
     *@param mcoName
     *@param plantID
     *@throws Exception
     */
    public void createWIPMBOM(Context context,Part part, String mcoName, String plantID) throws Exception {       

		// No MCO id is passed, so a new MCO is always created and linked to the plant. The
		// returned id is discarded.
		this.createWIPMBOM(context, part, mcoName, plantID, null);

    }



    /**
     * Generates the WIP MBOM of the part for the given plant. An MCO is created
     * and connected to the plant when no MCO id is given.
     *
     * @param context the current context.
     * @param part the part.
     * @param mcoName the mco name.
     * @param plantID the plant ID.
     * @param mCOObjId the MCO object id, or empty to create a new MCO
     * @return String the m c o object id.
     * @throws Exception the exception.
     */
    public String createWIPMBOM(Context context, Part part,String mcoName, String plantID, String mCOObjId) throws Exception {
        
        
        // Declare integers
        int numberOfEBOM = 0;
        int sequence           = 1;          // EBOM starts with 1

        MapList EBOMs;
        MCO mco                = null;
        String wipPlantID       = null;
        // isNewMco stays true when the caller supplies an MCO and becomes false when one is
        // created here.
        boolean isNewMco 		= true;
        try
        {
           mco = new MCO();
           // Unlike the three-argument form, the plant comes from the caller rather than from the
           // WIP plant property.
           wipPlantID = plantID;
           
           //Begin of Block for precondition 
			if (part == null)
			{
				// A null part throws before any MCO is created or changed.
				throw new FrameworkException("");
			}

           // Declare the string list (selectable)
           StringList objectSelects = new StringList();
           objectSelects.add(SELECT_ID);
           objectSelects.add(SELECT_NAME);

           StringList relSelects = new StringList();
           relSelects.add(SELECT_RELATIONSHIP_ID);
           relSelects.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
           relSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
           relSelects.add(MBOMConstants.SELECT_QUANTITY);
           relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
           relSelects.add("attribute["+MBOMConstants.ATTRIBUTE_USAGE+"]");
           
           String plantID1 = wipPlantID;
           EBOMs = part.getEBOMs(context, objectSelects, relSelects, true);


        new MBOMUtil();
        String todayDate = MBOMUtil.getTodayJavaDateToEmatrixDate(context); 
        // Create a new MCO when none is given
        if(UIUtil.isNullOrEmpty(mCOObjId))
        {
            isNewMco = false;
            mCOObjId = mco.createMCO(context,mcoName,plantID1 );
        }
        DomainObject mcoObj
           = DomainObject.newInstance(context);
        mcoObj.setId(mCOObjId);
		//setting start date of connection = today date with infinity end date
		String effExprString ="@EF_DT("+todayDate+"-^)";
		EffectivityFramework effFmkObj = new EffectivityFramework();
		// Applied whether the MCO was supplied or created here.
		effFmkObj.setEffectivityOnChange(context, mCOObjId, effExprString);
        String workingPartID = part.getInfo(context,SELECT_ID);
        String workingPartRevision =part.getInfo(context,SELECT_REVISION);
        // Number of EBOMs within the structure
        numberOfEBOM = EBOMs.size();
        // The plant name is resolved to the plant object id. The map carries that id as plantId
        // and the name as plantIDAttr.
        String locationId = new MBOMGenerationUtil().getLocationID(context, plantID1);
        DomainObject plantObj = new DomainObject(locationId);

		// Connect the plant to a newly created MCO through Manufacturing Responsibility
        if(!isNewMco)
        {
			// Only an MCO created here is linked to the plant. A supplied MCO is not linked again.
			DomainRelationship.connect(context, plantObj, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, mcoObj);
        }
        // One map is shared by all processMCOAffectedItems calls. The parent call runs before
        // partId is overwritten for each child.
        Map paramMap = new HashMap();
        paramMap.put("mcoId",mCOObjId);
        paramMap.put("plantId",locationId);
        paramMap.put("plantIDAttr",plantID1);
        paramMap.put("partId", workingPartID);
        //Setting the affected items
        processMCOAffectedItems(context,workingPartID,plantObj,paramMap,true);
        for (int i = 0; i< numberOfEBOM; i++)
        {
            Map EBOMPart   = (Map) EBOMs.get(i);
            String EBMOChildPartID = (String) EBOMPart.get(SELECT_ID);
            if (EBMOChildPartID!=null && EBMOChildPartID.length()!=0)
            {
				// Replaces the parent's id. The parent call passes true and each child call passes
				// false.
				paramMap.put("partId", EBMOChildPartID);
				processMCOAffectedItems(context,workingPartID,plantObj,paramMap,false);
                // Set the WIP MBOM relationship for the child part

              setWIPMBOMPendingRelationship(context, workingPartID, mCOObjId,EBMOChildPartID ,(String) EBOMPart.get(SELECT_RELATIONSHIP_ID),sequence,false, wipPlantID, workingPartRevision);
 
           }
            else
            {
              // Thrown after the MCO and the earlier children have already been changed.
              throw new Exception("Child part object id is null in createWIPMBOM() in PartMaster.java");
            }
          }                   
        
     }

     catch(FrameworkException fe)
     {
        throw fe;
     }
     catch(Exception e)
     {
                throw e;
     }

        // Returns the supplied MCO id or the newly created one.
        return mCOObjId;
         
      
  }


    
        
    /**
     * Sets the mBOM pending relationship.
     *
     * @param context the current context.
     * @param parentPartMasterId the parent part master id.
     * @param mCOLongId the m c o long id.
     * @param childPartMasterId the child part master id.
     * @param relationshipID the relationshipID.
     * @param sequence the sequence.
     * @param releaseFlag the release flag.
     * @param plantID the plant ID.
     * @param originalPartRevision the original part revision.
     * @throws Exception the exception.
     */
    public void setMBOMPendingRelationship(Context context, 
    								 String parentPartMasterId,
                                     String mCOLongId,
                                     String childPartMasterId,
                                     String relationshipID,
                                     int sequence,
                                     boolean releaseFlag,
                                     String plantID, 
                                     String originalPartRevision
                                     ) throws Exception 
    {
        
		HashMap map = new HashMap();
		DomainObject parentMasterObj= null;
		DomainObject mCOObj= null;
		DomainObject childMasterObj= null;
		DomainRelationship objDomainRel = null;
        try
        {
			mCOObj = DomainObject.newInstance(context);
			mCOObj.setId(mCOLongId);
			parentMasterObj = DomainObject.newInstance(context);
			parentMasterObj.setId (parentPartMasterId);
			childMasterObj = DomainObject.newInstance(context);
			childMasterObj.setId(childPartMasterId);
			objDomainRel = new DomainRelationship(relationshipID);
			objDomainRel.open(context); // open
			
			// Only non-MBOM source relationships are copied. Passing an MBOM relationship id does
			// nothing.
			if (!objDomainRel.getTypeName().equals(MBOMConstants.RELATIONSHIP_MBOM))
			{
				// Load the ATTRIBUTE from EBOM Rev 
				Map mapTemp = objDomainRel.getAttributeMap(context);
				
				// Load the pre-defined ATTRIBUTEs for MBOM Rev
				String smbomAttribute = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.EBOMAttributesToCopy");
				// The property lists symbolic attribute names separated by "|". Each is resolved
				// to its schema name and copied, so "a|b" yields two entries. A name missing on
				// the source relationship is copied as null.
				StringTokenizer token = new StringTokenizer(smbomAttribute, "|");
				while (token.hasMoreTokens()) {
					String tempStr = token.nextToken();
					map.put(PropertyUtil.getSchemaProperty(context,tempStr), (String) mapTemp.get(PropertyUtil.getSchemaProperty(context,tempStr)));
				}
				// Stored as text, so 1 becomes "1".
				map.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(sequence + ""));
				String mCOIn;
				// With false, MCO In is the MCO's name and the start date is the MCO's start date.
				// With true, both are carried over from the source relationship.
				if (releaseFlag == false)
				{
				   mCOIn = mCOObj.getInfo(context,SELECT_NAME);
				}
				else
				{
				   mCOIn = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_MCO_IN);
				}
				map.put(MBOMConstants.ATTRIBUTE_MCO_IN, mCOIn);
				
				// Infinity date is read from the properties
				String infinityDate     = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
				// The end date is the configured infinity date, so the relationship stays
				// open-ended.
				map.put(MBOMConstants.ATTRIBUTE_END_DATE, infinityDate);

				String effectivityDate;
				if (releaseFlag == false)
				{
				  effectivityDate = mCOObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
				}
				else
				{
				  effectivityDate = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_START_DATE);
				}
				map.put(MBOMConstants.ATTRIBUTE_START_DATE, effectivityDate);
				map.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantID);                                               
				
				String substituteValue = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE);
				// Skips null, the literal text "null" and empty values, so absent data is not
				// written.
				if (substituteValue != null && !substituteValue.equals("null") && !substituteValue.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, substituteValue);

				if (originalPartRevision != null && !originalPartRevision.equals("null") && !originalPartRevision.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, originalPartRevision);
				
				// The relationship returned here is not used.
				addNewSeqMBOMRev(context, parentPartMasterId, childPartMasterId,  mCOLongId, map);

				 
			}

        }
        catch(FrameworkException fe)
        {
        // Prints the stack trace, then rethrows unchanged.
        fe.printStackTrace();
        throw fe;
        }
        catch(Exception e)
        {
           e.printStackTrace();
        throw e;
        }
    }






    /**
     * Sets the WIP mBOM pending relationship.
     *
     * @param context the current context.
     * @param parentPartMasterId the parent part master id.
     * @param mCOLongId the m c o long id.
     * @param childPartMasterId the child part master id.
     * @param relationshipID the relationshipID.
     * @param sequence the sequence.
     * @param releaseFlag the release flag.
     * @param plantID the plant ID.
     * @param originalPartRevision the original part revision.
     * @throws Exception the exception.
     */
    public void setWIPMBOMPendingRelationship(Context context, 
    								 String parentPartMasterId,
                                     String mCOLongId,
                                     String childPartMasterId,
                                     String relationshipID,
                                     int sequence,
                                     boolean releaseFlag,
                                     String plantID, 
                                     String originalPartRevision
                                     ) throws Exception 
    {
        
		HashMap map = new HashMap();
		DomainObject parentMasterObj= null;
		DomainObject mCOObj= null;
		DomainObject childMasterObj= null;
		DomainRelationship objDomainRel = null;
		DomainRelationship objDomainRel1 = null;		
		
        try
        {
			mCOObj = DomainObject.newInstance(context);
			mCOObj.setId(mCOLongId);
			parentMasterObj = DomainObject.newInstance(context);
			parentMasterObj.setId (parentPartMasterId);
			childMasterObj = DomainObject.newInstance(context);
			childMasterObj.setId(childPartMasterId);
			objDomainRel = new DomainRelationship(relationshipID);
			objDomainRel.open(context); // open
			 
			// Skips MBOM Pending source relationships. setMBOMPendingRelationship skips MBOM
			// relationships instead.
			if (!objDomainRel.getTypeName().equals(MBOMConstants.RELATIONSHIP_MBOM_PENDING))
			{
				
				// Load the ATTRIBUTE from EBOM Rev 
				Map mapTemp = objDomainRel.getAttributeMap(context);
				
				// Load the pre-defined ATTRIBUTEs for MBOM Rev
                // Read from properties
				
				String smbomAttribute = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.EBOMAttributesToCopy");
				StringTokenizer token = new StringTokenizer(smbomAttribute, "|");
				while (token.hasMoreTokens()) {
					String tempStr = token.nextToken();
					map.put(PropertyUtil.getSchemaProperty(context,tempStr), (String) mapTemp.get(PropertyUtil.getSchemaProperty(context,tempStr)));
				}

				map.put(MBOMConstants.ATTRIBUTE_SEQUENCE,(sequence + ""));
				String mCOIn;
				if (releaseFlag == false)
				{
				   mCOIn = mCOObj.getInfo(context,SELECT_NAME);
				}
				else
				{
				   mCOIn = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_MCO_IN);
				}
				map.put(MBOMConstants.ATTRIBUTE_MCO_IN, mCOIn);


				//EndDate of WIP MBOM is Today 
				String currentDate     = new MBOMUtil().getTodayJavaDateToEmatrixDate(context);
				map.put(MBOMConstants.ATTRIBUTE_END_DATE, currentDate);

				String effectivityDate;
				if (releaseFlag == false)
				{
				  effectivityDate = mCOObj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
				}
				else
				{
				  effectivityDate = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_START_DATE);
				}
				map.put(MBOMConstants.ATTRIBUTE_START_DATE, effectivityDate);
				map.put(MBOMConstants.ATTRIBUTE_PLANT_ID, plantID);                                               

				String substituteValue = (String) mapTemp.get(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE);
				if (substituteValue != null && !substituteValue.equals("null") && !substituteValue.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, substituteValue);

				if (originalPartRevision != null && !originalPartRevision.equals("null") && !originalPartRevision.equals(""))
					map.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, originalPartRevision);
                
                //Set the WIP MBOM flag
				map.put(MBOMConstants.ATTRIBUTE_IS_WIPMBOM, "Yes");
				
				objDomainRel1 = addNewSeqMBOMRev(context, parentPartMasterId, childPartMasterId,  mCOLongId, map);
				EffectivityFramework effFmkObj = new EffectivityFramework();
				// Adds the new relationship to the MCO's proposed effectivity expression. Its
				// toString() is used as the relationship id.
				effFmkObj.updateRelProposedExpression(context, objDomainRel1.toString(), mCOLongId, "add");
			}

        }
        catch(FrameworkException fe)
        {
        fe.printStackTrace();
        throw fe;
        }
        catch(Exception e)
        {         
            e.printStackTrace();
            throw e;
        }
    }


   
   
   /**
    * Disconnects the part revision relationship that belongs to the given MCO,
    * together with all relationships of a higher sequence.
    *
    * @param context the current context.
    * @param mCOName the m c o name.
    * @param partID the part ID.
    * @param wipWhereClause the wip where clause.
    *
    * @throws Exception the exception.
    */
   public void deleteMCOPartRev(Context context, String mCOName,String partID, String wipWhereClause) throws Exception {

       // Declare integers
       int sequence         = 0;
       int mCOSequence      = 0;
       
       boolean afterMCOPartRevOnSameSeq = false;
               
       DomainObject partMaster = null;
       
       try
       {

           partMaster= DomainObject.newInstance(context);
           partMaster.setId(partID);
           // Get PartMaster Rev
           MapList mPRParts = getPMRelatedParts(context, partMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, wipWhereClause);
           if (mPRParts != null && mPRParts.size() > 0)
           {
               // Sort mPRParts based on sequence
               mPRParts.sort(MBOMConstants.SELECT_SEQUENCE, "ascending", "integer");
               int items = mPRParts.size();
               for(int i = 0; i < items; i++)
               {
                   Map map = (Map)mPRParts.get(i);
                   // get the "MCO In" from the PartMaster
                   String mCOTemp = (String)map.get(MBOMConstants.SELECT_MCO_IN);
                   // A missing or non-numeric sequence throws NumberFormatException.
                   sequence = Integer.parseInt((String) map.get(MBOMConstants.SELECT_SEQUENCE));
                   
                   // MCO names are compared ignoring case.
                   if(mCOTemp.equalsIgnoreCase(mCOName))
                   {
                       mCOSequence = sequence;
                       // delink the part rev with part master
                       String mbomRevID = (String) map.get("id[connection]");
                       DomainRelationship.disconnect(context, mbomRevID);
                       // After a match, later rows are disconnected only if their sequence is
                       // strictly higher than the last matched one. Another MCO's row at the same
                       // sequence stays. Example: rows 1, 2 (this MCO), 2 (another MCO), 3 lose
                       // the first 2 and the 3.
                       afterMCOPartRevOnSameSeq = true;
                   }
                   else if (afterMCOPartRevOnSameSeq == true && mCOSequence <sequence)
                   {
                       String mbomRevID = (String) map.get("id[connection]");
                       DomainRelationship.disconnect(context, mbomRevID);
                   }
               }
           }

       }catch(FrameworkException fe)
       {
       	throw fe;
       }
       catch(Exception e)
       {
           throw e;
       }

   }


   
   /**
    * This method use to delete unreleased MBOM from WIP MBOM or delete from MBOM Policy controlled state.
    * If the sequence of MBOM of its PartRev is greater than 1,
    * it needs to get the another MBOM revision, modify
    * its attribute "Mco Out" to empty and reset its end date to the infinity date.

    * @param context the current context.
    * @param sourceID the relationship id.
    *
    * @throws Exception the exception.
    */
   public void removeUnreleasedMBOMPart(Context context, String sourceID) throws Exception {
       
       // Declare integers
       int sequence  = 0;
       String plantID = "";

       try
       {
         
           
           // A missing or non-numeric sequence throws NumberFormatException before anything
           // changes.
           sequence = Integer.parseInt(DomainRelationship.getAttributeValue(context, sourceID, MBOMConstants.ATTRIBUTE_SEQUENCE));
           plantID = DomainRelationship.getAttributeValue(context, sourceID, MBOMConstants.ATTRIBUTE_PLANT_ID);
           
           // A sequence of 1 has no earlier revision to reopen; only the relationship is removed.
           if (sequence > 1) {
        	   
        	   Map seqMBOMRev = getMBOMRevBySeq(context,sourceID,false, plantID);
        	   if (seqMBOMRev != null)
        	   {
                   String mbomRevId = (String) seqMBOMRev.get("id[connection]");
                   if (mbomRevId != null && mbomRevId.length() > 0)
                   {
                	   // Clearing MCO Out and restoring the infinity end date makes the other
                	   // revision open-ended again.
                	   DomainRelationship.setAttributeValue(context, mbomRevId, MBOMConstants.ATTRIBUTE_MCO_OUT, "");
				       //Reset the End date to the infinity date.
				       DomainRelationship.setAttributeValue(context, mbomRevId, MBOMConstants.ATTRIBUTE_END_DATE, getMCOInfinityDate());
                   }
        	   }
           }
           
           // Remove the given relationship
           DomainRelationship.disconnect(context, sourceID);
           
       }catch(FrameworkException fe)
       {
       	throw fe;
       }
       catch(Exception e)
       {
           throw e;
       }

   }

	/**
	 * Maps the status of a relationship to its MBOM display status.
	 * 
	 * @param status
	 * @return returns the actual status in string form
	 * @throws Exception
	 */
    public String getMBOMDisplayStatus(String status) throws Exception {
    	try {
    		
    		if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)) 
    			return "Pending";
    		else if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) 
    			return "Current";
    		else if (status.equalsIgnoreCase("History")) 
    			return "History"; 
    			
    		else
    			return "";
    		
		}
    	catch(Exception ex)
		{
			throw ex; 
		}

    }

    
 /**
  * Keeps the rows whose display status matches requestedStatus, in their original order. A null
  * objList gives an empty result. Any failure is rethrown as a FrameworkException that carries
  * only the message.
  */
 public MapList getObjListOnStatus(Context context,MapList objList,String requestedStatus) throws Exception {
        
        String dispStatus = "";
        MapList retObjList;
        Map objDataMap;
        int length=(objList==null?0:objList.size());
        try{
			retObjList = new MapList();
            for (int count =0; count < length; count++) {
				objDataMap= (Map) objList.get(count);
				// Each row must carry SELECT_MBOM_STATUS. The raw state is mapped to Current,
				// Pending or History before it is matched.
				dispStatus = getMBOMDisplayStatus(context,(String)objDataMap.get(MBOMConstants.SELECT_MBOM_STATUS));
                    if (addToList(dispStatus,requestedStatus)){
						retObjList.add(objDataMap);
                    }
            }
        }catch(Exception ex){
            throw new FrameworkException(ex.getMessage());
        }
        return retObjList;
    }

     
	/**
	 * requestedStatus is matched case-insensitively against "All", "Current,Pending",
	 * "Current,History", "Current", "Pending" or "History". Any other value returns false for
	 * every row. An empty display status is kept only under "All".
	 */
	private boolean addToList(String dispStatus,String requestedStatus) throws Exception
	{
	     boolean  addObj = false;
	   
	     try
	     {
		     if (requestedStatus.equalsIgnoreCase("All")){
		          addObj = true;
		     }
		        else if (requestedStatus.equalsIgnoreCase("Current,Pending") && (dispStatus.equalsIgnoreCase("Current") || dispStatus
		        	.equalsIgnoreCase("Pending"))){
		          addObj = true;
		     }
		        else if (requestedStatus.equalsIgnoreCase("Current,History") && (dispStatus.equalsIgnoreCase("Current") || dispStatus
		        	.equalsIgnoreCase("History"))){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("Current") && dispStatus.equalsIgnoreCase("Current")){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("Pending") && dispStatus.equalsIgnoreCase("Pending")){
		          addObj = true;
		     }
		     else if (requestedStatus.equalsIgnoreCase("History") && dispStatus.equalsIgnoreCase("History")){
		          addObj = true;
		     }
	     } catch (Exception e) {
		     e.printStackTrace();
		     throw e;
	     }
        return addObj;
    }
      
    
    
	/**
	 * @param context
	 * @param status String
	 *            Returns the Status(Current,Pending or History) of Part Master.
	 * @return java.lang.String
	 * @throws Exception
	 */
    public String getMBOMDisplayStatus(Context context, String status) throws Exception {
    	// Matching is case-insensitive. The MCO create, review and release states all map to
    	// Pending, the implemented state maps to Current, and anything unrecognised maps to an
    	// empty string.
    	try {

    		if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW) || status.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)) 
    			return "Pending";
    		else if (status.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) 
    			return "Current";
    		else if (status.equalsIgnoreCase("History")) 
    			return "History"; 
    		else
    			return "";
    		
		}
    	catch(Exception ex)
		{
			throw ex; 
		}

    }

    
	/**
	 * Update start and end dates on the relationships of the MCO connected Part Masters
	 * 
	 * @param context -
	 *            Matrix Context
	 * @param objectId -
	 *            MCO Obj Id
	 * @param currentDate -
	 *            date to set
	 * @param newDate -
	 *            nothing is updated when this is not empty
	 * @return int always 0
	 * @throws Exception
	 */
    public int updateStartDate(Context context, String objectId, String currentDate, String newDate) throws Exception {
	// Returns 0 on every path, including when nothing was updated.
	int number_of_obj = 0;
	try{
            // Dates are only recalculated when newDate is null or empty; otherwise the call does
            // nothing.
            if (newDate == null || newDate.equals("")){
                MCO mco = new MCO();
				DomainObject domObj = DomainObject.newInstance(context);
				domObj.setId(objectId);
				String type = domObj.getInfo(context,"type");
				// if object is not MCO
				if(!type.equals(MBOMConstants.TYPE_MCO)){
					return 0;
				}
				String mcoName = domObj.getInfo(context,"name");
				String plantId = domObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID);
				StringList listDate = getNonProductionDays(context,plantId);
				String allowHolidayCheck = FrameworkProperties.getProperty(context,"emxMBOM.MBOM.AllowHolidayCheck");
				// With the holiday check off or unset, the list is dropped, so setEndDate steps
				// back over no non-production days.
				if(allowHolidayCheck == null || allowHolidayCheck.equalsIgnoreCase("") || allowHolidayCheck.equalsIgnoreCase("false")){
					listDate = null;
				}
				// update on existing relationships is done here
				MapList part_list_map = mco.getMCOConnectedPartMasters(context,domObj);
				if(part_list_map !=null && part_list_map.size() >0){
					number_of_obj = part_list_map.size();
				}
				for (int i = 0; i < number_of_obj; i++){
					Map partDetailMap = (Map)part_list_map.get(i);
					String objectID = (String)partDetailMap.get("id");
					updateDatesInRelationships(context,objectID,mcoName,currentDate,plantId,listDate);
				}
			}//outer if close		
		}//try end
		catch(Exception f){
		}
	return 0;
    }

    
    /**
     * Fetches the Part Revision and MBOM relationships going out from the part. When mcoName is
     * given, it keeps only those whose MCO-in or MCO-out equals it. A relationship can get both a
     * start and an end date in one pass.
     */
    public void updateDatesInRelationships(Context context,String objectId,String mcoName,String newDate,String plantId,StringList listDate) throws Exception {
	StringList sel1 = new StringList();
	StringList relSelect = new StringList();
	Map obj2 = null;
	MapList obj = null;
	String relid = "";
	String relInType = "";
	String relOutType = "";
	int length = 0;
	try{
		DomainObject domObjOfEcoPart = DomainObject.newInstance(context);
		domObjOfEcoPart.setId(objectId);
		String relIn = "";
		sel1.add("id");
		relSelect.add("id[connection]");
		relSelect.add(MBOMConstants.SELECT_MCO_IN);
		relSelect.add(MBOMConstants.SELECT_MCO_OUT);
		relSelect.add(MBOMConstants.SELECT_MBOM_STATUS);
		Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_PART_REVISION);
		relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
		// if mco is there do the following restriction
		if(!(mcoName == null || mcoName.equals(""))){
			relIn = "( " +MBOMConstants.SELECT_MCO_IN+ "== '" +mcoName+ "' || "+MBOMConstants.SELECT_MCO_OUT+ "== '" +mcoName+ "' )";
		}
		obj = domObjOfEcoPart.getRelatedObjects(context,
												relPattern.getPattern(),  //pattern to match
												"*", 			//object pattern
												sel1,    		//object selects
												relSelect,   	//relationship selects
												false,    		//to direction
												true,    		//from direction
												(short)1,   	//recursion level
												"",      		//object where clause
												relIn,			//relationship where clause
												null,
												null,
												null );
		if(obj != null){
			length = obj.size();
		}
		relid = "";
		relInType = "";
		relOutType = "";
		String status = "";		
		for (int i = 0; i < length; i++){
			obj2 = (Map) obj.get(i);
			relid = (String) obj2.get("id[connection]");
			relInType = (String) obj2.get(MBOMConstants.SELECT_MCO_IN);
			relOutType = (String) obj2.get(MBOMConstants.SELECT_MCO_OUT);
			status = (String)obj2.get(MBOMConstants.SELECT_MBOM_STATUS);
			// only for non blank relationship ids
			if(!(relid == null || relid.equals(""))){
				/***********This block is for SetStartdate operation*********************/
				if(relInType.equals(mcoName) && (status.equals(MBOMConstants.STATE_MCO_CREATE) || status.equals(MBOMConstants.STATE_MCO_REVIEW) || status.equals(MBOMConstants.STATE_MCO_RELEASE))){
					setStartDate(context,relid,newDate);
				}
				/**************This block is for SetEndDate operation**********************/
				if(relOutType.equals(mcoName) && (status.equals(MBOMConstants.STATE_MCO_CREATE) || status.equals(MBOMConstants.STATE_MCO_REVIEW) || status.equals(MBOMConstants.STATE_MCO_RELEASE) || status.equals(MBOMConstants.STATE_MCO_IMPLEMENTED))){
					setEndDate(context,relid,newDate,plantId,listDate);
				}
			}
		}//outer for
	}//outer try
	catch (Exception e){
		throw e;
	}
    }

    
	/**
	 * This method is used to set the Start Date attribute on a relationship
     * 
	 * @param context
	 *            - take the Matrix Context
	 * @param relid -
	 *            relationship id
	 * @param newDate -
	 *            start date to set
	 * @return void
	 * 
	 * @throws Exception
	 * 
	 */
    public void setStartDate(Context context,String relid,String newDate) throws Exception {
	try{
            DomainRelationship.setAttributeValue(context,relid,MBOMConstants.ATTRIBUTE_START_DATE,newDate);
        }catch (Exception e){
		e.printStackTrace();
        }
    }

    
	/**
	 * This method is used to set the End Date attribute on a relationship,
	 * skipping the non production days
     * 
	 * @param context
	 *            - take the Matrix Context
	 * @param sRelId -
	 *            relationship id
	 * @param newDate -
	 *            date the end date is derived from
	 * @param plantId -
	 *            plant id
	 * @param listDate -
	 *            non production days
	 * @return void
	 * @throws Exception
	 */
    public void setEndDate(Context context,String sRelId,String newDate,String plantId,StringList listDate) throws Exception {
	try{
            MCO mco = new MCO();
            String defaultEffectivity = "";
            long adjustedTime = 0;
            long oneDay = 24*60*60*1000;
            String newValue = "";
            int size = 0;
            long msec = 0;
            Date date2 = null;

            defaultEffectivity = FrameworkProperties.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
            String mcoStartDate = DomainRelationship.getAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_START_DATE); ;
            if(compareDates(newDate,defaultEffectivity,"GE")){
				DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,defaultEffectivity);
			}
            else if (mco.getFormatedDate(mcoStartDate).equalsIgnoreCase(mco.getFormatedDate(newDate))){
                DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,mcoStartDate);
            }
			else if(!(plantId == null || plantId.equals(""))){
				msec = 0;
				// if list is empty
				if(!(listDate != null && listDate.size() >0)){
					listDate = new StringList();
				}
				size = listDate.size();
				adjustedTime = getEndDateOffset();
				// The computed end date starts from the day before newDate, keeping newDate's time
				// of day.
				msec = new Date(newDate).getTime();
				msec = msec - oneDay;
				date2 = new Date(msec);
				GregorianCalendar gc = new GregorianCalendar();
				gc.setTime(date2);
				// Formatted as month/day/year with no zero padding, because the non-production day
				// entries are compared as exact strings in this form.
				newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
					// step back one day for each matching non production day
					for (int i = 0; i < size;){
						newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
						if(listDate.size() == 0){
						break;
						}
						if(newValue.equals(listDate.get(i))){
						gc.add(Calendar.DATE,-1);
						newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
						// msec is stepped back in step with gc, so it always points at the chosen
						// production day.
						msec = msec - oneDay;
						i = 0;
						}
						else{
						i++;
						}
					}
					// End date is the next day less the end date offset
					msec = (msec + oneDay) - adjustedTime;
					gc.setTime(new Date(msec));
					newValue = (gc.get(Calendar.MONTH)+1)+"/"+gc.get(Calendar.DATE)+"/"+gc.get(Calendar.YEAR);
					// Calendar.HOUR is on a 12-hour clock, so 0 is shown as 12. Minutes and
					// seconds are padded to two digits to give "h:mm:ss AM|PM".
					String strHour = gc.get(Calendar.HOUR) + "";
						if(strHour.equals("0")){
						strHour = "12";
						}
					String strMin = gc.get(Calendar.MINUTE) + "";
						if(strMin.equals("0")){
						strMin = "00";
						}
						else if(strMin.length() == 1){
						strMin = "0"+strMin;
						}
					String strSecond = gc.get(Calendar.SECOND) + "";
						if (strSecond.equals("0")){
						strSecond = "00";
						}
						else if (strSecond.length() == 1){
						strSecond = "0"+strSecond;
						}
						newValue = newValue + " " + strHour + ":" + strMin + ":" + strSecond + " " ;
						String AM_PM = "" ;
						// An AM_PM value of 1 is Calendar.PM.
						if (gc.get(Calendar.AM_PM) == 1){
						AM_PM = "PM" ;
						}
						else{
						AM_PM = "AM" ;
						}
						newValue = newValue+AM_PM;
					DomainRelationship.setAttributeValue(context,sRelId,MBOMConstants.ATTRIBUTE_END_DATE,newValue);
				}
        }catch(FrameworkException f){
		throw f;
        }catch (Exception e){
		throw e;
	}
    }
    

	/**
	 * This method is used to change Row id
     * 
	 * @param context
	 *            - Matrix Context
	 * @param rowId -
	 *            Ro Id which is to be modified
	 * @return java.lang.String Return Modified Row Id
	 * @throws Exception
	 */
    public String changeTableRowId(Context context, String rowId) throws Exception {
		// rowId is split on "|". When the framework version is "10-5", the relationship id is the
		// third token; otherwise it is the first. The result is always rebuilt as
		// "toId|fromId|relId" from the relationship's own ends.
		BusinessObject bo_to = null;
		BusinessObject bo_from = null;
		StringBuffer sb = null;
		try {
			sb=new StringBuffer();
			StringList array=FrameworkUtil.split(rowId,"|");
			// framework version
			String frameworkVersion = MBOMUtil.getFrameworkVersion(context);
			if (frameworkVersion.equals("10-5")){
				DomainRelationship relObj = new DomainRelationship((String)array.get(2));
				relObj.open(context);
				bo_to = relObj.getTo();
				bo_from = relObj.getFrom();
				// building up id
				sb.append(bo_to.getObjectId(context));
				sb.append("|");
				sb.append(bo_from.getObjectId(context));
				sb.append("|");
				sb.append((String)array.get(2));
				relObj.close(context);
			}
			else{
				DomainRelationship relObj = new DomainRelationship((String)array.get(0));
				relObj.open(context);
				bo_to = relObj.getTo();
				bo_from = relObj.getFrom();
				// building up id
				sb.append(bo_to.getObjectId(context));
				sb.append("|");
				sb.append(bo_from.getObjectId(context));
				sb.append("|");
				sb.append((String)array.get(0));
				relObj.close(context);
			}//else end here
		}catch (Exception e) {
			throw e;
		}
		return sb.toString();
    }
    
    
	/**
	 * This method is used to get Latest Revision of Part Master
     * 
	 * @param context
	 *            - Matrix Context
	 * @param strId -
	 *            BusObjId
	 * @throws FrameworkException
	 * @return java.lang.String
	 */
    public String getHighestPartRev(Context context, String strId) throws FrameworkException {
	// Returns the id of the last revision, or null if the lookup fails, because the exception is
	// only printed.
	String lastRevisionId = null;
	DomainObject stObj = null;
	try{
            stObj = new DomainObject(strId);
            lastRevisionId = stObj.getInfo(context,"last.id");
        }catch (Exception e){
            e.printStackTrace();
	}
	return lastRevisionId;
    }
//method end here    
    
    /**
     * The new sequence is always one more than the highest existing Manufacturing Responsibility
     * sequence for this plant, so a highest of 3 gives 4. The ECO is connected to the part before
     * any relationship changes.
     */
    public void createManufResbRel(Context context, String strPMId, String manufReb ,String strECOId, String actionTaken ) throws Exception {
	DomainObject plant = null;
	HashMap hmAttributes = new HashMap();
	HashMap newRelAttributes = new HashMap();
	DomainRelationship newMRRel = null;
	Map prevLeadPlant = null;
	int plantSequence = 0;
	DomainObject prevLeadPlantObj = DomainObject.newInstance(context);
	MapList toList = new MapList();
	String oldLeadPlantId = "";
	StringBuffer whereCondition = new StringBuffer() ;
	StringBuffer relwhereCondition = new StringBuffer() ;
	StringList selectList = new StringList();
	StringList relSelectList = new StringList();
	String sequenceVal="";
	try{
            DomainObject part = DomainObject.newInstance(context);
            DomainRelationship rel = new DomainRelationship(manufReb);
            boolean hasFromAccess = rel.openRelationship(context);
            // The plant is the from-end of the given Manufacturing Responsibility relationship.
            String plantFromRel = rel.getFrom().getObjectId();
            rel.closeRelationship(context,hasFromAccess);
			part.setId(strPMId);

			plant = DomainObject.newInstance(context);
            plant.setId(plantFromRel);
			sequenceVal=DomainRelationship.getAttributeValue(context,manufReb,MBOMConstants.ATTRIBUTE_SEQUENCE);
			Map retMap=getHeighestMRSequence(context,part,plant);
			String mrid=(String)retMap.get("id[connection]");
			String isMakeLeadPlant=DomainRelationship.getAttributeValue(context,mrid,MBOMConstants.ATTRIBUTE_LEAD_PLANT);
			 String statusMR=(String)retMap.get(MBOMConstants.SELECT_STATUS);
			String erpStatus=(String)retMap.get(MBOMConstants.SELECT_ERP_STATUS);
			String highestSequenceVal=(String)retMap.get(MBOMConstants.SELECT_SEQUENCE);
			 DomainObject eco = DomainObject.newInstance(context);
			 eco.setId(strECOId);
			connectPMAndECO(context,eco,part);
			if(actionTaken.equalsIgnoreCase("Switch")){
				hmAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,isMakeLeadPlant);
			}else if (actionTaken.equalsIgnoreCase("SetLeadPlant")){
					hmAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"true");
					prevLeadPlant  = getPreviousLeadPlantRel(context,part);
					  // The previous lead plant is changed only when the given relationship holds
					  // the highest sequence for its plant.
					  if(prevLeadPlant != null && highestSequenceVal.equals(sequenceVal)){
						// While the previous lead relationship is still Pending, it is edited in
						// place. Once it is Current, a new Pending copy at its sequence plus one
						// is connected instead, so the current row stays unchanged.
						if( ((String)prevLeadPlant.get(MBOMConstants.SELECT_STATUS)).equalsIgnoreCase("Pending") ){
						//change attribute value
						DomainRelationship.setAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_LEAD_PLANT,"false");
							String changeActionVal=DomainRelationship.getAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN);
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,changeActionVal);
							// This moves the Action Taken link that pointed at another plant so
							// that it points at this plant.
							if(!changeActionVal.equals("") && !changeActionVal.equals(plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID))){
								DomainRelationship.setAttributeValue(context,(String)prevLeadPlant.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN,"");
								relwhereCondition.append(MBOMConstants.SELECT_ACTION_TAKEN+"!=\"\"");
								whereCondition.append(MBOMConstants.SELECT_PLANT_ID+"=='"+changeActionVal+"'");
								selectList.add("id");
								relSelectList.add("id[connection]");
								MapList mplist=part.getRelatedObjects(context,
								MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
								TYPE_PLANT,
						        selectList,
						        relSelectList,
								true,
								false,
								(short) 1,    
								whereCondition.toString(),    
								relwhereCondition.toString()
								);
								if(mplist.size() >0){
									Map rec = (Map) mplist.get(0);
									DomainRelationship rel1=new DomainRelationship((String)rec.get("id[connection]"));
										rel1.setAttributeValue(context,MBOMConstants.ATTRIBUTE_ACTION_TAKEN,plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								}
							}//attribute end if here
						}//status is pending if close here
						else{
						plantSequence  = Integer.parseInt(((String)prevLeadPlant.get(MBOMConstants.SELECT_SEQUENCE)));
						erpStatus = (String)prevLeadPlant.get(MBOMConstants.SELECT_ERP_STATUS);
						oldLeadPlantId = (String)prevLeadPlant.get("id");
								prevLeadPlantObj.setId(oldLeadPlantId);
								// create relationship manufacturing responsibility
								newMRRel=DomainRelationship.connect(context,prevLeadPlantObj,new RelationshipType (MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),part);

								newRelAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN,eco.getName(context));
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,plantSequence+1+"");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT,"FALSE");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,erpStatus);
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
								newRelAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,plant.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								hmAttributes.put(MBOMConstants.ATTRIBUTE_ACTION_TAKEN,prevLeadPlantObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
								newMRRel.setAttributeValues(context,newRelAttributes);
						}
					}//prevleadplant not equal null here
				}//close SetLeadPlant
				plantSequence  = Integer.parseInt((String)retMap.get(MBOMConstants.SELECT_SEQUENCE));
				hmAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,plantSequence+1+"");
				// Switch flips the ERP status taken from the highest relationship. Active becomes
				// Inactive, and any other value becomes Active.
				if(actionTaken.equalsIgnoreCase("Switch")){
					if(erpStatus.equalsIgnoreCase("Active")){
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Inactive");
					}else{
							hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
					}
			} 
			else if(actionTaken.equalsIgnoreCase("SetLeadPlant")){
				hmAttributes.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,erpStatus);
			}
				// A Current highest relationship is never edited. A new Pending one is created
				// with the collected attributes. A Pending highest relationship is updated in
				// place, so only one Pending relationship is kept per plant.
				if(statusMR.equalsIgnoreCase("Current")){
					// cretae new relationship
					newMRRel=DomainRelationship.connect(context,plant,new RelationshipType(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),part);
					hmAttributes.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
					hmAttributes.put(MBOMConstants.ATTRIBUTE_DOC_IN,eco.getName(context));
					newMRRel.setAttributeValues(context,hmAttributes);
				}   // set lead plant true on the pending relationship
				else if (statusMR.equalsIgnoreCase("Pending"))
				{
					DomainRelationship.setAttributeValue(context,(String)retMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_LEAD_PLANT,"true");
					DomainRelationship.setAttributeValue(context,(String)retMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_ACTION_TAKEN,prevLeadPlantObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID));
				}
								}catch(Exception e){
									throw e;
								}
    }
//End of create ManufResbRel
  
    public void connectPMAndECO(Context context,DomainObject eco, DomainObject part) throws Exception 
    {
			try
			{
				DomainRelationship.connect(context,eco,new RelationshipType (MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE),part);
			}
			
			catch (Exception ex)
				{
					throw ex;
				}
        }


        /**
         * Returns the Manufacturing Responsibility row with the largest sequence among plants
         * whose plant id matches the given object's, or null when there are none.
         */
        public Map getHeighestMRSequence(Context context, DomainObject objofDataType, DomainObject object) throws Exception {
	Map max = null;
	    try{
			StringList objSel = new StringList(1);
			StringList relSel = new StringList(5);
			objSel.add("id");
			relSel.add("id[connection]");
			relSel.add(MBOMConstants.SELECT_SEQUENCE);
			relSel.add(MBOMConstants.SELECT_STATUS);
			relSel.add(MBOMConstants.SELECT_LEAD_PLANT);
			relSel.add(MBOMConstants.SELECT_ERP_STATUS);
			relSel.add(MBOMConstants.SELECT_MAKE_BUY);
		    StringBuffer whereCondition = new StringBuffer();
		    whereCondition.append(MBOMConstants.SELECT_PLANT_ID+" == '"+object.getAttributeValue(context,MBOMConstants.ATTRIBUTE_PLANT_ID)+"'");
                MapList mapList = objofDataType.getRelatedObjects(
                                                        context,
                                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,    //relationship pattern
                                                        TYPE_PLANT,               		//object pattern
                                                        objSel,                     	//object selects
                                                        relSel,                   	  	//relationship selects
														true,               //to direction
														false,              //from direction
														(short)1,          	//recursion level
														whereCondition.toString(),               //object where clause
														null,               //relationship where clause
														0);
            if (mapList != null && mapList.size() > 0)
            {
                // Sorted as integers, so a sequence of "10" ranks above "9".
                mapList.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
		max = (Map) mapList.get(0);
            }
        }catch (FrameworkException what) {
		what.printStackTrace();
		throw what;
		}catch (Exception what) {
		    what.printStackTrace();
		    throw what;
         }
         return max;
    }


    /**
     * Returns the lead-plant Manufacturing Responsibility row (status not History) whose sequence
     * equals the highest sequence for that same plant. If no row matches, the last row examined is
     * returned, not null. Null comes back only when the expansion finds nothing.
     */
    public Map getPreviousLeadPlantRel(Context context, DomainObject partMaster) throws Exception {
        Map mapPlant = null;
        try {
            StringList objectSelects = new StringList(1);
            objectSelects.add(DomainObject.SELECT_ID);

            StringList relSelects = new StringList(5);
            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add(MBOMConstants.SELECT_STATUS);
            relSelects.add(MBOMConstants.SELECT_LEAD_PLANT);
            relSelects.add(MBOMConstants.SELECT_ERP_STATUS);

            StringBuffer relWhere = new StringBuffer();
            // Builds "<lead plant> == 'TRUE' && (<status> != 'History')" so only live lead rows
            // are returned.
            relWhere.append(MBOMConstants.SELECT_LEAD_PLANT + " == 'TRUE'");
            relWhere.append(" && (");
            relWhere.append(MBOMConstants.SELECT_STATUS);
            relWhere.append(" != '");
            relWhere.append("History");
            relWhere.append("')");

            short recursionLevel = (short) 1;
            // With getTo true and getFrom false, the plants are found on the from end and this
            // part master on the to end. This matches the direction connect uses in
            // addNewSeqManuResp.
            boolean getTo = true;
            boolean getFrom = false;
            MapList plantList = partMaster.getRelatedObjects(context,
                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relPattern
                    TYPE_PLANT, // objectPattern
                    objectSelects, // objectSelects
                    relSelects, // relationshipSelects
                    getTo, // getTo
                    getFrom, // getFrom
                    recursionLevel, // recurseToLevel
                    DomainConstants.EMPTY_STRING, // objectWhere
                    relWhere.toString()); // relationshipWhere

            int seq = 0;
            int highestSeq = 0;

            DomainObject plant = DomainObject.newInstance(context);
            if (plantList != null && plantList.size() > 0) {
                for (int i = 0; i < plantList.size(); i++) {
                    mapPlant = (Map)plantList.get(i);

                    // The sequence is held as a string. An empty or non-numeric value throws
                    // NumberFormatException, which reaches the generic catch.
                    seq = Integer.parseInt((String)mapPlant.get(MBOMConstants.SELECT_SEQUENCE));

                    plant.setId((String)mapPlant.get(DomainObject.SELECT_ID));

                    // highest manufacturing responsibility sequence for this plant
                    Map highestSeqLP = getHeighestMRSequence(context, partMaster, plant);

                    // The map from getHeighestMRSequence must be non-null with a numeric sequence.
                    // A null map or a bad number throws here, and the exception is rethrown below.
                    highestSeq = Integer.parseInt((String)highestSeqLP.get(MBOMConstants.SELECT_SEQUENCE));

                    // Example: the rows carry sequences 1 and 3, and the highest for the plant is
                    // 3, so the sequence-3 row is returned at once.
                    if (seq == highestSeq) {
                        return mapPlant;
                    }
                }
            }
        } catch (FrameworkException e) {
            // The exception is printed and rethrown unchanged, so the caller sees the original
            // failure.
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return mapPlant;
    }


    /**
     * Connects each plant in relSeq to the part master through Manufacturing Responsibility.
     * arrECOId, sObjArr and strLeadPlantArr are read at the same index, so they must be at least
     * as long as relSeq. A plant already connected is skipped and marks a duplicate for the notice
     * at the end.
     */
    public void addNewSeqManuResp(Context context, String strPartMasterId, HashMap attrmap, String strlead, String[] relSeq, String[] arrECOId, String[] sObjArr, String[] strLeadPlantArr) throws Exception {

        MapList rtnList = new MapList();

        StringList objSel = new StringList();
        StringList relSel = new StringList();

        Map mapManuResp;
        MapList manuRespList = new MapList();
        StringBuffer sbExpand = new StringBuffer();
        StringBuffer sbwhere = new StringBuffer();

        DomainRelationship domRel = DomainRelationship.newInstance(context);
        DomainRelationship domRelManuResp = DomainRelationship.newInstance(context);
        boolean isDuplicatePlant = false;
        try {
            DomainObject domInsPart = DomainObject.newInstance(context);
            DomainObject domPartMaster = DomainObject.newInstance(context);
            DomainObject domRelObject = DomainObject.newInstance(context);
            DomainObject doECObj = new DomainObject();

            MapList eco = new MapList();
            boolean existingERP = false;
            // An empty relSeq makes no connection and raises no notice.
            int count = relSeq.length;
            for (int i = 0; i < count; i++) {
                boolean isECOAlreadyConnected = false;
                // The object where clause is rebuilt for each plant.
                sbwhere = new StringBuffer("");

                domInsPart.setId(relSeq[i]);
                String partId = DomainConstants.EMPTY_STRING;
                partId = getPartMaster(context, strPartMasterId);

                if (partId != null && !partId.equals(DomainConstants.EMPTY_STRING)) {
                    domPartMaster.setId(partId);
                }

                objSel.add(DomainConstants.SELECT_ID);
                objSel.add(MBOMConstants.SELECT_PLANT_ID);

                relSel.add("id[connection]");
                relSel.add(MBOMConstants.SELECT_STATUS);
                relSel.add(MBOMConstants.SELECT_SEQUENCE);
                relSel.add(MBOMConstants.SELECT_LEAD_PLANT);

                MapList eri = domPartMaster.getRelatedObjects(context, DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, //relationshipPattern
                        TYPE_PLANT, //objectPattern
                        objSel, //objectSelects
                        relSel, //relationshipSelects
                        true, //getTo
                        false, //getFrom
                        (short) 1,//recurseToLevel
                        DomainConstants.EMPTY_STRING, //objectWhere
                        DomainConstants.EMPTY_STRING, //relationshipWhere
                        null, null, null);
                boolean isPlantAdded = false;
                if (eri != null || !eri.isEmpty()) {
                    for (int z = 0; z < eri.size(); z++) {
                        Map relMap = (Map)eri.get(z);
                        String plantId = (String)relMap.get("id");
                        // Plant ids are compared ignoring case against the object ids of the
                        // plants already connected.
                        if (relSeq[i].equalsIgnoreCase(plantId)) {
                            isPlantAdded = true;
                            isDuplicatePlant = true;
                        }
                    }
                }
                if (!isPlantAdded) {
                    // Three paths follow. Lead with strlead "true" takes the lead over from an
                    // existing row. Lead without it makes a new lead row outright. Not lead makes
                    // a plain row.
                    if (strLeadPlantArr[i].equalsIgnoreCase("true")) {
                        if (strlead.equalsIgnoreCase("true")) {
                            // In this path a new row is connected only for each existing Pending
                            // or Current lead row found, once per such row, since connect runs
                            // inside the loop.
                            if (eri != null || eri.size() > 0) {
                                Map relPartMap;
                                for (int m = 0; m < eri.size(); m++) {
                                    relPartMap = (Map)eri.get(m);
                                    domRelObject.setId((String)relPartMap.get("id"));
                                    // get highest sequence manufacturing responsibility.
                                    mapManuResp = getHeighestMRSequence(context, domPartMaster, domRelObject);
                                    if (mapManuResp != null) {
                                        Integer.parseInt((String)mapManuResp.get(MBOMConstants.SELECT_SEQUENCE));
                                    }

                                    String strStatus = (String)relPartMap.get(MBOMConstants.SELECT_STATUS);

                                    Integer.parseInt((String)relPartMap.get(MBOMConstants.SELECT_SEQUENCE));

                                    String isLeadPlant = (String)relPartMap.get(MBOMConstants.SELECT_LEAD_PLANT);

                                    // Only Pending or Current rows take part. A null status here
                                    // throws NullPointerException.
                                    if ((strStatus.equals("Pending")) || (strStatus.equals("Current"))) {

                                        if ((isLeadPlant.equals("TRUE")))
                                        {
                                            // the new plant takes over the lead from the existing one
                                            DomainRelationship domRelConId = new DomainRelationship((String)relPartMap.get("id[connection]"));
                                            // Action Taken is read from the old lead row before
                                            // anything changes, so it can be carried over to the
                                            // new row.
                                            String strActionTakenValue = DomainRelationship.getAttributeValue(context, (String)relPartMap.get("id[connection]"),
                                                    MBOMConstants.ATTRIBUTE_ACTION_TAKEN);

                                            DomainRelationship temp = domRel;
                                            domRel = DomainRelationship.connect(context, // context
                                                    domInsPart, // fromObject
                                                    DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                                    domPartMaster); // toObject

                                            // Doc In is set before attrmap is applied, so a Doc In
                                            // entry in attrmap overwrites it. The lead flag is set
                                            // after attrmap, so it always ends up TRUE.
                                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                                            domRel.setAttributeValues(context, attrmap);
                                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "TRUE");
                                            // The old row gives up the lead flag that the new row
                                            // takes, so both rows don't carry it.
                                            domRelConId.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "FALSE");

                                            // When the old row had an Action Taken value, it moves
                                            // to the new row and is blanked on the old one. That
                                            // value is then used as a plant name to find the row
                                            // to update.
                                            if (!strActionTakenValue.equals("")) {
                                                domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, strActionTakenValue);
                                                domRelConId.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
                                                sbExpand.append(MBOMConstants.SELECT_ACTION_TAKEN + "!=\"\"");
                                                sbwhere.append("name=='" + strActionTakenValue + "'");

                                                MapList expandList = domPartMaster.getRelatedObjects(context,
                                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relPattern
                                                        TYPE_PLANT, // objectPattern
                                                        objSel, // objectSelects
                                                        relSel, // relationshipSelects
                                                        true, // getTo
                                                        false, // getFrom
                                                        (short) 1, // recurseToLevel
                                                        sbwhere.toString(), // objectWhere
                                                        sbExpand.toString());

                                                // Only the first matching plant row is updated. Its
                                                // Action Taken is set to the plant id of the plant
                                                // being added.
                                                if (expandList.size() > 0) {
                                                    Map relMapExpandedObj = (Map)expandList.get(0);
                                                    DomainRelationship domRelExpandedPlant = new DomainRelationship((String)relMapExpandedObj.get("id[connection]"));
                                                    String ActionTakenAttValue = domInsPart.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                                                    domRelExpandedPlant.setAttributeValue(context, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, ActionTakenAttValue);
                                                }
                                            }
                                        }
                                    }

                                }
                            }
                        } else {
                            // create a new Manufacturing Responsibility as lead plant.
                            DomainRelationship temp = domRel;
                            domRel = DomainRelationship.connect(context, // context
                                    domInsPart, // fromObject
                                    DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                    domPartMaster); // toObject

                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                            domRel.setAttributeValues(context, attrmap);
                            domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_LEAD_PLANT, "TRUE");
                        }
                    } else {
                        // If selected plant flag is false we will create new relationship manufacturing responsibility without the lead plant flag.
                        DomainRelationship temp = domRel;
                        domRel = DomainRelationship.connect(context, // context
                                domInsPart, // fromObject
                                DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, // relationshipType
                                domPartMaster); // toObject

                        domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_DOC_IN, sObjArr[i]);
                        domRel.setAttributeValues(context, attrmap);
                    }
                    // ECO linking runs only when an ECO id is given for this plant. sObjArr[i] is
                    // used as the ECO name in the where clause and was also written to Doc In.
                    if (arrECOId[i] != null && arrECOId[i].length() > 0) {
                        doECObj.setId(arrECOId[i]);
                        sbwhere.append("name=='" + sObjArr[i] + "'");

                        MapList expandList = domPartMaster.getRelatedObjects(context,
                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, // relPattern
                                DomainConstants.TYPE_ECO, // objectPattern
                                objSel, // objectSelects
                                relSel, // relationshipSelects
                                true, // getTo
                                false, // getFrom
                                (short) 1, // recurseToLevel
                                sbwhere.toString(), // objectWhere
                                DomainConstants.EMPTY_STRING); // relationshipWhere
                        if (expandList.size() > 0) {
                            isECOAlreadyConnected = true;
                        }
                        if (!isECOAlreadyConnected) {
                            // The link goes to partId, the result of getPartMaster, not to
                            // strPartMasterId. connectECO checks again by id before connecting.
                            connectECO(context, arrECOId[i], partId);
                        }
                    }
                }
            }
        } catch (FrameworkException e) {
            throw e;
        }

        // The duplicate notice is raised once, after every plant has been handled. Connections
        // already made for the other plants stay in place.
        if (isDuplicatePlant) {
            context.getSession().getLanguage();
            String strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufactutingResponsibility.DuplicateLocation");
            // The alert text is passed as the $1 argument of the MQL notice command, not spliced
            // into the command string.
            MqlUtil.mqlCommand(context, "notice $1", new String[] { strAlert });
        }
    }


    /**
     * This method will return ECO object's name and id.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param args
     *            holds a Part object id whose ECO will be returned.
     * @return String - name and id of the ECO object separated by "|", or an empty string.
     * @throws Exception
     *             if operation fails
     */
    public String getECOObjId(Context context, String[] args) throws Exception {
        // Get objectId coming from JPO call
        String strPMObjId = args[0];
        String strECOId = "";
        DomainObject domPMObj = new DomainObject();
        BusinessObject bo = null;
        Map ecoMap = null;
        StringList objectList = new StringList();
        StringList relSelectList = new StringList();
        try {
            // Instantiate DomainObject with part object id
            domPMObj.setId(strPMObjId);

            //Get latest revision 
            bo = domPMObj.getLastRevision(context);
            bo.open(context);
            bo.close(context);

            objectList.add(DomainObject.SELECT_ID);
            objectList.add(DomainObject.SELECT_NAME);
            objectList.add(DomainObject.SELECT_CURRENT);

            relSelectList.add("id[connection]");

            // Get rel id and 'ECO'
            ecoMap = domPMObj.getRelatedObject(context, // context
                    MBOMConstants.RELATIONSHIP_AFFECTED_ITEM, // relPattern
                    false, // getTo
                    objectList, // objectSelect
                    relSelectList); // relationshipSelects

            // No related ECO gives an empty string.
            if (ecoMap == null) {
                return "";
            }

            String ecoId = (String)ecoMap.get(DomainObject.SELECT_ID);
            String strECOState1 = (String)ecoMap.get(DomainObject.SELECT_CURRENT);
            String ecoName1 = (String)ecoMap.get(DomainObject.SELECT_NAME);

            // A released ECO also gives an empty string. The state compare ignores case, and a
            // null state throws.
            if (strECOState1.equalsIgnoreCase(DomainObject.STATE_ECO_RELEASE)) {
                return "";
            }

            // store ECO's Id
            if (UIUtil.isNotNullAndNotEmpty(ecoId)) {
                strECOId = ecoName1 + "|" + ecoId;
            }

        } catch (Exception e) {
            throw e;
        }
        return strECOId;
    }


    /**
     * This method will make ECO and Part Master connection.
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strECOObjId
     *            ECO object id
     * @param strPLObjId
     *            Part Master object id
     * @throws Exception
     *             if operation fails
     */

    public void connectECO(Context context, String strECOObjId, String strPLObjId) throws Exception {
        try {
            //get ECO object
            DomainObject domECOObj = DomainObject.newInstance(context);
            domECOObj.setId(strECOObjId);

            //get Part Master object
            DomainObject domPartMasterObj = DomainObject.newInstance(context);
            domPartMasterObj.setId(strPLObjId);

            //create relationship between part master and ECO
            if (!isECOConnectedPartMaster(context, strECOObjId, strPLObjId)) {
                DomainRelationship domRelECO = DomainRelationship.connect(context, domECOObj,
                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, domPartMasterObj);
            }
        } catch (Exception e) {
            throw e;
        }
    }


    /**
     * This method checks whether the existing ECO is connected to Part Master
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param strECOObId
     *            ECO Object Id
     * @param strPartMSId
     *            Part Master Object Id
     * @return true if the ECO is already connected
     * @throws Exception
     *             if operation fails
     */
    public boolean isECOConnectedPartMaster(Context context, String strECOObId, String strPartMSId) throws Exception {
        boolean isECOAlreadyConnected = false;
        int count = 0;
        StringList objectSel = null;
        MapList relatedECOList = null;

        try {

            DomainObject partMSObj = DomainObject.newInstance(context);

            //Set Part Master ID
            partMSObj.setId(strPartMSId);

            //Select is for ECO object
            objectSel = new StringList();
            objectSel.add(DomainObject.SELECT_ID);

            //Get ECO list connected to part master
            relatedECOList = partMSObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, DomainConstants.TYPE_ECO, objectSel, null, true, false,
                    (short) 1, "", "", null, null, null);

            if (relatedECOList != null && relatedECOList.size() > 0) {
                count = relatedECOList.size();
            }

            //check whether ECO already connected or not
            for (int i = 0; i < count; i++) {
                Map map = (Map)relatedECOList.get(i);
                String strECOId = (String)map.get(DomainObject.SELECT_ID);
                // Ids must match exactly. A null or empty id never counts as connected.
                if (strECOId != null && !strECOId.equals("") && strECOId.equals(strECOObId)) {
                    isECOAlreadyConnected = true;
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        return isECOAlreadyConnected;
    }


    // Returns the 'Manufacturing Substitutes' of the given object keyed by substitute part id, or null on failure.
    public HashMap getAllSubstituteDetails(Context context, String partId) throws Exception {
        // Keys are substitute part ids. Two rows to the same part collapse to the last one read.
        // No substitutes give an empty map, and any exception gives null.
        HashMap<String, Map> substituteMap = null;
        StringList objSel = new StringList();
        StringList relSel = new StringList();
        substituteMap = new HashMap<String, Map>();
        MapList massUsge = null;

        try {
            
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(partId);

            objSel.add(DomainConstants.SELECT_ID);
            objSel.add(DomainConstants.SELECT_NAME);

            relSel.add("id[connection]");
            relSel.add(DomainConstants.SELECT_FIND_NUMBER);
            relSel.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
            relSel.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
            relSel.add(MBOMConstants.SELECT_QUANTITY);
            relSel.add(MBOMConstants.SELECT_USAGE);
            relSel.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);

            massUsge = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    "", // objectWhere
                    ""); // relationshipWhere

            int count = 0;
            if (massUsge != null && massUsge.size() > 0) {
                count = massUsge.size();
            }

            for (int i = 0; i < count; i++) {
                Map substRel = (Map)massUsge.get(i);
                substituteMap.put((String)substRel.get(DomainConstants.SELECT_ID), substRel);
            }

        } catch (Exception e) {
            substituteMap = null;
        }
        return substituteMap;
    }


    /**
     * This method returns all the 'Manufacturing Substitutes' of an object with the given selects.
     * @param context - the eMatrix <code>Context</code> object.
     * @param mrRelId - id of the object whose substitutes are returned
     * @param objSel - the object selects
     * @param relSel - the relationship selects
     * @throws Exception - if operation fails
     */
    public MapList getAllSubstitutes(Context context, String mrRelId, StringList objSel, StringList relSel) throws Exception {
        // The caller supplies the selects. Any exception gives null rather than an empty list.
        MapList massUsge = null;
        try {
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(mrRelId);
            massUsge = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    "", // objectWhere
                    ""); // relationshipWhere
        } catch (Exception e) {
            massUsge = null;
        }
        return massUsge;
    }


    /**
     * This method returns a Substitute details under a BOM row with specified where clause.
     * @param context - the eMatrix <code>Context</code> object.
     * @param mrRelId - id of the relationship 'MBOM'
     * @param subRelId - id of the required Sub relationship  
     * @throws Exception - if operation fails
     */
    public Map getSubstituteDetails(Context context, String mrRelId, String subRelId) throws Exception {
        Map substMap = null;
        StringList objSel = new StringList();
        StringList relSel = new StringList();
        MapList massUsage = null;

        try {
            DomainObject obj = DomainObject.newInstance(context);
            obj.setId(mrRelId);

            objSel.add(DomainConstants.SELECT_ID);
            objSel.add(DomainConstants.SELECT_NAME);

            relSel.add("id[connection]");
            relSel.add(DomainConstants.SELECT_FIND_NUMBER);
            relSel.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
            relSel.add(MBOMConstants.SELECT_COMPONENT_LOCATION);
            relSel.add(MBOMConstants.SELECT_QUANTITY);
            relSel.add(MBOMConstants.SELECT_USAGE);
            relSel.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);

            // Despite the parameter name, subRelId is matched against the object id of the
            // substitute part.
            String objWhere = "id == " + subRelId;

            massUsage = obj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, // relationshipPattern,
                    DomainConstants.TYPE_PART, // objectPattern
                    objSel, // objectSelects
                    relSel, // relationshipSelects
                    false, // getTo
                    true, // getFrom
                    (short) 1, // recurseToLevel
                    objWhere, // objectWhere
                    ""); // relationshipWhere

            // Returns the first matching row. It returns null when there is no match or when any
            // exception occurs.
            if (massUsage != null && massUsage.size() > 0) {
                substMap = (Map)massUsage.get(0);
            }
        } catch (Exception e) {
            substMap = null;
        }
        return substMap;
    }


    /**
     * This method disconnect a Substitute connection from a BOM row.
     * @param context - the eMatrix <code>Context</code> object.
     * @param rowId - id of the relationship 'MBOM'
     * @param rmpSubAttrVal - Attribute value of the sub to be removed.  
     * @param substRelId - id of the substitute relationship
     * @throws Exception - if operation fails
     */
    public void disconnectSubstitue(Context context, String rowId, String rmpSubAttrVal, String substRelId) throws Exception {
        try {
            // The disconnect and updateEBOMWithHMS run in one update transaction. A failure in
            // either aborts both, and the exception is rethrown.
            ContextUtil.startTransaction(context, true);
            StringList rmpSubAttrValList = MBOMUtil.splitString(DomainRelationship.getAttributeValue(context, substRelId, //relId
                    MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR), "|");
            // The connection is removed only when Substitute For splits on "|" into at least one
            // value. updateEBOMWithHMS runs either way.
            if (rmpSubAttrValList != null && rmpSubAttrValList.size() > 0) {
                DomainRelationship.disconnect(context, substRelId);
            }
            updateEBOMWithHMS(context, rowId);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }


    /**
     * This method returns Substitute objects of Orignal object based on the attribute values
     *
     * @param context the eMatrix <code>Context</code> object
     * @param objectId the object id
     * @param relId the relationship id holding the attribute values
     * @returns MapList
     * @throws Exception if operation fails
     */
    public MapList getSubstitutesForEUI(Context context, String objectId, String relId, StringList objectSel, StringList relSel, String sWhere, String sRelWhere) throws Exception {
        MapList mapSubstituteList = null;
        MapList subMapList = null;
        try {
            String strOrigPartRev = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
            String strPlantId = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_PLANT_ID);
            String strMCOInId = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_MCO_IN);
            String sequence = DomainRelationship.getAttributeValue(context, relId, MBOMConstants.ATTRIBUTE_SEQUENCE);
            // With no original part revision the result stays null. With one, an empty MapList
            // means no substitutes were found.
            if (strOrigPartRev != null && !strOrigPartRev.equals("")) {
                
                String strOriginal = getOriginalAssemblyPart(context, objectId, strPlantId, strOrigPartRev);
                subMapList = getSubstitutes(context, strOriginal, strPlantId, strMCOInId, sequence, sWhere, sRelWhere);
                mapSubstituteList = new MapList();
                if (subMapList != null && subMapList.size() > 0) {
                    mapSubstituteList = subMapList;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure is printed and turned into null, so callers must check for null as well
            // as empty.
            mapSubstituteList = null;
        }
        return mapSubstituteList;
    }

    
    /**
     * Method to check whether the input object is Phantom type or not
     *
     * @param context
     *            the eMatrix <code>Context</code> object
     * @param objectId the object id
     * @return boolean
     */
    public boolean isPhantom(Context context, String objectId) {
        DomainObject dom = null;
        String phantompartType = "";
        try {
            dom = DomainObject.newInstance(context);
            dom.setId(objectId);
            phantompartType = dom.getInfo(context, DomainConstants.SELECT_TYPE);
            // A Part Master has its actual type looked up through getType before comparing. The
            // match against Phantom Part is exact, and any exception gives false.
            if (phantompartType.equalsIgnoreCase(MBOMConstants.TYPE_PART_MASTER)){
                phantompartType = getType(context,objectId);
            }
            if (phantompartType.equals(MBOMConstants.TYPE_PHANTOM_PART)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }

    }


    /**
     * This method returns the id of the original assembly part with the given revision
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strEBOM the part id
     * @param plantId the plant id
     * @param strRevision the revision of the original part
     * @return String, or null if it cannot be found
     * @throws Exception if operation fails
     */
    public String getOriginalAssemblyPart(Context context, String strEBOM, String plantId, String strRevision) throws Exception {
        String strOriginalAssemblyId = null;
        try {
            // For a phantom, the first Current or Pending where-used parent stands in for the
            // part.
            if (isPhantom(context, strEBOM)) {
                Map mParentEBOM = (Map)getWhereUsed(context, strEBOM, plantId, "Current,Pending", "", "").get(0);
                strEBOM = (String)mParentEBOM.get(DomainConstants.SELECT_ID);
            }
            String strPartMaster = getPartMaster(context, strEBOM);
            DomainObject doPartMaster = DomainObject.newInstance(context);
            doPartMaster.setId(strPartMaster);

            String strWhere = "revision == '" + strRevision + "'";
            // Takes the first part master revision whose revision matches. An empty result makes
            // get(0) throw, which the catch turns into null.
            Map mEBOM = (Map)getPMRelatedParts(context, doPartMaster, MBOMConstants.RELATIONSHIP_PART_REVISION, strWhere, "").get(0);
            strOriginalAssemblyId = (String)mEBOM.get(DomainObject.SELECT_ID);
        } catch (Exception ex) {
            ex.printStackTrace();
            strOriginalAssemblyId = null;
        }
        return strOriginalAssemblyId;
    }


    /**
     * This method returns the id of the part master of the original assembly
     *
     * @param context the eMatrix <code>Context</code> object
     * @param strEBOM the part id
     * @param strPlantId the plant id
     * @return String, or null if it cannot be found
     * @throws Exception if operation fails
     */
    public String getOriginalAssemblyPartMaster(Context context, String strEBOM, String strPlantId) throws Exception {
        String strPartMaster = null;
        try {
            strPartMaster = getPartMaster(context, strEBOM);
            // Here the phantom check is applied to the part master id, not to the part id.
            if (isPhantom(context, strPartMaster)) {
                Map mParentEBOM = (Map)getWhereUsed(context, strPartMaster, strPlantId, "Current,Pending", "", "").get(0);
                strPartMaster = (String)mParentEBOM.get(DomainConstants.SELECT_ID);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            strPartMaster = null;
        }
        return strPartMaster;
    }


    /**
     * Follows relType one level out from the part master to Part objects. The caller's where
     * clauses are passed through unchanged, and a FrameworkException is rethrown.
     */
    public MapList getPMRelatedParts(Context context, DomainObject doPM, String relType, String strWhere, String strRelWhere) throws Exception {
        
        MapList mvlEBOM = new MapList();
        StringList objectSelects = new StringList(7);
        StringList relSelects = new StringList(1);
        try {
            objectSelects.add(DomainConstants.SELECT_ID);
            objectSelects.add(DomainConstants.SELECT_DESCRIPTION);
            objectSelects.add(DomainConstants.SELECT_TYPE);
            objectSelects.add(DomainConstants.SELECT_POLICY);
            objectSelects.add(DomainConstants.SELECT_NAME);
            objectSelects.add(DomainConstants.SELECT_REVISION);

            relSelects.add("id[connection]");
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add("type[connection]");
            relSelects.add(MBOMConstants.SELECT_END_DATE);
            relSelects.add(MBOMConstants.SELECT_START_DATE);
            relSelects.add(MBOMConstants.SELECT_MAKE_BUY);
            relSelects.add(MBOMConstants.SELECT_ERP_STATUS);
            relSelects.add(MBOMConstants.SELECT_SEQUENCE);
            relSelects.add(MBOMConstants.SELECT_MCO_OUT);
            relSelects.add(MBOMConstants.SELECT_MCO_IN);
            relSelects.add(MBOMConstants.SELECT_PLANT_ID);
            relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);

            boolean getTo = false;
            boolean getFrom = true;
            short recurseToLevel = (short) 1;

            String objWhere = strWhere;
            String relWhere = strRelWhere;

            mvlEBOM = doPM.getRelatedObjects(context, relType, // relationship pattern
                    DomainConstants.TYPE_PART, // object pattern
                    objectSelects, // Map objectSelects
                    relSelects, // Map relationshipSelects
                    getTo, // boolean getTo
                    getFrom, // boolean getFrom
                    recurseToLevel, // short recurseToLevel
                    objWhere, // object where clause
                    relWhere); // relationship where clause

            return mvlEBOM;
        } catch (FrameworkException frmExe) {
            throw frmExe;
        }

    }

    
    public MapList getEBOMForEUI(Context context,String ebomId,StringList selectables) throws Exception
    {
    	MapList childEBOMList = null;
		StringList ebomChildRelSelect = new StringList();
		StringList ebomChildBusSelect = new StringList();
		try
		{
			DomainObject ebomPartMaster   = DomainObject.newInstance(context);
			ebomPartMaster.setId(ebomId);
			ebomChildBusSelect.add("id");
			ebomChildRelSelect.add("id[connection]");    	
			ebomChildRelSelect.add(MBOMConstants.SELECT_HAS_MANUFACTURING_SUBSTITUTE);    	
			StringList uniquenessAttrList = getUniquenessAttributes(context);
			
			int numberOfAttrs = 0;
			
			if( uniquenessAttrList != null && uniquenessAttrList.size() > 0 )
				numberOfAttrs = uniquenessAttrList.size();
			
			StringBuffer relWhereClause = new StringBuffer();
			// Build relWhereClause using selectables
			for( int i = 0; i < numberOfAttrs; i++)
			{
				String strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				String schAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);
				String strAttrValue = (i < selectables.size()) ? (String) selectables.get(i) : "";
				strAttrValue = strAttrValue.trim();
				if( strAttrValue != null )
				{
					if(relWhereClause.length() > 0)
						relWhereClause.append(" && ");
					relWhereClause.append("attribute[" + schAttrName + "]");
					relWhereClause.append(" == '" + strAttrValue + "'");
				}
			}    		
			
			childEBOMList = ebomPartMaster.getRelatedObjects(context, 
					DomainObject.RELATIONSHIP_EBOM
                    , MBOMConstants.TYPE_PART, // object pattern
                    ebomChildBusSelect, // object selects
                    ebomChildRelSelect, // relationship selects
                    false, // to direction
                    true, // from direction
                    (short)1, // recursion level
                    null, // object where clause
                    relWhereClause.toString()); // relationship where clause


		}
		catch(Exception e)
		{
			e.printStackTrace();
			childEBOMList = null;
		}
		return childEBOMList;
    }

    public MapList getMBOMForEUI(Context context,String mbomId,String plantId,StringList selectables,String key,String physicalProduct) throws Exception
    {
    	MapList mbomMapList = null;
    	try
    	{
			String partMasterId = getPartMaster(context,mbomId);
			String alternatePartMasterId = null;
			StringList uniquenessAttrList = getUniquenessAttributes(context);
			int numberOfAttrs = 0;
			if( uniquenessAttrList != null && uniquenessAttrList.size() > 0 )
				numberOfAttrs = uniquenessAttrList.size();
			StringBuffer relWhereClause = new StringBuffer();
			// Build relWhereClause using selectables
			for( int i = 0; i < numberOfAttrs; i++){
				String strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				String schAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);
				String strAttrValue = (i < selectables.size()) ? (String) selectables.get(i) : "";
				strAttrValue = strAttrValue.trim();
				if( strAttrValue != null )
				{
					if(relWhereClause.length() > 0)
						relWhereClause.append(" && ");
					relWhereClause.append("attribute[" + schAttrName + "]");
					relWhereClause.append(" == '" + strAttrValue + "'");
				}
			}
			if(key.length() >0)
			{
				if(relWhereClause.length()>0)
				{
					relWhereClause.append(" && "+key);
				}
				else
				{
					relWhereClause.append(key);
				}
			}
			
			mbomMapList = getMBOM(context,partMasterId,plantId,physicalProduct,relWhereClause.toString());
		
			if( isPhantom(context,mbomId) == true)
			{
				alternatePartMasterId = getPartMaster(context, getOriginalAssemblyPartMaster(context, mbomId,plantId));
				
				if( mbomMapList == null || mbomMapList.size() <= 0)
				{
					mbomMapList = new MapList();
				}
				
				MapList altMBOMMapList = getMBOM(context,
						alternatePartMasterId,
						plantId,
						physicalProduct,
						relWhereClause.toString());
				
				if( altMBOMMapList != null && altMBOMMapList.size()>0)
					mbomMapList.addAll(altMBOMMapList);
				
			}
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		mbomMapList = null;
    	}
    	
    	
    	return mbomMapList;
    }

    public boolean isPrimaryPart(Context context,String mbomRelId) throws Exception
    {
            boolean isPrimary = false;
            
                String originalPartId = null;
                
                try{
                    originalPartId = DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
                    if( originalPartId.equals("") )
                            isPrimary = true;
                }
                catch(Exception e){
                    isPrimary = false;
                }
                
           
            return isPrimary;
    }

    public void switchPartInMBOM(Context context,
            								HashMap hmAssembly) throws Exception
    {
    	try
		{
	    	String strIsPrimary = (String)hmAssembly.get("SwitchToPrimary");
	    	
	    	
	    	boolean isMultiplePrimaryCheck =  checkItForMultipleSubstitute(hmAssembly);
	    	
	    	if(isMultiplePrimaryCheck==true && !strIsPrimary.equals("true"))
	    	{
	    		switchMultipleToSubstitute(context,hmAssembly);
	    	}
	    	else if (strIsPrimary.equals("Primary")) {
	    		switchSubToPrimaryPart(context,hmAssembly,strIsPrimary);
	    	}
	    	else if (strIsPrimary.equals("Substitute") || strIsPrimary.equals("Alternate")) {
	    		switchChildToSubstitute(context,hmAssembly,strIsPrimary);
	    	}
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    }

    private void switchChildToSubstitute(Context context, HashMap hmAssembly,
			String strIsPrimary) {
		String toBeSubstitutedId        = (String) hmAssembly.get("MBOMId");
		PartMaster partMaster = new PartMaster();
		boolean isMBOMReleased = false;
		try {
			isMBOMReleased = partMaster.isMBOMReleased(context, toBeSubstitutedId);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isMBOMReleased) {
			MBOMAlternatePart m = new MBOMAlternatePart();
			try {
				m.switchToAlternate(context, hmAssembly);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else {
		
		String substituteId             = (String) hmAssembly.get("SubstituteId"); 
		String newPlantId               = (String) hmAssembly.get("PlantId"); 
		String mco 						= (String) hmAssembly.get("MCOIn");
		MBOMGenerationUtil mbomGenerationUtil = new MBOMGenerationUtil();
		MCO mcoObject                   = new MCO();
		new MBOMUtil();
		
		try {
			DomainRelationship.getAttributeMap(context, toBeSubstitutedId);
			String AUTH_STATUS              = (String) hmAssembly.get("AuthStatus"); 
			String PREF_RANK                = (String) hmAssembly.get("PrefRank");
			String ATTRIBUTE_PRIMARY_FN     = (String) hmAssembly.get("PrimaryFN");
			String ATTRIBUTE_PRIMARY_RD     = (String) hmAssembly.get("PrimaryRD");
			
			String key = ATTRIBUTE_PRIMARY_FN+"~"+ATTRIBUTE_PRIMARY_RD;
			DomainObject Mfgobj = newInstance(context, substituteId);
			
			ContextUtil.pushContext(context);
			
			DomainRelationship.setToObject(context,  toBeSubstitutedId, Mfgobj);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_AUTH_STATUS, AUTH_STATUS);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_PREF_RANK, PREF_RANK);
			
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,key);
			
			DomainRelationship domRel = new DomainRelationship(toBeSubstitutedId);
			
			if("Substitute".equalsIgnoreCase(strIsPrimary)) {	
				strIsPrimary = "Unassigned";
			}
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SELECTED,strIsPrimary);
			
			mbomGenerationUtil.addMRinMBOM(context, substituteId,mcoObject.getLocationID(context,newPlantId),newPlantId,mcoObject.getMCOObjId(context,mco),"System",Mfgobj.getInfoList(context, SELECT_MR_PLANT_ID), Mfgobj.getAttributeValue(context, MBOMConstants.ATTRIBUTE_END_ITEM));
			ContextUtil.popContext(context);
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	}

	private void switchSubToPrimaryPart(Context context, HashMap hmAssembly,
			String strIsPrimary) {
		String toBeSubstitutedId        = (String) hmAssembly.get("MBOMId");
		String substituteId             = (String) hmAssembly.get("SubstituteId"); 
		try {
			DomainObject Mfgobj = newInstance(context, substituteId);
			ContextUtil.pushContext(context);
			DomainRelationship.setToObject(context,  toBeSubstitutedId, Mfgobj);
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_AUTH_STATUS,"A");
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_PREF_RANK, "1");
			DomainRelationship.setAttributeValue(context, toBeSubstitutedId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,"");
			DomainRelationship domRel = new DomainRelationship(toBeSubstitutedId);
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SELECTED,strIsPrimary);
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED,"TRUE");
			
			domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE,"TRUE");
			ContextUtil.popContext(context);
		} catch (MatrixException e) {
			e.printStackTrace();
		}
	}

	
	public void switchToPrimaryPart(Context context, HashMap hmAssembly) throws Exception
    {
            
            String mbomRelId            = null;
            String substituteId         = null;
            String mbomEUI              = null;
            String ebomId 				= null;
            try
            {
                ContextUtil.startTransaction(context, true);
                substituteId            = (String) hmAssembly.get("SubstituteId"); 
                mbomRelId               = (String) hmAssembly.get("MBOMId");
                ebomId 			    	= (String) hmAssembly.get("EBOMId");
                mbomEUI                 = (String) hmAssembly.get("MBOMEUI");
                checkAndcreateMBOMForSubstitute(context, hmAssembly);
                switchToPrimaryInMBOM(context, hmAssembly,mbomRelId,substituteId,mbomEUI,ebomId);
                ContextUtil.commitTransaction(context);
            }
            catch(Exception e)
            {
                  ContextUtil.abortTransaction(context);
                  throw e;
            }
            
    }

	public void switchToPrimaryInMBOM(Context context, HashMap hmAssembly,
			String mbomRelId, String substituteIds, String mbomEUI,String ebomId) throws Exception {
		StringBuffer mrKey              = new StringBuffer();
		
		try {
			String assemblyId = (String) hmAssembly.get("AssemblyId");
			MBOMUtil.splitString(substituteIds, "|");
			String substituteId = (String) hmAssembly.get("SubstituteId");
			String primaryId = (String) hmAssembly.get("ChildPartId");
			
			String plantId = "";

			Map mrOriginalAttrMap = DomainRelationship.getAttributeMap(context,
					(String) hmAssembly.get("MRrelId"));
			plantId = DomainRelationship.getAttributeValue(context, mbomRelId,
					MBOMConstants.ATTRIBUTE_PLANT_ID);
			DomainRelationship.getAttributeValue(context, mbomRelId,
					MBOMConstants.ATTRIBUTE_MBOM_STATUS);
			StringList uniquenessAttrList = this.getUniquenessAttributes(context);

			int numberOfAttrs = 0;

			if (uniquenessAttrList != null && uniquenessAttrList.size() > 0)
				numberOfAttrs = uniquenessAttrList.size();
			String strSymbolicAttrName = "";
			String strSchemaAttrName = "";

			String strAttrValue = "";
			HashMap mrAttrs = new HashMap();
			for (int i = 0; i < numberOfAttrs; i++) {
				strSymbolicAttrName = (String) uniquenessAttrList.get(i);
				strSchemaAttrName = PropertyUtil.getSchemaProperty(context, strSymbolicAttrName);

				strAttrValue = (String) mrOriginalAttrMap.get(strSchemaAttrName);
				mrAttrs.put(strSchemaAttrName, strAttrValue);
				if (mrKey.length() > 0)
					mrKey.append("~");
				mrKey.append(strAttrValue);
			}

			String authStatus = (String) hmAssembly.get("AuthStatus");
			String prefRank = (String) hmAssembly.get("PrefRank");
			String selected = (String) hmAssembly.get("Stype");
			String startDate = (String) hmAssembly.get("SD");
			String endDate = (String) hmAssembly.get("ED");
			String referenceDesignator =  (String) hmAssembly.get("PrimaryRD");
			String findNumber =  (String) hmAssembly.get("PrimaryFN");
			String sequence = DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SEQUENCE);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, authStatus);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_PREF_RANK, prefRank);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_STYPE, selected);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_STARTDATE, startDate);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_ENDDATE, endDate);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, referenceDesignator);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, findNumber);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_MCO_IN, findNumber);
			mrAttrs.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			mrAttrs.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
			
			String mcoIn = (String) hmAssembly.get("MCOIn");
			
			
			if (mcoIn != null && mcoIn.length() > 0) {
				mrAttrs.put(MBOMConstants.ATTRIBUTE_MCO_IN, mcoIn);
			}
			switchToPrimary(context, assemblyId, plantId, mbomRelId, substituteId, mbomEUI, mrKey.toString(), mrAttrs,primaryId, mrOriginalAttrMap,ebomId);
			
		} catch (Exception e) {
			throw e;
		}
	}

	public void switchToPrimary(Context context, String parentId,
			String plantId, String mbomRelId, String substituteId,
			String mbomEUI, String key, HashMap mrAttrContextMap, String oldPrimaryId, Map mrOriginalAttrMap, String parentBOMRel ) throws Exception
	{
		try	
		{
			DomainObject interChangeableObj = DomainObject.newInstance(context);
			interChangeableObj.setId(substituteId);

			Map dropDownAttrMap = DomainRelationship.getAttributeMap(context, mbomRelId);
			String selectVal = "";

			DomainObject parentObj = DomainObject.newInstance(context);		
			parentObj.setId(parentId);
			
			MCO mcoObject     = new MCO();

			String mbomMCOID = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
			String strMCOID = mcoObject.getMCOObjId(context, mbomMCOID);
			String locationID = getLocation(context, plantId);
			DomainObject primaryPart;
				if(isPrimaryPart(context,mbomRelId))
				{
				selectVal = DomainRelationship.getAttributeValue(context, mbomRelId,MBOMConstants.ATTRIBUTE_SELECTED);
				if(selectVal.equals("Alternate")){
						DomainRelationship.disconnect(context, mbomRelId);
				}
				else
				{
						ContextUtil.pushContext(context);
						DomainRelationship.disconnect(context, mbomRelId);
						ContextUtil.popContext(context);
					
				}
			}
			else
			{
				StringList mrRelSelect = new StringList();
				mrRelSelect.add("to.id");
				
				// Get the Primary Part for the Manufacturing Substitute Part
				String primaryId = (String) ((Map) DomainRelationship.getInfo(context, new String[] {mbomRelId}, mrRelSelect).iterator().next()).get("to.id");
				primaryPart = newInstance(context,primaryId);
				
				//Disconnect existing alternates for (new) manufacturing substitute
				StringList busSelects		= new StringList();
				busSelects.add(SELECT_ID);
				busSelects.add(SELECT_NAME);
				StringList relSelects		= new StringList();
				relSelects.add("id[connection]");
				
				String filter= "attribute[Plant Id] ==" + plantId;
				String whereClause = null;
				MapList mapList = primaryPart.getRelatedObjects(context,		// Context
						                                            MBOMConstants.RELATIONSHIP_MBOM_PENDING,	// Relationship Pattern
						                                            MBOMConstants.TYPE_PART,	// Object Pattern (TYPE)
						                                            busSelects,		// Bus Selects
						                                            relSelects,		// Rel Selects
						                                            false,		// To direction
						                                            true,		// From direction
						                                            (short) 1,	// recursion level
						                                            filter,	// where ( object )
						                                            whereClause);

				if( mapList != null || mapList.size() !=0){	
					
					for (Iterator i=mapList.iterator();i.hasNext() ;)
						{
							Map m1=(Map)i.next();
							String alternateConnectionId = (String)m1.get("id[connection]");
							String alternatePartId = (String)m1.get(SELECT_ID);
							
							DomainObject altEBOMPart = newInstance(context, alternatePartId);
							String partEBOMRelId = new MBOMUtil().getEBOMRelIdForMBOMRelId(context,  primaryId,  alternatePartId,  alternateConnectionId, locationID);
							Map mAlternatePartConnectionMap = DomainRelationship.getAttributeMap(context,alternateConnectionId);
							
							ContextUtil.pushContext(context);
							DomainRelationship.disconnect(context, alternateConnectionId);
							ContextUtil.popContext(context);
												
							//Create each alternate for manufacturing substitute
							DomainRelationship rel = DomainRelationship.connect(
											    context,
											    interChangeableObj,
				                                MBOMConstants.RELATIONSHIP_MBOM_PENDING,
				                                altEBOMPart);
							
							if(rel!=null)
							{
								String relId=rel.toString();
								//Add connection between mco and MBOMPending
								MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strMCOID, relId, "Add");
							}
							rel.setAttributeValues(context,mAlternatePartConnectionMap);
							MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK, partEBOMRelId, rel.toString()});
				        }
				      }
					String strSubstitutedFlag = DomainRelationship.getAttributeValue(context, mbomRelId, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR); 
					if(strSubstitutedFlag!=null && strSubstitutedFlag.trim().length() > 0)	{	
						ContextUtil.pushContext(context);
						
						DomainRelationship.disconnect(context, mbomRelId);
						
						ContextUtil.popContext(context);
					}
			}
			
		     mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
		     
		     
		     
		     String ATTRIBUTE_PRIMARY_FN = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
	    	 String ATTRIBUTE_PRIMARY_RD = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
	    	 String ATTRIBUTE_SEQUENCE = (String)mrAttrContextMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			 DomainRelationship domRel = DomainRelationship.connect(
						    context,
						    parentObj,
	                        MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						    interChangeableObj);
		
		MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, strMCOID, domRel.toString(), "Add");
		String primaryPartRevision = (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
		String sequence  = getSequenceAndArrange(context, primaryPartRevision, parentId,plantId,key);
		
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
		
				             
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sequence);
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_START_DATE,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_START_DATE));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_END_DATE,(String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_END_DATE));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE));
		
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, (String)dropDownAttrMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID));
		mrAttrContextMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, primaryPartRevision );		
		ContextUtil.pushContext(context);
		Map ebomAttributesCopyMap = getEBOMCopyAttributeMap(context, mrOriginalAttrMap);
		domRel.setAttributeValues(context,ebomAttributesCopyMap);
		domRel.setAttributeValues(context,dropDownAttrMap);
		domRel.setAttributeValues(context,mrAttrContextMap);
		domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED,
	       			   "FALSE");
		 MqlUtil.mqlCommand(context, "add connection $1 fromrel $2 torel $3", new String[]{MBOMConstants.RELATIONSHIP_BOM_LINK, parentBOMRel, domRel.toString()});
		 
		ContextUtil.popContext(context);
				
}
	catch (Exception e) {
		e.printStackTrace();
		throw e;
	}	
}



	/**
	 * @param context
	 * this method will create plant MBOM for substitute
	 * @param paramMap
	 *            it will hold ids of assembly and substitute line
	 *
	 * @throws Exception
	 */
	public void checkAndcreateMBOMForSubstitute (Context context , HashMap paramMap) throws Exception{
		String sMakeCodeforSubsPart = null;
		MCO mco = new MCO();
		Map tempMap = new HashMap();
		boolean startCreation = false;
		StringList objectSelects = new StringList();
		StringList relSelects = new StringList();


		// get EndItem of parent
		try{
			String sParentPartId = (String) paramMap.get("AssemblyId");
			DomainObject dmMBOM = DomainObject.newInstance(context);
			dmMBOM.setId(sParentPartId);
			String sAllMBOM = dmMBOM.getAttributeValue(context, MBOMConstants.ATTRIBUTE_ALL_LEVEL_MBOM_GENERATED);
			String sEndItem = dmMBOM.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
			String sEndItemFlag = dmMBOM.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
			if ((sEndItem.equalsIgnoreCase("Yes") || sEndItemFlag.equalsIgnoreCase("No") )&& sAllMBOM.equalsIgnoreCase("false")){
				startCreation = false;
			}else {
				startCreation = true;
			}
			if (startCreation){
				int sequence =MBOMUtil.getSequenceAttrDefValue(context);

				MBOMUtil.splitString((String)paramMap.get("SubstituteId"),"|");
				String substituteObjId = (String)paramMap.get("SubstituteId");
				DomainObject dmPart = DomainObject.newInstance(context);
				dmPart.setId(substituteObjId);

				// get EndItem of sub part
				sEndItem = dmPart.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM);
				sEndItemFlag = dmPart.getAttributeValue(context,MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED);
				boolean alwaysMakePlantRel = true;
				// an end item substitute is bought and gets no plant responsibility
				if (!sEndItem.equalsIgnoreCase("Yes") && !sEndItemFlag.equalsIgnoreCase("No")){
					sMakeCodeforSubsPart = MBOMUtil.getMakeBuyCodeForPart(context,substituteObjId);
				}else{
					sMakeCodeforSubsPart = "Buy";
					alwaysMakePlantRel = false;
				}
				tempMap.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, sMakeCodeforSubsPart);
				final String sPartId = substituteObjId;

				dmPart = DomainObject.newInstance(context);
				dmPart.setId(sPartId);

				if(alwaysMakePlantRel){
					final String sSubsPart = substituteObjId;
					String sPlantId = (String) paramMap
							.get("PlantId");

					// select list
					objectSelects.add(DomainObject.SELECT_ID);
					relSelects.add("id[connection]");
					relSelects.add(MBOMConstants.SELECT_STATUS);
					StringBuffer sbWhereClause = new StringBuffer();
					sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" + sPlantId
							+ "'");
					StringBuffer sbCurrentWhereClause = new StringBuffer();

					MapList mlReturn = dmPart.getRelatedObjects(context,
							DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
							TYPE_PLANT, objectSelects, relSelects, true, false,
							(short) 1, sbWhereClause.toString(),
							sbCurrentWhereClause.toString());

					// look for a current responsibility for the plant
					boolean bCheckForCurrent = false;
					if (mlReturn.size() > 0) {
						for(int i = 0;i<mlReturn.size(); i++){
							String status = (String)((Map) mlReturn.get(i)).get(MBOMConstants.SELECT_STATUS);
							if(status.equalsIgnoreCase("Current")){
								bCheckForCurrent = true;
								break;
							}
						}
					}

					// check if there is any related plant
					if (mlReturn == null || mlReturn.size() == 0 || !bCheckForCurrent) {

						// Get Location object
						String sLocationId = getLocation(context, sPlantId);
						DomainObject dLocationObj = DomainObject.newInstance(context);
						dLocationObj.setId(sLocationId);

						// get relationship attribute map
						Map mAttMap = new HashMap();
						mAttMap.put(MBOMConstants.ATTRIBUTE_DOC_IN, FrameworkProperties.getProperty(context,"emxMBOM.MBOM.SystemECOName"));


						// Get objects related to substitute
						sbWhereClause = new StringBuffer();
						sbWhereClause.append(MBOMConstants.SELECT_PLANT_ID + " == '" + sPlantId
								+ "'");
						StringBuffer sbPendingWhereClause = new StringBuffer();
						sbPendingWhereClause.append(MBOMConstants.SELECT_STATUS);
						sbPendingWhereClause.append("== '");
						sbPendingWhereClause.append("Pending");
						sbPendingWhereClause.append("'");

						MapList mPlantLeadMapList = dmPart.getRelatedObjects(context,
								DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
								TYPE_PLANT, objectSelects, relSelects, true, false,
								(short) 1, sbWhereClause.toString(),
								sbPendingWhereClause.toString());

						// check if there is a pending responsibility for the plant
						if (mPlantLeadMapList != null && mPlantLeadMapList.size() > 0) {

							// set seq on relationship
							mAttMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
									"" + (sequence+1));
						} else {

							// set seq on relationship
							mAttMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
									"" + sequence);
						}

						// set plant relationship attributes
						mAttMap.put(MBOMConstants.ATTRIBUTE_LEAD_PLANT, "FALSE");
						mAttMap.put(MBOMConstants.ATTRIBUTE_ERP_STATUS, "Active");
						mAttMap.put(MBOMConstants.ATTRIBUTE_STATUS, "Current");

						// connect location to substitute
						DomainRelationship.connect(context, dLocationObj,
								new RelationshipType(MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY),
								dmPart).setAttributeValues(context, mAttMap);


					}

					String strMCOIn = (String) paramMap.get("MCOIn");
					String strMCOObjId = mco.getMCOObjId(context, strMCOIn);
					// Get MCO object
					DomainObject dMCOObj = DomainObject.newInstance(context);
					dMCOObj.setId(strMCOObjId);

					// attributes for the new sequence of the substitute
					Map mMCOMap = new HashMap();
					String sDefaultEffectivityDate = FrameworkProperties
							.getProperty(context,"emxMBOM.MCO.DefaultEffectivityDate");
					mMCOMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, ""+(sequence));
					mMCOMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMCOIn);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_START_DATE, dMCOObj.getAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE));
					mMCOMap.put(MBOMConstants.ATTRIBUTE_END_DATE,
							sDefaultEffectivityDate);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sPlantId);
					mMCOMap.put(MBOMConstants.ATTRIBUTE_END_ITEM, dmPart.getInfo(context,MBOMConstants.SELECT_END_ITEM));
					Boolean ifExists = isPartExistInPlant(context, sPlantId, sSubsPart);
					// if substitute is not there in current plant then add it
					if(!ifExists.booleanValue()){
						addNewSeqPartRev(context, sPartId, mMCOMap, strMCOObjId);
					}
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}


	public boolean checkItForMultipleSubstitute(Map mSubstituteInfo) throws Exception
	{
		boolean multiSubs = false;
		String substituteID = (String) mSubstituteInfo.get("SubstituteId");
		StringList relDetails =  MBOMUtil.splitString(substituteID, "|");
		StringList multipleParts = new StringList();
		if(relDetails != null && relDetails.size() > 2){
			multipleParts =  MBOMUtil.splitString(substituteID, ";");
			if(multipleParts != null && multipleParts.size() > 1)
				multiSubs = true;
		}
		return multiSubs;
	}

	/**
	 * This method is used to switch to primary part from substitute part
	 *
	 * @param context
	 * @param mSwitchPrimaryInfo
	 *            holds ids of the MBOM relationship, assembly, plant and primary part
	 * @throws Exception
	 */
	public void switchToPrimary(Context context, HashMap mSwitchPrimaryInfo) throws Exception {
		String mboID = null;
		String mcoIn = null;

		int sequence = 0;

		try {
			ContextUtil.startTransaction(context, true);
			Map relMapData = new HashMap();
			String assyID = (String) mSwitchPrimaryInfo.get("AssemblyId");
			String strPlantID = (String) mSwitchPrimaryInfo.get("PlantId");
			mboID = (String) mSwitchPrimaryInfo.get("MBOMId");

			relMapData = DomainRelationship.getAttributeMap(context,mboID);

			String relSequence =  (String)relMapData.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			sequence = Integer.parseInt(relSequence);

			StringList objectSelects = new StringList();
			StringList relSelects = new StringList();

			objectSelects.add(SELECT_ID);
			objectSelects.add(DomainConstants.SELECT_NAME);
			objectSelects.add(MBOMConstants.SELECT_ERP_REF);

			relSelects.add("id[connection]");
			relSelects.add(DomainObject.SELECT_FIND_NUMBER);
			relSelects.add(MBOMConstants.SELECT_SEQUENCE);
			relSelects.add(MBOMConstants.SELECT_START_DATE);
			relSelects.add(MBOMConstants.SELECT_END_DATE);
			relSelects.add(MBOMConstants.SELECT_QUANTITY);
			relSelects.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
			relSelects.add(MBOMConstants.SELECT_MANUFACTURING_DESCRIPTION);
			relSelects.add(MBOMConstants.SELECT_MCO_IN);
			relSelects.add(MBOMConstants.SELECT_MCO_OUT);
			relSelects.add(MBOMConstants.SELECT_PLANT_ID);
			relSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
			relSelects.add(MBOMConstants.SELECT_MBOM_STATUS);
			relSelects.add(MBOMConstants.SELECT_SUBSTITUTED);
			relSelects.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			relSelects.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);


			DomainObject dlcParentPart = new DomainObject(assyID);
			// Check the substitute record for the Part Master
			String sPrimary = DomainRelationship.getAttributeValue(context, mboID, MBOMConstants.ATTRIBUTE_SELECTED);

			String historyRelType = MBOMConstants.RELATIONSHIP_MBOM_HISTORY;

			String primaryID = (String) mSwitchPrimaryInfo.get("PrimaryID");
			String primaryFN = (String) mSwitchPrimaryInfo.get("PrimaryFN");
			String primaryRD = (String) mSwitchPrimaryInfo.get("PrimaryRD");
			String objectId = primaryID; 
			mcoIn = (String)mSwitchPrimaryInfo.get("MCOIn");

			DomainObject dSubstitutePart = DomainObject.newInstance(context);
			dSubstitutePart.setId(objectId);
			String businessWhereClause = "'" + MBOMConstants.SELECT_PLANT_ID + "' == '"
			+ strPlantID + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_SUBSTITUTE_FOR + "' == '"
			+ "" + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_SEQUENCE + "' == '"
			+ sequence + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_MCO_IN + "' == '"
			+ mcoIn + "' ";

			businessWhereClause += "&& '" + MBOMConstants.SELECT_FIND_NUMBER + "' == '"
			+ primaryFN + "' ";
			businessWhereClause += "&& '" + MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "' == '"
			+ primaryRD + "' ";

			String sObjectWhere = "";

			if (objectId != null && !objectId.equals("null")) {
				sObjectWhere += "'id' == '" + objectId + "' ";
			}

			MapList mlReturn = dlcParentPart.getRelatedObjects(context,
					historyRelType,
					MBOMConstants.TYPE_PART_MASTER,
					objectSelects,
					relSelects,
					false, true,
					(short) 1,
					sObjectWhere,
					businessWhereClause);


			if (mlReturn != null && mlReturn.size() > 0){

				String sMBOMRelId = (String)((Map)mlReturn.get(0)).get("id[connection]");
				DomainRelationship domRelationship = new DomainRelationship(sMBOMRelId);
	
				// switch relationship type
				ContextUtil.pushContext(context);
				DomainRelationship.setType(context,sMBOMRelId,MBOMConstants.RELATIONSHIP_MBOM);
				ContextUtil.popContext(context);
				
				String	mcoOut	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_MCO_OUT);
				String	startDate	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_START_DATE);
				String	endDate	= (String) relMapData.get(MBOMConstants.ATTRIBUTE_END_DATE);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MCO_OUT,mcoOut);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_START_DATE,startDate);
				domRelationship.setAttributeValue(context,MBOMConstants.ATTRIBUTE_END_DATE,endDate);

				if(sPrimary.equals("Alternate")){
					DomainRelationship.disconnect(context,mboID);
				}else {	
					//switch relationship type
					ContextUtil.pushContext(context);
					DomainRelationship.setType(context,mboID,MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
					ContextUtil.popContext(context);
				}
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw e;
		}
	}




	/**
	 * This method will set attribute values on relationship
	 * @param context
	 * @param mAttrValues
	 * @param slAttribValues
	 * @param sRelationshipID
	 * @throws Exception
	 */
	public void setEUIAttrInMap(Context context, Map mAttrValues,
			StringList slAttribValues, String sRelationshipID)
	throws Exception {
		try {

			// get uniqueness attributes
			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = 0;
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}

			// iterate through uniqueness attrs
			for (int i = 0; i < iCount; i++) {

				// get attribute symbol name
				String sAttr = PropertyUtil.getSchemaProperty(context,
						(String) slUniquenessAttrs.get(i));
				String sAttrVal = "";

				// get value if it is present in list
				if (i < slAttribValues.size()) {
					sAttrVal = (String) slAttribValues.get(i);
				}

				// set value on relationship
				if (sAttrVal != null) {
					DomainRelationship.setAttributeValue(context,
							sRelationshipID, sAttr, sAttrVal);
				}
			}
		} catch (Exception e) {
			throw e;
		}
	}



	/**
	 * This method will set uniqueness attributes on map
	 * @param context
	 * @param mAttrValues
	 * @param slAttribValues
	 * @return
	 * @throws Exception
	 */
	public Map setEUIAttrInMap(Context context, Map mAttrValues,
			StringList slAttribValues) throws Exception {
		try {

			// get uniqueness attributes
			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = 0;
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}

			// iterate through each uniqueness attributes
			for (int i = 0; i < iCount; i++) {

				// get eui attribute
				String sAttr = PropertyUtil.getSchemaProperty(context,
						(String) slUniquenessAttrs.get(i));
				String sAttrVal = "";

				// get value if it is present in list
				if (i < slAttribValues.size()) {
					sAttrVal = (String) slAttribValues.get(i);
				}

				// put attribute value
				if (sAttrVal != null) {
					mAttrValues.put(sAttr, sAttrVal);
				}
			}

			// return map obtained
			return mAttrValues;
		} catch (Exception e) {
			throw e;
		}
	}


	/**
	 * @param context
	 * this method will switch to sub with multiple value
	 * @param mSwitchSubstituteInfo
	 *            it will hold ids of assembly and substitute line
	 *
	 * @throws Exception
	 */
	public void switchMultipleToSubstitute (Context context , HashMap mSwitchSubstituteInfo)throws Exception{
		MCO mco = new MCO();
		try{
			ContextUtil.startTransaction(context, true);
			checkAndcreateMBOMForSubstitute(context, mSwitchSubstituteInfo);
			StringList sSubstituteInfo = MBOMUtil.splitString((String)mSwitchSubstituteInfo.get("SubstituteId"),"|");
			StringList slUpdatedSubstituteAttribs = new StringList();
			String sSubstituteObjId = (String) sSubstituteInfo.get(1);
			StringList slMultipleSubValues = MBOMUtil.splitString((String) sSubstituteInfo.get(2),";");
			String sRelId = (String)mSwitchSubstituteInfo.get("MBOMId");
			String strMCOIn = (String)mSwitchSubstituteInfo.get("MCOIn");
			String sAssyPartId = (String)mSwitchSubstituteInfo.get("AssemblyId");
			Map mAttributes = DomainRelationship.getAttributeMap(context, sRelId);
			String sOriginalPartRevision = (String) mAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String sPlantId = (String) mAttributes.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			String sPartId = getPartMaster(context, sAssyPartId);

			StringList slUniquenessAttrs = getUniquenessAttributes(context);
			int iCount = slUniquenessAttrs.size();
			if (slUniquenessAttrs != null && slUniquenessAttrs.size() > 0) {
				iCount = slUniquenessAttrs.size();
			}
			for (int iLoop = 0; iLoop < slMultipleSubValues.size(); iLoop++) {
				StringList slValues = MBOMUtil.splitString((String) slMultipleSubValues.get(iLoop),":");
				StringBuffer sbWhereClause = new StringBuffer();
				sbWhereClause.append(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				sbWhereClause.append("=='");
				sbWhereClause.append(sOriginalPartRevision);
				sbWhereClause.append("' ");

				for (int i = 0; i < iCount; i++) {
					String sAttrValue = PropertyUtil.getSchemaProperty(context, (String) slUniquenessAttrs.get(i));

					sbWhereClause.append(" && attribute[");
					sbWhereClause.append(sAttrValue);
					sbWhereClause.append("] == '");
					if (i < slValues.size()) {
						sbWhereClause.append((String) slValues.get(i));
					} else {
						sbWhereClause.append("");
					}
					sbWhereClause.append("'");
				}
				MapList mMBOMExist = getMBOM(context, sPartId, sPlantId, "Current,Pending", sbWhereClause.toString());
				int iMaxSequence = 0;
				String sCurrentRelId = null;
				//Find the Relationship with max Sequence
				for (int iLoc = 0; iLoc < mMBOMExist.size(); iLoc++) {
					Map mapPlantMBOM = (Map) mMBOMExist.get(iLoc);
					int seq= Integer.parseInt((String)mapPlantMBOM.get(MBOMConstants.SELECT_SEQUENCE));
					if (seq > iMaxSequence) {
						iMaxSequence = seq;
						sCurrentRelId = (String) mapPlantMBOM.get("id[connection]");
					}
				}

				// a not released MBOM is disconnected and its pending revision gets the MCO Out,
				// a released one is effected out through the MCO
				if(sCurrentRelId != null && !isMBOMReleased(context,sCurrentRelId)){
					//Represents MBOM is not in released state
					Map mAttrMap = getMBOMRevBySeq(context,sCurrentRelId,false,sPlantId);
					DomainRelationship.disconnect(context, sCurrentRelId);
					if (mAttrMap != null) {
						//update pending old part with MCO_OUT attribute
						DomainRelationship.setAttributeValue(context,(String)mAttrMap.get("id[connection]"),MBOMConstants.ATTRIBUTE_MCO_OUT,strMCOIn);
					}
				}else if (sCurrentRelId != null){
					//Represents MBOM is currently in released state
					effectOutExistingRelationship(context, sCurrentRelId, mco.getMCOObjId(context,strMCOIn));
				}
			}
			Map mSubstituteAttributes = DomainRelationship.getAttributeMap(context, (String)sSubstituteInfo.get(0));
			String sSubstituteFor = (String) mSubstituteAttributes.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			StringBuffer sbUniquessAttribute = new StringBuffer();
			for (int i = 0; i < iCount; i++) {

				String sAttrValue = PropertyUtil.getSchemaProperty(context, (String) slUniquenessAttrs.get(i));
				if (sbUniquessAttribute.length() > 0) {
					sbUniquessAttribute.append("~");
				}
				sbUniquessAttribute.append((String) mSubstituteAttributes.get(sAttrValue));

				mAttributes.put(sAttrValue, (String) mSubstituteAttributes.get(sAttrValue));
			}
			mAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, getNextSequenceNumber(context, sAssyPartId, sPlantId, sbUniquessAttribute.toString())+"");
			mAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMCOIn);
			mAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, sSubstituteFor);
			mAttributes.put(DomainConstants.ATTRIBUTE_QUANTITY, (String) mSubstituteAttributes.get(DomainConstants.ATTRIBUTE_QUANTITY));
			mAttributes.put(DomainConstants.ATTRIBUTE_COMPONENT_LOCATION, (String) mSubstituteAttributes.get(DomainConstants.ATTRIBUTE_COMPONENT_LOCATION));
			DomainRelationship relMBOM = DomainRelationship.connect(context, new DomainObject(sPartId), MBOMConstants.RELATIONSHIP_MBOM,
					new DomainObject(getPartMaster(context, sSubstituteObjId)));

			// set value attributes based on MBOM map
			relMBOM.setAttributeValues(context, mAttributes);
			// set attributes copied from the substitute relationship
			relMBOM.setAttributeValues(context, getEBOMCopyAttributeMap(context, mSubstituteAttributes));


			ContextUtil.commitTransaction(context);
		}catch(Exception e){
			ContextUtil.abortTransaction(context);
		}
	}



	/**
	 * @param context
	 * @param mSwitchSubstituteInfo
	 *            it will hold ids of assembly and substitute line
	 * @param strMCOObjId
	 *
	 * @throws Exception
	 */
	 public void switchToSubstitute (Context context , HashMap mSwitchSubstituteInfo,String strMCOObjId)throws Exception{
		 try{
			 ContextUtil.startTransaction(context, true);
			 String sSubstituteId = (String)mSwitchSubstituteInfo.get("SubstituteId");
			 String sParentId = (String)mSwitchSubstituteInfo.get("MBOMId");
			 String sWithinEBOMId = (String)mSwitchSubstituteInfo.get("EBOMId");
			 String sParentEUI = (String)mSwitchSubstituteInfo.get("MBOMEUI");
			 String sSwitchToPrimary = (String)mSwitchSubstituteInfo.get("switchToPrimary");
			 checkAndcreateMBOMForSubstitute(context, mSwitchSubstituteInfo);
			 switchToSubstitutesInMBOM(context, mSwitchSubstituteInfo, sParentId, sSubstituteId, sParentEUI, sWithinEBOMId, strMCOObjId);		 
			 ContextUtil.commitTransaction(context);
		 }catch(Exception e){
			 ContextUtil.abortTransaction(context);
			 throw e;
		 }
	 }


	/**
	 * Switches an MBOM connection to a substitute part. Depending on the MBOM
	 * status of the connection, the unreleased or the released MBOM is
	 * switched.
	 * 
	 * @param context
	 * @param connnInfo
	 * @param relID
	 * @param selectedPlants
	 * @param part
	 * @param eBomRel
	 * @param Type
	 * @throws Exception
	 */
	public void switchToSubstitutesInMBOM(Context context, HashMap connnInfo, String relID, String selectedPlants,
			String part, String eBomRel, String Type) throws Exception {
		String strSubId = null;// substitute id
		String partId = null;
		String sType = null;
		StringBuffer sb = new StringBuffer();

		try {

			String strAssemblyId = (String) connnInfo.get("AssemblyId");

			MBOMUtil.splitString(selectedPlants, "|");

			strSubId = (String) connnInfo.get("SubstituteId");
			partId = (String) connnInfo.get("ChildPartId");
			Map moSubRelAttrValMap = DomainRelationship.getAttributeMap(context, (String) connnInfo.get("MRrelId"));

			String sPlantIdMbom = DomainRelationship.getAttributeValue(context, relID,
					MBOMConstants.ATTRIBUTE_PLANT_ID);
			String mbomState = DomainRelationship.getAttributeValue(context, relID,
					MBOMConstants.ATTRIBUTE_MBOM_STATUS);

			// The hash key joins the uniqueness attribute values of the substitute connection with
			// "~". For example, "10" and "R1" give "10~R1". An empty list gives an empty key, and
			// a null value is appended as the text "null".
			StringList busSelectList = getUniquenessAttributes(context);
			int iNumOfAttribute = 0;
			if (busSelectList != null && busSelectList.size() > 0) {
				iNumOfAttribute = busSelectList.size();
			}
			HashMap attrMap = new HashMap();

			for (int i = 0; i < iNumOfAttribute; i++) {// forEBOM - MBOM
				// Each uniqueness entry is resolved to its schema attribute name before it is
				// looked up in the connection's attributes.
				String attrEbom = PropertyUtil.getSchemaProperty(context, (String) busSelectList.get(i));
				attrMap.put(attrEbom, (String) moSubRelAttrValMap.get(attrEbom));

				if (sb.length() > 0) {
					sb.append("~");
				}
				sb.append((String) moSubRelAttrValMap.get(attrEbom));

			}

			String strHashKey = sb.toString();

			String strMco = (String) connnInfo.get("MCOIn");

			String strAuth = (String) connnInfo.get("AuthStatus");

			String strPref = (String) connnInfo.get("PrefRank");

			String strStart = (String) connnInfo.get("SD");
			String strEnd = (String) connnInfo.get("ED");
			String primaryFN = (String) connnInfo.get("PrimaryFN");
			String primaryRD = (String) connnInfo.get("PrimaryRD");
			sType = (String) connnInfo.get("Stype");

			String sSequence = DomainRelationship.getAttributeValue(context, relID, MBOMConstants.ATTRIBUTE_SEQUENCE);
			attrMap.put(MBOMConstants.ATTRIBUTE_AUTH_STATUS, strAuth);
			attrMap.put(MBOMConstants.ATTRIBUTE_PREF_RANK, strPref);
			attrMap.put(MBOMConstants.ATTRIBUTE_STYPE, sType);
			attrMap.put(MBOMConstants.ATTRIBUTE_STARTDATE, strStart);
			attrMap.put(MBOMConstants.ATTRIBUTE_ENDDATE, strEnd);
			attrMap.put(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, primaryRD);
			attrMap.put(MBOMConstants.ATTRIBUTE_FIND_NUMBER, primaryFN);
			attrMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, primaryFN);
			attrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence);

			// A non-empty MCOIn entry replaces the MCO In value set above.
			if (strMco != null && strMco.length() > 0) {
				attrMap.put(MBOMConstants.ATTRIBUTE_MCO_IN, strMco);
			}

			// The MBOM Status of relID selects the path. MCO create goes to the unreleased switch,
			// and review, release or implemented go to the released switch. Any other status
			// changes nothing. The status comparison ignores case.
			if (mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE)) {// SWITCH
				switchUnreleasedMBOM(context, strAssemblyId, sPlantIdMbom, relID, strSubId, part, strHashKey,
						attrMap, partId, moSubRelAttrValMap, eBomRel, Type);
			} else if (mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW)
					|| mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE)
					|| mbomState.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED)) {
				switchReleasedMBOM(context, strAssemblyId, sPlantIdMbom, relID, strSubId, part, strHashKey,
						attrMap, partId, moSubRelAttrValMap);

			}

		} catch (Exception e) {
			throw e;
		}

	}


	/**
	 * Switches an unreleased MBOM connection to the substitute part and links
	 * the new MBOM connection to the given EBOM relationship.
	 * 
	 * @param context
	 * @param strPartId
	 * @param plantid
	 * @param strSubRelId
	 * @param strSubId
	 * @param strSubstitute
	 * @param strHashKey
	 * @param attrMap
	 * @param partId
	 * @param moSubRelAttrValMap
	 * @param eBomRel
	 * @param Type
	 * @throws Exception
	 */
	public void switchUnreleasedMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId,
			Map moSubRelAttrValMap, String eBomRel, String Type) throws Exception {
		String loc = null;
		String mbomRel = null;
		String strWhere = null;

		try {

			loc = getLocation(context, plantid);
			DomainObject doSubPart = DomainObject.newInstance(context);
			doSubPart.setId(strSubId);

			Map mapLatestSubAttrMap = DomainRelationship.getAttributeMap(context, strSubRelId);
			StringList objectSelect, relSelect;

			DomainObject pPart = DomainObject.newInstance(context);
			pPart.setId(strPartId);
			String orPartLevelSub = (String) moSubRelAttrValMap.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);

			String strMCOIn = (String) attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);
			// This MCO id records every new pending connection as an "Add" change.
			String mcoId = new MCO().getMCOObjId(context, strMCOIn);

			// For a primary part, Selected = "Alternate" only removes the connection. Any other
			// value also moves the pending MBOM connections of the primary part for this plant
			// over to the substitute part.
			if (isPrimaryPart(context, strSubRelId)) {
				String selectedAttr = DomainRelationship.getAttributeValue(context, strSubRelId,
						MBOMConstants.ATTRIBUTE_SELECTED);
				if (selectedAttr.equals("Alternate")) {

					DomainRelationship.disconnect(context, strSubRelId);

				} else {
					objectSelect = new StringList();
					objectSelect.add("to.id");
					String primaryPartId = (String) ((Map) DomainRelationship
							.getInfo(context, new String[] { strSubRelId }, objectSelect).iterator().next())
							.get("to.id");
					DomainObject domPartId = DomainObject.newInstance(context, primaryPartId);
					objectSelect = new StringList();// sub stitute query for
													// finding already existing
													// id's on primary part
					relSelect = new StringList();
					objectSelect.add("id");
					objectSelect.add("name");
					relSelect.add("id[connection]");
					strWhere = "attribute[Plant Id] ==" + plantid;
					MapList mlSubsutituteTo = domPartId.getRelatedObjects(context,
							MBOMConstants.RELATIONSHIP_MBOM_PENDING, MBOMConstants.TYPE_PART, objectSelect, relSelect,
							false, true, (short) 1, strWhere, null);

					if ((mlSubsutituteTo != null || mlSubsutituteTo.size() != 0)) {

						for (Iterator iterator = mlSubsutituteTo.iterator(); iterator.hasNext();) {
							Map moSub = (Map) iterator.next();
							String sRelid = (String) moSub.get("id[connection]");
							String sSubId = (String) moSub.get("id");

							DomainObject dSubID = newInstance(context, sSubId);
							String strEBOMRel = new MBOMUtil().getEBOMRelIdForMBOMRelId(context, primaryPartId, sSubId,
									sRelid, loc);
							// The attributes and the EBOM relationship id must be read before the
							// disconnect, because the connection is gone afterwards.
							Map ChinfoSub = DomainRelationship.getAttributeMap(context, sRelid);

							ContextUtil.pushContext(context);
							DomainRelationship.disconnect(context, sRelid);
							DomainRelationship drNewAlternate = DomainRelationship.connect(context, doSubPart,
									MBOMConstants.RELATIONSHIP_MBOM_PENDING, dSubID);

							if (drNewAlternate != null) {
								MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, mcoId,
										drNewAlternate.toString(), "Add");
							}
							// The new connection from the substitute part takes over the
							// attributes of the removed one. The BOM link is then re-created from
							// the same EBOM relationship.
							drNewAlternate.setAttributeValues(context, ChinfoSub);
							ContextUtil.popContext(context);

							String str = "add connection $1 fromrel $2 torel $3";
							MqlUtil.mqlCommand(context, str, MBOMConstants.RELATIONSHIP_BOM_LINK, strEBOMRel,
									drNewAlternate.toString());

						}
					}
					// The original connection is removed only after the pending connections found
					// on its target part have been moved to the substitute.
					ContextUtil.pushContext(context);
					DomainRelationship.disconnect(context, strSubRelId);
					ContextUtil.popContext(context);

				}

			} else { // code for finding the value of substitute for and
						// selected subscribe

				String sAttrSubsuteFor = DomainRelationship.getAttributeValue(context, strSubRelId,
						MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				// A connection with a blank Substitute For is left in place.
				if (sAttrSubsuteFor != null && sAttrSubsuteFor.trim().length() > 0) {
					String selectedAttr = DomainRelationship.getAttributeValue(context, strSubRelId,
							MBOMConstants.ATTRIBUTE_SELECTED);
					DomainRelationship drChildAlternate = new DomainRelationship(strSubRelId);
					ContextUtil.pushContext(context);
					if (selectedAttr.equals("Alternate")) {
						DomainRelationship.disconnect(context, strSubRelId);
					} else {
						DomainRelationship.disconnect(context, strSubRelId);
					}
					ContextUtil.popContext(context);
				}
			}

			attrMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");

			// objectSelect list declared
			StringList slBus = new StringList();
			StringList relSelectList = new StringList();
			slBus.add("id");
			slBus.add("name");
			slBus.add(MBOMConstants.SELECT_ERP_REF);
			relSelectList.add("id[connection]");

			String strFind = (String) attrMap.get(MBOMConstants.ATTRIBUTE_FIND_NUMBER);
			String strRefDes = (String) attrMap.get(MBOMConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
			String sSequence = (String) attrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE);
			String sRel = MBOMConstants.RELATIONSHIP_MBOM_HISTORY;
			// if history realtion does not exist then check for mbom and create
			// new connect

			String sHashKey = strFind + "~" + strRefDes;

			// A history connection is reused only if it matches the plant, the sequence and the
			// MCO In; strWhere below also limits it to the substitute object itself.
			String relWhere = "'" + MBOMConstants.SELECT_PLANT_ID + "' == '" + plantid + "' ";
			relWhere += "&& '" + MBOMConstants.SELECT_SEQUENCE + "' == '" + sSequence + "' ";
			relWhere += "&& '" + MBOMConstants.SELECT_MCO_IN + "' == '" + strMCOIn + "' ";

			// to check if alternate exists on mbom-history
			strWhere = "'id' == '" + strSubId + "' ";
			
			DomainRelationship domMBOMRel = null;
			
			// If no history connection matches, a new pending connection is created and recorded
			// on the MCO as "Add". Otherwise the first match is turned back into an MBOM
			// connection.
			MapList mlConnectedSubBusObj = pPart.getRelatedObjects(context, sRel,
					MBOMConstants.TYPE_PART, slBus, relSelectList, false, true, (short) 1,
					strWhere, relWhere);

			// If alternate exists on mbom-history then get the mbomRelID and
			// set it to MBOM
			if (mlConnectedSubBusObj == null || mlConnectedSubBusObj.size() == 0 || mlConnectedSubBusObj.equals("null")) {
				// Set sub part to pending
				domMBOMRel = DomainRelationship.connect(context, pPart, MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						doSubPart);

				MBOMGenerationUtil.connectMCOToMBOMAsMBOMChange(context, mcoId, domMBOMRel.toString(), "Add");

				// Attribute Sequence calculation
				String orPart = (String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
				String sSequence1 = getSequenceAndArrange(context, orPart, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence1);

				// A missing, empty or "null" Substitute For falls back to Find Number~Reference
				// Designator, for example "10~R1".
				if (orPartLevelSub == null || orPartLevelSub.equals("") || orPartLevelSub.equals("null")) {
					orPartLevelSub = sHashKey;
				}
				attrMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, orPartLevelSub);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, sSequence1);

				attrMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_MBOM_STATUS));
				attrMap.put(MBOMConstants.ATTRIBUTE_START_DATE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_START_DATE));
				attrMap.put(MBOMConstants.ATTRIBUTE_END_DATE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_END_DATE));
				attrMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_MCO_OUT));
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_SEQUENCE));
				attrMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID,
						(String) mapLatestSubAttrMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID));
				attrMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, orPart);
				// Order matters here: EBOM copy attributes go on first, then the replaced
				// connection's latest attributes, then attrMap, so attrMap wins wherever the three
				// maps share an attribute.
				ContextUtil.pushContext(context);
				domMBOMRel.setAttributeValues(context, getEBOMCopyAttributeMap(context, moSubRelAttrValMap));
				domMBOMRel.setAttributeValues(context, mapLatestSubAttrMap);
				domMBOMRel.setAttributeValues(context, attrMap);
				// Substituted is set to TRUE only for the types "Substitute" and "Alternate". The
				// comparison ignores case, and Type must not be null.
				if (Type.equalsIgnoreCase("Substitute") || Type.equalsIgnoreCase("Alternate")) {
					ContextUtil.pushContext(context);
					domMBOMRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
					ContextUtil.popContext(context);
				}

			} else {
				// Set the existing history connection back to MBOM
				mbomRel = (String) ((Map) mlConnectedSubBusObj.get(0)).get("id[connection]");
				domMBOMRel = new DomainRelationship(mbomRel);

				ContextUtil.pushContext(context);
				// Changing the type in place keeps the relationship id, so the BOM link made below
				// attaches to the reused connection.
				DomainRelationship.setType(context, mbomRel, MBOMConstants.RELATIONSHIP_MBOM);
				ContextUtil.popContext(context);
			}

			// link the EBOM relationship to the MBOM relationship
			String str = "add connection $1 fromrel $2 torel $3";
			// Both paths end by linking the given EBOM relationship to the MBOM connection in use.
			MqlUtil.mqlCommand(context, str, MBOMConstants.RELATIONSHIP_BOM_LINK, eBomRel, domMBOMRel.toString());
			ContextUtil.popContext(context);

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}


	/**
	 * Connects the part master of strPartId to the substitute with an MBOM relationship, then
	 * effects out strSubRelId under the MCO named by MCO In. Errors are printed and not rethrown.
	 */
	public void switchHighestReleasedMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId)
			throws Exception {
		String strRel = MBOMConstants.RELATIONSHIP_MBOM;
		String partid = null;
		try {

			MCO mco=new MCO();	
			DomainObject doAsIsId = DomainObject.newInstance(context);
			DomainObject domRelObjSub = DomainObject.newInstance(context);
			domRelObjSub.setId(strSubId);
			partid = getPartMaster(context, strPartId);
			doAsIsId.setId(partid);
			// Create new connection between main object and substitute using
			// default relationship mbom.

			DomainRelationship domRel = DomainRelationship.connect(context, doAsIsId, strRel, domRelObjSub);
			// Get Max Sequence Number+1 to set sequence number.

			String sSequence = DomainRelationship.getAttributeValue(context, strSubRelId,
					MBOMConstants.ATTRIBUTE_SEQUENCE);
			int intSequence1 = Integer.parseInt(sSequence) + 1;

			// When the substitute key equals the hash key, the new sequence is the old one plus 1
			// (4 becomes 5). Otherwise it is one past the highest sequence for the hash key.
			if (strSubstitute.equals(strHashKey)) {

				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + intSequence1);
				domRel.setAttributeValues(context, attrMap);

			} else {

				String strNewMaxSeq = "" + getNextSequenceNumber(context, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strNewMaxSeq);
				domRel.setAttributeValues(context, attrMap);

			}

			effectOutExistingRelationship(context, strSubRelId, mco.getMCOObjId(context, (String)attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN)));
			
		} catch (Exception e) {
			e.printStackTrace();

		}
	}


	/**
	 * Same as the method above, except that when the keys match it first shifts the existing
	 * sequences up to make room.
	 */
	public void switchReleasedHighestMBOM(Context context, String strPartId, String plantid, String strSubRelId,
			String strSubId, String strSubstitute, String strHashKey, HashMap attrMap, String partId)
			throws Exception {
		String strRel = MBOMConstants.RELATIONSHIP_MBOM;

		String partid = null;
		try {

			MCO mco=new MCO();			
			DomainObject doAsIsId = DomainObject.newInstance(context);
			DomainObject domRelObjSub = DomainObject.newInstance(context);
			domRelObjSub.setId(strSubId);
			partid = getPartMaster(context, strPartId);
			doAsIsId.setId(partid);
			// Create new connection between main object and substitute using
			// default relationship mbom.

			DomainRelationship domRel = DomainRelationship.connect(context, doAsIsId, strRel, domRelObjSub);
			// Get Max Sequence Number+1 to set sequence number.

			String sSequence = DomainRelationship.getAttributeValue(context, strSubRelId,
					MBOMConstants.ATTRIBUTE_SEQUENCE);
			int intSequence1 = Integer.parseInt(sSequence) + 1;

			if (strSubstitute.equals(strHashKey)) {

				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + intSequence1);

				// Every connection at or above the new sequence moves up by one. For a new value
				// of 5, existing values 5 and 6 become 6 and 7, so 5 is held only by the new
				// connection.
				setSequence(context, strPartId, plantid, intSequence1, strSubstitute, "GE");

				domRel.setAttributeValues(context, attrMap);

			} else {

				String strNewMaxSeq = "" + getNextSequenceNumber(context, strPartId, plantid, strHashKey);
				attrMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strNewMaxSeq);
				domRel.setAttributeValues(context, attrMap);

			}

			effectOutExistingRelationship(context, strSubRelId, mco.getMCOObjId(context, (String)attrMap.get(MBOMConstants.ATTRIBUTE_MCO_IN)));

			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Adds 1 to the Sequence of the MBOM connections under objId for this plant and key whose
	 * sequence meets strCondition against iMaxSeq. "GE" means at least, "LE" at most, "L" below
	 * and "G" above. "L" and "G" only touch connections whose Substituted value is FALSE. Any
	 * other condition changes nothing. Errors are printed and not rethrown.
	 */
	public void setSequence(Context context, String objId, String plantId, int iMaxSeq, String strHashKey,
			String strCondition) throws Exception {
		try {
			MapList mlAllConnectedMBOM = null;
			StringList strArrFNRD = null;

			// strHashKey is split on "~" into its find-number and reference-designator parts.
			strArrFNRD = MBOMUtil.splitString(strHashKey, "~");

			mlAllConnectedMBOM = getMBOMForEUI(context, objId, plantId, strArrFNRD, "", "All");

			int iSize = 0;

			if (mlAllConnectedMBOM != null && mlAllConnectedMBOM.size() > 0) {
				iSize = mlAllConnectedMBOM.size();

			}

			// shift the sequence of the connections matching the condition
			for (int i = 0; i < iSize; i++) {
				// sequence of each connection on changed part.
				int iSeq = Integer.parseInt((String) ((Map) mlAllConnectedMBOM.get(i))
						.get(MBOMConstants.SELECT_SEQUENCE));

				// With "GE" and iMaxSeq 3, sequences 2, 3 and 4 become 2, 4 and 5.
				if (strCondition.equals("GE")) {

					if (iSeq >= iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						DomainRelationship.setAttributeValue(context, sRelId,
								MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");

					}
				} else if (strCondition.equals("LE")) {

					if (iSeq <= iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						DomainRelationship.setAttributeValue(context, sRelId,
								MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");

					}
				}
				else if (strCondition.equals("L")) {

					if (iMaxSeq > iSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						String sType = (String) ((Map) mlAllConnectedMBOM.get(i)).get(MBOMConstants.SELECT_SUBSTITUTED);
						if (sType.equalsIgnoreCase("FALSE")) {
							DomainRelationship.setAttributeValue(context, sRelId,
									MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");
						}

					}
				}
				else if (strCondition.equals("G")) {

					if (iSeq > iMaxSeq) {
						String sRelId = (String) ((Map) mlAllConnectedMBOM.get(i))
								.get("id[connection]");
						String sType = (String) ((Map) mlAllConnectedMBOM.get(i)).get(MBOMConstants.SELECT_SUBSTITUTED);
						if (sType.equalsIgnoreCase("FALSE")) {
							DomainRelationship.setAttributeValue(context, sRelId,
									MBOMConstants.ATTRIBUTE_SEQUENCE, (iSeq + 1) + "");
						}

					}
				}

			}

		} catch (Exception e) {

			e.printStackTrace();

		}
	}


	/**
	 * Returns the highest Sequence among the plant's MBOM connections for this key, plus 1. For
	 * sequences 3, 7 and 5 it returns 8. With no connections it returns 1. A failure before the
	 * increment returns the value reached so far, which is 0 if the lookup itself fails.
	 */
	public int getNextSequenceNumber(Context context, String strPartId, String plantid, String strFindRef)
			throws Exception {
		String strMaxSeq = null;
		int iMaxSeq = 0;
		StringList strArrFNRD = null;
		MapList mapEBOM = null;

		try {

			strArrFNRD = MBOMUtil.splitString(strFindRef, "~");
			mapEBOM = getMBOMForEUI(context, strPartId, plantid, strArrFNRD, "", "All");

			if (mapEBOM != null && mapEBOM.size() > 0) {
				mapEBOM.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
				strMaxSeq = (String) ((Map) mapEBOM.get(0)).get(MBOMConstants.SELECT_SEQUENCE);
				iMaxSeq = Integer.parseInt(strMaxSeq);

			}
			iMaxSeq = iMaxSeq + 1;

		} catch (Exception e) {
			e.printStackTrace();
		}

		return iMaxSeq;
	}


	/**
	 * Classifies strRel among the pending connections for its plant and key. 1 means it is not
	 * released. 2 means it is released and has the highest sequence. 3 means it is released but
	 * not first in the full list. If strRel is not found, the method returns 0.
	 */
	public int getCasesInSubstitution(Context context, String strPartId, String strRel, String strFindRef)
			throws Exception {
		StringList arrFindRef = null;
		int Flag = 0;

		int count = 0;
		MapList mapEBOM = null;
		MapList mapEBOMTemp = new MapList();
		int flag = 0;

		try {
			// get list of all pending MBOM records based on the find refs
			String plantid = DomainRelationship.getAttributeValue(context, strRel, MBOMConstants.ATTRIBUTE_PLANT_ID);
			arrFindRef = MBOMUtil.splitString(strFindRef, "~");
			mapEBOM = getMBOMForEUI(context, strPartId, plantid, arrFindRef, "", "Pending");

			if (mapEBOM != null && mapEBOM.size() > 0) {
				count = mapEBOM.size();
				// After the descending sort, index 0 holds the highest sequence.
				mapEBOM.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");

			}

			for (int i = 0; i < count; i++) {
				String sRelId = (String) ((Map) mapEBOM.get(i)).get("id[connection]");
				if (sRelId.equals(strRel)) {
					// first check if connection is pending or not .
					boolean isReleased = isMBOMReleased(context, strRel);
					if (!isReleased) {
						// pending.
						flag = 1;
						Flag = 1;
						break;
					} else {
						// if first element is te connection we are processing
						// then it is substitution otherwise it is alternate.
						if (i == 0) {
							Flag = 2;
							flag = 1;
							break;
						} else {
							mapEBOMTemp.add((Map) mapEBOM.get(i));
						}
					}

				}

			} // for loop ends
			// Reaching here means strRel was released but not first, or was never found.
			if (flag == 0) {
				mapEBOMTemp.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");

				String sRelId = (String) ((Map) mapEBOMTemp.get(0)).get("id[connection]");
				if (sRelId.equals(strRel)) {

					Flag = 3;
					flag = 1;

				}

			}

			if (flag == 0 && mapEBOMTemp != null && mapEBOMTemp.size() > 0) {

				int iCount = mapEBOMTemp.size();
				for (int i = 0; i < iCount; i++) {
					String sRelId = (String) ((Map) mapEBOMTemp.get(i)).get("id[connection]");
					if (sRelId.equals(strRel)) {
						Flag = 4;
						break;

					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return Flag;
	}


    /**
     * Update the Manufacturing Responsibility
     *
     * @param context
     *            Matrix Context
     * @param strPartMasterId
     *            PartMaster Id
     * @param saRelIds
     *            Array of Rel Ids
     * @param saErpStatus
     *            Array of Erp Status
     * @param saTypic
     *            Array of Plant Types
     * @param strDocIn
     *            Doc In Value
     * @param strECOId
     *            ECO Id
     * @throws Exception
     */
    public void updateManuResp(Context context, String strPartMasterId, String[] saRelIds, String[] saErpStatus, String[] saTypic, String strDocIn, String strECOId)
    throws Exception {
        // Each entry of saRelIds pairs a connection id with a plant object id. Pairs whose type is
        // not the Lead value become non-lead: Action Taken links are cleared when the lead flag
        // changes, and Doc In moves to strDocIn. Lead pairs take over Action Taken from a pending
        // or current lead plant, update Doc In, and demote other pending plants.
        try {
            // All pairs run in one update transaction, so a failure in any pair also rolls back
            // the writes of earlier pairs.
            ContextUtil.startTransaction(context, true);
            DomainObject domObj = DomainObject.newInstance(context);
            DomainObject domPartMaster = DomainObject.newInstance(context);
            DomainObject domChange = DomainObject.newInstance(context);

            Map tempMap             = null;
            // saRelIds drives the loop. saTypic must have at least as many entries, and
            // saErpStatus at least one. A null array throws inside the try and rolls back.
            int intListSize         = saRelIds.length;
            int tempIntDocInCnt     = 0;
            int tempPndgSeq         = 0;
            MCO mcoUtil             = new MCO();
            StringList slPartMaster = new StringList();
            StringList slMfgResp    = new StringList();
            StringList slECO        = new StringList();
            StringList slMfgRespECO = new StringList();
            MapList mapListMfgResp  = new MapList();
            MapList mapListMFrPlnt  = null;
            String strPndgStatus    = "";
            String strTyicValue     = "";
            String strMFgPlntId     = "";
            String strLead          = null;
            StringBuffer sbDocIn    = new StringBuffer();
            String strObjectId      = "";
            String strLanguage      = context.getSession().getLanguage();
            String strDocInValue    = "";
            String strLeadRel       = "";
            String strRelIdObj      = "";
            String strRelId         = "";
            String strNewPartMasterId = "";
            String strWhrClsDocIn   = "";
            MapList currPlantCurrVal = new MapList();
            DomainObject dObj = DomainObject.newInstance(context);
            String strActionTakenVal = "";
            String connMapIdMapList = "id[connection]";

            for (int count = 0; count < intListSize; count++) {
                //Get the id of plant object for connected pair
                domObj.setId(mcoUtil.getHalf(saRelIds[count], 1));
                //get the connection rel id of completed pair
                strRelIdObj = mcoUtil.getHalf(saRelIds[count], 0);
                //Get the Id of PartMaster of connected pair
                strNewPartMasterId = getPartMaster(context, strPartMasterId);
                domPartMaster.setId(strNewPartMasterId);
                domChange.setId(strECOId);

                //Get the actual connected plant information
                strMFgPlntId    = domObj.getInfo (context, MBOMConstants.SELECT_PLANT_ID);
                strDocInValue   = DomainRelationship.getAttributeValue(context, strRelIdObj, MBOMConstants.ATTRIBUTE_DOC_IN);
                strLeadRel      = DomainRelationship.getAttributeValue(context, strRelIdObj, MBOMConstants.ATTRIBUTE_LEAD_PLANT);
                // This matches connections whose Action Taken holds the selected plant's Plant ID.
                strWhrClsDocIn  = MBOMConstants.SELECT_ACTION_TAKEN+"=='"+strMFgPlntId+"'";
                //Selectables for plants, responsibilities and change actions
                slPartMaster.add("id");
                slPartMaster.add("name");
                slPartMaster.add(MBOMConstants.SELECT_PLANT_ID);
                slMfgResp.add(connMapIdMapList);
                slMfgResp.add(MBOMConstants.SELECT_DOC_IN);
                slMfgResp.add(MBOMConstants.SELECT_ACTION_TAKEN);
                slMfgResp.add(MBOMConstants.SELECT_LEAD_PLANT);
                slMfgResp.add(MBOMConstants.SELECT_ERP_STATUS);
                slMfgResp.add(MBOMConstants.SELECT_SEQUENCE);
                slMfgResp.add(MBOMConstants.SELECT_STATUS);
                slECO.add("name");
                slECO.add("id");
                slMfgRespECO.add(connMapIdMapList);
                //get the Typic of selected pair
                strTyicValue = EnoviaResourceBundle.getProperty(context,
                        "emxMBOMStringResource",
                        context.getLocale(),
                "emxMBOM.MRPlantType.Lead"); //it is used for define the lead and parallel type of plants

                if(!saTypic[count].equalsIgnoreCase(strTyicValue)){
                    /*Resolve the lead flag for the selected plant type*/
                    if(saTypic[count].equalsIgnoreCase(EnoviaResourceBundle.getProperty(context,
                        "emxMBOMStringResource",
                        context.getLocale(),
                        "emxMBOM.MRPlantType.Lead"))){
                        strLead = "TRUE";
                    } else if(saTypic[count].equalsIgnoreCase(EnoviaResourceBundle.getProperty(context,
                        "emxMBOMStringResource",
                        context.getLocale(),
                        "emxMBOM.MRPlantType.Parallel"))){
                        strLead = "FALSE";
                    }
                    //if the lead plant value changes, send a warning to the user about plants that took action on it
                    if(!(strLeadRel.equalsIgnoreCase(strLead))){

                        //Get the Manufacturing Responsibility objects for connected pair
                        mapListMfgResp= domPartMaster.getRelatedObjects(context,
                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                TYPE_PLANT,
                                slPartMaster,
                                slMfgResp,
                                true,
                                false,
                                (short)1,
                                null,
                                strWhrClsDocIn);

                        if(mapListMfgResp !=null && mapListMfgResp.size() > 0){
                            for(int cnt=0;cnt<mapListMfgResp.size();cnt++){
                                tempMap=(Map)mapListMfgResp.get(cnt);
                                strRelId=(String)tempMap.get(connMapIdMapList);
                                String strPlantName = (String)tempMap.get("name");
                                String strActionTakenPlant = (String)tempMap.get(MBOMConstants.SELECT_ACTION_TAKEN);
                                //send a warning message to user
                                String strMessage1 = (String)JPO.invoke(context, "emxMailUtil", new String[0], "getMessage", new String[] { "emxMBOM.RemoveMR.Warningmessage", "2", "Location", strPlantName, "ActionTaken", strActionTakenPlant, "", "emxMBOMStringResource" } , String.class);
                                // The warning goes to the session through MQL and does not stop
                                // the update. Both the selected connection and the acting
                                // connection lose their Action Taken.
                                MqlUtil.mqlCommand(context, "warning $1", new String[] { strMessage1 });
                                DomainRelationship.setAttributeValue(context,
                                        strRelIdObj,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        "");
                                DomainRelationship.setAttributeValue(context,
                                        strRelId,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        "");
                            }
                        }
                    }

                    // strDocIn must be non-null. The comparison ignores case, so a Doc In that
                    // differs only in case is not rewritten.
                    if (!strDocIn.equalsIgnoreCase(strDocInValue)) {
                        /*Prepare the where clause for extracting plants whos docin value is matching with complated pair*/
                        sbDocIn.append(MBOMConstants.SELECT_DOC_IN+"=='"+strDocInValue+"'");
                        // These are the plants whose Doc In equals the selected connection's old
                        // value.
                        mapListMFrPlnt= domPartMaster.getRelatedObjects(context,
                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                TYPE_PLANT,
                                slPartMaster,
                                slMfgResp,
                                true,
                                false,
                                (short)1,
                                null,
                                sbDocIn.toString());

                        // Fewer than 2 plants use the old Doc In: move the change connection to the new one
                        if (mapListMFrPlnt.size() < 2) {
                            // Doc In holds the name of a Change Action. When at most this
                            // connection still uses the old value, every Change Action of that
                            // name is disconnected from the part master before the new change is
                            // connected.
                            mapListMFrPlnt= domPartMaster.getRelatedObjects(context,
                                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                    ChangeConstants.TYPE_CHANGE_ACTION,
                                    slECO,
                                    slMfgRespECO,
                                    true,
                                    false,
                                    (short)1,
                                    "name=='"+strDocInValue+"'",
                                    null);

                            for (int intCnt = 0; intCnt < mapListMFrPlnt.size(); intCnt++) {
                                Map mapMFrPlnt = (Map) mapListMFrPlnt.get(intCnt);

                                String strRelMFrPlnt = (String) mapMFrPlnt.get(connMapIdMapList);
                                DomainRelationship.disconnect(context, strRelMFrPlnt);
                            }
                            // A null id, an empty id and the literal text "null" all count as no
                            // change. In that case only Doc In is rewritten.
                            if (strECOId != null && !strECOId.equals("null") && strECOId.length() > 0) {
                                // The connect is skipped when the change already reaches this part
                                // master, so later pairs in the same call add no second
                                // connection.
                                if(!(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                    DomainRelationship.connect(context,
                                            strECOId,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                            strNewPartMasterId,false);
                                }
                            }
                            DomainRelationship.setAttributeValue(context,
                                    strRelIdObj,
                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                    strDocIn);

                        } else if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0
                                && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                            DomainRelationship.connect(context,
                                    strECOId,
                                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                    strNewPartMasterId,false);
                            DomainRelationship.setAttributeValue(context,
                                    strRelIdObj,
                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                    strDocIn);
                        } else {
                            DomainRelationship.setAttributeValue(context,
                                    strRelIdObj,
                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                    strDocIn);
                        }
                    }
                    // Every pair gets saErpStatus[0]; the other entries of the array are never
                    // read.
                    DomainRelationship.setAttributeValue(context,
                            strRelIdObj,
                            MBOMConstants.ATTRIBUTE_ERP_STATUS,
                            saErpStatus[0]);
                    // A non-lead pair always leaves this method with Lead Plant FALSE, whatever
                    // branch ran above.
                    DomainRelationship.setAttributeValue(context,
                            strRelIdObj,
                            MBOMConstants.ATTRIBUTE_LEAD_PLANT,
                            "FALSE");

                }else{
                    boolean boolPndgFound                           = false;
                    MapList mlPndgPlnt                              = new MapList();
                    String strPendngId                              = null;
                    String strPendngRelId                           = null;
                    String strCurnRelId                             = null;
                    StringBuffer sbPndgPlnt                         = new StringBuffer();
                    StringBuffer stsSBuffer                         = new StringBuffer();
                    String strClbrStatus                            = null;
                    String objHistory                               = "History";
                    String strCurrentLead                           = "TRUE";
                    MapList relatedMFPlantMapList                   = null;

                    strMFgPlntId                    = domObj.getInfo (context, MBOMConstants.SELECT_PLANT_ID);
                    // Rows are filtered here by Plant ID only; status and lead flag are checked in
                    // Java at 269.
                    sbPndgPlnt.append(MBOMConstants.SELECT_PLANT_ID+"!='"+strMFgPlntId+"'");
                    stsSBuffer.append(MBOMConstants.SELECT_STATUS+"!='"+objHistory+"'");
                    stsSBuffer.append(" && "+MBOMConstants.SELECT_LEAD_PLANT+"=='"+strCurrentLead+"'");

                    relatedMFPlantMapList = domPartMaster.getRelatedObjects(context,
                        DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                        TYPE_PLANT,
                        slPartMaster,
                        slMfgResp,
                        true,
                        false,
                        (short)1,
                        sbPndgPlnt.toString(),
                        "");

                    if(relatedMFPlantMapList!=null && !relatedMFPlantMapList.equals("")){
                        for(int cnt=0;cnt<relatedMFPlantMapList.size();cnt++){
                            Map alllowStatus                = (Map)relatedMFPlantMapList.get(cnt);
                            String tempStatus               = (String)alllowStatus.get(MBOMConstants.SELECT_STATUS);
                            String tempLead                 = (String)alllowStatus.get(MBOMConstants.SELECT_LEAD_PLANT);
                            // This keeps other plants' connections that are not History and whose
                            // lead flag is TRUE in any case. A null status passes the History
                            // test.
                            if(!objHistory.equalsIgnoreCase(tempStatus) && strCurrentLead.equalsIgnoreCase(tempLead)){
                                mlPndgPlnt.add(alllowStatus);
                            }
                        }
                    }

                    // Only the first Pending row is used here. Other Pending rows lose their lead
                    // flag later, at 721.
                    if(mlPndgPlnt!=null && mlPndgPlnt.size()>0){
                        for(int cnt=0;cnt<mlPndgPlnt.size();cnt++){
                            Map pndgPlant = (Map)mlPndgPlnt.get(cnt);
                            String pndgStus = (String)pndgPlant.get(MBOMConstants.SELECT_STATUS);
                            if(pndgStus.equalsIgnoreCase("Pending")){
                                tempMap         = pndgPlant;
                                boolPndgFound   = true;
                                strPendngId     = (String)pndgPlant.get(connMapIdMapList);
                                // Despite the names, strPendngRelId holds the plant object id and
                                // strPendngId holds the connection id. Line 405 compares object
                                // ids.
                                strPendngRelId  = (String)pndgPlant.get("id");
                                strClbrStatus   = (String)pndgPlant.get(MBOMConstants.SELECT_PLANT_ID);
                                break;
                            }
                        }
                    }

                    // currPlantCurrVal lives for the whole call, so it also holds Current rows
                    // gathered for earlier lead pairs.
                    if(mlPndgPlnt!=null && mlPndgPlnt.size()>0){
                        for(int cnt=0;cnt<mlPndgPlnt.size();cnt++){
                            Map CurnPlant = (Map)mlPndgPlnt.get(cnt);
                            String CurStatus = (String)CurnPlant.get(MBOMConstants.SELECT_STATUS);
                            if(CurStatus.equalsIgnoreCase("Current")){
                                currPlantCurrVal.add(CurnPlant);
                            }
                        }
                    }

                    if(boolPndgFound){

                        // This finds connections whose Action Taken holds the pending plant's
                        // Plant ID, that is, those that already acted on that plant.
                        MapList mapListMfgResp1 = domPartMaster.getRelatedObjects(context,
                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                TYPE_PLANT,
                                slPartMaster,
                                slMfgResp,
                                true,
                                false,
                                (short)1,
                                null,
                                MBOMConstants.SELECT_ACTION_TAKEN+"=='"+strClbrStatus+"'");

                        if(mapListMfgResp1 !=null && mapListMfgResp1.size() > 0){
                            //extract the rel id whos ation taken value is matching with selected rel id
                            for(int cnt=0;cnt<mapListMfgResp1.size();cnt++){
                                tempMap              = (Map)mapListMfgResp1.get(cnt);
                                strCurnRelId         = (String)tempMap.get(connMapIdMapList);
                                String relDocIn      = (String)tempMap.get(MBOMConstants.SELECT_DOC_IN);

                                // Only connections whose Doc In differs from the new value are
                                // touched; the match ignores case.
                                if(!strDocIn.equalsIgnoreCase(relDocIn)){

                                    MapList mapListDocInPlnt = domPartMaster.getRelatedObjects(context,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                            TYPE_PLANT,
                                            slPartMaster,
                                            slMfgResp,
                                            true,
                                            false,
                                            (short)1,
                                            null,
                                            "name=='"+relDocIn+"'");

                                    // Exactly one match: the old Change Action is released and the
                                    // new one connected, as at 179.
                                    if((mapListDocInPlnt.size()<2)&&(mapListDocInPlnt.size()>0)){
                                        mapListMFrPlnt= domPartMaster.getRelatedObjects(context,
                                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                ChangeConstants.TYPE_CHANGE_ACTION,
                                                slECO,
                                                slMfgRespECO,
                                                true,
                                                false,
                                                (short)1,
                                                "name=='"+relDocIn+"'",
                                                null);

                                        for (int intCnt = 0; intCnt < mapListMFrPlnt.size(); intCnt++) {
                                            Map mapMFrPlnt = (Map) mapListMFrPlnt.get(intCnt);
                                            String strRelMFrPlnt = (String) mapMFrPlnt.get(connMapIdMapList);
                                            DomainRelationship.disconnect(context, strRelMFrPlnt);
                                        }
                                        if (strECOId != null && !strECOId.equals("null") && strECOId.length() > 0) {
                                            if(!(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                                DomainRelationship.connect(context,
                                                        strECOId,
                                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                        strNewPartMasterId,false);
                                            }
                                        }
                                        DomainRelationship.setAttributeValue(context,
                                                strRelIdObj,
                                                MBOMConstants.ATTRIBUTE_DOC_IN,
                                                strDocIn);

                                    }else if(strECOId!=null && !strECOId.equals("")
                                            && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                        DomainRelationship.connect(context,
                                                strECOId,
                                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                strNewPartMasterId,false);
                                        DomainRelationship.setAttributeValue(context,
                                                strRelIdObj,
                                                MBOMConstants.ATTRIBUTE_DOC_IN,
                                                strDocIn);
                                    } else {
                                        DomainRelationship.setAttributeValue(context,
                                                strRelIdObj,
                                                MBOMConstants.ATTRIBUTE_DOC_IN,
                                                strDocIn);
                                    }
                                }
                            }
                        }
                        else{
                            if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0
                                    && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                DomainRelationship.connect(context,
                                        strECOId,
                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                        strNewPartMasterId,false);
                                DomainRelationship.setAttributeValue(context,
                                        strRelIdObj,
                                        MBOMConstants.ATTRIBUTE_DOC_IN,
                                        strDocIn);
                            }else{
                                DomainRelationship.setAttributeValue(context,
                                        strRelIdObj,
                                        MBOMConstants.ATTRIBUTE_DOC_IN,
                                        strDocIn);
                            }
                        }
                        // A Current lead row whose object id equals the pending plant's object id
                        // means the same plant is connected both as Current and as Pending. The
                        // pending connection then becomes the one to cross-link at 411.
                        if(currPlantCurrVal!=null && currPlantCurrVal.size()>0){
                            for(int cnt=0;cnt<currPlantCurrVal.size();cnt++){
                                Map CurnPlant = (Map)currPlantCurrVal.get(cnt);
                                String rlId = (String)CurnPlant.get("id");
                                String lead = (String)CurnPlant.get(MBOMConstants.SELECT_LEAD_PLANT);
                                if(rlId.equals(strPendngRelId)&&lead.equals(strCurrentLead)){
                                    strCurnRelId=strPendngId;
                                    break;
                                }
                            }
                        }
                        // tempMap here is the last row read at 316 when mapListMfgResp1 had rows,
                        // otherwise the pending row picked at 280. The selected connection's
                        // Action Taken gets that plant's name, and the other connection gets the
                        // selected plant's Plant ID. After this the two connections point at each
                        // other.
                        if(strRelIdObj!=null && !strRelIdObj.equals("") &&strCurnRelId!=null && !strCurnRelId.equals("") ){
                            if(!strRelIdObj.equals(strCurnRelId)){
                                DomainRelationship.setAttributeValue(context,
                                        strRelIdObj,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        (String)tempMap.get("name"));
                                DomainRelationship.setAttributeValue(context,
                                        strCurnRelId,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        strMFgPlntId);
                                // Doc In is read back after any rewrite above, so the cross-linked
                                // connection receives the current value.
                                strDocInValue   = DomainRelationship.getAttributeValue(context, strRelIdObj, MBOMConstants.ATTRIBUTE_DOC_IN);
                                DomainRelationship.setAttributeValue(context,
                                        strCurnRelId,
                                        MBOMConstants.ATTRIBUTE_DOC_IN,
                                        strDocInValue);
                            }else if(strRelIdObj.equals(strCurnRelId)){
                                DomainRelationship.setAttributeValue(context,
                                        strCurnRelId,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        "");
                            }
                        }
                        // strPendngId is set whenever boolPndgFound is true. If the pending
                        // connection was not the one cross-linked, its Action Taken is cleared.
                        if(!strPendngId.equals(strCurnRelId)){
                            DomainRelationship.setAttributeValue(context,
                                    strPendngId,
                                    MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                    "");
                        }

                    }else  if(!boolPndgFound && (currPlantCurrVal!=null && currPlantCurrVal.size()>0 )){
                        // No other plant is Pending, but at least one Current lead row exists.
                        DomainObject domActionTaken = DomainObject.newInstance(context);
                        if(!strDocIn.equalsIgnoreCase(strDocInValue)){
                            sbDocIn.append(MBOMConstants.SELECT_DOC_IN+"=='"+strDocInValue+"'");
                        }
                        if(mlPndgPlnt!=null && mlPndgPlnt.size()>0){
                            // The first kept row stands in for the pending plant, since none is
                            // Pending in this branch. Its sequence must parse as an int, or a
                            // NumberFormatException aborts the whole call.
                            Map tempPndgPlnt    = (Map)mlPndgPlnt.get(0);
                            strPndgStatus       = (String)tempPndgPlnt.get("name");
                            tempPndgSeq         = Integer.parseInt((String)tempPndgPlnt.get(MBOMConstants.SELECT_SEQUENCE));
                            strObjectId         = (String)tempPndgPlnt.get("id");
                            //plants sharing the old Doc In value
                            mapListMfgResp= domPartMaster.getRelatedObjects(context,
                                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                    TYPE_PLANT,
                                    slPartMaster,
                                    slMfgResp,
                                    true,
                                    false,
                                    (short)1,
                                    null,
                                    sbDocIn.toString());
                            // At most one plant is still on the old Doc In, so its Change Action
                            // is released as at 179.
                            if (mapListMfgResp.size() < 2) {
                                mapListMFrPlnt= domPartMaster.getRelatedObjects(context,
                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                        ChangeConstants.TYPE_CHANGE_ACTION,
                                        slECO,
                                        slMfgRespECO,
                                        true,
                                        false,
                                        (short)1,
                                        "name=='"+strDocInValue+"'",
                                        null);

                                for (int intCnt = 0; intCnt < mapListMFrPlnt.size(); intCnt++) {
                                    Map mapMFrPlnt = (Map) mapListMFrPlnt.get(intCnt);
                                    String strRelMFrPlnt = (String) mapMFrPlnt.get(connMapIdMapList);
                                    DomainRelationship.disconnect(context, strRelMFrPlnt);
                                }
                                if (strECOId != null && !strECOId.equals("null") && strECOId.length() > 0) {
                                    if(!(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                        DomainRelationship.connect(context,
                                                strECOId,
                                                MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                strNewPartMasterId,false);
                                    }
                                }
                                DomainRelationship.setAttributeValue(context,
                                        strRelIdObj,
                                        MBOMConstants.ATTRIBUTE_DOC_IN,
                                        strDocIn);
                            } else {
                                mapListMfgResp= domPartMaster.getRelatedObjects(context,
                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                        TYPE_PLANT,
                                        slPartMaster,
                                        slMfgResp,
                                        true,
                                        false,
                                        (short)1,
                                        null,
                                        MBOMConstants.SELECT_DOC_IN+"=='"+strDocInValue+"'");
                                boolean mfgResCount = true;
                                // With exactly two plants on the old Doc In and an empty Action
                                // Taken on the first, only the selected connection gets the new
                                // Doc In. Otherwise every plant on the old value does.
                                if(mapListMfgResp.size() == 2){
                                    // only the first of the two plants is checked for an empty Action Taken
                                    String strFirstActionTaken = (String)((Map)mapListMfgResp.get(0)).get(MBOMConstants.SELECT_ACTION_TAKEN);
                                    if(strFirstActionTaken == null || strFirstActionTaken.length() == 0){
                                        mfgResCount = false;
                                    }
                                }
                                if(mfgResCount){
                                    for(int cnt=0;cnt<mapListMfgResp.size();cnt++){
                                        Map docInMap = (Map)mapListMfgResp.get(cnt);
                                        if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0
                                                && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                            DomainRelationship.connect(context,
                                                    strECOId,
                                                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                    strNewPartMasterId,false);
                                            DomainRelationship.setAttributeValue(context,
                                                    (String)docInMap.get(connMapIdMapList),
                                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                                    strDocIn);
                                        } else {
                                            DomainRelationship.setAttributeValue(context,
                                                    (String)docInMap.get(connMapIdMapList),
                                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                                    strDocIn);
                                        }
                                    }
                                } else if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0
                                        && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                    DomainRelationship.connect(context,
                                            strECOId,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                            strNewPartMasterId,false);
                                    DomainRelationship.setAttributeValue(context,
                                            strRelIdObj,
                                            MBOMConstants.ATTRIBUTE_DOC_IN,
                                            strDocIn);
                                } else {
                                    DomainRelationship.setAttributeValue(context,
                                            strRelIdObj,
                                            MBOMConstants.ATTRIBUTE_DOC_IN,
                                            strDocIn);
                                }
                            }
                            domActionTaken.setId(strObjectId);

                            // The returned map carries a sequence and a connection id, and its
                            // sequence must parse as an int. A pending sequence equal to it
                            // selects the hand-over at 554.
                            Map sequenceMap  = getHeighestMRSequence(context,domPartMaster,domActionTaken);
                            tempIntDocInCnt = Integer.parseInt((String)sequenceMap.get(MBOMConstants.SELECT_SEQUENCE));
                            //If the pending plant is the current lead with the highest sequence, hand the Action Taken over to the lead plants
                            String strPlntStatus = (String)tempPndgPlnt.get(MBOMConstants.SELECT_STATUS);
                            String strPndgSts = (String)tempPndgPlnt.get(MBOMConstants.SELECT_LEAD_PLANT);
                            // Exact-case equals is used here, so a lead flag written as "true" or
                            // "false" in lower case does not match.
                            if(strPlntStatus.equals("Current") && strPndgSts.equals("TRUE") && tempPndgSeq == tempIntDocInCnt){
                                DomainRelationship.setAttributeValue(context,
                                        (String)sequenceMap.get(connMapIdMapList),
                                        MBOMConstants.ATTRIBUTE_LEAD_PLANT,
                                        "FALSE");
                                getHeighestMRSequence(context,domPartMaster,domActionTaken);
                                // This reads every connection of the part master with a non-empty
                                // Action Taken. Lead ones get the name of the object on the from
                                // side of the selected connection.
                                MapList releatedPlant = domPartMaster.getRelatedObjects(context,
                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                        TYPE_PLANT,
                                        slECO,
                                        slMfgResp,
                                        true,
                                        false,
                                        (short)1,
                                        null,
                                        MBOMConstants.SELECT_ACTION_TAKEN+"!=\"\"");
                                if(releatedPlant.size()>0){
                                    for(int cnt=0;cnt<releatedPlant.size();cnt++){
                                        Map actionMap =(Map)releatedPlant.get(cnt);
                                        String strLeadS=(String)actionMap.get(MBOMConstants.SELECT_LEAD_PLANT);
                                        DomainRelationship relationShip = new DomainRelationship(strRelIdObj);
                                        relationShip.open(context);
                                        dObj.setId(relationShip.getFrom().getObjectId());
                                        if(strLeadS.equals("TRUE")){
                                            DomainRelationship.setAttributeValue(context,
                                                    (String)actionMap.get(connMapIdMapList),
                                                    MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                                    dObj.getInfo(context,"name"));
                                        }
                                    }
                                }
                            }else{
                                // Otherwise the highest-sequence connection records the pending
                                // plant's Plant ID as Action Taken and takes over the selected
                                // connection's Doc In.
                                strRelId = (String)sequenceMap.get(connMapIdMapList);
                                DomainRelationship.setAttributeValue(context,
                                        strRelId,
                                        MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                        domActionTaken.getInfo(context,MBOMConstants.SELECT_PLANT_ID));

                                // Doc In is read back after the writes above, so the copy carries
                                // the new value when it was changed.
                                strDocInValue = DomainRelationship.getAttributeValue(context, strRelIdObj, MBOMConstants.ATTRIBUTE_DOC_IN);
                                DomainRelationship.setAttributeValue(context,
                                        strRelId,
                                        MBOMConstants.ATTRIBUTE_DOC_IN,
                                        strDocInValue);
                            }
                            // The selected connection's Action Taken gets the name of the first
                            // kept row.
                            DomainRelationship.setAttributeValue(context,
                                    strRelIdObj,
                                    MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                    strPndgStatus);
                        }
                    }else{
                        // This compares saTypic with the literal "Lead", not with the resource
                        // value tested at 114.
                        if(strLeadRel.equalsIgnoreCase("TRUE") && saTypic[count].equalsIgnoreCase("Lead"))
                        {
                            //Not same then extract the rel id whos doc in value is matching with connected pair
                            if(!strDocIn.equalsIgnoreCase(strDocInValue)){
                                sbDocIn.append(MBOMConstants.SELECT_DOC_IN+"=='"+strDocInValue+"'");
                                mapListMfgResp= domPartMaster.getRelatedObjects(context,
                                        MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                        TYPE_PLANT,
                                        slPartMaster,
                                        slMfgResp,
                                        true,
                                        false,
                                        (short)1,
                                        null,
                                        MBOMConstants.SELECT_DOC_IN+"=='"+strDocInValue+"'");

                                if( mapListMfgResp.size() < 2){
                                    mapListMFrPlnt = domPartMaster.getRelatedObjects(context,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                            ChangeConstants.TYPE_CHANGE_ACTION,
                                            slECO,
                                            slMfgRespECO,
                                            true,
                                            false,
                                            (short)1,
                                            "name=='"+strDocInValue+"'",
                                            null);

                                    for(int intCnt = 0 ; intCnt < mapListMFrPlnt.size(); intCnt++){
                                        Map mapMFrPlnt = (Map)mapListMFrPlnt.get(0);
                                        String strRelMFrPlnt =(String)mapMFrPlnt.get(connMapIdMapList);
                                        DomainRelationship.disconnect(context,strRelMFrPlnt);
                                    }

                                    if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0){
                                        if(!(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                            DomainRelationship.connect(context,
                                                    strECOId,
                                                    MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                    strNewPartMasterId,false);
                                        }
                                    }
                                    DomainRelationship.setAttributeValue(context,
                                            strRelIdObj,
                                            MBOMConstants.ATTRIBUTE_DOC_IN,
                                            strDocIn);
                                }else if(strECOId!=null && !strECOId.equals("")
                                        && !(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                    DomainRelationship.connect(context,
                                            strECOId,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                            strNewPartMasterId,false);
                                    DomainRelationship.setAttributeValue(context,
                                            strRelIdObj,
                                            MBOMConstants.ATTRIBUTE_DOC_IN,
                                            strDocIn);
                                } else {
                                    DomainRelationship.setAttributeValue(context,
                                            strRelIdObj,
                                            MBOMConstants.ATTRIBUTE_DOC_IN,
                                            strDocIn);
                                }
                            }
                        }else{

                            if(strECOId!=null && !strECOId.equals("null") && strECOId.length()>0){
                                if(!(isECOConnectedPartMaster(context,strECOId,strNewPartMasterId))){
                                    DomainRelationship.connect(context,
                                            strECOId,
                                            MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                            strNewPartMasterId,false);
                                }
                            }
                            DomainRelationship.setAttributeValue(context,
                                    strRelIdObj,
                                    MBOMConstants.ATTRIBUTE_DOC_IN,
                                    strDocIn);
                        }
                        mapListMfgResp= domPartMaster.getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                TYPE_PLANT,
                                slPartMaster,
                                slMfgResp,
                                true,
                                false,
                                (short)1,
                                MBOMConstants.SELECT_PLANT_ID+"!='"+strMFgPlntId+"'",
                                null);

                        if(mapListMfgResp !=null && mapListMfgResp.size() > 0){
                            for(int cnt=0;cnt<mapListMfgResp.size();cnt++){
                                tempMap              = (Map)mapListMfgResp.get(cnt);
                                strPndgStatus = (String)tempMap.get(MBOMConstants.SELECT_STATUS);
                                if(strPndgStatus.equals("Pending")){
                                    DomainRelationship.setAttributeValue(context,
                                            (String)tempMap.get(connMapIdMapList),
                                            MBOMConstants.ATTRIBUTE_LEAD_PLANT,
                                            "false");
                                    strActionTakenVal = DomainRelationship.getAttributeValue(context,
                                            (String)tempMap.get(connMapIdMapList),
                                            MBOMConstants.ATTRIBUTE_ACTION_TAKEN);
                                    DomainRelationship relationShip = new DomainRelationship(strRelIdObj);
                                    relationShip.open(context);
                                    dObj.setId(relationShip.getFrom().getObjectId());
                                    // When the pending connection's Action Taken names the
                                    // from-side object of the selected connection, both Action
                                    // Taken values are cleared.
                                    if(!strActionTakenVal.equals("") && strActionTakenVal.equals(dObj.getInfo(context,"name"))){
                                        DomainRelationship.setAttributeValue(context,
                                                (String)tempMap.get(connMapIdMapList),
                                                MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                                "");
                                        DomainRelationship.setAttributeValue(context,
                                                strRelIdObj,
                                                MBOMConstants.ATTRIBUTE_ACTION_TAKEN,
                                                "");
                                    }
                                }
                            }
                        }
                    }
                    // This runs for every lead pair, whichever branch ran above. Each other
                    // plant's Pending connection gets its lead flag written as lower-case "false".
                    // Checks using equalsIgnoreCase read that as FALSE; checks using
                    // equals("TRUE") read it as not lead.
                    mapListMfgResp= domPartMaster.getRelatedObjects(context,
                            DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                            TYPE_PLANT,
                            slPartMaster,
                            slMfgResp,
                            true,
                            false,
                            (short)1,
                            MBOMConstants.SELECT_PLANT_ID+"!='"+strMFgPlntId+"'",
                            null);
                    if(mapListMfgResp !=null && mapListMfgResp.size() > 0){
                        for(int cnt=0;cnt<mapListMfgResp.size();cnt++){
                            tempMap              = (Map)mapListMfgResp.get(cnt);
                            strPndgStatus = (String)tempMap.get(MBOMConstants.SELECT_STATUS);
                            if(strPndgStatus.equals("Pending")){
                                DomainRelationship.setAttributeValue(context,
                                        (String)tempMap.get(connMapIdMapList),
                                        MBOMConstants.ATTRIBUTE_LEAD_PLANT,
                                        "false");
                            }
                        }
                    }
                    DomainRelationship.setAttributeValue(context,
                            strRelIdObj,
                            MBOMConstants.ATTRIBUTE_ERP_STATUS,
                            saErpStatus[0]);
                    // The selected connection is marked lead only after every other Pending
                    // connection was demoted at 736.
                    DomainRelationship.setAttributeValue(context,
                            strRelIdObj,
                            MBOMConstants.ATTRIBUTE_LEAD_PLANT,
                            "TRUE");
                }
            }

            ContextUtil.commitTransaction(context);
            return;
        } catch (Exception excp) {
            // The transaction is aborted before the original exception is rethrown unchanged to
            // the caller.
            excp.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw excp;
        }
    }


    public void updateManuResp(Context context, String mrConnId,
                               String leadPlant) throws Exception {
        String strLeadPlant = "FALSE";
        String strQuery = "print connection $1 select $2 dump";
        String strPlantId = MqlUtil.mqlCommand(context, strQuery, new String[] {mrConnId, "to.id"});
        DomainObject doPlantObj = new DomainObject(strPlantId);
        if (leadPlant.equalsIgnoreCase("LEAD")) {
            strLeadPlant = "TRUE";
            MapList mlLeadPlant = doPlantObj.getRelatedObjects(context,
                                                               MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                                               TYPE_PLANT, null, new StringList(
                    "id[connection]"), true, false, (short)1, null,
                                                               "attribute[" +
                                                               MBOMConstants.ATTRIBUTE_LEAD_PLANT +
                                                               "]==TRUE && attribute[" +
                                                               MBOMConstants.ATTRIBUTE_STATUS +
                                                               "]==const Current",
                                                               0);
            for (int j = 0; j < mlLeadPlant.size(); j++) {
                Map subLeadMap = (Map)mlLeadPlant.get(j);
                DomainRelationship.setAttributeValue(context,
                                                     (String)subLeadMap.get("id[connection]"),
                                                     MBOMConstants.
                                                     ATTRIBUTE_LEAD_PLANT,
                                                     "FALSE");
            }
        }
        DomainRelationship.setAttributeValue(context, mrConnId,
                                             MBOMConstants.
                                             ATTRIBUTE_LEAD_PLANT,
                                             strLeadPlant);

    }


    public String removeManuResp(Context context, String ptmstrId, String[] strIds) throws Exception {
        boolean isInputValueChanged = false;
        String strMsg = "";
        context.getSession().getLanguage();
        try {

            ContextUtil.startTransaction(context, true);
            DomainObject doChangeObj = DomainObject.newInstance(context);
            DomainObject doPartMaster = DomainObject.newInstance(context);
            int rowSize = strIds.length;
            MapList mrRel = null;
            MapList mrRel2 = null;
            Map mrMap = null;

            String strPlantId = null;
            String strActionTaken = null;
            StringBuffer changeExpr = new StringBuffer();
            MCO mco = new MCO();


            StringList objectSelects = new StringList();
            StringList objectSelectslead = new StringList();
            MapList list = new MapList();

            StringList list1 = new StringList();
            for (int i = 0; i < rowSize; i++) {
                StringBuffer sbWhere = new StringBuffer();
                doChangeObj.setId(mco.getHalf(strIds[i], 1));
                String strRelId = mco.getHalf(strIds[i], 0);
                String strPartId = getPartMaster(context, ptmstrId);
                doPartMaster.setId(strPartId);
                String strDocIn = DomainRelationship.getAttributeValue(context,
                        strRelId,
                        MBOMConstants.
                        ATTRIBUTE_DOC_IN);
                String strStatusOfMR = DomainRelationship.getAttributeValue(context,
                        strRelId,
                        DomainConstants.
                        ATTRIBUTE_STATUS);

                String strActionTakenofMR=DomainRelationship.getAttributeValue(context,
                      strRelId,
                      MBOMConstants.
                        ATTRIBUTE_ACTION_TAKEN);

        if (!strStatusOfMR.equalsIgnoreCase("Pending")) {
            String errorMsg = "";
            isInputValueChanged = true;
            errorMsg = EnoviaResourceBundle.getProperty(context,
                    "emxMBOMStringResource",
                    context.getLocale(),
                    "emxMBOM.RemoveParts.CheckRelationship");
            FrameworkException fe = new FrameworkException(errorMsg);
            strMsg = errorMsg;
        throw fe;
        }
                if (UIUtil.isNotNullAndNotEmpty(strDocIn)) {
                    sbWhere.append("name==" + "'" + strDocIn + "'");
                    objectSelects.add("id");
                    objectSelects.add("name");
                    objectSelectslead.add("id[connection]");
                    list =
                            doPartMaster.getRelatedObjects(context,
                                                                    MBOMConstants.
                                                                    RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
                                                                    TYPE_CHANGE,
                                                                    objectSelects,
                                                                    objectSelectslead,
                                                                    true, false,
                                                                    (short)1,
                                                                    sbWhere.toString(),
                                                                    "");
                    if (list.size() > 0) {
                        Map MRhm = (Map)list.get(0);
                        String strMAnuResp = (String)MRhm.get("id[connection]");
                        String strChangeOrder = (String)MRhm.get("name");

                        if (! strActionTakenofMR.equals("")){
                            strPlantId = doChangeObj.getInfo(context,MBOMConstants.SELECT_PLANT_ID);
                            list1.add(strPlantId);
                        }
                        RelToRelUtil.disconnect(context, strRelId);
                        mrRel = getMRRelDetails(context, strChangeOrder, strPartId); // this is used to check manufacturing responsibility with in Part
                        if (mrRel == null || mrRel.size() == 0) {
                            RelToRelUtil.disconnect(context, strMAnuResp);
                        }
                    }
                }
            }
            mrMap = null;
            for (int i = 0; i < list1.size(); i++) {
                strActionTaken = (String)list1.get(i);
                objectSelectslead.add(MBOMConstants.SELECT_ACTION_TAKEN);
                objectSelectslead.add(MBOMConstants.SELECT_STATUS);
                changeExpr.setLength(0);
                changeExpr.append(MBOMConstants.SELECT_ACTION_TAKEN +"=="+ "'"+strActionTaken+"'");
                mrRel2 = doPartMaster.getRelatedObjects(context,
                                                                 MBOMConstants.
                                                                 RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
                                                                 TYPE_PLANT,
                                                                 objectSelects,
                                                                 objectSelectslead,
                                                                 true,
                                                                 false,
                                                                 (short)1,
                                                                 "",
                                                                 changeExpr.
                                                                 toString());
                if (mrRel2.size() > 0) {
                    String sPlantName=null;
                    for (int j = 0; j < mrRel2.size(); j++) {
                        mrMap = (Map)mrRel2.get(j);
                        sPlantName = (String)mrMap.get("name");
                        String sStatus= (String)mrMap.get(MBOMConstants.SELECT_STATUS);
                        String strActionTaken1 = (String)mrMap.get(MBOMConstants.SELECT_ACTION_TAKEN);
                    if (strActionTaken1.equals(strActionTaken) && sStatus.equalsIgnoreCase("Pending")) {
                        String[] str = {"emxMBOM.RemoveMR.Warningmessage","2","Location",sPlantName,"ActionTaken",strActionTaken,"","emxMBOMStringResource"};
                        String message = (String)JPO.invoke(context, "emxMailUtil", new String[]{}, "getMessage", str, String.class);
                        String printschema1 = "warning $1";
                        MqlUtil.mqlCommand(context, printschema1, new String[]{message});
                        break;

                    }
                    }
                }
            }

            ContextUtil.commitTransaction(context);
            
        } catch (FrameworkException e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            if (!isInputValueChanged)
                throw e;
        } catch (Exception e) {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            if (!isInputValueChanged)
                throw e; // do not throw exception for invalid change MR association
        }
        return strMsg;
    }

    
    public MapList getMRRelDetails(Context context, String strChangeOrderName, String strPartId) throws Exception {
        MapList mapList1 = null;
        StringList objectSelects = new StringList();
        StringList objectSelects1 = new StringList();
        try {
            DomainObject doPartMaster = DomainObject.newInstance(context);
            doPartMaster.setId(strPartId);
            objectSelects1.add(MBOMConstants.SELECT_DOC_IN);
            String expr= MBOMConstants.SELECT_DOC_IN + "==" + "'"+strChangeOrderName +"'";
            mapList1 = doPartMaster.getRelatedObjects(context,RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,objectSelects,objectSelects1,true,false,(short)1,null,expr);
        } catch (Exception e){
        }
        return mapList1;
    }


    public boolean checkLeadPlant(Context context, String csmPartId) throws Exception {
        String partMstrId = null;
        MapList mlDM=new MapList();
        StringList objectSelects  = new StringList();
        StringList slRelSelect1 = new StringList();
        DomainObject doPartMstr = null;
        DomainObject doData = null;
        boolean isLeadPlantAttr = false;
        try
        {
            DomainObject doCsmPart = DomainObject.newInstance(context);
            doCsmPart.setId(csmPartId);
            String strAttrType = FrameworkUtil.getBaseType(context,doCsmPart.getInfo(context,"type"),context.getVault());
            DomainObject doPtmtr = DomainObject.newInstance(context);

            if(strAttrType.equals(MBOMConstants.TYPE_PART)){
                partMstrId = getPartMaster(context, csmPartId);
            }else if (doCsmPart.isKindOf(context,MBOMConstants.TYPE_PART_MASTER)){
                partMstrId = csmPartId;
            }
            doPartMstr =  doPtmtr;
            if (partMstrId!=null && !partMstrId.equals("")) {
                doPartMstr.setId(partMstrId);
                objectSelects.add("id");
                objectSelects.add("name");
                objectSelects.add(MBOMConstants.SELECT_PLANT_ID);
                objectSelects.add(DomainConstants.ATTRIBUTE_CITY);
                objectSelects.add(DomainConstants.ATTRIBUTE_STATE_REGION);
                objectSelects.add(DomainConstants.ATTRIBUTE_POSTAL_CODE);
                objectSelects.add(DomainConstants.ATTRIBUTE_COUNTRY);

                slRelSelect1.add("id[connection]");
                slRelSelect1.add(MBOMConstants.SELECT_STATUS);
                slRelSelect1.add(MBOMConstants.SELECT_LEAD_PLANT);
                slRelSelect1.add(MBOMConstants.SELECT_DOC_IN);
                slRelSelect1.add(MBOMConstants.SELECT_SEQUENCE);
                mlDM = doPartMstr.getRelatedObjects(context,RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,objectSelects,slRelSelect1,true,false,(short)1,"","",null,null,null);
                }
            if (mlDM!=null && mlDM.size()>0){
                for(int j=0;j<mlDM.size();j++){
                    int iSequence=-1;
                    int iMaxSeq=-1;
                    Map map =(Map)mlDM.get(j);
                    String strMRId = (String)map.get("id[connection]");
                    DomainRelationship domainRelationshipMR=new DomainRelationship(strMRId);
                    String strLeadPlant = domainRelationshipMR.getAttributeValue(context,PropertyUtil.getSchemaProperty(context, "attribute_LeadPlant"));
                    String plantId=(String) map.get("id");
                    doData = DomainObject.newInstance(context);
                    doData.setId(plantId);
                    iMaxSeq = Integer.parseInt((String)getHeighestMRSequence(context,doPartMstr,doData).get(MBOMConstants.SELECT_SEQUENCE));
                    iSequence = Integer.parseInt((String)map.get(MBOMConstants.SELECT_SEQUENCE));
                    if (strLeadPlant.equals("TRUE") && iSequence == iMaxSeq){
                        isLeadPlantAttr=true;
                    }
                }

            }
        }catch(Exception e){
        }
        return isLeadPlantAttr;
    }

    
    

    /*
     * Updates EBOM Structure with HMS (Has Manufacturing Substitute) attribute to TRUE
     * if a manufacturing substitutes part is found based on requested uniqueness attributes.
     */

    public void updateEBOMWithHMS(Context context, String strPartId) {
        new PartMaster();
        new MapList();
        StringList masterselect = null;
        int attrCount = 0;
        StringList relselect=null;
        StringList objectSelects1 =null;
        StringList slAttributeList = null;
        StringBuffer sbUniquenessKey = null;
        StringBuffer sbWhere = null;
        try {
            Part part = new Part();
            part.setId(strPartId);
            masterselect = new StringList();
            masterselect.add(DomainObject.SELECT_ID);
            relselect = new StringList();
            relselect.add("id[connection]");
            slAttributeList = getUniquenessAttributes(context);
            if(slAttributeList != null)
            attrCount = slAttributeList.size();
            for (int i = 0; i < attrCount; i++) {
              String propertiesAttribute = PropertyUtil.getSchemaProperty(context, (String)slAttributeList.get(i));
              relselect.add("attribute[" + propertiesAttribute + "]");
            }
            MapList mlEBOM = part.getEBOMs(context, masterselect, relselect, true);
            objectSelects1 = new StringList();
            objectSelects1.add("id[connection]");
            for(int i=0;i<mlEBOM.size();i++){
             Map mEBOMInfo = (Map)mlEBOM.get(i);
             String strEBOMID = (String)mEBOMInfo.get("id[connection]");
             sbUniquenessKey = new StringBuffer();
             for (int j = 0; j < attrCount; j++) {
               String propertiesAttribute = PropertyUtil.getSchemaProperty(context, (String)slAttributeList.get(j));
               String strAttributeValue = (String)mEBOMInfo.get("attribute["+ propertiesAttribute + "]");
               if(sbUniquenessKey.length()>0){
               sbUniquenessKey.append("~");
               sbUniquenessKey.append(strAttributeValue);
               }else{
               sbUniquenessKey.append(strAttributeValue);
               }
            }
             sbWhere = new StringBuffer();
             sbWhere.append(MBOMConstants.SELECT_SUBSTITUTE_FOR).append(" ~~ '*").append(sbUniquenessKey.toString()).append("*'");
             MapList mlSubstitute=part.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE, DomainConstants.TYPE_PART, masterselect, objectSelects1,
                                                       false, true, (short)1, null, sbWhere.toString());
             if(mlSubstitute.size()>0){
             DomainRelationship.setAttributeValue(context, strEBOMID, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
             }else{
             DomainRelationship.setAttributeValue(context, strEBOMID, MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "FALSE");
       }
      }

     } catch (Exception ex) {
    }          

    }

    
    
    public String getRelationshipStatus(Context context, Map mapRelData)throws Exception{
        MCO mco = new MCO();
        try{
            String strFrom = (String) mapRelData.get(MBOMConstants.SELECT_MCO_IN);
            if (strFrom == null || strFrom.length() == 0)
            {
                throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),"emxMBOM.PartMaster.1"));
            }
            String fromObjID = mco.getMCOObjId(context, strFrom);
            DomainObject doFrom = DomainObject.newInstance(context);
            doFrom.setId(fromObjID);
            String strFromState = doFrom.getInfo(context,DomainObject.SELECT_CURRENT);
            if (strFromState.equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE) ||
                strFromState.equalsIgnoreCase(MBOMConstants.STATE_MCO_REVIEW) ||
                strFromState.equalsIgnoreCase(MBOMConstants.STATE_MCO_RELEASE))
                {
                    return strFromState;
            }
            else
            {
                String strTo = (String) mapRelData.get(MBOMConstants.SELECT_MCO_OUT);
                if (strTo != null && strTo.length() > 0)
                {
                    String toObjID = mco.getMCOObjId(context, strTo);
                    doFrom.setId(toObjID);
                    String strToState = doFrom.getInfo(context,DomainObject.SELECT_CURRENT);
                    if (strToState.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED))
                    {
                            return "History";
                    }
                }
                if (strFromState.equalsIgnoreCase(MBOMConstants.STATE_MCO_IMPLEMENTED))
                {
                        return strFromState;
                }

            }


        }catch (FrameworkException fe) {
            throw fe;
        }
            catch (Exception e) {
            throw e;
        }
        return MBOMConstants.STATE_MCO_CREATE;

    }

    
    private String getRelStatus(Context context, String from, String to)throws Exception{    
        Map mapRelData = new HashMap();
        mapRelData.put(MBOMConstants.SELECT_MCO_IN, from);
        mapRelData.put(MBOMConstants.SELECT_MCO_OUT, to);
        return getRelationshipStatus(context, mapRelData);
    }

    
    private Map getEBOMCopyAttributeMap(Context context, Map ebomRelAttributeMap)
            throws Exception {
        String strEBOMAttributes = FrameworkProperties.getProperty(context,
                "emxMBOM.MBOM.EBOMAttributesToCopy");

        StringTokenizer st = new StringTokenizer(strEBOMAttributes, "|");
        Map attrMap = new HashMap();
        String property = null;
        String value = null;
        while (st.hasMoreTokens()) {
            property = PropertyUtil.getSchemaProperty(context, st.nextToken());
            value = (String) ebomRelAttributeMap.get(property);
            attrMap.put(property, value);
        }

        return attrMap;
    }

    
    public MapList getMBOMForEUI(Context context, String partId, String plantId,
                                 StringList slUniquenessAttr, String relWhereClause, String strMCO ,String parentPartRev) throws Exception {
        MapList partBOM = null;
        MapList phantomPartBOM = null;
        try {
            String partMasterId = getPartMaster(context, partId);
            StringList attributeList = getUniquenessAttributes(context);
            int size = 0;
            if (attributeList != null && attributeList.size() > 0) {
                size = attributeList.size();
            }
            String attr = "";
            String val = "";
            StringBuffer where = new StringBuffer();
            // appends based on uniqueness attributes
            for (int i = 0; i < size; i++) {
                attr = PropertyUtil.getSchemaProperty(context,(String) attributeList.get(i));
                if (i < slUniquenessAttr.size()) {
                    val = (String) slUniquenessAttr.get(i);
                } else {
                    val = "";
                }
                if (val != null) {
                    if (where.length() > 0) {
                        where.append(" && ");
                    }
                    where.append("attribute[" + attr + "]");
                    where.append(" == '" + val + "'");
                }
            }
            // appends the extra relationship where clause
            if (relWhereClause.length() > 0) {
                if (where.length() > 0) {
                    where.append(" && "+ relWhereClause);
                } else {
                    where.append(relWhereClause);
                }
            }
              where.append(" && ");
              where.append(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
              where.append(" == '");
              where.append(parentPartRev);
              where.append("'");
            partBOM = getMBOM(context, partMasterId, plantId, strMCO, where.toString());

            //if root is phantom, get part to which the phantom is connected
            if (isPhantom(context, partId)) {
                String phntmPartMaster;
                String orgPartID = getOriginalAssemblyPartMaster(context,partId, plantId);
                phntmPartMaster = getPartMaster(context, orgPartID);
                if(partBOM == null || partBOM.size() <= 0) {
                    partBOM = new MapList();
                }
                phantomPartBOM = getMBOM(context, phntmPartMaster, plantId,strMCO, where.toString());

                if(phantomPartBOM != null && phantomPartBOM.size() > 0) {
                   partBOM.addAll(phantomPartBOM);
                }
                   }
            
        } catch (Exception e) {
            e.printStackTrace();
            partBOM = null;
        }
       return partBOM;
    }


    public int getNextSequenceNumber(Context context, String strPartId, String strPlantId, String strAppendParams, String strMCO) throws Exception{
           int iNextSequence=0;
           try {
               MapList mlMBOM = getMBOMForEUI(context,strPartId,strPlantId,MBOMUtil.splitString(strAppendParams,"~"),"","All",strMCO);
               if(mlMBOM!=null && mlMBOM.size()>0){
                 mlMBOM.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");
                 Map mapData = (Map)mlMBOM.get(0);
                 iNextSequence = Integer.parseInt((String)(mapData.get(MBOMConstants.SELECT_SEQUENCE)));
               }
               iNextSequence = iNextSequence+1;
        }catch (Exception ex) {
               ex.printStackTrace();
           }
        return iNextSequence;
      }

    
    public String getPreviousPartRevision(Context context, String strPartId, String strRevision) throws Exception {
        StringBuffer sbCommand = null;
        String strCommand = null;
        String strResult = null;
        try {
            DomainObject doPartObj = DomainObject.newInstance(context);
            doPartObj.setId(strPartId);
            String strTypeSymbolic = doPartObj.getInfo(context, DomainConstants.SELECT_TYPE);
            if (strTypeSymbolic.equals(MBOMConstants.TYPE_PHANTOM_PART)){
                strRevision = doPartObj.getInfo(context, DomainConstants.SELECT_REVISION);
            }
            String strOldRev = doPartObj.getInfo(context, DomainConstants.SELECT_REVISION); 
            if (strOldRev.equalsIgnoreCase(strRevision)) {
                DomainObject prevPartObj = new DomainObject(doPartObj.getPreviousRevision(context));
                return prevPartObj.getRevision();
            }
            String strPartName = doPartObj.getInfo(context, DomainConstants.SELECT_NAME);
            String strPartType = doPartObj.getInfo(context, DomainConstants.SELECT_TYPE);
            sbCommand = new StringBuffer();
            sbCommand.append("print bus $1  $2  $3 select $4 dump");
            strCommand = sbCommand.toString();
            strResult = MqlUtil.mqlCommand(context, strCommand, new String[] {strPartType, strPartName, strRevision});
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        return strResult;
    }


	/**
	 * Connects the part master of sPartId to the assembly, fills the new connection's attributes,
	 * flags the old connection as substituted and effects it out. Exceptions are printed and not
	 * rethrown.
	 */
	public void switchReleasedMBOM(Context context,String sPartId,
			String sPlantId,String sMBOMId,String sAssemblyId,String sOrignalId,
			String sNewAssemblyRevision, HashMap substituteMap,
			String currentContextObj, Map pSourceAttribute) throws Exception
	{
		String strDefaultEffectivityDate = FrameworkProperties.getProperty(
				context, "emxMBOM.MCO.DefaultEffectivityDate");

		try {

			// Get the changed attributes from map.
			String strSubstituteForValue = (String) pSourceAttribute.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			String strMCO = (String) substituteMap.get(MBOMConstants.ATTRIBUTE_MCO_IN);

			// Get the MCO object
			
			MCO mcoObj = new MCO();
			String strMCOObjId = mcoObj.getMCOObjId(context, strMCO);
			
			// Without a matching MCO, Start Date keeps whatever substituteMap already held.
			if(strMCOObjId != null && strMCOObjId.length() > 0 ) {
				mcoObj.setId(strMCOObjId);
				//Start Date of the MCO
				String strMCOstartDate = mcoObj.getInfo(context, MBOMConstants.SELECT_START_DATE);
				substituteMap.put(MBOMConstants.ATTRIBUTE_START_DATE, strMCOstartDate);
			}
		
			// Create Relationship
			DomainObject doEbom = DomainObject.newInstance(context);
			DomainObject doePartMaster = DomainObject.newInstance(context);
			doEbom.setId(sAssemblyId);

			// Get the partMaster id for the part which is substituted
			String strPartMaster = getPartMaster(context, sPartId);
			doePartMaster.setId(strPartMaster);

			DomainRelationship mbomRelID = DomainRelationship.connect(context,
					doePartMaster, MBOMConstants.RELATIONSHIP_MBOM, doEbom);

			//Connect the MCO
			connectMCO(context, mcoObj, strPartMaster);
			
			// Update Changed Attributes On newly created MBOM
			//     Original Part Revision
			// 		PlantId
			
			
			String strOriginalPartRev = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String strmcoOut = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_MCO_OUT);
			
			substituteMap.put(MBOMConstants.ATTRIBUTE_END_DATE, strDefaultEffectivityDate);
			substituteMap.put(MBOMConstants.ATTRIBUTE_PLANT_ID, sPlantId);
			substituteMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubstituteForValue);
			substituteMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			
			if (sOrignalId.equals(sNewAssemblyRevision)) {
				String strCurrentSequence = DomainRelationship.getAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_SEQUENCE);
				// Same revision: the new connection takes the old sequence plus one, so 5 becomes
				// 6. parseInt throws on an empty sequence, and that lands in the catch below.
				int iNewSameSequence = Integer.parseInt(strCurrentSequence) + 1 ; 
				setSequence(context, sPartId, sPlantId, iNewSameSequence, sNewAssemblyRevision, "GE");
				substituteMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, "" + iNewSameSequence);
				substituteMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strOriginalPartRev);
				substituteMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT, strmcoOut);
				
				// Copy attributes are written second, so any key present in both maps ends with
				// the EBOM copy value.
				mbomRelID.setAttributeValues(context, substituteMap);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, pSourceAttribute));
			} 
			
			else {
				// Different revision: work out the sequence from the original part revision
				String strMajorRevisionSequence = getSequenceAndArrange(context, strOriginalPartRev, sPartId, sPlantId, sNewAssemblyRevision);
				substituteMap.put(MBOMConstants.ATTRIBUTE_SEQUENCE, strMajorRevisionSequence);
				substituteMap.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strOriginalPartRev);
				mbomRelID.setAttributeValues(context, substituteMap);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, pSourceAttribute));
			}
			// Set last so no status carried in the maps above can override it.
			mbomRelID.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MBOM_STATUS,MBOMConstants.STATE_MCO_CREATE);
			
			DomainRelationship.setAttributeValue(context, sMBOMId, MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
			
			//effectOutExisting Relationship
			effectOutExistingRelationship(context, sMBOMId, strMCOObjId);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Returns "1" if an exception occurs before the nominal value is read. Otherwise it returns
	 * the nominal sequence or the one found for the previous part revision.
	 */
	private String getSequenceAndArrange(Context context,
			String strOriginalPartRev, String strPartRelId,String strPlantId,String strNewRev) throws Exception
	{
		int iNom_Seq = 0;
		String strSequence = "1";
		try {

			//1. Get the Nom sequence
			iNom_Seq = MBOMUtil.getSequenceAttrDefValue(context);
			// 2. for the new mbom get the next Sequence number
			int iNextSequence = getNextSequenceNumber(context, strPartRelId,
					strPlantId, strNewRev, strOriginalPartRev);

			strSequence = iNom_Seq + "";

			// Rearranges only when the next sequence does not exceed the nominal one: nominal 1
			// means only a next sequence below 2.
			if(iNextSequence < 2+ (iNom_Seq -1)) {
				//3.get the previous revision number of part which is present in org part rev field
				String strPreviousRevisionPartRev =  getPreviousPartRevision(context, strPartRelId, strOriginalPartRev);
				
				if(strPreviousRevisionPartRev == null || strPreviousRevisionPartRev.length() == 0) {
					strSequence = iNom_Seq + "";
				} else {
					
					  int iSquence = getNextSequenceNumber(context, strPartRelId, strPlantId, strNewRev, strPreviousRevisionPartRev);	
					  
					  strSequence = iSquence+""  ;
					  setSequence(context, strPartRelId, strPlantId, iSquence, strNewRev, "GE");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return strSequence;
	}


	
	/**
	 * Returns 2 for zero or one connection, 1 when MCO Out differs, 3 when any connection is
	 * released, 4 when MCO In is the same on all, and 5 when MCO In varies.
	 */
	public int checkSwitchMultipleCond(Context context,ArrayList partConnSelectedList) throws Exception {
		
		int iMBOMState = 0;
		try {
			int iNumConn = partConnSelectedList.size();
			String strMCOOut = "";
			String strMCOin  = "";
			boolean bMCOOutVary = false;
			boolean bMCOInVary = false;
			boolean bMCOinCome = false;
			
			if(iNumConn <=1) {
				return 2;
			}
			
			for (int j = 0; j < iNumConn; j++) {

				String sConnID = (String) partConnSelectedList.get(j);
				String strMCOoutval= DomainRelationship.getAttributeValue(context, sConnID, MBOMConstants.SELECT_MCO_OUT);
				String strMCOInval= DomainRelationship.getAttributeValue(context, sConnID, MBOMConstants.SELECT_MCO_IN);
				strMCOoutval.trim();

				if(j ==0) {
					//store the first relationship
					strMCOOut = strMCOoutval ;
					strMCOin = strMCOInval;
				} else {
					// The loop stops at the first MCO Out mismatch, so later connections are not
					// checked for MCO In or release state, and the result is 1 either way.
					if(!strMCOOut.equalsIgnoreCase(strMCOoutval)) {
						bMCOOutVary = true;
						break;
					}
				}
				if(!strMCOin.equalsIgnoreCase(strMCOInval)){
					bMCOInVary = true;
				}
								
				// Remember whether any of the connections is already released
				if(!bMCOinCome) {
					boolean bMCOReleased = isMBOMReleased(context, sConnID);
					if(bMCOReleased) {
						bMCOinCome = true ;
					}
				}
				
			}
		
			
				if (bMCOOutVary) {
					
					iMBOMState = 1 ;
					
				} else {
					//Checking whether The MCO In or MCO out comes
					if(bMCOinCome) {
						
						iMBOMState = 3 ;
						
					} else if(!bMCOinCome && !bMCOInVary) {
					    //If MCO In does not come and not Varied.
						iMBOMState = 4 ;
					}
					else if(!bMCOinCome && bMCOInVary) {
					    //If MCO In does not come and Varied.
						iMBOMState = 5 ;
						
					}
				}
			   
		} catch (Exception e) {
			e.printStackTrace();
			// Unlike the other methods, this rethrows after printing.
			throw e;
		}
		
		return iMBOMState;
	}

 
	public ArrayList getALLMBOMConnForSwitchMultiple(Context context,HashMap substutideParameters) throws Exception {
		ArrayList alMBOMId = new ArrayList();
				
		int iMaxSequence = 0  ;
		
		try {
			
			String strSubstituteInfo = (String) substutideParameters.get("SubstituteId");
			StringList strInfos = MBOMUtil.splitString(strSubstituteInfo, "|");
		    String pSourceAttribute = null;
			StringList strParmetersVector = MBOMUtil.splitString((String) strInfos.get(2),
					";");

			String sMBOMId = (String) substutideParameters.get("MBOMId");
			String objectId = (String) substutideParameters.get("AssemblyId");
			
		
			Map mbomRelAttributeMap = DomainRelationship.getAttributeMap(context, sMBOMId);
			String strRelPartsPartRevision = (String) mbomRelAttributeMap.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			String strRelPartsPlantId = (String) mbomRelAttributeMap.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			
			String strPartmaster = getPartMaster(context, objectId);
			
			StringBuffer sbTemp = new StringBuffer();
			StringList strSpplitedAttributesList = getUniquenessAttributes(context);
			int iTemp = 0;
			int iSize = strSpplitedAttributesList.size();
			if (strSpplitedAttributesList != null
					&& strSpplitedAttributesList.size() > 0) {
				iSize = strSpplitedAttributesList.size();
			}
			
			Map sourceObjectMap = null;
			String strSubstituted = "";
			
			MapList mlMBOM = new MapList();
			String strMBOMId = "";
			String strSubstitutedfor = "";
			
					
			// Each ";" entry holds ":"-separated uniqueness values in attribute order. Attributes
			// A and B with entry "x:y" give "plant == '...' && attribute[A] == 'x' && attribute[B]
			// == 'y'". A missing value is matched against ''.
			for (int k = 0; k < strParmetersVector.size(); k++) {
				strInfos = MBOMUtil.splitString((String) strParmetersVector
						.get(k), ":");
				sbTemp = new StringBuffer();
				sbTemp.append(MBOMConstants.SELECT_PLANT_ID + "== '" + strRelPartsPlantId + "'");
				for (iTemp = 0; iTemp < iSize; iTemp++) {
					// match each uniqueness attribute against the given value

					sbTemp.append(" && attribute[");
					pSourceAttribute = PropertyUtil.getSchemaProperty(context,(String) strSpplitedAttributesList.get(iTemp));
					sbTemp.append(pSourceAttribute);
					sbTemp.append("] == '");

					if (iTemp < strInfos.size())
						sbTemp.append(((String) strInfos.get(iTemp)).trim());
					else
						sbTemp.append("");

					sbTemp.append("'");
				}
				
				DomainObject  selectdPartMaster = DomainObject.newInstance(context);
				selectdPartMaster.setId(strPartmaster);

				StringList busSelects = new StringList();
				busSelects.add("id");
				StringList relSelects = new StringList();
				relSelects.add("id[connection]");
				relSelects.add(MBOMConstants.SELECT_SUBSTITUTED);
				relSelects.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
				relSelects.add(MBOMConstants.SELECT_SEQUENCE);
				relSelects.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				relSelects.add(MBOMConstants.SELECT_MCO_IN);
				
				// One level only, following MBOM connections out of the part master and filtered
				// by plant and uniqueness values.
				MapList relBusObjPageList = selectdPartMaster.getRelatedObjects(context,    
		                 MBOMConstants.RELATIONSHIP_MBOM,             //pattern to match relationships
		                 MBOMConstants.TYPE_PART_MASTER,              //pattern to match types
		                 busSelects,					//the eMatrix StringList object that holds the list of select statements for business objects
		                 relSelects,		//the eMatrix StringList object that holds the list of select statements for relationships
		                 false,					//get To relationships
		                 true,                       //get From relationships
		                 (short) 1,                 //the number of levels to expand, 0 equals expand all.
		                 "",                        //where clause to apply to objects, can be empty ""
		                 sbTemp.toString() ); 
				
				strMBOMId = null;
				iMaxSequence = 0  ;
				strSubstituted = null;
				strSubstitutedfor = "";
				
				mlMBOM = new MapList();
				for (int i = 0; i < relBusObjPageList.size(); i++) {
					Map tempMapRelBusId = (Map) relBusObjPageList.get(i);
					
					String strRelPartsPartRev= (String) tempMapRelBusId.get(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
					// Only rows for the same original part revision, ignoring case, are
					// considered.
					if(strRelPartsPartRev.equalsIgnoreCase(strRelPartsPartRevision)) {
						mlMBOM.add(tempMapRelBusId);
					}
					
				}
				
				sourceObjectMap = null;
				for (int j = 0; j < mlMBOM.size();j++) {
					sourceObjectMap = (Map) mlMBOM.get(j);
					
					int iSequence = Integer.parseInt((String) sourceObjectMap.get(MBOMConstants.SELECT_SEQUENCE));
					
					String strMBOMid = (String) sourceObjectMap.get("id[connection]");
					String strTempmcoInObj = (String) sourceObjectMap.get(MBOMConstants.SELECT_MCO_IN);
					if(strTempmcoInObj == null || strTempmcoInObj.trim().length() ==0) {
						strTempmcoInObj = "";
					}
					
					// keep the connection with the highest sequence that has an MCO In
					if(iSequence>iMaxSequence) {
						if(strTempmcoInObj.length() > 0 ) {
							iMaxSequence = iSequence;
							strMBOMId = strMBOMid;
							strSubstituted = (String) sourceObjectMap.get(MBOMConstants.SELECT_SUBSTITUTED);
							strSubstitutedfor = (String) sourceObjectMap.get(MBOMConstants.SELECT_SUBSTITUTE_FOR);
						}
					}
					
				}
				
				// At most one connection id is added per entry, and only if that connection is not
				// Substituted and has no Substitute For.
				if(strSubstituted != null && strSubstituted.equalsIgnoreCase("FALSE")){
					if(strSubstitutedfor.trim().length() == 0 ){
						alMBOMId.add(strMBOMId);
					}
					
				}
			}
			
		} catch (Exception e) {
		throw e;
		}
		return alMBOMId;

	}

	/**
	 * Runs in a single transaction. SubstituteId holds the substitute connection id first and the
	 * parent id second. Any exception aborts the transaction and is not rethrown.
	 */
	public void switchMultipleToSubstitutePending(Context context,
			HashMap substitutideRedAttributes, ArrayList alTempConnId,int iNumConn) throws Exception {
		MCO mcoId = new MCO();
		try{
			ContextUtil.startTransaction(context, true);
			checkAndcreateMBOMForSubstitute(context, substitutideRedAttributes);
			
			String strSubstituteInfo = (String) substitutideRedAttributes
					.get("SubstituteId");
			StringList strInfos = MBOMUtil.splitString(strSubstituteInfo, "|");

			String strConnParentId =  (String) strInfos.get(1);
		
			String strCurrentConnID = (String) substitutideRedAttributes.get("MBOMId");
			String strConnEUI  		= (String) substitutideRedAttributes.get("MBOMEUI");
			String strMCOValue 		= (String) substitutideRedAttributes.get("MCOIn");
			String strConnDestinationId	= (String) substitutideRedAttributes.get("AssemblyId");
			String strRelPartsPlantId 	= (String) substitutideRedAttributes.get("PlantId");

			Map ebomAttributes = DomainRelationship.getAttributeMap(context, strCurrentConnID);
			String strRelPartsPartRevision  = (String) ebomAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			
			String strPartmaster 	= getPartMaster(context, strConnDestinationId);
			
			// attributes of the connection of the selected substitute
			Map substituteAttributes = DomainRelationship.getAttributeMap(context, (String) strInfos.get(0));
			String strSubstitutePending = (String) substituteAttributes.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			StringBuffer sbTempPartInfo = new StringBuffer();
			StringList strSpplitedAttributesList = getUniquenessAttributes(context);
			int iSize = 0;
			if (strSpplitedAttributesList != null
					&& strSpplitedAttributesList.size() > 0) {
				iSize = strSpplitedAttributesList.size();
			}

			boolean bSwitchPart = false;
		
			String pSourceAttribute = "";
			
			int iTempMBOM = 0;
			
			// Build the EUI of the substitute and copy its uniqueness attributes
			for(iTempMBOM = 0; iTempMBOM < iSize; iTempMBOM++) {
				
				pSourceAttribute = PropertyUtil.getSchemaProperty(context,(String) strSpplitedAttributesList.get(iTempMBOM));
				if(iTempMBOM >0) {
					sbTempPartInfo.append("~");
				}
				
				sbTempPartInfo.append((String)substituteAttributes.get(pSourceAttribute));
				ebomAttributes.put(pSourceAttribute, (String)substituteAttributes.get(pSourceAttribute));
			}
			
			// Values written onto connections that become substitutes: MCO and dates cleared,
			// status Substituted.
			Map emxSubsituteMap = new HashMap();
			
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MCO_IN,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MCO_OUT,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_START_DATE,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_END_DATE,"");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS,"Substituted");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_SUBSTITUTED,"TRUE");
			emxSubsituteMap.put(MBOMConstants.ATTRIBUTE_HAS_MANUFACTURING_SUBSTITUTE, "TRUE");
			
			
			String strIterator = null;
			String strPartId_Rev = null;
			boolean bMBOMSubsAndMovedUP = false;
			
			// Remove connections that are already substitutes and restore the parts they stood for
			for (int i = 0; i < alTempConnId.size(); i++) {
				 strIterator = (String) alTempConnId.get(i);
				
				strPartId_Rev = DomainRelationship.getAttributeValue(context, strIterator, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				
				StringBuffer sbSubstituteToWhat = new StringBuffer();
				
				if(strPartId_Rev != null && strPartId_Rev.length() > 0 ){
					
					sbSubstituteToWhat.append(MBOMConstants.SELECT_ORIGINAL_PART_REVISION + " == '" + strRelPartsPartRevision + "'") ;
					sbSubstituteToWhat.append(" && ");
					sbSubstituteToWhat.append(MBOMConstants.SELECT_SUBSTITUTED + " == 'TRUE'");
					
					//Get Substitute to item
					StringList lstSubstitutedPart =  MBOMUtil.splitString(strPartId_Rev, "|");
					
					for(int iSub = 0; iSub<lstSubstitutedPart.size();iSub++) {
						
						StringList vecSubstitutedToPart =  MBOMUtil.splitString((String) lstSubstitutedPart.get(iSub), "~");
						
						MapList SubsToPart =  getMBOMForEUI(context, strConnDestinationId, strRelPartsPlantId, vecSubstitutedToPart, sbSubstituteToWhat.toString(), "All");
						
						
						if(SubsToPart!= null && SubsToPart.size() > 0 ) {
							SubsToPart.sort(MBOMConstants.SELECT_SEQUENCE, "descending", "integer");
						} else {
							
							MapList mlEBOM =  getEBOMForEUI(context, getOriginalAssemblyPart(context, strConnDestinationId, strRelPartsPlantId, strRelPartsPartRevision), vecSubstitutedToPart);
							Map mSubPartMap = (Map) mlEBOM.get(0);
							String strSub_TO_Part = (String) mSubPartMap.get("id");
							String strEBOMRawCnId = (String) mSubPartMap.get("id[connection]");
							
							DomainObject objMBOMPartMaster = new DomainObject(strPartmaster);
							DomainObject objEBOMPartMaster = new DomainObject(getPartMaster(context, strSub_TO_Part));
							DomainRelationship drConnectSubPart = DomainRelationship.connect(context,objMBOMPartMaster, MBOMConstants.RELATIONSHIP_MBOM, objEBOMPartMaster);
							
							drConnectSubPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
							
							Map eBOMATTR =  setEUIAttrInMap(context, new HashMap(), vecSubstitutedToPart);
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, "");
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION, strRelPartsPartRevision);
							eBOMATTR.put(MBOMConstants.ATTRIBUTE_PLANT_ID, strRelPartsPlantId);
							
							
							drConnectSubPart.setAttributeValues(context, eBOMATTR);
							drConnectSubPart.setAttributeValues(context,getEBOMCopyAttributeMap(context, DomainRelationship.getAttributeMap(context, strEBOMRawCnId)));//Attribute hard copy
							drConnectSubPart.setAttributeValues(context,emxSubsituteMap);
							
						}
						
					}
					
					DomainRelationship.disconnect(context, strIterator);
					
					if(strCurrentConnID.equalsIgnoreCase(strIterator)) {
						bSwitchPart = true;
					}
					
				}
				
			}
			
			// Every listed connection gets the cleared substitute values. The exception is the
			// current one when its EUI equals the substitute's and it was not disconnected; that
			// one is marked as moved up instead.
			for (int i = 0; i < alTempConnId.size(); i++) {
				
				//If one of the connection is moved up
				if(strConnEUI.equalsIgnoreCase(sbTempPartInfo.toString()) && strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)) && !bSwitchPart){
					bMBOMSubsAndMovedUP = true;
					
				} else if ((strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)) && !bSwitchPart)|| (!strCurrentConnID.equalsIgnoreCase((String) alTempConnId.get(i)))) {
					DomainRelationship.setAttributeValues(context, (String) alTempConnId.get(i), emxSubsituteMap);
				}
			}
			
			//MovedUP and if only one connection
			if(!bMBOMSubsAndMovedUP && alTempConnId.size() == 0){
				if(strConnEUI.equalsIgnoreCase(sbTempPartInfo.toString())) {
					bMBOMSubsAndMovedUP = true;
				}
				else {
					bMBOMSubsAndMovedUP = false;
					DomainRelationship.disconnect(context, strCurrentConnID);	
					bSwitchPart = true;
				}
			}
			
			if(!bSwitchPart){
				strPartId_Rev = DomainRelationship.getAttributeValue(context, strCurrentConnID,	MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
				
				if(strPartId_Rev != null && strPartId_Rev.trim().length() > 0 ){
					DomainRelationship.disconnect(context, strCurrentConnID);
					bSwitchPart = true;
				}
			}
				
			
			//Set Sequence
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE, getSequenceAndArrange(context, strRelPartsPartRevision, strConnDestinationId, strRelPartsPlantId, sbTempPartInfo.toString()));
			
			String strMCOObjId1 = mcoId.getMCOObjId(context, strMCOValue);
			
			mcoId.setId(strMCOObjId1);
			String mcostartDate = mcoId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);		
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,strMCOValue);
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE, mcostartDate);

		
			connectMCO(context, mcoId, strPartmaster);

			// The old MCO Out is effected out only while the current connection still exists and
			// more than one connection was selected.
			if(!bSwitchPart && alTempConnId.size() > 1) {
				String strMCOOld = DomainRelationship.getAttributeValue(context,strCurrentConnID, MBOMConstants.SELECT_MCO_OUT);
				if(strMCOOld != null && strMCOOld.length() > 0) {
					effectOutExistingRelationship(context, strCurrentConnID, mcoId.getMCOObjId(context, strMCOOld));
				}
			}
			
			ebomAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR, strSubstitutePending);
			
			// Not moved up: a new MBOM connection is made to the part master of the parent from
			// SubstituteId. Moved up and still present: the existing connection is reused by
			// changing its To end. Moved up and already disconnected: nothing is connected.
			if(!bMBOMSubsAndMovedUP){
				//Connect the substitute part
				DomainRelationship mbomRelID = DomainRelationship.connect(context,new DomainObject(strPartmaster), MBOMConstants.RELATIONSHIP_MBOM, new DomainObject(getPartMaster(context, strConnParentId)));				
				// The substitute's copy attributes are written after ebomAttributes and win on
				// shared keys.
				mbomRelID.setAttributeValues(context, ebomAttributes);
				mbomRelID.setAttributeValues(context, getEBOMCopyAttributeMap(context, substituteAttributes));
			} else if(!bSwitchPart) {
				//Switch the Relationship
				DomainRelationship.setToObject(context, strCurrentConnID, new DomainObject(getPartMaster(context, strConnParentId)));
				DomainRelationship.setAttributeValues(context, strCurrentConnID, ebomAttributes);
				DomainRelationship.setAttributeValues(context, strCurrentConnID, getEBOMCopyAttributeMap(context, substituteAttributes));
			} 
			
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			// Any earlier connect or disconnect is rolled back together.
			ContextUtil.abortTransaction(context);
		}
	}


    /**
     * Replaces multiple parts by the current revision of a substitute part in the MBOM,
     * within one transaction.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param slParamsMap :  
     * 						   request    : "SubstituteId"     :   substitute relationship Id | substitute part current revision id
     *                         request    : "MBOMId"           :   MBOM ID which need to be substitute
     *                         request    : "MCOIn"            :   MCO Name
     *                         request    : "AssemblyId"       :   MBOM Parent Part Id
     *                         request    : "PlantId"          :   Parent Part Plant id
     *                         
     * @param sAlternateIdArray : MBOM relationship ids of the parts being substituted
     * @param iTo : not used
     * 
     * @exception Exception if operation fails
     */
    public void  switchMultipleToSubstituteCurrent(Context context,HashMap slParamsMap,
    												ArrayList sAlternateIdArray,int iTo)throws Exception{
    	MCO mcoObject            = new MCO();
		try {		
			// Started with update rights; if any step before the commit fails, the catch rolls
			// back all of them.
			ContextUtil.startTransaction(context, true);
		    checkAndcreateMBOMForSubstitute(context,slParamsMap);
		    // SubstituteId holds two "|"-separated ids: index 0 is the substitute relationship and
		    // index 1 the current revision of the substitute part. "r1|p2" gives relationship "r1"
		    // and part "p2"; a value with fewer entries makes get(1) throw, which rolls everything
		    // back.
		    StringList relatedStuff       = MBOMUtil.splitString((String)slParamsMap.get("SubstituteId"),"|");
			String toPartCurrent          = (String)relatedStuff.get(1);
			String orginalMBOMRel         = (String)slParamsMap.get("MBOMId");
			String mcoInName              = (String)slParamsMap.get("MCOIn");
			String assemblyId             = (String)slParamsMap.get("AssemblyId");
			String plantId                = (String)slParamsMap.get("PlantId");
						
		    // This map starts as the original MBOM relationship's attributes and is written onto
		    // the new relationship further down. The new connection therefore keeps every original
		    // attribute that is not overwritten.
		    Map mapRelAttributes          = DomainRelationship.getAttributeMap(context, orginalMBOMRel);			
			String originalPartRev        = (String)mapRelAttributes.get(MBOMConstants.ATTRIBUTE_ORIGINAL_PART_REVISION);
			
			String strAssemblyIdPart      = getPartMaster(context,assemblyId);	
			
			Map mapSubMBOMAttrs           = DomainRelationship.getAttributeMap(context, (String)relatedStuff.get(0));
			String strSub                = (String)mapSubMBOMAttrs.get(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR);
			
			StringBuffer sbUniqueAttr                  = new StringBuffer();
			
			
			StringList  slUniquenessAttributes = getUniquenessAttributes(context);
			int iAttrSize   = 0;
			if(slUniquenessAttributes!=null && slUniquenessAttributes.size()>0)
			{
				iAttrSize = slUniquenessAttributes.size();
			}
			
			String strMCOId =  mcoObject.getMCOObjId(context, mcoInName);
			mcoObject.setId(strMCOId);
			// The MCO's start date becomes the start date of the new relationship.
			String strMCOState =  mcoObject.getAttributeValue(context, MBOMConstants.ATTRIBUTE_START_DATE);
						
			connectMCO(context,mcoObject,strAssemblyIdPart);	
		
			// Builds the uniqueness key by joining the substitute's values with "~" in list order;
			// values "10" and "R1" give "10~R1". Each value is also copied into the new
			// relationship's attributes, so it takes the substitute's uniqueness values rather
			// than the original's.
			for(int counter = 0 ; counter<iAttrSize;counter++){
				String strSymName    = PropertyUtil.getSchemaProperty(context,(String)slUniquenessAttributes.get(counter));
				if(counter>0){
					sbUniqueAttr.append("~");
				}
				sbUniqueAttr.append((String)mapSubMBOMAttrs.get(strSymName));
				mapRelAttributes.put(strSymName,(String)mapSubMBOMAttrs.get(strSymName));
			}
			
			Map mapSubstitutedAttrs = new HashMap();
			mapSubstitutedAttrs.put(MBOMConstants.ATTRIBUTE_SUBSTITUTED, "TRUE");
		
			// Each replaced relationship is flagged Substituted and effected out against the MCO
			// before the new connection is made.
			for(int counter = 0 ; counter<sAlternateIdArray.size();counter++){
				DomainRelationship.setAttributeValues(context,(String)sAlternateIdArray.get(counter), mapSubstitutedAttrs);
				effectOutExistingRelationship(context,(String)sAlternateIdArray.get(counter),strMCOId);
			}
			
			DomainRelationship relObject    = DomainRelationship.connect(context,
		            new DomainObject(strAssemblyIdPart), 
		            MBOMConstants.RELATIONSHIP_MBOM, 
		            new DomainObject(getPartMaster(context,toPartCurrent)));	
		             
		    // The sequence comes from the original part revision, the assembly, the plant and the
		    // uniqueness key, so the key must be complete before this call.
		    String strSequence = getSequenceAndArrange(context,originalPartRev,assemblyId,plantId,sbUniqueAttr.toString());		   
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_SEQUENCE,strSequence);
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_MCO_IN,mcoInName);
		    mapRelAttributes.put(MBOMConstants.ATTRIBUTE_START_DATE,strMCOState);
			mapRelAttributes.put(MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,strSub);		 	
		    
	        // Effect out the original MBOM relationship if it already has an MCO Out
	        String strMCOOut = DomainRelationship.getAttributeValue(context, orginalMBOMRel, MBOMConstants.SELECT_MCO_OUT );
	        // Only an original relationship that already carries an MCO Out is effected out, and
	        // against that MCO rather than the MCO In.
	        if (strMCOOut != null && strMCOOut.length()>0 ){
	        	String strMCOObjectId = mcoObject.getMCOObjId(context, strMCOOut);
	        	effectOutExistingRelationship(context,orginalMBOMRel,strMCOObjectId);
	        }
	        
		    // This is an alias, not a copy: a put through mapAttrMap also changes
		    // mapRelAttributes.
		    Map mapAttrMap      = mapRelAttributes;
		         
		    // setting the copied attributes of the substitute relationship
		    relObject.setAttributeValues(context,getEBOMCopyAttributeMap(context, mapSubMBOMAttrs));
		    
		    // setting the MBOM specific attributes value 
		    
		    mapAttrMap.put(MBOMConstants.ATTRIBUTE_MBOM_STATUS, MBOMConstants.STATE_MCO_CREATE);
		    
		    relObject.setAttributeValues(context,mapAttrMap);	
		
			ContextUtil.commitTransaction(context);
		}
		
		catch(Exception e){
			// Every connection and attribute change since the transaction started is undone; the
			// rethrown exception carries only the cause's message.
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.getMessage());
		}
	}

    
    /** This method will get the ECO id by name.
	 *
	 * @param context - User context
	 * @param ecoName - ECO name.
	 * @param ecoType - ECO type.
	 * @return the String Object, ECO Id, or the given name if it is the system ECO name or the search fails
	 * @throws Exception
	 */
	public String getECOIdByName(Context context, String ecoName, String ecoType)throws Exception
	{
		String strECOId = "";
		String systemECOName = FrameworkProperties.getProperty(context, "emxMBOM.MBOM.SystemECOName");

		try
		{
		// If it is business ECO name, then find it's id.
		if (!ecoName.equalsIgnoreCase(systemECOName)){

			final String ECO_SELECT_ID = "id";
			StringList slObjSelect = new StringList();
			slObjSelect.add (ECO_SELECT_ID);

			// Setting the where clause
			String ecoWhereCondn = "";

			// Search the ECO object whose name is matching given name and
			// type is ECO or MECO.
			MapList mlECOList = DomainObject.findObjects(context, DomainObject.TYPE_ECO + "," + MBOMConstants.TYPE_MECO, ecoName, "*", "*", "*", ecoWhereCondn, true, slObjSelect);

			// Get the ECO ID.
			// As of we do not want to check for unique name constraint.
			// Get the first object from the list.
			strECOId = (String) ((Map) mlECOList.get(0)).get( ECO_SELECT_ID );
		} else
			strECOId = ecoName;
		}
		catch (Exception e)
		{
			// Every failure, including no match (get(0) on an empty list), returns the given name.
			// Callers get back either an id or the name and cannot tell which from the value
			// alone.
			strECOId = ecoName;
		}

		// return the ECO Id.
		return strECOId;
	}


	/**
	 * Updates the Substitute For attribute of the Manufacturing Substitute relationships
	 * from the given part: entries equal to the uniqueness key built from mapUniAttr are
	 * replaced by the uniqueness key built from the attributes of the given relationship.
	 * @param context the eMatrix <code>Context</code> object
	 * @param strFromId id of the part the substitutes are connected from
	 * @param strRelId relationship id whose attributes give the replacement key
	 * @param mapUniAttr uniqueness attribute values of the key to replace
	 *
	 * @throws Exception if operation fails
	 */
	
	public void updateSubForInSubstitutePart(Context context,String strFromId,String strRelId,Map mapUniAttr)throws Exception{
		MapList		mlRelatedSub					= null;
		DomainRelationship  domRel                  = null;
		StringBuffer    sbWhereClauseBuffer         = null;
		StringBuffer    sbPreValue                  = null;
		StringBuffer    sbNewValue                  = null;
		StringList 		slRelSelectable 	  		= null;
		try
		{
			StringList	objectListIdColl            = new StringList();		
			StringList  slUniquenessAttributes      = getUniquenessAttributes(context);
			domRel                                  = DomainRelationship.newInstance(context,strRelId);
			
			Map mapRelAttributes                    = domRel.getAttributeMap(context);
					
			sbPreValue                              = new StringBuffer();
			sbNewValue                              = new StringBuffer();
			
			
			for(int counter=0 ; counter<slUniquenessAttributes.size();counter++)
			{
				String strSymName  = PropertyUtil.getSchemaProperty(context,(String)slUniquenessAttributes.get(counter));
				
				
				// Values from mapUniAttr form the key searched for, and values from the
				// relationship form the replacement key. A missing value is appended as the text
				// "null".
				String strNewValue = (String)mapUniAttr.get(strSymName);
				
				// A separator is added only once the buffer has content, so an empty first value
				// adds none: "" and "R1" give "R1".
				if(sbNewValue.length()>0)
					sbNewValue.append("~");
				
				sbNewValue.append(strNewValue);
				
				if(sbPreValue.length()>0)
					sbPreValue.append("~");
				
				sbPreValue.append((String)mapRelAttributes.get(strSymName));
				
			}
			
			sbWhereClauseBuffer = new StringBuffer("");
			sbWhereClauseBuffer.append(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			sbWhereClauseBuffer.append(" ~~ ");			
			// The pattern only narrows the search; the exact, case-insensitive match per entry is
			// made below. Key "10~R1" yields Substitute For ~~ '*10~R1*'.
			sbWhereClauseBuffer.append("'*").append(sbNewValue.toString()).append("*'");
			
			
			DomainObject domObj   = DomainObject.newInstance(context);	
			domObj.setId(strFromId);
			objectListIdColl.add("id");
			slRelSelectable       = new StringList();
		    slRelSelectable.add("id[connection]");
		    slRelSelectable.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
			// Only direct (level 1) Manufacturing Substitute connections from strFromId to Part
			// objects are read.
			mlRelatedSub          = domObj.getRelatedObjects(context,				// Context type object
		    										   MBOMConstants.RELATIONSHIP_MANUFACTURING_SUBSTITUTE,					// string type Relationship pattern
		    										   MBOMConstants.TYPE_PART,					// string type object pattern
		    										   objectListIdColl,		// stringlist of selectet object
		    										   slRelSelectable,					// stringlist of selectable relationship
		    										   false,									// boolean to get to relationship
		    										   true,									// boolean to get from relationship
		    										   (short)1,								// Recursion Level
		    										   null,									// Object where clause
		    										   sbWhereClauseBuffer.toString());		// relationship where clause
		    
		    int iIteaction =  mlRelatedSub.size();

			for(int iCount= 0 ; iCount<iIteaction ; iCount++)
			{
				String strRelSub 				   = "";
				StringBuffer sbSub                 = new StringBuffer();
				Map mapRealtedSub                  = (Map)mlRelatedSub.get(iCount);
				// Substitute For holds "|"-separated keys. With searched key "10~R1" and
				// replacement "30~R3", "10~R1|20~R2" becomes "30~R3|20~R2".
				StringList slForElementArray       = MBOMUtil.splitString((String)mapRealtedSub.get(MBOMConstants.SELECT_SUBSTITUTE_FOR),"|");
				for(int iUni = 0 ; iUni<slForElementArray.size();iUni++)
				{
					String strNotUni                   = (String)slForElementArray.get(iUni);
					if(sbSub.length()>0)
						sbSub.append("|");
					
					if(strNotUni.equalsIgnoreCase(sbNewValue.toString()))
						sbSub.append(sbPreValue.toString());
					else
						sbSub.append(strNotUni);
				}
				
				strRelSub = (String)mapRealtedSub.get("id[connection]");
				
				// Every matched relationship is rewritten, even when none of its entries changed.
				DomainRelationship.setAttributeValue(context,strRelSub,MBOMConstants.ATTRIBUTE_SUBSTITUTE_FOR,sbSub.toString());			
			}
		
		}
		catch(Exception e)
		{
            throw e;		
		}
		
	}

	
    /**
     * Keeps rows whose select value equals strValue exactly, with case. A null list or null value
     * yields an empty list, never null, so a null filter value in a caller leaves nothing to
     * match.
     */
    private static MapList filterBySelectValue(MapList mlObjects, String strSelect, String strValue)
    {
    	MapList mlResult = new MapList();
    	if (mlObjects == null || strValue == null)
    		return mlResult;
    	for (int counter = 0; counter < mlObjects.size(); counter++) {
    		Map mapObject = (Map) mlObjects.get(counter);
    		if (strValue.equals(mapObject.get(strSelect)))
    			mlResult.add(mapObject);
    	}
    	return mlResult;
    }


    /**
     * Keeps rows whose original part revision equals strOldRev, ignoring case. A null list is
     * returned as null, not as an empty list, and a row without the revision throws.
     */
    private MapList getListOnOrginalRev(MapList mlRealtedMBOM,String strOldRev)throws Exception{
    	Map         mapTempMBOM             = null;
    	MapList		mlMBOMResult            = null;
    	try{
			mlMBOMResult              = new MapList();
			if(mlRealtedMBOM==null)
				return mlRealtedMBOM;
				
			for(int counter=0 ; counter<mlRealtedMBOM.size() ; counter++){
				
				mapTempMBOM              = (Map)mlRealtedMBOM.get(counter);
				if(((String)mapTempMBOM.get(MBOMConstants.SELECT_ORIGINAL_PART_REVISION)).equalsIgnoreCase(strOldRev))
				   mlMBOMResult.add(mapTempMBOM);
			}	
    	return mlMBOMResult;
    	}
    	catch(Exception e)
    	{
    		throw e;
    	}
    
    }
  
    
	/**
	 * Checks whether the given MBOM part has a child part master named partName, connected
	 *     by MBOM in the given plant with the given MCO In.
	 * @param context
	 * @param mcoId
	 * @param plantId
	 * @param mboMId
	 * @param partName
	 * @return true if such a child exists or the search fails, false otherwise
	 * @exception Exception
	 */
	public boolean isMBOMExistForGivenMCO(Context context, String mcoId, String plantId, String mboMId, String partName) throws Exception
	{
	    DomainObject        dObj            = null;
	    MapList             mlRelatedBOMs   = null;
	    StringList          slBusSelects    = null;
	    StringList          slRelSelects    = null;
	    String              strMBOMName     = null;
	    boolean isMBOMExists                = false;
	    try
	    {                                                
	    	dObj               = new DomainObject();
	        // Without an MBOM id nothing is queried and the result is false.
	        if(mboMId != null && mboMId.length() > 0) 
            {
	        	dObj.setId(mboMId);
                slBusSelects        = new StringList();
                slRelSelects        = new StringList();
                slBusSelects.add("id");
                slBusSelects.add("name");
                slRelSelects.add("id[connection]");
                slRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
                
                slRelSelects.add(MBOMConstants.SELECT_MCO_IN);

                mlRelatedBOMs       = dObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MBOM,
                                                             MBOMConstants.TYPE_PART_MASTER,
                                                             slBusSelects, slRelSelects, false, true, (short)1, 
                                                             "", "", null,null,null);
                // Plant and MCO In must both match exactly. A null plantId or mcoId filters out
                // every row, and the answer is false.
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_PLANT_ID, plantId);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_MCO_IN, mcoId);
            }        	 
           
            strMBOMName         = "";
            
            if(mlRelatedBOMs != null && mlRelatedBOMs.size()>0)
            {
	            for(int counter=0 ; counter<mlRelatedBOMs.size() ; counter++)
	            {
	                Map mapRelatedMBOMs  = (Map)mlRelatedBOMs.get(counter); 
	                strMBOMName          = (String)mapRelatedMBOMs.get("name");
	                // Names compare exactly and with case; a null or empty partName never matches.
	                if(strMBOMName != null && !strMBOMName.equals("") && strMBOMName.equals(partName))
	                {
	                	isMBOMExists = true;
	                	break;
	                }
	            }
            }
            
	    }
	    catch(Exception e)
        {
		     // Any failure reports an existing MBOM, not a missing one.
		     isMBOMExists = true;
	    }
	    return isMBOMExists;
	}

	
	/**
	 * Checks whether the given MBOM part has a child part named partName, connected
	 *     by MBOM or MBOM Pending in the given plant with the given MCO In, find number
	 *     and reference designator.
	 * @param context
	 * @param mcoId
	 * @param plantId
	 * @param mboMId
	 * @param partName
	 * @param strFindNumber
	 * @param strRefDesig
	 * @return - true if such a child exists or the search fails, false otherwise
	 * @exception -Exception
	 */
	public boolean isMBOMExistForGivenMCO(Context context, String mcoId, String plantId, String mboMId, String partName, String strFindNumber, String strRefDesig) throws Exception
	{

		DomainObject        dObj            = null;
	    MapList             mlRelatedBOMs   = null;
	    StringList          slBusSelects    = null;
	    StringList          slRelSelects    = null;
	    String              strMBOMName     = null;
	    boolean isMBOMExists                = false;
	    try
	    {                                                
	    	dObj               = new DomainObject();
	        if(mboMId != null && mboMId.length() > 0) 
            {
	        	dObj.setId(mboMId);
                slBusSelects        = new StringList();
                slRelSelects        = new StringList();
                slBusSelects.add("id");
                slBusSelects.add("name");
                slRelSelects.add("id[connection]");
                slRelSelects.add(MBOMConstants.SELECT_PLANT_ID);
                
                slRelSelects.add(MBOMConstants.SELECT_MCO_IN);
                slRelSelects.add(MBOMConstants.SELECT_FIND_NUMBER);
                slRelSelects.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
                
                // Unlike the overload, this one follows both MBOM and MBOM Pending relationships
                // and matches Part rather than Part Master objects.
                Pattern relPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM);
                relPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
                
                mlRelatedBOMs       = dObj.getRelatedObjects(context, relPattern.getPattern(),
                                                             MBOMConstants.TYPE_PART,
                                                             slBusSelects, slRelSelects, false, true, (short)1, 
                                                             "", "", null,null,null);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_PLANT_ID, plantId);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_MCO_IN, mcoId);
                // Find number and reference designator must also be equal; null for either gives
                // false.
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_FIND_NUMBER, strFindNumber);
                mlRelatedBOMs       = filterBySelectValue(mlRelatedBOMs, MBOMConstants.SELECT_REFERENCE_DESIGNATOR, strRefDesig);
            }        	 
           
            strMBOMName         = "";
            
            if(mlRelatedBOMs != null && mlRelatedBOMs.size()>0)
            {
	            for(int counter=0 ; counter<mlRelatedBOMs.size() ; counter++)
	            {
	                Map mapRelatedMBOMs  = (Map)mlRelatedBOMs.get(counter); 
	                strMBOMName          = (String)mapRelatedMBOMs.get("name");
	                if(strMBOMName != null && !strMBOMName.equals("") && strMBOMName.equals(partName))
	                {
	                	isMBOMExists = true;
	                	break;
	                }
	            }
            }
            
	    }
	    catch(Exception e)
        {
		     // As in the overload, any failure reports true.
		     isMBOMExists = true;
	    }
	    return isMBOMExists;
	}


	/**
	 *  Checks whether the part master has a lead plant Manufacturing Responsibility to a plant
	 *  other than the plant of the object given by the second half of strRelId.
	 */
	public boolean checkForLeadPlant(Context context, String strPartId, String strRelId)throws Exception	
	{		
		try {
		DomainObject        partObject  = DomainObject.newInstance(context);
		DomainObject        rootPartObject  = DomainObject.newInstance(context);
		MCO mcoObject = new MCO();
		StringList selectStmts = new StringList();
		StringList selectRel = new StringList();
		MapList mlManfRes = new MapList();
		MapList mlPlants	=	new MapList();
		String strTrue 		= "TRUE";
		String strPending	= "Pending";
		StringBuffer sbAttr = new StringBuffer();
		StringBuffer sbPAttr = new StringBuffer();
		StringBuffer sbAttr1 = new StringBuffer();
		
		// Half 1 of strRelId is the object whose plant id is excluded.
		rootPartObject.setId(mcoObject.getHalf(strRelId, 1));
		String strRootPlantId = rootPartObject.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
		
    	partObject.setId(getPartMaster(context,strPartId));		
        
        sbPAttr.append(MBOMConstants.SELECT_LEAD_PLANT + "=='" + strTrue + "'");
        sbPAttr.append( " && " + MBOMConstants.SELECT_STATUS + " == '" + strPending + "'");
        
		// This query only decides the filter below. Its select lists are still empty here and are
		// filled only for the second query.
		mlManfRes	=	partObject.getRelatedObjects(context,
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				TYPE_PLANT,
				selectStmts,
				selectRel,
				true,
				false,
				(short)1,
				"",
				sbPAttr.toString());
		
		sbAttr1.append( MBOMConstants.SELECT_LEAD_PLANT + "=='" + strTrue + "'");
		
		// If any pending lead plant exists, only pending lead plants count in the second query;
		// otherwise any lead plant does.
		if(mlManfRes!=null && mlManfRes.size()>0)
        	  sbAttr1.append( " && " + MBOMConstants.SELECT_STATUS + " == '" + strPending + "'");
		
		// The object where clause keeps only plants other than the root object's plant.
		sbAttr.append(MBOMConstants.SELECT_PLANT_ID + " != '" + strRootPlantId +"'");
		
		selectStmts.add("id");
		selectStmts.add("name");
		selectRel.add("id[connection]");
		
		mlPlants	=	partObject.getRelatedObjects(context,
				MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
				TYPE_PLANT,
				selectStmts,
				selectRel,
				true,
				false,
				(short)1,
				sbAttr.toString(),
				sbAttr1.toString());
		
		if(mlPlants!=null && mlPlants.size()>0)
			   	return true;
		else
			   	return false;
		}
		catch(Exception e){
			e.printStackTrace();
			throw e;
		}
	}

	
	  /**
	   *  Checks whether a dependent manufacturing responsibility is set on the relationship
	   *  given by the first half of sSelectedME: it is not a lead plant and has an action taken.
	   *  @param context the eMatrix <code>Context</code> object
	   *  @param sSelectedPart not used
	   *  @param sSelectedME value whose first half is the manufacturing responsibility relationship id
	   *  @return true if a dependent manufacturing responsibility is set, false otherwise or on error
	   */

		public static boolean checkForDependentMR(Context context,String sSelectedPart,String sSelectedME)throws Exception	
		{
			
			int iRESPONSIBILITY_TABLE_INDEX = 0;
			
			MCO mcoObj		= new MCO();
			String nList = "";
			
			String strFalse = "FALSE";
			boolean isDependencyExists = false;
			try {
				// Half 0 of sSelectedME is the manufacturing responsibility relationship id.
				String strOldDepart	= mcoObj.getHalf(sSelectedME, iRESPONSIBILITY_TABLE_INDEX);
				String strDepOrdMR	= DomainRelationship.getAttributeValue(context,strOldDepart, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);				
				String strNewLeadPlant = DomainRelationship.getAttributeValue(context, strOldDepart, MBOMConstants.ATTRIBUTE_LEAD_PLANT);
				// Dependent means Lead Plant is "FALSE" in any case and Action Taken is non-empty;
				// a missing attribute counts as not dependent.
				if(strNewLeadPlant !=null && strNewLeadPlant.equalsIgnoreCase(strFalse) && strDepOrdMR!=null && !strDepOrdMR.equals(nList)){
					isDependencyExists	=true;
				}
				
			}
			catch(Exception e){
				// Errors inside the check are reported as no dependency rather than thrown.
				isDependencyExists = false;
			}
			//returning the boolean if dependent mr is present or not
			return isDependencyExists;
		}

		
		
		/**
		 * Same test as checkForDependentMR, but sSelectedME is the relationship id itself, not a
		 * value to split. sSelectedPart is not used, and errors give false.
		 */
		public static boolean checkForDependentMRinSetLP(Context context,String sSelectedPart,String sSelectedME)throws Exception	
		{
			String strFalse = "FALSE";
			String nList = "";
			boolean isDependencyExists = false;
			try {
				String strDepOrdMR	= DomainRelationship.getAttributeValue(context,sSelectedME, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);				
				String strNewLeadPlant = DomainRelationship.getAttributeValue(context, sSelectedME, MBOMConstants.ATTRIBUTE_LEAD_PLANT);
				if(strNewLeadPlant !=null && strNewLeadPlant.equalsIgnoreCase(strFalse) && strDepOrdMR!=null && !strDepOrdMR.equals(nList)){
					isDependencyExists	=true;
				}
				
			}
			catch(Exception e){
				isDependencyExists = false;
			}
			//returning the boolean if dependent mr is present or not
			return isDependencyExists;
		}

		
      /**
       * To disconnect the previous mco out from MCO-MBOM relationship and update end date of connection.
       *
       * @param context - User's context
       * @param strNewMBOMRel - not used
       * @param strDomConId - The id of MBOM relationship where to update the mco out attribute
       * @param hmArgumentMap - holds the previous MCO out name under "oldMCOOut"
       * @throws Exception
       */ 
  	  public static void disconnectMCOOut(Context context,String strNewMBOMRel, String strDomConId, Map hmArgumentMap) throws Exception {
  		  DomainObject attachedMco = DomainObject.newInstance(context);
  		  DomainObject childPartMaster = DomainObject.newInstance(context);
  		  StringList mcoSelect = new StringList(3);
  		  StringList mcoRelSelect = new StringList(3);

  		  StringList partSelects = new StringList(3);
  		  StringList partRelSelects = new StringList(3);


  		  try {
  			  String strOldMCOOut = (String) hmArgumentMap.get("oldMCOOut");       
  			  String strCodeRevise = "";
  			  // With no relationship id nothing is read or changed.
  			  if (strDomConId != null && !strDomConId.equals("")) {
  				  DomainRelationship newPartMBOM = new DomainRelationship(strDomConId);
  				  String startDate = FrameworkProperties.getProperty(context, "emxMBOM.MCO.DefaultEffectivityDate");
  				  // The relationship is opened only to read its end ids and is closed before any
  				  // change is made.
  				  newPartMBOM.openRelationship(context);
  				  String strFrom = newPartMBOM.getFrom().getObjectId();
  				  String strTo = newPartMBOM.getTo().getObjectId();
  				  newPartMBOM.closeRelationship(context, true);

  				  if (strTo != null && !strTo.equals("")) {
					  attachedMco.setId(strTo);
					  strCodeRevise = "";

					  mcoSelect.add("id");
					  mcoSelect.add("name");
					  mcoRelSelect.add("id[connection]");

					  MapList mcoList = attachedMco.getRelatedObjects(context,
							  MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
							  MBOMConstants.TYPE_MCO,
							  mcoSelect,
							  mcoRelSelect,
							  true,
							  false,
							  (short) 1,
							  strCodeRevise,
							  "");
					  // Only MBOM Change connections from an MCO whose name equals the old MCO Out
					  // are touched, and only the first of them is disconnected. A null old MCO
					  // Out matches none.
					  mcoList = filterBySelectValue(mcoList, "name", strOldMCOOut);
					  if (mcoList != null && mcoList.size()>0) {
						  Map mcoMap = (Map) mcoList.get(0);
						  DomainRelationship.disconnect(context, (String) mcoMap.get("id[connection]"));
					  }
				  }
				  
				  if (strFrom != null && !strFrom.equals("")) {
					  childPartMaster.setId(strFrom);
					  strCodeRevise = "";

					  partSelects.add("id");
					  partRelSelects.add("id[connection]");
					  partRelSelects.add(MBOMConstants.SELECT_MCO_IN);
					  partRelSelects.add(MBOMConstants.SELECT_MCO_OUT);

					  MapList mbomList = childPartMaster.getRelatedObjects(context,
							  MBOMConstants.RELATIONSHIP_MBOM,
							  MBOMConstants.TYPE_PART_MASTER,
							  partSelects,
							  partRelSelects,
							  false,
							  true,
							  (short) 1,
							  "",
							  strCodeRevise);

					  // The MCO Out is cleared and the End Date set to the default effectivity
					  // date property before the old MCO connections are checked.
					  DomainRelationship.setAttributeValue(context, strDomConId, MBOMConstants.ATTRIBUTE_MCO_OUT, "");
					  DomainRelationship.setAttributeValue(context, strDomConId, MBOMConstants.ATTRIBUTE_END_DATE, startDate);

					  boolean isMCOInUse = false;
					  for (int i = 0; mbomList != null && i < mbomList.size(); i++) {
						  Map mbomMap = (Map) mbomList.get(i);
						  if (strOldMCOOut != null
								  && (strOldMCOOut.equals(mbomMap.get(MBOMConstants.SELECT_MCO_IN)) || strOldMCOOut.equals(mbomMap.get(MBOMConstants.SELECT_MCO_OUT)))
								  && !strDomConId.equals(mbomMap.get("id[connection]"))) {
							  isMCOInUse = true;
							  break;
						  }
					  }

					  // Disconnect the old MCO when no other MBOM relationship of the part still uses it
					  if (!isMCOInUse) {
						  strCodeRevise = "";

						  MapList mcoList = childPartMaster.getRelatedObjects(context,
								  MBOMConstants.RELATIONSHIP_MBOM_CHANGE,
								  MBOMConstants.TYPE_MCO,
								  mcoSelect,
								  mcoRelSelect,
								  true,
								  false,
								  (short) 1,
								  strCodeRevise,
								  "");
						  mcoList = filterBySelectValue(mcoList, "name", strOldMCOOut);
						  if (mcoList != null && mcoList.size()>0) {
							  Map mcoMap = (Map) mcoList.get(0);
							  DomainRelationship.disconnect(context, (String) mcoMap.get("id[connection]"));
						  }
					  }
				  }
  			  }
  		  } catch(Exception ex) {
			  ex.printStackTrace();
  			  throw ex;
  		  }
  	  }

      
      /**
       * Getting the latest MCO start date set on MBOM relationship's of substitutes.
       *
       * @param context the eMatrix <code>Context</code> object
       * @param strId , "#" separated entries, each "|" separated, holding the part id at
       *                index 1 and the relationship id at index 2
       * 
       * @return String
       * @throws Exception if the operation fails
       */
   	public String getLatestMCOStartDateForCreatePhantom(Context context,String strId)throws Exception	
	{			
		String strMCOStartDate = null;
		try {
			
			DomainObject dObj           = DomainObject.newInstance(context);
			
			// For "a|p1|r1#a|p2|r2" there are two entries, each read with part id at index 1 and
			// relationship id at index 2; index 0 is not used.
			StringList slActivePartSeq	= FrameworkUtil.split(strId, "#");
		    
			int sPartSize	= slActivePartSeq.size();
		    StringList slActivePart = null;
		    HashMap mStrSeqId			= null;
		    String strMBOMId    = null;
	    	String strMCOStartDatePrev = null;
	    	for(int iCount=0;iCount<sPartSize;iCount++){
			
	    		slActivePart = FrameworkUtil.split((String)slActivePartSeq.get(iCount), "|");
	    		dObj.setId((String)slActivePart.get(1));   		
	    		
	    		// The attributes of the given relationship choose which MBOM relationship the
	    		// start date is read from.
	    		mStrSeqId=(HashMap)DomainRelationship.getAttributeMap(context,(String)slActivePart.get(2));	    		
	    		strMBOMId = getMBOMHighestSequenceRel(context,dObj,mStrSeqId);
	    		if(iCount==0){
    				// If the first entry has no matching relationship, the date stays null.
    				if(strMBOMId!=null && strMBOMId.length()>0)
    					strMCOStartDate = DomainRelationship.getAttributeValue(context, strMBOMId,MBOMConstants.ATTRIBUTE_START_DATE);  
	    					
	    			strMCOStartDatePrev = strMCOStartDate;
	    		}
	    		else
	    		{
    				// An entry with no matching relationship leaves the current result unchanged.
    				if(strMBOMId!=null && strMBOMId.length()>0){
    					strMCOStartDate = DomainRelationship.getAttributeValue(context, strMBOMId,MBOMConstants.ATTRIBUTE_START_DATE);  		    				
	    				if(compareDates(strMCOStartDatePrev,strMCOStartDate,"GT"))
	    					strMCOStartDate = strMCOStartDatePrev;	    				
    				}
	    		}
	    	}	    	
		}
		catch(Exception e)
		{
			throw e;
		}
		return strMCOStartDate;
	}

   	
   	/**
	   * Gets the MBOM relationship with the highest sequence from the given part that matches
	   * the uniqueness attributes and the plant id of the given attribute map.
	   *
	   * @param context the eMatrix <code>Context</code> object
	   * @param partObj the part to expand from
	   * @param mMBOMAttr the MBOM attribute map to match
	   * @return strLatestMBOMRel.
	   * @throws Exception if the operation fails
	   */
	   public String getMBOMHighestSequenceRel(Context context,DomainObject partObj,HashMap mMBOMAttr)throws Exception
	   {

		   
		   String strLatestMBOMRel	= null;
		   MapList mlRealtedMBOMs   	  	= null;
		   String strPlantId      			=null;
		   
		   StringBuffer sMBOMWhereClauseBuffer  = new StringBuffer();
		   
		   StringList ListIdColl		  		= null;
		   StringList slRelSelectable 	  		= null;  
		   int		   iUniqCount       		= 0;
		   
		   try {		
			   ListIdColl              = new StringList();
			   ListIdColl.add("id");
			   slRelSelectable       = new StringList();
			   slRelSelectable.add("id[connection]");
			   
			   StringBuffer sbRelType  = new StringBuffer();
			   sbRelType.append(MBOMConstants.RELATIONSHIP_MBOM);


			   String sMBOMUniqAttr = getMBOMUniqAttrWhereCond(context,mMBOMAttr);
			   sMBOMWhereClauseBuffer.append(sMBOMUniqAttr); 
			   strPlantId = (String)mMBOMAttr.get(MBOMConstants.ATTRIBUTE_PLANT_ID);
			   // The plant filter is added only when the map carries a non-empty Plant ID and is
			   // joined to the uniqueness condition with "&&". Without either, the relationship
			   // where clause is empty.
			   if(strPlantId != null && strPlantId.length()>0){
				   if(sMBOMWhereClauseBuffer.length()>0)
					   sMBOMWhereClauseBuffer.append(" && ");
				   sMBOMWhereClauseBuffer.append(MBOMConstants.SELECT_PLANT_ID + " == '" + strPlantId + "'");
			   }
			   
			   // Only direct MBOM connections from partObj to Part Master objects are read.
			   mlRealtedMBOMs          = partObj.getRelatedObjects(context,				// Context type object
					   sbRelType.toString(),	// string type Relationship pattern
					   MBOMConstants.TYPE_PART_MASTER,					// string type object pattern
					   ListIdColl,		// stringlist of selectet object
					   slRelSelectable,					// stringlist of selectable relationship
					   false,									// boolean to get to relationship
					   true,									// boolean to get from relationship
					   (short)1,								// Recursion Level
					   "",									// Object where clause
					   sMBOMWhereClauseBuffer.toString());		// relationship where clause    

			   // With no match the result stays null.
			   iUniqCount	= (mlRealtedMBOMs == null) ? 0 : mlRealtedMBOMs.size();
			   if(iUniqCount>0)
			   {
				   mlRealtedMBOMs.sort(MBOMConstants.SELECT_SEQUENCE,"descending","integer");			  
				   strLatestMBOMRel = (String)((Map)mlRealtedMBOMs.get(0)).get("id[connection]");			  
			   }
			   
		   }
		   catch(Exception e)
		   {			
			   throw e;
		   }
		   
		   return strLatestMBOMRel;
	   }


	/**
	 * Fetches the objects connected to this part
	 *
	 * @param context             the eMatrix <code>Context</code> object
	 * @param strRecurseToLevel   level of expansion; -1 keeps only objects
	 *                            without an EBOM parent
	 * @param strExpansionType    0 = released/complete highest revisions, 2 =
	 *                            last revisions, otherwise all
	 * @param strType             e.g. type_Products or type_GBOM or All
	 * @param strDisplayFields    <code>StringList</code> of object selectables
	 * @param strDisplayRelFields <code>StringList</code> of relationship
	 *                            selectables
	 * @param finalResult         passed on to the expansion
	 * @param strRelType          relationship pattern of the expansion
	 * @return MapList
	 * @throws MatrixException
	 * @throws FrameworkException
	 */

	public MapList getWhereUsed(Context context, String strRecurseToLevel, String strExpansionType, String strType,
			StringList strDisplayFields, StringList strDisplayRelFields, boolean finalResult, String strRelType)
			throws FrameworkException, MatrixException {

		/**
		 * Expands this object along the given relationship pattern, then adds
		 * alternates, spare parts, substitutes and, under ProductCentral, GBOM and
		 * assigned part connections.
		 */

		final String TYPE_SUBSTITUTE = PropertyUtil.getSchemaProperty(context, "type_Substitute");
		final String RELATIONSHIP_GBOM_TO = PropertyUtil.getSchemaProperty(context, "relationship_GBOMTo");
		final String RELATIONSHIP_GBOM_FROM = PropertyUtil.getSchemaProperty(context, "relationship_GBOMFrom");
		final String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty(context, "relationship_AssignedPart");
		final String RELATIONSHIP_PRECISEBOM = PropertyUtil.getSchemaProperty(context, "relationship_PreciseBOM");
		final String TYPE_GBOM = PropertyUtil.getSchemaProperty(context, "type_GBOM");
		final String STRING_TYPE_PRODUCTS = PropertyUtil.getSchemaProperty(context, "type_Products");
		final String STRING_TYPE_FEATURES = PropertyUtil.getSchemaProperty(context, "type_Features");
		final String STRING_TYPE_BUILDS = PropertyUtil.getSchemaProperty(context, "type_Builds");
		final String STRING_TYPE_PRODUCT_CONFIGURATION = PropertyUtil.getSchemaProperty(context,
				"type_ProductConfiguration");

		String strEBOMFrom = "to[" + DomainConstants.RELATIONSHIP_EBOM + "].from";

		try {
			short nRecurseToLevel = 0;
			// Null, empty or the text "null" leave level 0. A non-numeric value throws
			// NumberFormatException, which the catch below wraps in a FrameworkException.
			if (!(strRecurseToLevel == null) && !strRecurseToLevel.equalsIgnoreCase("null")
					&& !strRecurseToLevel.equalsIgnoreCase("")) {
				nRecurseToLevel = Short.parseShort(strRecurseToLevel);
			}

			// The same defaults apply here. Type 1 falls to the branch without an object where
			// clause.
			short nExpansionType = (short) 1;
			if (!(strExpansionType == null) && !strExpansionType.equalsIgnoreCase("null")
					&& !strExpansionType.equalsIgnoreCase("")) {
				nExpansionType = Short.parseShort(strExpansionType);
			}

			String strRelName = "*";
			Pattern relationshipPattern = new Pattern(strRelType);
			// Only the to side is followed, so the expansion returns objects that connect to this
			// part, not the ones it connects to.
			boolean getTo = true;
			boolean getFrom = false;
			MapList mlExpformat = null;
			if (nExpansionType == 0) {
				short nReleaseRecurseToLevel = nRecurseToLevel;

				// -1 is not passed on as a level. The expansion runs with level 0, and rows with
				// an EBOM parent are dropped below.
				if (nRecurseToLevel == -1) {
					nReleaseRecurseToLevel = 0;
				}
				String strObjectState = FrameworkUtil.lookupStateName(context, DomainConstants.POLICY_EC_PART,
						"state_Release");
				String strObjectStateApp = FrameworkUtil.lookupStateName(context,
						DomainConstants.POLICY_APPLICATION_PART, "state_Complete");
				String objectId = this.getId();

				BusinessObject businessObject = new BusinessObject(objectId);
				businessObject.open(context);
				String policyClassification = EngineeringUtil.getPolicyClassification(context,
						businessObject.getPolicy().getName());
				String objectWhere;
				// Development-classified policies check against the Complete state of the
				// Application Part policy; all others check against the Release state of the EC
				// Part policy. ${OBJECTID} is filled in for each candidate object.
				if (policyClassification.equalsIgnoreCase("Development")) {
					objectWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "
							+ strObjectStateApp.trim() + " HIGHEST_REVISION] == true";
				} else {
					objectWhere = "program[emxServiceUtils -method checkRevisions ${OBJECTID} "
							+ strObjectState.trim() + " HIGHEST_REVISION] == true";
				}
				businessObject.close(context);

				ExpansionIterator mInterimlResultList = getExpansionIterator(context, relationshipPattern.getPattern(),
						strRelName, strDisplayFields, strDisplayRelFields, getTo, getFrom,
						nReleaseRecurseToLevel, objectWhere, null, (short) 0, false, false, (short) 0,
						finalResult);
				mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
			} else if (nExpansionType == 2) {
				short nReleaseRecurseToLevel = nRecurseToLevel;

				if (nRecurseToLevel == -1) {
					nReleaseRecurseToLevel = 0;
				}
				ExpansionIterator mInterimlResultList = getExpansionIterator(context, relationshipPattern.getPattern(),
						strRelName, strDisplayFields, strDisplayRelFields, getTo, getFrom,
						nReleaseRecurseToLevel, "revision==last", null, (short) 0, false, false, (short) 0,
						finalResult);
				mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
			} else {
				if (nRecurseToLevel == -1) {
					ExpansionIterator mInterimlResultList = getExpansionIterator(context,
							relationshipPattern.getPattern(), strRelName, strDisplayFields, strDisplayRelFields, getTo,
							getFrom, (short) 0, null, null, (short) 0, false, false, (short) 0, finalResult);
					mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
				} else {
					ExpansionIterator mInterimlResultList = getExpansionIterator(context,
							relationshipPattern.getPattern(), strRelName, strDisplayFields, strDisplayRelFields, getTo,
							getFrom, nRecurseToLevel, null, null, (short) 0, false, false, (short) 0,
							finalResult);
					mlExpformat = FrameworkUtil.toMapList(mInterimlResultList, (short) 0, null, null, null, null);
				}
			}

			MapList mlExpansion = null;
			mlExpansion = new MapList(mlExpformat.size());
			// mlExpansion is the same list as mlExpformat, so rows added later also appear in
			// mlExpformat.
			mlExpansion = mlExpformat;

			MapList mlBOM = new MapList(mlExpformat.size());
			if (nRecurseToLevel == -1) {

				// keep only the objects that have no EBOM parent
				for (int j = 0; j < mlExpansion.size(); j++) {
					Map mpExpansion = (Map) mlExpansion.get(j);
					// The key is present only when the caller put the EBOM from selectable into
					// strDisplayFields. Without it, every row counts as having no EBOM parent and
					// is kept.
					Object objEbom = mpExpansion.get(strEBOMFrom);
					boolean createObject = false;

					if (objEbom == null) {
						createObject = true;
					} else if (objEbom instanceof String) {
						String strEbom = (String) mpExpansion.get(strEBOMFrom);
						if (strEbom == null || "null".equalsIgnoreCase(strEbom)) {
							createObject = true;
						}
					} else if (objEbom instanceof StringList) {
						createObject = false;

					}
					if (createObject) {
						mlBOM.add(mpExpansion);
					}
				}
				mlExpansion = mlBOM;
			}

			// Relationships to alternates, spare parts and substitutes.
			Pattern alternateAndSubstitutes = new Pattern(RELATIONSHIP_ALTERNATE);
			alternateAndSubstitutes.addPattern(RELATIONSHIP_SPARE_PART);
			alternateAndSubstitutes.addPattern(RELATIONSHIP_SUBSTITUTED_COMPONENT);

			// add GBOM and AssignedPart relationship for Part under ProductCentral.
			if (FrameworkUtil.isSuiteRegistered(context, "appVersionProductCentral", false, null, null)) {
				// "All" adds GBOM To and Assigned Part. Features, Products or Product
				// Configuration add GBOM To. Builds adds Assigned Part. Any other value, or null,
				// adds neither.
				if (strType != null) {
					if (strType.equalsIgnoreCase("All")) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_GBOM_TO);
						alternateAndSubstitutes.addPattern(RELATIONSHIP_ASSIGNED_PART);
					} else if (strType.equalsIgnoreCase(STRING_TYPE_FEATURES)
							|| strType.equalsIgnoreCase(STRING_TYPE_PRODUCTS)
							|| strType.equalsIgnoreCase(STRING_TYPE_PRODUCT_CONFIGURATION)) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_GBOM_TO);
					} else if (strType.equalsIgnoreCase(STRING_TYPE_BUILDS)) {
						alternateAndSubstitutes.addPattern(RELATIONSHIP_ASSIGNED_PART);
					}
				}
			}

			// This expansion always goes one level deep with no where clause, whatever level and
			// expansion type were requested. Its rows are added after the -1 filter, so they are
			// never filtered.
			MapList mlAlternateAndSubstitutesParts = FrameworkUtil.toMapList(
					getExpansionIterator(context, alternateAndSubstitutes.getPattern(), strRelName, strDisplayFields,
							strDisplayRelFields, getTo, getFrom, (short) 1, null, null, (short) 0, false, false,
							(short) 0, finalResult),
					(short) 0, null, null, null, null);

			// resolve Substitute and GBOM objects to the objects behind them
			if (mlAlternateAndSubstitutesParts.size() > 0) {
				Iterator i = mlAlternateAndSubstitutesParts.iterator();
				MapList mlInterimBom = new MapList();
				DomainObject bomDO = new DomainObject();
				Pattern bomRelPattern = new Pattern(RELATIONSHIP_GBOM_FROM);
				bomRelPattern.addPattern(RELATIONSHIP_PRECISEBOM);

				StringList bomRelDispFields = new StringList(2);
				bomRelDispFields.addElement("id[connection]");
				bomRelDispFields.addElement("name[connection]");
				// Rows resolved from Substitute and GBOM objects carry these fixed selectables,
				// not the caller's fields. Their keys can therefore differ from those of the other
				// rows.
				StringList bomPartDispFields = new StringList(6);
				bomPartDispFields.addElement("id");
				bomPartDispFields.addElement("type");
				bomPartDispFields.addElement("name");
				bomPartDispFields.addElement("revision");
				bomPartDispFields.addElement("current");
				bomPartDispFields.addElement("description");
				bomPartDispFields.addElement("policy");
				while (i.hasNext()) {
					Map map = (Map) i.next();
					// Rows must carry the type, so strDisplayFields has to include it.
					String typeName = (String) map.get(DomainConstants.SELECT_TYPE);
					if (typeName.equalsIgnoreCase(TYPE_SUBSTITUTE)) {
						String strSubsitituteId = (String) map.get("id");
						Part partDO = new Part(strSubsitituteId);
						String strFields = RELATIONSHIP_STANDARD_COMPONENT + "," + RELATIONSHIP_COMPONENT_SUBSTITUTION;

						// A Substitute is expanded one level in both directions over Standard
						// Component and Component Substitution, and the Substitute row itself is
						// not kept.
						ExpansionIterator itTemp = partDO.getExpansionIterator(context, strFields,
								DomainConstants.QUERY_WILDCARD, bomPartDispFields, bomRelDispFields, true, true,
								(short) 1, null, null, (short) 0, false, false, (short) 0, false);
						MapList mlTemp = FrameworkUtil.toMapList(itTemp, (short) 0, null, null, null, null);
						mlInterimBom.addAll(mlTemp);
					} else if (typeName.equalsIgnoreCase(TYPE_GBOM)) {
						String strObjIds = null;
						// For "All", the GBOM resolves to Features, Products and Product
						// Configuration objects. Otherwise strType is used as the type pattern.
						if (strType.equals("All")) {
							strObjIds = STRING_TYPE_FEATURES + "," + STRING_TYPE_PRODUCTS + ","
									+ STRING_TYPE_PRODUCT_CONFIGURATION;
						} else {
							strObjIds = strType;
						}
						MapList mlSingleGBOM = new MapList();

						bomDO.setId((String) map.get("id"));
						mlSingleGBOM = bomDO.getRelatedObjects(context, bomRelPattern.getPattern(), strObjIds,
								bomPartDispFields, bomRelDispFields, true, false, (short) 1, "", "");
						mlInterimBom.addAll(mlSingleGBOM);
					} else {
						mlInterimBom.add(map);
					}
				}
				mlExpansion.addAll(mlInterimBom);
			}
			return mlExpansion;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		}

	}


	/**
	 * Returns the names of the plants responsible for the part master of the
	 * given part whose status is Current and whose ERP status is Active.
	 *
	 * @param context   the eMatrix <code>Context</code> object.
	 * @param strPartId the part id.
	 * @returns StringList of plant names, or null if the lookup fails
	 * @throws Exception if the operation fails.
	 */
	public StringList getPartPlantLocations(Context context, String strPartId) throws Exception {

		StringList strlResult = null;
		String strPartMasterId = null;
		String strPlantName = null;
		StringList strlSelectables = new StringList(2);
		StringList strlRelSelectables = new StringList(2);
		PartMaster p = new PartMaster();
		String strRelPattern = null;

		try {
			DomainObject doPart = DomainObject.newInstance(context);
			strlResult = new StringList();
			// Plants are read from the part master, not the part, on the to side and one level
			// deep.
			strPartMasterId = p.getPartMaster(context, strPartId);
			doPart.setId(strPartMasterId);
			strlSelectables.add(DomainConstants.SELECT_ID);
			strlSelectables.add(DomainConstants.SELECT_NAME);
			strlRelSelectables.add(MBOMConstants.SELECT_STATUS);
			strlRelSelectables.add(MBOMConstants.SELECT_ERP_STATUS);
			strRelPattern = MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY;
			MapList mlResult = doPart.getRelatedObjects(context, // Context
					strRelPattern, // Relationship pattern
					TYPE_PLANT, // object pattern
					strlSelectables, // object selectables
					strlRelSelectables, // relationship selectables
					true, // to direction
					false, // from direction
					(short) 1, // recursion level
					"", // object where clause
					"");
			for (int i = 0; i < mlResult.size(); i++) {
				Map mpResults = (Map) mlResult.get(i);
				// Both relationship attributes must match exactly, case included.
				if ("Current".equals((String) mpResults.get(MBOMConstants.SELECT_STATUS))
						&& "Active".equals((String) mpResults.get(MBOMConstants.SELECT_ERP_STATUS))) {
					strPlantName = (String) mpResults.get(DomainConstants.SELECT_NAME);
					strlResult.add(strPlantName);
				}
			}
		} catch (Exception ex) {
			// Null marks a failed lookup; an empty list means no plant passed the filter.
			strlResult = null;
		}

		return strlResult;
	}


	/**
	 * Returns the type of the last revision found with the name and vault of the
	 * given object, or the object's own type if none is found.
	 *
	 * @param context
	 * @param strObjId
	 * @return
	 * @throws FrameworkException
	 */
	public String getType(Context context, String strObjId) throws FrameworkException {

		String strId = "";
		String strType = "";
		String strVault = "";
		MapList mlResult = null;
		StringList strlSelectables = null;
		DomainObject domainObjId = null;

		try {
			strlSelectables = new StringList();
			strlSelectables.add(SELECT_ID);
			strlSelectables.add(SELECT_TYPE);

			domainObjId = DomainObject.newInstance(context);
			domainObjId.setId(strObjId);
			strId = domainObjId.getInfo(context, SELECT_NAME);

			strType = domainObjId.getInfo(context, SELECT_TYPE);

			strVault = domainObjId.getInfo(context, SELECT_VAULT);

			// All revisions with the same type and name in the same vault are searched, and only
			// the last is kept. With no match, the object's own type is returned.
			mlResult = findObjects(context, strType, strId, "*", "*", strVault, "revision==last", false, strlSelectables);
			if (mlResult.size() > 0) {
				Map<String, Object> mpResult = new HashMap<String, Object>();
				mpResult = (Map<String, Object>) mlResult.get(0);
				strType = (String) mpResult.get(DomainConstants.SELECT_TYPE);
			}

		} catch (FrameworkException fe) {
			// A failure is printed, not thrown. The type read so far is returned, which is empty
			// if the type itself could not be read.
			fe.printStackTrace();
		}
		return strType;
	}


	/**
	 * Method to check non phantom part on Insert Action. Every selected row must
	 * be the latest revision, a child of the first row's parent and not a phantom
	 * part, the parent must not be a phantom part, and an MCO on the row's
	 * connection must be in the Create state.
	 *
	 * @params context
	 * @params String[] selected table row ids
	 * @params strPrntID part id returned under "strPartID"; replaced by the
	 *         highest revision of the first row's parent
	 * @params strTemp1 not used
	 * @throws Exception if the first row's connection is marked for removal
	 */
	public Map checkNonPhantomPart(Context context, String[] strInBOMID, String strPrntID, String strTemp1)
			throws Exception {

		String strAlert = null;
		StringBuffer strAppendIds = new StringBuffer();
		Map mapNonPhantomParts = new HashMap();
		PartMaster pm = new PartMaster();
		MCO mco = null;
		String strPlantId = null;
		String strMCOId = null;
		boolean isMBOMOutState = true;
		String strTypePart = null;
		StringList slSelectables = new StringList(3);
		StringList slRelSelectables = new StringList(3);
		MapList mlBOMChildren = null;

		mco = new MCO();

		slSelectables.add(DomainConstants.SELECT_TYPE);
		slSelectables.add(DomainConstants.SELECT_ID);
		slRelSelectables.add(DomainConstants.SELECT_RELATIONSHIP_ID);
		slRelSelectables.add(MBOMConstants.SELECT_PLANT_ID);

		StringList slBOMChildren = new StringList();

		// Each row id splits into part, parent and connection. The first row sets the parent that
		// every row is checked against, and its connection is checked for removal. An empty array
		// fails here with an index error.
		StringList slFirstRow = FrameworkUtil.split(pm.changeTableRowId(context, strInBOMID[0]), "|");
		String strParentId = (String) slFirstRow.get(1); // parent of the selected rows
		String szChangeId = (String) slFirstRow.get(2);

		if (UIUtil.isNotNullAndNotEmpty(szChangeId)) {
			String strRel1 = MBOMConstants.RELATIONSHIP_MBOM_CHANGE;
			String strRel2 = MBOMConstants.RELATIONSHIP_MBOM_CHANGE_HISTORY;
			String strObjSelBOMOperation = MBOMConstants.SELECT_ATTRIBUTE_BOM_OPERATION;
			String strObjWhere = strObjSelBOMOperation + "==" + "Remove";
			String EXP_GET_TOMID = "print connection $1 select $2 dump";
			String ARG_TOMID = "tomid[" + strRel1 + "," + strRel2 + "|" + strObjWhere + "]";

			// The insert is refused when this print returns True, that is, when the connection has
			// an MBOM Change or MBOM Change History relationship whose BOM Operation is Remove.
			String str2 = MqlUtil.mqlCommand(context, EXP_GET_TOMID, new String[] { szChangeId, ARG_TOMID });
			if ("True".equalsIgnoreCase(str2)) {
				String ERROR_CHECK_FOR_HIGHEST_SEQUENCE_MBOM = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForHighestSequenceMBOM");
				throw new Exception(ERROR_CHECK_FOR_HIGHEST_SEQUENCE_MBOM);
			}
		}

		DomainObject doPrnt = new DomainObject(strParentId);
		Pattern strPattern = new Pattern(MBOMConstants.RELATIONSHIP_MBOM_PENDING);
		strPattern.addPattern(MBOMConstants.RELATIONSHIP_MBOM);
		// Children are read once from the parent's side over MBOM and MBOM Pending, one level
		// deep, Part types only.
		mlBOMChildren = doPrnt.getRelatedObjects(context, strPattern.getPattern(), MBOMConstants.TYPE_PART,
				slSelectables, slRelSelectables, false, true, (short) 1, "", "", 0);

		// The first failing check ends the loop, and only its message is returned. The checks run
		// in this order: latest revision, direct child, parent not phantom, row not phantom, MCO
		// in Create.
		for (int i = 0; i < strInBOMID.length; i++) {
			String strEBOMRev = pm.changeTableRowId(context, strInBOMID[i]);

			StringList slTempList = FrameworkUtil.split(strEBOMRev, "|");

			String strPartId = (String) slTempList.get(0);

			// This is checked if the given Selected MBOM Id is the latest Revision.
			if (!getLatestPartRevision(context, strPartId).equals(strPartId)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForHighestSequenceMBOM");
				break;
			}

			String strRels = (String) slTempList.get(2);

			DomainRelationship relToGetPlantId = new DomainRelationship(strRels);
			relToGetPlantId.openRelationship(context);
			strPlantId = relToGetPlantId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PLANT_ID);
			strMCOId = relToGetPlantId.getAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT);
			// The plant id is overwritten on every row, so the one returned belongs to the last
			// row checked.
			relToGetPlantId.closeRelationship(context, true);

			for (int j = 0; j < mlBOMChildren.size(); j++) {
				Map mapBOMChildren = (Map) mlBOMChildren.get(j);
				slBOMChildren.add((String) mapBOMChildren.get(DomainConstants.SELECT_ID));
			}

			// the selected part has to be a direct child of the common parent
			if (!slBOMChildren.contains(strPartId)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForInsertPhantomMutlitlevls");
				break;
			}
			slBOMChildren.clear();

			if (mlBOMChildren != null && mlBOMChildren.size() > 0
					&& (doPrnt.getInfo(context, DomainConstants.SELECT_TYPE)).equals(MBOMConstants.TYPE_PHANTOM_PART)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForParentPhantomPart");
				break;
			}

			// Get the highest seq of the parent of the first row.
			if (i == 0) {
				strPrntID = pm.getHighestPartRev(context, (String) slTempList.get(1));
			}

			// check if the Part is already of type PhantomPart
			strTypePart = new DomainObject(strPartId).getInfo(context, DomainConstants.SELECT_TYPE);
			if (strTypePart != null && strTypePart.equalsIgnoreCase(MBOMConstants.TYPE_PHANTOM_PART)) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForNonPhantomPart");
				break;
			}

			// A row with no MCO out keeps the previous state. That state is still true, since a
			// false state ends the loop.
			if (strMCOId != null && strMCOId.trim().length() > 0) {
				isMBOMOutState = mco.getMCOState(context, strMCOId).equalsIgnoreCase(MBOMConstants.STATE_MCO_CREATE);
			}

			if (!isMBOMOutState) {
				strAlert = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.MBOM.CheckForMBOMOutInCreate");
				strAlert += " " + strMCOId;
				break;
			}

			// Accepted row ids are joined with "#", e.g. "a|b|c#d|b|e".
			if (strAppendIds.length() == 0) {
				strAppendIds.append(strEBOMRev);
			} else {
				strAppendIds.append("#" + strEBOMRev);
			}
		}

		if (strAlert != null) {
			mapNonPhantomParts.put("flag", "false");
			mapNonPhantomParts.put("alert", strAlert);
			return mapNonPhantomParts;
		} else {

			mapNonPhantomParts.put("flag", "true");
			mapNonPhantomParts.put("UserSelPartsForPhantom", strAppendIds.toString());
			// strPartID is only put on success, and success means row 0 passed. So the value
			// passed in as strPrntID is never returned.
			mapNonPhantomParts.put("strPartID", strPrntID);
			mapNonPhantomParts.put("sPlantId", strPlantId);

		}

		return mapNonPhantomParts;
	}


	/**
	 * getLatestPartRevision method to get the latest revision of the part
	 *
	 * @param contex
	 *            the ematrix <code>context</code> object
	 * @param partID
	 *            the part id
	 * @return String the part id of latest revision of the part.
	 * @throws Exception
	 */
	private String getLatestPartRevision(Context contex, String partID) throws Exception {
		DomainObject dmoPart = new DomainObject(partID);
		// last.id is the id of the latest revision. Equal ids mean the part itself is the latest.
		return dmoPart.getInfo(contex, "last.id");
	}


	/**
	 * this function creates a map with key = left side of each condition of the
	 * where clause and value = a list of the operator and the right side of the
	 * condition. Conditions are separated by "&&".
	 *
	 * @param expression
	 * @return
	 */
	private HashMap getMappedKeyValues(String expression) {

		StringTokenizer t = new StringTokenizer(expression, "&&");
		HashMap mapConditions = new HashMap();
		HashMap listMap = new HashMap();
		// StringTokenizer splits on each '&' character, not on the pair. The count only sizes the
		// array.
		String[] strConditions = new String[t.countTokens()];
		String strKey = "";
		String strValue = "";
		int intIndex = 0;
		String temp = "";
		int len = 0;
		boolean isLine = false;

		// An empty expression enters this branch, skips the loop and returns an empty map.
		if (expression.indexOf("&&") != -1 || expression.equals("")) {
			while (expression.indexOf("&&") != -1 || isLine) {
				strValue = "";
				if (expression.indexOf("&&") != -1) {
					// The character just before "&&" is dropped along with it, so conditions are
					// expected in the form "left op 'value' && ...", with one space on each side
					// of "&&". For example, "a == 'x' && b == 'y'" yields "a == 'x'" and leaves "
					// b == 'y'".
					strConditions[intIndex] = expression.substring(0, expression.indexOf("&&") - 1);
					// Skipping the condition's length plus three removes the space and the "&&".
					// The next condition keeps its leading space, and trim removes it later.
					expression = expression.substring(strConditions[intIndex].length() + 3, expression.length());
				} else {
					strConditions[intIndex] = expression;
					expression = "";
					isLine = false;
				}

				if (strConditions[intIndex].indexOf("==") != -1
						|| strConditions[intIndex].indexOf("!=") != -1
						|| strConditions[intIndex].indexOf("<=") != -1
						|| strConditions[intIndex].indexOf(">=") != -1
						|| strConditions[intIndex].indexOf("<") != -1
						|| strConditions[intIndex].indexOf(">") != -1) {
					len = 4;
					String strCondition = "";

					// Two-character operators are tested before "<" and ">", so "<=" and ">=" are
					// not read as the one-character forms.
					if (strConditions[intIndex].indexOf("==") != -1) {
						strCondition = "==";
					} else if (strConditions[intIndex].indexOf("!=") != -1) {
						strCondition = "!=";
					} else if (strConditions[intIndex].indexOf("<=") != -1) {
						strCondition = "<=";
					} else if (strConditions[intIndex].indexOf(">=") != -1) {
						strCondition = ">=";
					} else if (strConditions[intIndex].indexOf("<") != -1) {
						strCondition = "<";
						len = 3;
					} else if (strConditions[intIndex].indexOf(">") != -1) {
						strCondition = ">";
						len = 3;
					}

					// The key ends one character before the operator, which assumes a space there.
					// A ".value" suffix is cut, so "attribute[Weight].value == '2'" is keyed as
					// "attribute[Weight]".
					temp = strConditions[intIndex].substring(0,
							strConditions[intIndex].indexOf(strCondition) - 1);

					if (temp.indexOf(".value") != -1) {
						temp = temp.substring(0, temp.indexOf(".value"));
					}
					strConditions[intIndex] = strConditions[intIndex].trim();
					// The value starts len characters after the operator and loses its last
					// character. With "==", len 4 skips the operator, one space and the opening
					// quote, so "a == 'x'" gives "x". One-character operators use len 3, so "a <
					// '5'" gives "5".
					strValue = strConditions[intIndex].substring(
							strConditions[intIndex].indexOf(strCondition) + len,
							strConditions[intIndex].length() - 1);

					strKey = temp != null ? temp.trim() : "";
					strValue = strValue != null ? strValue.trim() : "";
					ArrayList list = new ArrayList();
					list.add(strCondition);
					list.add(strValue);
					mapConditions.put(strKey, strCondition + strValue);
					// Each key maps to a list of operator and value. A repeated key keeps only its
					// last condition.
					listMap.put(strKey, list);
					strKey = "";
					strValue = "";
				}
				// When the rest holds an "=" but no "&&", the loop makes one more pass and parses
				// it as the last condition.
				if (expression.indexOf("=") != -1 && expression.indexOf("&&") == -1) {

					isLine = true;
				}
				intIndex++;
			}

			return listMap;
		} else {
			if (expression.indexOf("==") != -1 || expression.indexOf("!=") != -1 || expression.indexOf("<=") != -1
					|| expression.indexOf(">=") != -1 || expression.indexOf("<") != -1 || expression.indexOf(">") != -1) {
				len = 4;
				String strCondition = "";

				if (expression.indexOf("==") != -1) {
					strCondition = "==";
				} else if (expression.indexOf("!=") != -1) {
					strCondition = "!=";
				} else if (expression.indexOf("<=") != -1) {
					strCondition = "<=";
				} else if (expression.indexOf(">=") != -1) {
					strCondition = ">=";
				} else if (expression.indexOf("<") != -1) {
					strCondition = "<";
					len = 3;
				} else if (expression.indexOf(">") != -1) {
					strCondition = ">";
					len = 3;
				}

				temp = expression.substring(0, expression.indexOf(strCondition) - 1);

				if (temp.indexOf(".value") != -1) {
					temp = temp.substring(0, temp.indexOf(".value"));
				}
				expression = expression.trim();
				strValue = expression.substring(expression.indexOf(strCondition) + len, expression.length() - 1);

				strKey = temp != null ? temp.trim() : "";
				strValue = strValue != null ? strValue.trim() : "";
				ArrayList list = new ArrayList();
				list.add(strCondition);
				list.add(strValue);
				mapConditions.put(strKey, strCondition + strValue);
				listMap.put(strKey, list);
				strKey = "";
				strValue = "";
			}

			return listMap;
		}
	}

    /**
     * This method gets the authorized substitute parts of the EBOM children of a part
     * @param context the eMatrix Context object
     * @param ptId  part Id
     * @param plantId plant Id
     * @param mcoIn MCO In value
     * @param sequence MBOM sequence
     * @param refDesignator reference designator of the EBOM connection
     * @param findNumber find number of the EBOM connection
     * @return a MapList with the substitute parts; when none is found it holds one
     *        map with the primary part info
     * @throws Exception
     */
    public MapList getSubstitutes(Context context, String ptId, String plantId, String mcoIn, String sequence, String refDesignator, String findNumber) throws Exception {
		final int pgV3Const_IntOne  = 1;
		Part p1 = null;
		MapList possibleAlternates = null;
		MapList authAlternates = new MapList();
		MapList limitedAuthAlternates = null;
		StringList selectStmts = new StringList();
		StringList selectRelStmts = new StringList();
		String lastID = "";
		// where clause on reference designator and find number
		String findNumberAndReferenceDesignatorWhereExpression = "";

		try
		{

			p1     = new Part(ptId);

			selectStmts.addElement(p1.SELECT_ID);
			selectStmts.addElement(p1.SELECT_TYPE);
			selectStmts.addElement(p1.SELECT_NAME);
			selectStmts.addElement(p1.SELECT_REVISION);
			selectStmts.addElement(p1.SELECT_DESCRIPTION);
			selectStmts.addElement(p1.SELECT_CURRENT);
			selectStmts.addElement(p1.SELECT_POLICY);
			selectStmts.addElement(p1.SELECT_OWNER);
			selectStmts.addElement("to.fromrel.from." + p1.SELECT_NAME);	

			selectRelStmts.addElement("id[connection]");
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_QUANTITY);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_FIND_NUMBER);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
			selectRelStmts.addElement(p1.SELECT_ATTRIBUTE_USAGE);
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id");
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
			selectRelStmts.addElement("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			
			// build the reference designator and find number where clause
			String substitute_id = "'" + 
			MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "'" + " == " + "'" + refDesignator + "' ";
			findNumberAndReferenceDesignatorWhereExpression = findNumberAndReferenceDesignatorWhereExpression + substitute_id;
			
			substitute_id = "'" + 
			MBOMConstants.SELECT_FIND_NUMBER + "'" + " == " + "'" + findNumber + "' ";
			findNumberAndReferenceDesignatorWhereExpression = findNumberAndReferenceDesignatorWhereExpression + "&& " + substitute_id;
			
			// Query to get connected EBOMS
			possibleAlternates  =  p1.getRelatedObjects(context,
			/*relationship pattern */
			p1.RELATIONSHIP_EBOM,
			/*object pattern       */
			p1.TYPE_PART,
			/*object selects       */
			selectStmts,
			/*relationship selects */
			selectRelStmts,
			/*to direction         */
			false,
			/*from direction       */
			true,
			/*recursion level      */
			(short) pgV3Const_IntOne,
			/*object where clause */
			null,
				/*rel where clause     */
			findNumberAndReferenceDesignatorWhereExpression);


			Iterator itr = possibleAlternates.iterator();
			while(itr.hasNext()){
			  Map mopMid = (Map) itr.next();
		      
			  String currentAltPart = (String)mopMid.get("name");
			  lastID = (String)mopMid.get("id");
			  StringList AlternateId = new StringList();
			  StringList connId = new StringList();
			  StringList autStatus = new StringList();
			  Object substitute = mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
			  if(substitute == null ){
				continue;
			  }

			  StringList altPart = new StringList();
			  StringList connIds = new StringList();

			  if (substitute instanceof String){
				  altPart.add((String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id"));
				  connIds.add((String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id"));
			  }
			  else
			  {
				  altPart = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].to.id");
				  connIds = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].id");
			  
			  }

			  // keep the substitutes that are responsible in the given plant
			  for (int i=0; i< altPart.size(); i++){
				String connId1 = (String)connIds.get(i);
				String result = MqlUtil.mqlCommand(context, "print connection $1 select $2  dump $3",connId1,
	            "tomid.fromrel.from."+MBOMConstants.SELECT_PLANT_ID,"|");
			    StringList listPlantId = FrameworkUtil.split(result,"|");
				for(int k=0; k< listPlantId.size(); k++){
					String plant = (String)listPlantId.get(k);
					if(plant.equals(plantId))
					{
						AlternateId.add((String)altPart.get(i));
						connId.add(connId1);
					} 
				}
			  }
			  Object authstatus = mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			  if (authstatus != null) {
				if (authstatus instanceof StringList){
				autStatus = (StringList)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
			  }
			  else{
				authstatus = (String)mopMid.get("frommid[" + MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE + "].tomid[" + MBOMConstants.RELATIONSHIP_SUBSTITUTE_MANUFACTURING_RESPONSIBILITY + "].id");
				autStatus.add((String)authstatus);
			    }
			  }
			   
			   
			  limitedAuthAlternates = getAuthSubstituteParts(context,
				AlternateId,
				connId,
				autStatus,
				plantId,
				mcoIn,
				sequence,
				ptId,
				currentAltPart,
				lastID,
				findNumber,
				refDesignator);

			      Iterator aaItr = limitedAuthAlternates.iterator();
				  while(aaItr.hasNext()){
					Map aaMid = (Map) aaItr.next();
					authAlternates.add(aaMid);
				  }

			}
		  
			possibleAlternates.clear();
			possibleAlternates.addAll(authAlternates);
			if (possibleAlternates.size() == 0 || possibleAlternates == null){
				Map md = new HashMap();
				md.put("PrimaryID",lastID);
				md.put("PrimaryRD",refDesignator);
				md.put("PrimaryFN",findNumber);
				possibleAlternates.add(md);
				

   	        }
		}
		catch(FrameworkException e)
		{
	   }
	   return possibleAlternates;
    }



public MapList getAuthSubstituteParts(Context context, StringList idlist,StringList connId, StringList subList, String plantId, String mcoIn, String sequence, String partId, String primaryName, String primaryId, String primaryFN, String primaryRD)
			throws Exception
	{
        MapList objectList = new MapList();
		StringList selectStmts = new StringList(6);
		DomainObject dmoSubEBOM = null;


		String substituteId = "";


		selectStmts.add(Part.SELECT_ID);
		selectStmts.add(Part.SELECT_TYPE);
		selectStmts.add(Part.SELECT_NAME);
		selectStmts.add(Part.SELECT_REVISION);
		selectStmts.add(Part.SELECT_DESCRIPTION);
		selectStmts.add(Part.SELECT_CURRENT);
		selectStmts.add(Part.SELECT_OWNER);
		selectStmts.add("to.fromrel.to."+Part.SELECT_NAME);
		StringList relSelectList = new StringList(7);
		relSelectList.add("id[connection]");
		relSelectList.add(Part.SELECT_ATTRIBUTE_USAGE);
		relSelectList.add(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);
		relSelectList.add(Part.SELECT_ATTRIBUTE_QUANTITY);
		relSelectList.add(Part.SELECT_ATTRIBUTE_FIND_NUMBER);
		relSelectList.add(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION);
		 relSelectList.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_STYPE);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);
		 relSelectList.add(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
		


		String connId2 = "";
		String Auth = "";
		String SubID = "";
		String rank = "";
		String subfor = "";
		String compLoc = "";
		String usage = "";
		String refDesig = "";
		String quantity = "";
		String findNum = "";
		String stype = "";
		String startd = "";
		String endd = "";
	
	
			dmoSubEBOM = new DomainObject(partId);


		    String selectable = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_REFERENCE_DESIGNATOR + "'" + " == " + "'" + primaryRD + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_FIND_NUMBER + "'" + " == " + "'" + primaryFN + "' ";
			selectable = selectable + "&& " + "'" + MBOMConstants.SELECT_SEQUENCE + "'" + " == " + "'" + sequence + "' ";
			
		    MapList mbomHistoryRel = dmoSubEBOM.getRelatedObjects(context,
															  MBOMConstants.RELATIONSHIP_MBOM_HISTORY,
                                       						  MBOMConstants.TYPE_PART,
                                       						  selectStmts,
                                       						  relSelectList,
                                       						  false,
                                       						  true,
                                       						  (short)1,
                                       						  "",
		                              						  selectable);
			Map mp1 = null;

			Iterator itr = mbomHistoryRel.iterator();
			while(itr.hasNext()) {
				mp1 = (Map)itr.next(); 
				connId2 = (String)mp1.get("id[connection]");
				String name = (String)mp1.get("name");

				//Drop the incoming substitutes whose part name is already in the MBOM history
				for (int a=0; a<idlist.size(); a++) {
					String apparentDuplicate = (String)idlist.get(a);
                    String connOfApparentDuplicate = (String)connId.get(a);
					String mbomHistNameOfAltToCompareWith = new DomainObject(apparentDuplicate).getInfo(context, "name");   
					if (name.equals(mbomHistNameOfAltToCompareWith)) {
						//alternate part found in the MBOM history - remove it from both lists, relId & objectId
						idlist.remove(apparentDuplicate);
						connId.remove(connOfApparentDuplicate);
					} 
				}

				SubID = (String)mp1.get("id");
				compLoc = (String)mp1.get(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION);  
				usage = (String)mp1.get(Part.SELECT_ATTRIBUTE_USAGE);
				refDesig = (String)mp1.get(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR);    
				quantity = (String)mp1.get(Part.SELECT_ATTRIBUTE_QUANTITY); 
				findNum = (String)mp1.get(Part.SELECT_ATTRIBUTE_FIND_NUMBER);       
				Auth = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS);   
				rank = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK); 
                subfor = (String)mp1.get(MBOMConstants.SELECT_SUBSTITUTE_FOR); 
		      	stype = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_STYPE);
		       	startd = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE);
		       	endd = (String)mp1.get(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE);
				DomainObject domOg= new DomainObject(SubID);
				String selectable1 = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
		       	selectable1 = selectable1 + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
		       	MapList mlog = domOg.getRelatedObjects(context,
														MBOMConstants.RELATIONSHIP_PART_REVISION,
														MBOMConstants.TYPE_PART,
														selectStmts,
														null,
														false,
														true,
														(short)1,
														null,
														selectable1);

				
				Map mo2 = null;
				Iterator itrs = mlog.iterator();
				while(itrs.hasNext()) {
					mo2 = (Map)itrs.next(); 
					mo2.put("relationship",MBOMConstants.RELATIONSHIP_MBOM_HISTORY);
					mo2.put("Primary",primaryName);
					mo2.put("PrimaryID",primaryId);
					mo2.put("PrimaryFN",primaryFN);
					mo2.put("PrimaryRD",primaryRD);
					if (subfor.equals("")) {
						mo2.put("AltPart","Primary");
					}
					mo2.put(Part.SELECT_ATTRIBUTE_COMPONENT_LOCATION, compLoc);
 					mo2.put(Part.SELECT_ATTRIBUTE_USAGE, usage);
					mo2.put(Part.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, refDesig);
					mo2.put(Part.SELECT_ATTRIBUTE_QUANTITY, quantity);
					mo2.put(Part.SELECT_ATTRIBUTE_FIND_NUMBER, findNum);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, Auth);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, rank);
					mo2.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, stype);
		         	mo2.put(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE, startd);
		         	mo2.put(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE, endd);
					
					
					mo2.put("SubstituteId",connId2);
					mo2.put(MBOMConstants.SELECT_SUBSTITUTE_FOR,subfor);
					
					// only authorized substitutes and primary parts are kept
					if (Auth.equals("A") || subfor.equals("")) {
						objectList.add(mo2);
					}
				} 
			}

		try{
				for (int i=0; i<idlist.size(); i++) {
               			
   					//relId, objectId - paired indexes of 2 related arrays...
     				substituteId = (String)idlist.get(i);
					connId2 = (String)connId.get(i);
					DomainObject domO = new DomainObject(substituteId);
					String selectable1 = "'" + MBOMConstants.SELECT_PLANT_ID + "'" + " == " + "'" + plantId + "' ";
				    selectable1 = selectable1 + "&& " + "'" + MBOMConstants.SELECT_MCO_IN + "'" + " == " + "'" + mcoIn + "' ";
				    MapList mbomRel = domO.getRelatedObjects(context,
															 MBOMConstants.RELATIONSHIP_PART_REVISION,
		                                       				 MBOMConstants.TYPE_PART,
		                                      				 null,
		                                       				 null,
		                                      				 true,
		                                       				 false,
		                                       				 (short)1,
		                                       				 null,
		                                       				 selectable1);
				if (connId2 != null && mbomRel.size() > 0) {
                 
						for (int j=0; j<subList.size(); j++) {
							SubID = (String)subList.get(j);
							String testList = MqlUtil.mqlCommand(context, "print connection $1 select $2 $3 $4 $5 $6 $7 $8 dump $9",SubID,MBOMConstants.SELECT_ATTRIBUTE_STYPE+".value",MBOMConstants.SELECT_ATTRIBUTE_STARTDATE+".value",MBOMConstants.SELECT_ATTRIBUTE_ENDDATE+".value",MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS+".value",MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK+".value","fromrel.from."+MBOMConstants.SELECT_PLANT_ID+".value","torel.id","|");
            				StringList listTest = FrameworkUtil.split(testList,"|");
							stype = (String)listTest.get(0);
	         				startd = (String)listTest.get(1);
	         				endd = (String)listTest.get(2); 
							Auth = (String)listTest.get(3);   
							rank = (String)listTest.get(4);
							String altConnId = (String)listTest.get(6); 
							String newPlantId = (String)listTest.get(5); 

							//Keep the entry of this substitute connection in the given plant
							if (connId2.equals(altConnId) && newPlantId.equals(plantId)){
								Map mp2 = domO.getInfo(context, selectStmts);
								mp2.put("relationship",MBOMConstants.RELATIONSHIP_EBOM_SUBSTITUTE);
								DomainRelationship relID = new DomainRelationship(connId2);
								String cmpLoc = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_COMPONENT_LOCATION);
								String usgVal = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_USAGE);
								String refDesignatorVal = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_REFERENCE_DESIGNATOR);
								String qty = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_QUANTITY);
								String fNumber = relID.getAttributeValue(context,DomainConstants.ATTRIBUTE_FIND_NUMBER); 
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_COMPONENT_LOCATION, cmpLoc);
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_USAGE, usgVal);	
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_REFERENCE_DESIGNATOR, refDesignatorVal);	
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_QUANTITY, qty);
								mp2.put(DomainConstants.SELECT_ATTRIBUTE_FIND_NUMBER, fNumber);	
								String altFor = relID.getAttributeValue(context,MBOMConstants.SELECT_SUBSTITUTE_FOR);	 
								if (altFor == null || altFor.equals("null") || altFor.equals("")) {
									altFor = "";
								} 
							
								mp2.put(MBOMConstants.SELECT_SUBSTITUTE_FOR,altFor);
								//Alternate grouping info of the primary part
								mp2.put("Primary",primaryName);
								mp2.put("PrimaryID",primaryId);
								mp2.put("PrimaryFN",primaryFN);
								mp2.put("PrimaryRD",primaryRD);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_STYPE, stype);
		     					mp2.put(MBOMConstants.SELECT_ATTRIBUTE_STARTDATE, startd);
		     					mp2.put(MBOMConstants.SELECT_ATTRIBUTE_ENDDATE, endd);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_AUTH_STATUS, Auth);
								mp2.put(MBOMConstants.SELECT_ATTRIBUTE_PREF_RANK, rank);
								mp2.put("SubstituteId", connId2);
								mp2.put("level","1");
								if (Auth.equals("A")){
									objectList.add(mp2);
								}	
							}
						} 
						
                }	
		}
				  			   	
	}
     	catch(Exception e1){ 
     } 
      	return objectList;
	}


    public static MapList getCompareReportBOMs(Context context , String className, String methodName, HashMap paramMap ) throws Exception
    {

    	return (MapList) JPO.invoke(context, className, new String[]{} , methodName, JPO.packArgs(paramMap), MapList.class);
    }


	/**
	* This Method returns the WIP MBOM's for a Part for current Plant
	* @param context Enovia Context Object
	* @param containerId id of the Part
	* @param plantId plant Id
	* @param keywordOption keyword option
	* @param WhereClause additional relationship where clause
	* @return MapList of WIP MBOM Objects
	* @throws Exception
	*/

	 public MapList getWIPMBOM(Context context, String containerId,String plantId,String keywordOption, String WhereClause) throws Exception {

		StringList selectList = null;
		StringList relSelectList = null;
		MapList markupResult = null;
		
		try{
			if(containerId != null && containerId.length() > 0){

				selectList = new StringList();
				relSelectList = new StringList();

				selectList.add(DomainObject.SELECT_ID);
				selectList.add(DomainObject.SELECT_NAME);
				selectList.add(MBOMConstants.SELECT_ERP_REF);

				relSelectList.add("id[connection]");
				relSelectList.add(DomainObject.SELECT_FIND_NUMBER);
				relSelectList.add(MBOMConstants.SELECT_SEQUENCE);
				relSelectList.add(MBOMConstants.SELECT_START_DATE);
				relSelectList.add(MBOMConstants.SELECT_END_DATE);
				relSelectList.add(MBOMConstants.SELECT_QUANTITY);
				relSelectList.add(MBOMConstants.SELECT_MANUFACTURING_USAGE_CODE);
				relSelectList.add(MBOMConstants.SELECT_MANUFACTURING_DESCRIPTION);
				relSelectList.add(MBOMConstants.SELECT_MCO_IN);
				relSelectList.add(MBOMConstants.SELECT_MCO_OUT);
				relSelectList.add(MBOMConstants.SELECT_PLANT_ID);
				relSelectList.add(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
				relSelectList.add(MBOMConstants.SELECT_MBOM_STATUS);
				relSelectList.add(MBOMConstants.SELECT_SUBSTITUTED);
				relSelectList.add(MBOMConstants.SELECT_SUBSTITUTE_FOR);
				relSelectList.add(MBOMConstants.SELECT_ORIGINAL_PART_REVISION);
				relSelectList.add("attribute["+MBOMConstants.ATTRIBUTE_IS_WIPMBOM+"]");

				/*PlantId*/
				StringBuffer tmpWhere = new StringBuffer();
				tmpWhere.append(MBOMConstants.SELECT_PLANT_ID+"=='"+plantId+"' ");

				if(WhereClause !=null && WhereClause.length() > 0){
					if(tmpWhere != null && tmpWhere.length() > 0){
						tmpWhere.append(" && ");
					}
					tmpWhere.append(WhereClause);
				}

				DomainObject domainObject = DomainObject.newInstance(context);
				domainObject.setId(containerId);

				markupResult = domainObject.getRelatedObjects(
				context,
				MBOMConstants.RELATIONSHIP_MBOM_PENDING,
				MBOMConstants.TYPE_PART,
				selectList,
				relSelectList,
				false,
				true,
				(short)1,
				"",
				tmpWhere.toString());
			}
		}catch (FrameworkException ex) {
			throw ex;
		}
		catch (Exception ex) {
			throw ex;
		}
		return markupResult;
	}


	public boolean isPartWipMBOMExistInPlant(Context context,String plantID,String PartID) throws Exception {

		StringBuilder sb = null;
		StringList objSelects = null;
		StringList relSelects = null;
		DomainObject domObj = null;
		MapList wpMBOMList = null;

		boolean isWPMBOMExistsInCOContext = false;
		try{
			 sb = new StringBuilder();
			 // Condition to check Is Wip MBOM is YES
			sb.append("'attribute["+MBOMConstants.ATTRIBUTE_IS_WIPMBOM+"]' == 'Yes' ");
			// Condition to check Plant Id 
			sb.append(" && ");
			sb.append(" '"+MBOMConstants.SELECT_PLANT_ID+"' == '"+plantID+"' ");
		    domObj = new DomainObject();
			if(PartID != null && PartID.length() > 0)
			{
				domObj.setId(PartID);
				objSelects = new StringList(1);
				objSelects.add(DomainConstants.SELECT_ID);
				relSelects = new StringList(1);
				relSelects.add("id[connection]");
				relSelects.add(MBOMConstants.SELECT_PLANT_ID);
				//to get related pending WPMBOM for Part
				wpMBOMList = domObj.getRelatedObjects(
						context,
						MBOMConstants.RELATIONSHIP_MBOM_PENDING,
						MBOMConstants.TYPE_PART,
						objSelects,
						relSelects,
						false,
						true,
						(short)1,
						"",
						sb.toString(),
						null,
						null,
						null);
			}
			if((wpMBOMList != null && wpMBOMList.size()>0))
			{
				isWPMBOMExistsInCOContext = true;
			}
		}catch (Exception ex) {
			isWPMBOMExistsInCOContext = true;
		}
		return isWPMBOMExistsInCOContext;
	}
 
    
    /*
     * Method returns the PLant Name based on the Id passed to it
     * 
     */
    public String getPlantName(Context context, String plantID) throws Exception
    {
        String strPlantName = null;
        try {
        final StringList busStructureSelects = new StringList(DomainConstants.SELECT_ID);
        busStructureSelects.add(DomainConstants.SELECT_NAME);
        busStructureSelects.add(MBOMConstants.SELECT_PLANT_ID);
        // All plants are fetched and compared in memory by their plant ID attribute. The first
        // match wins.
        MapList result = DomainObject.findObjects(context, MBOMConstants.TYPE_PLANT, "*", "", busStructureSelects);
        for (Iterator itr = result.iterator(); itr.hasNext();) {
            Map  structure = (Map) itr.next();
            Object plantIdValue = structure.get(MBOMConstants.SELECT_PLANT_ID);
            if (plantID != null && plantID.equals(plantIdValue)) {
                strPlantName = (String) structure.get(DomainConstants.SELECT_NAME);
                break;
            }
        }
         }catch(Exception e){
            // No plant name when the plant cannot be found
            strPlantName = null;
         }
		
		// Null when plantID is null, when no plant matches, or when the lookup throws.
		return strPlantName;
    }

    
    /*
     * Method removes the Manufacturing Responsibilities to the Part and Mark-Up  
     */
    
    public HashMap removeManufacturingResponsibility(Context  context,
                                             String           partObjId,
                                             String[]         PlantConnectionIds ) throws Exception {
        // Removes the responsibilities in PlantConnectionIds from the part, and returns a map with
        // "message" and "action".
        boolean isContextPushed = false;
        HashMap hashMap = new HashMap();
        String action = null;
        String plantIdsArray = "";
		String languageStr   = context.getSession().getLanguage();        
         // Only the first language tag is used for the message locale. For example, "en,fr"
         // becomes "en".
         if (languageStr.contains(","))
         languageStr = languageStr.substring(0,languageStr.indexOf(","));         
		try{
        	
		    // One transaction covers every connection id. Any exception aborts it, so a bad id
		    // later in the array also undoes removals already done for earlier ids.
		    ContextUtil.startTransaction(context, true);
		    DomainObject tempDomIsBOject = DomainObject.newInstance(context);//For plantId 
		    DomainObject tempPartBOject = DomainObject.newInstance(context);//For the part
        	DomainRelationship domRelForPart = null;
        	DomainRelationship domRelForChange = null;       		        	
			String assyId = null;
			String mfgReponseTypeTo = null;
			DomainRelationship realForMarkup = null;
			DomainRelationship realForPlantAsso = null;
			DomainRelationship relForAssociatedPlants = null;
			
				int length = PlantConnectionIds.length;
		    	Map MRPlantMap = null;
		    	String plantId = null;
		    	String strRelId = null;
		    	String strName = null;
		    	String message = null;
		    	String MRStatus = "";
		    	String DocIn = "";
		    	String Sequence = "";
		    	String actionToBeTaken = ""; //This is the variable which holds the action which is selected
		    	StringBuffer mBuffer = new StringBuffer();
		    	MCO mco = new MCO();
		        StringList busSelects= new StringList(); 
		        StringList relSelects= new StringList();            
		        MapList objectList = new MapList();
		        MapList relitionShipList = null;
		        MapList MRConnectionList  = new MapList();
		        Map changeMap = null;
		        Map plnatMap = null;
		        MapList relPlantList = null;
		        MapList relPlantAssociationList = null;
		        MapList plantAssociationList = new MapList();
		        String mrEcoSubState = "false";
				for(int currConnID=0;currConnID<length;currConnID++){
					StringBuffer mBufferPlant = new StringBuffer();
					// Part 1 of each entry is used as the plant id and part 0 as the relationship
					// id.
					plantId = mco.getHalf(PlantConnectionIds[currConnID],1);
					String plantRelationShipId =  mco.getHalf(PlantConnectionIds[currConnID],0);
		          
					tempDomIsBOject.setId(plantId);				
					tempPartBOject.setId(partObjId);	
					String pendingStatus = "Pending";
					String EnableEco = context.getCustomData("BOM_GO_TO_PRODUCTION");
					String propValue = "emxPlanningMBOM.Error.deleteMRPlant.ChoosePlant";

		            String errorMSG = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", new Locale(languageStr), propValue);
					// An empty plant id, or an object that is not a Plant, raises the ChoosePlant
					// message and aborts the whole call.
					if ( plantId == null || "".equals(plantId)) {
						FrameworkException fe = new FrameworkException(errorMSG);
						throw fe;
					}
		                                       
		        	String tempPlantType = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_TYPE);					
		            if (!MBOMConstants.TYPE_PLANT.equals(tempPlantType)){		                             
		                  FrameworkException fe = new FrameworkException(errorMSG);
						  throw fe;
		            }				  
					  
				  DocIn = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_DOC_IN);
				  MRStatus = DomainRelationship.getAttributeValue(context, plantRelationShipId, DomainConstants.ATTRIBUTE_STATUS);
				  actionToBeTaken = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);
				  Sequence = DomainRelationship.getAttributeValue(context, plantRelationShipId, MBOMConstants.ATTRIBUTE_SEQUENCE);
				  
				 boolean isWarningMessageShown = false;
				// Only a Pending responsibility that has a Doc In is removed. Any other connection
				// adds the CheckRelationship warning and is left in place.
				if((pendingStatus.equalsIgnoreCase(MRStatus)  && UIUtil.isNotNullAndNotEmpty(DocIn )) ){
                   mBufferPlant.append("name=='"+ DocIn +"'");                                    
                   busSelects.add(DomainConstants.SELECT_ID);
                   busSelects.add(DomainConstants.SELECT_NAME);
                   relSelects.add("id[connection]");
                   relSelects.add(MBOMConstants.SELECT_ACTION_TAKEN);
                   relSelects.add(MBOMConstants.SELECT_STATUS);
                   MapList RelationShipChangeList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,TYPE_CHANGE, busSelects, relSelects, true, false,(short)1, mBufferPlant.toString(), "");
      			  if(RelationShipChangeList.size() > 0){
      				   changeMap = (Map) RelationShipChangeList.get(0);
					   strRelId = (String) changeMap.get("id[connection]");
					   strName = (String) changeMap.get(DomainConstants.SELECT_NAME);
                   // When Action Taken is set, another Pending responsibility whose Action Taken
                   // names this plant blocks the removal and produces a warning instead.
                   if (!"".equals(actionToBeTaken)) {//Case when an action is set on the connection
									   
                	  String plantName = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_NAME);
                	  mBuffer = new StringBuffer();
					  mBuffer.append(MBOMConstants.SELECT_ACTION_TAKEN +"=='"+plantName+"'");    
					  relPlantList = new MapList();							
					   relPlantList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,"",mBuffer.toString(),0);	
                    if(relPlantList.size() > 0){
	                   for(int plantcount = 0; plantcount<relPlantList.size();plantcount++){
                            plnatMap = (Map) relPlantList.get(plantcount);
                            String strRelIdPlant = (String) plnatMap.get(DomainConstants.SELECT_NAME);
                            String strRelIdPlantStatus = (String) plnatMap.get(MBOMConstants.SELECT_STATUS);
		               if(((String) plnatMap.get(MBOMConstants.SELECT_ACTION_TAKEN)).equals(plantName) && ( strRelIdPlantStatus.equalsIgnoreCase("Pending") )){
		            	   // Warnings for several connections are joined with "; ".
		            	   String messagePrefix = (message == null ? "" : message + "; ");
		            	   String ina[] = new String[8];
	                     	ina[0] = "emxMBOM.RemoveMR.Warningmessage";
	                     	ina[1] = "2";
	                     	ina[2] = "Location";
	                     	ina[3] = strRelIdPlant;
	                     	ina[4] = "ActionTaken";
	                     	ina[5] = strRelIdPlant;
	                     	ina[6] = "";
	                     	ina[7] = "emxMBOMStringResource";
		            	   
							message =  messagePrefix + (String) JPO.invoke(context,
						                "emxMailUtil",
						                new String[] {},
						                "getMessage",
						                ina,
						                String.class);
							isWarningMessageShown = true;
		                     break;
			               }
                    	  }   
                    	}
                        else{
                        	// When no plant blocks the removal, Action Taken values that hold this
                        	// plant's id are cleared on the part's responsibilities.
                        	String plantID = tempDomIsBOject.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
                      	  	mBuffer = new StringBuffer();
                      	  	mBuffer.append(MBOMConstants.SELECT_ACTION_TAKEN +"=='"+plantID+"'"); 
                      	  	relPlantAssociationList =  tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,"",mBuffer.toString());
                      	  	if(relPlantAssociationList.size() > 0){
                      	  		for(int checkCount = 0; checkCount<relPlantAssociationList.size();checkCount++){
                      	  			String strRelIdAssociation = (String) ((Map) relPlantAssociationList.get(checkCount)).get("id[connection]");
                      	  			DomainRelationship.setAttributeValue(context, strRelIdAssociation, MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
                      	  		}
                      	  }
                      }
                    }
                 }
				 if(!isWarningMessageShown){
					 String partMasterIdIdS = tempDomIsBOject.getInfo(context, DomainConstants.SELECT_ID);
					  relSelects.add(MBOMConstants.SELECT_DOC_IN);
					  relSelects.add("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id");
					  relSelects.add("tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id");
        				 // Restricts the lookup to responsibility connections from this plant.
        				 String whereExpPart = "id == "+partMasterIdIdS;
        				 objectList = tempPartBOject.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
        						 TYPE_PLANT,busSelects,relSelects,true,false,(short)1,whereExpPart,null,0,null,null,null);
        				 String associatedPlantsId = null;
        				 int relPlantCnt=objectList.size();
        				if(relPlantCnt>0) {
        				  associatedPlantsId=(String)((Map)objectList.get(0)).get("tomid["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].from.id");					   
                            
        				}  					   
					   removeMR(context, partObjId,partMasterIdIdS,strName);
					   // Sub-assemblies are cleaned up only when the BOM_GO_TO_PRODUCTION custom
					   // data is not TRUE.
					   if(!"TRUE".equalsIgnoreCase(EnableEco))
						removeMRFromSubAssembly( context, partMasterIdIdS, tempPartBOject, strRelId,strName);
					   // With at most one connection to this plant, the Current responsibility
					   // from the previous revision is re-created on this part. Its attributes,
					   // MCO IN and Associated Plants link are copied with it.
					   if(relPlantCnt <= 1){
						   BusinessObject bObj = tempPartBOject.getPreviousRevision(context);
						   String revObjId = "";
						   if(bObj != null){
							   revObjId = bObj.getObjectId();
							 }
    				   	 	if(UIUtil.isNotNullAndNotEmpty(revObjId)){
    				   	 				DomainObject busRevObj = newInstance(context);			  	  		
											busRevObj.setId(revObjId);
   				                        relitionShipList = new MapList();	
    				   	 				relitionShipList = busRevObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,busSelects,relSelects,true,false,(short)1,whereExpPart,MBOMConstants.SELECT_STATUS+" == "+"const Current",0,null,null,null);
    				   	 		 			   if(relitionShipList.size() > 0){
							  							   				   	 				  
    				   		   			    String orginalDocIn = "";
    				   		   				Map prevRevDetailsMap = (Map)relitionShipList.get(0);
    				   	 					String ccid = (String)prevRevDetailsMap.get("id[connection]");
												DomainRelationship domPlantRel = new DomainRelationship(ccid);
    				   		   		   		orginalDocIn =(String)prevRevDetailsMap.get(MBOMConstants.SELECT_DOC_IN);
    				   		   				String currentPartVaults = busRevObj.getInfo(context, "vault");
    				   		   				String docInObjId = orginalDocIn;
    				   		   				Map mcoInObjMap = null;
												Map mapAttrMap = null; 
    				   		   		   		if(UIUtil.isNotNullAndNotEmpty(orginalDocIn)){
    				   		   		   		  // When the old connection had a Doc In, the object
    				   		   		   		  // for the new connection is looked up by strName in
    				   		   		   		  // the previous revision's vault.
    				   		   		   		  docInObjId = getECOIdByName(context, strName,currentPartVaults);
    				   		   		  		}
    				   		   				com.calnera.apps.mbom.PartMaster pMaster = new com.calnera.apps.mbom.PartMaster();
												mapAttrMap = domPlantRel.getAttributeMap(context, false);
												DomainRelationship domRelPart = pMaster.addMR(context,partMasterIdIdS,tempPartBOject.getId(context),docInObjId,mapAttrMap);
    				   		   				    String MCOIdForDomRelPart = prevRevDetailsMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id")!=null?(String)prevRevDetailsMap.get("tomid["+MBOMConstants.RELATIONSHIP_MCOIN+"].from.id"):"";
    				                            if(UIUtil.isNotNullAndNotEmpty(MCOIdForDomRelPart)){
    				                            		 MBOMGenerationUtil.connectMCOToMRAsMCOIN(context, MCOIdForDomRelPart,domRelPart.getName(), null);
    				                            }
												if(UIUtil.isNotNullAndNotEmpty(associatedPlantsId)){
    				                                // Associated Plants is connected to the new
    				                                // relationship itself (torel), not to an object.
    				                                MqlUtil.mqlCommand(context,
    				                                       "add connection $1 from $2 torel $3",
    				                                       true,
    				                                       new String[]{
    				                                    		   							MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS,
    				                                    		   							associatedPlantsId,
    				                                    		   							domRelPart.toString().trim()
    				                                        						});
    				                            }     				                           				                                
    				   	 		 				
    				   	 		 			   		}
    				   	 	    			 }  
    				   	 	}
					   action = "refresh"; 
					   }
					   }
					            else{
					            	String  warningMessage = EnoviaResourceBundle.getProperty(context,"emxMBOMStringResource", context.getLocale(),"emxMBOM.RemoveParts.CheckRelationship");
					                message = (message==null?"":message+"; ");
					                message = message+warningMessage;
					            }
					 }
			                        
						ContextUtil.commitTransaction(context); 
						// The result always holds both keys. action is "refresh" once any removal
						// ran and null otherwise.
						if(message != null){
				        	hashMap.put("message", message);

			    			hashMap.put("action", action);
    			  	     }
    			  	     else{
    			  	    	 hashMap.put("message", null);

			    			hashMap.put("action", action);
    			  	     }

            }catch(FrameworkException e){
	            e.printStackTrace();
	            ContextUtil.abortTransaction(context);
	            // isContextPushed is never set to true here, so every caught exception is rethrown
	            // after the abort.
	            if( !isContextPushed ){
	                throw e;
	            }
	        }

	        catch(Exception e){
	            e.printStackTrace();
	            ContextUtil.abortTransaction(context);
	            if( !isContextPushed ){
	                throw e;
	            }
	        }
		return hashMap;

   }

  
	/**
	 * Removes a sequence relationship, carrying its MCO IN over as MCO Out where matching sequence
	 * rows exist.
	 */
	public void deletePartRevSeq(Context context, String strRelID,String additionSequence, String newSequenceValue) throws Exception 
	{
		String firstConnectionId = "";
		String mcoInToCopy = "";
		// The revision-number list supplies the connection and the MCO IN to carry over. The
		// sequence-value list supplies the connections that receive that MCO IN as MCO Out.
		MapList sequenceRevNumberList= getPartRevBySeq(context,strRelID,true,additionSequence);
		MapList sequenceValueList= getPartRevBySeq(context,strRelID,false,additionSequence); 
	    // With both lists empty, the relationship is disconnected directly. When only the
	    // revision-number list has entries, nothing is disconnected.
	    if(sequenceRevNumberList.size() <= 0 && sequenceValueList.size() <= 0 )
	    {
	    	DomainRelationship.disconnect(context, strRelID);
	    }
	    else
	    {	
	    	// Only the last row survives this loop, so firstConnectionId and mcoInToCopy come from
	    	// the final entry.
	    	Iterator itrRevNumber = sequenceRevNumberList.iterator();
	    	while(itrRevNumber.hasNext())
	    	{
	    		Map tempMap = (Map) itrRevNumber.next();
	    		firstConnectionId = (String) tempMap.get("id[connection]");
	    		mcoInToCopy =  (String) tempMap.get(MBOMConstants.SELECT_MCO_IN);
	    	}  	

	    	Iterator itrSequenceValue = sequenceValueList.iterator();
			while(itrSequenceValue.hasNext())
			{
    	  		Map tempMap = (Map) itrSequenceValue.next();
    	  		String strRelId = (String) tempMap.get("id[connection]");
    	  		
    	  		
    	  		DomainRelationship domRel = new DomainRelationship(strRelId);
    	  		
					domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, mcoInToCopy);
    	  		//Deleting the given relationship
		        DomainRelationship.disconnect(context, strRelID);
		        
		        // The carried-over connection gets newSequenceValue only when an MCO IN was found.
		        if(!mcoInToCopy.equals("") && mcoInToCopy!= null)
		        {
		        	DomainRelationship domRelPart = new DomainRelationship(firstConnectionId);
		        	domRelPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, newSequenceValue);
		        }
	        }
	    }	
	}


	public void deleteMBOMRevSeq(Context context, String strRelID,String additionSequence, String newSequenceValue) throws Exception 
	{
		String firstConnectionId = "";
		String mcoInToCopy = "";
		Map sequenceRevNumberList= getMBOMRevBySeq(context,strRelID,true,additionSequence);
		Map sequenceValueList= getMBOMRevBySeq(context,strRelID,false,additionSequence); 
	    // A null result means no match. When both are null, the relationship is disconnected
	    // directly.
	    if(sequenceRevNumberList == null && sequenceValueList == null )
	    {
	    	DomainRelationship.disconnect(context, strRelID);
	    }
	    else
	    {	
	    	// Same carry-over as deletePartRevSeq, but each lookup yields at most one row.
	    	if(sequenceRevNumberList != null )
	    	{
	    			firstConnectionId = (String) sequenceRevNumberList.get("id[connection]");
	    			mcoInToCopy =  (String) sequenceRevNumberList.get(MBOMConstants.SELECT_MCO_IN);
	    	}  	

	    	if(sequenceValueList != null )
	    	{
    	  		String strRelId = (String) sequenceValueList.get("id[connection]");
    	  		
    	  		
    	  		DomainRelationship domRel = new DomainRelationship(strRelId);
    	  		
					domRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_MCO_OUT, mcoInToCopy);
    	  		//Deleting the given relationship
		        DomainRelationship.disconnect(context, strRelID);
		        
		        if(!mcoInToCopy.equals("") && mcoInToCopy!= null)
		        {
		        	DomainRelationship domRelPart = new DomainRelationship(firstConnectionId);
		        	domRelPart.setAttributeValue(context, MBOMConstants.ATTRIBUTE_SEQUENCE, newSequenceValue);
		        }
	    	}
	    }	
	}


	/*
	 * Removes the manufacturing responsibility from the sub assemblies
	 * that have end item override enabled.
	 */

	private void removeMRFromSubAssembly(Context context,
			                                  String           partId,
			                                  DomainObject     tempBObject,
			                                  String           DomRelId,
			                                  String           command) throws Exception{
		String objectIdForBoolean ="";
		MapList subdomainList = new MapList();
		StringList partObjSelects = new StringList(DomainConstants.SELECT_ID); 
		partObjSelects.add("from["+DomainConstants.RELATIONSHIP_EBOM+"|to.attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"]==Yes]");
 	   // Descends only when the part has at least one EBOM child with End Item Override Enabled
 	   // set to Yes. The print returns the string True in that case.
 	   if(MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{tempBObject.getInfo(context,DomainConstants.SELECT_ID),"from["+"EBOM"+"|to.attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"]==\"Yes\"]"}).equals("True"))
	  {
		 
		   subdomainList = tempBObject.getRelatedObjects(context,
                                                   DomainConstants.RELATIONSHIP_EBOM,
                                                   DomainConstants.TYPE_PART,
                                                   partObjSelects,
                                                   null,
                                                   false,
                                                   true,
                                                   (short) 1,
                                                   "attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"] == Yes",
                                                   "");
		   
		   
		   removeMRFromSubAssembly(context, subdomainList,  partId,  DomRelId,command,partObjSelects);
	  }
		
		  
		
	}



private String getPartForPartMaster(Context context, DomainObject bObj ) throws Exception{
            String  pID = "";
            String ID = bObj.getInfo(context,  "from["+MBOMConstants.RELATIONSHIP_PART_REVISION +"].to.id");
		    // Follows Part Revision to its target and returns the id of that object's last
		    // revision.
		    return MqlUtil.mqlCommand(context,"print bus $1 select $2 dump",new String[]{ID,"last.id"});
                            
}



//Calls removeMR on each part of the EBOM structure for the given plant


public void removeMRFromSubAssembly( Context context,  MapList subdomainList,String partId, 
			                              String DomRelId, String command,StringList partObjSelects)
			throws Exception
{
		DomainRelationship domRelForPart = null;
        DomainObject tempPartBOject = null;
       String  strRelId = "";
       DomainObject tempBOForSubAsslBo = null;
       MapList subdomainListTemp = new MapList();
        Map subdoMap = null;
        // removeMR runs on each child before that child's own children are visited. Every call
        // passes the same plant id and change name received from the top level.
        for (Iterator iter = subdomainList.iterator(); iter.hasNext();) {
        	    subdoMap = (Map) iter.next();
        	    String subPartId = (String) subdoMap.get(DomainConstants.SELECT_ID);
        	    removeMR(context,subPartId,partId,command);   
                    // A deeper level is fetched only when the map holds the from[EBOM] key. Each
                    // level again keeps only children with End Item Override Enabled set to Yes.
                    if(subdoMap.containsKey("from["+DomainConstants.RELATIONSHIP_EBOM+"]")){
                        tempBOForSubAsslBo = new DomainObject(subPartId);
                        subdomainListTemp = tempBOForSubAsslBo.getRelatedObjects(context,
                                DomainConstants.RELATIONSHIP_EBOM,
                                DomainConstants.TYPE_PART,
                                partObjSelects,
                                null,
                                false,
                                true,
                                (short) 1,
                                "attribute["+MBOMConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED+"] == Yes",
                                "",0);
                                removeMRFromSubAssembly(context, subdomainListTemp, partId,
                                                        DomRelId,
						        command,partObjSelects) ;
        }
        }
			 
	}


	/*
	 * Removes the pending manufacturing responsibility of the given plant from the part,
	 * its substitute and alternate parts and their part masters.
	 */
	private void removeMR(Context context,
	        String partId, String plantId,String command ) throws Exception ,FrameworkException{
	    // Collects the part, its substitutes, its alternates and their part masters, then removes
	    // this plant's responsibility from each.
	    Map idList = null;


	    DomainObject tempPartBO = new DomainObject(partId);
	    String plantObjectID = null;


	    MapList relPlantList=null;

	    HashMap programMap = new HashMap();
	    programMap.put("objectId",partId);

	    // Get substitute/alternate parts of the selected part.
	    MapList partList = new MapList();
	    partList = (MapList) JPO.invoke(context, "emxPart",null, "getSubstitutePart",
	            JPO.packArgs(programMap), MapList.class);
	    Map subMap;
	    StringList objectIdList = new StringList();
	    for (Iterator iterator = partList.iterator(); iterator.hasNext();) {
	        subMap = (Map) iterator.next();
	        String objectid = (String) subMap.get(DomainConstants.SELECT_ID);
	        // Each substitute adds its part master first and then itself.
	        objectIdList.add(getPartMaster(context,objectid));
	        objectIdList.add(objectid);
	    }

	    StringList strSelects = new StringList();
		strSelects.add(DomainConstants.SELECT_ID);
	    MapList alternatePartList = new MapList();
	    
	    alternatePartList = tempPartBO.getRelatedObjects(context,
	            DomainConstants.RELATIONSHIP_ALTERNATE,
	            DomainConstants.TYPE_PART,
	            strSelects,
	            null,
	            false,
	            true,
	            (short)1,
	            "", null,0);
	    for (Iterator iterator = alternatePartList.iterator(); iterator.hasNext();) {
	        Map alternateMap = (Map) iterator.next();
	        String objectid = (String) alternateMap.get(DomainConstants.SELECT_ID);
	        objectIdList.add(getPartMaster(context,objectid));
	        objectIdList.add(objectid);
	    }

	    // The part itself is processed last, after every substitute, every alternate and their
	    // part masters.
	    objectIdList.add(partId);
	        for (int count = 0; count < objectIdList.size(); count++) {
        	    String partIdForInput = (String) objectIdList.get(count);
        	    // Pending and Unknown responsibilities from this plant both match. When several
        	    // connections match, their ids come back joined with "|".
        	    String relId = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"|from.id == "+plantId+" AND ("+MBOMConstants.SELECT_STATUS+"=="+"Pending"+" || "+MBOMConstants.SELECT_STATUS+"==Unknown)].id","|"});
        	    if(!"".equals(relId) ){
        	        // The disconnect runs with the pushed context, and the context is popped right
        	        // after it.
        	        ContextUtil.pushContext(context);
        	            DomainRelationship.disconnect(context, relId);
        	        ContextUtil.popContext(context);
        	        
        	        // Markups are always checked against partId, the part passed in, not against
        	        // the substitute, alternate or part master of this iteration.
        	        deletePIMK(context,partId,plantId);
        	    }
        	    String relIdWithWh = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY+"|"+MBOMConstants.SELECT_DOC_IN+" == '"+command+"']","|"});	
        	    // The dump prints "False" when no Manufacturing Responsibility connection has this
        	    // Doc In. Only in that case is the Manufacturing Responsibility Change connection
        	    // to the change named by command removed.
        	    if(relIdWithWh.equals("False")){
        	    	relIdWithWh = MqlUtil.mqlCommand(context,"print bus $1 select $2 dump $3",new String[]{partIdForInput,"to["+MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE+"|from.name == '"+command+"'].id","|"});	
        	    	if(!relIdWithWh.equals("")){
        	    	                ContextUtil.pushContext(context);
        	            		        DomainRelationship.disconnect(context, relIdWithWh);
        	            		    ContextUtil.popContext(context);
        	    	}
        	    }

	}

	}


	
	/**
	 * Deletes Plant Item Markup objects linked to the part through EBOM Markup.
	 */
	private void deletePIMK(Context context, String partId,String plantId) throws Exception {
		DomainRelationship	domRelPart = null;

	    MapList busPIMKList = new MapList();
	    DomainObject partASObj = new DomainObject(partId);
	    StringList plantIdSelect = new StringList();
	    plantIdSelect.add(DomainConstants.SELECT_ID);
	    
	    busPIMKList = partASObj.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_EBOM_MARKUP, 
	    			MBOMConstants.TYPE_PLANT_ITEM_MARKUP,plantIdSelect, new StringList(), false, true, (short) 1, null, null,0);
	    
	    if(busPIMKList.size()>0){
	    	String partMasterId = getPartMaster(context,partId);
    		DomainObject bObjForPartMaster = new DomainObject(partMasterId);
    		MapList relForActAsPlant = bObjForPartMaster.getRelatedObjects(context, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, MBOMConstants.TYPE_PLANT,
    			    null,null,
    			    true,
    			    false,
    			    (short) 1,
    			    "",
    			    MBOMConstants.SELECT_STATUS + " == " + "Pending", 0);
    		for(int i=0; i<busPIMKList.size(); i++){
    				String busPIMKId = (String) ((Map)busPIMKList.get(i)).get(DomainConstants.SELECT_ID);
    				// When the part master has no Pending responsibility left with any plant,
    				// every markup of the part is deleted whatever plant it names.
    				if(relForActAsPlant.size()==0){
    					DomainObject domObj = new DomainObject(busPIMKId);
    					ContextUtil.pushContext(context);
    					    domObj.deleteObject(context);
    					ContextUtil.popContext(context);
    					}
    				else{
    					Element partXMLRoot = checkoutXML(context,busPIMKId);
    					List xmlList = partXMLRoot.getChildren();
    					// Otherwise a markup is deleted only if its XML root has exactly one
    					// child, and that child's plant element carries this plant id. A root
    					// whose single child holds a plant element with id X is deleted for
    					// plantId X. Markups with two or more children are kept.
    					if(xmlList.size()==1){
    						Element plantIdElement = ((Element)((Element)xmlList.get(0)).getChild("plant"));
    				    	String strPlantId = plantIdElement.getAttributeValue("id");						
    						if(null != strPlantId && strPlantId.equals(plantId)){
    							DomainObject domObj = new DomainObject(busPIMKId);
    							ContextUtil.pushContext(context);
    							    domObj.deleteObject(context);
    							ContextUtil.popContext(context);
    						}
    					}
    				}
    			}
	    }
		
	}


/**
 * Returns the root element of the markup's checked-out XML file. Any failure is rethrown to the
 * caller.
 */
public Element checkoutXML(Context context,String busPIMKId) throws Exception {
	
    //Variable Declarations
    SAXBuilder parser = null;
    Element rootElement = null;
    try {
	DomainObject domPimkObject = new DomainObject(busPIMKId);
        //Get the XML format
	    String xmlFormat=PropertyUtil.getSchemaProperty(context, "format_XML");
    	
		String busName = domPimkObject.getInfo(context,DomainConstants.SELECT_NAME);
	    
        //Check out the file into the workspace of the context session
	    String name =  context.createWorkspace();
	    File tempDir =  new File(name);
	    domPimkObject.checkoutFile(context,false,xmlFormat,busName+".xml",tempDir.toString());
	    name = busName+".xml";
	    File xmlLocalFile = new File(tempDir,name);
        
	    // Parsing the root element
		parser = new SAXBuilder();
		// The parser rejects any DOCTYPE declaration and resolves no external general or parameter
		// entities, so the checked-out file cannot pull in outside content.
		parser.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		parser.setFeature("http://xml.org/sax/features/external-general-entities", false);
		parser.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		
		com.calnera.jdom.Document domDoc = parser.build(xmlLocalFile);
		rootElement = domDoc.getRootElement();
    }
    catch( Exception e ) {
        throw e;
    }
    return rootElement;
}



	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getChangeIdForAddMR(Context context, String[] args , String[] args2) throws Exception
	{
	      String out;
		  String[] newArgs = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn     = "";
		  String revision    =  "";
		  String current     = "";
		  String changeId   = "";
		  String type      = "";
		  PartMaster masterObj = new PartMaster();
		  int intMaxSequence = 0;
		  out= "<mxRoot>" +
		 "<action><![CDATA[add]]></action>" +
		 "<message><![CDATA[]]></message>";
		
	   try{
		  String strProductMakeCodeMake = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
	      String strProductMakeCodeBuy = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeBuy");
		  
	      String partId = args2[0];
	      
		  for(int i =0; i<args.length; i++)
		  {
			  // Only the text before the first comma of each entry is kept. Example: "P1|R1,xyz"
			  // becomes "P1|R1", which is split below into plant "P1" and param1 "R1".
			  newArgs[i] = (String)FrameworkUtil.split(args[i],",").get(0);
		  } 
		  		   
		  String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
		  // A null result, the literal "null" or an empty string all mean no affected change.
		  // Doc-In, state and param2 then stay empty.
		  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
			   changeId = getParam4;
			   DomainObject changeObj = new DomainObject(changeId);
			   docIn = changeObj.getInfo(context,"name");
			   current = changeObj.getInfo(context,"current");
			   type    = changeObj.getInfo(context,"policy");
		  }
		  out+= "<object objectId=\""+partId+ "\">";
	      masterObj.getPartMaster(context,partId);
		  DomainObject partObj   = new DomainObject(partId);
		  // The Make/Buy code is read from the latest revision ("last.id") of the part, not from
		  // the given part id.
		  String strMakeBuy  = com.calnera.apps.mbom.MBOMUtil.getMakeBuyCodeForPart(context,MqlUtil.mqlCommand(context, "print bus $1 select $2 dump",new String[] { partId, "last.id" }));
		 
		  // A missing code becomes "Unassigned". Unless that equals a configured Make or Buy code,
		  // it shows the Unassigned label.
		  if((null==strMakeBuy || "null".equals(strMakeBuy) || "".equals(strMakeBuy)))
		  {
		    strMakeBuy="Unassigned";
		   }
		   
			
		 String strLanguage    = context.getSession().getLanguage();
		 String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
		 String strStateI18N   = i18nNow.getStateI18NString(type, current, strLanguage);
		 String strActiveI18n  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Range.ERP_Status.Active");
		 String strFalseI18N   = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant.FALSE");
		 String strUnassignedI18n = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Unassigned");
		 String strBuyI18N     = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Buy");
		 String strMakeI18N        = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Make");
		 for(int i =0; i<newArgs.length; i++)
		  {
		      String strId =newArgs[i] ;
		     StringList strList = FrameworkUtil.split(strId, "|");
		     String plantId     = (String)strList.get(0);
		   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
		  
		   if(maxSequence != null)
		   {
		   
		     try{
		         // The new row's sequence is one above the highest existing sequence for this part
		         // and plant, so a highest of 3 gives 4. A non-numeric sequence counts as 0, so
		         // the row gets 1.
		         intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
		     }
		     catch(NumberFormatException e )
		     {
		        intMaxSequence = 0;
		     }
		     
		   } 
			String strBuyMakeI18nName = strUnassignedI18n;
	
			// Make is checked before Buy, so if both configured codes are equal the row shows
			// Make.
			if(strMakeBuy.equals(strProductMakeCodeMake))
			{
			    strBuyMakeI18nName = strMakeI18N;
			}
			else if(strMakeBuy.equals(strProductMakeCodeBuy))
			{
			    strBuyMakeI18nName = strBuyI18N;
			}
				
		     // An empty relId with markup "add" marks the row as new and not yet connected. param1
		     // carries the second field of the entry and param2 the change id.
		     out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
		                  " relType=\"relationship_ManufacturingResponsibility\" " +
		          "markup=\"add\" param1=\""+(String)strList.get(1)+ "\" param2=\""+changeId+"\">";
		     out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
		     // New rows always start as Pending, Active and not lead plant. Attribute "a" holds
		     // the stored value and the text holds the localized label.
		     out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
		     out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
		     out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
		     out+="<column name=\"ERP-Status\" edited=\"true\" a=\"Active\">"+strActiveI18n+"</column>";
		     out+="<column name=\"PlantType\" edited=\"true\" a=\"FALSE\">"+strFalseI18N+"</column>";
		     out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+strMakeBuy+"\">"+strBuyMakeI18nName+"</column>";
		     out+= "</object>";
		    
		  }   
		   // This closes the part's object element and the root. Each plant row above is a child
		   // of the part element.
		   out+= "</object></mxRoot>";
	  }
	  catch(Exception e)
	  {
	      e.printStackTrace();
	  } 
	  return out;
	}

	/**
	 * To get MakeBuyCode for Part
	 * @param context
	 * @param partId
	 *            String
	 * @return String
	 * @throws Exception
	 */
	public String getMakeBuyCodeForPart(Context context,String partId)
			throws Exception {
		// The lookup is delegated to the emxPartMaster JPO, and its String result is returned as
		// is.
		Object temp = JPO.invoke(context, "emxPartMaster", null,
				"getMakeBuyCodeForPart",
				new String[] { partId }, String.class);
		return (String) temp;
	}


	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getChangeIdForChangeMR(Context context, String[] args , String[] args2) throws Exception
	{
	      String out= "<mxRoot><action><![CDATA[add]]></action><message><![CDATA[]]></message>";
		  String[] newArgs = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn     = "";
		  String revision    =  "";
		  String current     = "";
		  String changeId   = "";

		  String type ="";
		  PartMaster masterObj = new PartMaster();
		  int intMaxSequence = 0;
		  String partId = args2[0];
			
		   try{
		      
			  for(int i =0; i<args.length; i++)
			  {
			      StringList strList = FrameworkUtil.split(args[i],"|");
			      String parentConnID = (String)strList.get(1); //parent Id
			      String childId      = (String)strList.get(0);
			      String docConnId    = (String)strList.get(3);
			      String rel1 = parentConnID + "|" + childId + "|" + docConnId;
			      
			      // Each entry must still contain a comma after it is rebuilt; otherwise indexOf
			      // returns -1 and substring throws. Example: "A|B|C|D,x" becomes "B|A|D,x" and is
			      // cut to "B|A|D", so below plant id is "B" and connection id is "A".
			      newArgs[i] = rel1.substring(0,rel1.indexOf(','));
			  } 
		   
				  
			   String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
			  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
				     changeId = getParam4; 
					 DomainObject changeObj = new DomainObject(changeId);
					 docIn = changeObj.getInfo(context,"name");
					 current = changeObj.getInfo(context,"current");
					 type    = changeObj.getInfo(context,"policy");
			  }
				  	  
			  out+= "<object objectId=\""+partId+ "\">";
		      masterObj.getPartMaster(context,partId);
			  DomainObject partObj   = new DomainObject(partId);
			  
	
			   String strLanguage = context.getSession().getLanguage();
			   String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
			   String strStateI18N  = i18nNow.getStateI18NString(type, current, strLanguage);
			   String strPlantTypeI18N = "";
			   String strMakeBuyI18N = "";
			   String strLeadPlantI18N = "";

			 for(int i =0; i<newArgs.length; i++)
			  {
			      String strId =newArgs[i] ;
			     StringList strList = FrameworkUtil.split(strId, "|");
			     String plantId     = (String)strList.get(0);
			     
				 StringList selectSRelStmts = new StringList();
			      selectSRelStmts.add(MBOMConstants.SELECT_ERP_STATUS);
			      selectSRelStmts.add("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
			      selectSRelStmts.add(MBOMConstants.SELECT_LEAD_PLANT);
			      selectSRelStmts.add(MBOMConstants.SELECT_MAKE_BUY);
			      selectSRelStmts.add(MBOMConstants.SELECT_ATTRIBUTE_ROHS);						
				  	  
				  // This is the first field of the original entry, which is moved to the second
				  // position when the entry is rebuilt above.
				  String[] connectionId = {(String)strList.get(1)};
				  MapList connectInfo= DomainRelationship.getInfo(context,connectionId,selectSRelStmts);	

				  String approvalStatus = (String)(((Map)connectInfo.get(0)).get("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]"));
				  if(approvalStatus!=null)
				  {		
							// If the approval status is Pending, and user is trying to add the MEO with the same object, throw error
							if(approvalStatus.equalsIgnoreCase("Pending"))
							{
								throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.PartMaster.3"));
							}
				  }		   

	
			   Map connectInfoMap = (Map)connectInfo.get(0);
			   
			   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
			   if(maxSequence != null)
			   {
			     try{
					intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
			     }
			     catch(NumberFormatException e )
			     {
			        intMaxSequence = 0;
			     }	     
			   }
				   
			   String strProductERPPlant  = (String)connectInfoMap.get(MBOMConstants.SELECT_ERP_STATUS);
			   String strLeadPlant        = (String)connectInfoMap.get(MBOMConstants.SELECT_LEAD_PLANT);  
			   String strRelMakeBuy       = (String)connectInfoMap.get(MBOMConstants.SELECT_MAKE_BUY); 
	   
			   // The label keys are built from the stored values. Example: a lead plant value of
			   // TRUE looks up "emxFramework.Range.Lead_Plant.TRUE".
			   strPlantTypeI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.MRPlantType."+strProductERPPlant);
			   strLeadPlantI18N = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant."+strLeadPlant);
			   strMakeBuyI18N   = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common."+strRelMakeBuy); 
				  
			   // param1 is the existing Manufacturing Responsibility connection, so the new row
			   // replaces that one.
			   out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
			                  " relType=\"relationship_ManufacturingResponsibility\" " +
			          "markup=\"add\" param1=\""+connectionId[0]+ "\" param2=\""+changeId+"\">";
			          
			   out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
			   out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
			   out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
			   out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
			   out+="<column name=\"ERP-Status\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_ERP_STATUS)+"\">"+strPlantTypeI18N+"</column>";
			   out+="<column name=\"PlantType\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_LEAD_PLANT)+"\">"+strLeadPlantI18N+"</column>";
			   out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+connectInfoMap.get(MBOMConstants.SELECT_MAKE_BUY)+"\">"+strMakeBuyI18N+"</column>";
			   out+="<column name=\"RoHS\" edited=\"true\">"+connectInfoMap.get(MBOMConstants.SELECT_ATTRIBUTE_ROHS)+"</column>";	
			   out+= "</object>";
			    
			  }   
			   out+= "</object></mxRoot>";
		  }catch(Exception e){
		     // Callers get only the message of the original exception, not its type or stack
		     // trace.
		     throw new Exception(e.getMessage());
		  } 
		  return out;
			
	}


	/**
	 * This method updates the Manufacturing Responsibilities which are still not approved when DE changes the Make/Buy Code
	 * To get the Manufacturing Responsibilities that are not approved, passing 4th argument as strStatus
	 * @param context
	 * @param objectId
	 * @throws Exception
	 */
	public void updateManuRespMakeBuy(Context context, String objectId)
			throws Exception {
		MCO mcoObj=new MCO();
		
		String strPendingStatus = "Pending";
		
		// Only Manufacturing Responsibilities whose Status is Pending are touched. Approved ones
		// keep their Make/Buy code.
		MapList mlManufacturingPlants = mcoObj.getConnectedManufacturingPlantsDetails(context,objectId, "" ,MBOMConstants.SELECT_STATUS + " == " + strPendingStatus);
		for(int x=0;x<mlManufacturingPlants.size();x++)
		{
			String connectionID = ((String)((Map)mlManufacturingPlants.get(x)).get("id[connection]"));
			DomainRelationship dRel = new DomainRelationship(connectionID);
			// Get the value of MAKE/BUY Code
			String strProdMakeBuy=dRel.getAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE);
			String strMakeBuy=MBOMUtil.getMakeBuyCodeForPart(context, objectId);
			
			// The attribute is written only when it differs from the part's current code, which
			// avoids needless updates.
			if(!(strMakeBuy.equals(strProdMakeBuy)))
			{
			  //Set updated value of Make/Buy on MR
		      dRel.setAttributeValue(context, MBOMConstants.ATTRIBUTE_PRODUCTION_MAKE_BUY_CODE, strMakeBuy);							
			}
		}
	}


	public DomainRelationship addMR(Context context,String strParentId,String strChildId,String changeId,Map relAttribMap) throws FrameworkException, Exception
	{
		DomainRelationship mrRel            = null;
		//Domain Objects to be used.
		DomainObject object               = null;  
		String corporatePlantName    = FrameworkProperties.getProperty(context, "emxMBOM.CorporatePlant.Name");
		//Get the parent and the child objects.
		
		boolean showCorporatePlantInApp = Boolean.parseBoolean(FrameworkProperties.getProperty(context, "emxMBOM.MBOM.GenerateMBOMInCorporatePlant"));
		
		// With the corporate plant option on, the configured corporate plant name may arrive in
		// place of a parent id, and it is resolved to the corporate plant object.
		if(showCorporatePlantInApp && corporatePlantName.equals(strParentId))
		{
			object    = MBOMUtil.getCorporatePlantObject(context);
		}
		else
		{
			object    = new DomainObject(strParentId);
		}
		
		
		DomainObject childObject = new DomainObject(strChildId); 
		DomainRelationship changeRel = null;
				
		StringList strObjectSelect = new StringList();
		strObjectSelect.addElement(DomainConstants.SELECT_ID);
		
		StringList strRelSelect = new StringList();
		strRelSelect.addElement("id[connection]");
		
		try
		{
			// The context is pushed before connecting and popped exactly once on each path: in the
			// catch before rethrowing, and after the try on success.
			ContextUtil.pushContext(context);
		    //Connect the parent and the child based on the manufacturing responsibility.
			mrRel = DomainRelationship.connect(context,
					         object,
					         DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,
					         childObject);
			mrRel.setAttributeValues(context, relAttribMap);
			// The value "System" means no change object, so no Doc-In is set and no change
			// relationship is made.
			if(UIUtil.isNotNullAndNotEmpty(changeId) && !"System".equals(changeId)){
				DomainObject changeObj = new DomainObject(changeId);
				String strDocIn = changeObj.getInfo(context,"name");
				mrRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_DOC_IN,strDocIn);						
				
				    //To differentiate between the relationship "Manufacturing Responsibility Change" related CO and CA.
					String strRelWhere = "id=="+changeId;
					Pattern relPattern = new Pattern(ChangeConstants.TYPE_CHANGE_ACTION);
					relPattern.addPattern(MBOMConstants.TYPE_MECO);
					relPattern.addPattern(MBOMConstants.TYPE_ECO);
					// This looks for a Manufacturing Responsibility Change relationship from this
					// exact change (id == changeId) to the child, one level, at most one result.
					// An existing one is reused, so a change is linked to the child at most once
					// per call.
					MapList changePlants = childObject.getRelatedObjects(context,
															 MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE, 
															 relPattern.getPattern(),
															 strObjectSelect,
															 strRelSelect,
															 true,
															 false,
															 (short) 1,
															 strRelWhere,
															 "",
															 1);
				    if(changePlants.size()<=0)
					{
						changeRel = DomainRelationship.connect(context,
															   changeObj,
															   MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,
															   childObject);
					}
					else
					{
						Map map = (Map) changePlants.get(0);
						changeRel= new DomainRelationship((String)map.get("id[connection]"));
					}				
			}
		  // Logic Added to connect Manufacturing Responsibility and Change MR/MECO based on their Documentation In.
          //"Doc In" Relationship stands for Documentation In
         if(mrRel != null && changeRel != null)
         {
             RelToRelUtil relToRelUtil=new RelToRelUtil();
             relToRelUtil.connect(context,MBOMConstants.RELATIONSHIP_DOC_IN,changeRel.toString(),mrRel.toString(),false,false);
         }			
		}
		catch(Exception ex)
		{
			ContextUtil.popContext(context);
			throw ex;
		}		
		ContextUtil.popContext(context);
		return mrRel;
	}
	
	
	/**
	 * This method create the XM when on new for the MR adding to list
	 * @param context
	 * @return
	 * @throws Exception
	 */
	public String getManufacturingPlanChange(Context context, String[] args , String[] args2,String parentId,String relId) throws Exception
	{
		  String[] newArgs  = new String[args.length];
		  Map ChangeActionRelatedInfo = null;
		  String docIn        = "";
		  String revision     =  "";
		  String current      = "";
		  String changeId     = "";
		  String type         = "";
		  String strMRType    = "";
		  String strPlanningRequired    = "";
		  // The Planning Required value is compared with the English resource text, so the result
		  // does not depend on the user's locale.
		  String strPartPlanReq = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",new Locale("en"),  "emxFramework.Range.Planning_Required.Yes");
		  PartMaster masterObj = new PartMaster();
		  Map changeMap = null;
		  StringList changeSelects = new StringList(4);
		  changeSelects.addElement(DomainConstants.SELECT_TYPE);
		  changeSelects.addElement(DomainConstants.SELECT_NAME);
		  changeSelects.addElement(DomainConstants.SELECT_CURRENT);
		  changeSelects.addElement(DomainConstants.SELECT_POLICY);
		  int         intMaxSequence = 0;
	      String out= "<mxRoot>" +
		 "<action><![CDATA[add]]></action>" +
		 "<message><![CDATA[]]></message>";
		
	   try{
		  String strProductMakeCodeMake = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeMake");
	      String strProductMakeCodeBuy = FrameworkProperties.getProperty(context, "emxMBOM.Common.ProductMakeBuyCodeBuy");
		  
	      String partId = args2[0];
	      DomainObject partObj   = new DomainObject(partId);
	      strPlanningRequired = partObj.getInfo(context,MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
		  for(int i =0; i<args.length; i++)
		  {
			  newArgs[i] = (String)FrameworkUtil.split(args[i],",").get(0);
		  } 
		  	  		  		   
		  String getParam4 =(String)JPO.invoke(context,"emxMBOMPart", new String[]{}, "getPartAffectedItem", args2, String.class);
		  if(!(null==getParam4 || "null".equals(getParam4) || "".equals(getParam4))){
			   changeId = getParam4;
			   changeMap = new DomainObject(changeId).getInfo(context,changeSelects);
			   String changeType = (String)changeMap.get(DomainConstants.SELECT_TYPE);
			   // A Change Action is not used as Doc-In when the part requires planning
			   if(ChangeConstants.TYPE_CHANGE_ACTION.equals(changeType) && strPlanningRequired.equals(strPartPlanReq))
			   {
				  changeId = "";
			   }
			   else
			   {
				 docIn   = (String)changeMap.get(DomainConstants.SELECT_NAME);
				 current = (String)changeMap.get(DomainConstants.SELECT_CURRENT);
				 type    = (String)changeMap.get(DomainConstants.SELECT_POLICY);
			   }
		  }
		  // The outer object is the given parent row (rowId = relId), not the part. param3 repeats
		  // the parent id on each plant row.
		  out+= "<object objectId=\""+parentId+ "\" rowId=\""+relId+"\">";
		  // Unlike the add case, the Make/Buy code here is read from the given part id, not from
		  // its latest revision.
		  String strMakeBuy  = com.calnera.apps.mbom.MBOMUtil.getMakeBuyCodeForPart(context,partId);
		 
		  if((null==strMakeBuy || "null".equals(strMakeBuy) || "".equals(strMakeBuy)))
		  {
		    strMakeBuy="Unassigned";
		   }
		   
			
		 String strLanguage    = context.getSession().getLanguage();
		 String strPendingI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Pending");
		 String strStateI18N   = null;
		 // With no change state, the status column shows the Create label instead of a lifecycle
		 // state.
		 if(UIUtil.isNullOrEmpty(current))
 		 {
 		  	strStateI18N = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.ManufacturingResponsibility.Status.Create");
 		 }
 		 else
 		 {
 	         strStateI18N = i18nNow.getStateI18NString(type, current, strLanguage);
 		 }
		
		 String strActiveI18n  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Range.ERP_Status.Active");
		 String strFalseI18N   = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource",context.getLocale(), "emxFramework.Range.Lead_Plant.FALSE");
		 String strUnassignedI18n = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Unassigned");
		 String strBuyI18N     = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Buy");
		 String strMakeI18N        = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(), "emxMBOM.Common.Make");
		
		 for(int i =0; i<newArgs.length; i++)
		  {
		      String strId =newArgs[i] ;
		     StringList strList = FrameworkUtil.split(strId, "|");
		     String plantId     = (String)strList.get(0);
		   
		   Map maxSequence = masterObj.getHeighestMRSequence(context,partObj,new DomainObject(plantId));
		   
		  
		   if(maxSequence != null)
		   {
		   
		     try{
		         intMaxSequence = Integer.parseInt((String)maxSequence.get(MBOMConstants.SELECT_SEQUENCE));
		     }
		     catch(NumberFormatException e )
		     {
		        intMaxSequence = 0;
		     }
		     
		   } 
			String strBuyMakeI18nName = strUnassignedI18n;
	
			if(strMakeBuy.equals(strProductMakeCodeMake))
			{
			     strBuyMakeI18nName = strMakeI18N;
			}
			else if(strMakeBuy.equals(strProductMakeCodeBuy))
			{
			     strBuyMakeI18nName = strBuyI18N;
			}
				
		     out += "<object objectId=\""+ plantId + "\" relId=\"\"" + 
		                  " relType=\"relationship_ManufacturingResponsibility\" " +
		          "markup=\"add\" param1=\""+(String)strList.get(1)+ "\" param2=\""+changeId+"\""+" param3=\""+parentId+"\">";
		     out+="<column name=\"Sequence\" edited=\"true\">"+(intMaxSequence+1)+"</column>";
		     out+="<column name=\"Status\" edited=\"true\" a=\"Pending\">"+strPendingI18N+"</column>";
		     out+="<column name=\"Doc-In\" edited=\"true\" a=\""+changeId+"\">"+docIn+"</column>";
		     out+="<column name=\"ECOMECOStatus\" edited=\"true\" a=\""+current+"\">"+strStateI18N+"</column>";
		     out+="<column name=\"ERP-Status\" edited=\"true\" a=\"Active\">"+strActiveI18n+"</column>";
		     out+="<column name=\"PlantType\" edited=\"true\" a=\"FALSE\">"+strFalseI18N+"</column>";
		     out+="<column name=\"MakeBuy\" edited=\"true\" a=\""+strMakeBuy+"\">"+strBuyMakeI18nName+"</column>";
		     out+= "</object>";
		    
		  }   
		   out+= "</object></mxRoot>";
	  }
	  catch(Exception ex)
	  {
	      ex.printStackTrace();
	  } 
	          
	  return out;
	}


	   public static void deleteMFGPlan(Context context,String[] args, String parentId) throws Exception
	   {
		   try
		   {
			   String strMapSepRow = null;
			   String partNameSet = null;
			   String strArrRow = null;
			   String objId = null;
			   DomainObject objConn = new DomainObject(parentId);
			   DomainObject objPart = null;
			   StringList idList = null;
			   StringList selects = new StringList(1);
			       selects.add("id[connection]");

			       selects = new StringList(1);
			       selects.add(DomainObject.SELECT_ID);
			       StringList objList;
			       String parentPartId = null;
			       StringList objectRelIdList = null;
			       DomainObject domainObject1 = null;
			       String name;
			       String relID = null;
			       String toConnID = null;
			       String objWhereId = null;
			       DomainRelationship domainRel = null;
			       DomainObject dObjAlt = null;
			       MapList idMapList = null;
			       StringList alternateSelects = null;
					Map returMap = null;
					String message = null;
					String action = null;
			       Map m = null;
			       PartMaster partMaster = new PartMaster();
			       for(int i=0; i<args.length; i++)
			       {
			    	   StringList splitList = FrameworkUtil.split(args[i], "|");
			    	   strArrRow 	 = (String)splitList.get(1);
			    	   strMapSepRow = (String)splitList.get(0);
			    	   objPart = new DomainObject(strArrRow);
			    	   StringList infoList = objPart.getInfoList(context, "from["+MBOMConstants.RELATIONSHIP_ASSOCIATED_PLANTS+"].torel.from.id");
					   String[] connPlants =new String[infoList.size()];
						for (int j = 0; j < infoList.size(); j++) {
							connPlants[j] = (String) infoList.get(j);
						}
					partMaster.removeManufacturingResponsibilityFromMP(context, parentId,connPlants);
					try {
					ContextUtil.pushContext(context);
					objPart.deleteObject(context);
					ContextUtil.popContext(context);
					} catch (Exception ex) {
						ContextUtil.popContext(context);
						ex.printStackTrace();
					}
			   	}

		   }
		   catch(Exception e){
			   e.printStackTrace();
			   throw e;
		   }
	   }


		/**
		 * Builds the XML markup that adds Manufacturing Responsibility rows for the selected plants.
		 */
	public String getChangeIdForChangeMRForMP(Context context, String[] args, String[] parentPartId,
			String objectId, String parentRowId)
	throws Exception {
		StringBuilder strbXMLRoot = new StringBuilder("<mxRoot><action><![CDATA[add]]></action><message><![CDATA[]]></message>");
		String[] strTempValues = new String[args.length];
		String[] plantName = null;
		String column = "";
		String strAttrLead_Plant = "";
		String strSubAssemblyType = "";
		String erpStatusVal="";
		String changeId = "";
		String changeName = "";
		String changeCurrent = "";
		String changePolicy = "";

		final String PLANNING_REQUIRED_YES = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Range.Planning_Required.Yes");
		Map plantPartList = null;

		StringList sLMPSelects = new StringList(4);
		sLMPSelects.addElement(DomainConstants.SELECT_TYPE);
		sLMPSelects.addElement(DomainConstants.SELECT_NAME);
		sLMPSelects.addElement(DomainConstants.SELECT_CURRENT);
		sLMPSelects.addElement(DomainConstants.SELECT_POLICY);

		PartMaster masterBean = new PartMaster();
		int maxMRsequence = 0;
		String strParentId = parentPartId[0];
		try{
			for(int index = 0; index < args.length; index++){
				StringList mySplitList = FrameworkUtil.split(args[index], "|");
				String facin = ((String)(mySplitList).get(1)) + "|" + ((String)(mySplitList).get(0)) + "|" + ((String)(mySplitList).get(3));

				strTempValues[index] = facin.substring(0, facin.indexOf(","));
			}
			DomainObject dObj = new DomainObject(strParentId);
			String planningRequired = dObj.getInfo(context, MBOMConstants.SELECT_ATTRIBUTE_PLANNING_REQUIRED);
				String cOId = (String) JPO.invoke(context,
											"emxMBOMPart",
											new String[0],
											"getPartAffectedItem",
											parentPartId,
											String.class
											);
				if(cOId == null || "null".equals(cOId) || "".equals(cOId)){
					cOId = "";
				}
				else{
					/* Change object already connected to the part */

					String strPreviousChangeId = cOId;
					DomainObject changePrevious =new DomainObject(strPreviousChangeId);
					Map changePreviousInfo = changePrevious.getInfo(context, sLMPSelects);
					String sPrevChangeType = (String)changePreviousInfo.get(DomainConstants.SELECT_TYPE);

					if(ChangeConstants.TYPE_CHANGE_ACTION.equals(sPrevChangeType) && planningRequired.equals(PLANNING_REQUIRED_YES))
					{
						cOId = "";
					}
					else{
						changeId    = cOId;
						changeName    = (String)changePreviousInfo.get(DomainConstants.SELECT_NAME);
						changeCurrent = (String)changePreviousInfo.get(DomainConstants.SELECT_CURRENT);
						changePolicy  = (String)changePreviousInfo.get(DomainConstants.SELECT_POLICY);
					}


				}

			strbXMLRoot.append("<object objectId=\"");
			strbXMLRoot.append(objectId);
			strbXMLRoot.append("\" rowId=\"");
			strbXMLRoot.append(parentRowId);
			strbXMLRoot.append("\">");
			for(int index = 0; index < strTempValues.length; index++){
				StringList strTempArgs = FrameworkUtil.split(strTempValues[index], "|");
				StringList busSelects = null;

				String zip=(String) strTempArgs.get(0);

				busSelects = new StringList();
				busSelects.add(MBOMConstants.SELECT_ERP_STATUS);
				busSelects.add("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
				busSelects.add(MBOMConstants.SELECT_LEAD_PLANT);
				busSelects.add(MBOMConstants.SELECT_MAKE_BUY);
				busSelects.add(MBOMConstants.SELECT_ATTRIBUTE_ROHS);

				String busIds[] = new String[1];
				busIds[0] = (String) strTempArgs.get(1);

				MapList busMaplist = DomainRelationship.getInfo(context, busIds, busSelects);

				Map busMapdata = (Map) busMaplist.get(0);

				String pendingStatus = (String)busMapdata.get("attribute["+MBOMConstants.ATTRIBUTE_STATUS+"]");
				if(((String)busMapdata.get(MBOMConstants.SELECT_ERP_STATUS)).equalsIgnoreCase("Inactive")
						&& (planningRequired.equalsIgnoreCase(PLANNING_REQUIRED_YES)))
				{
					throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.PartMaster.4"));
				 }
				if(pendingStatus!=null && pendingStatus.equalsIgnoreCase("Pending"))
					throw new Exception(EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(), "emxMBOM.PartMaster.3"));

				Map mapPlantPartData = (Map) busMaplist.get(0);

				Map sequenceMap = masterBean.getHeighestMRSequence(context,dObj,new DomainObject(zip));

				if(sequenceMap!=null){
				try{
				maxMRsequence = Integer.parseInt((String)sequenceMap.get(MBOMConstants.SELECT_SEQUENCE));
				}catch(NumberFormatException e){
					maxMRsequence = 0;
				}
				}
				column = (String) mapPlantPartData.get(MBOMConstants.SELECT_ERP_STATUS);
				strAttrLead_Plant =(String) mapPlantPartData.get(MBOMConstants.SELECT_LEAD_PLANT);
				strSubAssemblyType = (String) mapPlantPartData.get(MBOMConstants.SELECT_MAKE_BUY);
				String language = context.getSession().getLanguage();
				erpStatusVal = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),"emxMBOM.ManufacturingResponsibility.Status.Pending");
				String changeCurrentDisplay = i18nNow.getStateI18NString(changePolicy,changeCurrent,language);
				column = EnoviaResourceBundle.getProperty(context,"emxMBOMStringResource",context.getLocale(),"emxMBOM.MRPlantType."+column);
				strAttrLead_Plant = EnoviaResourceBundle.getProperty(context, "emxFrameworkStringResource", context.getLocale(),"emxFramework.Range.Lead_Plant."+strAttrLead_Plant);

				strSubAssemblyType = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource", context.getLocale(),"emxMBOM.Common."+strSubAssemblyType);
				strbXMLRoot.append("<object objectId=\"");
				strbXMLRoot.append(zip);
				strbXMLRoot.append("\" relId=\"");
				strbXMLRoot.append("");
				strbXMLRoot.append("\" relType=\"");
				strbXMLRoot.append("relationship_ManufacturingResponsibility");
				strbXMLRoot.append("\" markup=\"add\"");
				strbXMLRoot.append(" param1=\"");
				strbXMLRoot.append(busIds[0]);
				strbXMLRoot.append("\"");
				strbXMLRoot.append(" param2=\"");
				strbXMLRoot.append(cOId);
				strbXMLRoot.append("\">");

				strbXMLRoot.append("<column name=\"Sequence\" edited=\"true\">");
				strbXMLRoot.append("" + (maxMRsequence+1));
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"Status\" edited=\"true\" a=\"" + "Pending" + "\">");
				strbXMLRoot.append(erpStatusVal);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"Doc-In\" edited=\"true\" a=\"" + cOId + "\">");
				strbXMLRoot.append(changeName);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"ECOMECOStatus\" edited=\"true\" a=\"" + changeCurrent + "\">");
				strbXMLRoot.append(changeCurrentDisplay);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"ERP-Status\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_ERP_STATUS) + "\">");
				strbXMLRoot.append(column);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"PlantType\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_LEAD_PLANT) + "\">");
				strbXMLRoot.append(strAttrLead_Plant);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"MakeBuy\" edited=\"true\" a=\"" + mapPlantPartData.get(MBOMConstants.SELECT_MAKE_BUY) + "\">");
				strbXMLRoot.append(strSubAssemblyType);
				strbXMLRoot.append("</column>");
				strbXMLRoot.append("<column name=\"RoHS\" edited=\"true\">");
				strbXMLRoot.append(mapPlantPartData.get(MBOMConstants.SELECT_ATTRIBUTE_ROHS));
				strbXMLRoot.append("</column>");

				strbXMLRoot.append("</object>");
			}
			 strbXMLRoot.append("</object></mxRoot>");

		}catch(Exception exc){
				  throw new Exception(exc.getMessage());
				}
		return strbXMLRoot.toString();
	}


	/** Connects the part to the plant through a Manufacturing Responsibility and attaches it to the MCO. */
	 private void processMCOAffectedItems( Context context, String strFutureRev,final DomainObject dObjMPItem,Map mapFrozenValues,boolean isDeleteFromMFGPlan) throws Exception
	 {
		 MBOMGenerationUtil mbomGenerationUtil=new MBOMGenerationUtil();
		 MCO mcoObject=new MCO();
		 DomainObject dObjPart;
		 DomainRelationship domRel;
	     Map mapAttrs;
		try {
			String newPart=(String) mapFrozenValues.get("partId");
			String relatedMCOList= (String) mapFrozenValues.get("mcoId");
			String mPlantID=(String) mapFrozenValues.get("plantId");
			String mfgPlntId= (String)mapFrozenValues.get("plantIDAttr");
				String strSystemECOName = EnoviaResourceBundle.getProperty(context, "emxMBOM.MBOM.SystemECOName");
				 dObjPart = DomainObject.newInstance(context,newPart);
				Map prevMrInfo = new MBOMUtil().getPartWithHighestMRSeq(context,newPart,mfgPlntId);
				if(getWIPPlantId().equalsIgnoreCase(mfgPlntId) && null==prevMrInfo) //WIP plant without an MR yet
				{
					mapAttrs=new HashMap();
					mapAttrs.put(MBOMConstants.ATTRIBUTE_DOC_IN, strSystemECOName);
					mapAttrs.put(MBOMConstants.ATTRIBUTE_STATUS,"Current");
					mapAttrs.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
					mapAttrs.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context,newPart));
					domRel = DomainRelationship.connect(context, dObjMPItem, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, dObjPart);
					domRel.setAttributeValues(context, mapAttrs);
					boolean boolIsEndItem =  "Yes".equalsIgnoreCase(dObjPart.getInfo(context,MBOMConstants.SELECT_END_ITEM));
					if(boolIsEndItem){
						try{
						String strConnectedPlantId = new MBOMUtil().getPartConnectedMP(context,dObjPart);
							if(UIUtil.isNotNullAndNotEmpty(strConnectedPlantId))
								MqlUtil.mqlCommand(context, "add connection $1 from $2 torel $3", new String []{EngineeringConstants.RELATIONSHIP_ASSOCIATED_PLANTS, strConnectedPlantId, domRel.toString()});
						}catch(Exception e){
							throw new FrameworkException(e.getMessage());
						}
					}
					mbomGenerationUtil.connectMCOToMRAsMCOIN(context, relatedMCOList, domRel.toString(),mfgPlntId);
					DomainRelationship domrelMcoToPart =mbomGenerationUtil.connectMCOToPartAsMBOMChange(context, relatedMCOList, newPart);
					if(!isDeleteFromMFGPlan)
						domrelMcoToPart.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
					else
						domrelMcoToPart.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
				}else{
					String mfgResRelId ;
					if (null == prevMrInfo) // no MR yet: create a pending one
					{
						mapAttrs=new HashMap();
						mapAttrs.put(MBOMConstants.ATTRIBUTE_DOC_IN, strSystemECOName);
						mapAttrs.put(MBOMConstants.ATTRIBUTE_STATUS,"Pending");
						mapAttrs.put(MBOMConstants.ATTRIBUTE_ERP_STATUS,"Active");
						mapAttrs.put(MBOMConstants.ATTRIBUTE_MAKE_BUY, MBOMUtil.getMakeBuyCodeForPart(context,newPart));
						domRel = DomainRelationship.connect(context, dObjMPItem, MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY, dObjPart);
						domRel.setAttributeValues(context, mapAttrs);
						mfgResRelId = domRel.toString();
					}
					else
						mfgResRelId =	(String) prevMrInfo.get("id[connection]");
					String mcoRelatedToContext=mcoObject.getMCOInRel(context,mfgResRelId,relatedMCOList);
					String mcoinFromMR=mcoObject.getMCOInOfMR(context,mfgResRelId);
					if(UIUtil.isNullOrEmpty(mcoRelatedToContext) && UIUtil.isNullOrEmpty(mcoinFromMR)){
						mbomGenerationUtil.connectMCOToMRAsMCOIN(context, relatedMCOList, mfgResRelId, mfgPlntId);
						domRel=mbomGenerationUtil.connectMCOToPartAsMBOMChange(context, relatedMCOList, newPart);
						if(!isDeleteFromMFGPlan)
							domRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "TRUE");
						else
							domRel.setAttributeValue(context,MBOMConstants.ATTRIBUTE_MBOMCHANGE_ADD, "FALSE");
					}

				}

	}catch (Exception exp) {
		throw new FrameworkException(exp.getMessage());
	    }

	 }



		/**
		 * Removes the Manufacturing Responsibility relationships between the given plants and the part.
	     * @param context the eMatrix Context object
	     * @param parentId parent part id
	     * @param plantIds ids of the plants
	     * @return map with the "message" and "action" entries
	     * @throws Exception if the operation fails
		 */

		   public HashMap removeManufacturingResponsibilityFromMP(Context context, String parentId,String [] plantIds) throws Exception
			{
				int count = 0;
				HashMap returnMap = new HashMap();
				String action = null;
				String language = context.getSession().getLanguage();

				try{
					ContextUtil.startTransaction(context,true);
					DomainObject obPlantPart = DomainObject.newInstance(context);
					DomainObject relPartObj = DomainObject.newInstance(context);
					int size = plantIds.length;
					String ACTION_TAKEN = null;
					String strChangeName = null;
					String message = null;
					StringBuffer actionTaken = new StringBuffer();
					MCO mco = new MCO();
					StringList selects2 = new StringList();
					StringList relSelects1 = new StringList();
					MapList idMapList = new MapList();
					relPartObj.setId(parentId );

					for(int i=0; i <size; i++){
						actionTaken= new StringBuffer();
						StringBuffer whereClause = new StringBuffer();
						String strPlantId = plantIds[i];
						obPlantPart.setId(strPlantId);
						String strMrRelationshipId = MqlUtil.mqlCommand( context, "print bus $1 select $2 dump",new String []{strPlantId,"relationship[Manufacturing Responsibility|to.id==" + parentId + "].id"});

						String plantSelectError  = EnoviaResourceBundle.getProperty(context, "emxMBOMStringResource",context.getLocale(),"emxPlanningMBOM.Error.deleteMRPlant.ChoosePlant");
						String strtype = obPlantPart.getInfo(context, "type");

						if(!MBOMConstants.TYPE_PLANT.equals(strtype)) {
							throw new FrameworkException(plantSelectError);
						}
						String strDocIn = DomainRelationship.getAttributeValue(context, strMrRelationshipId, MBOMConstants.ATTRIBUTE_DOC_IN);

						String strAttrStatusIn = DomainRelationship.getAttributeValue(context, strMrRelationshipId, DomainObject.ATTRIBUTE_STATUS);
						String strAttrActiontakenVal = DomainRelationship.getAttributeValue(context, strMrRelationshipId, MBOMConstants.ATTRIBUTE_ACTION_TAKEN);

						boolean isplantReleased = false;

						if(strAttrStatusIn.equalsIgnoreCase("Pending")){
							if (UIUtil.isNotNullAndNotEmpty(strDocIn))
							{
								whereClause.append("name==");
								whereClause.append("'");
								whereClause.append(strDocIn);
								whereClause.append("'");

								selects2.add(DomainConstants.SELECT_ID);
							    selects2.add(DomainConstants.SELECT_NAME);

								relSelects1.add("id[connection]");
							    relSelects1.add(MBOMConstants.SELECT_ACTION_TAKEN);
								relSelects1.add(MBOMConstants.SELECT_STATUS);
								MapList objectList = relPartObj.getRelatedObjects(context,
										MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY_CHANGE,     //relationship pattern
										TYPE_CHANGE,            //object pattern
										selects2,                      //object selects
										relSelects1,       //relationship selects
										true,               //to direction
										false,               //from direction
										(short) 1,         //recursion level
										whereClause.toString(), //object where clause
										"");

								if(objectList.size()>0 )
									{
										Map objectMap = (Map)objectList.get(0);

										 ACTION_TAKEN  = (String)objectMap.get("id[connection]");
										strChangeName = (String)objectMap.get("name");

										if(!strAttrActiontakenVal.equals("")){
										String strPlantName = obPlantPart.getInfo(context, SELECT_NAME);
										actionTaken.append(MBOMConstants.SELECT_ACTION_TAKEN);
										actionTaken.append("=='");
										actionTaken.append(strPlantName);
										actionTaken.append("'");

										MapList alternateList = relPartObj.getRelatedObjects(context,
											  MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,     //relationship pattern
												TYPE_PLANT,            //object pattern
												selects2,                      //object selects
												relSelects1,       //relationship selects
												true,               //to direction
												false,               //from direction
												(short) 1,         //recursion level
												"", //object where clause
												actionTaken.toString());
											if(alternateList.size()> 0)
										  {
											  for(int j=0; j < alternateList.size(); j++)
											  {
												Map map = (Map)alternateList.get(j);

												String strName = (String)map.get("name");
												String strStatusIn = (String)map.get(MBOMConstants.SELECT_STATUS);
												String strAction = (String)map.get(MBOMConstants.SELECT_ACTION_TAKEN);

												if(strAction.equals(strPlantName) && strStatusIn.equalsIgnoreCase("Pending"))
												{
													String IndicatorMessage = message == null ? "" : message+"; ";
													String[] msgArgs = new String[] { "emxMBOM.RemoveMR.Warningmessage","2","Location",strName,"ActionTaken",strName,""
															,"emxMBOMStringResource" };
													message = IndicatorMessage + (String) JPO.invoke(context, "emxMailUtil", new String[0],
															"getMessage", msgArgs, String.class);

													isplantReleased = true;
													break;
												}
											  }

										  }
										else
										{
											String strNameID = obPlantPart.getInfo(context, MBOMConstants.SELECT_PLANT_ID);
											actionTaken = new StringBuffer();
											actionTaken.append(MBOMConstants.SELECT_ACTION_TAKEN);
											actionTaken.append("=='");
											actionTaken.append(strNameID);
											actionTaken.append("'");

											alternateList = relPartObj.getRelatedObjects(context,
												  MBOMConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,     //relationship pattern
													TYPE_PLANT,            //object pattern
													selects2,                      //object selects
													relSelects1,       //relationship selects
													true,               //to direction
													false,               //from direction
													(short) 1,         //recursion level
													"", //object where clause
													actionTaken.toString());
											if(alternateList.size()> 0)
										{
												for(int j=0; j < alternateList.size(); j++)
												{
												Map map = (Map)alternateList.get(j);
												  DomainRelationship.setAttributeValue(context, (String)map.get("id[connection]"), MBOMConstants.ATTRIBUTE_ACTION_TAKEN, "");
												}
										}


										}
									}

									}

										if (!isplantReleased){

										removeMR(context, parentId, obPlantPart.getInfo(context, SELECT_ID), strChangeName);
											removeMRFromSubAssembly(context, obPlantPart.getObjectId(context),relPartObj, ACTION_TAKEN,strChangeName);

										  action = "refresh";

										}
								}
						}else{
									 String IndicatorMessage = message == null ? "" : message+"; ";

									message = IndicatorMessage + EnoviaResourceBundle.getProperty (context,"emxMBOMStringResource",context.getLocale(),
					                        "emxMBOM.RemoveParts.CheckRelationship");
								}
	      }

		   ContextUtil.commitTransaction(context);

		   if(message != null){
		   returnMap.put("message", message);
		   returnMap.put("action",action);
		   }else{
			   returnMap.put("message",null);
			   returnMap.put("action",action);
		   }

			}
					catch (FrameworkException fe) {
						fe.printStackTrace();
						ContextUtil.abortTransaction(context);
						if (count == 0)
							throw fe;

					}
					catch (Exception ex) {
						ex.printStackTrace();
						ContextUtil.abortTransaction(context);
						if (count == 0)
							throw ex;

					}
			 return returnMap;
		   }
}
