/*
 * Manages the images attached to a product-line object through two relationships. The first is an
 * ordered image list, whose connections carry a sequence-order attribute. The second is a
 * primary-image connection, which the code reads by taking only the first row it finds. Most
 * methods read related objects one level deep with getRelatedObjects, then rewrite sequence
 * numbers on connections or swap the primary-image connection. Deleting or removing images
 * renumbers each affected parent's remaining images to 1..n. setAsPrimaryImage and moveImage open,
 * commit or abort their own transaction, while the other methods run in whatever transaction the
 * caller holds.
 */
package com.calnera.apps.productline;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class Image extends ProductLineCommon {

    public Image() throws Exception {
    }

    public Image(String id) throws Exception {
        super(id);
    }

    public Image(BusinessObject businessObject) throws Exception {
        super(businessObject);
    }

    /**
     * Delegates to the id constructor, using the OID carried by the decorated wrapper.
     */
    public Image(DecoratedOid decoratedOid) throws Exception {
        super(decoratedOid.getOID());
    }

    /**
     * Returns false and changes nothing when newImageId is already the primary image. Otherwise it
     * drops the current primary link, if there is one, connects newImageId and commits. Any
     * exception aborts the transaction and is rethrown wrapped in a FrameworkException.
     */
    public boolean setAsPrimaryImage(Context context ,String newImageId ,String objectId) throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            DomainObject objPlObject = DomainObject.newInstance(context,objectId);
            String typePrimaryImage =ProductLineConstants.TYPE_IMAGE;
            String relationshipPrimaryImages = ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE;
            StringList objectSelectables = new StringList("id");
            StringList relationshipSelectables = new StringList("id[connection]");
            // Both the to and from flags are true, so a primary-image link in either direction on
            // objectId is found. Only row 0 is examined below.
            MapList mapList = objPlObject.getRelatedObjects(context,relationshipPrimaryImages,typePrimaryImage,objectSelectables,relationshipSelectables,true,true,(short)1,"","");
                if(!mapList.isEmpty())
                {
                    Hashtable hashtable = (Hashtable)mapList.get(0);
                    String imageId = (String)hashtable.get("id");
                    // The abort closes the transaction opened at the top without changing
                    // anything. The false result tells the caller that nothing was done.
                    if(imageId.equals(newImageId))
                    {
                    ContextUtil.abortTransaction(context);
                    return false;
                    }
                    String connectionid = (String)hashtable.get("id[connection]");
                    // The old link is removed before the new one is added, so a successful call
                    // leaves one primary link from this code path.
                    DomainRelationship.disconnect(context, connectionid);
                }
                // Connects objectId as the from end and newImageId as the to end, inside the same
                // transaction.
                imageConnect(context, objectId ,newImageId ,relationshipPrimaryImages);
                ContextUtil.commitTransaction(context);
             return true;
        }
        catch(Exception e)
        {
            // Aborting rolls back the disconnect above when the connect or the commit fails, so
            // the old primary link survives.
            ContextUtil.abortTransaction(context);
            throw new FrameworkException(e);
        }
    }

    /**
     * Sets the sequence order on imageId's connection to the number of matching from-side
     * connections, which places it last. Example: with three images connected, the new one
     * included, the count is 3 and the attribute becomes "3". imageId must already be connected
     * through relationshipPattern; otherwise relatedObjects is empty and get(0) throws.
     */
    public boolean setSequenceOrder (Context context, String objectId, String objectType, String relationshipPattern, String imageId) throws FrameworkException , Exception

    {
        int expandLevel = 1;
    	    StringList toSelectables = new StringList();// Create empty StringList
            String attSequenceOrder = ProductLineConstants.ATTRIBUTE_SEQUENCE_ORDER;
            String selSequOrder = ProductLineConstants.SELECT_SEQUENCE_ORDER;
            toSelectables.addElement(selSequOrder);

        DomainObject plobject = DomainObject.newInstance(context,objectId);

         // Only the row count is used here, and the relationship selects do not affect it. The
         // count includes imageId's own connection, because the second query below uses the same
         // pattern, type and direction.
         int countTest = plobject.getRelatedObjects(context,relationshipPattern,objectType,null,toSelectables,false,true,(short)expandLevel,"","").size();

         String sequenceOrder = new Integer(countTest).toString();
         StringList relSelects = new StringList();
         relSelects.addElement("id[connection]");
         // The last argument is the relationship where clause. It keeps only the connection whose
         // to end is imageId.
         MapList relatedObjects = plobject.getRelatedObjects(context,relationshipPattern,objectType, null, relSelects ,false,true,(short)expandLevel,"","to.id=="+imageId);
         Hashtable hashtable = (Hashtable)relatedObjects.get(0);
         String connectionId  =(String)hashtable.get("id[connection]");
         DomainRelationship domRel=new DomainRelationship(connectionId);
         domRel.setAttributeValue(context,attSequenceOrder,sequenceOrder);
        return true;
   }

   /**
    * Does the same swap as setAsPrimaryImage, but the caller supplies the relationship and type.
    * There is no transaction and no early return when imageId is already primary, so the link is
    * then disconnected and reconnected. The query uses the from direction only.
    */
   public boolean setImageAsPrimary(Context context, String objectId, String objectType, String relationshipPrimaryImages, String imageId) throws FrameworkException , Exception {
         	int expandLevel = 1;
            StringList relSelects = new StringList();// Create empty StringList
            relSelects.addElement("id[connection]");
            DomainObject objPlObject = DomainObject.newInstance(context, objectId);
            MapList mapList = objPlObject.getRelatedObjects(context,relationshipPrimaryImages,objectType, null, relSelects ,false,true,(short)expandLevel,"","");
            if(!mapList.isEmpty()){
                Hashtable hashtable = (Hashtable)mapList.get(0);
                String connectid  =(String)hashtable.get("id[connection]");
	            DomainRelationship domRelation = new DomainRelationship(connectid);
                // The first existing primary connection is removed before the new image is
                // connected.
                DomainRelationship.disconnect(context, connectid);
            }
         //connect new image relate as primary image to product Line object
         imageConnect(context, objectId ,imageId ,relationshipPrimaryImages);
         return true;
    }


    /**
     * Connects objectId, as the from end, to imageId, as the to end, through relationshipName.
     * Both primary-image setters use it.
     */
    private void imageConnect(Context context, String objectId,String imageId ,String relationshipName) throws FrameworkException,Exception
    {
        DomainObject relObjObject=DomainObject.newInstance(context,objectId);
        DomainRelationship.connect(context,relObjObject,relationshipName,DomainObject.newInstance(context,imageId));
    }

    /**
     * Returns objectId's image rows on the from side, each with the image "id" and the
     * connection's sequence order, sorted by that order. Any failure is wrapped in a
     * FrameworkException.
     */
    public MapList getsortedImageList(Context context,String objectId) throws FrameworkException{
        try{
        String pattern1 = ProductLineConstants.RELATIONSHIP_IMAGES;
        String pattern2 = ProductLineConstants.TYPE_IMAGE;
        short intlevel = 1;
        StringList relSelects = new StringList();// Create empty StringList
        String relSelectSequenctOrder = ProductLineConstants.SELECT_SEQUENCE_ORDER;
        relSelects.addElement(relSelectSequenctOrder);
        StringList strList = new StringList();// Create empty StringList
        strList.addElement("id");

        String objProductId = objectId;
        DomainObject objImageObject = DomainObject.newInstance(context,objProductId);
        MapList mlFromSideImages = objImageObject.getRelatedObjects(context,pattern1,    // relationship
            pattern2,     // object pattern
            strList,            // object selects
            relSelects,         // relationship selects
            false,              // to direction
            true,               // from direction
            intlevel,             // recursion level
                                // object where clause
            "", "");

        // An empty list is returned as it is, without sorting.
        if(mlFromSideImages.isEmpty())
        return mlFromSideImages;
        // An "integer" sort compares the values as numbers, so "10" follows "9"; compared as text,
        // "10" would come first.
        mlFromSideImages.sort(relSelectSequenctOrder, "ascending", "integer");
        return mlFromSideImages;

      }catch(Exception exp){
        throw new FrameworkException(exp);

      }
    }

     /**
      * objectIds are the images to delete. The parents that point at them are gathered first,
      * because deleting an object removes its connections. After deletion, each parent's remaining
      * images are renumbered 1..n, and the first of them becomes primary if the parent has no
      * primary link left.
      */
     public boolean delete(Context context ,String[] objectIds  ) throws Exception {

          try {
               String relActivityTaskRel  = ProductLineConstants.RELATIONSHIP_IMAGES;
               String DeletetypeWildcard = ProductLineConstants.TYPE_IMAGE;
               String relSequenceOrder = ProductLineConstants.ATTRIBUTE_SEQUENCE_ORDER;
               String relSequenceOrderAttribute = ProductLineConstants.SELECT_SEQUENCE_ORDER;
    	       MapList relatedobjectLists = new MapList();
         	   StringList objectSelectables = new StringList(1);
         	   StringList relationshipSelectables = new StringList(2);
         	   objectSelectables.addElement("id");
         	   relationshipSelectables.addElement("id[connection]");
         	   relationshipSelectables.addElement(relSequenceOrderAttribute);
         	   for (int j=0; j<objectIds.length;j++){
         	    DomainObject domObject = DomainObject.newInstance(context, objectIds[j]);
                // Looks in the to direction with object pattern "*", so any parent type linking to
                // the image through the images relationship is found.
                MapList relatedObjectsList = domObject.getRelatedObjects(context,                          // context
                                                                                   relActivityTaskRel,   // relationship pattern
                                                                                   "*",                    // object pattern
                                                                                   objectSelectables,           // object selects
                                                                                   relationshipSelectables,     // relationship selects
                                                                                   true,                 // to direction
                                                                                   false,                // from direction
                            (short)1,             // recursion level
                            "",              // object where clause
                            "" );              // relationship where clause

                for(int i = 0; i < relatedObjectsList.size(); i++){
                 // contains compares whole row maps, and each row holds its own connection id. So
                 // a parent linked to several of the deleted images is kept once per link.
                 // Repeating the renumbering for it gives the same numbers, and the primary-image
                 // check is skipped once a primary exists.
                 if(!relatedobjectLists.contains(relatedObjectsList.get(i)))
                 relatedobjectLists.add(relatedObjectsList.get(i));
                   }
              }
              // Renumbering happens only when deleteObjects reports success. The method still
              // returns true either way.
              boolean result = deleteObjects(context, objectIds, true);
              if(result && relatedobjectLists != null && !relatedobjectLists.isEmpty() && relatedobjectLists.size() !=0){
              String []listIds = new String[relatedobjectLists.size()];
              for(int j=0;j<relatedobjectLists.size();j++){
              Map map = (Map) relatedobjectLists.get(j);
              listIds[j] = (String) map.get("id");
              DomainObject domObject = DomainObject.newInstance(context, listIds[j]);
              // Reads the images that remain under this parent, in the from direction, with their
              // connection ids and sequence orders.
              MapList mlTargetFeatures = domObject.getRelatedObjects(context,                          // context
                              relActivityTaskRel,   // relationship pattern
                              DeletetypeWildcard,                    // object pattern
                              objectSelectables,           // object selects
                              relationshipSelectables,     // relationship selects
                              false,                 // to direction
                              true,                // from direction
                              (short)1,             // recursion level
                              "",              // object where clause
                  "" );
              // A parent with no images left is skipped, so it gets neither renumbering nor a
              // primary image.
              if(mlTargetFeatures != null && !mlTargetFeatures.isEmpty() && mlTargetFeatures.size() !=0){
                      // Sorting comes before renumbering so the relative order is kept while the
                      // gaps close. Example: remaining orders 1, 3, 4 after deleting 2 become 1,
                      // 2, 3.
                      mlTargetFeatures.sort(relSequenceOrderAttribute, "ascending", "integer");
              String relationShipId = null;
                int iItemCount = mlTargetFeatures.size();
                String relIds[] = new String[iItemCount];
                for(int iCtr = 0; iCtr < iItemCount; iCtr++){
                  relationShipId = (String)(String)((Map) mlTargetFeatures.get(iCtr)).get("id[connection]");
                  relIds[iCtr] = relationShipId;
                  DomainRelationship domRel = new DomainRelationship(relIds[iCtr]);
                  domRel.setAttributeValue(context, relSequenceOrder, String.valueOf(iCtr + 1 ));
              }

              // Selects the target of the parent's primary-image link. null means the parent has
              // no primary link left, for example because the deleted image held it.
              Object object = domObject.getInfo(context,"from["+ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE+"].to.id");
              if(object==null)
        {
          String imageObjId = (String)((Map)mlTargetFeatures.get(0)).get("id");
          // Makes the lowest-ordered remaining image primary. listIds[j] is the parent's id and
          // TYPE_IMAGE is the type filter.
          setImageAsPrimary(context, listIds[j], DeletetypeWildcard, ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE, imageObjId);
          }
              }

              }

              }

        return true;
       } catch (Exception e) {
       throw new FrameworkException(e);
    }
  }


     /**
      * Renumbering and primary cleanup run only if removeObjects returns true. Then objectId's
      * remaining images are renumbered 1..n in their current order. Its primary-image link is
      * disconnected when the primary image is one of imageIds. Errors are wrapped in a
      * FrameworkException, and the method returns true in every other case.
      */
     public boolean removeObject(Context context, String[] objectIds, String[] imageIds, String objectId)  throws Exception {
        try {
               if(removeObjects(context,objectIds)){
               StringList objectSelects = new StringList();
               String relSequenceOrder = ProductLineConstants.ATTRIBUTE_SEQUENCE_ORDER;
               String relSequenceOrderAttribute = ProductLineConstants.SELECT_SEQUENCE_ORDER;
               objectSelects.addElement(relSequenceOrderAttribute);
               objectSelects.addElement("id[connection]");
               DomainObject domObject = DomainObject.newInstance(context, objectId);
               String relFolderContents = ProductLineConstants.RELATIONSHIP_IMAGES;
               String DeletetypeWildcard = ProductLineConstants.TYPE_IMAGE;
               int expandLevel = 1;

               MapList mlFolderContents = domObject.getRelatedObjects(context,
                                                                                     relFolderContents,   // relationship pattern
                                                                                     DeletetypeWildcard,                    // object pattern
                                                                                     null,           // object selects
                                                                                     objectSelects,     // relationship selects
                                                                                     false,                 // to direction
                                                                                     true,                // from direction
                                                                                     (short)expandLevel,             // recursion level
                                                                                     "",              // object where clause
                                                                                     "" );
               // As in delete, sorting before renumbering keeps the order and closes the gaps left
               // by removed connections.
               mlFolderContents.sort(relSequenceOrderAttribute, "ascending", "integer");

               String relationShipId = null;
               StringList objectSelects1 = new StringList(1);
               objectSelects1.addElement("id[connection]");
               StringList objectSelects2 = new StringList();
               objectSelects2.addElement("id");
               // The primary link is read before renumbering; the renumbering does not touch it.
               MapList relatedObjectsList=DomainObject.newInstance(context, objectId).getRelatedObjects(context,
                                                                            ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE,   // relationship pattern
                                                                            DeletetypeWildcard, // object pattern
                                                                            objectSelects2, // object selects
                                                                            objectSelects1, // relationship selects
                                                                            false,          // to direction
                                                                            true,           // from direction
                                                                            (short)expandLevel, // recursion level
                                                                            "",            // object where clause
                                                                            "");            // relationship where clause
               int iItemCount = mlFolderContents.size();
               String relIds[] = new String[iItemCount];
               for(int iCtr = 0; iCtr < iItemCount; iCtr++){
                 // Rows here are cast to Hashtable, unlike moveImage, which accepts both HashMap
                 // and Hashtable.
                 relationShipId = (String)(String)((Hashtable) mlFolderContents.get(iCtr)).get("id[connection]");
                 relIds[iCtr] = relationShipId;
                 DomainRelationship domRel = new DomainRelationship(relIds[iCtr]);
                 domRel.setAttributeValue(context, relSequenceOrder, String.valueOf(iCtr + 1 ));
               }

               // Only the first primary row is checked. Its link is disconnected when that image
               // id appears anywhere in imageIds.
               if(!relatedObjectsList.isEmpty()){
               String imageId = (String)((Hashtable)relatedObjectsList.get(0)).get("id");
               for(int j = 0; j < imageIds.length; j++){
               if(imageId.equals(imageIds[j])){
                 String connectid = (String)((Hashtable)relatedObjectsList.get(0)).get("id[connection]");
                 try{
                 DomainRelationship domRel1 = new DomainRelationship(connectid);
                 domRel1.disconnect(context,connectid);
                 }catch(Exception exp){
                     throw new FrameworkException(exp);
                 }
              }
               }
           }
           }
       } catch ( Exception e) {
       throw new FrameworkException(e);
    }
        return true;
    }

     /**
      * Reads metadata, not file content. The returned map is keyed by "format.file.name", "format"
      * and "description", with values taken from objectId.
      */
     public Map downloadImageFile(Context context, String objectId ) throws FrameworkException {
         try {
          DomainObject domObj = DomainObject.newInstance(context, objectId);
          StringList slObjectSelect = new StringList("format.file.name");
          slObjectSelect.addElement("format");
          slObjectSelect.addElement("description");
          Map resultMap = domObj.getInfo(context, slObjectSelect);
          return resultMap;
         } catch (Exception e){
            throw new FrameworkException(e);
        }
    }    //End of Method -downloadImageFile


     /**
      * Returns the strings "true" or "false" rather than a boolean. "false" covers both no primary
      * link and a different primary image.
      */
     public String isPrimaryImage(Context context, String prmImageId ,String objectId) throws FrameworkException {
        try {
          DomainObject objPlObject = DomainObject.newInstance(context, objectId);
            String typePrimaryImage =ProductLineConstants.TYPE_IMAGE;
            StringList objectSelectables = new StringList("id");
         // Only from-side primary-image links are searched, and only the first row is compared.
         MapList mapList = objPlObject.getRelatedObjects(context,ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE,typePrimaryImage,objectSelectables,null,false,true,(short)1,"","");
         if(mapList.isEmpty())
         return "false";
           String imageId = (String)((Hashtable)mapList.get(0)).get("id");
           boolean result = imageId.equals(prmImageId);
           if(result)
           return "true";
           return "false";
        } catch (Exception e){
            throw new FrameworkException(e);
        }
    } //End of Method -isPrimaryImage

     /**
      * Returns the id from the first from-side primary-image row, or an empty string when there is
      * none.
      */
     public String primaryImageObjectId(Context context, String objectId) throws FrameworkException {
        try {
          DomainObject objPlObject = DomainObject.newInstance(context,objectId);
            String typePrimaryImage =ProductLineConstants.TYPE_IMAGE;
            StringList objectSelectables = new StringList("id");
         MapList mapList = objPlObject.getRelatedObjects(context,ProductLineConstants.RELATIONSHIP_PRIMARY_IMAGE,typePrimaryImage,objectSelectables,null,false,true,(short)1,"","");
           if(mapList.isEmpty())
           return "";
           return (String)((Hashtable)mapList.get(0)).get("id");
        } catch (Exception e) {
             throw new FrameworkException(e);
        }
    }

   /**
    * Swaps the sequence order of the relobjId connection with its neighbour's: the one above when
    * up is true, the one below otherwise. Images are read from objectId1. The move commits and
    * returns true, or aborts and returns false when the image is already at the edge. Errors abort
    * and are wrapped in a FrameworkException.
    */
   public boolean moveImage( Context context,String objectId, String relobjId, String objectId1, boolean up) throws FrameworkException {
    try
    {
        ContextUtil.startTransaction(context, true);
        DomainObject objObjectId1 = DomainObject.newInstance(context,objectId1);
        int expandlevel = 1;
        String pattern2 = ProductLineConstants.TYPE_IMAGE;
        String pattern1 = ProductLineConstants.RELATIONSHIP_IMAGES;
        StringList objectSelectables = new StringList("id");
        StringList relSelects = new StringList();
        relSelects.addElement("id[connection]");
        String relationshipSequenceOrderId = ProductLineConstants.ATTRIBUTE_SEQUENCE_ORDER;
        String str5 = ProductLineConstants.SELECT_SEQUENCE_ORDER;
        relSelects.addElement(str5);
        // Both directions are read. The row count serves as the last position n, which assumes the
        // orders run 1..n.
        MapList relatedObjectsList = objObjectId1.getRelatedObjects(context,pattern1,pattern2,objectSelectables,relSelects,true,true, (short)expandlevel,"","");
        int relatedObjectsSize = relatedObjectsList.size();
        // Reads the moving connection's current order. A non-numeric value makes new Integer
        // throw, which aborts the transaction.
        String sourceSequOrdrValue = DomainRelationship.getAttributeValue(context,relobjId,relationshipSequenceOrderId);
        Integer sourceSequOrderObj = new Integer(sourceSequOrdrValue);
        int sourceSequOrderInt = sourceSequOrderObj.intValue();
        // already first when moving up, or already last when moving down
        if((up && sourceSequOrderInt == 1) || (!up && sourceSequOrderInt == relatedObjectsSize))
        {
            ContextUtil.abortTransaction(context);
            return false;
        }
        String targetSequOrdr = "";
        // Both variables are set to the neighbour's position, while sourceSequOrderInt keeps the
        // old one. Example: moving up from 3 gives "2".
        if(up)
        targetSequOrdr = sourceSequOrdrValue = new Integer(sourceSequOrderInt - 1).toString();
        else
        if(!up)
        targetSequOrdr = sourceSequOrdrValue = new Integer(sourceSequOrderInt + 1).toString();
        String relIds[] = new String[relatedObjectsSize];
        String sequencOrdr[] = new String[relatedObjectsSize];
        int ctr = 0;
        do
        {
            if(ctr >= relatedObjectsSize)
            break;
            Object obj = relatedObjectsList.get(ctr);
            // Rows may arrive as HashMap or Hashtable, and both yield the connection id and the
            // order.
            if(obj instanceof HashMap)
            {
                relIds[ctr] = (String)((HashMap)relatedObjectsList.get(ctr)).get("id[connection]");
                sequencOrdr[ctr] = (String)((HashMap)relatedObjectsList.get(ctr)).get(str5);
            } else
            if(obj instanceof Hashtable)
            {
                relIds[ctr] = (String)((Hashtable)relatedObjectsList.get(ctr)).get("id[connection]");
                sequencOrdr[ctr] = (String)((Hashtable)relatedObjectsList.get(ctr)).get(str5);
            }
            int sequenceOrder = Integer.parseInt(sequencOrdr[ctr]);
            // Finds the neighbour at the target position. Example: from 3 moving up, the row with
            // order 2 becomes "3" and relobjId becomes "2".
            if(sequenceOrder == Integer.parseInt(sourceSequOrdrValue))
            {
                String targetSequOrderInt = new Integer(sourceSequOrderInt).toString();
                DomainRelationship targetRelationship = new DomainRelationship(relIds[ctr]);
                targetRelationship.setAttributeValue(context,relationshipSequenceOrderId,targetSequOrderInt);
                DomainRelationship sourceRelationship = new DomainRelationship(relobjId);
                sourceRelationship.setAttributeValue(context,relationshipSequenceOrderId,targetSequOrdr);
                // The commit happens right after the one swap, so at most two connections change
                // per call.
                ContextUtil.commitTransaction(context);
                return true;
            }
            ctr++;
        } while(true);
        // Reached when no row holds the target order. The transaction commits with no change and
        // the method still returns true.
        ContextUtil.commitTransaction(context);
        return true;
    }
    catch(Exception exp)
    {
        // Aborting undoes a half-done swap when the second attribute update fails.
        ContextUtil.abortTransaction(context);
        throw new FrameworkException(exp);
    }
}

}
