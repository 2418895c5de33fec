/*
 * Helpers for the unit tracking screens, and they work in three ways. Some parse table row ids of
 * the form "a|b|c" into maps. Some build relative page URLs after the ENO_UNT_TP license check,
 * which for the as-built variants runs only when the AllocateOrInstall property reads Installed.
 * The rest connect or disconnect units, parts, IPUs, builds and manufacturing plans, either
 * directly through DomainRelationship or by packing a map and invoking a method of the emxUnit
 * JPO. Row ids flow from parseTableRowId into getIDListFromRowId and from there into
 * connectOperation. moveBuildToManufacturingPlan chains isAddManufacturingPlanAllowed,
 * getPlannedBuildRelationship and assignManufacturingPlanToBuild in that order. No method reads or
 * writes a field of this class, so any state is carried by the Context and its transactions.
 */
package com.calnera.apps.unittracking;

import com.calnera.apps.common.util.ComponentsUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PolicyUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.productline.Build;
import com.calnera.apps.productline.CandidateProductHolder;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.apps.productline.ProductLineConstants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Gets its database helpers from ProductLineCommon. That includes the unqualified SELECT_ID,
 * SELECT_TYPE, SELECT_NAME and SELECT_RELATIONSHIP_ID constants used by hasUninstalledParent,
 * which are inherited through it. The class also serves as a holder for the static helpers below.
 */
public class UnitTrackingUtil extends ProductLineCommon {

    /**
     * The constructor adds nothing to the superclass constructor. It declares Exception so that
     * callers of the instance methods must handle it when creating the object.
     */
    public UnitTrackingUtil() throws Exception {
        ;
    }


    /**
     * Splits each selected row string on "|" and maps the pieces to the keys relid, oid, pid and
     * rowid according to how many pieces there are. With three pieces the relationship id is
     * empty: "o1|p1|0,1" gives oid o1, pid p1, rowid "0,1". With two pieces it is relid then oid:
     * "r1|o1" gives relid r1 and oid o1, with empty pid and rowid. With any other count the first
     * four pieces are taken in order. A null or empty array yields an empty MapList.
     */
    public static MapList parseTableRowId(String sInfo[]) throws Exception
    {
        MapList mlInformation = new MapList();
        StringList slParsedInformation = new StringList();
        // Each branch below assigns all four of these, so no value carries over from the previous
        // row even though the variables live outside the loop.
        String sRelationshipID="", sOperation = "", sActualObjectId="", sActualInstanceId="", sActualRowId="";
        String[] strInstanceInfo=null;
        if((sInfo != null) && (sInfo.length>0))
        {
            for (int i = 0; i < sInfo.length; i++)
            {
                // A fresh map is created for every row. A row without any "|" is still added as an
                // empty map, so the result has exactly as many entries as the input and index i
                // always refers to sInfo[i].
                Map objMap = new HashMap();
                if(sInfo[i].indexOf("|")!=-1){
                    slParsedInformation = FrameworkUtil.split(sInfo[i],"|");
                    if(slParsedInformation.size()==3){
                        sRelationshipID="";
                        sActualObjectId=(String)slParsedInformation.get(0);
                        sActualInstanceId=(String)slParsedInformation.get(1);
                        sActualRowId=(String)slParsedInformation.get(2);
                    }
                    else if(slParsedInformation.size()==2){
                        sRelationshipID=(String)slParsedInformation.get(0);
                        sActualObjectId=(String)slParsedInformation.get(1);
                        sActualInstanceId="";
                        sActualRowId="";
                    }
                    else{
                        sRelationshipID=(String)slParsedInformation.get(0);
                        sActualObjectId=(String)slParsedInformation.get(1);
                        sActualInstanceId=(String)slParsedInformation.get(2);
                        sActualRowId=(String)slParsedInformation.get(3);
                    }

                    objMap.put("relid",sRelationshipID);
                    objMap.put("oid",sActualObjectId);
                    objMap.put("pid",sActualInstanceId);
                    objMap.put("rowid",sActualRowId);
                }
                // The add sits outside the "|" check, so positions stay aligned with the input
                // array; getIDListFromRowId and callers relying on parallel indexes depend on
                // that.
                mlInformation.add(objMap);
            }
        }
        return mlInformation;
    }
    /**
     * Splits str on delimiter into an array sized in advance. For a one-character delimiter
     * "a,b,c" with "," gives {"a","b","c"}, "a,"  gives {"a",""} and a string without the
     * delimiter gives a one-element array holding the whole string. An empty trailing piece is
     * kept because the last remainder is always stored.
     */
    public static String[] stringtoArray(String str, String delimiter)
    {
        StringBuffer sb = new StringBuffer(str);
        int nCount = 1;
        // The array size is one plus the number of characters of str that occur anywhere in
        // delimiter. For "a,b,c" and "," that is 1 + 2 = 3.
        for(int i=0; i<sb.length(); i++)
        {
            int nDel = delimiter.indexOf(sb.charAt(i));
            if(nDel != -1)
            nCount++;
        }
        String array[] = new String[nCount];
        boolean bNext = true;
        int nCurrent = 0;
        int nLocFirst;
        int nLocLast;

        // Without any delimiter the whole string becomes element 0 and the splitting loop below is
        // skipped entirely.
        if(sb.toString().indexOf(delimiter) != -1)
        {
            bNext = true;
        }
        else
        {
            bNext = false;
            array[0] = sb.toString();
        }
        // While at least two delimiters remain, the text before the first one is stored and
        // deleted together with one following character. When exactly one remains, both the part
        // before it and the rest are stored and the buffer is emptied, so the next pass finds no
        // delimiter and stops. Tracing "a,b,c": the first pass stores "a" and leaves "b,c"; the
        // second stores "b" and "c" and leaves ""; the third ends the loop.
        while(bNext)
        {
           if(sb.toString().indexOf(delimiter) != -1)
            {
                nLocFirst = sb.toString().indexOf(delimiter);
                if(nLocFirst != sb.toString().lastIndexOf(delimiter))
                {
                    array[nCurrent] = sb.toString().substring(0, nLocFirst);
                    nCurrent++;
                    sb.delete(0,nLocFirst + 1);

                }
                else
                {
                    // This branch is reached only when the first and last delimiter positions
                    // coincide, that is, on the final split of the string.
                    nLocLast = sb.toString().lastIndexOf(delimiter);
                    if(nLocLast == nLocFirst)
                    {
                        array[nCurrent] = sb.toString().substring(0, sb.toString().indexOf(delimiter));
                        nCurrent++;
                        sb.delete(0, sb.toString().indexOf(delimiter) + 1);
                        array[nCurrent] = sb.toString();
                        nCurrent++;
                        sb.delete(0, sb.length());
                    }
                }
            }
            else
            {
                bNext = false;
            }
        }
        sb = null;
        return array;
    }

     /**
      * Parses the row ids with parseTableRowId and returns, in row order, the value stored under
      * strQueryId, which is one of relid, oid, pid or rowid. The cast to HashMap holds because
      * parseTableRowId builds every entry as a HashMap. For a row that had no "|" the lookup
      * yields null at that position.
      */
     public static StringList getIDListFromRowId(String[] strRowIds, String strQueryId) throws Exception
    {
        MapList mlInformation = parseTableRowId(strRowIds);
        StringList slObjectIds= new StringList();
        HashMap sHash;
        for(int j=0;j<mlInformation.size();j++){
            sHash = (HashMap)mlInformation.get(j);
            slObjectIds.add(sHash.get(strQueryId));
            }
            return slObjectIds;
    }

     /**
      * Hands the whole input map unchanged to the emxUnit JPO method
      * createMultipleLotsUsingBgpJob. No return type is requested, so nothing comes back to the
      * caller, and any failure surfaces as the exception thrown by JPO.invoke.
      */
     public void createLot(Context context,HashMap inputMap)throws Exception
        {
            // Invoking createMultipleLotsUsingBgpJob
            JPO.invoke(
                        context,
                        "emxUnit",
                        null,
                        "createMultipleLotsUsingBgpJob",
                        JPO.packArgs(inputMap),
                        null);
                }

