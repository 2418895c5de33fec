package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.mxType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.StringList;

/**
 * The <code>emxModel</code> class representing the Model JPO
 */

public class Model extends ProductLineCommon
{

    /**
     * Constructs a new emxModel JPO object.
     * @throws Exception if the operation fails
     */
    public Model() throws Exception{

    }

    /**
     * Constructs a new emxModel JPO object given the id
     * @param objectId that is the id of the model
     * @throws Exception if the operation fails
     */
    public Model(String objectId) throws Exception {
      // The id is passed straight to ProductLineCommon.
      super(objectId);
    }

    /**
     * Constructs a new emxModel JPO object given the businessObject
     * @param obj that is the businessObject of the model
     */
    public Model(BusinessObject obj) {
      super(obj);
    }

    /**
     * Constructs a new emxModel JPO object given the businessObject
     * @param oid that is the decoratedId of the model
     * @throws Exception if the operation fails
     */
    public Model(DecoratedOid oid) throws Exception {
      // Only the plain object id carried by the decorated id is passed on.
      super(oid.getOID());
    }

    /**
     * Called from a submit in common create form or property sheet
     * @param context the eMatrix Context object
     * @param form FormBean containing the data entered in the common create
     * @return just an empty string
     * @throws FrameworkException if the operation fails
     */
    public String createModel(Context context, FormBean form)  throws FrameworkException{
        // Nothing is created and the form is not read; callers always get an empty string.
        return "";
    }

    /**
     * Delete Model
     * @param context the eMatrix Context object
     * @param args an array of objectid's
     * @param mode unused
     * @return a  boolean value
     * @throws Exception if the operation fails
     */
    public boolean delete(Context context, String[] args,String mode)  throws Exception{
        // Succeeds only if none of the given models has a product. It returns true or throws,
        // never false. Any failure, including the product alert, is rethrown as a
        // FrameworkException carrying only a message.
        try {
          MapList productList = new MapList();

          String strRelPattern = ProductLineConstants.RELATIONSHIP_PRODUCTS;
          String strObjectPattern = ProductLineConstants.TYPE_PRODUCTS;
          StringList strProductSlectable  = new StringList(DomainConstants.SELECT_ID);

          boolean getTo = true;
          boolean getFrom = true;
          boolean retainProduct = false;

          // Each id is checked in turn. The flag only ever goes from false to true, and
          // productList keeps just the last result. After the loop this object points at the last
          // id in args. With an empty array nothing is checked and this object keeps its earlier
          // id.
          for (int i=0;i<args.length;i++){
            setId(args[i]);
            // Products are looked up one level deep in both directions, selecting only their ids.
            productList = getRelatedObjects(context,
                                          strRelPattern,
                                          strObjectPattern,
                                          strProductSlectable,
                                          null,
                                          getTo,
                                          getFrom,
                                          (short) 1,
                                          "",
                                          "");
            if(productList.size()!=0){
              retainProduct = true;
            }
          }
          if (!retainProduct){
            // The platform read here belongs to the object this instance points at, which is the
            // last id in args, not every model given.
            String productTobeDeleted = getInfo(context,"from[" + ProductLineConstants.RELATIONSHIP_PRODUCT_PLATFORM + "].to.id");
            // The read may yield null, an empty string or the literal text "null"; all three mean
            // no platform is connected.
            if(productTobeDeleted!= null && !"".equals(productTobeDeleted) && !"null".equals(productTobeDeleted)){
              // The platform is deleted before the models, and this instance now points at the
              // platform.
              setId(productTobeDeleted);
              deleteObject(context,true);
            }
            // This global RPE flag is set on the context right before the models are deleted and
            // is not reset here.
            PropertyUtil.setGlobalRPEValue(context, "ContextRemoveCheckForMCF", "TRUE");
            deleteObjects(context,args,true);
          }else if(retainProduct == true){
            String strComponentAlert = EnoviaResourceBundle.getProperty(context, "ProductLine",
                "emxProduct.Alert.ModelHasProduct", context.getSession().getLanguage());
            // This alert is caught by the handler below and rethrown with its message.
            throw new FrameworkException(strComponentAlert);
          }
          return true;
        } catch (Exception e) {
          // Text after the "#5000001:" marker is kept and trimmed; the marker is nine characters
          // long, hence i + 9. For example "...#5000001: Cannot delete" becomes "Cannot delete".
          // Without the marker the full toString() text is used. The original cause is not
          // chained.
          String errorMsg = e.toString();
          if (errorMsg != null && errorMsg.contains("#5000001:")) {
              int i = errorMsg.indexOf("#5000001:");
              if (i>-1) {
                  errorMsg = errorMsg.substring(i + 9);
                  errorMsg = errorMsg.trim();
              }
          }
          throw new FrameworkException(errorMsg);
        }
    }

