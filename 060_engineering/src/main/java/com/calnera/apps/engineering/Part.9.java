package com.calnera.apps.engineering;
import com.lanvebex.ootbConfiguration.deployment.itf.IOtbParameter;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.apps.framework.ui.UIUtil;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.Vault;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class Part extends DomainObject implements DocumentHolder, IOtbParameter {

  /**
   * Expands the part named by objectId over the types in strLocationRel and links this part's
   * matching substitutes to its EBOM connections.
   */
  public void cloneECPartStructure(Context context, String language, String objectId, String strLocationRel)  throws FrameworkException {

    boolean contextPushed = false;
    String ATTRIBUTE_FIND_NUMBER = PropertyUtil.getSchemaProperty(context,"attribute_FindNumber");
    String ATTRIBUTE_REFERENCE_DES = PropertyUtil.getSchemaProperty(context,"attribute_ReferenceDesignator");
    String RELATIONSHIP_EBOM_SUBSTITUTE = PropertyUtil.getSchemaProperty(context,"relationship_EBOMSubstitute");

    MapList parentEBOMList = new MapList();
    MapList substituteDetailsList = new MapList();
    try {

      // Get the object id and  relationship select clause for EBOM of the part 
      String relTypes = "";
      boolean selectSubstitutes = false; // false by default we add this type if we detect it in the input relationship types.

      DomainObject partObject = new Part(objectId);

      if(null != strLocationRel && strLocationRel.length() != 0){
        StringTokenizer strTokenizer = new StringTokenizer(strLocationRel,",");
        int size = strTokenizer.countTokens();
        if(size > 0) {
          while(strTokenizer.hasMoreTokens()) {
            String strRel =  strTokenizer.nextToken();
            // The substitution type is never expanded directly. It is replaced by EBOM in the
            // expansion list and only switches on the substitute lookup. If the input names both
            // EBOM and the substitution type, EBOM appears twice in relTypes.
            if (!strRel.equals (RELATIONSHIP_COMPONENT_SUBSTITUTION)){
              if (!"".equals(relTypes)){
                relTypes += ",";
              }
              relTypes += strRel;
            }else{
              selectSubstitutes = true;
              if (!"".equals(relTypes)){
                relTypes += ",";
              }
              relTypes += RELATIONSHIP_EBOM;
            }
          }
        }
      }

      // With a null or empty location list nothing is expanded or connected, and only the final
      // commit runs.
      if (relTypes.length() != 0) {

        StringList relSelectList = new StringList(1);
        relSelectList.addElement("id[connection]");
        relSelectList.addElement("type[connection]");

        StringList busSelectList = new StringList(1);
        busSelectList.addElement("id");
        busSelectList.addElement("type");

        ContextUtil.startTransaction(context, true);
        MapList parentMap;
        try{
        // The expansion goes one level deep and runs in its own transaction, which is aborted on
        // failure and committed before the per-connection reads below.
        parentMap = FrameworkUtil.toMapList(partObject.getExpansionIterator(context,
                                                               relTypes, "*", busSelectList, relSelectList, 
                                                               false, true, (short)1, null, null, (short)0, false, false, (short)0, false), (short)0, null, null, null, null);
         } catch(FrameworkException e) {
            ContextUtil.abortTransaction(context);
            throw e;
           }
        ContextUtil.commitTransaction(context);

        StringList derivativeRelationships = EngineeringUtil.getDerivativeRelationships(context, RELATIONSHIP_EBOM, true);

        for (int i=0;i<parentMap.size();i++) {
          String connectionId = (String) ((Map) parentMap.get(i)).get("id[connection]");
          String[] objectIds = new String[1];
          objectIds[0] = connectionId;
          StringList objectSelects = new StringList();
          objectSelects.add("name[connection]");
          objectSelects.add("id[connection]");
          objectSelects.add("attribute[" + ATTRIBUTE_FIND_NUMBER + "]");
          objectSelects.add("attribute[" + ATTRIBUTE_REFERENCE_DES + "]");

          Map connMap = (Map) DomainRelationship.getInfo(context, objectIds, objectSelects).iterator().next();
          // Only connections whose relationship name is among those returned by
          // getDerivativeRelationships are kept. Other types named in strLocationRel are expanded
          // but dropped here.
          if (derivativeRelationships.contains((String) connMap.get("name[connection]"))) {
            parentEBOMList.add(connMap);

          }

        }

        // Substitutes are fetched only when the substitution type was requested. Otherwise the
        // list stays empty and the matching loop links nothing.
        if ( selectSubstitutes ) {
          StringList relSelectList1 = new StringList(1);
          relSelectList1.addElement("id[connection]");

          StringList busSelectList1 = new StringList(5);
          busSelectList1.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_FIND_NUMBER);
          busSelectList1.addElement(SELECT_SUBSTITUTE_ATTRIBUTE_REFERENCE_DESIGNATOR);
          substituteDetailsList = getSubstitutePartsForClone(context, busSelectList1, relSelectList1, language);
        }

        // Every kept EBOM connection is compared with every substitute, so the work grows as their
        // product, with two attribute reads per pair.
        Iterator itr  = parentEBOMList.iterator();
        while (itr.hasNext()) {
          Iterator itrSub = substituteDetailsList.iterator();
          Map parentEBOMMap = (Map) itr.next();
          String parentEBOMConnId = (String)parentEBOMMap.get("id[connection]");
          String parentFindNumber = (String)parentEBOMMap.get("attribute[" + ATTRIBUTE_FIND_NUMBER +"]");
          String parentRefDesg    = (String)parentEBOMMap.get("attribute[" + ATTRIBUTE_REFERENCE_DES +"]");

          while(itrSub.hasNext()){
            Map substituteMap = (Map) itrSub.next();
            String substituteObjId = (String)substituteMap.get("EBOM ID");
            String toID = (String)substituteMap.get("id");
            String SubEBOMConnId = (String)substituteMap.get("id[connection]");
            DomainRelationship domRel = new DomainRelationship(substituteObjId);

            Map returnMap = DomainRelationship.getAttributeMap(context, SubEBOMConnId);
            String subFindNumber = (String)returnMap.get(ATTRIBUTE_FIND_NUMBER);
            String subRefDesg    = (String)returnMap.get(ATTRIBUTE_REFERENCE_DES);

            domRel = new DomainRelationship(SubEBOMConnId);
            Map returnAttributeMap = DomainRelationship.getAttributeMap(context, SubEBOMConnId);

            // A substitute is linked to an EBOM connection only when both find number and
            // reference designator match exactly. A null find number on the EBOM side throws and
            // ends in the abort below.
            if (parentFindNumber.equals(subFindNumber) && parentRefDesg.equals(subRefDesg)){
              ContextUtil.commitTransaction(context);
              String connectObjID = new RelToRelUtil().connect(context, RELATIONSHIP_EBOM_SUBSTITUTE, parentEBOMConnId, toID, false, true);
              DomainRelationship subConObj = new DomainRelationship(connectObjID);
              // The context is pushed once, after the first substitute connection is made, and
              // stays pushed for every later connect and attribute write until the finally block
              // pops it. So the first connect runs as the caller and later ones under the pushed
              // context.
              if(!contextPushed) {
                ContextUtil.pushContext(context);
                contextPushed = true;
              }
              // All attributes read from the substitute's own connection are copied onto the new
              // connection, so it carries the same find number, reference designator and other
              // values.
              subConObj.setAttributeValues(context, returnAttributeMap);
            }
          }
        }//while
      }
      ContextUtil.commitTransaction(context);

    }catch (Exception e){
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    } finally {
      if(contextPushed)
        ContextUtil.popContext(context);
    }
  }


  public String getPartMaster(Context context, String strPartId) throws Exception
  {
    String strPartMasterId = "";
    DomainObject domObj = DomainObject.newInstance(context);
    domObj.setId(strPartId);
    String relPartRevision = PropertyUtil.getSchemaProperty(context,"relationship_PartRevision");
    // Reads the id at the from end of Part Revision into the given part.
    String strPartMasterInfo = domObj.getInfo(context, "to["+relPartRevision+"].from.id");
    strPartMasterId  = strPartMasterInfo;

    return strPartMasterId;
  }


  public void setPartModeAttribute(Context context, String strPartMode) throws FrameworkException {
    try {
      ContextUtil.pushContext(context);
      String ATTRIBUTE_PART_MODE = PropertyUtil.getSchemaProperty(context,"attribute_PartMode");
      BusinessObject busObj;
      String relPartRevision = PropertyUtil.getSchemaProperty(context,"relationship_PartRevision");
      String strPartRevisionId = this.getInfo(context, "to["+relPartRevision+"].from.id");

      // Part Mode is set on the object at the from end of Part Revision, not on this part. With no
      // such connection nothing is written.
      if(null != strPartRevisionId && !"".equals(strPartRevisionId)) {
        busObj = new BusinessObject(strPartRevisionId);
        busObj.open(context);
        busObj.setAttributeValue(context, ATTRIBUTE_PART_MODE, strPartMode);
        busObj.close(context);
      }
    }catch (Exception e){
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    } finally {
      ContextUtil.popContext(context);
    }
  }


  public void setEndItem(Context context) throws Exception
  {
    try
    {
      ContextUtil.pushContext(context);

      // The override flag is the inverse of End Item: "Yes" gives "No", and any other value,
      // including empty, gives "Yes".
      if("Yes".equals(getAttributeValue(context,  EngineeringConstants.ATTRIBUTE_END_ITEM)))
      {
        setAttributeValue(context,EngineeringConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED,"No");
      }
      else
      {
        setAttributeValue(context,EngineeringConstants.ATTRIBUTE_END_ITEM_OVERRIDE_ENABLED,"Yes");
      }
    }
    catch(Exception ex)
    {
      throw new FrameworkException(ex.getMessage());
    }
    finally
    {
      ContextUtil.popContext(context);
    }
  }


  public void setPlanningReq(Context context,String planningReq) throws Exception
  {
    String sCommand;
    String sToken;
    StringList slInterfaces;

    try
    {
      ContextUtil.pushContext(context);

      // Despite its name, this holds the End Item value.
      String strEndItemOverride = getAttributeValue(context,  EngineeringConstants.ATTRIBUTE_END_ITEM);


      sCommand = "print bus $1 select interface dump";
      sToken = MqlUtil.mqlCommand(context, sCommand, new String[]{getId(context)});

      // The print output is split on commas, and interface names are compared exactly.
      slInterfaces = FrameworkUtil.split(sToken, ",");

      if("Yes".equals(strEndItemOverride))
      {
        if(!slInterfaces.contains(EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA))
        {
          sCommand = "mod bus $1 add interface $2";
          MqlUtil.mqlCommand(context, sCommand, new String[]{getId(context),EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA});
        }

        // The attribute is written only after the interface is made present.
        setAttributeValue(context, EngineeringConstants.ATTRIBUTE_PLANNING_REQUIRED,planningReq);
      }
      else
      {
        // When End Item is not "Yes", planningReq is ignored and the interface is removed if
        // present.
        if(slInterfaces.contains(EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA))
        {//we will delete interface.
          sCommand = "mod bus $1 remove interface $2";
          MqlUtil.mqlCommand(context,sCommand, new String[]{getId(context),EngineeringConstants.INTERFACE_PLANNING_MBOM_DATA});
        }
      }
    }//try
    catch(Exception ex)
    {
      throw new FrameworkException(ex.getMessage());
    }
    finally
    {
      ContextUtil.popContext(context);
    }
  }   

  /**
   * To connect Product with Assigned Part.
   * @param context the eMatrix Context object.
   * @param objectId object Id of Product.
   * @param tolevelpartId objectid of part.
   * @throws FrameworkException if the operation fails
   * @throws Exception if the operation fails.
   * @throws MatrixException if the operation fails.
   */
  public void ConnectProductWithTopLevelPart(Context context,String objectId,String tolevelpartId) throws FrameworkException,Exception, MatrixException
  {
    try {
      String RELATIONSHIP_ASSIGNED_PART = PropertyUtil.getSchemaProperty(context,"relationship_AssignedPart");
      DomainObject toObject = new DomainObject(objectId);
      DomainObject fromObject = new DomainObject(tolevelpartId);
      // The part is the from end and the product the to end of Assigned Part.
      DomainRelationship.connect(context,fromObject,RELATIONSHIP_ASSIGNED_PART,toObject);
    } catch (Exception exp) {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(exp);
    }
  }   
  /**
   * This method is used to create a Part.
   *
   * @param context the eMatrix Context object
   * @param type String
   * @param name String
   * @param revision String
   * @param policy String
   * @param vaultName String
   * @param isAutoNameCheckEnabled whether the name is generated by autoname
   * @return String
   * @throws FrameworkException if the operation fails
   * @throws java.lang.Exception if the operation fails
   * @throws matrix.util.MatrixException
   */
  public String createPart(Context context, String type, String name, String revision, String policy, String vaultName, boolean isAutoNameCheckEnabled) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException 
  {
    String objectId = "";
    // The license is checked with the policy as passed, before the default is applied. An empty
    // policy has no classification, so no license is checked. A failure here is not wrapped, and
    // no transaction is open yet.
    checkPartCreateLicense(context,policy);
    try 
    {
      ContextUtil.startTransaction(context, true);
      String strDefaultPolicy = POLICY_EC_PART;

      if (policy == null || "".equals(policy)) 
      {
        policy = strDefaultPolicy;
      }

      // Only "" and "None" are replaced by the first revision in the policy sequence, or by ""
      // when the policy has none. A null revision passes through unchanged.
      if ("".equals(revision) || "None".equals(revision)) 
      {
        Policy policyObj = new Policy(policy);
        policyObj.open(context);
        if (policyObj.hasSequence()) 
        {
          revision = policyObj.getFirstInSequence();
        } 
        else 
        {
          revision = "";
        }
      }
      if (isAutoNameCheckEnabled) 
      {
        String typeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", type, true);
        String policyAdminName = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
        Vault vault = new Vault(vaultName);
        String baseType = FrameworkUtil.getBaseType(context, type, vault);
        String baseTypeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", baseType, true);

        String strObjID = FrameworkUtil.autoName(context, typeAdminName, name, policyAdminName, context.getVault().getName(), revision, false, true);
        
        BusinessObject obj = new BusinessObject(strObjID );
        obj.open(context);
        // autoName creates the object under the admin aliases in the context vault. change then
        // sets the requested type and policy while keeping the generated name, revision and vault.
        obj.change(context, type, obj.getName(), obj.getRevision(), obj.getVault(), policy);
        obj.close(context);
        setId(strObjID);
        objectId = strObjID;
      } 
      else 
      {
        // The object is always created in the context vault; vaultName is only used to look up the
        // base type.
        createObject(context, type, name, revision, policy, context.getVault().getName());
        objectId = getObjectId(context);
      }

      ContextUtil.commitTransaction(context);
    } 
    catch (Exception e) 
    {
      ContextUtil.abortTransaction(context);
      throw new FrameworkException(e);
    }
        return objectId;
  }

  /**
   * This method is used to create a Part.
   *
   * @param context the eMatrix Context object
   * @param strType the Type
   * @param strName the Name
   * @param strRevision the revision
   * @param strPolicy the Policy
   * @param strVault the vault in which to create the object
   * @param strAttributeNames contains additional attribute filters string 
   * @param autoNameFlag a String value true or false 
   * @param partFamilyId - Part family related to created part
   * @param nameSeries - series name 
   * @return String
   * @throws FrameworkException if the operation fails
   * @throws Exception if the operation fails
   * @throws MatrixException if the operation fails
   */
  public String createPart(Context context,
                           String strType,
                           String strName,                        
                           String strRevision,
                           String strPolicy,
                           String strVault,
                           String strAttributeNames,
                           String autoNameFlag,
                           String partFamilyId,
                           String nameSeries) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException
  {
    String objectId = "";
    try 
    {
      // Here the license check is inside the try, so a failure is wrapped in FrameworkException.
      checkPartCreateLicense(context,strPolicy);
      //openTransaction
      ContextUtil.startTransaction(context, true);
      String strDefaultPolicy = POLICY_EC_PART;
      boolean isAutoName = false;
      boolean usePartFamily = false;

      if (null != partFamilyId && partFamilyId.length() > 0) {
          PartFamily partfmly = new PartFamily(partFamilyId);
          isAutoName = partfmly.isAutoNameOn(context);
          if(isAutoName == true)
          usePartFamily = true;
      }

      if (strPolicy == null || "".equals(strPolicy)) 
      {
        strPolicy = strDefaultPolicy;
      }

      String strDefaultRevision = "";
      Policy defaultPolicy = new Policy(strPolicy);
      if (defaultPolicy.hasSequence(context)) 
      {
        strDefaultRevision = defaultPolicy.getFirstInSequence(context);
      }

      if (nameSeries == null) 
      {
        nameSeries = "";
      } 
      // "None" becomes the policy's first revision, or "" when the policy has no sequence.
      if ("None".equals(nameSeries)) 
      {
        nameSeries = strDefaultRevision;
      }

      // Only null is defaulted here. An empty revision stays empty, unlike in the other overload.
      if (strRevision == null) 
      {
        strRevision = strDefaultRevision;
      }

      if(strVault == null) 
      {
        strVault = context.getVault().getName();
      }

      // The part family path is taken only when a family id is given and its autonaming is on. The
      // family's member name then replaces strName.
      if(usePartFamily) 
      {
        objectId = createPartFromPartFamily(context,partFamilyId,strType,strName,strRevision,strPolicy,context.getVault().getName());
      } 
      else if (null != autoNameFlag && autoNameFlag.equals("true") && !nameSeries.equals("Part Family")) 
      {          
        String typeAdminName = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
        String policyAdminName = FrameworkUtil.getAliasForAdmin(context, "policy", strPolicy, true);
        
        String strObjID = FrameworkUtil.autoName(context, typeAdminName, nameSeries, policyAdminName, context.getVault().getName(), strRevision, false, false);
        
        BusinessObject obj = new BusinessObject(strObjID );
        obj.open(context);
        obj.change(context, strType, obj.getName(), obj.getRevision(), obj.getVault(), strPolicy);
        obj.close(context);
        setId(strObjID);
        objectId = strObjID;
      } 
      else 
      {
        // Creation always uses the context vault, whatever strVault holds.
        createObject(context, strType, strName, strRevision, strPolicy, context.getVault().getName());
        objectId = getObjectId(context);
      }

      ContextUtil.commitTransaction(context);
    } catch (Exception e) 
    {
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(e);
    }
        return objectId;
  }


    /**
     * This method is used to create a Part and connect with RDOs.
     *
     * @param context the eMatrix Context object
     * @param strType the Type
     * @param strName the Name
     * @param strRevision the revision
     * @param strPolicy the Policy
     * @param strVault the vault in which to create the object
     * @param strAttributeNames contains additional attribute filters string 
     * @param autoNameFlag a String value true or false 
     * @param partFamilyId - Part family related to created part
     * @param nameSeries - series name
     * @param rdoName string - name of the RDO organization
     * @return String
     * @throws FrameworkException if the operation fails
     * @throws Exception if the operation fails
     * @throws MatrixException if the operation fails
     */
    public String createPartAndConnectRDO(Context context,
                             String strType,
                             String strName,
                             String strRevision,
                             String strPolicy,
                             String strVault,
                             String strAttributeNames,
                             String autoNameFlag,
                             String partFamilyId,
                             String nameSeries,
                             String rdoName) throws FrameworkException,java.lang.Exception, matrix.util.MatrixException {
        String objectId = "";
        try {
                //openTransaction
            ContextUtil.startTransaction(context, true);
            objectId = createPart(context,strType,strName,strRevision,strPolicy,strVault,strAttributeNames,autoNameFlag,partFamilyId,nameSeries);
            // A null or empty RDO name falls back to the default organization, which is then also
            // set as primary owner below.
            if(UIUtil.isNullOrEmpty(rdoName)) {
                rdoName = EngineeringUtil.getDefaultOrganization(context);
            }
            String mqlOut = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 select $4 dump $5", new String[]{DomainConstants.TYPE_ORGANIZATION,rdoName,"*","id","|"});
            // The query dumps type|name|revision|id for each match, so the text after the last bar
            // is the id of the last row. For example, "Organization|Org1|-|1234.5678.90.12" gives
            // "1234.5678.90.12". With no bar, lastIndexOf gives -1 and the whole output is taken
            // as the id.
            String objId = mqlOut.substring(mqlOut.lastIndexOf('|') + 1);
            DomainObject part = DomainObject.newInstance(context,objectId);
            // The connection runs from the organization to the new part.
            DomainRelationship.connect(context,DomainObject.newInstance(context,objId),DomainConstants.RELATIONSHIP_DESIGN_RESPONSIBILITY,part);
            part.setPrimaryOwnership(context,EngineeringUtil.getDefaultProject(context),rdoName);
            ContextUtil.commitTransaction(context);
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
        return objectId;
    }


    /**
    * Checks if Part Create Licenses are satisfied.
    * The license checked depends on the policy classification:
    * Production checks ENO_MFG_TP for manufacturer part policies, else ENO_PRT_TP|ENO_LIB_TP|ENO_LBC_TP;
    * Unresolved checks ENO_XCE_TP; Development checks ENO_TBE_TP|ENO_LIB_TP|ENO_LBC_TP.
    * @param context
    * @param strPolicy
    * @throws FrameworkException
    * @throws Exception
    */
    public void checkPartCreateLicense(Context context,String strPolicy) throws FrameworkException,Exception{
        try{
            String policyClassification = "";
            if(strPolicy != null && !"".equals(strPolicy)){
                policyClassification = PropertyUtil.getAdminProperty(context, "policy", strPolicy, "PolicyClassification");
            }
            // A null or empty policy, or a classification other than the three listed, reserves no
            // license and returns normally. The comparison ignores case.
            if("Production".equalsIgnoreCase(policyClassification)){
                StringList manuPartPolicyList = EngineeringUtil.getManuPartPolicy(context);
                if (manuPartPolicyList.contains(strPolicy)){
                    ComponentsUtil.checkLicenseReserved(context,"ENO_MFG_TP");
                }else{
                    ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_PRT_TP", "ENO_LIB_TP", "ENO_LBC_TP"});
                }
            }else if("Unresolved".equalsIgnoreCase(policyClassification)){
                ComponentsUtil.checkLicenseReserved(context,"ENO_XCE_TP");
            }else if("Development".equalsIgnoreCase(policyClassification)){
                ComponentsUtil.checkLicenseReserved(context,new String[]{"ENO_TBE_TP", "ENO_LIB_TP", "ENO_LBC_TP"});
            }
        }catch(Exception e){
            throw new FrameworkException(e);
        }
    }

    public String createPartFromPartFamily(Context context,String partFamilyObjectId,String defaultType,String defaultName,String revision,String defaultPolicy,String vaultName) throws Exception {
        String objectId = "";
        PartFamily partFamilyObject = null;
        String partFamilyMemberName = "";
        String partFamilyMemberType = defaultType;
        String partFamilyMemberPolicy = defaultPolicy;
        // The literal string "null" counts as missing. With no usable id, or a family that does
        // not exist, nothing is created and "" is returned.
        if(partFamilyObjectId!=null && !partFamilyObjectId.equals("null") && partFamilyObjectId.length()>0) {
                try {
                    partFamilyObject = new PartFamily(partFamilyObjectId);
                    //Check if PartFamily object exists to proceed with creating PartFamily Member.

                    if (partFamilyObject.exists(context)) {
                        try{
                            // Only the member name lookup runs under the pushed context. It is
                            // popped before createObject, so the part is created as the caller,
                            // with the family's name rather than defaultName.
                            ContextUtil.pushContext(context);
                            partFamilyMemberName = partFamilyObject.getPartFamilyMemberName(context);
                    } finally{
                        ContextUtil.popContext(context);
                    }
                    //Create the Part Family member
                        createObject(context,partFamilyMemberType,partFamilyMemberName,revision,partFamilyMemberPolicy,context.getVault().getName());
                        objectId = getObjectId(context);
                    }
                } catch (Exception e) {
                    throw e;
                }
            }
        return objectId;
    } 


  public DomainObject revisePart(Context context, String newRevision, String revisionMethod) throws Exception {
    Object response = null;
    // Both flags default to true, so files are included and dimensioned attributes are copied.
    return revisePart(context, newRevision, revisionMethod,true,true);
  }

  public DomainObject revisePart(Context context, String newRevision, String revisionMethod, boolean isIncludeFiles) throws Exception {
    return revisePart(context, newRevision, revisionMethod,isIncludeFiles,true);
  }

  /**
   * The license is checked against this part's current policy before revising.
   */
  public DomainObject revisePart(Context context, String newRevision, String revisionMethod, boolean isIncludeFiles, boolean isReviseToRevive) throws Exception {
    String policy = getPolicy(context).getName();
    checkPartCreateLicense(context,policy);
    BusinessObject lastRevision = getLastRevision(context);
    if(newRevision == null){
      // A null revision takes the next sequence after the last revision, not after this object, so
      // revising an older revision still continues the sequence.
      newRevision = lastRevision.getNextSequence(context);
    }
    String newRevisionId = revise(context, null, newRevision, revisionMethod,isIncludeFiles);

    DomainObject newRevisedPart = new DomainObject(newRevisionId);
    if(isReviseToRevive){
      String attributeName = PropertyUtil.getSchemaProperty(context,"attribute_Weight");
      String defaultValue = "";
      try{
        Map PartAttributeDetails = newRevisedPart.getAttributeDetails(context);
        for(Iterator mapItr = PartAttributeDetails.keySet().iterator(); mapItr.hasNext();){
          String name = (String) mapItr.next();
          Map attributeDetails = (Map)PartAttributeDetails.get(name);
          String sAttributeName = (String) attributeDetails.get("name");
          if (UOMUtil.isAssociatedWithDimension(context,sAttributeName)){
            // Values are read from this object, the old revision, and written to the new one.
            defaultValue = UOMUtil.getInputValue(context,getId(),sAttributeName);
            String sInputUnit = UOMUtil.getInputunit(context,getId(),sAttributeName);
            if (sInputUnit == null){
              sInputUnit = UOMUtil.getDBunit(context,sAttributeName);
            }
            // Weight entered in grams is not copied to the new revision
            if("g".equalsIgnoreCase(sInputUnit) && sAttributeName.equals(attributeName)){
              defaultValue ="";
              continue;
            }

            // An empty value is written as "0", and then the unit is appended. For example, "2.5"
            // in "kg" gives "2.5 kg", and an empty value in "mm" gives "0 mm". With no unit the
            // bare number is written.
            if (defaultValue == null || "null".equalsIgnoreCase(defaultValue) || "".equals(defaultValue) ){
              defaultValue = "0";
            }
            if( sInputUnit != null && !"null".equalsIgnoreCase(sInputUnit) && !"".equals(sInputUnit) ) {
              defaultValue +=" "+sInputUnit;
            }
            newRevisedPart.setAttributeValue(context,sAttributeName, defaultValue);
          }
        }
      } catch (Exception exp) {
            // A failure here is wrapped after the new revision already exists, and that revision
            // is not removed here.
            throw new FrameworkException(exp);
      }
    }

    return newRevisedPart;
  }
}