          /**
           * Returns true only when none of the given objects has an outgoing Assigned Part
           * connection, judged by the to.id selectable. It stops at the first object that has one.
           * An empty id array leaves the result at true. The same selectable string is built for
           * the request and for the map lookup, so the two must stay identical.
           */
          public boolean checkForOrphanUnit(Context context,String objectId[])throws Exception{        
              boolean isOrphan=true;
              StringList slSelectables=new StringList();
              slSelectables.add("from["+UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART+"].to.id");
              MapList mlIgnoreList=DomainObject.getInfo(context, objectId, slSelectables);
              for(int i=0;i<mlIgnoreList.size();i++){
                  String fromPart=(String)((HashMap)mlIgnoreList.get(i)).get("from["+UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART+"].to.id");
                  if(fromPart!=null){
                      isOrphan=false;
                      break;
                  }
              }
              return isOrphan;
    }

          /**
           * Collects the ids of the outgoing Assigned Part relationships of all given units into
           * one array and removes them with a single disconnect call. When no unit has such a
           * connection, relIds stays null and that null is what is passed to
           * DomainRelationship.disconnect.
           */
          public void disConnectOrphanUnits(Context context,String objectId[])throws FrameworkException{
              // Disconnect orphan units
              StringList slSelectables=new StringList();
              slSelectables.add("from["+UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART+"].id");
              StringList slRelIds=new StringList();
              // getInfo with an id array returns one map per object, in the order of objectId.
              MapList mlIgnoreList=DomainObject.getInfo(context, objectId, slSelectables);
              String relIds[]=null;
              for(int i=0;i<mlIgnoreList.size();i++){
                  String relId=(String)((HashMap)mlIgnoreList.get(i)).get("from["+UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART+"].id");
                  if(relId!=null){
                      slRelIds.add(relId);
                  }
              }
              if(slRelIds.size()>0){
                  relIds=new String[slRelIds.size()];
                  slRelIds.toArray(relIds);
              }
              DomainRelationship.disconnect(context, relIds);
          }
          /**
           * This method helps in creating Builds at Model level
           * @param context
           * @return
           * @throws Exception
           */
          public String createBuildAtModelLevel(Context context) throws Exception
            {

              try {
                  // Any failure of the license check is rethrown as a FrameworkException carrying
                  // only the original message, so callers see one exception type and the original
                  // stack is not kept.
                  ComponentsUtil.checkLicenseReserved(context,
                          "ENO_UNT_TP");
              } catch (Exception e) {
                  throw new FrameworkException(e.getMessage());
              }
              // The URL opens the common create form for hardware builds with createContext=Model.
              // It names emxUnit:createMultipleBuildsForModel as postProcessJPO, so the creation
              // work after submit is done by that JPO method, not by this class.
              return (new StringBuffer())
                      .append("../common/emxCreate.jsp?type=type_HardwareBuild,type_Builds")
                      .append("&autoNameChecked=true&typeChooser=true")
                      .append("&nameField=both&form=PLCCreateBuildForm")
                      .append(
                              "&header=emxProduct.Heading.BuildCreate&HelpMarker=emxhelpbuildcreate")
                      .append(
                              "&createContext=Model&submitAction=refreshCaller&multiBuildCreation=true&relationship=null&")
                      .append(
                              "modelContext=true&postProcessJPO=emxUnit:createMultipleBuildsForModel&suiteKey=ProductLine&SuiteDirectory=productline")
                      .toString();
            }


