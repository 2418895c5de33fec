package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.MultipleOwner;
import com.calnera.apps.common.util.ListUtil;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.AccessUtil;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Access;
import matrix.db.AccessList;
import matrix.db.BusinessObject;
import matrix.db.BusinessObjectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.Policy;
import matrix.util.Pattern;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * An RTS business object that also holds documents. The select constants below are built once from
 * schema properties and relationship names and are shared by the merge logic in this class.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants{
	public static final String 	ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT 				= PropertyUtil.getSchemaProperty("attribute_ExpectedLineItemCount");
	public static final String 	ATTRIBUTE_EXPECTED_SUPPLIER_COUNT 				= PropertyUtil.getSchemaProperty("attribute_ExpectedSupplierCount");
	/**
	 * Yields the flag of an incoming Line Item Split connection. Callers compare it
	 * case-insensitively against "true" or "False" to tell split line items from plain ones.
	 */
	public static final String 	SELECT_IS_SPLIT 								= "to[" + RELATIONSHIP_LINE_ITEM_SPLIT + "]"; 
	public static final String 	SELECT_SUPPLIER_FROM_RTS_QUOTATION				= "from[" +  RELATIONSHIP_SUPPLIER_RESPONSE + "].to.id";
	public static final String 	SELECT_CO_OWNER									= getAttributeSelect(ATTRIBUTE_CO_OWNER);
	public static final String 	SELECT_LINE_ITEM_TEMPLATE_ID					= "from[" + RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP + "].to.id";
	public static final String 	SELECT_RTS_QUOTATION_IDS                        = "from[" + RELATIONSHIP_RTS_QUOTATION  + "].to.id";
	public static final String 	SELECT_RTS_TEMPLATE_ID							= "from[" + RELATIONSHIP_RTS_TEMPLATE + "].to.id";
	public static final String 	SELECT_RTS_SUPPLIER_RECIPIENT					= "attribute[" + ATTRIBUTE_RECIPIENT + "]";
	public static final String 	SELECT_ENTERED_NAME								= getAttributeSelect(ATTRIBUTE_ENTERED_NAME);
/**
	 * This method applies pending RequestToSupplier to current one.
	 * It involves Comparing the two RequestToSuppliers & their LineItems
	 * @param context The matrix context object
	 * @param strCurrentRTS The current RequestToSupplier
	 * @param strPendingRTS The pending RequestToSupplier
	 * @param paramMap The parameters mapping
	 * @return The Id of the pending RequestToSupplier.
	 * @throws FrameworkException
	 */
    private String applyPendingRTSToCurrentRound(Context context,
            RequestToSupplier strCurrentRTS, RequestToSupplier strPendingRTS,
            Map paramMap) throws FrameworkException {
    	  // Every step runs inside this try, and any exception is rethrown wrapped in a
    	  // FrameworkException. Changes already written by earlier steps are not undone here.
    	  try
          {
    		  DebugUtil.debug("Inside the method applyPendingRTSToCurrentRound");
    		  // This is shared by the non-split and split branches below. It holds the id of the
    		  // last connection read in whichever loop ran most recently.
    		  String    ConnID                = "";
    		  String    strLIQueryIntRTSId    = null;
    		  String    strLIQueryPendingId   = null;
    		  String    strLIQueryCurrentId   = null;
    		  String    strLIQueryCurrentOnlyId = null;
    		  
    		  // This is a reusable handle. Its id is reset for each current-only line item, so no
    		  // new object is created per item.
    		  LineItem liObject = (LineItem) DomainObject.newInstance(context,
    				    DomainConstants.TYPE_LINE_ITEM ,"Sourcing");
    		  
    		  StringList  slCurrentLineItemsOnlyNameList            =    new StringList();
    		  StringList  splitsList = new StringList();
    		  StringList  noSplitList = new StringList();
    		  StringList  asToRemove = new StringList();
    		  StringList  slSuppliersToAdd    = new StringList();
    		  StringList  slSuppliersToDelete    = new StringList();
    	      StringList  slSuppliersIntersection        =  new StringList();
    	      StringList lineItemsOnlyInCurrent = new StringList();
    	      StringList  lineItemsOnlyInPending         =  new StringList();
    	      StringList lineItemIntersection                    =  new StringList();
    	      StringList  pendingTemplates  = new StringList();
    	      StringList currentTemplates = new StringList(); 
    	      StringList templatesToAdd = new StringList();
    	      StringList templatesToDelete = new StringList();
    	      StringList templateIntersection = new StringList();
    	      
    	      // Suppliers only on the pending RTS go to slSuppliersToAdd and suppliers only on the
    	      // current RTS go to slSuppliersToDelete. The same argument order (current, pending,
    	      // only-pending, only-current, both) is used by every compareLists call in this
    	      // method.
    	      ListUtil.compareLists(strCurrentRTS.getSuppliersIds(context, null), strPendingRTS.getSuppliersIds(context, null) ,slSuppliersToAdd, slSuppliersToDelete, slSuppliersIntersection);
    	      //Update the template Id .
    	     
    	     String currentTemplateId = strCurrentRTS.getInfo(context, SELECT_RTS_TEMPLATE_ID);
    	     String pendingTemplateId =  strPendingRTS.getInfo(context, SELECT_RTS_TEMPLATE_ID);
    	     
    	     // The template connection is touched only when the two RTSs point at different
    	     // templates. An empty print result means the current RTS has no such connection, and
    	     // then nothing is changed.
    	     if(!currentTemplateId.equals(pendingTemplateId)){
    	    	 String mqlTemplateCommand= "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			 String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), currentTemplateId, RELATIONSHIP_RTS_TEMPLATE, "id"};
    		     String templateConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    		     if(templateConnId.length() >0){
    		    	 strCurrentRTS.setRTSTemplate(context, templateConnId, pendingTemplateId);
    		     }
    	     }
    	      
    	      StringList objSelects = new StringList(2);
    	      objSelects.addElement(DomainConstants.SELECT_ID);
    	      objSelects.addElement(DomainConstants.SELECT_NAME);
    	      objSelects.addElement(LineItem.SELECT_ENTERED_NAME);
    	      Pattern  relPattern = new Pattern(RELATIONSHIP_LINE_ITEM);
    	      relPattern.addPattern(RELATIONSHIP_LINE_ITEM_SPLIT);
    	      
    	      // Recursion level 2 over Line Item and Line Item Split makes split children of a
    	      // line item appear in the list as well as the top-level items.
    	      MapList objList1= strCurrentRTS.getRelatedObjects(context, //
    	                                             relPattern.getPattern(), // relationship pattern
    	                                             TYPE_LINE_ITEM,            // object pattern
    	                                             objSelects,     // object selects
    	                                             null,            // relationship selects
    	                                             false,     // to direction
    	                                             true,      // from direction
    	                                             (short) 2,        // recursion level
    	                                             "", // object where clause
    	                                             "");
    	      
    	      MapList objList2 = strPendingRTS.getRelatedObjects(context, //
    	              relPattern.getPattern(), // relationship pattern
    	              TYPE_LINE_ITEM,            // object pattern
    	              objSelects,     // object selects
    	              null,            // relationship selects
    	              false,     // to direction
    	              true,      // from direction
    	              (short) 2,        // recursion level
    	              "", // object where clause
    	              "");
    	      // Keyed by entered name. If two line items share a name, the later one's id
    	      // overwrites the earlier one.
    	      Map currentsMap = new HashMap(objList1.size());
    	      Iterator  llContent = objList1.iterator();
    	      StringList  slCurrentLineItemNameList        =    new StringList(objList1.size());
              String ids[]=new String[objList1.size()];
      		  int cnt=0;
    	      while (llContent.hasNext())
    	      {
    	    	  Map objectTemp = (Map)llContent.next();
    	    	  String strTemp = (String) objectTemp.get(DomainConstants.SELECT_ID);
    	    	  String strTempName = (String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
    	          slCurrentLineItemNameList.add(strTempName);
    	          currentsMap.put(strTempName,strTemp);
    	          ids[cnt]=strTemp;
    	          cnt++;
    	      }
    	      // Versioning is reset only when at least one current line item was found. The ids
    	      // array is sized to objList1, so every slot is filled before the call.
    	      if(cnt>0){
        		   JPO.invoke(context,"SourcingDocument", null,"resetSuspendVersioning",ids,null);
      			}
    	      // Pending copies carry this suffix on their entered name. For example
    	      // "Bolt::Pending" becomes "Bolt", so it can be matched against the current "Bolt".
    	      String pendingQueryName = "::Pending";
    	      int pendingQueryNameLen = pendingQueryName.length();
    	      Map pendingMap = new HashMap(objList1.size());
    	      llContent = objList2.iterator();
    	      
    	      StringList  slPendingLineItemNameList        =    new StringList(objList2.size());
    	      while (llContent.hasNext())
	            {
	                Map objectTemp = (Map)llContent.next();
	                String strTemp = (String) objectTemp.get(DomainConstants.SELECT_ID);
	                String strTempName = (String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
	                // Strip the pending suffix so names match the current line items
	                 if(strTempName.endsWith(pendingQueryName)){
	                strTempName = strTempName.substring(0,strTempName.length()-pendingQueryNameLen);
	                 }
	                slPendingLineItemNameList.add(strTempName);
	                pendingMap.put(strTempName,strTemp);
	            }
    	      
    	      // Compare line item names
    	      ListUtil.compareLists(slCurrentLineItemNameList, slPendingLineItemNameList ,lineItemsOnlyInPending , lineItemsOnlyInCurrent , lineItemIntersection);
    	      ListUtil.compareLists(strCurrentRTS.getInfoList(context, SELECT_LINE_ITEM_TEMPLATE_ID), strPendingRTS.getInfoList(context, SELECT_LINE_ITEM_TEMPLATE_ID) ,pendingTemplates , currentTemplates , templateIntersection);
    	      //Process of the Template:
    	      llContent = templateIntersection.iterator();
    	      // For templates connected to both RTSs, only the Attribute Filter is copied from the
    	      // pending connection to the current one. The copy happens only if both connections
    	      // are found.
    	      while(llContent.hasNext()){
    	    	  String templateId = (String) llContent.next();
    	 		  String mqlTemplateCommand = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			  String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatecurrentConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  arrgsForPrintConnTemplate = new String[]{strPendingRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatependingConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  //Get the Attribute filter from the template pending.
    			  if(templatependingConnId.length() >0){
    				  String value = DomainRelationship.getAttributeValue (context,templatependingConnId , ATTRIBUTE_ATTRIBUTE_FILTER);
    				  if (templatecurrentConnId.length() >0){
    					  DomainRelationship dRel = new DomainRelationship(templatecurrentConnId);
    					  dRel.setAttributeValue(context, ATTRIBUTE_ATTRIBUTE_FILTER, value) ; 
    				  }
    			  }
    	      }
    	      
			  // These copies run after syncAttributes, so the expected counts and formula
			  // attributes always end up equal to the pending values.
			  syncAttributes(context, strPendingRTS.getId(), strCurrentRTS.getId());
    	      String lineItemCount = strPendingRTS.getAttributeValue(context, ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT); 
    	      String rtsCount =strPendingRTS.getAttributeValue(context, ATTRIBUTE_EXPECTED_SUPPLIER_COUNT);
    	      strCurrentRTS.setAttributeValue(context, ATTRIBUTE_EXPECTED_LINE_ITEM_COUNT,lineItemCount);
  			  strCurrentRTS.setAttributeValue(context, ATTRIBUTE_EXPECTED_SUPPLIER_COUNT, rtsCount);
  			  
  			  //update the unit price calculation formulas:
  			  String unitPriceCalculationFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA);
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_UNIT_PRICE_CALCULATION_FORMULA, unitPriceCalculationFormulas);
  			  // This must follow the formula update above, so unit prices are recalculated with
  			  // the formula taken from the pending RTS.
  			  strCurrentRTS.updateUnitPriceForAllLineItems(context);
  			  
  			  //Update the Rollup Formula attributes...
  			  String rollupFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS); 
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_FORMULAS, rollupFormulas);
  			  
  			  String rolllupCalculationFormulas = strPendingRTS.getAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS);
  			  strCurrentRTS.setAttributeValue(context,ATTRIBUTE_LINE_ITEM_ROLLUP_CALCULATION_FORMULAS,rolllupCalculationFormulas );
  			  
  			  
    	      //***********************currently only in RequestToSupplier***********************
        	  for (Iterator itemIter = lineItemsOnlyInCurrent.iterator(); itemIter.hasNext();) {
    	          String currentLineItemName = (String) itemIter.next();
                  String currentLineItemId = (String)currentsMap.get(currentLineItemName);
                  liObject.setId(currentLineItemId);
      			  String isSplit = liObject.getInfo(context, SELECT_IS_SPLIT);
    			  if("true".equalsIgnoreCase(isSplit)){
    				  splitsList.add(currentLineItemId);
	    		  }else{
	    			  noSplitList.add(currentLineItemId);
	    		  }
            
    	      }
    	      // Add the suppliers that are only on the pending RTS
    	        Iterator suppliertoAddItr = slSuppliersToAdd.iterator();
	  			// The array is sized to the exact number of suppliers to add. addSuppliers is
	  			// skipped when there are none.
	  			String[] suppliersId = new String[slSuppliersToAdd.size()];
	  			int counter=0;
	  			while(suppliertoAddItr.hasNext()){
	  				suppliersId[counter] = (String) suppliertoAddItr.next();
	  				counter++;
	  			}
	  			if(counter >0){
	  			strCurrentRTS.addSuppliers(context, suppliersId);
	  			}
        	  // For each supplier that exists only on the current RTS, its RTS Supplier connection
        	  // is located by company id and removed. A supplier with no such connection is
        	  // skipped.
        	  for (Iterator itemIter = slSuppliersToDelete.iterator(); itemIter.hasNext();) 
              {
              String suppL = (String) itemIter.next();
              StringList selectSuppStmts =  getRelationshipSelectList(1);
              selectSuppStmts.addElement("id[connection]");
    	      MapList suppDetailList =strCurrentRTS.getRelatedObjects(context, //
                      RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
                      TYPE_COMPANY,            // object pattern
                      null,     // object selects
                      selectSuppStmts,            // relationship selects
                      true,     // to direction
                      true,      // from direction
                      (short) 1,        // recursion level
                      "id==\"" + suppL+ "\"", // object where clause
                      null);
    	      if(suppDetailList.size()>0){
    	    	  Map suppMap = (Map)suppDetailList.get(0);
                  String  conId =(String) suppMap.get("id[connection]"); 
                  strCurrentRTS.removeSuppliers(context, new String[]{conId}, true);
    	      }
              }
        	  
        	  //Delete the default attribute groups of templates that are only on the current RTS
        	  Iterator iter = currentTemplates.iterator();
        	  String	ids1[]= new String[currentTemplates.size()];
  			  int		cnt1 = 0;
        	  while(iter.hasNext()){
	    		  String templateId = (String) iter.next();
	    		  String mqlTemplateCommand = "print connection bus '$1' to '$2' relationship  '$3' select $4 dump";
    			  String[] arrgsForPrintConnTemplate = new String[]{strCurrentRTS.getId(), templateId, RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, "id"};
    			  String templatecurrentConnId =MqlUtil.mqlCommand(context, mqlTemplateCommand, arrgsForPrintConnTemplate) ;
    			  if(templatecurrentConnId.length() >0){
    				  ids1[cnt1] = templatecurrentConnId;
    			  }
    			  cnt1++;
	    	  }
	    	  strCurrentRTS.deleteDefaultLineItemAttributeGroups(context, true, ids1);
        	  // The flag is true at RTS level. The same helper is called with false for each
        	  // shared line item further down.
        	  updateAttachements(context, strCurrentRTS.getId(), strPendingRTS.getId(), true);
    	      // Pending-only line items are moved onto the current RTS by re-pointing their
    	      // existing connections, not by creating copies.
    	      for (Iterator itemIter = lineItemsOnlyInPending.iterator(); itemIter.hasNext();) 
              {
    	          String lineItemName = (String) itemIter.next();
                  String pendingLineItemId = (String) pendingMap.get(lineItemName);
                  
                  LineItem liObjectPending = (LineItem) DomainObject.newInstance(context, pendingLineItemId,"Sourcing");
                  liObjectPending.setId(pendingLineItemId);
                  
	    	      StringList selectStmts =  new DomainObject().getRelationshipSelectList(4);
	    	      selectStmts.addElement("id[connection]");
	    	      selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_ANNUAL_QUANTITY + "]");
	    	 	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_REQUIRED_AVAILABILITY + "]");
	    	 	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_UNIT_OF_MEASURE + "]");
	    	 	  
                  String isSplit1 = liObjectPending.getInfo(context, SELECT_IS_SPLIT);
                  
                  // Non-split pending line item. Its Line Item connection is re-pointed so it
                  // starts from the current RTS.
                  if ("False".equalsIgnoreCase(isSplit1)) {
			    	  MapList objMap = liObjectPending.getRelatedObjects(context, //
		                      RELATIONSHIP_LINE_ITEM, // relationship pattern
		                      DomainConstants.QUERY_WILDCARD,            // object pattern
		                      null,            // object selects
		                      selectStmts,     // relationship selects
		                      true,     // to direction
		                      true,      // from direction
		                      (short) 1,        // recursion level
		                      "", // object where clause
		                      "");
			    	  
			    	  
			    	  // ConnID keeps the id of the last Line Item connection returned.
			    	  for (Iterator itemItr = objMap.iterator(); itemItr.hasNext();) 
			          {
			             Map objMax = (Map) itemItr.next();
			  	         ConnID =(String) objMax.get("id[connection]"); 
			   	 	 }
                  // Moving the "from" end keeps the connection id and its attributes (quantity,
                  // availability, unit of measure) as they are.
                  DomainRelationship.setFromObject(context, ConnID,strCurrentRTS);
                  //Update quotation XML
                  strCurrentRTS.updateQuotationXMLforPending(context, liObjectPending);
                  
                  StringList lineItemSupplierExceptionList      = liObjectPending.getInfoList(context, "from[" +
          		        	RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                  
          		  String Ids[] = new String[lineItemSupplierExceptionList.size()];
          		  lineItemSupplierExceptionList.copyInto(Ids);
          		
                  // Exception targets are removed first. excludeSupplier is then called with the
                  // same list for the moved line item.
                  removeSuppliers(context, Ids);
                  excludeSupplier(context, lineItemSupplierExceptionList, liObjectPending, pendingLineItemId, true);
                  
                  //Process the split line items connected to this pending line item
                  StringList lineItemList = liObjectPending.getInfoList(context, "from[" +
                          DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].to.id");
	 			   	// Split children of the moved line item go with it. Each child gets the same
	 			   	// quotation XML update and exception handling.
	 			   	for(int i=0; i < lineItemList.size(); i++){
	 			    	 String liID = (String) lineItemList.get(i);
	 			    	 LineItem liSplitObject = new LineItem(liID);
	 			    	 //Update quotation XML
                         strCurrentRTS.updateQuotationXMLforPending(context, liSplitObject);
                         
                         StringList lineItemSplitSupplierList      = liSplitObject.getInfoList(context, "from[" +
                     		        	RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                         
                 		  String IDs[] = new String[lineItemSupplierExceptionList.size()];
                 		  lineItemSupplierExceptionList.copyInto(IDs);
                         removeSuppliers(context, IDs);
                         excludeSupplier(context, lineItemSplitSupplierList, liSplitObject, liID , true);
	 			    }
                  }else{
                	//Adding the new connection Incase of the SPlit LineItem in RTS
                	  String newLineItemObjectId =  liObjectPending.getInfo(context,"to[" + 
                              										DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.to["+
                              										DomainConstants.RELATIONSHIP_LINE_ITEM + "].from.id");
                      // If the parent already hangs off the current RTS, nothing is re-pointed.
                      // Otherwise the split connection is moved to the current line item whose
                      // name matches.
                      if(!strCurrentRTS.getId().equals(newLineItemObjectId)){
                    	  selectStmts.addElement("attribute[" + DomainConstants.ATTRIBUTE_RECEIVING_PLANT + "]");
                    	  objSelects.add("to[" + DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT + "].from.name");
                    	  MapList objMap = liObjectPending.getRelatedObjects(context, //
                    			  DomainConstants.RELATIONSHIP_LINE_ITEM_SPLIT, // relationship pattern
                    			  DomainConstants.QUERY_WILDCARD,            // object pattern
                    			  objSelects,            // object selects
                    			  selectStmts,     // relationship selects
                    			  true,     // to direction
                    			  true,      // from direction
                    			  (short) 1,        // recursion level
                    			  "", // object where clause
                    			  "");
                    	  String name ="";
                    	  String autoName = "auto_";
                    	  try {
                    		  // A failed property lookup is ignored. A missing value, or the
                    		  // literal text "null", falls back to "auto_".
                    		  autoName = EnoviaResourceBundle.getProperty(context, "emxFramework.LineItem.autoName");
                    	  } catch (Exception e) {}
                    	  if (autoName == null || "null".equals(autoName)) {
                    		  autoName = "auto_";
                    	  }
	    		  		
                    	  Iterator objMapItr = objMap.iterator();
                    	  while (objMapItr.hasNext())
                    	  {
                    		  
                    		  Map objectTemp = (Map)objMapItr.next();
                    		  
                    		  ConnID =(String) objectTemp.get("id[connection]");    
                    		  name =(String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
                    		  // Everything from the last occurrence of the auto-name marker onward
                    		  // is cut off. For example "Bolt_auto_2" becomes "Bolt_".
                    		  if(name.indexOf(autoName)>-1)
                    			  name = name.substring(0, name.lastIndexOf(autoName));
                    	  }
                    	  
	    		 	    String sCurrentId = "";
	 	              String sTempName = "";
	 	              // Stops at the first current line item whose stripped name equals the
	 	              // stripped pending name. sCurrentId then holds that item's id.
	 	              for (int i=0; i< objList1.size(); i++)
	 	              {
	 	          	     Map objectTemp = (Map)objList1.get(i);
	 	          	     sCurrentId =(String) objectTemp.get("id");    
	 	          	     sTempName =(String) objectTemp.get(LineItem.SELECT_ENTERED_NAME);
                          
	 	          	   //Strip the auto-name suffix before comparing
	 	 	  	         if(sTempName.indexOf(autoName)>-1)
	 	 	  	        	 sTempName = sTempName.substring(0, sTempName.lastIndexOf(autoName));
                          
                          
	 	          	  	  if(name.equals(sTempName)){
                          
	 	          	  		  break;
	 	          	  	  }
	 	          	  
	    			   }
	    			  
	    			   LineItem newLI = (LineItem) DomainObject.newInstance(context, DomainConstants.TYPE_LINE_ITEM,"Sourcing");
	    			   newLI.setId(sCurrentId);

	    			   // The split connection keeps its id and attributes. Only its parent changes
	    			   // to the matched current line item.
	    			   DomainRelationship.setFromObject(context, ConnID, newLI);
	    			   
	    			   //Update quotation XML
                       strCurrentRTS.updateQuotationXMLforPending(context, liObjectPending);
                       
                       StringList lineItemSupplierExceptionList     = liObjectPending.getInfoList(context, "from[" +
  		        				RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
	    		  
                       String Ids[] = new String[lineItemSupplierExceptionList.size()];
                       lineItemSupplierExceptionList.copyInto(Ids);
                       
                       removeSuppliers(context, Ids);
                       excludeSupplier(context, lineItemSupplierExceptionList, liObjectPending, pendingLineItemId , true);
                    }
                }
              }
              
              //Add new connection to Default Templates
			  iter = pendingTemplates.iterator();
	          // Each template only on the pending RTS gets a new Default Line Item Attribute Group
	          // connection from the current RTS. Its Attribute Filter is rebuilt from the
	          // template's selected attributes.
	          while(iter.hasNext()){
			  String template = (String) iter.next();
			  LineItemTemplate template1= (LineItemTemplate) DomainObject.newInstance(context,
                  DomainConstants.TYPE_LINE_ITEM_TEMPLATE,"Sourcing");
			  template1.setId(template);
			  StringList slAttributeName = new StringList();
			  StringList slAttributeStatus = new StringList();
			  Iterator itr  = template1.getSelectedAttributeData(context).iterator();
			  String attributeName = null;
			  String status = null;
			  Map attributeMap = null;
			  while (itr.hasNext()) {
				  attributeMap = (Map) itr.next();
				  status = (String) attributeMap.get("status");
				  attributeName = (String) attributeMap.get("symbolic-name");
				  slAttributeName.add(attributeName);
                  // Status "M" is written as "R" and any other status as "NR". The two lists stay
                  // the same length, so join can pair names with statuses by position.
                  if("M".equals(status)){
                    slAttributeStatus.add("R"); 
                  }else{
                	  slAttributeStatus.add("NR");
                  }
			  }
			  String filter = FrameworkUtil.join(slAttributeName, slAttributeStatus, null, null);
			  attributeMap = new HashMap();
			  attributeMap.put(ATTRIBUTE_ATTRIBUTE_FILTER, filter);
			  DomainRelationship.connect(context, strCurrentRTS, 
					  						RELATIONSHIP_DEFAULT_LINE_ITEM_ATTRIBUTE_GROUP, template1).setAttributeValues(context, attributeMap);
	          }
	  		  	
    	      //****************** In RequestToSupplier and Pending Both*****************	  
    	      for (Iterator itemIter = lineItemIntersection.iterator(); itemIter.hasNext();) {
                  DebugUtil.debug("Inside the method applyPendingRTSToCurrentRound inside the retained line Item iterator");
    	          String lineItemName = (String) itemIter.next();
                  String currentLineItemId = (String)currentsMap.get(lineItemName);
                  String pendingLineItemId = (String)pendingMap.get(lineItemName);
                  
                  LineItem liObjectCurrent = (LineItem) DomainObject.newInstance(context,
          				    DomainConstants.TYPE_LINE_ITEM,"Sourcing");
          	      liObjectCurrent.setId(currentLineItemId);
          	      LineItem liObjectPending = (LineItem) DomainObject.newInstance(context,
          				    DomainConstants.TYPE_LINE_ITEM,"Sourcing");
          	      liObjectPending.setId(pendingLineItemId);
                  
          	      //Update attributes
          	      syncAttributes(context, pendingLineItemId, currentLineItemId);
          	      
          	      
          	      //Update Ref Object
          	      String refObjectID = liObjectPending.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].to.id");
          	      // When the pending item has a reference object, it replaces the current one.
          	      // When it has none, the current reference is removed. Either way the current
          	      // item ends up matching the pending item.
          	      if(refObjectID != null){
          	    	  	String refObjectIDCurrent = liObjectCurrent.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].id");
          	    	  	if(refObjectIDCurrent != null)
          	    	  		liObjectCurrent.removeLineItemObject(context, refObjectIDCurrent);
          	    	  	liObjectCurrent.connectTo(context, LineItem.RELATIONSHIP_LINE_ITEM_OBJECT, DomainObject.newInstance(context, refObjectID));
          	      }
          	      else{
          	    	  String refObjectIDCurrent = liObjectCurrent.getInfo(context,"from[" + LineItem.RELATIONSHIP_LINE_ITEM_OBJECT +"].id");
          	    	if(refObjectIDCurrent != null)
	    	  				liObjectCurrent.removeLineItemObject(context, refObjectIDCurrent);
          	      }
        	      
        	      
        	      //*****************Line Item Attributes**********
        	      liObjectCurrent.setLineItemDataFromDocument(context,liObjectPending.getLineItemDataDocument(context));
        	      
        	       //*********Update Quotation XML for Pending
                  updateRefLIinQuotationXML(context,liObjectPending, strPendingRTS,strCurrentRTS);
                  
                            
                  
                  StringList lineItemSuppExceptionListCurrent      = liObjectCurrent.getInfoList(context, "from[" +
    	        			RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");
                  

                  
                  StringList lineItemSuppExceptionListPending      = liObjectPending.getInfoList(context, "from[" +
    	        			RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION + "].to.id");

                  StringList newSuppExceptionSupplierList = new StringList();
                  StringList newSuppExceptionSupplierList1 = new StringList();
                  StringList temp                         = new StringList();
                  
                  // newSuppExceptionSupplierList holds exceptions only on the pending item.
                  // newSuppExceptionSupplierList1 holds exceptions only on the current item.
                  ListUtil.compareLists(lineItemSuppExceptionListCurrent, lineItemSuppExceptionListPending ,newSuppExceptionSupplierList , newSuppExceptionSupplierList1 , temp);
                		   
                  lineItemSuppExceptionListCurrent = liObjectCurrent.getInfoList(context, "from[" +
  							RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.id");
                  lineItemSuppExceptionListPending      = liObjectPending.getInfoList(context, "from[" +
  							RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION + "].to.id");

                  StringList newSuppInclusionSupplierList = new StringList();
                  StringList newSuppInclusionSupplierList1 = new StringList();
                  temp = new StringList();
                  
                  // The inclusion lists reuse the exception variables. Inclusions only on the
                  // pending item go to newSuppInclusionSupplierList, and those only on the current
                  // item go to newSuppInclusionSupplierList1.
                  ListUtil.compareLists(lineItemSuppExceptionListCurrent, lineItemSuppExceptionListPending ,newSuppInclusionSupplierList , newSuppInclusionSupplierList1 , temp );
                StringList  selectsupp  =  getRelationshipSelectList(1);
                selectsupp.addElement("id[connection]");
                  // Suppliers included only on the current item have their RTS Supplier connection
                  // removed from the current RTS.
                  for (Iterator itemIter1 = newSuppInclusionSupplierList1.iterator(); itemIter1.hasNext();) {
                      String supp = (String) itemIter1.next();
                      
                      MapList suppDetailList =strCurrentRTS.getRelatedObjects(context, //
          	                      RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
          	                      TYPE_COMPANY,            // object pattern
          	                      null,     // object selects
          	                                  selectsupp,            // relationship selects
          	                      true,     // to direction
          	                      true,      // from direction
          	                      (short) 1,        // recursion level
          	                     "id==\"" + supp + "\"" , // object where clause
          	                      null);
                	      if(suppDetailList.size()>0){
                	    	  Map suppMap = (Map)suppDetailList.get(0);
                              String  conId =(String) suppMap.get("id[connection]");
                              strCurrentRTS.removeSuppliers(context, new String[]{conId}, true);
                	      }
          	      } 
                  
                  //Adding Supplier
                  for(int j=0; j<newSuppInclusionSupplierList.size(); j++){
                	  String id = (String) newSuppInclusionSupplierList.get(j);
                	  strCurrentRTS.addSupplier(context, id, false, liObjectCurrent.getId());
                  }
        	      
                    //Exclude Supplier
                for (Iterator itemIter1 = newSuppExceptionSupplierList1.iterator(); itemIter1.hasNext();) {
                	String lINSupplierId = (String) itemIter1.next();
                	StringList slSupplierReqestSelects = new StringList();
                	slSupplierReqestSelects.add(SELECT_ID);
                  MapList suppDetailList =liObjectCurrent.getRelatedObjects(context, //
          	                      RELATIONSHIP_LINE_ITEM_SUPPLIER_EXCEPTION, // relationship pattern
          	                      "*",            // object pattern
          	                      slSupplierReqestSelects,     // object selects
          	                      slSupplierReqestSelects,            // relationship selects
          	                      false,     // to direction
          	                      true,      // from direction
          	                      (short) 1,        // recursion level
          	                     "id==" + lINSupplierId , // object where clause
          	                      null);
                  	  for (Iterator suppIter = suppDetailList.iterator(); suppIter.hasNext();) {
                  		  Map map = (Map)suppIter.next();
                  		  String supRel = (String)map.get(DomainConstants.SELECT_ID);
                  		  if(slSuppliersToDelete.contains(lINSupplierId)){
                  			  DomainRelationship.disconnect(context, supRel);
                  		  }else{
                  			  liObjectCurrent.includeSuppliers(context, supRel);  
                  		  }
                  	  }
                  }
                  
                  
                  // Exceptions that are new on the pending item are applied to the current item,
                  // with the flag false.
                  excludeSupplier(context, newSuppExceptionSupplierList, liObjectCurrent, currentLineItemId, false);
                  
                //*********Update attachements
                  updateAttachements(context, currentLineItemId, pendingLineItemId, false);
    	       }
              
              //*********Update Quotation XML for Pending in RFQHeader
    	      updateQuotationMasterXMLAndSyncChanges(context, strPendingRTS, strCurrentRTS);
    	      updateQuotationMasterXMLForUDA(context, strPendingRTS, strCurrentRTS);
              deleteDefaultUDAFromQuotationDuringApplyPending(context, strPendingRTS, strCurrentRTS);
              cleanUpUDAInQuotationonApplyPending(context, strPendingRTS, strCurrentRTS);
              disconnectfromOldAndConnecttoPending(context, strCurrentRTS, strPendingRTS, splitsList, noSplitList);
              cleanupQuotationXML(context, strPendingRTS, strCurrentRTS);
              strCurrentRTS.setRFQHeaderDataFromRootElement(context, strPendingRTS.getRFQHeaderDataDocument(context).getRootElement());
              
              StringList slQuotationsId = (StringList) strCurrentRTS.getInfoList(context, SELECT_RTS_QUOTATION_IDS);
              
              for(Iterator itrQuotationIds = slQuotationsId.iterator();itrQuotationIds.hasNext();){
            	  
            	  String strQuoId =(String)itrQuotationIds.next();
            	  RTSQuotation rtsQuo = (RTSQuotation)DomainObject.newInstance(context,strQuoId ,"Sourcing");
            	  String  strQuotationState = (String) rtsQuo.getInfo(context, "state");	
                  
            	  // Suspended quotations keep their policy, state and owner unchanged.
            	  if(STATE_SUSPENDED_SUSPENDED.equals(strQuotationState)){
            		  continue;
            	  }
            	  
            	  // The policy is reset and saved before the state is forced to Open.
            	  rtsQuo.setPolicy(context, new Policy(DomainConstants.POLICY_RTS_QUOTATION));
            	  rtsQuo.update(context);
            	  rtsQuo.setState(context, STATE_RTS_QUOTATION_OPEN);
            	  
            	  // This is the default owner. It is replaced only when the first recipient found
            	  // names an existing Person.
            	  String strOwner = DomainConstants.ROLE_SUPPLIER_REPRESENTATIVE; 
            	  String strSupName = rtsQuo.getInfo(context, SELECT_SUPPLIER_FROM_RTS_QUOTATION); 
            	  
            	  StringList slRecipientsSelectList = new StringList(1);
            	  slRecipientsSelectList.add(SELECT_RTS_SUPPLIER_RECIPIENT);
            	  MapList mlReceipents = getRelatedObjects(context,
                          RELATIONSHIP_RTS_SUPPLIER, // relationship pattern
                          QUERY_WILDCARD,            // object pattern
                          null,            // object selects
                          slRecipientsSelectList,     // relationship selects
                          false,     // to direction
                          true,      // from direction
                          (short) 1,        // recursion level
                         "id == " + strSupName , // object where clause
                          null);
            	  
            	  // Only the first recipient is considered
            	  Iterator recipientIterator = mlReceipents.iterator();
            	  if(recipientIterator.hasNext()){
    				   Map recipientInfo = (Map)recipientIterator.next();
    				   String strRecipientName = (String) recipientInfo.get(SELECT_RTS_SUPPLIER_RECIPIENT);
    				   // The Person is looked up by recipient name with revision "-" in the
    				   // quotation's vault.
    				   BusinessObject boRecipient = new BusinessObject(
  							             	DomainConstants.TYPE_PERSON,
  							             	strRecipientName,
  							             	"-",
  							             	rtsQuo.getVault());
    				   if(boRecipient.exists(context)){
    					   strOwner = strRecipientName;
    				   }
	            	   
            	  }
            	  rtsQuo.setOwner(strOwner);
            	  rtsQuo.update(context);
            	  rtsQuo.close(context);
    		  }
           // The Pending Version connection is removed only after all quotations have been
           // reopened.
           DomainRelationship.disconnect(context, strCurrentRTS.getInfo(context,"from[" + RELATIONSHIP_PENDING_VERSION +"].id" ));
    		
  			String currentOwner = strCurrentRTS.getOwner(context).getName();
  			String pendingOwner = strPendingRTS.getOwner(context).getName();
  			String currentCoOwner = strCurrentRTS.getInfo(context, SELECT_CO_OWNER);
  			String pendingCoOwner = strPendingRTS.getInfo(context, SELECT_CO_OWNER);
  			// Access grants and the co-owner attribute are written under a pushed context. The pop
  			// below runs whether or not a co-owner was set.
  			ContextUtil.pushContext(context);
  			StringList slSuppliers       =  new StringList();
  			if (!(pendingCoOwner == null) && !("".equals(pendingCoOwner)) ){
	  			 String newCoOwner = "";
	  			 slSuppliers = FrameworkUtil.split(pendingCoOwner, ",");
	  			 BusinessObjectList boList = new BusinessObjectList(1);
	  			 boList.addElement(strCurrentRTS);
	  			 Access access = new Access();
	  			 
	  			 StringItr itr = new StringItr(slSuppliers);
	  			 AccessList accessList = new AccessList();
	  			 AccessUtil accessUtil = new AccessUtil();
	  			 
	  			 
	  			 // Each comma-separated co-owner name gets all access on the current RTS, with
	  			 // grant and revoke rights left off.
	  			 while (itr.next()) {
	  				String strSupplierName = itr.obj();
	  				
					access.setUser(strSupplierName);
					access.setAllAccess(true);
					access.setGrantAccess(false);
					access.setRevokeAccess(false);
					BusinessObject.grantAccessRights(context, boList, access);
					
					Access addremoveAccess = accessUtil.getAddRemoveAccess();
					addremoveAccess.setUser(strSupplierName);
					addremoveAccess.setGrantor("Unmanaged Document Grantor");
					accessList.addElement(addremoveAccess);
	  		     }
  			     
  				  String strNewCoOwner = FrameworkUtil.join(slSuppliers, null);
  				  
  				  setAttributeValue(context, ATTRIBUTE_CO_OWNER, strNewCoOwner);
  			}
  				ContextUtil.popContext(context);
  			
  			
  			
  			// Ownership is changed only when the owner names differ, and under a pushed context.
  			if(!currentOwner.equals(pendingOwner)){
  				//Push context to super user..
  				ContextUtil.pushContext(context);
  				
  				MultipleOwner multipleOwner = new MultipleOwner(strCurrentRTS);
  				multipleOwner.setOwner(context, pendingOwner);

  				StringList  slSuppliersId       =  new StringList();
  				if (pendingOwner != null && !("".equals(currentOwner)) ){
					slSuppliers = FrameworkUtil.split(pendingOwner, ",");
				}
  				
  				
  				
  				ContextUtil.popContext(context);
  			}
              
              
              
               //Delete the pending RTS
               deletePendingRTS(context);
           	 } catch (Exception ex) 
             {	
    		   DebugUtil.debug("Exception trace" + ex.toString());
               ex.printStackTrace();
               throw new FrameworkException(ex);
             }
   
    	// The id returned is the pending RTS's, not the current one's.
    	return strPendingRTS.getId();
    }
	
}
