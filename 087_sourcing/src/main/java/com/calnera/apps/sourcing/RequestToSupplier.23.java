package com.calnera.apps.sourcing;
import com.calnera.apps.common.DocumentHolder;
import com.calnera.apps.common.Organization;
import com.calnera.apps.common.Part;
import com.calnera.apps.common.util.CommonElement;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.sourcing.util.SourcingConstants;
import com.calnera.apps.sourcing.util.SourcingElement;
import com.calnera.jdom.Element;
import com.calnera.jdom.Namespace;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * RFQ object whose suppliers are linked by RTS Supplier and whose supplier list is mirrored in the
 * RFQ header XML and in each line item's data XML.
 */
public class RequestToSupplier extends DomainObject implements DocumentHolder, SourcingConstants
{
    /**
     * Relationship selectable that identifies a line item's data within a quotation.
     */
    public static final String SELECT_ATTRIBUTE_LINE_ITEM_KEY = "attribute[" + ATTRIBUTE_LINE_ITEM_KEY + "]";
	/**
	 * Static, so every instance shares one flag. Each MEP scan overwrites it, and it ends up
	 * describing the last part that was checked.
	 */
	public static boolean hasMEP = false;
    /**
     * Supplier ids already linked to this RFQ; used to avoid adding a supplier twice.
     */
    public static final String SELECT_SUPPLIER_IDS = "from[" + RELATIONSHIP_RTS_SUPPLIER + "].to.id";

