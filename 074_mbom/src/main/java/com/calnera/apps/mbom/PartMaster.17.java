package com.calnera.apps.mbom;

import com.lanvebex.enovia.enterprisechangemgt.common.ChangeConstants;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * This class updates the Manufacturing Responsibility connections between a part master and its
 * plants.
 */
public class PartMaster extends DomainObject implements IPartMaster {
    /**
     * This is resolved from its symbolic schema name when the class loads.
     */
    public static final String 			TYPE_PLANT 						= PropertyUtil
			.getSchemaProperty("type_Plant");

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
}
