package com.calnera.apps.mbom;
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
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import com.calnera.apps.engineering.RelToRelUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/** A PartMaster represents a part master object. */
public class PartMaster extends DomainObject implements IPartMaster {

    public static final String TYPE_PLANT =
            PropertyUtil.getSchemaProperty("type_Plant");
    public static final String TYPE_CHANGE =
            PropertyUtil.getSchemaProperty("type_Change");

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
                            (MapList)doPartMaster.getRelatedObjects(context,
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
                mrRel2 = (MapList)doPartMaster.getRelatedObjects(context,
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
            mapList1 = (MapList)doPartMaster.getRelatedObjects(context,RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,TYPE_PLANT,objectSelects,objectSelects1,true,false,(short)1,null,expr);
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
        int stylesize = 0;
        StringList relselect=null;
        StringList objectSelects1 =null;
        StringList slAttributeList = null;
        StringBuffer sbMSSniffKey = null;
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
            stylesize = slAttributeList.size();
            for (int i = 0; i < stylesize; i++) {
              String propertiesAttribute = PropertyUtil.getSchemaProperty(context, (String)slAttributeList.get(i));
              relselect.add("attribute[" + propertiesAttribute + "]");
            }
            MapList mlEBOM = part.getEBOMs(context, masterselect, relselect, true);
            objectSelects1 = new StringList();
            objectSelects1.add("id[connection]");
            for(int i=0;i<mlEBOM.size();i++){
             Map mEBOMInfo = (Map)mlEBOM.get(i);
             String strEBOMID = (String)mEBOMInfo.get("id[connection]");
             sbMSSniffKey = new StringBuffer();
             for (int j = 0; j < stylesize; j++) {
               String propertiesAttribute = PropertyUtil.getSchemaProperty(context, (String)slAttributeList.get(j));
               String strAttributeValue = (String)mEBOMInfo.get("attribute["+ propertiesAttribute + "]");
               if(sbMSSniffKey.length()>0){
               sbMSSniffKey.append("~");
               sbMSSniffKey.append(strAttributeValue);
               }else{
               sbMSSniffKey.append(strAttributeValue);
               }
            }
             sbWhere = new StringBuffer();
             sbWhere.append(MBOMConstants.SELECT_SUBSTITUTE_FOR).append(" ~~ '*").append(sbMSSniffKey.toString()).append("*'");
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
                DomainObject prevPartObj = doPartObj.getPreviousRevision(context);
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
}