    /**
     * Gets the name of the relationship based on whether the parent is of a Product Line type
     * @param context the eMatrix Context object
     * @param objectId
     * @return String relname
     * @throws FrameworkException
     *
     */
    public String getRelName(Context context,String objectId)throws FrameworkException{
      // Returns the Product Line Models relationship name only when the object is a Product Line
      // or one of its child types. Any other type, and a null, empty or "null" id, give "". This
      // also repoints this instance at objectId.
      String relName = "";
      try {
        if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)) {
          int IS_a_ModelOf = 1;
          if ((!"".equalsIgnoreCase(objectId))) {
              StringList objSelects = new StringList();
              setId(objectId);
              String sType = getInfo(context,DomainConstants.SELECT_TYPE);
              StringList symbolicTypes = ProductLineUtil.getChildrenTypes(context, ProductLineConstants.TYPE_PRODUCT_LINE);
              // Child types are fetched so that subtypes match as well as the base type.
              if (sType.equals(ProductLineConstants.TYPE_PRODUCT_LINE) || symbolicTypes.contains(sType)) {
                  relName = ProductLineConstants.RELATIONSHIP_PRODUCTLINE_MODELS;
              }
          }
      }
          return relName;
      } catch (Exception e) {
          throw new FrameworkException(e);
      }
  }

    /**
   * Disconnects the requirement relationship from Product and then connects as a Candidate Item relationship.
   * @param context the eMatrix Context object
   * @param requirementIds
   * @param objectId
   * @return void
   * @throws FrameworkException
   *
   */
  public void removeCommittedRequirementfromProduct (Context context, String requirementIds[], String objectId)throws FrameworkException{
        // Only requirementIds[0] is used; an empty array fails and is rethrown as
        // FrameworkException. The product is the object on the from side of the Products
        // relationship that points at objectId.
        try{

            DomainObject requirement = new DomainObject(requirementIds[0].toString());
            DomainObject obj = new DomainObject(objectId);
            StringList strSelectable = new StringList();
            strSelectable.addElement("to[" + ProductLineConstants.RELATIONSHIP_PRODUCTS + "]" + ".from.id");
            Map map = obj.getInfo(context, strSelectable);
            String strProductID = (String) map.get("to[" + ProductLineConstants.RELATIONSHIP_PRODUCTS + "]" + ".from.id");

            DomainObject selProduct = new DomainObject(strProductID);
            RelationshipType candidateRel = new RelationshipType(ProductLineConstants.RELATIONSHIP_CANDIDATE_ITEM);
            RelationshipType committedRel = new RelationshipType(ProductLineConstants.RELATIONSHIP_COMMITED_ITEM);
            // The committed link is removed before the candidate link is added. If connect fails
            // after this, the requirement is left with neither link unless an enclosing
            // transaction rolls back.
            requirement.disconnect(context, committedRel, false, selProduct);
            requirement.connect(context, candidateRel, false, selProduct);

        }catch (Exception e){
            throw new FrameworkException(e);
        }
    }


    /**
     * Gets a list of requirements which are committed to Product.
     * @param context the eMatrix Context object
     * @param objectId String
     * @return StringList
     * @throws FrameworkException
     */
      public StringList getCommittedRequirementsWithProduct(Context context, String objectId)throws FrameworkException{

          // Each row has seven fields, each followed by "|": name, type, revision, description,
          // current, owner, product. For example "REQ-1|Requirement|A| |Draft|user1|P1 B|", where
          // the description was empty.
          MapList requirementsList = getCommittedRequirementsListWithProduct(context,objectId);

          StringList committedRequirements = new StringList(requirementsList.size());
          Iterator iteratorMapList = requirementsList.iterator();
          while (iteratorMapList.hasNext()) {
              StringBuffer sbReturn = new StringBuffer(75);
              Map requirementsMap = (Map) iteratorMapList.next();

              // A missing name, type, revision, current or product is appended as the text "null"
              // by StringBuffer.
              sbReturn.append((String)requirementsMap.get("name"));
              sbReturn.append("|");
              sbReturn.append((String)requirementsMap.get("type"));
              sbReturn.append("|");
              sbReturn.append((String)requirementsMap.get("revision"));
              sbReturn.append("|");

              String description = (String)requirementsMap.get("description");
              // Empty, null or "null" descriptions become one space so the field between pipes is
              // never empty.
              if(description != null && !"".equalsIgnoreCase(description) && !"null".equalsIgnoreCase(description))
            	  sbReturn.append(description);
          	  else
            	  sbReturn.append(" ");
              
              sbReturn.append("|");
              sbReturn.append((String)requirementsMap.get("current"));
              sbReturn.append("|");
              
              String owner = (String)requirementsMap.get("owner");
              // Owner gets the same one-space substitution.
              if(owner != null && !"".equalsIgnoreCase(owner) && !"null".equalsIgnoreCase(owner))
            	  sbReturn.append(owner);
          	  else
            	  sbReturn.append(" ");
              
              sbReturn.append("|");
              sbReturn.append((String)requirementsMap.get("product"));
              sbReturn.append("|");

              committedRequirements.add(sbReturn.toString());

           }


        return committedRequirements;
    }

      /**
       * Gets a list of requirements which are committed to Product.
       * @param context the eMatrix Context object
       * @param objectId String
       * @return MapList
       * @throws FrameworkException
       */
      public MapList getCommittedRequirementsListWithProduct(Context context, String objectId)throws FrameworkException{

          // Walks two levels: the model's products, then each product's committed requirements. A
          // requirement committed to several products appears once per product, each copy tagged
          // with that product.
          try {

              MapList productMapList = new MapList();
              MapList requirementsMapList = new MapList();

              DomainObject model = new DomainObject(objectId);
              String strRelPattern = ProductLineConstants.RELATIONSHIP_PRODUCTS;
              String strObjectPattern = ProductLineConstants.TYPE_PRODUCTS;
              StringList productSlectable  = new StringList(DomainConstants.SELECT_ID);
              productSlectable.addElement(DomainConstants.SELECT_NAME);
              productSlectable.addElement(DomainConstants.SELECT_REVISION);

              StringList relSelectable  = new StringList(DomainConstants.SELECT_RELATIONSHIP_ID);
              boolean getTo = false;
              boolean getFrom = true;
              short recurseToLevel = (short)1;
              String productId = null;

              // Only products on outgoing Products relationships, one level deep, are followed.
              productMapList = model.getRelatedObjects(context,
                                              strRelPattern,
                                              strObjectPattern,
                                              productSlectable,
                                              relSelectable,
                                              getTo,
                                              getFrom,
                                              recurseToLevel,
                                              "",
                                              "");

              //iterate through product list to get related objects
              Iterator iteratorProduct = productMapList.iterator();
              while (iteratorProduct.hasNext()){
                  Map productInfo = (Map) iteratorProduct.next();
                  productId = productInfo.get(SELECT_ID).toString();
                  DomainObject product = new DomainObject(productId);
                  StringList requirementSlectable  = new StringList(SELECT_ID);
                  requirementSlectable.addElement(DomainConstants.SELECT_NAME);
                  requirementSlectable.addElement(DomainConstants.SELECT_TYPE);
                  requirementSlectable.addElement(DomainConstants.SELECT_REVISION);
                  requirementSlectable.addElement(DomainConstants.SELECT_DESCRIPTION);
                  requirementSlectable.addElement(DomainConstants.SELECT_CURRENT);
                  requirementSlectable.addElement(DomainConstants.SELECT_OWNER);
                  relSelectable  = new StringList(SELECT_RELATIONSHIP_ID);

                  strRelPattern = ProductLineConstants.RELATIONSHIP_PRODUCT_REQUIREMENT;
                  strObjectPattern = ProductLineConstants.TYPE_REQUIREMENT;
                  // This filter is passed as the relationship where clause. Only links whose
                  // Committed Requirement attribute is Yes count.
                  String strRelWhere = "attribute[" + ProductLineConstants.COMMITTED_REQUIREMENT + "] == Yes";
                  MapList productRequirements = product.getRelatedObjects(context,
                                                      strRelPattern,
                                                      strObjectPattern,
                                                      requirementSlectable,
                                                      relSelectable,
                                                      getTo,
                                                      getFrom,
                                                      recurseToLevel,
                                                      "",
                                                      strRelWhere);

                  Iterator iteratorMapList = productRequirements.iterator();
                  while (iteratorMapList.hasNext()) {
                      Map requirementsMap = (Map) iteratorMapList.next();
                      String requirementId = requirementsMap.get("id").toString();
                      DomainObject requirement = new DomainObject(requirementId);

                      // "product" holds name and revision separated by a space, e.g. "P1 B";
                      // getCommittedRequirementsWithProduct prints it as the last field.
                      requirementsMap.put("product", productInfo.get("name")+" "+productInfo.get("revision"));

                      requirementsMap.put("productId", productId);

                      requirementsMapList.add(requirementsMap);
                  }

               }

              return requirementsMapList;

          } catch (Exception ex) {
              throw new FrameworkException(ex);
          }
      }

      /**
       * Gets a list of features which are committed to Product.
       * @param context the eMatrix Context object
       * @param objectId String
       * @return StringList
       * @throws FrameworkException
       */
       public StringList getCommittedFeaturesWithProduct(Context context, String objectId)throws FrameworkException{

           // Always an empty list; no query is made.
           StringList committedFeatures = new StringList();
          return committedFeatures;
       }

       /**
        * Gets the To object of the relationship
        * @param context the eMatrix Context object
        * @param relId
        * @return objectId
        * @throws FrameworkException
        */
          public String getConnectedRequirement(Context context, String relId)throws FrameworkException{
              // Reads the id of the object on the to side of relationship relId. The same select
              // string is the key in the result map. A missing value fails and is rethrown as
              // FrameworkException.
              try{
                  String objectId = "";
                  String relArray[] = new String[1];
                  relArray[0] = relId;
                  StringList objSelects = new StringList();
                  objSelects.addElement("to.id[connection]");
                  MapList connectionPropInfo = DomainRelationship.getInfo(context, relArray, objSelects);
                  Map relMap = (Map)connectionPropInfo.get(0);
                  objectId = relMap.get("to.id[connection]").toString();
                  return objectId;
              }catch(Exception e) {
                  throw new FrameworkException(e);
              }
          }

          /**
           * Checks if there are mandatory features in the list of features to be disconnected from the configuration feature
           * @param context the eMatrix Context object
           * @param objectId
           * @return boolean, always false
           * @throws FrameworkException
           */
             public boolean hasMandatoryFeatures(Context context, String[] objectId)throws FrameworkException{
                 // Always false; objectId is not read.
                 return false;
             }


             /**
              * Checks if the prefix entered by user in the Model cRED is unique.
              * @param context the eMatrix Context object
              * @param prefix
              * @return boolean
              * @throws FrameworkException
              */
             public boolean checkModelPrefix (Context context,String prefix) throws FrameworkException
             {
                 // Returns true only when no Model object carries this prefix. A null or empty
                 // prefix returns false without a query.
                 if(prefix != null && !"".equalsIgnoreCase(prefix))
                 {
                     // Variables Declaration
                     boolean isPrefixUnique = true;
                     MapList results = null;
                     // For prefix ABC this yields attribute[<prefix attribute>]=="ABC"; the check
                     // below keeps the value inside its quotes.
                     String objectWhere = "attribute[" + ProductLineConstants.ATTRIBUTE_PREFIX + "]==\"" + prefix + "\"";
                     StringList selects = new StringList();
                     selects.add(DomainConstants.SELECT_ID);
                     String typePattern = ProductLineConstants.TYPE_MODEL;
                     try
                     {
                         // A prefix is compared as one quoted value, so it cannot hold quotes or escapes
                         if (prefix.indexOf('"') >= 0 || prefix.indexOf('\\') >= 0)
                         {
                             throw new IllegalArgumentException(prefix);
                         }
                         // Query to find the object id of existing Model type business
                         results = DomainObject.findObjects(context, typePattern, "*",
                                 "", "*", "*", objectWhere, true, selects);
                         if(results != null && !results.isEmpty())
                         {
                             // Object found,so prefix already exists
                             isPrefixUnique = false;
                         }
                     }
                     catch (Exception e)
                     {
                         // Every failure in the try, including the rejection above and any query
                         // error, surfaces as this one alert; the original exception is dropped.
                         String prefixValidation = EnoviaResourceBundle.getProperty(context, "ProductLine",
                                 "emxProduct.Alert.PrefixInvalidChars", context.getSession().getLanguage());
                            throw new FrameworkException(prefixValidation);

                     }
                     return isPrefixUnique;
                 }else{
                     return false;
                 }

             }

             /**
              * Gets the milestone tracks of a model with their milestones, keyed by discipline.
              * @param context the eMatrix Context object
              * @param modelId
              * @param disciplineList
              * @param objectSelects
              * @param relSelects
              * @param includeModelInfo
              * @param showCompleteMilestones
              * @return MapList
              * @throws Exception
              */
             public static MapList getModelMilestoneTracks(Context context, String modelId, StringList disciplineList,
                     StringList objectSelects, StringList relSelects, boolean includeModelInfo,boolean showCompleteMilestones)
                     throws Exception
             {
                 // Returns one map per milestone track of the model, keyed by the track's
                 // discipline value and holding that track's milestones. Two tracks with the same
                 // discipline give two separate maps. A null, empty or "null" modelId returns an
                 // empty list without opening a transaction.
                 MapList tracksList = new MapList();
                 if (modelId != null && !"null".equals(modelId) && modelId.length() >= 1)
                 {
                     try
                     {
                         // All reads run inside one transaction, committed at the end and aborted
                         // on any failure.
                         ContextUtil.startTransaction(context, false);
                         String whereDiscipline = "attribute[" + ProductLineConstants.SELECT_ATTRIBUTE_MILESTONE_DISCIPLINE + "]";
                         StringBuffer whereClauseBuffer = new StringBuffer(50);
                         // For disciplines Design and Build this builds attribute[<d>]==Design ||
                         // attribute[<d>]==Build, with values inserted as given. A null or empty
                         // list leaves the where empty, so every track is returned.
                         if (disciplineList != null && disciplineList.size() > 0)
                         {
                             for (int i = 0; i < disciplineList.size(); i++)
                             {
                                 if (whereClauseBuffer.toString().length() > 0)
                                 {
                                     whereClauseBuffer.append(" || ");
                                 }
                                 whereClauseBuffer.append(whereDiscipline).append("==").append((String) disciplineList.get(i));
                             }
                         }

                         // get tracks for this model
                         StringList selects = null;
                         // When objectSelects is given, the caller's own list gets the discipline
                         // select added below.
                         if (objectSelects == null || objectSelects.size() < 1)
                         {
                             selects = new StringList(1);
                             selects.add(SELECT_ID);
                         } else
                         {
                             selects = objectSelects;
                         }
                         // Each track map needs this value because it becomes the key of that
                         // track's entry.
                         selects.add(whereDiscipline);

                         String relationshipPattern = new StringBuffer(
                                 ProductLineConstants.RELATIONSHIP_CONFIGURATION_CRITERIA).append(",").append(ProductLineConstants.RELATIONSHIP_CONFIGURATION_ITEM)
                                 .toString();
                         String typePattern = new StringBuffer(
                                 ProductLineConstants.TYPE_MILESTONE_TRACK).append(",").append(ProductLineConstants.TYPE_MILESTONE).toString();
                         // Tracks are read one level over outgoing Configuration Criteria links,
                         // filtered by the discipline clause.
                         MapList trackList = DomainObject.newInstance(context, modelId).getRelatedObjects(context,
                                 ProductLineConstants.RELATIONSHIP_CONFIGURATION_CRITERIA, ProductLineConstants.TYPE_MILESTONE_TRACK, selects, relSelects, false, true, (short) 1,
                                 whereClauseBuffer.toString(), "", 0);

                         // get milestones for each model track
                         if (trackList != null && trackList.size() > 0)
                         {
                             // Milestones are keyed by the attribute's schema name, while track
                             // maps use the attribute[...] select as key.
                             String attrMilestoneDiscipline = PropertyUtil.getSchemaProperty(context, "attribute_MilestoneDiscipline");

                             // ----------------------------------------------------------
                             // filter out milestones that are complete
                             String whereForAllMilestones = "(current != \"Complete\")";
                             // Complete milestones are skipped unless showCompleteMilestones is
                             // true, which drops the filter.
                             if (showCompleteMilestones)
                             {
                                 whereForAllMilestones = "";
                             }
                             // ----------------------------------------------------------

                             String attrMSDiscipline = "";
                             int firstItemIndex = -1;
                             for (int i = 0; i < trackList.size(); i++)
                             {
                                 Map trackMap = (Map) trackList.get(i);
                                 attrMSDiscipline = (String) trackMap.get(whereDiscipline);
                                 String strTrackId = (String) trackMap.get("id");
                                 MapList itemList = DomainObject.newInstance(context, strTrackId).getRelatedObjects(context,
                                         ProductLineConstants.RELATIONSHIP_CONFIGURATION_ITEM, ProductLineConstants.TYPE_MILESTONE, selects, relSelects, false, true, (short) 1,
                                         whereForAllMilestones, "", 0);
                                 // A null result is treated as a track without milestones.
                                 if (itemList == null)
                                 {
                                     itemList = new MapList();
                                 }

                                 firstItemIndex = -1;
                                 // The scan stops at the first milestone reached through the First
                                 // Configuration Item relationship.
                                 for (int j = 0; j < itemList.size(); j++)
                                 {
                                     Map itemMap = (Map) itemList.get(j);
                                     String itemRelationship = (String) itemMap.get("relationship");
                                     if (ProductLineConstants.RELATIONSHIP_FIRST_CONFIGURATION_ITEM.equals(itemRelationship))
                                     {
                                         firstItemIndex = j;
                                         break;
                                     }
                                     itemMap.put(attrMilestoneDiscipline, attrMSDiscipline);

                                 }

                                 // move the first item to the top and order the rest by dependency
                                 if (firstItemIndex >= 0)
                                 {
                                     // remove from list at the firstItemIndex
                                     Map firstItem = (Map) itemList.remove(firstItemIndex);
                                     itemList.add(0, firstItem);
                                     // Reordering runs only when at least two milestones remain,
                                     // which also keeps the index used in reorderMilestoneList
                                     // valid.
                                     if (itemList.size() > 1)
                                     {
                                         itemList = reorderMilestoneList(context, itemList, firstItem);
                                     }
                                 }

                                 Map milestoneMap = new HashMap();

                                 if (includeModelInfo)
                                 {
                                     // With includeModelInfo the track's own map is placed ahead
                                     // of its milestones at index 0.
                                     itemList.add(0, trackMap);
                                 }
                                 milestoneMap.put(attrMSDiscipline, itemList);

                                 // add tracks with milestones to output
                                 tracksList.add(milestoneMap);

                             }// for (int i = 0; i < trackList.size(); i++)
                         }
                         ContextUtil.commitTransaction(context);
                     } catch (Exception ex)
                     {
                         // The stack trace is printed, the transaction aborted, and a plain
                         // Exception with only the message is thrown; the cause and original type
                         // are lost.
                         ex.printStackTrace();
                         ContextUtil.abortTransaction(context);
                         throw (new Exception(ex.getMessage()));
                     }
                 }
                 return tracksList;
             }
             /**
              * Orders the milestones by the dependencies of the given first milestone and removes duplicates.
              * @param context the eMatrix Context object
              * @param milestonelist milestones to order
              * @param firstMilestoneObj the first milestone of the track
              * @return the ordered list, or the given list if there is no first milestone
              * @throws Exception
              */
             private static MapList reorderMilestoneList(Context context, MapList milestonelist, Map firstMilestoneObj) throws Exception
             {
                 // The result is a head milestone followed by milestones found through Dependency
                 // from the first milestone, in the order that query returns them. Milestones in
                 // the list but not found that way are left out. A null or empty first milestone
                 // returns the list unchanged.
                 if (firstMilestoneObj == null || firstMilestoneObj.size() < 1)
                 {
                     return milestonelist;
                 }
                 MapList temp = new MapList();
                 MapList temp1 = new MapList();

                 StringList selects = new StringList(1);
                 selects.add(SELECT_ID);
                 String id = (String) firstMilestoneObj.get(SELECT_ID);
                 // Dependency links are followed on the to side only, selecting ids.
                 MapList relatedmilestoneList = DomainObject.newInstance(context, id).getRelatedObjects(context,
                         RELATIONSHIP_DEPENDENCY, ProductLineConstants.TYPE_MILESTONE, selects, null, true, false, (short) 0, "", "", 0);

                 int indexOfLastObj = -1;
                 // Same Logic for single and multiple dependent child milestones
                 for (int p = 0; p < relatedmilestoneList.size(); p++)
                 {
                     String relatedId = (String) ((Map) relatedmilestoneList.get(p)).get(SELECT_ID);
                     // now get corresponding obj from milestonelist
                     for (int k = 0; k < milestonelist.size(); k++)
                     {
                         Map tempMilestone = (Map) milestonelist.get(k);
                         // Related ids are matched against the list by id; ids not in the list are
                         // ignored.
                         if (relatedId.equals((String) tempMilestone.get(SELECT_ID)))
                         {
                             temp.add(tempMilestone);
                             break;
                         } else if (id.equals((String) tempMilestone.get(SELECT_ID)))
                         {
                             // index of the first milestone in the list
                             indexOfLastObj = k;
                         }
                     }// for (int k = 0; k < milestonelist.size(); k++)
                 }// for (int p=0;p<relatedmilestoneList.size();p++)

                 // fall back to the last milestone when the first one was not found
                 if (indexOfLastObj < 0)
                 {
                     // Callers pass at least two milestones, so the last index is valid.
                     temp.add(0, milestonelist.get(milestonelist.size() - 1));
                 } else
                 {
                     temp.add(0, milestonelist.get(indexOfLastObj));
                 }

                 // remove duplicates
                 for (int k = 0; k < temp.size(); k++)
                 {
                     // Duplicates are dropped by map equality, keeping the first occurrence so the
                     // head stays first; e.g. [C, A, B, C] becomes [C, A, B].
                     Map tempMilestone = (Map) temp.get(k);
                     if (!temp1.contains(tempMilestone))
                     {
                         temp1.add(tempMilestone);
                     }
                 }
                 return temp1;
             }

         /**
          *  Method to provide the Derivation Root
          *  Returns "" if no MainProduct exist.
          *  @param Context
          *  @param String objectId
          *  @throws Exception
          */
          public String getDerivationRoot(Context context,String objectId) throws Exception{
              // Returns the id of the object on the to side of this object's Main Product
              // relationship, or "" when the read gives null, empty or "null".
              String subNode="";
              // The symbolic name is resolved to the actual relationship name before it is used in
              // the select.
              String relationship = PropertyUtil.getSchemaProperty(context, "relationship_MainProduct");
              DomainObject dObj = new DomainObject(objectId);
              String subNodeid = dObj.getInfo(context, "from["+relationship+"].to.id");
              if(subNodeid!=null && !"null".equals(subNodeid) && !"".equals(subNodeid)){
                  subNode = subNodeid;
              }
              return subNode;
        }

          /**
           * Only a TypeActual derived from Builds produces units; any other type gives an empty
           * list.
           */
          public static StringList createMultipleUnits(Context context, HashMap paramMap) throws Exception{
              StringList unitList = new StringList();
              String strActualType = (String) paramMap.get("TypeActual");
              if(mxType.isOfParentType( context, strActualType, ProductLineConstants.TYPE_BUILDS)) {
                  unitList = com.calnera.apps.productline.Build.createMultipleBuilds(context, paramMap);
              }
              return unitList;
          }
          /**
      	 * method to get the parent id and rel type of newly created Submodel object to be connected to
      	 * @param context The ematrix context object
      	 * @param paramMap a Map of values
      	 * @param relID
      	 * @return xml string
      	 * @throws FrameworkException
      	 */
      public static String getXMLForSBModel(Context context, Map paramMap, String relID)
              throws FrameworkException {
      		
      		// Builds one add row for the framework to parse, e.g.
      		// <mxRoot><action>add</action><data status='committed'><item oid='N' relId=''
      		// relType='R' pid='P' direction=''></item></data></mxRoot>. Status is committed in
      		// both branches. Values go into single-quoted attributes unescaped, so none may
      		// contain ' or &.
      		StringBuffer sbXML = new StringBuffer();
      		try{
      			String strParentID = (String) paramMap.get("objectId");
      			String strObjID = (String) paramMap.get("newObjectId");
				
      			// The assert is checked only with assertions enabled; otherwise a null parent is
      			// written as pid='null'.
      			assert strParentID != null;
      			String strStatus = "committed";
      			if(null!=paramMap.get("objectCreation"))
      			{
      				String strCreation = paramMap.get("objectCreation").toString();
      				if(strCreation.equals("Existing"))
      					strStatus = "committed";
      			}
				
      			sbXML.append("<mxRoot>");
				
      			sbXML.append("<action>add</action>");
      			// Add the the <data> so that framework can parse the added rows
      			sbXML.append("<data status='").append(strStatus).append("'>");
				
      			// relId and direction are always empty; a null relID or object id becomes the text
      			// "null".
      			sbXML.append("<item oid='").append(strObjID).append("' relId='").append("' relType='")
      					.append(relID + "").append("' pid='").append(strParentID).append("' direction=''>");
      			sbXML.append("</item>");
				
      			sbXML.append("</data>");
      			// close the '<mxRoot>' element
      			sbXML.append("</mxRoot>");
      		}
      		catch (Exception e) {
      			throw new FrameworkException(e);
      		}
      		return sbXML.toString();

      	}
}
