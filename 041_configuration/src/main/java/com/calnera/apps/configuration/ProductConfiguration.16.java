package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.mxType;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;

import jakarta.json.Json;
import jakarta.json.JsonObjectBuilder;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject
{

  /* Method to get the Effectivity Exression on the GBOMRel */
  /* Modes :
       Set : To set the effectivity Expression on GBOMRel
       Preview : To just return the effectivity Expression
  */
  private static String getAndSetEffectivityExpressiononGBOMRel(Context context, String strMEFeatureId, String strFeatureLibId, String sblevelOneLogicalFeatureId, String mode) throws Exception{
      StringBuffer sbExpression = new StringBuffer();

      try{

          StringList sListBusSelect = new StringList();
          sListBusSelect.addElement("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid");
          StringList sListRelSelect = new StringList();
          sListRelSelect.add("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid");

          MapList mlFeature = DomainObject.getInfo(context, new String[]{strFeatureLibId},sListBusSelect,sListRelSelect);

          StringList slOptionPIds = new StringList();

          // Get all physical ids of the Options
          slOptionPIds = ConfigurationUtil.convertObjToStringList(context,((Map)mlFeature.get(0)).get("from["+ConfigurationConstants.RELATIONSHIP_VARIES_BY +"].to.physicalid"));

          // The value may be a single id or a list, so it is normalised before its size is
          // checked.
          Object obj = getModelPhysicalIdBasedOnProductConfiguration(context, strMEFeatureId);

          StringList slEnggFeaturePIds = ConfigurationUtil.convertObjToStringList(context,obj);

          // Prepare Expression
          if(slEnggFeaturePIds.size() > 0){

              // Get Selected Options
              MapList mlProductConfigOptions = ProductConfiguration.getSelectedOptions(context,strMEFeatureId, false, true);

              StringList slBO = new StringList();
              slBO.add("physicalid");

              EffectivityFramework effectivityFramework = new EffectivityFramework();

             // Build Effectivity Expression

              for(int m=0; m < slEnggFeaturePIds.size() ; m++){

                 String strContextId =  (String)slEnggFeaturePIds.get(m);
                 // Parentheses and the OR join are used only when there is more than one model and
                 // more than one selected option row. For example, with two models and options a
                 // and b the result is "( a AND b  ) OR ( a AND b  )". The count includes Product
                 // rows that the inner loop skips.
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1)){

                     sbExpression.append("( ");
                 }

                 for(int i=0; i < slOptionPIds.size(); i++ ){

                     String optionPId = (String)slOptionPIds.get(i);

                     // Terms follow the order of the feature's Varies By options, not the order in
                     // which options were selected. An option matched by several selected rows is
                     // appended once per row.
                     for(int j=0; j<mlProductConfigOptions.size() ; j++){

                          Map fieldInProductConfigOptionsMap = (Map)mlProductConfigOptions.get(j);
                          String strConfigOptinoPhysicalId = (String)fieldInProductConfigOptionsMap.get("from.physicalid");
                          Object  productObj  = fieldInProductConfigOptionsMap.get("from.type");

                          // Continue if selected object is Product object. ( in case of DUMMY LF Context)
                          if(mxType.isOfParentType(context, productObj.toString(), ConfigurationConstants.TYPE_PRODUCTS))
                              continue;

                          if(strConfigOptinoPhysicalId != null && strConfigOptinoPhysicalId.equals(optionPId)){

                             String objectId = (String)fieldInProductConfigOptionsMap.get("physicalid");
                             String relId    = (String)fieldInProductConfigOptionsMap.get("id[connection]");

                             DomainRelationship domRel = new DomainRelationship(relId);
                             // The JSON must carry the relationship's physical id, so the
                             // connection id read from the selected option row is swapped for it
                             // here.
                             MapList mlSet = DomainRelationship.getInfo(context, new String[]{relId}, slBO);

                             relId = (String)((Map)mlSet.get(0)).get("physicalid");

                             // Build JSON expression  ...

                             JsonObjectBuilder jsObj = Json.createObjectBuilder();
                             jsObj.add("contextId", strContextId);
                             jsObj.add("parentId", strConfigOptinoPhysicalId);
                             jsObj.add("objId", objectId);
                             jsObj.add("relId", relId);
                             jsObj.add("insertAsRange", false);

                             Map mEffectAttributes = effectivityFramework.formatExpression(context, "FeatureOption", jsObj.build().toString());
                             // The mode is compared ignoring case. Any value other than "Set"
                             // gives the display form, and a null mode fails here.
                             if(mode.equalsIgnoreCase("Set")){

                                 //Get Actual effectivity for SET
                                 sbExpression.append((String)mEffectAttributes.get("actualValue"));
                             }else{
                                 sbExpression.append((String)mEffectAttributes.get("displayValue"));
                             }
                             sbExpression.append(" AND ");
                          }
                      }
                  }
                 // Only the last "AND" in the buffer is removed, and the spaces around it stay.
                 // For example, "a AND b AND " becomes "a AND b  ".
                 if(sbExpression.indexOf("AND") != -1){

                     sbExpression.delete(sbExpression.lastIndexOf("AND"), sbExpression.lastIndexOf("AND") + 3);
                 }
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1)){
                      sbExpression.append(" )");
                 }
                 // The OR is added after every group except the last, so the expression never ends
                 // with a dangling OR.
                 if((slEnggFeaturePIds.size() > 1) && (mlProductConfigOptions.size() > 1) && (m < ( slEnggFeaturePIds.size() - 1) )){
                     sbExpression.append(" OR ");
                 }
             }
             // The expression is written to the level-one logical feature only in Set mode. An
             // empty model list skips this write and returns "".
             if(mode.equalsIgnoreCase("Set")){
                 ConfigurationUtil.setEffectivityExpression(context, sblevelOneLogicalFeatureId, sbExpression.toString(), true, false, false);
             }
          }
      }
      catch (Exception e) {
          e.printStackTrace();
          throw new FrameworkException(e.getMessage());
      }
      return sbExpression.toString();
  }

  // Method to Create Physical Id List based on the Product Configuration

  public static Object getModelPhysicalIdBasedOnProductConfiguration(Context context, String strProductOrDummyFeatureId) throws Exception{

      Map mponModelPhysicalId = null;
      Object objModelPhysicalId      = null;

      try{

          // Create List for Physical Id wich we need to populate based on the object type
          StringList slModelPhysicalIdList;
          StringBuffer sbSelect = new StringBuffer();
          DomainObject domainObj = new DomainObject(strProductOrDummyFeatureId);

          StringList sListBusSelect = new StringList();
          sListBusSelect.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
          sListBusSelect.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");

          Map mObj = domainObj.getInfo(context, sListBusSelect);

          String strType = (String)mObj.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.type");
          String strCFFId = (String)mObj.get("to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");

          // strType is the type of the object on the from side of the Product Configuration
          // relationship, not the type of the configuration itself.
          if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
              // Collect Product Physical Id from Variant Object

              sbSelect = new StringBuffer();
              // For a variant, the product is reached through Product Version and then Products.
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");

              StringBuffer sbMainProductSelect = new StringBuffer();
              sbMainProductSelect.append("to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbMainProductSelect.append("].from.to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbMainProductSelect.append("].from.to[");
              sbMainProductSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
              sbMainProductSelect.append("].from.physicalid");

              slModelPhysicalIdList = new StringList(sbSelect.toString());

              mponModelPhysicalId = domainObj.getInfo(context, slModelPhysicalIdList);
              objModelPhysicalId = (Object)mponModelPhysicalId.get(sbSelect.toString());
              if(objModelPhysicalId == null){
                  objModelPhysicalId = mponModelPhysicalId.get(sbMainProductSelect);
              }
         }
         else if (mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_LOGICAL_FEATURE)){

              // Check weathter its a Dummy FL or simple FL

              slModelPhysicalIdList = new StringList();
              slModelPhysicalIdList.add("to["+ConfigurationConstants.RELATIONSHIP_PRODUCTS+"].from.physicalid");
              slModelPhysicalIdList.add("type");

              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");

              slModelPhysicalIdList.add(sbSelect.toString());

              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
              sbSelect.append("].from.physicalid");

              slModelPhysicalIdList.add("type");

              StringList slRelIdList = new StringList("id[connection]");

              StringBuffer sbType = new StringBuffer();
              sbType.append(ConfigurationConstants.TYPE_PRODUCTS);

              StringBuffer sbRel = new StringBuffer();
              sbRel.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);

              MapList mlObject = domainObj.getRelatedObjects(context, sbRel.toString(), sbType.toString(), slModelPhysicalIdList, slRelIdList,
                                                            true, false, (short) 0 , "", "", (short)0, false, true, (short) 0, null, null, null,null );

              if(mlObject !=null && mlObject.size() > 0){

                  // Only the first related row is read, even when the configuration is linked to
                  // several.
                  Map mObjModelPhysicalidDum = (Map)mlObject.get(0);

                  String strObjectType = "";

                  if(mObjModelPhysicalidDum.containsKey("type")){

                      strObjectType = (String)mObjModelPhysicalidDum.get("type");

                      // A variant reaches its model through Product Version. A plain product
                      // reaches it directly through Products. In both cases Main Product is the
                      // fallback when the first path is empty.
                      if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){

                          sbSelect = new StringBuffer();
                          sbSelect.append("to[");
                          sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                          sbSelect.append("].from.to[");
                          sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
                          sbSelect.append("].from.physicalid");

                          objModelPhysicalId = (Object)mObjModelPhysicalidDum.get(sbSelect.toString());

                          if(objModelPhysicalId == null){

                               sbSelect = new StringBuffer();
                               sbSelect.append("to[");
                               sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                               sbSelect.append("].from.to[");
                               sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                               sbSelect.append("].from.physicalid");
                               objModelPhysicalId = (Object)mObjModelPhysicalidDum.get(sbSelect.toString());
                         }
                      }
                      else if(mxType.isOfParentType(context, strObjectType, ConfigurationConstants.TYPE_PRODUCTS)){

                            sbSelect = new StringBuffer();
                            sbSelect.append("to[");
                            sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
                            sbSelect.append("].from.physicalid");
                            objModelPhysicalId = (Object)mObjModelPhysicalidDum.get(sbSelect.toString());

                            if(objModelPhysicalId == null){
                                sbSelect = new StringBuffer();
                                sbSelect.append("to[");
                                sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                                sbSelect.append("].from.physicalid");
                                objModelPhysicalId = (Object)mObjModelPhysicalidDum.get(sbSelect.toString());
                            }
                        }
                  }
              }
              // When no related product gives an id, the context models of the configured logical
              // feature itself are used.
              if(objModelPhysicalId == null){
                  objModelPhysicalId = new LogicalFeature(strCFFId).getAllContextModels(context, true);
              }
          }
          else{
              // Other owner types read the Products source of the owner directly.
              sbSelect = new StringBuffer();
              sbSelect.append("to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
              sbSelect.append("].from.to[");
              sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCTS);
              sbSelect.append("].from.physicalid");
              objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
         }
         // This last fallback tries the Main Product paths, again starting from the configuration.
         // The buffer is cleared rather than replaced.
         if(objModelPhysicalId == null){

             if(mxType.isOfParentType(context, strType, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){

                 // Collect MainProduct Physical Id from Variant Object

                 sbSelect.delete(0, sbSelect.length());
                 sbSelect.append("to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
                 sbSelect.append("].from.to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION);
                 sbSelect.append("].from.to[");
                 sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                 sbSelect.append("].from.physicalid");
                 objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
             }
             else{
                   // Collect MainProduct Physical Id directly from the configured object

                   sbSelect.delete(0, sbSelect.length());
                   sbSelect.append("to[");
                   sbSelect.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
                   sbSelect.append("].from.to[");
                   sbSelect.append(ConfigurationConstants.RELATIONSHIP_MAIN_PRODUCT);
                   sbSelect.append("].from.physicalid");
                   objModelPhysicalId = domainObj.getInfo(context, sbSelect.toString());
             }
           }
      }
      catch (Exception e) {
         e.printStackTrace();
         throw new FrameworkException(e.getMessage());
      }
      return objModelPhysicalId;
  }

  /**
   * Returns the Find Number, Component Location, Reference Designator, Usage and Quantity, keyed
   * by their attribute names. Values are taken from the GBOM relationship first, and any that are
   * still missing are taken from the GBOM context structure of the level-one feature. A value may
   * still be null if neither source has it.
   */
  public static Map getBOMAttributes(Context context, String strgbomRelId, String strlevelOneFeatureId, String strContext, String strModelPhysicalId) throws Exception {

      Map returnMap = new HashMap();
      try
      {
          String strFindNumber = null;
          String strReferenceDesignator = null;
          String strComponentLocation = null;
          String strQuantity = null;
          String strUsage = null;

          //Read the attributes from the GBOM relationship when it carries the EBOM interface
          if (strgbomRelId != null) {

              StringList slSelectList = new StringList();
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
              slSelectList.addElement("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
              slSelectList.addElement("interface["+ConfigurationConstants.INTERFACE_EBOM +"]");

              DomainRelationship gbomRelObj = new DomainRelationship(strgbomRelId);
              MapList mapList = gbomRelObj.getInfo(context, new String[]{strgbomRelId}, slSelectList);
              // One relationship id is passed in, so only one row is read.
              Map outPutMap = (Map)mapList.get(0);
              if(outPutMap != null && outPutMap.size()>0){
                  String sebominterface = outPutMap.get("interface["+ConfigurationConstants.INTERFACE_EBOM +"]").toString();
                  // The relationship's attributes are used only when the EBOM interface is
                  // applied. Otherwise every value falls through to the context structure.
                  if(sebominterface.equalsIgnoreCase("true")){
                      // Blank values stay null so that the context structure can supply them.
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]"))){
                          strFindNumber = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]"))){
                          strComponentLocation = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]"))){
                          strReferenceDesignator = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
                      }
                      if(ProductLineCommon.isNotNull((String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]"))){
                          strUsage = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
                      }
                      if(ProductLineCommon.isNotNull((String) outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]"))){
                          strQuantity = (String)outPutMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
                      }
                  }
              }
          }
          // The context structure is read only when at least one value is still missing. Values
          // already found are kept.
          if((strFindNumber == null) || (strReferenceDesignator == null) || (strComponentLocation == null) ||
             (strQuantity == null) || (strUsage == null)){

              Map emxMap = new HashMap();
              LogicalFeature dum = new LogicalFeature(strlevelOneFeatureId);
              String strActualProductorVariant = "";

              //Resolve the GBOM context from the given context, or else from the product configuration
              if(ProductLineCommon.isNotNull(strContext)){
                  DomainObject testObj = new DomainObject(strContext);

                  // A Product Configuration given as context is replaced by its owner. A Product
                  // Variant owner is then replaced by the source of its Product Version.
                  if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION)){
                      strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
                      testObj = new DomainObject(strContext);
                      if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
                          strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION +"].from.id");
                       }
                  }
              }else{
                  // With no context given, the owner of the model id's Product Configuration is
                  // used, with the same step from a variant to its Product Version source.
                  DomainObject testObj = new DomainObject(strModelPhysicalId);
                  strContext = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION +"].from.id");
                  testObj = new DomainObject(strContext);
                  if(mxType.isOfParentType(context, testObj.getInfo(context, "type"), ConfigurationConstants.TYPE_PRODUCT_VARIANT))
                  {
                      strActualProductorVariant = testObj.getInfo(context, "to["+ConfigurationConstants.RELATIONSHIP_PRODUCT_VERSION +"].from.id");
                      strContext = strActualProductorVariant;
                  }
              }
              // The GBOM context must be set before the context structure is read, because the
              // structure is fetched for that context.
              dum.setGBOMContext(context, strContext);
              Map mapContextStructure = dum.getGBOMContextStructure(context);

          if(strFindNumber == null){
              strFindNumber = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_FIND_NUMBER +"]");
              }
          if(strComponentLocation == null){
              strComponentLocation = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION +"]");
              }
          if(strReferenceDesignator == null){
              strReferenceDesignator = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR +"]");
              }
          if(strUsage == null){
              strUsage = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_USAGE +"]");
              }
          if(strQuantity == null){
              strQuantity = (String)mapContextStructure.get("attribute["+ConfigurationConstants.ATTRIBUTE_QUANTITY +"]");
              }
          }
          returnMap.put(ConfigurationConstants.ATTRIBUTE_FIND_NUMBER, strFindNumber);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_COMPONENT_LOCATION, strComponentLocation);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_REFERENCE_DESIGNATOR, strReferenceDesignator);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_USAGE, strUsage);
          returnMap.put(ConfigurationConstants.ATTRIBUTE_QUANTITY, strQuantity);

      }catch(Exception e){
          e.printStackTrace();
          throw new FrameworkException(e.getMessage());
          }
      return returnMap;
      }

}
