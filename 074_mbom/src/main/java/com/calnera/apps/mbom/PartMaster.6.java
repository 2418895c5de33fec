package com.calnera.apps.mbom;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import com.calnera.apps.engineering.RelToRelUtil;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

public class PartMaster extends DomainObject
  implements IPartMaster
{
  public static final String TYPE_PLANT = PropertyUtil.getSchemaProperty("type_Plant");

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
          partMasRel = (DomainRelationship)DomainRelationship.connect(context,divisionObject,DomainConstants.RELATIONSHIP_MANUFACTURING_RESPONSIBILITY,partMasterDO);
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
  } //End of : updateMCOonEdit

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
        }else if(!isPendingRelationship( (String)DomainRelationship.getAttributeValue(context,sRelId, MBOMConstants.ATTRIBUTE_MBOM_STATUS)) ){
          sbReturnStr.append("emxMBOM.Replacepart.Verifymessage4");
        }

      } catch(Exception e) {
        throw e;
      }
      return sbReturnStr.toString();

    }


}