	/**
    * addAutomaticSupplierfromMEPforSelectedLI - This method is used to call getRelatedSupplierforMEP
    * method from SourcingRFQ jpo and all the supplier will be added to selected LI list.It Checks the
    * existing supplier list so that we are not adding a supplier twice.
    *
    * @param context - user context
    * @param rfqID - id of the selected line item
    * @param languageStr - language setting
    * @return boolean - true once the suppliers have been added
    * @exception FrameworkException
    */
	public boolean addAutomaticSupplierfromMEPforSelectedLI(Context context, String rfqID,
            String languageStr) throws FrameworkException {
        boolean hasSupplier = false;
        int cnt = 0;
        try {
            DebugUtil.debug("The lineitem list:MEP selected LI "+rfqID);
			
            // Read once before the scan. Suppliers added during this call are tracked separately
            // in uniqueSupp.
            StringList suplist = getInfoList(context, SELECT_SUPPLIER_IDS);
            
            int existSupliersCount =  suplist.size();
            DebugUtil.debug("The exising supp list: " + suplist);
            String language = context.getSession().getLanguage();
            ArrayList uniqueSupp = new ArrayList();
			StringList lineItemPartSelectable = new StringList();
			lineItemPartSelectable.add(SELECT_ID);
			String lineItemRelPartRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			String strlineItemPartName = "from["+lineItemRelPartRel+"].to.name";
			String strlineItemPartId = "from["+lineItemRelPartRel+"].to.id";
			lineItemPartSelectable.add(strlineItemPartName);
			lineItemPartSelectable.add(strlineItemPartId);
			
			LineItem tempObj = (LineItem)DomainObject.newInstance(context,
										  DomainConstants.TYPE_LINE_ITEM,
										  "Sourcing");
			tempObj.setId(rfqID);
			Map partInfo = (Map)tempObj.getInfo(context,lineItemPartSelectable);
			
			DebugUtil.debug("The Part Map: " + partInfo);
			String RFQPartName = (String)partInfo.get(strlineItemPartName);
			String RFQPartId = (String)partInfo.get(strlineItemPartId);	
			
			DebugUtil.debug("The part id: " +RFQPartId);
			DebugUtil.debug("The partName: " +RFQPartName);
			
			// A line item without an RTS Part gets no MEP scan and leaves uniqueSupp empty.
			if(RFQPartId!=null)
			{
				hasSupplier = true;
				Map programMap = new HashMap();
				StringList slObject = new StringList();
				programMap.put("languageStr", languageStr);
				programMap.put("objectId", RFQPartId);
				Part tempObjPart= (Part)(Object)DomainObject.newInstance(context, 
									  RFQPartId,
									  "Sourcing");
				StringList objectSelects = new StringList();
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);
				// One level along Manufacturer Equivalent, following the to side from the part, to
				// reach its MEP parts.
				MapList mepListTemp = tempObjPart.getRelatedObjects(context,
												RELATIONSHIP_MANUFACTURER_EQUIVALENT,  
												TYPE_PART, 
												objectSelects,  
												null,  
												false,  
												true,  
												(short)1, 
												null, 
												null);  
				DebugUtil.debug("The MEP LLIst: " + mepListTemp);
				
				Iterator mepIt = mepListTemp.iterator();
				
				// Reflects only whether this line item's part has MEPs.
				if (mepListTemp.size() > 0)
				{
					this.setMEPAttached( true );
				}
				else
				{
					this.setMEPAttached( false );
				}
				
                while(mepIt.hasNext())
				{
					
                    Map mepMap = (Map)mepIt.next();

					DebugUtil.debug("The MEP id:" + mepMap.get("id"));
					DebugUtil.debug("The MEP name" + mepMap.get("name"));
					Map programMap2 = new HashMap();
					String partId=(String)mepMap.get("id");
					programMap2.put("languageStr", languageStr);
					programMap2.put("objectId", partId);
                    // Each row of the JPO result is cast to String, so getRelatedSupplierforMEP
                    // must return supplier ids and not maps. A ClassCastException here ends up
                    // wrapped in a FrameworkException.
                    MapList businessObjectList = (MapList)JPO.invoke(context, "SourcingRFQ",null,"getRelatedSupplierforMEP",JPO.packArgs(programMap2),MapList.class);
					DebugUtil.debug("The jpo details: " + businessObjectList);
					for(int i=0; i < businessObjectList.size(); i++)
					{
						String supplierId = (String)businessObjectList.get(i);
						DebugUtil.debug("The supp id:auto" + supplierId);
						
						// Skips empty ids, ids already collected and ids already on this RFQ.
						// Example: existing {A}, MEP1 gives A,B and MEP2 gives B,C, so B and C are
						// added.
						if(supplierId!=null && supplierId.length()>0 && !uniqueSupp.contains(supplierId))
						{
						   if(existSupliersCount>0){
							   boolean supplierExist=suplist.contains(supplierId);
							   if(!supplierExist){
								   DebugUtil.debug("Does supplier Exist: " + supplierExist);
								   uniqueSupp.add(supplierId);
							   }
						   }else{
							uniqueSupp.add(supplierId);
						   }
						}
					}
				}   
			}     
			
				// Fails only when the RFQ has no suppliers at all and none were found. If
				// suppliers exist but nothing new turned up, an empty array is passed on and the
				// call still succeeds.
				if(existSupliersCount<1 && uniqueSupp.size()<1)
				{
					String errorMessage = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.SupplierSummary.AutomaticallyAddErrorMEP");
					throw new FrameworkException(errorMessage);
				}
				DebugUtil.debug("The final supp list: " + uniqueSupp);
				uniqueSupp.trimToSize();
				String[] supplierIds = new String[uniqueSupp.size()];		
				uniqueSupp.toArray(supplierIds);
				try
				{
				    if(supplierIds != null)
				    {
					// rfqID is a line item id here. With allItems false each supplier is tied to
					// that line item only, through Line Item Supplier Inclusion.
					addSuppliers(context, supplierIds, false, rfqID);
					hasSupplier = true;
					}
				}catch (FrameworkException e) {
					throw e;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new FrameworkException(e);
				}
				
			}catch (FrameworkException e) {
				throw e;
			}
			catch (Exception e1) {
				e1.printStackTrace();
				throw new FrameworkException(e1);
			}
            // A normal return is always true; every failure path throws instead.
            return hasSupplier;
    }
	
	/**
    * addAutomaticSupplierfromMEP - This method is used to call getRelatedSupplierforMEP
    * method from SourcingRFQ jpo and all the supplier will be added to all the line items.
    * It Checks the existing supplier list so that we are not adding a supplier twice.
    *
    * @param context - user context
    * @param languageStr - language setting
    * @return boolean - true
    * @exception FrameworkException
    */
	public boolean addAutomaticSupplierfromMEP(Context context,
            String languageStr) throws FrameworkException {
        boolean hasSupplier = false;
        Map rtsMap = null;
        try {
            DebugUtil.debug("Inside the addAutomaticSupplierfromMEP");
            StringList suplist = getInfoList(context, SELECT_SUPPLIER_IDS);
            int existSupliersCount =  suplist.size();
            String language = context.getSession().getLanguage();

            DebugUtil.debug("The existing supp list: " + suplist);
			// Each returned map must carry the line item "id" used below.
			MapList lineItemList = getLineItems(context, null, null, null, null, true);
            DebugUtil.debug("The exising lineitem list: " + lineItemList);
            ArrayList uniqueSupp = new ArrayList();
			ArrayList selectedLineItems = new ArrayList();

			StringList lineItemPartSelectable = new StringList();
			lineItemPartSelectable.add(DomainConstants.SELECT_ID);
			String lineItemRelPartRel = PropertyUtil.getSchemaProperty(context, "relationship_RTSPart");
			String strlineItemPartName = "from["+lineItemRelPartRel+"].to.name";
			String strlineItemPartId = "from["+lineItemRelPartRel+"].to.id";
			lineItemPartSelectable.add(strlineItemPartName);
			lineItemPartSelectable.add(strlineItemPartId);

            Iterator itr = lineItemList.iterator();
			while (itr.hasNext())
			{ 
				Map h1 = (Map)itr.next();
				LineItem tempObj = (LineItem)DomainObject.newInstance(context,
										  DomainConstants.TYPE_LINE_ITEM,
										  "Sourcing");
				tempObj.setId((String)h1.get("id"));

				String currentLineItem = (String)h1.get("id");
				Map partInfo = (Map)tempObj.getInfo(context,lineItemPartSelectable);
				DebugUtil.debug("The Part Map: " + partInfo);
				String RFQPartName = (String)partInfo.get(strlineItemPartName);
				String RFQPartId = (String)partInfo.get(strlineItemPartId);	
				
				DebugUtil.debug("The part id: " +RFQPartId);
				DebugUtil.debug("The partName: " +RFQPartName);

			if(RFQPartId!=null){
				hasSupplier = true;
				Map programMap = new HashMap();
				StringList slObject = new StringList();
				programMap.put("languageStr", languageStr);
				programMap.put("objectId", RFQPartId);
                Part tempObjPart= (Part)(Object)DomainObject.newInstance(context, 
													  RFQPartId,
													  "Sourcing");
				StringList objectSelects = new StringList();
				objectSelects.add(DomainConstants.SELECT_ID);
				objectSelects.add(DomainConstants.SELECT_NAME);
				MapList mepListTemp = tempObjPart.getRelatedObjects(context,
												RELATIONSHIP_MANUFACTURER_EQUIVALENT,  
												TYPE_PART, 
												objectSelects,  
												null,  
												false,  
												true,  
												(short)1, 
												null, 
												null);  
				DebugUtil.debug("The MEP LLIst: " + mepListTemp);
				
				Iterator mepIt = mepListTemp.iterator();
				
				// Set again for each line item that has a part, so the final value belongs to the
				// last such line item.
				if (mepListTemp.size() > 0)
				{
					this.setMEPAttached( true );
				}
				else
				{
					this.setMEPAttached( false );
				}

                while(mepIt.hasNext())
				{
                    Map mepMap = (Map)mepIt.next();
					
					DebugUtil.debug("The MEP id:" + mepMap.get("id"));
					DebugUtil.debug("The MEP name" + mepMap.get("name"));
					Map programMap2 = new HashMap();
					String partId=(String)mepMap.get("id");
					
					programMap2.put("languageStr", languageStr);
					programMap2.put("objectId", partId);
                    MapList businessObjectList1 =(MapList) JPO.invoke(context, "SourcingRFQ",null,"getRelatedSupplierforMEP",JPO.packArgs(programMap2),MapList.class);
					
					DebugUtil.debug("The jpo details: " + businessObjectList1);
                    for(int l=0;l<businessObjectList1.size();l++)
					{   DebugUtil.debug("Inside the while");
                        String supplierId = (String)businessObjectList1.get(l);

						DebugUtil.debug("The supp id:auto" + supplierId);
						selectedLineItems.add(currentLineItem);
						if(supplierId!=null && supplierId.length()>0 && !uniqueSupp.contains(supplierId))
						{
						   if(existSupliersCount>0){
							   boolean supplierExist=suplist.contains(supplierId);
							   if(!supplierExist){
								   DebugUtil.debug("Does supplier Exist: " + supplierExist);
								   uniqueSupp.add(supplierId);
							   }
						   }else{
							uniqueSupp.add(supplierId);
						   }
						}
					}
				}  
			}
            }
				if(existSupliersCount<1 && uniqueSupp.size()<1)
				{
					String errorMessage = EnoviaResourceBundle.getProperty(context, "emxSourcingStringResource", new Locale(language), "emxSourcing.SupplierSummary.AutomaticallyAddErrorMEP");
					throw new FrameworkException(errorMessage);
				}
				DebugUtil.debug("The final supp list: " + uniqueSupp);
				uniqueSupp.trimToSize();
				String[] supplierIds = new String[uniqueSupp.size()];		
				uniqueSupp.toArray(supplierIds);
				try
				{
            		    if(supplierIds != null)
				    {
					// Suppliers found through any line item's part are added for all line items,
					// not only for the line item whose part has the MEP.
					addSuppliers(context, supplierIds);
					hasSupplier = true;
					}
				}catch (FrameworkException e) {
					throw e;
				}
				catch(Exception e)
				{
					e.printStackTrace();
					throw new FrameworkException(e);
				}
				
			}catch (FrameworkException e) {
				throw e;
			}
			catch (Exception e1) {
				e1.printStackTrace();
				throw new FrameworkException(e1);
			}
            return hasSupplier;
    }
	
	
	/**
     * Sets whether an MEP is related to the Part. 
     *
     * @param hasMep True if RTS have associate MEP for Part.
     */
	public void setMEPAttached(boolean hasMep) {
		// Writes the shared static flag.
		this.hasMEP = hasMep;
	}
	
	/**
     * Will return if RTS have a association to MEP. 
     *
     * @return true if an MEP is attached. 
     */
	public boolean getMEPAttached() {
		return this.hasMEP;
	}
	
    /**
     * This function is used to add the given suppliers to this RFQ
     * for all of its line items.
     *
     * @param context 
     *            the eMatrix Context object.
     * @param supplierIds 
     *            the selected supplier object IDs
     * @exception FrameworkException 
     */
    public void addSuppliers(Context context, String[] supplierIds)
            throws FrameworkException
    {
        // Adds for all line items; no line item id is needed.
        addSuppliers(context, supplierIds, true, null);
    }

    /**
     * Adds every supplier inside one outer transaction. Any failure aborts it and replaces the
     * cause with the localized SupplierAdditionFailure message. An empty array commits with no
     * changes.
     */
    public void addSuppliers(Context context,
                             String[] supplierIds,
                             boolean allItems,
                             String lineItemId)
        throws FrameworkException
    {
        try {
            ContextUtil.startTransaction(context, true);
            String language = context.getSession().getLanguage();
            String supId = null;
            for(int i=0; i<supplierIds.length; i++) {
                supId = supplierIds[i];
                try {
                    addSupplier(context, supId, allItems, lineItemId);
                } catch(Exception e) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    throw new FrameworkException(exceptionMessage);
                }
            }

            ContextUtil.commitTransaction(context);
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    public DomainRelationship addSupplier(Context context, String supplierId)
            throws FrameworkException
    {
        return addSupplier(context, supplierId, true, null);
    }

    /**
     * When allItems is false, rfqID must be the id of the target line item. It is used for the
     * inclusion link, for pruning quotation data and for the line item XML update.
     */
    public DomainRelationship addSupplier(Context context,
                                          String supplierId,
                                          boolean allItems,
                                          String rfqID)
            throws FrameworkException
    {
        
        DomainObject doc = null;
        try {
            ContextUtil.startTransaction(context, true);
            Organization supplier = (Organization) newInstance(context, supplierId);
            String language = context.getSession().getLanguage();

            // The inclusion link is created before any lookup, so a later failure depends on the
            // abort below to undo it.
            if(!allItems) {
                DomainRelationship.connect(context,
                                           DomainObject.newInstance(context, rfqID),
                                           RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
                                           supplier);
            }
            supplier.openObject(context);
            StringList selectList = getRelationshipSelectList(1);
            selectList.addElement("id[connection]");
            // A supplier removed earlier hangs off the RTS Removed Supplier relationship. The
            // where clause picks this supplier's link so it can be restored.
            MapList selectedObjects =
                getRelatedObjects(context,
                                  RELATIONSHIP_RTS_REMOVED_SUPPLIER,
                                  TYPE_ORGANIZATION,
                                  null,
                                  selectList,
                                  false,
                                  true,
                                  (short) 1,
                                  "id ==" + supplierId,
                                  null);

            if(selectedObjects != null && selectedObjects.size() > 0) {
                Map supplierMap = (Map) selectedObjects.get(0);

                // take the supplier off the removed-supplier list
                DomainRelationship.disconnect(context, (String) supplierMap.get("id[connection]"));

                // when adding for a single line item, drop the supplier's quotation data of the other line items
                if(!allItems) {
                    String quotId = getQuotationBySupplierId(context, "id", supplierId);
                    if(quotId != null && quotId.trim().length() > 0) {
                        RTSQuotation rts = new RTSQuotation(quotId);
                        StringList lineItemSelectList = new StringList();
                        lineItemSelectList.add(DomainObject.SELECT_ID);
                        StringList lineItemRelSelectList = new StringList();
                        lineItemRelSelectList.add(SELECT_ATTRIBUTE_LINE_ITEM_KEY);
                        lineItemRelSelectList.add("id[connection]");
                        MapList lineItemQuotation =
                            rts.getRelatedObjects(context,
                                                  RELATIONSHIP_LINE_ITEM_QUOTATION,
                                                  TYPE_LINE_ITEM,
                                                  lineItemSelectList,
                                                  lineItemRelSelectList,
                                                  true,
                                                  false,
                                                  (short) 1,
                                                  null,
                                                  null);
                        Iterator i = lineItemQuotation.iterator();

                        while(i.hasNext()) {
                            Map lineItemQuot = (Map) i.next();
                            String lineItemId = (String) lineItemQuot.get(DomainObject.SELECT_ID);
                            // With no line item id, the loop stops at the first entry, so no
                            // quotation line item data is deleted.
                            if(rfqID == null){
                            	break;
                            }else if(!rfqID.equals(lineItemId)){
                            	rts.deleteSupplierLineItems(context, (String) lineItemQuot.get(SELECT_ATTRIBUTE_LINE_ITEM_KEY));
                            	DomainRelationship.disconnect(context, (String) lineItemQuot.get("id[connection]"));
                            }
                        }
                    }
                }
            }

            DomainRelationship relationship = null;
            // The returned id is non-null only when this supplier is already linked by RTS
            // Supplier with Include All Line Item not "Yes". A null means either no link yet or a
            // link already marked "Yes"; in both cases a new RTS Supplier connection is made
            // below.
            String dRelId = checkUpdateLineItemInclusion(context, supplierId, allItems);            
            if(dRelId == null) {
                try {
                    DomainObject domainObject = new DomainObject(getObjectId());
                    DomainObject domainSObject = new DomainObject(supplierId);
                    relationship = DomainRelationship.connect(context, domainObject,
                                                                  DomainConstants.RELATIONSHIP_RTS_SUPPLIER,
                                                                  domainSObject);
                } catch (Exception e) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    e.printStackTrace();
                    throw new FrameworkException(exceptionMessage);
                }

                
            } else {
				// Reuses the existing RTS Supplier link. The quotation is created through the JPO
				// with this RTS id and the supplier id, and a result of 1 means creation failed.
				int result = JPO.invoke(context, "SourcingRFQBase", null,
                            "createQuotation", new String[] {getId(), supplierId});

                if(result == 1) {
                    String exceptionMessage = EnoviaResourceBundle.getProperty(context,
                                                                               "emxSourcingStringResource",
                                                                               new Locale(language),
                                                                               "emxSourcing" +
                                                                               ".Supplier" +
                                                                               ".SupplierAdditionFailure");
                    throw new FrameworkException(exceptionMessage);
                }

                
                relationship = DomainRelationship.newInstance(context, dRelId);
            }

            // Records the scope on the link: "Yes" for all line items, "No" for one. A later
            // all-items call relies on this value to clean up inclusions.
            relationship.open(context);
            if(allItems) {
                relationship.setAttributeValue(context, ATTRIBUTE_INCLUDE_ALL_LINEITEM, "Yes");
            }else {
                relationship.setAttributeValue(context, ATTRIBUTE_INCLUDE_ALL_LINEITEM, "No");
            }

            relationship.close(context);

            StringList slList   = new StringList(5);
            slList.add(SELECT_NAME);
            slList.add("");
            slList.add("");
            Map supInfo = supplier.getInfo(context,
                                           slList);

            String supplierName = (String) supInfo.get(SELECT_NAME);
            Element rootElement = getRFQHeaderDataDocument(context).getRootElement();
            Namespace namespace = rootElement.getNamespace();

            // Header supplier elements are matched by name, not id, so two organizations with the
            // same name share one element.
            List supplierList = XMLHelper.findElement(rootElement,
                                                      SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                      "name",
                                                      supplierName);
            Element supplierElement = null;

            if(supplierList == null || supplierList.isEmpty()) {
                supplierElement = new SourcingElement(SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                      namespace);
                rootElement.addContent(supplierElement);
            } else {
                supplierElement = (Element) supplierList.get(0);
            }

            supplierElement.setAttribute("name", supplierName);
            // These attributes must be set before updateAllLineItems, because a line item without
            // the supplier receives a clone of this element.
            supplierElement.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "Yes");

            supplier.close(context);

            // The header document is saved before the line item documents are changed.
            setRFQHeaderDataFromRootElement(context, rootElement);
            updateAllLineItems(context,
                               rootElement,
                               supplierElement,
                               namespace,
                               allItems,
                               rfqID);
            ContextUtil.commitTransaction(context);

            return relationship;
        } catch (FrameworkException e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            ContextUtil.abortTransaction(context);
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Finds this supplier's RTS Supplier link and returns its connection id when Include All Line
     * Item is anything other than "Yes", including a missing value. Only the first matching link
     * is examined.
     */
    private String checkUpdateLineItemInclusion(Context context,
                                                String supplierId,
                                                boolean allItems)
        throws FrameworkException
    {
        String rtsLink = null;

        StringList selectList = getRelationshipSelectList(1);
        selectList.addElement("id[connection]");

        String attr_include_all = "attribute[" + ATTRIBUTE_INCLUDE_ALL_LINEITEM + "]";
        selectList.addElement(attr_include_all);

        MapList rtsInfo =
            getRelatedObjects(context,
                              RELATIONSHIP_RTS_SUPPLIER,
                              TYPE_ORGANIZATION,
                              null,
                              selectList,
                              false,
                              true,
                              (short) 1,
                              "id ==" + supplierId,
                              null);

        boolean disconnectLI = false;

        if(rtsInfo != null && rtsInfo.size() > 0) {
            Map rtsMap = (Map) rtsInfo.get(0);

            if(!"Yes".equals((String) rtsMap.get(attr_include_all))) {
                disconnectLI = true;
                rtsLink = (String) rtsMap.get("id[connection]");
            }

            // Switching a per-line-item supplier to all items drops its Line Item Supplier
            // Inclusion links, because the caller then marks the RTS link "Yes". For example, a
            // supplier added earlier to line item 2 only loses that inclusion when added again for
            // all items.
            if(allItems && disconnectLI) {
                List lineItemList = getAllLineItems(context);
                Iterator i = lineItemList.iterator();

                while(i.hasNext()) {
                    LineItem lineItem = (LineItem) i.next();
                    MapList selectedObjects = null;

                    try {
                        selectList = getRelationshipSelectList(1);
                        selectList.addElement("id[connection]");
                        selectedObjects = lineItem.getRelatedObjects(context,
                                                                     RELATIONSHIP_LINE_ITEM_SUPPLIER_INCLUSION,
                                                                     TYPE_ORGANIZATION,
                                                                     null,
                                                                     selectList,
                                                                     false,
                                                                     true,
                                                                     (short) 1,
                                                                     "id ==" + supplierId,
                                                                     null);
                    } catch (Exception e) {
                        e.printStackTrace();
                        throw new FrameworkException(e);
                    }

                    // Only the first inclusion per line item is disconnected.
                    if(selectedObjects != null && selectedObjects.size() > 0) {
                        Map riMap = (Map) selectedObjects.get(0);
                        DomainRelationship.disconnect(context, (String) riMap.get("id[connection]"));
                    }
                }
            }
        }

        return rtsLink;
    }

    /**
     * Collects the RFQ attribute groups whose scope contains "Specific" and copies them into the
     * supplier entry of one line item or of all of them.
     */
    private void updateAllLineItems(Context context,
                                    Element rootElement,
                                    Element supplierElement,
                                    Namespace namespace,
                                    boolean allItems,
                                    String rfqID)
        throws FrameworkException
    {
        try {
            String prefix = namespace.getPrefix();

            // Example: prefix "rfq" builds "/rfq:<RFQ>/rfq:<AttributeGroup>[contains(@<scope>,
            // 'Specific')]". Without a prefix the colons are left out.
            StringBuffer sb = new StringBuffer(250);
            sb.append("/");
            sb.append(prefix);

            if(!"".equals(prefix)) {
                sb.append(":");
            }

            sb.append(SourcingElement.RFQ_ELEMENT_NAME);

            sb.append("/");
            sb.append(prefix);

            if(!"".equals(prefix)) {
                sb.append(":");
            }

            sb.append(SourcingElement.ATTRIBUTE_GROUP_ELEMENT_NAME);
            sb.append("[contains(@");
            sb.append(SourcingElement.SCOPE_ATTRIBUTE_NAME);
            // contains() also matches any scope value that merely includes "Specific".
            sb.append(", 'Specific')]");

            List attrGroupList = CommonElement.findElems(rootElement, sb.toString(), namespace);

            // Only the given line item when allItems is false; otherwise every line item from
            // getAllLineItems.
            if(!allItems) {
                updateLineItem(context,
                               new LineItem(rfqID),
                               supplierElement,
                               attrGroupList);
            } else {
                List lineItemList = getAllLineItems(context);

                Iterator iter = lineItemList.iterator();

                while(iter.hasNext()) {
                    LineItem lineItem = (LineItem) iter.next();

                    updateLineItem(context,
                                   lineItem,
                                   supplierElement,
                                   attrGroupList);
                }
            }

            
        } catch (Exception e) {
            e.printStackTrace();
            throw new FrameworkException(e);
        }
    }

    /**
     * Ensures each line item element holds an included entry for the supplier and the specific
     * attribute groups. The document is written once, after all elements are updated.
     */
    private void updateLineItem(Context context,
                                LineItem lineItem,
                                Element supplierElement,
                                List attrGroupList)
        throws Exception
    {
        Element rootElement = lineItem.getLineItemDataDocument(context).getRootElement();
        Namespace namespace = rootElement.getNamespace();

        StringBuffer sb = new StringBuffer(50);
        sb.append("/");
        sb.append(namespace.getPrefix());

        if(!"".equals(namespace.getPrefix())) {
            sb.append(":");
        }

        sb.append(SourcingElement.LINE_ITEM_ELEMENT_NAME);

        List lineItemList = CommonElement.findElems(rootElement,
                                                    sb.toString(),
                                                    rootElement.getNamespace());

        Iterator iter = lineItemList.iterator();

        while(iter.hasNext()) {
            Element lineItemElem = (Element) iter.next();
            List supplierList = null;
            String name = supplierElement.getAttributeValue("name");
            supplierList = XMLHelper.findElement(lineItemElem,
                                                 SourcingElement.SUPPLIER_ELEMENT_NAME,
                                                 "name",
                                                 name);
            Element supplierElem = null;

            // An existing entry only has Include set to "Yes"; its other attributes and children
            // stay as they are.
            if(supplierList != null && !supplierList.isEmpty()) {
                supplierElem = (Element) supplierList.get(0);
                supplierElem.setAttribute(SourcingElement.INCLUDE_ATTRIBUTE_NAME, "Yes");
            } else {
                // A clone is used because a JDOM element can have only one parent; adding the
                // header element itself would fail.
                supplierElem = (Element) supplierElement.clone();
                lineItemElem.addContent(supplierElem);
            }

            addAllSpecificAgstoLineItem(lineItemElem, supplierElem, attrGroupList, namespace);
        }

        lineItem.setLineItemDataFromRootElement(context, rootElement);
    }

}