        /**
         * After the license check, unless callinContext is AllocationReport (ignoring case), the
         * relationship ids are first filtered by getFilteredRelIds. In that call selectedIds
         * supplies the as-built model id for each objectIds entry at the same index. The surviving
         * ids, selectedIds, calledOperation and callinContext are then packed into a map for
         * emxUnit.unitOperation. The returned map is the filter result, with "relIds" and
         * optionally "Message". For AllocationReport it is an empty map and all objectIds are
         * passed on unfiltered.
         */
        public Map unitOperation(Context context, String calledOperation,
                String[] objectIds, String[] selectedIds, String callinContext)
        throws Exception
        {
            try {
                    ComponentsUtil.checkLicenseReserved(context,
                            "ENO_UNT_TP");
                } catch (Exception e) {
                        // Unlike the other license checks in this class, this one wraps the
                        // exception itself rather than only its message.
                        throw new FrameworkException(e);
                    }
        try
        {

                  StringList slRelIds=new StringList();
                  HashMap inputMap = new HashMap();
                  Map mpRelIds = new HashMap();
                  // This default keeps all objectIds for the AllocationReport context, where no
                  // state filtering is done.
                  String selectRelIds[] = objectIds;
                  if(!"AllocationReport".equalsIgnoreCase(callinContext)){
                        mpRelIds = getFilteredRelIds(context,objectIds,selectedIds);
                        slRelIds=(StringList)mpRelIds.get("relIds");
                        selectRelIds = (String[])slRelIds.toArray(new String[slRelIds.size()]);

                  }
                  // When filtering leaves nothing, the JPO is not called at all. The caller still
                  // gets the map, including any warning, and can show it.
                  if(selectRelIds!=null && selectRelIds.length>0){
                  inputMap.put("strRelIds", selectRelIds);
                  inputMap.put("selectedIds", selectedIds);
                  inputMap.put("calledOperation",calledOperation);
                  inputMap.put("callinContext",callinContext);
                  JPO.invoke(
                              context,
                              "emxUnit",
                              null,
                              "unitOperation",
                              JPO.packArgs(inputMap),
                              Boolean.class);
                    }
                  return mpRelIds;
        }
        catch (Exception exception)
        {
                    // Every failure in the block, including one raised inside the JPO, is printed
                    // and rethrown as a FrameworkException built from its toString text.
                    exception.printStackTrace();
                    throw new FrameworkException(exception.toString());
        }
        }
     /*
     * This method checks whether the sys/asbuilt model of the selected units are in desired state.
     * Only the relation ids of units whose sys/asbuilt model is in Plan or Build state are returned under "relIds".
     * If any of the selected units sys/asbuilt model state is not in the desired state, a warning is added under "Message".
     */
private Map getFilteredRelIds(Context context, String[] objectIds, String[] selectedIds) throws Exception {
    // objectIds and selectedIds are parallel arrays and the loop runs over objectIds, so
    // selectedIds must be at least as long. With a null or empty selectedIds nothing is checked,
    // and the result holds an empty relIds list and no message. Example: objectIds {r1,r2} and
    // selectedIds {m1,m2}, with m1's Unit BOM parent in Plan and m2's in another state, give
    // relIds [r1] plus the warning message.
    Map mpFilteredRelIdsResult = new HashMap();
    StringList slRelIds=new StringList();
   boolean hasWarning = false;
    if(selectedIds !=null && selectedIds.length >0)
    {
        DomainObject unitBOMDom = null;
        for (int il = 0; il < objectIds.length; il++)
        {
            String newRelID = objectIds[il];
            String asBuiltModelID = selectedIds[il];
            DomainObject buildObject = new DomainObject(asBuiltModelID);
            // Reads the current state of the object on the from side of the Unit BOM relationship
            // that points at the selected model. The comparisons below ignore case.
            String buildState = buildObject.getInfo(context, "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].from.current");
            if(buildState.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_PLAN)
                    || buildState.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_BUILD)){
                slRelIds.add(newRelID);
            }else{
                hasWarning=true;
            }

        }
        // Only one warning is added no matter how many units failed the check.
        if(hasWarning){
            mpFilteredRelIdsResult.put("Message", EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource", context.getLocale(), "emxUnitTracking.Warning.AsBuiltParentUnitStateMessage"));
        }

    }
    // "relIds" is always present, possibly empty, so unitOperation can cast and convert it without
    // a null check of the map entry.
    mpFilteredRelIdsResult.put("relIds",slRelIds);
    return mpFilteredRelIdsResult;

}


        /**
         * The map must carry objectId (the object everything is connected to), mode,
         * userConfirmation, orphanUnit and selectedItems (table row ids). The unit ids are the oid
         * parts of the row ids. Depending on mode, the units are connected by Part Marking
         * Specification, by Assigned Part or by Part Marking, all inside one transaction that is
         * committed at the end. Any failure aborts the transaction and is rethrown as a
         * FrameworkException with the original message.
         */
        public void connectOperation(Context context,HashMap inputMap)throws Exception
        {

            try
            {
                    String objectId = (String) inputMap.get("objectId");
                    String mode = (String) inputMap.get("mode");
                    String userConfirmation = (String) inputMap.get("userConfirmation");
                    String orphanUnit = (String) inputMap.get("orphanUnit");
                    String selectedItems[] = (String[]) inputMap.get("selectedItems");
                    // Takes the oid part of every selected row, so for the two-piece "relid|oid"
                    // form the second piece is used.
                    StringList slUnitsIds = getIDListFromRowId(
                            selectedItems, "oid");
                    String unitIds[] = new String[slUnitsIds.size()];
                    slUnitsIds.toArray(unitIds);
                    DomainObject obj = new DomainObject(objectId);
                    // The transaction is opened for update and spans the disconnects, the connects
                    // and the interface additions, so they are committed or aborted together.
                    ContextUtil.startTransaction(context, true);
                    if("PartMarkingSpecification".equalsIgnoreCase(mode))
                    {
                        DomainRelationship.connect(
                                context,
                                obj,
                                UnitTrackingConstants.RELATIONSHIP_PART_MARKING_SPECIFICATION,
                                true,
                                unitIds);

                    } else
                        if("connectUnitWithPart".equalsIgnoreCase(mode))
                        {
                            Map connectId = null;
                            // With userConfirmation "true" the units' existing Assigned Part
                            // connections are removed before they are connected to this object.
                            // With orphanUnit "true" they are connected without any removal. When
                            // neither flag is "true", connectId stays null, nothing is connected,
                            // and the empty transaction is still committed.
                            if("true".equalsIgnoreCase(userConfirmation))
                            {
                                disConnectOrphanUnits(context,unitIds);
                                connectId = DomainRelationship.connect(
                                        context,
                                        obj,
                                        UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART,
                                        false,
                                        unitIds);
                            } else
                                if("true".equalsIgnoreCase(orphanUnit))
                                {
                                    connectId = DomainRelationship.connect(
                                            context,
                                            obj,
                                            UnitTrackingConstants.RELATIONSHIP_ASSIGNED_PART,
                                            false,
                                            unitIds);
                                }
                            // Add the unit data interface to each new connection
                            if(connectId != null && !connectId.isEmpty())
                            {
                                // The values of the map returned by connect are the new
                                // relationship ids. Every non-empty one gets the unit data
                                // interface through a parameterised MQL command, with $1 for the
                                // connection id and $2 for the interface name.
                                Iterator itr = connectId.keySet().iterator();
                                while (itr.hasNext())
                                {
                                    String key = (String) itr.next();
                                    String relationID = (String) connectId.get(key);
                                    if(relationID != null && !"".equals(relationID))
                                    {
                                        MqlUtil.mqlCommand(context, "modify connection $1 add interface $2", new String[]{relationID,UnitTrackingConstants.INTERFACE_UNIT_DATA});
                                    }
                                }
                            }
                        } else
                        {
                            // Any other mode value, including a null mode, falls through to this
                            // Part Marking connection, because equalsIgnoreCase on a literal
                            // returns false for null.
                            DomainRelationship.connect(
                                    context,
                                    obj,
                                    UnitTrackingConstants.RELATIONSHIP_PART_MARKING,
                                    false,
                                    unitIds);
                        }
                    ContextUtil.commitTransaction(context);
            }
            catch (Exception e)
            {
                    // The abort runs before the rethrow, so no partial connection from this method
                    // is committed.
                    ContextUtil.abortTransaction(context);
                    e.printStackTrace();
                    throw new FrameworkException(e.getMessage());
            }

        }




        /**
        * @param context the user context
        * @param objectId id of the actual model
        * @return list of the related candidate products followed by their product versions
        * @throws Exception
        */
        public static MapList getProductsForModelLevelAllocation(Context context, String objectId) throws Exception
        {

            // The result is ordered so that each candidate product is immediately followed by its
            // own product versions. For example, product P1 with versions V1 and V2, then product
            // P2 with none, gives [P1, V1, V2, P2]. Versions are found by expanding one level over
            // Product Version on the from side, limited to the Products type. Each version row is
            // copied into a new CandidateProductHolder so that all list entries have the same
            // class.
            CandidateProductHolder[] canditeProducts = CandidateProductHolder.getRelatedProducts(context,objectId);
            MapList items = new MapList();
            int level=1;
            StringList slObjSelectables = new StringList("id");
            slObjSelectables.addElement("name");
            slObjSelectables.addElement("revision");
            slObjSelectables.addElement("type");
            slObjSelectables.addElement("description");
            slObjSelectables.addElement("current");

            StringList slRelSelectables = new StringList("id[connection]");
            String sType = ProductLineConstants.TYPE_PRODUCTS ;
            String sRel = ProductLineConstants.RELATIONSHIP_PRODUCT_VERSION ;
            MapList tempList = new MapList();

            for(int i=0;i<canditeProducts.length;i++)
            {
                items.add(canditeProducts[i]);
                DomainObject domProduct = new DomainObject(canditeProducts[i].getId());
                // Level 1 limits the expansion to directly connected versions. tempList is
                // replaced for every product, so versions never leak from one product to the next.
                tempList = domProduct.getRelatedObjects(context, sRel, sType, slObjSelectables, slRelSelectables,false, true, (short)level, "", "");
                if(tempList!=null && tempList.size()>0)
                {
                    for(int x=0 ; x<tempList.size();x++)
                    {
                        Map mp = (Map)tempList.get(x);
                        CandidateProductHolder obj = new CandidateProductHolder();
                        obj.setName((String)mp.get("name"));
                        obj.setRevision((String)mp.get("revision"));
                        obj.setType((String)mp.get("type"));
                        String desp = (String)mp.get("description");
                        // A missing, empty or literal "null" description becomes a single space,
                        // so the holder never carries an empty description.
                        if(desp == null || "".equals(desp) || "null".equals(desp))
                            desp = " ";
                        obj.setDescription(desp);
                        obj.setState((String)mp.get("current"));
                        obj.setId((String)mp.get("id"));
                        items.add(obj);
                    }
                }
            }

            return items;
        }

        /**
         * Connects each id in strObjectId to strActualModelId using strRelation, unless the id is
         * rejected. An id is rejected when it is in the list returned by
         * emxUnit.getContextIPUstoConnect for that model, or when it already has an incoming
         * Intended Product Unit or Unit BOM connection. The loop keeps going after a rejection. If
         * any id was rejected, one localized FrameworkException is thrown after the loop.
         * Connections made for accepted ids before that throw are not undone by this method.
         */
        public static void connectIPUs(Context context, String[] strObjectId, String strActualModelId, String strRelation) throws Exception
    {
        String objectId="";
        String objectIds[] = new String[1];
        Map programMap = new HashMap();
        programMap.put("objectId", strActualModelId);
        String[] programArgs = JPO.packArgs(programMap);
        StringList slExistingIPUs = new StringList();
        StringBuffer errorBuffer = new StringBuffer();
        // The JPO receives only the actual model id under objectId. Its returned ids count as
        // already present and are rejected.
        slExistingIPUs = (StringList)JPO.invoke(context, "emxUnit", null, "getContextIPUstoConnect", programArgs, StringList.class);
        String strBuild = "to["+ProductLineConstants.RELATIONSHIP_MODEL_BUILD+"].from.id";
        // Despite the variable names, this selects the incoming Intended Product Unit relationship
        // id, and the next line selects the incoming Unit BOM id. Both must be empty for an id to
        // be connected.
        String strUnitBOM = "to["+ProductLineConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT+"].id";
        String strUnitBOM1 = "to["+ProductLineConstants.RELATIONSHIP_UNITBOM+"].id";
        StringList slSelectables = new StringList();
        slSelectables.addElement(strBuild);
        slSelectables.addElement(strUnitBOM);
        slSelectables.addElement(strUnitBOM1);
        StringList slActualModels = new StringList();

        for(int i=0;i<strObjectId.length;i++)
        {
            objectId = strObjectId[i];
            DomainObject domIPU = new DomainObject(objectId);
            Map mpSystemIPU = domIPU.getInfo(context,slSelectables);
            String strConnectedPU = (String)mpSystemIPU.get(strUnitBOM);
            String strUBOM = (String)mpSystemIPU.get(strUnitBOM1);
            String strModel = (String)mpSystemIPU.get(strBuild);
            if(slExistingIPUs.contains(objectId) || ((strConnectedPU!=null && strConnectedPU.length()!=0)) || slActualModels.contains(strModel) || ((strUBOM!=null && strUBOM.length()!=0)))
            {
                // The rejected ids are gathered only to decide whether to throw. The thrown
                // message is the resource string alone and does not list them.
                errorBuffer.append(objectId);
                errorBuffer.append(": ");
            }
            else
            {
                DomainRelationship.connect(context, strActualModelId, strRelation, objectId, true);
            }
        }

        if(errorBuffer.length()>0)
        {
            String strMessage = EnoviaResourceBundle.getProperty(context,"emxUnitTrackingStringResource", context.getLocale(), "emxUnitTracking.Error.ConnectIPUErrorMessage");
            throw new FrameworkException(strMessage);
        }
    }
        
    /**
     * Expands from objectId over both Intended Product Unit and Unit BOM, in both directions,
     * restricted to Hardware Build objects. It returns the non-empty values of selStr from the
     * rows it finds, in expansion order. Rows where selStr is null or empty are skipped.
     */
    private static StringList getModelIdList(Context context, String objectId,String selStr) throws Exception
    {
        StringList modelIdList=new StringList();
        DomainObject obj = new DomainObject(objectId);       
        StringList slObjSelectables = new StringList(1);
        slObjSelectables.addElement("id");
        slObjSelectables.addElement(selStr);
        MapList relModelList =obj.getRelatedObjects(context,
                                                    ProductLineConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT+","+ProductLineConstants.RELATIONSHIP_UNITBOM, // relationship name
                                                    ProductLineConstants.TYPE_HARDWARE_BUILD, //object type
                                                    slObjSelectables,
                                                    null,
                                                    true, 
                                                    true,
                                                    (short) 0, 
                                                    null, 
                                                    null);                
                for(int count = 0 ;count < relModelList.size() ; count++)
                {
                	String modelId =(String)((Map)relModelList.get(count)).get(selStr);
                	if(modelId!=null && modelId.length()>0)
                	modelIdList.add(modelId);
                }
        return modelIdList;
               
    }


    
    /**
     * Returns the full-search pre-process URL with calledMethod=addExisting and the object and
     * part ids appended as given, without encoding. The license is checked only when
     * isPropertyValIsInstalled is true, so with the allocate setting no license is reserved here.
     */
    public static String getAsBuiltAddExistingURL(Context context,String strObjectId, String strPartId) throws Exception
{

    // Checking for license
            try {

                            boolean isInstalled = isPropertyValIsInstalled(context);
                            if(isInstalled)
                                ComponentsUtil.checkLicenseReserved(context, "ENO_UNT_TP");



            }catch (Exception e) {
            throw new FrameworkException(e.getMessage());
                }
        StringBuffer buff = new StringBuffer();
        buff.append("../unittracking/UNTFullSearchPreProcess.jsp?calledMethod=addExisting&");
        buff.append("objectId="+strObjectId);
        buff.append("&partId="+strPartId);

        return buff.toString();
}
    
    /**
     * The as-built build create URL uses createContext=AsBuilt and submitAction=doNothing. After
     * creation, emxUnit:createMultipleUnitsForAsBuilt runs and then
     * UNTAsBuiltBuildCreationProcess.jsp. isPortalMode is passed through as given, and the parent
     * object id goes last as parentOID.
     */
    public static String getAsBuiltAddNewBuildURL(Context context,String strObjectId, String isPortalMode) throws Exception
{

    // Checking for license
            try {

                            boolean isInstalled = isPropertyValIsInstalled(context);
                            if(isInstalled)
                                ComponentsUtil.checkLicenseReserved(context, "ENO_UNT_TP");



            }catch (Exception e) {
            throw new FrameworkException(e.getMessage());
                }
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append(
        		"../common/emxCreate.jsp?")
        		  .append( "&operation=asbuilt&type=type_HardwareBuild,type_Builds&autoNameChecked=true&typeChooser=true&nameField=both&form=PLCCreateBuildForm&header=emxProduct.Heading.BuildCreate&HelpMarker=emxhelpbuildcreate")
                .append( "&createContext=AsBuilt&submitAction=doNothing&multiBuildCreation=true&relationship=null")
                .append( "&postProcessJPO=emxUnit:createMultipleUnitsForAsBuilt&postProcessURL=../unittracking/UNTAsBuiltBuildCreationProcess.jsp")
                .append( "&suiteKey=ProductLine&isPortalMode=" + isPortalMode + "&SuiteDirectory=productline&parentOID=")
                .append(strObjectId);

        return strBuffer.toString();

}

    /**
     * Wraps a where-clause value in a quote character it does not contain. "abc" becomes 'abc',
     * and A'1 becomes "A'1" in double quotes. A value containing both kinds of quote throws a
     * FrameworkException instead of being quoted. A null value is turned into the text null by
     * String.valueOf before quoting.
     */
    private static String quoteWhereValue(String value) throws FrameworkException {
        String text = String.valueOf(value);
        if (text.indexOf('\'') == -1) {
            return "'" + text + "'";
        }
        if (text.indexOf('"') == -1) {
            return "\"" + text + "\"";
        }
        throw new FrameworkException("Invalid search value: " + text);
    }

    /**
     * True only when the emxUnitTracking.AllocateOrInstall property equals Installed, ignoring
     * case. Any other value gives false, and the as-built URL builders then skip their license
     * check.
     */
    private static boolean isPropertyValIsInstalled(Context context) throws Exception {

        boolean isInstalled = false;
        String strData = EnoviaResourceBundle.getProperty(context, "emxUnitTracking.AllocateOrInstall");
        if(strData.equalsIgnoreCase("Installed"))
            isInstalled =true;
        else
            isInstalled =false;
        return isInstalled;


    }

    /**
     * Builds the as-built lot create URL and passes the caller's object id as parentOID. The query
     * string carries suiteKey twice, first the literal UnitTracking and then emxSuiteKey, followed
     * by SuiteDirectory set to emxSuiteDirectory.
     */
    public static String getAsBuiltAddNewLotURL(Context context,String strObjectId, String emxSuiteKey, String emxSuiteDirectory, String isPortalMode) throws Exception
{

    // Checking for license
            try {

                            boolean isInstalled = isPropertyValIsInstalled(context);
                            if(isInstalled)
                                ComponentsUtil.checkLicenseReserved(context, "ENO_UNT_TP");



            }catch (Exception e) {
            throw new FrameworkException(e.getMessage());
                }
        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("../common/emxCreate.jsp?")
                 .append("operation=asbuilt&type=type_Lot&policy=policy_Lot&autoNameChecked=true&typeChooser=true&nameField=both&form=UNTCreateLotForm&header=emxUnitTracking.Heading.LotCreate&HelpMarker=emxhelplotcreate")
                 .append("&createContext=AsBuilt&submitAction=doNothing&multiLotCreation=true&relationship=null")
                 .append("&postProcessJPO=emxUnit:createMultipleUnitsForAsBuilt&postProcessURL=../unittracking/UNTAsBuiltBuildCreationProcess.jsp")
                 .append("&suiteKey=UnitTracking&isPortalMode=" + isPortalMode + "&suiteKey=")
                 .append(emxSuiteKey)
                 .append("&SuiteDirectory=")
                 .append(emxSuiteDirectory)
                 .append("&parentOID=")
                 .append(strObjectId);

        return strBuffer.toString();

}

    /**
     * Unlike the as-built builders, this always checks the license. The lot is created from an
     * Actions context: submitAction=treeContent opens the new object, and
     * UNTCreateUnitPostProcess.jsp runs after creation with objectId appended.
     */
    public static String getCreateNewLotURL(Context context,String strObjectId) throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxCreate.jsp?")
                 .append( "type=type_Lot&policy=policy_Lot&autoNameChecked=true&typeChooser=true&nameField=both&form=UNTCreateLotForm&header=emxUnitTracking.Heading.LotCreate&HelpMarker=emxhelplotcreate")
                 .append( "&createContext=Actions&submitAction=treeContent&multiLotCreation=true&relationship=null&postProcessURL=../unittracking/UNTCreateUnitPostProcess.jsp&objectId=" )
                 .append(strObjectId);

       return strBuffer.toString();
    }

    /**
     * Creates lots in the context of a part. The part id becomes objectId, and
     * emxUnit:createMultipleUnitsForPart does the post-processing before the caller is refreshed.
     */
    public static String getCreateNewLotURLForPart(Context context, String strPartId)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxCreate.jsp?")
                 .append( "type=type_Lot&policy=policy_Lot&autoNameChecked=true&typeChooser=true&nameField=both&form=UNTCreateLotForm&header=emxUnitTracking.Heading.LotCreate&HelpMarker=emxhelplotcreate")
                 .append( "&createContext=Part&submitAction=refreshCaller&multiLotCreation=true&relationship=null&postProcessJPO=emxUnit:createMultipleUnitsForPart&objectId=" )
                 .append(strPartId);

       return strBuffer.toString();
    }

    /**
     * Same lot form as the part variant, but with createContext=AsBuilt and
     * emxUnit:createMultipleUnitsForAsBuilt. The id is sent as objectId here, where
     * getAsBuiltAddNewLotURL sends it as parentOID.
     */
    public static String getCreateNewLotURLForAsBuilt(Context context, String strObjectId)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxCreate.jsp?")
                 .append( "type=type_Lot&policy=policy_Lot&autoNameChecked=true&typeChooser=true&nameField=both&form=UNTCreateLotForm&header=emxUnitTracking.Heading.LotCreate&HelpMarker=emxhelplotcreate")
                 .append( "&createContext=AsBuilt&submitAction=refreshCaller&multiLotCreation=true&relationship=null&postProcessJPO=emxUnit:createMultipleUnitsForAsBuilt&objectId=" )
                 .append(strObjectId);
        return strBuffer.toString();
    }

    /**
     * Lot creation from a summary page: post-processing goes to emxUnit:createMultipleUnits and
     * the caller is refreshed.
     */
    public static String getCreateNewLotURLForSummaryPage(Context context, String strObjectId)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxCreate.jsp?")
                 .append( "type=type_Lot&policy=policy_Lot&autoNameChecked=true&typeChooser=true&nameField=both&form=UNTCreateLotForm&header=emxUnitTracking.Heading.LotCreate&HelpMarker=emxhelplotcreate")
                 .append( "&createContext=SummaryPage&submitAction=refreshCaller&multiLotCreation=true&relationship=null&postProcessJPO=emxUnit:createMultipleUnits&objectId=" )
                 .append(strObjectId);
        return strBuffer.toString();
    }

    /**
     * The URL has no directory prefix, so it resolves against the directory of the page that uses
     * it. Each criterion is appended raw; a null argument appears as the text null because
     * StringBuffer.append writes null that way. For example, unit U1, a null serial and lot L1
     * give criteriaUnit=U1&criteriaSerial=null&criteriaLotName=L1.
     */
    public static String getProcessOperURL(Context context,String strObjectId,String criteriaUnit,String criteriaSerial,String criteriaLotName )throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append("UNTAsBuiltActionProcess.jsp?")
                 .append("objectId=")
                 .append(strObjectId)
                 .append("&criteriaUnit=")
                 .append(criteriaUnit)
                 .append("&criteriaSerial=")
                 .append(criteriaSerial)
                 .append("&criteriaLotName=")
                 .append(criteriaLotName);

        return strBuffer.toString();
    }


    /**
     * No object id is added. The create form is told createMode=connectToPart, and
     * emxUnit:createMultipleUnitsForPart is named for post-processing.
     */
    public static String getCreateBuildOnPartURL(Context context)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        return (new StringBuffer())
        .append("../common/emxCreate.jsp?type=type_HardwareBuild,type_Builds")
        .append("&autoNameChecked=true&typeChooser=true&nameField=both")
        .append("&form=PLCCreateBuildForm&header=emxProduct.Heading.BuildCreate")
        .append("&HelpMarker=emxhelpbuildcreate")
        .append("&createContext=Part&submitAction=refreshCaller&multiBuildCreation=true&relationship=null&")
        .append("postProcessJPO=emxUnit:createMultipleUnitsForPart&createMode=connectToPart")
        .toString();
    }

    /**
     * Opens the part marking create form with no relationship and submitAction=treeContent. No
     * post-processing JPO or URL is named.
     */
    public static String getCreatePartMarkingURL(Context context)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxCreate.jsp?")
                 .append( "type=type_PartMarking&policy=policy_PartMarking")
                 .append( "&autoNameChecked=true&typeChooser=true&nameField=both")
                 .append( "&form=UNTCreatePartMarkingForm&header=emxUnitTracking.Heading.MarkingCreate" )
                 .append( "&relationship=null&submitAction=treeContent&HelpMarker=emxhelppartmarkingcreate");

        return strBuffer.toString();
    }

    /**
     * The search is limited to hardware builds. Its submit URL carries mode=connectUnitWithPart,
     * the same mode value that connectOperation uses for Assigned Part connections.
     */
    public static String getAddExistingBuildOnPartURL(Context context)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxFullSearch.jsp?field=TYPES=type_HardwareBuild")
                 .append( "&table=UNTSearchBuilds&selection=multiple&submitAction=refreshCaller")
                 .append( "&hideHeader=true&HelpMarker=emxhelpfullsearch")
                 .append( "&submitURL=../unittracking/UNTUnitAddExistingPreProcess.jsp?mode=connectUnitWithPart" );
        return strBuffer.toString();
    }
    /**
     * The full-search field filter restricts results to lots that have no assigned part and are
     * not in the obsolete lot state. The part id is appended last as objectId.
     */
    public static String getAddExistingLotURL(Context context, String strPartId)throws Exception
    {
        // Checking for license
        try {
            ComponentsUtil.checkLicenseReserved(context,
                    "ENO_UNT_TP");
        } catch (Exception e) {
            throw new FrameworkException(e.getMessage());
        }

        StringBuffer strBuffer = new StringBuffer();

        strBuffer.append( "../common/emxFullSearch.jsp?field=TYPES=type_Lot:HAS_ASSGINED_PART=False:CURRENT!=policy_Lot.state_Obsolete" )
                 .append( "&table=UNTLotSelectSearchTable&selection=multiple&submitAction=refreshCaller")
                 .append( "&hideHeader=true&HelpMarker=emxhelpfullsearch")
                 .append( "&submitURL=../unittracking/UNTUnitAddExistingPreProcess.jsp?mode=connectUnitWithPart" )
                 .append( "&objectId=" )
                 .append( strPartId );
        return strBuffer.toString();
    }
    /**
     * For each row id, the first "|" token, trimmed, is taken as the object id. The method returns
     * the names of the objects that already have an incoming Intended Product Unit connection. A
     * row with no tokens, such as an empty string, is skipped. An empty result means every row
     * passed.
     */
    public static StringList validateAddExistingInUBOM(Context context, String strRowIds[])throws Exception
    {
        StringList strlInvalidObjectList = new StringList();
        String strObjectId = "";
        StringTokenizer strEachToken = null;
        for(int i=0;i<strRowIds.length;i++)
        {
            String strRowId = strRowIds[i];
            strEachToken = new StringTokenizer(strRowIds[i],"|");
            if(strEachToken.hasMoreTokens())
            {
                strObjectId = strEachToken.nextToken().trim();
                DomainObject domObj = new DomainObject(strObjectId);
                String strUnitBomRel = "to["+UnitTrackingConstants.RELATIONSHIP_INTENDED_PRODUCT_UNIT+"].id";
                String strUnitBomRelId = domObj.getInfo(context,strUnitBomRel);
                if(strUnitBomRelId != null && strUnitBomRelId.length()>0)
                {
                    strlInvalidObjectList.add(domObj.getName());
                }
            }
        }
        return strlInvalidObjectList;

    }
    /*
     * Description: Returns from the passed set of rels, the rels whose objects are in
     *              Plan, Build or Create state and whose Unit BOM parent is in Plan or Build state.
     * Parameters:  Context, MapList
     * Returns:     Comma separated list of the filtered rel ids
     */
    public static String filterUnitsForInstall(Context context,MapList rowData)throws Exception
    {
        // Each map must supply oid and relid, as produced by parseTableRowId. Both state tests
        // compare case-insensitively. For example, rows r1 and r3 passing and r2 failing give
        // "r1,r3"; no passing rows give "".
        String strRelID="";
        String fromSideCurrent="";
        String toSIdeCurrent="";
        String sCurrentUnit="";
        String sCurrentPart="";
        StringList sSelect = new StringList();
        sSelect.add(DomainObject.SELECT_CURRENT);
        String uBomCurrent="to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].from.current";
        sSelect.add(uBomCurrent);
        StringBuffer finalString=new StringBuffer();

        Map m = new HashMap();
        for(int i=0; i< rowData.size(); i++)
        {
            m = (Map)rowData.get(i);
            String fromSideObject = (String) m.get("oid");
            String sRelationShipId=(String)m.get("relid");
            DomainObject dom = new DomainObject(fromSideObject);
            Map s = dom.getInfo(context,sSelect);
            fromSideCurrent = (String)s.get(DomainObject.SELECT_CURRENT);
            String uBomFromCurrent=(String)s.get(uBomCurrent);
            // A row is kept only if both conditions hold: its own state is Plan, Build or Create,
            // and the object on the from side of its incoming Unit BOM is in Plan or Build.
            if((fromSideCurrent.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_PLAN)
                    ||fromSideCurrent.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_BUILD)
                    ||fromSideCurrent.equalsIgnoreCase(UnitTrackingConstants.STATE_LOT_STATE_CREATE))
                    && (uBomFromCurrent.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_PLAN)
                    ||uBomFromCurrent.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_BUILD)))
            {
                   // Every id is added with a leading comma, so the list is built without tracking
                   // whether an entry is the first one.
                   finalString.append(",").append(sRelationShipId);
            }
        }
        // Drops that leading comma, but only when something was added, so an empty result stays
        // empty.
        if(finalString.length()>0)
        finalString.deleteCharAt(0);

        return finalString.toString();
    }



    /**
     * Returns the String that emxUnit.moveBuildsToMfgPlans produces from the packed input map.
     * Nothing is checked or transformed here.
     */
    public static String moveBuildsToMfgPlans(Context context, HashMap inputMap)throws Exception
    {
        String status = (String)JPO.invoke(
                                                        context,
                                                        "emxUnit",
                                                        null,
                                                        "moveBuildsToMfgPlans",
                                                        JPO.packArgs(inputMap),
                                                        String.class);
        return status;
    }

    /**
     * Move Build from One Manufacturing Plan to Another Manufacturing Plan
     * @param context
     * @param buildID
     * @param mfgPlanID
     * @return
     * @throws Exception
     */
    public static boolean moveBuildToManufacturingPlan(Context context, String buildID, String mfgPlanID) throws Exception
    {
        // Returns false with no change when isAddManufacturingPlanAllowed rejects the build.
        // Otherwise the existing Planned Builds relationship, if any, is disconnected first, and
        // then the new plan is connected through assignManufacturingPlanToBuild, which opens its
        // own transaction. Exceptions are printed and rethrown unchanged.
        boolean status = true;
        try
        {
            Build buildObj = new Build(buildID);
            if(isAddManufacturingPlanAllowed(context , buildID))
            {
                String relationshipID=getPlannedBuildRelationship(context , buildID);
                if(relationshipID!=null && !"".equals(relationshipID))
                {
                    buildObj.disconnect(context, new DomainRelationship(relationshipID));
                }
                assignManufacturingPlanToBuild(context, buildID, mfgPlanID);
            }
            else
            {
                status = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
        return status;
    }

    /**
     * Delegates to emxUnit.addExistingProdBuildsToMfgPlans with the packed map and ignores any
     * return value.
     */
    public static void addExistingProdBuildsToMfgPlans(Context context, HashMap inputMap)throws Exception
    {
        JPO.invoke(
                   context,
                   "emxUnit",
                   null,
                   "addExistingProdBuildsToMfgPlans",
                   JPO.packArgs(inputMap),
                   null);
    }

    /**
     * Connects the plan, as the from side, to the build over Planned Builds inside its own
     * transaction. On failure it aborts and rethrows the original exception.
     */
    public static void assignManufacturingPlanToBuild(Context context, String buildID, String manufacturingID) throws Exception
    {
        try
        {
            ContextUtil.startTransaction(context, true);
            DomainObject mfgPlanObj = new DomainObject(manufacturingID);
            DomainObject buildObj = new DomainObject(buildID);
            DomainRelationship.connect(context, mfgPlanObj, UnitTrackingConstants.RELATIONSHIP_PLANNED_BUILDS, buildObj);
            ContextUtil.commitTransaction(context);
        }
        catch(Exception e)
        {
            e.printStackTrace();
            ContextUtil.abortTransaction(context);
            throw e;
        }
    }

    /**
     * Sends only BuildId, so the JPO receives no NotificationRequired entry. That is the
     * difference from the three-argument overload below.
     */
    public static void disconnectManufacturingPlans(Context context, String buildID) throws Exception
    {
        HashMap inputMap = new HashMap();
        inputMap.put("BuildId", buildID);
        JPO.invoke(
                    context,
                    "emxUnit",
                    null,
                    "disconnectManufacturingPlan",
                    JPO.packArgs(inputMap),
                    null);
    }

    /**
     * Method to disconnect the associated manufacturing plan relationship
     * from Build.
     * @param
     * buildID - Id of the Build.
     * autoNotifyFlag - Flag to decide whether notification is needed when
     *                  the planned builds relationship is disconnected (Possible value: true, false)
     * @return
     * @throws
     * Exception
     */
    public static void disconnectManufacturingPlans(Context context, String buildID, String autoNotifyFlag) throws Exception
    {
        // Same JPO call as the two-argument form, with autoNotifyFlag added under
        // NotificationRequired for the JPO to read.
        HashMap inputMap = new HashMap();
        inputMap.put("BuildId", buildID);
        inputMap.put("NotificationRequired", autoNotifyFlag);
        JPO.invoke(
                    context,
                    "emxUnit",
                    null,
                    "disconnectManufacturingPlan",
                    JPO.packArgs(inputMap),
                    null);
    }

        /**
         * Returns the StringList of build ids that emxUnit.moveBuilds gives back for the packed
         * map.
         */
        public static StringList moveBuildsToProduct(Context context, HashMap inputMap)throws Exception
        {
                 StringList buildIds = (StringList)JPO.invoke(
                                                                                                                context,
                                                                                                                "emxUnit",
                                                                                                                null,
                                                                                                                "moveBuilds",
                                                                                                                JPO.packArgs(inputMap),
                                                                                                                StringList.class);
                 return buildIds;
        }

    /**
     * Returns the StringList of build ids that emxUnit.allocateBuilds gives back for the packed
     * map.
     */
    public static StringList allocateBuildsToProduct(Context context, HashMap inputMap)throws Exception
        {
                 StringList buildIds = (StringList)JPO.invoke(
                                                                                                                context,
                                                                                                                "emxUnit",
                                                                                                                null,
                                                                                                                "allocateBuilds",
                                                                                                                JPO.packArgs(inputMap),
                                                                                                                StringList.class);
                 return buildIds;
        }

        /**
         * objectIds[i] is the row or relationship id belonging to buildIds[i]; the two arrays are
         * read in step. Only builds whose current state equals Plan, ignoring case, have their
         * objectIds entry removed. The names of the other builds are returned comma-joined under
         * buildName, and the kept build ids under ObjectIds. For example, B1 in Plan and B2 and B3
         * in other states give buildName "B2,B3" and ObjectIds {B1's id}.
         */
        public static Map removeBuildsFromPlan(Context context,String objectIds[], String buildIds[])throws Exception
        {
                Map retuenValueMap = new HashMap();
                StringBuffer buildNames=new StringBuffer();
                ArrayList validIds=new ArrayList();
                ArrayList validBuildIds=new ArrayList();
                DomainObject build=null;
                String currentState="";
                for(int i=0;i<buildIds.length;i++){
                    build=new DomainObject(buildIds[i]);
                    currentState=build.getInfo(context, "current");
                    if(currentState.equalsIgnoreCase(UnitTrackingConstants.STATE_BUILD_STATE_PLAN)){
                        validIds.add(objectIds[i]);
                        validBuildIds.add(buildIds[i]);
                    }
                    else{
                        buildNames.append(build.getName());
                        buildNames.append(",");
                    }
                }
                ProductLineCommon productLineCommonObj = new ProductLineCommon();
                // removeObjects is called even when no build is in Plan, in which case it receives
                // an empty array.
                productLineCommonObj.removeObjects(context,(String[])validIds.toArray(new String[validIds.size()]));
                String buildName = buildNames.toString();
                // Strips the trailing comma. The length check leaves an empty string when no name
                // was added; a single one-character name such as "X," still becomes "X".
                retuenValueMap.put("buildName",(buildName.length()>1) ? buildName.substring(0 , buildName.length()-1) : "");
                retuenValueMap.put("ObjectIds",validBuildIds.toArray(new String[validBuildIds.size()]));
                return retuenValueMap;
        }

    /**
     * Get the associated Manufacturing Plan ID.
     * @param context
     * @return
     */
    public static String getAssociatedManufacturingPlan(Context context , String objectId) throws Exception
    {
        // Reads the from-side id of the build's incoming Planned Builds relationship, that is, the
        // plan currently holding the build.
        Build obj = new Build(objectId);
        return obj.getInfo(context, "to["+UnitTrackingConstants.RELATIONSHIP_PLANNED_BUILDS+"].from.id");
    }

    /**
     * Get the associated Manufacturing Plan relationship ID.
     * @param context
     * @return
     */
    public static String getPlannedBuildRelationship(Context context , String objectId) throws Exception
    {
        // Returns the id of the incoming Planned Builds relationship itself.
        // moveBuildToManufacturingPlan uses it to disconnect the old plan before adding a new one.
        Build obj = new Build(objectId);
        return obj.getInfo(context, "to["+UnitTrackingConstants.RELATIONSHIP_PLANNED_BUILDS+"].id");
    }


    /**
     * Is Add Manufacturing Plan Action Allow for the given Build or not.
     * @param context
     * @param objectId Build Id.
     * @return false if the Build is not a Product Build, otherwise the result of the Build state check
     * @throws Exception
     */
    public static boolean isAddManufacturingPlanAllowed(Context context , String objectId) throws Exception
    {
        try
        {
            boolean isAllowed = false;
            Build object = new Build(objectId);
            if(object.isProductBuild(context))
            {
                // The Build state name is looked up from the policy_Build symbolic name at run
                // time and checked with PolicyUtil.checkState using the argument 3. Exceptions are
                // printed and rethrown unchanged.
                isAllowed = PolicyUtil.checkState(context,
                    objectId,
                    FrameworkUtil.lookupStateName(context,
                        PropertyUtil.getSchemaProperty(context,
                        "policy_Build"),
                        "state_Build"),
                        3);
            }
            return isAllowed;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Is Remove Manufacturing Plan Action Allow for the given Build or not.
     * @param context
     * @param objectId Build Id.
     * @return false if the Build is not a Product Build, otherwise the result of the Plan state check
     * @throws Exception
     */
    public static boolean isRemoveManufacturingPlanAllowed(Context context , String objectId) throws Exception
    {
        try
        {
            boolean isAllowed = false;
            Build object = new Build(objectId);
            if(object.isProductBuild(context))
            {
                // Same pattern as isAddManufacturingPlanAllowed, but against the Plan state of
                // policy_Build and with the argument 2.
                isAllowed = PolicyUtil.checkState(context,
                    objectId,
                    FrameworkUtil.lookupStateName(context,
                                                  PropertyUtil.getSchemaProperty(context,
                                                                                 "policy_Build"),
                                                  "state_Plan"),
                    2);
            }
            return isAllowed;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }

    }


        /**
         * Delegates to the three-argument form with recursion level 0. The short is boxed to Short
         * automatically for that call.
         */
        public static MapList getUnitBOM(Context context,String objectId)throws Exception{
            short recurseToLevel = 0;
            MapList objectList = getUnitBOM(context, objectId, recurseToLevel);
            return objectList;
        }

    public static MapList getUnitBOM(Context context, String objectId,Short recurseToLevel) throws Exception
    {
            // Passing false here and true for the next flag expands toward the from side only.
            // This is the same argument position that hasUninstalledParent labels as the to
            // direction.
            Boolean firstLevelOnly = false;
            DomainObject usageObj = new DomainObject(objectId);
            String relationshipPattern = UnitTrackingConstants.RELATIONSHIP_UNITBOM;
            String objectPattern = UnitTrackingConstants.TYPE_UNIT;
            StringList objectSelects = new StringList(1);
            StringList relationshipSelects = new StringList(1);
            // The from[Unit BOM] selectable is read per row. When it is non-empty, its value is
            // copied under hasChildren so that the table can show an expand marker for that row.
            String relationBOM   = "from[" + relationshipPattern + "]";
            objectSelects.addElement("id");
            objectSelects.addElement("type");
            objectSelects.addElement("name");
            objectSelects.addElement("revision");
            objectSelects.addElement("description");
            objectSelects.addElement("current.access[modify]");
            objectSelects.addElement(relationBOM);
            relationshipSelects.addElement("id[connection]");


            // Expands Unit BOM children of the given object, restricted to the Unit type. It asks
            // for object data, the connection id and modify access on each row. The last argument
            // passes 0 as the result limit.
            MapList relationShipExpansionList = usageObj.getRelatedObjects(context,
                                                                        relationshipPattern,
                                                                        objectPattern,
                                                                        objectSelects,
                                                                        relationshipSelects,
                                                                        firstLevelOnly,
                                                                        true,
                                                                        recurseToLevel.shortValue(),
                                                                        null,
                                                                        null,
                                                                            0);




            // Nothing to mark when the expansion returned no list
            if (relationShipExpansionList == null)  {
                  return relationShipExpansionList;
            }


            // Rows of released units or units without modify access are not editable
            Map relObjectMap   = null;
            String relObject   = "";
            String activeState = "";
            Object valYesNo=null;
            boolean isModifyAccess=true;


            // The release state name is resolved once before the loop and reused for the check on
            // every row.
            activeState = PropertyUtil.getSchemaProperty(context, "policy", "Build", "state_Release");
            boolean isExists = false;
            if (relationShipExpansionList != null) {
                String sCurrentState ="";
                String sconnectionID="";
                for (int i=0; i<relationShipExpansionList.size(); i++) {
                    relObjectMap = (Map)relationShipExpansionList.get(i);
                    sCurrentState = (String)relObjectMap.get(relationBOM);
                    String strAccess=(String)relObjectMap.get("current.access[modify]");
                    // Calls PolicyUtil.checkState against the release state with the argument 4
                    // for each row's object id.
                    isExists = PolicyUtil.checkState(context,(String)relObjectMap.get("id"),
                            activeState,4);
                    if(sCurrentState!=null && !sCurrentState.equals(""))
                    {
                        relObjectMap.put("hasChildren",(Object) sCurrentState);
                    }

                        // Either condition is enough to hide editing for that row: the state check
                        // returning true, or the modify-access select reading "false".
                        if(isExists || strAccess.equalsIgnoreCase("false"))
                        {
                            relObjectMap.put("RowEditable", "hide");
                        }
                  }
              }

        return relationShipExpansionList;
    }



    /**
     * Runs one of two MQL temp queries on the Unit type and returns the raw dump, whose fields are
     * separated by "|". When all three flags are null, or isSerial is "true", inputData is used as
     * the name pattern. Otherwise the name is "*" and a where clause picks the match:
     * attribute[Prefix] when isLot is "true", or attribute[Build Serial Number] when isPrefix is
     * "true". Both forms select id, current, the Unit BOM As Built Status value, and the Unit BOM
     * relationship and from-side ids.
     */
    public static String getReplaceUnitData(Context context, String inputData,String isSerial, String isLot, String isPrefix) throws Exception
    {
        try {
            String whereData = "";
            String inputQueryData="";
            String addField = "";
            String strUnitBomName = "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].attribute["+UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS+"].value";
            String strUnitBomId= "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].id";
            String strUnitBomFromId= "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].from.id";
            if(isSerial==null && isPrefix==null && isLot==null || (!isSerial.equalsIgnoreCase(null) && isSerial.equalsIgnoreCase("true")))
            {
                inputQueryData="temp query bus $1 $2 $3 select $4 $5 $6 $7 $8 dump $9";
                // Parameters fill $1 to $9 in order: type, name, revision "*", the five selects,
                // and the "|" dump separator.
                inputData = MqlUtil.mqlCommand(context,inputQueryData,new String[]{UnitTrackingConstants.TYPE_UNIT,inputData,"*","id","current",strUnitBomName,strUnitBomId,strUnitBomFromId,"|"});
            }
            else
            {
            
                 if(!isLot.equalsIgnoreCase(null) && isLot.equalsIgnoreCase("true") )
                {
                     
                    // The value goes through quoteWhereValue, so it is wrapped in a quote
                    // character it does not contain, or rejected with a FrameworkException when it
                    // contains both kinds.
                    addField = "attribute[Prefix]=="+quoteWhereValue(inputData);
                }
                else if(!isPrefix.equalsIgnoreCase(null) && isPrefix.equalsIgnoreCase("true") )
                {
                     addField = "attribute[Build Serial Number]=="+quoteWhereValue(inputData);

                }
                 // If neither isLot nor isPrefix is "true", addField stays empty and the empty
                 // string is what fills the where parameter.
                 inputQueryData = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 $8 $9 dump $10";
  
                inputData = MqlUtil.mqlCommand(context,inputQueryData,new String[]{UnitTrackingConstants.TYPE_UNIT,"*","*",addField,"id","current",strUnitBomName,strUnitBomId,strUnitBomFromId,"|"});

            }

            return inputData;
        } catch (Exception ex) {

             ex.printStackTrace();
    throw ex;
        }

    }

    /**
     * Uses the same flag rules as getReplaceUnitData, but selects only id, current and the Unit
     * BOM from-side id, so each dumped line has three "|"-separated fields. Failures are rethrown
     * unchanged.
     */
    public static String getReplaceWithUnitData(Context context, String inputData,String isSerial, String isLot, String isPrefix) throws Exception
    {
        try {
            String whereData = "";
            String inputQueryData="";
            String addField = "";
            String strUnitBomFromId= "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].from.id";
            // The name-pattern form is chosen when no flag is given, or when isSerial is "true".
            if(isSerial==null && isPrefix==null && isLot==null || (!isSerial.equalsIgnoreCase(null) && isSerial.equalsIgnoreCase("true")))
            {
                inputQueryData="temp query bus $1 $2 $3 select $4 $5 $6 dump $7";
                inputData = MqlUtil.mqlCommand(context,inputQueryData,new String[]{UnitTrackingConstants.TYPE_UNIT,inputData,"*","id","current",strUnitBomFromId,"|"});
            }
            else
            {

                 if(!isLot.equalsIgnoreCase(null) && isLot.equalsIgnoreCase("true") )
                {

                    // As in getReplaceUnitData, isLot selects the Prefix attribute and isPrefix
                    // selects Build Serial Number, and the value is quoted by quoteWhereValue.
                    addField = "attribute[Prefix]=="+quoteWhereValue(inputData);
                }
                else if(!isPrefix.equalsIgnoreCase(null) && isPrefix.equalsIgnoreCase("true") )
                {
                     addField = "attribute[Build Serial Number]=="+quoteWhereValue(inputData);

                }
                 inputQueryData = "temp query bus $1 $2 $3 where $4 select $5 $6 $7 dump $8";
        
                inputData = MqlUtil.mqlCommand(context,inputQueryData, new String[]{UnitTrackingConstants.TYPE_UNIT,"*","*",addField,"id","current",strUnitBomFromId,"|"});




            }
            return inputData;
        } catch (Exception ex) {

            String errMessage = "Query evaluate failed: " + ex;
            throw ex;
        }

    }

            /**
             * Check if unit is product's model/plan context unit.
             *
             * @param context
             * @param usageId
             * @param unitId the condidate unit id.
             * @return true if the context unit is product's model/plan context unit else false.
             * @throws Exception if the operation fails.
             */
            public static boolean isContextUnit(Context context,
                                                String usageId,
                                                String unitId) throws Exception
            {
                // Expands the whole Unit BOM of usageId through getUnitBOM at recursion level 0.
                // Returns true at the first row whose id equals unitId. Without a match the result
                // is false.
                MapList unitBOM = null;
                boolean exist = false;
                String id = null;
                Map    unit = null;

                unitBOM = getUnitBOM(context, usageId);

                for (Iterator itrUnits = unitBOM.iterator(); itrUnits.hasNext();)
                {
                    unit = (Map) itrUnits.next();
                    id = (String) unit.get("id");
                    if (unitId.equals(id))
                    {
                        exist = true;
                        break;
                    }
                }

                return exist;
            }

            /**
             * Check if unit has any uninstalled parentes.
             *
             * @param context
             * @param unitId the unit context object id.
             * @return true if unit has any uninstalled parentes else false.
             * @throws Exception if the operation fails.
             */
            public static boolean hasUninstalledParent(Context context,
                                                       String unitId) throws Exception
            {
                // Expands Unit BOM toward parents only, restricted to Unit objects, and keeps only
                // parents whose incoming Unit BOM As Built Status equals Uninstalled. Passing a
                // limit of 1 means at most one row comes back, which is enough, since the method
                // only needs to know whether any such parent exists.
                boolean hasUninstalledParent = false;
                int nRecursionLevel = 0;
                // select and objectWhere expressions needed for expansion
                String attrSelect   = "to["+UnitTrackingConstants.RELATIONSHIP_UNITBOM+"].attribute["+UnitTrackingConstants.ATTRIBUTE_ASBUILT_STATUS+"]";

                // Object and relationship selects needed for expansion
                StringList objectSelects = new StringList(1);
                objectSelects.add(SELECT_ID);
                objectSelects.add(SELECT_TYPE);
                objectSelects.add(SELECT_NAME);
                objectSelects.add(attrSelect);

                StringList relSelects = new StringList(1);
                relSelects.add(SELECT_RELATIONSHIP_ID);

                String relationshipPattern = UnitTrackingConstants.RELATIONSHIP_UNITBOM;
                String objectPattern = UnitTrackingConstants.TYPE_UNIT;
                String relationshipWhere = null;
                // Only parents whose As Built Status is Uninstalled
                String objectWhere =  attrSelect + " == Uninstalled";

                // Get the Unit's uninstalled parents
                DomainObject unit = new DomainObject(unitId);
                MapList Unit =  unit.getRelatedObjects(context,
                                                    relationshipPattern,       // relationship pattern
                                                    objectPattern,             // object pattern
                                                    objectSelects,             // object selects
                                                    relSelects,                // relationship selects
                                                    true,                      // to direction
                                                    false,                     // from direction
                                                    (short)nRecursionLevel,    // recursion level
                                                    objectWhere,               // object where clause
                                                    relationshipWhere,         // relationship where clause
                                                    1);                        // Limit

                // Any returned row means an uninstalled parent exists; an empty list leaves the
                // result false.
                if(!Unit.isEmpty()){
                    hasUninstalledParent=true;
                }
                return hasUninstalledParent;
    }



}
