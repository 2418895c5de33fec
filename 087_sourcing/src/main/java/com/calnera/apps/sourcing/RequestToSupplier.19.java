package com.calnera.apps.sourcing;

import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.jdom.Element;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Imports line items, split line items, attribute group values and supplier assignments into this
 * object. The import options compared are "both", "onlyLI" and "onlySUP".
 */
public class RequestToSupplier extends  DomainObject implements DocumentHolder, SourcingConstants 
{

/** The _sup LI import status. */
private String _supLIImportStatus = null;

public String getSupLIImportStatus() {
    return _supLIImportStatus;
}

public void setSupLIImportStatus(String supLIImportStatus) {
    this._supLIImportStatus = supLIImportStatus;
}

private void importSplitLineItems(Context context,Map splitLineItemsToSupplierId, HashMap newLineItemIdsByName,
        Map newSplitLineItemsSupplierMap,Map oriLISupplierMap,String splitName, String supplierInclusionOption,
        StringList alreadyAssignedSupList,HashSet supLIImportIgnoredSupplierSet,HashMap newLineItemsToSupplierMap,
        HashMap newLineItemsSupplierMap,StringList qualifiedSupIds) throws Exception {
    
    HashMap newSplitsTotalMap = new HashMap();
    String language = context.getSession().getLanguage();
    String errorMessage = "";
     Iterator itr = splitLineItemsToSupplierId.keySet().iterator();
     int i = 0;
     String preliName = new String();
     while (itr.hasNext()) {
         
         String liAndSplitName = (String) itr.next();
         String key = liAndSplitName.substring(0,liAndSplitName.indexOf("--"));
         String value = (String) splitLineItemsToSupplierId.get(liAndSplitName);
         // The value must hold two "::" separators, as qty::plant::relId. For example
         // "40::P1::a,b" gives qty "40", plant "P1" and relId "a,b". The key is the part of the
         // map key before "--".
         String splitQty = value.substring(0,value.indexOf("::"));
         String splitPlant = value.substring(value.indexOf("::")+2,value.lastIndexOf("::"));
         String splitRelId = value.substring(value.lastIndexOf("::")+2);
         LineItem splitLineItem = new LineItem((String)newLineItemIdsByName.get(key));
         String splitConnectionIds = null;
         // A relId longer than 10 characters is taken as a comma-separated list of connection ids.
         // Anything shorter means no connection ids are passed to the split.
         if (splitRelId.length() > 10){
             splitConnectionIds = splitRelId;
         }
         String annualQty = splitLineItem.getAttribute(context, PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity")).getValue();
     //split Qty must not be greater than total Qty
     
         double newSplitQty = 0;
     
     // This keeps a running total of split quantities per parent line item. With an annual
     // quantity of 100, splits of 40 and 70 for the same parent reach 110 on the second split and
     // throw.
     if (newSplitsTotalMap.containsKey(key)) {
         newSplitQty = Double.parseDouble((String)newSplitsTotalMap.get(key)) +  Double.parseDouble(splitQty);
          
     }
     else {
         newSplitsTotalMap.put(key, splitQty);
         newSplitQty =  Double.parseDouble(splitQty);
     }
     
     
     if ( newSplitQty > Double.parseDouble(annualQty)) {
         errorMessage += splitName+"-"+EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource",
                 new Locale(language),"emxSourcing.ImportLineitems.ImportSplitChildrenQtyGreaterThanParent");
         
          // Throwing stops the loop, and splits created for earlier entries are not undone here.
          throw new FrameworkException(errorMessage);
     }else {
         newSplitsTotalMap.put(key,Double.toString(newSplitQty)); 
     }
     
     HashMap splitAttrMap= new HashMap();
     
        if(splitConnectionIds != null) {
            String[] splitConnectionIdsArray = splitConnectionIds.split(",");  
            // The index i counts every entry processed so far, not just those of one parent, so
            // the i-th split overall takes the i-th id in the list. A missing position or the
            // literal text "null" gives a null relId.
            if ((splitConnectionIdsArray.length > i) && (!splitConnectionIdsArray[i].equals("null"))) {
                splitAttrMap.put("relId",splitConnectionIdsArray[i]);
            }
            else {
                splitAttrMap.put("relId",null);
            }
        }else {
            splitAttrMap.put("relId",null);  
        }
        
         i++;   
         splitAttrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_ReceivingPlant"),splitPlant);
         splitAttrMap.put(PropertyUtil.getSchemaProperty(context, "attribute_AnnualPartQuantity"), splitQty);
         String liId = "";
         liId = splitLineItem.createSplit(context,splitAttrMap);
         
         DebugUtil.debug("newSplitLineItemsSupplierMap----,.,.,"+newSplitLineItemsSupplierMap);
         if ( ("both" ).equals(supplierInclusionOption)) {
          // This list is the one held in newSplitLineItemsSupplierMap, and liSupListAllSuppliers
          // is the same object. The removals below therefore change the caller's map entry, and
          // updateMaps receives the filtered list.
          StringList liSupList =  (StringList) newSplitLineItemsSupplierMap.get(liAndSplitName) ;
          StringList liSupListAllSuppliers = liSupList;
           StringList parentSupList =  (StringList) oriLISupplierMap.get(key) ; 
           DebugUtil.debug("liSupList----,.,.,"+liSupList);
             // Suppliers already on the parent line item are dropped without being recorded; only
             // those dropped as already assigned go into the ignored set. With "both",
             // oriLISupplierMap must hold an entry for every parent key or this loop fails.
             for(int x=0; x<parentSupList.size(); x++)
              {
                String supId = (String)parentSupList.get(x);
                liSupList.remove(supId);
               }  
              for (int j = 0; j < alreadyAssignedSupList.size(); j++) { // supplier
                                                                        // exists
                  String supIdNew = (String)alreadyAssignedSupList.get(j);
                 
                  boolean removed = liSupList.remove(supIdNew);
                  liSupListAllSuppliers.remove(supIdNew);
                  if (removed) {
                      supLIImportIgnoredSupplierSet.add(supIdNew);
                  }
              }
             
              DebugUtil.debug("liSupList----,.,.,"+liSupList);
              DebugUtil.debug("parentSupList----,.,.,"+parentSupList);
              if (liSupList.size() > 0) {
                  addSuppliersToLineItem(context, liSupList, liId, supLIImportIgnoredSupplierSet,qualifiedSupIds);
                  updateMaps(newLineItemsToSupplierMap, newLineItemsSupplierMap, liSupListAllSuppliers, liId,
                          "add");  
              }
         }
         String newSplitQty1 = "";
     
     
    }
}

private void importExistingLineItemAndSuppliers(Context context,String supplierInclusionOption,
        Map existingLineItems,StringList existingAgHeaderAttrNames,Map existingLineItemsAgAttrValues,
        LineItem existingLineItem,Map existingLineItemAttrValues,StringList lineItemAgAttNames,
        com.calnera.jdom.Document liAndSupplyDocument,HashMap liSupWithQualifiedStatus,StringList existSupId,
        StringList supList,HashSet supRefQualified,HashMap newLineItemToSuppliers,HashMap qualifiedSupMap ,
         com.calnera.jdom.Document emptyDocument,boolean isResolveAction,Map supIdOrgId,String simultaneousImportStatus,
         StringList qSupNameList) throws Exception {
 String agKey = "";
 // rootElement comes from the document passed in, before the first loop below reassigns
 // liAndSupplyDocument to the existing line item's own document. Whenever existingLineItems is not
 // empty, the later loops and the final save use the reassigned document.
 Element rootElement = liAndSupplyDocument.getRootElement();
 if (("both" ).equals(supplierInclusionOption) || ("onlyLI" ).equals(supplierInclusionOption)) {
 Iterator agKeyitr = existingLineItems.keySet().iterator();
    while (agKeyitr.hasNext()) { 
     String key = (String) agKeyitr.next();
     // Keys have the form groupName::owner, and an owner of "Buyer" is passed on as a null owner.
     String aGName = key.substring(0,key.indexOf("::"));
     String agOwnerName = key.substring(key.indexOf("::")+2);
     if (agOwnerName.equals("Buyer")) {
         agOwnerName = null;
     } 
     HashMap attrNameValueMap = (HashMap) existingLineItems.get(key);
      
     // The id of the template object at revision 1 serves as the alias for creating the attribute
     // group.
     String aGAlias = MqlUtil.mqlCommand(context, "print bus '$1' '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});
      
     // existingAgHeaderAttrNames is shared with the caller so that each header attribute group is
     // created only once.
     if (!existingAgHeaderAttrNames.contains(aGName)) {
          createDefaultLineItemAttributeGroup(context,aGAlias);
          existingAgHeaderAttrNames.add(aGName);
      }
      com.calnera.jdom.Document liDataDocument = getRFQHeaderDataDocument(context);
      liAndSupplyDocument = existingLineItem.getLineItemDataDocument(context);
      String attributesHeaderKey = XMLHelper.getAgKeyByName(liDataDocument.getRootElement(),aGName);
      HashMap attributeMap = new HashMap();
      Iterator attrItr = attrNameValueMap.keySet().iterator();
      while (attrItr.hasNext()) {
          String key1 = (String) attrItr.next();
          String value = (String) attrNameValueMap.get(key1);
          String db_key1 = XMLHelper.findAGAttrKeyByName(liDataDocument.getRootElement(),aGName,key1);
          attributeMap.put(db_key1,value);
      }
      existingLineItem.setAGAttributeValues(liAndSupplyDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
      existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument); 
   }
   	
   	  Iterator agKeyitr1 = existingLineItemsAgAttrValues.keySet().iterator();
      while (agKeyitr1.hasNext()) {
          String key = (String) agKeyitr1.next();
          String aGName = key.substring(0,key.indexOf("::"));            
          String agOwnerName = key.substring(key.indexOf("::")+2);
          if (agOwnerName.equals("Buyer")) {
              agOwnerName = null;
          } 
          HashMap attributeMap = (HashMap) existingLineItemsAgAttrValues.get(key);
          com.calnera.jdom.Document liDataDocument = getRFQHeaderDataDocument(context);      
          String attributesHeaderKey = XMLHelper.getAgKeyByName(liDataDocument.getRootElement(),aGName);
          HashMap attrNameValueMap = new HashMap();
          Iterator attrItr = attributeMap.keySet().iterator();
          while (attrItr.hasNext()) {
              String key1 = (String) attrItr.next();
              String value = (String) attributeMap.get(key1);
              String db_key1 = XMLHelper.findAGAttrKeyByName(liDataDocument.getRootElement(),aGName,key1);
              attrNameValueMap.put(db_key1,value);
          }
          existingLineItem.setAGAttributeValues(liAndSupplyDocument,attributesHeaderKey,  agOwnerName,getId(),attrNameValueMap);
          existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument); 
       }
    
      Iterator attributesMap = existingLineItemAttrValues.keySet().iterator();
       
     while (attributesMap.hasNext()) {
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
         String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
         HashMap value = (HashMap) existingLineItemAttrValues.get(key);
         String agName = LineItem.findAgKeyByName(rootElement,aGName);
      
          // The group is not yet on the line item. It is created only when at least one value is
          // neither null, empty nor a single space.
          if ( agName == null || agName.equals("")) {
              boolean liAttrToBeCreated = false;
             Map liAttrNameValueMap = (Map) existingLineItemAttrValues.get(key);
             Iterator liAtritr = liAttrNameValueMap.keySet().iterator();
             while (liAtritr.hasNext()) {
                 String key1 = (String) liAtritr.next();
                 String value1 = (String) liAttrNameValueMap.get(key1);
                 if (value1 !=  null && !value1.equals("") && !value1.equals(" ")){
                     liAttrToBeCreated = true;
                 }
             }
              
             String aliasName = MqlUtil.mqlCommand(context, "print bus '$1' '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});         
              if(liAttrToBeCreated){
                    if(!lineItemAgAttNames.contains(aGName)){
                     existingLineItem.createAttributeGroup(context,liAndSupplyDocument,aliasName);
                     lineItemAgAttNames.add(aGName);
                    }
                }
             String newAgKey = LineItem.findAgKeyByName(rootElement,aGName);     
             HashMap attributeMap = new HashMap();
               
             Iterator attributesMap1 = value.keySet().iterator();
              while (attributesMap1.hasNext()) {
                 String key1 = (String) attributesMap1.next();                
                 String value1 = (String) value.get(key1);
                 
                    key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
                 attributeMap.put(key1,value1);
              }
              
          existingLineItem.setAGAttributeValues(liAndSupplyDocument, newAgKey,  agOwnerName,getId(),attributeMap);
             }
        
       
         // This runs for every key, including groups just handled above. Attribute names that
         // resolve to no key are left out.
         HashMap attributeMap = new HashMap();        
         Iterator attributesMap1 = value.keySet().iterator();
          while (attributesMap1.hasNext()) {
             String key1 = (String) attributesMap1.next();
          
             String value1 = (String) value.get(key1);
             key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
             if (key1 != null && !key1.equals("")) {
                 attributeMap.put(key1,value1);
             }
          }
          
          
           
         if (attributeMap != null || !attributeMap.isEmpty()) {
        existingLineItem.setAGAttributeValues(liAndSupplyDocument, agName, agOwnerName,getId(),attributeMap);    
          
          }
    }
    
    
   }
 
     
    // Supplier changes apply for "onlySUP" and "both", attribute changes for "onlyLI" and "both".
    if (("onlySUP" ).equals(supplierInclusionOption) || ("both" ).equals(supplierInclusionOption)) {
     importSupplierForExistingLineItems(context, existingLineItem, liSupWithQualifiedStatus, existSupId, supList,
           supRefQualified, newLineItemToSuppliers, qualifiedSupMap, supIdOrgId, simultaneousImportStatus, qSupNameList);
    }
    // Resolve actions and supplier-only imports do not save the document.
    if ( !isResolveAction &&  !("onlySUP" ).equals(supplierInclusionOption)) {
    existingLineItem.setLineItemDataFromDocument(context,liAndSupplyDocument);
    }  
 }

private LineItem importNewLineItems(Context context,String preliName,Map newLineItemAttrValues,StringList createdAgName,
    Map newLineItemsAg,StringList lineItemAgNames,Map newLineItemsAgAttrValues,com.calnera.jdom.Document liAndSupplyDocument,
    Map newLineItemAttrValues1,HashSet supLIImportIgnoredSupplierSet,StringList newLineItemSupList,Map qualifiedSupIdMap,
    StringList createdLiAgNames,StringList liSupList,HashMap oriLISupplierMap,Map newLineItemsSupplierMap,HashMap newLineItemIdsByName,
    HashMap newLineItemsToSupplierMap, String lineItemDescription, HashMap templateMap,String simultaneousImportStatus,
    boolean isResolveAction,StringList qSupNameList) throws FrameworkException, Exception {
  
  LineItem newLineItem = null;
  // Returns null without creating anything when preliName is null or empty or there are no
  // attribute values.
  if (preliName != null && !preliName.equals("") && newLineItemAttrValues.size() > 0){
 
     newLineItem =  (LineItem)DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
     String lineItemId = createLineItem(context,preliName,null, this.getId(),qualifiedSupIdMap,newLineItemsSupplierMap,true,false);
     createdAgName.add(lineItemId);
     newLineItem.setId(lineItemId);
     if  (("both" ).equals(simultaneousImportStatus )) {
      // This aliases newLineItemSupList, so suppliers removed here are also gone from the caller's
      // list.
      StringList qualifiedSupIds = newLineItemSupList;
      for (int j = 0; j < liSupList.size(); j++) { // supplier exists
          String existingSup = (String)liSupList.get(j);       
          boolean removed  = qualifiedSupIds.remove(existingSup);
          if (removed) {
              supLIImportIgnoredSupplierSet.add(existingSup);
              
          }
     }
   if (qualifiedSupIds.size() >0) {
       addSuppliersToLineItem(context, qualifiedSupIds, lineItemId, supLIImportIgnoredSupplierSet,
               qSupNameList);
       updateMaps(oriLISupplierMap, newLineItemsToSupplierMap, qualifiedSupIds, lineItemId, "add");
    }
     
}
  
     // importSplitLineItems finds the parent of each split by this name, so new line items must be
     // imported before their splits.
     String agId = (String)newLineItemIdsByName.put(preliName,lineItemId);
    
     
     newLineItem.setAttributeValues(context,newLineItemAttrValues);
     newLineItem.setDescription(context, lineItemDescription);
    
     com.calnera.jdom.Document liDataDocument = newLineItem.getLineItemDataDocument(context);
     Iterator attributesMap = newLineItemsAg.keySet().iterator();
    
    while (attributesMap.hasNext()) { 
        String key = (String) attributesMap.next();
        String aGName = key.substring(0,key.indexOf("::"));
        String agOwnerName = key.substring(key.indexOf("::")+2);
        if (agOwnerName.equals("Buyer")) {
            agOwnerName = null;
        } 
        HashMap attrNameValueMap = (HashMap) newLineItemsAg.get(key);
        String aliasName = MqlUtil.mqlCommand(context, "print bus '$1'  '$2' $3 select $4 dump",new String[]{"Line Item Template",aGName,"1", "id"});
        if (!lineItemAgNames.contains(aGName)) {
          createDefaultLineItemAttributeGroup(context,aliasName);
          lineItemAgNames.add(aGName);
        }
         
        com.calnera.jdom.Document rfqHeaderDocument = getRFQHeaderDataDocument(context);
        
        // The document is read again on each pass because setLineItemDataFromDocument has stored
        // the previous group's values.
        liDataDocument = newLineItem.getLineItemDataDocument(context);
         String attributesHeaderKey = XMLHelper.getAgKeyByName(rfqHeaderDocument.getRootElement(),aGName);
         HashMap attributeMap = new HashMap();
         Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
            String key1 = (String) attrItr.next();
           String value = (String) attrNameValueMap.get(key1);
           String db_key1 = XMLHelper.findAGAttrKeyByName(rfqHeaderDocument.getRootElement(),aGName,key1);
           attributeMap.put(db_key1,value);
         }
         newLineItem.setAGAttributeValues(liDataDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
        
    }
  
     
     attributesMap = newLineItemsAgAttrValues.keySet().iterator();
     while (attributesMap.hasNext()) { 
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
         String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
         HashMap attrNameValueMap = (HashMap) newLineItemsAgAttrValues.get(key);
         com.calnera.jdom.Document rfqHeaderDocument = getRFQHeaderDataDocument(context);
  
         String attributesHeaderKey = XMLHelper.getAgKeyByName(rfqHeaderDocument.getRootElement(),aGName);
         HashMap attributeMap = new HashMap();
         Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
             String key1 = (String) attrItr.next();
             String value = (String) attrNameValueMap.get(key1);
             String db_key1 = XMLHelper.findAGAttrKeyByName(rfqHeaderDocument.getRootElement(),aGName,key1);
             attributeMap.put(db_key1,value);
         }
         newLineItem.setAGAttributeValues(liDataDocument, attributesHeaderKey,  agOwnerName,getId(),attributeMap);
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
         
     }
      
     attributesMap = newLineItemAttrValues1.keySet().iterator();
     String agKey = null;
     while (attributesMap.hasNext()) {  
         String key = (String) attributesMap.next();
         String aGName = key.substring(0,key.indexOf("::"));
        String agOwnerName = key.substring(key.indexOf("::")+2);
         if (agOwnerName.equals("Buyer")) {
             agOwnerName = null;
         } 
        boolean liAttrToBeCreated = false;
        Map attrNameValueMap = (Map) newLineItemAttrValues1.get(key);
        Iterator liAtritr = attrNameValueMap.keySet().iterator();
        while (liAtritr.hasNext()) {
            String key1 = (String) liAtritr.next();
            String value1 =  (String) attrNameValueMap.get(key1);
            if (value1 !=  null && !value1.equals("") && !value1.equals(" ")){
                liAttrToBeCreated  = true;
            }
        }
        HashMap attributeMap = new HashMap();
        String aliasName = null;
        // template ids are cached per attribute group name
        if((aliasName = (String) templateMap.get(aGName)) == null)
        {
        	aliasName = MqlUtil.mqlCommand(context,"print bus '$1'  '$2' $3 select $4 dump", new String[]{"Line Item Template",aGName,"1", "id"});
        	templateMap.put(aGName, aliasName);
        }
        // Same blank rule as for existing line items: a group is created only when one value is
        // not null, empty or a single space.
        if(liAttrToBeCreated){
            if(!createdLiAgNames.contains(aGName)){
            	newLineItem.createAttributeGroup(context,liDataDocument,aliasName);
            	createdLiAgNames.add(aGName);
            }
        }
        Element rootElement = liDataDocument.getRootElement();
        agKey = LineItem.findAgKeyByName(rootElement,aGName);
        Iterator attrItr = attrNameValueMap.keySet().iterator();
         while (attrItr.hasNext()) {
             String key1 = (String) attrItr.next();
            
             String value1 =  (String) attrNameValueMap.get(key1);
             key1 = LineItem.findAGAttrKeyByName(rootElement,aGName,key1);
             attributeMap.put(key1,value1);
            }
         
         if (liAttrToBeCreated) {
             // Values go in with a null owner, whatever owner the key names.
             newLineItem.setAGAttributeValues(liDataDocument, agKey,  null,getId(),attributeMap);
         }
         
     }
    if (!isResolveAction && !("onlySUP" ).equals(simultaneousImportStatus) ) {
         newLineItem.setLineItemDataFromDocument(context,liDataDocument);
    }   
  }
  return newLineItem;
}

private void importSupplierForExistingLineItems(Context context, LineItem liItem, HashMap liSupWithQualifiedStatus,
        StringList existSupId, StringList liSupName,HashSet supLIImportIgnoredSupplierSet,HashMap newLineItemToSuppliers,
        HashMap oriLiToSuppliers,Map liSupCompanyRelIds, String simultaneousImportStatus, StringList qualifiedSupIds)
        throws FrameworkException {
    StringList liSupList = new StringList();
    StringList liSupToBeRemoved = new StringList();
    StringList liSupTemp = new StringList();
    StringList liSupNoChange = new StringList();
    String liId1 = liItem.getId() ; 
    String liId = liId1;
    
    // The entry may be a single id or a StringList. The cast to String fails for a list, and the
    // list itself is then used, so changes to liSupList reach that map entry.
    if (liSupWithQualifiedStatus.get(liId) != null) {
       try {
           liSupList.add((String)liSupWithQualifiedStatus.get(liId));
       } catch (Exception e) { // the entry holds a list rather than a single id
           liSupList = (StringList) liSupWithQualifiedStatus.get(liId);
       } 
       
    }
    
        // Judging by how the outputs are used, liSupTemp holds suppliers to add and
        // liSupToBeRemoved those to take off this line item.
        ListUtil.compareLists(liSupList,existSupId,liSupTemp,liSupToBeRemoved,liSupNoChange);
        if (liSupTemp.size() > 0) {
          StringList qualSupList = liSupTemp;
          

         // Suppliers named in liSupName are already present, so they are skipped and recorded as
         // ignored.
         for (int j = 0; j < liSupName.size(); j++) { // supplier exists
              String existingSup = (String)liSupName.get(j);
              boolean removed = qualSupList.remove(existingSup);
              
              if (removed) {
                  supLIImportIgnoredSupplierSet.add(existingSup);
              }
              
         }
          
         if (qualSupList.size() > 0) {
             DebugUtil.debug("liSupTemp---<><>><"+qualSupList);
             DebugUtil.debug("ignoredSupSet---<><>><"+supLIImportIgnoredSupplierSet);
             DebugUtil.debug("qualifiedSuppList---<><>><"+qualifiedSupIds);
             DebugUtil.debug("addedLineItemSuppliers---<><>><"+liSupTemp);
          addSuppliersToLineItem(context, qualSupList, liId, supLIImportIgnoredSupplierSet,qualifiedSupIds);
          updateMaps(liSupWithQualifiedStatus,newLineItemToSuppliers, qualSupList, liId, "add");
          
         }
        }
      if (liSupToBeRemoved.size() > 0) {
         StringList qualSupListTemp = liSupToBeRemoved;
         
         for (int i=0; i < qualSupListTemp.size(); i++) {
             String supId = (String) qualSupListTemp.get(i);
             StringList rtsSupplierItems = (StringList) newLineItemToSuppliers.get(supId);
             String companyId = (String) oriLiToSuppliers.get(supId);
             String companyIdExtra = null;
             // When oriLiToSuppliers has no id for the supplier, it is looked up as a Company with
             // revision "-". A failed lookup only records the supplier as ignored, and
             // companyIdExtra stays null whenever the map does hold an id.
             if (companyId == null) {
                 String cmd = "print bus $1 \"$2\" $3 select $4 dump";
                 try {
                      
                     companyIdExtra = MqlUtil.mqlCommand(context,
                     cmd,new String[]{"Company",supId,"-","id"});
                 }
                 catch (Exception e) {
                     supLIImportIgnoredSupplierSet.add(supId);
                 }
                 
             }
           
             
            // Every supplier being removed needs an entry in newLineItemToSuppliers.
            if (rtsSupplierItems.size() > 1){ //check if supplier needs to removed from line item.
                //Supplier exist in the line item quotation. Link to line item connection would be removed along with supplier and qutoation connection.
                removeSupAndQuotRelationship(context, liItem, companyIdExtra);
            } else {
                
                if (companyIdExtra != null) {
                    String cmd = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
                    try {
                        companyId = MqlUtil.mqlCommand(context,cmd, new String[]{this.getId(),companyIdExtra,RELATIONSHIP_RTS_SUPPLIER,"id"});
                    }
                    catch (Exception ex) {
                        throw new FrameworkException(ex);
                    }
                }
                
                removeSupplier(context,companyId);
            }
         } 
         // The maps are updated only after every removal has run.
         updateMaps(liSupWithQualifiedStatus,newLineItemToSuppliers, qualSupListTemp, liId, "remove");
      }
    
    }

private void removeSupAndQuotRelationship(Context context, LineItem liItem, String companyIdExtra) throws FrameworkException {
    String rtsQuoteId = null;
    // This does nothing when companyIdExtra is null.
    if (companyIdExtra != null) {
        String cmd = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
        StringList selects = getRelationshipSelectList(1);
        selects.addElement("id[connection]");
        String queryWhere = "from["+RELATIONSHIP_SUPPLIER_RESPONSE+"].to.id ==" + companyIdExtra;
        try {//get Supplier connections Ids
          String supplyItemsId = MqlUtil.mqlCommand(context,cmd, new String[]{liItem.getId(),companyIdExtra,RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,"id"});
          // This takes the connection to the first quotation whose supplier-response relationship
          // points at the company. No match makes get(0) throw, and that exception is wrapped
          // below.
          String rtsQuoteItemId = (String) ((Map) liItem.getRelatedObjects(context,RELATIONSHIP_LINE_ITEM_QUOTATION, TYPE_RTS_QUOTATION, null, selects, false, true, (short) 2,queryWhere, null).get(0)).get("id[connection]");
          String rtsQuotId = getQuotationBySupplierId(context, "id", companyIdExtra);
          String liDocKey = liItem.getLineItemDataDocument(context).getRootElement().getAttributeValue("key");
          RTSQuotation rfsQuotation = (RTSQuotation) DomainObject.newInstance(context, TYPE_RTS_QUOTATION, "Sourcing");
          rfsQuotation.setId(rtsQuotId);
          // Supplier line items are deleted from the quotation, keyed by the line item document's
          // key, before the inclusion and quotation connections are disconnected. Earlier steps
          // are not undone if a later one throws.
          rfsQuotation.deleteSupplierLineItems(context, liDocKey);
          //remove supplier and quotation connections from connection object.
           DomainRelationship.disconnect(context, supplyItemsId);
           DomainRelationship.disconnect(context, rtsQuoteItemId);
        }
          catch (Exception ex) {
            throw new FrameworkException(ex);
         }
        
    }
}

/**
 * Resolves each name to a Company id with revision "-" and adds only ids found in qualifiedSupIds.
 * Other suppliers are recorded as ignored by name, not id. A failed lookup aborts the call before
 * any supplier is added.
 */
private void addSuppliersToLineItem(Context context, StringList supplierNames,String liId, HashSet supLIImportIgnoredSupplierSet, StringList qualifiedSupIds) throws FrameworkException{
    try{
        
    if (supplierNames.size() > 0) {
     StringList liSupListTemp = new StringList();
    for(Iterator it = supplierNames.iterator(); it.hasNext();){
        String supplierName = (String)it.next();
        String supId = "";
        String cmd = "print bus $1 \"$2\" $3  select $4 dump";
        try {
            supId = MqlUtil.mqlCommand(context,
                    cmd,new String[]{"Company",supplierName.trim(),"-","id"});
            DebugUtil.debug("orgId-------<><><><"+supId);
            if (qualifiedSupIds.contains(supId)) {
                liSupListTemp.add(supId);
            } else {
                supLIImportIgnoredSupplierSet.add(supplierName);
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    String[] liSupIds = new String[liSupListTemp.size()];
    for (int i=0; i < liSupListTemp.size(); i++) {
        liSupIds[i] = (String) liSupListTemp.get(i);
    }
    DebugUtil.debug("liSupIds.length-------<><><><"+liSupIds.length);
    if (liSupIds.length > 0) {
        // All qualifying suppliers are added in a single call.
        addSuppliers(context, liSupIds, false, liId);
    }
    }
    }catch(Exception e){
        throw new FrameworkException(e);
    }


}



}
