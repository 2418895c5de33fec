package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.Part;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.Pattern;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster {

    public String swapSequence(matrix.db.Context context, String strPartId,String strPass, String sequenceNo, String newSequenceNo,String strAutoMco,String strReason,String strSequenceTotal, String newMasterId)throws Exception
    {
        String swapSequenceSuccess = "0";

        String strMCOInNext = null;
        String strStartDateNext = null;

        int newSequence = 0;
        int sequence = 0;
        Map sequenceList=new HashMap();

        DomainObject dobjPartMaster = (DomainObject) DomainObject
                .newInstance(context);
        DomainObject dobjMCO = (DomainObject) DomainObject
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

}
